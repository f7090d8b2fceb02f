package cip.accessories;

/**
 * An object encapsulating data of a lineIn device.
 *
 */
public class LineInDevice extends AccessoryDevice {

	/**
	 * Both values are the raw ESF codes, kept as given without validation.
	 */
	private int deviceClass, deviceStatus;

	
	
	/**
	 * A constructor for representation of a lineIn accessory.
	 * @param deviceID Defines unique id for the attached accessory.
	 * @param deviceClass Holds ESF defined class of the device.
	 * @param status Reports actual status of the lineIn device.
	 * @param tstamp Holds a timestamp of attach time.
	 */
	public LineInDevice(int deviceID, int deviceClass, int status, long tstamp) {
		super(deviceID, tstamp);
		this.deviceClass = deviceClass;
		this.deviceStatus = status;
	}
	
	
	
	
	/**
	 * A protected copy constructor.
	 * @param d A reference to the represented object
	 */
	protected LineInDevice(LineInDevice d) {
		// The copy takes every field, including the timestamp, so it compares equal to the source.
		super(d.getDeviceID(), d.getTimeStamp());
		this.deviceClass = d.getDeviceClass();
		this.deviceStatus = d.getDeviceStatus();
	}
	
	

	
	/**
	 * Returns the ESF defined device class.
	 * @return an integer holding the device class.
	 */
	public int getDeviceClass() {
		return deviceClass;
	}
	
	
 
 
 
	/**
	 * Returns the ESF defined devicestatus.
	 * @return an integer holding the device status.
	 */
	public int getDeviceStatus() {
		return deviceStatus;
	}
 
	
	
	/**
	 * Returns a copy of the represented LineIn object.
	 * @return A reference to the copied LineIn object.
	 */
	AccessoryDevice getCopy() {
		// Returns a separate object, so later setValues calls on this one do not reach the copy.
		return new LineInDevice(this);
	}
	
	
	
	
	/**
	 * Used to set the local values for current LineIn accessory.
	 * @param d A reference to the LineIn object which values are copied.
	 */
	void setValues(AccessoryDevice d) {
		// d must be a LineInDevice, otherwise the cast throws ClassCastException.
		super.setValues(d.getDeviceID(), d.getTimeStamp());
		deviceClass = ((LineInDevice)d).getDeviceClass();
		deviceStatus = ((LineInDevice)d).getDeviceStatus();
	}



	/**
	 * Equality covers id, timestamp, class and status, so the same device reported with a new
	 * status is not equal. hashCode is not overridden alongside it.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof LineInDevice)) {
			return false;
		} else {
			LineInDevice d = (LineInDevice)o;
			if(getDeviceID() == d.getDeviceID() &&
					getTimeStamp() == d.getTimeStamp() &&
					deviceClass == d.getDeviceClass() &&
					deviceStatus == d.getDeviceStatus()) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	
	
	
	public String toString() {
		StringBuffer b = new StringBuffer();
		
		b.append("LineIn \n");
		// The superclass text goes first, followed by decoded class and status lines.
		b.append(super.toString() + "\n");
		b.append("deviceClass: " + classToString(deviceClass) +"\n");
		b.append("deviceStatus: " + statusToString(deviceStatus) +"\n");
		
		return b.toString();
	}
}
