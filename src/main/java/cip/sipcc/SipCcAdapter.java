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

public class SipCcAdapter extends Module
            implements IPropertyListener, ITimerListener, ManagementListenerIF,
            Device2ServerTransportIF,AlarmerIF
{

    private static SipCcAdapter instance;
    
    // IPv4 and IPv6 Stack state
    public static int ipv4StackState=-99;
    public static int ipv6StackState=-99;

    private PropertyManagerServices propertyManager;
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

    private IManagement mgmtSink;
    private ICallControl callControlStatusSink;

    private CallAgentListProperty callAgentListProperty = new CallAgentListProperty();
    private TimeDateProperty timeDateProperty;

    private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
    private ObservedCallList callList = new ObservedCallList();
    private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);
    private SipCcListeners sipCcListeners = new SipCcListeners(this, skHandler, mgmtHandler);

    private boolean headsetOn = false;

    private int hookState = HookSwitchFeature.ON_HOOK.getId();

    private boolean speakerOn = false;
    
    private Notification restartThrobber;

    private ITimerListener.Proxy timerProxy;
    private Timer retryTimer;
    private Timer cfgRetryTimer;
    private Timer endAllCallsTimer;

    private Timer stateMismatchTimer = Timer.NULL_TIMER;
    private int mismatchTimeOut = 3000;

    private Timer ewPowerDownTimer = Timer.NULL_TIMER;

    private boolean ewRequestPending = false;
    private boolean ewResponsePending = false;


    private IResetListener.Proxy resetProxy;
    
    private static final String REPLACE_STRING = "#DEVICENAME#";

    private static final String EMCC_STRING = "#EMCC#";
    
    private boolean HLogStatus = true;

    private boolean privacyStatus = false;
    private boolean init_required = true;

    private boolean dndState = false;
    private boolean isDndReject = false;

    private IpStacksStateProperty ipStacksStateProperty;
    private boolean ipv4Valid = false;
    private boolean ipv6Valid = false;

    private IntegerProperty systemState;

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
    private int dpDownloaded = 0;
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
    static private SubscriptionHandler subscriptionHandler = new SubscriptionHandler();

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
                SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(), "", 9);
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

                SipCcFeatureAction.ccSkAction(call.getValue(), call.getLineInstance(), "", 3);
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

}
