/*
 * Holds an analog headset's class and status codes alongside the id and timestamp kept by
 * AccessoryDevice. It provides a copy constructor for getCopy, an in-place update through
 * setValues, and value equality over all four fields.
 */
package cip.accessories;

public class AnalogHeadsetDevice extends AccessoryDevice {
    private int deviceStatus;
    private int deviceClass;


    public AnalogHeadsetDevice(int devID, int devClass, int devStatus, long timeStamp) {
        super(devID,timeStamp);
        deviceClass = devClass;
        deviceStatus = devStatus;
    }

    /**
     * Copies the id, timestamp, class and status, so getCopy returns an independent object equal
     * to its source.
     */
    protected AnalogHeadsetDevice(AnalogHeadsetDevice source) {
        super(source.getDeviceID(), source.getTimeStamp());
        deviceClass = source.getDeviceClass();
        deviceStatus = source.getDeviceStatus();
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    /**
     * Returns a new copy of this device.
     */
    AccessoryDevice getCopy() {
        return new AnalogHeadsetDevice(this);
    }

    /**
     * The argument must be an AnalogHeadsetDevice; any other AccessoryDevice fails the cast with a
     * ClassCastException.
     */
    void setValues(AccessoryDevice device) {
        super.setValues(device.getDeviceID(), device.getTimeStamp());
        deviceClass = ((AnalogHeadsetDevice)device).getDeviceClass();
        deviceStatus = ((AnalogHeadsetDevice)device).getDeviceStatus();
    }

    /**
     * Equal only when id, timestamp, class and status all match; any other type, including null,
     * gives false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AnalogHeadsetDevice) {
            AnalogHeadsetDevice temp = (AnalogHeadsetDevice) obj;
            return (getDeviceID() == temp.getDeviceID() &&
                    getTimeStamp() == temp.getTimeStamp() &&
                    deviceClass == temp.getDeviceClass() &&
                    deviceStatus == temp.getDeviceStatus() );
        }
        return false;
    }


    /**
     * Returns the same value as getDeviceStatus.
     */
    public int getStatus() {
        return deviceStatus;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("AnalogHeadsetDevice \n");
        buf.append(super.toString() + "\n");
        buf.append("deviceClass: " + classToString(deviceClass) + "\n");
        buf.append("deviceStatus: " + statusToString(deviceStatus) + "\n");
        return buf.toString();
    }
}
