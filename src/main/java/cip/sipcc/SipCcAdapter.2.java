package cip.sipcc;
import cip.app.INotifier;
import cip.app.Notification;
import cip.callagent.CallAgentListProperty;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControlBridge;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.setg.IPAddressingModeProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;

import java.io.File;

/**
 * Adapter module for the SIPCC call control. Listens for configuration and timer
 * events, downloads the dial plan and ADR files and builds the call agent list
 * of call managers, SRST and TFTP servers.
 */
public class SipCcAdapter extends Module 
implements IPropertyListener, ITimerListener, ManagementListenerIF, 
		   Device2ServerTransportIF, AlarmerIF
{
	
	private PropertyManagerServices propertyManager;  // pointer to propertyManager
	private InterfaceProxy propertyListener;

	private CallAgentListProperty callAgentListProperty = new CallAgentListProperty();
	private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
	private ObservedCallList callList = new ObservedCallList();
	private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);

	private Notification restartThrobber;           // the waiting icon on the phone
	private ITimerListener.Proxy timerProxy;
	private Timer retryTimer;				        // retries config download when unprovisioned
	private Timer cfgRetryTimer;			        // retries configuration sync
	private Timer endAllCallsTimer;		            // used for endCallAll
	private Timer stateMismatchTimer = Timer.NULL_TIMER;
	private Timer ewPowerDownTimer = Timer.NULL_TIMER;      // power save
	private boolean ewRequestPending = false; 			    // power save
	private boolean ewResponsePending = false; 			    // power save
	private IResetListener.Proxy resetProxy;
	private int dpDownloaded = 0;                   // DialPlan download state
	private String lclDpFileName;
	private ITftpListener.Proxy tftpListener;
	private volatile int adrDownloaded = 0;			// ADR download state
	private String lclAdrFileName;
	private ITftpListener.Proxy adrtftpListener;
	private static SubscriptionHandler subscriptionHandler;
    private ICallControlBridge.Proxy sipccBridgeProxy;
	
	
	static{
		subscriptionHandler = new SubscriptionHandler();
	}
	
	
	/**
	 * Called when the module is unloaded.
	 * Listeners are removed, timers are cancelled and interfaces unregistered.
	 */
	protected void onUnload()
	{
		info("Unloading sip adapter module");
		
		try
        {
		// Listener removal sits in one try block: the first exception skips every removeListener
		// call after it, and only its message is logged before unloading goes on.
		Alarmer.setAlarmTracer(null);

        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.config.callmanager.changed");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.config.localization.userlocale");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.config.localization.networklocale");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.network.ipstacksstate");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.network.activeipaddress");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.network.activeipv6address");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
        propertyManager.removeListener((IPropertyListener) propertyListener,ForwardProperty.createPropertyName(1));
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.local.mwistatus");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.config.sipprofile.local.mwicount");
        propertyManager.removeListener((IPropertyListener) propertyListener, "device.status.lastresetcause2");
        propertyManager.removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        propertyManager.removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.startmediaport");
        propertyManager.removeListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.stopmediaport");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.settings.mediamanager.capabilities");
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.callagent.callcount");

       // This listener is removed only when the property exists, because not every device defines
       // the video-through-computer property.
       if( propertyManager.propertyExists("device.preferences.video.videothroughcomputer")){
    	   propertyManager.removeListener((IPropertyListener) propertyListener, "device.preferences.video.videothroughcomputer");
		}
        propertyManager.removeListener((IPropertyListener) propertyListener,"device.dcx.inupgrade");
		
        }
        catch( Exception e)
        {
            notice(e.getMessage());
        }

        ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).unsubscribe(resetProxy);
		// The reset subscription is dropped before its proxy is removed from the queue manager, so
		// no reset event is queued for a proxy that is already gone.
		getQueueManager().removeProxy(resetProxy);
		getQueueManager().removeProxy(timerProxy);
		retryTimer.cancel();
		cfgRetryTimer.cancel();
		
		// The native call control service is destroyed before the call list and feature key
		// handler are cleaned up, so the native side sends no events into objects being torn down.
		NativeCcServiceJni.CCAPIServicedestroy();
		subscriptionHandler.Unregister();
		callList.cleanup();

		skHandler.cleanup();
		Dialer.getInstance().dispose();

		// super.onUnload() runs last, after every adapter-owned resource has been released.
		super.onUnload();
	}

    public ICallControlBridge.Proxy getCCBridgeProxy(){
        return sipccBridgeProxy;
    }
	
	/**
	 * Concrete implementation of the ITimerListener interface method. Dispatches
	 * the expired timer to the management handler.
	 *
	 * @param t
	 * The handle of the timer that has expired
	 */
	public void timerFired(Timer t)
	{
		// Timers are matched by identity, so each branch fires only for the exact Timer instance
		// held in its field. stateMismatchTimer and ewPowerDownTimer start as Timer.NULL_TIMER and
		// match only that shared instance until they are replaced.
		if (t == retryTimer) {
			warn("unprovisioned: Trying to get config again..");
			mgmtHandler.retryCfgUnprovisioned();
		}
		else if (t == cfgRetryTimer) {
			notice("cfgRetryTimer: will try to sync up the configuration..");
			mgmtHandler.handleCfgRetryTimer();
		}
		else if (t == endAllCallsTimer) {
			mgmtHandler.handleEndAllCallsTimer();
		}
		else if (t == ewPowerDownTimer) {
			notice("ewPowerDownTimer: ewResponsePending = " + ewResponsePending);
			// The power-down request is cleared whenever the timer expires. Recovery runs only
			// when a response was still pending, and the flag is reset afterwards so recovery does
			// not repeat.
			ewRequestPending = false;
			if(ewResponsePending)
			{
                mgmtHandler.powerSaveRecover();
                ewResponsePending = false;
			}	
		}
		else if (t == stateMismatchTimer) {
		    mgmtHandler.handleStateMismatchTimer();
		}
	} // timerFired


	/**
	 * Stub implementation of ITimerListener method (not used by adapter)
	 *
	 * @param t
	 * Timer for which cancellation is notified
	 */
	public void timerCanceled(Timer t)
	{
		// not implemented here
	} // timerCanceled


    /**
     * Downloads the dial plan file named by the dial template property.
     * If no dial template is configured, the current dial plan is cleared.
     */
	public void downloadDPFile()
	{
		ITftp t = getTftpInterface();
		// The download state is set to 2 before the template is checked, so it is 2 even when no
		// template is configured and no request is sent.
		dpDownloaded = 2;

		// check to see if dial template is specified
		StringProperty templateProp = (StringProperty)propertyManager.getProperty("device.settings.config.sipprofile.dialtemplate");
		String dpFileName = templateProp.getValue();
		// An empty template name means no dial plan: the current version is reported as the string
		// "null" and the stored dial plan file is deleted.
		if ( dpFileName.equals("")) {
			info("downloadDPFile: dialplan file name not specified");
			mgmtHandler.setCurrDpVer("null");
			FileUtil.deleteFile("sip-dialplan.xml");
			return;
		}

		// The scratch file name is created once and reused, so every later dial plan download
		// writes to the same local file.
		if (lclDpFileName == null) {
		    lclDpFileName = FileUtil.createScratchFileName("DP");
		}

		info("downloadDPFile(): askdfile=" + dpFileName + " destfile=" + lclDpFileName);

		// The result comes back asynchronously through tftpListener; this method does not wait for
		// it.
		t.tftpRequest(dpFileName, lclDpFileName, tftpListener, false);
	}
	
	public void downloadADRFile()
	{
		// Devices without the RT-like softkey template never download the ADR file, and
		// adrDownloaded stays unchanged for them.
		if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
		{
			notice("downloadADRFile(): bluetooth not supported.");
			return;
		} 
		ITftp t = getTftpInterface();
		adrDownloaded = 2;

		// remove the old ADR file before downloading the new one
		deleteAdrFile();
		
		if(lclAdrFileName == null)
		    lclAdrFileName = FileUtil.createScratchFileName("ADR");

		String adrFileName = "AppDialRules.xml";
		info("downloadADRFile(): askdfile="+adrFileName+" destfile="+lclAdrFileName);
		// The reply arrives through adrtftpListener, a different listener from the dial plan one,
		// so the two downloads can be told apart.
		t.tftpRequest(adrFileName,lclAdrFileName,adrtftpListener,false,0);
	}

	private ITftp getTftpInterface()
	{
		ITftp t = (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);
		return t;
	}

	private boolean deleteAdrFile()
	{
		String path = FileSystem.getActualPath("AppDialRules.xml");
		File file = new File(path);
		boolean retVal = false;
		
		// Returns false when the file is missing or cannot be deleted, and true only after a real
		// deletion.
		if(file != null && file.exists()){
			retVal = file.delete();
		}
		
		return retVal;
	}


	private boolean needsCcmList() 
	{
		// Lines are numbered from 1 up to and including the maximum line count. One line with
		// proxy "USECALLMANAGER" is enough to need the call manager list.
		for (int i = 1; i <= DeviceLines.getMaxLineCount(); ++i) {
			String proxy = SipLineProperty.getInstance(i).proxy;
			if (proxy != null && proxy.equals("USECALLMANAGER"))
				return true;
		}
		return false;
	}

	// Returns false if the given host name doesn't resolve to an IPv4 address.
	private boolean dnsLookup(String mgrHost)
	{
		boolean result = true;
		if (NetUtil.getIPv4HostByName(mgrHost, true).equals("0.0.0.0")) {
			result = false;
		}
		return result;
	} //dnsLookup

	
    private void addCcmsToCAgentList() {
    		
    StringProperty cmNameProp;		// call manager IPv4 hostname or IPv4 address
    StringProperty cmNameProp_v6;	// call manager IPv6 hostname or IPv6 address
    StringProperty cmAddrProp; 		// call manager IPv4 address
    StringProperty cmAddrProp_v6; 	// call manager IPv6 address
    IntegerProperty cmPortProp; 	// call manager port
    IntegerProperty cmSecurePortProp; // call manager secure port
    String cmName; 
    String cmName_v6;
    String cmAddr;
    String cmAddr_v6;
    int cmPort;
    int cmSecurePort;
    boolean valid;
    int securityMode; 
    int ctlMode;
    int securityLevel;
    int port;
    String cmAddrValue;
    String cmAddr_v6Value;
    IPAddressingModeProperty ipProp;
    
    securityMode = ((SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2")).getSecurityMode();
    ipProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
    
    if (TraceDefaults.checkLevel(Level.INFO) ) 
		TraceDefaults.tr.info(this.getClass().getName(), " ", "addCcmsToCAgentList");
    
	/* add the CCMS (3 maximum) to the call agent list */
	for (int j = 0; j < 3; ++j) {
		String prefix;

		prefix = "device.settings.config.callmanager.callmanager" + (j+1);
		// property names of this call manager
		String ccmName = prefix + ".name";
		String ccmName_v6 = prefix + ".nameipv6";
		String ccmAddr = prefix + ".address";
		String ccmAddr_v6 = prefix + ".addressipv6";
		String sipPort = prefix + ".sipport";
		String sipSecurePort = prefix + ".securesipport";
		cmNameProp = (StringProperty)SystemManager.getPropertyManager().getProperty(ccmName);
		cmNameProp_v6 = (StringProperty)SystemManager.getPropertyManager().getProperty(ccmName_v6);
		cmAddrProp = (StringProperty)SystemManager.getPropertyManager().getProperty(ccmAddr);
		cmAddrProp_v6 = (StringProperty)SystemManager.getPropertyManager().getProperty(ccmAddr_v6);
		cmPortProp   = (IntegerProperty)SystemManager.getPropertyManager().getProperty(sipPort);
		cmSecurePortProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty(sipSecurePort);
		
		// The values are read before the null checks below, so a missing port property throws here
		// and the later null test never protects against it.
		cmName = cmNameProp.getValue();
		cmName_v6 = cmNameProp_v6.getValue();
		cmAddr = cmAddrProp.getValue();
		cmAddr_v6 = cmAddrProp_v6.getValue();
		cmPort = cmPortProp.getValue();
		cmSecurePort = cmSecurePortProp.getValue();
		
		notice("[addCcmsToCAgentList] [" + j + "] " +
				"ipmode: " + ipProp.toString(false) +
				", cmIPv4Name:\"" + cmName + "\"" +
				", cmIPv6Name:\"" + cmName_v6 + "\"" +
				", cmIPv4@: " + cmAddr +
				", cmIPv6@: " + cmAddr_v6 +
				", cmPort: " + cmPort +
				", cmSecurePort: " + cmSecurePort);
		
		// A slot is skipped only when both the IPv4 and the IPv6 names are empty. A slot with just
		// an address and no name is skipped too.
		if (cmName.length() == 0 && cmName_v6.length() == 0 || cmPortProp == null || cmSecurePortProp == null)	{
				debug("[addCcmsToCAgentList] continue for next item ");
				continue;
		}

	    valid = false;

        ISecurity sm = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        ctlMode = sm.lookupCTL(2);
		    
		// Check to make sure we match a valid mode. If not, we will say not valid.
		    	
	    if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(getClass().getName(), " ", "addCcmToCAgentList(): ctlMode=" + ctlMode +
			    " secMode=" + securityMode);

	    // The security mode and the CTL lookup result together set the port and level. Secure port
	    // with level 1 or 2 is used only when the CTL lookup returns 3. A result of 2 falls back
	    // to the plain port at level 0. Any other result gives an invalid entry with level 3,
	    // except in mode 1, where the entry keeps level 0 and the flag stays false.
	    switch (securityMode) {
		    case 1: 
		    	// non secure mode
				if ((ctlMode == 3) || (ctlMode == 2))
				{
					valid = true;
				}
		    	port = cmPort;
		    	securityLevel = 0;
		    	break;
		    case 2:
		    	if (ctlMode == 3)
				{
		    		valid = true;
		    		port = cmSecurePort;
		    		securityLevel = 1;
				}
				else if (ctlMode == 2)
				{
					valid = true;
					port = cmPort;
					securityLevel = 0;
				}
				else
				{
		    		valid = false;
		    		port = cmPort;
		    		securityLevel = 3;
				}
		    	break;
		    case 3:
		    	if (ctlMode == 3)
				{
					valid = true;
		    		port = cmSecurePort;
					securityLevel = 2;
				}
				else if (ctlMode == 2)
				{
					valid = true;
					port = cmPort;
					securityLevel = 0;
				}
				else
				{
		    		valid = false;
		    		port = cmPort;
		    		securityLevel = 3;
				}
		    	break;
		    default:
		    	valid = false;
		    	port = cmPort;
		    	securityLevel = 3;
		    	break;
	    	}
	   
		cmAddrValue = cmAddrProp.getValue();
		cmAddr_v6Value = cmAddrProp_v6.getValue();
		notice("cm.namev4=\"" + cmName + "\"" +
				",cm.namev6=\"" + cmName_v6 + "\"" +
				",cm.ipv4=" + cmAddrValue +
				",cm.ipv6=" + cmAddr_v6Value +
				",port=" + port +
				",is.valid=" + valid +
				",security-level=" + securityLevel);
		
		// Type 0 marks a call manager entry. The empty string fills a field this adapter never
		// sets.
		callAgentListProperty.addListItem(cmName, cmName_v6,
		                              		cmAddrValue, 
		                              		cmAddr_v6Value,
		                              		"", port, 0, 
		                              		securityLevel,
		                              		valid);
	
	} /* for */
    }
    
    
	private void addTftpAddressesToCAgentList()
	{
		addTftpToCAgentList(
				"device.settings.network.tftpaddress1",
				"device.settings.network.ipv6tftpaddress1",
				
				"device.settings.wlan.network.tftpaddress1",
				"device.settings.wlan.network.ipv6tftpaddress1"
				);
	    addTftpToCAgentList(
				"device.settings.network.tftpaddress2",
				"device.settings.network.ipv6tftpaddress2",
				
				"device.settings.wlan.network.tftpaddress2",
				"device.settings.wlan.network.ipv6tftpaddress2"
				);
	}


    private void addTftpToCAgentList(String tftpAddrV4, String tftpAddrV6, String tftpAddrV4W, String tftpAddrV6W) {
    
    final int SIP_NON_SECURE_PORT = 5060;
    final int SIP_SECURE_PORT = 5061;
    StringProperty tftpProp;
    StringProperty tftpProp_v6;
    String tftp, tftp_v6;
    boolean valid;
    int port;
    int securityMode;
    int ctlMode;
    int securityLevel;
    IPAddressingModeProperty ipProp;
    IntegerProperty wlantateProp = null;
    StringProperty wlantftpProp;
    StringProperty wlantftpProp_v6;

    if (DeviceNetworkCapabilities.supportsWlan())
    	wlantateProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
		
    // The WLAN TFTP properties are used only when the WLAN state is 9. Otherwise the wired
    // properties are used, even on devices that support WLAN.
    if (DeviceNetworkCapabilities.supportsWlan() && (wlantateProp.getValue() == 9))
    {
	    wlantftpProp = (StringProperty)SystemManager.getPropertyManager().getProperty(tftpAddrV4W);
		wlantftpProp_v6 = (StringProperty)SystemManager.getPropertyManager().getProperty(tftpAddrV6W);
		tftpProp = wlantftpProp;
	    tftpProp_v6 = wlantftpProp_v6;
    }
    else
    {
      tftpProp = (StringProperty)SystemManager.getPropertyManager().getProperty(tftpAddrV4);
	  tftpProp_v6 = (StringProperty)SystemManager.getPropertyManager().getProperty(tftpAddrV6);
    }
    
    SecurityModeProperty securityModeProp = (SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
   
    tftp = tftpProp.getValue();
    tftp_v6 = tftpProp_v6.getValue();
    ipProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
    notice("[addTftpToCAgentList] " +
    		"tftpv4: " + tftp +
    		", tftpv6: " + tftp_v6 + 
    		", secure-mode: " + securityModeProp +
    		", ipmode:" + ipProp.toString(false));

    /* If TFTP is found, and if it is not 0.0.0.0 (IPv4) or not :: (IPv6) and not empty,
     * add to CallAgentList. Else ignore it. 
     */
    if ((!tftp.equals("") && !tftp.equals("0.0.0.0")) || 
    		((!tftp_v6.equals("") && !tftp_v6.equals("::")))){
    	// read the security mode
		securityMode = securityModeProp.getSecurityMode();
		
        ISecurity sm = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        ctlMode = sm.lookupCTL(2);

	    switch (securityMode) {
	    // TFTP entries have no configured port, so fixed SIP ports are used: 5061 when secure,
	    // 5060 otherwise. The mapping mirrors the call manager one, except that mode 1 always uses
	    // level 0.
	    case 1:
		    	// non secure mode, so port is NON secure
			    if ((ctlMode == 3) || (ctlMode == 2))
                {
					valid = true;
			    	port = SIP_NON_SECURE_PORT;
                    securityLevel = 0;
                }
                else
	    {
		    	valid = false;
		    	port = SIP_NON_SECURE_PORT;
                securityLevel = 0;
	    }
		    	break;
	    case 2:
		    	if (ctlMode == 3)
                {
                    valid = true;
			    	port = SIP_SECURE_PORT;
                    securityLevel = 1;
                }
                else if (ctlMode == 2)
                {
                    valid = true;
                    port = SIP_NON_SECURE_PORT;
                    securityLevel = 0;
                }
		    	else
		    	{
					valid = false;
					port = SIP_NON_SECURE_PORT;
					securityLevel = 3;
				}
			    break;
		    case 3:
		    	if (ctlMode == 3)
				{
					valid = true;
			    	port = SIP_SECURE_PORT;
					securityLevel = 2;
				}
				else if (ctlMode == 2)
				{
					valid = true;
					port = SIP_NON_SECURE_PORT;
					securityLevel = 0;
				}
		    	else
		    	{
		    		valid = false;		    		
			    	port = SIP_NON_SECURE_PORT;	
				securityLevel = 3;
		    	}
		    	break;
		    default:
		    	valid = false;		    		
		    	port = SIP_NON_SECURE_PORT;	
		    	securityLevel = 3;
		    	break;
	    	}
		    
		    notice("[addTftpToCAgentList] cm.name=" + tftp + 
		    		",cm.ip=" + tftp +
		    		",cm.ipv6=" + tftp_v6 +
		    		",port=" + port + 
		    		 ",isValid=" + valid +
		    		 ",security-level:" + securityLevel);
		    
	    // Type 1 marks a TFTP entry. The addresses also fill the name fields.
	    callAgentListProperty.addListItem(tftp,
	    		                              tftp_v6,
				                              tftp, tftp_v6,
				                              "", port, 1,
				                              securityLevel, valid);
    }
    }
    
	private void addSrstToCAgentList()
	{
		int port = 0;
		StringProperty srstIPv4Prop;
		IntegerProperty srstPortProp;
		StringProperty srstIPv6Prop;
		String cmIpv4 = null;
		String cmIpv6 = null;		
		String cmIp = null;
		String cmIpv6Prop = null;
		boolean valid = false; 
		int securityMode;
		int ctlMode;
		int securityLevel;
		boolean isSrstSecure = false;

        SecurityModeProperty securityModeProp = (SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
        securityMode = securityModeProp.getSecurityMode();

        // Add secure property to CAList SRST CCM address entries
        if ( SystemManager.getPropertyManager().propertyExists( "device.settings.srst.cert" ) )
        {
            SrstCertificateProperty srstCertProp = (SrstCertificateProperty)SystemManager.getPropertyManager().getProperty( "device.settings.srst.cert" );
            if ( srstCertProp != null )
            {
                isSrstSecure = srstCertProp.isSecure();
            }
        }
        
        info("addSrstToCAgentList: " + "isSrstSecure=" + isSrstSecure);
	    
		/* Add SRST address and port to the list */
		for (int i = 0;  i < 1; i++) 
		{
			srstIPv4Prop = (StringProperty)propertyManager.getProperty("device.settings.config.srstinfo.ipaddress" + (i+1));
			srstIPv6Prop = (StringProperty)propertyManager.getProperty("device.settings.config.srstinfo.ipv6address" + (i+1));
			srstPortProp = (IntegerProperty)propertyManager.getProperty("device.settings.config.srstinfo.port" + (i+1));
		 
            cmIpv4 = srstIPv4Prop.getValue();
            cmIpv6Prop = srstIPv6Prop.getValue();
            cmIp = cmIpv4;
            cmIpv6 = cmIpv6Prop;
            port = srstPortProp.getValue();

            if ((cmIpv4.length() == 0 && cmIpv6.length() == 0)){
                continue;
            }

            ISecurity sm = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
            // SRST entries look up the CTL with 3, where call managers and TFTP use 2.
            ctlMode = sm.lookupCTL(3);

			debug("addSrstToCAgentList(): " +
			      "ctlMode=" + ctlMode +
			      " secMode=" + securityMode
			      );

			// without a usable CTL lookup result the SRST entry is not valid
			if ((ctlMode != 2) && (ctlMode != 3))
			{
				securityLevel = 3;
				valid = false;
			}
			else
			{
				// Validity depends on the IPv4 address resolving, so an IPv6-only SRST entry is
				// never valid.
				valid = dnsLookup(cmIp);
				// A secure SRST on a port other than 5060 takes the security level of the first
				// call manager entry, but level 1 is lowered to 0. Example: a first call manager
				// at level 2 gives SRST level 2, and one at level 1 gives 0. This needs a call
				// manager item at index 0.
				if (isSrstSecure && port != 5060)
				{
					// follow the security level of the first call manager
					securityLevel = callAgentListProperty.getCcmItem(0).getSecurityLevel();
					if (securityLevel == 1)
					{
						securityLevel = 0;
					}
				}
				else
				{
					securityLevel = 0;
				}
			}

		    notice("addSrstToCAgentList: " +
			  "cmIp=" + cmIpv4 +
			  " cmIpv6=" + cmIpv6Prop +
			  " port=" + port +
				"isValid=" + valid + 
				" isSecure=" + isSrstSecure);
		// Type 2 marks an SRST entry.
		callAgentListProperty.addListItem(cmIp,cmIpv6, cmIpv4, cmIpv6Prop, "", port, 2, securityLevel,valid);
	    }
	    
	}
	
	private Notification startThrobber(String text)
	{
		INotifier n = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		Notification note = new Notification(text, 1, 0);
		n.startNotification(note); 
		return(note);
	}

	private void stopThrobber(Notification note)
	{
		INotifier n = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
		n.cancelNotification(note);
	} // stopThrobber

	private boolean checkCtlAndSec()
	{
		SecurityModeProperty secModeProp = (SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
		CtlInfoProperty ctlInfo = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
		if ((secModeProp == null) || (ctlInfo == null)) {
		    return false;
		}
		boolean ctl = ctlInfo.isCtlInstalled();
		boolean itl = ctlInfo.isItlInstalled();
		
	    if (TraceDefaults.checkLevel(Level.DEBUG))
	    	TraceDefaults.tr.debug(this.getClass().getName(), " ", 
	    		"checkCtlAndSec:" +
	    		"ctl installed=" + ctl + " itl installed=" + itl + " secMode=" + secModeProp.getSecurityMode());
		// Proceeds when a CTL or ITL is installed, or when the security mode is 1. Any other mode
		// without either list fails.
		if ((ctl || itl))
		    return true;
		else if (secModeProp.getSecurityMode() == 1)
		    return true;
		else
		    return false;
	}

	/**
	 * Clears and rebuilds the call agent list property with up to 3 call
	 * managers, the SRST entry and 2 TFTP servers. If no valid entry is
	 * found, a DHCP request is issued.
	 */
	void setCallAgentListProp()
	{
		if (EdgeUtilities.isInCUCMMode() && !checkCtlAndSec()) {
		    TraceDefaults.tr.error(this.getClass().getName(), " ", "phone has no ctl and secure mode requested.. reDhcping..");
		    ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
		    return;
		}
		// Any throbber still showing from a restart is stopped before the progress throbber
		// starts, so two are never shown together.
		if (this.restartThrobber != null)
		    stopThrobber(restartThrobber);
		Notification note = startThrobber(PhraseTags.getPhraseText(443));

	    callAgentListProperty.clear();
	
	    addCcmsToCAgentList();
	    
	    // With no valid call manager, the message switches to the one for falling back to TFTP.
	    if (callAgentListProperty.getValidListSize() == 0) {
	        stopThrobber(note);
	        note = startThrobber(PhraseTags.getPhraseText(670));
			TraceDefaults.tr.info(this.getClass().getName(), " ", "No valid CAgent entry, use TFTP");
		}
			
		// SRST is added only when a valid call manager exists, because the secure SRST case reads
		// its level from the first call manager item.
		if (callAgentListProperty.getValidListSize() > 0) {
		    addSrstToCAgentList();
		}

		notice("ADDING TFTP to CA Agent List");
		// TFTP entries are always added after the call managers and SRST, so they come last in the
		// list.
		addTftpAddressesToCAgentList();

	    stopThrobber(note);
	
	    // A new DHCP request is made only when no entry of any type is valid, TFTP included.
	    if (callAgentListProperty.getValidListSize() == 0) {         
		    TraceDefaults.tr.warn(this.getClass().getName(), " ", "No valid Unified CMs found. reDhcping..");
		    ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
		}
	    
	} // setCallAgentListProp

	
	/**
	 * Builds the call agent list if a line uses the call manager and
	 * reports the finished configuration download to the management handler.
	 */
	private void initCallControl() {
		notice("initCallControl");
		if (needsCcmList())
		    setCallAgentListProp();
		// The management handler is told the download is done whether or not a list was built.
		mgmtHandler.cfgDnldDone();
	}
}
