package cip.headsetmgr;

/**
 * This is the Java front end of the headset manager storage native methods
 * implemented in BB plugin framework This class does NOT have instance
 * variables. This class does NOT spawn new thread. Calls to the class method
 * would be synchronous. Hence the caller should NOT use this method in the UI
 * thread. Hence, the two main entry points (Headset On, Headset Off) should NOT
 * call this class in the UI thread.
 */
public final class NativeHeadSetManager
{

    /**
     * The library is loaded once when the class is first used. A load failure is only printed, so
     * the class still initializes and the first native call fails instead.
     */
    static
    {
        try
        {
            System.loadLibrary("headsetmgmtplugin");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The private constructor stops instantiation, since every entry point is a static native
     * method.
     */
    private NativeHeadSetManager() {}

    /**
     * Function to initialize headset manager
     * 
     * @return true if success, false otherwise
     */
    public static native boolean init();

    /**
     * This function initializes the Headset manager database with the
     * correct admin jar file version, product SKU and site id
     * @param versionNumber Admin jar file version number
     * @param productSKU Product conformance test ID
     * @param headsetSiteID Customer site ID
     * @return true if the function was successful, false otherwise
     */
    public static native boolean init(String versionNumber, String productSKU, String headsetSiteID);

    /**
     * This function de-initializes the database.
     */
    public static native void deinit();

    /**
     * This function resets the headset database to factory default values
     * @param headsetType Headset type (AUX or USB)
     * @return true if the function was successful, false otherwise
     */
    public static native boolean resetToAdminDefaults(int headsetType);

    /**
     * This function is called to configure the headset.
     * @param headsetType Headset type (AUX or USB)
     * @param configType type of headset configuration
     * @return true if the function was successful, false otherwise
     */
    public static native boolean configureHeadset( int headsetType, int configType);

    /**
     * This function is called to configure the headset for USB.
     * @param headsetType Headset type (AUX or USB)
     * @param configType type of headset configuration
     * @param uri Uri to be used for downloading the configuration
     * @return true if the function was successful for USB headsets, false otherwise or if the headset is a wired headset
     */
    public static native boolean configureHeadset( int headsetType, int configType, String uri);

    /**
     * this functions updates the locale e, f or s
     * @param headsetType
     * @param eventType
     * @param productID
     * @return true if the values have been successfully updated
     */
    public static native boolean updateLocalConfig(int headsetType, int eventType, int productID);

    /**
     * This function is called in response to the http response to a
     * previously sent request.
     * 
     * @param flags
     *            flags that indicates a success/fail + other details
     * @param configData
     *            config data received over http
     */
    public static native void onHttpResponse(int flags, String configData);

    /**
     * This function is called to get the amount of time to wait before requesting.    
     * @return time in seconds to wait before requesting is to be made.
     */    
    public static native int getRandomWaitTimeInSeconds();
    
    /**
     * This function is called to send inventory metrics for the headsets onto the USB path.
     * @param headsetType
     * @param firmwareVersionNumber
     * @param locale
     */
    public static native boolean sendInventoryMetrics(int headsetType, String firmwareVersionNumber, String locale);
}
