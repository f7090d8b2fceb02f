package cip.cfg;

import cip.accessories.kem.KEMCapabilities;
import cip.callagent.LineFeature;

public class DeviceLines {

	/**
	 * Initialized by calling getLineCount, so it does not depend on LINE_COUNT being declared
	 * first; it starts at 108 and changes only through setAvailableLines.
	 */
	private static int availableLines = DeviceLines.getLineCount();
	public static final int SESSION_LINE_COUNT = 0;
    private static final int LINE_COUNT = 108;
    
    //////////////////////////////////////////////////////////////////
    /////////    Utility Methods for Device Lines Capabilities      ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Capability to indicate the maximum total lines configurable in the system.
     * NOTE: This setting must take into consideration the count of available session lines.
     * 
     * @return total lines configurable in the system.
     */
	public static final int getMaxConfigLines() {
		// With getMaxKEMSupported at 0 this equals LINE_COUNT, 108.
		return getMaxLineCount();
	}

    /**
     * Capability to indicate the total line keys (hard and soft) supported by the device. 
     * NOTE: Includes the special intercom line.  
     * 
     * @return number of line keys.
     */
    public static final int getLineCount() {
        return LINE_COUNT;
    }
    
    /**
     * Capability to indicate the total line keys (hard and soft) used for
     * displaying in the UI. 
     * 
     * @return number of lines to display.
     */
	public static final int getDisplayLineCount() {
		return getLineCount();
	}

    /**
     * Capability to indicate the count of line keys (hard and soft) that support feature changes. 
     * NOTE: Includes the special intercom line.  
     * 
     * @return number of line keys.
     */
	public static final int getEffectiveLineFeatureCount() {
		// 108 plus zero KEM lines, because no KEM is supported.
		return getLineCount() + (getMaxKEMSupported() * KEMCapabilities.getMaxLines());
	}

    /**
     * Capability to indicate the line index at which speed dials start. 
     * 
     * @return the speed dial start line index.
     */
	public static final int getSpeedDialStartLineIndex() {
		// Speed dials start at index 2, leaving indexes 0 and 1 for other lines.
		return 2;
	}

	/**
	 * Indicates AddOn modules such as KEM, Conference
	 * 
	 * @return if KEM is supported
	 */
	public static final boolean supportAddOnModules() {
		return false;
	}	
	
	/**
	 * Indicates Bananarama support
	 * 
	 * @return if Bananarama is supported
	 */
	public static final boolean supportBananarama() {
		return false;
	}	
	
    /**
     * Capability to indicate maximum total lines for this device.
     * 
     * @return maximum total lines for this device
     */
	public static final int getMaxLineCount() {
		return (LINE_COUNT + (getMaxKEMSupported() * KEMCapabilities.getMaxSupportLinesPerKEM()));
	}
	
	/**
	 * Convenience method to return 0-based line index from 1-based line number
	 * 
	 * @param lineNumber
	 * @return a line index to access lines in Settings database
	 * @see DeviceLines.getLinePosition(int)
	 */
	public static final int getLineIndex(int lineNumber) {
		// No range check; 0 gives index -1.
		return lineNumber -  1;
	}

	/**
	 * Convenience method to return 1-based line number from 0-based line index
	 * 
	 * @param lineIndex
	 * @return a physical line position as used by UI
	 * @see DeviceLines.getLineIndex(int)
	 */
	public static final int getLinePosition(int lineIndex) {
		return lineIndex+1;
	}

	/**
	 * Convenience method to return the line position within the UI
	 * 
	 * return LINE_COUNT
	 */
	public static final int getMaxLinePosition() {
		return getLineCount();
	}
	
	/**
	 * Convenience method to return effective line feature count
	 * 
	 * @return LINE_FEATURE_COUNT
	 */
	public static final int getMaxEffectiveLineFeatureCount() {
		return getEffectiveLineFeatureCount();
	}
	
	/**
	 * Convenience method to check if line feature is supported or not
	 * 
	 * @param lineNumber
	 * @param featureId
	 * @return true if the feature is supported
	 */
	public static final boolean isAllowedFeature(int lineNumber, Integer featureId) {
		// Line 1 accepts only the line feature; every other line accepts any feature id.
		if(lineNumber == 1) {
			// Null featureId throws NullPointerException here, but only for line 1.
			if (featureId.equals(LineFeature.LINE_FEATURE_ID)) { // only the line feature is allowed for line 1
					return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Convenience method to check if feature is supported by device or not
	 * 
	 * @param featureId
	 * @return true if the feature is supported
	 */
	public static final boolean isFeatureSupported(int featureId) {
		
		// Only these listed ids are supported; any other id, including a negative one, returns
		// false.
		switch (featureId) {
                case 0:
                case 2:
                case 9:
                case 19:
                case 20:
                case 21:
                case 23:
                case 130:
                case 139:
                case 143:
					return true;

				default:
					return false;
		}
	}

	public static final boolean supportsIntercom() {
		return true;
	}
	
	public static void setAvailableLines(int newAvailableLines) {
		availableLines = newAvailableLines;
	}
	public static int getAvailableLines() {
		return availableLines;
	}
    public static boolean isPhoneSpecificFeature(int featureId)
    {
        boolean isPhoneSpecificFeature = false;
        switch (featureId)
        {
            // Only id 2 is phone specific.
            case 2:
                isPhoneSpecificFeature = true;
                break;
            default:
                isPhoneSpecificFeature = false;
        }
        return isPhoneSpecificFeature;
    }

	public static int getMaxKEMSupported() {
			// Zero KEMs makes every KEM term in the line totals vanish.
			return 0;
	}
	
	public static final boolean supportSessionLineMode() {
		return false;
	}
	
	public static final boolean supportsBlf() {
		return true;
	}
}
