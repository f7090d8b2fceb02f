package cip.cfg;

import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.setg.WlanSecConfigProperty;
import cip.sys.SystemManager;
import cip.wlan.WlanProvider;

public final class DeviceNetworkCapabilities {
    	
    //////////////////////////////////////////////////////
    /////////    Utility Methods for device Network Capabilities      ////
    ///////////////////////////////////////////////////////////////

	/** 
	 * Does the device have an builtin PC port.
	 *  
	 * <p>Yep, the device has a built-in PC port.</p>
	 *  
	 * @return true if the device has an builtin PC port. 
	 */
    public static boolean hasPCPort()
	{
		return true;
	}

	/**
	 * If the device supports gigabit ethernet capability.
	 * 
     * @return boolean value indicate if the device supports gigabit ethernet capability.
     */
    public static boolean supportsGigEthernet(){
        //Does the platform support GigEnet?
        return true;
    }

	/**
	 * Does the device support ReDHCP feature
	 * 
     * @return true if the device support ReDHCP feature
     */
    public static boolean supportsReDHCP(){
        return true;
    }
    
    /**
     * Does the device have VPN capability.
     * 
     * @return boolean value indicate if the device has VPN capability.
     */
    public static final boolean supportVpn()
    {
        return true;
    }
    
    /**
     * Does this device support Daisy feature
     * 
     * @return true if device supports Daisy feature
     */
    public static final boolean supportsDaisy()
    {
        return false;
    }
    
    /**
     * Does this device support Wlan capability.
     * 
     * Abstracts check of model number to determine if 
     * the device supports Wlan capabilities.
     * 
     * @return true if the device has Wlan capabilities; false otherwise.
     */
	public static boolean supportsWlan()
	{
        // The model property is cast without a check; a missing property throws here.
        StringProperty modelNumber = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.modelnumber");
        String model = modelNumber.getValue();
		if (model != null) {
			// Only the exact model "CP-8875" reports WLAN; the NR variant and any other or null
			// model return false.
			if (model.equals("CP-8875")) {
				return true;
			} else if (model.equals("CP-8875NR")){
				return false;
			}
		}

		return false;
	}

    /**
     * Does wlan signin feature supported with current Wlan config.
     *
	 * @return true if Wlan signin is supported with current config; otherwise, false.
	 */
	public static boolean supportsWlanSignin()
	{
	    WlanSecConfigProperty wlanSecMode = (WlanSecConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.securitymode");

	    // This check is used to determine wlan is configured or not.
	    boolean wlanOnOff = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff")).getValue();
	    // With WLAN off, signin is never supported regardless of security mode.
	    if(!wlanOnOff)
		{
		    return false;
		}
		//If a new AP or a new WLAN profile is configured, even though with restricted wlan profile,
		//WifiSignin property should be added to DevManager
		if( !(WlanProvider.supportsRemoteWlanProfile() && WlanProvider.hasRestrictedRemoteProfile()) )
		{
			// Creates the signin property on first use, defaulting to true, so the cast below does
			// not fail on a missing property.
			if(!SystemManager.getPropertyManager().propertyExists("device.settings.wlan.signin"))
			{
			    BooleanProperty prop= new BooleanProperty();
			    SystemManager.getPropertyManager().addProperty(prop,"device.settings.wlan.signin",true);
			}
			if(!((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.signin")).getValue())
			{
				return false ;
			}
		}

	    // Signin applies only to security modes that use a user ID and password.
	    if(wlanSecMode.isSecUsingUIDAndPwd())
		{
		    return true;
		}
	    
		return false;
	}

	/*
	 * This function is used to check whether the IPv6 is supported
	 */
	public static boolean supportIPv6() {
		return true;
	}
	
    /**
     * Does this device support Edge-Huron capability.
     * 
     * @return true if the device has Edge-Huron capabilities; false otherwise.
     */
	public static boolean supportsEdgeHuron()
    {
        return true;
    }
	
    /**
     * Does this device support Huron capability.
     * 
     * @return true if the device has Huron capabilities; false otherwise.
     */
	public static boolean supportsHuron()
    {
        // Plain Huron is off while Edge-Huron is on; the two are reported separately.
        return false;
    }
	
     /**
      * Does this device support Edge capability.
      * 
      * @return true if the device has Edge capabilities; false otherwise.
      */
    public static boolean supportsEdge()
	{
        return false;
	}

	public static boolean supportBypassTftp() {
		return true;
	}
	public static boolean supportResetServiceMode() {
		return true;
	}
	public static boolean supportDF_BIT(){
	    return true;
	}
	
	/**
	 * Does this device support PRT
	 * 
	 * @return true if device supports PRT feature
	 */
	public static boolean supportPRT(){
	    return true;
	}
	
	/**
     * This method checks whether URI dialing is supported
     * 
     * @return if URI dialing is supported
     */
    public static boolean supportURIDialing()
    {
        return true;
    }

	/**
	  * Does this device support HA
	  *
	  * @return false if device does not support HA
	  */
	 public static boolean supportHA() {
		 return false;
	 }
}
