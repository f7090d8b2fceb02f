/*
 * Stores the hands-free setting as an integer from 0 to 3, with bit 0 as user-enabled and bit 1 as
 * admin-enabled, and mirrors the bits in a BitSet. Every change, including the per-bit setters and
 * deserialization, goes through setValue, which rejects values out of range. The profile counts as
 * enabled only when both bits are set.
 */
package cip.accessories;

import cip.props.IntegerProperty;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;
import java.util.BitSet;

/*
 * Property class for the Bluetooth (BT) hands-free profile.
 */
public class BluetoothHFUProperty extends IntegerProperty  {
	public static final String PROPERTY_NAME = "device.settings.accessories.bthfu";

	private static final int USER_BIT               = 0;
	private static final int ADMIN_BIT              = 1;
	private static final int MAX_VALUE              = 3;
	
	public static final int USER_AND_ADMIN_ENABLED  = 3;
	public static final int USER_ONLY_ENABLED       = 1;
	public static final int ADMIN_ONLY_ENABLED      = 2;
	public static final int DISABLED                = 0;
	
	private BitSet bitset = new BitSet();

	public BluetoothHFUProperty()
	{
		// default: enabled by admin only
		setValue(ADMIN_ONLY_ENABLED);
	}
	
	public boolean setValue(int value)
	{
		// Out-of-range input returns false and changes nothing.
		if (value >= DISABLED & value <= USER_AND_ADMIN_ENABLED)
		{
			// For example, value 1 sets the user bit and clears the admin bit.
			bitset.set(USER_BIT,((value & USER_ONLY_ENABLED) == USER_ONLY_ENABLED));
			bitset.set(ADMIN_BIT,((value & ADMIN_ONLY_ENABLED) == ADMIN_ONLY_ENABLED));
			return setPersistentValue(new Integer(value));
		}
		return false;		
	}
	
	private int calculateValue()
	{
		// For example, user off and admin on gives 0 + 2 = 2.
		return (bitset.get(USER_BIT) ? USER_ONLY_ENABLED : DISABLED) +
			(bitset.get(ADMIN_BIT) ? ADMIN_ONLY_ENABLED : DISABLED);
	}

	/**
	 * Set the state of the user bit.
	 */
	public void setUserEnabled(boolean userEnabled)  {
		bitset.set(USER_BIT, userEnabled);
		// The recomputed value is always between 0 and 3, so this setValue never rejects it.
		setValue(calculateValue());
	}
	public void setAdminEnabled(boolean adminEnabled)  {
		bitset.set(ADMIN_BIT, adminEnabled);
		setValue(calculateValue());
	}

	public boolean getUserEnabled() {
		return bitset.get(USER_BIT);
	}
	public boolean getAdminEnabled() {
		return bitset.get(ADMIN_BIT);
	}
	public boolean getEnabled() {
		return getUserEnabled() && getAdminEnabled();
	}
	
	public void readAttributes(DataInput di) throws EOFException, IOException
	{
		// A persisted value outside 0 to 3 is ignored rather than raising an error.
		setValue(di.readInt());
	}

	public void writeAttributes(DataOutput d) throws IOException
	{
		d.writeInt(getValue());
	}

	/**
	 * Returns "true" only when both user and admin are enabled.
	 */
	public String toString()
	{
		int value = getValue();
		return (value == USER_AND_ADMIN_ENABLED ? "true" : "false");
	}	


}
