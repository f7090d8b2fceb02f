/*
 * Keeps the on/off hunt-group status-display flag for one line instance. Each line has its own
 * name, built from the line instance. getInstance returns the registered property or creates and
 * registers one that starts off. Each call to the setter marks the property changed and commits,
 * even when the value does not change.
 */
package cip.callagent;

import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

/**
 * Property that holds the required information for the 'Hunt Group Display' feature.
 * Possible values: on / off
 * Default value: off;
 *
 */
public final class HuntGroupProperty extends Property {

	public static final String PROPERTY_NAME = "device.callagent.huntgroup";

	public static final String PROPERTY_NAME_PATTERN =
		"device.callagent.huntgroup.*";
	
	private static final int PROPERTY_VERSION = 1;

	private int   lineInstance;
	/**
	 * A Java boolean field, so it starts false (display off) until set or read from storage.
	 */
	private boolean statusDisplay;

	public HuntGroupProperty(int lineInstance) {
		super();
		this.lineInstance = lineInstance;
	}
	
	public int getLineInstance() {
		return lineInstance;
	}
	
	public boolean isShowHuntGroupStatus() {
		return statusDisplay;
	}
	
	public void setHuntGroupStatusDisplay(boolean statusDisplay) {
		this.statusDisplay = statusDisplay;
		setPropertyChanged();
		commit();
	}
	
	public static String createPropertyName(int lineInstance) {
		return PROPERTY_NAME + "." + lineInstance;
	}
	
	/**
	 * Checks existence first and only then fetches or adds. A new property is registered with
	 * third argument false and the display off.
	 */
	public static HuntGroupProperty getInstance(int lineInstance) {
		HuntGroupProperty huntGroupProperty = null;
		String  propertyName = createPropertyName(lineInstance);
		
		PropertyManagerServices pm = 
			SystemManager.getPropertyManager();
		
		if (pm.propertyExists(propertyName)) {
			huntGroupProperty = 
				(HuntGroupProperty) pm.getProperty(propertyName);
		} else {
			huntGroupProperty = new HuntGroupProperty(lineInstance);
			pm.addProperty(
				huntGroupProperty, propertyName, false);
		}
		return huntGroupProperty;
	}

	/* (non-Javadoc)
	 * @see cip.props.Property#readAttributes(java.io.DataInput)
	 */
	public void readAttributes(DataInput input)
		throws IOException, EOFException {
		// Overwrites the line instance passed to the constructor with the stored value.
		lineInstance = input.readInt();
		statusDisplay = input.readBoolean();
	}

	/* (non-Javadoc)
	 * @see cip.props.Property#writeAttributes(java.io.DataOutput)
	 */
	public void writeAttributes(DataOutput output) throws IOException {
		output.writeInt(lineInstance);
		output.writeBoolean(statusDisplay);
	}

	/* (non-Javadoc)
	 * @see cip.props.Property#getClassVersion()
	 */
	public int getClassVersion() {
		return PROPERTY_VERSION;
	}

}
