package cip.accessories;

import cip.props.IntegerProperty;

/*
 * Property class for the state of the Bluetooth devices: 0 none listed, 1 paired, 2 connected.
 * AccessoryData leaves a value of 3 as it is.
 */
public class BluetoothConnectionProperty extends IntegerProperty {
	/**
	 * This is the name under which the property manager keeps the value.
	 */
	public static final String PROPERTY_NAME = "device.accessories.bt.connectionstatus";

	public BluetoothConnectionProperty(int value)
	{
		super(value);
	}
}
