package cip.cfg;

import cip.props.StringProperty;
import cip.sys.SystemManager;
import cip.xml.XmlDefaultConfigObject;

/**
 * Device type related definitions
 *
 */
public class DeviceType {

    // 8875
    public static final String CP_8875   = "CP-8875";
    private static final String DESC_CP_8875   = "Cisco IP Phone 8875, Global";

    // 8875NR
    public static final String CP_8875NR   = "CP-8875NR";
    private static final String DESC_CP_8875NR = "Cisco IP Phone 8875NR, Global";

    // CSV model number
    public static final int CSV_8875_MODEL = 36336;
    public static final int CSV_8875NR_MODEL = 36337;

    /**
     * Get device type in decimal translation
     *
     * @return int
     */
    static final int getDeviceType() {
        // get device model number
        String deviceModel = ((StringProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.modelnumber")).getValue();

    	// The model property is dereferenced without a null check, so a missing value throws here;
    	// an unrecognised model yields 0.
    	if( deviceModel.equals(CP_8875) ) {
        	// Returns the CSV model number matching the model string, e.g. "CP-8875" gives 36336.
        	return CSV_8875_MODEL;
        }else if (deviceModel.equals(CP_8875NR)){
        	return CSV_8875NR_MODEL;
        }
        return 0; 
    }

    /**
     * Returns the load id of the configuration matching the device model.
     *
     * @return the load id, or an empty string for an unknown model
     */
    static final String getLoadId( XmlDefaultConfigObject configObject ) {

        // Same unchecked model lookup as getDeviceType; a null value throws instead of returning
        // the empty string.
        String deviceModel = ((StringProperty)SystemManager.getPropertyManager().getProperty(
                "device.settings.modelnumber")).getValue();

        if( deviceModel.equals(CP_8875) ) {
            return configObject.loadIdBumblebee75;
        }
        if (deviceModel.equals(CP_8875NR)) {
            return configObject.loadIdBumblebee75NR;
        }
        return "";
    }

    /**
     * getDeviceDescription
     *
     * @param strDeviceNameField String
     * @return String
     */
    static final String getDeviceDescription(String strDeviceNameField) {

        // Matches case-insensitively, so "cp-8875" also resolves; a null argument throws.
        if (strDeviceNameField.equalsIgnoreCase( CP_8875 )) {
            return DESC_CP_8875;
        } else if (strDeviceNameField.equalsIgnoreCase( CP_8875NR )) {
            return DESC_CP_8875NR;
        }

        return "";
    }

    /**
     * Returns the path the log files stored at device.
     * 
     * @return logSaveDir
     */
	public static final String getLogSaveDir() {
		return "/cisco/logsave/";
	}

}
