package cip.props;

/** 
    Collection of property names that are specific to the device.
 */
public class DevPropertyNames
{
    /**
     * Enables the new UI for spark calls.
     */
    public static final String NEW_SPARK_CALL_UI          = "newsparkcall";
    /**
	Enables/disables experimental support for providing the call
        decline with message functionality. 
    */
    public static final String EXPERIMENTAL_DECLINE_WITH_MSG = 
        "device.experimental.dwm";
	
    /**
     * Property name keys; these strings must match the names the properties are stored under.
     */
    public static final String FEATURE_BGB_DESKPHONE = "device.feature.bgb_native";
    
    /**Enables native unified dir
     */
    public static final String FEATURE_UNIFIED_DIR = "device.feature.unified-dir";
    
    public static final String FEATURE_UNIFIED_DIR_DETAILS = "device.feature.unified-dir-details";
	
    /**Enables DBus (Linux desktop automation).
     */
    public static final String FEATURE_DBUS_AUTOMATION = "device.feature.dbus-automation";
}
