package cip.accessories;

import cip.app.Feature;

import java.util.List;

/**
 * Contract for an accessory shown in the accessory list and its Details screen.
 */
public interface AccDevDataIF
{
    /**
     * @return String containing the name of the device.
     */
    public String getName();

    /**
     * @return int containing the unique (at least for this device class) device ID.
     */
    public int getDeviceId();

    /**
     * @return int containing the device type of the device.
     */
    public int getDeviceType();

    /**
     * @return String containing the device class of the device.
     */
    public String getDeviceClass();

    /**
     * @return String containing the mac address of the bluetooth device.
     */
    public String getMac();

    /**
     * @return String containing the manufacturer name of the device.
     */
    public String getManufacturerName();

    /**
     * @return String containing the mount point of the USB device.
     */
    public String getMountPoint();

    /**
     * @return long containing ID of the Service Link the device is connected to (if applicable).
     */
    public long getConnectedSLID();

    /**
     * @return int containing the instance number of the device.
     */
    public int getInstanceNum();

    /**
     * @return the features that should be issued to launch the user
     *         interface associated with this device.
     */
    public Feature[] getFeatures();

    /**
     * @return String containing the text that should be shown on the right
     *         side of a list item representing this device.
     */
    public String getRightStatusText();

    /**
     * @return boolean true is the CheckBox is checked.
     */
    public boolean getCheckMark();

    /**
     * Performs necessary steps to remove the device from the USB Accessory list.
     */
    public void delete();

    /**
     * Initiate a connection to the AP on the remote device.
     */
    public void connect();

    /**
     * Drop the connection to the AP on the remote device.
     */
    public void disconnect();

    /**
     * Remove the device from the device list.
     */
    public void remove();

    /**
     * @param newDevice the latest/updated vresion of the device to compare
     *                  against the cached one to see if we need to update
     *                  the list.
     * @return boolean true if we made a change to the list, false
     *         otherwise.
     */
    public boolean update(AccessoryDevice newDevice);

    /**
     * Check to see if the device is a cisco camera
     *
     * @return boolean true if it is a cisco camera, false otherwise
     */
    public boolean isCiscoCamera();

    /**
     * Check to see if the device is a built-in still camera
     *
     * @return boolean true if it is a built-in camera, false otherwise
     */
    public boolean isBuiltInCamera();

    /**
     * Check to see if the device is a cisco kem
     *
     * @return boolean true if it is a cisco kem, false otherwise
     */
    public boolean isCiscoKEM();

    /**
     * Check to see if the device is a Bluetooth Add button
     *
     * @return boolean true if it is.
     */
    public boolean isAddBTBtn();

    /**
     * Check to see if the device is a headset
     *
     * @return boolean true if it is.
     */
    public boolean isHeadset();

    /**
     * AccDevData returns true unless a subclass overrides this.
     */
    public boolean isOpStatusIdle();

    /**
     * AccDevData returns false unless a subclass overrides this.
     */
    public boolean isDeviceRemoved();

    /**
     * @return list of AccDevData.Info entries shown on the Details window
     */
    public java.util.List getDetailsData();

    /**
     * Common method to set the instance number of the device per Class.
     */
    public void setInstanceNum(int i);

    /**
     * Common method to set the checkbox of the device
     * 
     * @param bool checkbox state
     */
    public void setCheckMark(boolean bool);
    
    /**
     * Common method to set the state of the device.
     */
    public void setState(int i);

    /**
     * Common method to get the state of the device.
     */
    public int getState();

    /**
     * Common method to get the active/added state of an accessory
     * 
     * @return true for accessories that are returned (need not be added) or are already
     *         added, and false for the accessories that will be return if allowed to be
     *         added */
    public boolean isActive();

    /**
     * Check to see if the device is a KEMHub
     *
     * @return boolean true if it is.
     */
    public boolean isKEMHUB();

    public String getProductName();

    public boolean isCiscoHeadset();

    /**
     * @return the device name shown on the Details window
     */
    public String getNameForDetailPage();

}

/* vim: set syntax=Java : */
