/*
 * Coordinates when the phone downloads its trust lists (CTL/ITL) and its configuration file, and
 * when an address or TFTP-server change should reset it. Property changes, timer expiries and
 * reset-service events reach this object through proxies created from its queue manager. onPreload
 * builds the shared Config, adds missing default properties and subscribes to the first
 * properties; onLoad resolves services, caches current addresses and TFTP servers, then subscribes
 * to more; onUnload tears this down. System-state and IP-stack events pass through off-prem
 * detection and a dual-stack delay before tryConfigFileDownload calls downloadCtlFile. That asks
 * the security service for a trust-list update whose result, in MySecurityListener.updateCtl,
 * retries, starts the config download, logs out or bypasses. Cached per-stack states and validity
 * flags are shared by all these paths and mirrored into SipCcAdapter.
 */
package cip.cfg;

import cip.app.INotifier;
import cip.app.Notification;
import cip.callagent.CallAgent;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.Edge;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.http.IHttp;
import cip.io.FileUtil;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.Level;
import cip.logger.SendLogsAlarm;
import cip.logger.TraceManagerService;
import cip.props.BooleanProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.prt.PrtUtil;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sec.ISecurityListener;
import cip.sec.NativeSecurity;
import cip.sec.SecurityModeProperty;
import cip.setg.FIPSStatusProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.SettingsMediatorFactory;
import cip.setg.StatusProperty;
import cip.setg.WlanConnectState;
import cip.setg.WlanScepInfoUtil;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipCcAdapter;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.ResetService;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.TftpService;
import cip.util.StringTokenizer;
import cip.vpn.Vpn;
import cip.vpn.VpnStateProperty;
import cip.wlan.WlanProvider;
import cip.wlan.WlanUtil;
import cip.xml.XmlDocument;

import java.io.File;

/**
 * Acts as Module, property listener, timer listener, IConfig implementation and Service at once;
 * onPreload registers it as the IConfig service, but getInterface returns configInterface, a queue
 * proxy, for IConfig requests. Listener callbacks reach this object through proxies made by
 * getQueueManager().
 */
public final class ConfigManager extends Module implements IPropertyListener, ITimerListener, IConfig, Service {

    /**
     * Cap on updateCtl callbacks per round: once retryCount reaches 4, a result that asked for
     * another CTL update (CONTINUE) is turned into DONE, so the config download proceeds.
     */
    private static final int MAX_CTL_ATTEMPTS = 4;
    /**
     * Milliseconds used twice after result code 5: as the notification duration and as the sleep
     * before retrying, so each retry waits 4 s.
     */
    private static final int MAX_CTL_WAIT = 4000;

    /**
     * Shared Config engine built in onPreload from this module's queue manager; static so the
     * static processConfigObject can reach it, which is why that method and downloadCtlFile test
     * it for null.
     */
    private static Config            theConfig   = null;

    /**
     * One proxy serves every addListener registration, so propertyChanged must tell events apart
     * purely by property name; the proxy is removed in onUnload after the listener removals that
     * still pass it.
     */
    private InterfaceProxy           propertyListener;
    /**
     * Published as device.settings.network.secvalid; starts false and is set true only on the DONE
     * path of updateCtl, just before the config file download begins.
     */
    private BooleanProperty          securityValid;
    private ISecurity security = null;
    private Notification globalNotification = null;
    private INotifier notifier = null;
    private PortConfigProperty       linkState;

    /**
     * device.system.systemstate; most handlers compare it with SystemManager.SYSTEM_RUNNING and
     * drop events until the system is running.
     */
    private IntegerProperty          systemState;
    private BooleanProperty          ipv4ReleasedProperty;
    private BooleanProperty          ipv6ReleasedProperty;
    private BooleanProperty          wlanipv4ReleasedProperty;
    private BooleanProperty          wlanipv6ReleasedProperty;

    private BooleanProperty          ipv6DhcpEnabled;
    private IntegerProperty          wlanState;
    private IPAddressingModeProperty ipAddrModeProp;             // The Property that profiles this phone's IP-Addressing-Mode: IPv4-Only, IPv6-Only, or Dual-IP Stack.
    private IPPreferenceModeProperty prefModeForSignalProp; // user-configured preference-mode for SIP signaling
    private IPPreferenceModeProperty prefModeForMediaProp;// user-configured preference-mode for media
    private BooleanProperty          ipAutoCfgProp;
    private IpStacksStateProperty    ipStacksStateProperty;      // IP-Stacks Property, which indicates the current-state of dual DHCPv4/v6 IP stacks of this phone.
    /**
     * -99 marks a stack state not yet known; redhcp relies on it to decide whether to fall back to
     * the property value. onPreload and onLoad overwrite both from IpStacksStateProperty.
     */
    private int ipv4StackState = -99, ipv6StackState = -99;

    private IntegerProperty          logServerErrorProperty;
    private FIPSStatusProperty       fipsStatusProperty;
    /**
     * Proxy wrapping resetListener; subscribed in onLoad, passed to factoryResetComplete after a
     * factory reset and unsubscribed and removed in onUnload.
     */
    private IResetListener.Proxy     resetProxy;
    private IReset                   resetService;

    private String                   ipv4Address;               // The wired-network IPv4-address currently assigned to this phone
    private String                   ipv6Address;               // The wired-network IPv6-address currently assigned to this phone
    private String                   wlanIpv4Address;           // The WLAN IPv4-address currently assigned to this phone
    private String                   wlanipv6Address;           // The WLAN IPv6-address currently assigned to this phone

    /**
     * Cached validity per stack, kept between events so handleIPStackStateChange can spot a
     * false-to-true transition; handleSystemStateChange and redhcp resync them from the stack
     * state alone.
     */
    private boolean                  ipv4Valid      = false;
    private boolean                  ipv6Valid      = false;

    private String                   ipv4Tftp1Address;          // The wired-network IPv4-tftpserver-1 currently assigned to this phone
    private String                   ipv4Tftp2Address;          // The wired-network IPv4-tftpserver-2 currently assigned to this phone
    private String                   wlanipv4Tftp1Address;      // The WLAN IPv4-tftpserver-1 currently assigned to this phone
    private String                   wlanipv4Tftp2Address;      // The WLAN IPv4-tftpserver-2 currently assigned to this phone

    private String                   ipv6Tftp1Address;          // The wired-network IPv6-tftpserver-1 currently assigned to this phone
    private String                   ipv6Tftp2Address;          // The wired-network IPv6-tftpserver-2 currently assigned to this phone
    private String                   wlanipv6Tftp1Address;      // The WLAN IPv6-tftpserver-1 currently assigned to this phone
    private String                   wlanipv6Tftp2Address;      // The WLAN IPv6-tftpserver-2 currently assigned to this phone

    /**
     * Filled in onPreload; later code uses either this field or SystemManager.getPropertyManager()
     * for lookups.
     */
    PropertyManagerServices propertyManager;

    /**
     * In dual-IP mode with only one stack valid, tryConfigFileDownload waits this long (2500 ms)
     * for the other stack before downloading.
     */
    private static final int         DUAL_STACK_CONFIG_DOWNLOAD_DELAY_TIMER = 2500;
    /**
     * Poll period for the FIPS status file while the self-test reports in progress: 3000 ms
     * between reads.
     */
    private static final int         FIPS_INTERVIAL                          = 3000;
    /**
     * Delay before off-prem detection when only one of two stacks is up, giving the other stack
     * 3000 ms to appear.
     */
    private static final int         DELAY_OFF_PREM_DETECT_INTERVIAL       = 3000;
    private ITimerListener.Proxy     timerProxy;
    /**
     * Dual-stack download-delay timer named CONFIG_MANAGER_TIMER; created in onLoad without an
     * interval and armed by setInterval in tryConfigFileDownload.
     */
    private Timer                    theTimer;
    /**
     * Created lazily by checkFipsStatus the first time the status file reports in progress, then
     * re-armed by timerFired while that lasts.
     */
    private Timer                    fipsTimer                               = null;
    /**
     * Created on first need by handleIPStackStateChange or handleSystemStateChange and reused
     * afterwards through setInterval or cancel.
     */
    private Timer                    delayOffPremDetectTimer  = null;

    /**
     * Created by handleEdgeAction from the interval given in the edge action string; on expiry
     * timerFired calls PrtUtil.handlePRTTimer on PRT-capable devices.
     */
    private Timer                    prtTimer                             = null;
    private static final String  PRT_TIMER_NAME         = "PRTTimer";
    /**
     * 60*60*1000 = 3,600,000 ms, one hour.
     */
    public static final long   PRT_TIMER_INTERVAL   = 60*60*1000;

    /**
     * Armed by the BYPASS_TFTP_TIMER:START: edge action; on expiry timerFired calls
     * EdgeUtilities.bypassTftpTimerFired on off-prem-capable devices.
     */
    private Timer bypassTftpTimer = null;
    private static final String  BYPASS_TFTP_TIMER_NAME      = "BypassTFTPTimer";
    /**
     * Prefix of an edge action; the remainder is a millisecond count, so
     * "BYPASS_TFTP_TIMER:START:30000" arms the bypass timer for 30000 ms.
     */
    public static final String EDGE_ACTION_START_BYPASS_TFTP_TIMER = "BYPASS_TFTP_TIMER:START:";

    private StringProperty   edgeActionProperty = null;   //used to let phone start Bypass TFTP timer and PRT Timer
    /**
     * Same format for the PRT timer: "PRT_TIMER:START:5000" arms it for 5000 ms.
     */
    public static final String EDGE_ACTION_START_PRT_TIMER = "PRT_TIMER:START:";

    /**
     * Holds either device.settings.network.ipstacksstate or device.system.systemstate; timerFired
     * passes the matching property to tryConfigFileDownload, and with any other value an expiry
     * only probes.
     */
    private static String     OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY                  = "";//one timer delays off-prem detection for both systemState and ipStacksState, so remember which property delayed it

    /**
     * Event labels: IPV4_VALID and IPV6_VALID select the stack in setPhoneStatusPrompt(String) and
     * also label trace output; SYSTEM_STATE only labels trace output.
     */
    private static final String      IPV4_VALID                              = "IPv4 VALID";
    private static final String      IPV6_VALID                              = "IPv6 VALID";
    private static final String      SYSTEM_STATE                            = "SYSTEM_STATE";
    /**
     * Timer names; timerFired dispatches on Timer.timerName, so each timer must carry a distinct
     * name.
     */
    private static final String      CONFIG_MANAGER_TIMER              = "ConfigManagerTimer";
    private static final String      FIPS_STATUS_TIMER                       = "FipsStatusTimer";
    private static final String      DELAY_OFF_PREM_DETECT_TIMER     = "DelayOffPremDetectTimer";

    /**
     * File whose text is searched for the FIPS_TEST_* markers by checkFipsStatus and timerFired;
     * failure is tested first, then in progress, then success.
     */
    public static final String       FIPS_STATUS_FILE                      = "/tmp/fips/fips.status";
    public static final String       FIPS_TEST_NONE                          = "FIPS_TEST_NONE";
    public static final String       FIPS_TEST_SUCCESS                      = "FIPS_TEST_SUCCESS";
    public static final String       FIPS_TEST_INPROGRESS                 = "FIPS_TEST_INPROGRESS";
    public static final String       FIPS_TEST_FAILED                        = "FIPS_TEST_FAILED";

    /**
     * Limits the wired duplicate-address toast to once per address: cleared after it is shown and
     * set again by handleIpChange whenever the wired IPv4 address changes to anything other than
     * "0".
     */
    private boolean showIPDuplicateToast = true;


    /**
     * Static flag set when the download-delay timer fires and cleared on a registration change, on
     * lost IP connectivity in downloadCtlFile, or on an EMCC logout after ITL failure.
     */
    private static boolean provisionPending = false;

    /**
     * Only fetched when VPN is supported; displayAllConnectionProperties reads it behind the same
     * check.
     */
    private VpnStateProperty vpnState;
    /**
     * Counts updateCtl callbacks in the current round; compared with MAX_CTL_ATTEMPTS and reset to
     * 0 on the DONE path.
     */
    int                               retryCount = 0;

    /**
     * Kept so onUnload can unsubscribe the same proxy from the security service.
     */
    private ISecurityListener.Proxy          securityProxy;

    /**
     * Re-entry guard for downloadCtlFile: set true after the early checks and put back to false
     * before every later return, so it is true only during that call.
     */
    boolean                          updatingCTL           = false;

    /**
     * Trust-list result codes handed to CtlInfoProperty.setTLAlarmInfo; updateCtl translates
     * native result codes into these, for example native 9 becomes TL_INITIAL_SUCCESS (4).
     */
    public static final int TL_UPDATE_DEFAULT = 0;
    public static final int TL_SUCCESS = 1;
    public static final int CTL_INITIAL_SUCCESS = 2;
    public static final int ITL_INITIAL_SUCCESS = 3;
    public static final int TL_INITIAL_SUCCESS = 4;
    public static final int TL_FAILED_OLD_CTL = 5;
    public static final int TL_FAILED_NO_TL = 6;
    public static final int TL_FAILED = 7;
    public static final int TL_FAILED_OLD_ITL = 8;
    public static final int TL_FAILED_OLD_TL = 9;

    /**
     * Queue proxy over this object for IConfig; getInterface returns it instead of this, and
     * onUnload removes it.
     */
    private IConfig            configInterface;

    /**
     * When true, every log helper below emits regardless of the trace level.
     */
    private static boolean verbose = false;

    /**
     * Each log helper checks the level (or verbose) before calling the trace interface and tags
     * output with component ConfigManager and method "?".
     */
    private static void debug(final String s) {
        if (ConfigManager.verbose || TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("ConfigManager", "?", s);
        }
    }

    private static void info(final String s) {
        if (ConfigManager.verbose || TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info("ConfigManager", "?", s);
        }
    }

    private static void notice(final String s) {
        if (ConfigManager.verbose || TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice("ConfigManager", "?", s);
        }
    }

    private static void warn(final String s) {
        if (ConfigManager.verbose || TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn("ConfigManager", "?", s);
        }
    }

    private static void error(final String s) {
        if (ConfigManager.verbose || TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error("ConfigManager", "?", s);
        }
    }

    /**
     * Reset-service callback; the checks run in order, so a re-DHCP request takes precedence over
     * a factory reset when both flags are set.
     */
    private IResetListener resetListener = new IResetListener() {
            @Override
            public void statusChanged(final ResetService.ResetStatusData statusData) {
                if ( statusData.isReDhcpPending() ) {
                    // This is a dual-stack-phone operation for handling DHCP-release/renew
                    redhcp(statusData);

                } else if ( statusData.isFactoryResetRequested() ) {
                    // Factory reset: delete the stored config including factory data, remove
                    // log.properties, then report completion.
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ConfigManager: fulfilling FACTORY_RESET_REQUEST");
                    }
                    try {
                        deleteConfig(true);
                        // File.delete returns false when the file is absent; the result is
                        // ignored, so a missing file is not treated as an error.
                        final File logProperties = new File(TraceManagerService.STORAGE_ROOT + "log.properties");
                        logProperties.delete();
                    } finally {
                        // In the finally block, so factoryResetComplete is still sent to the reset
                        // service when deleteConfig throws.
                        ConfigManager.notice("ConfigManager: performed factory-reset");
                        resetService.factoryResetComplete(resetProxy);
                    }

                } else if ( statusData.isSoftResetPending() ) {

                } else if ( statusData.isDualStackResetPending() ) {

                }
            }
        };

    /**
     * Empty: all setup happens in onPreload and onLoad.
     */
    public ConfigManager()
    {
    }

    /**
     * First lifecycle step. When super.onPreload fails nothing here runs and false is returned.
     * Otherwise it creates the shared Config, adds missing default properties, preloads the
     * Config, creates the property proxy and subscribes to the first properties, restores the
     * reset cause and registers the IConfig service last, so lookups find the service only after
     * its state exists.
     */
    @Override
    public boolean onPreload()
    {
        if (super.onPreload()) {

            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
            TraceDefaults.traceManager.registerCmd( DeviceOtherCapabilities.showCapabilities, DeviceOtherCapabilities.showCapabilitiesListener);

            // Cached for the rest of the lifecycle; the later lookups in this method go through
            // it.
            propertyManager = SystemManager.getPropertyManager();

            // Must precede theConfig.preload and every handler that dereferences theConfig.
            theConfig = ConfigFactory.createConfig(getQueueManager());

            // Defaults are added only when missing, so an existing property and its value are left
            // as they are; the same pattern repeats for the next five properties.
            if (!propertyManager.propertyExists("device.settings.security.securityMode2")) {
                final SecurityModeProperty sp = new SecurityModeProperty();
                propertyManager.addProperty(sp, "device.settings.security.securityMode2", true);
            }

            if (!propertyManager.propertyExists("device.settings.network.devicetype")) {
                final IntegerProperty nd = new IntegerProperty(DeviceType.getDeviceType());
                 propertyManager.addProperty(nd, "device.settings.network.devicetype", false);
            }

            if (!propertyManager.propertyExists("device.settings.config.encrConfig")) {
                final BooleanProperty p = new BooleanProperty(false);
                propertyManager.addProperty(p, "device.settings.config.encrConfig", true);
            }

            if (!propertyManager.propertyExists("device.settings.config.fipsstatus")) {
                final FIPSStatusProperty fp = new FIPSStatusProperty(FIPSStatusProperty.NONE);
                propertyManager.addProperty(fp, "device.settings.config.fipsstatus", false);
            }

            if (!propertyManager.propertyExists("device.settings.config.endpoints.logservererror")) {
                // Default -1: propertyChanged treats any value above -1 as a log-send error number
                // and writes -1 back after raising the alarm.
                final IntegerProperty ip1 = new IntegerProperty(-1);
                propertyManager.addProperty(ip1, "device.settings.config.endpoints.logservererror", true);
            }

		  if (!propertyManager.propertyExists("device.settings.wlan.scepstatus")) {
		     // Default -1: propertyChanged shows a status phrase for any non-zero value.
		     final IntegerProperty wp = new IntegerProperty(-1);
			 propertyManager.addProperty(wp, "device.settings.wlan.scepstatus", true);
	      }

            // Called only after the default properties above are in place.
            theConfig.preload();

            // Created before any addListener call below, because every registration passes this
            // proxy.
            propertyListener = getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

            // this property is for notifying the UI, saying the security settings are valid
            securityValid = new BooleanProperty(false);
            propertyManager.addProperty(securityValid, "device.settings.network.secvalid", false);

            // Seed the cached stack validity and state; onLoad reads them again.
            ipStacksStateProperty = (IpStacksStateProperty)propertyManager.getProperty("device.settings.network.ipstacksstate");
            ipv4Valid = ipStacksStateProperty.isIPv4Valid();
            ipv6Valid = ipStacksStateProperty.isIPv6Valid();
            ipv4StackState = ipStacksStateProperty.getIPv4State();
            ipv6StackState = ipStacksStateProperty.getIPv6State();

            // Cast lookups: a property registered under one of these names with another type makes
            // the cast throw ClassCastException.
            systemState   = (IntegerProperty)          propertyManager.getProperty("device.system.systemstate");
            ipAddrModeProp = (IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode");
            prefModeForSignalProp = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode");
            prefModeForMediaProp = (IPPreferenceModeProperty) Property.getProperty("device.settings.config.ippreferencemode.media");
            ipAutoCfgProp = (BooleanProperty) Property.getProperty("device.settings.config.autoipconfig");
            linkState     = (PortConfigProperty)       propertyManager.getProperty("device.settings.network.swportstatus");

            // wlanState stays null on devices without WLAN; code elsewhere reads it only after
            // supportsWlan() or after a WLAN-only property name has matched, and those properties
            // are listened to only on WLAN devices.
            if (DeviceNetworkCapabilities.supportsWlan()) {
                wlanState = (IntegerProperty) propertyManager.getProperty("device.settings.wlan.state");
            }

            fipsStatusProperty = (FIPSStatusProperty) propertyManager.getProperty("device.settings.config.fipsstatus");

            // Queue proxy handed out by getInterface for IConfig instead of the object itself.
            configInterface = (IConfig)getQueueManager().createProxy(new IConfig.Dispatcher(this), IConfig.FAMILY);

            logServerErrorProperty = (IntegerProperty) propertyManager.getProperty ("device.settings.config.endpoints.logservererror");

            // On PRT-capable devices an empty edge.action property is created and watched;
            // handleEdgeAction parses each value written to it.
            if ( DeviceNetworkCapabilities.supportPRT() ) {
                PropertyHelper.createStringProperty("device.settings.config.edge.action", "", true, false);
                edgeActionProperty = (StringProperty) Property.getProperty("device.settings.config.edge.action");

                propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.config.edge.action");
            }


            // First group of subscriptions; address, TFTP, VPN, link, call-count, registration and
            // deploy-mode properties are added in onLoad.
            propertyManager.addListener((IPropertyListener) propertyListener, "device.kernel.messages");
            propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.network.ipstacksstate");
            propertyManager.addListener((IPropertyListener) propertyListener,"device.system.systemstate");
            propertyManager.addListener((IPropertyListener) propertyListener, "device.config.io.dscp.services");
            propertyManager.addListener((IPropertyListener) propertyListener,"device.config.io.dscp.config");
            propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.config.endpoints.logservererror");
            propertyManager.addListener((IPropertyListener) propertyListener,"device.settings.wlan.scepstatus");
            propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.network.activeipaddress");
            propertyManager.addListener((IPropertyListener) propertyListener, "device.settings.network.activeipv6address");

            initializeResetCause();

            // Registered last so IConfig lookups succeed only after everything above is in place.
            SystemManager.registerService(IConfig.class, this);
            return true;
        }

        return false;
    }


    // Restores the reset cause saved in device.status.resetcause, or marks the last reset cause as initialized
    protected void initializeResetCause() {
        try {
                // A last reset cause of 1223 is left alone. Any other value is replaced: by 463
                // when no device.status.resetcause property exists, or by that property's value,
                // after which the property is removed so it is applied a single time.
                int resetCause = JPlatUi.getLastResetCause();
                if (resetCause != 1223)
                {
                    ConfigManager.notice("initializeResetCause LAST_RESET_CAUSE is " + resetCause);

                   if (!propertyManager.propertyExists("device.status.resetcause")) {
                     ConfigManager.notice("initializeResetCause is reset to Initialized from "+ resetCause);
                      JPlatUi.setLastResetCause(463);
                    }
                    else
                    {
                        IntegerProperty wp = (IntegerProperty)propertyManager.getProperty("device.status.resetcause");
                        ConfigManager.notice("initializeResetCause is changed by VM to"+ wp.getValue());
                        JPlatUi.setLastResetCause(wp.getValue());
                        propertyManager.removeProperty(wp);
                    }

                }
        }catch (PropertyException e) {
             // A property failure is only logged; the reset cause then stays as it was read.
             ConfigManager.warn("initializeResetCause "+e.toString() );
        }
    }

    @Override
    protected boolean getUsesSystemQueue()
    {
        return false;
    }

    /**
     * Second lifecycle step: refreshes cached stack state, resolves the security, notifier and
     * reset services, subscribes to reset events, seeds cached addresses and TFTP servers before
     * listening to them, replays the link and kernel-message properties, subscribes to security
     * results and finally loads the Config. Returns false without doing any of this when
     * super.onLoad fails.
     */
    @Override
    public boolean onLoad()
    {
        if (super.onLoad()) {
            // check the IpStacksStateProperty before registering callbacks.
            if (ipStacksStateProperty != null) {
                ipv4Valid = ipStacksStateProperty.isIPv4Valid();
                ipv6Valid = ipStacksStateProperty.isIPv6Valid();
                ipv4StackState = ipStacksStateProperty.getIPv4State();
                ipv6StackState = ipStacksStateProperty.getIPv6State();
             }
            security = (ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
            notifier = (INotifier)SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            resetService = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);

            // Reset events arrive through a proxy created from this module's queue manager and are
            // handled by resetListener.
            resetProxy = (IResetListener.Proxy)getQueueManager().createProxy(new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "onLoad", "[ConfigManager] to subscribe factory-reset listener");
            }
            resetService.subscribe(resetProxy, true);

            timerProxy = (ITimerListener.Proxy)getQueueManager().createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
            // Created without an interval; nothing fires until tryConfigFileDownload calls
            // setInterval.
            theTimer = new Timer(timerProxy, ConfigManager.CONFIG_MANAGER_TIMER);
            // Addresses are read before the listeners are added, so the first change event
            // compares against the real previous value rather than null.
            ipv4Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.hostipaddress")).getValue();
            ipv6Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6hostipaddress")).getValue();
            if (DeviceNetworkCapabilities.supportsWlan()) {
                wlanIpv4Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.hostipaddress")).getValue();
                wlanipv6Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6hostipaddress")).getValue();
            }
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.hostipaddress");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.ipv6hostipaddress");

            if (DeviceNetworkCapabilities.supportsWlan()) {
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.hostipaddress");
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.ipv6hostipaddress");
            }

            // DHCP-released flags are read by setPhoneStatusPrompt, caculateIPv4StackState,
            // caculateIPv6StackState and ipAddrAreDhcpReleased.
            ipv4ReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.dhcpaddressreleased");
            ipv6ReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpaddressreleased");

            if (DeviceNetworkCapabilities.supportsWlan()) {
                wlanipv4ReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpaddressreleased");
                wlanipv6ReleasedProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.wlan.ipv6dhcpaddressreleased");
                wlanState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
            }

            ipv6DhcpEnabled = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dhcpenabled");
            // get the original v6 TFTP server address.
            ipv6Tftp1Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1")).getValue();
            ipv6Tftp2Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress2")).getValue();
            // get the original v4 TFTP server address.
            ipv4Tftp1Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
            ipv4Tftp2Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();
            // Subscribed after the cached values above are read, so handleIpv4TftpChanged and
            // handleIpv6TftpChanged see the previous servers on the first event.
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.ipv6tftpaddress1");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.ipv6tftpaddress2");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.tftpaddress1");
            SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.network.tftpaddress2");

            if (DeviceNetworkCapabilities.supportsWlan()) {
                // get the original v6 TFTP server address.
                wlanipv6Tftp1Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1")).getValue();
                wlanipv6Tftp2Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress2")).getValue();
                // get the original v4 TFTP server address.
                wlanipv4Tftp1Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
                wlanipv4Tftp2Address = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.ipv6tftpaddress1");
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.ipv6tftpaddress2");
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.tftpaddress1");
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.settings.wlan.network.tftpaddress2");
            }

            // VPN state and mode changes drive the deferred config download: a new connection
            // retries it, and disabling VPN releases a held-off one.
            if ( DeviceNetworkCapabilities.supportVpn() ) {
                // register VPN properties change listener
                vpnState = (VpnStateProperty) (SystemManager.getPropertyManager().getProperty("device.vpn.state"));
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.vpn.state");
                SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener, "device.vpn.mode");
            }

            // Fetched again and subscribed directly on the property; calling propertyChanged right
            // away shows or clears the no-link notification for the current link status.
            linkState = (PortConfigProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
            linkState.addListener((IPropertyListener) propertyListener);
            propertyChanged (linkState);

            ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callcount")).addListener((IPropertyListener) propertyListener);
            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered")).addListener((IPropertyListener) propertyListener);

            ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.videoenable")).addListener((IPropertyListener) propertyListener);
            ((DeviceAccessModeProperty)Property.getProperty("device.settings.config.deploymode")).addListener((IPropertyListener) propertyListener);

            // Replayed once so kernel messages already present at load are shown too.
            propertyChanged((StringProperty)SystemManager.getPropertyManager().getProperty("device.kernel.messages"));

            // register security-listener and store its reference for unsubscribing later.
            securityProxy = (ISecurityListener.Proxy)getQueueManager().createProxy(new ISecurityListener.Dispatcher(new MySecurityListener()), ISecurityListener.FAMILY);
            ((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).subscribe(securityProxy);

            // Loaded after all subscriptions above are in place.
            theConfig.load();

            return true;
        }

        return false;

    }

    /**
     * Skips properties that do not exist at unload time, removing the listener only from those
     * that do.
     */
    private void removePropertyListener(final IPropertyListener listener, final String property) {
         if (SystemManager.getPropertyManager().propertyExists(property)) {
             SystemManager.getPropertyManager().removeListener(listener, property);
         }
    }

    /**
     * Teardown: shuts the Config down first, drops property and security subscriptions, removes
     * the property proxy, unregisters the IConfig service and its proxy, unsubscribes from the
     * reset service, removes the timer proxy and the trace category, then calls super.onUnload
     * last.
     */
    @Override
    public void onUnload()
    {
        ConfigManager.notice("onUnload try to shutdown the SipConfig");
        theConfig.shutdown();
        ConfigManager.notice("onUnload try to shutdown the SipConfig done");

        if ( DeviceNetworkCapabilities.supportVpn() ) {
            removePropertyListener((IPropertyListener) propertyListener, "device.vpn.state");
            removePropertyListener((IPropertyListener) propertyListener, "device.vpn.mode");
        }


        if ( DeviceNetworkCapabilities.supportPRT() ) {
            removePropertyListener((IPropertyListener) propertyListener, "device.settings.config.edge.action");
        }

        ((ISecurity)SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).unsubscribe(securityProxy);

        removePropertyListener((IPropertyListener) propertyListener, "device.config.io.dscp.services");
        removePropertyListener((IPropertyListener) propertyListener, "device.config.io.dscp.config");

        // linkState was subscribed directly on the property in onLoad, so it is removed the same
        // way.
        linkState.removeListener((IPropertyListener) propertyListener);

        removePropertyListener((IPropertyListener) propertyListener, "device.settings.network.ipstacksstate");
        removePropertyListener((IPropertyListener) propertyListener,"device.settings.config.endpoints.logservererror");
        removePropertyListener((IPropertyListener) propertyListener, "device.settings.config.deploymode");

        removePropertyListener((IPropertyListener) propertyListener, "device.settings.network.activeipaddress");
        removePropertyListener((IPropertyListener) propertyListener, "device.settings.network.activeipv6address");

        // Removed after the listener removals above, which still pass this proxy.
        getQueueManager().removeProxy(propertyListener);

        SystemManager.unregisterService(IConfig.class);

        getQueueManager().removeProxy((InterfaceProxy) configInterface);

        resetService.unsubscribe(resetProxy);
        getQueueManager().removeProxy(resetProxy);

        getQueueManager().removeProxy(timerProxy);

        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        ConfigManager.notice("onUnload done");
        super.onUnload();
    }

    /**
     * Empty text is ignored; otherwise the localized text is persisted to
     * device.settings.status.messages and the English trace text goes to the log.
     */
    private void printStatusMessage(final String msg, final String logTrace) {
        if (!"".equals(msg)) {
            ((StatusProperty)propertyManager.getProperty("device.settings.status.messages")).persistValue(msg);
            ConfigManager.info("UI Status Message: " + logTrace);
        }
    }

    /**
     * Reads device.kernel.messages as numeric codes separated by commas; a single space means no
     * messages. Only codes 5 and 9 matter here, each posting a DNS-unknown-host status for the
     * TFTP server when its stack mode is on and the stack is valid. Example: "5,9" on a dual-stack
     * phone with both stacks valid posts both messages. A non-numeric token makes Integer.parseInt
     * throw NumberFormatException.
     */
    private void checkForKernelMessages() {
        String UIMessage = "";
        String traceMessage = "";
        final StringProperty mess = (StringProperty)SystemManager.getPropertyManager().getProperty("device.kernel.messages");

        if (mess.getValue().equals(" "))
            return;

        final StringTokenizer st = new StringTokenizer(mess.getValue(), ",");
        final int l = st.countTokens();
        int b = 0;
        ConfigManager.debug("Check for kernel messages:" + mess.getValue());

        for (int i = 0; i < l; i++) {
            switch (Integer.parseInt((String) st.nextToken())) {
                case 5:
                    if (ipAddrModeProp.ipV4ModeValid() && ipStacksStateProperty.isIPv4Valid() ) {
                        printStatusMessage(
                            PhraseTags.getPhraseText(406) + ": " + PhraseTags.getPhraseText(776),
                            "DNS Unknown IPv4 Host: TFTP Server");
                    }
                break;

                case 9:
                    if (ipAddrModeProp.ipV6ModeValid() && ipStacksStateProperty.isIPv6Valid() ) {
                        printStatusMessage(
                            PhraseTags.getPhraseText(1111) + ": " + PhraseTags.getPhraseText(776),
                            "DNS Unknown IPv6 Host: TFTP Server");
                    }
                break;

                default:
                break;
            }
        }
    }

    /**
     * Starts a trust-list (CTL/ITL) update, or a plain config download when off-prem and
     * connected. Returns false when the deploy mode is still unknown, a previous call is in
     * progress, the Config is already downloading, there is no IP connectivity or VPN holds
     * downloads off; true when the config download or security.updateCTL was started. The caller
     * string only feeds the log prefix.
     */
    public boolean downloadCtlFile(String caller) {
        final String updateCtlFileParent = "[downloadCtlFile] <- " + caller;

        // On off-prem-capable devices nothing is downloaded while EdgeUtilities reports the deploy
        // mode as unknown.
        if (DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isModeUnknown()) {
            ConfigManager.notice(updateCtlFileParent + ", bypass this operation since phone's deploy mode has not been decided ");
            return false;
        }

        // This block only logs and, after a token-refresh failure, calls notify(1) on a login
        // window that is running but hidden; it never returns, so the checks below still decide
        // the outcome.
        if (EdgeUtilities.isInOffPremMode() && !EdgeUtilities.isEdgeOrHuronConnected() ) {

            if ( EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE ) {
                ConfigManager.notice(updateCtlFileParent + ", do not try to download phone config file after token refresh failed");

                if (Edge.getInstance() != null && Edge.getInstance().isLoginWindowRunning() && !Edge.getInstance().isLoginWindowShowing() ) {
                    Edge.getInstance().notify(1);
                }
            }

            ConfigManager.notice(updateCtlFileParent + ", redownloading config-file in order to register back over "
                + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode");

        }

        // Off-prem and connected, or edge mode after a token-refresh failure: the trust-list step
        // is skipped and the config file is fetched directly.
        if (EdgeUtilities.isInOffPremMode() && ( EdgeUtilities.isEdgeOrHuronConnected() || ( EdgeUtilities.isInEdgeMode() && EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_TOKEN_REFRESH_FAILURE ) )) {
            if ( ConfigManager.theConfig != null ) {
                ConfigManager.notice(updateCtlFileParent + ", to download phone config file instead of CTL/ITL since phone is put in "
                    + DeviceAccessModeProperty.deviceAccessModeToString(EdgeUtilities.getDeviceAccessMode(), false) + " mode and has connected");

                ConfigManager.theConfig.updateConfig();

                return true;
            } else {
                ConfigManager.error(updateCtlFileParent + ", the config is null pointer");

                return false;
            }
        }

        // A second call while one is running returns false instead of starting a parallel update.
        if (updatingCTL) {
            ConfigManager.notice(updateCtlFileParent + ", bypass this operation since there is pending one");

            return false;
        }

        if (ConfigManager.theConfig.isUpdatingConfigFile()) {
            ConfigManager.notice(updateCtlFileParent + ", bypass this operation since phone is downloading config file");

            return false;
        }
        // From here every path resets updatingCTL before returning.
        this.updatingCTL = true;

        // Status messages about missing DNS, router or TFTP servers are posted before the attempt,
        // whatever its outcome.
        checkForKernelMessages();
        checkForIpStackMessages();

        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", updateCtlFileParent + ", Starting CTL/config file updating");
        }

        // setTLAlarmInfo(false, TL_UPDATE_DEFAULT) clears the trust-list alarm state before the
        // update; the result comes back through MySecurityListener.updateCtl, which continues to
        // the config download.
        if (haveIPConnectivity()) {
            if ( !Vpn.holdOffConfigDownload() ) {
                final CtlInfoProperty ctlInfo = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
                CtlInfoProperty.setTLAlarmInfo(false, TL_UPDATE_DEFAULT);
                security.updateCTL();
                updatingCTL = false;

                return true;
            }else {
                ConfigManager.notice(updateCtlFileParent + ", delay the CTL/ITL file download util VPN is connected");
                updatingCTL = false;

                return false;
            }
        } else {
            // No connectivity also clears provisionPending.
            updatingCTL  = false;
            provisionPending = false;
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "No valid IP Address, cannot update config (2)");
            }

            return false;
        }
    }

    /**
     * Posts status messages for missing network parameters per enabled and valid stack. WLAN
     * settings are used when WLAN is connected, wired ones otherwise. With DHCP only the first DNS
     * server is checked; with static settings a DNS message needs all listed servers empty (three
     * for IPv4, two for IPv6). IPv6 values of "::" count as empty. A missing default router and
     * missing TFTP servers are reported too.
     */
    private void checkForIpStackMessages() {
        if (ipAddrModeProp.ipV4ModeValid() && ipStacksStateProperty.isIPv4Valid() ) {
            if ( DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED ) {
                final BooleanProperty wdhcpenabled = (BooleanProperty) Property.getProperty("device.settings.wlan.network.dhcpenabled");
                final StringProperty nsr1 = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver1");
                final StringProperty fgw1 = (StringProperty) Property.getProperty("device.settings.wlan.network.defaultgateway1");

                if (wdhcpenabled.getValue()) {
                    if (nsr1.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(408));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                } else {
                    final StringProperty nsr2 = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver2");
                    final StringProperty nsr3 = (StringProperty) Property.getProperty("device.settings.wlan.network.dnsserver3");

                    if ((nsr1.getValue().length() == 0) && (nsr2.getValue().length() == 0) && (nsr3.getValue().length() == 0)) {
                        setStatusMessage(PhraseTags.getPhraseText(408));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                }
            } else {
                final BooleanProperty dhcpenabled = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
                final StringProperty nsr1 = (StringProperty) Property.getProperty("device.settings.network.dnsserver1");
                final StringProperty fgw1 = (StringProperty) Property.getProperty("device.settings.network.defaultgateway1");

                if (dhcpenabled.getValue()) {
                    if (nsr1.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(408));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                } else {
                    final StringProperty nsr2 = (StringProperty) Property.getProperty("device.settings.network.dnsserver2");
                    final StringProperty nsr3 = (StringProperty) Property.getProperty("device.settings.network.dnsserver3");

                    if ((nsr1.getValue().length() == 0) && (nsr2.getValue().length() == 0) && (nsr3.getValue().length() == 0)) {
                        setStatusMessage(PhraseTags.getPhraseText(408));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv4 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No Default Router");
                    }
                }
            }
            // Get the tftp server address.
            StringProperty tftp1Address = null, tftp2Address = null;
            if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED ) {
                tftp1Address = (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress1");
                tftp2Address = (StringProperty) Property.getProperty("device.settings.wlan.network.tftpaddress2");
            } else {
                tftp1Address = (StringProperty) Property.getProperty("device.settings.network.tftpaddress1");
                tftp2Address = (StringProperty) Property.getProperty("device.settings.network.tftpaddress2");
            }
            // Both TFTP servers must be empty for the IPv4 TFTP message; one configured server is
            // enough to stay quiet.
            if ((tftp1Address.getValue().length() == 0) && (tftp2Address.getValue().length() == 0)) {
                setStatusMessage(PhraseTags.getPhraseText(1116));
                ConfigManager.notice("[checkForIpStackKernelMessages] No IPv4 TFTP Server");
            }
        }
        if (ipAddrModeProp.ipV6ModeValid() && ipStacksStateProperty.isIPv6Valid() ) {
            if ( DeviceNetworkCapabilities.supportsWlan() && (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED)) {
                final BooleanProperty dhcpenabled = (BooleanProperty) Property.getProperty("device.settings.wlan.network.ipv6dhcpenabled");
                final StringProperty nsr1 = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6dnsserver1");
                final StringProperty fgw1 = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6defaultgateway1");

                if (dhcpenabled.getValue()) {
                    // "::" is the unspecified IPv6 address and is treated the same as an empty
                    // field.
                    if (nsr1.getValue().length() == 0 || nsr1.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(1110));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0 || fgw1.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                } else {
                    final StringProperty nsr2 = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6dnsserver2");
                    if ((nsr1.getValue().length() == 0 || nsr1.getValue().equals("::"))
                        && (nsr2.getValue().length() == 0 || nsr2.getValue().equals("::"))) {
                        setStatusMessage(PhraseTags.getPhraseText(1110));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0 || fgw1.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                }
            } else {
                final BooleanProperty dhcpenabled = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
                final StringProperty nsr1 = (StringProperty) Property.getProperty("device.settings.network.ipv6dnsserver1");
                final StringProperty fgw1 = (StringProperty) Property.getProperty("device.settings.network.ipv6defaultgateway1");

                if (dhcpenabled.getValue()) {
                    if (nsr1.getValue().length() == 0 || nsr1.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(1110));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0 || fgw1.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                } else {
                    final StringProperty nsr2 = (StringProperty) Property.getProperty("device.settings.network.ipv6dnsserver2");
                    if ((nsr1.getValue().length() == 0 || nsr1.getValue().equals("::"))
                        && (nsr2.getValue().length() == 0 || nsr2.getValue().equals("::"))) {
                        setStatusMessage(PhraseTags.getPhraseText(1110));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 DNS Server");
                    }
                    if (fgw1.getValue().length() == 0 || fgw1.getValue().equals("::")) {
                        setStatusMessage(PhraseTags.getPhraseText(411));
                        ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 Default Router");
                    }
                }
            }
            StringProperty tftpv6Address1 = null, tftpv6Address2 = null;
            if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED ) {
                tftpv6Address1 = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6tftpaddress1");
                tftpv6Address2 = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6tftpaddress2");
            } else {
                tftpv6Address1 = (StringProperty) Property.getProperty("device.settings.network.ipv6tftpaddress1");
                tftpv6Address2 = (StringProperty) Property.getProperty("device.settings.network.ipv6tftpaddress2");
            }
            if ((tftpv6Address1.getValue().length() == 0 || tftpv6Address1.getValue().equals("::"))
                && (tftpv6Address2.getValue().length() == 0 || tftpv6Address2.getValue().equals("::"))) {
                setStatusMessage(PhraseTags.getPhraseText(1113));
                ConfigManager.notice("[checkForIpStackKernelMessages] No IPv6 TFTP Server");
            }
        }
    }

    /**
     * The EMCC operations below are thin delegations to the shared Config.
     */
    @Override
    public void emccLogoutAndReset() {
        theConfig.emccLogoutAndReset();
    }

    @Override
    public void emccResetProperties() {
        theConfig.emccResetProperties();
    }

    @Override
    public void emccResetSIPConfig() {
        theConfig.resetConfigSIPProperties();
    }

    // for EMCC login use
    @Override
    public int setEMCCMode(final int serviceType) {
        // Returns whatever Config.setEMCCProperties returns for the given service type.
        return theConfig.setEMCCProperties(serviceType);
    }

    /**
     * Differs from downloadCtlFiles only by passing 1 instead of 0 to setEMCCProperties before the
     * same download path; the boolean result is discarded.
     */
    @Override
    public void updateCtlFile() {
        theConfig.setEMCCProperties(1);
        downloadCtlFile("updateCtlFile");
    }

    // for normal registration use
    public boolean downloadCtlFiles(String caller) {
        // Wraps the caller for the log prefix: caller "timer" becomes ["timer" =>
        // downloadCtlFiles], which downloadCtlFile then prefixes with [downloadCtlFile] <-.
        theConfig.setEMCCProperties(0);
        return downloadCtlFile( "["+ "\"" + caller + "\" =>  " + "downloadCtlFiles]");
    }

    /**
     * Downloads the config file without the trust-list step, and only when an IP stack with a
     * valid address exists and VPN is not holding downloads off; otherwise it just logs.
     */
    @Override
    public void updateConfigFile() {
        if (haveIPConnectivity()) {
            if ( !Vpn.holdOffConfigDownload() ) {
                theConfig.updateConfig();
            } else {
                ConfigManager.notice("[updateConfigFile] delay the config-file download util VPN is connected");
            }
        } else {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "No valid IP Address, cannot update config (1)");
            }
        }
    }

    @Override
    public void updateHeadsetConfigFile() {
        theConfig.requestHeadsetConfigFile();
    }

    /**
     * Reacts to an IP-stack state change. It snapshots registration and the previous per-stack
     * state, recomputes cached validity, logs a full trace, lets off-prem detection consume or
     * delay the event, then for each stack that just came up either schedules a config download
     * (unregistered) or requests a dual-stack reset (registered). Stacks that are not valid get a
     * status prompt when their state really changed.
     */
    private void handleIPStackStateChange(final Property property, final String logDescription) {
        final boolean    isRegistered = theConfig.isRegistered();
        final boolean    ipv6StateWasValid = this.ipv6Valid;
        // A stack counts as valid only when its state says so and IpAddress also reports a valid
        // address; either alone is not enough.
        this.ipv6Valid = ((IpStacksStateProperty) property).isIPv6Valid() && IpAddress.isIpv6AddressValid();
        final int ipv6PrevState = this.ipv6StackState;

        this.ipv6StackState = ((IpStacksStateProperty) property).getIPv6State();
        final boolean ipv4StateWasValid = this.ipv4Valid;

        this.ipv4Valid = ((IpStacksStateProperty) property).isIPv4Valid() && IpAddress.isIpv4AddressValid();
        final int ipv4PrevState = this.ipv4StackState;

        this.ipv4StackState = ((IpStacksStateProperty) property).getIPv4State();
        // The previous IP mode comes from device.settings.config.lastipaddressingmode when that
        // property exists; otherwise the current mode is used, which makes previous and current
        // equal.
        int prevIpMode = this.ipAddrModeProp.getValue();

        if ( Property.propertyExists( "device.settings.config.lastipaddressingmode") ) {
            final IntegerProperty prevIpModeProp = (IntegerProperty)Property.getProperty( "device.settings.config.lastipaddressingmode" );
            prevIpMode = prevIpModeProp.getValue();
        }

        // A stack is incrementally up only on a false-to-true change: invalid before and valid
        // now. A repeat event with the stack still valid gives false, so it neither downloads nor
        // resets again.
        final boolean ipv4IncrementallyUp = ( (!ipv4StateWasValid) && (this.ipv4Valid) );
        final boolean ipv6IncrementallyUp = ( (!ipv6StateWasValid) && (this.ipv6Valid) );
        final StringBuilder trace = new StringBuilder();

        trace.append("[handleIPStackStateChange] <== [" + logDescription + "] " );
        /* Append IPv4 state change */
        trace.append(   "IPv4 State: " ).append(IpStacksStateProperty.IPv4StatetoString(ipv4PrevState))
            .append("(previous-valid:").append(ipv4StateWasValid).append(") -> ").append(IpStacksStateProperty.IPv4StatetoString(this.ipv4StackState))
            .append("(current-valid:").append(this.ipv4Valid).append(")")
            .append(", is-ipv4@-valid?").append(IpAddress.isIpv4AddressValid())
            .append(", is-tftpv4@-valid?").append(IpAddress.isTFTPAddressValid(0))
            .append(", ");

        /* Append IPv6 state change */
       trace.append(  "IPv6 State: " ).append(IpStacksStateProperty.IPv6StatetoString(ipv6PrevState))
           .append("(previous-valid:").append(ipv6StateWasValid).append(") -> ").append(IpStacksStateProperty.IPv6StatetoString(this.ipv6StackState))
           .append("(current-valid:").append(this.ipv6Valid).append(")")
           .append(", is-ipv6@-valid?").append(IpAddress.isIpv6AddressValid())
           .append(", is-tftpv6@-valid?").append(IpAddress.isTFTPAddressValid(1))
           .append(", ");

        trace.append(  "registerred?" ).append(isRegistered)
              .append(", ").append("previous IpMode:" ).append(prevIpMode).append("(").append(IPAddressingModeProperty.ipmodeToString(prevIpMode, false) )
              .append(")").append(", ").append("current IpMode:" ).append( this.ipAddrModeProp.getValue() ).append("(")
        .append( this.ipAddrModeProp.toString(false) ).append(")");


        trace.append( ", service mode:" ).append( DeviceAccessModeProperty.deviceAccessModeToString( DeviceAccessModeProperty.getMode(), false ) )
          .append( ", service state:" ).append( EdgeStateProperty.toString( EdgeStateProperty.getState(), false ) );

        ConfigManager.notice(trace.toString());

        // Off-prem-capable devices run off-prem detection here while
        // EdgeUtilities.offPremDetectionPerformed is false; when probeEdge returns true the rest
        // of this handler is skipped.
        boolean proceedIpStackStateChangeHandling = true;
        if (DeviceNetworkCapabilities.supportsEdgeHuron()) {

            // Dual stack: both valid probes now and cancels a pending delay; exactly one valid
            // stops handling and arms or restarts the 3000 ms delay timer, leaving a running one
            // alone; neither valid leaves the flag true, so handling continues.
            if ( IPAddressingModeProperty.isDualStack() ) {
                if (!EdgeUtilities.offPremDetectionPerformed) {
                    if ( EdgeUtilities.isIPv4Valid() && EdgeUtilities.isIPv6Valid() ) {

                        if ( delayOffPremDetectTimer != null && delayOffPremDetectTimer.getIsRunning() ) {
                        	delayOffPremDetectTimer.cancel();
                            ConfigManager.notice("[handleIPStackStateChange] dual-stack are valid, cancel impending off-prem delay timer");
                        }

                        ConfigManager.notice("[handleIPStackStateChange] [chance 2] start to perform off-prem detecting when dual-stack are valid");
                        final boolean offPremNotProbed = EdgeUtilities.probeEdge();
                        EdgeUtilities.offPremDetectionPerformed = true;

                        proceedIpStackStateChangeHandling = !offPremNotProbed;

                        ConfigManager.notice("[handleIPStackStateChange] current deploy mode offprem (edge/huron) :" + proceedIpStackStateChangeHandling );
                    } else if ( EdgeUtilities.isIPv4Valid() || EdgeUtilities.isIPv6Valid() ) {
                        // only one stack is up: delay the off-prem detection so the other stack gets a chance to come up
                        proceedIpStackStateChangeHandling = false;
                        // Recorded so the delay timer later replays the download with the
                        // IP-stacks property.
                        ConfigManager.OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY = "device.settings.network.ipstacksstate";

                        if (delayOffPremDetectTimer == null) {
                            ConfigManager.notice("[handleIPStackStateChange] dual-stack, bypass the event and start new delay off-prem detect timer (" + DELAY_OFF_PREM_DETECT_INTERVIAL + " ms)");
                            delayOffPremDetectTimer = new Timer(timerProxy, DELAY_OFF_PREM_DETECT_INTERVIAL, 1, DELAY_OFF_PREM_DETECT_TIMER);

                        }else if (delayOffPremDetectTimer.getIsRunning()) {
                            ConfigManager.notice("[handleIPStackStateChange] dual-stack, bypass the event and wait the timer expired");
                        } else {
                            ConfigManager.notice("[handleIPStackStateChange] dual-stack, bypass the event and restart delay off-prem detect timer (" + DELAY_OFF_PREM_DETECT_INTERVIAL
                                                             + " ms)");
                            delayOffPremDetectTimer.setInterval(DELAY_OFF_PREM_DETECT_INTERVIAL, 1);
                        }
                    }

                } else {
                    proceedIpStackStateChangeHandling = true;
                }

            } else {
                // Single-stack mode uses no dual-stack delay, so a running one is cancelled before
                // probing the one configured stack.
                if (delayOffPremDetectTimer != null && delayOffPremDetectTimer.getIsRunning()) {
                    delayOffPremDetectTimer.cancel();
                    ConfigManager.notice("[handleIPStackStateChange] single stack mode, cancel impending off-prem delay timer");
                }

                if ( IPAddressingModeProperty.isIPv4ModeValid() ) {

                    if (!EdgeUtilities.offPremDetectionPerformed ) {
                        if ( EdgeUtilities.isIPv4Valid() ) {
                            ConfigManager.notice("[handleIPStackStateChange] [chance 2] start to perform off-prem detecting when ipv4-only stack is valid");
                            final boolean offPremNotProbed = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            proceedIpStackStateChangeHandling = !offPremNotProbed;
                        }
                    } else {
                        proceedIpStackStateChangeHandling = true;
                    }

                } else {

                    if (!EdgeUtilities.offPremDetectionPerformed) {
                        if ( EdgeUtilities.isIPv6Valid() ) {
                            ConfigManager.notice("[handleIPStackStateChange] [chance 2] start to perform off-prem detecting when ipv6-only stack is valid");
                            final boolean offPremNotProbed = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            proceedIpStackStateChangeHandling = !offPremNotProbed;
                        }

                    } else {
                        proceedIpStackStateChangeHandling = true;
                    }

                }

            }
        }

		if ( !proceedIpStackStateChangeHandling ) {
			return;
		}

		boolean doIpv4Download = false;
		boolean doIpv6Download = false;

        boolean displayedFlag = false;

        // IPv6 is evaluated before IPv4, and displayedFlag keeps the connection dump to one per
        // event.
        if (this.ipv6Valid) {
            if (ipv6IncrementallyUp) {
                if (! displayedFlag) {
                    this.displayAllConnectionProperties (ConfigManager.IPV6_VALID);
                    displayedFlag = true;
                }
                // Unregistered: flag a download. Registered: request a dual-stack reset for stack
                // 1, except when the state went from -1 to 109 in dual mode while IPv4 is valid,
                // which is only logged.
                if (! isRegistered) {
                    doIpv6Download = true;
                } else if ( ipv6PrevState == -1 && this.ipv6StackState == 109
                        && this.ipAddrModeProp.operateInDualIpMode() && this.ipv4Valid ) {
                    ConfigManager.notice("[handleIPStackStateChange] bypass the DHCPv6-disable operation when ipv4 stack works");
                }else {
                    ConfigManager.notice("[handleIPStackStateChange] to perform dual-stack-reset after IPv6 stack is recovered ");
                    ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dualStackPhoneResetRequest(1);
                    // When IPv4 came up in the same event, returning here stops the IPv4 branch
                    // below from sending a second reset request.
                    if ( ipv4IncrementallyUp ){
                        return;
                    }
                }
            }
        } else {
            // Prompt only when IPv6 mode is on, the current IPv6 state is not a fake state, and
            // the state changed or stayed at 5. Example: -1 to 3 prompts, 3 to 3 does not, 5 to 5
            // does.
            if (IPAddressingModeProperty.isIPv6ModeValid() && !IpStacksStateProperty.isFakeState( ipStacksStateProperty.getIPv6State() ) &&
                (ipv6PrevState != this.ipv6StackState || ipv6PrevState == 5 && this.ipv6StackState == 5) ) {
                this.setPhoneStatusPrompt( ConfigManager.IPV6_VALID );
            }
            // The transition-to-dual-stack checks here and in the IPv4 branch only write debug
            // traces.
            if ( ipv6PrevState == -1 && this.ipv6StackState == 200
                && SettingsMediatorFactory.getMediator().isTransition2DualStackAfterSaveSettings() ) {
                if ( (prevIpMode == IPAddressingModeProperty.IPV6_ONLY) && (ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH) ) {
                    ConfigManager.debug("[handleIPStackStateChange] duplicated manual-IPv6@ when transition from IPv6-only to dual-stack after settingsSaved");
                } else if ( (prevIpMode == IPAddressingModeProperty.IPV4_ONLY) && (ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH) ) {
                    ConfigManager.debug("[handleIPStackStateChange] duplicated manual-IPv6@ when transition from IPv4-only to dual-stack after settingsSaved");
                }
            }
        }

        // Mirrors the IPv6 branch for IPv4, using state 2 for the bypass check and stack 0 for the
        // reset request.
        if (this.ipv4Valid) {
            if (ipv4IncrementallyUp){
                if (! displayedFlag) {
                    this.displayAllConnectionProperties(ConfigManager.IPV4_VALID);
                    displayedFlag = true;
                }
                 if (! isRegistered) {
                        doIpv4Download = true;
                 } else if ( ipv4PrevState == -1 && this.ipv4StackState == 2
                        && this.ipAddrModeProp.operateInDualIpMode() && this.ipv6Valid ) {
                    ConfigManager.notice("[handleIPStackStateChange]bypass the DHCPv4-disable operation when ipv6 stack works");
                }else {
                    ConfigManager.notice("[handleIPStackStateChange] to perform dual-stack-reset after IPv4 stack is recovered ");
                    ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).dualStackPhoneResetRequest(0);
                }
            }
        } else {
            if (IPAddressingModeProperty.isIPv4ModeValid() && !IpStacksStateProperty.isFakeState( ipStacksStateProperty.getIPv4State() )
                && (ipv4PrevState != this.ipv4StackState || ipv4PrevState == 5 && this.ipv4StackState == 5) ) {
                this.setPhoneStatusPrompt( ConfigManager.IPV4_VALID );
            }
            if ( ipv4PrevState == -1 && this.ipv4StackState == 15
                && SettingsMediatorFactory.getMediator().isTransition2DualStackAfterSaveSettings() ) {
                if ( (prevIpMode == IPAddressingModeProperty.IPV6_ONLY) && (ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH) ) {
                    ConfigManager.debug("[handleIPStackStateChange] duplicated manual-IPv4@ when transition from IPv6-only to dual-stack after settingsSaved");
                } else if ( (prevIpMode == IPAddressingModeProperty.IPV4_ONLY) && (ipAddrModeProp.getValue() == IPAddressingModeProperty.BOTH) ) {
                    ConfigManager.debug("[handleIPStackStateChange] duplicated manual-IPv4@ when transition from IPv4-only to dual-stack after settingsSaved");
                }
            }
        }

        // One download attempt covers both stacks; the IPv4 log message wins when both flags are
        // set.
        if (doIpv4Download || doIpv6Download) {
            if (doIpv4Download) {
                ConfigManager.notice("[handleIPStackStateChange] try to download cfg file when ipv4 stack is changed to valid");
            } else if (doIpv6Download) {
                ConfigManager.notice("[handleIPStackStateChange] try to download cfg file when ipv6 stack is changed to valid");
            }
            // The property passed through lets tryConfigFileDownload apply the dual-stack delay
            // when it is the IP-stacks property.
            tryConfigFileDownload(property);
        }
    }

    /**
     * Handles a host-address change for one of four properties (wired or WLAN, IPv4 or IPv6).
     * Wired changes count only while the switch port has link and WLAN ones only while WLAN is
     * connected. The new value replaces the cached one and is compared with it; a change on a
     * valid DHCP stack requests a dual-stack reset when the other stack is also valid, or
     * otherwise a soft reset unless one is pending.
     */
    private void handleIpChange (final Property prop) {
        if ( prop == null )    return;

        final String propName = prop.getName();
        ConfigManager.notice("[handleIpChange] Property \"" + propName + "\" changed");

        String oldIp = "", newIp = "";
        boolean isIpChanged = false ;
        boolean isStackValid = false;
        boolean isOtherStackValid = false;
        BooleanProperty dhcpEnabled = null ;
        int stackNum = 0;
        boolean ipV4orV6ModeValid = false;
        String info = "";
        String stackInfo = "";

        // If no guard matches, no branch runs, the cached address is not refreshed and isIpChanged
        // stays false, so the method returns below.
        if (propName.equals( "device.settings.network.hostipaddress" ) && !linkState.isNoLink() ) {
            ipV4orV6ModeValid = ipAddrModeProp.ipV4ModeValid() ;
            oldIp = ipv4Address; if (oldIp == null )    oldIp = "";
            ipv4Address = ((StringProperty) prop).getValue();
            newIp = ipv4Address ;
            if ( ! newIp.equals("0" ))
            	showIPDuplicateToast = true ; // once ip changed, set to true, then the toast can be displayed
            if ( (oldIp.equals("") && newIp.equals("0.0.0.0") ||(oldIp.equals("0.0.0.0") && newIp.equals("")) )) isIpChanged = false;
            else if (!oldIp.equals(newIp) ) isIpChanged = true;
            isStackValid =  ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            isOtherStackValid = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            dhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
            // stackNum is the argument for dualStackPhoneResetRequest: 0 for IPv4, 1 for IPv6.
            stackNum = 0;
            if ( !ipV4orV6ModeValid ) info = "..no reset, the IPv4 stack is turned off";
            else if ( !isStackValid)   info = "..no reset, the IPv4 stack is not valid";
            stackInfo = "Wired-IPv4";

        } else if (propName.equals("device.settings.wlan.network.hostipaddress") && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED ) {
            ipV4orV6ModeValid = ipAddrModeProp.ipV4ModeValid() ;
            oldIp = wlanIpv4Address; if (oldIp == null )    oldIp = "";
            wlanIpv4Address = ((StringProperty) prop).getValue();
            newIp = wlanIpv4Address ;
            if ( (oldIp.equals("") && newIp.equals("0.0.0.0") ||(oldIp.equals("0.0.0.0") && newIp.equals("")) )) isIpChanged = false;
            else if (!oldIp.equals(newIp) ) isIpChanged = true;
            isStackValid =  ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            isOtherStackValid = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            dhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.wlan.network.dhcpenabled");
            stackNum = 0;
            if ( !ipV4orV6ModeValid ) info = "..no reset, the IPv4 stack is turned off";
            else if ( !isStackValid)   info = "..no reset, the IPv4 stack is not valid";
            stackInfo = "WLAN-IPv4";


        } else if (propName.equals( "device.settings.network.ipv6hostipaddress" ) && !linkState.isNoLink() ) {
            ipV4orV6ModeValid = ipAddrModeProp.ipV6ModeValid() ;
            oldIp = ipv6Address; if (oldIp == null )    oldIp = "";
            ipv6Address = ((StringProperty) prop).getValue();
            newIp = ipv6Address ;
            // For IPv6 the two unset forms are "" and "::".
            if ( (oldIp.equals("") && newIp.equals("::") ||(oldIp.equals("::") && newIp.equals("")) )) isIpChanged = false;
            else if (!oldIp.equals(newIp) ) isIpChanged = true ;
            isStackValid =  ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            isOtherStackValid = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            dhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
            stackNum = 1;
            if ( !ipV4orV6ModeValid ) info = "..no reset, the IPv6 stack is turned off";
            else if ( !isStackValid)   info = "..no reset, the IPv6 stack is not valid";
            stackInfo = "Wired-IPv6";

        }else if (propName.equals("device.settings.wlan.network.ipv6hostipaddress") && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED ) {
            ipV4orV6ModeValid = ipAddrModeProp.ipV6ModeValid() ;
            oldIp = wlanipv6Address; if (oldIp == null )    oldIp = "";
            wlanipv6Address = ((StringProperty) prop).getValue();
            newIp = wlanipv6Address ;
            if ( (oldIp.equals("") && newIp.equals("::") ||(oldIp.equals("::") && newIp.equals("")) )) isIpChanged = false;
            else if (!oldIp.equals(newIp) ) isIpChanged = true ;
            isStackValid =  ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
            isOtherStackValid = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
            dhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.wlan.network.ipv6dhcpenabled");
            stackNum = 1;
            if ( !ipV4orV6ModeValid ) info = "..no reset, the IPv6 stack is turned off";
            else if ( !isStackValid)   info = "..no reset, the IPv6 stack is not valid";
            stackInfo = "WLAN-IPv6";

        }
        // dhcpEnabled is non-null here because every branch that can set isIpChanged also assigns
        // it.
        if ( isIpChanged == true ) {
        	ConfigManager.notice("[handleIpChange] old-IP:" + oldIp + " new-IP: " + newIp + ", ipModeValid: "+
        		ipV4orV6ModeValid + ",ip-valid: " + isStackValid +", dhcpEnabled: " + dhcpEnabled.getValue());
        }else
            return;

        // Static addressing (DHCP off) on a valid stack ends here silently; an invalid stack or a
        // disabled mode only logs the reason chosen above.
        if ( ipV4orV6ModeValid) {
            if ( isStackValid && dhcpEnabled.getValue()) {
                // Both stacks valid: a dual-stack reset request for the changed stack. Only this
                // one valid: a soft reset, skipped while theConfig reports one already pending.
                if (isOtherStackValid ) {	//trigger on both stacks
                	ConfigManager.notice("[handleIpChange] ip-changed on stack: " + stackNum + "("+ stackInfo +"), sending dual-stack-reset (i.e. soft-reset until wait calls on another-stack are ended)");
                	((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).dualStackPhoneResetRequest(stackNum);

                } else if ( !theConfig.isSoftReseting() ){ //trigger on one stack
                	ConfigManager.notice("[handleIpChange] ip-changed on single-stack: " + stackNum + "("+ stackInfo + "), sending a soft reset");
                	((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
                } else {
                	ConfigManager.notice("[handleIpChange] ip-changed on single-stack: " + stackNum + "("+ stackInfo + "), do not soft-reset since there is pending soft-reset");
                }
            } else if (!isStackValid){
            	ConfigManager.notice("[handleIpChange] " + info);
            }
        } else {
        	ConfigManager.notice("[handleIpChange] " + info);
        }
    }

    /**
     * Handles a change of an IPv6 TFTP server property (wired or WLAN, first or second). The
     * cached value is updated, and a change counts only if the new value differs and is neither
     * empty nor "::", so clearing a server triggers nothing. A soft reset follows only when IPv6
     * mode is on, DHCPv6 is not disabled, the stack is valid, the change did not come from the UI
     * and the phone is registered.
     */
    private void handleIpv6TftpChanged (final Property prop) {

        if ( prop == null )     return;
        boolean ipStackValid = false;
        String  oldTftpv6Server = "";
        String  newTftpv6Server = "";
        String  propName = prop.getName();
        String  info = "";
        boolean isIpv6ServerChanged = false;
        boolean isIpStackModeValid = ipAddrModeProp.ipV6ModeValid();
        boolean isDhcpDisabled = ipStacksStateProperty.isDHCPv6Disabled();
        boolean isTftpChangingFromUI = false;

        // Wired entries need link on the switch port and WLAN entries a connected WLAN; otherwise
        // the cached server is not updated and no reset follows.
        if (propName.equals("device.settings.network.ipv6tftpaddress1") && !linkState.isNoLink()) {
        	ipStackValid = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
        	oldTftpv6Server = this.ipv6Tftp1Address;
        	if ( oldTftpv6Server == null )	oldTftpv6Server = "";
        	this.ipv6Tftp1Address = ((StringProperty) prop).getValue();
        	newTftpv6Server = this.ipv6Tftp1Address;

        	if ( (oldTftpv6Server.equals("")&&newTftpv6Server.equals("::"))||
        			(oldTftpv6Server.equals("::")&&newTftpv6Server.equals("")) ) isIpv6ServerChanged = false;
        	else if(!oldTftpv6Server.equals(newTftpv6Server) && !newTftpv6Server.equals("") && !newTftpv6Server.equals("::")) {
        	    isIpv6ServerChanged = true;
        	    info = "[handleIpv6TftpChanged] TFTPv6 server changed " + oldTftpv6Server + " -> " + newTftpv6Server + " ..upcoming soft reset";
        	}
        } else if (propName.equals("device.settings.wlan.network.ipv6tftpaddress1") && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
        	ipStackValid = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
        	oldTftpv6Server = this.wlanipv6Tftp1Address;
        	if ( oldTftpv6Server == null )	oldTftpv6Server = "";
        	this.wlanipv6Tftp1Address = ((StringProperty) prop).getValue();
        	newTftpv6Server = this.wlanipv6Tftp1Address;

        	if ( (oldTftpv6Server.equals("")&&newTftpv6Server.equals("::")) ||
        			(oldTftpv6Server.equals("::")&&newTftpv6Server.equals("")) ) isIpv6ServerChanged = false;
        	else if(!oldTftpv6Server.equals(newTftpv6Server) && !newTftpv6Server.equals("") && !newTftpv6Server.equals("::")) {
        	    isIpv6ServerChanged = true;
        	    info = "[handleIpv6TftpChanged] WLAN TFTPv6 server changed " + oldTftpv6Server + " -> " + newTftpv6Server + " ..upcoming soft reset";
        	}
        } else if (propName.equals("device.settings.network.ipv6tftpaddress2") && !linkState.isNoLink()) {
        	ipStackValid = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
        	oldTftpv6Server = this.ipv6Tftp2Address;
        	if ( oldTftpv6Server == null )	oldTftpv6Server = "";
        	this.ipv6Tftp2Address = ((StringProperty) prop).getValue();
        	newTftpv6Server = this.ipv6Tftp2Address;

        	if ( (oldTftpv6Server.equals("")&&newTftpv6Server.equals("::")) ||
        			(oldTftpv6Server.equals("::")&&newTftpv6Server.equals("")) ) isIpv6ServerChanged = false;
        	else if(!oldTftpv6Server.equals(newTftpv6Server) && !newTftpv6Server.equals("") && !newTftpv6Server.equals("::")) {
        	    isIpv6ServerChanged = true;
        	    info = "[handleIpv6TftpChanged] TFTPv6 server changed " + oldTftpv6Server + " -> " + newTftpv6Server + " ..upcoming soft reset";
        	}
        } else if (propName.equals("device.settings.wlan.network.ipv6tftpaddress2") && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
        	ipStackValid = ipStacksStateProperty.isIPv6Valid() && IpAddress.isIpv6AddressValid();
        	oldTftpv6Server = this.wlanipv6Tftp2Address;
        	if ( oldTftpv6Server == null )	oldTftpv6Server = "";
        	this.wlanipv6Tftp2Address = ((StringProperty) prop).getValue();
        	newTftpv6Server = this.wlanipv6Tftp2Address;

        	if ( (oldTftpv6Server.equals("")&&newTftpv6Server.equals("::")) ||
        			(oldTftpv6Server.equals("::")&&newTftpv6Server.equals("")) ) isIpv6ServerChanged = false;
        	else if(!oldTftpv6Server.equals(newTftpv6Server) && !newTftpv6Server.equals("") && !newTftpv6Server.equals("::")) {
        	    isIpv6ServerChanged = true;
        	    info = "[handleIpv6TftpChanged] WLAN TFTPv6 server changed " + oldTftpv6Server + " -> " + newTftpv6Server + " ..upcoming soft reset";
        	}
        }

        // UI-originated changes are excluded from the reset condition below.
        isTftpChangingFromUI = SettingsMediatorFactory.getMediator().isTftpChangingFromUI(propName);
        ConfigManager.notice("[handleIpv6TftpChanged] old tftpv6-server: " + oldTftpv6Server + ", new tftpv6-server: " + newTftpv6Server + ", tftp-changed: " + isIpv6ServerChanged
        							 + ", ipv6-valid: " + ipStackValid + " (" + ipStacksStateProperty.IPv6StatetoString() + ")" + ", dhcpv6-disabled?" + isDhcpDisabled
        							+ ", ipv6-mode enabled?" + isIpStackModeValid + ", is-regisgterred?" + theConfig.isRegistered()
        							+ ", pending-on-settingsSaved?" + SettingsMediatorFactory.getMediator().isPendingOnSettingsSaved()
        							+ ", changingFromUI:" + isTftpChangingFromUI);

        if ( isIpStackModeValid && !isDhcpDisabled && isIpv6ServerChanged && !isTftpChangingFromUI && ipStackValid && theConfig.isRegistered()) {
            ConfigManager.info(info);
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
        }
    }

    private void handleIpv4TftpChanged (final Property prop) {

        if ( prop == null )     return;
        boolean ipv4StackValid  = false;
        String  oldTftpv4Server = "";
        String  newTftpv4Server = "";
        String  propName        = prop.getName();
        String  info            = "";
        boolean isIpv4ServerChanged = false;
        boolean isIpStackModeValid = ipAddrModeProp.ipV4ModeValid();
        boolean isDhcpDisabled   = ipStacksStateProperty.isDHCPv4Disabled();
        boolean isTftpChangingFromUI = false;

        if (propName.equals("device.settings.network.tftpaddress1") && !linkState.isNoLink()) {
        	ipv4StackValid = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
        	oldTftpv4Server = this.ipv4Tftp1Address;
        	if ( oldTftpv4Server == null )	oldTftpv4Server = "";
        	this.ipv4Tftp1Address = ((StringProperty) prop).getValue();
        	newTftpv4Server = this.ipv4Tftp1Address;

        	if ( (oldTftpv4Server.equals("")&&newTftpv4Server.equals("0.0.0.0"))||
        			(oldTftpv4Server.equals("0.0.0.0")&&newTftpv4Server.equals("")) ) isIpv4ServerChanged = false;
        	else if(!oldTftpv4Server.equals(newTftpv4Server) && !newTftpv4Server.equals("") && !newTftpv4Server.equals("0.0.0.0")) {
        	    isIpv4ServerChanged = true;
        	    info = "[handleIpv4TftpChanged] TFTPv4 server changed " + oldTftpv4Server + " -> " + newTftpv4Server + " ..upcoming soft reset";
        	}
        } else if (propName.equals("device.settings.wlan.network.tftpaddress1") && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
        	ipv4StackValid = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
        	oldTftpv4Server = this.wlanipv4Tftp1Address;
        	if ( oldTftpv4Server == null )	oldTftpv4Server = "";
        	this.wlanipv4Tftp1Address = ((StringProperty) prop).getValue();
        	newTftpv4Server = this.wlanipv4Tftp1Address;

        	if ( (oldTftpv4Server.equals("")&&newTftpv4Server.equals("0.0.0.0")) ||
        			(oldTftpv4Server.equals("0.0.0.0")&&newTftpv4Server.equals("")) ) isIpv4ServerChanged = false;
        	else if(!oldTftpv4Server.equals(newTftpv4Server) && !newTftpv4Server.equals("") && !newTftpv4Server.equals("0.0.0.0")) {
        	    isIpv4ServerChanged = true;
        	    info = "[handleIpv4TftpChanged] WLAN TFTPv4 server changed " + oldTftpv4Server + " -> " + newTftpv4Server + " ..upcoming soft reset";
        	}
        } else if (propName.equals("device.settings.network.tftpaddress2") && !linkState.isNoLink()) {
        	ipv4StackValid = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
        	oldTftpv4Server = this.ipv4Tftp2Address;
        	if ( oldTftpv4Server == null )	oldTftpv4Server = "";
        	this.ipv4Tftp2Address = ((StringProperty) prop).getValue();
        	newTftpv4Server = this.ipv4Tftp2Address;

        	if ( (oldTftpv4Server.equals("")&&newTftpv4Server.equals("0.0.0.0")) ||
        			(oldTftpv4Server.equals("0.0.0.0")&&newTftpv4Server.equals("")) ) isIpv4ServerChanged = false;
        	else if(!oldTftpv4Server.equals(newTftpv4Server) && !newTftpv4Server.equals("") && !newTftpv4Server.equals("0.0.0.0")) {
        	    isIpv4ServerChanged = true;
        	    info = "[handleIpv4TftpChanged] TFTPv4 server changed " + oldTftpv4Server + " -> " + newTftpv4Server + " ..upcoming soft reset";
        	}
        } else if (propName.equals("device.settings.wlan.network.tftpaddress2") && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
        	ipv4StackValid = ipStacksStateProperty.isIPv4Valid() && IpAddress.isIpv4AddressValid();
        	oldTftpv4Server = this.wlanipv4Tftp2Address;
        	if ( oldTftpv4Server == null )	oldTftpv4Server = "";
        	this.wlanipv4Tftp2Address = ((StringProperty) prop).getValue();
        	newTftpv4Server = this.wlanipv4Tftp2Address;

        	if ( (oldTftpv4Server.equals("")&&newTftpv4Server.equals("0.0.0.0")) ||
        			(oldTftpv4Server.equals("0.0.0.0")&&newTftpv4Server.equals("")) ) isIpv4ServerChanged = false;
        	else if(!oldTftpv4Server.equals(newTftpv4Server) && !newTftpv4Server.equals("") && !newTftpv4Server.equals("0.0.0.0")) {
        	    isIpv4ServerChanged = true;
        	    info = "[handleIpv4TftpChanged] WLAN TFTPv4 server changed " + oldTftpv4Server + " -> " + newTftpv4Server + " ..upcoming soft reset";
        	}
        }

        isTftpChangingFromUI = SettingsMediatorFactory.getMediator().isTftpChangingFromUI(propName);
        ConfigManager.notice("[handleIpv4TftpChanged] old tftpv4-server: " + oldTftpv4Server + ", new tftpv4-server: " + newTftpv4Server + ", tftp-changed: " + isIpv4ServerChanged
        							 + ", ipv4-valid: " + ipv4StackValid + " (" + ipStacksStateProperty.IPv4StatetoString() + ")" + ", dhcpv4-disabled?" + isDhcpDisabled
        							+ ", ipv4-mode enabled?" + isIpStackModeValid + ", is-regisgterred?" + theConfig.isRegistered()
        							+ ", pending-on-settingsSaved?" + SettingsMediatorFactory.getMediator().isPendingOnSettingsSaved()
        							+ ", changingFromUI:" + isTftpChangingFromUI);

        if ( isIpStackModeValid && !isDhcpDisabled && isIpv4ServerChanged && !isTftpChangingFromUI && ipv4StackValid && theConfig.isRegistered()) {
            ConfigManager.info(info);
            ((IReset) SystemManager.getService(IReset.class).getInterface(IReset.class)).softResetRequest();
        }
    }

    /**
     * Central dispatcher for every subscribed property, matched by name; onLoad, propertyAdded and
     * handleSystemStateChange also call it directly to replay a property. IP-stack, address and
     * TFTP changes are acted on only while systemState is RUNNING. A NoSuchPropertyException from
     * any branch is caught and logged, so a missing property ends only the current event.
     */
    @Override
    public void propertyChanged(final Property prop) {
        final String p = prop.getName();
        try {

            ConfigManager.notice("--->ConfigManager PropertyChanged: " + p);
            if (p.equals("device.kernel.messages")) {
               final StringProperty mess = (StringProperty)prop;
                // A single space is the empty marker for kernel messages.
                if (mess.getValue().equals(" "))    return;
                processKernelMessages(mess);

            } else if (prop.getName().equals("device.settings.network.ipstacksstate")) {
                final boolean  factoryResetting = SettingsMediatorFactory.getMediator().isFactoryReset();

                ConfigManager.notice("[propertyChanged] IpStacksStateProperty changed to " + ipStacksStateProperty.toString() + ", is phone factory-resetting?" + factoryResetting);
                // IP-stack changes are ignored while the system is starting or during a factory
                // reset; handleSystemStateChange resyncs the cached state once the system runs.
                if ( systemState.getValue() == SystemManager.SYSTEM_RUNNING && ! factoryResetting ) {
                    handleIPStackStateChange(prop, "IP stacks state changed");
                } else if ( factoryResetting ) {
                	ConfigManager.notice("ignore IP stack change since system is factory-resetting");
                } else {
                	ConfigManager.notice("ignore IP stack change since system has not started up");
                }
            } else if (prop.getName().equals("device.settings.network.activeipaddress") ) {
            	final boolean factoryResetting = SettingsMediatorFactory.getMediator().isFactoryReset();
            	final String delayedIpv4 = ((StringProperty)prop).getValue();

                if (systemState.getValue() == SystemManager.SYSTEM_RUNNING) {
                	// A late IPv4 address: the cached flag is still false but the stack now
                	// reports valid and the address is non-empty. The stacks property, not prop,
                	// is passed because handleIPStackStateChange casts its argument to
                	// IpStacksStateProperty and tryConfigFileDownload keys its dual-stack delay on
                	// that property's name.
                	if ( !factoryResetting && !ipv4Valid && ipStacksStateProperty.isIPv4Valid() && !IpAddress.isEmptyIPv4Addr(delayedIpv4)) {
                		ConfigManager.notice("trigger phone to download/register after phone get delayed ipv4@");
                		handleIPStackStateChange(ipStacksStateProperty, "get delayed ipv4@");
                	}

                } else {
                	ConfigManager.notice("ignore IP stack change (ACTIVE_IP) since system has not started up");
                }

            } else if (prop.getName().equals("device.settings.network.activeipv6address")) {
                final boolean  factoryResetting = SettingsMediatorFactory.getMediator().isFactoryReset();
                final String delayedIpv6 = ((StringProperty)prop).getValue();
                if (systemState.getValue() == SystemManager.SYSTEM_RUNNING) {
                	if ( !factoryResetting && !ipv6Valid && ipStacksStateProperty.isIPv6Valid() && !IpAddress.isEmptyIPv6Addr(delayedIpv6)) {
                		ConfigManager.notice("trigger phone to download/register after phone get delayed ipv6@");
                		handleIPStackStateChange(ipStacksStateProperty, "get delayed ipv6@");
                	}
                } else {
                	ConfigManager.notice("ignore IP stack change (ACTIVE_IPV6) since system has not started up");
                }

            } else if (prop.getName().equals("device.system.systemstate")) {
                handleSystemStateChange(prop);

            } else if (p.equals("device.settings.network.swportstatus")) {
                ConfigManager.notice("ConfigManager PropertyChanged: " + p );

                // No link: show and persist the no-link text and record unregister reason 115.
                // Link: cancel whatever notification this module currently holds.
                if (linkState.isNoLink()) {
                    ConfigManager.notice("ConfigManager PropertyChanged: " + p + " linkState=isNoLink");
                    setNotification( PhraseTags.getPhraseText( 789 ), 0, 0, 0 );
                    ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(789));
                    JPlatUi.setUnregReason(115);
                }
                else {
                    ConfigManager.notice("ConfigManager PropertyChanged: " + p + " linkState=Link");
                    cancelNotification();
                }
                ConfigManager.notice("ConfigManager PropertyChanged: " + p + " calling linkState.isRPCInvalidConfiguration()");
                // Checked regardless of the link state, so an invalid port configuration replaces
                // the notification set just above.
                if(linkState.isRPCInvalidConfiguration()) {
                    ConfigManager.notice("ConfigManager PropertyChanged: " + p + " isRPCInvalidConfiguration=true");
                    setNotification( PhraseTags.getPhraseText( 1183 ), 0, 0, 0 );
                    ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1183));
                }

            } else if( prop.getName().equals("device.config.io.dscp.services") ) {
                ((IHttp)SystemManager.getService( IHttp.class ).getInterface(IHttp.class)).changeTOS( ((IntegerProperty)prop).getValue() );
            } else if( prop.getName().equals("device.config.io.dscp.config") ) {
                ((TftpService)SystemManager.getService( ITftp.class )).changeTos( ((IntegerProperty)prop).getValue() );

            } else if (p.equals("device.settings.network.hostipaddress") || p.equals("device.settings.wlan.network.hostipaddress")
                || p.equals("device.settings.network.ipv6hostipaddress") || p.equals("device.settings.wlan.network.ipv6hostipaddress")) {

            	// Address changes before startup are dropped; the cached addresses keep their
            	// onLoad values until the next change.
            	if ( systemState.getValue() == SystemManager.SYSTEM_RUNNING ) {
            		handleIpChange(prop);
            	}else {
            		ConfigManager.notice("ignore property-change of \"" + p + "\" since system has not started up");
            	}

            } else if (p.equals("device.settings.network.ipv6tftpaddress1")|| p.equals("device.settings.wlan.network.ipv6tftpaddress1")||
            		p.equals("device.settings.network.ipv6tftpaddress2") || p.equals("device.settings.wlan.network.ipv6tftpaddress2")
            		) {

            	if ( systemState.getValue() == SystemManager.SYSTEM_RUNNING ) {
            		handleIpv6TftpChanged(prop);
            	} else {
            		ConfigManager.notice("ignore property-change of \"" + p + "\" since system has not started up");
            	}

            }
            else if (p.equals("device.settings.network.tftpaddress1")|| p.equals("device.settings.wlan.network.tftpaddress1")||
            		p.equals("device.settings.network.tftpaddress2") || p.equals("device.settings.wlan.network.tftpaddress2")
            		) {

            	if ( systemState.getValue() == SystemManager.SYSTEM_RUNNING ) {
            		handleIpv4TftpChanged(prop);
            	} else {
            		ConfigManager.notice("ignore property-change of \"" + p + "\" since system has not started up");
            	}

            } else if(prop.getName().equals("device.callagent.callcount")) {
                    // Provisional switch-port and PC-port remote-config values are committed only
                    // once the call count drops to 0.
                    if( ((IntegerProperty)prop).getValue() == 0 ) {
                        IntegerProperty tmpProp = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.swremoteconfig");
                        IntegerProperty tmpProp2 = (IntegerProperty)Property.getProperty("device.settings.config.vendorconfig.pcremoteconfig");
                        if ((tmpProp.getProvisionalIF()).hasProvisionalValue())  {
                            ConfigManager.notice("ConfigManager PropertyChanged: Commiting device.settings.network.swportconfig" );
                            (tmpProp.getProvisionalIF()).commitProvisionalValue();
                        }
                        if ((tmpProp2.getProvisionalIF()).hasProvisionalValue()) {
                            ConfigManager.notice("ConfigManager PropertyChanged: Commiting device.settings.network.pcportconfig");
                            (tmpProp2.getProvisionalIF()).commitProvisionalValue();
                        }
                    }

            } else if (p.equals("device.settings.config.deploymode")) {
                // toContinueRegister is consumed once: cleared before the download attempt, so a
                // later deploy-mode change does not repeat it.
                if ( EdgeUtilities.isInCUCMMode() && EdgeUtilities.toContinueRegister ) {
                    EdgeUtilities.toContinueRegister = false;
                    ConfigManager.notice("continue to register to CUCM directly since end-user has not bypassed tftp address");
                    tryConfigFileDownload(prop);
                }
                // Off-prem mode forces connection-failure detection to 2; otherwise the configured
                // mode is restored.
                if ( DeviceNetworkCapabilities.supportsEdgeHuron() && EdgeUtilities.isInOffPremMode() ) {
                    VendorConfig.setCMConnectionFailureDetection(2);
                } else {
                    VendorConfig.setCMConnectionFailureDetection(VendorConfig.getCMConnectionFailureDetectionMode());
                }

            } else if (p.equals("device.vpn.state")) {
                // A VPN connection retries the download; any other state clears configDownloaded
                // so the next connection downloads again.
                if ( Vpn.isConnected() ) {
                    tryConfigFileDownload(prop);
                } else {
                    Vpn.configDownloaded = false;
                }

            } else if (p.equals("device.vpn.mode")) {
                // Turning VPN off while a download was held off releases it: configDownloaded is
                // cleared first so tryConfigFileDownload does not skip it, then the hold-off flag
                // is reset.
                if ( !Vpn.isEnabled() && Vpn.heldOffConfigDownload ) {
                    Vpn.configDownloaded = false;
                    tryConfigFileDownload(prop);
                    Vpn.heldOffConfigDownload = false;
                }

        	} else if (prop.getName().equals("device.settings.fullyregistered")) {
                // Registered: clear the TFTP error. Unregistered: set registrationNeeded so the
                // phone can register again later.
                provisionPending = false;
                final boolean fullyRegistered = ((BooleanProperty)prop).getValue();
                if ( fullyRegistered ) {
                    SipConfig.resetTftpError();
                } else if ( !theConfig.registrationNeeded ) {
                	ConfigManager.notice("phone is unregistered, to enable phone to register in the future");
                	theConfig.registrationNeeded = true;
                }

            } else if (p.equals("device.settings.config.endpoints.logservererror") ) {
                final int errorNumber=((IntegerProperty)prop).getValue();
                final String propName = "cfg.applyConfig.sendEndpointsRequest";
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    debug("Received logServerError property change event,errorNumber=" + errorNumber);
                }

                // Values above -1 are error numbers: raise a SendLogsAlarm, then write -1 back;
                // should that write fire another event, its -1 fails this check.
                if(errorNumber > -1) {
                    final SendLogsAlarm sendLogsAlarm = new SendLogsAlarm(errorNumber);
                    Alarmer.alarm(sendLogsAlarm);
                    prop.setPersistentValue(new Integer(-1));
                    if (TraceDefaults.checkLevel(Level.ERROR))
                        error("Send logs to logServer failed,error reason:" + ServiceAbilityConfig.decodeErrorReason(errorNumber));
                }
            } else if (p.equals("device.settings.config.edge.action") ) {
                handleEdgeAction(edgeActionProperty.getValue());
            }
            else if (p.equals("device.settings.wlan.scepstatus".toLowerCase())) {
                final int errorNumber=((IntegerProperty)prop).getValue();
                // Any non-zero SCEP status maps to a status phrase through WlanScepInfoUtil; 0
                // shows nothing.
                if ( errorNumber != 0) {
                   setStatusMessage(PhraseTags.getPhraseText(WlanScepInfoUtil.getScepStatusPhraseTag(errorNumber)));
                }
            }
        }
        catch( NoSuchPropertyException e )
        {
            TraceDefaults.traceInterface.notice(getClass().getName(), "?", "--->ConfigManager PropertyChanged: last_reset_cause | alarminfo doesn't exist yet");
        }
        ConfigManager.notice("<---ConfigManager PropertyChanged: " + p);
    }

    /**
     * Runs on every system-state change. It first resyncs cached per-stack state and validity from
     * IpStacksStateProperty and mirrors the states into SipCcAdapter; here validity comes from the
     * state alone, without the address check used in handleIPStackStateChange. Only when the new
     * state is RUNNING does it clear a WLAN password if requested, run off-prem detection and try
     * the config download, falling back to a status prompt.
     */
    private void handleSystemStateChange(final Property prop) {
        displayAllConnectionProperties(ConfigManager.SYSTEM_STATE);

        //handle ipv4 state during phone restarting
        final int ipv4StackStateLatestValue = ipStacksStateProperty.getIPv4State();
        final boolean ipv4StackStateLatestValid = IpStacksStateProperty.isIPStackValid( ipv4StackStateLatestValue );

        if (this.ipv4StackState != ipv4StackStateLatestValue) {
            this.ipv4StackState = ipv4StackStateLatestValue;
            SipCcAdapter.ipv4StackState = ipv4StackStateLatestValue;
        }

        if ( this.ipv4Valid != ipv4StackStateLatestValid ) {
            this.ipv4Valid = ipv4StackStateLatestValid;
        }

        //handle ipv6 state during phone restarting
        final int ipv6StackStateLatestValue = ipStacksStateProperty.getIPv6State();
        final boolean ipv6StackStateLatestValid = IpStacksStateProperty.isIPStackValid( ipv6StackStateLatestValue );
        if (this.ipv6StackState != ipv6StackStateLatestValue) {
            this.ipv6StackState = ipv6StackStateLatestValue;
            SipCcAdapter.ipv6StackState = ipv6StackStateLatestValue;
        }
        if ( this.ipv6Valid != ipv6StackStateLatestValid ) {
            this.ipv6Valid = ipv6StackStateLatestValid;
        }

        if (((IntegerProperty)prop).getValue() == SystemManager.SYSTEM_RUNNING ) {

            if ( WlanUtil.isWlanPasswordClearedOnBoot() ) {
                ConfigManager.notice("to clear wifi password after system is running");
                Property.getProperty("device.settings.wlan.passwd").setValue("");
                Property.getProperty("device.settings.wlan.passwd").commit();
                WlanProvider.updateWlanProfile();
                // After clearing the password, a wired port without link ends here with no
                // download attempt.
                if ( PortConfigProperty.swPortNoLink() ) return;
            }

            boolean valid = true;

            // Same detection rules as handleIPStackStateChange, except that with no valid stack in
            // dual mode this path stops and waits instead of continuing.
            if ( DeviceNetworkCapabilities.supportsEdgeHuron() ) {
                // detect the deploy mode first so that the right config file gets downloaded
                if (IPAddressingModeProperty.isDualStack() ) { //dual stack
                    if ( EdgeUtilities.isIPv4Valid() && EdgeUtilities.isIPv6Valid() ) {// both stacks are valid: probe edge
                        ConfigManager.notice("[chance 1]ipv4/ipv6 stack are valid, start to perform off-prem detecting");
                        final boolean offPremNotProbed = EdgeUtilities.probeEdge();
                        EdgeUtilities.offPremDetectionPerformed = true;
                        valid = !offPremNotProbed;
                    }  else if ( EdgeUtilities.isIPv4Valid() || EdgeUtilities.isIPv6Valid() ) {
                        // only one stack is valid: delay the detection
                        ConfigManager.OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY = "device.system.systemstate";
                        if (delayOffPremDetectTimer == null) {
                            ConfigManager.notice("dual-stack, start new delay off-prem detect timer, ms:" + DELAY_OFF_PREM_DETECT_INTERVIAL);
                            delayOffPremDetectTimer = new Timer(timerProxy, DELAY_OFF_PREM_DETECT_INTERVIAL, 1,  DELAY_OFF_PREM_DETECT_TIMER);
                        } else {
                            if (delayOffPremDetectTimer.getIsRunning()) {
                                delayOffPremDetectTimer.cancel();
                                ConfigManager.warn("dual-stack, cancel the delay off-prem timer");
                            }
                            ConfigManager.notice("restart delay off-prem detect timer, ms:" + DELAY_OFF_PREM_DETECT_INTERVIAL);
                            delayOffPremDetectTimer.setInterval(DELAY_OFF_PREM_DETECT_INTERVIAL, 1);
                        }
                        valid = false;
                    } else { //neither are valid: just return, waiting one of them comes up
                        notice("no valid ip stacks, to wait stack comes up");
                        valid = false;
                    }
                } else {//single stack
                    if ( IPAddressingModeProperty.isIPv4ModeValid() ) {
                        if ( EdgeUtilities.isIPv4Valid() ) {
                            ConfigManager.notice("[chance 1]ipv4-only stack is valid, start to perform off-prem detecting");
                            final boolean offPremNotProbed = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            valid = !offPremNotProbed;
                        } else {
                            ConfigManager.notice("no valid ipv4 stack, to wait it comes up");
                            valid = false;
                        }

                    } else {
                        if ( EdgeUtilities.isIPv6Valid() ) {
                            ConfigManager.notice("[chance 1]ipv6-only stack is valid, start to perform off-prem detecting");
                            final boolean offPremNotProbed = EdgeUtilities.probeEdge();
                            EdgeUtilities.offPremDetectionPerformed = true;
                            valid = !offPremNotProbed;
                        } else {
                            ConfigManager.notice("no valid ipv6 stack, to wait it comes up");
                            valid = false;
                        }
                    }

                }
            }

            if ( !valid ) {
                return;
            }
            // Cleared so a connected VPN does not skip this startup download.
            Vpn.configDownloaded = false;

            if ( isIPStackAndAddressValid("handleSystemStateChange") ) {
                CallAgent.setHeaderPrimaryPrompt(PhraseTags.getPhraseText(1401));
            }

            // false means no download started: with link the generic IP prompt is shown, without
            // link the link handler is replayed to show the no-link text.
            if (!tryConfigFileDownload(prop)) {
                if (!linkState.isNoLink()) {
                    setPhoneStatusPrompt();
                } else {
                    propertyChanged(linkState);
                }
            }
        }
    }

    /**
     * Maps each comma-separated kernel code to a status text: 1, 6 and 10 duplicate address, 2 and
     * 7 DHCP timeout, 3 and 8 address released, 4 no default router. Timeout and release codes
     * also store a reset cause and a deregistration reason. Unknown codes are skipped by continue.
     * Example: "1,2" persists two messages and sets reset cause 402 with deregistration reason 41.
     */
    private void processKernelMessages(final StringProperty mess) {
        String UIMessage = "";
        String traceMessage = "";
        int b = 0;
        final EnhancedAlarmInfo alarmInfo = (EnhancedAlarmInfo)(propertyManager.getProperty("device.deregistration.alarm.info.0"));
        final StringTokenizer st = new StringTokenizer(mess.getValue(), ",");
        final int l = st.countTokens();

        for (int i = 0; i < l; i++) {
            b = Integer.parseInt((String) st.nextToken());

            switch (b) {
                case 1: UIMessage = PhraseTags.getPhraseText(456); traceMessage = "Duplicate IPv4 Address"; break;
                case 6: UIMessage = PhraseTags.getPhraseText(1109) + ", DHCP6"; traceMessage = "Duplicate IPv6 Address, DHCP6)"; break;
                case 10: UIMessage = PhraseTags.getPhraseText(1109) + ", RA"; traceMessage = "Duplicate IPv6 Address, RA)"; break;
                case 2: UIMessage = PhraseTags.getPhraseText(402);
                        traceMessage = "IPv4 DHCP Timeout";
                        JPlatUi.setLastResetCause( 402 );
                        alarmInfo.setLastDeregistrationReason(41);
                        break;
                case 7: UIMessage = PhraseTags.getPhraseText(1112);
                    traceMessage = "IPv6 DHCP Timeout";
                    JPlatUi.setLastResetCause( 1112 );
                    alarmInfo.setLastDeregistrationReason(40);
                    break;
                case 3: UIMessage = PhraseTags.getPhraseText(455);
                    traceMessage = "IPv4 Address Released";
                    JPlatUi.setLastResetCause( 455 );
                    alarmInfo.setLastDeregistrationReason(39);
                    break;
                case 8: UIMessage = PhraseTags.getPhraseText(980);
                    traceMessage = "IPv6 Address Released";
                    JPlatUi.setLastResetCause( 980 );
                    alarmInfo.setLastDeregistrationReason(38);
                    break;
                case 4: UIMessage = PhraseTags.getPhraseText(411);
                    traceMessage = "No Default Router";
                    break;
                default:
                    continue;
            }
        printStatusMessage(UIMessage, traceMessage);
        }
    }

    /**
     * For notification we need to know added property events too
     **/
    @Override
    public void propertyAdded(final Property prop) {
        // Replays the listed properties through propertyChanged when they are added, so their
        // values take effect without waiting for a change.
        if( prop.getName().equals("device.config.io.dscp.services") ||
               prop.getName().equals("device.config.io.dscp.config")   ||
               prop.getName().equals("device.settings.config.vendorconfig.videoenable")
               ) {
            propertyChanged(prop);
        }
    }

    @Override
    public void propertyRemoved(final Property prop) { }

    @Override
    public void updateConfigProperties (final XmlDocument obj) {
        theConfig.processConfigObject(obj, false);
    }

    /**
     * Static entry point for callers without an instance; does nothing before onPreload has
     * created the Config.
     */
    protected static void processConfigObject(final XmlDocument obj) {

        if (ConfigManager.theConfig != null) {
            ConfigManager.theConfig.processConfigObject(obj, false);
        }
    }

    /**
     * Deletes stored config; outside a factory reset it also removes securityMode2 so the next
     * onPreload recreates it with a new SecurityModeProperty. A removal failure is only logged.
     */
    @Override
    public void deleteConfig(final boolean resetToFactory) {
        theConfig.deleteConfig(resetToFactory);

        if (!resetToFactory) {
            try {
                SystemManager.getPropertyManager().removeProperty("device.settings.security.securityMode2");
            } catch (final PropertyException pe) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?", pe.toString());
                }
            }
        }
    }

    /**
     * IConfig requests get the queue proxy rather than this object; other interfaces defer to
     * Module.
     */
    @Override
    public Interface getInterface(final Class iface) {
        Interface in = null;

        if (iface.equals(IConfig.class)) {
            in = this.configInterface;
        } else {
            in = super.getInterface(iface);
        }
        return in;
    }

    /**
     * Gate in front of the trust-list download. Returns false when the system is not running, no
     * stack has a valid address, the phone is registered, or in dual mode no stack is valid.
     * Returns true when a download started or was deliberately deferred (VPN hold-off, already
     * downloaded over VPN, delay timer armed). handleSystemStateChange shows a status prompt on
     * false.
     */
    private boolean tryConfigFileDownload(final Property prop) {
        BooleanProperty emccModeProp =  (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
        BooleanProperty emccUpdateCfgProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
        notice("[tryConfigFileDownload] Try Config Download, currentProperty:"+ (prop!=null?prop.getName():"null") + ", emcc-log:" + Config.getEMCCString());

        if (  systemState.getValue() ==  SystemManager.SYSTEM_RUNNING &&
            this.isIPStackAndAddressValid("tryConfigFileDownload")  ) {
            if ( Vpn.holdOffConfigDownload() ) {
                notice("[tryConfigFileDownload] delay the config-file download util VPN is connected");
                return true;
            }
            // Over VPN the download runs once per connection: configDownloaded is set before
            // starting and cleared when the VPN drops.
            if ( Vpn.isConnected() ) {
                if ( Vpn.configDownloaded ) {
                    debug("Vpn connected, no need to download the config since it has been downloaded");
                    return true;
                }
                debug("Vpn connected, starting to download the config");
                Vpn.configDownloaded = true;
            }
            // A registered phone is not re-provisioned here; IP changes after registration go
            // through the reset paths instead.
            if ( theConfig.isRegistered() ) {
                notice("[tryConfigFileDownload] IP stack became enabled after Registration");
                if (prop.getName().equals("device.settings.network.ipstacksstate")) { }
                return false;
            }
            checkFipsStatus();
            // Dual-stack delay, only for IP-stacks events: both valid cancels a pending delay and
            // downloads now; neither valid stops; one valid arms a 2500 ms delay and returns true.
            // A second one-stack event while the timer runs cancels it and downloads at once.
            // Example: IPv4 up arms the timer; IPv6 up 1 s later cancels it and the download
            // starts.
            if (this.ipAddrModeProp.operateInDualIpMode() && (prop.getName().equals("device.settings.network.ipstacksstate"))) {
                if ( this.ipv4Valid && this.ipv6Valid  ) {
                    if ( theTimer.getIsRunning() ) {
                            notice("[tryConfigFileDownload] to cancel the scheduled download-delay-timer before CTL/ITL/Config-file download");
                            theTimer.cancel();
                    }
                } else if ( !this.ipv4Valid && !this.ipv6Valid ) {
                        notice("[tryConfigFileDownload] no need to download since there is no valid stack");
                        return false;
                } else if ( !theTimer.getIsRunning() ) {
                    // only one stack is valid: wait a little for the other one before downloading
                    notice("[tryConfigFileDownload] start the download-delay-timer (" + DUAL_STACK_CONFIG_DOWNLOAD_DELAY_TIMER + " ms)");
                    theTimer.setInterval(DUAL_STACK_CONFIG_DOWNLOAD_DELAY_TIMER, 1);
                    return true;
                } else {
                    theTimer.cancel();
                }
            }
            return downloadCtlFiles("tryConfigFileDownload");
        }
        return false;
    }

    /**
     * Timer callback; dispatches on timerName while holding this object's monitor.
     */
    @Override
    public  void timerFired(final Timer tmr) {
        synchronized (this) {
            // ************* CTL and Configuration file download timer***********
            if (tmr.timerName.equals(ConfigManager.CONFIG_MANAGER_TIMER)) {
                    notice("download config delay timer fired");
                    // The dual-stack delay elapsed without being cancelled, so the download starts
                    // with whichever stacks are valid.
                    provisionPending = true;
                    this.downloadCtlFiles("config-file-download download timer fired");
            // ************ To Test FipsStatus  ********************************
            } else if (tmr.timerName.equals(ConfigManager.FIPS_STATUS_TIMER)) {
                // Poll step: the timer is cancelled and re-armed for another 3000 ms only while
                // the file still reports in progress.
                fipsTimer.cancel();
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "secureapp timerFired, check if fipsMode!");
                    }
                final File fipsfile = new File(ConfigManager.FIPS_STATUS_FILE);
                if ( fipsfile.exists() && fipsfile.isFile() ) {
                    final String contents = FileUtil.getContents(ConfigManager.FIPS_STATUS_FILE, false);
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ConfigManager--> contents:" + contents);
                    }
                    if (contents.indexOf( ConfigManager.FIPS_TEST_FAILED ) > 0) {
                        fipsStatusProperty.setValue( FIPSStatusProperty.FAIL );
                    } else if (contents.indexOf( ConfigManager.FIPS_TEST_INPROGRESS ) > 0) {
                        fipsStatusProperty.setValue( FIPSStatusProperty.INPROGRESS );
                        fipsTimer.setInterval(ConfigManager.FIPS_INTERVIAL);
                    } else if (contents.indexOf( ConfigManager.FIPS_TEST_SUCCESS ) > 0) {
                        fipsStatusProperty.setValue( FIPSStatusProperty.SUCCESS );
                    }
                }
            } else if (tmr.timerName.equals(ConfigManager.DELAY_OFF_PREM_DETECT_TIMER)) {
                notice("DelayOffPremDetectTimer fired");
                // Only dual-stack off-prem-capable devices use this delay. Detection runs if still
                // pending and at least one stack is valid; when probeEdge returns false the
                // download is replayed with the property that caused the delay.
                if ( DeviceNetworkCapabilities.supportsEdgeHuron() && IPAddressingModeProperty.isDualStack() ) { //only for dual-stack

                    if ( !EdgeUtilities.offPremDetectionPerformed && ( EdgeUtilities.isIPv4Valid() || EdgeUtilities.isIPv6Valid() ) ) {
                        notice("[chance 3] start to perform off-prem detecting after timer (" + DELAY_OFF_PREM_DETECT_INTERVIAL + " ms) expired");
                        final boolean offPremNotProbed = EdgeUtilities.probeEdge();
                        EdgeUtilities.offPremDetectionPerformed = true;

                        if ( !offPremNotProbed ) {

                            if(ConfigManager.OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY.equals( "device.settings.network.ipstacksstate" )){
                                notice("off-prem-delay timer fired, try to download config file");
                                this.tryConfigFileDownload( (IpStacksStateProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate") );
                            } else if ( ConfigManager.OFF_PREM_DETECT_IS_DELAYED_BY_PROPERTY.equals("device.system.systemstate") )  {
                                notice("off-prem-delay timer fired, try to download config file");
                                this.tryConfigFileDownload( (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate") );
                            }
                        }
                    }
                }
            } else if ( tmr.timerName.equals(ConfigManager.PRT_TIMER_NAME) ) {
                if  ( DeviceNetworkCapabilities.supportPRT() ) {
                        PrtUtil.handlePRTTimer();
                }
            } else  if ( tmr.timerName.equals(ConfigManager.BYPASS_TFTP_TIMER_NAME) && DeviceNetworkCapabilities.supportsEdgeHuron() )  {
                EdgeUtilities.bypassTftpTimerFired();
            }
        }
    }

    @Override
    public void timerCanceled(final Timer tmr) {
    }

    /**
     * Used when the trust-list step failed with reason 1 or 2 and speeding up registration is
     * enabled: the config download is marked begun and ended at once, the TFTP timeout is applied,
     * reason 1 or 2 appends " : CTL" or " : ITL" to the status text, and the Config is told the
     * update failed with bypassTftp true.
     */
    private void bypassConfigFileDownalod(final int failReason){
        final boolean bypassTftp = true;

        notice("[bypassConfigFileDownalod] failReason:" + NativeSecurity.getUpdateCTLFailReason(failReason));
        SipConfig.beginConfigFileDownload();

        SipConfig.endConfigfileDownload();
        Config.setTftpTimeout();
        if( Property.propertyExists("device.settings.status.messages") ) {
            if(failReason==1) {
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(403)+" : CTL");
            }else if(failReason==2) {
                ((StatusProperty)Property.getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(403)+" : ITL");
            }
        }
        if (theConfig != null) {
            theConfig.onConfigUpdateFailed(bypassTftp);
        }
    }

    /**
     * Generic status prompt after a failed download attempt. Each stack is checked only if its
     * mode is on and the other stack is invalid: a released address sets the flag silently, and
     * states 116 or 124 for IPv6 and 15 for IPv4 show a notification. With nothing flagged and no
     * valid stack, a level 1, placement 5 notification is shown.
     */
    private void setPhoneStatusPrompt() {
        boolean ipv4FlagSet = false;
        boolean ipv6FlagSet = false;

        if (this.ipAddrModeProp.ipV6ModeValid() && !ipStacksStateProperty.isIPv4Valid() ) {
            if  (this.ipv6ReleasedProperty.getValue() ) {
                ipv6FlagSet = true;
            } else if (this.ipStacksStateProperty.getIPv6State() == 116 || this.ipStacksStateProperty.getIPv6State() == 124) {
                setNotification(PhraseTags.getPhraseText(1109), 0, 0, 0 );
                ipv6FlagSet = true;
            }
        }
        if (this.ipAddrModeProp.ipV4ModeValid() && !ipStacksStateProperty.isIPv6Valid()) {
            if  (this.ipv4ReleasedProperty.getValue() ) {
                ipv4FlagSet = true;
            } else if (this.ipStacksStateProperty.getIPv4State() == 15) {
                setNotification(PhraseTags.getPhraseText(456), 0, 0, 0 );
                ipv4FlagSet = true;
            }
        }

        // nothing specific to report and no stack is valid yet
        if (!ipv4FlagSet && !ipv6FlagSet && !ipStacksStateProperty.haveAValidIpStack()) {
            setNotification(PhraseTags.getPhraseText(442), 1, 5, 0 );
        }
    }

    private void setStatusMessage(final String msg) {
        final StatusProperty statusMsg = (StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
        statusMsg.persistValue(msg);
    }

    /**
     * Per-stack status for an invalid stack. event picks IPv4 or IPv6 texts and properties; any
     * other event leaves ipModeValid false, so nothing is shown. Checks run in priority order:
     * released, duplicate, DHCP timeout, then configuring only if the other stack is not active.
     * Wired is used while the port has link, WLAN when the port has none and WLAN is connected.
     */
    private void setPhoneStatusPrompt( final String event) {
        boolean ipModeValid = false;
        BooleanProperty ipAddrReleased = this.ipv4ReleasedProperty, wlanIpAddrReleased = this.wlanipv4ReleasedProperty;
        boolean otherStackActive = false;
        String statusMsg_IpReleased = "IP Address Released";
        String statusMsg_IpDuplicate = "Duplicate IP Address";
        String statusMsg_ConfiguringIp = "Configuring IP";
        PhraseTags.getPhraseText(442);
        String statusMsg_DhcpTimeout = "DHCP Timeout";
        int  ipStackState = 0;

        if (event.equals( ConfigManager.IPV4_VALID )) {
            ipModeValid = this.ipAddrModeProp.ipV4ModeValid();
            ipAddrReleased = this.ipv4ReleasedProperty;
            statusMsg_IpReleased = PhraseTags.getPhraseText(455);
            statusMsg_IpDuplicate = PhraseTags.getPhraseText(456);
            statusMsg_ConfiguringIp = PhraseTags.getPhraseText(442);
            wlanIpAddrReleased = this.wlanipv4ReleasedProperty;
            statusMsg_DhcpTimeout = PhraseTags.getPhraseText(402);
            ipStackState   = this.ipStacksStateProperty.getIPv4State();
            otherStackActive = ipStacksStateProperty.isIPv6Valid();
        } else if (event.equals( ConfigManager.IPV6_VALID )) {
            ipModeValid = this.ipAddrModeProp.ipV6ModeValid();
            ipAddrReleased = this.ipv6ReleasedProperty;
            statusMsg_IpReleased = PhraseTags.getPhraseText(980);
            statusMsg_IpDuplicate = PhraseTags.getPhraseText(1109);
            statusMsg_ConfiguringIp = PhraseTags.getPhraseText(4481);
            wlanIpAddrReleased = this.wlanipv6ReleasedProperty;
            statusMsg_DhcpTimeout = PhraseTags.getPhraseText(1112);
            ipStackState   = this.ipStacksStateProperty.getIPv6State();
            otherStackActive = ipStacksStateProperty.isIPv4Valid();
        }

        if ( ipModeValid ) {
            if ( !this.linkState.isNoLink() ) {
                if ( ipAddrReleased.getValue() ) {
                    setStatusMessage( statusMsg_IpReleased );
                    setNotification( statusMsg_IpReleased, 0, 0, 0 );
                } else if ( IpStacksStateProperty.isDuplicated(ipStackState) ) {
                    setStatusMessage( statusMsg_IpDuplicate );
                    // On wired link the duplicate toast appears once per address; handleIpChange
                    // re-enables it when the wired IPv4 address changes. The WLAN branch below
                    // shows its duplicate notification each time.
                    if (this.showIPDuplicateToast) {
                        setNotification( PhraseTags.getPhraseText(1536), 0, 0, 0 );
                        this.showIPDuplicateToast = false;
                    }
                } else if ( IpStacksStateProperty.isDHCPTimedOut(ipStackState) ) {
                    setStatusMessage( statusMsg_DhcpTimeout );
                    setNotification( statusMsg_DhcpTimeout, 0, 0, 0 );
                } else if ( !otherStackActive ) {
                    setStatusMessage( statusMsg_ConfiguringIp );
                    setNotification( statusMsg_ConfiguringIp, 1, 5, 0 );
                }
            } else if ( DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED ) {
                if ( wlanIpAddrReleased.getValue() ) {
                    setStatusMessage( statusMsg_IpReleased );
                    setNotification( statusMsg_IpReleased, 0, 0, 0 );
                } else if ( IpStacksStateProperty.isDuplicated(ipStackState) ) {
                    setStatusMessage( statusMsg_IpDuplicate );
                    setNotification( statusMsg_IpDuplicate, 0, 0, 0 );
                } else if ( IpStacksStateProperty.isDHCPTimedOut(ipStackState) ) {
                    setStatusMessage( statusMsg_DhcpTimeout );
                    setNotification( statusMsg_DhcpTimeout, 0, 0, 0 );
                } else if ( !otherStackActive ) {
                    setStatusMessage( statusMsg_ConfiguringIp );
                    setNotification( statusMsg_ConfiguringIp, 1, 5, 0 );
                }
            }
        }
    }

    /**
     * This module holds at most one notification: the previous one is cancelled first. time <= 0
     * starts it without a duration; a positive value is passed on as the duration, as with
     * MAX_CTL_WAIT. The notifier is fetched lazily if onLoad has not set it.
     */
    private void setNotification( final String text, final int level, final int placement, final int time ) {

        if( this.notifier == null ) { this.notifier = (INotifier)(SystemManager.getService(INotifier.class)).getInterface(INotifier.class); }

        cancelNotification();

        this.globalNotification = new Notification (text, level, placement);

        if( time <= 0 ) notifier.startNotification(this.globalNotification);
        else            notifier.startNotification(this.globalNotification, time);

    }

    /**
     * With no notification held this does nothing; otherwise it cancels it and clears the
     * reference.
     */
    private void cancelNotification () {
        if (globalNotification != null) {
            notifier.cancelNotification(globalNotification);
            globalNotification = null;
        }
    }

    /**
     * IP connectivity here means an enabled stack that is valid and has a valid address, as
     * decided by isIPStackAndAddressValid.
     */
    private boolean haveIPConnectivity() {
        return isIPStackAndAddressValid("haveIPConnectivity");
    }

    /**
     * Dumps the current network state to the log at NOTICE level only; any Throwable while
     * gathering values is printed and swallowed, so the caller continues.
     */
    private void displayAllConnectionProperties(final String event) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            try {
                ConfigManager.notice("[displayAllConnectionProperties] ConfigManager.. " + event + " changed. Current values:");
                ConfigManager.notice("[displayAllConnectionProperties] SYSTEM_STATE = " + systemState.getValue());
                ConfigManager.notice("[displayAllConnectionProperties] IP-Addressing-Mode = " + ipAddrModeProp.toString(false));
                ConfigManager.notice("[displayAllConnectionProperties] IP_VALID = " + ipStacksStateProperty.IPv4StatetoString()
                        + "(valid:" + ipStacksStateProperty.isIPv4Valid() + ")");
                ConfigManager.notice("[displayAllConnectionProperties] IPV6_IP_VALID = " + ipStacksStateProperty.IPv6StatetoString()
                        + "(valid:" + ipStacksStateProperty.isIPv6Valid() + ")");
                ConfigManager.notice("[displayAllConnectionProperties] preference-mode-for-signal = " + prefModeForSignalProp.toString(false));
                ConfigManager.notice("[displayAllConnectionProperties] preference-mode-for-media = " + prefModeForMediaProp.toString(false));
                ConfigManager.notice("[displayAllConnectionProperties] ip-auto-cfg = " + ipAutoCfgProp);
                ConfigManager.notice("[displayAllConnectionProperties] service mode:"
                        + DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false)
                        + ", service state:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));
                if (DeviceNetworkCapabilities.supportVpn()) {
                    ConfigManager.notice("[displayAllConnectionProperties] VPN_STATE  = " + vpnState.getStateStr());
                } else {
                    ConfigManager.notice("[displayAllConnectionProperties] VPN_STATE  = VPN is not supported");
                }
                ConfigManager.notice("[displayAllConnectionProperties] network-port status  = " + linkState.getValue() + " (isNoLink:"
                        + linkState.isNoLink() + ")");
                if (DeviceNetworkCapabilities.supportsWlan()) {
                    ConfigManager.notice("[displayAllConnectionProperties] WLAN-Status  = " + wlanState.getValue() + " (connected:"
                            + (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) + ")");
                }
                ConfigManager.notice("[displayAllConnectionProperties] My-IPv4-Address = " + SystemManager.getPropertyManager()
                        .getProperty("device.settings.network.activeipaddress").toString());
                ConfigManager.notice("[displayAllConnectionProperties] My-IPv6-Address = " + SystemManager.getPropertyManager()
                        .getProperty("device.settings.network.activeipv6address").toString());

                final boolean ipv4StackValid = ipStacksStateProperty.isIPv4Valid();
                final boolean ipv6StackValid = ipStacksStateProperty.isIPv6Valid();

                // Server lists come from the wired properties while the port has link, from WLAN
                // ones when WLAN is connected, and are skipped otherwise.
                if (ipAddrModeProp.ipV4ModeValid() && ipv4StackValid) {
                    if (!linkState.isNoLink()) {
                        final StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1");
                        final StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2");
                        final StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dnsserver1");
                        final StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.dnsserver2");
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-Tftpv4-1  = " + tftp1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-tftpv4-2  = " + tftp2.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-DNSv4-1  = " + dns1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-DNSv4-2  = " + dns2.getValue());
                    } else if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
                        final StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1");
                        final StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2");
                        final StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dnsserver1");
                        final StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dnsserver2");
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-tftpv4-1  = " + tftp1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-tftpv4-2  = " + tftp2.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-DNSv4-1  = " + dns1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-DNSv4-2  = " + dns2.getValue());
                    }
                }
                if (ipAddrModeProp.ipV6ModeValid() && ipv6StackValid) {
                    if (!linkState.isNoLink()) {
                        final StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress1");
                        final StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6tftpaddress2");
                        final StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dnsserver1");
                        final StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.ipv6dnsserver2");
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-Tftpv6-1  = " + tftp1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-tftpv6-2  = " + tftp2.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-DNSv6-1  = " + dns1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] Wired-DNSv6-2  = " + dns2.getValue());
                    } else if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
                        final StringProperty tftp1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress1");
                        final StringProperty tftp2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6tftpaddress2");
                        final StringProperty dns1 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dnsserver1");
                        final StringProperty dns2 = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dnsserver2");
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-tftpv6-1  = " + tftp1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-tftpv6-2  = " + tftp2.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-DNSv6-1  = " + dns1.getValue());
                        ConfigManager.notice("[displayAllConnectionProperties] WLAN-DNSv6-2  = " + dns2.getValue());
                    }
                }
                if (!linkState.isNoLink()) {
                    final StringProperty domainName = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.domainname");
                    ConfigManager.notice("[displayAllConnectionProperties] DOMAIN-Name  = " + domainName.getValue());
                } else if (DeviceNetworkCapabilities.supportsWlan() && wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
                    final StringProperty domainName = (StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.domainname");
                    ConfigManager.notice("[displayAllConnectionProperties] WLAN-DOMAIN-Name  = " + domainName.getValue());
                }
            } catch (final Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies a DHCP release/renew request from the reset service. New per-stack states are
     * computed; -99 means no decision, in which case the cached state is kept unless it is still
     * the -99 sentinel, when it is resynced from the property. The computed states, including -99,
     * go to ipStacksStateProperty.reDhcp, then noReset is sent to the reset service.
     */
    private void redhcp(final ResetService.ResetStatusData resetStatus) {
        final int ipv4NewState = caculateIPv4StackState(resetStatus);
        final int ipv6NewState = caculateIPv6StackState(resetStatus);

        notice("[redhcp] IPv4: " + IpStacksStateProperty.IPv4StatetoString(ipv4NewState)
								+ ", IPv6: " + IpStacksStateProperty.IPv6StatetoString(ipv6NewState));

        // the cached ipstack-state may be unset (-99); fall back to the current property value then
        if ( ipv4NewState != -99 ) {
            this.ipv4StackState = ipv4NewState;
            SipCcAdapter.ipv4StackState = ipv4NewState;
            this.ipv4Valid = IpStacksStateProperty.isIPStackValid(this.ipv4StackState);
        } else if ( this.ipv4StackState == -99 ){
            this.ipv4StackState = ipStacksStateProperty.getIPv4State();
            SipCcAdapter.ipv4StackState = ipStacksStateProperty.getIPv4State();
            this.ipv4Valid = IpStacksStateProperty.isIPStackValid(this.ipv4StackState);
        }

        if ( ipv6NewState != -99 ) {
            this.ipv6StackState = ipv6NewState;
            SipCcAdapter.ipv6StackState = ipv6NewState;
            this.ipv6Valid = IpStacksStateProperty.isIPStackValid(this.ipv6StackState);
        } else if ( this.ipv6StackState == -99 ){
            this.ipv6StackState = ipStacksStateProperty.getIPv6State();
            SipCcAdapter.ipv6StackState = ipStacksStateProperty.getIPv6State();
            this.ipv6Valid = IpStacksStateProperty.isIPStackValid(this.ipv6StackState);
        }

        ipStacksStateProperty.reDhcp(ipv4NewState, ipv6NewState);

        this.resetService.noReset();

   }

   /**
    * Decides the IPv4 stack state for a re-DHCP. Result -99 (no change) when IPv4 mode is off, the
    * address is released or the option does not match; -1 when DHCP is disabled on the active
    * interface; 14 for a cold boot; 0 for a fast DHCP or a matching DHCPv4-enabled option. WLAN
    * options apply when WLAN is connected, wired ones otherwise. Example: wired, DHCP on, not
    * released, DHCP_FAST gives 0.
    */
   private int caculateIPv4StackState(final ResetService.ResetStatusData resetStatus) {

       int ipv4NewState = -99;
       final BooleanProperty isWiredDhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
       BooleanProperty isWlanDhcpEnabled = null;
       if (DeviceNetworkCapabilities.supportsWlan()) {
    	   isWlanDhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.wlan.network.dhcpenabled");
       }

       String msg = "caculateIPv4StackState => Reset Type: " + resetStatus.dhcpOption + ", ipmode:" + this.ipAddrModeProp.getValue()
       					+ "(ipv4-mode-valid:" + this.ipAddrModeProp.ipV4ModeValid() + ")" + ", dhcpv4-state:" + this.ipStacksStateProperty.IPv4StatetoString();

       if (DeviceNetworkCapabilities.supportsWlan()) {
    	   msg += ",WLAN-state: " + wlanState.getValue() + "(Connected: " + (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) + ")"
    				+ ", WLAN-DHCP-enabled: " + isWlanDhcpEnabled.getValue()
    				+ ", WLAN-DHCP-Released: " + this.wlanipv4ReleasedProperty.getValue();
       }

       debug(msg + ", Wired-LAN-DHCP-enabled: " + isWiredDhcpEnabled.getValue()
    			+ ", Wired-LAN-DHCP-released: " + this.ipv4ReleasedProperty.getValue());
       if ( this.ipAddrModeProp.ipV4ModeValid() ) {
             if ( DeviceNetworkCapabilities.supportsWlan() && (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED)  ) {
                 if (isWlanDhcpEnabled.getValue() ) {
                		if ( this.wlanipv4ReleasedProperty.getValue() == false )  {
            				if ( resetStatus.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT ) {
                 				ipv4NewState =  14;
                 			} else if ( resetStatus.dhcpOption == ResetService.DhcpOptions.DHCP_FAST
            					|| (resetStatus.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_DISABLED ) ||
            					(resetStatus.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED) ){
            					ipv4NewState =  0 ;
            				}
                		}
                	} else {
                    	ipv4NewState = -1 ;
                	}
             }else {
                	if ( isWiredDhcpEnabled.getValue() ) {
                		if ( this.ipv4ReleasedProperty.getValue() == false )  {
            				if ( resetStatus.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT ) {
                 				ipv4NewState =  14;
                 			} else if (resetStatus.dhcpOption == ResetService.DhcpOptions.DHCP_FAST
            					|| (resetStatus.dhcpOption == ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_DISABLED ) ||
            					(resetStatus.dhcpOption == ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED ) ){
            					ipv4NewState =  0 ;
            				}
                		}
                	} else {
                    	ipv4NewState = -1 ;
                	}
             }
        }

		 debug("caculateIPv4StackState => new ipv4-stack-state: " + IpStacksStateProperty.IPv4StatetoString(ipv4NewState));
        return ipv4NewState;
   }

    /**
     * IPv6 counterpart with the same results (-99, -1, 14, 0), using the DHCPv6 enabled and
     * released flags and the options with DHCPv6 enabled. Example: WLAN connected, DHCPv6 on, not
     * released, WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED gives 0.
     */
    private int caculateIPv6StackState(final ResetService.ResetStatusData resetStatus) {
        int ipv6NewState = -99;
        final BooleanProperty isWiredDhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
        BooleanProperty isWlanDhcpEnabled = null;
        if (DeviceNetworkCapabilities.supportsWlan()) {
            isWlanDhcpEnabled = (BooleanProperty) Property.getProperty("device.settings.wlan.network.ipv6dhcpenabled");
        }

        String msg = "caculateIPv6StackState => Reset Type: " + resetStatus.dhcpOption + ", ipmode:" + this.ipAddrModeProp.getValue()
        					+ "(ipv6-mode-valid:" + this.ipAddrModeProp.ipV6ModeValid() + ")" + ", dhcpv6-state:" + this.ipStacksStateProperty.IPv6StatetoString() ;

        if (DeviceNetworkCapabilities.supportsWlan()) {
     	   msg += ",WLAN-state: " + wlanState.getValue() + "(Connected: " + (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) + ")"
     				+ ", WLAN-DHCP-enabled: " + isWlanDhcpEnabled.getValue()
     				+ ", WLAN-DHCP-Released: " + this.wlanipv6ReleasedProperty.getValue();
        }

        debug(msg + ", Wired-LAN-DHCP-enabled: " + isWiredDhcpEnabled.getValue()
     			+ ", Wired-LAN-DHCP-released: " + this.ipv6ReleasedProperty.getValue());
        if ( this.ipAddrModeProp.ipV6ModeValid() ) {
             if ( DeviceNetworkCapabilities.supportsWlan() && (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED)  ) {
                 if (isWlanDhcpEnabled.getValue() ) {
                		if ( this.wlanipv6ReleasedProperty.getValue() == false )  {
	                        if ( resetStatus.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT ) {
	                                ipv6NewState =  14;
	                        } else if ( resetStatus.dhcpOption  ==  ResetService.DhcpOptions.DHCP_FAST
            					|| (resetStatus.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_DISABLED_DHCPv6_ENABLED)  ||
            					(resetStatus.dhcpOption == ResetService.DhcpOptions.WLAN_DHCPv4_ENABLED_DHCPv6_ENABLED) ) {
                                    ipv6NewState =  0 ;
                            }
                		}
                	} else {
                    	ipv6NewState = -1 ;
                	}
             }else {//eth
                	if ( isWiredDhcpEnabled.getValue() ) {
                		if ( this.ipv6ReleasedProperty.getValue() == false )  {
	                        if ( resetStatus.dhcpOption == ResetService.DhcpOptions.DHCP_COLDBOOT ) {
	                                ipv6NewState =  14;
	                        } else if ( resetStatus.dhcpOption == ResetService.DhcpOptions.DHCP_FAST
                                   || (resetStatus.dhcpOption == ResetService.DhcpOptions.DHCPv4_DISABLED_DHCPv6_ENABLED) ||
                                   (resetStatus.dhcpOption == ResetService.DhcpOptions.DHCPv4_ENABLED_DHCPv6_ENABLED)) {
                                    ipv6NewState =  0 ;
                            }
                		}
                	} else {
                    	ipv6NewState = -1 ;
                	}

             }
        }
        debug("caculateIPv6StackState => new ipv6-stack-state:" + IpStacksStateProperty.IPv6StatetoString(ipv6NewState));
        return ipv6NewState ;
  }

    /**
     * Drops everything from the first '@' on: "host:514@extra" becomes "host:514"; a value without
     * '@' is returned unchanged, and an empty string stays empty.
     */
    private String getTruncLogServer( final String logServerUri ) {
        if ( logServerUri.indexOf("@") > -1 ) {
            return logServerUri.substring( 0,logServerUri.indexOf("@") );
        } else {
            return logServerUri;
        }
    }

    @Override
    public void applyConfig(
        final String wlan_profile_prefs,
        final String wlan_profile_prefs_scep,
        final String usrlocale,
        final String netlocale,
        final String user_firmware_public_key,
        final String device_security_all,
        final String device_settings_config_ipaddressingmode,
        final String device_settings_config_ippreferencemode,
        final String device_settings_config_autoipconfig,
        final String logServerUri,
        final boolean bEncrConfig
        ) {

        // Forwards the profile, locale, key, security and IP settings to ConditionalRestart with
        // the log server trimmed by getTruncLogServer and with this module's queue manager.
        ConditionalRestart.applyConfig(
            wlan_profile_prefs,
            wlan_profile_prefs_scep,
            usrlocale,
            netlocale,
            user_firmware_public_key,
            device_security_all,
            device_settings_config_ipaddressingmode,
            device_settings_config_ippreferencemode,
            device_settings_config_autoipconfig,
            getTruncLogServer(logServerUri),
            bEncrConfig,
            getQueueManager()
        );
     }

    /**
     * Acts only when the security service reports FIPS mode 1: reads the status file and sets
     * fipsStatusProperty to fail, in progress or success; in progress also creates the 3000 ms
     * poll timer the first time, after which timerFired keeps polling. A missing file changes
     * nothing.
     */
    private void checkFipsStatus(){

    if (this.security.getFipsMode() == 1 ) {
        final File fipsfile = new File(FIPS_STATUS_FILE);
        if ( fipsfile.exists() && fipsfile.isFile() ) {
            final String contents = FileUtil.getContents(FIPS_STATUS_FILE, false);
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?", "ConfigManager--> contents:" + contents);
            }
            if (contents.indexOf( FIPS_TEST_FAILED ) > 0) {
                    fipsStatusProperty.setValue( FIPSStatusProperty.FAIL );
            } else if (contents.indexOf( FIPS_TEST_INPROGRESS ) > 0) {
                    fipsStatusProperty.setValue( FIPSStatusProperty.INPROGRESS );
                    if(fipsTimer == null) fipsTimer = new Timer(timerProxy,ConfigManager.FIPS_INTERVIAL, 1, ConfigManager.FIPS_STATUS_TIMER);
            } else if (contents.indexOf( FIPS_TEST_SUCCESS ) > 0) {
                    fipsStatusProperty.setValue( FIPSStatusProperty.SUCCESS );
            }
        }

    }
    }


    /**
     * Decides whether a download can run. IPv4-only or IPv6-only mode needs that stack valid and
     * its address valid; dual mode needs at least one valid stack and at least one valid address.
     * Example: dual mode with a valid IPv4 address and an invalid IPv6 one gives true. Any
     * Throwable is printed and the result stays false.
     */
    public boolean isIPStackAndAddressValid(final String traceInfo) {
        boolean valid = false;

        ConfigManager.notice(""+traceInfo+" -> [isIPStackValid]");
        try {

            if ( this.ipAddrModeProp.onlyOperateIpV4Mode() && this.ipStacksStateProperty.isIPv4Valid() ) {

                if ( IpAddress.isIpv4AddressValid() ) {
                    ConfigManager.notice(""+traceInfo+" -> [isIPStackValid] V4-only stack is valid");
                    valid = true;
                }

            } else if ( this.ipAddrModeProp.onlyOperateIpV6Mode() && this.ipStacksStateProperty.isIPv6Valid() ) {

                if ( IpAddress.isIpv6AddressValid() ) {
                    ConfigManager.notice(""+traceInfo+" -> [isIPStackValid] V6-only stack is valid");
                    valid = true;
                }

            } else if ( this.ipAddrModeProp.operateInDualIpMode() && this.ipStacksStateProperty.haveAValidIpStack() ) {

                if ( IpAddress.isIpv4AddressValid() ) {
                    ConfigManager.notice(""+traceInfo+" -> [isIPStackValid] dual-stack phone has valid IPv4-Stack");
                    valid = true;
                }
                if ( IpAddress.isIpv6AddressValid() ) {
                    ConfigManager.notice(""+traceInfo+" -> [isIPStackValid] dual-stack phone has valid IPv6-Stack");
                    valid = true;
                }

            }

        } catch (final Throwable e) {
                e.printStackTrace();
        }

        ConfigManager.notice(""+traceInfo+" -> [isIPStackValid] valid:" + valid);
        return valid;
    }

    /**
     * True when every enabled stack has its address released; a disabled stack counts as released.
     * WLAN flags are used only when the wired port has no link and WLAN is connected. Example:
     * IPv4-only with wired IPv4 not released gives false even though v6Released stays true.
     */
    private boolean ipAddrAreDhcpReleased() {
        boolean v4Released = true, v6Released = true;
        String text = "[ipAddrAreDhcpReleased] ipmode: " + ipAddrModeProp.toString(false) + ", linkState.isNoLink:" + linkState.isNoLink();

        if (DeviceNetworkCapabilities.supportsWlan()) {
            text += ", WIFI-Connected: " + (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) + ", wired-IPv4-released: " + this.ipv4ReleasedProperty.getValue()
            						+ ", wifi-IPv4-released: " + this.wlanipv4ReleasedProperty.getValue() + ", wired-IPv6-released: "
            						+ this.ipv6ReleasedProperty.getValue() + ", wifi-IPv6-released: " + this.wlanipv6ReleasedProperty.getValue();
        }

        notice(text);

        if ( this.ipAddrModeProp.ipV4ModeValid() ){

            if (DeviceNetworkCapabilities.supportsWlan() && linkState.isNoLink() && (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED)) {
                v4Released = this.wlanipv4ReleasedProperty.getValue();
            } else {
                v4Released = this.ipv4ReleasedProperty.getValue();
            }

        }
        if ( this.ipAddrModeProp.ipV6ModeValid() ) {

            if (DeviceNetworkCapabilities.supportsWlan() && linkState.isNoLink() && (wlanState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED)) {
                v6Released = this.wlanipv6ReleasedProperty.getValue();
            } else {
                v6Released = this.ipv6ReleasedProperty.getValue();
            }

        }

        return (v4Released && v6Released);
    }

    /**
     *
     * @param edgeAction the string value contains the action that user want Phone to do
     */
    private void handleEdgeAction(String edgeAction) {
        // Parses an edge action of the form prefix plus milliseconds and starts or restarts the
        // matching timer. Example: "PRT_TIMER:START: 1500 " trims to "1500" and arms the PRT timer
        // for 1500 ms. Zero, negative, non-numeric or empty values only log a warning, as does an
        // unknown prefix.
        notice("[handleEdgeAction] edgeAction:" + edgeAction);
        if ( edgeAction.startsWith(EDGE_ACTION_START_PRT_TIMER) ) {
            String prtTimerValueStr = edgeAction.substring( EDGE_ACTION_START_PRT_TIMER.length() );
            if(prtTimerValueStr.length()>0) prtTimerValueStr = prtTimerValueStr.trim();
            if(prtTimerValueStr.length() > 0) {
                try {
                    long prtTimerValue = Long.valueOf(prtTimerValueStr).longValue();
                    if (prtTimerValue > 0 ) {
                        // Created once, then reused: a running timer is cancelled and re-armed
                        // with the new interval, so the latest action wins.
                        if (this.prtTimer == null) {
                            notice("[handleEdgeAction] create/start PRT timer (" + prtTimerValue + " ms)");
                            this.prtTimer =  new Timer(this.timerProxy, prtTimerValue, 1,  ConfigManager.PRT_TIMER_NAME);
                        } else {
                            if (this.prtTimer.getIsRunning()) {
                                this.prtTimer.cancel();
                                notice("[handleEdgeAction] cancel pending PRT timer");
                            }
                            notice("[handleEdgeAction] restart PRT timer (" + prtTimerValue + " ms)");
                            this.prtTimer.setInterval(prtTimerValue, 1);
                        }
                    } else {
                        warn("[handleEdgeAction] invalid PRT timer interval " + prtTimerValue);
                    }
                } catch ( NumberFormatException ex) {
                    warn("[handleEdgeAction] NumberFormatException, invalid PRT timer " + prtTimerValueStr);
                }
            } else {
                warn("[handleEdgeAction] invalid PRT timer string " + prtTimerValueStr);
            }
        } else if ( edgeAction.startsWith(EDGE_ACTION_START_BYPASS_TFTP_TIMER) ){
            String bypassTftpTimerValue = edgeAction.substring(EDGE_ACTION_START_BYPASS_TFTP_TIMER.length());
            if(bypassTftpTimerValue.length()>0) bypassTftpTimerValue = bypassTftpTimerValue.trim();
            if(bypassTftpTimerValue.length() > 0) {
                try {
                    long bypassTimerVal = Long.valueOf(bypassTftpTimerValue).longValue();
                    if (bypassTimerVal > 0) {
                        if (this.bypassTftpTimer == null) {
                            notice("[handleEdgeAction] create/start bypass tftp timer (" + bypassTimerVal + " ms)");
                            this.bypassTftpTimer =  new Timer(this.timerProxy, bypassTimerVal, 1,  ConfigManager.BYPASS_TFTP_TIMER_NAME);
                        } else {
                            if (this.bypassTftpTimer.getIsRunning()) {
                                this.bypassTftpTimer.cancel();
                                notice("[handleEdgeAction] cancel pending bypass tftp timer");
                            }
                            notice("[handleEdgeAction] restart bypass tftp timer (" + bypassTimerVal + " ms)");
                            this.bypassTftpTimer.setInterval(bypassTimerVal, 1);
                        }
                    } else {
                        warn("[handleEdgeAction] invalid bypass tftp timer interval " + bypassTimerVal);
                    }
                } catch ( NumberFormatException ex) {
                    warn("[handleEdgeAction] NumberFormatException, invalid bypass tftp timer " + bypassTftpTimerValue);
                }
            } else {
                warn("[handleEdgeAction] invalid bypass tftp timer string " + bypassTftpTimerValue);
            }
        } else {
            warn("[handleEdgeAction] unrecognized action \"" + edgeAction + "\"");
        }

        // Issued after every action, recognised or not, with an empty value.
        PropertyHelper.createStringProperty("device.settings.config.edge.action", "", true, false);

    }

    /**
     * Receives trust-list update results from the security service and decides the next step:
     * finish and start the config download, retry the update, log out of EMCC after an ITL
     * failure, or bypass the config download.
     */
    private class MySecurityListener implements ISecurityListener {

        /**
         * DONE and CONTINUE are the two next actions; only result code 5 asks for CONTINUE.
         */
        private static final int DONE = 1, CONTINUE = 2, EXPECTED_LSC_KEY_SIZE=2048;//2k keysize

        @Override
        public void updateCtl (final int status)
        {
            // status packs two fields: the low byte is the result code and the next byte the fail
            // reason. Example: 0x0105 gives result 5 and fail reason 1.
            int ret = (status & 0xff);
            final int failReason = ((status & 0xff00) >> 8);
            int nextAction = DONE;
            boolean itlUpdateFailed = false;

            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), "?", "ConfigManager updateCTL() rc=" + ret + " retryCount=" + retryCount + ", failReason:" + NativeSecurity.getUpdateCTLFailReason(failReason));
            }

            // Counted on every callback, including those produced by the retries below.
            retryCount++;

            final CtlInfoProperty ctlInfo = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");

            // Result codes map to a status phrase and a TL_* alarm code: 0 TL_SUCCESS, 9
            // TL_INITIAL_SUCCESS, 7 CTL_INITIAL_SUCCESS, 8 ITL_INITIAL_SUCCESS, 2 TL_FAILED_NO_TL,
            // 10 TL_FAILED_OLD_TL, 1 TL_FAILED_OLD_CTL, 6 TL_FAILED_OLD_ITL, 5 TL_FAILED with a
            // retry. Any other code records nothing and ends as DONE.
            if (ret == 0)
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1170));
                final SecurityModeProperty securityModeProp = (SecurityModeProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.securityMode2");
                final BooleanProperty fipsModeProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.fipsmode");
                // Extra status phrase when security mode is 2 or 3, FIPS mode is on and the LSC
                // key size is between 1 and 2047 bits, below the expected 2048; a size of 0 does
                // not trigger it.
                if( ((securityModeProp.getValue() == 3)||(securityModeProp.getValue() == 2)) && ((ConfigManager.this.security.getLscKeySize() > 0) && (ConfigManager.this.security.getLscKeySize() < EXPECTED_LSC_KEY_SIZE)) && fipsModeProp.getValue() )
                {
                    ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(5230));
                }
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL and/or ITL updated");
                }
                CtlInfoProperty.setTLAlarmInfo(true,TL_SUCCESS);

            }
            else if (ret == 9)
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1157));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL and ITL installed");
                }
                CtlInfoProperty.setTLAlarmInfo(true,TL_INITIAL_SUCCESS);
            }
            else if (ret == 7)
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(739));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL installed");
                }
                CtlInfoProperty.setTLAlarmInfo(true,CTL_INITIAL_SUCCESS);
            }
            else if (ret == 8)
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1158));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "ITL installed");
                }
                CtlInfoProperty.setTLAlarmInfo(true,ITL_INITIAL_SUCCESS);
            }
            else if (ret == 2)
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1159));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "No TL installed");
                }
                CtlInfoProperty.setTLAlarmInfo(true,TL_FAILED_NO_TL);
            }
            else if (ret == 10)
            {
                // Codes 10 and 6 mark an ITL failure, which the DONE path uses to decide on an
                // EMCC logout.
                itlUpdateFailed = true;
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1161));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "TL update failed");
                }
                CtlInfoProperty.setTLAlarmInfo(true,TL_FAILED_OLD_TL);
            }
            else if (ret == 1)
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(737));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "CTL update failed");
                }
                CtlInfoProperty.setTLAlarmInfo(true, TL_FAILED_OLD_CTL);
            }
            else if (ret == 6)
            {
                itlUpdateFailed = true;
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1160));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "ITL update failed");
                }
                CtlInfoProperty.setTLAlarmInfo(true,TL_FAILED_OLD_ITL);
            }
            else if (ret == 5)
            {
                ((StatusProperty)SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(PhraseTags.getPhraseText(1161));
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "TL update failed");
                }
                CtlInfoProperty.setTLAlarmInfo(true,TL_FAILED);
                // The notification lasts MAX_CTL_WAIT, and this thread sleeps the same 4000 ms
                // before asking for another update; an interrupted sleep is only logged.
                ConfigManager.this.setNotification (PhraseTags.getPhraseText(1161), 0, -1, ConfigManager.MAX_CTL_WAIT );

                try {
                    Thread.sleep(ConfigManager.MAX_CTL_WAIT);
                } catch (final Exception e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString() );
                    }
                }
                nextAction = CONTINUE;
            }

            // Retry cap: the fourth callback in a round turns CONTINUE into DONE. Example: four
            // results of 5 in a row give three retries, then the config download proceeds.
            if(retryCount >= MAX_CTL_ATTEMPTS)
            {
                if(CONTINUE == nextAction)
                {
                    nextAction = DONE;    /*no way to wait ctl file any more*/
                }
            }

            // Operator precedence makes this (failReason not 1 and not 2) or speed-up disabled, so
            // only a fail reason of 1 or 2 with speed-up enabled reaches the bypass branch.
            // Example: reason 1 with speed-up on bypasses; reason 1 with it off still goes through
            // DONE or CONTINUE.
            if( ( failReason != 1 ) && ( failReason != 2 )
                ||
                !Config.isSpeedUpRegisterWhenTftpTimeout() )
            {
                switch (nextAction)
                {
                    case DONE:
                    {
                        // Ends the CTL phase and resets retryCount, so the next round starts from
                        // 0.
                        SipConfig.endCTLDownload();

                        ConfigManager.this.retryCount = 0;

                        final BooleanProperty emccModeProp =  (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccmode");
                        final BooleanProperty emccUpdateCfgProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.emccupdatecfg");
                        debug("[updateCTL] emcc-string:" + Config.getEMCCString());

                        // An ITL failure during an active EMCC session with config updates enabled
                        // logs the user out instead of downloading.
                        if ( itlUpdateFailed && emccModeProp.getValue() && emccUpdateCfgProp.getValue() && Config.getEMCCState() )
                        {
                            ret = 0;
                            TraceDefaults.traceInterface.error(getClass().getName(), "?", "ITL file update failed in emcc mode, phone will auto logout!");
                            ConfigManager.this.emccLogoutAndReset();
                            ConfigManager.provisionPending = false;
                            CtlInfoProperty.setTLAlarmInfo(true,TL_FAILED);
                        }
                        else {
                            // Otherwise security is published as valid, and only then does the
                            // config download start.
                            ConfigManager.this.securityValid.setValue(true);
                            ConfigManager.this.securityValid.setPropertyChanged();

                            SipConfig.beginConfigFileDownload();

                            ConfigManager.theConfig.updateConfig();
                        }

                        break;
                    }
                    case CONTINUE:
                    {
                        // Retry: the new result comes back to this method, where retryCount keeps
                        // counting toward MAX_CTL_ATTEMPTS.
                        ConfigManager.this.security.updateCTL();
                        break;
                    }
                    default:
                        break;
                }
            }
            else
            {
                // Bypass path: the CTL phase ends without further retries and
                // bypassConfigFileDownalod reports the failure reason.
                SipConfig.endCTLDownload();
                ConfigManager.this.bypassConfigFileDownalod(failReason);
            }
        }
    }
}
