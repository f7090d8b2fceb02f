/*
 * Persists three call-forwarding numbers (all calls, busy, no answer) for one line instance. Each
 * one is serialized as a UTF string after the instance int. Each setter writes and commits only
 * when the new value differs from the stored one. clearAll, by contrast, always commits.
 * getInstance looks the property up by position and registers a new one when the lookup reports
 * that none exists.
 */
package cip.callagent;

import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public final class ForwardProperty extends Property {

	public static final String PROPERTY_NAME = "device.callagent.forward";


	public static final String PROPERTY_NAME_PATTERN =
		"device.callagent.forward.*";

	private static final int PROPERTY_VERSION = 2;

	/**
	 * The no-argument constructor sets this to 1; readAttributes overwrites it from the stream.
	 */
	private int instance;
	/**
	 * The numbers start as empty strings so the equals check in each setter has a non-null
	 * receiver.
	 */
	private String forwardAllNumber = "";
	private String forwardBusyNumbar = "";
	private String forwardNoAnsNumber = "";

	
	public ForwardProperty(int instance) {
		super();
		this.instance = instance;
	}
	
	public ForwardProperty()  {
		super();
		this.instance = 1;
	}

	/**
		 * @see cip.props.Property#readAttributes(java.io.DataInput)
	 */
	public void readAttributes(DataInput input)
		throws IOException, EOFException {
			// The read order must match writeAttributes: instance, then all, busy and no-answer
			// numbers.
			instance = input.readInt();
			forwardAllNumber = input.readUTF();
			forwardBusyNumbar = input.readUTF();
			forwardNoAnsNumber = input.readUTF();
	}

	/**
		 * @see cip.props.Property#writeAttributes(java.io.DataOutput)
	 */
	public void writeAttributes(DataOutput output) throws IOException {
			output.writeInt(instance);
			output.writeUTF(forwardAllNumber);
			output.writeUTF(forwardBusyNumbar);
			output.writeUTF(forwardNoAnsNumber);
	}

	/**
		 * @see cip.props.Property#getClassVersion()
	 */
	public int getClassVersion() {
			return PROPERTY_VERSION;
	}

	public String getForwardAllNumber() {
		return forwardAllNumber;
	}
	
	public void setForwardAllNumber(String forwardAllNumber) {
		// An unchanged value causes no write; for example, setting "" on a fresh property commits
		// nothing.
		if (!this.forwardAllNumber.equals(forwardAllNumber))
		{
			this.forwardAllNumber = forwardAllNumber;
			setPropertyChanged();
			commit();
		}
	}
	
	public String getForwardBusyNumber() {
		return forwardBusyNumbar;
	}
	
	public void setForwardBusyNumber(String forwardBusyNumbar) {
		if (!this.forwardBusyNumbar.equals(forwardBusyNumbar))
		{
			this.forwardBusyNumbar = forwardBusyNumbar;
			setPropertyChanged();
			commit();
		}
	}
	
	public String getForwardNoAnsNumber() {
		return forwardNoAnsNumber;
	}
	
	public void setForwardNoAnsNumber(String forwardNoAnsNumber) {
		if (!this.forwardNoAnsNumber.equals(forwardNoAnsNumber))
		{
			this.forwardNoAnsNumber = forwardNoAnsNumber;
			setPropertyChanged();
			commit();
		}
	}
	public void clearAll() {
		// Commits even when the numbers were already empty.
		forwardAllNumber = ""; forwardBusyNumbar = "";forwardNoAnsNumber= "";
		commit();
		setPropertyChanged();
	}

	public static String createPropertyName(int position) {
			return PROPERTY_NAME + "." + position;
	}

	/**
	 * Returns the registered property, or creates and adds one (third argument true) when
	 * NoSuchPropertyException is thrown. Any other PropertyException from the lookup leaves p
	 * null. If addProperty fails, the new, unregistered object is still returned.
	 */
	public static ForwardProperty getInstance(int position) {
		ForwardProperty p = null;
		
		try {
			p = (ForwardProperty) SystemManager.getPropertyManager().
					getProperty(ForwardProperty.createPropertyName(position));
		} catch (NoSuchPropertyException e) {
			try{
			    new MessageFeature("",null, position);
				p = new ForwardProperty(position);
				 
				SystemManager.getPropertyManager().
					addProperty(p, ForwardProperty.createPropertyName(position), true);
				
			}  catch (PropertyException ex) {
			}	
		} catch (PropertyException e) {
		}
	return p;
}

	public int getInstance() {

		return instance;
	}

}
