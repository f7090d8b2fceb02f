package cip.accessories;

import cip.app.Feature;
import cip.l10n.PhraseTags;
import cip.logger.Level;

import java.util.List;
import java.util.Vector;

/**
 * Base for accessory devices with null or neutral defaults. Subclasses override only the fields
 * they know, and getDetailsData() skips optional rows left null or empty.
 */
public abstract class AccDevData implements AccDevDataIF
{
    /**
     * Instance numbers start at 1 until setInstanceNum() assigns the per-class number.
     */
    protected int instance = 1;
    private boolean  checkMark = false;
    private boolean  isActive = true;

    /**
     * @return String containing the name of the device.
     */
    public String getName()
    {
        return null;
    }

    /**
     * @return String containing the name of the class of the device.
     */
    public String getDeviceClass()
    {
        return null;
    }

    /**
     * @return String containing the version of the USB device.
     */
    public String getVersion()
    {
        return null;
    }

    /**
     * @return String containing the serial number of the USB device.
     */
    public String getSerialNumber()
    {
        return null;
    }

    /**
     * @return String containing the mac address of the bluetooth device.
     */
    public String getMac()
    {
        return null;
    }

    /**
     * @return String containing the manufacturer name of the device.
     */
    public String getManufacturerName()
    {
        return null;
    }

        
    /**
     * Returns the mount point
     * @return String containing the mount point of the USB device.
     */
    public String getMountPoint()
    {
        return null;
    }

    /**
     * @return long containing ID of the Service Link the device is connected to (if applicable).
     */
    public long getConnectedSLID()
    {
        return (long)0;
    }

    /**
     * @return the features that should be issued to launch the user
     *         interface associated with this device.
     */
    public Feature[] getFeatures()
    {
        return null;
    }

    /**
     * @return String containing the text that should be shown on the right
     *         side of a list item representing this device.
     */
    public String getRightStatusText()
    {
        return "";
    }

    /**
     * Common method to set the instance number of the device per Class.
     */
    public void setInstanceNum(int i)
    {
        instance = i;
    }
    
    /**
     * Common method to get the active/added state of an accessory, by default isActive = true for all accessories 
     */
    public boolean isActive() {
        return isActive;
    }

    public int getInstanceNum()
    { return instance; }

    public void delete() {}

    /**
     * Initiate a connection to the AP on the remote device.
     */
    public void connect()
    {}

    /**
     * Drop the connection to the AP on the remote device.
     */
    public void disconnect()
    {}

    /**
     * Performs necessary steps to remove the device from the list.
     */
    public void remove()
    {}

    /**
     * @return boolean true if device is a CiscoCamera, false otherwise
     */
    public boolean isCiscoCamera() { return false; }

    /**
     * @return boolean true if device is an StillCamera, false otherwise
     */
    public boolean isBuiltInCamera() { return false; }

    /**
     * @return boolean true if device is a KEM, false otherwise
     */
    public boolean isCiscoKEM() { return false; }

    /**
     * @return boolean true if device is a Bluetooth Add button, false otherwise
     */
    public boolean isAddBTBtn() { return false; }

    /**
     * @return boolean true if device is a Headset, false otherwise
     */
    public boolean isHeadset() { return false; }

    /**
     * @return boolean true if device is a Cisco Headset, false otherwise
     */
    public boolean isCiscoHeadset() {
        return false;
    }
    /**
     * @return boolean true if device is a KEMHub, false otherwise
     */
    public boolean isKEMHUB() { return false; }

    public boolean isOpStatusIdle() {
        return true;
    }

    /**
     * @return the device name shown on the Details window
     */
    public String getNameForDetailPage()
    {
        return getName();
    }

    /**
     * Row order is fixed: name, optional manufacturer, a fixed 1255 row, optional class, optional
     * mount point, a fixed 1260 row, optional version, optional serial. Every label ends with a
     * colon.
     */
    public List getDetailsData()
    {
        // A fresh list on each call, so callers can keep the result without seeing later changes.
        List<Info> detailsInfoList = new Vector<Info>();
        detailsInfoList.clear();

        String name = PhraseTags.getPhraseText(1021)+":";
        // The name row is always added, even when the name is null. AccDetailsModel.close() calls
        // equals() on this value, so a null here throws there.
        String value = getNameForDetailPage();
        detailsInfoList.add(new Info(name, value));
 
        String manufacturerName = getManufacturerName();
        if(manufacturerName != null && !manufacturerName.equalsIgnoreCase("")) {
            name = PhraseTags.getPhraseText(1257)+":";
            detailsInfoList.add(new Info(name, manufacturerName));
        }

        name = PhraseTags.getPhraseText(1255)+":";
        value = PhraseTags.getPhraseText(1259);
        detailsInfoList.add(new Info(name, value));

        // Device class is skipped only when null. An empty string still produces a row, unlike the
        // other optional fields.
        value = getDeviceClass();
        if(value != null) {
            name = PhraseTags.getPhraseText(1256)+":";
            detailsInfoList.add(new Info(name, value));
        }

        value = getMountPoint();
        if(value != null && !value.equalsIgnoreCase("") ) {
            name = PhraseTags.getPhraseText(1258)+":";
            detailsInfoList.add(new Info(name, value));
        }

        name = PhraseTags.getPhraseText(1260)+":";
        value = PhraseTags.getPhraseText(583);
        detailsInfoList.add(new Info(name, value));
       
        value = getVersion();
        if(value != null && !value.equalsIgnoreCase("") ) {
            name = PhraseTags.getPhraseText(476)+":";
            detailsInfoList.add(new Info(name, value));
        }

        value = getSerialNumber();
        if(value != null && !value.equalsIgnoreCase("") ) {
            name = PhraseTags.getPhraseText(596)+":";
            detailsInfoList.add(new Info(name, value));
        }

        return detailsInfoList;
    }
    
    public boolean isDeviceRemoved()
    {
        return false;
    }

    public void setCheckMark(boolean value)
    {
        checkMark = value;
    }
    
    public boolean getCheckMark()
    {
        return checkMark;
    }

    public String getProductName()
    {
         return "";
    }

    public void setState(int state) {}
    public int getState() { return 0; }

    public final static class Info
    {
        private String _name;
        private String _value;
        private boolean _isHeader;
        public Info(String name, String value) {
            this(name, value, false);
        }
        public Info(String name, String value, boolean isHeader) {
            _name = name;
            _value = value;
            _isHeader = isHeader;
        }
        public String getName() {
            return _name;
        }

        public String getValue() {
            return _value;
        }

        public boolean isHeader() {
            return _isHeader;
        }

        /**
         * equals() is overridden without hashCode(), so equal Info objects may not be found in
         * hash-based collections. A null name or value in this object throws NullPointerException.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o instanceof Info) {
                Info other = (Info)o;
                if (_name.equals(other._name) &&
                    _value.equals(other._value) &&
                    _isHeader == other._isHeader) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Maps a numeric class code to display text. Unlisted codes yield an empty string and a debug
     * trace, never null.
     */
    static public String classToString(int c)
    {
        switch (c)
        {
        case 1:
            return PhraseTags.getPhraseText(1261);
        case 2:
            return PhraseTags.getPhraseText(1262);
        case 6:
            return PhraseTags.getPhraseText(1263);
        case 7:
            return PhraseTags.getPhraseText(4240);
        case 34:
            return PhraseTags.getPhraseText(1264);
        case 37:
            return PhraseTags.getPhraseText(1265);
        case 38:
            return PhraseTags.getPhraseText(4241);
        case 39:
            return PhraseTags.getPhraseText(4930);
        default:
            if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug("DeviceConstants", " ", "classToString Unknown Class:" + c);
            return "";
        }
    }

};

/* vim: set syntax=Java : */
