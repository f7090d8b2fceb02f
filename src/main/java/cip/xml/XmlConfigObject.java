/*
 * Holds one device configuration parsed from a server's XML. A parser fills it through a series of
 * setter calls, and other code then reads it through public fields and getters. Most setters store
 * their arguments as given. Several build immutable nested holders (locale, add-on, headset URLs,
 * SRST, CAPF and the large vendor record), and each call replaces the earlier holder whole.
 * Call-agent and TVS entries go into fixed-size arrays that start filled with placeholders;
 * counters fill them in order, and entries past the end are dropped. setEMCC is the one setter
 * that consults device properties and DNS: it turns server-supplied TFTP values into addresses and
 * writes them to static fields shared by every instance.
 */
package cip.xml;

import cip.cfg.XmlServicesObject;
import cip.cfg.XmlVpnGroupObject;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.SystemManager;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Object representing a device configuration as it comes from a server.
 */
public class XmlConfigObject extends XmlObject {

    public String versionStamp;
    public String directoriesUrl;
    public String secureDirectoriesUrl;
    public String messagesUrl;
    public String secureMessagesUrl;
    public String informationUrl;
    public String secureInformationUrl;
    public String servicesUrl;
    public String secureServicesUrl;
    public String idleUrl;
    public String secureIdleUrl;
    public String authenticationUrl;
    public String secureAuthenticationUrl;
    public String proxyServerUrl;
    /**
     * Set by its own setter, setSecureUDSUsersAccessUrl, not by setUrls, so a setUrls call leaves
     * it untouched.
     */
    public String secureUDSUsersAccessUrl;
    /**
     * Stored as passed by setIdleTimer, with no range check; it stays 0 until that setter runs.
     */
    public int idleTimer;
    public int capfAuthMode;
    public String loadId;
    public String inActiveLoadId;
    public LocaleInfo localeInfo;
    /**
     * Three placeholder entries, so every slot is non-null from construction. setAddOnInfo only
     * ever replaces a slot with a new object and never clears one, so readers need no null check
     * per slot.
     */
    public AddOnInfo[] addOnInfo = { new AddOnInfo(), new AddOnInfo(), new AddOnInfo() };
    public VendorConfig vendorConfig;
    public String sshUserId;
    public String sshPasswd;
    private String phoneTimeZone;           // as provided to us in the XML file.
    private String phoneOslonTimeZone;      // as provided to us in the XML file.
    private String missedCallLoggingOption = "";
    // EMCC TFTP servers (IPv4 + IPv6) and logout URI
    static public String tempTFTP1V4 = "";
    /**
     * Like tempTFTP1V4, these statics are class-wide. A setEMCC call on any instance overwrites
     * them for all instances, and each holds either a processed address or an empty string.
     */
    static public String tempTFTP1V6 = "";
    static public String tempTFTP2V4 = "";
    static public String tempTFTP2V6 = "";
    /**
     * Unlike the four TFTP values, the logout URI is stored exactly as setEMCC receives it, with
     * no lookup or check.
     */
    static public String vLogoutURI = "";

    /**
     * Display refresh values with their XML codes 0 and 1. VendorConfig stores displayRefreshRate
     * as the raw int it is given, without checking it against these constants.
     */
    static final public int DEFAULT_DISPLAY_REFRESH_RATE = 78;
    static final public int ALTERNATIVE_DISPLAY_REFRESH_RATE = 68;
    static final public int DEFAULT_DISPLAY_XML_VALUE = 0;
    static final public int ALTERNATIVE_DISPLAY_XML_VALUE = 1;

    /**
     * Ring volume bounds of 0 and 15. minimumRingVolume passes through setVendorConfig into
     * VendorConfig unchecked, so a value outside this range is stored as is.
     */
    static final public int DEFAULT_MIN_RING_VOLUME = 0;
    static final public int MAXIMUM_RING_VOLUME = 15;

    /**
     * Sidetone levels run from 0 to 4. VendorConfig.sideToneLevel is stored without being compared
     * to them.
     */
    static final public int DEFAULT_SIDETONE_LEVEL = 0;
    static final public int ALTERNATIVE_SIDETONE_LEVEL = 1;
    static final public int ALTERNATIVE_SIDETONE_LEVEL2= 2;
    static final public int ALTERNATIVE_SIDETONE_LEVEL3 = 3;
    static final public int ALTERNATIVE_SIDETONE_LEVEL4 = 4;

    /**
     * Incoming-call toast timer: default 5, allowed 0..60. The call pick-up timer below shares the
     * default of 5 but has a higher floor of 3.
     */
    static final public int DEFAULT_INCOMING_CALL_TOAST_TIMER = 5;
    static final public int MIN_INCOMING_CALL_TOAST_TIMER = 0;
    static final public int MAX_INCOMING_CALL_TOAST_TIMER = 60;
    static final public int DEFAULT_CALL_PICKUP_TOAST_TIMER = 5;

    static final public int MIN_CALL_PICKUP_TOAST_TIMER = 3;
    static final public int MAX_CALL_PICKUP_TOAST_TIMER = 60;

    /**
     * TLS resumption timer: default and maximum are both 3600, minimum 0. The separate marker -1
     * lies outside that range, so it cannot be mistaken for a real setting.
     */
    static final public int DEFAULT_TLS_RESUMPTION_TIMER = 3600;
    static final public int MIN_TLS_RESUMPTION_TIMER = 0;
    static final public int MAX_TLS_RESUMPTION_TIMER = 3600;
    static final public int INVALID_TLS_RESUMPTION_TIMER = -1;

    /**
     * Five call-agent slots, all placeholders at first. setCallAgentInfo fills them from index 0
     * upward, and numberCallManagers tells how many hold server data.
     */
    public XmlCallAgentObject[] callManagerInfo = { new XmlCallAgentObject(),
				    new XmlCallAgentObject(), new XmlCallAgentObject(), new XmlCallAgentObject(), new XmlCallAgentObject() };
    /**
     * Three TVS slots, handled the same way as callManagerInfo but counted by numberTvsServers and
     * reset by clearTvsConfig.
     */
    public XmlTvsInfoObject[] tvsConfigInfo = { new XmlTvsInfoObject(),
				 new XmlTvsInfoObject(), new XmlTvsInfoObject() };
    public SrstInfo srstInfo;
    public CapfInfo capfInfo;
    /**
     * Number of filled callManagerInfo slots, from 0 to 5. Within this class it is only
     * incremented, since no method clears call agents the way clearTvsConfig clears TVS entries.
     */
    public int numberCallManagers = 0;
    /**
     * Number of filled tvsConfigInfo slots, from 0 to 3. clearTvsConfig sets it back to 0.
     */
    public int numberTvsServers = 0;
    /**
     * These start as empty strings, so their getters return "" before setDateTimeInfo runs.
     * getPhoneTimeZone, by contrast, returns null until setPhoneTimeZone is called, because
     * phoneTimeZone has no initializer.
     */
    private String dateTemplate = "";
    private String timeZone = "";
    private String olsonTimeZone = "";
    /**
     * Stays 0 until setConnectionMonitorDuration runs, and is returned unchanged by its getter.
     */
    private int connectionMonitorDuration;
    private String tzOlsonVersion = "";
    private String tzUpdater = "";
    /**
     * False until setTzDataInfo passes a value.
     */
    private boolean ignoreTzData;
    public int securityMode;
    /**
     * The class has a single constructor, and it assigns all three DSCP fields, so these 0x100
     * initializers are always replaced before the object can be used.
     */
    public int dscpForCmToDevice = 0x100;
    public int dscpForPhoneConfig = 0x100;
    public int dscpForPhoneServices = 0x100;
    /**
     * Final and assigned once in the constructor; no setter exists for it.
     */
    public final int blfValue;

    // Common Profile for Device Profile
    public boolean fullConfig;
    /**
     * Parsed by setConfigInfo from text, so it is true only for a case-insensitive match of
     * "true".
     */
    public boolean encrConfig;
    public String certHash;
    public String phonePassword;

    /* The phone wallpaper. */
    public String defaultBackground;
    public boolean backgroundImageAccess;
    /**
     * Stored as a raw byte by setCommonProfile, with no interpretation here.
     */
    public byte callLogBlfEnabled;

    public int revertPriority = -1; /* uninitialised */    
    public int systemG722Advertisement;
    public int personalization = -1; /* uninitialised */
    public int singleButtonBarge;
    /**
     * Set by setGTlsResumptionTimer. It is kept apart from VendorConfig.tlsResumptionTimer, which
     * comes in through setVendorConfig, and the two are never reconciled in this class.
     */
    public int gTLSResumptionTimer;

    // IPv6 parameters
    public int ipAddressingMode = 0x0;
    /**
     * The addressing and preference modes start at 0, while autoIPConfig and DAD start true, until
     * the IPv6 setters below replace them one by one.
     */
    public int ipPreferenceMode = 0x0;
    public int ipPreferenceModeForMedia = 0x0;
    public boolean autoIPConfig = true;
    public boolean ipv6DADEnable = true;
    public boolean ipv6AcceptRedirectMsg = false;
    public boolean ipv6ReplyMulticastEchoRequest = false;

    public String userID;
    public String serviceProfileFile = "";
    
    // MRA    
    public String customerUUID;    
    public String userUUID;
    public String mraServiceDomain;
    public String mraTrustHash;
    /**
     * False until setAllowMraMode runs.
     */
    public boolean allowMraMode = false;
    public String ssospServerURLs;
    
    /* PhoneServices Object */
    public XmlServicesObject phoneServices;    
    public XmlVpnGroupObject vpnGroup;

    /* ICE */
    public byte iceCapabilityEnabled;
    public byte iceDefaultCandidateType;
    public byte iceServerReflexiveAddressEnabled;
    public String icePrimaryTurnServerAddress;
    public String iceSecondaryTurnServerAddress;
    public byte iceTurnTransportType;
    public String iceTurnUsername;
    public String iceTurnPassword;

    //HeadsetUrlInfo
    public HeadsetUrlInfo headsetUrlInfo;

    //Property Store extension 
    public Collection propStoreMappedConfigData;
        
    // SIP OAuth mode
    private int sipOAuthMode;

    /**
     * Sends s to the shared trace interface only when INFO is enabled. Callers build s before the
     * call, so the string concatenation is paid even when tracing is off. The method-name argument
     * is always "?".
     */
    private void info(String s) {
	if (TraceDefaults.checkLevel(Level.INFO))
	    TraceDefaults.traceInterface.info(this.getClass().getName(),
					      "?", s);
    }

    /**
     * NOTICE-level twin of info. processIPV4Adress and processIPV6Address use it to log their raw
     * input.
     */
    private void notice(String s) {
	if (TraceDefaults.checkLevel(Level.NOTICE))
	    TraceDefaults.traceInterface.notice(this.getClass().getName(),
					      "?", s);
    }

    /**
     * Sets the values fixed at creation: the security mode, the three DSCP values and the final
     * blfValue. Every other field keeps its initializer or Java default until a setter runs.
     */
    public XmlConfigObject(int securityMode,
       	    	    	    int dscpForCmToDevice,
       	    	    	    int dscpForPhoneConfig,
       	    	    	    int dscpForPhoneServices,
			    int blfValue) {
	super();
	this.securityMode = securityMode;
	this.dscpForCmToDevice = dscpForCmToDevice;
	this.dscpForPhoneConfig = dscpForPhoneConfig;
	this.dscpForPhoneServices = dscpForPhoneServices;
	this.blfValue = blfValue;
    }

    public void setVersionStamp(String versionStamp) {
	this.versionStamp = versionStamp;
    }

    /**
     * Stores four common-profile values in one step. A later call overwrites all four, including
     * with null.
     */
    public void setCommonProfile(String phonePassword,
            String defaultBackground,
            boolean backgroundImageAccess,
            byte callLogBlfEnabled) {
        this.phonePassword = phonePassword;
        this.defaultBackground = defaultBackground;
        this.backgroundImageAccess = backgroundImageAccess;
        this.callLogBlfEnabled = callLogBlfEnabled;
    }

    /**
     * The comparison ignores case, so "TRUE" or "True" gives true, while "yes", "1" or "" gives
     * false. A null argument throws NullPointerException at toLowerCase, and if encconfig is the
     * null one, fullConfig has already been updated.
     */
    public void setConfigInfo(String fullconfig, String encconfig) {
        fullConfig = (fullconfig.toLowerCase().equals("true"));
        encrConfig = (encconfig.toLowerCase().equals("true"));
    }

    public void setCertHash(String certhash) {
        certHash = certhash;
    }

    /**
     * Stores the SSH user ID and password exactly as given.
     */
    public void setSshUserInfo(String userid, String password) {
	sshUserId = userid;
	sshPasswd = password;
    }

    public void setSecureUDSUsersAccessUrl(String secureUDSUsersAccessUrl) {
	this.secureUDSUsersAccessUrl = secureUDSUsersAccessUrl;
    }

    /**
     * Kept apart from timeZone, which setDateTimeInfo sets; each has its own getter.
     */
    public void setPhoneTimeZone(String tz) {
	phoneTimeZone = tz;
    }

    /**
     * Stored in phoneOslonTimeZone and read back through getPhoneOlsonTimeZone.
     */
    public void setPhoneOlsonTimeZone(String tz) {
	phoneOslonTimeZone = tz;
    }

    /**
     * Overwrites all thirteen URL fields on every call, so a caller that wants to change one must
     * pass the current values for the rest. The parameters are positional in plain/secure pairs,
     * and swapping two of them compiles without error.
     */
    public void setUrls(String directoriesUrl, String secureDirectoriesUrl, 
    	    	    	String messagesUrl, String secureMessagesUrl,
    	    	    	String informationUrl, String secureInformationUrl,
    	    	    	String servicesUrl, String secureServicesUrl,
    	    	    	String idleUrl, String secureIdleUrl,
    	    	    	String authenticationUrl, String secureAuthenticationUrl,
    	    	    	String proxyServerUrl) {
	this.directoriesUrl = directoriesUrl;
	this.secureDirectoriesUrl = secureDirectoriesUrl;
	this.messagesUrl = messagesUrl;
	this.secureMessagesUrl = secureMessagesUrl;
	this.informationUrl = informationUrl;
	this.secureInformationUrl = secureInformationUrl;
	this.servicesUrl = servicesUrl;
	this.secureServicesUrl = secureServicesUrl;
	this.idleUrl = idleUrl;
	this.secureIdleUrl = secureIdleUrl;
	this.authenticationUrl = authenticationUrl;
	this.secureAuthenticationUrl = secureAuthenticationUrl;
	this.proxyServerUrl = proxyServerUrl;
    }

    /**
     * Processes the two TFTP pairs through processIPV4Adress and processIPV6Address and stores the
     * results in the static fields. Because those fields are static, the last call on any instance
     * wins.
     */
    public void setEMCC(String v4t1, String v6t1, String v4t2, String v6t2,
                        String v_LogoutURI) {
        // Logs the raw server values before processing, so the trace shows what arrived even when
        // processing turns a value into "".
        info("setEMCC()|tempTFTP1V4=" + v4t1 + ", tempTFTP1V6="
                + v6t1 + "\n tempTFTP2V4=" + v4t2 + ",tempTFTP2V6=" + v6t2
                + "\n vLogoutURI=" + v_LogoutURI);

        // if it is string, and if that is one of the fqdn, all 4 are valid.
        // if it is not fqdn, only valid one will be honored.
	    tempTFTP1V4 = processIPV4Adress(v4t1);
	    tempTFTP1V6 = processIPV6Address(v6t1);
	    tempTFTP2V4 = processIPV4Adress(v4t2);
	    tempTFTP2V6 = processIPV6Address(v6t2);
	    // Stored without processing, unlike the four TFTP values above.
	    vLogoutURI = v_LogoutURI;
    }

    /**
     * Kept apart from capfInfo, which setCapfInfo builds; neither setter touches the other.
     */
    public void setCapfAuthMode(int authMode) {
	this.capfAuthMode = authMode;
    }

    public void setIdleTimer(int idleTimer) {
	this.idleTimer = idleTimer;
    }

    public void setLoadId(String loadId) {
	this.loadId = loadId;
    }

    public void setInActiveLoadId(String loadId) {
	this.inActiveLoadId = loadId;
    }

    /**
     * Builds a new immutable LocaleInfo, replacing any earlier one; localeId is the only int among
     * the seven values.
     */
    public void setLocaleInfo(String userLocaleName,
    	    	    	    	String languageCode,
    	    	    	    	String userLocaleVersion,
    	    	    	    	String winCharSet,
    	    	    	    	int localeId,
    	    	    	    	String networkLocaleName,
    	    	    	    	String networkLocaleVersion) {
	localeInfo = new LocaleInfo(userLocaleName, languageCode,
	userLocaleVersion, winCharSet, localeId, networkLocaleName,
	networkLocaleVersion);
    }

    /**
     * Takes a one-based index and stores the entry at index-1, so index 2 goes to addOnInfo[1].
     * Indexes 0, 4 and negative values are ignored silently and leave the array unchanged.
     */
    public void setAddOnInfo(int index, String uid, String type, int line,
									String loadId) {
	if (index > 0 && index < 4)
	    addOnInfo[index-1] = new AddOnInfo(uid, type, line, loadId);
    }


    /**
     * Indexes the array directly, so it takes 0..2: the entry stored with setAddOnInfo(1, ...) is
     * read with getAddOnInfo(0). Any other index throws ArrayIndexOutOfBoundsException.
     */
    public AddOnInfo getAddOnInfo(int index) {
	return addOnInfo[index];
    }

    /**
     * Builds a new VendorConfig from every argument on each call, replacing the previous one
     * whole. All values are positional, so adding a setting means editing this parameter list, the
     * call below and VendorConfig's constructor in the same order.
     */
    public void setVendorConfig(String disableSpeaker,
    	    	    	    	 String enableGroupListen,
    	    	    	    	 String disableSpeakerAndHeadset,
    	    	    	    	 String disableHandset,
    	    	    	    	 String enableMuteFeature,
    	    	    	    	 byte forwardingDelay,
    	    	    	         byte pcPort,
    	    	    	         byte autoSelectLineEnable,
                                 byte settingsAccess,
                                 byte fipsMode,
                                 int deviceType,
                                 String ldapServer,
                                 byte garp,
                                 byte voiceVlanAccess,
                                 byte videoCapability,
                                 byte missedcallLedAlert,
								 String daysPSPEnabled,
								 String powerOnTime,
								 String powerOffTime,
								 int powerOffIdleTimeout,
								 String energywiseDomain,
								 String energywiseSecret,
								 String enableAudibleAlert,
								 String allowEnergywiseOverrides,
            byte allCallsOnPrimary,
            byte revertToAllCalls,
            String onDuration,
            String onTime,
            String displayIdleTimeout,
            String daysDisplayNotActive,
            byte webAccess,
            byte webProtocol, byte webAdmin,
            String suppressCallInfoDisplay,
            byte spanToPcPort,
            byte loggingDisplay,
            String ipv4LoadServer,
			byte recordingTone,
			int recordingToneLocalVolume,
			int recordingToneRemoteVolume,
			int recordingToneDuration,
			byte rtpControlProtocol,
			byte eightyBitSrtcp,
            int moreKeyTimer,
            byte autoCallSelect,
            byte displayOnWhenIncomingCall,
            byte g722CodecSupport,
            byte peerFirmwareSharing,
            String ipv4LogServer,
            byte headsetWidebandUIControl,
            byte handsetWidebandUIControl,
            byte headsetWidebandEnable,
            byte handsetWidebandEnable,
            byte enableCdpPcPort,
            byte enableCdpSwPort,
            byte enableLldpPcPort,
            byte enableLldpSwPort,
            byte powerPriority,
            String assetId,
            byte portAutoLinkSync,
            byte swRemoteConfig,
            byte pcRemoteConfig,
			int ehook,
			int displayRefreshRate,
			String ipv6LoadServer,
			String ipv6LogServer,
			byte detectCMConnectionFailure,
			int minimumRingVolume,
			int sideToneLevel,
			int useEnblocDialing,
			int eapAuth,
			int lineKeyBarge,
            int ringLocale,
            String defaultWallpaperFile,
            byte monitoring,
            byte sshAccess,
            int incomingCallToastTimer,
            int callPickUpToastTimer,
			int tlsResumptionTimer,
			byte joinAndDirectTransfer,
			int enableLogCallFromSharedLine,
            byte holdResumeKey,
            byte usb1,
            byte usb2,
            byte bt,
            byte btpbap,
            byte bthfu,
            byte wifi,
                 String agentCertAddr, String scepCertFingerprint, byte hotspot,
            int wirelessMicRegion,
            byte dialToneFromReleaseKey,
            String defaultLineFilterStr,
            byte actionableAlert,
            byte showCallHistoryForSelectedLine,
            byte simplifiedNewCall, 
            byte version1,
            byte version7,
            String logProfile,
            byte remoteLog,
            byte dfBit,
            byte powerNegotiation, 
            byte consoleAccess, 
            byte newCallRollOver,
            byte edgePwdPersistent,
            int startVideoPort,
            int stopVideoPort, 
            byte enableEEEPcPort,
            byte enableEEESwPort,
                 String prtURL, String adminPasswordForWebConfig, byte lineMode,
            int adminConfigurableRinger,
            byte symphonyUi,
            int wlanAuthAttempts,
            int recentsSoftkey,
            byte wlanAuthPromptMode,
            String customerSupportTag,
			ArrayList propStoreMappedData,
			byte tls12Only,
			byte tlsClientMinVersion,
			String CipherBlockList ,byte lowervoicealert, byte spamDevice,
            byte callParkMonitEnabled,byte lineTextLableDisplayELMMode,
            byte ipV6InterfaceIdentifier,
            byte calendarAccess,
            byte calendarExpiry,
            byte emergencyButtonFunction,
            String emergencyServiceDestination, byte emergencyServiceTrigger,
            byte emergencyDialOutDelay, byte silentEmergencyCall) {
	// Forwards the arguments in order, but several land under different names. monitoring becomes
	// handsetHeadsetMonitor, agentCertAddr becomes scepServerIp, version1 and version7 become
	// kemOneColumn and lowAlertState, ehook becomes ehookEnable, and lowervoicealert and
	// spamDevice become lowerYourVoiceAlert and markSpamCall.
	vendorConfig = new VendorConfig(disableSpeaker, enableGroupListen,
                       disableSpeakerAndHeadset, disableHandset, enableMuteFeature,
                       forwardingDelay, pcPort, autoSelectLineEnable, settingsAccess,
                       fipsMode, deviceType, ldapServer, garp, voiceVlanAccess,
			videoCapability, missedcallLedAlert,daysPSPEnabled, powerOnTime,
			powerOffTime,powerOffIdleTimeout,energywiseDomain,energywiseSecret,enableAudibleAlert,allowEnergywiseOverrides,
            allCallsOnPrimary, revertToAllCalls, onDuration, onTime,
            displayIdleTimeout, daysDisplayNotActive, webAccess, webProtocol,
            webAdmin, suppressCallInfoDisplay, spanToPcPort, loggingDisplay,
			ipv4LoadServer, recordingTone, recordingToneLocalVolume,
			recordingToneRemoteVolume, recordingToneDuration,
			rtpControlProtocol,eightyBitSrtcp, moreKeyTimer,
            autoCallSelect, displayOnWhenIncomingCall, g722CodecSupport,
            peerFirmwareSharing, ipv4LogServer, headsetWidebandUIControl,
			handsetWidebandUIControl, headsetWidebandEnable,
            handsetWidebandEnable,
            enableCdpPcPort, enableCdpSwPort,
            enableLldpPcPort, enableLldpSwPort,
            powerPriority, assetId, portAutoLinkSync,
            swRemoteConfig, pcRemoteConfig,ehook,displayRefreshRate,
			ipv6LoadServer,ipv6LogServer,
            detectCMConnectionFailure,minimumRingVolume,sideToneLevel, useEnblocDialing,eapAuth,lineKeyBarge,ringLocale,defaultWallpaperFile,monitoring,
            sshAccess,incomingCallToastTimer,callPickUpToastTimer,tlsResumptionTimer,joinAndDirectTransfer,enableLogCallFromSharedLine,
            holdResumeKey,
            usb1,
            usb2,
            bt,
            btpbap,
            bthfu,
            wifi,
             agentCertAddr, scepCertFingerprint,
            hotspot, 
            wirelessMicRegion,
            dialToneFromReleaseKey,
            defaultLineFilterStr,
            actionableAlert,
            showCallHistoryForSelectedLine,
            simplifiedNewCall, version1,
            version7,
            logProfile,
            remoteLog,
            dfBit,
            powerNegotiation, 
            consoleAccess, 
            newCallRollOver,
            edgePwdPersistent,
            startVideoPort,
            stopVideoPort, 
            enableEEEPcPort,
            enableEEESwPort,
             prtURL, adminPasswordForWebConfig, lineMode,
            adminConfigurableRinger,
            symphonyUi,
            wlanAuthAttempts,
            recentsSoftkey,
            wlanAuthPromptMode,
            customerSupportTag,
			propStoreMappedData,
			tls12Only,
			tlsClientMinVersion,
			CipherBlockList,lowervoicealert, spamDevice,
            callParkMonitEnabled,lineTextLableDisplayELMMode,
            ipV6InterfaceIdentifier,
            calendarAccess,
            calendarExpiry,
            emergencyButtonFunction,
            emergencyServiceDestination, emergencyServiceTrigger,
            emergencyDialOutDelay, silentEmergencyCall
            );
    }

    /**
     * Appends one call agent in the next free slot. The parameters come as id, priority, port,
     * weight, IPv4, IPv6, but the stored object takes weight last.
     */
    public void setCallAgentInfo(int id,
    	    	    	    	    int priority,
    	    	    	    	    int port,
    	    	    	    	    int weight,
    	    	    	    	    String addressIpv4,
				    String addressIpv6) {
	// With five slots, the sixth and later calls fail this test. They log the dropped IPv4 address
	// at INFO and return without changing anything, leaving numberCallManagers at 5.
	if (numberCallManagers >= callManagerInfo.length) {
	    if( TraceDefaults.checkLevel(Level.INFO) ) {
		TraceDefaults.traceInterface.info(this.getClass().getName(),
		"?","Too Many CallManagerInfo objects! Shedding= " + addressIpv4);
	    }
	    return;
	}

	// The post-increment both picks the slot and advances the count: the first call writes slot 0
	// and leaves the count at 1.
	callManagerInfo[numberCallManagers++] = new XmlCallAgentObject(id,
						priority, port, addressIpv4, addressIpv6, weight);
    }

    /**
     * Appends one TVS entry. The stored object's constructor order is id, IPv4, IPv6, port, so the
     * port moves from second to last.
     */
    public void setTvsConfigInfo(int id,
				 int port,
				 String addressIpv4,
				 String addressIpv6) {
	// Only three slots exist, so a fourth call is logged and dropped until clearTvsConfig resets
	// the count.
	if (numberTvsServers >= tvsConfigInfo.length) {
	    if( TraceDefaults.checkLevel(Level.INFO) ) {
		TraceDefaults.traceInterface.info(this.getClass().getName(),
		"?","Too Many TvsServerobjects! Shedding= " + addressIpv4);
	    }
	    return;
	}
	tvsConfigInfo[numberTvsServers++] = new XmlTvsInfoObject(id, addressIpv4, addressIpv6, port);
    }

    /**
     * Empties the TVS list so that a fresh series of setTvsConfigInfo calls starts again at slot
     * 0.
     */
    public void clearTvsConfig() {
	TraceDefaults.traceInterface.info(this.getClass().getName(),
		"?","Clearing tvsconfig information");
	// Each slot gets a placeholder carrying its own index as id, empty addresses and port 0. The
	// initial placeholders come instead from the no-argument constructor.
	for (int i = 0; i < tvsConfigInfo.length; i++)
	    tvsConfigInfo[i] = new XmlTvsInfoObject(i, "", "", 0);
	// Without this reset, later setTvsConfigInfo calls would still see a full array and drop every
	// entry.
	numberTvsServers = 0;
    }

    /**
     * Replaces any earlier SRST data with a new SrstInfo built from the same positional values.
     * The secure text decides whether the certificate bytes are kept.
     */
    public void setSrstInfo(String option,
    	    	    	    	String ipAddr1,
    	    	    	    	String ipAddr2,
    	    	    	    	String ipAddr3,
				String ipV6Addr1,
				String ipV6Addr2,
				String ipV6Addr3,
    	    	    	    	int port1,
    	    	    	    	int port2,
    	    	    	    	int port3,
    	    	    	    	String secure,
    	    	    	    	byte[] base64Cert) {
	srstInfo = new SrstInfo(option, ipAddr1, ipAddr2, ipAddr3,
				ipV6Addr1, ipV6Addr2, ipV6Addr3,
				port1, port2, port3, secure, base64Cert);
    }

    /**
     * capfIp0 and capfIp1 become processNodeName and ipv6Address in the new CapfInfo, and capfPort
     * becomes phonePort.
     */
    public void setCapfInfo(int capfPort ,String capfIp0,
    	    	    	    	String capfIp1, int ipMode) {
    	capfInfo = new CapfInfo(capfPort , capfIp0, capfIp1, ipMode);
    }

    /**
     * Sets all three date and time values together; passing null replaces the "" defaults with
     * null.
     */
    public void setDateTimeInfo(String dateTemplate,
    	    	    	    	    	String timeZone,
    	    	    	    	    	String olsonTimeZone) {
	this.dateTemplate = dateTemplate;
	this.timeZone = timeZone;
	this.olsonTimeZone = olsonTimeZone;
    }

    /**
     * Updates the tz data version, updater and ignore flag together.
     */
    public void setTzDataInfo(String tzOlsonVersion,
    	    	    	    	    	String tzUpdater, boolean ignoreTzData) {
	this.tzOlsonVersion = tzOlsonVersion;
	this.tzUpdater = tzUpdater;
	this.ignoreTzData = ignoreTzData;
    }

    public void setConnectionMonitorDuration(int connectionMonitorDuration){
    	this.connectionMonitorDuration = connectionMonitorDuration;
    }

    public int getConnectionMonitorDuration(){
	return connectionMonitorDuration;
    }

    public void setMissedCallLoggingOption(String missedCallLoggingOption){
    	this.missedCallLoggingOption = missedCallLoggingOption;
    }

    public String getMissedCallLoggingOption(){
	return this.missedCallLoggingOption;
    }

    public String getDateTemplate() {
	return dateTemplate;
    }

    public String getTimeZone() {
	return timeZone;
    }

    public String getOlsonTimeZone() {
	return olsonTimeZone;
    }

    public String getPhoneTimeZone() {
	return phoneTimeZone;
    }

    public String getPhoneOlsonTimeZone() {
	return phoneOslonTimeZone;
    }

    public String getTzOlsonVersion() {
	return tzOlsonVersion;
    }

    public boolean getIgnoreTzData() {
	return ignoreTzData;
    }

    public String getTzUpdater() {
	return tzUpdater;
    }

    /**
     * Replaces the -1 marker with the server value.
     */
    public void setRevertPriority(int priority) {
	revertPriority = priority;
    }

    public void setSystemG722Advertisement(int value) {
	systemG722Advertisement = value;
    }

    public void setPersonalization(int value) {
	personalization = value;
    }

    public void setSingleButtonBarge(int value) {
	singleButtonBarge = value;
    }

    /**
     * Sets the top-level gTLSResumptionTimer, not the VendorConfig field of similar name.
     */
    public void setGTlsResumptionTimer(int value){
	gTLSResumptionTimer = value;
    }

    /**
     * Stored as a raw int. The code here gives its values no meaning; processIPV4Adress and
     * processIPV6Address read the addressing mode from a device property instead.
     */
    public void setIPAddressingMode(int value) {
	ipAddressingMode = value;
    }

    public void setIPPreferenceMode(int value) {
	ipPreferenceMode = value;
    }

    public void setIPPreferenceModeForMedia(int value) {
	ipPreferenceModeForMedia = value;
    }

    public void setAutoIPConfig(boolean value) {
	autoIPConfig = value;
    }

    public void setIpv6DADEnable(boolean value) {
	ipv6DADEnable = value;
    }

    public void setIpv6AcceptRedirectMsg(boolean value) {
	ipv6AcceptRedirectMsg = value;
    }

    public void setIpv6ReplyMulticastEchoRequest(boolean value) {
	ipv6ReplyMulticastEchoRequest = value;
    }
    
    public void setUserId(String userID){
        this.userID = userID;
    }
    
    public void setServiceProfileFile(String serviceProfileFile){
        this.serviceProfileFile = serviceProfileFile;
    }

    public String getServiceProfileFile(){
        return this.serviceProfileFile;
    }
    
    /**
     * Stores the reference as given, so later changes to that XmlServicesObject are visible
     * through this field.
     */
    public void setPhoneServices(XmlServicesObject phoneServices) {
      this.phoneServices = phoneServices;
    }     
    
    public void setCustomerUUID(String customerUUID){
        this.customerUUID = customerUUID;
    } 
    
    public void setUserUUID(String userUUID){
        this.userUUID = userUUID;
    }  
    
    public void setMraServiceDomain(String mraServiceDomain){
        this.mraServiceDomain = mraServiceDomain;
    }      
    
    public void setAllowMraMode(boolean allowMraMode){
        this.allowMraMode = allowMraMode;
    }      
    
    public void setSsospServerURLs(String ssospServerURLs){
        this.ssospServerURLs = ssospServerURLs;
    }
    
    public void setMraTrustHash(String trustHash){
        this.mraTrustHash = trustHash;
    }    
    
    /**
     * Stores the VPN group reference as given, replacing any earlier one.
     */
    public void setVpnGroup(XmlVpnGroupObject vpnGroup){
        this.vpnGroup = vpnGroup;
    }

    /**
     * Stores the ICE and TURN settings. The TURN username and password are kept exactly as passed;
     * only the capability flag is replaced, as the next line shows.
     */
    public void setIceConfig(byte iceCapabilityEnabled, byte iceDefaultCandidateType, 
        byte iceServerReflexiveAddressEnabled, String icePrimaryTurnServerAddress,
        String iceSecondaryTurnServerAddress, byte iceTurnTransportType, 
        String iceTurnUsername, String iceTurnPassword  ){
        this.iceCapabilityEnabled = 0; /* Override ICE to disabled from configuration */
        this.iceDefaultCandidateType = iceDefaultCandidateType;
        this.iceServerReflexiveAddressEnabled = iceServerReflexiveAddressEnabled;
        this.icePrimaryTurnServerAddress = icePrimaryTurnServerAddress;
        this.iceSecondaryTurnServerAddress = iceSecondaryTurnServerAddress;
        this.iceTurnTransportType = iceTurnTransportType;
        this.iceTurnUsername = iceTurnUsername;
        this.iceTurnPassword = iceTurnPassword;
    }

    //Method sets Property Store mapped config data
    public void setPropStoreMapConfigData(Collection data){
        this.propStoreMappedConfigData = data;
    }

    //Method Sets local headset url info
    public void setHeadsetUrlInfo(String configURL, String inventoryPostURL, String serviceInfoURL, String discoveryURL){
        // Builds a new immutable holder each call, replacing any earlier one whole.
        this.headsetUrlInfo = new HeadsetUrlInfo(configURL, inventoryPostURL, serviceInfoURL, discoveryURL);
    }
    
    public void setSipOAuthMode(int sipOAuthMode){
        this.sipOAuthMode = sipOAuthMode;
	}

    public int getSipOAuthMode() {
    	return this.sipOAuthMode;
    }

	/* Always gives out an IP address for v4.
	* A dotted IPv4 address is used as is; anything else is
	* given to DNS to resolve. */
    private String processIPV4Adress(String v4) {
	// Stays empty unless a later step assigns it. The method returns ipV4 only when
	// dnsResolveSuccess ends up true, so null input, empty input and a failed lookup all return
	// "".
	String ipV4 = "";
	boolean dnsResolveSuccess = false;
	// Logs the raw input at NOTICE before any check, null included.
	notice(" EMCC" + "|processIPV4Adress(), ipv4=" + v4);

	// if this is a valid ipv4 adress, life is easy.
	if (v4 != null) {
	    // An empty string counts as failure right away, and no DNS lookup is tried.
	    if (v4.equals("")) {
		dnsResolveSuccess = false;
	    } else {
		dnsResolveSuccess = true;
		// Check loosely whether this is a dotted v4 address,
		// if not dns resolve.
		if (NetUtil.dottedIpToInt(v4) > 0) {
		    // dottedIpToInt returned a positive value, so the text is kept as is with no lookup.
		    ipV4 = v4;
		} else {
		    String ipv4PSDnsResTemp;
		    // Both device properties are fetched on each call, not cached. If either lookup
		    // returns null, the method call on it below throws NullPointerException.
		    IPAddressingModeProperty ipAddressingModeProperty = (IPAddressingModeProperty)Property
			    .getProperty("device.settings.config.ipaddressingmode");
		    IpStacksStateProperty ipstacksProperty = (IpStacksStateProperty) (SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));

		    // The flag passed to the lookup is true only if the addressing-mode property, the IP
		    // stack state and IpAddress all report IPv4 as valid. Because && short-circuits, the
		    // later checks are skipped once one is false.
		    ipv4PSDnsResTemp = NetUtil.getIPv4HostByName(v4, ipAddressingModeProperty.ipV4ModeValid()
				&& ipstacksProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid() );
		    if (ipv4PSDnsResTemp.equals("0.0.0.0")) {
			dnsResolveSuccess = false;
		    } else {
			dnsResolveSuccess = true;
			ipV4 = ipv4PSDnsResTemp;
		    }
		}
	    }
	} else {
	    dnsResolveSuccess = false;
	}

	// Logs the final result, or an empty string on failure, so the trace matches what setEMCC
	// stores.
	info(" EMCC" + "|processIPV4Adress(),DNS return ipV4=" + (dnsResolveSuccess ? ipV4 : ""));
	return dnsResolveSuccess ? ipV4 : ""; // if success send the dns resolved IPV4,
	// else return "" to override server supplied wrong TFTP1V4/TFTP2V4.

    }

    /**
     * IPv6 counterpart of processIPV4Adress. The unspecified address "::" counts like empty input,
     * both on entry and as a lookup result.
     */
    private String processIPV6Address(String v6) {
	String ipV6 = "";
	boolean dnsResolveSuccess = false;

	// Logs the raw input at NOTICE before any check.
	notice(" EMCC" + "|processIPV6Address(), ipv6=" + v6);

	// if this is a valid ipv6 adress, life is easy.
	if (v6 != null) {
	    // Both "" and "::" return "" with no lookup attempted.
	    if (v6.equals("") || v6.equals("::")) {
		dnsResolveSuccess = false;
	    } else {
		dnsResolveSuccess = true;

		// Check whether this is a v6 address, if not dns resolve.
		if (IpAddress.textToNumericFormatV6(v6) == null) {
		    // textToNumericFormatV6 returned null, so v6 is not a literal address and is sent to
		    // DNS.
		    String ipv6PSDnsResTemp;
		    IPAddressingModeProperty ipAddressingModeProperty = (IPAddressingModeProperty)Property
                    .getProperty("device.settings.config.ipaddressingmode");
		    // As in the IPv4 path, a null property here throws NullPointerException on the call
		    // below.
		    IpStacksStateProperty ipstacksProperty=(IpStacksStateProperty)(SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));

                    // The flag is true only if the addressing mode, the IPv6 stack state and
                    // IpAddress all report IPv6 as valid.
                    ipv6PSDnsResTemp = NetUtil.getIPv6HostByName(v6, ipAddressingModeProperty.ipV6ModeValid()
				&& ipstacksProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid() );
		    // A result of "::" counts as failure; any other string is stored as the resolved
		    // address.
		    if (ipv6PSDnsResTemp.equals("::")) {
			dnsResolveSuccess = false;
		    } else {
			dnsResolveSuccess = true;
			ipV6 = ipv6PSDnsResTemp;
		    }
		} else {
		    // already an ipv6 style adress, just pass it on
		    ipV6 = v6;
		}

	    }
	} else {
	    dnsResolveSuccess = false;
	}

	return dnsResolveSuccess ? ipV6 : ""; // if success send the dns resolved IPV6,
	// else return "" to override server supplied wrong TFTP1V6/TFTP2V6.

    }

    /**
     * Immutable holder for locale settings, created once for each setLocaleInfo call.
     */
    public static final class LocaleInfo {
	    public final String userLocaleName;
	    public final String languageCode;
	    public final String userLocaleVersion;
	    public final String winCharSet;
	    public final int localeId;
	    public final String networkLocaleName;
	    public final String networkLocaleVersion;

	public LocaleInfo(String userLocaleName, 
	    	    	     String languageCode,
	    	    	     String userLocaleVersion, 
	    	    	     String winCharSet,
		    	     int localeId, 
		    	     String networkLocaleName,
		    	     String networkLocaleVersion) {
		this.userLocaleName = userLocaleName;
		this.languageCode = languageCode;
		this.localeId = localeId;
		this.userLocaleVersion = userLocaleVersion;
		this.winCharSet = winCharSet;
		this.networkLocaleName = networkLocaleName;
		this.networkLocaleVersion = networkLocaleVersion;
	    }
    }

    /**
     * Immutable add-on entry; the no-argument constructor gives the placeholders used to fill the
     * array at start.
     */
    static final public class AddOnInfo {
        public final String uid;
        public final String deviceType;
        public final int deviceLine;
        public final String loadInfo;

        public AddOnInfo() {
            this("", "", 0, "");
        }

        public AddOnInfo(String uid, String deviceType, int deviceLine, String loadInfo) {
            this.uid = uid;
            this.deviceType = deviceType;
            this.deviceLine = deviceLine;
            this.loadInfo = loadInfo;
        }
    }

    /**
     * Immutable holder for four headset URLs, stored as given.
     */
    static final public class HeadsetUrlInfo {
        public final String configURL;
        public final String inventoryPostURL;
        public final String serviceInfoURL;
        public final String discoveryURL;

        public HeadsetUrlInfo(String configURL, String inventoryPostURL, String serviceInfoURL, String discoveryURL){
            this.configURL = configURL;
            this.inventoryPostURL = inventoryPostURL;
            this.serviceInfoURL = serviceInfoURL;
            this.discoveryURL = discoveryURL;
        }
    }

    /**
     * Immutable SRST data: up to three servers, each with IPv4, IPv6 and port, plus a secure flag
     * and certificate bytes.
     */
    static final public class SrstInfo {
	public final String srstOption;
	public final String ipAddr1;
	public final String ipV6Addr1;
	public final int port1;
	public final String ipAddr2;
	public final String ipV6Addr2;
	public final int port2;
	public final String ipAddr3;
	public final String ipV6Addr3;
	public final int port3;
	public final boolean isSecure;
	/**
	 * Empty, never null, when the secure flag is false; otherwise it is whatever array the caller
	 * passed.
	 */
	public final byte[] base64Cert;
	
	public SrstInfo(String srstOption,
			String ipAddr1,
			String ipAddr2,
			String ipAddr3,
			String ipV6Addr1,
			String ipV6Addr2,
			String ipV6Addr3,
			int port1,
			int port2,
			int port3,
			String secure,
			byte[] base64Cert) {
	    this.srstOption = srstOption;
	    this.ipAddr1 = ipAddr1;
	    this.ipAddr2 = ipAddr2;
	    this.ipAddr3 = ipAddr3;
	    this.ipV6Addr1 = ipV6Addr1;
	    this.ipV6Addr2 = ipV6Addr2;
	    this.ipV6Addr3 = ipV6Addr3;
	    this.port1 = port1;
	    this.port2 = port2;
	    this.port3 = port3;
	    // The comparison ignores case, so "True" counts as secure. A null secure string throws
	    // NullPointerException here, before isSecure is set.
	    if (secure.toLowerCase().equals("true")) {
		this.isSecure = true;
		// Stores the caller's array reference, not a copy, so changes to that array show through
		// this field.
		this.base64Cert = base64Cert;
	    } else {
		this.isSecure = false;
		// When not secure, the caller's bytes are dropped and a zero-length array is stored
		// instead.
		this.base64Cert = new byte[0];
	    }	    
	}
    }

    /**
     * Immutable CAPF endpoint data, logged at INFO when created.
     */
    static final public class CapfInfo {
		public final String processNodeName;
		public final String ipv6Address;
        public final int phonePort;
	public final int ipMode;
	public CapfInfo(int capfPort , String capfIp0, String capfIp1, int ipMode) {
            if( TraceDefaults.checkLevel(Level.INFO) )
                TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Get Capf Info: IPv4 = "
                    + capfIp0 + "IPv6 =" + capfIp1 + ", port = " + capfPort + "IP Mode = " + ipMode);
            // The first address argument is stored as processNodeName and the second as
            // ipv6Address.
            processNodeName = capfIp0;
            ipv6Address = capfIp1;
            phonePort = capfPort;
	    this.ipMode = ipMode;
        }
    }


	/**
	 * Immutable record of every vendor setting that setVendorConfig passes. Each field holds its
	 * argument as given, except bthfu, which depends on lineMode.
	 */
	static final public class VendorConfig {
        public final String disableSpeaker;
        public final String enableGroupListen;
        public final String disableSpeakerAndHeadset;
        public final String disableHandset;
        public final String enableMuteFeature;
        public final byte forwardingDelay;
        public final byte pcPort;
        public final byte autoSelectLineEnable;
        public final byte settingsAccess;
        public final byte fipsMode;
        public final int deviceType;
        public final String ldapServer;
        public final byte garp;
        public final byte voiceVlanAccess;
        public final byte videoCapability;
        public final byte missedcallLedAlert;

		/**
		 * Filled from the daysPSPEnabled argument of setVendorConfig.
		 */
		public final String daysPSPEnable;
		public final String powerOnTime;
		public final String powerOffTime;
		public final int powerOffIdleTimeout ;
		public final String energywiseDomain;
		public final String energywiseSecret;
		public final String enableAudibleAlert;
		public final String allowEnergywiseOverrides;

        public final byte allCallsOnPrimary;
        public final byte revertToAllCalls;
        public final String onDuration;
        public final String onTime;
        public final String displayIdleTimeout;
        public final String daysDisplayNotActive;
        public final byte webAccess;
        public final byte webProtocol;
        public final byte webAdmin;
        public final String suppressCallInfoDisplay;
        public final byte spanToPcPort;
        public final byte loggingDisplay;
        
        public final String ipv4LoadServer;
        public final String ipv6LoadServer;
        
        public final byte recordingTone;
		public final int recordingToneLocalVolume;
		public final int recordingToneRemoteVolume ;
		public final int recordingToneDuration;
		public final int moreKeyTimer;
		public final byte autoCallSelect;
		public final byte rtpControlProtocol;
		public final byte eightyBitSrtcp;
	    public final byte displayOnWhenIncomingCall;
	    public final byte g722CodecSupport;
		public final byte peerFirmwareSharing;
		public final String ipv4LogServer;
		public final String ipv6LogServer;
        public final byte headsetWidebandUIControl;
        public final byte handsetWidebandUIControl;
        public final byte headsetWidebandEnable;
        public final byte handsetWidebandEnable;
        public final byte enableCdpPcPort;
        public final byte enableCdpSwPort;
        public final byte enableLldpPcPort;
        public final byte enableLldpSwPort;
        public final byte powerPriority;
        public final String assetId;
        public final byte portAutoLinkSync;
        public final byte swRemoteConfig;
        public final byte pcRemoteConfig;
		public final int ehookEnable;
		public final int displayRefreshRate;
		/**
		 * Declared int but filled from a byte argument, so its value is the sign-extended byte.
		 */
		public final int detectCMConnectionFailure;
		public final int minimumRingVolume;
		public final int sideToneLevel;
		public final int useEnblocDialing;
		public final int eapAuth;
		public final int lineKeyBarge;
		public final int ringLocale;
        public final String defaultWallpaperFile;
		/**
		 * Filled from the monitoring argument of setVendorConfig.
		 */
		public final byte handsetHeadsetMonitor;
		public final byte sshAccess;
		public final int incomingCallToastTimer;
		public final int callPickUpToastTimer;
		public final int tlsResumptionTimer;
		/**
		 * setVendorConfig passes a byte here, which widens to int with sign extension.
		 */
		public final int joinAndDirectTransfer;
		public final int enableLogCallFromSharedLine;
        public final byte holdResumeKey;
        public final byte usb1;
        public final byte usb2;
        public final byte bt;
        public final byte btpbap;
        public final byte bthfu;
        public final byte wifi;
        /**
         * Filled from the agentCertAddr argument of setVendorConfig.
         */
        public final String scepServerIp;
        public final String scepCertFingerprint;
        public final byte hotspot;
        public final int wirelessMicRegion;
        public final byte dialToneFromReleaseKey;
        public final String defaultLineFilterStr;
        public final byte actionableAlert;
        public final byte showCallHistoryForSelectedLine;
        public final byte simplifiedNewCall;
        /**
         * Filled from the version1 argument, and lowAlertState below from version7.
         */
        public final byte kemOneColumn;
        public final byte lowAlertState;
        public final String logProfile;
        public final byte remoteLog;
        public final byte dfBit;
        public final byte powerNegotiation;
        public final byte ConsoleAccess;
        public final byte newCallRollOver;
        public final byte edgePwdPersistent;
        public final int startVideoPort;
        public final int stopVideoPort;
        public final byte EnableEEEPcPort;
        public final byte EnableEEESwPort;
        public final String prtURL;
        public final String adminPasswordForWebConfig;
        public final byte lineMode;
        public final int adminConfigurableRinger;
        public final byte symphonyUi;
        public final int wlanAuthAttempts;
        public final int recentsSoftkey;
        public final byte wlanAuthPromptMode;
        /**
         * Holds the caller's list reference, not a copy.
         */
        public final ArrayList propStoreMappedData;
        public final String customerSupportTag;
        public final byte tls12Only;
        public final byte tlsClientMinVersion;
        public final String cipherBlockList;
        public final byte lowerYourVoiceAlert;
        public final byte markSpamCall;
        public final byte callParkMonitor;
        public final byte lineTextLabelDisplayinELM;
        public final byte ipV6InterfaceIdentifier;
        public final byte calendarAccess;
        public final byte calendarExpiry;
        public final byte emergencyButtonFunction;
        public final String emergencyServiceDestination;
        public final byte emergencyServiceTrigger;
        public final byte emergencyDialOutDelay;
        public final byte silentEmergencyCall;

        /**
         * Copies every argument into its field one by one. Parameter order must match the call in
         * setVendorConfig exactly, because many neighbouring parameters share a type and a swap
         * would still compile.
         */
        public VendorConfig(String disableSpeaker,
        	String enableGroupListen,
        	String disableSpeakerAndHeadset,
        	String disableHandset, 
        	String enableMuteFeature,
        	byte forwardingDelay,
        	byte pcPort,
        	byte autoSelectLineEnable,
        	byte settingsAccess,
        	byte fipsMode,
        	int deviceType,
        	String ldapServer,
        	byte garp,
        	byte voiceVlanAccess,
        	byte videoCapability,
        	byte missedcallLedAlert,
        	String daysPSPEnable,
        	String powerOnTime,
        	String powerOffTime,
        	int powerOffIdleTimeout,
        	String energywiseDomain,
        	String energywiseSecret,
        	String enableAudibleAlert,
        	String allowEnergywiseOverrides,
            byte allCallsOnPrimary,
            byte revertToAllCalls,
            String onDuration,
            String onTime,
            String displayIdleTimeout,
            String daysDisplayNotActive,
            byte webAccess,
			byte webProtocol,
			byte webAdmin,
            String suppressCallInfoDisplay,
            byte spanToPcPort,
            byte loggingDisplay,
            String ipv4LoadServer,
			byte recordingTone,
			int recordingToneLocalVolume,
			int recordingToneRemoteVolume ,
			int recordingToneDuration,
			byte rtpControlProtocol,
			byte eightyBitSrtcp ,
			int moreKeyTimer,
            byte autoCallSelect,
            byte displayOnWhenIncomingCall,
            byte g722CodecSupport,
            byte peerFirmwareSharing,
            String ipv4LogServer,
			byte headsetWidebandUIControl,
            byte handsetWidebandUIControl,
            byte headsetWidebandEnable,
            byte handsetWidebandEnable,
            byte enableCdpPcPort,
            byte enableCdpSwPort,
            byte enableLldpPcPort,
            byte enableLldpSwPort,
            byte powerPriority,
            String assetId,
            byte portAutoLinkSync,
            byte swRemoteConfig,
            byte pcRemoteConfig,
			int ehookEnable,
			int displayRefreshRate,
			String ipv6LoadServer,
			String ipv6LogServer,
			byte detectCMConnectionFailure,
			int minimumRingVolume,
			int sideToneLevel,
			int useEnblocDialing,
			int eapAuth,
			int lineKeyBarge,
			int ringLocale,
            String defaultWallpaperFile,
			byte handsetHeadsetMonitor,
			byte sshAccess,
			int incomingCallToastTimer,
			int callPickUpToastTimer,
			int tlsResumptionTimer,
			int joinAndDirectTransfer,
			int enableLogCallFromSharedLine,
            byte holdResumeKey,
            byte usb1,
            byte usb2,
            byte bt,
            byte btpbap,
            byte bthfu,
            byte wifi,
			String scepServerIp,
			String scepCertFingerprint,
            byte hotspot,
            int wirelessMicRegion,
            byte dialToneFromReleaseKey,
            String defaultLineFilterStr,
            byte actionableAlert,
            byte showCallHistoryForSelectedLine,
            byte simplifiedNewCall,
            byte kemOneColumn,
            byte lowAlertState,
            String logProfile,
            byte remoteLog,
            byte dfBit,
            byte powerNegotiation, 
            byte consoleAccess, 
            byte newCallRollOver,
            byte edgePwdPersistent,
            int startVideoPort,
            int stopVideoPort, 
            byte enableEEEPcPort,
            byte enableEEESwPort,
			String prtURL,
			String adminPasswordForWebConfig,
            byte lineMode,
            int adminConfigurableRinger,
            byte symphonyUi,
            int wlanAuthAttempts,
            int recentsSoftkey,
            byte wlanAuthPromptMode,
            String customerSupportTag,
			ArrayList propStoreMappedData,
			byte tls12Only,
			byte tlsClientMinVersion,
			String cipherBlockList,
				byte lowerYourVoiceAlert,
				byte markSpamCall,
				byte callParkMonitor,
				byte lineTextLabelDisplayinELM,
				byte ipV6InterfaceIdentifier,
				byte calendarAccess,
				byte calendarExpiry,
                byte emergencyButtonFunction,
                String emergencyServiceDestination,
                byte emergencyServiceTrigger,
                byte emergencyDialOutDelay,
                byte silentEmergencyCall) {

            this.disableSpeaker = disableSpeaker;
            this.disableSpeakerAndHeadset = disableSpeakerAndHeadset;
            this.disableHandset = disableHandset;
            this.enableMuteFeature = enableMuteFeature;
            this.forwardingDelay = forwardingDelay;
            this.pcPort = pcPort;
            this.autoSelectLineEnable = autoSelectLineEnable;
            this.settingsAccess = settingsAccess;
            this.fipsMode = fipsMode;
            this.deviceType = deviceType;
            this.ldapServer = ldapServer;
            this.garp = garp;
            this.voiceVlanAccess = voiceVlanAccess;
            this.videoCapability = videoCapability;
            this.missedcallLedAlert = missedcallLedAlert;

			this.daysPSPEnable = daysPSPEnable;
			this.powerOnTime = powerOnTime;
			this.powerOffTime = powerOffTime;
			this.powerOffIdleTimeout = powerOffIdleTimeout;
			this.energywiseDomain  = energywiseDomain;
			this.energywiseSecret = energywiseSecret;
			// Logs the power-saving values from the parameters at INFO, leaving energywiseSecret
			// out of the message.
			if( TraceDefaults.checkLevel(Level.INFO) )
			    TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
							      "VendorConfig: Set Energywise Info: daysPSPEnabled = " + daysPSPEnable +
							      ", powerOnTime =" + powerOnTime +
							      ", powerOffTime = " + powerOffTime +
							      ", powerOffIdleTimeout = " + powerOffIdleTimeout +
							      ", energywiseDomain = " + energywiseDomain
							      +
							      ", enableAudibleAlert = " + enableAudibleAlert
							      + ", allowEnergywiseOverrides = " + allowEnergywiseOverrides );
			this.enableAudibleAlert = enableAudibleAlert;
			this.allowEnergywiseOverrides = allowEnergywiseOverrides;	 

            this.allCallsOnPrimary = allCallsOnPrimary;
            this.revertToAllCalls = revertToAllCalls;
            this.onDuration = onDuration;
            this.onTime = onTime;
            this.displayIdleTimeout = displayIdleTimeout;
            this.daysDisplayNotActive = daysDisplayNotActive;
            this.webAccess = webAccess;
            this.webProtocol = webProtocol;
			    this.webAdmin = webAdmin;
            this.suppressCallInfoDisplay = suppressCallInfoDisplay;
            this.spanToPcPort = spanToPcPort;
            this.loggingDisplay = loggingDisplay;
            this.ipv4LoadServer = ipv4LoadServer;
			this.enableGroupListen = enableGroupListen;
			this.recordingTone = recordingTone;
			this.recordingToneLocalVolume = recordingToneLocalVolume;
			this.recordingToneRemoteVolume = recordingToneRemoteVolume ;
			this.recordingToneDuration = recordingToneDuration;
			this.rtpControlProtocol = rtpControlProtocol;
			this.eightyBitSrtcp  = eightyBitSrtcp;
            this.moreKeyTimer = moreKeyTimer;
            this.autoCallSelect = autoCallSelect;
            this.displayOnWhenIncomingCall = displayOnWhenIncomingCall;
            this.g722CodecSupport = g722CodecSupport;
            this.peerFirmwareSharing = peerFirmwareSharing;
            this.ipv4LogServer = ipv4LogServer;
            this.headsetWidebandUIControl = headsetWidebandUIControl;
            this.handsetWidebandUIControl = handsetWidebandUIControl;
            this.headsetWidebandEnable = headsetWidebandEnable;
            this.handsetWidebandEnable = handsetWidebandEnable;
            this.enableCdpPcPort = enableCdpPcPort;
            this.enableCdpSwPort = enableCdpSwPort;
            this.enableLldpPcPort = enableLldpPcPort;
            this.enableLldpSwPort = enableLldpSwPort;
            this.powerPriority = powerPriority;
            this.assetId = assetId;
            this.portAutoLinkSync = portAutoLinkSync;
            this.swRemoteConfig = swRemoteConfig;
            this.pcRemoteConfig = pcRemoteConfig;
			this.ehookEnable = ehookEnable;
			this.displayRefreshRate = displayRefreshRate;
			this.ipv6LoadServer = ipv6LoadServer;
			this.ipv6LogServer = ipv6LogServer;
			this.detectCMConnectionFailure = detectCMConnectionFailure;
			this.minimumRingVolume = minimumRingVolume;
			this.sideToneLevel = sideToneLevel;
			this.useEnblocDialing = useEnblocDialing;
			this.eapAuth = eapAuth;
			this.lineKeyBarge = lineKeyBarge;
			this.ringLocale = ringLocale;
            this.defaultWallpaperFile = defaultWallpaperFile;
			this.handsetHeadsetMonitor = handsetHeadsetMonitor;
			this.sshAccess = sshAccess;
			this.incomingCallToastTimer = incomingCallToastTimer;
			this.callPickUpToastTimer = callPickUpToastTimer;
			this.tlsResumptionTimer = tlsResumptionTimer;
			this.joinAndDirectTransfer = joinAndDirectTransfer;
			this.enableLogCallFromSharedLine = enableLogCallFromSharedLine;
            this.holdResumeKey = holdResumeKey;
            this.usb1 = usb1;
            this.usb2 = usb2;
            this.bt = bt;
            this.btpbap = btpbap;
            // bthfu keeps its value only when lineMode is 0; any other lineMode, such as 1, forces
            // it to 0.
            this.bthfu = (lineMode == 0) ? bthfu : 0;
            this.wifi = wifi;
            this.scepServerIp = scepServerIp;
            this.scepCertFingerprint = scepCertFingerprint;
            this.hotspot = hotspot;
            this.wirelessMicRegion = wirelessMicRegion;
            this.dialToneFromReleaseKey = dialToneFromReleaseKey;
            this.defaultLineFilterStr = defaultLineFilterStr;
            this.actionableAlert = actionableAlert;
            this.showCallHistoryForSelectedLine = showCallHistoryForSelectedLine;
            this.simplifiedNewCall = simplifiedNewCall;
            this.kemOneColumn = kemOneColumn; 
            this.lowAlertState = lowAlertState;
            this.logProfile = logProfile;
            this.remoteLog = remoteLog;
            this.dfBit = dfBit;
            this.powerNegotiation = powerNegotiation;
            this.ConsoleAccess = consoleAccess;
            this.EnableEEEPcPort = enableEEEPcPort;
            this.EnableEEESwPort = enableEEESwPort;
            this.newCallRollOver = newCallRollOver;
            this.edgePwdPersistent = edgePwdPersistent;
			this.startVideoPort = startVideoPort;
            this.stopVideoPort = stopVideoPort;
			    this.prtURL = prtURL;
            this.adminPasswordForWebConfig = adminPasswordForWebConfig;
            this.lineMode = lineMode;
            this.adminConfigurableRinger = adminConfigurableRinger;
            this.symphonyUi = symphonyUi;
            this.wlanAuthAttempts = wlanAuthAttempts;
            this.recentsSoftkey = recentsSoftkey;
            this.wlanAuthPromptMode = wlanAuthPromptMode;		
            this.propStoreMappedData = propStoreMappedData;  
            this.tls12Only = tls12Only;
            this.tlsClientMinVersion = tlsClientMinVersion;
            this.customerSupportTag = customerSupportTag;
            // Called after customerSupportTag is assigned. It only traces the tag and changes no
            // field.
            SplitCustomerTag(customerSupportTag);
            this.cipherBlockList = cipherBlockList;

			this.lowerYourVoiceAlert = lowerYourVoiceAlert;
			this.markSpamCall = markSpamCall;
            this.callParkMonitor = callParkMonitor;
            this.lineTextLabelDisplayinELM = lineTextLabelDisplayinELM;
            this.ipV6InterfaceIdentifier = ipV6InterfaceIdentifier;
            this.calendarAccess = calendarAccess;
            this.calendarExpiry = calendarExpiry;
            this.emergencyButtonFunction = emergencyButtonFunction;
            this.emergencyServiceDestination = emergencyServiceDestination;
            this.emergencyServiceTrigger = emergencyServiceTrigger;
            this.emergencyDialOutDelay = emergencyDialOutDelay;
            this.silentEmergencyCall = silentEmergencyCall;
	}
        /**
         * Traces the given tag through the trace interface's error channel, but only when INFO is
         * enabled.
         */
        private void SplitCustomerTag(String ct){
            if( TraceDefaults.checkLevel(Level.INFO) )
                TraceDefaults.traceInterface.error(this.getClass().getName(), "?", "Get Customer Support Tag = " + ct);
        }
   }
}
