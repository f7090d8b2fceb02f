package cip.cfg;

/**
 * All capabilities are fixed constants for this device; nothing here reads configuration at run
 * time.
 */
public final class DeviceInputCapabilities {
	
	//brightness
	static final int BRIGHTNESS_MIN = 2;
	/**
	 * Brightness runs from 2 to 15 inclusive, with the default 12 inside that range.
	 */
	static final int BRIGHTNESS_MAX = 15;
	/**
	 * Must stay between BRIGHTNESS_MIN and BRIGHTNESS_MAX.
	 */
	static final int BRIGHTNESS_DEFAULT = 12;

    //////////////////////////////////////////////////////
    /////////    Utility Methods for Device Input Capabilities      ////
    ///////////////////////////////////////////////////////////////

    /**
     * Capability to indicate the maximum screen brightness parameter.
     * 
     * @return The maximum value for screen brightness.
     */
	public static int getMaxBrightness() {
		return BRIGHTNESS_MAX;
	}
	
    /**
     * Capability to indicate the minimum screen brightness parameter.
     * 
     * @return the minimum value for screen brightness.
     */
	public static int getMinBrightness() {
		return BRIGHTNESS_MIN;
	}
	
    /**
     * Capability to indicate the default screen brightness parameter.
     * 
     * @return The default value for screen brightness.
     */
	public static int getDefaultBrightness() {
		return BRIGHTNESS_DEFAULT;
	}
    
    /** 
     * Does this device have touch screen interface?
     * 
     * @return true if device has touch screen interface.
     */
    public static boolean supportsTouch()
    {
        return true;
    }

    /** 
     * Is this device sporting a Go4 key pad, four keys that function as 
     * soft keys on the bottom of the phone screen?
     * 
     * @return true if device has Go4 key pad.
     */
    public static boolean hasGo4Keys()
    {
        return true;
    }
    
    /** 
     * Does this device sport a media button row?
     * Includes Answer, End, Mute, Speed Dial, Headset
     * 
     * @return true if device sport a media button row.
     */
    public static boolean hasMediaButtons()
    {
        return true;
    }
    
    /**
     * Does this device have a back button?
     *  
     * @return true if the device has a back button.
     */
    public static boolean hasBackButton()
    {
        // No back button on this device, unlike most of the other hard keys reported here.
        return false;
    }

    /** 
     * Does this device sport a headset button with a dot on it?
     * 
     * <p> False for devices with no headset button support as well as for 
     * devices with a "headset on/off" sliding switch instead of a 
     * headset button</p>
     *
     * @return true if the device has a headset button with a dot on it.
     */
    public static boolean hasHeadsetButton()
    {
        return true;
    }
    
    /**
     * Does this device sport a Left/Right navigation button?
     * includes both horizontal and vertial left and right buttons
     * 
     * @return true if device sport a Left/Right navigation button.
     */
    public static boolean hasNavLeftRightButtons()
    {
    	// Returns false, so by the rule below the nav select button also reports false.
    	return false;
    }
    
    /** 
     * Does this device have a left nav button beneath the Go4 keys 
     * labeled with left arrow?
     * 
     * <p>In essence, return true if navLeftRightButtons() return true.</p>
     * 
     * @return true if device has a left nav button beneath the Go4 keys 
     * labeled with left arrow.
     */
    public static boolean hasNavSelectButton()
    {
        // Kept consistent with hasNavLeftRightButtons, which also returns false.
        return false;
    }
    
    /** 
     * Does this device sport an Hold/Resume button in page?
     * 
     * @return true if device sport an Hold/Resume button in page.
     */
    public static boolean hasHoldResumeButton()
    {
        //Keiko sports a Hold/Resume button in page
        return true;
    }

    /** 
     * Does this device sport an Redial button in page?
     * 
     * @return true if device sport an Redial button in page.
     */
    public static boolean hasRedialButton()
    {
        return false;
    }

    /** 
     * Does this device sport an Transfer button in page?
     * 
     * @return true if device sport an Transfer button in page.
     */
    public static boolean hasTransferButton()
    {
        //Keiko sports a Transfer button in page
        return true;
    }

    
    /** 
     * Does this device sport an Menu/App button in page?
     * 
     * @return true if device sport an Menu/App button in page.
     */
    public static boolean hasMenuAppButton()
    {
        //Keiko sports an Menu/App button in page
        return true;
    }

    /**
     * Does this device sport Brightness and Contrast buttons on page?
     * 
     * @return true if device has Brightness and Contrast buttons on page.
     */
    public static boolean hasScreenCtrlButton()
    {
        return false;
    }
    
    /** 
     * How many line keys does this thing have?
     *
     * @return number of line keys.
     */
    public static int numberOfLineKeys()
    {
        // Follows DeviceLines so key count and line count cannot drift apart.
        return DeviceLines.getLineCount();
    }

    /**
     * Is this device capable of doing full duplex audio?
     * 
     * @return true if device capable of doing full duplex audio.
     */
    public static boolean supportsFullDuplex()
    {
        return true;
    }

    /**
     * Is this device supports GListen feature via Wireless USB?
     * 
     * @return true if support this feature.
     */
    public static boolean isSupportGListen()
    {
        return false;
    }

    
    
    /**
     * Determines if the device supports background image.
     *
     * @return true if device supports background image; false otherwise.
     */
    public static boolean supportsBackgroundImage()
    {
        return false;
    }
        
    /**
     * Does this device support EHOOK product for CTI Interface
     * 
     * @return true if device supports EHOOK
     */
    public static boolean supportsEhookDevice()
    {
        return true;
    }
    
    /**
     * Does this device support power save plus
     * 
     * @return true if device supports power save plus
     */
    public static boolean supportsPowerSave()
    {
        return true;
    }
    
    /**
     * Returns whether this device supports an analog headset
     * 
     * @return true if device supports an analog headset
     */
    public static boolean supportsAnalogHeadset()
    {
        return true;
    }

}
