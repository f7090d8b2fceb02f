/*
 * Builds plain-text VPN diagnostic reports for three "show" trace commands: configuration, status
 * and statistics. Each command pairs a Category with a TraceCmdListenerIF whose userRequest
 * ignores its argument and returns one of the three public report builders. The builders read
 * values from two sources: settings fetched through the property manager, and live client values
 * fetched through the shared VpnJni handle. They format these values as newline-terminated label
 * and value lines. Sections that depend on the connection are filled only when the VPN reports
 * itself connected; otherwise a short not-connected line is written instead. The private
 * constructor keeps all use on the static members.
 */
package cip.vpn;

import cip.logger.Category;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.sys.SystemManager;

public class VpnServiceability {	
	public static final String NEWLINE  = "\n";
	/**
	 * Title of each disconnect-reason line that getVpnStatus writes through generateVpnString.
	 */
	public static final String DISCONNECT_REASON = "Disconnect Reason";
    /******* Vpn Configuration Category *******
     * Purpose is to show the user the Vpn Configuration
     */
	static final String TRACE_NAME_VPN_CONFIG = "auto.ShowVpnConfiguration";
    static final String TRACE_DISPLAYNAME_VPN_CONFIG = "vpn config";
    static final String TRACE_HELP_VPN_CONFIG = "show the vpn configuration";
    static final String TRACE_DEFAULT_VALUE = "";
	
	/**
	 * Shared JNI handle used by every getter here that reads live client values: mode, DTLS,
	 * cipher, keep-alive, dead peer detect, working URL, network info and statistics.
	 */
	static VpnJni vpnJni = new VpnJni();
	
    /**
     * Category for the configuration command; the same help string fills two of its constructor
     * arguments, and the empty default value fills the last.
     */
    final static Category showVpnConfiguration =
        new Category(TRACE_NAME_VPN_CONFIG,
                "show",
        		TRACE_DISPLAYNAME_VPN_CONFIG,
                TRACE_HELP_VPN_CONFIG,
                TRACE_HELP_VPN_CONFIG,
                TRACE_DEFAULT_VALUE);
    /**
     * Listener for Vpn Configurations
     */
    public static TraceCmdListenerIF showVpnConfigurationListener = new TraceCmdListenerIF() {

		// Levels have no effect on this command, so the call does nothing.
		public void setLevel(Level level) {

		}

		// The request text is ignored; each call rebuilds the whole configuration report from
		// current values.
		public String userRequest(String request) {
			return getVpnConfiguration(); 
		}
    };
        
    /******* Vpn Status Category *******
     * Purpose is to show the user the Vpn Status
     */

    static final String TRACE_NAME_VPN_STATUS = "auto.ShowVpnStatus";
    static final String TRACE_DISPLAYNAME_VPN_STATUS = "vpn status";
    static final String TRACE_HELP_VPN_STATUS = "show the vpn status";
	
    /**
     * Category for the status command, built the same way as the configuration category.
     */
    final static Category showVpnStatus =
        new Category(TRACE_NAME_VPN_STATUS,
                "show",
        		TRACE_DISPLAYNAME_VPN_STATUS,
                TRACE_HELP_VPN_STATUS,
                TRACE_HELP_VPN_STATUS,
                TRACE_DEFAULT_VALUE);
    /**
     * Listener for Vpn Status
     */
    public static TraceCmdListenerIF showVpnStatusListener = new TraceCmdListenerIF() {

		public void setLevel(Level level) {

		}

		// The request text is ignored; each call re-reads the state and network information.
		public String userRequest(String request) {
			return getVpnStatus(); 
		}
    };

    /******* Vpn Statistics Category *******
     * Purpose is to show the user the Vpn Statistics
     */
	
	static final String TRACE_NAME_VPN_STATS = "auto.ShowVpnStatistics";
    static final String TRACE_DISPLAYNAME_VPN_STATS = "vpn statistics";
    static final String TRACE_HELP_VPN_STATS = "show the vpn statistics";
	
    /**
     * Category for the statistics command, built the same way as the other two categories.
     */
    final static Category showVpnStatistics =
        new Category(TRACE_NAME_VPN_STATS,
                "show",
        		TRACE_DISPLAYNAME_VPN_STATS,
                TRACE_HELP_VPN_STATS,
                TRACE_HELP_VPN_STATS,
                TRACE_DEFAULT_VALUE);

    /**
     * Listener for vpn statistics
     */
	public static TraceCmdListenerIF showVpnStatisticsListener = new TraceCmdListenerIF() {

		public void setLevel(Level level) {

		}

		// The request text is ignored; each call fetches fresh counters when connected.
		public String userRequest(String request) {
			return getVpnStatistics(); 
		}
    };
    
	/**
	 * Private to avoid instantialization
	 */
    private VpnServiceability() {
    }

    /**
	 * Dump all vpn configuration
	 * @return String containing the vpn configuration
	 */
	public static String getVpnConfiguration() {
		// The report has two sections: stored settings, which are always printed, and a working
		// section that shows live client values only while Vpn.isConnected() is true.
		StringBuffer buffer = new StringBuffer(TRACE_DEFAULT_VALUE);
		
		buffer.append(NEWLINE);
		
		buffer.append("Vpn Configuration:");
		buffer.append(NEWLINE);
		buffer.append(NEWLINE);
		
        buffer.append("Mode: ");
        buffer.append(getMode());
        buffer.append(NEWLINE);	
        
        buffer.append("Auth Method: ");
        buffer.append(getAuthMethod());
        buffer.append(NEWLINE);	
        
        buffer.append("Password Persistence: ");
        buffer.append(getPwPersistent());
        buffer.append(NEWLINE);	
        
        buffer.append("Address 1: ");
        buffer.append(getAddress1());
        buffer.append(NEWLINE);	
        
        buffer.append("Address 2: ");
        buffer.append(getAddress2());
        buffer.append(NEWLINE);	
        
        buffer.append("Address 3: ");
        buffer.append(getAddress3());
        buffer.append(NEWLINE);	       
        
        buffer.append("Auto Detect: ");
        buffer.append(getAutoDetect());
        buffer.append(NEWLINE);	
        
        buffer.append("MTU: ");
        buffer.append(getMtu());
        buffer.append(NEWLINE);	
        
        buffer.append("Fail to Connect Time: ");
        buffer.append(getFailToConnect());
        buffer.append(NEWLINE);	
        
        buffer.append("Host ID Check: ");
        buffer.append(getHostIdCheck());
        buffer.append(NEWLINE);	
        
        buffer.append("DTLS Mode: ");
        buffer.append(getDtlsMode());
        buffer.append(NEWLINE);	
        
        // The extra newline leaves a blank line between the stored-settings section and the
        // working section.
        buffer.append(NEWLINE);
        
        buffer.append("Working VPN Configuration:");
        buffer.append(NEWLINE);        
        buffer.append(NEWLINE);
        
        // Current address, keep-alive, dead peer detect and cipher come from the client and are
        // queried only when connected; otherwise a single Not Connected line replaces all four.
        if(Vpn.isConnected()){

            buffer.append("Current Address: ");
            buffer.append(getCurrentAddress());
            buffer.append(NEWLINE);	
        	
	        buffer.append("Keep Alive Time: ");
	        buffer.append(getKeepAlive());
	        buffer.append(NEWLINE);	
	        
	        buffer.append("Dead Peer Detect Time: ");
	        buffer.append(getDeadPeerDetect());
	        buffer.append(NEWLINE);	
	        
	        buffer.append("Cipher: ");
	        buffer.append(getCipher());
	        buffer.append(NEWLINE);	
			
		}else{
	        buffer.append("Not Connected");
	        buffer.append(NEWLINE);	
		}

		return buffer.toString();
	}
	
	/**
	 * Retrieve the vpn mode
	 * @return String describing VPN mode
	 */
	static String getMode() {	
	    // Client mode value 1 maps to Enabled; any other value returned by the client reports
	    // Disabled.
	    if (vpnJni.getVpnClientMode() == 1) {
	        return "Enabled";
	    } else {
	        return "Disabled";
	    }	
	}
    
	/**
	 * Retrieve the vpn authentication method
	 * @return String describing VPN authentication method
	 */
	static String getAuthMethod() {
        // Uses the property's toString(false) rendering rather than its raw integer value, unlike
        // userCredentialsCached, which compares the integer.
        return ((VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod")).toString(false);
    }
	
	/**
	 * Retrieve the vpn password persistent status
	 * @return String describing VPN password persistent status
	 */    
	static String getPwPersistent() {
        if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.pswdpersistent")).getValue()){
            return "Enabled"; 
        }else{
            return "Disabled"; 
        }	
    }    
	
	/**
	 * Retrieve the vpn address 1 value
	 * @return String describing VPN address 1 value 
     * @see #getCurrentAddress
	 */    
	static String getAddress1() {
        // Configured address slots 1 to 3 are read straight from settings and returned unchanged;
        // the address actually in use comes from the client through getCurrentAddress.
        return ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address1")).getValue();
	}
	
	
	/**
	 * Retrieve the vpn address 2 value
	 * @return String describing VPN address 2 value 
     * @see #getCurrentAddress
	 */   
	static String getAddress2() {
        return ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address2")).getValue();
	}
	
	/**
	 * Retrieve the vpn address 3 value
	 * @return String describing VPN address 3 value 
     * @see #getCurrentAddress
	 */   
	static String getAddress3() {
        return ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address3")).getValue();
	}
	
	/**
	 * Retrieve the vpn current address
	 * @return String describing VPN current address   
	 */   
    static String getCurrentAddress() {
        // Asks the client for the URL it is working with, which can be any one of the configured
        // slots.
        return vpnJni.getVpnClientWorkingUrl();
    }	
    
	/**
	 * Retrieve the vpn auto detect status
	 * @return String describing VPN auto detect status 
	 */   
	static String getAutoDetect() {
		if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue()){
			return "Enabled"; 
		}else{
			return "Disabled"; 
		}		
	}
	
	/**
	 * Retrieve the vpn MTU value
	 * @return String describing VPN MTU value 
	 */   
	static String getMtu() {
        // String concatenation turns the integer setting into decimal text; for example, 1300
        // becomes "1300".
        return "" + ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.mtu")).getValue();
	}
    
	/**
	 * Retrieve the vpn fail to connect value
	 * @return String describing VPN fail to connect value 
	 */   
	static String getFailToConnect() {
		return "" + ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.failconnecttime")).getValue(); 
	}
	
	/**
	 * Retrieve the vpn Host ID Check status
	 * @return String describing VPN Host ID Check status 
	 */   
	static String getHostIdCheck() {
		// Host ID check is stored as an integer rather than a boolean, and only the value 1 prints
		// Enabled.
		if(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.enablehostidcheck")).getValue() == 1){
			return "Enabled"; 
		}else{
			return "Disabled"; 
		}
	}
    
	/**
	 * Retrieve the vpn DTLS status
	 * @return String describing VPN DTLS status 
	 */   
	static String getDtlsMode() {
		// Same mapping as getMode: only 1 from the client means Enabled.
		if (vpnJni.getVpnClientDTLSMode() == 1) {
			return "Enabled";
		} else {
			return "Disabled";
		}
	}
    
	/**
	 * Retrieve the vpn cipher
	 * @return String describing VPN cipher 
	 */   
	static String getCipher() {
		return vpnJni.getVpnClientCipher();
	}
    
	/**
	 * Retrieve the vpn keep alive value
	 * @return String describing VPN keep alive value 
	 */   
	static String getKeepAlive() {
		// Keep-alive and dead peer detect values from the client are turned into text by
		// concatenation with an empty string.
		return "" + vpnJni.getVpnClientKeepAlive();
	}
	
	/**
	 * Retrieve the vpn dead peer detect value
	 * @return String describing VPN dead peer detect value 
	 */   
	static String getDeadPeerDetect() {
		return "" + vpnJni.getVpnClientDPD();
	}
	
    /**********************************************************************
     * generateVpnString
     *
     * Formats a "title:info" line.
     *
     * @returns String - Information ready to be printed
     *
     *********************************************************************/
    static String generateVpnString(String title, long data) {
        // Delegates to the String overload so numbers get the same layout; for example, ("Rx", 42)
        // yields "Rx:42\n".
        return generateVpnString(title, String.valueOf(data));
    }
    
    /**
     * No space follows the colon, unlike the "Label: value" lines in getVpnConfiguration.
     */
    static String generateVpnString(String title, String info) {
        StringBuffer buffer = new StringBuffer(TRACE_DEFAULT_VALUE);
        buffer.append(title);
        buffer.append(":");
        buffer.append(info);
        buffer.append(NEWLINE);
        return buffer.toString();
    }
    
	/**
	 * Dump all vpn status
	 * @return String containing the vpn status
	 */
	public static String getVpnStatus() {
	    StringBuffer buffer = new StringBuffer(TRACE_DEFAULT_VALUE);
        buffer.append(NEWLINE);
        
        // is the vpn configured and turned-on?
        boolean vpnConfiguredProp = false;
        // Both flags stay false when their property does not exist, so a missing property reads as
        // not configured or turned off.
        if(SystemManager.getPropertyManager().propertyExists("device.vpn.configured")){
    		vpnConfiguredProp = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.configured")).getValue();
        }
        boolean vpnModeProp = false;
        if(SystemManager.getPropertyManager().propertyExists("device.vpn.mode")){
        	vpnModeProp = ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.mode")).getValue();
        }
    
        // Unlike the two flags above, these properties are fetched without an existence check.
        PortConfigProperty swportstatus = (PortConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
	    VpnStateProperty vpnStateProp = (VpnStateProperty) SystemManager.getPropertyManager().getProperty("device.vpn.state");
	    // The state name from getStateStr is always written first, whatever the state is.
	    buffer.append(VpnServiceability.generateVpnString("Status", vpnStateProp.getStateStr()));
	    // A disconnect reason is added only when the state is not connected. The checks run in
	    // priority order and the first match wins; for example, if the VPN is configured but mode
	    // is off, the report says "VPN is turned off" even when the port is also down.
	    if (vpnStateProp.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) {
	        if (!vpnConfiguredProp) {
	            buffer.append(VpnServiceability.generateVpnString(VpnServiceability.DISCONNECT_REASON, "VPN Not Configured"));	
	        } else if (!vpnModeProp) {
	            buffer.append(VpnServiceability.generateVpnString(VpnServiceability.DISCONNECT_REASON, "VPN is turned off"));
	        } else if (Vpn.isWiredLanActive() && swportstatus.getValue() == 18) {
	            buffer.append(VpnServiceability.generateVpnString(VpnServiceability.DISCONNECT_REASON, "Network Port is disabled"));
	        } else if (Vpn.isWiredLanActive() && swportstatus.isNoLink()) {
	            buffer.append(VpnServiceability.generateVpnString(VpnServiceability.DISCONNECT_REASON, "Network Port is link-down"));
	        } else {
	            buffer.append(VpnServiceability.generateVpnString(VpnServiceability.DISCONNECT_REASON, "Not Connected"));
	        }
	    }
	    // Network information is appended in every state, but it holds only its heading unless the
	    // state property says connected.
	    buffer.append(getVpnNetInfo());
	    buffer.append(NEWLINE);
	    
	    return buffer.toString();

	}

    static String getVpnNetInfo() {
        StringBuffer buffer = new StringBuffer(TRACE_DEFAULT_VALUE);
        buffer.append("Network Information:");
        buffer.append(NEWLINE);
        // Tests the device.vpn.state property through VpnStateProperty, not Vpn.isConnected() as
        // the configuration and statistics reports do.
        if (VpnStateProperty.isVpnConnected()) {
            VpnNetInfoObject netInfo = vpnJni.getVpnClientNetInfo();
            // A null result from the client produces the single line "Phone VPN Null Pointer\n" in
            // place of the thirteen fields.
            if (netInfo != null) {
                buffer.append(generateVpnString("Phone VPN IP Address", netInfo.getIpV4Address()));
                buffer.append(generateVpnString("Phone VPN Subnet Mask", netInfo.getSubnetMask()));
                buffer.append(generateVpnString("Phone VPN Default Gateway", netInfo.getDefaultGatewayIp()));
                buffer.append(generateVpnString("Phone VPN Security Gateway", netInfo.getSecureGatewayIp()));
                buffer.append(generateVpnString("Phone VPN Domain Name", netInfo.getDomainName()));
                buffer.append(generateVpnString("Phone VPN DNS Server 1", netInfo.getDns1()));
                buffer.append(generateVpnString("Phone VPN DNS Server 2", netInfo.getDns2()));
                buffer.append(generateVpnString("Phone VPN DNS Server 3", netInfo.getDns3()));
                buffer.append(generateVpnString("Phone VPN Lease Time", netInfo.getLeaseTime()));
                buffer.append(generateVpnString("Phone VPN Max Connection Time", netInfo.getMaxConnTime()));
                buffer.append(generateVpnString("Phone VPN MTU (in bytes)", netInfo.getMtu()));
                buffer.append(generateVpnString("Phone VPN Has SSL", netInfo.getHasSsl()));
                buffer.append(generateVpnString("Phone VPN Has DTLS", netInfo.getHasDtls()));
            } else {
                buffer.append(generateVpnString("Null Pointer"));
            }
        }
        return buffer.toString();
    }

    /**
     * Prefixes the text with "Phone VPN " and ends it with a newline without adding a colon; for
     * example, "Null Pointer" becomes "Phone VPN Null Pointer\n".
     */
    static String generateVpnString(String info) {
        StringBuffer buffer = new StringBuffer(TRACE_DEFAULT_VALUE);
        buffer.append("Phone VPN ");
        buffer.append(info);
        buffer.append(NEWLINE);
        return buffer.toString();
    }

	/**
	 * Dump all vpn statistics
	 * @return String containing the vpn statistics
	 */
	public static String getVpnStatistics() {

		// Wraps getStats between a leading blank line with a heading and a trailing newline.
		StringBuffer buffer = new StringBuffer(TRACE_DEFAULT_VALUE);
        
		buffer.append(NEWLINE);
		buffer.append("Vpn Statistics:");
		buffer.append(NEWLINE);
		buffer.append(getStats());
		buffer.append(NEWLINE);
		return buffer.toString();		
	}
		
	private static String getStats() {
		StringBuffer buffer = new StringBuffer(TRACE_DEFAULT_VALUE);
		// Counters are fetched from the client only while connected. Both the "VPN Null Pointer"
		// and "Not connected" lines lack their own newline; the caller's trailing NEWLINE ends
		// them.
		if (Vpn.isConnected()) {
			StatisticsObject stats = vpnJni.getVpnClientStatistics();
			if (stats != null) {
				buffer.append("VPN Rx bytes: " + stats.getRxBytes() + "\n");
				buffer.append("VPN Rx packets: " + stats.getRxPackets() + "\n");
				buffer.append("VPN Tx bytes: " + stats.getTxBytes() + "\n");
				buffer.append("VPN Tx packets: " + stats.getTxPackets() + "\n");	
				// Elapsed time comes from Vpn rather than from the client statistics object.
				buffer.append("Elapsed time: " + Vpn.getElapsedTime() +"\n");
			} else{
		        buffer.append("VPN Null Pointer");
			}
		} else {
			buffer.append("Not connected");
		}
		return buffer.toString();
	}
}
