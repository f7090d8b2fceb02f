package cip.cfg;

import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;

/**
 * This class is for accessing the SB45 UDI;
 * The actual UDI records are stored in the properties.
 */
public final class UDI
{

    /**
     * Created on first call to getInstance and reused after that; the check-then-create is not
     * synchronized, so concurrent first calls could each build one.
     */
    private static UDI _instance = null;

    private static final String CLASS_OF_DEVICE = "phone";

    Property deviceModelProperty = null;

    Property serialNumberProperty = null;

    private static int udiVersion = 0;

    private static String udiVersionString = "V00";

    private static final PropertyManagerServices thePropertyManager = SystemManager.getPropertyManager();

    /**
     * There is a single UDI object
     */
    private UDI()
    {
        // All three properties are read once here; later changes to the property store are not
        // picked up by this object.
        initialize();
    }

    /**
     * Get instance of UDI
     * @return The UDI object
     */
    public static final UDI getInstance()
    {
        if(_instance == null)
        {
            _instance = new UDI();
        }
        return _instance;
    }

    /**
     * Get the class of the device
     * @return Always "phone"
     */
    public final String getClassOfDevice()
    {
        return CLASS_OF_DEVICE;
    }

    /**
     * Get the device description string, as resolved by DeviceType from the device model.
     * @return the device description
     */
    public final String getDeviceDescription()
    {
        // Fails with a NullPointerException if the model number property could not be retrieved.
        return DeviceType.getDeviceDescription(getDeviceModel());
    }

    /**
     * The model of this device
     * @return the model number property as a String
     */
    public final String getDeviceModel()
    {
        return deviceModelProperty.toString();
    }

    /**
     * Get the UDI version of this device
     * @return Example "V00", "V01", "V02", "V03", etc
     */
    public final String getUDIVersionString()
    {
        return udiVersionString;
    }

    /**
     * Serial Number of the device
     * @return serial number
     */
    public final String getSerialNumber()
    {
        return serialNumberProperty.toString();
    }

    /**
     * Returns null when the property manager throws PropertyException; the stack trace is printed
     * only at DEBUG level.
     */
    private final Property retrieveProperty(String propertyName)
    {
        Property val = null;

        try
        {
            val = thePropertyManager.getProperty(propertyName);
        }
        catch (PropertyException e)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.printStackTrace(e);
        }

        return val;
    }

    private final void setUDIVersionString()
    {
        // Throws a NullPointerException if the property is missing, and a ClassCastException if it
        // is not an IntegerProperty.
        udiVersion = ((IntegerProperty) retrieveProperty("device.settings.udiversionidentifier")).getValue();

        // Values 1 to 9 get a leading zero, so 7 becomes "V07" and 42 becomes "V42". A value of 0,
        // below 0 or above 99 leaves the string unchanged, which is "V00" on first use.
        if(udiVersion >= 1 && udiVersion < 10)
        {
            udiVersionString = "V0" + udiVersion;
        }
        else if (udiVersion >= 10 && udiVersion <= 99)
        {
            udiVersionString = "V" + udiVersion;
        }

        if (TraceDefaults.checkLevel(Level.INFO))
        {
            TraceDefaults.traceInterface.info(
                    this.getClass().getName(),
                    "?",
                    "****UDI::setUDIVersionString::(udiVersion:" + udiVersion + ", udiVersionString:" + udiVersionString + ")");
        }
    }

    private final void initialize()
    {
        deviceModelProperty = retrieveProperty("device.settings.modelnumber");
        serialNumberProperty = retrieveProperty("device.settings.serialnumber");
        setUDIVersionString();
    }

    @Override
    public final String toString()
    {
        StringBuilder theResult = new StringBuilder("");

        // make a nice header
        theResult.append("\n****UDI INFORMATION***\n");
        // Adds the default Object identity string so separate instances can be told apart in the
        // trace.
        theResult.append(super.toString()).append('\n');
        theResult.append("classOfDevice         :").append(this.getClassOfDevice()).append('\n');
        theResult.append("deviceModel           :").append(this.getDeviceModel()).append('\n');
        theResult.append("deviceDescription     :").append(this.getDeviceDescription()).append('\n');
        theResult.append("udiVersion            :").append(udiVersion).append('\n');
        theResult.append("udiVersionString      :").append(udiVersionString).append('\n');
        theResult.append("serialNumber          :").append(this.getSerialNumber()).append('\n');
        theResult.append("\n****UDI INFORMATION***\n");

        return theResult.toString();

    }
}
