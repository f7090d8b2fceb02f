package cip.accessories;

import cip.util.TimeFormat;

import java.util.Date;

/**
 * <p>Base class for an 'Accessory Device'. Every device has a device ID and a
 * timestamp, and devices are ordered by their timestamp.</p>
 */
public abstract class AccessoryDevice implements Comparable
{
    private int deviceID;
    private long timestamp;


    /**
     * <p>Create a new Accessory Device with the given deviceID and timestamp.</p>
     * @param deviceID An integer value that represents a unique hardware device.
     * @param timestamp The timestamp associated with this device.
     * @see AccessoryDevice#getDeviceID()
     * @see AccessoryDevice#getTimeStamp()
     */
    public AccessoryDevice(int deviceID, long timestamp)
    {
        // Assignment goes through setValues so that subclasses can reset the same fields later
        // while connected.
        setValues(deviceID, timestamp);
    }


    /**
     * <p>Set the internal values for this device. This method is called by the
     * constructor but can be used, for example, by implementing classes that
     * wish to clear/reset their values while they are connected.</p>
     * @param deviceID An integer value that represents a unique hardware device.
     * @param timestamp The timestamp associated with this device.
     * @see AccessoryDevice#getDeviceID()
     * @see AccessoryDevice#getTimeStamp()
     */
    protected void setValues(int deviceID, long timestamp)
    {
        this.deviceID = deviceID;
        this.timestamp = timestamp;
    }


    /**
     * <p>Return the device ID for this Accessory Device.</p>
     * @return an integer value representing the unique hardware ID.
     */
    public int getDeviceID()
    {
        return this.deviceID;
    }


    /**
     * <p>Return the timestamp for the current device.</p>
     * @return the long representation of the given date.
     */
    public long getTimeStamp()
    {
        return this.timestamp;
    }


    /**
     * <p>Convert a device class value to a readable string.</p>
     * @return the string form of the given device class.
     * @see AccessoryDevice#statusToString(int)
     */
    protected String classToString(int classType)
    {
        return AccDevData.classToString(classType);
    }


    /** 
     * <p>Convert a device status value to a readable string.</p>
     * @return the string form of the given status.
     * @see AccessoryDevice#classToString(int)
     */
    protected String statusToString(int status)
    {
        return DeviceConstants.statusToString( status );
    }


    /**
     * <p>Copy the values of another device into this one, and create a copy of this device.</p>
     */
    abstract void setValues(AccessoryDevice device);
    /**
     * Implementations are expected to return an independent device that carries the same values.
     */
    abstract AccessoryDevice getCopy();


    /**
     * <p>Compare two devices by their timestamps.</p>
     * @param obj Another AccessoryDevice to compare with the current device.
     * @return 1 if this device's timestamp is later, -1 if earlier, otherwise 0.
     * @see Comparable#compareTo(java.lang.Object)
     */
    public int compareTo(Object obj)
    {
        int         value       = 0;
        AccessoryDevice  accessoryDevice = (AccessoryDevice) obj;

        // Returns 0 for two devices with equal timestamps, so the order of such devices after
        // a sort is not defined by the timestamps alone.
        value = ( ( this.getTimeStamp() > accessoryDevice.getTimeStamp() ) ? 1 :
                  ( ( this.getTimeStamp() < accessoryDevice.getTimeStamp() ) ? -1 : 0 ) );

        // TODO: By default we have the time stamp but what if there are two the same?

        return value;
    }


    /**
     * <p>Output the pertinent information about this accessory device.</p>
     * @return the current state of the device in String form.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        // The ID is printed in hexadecimal; for example 255 appears as "ff".
        sb.append( "DeviceID: " + Integer.toHexString( deviceID ) + "\n" );
        sb.append( "timestamp: " + TimeFormat.formatDateTimeString( new Date(timestamp), true ) + "\n" );

        return sb.toString();
    }
}
