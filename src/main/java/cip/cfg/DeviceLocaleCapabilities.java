package cip.cfg;

/**
 * This class handles the device language, locale, and related
 * functional characteristics.
 *
 */
public final class DeviceLocaleCapabilities
{
    //////////////////////////////////////////////////////////////////
    /////////    Utility Methods for Locale Capabilities      ////
    //////////////////////////////////////////////////////////////////////////
    
    /**
     * Return the locale directory name to access localized resources.
     * 
     * @return the locale directory name to access localized resources.
     */
    public static String getLocaleName()
    {
    	// Directory name used as given to locate localized resources.
    	return "sl-phoneos";
    }

    /**
     * True if the default locale is right to left.
     * Specific to Arabic and Hebrew.
     * 
     * @return true if the default locale is right to left.
     */
    public static boolean supportsRightToLeft()
    {
        // Returns true for any locale, not only right-to-left ones.
        return true;
    }
    
    /**
     * The CheckBox and Numeric widgets adjust behavior based on whether
     * or not the theme is Settings or Preferences. So we use a capability 
     * to tell them which theme is in use so they can change behaviour.
     * 
     * @return true if theme is Preferences; otherwise, Settings.
     */
    public static boolean usePreferencesInsteadOfSettings()
    {
        // False means widgets use the Settings theme behaviour.
        return false;
    }
 
    /**
     * The values might be different between a product using phone information to 
     * get locale and a product using system information to get locale
     *  
     * @return true if the product use system information insead of phone Information
     */
    public static boolean useSystemInformationInsteadOfPhoneInformation()
    {
        // False means locale values come from phone information.
        return false;
    }

    /** 
     * Does this device sport CJK input?
     * 
     * <p>Get input of Chinese, Japanese or Korean characters.</p>
     * 
     * @return true if support CJK input and false if not.
     */
    public static boolean supportsCHSInput()
    {
        // CJK input is not offered on this device.
        return false;
    }
    
}
