/*
 * Static WiFi helpers that work through named device settings properties and a native wlan
 * binding. connect writes the SSID, security mode and band from the auth's SSID info into their
 * properties and commits each one. It then calls updateWlanProfile, which resets the failure and
 * state values and commits the profile-update flag as false and then true. The scan hooks commit
 * the scan-context flag as true before a scan and false after. Remote profile queries drive the
 * enable* checks, which block settings edits when the remote profile is locked or restricted.
 */
package cip.wlan;

import cip.cfg.DeviceNetworkCapabilities;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.WlanBandConfigProperty;
import cip.setg.WlanConnectState;
import cip.setg.WlanSecConfigProperty;

/**
 * WlanProvider is a class to provide WiFi functions.
 * <ul>
 * <li> Scan context handling for WiFi networks
 * <li> Connect to a WiFi network
 * </ul>
 * 
 */
public class WlanProvider 
{
	/**
	 * interface used to authenticate an SSID.
	 */
    private static SsidInterface ssidInterface = null;

    /*
	* Sets the interface used by authenticate().
	*/
   public static void setSsidInterface(SsidInterface ssidInterface)
   {
       // Replaces any interface set earlier; passing null makes authenticate return -2 again.
       WlanProvider.ssidInterface = ssidInterface;
   }

    /* 
     * connect to a WiFi network.
     * params: { WlanAuth auth }. if auth carries no SSID info, the current
     * settings are committed unchanged.
     *  
     */
    public static void connect(WlanAuth auth)
    {
        // auth must not be null. When its SSID info is null, each of the three properties is still
        // committed with its current value, and the profile update still runs.
        WlanSsidInfo wlanSsidInfo = auth.getSsidInfo();
        // The cast assumes the registry holds a StringProperty under this name; any other type
        // throws ClassCastException.
        StringProperty ssidProperty = (StringProperty)Property.getProperty("device.settings.wlan.ssid");
        if(null != wlanSsidInfo)
        {
            ssidProperty.setValue(wlanSsidInfo.getSSID());
        }
        ssidProperty.commit();
        WlanSecConfigProperty securityModeProperty = (WlanSecConfigProperty)Property.getProperty("device.settings.wlan.securitymode");
        if(null != wlanSsidInfo)
        {
            securityModeProperty.setValue(wlanSsidInfo.getSecurityMode());
        }
        securityModeProperty.commit();
        WlanBandConfigProperty band80211ModeProperty = (WlanBandConfigProperty)Property.getProperty("device.settings.wlan.80211mode");
        if(null != wlanSsidInfo)
        {
        	band80211ModeProperty.setValue(wlanSsidInfo.getBand());
        }
        band80211ModeProperty.commit();
        // Runs last, after all three settings have been committed.
        updateWlanProfile();
    }
    
    public static void updateWlanProfile()
    {
        // Both resets only set values and do not commit them. The failure code becomes -1 and the
        // state becomes disconnected.
        resetConnFailProperty();
        resetConnStateProperty();
        BooleanProperty booleanProperty = (BooleanProperty)Property.getProperty("device.settings.wlan.profileupdate");
        // Committing false and then true gives a false-to-true change on every call, even when the
        // flag was already true.
        booleanProperty.setValue(false);
        booleanProperty.commit();
        booleanProperty.setValue(true);
        booleanProperty.commit();
    }
    
    
    public static void doBeforeScan() {
        // When the scan-context property is not defined, both scan hooks return without doing
        // anything.
        if (!Property.propertyExists("device.settings.wlan.scancontext")) {
            return;
        }
        BooleanProperty wlanScanContextProperty = (BooleanProperty) Property.getProperty("device.settings.wlan.scancontext");
        // If the flag is already true, it is set to false and then to true, and only the final
        // true is committed.
        if (wlanScanContextProperty.getValue()) {
            wlanScanContextProperty.setValue(false);
        }
        wlanScanContextProperty.setValue(true);
        wlanScanContextProperty.commit();
    }
    
    
    
    public static void doAfterScan() {
        if (!Property.propertyExists("device.settings.wlan.scancontext")) {
            return;
        }
        BooleanProperty wlanScanContextProperty = (BooleanProperty) Property.getProperty("device.settings.wlan.scancontext");
        // Mirror of doBeforeScan: a false flag is first set to true, and then false is committed.
        if (!wlanScanContextProperty.getValue()) {
            wlanScanContextProperty.setValue(true);
        }
        wlanScanContextProperty.setValue(false);
        wlanScanContextProperty.commit();
    }
    
    

		/*
		* Authenticate an SSID.
		* param: ssid.
		*
		* return:
		*      -2 -- no SSID interface is set.
		*      otherwise the result of the SSID interface.
		*/
	public static int authenticate(String ssid)
	{
		// Passes the SSID through and returns the interface's code unchanged.
		return ssidInterface == null ? -2 : ssidInterface.authenticate(ssid);
	}
	
	private static WlanProfile wlanProfile;
	private static RemoteWlanProfile remoteWlanProfile;
	
	public static WlanProfile getWlanProfile() 
	{
		// The profile object is created once and reused; each call refills it through the native
		// query with index 0.
		if (null == wlanProfile)
		{
			wlanProfile = new WlanProfile();
		}
		int result = jniNativeWlan.wlanGetLocalProfile(0, wlanProfile);
		// On a nonzero result the cached object is dropped and null is returned, so the next call
		// allocates a new one.
		if (0 != result)
		{
			wlanProfile = null;
		}
		return wlanProfile;
	}
	
	public static RemoteWlanProfile getRemoteWlanProfile()
	{
	    // only query the remote profile when the device supports it
	    if (!supportsRemoteWlanProfile())
	    {
	        return null;
	    }
	    
	    // Unlike getWlanProfile, this keeps the cached object when the query fails; only the
	    // return value becomes null, and the error code is traced.
	    if (null == remoteWlanProfile)
        {
	        remoteWlanProfile = new RemoteWlanProfile();
        }
        int result = jniNativeWlan.wlanGetRemoteProfile(0, remoteWlanProfile);
        if (0 != result)
        {
            TraceDefaults.notice("WlanProvider", "getRemoteWlanProfile", "failed to get Remote Wlan Profile, error:" + result);
        }
        return 0 == result ? remoteWlanProfile : null;
	}
	
    public static boolean hasDisallowedOrRestrictedRemoteProfile()
    {
        // Each call runs a fresh native query. A null profile, from an unsupported device or a
        // failed query, counts as neither locked nor restricted.
        RemoteWlanProfile profile = getRemoteWlanProfile();
        if (null != profile                                     &&
                (profile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_LOCKED ||
                 profile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_RESTRICTED))
        {
            return true;
        }
        return false;
    }
    
    public static boolean hasDisallowedRemoteProfile()
    {
        RemoteWlanProfile profile = getRemoteWlanProfile();        
        // Locked is always disallowed. Restricted counts only when the profile is not EAP with
        // user id and password; for example, restricted with isEAPUidAndPwd true gives false.
        if (null != profile                         &&
            (profile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_LOCKED ||
                (profile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_RESTRICTED &&
                 !profile.isEAPUidAndPwd()
                )
            )
           )
        {
            return true;
        }
        return false;
    }
    
    public static boolean hasRestrictedRemoteProfile()
    {
        RemoteWlanProfile profile = getRemoteWlanProfile();
        if (null != profile                                     &&
            profile.getStatus() == RemoteWlanProfile.WLAN_PROFILE_RESTRICTED)
        {
            return true;
        }
        return false;	            
    }
    
    public static boolean supportsWifiEnhancement()
    {
        // Runs the same capability test as supportsRemoteWlanProfile.
        return DeviceNetworkCapabilities.supportsWlan();
    }
    
    public static boolean supportsRemoteWlanProfile()
    {
         return DeviceNetworkCapabilities.supportsWlan();
    }
    
    public static void resetNetwork()
    {
        if (supportsRemoteWlanProfile())
        {
            // A failed clear is only traced; callers get no error back.
            int result = jniNativeWlan.wlanClearRemoteProfile();
            if (0 != result)
            {
                TraceDefaults.notice("WlanProvider", "resetNetwork", "failed to clear Remote Wlan Profile, error:" + result);
            }            
        }
    }
    
    public static boolean enableSSIDChange()
    {
        // Allows the edit when remote profiles are unsupported, or when the profile is neither
        // locked nor restricted. The 802.11 mode change and the security mode change use the same
        // rule.
        if (!supportsRemoteWlanProfile() 
                || 
            !hasDisallowedOrRestrictedRemoteProfile())
        {
            return true;
        }
        return false;       
    }
    
    public static boolean enable80211ModeChange()
    {
        if (!supportsRemoteWlanProfile() 
                ||
            !hasDisallowedOrRestrictedRemoteProfile())
        {
            return true;
        }
        return false;        
    }
    
    public static boolean enableSecurityModeItem()
    {
        // Uses the narrower disallowed check, so a restricted EAP user id and password profile
        // still enables this item and the user id and password change.
        if (!supportsRemoteWlanProfile()
                ||
            !hasDisallowedRemoteProfile())
        {
            return true;
        }
        return false;           
    }
    
    public static boolean enableSecurityModeChange()
    {
        if (!supportsRemoteWlanProfile()
                ||
            !(hasDisallowedOrRestrictedRemoteProfile()))
        {
            return true;
        }
        return false;        
    }
    
    public static boolean enableWifiUidPwdChange()
    {
        if (!supportsRemoteWlanProfile()
                ||
            !hasDisallowedRemoteProfile())
        {
            return true;
        }
        return false;                
    }
    
    /**
     * Stays null until a reset finds the property; each reset fetches it again.
     */
    protected static IntegerProperty wlanConnFailProperty = null;
    public static void resetConnFailProperty()
    {   
        if(Property.propertyExists("device.settings.wlan.connectionfail")) {
            wlanConnFailProperty = (IntegerProperty)Property.getProperty("device.settings.wlan.connectionfail");
            if(wlanConnFailProperty != null) {
                // Sets the value to -1 without committing it.
                wlanConnFailProperty.setValue(new Integer(-1));
            }
        }
    }
    
    public static void resetConnStateProperty()
    {   
        if(Property.propertyExists("device.settings.wlan.state")) {
            IntegerProperty wlanStateProperty = (IntegerProperty)Property.getProperty("device.settings.wlan.state");
            wlanStateProperty.setValue(new Integer(WlanConnectState.WLAN_STATE_DISCONNECTED));
        }
    }
    
    public static String getConnectedSSID()
    {
        // Reads the SSID setting property and returns an empty string when that property is not
        // defined.
        String ssidStr = "";
        if(Property.propertyExists("device.settings.wlan.ssid")) {
            StringProperty ssidProperty = (StringProperty)Property.getProperty("device.settings.wlan.ssid");
            ssidStr = ssidProperty.getValue();
        }
        return ssidStr;
    }
    
    
    protected static BooleanProperty wlanChipFailureProperty = null;
    public static void resetWlanChipFailureProperty()
    {   
        if(Property.propertyExists("device.settings.wlan.chipfailure")) {
            wlanChipFailureProperty = (BooleanProperty)Property.getProperty("device.settings.wlan.chipfailure");
            if(wlanChipFailureProperty != null) {
                wlanChipFailureProperty.setValue(false);
            }
        }
    }
    
    public static void restartWlanSubsystem()
    {
        TraceDefaults.notice("WlanProvider", "restartWlanSubsystem", "Wlan chip failure detected! restart wlan subsystem right now!");
        // The restart runs on a new thread, so the caller does not wait through the five second
        // pause. WiFi is turned off and committed, then turned back on and committed.
        new Thread() {
            public void run() {
                if(Property.propertyExists("device.settings.wlan.onoff")) {
                    BooleanProperty wlanOnOffProperty = (BooleanProperty)Property.getProperty("device.settings.wlan.onoff");
                    TraceDefaults.notice("WlanProvider", "restartWlanSubsystem", "turn off wifi");
                    wlanOnOffProperty.setValue(false);
                    wlanOnOffProperty.commit();
                    try {
                        // If the sleep is interrupted, the trace is printed and the thread still
                        // turns WiFi back on.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        TraceDefaults.printStackTrace(e);
                    }
                    TraceDefaults.notice("WlanProvider", "restartWlanSubsystem", "turn on wifi");
                    wlanOnOffProperty.setValue(true);
                    wlanOnOffProperty.commit();
                    // Runs only after power-on has been committed. Without the onoff property
                    // nothing happens at all, and the chip failure flag is not reset.
                    resetWlanChipFailureProperty();
                }
            }
        }.start();
    }
}
