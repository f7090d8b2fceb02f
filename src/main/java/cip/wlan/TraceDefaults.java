/*
 * Registers the Wi-Fi debug shell commands with the trace command manager and routes this
 * package's log calls to the trace service. When the device supports WLAN, the static block binds
 * the "wifi" debug category and seven "wifi ..." show commands to anonymous listeners. Each
 * listener's userRequest builds a text reply from properties, WlanUtil, WlanProvider and native
 * profile reads. The category listener stores new trace levels in the shared static level, which
 * debug, notice and warn check before forwarding. Service lookups, categories and listeners are
 * static fields initialised in textual order before the registering static block runs, so all of
 * them exist by registration time.
 */
package cip.wlan;

import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.PortConfigProperty;
import cip.setg.WlanBandConfigProperty;
import cip.setg.WlanConnectState;
import cip.setg.WlanSecConfigProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.ArrayList;

/**
 * Register the trace commands.
 *
 */
public class TraceDefaults {
	
	//default trace level
	private static Level level = Level.NOTICE;
	
	// access the Trace Command Manager
    final static Service traceManagerService = cip.sys.SystemManager.getService(cip.logger.ITraceCmd.class);
    /**
     * Resolved once at class load; registration in the static block goes through this handle.
     */
    final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(cip.logger.ITraceCmd.class);
    
	//access the Trace Service
    final static Service traceService = SystemManager.getService(ITrace.class);
    /**
     * The forwarding methods below check this for null before each use.
     */
    public final static ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
	
	final static String TRACE_NAME                   = "cip.wifi";
	final static String TRACE_DISPLAYNAME            = "wifi";
	final static String TRACE_SHOW_ASSOCIATED        = "wifi associated";
	final static String TRACE_SHOW_SSID              = "wifi ssid";
	final static String TRACE_SHOW_SCANLIST          = "wifi scanlist";
	final static String TRACE_SHOW_SIGNIN            = "wifi signin";
	final static String TRACE_SHOW_PROFILE_LOCAL     = "wifi profile local";
	final static String TRACE_SHOW_PROFILE_REMOTE    = "wifi profile remote";
	final static String TRACE_SHOW_WIFI_INFO         = "wifi info";
	final static String TRACE_TOOLTIP                = "";
	
	/**
	 * The debug category carries the starting level text taken from level, which is NOTICE at this
	 * point because static fields initialise in order.
	 */
	final static Category category                 = new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP,level.toString());

	final static Category category_associated       = new Category(TRACE_NAME,"show", TRACE_SHOW_ASSOCIATED, 
		"show current associated ap information","","");

	final static Category category_ssid      = new Category(TRACE_NAME,"show",TRACE_SHOW_SSID,
		"show current associated ssid","","");

	final static Category category_scanlist         = new Category(TRACE_NAME,"show",TRACE_SHOW_SCANLIST,
		"show available wifi list","","");
	

	final static Category category_signin            = new Category(TRACE_NAME,"show",TRACE_SHOW_SIGNIN,
		"show wifi sign in window on ssid list","","");
	
	final static Category category_profile_local     = new Category(TRACE_NAME,"show",TRACE_SHOW_PROFILE_LOCAL,
		"show wifi profile from local","","");
	
	final static Category category_profile_remote    = new Category(TRACE_NAME,"show",TRACE_SHOW_PROFILE_REMOTE,
		"show wifi profile from remote","","");
	
	final static Category category_state             = new Category(TRACE_NAME,"show",TRACE_SHOW_WIFI_INFO,
		"show wifi info","","");	
	
	//handle dynamic trace level change
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
    	// Called when the level of the debug category changes; later checkLevel calls compare
    	// against the new value.
    	public void setLevel(Level newLevel) {
    		level = newLevel;
    	}
    	public String userRequest(String cmd) {
    		// The debug category takes no user text, so requests yield null.
    		return null;
    	}
    };
    
    /**
     * Tab-separated header whose columns match those that appendLine writes for each entry.
     */
    static String titleLine = "Current\tBSSID\t\t\tFrequency\tSignal\tSecurity Mode\t\tSSID\n";
    /**
     * Shared by the associated and scanlist commands: each replaces it with a fresh buffer seeded
     * with titleLine before appendLine adds rows, and appendLine needs it to be non-null.
     */
    static StringBuffer returnBuffer = null;
    static TraceCmdListenerIF listener_associated = new TraceCmdListenerIF() {
        
    	public void setLevel(Level newLevel) {    		
    	}
    	
    	public String userRequest(String cmd) {
    		
    		// Yields null when the current-associated property is absent; otherwise it returns a
    		// header plus one row, or a plain message when no SSID info comes back.
    		if (Property.propertyExists("device.settings.wlan.currentassociated")) {
    			
    			WlanSsidInfo info = WlanUtil.getConnectedSsidInfo();   	
    			
    			returnBuffer = new StringBuffer(titleLine);
    			if (info != null) {
    				appendLine(info);
	    			return returnBuffer.toString();
    			}else {
    				return "WiFi is not associated to any network.";
    			}
    		}
    		
    		return null;
    	}
    };
    
    static TraceCmdListenerIF listener_ssid = new TraceCmdListenerIF() {
        
    	public void setLevel(Level newLevel) {    		
    	}
    	
    	public String userRequest(String cmd) {
    		
    		if (Property.propertyExists("device.settings.wlan.currentssid")) {
    			
    			StringProperty  sp = (StringProperty)Property.getProperty("device.settings.wlan.currentssid");
    	       
    			// Replies with the property's own text form; the reply is null when the property
    			// does not exist.
    			return sp.toString();
    		}
    		
    		return null;
    	}
    };
    
       
    static TraceCmdListenerIF listener_scanlist = new TraceCmdListenerIF() {
    	
    	public void setLevel(Level newLevel) {    		
    	}
    	    	
    	public String userRequest(String cmd) {
    		
    		if (Property.propertyExists("device.settings.wlan.scanresults")) {
    			StringProperty  sp = (StringProperty)Property.getProperty("device.settings.wlan.scanresults");
                String str = sp.toString();
    		
                // Empty or blank scan results give a message instead of an empty table.
                if (str == null || str.trim().length() == 0) {
                	return "Can not get WiFi scan list.";
                }
                
    			// A null list means the scan text could not be parsed.
    			ArrayList ssidList = WlanSsidInfo.parse(str);	
    			
    			if (ssidList == null) {
    				return "Parse error in scan results.";
    			}
    			
    			returnBuffer = new StringBuffer(titleLine);
    			// An empty argument lists every entry; otherwise an entry is kept when the
    			// argument is a substring of its SSID, BSSID, frequency or capabilities, so "24"
    			// keeps an entry with frequency "2412" and also one whose SSID contains "24".
    			cmd = cmd.trim();
    			for (int i=0; i<ssidList.size(); i++){
    				WlanSsidInfo wi = (WlanSsidInfo)ssidList.get(i);
    				//filter by SSID, BSSID, frequency or capabilities
    				if (cmd.length() == 0 || (cmd.length() > 0 && isMatch(wi, cmd))) {
    					appendLine(wi);
    				}
    	        }
    			
    			return returnBuffer.toString();
    		}
    		// Reached only when the scan results property does not exist.
    		return "Internal error ocurred during start wifi scan.";
    	}
    };
 
    
    static TraceCmdListenerIF listener_signin = new TraceCmdListenerIF() {
        
    	public void setLevel(Level newLevel) {    		
    	}
    	
    	public String userRequest(String cmd) {
    	    
    		// The trimmed argument is taken as the SSID to sign in to.
    		if (cmd == null || cmd.trim().length() <= 0) {
    			return "Usage: show wifi signin <ssid>";
    		}
    		  		
    		int ret = WlanProvider.authenticate(cmd.trim());
    		// Any value of 0 or more means success, -2 means the SSID scan list window is not
    		// open, and every other negative value is reported as failure.
    		if (ret >= 0) {
    			return "Completed";
    		}else if (ret == -2) {
    			return "SSID Scan list window not opened";
    		}else {
    			return "Failed";
    		}
    	}
    };   
   
    static TraceCmdListenerIF listener_profile_local = new TraceCmdListenerIF() {
        
    	public void setLevel(Level newLevel) {    		
    	}
    	
    	public String userRequest(String cmd) {
    		
    		int index = -1;
    		// Blank input shows the usage text; a non-numeric argument such as "a" gives "Invalid
    		// index!" from the parse catch.
    		if (cmd == null || cmd.trim().length() <= 0) {    			
    		    return "Usage: show wifi profile local <index>";    
    		}else {    			
    			try {
    				index =Integer.parseInt(cmd.trim());
    			}catch (Throwable e) {
    				return "Invalid index!";
    			}
    		}
    		
    		// Valid indexes run from 0 to MAX_WLAN_PROFILE - 1, which admits only 0 while
    		// MAX_WLAN_PROFILE is 1.
    		if (index < 0 || index >= PackageConstants.MAX_WLAN_PROFILE) {
				return "Invalid index!";
			}
    		WlanProfile wlanProfile = new WlanProfile();
    		 		
    		// The native call fills the fresh profile in place and returns 0 on success; any other
    		// code is reported without detail.
    		int res = jniNativeWlan.wlanGetLocalProfile(index, wlanProfile);
            if (0 != res) {
                return "Can not get specific wlan profile!";
            }
            
            return wlanProfile.toString();	
    	}
    };
    
   static TraceCmdListenerIF listener_profile_remote = new TraceCmdListenerIF() {
        
    	public void setLevel(Level newLevel) {    		
    	}
    	
    	public String userRequest(String cmd) {
    		
    		int index =-1;
    		if (cmd == null || cmd.trim().length() <=0) {
    		    return "Usage: show wifi profile remote <index>";
    		}else {
    			try {
    				index =Integer.parseInt(cmd.trim());
    			}catch (Throwable e) {
    				return "Invalid index!";
    			}
    		}
    		
    		// Same range check as the local command; with MAX_WLAN_PROFILE at 1, only 0 passes,
    		// which is also the slot the native read below requests.
    		if (index < 0 || index >= PackageConstants.MAX_WLAN_PROFILE) {
				return "Invalid index!";
			}
    		
    		RemoteWlanProfile rmface = new RemoteWlanProfile();
    	    
    	   
    	    int res = jniNativeWlan.wlanGetRemoteProfile(0, rmface);
    		if (0 != res) {
                return "Can not get specific wlan profile!";
            }
    	
            // RemoteWlanProfile.toString masks keys and passwords in this reply.
            return rmface.toString();
    		
    	}
    };
    
    
    static TraceCmdListenerIF listener_state = new TraceCmdListenerIF() {
        
    	public void setLevel(Level newLevel) {    		
    	}
    	
    	public String userRequest(String cmd) {
    		
    		return getWiFiInfo();
    		
    	}
    	
    };
     
    static {
    	// Without WLAN support nothing is registered, so none of these commands are available on
    	// the device.
    	if (DeviceNetworkCapabilities.supportsWlan()) {
	    	traceManager.registerCategory(category, listener);
			traceManager.registerCmd(category_associated, listener_associated);
			traceManager.registerCmd(category_ssid, listener_ssid);
			traceManager.registerCmd(category_scanlist, listener_scanlist);
			traceManager.registerCmd(category_signin, listener_signin);
			traceManager.registerCmd(category_profile_local, listener_profile_local);
			traceManager.registerCmd(category_profile_remote, listener_profile_remote);
			traceManager.registerCmd(category_state, listener_state);
    	}
    }	
  
    private TraceDefaults() {
    	
    }    
    
    /**
     * Writes one row: connected flag, BSSID, frequency, signal level, note and SSID, ending with a
     * newline. Entries whose security mode is 3 get one tab after the note and all others get
     * three, so the padding before the SSID column differs by mode.
     */
    private static void appendLine(WlanSsidInfo wi) {
    	
    	returnBuffer.append(wi.isConnected() ? "Yes\t" : "No\t");    	
		returnBuffer.append(wi.getBssid() + "\t");
		returnBuffer.append(wi.getFrequency() + "\t\t");
		returnBuffer.append(wi.getLevel()+"\t");
		
		if (wi.getSecurityMode() == 3) {
			returnBuffer.append(wi.getNote()+"\t");
		}else {
			returnBuffer.append(wi.getNote()+"\t\t\t");
		}
		returnBuffer.append(wi.getSSID()+"\n");	
 }
    
 /**
  * Case-sensitive substring test; a match on any one of the four fields is enough.
  */
 static boolean isMatch(WlanSsidInfo ssidInfo, String str) {
    	
    	return (ssidInfo.getSSID().indexOf(str) >= 0 
    			|| ssidInfo.getBssid().indexOf(str) >= 0 
    			|| ssidInfo.getFrequency().indexOf(str) >= 0 
    			|| ssidInfo.getCapabilities().indexOf(str) >= 0);
    }
 
    /**
     * Builds a sectioned report in its own local buffer, not the shared returnBuffer. The sections
     * cover server configuration, phone settings, current state, the local and remote profiles at
     * WLAN_DEFAULT_INDEX, and interface and port status. Each label is padded to
     * WLAN_DEBUG_MAX_LABEL_LENGTH so the values line up.
     */
    public static String getWiFiInfo() {
    	
    	if (!DeviceNetworkCapabilities.supportsWlan()) {
            return "phone does not support wlan";
        } 
    	
    	StringBuffer returnBuffer = new StringBuffer();
    	returnBuffer.append("[Wi-Fi configuration from Server]" + "\n");
    	returnBuffer.append(StringUtil.formatStringByLengthSpaces("Wi-Fi enable:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + WlanUtil.isWiFiEnabled() + "\n" );//Wi-Fi activate
    	returnBuffer.append(StringUtil.formatStringByLengthSpaces("WLAN Profile 1 Prompt Mode:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + WlanUtil.isPromptMode() + "\n"); //WLAN Profile 1 prompt mode
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("WLAN Authentication Attempts:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + WlanUtil.getWlanAuthAttempts() + "\n");	//WLAN Authentication Attempts	
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("Web Admin:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + WlanUtil.isWebAdminEnabled() + "\n");//Web Admin
        // The admin password and SCEP server are shown only as configured or un-configured, never
        // as their values; a non-empty string counts as configured.
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("Admin Password:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + (WlanUtil.getAdminPassword().length() > 0 ? "configured" : "un-configured") + "\n");//Admin Password
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("WLAN SCEP Server:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + (WlanUtil.getWlanSCEPServer().length() > 0 ? "configured" : "un-configured") +"\n");
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("WLAN Root CA Fingerprint (SHA256 or SHA1):", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + WlanUtil.getWlanSCEPCertFingerPrint()+ "\n");
        	
        returnBuffer.append("\n[Wi-Fi configuration from phone]" + "\n");
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("Wireless on/off:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + WlanUtil.isWiFiOn() + "\n");//Wireless on/off
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("Wi-Fi sign in access:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH) + WlanUtil.isWlanSigninAccessEnabled()+"\n");//Wi-Fi sign in access
 
        returnBuffer.append("\n[Current Wi-Fi info]"+"\n");        
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("SSID:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+WlanUtil.getCurrentSSID() +"\n");
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("Security Mode:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+WlanSecConfigProperty.getConfiguredValue(WlanUtil.getSecurityMode(), false) +"\n");
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("Frequency:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+WlanBandConfigProperty.getDisplayValue(WlanUtil.getBandMode(), false) +"\n");    
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("WiFi State:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+WlanConnectState.getStateString(WlanUtil.getWlanState()) +"\n");
        returnBuffer.append(StringUtil.formatStringByLengthSpaces("WiFi failure:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+WlanConnectState.getFailResonString(WlanUtil.getWlanFailReason()) +"\n");
        
        returnBuffer.append("\n[Wi-Fi local profile]"+"\n");
        WlanProfile profile = new WlanProfile();
        // A failed native read adds a message line, and the report continues with the next
        // section.
        int res = jniNativeWlan.wlanGetLocalProfile(PackageConstants.WLAN_DEFAULT_INDEX, profile);
        if (0 != res) {
          returnBuffer.append("Can not get wlan local profile!\n");
        } else {
          returnBuffer.append(profile.toString()+"\n");
        }
        
        returnBuffer.append("\n[Wi-Fi remote profile]"+"\n");
        RemoteWlanProfile rmface = new RemoteWlanProfile();
        int tp_res = jniNativeWlan.wlanGetRemoteProfile(PackageConstants.WLAN_DEFAULT_INDEX, rmface);
        if (0 != tp_res) {
          returnBuffer.append("Can not get remote wlan profile!\n");
        } else {
          returnBuffer.append(rmface.toString()+"\n");
        }
        
        returnBuffer.append("\n[Wi-Fi help info]"+"\n");
        // Lines in the help section appear only for properties that exist.
        if ((Property.propertyExists("device.settings.network.activeinterface"))) {                                
            IntegerProperty active = (IntegerProperty)Property.getProperty("device.settings.network.activeinterface");
            // Value 0 prints as Wired and any other value as WiFi; the raw value appears in
            // parentheses either way, for example "WiFi (1)".
            if (active.getValue() == PackageConstants.ACTIVE_INTERFACE_ETHERNET) {
               returnBuffer.append(StringUtil.formatStringByLengthSpaces("Active interface:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+"Wired ("+active.getValue()+")" + "\n");
            }else {        	   
               returnBuffer.append(StringUtil.formatStringByLengthSpaces("Active interface:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+"WiFi ("+active.getValue()+")" + "\n");
            }
        }
        
        if ((Property.propertyExists("device.settings.network.swportstatus"))) {                                
            PortConfigProperty portCFGProp =(PortConfigProperty)Property.getProperty("device.settings.network.swportstatus");
            // With no link, the raw port value is shown; otherwise the property's toString(false)
            // text is used.
            if (portCFGProp.isNoLink()) {
               returnBuffer.append(StringUtil.formatStringByLengthSpaces("Network port status:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+"No-Link ("+ portCFGProp.getValue() +")"+ "\n");
            }else{        	   
               returnBuffer.append(StringUtil.formatStringByLengthSpaces("Network port status:", PackageConstants.WLAN_DEBUG_MAX_LABEL_LENGTH)+portCFGProp.toString(false)+ "\n");
            }
        }
        
       return returnBuffer.toString();    	
    }
    
    
    /**
     * Returns true for every method name; the argument is not read.
     */
    static boolean decide(String methodName) {
        return true;
    }
    
    /**
     * True when targetLevel.isGreaterOrEqual reports it at or above the current level, which the
     * category listener sets.
     */
    public static boolean checkLevel(Level targetLevel) {
    	return targetLevel.isGreaterOrEqual(level);
    }
    
    /**
     * Forwards only when DEBUG passes checkLevel and the trace service was found; otherwise the
     * message is dropped silently.
     */
    public static void debug(String category, String methodName, String msg) {
    	if (TraceDefaults.checkLevel(Level.DEBUG)) {
    		if ( traceInterface != null) {
    			traceInterface.debug(category, methodName, msg);
    		}
    	}
    }
      
    /**
     * Same gating as debug, with NOTICE as the level.
     */
    public static void notice(String category, String methodName, String msg) {
    	if (TraceDefaults.checkLevel(Level.NOTICE)) {
    		if ( traceInterface != null) {
    			traceInterface.notice(category, methodName, msg);
    		}
    	}
    }
    
    /**
     * Same gating as debug, with WARN as the level.
     */
    public static void warn(String category, String methodName, String msg) {
    	if (TraceDefaults.checkLevel(Level.WARN)) {
    		if ( traceInterface != null) {
    			traceInterface.warn(category, methodName, msg);
    		}
    	}
    }   
    
    /**
     * Does nothing when either the throwable or the trace service is null; this call is not gated
     * by level.
     */
    public static void printStackTrace(Throwable t) {   
    	if ((t != null) && (traceInterface != null)) {
        	traceInterface.printStackTrace(t);
        }    	 
    }

}
