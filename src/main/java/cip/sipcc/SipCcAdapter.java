package cip.sipcc;
import cip.app.Notification;
import cip.callagent.CallAgentListProperty;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlServiceIF;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.callagent.NormalLineInstancesProperty;
import cip.callagent.RingControlIF;
import cip.cfg.SipConfig;
import cip.cfg.TimeDateProperty;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.logger.Alarmer;
import cip.logger.AlarmerIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;
import java.io.FileNotFoundException;
import java.util.Random;
import cip.app.INotifier;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.edge.EdgeUtilities;
import cip.io.NetUtil;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.setg.IPAddressingModeProperty;
import cip.tftp.ITftp;
import java.io.File;
import cip.logger.AlarmComObject;
import cip.logger.AlarmIF;
import cip.logger.EnhancedAlarmIF;
import cip.mmgr.IMediaManagerStreaming;
import cip.props.ByteArrayProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.SettingsMediator;
import cip.setg.SettingsMediatorFactory;
import cip.setg.WlanConnectState;
import cip.trace.SipAlarmObject;
import cip.vpn.VpnStateProperty;
import cip.app.KeypadKey;
import cip.callagent.CallAgent;
import cip.callagent.LineFeature;
import cip.callagent.LineHandle;
import cip.app.Application;
import cip.app.Feature;
import cip.app.State;
import cip.callagent.DynamicFeature;
import cip.callagent.MessageFeature;
import cip.props.PropertyException;
import cip.util.ListIterator;
import cip.callagent.DirectedCallParkStates;
import cip.callagent.LocalFeature;
import cip.callagent.ProgrammableLineKeyStates;
import cip.cfg.DeviceInputCapabilities;
import cip.snf.BLFStates;
import cip.srvc.Url;
import cip.cfg.ConditionalRestart;
import cip.cfg.Config;
import cip.display.PowerSavePlusFailureAlarm;
import cip.util.List;
import java.io.FileFilter;
import cip.io.IpAddress;
import cip.props.LongProperty;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import cip.cfg.IConfig;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlState;
import cip.callagent.ICtiListener;
import cip.userio.InputManager;
import cip.callagent.AbbreviatedDialFeature;
import cip.callagent.SingleButtonBargeProperty;
import cip.callagent.SpeedDialFeature;
import cip.mmgr.IMediaManager;
import cip.callagent.AuthorizationFeature;
import cip.embracecc.EmbraceCcAdapter;

public class SipCcAdapter extends Module
            implements IPropertyListener, ITimerListener, ManagementListenerIF,
            Device2ServerTransportIF,AlarmerIF
{
    private static SipCcAdapter instance = null;
    
    // IPv4 and IPv6 Stack state
    public static int ipv4StackState=-99;
    public static int ipv6StackState=-99;

    private PropertyManagerServices propertyManager = null;
    private InterfaceProxy propertyListener;
    
    private UserLocaleProperty userLocale;
    private NetworkLocaleProperty networkLocale;
    private BooleanProperty cmChanged;

    /**
     * This is the default media port range, 16384 to 32766. initMediaParams and the start/stop
     * media port listeners may replace it.
     */
    static private int mediaStartPort = 16384;
    static private int mediaEndPort = 32766;
    static private int lastUsedPort = 0;
    static private Random rn = new Random();
    private IManagement mgmtSink = null;

    private ICallControl callControlStatusSink = null;

    private CallAgentListProperty callAgentListProperty = new CallAgentListProperty();
    private TimeDateProperty timeDateProperty;

  //////////////////////////////////////////////////////////////////////////

  private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    
    /**
     * Tracks the observed state of calls, so that barging and chaperone flags can be looked up
     * from a CallHandle; a lookup returns null for an untracked call.
     */
    private ObservedCallList callList = new ObservedCallList();

    /**
     * Built at field initialization, so skHandler must already hold its value when this field is
     * set up.
     */
    private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);
    private SipCcListeners sipCcListeners = new SipCcListeners(this, skHandler, mgmtHandler);

    /*
     * Keeps track of the headset status. If the headset is on, the events
     * checked in checkAllowedEvents are not blocked.
     */
    private boolean headsetOn = false;

    /*
     * Keeps track of the phone hookstate. Initially ON_HOOK.
     */
    private int hookState = HookSwitchFeature.ON_HOOK.getId();

    /*
     * Keeps track of the speaker status. Initially it is assumed that the
     * speaker is disabled.
     */
    private boolean speakerOn = false;

	private Notification restartThrobber;           // the waiting icon on the phone

    private ITimerListener.Proxy timerProxy;
	private Timer retryTimer;				        // retries config download when unprovisioned
    private Timer cfgRetryTimer = null;
	private Timer endAllCallsTimer;		            // used for endCallAll

    private Timer stateMismatchTimer = Timer.NULL_TIMER;
    private int mismatchTimeOut = 3000;
	private Timer ewPowerDownTimer = Timer.NULL_TIMER;      // power save
	private boolean ewRequestPending = false; 			    // power save
	private boolean ewResponsePending = false; 			    // power save


    private IResetListener.Proxy resetProxy;
    
    private static final String REPLACE_STRING = "#DEVICENAME#";

    private static final String EMCC_STRING = "#EMCC#";
    
    private boolean HLogStatus = true;

  private boolean privacyStatus = false; // true means Privacy
                                          // is activated

  private boolean init_required = true; // init_required is false once

    private boolean dndState = false;
    private boolean isDndReject = false;

    private IpStacksStateProperty ipStacksStateProperty;
    private boolean ipv4Valid = false;
    private boolean ipv6Valid = false;

    private IntegerProperty systemState;
                                        // line 1 has registered

  private boolean needToSendLocationService = true;

    private BooleanProperty dcxInUpgrade;

    private static final boolean VERBOSE = false;

    
    /**
     * Runs on the module queue through resetProxy. Only a status that is not stopped, not paused
     * and has no pending reset lets the phone register again.
     */
    private IResetListener resetListener = new IResetListener() {

        public void statusChanged(ResetService.ResetStatusData status) {

            // If a Soft-Reset is pending, stop
            // registration and inform the CallControlMgr.

            if ((status.isSoftResetPending())
                    || (status.isDualStackResetPending())) {

                info("resetListener():soft reset is pending case");

                IReset reset = (IReset) SystemManager.getService(
                        IReset.class).getInterface(IReset.class);
                reset.noReset();
                reset.stopRegistration();
                mgmtHandler.readyForSoftReset();
            } else if (status.isRegistrationStopped()) {
                info("resetListener():registration stopped case");
            } else if (status.isRegistrationPaused()) {
                info("resetLisener():registraton is paused case");
            } else { // If no reset is pending, tell the CallControlMgr that it can register now.
                // This test is always true in this branch, since the paused case was handled
                // above.
                if (!status.isRegistrationPaused()) {
                    info("resetLisener():readyToRegister");
                    mgmtHandler.readyToRegister();
                }
            }
        }
    };
    
    static protected void debug(String msg)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(" SipCcAdapter ", " ", msg);
    }

    static protected void info(String msg)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.tr.info("SipCcAdapter", " ", msg);
    }

    static protected void notice(String msg)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.tr.notice("SipCcAdapter", " ", msg);
    }

    static protected void warn(String msg)
    {
        if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.tr.warn("SipCcAdapter", " ", msg);
    }

    static protected void error(String msg)
    {
        if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.tr.error("SipCcAdapter", " ", msg);
    }
    
    public boolean isPrivacyFeatureConfigured()
    {
        if ( mgmtHandler != null)
            return mgmtHandler.isPrivacyFeatureConfigured();
        
        return false;
    }
    
    public boolean isPrivacyOn()
    {
        return privacyStatus;
    }
    
    public boolean isRegistered()
    {
    	return mgmtHandler.isRegistered();
    }

    /**
     * Every construction replaces the static instance, so getInstance returns the last module
     * built. It returns null until one is built.
     */
    public SipCcAdapter()
    {

        instance = this;
    }

    public static SipCcAdapter getInstance()
    {

        return instance;
    }
    
    /**
     * Returns -1 when no adapter or management handler exists yet.
     */
    public static int getCCMode()
    {
        if ( getInstance() != null && getInstance().mgmtHandler != null)
            return getInstance().mgmtHandler.ccMode;
        else
            return -1;
    }
    /**
     * Must run before onLoad: onLoad reads ipStacksStateProperty and propertyManager, which are
     * set here. "fullyregistered" is reset to false on every preload.
     */
    protected boolean onPreload()
    {

        boolean onPreload = super.onPreload();
        propertyManager = SystemManager.getPropertyManager();

        /**
         * Initializes IPv4 and IPv6 Stacks State from the
         * ip stacks state property.
         */
        ipStacksStateProperty = (IpStacksStateProperty)
                    propertyManager.getProperty("device.settings.network.ipstacksstate");

        ipv4StackState = ipStacksStateProperty.getIPv4State();
        ipv6StackState = ipStacksStateProperty.getIPv6State();
        ipv4Valid = ipStacksStateProperty.isIPv4Valid();
        ipv6Valid = ipStacksStateProperty.isIPv6Valid();

        info("Preloading sip adapter module..");
        systemState =
                (IntegerProperty) propertyManager.getProperty
                ("device.system.systemstate");

        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered",
                false);

        propertyManager.addProperty(callAgentListProperty, "device.settings.ccmlist");

        PropertyHelper.createBooleanProperty("device.callagent.callpreservationisactive", false, true, false);

        String macAddress = propertyManager.getProperty("device.settings.network.macaddress").toString();

        // The service name is "SEP" followed by the MAC address text, for example a MAC of
        // 001122AABBCC gives SEP001122AABBCC.
        String sepName = "SEP" +macAddress;

        notice("onPreload: create SIPCCC service with macAddr =" + sepName);
        NativeCcServiceJni.CCAPIServicecreate(sepName);

        return onPreload;
    }

    /**
     * All listeners and timers are created through the module queue, so callbacks arrive on this
     * module's thread and not on the caller's.
     */
    protected boolean onLoad()
    {

        info("Loading sip adapter module...");

        // The validity flags are read again here because the stacks may have changed since
        // preload.
        ipv4Valid = ipStacksStateProperty.isIPv4Valid();
        ipv6Valid = ipStacksStateProperty.isIPv6Valid();

        propertyListener =
                getQueueManager().createProxy
                (new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        userLocale = (UserLocaleProperty) propertyManager.getProperty
                ("device.settings.config.localization.userlocale");

        networkLocale = (NetworkLocaleProperty) propertyManager.getProperty
                ("device.settings.config.localization.networklocale");

        cmChanged = (BooleanProperty) propertyManager.getProperty
                ("device.settings.config.callmanager.changed");

        // The upgrade flag must be created before it is looked up and listened to. Without this,
        // getProperty would find no such property.
        PropertyHelper.createBooleanProperty("device.dcx.inupgrade", false, false, false);
        dcxInUpgrade = (BooleanProperty) propertyManager.getProperty
                ("device.dcx.inupgrade");

        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.callmanager.changed");
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.localization.userlocale");
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.localization.networklocale");

        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.network.ipstacksstate");
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.network.activeipaddress");
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.network.activeipv6address");
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.local.mwistatus");
        propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.sipprofile.local.mwicount");
        propertyManager.addListener((IPropertyListener) propertyListener, "device.status.lastresetcause2");
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.sipprofile.startmediaport");
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.config.sipprofile.stopmediaport");
                
        propertyManager.addListener((IPropertyListener) propertyListener,
                "device.settings.mediamanager.capabilities");
        
        propertyManager.addListener((IPropertyListener) propertyListener, "device.callagent.callcount");

        propertyManager.addListener((IPropertyListener) propertyListener, ForwardProperty.createPropertyName(1));
        propertyManager.addListener((IPropertyListener) propertyListener, "device.dcx.inupgrade");

        initMediaParams();
        SystemManager.getService(RingControlIF.class);
        CallControlServiceIF ccsif = (CallControlServiceIF) SystemManager.getService(
                CallControlServiceIF.class).getInterface(CallControlServiceIF.class);

        callControlStatusSink = ccsif.getCallControlServiceApi();
        // Call control must be subscribed before the UI, dispatcher and state handler listeners
        // below are added, because those are handed the same sinks.
        callControlStatusSink.subscribe(sipCcListeners );

        mgmtSink = ccsif.getManagmentApi();
        mgmtSink.subscribe( this );

        ccsif.registerDevice2ServerTransport(this);

        IReset reset = (IReset) SystemManager.getService(
                IReset.class).getInterface(IReset.class);

        // ========= Register Reset Listener ================
        resetProxy =
                (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener),
                IResetListener.FAMILY);

        reset.subscribe(resetProxy);

        subscriptionHandler.Register(mgmtSink);

        JPlatUi.addListener(callControlStatusSink, mgmtSink, skHandler, mgmtHandler, callList, subscriptionHandler);
        SipCcEventDispatcher.addListener(callControlStatusSink, mgmtSink, mgmtHandler, callList, subscriptionHandler, skHandler);
        StateHandler.addListener(callControlStatusSink, skHandler, mgmtHandler);
        skHandler.addCcListener(callControlStatusSink, mgmtHandler);

        SipConfig.addListener(mgmtHandler);

        mgmtSink.callControlProtocol("SIP", "2.0");
        mgmtSink.remoteInUseBusy(false);
        mgmtSink.supportsUnicode(true);

        skHandler.setMessageQueue(getQueueManager());

        tftpListener = (ITftpListener.Proxy)
                getQueueManager().createProxy(new ITftpListener.Dispatcher(dpListener),
                ITftpListener.FAMILY);
        adrtftpListener = (ITftpListener.Proxy)
                getQueueManager().createProxy(new ITftpListener.Dispatcher(adrListener),
                ITftpListener.FAMILY);

        // If no time/date property exists yet, one is created and registered so later lookups
        // succeed.
        try {
            timeDateProperty = (TimeDateProperty)
                    propertyManager.getProperty("device.config.timedate");
        } catch (NoSuchPropertyException e) {
            timeDateProperty = new TimeDateProperty();
            propertyManager.addProperty(timeDateProperty, "device.config.timedate", true);
        }

        skHandler.createDefault();
        Dialer.getInstance().initialize(getQueueManager());

        timerProxy = (ITimerListener.Proxy)
                getQueueManager().createProxy(new ITimerListener.Dispatcher(this),
                ITimerListener.FAMILY);
        retryTimer = new Timer(timerProxy, "UnProvisionedRetryTimer");
        cfgRetryTimer = new Timer(timerProxy, "CfgRetryTimer");
        endAllCallsTimer = new Timer(timerProxy, "EndAllCallsTimer");
        stateMismatchTimer = new Timer(timerProxy, "StateMismatchTimer");

        sipccBridgeProxy = (ICallControlBridge.Proxy) getQueueManager().createProxy(
                new ICallControlBridge.Dispatcher(sipccBridge), ICallControlBridge.FAMILY);

        Alarmer.setAlarmTracer(this);

        // The video source preference is pushed to the native device, and the device info is
        // released, only when the property exists. It is listened to only in that case.
        if (propertyManager.propertyExists("device.preferences.video.videothroughcomputer"))
        {
            int dev = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(
                    NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            NativeCCAPIDeviceJni.CCAPIDevicesetPreferredVideoSource(dev,
                    ((BooleanProperty)Property.getProperty("device.preferences.video.videothroughcomputer")).
                    getValue() ? 1 : 0);
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(dev);
        
            propertyManager.addListener((IPropertyListener) propertyListener,
                "device.preferences.video.videothroughcomputer");
        }
        
        NormalLineInstancesProperty.createIfNoExist();
        return true;
    }
    
    private ITftpListener dpListener = new ITftpListener()
    {

        public void tftpRequest(String src, String dest, int status)
        {
            int cmId = 0;
            String cmIp = null;
            

            info("dpTftpRespHandler: errCode=" + status + " srcFile="+ src+" destFile="+dest);
            // The result for the default config file tells whether the TFTP server is reachable.
            if (!tftpServerUp && src.equals(DEFAULT_FILE)) {
                // Codes 0 and 18 count as a good download and also as proof the server is up; 2,
                // 10 and 12 count only as proof the server answered. Any other code starts the
                // config retry timer.
                if (status == 0 || status == 18 || status == 2 || status == 10 || status == 12) {
                    tftpServerUp = true;
                    mgmtHandler.handleCfgRetryTimer();
                } else {
                    mgmtHandler.startCfgRetryTimer();
                }
                return;
            }
            // Codes 0 and 18 mean the download worked. Any other code writes a status message and
            // records "null" as the dial plan version.
            if (status == 0 || status == 18) { // OK
                info("File name=" + dest + " Actual File Path=" + FileSystem.getActualPath(dest)
                        + " flash path=" + "sip-dialplan.xml");
                try {
                        // The downloaded file is copied to the fixed flash name, and the dial plan
                        // is then applied from that flash copy. If the copy fails, the state is
                        // still set and the flash file is applied anyway.
                        FileUtil.fileCopy(dest, "sip-dialplan.xml");
                } catch (FileNotFoundException e) {
                    error("storing dp to flash: could not copy " + dest + " To " + "sip-dialplan.xml");
                    e.printStackTrace();
                }
                // The ADR constant shares its value with DP_AVAILABLE (1).
                dpDownloaded = ADR_AVAILABLE;

                info("Copy DP file successful");
                // cmId is always 0 here. A null version leaves the current version as it was.
                String dpVer = NativeCCAPIConfigJni.CCAPIConfigSetDP(cmId, FileSystem.getActualPath("sip-dialplan.xml"));
                if (dpVer != null) {
                    info("dpVer ="+dpVer);
                    mgmtHandler.setCurrDpVer(dpVer);
                }
            } else {
                StatusProperty statusMessagesProp = (StatusProperty)
                    propertyManager.getProperty("device.settings.status.messages");
                statusMessagesProp.persistValue(PhraseTags.getPhraseText(469) + " : " + src);
                        
                error("dpTftpRspHandler: TFTP err, failed to download dialplan: will revert to DP from flash");
                mgmtHandler.setCurrDpVer("null");
            }

        }
    };

    private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";

    private ITftpListener.Proxy tftpListener;
    private boolean tftpServerUp = false;

    private String lclTftpFileName;

    public static final int DP_UNKNOWN       = 0;
    public static final int DP_AVAILABLE    = 1;
    public static final int DP_UNAVAILABLE  = 2;
	private int dpDownloaded = 0;                   // DialPlan download state
    private int prevDpDownloaded = 0;
    
    private String lclDpFileName;



    /**
     * adrDownloaded is volatile because it may be read outside the TFTP proxy's queue thread.
     */
    volatile private int adrDownloaded = ADR_UNKNOWN;

    public static final int ADR_UNKNOWN     = 0;
    public static final int ADR_AVAILABLE   = 1;
    public static final int ADR_UNAVAILABLE = 2;

    private String lclAdrFileName;
    private ITftpListener.Proxy adrtftpListener;

    private ITftpListener adrListener = new ITftpListener()
    {

        public void tftpRequest(String src, String dest, int status)
        {
            info("adrTftpRespHandler: errCode=" + status +
                    " srcFile="+ src+" destFile="+dest);

            if (status == 0 || status == 18) { // OK

                info("File name=" + dest + " Actual File Path=" +
                    FileSystem.getActualPath(dest) +
                    " flash path=" + "AppDialRules.xml");
                try {
                        FileUtil.fileCopy(dest, "AppDialRules.xml");
                } catch (FileNotFoundException e) {
                    error("storing adr to flash: could not copy " + dest + " To " + "AppDialRules.xml");
                    TraceDefaults.tr.printStackTrace(e);
                }
                // The state is set to available even when the copy threw, just as on the dial plan
                // path.
                adrDownloaded = ADR_AVAILABLE;
                info("Copy ADR file successful");

                NativeCCAPIConfigJni.CCAPIConfigSetADR(FileSystem.getActualPath("AppDialRules.xml"));

            } else {
                StatusProperty statusMessagesProp = (StatusProperty)
                    propertyManager.getProperty("device.settings.status.messages");
                statusMessagesProp.persistValue(PhraseTags.getPhraseText(469) + " : " + src);
                error("tftpRequest: TFTP err, failed to download app dial rules file:" + src);
            }
        }
    };
  // needToSendLocationService is true when the Location Service XML is to be sent on registration

  private static SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

    private ICallControlBridge.Proxy sipccBridgeProxy;

    private ICallControlBridge sipccBridge = new ICallControlBridge(){

        // Clears the way for a new call. An informing call is ended first, then a connected call
        // is put on hold, each with its own wait of up to the given timeout. The total wait can
        // reach about twice the timeout. The method blocks the calling thread while it polls.
        public boolean waitingToStartNewCall(int timeout) throws CallControlBridgeException, MethodCanceledException
        {
            debug("waitingToStartNewCall, timeout: " + timeout);

            boolean result = true;

            CallHandle call = null;
            call = ObservedCallList.getInformingCall();

            //Inform call, end it
            if (call != null)
            {
                debug("waitingToStartNewCall, end informing call, handle: " + call.getValue());

                // The handle comes from the same list, so the call is taken to be present. A null
                // here would throw when c is used.
                ObservedCall c=ObservedCallList.getCall(call.getValue());
                SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(), "", SkEvents.SK_EV_ENDCALL);
                // The wait is polled in 50 ms steps. A timeout of 1000 gives 20 checks, and a
                // timeout below 50 gives none, so only the state right after the end request is
                // seen.
                int  retry = timeout / 50;
                while( c.isActive() && retry-- > 0 )
                {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt during the wait gives up at once and reports that a new
                        // call cannot start yet.
                        return false;
                    }
                }

                debug("waitingToStartNewCall, end call handle: " + call.getValue() 
                        + ", active: " + c.isActive() + ", state: " + c.getState());
                // Once the wait is over, the result is false if the informing call is still
                // active.
                result = !c.isActive();
            }

            call = ObservedCallList.getConnectedCall();

            // Active call, hold it
            if (call != null)
            {
                debug("waitingToStartNewCall, hold active call, handle: " + call.getValue());
                ObservedCall c=ObservedCallList.getCall(call.getValue());

                SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(), "", SkEvents.SK_EV_HOLD);
                debug("waitingToStartNewCall, waiting for call to be held, handle: " + call.getValue());
                int  retry = timeout / 50;
                while( !c.isHeld() && retry-- > 0 )
                {

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
                debug("waitingToStartNewCall, hold call handle: " + call.getValue() 
                        + ", held: " + c.isHeld() + ", state: " + c.getState());
                // The result is false if the informing call could not be ended or the connected
                // call is not held by the end of the wait.
                result = result && c.isHeld();
            }
            else
            {
                // This is checked only when no call is connected; a call that is still resuming
                // blocks a new call.
                call = ObservedCallList.getResumingCall();
                if (call != null)
                {
                    result = false;
                }
            }
            debug("waitingToStartNewCall: " + result);
            return result;

        }

        public boolean hasActiveCall(int timeout) throws CallControlBridgeException,
                MethodCanceledException
        {
            // The instance callList is only checked for null; the lookup itself goes through
            // static ObservedCallList state.
            return callList != null && ObservedCallList.getActiveCall() != null ;
        }

        public boolean hasRingInCall(int timeout) throws CallControlBridgeException, MethodCanceledException
        {
            return callList != null && ObservedCallList.getRingInCall() != null ;
        }

        public boolean hasFakeHoldCall(int timeout) throws CallControlBridgeException, MethodCanceledException
        {
            // Fake hold is never reported by this adapter.
            return false;
        }

        public boolean hasResumingCall(int timeout) throws CallControlBridgeException, MethodCanceledException
        {
            return callList != null && ObservedCallList.getResumingCall() != null;
        }

        public boolean ringerUpdate(int timeout, boolean playRinger)
        {
            // This always returns true, whatever the native call does.
            NativeCCAPIDeviceJni.CCAPIDeviceRingerUpdate(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), playRinger);
            return true;
        }

    };
    private static final String BLFPICKUP_SERVICE_URI = "x-cisco-serviceuri-blfpickup-";
	
	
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
		dpDownloaded = ADR_UNAVAILABLE;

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
		adrDownloaded = ADR_UNAVAILABLE;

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
		return (ITftp)SystemManager.getService(ITftp.class).getInterface(ITftp.class);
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
    if (DeviceNetworkCapabilities.supportsWlan() && (wlantateProp.getValue() == WlanConnectState.WLAN_STATE_CONNECTED))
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

	/**
	 * Pushes the configured DTMF level to the streaming service; returns early when the property
	 * is absent, so no level is set then.
	 */
	private void initMediaParams() {
		PropertyManagerServices propertyMgr;
		propertyMgr = SystemManager.getPropertyManager();
		IntegerProperty prop = (IntegerProperty) propertyMgr.getProperty("device.settings.config.sipprofile.dtmfdblevel");
		if (prop == null) {
			return;
		}
		// An out-of-range setting falls through the default branch and keeps this value, the same
		// as setting 3.
		int tmpDtmfLevel = 9;
		IMediaManagerStreaming streaming = (IMediaManagerStreaming) SystemManager
				.getService(IMediaManagerStreaming.class)
				.getInterface(IMediaManagerStreaming.class);
		// Each setting step adds 3 to the level, so settings 0 to 5 give 0, 3, 6, 9, 12 and 15;
		// setting 4 gives 12.
		switch (prop.getValue()) {
			case 0: // Min
				tmpDtmfLevel = 0;
				break;
			case 1:
				tmpDtmfLevel = 3;
				break;
			case 2:
				tmpDtmfLevel = 6;
				break;
			case 3: // Mid
				tmpDtmfLevel = 9;
				break;
			case 4:
				tmpDtmfLevel = 12;
				break;
			case 5: // Max
				tmpDtmfLevel = 15;
				break;
			default:
				break;
		}
		if (streaming != null) {
			// A failure in the streaming service is only traced, so the caller never sees it.
			try {
				streaming.setDtmfConfig(tmpDtmfLevel);
			}
			catch( Exception ex) {
				TraceDefaults.tr.warn(this.getClass().getName()," ", ex.getMessage());
			}
		}
	}	
	
	/**
	 * Routes an alarm to the native layer in the format its type needs; returns false only for an
	 * alarm that reaches the final else branch, and true for null.
	 */
	public boolean alarm( AlarmIF a ) {
		boolean ok = true;

	    if( a == null ) {
	    	return ok;
	    }
	    
	    if ( TraceDefaults.checkLevel(Level.INFO) ) {
			TraceDefaults.tr.info(this.getClass().getName(), " ","ALarmerIF send alarm( " + a.getAlarmName() + " ): " + a.getAlarmText());
		}
	    
	    // handle alarm types separately
		
		// enhanced alarms become XML
		if ( a instanceof EnhancedAlarmIF) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( ((EnhancedAlarmIF)a).getAlarmXml() );
			ok = true;
		}
		// sip alarms are sent as text
		else if (a instanceof SipAlarmObject) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( ((SipAlarmObject) a).getAlarmText() );
		}

		// legacy alarms are converted to sip alarms
		else if ( a instanceof AlarmComObject ) {
			// Converting the legacy object to a SIP alarm first keeps its text in the same form as
			// a native SIP alarm.
			AlarmComObject aco = (AlarmComObject) a;
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( (new SipAlarmObject(aco)).getAlarmText());
			ok = true;
		}
		// all enhanced alarms are now XML
		else if ( a instanceof EnhancedAlarmIF) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( ((EnhancedAlarmIF)a).getAlarmXml() );
			ok = true;
		}
		// all other alarms are now just text
		else if ( a instanceof AlarmIF ) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( a.getAlarmText() );
			ok = true;
		}
		
		// no supported alarm ?
		else {
			ok = false;
		}
		
		if( ok == false && TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.tr.warn(this.getClass().getName()," ", "ALarmerIF: send failure");
		}
		
		return ok;
	}
	
	public void headSetStatus( boolean status ) {
		headsetOn = status;
	}

	public void hookSwitchStatus( int status ) {
		hookState = status;	
	}

	public void speakerEnableStatus( boolean status ) {
		this.speakerOn = status;
	}

	public void speakerStatus( boolean status ) {
		// NYI
	}

	/**
	 * Media is unavailable only when the speaker is off, the handset is on hook and the headset is
	 * off; any one of them being active makes media available.
	 */
	public boolean getMediaAvail() {
		
		boolean retval = true;
		
		if( speakerOn == false && 
				(hookState == HookSwitchFeature.ON_HOOK.getId()) &&
				headsetOn == false ) {
			retval = false;
		}
		
		return( retval );
	}

	public void callPreservationActive( boolean activeStatus ) {
		// Ignored.
	}

	/**
	 * nlines is the last available line index; it is capped at the phone's line feature count
	 * before both the native layer and DeviceLines get it, so both hold the same value.
	 */
	public void availableLines( int nlines ) {
		// Clamp the last line index to the phone's line capability.
		int lineNumAvail = nlines;
		TraceDefaults.tr.error(this.getClass().getName(), " ","Last available line is " + nlines);
		if(nlines > DeviceLines.getEffectiveLineFeatureCount()) {
			lineNumAvail= DeviceLines.getEffectiveLineFeatureCount();
			if ( TraceDefaults.checkLevel(Level.WARN)) {
				TraceDefaults.tr.warn(this.getClass().getName(), " ","last line index larger then phone max capability, truncate from " + nlines + " to " + lineNumAvail);
			}
		}

		NativeCCAPIDeviceJni.CCAPIDevicesetAvailableLines(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(),lineNumAvail);
		DeviceLines.setAvailableLines(lineNumAvail);
	}

	public void deviceToUserData( CallHandle callHandle, int appId, int trId , String appInfo) {
		if ( TraceDefaults.checkLevel(Level.INFO) ) {
			TraceDefaults.tr.info(this.getClass().getName(), " ","deviceToUserData(): callid=" + callHandle.getValue() + " applicationid=" + appId
					+ " trid=" + trId + " data=" + appInfo);
		}
		
		// While a connected chaperone call is active, keys it does not allow are dropped here and
		// never reach the native layer.
		if (!isChaperoneAllowedKey(appInfo))
			return;
		NativeCCAPIDeviceJni.CCAPIDevicesendXSIEvent( callHandle.getValue(),
				callHandle.getLineInstance(), callHandle.getValue(),
				appId, trId, appInfo);
	}
	
	/**
	 * Returns true when there is no active call, when the active call is not a connected chaperone
	 * call, or when the key is one such a call allows. Keys are matched without regard to case.
	 */
	public boolean isChaperoneAllowedKey(String key) {
		ObservedCallList callList = this.callList;
		CallHandle handle = ObservedCallList.getActiveCall();
		if (handle == null)
			return true;
		ObservedCall call = callList.get(handle);
		
		if (null != call && call.isChaperone() && call.getState() == StateHandler.CONNECTED) {
			// This test comes before the allowed-key list, so CONFERENCE is refused while a
			// chaperone conference runs even though the list below contains it.
			if (call.isChaperoneConf() && key.equalsIgnoreCase("CONFERENCE")) {
				/*
				 * If chaperone conference is still on, ignore CONFERENCE action
				 */
				System.out.println("Ignore CONFERENCE action for chaperone conference");
				return false;
			}
			if (key.equalsIgnoreCase("STOPREC")) {
				/*
				 * STOP_RECORD is allowed only when a record invoker is set
				 */
				if (call.getRecordInvoker() != 0)
					return true;
				else
				    return false;

			} else if (key.equalsIgnoreCase("ENDCALL")
					|| key.equalsIgnoreCase("RECORD")
					|| key.equalsIgnoreCase("CONFERENCE")
					|| key.equalsIgnoreCase("CONFLIST")
					|| key.equalsIgnoreCase("ONHOOK")
					|| key.equalsIgnoreCase("CANCEL"))
					/*
					 * If it is One of END_CALL/RECORD/CONFERENCE
					 * actions
					 */
			{
				/*
				 * Do nothing
				 */
			} else {
				System.out
						.println("Ignore actions besides END_CALL/RECORD/STOP_RECORE/CONFERENCE action for chaperone call");
				return false;
			}
		}
		return true;
	}	

	/**
	 * Collects the host and media addresses for the current addressing mode and active interface,
	 * then passes them to the native layer in one call.
	 */
	private void IPUpdate() {
		String hostaddrv4 = null;
		String hostaddrv6 = null;
		String ifconfighostname = null;
		String mediaAddr = null;
		int infType = 1;
		int media_infType = 1;
		String hostname = null;
		String WlanHostname = "";
		int addrMode;
		int prefer;
		
	    IntegerProperty activeIfaceProp = (IntegerProperty) Property.getProperty("device.settings.network.activeinterface");
	    int activeIface = activeIfaceProp.getValue();
	    
	    IntegerProperty addrModeProp = (IntegerProperty) propertyManager.getProperty("device.settings.config.ipaddressingmode");
		addrMode = addrModeProp.getValue();
		
		IntegerProperty preferProp = (IntegerProperty) propertyManager.getProperty("device.settings.config.ippreferencemode");
		prefer = preferProp.getValue();
	    
		// Modes: 0 is IPv4 only, 1 is IPv6 only, 2 is dual stack. In dual stack the media address
		// is left empty.
		if( addrMode == 0 ) { // IPV4
			hostaddrv4 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipaddress")).getValue();
			hostaddrv6 = "";
			mediaAddr = hostaddrv4;
		}
		else if( addrMode == 1 ) // IPV6
		{
			hostaddrv4 = "";
			hostaddrv6 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipv6address")).getValue();
			// The IPv6 address is wrapped in brackets so it can stand next to a port, for example
			// "fe80::1" becomes "[fe80::1]". An empty or null address is passed on as it is.
			if(hostaddrv6 != null && !hostaddrv6.isEmpty()) {
				hostaddrv6 = "[" + hostaddrv6 + "]";
			}
			mediaAddr = hostaddrv6;
		}
		else if( addrMode == 2  )  // IPv4 and IPv6 dual stack
		{
			hostaddrv4 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipaddress")).getValue();
			hostaddrv6 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipv6address")).getValue();
			if(hostaddrv6 != null && !hostaddrv6.isEmpty()) {
				hostaddrv6 = "[" + hostaddrv6 + "]";
			}
			mediaAddr = "";
		}
		else { // Should not get here.
			hostaddrv4 = "";
			hostaddrv6 = "";
			mediaAddr = "";
			TraceDefaults.tr.error(this.getClass().getName(), " ","!!!Unexpected failure");
		}
		
	    StringProperty hostnameProp = (StringProperty) propertyManager.getProperty("device.settings.network.hostname");
	    hostname = hostnameProp.getValue();
	    ifconfighostname = hostname;
	    // Interface 1 is WLAN and sets both interface types to 2. The WLAN hostname is read only
	    // for logging; the native call always gets the wired hostname.
	    if(activeIface == 1) {
	    	infType = 2;
	    	media_infType = 2;
		    StringProperty WlanHostProp = (StringProperty) propertyManager.getProperty("device.settings.wlan.network.hostname");
		    WlanHostname = WlanHostProp.getValue();
	    }
	    
	    boolean isVpnConnected = VpnStateProperty.isVpnConnected();
	    int vpnConnectStatus = isVpnConnected ? 1 : 0;

	    debug("[IPUpdate] addrMode=" + addrMode + " mediaPrefer=" + prefer + " hostIpAddr=" + hostaddrv4 + " hostIpv6Addr=" + hostaddrv6 +
	    		" hostMediaIp=" + mediaAddr + " active-interface:" + (activeIface == 0 ? "Wired-LAN" : "WLAN") + " hostname:" + hostname +
				"(wired-lan-hostname:" + ifconfighostname + ",wifi-hostname:" + WlanHostname + ") vpn-connected:" + vpnConnectStatus);

	    NativeCCAPIDeviceJni.CCAPIDeviceIPupdate( hostaddrv4, hostaddrv6, hostname, infType, mediaAddr, hostname, media_infType, vpnConnectStatus );
	}

	/**
	 * Requests a reset when a stack that was valid has gone invalid, the addressing mode uses that
	 * stack, and the stack state is not -99. At most one reset is requested, and IPv4 is checked
	 * first.
	 */
	private boolean resetIfStackInvalid(boolean currentIpv4, boolean currentIpv6, IpStacksStateProperty ipStacksState) {
		IntegerProperty addrModeProp = (IntegerProperty) propertyManager
				.getProperty("device.settings.config.ipaddressingmode");
		int addrMode = addrModeProp.getValue();
		boolean ipStackChanged = false;
		if (currentIpv4 && !ipv4Valid && addrMode != 1
				&& ipStacksState.getIPv4State() != -99) {
			debug("ipv4 stack changed to invalid");
			mgmtSink.resetRequest(IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE);
			ipStackChanged = true;
		} else if (currentIpv6 && !ipv6Valid && addrMode != 0
				&& ipStacksState.getIPv6State() != -99) {
			debug("ipv6 stack changed to invalid");
			mgmtSink.resetRequest(IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE);
			ipStackChanged = true;
		}
		debug("resetIfStackInvalid=" + ipStackChanged
				+ ", IpStacksStateProperty="
				+ ipStacksState.toString());
		return ipStackChanged;
	}
	
	public void propertyChanged(Property property ) {
		String prop = property.getName();
		
		// Call control starts only once both locales are ready, the call manager has changed, and
		// no DCX upgrade is running. Clearing cmChanged before the start keeps a later event from
		// starting it again.
		if (prop.equals("device.settings.config.callmanager.changed") ||
				prop.equals("device.settings.config.localization.userlocale") ||
				prop.equals("device.settings.config.localization.networklocale") || 
				prop.equals("device.dcx.inupgrade")){
			
			notice("UserLocaleRdy=" + userLocale.localeReady() +
			                  " networklocaleRdy=" + networkLocale.localeReady() +
			                  " cmchanged=" + cmChanged.getValue() + " dcxInupgrade=" + dcxInUpgrade.getValue());
			if (userLocale.localeReady() == true &&
					networkLocale.localeReady() == true &&
					cmChanged.getValue() == true && dcxInUpgrade.getValue() == false) {
				cmChanged.setValue(false);
				initCallControl();
			}
			return;
		}
		if (prop.equals("device.settings.network.ipstacksstate")) {

			IpStacksStateProperty stacksState = ((IpStacksStateProperty) property);
			notice("[propertyChanged] IpStacksStateProperty changed to " + stacksState.toString());
			
			// The previous states are kept before the static fields are overwritten, because the
			// comparisons below need them.
			int preIPv4State = ipv4StackState;
			ipv4StackState = ((IpStacksStateProperty) property).getIPv4State();
			int preIPv6State = ipv6StackState;
			ipv6StackState = ((IpStacksStateProperty) property).getIPv6State();

			boolean preIpv4 = ipv4Valid;
			ipv4Valid = ((IpStacksStateProperty) property).isIPv4Valid();
			boolean preIpv6 = ipv6Valid;
			ipv6Valid = ((IpStacksStateProperty) property).isIPv6Valid();

			boolean IpStackChanged = false;
			if (preIPv4State == -100 || preIPv6State == -100) {
				IpStackChanged = true;
			}
			if (preIpv4 == ipv4Valid && preIpv6 == ipv6Valid) {
				IpStackChanged = true;
			}

			systemState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate");
			// In system state 3 stack changes are acted on; in any other state only the
			// factory-reset case can stop the service.
			if (systemState.getValue() != SystemManager.SYSTEM_RUNNING) {
				boolean isFactoryReset = SettingsMediatorFactory.getMediator().isFactoryReset();
				notice("[ip-stack changed] system-state:" + systemState.getValue() + ", is factory-resetting?" + isFactoryReset);	
				
				// During factory reset, all stacks going invalid stops the sipcc service
				if (isFactoryReset == true && !((IpStacksStateProperty) property).isIPv4Valid() && !((IpStacksStateProperty) property).isIPv6Valid()) {
					notice("[ip-stack changed] all-ip-stack changed to invalid, to stop sipcc-service on factory-reset");
					mgmtHandler.ipInvalid();
				}
			} else {
				// register-state
				int value = -1;	
				if(Property.propertyExists("device.settings.network.registered.ipstack")) {
					value = ((IntegerProperty) Property.getProperty("device.settings.network.registered.ipstack")).getValue();
				}

				// to print phone-log
				String registerStateStr = IPPreferenceModeProperty.preferModeToString(value, false);
				info(prop + "=" + ((IpStacksStateProperty) property).toString() + ",registered-ip-stack:" + registerStateStr);
					
				// clear a duplicated IPv6 address
				if (ipStacksStateProperty.getIPv6State() == 200) {
					StringProperty destProp = null;
					
					SettingsMediatorFactory.getMediator();
					if (SettingsMediator.ignoreUIUpdateFromInfra() == 3) {
						debug("to clear duplicated Wired-IPv6 address");
						destProp = (StringProperty) Property.getProperty("device.settings.network.ipv6hostipaddress");
					} else {
						SettingsMediatorFactory.getMediator();
						if (SettingsMediator.ignoreUIUpdateFromInfra() == 4) {
							debug("to clear duplicated Wireless-IPv6 address");
							destProp = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6hostipaddress");
						}
					}
					
					if (destProp != null) {
						SettingsMediatorFactory.getMediator();
						// The ignore flag is cleared before the value is set, so the reset to "::"
						// is not ignored.
						SettingsMediator.dontIgnoreUIUpdateFromInfra();
						destProp.setValue("::");
					}
				}
				
				// when all ip-stacks changed to invalid, stop sipcc
				if (!((IpStacksStateProperty) property).isIPv4Valid() && !((IpStacksStateProperty) property).isIPv6Valid()) {
					mgmtHandler.ipInvalid();
				}
			}

		} else if (prop.equals("device.settings.network.activeipaddress") || prop.equals("device.settings.network.activeipv6address")) {
			IPUpdate();
		} else if (prop.equals("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable") ) {
			mgmtHandler.updateLclCfwdStatus();
		} else if (prop.equals(ForwardProperty.createPropertyName(1))) {
			debug("prime line ForwardPropery changed..");
		    mgmtHandler.showIdlePrompt();
		} else if (prop.equals("device.settings.config.sipprofile.local.mwistatus") ||
				prop.equals("device.settings.config.sipprofile.local.mwicount")) {
			byte[] mask = ((ByteArrayProperty)property).getValue();
			debug("MWI status property changed..mwistat mask=" + mask);
			mgmtHandler.updateMwiStatus();
		    mgmtHandler.showIdlePrompt();
		} else if (prop.equals("device.status.lastresetcause2")) {
			int lastResetCause = JPlatUi.getLastResetCause();
			int unregReason = JPlatUi.getUnRegReasonFromResetCause(lastResetCause);
			debug("last reset cause property changed to " + lastResetCause
					+ "; unregReason = " + unregReason);
			if (unregReason != 0) { // zero indicates don't send
				JPlatUi.setUnregReason(unregReason);
			}
			// Reset cause 1223 starts EnergyWise power saving. A one-shot 2000 ms timer is armed,
			// and the request is marked pending until that timer is handled.
			if (lastResetCause == 1223) {
				mgmtHandler.powerSaveRequest();
				this.ewPowerDownTimer = new Timer(this.timerProxy, 2000, 1, "EWPowerDownPendingTimer");
				/*
				 * mark the EnergyWise request as pending
				 */
				this.ewRequestPending = true;	
			}

		} else if (prop.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
			debug("DND control property changed...");
			mgmtHandler.showIdlePrompt();		
			mgmtHandler.showHomeKeySet();
		} else if (prop.equals("device.settings.config.sipprofile.startmediaport")) {
			mgmtHandler.updateStartMediaPort();	
		} else if (prop.equals("device.settings.config.sipprofile.stopmediaport")) {
			mgmtHandler.updateEndMediaPort();
		} else if (prop.equals("device.settings.mediamanager.capabilities")) {
			debug("MediaCapabilities property changed..");
		} else if (prop.equals("device.callagent.callcount")) {
			// A pending soft-key file is applied only once no calls are left, so key sets do not
			// change during a call.
			if(skHandler.isProcessSKFileAndApllyPending()) {
				if(ObservedCallList.isEmpty() == true) {
					skHandler.processSKFileAndAplly();
				}
			}
		} else if (prop.equals("device.preferences.video.videothroughcomputer")) {
			// The device info handle is released after use, so each call to get it is paired with
			// a release.
			int platformHandle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
			int videoProp = (((BooleanProperty)property).getValue()) ? 1: 0; 
			NativeCCAPIDeviceJni.CCAPIDevicesetPreferredVideoSource(platformHandle, videoProp);
			NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(platformHandle);
		}
	}

	public void propertyAdded(Property property ) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(this.getClass().getName()," ", "propertyAdded: " + property.getName());
		}
	}

	public void propertyRemoved(Property property ) {
	}
	
	ICallControl getCallControl() {
		return callControlStatusSink;
	}

	private void notifyKeyNotActive() {
		getCallControl().notifyDisplay(PhraseTags.getPhraseText(341), 3, 4 /*Timeout*/ );
	}

    /**
     * Handle a press of a programmable line key.
     *
     * @param pkff [IN] Type of key press
     */
    private void handlePLKFeature(
            int pkff)
    {
        CallHandle call = null;

        // Checked before any branch, so when chaperone rules refuse the key nothing is done and no
        // "key not active" notice is shown.
        if (!isChaperoneAllowedPLK(pkff))
        {
            return;
        }

        switch (pkff)
        {
        case 1:
        {
            // The REDIAL case goes through one of three outcomes: no active call, an active
            // off-hook call, or another active call that leaves the key inactive.
            call = ObservedCallList.getActiveCall();
            if (null == call)
            {
                try
                {
                    // Only with new-call rollover on does REDIAL look for a free line; with it
                    // off, or with the property missing, the redial goes to line 0.
                    BooleanProperty prop = (BooleanProperty)SystemManager.
                    getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                    if (!prop.getValue())
                    {
                        SipCcFeatureAction.ccSkAction(
                                0, 0, "REDIAL",
                                SkEvents.SK_EV_REDIAL);
                    }
                    else
                    {
                        // A result of -1 means no line is free, so the phone shows the disallow
                        // message and places no call.
                        int lineSeq = CallAgent.getInstance().findAvailableLineInstance(0);
                        if (lineSeq != -1)
                        {
                            SipCcFeatureAction.ccSkAction(
                                    0, lineSeq, "REDIAL",
                                    SkEvents.SK_EV_REDIAL);
                        }
                        else
                        {
                            // Display disallow new call message
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                    1094),
                                    5, 5);
                        }
                    }
                }
                catch(NoSuchPropertyException nspe)
                {
                    // If the rollover property does not exist, this acts the same as having
                    // rollover off.
                    SipCcFeatureAction.ccSkAction(
                            0, 0, "REDIAL",
                            SkEvents.SK_EV_REDIAL);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [REDIAL] If there is an active off hook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "REDIAL", SkEvents.SK_EV_REDIAL);
            }
            else
            {
                // [REDIAL]Notify key not active if there is a call
                // which is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 3:
        {
            // HOLD acts only on a connected call; an intercom call is left to its own line key.
            call = ObservedCallList.getConnectedCall();
            if (null != call && !isIntercomCall(call))
            {
                // [HOLD] Connected call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "HOLD", SkEvents.SK_EV_HOLD);
            }
            else
            {
                // [HOLD]Notify key not active if there is no connected call
                // or There is a connected call but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 4:
        {
            call = ObservedCallList.getConnectedCall();
            // TRANSFER takes the connected call or, without one, the transfer consultation; a
            // connected call that is a conference consultation is refused at once.
            if (null == call)
            {
                // [TRSFCALL]There is no connected call.
                // Check if there is a Transfer Consultation.
                call = ObservedCallList.getTrsfConsultCall();
            }
            else if (call == ObservedCallList.getConfConsultCall())
            {
                // [TRSFCALL]There is a connected call which is Conference Consultation.
                notifyKeyNotActive();
                // Leaves the switch here, so the checks below are skipped.
                break;
            }
            // [TRSFCALL]now to execute if it is a connected call or Transfer Consultation,
            // and not Intercom
            if (null != call && !isIntercomCall(call))
            {
                // Check MNC
                BooleanProperty prop = (BooleanProperty)SystemManager.
                getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                // A Transfer Consultation goes through without the MNC check.
                if (call != ObservedCallList.getTrsfConsultCall() && !prop.getValue())
                {
                    // Only with rollover off is the maximum-number-of-calls limit checked on the
                    // call's line; with rollover on no limit is checked.
                    if (JPlatUi.getMncReached(call.getLineInstance()))
                    {
                        // Display No NewCall Available alert message
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                149),
                                5, 5);
                        // Stops the transfer once the limit is reached; this break leaves the
                        // whole switch.
                        break;
                    }
                }
                
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "TRANSFER", SkEvents.SK_EV_TRANSFER);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 5:
        {
            call = ObservedCallList.getActiveCall();
            if (null == call)
            {
                // [CFWDALL]No active call: execute on the default line
                int lineInst = 0;
                // The default line is 0 under the RT-like softkey template and 1 otherwise.
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                // When checkMncReached returns true the action is not sent; the feature code 5 is
                // passed along with the action name.
                if (!checkMncReached(0, lineInst, "CFWDALL", 5))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "CFWDALL", SkEvents.SK_EV_CFALL);
                }
            }
            else if ((ObservedCallList.getOffHookCall() == call) && (call.getLineInstance() == 1))
            {
                // [CFWDALL] Execute if there there is active offhook call on line 1.
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CFWDALL", SkEvents.SK_EV_CFALL);
            }
            else
            {
                // [CFWDALL]Notify key not active if there is a call
                // which is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 27:
        {
            call = ObservedCallList.getConnectedCall();
            // MCID needs a connected call that is not an intercom call.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "MCID", SkEvents.SK_EV_MCID);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 104:
        {
            // [LOCALCONF]
            // local conference PLK handling
            // 1) Execute state change if there is a connected call
            // and it is not Intercom.
            // 2) Execute this if there is a conference consultation
            call = ObservedCallList.getConnectedCall();
            // The same selection as TRANSFER with the roles swapped: a conference consultation may
            // stand in for a missing connected call, and a connected transfer consultation is
            // refused.
            if (null == call)
            {
                // [LOCALCONF]There is no connected call.
                // Check if there is a Conference Consultation.
                call = ObservedCallList.getConfConsultCall();
            }
            else if (call == ObservedCallList.getTrsfConsultCall())
            {
                // [LOCALCONF]There is a connected call which is Transfer Consultation.
                notifyKeyNotActive();
                break;
            }
            if (null != call && !isIntercomCall(call))
            {
                // Check MNC
                BooleanProperty prop = (BooleanProperty)SystemManager.
                getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                // A Conference Consultation goes through without the MNC check.
                if (call != ObservedCallList.getConfConsultCall() && !prop.getValue())
                {
                    // The limit check applies only to a plain connected call with rollover off; a
                    // conference consultation bypasses it.
                    if (JPlatUi.getMncReached(call.getLineInstance()))
                    {
                        // Display No NewCall Available alert message
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                149),
                                5, 5);
                        break;
                    }
                }

                TraceDefaults.tr.debug(
                        getClass().getName(), "?",
                        "handle PLK conf and the conference is LOCAL conference");
                // Uses feature code 104 under the "LOCAL CONFERENCE" name, unlike the CONFERENCE
                // key, which sends 101.
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "LOCAL CONFERENCE", SkEvents.SK_EV_CME_CONF);
            }
            else
            {
                // [LOCALCONF]Notify key not active if there is no connected call or
                // Conference Consultation, or There is a connected
                // call or Conference Consultation but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 123:
        {
            call = ObservedCallList.getActiveCall();
            // An intercom active call counts as no call here only under the RT-like template;
            // under other templates it falls to the off-hook test below.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                // The key code is 123 but the feature code sent is 16.
                if (!checkMncReached(0, lineInst, "MEETME", 16))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "MEETME", SkEvents.SK_EV_MEETME);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [MEETME]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "MEETME", SkEvents.SK_EV_MEETME);
            }
            else
            {
                // [MEETME]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 125:
        {
            call = ObservedCallList.getConnectedCall();
            // CONFERENCE uses the same call selection and limit check as LOCAL CONFERENCE, but
            // sends feature code 101.
            if (null == call)
            {
                // [CONF]There is no connected call.
                // Check if there is a Conference Consultation.
                call = ObservedCallList.getConfConsultCall();
            }
            else if (call == ObservedCallList.getTrsfConsultCall())
            {
                // [CONF]There is a connected call which is Transfer Consultation.
                notifyKeyNotActive();
                break;
            }
            // [CONF]now to execute if it is a connected call or Conference Consultation,
            // and not Intercom
            if (null != call && !isIntercomCall(call))
            {
                // Check MNC
                BooleanProperty prop = (BooleanProperty)SystemManager.
                getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                // A Conference Consultation goes through without the MNC check.
                if (call != ObservedCallList.getConfConsultCall() && !prop.getValue())
                {
                    if (JPlatUi.getMncReached(call.getLineInstance()))
                    {
                        // Display No NewCall Available alert message
                        callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                149),
                                5, 5);
                        // Leaves the switch without sending CONFERENCE.
                        break;
                    }
                }

                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CONFERENCE", SkEvents.SK_EV_CONFRN);
            }
            else
            {
                // [CONF]Notify key not active if there is no connected call or
                // Conference Consultation, or There is a connected
                // call or Conference Consultation but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 126:
        {
            // [PARK]Execute state change if there is a connected call
            // and it is not Intercom.
            // (Intercom is checked since Intercom is handled by INTERCOM line key)
            call = ObservedCallList.getConnectedCall();
            if (null != call && !isIntercomCall(call))
            {
                // [PARK]Do nothing while the call is barging.
                ObservedCall curcall = callList.get(call);
                // A barging call ignores PARK without a "key not active" notice.
                if (null != curcall && curcall.isBarging())
                {
                    break;
                }

                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "PARK", SkEvents.SK_EV_PARK);
            }
            else
            {
                // [PARK]Notify key not active if there is no connected call
                // or There is a connected call but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 127:
        {
            // [PICKUP]Check the toggle button order:
            // 1)Headset 2)Speaker
            if (!mgmtHandler.checkSpeakerHeadsetMode())
            {
                break;
            }

            call = ObservedCallList.getActiveCall();
            // Same call selection as MEETME, with feature code 17.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (!checkMncReached(0, lineInst, "PICKUP", 17))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "PICKUP", SkEvents.SK_EV_PICKUP);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [PICKUP]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "PICKUP", SkEvents.SK_EV_PICKUP);
            }
            else
            {
                // [PICKUP]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 128:
        {
            // [GPICKUP]Check the toggle button order:
            // 1)Headset 2)Speaker
            if (!mgmtHandler.checkSpeakerHeadsetMode())
            {
                break;
            }

            call = ObservedCallList.getActiveCall();
            // Same call selection as PICKUP, with feature code 18.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (!checkMncReached(0, lineInst, "GPICKUP", 18))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "GPICKUP", SkEvents.SK_EV_GPICKUP);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [GPICKUP]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "GPICKUP", SkEvents.SK_EV_GPICKUP);
            }
            else
            {
                // [GPICKUP]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 129:
        {
            // [MOBILITY]Do nothing while the connected call is barging.
            call = ObservedCallList.getConnectedCall();
            // A barging connected call makes the whole method return without any action or notice.
            if (null != call)
            {
                ObservedCall curcall = callList.get(call);
                if (null != curcall)
                {
                    if (curcall.isBarging())
                    {
                        return;
                    }
                }
            }

            // [MOBILITY]Execute on the connected call if there is one
            // and it is not Intercom.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "Mobility", SkEvents.SK_EV_MOBILITY);
            }
            else
            {
                // [MOBILITY]Otherwise execute on the device.
                SipCcFeatureAction.ccSkAction(
                    0, 0,
                    "Mobility", SkEvents.SK_EV_MOBILITY);
            }
            break;
        }

        case 131:
        {
            call = ObservedCallList.getConnectedCall();
            // CONFLIST needs a connected call that is not an intercom call.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CONFLIST", SkEvents.SK_EV_CONFLIST);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 132:
        {
            // [RMVLAST]Execute state change if there is a connected call
            // and it is not Intercom.
            call = ObservedCallList.getConnectedCall();
            // RMVLAST needs a connected call that is not an intercom call.
            if (null != call && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "RMVLAST", SkEvents.SK_EV_RMLSTC);
            }
            else
            {
                // [RMVLAST]Notify key not active if
                // there is no connected call or
                // There is a connected call but it is Intercom.
                notifyKeyNotActive();
            }
            break;
        }

        case 133:
        {
            // [QRT]
            // Use the connected call, otherwise the whispering call
            call = ObservedCallList.getConnectedCall();
            // The whispering call is used only when there is no connected call; intercom calls are
            // not excluded here.
            if (call == null)
            {
                call = ObservedCallList.getWhisperingCall();
            }

            if (call != null)
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "QRT", SkEvents.SK_EV_QRT);
            }
            else
            {
                // No call: execute on the device
                SipCcFeatureAction.ccSkAction(0, 0, "QRT", SkEvents.SK_EV_QRT);
            }
            break;
        }

        case 134:
        {
            // [CALLBACK]
            // Execute this handler only when there
            // is formingcall or there is no call at all
            call = ObservedCallList.getFormingCall();
            // A forming intercom call falls through to the isEmpty test and, as the list then
            // holds a call, to "key not active".
            if (call != null && !isIntercomCall(call))
            {
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "CALLBACK", SkEvents.SK_EV_CALLBACK);
            }
            else if (ObservedCallList.isEmpty())
            {
                // [CALLBACK] If there is no call at all, execute on the device.
                SipCcFeatureAction.ccSkAction(0, 0, "CALLBACK", SkEvents.SK_EV_CALLBACK);
            }
            else
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 135:
        {
            // [OPICKUP]Check the toggle button order:
            // 1)Headset 2)Speaker
            if (!mgmtHandler.checkSpeakerHeadsetMode())
            {
                break;
            }

            call = ObservedCallList.getActiveCall();
            // Same call selection as PICKUP, with feature code 34.
            if (call == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && isIntercomCall(call)))
            {
                int lineInst = 0;
                if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (!checkMncReached(0, lineInst, "OPICKUP", 34))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst, "OPICKUP", SkEvents.SK_EV_OPICKUP);
                }
            }
            else if (ObservedCallList.getOffHookCall() == call)
            {
                // [OPICKUP]If there is an active offhook call
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "OPICKUP", SkEvents.SK_EV_OPICKUP);
            }
            else
            {
                // [OPICKUP]Notify key not active if the active call is not offhook
                notifyKeyNotActive();
            }
            break;
        }

        case 137:
        {
            // Create and originate a call on the active call's line, or on line 1
            call = ObservedCallList.getActiveCall();
            // With no active call a LineHandle for line 1 stands in for its line instance.
            if (call == null)
            {
                call = new LineHandle(1);
            }
            NativeCCAPICallJni.CCAPICalloriginateCall(
                    NativeCCAPILineJni.CCAPILineCreateCall(call.getLineInstance()), 4, "");
            break;
        }

        case 138:
        {
            // A result of zero or less is treated as no call ended and gives the "key not active"
            // notice.
            int success = ObservedCallList.endAllActiveCalls(true);
            if (success <= 0)
            {
                notifyKeyNotActive();
            }
            break;
        }

        case 139:
        {
            // HLOG is always sent to the device, whatever calls exist.
            SipCcFeatureAction.ccSkAction(0, 0, "HLOG", SkEvents.SK_EV_HLOG);
            break;
        }

        case 141:
        {
            // [ANSWER OLDEST]
            // Get ringin/revert/forward/park revert call and answer it
            call = ObservedCallList.getRingInCall();
            if (call == null)
            {
                call = ObservedCallList.getRevertingCall();
            }
            if (call == null)
            {
                call = ObservedCallList.getForwardCall();
            }
            if (call == null)
            {
                call = ObservedCallList.getParkRevertingCall();
            }
            if (call != null)
            {
                // The feature layer is cancelled before the answer is sent.
                cancelFeatureLayer();
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), call.getLineInstance(),
                        "ANSWER OLDEST", SkEvents.SK_EV_ANS);
            }
            else
            {
                TraceDefaults.tr.debug(
                        getClass().getName(), "?",
                        "handle PLK answer oldest, but no ring call, ignor it!");
                notifyKeyNotActive();
            }
            break;
        }

        case 143:
        {
            // QueueStatus
            SipCcFeatureAction.ccSkAction(
                    0, 0, "QueueStatus",
                    SkEvents.SK_EV_SEND_GENERIC_SOFTKEY_EVENT);
            break;
        }

        default:
        {
            // Any key code not listed above only gets the "key not active" notice.
            notifyKeyNotActive();
            break;
        }

        }
    }

    /**
     * Is this a call on an Intercom line.
     *
     * @param call [IN] Call
     *
     * @return true if yes
     */
    private boolean isIntercomCall(
            CallHandle call)
    {
        // Feature ID 23 marks an intercom line; 23 is also the feature code the intercom key
        // passes to isChaperoneAllowedPLK.
        SipLineProperty slp = SipLineProperty.getInstance(call.getLineInstance());
        if (slp.featureID == 23)
        {
            return true;
        }
        return false;
    }

    /**
     * To check if this is a chaperone call
     *
     * @param call [IN] call
     *
     * @return true if it is a chaperone call
     */
    private boolean isChaperoneCall(
            CallHandle call)
    {
        // A call not tracked in callList counts as not chaperone.
        ObservedCall obcall = callList.get(call);
        if (null != obcall)
        {
            return obcall.isChaperone();
        }
        return false;
    }

    /**
     * Handle speed dial.
     *
     * @param number   [IN] speed dial number
     * @param indx     [IN] speed dial entry index
     * @param lineInst [IN] Target line instance; 0 if unknown
     * @param isAlert  [IN] is alerting
     * @param isBlf    [IN] is BLF
     */
    private void handleSpeedDialFeature(
            String number, int indx, int lineInst, boolean isAlert, boolean isBlf)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            // The number itself is left out of the trace; only the index, line and flags are
            // logged.
            String dbgM_s = "handleSpeedDialFeature(): num= "+
                            "indx="+indx+
                            " lineInstance="+lineInst+
                            " isAlerting="+isAlert+
                            " isBLF="+isBlf;

            TraceDefaults.tr.debug(getClass().getName(), " ", dbgM_s); 
        }
        
        // get the device info ID
        int deviceObject = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        int devInfID = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceObject);
        // get the cucm mode from device info ID
        int cUCMMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(devInfID);
        // release the device info object
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfID);

        // In CUCM mode 1 or on CME, with the RT-like softkey template,
        // a number that is not a URI is cut at its first ','
        if (cUCMMode == 1 ||
            FeatureController.isCME())
        {
            // Example: "1234,5678" becomes "1234"; "a,b@host" has an '@' and is kept whole.
            if (true == DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
            {
                int pos = number.indexOf('@');
                if (pos < 0)
                {
                    pos = number.indexOf(',');
                    if (pos >= 0)
                    {
                        number = number.substring(0, pos);
                    }
                }
            }
        }

        // Check if the state is in the ignore list
        if (callList.stateIsInSpeedDialIgnoreList())
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                TraceDefaults.tr.debug(getClass().getName(), " ", 
                        "handleSpeedDialFeature():state in ignore list");
            }

            return;
        }

        // Get offhook
        CallHandle call = ObservedCallList.getOffHookCall();
        if (call != null)
        {
            // [SPEEDDIAL]
            // In FAC/CMC mode the digits are sent on the existing call
            if (call.isFacCmcStarted())
            {
                handleSpeedDial(number, call);
            }
            else
            {
                // [SPEEDDIAL] Offhook. Feature invoked.
                if (isAlert)
                {
                    SipCcFeatureAction.ccFeatureAction(
                            call.getValue(), call.getLineInstance(),
                            0, number, 5);
                }
                else if (isBlf)
                {
                    SipCcFeatureAction.ccFeatureAction(
                            call.getValue(), call.getLineInstance(),
                            indx, number, 6);
                }
                else
                {
                    // In CUCM mode 1 with the RT-like template the number is originated straight
                    // on the off-hook call, skipping the feature action.
                    if ((cUCMMode == 1) &&
                        (true == DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()))
                    {
                        // no line consideration and mnc consideration in this mode
                        NativeCCAPICallJni.CCAPICalloriginateCall(call.getValue(), 4, number);
                    }
                    else
                    {
                        SipCcFeatureAction.ccFeatureAction(
                                call.getValue(), call.getLineInstance(),
                                indx, number, 1);
                    }
                }
            }
            // [SPEEDDIAL]Update the call
            JPlatUi.dialedDigit(call);
        }
        else
        {
            // Check if we have a proceed call
            call = ObservedCallList.getProceedCall();
            // A proceed call takes precedence over a dialing call; either one gets the number as
            // digits.
            if (call == null)
            {
                // Check if we have a dialing call
                call = ObservedCallList.getDialingCall();
            }

            if (call != null)
            {
                handleSpeedDial(number, call);
            }
            else
            {
                // [SPEEDDIAL]If no active offhook call
                // Make sure Line instance information is legal
                if (lineInst == 0 &&
                        !DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                {
                    lineInst = 1;
                }

                if (isAlert)
                {
                    // The alert path skips the limit check and, unlike the off-hook alert path,
                    // which sends 0, passes the entry index.
                    SipCcFeatureAction.ccFeatureAction(
                            0, lineInst,
                            indx, number, 5);
                }
                else if (isBlf)
                {
                    // BLF and plain dials check the line's call limit first; when it is reached
                    // they roll over only if the property is on and a free line exists.
                    if (!JPlatUi.getMncReached(lineInst))
                    {
                        SipCcFeatureAction.ccFeatureAction(
                                0, lineInst, indx, number, 6);
                    }
                    else
                    {
                        // MNC reached - so reject the call.
                        // To check if device is configured for new call rollover
                        BooleanProperty prop = (BooleanProperty)SystemManager.
                        getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                        // NoSuchPropertyException is not caught here, so a missing rollover
                        // property leaves this method through the exception.
                        if (prop.getValue())
                        {
                            // Find a new availabe Line to roll over to
                            int lineSeq = CallAgent.getInstance().findAvailableLineInstance(lineInst);
                            // findAvailableLineInstance is given the current line and returns -1
                            // when none is free.
                            if (lineSeq != -1)
                            {
                                SipCcFeatureAction.ccFeatureAction(
                                        0, lineSeq, indx,
                                        number, 6);
                            }
                            else
                            {
                                // Display disallow because MNC message
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                        149),
                                        5, 5);
                            }
                        }
                        else
                        {
                            // Display disallow because MNC message
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                    149),
                                    5, 5);
                        }
                    }
                }
                else
                {
                    if (!JPlatUi.getMncReached(lineInst))
                    {
                        if ((cUCMMode == 1) &&
                            (true == DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()))
                        {
                            LineHandle line = new LineHandle(lineInst);
                            // In this mode the call is created on the line and originated
                            // directly, bypassing ccFeatureAction.
                            int newCall = NativeCCAPILineJni.CCAPILineCreateCall(line.getLineInstance());
                            // Originate a call with number
                            NativeCCAPICallJni.CCAPICalloriginateCall(newCall, 4, number);
                        }
                        else
                        {
                            SipCcFeatureAction.ccFeatureAction(
                                    0, lineInst, indx, number, 1);
                        }
                    }
                    else
                    {
                        // MNC reached - so reject the call.
                        // Check if device is configured for new call rollover
                        BooleanProperty prop = (BooleanProperty)SystemManager.
                        getPropertyManager().getProperty("device.settings.config.vendorconfig.newcallrollover");

                        if (prop.getValue())
                        {
                            // Find a placable Line to roll over to
                            int lineSeq = CallAgent.getInstance().findAvailableLineInstance(lineInst);
                            if (lineSeq != -1)
                            {
                                SipCcFeatureAction.ccFeatureAction(
                                        0, lineSeq, indx,
                                        number, 1);
                            }
                            else
                            {
                                // Display disallow because MNC message
                                callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                        149),
                                        5, 5);
                            }
                        }
                        else
                        {
                            // Display disallow because MNC message
                            callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(
                                    149),
                                    5, 5);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle speed dial number in in FAC/CMC call
     *
     * @param number [IN] speed dial number
     * @param call   [IN] call handle
     */
    private void handleSpeedDial(
            String number, CallHandle call)
    {
        // A number of format userID@domain is ignored;
        // otherwise the number may have only keypad digits
        if (number.indexOf('@') < 0)
        {
            // Sanity check - only key pad number allowed
            for (int i = 0; i < number.length(); i++)
            {
                char loopMem = number.charAt(i);

                // One non-keypad character rejects the whole number, with only a debug trace.
                if (null == KeypadKey.getKey(loopMem))
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        TraceDefaults.tr.debug(getClass().getName(), " ", 
                                "handleSpeedDialInFacCmc():non-keypad digits "+
                                "present in speeddial number");
                    }

                    return;
                }
            }

            // Digits are sent one per call, in order.
            for (int i = 0; i < number.length(); i++)
            {
                char loopMem = number.charAt(i);
                NativeCCAPICallJni.CCAPICallsendDigit(call.getValue(), loopMem);
            }
        }

    }

    /**
     * Process intercom Feature
     *
     * @param lineFeat [IN] Feature invocation Info
     */
    private void handleIntercomFeature(
            LineFeature lineFeat)
    {
        CallHandle call = null;

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            String dbgM_s = "handleIntercomFeature(): feature Invoked";
            TraceDefaults.tr.debug(getClass().getName(), " ", dbgM_s); 
        }

        // If chaperone is on the intercom PLK is not allowed
        if(!isChaperoneAllowedPLK(23))
        {
            return;
        }

        // Extract the intercom line instance
        int lineInst = lineFeat.getInstance();
        // Extract speed dial number from the line properties
        SipLineProperty slp = SipLineProperty.getInstance(lineInst);
        String 	speedDialNumber = slp.speedDialNumber;

        // get the active call
        call = ObservedCallList.getActiveCall();

        // Now see if the active call is on the intercom line
        if (null != call && (call.getLineInstance() == lineInst))
        {
            // When off hook, pressing the intercom key ends the intercom call.
            if(lineFeat.getIsOffHook())
            {
                // If the Intercom call is offhook drop the call.
                NativeCCAPICallJni.CCAPICallendCall(call.getValue());
            }
            else
            {
                // Feature invoke Invoke Action.
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), lineInst,
                        speedDialNumber,
                        SkEvents.SK_EV_INTERCOM);
            }
        }
        else
        {
            if (lineFeat.getIsWhispering())
            {
                // If the intercom call is whispering
                // invoke the  whisper action
                call = ObservedCallList.getWhisperingCall();
                SipCcFeatureAction.ccSkAction(
                        call.getValue(), lineInst,
                        speedDialNumber,
                        SkEvents.SK_EV_INTERCOM);
            }
            else
            {
                // Check MNC before invoking the intercom
                if (!checkMncReached(0, lineInst, speedDialNumber, 23))
                {
                    SipCcFeatureAction.ccSkAction(
                            0, lineInst,
                            speedDialNumber, SkEvents.SK_EV_INTERCOM);
                }
            }
        }
    }

    /*
     * Checks whether the feature key is allowed while the active call is a
     * chaperone call or chaperone conference. The user is notified if not.
     */
    private boolean isChaperoneAllowedPLK(int featureKey) {
        boolean ret = true;
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkChaperoneAllowedEvents");
        }
        CallHandle ch = null;
        // The last active, non-whispering call in list order becomes the call whose chaperone
        // state is checked. A list with no such call allows every key.
        ListIterator iterator = 
                ObservedCallList.getAllCallHandles().listIterator();
        while (iterator.hasNext()) {
            ObservedCall oc = ObservedCallList.getCall(((CallHandle) iterator.next()).getValue());
            if (oc.isActive() && !oc.isWhispering()) {
                ch = oc.getHandle();
            }
        }
        if (null != ch) {
            ObservedCall call = callList.get(ch);
            if ((null != call) && call.isChaperoneConf()) {
                // A chaperone conference allows only feature key 138. A plain chaperone call also
                // allows 125. Every other key is refused, and the user is notified.
                if (featureKey != 138) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(this.getClass().getName(), " ",
                            "Blocked feature ID " + featureKey + 
                            ". Reason: It's Chaperone Conference.");
                    }
                    ret = false;
                }
            } else if ((null != call) && call.isChaperone()) {
                if ((featureKey != 138) &&
                    (featureKey != 125)) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.info(this.getClass().getName(), " ",
                            "Blocked feature ID " + featureKey + 
                            ". Reason: It's Chaperone Call.");
                    }
                    ret = false;
                }
            }
        }

        if (!ret) {
            notifyKeyNotActive();
        }

        return ret;
    }

    /**
     * Checks to see if Chaperone Call allows the Softkey event
     * @param softKey
     *            - The key to check.
     * @return true - if allowed, else false.
     */
    private boolean isChaperoneAllowedSoftkeys(int softKey) {
        boolean ret = true;
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkChaperoneAllowedSofykeys");
        }
        CallHandle ch = null;
        ListIterator iterator = 
                ObservedCallList.getAllCallHandles().listIterator();
        while (iterator.hasNext()) {
            ObservedCall oc = ObservedCallList.getCall(((CallHandle) iterator.next()).getValue());
            if (oc.isActive() && !oc.isWhispering()) {
                ch = oc.getHandle();
            }
        }
        if (null != ch) {
            ObservedCall call = callList.get(ch);
            // Soft keys are restricted only while the selected call is connected. A chaperone call
            // also permits key 13, which the conference does not.
            if ((null != call) && call.isConnected()) {
                if (call.isChaperoneConf()) {
                    if ((9 != softKey) &&
                        (74 != softKey) &&
                        (75 != softKey) &&
                        (30 != softKey)) {
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(this.getClass().getName(), " ",
                                "Blocked key ID " + softKey +
                                ". Reason: It's Chaperone Conference.");
                        }
                        ret = false;
                    }
                } else if (call.isChaperone()) {
                    if ((9 != softKey) &&
                        (13 != softKey) &&
                        (74 != softKey) &&
                        (75 != softKey) &&
                        (30 != softKey)) {
                        if (TraceDefaults.checkLevel(Level.INFO)) {
                            TraceDefaults.tr.info(this.getClass().getName(), " ",
                                "Blocked feature ID " + softKey +
                                ". Reason: It's Chaperone Call.");
                        }
                        ret = false;
                    }
                }
            }
        }
        if (!ret) {
            notifyKeyNotActive();
        }

        return ret;
    }

    /**
     * When the speaker and the headset are off and the phone is on hook,
     * certain events are blocked. The user is notified if the event is denied.
     * 
     * @param eventID
     *            - the eventID that has to be checked.
     * @return - false if the event is blocked, true otherwise.
     */
    private boolean checkAllowedEvents(int eventID) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkAllowedEvents: speakerOn = " + speakerOn +
                " headsetOn = " + headsetOn);
        }
        // Blocking needs all three conditions: speaker off, on hook and headset off. Any one audio
        // path being active lets every listed event through.
        if (!speakerOn && (hookState == HookSwitchFeature.ON_HOOK.getId()) &&
            !headsetOn &&
            ((eventID == 11) ||
                (eventID == 5) ||
                (eventID == 2) ||
                (eventID == 102) ||
                (eventID == 1) ||
                (eventID == 18) ||
                (eventID == 34) ||
                (eventID == 17) ||
                (eventID == 16) ||
                (eventID == 10) ||
                (eventID == 15) || 
                (eventID == 74) ||
                (eventID == 75))) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "Blocked event ID " + eventID +
                    ". Reason: Speaker Disabled.");
            }
            notifyKeyNotActive();   
            return false;
        }
        return true;
    }

    /**
     * if maximum call reached, display MNC message in phone screen if rollover
     * is on, will check for an available line to rollover before displaying MNC
     * message.
     * 
     * @param line
     * @return true if MNC was reached.
     */
    private boolean checkMncRachedWithRollover(int line) {
        // Returns true whenever the maximum is reached, even when rollover finds a free line. In
        // that case only the message is suppressed, so callers still treat the event as stopped.
        if (JPlatUi.getMncReached(line)) {
            boolean stopDisplay = true;
            BooleanProperty p = 
                (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.vendorconfig.newcallrollover");
            // The property is cast and read without a null check, so it must exist whenever the
            // maximum call count is reached.
            if (p.getValue()) { // new call rollover is on.
                if (CallAgent.getInstance().findAvailableLineAndCall(line) != -1) {
                    // found available line
                    stopDisplay = false;
                }
            }
            if (stopDisplay) {
                // maximum call reached, display MNC message in phone screen
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.tr.notice(getClass().getName(), "NEW_CALL",
                        "it reach the maximum call!!!!!");
                }
                callControlStatusSink.notifyDisplay(PhraseTags
                    .getPhraseText(149),
                    5, 5);
            }
            return true;
        }
        return false;
    }

    private boolean checkMncReached(int call, int line, String feature,
        int eventID) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkMncReached case1: call=" + call + " line=" + line +
                " feature=" + feature + " eventID=" + eventID);
        }

        // Line 0 means no line context, and the check is skipped.
        if (line == 0) {
            return false;
        }

        switch (eventID) {
        // Event 2 goes through the rollover-aware check. The other listed events only block when
        // no call exists yet and the line is at its maximum.
        case 2:
            if (checkMncRachedWithRollover(line)) {
                return true;
            }

            break;
        case 5:
        case 16:
        case 17:
        case 18:
        case 23:
        case 34:
        case 102:
            if (call == 0 && JPlatUi.getMncReached(line)) {
                // if maximum call reached, display MNC message in phone screen
                callControlStatusSink.notifyDisplay(PhraseTags
                    .getPhraseText(149),
                    5, 5);
                return true;
            }
            break;
        default:
            // a non-deferrable event, MNC check not performed
            break;
        }
        return false;
    }

    private boolean checkMncReached(int call, int line, int eventID) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(this.getClass().getName(), " ",
                "checkMncReached case2: call=" + call + " line=" + line +
                " eventID=" + eventID);
        }

        if (line == 0) {
            return false;
        }

        // Only new-call events 1, 3, 4, 5 and 6 without an existing call are checked. Everything
        // else proceeds.
        switch (eventID) {
        case 1:
        case 3:
        case 4:
        case 5:
        case 6:
            // check for free call and handle
            if (call == 0) {
                if (checkMncRachedWithRollover(line)) {
                    callControlStatusSink.notifyDisplay(PhraseTags
                        .getPhraseText(149),
                            5, 
                            5);
                    return true;
                }
            }
            break;
        default:
            // a non-deferrable event, MNC check not performed
            break;
        }
        return false;
    }

    private void handleMessagesFeature(Feature feature) {
        int selIndex = 0;
        int line;
        int dcKey;
        String messagesNumber = null;
        line = ((MessageFeature) feature).getLineNumber();
        ((MessageFeature) feature).setLineNumber(-1);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), "handleMessagesFeature", "line=" + line);
        }

        // check if the messages key should be ignored
        if (callList.stateIsInMessagesIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(getClass().getName(), " ", 
                    "handleMessagesFeature: state in ignore list");
            }
            return;
        }
        // Get the cc_action parameters for this feature
        if (line <= 0) {
            CallHandle hc = ObservedCallList.getOffHookCall();

            if (hc != null) {
                line = hc.getLineInstance();
                selIndex = hc.getValue();
            }

            else {
                BooleanProperty p = (BooleanProperty) propertyManager
                    .getProperty("device.settings.config.sipprofile.alwaysuseprimelinevoicemail");
                if (p != null && p.getValue()) {
                    line = 1;
                }

                else {
                    line = getMwiLine();
                }
            }
        }

        SipLineProperty lineProp = SipLineProperty.getInstance(line);
        messagesNumber = lineProp.messagesNumber;

        // An unconfigured messages number on the chosen line ends the action silently, apart from
        // an error trace.
        if ((messagesNumber == null) || (messagesNumber.length() == 0)) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "Message number is not configured.");
            }
            return;
        }

        // check MNC
        dcKey = 4;
        if (!checkMncReached(selIndex, line, dcKey)) {
            SipCcFeatureAction.ccFeatureAction(selIndex, line, 0, "", dcKey);
        }

    }

    /**
     * Handle ASSISTED DPARK feature
     */
    private void handleAssistedDparkFeature(int featureKey, int featureIndex,
            int line) {
        // Verify that the chaperone call features are allowed and silently
        // ignore if denied.
        if (!isChaperoneAllowedPLK(featureKey)) {
            return;
        }

        // Only feature key 22 is handled here. Other keys that pass the chaperone check do
        // nothing.
        if (featureKey == 22) {
            // check for the BLF state of assisted park key
            boolean displayBLFState = subscriptionHandler.getDisplayBLFState();

            TraceDefaults.tr.debug(getClass().getName(), " ",
                "handleAssistedDparkFeature: displayBLFState " +  displayBLFState);
            // With BLF shown, the slot state decides the action. A connected call parks into an
            // idle or alerting slot, and with no connected call an in-use or alerting slot is
            // retrieved. Without BLF the press always tries a retrieval.
            if (displayBLFState) {
                if (isCallConnected() && isDparkSlotAvailable(featureIndex)) {
                    // park the connected call in the free slot
                    TraceDefaults.tr.debug(getClass().getName(), " ",
                        "handleAssistedDparkFeature: isCallConnected[TRUE] & isDparkSlotAvailable[TRUE]");
                    placeDparkCall(featureIndex);
                } else if (isCallConnected()
                        && !isDparkSlotAvailable(featureIndex)) {
                    // connected call but no free slot: ignore the key press
                    TraceDefaults.tr.error(getClass().getName(), " ",
                        "handleAssistedDparkFeature: Ignoring DPark feature key press: Connected Call & Park slots are full");
                } else if (!isCallConnected() && isDparkCallsParked(featureIndex)) {
                    // retrieve the parked call
                    TraceDefaults.tr.debug(getClass().getName(), " ",
                        "handleAssistedDparkFeature: isCallConnected[FALSE & isDparkCallsParked[TRUE]");
                    retrieveDparkCall(featureIndex, line);
                } else {
                    TraceDefaults.tr.error(getClass().getName(), " ",
                        "handleAssistedDparkFeature: Ignoring DPark feature key press: No Connected Call & Park slot empty");
                }
            } else {
                // BLF state is not displayed
                retrieveDparkCall(featureIndex, line);
            }
        }
    }

    /**
     * Is any call in the Connected State to be placed in remote PARK
     * 
     * @return true if call is active else return false
     */
    private boolean isCallConnected() {
        if (ObservedCallList.getConnectedCall() != null) {
            return true;
        }
        return false;
    }

    /**
     * Check for Remote DPark Line slot is idle or alerting
     * 
     * @param dparkFeatureId
     *            DPark Key Index
     * @return true if slot is IDLE or ALERTING else returns false
     */
    private boolean isDparkSlotAvailable(int dparkFeatureId) {
        if ((subscriptionHandler.isIdleBLFState(dparkFeatureId)) ||
                (subscriptionHandler.isAlertingBLFState(dparkFeatureId))) {
            return true;
        }
        return false;
    }

    /**
     * Check for Remote DPark Line slot Is Busy
     * 
     * @param dparkFeatureId
     *            assigned Remote DPark Line/Speeddial Index
     * @return true if Line/Speeddial is INUSE or ALERTING else return false;
     */
    private boolean isDparkCallsParked(int dparkFeatureId) {
        if ((subscriptionHandler.isInuseBLFState(dparkFeatureId)) ||
                (subscriptionHandler.isAlertingBLFState(dparkFeatureId))) {
            return true;
        }
        return false;
    }

    /**
     * Place Remote DPark Call.
     * 
     * @param dparkFeatureId
     *            Assigned Remote Dpark Line/Speeddial number
     */
    private void placeDparkCall(int dparkFeatureId) {

        // getConnectedCall may return null. callList.get then decides whether oc is null, which
        // sends the key press to the rejection branch.
        CallHandle ch = ObservedCallList.getConnectedCall();
        SipLineProperty slp = SipLineProperty.getInstance(dparkFeatureId);
        ObservedCall oc = callList.get(ch);
        // Barging and intercom calls cannot be parked. Any conference or transfer consult in
        // progress is cancelled before the connected call is sent to the park slot.
        if(oc!=null && !oc.isBarging() && !oc.isIcom()){
            cancelFeatureLayer();
            SipCcFeatureAction.ccSkAction(ch.getValue(), ch.getLineInstance(), "Assisted DPark",
                  SkEvents.SK_EV_BLIND_XFER_WITH_DIALSTRING, slp.speedDialNumber);
            }
        else
        {
            TraceDefaults.tr.error(this.getClass().getName(), " ",
            "Ignoring DPark fature key press: Connected Call is Barging or is a intercom");
            notifyKeyNotActive();
        }

    }

    /**
     * Pickup DPark Call
     * 
     * @param dparkFeatureId
     *            Assigned Remote Dpark Line/Speeddial number
     * @param line
     *            PLK Line/Speeddial Index
     */
    private void retrieveDparkCall(int dparkFeatureId, int line) {
        SipLineProperty slp = SipLineProperty.getInstance(dparkFeatureId);

        // Check if SPEED DIAL feature should be ignored
        if (callList.stateIsInSpeedDialIgnoreList()) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "handleAssistedDparkFeature():state in ignore list");
            }
            return;
        }

        if (slp.retrievalPrefix != null) {
            TraceDefaults.tr.debug(
                    this.getClass().getName(),
                    " ",
                    "retrieveDparkCall: InHuronMode=" + EdgeUtilities.isInHuronMode()
                            + " feature.retrievalPrefix=" + slp.retrievalPrefix
                            + " feature.retrievalPrefix.trim().length()="
                            + slp.retrievalPrefix.trim().length());
        }

        // Only an empty or blank prefix is replaced, and only in Huron mode. A null prefix is left
        // alone. The replacement is written into the shared line property, so later retrievals on
        // this slot reuse it.
        if (EdgeUtilities.isInHuronMode() && slp.retrievalPrefix != null && slp.retrievalPrefix.trim().length() == 0) {
            slp.retrievalPrefix = "x-cisco-serviceuri-dpark-";
            TraceDefaults.tr.debug(
                    this.getClass().getName(),
                    " ",
                    "retrieveDparkCall: InHuronMode &&  feature.retrievalPrefix.isEmpty feature.retrievalPrefix:"
                            + slp.retrievalPrefix);

        }
        // The dialed string is the retrieval prefix followed by the slot's speed dial number.
        String dialNumber = slp.retrievalPrefix + slp.speedDialNumber;
        TraceDefaults.tr.notice(this.getClass().getName(), " ", "retrieveDparkCall: dialNumber=");

        // Call index 0 makes this a new outgoing call on the given line rather than an action on
        // an existing call.
        handleSpeedDialFeature(dialNumber, 0, line, false, true);
    }

    /**
     * Cancel the conference or transfer consult call
     */
    private void cancelFeatureLayer() {

        CallHandle consultCall;
        // A conference consult is cancelled in preference to a transfer consult. At most one
        // consult is cancelled per call.
        consultCall = ObservedCallList.getConfConsultCall();
        if (consultCall == null) {
            consultCall = ObservedCallList.getTrsfConsultCall();
        }

        if (consultCall != null) {

            SipCcFeatureAction.ccFeatureAction(consultCall.getValue(), consultCall
                    .getLineInstance(), 0, "CANCEL", 49);

        }
    }

    /**
     * Picks the line whose messages key should act when no line was given. Each byte of the status
     * property is read as one line's waiting-message count, indexed by line reference.
     */
    private int getMwiLine() {
        int i;
        // Without the status property there is nothing to scan, so line 1 is used.
        if (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus")) {
            return 1;
        }
        PropertyManagerServices p = SystemManager.getPropertyManager();
        ByteArrayProperty mwiStatus = (ByteArrayProperty) p
            .getProperty("device.settings.config.sipprofile.local.mwistatus");
        
        byte[] bStatus = mwiStatus.getValue();
        
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName(), " ", "getMwiLine():MWI status=" + bStatus);
        }
        
        int deviceId= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        int deviceInfo= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);
        int lines[]= NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
        // The device info is released as soon as the line array is read, so that array must stay
        // usable after the release.
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        if (lines != null) {
            int len = lines.length;        
            for (i = 0; i < len; i++) {
                int ref= lines[i];
                // Line references are 1-based while the status array is 0-based, so line 1 reads
                // bStatus[0]. The first line in device order with a positive byte wins. For
                // example, with lines {1, 2, 3} and a status of {0, 3, 0}, this returns 2.
                if (bStatus[ref - 1] > 0) {
                    return ref;
                }
            }
        }
        // Falls back to line 1 when no line has a positive status or the device reports no lines.
        return 1;
    }

    private void setCallUiStatus(String str) {
        Application apps[] = SystemManager.getApplicationManager()
            .getApplications();
        int appID;
        // The call UI's app id comes from its property. If that property is missing, the app in
        // focus is used instead. Only the first matching application gets the status text.
        try {
            IntegerProperty appIDProp = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                    "device.system.modules.callui.params.appId");
            appID = appIDProp.getValue();
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "setCallUiStatus(): no property named CALLUI_APP_ID");
            }
            appID = SystemManager.getApplicationManager()
                .getApplicationInFocus().getAppId();
        }
        for (int i = 0; i < apps.length; i++) {
            if (apps[i] != null && apps[i].getAppId() == appID) {
                if (apps[i].getStatus() != null) {
                    apps[i].getStatus().setText(str);
                }
                break;
            }
        }
    }

    @Override
    protected int getQueuePriority() {
        // Queue priority reported to the module framework for this adapter's events.
        return 7;
    }

    public static boolean isSytemRunning() {
        if (Property
            .propertyExists("device.system.systemstate")) {
            // The system counts as running only when the system state property exists and equals
            // 3.
            return (((IntegerProperty) Property
                .getProperty("device.system.systemstate"))
                .getValue() == 3);
        }
        return false;
    }

    private static boolean isVMPilotConfigured(int val) {
    	int i;
        int deviceId= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
        int deviceInfo= NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceId);
        int lines[]= NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
        NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
        
        if (lines != null) {
            int len = lines.length;
            for (i = 0; i < len; i++) {        	
                SipLineProperty prop = SipLineProperty.getInstance(lines[i]);

                TraceDefaults.tr.debug(" SipCcAdapter " , " ", "isVMPilotConfigured: line id "
                        + lines[i] + ", featureId " + prop.featureID  + " Line " + val);
                // True only when the given value is one of the device's lines, that line has
                // feature id 9, and it has a non-empty messages number.
                if (prop.featureID == 9 && val == lines[i]
                        && prop.messagesNumber != null && prop.messagesNumber.length() > 0) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Tracks the management state, numbered 0 to 12 by the MGMT_ constants, and per-line setup for
     * the adapter. It starts in MGMT_DOWN and out of service.
     */
    static class CcMgmtListener implements CcMgmtIF {
        static final int MGMT_DOWN = 0;

        static final int MGMT_INITIALIZING = 1;

        static final int MGMT_REINIT_FO_FB = 2;

        static final int MGMT_REINIT_SYNC = 3;

        static final int MGMT_REGISTERING = 4;

        static final int MGMT_REGTD = 5;

        static final int MGMT_IN_FAILOVER = 6;

        static final int MGMT_IN_FALLBACK = 7;

        static final int MGMT_AWAITING_CFG_SYNC = 8;

        static final int MGMT_SOFT_RESETTING = 9;

        static final int MGMT_AWAIT_SHUTDOWN_REINIT_SYNC = 10;

        static final int MGMT_AWAIT_SHUTDOWN_SOFT_RESET = 11;

        static final int MGMT_PSP_UNREGISTERING = 12;
        
        ////////////////////////////////////////////////////////////////////////////
        /////////////////// Private member variables ///////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        /**
         * Current state of the system.
         */
        private int mgmtState = MGMT_DOWN;
        private boolean mgmtInService = false;
    // sipcc-stack initialized state. if it's true, the sipcc service has to be stopped
    private boolean nativeSideInitialized = false;
        
        /**
         * Store the current call control mode.
         */
        private int ccMode = -1;
        /**
         * A line handle of 0 stands for the home screen rather than a real call.
         */
        private CallHandle HOME_CALL_HANDLE = new LineHandle(0);

    // The default idle prompt
    private String defaultIdlePrompt = PhraseTags.getPhraseText(119);
        private String defaultOverrideIdlePromptSRST = null;
        private boolean regRequired = true;
        
        /**
         * Store the failover-to information from sipcc
         */
        private int regFailoverTo = 0;
        private int regFallbackTo = 0;

        private int privacyLineInst = 0;
        private int dndLineInst = 0;
        private int hlogLineInst = 0;
        
        /** Versions requested in the latest syncCfgVers() call */
        private String requestedSkVer = null;
        private String requestedDpVer = null;
        private String requestedCfgVer = null;
        
        /**
         * -1 means no previous value has been recorded yet.
         */
        private int prevKpml = -1;

        private boolean needsRestore = false;

        /**
         * Set to make the next re-registration after a failover or fallback fetch both feature key
         * and dial plan files regardless of version; cleared once consumed in cfgDnldDone().
         */
        private boolean forceDnld = false;

        private int lastRestartReason = 0;

        private int verMismatchType = 0;
        
        private SipCcAdapter adapter = null;
        
        private FeatureKeyHandler skHandler = null;

        ////////////////////////////////////////////////////////////////////////////
        /////////////////// Public methods ///////////////////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        /**
         * Constructor
         */
        public CcMgmtListener(SipCcAdapter adapter, FeatureKeyHandler skHandler) {
            /** Save off a reference to the CcAdapter instance */
            this.adapter = adapter;
            this.skHandler = skHandler;
        }

        public boolean isPrivacyFeatureConfigured() {
            return (privacyLineInst != 0);
        }

        /**
         * Maps a label id to localized text. Ids 104 and 125 share the same phrase. Unknown ids
         * return null, so callers must handle a missing label.
         */
        private String getDictionaryLabel(int labelId) {
            switch (labelId) {
            case 1:
                return PhraseTags.getPhraseText(101);

            case 3:
                return PhraseTags.getPhraseText(103);

            case 4:
                return PhraseTags.getPhraseText(104);

            case 5:
                return PhraseTags.getPhraseText(45);

            case 27:
                return PhraseTags.getPhraseText(46);

            case 104:
                return PhraseTags.getPhraseText(152);

            case 123:
                return PhraseTags.getPhraseText(116);

            case 125:
                return PhraseTags.getPhraseText(152);

            case 126:
                return PhraseTags.getPhraseText(114);

            case 127:
                return PhraseTags.getPhraseText(117);

            case 128:
                return PhraseTags.getPhraseText(47);

            case 129:
                return PhraseTags.getPhraseText(43);

            case 131:
                return PhraseTags.getPhraseText(52);

            case 132:
                return PhraseTags.getPhraseText(48);

            case 133:
                return PhraseTags.getPhraseText(53);

            case 134:
                return PhraseTags.getPhraseText(165);

            case 135:
                return PhraseTags.getPhraseText(49);

            case 137:
                return PhraseTags.getPhraseText(102);

            case 138:
                return PhraseTags.getPhraseText(51);

            case 139:
                return PhraseTags.getPhraseText(54);

            case 140:
                return PhraseTags.getPhraseText(1348);

            case 141:
                // The label text depends on the soft key template style the device uses.
                return (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() ?
                        PhraseTags.getPhraseText(4508) : 
                        PhraseTags.getPhraseText(111));

            case 142:
                return PhraseTags.getPhraseText(3368);

            case 143:
                return PhraseTags.getPhraseText(200);
            default:
                return null; 
            }
        }

        @Override
        public void initializeLine(boolean openReq, int lineRef) {
            State dcState = DynamicFeature.STATE_OFF;
            int fType = 0;

            fType = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineRef);
            int line = NativeCCAPILineInfoJni.CCAPIlineInfogetButton(lineRef);

            // buttons beyond the effective line count are only handled for
            // phone specific features
            if (line > DeviceLines.getEffectiveLineFeatureCount() && !DeviceLines.isPhoneSpecificFeature(fType))
                return;

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(), "?",
                    "initializeLine called: ref=" + lineRef + " lineFeature=" +
                    fType + " button=" + line);
            }

            // Type 23 is skipped entirely with a warning on phones without intercom support,
            // before the switch is reached.
            if ((fType == 23) && 
                    !DeviceLines.supportsIntercom()) {
                warn("intercom not supported on this phone");
                return;
            }

            switch (fType) {
            case 9:
            {
                boolean regStatus = NativeCCAPILineInfoJni
                    .CCAPIlineInfogetRegState(lineRef);
                // an open request for an unregistered line adds nothing
                if (openReq && !regStatus) {
                    break;
                }
                addCallingLine(line, lineRef);
                break;
            }

            case 23:
                // Type 23 lines are added only when openReq is false. Their second argument is the
                // button number minus one.
                if (!openReq) {
                    addIntercomLine(line, line - 1, false, lineRef);
                }
                break;

            default:
                break;
            } // end switch (fType)
        }

		/**
		 * Maps one native feature entry onto a button; the button index is 1-based and the sink
		 * also gets button - 1 as its 0-based slot, so button 3 is reported as slot 2.
		 */
		private void initializeFeature(boolean available, int featureInfo) {
			 State featCnt = DynamicFeature.STATE_OFF;
	         int trace = 1;
		     int plkStates = 1;
		     int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureInfo);
		     // Features the device does not support become 0 and fall to the default case, so
		     // nothing is added for them.
		     if (!DeviceLines.isFeatureSupported(lineFeature))
		     	lineFeature = 0;
	         int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureInfo);
	         // Buttons past the device's line count are dropped unless the feature is phone
	         // specific, which keeps key notifications inside the keys the device has.
	         if (button > DeviceLines.getMaxLineCount() && !DeviceLines.isPhoneSpecificFeature(lineFeature))
	             return;
	         if (TraceDefaults.checkLevel(Level.NOTICE))
	    	     TraceDefaults.tr.notice(getClass().getName(), "?", "initializeFeature called: ref=" + featureInfo + " lineFeature=" + lineFeature + " button=" + button);
	         switch (lineFeature) {
		         // Case 139 records its button in hlogLineInst only when not available, then
		         // shares the rule of the next group.
		         case 139:
		             if (!available)
		                 hlogLineInst = button;
		             // fall through
		         case 27:
		         case 123:
	         	 case 126:
		     	 case 127:
		     	 case 128:
		     	 case 129:
		     	 case 131:
		     	 case 132:
		     	 case 133:
		     	 case 134:
		     	 case 135:
		     	 case 143:
	    	 	     // This group is only placed on a key when not available; when available the
	    	 	     // method returns before the line key notify.
	    	 	     if (available)
	    	 	    	 return;
	    	 	     // fall through
		         case 1:
		         case 3:
		         case 4:
		         case 5:
		         case 104:
		         case 125:
		         case 137:
		         case 138:
		         case 140:
		         case 141:
		         case 142: {
		             // buttons the phone already has in hardware are not put on a line key
		             switch (lineFeature) {
		                 case 1:
		                     if (DeviceInputCapabilities.hasRedialButton()) {
		             	         TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports redial button. Button=" + lineFeature + " button=" + button);
		                         return;
		                     }
		                     break;

		                 case 3:
		     	             if (DeviceInputCapabilities.hasHoldResumeButton()) {
		     	     	         TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports hold button. Button=" + lineFeature + " button=" + button);
		                         return;
		     	             }
		     	             break;

		                 case 4:
		     	             if (DeviceInputCapabilities.hasTransferButton()) {
		     	     	         TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports transfer button. Button=" + lineFeature + " button=" + button);
		                         return;
		     	             }
		     	             break;

		                 default:
		                     break;
		             }
		             State plkState;
		             switch (lineFeature) {
		                 case 3:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_HOLD_NO_STATE;
		                     break;

		                 case 4:
		                     plkState = ProgrammableLineKeyStates.PLK_TRANSFER_NO_STATE;
		                     break;

		                 case 104:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
		                     break;

		                 case 125:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_CONFERENCE_NO_STATE;
		                     break;

		                 case 129:
			     	    	 plkState = ProgrammableLineKeyStates.PLK_MOBILITY_NO_STATE;
		                     break;

		                 case 139:
		                     if (adapter.HLogStatus) {
		                         plkState = DynamicFeature.STATE_ON;
		                         trace = 2;
		                         plkStates = 3;
		                     } else {
		                    	 plkState = DynamicFeature.STATE_OFF;
		                    	 trace = 1;
		                     }
		                     break;

		                 default:
	                		 plkState = ProgrammableLineKeyStates.PLK_GENERIC_NO_STATE;
		                     break;
		             }
					 // trace and plkStates stay 1 except for 139 with HLogStatus set, where they
					 // become 2 and 3 with STATE_ON.
					 adapter.mgmtSink.newFeatureStatNotify(button, button - 1, getDictionaryLabel(lineFeature), 0, DynamicFeature.PROGRAMMABLE_LINE_KEY, plkState, trace, plkStates, lineFeature);
		             break;
		         }

		         case 2:
		     	     addSpeedDial(button, featureInfo);
		             break;

		         case 19:
		     	     if (!available)
		     	     	addPrivacy(button, adapter.privacyStatus);
		             break;

		         case 20:
		     	     addUri(button, featureInfo);
		             break;

		         case 21:
    	 	     	 addSpeedDialBlf(button, featureInfo);
		             break;

		         case 22:
		     	     if (!available)
		     	     	addDParkBlf(button, featureInfo);
		             break;

		         case 130: {
					 BooleanProperty dndProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
					 addDND(button, dndProperty != null ? dndProperty.getValue() : false);
		             break;
		         }

		         case 192:
		         case 193:
		         case 194:
		         case 195:
		         case 196:
		         case 197:
		         	// Cases 192 to 197 are rejected when the device has its own Go4 keys; 198
		         	// skips that check and has its own headset-button check below.
		         	if (DeviceInputCapabilities.hasGo4Keys()) {
		         		TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports Go4 button. Button=" + lineFeature + " button=" + button);
		                return;
		         	}
		         	// fall through
		         case 198:
		             switch (lineFeature) {

		                 case 192:
		                     featCnt = LocalFeature.STATE_SERVICES;
		                     break;

		                 case 193:
		                     featCnt = LocalFeature.STATE_SETTINGS;
		                     break;

		                 case 194:
		                     featCnt = LocalFeature.STATE_MESSAGES;
		                     break;

		                 case 195:
		                     featCnt = LocalFeature.STATE_DIRECTORIES;
		                     break;

		                 case 196:
		                     featCnt = LocalFeature.STATE_INFORMATION;
		                     break;

		                 case 197:
		                     featCnt = LocalFeature.STATE_APPMENU;
		                     break;

		                 case 198:
			         	     if (DeviceInputCapabilities.hasHeadsetButton()) {
			         		     TraceDefaults.tr.warn(getClass().getName(), "?", "Button Rejected in template as the phone supports headset button. Button=" + lineFeature + " button=" + button);
			                     return;
			         	     }
			                 featCnt = LocalFeature.STATE_HEADSET;
			                 break;

		                 default:
		                     break;
		             }
		             // featCnt keeps STATE_OFF only if the feature id reaches here without a
		             // matching case.
		             adapter.mgmtSink.newLocalFeatureNotify(button, button - 1, lineFeature, featCnt);
		             break;

		         default:
		             break;
		     }

		 }

		/**
		 * Reports every line and then every feature of the device info block; returns 1 when the
		 * line list is null or empty and no features are read, otherwise 0 even when the feature
		 * list is null or empty.
		 */
		private int initializeLines(boolean available, int infoBlock) {
			// Reset so a button from an earlier pass does not remain once the feature is gone from
			// the new set.
			privacyLineInst = 0;
			dndLineInst = 0;
			hlogLineInst = 0;
			int featureInfo = 0;
			int lineInfo = 0;
			int line = 0;
			TraceDefaults.tr.notice(getClass().getName(), "?", "initializeLines called...");
			int lines[] = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(infoBlock);
			TraceDefaults.tr.notice(getClass().getName(), "?", "returned from InfogetLines...");
			if (lines == null) {
				TraceDefaults.tr.warn(getClass().getName(), "?", "lines is null...");
				return 1;
			} else if (lines.length <= 0) {
				TraceDefaults.tr.warn(getClass().getName(), "?", "lines is empty...");
				return 1;
			} else {
				TraceDefaults.tr.notice(getClass().getName(), "?", "entering line loop...");
				for (int instidx = 0; instidx < lines.length; ++instidx) {
		            line = lines[instidx];
		            TraceDefaults.tr.notice(getClass().getName(), "?", " instidx=" + instidx + " inst=" + line + " calling getLineInfo.....");
		            lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(line);
		            initializeLine(available, lineInfo);
		            // Each line info ref is released right after use, so initializeLine must not
		            // keep it.
		            NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);
		        }
		        int features[] = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(infoBlock);
		        TraceDefaults.tr.notice(getClass().getName(), "?", "returned from InfogetFeatures...");
		        if (features == null) {
		            TraceDefaults.tr.warn(getClass().getName(), "?", "features is null...");
		            return 0;
		        } else if (features.length < 1) {
		            TraceDefaults.tr.warn(getClass().getName(), "?", "features is empty...");
		            return 0;
		        } else {
		            TraceDefaults.tr.notice(getClass().getName(), "?", "entering feature loop...");
		            for (int featidx = 0; featidx < features.length; ++featidx) {
		                featureInfo = features[featidx];
	                    TraceDefaults.tr.notice(getClass().getName(), "?", " featidx=" + featidx + " featinfoRef=" + featureInfo + " calling initializeFeature.....");
		                initializeFeature(available, featureInfo);
		            }
		            return 0;
		        }
			}
		}

		/**
		 * Clears the keys of every feature in the listed set by sending STATE_INVALID with an
		 * empty label, while the rest are left as they are.
		 */
		private void removeNonSrstPLKs() {
            int device = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int deviceInfoRef = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(device);
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.warn(getClass().getName(), "?", "removeNonSrstPLKs: device=" + device + " deviceInfoRef=" + deviceInfoRef);
            }
            int features[] = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetFeatures(deviceInfoRef);
            // The device info is released before the loop; the loop reads only the feature refs
            // taken from the features array.
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfoRef);
            if (features == null) {
                return;
            }
            else
            if (features.length < 1) {
                TraceDefaults.tr.warn(getClass().getName(), "?", "removeNonSrstPLKs: features is empty...");
                return;
            } else {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.warn(getClass().getName(), "?", "removeNonSrstPLKs: entering feature loop...");
                }
                for (int featureInfo, tmp = 0; tmp < features.length; ++tmp) {
                    featureInfo = features[tmp];
                    int lineFeature = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetFeatureID(featureInfo);
                    int button = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetButton(featureInfo);
                    switch (lineFeature) {
	                    case 19:
	                    case 22:
	                    case 27:
	                    case 123:
	                    case 126:
	                    case 127:
	                    case 128:
	                    case 129:
	                    case 131:
	                    case 132:
	                    case 133:
	                    case 134:
	                    case 135:
	                    case 139:
	                    case 143:
                        break;
                    default :
                        // Skips the notify for any feature id not listed above.
                        continue;
                    }
                    adapter.mgmtSink.newFeatureStatNotify(button, button - 1, "", 0, 0, DynamicFeature.STATE_INVALID, 1, 1, 0);
                }
            }
		 }

		/**
		 * Marks the management interface in service before the config check, so the label and
		 * speed dial helpers work even if this returns -1.
		 */
		private int initializeLinePlane(boolean available, int device) {
			TraceDefaults.tr.notice(getClass().getName(), "?", "initializeLinePlane called...");
			adapter.mgmtSink.inService(PackageConstants.LINE_INIT_MAX, 200);
				mgmtInService = true;
				TraceDefaults.tr.notice(getClass().getName(), " ", "initializeLinePlane(): Mgmt Interface is in Service now..");
				// On a failed minimum SIP config check a retry timer is armed for 30000 ms and no
				// lines are set up.
				if (sipMinCfgCheck() < 0) {
					CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(4936));
					adapter.retryTimer.setInterval(30000L, 1);
					return -1;
				} else {
					CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
					adapter.getCallControl().notifyDisplay(PhraseTags.getPhraseText(445), 
							600, 5, 1);
					TraceDefaults.tr.notice(getClass().getName(), "?", "calling initializeLines...");
					return initializeLines(available, device);
				}
		}

		/**
		 * Returns null while the interface is not in service or the line has no feature label;
		 * callers treat null as "add nothing".
		 */
		private String getLabel(int appearance) {
			String featureLabel = null;
			String labelString = null;
			if (!mgmtInService)
                return labelString;
            featureLabel = SipLineProperty.getInstance(appearance).featureLabel;
            if (featureLabel == null) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(getClass().getName(), " ", "label or its value was a null ref for line " + appearance);
                return null;
            } else {
                return featureLabel;
            }
		}

		private void addPrivacy(int appearance, boolean privacyStatus) {
			State status;
            int trace;
	        String labelString = getLabel(appearance);
	        if (labelString == null)
	            return;
	        // An empty label means the key is not shown, so the privacy button is cleared to 0
	        // rather than set.
	        if (labelString.equals("")) {
	            if (TraceDefaults.checkLevel(Level.DEBUG))
	                TraceDefaults.tr.debug(getClass().getName(), " ", "privacylabel was an empty string");
	            privacyLineInst = 0;
	            return;
	        } else {
	        	privacyLineInst = appearance;
	        	status = privacyStatus ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF;
	        	// trace is 2 for on and 1 for off, and the same value is passed twice for privacy.
	        	trace = privacyStatus ? 2 : 1;
	        	adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, PhraseTags.getPhraseText(154), 0, DynamicFeature.PRIVACY, status, trace, trace, 19);
	            return;
	        }
		}

		private void addDND(int appearance, boolean dndStatus) {
	        String labelString;
	        State status;
            int trace;
	        labelString = getLabel(appearance);
	        if (labelString == null)
	            return;
	        if (labelString.equals("")) {
	            if (TraceDefaults.checkLevel(Level.DEBUG))
	                TraceDefaults.tr.debug(getClass().getName(), " ", "dnd label was an empty string");
	            dndLineInst = 0;
	            return;
	        } else {
	        	dndLineInst = appearance;
	        	status = dndStatus ? DynamicFeature.STATE_ON : DynamicFeature.STATE_OFF;
	        	trace = dndStatus ? 2 : 1;
	        	// Unlike privacy, the sixth argument for DND is always 1.
	        	adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, PhraseTags.getPhraseText(56), 0, DynamicFeature.DO_NOT_DISTURB, status, trace, 1, 130);
	            return;
	        }
		}

		private void addSpeedDialBlf(int appearance, int featureInfoRef) {
	        String speedNumber = null;
			speedNumber = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureInfoRef);
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(getClass().getName(), " ", "addSpeedDialBlf: numb=");
			}
			if (speedNumber == null)
                return;
			// An empty speed dial number adds no busy lamp key.
			if (speedNumber.compareTo("") != 0) {
				adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, getLineLabel(appearance, speedNumber, featureInfoRef), 0, DynamicFeature.BUSY_LAMP_FIELD, BLFStates.UNKNOWN, 1, 1, 21);
			}
		}

		private void addDParkBlf(int appearance, int featureInfoRef) {
            String speedNumber = null;
            String displayName = null;
    		speedNumber = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureInfoRef);
    		displayName = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureInfoRef);
			if (TraceDefaults.checkLevel(Level.INFO)) {
		        TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedDialNumber=", "");
		        TraceDefaults.tr.debug(getClass().getName(), "addDParkBlf speedLabel=", "");
			}
            // A null display name also stops the park key, though only the number is used in the
            // label.
            if (speedNumber == null || displayName == null)
                return;
			if (speedNumber.compareTo("") != 0) {
				adapter.mgmtSink.newFeatureStatNotify(appearance, appearance - 1, getLineLabel(appearance, speedNumber, featureInfoRef), 0, DynamicFeature.DIRECTED_CALL_PARK, DirectedCallParkStates.IDLE, 1, 1, 22);
			}
		}

		private void addSpeedDial(int appearance, int featureInfoRef) {
	        String speedNumber = null;
	        String displayName = null;
	        // Speed dials are only reported once the interface is in service.
	        if (!mgmtInService)
	            return;
			speedNumber = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialNumber(featureInfoRef);
			displayName = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureInfoRef);
			int speedDialIndex = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetSpeedDialIndex(featureInfoRef);
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(getClass().getName(), " ", " speedDialNumber= speedLabel=");
			}
            if (speedNumber == null || displayName == null)
                return;
			if (speedNumber.compareTo("") != 0) {
				adapter.mgmtSink.newSpeedNotify(appearance, appearance - 1, speedNumber, displayName, speedDialIndex);
			}
		}

		/**
		 * Builds the service URI for a key and reports it; an "Application:" URI is passed on as
		 * it is, while an http or https one is extended and has its placeholders filled in.
		 */
		private void addUri(int appearance, int featureInfoRef) {
	        String displayName = null;
	        String uriStr = "";
	    	SipLineProperty line = SipLineProperty.getInstance(appearance);
	    	String serviceURI = line.serviceURI;
			try {
				displayName = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featureInfoRef);
				if (serviceURI == null || displayName == null)
	                return;

	            // Check for "Application:" protocol
	            if ((serviceURI != null) && serviceURI.startsWith("Application:")) {
	                adapter.mgmtSink.newUriStatNotify(appearance, appearance - 1, displayName, serviceURI);
	                return;
	            }
				String hostname = null, locale = null;
				if (serviceURI.startsWith("http:") || serviceURI.startsWith("https:")) {
					hostname = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.hostname")).getValue();
					locale = ((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.localization.userlocale.name")).getValue(); 
					Url uri = new Url(serviceURI);
					debug("addUri hostname: " + hostname + " locale: " + locale + " uri: " + uri.getUri());
					if (!uri.getUrl().equals("")) {
						// Locale and name query arguments are added only when the URI names
						// neither the hostname nor the locale and has no name=#DEVICENAME#
						// placeholder, so a URI that already holds them is not changed twice.
						if ((uri.getUri().indexOf(hostname) == -1) && (uri.getUri().indexOf(locale) == -1) && (uri.getUri().indexOf("name=#DEVICENAME#") == -1)) {
					        uri.setQueryStringArgument("locale", locale, false);
					        uri.setQueryStringArgument("name", hostname, false);
						}
					}
					serviceURI = uri.getUrl();
				}
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(getClass().getName(), "?", "Original URI String: '" + uriStr + "'");
    			if (serviceURI.compareTo("") == 0)
                    return;
    			StringBuffer sb = new StringBuffer(serviceURI);
                int matchIdx = serviceURI.indexOf("#DEVICENAME#");
                // The placeholder is replaced only when it is found after index 0; one at the very
                // start is left as it is.
                if (matchIdx > 0) {
                	// The device name is "SEP" followed by the MAC address property text.
                	String deviceName = "SEP" + SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();
                	sb.replace(matchIdx, matchIdx + "#DEVICENAME#".length(), deviceName);
                }
				matchIdx = sb.toString().indexOf("#EMCC#");
                if (matchIdx > 0) {
                	sb.replace(matchIdx, matchIdx + "#EMCC#".length(), "true");
                }
                uriStr = sb.toString();
	            if (TraceDefaults.checkLevel(Level.DEBUG))
	                TraceDefaults.tr.debug(getClass().getName(), "?", "Final URI String: ''");
			} catch (NoSuchPropertyException e) {
				TraceDefaults.tr.warn(getClass().getName(), " ", e.getMessage());
			}
            adapter.mgmtSink.newUriStatNotify(appearance, appearance - 1, displayName, uriStr);
		}

		/**
		 * Reports an intercom line; a null number, label or name adds nothing, and an empty number
		 * adds nothing either after the label and intercom code are stored.
		 */
		private void addIntercomLine(int line, int appearance, boolean available, int lineInfoRef) {
			SipLineProperty lineData = SipLineProperty.getInstance(line);
	        String activeDn = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineInfoRef);
	        String displayName = NativeCCAPILineInfoJni.CCAPIlineInfogetName(lineInfoRef);
	        String phoneName = NativeCCAPILineInfoJni.CCAPIlineInfogetContact(lineInfoRef);
	        String labelString = NativeCCAPILineInfoJni.CCAPIlineInfogetLabel(lineInfoRef);
	        String intercomCode = NativeCCAPILineInfoJni.CCAPIlineInfogetIntercomCode(lineInfoRef);
	        if (activeDn == null || labelString == null || displayName == null)
	            return;
			if (TraceDefaults.checkLevel(Level.INFO)) {
				TraceDefaults.tr.info(getClass().getName(), " ", "addIntercomLine(): line dn= displayName=  label= intercomCode=" + intercomCode);
			}
	        lineData.updatelabelnum(labelString, intercomCode);
			if (activeDn.compareTo("") != 0) {
	            adapter.mgmtSink.newLineNotify(line, appearance, displayName, activeDn, labelString, phoneName,
	            		lineData.fwdCallInfoDisplay.dialedNumber, lineData.fwdCallInfoDisplay.redirectedNumber,
	            		lineData.fwdCallInfoDisplay.callerNumber, lineData.fwdCallInfoDisplay.callerName,
	            		available, 2);
			}
		}

		/**
		 * @return true when the management state shows that SIP registration is complete.
		 */
		@Override
		public boolean isRegistered() {
			TraceDefaults.tr.notice(getClass().getName(), " ", "mgmtState=" + getMgmtStateStr(mgmtState));
			// State 5 is taken as registered; any other value is not.
			return mgmtState == MGMT_REGTD;
		}


        /**
         * Prefers the display name the native feature info holds for featid; only when that is
         * null or empty does it fall back to basename, which is also stored as the line's feature
         * label. A null basename yields "" and logs an error.
         */
        String getLineLabel(int line, String basename, int featid)
        {
            String label = "";


            String fileLabel = NativeCCAPIFeatureInfoJni.CCAPIfeatureInfogetDisplayName(featid);

            if (fileLabel != null && fileLabel.compareTo("") != 0)
            {
                // We have a label in file
                label = fileLabel;
            }
            else
            {
                if (basename != null)
                {
                    // Label not in file; use value from base name
                    label = basename;
                    SipLineProperty.getInstance(line).updateFeatLabel(basename);
                }
                else
                {
                    label = "";
                    error("getLineLabel: Null dn passed.LineLabel initialized to empty string");
                }
            }

            return label;
        }

        /**
         * Null strings from the native line info are normalised to "" so the checks and notify
         * below never see null. A line is handed to the management sink only when it has a
         * non-empty number; lines without one are silently skipped.
         */
        private void addCallingLine(int line, int lineInfo) {
            SipLineProperty lineProp = SipLineProperty.getInstance(line);
            String phoneNumber = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineInfo);
            if (phoneNumber == null) {
                phoneNumber = "";
            }

            String name = NativeCCAPILineInfoJni.CCAPIlineInfogetName(lineInfo);
            if (name == null) {
                name = "";
            }

            String label = NativeCCAPILineInfoJni.CCAPIlineInfogetLabel(lineInfo);
            if (label == null) {
                label = "";
            }

            String linecontact = NativeCCAPILineInfoJni.CCAPIlineInfogetContact(lineInfo);
            if (linecontact == null) {
                linecontact = "";
            }

            if ( (phoneNumber != null) && (label != null) && (name != null)) {
                info("addCallingLine(): lineContact=" + linecontact);

                if (phoneNumber.compareTo("") != 0) {

                    // add this line to the Java world
                    String lineDisplayName = getLineDisplayName(lineInfo);
                    // Registers the line before notifying, so the line-instance set already
                    // contains it when listeners react to newLineNotify.
                    NormalLineInstancesProperty.addLineInstance(line);
                    // Line numbers are 1-based while line instances are 0-based, e.g. line 1
                    // becomes instance 0.
                    int lineInstance = line - 1;

                    int numCallListeners = 1;
                    boolean E911linestatus = false;

                    adapter.mgmtSink.newLineNotify( line,
                                                    lineInstance,
                                                    lineDisplayName,
                                                    phoneNumber,
                                                    label,
                                                    linecontact,
                                                    lineProp.fwdCallInfoDisplay.dialedNumber,
                                                    lineProp.fwdCallInfoDisplay.redirectedNumber,
                                                    lineProp.fwdCallInfoDisplay.callerNumber,
                                                    lineProp.fwdCallInfoDisplay.callerName,
                                                    E911linestatus,
                                                    numCallListeners );
                }
            }
        }

        /**
         * A non-empty configured phone label wins for every line; otherwise the external caller-id
         * number is used if present, else the line's own number, which may be null if native
         * returns null.
         */
        protected final String getLineDisplayName(int lineInfo) {
             String displayName = getPhoneLabel();
             if (displayName.length() > 0) {
                return displayName;
             }

             String cidNumber = NativeCCAPILineInfoJni.CCAPIlineInfogetExternalNumber(lineInfo);
             displayName = NativeCCAPILineInfoJni.CCAPIlineInfogetNumber(lineInfo);
             if (cidNumber != null && cidNumber.length() > 0) {
                 displayName = cidNumber;
             }
             return displayName;
        }

        public String getPhoneLabel() {
             String phoneLabel = "";

             if (adapter.propertyManager.propertyExists( "device.settings.config.sipprofile.phonelabel")) {
                  StringProperty sp = (StringProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.phonelabel");
                  phoneLabel = sp.getValue();
             }
             return phoneLabel;
        }

        /**
         * Returns 0 when line 1 is usable and -1 otherwise: it needs a name, feature ID 9, a
         * proxy, and a non-zero port unless the proxy is "USECALLMANAGER". Only the first three
         * failures are logged.
         */
        private int sipMinCfgCheck() {
            // checks for minimum sip-cfg settings for inservice state.
            // currently used for verifying line 1.
            int linenum = 1;
            SipLineProperty lineProp = SipLineProperty.getInstance(linenum);

            String name = lineProp.name;
            int alarm = 255;
            String proxy = lineProp.proxy;
            int port = lineProp.port;
            int featureID = SipLineProperty.getInstance(linenum).featureID;

            if (name.compareTo("") == 0) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 not configured..");
                return -1;
            }

            if ( featureID != 9 ) {
                TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 must be a calling line");
                return -1;
            }

            if( proxy.equals("") ) {
                 TraceDefaults.tr.error(getClass().getName(), " ", "sipMinCfgCheck():Line 1 proxy not configured..");
                 return -1;
            }

            if( !proxy.equals("USECALLMANAGER") && port == 0 ) {
                 return -1;
            }
            return 0;
        }

        /**
         * Runs after every config download. It refreshes registration and media-port settings,
         * decides which of the dial plan and feature key files to fetch, and ends in skDnldDone()
         * either directly or via the feature key download.
         */
        public void cfgDnldDone() {

            boolean dpDnldRequired = true;
            boolean skDnldRequired = true;

            if (TraceDefaults.checkLevel(Level.NOTICE)){
                TraceDefaults.tr.notice(getClass().getName(), " ", "cfgDlndDone(): mgmt_state=" + mgmtState  + "config-fetch-requested?" + SipConfig.configFetchRequested() + ", Config.isTftpTimeout():" + Config.isTftpTimeout());
            }

            // A config download arriving in state 5 is treated as out of step with the native
            // side, so the state mismatch timer is started instead of processing the download.
            if(mgmtState == MGMT_REGTD) {
                if (TraceDefaults.checkLevel(Level.ERROR)){
                    TraceDefaults.tr.error(getClass().getName(), " ", "cfgDlndDone(): state mismatch; will restart C side");
                }
                startStateMismatchTimer();
                return;
            }

            StringProperty cfgVersion = (StringProperty)adapter.propertyManager.getProperty("device.settings.config.versionstamp");
            if(cfgVersion != null) {
                if (TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.tr.info(getClass().getName(), " ", "cfgDnldDone(): cfg version=" + cfgVersion.getValue() );
                }
            }

            // Update the register flag after every config download.
            regRequired = ((BooleanProperty)adapter.propertyManager.getProperty("device.settings.config.sipprofile.sipproxies.registerwithproxy")).getValue();

            // Update the start and end media ports every time cfgDnld is done.
            updateStartMediaPort();
            updateEndMediaPort();

            // The first download moves state 0 to 1; later downloads leave the state as it is.
            if (mgmtState == MGMT_DOWN)
            {
                updateMgmtState(MGMT_INITIALIZING);
            }

            // In state 2 only files whose version changed are fetched, unless forceDnld asks for
            // both once. In every other state both default to required.
            if (mgmtState == MGMT_REINIT_FO_FB) { // re-reg due to failover
                if (TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.tr.info(getClass().getName(), " ", "cfgDnldDone:in REINIT_FO_FB forceDnld=" + forceDnld);
                }
                // Check if any SK capabilities are affected
                if(forceDnld)
                {
                    skDnldRequired = true;
                    dpDnldRequired = true;
                    forceDnld = false; // force it once and reset
                }
                else
                  {
                    skDnldRequired = skVerChanged(requestedSkVer);
                    dpDnldRequired = dpVerChanged(requestedDpVer);
                  }

                if (TraceDefaults.checkLevel(Level.DEBUG)){
                    TraceDefaults.tr.debug(getClass().getName(), " ", "cfgDnldDone():reqSkVer=" + requestedSkVer +
                                        " requestedDpVer=" + requestedDpVer + " skDnldReqd=" + skDnldRequired +
                                        " dpDnldReqd=" + dpDnldRequired );
                }
            }

            // On a config fetch timeout no file is downloaded and processing continues straight to
            // skDnldDone(), so startup is not blocked by the missing server.
            if( Config.isTftpTimeout()  ) {
                skDnldDone();
            }
            else
              {
                if(dpDnldRequired) {
                    adapter.downloadDPFile();
                 }
                adapter.downloadADRFile();
                if(skDnldRequired) {
                    // When the feature key file is fetched, skDnldDone() is expected to follow its
                    // completion rather than being called here.
                    skHandler.downloadSoftkeyFile();
                }
                else {
                    skDnldDone();
                }
            }
        }

        @Override
        public boolean nativeSideInit() {
            return nativeSideInitialized;
        }

        /**
         * Starts the native stack at most once until nativeSideInitialized is cleared by
         * powerSaveRequest() or ipInvalid(); the IP update precedes start so the stack starts with
         * current addressing.
         */
        public void initSIPCC() {

            // Start native sipcc stack here.
            if (TraceDefaults.checkLevel(Level.INFO)){
                TraceDefaults.tr.info(getClass().getName(), " ", "initSIPCC, nativeSideInitialized=" + nativeSideInitialized);
            }
            if(!nativeSideInitialized){
                adapter.IPUpdate();
                NativeCcServiceJni.CCAPIServicestart();
                nativeSideInitialized = true;
                LastOutOfServiceInformation.sendAlarmFromAlarmProperty();
            }
        }

        @Override
        public void skDnldDone() {

            // Either initializes the sip stack or updates the management state.

            int oldmgmtState = mgmtState;
            boolean tftpTimeout = Config.isTftpTimeout();

            int deviceInfo;
            notice("skDnldDone():mgmtState=" + getMgmtStateStr(mgmtState) +
                    "nativeInit=" + nativeSideInitialized + ",configFileTftpTimeout:" + tftpTimeout);

            if (!nativeSideInitialized) {
                if(SipConfig.configFetchRequested() && tftpTimeout && !SipConfig.configFileAvailableInRam()) {
                    notice("notify sipcc to register using previous config-file after cfg-file tftp-timeout is detected");
                    SipConfig.waitingForConfigFile();
                }
                else {
                    SipConfig.resetConfigRequest();
                    initSIPCC();
                }
                return;
            }


            // Hence the native side is initialized.
            if(SipConfig.waitingForConfigFile()) {
                notice("skDnldDone(): SIPCC waiting on config file");
                // State 5 must not drop back to waiting for config (8); the request is ignored
                // instead.
                if(mgmtState == MGMT_REGTD) {
                    notice("transition from MGMT_REGTD to MGMT_AWAITING_CFG_SYNC is invalid. This may result from a race condition. Ignore it!");
                }
                else{
                    notice("skDnldDone(): SIPCC waiting on config file");
                    updateMgmtState(MGMT_AWAITING_CFG_SYNC);
                }

                return;
            }

            if(SipConfig.isApplyingConfigFromFlash) {
                notice("skDnldDone(): to restart/notify sipcc to re-get config-file");
                JPlatUi.platformResetReq(2); // soft restart sipcc to get config-file from flash
                return;
            }

            // Line plane setup is skipped in state 5. Device info obtained from native is released
            // on both the failure and success paths.
            if (oldmgmtState != MGMT_REGTD ) {
                int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
                deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);
                if (initializeLinePlane(NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(deviceInfo) == 1, deviceInfo) < 0) {
                    notice("skDnldDone(): initializeLinePlane completed");
                    NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                    return;
                }
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                updateLclCfwdStatus();
             }

            if(oldmgmtState == MGMT_SOFT_RESETTING) {
                notice("skDnldDone:SOFT_RESETTING, to start state mismatch timer");
                startStateMismatchTimer();
            }
            else if(oldmgmtState == MGMT_REINIT_SYNC) {
                notice("skDnldDone:REINIT_SYNC:, to start state mismatch timer");
                resetRequestedVers();
                startStateMismatchTimer();
            }
            else  if(oldmgmtState == MGMT_REINIT_FO_FB) {
                notice("skDnldDone:REINIT_FO_FB regFailover=" + regFailoverTo + " regFallback=" + regFallbackTo + ", to start state mismatch timer");
                // Reaching state 2 with neither target set means the failover or fallback target
                // was never recorded; this is only logged and processing continues.
                if(regFailoverTo == 0 && regFallbackTo == 0) {
                    TraceDefaults.tr.error(getClass().getName(), " ", "skDnldDone: mgmt in reg fo or fb but target not recorded");
                }
                resetRequestedVers();
                startStateMismatchTimer();
            }
        }

        @Override
        public void ccReady(int devHandle, int evt){

            int cmMode;

            notice("ccReady called...mgmtState=" + getMgmtStateStr(mgmtState) +
                    ", deviceEvent:" + evt +
                    ", nativeSideInitialized:" + nativeSideInitialized);

            if (evt == 0) {
                SipConfig.startToRegister();

                // apply downloaded config file after sipcc applies it
                if (ConditionalRestart.isPropertiesUpddateNeeded())
                {
                    notice("ccReady(): to apply downloaded config file after sipcc applied it ");
                    ConditionalRestart.updateConfigProperties();
                }
            } else {
                if(EdgeUtilities.isPreservedInHuron()){
                    notice("ccReady(): sip recover from hedge link lost");
                    adapter.mgmtSink.inService();
                    mgmtInService = true;
                    notice("ccReady while preserved in huron: Mgmt Interface is in Service now..");
                    return;
                }
             }

             // Update the Session Line Mode in Persistent Store
            if(DeviceLines.supportSessionLineMode())
            {
                BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
                // Commits a provisional session line mode only now that the stack has accepted the
                // configuration.
                if (prop.getProvisionalIF().hasProvisionalValue()) {
                    prop.setPersistentValue((Boolean)prop.getProvisionalIF().getProvisionalValue());
                    prop.commit();
                }
            }

            // SipCC has now taken the config file and no buffered version is required.
            deleteDownloadedConfigFiles();

            // Update the CC Mode when you receive ccReady callback.
                cmMode = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetCUCMMode(devHandle);

                // The mode is updated only on change, keeping the feature key handler aligned with
                // the stored mode.
                if(cmMode != ccMode){
                    notice("ccReady: oldccMode=" + ccMode + " newccMode=" + cmMode);
                    setCCMode(cmMode);
                    skHandler.setCcmMode(cmMode);
                }

            if(mgmtState == MGMT_REGTD)
            {
                notice("ccReady called...mgmtState=5");
            }
            else if ((mgmtState == MGMT_AWAITING_CFG_SYNC) || (mgmtState == MGMT_IN_FAILOVER) ||
                     (mgmtState == MGMT_IN_FALLBACK))    {

                regFoFbCfm();
                if(cmMode == 0) {
                    updateIdlePromptProperty("");
                }
                return;
            }
            else if(mgmtState == MGMT_AWAIT_SHUTDOWN_SOFT_RESET)
            {
                if(evt == 0) {
                    updateMgmtState(MGMT_SOFT_RESETTING);
                }
                else
                  {
                    warn("[ccReady][CSCuo43131] deviceEvent:" + evt + ", go on to initialize lines after got registered notification from sipcc");
                  }

            }


            // Clears the line-instance set so initializeLinePlane() rebuilds it without stale
            // lines.
            NormalLineInstancesProperty.clear();


        int lineInitStatus  = initializeLinePlane(cmMode == 1, devHandle);

        // Only a successful line setup (0) moves the state to 4; the notify for evt 1 uses the
        // state as it was before that update.
        if ( lineInitStatus == 0) {
            if (evt == 1 && mgmtState == MGMT_REGISTERING && cmMode == 0) {
                notice("ccReady, to notify normal-line-instances");
                    NormalLineInstancesProperty.notifyChange();
            }

            updateLclCfwdStatus();
            updateMgmtState(MGMT_REGISTERING);
        }
        if (cmMode == 0) {
           updateIdlePromptProperty("");
        }
         }

        /**
         * Deletes every file in the config file's directory whose name contains the config base
         * name without extension, e.g. "cfg.xml" matches "cfg.xml" and "cfg.xml.bak". The stored
         * config name is cleared only if that exact file was deleted. No config name means nothing
         * is deleted.
         */
        private void deleteDownloadedConfigFiles() {
            String FilePath, FileName, parentDir;
            int periodIndex;

            FilePath = SipConfig.getConfigFilename();
            if (FilePath == null || FilePath.equals("")) {
              return;
            }
            FilePath = FileSystem.getActualPath(FilePath);
            parentDir = FilePath.substring(0, FilePath.lastIndexOf(FileSystem.getDirectorySeparator()));
            FileName = FilePath.substring(FilePath.lastIndexOf(FileSystem.getDirectorySeparator()) + 1);
            if ((periodIndex = FileName.lastIndexOf(".")) != -1) {
              FileName =FileName.substring(0,periodIndex);
            }

            final String filenamepattern = FileName;

            File parentDirFile = new File(parentDir);
            File[] configFilenames = parentDirFile.listFiles(
               new FileFilter() {
                   @Override
                   public boolean accept(File pathname) {
                       String filename = pathname.getName();
                       if (filename.indexOf(filenamepattern) != -1)
                           return true;
                       else
                           return false;
                   }
               }
             );

            if (configFilenames != null) {
              for (int i = 0; i < configFilenames.length; i++) {
                  boolean f_deleted = FileUtil.deleteFile(configFilenames[i]);
                  if (configFilenames[i].getAbsolutePath().equals(FilePath)  && f_deleted) {
                    SipConfig.clearConfigFilename();
                  }
                  notice("[deleteDownloadedConfigFiles] " + configFilenames[i].getName() + " is deleted");
              }
            }
        }

        /**
         * Brings the interface back after power save: lines are set up first, and if that fails
         * the native service is not restarted and the state is unchanged.
         */
        public void powerSaveRecover() {
            TraceDefaults.tr.notice(getClass().getName(), " ", "powerSaveRecover(): Mgmt Interface going in service..");
            int deviceInfo;
            int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);
            if (initializeLinePlane(false, deviceInfo) < 0) {
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
                return;
            }
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
            updateMgmtState(MGMT_REGISTERING);
            NativeCcServiceJni.CCAPIServicestart();
            nativeSideInitialized = true;
            Alarmer.alarm(new PowerSavePlusFailureAlarm(5)) ;

        }

        public void powerSaveRequest() {
            // Does nothing in state 9 or when the native side is already stopped, so repeated
            // requests are harmless.
            if(mgmtState == MGMT_SOFT_RESETTING || (!nativeSideInitialized)) {
                return;
            }
            TraceDefaults.tr.notice(getClass().getName(), " ", "powerSaveRequest(): Mgmt Interface going out of service..");
            // conservative mark prior to shutting interface.
            markLinesAsUnregistered();
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(MGMT_PSP_UNREGISTERING);
            PropertyHelper.commitBooleanProperty( "device.settings.fullyregistered", false);
            nativeSideInitialized = false;
            NativeCcServiceJni.CCAPIServicestop();

        }

        /**
         * Ends all calls and stops the native stack; guarded like powerSaveRequest() so it runs
         * only once per start.
         */
        public void ipInvalid() {
            if(mgmtState == MGMT_SOFT_RESETTING || (!nativeSideInitialized)) {
                return; // nothing to be done
            }
            TraceDefaults.tr.notice(getClass().getName(), " ", "ipInvalid(): Mgmt Interface going out of service..");
            adapter.cfgRetryTimer.cancel();

            // Release all calls.
            List ch = ObservedCallList.getAllCallHandles();
            ObservedCallList.endAllCallsFromList(ch);
            ch.clear();
            markLinesAsUnregistered();
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(MGMT_SOFT_RESETTING);
            PropertyHelper.commitBooleanProperty( "device.settings.fullyregistered", false);
            nativeSideInitialized = false;
            NativeCcServiceJni.CCAPIServicestop();
        }

        /**
         * Unlike the other out-of-service paths this does not stop the native service itself; it
         * requests a soft restart after moving to state 11.
         */
        public void retryCfgUnprovisioned() {
            TraceDefaults.tr.notice(getClass().getName(), " ", "retryCfgUnprovisioned:Mgmt Interface Going out of Service..");
            PropertyHelper.commitBooleanProperty( "device.settings.fullyregistered", false);
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            updateMgmtState(MGMT_AWAIT_SHUTDOWN_SOFT_RESET);
            JPlatUi.platformResetReq(2); // soft restart
        }

        /**
         * Notifies only line types 9 and 23 as unregistered; each line info handle is released
         * right after its type is read.
         */
        private void markLinesAsUnregistered()
        {
            TraceDefaults.tr.notice(getClass().getName(), " ", "markLinesAsUnreg:conservative mark prior to shutting interface");

            int devid = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int deviceInfo;
            deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(devid);

            int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);

            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

            if( lines != null && lines.length > 0)
            {
                for(int i=0; i < lines.length; i++)
                {
                    int line = lines[i];
                    int li = NativeCCAPILineJni.CCAPILinegetLineInfo(line);
                    int linetype = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(li);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(li);

                    if((linetype == 9) ||
                        (linetype == 23))
                    {
                        adapter.mgmtSink.changeLineNotify(line,false);
                    }
                }
            }
        }

    // ----------------------------------------------------------------------
    // readyForSoftReset():
    //
    // Called by common management code to prepare SIP for soft reset.
    // ----------------------------------------------------------------------

    public void readyForSoftReset()
    {
      notice("readyForSoftReset(): mgmtState=" + getMgmtStateStr(mgmtState)
        + ", configFetchRequested:" + SipConfig.configFetchRequested()
        + ", sipcc-service started?" + nativeSideInitialized);

      CallHandle activeCall = ObservedCallList.getConnectedCall();

      // A connected call is ended first and the rest of the reset is not done in this pass. In
      // that case, the state moves to 11 unless it is already 3.
      if( activeCall != null )
      {
        // If we have a connected call, end it first

        notice("readyForSoftReset(): had connected call case..");

        SipCcFeatureAction.ccSkAction(activeCall.getValue(), activeCall.getLineInstance(),
          "EndCall", SkEvents.SK_EV_ENDCALL);

        if( mgmtState != MGMT_REINIT_SYNC )
        {
          updateMgmtState(MGMT_AWAIT_SHUTDOWN_SOFT_RESET);
        }
      }

      // Check if this callcontrol init/reset is a "break" of current
      // state by
      // checking if CCAPI server is already started
      else if( isSoftResetBreak() )
      {
        // And if so,
        // we just return and fall thru this message let the sip
        // stackside drive itself

        notice("readyForSoftReset(): break SoftReset and let sip-side drive...");
      }

      else
      {
        notice("readyForSoftReset(): no connected call case..");
        // Everything from here to the shutdown resets per-registration state, so that the next
        // registration starts fresh: idle prompts, privacy, call lists, subscription availability
        // and line status.
        adapter.cfgRetryTimer.cancel();

        restorePreFailoverState();

        clearIdlePromptSRST();

        updateHLogStatus(true);

        adapter.privacyStatus = false;

        // mark init required true so the location information is sent
        // again on the next registration of line 1.
        adapter.init_required = true;

        // restore from any CUCM mode to the default when unknown.
        ccMode = -1;

        // now subscription manager is not available (initial state set by default).
        adapter.subscriptionHandler.unavailable();
        ObservedCallList.endAllCallsFromList(ObservedCallList.getAllCallHandles());

        adapter.callList.cleanup();

        notice("readyForSoftReset:mgmt Going out of Service..");

        markLinesAsUnregistered();

        adapter.mgmtSink.outOfService();

        mgmtInService = false;

        // Reset from state 3 goes to 10; every other state goes to 11.
        if( mgmtState == MGMT_REINIT_SYNC )
        {
          updateMgmtState(MGMT_AWAIT_SHUTDOWN_REINIT_SYNC);
        }

        else
        {
          updateMgmtState(MGMT_AWAIT_SHUTDOWN_SOFT_RESET);
        }

        if( adapter.restartThrobber != null )
        {
          adapter.stopThrobber(adapter.restartThrobber);
        }

        // The restart throbber is shown only with a valid IPv4 stack and a DHCP address that has
        // not been released; otherwise any earlier throbber just stays stopped.
        if( haveIPConnectivity() )
        {
          adapter.restartThrobber = adapter.startThrobber(PhraseTags.getPhraseText(1091));
        }

        PropertyHelper.commitBooleanProperty("device.settings.fullyregistered",
          false);

        // If we have already initialized sipcc, then stop the service
        // else call shutdown ack.
        if( nativeSideInitialized )
        {
          notice("readyForSoftReset:"
            + "calling shutdownCC on call control");

          nativeSideInitialized = false;

          // Put the call control module to Shutdown state
          NativeCcServiceJni.CCAPIServicestop();
        }
        else
        {
          notice("readyForSoftReset: calling shutdownAck");
          shutdownAck();
        }
      }
    }

    /**
     * Returns true only when the native sipcc service is already running and a config fetch was
     * requested. In that case the soft reset is skipped so that sipcc re-registers on its own
     * after the config-file fetch response. Pending property updates are applied first.
     */
    private boolean isSoftResetBreak()
    {
      if( nativeSideInitialized )
      {
        if( SipConfig.configFetchRequested() )
        {
          if( ConditionalRestart.isPropertiesUpddateNeeded() == true )
          {
            notice("[readyForSoftReset()] "
              + "to apply delayed downloaded config file by restart following app-config");
            ConditionalRestart.updateConfigProperties();
            return true;
          }

          notice("[readyForSoftReset CSCum79371] do not stop sipcc service" +
                 " in order to let sipcc to re-register after received config-file-fetch-response.");
          return true;
        }
      }

      return false;
    }

    private boolean haveIPConnectivity()
    {
      IpStacksStateProperty ipStacksState = (IpStacksStateProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.network.ipstacksstate");

      BooleanProperty dhcpReleased = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.network.dhcpaddressreleased");

      return ipStacksState.isIPv4Valid() && !dhcpReleased.getValue();
    }

    /**
     * updateLabelNSpeedial updates the linekey label and number of the given line in cip .
     * @param sipLine line whose label and number are updated
     * @param instanceNum line instance
     * @param featNum speed dial number
     * @param featLbl feature label
     */
    @Override
    public void updateLabelNSpeedial( int sipLine,
      int instanceNum,
      String featNum, String featLbl )
    {
      if( TraceDefaults.checkLevel(Level.INFO) )
      {
        TraceDefaults.tr.info(getClass().getName(), " ",
          "updatelinekey():mgmtState=" + getMgmtStateStr(mgmtState)
            + " line=" + instance + " speedial=" + featNum + "FeatLable ="
            + featLbl + " inService=" + mgmtInService);
      }

      // Label updates are ignored in states 0 and 1.
      if( (mgmtState != MGMT_INITIALIZING)
        && (mgmtState != MGMT_DOWN) )
      {
        int findFt = SipLineProperty.getInstance(sipLine).featureID;
        SipLineProperty.getInstance(sipLine).updatelabelnum(featLbl, featNum);

        switch( findFt )
        {
          default:
            break;
        }
      }
    }

    /**
     * lineNotify the registered is updated in CIP.
     * @param line line number
     * @param registered true when the line is registered
     */
    @Override
    public void lineNotify( int line, boolean registered )
    {
      notice("lineNotify():mgmtState=" + getMgmtStateStr(mgmtState)
        + " line=" + line
        + " registered=" + registered
        + " inService=" + mgmtInService
        + " regRequired = " + regRequired);

      if( (mgmtState != MGMT_INITIALIZING)
        && (mgmtState != MGMT_DOWN) )
      {
        // An unregistration is treated like a registration when regRequired is false. Only the
        // move from state 4 finishes bring-up and sets state 5.
        if( (registered)
          || ((!registered) && (regRequired == false)) )
        {
          if( mgmtState == MGMT_REGISTERING )
          {
            adapter.getCallControl().notifyClear(5);
            BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
              .getProperty("device.callagent.callpreservationisactive");

            // While call preservation is active, the current
            // SoftKeySet stays displayed.
            if( !prop.getValue() )
            {
              showHomeKeySet();
            }

            showIdlePrompt();

            updateMwiStatus();

            LongProperty lp = (LongProperty) LongProperty.getProperty("device.status.connectedtime");
            // The connected time is set when the move from state 4 to 5 happens.
            lp.setValue(System.currentTimeMillis());

            PropertyHelper.commitBooleanProperty("device.settings.fullyregistered",
              true);

            if( (ccMode == 0) || (ccMode == 1) )
            {
              info("sub mgr is available now..");
              try
              {
                // The subscription handler is marked available only on line 1, and only in cc
                // modes 0 and 1. An exception from it is logged and does not stop the rest of the
                // bring-up.
                if( line == 1 ) // default line
                {
                  adapter.subscriptionHandler.available();
                }
              }
              catch(Exception ex)
              {
                info("Exception in subscriptionHandler.available();");
              }
            }

            SipConfig.registered();
            updateMgmtState(MGMT_REGTD);
          }
        }

        // send location service information when firstly registered
        if( registered && adapter.init_required && line == 1 )
        {
          adapter.init_required = false;

          if( adapter.needToSendLocationService )
          {
            String xmlString = LocationInformation.composeLocaltionServiceXML();
            if( !xmlString.equals("") )
            {
              debug("send Location Information when registered");
              NativeCCAPIDeviceJni.CCAPIDevicesendLocation(xmlString);
            }
          }
          else
          {
            adapter.needToSendLocationService = true;
          }
        }

        // Line changes reach management only while it is in service; readyForSoftReset clears this
        // flag.
        if( mgmtInService )
        {
          adapter.mgmtSink.changeLineNotify(line, registered);
        }
      }
    }

    /**
     * Lineregstatus is the registration status for CUCM which is
     * provided by sipcc
     * @param ccmAddr
     * @param lineregstatus
     */
    @Override
    public void setCcmConnStatus( String ccmAddr,
      int lineregstatus)
    {
      // If ip address mode is IPV6_ONLY, we also want to ignore the
      // notification whose ccmAddress is a IPV4 address
      debug("SipCcAdapter:setCcmConnStatus:addr="
        + ccmAddr
        + ", status="
        + lineregstatus);

      IPAddressingModeProperty ipAddrMode = (IPAddressingModeProperty) Property.getProperty(
          "device.settings.config.ipaddressingmode");

      // If ccmAddr is null, we need to ignore this notification
      // sent from sipcc for now.
      if( !((ccmAddr == null) || ccmAddr.equals("")) )
      {
        if( (IpAddress.isIpv4Address(ccmAddr)) && (ipAddrMode.onlyOperateIpV6Mode()) )
        {
          // ipaddr mode is IPV6_ONLY, we need to ignore this notification
          warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "
            + ccmAddr
            + " when phone is in ipv6-only addressing mode");
          return;
        }

        if( (IpAddress.isIpv6Address(ccmAddr)) && (ipAddrMode.onlyOperateIpV4Mode()) )
        {
          // ipaddr mode is IPV4_ONLY, we need to ignore this notification
          warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "
            + ccmAddr
            + " when phone is in ipv4-only addressing mode");
          return;
        }

        if( adapter.callAgentListProperty.getListSize() > 0 )
        {
          debug("[SipCcAdapter:setCcmConnStatus] [before change]"
            + adapter.callAgentListProperty.toString());
        }

        CallAgentListProperty.ListItem ccmLI = adapter.callAgentListProperty.getListItem(ccmAddr);

        if( ccmLI != null )
        {
          ccmLI.setConnectionStatus(ccmAddr, lineregstatus);
          debug("[SipCcAdapter:setCcmConnStatus] [after change]"
            + adapter.callAgentListProperty.toString());

          // Update the registered ipstack
          updateRegisteredIPStack();
        }
        else
        {
          warn("[SipCcAdapter:setCcmConnStatus] not found the CallAgent item for "
            + ccmAddr);
        }
      }
      else
      {
        warn("[SipCcAdapter:setCcmConnStatus] ignore the register-status change of "
          + ccmAddr
          + " when ccmAddr is empty");
      }
    }

    private void updateRegisteredIPStack()
    {
      // Default is "not registered"
      PropertyHelper.createIntegerProperty(
        "device.settings.network.registered.ipstack",
        -1,
        true, // commit
        false); // don't override

      for(int i = 0; i < adapter.callAgentListProperty.getListSize(); i++)
      {
        CallAgentListProperty.ListItem listItem = adapter.callAgentListProperty.getCcmItem(i);
        // validate the item data (registered & has ccm address)
        if( (listItem != null)
          && (listItem.getStatusOrdinal() == 2)
          && listItem.getRegisterAddress() != null
          && !listItem.getRegisterAddress().equals("")
        )
        {
          // register IPV4 stack when the active registered
          // ccm-address is IpV4
          // and register ipv6 stack when the active registered
          // ccm-address is ipv6
          if( IpAddress.isIpv4Address(listItem.getRegisterAddress()) )
          {
            PropertyHelper.createIntegerProperty(
              "device.settings.network.registered.ipstack",
              0,
              true, // commit
              false); // don't override
          }

          else if( IpAddress.isIpv6Address(listItem.getRegisterAddress()) )
          {
            PropertyHelper.createIntegerProperty(
              "device.settings.network.registered.ipstack",
              1,
              true, // commit
              false); // don't override
          }
        }
      }

      IntegerProperty regIp = (IntegerProperty) Property.getProperty(
          "device.settings.network.registered.ipstack");

      debug("[updateRegisteredIPStack] registered IP Stack:"
        + regIp
        + " ("
        + IPPreferenceModeProperty.preferModeToString(regIp.getValue(), false)
        + ")");
    }

    /**
     * Adds the local call forward key to the HOME key set when local call
     * forward is enabled, otherwise clears call forward all on line 1.
     */
    public void updateLclCfwdStatus()
    {
      // local call forward softkey enabled?
      BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable");

      // A missing property leaves the key set and forwarding untouched.
      if( prop == null )
      {
        return;
      }

      boolean lclCfwdSoftkeyEnabled = prop.getValue();

      if( lclCfwdSoftkeyEnabled )
      {
        skHandler.appendKey(
          "HOME",
          102,
          0);
      }

      else
      {
        // With the local softkey disabled, call forward all on line 1 is cleared and the ringback
        // URL property is emptied too.
        adapter.mgmtHandler.updateCfwdStatus(1, false, "", true);
      }
    }

    @Override
    public void updateCfwdStatus( int line,
      boolean cfwdAll,
      String number,
      boolean updateRingback )
    {
      // A '+' in the number would be decoded as a space, so it is
      // escaped before the number is URL-decoded

      try
      {
        // Every '+' is rewritten to "%2B" before decoding because URLDecoder turns a bare '+' into
        // a space; e.g. "+15551234" becomes "%2B15551234" and decodes back to "+15551234". Without
        // this step, international forward numbers would lose their leading plus.
        int index = number.indexOf("+");
        if( index >= 0 )
        {
          StringBuffer accum = new StringBuffer();
          char[] char_arr = number.toCharArray();
          for(int i = 0; i < char_arr.length; i++)
          {
            if( char_arr[i] == '+' )
            {
              accum.append("%2B");
            }
            else
            {
              accum.append(char_arr[i]);
            }
          }
          number = accum.toString();
        }

        // URL-decode the number
        number = URLDecoder.decode(number, "utf-8");
      }
      catch( UnsupportedEncodingException e1 )
      {
        TraceDefaults.tr.error(getClass().getName(), "?",
          "URLDecoder.decode failed, cfaNumber:");
      }

      if( TraceDefaults.checkLevel(Level.INFO) )
      {
        TraceDefaults.tr.info(getClass().getName(), " ",
          "updateCfwdStatus(): lineId=" + line + " cfa=" + cfwdAll
            + " cfaNum=");
      }

      // when cfwd is OFF pass an empty string to the
      // listeners
      adapter.mgmtSink.lineForwardNotify(line,
        IManagement.CallForwardType.CALL_FORWARD_ALL,
        cfwdAll ? number : "");

      if( updateRingback )
      {
        StringProperty cfwdUrl = (StringProperty) SystemManager.getPropertyManager()
          .getProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl");

        if( TraceDefaults.checkLevel(Level.INFO) )
        {
          TraceDefaults.tr.info(getClass().getName(), " ",
            "updateCfwdStatus:setting the sip cfwd_url property");
        }

        // The ringback URL receives the decoded number even when cfwdAll is false.
        cfwdUrl.setValue(number);
        cfwdUrl.commit();
      }
    }

    public void updateMwiStatus()
    {
      boolean msgWaitLampOn = false;

      // Both MWI properties must exist; otherwise nothing is notified.
      if( (!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus"))
        || (!Property.propertyExists("device.settings.config.sipprofile.local.mwicount")) )
      {
        return;
      }

      ByteArrayProperty mwiStatusByteArray = (ByteArrayProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.local.mwistatus");
      ByteArrayProperty mwiCountByteArray = (ByteArrayProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.local.mwicount");
      byte[] mwiStatus = mwiStatusByteArray.getValue();
      byte[] mwiCount = mwiCountByteArray.getValue();
      if( TraceDefaults.checkLevel(Level.INFO) )
      {
        TraceDefaults.tr.info(getClass().getName(), " ",
          "updateMwiStatus:MWI status=" + mwiStatus);
      }

      int deviceID = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
      int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(deviceID);
      int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
      NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);

      // The device info handle is released before the lines are used, so only the returned array
      // is read afterwards.
      if( lines != null && lines.length > 0 )
      {
        for(int i = 0; i < lines.length; i++)
        {
          int lineInst = lines[i];
          if( lineInst <= DeviceLines.getEffectiveLineFeatureCount() )
          {
            byte waitlamppolicy = SipLineProperty.getInstance(lineInst).msgWaitingLampPolicy;

            // Only lamp policies 1 and 3 turn the lamp on.
            boolean lampon = ((waitlamppolicy == 1) || (waitlamppolicy == 3) ? true
              : false);

            // mwiStatus and mwiCount are indexed by lineInst - 1, so line instances are 1-based;
            // line 1 reads element 0. Line instances above the effective line feature count are
            // skipped by the check above.
            boolean status = mwiStatus[lineInst - 1] > 0;

            if( status && lampon )
            {
              msgWaitLampOn = true;
            }

            adapter.mgmtSink.lineMessageNotify(lineInst, mwiStatus[lineInst - 1],
              mwiCount[lineInst - 1]);
          }
        }

        if( msgWaitLampOn )
        {
          // Line 0 carries the device-wide lamp. It is lit only when at least one line has a
          // waiting message and that line's lamp policy is 1 or 3; a line with messages under any
          // other policy still gets its own notify but does not light the shared lamp.
          adapter.mgmtSink.lineMessageNotify(0, 1, 1);
        }
        else
        {
          adapter.mgmtSink.lineMessageNotify(0, 0, 0);
        }
      } // end (lines.length > 0)
    }

    private void resetMwiStatus()
    {
      debug("[resetMwiStatus] resetMwiStatus:resetting status to zero");
      resetMwiProperty("device.settings.config.sipprofile.local.mwistatus");

      debug("[resetMwiStatus] resetMwiStatus:resetting count to zero");
      resetMwiProperty("device.settings.config.sipprofile.local.mwicount");
    }

    private void resetMwiProperty( String property )
    {
      // A null or empty name, or a property that does not exist, is a no-op.
      if( (property != null) && (property.length() != 0) )
      {
        if( !Property.propertyExists(property) )
        {
          return;
        }
      }
      else
      {
        return;
      }

      ByteArrayProperty mwiProperty = (ByteArrayProperty) Property.getProperty(property);

      // The array is zeroed in a clone, so the stored value is only replaced through setValue and
      // commit. The length is kept unchanged.
      byte[] mwiArray = mwiProperty.getValue().clone();

      for(int i = 0; i < mwiArray.length; i++)
      {
        mwiArray[i] = 0;
      }

      mwiProperty.setValue(mwiArray);
      mwiProperty.commit();
    }

    /**
     * Alert management of HLog status.
     * @param status -
     *          true when HLog enabled.
     */
    @Override
    public void updateHLogStatus( boolean status )
    {
      // When HLog is false, the certificate-pending text is displayed with status mask 5. That
      // display is cleared by notifyClear(5) once the line registers.
      adapter.HLogStatus = status;

      // HLogStatus.
      if( adapter.HLogStatus == false )
      {
        String certPendingStr = PhraseTags.getPhraseText(193);
        // status mask 5 is cleared again in lineNotify on registration
        adapter.getCallControl().notifyDisplay(certPendingStr,
          5, 0);
      }
      else
      {
        adapter.getCallControl().notifyClear(0);
      }

      showIdlePrompt();

      // HLOG is set after the prompt refresh, so the prompt reflects the new status.
      setHLOG(status);
    }

    private void showHomeKeySet()
    {
      // If speaker is not enabled, we need to update the Fsm
      if( (adapter.getMediaAvail() == false) && (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) )
      {
        int initialState = 0;
        int[] mask = { 0, 0, 0, 0, 0 };
        String tr = "ShowHomeKeySet: Speaker is disabled !\n";
        TraceDefaults.tr.warn(getClass().getName(), " ", tr);

        // The five masked softkeys are hidden while the speaker is unavailable, because they need
        // media.
        mask[0] = 22;

        mask[1] = 20;

        mask[2] = 35;

        mask[3] = 37;

        mask[4] = 69;

        initialState = skHandler.buildFeatureKeysetState(2,
          "HOME", mask, 5);

        // buildFeatureKeysetState returns the state for the masked keys, and the complement
        // selects every other key; e.g. a state of 0x1F passed through ~ gives 0xFFFFFFE0, which
        // hides exactly the five masked softkeys.
        skHandler.selectFeatureKeySet(HOME_CALL_HANDLE,
          "HOME", ~initialState);
      }
      else
        if( (mgmtState != MGMT_DOWN)
          && (mgmtState != MGMT_INITIALIZING) && (mgmtState != MGMT_SOFT_RESETTING) )
        {

          // Select the Initial Feature Key set with no masks.
          skHandler.selectFeatureKeySet(HOME_CALL_HANDLE,
            "HOME", 0xffffffff);
        }
    }

    @Override
    public void clearIdlePromptSRST()
    {
      defaultOverrideIdlePromptSRST = null;

      showIdlePrompt();

      // In cc mode 1 the idle prompt property is kept in step with the override.
      if( ccMode == 1 )
      {
        updateIdlePromptProperty(PhraseTags.getPhraseText(1092));
      }
    }

    @Override
    public void setIdlePromptSRST( String idlePromptText )
    {
      defaultOverrideIdlePromptSRST = idlePromptText;

      showIdlePrompt();

      if( ccMode == 1 )
      {
        updateIdlePromptProperty(idlePromptText);
      }
    }

    private void updateIdlePromptProperty( String value )
    {
      if( SystemManager.getPropertyManager().propertyExists(
        "device.callagent.idleprompt") )
      {
        StringProperty prop = (StringProperty) SystemManager.getPropertyManager()
          .getProperty("device.callagent.idleprompt");
        prop.setValue(value);
      }
    }

    private String getDefaultIdlePrompt()
    {
      String rValue = null;
      // In cc mode 1 the override prompt is used when one is set, and phrase 1092 otherwise. All
      // other modes use the default idle prompt.
      if( ccMode == 1 )
      {
        if( defaultOverrideIdlePromptSRST == null )
        {
          rValue = PhraseTags.getPhraseText(1092);
        }
        else
        {
          rValue = defaultOverrideIdlePromptSRST;
        }
      }
      else
      {
        rValue = defaultIdlePrompt;
      }

      return rValue;
    }

    /**
     * Display the default idle prompt. Depending on the configurations pass
     * forward all or DND prompt.
     */

    private void showIdlePrompt()
    {
      // Do not display the idle prompt before the phone is ready
      if( (mgmtState != MGMT_DOWN)
        && (mgmtState != MGMT_INITIALIZING) && (mgmtState != MGMT_SOFT_RESETTING) )
      {
        if( adapter.restartThrobber != null )
        {
          adapter.stopThrobber(adapter.restartThrobber);
        }

        boolean mwi = needMwiPrompt();
        String cfwd = getCfwdALLNumber();
        // A null or empty forward number means forward-all is off.
        boolean cfwToAll = ((cfwd == null) ? false : !cfwd.equals(""));
        boolean dnd = needDNDPrompt();
        String phoneIdleText = null;

        // Prompt priority is forward-all first, then DND, then message waiting, then HLog off,
        // then the default. Only the first match is shown.
        if( cfwToAll )
        {
          phoneIdleText = PhraseTags.getPhraseText(137) + " " + cfwd;
        }

        else
          if( dnd )
          {
            phoneIdleText = PhraseTags.getPhraseText(57);
          }

          else
            if( mwi )
            {
              phoneIdleText = PhraseTags.getPhraseText(136);
            }

            else
              if( !adapter.HLogStatus )
              {
                phoneIdleText = PhraseTags.getPhraseText(193);
              }

              else
              {
                phoneIdleText = getDefaultIdlePrompt();
              }

        adapter.getCallControl().callStatus(HOME_CALL_HANDLE, phoneIdleText);
      }
    }

    private boolean needDNDPrompt()
    {
      boolean result = false;

      BooleanProperty prop = (BooleanProperty) SystemManager.getPropertyManager()
        .getProperty("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

      // A missing DND property counts as DND off.
      if( prop != null )
      {
        result = prop.getValue();
      }
      return result;
    }

        private String getCfwdALLNumber()
        {
            ForwardProperty prop = null;
            String cfwdAllNum = null;

            try
            {
                // Property index 1 is the call forward all entry; a missing property is only
                // logged and the method returns null.
                prop = (ForwardProperty)adapter.propertyManager.getProperty(
                       ForwardProperty.createPropertyName(1));
            }
            catch(NoSuchPropertyException e)
            {
                if(TraceDefaults.checkLevel(Level.NOTICE))
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                        "No call forward all property");
            }

            if(prop != null)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "getCfwdAllNum:fwdAllNumber=");

                cfwdAllNum = prop.getForwardAllNumber();
            }

            return cfwdAllNum;
        }

        /*
         *  Check phone's MWI property for settings to determine
         *  if we should prompt.
         */
        private boolean needMwiPrompt()
        {
            boolean result = false;

            // With no MWI status property there is nothing to check and no prompt is needed.
            if(!Property.propertyExists("device.settings.config.sipprofile.local.mwistatus"))
                return result;

            ByteArrayProperty mwiProp = (ByteArrayProperty)(SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.local.mwistatus"));
            byte[] mwi_states = mwiProp.getValue();

            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                        "needMwiPrompt(): MWI status=" + mwi_states);

            int cdev = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID();
            int devInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(cdev);
            int[] lines = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(devInfo);
            // The device info handle is released as soon as the line list is read, so the loop
            // below holds no native device handle.
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(devInfo);
            if(lines != null && lines.length > 0)
            {
                for (int ii = 0; ii < lines.length; ii++)
                {
                    // Lines numbered above the effective line-feature count are skipped, which
                    // also keeps the mwi_states lookup below in range when that array has one
                    // entry per feature line.
                    if(lines[ii] > DeviceLines.getEffectiveLineFeatureCount())
                        continue;

                    // A line has MWI ON only if its status is greater than 0
                    if(mwi_states[lines[ii] - 1] <= 0)
                        continue;

                    // Phone has lines with MWI ON
                    int lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(lines[ii]);
                    int type = NativeCCAPILineInfoJni.CCAPIlineInfogetMWIType(lineInfo);
                    // The line info handle is released before the type is checked, so the loop can
                    // stop early without leaking it.
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);

                    // MWI types 2 and 3 need a prompt
                    result = (type == 2 || type == 3);

                    // One line needing a prompt is enough, so the loop stops at the first match;
                    // otherwise result holds the verdict for the last line checked.
                    if(result)
                        break;
                }
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                            "needMwiPrompt(): promptReqd=" + result);
                return result;
            }
            return result;
        }

        @Override
        public void setTime(long gmtTime)
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "gmtTime = " + gmtTime);

            // seconds to milliseconds
            adapter.timeDateProperty.setTime(1000L * gmtTime);
        }

        /**
         * Callback to indicate privacy status change
         */
        @Override
        public void setPrivacy(int line, boolean status)
        {
            adapter.privacyStatus = status;

            // A line instance of 0 means no privacy key is assigned, so only the adapter's flag is
            // updated.
            if(privacyLineInst != 0)
            {
                addPrivacy(privacyLineInst, status);
            }
        }

        /**
         * Callback to indicate DND status change
         */
        @Override
        public void setDND(boolean status, boolean ringerOptionRing)
        {
            // When a DND line key exists its state is updated there; otherwise a feature status
            // notice goes out only under the RT-like softkey template.
            if(dndLineInst != 0)
            {
                addDND(dndLineInst, status);
            }
            else if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
            {
                int linePriorityNew = 1;
                int ReceiverNew = 1;
                // DND on raises the line priority from 1 to 2; the receiver value stays 1 either
                // way.
                if(status)
                {
                    linePriorityNew = 2;
                    ReceiverNew = 1;
                }
                adapter.mgmtSink.newFeatureStatNotify(-1, -1,
                    PhraseTags.getPhraseText(56),
                    0,
                    DynamicFeature.DO_NOT_DISTURB,
                    status?DynamicFeature.STATE_ON:DynamicFeature.STATE_OFF,
                        linePriorityNew,  ReceiverNew, 130);
            }

            // Both flags are stored before the BLF buttons are refreshed, since controlBLFButtons
            // reads them from the adapter.
            adapter.dndState = status;
            adapter.isDndReject = ringerOptionRing;
            // ccMode 1 is passed through as a boolean; any other mode, including the initial -1,
            // passes false.
            subscriptionHandler.controlBLFButtons(adapter.dndState, adapter.isDndReject, ccMode == 1);
        }

        /**
         * Callback for HLOG changed
         */
        public void setHLOG(boolean status)
        {
            if(hlogLineInst != 0)
            {
                updatePLKState(hlogLineInst, status);
            }
        }

        private void updatePLKState(int line, boolean status)
        {
            int featureIDNew = SipLineProperty.getInstance(line).featureID;
            int linePriorityNew = 1;
            int ReceiverNew = 1;
            int actionCommand = 0;

            switch (featureIDNew)
            {
                // Only feature 139 changes the display values; any other feature is reported with
                // priority 1, receiver 1.
                case 139: // hunt group log-out key
                  {
                    linePriorityNew = 1;
                    if (status)
                    {
                      linePriorityNew = 2;
                      ReceiverNew = 3;
                    }
                    break;
                  }
                default:
                  break;
            }

            // The second index is zero-based, one less than the one-based line instance.
            adapter.mgmtSink.newFeatureStatNotify(line, line - 1, getDictionaryLabel(featureIDNew),
                    actionCommand,
                    DynamicFeature.PROGRAMMABLE_LINE_KEY,
                    status?DynamicFeature.STATE_ON:DynamicFeature.STATE_OFF,
                    linePriorityNew,  ReceiverNew, featureIDNew);
        }


        /**
         * Failover indication for a line
         */
        @Override
        public void regFailoverInd(int regFailoverTo)
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "regFailoverInd(): mgmtState=" + getMgmtStateStr(mgmtState)
                    + " failoverTo=" + regFailoverTo);

            // Ignore the indication while already soft resetting.
            if(mgmtState == MGMT_SOFT_RESETTING
                    || mgmtState == MGMT_AWAIT_SHUTDOWN_SOFT_RESET
                    || mgmtState == MGMT_AWAIT_SHUTDOWN_REINIT_SYNC)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ",
                    "regFailoverInd: already soft resetting..");

                return;
            }
            else
            {
                this.regFailoverTo = regFailoverTo;
                // A new failover target replaces any pending fallback target.
                this.regFallbackTo = 0;
                updateMgmtState(MGMT_IN_FAILOVER);
                subscriptionHandler.unavailable();

                adapter.setCallUiStatus(PhraseTags.getPhraseText(343));
                PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
                adapter.mgmtSink.outOfService();
                this.mgmtInService = false;
                // The mgmt sink is taken out of service and the primary socket reset is requested
                // before any EMCC property reset or registration retry below.
                adapter.mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
                // In EMCC mode, reset the SIP profile properties when
                // failing over to SRST.
                if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode"))
                        .getValue() && regFailoverTo == 2)
                {
                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.tr.info(this.getClass().getName(), "?", "Reset SIP Properties !!!");
                    }
                    ((IConfig)SystemManager.getService(IConfig.class)).emccResetSIPConfig();
                }

                // Without a connected call, continue registering right away.
                if (ObservedCallList.getConnectedCall() == null)
                {
                    readyToRegister();
                    // Set only on this immediate path; the deferred path leaves the flag
                    // unchanged.
                    adapter.needToSendLocationService = false;
                }
            }
        }

        /**
         * Stops the restart throbber, clears the display and starts
         * the EMCC logout and reset.
         */
        @Override
        public void regLogoutReset()
        {
            if(adapter.restartThrobber != null)
            {
                adapter.stopThrobber(adapter.restartThrobber);
            }
            // An empty text clears the call control display before the logout and reset.
            adapter.getCallControl().notifyDisplay("", 5, 5, 0);

            ((IConfig)(SystemManager.getService(IConfig.class).getInterface(IConfig.class)))
                    .emccLogoutAndReset();
        }

        // Continues registration if in failover (6) or fallback (7)
        private void readyToRegister()
        {
            SipCcAdapter.notice("readyToRegister(): called. mgmtState=" + getMgmtStateStr(mgmtState));
            // Any state other than failover (6) or fallback (7) makes this a no-op.
            if(mgmtState == MGMT_IN_FAILOVER || mgmtState == MGMT_IN_FALLBACK)
            {
                if(mgmtState == MGMT_IN_FAILOVER)
                {
                    CallHandle callHandle = ObservedCallList.getConnectedCall();
                    if(callHandle != null)
                    {
                        SipCcAdapter.info("readyToRegister(): had connected call case..");
                        // End the connected call first.
                        SipCcFeatureAction.ccSkAction(
                                callHandle.getValue(), callHandle.getLineInstance(), "EndCall",
                                SkEvents.SK_EV_ENDCALL);
                    }
                    else
                    {
                        SipCcAdapter.info("readyToRegister(): no connected call case..");
                        regReadyInFailover();
                    }
                }
                if(mgmtState == MGMT_IN_FALLBACK)
                {
                    regReadyInFallback(true);
                }

            }
        }

        /**
         * Callback indicating that the phone has no more calls
         */
        @Override
        public void phoneHasNoCalls(boolean clearIdleTone)
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "phoneHasNoCalls: mgmtState=" + getMgmtStateStr(mgmtState));

            // This is where work deferred by a connected call resumes: state 7 goes to fallback, 6
            // to failover, and 11 or 3 to soft reset.
            if(mgmtState == MGMT_IN_FALLBACK)
            {
                regReadyInFallback(clearIdleTone);
            }
            else if(mgmtState == MGMT_IN_FAILOVER)
            {
                regReadyInFailover();
            }
            else if (mgmtState == MGMT_AWAIT_SHUTDOWN_SOFT_RESET || mgmtState == MGMT_REINIT_SYNC)
            {
                readyForSoftReset();
            }
        }

        private void regReadyInFallback(boolean clearIdleTone)
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "regReadyInFallback called");

            // The SRST-time softkey, KPML and dial plan state is restored before the phone is
            // marked unregistered and moved to state 8.
            restorePreFailoverState();
            clearIdlePromptSRST();
            updateHLogStatus(true);
            adapter.privacyStatus = false;
            adapter.init_required = true;

            // Forward-all on line 1 is cleared, since any forward set during failover is not kept.
            adapter.mgmtHandler.updateCfwdStatus(1, false, "", false);

            subscriptionHandler.unavailable();
            TraceDefaults.tr.notice(this.getClass().getName(), " ",
                "regReadyInFallback:Mgmt Interface Going out of Service..");
            adapter.mgmtSink.outOfService();
            mgmtInService = false;
            PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
            updateMgmtState(MGMT_AWAITING_CFG_SYNC);
        }

        private void restorePreFailoverState()
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "restorePreFailoverState():needsRestore="+needsRestore);

            // Only a prior storePreFailoverState sets needsRestore, so restoring twice or without
            // a save does nothing.
            if(!needsRestore)
                return;

            restoreKpml();

            // With no saved softkey set, or no saved dial plan state (0), forceDnld makes the next
            // check download files again instead of trusting versions.
            if(skHandler.restorePrevSet() == -1)
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "restorePreFailoverState():no previous sk state: set forceDnld to true");

                forceDnld = true;
            }

            if(adapter.prevDpDownloaded != 0)
            {
                adapter.dpDownloaded = adapter.prevDpDownloaded;
                adapter.prevDpDownloaded = 0;
            }
            else
            {
                if(TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "restorePreFailoverState():No Previous dp state:set forceDnld to true");
                }
                forceDnld = true;
            }

            getDpFileName();

            // Cleared last so the next failover can save fresh state.
            needsRestore = false;
        }

        private void storePreFailoverState()
        {
            // On a second failover before a restore, the default set is not activated again, so
            // the state saved the first time is kept.
            if(!needsRestore)
            {
                // don't overwrite the current set (fb) state
                skHandler.activateDefaultSet(true);
            }

            needsRestore = true;

            // KPML is set to 0 and its old value saved so restoreKpml can put it back.
            disableKpml(true);

            adapter.prevDpDownloaded = adapter.dpDownloaded;
            getDpFileName();
        }

        /**
         * Continues after failover once the phone is ready to register
         */
        private void regReadyInFailover()
        {
            if(TraceDefaults.checkLevel(Level.NOTICE))
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "regReadyInFailover: regFailoverTo=" + regFailoverTo);

            updateHLogStatus(true);
            adapter.privacyStatus = false;
            adapter.init_required = true;

            // Target 3 and target 1 only log; every other value is treated as SRST and saves the
            // pre-failover state.
            if(regFailoverTo == 3)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), "?", "regReadyInFailover: CC_TYPE_OTHER: EMCC failover won't send register to SRST!");
            }
            else if(regFailoverTo == 1)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ", "regReadyInFailover: CC_TYPE_CCM");
            }
            else // SRST
            {
                resetMwiStatus();
                adapter.mgmtHandler.updateCfwdStatus(1, false, "", false);
                // The config retry timer is stopped so no config download runs while registered to
                // SRST.
                adapter.cfgRetryTimer.cancel();

                storePreFailoverState();
                clearIdlePromptSRST();
                if(TraceDefaults.checkLevel(Level.INFO))
                    TraceDefaults.tr.info(this.getClass().getName(), " ", "regReadyInFailover: CC_TYPE_SRST");
            }
        }

        private void restoreKpml()
        {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "restoreKpml():prevKpml="+prevKpml);

            // -1 marks that no value is saved; it is reset after use so a later restore cannot
            // apply a stale value.
            if(prevKpml != -1)
            {
                IntegerProperty kpmlProp = (IntegerProperty)adapter.propertyManager.getProperty(
                        "device.settings.config.sipprofile.kpml");
                if(kpmlProp != null)
                    kpmlProp.setValue(prevKpml);

                prevKpml = -1;
            }

        }

        private void disableKpml(boolean savePrev)
        {
            IntegerProperty kpmlProp = (IntegerProperty)adapter.propertyManager.getProperty(
                            "device.settings.config.sipprofile.kpml");
            if(kpmlProp != null)
            {
                if(savePrev)
                    prevKpml = kpmlProp.getValue();

                kpmlProp.setValue(0);
            }

        }

        // Return the path and filename to the dialplan file
        @Override
        public String getDpFileName()
        {
            // Callers need a single space rather than an empty string when there is no file; it is
            // returned when the file does not exist.
            String dpFileName = " ";    // mandatory space
            String actualPath = null;
            File dpFile = null;

            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getDpFlieName():dpDownloaded="+adapter.dpDownloaded);

            actualPath = FileSystem.getActualPath("sip-dialplan.xml");
            dpFile = new File(actualPath);
            if(dpFile != null && dpFile.exists())
            {
                dpFileName = actualPath;

                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getDpFlieName():actualPath="+actualPath);
            }

            return dpFileName;
        }

        // Return the path and filename to the application dial rules file
        @Override
        public String getAdrFileName()
        {
            String adrFileName = " ";   // mandatory space

            String actualPath = null;
            File adrFile = null;

            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getAdrFlieName():adrDownloaded="+adapter.adrDownloaded);

            // Only a download flag of exactly 1 allows the file to be looked up; otherwise the
            // single-space placeholder is returned.
            if(adapter.adrDownloaded != ADR_AVAILABLE)
                return adrFileName;

            actualPath = FileSystem.getActualPath("AppDialRules.xml");
            adrFile = new File(actualPath);

            if(adrFile != null && adrFile.exists())
            {
                adrFileName = actualPath;

                if(TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.tr.debug(this.getClass().getName(), " ",
                    "getAdrFlieName():actualPath="+actualPath);
            }

            return adrFileName;
        }

        // Set the version of the dial plan
        @Override
        public void setCurrDpVer(String dpVer)
        {
            StringProperty dpVerProp = (StringProperty)SystemManager.getPropertyManager().getProperty(
                    "device.settings.config.sipprofile.dialplan.verstamp");

            if(dpVerProp != null)
            {
                dpVerProp.setValue(dpVer);
                dpVerProp.commit();
            }
        }

        // Reset states that record requests for file downloads
        private void resetRequestedVers()
        {
            requestedCfgVer = null;
            requestedDpVer = null;
            requestedSkVer = null;
        }


        public void handleCfgRetryTimer()
        {
            // Retry only when idle and in management state 5;
            // otherwise restart the timer.
            if(adapter.callList.isIdle()
                    && mgmtState == MGMT_REGTD)
            {
                // If the server answered since the timer was started, the platform is reset with
                // reason 105 instead of trying the download again.
                if(adapter.tftpServerUp)
                {
                    JPlatUi.setUnregReason(105);
                    JPlatUi.platformResetReq(2);
                }
                else
                {
                    ITftp tftp = (ITftp)(SystemManager.getService(ITftp.class).getInterface(ITftp.class));
                    // The scratch file name is created once and reused on later retries.
                    if(adapter.lclTftpFileName == null)
                    {
                        adapter.lclTftpFileName = FileUtil.createScratchFileName("TFTP");
                    }
                    if(TraceDefaults.checkLevel(Level.NOTICE))
                        TraceDefaults.tr.notice(this.getClass().getName(), " ",
                            "downloadTFTPFile(): askdfile=XMLDefault.cnf.xml destfile="
                            + adapter.lclTftpFileName);

                    tftp.tftpRequest("XMLDefault.cnf.xml", adapter.lclTftpFileName,
                            adapter.tftpListener, false);
                }
            }
            else
            {
                // Not ready yet, so just restart timer.
                startCfgRetryTimer();
            }
        }

        public void handleStateMismatchTimer()
        {
            // Hard reset CIP after a timeout
            TraceDefaults.tr.error(this.getClass().getName(), " ",
                    "StateMismatchTimer works now");
            JPlatUi.setUnregReason(105);
            JPlatUi.platformResetReq(2);
        }

        public void startStateMismatchTimer()
        {
            // The current timeout is used before it is changed, so the first run uses the starting
            // value.
            adapter.stateMismatchTimer.setInterval(adapter.mismatchTimeOut, 1);

            // Double the next timeout up to 24 seconds, then start
            // again from 3 seconds.
            if(adapter.mismatchTimeOut <= 6*2000)
            {
                adapter.mismatchTimeOut = adapter.mismatchTimeOut * 2;
            }
            else
            {
                adapter.mismatchTimeOut = 3000;
            }
        }

        public void startCfgRetryTimer()
        {
            // A random 60000 to 79999 ms interval keeps many phones from retrying at the same
            // moment.
            long ms = 60000 + rn.nextInt(20000);

            // Cleared on each start so handleCfgRetryTimer can tell whether the server answered
            // during this interval.
            adapter.tftpServerUp = false;

            TraceDefaults.tr.notice(this.getClass().getName(), " ",
                "startCfgRetryTimer: starting cfg retry timer(ms)="+ms);

            adapter.cfgRetryTimer.setInterval(ms, 1);
        }

        /** Returns true if local, external configuration versions do not match */
        private boolean cfgVerChanged(String cfgVer)
        {
            boolean ret = false; // default to no change in version, no download

            IntegerProperty status = (IntegerProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.sipprofile.local.tftpcode");
            // Status codes other than 0 and 18 mean the config file was not downloaded, so the
            // version is not compared and a retry is scheduled.
            if(status != null && status.getValue() != 0 && status.getValue() != 18)
            {
                TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "cfgVerChanged: cfg file was not downloaded so no need to check ver");
                startCfgRetryTimer();
                return ret;
            }

            // A null or empty version counts as unchanged, so no download is started.
            if(cfgVer != null && !cfgVer.equals(""))
            {
                StringProperty externVer = (StringProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.versionstamp");
                if(externVer != null)
                    ret = !(externVer.getValue().equals(cfgVer));
                if(ret && externVer != null)
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "cfgVerChanged: current=" + externVer + "passed=" + cfgVer);
            }

            return ret;
        }

        /** Returns true if local, external dialplan versions do not match */
        private boolean dpVerChanged(String dpVer)
        {
            // default to no change in version, no download
            boolean ret = false;

            if(dpVer != null && !dpVer.equals(""))
            {
                StringProperty localVer = (StringProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.sipprofile.dialplan.verstamp");
                if(localVer != null)
                {
                    // A stored value of "null" means there is no version
                    // to compare against.
                    if(localVer.getValue().equals("null"))
                    {
                        ret = false;
                        TraceDefaults.tr.notice(this.getClass().getName(), " ",
                            "dpVerChanged: no version to check against: current=" + localVer);
                    }
                    else
                    {
                        ret = !(localVer.getValue().equals(dpVer));
                    }
                }
                if(ret && localVer != null)
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "dpVerChanged: current=" + localVer + "passed=" + dpVer);
            }

            return ret;
        }

        /** Returns true if local, external softkey-template is different */
        private boolean skVerChanged(String skVer)
        {
            boolean ret = false; // default to no change in version, no download

            if(skVer != null && !skVer.equals(""))
            {
                StringProperty externVer = (StringProperty)adapter.propertyManager.getProperty(
                    "device.settings.config.sipprofile.softkeys.verstamp");
                if(externVer != null)
                {
                    // A stored value of "null" means there is no version
                    // to compare against.
                    if(externVer.getValue().equals("null"))
                    {
                        ret = false;
                        TraceDefaults.tr.notice(this.getClass().getName(), " ",
                            "skVerChanged: no version to check against: current=" + externVer);
                    }
                    else
                    {
                        ret = !(externVer.getValue().equals(skVer));
                    }
                }
                if(ret && externVer != null)
                    TraceDefaults.tr.notice(this.getClass().getName(), " ",
                    "skVerChanged: current=" + externVer + "passed=" + skVer);
            }

            return ret;
        }


        /** Redownload configuration and other files as appropriate */
        private void rednldFilesAsRequired(String cfgVer, String dpVer,
                                           String skVer, boolean force)
        {
            if(TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.tr.info(this.getClass().getName(), " ",
                "rednldFilesAsRequired(): forceDownload=" + force);

            // A forced or changed config download comes first and skips the separate dial plan and
            // softkey checks here.
            if(force || cfgVerChanged(cfgVer))
            {
                // Download the configuration/control file again.
                IConfig downloadCfgFile = (IConfig)(SystemManager.getService(IConfig.class)
                    .getInterface(IConfig.class));
                downloadCfgFile.updateCtlFile();
            }
            else
            {
                if(dpVerChanged(dpVer))
                {
                    adapter.downloadDPFile();
                }

                // Download the softkeys if their version changed,
                // otherwise report the softkey download as done.
                if(skVerChanged(skVer))
                {
                    skHandler.downloadSoftkeyFile();
                }
                else
                {
                    skDnldDone();
                }
            }

        }

        /** 
         * Called by sipcc with the configuration versions requested by the call server.
         */
        public void syncCfgVers(String cfgVersion, String dpVersion, String skVersion) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(), 
                                        " ", "syncCfgVers(): called.. mgmtState=" + getMgmtStateStr(mgmtState));
            }

            // If any version is null, the whole call is ignored and the requested versions stay
            // unchanged.
            if ((null == cfgVersion) || (null == dpVersion) || (null == skVersion)) {
                return;
            }

            /** Only MGMT_REGTD(5) and MGMT_AWAITING_CFG_SYNC(8) handle the sync */
            if ((mgmtState != MGMT_REGTD) && 
                (mgmtState != MGMT_AWAITING_CFG_SYNC)) {
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                           "syncCfgVers(): in mgmtState=" + getMgmtStateStr(mgmtState));
                }
                return;
            }

            // The requested versions are stored before either branch runs, so shutdownAck can
            // later re-download with them from MGMT_AWAIT_SHUTDOWN_REINIT_SYNC(10).
            requestedDpVer = dpVersion;
            requestedSkVer = skVersion;
            requestedCfgVer = cfgVersion;
            
            if (mgmtState == MGMT_REGTD) {
                boolean cfgVerMismatch = cfgVerChanged(cfgVersion);
                boolean dpVerMismatch = dpVerChanged(dpVersion);
                boolean skVerMismatch = skVerChanged(skVersion);

                if ((cfgVerMismatch) || (dpVerMismatch) || (skVerMismatch)) {
                    TraceDefaults.tr.warn(this.getClass().getName(), " ", 
                                          "syncCfgVers():MGMT_REGTD:cfgVerMismatch=" + cfgVerMismatch + 
                                          " dpVerMismatch=" + dpVerMismatch + " skVerMismatch=" + skVerMismatch);
                    // With any version mismatch while registered, the state moves to
                    // MGMT_REINIT_SYNC(3) before the restart reason is recorded and the platform
                    // reset is requested.
                    updateMgmtState(MGMT_REINIT_SYNC);
                    lastRestartReason = 100;
                    // Bit mask of the mismatched files: 1 is config, 2 is soft key, 4 is dial
                    // plan. Example: a config and dial plan mismatch gives 1|4 = 5.
                    verMismatchType  = (cfgVerMismatch ? 1 : 0) | 
                        (skVerMismatch ? 2 : 0) | (dpVerMismatch ? 4 : 0);
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                               "syncCfgVers():MGMT_REGTD:setting lastRestart cause as ver mismatch" + 
                                               " type=" + verMismatchType);
                    }
                    /** Record the unregister reason and request a reset. */
                    JPlatUi.setUnregReason(100);
                    JPlatUi.platformResetReq(2);
                }
            } 
            else if (mgmtState == MGMT_AWAITING_CFG_SYNC) {
                // Moving to MGMT_REINIT_FO_FB(2) before the re-download means a second syncCfgVers
                // while the download runs fails the state check and is ignored.
                updateMgmtState(MGMT_REINIT_FO_FB);
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                           "syncCfgVers():AWAITING_CFG_SYNC: will rednld files as reqd");
                }
                /** Re-download the files whose versions changed. */
                rednldFilesAsRequired(cfgVersion, dpVersion, skVersion, 
                                      forceDnld);
            }
        }


        public void regFallbackInd(int fallbackTo) {

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(), " ", 
                                        "regFallbackInd() called.., mgmtState=" + getMgmtStateStr(mgmtState));
            }

            // Any of the resetting states (9, 10, 11) makes a fallback indication a no-op, so a
            // pending reset is not overridden.
            if ((mgmtState == MGMT_SOFT_RESETTING) || 
                (mgmtState == MGMT_AWAIT_SHUTDOWN_SOFT_RESET) ||
                (mgmtState == MGMT_AWAIT_SHUTDOWN_REINIT_SYNC)) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ", 
                                          "regFallbackInd():already resetting..");
                }
                return;
            }

            // A fallback clears any failover target, so at most one of them is nonzero after this
            // point.
            regFallbackTo = fallbackTo;
            regFailoverTo = 0;
            updateMgmtState(MGMT_IN_FALLBACK);

            if (adapter.callList.isIdle()) {
                phoneHasNoCalls(false);
            }

            /** Clear the pending location service request */
            adapter.needToSendLocationService = false;

        }

        /**
         * Confirmation that a failover or fallback registration went through.
         */
        public void regFoFbCfm() {
            // Confirmation from MGMT_AWAITING_CFG_SYNC(8) or MGMT_IN_FAILOVER(6) also completes
            // the soft key download. From MGMT_IN_FALLBACK(7) it only returns to registering, and
            // in any other state it does nothing.
            if ((mgmtState == MGMT_AWAITING_CFG_SYNC) || (mgmtState == MGMT_IN_FAILOVER)) {
                updateMgmtState(MGMT_REGISTERING);
                skDnldDone();
            } else if (mgmtState == MGMT_IN_FALLBACK) {
                updateMgmtState(MGMT_REGISTERING);
            }
        }


        public void updateRegStateAllLines(boolean reason) {
            // The device info handle is released right after the lines are read, and each line
            // info is released before it is used further. The lines array itself is kept past the
            // release.
            int deviceInfo = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            int[] lineArray = NativeCCAPIDeviceInfoJni.CCAPIDeviceInfogetLines(deviceInfo);
            NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(deviceInfo);
            if (lineArray != null && lineArray.length > 0) {
                int len = lineArray.length;
                for (int i = 0; i < len; i++) {
                    int ccapi_line = lineArray[i];
                    int lineInfo = NativeCCAPILineJni.CCAPILinegetLineInfo(ccapi_line);
                    int lineType = NativeCCAPILineInfoJni.CCAPIlineInfogetLineType(lineInfo);
                    NativeCCAPILineJni.CCAPILinereleaseLineInfo(lineInfo);
                    // Only line types 9 and 23 are notified; every other line is skipped.
                    if (lineType == 9  || lineType == 23) { 
                        lineNotify(ccapi_line, reason);
                    }
                }
            }
        }



        /**
         * Notification from libjcc that we have no registered with any call
         * server.
         */
        public void regAllFailed(boolean shouldReset) {
            error("regAllFailed(): mgmtState=" + getMgmtStateStr(mgmtState) + ",needRestart:" + shouldReset);
	    
            // Skips everything, including the out-of-service notice, when a reset is already under
            // way.
            if ((mgmtState == MGMT_SOFT_RESETTING) || 
                (mgmtState == MGMT_AWAIT_SHUTDOWN_SOFT_RESET) ||
                (mgmtState == MGMT_AWAIT_SHUTDOWN_REINIT_SYNC)) {
                info("regAllFailed():already resetting..");
                return;
            }


            /* Notify dialer about the Service Unavailable status */
            PropertyHelper.commitBooleanProperty("device.settings.fullyregistered", false);
            // The dialer and sink learn about the loss of service before the state changes. This
            // holds even when the system is not running and no reset follows.
            adapter.mgmtSink.outOfService();
            mgmtInService = false;

            /* In Huron mode without a reset request the phone keeps registering instead of restarting. */
            if (!shouldReset && EdgeUtilities.isInHuronMode()) {
                /** stay in MGMT_REGISTERING state */
                updateMgmtState(MGMT_REGISTERING);
            } else {
                /** MGMT_AWAIT_SHUTDOWN_SOFT_RESET: wait for shutdownAck */
                updateMgmtState(MGMT_AWAIT_SHUTDOWN_SOFT_RESET);
            }

            adapter.setCallUiStatus(PhraseTags.getPhraseText(343));

            // The state has already been updated here, so a stopped system stays in state 11 or 4
            // without a reset request.
            if (!adapter.isSytemRunning()) {
                notice("[regAllFailed] do not restart sipcc since system is not running");
                return;
            }

            if (shouldReset) {
                notice("trigger to do soft reset");
                JPlatUi.platformResetReq(2);
            } 
        }

        /**
         * Primary function to update the call control mode.
         *
         * @param mode  0 - CIP MODE
         *              1 - SRST mode
         *
         */        
        public void setCCMode(int mode) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(this.getClass().getName(), " ", 
                                      "setCCMode():mode=" + mode);
            }

            int oldCCMode = ccMode;
            ccMode = mode;
            if (mode == 0) {
                // A missing or empty abbreviated dial service URI turns abbreviated dial off.
                StringProperty abbrDialUriProperty =
                    (StringProperty)SystemManager.getPropertyManager().
                    getProperty("device.settings.config.sipprofile.sipcallfeatutures.abbrdialserviceuri");
                if ((abbrDialUriProperty != null) &&
                    (!abbrDialUriProperty.getValue().equals(""))) {
                    /** Update the UABR feature supported flag */
                    adapter.mgmtSink.supportsAbbreviatedDial(true);
                } else {
                    adapter.mgmtSink.supportsAbbreviatedDial(false);
                }
            }                
            else if (mode == 1) {
                /** First mode set: force the file download */
                if (oldCCMode == -1) {
                    forceDnld = true;
                }
                /** Update the UABR feature supported flag */
                adapter.mgmtSink.supportsAbbreviatedDial(false);

                /** Remove the line keys not supported in SRST. */
                removeNonSrstPLKs();
                /** Update the call forward all status from the configured URL. */
                StringProperty cfwdProperty = 
                    (StringProperty)(SystemManager.getPropertyManager().
                                     getProperty("device.settings.config.sipprofile.sipcallfeatutures.cfwdurl"));

                if (cfwdProperty != null) {
                    // Call forward all counts as active exactly when the configured URL is
                    // non-empty.
                    boolean cfwdActive = (!(cfwdProperty.getValue().equals("")));
                    adapter.mgmtHandler.updateCfwdStatus(1, 
                                                         cfwdActive, cfwdProperty.getValue(), true);
                }

                /** Clear the MWI indicator */
                resetMwiStatus();

                /** Disable KPML */
                disableKpml(false);

                /** Update files to be downloaded for the new mode. */
                getDpFileName();
                
                /** Activate the default soft key set. */
                skHandler.activateDefaultSet(false);
            } else {
                adapter.mgmtSink.supportsAbbreviatedDial(false);
                resetMwiStatus();
            }
        }
    
        /**
         * Primary function to get control mode type
         *
         * @return mode
         *
         */
        public int getCCMode() {
            return ccMode;
        }

        /** Alias for shutdownAck(boolean)*/
        public void shutdownAck() {
            shutdownAck(true);
        }


        public void shutdownAck(boolean isNormal) {
            notice("shutdownAck(): mgmtState=" + getMgmtStateStr(mgmtState) + 
                   ",is-sip-requesting-cfg-file?" + SipConfig.configFetchRequested()+
                   ", ConditionalRestart.doNotReDownloadConfigFile:"+ConditionalRestart.doNotReDownloadConfigFile);

            // Both shutdown states move to MGMT_SOFT_RESETTING(9) first, so a repeated shutdownAck
            // falls into the ignore branch.
            if (mgmtState == MGMT_AWAIT_SHUTDOWN_REINIT_SYNC) {
                updateMgmtState(MGMT_SOFT_RESETTING);
                info("shutdownAck(): soft reinit: selectively dlnd files");
                rednldFilesAsRequired(requestedCfgVer, requestedDpVer, 
                                      requestedSkVer, false);
            } else if (mgmtState == MGMT_AWAIT_SHUTDOWN_SOFT_RESET) {
                updateMgmtState(MGMT_SOFT_RESETTING);
                // The flag is one-shot: it is cleared before use, so only the next soft reset
                // skips the config re-download.
                if (ConditionalRestart.doNotReDownloadConfigFile) {
                    ConditionalRestart.doNotReDownloadConfigFile = false;
                    if (ConditionalRestart.isPropertiesUpddateNeeded()) {
                        notice("shutdownAck(): to apply downloaded config file by app-config ");
                        ConditionalRestart.updateConfigProperties();
                    } else {
                        /** Leave the config download to sipcc when it is already requesting the file. */
                        if (!SipConfig.configFetchRequested()) {
                            notice("shutdownAck(): to start CTL/ITL/Config downlaod after receive shutdown-ack from sipcc ");
                            IConfig configAgent = (IConfig)(SystemManager.getService(IConfig.class).
                                                            getInterface(IConfig.class));
                            configAgent.updateCtlFile();
                        } else {
                            notice("[shutdownAck()] do not start cfg dnld since sipcc is requesting config file");
                        }
                    }
                } else {
                     /** Leave the config download to sipcc when it is already requesting the file. */
                    if (! SipConfig.configFetchRequested()) {
                        notice("shutdownAck(): soft resetting: will start with cfg dnld ");
                        IConfig configAgent = (IConfig)(SystemManager.getService(IConfig.class).
                                                        getInterface(IConfig.class));

                       configAgent.updateCtlFile();
                    } else {
                        notice("[shutdownAck()] do not start cfg dnld since sipcc is requesting config file");
                    }
                }
            } else if ((mgmtState == MGMT_REGTD) || (mgmtState == MGMT_REGISTERING)) {
                /** Start the restart sequence and listen on shutdownAck */
                regAllFailed(isNormal);
            } else {
                notice("ignore the shutdownAck() for mgmetState:"+mgmtState);
           }
        }

        
        private static final int mediaStartPortDef = 16384;
        private static final int mediaEndPortDef = 32766;


        /**
         * method to get the next avaiable port for RTP audio and video. 
         * The range of port is specified by SIP media server start media port and 
         * stop media port configuration properties. The selected port is even,
         * in this range, and never the previously returned one.
         *
         * @return: the selected port
         */
        public int assignMediaPort() {
            int selPort = 0;

            // The loop exits only when a nonzero port differs from lastUsedPort. If the range
            // holds a single even port equal to lastUsedPort, it never ends.
            while (selPort == 0) {
                // nextInt needs a positive bound, so this relies on mediaEndPort >=
                // mediaStartPort. The two update methods only check start >= 2048 and end <=
                // 65535, not start <= end.
                selPort = rn.nextInt(mediaEndPort - mediaStartPort +1);
                // Masks to an even port. Because + binds tighter than &, the mask applies to the
                // sum, so the result can be mediaStartPort itself when the random offset is 0 or
                // 1. Example: start 16384, end 32766 gives offsets 0..16382 and even ports
                // 16384..32766.
                selPort = mediaStartPort + selPort & ~1; //ensure it's even

                // Drawing the previous port again forces a redraw, so two calls in a row never
                // return the same port.
                if (selPort == lastUsedPort) {
                    selPort = 0; //never return the previous port to prevent port reuse
                }
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                "assignMediaPort: start="+mediaStartPort+" end="+mediaEndPort+ " allocated port is= " +  selPort); 
            }

            // lastUsedPort is static, so the rule of never reusing the previous port is shared by
            // every listener instance.
            lastUsedPort =  selPort;
            return selPort;
        }
        
        /** update the media port range from the start media port property */ 
        public void updateStartMediaPort() {       
            IntegerProperty startPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.startmediaport");
            IntegerProperty endPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.stopmediaport");
            
            // If either property is missing, the current range is kept unchanged.
            if (startPort == null || endPort == null) return;

            int start = startPort.getValue();
            int end = endPort.getValue();
            
            // if the port is odd, subtract by 1 to be even;
            start &= ~1;
            end &= ~1;

            boolean needReset = false;
            // If either end is out of bounds, both ends revert to 16384..32766, and the properties
            // are written back so they match the range in use.
            if (start < 2048 || end > 65535){
                needReset = true;
            }

            if (!needReset) {
                mediaStartPort = start;
                mediaEndPort   = end;
            } else {
                mediaStartPort = mediaStartPortDef;
                mediaEndPort = mediaEndPortDef;
                startPort.setValue(mediaStartPort);
                endPort.setValue(mediaEndPort);
            }
        }

        /**
         * Update the media port range once the stop media port property changes.
         */        
        public void updateEndMediaPort() {        
            IntegerProperty startPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.startmediaport");
            IntegerProperty endPort = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.stopmediaport");
            
            if (startPort == null || endPort == null) return;

            int start = startPort.getValue();
            int end = endPort.getValue();         

            // if the port is odd, subtract by 1 to be even;
            start &= ~1;
            end   &= ~1; 

            boolean needReset = false;
            if (start < 2048 || end > 65535){
                needReset = true;
            }   

            if (!needReset) {
                mediaStartPort = start;
                mediaEndPort   = end;
            } else {
                mediaStartPort = mediaStartPortDef;
                mediaEndPort = mediaEndPortDef;
                startPort.setValue(mediaStartPort);
                endPort.setValue(mediaEndPort);
            }
        }

        /**
         * Updates the kpml property and refreshes the dial plan file name.
         *
         * @param newKpmlVal  0 KPML disabled
         *                    1 KPML enabled
         */
        public void updateKpml(final int newKpmlVal) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName(), " ", 
                                       "updateKpml():new kpml val=" + newKpmlVal);
            }
            IntegerProperty val = (IntegerProperty)(adapter.propertyManager.
                                                    getProperty("device.settings.config.sipprofile.kpml"));
            if (val != null) {
                val.setValue(newKpmlVal);
            }
            // The dial plan file name is refreshed even when the kpml property is missing.
            getDpFileName();
        }

        public void handleEndAllCallsTimer() {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.tr.notice(this.getClass().getName(),
                                        " ", "handleEndAllCallsTimer: Timer fired.. mgmtState=" + 
                                        getMgmtStateStr(mgmtState));
            }
	        
            /** First end every call that is not connected. */
            List connectedCallList = ObservedCallList.getAllCallsNotConnected();
            ObservedCallList.endAllCallsFromList(connectedCallList);
            connectedCallList.clear();
	        
            /** In MGMT_IN_FAILOVER, report the primary socket as closed. */
            if (mgmtState == MGMT_IN_FAILOVER) {
                adapter.mgmtSink.resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
            }

            /** Still awaiting shutdownAck for the soft reset: request the reset here. */
            if (mgmtState == MGMT_AWAIT_SHUTDOWN_SOFT_RESET) {
                JPlatUi.platformResetReq(2);
            }
        }
        
        /**
         * Called to determine whether the user can initiate a call or not.
         *
         * @return true if the user can initiate a call, false otherwise.
         */
        public boolean checkSpeakerHeadsetMode() {
        // A call is blocked only when the speaker is off, the handset is on hook and the headset
        // is off. Any one of these being on allows it.
        if (!adapter.speakerOn) {
            if (adapter.hookState == HookSwitchFeature.ON_HOOK.getId() && 
                    !adapter.headsetOn) {
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.info(this.getClass().getName(), " ", 
                            "Can't initialze the call. Reason: Speaker/Headset Disabled.");
                }
                adapter.notifyKeyNotActive();
                return false;
            }
            } 
            return true;
        }

        public boolean isSoftReseting(){
                return ( (mgmtState == MGMT_SOFT_RESETTING) ? true:false );
        }

        public void deviceEvent_State_Cause(int deviceState, int cause){
            // The flag only moves from false to true, and only on device state 2 with cause 1.
            // Nothing in this class sets it back to false.
            if( deviceState == 2 &&
                cause == 1 && 
                !nativeSideInitialized ) {
                
                nativeSideInitialized = true;
                if (TraceDefaults.checkLevel(Level.INFO)){
                    TraceDefaults.tr.info(this.getClass().getName(), "CcMgmtListener.deviceEvent_State_Cause()", 
                                    "correct nativeSideInitialized from false to true per Sip registering update.");
                }
            }                
        }


        ////////////////////////////////////////////////////////////////////////////
        /////////////////// Internal management APIs ///////////////////////////
        ////////////////////////////////////////////////////////////////////////////
        /** Updates the state; the cap LED goes off unless registered and in service */
        public void updateMgmtState(final int newState) {
            notice("UpdateMgmtState [" + getMgmtStateStr(mgmtState) + 
                   "] --> [" + getMgmtStateStr(newState) + "]");

            mgmtState = newState;
            
            InputManager inputManager = (InputManager)(SystemManager.getService(InputManager.class)).
                getInterface(InputManager.class);
            
            // The cap LED is switched off on every transition unless the new state is
            // MGMT_REGTD(5) and the phone is in service. Nothing here turns it on.
            if (!(mgmtState == MGMT_REGTD && mgmtInService)) {
                inputManager.setCapLEDState(false, 2);
            } 	    
        }

        public String getMgmtStateStr(final int state) {
            String ret = "MGMT_UNKOWN"; 
            switch(state) {
            case MGMT_DOWN: 
                ret = "MGMT_DOWN";
                break;
            case MGMT_INITIALIZING:
                ret = "MGMT_INITIALIZING";
                break;
            case MGMT_REINIT_FO_FB:
                ret = "MGMT_REINIT_FO_FB";
                break;
            case MGMT_REINIT_SYNC:
                ret = "MGMT_REINIT_SYNC";
                break;
            case MGMT_REGISTERING:
                ret = "MGMT_REGISTERING";
                break;
            case MGMT_REGTD:
                ret = "MGMT_REGTD";
                break;
            case MGMT_IN_FAILOVER:
                ret = "MGMT_IN_FAILOVER";
                break;
            case MGMT_IN_FALLBACK:
                ret = "MGMT_IN_FALLBACK";
                break;
            case MGMT_AWAITING_CFG_SYNC:
                ret = "MGMT_AWAITING_CFG_SYNC";
                break;
            case MGMT_SOFT_RESETTING:
                ret = "MGMT_SOFT_RESETTING";
                break;
            case MGMT_AWAIT_SHUTDOWN_REINIT_SYNC:
                ret = "MGMT_AWAIT_SHUTDOWN_REINIT_SYNC";
                break;
            case MGMT_AWAIT_SHUTDOWN_SOFT_RESET:
                ret = "MGMT_AWAIT_SHUTDOWN_SOFT_RESET";
                break;
            case MGMT_PSP_UNREGISTERING:
                ret = "MGMT_PSP_UNREGISTERING";
                break;
            default:
            }
           // Unknown states print as MGMT_UNKOWN with the number appended, for example
           // MGMT_UNKOWN(13).
           return ret + "(" + state + ")";
        }
    }

    /////////////////////////////////////////////////////////////////////////
    ////////////////////// CtiListener related classes /////////////////////
    /////////////////////////////////////////////////////////////////////////

    /**
     * Primary CTI listener class.  All CC adapter layer CTI events are
     * serviced here.
     */    

    static class SipCcListeners implements CallControlListenerIF {

        private SipCcAdapter adapter;
        private FeatureKeyHandler skHandler;
        private CcMgmtListener mgmtHandler;

        public SipCcListeners(SipCcAdapter adapter, FeatureKeyHandler skHandler, CcMgmtListener mgmtHandler) {
            /** Save off the adapter reference */
            this.adapter = adapter;
            this.skHandler = skHandler;
            this.mgmtHandler = mgmtHandler;

        }

        /**
        * Sends a single digit on the given call.
        *
        * @param callHandle  the call to dial on.
        * @param key  the digit to send.
        */
        public void dial(CallHandle callHandle, char key) {
            // A null handle is logged and ignored, so no digit is sent.
            if (callHandle == null) {
                TraceDefaults.info(this.getClass().getName(), "dial", "callhandle is null. ");
                return;
            }
            TraceDefaults.debug(this.getClass().getName(), "dial", "single digit case with call=" + callHandle + " key=" + key);

            NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(), key);
            JPlatUi.dialedDigit(callHandle);			
        }
 
        /**
        * Starts the dialer with a dial string.
        *
        * @param dialStr  string to dial.
        * @param listener : CTI listener requesting this operation
        */

        public void dial(String dialStr, ICtiListener listener) {
            TraceDefaults.debug(this.getClass().getName(), "dial", "onhook case with a dialstr");           
            // Null or empty dial strings are ignored without a log entry.
            if (dialStr != null && dialStr.length() > 0) {
                Dialer.getInstance().startDialer(dialStr, listener, adapter.getCallControl());
            }
        }

        public void dial(String dialStr, int line) {
            TraceDefaults.debug(this.getClass().getName(), "dial", "onhook case with a dialstr in line=" + line);           
            if (dialStr != null && dialStr.length() > 0) {
                Dialer.getInstance().dialString(dialStr, line);
            }
        }

        public void dial(String dialStr, ICtiListener listener, CallHandle callHandle, CallControlState callState) {
            // This variant needs a call handle and a non-empty string. Otherwise it logs an error
            // and dials nothing.
            if (callHandle != null && dialStr != null && dialStr.length() > 0) {
                TraceDefaults.debug(this.getClass().getName(), "dial", "onhook case with a dialstr in callid=" + callHandle.getValue());
                Dialer.getInstance().startDialer(dialStr, listener, callState, callHandle, adapter.getCallControl());
            } else {
                TraceDefaults.error(this.getClass().getName(), "dial", "Do not dial the string in callHandle=" + callHandle);
            }
        }

        /**
        * dialEnbloc.  Sends a single digit on the given call.
        *
        * @param callHandle  the callhandle to be used
        * @param key   the key to dial.
        */
        public void dialEnbloc(CallHandle callHandle, char key) {
            TraceDefaults.debug(this.getClass().getName(), "dialEnbloc", "key=" + key);            
            dial(callHandle, key);
        }
        
        /**
         * dialEnbloc.  Called when user wishes to fast dial (speeddial, corporate directory).
         *
         * @param dialStr  string to dial.
         * @param listener : CTI listener requesting this operation
         */
        public void dialEnbloc(String dialStr, ICtiListener listener) {
            TraceDefaults.debug(this.getClass().getName(), "dialEnbloc", "ctiListener=" + listener);            
            dial(dialStr, listener);
        }

        /**
        * dialString.  Dials a string on the given line.
        *
        * @param number  string to dial.
        * @param line  the line where the call is to be made
        */
        public void dialString(String number, int line) {
            TraceDefaults.debug(this.getClass().getName(), "dialString", "line=" + line);	        
            dial(number, line);
        }



        /**
        * dialEnbloc.  Called when user wishes to dial a number using onhookDial (speeddial, corporate directory).
        *
        * @param dialStr  string to dial.
        * @param callHandle  the callhandle to be used
        * @param callState  the callstate to be used
        */
        public void dialEnbloc(String dialStr, ICtiListener listener, CallHandle callHandle, CallControlState callState) {
            TraceDefaults.debug(this.getClass().getName(), "dialEnbloc", "callHandle=" + callHandle + " callState="+callState);	 
            dial(dialStr, listener, callHandle, callState);
        }

        /**
         * Called for external device dial binder
         * NO link to native
         *
         * @param appId   external application id
         * @param appType type of the external application
         * @param appSrc  source of the external application dialer numbers
         */
        public void setExternalAppInfo(String appId, int appType, int appSrc){
            Dialer.getInstance().setExternalAppInfo(appId, appType, appSrc);
        }

        public String getCurrentAppId(){
             return Dialer.getInstance().getExternalAppId();
        }

        public int getAudibleFeedback(){
            return Dialer.getInstance().getAudibleFeedback();
        }
        
         /**
         * Called for external device dial binder
         * NO link to native
         *
         * @param sound   audible feedback setting for the dialer
         * 
         */
        public void setAudibleFeedbackInfo(int sound){
            Dialer.getInstance().setAudibleFeedbackInfo(sound);
        }

         /**
         * Called for external device dial binder
         * NO link to native
         *
         * @param src     source of external application dialer numbers
         */
        public void setExternalAppSourceForDialer(int src){
            Dialer.getInstance().setExternalAppSource(src);
        }

        /////////////////////// Feature related callbacks. /////////////////////    
        /** Called to invoke a specific feature.
         *
         * @param feature  feature to be turned on.
         */
        public void featureInvoked(CallControlFeature feature) {
            TraceDefaults.debug(this.getClass().getName(), "featureInvoked", "featureVal=" + feature);
            // Features invoked through this listener are never tied to a call, so NO_CALL_HANDLE
            // is passed.
            featureInvoked(CallHandle.NO_CALL_HANDLE, feature);
        }

        /**
         * Handles a call-control feature invoked on a call and forwards it
         * to the SIP call control layer.
         */
        @Override
        public void featureInvoked(CallHandle handle,
                CallControlFeature feature) {

            TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                    "Case2, call=" + handle + " featureVal=" + feature);

            /* ++++++++++  The following block will intercept callcontrol events before
             * it propagates to further processing.
             * Returning silently from here will intercept all events and prevent them
             * from further processing.
             */
            if (needToConsultEmbrace(feature, "featureInvoked():Case2")) {
                // When the intercept check asks for consultation and the hold is refused, the
                // event is dropped entirely, including hook changes.
                if (!holdEmbraceCall("featureInvoked():Case2")) {
                    TraceDefaults.error(this.getClass().getName(),
                            "featureInvoked", "Case2, not processing  call="
                                    + handle + " featureVal=" + feature);
                    return;
                }
            }
            /* ++++++++++++++++++++++++ end of intercept block ++++++++++++++++++ */

            if (handle.equals(CallHandle.NO_CALL_HANDLE)) {

                /* No specific call handle, go back to home screen */
                mgmtHandler.showHomeKeySet();
                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        " no specific handle");

            }

            // OFFHOOK and ONHOOK are handled before the registration check and before featureData
            // is read, so hook changes are always processed; Offhook itself then returns when
            // unregistered.
            if (feature == CallControlFeature.OFFHOOK) {
                TraceDefaults
                        .debug(this.getClass().getName(), "featureInvoked",
                                "Offhook");
                Offhook(handle);
                return;
            } else if (feature == CallControlFeature.ONHOOK) {
                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "Onhook");
                Onhook(handle);
                return;
            }

            int featureData = 0;
            if (feature.getData() != null) {
                // The feature data is assumed to be an Integer; any other non-null type throws
                // ClassCastException here, before the registration check.
                featureData = ((Integer) feature.getData()).intValue();
            }

            // while not registered, only feature 9 is processed
            if (!mgmtHandler.isRegistered() && (featureData != 9)) {
                return;
            }

            if (feature.equals(CallControlFeature.NEW_CALL)
                    || feature.equals(CallControlFeature.ANSWER)
                    || feature.equals(CallControlFeature.RESUME)) {

                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "Terminate huron paging call");
                ObservedCallList.endHuronPagingCall();
            }

            if (feature == CallControlFeature.TRANSFER) {
                // The cast assumes the rollover property is present and boolean; a missing
                // property makes getValue throw NullPointerException.
                BooleanProperty propertyRollover = (BooleanProperty) SystemManager
                        .getPropertyManager()
                        .getProperty(
                                "device.settings.config.vendorconfig.newcallrollover");

                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "feature is Transfer, rollover is "
                                + propertyRollover.getValue());

                // The max-calls check is skipped for the transfer consult call itself and when
                // new-call rollover is on, since a rolled-over call may land on another line.
                if ((handle != ObservedCallList.getTrsfConsultCall())
                        && (!propertyRollover.getValue())) {
                    if (JPlatUi.getMncReached(handle.getLineInstance())) {
                        adapter.getCallControl().notifyDisplay(
                                PhraseTags.getPhraseText(149), 5, 5);// Max
                        // Calls
                        // Reached
                        return;
                    }
                }

                // we have to consider the scenario when you are doing vm barge
                // and push transfer key
                // In this case, you do not have active call
                ObservedCall call = adapter.callList.get(handle);
                if (null != call) {
                    if (call.isBarging()) {
                        // avoid this state from being updated. just ignore this
                        // key press.
                        return;
                    }
                }
            }

            if (feature == CallControlFeature.CONFERENCE) {
                BooleanProperty propertyRollover = (BooleanProperty) SystemManager
                        .getPropertyManager()
                        .getProperty(
                                "device.settings.config.vendorconfig.newcallrollover");

                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "feature is Conf ,rollover is "
                                + propertyRollover.getValue());

                // Same rule as for transfer, keyed on the conference consult call.
                if ((handle != ObservedCallList.getConfConsultCall())
                        && (!propertyRollover.getValue())) {
                    if (JPlatUi.getMncReached(handle.getLineInstance())) {
                        adapter.getCallControl().notifyDisplay(
                                PhraseTags.getPhraseText(149), 5, 5);// Max
                        // Calls
                        // Reached
                        return;
                    }
                }

                // we have to consider the scenario when you are doing vm barge
                // and push conference key
                // In this case, you do not have active call
                ObservedCall call = adapter.callList.get(handle);
                if (null != call) {
                    if (call.isBarging()) {
                        // avoid this state from being updated. just ignore this
                        // key press.
                        return;
                    }
                }
            }

            if (feature == CallControlFeature.HOLD) {
                // Hold is rejected on an intercom call and the user is told the key is not active.
                if (adapter.isIntercomCall(handle)) {
                    adapter.notifyKeyNotActive();
                    return;
                }
            }

            if (feature == CallControlFeature.PARK) {
                // we have to consider the scenario when you are doing vm barge
                // and push park key
                // In this case, you do not have active call
                ObservedCall call = adapter.callList.get(handle);
                if (null != call) {
                    if (call.isBarging()) {
                        // avoid this state from being updated. just ignore this
                        // key press.
                        adapter.notifyKeyNotActive();
                        return;
                    }
                }
            }

            if (feature == CallControlFeature.TALK) {
                SipCcFeatureAction.ccSkAction(handle.getValue(), handle
                        .getLineInstance(), "", SkEvents.SK_EV_INTERCOM);
                return;
            }

            // The device info handle is released right after the two reads; any new read must come
            // before the release.
            if (feature == CallControlFeature.CONFERENCE) {

                int infoHandle = NativeCCAPIDeviceJni
                        .CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni
                                .CCAPIDevicegetDeviceID());
                int cuCMMode = NativeCCAPIDeviceInfoJni
                        .CCAPIDeviceInfogetCUCMMode(infoHandle);
                String sisName = NativeCCAPIDeviceInfoJni
                        .CCAPIDeviceInfogetSisName(infoHandle);
                NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(infoHandle);

                // pick the conference variant from the device mode and SIS name
                if (featureData == 0) {
                    if (feature == CallControlFeature.CONFERENCE) {
                        if ((cuCMMode == 0)
                                && ("X-cisco-cme-sis-".equals(sisName))) {
                            featureData = 104;
                        } else {
                            featureData = 101;
                        }
                    }
                }
            }

            // COMPLETE_CONF ends the consulted call first, then joins the current call with the
            // call that launched the consult; without a launch call the key does nothing.
            if (feature == CallControlFeature.COMPLETE_CONF) {
                CallHandle compCall = CallAgent.getInstance()
                        .getConfConsultedCall();
                CallHandle launchCall = ObservedCallList
                        .getConsultLaunchCall();
                if (launchCall == null) {
                    return;
                }
                if (compCall != null) {
                    NativeCCAPICallJni.CCAPICallendCall(compCall.getValue());
                }
                ObservedCall call = adapter.callList.get(launchCall
                        .getValue());
                call.setConfInvoked(true);

                NativeCCAPICallJni.CCAPICalljoinAcrossLine(handle.getValue(),
                        launchCall.getValue());

                return;
            } else if (feature == CallControlFeature.COMPLETE_TRSF) {
                CallHandle compCall = CallAgent.getInstance()
                        .getTrsfConsultedCall();
                CallHandle launchCall = ObservedCallList
                        .getConsultLaunchCall();
                if (launchCall == null) {
                    return;
                }
                if (compCall != null) {
                    NativeCCAPICallJni.CCAPICallendCall(compCall.getValue());
                }

                NativeCCAPICallJni.CCAPICalldirectTransfer(handle.getValue(),
                        launchCall.getValue());

                return;
            } else if (feature == CallControlFeature.CANCEL_XFRCONF) {
                NativeCCAPICallJni
                        .CCAPICallcancelTransferOrConferenceFeature(handle
                                .getValue());
                return;
            }

            // feature 28 is reported as unavailable
            if (featureData == 28) {
                adapter.getCallControl().notifyDisplay(
                        PhraseTags.getPhraseText(1084),
                        3, 4);
                return;
            }

            if (!adapter.checkAllowedEvents(featureData))
                return;

            if (!adapter.isChaperoneAllowedSoftkeys(featureData))
                return;

            // CBARGE goes out with data 32 ahead of the switch, regardless of featureData.
            if (feature == CallControlFeature.CBARGE) {

                SipCcFeatureAction.ccSkAction(handle.getValue(), handle
                        .getLineInstance(), "CBARGE",
                        SkEvents.SK_EV_CBARGE);
                return;
            }
            switch (featureData) {
            case 11: {
                ObservedCall call = adapter.callList.get(handle);
                if (call != null) {
                    call.updateState(25);
                }

                break;
            }
            // A ringing call is ended outright when the CCM mode is 1 or the line has no voicemail
            // pilot; otherwise it falls through to the normal action.
            case 31: {
                ObservedCall call = adapter.callList.get(handle);
                int ccmMode = FeatureKeyHandler.getInstance().getCcmMode();
                if ((call != null)
                        && (call.getState().equals(StateHandler.RINGIN))
                        && (ccmMode == 1 ||
                            !isVMPilotConfigured(handle.getLineInstance()))) {
                    NativeCCAPICallJni.CCAPICallendCall(handle.getValue());

                    return;
                }

                break;
            }
            // Record key: while recording, invoker 3 turns the request into 75; invokers 1 or 2
            // show "Unavailable" unless the RT-like template is used.
            case 74: {
                ObservedCall call = adapter.callList.get(handle);

                if (null != call) {
                    if (call.isRecording()) {
                        int callInfoHandle = NativeCCAPICallJni
                                .CCAPICallgetCallInfo(handle.getValue());
                        int recordInvoker = NativeCCAPICallInfoJni
                                .CCAPICallInfogetRecordInvoker(callInfoHandle);
                        NativeCCAPICallJni
                                .CCAPICallreleaseCallInfo(callInfoHandle);
                        if (recordInvoker == 3) {
                            featureData = 75;
                        } else if (recordInvoker == 1
                                || recordInvoker == 2) {

                            if (!(DeviceOtherCapabilities
                                    .useRTLikeSoftkeyTemplate())) {
                                // display an "Unavailable" Pop up window
                                adapter.getCallControl().notifyDisplay(
                                        PhraseTags.getPhraseText(1236),
                                        10, 1);
                                return;
                            }
                        }
                    } else {
                        // When not recording and no invoker is set yet, the key press is
                        // remembered on the call.
                        if (call.getRecordInvoker() == 0) {
                            call.setRecordKeyPressed(true);
                        }
                    }
                } else {
                    adapter.notifyKeyNotActive();
                    return;
                }

                break;
            }
            case 105: {
                ObservedCall call = adapter.callList.get(handle);
                if (null == call) {
                    return;
                }

                // The MLPP key opens a list of precedence levels built from the call's current
                // level set.
                String s = call.getMlppPrecLevelSet();
                Feature[] f = skHandler.getFeatureListSet(s);
                MlppPrecedenceListFeature feat = new MlppPrecedenceListFeature(s, f);
                skHandler.selectFeatureListSet(handle, feat, -1);
                break;
            }
            // Values 106 to 110 all mark the call as MLPP dialing; the RT-like template also needs
            // a refresh of its state.
            case 106:
            case 107:
            case 108:
            case 109:
            case 110: {
                ObservedCall call = adapter.callList.get(handle);
                if (null == call) {
                    return;
                }
                call.setMlppDial(true);
                if (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())
                    call.refreshState();
                break;
            }
            }

            // Resume, value 10, flags the call as resuming before the action is sent.
            if (featureData == 10) {
                ObservedCall call = adapter.callList.get(handle);
                if (call != null) {
                    call.setResuming(true);
                }
            }

            int lineInstance = handle.getLineInstance();
            // Line instance 0 is mapped to line 1 unless the RT-like template is used.
            if ((lineInstance == 0) && (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate())) {
                lineInstance = 1;
            }
            // At the max-calls limit the action is not sent; the media manager runs its default
            // off-hook handling instead, and a failure there is only logged.
            if (adapter.checkMncReached(handle.getValue(), lineInstance, feature
                    .toString(), featureData)) {
                try {
                    IMediaManager mediaManager = (IMediaManager) SystemManager
                            .getService(IMediaManager.class).getInterface(
                                    IMediaManager.class);

                    mediaManager.defaultOffHookProcessing();
                } catch (Exception e) {
                    TraceDefaults.error(this.getClass().getName(),
                            "featureInvoked", "Exception is " + e);
                }
                return;
            } else
                SipCcFeatureAction.ccSkAction(handle.getValue(), lineInstance,
                        feature.toString(), featureData);

        }

        /**
         * @param handle
         *            CallHandle
         */
        private void Onhook(CallHandle handle) {

            TraceDefaults.debug(this.getClass().getName(), "Onhook", "");

            // With no specific handle every active call is ended; the false argument is passed
            // through as given.
            if (CallHandle.NO_CALL_HANDLE.equals(handle)) {
                ObservedCallList.endAllActiveCalls(false);
            } else {
                NativeCCAPICallJni.CCAPICallendCall(handle.getValue());
            }

            TraceDefaults.debug(this.getClass().getName(), "Onhook",
                    "operator softkey set ????");

            // After hanging up, each remaining call that is ringing, hold-reverted or
            // park-reverted gets its keyset rebuilt with key 11.
            ListIterator iter = ObservedCallList.getAllCallHandles()
            .listIterator();
            int[] result;
            int numSoftkeys;
            result = new int[1];
            while (iter.hasNext()) {
                CallHandle hld = (CallHandle) iter.next();
                ObservedCall call = adapter.callList.get(hld);

                if (call != null) {

                    result[0] = 11;
                    String keyset = null;

                    if (call.isRingin()) {
                        keyset = "RINGIN";
                    } else if (call.isReverting()) {
                        keyset = "HOLDREVERTED";
                    } else if (call.isParkReverting()) {
                        keyset = "PARKREVERTED";
                    }

                    if (keyset != null) {
                        numSoftkeys = skHandler.buildFeatureKeysetState(2,
                                keyset, result, 1);
                        // The soft-key count is applied only when neither speaker nor headset is
                        // on; otherwise -1 is passed.
                        skHandler.selectFeatureKeySet(hld, keyset,
                                ((!adapter.speakerOn) && (!adapter.headsetOn)) ? numSoftkeys
                                        : -1);
                    }

                }
            }

        }

        private void Offhook(CallHandle handle) {

            TraceDefaults.debug(this.getClass().getName(), "Offhook", "");
            BooleanProperty alwaysprime = (BooleanProperty) adapter.propertyManager
            .getProperty("device.settings.config.sipprofile.alwaysuseprimeline");

            // A missing always-use-primary-line property counts as false.
            boolean usePrimeLine = alwaysprime != null ? alwaysprime
                    .getValue() : false;

            if (!mgmtHandler.isRegistered())
                return;

            // Going off hook with an active call does nothing.
            if (ObservedCallList.getActiveCall() != null) {
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "snoopyplusOffhook do nothing because there is a active call");
                return;
            }

            TraceDefaults.debug(this.getClass().getName(), "Offhook",
            "no active call");
            // An alerting call is answered first, before any new call is made; with the
            // primary-line setting the search is told to prefer that line.
            CallHandle aCall = ObservedCallList.getAlertingCall(usePrimeLine);
            if (aCall != null) {
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "anwser current alerting call");
                NativeCCAPICallJni.CCAPICallanswerCall(aCall.getValue(),
                        4);
                return;
            }

            // Any call still being answered blocks a new call.
            if (ObservedCallList.IsAnyAnsweringcall()) {
                // Alway use primary line enabled, but can not new call if there
                // is a answing call on secondary line
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "do nothing because there is an answering call,Always use primary line enabled ");
                return;
            }

            // With always-use-primary-line set, the new call always goes on line 1, whatever line
            // the handle has.
            int lineInst = (usePrimeLine) ? 1 : handle.getLineInstance();
            TraceDefaults.debug(this.getClass().getName(), "Offhook",
                    "try to new call in line:" + lineInst);

            if (JPlatUi.getMncReached(lineInst)) {
                TraceDefaults.debug(this.getClass().getName(), "Offhook",
                        "ERROR_PASS_LIMIT OFFHOOK - " + lineInst
                                + " - it reach the maximum call!!!!!");

                adapter.getCallControl().notifyDisplay(
                        PhraseTags.getPhraseText(149), 5, 5);

                try {
                    IMediaManager mediaManager = (IMediaManager) SystemManager
                            .getService(IMediaManager.class).getInterface(
                                    IMediaManager.class);

                    mediaManager.defaultOffHookProcessing();
                } catch (Exception e) {
                    TraceDefaults.error(this.getClass().getName(), "Offhook",
                            "Exception is " + e);
                }

                return;
            }
            // The call is created on the line and then originated with an empty dial string.
            int callHandle = NativeCCAPILineJni.CCAPILineCreateCall(lineInst);
            NativeCCAPICallJni.CCAPICalloriginateCall(callHandle,
                    4, "");

        }

        /**
         * This method is invoked when a CallControl feature is dispatched or a
         * line state changes
         */
        @Override
        public void featureInvoked(Feature feature, int reason) {
            // Unlike the call-handle overload, this one drops every feature while unregistered,
            // before the intercept check.
            if (!mgmtHandler.isRegistered())
                return;

            TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                    "Case3, feature=" + feature + " reason=" + reason);
            /* ++++++++++  The following block will intercept callcontrol events before
             * it propagates to further processing.
             * Returning silently from here will intercept all events and prevent them
             * from further processing.
             */
            if (needToConsultEmbrace(feature, "featureInvoked():Case3")) {
                if (!holdEmbraceCall("featureInvoked():Case3")) {
                    TraceDefaults.error(this.getClass().getName(),
                            "featureInvoked", "Case3, not processing  feature="
                                    + feature + " reason=" + reason);
                    return;
                }
            }
            /* ++++++++++++++++++++++++ end of intercept block ++++++++++++++++++ */

            if (feature.getClass() == SpeedDialFeature.class) {
                SpeedDialFeature sdfeature = (SpeedDialFeature) feature;
                int indx = sdfeature.getSpeedIndx();
                TraceDefaults.debug(this.getClass().getName(), "featureInvoked",
                        "SpeedDial: indx=" + indx);
                adapter.handleSpeedDialFeature(sdfeature.getDestinationAddress(), indx,
                        0, false, false);
            } else if (feature.getClass() == MessageFeature.class) {
                adapter.handleMessagesFeature(feature);
            } else if (feature.getClass() == AbbreviatedDialFeature.class) {
                AbbreviatedDialFeature adfeature = (AbbreviatedDialFeature) feature;
                int lineInstance = 0;
                boolean supportRt = DeviceOtherCapabilities.useRTLikeSoftkeyTemplate();

                if(!supportRt){
                    lineInstance = 1;
                }
                SipCcFeatureAction.ccFeatureAction(0, lineInstance, adfeature
                        .getInstance(), "ABBRDIAL",
                        3);
            } else if (feature.getClass() == LineFeature.class) {
                LineFeature lnFeature = (LineFeature) feature;
                if (lnFeature.getLineType() == 2) {
                    adapter.handleIntercomFeature(lnFeature);
                } else if (lnFeature.getLineType() == 1) {
                    // check if there is an active remote in use call.
                    CallHandle remCall = ObservedCallList
                            .getRemInUseNonPrivateCall(lnFeature
                                    .getInstance());
                    // A remote in-use call that is not private is barged into; the sbb setting
                    // picks BARGE for 1, CBARGE for 2, and nothing for other values.
                    if (remCall != null) {// barge.
                        // read barge or cbarge from configuration system
                        SingleButtonBargeProperty sbbprop = (SingleButtonBargeProperty) SystemManager
                                .getPropertyManager().getProperty(
                                        "device.settings.config.sbb");
                        int sbb = sbbprop.getValue();
                        if (sbb == 1) {
                            SipCcFeatureAction.ccSkAction(remCall.getValue(),
                                    remCall.getLineInstance(), "BARGE",
                                    SkEvents.SK_EV_BARGE);
                        } else if (sbb == 2) {
                            SipCcFeatureAction.ccSkAction(remCall.getValue(),
                                    remCall.getLineInstance(), "CBARGE",
                                    SkEvents.SK_EV_CBARGE);
                        }
                    } else {
                        // check if there is a held call on same line instance
                        CallHandle hdCall = ObservedCallList
                                .getHeldCallOnALine(lnFeature.getInstance());
                        // Without a remote call, a held call on the same line is resumed, or
                        // joined when join-across-lines is 1 and a join is pending.
                        if (hdCall != null) {
                            // read property to see if join across line is
                            // turned on
                            IntegerProperty joinProperty = (IntegerProperty) SystemManager
                                    .getPropertyManager().getProperty(
                                            "device.settings.config.joinacrosslines");

                            if (joinProperty.getValue() == 1) {
                                boolean joinPending = NativeCCAPIDeviceInfoJni
                                        .CCAPIDeviceInfogetJoinPending(hdCall.getValue());

                                if (joinPending) {
                                    SipCcFeatureAction.ccSkAction(hdCall
                                            .getValue(), lnFeature
                                            .getInstance(), "JOIN",
                                            SkEvents.SK_EV_JOIN);
                                } else {
                                    SipCcFeatureAction.ccSkAction(hdCall
                                            .getValue(), lnFeature
                                            .getInstance(), "RESUME",
                                            SkEvents.SK_EV_RESUME);
                                }
                            } else {
                                SipCcFeatureAction.ccSkAction(hdCall.getValue(),
                                        lnFeature.getInstance(), "RESUME",
                                        SkEvents.SK_EV_RESUME);
                            }
                        }
                    }
                }
            } else if (feature.getClass() == DynamicFeature.class) {
                DynamicFeature dyfeat = (DynamicFeature) feature;
                if (dyfeat.getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD
                        .intValue()) {
                    Object unmangledNumHandle = null;
                    int lineInst = dyfeat.getInstance();
                    String number = SipLineProperty.getInstance(lineInst).speedDialNumber;

                    // The BLF key uses the speed-dial number set for that line; the first flag is
                    // true only while that BLF state is alerting.
                    if (subscriptionHandler.isAlertingBLFState(lineInst)) {
                        adapter.handleSpeedDialFeature(number, lineInst, 0, true, true);
                    } else {
                        adapter.handleSpeedDialFeature(number, lineInst, 0, false, true);
                    }
                } else if (dyfeat.getFeatureId() == DynamicFeature.PRIVACY
                        .intValue()) {
                    // Privacy is sent as ON only when the feature state matches STATE_ON; any
                    // other state means OFF.
                    String state = dyfeat.getState() == DynamicFeature.STATE_ON
                            .getId() ? "PRIVACY_ON" : "PRIVACY_OFF";

                    SipCcFeatureAction.ccFeatureAction(0, dyfeat.getInstance(),
                            0, state, 2);
                } else if (dyfeat.getFeatureId() == DynamicFeature.DO_NOT_DISTURB
                        .intValue()) {
                    SipCcFeatureAction.ccSkAction(0, 0, "DND",
                            SkEvents.SK_EV_IPMA_DND);
                } else if (dyfeat.getFeatureId() == DynamicFeature.DIRECTED_CALL_PARK
                        .intValue()) {
                    int lineinst = dyfeat.getInstance();
                    SipLineProperty prp = SipLineProperty
                            .getInstance(lineinst);
                    int featureID = prp.featureID;

                    adapter.handleAssistedDparkFeature(featureID, lineinst, 0);
                } else if (dyfeat.getFeatureId() == DynamicFeature.PROGRAMMABLE_LINE_KEY
                        .intValue()
                        || dyfeat.getFeatureId() == DynamicFeature.HUNT_GROUP
                                .intValue()) {
                    // Programmable line keys and hunt group share one path driven by the line's
                    // featureID.
                    int lineinst = dyfeat.getInstance();
                    SipLineProperty prp = SipLineProperty
                            .getInstance(lineinst);

                    int featureID = prp.featureID;
                    adapter.handlePLKFeature(featureID);
                }
            }
        }

	public void featureInvoked(LineHandle handle, Feature feature, int reason) {

	    // Features are dropped without any trace while the management handler reports not
	    // registered.
	    if (!mgmtHandler.isRegistered() == true)
		return;
	    TraceDefaults.debug(
		    getClass().getName(),
		    "featureInvoked",
		    "Case4, line=" + handle.lineInstance + " feature="
			    + feature + " reason=" + reason);

	    // Only features that need EmbraceCC consultation wait on it. holdEmbraceCall() can block
	    // for up to 2000 passed to waitingToStartNewCall, so this runs on the caller's thread.
	    if (needToConsultEmbrace(feature, "featureInvoked():Case4") &&
		    		holdEmbraceCall("featureInvoked():Case4") == false) {
	    	TraceDefaults.error(
	    		getClass().getName(),
	    		"featureInvoked",
	    		"Case4, not processing  feature="
	    			+ feature + " reason=" + reason);
	    	return;
	        }
	    
	    if (feature.getClass() == SpeedDialFeature.class) {
		int indx;
		SpeedDialFeature feat = (SpeedDialFeature) feature;
		indx = feat.getSpeedIndx();
		TraceDefaults.debug(getClass().getName(), "featureInvoked",
				"featureInvoked():SpeedDial: indx=" + indx);
		adapter.handleSpeedDialFeature(feat.getDestinationAddress(), indx,
			handle.lineInstance, false, false);

	    } else if (feature.getClass() == AbbreviatedDialFeature.class) {

		AbbreviatedDialFeature abdFeat = (AbbreviatedDialFeature) feature;
		if (adapter.checkMncReached(0, handle.lineInstance, 3) == false) { // check
											    // MNC
			SipCcFeatureAction.ccFeatureAction(0, handle.lineInstance,
				abdFeat.getInstance(), "ABBRDIAL",
				3);

		}
	    } else if (feature.getClass() == DynamicFeature.class) {

		DynamicFeature occFeat = (DynamicFeature) feature;

		int stim = occFeat.getButtonStimulusId();
		int lineInstance = occFeat.getInstance();
		int platformProperty = SipLineProperty
			.getInstance(lineInstance).featureID;
		
		if(adapter.isChaperoneAllowedPLK(platformProperty) == false){
		    return;
		}
		if (stim == 123 || stim == 128 || stim == 127 || stim == 135)
	    	{
		    // meet-me is placed without the speaker/headset check
		    if (stim != 123 && mgmtHandler.checkSpeakerHeadsetMode() == false) {

	    		return;
	    	}
					
	    	CallHandle tempCall = ObservedCallList.getActiveCall();
	    	// With no active call, or an intercom call when the RT-like softkey template is on,
	    	// the action is sent with call id 0 on the line from the handle, and only if
	    	// checkMncReached returns false.
	    	if (tempCall == null || (DeviceOtherCapabilities.useRTLikeSoftkeyTemplate() && adapter.isIntercomCall(tempCall)) ) {
	    	    if (stim == 128) {
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"GPICKUP", 18) == false) { // check
	    										    // MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "GPICKUP", SkEvents.SK_EV_GPICKUP);
	    		}
	    	    }
	    	    else if (stim == 127) {
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"PICKUP", 17) == false) { // check
	    									// MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "PICKUP", SkEvents.SK_EV_PICKUP);
	    		}
	    	    }
	    	    else if (stim == 135)
	    	    {
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"OPICKUP", 34) == false) { // check
	    									// MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "OPICKUP", SkEvents.SK_EV_OPICKUP);
	    		}
	    	    } 
	    	    else if (stim == 123 ){
	    		if (adapter.checkMncReached(0, handle.lineInstance,
	    			"MEETME", 16) == false) { // check
										     // MNC
	    		    SipCcFeatureAction.ccSkAction(0, handle.lineInstance,
	    			    "MEETME", SkEvents.SK_EV_MEETME);
	    		}
	    	    }

	    	} else if (ObservedCallList.getOffHookCall() == tempCall) { // offhook
									    // call
	    	    if (stim == 128) {
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "GPICKUP",
	    			SkEvents.SK_EV_GPICKUP);
	    	    }
	    	    else if (stim == 127) {
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "PICKUP",
	    			SkEvents.SK_EV_PICKUP);
	    		
	    	    }
	    	    else if (stim == 135) {
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "OPICKUP",
	    			SkEvents.SK_EV_OPICKUP);
	    	    }
	    	    else if (stim == 123 ){
	    		SipCcFeatureAction.ccSkAction(tempCall.getValue(),
	    			tempCall.getLineInstance(), "MEETME",
	    			SkEvents.SK_EV_MEETME);
	    	    }

	    	}
	    	// All four stimuli end here, so none of them reach occFeat.invoke() below.
	    	return;
	    }
	    else if (stim == 21) {
	    	// Stimulus 21 is acted on only for a busy lamp field feature; any other feature id
	    	// with this stimulus falls out of the method with no action and is not invoked.
	    	if (occFeat.getFeatureId() == DynamicFeature.BUSY_LAMP_FIELD.intValue()) {
	    	    String destAddr = SipLineProperty.getInstance(lineInstance).speedDialNumber;

	    	    // The BLF call dials the line's configured speedDialNumber. The fourth argument is
	    	    // true only while the BLF state for this line is alerting.
	    	    if (SipCcAdapter.subscriptionHandler
	    		    .isAlertingBLFState(lineInstance)) {
	    		adapter.handleSpeedDialFeature(destAddr, 0,
	    			handle.lineInstance, true, true);
	    	    } else {
	    		adapter.handleSpeedDialFeature(destAddr, 0,
	    			handle.lineInstance, false, true);
	    	    }

	    	
	    	    return;
	    	}

	        } else if (stim == 22) {
	
	    	adapter.handleAssistedDparkFeature(platformProperty,
	    		lineInstance, handle.lineInstance);
		  	    
	          } else {
	        
		      // Any stimulus not handled above is passed back to the feature itself with the
		      // original reason.
		      occFeat.invoke(reason);
		      return;
	          }

	        }

	    } // end featureInvoked

	public void authorizationResponse(CallHandle call,
		AuthorizationFeature authFeature) {

	    CallHandle mlppCall=null;
	    int[] skList = new int[2];
	    int numkey;
	    int keyInfo;
	    
	
	     String names="OFFHOOK";
	     mlppCall= call;
			
	    
		if(TraceDefaults.checkLevel(Level.INFO)){
			TraceDefaults.tr.info(getClass().getName(), " ", "authorizationResponse entered....type=" + authFeature.getAuthType());
		}
	    
		
		// Only MLPP authorization is handled. Any other type, or a call not in callList, leaves
		// the response ignored.
		if (authFeature.getAuthType() == AuthorizationFeature.MLPP_AUTH_TYPE) {
			ObservedCall oCall = adapter.callList.get(mlppCall);
			if (null == oCall) {
				return;
			}
			
			

			// A nonzero call attribute offers key 9 alone; otherwise keys 1 and 9. numkey must
			// match how many entries of skList are filled.
			if (oCall.getCallAttr() != ObservedCall.CALL_ATTR_NORMAL) {
			    skList[0] = 9;
			    numkey = 1;
			
			} else {
			    skList[0] = 1;
			    skList[1] = 9;
			    numkey = 2;
			
			}
			
			     keyInfo = skHandler.buildFeatureKeysetState(2, names, skList, numkey);

			     // show the OFFHOOK key set for the MLPP call, masked by the built state
			     skHandler.selectFeatureKeySet(mlppCall,
		                    names,
		                   ~keyInfo);   
			     
		    
		      // User and secret credentials are joined with a single space before being handed to
		      // the native MLPP call.
		      String authCreds = authFeature.getUserCredential() + " " +  authFeature.getSecretCredential();

			
		      NativeCCAPICallJni.CCAPICallmlppAuthInfo(mlppCall.getValue(), authCreds);
		      
		      return;
		}
     }
	
       
	/**
	 * Dialing through this listener does nothing.
	 */
	public void dialOnLine(String dialString, ICtiListener listener,
		int lineId) {
	}

	// this fcn returns true only if it is one the feature that needs to
	// be processed
	private boolean needToConsultEmbrace(CallControlFeature ccFeature, String methodName) {
		// we care about ccFeature.getData() which is eventId
		boolean retval = false;
		int eventId = 0;
 
		// These call control features always need consultation, whatever their data holds.
		if (ccFeature == CallControlFeature.OFFHOOK ||
			ccFeature == CallControlFeature.TRANSFER ||
			ccFeature == CallControlFeature.CONFERENCE ||
			ccFeature == CallControlFeature.COMPLETE_CONF || 
			ccFeature == CallControlFeature.COMPLETE_TRSF || 
			ccFeature == CallControlFeature.CANCEL_XFRCONF ||
			ccFeature == CallControlFeature.CBARGE) {
			return true;
		}

		// Data missing leaves eventId at 0, which is not in the list below, so the result is
		// false.
		if (ccFeature.getData() != null) {
			// The data must be an Integer; other types fail the cast with ClassCastException.
			eventId = (Integer) ccFeature.getData();

		}

		switch (eventId) {
		// supported
		case 2:
		case 11:
		case 21:
		case 32:
		case 10:
		case 15:
		case 14:
		case 3:
		case 4:
		case 101:
		case 13:
		case 104:
		case 17:
		case 18:
		case 34:
		case 1:
		case 16:
		case 5:
		case 102:
		case 35:
		case 20:
		case 23:
		case 47:
		case 71:
		case 100:
		case 105:
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		    retval = true;
			break;
		default:
			retval = false;
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.tr.notice(getClass().getName(), "",
					methodName + ", not consult embracecc, ccfeature: " + ccFeature + ", eventId: " + eventId);
			}
			
		}
		
		return retval;
	}

	// this fcn returns true only if it is one the feature that needs to be processed
	private boolean needToConsultEmbrace(Feature feature, String methodName) {
		int distin = -1;
		int featureID = -1;
		int stim = -1;

		if (feature.getClass() == SpeedDialFeature.class) {
	    	return true;
	    } else if (feature.getClass() == MessageFeature.class) {
	    	return true;
	    } else if (feature.getClass() == AbbreviatedDialFeature.class) {
	    	return true;
	    } else if (feature.getClass() == LineFeature.class) {
	    	return true;
	    } else if (feature.getClass() == DynamicFeature.class) {
	    	DynamicFeature occFeat = (DynamicFeature) feature;
	    	distin = occFeat.getFeatureId();
	    	int lineInstance = occFeat.getInstance();
	    	
	    	// This looks up the line property for every dynamic feature, including ones the
	    	// feature id check below accepts anyway.
	    	featureID = SipLineProperty.getInstance(lineInstance).featureID;
			stim = occFeat.getButtonStimulusId();
	    	if (distin == DynamicFeature.BUSY_LAMP_FIELD.intValue() ||
	    		distin == DynamicFeature.PROGRAMMABLE_LINE_KEY.intValue()) {
	    		// testing speed dial
				 return true;
	    	}
	    		    	
	    	if (featureID == 137 || 
	    		featureID == 1 || 
	    		featureID == 123 || 
	    		featureID == 5 || 
				featureID == 134) {
	    		return true;
	    	}
	    		
			if (stim == 21 || 
				stim == 127 || 
				stim == 128 || 
				stim == 135 || 
				stim == 123 || 
				stim == 22) { 
				// testing hard key
				return true;
			}			

	      } // end if dynamic feature

      if (TraceDefaults.checkLevel(Level.NOTICE)) {
        TraceDefaults.tr.notice(getClass().getName(), "",
          methodName + ", not consult embracecc, feature: " + feature + 
          ", featureID: " + distin + ", lineFeature: " + featureID + ", lineFeatureID: " + stim);
      }
	    
	    return false;

	}

	/**
	 * Returns true when there is no EmbraceCC adapter or it agrees to start a new call within the
	 * wait. A refusal, a bridge exception or a cancelled wait returns false, and the caller then
	 * drops the feature.
	 */
	private boolean holdEmbraceCall(String methodName) {
		boolean retval = true;
		
		try {
			if (EmbraceCcAdapter.getInstance() == null) {
				return true;
			}
			// The wait result decides the outcome directly; a timeout gives false, the same as an
			// explicit refusal.
			if (EmbraceCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(2000) == true) {
				retval = true;
			} else {
				retval = false;
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.tr.error(getClass().getName(), "",
						methodName + ", not able to process SIP call due to embracecc");
				}
			}
		} catch (CallControlBridgeException ccbe) {
			retval = false;
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.tr.error(getClass().getName(), "",
					methodName + ", not able to process SIP call due to embracecc exception: " + ccbe);
			}
		} catch (MethodCanceledException mce) {
			retval = false;
			if (TraceDefaults.checkLevel(Level.ERROR)) {
				TraceDefaults.tr.error(getClass().getName(), "",
					methodName + ", not able to process SIP call due to embracecc exception: " + mce);
			}
		}
		
		if (retval == true) {
			if (TraceDefaults.checkLevel(Level.NOTICE)) {
				TraceDefaults.tr.notice(getClass().getName(), "",
					methodName + ", OK to process SIP call");
			}
		}
		
		return retval;
	}

    }

}
