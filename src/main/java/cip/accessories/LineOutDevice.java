package cip.accessories;

/**
 * This class contains data of for lineOut devices.
 *
 */
public class LineOutDevice extends AccessoryDevice {
	/**
	 * Raw ESF codes as passed to the constructor.
	 */
	private int deviceClass;
	private int deviceStatus;
	
	
	
	/**
	 * A constructor for the lineOut device.
	 * @param deviceID An integer that uniquely identifies the device.
	 * @param deviceClass An integer holding the ESF defined device class.
	 * @param status The ESF defined status of the device.
	 * @param tstamp The time of device attach in system clock.
	 */
	public LineOutDevice(int deviceID, int deviceClass, int status, long tstamp) {
		super(deviceID, tstamp);
		this.deviceClass = deviceClass;
		this.deviceStatus = status;
	}
	
	
	
	
	/**
	 * A protected copy constructor.
	 * @param d A reference to the represented object.
	 */
	protected LineOutDevice(LineOutDevice d) {
		// Copies every field, so the result is equal to d under equals.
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
	 * Returns the ESF defined status.
	 * @return The status as an integer.
	 */
	public int getDeviceStatus() {
		return deviceStatus;
	}
	
	
	
	
	/**
	 * Used to copy the values of another lineOut-object into this one.
	 * @param d A reference to the LineOut-object whose values are copied.
	 */
	void setValues(AccessoryDevice d) {
		// d must be a LineOutDevice, otherwise the cast throws ClassCastException.
		super.setValues(d.getDeviceID(), d.getTimeStamp());
		this.deviceClass = ((LineOutDevice)d).getDeviceClass();
		this.deviceStatus = ((LineOutDevice)d).getDeviceStatus();
	}
	
	
	
	
	AccessoryDevice getCopy() {
		return new LineOutDevice(this);
	}
	
	
	
	/**
	 * Two objects are equal only when id, timestamp, class and status all match; a status change
	 * alone breaks equality. hashCode is not overridden alongside it.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof LineOutDevice)) {
			return false;
		} else {
			LineOutDevice d = (LineOutDevice)o;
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
	
	
	/**
	 * Returns the same value as getDeviceStatus.
	 */
	public int getStatus() {
		return deviceStatus;
	}
	
	
	public String toString() {
		StringBuffer b = new StringBuffer();
		
		b.append("Lineout \n");
		b.append(super.toString() + "\n");
		b.append("deviceClass: " + classToString(deviceClass) +"\n");
		b.append("deviceStatus: " + statusToString(deviceStatus) +"\n");
		
		return b.toString();
	}
}
