/*
 * Runs the device's configuration cycle. It requests the device config file, the default config,
 * the headset config or the time zone updater through the TFTP service, takes the asynchronous
 * completion in tftpRequest, parses the file into an XmlDocument and commits its contents as
 * properties in the shared property manager. processConfigNoError returns one of the CONFIG_*
 * codes; handleTftpResponse and processConfigObject then register, request the file again, start
 * retry timers or defer to ConditionalRestart. Subclasses supply the protocol steps through the
 * abstract methods. preload must run before load, and shutdown releases what load registered. The
 * nested MultiLevelConfig merges vendor settings from three XML levels that DoVendorConfig stores
 * in static fields.
 */
package cip.cfg;
import cip.app.INotifier;
import cip.callagent.HoldReversionPriorityProperty;
import cip.callagent.SingleButtonBargeProperty;
import cip.edge.HEdgeProvider;
import cip.emergencybutton.EmergencyButton;
import cip.emergencyservice.EmergencyService;
import cip.io.FileSystem;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SecurityModeProperty;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.WlanConnectState;
import cip.srvc.Url;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import java.util.Random;
import java.util.HashSet;
import java.util.Iterator;
import cip.edge.EdgeUtilities;
import cip.io.DscpProperty;
import cip.io.FileUtil;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.NotSupportAlarm;
import cip.props.IntegerProperty;
import cip.props.XmlProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.PersonalizationProperty;
import cip.setg.StatusProperty;
import cip.vpn.Vpn;
import cip.xml.XmlDocument;
import cip.xml.XmlNonXsiConstants;
import cip.xml.XmlParser;
import cip.xml.XmlParserException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import cip.app.Notification;
import cip.io.NetUtil;
import cip.metrics.NativeMetrics;
import cip.push.UriRegistry;
import cip.sys.IReset;
import cip.sys.UpgradeService;
import cip.base.HeadsetHelper;
import cip.edge.EdgeStateProperty;
import cip.headsetmgr.NativeHeadSetManager;
import cip.props.EnhancedAlarmInfo;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.SipCcAdapter;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import cip.l10n.LocaleProperty;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.sys.ResetService;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import cip.accessibility.VF_Service;
import cip.props.InvalidPropertyNameException;
import cip.props.NativePropertyManager;
import cip.props.NoSuchPropertyException;
import java.io.UnsupportedEncodingException;
import cip.io.IpAddress;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlTvsInfoObject;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.jar.JarFile;
import cip.logger.DownloadFailAlarm;
import cip.logger.DownloadStartAlarm;
import cip.logger.DownloadSuccessAlarm;
import cip.sys.UpgradeStatusIF;
import cip.util.StringUtil;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import cip.tftp.TftpService;
import java.util.ArrayList;

/**
 * Property changes, TFTP completions and timer firings reach this object through message-queue
 * proxies created in load. Upgrade status reaches it because load subscribes this object directly
 * to the upgrade service. The two IPropertyListener methods shown here do nothing.
 */
public abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
    /**
     * Name of the fallback config file. isDefaultConfig tests whether a name contains this text,
     * so the signed name with a .sgn suffix also counts as the default config.
     */
    private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";
    private static final String DEFAULT_HEADSET_CFG_FILE = "defaultheadsetconfig.json";
    private static final String DEFAULT_FILE_SGN = "XMLDefault.cnf.xml.sgn";
    private static final String SRST_DISABLE_NAME = "Disable";
    private static final String SRST_LEGACY_NAME = "Legacy Configuration";
    private static final String SRST_GATEWAY_NAME = "Use Default Gateway";
    private static final String SRST_USER_SPRECIFIC_NAME = "User Specific";
    /**
     * SRST option codes written to the srstoption byte property. setConfigSrstProperties maps the
     * option strings above to 0 to 3 and uses -1 for any string it does not recognize.
     */
    private static final byte SRST_UNAVAIL = -1;
    private static final byte SRST_DISABLE = 0;
    private static final byte SRST_DEFAULT_GATEWAY = 1;
    private static final byte SRST_LEGACY = 2;
    private static final byte SRST_USER_SPECIFIC = 3;
    /**
     * Result codes that processConfigNoError returns and that handleTftpResponse and
     * processConfigObject act on. processConfigResultCodeToString names them for logging; any code
     * without a case there, including 6, is printed as its number.
     */
    public static final int CONFIG_NEED_LOAD_UPDATE = -1;
    public static final int CONFIG_FILE_NO_CHANGE = 0;
    public static final int CONFIG_FILE_CHANGED = 1;
    public static final int CONFIG_FILE_RETFTP = 2;
    public static final int CONFIG_FILE_CERT_MISMATCH = 3;
    public static final int CONFIG_FILE_RETFTP_LATER = 4;
    public static final int CONFIG_FILE_BAD_FORMAT = 5;
    public static final int CONFIG_FILE_DELAY_APPLYING_CHANGES = 6;
    public static final int CONFIG_FILE_MAR_SERVICE_DOMAIN_CHANGES = 7;
    /**
     * Matches the five callmanager property sets (callmanager1 to callmanager5) that
     * createConfigCallAgentProperties creates.
     */
    public static final int MAX_CM_SERVERS = 5;
    public static final int MAX_TVS_SERVERS = 3;
    /**
     * Bounds of the random auto-registration retry delay. startAutoregCfgRetryTimer draws from 0
     * up to, but not including, 300000 ms, so the delay is anywhere from zero to just under five
     * minutes.
     */
    private static final int RETFTP_LATER_MIN = 0;
    private static final int RETFTP_LATER_RANGE = 300000;
    /**
     * Bounds of the token added to requested config file names. 10000 plus a draw below 90000
     * gives a five-digit token from 10000 to 99999; for example, a draw of 38213 gives 48213.
     */
    private static final int CONFIG_TOKEN_MIN = 10000;
    private static final int CONFIG_TOKEN_RANGE = 90000;
	// token expected at the end of the downloaded config file name
	private int currToken;
    /**
     * Upgrade service taken in load. processLoadId sends firmware requests to it, and it reports
     * progress back through statusChanged.
     */
    private IUpgradeService upgrade;
	// instance data

	private ITftp tftpInterface;
    /**
     * Looked up in load. requestConfigFileFromTFTP looks it up again when the TFTP interface is
     * missing at request time.
     */
    private Service tftpService;

	/**
	 * Headset config file name.
	 */
	private static String headsetConfigFileName = "defaultheadsetconfig.json";

    /**
     * The property manager of this device
     */
    protected PropertyManagerServices thePropertyManager;

	/**
	 * Device config file name: the hostname plus .cnf.xml, set in load. For a hostname abc this is
	 * abc.cnf.xml; if the hostname property cannot be read, the default file name is used instead.
	 */
	protected static String configFilename = ""; // config file name
    public static final String SYSTEM_PERSITENT_TIME_FILE_NAME = "last.date";
    public static final String ADDL_MIGRATION_URL = "&newdevice=#DEVICENAME#&model=#MODEL#&protocol=#PROTOCOL#";
    /**
     * File whose trimmed contents processOnboardMethod puts in place of the {tftp} placeholder in
     * the migration service URL.
     */
    public static final String ACTUAL_SERVER_PATH = "/tmp/actual_server";
    /**
     * Proxy registered in load for the network and call agent properties, so that their change
     * notices come in through the message queue. shutdown removes it from the queue.
     */
    protected InterfaceProxy propertyListener;
    /**
     * Edge provider taken in preload. hedge_update_ts checks it for null; the OAuth paths call it
     * directly.
     */
    private HEdgeProvider hedgePro = null;
    protected INotifier notifier = null;

    /**
     * Security service, used for ssh info and secure file operations
     */
    private ISecurity security;
    /**
     * Handed to every TFTP request as the listener, so each completion returns through the message
     * queue into tftpRequest.
     */
    private ITftpListener.Proxy configInterface;
    /**
     * The queue that owns every proxy this class creates. The constructor stores it, and shutdown
     * removes the proxies from it.
     */
    private MessageQueueManager theMessageQueue;

	/**
	 * CAPF property kept in a field because many result paths call processCapf on it.
	 * createConfigCapfProperties sets it, so preload must run before any TFTP response is handled.
	 */
	protected CapfProperty capfProp;  // the CAPF settings
	protected TvsProperty tvsProp;	// the TVS properties section
    /**
     * Looked up in load. handleTftpResponse may set it to value 1 before it falls back to the
     * default config, and setConfigProperties overwrites it from every full config.
     */
    protected SecurityModeProperty securityMode;

    /**
     * State of the IP stacks
     */
    protected IpStacksStateProperty ipStacksStateProperty;

    /**
     * The vendor-specific parts of config
     */
    protected VendorConfigIF vendorConfig;
    
    /**
     * VPN specific part of config
     */
    protected VpnConfig vpnConfig;
    /**
     * Value stored in the onboarding properties when the default config gives no value for them.
     */
    final String EMPTY_STRING_VALUE = "";
    final String DEFAULT_TRUST_HASH_VALUE = "AFAFAFAF";
    /**
     * Set in createConfigSrstProperties, which runs during preload through
     * createDefaultProperties. setConfigSrstProperties writes the chosen address and certificate
     * into it and commits it.
     */
    private SrstCertificateProperty srstCertProp;
    protected HoldReversionPriorityProperty holdRevrPrioProp;
    protected SingleButtonBargeProperty singleButtonBargeProp;
    /**
     * Load and log server properties. createAllProperties creates them or clears them to empty at
     * each start. handleUpdateReturn logs the two load server values when it receives upgrade
     * result 100.
     */
    private StringProperty ipv4LoadServerProperty;
    private StringProperty ipv6LoadServerProperty;
    private StringProperty ipv4LogServerProperty;
    private StringProperty ipv6LogServerProperty;
    private static final String ZIP_SUFFIX = ".zip";
    private static final int MAX_TZ_TFTPS = 2;
    /**
     * Time zone data directory, built in load. Example: on a device that uses defaultHomeDir and
     * the "/" separator, it is /usr/local/lib/zi.
     */
    private String ziDirPath = null;
    /**
     * Values taken from the last config processed by processTimeZone. tzUpdater also names the
     * file that tftpRequest treats as a time zone response rather than a config response.
     */
    private String tzOlsonVersion = null;
    private String tzUpdater = null;
    // zoneinfo db file to use, chosen by JVM
    public static String J9TimeZoneFile = "j9-tzdata.jar";
    /**
     * processTimeZone puts one of these two names in place of the configured updater, depending on
     * the java.vm.name system property. updateTzUpdateFile sends a local file whose name ends in
     * tzdb.dat to the direct-copy path and any other file to jar extraction.
     */
    public static String OpenJDKTimeZoneFile = "tzdb.dat";
    private static final String HURON_TZ_UPDATER_FILE = "tzupdater.jar";
    /**
     * Home directory used instead of java.home on every device type other than the one load tests
     * for.
     */
    public static String defaultHomeDir = "/usr/local";
    /**
     * The tz.version file inside ziDirPath. loadTzInfo reads its first line, and storeTzInfo
     * overwrites it after a successful update.
     */
    private String tzVersionPath = null;
    /**
     * Count of time zone updater responses since processTimeZone last reset it to 0.
     * reTftpTzUpdater requests the file again only while the count is below 2.
     */
    private int tzTftps = 0;
    /**
     * Zone name chosen by processTimeZone. setConfigProperties and setTimeZone apply it, so
     * processTimeZone must run before them for each config.
     */
    private String timeZone = null;

    /**
     * Signifies that the current version of the config
     * file requires that the phone register before it resets.
     */
    protected boolean registrationNeeded = true;
    /**
     * Name of the secure file that holds the ssh user id and password. It is written, or deleted,
     * through the security service.
     */
    static final String sshFileName = "sshUserInfo.txt";
    /**
     * Created in load. Every timer of this class delivers timerFired through it, including the two
     * timers that are created on first use, so load must run before any timer is started.
     */
    protected ITimerListener.Proxy timerProxy;
    
    /**
     * Timer to use when it is assumed the config file has failed to download and another
     * attempt needs to be made.
     */
    private Timer confRetryTimer; 
    
    /**
     * A timer to use when updating the config is delayed
     */
    private Timer updateConfigTimer = null;

    /**
     * A timer to use when update login window is delayed
     */
    private Timer showLoginWindowTimer = null;
    /**
     * Declared but never assigned in this class; timerFired does not test it.
     */
    private Timer headsetConfigTimer = null;
    /**
     * Delay in ms for the sign-in config retry. It is static and not final because
     * updateConfig(int, int) replaces it with the caller's retry timeout, and later RETFTP_LATER
     * handling in handleTftpResponse reuses that value.
     */
    private static int SIGNIN_CFG_DOWNLOAD_TIMER = 10000;

    /**
     * Needed for processing logout notification
     */
    private Timer logoutTimer;
    /**
     * Set the first time onConfigUpdateFailed switches a failed vcluster download back to the
     * hcluster. Nothing in this class clears it, so that switch happens at most once for this
     * object.
     */
    private boolean localSetEMCCMode = false;

	// True if the secure mode changed
	private boolean SecureModeChanged = false;

    /**
     * Set when the migration URL still has to be sent to the edge.
     */
    private boolean needSendMigrationUrl = false;
	/**
	 * Also read by traceDnsv4Error and traceDnsv6Error, which report DNS errors only while
	 * registration is not delayed.
	 */
	protected boolean delayRegister = false;  // true if registration should be delayed after an IP addressing mode change
    /**
     * Set by updateConfig just before its request. It is cleared when a non-time-zone TFTP
     * response arrives in tftpRequest, or when a request is dropped for lack of a TFTP interface.
     * updateConfig ignores calls while it is set.
     */
    protected boolean updatingConfigFile = false;
   
    /**
     * OAuth mode value refer to config xml.
     */
    private int OAUTH_MODE_ENABLED = 1; 
    private int OAUTH_MODE_DISABLED = 0;
    private int OAUTH_MODE_UNAVAILABLE = -1;
    /**
     * The three vendor config levels that DoVendorConfig stores before it reads them through
     * MultiLevelConfig. They are static so the nested static helpers can reach them, which means
     * they keep the levels of the most recent DoVendorConfig call until the next one.
     */
    private static XmlVendorConfigObject vendorXmlConfig = null;
    private static XmlVendorConfigObject commonXmlConfig = null;
    private static XmlVendorConfigObject enterpriseXmlConfig = null;
    /**
     * Name of the file that handleCaconfigHash downloads, both remotely and in the RAM file
     * system.
     */
    private final String CACONFIG = "caconfig.json";
    private final char DELIMITER_SEMICOLON = ';';
    /**
     * Emergency objects taken in load. The button exists only on devices that support it, which is
     * why shutdown checks it for null.
     */
    private EmergencyService emergencyService = null;
    private EmergencyButton emergencyButton = null;
    /**
     * Public static flag that every requestConfigFileFromTFTP call clears; in this class it is
     * only logged.
     */
    public static boolean isApplyingConfigFromFlash = false;
    private static final boolean FORCE_DEBUG = false;
    /**
     * Read in processConfigObject, where a true value leads to a load-update reset request. This
     * class never sets it.
     */
    private boolean isDfBitChangedFromRestart = false;

    /**
     * Lets other components see whether a config download started by updateConfig is still waiting
     * for its response.
     */
    public boolean isUpdatingConfigFile() {
        return this.updatingConfigFile;
    }

    /**
     * Stores only the message queue. Services, proxies, timers and properties are set up later by
     * preload and load, so the object cannot handle callbacks until both have run.
     */
    protected Config(MessageQueueManager theMessageQueue) {
        this.theMessageQueue = theMessageQueue;
    }

    /**
     * Port committed for all three SRST entries whenever the config file does not supply specific
     * ports.
     */
    abstract int getDefaultSrstPort();

    /**
     * Each logging helper tests the level before passing the message on. The message string is
     * still built by the caller, even when the level is disabled.
     */
    protected static void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(Config.class.getName(), " ", message);
        }
    }

    protected static void info(String message) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(Config.class.getName(), " ", message);
        }
    }

    protected static void notice(String message) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(Config.class.getName(), " ", message);
        }
    }

    protected static void warn(String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(Config.class.getName(), " ", message);
        }
    }

    protected static void error(String message) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(Config.class.getName(), " ", message);
        }
    }

    /**
     * Builds what load and later handling need: the property manager, a vendor config linked back
     * to this object, the edge provider, the VPN part where supported, and the initial properties.
     * vendorConfig and vpnConfig are assigned before createAllProperties because
     * createDefaultProperties calls into both.
     */
    void preload() {
        this.thePropertyManager = SystemManager.getPropertyManager();
        this.vendorConfig = ConfigFactory.createVendorConfig();
        this.vendorConfig.setParent(this);
        this.hedgePro = HEdgeProvider.getInstance();
        if (DeviceNetworkCapabilities.supportVpn()) {
            this.vpnConfig = new VpnConfig();
        }
        // security is only set later, in load. createDefaultProperties uses it only when its
        // argument is true, and createAllProperties passes false.
        createAllProperties();
        // Creates the toggle with value true only when it does not exist yet; a stored value from
        // an earlier run is kept as it is.
        createMraOnboardingFeatureToggle(true);
    }

    /**
     * Gets the upgrade, TFTP, notifier and security services, creates the proxies, derives the
     * config file name and registers for property changes. It uses thePropertyManager, which
     * preload sets, so preload must run first.
     */
    void load() {
        Service upgradeService = SystemManager.getService(IUpgradeService.class);
        this.upgrade = (IUpgradeService) upgradeService.getInterface(IUpgradeService.class);
        this.upgrade.subscribe(this);
        this.tftpService = SystemManager.getService(ITftp.class);
        this.tftpInterface = (ITftp) this.tftpService.getInterface(ITftp.class);
        this.notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        // The TFTP and property proxies are created before any request is sent or any listener is
        // added, so no completion or change notice arrives before its proxy exists.
        this.configInterface = (ITftpListener.Proxy) this.theMessageQueue.createProxy(new ITftpListener.Dispatcher(this), ITftpListener.FAMILY);
        this.propertyListener = this.theMessageQueue.createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        try {
            String hostname = ((StringProperty) this.thePropertyManager.getProperty("device.settings.network.hostname")).getValue();
            notice("load() => hostname:" + hostname);
            // Example: a hostname of abc gives abc.cnf.xml, and updateConfig requests this name
            // until the hostname changes.
            configFilename = hostname + ".cnf.xml";
        } catch (PropertyException e) {
            notice("Get hostname failed: " + e.toString());
            configFilename = "XMLDefault.cnf.xml";
        }
        // These registrations make changes to the TFTP addresses, the hostname, the time shift and
        // the call agent state arrive through the proxy.
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.network.tftpaddress1");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.network.tftpaddress2");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.network.hostname");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.config.timeshift");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.callagent.callpreservationisactive");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.callagent.callcount");
        this.securityMode = (SecurityModeProperty) this.thePropertyManager.getProperty("device.settings.security.securityMode2");
        this.security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        this.ipStacksStateProperty = (IpStacksStateProperty) this.thePropertyManager.getProperty("device.settings.network.ipstacksstate");
        // Proxy for timer callbacks. Both timers created here, and any created later, use it.
        this.timerProxy = (ITimerListener.Proxy) this.theMessageQueue.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        this.confRetryTimer = new Timer(this.timerProxy, "confRetryTimer");
        this.logoutTimer = new Timer(this.timerProxy, "logoutTimer");
        String javaHome = System.getProperty("java.home");
        // Only the device type tested here keeps the JVM's java.home; every other type uses
        // defaultHomeDir for the zone data paths.
        if (DeviceType.getDeviceType() != 659) {
            debug(" Set it to default /usr/local");
            javaHome = defaultHomeDir;
        }
        // Example: with javaHome /usr/local and the "/" separator, ziDirPath is /usr/local/lib/zi
        // and the version file is /usr/local/lib/zi/tz.version.
        this.ziDirPath = javaHome + FileSystem.getDirectorySeparator() + "lib" + FileSystem.getDirectorySeparator() + "zi";
        this.tzVersionPath = this.ziDirPath + FileSystem.getDirectorySeparator() + "tz.version";
        info("ziDirPath=" + this.ziDirPath);
        this.emergencyService = EmergencyService.getInstance();
        // The button singleton is taken only on devices that support an emergency button, so
        // emergencyButton can remain null.
        if (DeviceOtherCapabilities.supportEmergencyButton()) {
            this.emergencyButton = EmergencyButton.getInstance();
        }
    }

    /**
     * Starts the auto-registration retry timer with a random delay from 0 to 299999 ms. Because of
     * the random spread, devices that start together do not retry at the same instant. When it
     * fires, timerFired asks the reset service for a fast DHCP request instead of requesting the
     * config file directly.
     */
    private void startAutoregCfgRetryTimer() {
        long delayMs = 0 + new Random().nextInt(300000);
        debug("start retftp_later timer (ms)" + delayMs);
        this.confRetryTimer.setInterval(delayMs, 1);
    }

    /**
     * Null check because updateConfig(int, int) can call this before load has created the timer.
     */
    private void stopAutoregCfgRetryTimer() {
        debug("stopping the AutoregCfgRetryTimer");
        if (this.confRetryTimer != null) {
            this.confRetryTimer.cancel();
        }
    }

    /**
     * Cancels the timers first, so none fires into an object whose proxies are already gone, then
     * removes the proxies and listeners and releases the emergency objects. confRetryTimer,
     * logoutTimer and upgrade are used without null checks, so load must have run.
     */
    void shutdown() {
        notice("shutdown timers");
        this.confRetryTimer.cancel();
        this.logoutTimer.cancel();
        stopUpdateConfigTimer();
        stopShowLoginWindowTimer();
        notice("shutdown timers done");
        this.theMessageQueue.removeProxy(this.timerProxy);
        this.thePropertyManager.removeListener((IPropertyListener) this.propertyListener, "device.settings.network.tftpaddress1");
        this.thePropertyManager.removeListener((IPropertyListener) this.propertyListener, "device.settings.network.tftpaddress2");
        this.thePropertyManager.removeListener((IPropertyListener) this.propertyListener, "device.settings.network.hostname");
        this.thePropertyManager.removeListener((IPropertyListener) this.propertyListener, "device.settings.config.timeshift");
        this.theMessageQueue.removeProxy(this.propertyListener);
        this.theMessageQueue.removeProxy(this.configInterface);
        this.upgrade.unsubscribe(this);
        notice("shutdown dispose emergencyService");
        this.emergencyService.dispose();
        if (this.emergencyButton != null) {
            this.emergencyButton.dispose();
        }
        notice("shutdown done");
    }

    /**
     * Builds the default-config object through the factory, then lets the subclass add its
     * protocol-specific data before the object is returned.
     */
    protected XmlDefaultConfigObject getXmlDefaultConfigObject(XmlDefaultConfigParmObject parmObject) {
        Object unused = null;
        XmlDefaultConfigObject defaultConfigObject = ConfigFactory.createDefaultXmlConfig(parmObject);
        convertProtocolSpecificDefaultConfigData(defaultConfigObject, parmObject);
        return defaultConfigObject;
    }

    /**
     * Builds a one-line summary of the parsed EMCC state and the related properties, for logging.
     * Each property is appended through its string form; a missing property appears as null.
     */
    public static String getEMCCString() {
        StringBuffer buffer = new StringBuffer();
        // Reads through the static Property lookup rather than an instance field, so it can run
        // from any caller without a Config instance.
        BooleanProperty emccModeProp = (BooleanProperty) Property.getProperty("device.settings.config.emccmode");
        boolean emccState = getEMCCState();
        BooleanProperty emccUpdateCfgProp = (BooleanProperty) Property.getProperty("device.settings.config.emccupdatecfg");
        StringProperty tempTftp1Prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress1");
        StringProperty tempTftp2Prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress2");
        StringProperty tempTftp3Prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress3");
        StringProperty tempTftp4Prop = (StringProperty) Property.getProperty("device.settings.config.temptftpaddress4");
        StringProperty logoutUriProp = (StringProperty) Property.getProperty("device.settings.config.visitinglogouturi");
        buffer.append("current EMCC state:" + emccState);
        buffer.append(", EMCC Mode:" + emccModeProp);
        buffer.append(",emccUpdateCFG:" + emccUpdateCfgProp);
        buffer.append(",tempTftpAddress1:" + tempTftp1Prop);
        buffer.append(",tempTftpAddress2:" + tempTftp2Prop);
        buffer.append(",tempTftpAddress3:" + tempTftp3Prop);
        buffer.append(",tempTftpAddress4:" + tempTftp4Prop);
        buffer.append(",emcc-logoutUri:" + logoutUriProp);
        return buffer.toString();
    }

    /**
     * Commits EMCC mode from the temporary TFTP fields last parsed into XmlConfigObject's static
     * members and tells the protocol layer the result. At the end it pushes mode and addresses to
     * the TFTP client and the security service through setEMCCProperties(1). EMCC counts as on
     * when getEMCCState finds any of the four temporary addresses non-empty.
     */
    protected void commitEMCCProperties(XmlConfigObject configObject) {
        int counter = 0;
        boolean emccState = getEMCCState();
        BooleanProperty emccModeProp = (BooleanProperty) this.thePropertyManager.getProperty("device.settings.config.emccmode");
        BooleanProperty emccUpdateCfgProp = (BooleanProperty) this.thePropertyManager.getProperty("device.settings.config.emccupdatecfg");
        debug("[commitEMCCProperties] curState:" + emccState + ", XmlConfigObject.tempTFTP1V4:" + XmlConfigObject.tempTFTP1V4 + ", XmlConfigObject.tempTFTP1V6:" + XmlConfigObject.tempTFTP1V6 + ", XmlConfigObject.tempTFTP2V4:" + XmlConfigObject.tempTFTP2V4 + ", XmlConfigObject.tempTFTP2V6:" + XmlConfigObject.tempTFTP2V6 + ", XmlConfigObject.vLogoutURI:" + XmlConfigObject.vLogoutURI);
        // EMCC off. A logout URI without any temporary TFTP address means the visiting session
        // cannot continue, so emccLogoutAndReset logs out through the URI and starts the reset
        // timer.
        if (emccState == false) {
            PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", false);
            notice("[commitEMCCProperties] to notify sipcc of EMCC:disabled");
            setProtocolEMCCmode(false);
            PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
            if (!XmlConfigObject.vLogoutURI.equals("")) {
                error("Can't resolve tempTFTP XML tags, logout via URI");
                emccLogoutAndReset();
            }
        } else {
            // A full config clears emccupdatecfg and a mini config sets it. While it is set,
            // handleTftpResponse calls updateCtl instead of registering, and processConfigObject
            // skips registration.
            if (configObject.fullConfig == true) {
                PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
            } else {
                PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", true);
            }
            PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", true);
            notice("[commitEMCCProperties] to notify sipcc of EMCC:enabled");
            setProtocolEMCCmode(true);
            // The logout URI is split into host and port for the vemip and vemport properties, and
            // the protocol layer is told the same pair. Integer.valueOf throws
            // NumberFormatException when the port part is not numeric.
            if (!XmlConfigObject.vLogoutURI.equals("")) {
                new Url("");
                String hostWithoutPort = Url.getHostWithoutPort(XmlConfigObject.vLogoutURI);
                new Url("");
                int intValue = Integer.valueOf(Url.getPort(XmlConfigObject.vLogoutURI)).intValue();
                PropertyHelper.commitStringProperty("device.settings.config.vemip", hostWithoutPort);
                PropertyHelper.commitIntegerProperty("device.settings.config.vemport", intValue);
                notice("[commitEMCCProperties] notify sipcc of [vEM-IP,vEM-Port]:[" + hostWithoutPort + "," + intValue + "]");
                setProtocolEMCCserver(hostWithoutPort, intValue);
            }
        }
        // The four temporary addresses and the logout URI are committed in both branches, even
        // when empty, so the stored values always match the last parsed config.
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1", XmlConfigObject.tempTFTP1V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2", XmlConfigObject.tempTFTP1V6);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3", XmlConfigObject.tempTFTP2V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4", XmlConfigObject.tempTFTP2V6);
        PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi", XmlConfigObject.vLogoutURI);
        setEMCCProperties(1);
        debug("[commitEMCCProperties] curState=" + emccState + ", emccMode=" + emccModeProp.getValue() + ", emccUpdateCfg=" + emccUpdateCfgProp.getValue());
    }

    /**
     * Sends EMCC mode and the four temporary TFTP addresses to the TFTP client, sets EMCC status
     * in the security service, and returns that service's result. emccSource 0 forces the mode
     * off, 1 uses the stored emccmode value, and 2 uses it with local override. Any other source
     * logs an error and returns 0 without sending anything.
     */
    protected int setEMCCProperties(int emccSource) {
        int counter1 = 0;
        int counter2 = 0;
        int counter3 = 0;
        BooleanProperty emccModeProp = (BooleanProperty) this.thePropertyManager.getProperty("device.settings.config.emccmode");
        StringProperty tempTftp1Prop = (StringProperty) this.thePropertyManager.getProperty("device.settings.config.temptftpaddress1");
        StringProperty tempTftp2Prop = (StringProperty) this.thePropertyManager.getProperty("device.settings.config.temptftpaddress2");
        StringProperty tempTftp3Prop = (StringProperty) this.thePropertyManager.getProperty("device.settings.config.temptftpaddress3");
        StringProperty tempTftp4Prop = (StringProperty) this.thePropertyManager.getProperty("device.settings.config.temptftpaddress4");
        boolean emccModeValue = emccModeProp.getValue();
        // Example: a stored emccmode of true gives status 1, unless emccSource is 0, in which case
        // the mode becomes false and the status 0.
        int emccStateValue = emccModeValue ? 1 : 0;
        boolean localOverride;
        if (emccSource == 0) {
            emccModeValue = false;
            emccStateValue = 0;
            localOverride = false;
        } else if (emccSource == 1) {
            localOverride = false;
        } else if (emccSource == 2) {
            localOverride = true;
        } else {
            error("Set EMCC Mode to tftpClient & Secd incorrect");
            return 0;
        }
        debug("[setEMCCProperties] emcc_mode:" + emccModeValue + ", local_override:" + localOverride + ", tempTftpAddress1:" + tempTftp1Prop + ", tempTftpAddress2:" + tempTftp2Prop + ", tempTftpAddress3:" + tempTftp3Prop + ", tempTftpAddress4:" + tempTftp4Prop);
        ITftp tftpInterface = (ITftp) SystemManager.getService(ITftp.class);
        // The client receives the values from the stored properties, so callers commit the
        // temporary address properties before calling this method.
        tftpInterface.setTempTftpAddress(emccModeValue, localOverride, tempTftp1Prop.getValue(), tempTftp2Prop.getValue(), tempTftp3Prop.getValue(), tempTftp4Prop.getValue());
        // The security service gets the numeric status, 1 or 0; its return value is also this
        // method's result.
        int setSecurityEMCCStatus = this.security.setSecurityEMCCStatus(emccStateValue);
        if (TraceDefaults.checkLevel(Level.INFO) && emccModeProp.getValue() == true) {
            info("set EMCC Mode(" + emccModeProp.getValue() + ")to SecD & tftpClient!, Secd(ret = " + setSecurityEMCCStatus + ")");
        }
        return setSecurityEMCCStatus;
    }

	/**
	 * Reads every vendor setting through MultiLevelConfig and passes them by position to
	 * config.setVendorConfig. getVendorConfig* reads only the vendor level. getMultiLevel* lets
	 * the vendor level override the common level, and the common level override the enterprise
	 * level. The same config object is returned.
	 */
	protected XmlConfigObject DoVendorConfig(XmlConfigObject config, XmlConfigParmObject parm) {
		boolean isSip = true;
		boolean wlanEnabled = DeviceNetworkCapabilities.supportsWlan();
		boolean uSbEnabled = DeviceOtherCapabilities.supportsUsb();
		boolean bTEnabled = DeviceOtherCapabilities.supportsBt();
		boolean supportNoiseAlert = DeviceOtherCapabilities.supportNoiseAlert();
		boolean flagCallSupported = DeviceOtherCapabilities.isFlagCallSupported();
		// The three levels go into the static fields first, because every MultiLevelConfig call
		// below reads them there.
		vendorXmlConfig = parm.getVendorConfig();
		commonXmlConfig = parm.getCommonConfig();
		enterpriseXmlConfig = parm.getEnterpriseConfig();
		if (vendorXmlConfig == null) {
			debug("No Vendor info configured");
		}
		if (commonXmlConfig == null) {
			debug("No Common info configured");
		}
		if (enterpriseXmlConfig == null) {
			debug("No Enterprise info configured");
		}
		if (parm.getDeviceProt().compareToIgnoreCase("SIP") == 0) {
			isSip = false;
		}
		// The argument order must match the setVendorConfig parameter list exactly. Many values
		// are cast to byte, which keeps only the low 8 bits, so 200 becomes -56. Features the
		// device lacks, such as WLAN, USB, Bluetooth, noise alert or call flagging, are passed as
		// 0 or empty without reading the config.
		config.setVendorConfig(MultiLevelConfig.getVendorConfigStr("disableSpeaker"),
				MultiLevelConfig.getVendorConfigStr("enableGroupListen"),
				MultiLevelConfig.getVendorConfigStr("disableSpeakerAndHeadset"),
				MultiLevelConfig.getMultiLevelStr("disableHandset"),
				MultiLevelConfig.getMultiLevelStr("enableMuteFeature"),
				(byte) MultiLevelConfig.getVendorConfigInt("forwardingDelay"),
				(byte) MultiLevelConfig.getVendorConfigInt("pcPort"),
				(byte) MultiLevelConfig.getVendorConfigInt("autoSelectLineEnable"),
				(byte) MultiLevelConfig.getMultiLevelInt("settingsAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("fipsMode"),
				MultiLevelConfig.getVendorConfigInt("deviceType"),
				MultiLevelConfig.getVendorConfigStr("ldapServers"),
				(byte) MultiLevelConfig.getVendorConfigInt("garp"),
				(byte) MultiLevelConfig.getVendorConfigInt("voiceVlanAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("videoCapability"),
				(byte) MultiLevelConfig.getMultiLevelInt("missedcallLedAlert"),
				MultiLevelConfig.getMultiLevelStr("enablePowerSavePlus"),
				MultiLevelConfig.getMultiLevelStr("phoneOnTime"),
				MultiLevelConfig.getMultiLevelStr("phoneOffTime"),
				MultiLevelConfig.getMultiLevelInt("phoneOffIdleTimeout"),
				MultiLevelConfig.getMultiLevelStr("energyWiseDomain"),
				MultiLevelConfig.getMultiLevelStr("energyWiseSecret"),
				MultiLevelConfig.getMultiLevelStr("enableAudibleAlert"),
				MultiLevelConfig.getMultiLevelStr("allowEnergyWiseOverrides"),
				(byte) MultiLevelConfig.getMultiLevelInt("allCallsOnPrimary"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("revertToAllCalls"),
				MultiLevelConfig.getMultiLevelStr("displayOnDuration"),
				MultiLevelConfig.getMultiLevelStr("displayOnTime"),
				MultiLevelConfig.getMultiLevelStr("displayIdleTimeout"),
				MultiLevelConfig.getMultiLevelStr("daysDisplayNotActive"),
				(byte) MultiLevelConfig.getMultiLevelInt("webAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("webProtocol"),
				wlanEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("webAdmin") : (byte) 0,
				MultiLevelConfig.getVendorConfigStr("suppressCallInfoDisplay"),
				(byte) MultiLevelConfig.getVendorConfigInt("spanToPCPort"),
				(byte) MultiLevelConfig.getVendorConfigInt("loggingDisplay"),
				MultiLevelConfig.getMultiLevelStr("loadServer"),
				(byte) MultiLevelConfig.getVendorConfigInt("recordingTone"),
				MultiLevelConfig.getVendorConfigInt("recordingToneLocalVolume"),
				MultiLevelConfig.getVendorConfigInt("recordingToneRemoteVolume"),
				MultiLevelConfig.getVendorConfigInt("recordingToneDuration"),
				(byte) MultiLevelConfig.getMultiLevelInt("rtcp"),
				(byte) MultiLevelConfig.getMultiLevelInt("SRTCP80bit"),
				MultiLevelConfig.getVendorConfigInt("moreKeyReversionTimer"),
				(byte) MultiLevelConfig.getVendorConfigInt("autoCallSelect"),
				(byte) MultiLevelConfig.getMultiLevelInt("displayOnWhenIncomingCall"),
				(byte) MultiLevelConfig.getVendorConfigInt("g722CodecSupport"),
				(byte) MultiLevelConfig.getMultiLevelInt("peerFirmwareSharing"),
				MultiLevelConfig.getMultiLevelStr("logServer"),
				(byte) MultiLevelConfig.getVendorConfigInt("headsetWidebandUIControl"),
				(byte) MultiLevelConfig.getVendorConfigInt("handsetWidebandUIControl"),
				(byte) MultiLevelConfig.getVendorConfigInt("headsetWidebandEnable"),
				(byte) MultiLevelConfig.getMultiLevelInt("MultilevelHandsetWidebandEnable"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableCdpPcPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableCdpSwPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableLldpPcPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("enableLldpSwPort"),
				(byte) MultiLevelConfig.getVendorConfigInt("powerPriority"),
				MultiLevelConfig.getVendorConfigStr("lldpAssetId"),
				(byte) MultiLevelConfig.getMultiLevelInt("PortAutoLinkSync"),
				(byte) MultiLevelConfig.getMultiLevelRemoteConfig("SWRemoteConfig"),
				(byte) MultiLevelConfig.getMultiLevelRemoteConfig("PCRemoteConfig"),
				MultiLevelConfig.getVendorConfigInt("ehookEnable"),
				MultiLevelConfig.getMultiLevelDisRefreshRate(),
				MultiLevelConfig.getMultiLevelStr("ipv6LoadServer"),
				MultiLevelConfig.getMultiLevelStr("ipv6LogServer"),
				(byte) MultiLevelConfig.getMultiLevelInt("detectCMConnectionFailure"),
				MultiLevelConfig.getVendorConfigInt("minimumRingVolume"),
				MultiLevelConfig.getVendorConfigInt("sideToneLevel"),
				(byte) MultiLevelConfig.getMultiLevelInt("useEnblocDialing"),
				(byte) MultiLevelConfig.getMultiLevelInt("eapAuthentication"),
				MultiLevelConfig.getVendorConfigInt("LineKeyBarge"),
				MultiLevelConfig.getMultiLevelInt("RingLocale"),
				MultiLevelConfig.getMultiLevelStr("defaultWallpaperFile"),
				(byte) MultiLevelConfig.getVendorConfigInt("handsetHeadsetMonitor"),
				(byte) MultiLevelConfig.getMultiLevelInt("sshAccess"),
				MultiLevelConfig.getMultiLevelInt("incomingCallToastTimer"),
				MultiLevelConfig.getVendorConfigInt("CallPickupToastTimer"),
				MultiLevelConfig.getMultiLevelInt("TLSResumptionTimer"),
				(byte) MultiLevelConfig.getMultiLevelInt("joinAndDirectTransferPolicy"),
				MultiLevelConfig.getMultiLevelInt("logCallFromSharedLine"),
				(byte) MultiLevelConfig.getMultiLevelInt("holdresumekey"),
				uSbEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("usb1") : (byte) 0,
				uSbEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("usb2") : (byte) 0,
				bTEnabled ? (byte) MultiLevelConfig.getMultiLevelInt("bluetooth") : (byte) 0,
				(byte) (bTEnabled ? MultiLevelConfig.getMultiLevelInt("btpbap") : (byte) 0),
				(byte) (bTEnabled ? MultiLevelConfig.getMultiLevelInt("bthfu") : (byte) 0),
				(byte) (wlanEnabled ? MultiLevelConfig.getMultiLevelInt("wifi") : (byte) 0),
				wlanEnabled ? MultiLevelConfig.getMultiLevelStr("wlanScepServer") : "",
				wlanEnabled ? MultiLevelConfig.getMultiLevelStr("wlanRootCaFingerprint") : "",
				(byte) 0, MultiLevelConfig.getVendorConfigInt("wirelessMicRegion"),
				(byte) MultiLevelConfig.getMultiLevelInt("dialToneFromReleaseKey"),
				MultiLevelConfig.getVendorConfigStr("defaultLineFilter"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("actionableAlert"),
				(byte) MultiLevelConfig.getMultiLevelInt("showCallHistoryForSelectedLine"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("simplifiedNewCall"),
				(byte) MultiLevelConfig.getMultiLevelInt("kemOneColumn"),
				(byte) MultiLevelConfig.getMultiLevelInt("lowAlertState"),
				MultiLevelConfig.getMultiLevelStr("logProfile"),
				(byte) MultiLevelConfig.getMultiLevelInt("remoteLog"),
				(byte) MultiLevelConfig.getMultiLevelInt("dfBit"),
				(byte) MultiLevelConfig.getMultiLevelInt("powerNegotiation"),
				(byte) MultiLevelConfig.getMultiLevelInt("ConsoleAccess"),
				(byte) MultiLevelConfig.getMultiLevelInt("newCallRollOver"),
				(byte) MultiLevelConfig.getMultiLevelInt("PasswordPersistenceForCollaborationEdge"),
				MultiLevelConfig.getMultiLevelInt("startVideoPort"),
				MultiLevelConfig.getMultiLevelInt("stopVideoPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("EnableEEEPcPort"),
				(byte) MultiLevelConfig.getMultiLevelInt("EnableEEESwPort"),
				MultiLevelConfig.getMultiLevelStr("problemReportUploadURL"),
				wlanEnabled ? MultiLevelConfig.getMultiLevelStr("adminPassword") : "",
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("lineMode"),
				MultiLevelConfig.getSupportQEDMultiLevelInt("adminConfigurableRinger"),
				(byte) MultiLevelConfig.getMultiLevelInt("symphony"),
				MultiLevelConfig.getMultiLevelInt("wlanAuthAttempts"),
				MultiLevelConfig.getVendorConfigInt("recentsSoftkey"),
				(byte) MultiLevelConfig.getMultiLevelInt("promptMode1"),
				MultiLevelConfig.getMultiLevelStr("customerSupportUse"),
				MultiLevelConfig.getMultiLevelPropertyStoreData(vendorXmlConfig, commonXmlConfig, enterpriseXmlConfig),
				(byte) MultiLevelConfig.getMultiLevelInt("tls12Only"),
				(byte) MultiLevelConfig.getMultiLevelInt("tlsClientMinVersion"),
				MultiLevelConfig.getMultiLevelStr("disableTLSCiphers"),
				(byte) (supportNoiseAlert ? MultiLevelConfig.getMultiLevelInt("lowerYourVoiceAlert") : (byte) 0),
				(byte) (flagCallSupported ? MultiLevelConfig.getMultiLevelInt("markCallAsSpam") : (byte) 0),
				(byte) MultiLevelConfig.getMultiLevelInt("callParkMonitor"),
				(byte) MultiLevelConfig.getSupportQEDMultiLevelInt("lineTextLabelDisplayinELM"),
				(byte) MultiLevelConfig.getVendorConfigInt("IPv6InterfaceIdentifier"),
				(byte) MultiLevelConfig.getMultiLevelInt("msCalendar"),
				(byte) MultiLevelConfig.getMultiLevelInt("calendarLoginExpiryTimer"),
				(byte) MultiLevelConfig.getMultiLevelInt("emergencyButtonFunction"),
				MultiLevelConfig.getMultiLevelStr("emergencyServiceDestination"),
				(byte) MultiLevelConfig.getMultiLevelInt("emergencyServiceTrigger"),
				(byte) MultiLevelConfig.getMultiLevelInt("emergencyDialOutDelay"),
				(byte) MultiLevelConfig.getMultiLevelInt("silentEmergencyCall"));

		// ICE settings are read by numeric API type, 0 to 7. The second argument of
		// getMultiLevelIceInt is the device default, used when no level gives a value other than
		// 255.
		config.setIceConfig((byte) MultiLevelConfig.getMultiLevelIceInt(0, 1),
				(byte) MultiLevelConfig.getMultiLevelIceInt(1, 0),
				(byte) MultiLevelConfig.getMultiLevelIceInt(2, 1),
				MultiLevelConfig.getMultiLevelIceStr(3),
				MultiLevelConfig.getMultiLevelIceStr(4),
				(byte) MultiLevelConfig.getMultiLevelIceInt(5, 0),
				MultiLevelConfig.getMultiLevelIceStr(6),
				MultiLevelConfig.getMultiLevelIceStr(7));

		return (config);

	}

	/**
	 * Copies the parsed parameter object into a new XmlConfigObject and fills in defaults for
	 * missing sections. It returns null only when the factory fails, and the caller then reports a
	 * bad format. After the common fields, the subclass converts its protocol data, and the
	 * property-store config and metrics entries are gathered into one set.
	 */
	protected XmlConfigObject getXmlConfigObject(XmlConfigParmObject parm) {

		XmlConfigObject xmlConfig = null;
		XmlCommonProfileObject commonProfileObject = parm.getCommonProfileObject();
		boolean ignoreTzData = parm.getIgnoreTzData();
		// With ignoreTzData set, the tz data section is not read; setTzDataInfo then receives
		// empty strings together with the flag, and processTimeZone decides from the flag.
		XmlTzDataObject tzDataObject = ignoreTzData ? null : parm.getTzDataObject();
		XmlDevicePoolObject devicePool = parm.getDevicePool();
		xmlConfig = ConfigFactory.createXmlConfig(parm);
		if (xmlConfig == null) {
			warn("Failed to create XMLConfig Object");
			return (xmlConfig);
		}
		debug("Update common parameters - STARTS ");
		xmlConfig.setVersionStamp(parm.getVersionStamp());
		if (commonProfileObject == null) {
			warn("Common Profile Missing");
		}
		// Defaults when the common profile is missing: empty password and background, background
		// image on, and a call log BLF value of 2.
		xmlConfig.setCommonProfile(commonProfileObject != null ? commonProfileObject.getPhonePasswd() : "",
				commonProfileObject != null ? commonProfileObject.getDefBackground() : "",
				commonProfileObject != null ? commonProfileObject.getBackGroundImage() : true,
				commonProfileObject != null ? (byte) commonProfileObject.getCallLogBlfEn() : 2);
		xmlConfig.setConfigInfo(parm.getFullConfig(), parm.getEncrConfig());
		xmlConfig.setCertHash(parm.getCertHash());
		xmlConfig.setSshUserInfo(parm.getSshUserid(), parm.getSshPassword());
		xmlConfig.setPhoneTimeZone(parm.getPhoneTimeZone());
		xmlConfig.setPhoneOlsonTimeZone(parm.getPhoneOlsonTimeZone());
		info("DirectoryUrl " + parm.getDirectoryUrl() + "securedirectoryUrl " + parm.getSecureDirectoryUrl());
		xmlConfig.setSecureUDSUsersAccessUrl(parm.getSecureUDSUsersAccessUrl());

		xmlConfig.setUrls(parm.getDirectoryUrl(), parm.getSecureDirectoryUrl(),
				parm.getMessagesUrl(), parm.getSecureMessagesUrl(),
				parm.getInformationUrl(), parm.getSecureInformationUrl(),
				parm.getServicesUrl(), parm.getSecureServicesUrl(), parm.getIdleUrl(),
				parm.getSecureIdleUrl(), parm.getAuthenticationUrl(), parm.getSecureAuthenticationUrl(),
				parm.getProxyServerUrl());

		// The EMCC fields passed here end up in XmlConfigObject's static members, which
		// getEMCCState and commitEMCCProperties read later.
		xmlConfig.setEMCC(parm.getTempTFTP1V4(), parm.getTempTFTP1V6(),
				parm.getTempTFTP2V4(), parm.getTempTFTP2V6(), parm.getVLogoutURI());
		xmlConfig.setCapfAuthMode(parm.getCapfAuthmode());
        xmlConfig.setIdleTimer(parm.getIdleTimeout());
        xmlConfig.setLoadId(parm.getLoadInformation());
        xmlConfig.setInActiveLoadId(parm.getInActiveLoadInformation());
        xmlConfig.setMissedCallLoggingOption(parm.getMissedCallLoggingOption());
		XmlUserLocaleObject userLocaleObject = parm.getUserLocaleObject();
		XmlNetworkLocaleObject networkLocaleObject = parm.getNetworkLocaleObject();
		xmlConfig.setLocaleInfo(userLocaleObject != null ? userLocaleObject.getName() : "",
				userLocaleObject != null ? userLocaleObject.getlangCode() : "",
				userLocaleObject != null ? userLocaleObject.getVersion() : "",
				userLocaleObject != null ? userLocaleObject.getWinCharSet() : "",
				userLocaleObject != null ? userLocaleObject.getlocaleId() : 0,
				networkLocaleObject != null ? networkLocaleObject.getName() : "",
				networkLocaleObject != null ? networkLocaleObject.getVersion() : "");
		if (userLocaleObject == null || networkLocaleObject == null) {
			warn("Missing Either User or Network Locale Info");
		}
		XmlAddOnModulesObject addOnModules = parm.getAddOnMod();
		if (addOnModules != null) {
			Iterator addOnModeIter = addOnModules.getAddOnModeIter();
			while (addOnModeIter.hasNext()) {
				XmlAddOnModuleObject addOnModule = (XmlAddOnModuleObject) addOnModeIter.next();
				xmlConfig.setAddOnInfo(addOnModule.getIdx(), addOnModule.getUuid(), addOnModule.getDeviceType(),
						addOnModule.getDeviceLine(), addOnModule.getLoadInfo());
				debug("getXMLConfigObject() Setting add on module idx=" + addOnModule.getIdx() + ", deviceType {"
						+ addOnModule.getDeviceType() + "}, deviceLine {" + addOnModule.getDeviceLine()
						+ "}, loadInfo {"
						+ addOnModule.getLoadInfo() + "}");
			}

		} else {
			debug("No addon module configured");
		}
		XmlCapfListObject capfListObject = parm.getCapfListObject();
		// CAPF info is reset to zeros and empty strings first, so a config without a CAPF section
		// or CAPF entry leaves those values rather than the ones from an earlier config.
		xmlConfig.setCapfInfo(0, "", "", 0);
		if (capfListObject != null) {
			XmlCapInfoObject capf = capfListObject.getCapf();
			if (capf != null)
				xmlConfig.setCapfInfo(capf.getPhonePort(), capf.getProcessNodeName(), capf.getIPv6Addr(),
						parm.getIPAddressingModeValue());
		} else {
			warn("NO CAPF configured");
		}

		XmlDateTimeSettingObject dateTimeSetting = null;
		if (devicePool != null) {
			dateTimeSetting = devicePool.getDateTimeSetting();
		}
		if (dateTimeSetting != null) {
			xmlConfig.setDateTimeInfo(dateTimeSetting.getDateTemplate(), dateTimeSetting.getTimezone(),
					dateTimeSetting.getOlsonTimeZone());
		} else {
			// Without a device pool date/time section, the fixed template and Greenwich time zone
			// below are used, so setConfigProperties always has a template to apply.
			warn("Missing Date Template and TimeZone configuration");
			// set default
			xmlConfig.setDateTimeInfo("M/D/YA", "Greenwich Standard Time", "GMT");

		}

		// Without a device pool, the revert priority is 0 and the connection monitor duration is
		// 120, the same defaults that createDefaultProperties uses.
		xmlConfig.setRevertPriority((devicePool != null) ? devicePool.getRevertPriority() : 0);
		xmlConfig.setConnectionMonitorDuration(
				((devicePool != null) ? devicePool.getConnMonDuration() : 120));

		xmlConfig.setSystemG722Advertisement(parm.getAdvtsG722Codec());
		xmlConfig.setPersonalization(parm.getPersonalizationValue());
		xmlConfig.setSingleButtonBarge(parm.getSBBValue());
		xmlConfig.setGTlsResumptionTimer(parm.getGTlsResumptionTimerValue());
		xmlConfig.setIPAddressingMode(parm.getIPAddressingModeValue());
		xmlConfig.setIPPreferenceMode(parm.getIPPreferenceModeValue());
		xmlConfig.setIPPreferenceModeForMedia(parm.getIPPreferenceModeValueForMedia());
		xmlConfig.setAutoIPConfig(parm.getAutoIPConfigValue());
		xmlConfig.setIpv6DADEnable(parm.getIPv6DADEnable());
		xmlConfig.setIpv6AcceptRedirectMsg(parm.getIPv6RedirectEnable());
		xmlConfig.setIpv6ReplyMulticastEchoRequest(parm.getIPv6ReplyMulticastEchoRequest());
		XmlUserObject userObject = parm.getUserObject();
		if (userObject != null) {
			xmlConfig.setUserId(userObject.getUserid());
			xmlConfig.setServiceProfileFile(userObject.getServiceProfileFile());
		}
		xmlConfig.setCustomerUUID(parm.getCustomerUUID());
		xmlConfig.setUserUUID(parm.getUserUUID());
		xmlConfig.setMraServiceDomain(parm.getMRAServiceDomain());
		xmlConfig.setAllowMraMode(parm.getAllowMraMode());
		xmlConfig.setSsospServerURLs(parm.getSsospServerURLs());
		xmlConfig.setMraTrustHash(parm.getMRATrustHash());
		xmlConfig.setPhoneServices(parm.getServicesObject());
		// The warning is logged only when the data is absent without being deliberately ignored.
		if (tzDataObject == null && !ignoreTzData) {
			warn("TZ data Missing, ignoreTzData="+ ignoreTzData);
		}

		xmlConfig.setTzDataInfo(tzDataObject != null ? tzDataObject.getTzOlsonVersion() : "",
				tzDataObject != null ? tzDataObject.getTzUpdater() : "", ignoreTzData);
		xmlConfig.setSipOAuthMode(parm.getSipOAuthMode());
		debug("Update common parameters - ENDS ");
		// The subclass converts its protocol data after all common fields are set, so it can read
		// them from xmlConfig.
		convertProtocolSpecificConfigData(xmlConfig, parm);
		if (DeviceNetworkCapabilities.supportVpn())
			xmlConfig.setVpnGroup(parm.getVpnGroupObject());
		XmlHeadsetUrlObject headsetUrlObject = parm.getHeadsetUrlObject();
		xmlConfig.setHeadsetUrlInfo(headsetUrlObject != null ? headsetUrlObject.getConfigUrl() : "",
				headsetUrlObject != null ? headsetUrlObject.getInventoryPostUrl() : "",
				headsetUrlObject != null ? headsetUrlObject.getServiceInfoUrl() : "",
				headsetUrlObject != null ? headsetUrlObject.getDiscoveryUrl() : "");

		// One set receives both the config and the metrics entries. Config entries are added
		// first, and metrics entries that are equal to an existing entry replace it.
		HashSet propStoreMappedConfig = new HashSet<>();
		fetchPropStoreMappedConfigData(parm, propStoreMappedConfig);
		fetchPropStoreMappedMetricsData(parm.getMetricsThresholds(), propStoreMappedConfig);
		xmlConfig.setPropStoreMapConfigData(propStoreMappedConfig);
		return xmlConfig;
	}

	// The type of XmlConfigParmObject changes depending on the subclass it was called from.
	public void fetchPropStoreMappedConfigData(XmlConfigParmObject data, HashSet storedXmlData) {
		// For each row of the config metadata table, starts from the table default, takes the file
		// value when there is one that differs from the tag-not-found value, and marks the row
		// available. With the APPLY_DEFAULT_IF_UNAVAILABLE policy, an absent row is still marked
		// available so its default is written. Available rows replace any equal entry already in
		// the set.
		boolean isAvailable = false;

		ConfigPropertyStoreMetaData configMetaData = ConfigPropertyStoreMetaData.getInstance();
		int theSize = configMetaData.getSize();

		for (int i = 0; i < theSize; i++) {
			PropertyStoreXmlData xmlPropData = new PropertyStoreXmlData();

			// set all the static info 
			configMetaData.populateUnchangeableData(i, xmlPropData);

			// clear the dynamic info
			isAvailable = false;
			xmlPropData.isAvailable = isAvailable;
			xmlPropData.value = null;
			// get all the things we need to know to process it
			String xmlTagName = configMetaData.getXmlTagForIndex(i);
			Object defaultValueForXml = null;
			defaultValueForXml = configMetaData.getDefaultValueForTagNotFound(i);
			int defaultPolicy = configMetaData.getDefaultPolicyForIndex(i);
			// The value starts as the table default, so a row that is available only because of
			// its policy carries that default.
			xmlPropData.value = configMetaData.getDefaultValue(i);

			// get the value if present in the config data
			Object value = null;
			value = PropertyStoreMetaData.getValueFromXmlForPropStoreData(
					configMetaData, data, xmlTagName, i, xmlPropData.dataType);
			// determine whether we should use the values we found in the file
			if (value != null && !value.equals(defaultValueForXml)) {
				isAvailable = true; // we found a valid value in the file.
				xmlPropData.value = value;
			}
			// if we didn't find a value in the file and we are supposed to reset the value to the
			// default, set isAvailable to true so it gets reset as if we found a value in the file.
			if (!isAvailable && defaultPolicy == PropertyStoreMetaData.APPLY_DEFAULT_IF_UNAVAILABLE) {
				isAvailable = true;
			}
			// HashSet.add keeps an existing equal element and ignores the new one. The remove
			// before the add is what lets a later row for the same property replace an earlier
			// one.
			xmlPropData.isAvailable = isAvailable;

			// do not replace values already in data store.
			if (xmlPropData.isAvailable) {
				// remove this from the data store if it is already there.
				storedXmlData.remove(xmlPropData);
				// add it to the data store so that if the property is in the table more than once, the latest value replaces the earlier.
				storedXmlData.add(xmlPropData);
			}
		}
	}

	/**
	 * Applies the three metrics levels in index order 0 to 2; each level replaces equal entries
	 * from earlier levels, and currMetricsArray records every metric any level supplied. A second
	 * pass adds defaults for unsupplied metrics that have the apply-default policy. A null array
	 * leaves the set untouched; otherwise the array must have at least three elements.
	 */
	public void fetchPropStoreMappedMetricsData(XmlMetricsConfigLevelObject[] data,
			HashSet storedXmlData) {
		int metricSize = MetricsPropertyStoreMetaData.getInstance().getSize();
		// Allocated before the null check, with one flag per metadata row, indexed by the index
		// that each conversion result reports.
		boolean[] currMetricsArray = new boolean[metricSize]; // stores status of current metrics whether we found them in the config file really or not.
		MetricsPropertyStoreMetaData metricsMetaData = MetricsPropertyStoreMetaData.getInstance();

		if (data == null) {
			return;
		}

		for (int i = 0; i < 3; i++) {
			if ((data[i] == null) || (data[i].getMetricsList() == null)) {
				debug("No metrics elements detected in XML for Level " + i);
			} else {
				fetchPropStoreMappedMetricsDataSingle(data[i].getMetricsList(),storedXmlData,currMetricsArray,metricsMetaData);
			}
		}

		// now handle any default policy ones not found in the config file data
		for (int i = 0; i < currMetricsArray.length; i++) {
			// Second pass: only metrics that no level supplied and whose policy is
			// APPLY_DEFAULT_IF_UNAVAILABLE get a default entry.
			if (!currMetricsArray[i] &&
					(metricsMetaData.getDefaultPolicyForIndex(i) ==
					PropertyStoreMetaData.APPLY_DEFAULT_IF_UNAVAILABLE)) {
				PropertyStoreXmlData xmlPropData = new PropertyStoreXmlData();

				// set all the static info
				metricsMetaData.populateUnchangeableData(i, xmlPropData);
				xmlPropData.isAvailable = true;
				xmlPropData.value = metricsMetaData.getDefaultValue(i);

				// add as defaults.  If something is already in storedxmlData,
				// it will not be overwritten
				if (!storedXmlData.contains(xmlPropData)) {
					// The default is added only when no equal entry exists, so a config value,
					// from any level, is never replaced by a default.
					storedXmlData.add(xmlPropData);
				}
			}
		} // end for each one in current metric list
	} // end fetchPropStoreMappedMetricsData

	/**
	 * Handles one level. Each metric entry is converted through the metadata; only non-null
	 * results marked available are stored, and their index marks the metric as found for the
	 * default pass.
	 */
	public void fetchPropStoreMappedMetricsDataSingle(XmlMetricsConfigObject metricsObj,
			HashSet storedXmlData, boolean[] currMetricsArray, MetricsPropertyStoreMetaData metricsMetaData) {
		// process the metrics data and push it into the HashSet.
		if (metricsObj != null) {
			PropertyStoreXmlData xmlPropertyData = null;
			Iterator iter = metricsObj.getMetricsIterator();
			XmlMetricConfigObject currMetricConfig;
			while (iter.hasNext()) {
				currMetricConfig = (XmlMetricConfigObject)iter.next();
				notice("fetchPropStoreMappedMetricsData Parsed Metric=" + currMetricConfig.getName() + ", enable:" + currMetricConfig.getEnable() + ", threshold:" + currMetricConfig.getThreshold());
				xmlPropertyData = metricsMetaData.getValueFromXmlForPropStoreData(currMetricConfig, -1);

				// add into hashSet if valid data
				if (xmlPropertyData != null &&
						xmlPropertyData.isAvailable) {
					// mark in array as having been found
					currMetricsArray[xmlPropertyData.index] = true;

					// remove this from the data store if it is already there.
					storedXmlData.remove(xmlPropertyData);

					// add it to the data store so that if the value was in more than one config file, the latest value replaces the earlier.
					storedXmlData.add(xmlPropertyData);
				}
			} // end while more metrics in this level
		}
		// end processing current level's data.

	} // end fetchPropStoreMappedMetricsDataSingle


	/**
	 * Parses the file at the actual path for the given name and returns the document, or null when
	 * the file is missing or cannot be parsed. Only a missing file and parser errors are caught,
	 * and both are logged; other exceptions reach the caller.
	 */
	protected XmlDocument parseFile(String filename, boolean encrypted) {
		XmlDocument configDoc = null;
		XmlParser parser = new XmlParser(XmlNonXsiConstants.SUPPORTED_OBJECTS);

		InputStream configStream = null;
		try {
			String actualFilename = FileSystem.getActualPath(filename);
			configStream = new FileInputStream(actualFilename);
			if (configStream != null) {
				configDoc = parser.parse(configStream, true);
			}

		} catch (FileNotFoundException fnfe) {
			error("File not found for "
					+ FileSystem.getActualPath(filename));
		} catch (XmlParserException e) {
			closestream(configStream);
			error("ERROR PARSING CONFIG file:" + filename);
		}

		// The parser's caches are cleared and the stream is closed on the normal path and on both
		// caught error paths.
		parser.clearCaches();
		closestream(configStream);

		return configDoc;
	}

	/**
	 * Closes the stream and logs a failure to close instead of throwing; a null stream is ignored.
	 */
	private void closestream(InputStream cfgStrm) {
		if (cfgStrm != null) {
			try {
				cfgStrm.close();
			} catch (IOException e) {
				error("Config File Close exception!");
			}
		}
	}

	/**
	 * Commit a DSCP property
	 *
	 * @param propertyName
	 *            the name to give the property in the property manager
	 */
	boolean commitDscpProperty(String propertyName, int value) {
		// Sets the value and commits with notification when the property exists. Otherwise the
		// property is created with the value and then committed. Both paths return true.
		boolean committed = false;
		if (thePropertyManager.propertyExists(propertyName)) {
			DscpProperty prop = (DscpProperty) thePropertyManager
					.getProperty(propertyName);
			prop.setValue(value);
			prop.commitPropertyAndNotify();
			committed = true;
		} else {
			createDscpProperty(propertyName, value, true);
			committed = true;
			((DscpProperty) thePropertyManager.getProperty(propertyName)).commit();
		}
		return committed;
	}


	/**
	 * Create a DSCP property
	 *
	 * @param propertyName
	 *            the name to give the property in the property manager
	 */
	void createDscpProperty(String propertyName, int newValue,
			boolean useNewValue) {
		// Adds a new DSCP property with newValue when it is missing. An existing property is
		// changed only when useNewValue is set, and it is not committed here, so the caller
		// commits when needed.
		if (thePropertyManager.propertyExists(propertyName)) {
			if (useNewValue) {
				DscpProperty prop = (DscpProperty) thePropertyManager
						.getProperty(propertyName);
				prop.setValue(newValue);
			}
		} else {
			DscpProperty prop = new DscpProperty(newValue);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}


	/**
	 * Sets capfProp in every branch: a new property when missing, blanked values when
	 * clearOldValues is set, or the stored property unchanged.
	 */
	void createConfigCapfProperties(boolean clearOldValues) {
		if (!thePropertyManager.propertyExists("device.settings.capf")) {
			capfProp = new CapfProperty();
			thePropertyManager.addProperty(capfProp, "device.settings.capf", true);
		} else if (clearOldValues) { // about to set new ones, clear out old data
			capfProp = (CapfProperty) thePropertyManager.getProperty("device.settings.capf");
			capfProp.setValue("", "", 0, 0);
		} else {
			capfProp = (CapfProperty) thePropertyManager.getProperty("device.settings.capf");
		}

		// the IPv6 CAPF server is kept in a separate property
		if (!thePropertyManager.propertyExists("device.settings.network.ipv6capfserver")) {
			// The IPv6 CAPF server property is created empty only when it is missing, so
			// clearOldValues has no effect on an existing one here.
			PropertyHelper.createStringProperty(
					"device.settings.network.ipv6capfserver", "", clearOldValues);
		}
	} // end createConfigCapfProperties

	///<summary>
    /// Create the property for trust-verification-services section.
    ///</summary>
	void createConfigTvsProperties(boolean clearOldValues)
	{
		// Sets tvsProp in every branch. clearOldValues blanks all twelve fields of an existing
		// property. setConfigTvsProperty writes through tvsProp, so this must run first.
		if (!thePropertyManager.propertyExists("device.settings.tvs"))
		{
			tvsProp = new TvsProperty();
			thePropertyManager.addProperty(tvsProp, "device.settings.tvs", true);
		} else if (clearOldValues) { // about to set new ones, clear out old data
			tvsProp = (TvsProperty) thePropertyManager.getProperty("device.settings.tvs");
			tvsProp.setValue("", "", 0, "", "", 0, "", "", 0, 0, 0, 0);
		} else {
			tvsProp = (TvsProperty) thePropertyManager.getProperty("device.settings.tvs");
		}
	} // end createConfigTvsProperties


	///<summary>
	/// Create properties for Hold Reversion Property
	///</summary>
	void createHoldReverPrioProperty(String propertyName, int newValue,
			boolean useNewValue)
	{
		// Create-or-overwrite pattern: a missing property is added with newValue; an existing one
		// is changed only when useNewValue is set, and it is not committed here.
		if (thePropertyManager.propertyExists(propertyName)) {
			if (useNewValue) {
				HoldReversionPriorityProperty prop = (HoldReversionPriorityProperty) thePropertyManager.getProperty(propertyName);
				prop.setValue(newValue);
			}
		} else {
			HoldReversionPriorityProperty prop = new HoldReversionPriorityProperty(newValue);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}

	///<summary>
	/// Create properties for Single Button Barge Property
	///</summary>
	void createSingleButtonBargeProperty(String propertyName, int newValue,
			boolean useNewValue) {
		// Same pattern as the hold reversion property: a missing property is created, an existing
		// one is overwritten only when useNewValue is set, and neither is committed here.
		if (thePropertyManager.propertyExists(propertyName)) {
			if (useNewValue) {
				SingleButtonBargeProperty prop = (SingleButtonBargeProperty) thePropertyManager.getProperty(propertyName);
				prop.setValue(newValue);
			}
		} else {
			SingleButtonBargeProperty prop = new SingleButtonBargeProperty(newValue);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}

	///<summary>
	/// Commit the property for Hold Reversion Pri
	///</summary>
	void commitHoldReverPrioProperty(String propertyName, int value) {
		// make sure value is in range 
		if (value < 0 || value > 2) {
			// Example: a priority of 5, or of -1, becomes 0.
			value = 0;
		}

		// Commits only when the value differs, so repeated configs with the same priority cause no
		// change notice. A missing property is created with the value and committed.
		if (thePropertyManager.propertyExists(propertyName)) {
			HoldReversionPriorityProperty prop = (HoldReversionPriorityProperty) thePropertyManager.getProperty(propertyName);
			if (prop.getValue() != value) {
				prop.setValue(value);
				prop.commit();
			}
		} else {
			createHoldReverPrioProperty(propertyName, value, true);
			((HoldReversionPriorityProperty) thePropertyManager.getProperty(propertyName)).commit();
		}
	}

	///<summary>
	/// Commit the property for Single Button Barge
	///</summary>
	void commitSingleButtonBargeProperty(String propertyName, int value) {
		// make sure value is in range 
		if (value < 0 || value > 2) {
			// Same range rule as the hold reversion priority: values outside 0 to 2 become 0.
			value = 0;
		}

		if (thePropertyManager.propertyExists(propertyName)) {
			SingleButtonBargeProperty prop = (SingleButtonBargeProperty) thePropertyManager.getProperty(propertyName);
			if (prop.getValue() != value) {
				prop.setValue(value);
				prop.commit();
			}
		} else {
			createSingleButtonBargeProperty(propertyName, value, true);
			((SingleButtonBargeProperty) thePropertyManager.getProperty(propertyName)).commit();
		}
	}

	/**
	 * Create the property for Personalization
	 */
	void createPersonalizationProperty(String propName, int personalization, boolean overwrite)
	{
		// A new property is added with the given value; an existing one is overwritten only when
		// overwrite is set, and it is not committed here.
		if (thePropertyManager.propertyExists(propName)) {
			if (overwrite) {
				PersonalizationProperty prop = (PersonalizationProperty) thePropertyManager.getProperty(propName);
				prop.setValue(personalization);
			}
		} else {
			PersonalizationProperty prop = new PersonalizationProperty(personalization);
			thePropertyManager.addProperty(prop, propName, true);
		}
	}

	void commitPersonalizationProperty(String propertyName, int personalization)
	{
		// Validate Personalization value
		if (personalization < 0 || personalization > 1) {
			// Only 0 and 1 are accepted; for example, 2 becomes 0.
			personalization = 0;
		}

		if (thePropertyManager.propertyExists(propertyName)) {
			PersonalizationProperty prop = (PersonalizationProperty) thePropertyManager.getProperty(propertyName);
			if (prop.getValue() != personalization) {
				prop.setValue(personalization);
				prop.commit();
			}
		} else {
			createPersonalizationProperty(propertyName, personalization, true);
			((PersonalizationProperty) thePropertyManager.getProperty(propertyName)).commit();
		}

	} // end commitPersonalizationProperty

	/**
	 * Create a Property for IP Addressing Mode.
	 * @param propName
	 * @param ipaddressingmode
	 * @param overwrite
	 */
	void createIPAddressingModeProperty(String propName, int ipaddressingmode, boolean overwrite)
	{
		// A new property is added with the given mode; an existing one is overwritten only when
		// overwrite is set, and it is not committed here.
		if (thePropertyManager.propertyExists(propName)) {
			if (overwrite) {
				IPAddressingModeProperty prop = (IPAddressingModeProperty) thePropertyManager.getProperty(propName);
				prop.setValue(ipaddressingmode);
			}
		} else {
			IPAddressingModeProperty prop = new IPAddressingModeProperty(ipaddressingmode);
			thePropertyManager.addProperty(prop, propName, true);
		}
	}

	/**
	 * Set a message on the Status Property that persists across reboots.
	 *
	 * @param statusMsg
	 */
	private void setStatusMessage(String statusMsg) {
		// Persists the text as the status message, which keeps it across reboots.
		StatusProperty statusProp = (StatusProperty) thePropertyManager
				.getProperty("device.settings.status.messages");
		statusProp.persistValue(statusMsg);
	}

	/**
	 * Set the IP Addressing Mode value, update the delay-register flag and
	 * save the value as the last IP addressing mode. <br>
	 * Values outside 0..2 are replaced by 0.
	 *
	 * @param propName
	 *            the name to give the property if created
	 * @param ipaddressingmode
	 *            the enumerated value indicating how the device has been
	 *            provisioned to operate.
	 */
	void commitIPAddressingModeProperty(String propName, int ipaddressingmode)
	{
		// Validate the ip address mode provisioned vs what is supported
		if (ipaddressingmode < 0 || ipaddressingmode > 2) {
			ipaddressingmode = 0;
		}

		// Get old and new value of the ip-mode
		int oldValue = ipaddressingmode;
		// oldValue starts equal to the new value. When the property has to be created, the change
		// is therefore treated as no change for the delay-register check and the IPv6-only alarms.
		int newValue = ipaddressingmode;
		if (thePropertyManager.propertyExists(propName)) {
			IPAddressingModeProperty property = (IPAddressingModeProperty) thePropertyManager.getProperty(propName);
			oldValue = property.getValue();
			if (oldValue != newValue) {
				notice("[commitIPAddressingModeProperty] ip-mode changed from " + oldValue
						+ " (" + property.toString(false) + ")"
						+ " to " + ipaddressingmode + "("
						+ IPAddressingModeProperty.ipmodeToString(ipaddressingmode, false) + ")");
				property.setValue(ipaddressingmode);
				property.commit();
			} else {
				notice("[commitIPAddressingModeProperty] ip-mode has not changed keeping the value "
						+ ipaddressingmode + "("
						+ IPAddressingModeProperty.ipmodeToString(ipaddressingmode, false) + ")");
			}
		} else {
			notice("[commitIPAddressingModeProperty] ip-mode is created to " + newValue + "("
					+ IPAddressingModeProperty.ipmodeToString(newValue, false));
			createIPAddressingModeProperty(propName, newValue, true);
			((IPAddressingModeProperty) thePropertyManager.getProperty(propName)).commit();
		}

		// Determine if the delay-register flag should be on/off
		if ((oldValue == 0 && newValue == 1) ||
				(oldValue == 1 && newValue == 0)) {
			// Only a switch between modes 0 and 1 can delay registration, and only when DHCP is on
			// for the destination stack: IPv6 DHCP when moving from 0 to 1, IPv4 DHCP when moving
			// from 1 to 0. The WLAN settings apply when WLAN is supported and connected, the
			// Ethernet settings otherwise. If DHCP is off, delayRegister keeps its earlier value.
			IntegerProperty phoneState = null;
			// phoneState stays null on devices without WLAN; the conditions below test WLAN
			// support first, so it is read only when it was set.
			if  (DeviceNetworkCapabilities.supportsWlan()) {
				phoneState = (IntegerProperty)
						thePropertyManager.getProperty("device.settings.wlan.state");
			}

			boolean enableDhcp = true;
			if (oldValue == 0
					&& newValue == 1) {
				if (DeviceNetworkCapabilities.supportsWlan() &&
						phoneState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
					// WLAN
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.wlan.network.ipv6dhcpenabled")).getValue();
				} else {
					// ETH
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.network.ipv6dhcpenabled")).getValue();
				}

			} else if (oldValue == 1
					&& newValue == 0) {
				if (DeviceNetworkCapabilities.supportsWlan() &&
						phoneState.getValue() == WlanConnectState.WLAN_STATE_CONNECTED) {
					// WLAN
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.wlan.network.dhcpenabled")).getValue();
				} else {
					// ETH
					enableDhcp = ((BooleanProperty) Property.getProperty(
							"device.settings.network.dhcpenabled")).getValue();
				}
			}

			if (enableDhcp) {
				// ip-mode switched, registration should be delayed
				delayRegister = true;
			}
		} else {
			// otherwise registration should not be delayed
			delayRegister = false;
		}

		// Mode 1 is the mode that the messages below call IPv6-only. Moving into it raises a
		// status message and an alarm for each of VPN, EMCC and peer firmware sharing that is
		// currently enabled.
		if (oldValue != newValue) {
			if  (newValue == 1) {

				if (Vpn.isVpnConfigured())
				{
					notice("[commitIPAddressingModeProperty] VPN is not supported in IPv6-only mode");
					setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN"));
					Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("VPN")));
				}

				//EMCC
				if ((thePropertyManager.propertyExists("device.settings.config.emccmode")) &&
						(((BooleanProperty) thePropertyManager.getProperty("device.settings.config.emccmode") ).getValue()))
				{
					notice("[commitIPAddressingModeProperty] EMCC is not supported in IPv6-only mode");
					setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString(("EMCC")));
					Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("EMCC")));
				}

				if (thePropertyManager.propertyExists("device.setting.config.vendorconfig.peerfirmwaresharing") &&
						((BooleanProperty) thePropertyManager.getProperty("device.setting.config.vendorconfig.peerfirmwaresharing")).getValue() )
			    {
					notice("[commitIPAddressingModeProperty] PFS is not supported in IPv6-only mode");
					setStatusMessage(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS"));
					Alarmer.alarm(new NotSupportAlarm(PhraseTags.FEATURE_NOT_SUPPORT_ON_IPV6_ONLY.toString("PFS")));
				}

			}
		}

		// Log the ip-mode and delay-registration
		notice("[commitIPAddressingModeProperty] ip-mode: " + newValue + "("
				+ IPAddressingModeProperty.ipmodeToString(newValue, false) + ")"
				+ ", delay-register: " + delayRegister);

		// Save current mode to setting-info/lastipaddressingmode
		if (thePropertyManager.propertyExists("device.settings.config.lastipaddressingmode")) {
			// The current mode is saved as the last mode on every call, even when unchanged;
			// revertIPAddressingModeProperty restores from it.
			IPAddressingModeProperty lastProperty = (IPAddressingModeProperty) thePropertyManager
					.getProperty("device.settings.config.lastipaddressingmode");
			lastProperty.setValue(ipaddressingmode);
			lastProperty.commit();
		} else {
			createIPAddressingModeProperty("device.settings.config.lastipaddressingmode", ipaddressingmode, true);
			((IPAddressingModeProperty) thePropertyManager.getProperty("device.settings.config.lastipaddressingmode")).commit();
		}

	}


	/**
	 * Revert the IP Addressing mode to the last saved value by committing it
	 * again.
	 * This needs to be called when unable to commit the ip addressing mode.
	 */
	void revertIPAddressingModeProperty()
	{
		// Recommits the last saved mode through commitIPAddressingModeProperty, which also
		// reevaluates delayRegister and the IPv6-only alarms. Nothing happens when no last value
		// exists or when the current and last values already agree.
		if (thePropertyManager.propertyExists("device.settings.config.lastipaddressingmode")) {
			// un-commit the ip addressing mode by setting the last used value
			IPAddressingModeProperty ipAddressProp = (IPAddressingModeProperty) Property
					.getProperty("device.settings.config.ipaddressingmode");
			IPAddressingModeProperty lastUsedProp = (IPAddressingModeProperty) Property
					.getProperty("device.settings.config.lastipaddressingmode");
			if (ipAddressProp.getValue() != lastUsedProp.getValue()) {
				commitIPAddressingModeProperty("device.settings.config.ipaddressingmode",
						lastUsedProp.getValue());
			}
		}
	}

	/**
	 * Create Preference mode Property
	 * @param propName, IP Preference property name
	 * @param ipPreferenceMode Preference value.
	 * * @param overwrite if true, overwrite the value
	 */
	void createIPPreferenceModeProperty(String propName, int ipPreferenceMode, boolean overwrite)
	{
		// A new property is added with the given preference; an existing one is overwritten only
		// when overwrite is set, and it is not committed here.
		if (thePropertyManager.propertyExists(propName))
		{
			if (overwrite) {
				IPPreferenceModeProperty prop = (IPPreferenceModeProperty) thePropertyManager.getProperty(propName);
				prop.setValue(ipPreferenceMode);
			}
		}
		else {
			IPPreferenceModeProperty prop = new IPPreferenceModeProperty(ipPreferenceMode);
			thePropertyManager.addProperty(prop, propName, true);
		}
	}

	/**
	 * Returns true when the property was created or its value changed. setIPStackProperties uses
	 * this for the signalling preference to decide whether the IP stack changed. Values outside 0
	 * and 1 become 0.
	 */
	boolean commitIPPreferenceModeProperty(String propName, int ipPreferenceMode)
	{
		boolean changed = false;

		if (ipPreferenceMode < 0 || ipPreferenceMode > 1) {
			ipPreferenceMode = 0;
		}

		if (thePropertyManager.propertyExists(propName)) {
			IPPreferenceModeProperty prop = (IPPreferenceModeProperty) thePropertyManager.getProperty(propName);
			if (prop.getValue() != ipPreferenceMode) {
				prop.setValue(ipPreferenceMode);
				prop.commit();
				changed = true;
			}
		} else {
			createIPPreferenceModeProperty(propName, ipPreferenceMode, true);
			((IPPreferenceModeProperty) thePropertyManager.getProperty(propName)).commit();
			changed = true;
		}

		return changed;

	} // end commitIPPreferenceModeProperty

	/**
	 * Marks the phone services property as changed even if its
	 * contents didn't change.
	 *
	 * @param data
	 *            the parsed data object
	 */
	private void alwaysCommitTheseProperties(XmlConfigObject data) {
		debug("Config.alwaysCommitTheseProperties()");
		
		if (thePropertyManager.propertyExists("device.settings.config.phoneservices")) {
			((XmlProperty) thePropertyManager.getProperty(
					"device.settings.config.phoneservices"))
					.setPropertyChanged();
		}

	}

	/**
	 * Commit a node from the config XML data as an XmlProperty
	 *
	 * @param propertyName
	 *            the name to give the property in the property manager
	 * @param theData
	 *            the xml data object generated by the parser
	 */
	final private void commitXmlProperty(String propertyName, XmlDocument theData) {
		// An existing property gets the new document and is committed. A missing one is added with
		// the document and is not committed here.
		if (thePropertyManager.propertyExists(propertyName)) {
			XmlProperty prop = (XmlProperty) thePropertyManager
					.getProperty(propertyName);
			prop.setValue(theData);
			prop.commit();
		} else {
			XmlProperty prop = new XmlProperty(theData);
			thePropertyManager.addProperty(prop, propertyName, true);
		}
	}

	/**
	 * Request a TFTP transfer from the TFTP service. The local file name gets a
	 * random token appended unless it is the default config or the default
	 * headset config. If no TFTP interface is available yet, it is looked up
	 * again and the request is dropped.
	 *
	 * @param remoteFilename
	 *            the name on the TFTP server
	 * @param localFilename
	 *            the name to store the downloaded file under
	 */
	private void requestConfigFileFromTFTP(String remoteFilename, String localFilename) {
		// Every request except the default config and the headset config gets a new token on its
		// local name, and the token is stored in currToken. handleTftpResponse drops any response
		// that does not end with the current token, so only the newest request is processed.
		// Example: token 48213 turns the local name abc.cnf.xml into abc.cnf.xml.48213.
		if (!isDefaultConfig(remoteFilename) && !isDefaultHSCfg(localFilename)) {
			currToken = 10000 + new Random().nextInt(90000);
			localFilename = localFilename + "." + String.valueOf(currToken);
		}
		BooleanProperty encrConfigProp = (BooleanProperty) thePropertyManager
				.getProperty("device.settings.config.encrConfig");
		notice("Requesting CONFIG file: " + localFilename + " from TFTP Service(1), encrypt = " + encrConfigProp.getValue()
				+ ",isApplyingConfigFromFlash:" + isApplyingConfigFromFlash);
		// Cleared on every request, so the flag only describes the config applied before the next
		// download.
		isApplyingConfigFromFlash = false;
		if (tftpInterface != null) {
			TraceDefaults.traceInterface.breadcrumb("CONFIG-MGR", "TFTP", "tftpRequest", localFilename, "");
			// The last argument is 2 when encrypted config is on and the file is not the headset
			// config, otherwise 1.
			tftpInterface.tftpRequest(remoteFilename, localFilename, configInterface, false,
					!isDefaultHSCfg(localFilename) && encrConfigProp.getValue() ? 2 : 1);
		} else {
			// Without an interface the request is dropped. The service is looked up again for the
			// next attempt, and updatingConfigFile is cleared so that updateConfig is not blocked.
			error("tftpInterface is null, config file is not downloaded");
			tftpService = SystemManager.getService(ITftp.class);
			if (tftpService != null) {
				tftpInterface = (ITftp) tftpService.getInterface(ITftp.class);
			}
			updatingConfigFile = false;
		}
	}

	/**
	 * The local name is fixed and contains the headset file name, so no token is added and
	 * handleTftpResponse recognizes the response by that name.
	 */
	synchronized void requestHeadsetConfigFile() {
		requestConfigFileFromTFTP(headsetConfigFileName, FileSystem.RAM_FILESYSTEM + "defaultheadsetconfig.json");
	}

	/**
	 * The local copy goes into the RAM file system under the same name, plus a token unless the
	 * name is the default config.
	 */
	synchronized void requestConfigFile(String filename) {
		requestConfigFileFromTFTP(filename, FileSystem.RAM_FILESYSTEM + filename);
	}

	/**
	 * Variant with an explicit transfer mode, used by the fallback paths in handleTftpResponse.
	 * Only the default config name is exempt from the token here.
	 */
	synchronized void requestConfigFile(String filename, int mode) {
		String localFilename = FileSystem.RAM_FILESYSTEM + filename;
		if (!isDefaultConfig(filename)) {
			currToken = 10000 + new Random().nextInt(90000);
			localFilename = localFilename + "." + String.valueOf(currToken);
		}
		notice("Requesting CONFIG file from TFTP Service(2):" + filename);
		tftpInterface.tftpRequest(filename, localFilename, configInterface, false, mode);
	}

	/**
	 * No token is added. tftpRequest recognizes the response by comparing its remote name with
	 * tzUpdater, so tzUpdater must keep its value between the request and the response.
	 */
	synchronized void requestTzUpdaterFile() {
		info("Requesting tzupdater file from TFTP Service");
		tftpInterface.tftpRequest(tzUpdater, FileSystem.RAM_FILESYSTEM + tzUpdater, configInterface, false, 1);
	}

	/*******************************************
	 * IPropertyListener interface methods
	 *******************************************/

	/**
	 * Implementation of IPropertyListener method. No action is taken.
	 *
	 * @param p
	 *            the property removed
	 */
	@Override
	public void propertyRemoved(Property p) { }

	/**
	 * Implementation of IPropertyListener method. No action is taken.
	 *
	 * @param p
	 *            the property added
	 */
	@Override
	public void propertyAdded(Property p) { }

	/**
	 * Set the headset config file name used when requesting the headset configuration.
	 *
	 * @param headsetFileName - name of the headset config file
	 */
	protected static void setHeadsetConfigFileName(String headsetFileName) {
		// Only the remote name changes; the local name of the headset config stays fixed.
		headsetConfigFileName = headsetFileName;
	}

	/**
	 * Start downloading the config file unless a download is already pending.
	 */
	protected void updateConfig() {
		// Starts a download of this device's config unless one is pending. It clears the stored
		// TFTP error, fetches the ring tone files when off-premises and connected, turns off HTTPS
		// for unsigned files, and marks the download pending before sending the request, so a
		// second call during the download is ignored.
		if (updatingConfigFile) {
			notice("[updateConfig] bypass the operation since there is already pending one");
			return;
		}
		// clear the TFTP error property
		SipConfig.resetTftpError();
		if ( EdgeUtilities.isInOffPremMode() && EdgeUtilities.isEdgeOrHuronConnected() ) {
			EdgeUtilities.downloadConfiguredRingToneFiles("updateConfig");
		}
		// handleOAuthMode may turn the HTTPS flag back on while it processes the config that this
		// request returns.
		setDnldUnsignedFileViaHttps(false);
		updatingConfigFile = true;
		requestConfigFile(configFilename);
	}

	/**
	 * @return true if the class should delete the config file after processing
	 */
	protected boolean canDeleteConfigFile() {
		// Subclasses override this to keep downloaded config files after processing.
		return true;
	}
	/**
	 * This method receives the file names that were requested from the ITftp interface.
	 * Call the parsing and processing methods provided by the individual update
	 * classes.
	 *
	 * @param remoteFilename
	 *            the name from the TFTP server CONFIG directory.
	 * @param localFilename
	 *            the name in the local CONFIG directory
	 * @param status
	 *            the TFTP error code if we didn't get the file
	 */
	@Override
	public void tftpRequest(String remoteFilename, String localFilename, int status) {
		// Routes each completion. A remote name equal to tzUpdater goes to the time zone handler,
		// and its local file is always deleted afterwards. Any other response clears the pending
		// flag and is handled; its local file is then deleted unless the subclass keeps it or it
		// is the headset config. Before any time zone request tzUpdater is null, equals returns
		// false, and every response takes the config path.
		if (remoteFilename.equals(tzUpdater)) {
			handleTzupdaterTftpResponse(remoteFilename, localFilename, status);
			FileUtil.deleteFile(localFilename);
		} else {
			// Cleared before handling so that a re-request made from inside handleTftpResponse is
			// not blocked by the pending flag.
			updatingConfigFile = false;
			handleTftpResponse(remoteFilename, localFilename, status);
			if (canDeleteConfigFile() && !isDefaultHSCfg(localFilename)) {
				deleteConfigFile(localFilename);
			}
		}
	}
	/**
	* Get string equivalent of a config processing result
	* @param code result code
	*/
	private String processConfigResultCodeToString(int code)
	{
		// Gives the CONFIG_* name for logging; 6 and any unknown code are printed as numbers.
		switch (code)
		{
		case -1:
			return "CONFIG_NEED_LOAD_UPDATE";
		case 1:
			return "CONFIG_FILE_CHANGED";
		case 2:
			return "CONFIG_FILE_RETFTP";
		case 3:
			return "CONFIG_FILE_CERT_MISMATCH";
		case 4:
			return "CONFIG_FILE_RETFTP_LATER";
		case 5:
			return "CONFIG_FILE_BAD_FORMAT";
		case 0:
			return "CONFIG_FILE_NO_CHANGE";
		case 7:
			return "CONFIG_FILE_MAR_SERVICE_DOMAIN_CHANGES";
		default:
			return Integer.toString(code);
		}
	}


	/**
	 * Returns the address to add as a CTL TFTP entity, or null when the address is reserved. A
	 * dotted address is used as given; a value that dottedIpToInt reports as -1 is resolved as a
	 * host name; an empty string is returned unchanged.
	 */
	private String validateIPv4LoadServer(String ipv4Server)
	{
		long isIpAddress;
		String ipv4Addr = null;
		info("validateIPv4LoadServer() - server= [" + ipv4Server + "]");
		isIpAddress = NetUtil.dottedIpToInt(ipv4Server);
		// Result code -1 means the string was not an ip address, so it must be a
		// host portion of an FQDN
		if (isIpAddress == -1)
		{
			ipv4Addr = NetUtil.getIPv4HostByName(ipv4Server, true);
		}
		// Result code 0 means that it was an invalid ip, or the empty string
		else if (isIpAddress == 0)
		{
			if (ipv4Server.equals(""))
			{
				return ipv4Server;
			}
		}
		else
		{
			// An address was provided
			ipv4Addr = ipv4Server;
		}
		// Reserved addresses, whether given literally or obtained by resolving the name, are not
		// added to the CTL.
		if (NetUtil.isReservedAddress(ipv4Addr))
		{
			info("IPv4 load server is a reserved address");
			return null;
		}
		info("IPv4 load server is valid - " + ipv4Addr);
		return ipv4Addr;
	}


	/**
	 * An empty value is returned unchanged. Otherwise the name is resolved; a result of "::" means
	 * the lookup failed and gives null.
	 */
	private String validateIPv6LoadServer(String ipv6Server)
	{
		String ipv6Addr = null;
		info("validateIPv6LoadServer() - server= [" + ipv6Server + "]");
		if (ipv6Server.equals(""))
		{
			return ipv6Server;
		}

		ipv6Addr = NetUtil.getIPv6HostByName(ipv6Server, true);
		if (ipv6Addr.equals("::"))
		{
			return null;
		}
		return ipv6Addr;
	}


	/**
	 * Prepares the load server in the CTL and asks the upgrade service for the configured loads.
	 * It clears the CTL TFTP entities first, so only the current load server remains. With no load
	 * ids at all, no upgrade request is made. An IPv6 load server is passed only when the
	 * addressing mode allows IPv6 and the IPv6 stack is valid. A null vc means default-config
	 * handling, with empty servers and peer sharing off.
	 */
	public boolean processLoadId(XmlConfigObject.VendorConfig vc, String loadId, String appSpecifiedLoadId)
	{
		if (vc != null)
		{
			/*
			 * A FIPS mode change reboots the phone, so bypass processLoadId() and
			 * handle it again after the reboot.
			 */
			boolean fipsModeValueInConfig = vc.fipsMode == 1 ? true : false;
			boolean fipsModeValue = ((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.fipsmode")).getValue();
			if (fipsModeValue != fipsModeValueInConfig)
			{
				notice("FIPS mode change from " + fipsModeValue + " to " + fipsModeValueInConfig + " will trigger phone to reboot, bypass processLoadId which will be re-handled after reboot");
				return true;
			}
		}
		security.removeTftpEntities();

		String primaryIpv4LoadServer = vc != null ? vc.ipv4LoadServer : "";
		boolean peerFwSharing = vc != null ? vc.peerFirmwareSharing == 1 : false;
		String logServer = vc != null ? vc.ipv4LogServer : "";

		// Only a server that passes validation is added to the CTL; the upgrade request below
		// still receives the unvalidated primary value.
		String validatedIpv4LoadServer = validateIPv4LoadServer(primaryIpv4LoadServer);
		if (validatedIpv4LoadServer != null)
		{
			byte[] nodeData = new byte[0];
			security.addTftpToCtl(
				validatedIpv4LoadServer,
				null,
				null,
				nodeData,
				false);
		}

		// Either id alone is enough to send a request; an empty one is still passed through the
		// suffix helper.
		if (loadId.length() > 0 || appSpecifiedLoadId.length() > 0)
		{
			String loadIdUnAdorned = UpgradeService.append_dot_loads_suffix(loadId);
			String appSpecifiedLoadIdUnAdorned = UpgradeService.append_dot_loads_suffix(appSpecifiedLoadId);

			String primaryIpv6LoadServer = "";
			if (((IPAddressingModeProperty) Property.getProperty("device.settings.config.ipaddressingmode")).ipV6ModeValid()
				&& ((IpStacksStateProperty) thePropertyManager.getProperty("device.settings.network.ipstacksstate")).
				isIPv6Valid())
			{
				primaryIpv6LoadServer = vc != null ? vc.ipv6LoadServer : "";
			}

			upgrade.request(primaryIpv4LoadServer, primaryIpv6LoadServer, loadIdUnAdorned, appSpecifiedLoadIdUnAdorned, peerFwSharing, logServer);
		}
		return true;
	}

	/**
	* Adds the signed or encrypted suffix to a file name, depending on the CTL lookup result
	* and the encrypted config setting.
	*/
	private String getRequestedFileName(String fileName)
	{
		// Builds the name used in status messages and fallback decisions. With CTL lookup status
		// 3, .enc.sgn is added when encrypted config is on and no secure-mode fallback is in
		// progress, and .sgn otherwise. Any other status leaves the name unchanged. Example:
		// abc.cnf.xml becomes abc.cnf.xml.enc.sgn, or abc.cnf.xml.sgn during a fallback.
		int ctlStatus = ((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1);
		BooleanProperty encrConfigProperty = (BooleanProperty) thePropertyManager.getProperty("device.settings.config.encrConfig");
		if (ctlStatus == 3)
		{
			if (encrConfigProperty.getValue() && !SecureModeChanged)
			{
				return fileName + ".enc.sgn";
			}
			return fileName + ".sgn";
		}
		return fileName;
	}


	/**
	 * Persists a status message for each known upgrade result id and then reports the id to the
	 * subclass through onFirmwareUpgrade. It returns true for every id except 31, for which the
	 * properties are flushed, a load-update reset is requested, and false is returned.
	 */
	public boolean handleUpdateReturn(int msgId, String resultString)
	{
		boolean doReboot = true;

		switch (msgId)
		{
		case 32:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(469) + " " + resultString);
			info(" TFTP Error "+ resultString);
			break;

		case 30:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(403) + " " + resultString);
			info(" TFTP Timeout " + resultString);
			break;

		case 27:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(427) + " " + resultString);
			info(" Incorrect Load Name " + resultString);
			break;

		case 26:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(467) + " " + resultString);
			info(" File Not Found " + resultString);
			break;

		case 21:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(668) + " " + resultString);
			info(" No Files Changed " + resultString);
			break;

		case 20:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(669) + " " + resultString);
			info(" Load Authentication failed" + resultString);
			break;

		case 100:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(860) + " " + resultString);
			info(" Load Server(s) Invalid. IPv4 server=" + ipv4LoadServerProperty.getValue()
				+ " IPv6 server=" + ipv6LoadServerProperty.getValue());
			break;

		case 25:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(413) + " " + resultString);
			info(" Programming Error " + resultString);
			break;

		case 33:
			((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
			.persistValue(PhraseTags.getPhraseText(524) + " " + resultString);
			info(" Load Rejected due to HW compatibility Failure " + resultString);
			break;

		case 31:
			info("Need to issue a load Reset Request!!!!");

			/*
			 * be extra careful and manually flush the property manager before we hang up
			 */
			thePropertyManager.flushProperties();

			// Properties are flushed before the reset request, so values changed in memory are
			// stored before the device goes down.
			IReset ireset = (IReset)(SystemManager.getService(IReset.class).getInterface(IReset.class));
			ireset.loadUpdateResetRequest();

			doReboot = false;
			break;

		case 22:
		default:
			break;
		}

		// Report the result
		this.onFirmwareUpgrade(msgId, resultString);

		return doReboot;
	}

	/**
	* Handler for failed configuration update
	* @param performReset Flag indicating if the update should be completed anyway
	 */
	public void onConfigUpdateFailed(boolean performReset)
	{
		// Reverts the IP addressing mode first. It then either retries once from the hcluster or
		// completes the update. The retry applies only when EMCC mode is stored as on, no
		// temporary TFTP address is parsed, and this object has not retried before. Otherwise
		// performReset decides whether configUpdateComplete runs.
		revertIPAddressingModeProperty();

		BooleanProperty emccModeProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccmode"));
		boolean emccLockMode = getEMCCState();


		if(!localSetEMCCMode && !emccLockMode && emccModeProperty.getValue())
		{
			//case where if download from the vcluster fails to switch to get config
			//from the hcluster (only if the vcluster EMCC mode is activated initially)
			info("Download from vcluster failed, retry to download files from hcluster");
			// Set before the CTL update, so a second failure of the same kind goes to
			// configUpdateComplete instead of retrying again.
			localSetEMCCMode = true;
			updateCtl();
		}
		else if( performReset )
		{
			configUpdateComplete();
		}
	}

	/**
	 * Returns true when EMCC handling takes over, and handleTftpResponse then stops. When EMCC
	 * mode and the mini-config flag are both set, any status other than 0 or 18 logs out and
	 * resets. Otherwise, with only EMCC mode set, status 2 clears the EMCC data, recreates the
	 * defaults with reset, and updates the CTL.
	 */
	private boolean emccTftpError(int result)
	{
		boolean isEmccModeAgain = false;

		// check EMCC Mode
		BooleanProperty emccModeProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccmode"));
		BooleanProperty emccUpdateCFG = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccupdatecfg"));
		debug("[emccTftpError] emccModeProperty:"+emccModeProperty.getValue()+", emccUpdateCFG:"+emccUpdateCFG.getValue()+", status:"+result);
		// EMCC mode
		if (emccModeProperty.getValue() && emccUpdateCFG.getValue()){
			if (result != 0 && result != 18){
				// logout vCluster, reset EMCC Properties and reset
				emccLogoutAndReset();
				isEmccModeAgain = true;
			}
		}
		else // not EMCC mode
		{
			// if get config from hCUCM failed, isEmccModeAgain=true
			if(emccModeProperty.getValue()&&result == 2) {
				info("File Not Found in hCluster, reset EMCC properties and download from vCluster");
				// reset emcc Properties and download from vCluster
				emccResetProperties();
				// Recreating the defaults with reset also clears the ssh info and the server URLs
				// before the CTL update starts a fresh download.
				createDefaultProperties(true);
				updateCtl();
				isEmccModeAgain = true;
			}
		}
		return isEmccModeAgain;
	}

	/**
	 * Asks the IConfig service to update the CTL file. The config download continues from that
	 * update, not from this class.
	 */
	private void updateCtl()
	{
		((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class)).updateCtlFile();
	}

	/**
	 * Acts only when a logout URI is stored. It shows a notice, turns EMCC off in the TFTP client
	 * and the security service, runs the logout URI, and starts logoutTimer; when that timer
	 * fires, timerFired requests a cold-boot DHCP. It shares the static EMCC fields with
	 * emccResetProperties and is synchronized on this object like it.
	 */
	protected synchronized void emccLogoutAndReset() {
		if (!XmlConfigObject.vLogoutURI.equals("")) {
			info("Logout and do resetting during EMCC Mode! vLogoutURI="+XmlConfigObject.vLogoutURI);

			Notification n = new Notification(PhraseTags.getPhraseText(1152), 0, 3);
			notifier.startNotification(n, 5*1000L);

			// EMCC is turned off in the client and security service before the logout URI runs, so
			// the next requests use the normal TFTP servers.
			setEMCCProperties(0);

			// execute logout uri command
			UriRegistry.executeUri(XmlConfigObject.vLogoutURI);

			// set Timer to reset phone
			logoutTimer.setInterval(5*1000L, 1);
		} else {
			debug("[emccLogoutAndReset] do nothing since emcc-logout-uri is empty");
		}
	}

	protected synchronized void emccResetProperties() {
		debug("[emccResetProperties]");
		//reset XmlConfigObject Members
		XmlConfigObject.tempTFTP1V4 = "";
		// The static fields are cleared before the commits below, so the properties are committed
		// as empty and getEMCCState returns false from now on.
		XmlConfigObject.tempTFTP1V6 = "";
		XmlConfigObject.tempTFTP2V4 = "";
		XmlConfigObject.tempTFTP2V6 = "";
		XmlConfigObject.vLogoutURI = "";

		//reset emcc Properties
		PropertyHelper.commitBooleanProperty("device.settings.config.emccmode",false); 
		PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg",false);
		PropertyHelper.commitStringProperty("device.settings.config.vemip","");
		// vemport is committed as 0 here, while createDefaultProperties creates it as 8080.
		PropertyHelper.commitIntegerProperty("device.settings.config.vemport",0);
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1",XmlConfigObject.tempTFTP1V4);
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2",XmlConfigObject.tempTFTP1V6);
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3",XmlConfigObject.tempTFTP2V4);
		PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4",XmlConfigObject.tempTFTP2V6);
		PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi",XmlConfigObject.vLogoutURI);
		
		// Source 1 reads the emccmode property that was just committed as false, so the TFTP
		// client and the security service receive mode off and empty addresses.
		setEMCCProperties(1);

		notice("[emccResetProperties] to notify sipcc of EMCC:disabled");
		setProtocolEMCCmode(false);
		notice("[emccResetProperties] to clear [vEM-IP,vEM-Port]");
		setProtocolEMCCserver("", 0);

	}


	/**
	* Process the XML configuration object.  Calls back into storage needed XML
	* information, and registers the phone unless a problem is encountered.
	*
	* @param xmlDocObject XML object containing configuration information we need.
	* @param isConfigFromFlash configuration from flash where is kept instead of re-TFTP.
	 */
	public void processConfigObject(XmlDocument xmlDocObject, boolean isConfigFromFlash)
	{
		// Applies an already-parsed document, such as one kept in flash, with the same result
		// codes as the TFTP path but fewer reactions. Results 7 and 6 return before any
		// registration, 6 only when no soft reset is running, and 2 requests the config again. The
		// DF-bit reset and the result alarm happen only when the document did not come from flash.
		if (xmlDocObject == null)
		{
			warn("xmlDocObject is null poiter");
			return;
		}

		notice("[processConfigObject] isConfigFromFlash:"+isConfigFromFlash);

		// process configuration from xml
		int result = processConfigNoError(xmlDocObject);

		notice("[processConfigObject] result:"+result+",isConfigFromFlash:"+isConfigFromFlash);

		// Every result except 5, a bad format, is reported to the metrics side, whether or not
		// anything changed.
		if(result != 5)
		{
			notice("Sending update notice to Metmand");
			if (0 != NativeMetrics.sendConfigUpdateNotice())
			{
				error("Failed to notify MetMand about configuration change. New configuration will not take effect");
			}
			notice("Sending update notice to Metmand - COMPLETE");
		}


		// don't register when MAR service domain is changing
		if(result == 7)
		{
			return;
		}

		// During a soft reset, deferred changes are treated as changed, so registration happens
		// now instead of after a restart.
		if (isSoftReseting() && result == 6)
		{
			notice( "[processConfigObject] force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");
			result = 1;
		}

		// changes are applied later
		if (result == 6)
		{
			return;
		}

		// ConditionalRestart receives the result after the soft-reset conversion.
		ConditionalRestart.handleErrorInConfigFile(result);

		// Actually do something based on the result code
		if (result == 2)
		{
			debug("Config file requesting re-TFTP");
			thePropertyManager.flushProperties();
			// Requests the config again and returns before the flush and the DF-bit handling
			// below.
			requestConfigFile(configFilename);
			return;
		}
		else if (result == 3)
		{
			debug("Config file Certificate Mismatch");
			capfProp.processCapf(3);
		}
		else if (result == -1)
		{
			debug("Needing to Reset for a load update... ");
		}
		else if ((result == 1) || !isRegistered())
		{
			// Reached for a changed config, or for any remaining code while not registered.
			// Registration is skipped while the mini-config EMCC flag is set.
			BooleanProperty emccProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccupdatecfg"));
			info(" EMCC | Don't register and request config file from hCUCM?:"+emccProperty.getValue());
			if (!emccProperty.getValue() )
			{
				debug("Re-registering phone because config file changed. ");
				checkProperties();
				register();
			}
		}

		//case when the config file does not change, but we are not registered
		else if ((result == 0) && !isRegistered())
		{
			checkProperties();
			register();
		}

		thePropertyManager.flushProperties();

		// A document taken from flash skips the DF-bit and alarm step, which only follows a fresh
		// download.
		if (isConfigFromFlash == false)
		{
			if (isDfBitChangedFromRestart)
			{
				notice("Restart is done............");
			}

			// A DF bit change, found during apply or recorded from the restart, leads to a
			// load-update reset instead of the result alarm.
			if (ConditionalRestart.isDfBitChangedFromApplyConfig() || isDfBitChangedFromRestart)
			{
				// Reset if there is any change DF bit.
				IReset ireset = (IReset)(SystemManager.getService(IReset.class).getInterface(IReset.class));
				ireset.loadUpdateResetRequest();
				debug("DF bit changed, and send out alarm............ ");
			}
			else
			{
				ConditionalRestart.sendResultAlarm("processConfigObject");
			}
		}
	}

	/**
	 * Handles the result of a configuration file download.
	 */
	private void handleTftpResponse(String requestHandle, String filename,int result) {
		// Handles one config download result. A headset config result only triggers headset
		// configuration. A response with a stale token is dropped, and EMCC errors may take over.
		// Statuses 0 and 18 parse and apply the file and then act on the processing result. Each
		// failure status records a message, updates CAPF, falls back to another file, or reports
		// failure and passes the retry to the subclass.
		SipConfig.endConfigfileDownload();
		 
		TraceDefaults.traceInterface.breadcrumb("TFTP", "CONFIG-MGR", "tftpResponse", filename, "");

		if (isDefaultHSCfg(filename)) {
			notice("Headset config file defaultheadsetconfig.json download status: " + result);
			// The headset is configured only after a successful download, USB before aux, and only
			// for a connected headset of the kind checked whose setting step is done.
			if (result == 18 || result == 0) {
				if (HeadsetHelper.isCiscoUsbHeadsetConnected() && HeadsetHelper.isUsbHeadsetSettingDone()) {
					notice("configureHeadset for usb");
					NativeHeadSetManager.configureHeadset(2, 1);
				} else if (HeadsetHelper.isCiscoAuxHeadsetConnected() && HeadsetHelper.isAuxHeadsetSettingDone()) {
					notice("configureHeadset for aux");
					NativeHeadSetManager.configureHeadset(1, 1);
				}
			}
			return;
		}

		// Token check. Example: with currToken 48213, a local file ending in .48213 is handled,
		// while a late reply to an earlier request ending in .11111 is dropped. Default config
		// names carry no token and skip the check.
		if (!isDefaultConfig(filename) && !filename.endsWith(String.valueOf(currToken))) {
			error("Detect config token mismatch!! currToken=" + currToken + ", will ignore current response with token" + filename.substring(filename.lastIndexOf(".")+1));
			return;
		}

		// getRequestedFileName reads SecureModeChanged, so it runs before the flag is cleared
		// below. The fallback branches set the flag again before they send a new request.
		String requestedFileName = getRequestedFileName(requestHandle);

		SecureModeChanged = false;
		notice("Config handleTftpResponse, status=" + result + " for file=" + filename);

		traceTftpErrors(result, requestHandle);

		// Make the TFTP error message permanent for display on web page
		if (requestHandle.startsWith("SEP") || requestHandle.endsWith(".cnf.xml")) {
			((EnhancedAlarmInfo)
					thePropertyManager
					.getProperty("device.deregistration.alarm.info.0"))
					.setTFTPConfigFileStatus(result);
		}

		// Every failure except 0 and 18 is reported to ConditionalRestart with a readable error
		// string before any EMCC handling.
		if (result != 0 && result != 18) {
			ConditionalRestart.processTftpErrorResponse(result, SipConfig.tftpErrorString(result, filename));
		}

		// If MultiCluster Login then find if need to handle Error Message.
		boolean emccflag = emccTftpError(result);

		if (emccflag) {
			return;
		}

		// Reset to true for every handled response; processConfigNoError may then lower it from
		// ConditionalRestart.
		registrationNeeded = true;
		switch (result) {
		// downloaded over TFTP (0) or HTTP (18)
		case 0:
		case 18:
			// A successful download while reconnecting off-premises also fetches the ring tones
			// and marks the edge state connected.
			if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
				if (EdgeUtilities.isInOffPremMode()
						&& EdgeStateProperty.getState() == EdgeStateProperty.EDGE_STATE_RECONNECTING) {
					notice("[handletftpresoponse] change CE/Huron state to connected after downloaded phone config");
					EdgeUtilities.downloadConfiguredRingToneFiles("handleTftpResponse");
					EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_CONNECTED);
				}
			}

			// The subclass retry hook also receives the success status, so it can reset its own
			// retry state.
			handleTftpRetry(result);

			notice("config..handletftpresoponse..state=tftperr_noerr");

			// The status message shows the name as requested, with (HTTP) for status 18 and (TFTP)
			// otherwise.
			if(result == 18)
				((StatusProperty)
				thePropertyManager.getProperty("device.settings.status.messages")).persistValue(requestedFileName + "(HTTP)");
			else
				((StatusProperty)
				thePropertyManager.getProperty("device.settings.status.messages")).persistValue(requestedFileName + "(TFTP)");

			info(requestedFileName);

			XmlDocument newConfigurationDocument = parseFile(filename, false);

			// Update onboard status
			if (newConfigurationDocument != null) {
				// The exact runtime class is compared. For a default config, the file's
				// modification time is recorded in the onboard status property, using the pattern
				// shown.
				if (newConfigurationDocument.getClass() == XmlDefaultConfigParmObject.class) {
					File defaultCfgFile = new File(
							FileSystem.getActualPath(filename));
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"MM/dd/yyyy HH:mm:ss");
					Date date = new Date(defaultCfgFile.lastModified());

					if (!thePropertyManager
							.propertyExists("device.onboardstatus.xmldefaultdate")) {
						PropertyHelper.createStringProperty(
								"device.onboardstatus.xmldefaultdate",
								dateFormat.format(date), true);
					} else {
						PropertyHelper.commitStringProperty(
								"device.onboardstatus.xmldefaultdate",
								dateFormat.format(date));
					}
				}
			}

			// Apply the new document and get the processing result code
			int processResult = processConfigNoError(newConfigurationDocument);
			
			// Every processing result except 5 is reported to the metrics side.
			if (processResult != 5)
			{
				notice("Sending update notice to Metmand");
				if(0 != NativeMetrics.sendConfigUpdateNotice())
				{
					error("Failed to notify MetMand about configuration change. New configuration will not take effect");
				}
				notice("Sending update notice to Metmand - COMPLETE");
			}
			
			notice("Config processConfigNoError() result code=" + processConfigResultCodeToString(processResult));


			// During a soft reset the delayed changes are treated as changed
			if (isSoftReseting() && (processResult == 6)) {
				// As in processConfigObject, a soft reset turns a deferred result into a changed
				// one.
				notice("force to change result from CONFIG_FILE_DELAY_APPLYING_CHANGES to CONFIG_FILE_CHANGED since phone is doing soft-reset.");
				processResult = 1;
			}

			// Result 6 needs no action here. The document was stored for the restart, and the
			// result alarm was already sent inside processConfigNoError.
			if (processResult == 6) {
				// changes are applied later; no action is needed here
			}
			else if (processResult == 7) {
				// Result 7 returns before applyConfig and the flush, so nothing of this config is
				// applied.
				return;
			}
			else if (processResult == 2) {
				// Result 2 flushes and requests this device's config again, returning before
				// applyConfig.
				debug("Config file requesting re-TFTP");
				thePropertyManager.flushProperties();

				// Get the file
				requestConfigFile(configFilename);
				return;
			}
			else if(processResult == 3){
				// Certificate mismatch: the failure handling runs without reset, and then CAPF is
				// processed.
				debug("Config file Certificate Mismatch");
				onConfigUpdateFailed(false);
				capfProp.processCapf(3);
			}
			else if (processResult == -1) {
				debug("Needing to Reset for a load update... ");
			}
			else if (processResult == 4) {
				// Keep waiting for the config while sign-in is in progress,
				// otherwise restart the auto-registration config retry
				if (( (getActivationDomainUrlProperty() != "") || EdgeUtilities.isInMraMode())
						&&
						(showLoginWindowTimer != null && showLoginWindowTimer.getIsRunning())) {
					// Result 4: while an activation domain or MRA mode is present and the login
					// window timer runs, the update timer retries after SIGNIN_CFG_DOWNLOAD_TIMER
					// ms. Otherwise the device is marked not fully registered and the random
					// auto-registration timer starts. Both branches return before applyConfig.
					startUpdateConfigTimer(SIGNIN_CFG_DOWNLOAD_TIMER);
				} else {
					thePropertyManager.flushProperties();
					((BooleanProperty)thePropertyManager.getProperty("device.settings.fullyregistered")).setValue(false);
					startAutoregCfgRetryTimer();
				}
				return;
			}
			else if (processResult == 5) {

				// Bad format: in the EMCC mini-config state the phone logs out. Otherwise the
				// failure is recorded without reset and registration proceeds only if the phone is
				// not yet registered.
				if (((BooleanProperty)thePropertyManager.getProperty("device.settings.config.emccupdatecfg")).getValue()) {
					info("Configuration file is bad, phone logout from EMCC\n");
					emccLogoutAndReset();
				}
				else {
					// the configuration is wrong, let's not restart, but we can still
					// keep registering as before
					onConfigUpdateFailed(false);
					if (!isRegistered()) {
						// only checking the properties and allowing registration if not registered.
						checkProperties();
						register();
					}
				}
			}
			else if (processResult == 0) {

				// the config file has not changed; register if not registered yet
				checkProperties();
				// No change: registers when needed. When already registered, it answers a pending
				// config fetch and downloads the dial plan or softkeys again when the stored
				// version stamp differs from the one in the last notify; the ADR file is always
				// downloaded.
				if (!isRegistered()) {
					register();
				}
				else {
					// if we need to respond to a config fetch request from CUCM:
					if (SipConfig.configFetchRequested()) {
						notice("Configuration file has no change but in pending state, so fetch a response to sip-side");
						SipConfig.generateConfigFetchResponse();
					}

					StringProperty dpVerstampProp =	(StringProperty) thePropertyManager
							.getProperty("device.settings.config.sipprofile.dialplan.verstamp");
					StringProperty skVerstampProp =
							(StringProperty) thePropertyManager
							.getProperty("device.settings.config.sipprofile.softkeys.verstamp");

					if (!ConditionalRestart.dpVersionFromNotify.equals(dpVerstampProp.getValue())) {
						SipCcAdapter.getInstance().downloadDPFile();
					}
					if (!ConditionalRestart.skVersionFromNotify.equals(skVerstampProp.getValue())) {
						FeatureKeyHandler.getInstance().downloadSoftkeyFile(true);
					}

					SipCcAdapter.getInstance().downloadADRFile();
				}
			} else if (processResult == 1) {

				// Changed: while the EMCC mini-config flag is set the CTL is updated instead of
				// registering, so the next download comes from the other cluster.
				BooleanProperty prop =	(BooleanProperty) thePropertyManager.getProperty("device.settings.config.emccupdatecfg");
				info("Don't register and request config file from hCUCM in EMCC mode?:" + prop.getValue());

				if (prop.getValue()) {
					updateCtl();
				}
				else {
					// the configuration has changed, so we should continue executing under the
					// new environment
					checkProperties();
					register();
				}
			}
			// Reached for every processing result except 7, 2 and 4, which return earlier.
			applyConfig();
			thePropertyManager.flushProperties();

			if (processResult != 6)
			{
				ConditionalRestart.sendResultAlarm("handleTftpResponse");
			}

			break;
		// Status 2, which the messages below report as not found. In MRA or Edge mode a missing
		// device config, not the default config, returns the edge to idle and opens onboarding,
		// unless a sign-in update is already running.
		case 2:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(467) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(467) + " : " + requestedFileName);

			if(EdgeUtilities.isInMraMode() && !isDefaultConfig(filename)) {

				// new device config file download fail

				if (showLoginWindowTimer != null && showLoginWindowTimer.getIsRunning()) {
					info("In MRA mode, Device Config not found, UpdateConfig is in progress.");
				} else {
					info("In MRA mode, Device Config not found, will popup login window ");
					EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
					EdgeUtilities.openEdgeForOnboard();
				}
			} else if(EdgeUtilities.isInEdgeMode() && !isDefaultConfig(filename)) {

				// new device config file download fail

				if (showLoginWindowTimer != null && showLoginWindowTimer.getIsRunning()) {
					info("In Edge mode, Device Config not found, UpdateConfig is in progress.");
				} else {
					info("In Edge mode, Device Config not found, reset mode & popup login window ");
					// In Edge mode the stored edge information is also removed and the mode reset
					// before onboarding opens again.
					EdgeUtilities.changeToUndefinedMode();
					EdgeUtilities.lastModeIsEdgeByCheckActivationCode = true;
					HEdgeProvider.removePersistentEdgeInfo(true);
					EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
					EdgeUtilities.openEdgeForOnboard();
				}
			}

			BooleanProperty encrProp =	(BooleanProperty) thePropertyManager.getProperty("device.settings.config.encrConfig");

			// Fallback chain. Example: abc.cnf.xml.enc.sgn missing leads to a request for the same
			// name with mode 1, and SecureModeChanged makes the next status name abc.cnf.xml.sgn.
			// If that is missing too, the signed default is requested. If the signed default is
			// missing, or CTL lookup 7 returns status 3, the failure is reported with reset.
			if (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(1) == 3) {
				if (encrProp.getValue() && requestedFileName.endsWith(".enc.sgn")) {
					warn("Encrypted file: " + requestedFileName + " not found - asking for authenticated");
					SecureModeChanged = true;
					requestConfigFile(configFilename, 1);
				}
				else {
					warn("Signed file:" + requestedFileName + " not found - asking for authenticated");
					if (((ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class)).lookupCTL(7) == 3) {
						SecureModeChanged = false;
						onConfigUpdateFailed(true);
						handleTftpRetry(result);
					}else{
						if (requestHandle.endsWith("XMLDefault.cnf.xml.sgn") || requestedFileName.endsWith("XMLDefault.cnf.xml.sgn")) {
							// the signed default config itself was not found
							SecureModeChanged = false;
							onConfigUpdateFailed(true);
							handleTftpRetry(result);
						} else {
							// fall back to the signed default config
							SecureModeChanged = true;
							requestConfigFile("XMLDefault.cnf.xml", 1);
						}
					}
				}
			}
			else {
				// Without CTL status 3: a missing default config reports failure; any other
				// missing file sets security mode to value 1 if needed and requests the default
				// config with mode 0.
				if(requestHandle.endsWith("XMLDefault.cnf.xml") ) {
					capfProp.processCapf(2);

					onConfigUpdateFailed(true);
				}
				else {

					// Marking the secure mode change makes the next status name the plain file
					// name.
					if (securityMode.getSecurityMode() != 1) {
						SecureModeChanged = true;
						info("Changing Security mode to non secure before getting the default XML file");
						// change security mode to non secure
						securityMode.setSecurityValue(1);
						securityMode.commit();
					}

					requestConfigFile("XMLDefault.cnf.xml", 0);
					return;
				}
			}
			break;
		// These failure statuses persist a message where one is defined, process CAPF where
		// called, report failure with reset, and pass the status to the subclass retry hook.
		case 4:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(468) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(468) + " : " + requestedFileName);

			capfProp.processCapf(2);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);

			break;

		case 7:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(403) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(403) + " : " + requestedFileName);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);

			break;

		case 10:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(669) + " : " + requestedFileName);
			info(PhraseTags.getPhraseText(669) + " : " + requestedFileName);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);

			break;

		case 9:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(467));
			info(PhraseTags.getPhraseText(467));

			capfProp.processCapf(2);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;

		case 12:
		case 13:
			capfProp.processCapf(2);
			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;

		case 14:
			// public key mismatch
			debug("TFTPError - public key mismatch");
			capfProp.processCapf(3);
			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;

		// Decrypt failure: encrypted config is turned off and the same config is requested with
		// mode 1; no retry hook runs for this status.
		case 15:
			// decrypt failed, recover by having the phone send an authenticated request
			warn("Encrypted file: " + requestedFileName + " decrypt failure detected - asking for authenticated file");
			this.setConfigEncrProperties(false);
			requestConfigFile(configFilename, 1);
			break;
			
		// Status 19 requests a new on-premises token in OAuth mode. There is no break, so the
		// default handling below also runs for it.
		case 19:
			int oauthMode = PropertyHelper.getIntegerPropertyValue("device.settings.config.sipOAuthMode");
			if (oauthMode == OAUTH_MODE_ENABLED) {
				//If OAuth mode is enabled, renew the token.
				warn("http 401 response received when requesting config file in oAuth mode");
				requestOnpremToken("", true);
			}

		default:
			((StatusProperty) thePropertyManager
					.getProperty("device.settings.status.messages"))
					.persistValue(PhraseTags.getPhraseText(469) + " : "
							+ requestedFileName);
			info(PhraseTags.getPhraseText(469) + " : " + requestedFileName);

			capfProp.processCapf(2);

			onConfigUpdateFailed(true);
			handleTftpRetry(result);
			break;
		}
	}

	/**
	 * Creates the Config properties and resets the vendor server properties.
	 */
	private void createAllProperties() {
		// Clears the processed flags and the four vendor server properties at each start, then
		// creates the defaults without overwriting stored values.
		PropertyHelper.commitBooleanProperty("device.settings.configprocessed", false, false);
		PropertyHelper.commitBooleanProperty("device.settings.config.servicesprocessed", false, false);
		PropertyHelper.commitBooleanProperty("device.settings.config.callmanager.changed", false);
		PropertyHelper.commitBooleanProperty("device.settings.config.configretry", false);
		PropertyHelper.commitBooleanProperty("device.onboardstatus.loggingin", false);

		// Each server property is created empty when missing, or reset to empty when present, and
		// the field keeps the stored object for later reads.
		if (!thePropertyManager.propertyExists("device.settings.config.vendorconfig.loadserver")) {
			ipv4LoadServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv4LoadServerProperty,
					"device.settings.config.vendorconfig.loadserver", false);
		} else {
			ipv4LoadServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.settings.config.vendorconfig.loadserver");
			ipv4LoadServerProperty.setValue("");
		}

		if (thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6loadserver")) {
			ipv6LoadServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.settings.config.vendorconfig.ipv6loadserver");
			ipv6LoadServerProperty.setValue("");
		} else {
			ipv6LoadServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv6LoadServerProperty,
					"device.settings.config.vendorconfig.ipv6loadserver", false);
		}

		if (thePropertyManager.propertyExists("device.setting.config.vendorconfig.logserver")) {
			ipv4LogServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.setting.config.vendorconfig.logserver");
			ipv4LogServerProperty.setValue("");
			debug("IPv4 log sever property is initialized to empty");
		} else {
			ipv4LogServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv4LogServerProperty,
					"device.setting.config.vendorconfig.logserver", false);
			debug("IPv4 log server property is added");
		}

		if (thePropertyManager.propertyExists("device.settings.config.vendorconfig.ipv6logserver")) {
			ipv6LogServerProperty = (StringProperty) thePropertyManager
					.getProperty("device.settings.config.vendorconfig.ipv6logserver");
			ipv6LogServerProperty.setValue("");
			debug("IPv6 log server property is initialized to empty");
		} else {
			ipv6LogServerProperty = new StringProperty("");
			thePropertyManager.addProperty(ipv6LogServerProperty,
					"device.settings.config.vendorconfig.ipv6logserver", false);
			debug("IPv6 log server property is added");
		}

		PropertyHelper.commitBooleanProperty("device.settings.config.speeddialapplied", false);
		PropertyHelper.commitIntegerProperty("device.settings.config.localspeeddialapplied", 0);
		// false keeps the user and server settings stored from earlier runs; only missing
		// properties get defaults.
		createDefaultProperties(false);
	}
    /**
     * Creates the default configuration properties. On reset the ssh info is
     * cleared as well.
     */
    void createDefaultProperties(boolean isReset) {
        
        // Creates every default config property. With isReset true, existing values are
        // overwritten with the defaults and the ssh credentials are cleared; otherwise stored
        // values are kept and only missing properties are added.
        if (isReset) {
            if (DeviceOtherCapabilities.isSynSecd()) {
                int dev_load=0;
        
                //only a DEV load with an activation domain keeps its ssh info
                if (getActivationDomainUrlProperty() != "") {
                    // Example: a load id abc.12-3dev.loads gives 12-3dev.loads after the first
                    // dot, then 12-3dev before the next dot. That ends with dev, so dev_load
                    // becomes 1 and the ssh info is kept.
                    String currentLoadAll = thePropertyManager.getProperty("device.settings.loadid").toString();
                    String tempLoad= (currentLoadAll.indexOf(".")>=0)?currentLoadAll.substring(currentLoadAll.indexOf(".")+1 ):currentLoadAll;
                    String currentLoad = (tempLoad.indexOf(".")>=0)?tempLoad.substring(0, tempLoad.indexOf(".") ):tempLoad;
                    if( (currentLoad.endsWith("dev")) || (currentLoad.endsWith("DEV")) ) {
                        dev_load=1;
                    }
                }
                //in dev mode, not delete ssh info to allow users to ssh in.
                if (dev_load != 0) {
                     info("Dev device with ActivationCodeOn, will not reset ssh info");
                } else {
                    security.setSSHInfo(1, "", "");
                }
            } else {
                // Without the secd path, the secure ssh file is deleted; a status of 1 is logged
                // as a failed delete.
                if (security.secureFileOp(3, "sshUserInfo.txt", null) == 1) { 
                    error("Delete of sshUserInfo file failed ");
                }
            }
        }
        PropertyHelper.createStringProperty("device.settings.config.directoriesurl", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.servicesurl", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.messagesurl", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.informationurl", "", isReset);  
        PropertyHelper.createStringProperty("device.settings.config.authenticationurl", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.proxyserverurl", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.idleurl", "", isReset);  
        
        PropertyHelper.createStringProperty("device.settings.config.secureudsusersaccessurl", "", isReset);

        //In case the password is not downloaded, initialize it with empty string
        PropertyHelper.createStringProperty("device.settings.password", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", "", isReset);
        
        PropertyHelper.createBooleanProperty("device.settings.config.emccmode", false, isReset);
        PropertyHelper.createBooleanProperty("device.settings.config.emccupdatecfg", false, isReset);
        PropertyHelper.createStringProperty("device.settings.config.vemip", "", isReset);
        // Created as 8080, while emccResetProperties commits 0 for the same property.
        PropertyHelper.createIntegerProperty("device.settings.config.vemport", 8080, isReset);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress1", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress2", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress3", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress4", "", isReset);

        PropertyHelper.createStringProperty("device.settings.config.visitinglogouturi", "", isReset);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false, isReset);
        //sidecar installer dependency
        info("Creating LOADID properties with empty values");
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.devicetype", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.devicetype", "", isReset);
        
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline", 0, isReset); 
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline", 0, isReset);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.loadId", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.loadId", "", isReset);
        
        PropertyHelper.createIntegerProperty("device.settings.config.idletimer", 0, isReset);
        
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1",isReset);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.languagecode", "en_US",isReset);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", "",isReset);
        
        // DSCP properties
        createDscpProperty("device.config.io.dscp.services", 0, isReset);
        // The connections DSCP default is 96 and the other two are 0; setConfigProperties falls
        // back to the same values for out-of-range DSCP entries.
        createDscpProperty("device.config.io.dscp.connections", 96, isReset);
        createDscpProperty("device.config.io.dscp.config", 0, isReset);

        // These helpers also set the srstCertProp, capfProp and tvsProp fields that later config
        // handling writes through.
        createConfigSrstProperties(isReset);  

        createConfigCapfProperties(isReset);  

        createConfigCallAgentProperties(isReset);

        createConfigTvsProperties(isReset);
       
        createSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722", SystemG722AdvertiseProperty.getDefaultValue(), isReset);

        //vendor-specific part
        vendorConfig.createDefaultProperties(isReset);

        // The subclass adds its protocol defaults after the vendor defaults, with the same reset
        // flag.
        createProtocolDefaultProperties(isReset);

        createHoldReverPrioProperty("device.settings.config.revertpriority", 0, isReset);
		
        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration", 120, isReset);
        
        createPersonalizationProperty("device.settings.config.personalization", 0, isReset); 
        
        createSingleButtonBargeProperty("device.settings.config.sbb", 0, isReset);
        
        // IP preference properties
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode", 0, isReset);
        // The media preference is created separately from the signalling one; only the signalling
        // one counts as an IP stack change in setIPStackProperties.
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode.media", 0, isReset);
    
        // Default is empty.
        Object userIdProperty = null;
        // On reset, a non-empty user id is committed as empty; an existing empty value is left
        // alone, and a missing property is created empty.
        if (thePropertyManager.propertyExists( "device.settings.config.userid" )) {
            String uidValue = ((StringProperty)(thePropertyManager.getProperty( "device.settings.config.userid" ))).getValue();
            if (isReset && !uidValue.equals("")) {
                notice("force to change user-id to empty");
                PropertyHelper.commitStringProperty("device.settings.config.userid", "");
            }
        } else {
            PropertyHelper.createStringProperty("device.settings.config.userid", 
                    "", isReset);
        }
        PropertyHelper.createStringProperty("device.settings.config.missedcallloggingoption",
                XmlConfigParmObject.getDefaultMissedCallLoggingOption(), isReset);
        
        /* The Bluetooth user id is only created once and never reset here. */
        if (DeviceOtherCapabilities.supportsBtHFP() 
                && !thePropertyManager.propertyExists( "device.accessories.bt.userid" )) {
            /* this is first time when Bluetooth capabily is on. */
            PropertyHelper.createStringProperty("device.accessories.bt.userid", "", false);
        } 
        
        //create default vpn properties
        if (DeviceNetworkCapabilities.supportVpn()) {
        	// VPN defaults exist only on devices that support VPN, where preload created
        	// vpnConfig.
        	vpnConfig.createDefaultProperties(isReset);
        }
    }

    /*
     * Shows and logs the config file download error
     */

    void logConfigError() {
        ((StatusProperty)(thePropertyManager.getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(511));
        // Used by processConfigNoError when the document is null or cannot be copied.
        info(PhraseTags.getPhraseText(511));
    }


    /**
     * Chooses by timer identity. confRetryTimer asks for a fast DHCP request, logoutTimer asks for
     * a cold-boot DHCP after an EMCC logout, updateConfigTimer downloads the config again unless
     * already registered, and showLoginWindowTimer returns the edge state to idle. The last two
     * may still be null; equals on the fired timer then returns false for them.
     */
    @Override
    public void timerFired(Timer timer) {
        if (timer.equals(confRetryTimer)) {
            debug("confRetryTimer has been fired. Requesting DHCP_FAST...");
            IReset resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class); 
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
        }
        else if (timer.equals(logoutTimer)) {
            info("EMCC|logoutTimer has been fired. Requesting DHCP restart...");
            IReset resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class); 
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
        }
        else if (timer.equals(updateConfigTimer)) {
            info("calling updateConfig...");
            // A device that registered while the timer ran does not download again.
            if (!isRegistered()) {
                updateConfig();
            } else {
                info("Device is already registered!");
            }
        }
        /* No device config arrived in time: reset the edge state. */
        else if (timer.equals(showLoginWindowTimer)){
            info("showLoginWindowTimer popped up: failed to retrieve device config, resetting edge state");
            if(EdgeStateProperty.getState()!=EdgeStateProperty.EDGE_STATE_IDLE){
                EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
            }
        }
        
    }

    @Override
    public void timerCanceled(Timer timer) {}

    /**
     * Commits the addressing mode and the IPv6 options and returns true when the IP stack setup
     * changes. This is the case while registered when the mode is IPv4-only with a valid IPv6
     * stack, or IPv6-only with a valid IPv4 stack, and also when the signalling IP preference
     * changes. The media preference is committed but does not count.
     */
    private boolean  setIPStackProperties(XmlConfigObject configInfo){
        // Returns true when the IP stack really changes, which needs a reset of services.
        boolean IPStackChanged = false;
        // When registered on a single stack that is already valid, report a change.
        boolean isInVpnMode = false;
        if(isRegistered()){
               if(configInfo.ipAddressingMode == IPAddressingModeProperty.IPV4_ONLY){
                   isInVpnMode = ipStacksStateProperty.isIPv6Valid()? true: false;
               } else if (configInfo.ipAddressingMode == IPAddressingModeProperty.IPV6_ONLY){
                   isInVpnMode = ipStacksStateProperty.isIPv4Valid()? true: false;
               } //else dual-stack mode is in-use, no important action is needed.
               if (isInVpnMode) { 
                   IPStackChanged = true;
               }   
           }

        // commitIPAddressingModeProperty also updates delayRegister and the saved last mode.
        commitIPAddressingModeProperty(
                "device.settings.config.ipaddressingmode", configInfo.ipAddressingMode);
        PropertyHelper.commitBooleanProperty("device.settings.config.autoipconfig", configInfo.autoIPConfig);
        PropertyHelper.commitBooleanProperty("device.settings.config.dad.enabled", configInfo.ipv6DADEnable);
        PropertyHelper.commitBooleanProperty("device.settings.config.redirectmessage.accept", 
               configInfo.ipv6AcceptRedirectMsg);
        PropertyHelper.commitBooleanProperty("device.settings.config.multicastechorequest.reply", 
                configInfo.ipv6ReplyMulticastEchoRequest);
        if(commitIPPreferenceModeProperty("device.settings.config.ippreferencemode", configInfo.ipPreferenceMode)){
            IPStackChanged = true;
        }
        commitIPPreferenceModeProperty("device.settings.config.ippreferencemode.media", 
                configInfo.ipPreferenceModeForMedia);

        return IPStackChanged;
    }

    /*
     * Process previously parsed XML configuration file. The config data has been parsed into correct object
     * and only need to be validated here.
     * Returns a status code for the caller.
     */
    int processConfigNoError(XmlDocument cfg) {
        // Turns a parsed document into committed properties and returns a CONFIG_* code. A device
        // config goes through TVS, EMCC, vendor and load handling and the time zone, then either a
        // ConditionalRestart deferral (6), a mini-config outcome (2, 3 or 1), or the full commit.
        // A default config runs load, onboarding, call agent and protocol steps and may ask for a
        // later retry (4). Otherwise 1 or 0 reports whether any committed group changed.
        boolean changed = false;
        boolean changedSrst = false;
        boolean changedCA = false;
        boolean changedIPStack = false;

        // A null document counts as a bad format (5), and the config error message is shown.
        if (cfg == null) {
            error("processConfigNoError: null parsed XML object");
            logConfigError();
            return 5;
        } else if (cfg.getClass() == XmlConfigParmObject.class) {
            XmlConfigParmObject cfgParm = (XmlConfigParmObject)cfg;
            // The exact class decides the branch: a device config takes this one, a default config
            // the one further down.
            XmlConfigObject cfgInfo = getXmlConfigObject(cfgParm);
            if(!EdgeUtilities.checkOOBDone()){
                EdgeUtilities.notifyOOB();
            }
            
            if (cfgInfo == null) {
                error("processConfigNoError: error copying info");
                logConfigError();
                return 5;
            }
            
            if ( thePropertyManager.propertyExists("device.settings.config.activationdomainurl")) {
                debug("processConfigNoError: received a device config, reset property ACTIVATION_DOMAIN_URL");
               //stop the timer if it was set
                stopShowLoginWindowTimer();
                // Receiving a device config ends sign-in: the login window timer was stopped,
                // which also resets the edge state to idle, and a stored activation domain is
                // cleared.
                StringProperty activationDomainProperty = (StringProperty)(thePropertyManager.getProperty("device.settings.config.activationdomainurl"));

                String mraActivationDomain = activationDomainProperty.getValue();
                if (mraActivationDomain != ""){
                    PropertyHelper.commitStringProperty(
                            "device.settings.config.activationdomainurl", "");
                }
            }
            
            // check the config again if its service domain is different with the domain contained in edge config token 
            if (thePropertyManager.propertyExists("device.mra.onboard.featuretoggle")
                    && ((BooleanProperty) thePropertyManager.getProperty("device.mra.onboard.featuretoggle")).getValue()) {
                // With the MRA onboarding toggle on, either a changed MRA service domain or an
                // allowed switch to MRA returns 7, and the callers then skip registration and
                // applyConfig.
                if (isMraServiceDomainChanged(cfgInfo)) {
                    debug("processConfigNoError: Mra service domain changed, need to set edge domain and retry");
                    return 7;
                }
                if (isAllowMraModeEnabledForOnPrem(cfgInfo)) {
                    notice("processConfigNoError: allowMraMode enabled for onprem, need to set edge domain and retry mra mode");
                    return 7;
                }
            }

            notice("processConfigNoError: isInMraMode=[" + EdgeUtilities.isInMraMode() + "]");
            if (EdgeUtilities.isInMraMode() && !mraTrustHashMatches(cfgInfo)) {
                notice("processConfigNoError:  trust store will be updated due to its trust hash changed .");
            }  
            // TVS properties are not updated when the last TFTP attempt failed with a timeout and
            // the customer support tag enables fast registration.
            if (isTftpTimeout() && isSpeedUpRegisterWhenTftpTimeout()) {
                // TVS properties are left unchanged on purpose
            } 
            else{
                setConfigTvsProperty(cfgInfo.tvsConfigInfo, cfgParm.getIPAddressingModeValue(), cfgParm.getIPPreferenceModeValue(), cfgInfo.dscpForPhoneConfig);
            }
            
            // True for a mini config with OAuth enabled while EMCC mode is stored as on and the
            // config lists at least one call manager. Such a config leaves the EMCC fields and
            // vendor settings alone and always ends with result 2.
            boolean iseGistGeneratedMiniCfg = (cfgInfo.getSipOAuthMode() == OAUTH_MODE_ENABLED) && !cfgInfo.fullConfig && 
                    ((BooleanProperty)thePropertyManager.getProperty("device.settings.config.emccmode")).getValue() && !isCallManagerListEmpty(cfgInfo);
            if(iseGistGeneratedMiniCfg){
                info("mini-config with oAuth enabled got from EMCC HCluster, don't hanlde EMCC fields");
            }else {
                //commit the EMCC fields
                commitEMCCProperties(cfgInfo);
            }

            //extract the EMCC info to see if we are in EMCC/visiting mode
            BooleanProperty emccMode = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccmode"));
            BooleanProperty emccUpdateProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccupdatecfg"));
            String currentLoad = ((StringProperty)(thePropertyManager.getProperty("device.settings.loadid"))).getValue();

            if(TraceDefaults.checkLevel(Level.INFO) && emccMode.getValue()) {// just print debug for EMCC
                info("upgrade or not in EMCC mode. emccMode=" + emccMode.getValue() + 
                     "emccUpdateProperty=" + emccUpdateProperty.getValue() +
                     "CurrentLoad=" + currentLoad + 
                     "Load in cfg=" +cfgInfo.loadId);
            }
            
            // A full config in EMCC mode skips the vendor part, so the vendor settings from the
            // mini config stay in force.
            if (cfgInfo.fullConfig && emccMode.getValue()) {
                notice("===full config and emcc mode ,so ignore vendor config from hCluster");
            } else {
                notice("===not full config or not emcc mode ,so do vendor config");
                //Vendor specific part
                DoVendorConfig(cfgInfo, cfgParm);
            }

            // Load handling runs only when vendor data exists and EMCC mode is off.
            if (cfgInfo.vendorConfig != null) {
               if(!emccMode.getValue()) {
                    if (!processLoadId(cfgInfo.vendorConfig, cfgInfo.loadId, cfgInfo.inActiveLoadId)) {
                        setIPStackProperties(cfgInfo);
                        vendorConfig.setUpgradeProperties(cfgInfo);
                        return -1;
                    }
               }
            }

            // Must run before setConfigProperties, which applies the timeZone chosen here.
            if (processTimeZone(cfgInfo)) {
                info("The phone need to update the time zone data...");
            }

           //only a full config is compared against the current phone properties
           if (cfgInfo.fullConfig && !isCallManagerListEmpty(cfgInfo)) {
                // Only a full config with at least one call manager is compared with the current
                // properties.
                ConditionalRestart.comparePhoneProperties(cfgInfo);

                if(ConditionalRestart.isApplyConfigAborted() && SipConfig.configFetchRequested()){
                    notice("restart is immediately following app-config and sipcc is waiting on config-file");
                }else if (ConditionalRestart.isRestartNeeded()) {
                    // A needed restart stores the document, sends the alarm and returns 6 before
                    // anything below is committed; the log describes applying it after the
                    // restart.
                    notice("ConditionalRestart restart needed. store downloaded config-file firstly and delay applying config properties until restart.");
                    registrationNeeded = ConditionalRestart.isRegistrationNeeded();
                    ConditionalRestart.storeConfigObject(cfg);
                    ConditionalRestart.sendResultAlarm("processConfigNoError");

                    return 6;
                } 

                registrationNeeded = ConditionalRestart.isRegistrationNeeded();
            } 

            // distinguish the full config and mini config
            if (!cfgInfo.fullConfig) {
                // Mini config: vendor properties are saved only in EMCC mode, except in the OAuth
                // case, and then OAuth is handled. A matching certificate hash stores the
                // encryption flag and returns 2. Otherwise CAPF is set without starting it, and
                // the result is 1 in EMCC mode, 2 with OAuth enabled, and 3 in all other cases.
                notice("Small mini config file recieved");
                if (cfgInfo.vendorConfig != null) {
                    // in emcc mode the vendor properties come from the mini config
                    if (emccMode.getValue()) {
                        if(iseGistGeneratedMiniCfg){
                          info("mini-config with oAuth enabled got from EMCC HCluster, don't save vendor config");
                        }else {
                          notice("===save vendor config from mini config file of visiting cluster");
                          vendorConfig.setConfigProperties(cfgInfo);
                        }
                    }
                }

                handleOAuthMode(cfgInfo);
                
                // The hash is compared with the LSC hash, then with the MIC hash; an empty or
                // missing hash never matches.
                if ( certHashMatches(cfgInfo.certHash) ) {
                    if (!cfgInfo.encrConfig) {
                        warn("Small config file with encrConfig == false!!!!");
                    }
                    setConfigEncrProperties(cfgInfo.encrConfig);
                    return 2;

                } else {
                    setConfigCapfProperties(cfgInfo,false);
                    
                    if(iseGistGeneratedMiniCfg){
                        info("mini-config with oAuth enabled got from EMCC HCluster, redownload config file");
                        return 2;
                    }
                    if(emccMode.getValue()) {
                        warn("EMCC|Received Mini-config file.");
                        String emccStr = (emccMode.getValue() ? "true" : "false");
                        String encrConfigStr = (cfgInfo.encrConfig ? "true" : "false");
                        warn("====>no need set capf,EMCC=" + emccStr
                            + " and encrConfig=" + encrConfigStr);
                        // set encrConfig
                        setConfigEncrProperties(cfgInfo.encrConfig);
                        return 1;
                    } else if(cfgInfo.getSipOAuthMode() == OAUTH_MODE_ENABLED){
                        warn("====>no need set capf when oAuth is enabled");
                        return 2;
                    }else {
                        return 3;
                    }
                }
            } else {
                notice("full config file recieved");
                // A full config without any named call manager is treated as a bad format, after
                // the subclass hook has run.
                if (isCallManagerListEmpty(cfgInfo)) {
                    onCallManagerListEmpty();
                    warn("bad format config file");
                    return 5;
                }
                // Order matters: the IP stack is committed before the general, SRST and call agent
                // properties, and each step's change flag feeds the final result.
                changedIPStack = setIPStackProperties(cfgInfo);
                changed = setConfigProperties(cfgInfo);

                changedSrst = setConfigSrstProperties(cfgInfo);

                changedCA = setConfigCallAgentProperties(cfgInfo.callManagerInfo); 

                //Update capf properties only when the TFTP download did not time out
                if(isTftpTimeout() && isSpeedUpRegisterWhenTftpTimeout()){
                    //nothing to do now
                } else {
                    // CAPF is set and started unless the last TFTP timed out with fast
                    // registration enabled.
                    setConfigCapfProperties(cfgInfo,true);
                }
				
                setConfigEncrProperties(cfgInfo.encrConfig);
                
                LocaleProperty.LocaleValue userLocale = new LocaleProperty.LocaleValue(cfgInfo.localeInfo.userLocaleName, cfgInfo.localeInfo.userLocaleVersion);                

                LocaleProperty userP = (LocaleProperty)LocaleProperty.getProperty("device.settings.config.localization.userlocale");
                
                // The user locale is set unless both the stored and the new locale are
                // English_United_States; in that one case the stored value is left alone. The
                // network locale is always set.
                if (!userP.getValue().getName().equals("English_United_States") || !userLocale.getName().equals("English_United_States")) {
                    userP.setValue(userLocale);
                } 
                
                LocaleProperty.LocaleValue networkLocale = new LocaleProperty.LocaleValue(cfgInfo.localeInfo.networkLocaleName, cfgInfo.localeInfo.networkLocaleVersion);

                LocaleProperty netP = (LocaleProperty)LocaleProperty.getProperty("device.settings.config.localization.networklocale");

                netP.setValue(networkLocale);
                
                //full config also has sipOAuthMode.
                handleOAuthMode(cfgInfo);

                emergencyService.handleServiceProfile(cfgInfo); 
            }              
        } else if (cfg.getClass() == XmlDefaultConfigParmObject.class) { //Default .cnf.xml

            // Default config branch. The load id comes from the device type, onboarding is
            // processed, the defaults are reset, and then the call agent and protocol properties
            // and TVS are applied.
            notice("default config file recieved");

            XmlDefaultConfigParmObject dftCfgParm = (XmlDefaultConfigParmObject)cfg;

            XmlDefaultConfigObject dftCfgInfo = getXmlDefaultConfigObject(dftCfgParm);

            debug("check the default loadID");
            // processLoadId is called with a null vendor config, so no load server is used and
            // peer sharing is off.
            if (!processLoadId(null, DeviceType.getLoadId(dftCfgInfo), "" )) {
                return -1;
            }
            
            debug("check on-prem secure onboarding");
            String onboardMethod = processOnboardMethod(dftCfgInfo, dftCfgParm);
            
            //check the oob supported status once received default config.
            if(!EdgeUtilities.checkOOBDone()){
                if(!onboardMethod.equalsIgnoreCase("ActivationCodeOn")){
                    EdgeUtilities.notifyOOB();
                }
            }
            // The defaults are reset, including the ssh info and server URLs, before the default
            // config's call agents are committed.
            createDefaultProperties(true);            
           
            //CallAgent
            changedCA = setConfigCallAgentProperties(dftCfgInfo.getCallAgentInfo());
            
            changed = setProtocolDefaultConfigProperties(dftCfgInfo);
            info("::-to set Tvs property - " );
            setConfigTvsProperty(dftCfgInfo.tvsConfigInfo, dftCfgParm.getIPAddressingModeValue(), dftCfgParm.getIPPreferenceModeValue(), dftCfgInfo.dscpForPhoneConfig);
            // A migration URL flagged by processOnboardMethod is sent to the edge once, and the
            // flag is cleared.
            if(needSendMigrationUrl && DeviceOtherCapabilities.supportsMigration()){
                info("to send migration url");
                //notify edge
                EdgeUtilities.sendMigrationUrl();
                needSendMigrationUrl =  false;
            }
            // A retry request returns 4 before the change check, so handleTftpResponse starts one
            // of its retry timers.
            if (needTftpRetry(dftCfgInfo,dftCfgParm, onboardMethod)){
                return 4;
            }
        } else if (cfg == null) {
            ((StatusProperty)(thePropertyManager.getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(511));
            info(PhraseTags.getPhraseText(511));
        }

        //Check if config file changed
        if (changed || changedSrst || changedCA || changedIPStack ) {
            // Any committed group that reports a change gives CONFIG_FILE_CHANGED; otherwise the
            // result is CONFIG_FILE_NO_CHANGE.
            info("::---config file changed --- ");
            return 1;
        }
        return 0;
    }


    /**
     *  Writes the user id and password to a RAM file and copies it to the secure
     *  location "sshUserInfo.txt"; deletes that file when either value is empty.
     */
    private void writeSshUserInfoToFile (String userId, String password) {
        info("Ssh user info, password");
        FileOutputStream fos = null;
        DataOutputStream userInfoFile = null;
 
        // Both values must be non-null and non-empty to write the file; otherwise the secure file
        // is deleted.
        if ((userId != null) && (password != null) &&
            !userId.equals("")  && !password.equals("")) {
            String fileName = FileUtil.createRamFileName("SshUserInfo");
            fileName = FileSystem.getActualPath(fileName);
            // Open  file for creating the file if it does not exists
            try {
                fos = new FileOutputStream(fileName);
                userInfoFile = new DataOutputStream(fos);
                // writeBytes writes only the low byte of each char, so characters outside that
                // range are altered in the file.
                userInfoFile.writeBytes(userId);
                userInfoFile.writeBytes("\n");
                userInfoFile.writeBytes(password);
                userInfoFile.writeBytes("\n");
            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            } finally {
                try {
                    if (userInfoFile != null) userInfoFile.close();
                } catch (Exception e) {               
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
            info("Ssh User info file is " + fileName);

            /* Secure the sshUserInfo.txt*/
            if (security.secureFileOp(1, "sshUserInfo.txt", fileName) == 1) {
                // A status of 1 means the copy failed; the temporary RAM file is deleted either
                // way.
                warn("SSH File " + fileName + " copy to secure location failed "); 
            }
            FileUtil.deleteFile(fileName);
        } else {
            if (security.secureFileOp(3, "sshUserInfo.txt", null) == 1) {
                error("Delete of sshUserInfo file failed ");
            }
        }

    }

    
    /**
     * Only warns about a URL containing a literal IPv6 address; the stored value is not changed.
     */
    private void validateSystemUrl(String urlName, String propName) {
        StringProperty prop = (StringProperty)(thePropertyManager.getProperty(propName));
        String urlVal = prop.getValue();
        Url url = new Url(urlVal);
        debug("validateSystemUrl() " + urlName + " " + urlVal );
        if (url.containsIPv6LiteralAddress() == true ) {
            warn("The " + urlName + " will be ignored because it contains a literal IPv6 address.. " + urlVal ); 
        }
    }    

	/**
	 * Commits the full config's general properties. Returns true when the protocol subclass
	 * reports a change, the security mode changes, or the port auto link sync value flips against
	 * the stored flag.
	 */
	private boolean setConfigProperties(XmlConfigObject theXmlConfigObject) {

		boolean changed = false;

		// Indicate that the config file has not been processed
		PropertyHelper.commitBooleanProperty(
				"device.settings.configprocessed", false, false);

		// Indicate that the services config file has not been processed
		PropertyHelper.commitBooleanProperty(
				"device.settings.config.servicesprocessed", false, false);

		// The ssh credentials go to the security daemon on devices with that support, or to the
		// secure file otherwise.
		if (DeviceOtherCapabilities.isSynSecd()) {
			security.setSSHInfo(1,
					theXmlConfigObject.sshUserId,
					theXmlConfigObject.sshPasswd);

		} else {
            writeSshUserInfoToFile(theXmlConfigObject.sshUserId,
                    theXmlConfigObject.sshPasswd);
		}


		// save the new proxy server url
		PropertyHelper.commitStringProperty(
				"device.settings.config.proxyserverurl",
				theXmlConfigObject.proxyServerUrl);


		// Each URL pair prefers the secure form when it is non-empty. Example: a secure
		// information URL of svc/s with a plain one of svc/p stores svc/s.
		if (theXmlConfigObject.secureInformationUrl.equals("")) {
			notice("informationUrl is " + theXmlConfigObject.informationUrl);
			// save the new information url
			PropertyHelper.commitStringProperty(
					"device.settings.config.informationurl",
					theXmlConfigObject.informationUrl);
		} else {
			info("informationUrl is "
					+ theXmlConfigObject.secureInformationUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.informationurl",
					theXmlConfigObject.secureInformationUrl);
		}

		PropertyHelper.commitStringProperty(
				"device.settings.config.secureudsusersaccessurl",
				theXmlConfigObject.secureUDSUsersAccessUrl);

		if (theXmlConfigObject.secureDirectoriesUrl.equals("")) {
			// save the new directories url
			notice("directoriesUrl is " + theXmlConfigObject.directoriesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.directoriesurl",
					theXmlConfigObject.directoriesUrl);
		} else {
			info("directoriesUrl is "
					+ theXmlConfigObject.secureDirectoriesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.directoriesurl",
					theXmlConfigObject.secureDirectoriesUrl);
		}

		if (theXmlConfigObject.secureMessagesUrl.equals("")) {
			// save the new messages url
			notice("messagesUrl is " + theXmlConfigObject.messagesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.messagesurl",
					theXmlConfigObject.messagesUrl);
		} else {
			info("messagesUrl is " + theXmlConfigObject.secureMessagesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.messagesurl",
					theXmlConfigObject.secureMessagesUrl);
		}

		if (theXmlConfigObject.secureServicesUrl.equals("")) {
			// save the new services url
			notice("servicesUrl is " + theXmlConfigObject.servicesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.servicesurl",
					theXmlConfigObject.servicesUrl);
		} else {
			info("servicesUrl is " + theXmlConfigObject.secureServicesUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.servicesurl",
					theXmlConfigObject.secureServicesUrl);
		}

		if (theXmlConfigObject.secureAuthenticationUrl.equals("")) {
			// save the new authentication url
			notice("authenticationUrl is " + theXmlConfigObject.authenticationUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.authenticationurl",
					theXmlConfigObject.authenticationUrl);
		} else {
			info("authenticationUrl is "
					+ theXmlConfigObject.secureAuthenticationUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.authenticationurl",
					theXmlConfigObject.secureAuthenticationUrl);
		}


		if (theXmlConfigObject.secureIdleUrl.equals("")) {
			// save the new idle url
			notice("idleUrl is " + theXmlConfigObject.idleUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.idleurl",
					theXmlConfigObject.idleUrl);
		} else {
			info("idleUrl is " + theXmlConfigObject.secureIdleUrl);
			PropertyHelper.commitStringProperty(
					"device.settings.config.idleurl",
					theXmlConfigObject.secureIdleUrl);
		}


		// The blocks below only log the stored values; the properties themselves are not changed.
		Property strUrl = thePropertyManager
				.getProperty("device.settings.config.messagesurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set messagesUrl "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("messagesUrl is null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.servicesurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set servicesUrl "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("servicesUrl of null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.informationurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set info url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("info url of null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.directoriesurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set  dir Url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("dir Url of null ");
		}


		strUrl = thePropertyManager
				.getProperty("device.settings.config.idleurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set  idle Url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("idle Url of null ");
		}

		strUrl = thePropertyManager
				.getProperty("device.settings.config.authenticationurl");
		if ((strUrl != null) && !((StringProperty) strUrl).getValue().equals("")) {
			info("After set  sec auth Url "
					+ strUrl.getName() + " value "
					+ ((StringProperty) strUrl).getValue());
		} else {
			notice("auth Url of null ");
		}


		validateSystemUrl("DIRECTORIES URL",
				"device.settings.config.directoriesurl");
		validateSystemUrl("SERVICES URL",
				"device.settings.config.servicesurl");
		validateSystemUrl("MESSAGES URL",
				"device.settings.config.messagesurl");
		validateSystemUrl("INFORMATION URL",
				"device.settings.config.informationurl");
		validateSystemUrl("IDLE URL", "device.settings.config.idleurl");


		// the phone password
		PropertyHelper.commitStringProperty("device.settings.password",
				theXmlConfigObject.phonePassword);

		// now commit the held call reversion priority
		commitHoldReverPrioProperty("device.settings.config.revertpriority",
				theXmlConfigObject.revertPriority);
		
		commitSingleButtonBargeProperty("device.settings.config.sbb",
				theXmlConfigObject.singleButtonBarge);

		// Commit connection monitor duration
		PropertyHelper.commitIntegerProperty(
				"device.settings.config.connmonitorduration",
				theXmlConfigObject.getConnectionMonitorDuration());
		
		//Commit version stamp
		PropertyHelper.commitStringProperty(
				"device.settings.config.versionstamp",
				theXmlConfigObject.versionStamp);
		
		debug("HELD CALL REVERSION PRIORITY IS "
				+ theXmlConfigObject.revertPriority);

		commitSystemG722AdvertiseProperty(
			"device.settings.mediamanager.systemg722",
			theXmlConfigObject.systemG722Advertisement);
		
		// commit personalization properties
		commitPersonalizationProperty(
				"device.settings.config.personalization",
				theXmlConfigObject.personalization);
		
		// commit BLF enabled property (true if blfValue is 3)
		boolean blfEnabled = false;
		// Only a BLF value of exactly 3 turns the property on; every other value, including the
		// missing-profile default of 2, turns it off.
		if (theXmlConfigObject.blfValue == 3) {
			blfEnabled = true;
		}
		PropertyHelper.commitBooleanProperty(
				"device.config.blfenabled", blfEnabled);

		if (theXmlConfigObject.vendorConfig != null) {

            BooleanProperty autoportsync = (BooleanProperty) Property
                    .getProperty("device.settings.config.vendorconfig.portautolinksync");

            // A change is reported when the stored flag is on and the config gives 48, or when the
            // flag is off and the config gives 49; the vendor config then commits the new value.
            if ((autoportsync.getValue() && theXmlConfigObject.vendorConfig.portAutoLinkSync == 48)
                    || (!autoportsync.getValue() && theXmlConfigObject.vendorConfig.portAutoLinkSync == 49))
				changed = true;

            vendorConfig.setConfigProperties(theXmlConfigObject);
			
            // Video capability together with IPv6-only mode persists a status message; the
            // configured value is still applied.
            if (theXmlConfigObject.ipAddressingMode == IPAddressingModeProperty.IPV6_ONLY && theXmlConfigObject.vendorConfig.videoCapability!= 0) {
                ((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages")).persistValue(
                   "VideoCap with IPv6 Only");
            }
		}
		
		int cnt = 0;
		// For each add-on slot up to the device maximum, commits type, line and load info and
		// counts the slots with a non-empty type; slot 0's type is also committed as the native
		// type. Example: types A, empty and B across three slots give a count of 2.
		for (int i = 0; i < DeviceLines.getMaxKEMSupported(); i++) {
			String kemType = theXmlConfigObject.getAddOnInfo(i).deviceType;

			info("Setting add on module idx=" + i + ", deviceType {" + kemType + "}"
					+ ", deviceLine {" + theXmlConfigObject.getAddOnInfo(i).deviceLine + "}"
					+ ", loadInfo {" + theXmlConfigObject.getAddOnInfo(i).loadInfo + "}");

			if (!kemType.equals(""))
				cnt++;
			if (i == 0) {
				// commit the first native type
				debug("Commit kem type " + kemType);
				PropertyHelper.commitStringProperty("device.settings.config.addon.kem.nativetype", kemType);
			}
			PropertyHelper.commitStringProperty("device.settings.config.addon.kem.devicetype" + "." + i, kemType);
			PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.deviceline" + "." + i,
					theXmlConfigObject.getAddOnInfo(i).deviceLine);
			PropertyHelper.commitStringProperty("device.settings.config.addon.kem.loadInfo" + "." + i,
					theXmlConfigObject.getAddOnInfo(i).loadInfo);
		}

		// Tell gui how many kems we have
		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.cfg.count",
				cnt);
		// The same count is committed as both the configured and the active number.
		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.active.count",
				cnt);


		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxsupport", 
			DeviceLines.getMaxKEMSupported());

		PropertyHelper.commitIntegerProperty("device.settings.config.addon.kem.nativemaxconfigured", 
			cnt);


        PropertyHelper.commitIntegerProperty("device.settings.config.idletimer",
                theXmlConfigObject.idleTimer);

		// now we can do the locale settings

		PropertyHelper.editStringProperty(
				"device.settings.config.localization.userlocale.name",
				theXmlConfigObject.localeInfo.userLocaleName);
		PropertyHelper.editStringProperty(
				"device.settings.config.localization.userlocale.version",
				theXmlConfigObject.localeInfo.userLocaleVersion);
		PropertyHelper.editStringProperty(
				"device.settings.config.localization.networklocale.name",
				theXmlConfigObject.localeInfo.networkLocaleName);
		PropertyHelper
				.editStringProperty(
						"device.settings.config.localization.networklocale.version",
						theXmlConfigObject.localeInfo.networkLocaleVersion);

		// Example: a charset name that the JVM does not support throws
		// UnsupportedEncodingException, and ISO-8859-1 is stored instead.
		try {
			// throws if the charset is not supported
			theXmlConfigObject.localeInfo.winCharSet
					.getBytes(theXmlConfigObject.localeInfo.winCharSet);
			PropertyHelper
					.editStringProperty(
							"device.settings.config.localization.userlocale.charset",
							theXmlConfigObject.localeInfo.winCharSet);

		} catch (UnsupportedEncodingException e) {
			PropertyHelper.editStringProperty(
					"device.settings.config.localization.userlocale.charset",
					"ISO-8859-1");
		}

		PropertyHelper.editStringProperty(
				"device.settings.config.localization.userlocale.languagecode",
				theXmlConfigObject.localeInfo.languageCode);

		if (DeviceOtherCapabilities.isAccessibilitySupported()) {
			notice("Accessibility supported on this device - set the locale native property");
			// Set the config.xml language into the native property
			try {
				NativePropertyManager.setStringProperty(
						"device.accessibility.vf_locale",
						theXmlConfigObject.localeInfo.languageCode);
			} catch (NativePropertyManager.SetPropFailedException e1) {
				error("exception" + e1.getMessage());
			}
			// The accessibility service is refreshed even if setting the native locale property
			// failed.
			VF_Service.updateConfig();
		}
		// DSCP values of 256 or more are replaced. Example: 300 becomes 0 for config and services
		// and 96 for connections, while 46 is stored unchanged.
		commitDscpProperty("device.config.io.dscp.config",
				theXmlConfigObject.dscpForPhoneConfig >= 256 ? 0
						: theXmlConfigObject.dscpForPhoneConfig);
		commitDscpProperty("device.config.io.dscp.services",
				theXmlConfigObject.dscpForPhoneServices >= 256 ? 0
						: theXmlConfigObject.dscpForPhoneServices);
		commitDscpProperty("device.config.io.dscp.connections",
				theXmlConfigObject.dscpForCmToDevice >= 256 ? 96
						: theXmlConfigObject.dscpForCmToDevice);

		// update the security level
		if (!securityMode.isEqual(theXmlConfigObject.securityMode))
			changed = true;
		// The change is detected by comparing before the new value is set.
		securityMode.setSecurityValue(theXmlConfigObject.securityMode);
		securityMode.commit();

		// A null user id leaves the stored id, and the Bluetooth copy, unchanged.
		if (theXmlConfigObject.userID != null) {
			PropertyHelper.commitStringProperty("device.settings.config.userid",
					theXmlConfigObject.userID);
			if (DeviceOtherCapabilities.supportsBtHFP())
				PropertyHelper.commitStringProperty("device.accessories.bt.userid",
					theXmlConfigObject.userID);
		}
		
		// Set missed call logging option
		PropertyHelper.commitStringProperty("device.settings.config.missedcallloggingoption",
				theXmlConfigObject.getMissedCallLoggingOption());

		// phone services
		Property servicesProperty = null;
		
		// Phone services present: the XML property is added or updated. Absent: the old property
		// is removed, and a failure because it does not exist is ignored.
		if (theXmlConfigObject.phoneServices != null) {
			
			// this call, either adds or updates the phone services prop.
			commitXmlProperty("device.settings.config.phoneservices",theXmlConfigObject.phoneServices);
			servicesProperty = thePropertyManager.getProperty("device.settings.config.phoneservices");
			XmlServicesObject dbgVarXso = (XmlServicesObject)(((XmlProperty)servicesProperty).getParsedItem());
			
		} else {
			// no phone services pulled down, so let's delete the 
			// old property if it was there.
			try {
				thePropertyManager.removeProperty("device.settings.config.phoneservices");
			} catch(PropertyException pe) {};
		}
		

		// Indicate that the services config file has been processed
		PropertyHelper.commitBooleanProperty(
				"device.settings.config.servicesprocessed", true, false);

		// now update the time zone and date template properties
		try {
			// Applies the zone from processTimeZone and the date template. Invalid values fall
			// back to the defaults; a missing property is created and committed instead.
			TimeDateProperty tdProperty;
			tdProperty = (TimeDateProperty) thePropertyManager
					.getProperty("device.config.timedate");
			try {
				tdProperty.setTimeZone(timeZone);
			} catch (IllegalArgumentException e) {
				tdProperty.setDefaultTimezone();
			}
			try {
				tdProperty.setDateTemplate(theXmlConfigObject
						.getDateTemplate());
			} catch (IllegalArgumentException e) {
				error(
						configFilename
								+ " <dateTemplate> is incorrectly formatted. Defaulting.");
				tdProperty.setDefaultDateTemplate();
			}
			tdProperty.commit();
		} catch (InvalidPropertyNameException e) {
			if (TraceDefaults.checkLevel(Level.ERROR))
				TraceDefaults.traceInterface.printStackTrace(e);
		} catch (NoSuchPropertyException e) {
			TimeDateProperty tdProperty = new TimeDateProperty();
			tdProperty.setDateTemplate(theXmlConfigObject.getDateTemplate());
			tdProperty.setTimeZone(timeZone);
			try {
				thePropertyManager.addProperty(tdProperty,
						"device.config.timedate", true);
				tdProperty.commit();
			} catch (InvalidPropertyNameException iEx) {
			}
		}

		notice("customerUUID is " + theXmlConfigObject.customerUUID);
		PropertyHelper.commitStringProperty(
				"device.settings.config.customeruuid",
				theXmlConfigObject.customerUUID);
		notice("userUUID is "
				+ theXmlConfigObject.userUUID);
		PropertyHelper.commitStringProperty(
				"device.settings.config.demouseruuid",
				theXmlConfigObject.userUUID);

        // Property-store entries gathered in getXmlConfigObject are written here, after the fixed
        // properties above.
        commitPropStoreProperties(theXmlConfigObject.propStoreMappedConfigData);

		if(DeviceNetworkCapabilities.supportVpn()){
			// Without a VPN group, a status message is persisted and the VPN properties are reset
			// to their defaults.
			if(theXmlConfigObject.vpnGroup != null){
				vpnConfig.setConfigProperties(theXmlConfigObject);
			}else{
		        // there is not VPN configured
				((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages")).persistValue(
                           PhraseTags.getPhraseText(1166));

				// Remove vpn properties
				vpnConfig.createDefaultProperties(true);
			}
		}
		
		// Set Headset URL property
		if (theXmlConfigObject.headsetUrlInfo != null) {
		PropertyHelper.commitStringProperty(
				"device.settings.config.headset.discoveryurl",
				theXmlConfigObject.headsetUrlInfo.discoveryURL);
		notice("HEADSET_DISCOVERY_URL: " + theXmlConfigObject.headsetUrlInfo.discoveryURL);
		}

        // The protocol subclass is called first, so it runs even when changed is already true.
        if (setProtocolConfigProperties(theXmlConfigObject) || changed)
			return true;
		else
			return false;
	}

	/**
	 * Maps the SRST option string to a code and commits addresses, ports and the certificate for
	 * that option. Returns true when any address or port property changed; the option byte does
	 * not count. Option 3 takes all entries from the config, option 1 uses the current default
	 * gateways for the first entry, and every other code, including -1, clears the entries.
	 */
	private boolean setConfigSrstProperties(XmlConfigObject theXmlConfigObject) {
		// check for valid SRST option
		final String srstStr = theXmlConfigObject.srstInfo.srstOption;
		boolean srstChanged = false;

		int srstOption = 0;
		int v4Priority1 = 0;

		// The SRST entities are removed from security first, so only the entry committed below
		// remains.
		security.removeSrstEntities();
		
		// 0 = disabled, 1 = default gateway, 2 = legacy, 3 = user specific
		if (srstStr.equals("Disable"))
			srstOption = 0;
		else if (srstStr.equals("Legacy Configuration"))
			srstOption = 2;
		else if (srstStr.equals("Use Default Gateway"))
			srstOption = 1;
		else if (srstStr.equals("User Specific"))
			srstOption = 3;
		else
			srstOption = -1;

		if (srstOption == 3) {
			PropertyHelper.commitByteProperty(
					"device.settings.config.srstinfo.srstoption", (byte) srstOption);
			boolean changed1 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress1",
					theXmlConfigObject.srstInfo.ipAddr1);
			boolean changed2 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress2",
					theXmlConfigObject.srstInfo.ipAddr2);
			boolean changed3 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress3",
					theXmlConfigObject.srstInfo.ipAddr3);
			boolean changed4 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address1",
					theXmlConfigObject.srstInfo.ipV6Addr1);
			boolean changed5 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address2",
					theXmlConfigObject.srstInfo.ipV6Addr2);
			boolean changed6 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address3",
					theXmlConfigObject.srstInfo.ipV6Addr3);
			boolean changed7 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port1",
					theXmlConfigObject.srstInfo.port1);
			boolean changed8 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port2",
					theXmlConfigObject.srstInfo.port2);
			boolean changed9 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port3",
					theXmlConfigObject.srstInfo.port3);

			// prioritize the ip address
			if (theXmlConfigObject.srstInfo.ipAddr1.length() > 0)
				v4Priority1 = 1;

			// The certificate goes with the IPv4 address when it is non-empty and with the IPv6
			// address otherwise. A certificate without any non-zero byte is stored as an empty
			// array.
			if (hasSrstCert(theXmlConfigObject.srstInfo.base64Cert))
				srstCertProp.setValue((v4Priority1 == 1) ? theXmlConfigObject.srstInfo.ipAddr1
						: theXmlConfigObject.srstInfo.ipV6Addr1, theXmlConfigObject.srstInfo.base64Cert,
						theXmlConfigObject.srstInfo.isSecure);
			else
				srstCertProp
						.setValue((v4Priority1 == 1) ? theXmlConfigObject.srstInfo.ipAddr1
								: theXmlConfigObject.srstInfo.ipV6Addr1, new byte[0], theXmlConfigObject.srstInfo.isSecure);

			srstCertProp.commit();

			if (changed1 || changed2 || changed3 || changed4 || changed5
					|| changed6 || changed7 || changed8 || changed9)
				srstChanged = true;
		} else if (srstOption == 1) {
			PropertyHelper.commitByteProperty(
					"device.settings.config.srstinfo.srstoption", (byte) srstOption);

			boolean changed1, changed2;
			try {
				// When the gateway properties are missing, the first entries and the certificate
				// are cleared instead.
				StringProperty v4GwProp = (StringProperty) thePropertyManager
						.getProperty("device.settings.network.defaultgateway1");
				StringProperty v6GwProp = (StringProperty) thePropertyManager
						.getProperty("device.settings.network.ipv6defaultgateway1");

				changed1 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipaddress1", v4GwProp
								.getValue());
				changed2 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipv6address1", v6GwProp
								.getValue());
				notice("current default gateway address---v4Gateway:" + v4GwProp.getValue() + " v6Gateway:" + v6GwProp.getValue());
				if (v4GwProp.getValue().length() > 0)
					v4Priority1 = 1;

				if (hasSrstCert(theXmlConfigObject.srstInfo.base64Cert))
					srstCertProp.setValue((v4Priority1 == 1) ? v4GwProp.getValue()
							: v6GwProp.getValue(), theXmlConfigObject.srstInfo.base64Cert,
							theXmlConfigObject.srstInfo.isSecure);
				else
					srstCertProp.setValue((v4Priority1 == 1) ? v4GwProp
							.getValue() : v6GwProp.getValue(), new byte[0], theXmlConfigObject.srstInfo.isSecure);
			} catch (PropertyException pEx) {
				changed1 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipaddress1", "");
				
				changed2 = PropertyHelper.commitStringProperty(
						"device.settings.config.srstinfo.ipv6address1", "");
				srstCertProp.setValue("", new byte[0], false);
			}

			boolean changed3 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress2", "");
			boolean changed4 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress3", "");
			boolean changed5 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address2", "");
			boolean changed6 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address3", "");
			// Entries 2 and 3 are blank for the gateway option, and all three ports get the
			// subclass default.
			boolean changed7 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port1", getDefaultSrstPort());
			boolean changed8 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port2", getDefaultSrstPort());
			boolean changed9 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port3", getDefaultSrstPort());

			srstCertProp.commit();

			if (changed1 || changed2 || changed3 || changed4 || changed5
					|| changed6 || changed7 || changed8 || changed9)
				srstChanged = true;
		} else {
			PropertyHelper.commitByteProperty(
					"device.settings.config.srstinfo.srstoption", (byte) srstOption);
			boolean changed1 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress1", "");
			boolean changed2 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress2", "");
			boolean changed3 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipaddress3", "");
			boolean changed4 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address1", "");
			boolean changed5 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address2", "");
			boolean changed6 = PropertyHelper.commitStringProperty(
					"device.settings.config.srstinfo.ipv6address3", "");
			boolean changed7 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port1", getDefaultSrstPort());
			boolean changed8 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port2", getDefaultSrstPort());
			boolean changed9 = PropertyHelper.commitIntegerProperty(
					"device.settings.config.srstinfo.port3", getDefaultSrstPort());

			// Disabled or unknown options store an empty, insecure certificate.
			srstCertProp.setValue("", new byte[0], false);
			srstCertProp.commit();

			if (changed1 || changed2 || changed3 || changed4 || changed5
					|| changed6 || changed7 || changed8 || changed9)
				srstChanged = true;
		}

		return srstChanged;
	}

	/*
	 * Check whether or not the input base64Cert is not a empty one.
	 * 
	 * @param base64Cert:byte array
	 * 
	 * @return boolean: true--valid base64Cert false--invalid base64Cert
	 */
	private boolean hasSrstCert(byte[] base64Cert) {
		// Returns true at the first non-zero byte; an empty array, or one of only zero bytes,
		// gives false.
		boolean isValid = false;
		for (int i = 0; i < base64Cert.length; i++) {
			if (base64Cert[i] != (byte) 0x00) {
				isValid = true;
				break;
			}
		}

		return isValid;
	}

    /**
     * Returns a copy of the list sorted by ascending priority.
     * 
     * @param cmList
     *            the call agents to sort
     * @return the sorted copy
     */
    public static XmlCallAgentObject[] sortCcmList(XmlCallAgentObject[] cmList) {
        // Bubble sort on a copy, stopping when a pass makes no swap. The strict greater-than keeps
        // equal priorities in their original order. Example: priorities 3, 1, 2 become 1, 2, 3.
        // System.arraycopy copies references, so the caller's array keeps its order while the
        // elements themselves are shared.
        XmlCallAgentObject[] _cmList = new XmlCallAgentObject[cmList.length];
        XmlCallAgentObject tempObj = null;
        System.arraycopy(cmList, 0, _cmList, 0, cmList.length);
        boolean swapFlag;

        for (int i = _cmList.length; --i >= 0;) {
            swapFlag = false;
            for (int j = 0; j < i; j++) {
                if (_cmList[j].priority > _cmList[j + 1].priority) {
                    tempObj = _cmList[j];
                    _cmList[j] = _cmList[j + 1];
                    _cmList[j + 1] = tempObj;
                    swapFlag = true;
                }
            }
            if (!swapFlag)
                break;
        }
        return _cmList;
    }

    /**
     * Returns a copy of the list sorted by ascending priority.
     * 
     * @param tvsList
     *            the TVS servers to sort
     * @return the sorted copy
     */
    protected XmlTvsInfoObject[] sortTvsList(XmlTvsInfoObject[] tvsList) {
        // Same sort as sortCcmList, for TVS entries, also on a copy that shares the elements.
        XmlTvsInfoObject[] _tvsList = new XmlTvsInfoObject[tvsList.length];
        XmlTvsInfoObject tempObj = null;
        System.arraycopy(tvsList, 0, _tvsList, 0, tvsList.length);
        boolean swapFlag;

        for (int i = _tvsList.length; --i >= 0;) {
            swapFlag = false;
            for (int j = 0; j < i; j++) {
                if (_tvsList[j].priority > _tvsList[j + 1].priority) {
                    tempObj = _tvsList[j];
                    _tvsList[j] = _tvsList[j + 1];
                    _tvsList[j + 1] = tempObj;
                    swapFlag = true;
                }
            }
            if (!swapFlag)
                break;
        }
        return _tvsList;
    }

    /**
     * Commits the encrypted-config flag; getRequestedFileName and the next request read it. Always
     * returns true.
     */
    private boolean setConfigEncrProperties(boolean newValue) {
        
        // Set the encrypted-config flag to the new value.
        PropertyHelper.commitBooleanProperty("device.settings.config.encrConfig", newValue);

        return true;
    }

    /**
     * Compare hash value to hash of this phone's MIC/LSC
     * 
     * @param hash
     * @return true if MIC/LSC matches
     */
    private boolean certHashMatches(String hash) {
        // Null or empty hashes never match, so a mini config without a hash goes to the CAPF path.
        if (hash == null || hash.equals("")) {
            debug("******* CONFIG FILE HASH ********");
            debug("empty or null - returning false");
            return false;
        } else {
            debug("******* CONFIG FILE HASH ********");
            debug(hash);
        }
        String val = security.getCertHash(1 /* LSC */);
        debug("******* LSC HASH ********");
        debug(val);
        if (val != null && hash.equals(val))
            return true;

        val = security.getCertHash(0 /* MIC */);
        debug("******* MIC HASH ********");
        debug(val);
        if (val != null && hash.equals(val))
            return true;

        return false;
    }
    private boolean setConfigCapfProperties(XmlConfigObject config,
        boolean resetConfirm) {
        // set capf properties.
        boolean needsReset = false;

        // DSCP for CAPF comes from the stored config DSCP property. In the full config path,
        // setConfigProperties committed it just before this call.
        int Dscpvalue = ((IntegerProperty) thePropertyManager
            .getProperty("device.config.io.dscp.config")).getValue();

        capfProp.setValue(config.capfInfo.processNodeName,
            config.capfInfo.ipv6Address,
            config.capfInfo.phonePort,
            config.capfAuthMode,
            config.capfInfo.ipMode,
            Dscpvalue);

        capfProp.commit();

        // The IPv6 CAPF server is committed only when non-empty, so an empty value leaves the
        // earlier one.
        if((config.capfInfo.ipv6Address != null) &&
           (!config.capfInfo.ipv6Address.equals(""))){
            PropertyHelper.commitStringProperty(
                "device.settings.network.ipv6capfserver",
                config.capfInfo.ipv6Address);
        }

        // resetConfirm starts CAPF processing with 2; the method always returns false.
        if (resetConfirm) {
            capfProp.processCapf(2);
        }
        return needsReset;
    }

    /**
     * Sets the TVS server info, using the first three servers of the list
     * sorted by priority.
     * 
     * @param serverInfo
     *            The list storing the TVS servers information
     * @param ipMode
     *            IP addressing mode
     * @param remoteIpPreference
     *            IP preference
     * @param dscpValue
     *            DSCP value
     * 
     * @return always true
     */
    boolean setConfigTvsProperty(XmlTvsInfoObject[] serverInfo, int ipMode, 
                                 int remoteIpPreference, int dscpValue) {
        // Sorts the list by priority and stores the first three entries. The list must have at
        // least three elements, or indexing throws ArrayIndexOutOfBoundsException.
        notice("setConfigTvsProperty IP mode " + ipMode +
               "IP Pref " + remoteIpPreference + "DSCP " + dscpValue);
 
        serverInfo = sortTvsList(serverInfo);
        tvsProp.setValue(serverInfo[0].ipv4NodeName, 
                         serverInfo[0].ipv6NodeName, 
                         serverInfo[0].tvsPort, 
                         serverInfo[1].ipv4NodeName, 
                         serverInfo[1].ipv6NodeName, 
                         serverInfo[1].tvsPort, 
                         serverInfo[2].ipv4NodeName, 
                         serverInfo[2].ipv6NodeName, 
                         serverInfo[2].tvsPort, 
                         ipMode,
                         remoteIpPreference, 
                         dscpValue);

        return true;
    }
    
    protected boolean traceDnsv4Error() {
        IPAddressingModeProperty ipAddrModeProp = (IPAddressingModeProperty) Property
        .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksStateProp = (IpStacksStateProperty) thePropertyManager
        .getProperty("device.settings.network.ipstacksstate");
        
        // IPv4 DNS errors are reported only when registration is not delayed, the mode allows
        // IPv4, and both the stack and the address are valid.
        return (!delayRegister
                 && ipAddrModeProp.ipV4ModeValid()
                 && ipStacksStateProp.isIPv4Valid()
                 && IpAddress.isIpv4AddressValid());
  
    }
    
    protected boolean traceDnsv6Error() {
        IPAddressingModeProperty ipAddrModeProp = (IPAddressingModeProperty) Property
        .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksStateProp = (IpStacksStateProperty) thePropertyManager
        .getProperty("device.settings.network.ipstacksstate");
        
       return (!delayRegister
                 && ipAddrModeProp.ipV6ModeValid()
                 && ipStacksStateProp.isIPv6Valid()
                 && IpAddress.isIpv6AddressValid());   
    }

    /**
     * Sets the call agent properties from the given list, sorted by priority,
     * and clears their addresses.
     * 
     * @param callManInfo
     *            The list storing the Call Agent servers information
     * 
     * @return true if any of the properties changed, otherwise false
     */
    boolean setConfigCallAgentProperties(XmlCallAgentObject[] callManInfo) {
        // For each sorted entry N, starting at 1, commits name, IPv6 name and port and clears both
        // address properties. Returns true when any of these commits reports a change. Properties
        // for slots beyond the list keep their values.
        boolean _modified = false;
        boolean modified = false;
        boolean tempst = false;
        boolean tempv6st = false;
        boolean tempmst = false;

        callManInfo = sortCcmList(callManInfo);
        for (int i = 0; i < callManInfo.length; i++) {
            notice("CUCM in config file: #" + i + " " + callManInfo[i].toString());
            //name
            _modified = PropertyHelper
                .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".name",
                    callManInfo[i].ipv4NodeName);
            tempst |= _modified;
            //name ipv6
            _modified = PropertyHelper
                .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".nameipv6",
                    callManInfo[i].ipv6NodeName);
            tempv6st |= _modified;

            _modified = PropertyHelper
                .commitIntegerProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".port",
                    callManInfo[i].ethernetPort);
            tempst |= _modified;
            tempmst |= _modified;
            _modified = PropertyHelper
                .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".address",
                    "");
            tempmst |= _modified;

            //address ipv6
            _modified = PropertyHelper
            .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".addressipv6",
                "");
            tempmst |= _modified;
            _modified = (tempst || tempv6st || tempmst);
            modified |= _modified;
            // The three per-entry flags are reset, so each entry's change is judged on its own.
            tempst = tempv6st = tempmst = false;

        }

        return modified;
    }

    /**
     * Determine if there are no CUCM (by IPv4 or IPv6 name) configured with
     * which the phone is able to register.
     * 
     * @return true if no CUCM entry has a name
     */
    private boolean isCallManagerListEmpty(XmlConfigObject config) {

        boolean result = true;
        XmlCallAgentObject[] ccmList = config.callManagerInfo;

        // Returns false at the first entry with a non-empty IPv4 or IPv6 name; an empty array
        // gives true.
        for (int i = 0; i < ccmList.length; i++) {
            XmlCallAgentObject callManData = ccmList[i];
            debug("[isCallManagerListEmpty] CUCM#:" + i + " => " + callManData);

            if ((callManData.ipv4NodeName == null || callManData.ipv4NodeName.length() <= 0)
                && ((callManData.ipv6NodeName == null) || (callManData.ipv6NodeName.length() <= 0))) {
                // there is no address so the call manager not valid
                continue;
            }
            // there is a call manger that is valid
            return false;
        }
        return result;
    }

    /**
     * Creates the SRST properties.
     * 
     * @param overwrite
     *            whether to overwrite existing property values with defaults
     */
    private void createConfigSrstProperties(boolean overwrite) {

        // Ensures srstCertProp exists before setConfigSrstProperties writes to it. The option
        // defaults to 1, and the first addresses default to the current gateways, or to empty
        // strings when the gateway properties are missing.
        StringProperty gatewayStr = null;
        StringProperty gatewaySTRIpV6 = null;
        // Make sure the certificate property exists before it is first referenced
        if (!thePropertyManager.propertyExists("device.settings.srst.cert")) {
            srstCertProp = new SrstCertificateProperty();
            thePropertyManager.addProperty(srstCertProp,
                "device.settings.srst.cert", true);
        } else {
            if (overwrite) {
                srstCertProp = (SrstCertificateProperty) thePropertyManager
                    .getProperty("device.settings.srst.cert");
                srstCertProp.setValue("", new byte[0], false);
            } else {
                srstCertProp = (SrstCertificateProperty) thePropertyManager
                    .getProperty("device.settings.srst.cert");
            }
        }
        PropertyHelper.createByteProperty(
            "device.settings.config.srstinfo.srstoption",
            (byte) 1, overwrite);
        // The first SRST address defaults to the default gateway

        try {
            gatewayStr = (StringProperty) thePropertyManager
                .getProperty("device.settings.network.defaultgateway1");

            gatewaySTRIpV6 = (StringProperty) thePropertyManager
            .getProperty("device.settings.network.ipv6defaultgateway1");
            PropertyHelper
                .createStringProperty(
                    "device.settings.config.srstinfo.ipaddress1",
                    gatewayStr.getValue(),
                    overwrite);
                PropertyHelper
                  .createStringProperty(
                  "device.settings.config.srstinfo.ipv6address1",
                  gatewaySTRIpV6.getValue(),
                  overwrite);
        } catch (PropertyException e) {
            PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipaddress1", "", overwrite);
            PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipv6address1", "", overwrite);
        }
        PropertyHelper.createStringProperty(
            "device.settings.config.srstinfo.ipaddress2", "", overwrite);
        PropertyHelper.createStringProperty(
            "device.settings.config.srstinfo.ipaddress3", "", overwrite);
        PropertyHelper.createIntegerProperty(
            "device.settings.config.srstinfo.port1", getDefaultSrstPort(),
            overwrite);
        PropertyHelper.createIntegerProperty(
            "device.settings.config.srstinfo.port2", getDefaultSrstPort(),
            overwrite);
        PropertyHelper.createIntegerProperty(
            "device.settings.config.srstinfo.port3", getDefaultSrstPort(),
            overwrite);
    }

    /**
     * Creates the call manager properties.
     * 
     * @param overwrite
     *            whether to overwrite existing property values with defaults
     */
    private void createConfigCallAgentProperties(boolean overwrite) {

        int i;

        // Five slots, callmanager1 to callmanager5, with empty names and addresses and port 2000.
        for (i = 0; i < 5; i++) {
            int j = i + 1;
            // 1. Cisco CallManager name/ip/hostname
            PropertyHelper.createStringProperty(
                ("device.settings.config.callmanager.callmanager" + j + ".name"),
                "", overwrite);

            // name ipv6
            PropertyHelper.createStringProperty(
            ("device.settings.config.callmanager.callmanager" + j + ".nameipv6"),
            "", overwrite);
            // 2. Cisco CallManager address
            PropertyHelper.createStringProperty(
                ("device.settings.config.callmanager.callmanager" + j + ".address"),
                "", overwrite);

            // address ipv6
            PropertyHelper.createStringProperty(
            ("device.settings.config.callmanager.callmanager" + j + ".addressipv6"),
            "", overwrite);
            // 3. Cisco CallManager port
            // 2000 is the default port
            PropertyHelper.createIntegerProperty(
                ("device.settings.config.callmanager.callmanager" + j + ".port"),
                2000, overwrite);
        }

    }

    //
    // externally invoked methods to access the config file
    //

    protected void deleteConfig(boolean fullReset) {

        // Full reset: deletes the persistent time file, resets the edge, removes the CAPF
        // properties, clears the vendor and VPN config and deletes the flash copy. Partial reset:
        // removes every device.settings.config.* property instead. Both clear the ssh credentials.
        deleteSystemPersistentTimeFile(fullReset);
        if (fullReset) {
            EdgeUtilities.resetAll();
            try {
                thePropertyManager.removeProperty("device.settings.capf");
                thePropertyManager.removeProperty("device.settings.network.ipv6capfserver");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(),
                        "?", e.toString());
                }
            }
        }
        vendorConfig.deleteConfig();
        /*
         * delete the vpn config file
         */
        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.deleteConfig();
        }
        if (fullReset == false) {
            try {
                thePropertyManager.removeProperties("device.settings.config.*");
            } catch (PropertyException e) {
                warn(e.toString());
            }
        } else {
            SipConfig.deleteConfigFileInFlash();
        }

        // Reset ssh access username and password to defaults
        if (DeviceOtherCapabilities.isSynSecd()) {
            security.setSSHInfo(1, "", "");
        } else {
            int status = security.secureFileOp(
                3,
                "sshUserInfo.txt",
                null);
            if (status == 1) {
                warn("Delete of sshUserInfo file failed ");
            }
        }

    }
    

    /**
     * Only a full reset deletes the persistent time file; any Throwable is logged and ignored.
     */
    protected void deleteSystemPersistentTimeFile(boolean fullReset) {
        if(fullReset){
            // Delete the system persistent time file during a full reset.
            boolean ret=false;
            String systemPersistentTimeFile = null;
            try{
                systemPersistentTimeFile = FileSystem.getActualPath("last.date");
                if (null != systemPersistentTimeFile){
                    ret=FileUtil.deleteFile(systemPersistentTimeFile);
                    notice("[CSCuq91541] system-persistent-time file, deleted?" + ret);
                }
            }
            // files on disk could be absent. Errors are no issue
            catch(Throwable E){
                warn("[CSCuq91541]" + E.toString());
            }
        }
        
    }

    /**
     * Creates the G722 advertise property if it does not exist. If it exists
     * and overwrite is set, its value is set to valueIn; otherwise it is left
     * alone.
     */
    private final void createSystemG722AdvertiseProperty(String name, int valueIn, boolean overwrite) {
        // A missing property is added; an existing one is changed only when overwrite is set.
        // PropertyException is logged rather than thrown.
        try {
            if (thePropertyManager.propertyExists(name)) {
                if (overwrite) {
                    SystemG722AdvertiseProperty p = (SystemG722AdvertiseProperty) thePropertyManager.getProperty(name);
                    p.setPropertyValue(valueIn);
                }
                // Otherwise, user settings remain
            } else {
                SystemG722AdvertiseProperty p = new SystemG722AdvertiseProperty();
                thePropertyManager.addProperty(p, name, true);
            }
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * Sets the G722 advertise property to the given value if it exists;
     * otherwise creates it and commits it.
     */
    private final void commitSystemG722AdvertiseProperty(String PropertyName, int Val){
        // Looks up or creates the property and logs a PropertyException rather than throwing it.
        info("commitSystemG722AdvertiseProperty--(advertiseG722Codec READ FROM XML:" + Val + ")\n");

        try {
            if (thePropertyManager.propertyExists(PropertyName)) {
                // we exist, set the xml value
                SystemG722AdvertiseProperty prop = (SystemG722AdvertiseProperty) thePropertyManager.getProperty(PropertyName);
                prop.setPropertyValue(Val);
            } else {
                // we don't exist create brand new property and set the xml value
                createSystemG722AdvertiseProperty(PropertyName, Val, true);

                // fetch our new property and commit it
                SystemG722AdvertiseProperty prop = (SystemG722AdvertiseProperty) thePropertyManager.getProperty(PropertyName);
                prop.commit();
            }
        } catch (PropertyException Ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(Ex);
            }
        }
    }

    /**
     * Delete the configuration file specified.
     * @param fileNameIn File with which this action is concerned
     */
    protected final void deleteConfigFile(String fileNameIn) {
        // Check the file name
        if (fileNameIn == null) {
            // A null name is logged and ignored; the result of the delete is only logged.
            warn("fileNameIn Parameter is NULL");
            return;
        }
        // Delete the config file
        boolean rslt = FileUtil.deleteFile(fileNameIn);
        // TRACE - Display the results of the delete
        notice("DELETE ConfigFile:" + "(" + fileNameIn + ")" + "WAS "
            + (rslt ? "SUCCESSFUL" : "UNSUCCESSFUL"));
    }
    
    /**
     * EMCC is on when any of the four static temporary TFTP fields is non-empty. Example: only
     * tempTFTP2V6 set still returns true.
     */
    public static boolean getEMCCState(){
        boolean emccState = false;
        if(!(XmlConfigObject.tempTFTP1V4.equals("") && XmlConfigObject.tempTFTP1V6.equals("") && XmlConfigObject.tempTFTP2V4.equals("") && XmlConfigObject.tempTFTP2V6.equals("")))
            emccState = true;
        
        info("getEMCCState(), return:"+emccState);
        return emccState;
    }
    
    /**
     * to process IPV4 strings (DNS or IP literal)
     * 
     * @param ipv4
     *            IPV4 address
     * 
     * @return String resolved address
     *            
     * All odd cases return ""
     */
    private String processIPV4Address (String ipv4) {
    	String resolvedIpv4Address = "";
    	boolean IPV4IsOK = false;
    	if(!ipv4.equals("")) {
    		if(NetUtil.dottedIpToInt(ipv4) > 0 ) {
    			resolvedIpv4Address = ipv4;
    			IPV4IsOK = true;
    		}else {
    			resolvedIpv4Address = NetUtil.getIPv4HostByName(ipv4, true);
        		if (!resolvedIpv4Address.equals("0.0.0.0")) {
        			IPV4IsOK = true;
        		}
    		}
    	}
    	
    	info("processIPV4Adress() | ipv4="+ipv4+",DNS return ipV4=" 
    			+ (IPV4IsOK?resolvedIpv4Address:""));
    	resolvedIpv4Address = ((IPV4IsOK)?resolvedIpv4Address: "");
    	return resolvedIpv4Address;

    }
    /**
     * to process IPV6 strings (DNS only). Note that no check for IPv6 literal
     * 
     * @param ipv6
     *            IPV6 address
     * 
     * @return String resolved address
     *            
     * All odd cases return ""
     */
    private String processIPV6Address (String ipv6) {
    
    	String resolvedIpv6Address = "";
    	
    	if(!ipv6.equals("")) {
    		resolvedIpv6Address = NetUtil.getIPv6HostByName(ipv6, true);
    		if (resolvedIpv6Address.equals("::"))
    			resolvedIpv6Address = "";
    	}
    	        
        return resolvedIpv6Address;

    }
    /**
     * Call recursively to delete subfiles/subDirs of directory containing
     */
    public int del (String Dir) {

        // Deletes the directory's contents recursively and returns 1 when anything was deleted. It
        // returns 0 for a missing path, a non-directory or an empty directory. The directory
        // itself is not removed.
        int DeleteSubDir = 0;
        File FileDir = new File (Dir);
        // if the given filename is not a directory or if it is an
        // empty directory, do nothing; otherwise, all its contents
        // are removed, subdirectories recursively.
        if (! FileDir.exists() || ! FileDir.isDirectory() || FileDir.listFiles ().length == 0)
            return 0;

        File [] DirContents = FileDir.listFiles();
        // remove all subfiles and subdirs
        int DirFileCnt = FileDir.listFiles().length;
        for (int i=0; i<DirFileCnt; i++) {
            if (DirContents[i].isDirectory ()) {
                del (DirContents[i].getAbsolutePath ());
            }
            // A subdirectory is emptied first by the recursive call, because File.delete removes
            // only empty directories.
            DirContents[i].delete ();
            DeleteSubDir = 1;
            DirContents[i] = null;
        }

        DirContents = null;
        FileDir = null;

        return DeleteSubDir;

    }

    /**
     * Reads the time zone settings from the config file.
     *
     * @param configFile
     *            the parsed config file
     * @return true if the time zone updater file was requested
     */
    private boolean processTimeZone(XmlConfigObject configFile) {

        // Chooses the time zone source and, when needed, requests the updater file. With both a
        // version and an updater name, the file name becomes the per-JVM name, the file is
        // requested unless tz.version already holds that version, and Olson format is used.
        // Without them, ignoreTzData forces a download of the default updater in Olson format;
        // otherwise non-Olson format is used. Returns whether a download was requested.
        boolean tzUpdaterRequired = false;

        tzOlsonVersion = configFile.getTzOlsonVersion();
        tzUpdater = configFile.getTzUpdater();
        boolean ignoreTzData = configFile.getIgnoreTzData();
        if ((tzOlsonVersion != null) &&
            tzOlsonVersion.trim().length() > 0 &&
            tzUpdater != null && tzUpdater.trim().length() > 0) {
            String jvmName = System.getProperty("java.vm.name");
            info("processTimeZone: jvmName=" + jvmName);
            if (jvmName.equals("J9")) {
                // j9
                tzUpdater = J9TimeZoneFile;
            } else if (jvmName.startsWith("OpenJDK")) {
                // openjdk
                tzUpdater = OpenJDKTimeZoneFile;
            } else {
                // Other JVMs keep the configured updater file.
                info("processTimeZone: keep the configed tzUpdater=" + tzUpdater);
            }
            // Request the updater file unless the stored version matches.
            String tzVersion = loadTzInfo(tzVersionPath);
            // Example: a stored version equal to the config version means no request, and the
            // method returns false.
            if (!(tzVersion != null && tzVersion.equals(tzOlsonVersion))) {
                tzUpdaterRequired = true;
                requestTzUpdaterFile();
            }
            TimeDateProperty.setTzOlsonFormat(true);
            // The phone Olson zone wins over the device pool Olson zone when it is non-empty.
            String tmpString = configFile.getPhoneOlsonTimeZone();
            if (!"".equals(tmpString)) {
                timeZone = tmpString;
            } else {
                timeZone = configFile.getOlsonTimeZone();
            }
            // The retry count is reset only on this path.
            tzTftps = 0;

            info("processTimeZone: tzUpdater=" + tzUpdater
                + ",tzVersion=" + tzVersion
                + ",phoneOlsonTz=" + tmpString
                + ",timeZone=" + timeZone);
        } else {
            if (ignoreTzData) {
                // Force download of tzupdater.jar
                tzUpdater = "tzupdater.jar";
                requestTzUpdaterFile();
                tzUpdaterRequired = true;
                TimeDateProperty.setTzOlsonFormat(true);
                String tmpString = configFile.getPhoneOlsonTimeZone();
                if (!("".equals(tmpString))) {
                    timeZone = tmpString;
                } else {
                    timeZone = configFile.getOlsonTimeZone();
                }
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                    "processTimeZone", "ignoreTzData=" + ignoreTzData +
                    " tzUpdater=" + tzUpdater + " timeZone=" + timeZone +
                    " Time Zone=" + configFile.getTimeZone() +
                    " Phone Time Zone=" + configFile.getPhoneTimeZone() +
                    " Phone Olson Time Zone="
                    + configFile.getPhoneOlsonTimeZone() +
                    " Olson Time Zone=" + configFile.getOlsonTimeZone() +
                    " tz Olson Version=" + tzOlsonVersion +
                    " Config Tz Updater=" + configFile.getTzUpdater());
            } else {
                // Use java timezone info to set the phone timezone
                String tmpString = configFile.getPhoneTimeZone();
                // In non-Olson format the phone time zone wins over the device pool zone when it
                // is non-empty.
                TimeDateProperty.setTzOlsonFormat(false);
                if (!"".equals(tmpString)) {
                    timeZone = tmpString;
                } else {
                    timeZone = configFile.getTimeZone();
                }
            }
        }
        return tzUpdaterRequired;
    }

    /**
     * Updates the time zone data from the given jarfile.
     */
    private void updateTimeZone(String tzUpdater) {

        // Extracts the jar's zip into the zi directory and records the version. It then clears the
        // zone cache through its property and reapplies the time zone, or requests a hard reset
        // when that property is missing. Any failure is logged, and the version file is then left
        // unchanged.
        JarFile localTZJarFile;
        try {
            info("tzUpdaterPath:" + tzUpdater);
            localTZJarFile = new JarFile(FileSystem.getActualPath(tzUpdater));

            File ziDirFile = new File(ziDirPath);
            if (!(ziDirFile.exists())) {
                ziDirFile.mkdir();
            }
            info("Updating Time Zone jarfile.");
            if (updateFile(localTZJarFile, ziDirPath) == false) {
                error("updateFile Failed for " + ziDirPath + "/" +
                    localTZJarFile);
                return ;
            }
            info("Store the timezone info.");
            // The version is stored only after extraction succeeded, so a failed update is
            // requested again for the next config.
            storeTzInfo(tzVersionPath, tzOlsonVersion);

            info("About to clear the zone info cache.");
            BooleanProperty clearCacheProp = (BooleanProperty) Property
                .getProperty("device.config.timedate.cache.clear");
            if (clearCacheProp != null) {
                info("Clearing the zone info cache.");
                clearCacheProp.setValue(true);
                clearCacheProp.commit();
                info("Cleared the zone info cache successfully.");
                setTimeZone();
            } else {
                info("Reset the phone for tzupdater changed.");
                IReset iReset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
                iReset.hardResetRequest();
            }
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(Config.class.getName(),
                    "Error: ", ioe.toString());
            }
            return ;
        } catch (Throwable t) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(Config.class.getName(),
                    "Error: ", t.toString());
            }
            return ;
        }
    }

    /**
     * Calls the JDK-internal zone file init method through reflection to reload the data. Each
     * reflection failure is wrapped in a RuntimeException, which the caller catches.
     */
    private static void reloadTzdb() {
        try {
            notice("Try to reload tzdb.dat directly.");
            Class c = Class.forName("sun.util.calendar.ZoneInfoFile");
            Method m = c.getDeclaredMethod("init");
            m.setAccessible(true);
            m.invoke(null, (Object[]) null);
            notice("Done to call ZoneInfoFile.init() successfully");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Didn't find ZoneInfoFile class", e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Didn't find ZoneInfoFile.init() method", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Exception calling ZoneInfoFile.init() method", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Exception calling ZoneInfoFile.init() method", e);
        }
    }

   /**
    * Copies the downloaded tzdb.dat into the zi directory, stores the version info and reloads the time zone data.
    */
   private void updateOpenJDKTimeZone(String tzFile)
   {
       // Copies the downloaded file into the zi directory (creating it if needed), stores the
       // version, applies the time zone and reloads the data. Exceptions are logged and not
       // rethrown.
       try
       {
           String srcTzFileName = FileSystem.getActualPath(tzFile);
           String desTzFileName = ziDirPath + FileSystem.getDirectorySeparator() + OpenJDKTimeZoneFile;
           info("updateOpenJDKTimeZone srcTzFileName=" + srcTzFileName);
           File ziDir = new File(ziDirPath);
           boolean dirExists = ziDir.exists();
           if (!dirExists)
           {
               dirExists = ziDir.mkdir();
           }
           if (dirExists)
           {
               info("updateOpenJDKTimeZone desTzFileName=" + desTzFileName);
               FileUtil.fileCopy(srcTzFileName, desTzFileName);
               info("updateOpenJDKTimeZone store the timezone info.");
               storeTzInfo(tzVersionPath, tzOlsonVersion);
               setTimeZone();
               info("updateOpenJDKTimeZone apply tzdb.dat.");
               reloadTzdb();
           }
       }
       catch (Exception e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
       catch (Throwable e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
   }

   /**
    * A null name is ignored. A name ending in tzdb.dat is copied directly; any other file is
    * treated as a jar to extract.
    */
   private void updateTzUpdateFile(String tzFile)
   {
       if (tzFile != null)
       {
           if (tzFile.endsWith(OpenJDKTimeZoneFile))
           {
               updateOpenJDKTimeZone(tzFile);
           }
           else
           {
               info("update ApogeeJ9 or Oracle Sun' vm timezone: " + tzFile);
               updateTimeZone(tzFile);
           }
       }
   }

   /**
    * Applies timeZone to the stored time/date property, or its default when the zone is invalid,
    * and commits it. A missing property is created.
    */
   private void setTimeZone()
   {
       try
       {
           TimeDateProperty timeDate = (TimeDateProperty) thePropertyManager.getProperty("device.config.timedate");
           try
           {
               timeDate.setTimeZone(timeZone);
           }
           catch (IllegalArgumentException e)
           {
               timeDate.setDefaultTimezone();
           }
           timeDate.commit();
       }
       catch (InvalidPropertyNameException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
       catch (NoSuchPropertyException e)
       {
           // the property does not exist yet, create it
           TimeDateProperty timeDate = new TimeDateProperty();
           timeDate.setTimeZone(timeZone);
           try
           {
               thePropertyManager.addProperty(timeDate, "device.config.timedate", true);
               timeDate.commit();
           }
           catch (InvalidPropertyNameException e1)
           {
               TraceDefaults.traceInterface.printStackTrace(e1);
           }
       }
   }

   /**
    * Extracts the first zip archive found in the jar into the given directory.
    */
   private boolean updateFile(JarFile jarFile, String destDir) throws IOException
   {
       // Extracts the entries of the first .zip found in the jar into destDir. A jar without any
       // .zip entry returns true and writes nothing.
       Enumeration entries = jarFile.entries();
       ZipInputStream zis = null;
       BufferedOutputStream bos = null;
       try
       {
           JarEntry jarEntry;
           do
           {
               if (!entries.hasMoreElements())
               {
                   return true;
               }
               jarEntry = (JarEntry) entries.nextElement();
           } while (!jarEntry.getName().endsWith(".zip"));

           InputStream is = jarFile.getInputStream(jarEntry);
           zis = new ZipInputStream(is);
           for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry())
           {
               // Entries with a .. segment are skipped, so every write stays under destDir.
               // Example: zoneinfo/../../x is skipped, while /x, whose empty leading segment
               // StringTokenizer drops, goes to destDir/x.
               if (hasParentSegment(zipEntry.getName()))
               {
                   warn("updateFile skipping entry outside " + destDir + ": " + zipEntry.getName());
                   continue;
               }
               StringBuffer path = new StringBuffer(destDir);
               StringTokenizer st = new StringTokenizer(zipEntry.getName(), "/");
               while (st.hasMoreTokens())
               {
                   String name = st.nextToken();
                   File f = new File(path.toString(), name);
                   if (!f.exists())
                   {
                       if (zipEntry.isDirectory())
                       {
                           f.mkdir();
                       }
                       else
                       {
                           f.createNewFile();
                       }
                   }
                   path.append(FileSystem.getDirectorySeparator() + name);
               }
               // Content is copied only when the final path is a regular file, 128 bytes at a
               // time, until read returns 0 or -1.
               if (new File(path.toString()).isFile())
               {
                   try
                   {
                       bos = new BufferedOutputStream(new FileOutputStream(path.toString()));
                       byte[] buf = new byte[128];
                       int read;
                       while ((read = zis.read(buf)) > 0)
                       {
                           bos.write(buf, 0, read);
                       }
                       bos.close();
                   }
                   finally
                   {
                       if (bos != null)
                       {
                           bos.close();
                       }
                   }
               }
           }
       }
       finally
       {
           if (zis != null)
           {
               zis.close();
           }
       }
       return true;
   }

   /**
    * Splits on both / and \ and reports a segment equal to "..". Example: a/../b gives true, while
    * a..b gives false.
    */
   private static boolean hasParentSegment(String entryName)
   {
       StringTokenizer st = new StringTokenizer(entryName, "/\\");
       while (st.hasMoreTokens())
       {
           if ("..".equals(st.nextToken()))
           {
               return true;
           }
       }
       return false;
   }

   /**
    * Counts each response, applies the file for 0 or 18, and retries through reTftpTzUpdater for
    * 2, 4, 7 and unlisted statuses. Other listed statuses are only logged.
    */
   private void handleTzupdaterTftpResponse(String fileName, String localPath, int status)
   {
       info("tzupdater TFTP response, status=" + status);
       tzTftps++;
       switch (status)
       {
           case 0:
           case 18:
               info("The latest " + tzUpdater + " has been downloaded successfully.");
               updateTzUpdateFile(localPath);
               break;
           case 2:
               info(PhraseTags.getPhraseText(467) + " : " + fileName);
               reTftpTzUpdater();
               break;
           case 4:
               info(PhraseTags.getPhraseText(468) + " : " + fileName);
               reTftpTzUpdater();
               break;
           case 7:
               info(PhraseTags.getPhraseText(403) + " : " + fileName);
               reTftpTzUpdater();
               break;
           case 9:
               info(PhraseTags.getPhraseText(467));
               break;
           case 10:
               info(PhraseTags.getPhraseText(669) + " : " + fileName);
               break;
           case 12:
               debug("file authentication failed");
               break;
           case 13:
               debug("file is not encrypted");
               break;
           case 14:
               debug("TFTPError - public key mismatch");
               break;
           case 15:
               debug("TFTPError - decription failed");
               break;
           default:
               info(PhraseTags.getPhraseText(469));
               reTftpTzUpdater();
               break;
       }
   }

   /**
    * Example: after the first failed response the count is 1 and the file is requested again;
    * after the second it is 2, and a status message is persisted with no further attempt.
    */
   private void reTftpTzUpdater()
   {
       if (tzTftps < 2)
       {
           requestTzUpdaterFile();
       }
       else
       {
           ((StatusProperty) thePropertyManager.getProperty("device.settings.status.messages"))
                   .persistValue(PhraseTags.getPhraseText(1155));
       }
   }

   /**
    * Returns the first line of the file, or null when it is missing, unreadable or empty.
    */
   private String loadTzInfo(String tzInfoPath)
   {
       String tzInfo = null;
       try
       {
           FileInputStream fis = new FileInputStream(tzInfoPath);
           BufferedReader br = new BufferedReader(new InputStreamReader(fis));

           tzInfo = br.readLine();
           br.close();
       }
       catch (FileNotFoundException e)
       {
           warn(tzInfoPath + " does not exist.");
       }
       catch (IOException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }

       return tzInfo;
   }

   /**
    * Creates the file if needed and replaces its contents with the version, without a trailing
    * newline.
    */
   private void storeTzInfo(String tzInfoPath, String tzInfo)
   {
       try
       {
           File f = new File(tzInfoPath);
           if (!f.exists()) {
               f.createNewFile();
           }
           BufferedWriter br = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
           br.write(tzInfo);
           br.close();
       }
       catch (FileNotFoundException e)
       {
           warn(tzInfoPath + " does not exist.");
       }
       catch (IOException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }
   }

   /**
    * Interface for IUpgradeListener.  When the upgrade changes status, such as starting a download, notify our Alarm provider interface.
    *
    * @param theStatus the current upgrade status
    */
   public void statusChanged(final UpgradeStatusIF theStatus)
   {
       // Turns each upgrade status into an alarm or a reset: 0 start, 1 success, 2 failure; 3
       // requests a load-update reset. Other statuses are only logged.
       int status = theStatus.getStatus();
       notice("statusChanged >> status=" + status);
       switch (status)
       {
           case 0:
               Alarmer.alarm(new DownloadStartAlarm(theStatus.getLoadId(), theStatus.getActiveLoadId()));
               break;
           case 1:
               // Method mapping: 1 becomes 2, 0 becomes 1, 2 becomes 3, and anything else -1.
               int success_method = ((theStatus.getMethod() == 1) ? 2 : ((theStatus.getMethod() == 0) ? 1 : ((theStatus.getMethod() == 2) ? 3 : -1)));
               Alarmer.alarm(new DownloadSuccessAlarm(theStatus.getLoadId(), success_method, theStatus.getActiveLoadId(), theStatus.getInactiveLoadId(), theStatus.getServer()));
               break;
           case 2:
               // Translate upgrade method to alarm preference
               int method = ((theStatus.getMethod() == 1) ? 2 : ((theStatus.getMethod() == 0) ? 1 : ((theStatus.getMethod() == 2) ? 3 : -1)));
               // Translate reason given by AppManager firmware
               int error = theStatus.getError();
               // Error mapping example: 7 gives 19, 13 gives 7, 26 gives 20, and any unlisted
               // error, such as 25 or 27, gives 3.
               int reason = ((error == 1) ? 1 :
                             ((error == 4) ? 1 :
                              ((error == 2) ? 2 :
                               ((error == 7) ? 19 :
                                ((error == 10) ? 4 :
                                 ((error == 11) ? 5 :
                                  ((error == 12) ? 6 :
                                   ((error == 13) ? 7 :
                                    ((error == 14) ? 8 :
                                     ((error == 15) ? 9 :
                                      ((error == 16) ? 10 :
                                        ((error == 17) ? 11 :
                                        ((error == 18) ? 12 :
                                        ((error == 19) ? 13 :
                                        ((error == 20) ? 14 :
                                        ((error == 21) ? 15 :
                                        ((error == 22) ? 16 :
                                        ((error == 23) ? 17 :
                                        ((error == 24) ? 18 :
                                        ((error == 26) ? 20 :
                                                3))))))))))))))))))));
               // Error 27 also persists the hardware compatibility message before the alarm is
               // raised.
               if (error == 27)
               {
                   StatusProperty msgStatus = (StatusProperty) thePropertyManager.getProperty("device.settings.status.messages");
                   msgStatus.persistValue("Upgrade Reject: HW compat failure.");
               }
               
               Alarmer.alarm(new DownloadFailAlarm(theStatus.getLoadId(), method, reason, theStatus.getActiveLoadId(), theStatus.getInactiveLoadId(), theStatus.getServer()));
               break;
           case 3:
               notice("statusChanged case IMAGE_UPGRADE_SUCCESS calling loadUpdateResetRequest");
               IReset iReset = (IReset)SystemManager.getService(IReset.class).getInterface(IReset.class);
               iReset.loadUpdateResetRequest(); 
               break;
       }
       notice("statusChanged << status=" + status);
   }

   public static boolean isSpeedUpRegisterWhenTftpTimeout()
   {
       // Fast registration is on only when the customer support tag property contains the marker
       // string held in the local variable; a missing property gives false.
       String RTP_FIX_TFTP_TIMEOUT = "CSCvf35973";
       boolean enableFastRegister = false;
       PropertyManagerServices pms = SystemManager.getPropertyManager();
       String customerSupportTagPropName = "device.settings.config.vendorconfig.customersupporttag";

       try
       {
           if (pms.propertyExists(customerSupportTagPropName))
           {
               StringProperty customerSupportTag = (StringProperty) pms.getProperty(customerSupportTagPropName);
               
               if (customerSupportTag.getValue().indexOf(RTP_FIX_TFTP_TIMEOUT) != -1)
               {
                   enableFastRegister = true;
             
               }
           }
       }
       catch (PropertyException e)
       {
    	   if (TraceDefaults.checkLevel(Level.ERROR))
			{
				TraceDefaults.traceInterface.printStackTrace(e);
			}
       }

       debug("isSpeedUpRegisterWhenTftpTimeout() returns: " + enableFastRegister);
       return enableFastRegister;
   }
   
   /**
    *  true if last tftp file download failed
    *  false is tftp file download has not failed or isn't proven to have failed
    */
   	public static boolean isTftpTimeout() {
   		// True when the stored TFTP code is 7, the value that setTftpTimeout commits and
   		// resetTftpError replaces with 0.
   		boolean islastTftpTimeout = false;
		// check property to see if in pending retry state
		if (Property
				.propertyExists("device.settings.config.sipprofile.local.tftpcode")
				&& ((IntegerProperty) Property.getProperty("device.settings.config.sipprofile.local.tftpcode"))
						.getValue() == 7) {
			// last tftp fail was timeout
			islastTftpTimeout = true;
		}
		return islastTftpTimeout;
	}
   	
   public static void setTftpTimeout() {
		notice("[setTftpTimeout] to set tftp-timeout");
		PropertyHelper.commitIntegerProperty(
				"device.settings.config.sipprofile.local.tftpcode",
				7);
	}

   public static void resetTftpError() {
		notice("[clearTftpTimeout] to reset tftp-timeout error");
		   PropertyHelper.commitIntegerProperty(
		      "device.settings.config.sipprofile.local.tftpcode",
				0);
		
   }   

   /**
    * Writes each available entry to the Java property store or the native one, by dataType: 0 as
    * int, 4 as string, 7 as boolean. Other types are logged. A native set failure is logged and
    * the loop continues; a null collection does nothing.
    */
   public static void commitPropStoreProperties(Collection propStoreMapped)
   {
      if (propStoreMapped == null)
      {
         return;
      }

      Iterator pos = propStoreMapped.iterator();
      if (pos == null)
      {
         return;
      }
       
       
      while (pos.hasNext())
      {
         PropertyStoreXmlData data = (PropertyStoreXmlData) pos.next();
         if (data.isAvailable)
         {
            notice("commitPropStoreProperties Applying propStoreMapped data, useJavaPropertyManager:" + data.useJavaPropertyStore + 
            		",name: " + data.propName);
            try
            {
               switch (data.dataType)
               {
                  case 0:
                     if (data.useJavaPropertyStore)
                     {
                        PropertyHelper.commitIntegerProperty(data.propName, ((Integer) data.value).intValue());
                     }
                     else
                     {
                        NativePropertyManager.setIntProperty(data.propName, ((Integer) data.value).intValue());
                     }
                     break;
                  case 4:
                     if (data.useJavaPropertyStore)
                     {
                        PropertyHelper.commitStringProperty(data.propName, (String) data.value);
                     }
                     else
                     {
                        NativePropertyManager.setStringProperty(data.propName, (String) data.value);
                     }
                     break;
                  case 7:
                     if (data.useJavaPropertyStore)
                     {
                        PropertyHelper.commitBooleanProperty(data.propName, ((Boolean) data.value).booleanValue());
                     }
                     else
                     {
                        NativePropertyManager.setBooleanProperty(data.propName, (Boolean) data.value);
                     }
                     break;
                  default:
                     error("commitPropStoreProperties NOT YET IMPLEMENTED commit for other prop types for prop:" + data.propName + " , type:" + data.dataType);
                     break;
               }
            }
            catch (NativePropertyManager.SetPropFailedException ex)
            {
               ex.printStackTrace();
               error("commitPropStoreProperties Set config property failed for prop:" + data.propName);
            }

         }
         else
         {
            warn("commitPropStoreProperties NOT Available, propStoreMapped data: " + data.propName);
         
         }
      }
   }

   /**
    * Stores onboarding data from the default config and chooses the onboarding path for this
    * model. ActivationCodeOn enables the login screen and opens onboarding when an activation
    * domain exists. AutoRegistrationOn marks auto registration, and an unknown method is treated
    * the same way with an error. Returns the model's method, or null when none is set.
    */
   protected String processOnboardMethod(XmlDefaultConfigObject xdco, XmlDefaultConfigParmObject xdcpo)
    {
       
        debug("processOnboardMethod: " + "Calling processOnboardMethod " );
        // create device.settings.config.activationdomainurl property if one does not exist
        if (!thePropertyManager.propertyExists("device.settings.config.activationdomainurl"))
        {
            // Each onboarding property is created empty if missing, so the commits below always
            // have a target.
            PropertyHelper.createStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE, true);
        }
        //create "device.onboardstatus.status" property if one does not exist.
        if(!thePropertyManager.propertyExists("device.onboardstatus.status"))
        {
            PropertyHelper.createStringProperty("device.onboardstatus.status", EMPTY_STRING_VALUE, true);
        }
        // process modelNumber to specify onboardMethod for this device
        String modelNumber = ((StringProperty)thePropertyManager.getProperty("device.settings.modelnumber")).getValue();        
        //get onboardMethod for this modelNumber from the XML config file
        String onboardMethod = xdco.getOnboardMethod(modelNumber); 
        debug("processOnboardMethod: " + "modelNumber: " + modelNumber + "; " + "onboardMethod: " + onboardMethod);
        
        // create "device.onboardstatus.modelsupported" property so that UI can know whether want to show the Onboard Method item or not.
        if (!thePropertyManager.propertyExists("device.onboardstatus.modelsupported"))
        {
            //when this property is set to empty string, UI can understand that this properties is not supported.
            PropertyHelper.createStringProperty("device.onboardstatus.modelsupported", EMPTY_STRING_VALUE, true);
        }
        PropertyHelper.commitStringProperty("device.onboardstatus.modelsupported", onboardMethod==null? EMPTY_STRING_VALUE : onboardMethod);
        
        //create "device.onboardstatus.activationdomainurl" property which could be used to in edge to tell if there is activationDomainUrl.
        String activationDomainUrl = xdco.getActivationDomainUrl();      
        if (!thePropertyManager.propertyExists("device.onboardstatus.activationdomainurl"))
        {
            PropertyHelper.createStringProperty("device.onboardstatus.activationdomainurl", EMPTY_STRING_VALUE, true);
        }
        PropertyHelper.commitStringProperty("device.onboardstatus.activationdomainurl", activationDomainUrl==null? EMPTY_STRING_VALUE : activationDomainUrl);
        
        //read migration url and add migration service url property, so that edge can generate the QR code.
        String migrationServiceUrl = xdco.getMigrationServiceUrl();
        if (!thePropertyManager.propertyExists("device.settings.config.migrationserviceurl"))
        {

            PropertyHelper.createStringProperty("device.settings.config.migrationserviceurl", EMPTY_STRING_VALUE, true);
        }
        debug("processOnboardMethod: " + "activation domain url is : " + activationDomainUrl);
        
        if ((migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
        {
            String cucmIp = FileUtil.getContents(FileSystem.getActualPath("/tmp/actual_server"), false);  
            if ((cucmIp != null) && (!cucmIp.equalsIgnoreCase("")))
            {
                migrationServiceUrl = StringUtil.replaceText(migrationServiceUrl, "{tftp}", cucmIp.trim());
            }
            migrationServiceUrl = migrationServiceUrl + "&newdevice=#DEVICENAME#&model=#MODEL#&protocol=#PROTOCOL#"; 
        }
        //indicate whether need to open UI or not for migration.
        PropertyHelper.commitStringProperty("device.settings.config.migrationserviceurl", (migrationServiceUrl==null) ? EMPTY_STRING_VALUE : migrationServiceUrl);
        debug("processOnboardMethod: " + "migration url is: " + migrationServiceUrl);
        
        //create a property which used to tell edge if auto-reg is enabled on this device or not.
        String autoRegConf = xdcpo.getAutoregConf(); 
        if (!thePropertyManager.propertyExists("device.onboardstatus.autoreg"))
        {

            PropertyHelper.createStringProperty("device.onboardstatus.autoreg", EMPTY_STRING_VALUE, true);
        }
        PropertyHelper.commitStringProperty("device.onboardstatus.autoreg", (autoRegConf==null) ? EMPTY_STRING_VALUE : autoRegConf);
        debug("processOnboardMethod: " + "autoRegConf is: " + autoRegConf);
        
        // onboard method specified for this model number
        if (onboardMethod != null && onboardMethod != EMPTY_STRING_VALUE)
        {
            // The login screen flag is set, and auto registration is stored as disabled, so the
            // login UI opens instead of the migration QR code.
            if (onboardMethod.equalsIgnoreCase("ActivationCodeOn"))
            {
                // Enable login UI
                // enable login property "device.onboardstatus.loggingin", so that load screen can be enabled
                ((BooleanProperty) thePropertyManager.getProperty("device.onboardstatus.loggingin")).setValue(true);
                //set the property-autoReg to be disabled, so that the login UI is opened rather than the migration QR code UI.
                PropertyHelper.commitStringProperty("device.onboardstatus.autoreg", "disabled");
                // With an activation domain, the onboarding selection opens when migration is
                // possible, the edge login otherwise, and an Auto Registration status is cleared.
                if (activationDomainUrl != null && activationDomainUrl != EMPTY_STRING_VALUE)
                {
                    // open the onboard UI
                    if ((migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE) && DeviceOtherCapabilities.supportsMigration())
                    {
                        EdgeUtilities.openOnboardSelection();
                    }
                    else 
                    {
                        EdgeUtilities.openEdgeForOnboard();
                    }
                    // also set the activation domain url property
                    PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", activationDomainUrl);
                    // reset the onboardstatus.status 
                    if (((StringProperty)thePropertyManager.getProperty("device.onboardstatus.status")).getValue() == "Auto Registration")
                    {
                        PropertyHelper.commitStringProperty("device.onboardstatus.status", "");
                    }
                }
                else 
                {
                    if ((migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
                    {
                        // Without an activation domain, a migration URL is kept for
                        // processConfigNoError to send to the edge.
                        needSendMigrationUrl = true;
                    }
                    else 
                    {
                        error("processOnboardMethod: no activation domain url and migration url");
                    }
                    // error - activation domain url not present
                    PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE); 
                }
            }
            else if (onboardMethod.equalsIgnoreCase("AutoRegistrationOn"))
            {
                // Auto registration with the config's autoreg disabled and a migration URL also
                // flags the URL for sending.
                if ((autoRegConf.equals("disabled")) && (migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
                {
                    needSendMigrationUrl = true;
                }
                debug("processOnboardMethod: " + "AutoRegistration is enabled for this device");
                PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE);
                PropertyHelper.commitStringProperty("device.onboardstatus.status", "Auto Registration");
            }
            else
            {
                error("processOnboardMethod: " + "Unknown onboard method: " + onboardMethod + " for this device.");
                PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE); 
                PropertyHelper.commitStringProperty("device.onboardstatus.status", "Auto Registration");
            }
        }
        else
        {
            // no specific onBoardMethod specified for this model
            if ((autoRegConf.equals("disabled")) && (migrationServiceUrl != null) && (migrationServiceUrl != EMPTY_STRING_VALUE))
            {
                debug("processOnboardMethod: " + "No onboardMethod");
                needSendMigrationUrl = true;
            }
            debug("processOnboardMethod: " + "OnboardMethod is not specified");
            PropertyHelper.commitStringProperty("device.settings.config.activationdomainurl", EMPTY_STRING_VALUE);
        }
        return onboardMethod;
    }

    /**
     * Returns true, so the caller reports result 4, when the model uses ActivationCodeOn or when
     * auto registration is disabled in the default config.
     */
    protected boolean needTftpRetry(XmlDefaultConfigObject xdco, XmlDefaultConfigParmObject xdcpo, String modelSpecificOnboardMethod)
    {
        debug("Calling needTftpRetry "  + "with modelSpecificOnboardMethod is: " + modelSpecificOnboardMethod);
        if ((modelSpecificOnboardMethod != null) && (modelSpecificOnboardMethod != EMPTY_STRING_VALUE))
        {
            if (modelSpecificOnboardMethod.equalsIgnoreCase("ActivationCodeOn"))
            {
                debug("Onboarding method is setting to using activation code, will start tftp retry");
                return true;
            }
            else if (xdcpo.getAutoregConf().equals("disabled")) // disabled when not using activationCode
            {
                debug("Auto Registration is disabled. will start tftp retry");
                return true;
            }
        }
        else if (xdcpo.getAutoregConf().equals("disabled")) // disabled when not using activationCode
        {
            // no onboard method for this model
            // check whether auto registration is enabled or not
            debug("Onboarding method is not specified, autoReg is disabled, will start tftp retry ");
            return true;
        }
        return false;
    }

    /**
     * Substring test, so signed names such as XMLDefault.cnf.xml.sgn and names with a path prefix
     * also count.
     */
    protected boolean isDefaultConfig(String configFile) {
        return (0 <= configFile.indexOf("XMLDefault.cnf.xml")); 
    }

    protected boolean isDefaultHSCfg(String file) {
        return (0 <= file.indexOf("defaultheadsetconfig.json"));
    }

    /**
     * Used for sign-in: stops the random auto-registration timer, stores the retry timeout for
     * later RETFTP_LATER handling, and starts both the update and login window timers.
     */
    protected void updateConfig(int retryTimeout, int showLoginWindowTimeout) {
        stopAutoregCfgRetryTimer();
        SIGNIN_CFG_DOWNLOAD_TIMER = retryTimeout;
        startUpdateConfigTimer(SIGNIN_CFG_DOWNLOAD_TIMER); 
        startShowLoginWindowTimer(showLoginWindowTimeout);
    }

    /**
     * Called with the TFTP status after each failure, and also after a successful config download.
     */
    abstract void handleTftpRetry(int tftpRetries);

    abstract void traceTftpErrors(int result, String remoteServer);

    abstract void traceCtlErrors(int result);

    abstract void onFirmwareUpgrade(int check, String tftpServer);

    abstract void onCallManagerListEmpty();

    abstract void configUpdateComplete();

    abstract void applyConfig();

    abstract void createProtocolDefaultProperties(boolean forcereset);

    abstract boolean setProtocolConfigProperties(XmlConfigObject xco);

    abstract void convertProtocolSpecificConfigData(XmlConfigObject xco, XmlConfigParmObject xcpo);

    abstract void convertProtocolSpecificDefaultConfigData(XmlDefaultConfigObject xdco, XmlDefaultConfigParmObject xdcpo);

    /**
     * Decides whether a changed or unchanged config leads to registration in the result handling
     * above.
     */
    abstract boolean isRegistered();

    abstract void checkProperties();

    abstract void register();

    abstract boolean setProtocolDefaultConfigProperties(XmlDefaultConfigObject xdco);

    abstract void resetConfigSIPProperties();

    /**
     * A soft reset turns a deferred result (6) into a changed one (1) in both result handlers.
     */
    abstract boolean isSoftReseting();

    abstract void setProtocolEMCCmode(boolean emccVal);

    abstract void setProtocolEMCCserver(String emccServer, int emccPort);

    //--------------------------------------------------------------------------
    /** start the updateConfigTimer.
     * @param arg the timer in milliseconds
     */
    private void startUpdateConfigTimer(int arg) {
        // The timer is created on first use. A running timer is not restarted, so repeated calls
        // keep the first deadline.
        debug("start updateConfig timer (ms)" + arg);
	  	if (updateConfigTimer == null) {
		   	updateConfigTimer = new Timer(timerProxy, "updateConfigTimer");
	   	}

        if (!updateConfigTimer.getIsRunning()) {
		  	updateConfigTimer.setInterval(arg, 1);
        }
    }

    /** stop the updateConfigTimer
     */
    private void stopUpdateConfigTimer() {
        debug("stopping the updateConfigTimer");
        if (updateConfigTimer != null) {
            updateConfigTimer.cancel();
        }
    }

    //--------------------------------------------------------------------------
    /** start the showLoginWindowTimer.
     * @param arg the timer in milliseconds
     */
    private void startShowLoginWindowTimer(int arg) {
        // Unlike the update timer, this one restarts with the new interval on every call.
        debug("start showLoginWindow timer (ms)" + arg);
        if (showLoginWindowTimer == null) {
            showLoginWindowTimer = new Timer(timerProxy, "showLoginWindowTimer");
        }

        showLoginWindowTimer.setInterval(arg, 1);
    }

    /** stop the showLoginWindowTimer
     */
    private void stopShowLoginWindowTimer() {
        // Cancels the timer and returns a non-idle edge state to idle; when the timer was never
        // created, nothing happens.
        if (showLoginWindowTimer != null) {
            debug("stopping the showLoginWindowTimer, resetting EDGE_STATE to IDLE");
            showLoginWindowTimer.cancel();
            /* reset state (0 = idle) only if it isn't idle already */
            if (EdgeStateProperty.getState() != EdgeStateProperty.EDGE_STATE_IDLE) {
                EdgeStateProperty.setState(EdgeStateProperty.EDGE_STATE_IDLE);
            }
        }
    }

    /** return the stored ActivationDomainUrl property value, or an empty
     *   string if the property doesn't exist.
     */
    private String getActivationDomainUrlProperty() {
        // Returns the stored value, or an empty string when the property does not exist.
        String activationDomainUrl = "";
        
        if (thePropertyManager.propertyExists("device.settings.config.activationdomainurl")) {
            activationDomainUrl = ((StringProperty) thePropertyManager.getProperty(
                    "device.settings.config.activationdomainurl")).getValue();
        }
        
        return activationDomainUrl;
    }

    /** create the MRA onboarding feature toggle stored property if it doesn't exist.
     */
    private void createMraOnboardingFeatureToggle(boolean bMraOnboardingFeatureToggle) {
    	// Creates the toggle only once, so a stored value survives restarts.
    	if (!thePropertyManager.propertyExists("device.mra.onboard.featuretoggle")) {
            debug("Property MRA_ONBOARDING_FEATURE_TOGGLE doesn't exist. Creating..");
            PropertyHelper.createBooleanProperty("device.mra.onboard.featuretoggle", bMraOnboardingFeatureToggle, true);
        } else {
            debug("Property MRA_ONBOARDING_FEATURE_TOGGLE already exists!");
        }
    }
    
    /**
     * Outside MRA mode it returns false at once. Otherwise a non-empty new domain is committed,
     * and the method returns true only when the old and new domains are both non-empty and differ.
     * Example: old alpha and new beta commit beta and return true; an empty old value commits the
     * new one and returns false.
     */
    protected boolean isMraServiceDomainChanged(XmlConfigObject newXmlConfig) {
    	
    	if (!EdgeUtilities.isInMraMode()) {
    		return false;
    	}
    	
        // If the service domain not exists, create it
        if (!Property.propertyExists("device.settings.config.mraservicedomain")) {
            PropertyHelper.createStringProperty("device.settings.config.mraservicedomain", "", true);
        }

        String oldServiceDomain = ((StringProperty) Property.getProperty("device.settings.config.mraservicedomain")).getValue();
        String newServiceDomain = newXmlConfig.mraServiceDomain;
        debug("isMraServiceDomainChanged old=" + oldServiceDomain + ";new=" + newServiceDomain);

        if ( !newServiceDomain.equals("") )
            PropertyHelper.commitStringProperty("device.settings.config.mraservicedomain", newServiceDomain);

        if (!oldServiceDomain.equals("") && !newServiceDomain.equals("") && !newServiceDomain.equals(oldServiceDomain) ) {
            return true;
        } else
            return false;
    }
    
    /**
     * Compare the incoming MRA trust hash with the stored one. If the hash
     * value changed, update the trust store (store the certificate).
     * If hash has not been changed, skip the download of the new certificate.
     */
    protected boolean mraTrustHashMatches(XmlConfigObject newXmlConfig) {
    	
    	// Returns false when a trust store update was started, and true when the hashes match or
    	// no provider exists. An empty new hash always starts an update.
    	boolean ret  = true;
    	
        if ( !Property.propertyExists("device.settings.config.mratrusthash") ) {
        	debug("mraTrustHashMatches::-  to create new MRA_TRUST_HASH property.");
            PropertyHelper.createStringProperty("device.settings.config.mratrusthash", "", true);
        } else {
            String oldTrustHash = ((StringProperty) Property.getProperty("device.settings.config.mratrusthash")).getValue();
            debug("mraTrustHashMatches::- trust hash already exists. trustHash=[" + oldTrustHash + "]");
        }
        
        String newTrustHash = newXmlConfig.mraTrustHash;
        String oldTrustHash = ((StringProperty) Property.getProperty("device.settings.config.mratrusthash")).getValue();
        
        notice("mraTrustHashMatches::- oldTrustHash=[" + oldTrustHash + "];newTrustHash="+ newTrustHash + "]");
        
        if ( newTrustHash.equals("") ) {
            notice("mraTrustHashMatches::- New hash is null; always update the trust store.");
            if( hedge_update_ts(newTrustHash) )
            	ret = false;
        	
        } else {
        	if ( newTrustHash.equals(oldTrustHash) ) {
        		notice("mraTrustHashMatches::- Matched; no any update to the trust store");
        	}
        	else {
        		notice("mraTrustHashMatches::- Don't Match; update the trust store!");
        		
        		if( hedge_update_ts(newTrustHash) )
                	ret = false;
            }
        }
    	return ret;
    }
    
    /**
     * Call hedge to update trust store. hedgePro could be null, then no update is done.
     */
    protected boolean hedge_update_ts(String newTrustHash)
    {
    	// Returns true whenever the provider exists, even outside MRA mode, where no update is
    	// made; false only without a provider.
    	notice("hedge_update_ts::- create a thread to update the mra trust store!");
        
        if(hedgePro != null)
        {
        	if( EdgeUtilities.isInMraMode()) {
        		hedgePro.mraUpdateTrustStore(newTrustHash);
        	}
        	return true;
        }
        else 
        {
        	warn("hedge_update_ts::- hedgePro is null;No update to the trust store!");
        	return false;
        }
    }
            
    /**
     * Only in CUCM mode, with allowMraMode on and both a service domain and SSO server URLs
     * present, it asks the edge to switch to MRA. On success the new domain is committed and true
     * is returned; any missing condition or failed switch returns false.
     */
    protected boolean isAllowMraModeEnabledForOnPrem(XmlConfigObject newXmlConfig) {
    	
         //This is onprem mode only
    	 if ( !EdgeUtilities.isInCUCMMode()) {
    		 return false;
    	 }
    	
    	 //first check AllowMraMode parameter in config file
    	 boolean bAllowMra = newXmlConfig.allowMraMode;
    	 if(bAllowMra == false) {
             return false;
    	 }
    	 
    	 String newServiceDomain = newXmlConfig.mraServiceDomain;
    	 if(newServiceDomain == null || newServiceDomain.equals("")) {
             return false;
    	 }
    	 
    	 String ssospServerURLs = newXmlConfig.ssospServerURLs;
    	 if(ssospServerURLs ==null || ssospServerURLs.equals("")) {
             return false;
    	 }    
    	 
    	 //switch to MRA
    	 notice("isAllowMraModeEnabledForOnPrem, try to swtich to mra");
    	 boolean sRet = EdgeUtilities.switchOnPremToMRA(ssospServerURLs, newServiceDomain);

         if(!sRet) {
        	 error("isAllowMraModeEnabledForOnPrem, failed to swtich to mra in edgegateway");
             return false;
         }
         
         notice("isAllowMraModeEnabledForOnPrem, succeed to swtich to mra");
         
        // If the service domain not exists, create it
        if ( !Property.propertyExists("device.settings.config.mraservicedomain") )
        {
            PropertyHelper.createStringProperty("device.settings.config.mraservicedomain", "", true);
        }

        String oldServiceDomain = ((StringProperty) Property.getProperty("device.settings.config.mraservicedomain")).getValue();
        debug("isAllowMraModeEnabledForOnPrem, old mra service domain = " + oldServiceDomain + "; new = " + newServiceDomain);
        
        // Update the service domain after changed to MRA.
        PropertyHelper.commitStringProperty("device.settings.config.mraservicedomain", "EMPTY_STRING_VALUE");
        PropertyHelper.commitStringProperty("device.settings.config.mraservicedomain", newServiceDomain);
        
        return true;            	        
    }
    
    static protected boolean setTftpServer1(String ip){
    	boolean ret = true;

		if (!Property.propertyExists("device.settings.network.tftpaddress1")) {
			error("PropertyName " + "TFTP1_ADDRESS" + " doesn't exist!");
			return false;
		}
		
		if (ip == null || ip.length() == 0) {
			PropertyHelper.commitStringProperty("device.settings.network.tftpaddress1", "");
		} else {
		    long addr = NetUtil.dottedIpToInt(ip);
		    if (addr > 0) 
		    {
		    	PropertyHelper.commitStringProperty("device.settings.network.tftpaddress1", ip);
		    }
		    else
		    {
		    	error("Invalid TFTP Server1 IPv4 address: " + ip);
		    	ret = false;
		    }
		}
		return ret;
    }
    
    /** handle sip oAuth mode.
     */
    protected void handleOAuthMode(XmlConfigObject newXmlConfig) {
        // Acts only in CUCM or MRA mode and persists an OAuth status message on every call. When
        // OAuth is enabled in a mini config in CUCM mode, it updates the node list, the CA hash
        // and the token, and in both modes it turns on HTTPS for unsigned files. When OAuth is not
        // enabled it turns that off and clears the token after a change from enabled in CUCM mode.
        // A changed mode is stored and committed.
        if (EdgeUtilities.isInCUCMMode() || EdgeUtilities.isInMraMode()) {
            /* oAuth mode supported in onprem and mra */
        } else {
            warn("handleOAuthMode, oAuthMode supported ONLY in ONPREM or MRA mode");
            return;
        }
        // default value -1, unavailable
        int curOAuthMode = OAUTH_MODE_UNAVAILABLE;
        if (Property.propertyExists("device.settings.config.sipOAuthMode")) {
            curOAuthMode = ((IntegerProperty) Property.getProperty("device.settings.config.sipOAuthMode")).getValue();
        } else {
            warn("handleOAuthMode, oAuthMode property not exist, this is not expected as it is a native property !!!!");
        }
        /* check if oAuth mode changed */
        int newOAuthMode = newXmlConfig.getSipOAuthMode();
        notice("handleOAuthMode, is fullconfig: " + newXmlConfig.fullConfig + ", curOAuthMode: " + curOAuthMode + ", newOAuthMode: " + newOAuthMode);
        setStatusMessage(newOAuthMode == OAUTH_MODE_ENABLED ? PhraseTags.getPhraseText(5513) : PhraseTags.getPhraseText(5514));
        // A mode that was unavailable and still is returns before any HTTPS or token change.
        if (curOAuthMode == OAUTH_MODE_UNAVAILABLE && newOAuthMode == OAUTH_MODE_UNAVAILABLE) {
            /* oAuthMode not available before and now, return directly */
            debug("handleOAuthMode, oAuthMode not available before and now, return directly");
            return;
        }

        if (newOAuthMode == OAUTH_MODE_ENABLED) {
            if (!newXmlConfig.fullConfig) {
                /* for onprem mode, non-full config file, update the node list,
                   request caconfig.json and request a new token */
                if (EdgeUtilities.isInCUCMMode()) {
                    handleOAuthFQDNList(newXmlConfig);
                    handleCaconfigHash(newXmlConfig);
                    handleTokenReuqest(newXmlConfig);
                }

                /* for unsigned file download, always use https in oauth case */
                setDnldUnsignedFileViaHttps(true);
            }
        } else { /* clear related settings after oauth mode disabled */
            setDnldUnsignedFileViaHttps(false);
            /* clear token only when oAuthMode changed from enabled to disabled
               in onprem mode */
            if (curOAuthMode == OAUTH_MODE_ENABLED && EdgeUtilities.isInCUCMMode()) {
                info("handleOAuthMode, oAuthMode changed from enabled to disabled/unavailable in onprem mode, clear token");
                hedgePro.ClearToken();
            }
        }

        /* save value back if oAuth mode changed */
        if (newOAuthMode != curOAuthMode) {
            notice("handleOAuthMode, save native property oAuthMode to new value: " + newOAuthMode);
            PropertyHelper.setIntegerPropertyValue("device.settings.config.sipOAuthMode", newOAuthMode);
            Property.getProperty("device.settings.config.sipOAuthMode").setPropertyChanged(true);
            Property.getProperty("device.settings.config.sipOAuthMode").commit();
        }
    }

    /** check config hash value change and request caconfig.json if it changed. */
    private void handleCaconfigHash(XmlConfigObject newXmlConfig) {
        // Does nothing when the hash is unchanged. An empty new hash clears the trust store and is
        // stored. Otherwise caconfig.json is downloaded with a blocking request, must contain the
        // new hash, and is used to generate the trust store. The hash is stored only when
        // generation returns 0, so a failure is retried with the next config.
        if ( !Property.propertyExists("device.settings.config.mratrusthash") ) {
            debug("handleCaconfigHash: to create new MRA_TRUST_HASH property.");
            PropertyHelper.createStringProperty("device.settings.config.mratrusthash", "", true);
        }
        String oldTrustHash = ((StringProperty)Property.getProperty("device.settings.config.mratrusthash")).getValue();
        String newTrustHash = newXmlConfig.mraTrustHash;
        notice("handleCaconfigHash: old CaconfigHash: " + oldTrustHash
                + ", new CaconfigHash: " + newTrustHash);
        /* check if trusthash matches, do nothing if it matches */
        if (newTrustHash.equals(oldTrustHash)) {
            debug("handleCaconfigHash: CaconfigHash value not changed");
            return;
        }
        
        if (newTrustHash.equals("")) { // new config without trusthash, clear trustStore
            error("handleCaconfigHash: CaconfigHash value in config file is empty, local saved value is not empty");
            hedgePro.clearOnpremTrustStore();
            PropertyHelper.commitStringProperty("device.settings.config.mratrusthash", newTrustHash);
            return;
        }

        /* if CaconfigHash changed, request caconfig.json and generate trust store */
        notice("handleCaconfigHash: request caconfig.json");
        // non-zero until the trust store has been generated successfully
        int onpremConfigStatus = 174;
        String fileFullName = FileSystem.getActualPath(FileSystem.RAM_FILESYSTEM + "caconfig.json");
        // A blocking request, so the caller waits for the download; a result of 18 is treated as
        // success.
        int requestResult = ((TftpService) SystemManager.getService(ITftp.class))
                .tftpRequestBlocking("caconfig.json", fileFullName, 1);
        /* check request result, 18 means the download completed */
        if (requestResult == 18) {
            notice("handleCaconfigHash, caconfig.json downloaded successfully.");
            if (FileUtil.getContents(fileFullName, true).indexOf(newTrustHash) != -1) {
                notice("handleCaconfigHash, invoke edge_gateway api to generate trust store");
                onpremConfigStatus = hedgePro.generateOnpremTrustStore(fileFullName);
                notice("handleCaconfigHash, result of generateOnpremTrustStore: " + onpremConfigStatus);
            } else {
                error("handleCaconfigHash, the hash value in config file not found in caconfig.json");
            }
        } else {
            error("handleCaconfigHash, caconfig.json download failed, errorCode: " + requestResult);
        }

        if (onpremConfigStatus == 0) {
            PropertyHelper.commitStringProperty("device.settings.config.mratrusthash", newTrustHash);
            setStatusMessage(PhraseTags.getPhraseText(5515));
        } else {
            setStatusMessage(PhraseTags.getPhraseText(5516));
        }
    }

    /** invoke edge_gateway api to request token */
    private void handleTokenReuqest(XmlConfigObject newXmlConfig) {
        // An empty node list is logged and no token is requested.
        String newCucmNodes = getCucmNodes(newXmlConfig, true);
        if (newCucmNodes.equals("")) {
            error("handleTokenReuqest, cucm nodes name is empty");
            return;
        }
        requestOnpremToken(newCucmNodes, false);
    }

    /** invoke edge_gateway api to request onprem token.
     */
    private void requestOnpremToken(String newCucmNodes, boolean needGenCaconfig) {
        // The status message reflects whether the edge returned 0.
        notice("requestOnpremToken, invoke edge_gateway api to request token");
        int onpremConfigStatus = hedgePro.requestOnpremToken(newCucmNodes, needGenCaconfig);
        notice("requestOnpremToken, result of request token: " + onpremConfigStatus);
        setStatusMessage(onpremConfigStatus == 0 ? 
            PhraseTags.getPhraseText(5517) :
            PhraseTags.getPhraseText(5518));
    }

    /** set value of native property dnldUnsignedFileViaHttps.
     */
    private void setDnldUnsignedFileViaHttps(boolean value) {
        // Writes the native flag only when it differs; read or write failures are logged and not
        // thrown.
        notice("setDnldUnsignedFileViaHttps, set value: " + value);
        try {
            if (NativePropertyManager.getBooleanProperty("device.settings.config.unSignedFileDnldHttps") == value) {
                debug("setDnldUnsignedFileViaHttps: dnldUnsignedFileViaHttps not changed, no need update property");
                return;
            }
            NativePropertyManager.setBooleanProperty("device.settings.config.unSignedFileDnldHttps", value);
        } catch (Exception e) {
            warn("setDnldUnsignedFileViaHttps, exception: " + e.getMessage());
        }
    }

    /** check and update oAuthFQDNList if needed */
    private void handleOAuthFQDNList(XmlConfigObject newXmlConfig) {
        /* only handle oAuth node list for non-full config file */
        if (newXmlConfig.fullConfig) {
            info("handleOAuthFQDNList, full config file, don't handle oAuthFQDNList");
            return;
        }
        // The native list is rewritten only when it differs from the new list.
        String newCucmNodes = getCucmNodes(newXmlConfig, false);
        try {
            if (NativePropertyManager.getStringProperty("device.settings.config.cucmFQDNList").equals(newCucmNodes)) {
                debug("handleOAuthCucmFQDNList: cucmFqdnList not changed, no need update property");
                return;
            }
            /* update value */
            NativePropertyManager.setStringProperty("device.settings.config.cucmFQDNList", newCucmNodes);
        } catch (Exception e) {
            error("handleOAuthFQDNList, exception: " + e.getMessage());
        }
    }

    /** generate cucm nodes list from the XmlConfigObject */
    private String getCucmNodes(XmlConfigObject newXmlConfig, boolean needSort) {
        // Builds a semicolon-separated list of node names in priority order, skipping empty names.
        // needSort together with an IPv6-only mode selects IPv6 names, otherwise IPv4 names.
        // Example: names a, empty and b give a;b.
        IPAddressingModeProperty ipModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        StringBuffer sb = new StringBuffer();
        
        /* 1.sort, 2.check ip mode, 3.generate CUCM node list - ; */
        XmlCallAgentObject[] unsortedCcmList = newXmlConfig.callManagerInfo;
        XmlCallAgentObject[] ccmList = sortCcmList(unsortedCcmList);

        int i;
        for (i = 0; i < ccmList.length; i++) {
            String nodeName = needSort && ipModeProp.onlyOperateIpV6Mode() ? 
                    ccmList[i].ipv6NodeName : ccmList[i].ipv4NodeName;
            if (nodeName.length() > 0) {
                sb.append(nodeName).append(';');
            }
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        
        notice("getCucmNodes, ipAddrMode: " + ipModeProp.toString() + ", cucm list: " + sb);
        return sb.toString();
    }

	// If an entry does not exist between the 3 config files, take the default
    final static class MultiLevelConfig {
        /** Set and get multi level config data for config file.
         */
        public static ArrayList getMultiLevelPropertyStoreData(
                XmlVendorConfigObject globalConfig, 
                XmlVendorConfigObject commonConfig, 
                XmlVendorConfigObject devicePoolConfig) {
            // For each row of the vendor metadata table, takes the first value that differs from
            // the tag-not-found value, checking globalConfig, then commonConfig, then
            // devicePoolConfig; otherwise the row keeps its default. Rows with the apply-default
            // policy are kept even without a value. Only available rows are returned.
            // DoVendorConfig passes the vendor, common and enterprise levels in that order.
            ArrayList vendorConfigPropertyStoreArray = new ArrayList();
            VendorConfigPropertyStoreMetaData vendorConfigPropertyStoreMetaData = VendorConfigPropertyStoreMetaData.getInstance();
            
            int max = vendorConfigPropertyStoreMetaData.getSize();
            for (int index = 0; index < max; index++) {
                PropertyStoreXmlData tempPropData = new PropertyStoreXmlData();
                // Populate all the fixed data like dataType, SPID, size etc.
                vendorConfigPropertyStoreMetaData.populateUnchangeableData(index,tempPropData);
                // Set it to null for now.
                tempPropData.isAvailable = false;
                tempPropData.value = null;
                
                int dataType;
                Object config1Value;
                Object config2Value;
                Object config3Value;
                String xmlTag = vendorConfigPropertyStoreMetaData.getXmlTagForIndex(index);
                Object defaultValue = null;
                int defaultValuePolicy = 0;
                // Value that a missing tag yields, and the policy for unavailable entries.
                defaultValue = vendorConfigPropertyStoreMetaData.getDefaultValueForTagNotFound(index);
                defaultValuePolicy = vendorConfigPropertyStoreMetaData.getDefaultPolicyForIndex(index);
                tempPropData.value = vendorConfigPropertyStoreMetaData.getDefaultValue(index);
                dataType = tempPropData.dataType;
                config1Value = (globalConfig == null) ? null :
                    PropertyStoreMetaData.getValueFromXmlForPropStoreData(
                            vendorConfigPropertyStoreMetaData, globalConfig, xmlTag, index, dataType);
                config2Value = (commonConfig == null) ? null :
                    PropertyStoreMetaData.getValueFromXmlForPropStoreData(
                            vendorConfigPropertyStoreMetaData, commonConfig, xmlTag, index, dataType);
                config3Value = (devicePoolConfig == null) ? null :
                    PropertyStoreMetaData.getValueFromXmlForPropStoreData(
                            vendorConfigPropertyStoreMetaData, devicePoolConfig, xmlTag, index, dataType);
                    
                if ((config1Value != null) && !config1Value.equals(defaultValue)) {
                    tempPropData.isAvailable = true;
                    tempPropData.value = config1Value;
                } else if ((config2Value != null) && !config2Value.equals(defaultValue)) {
                    tempPropData.isAvailable = true;
                    tempPropData.value = config2Value;
                } else if ((config3Value != null) && !config3Value.equals(defaultValue)) {
                    tempPropData.isAvailable = true;
                    tempPropData.value = config3Value;
                }
                if (!tempPropData.isAvailable && defaultValuePolicy == VendorConfigPropertyStoreMetaData.APPLY_DEFAULT_IF_UNAVAILABLE) {
                    tempPropData.isAvailable = true;
                }
                if (tempPropData.isAvailable) {
                    vendorConfigPropertyStoreArray.add(tempPropData);
                }
            }
            return vendorConfigPropertyStoreArray;
        }
        
        /** Get the PropertyName value from any of the config files by checking
         *   each level for a non-default value.
         */
        public static int getMultiLevelInt(String propertyName) {
            // Applies the enterprise level, then common, then vendor; each later level overrides
            // when its value is not 255. Example: enterprise 2, common 255 and vendor 1 give 1;
            // enterprise 2 with both others 255 gives 2; all 255 gives the default.
            int config2Data, config3Data, config4Data = 0;
            int returnDefaultValue = XmlVendorConfigObject.getDefaultIntValue(propertyName);
            // Each later level overrides the earlier ones with a non default value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config4Data = enterpriseXmlConfig.getInt(propertyName);
                if (config4Data != 255){ 
                    returnDefaultValue = config4Data;
                }
            }

            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getInt(propertyName);
                if (config3Data != 255){ 
                    returnDefaultValue = config3Data;
                }
            }

            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getInt(propertyName);
                if (config2Data != 255){ 
                    returnDefaultValue = config2Data;
                }
            }
            
            return returnDefaultValue;
        }

        /** Check if this feature is supported on this device
         */
        public static int getSupportQEDMultiLevelInt(String propertyName) {
            // Features the device does not support as configurable return the default without
            // reading any level.
            if(DeviceOtherCapabilities.supportConfigOfQED(propertyName)) {
                return getMultiLevelInt(propertyName);
            }
            return XmlVendorConfigObject.getDefaultIntValue(propertyName);
        }
        
        /** Get only the PropertyName value from the vendor config file. */
        public static int getVendorConfigInt(String propertyName) {
            // Only the vendor level is read; 255 means absent and keeps the default.
            int config2Data = 0;
            int returnDefaultValue = XmlVendorConfigObject.getDefaultIntValue(propertyName);

            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getInt(propertyName);
                if (config2Data != 255) returnDefaultValue = config2Data;
            }
            return returnDefaultValue;
        }
        
        /** Get the PropertyName value from any of the config files by checking
         *   each level for a non-default value.
         */
        public static String getMultiLevelStr(String propertyName) 
        {
            // Initialize the returnDefaultValue to the default value for propertyName.
            String returnDefaultValue = XmlVendorConfigObject.getDefaultStringValue(propertyName);
            // Same precedence as getMultiLevelInt, with an empty string meaning absent instead of
            // 255.
            String config2Data = null;
            String config3Data = null;
            String config4Data = null;
            
            // Each later level overrides the earlier ones with a non empty value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config4Data = enterpriseXmlConfig.getString(propertyName);
                if (!config4Data.equals("")) {
                    returnDefaultValue = config4Data;
                }
            }
            
            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getString(propertyName);
                if (!config3Data.equals("")) {
                    returnDefaultValue = config3Data;
                }
            }
            
            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getString(propertyName);
                if (!config2Data.equals("")) {
                    returnDefaultValue = config2Data;
                }
            }
            
            return returnDefaultValue;
        }
		
        /** Get only the PropertyName value from the vendor config file
         */
        public static String getVendorConfigStr(String propertyName) 
        {
            // Initialize the returnDefaultValue to the default for PropertyName.
            String returnDefaultValue = XmlVendorConfigObject.getDefaultStringValue(propertyName);
            // Only the vendor level is read; an empty string keeps the default.
            String config2Data = null;
            
            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getString(propertyName);
                if (!config2Data.equals("")) {
                    returnDefaultValue = config2Data;
                }
            }
            return returnDefaultValue;
        }

        /** Get the ICE apiType value from any of the config files by checking
         *  each level for a non-default value.
         *  Note: this is only for ICE.
         */
        public static int getMultiLevelIceInt(int apiType, int devdef) {
            // Same precedence as getMultiLevelInt, read by ICE API type, with devdef as the
            // fallback when every level gives 255.
            int returnDefaultValue = devdef;
            int config1Data = 0;
            int config2Data = 0;
            int config3Data = 0;
            int data = 0;

            // Each later level overrides the earlier ones with a non default value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config2Data = enterpriseXmlConfig.getIceInt(apiType);
                if (config2Data != 255){ 
                    data = config2Data;
                    returnDefaultValue = data;
                }
            }
           
            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getIceInt(apiType);
                if (config3Data != 255){ 
                    data = config3Data;
                    returnDefaultValue = data;
                }
            }
            
            if (vendorXmlConfig != null) {
                config1Data = vendorXmlConfig.getIceInt(apiType);
                if (config1Data != 255){ 
                    data = config1Data;
                    returnDefaultValue = data;
                }
            }

            return returnDefaultValue;
        }
        
        /** Get the String value from any of the config files by checking
         *   each level for a non-default value.
         *   Note: this is only for ICE!
         */
        public static String getMultiLevelIceStr(int apiType) 
        {
            // Initialize the returnDefaultValue to an empty string.
            String returnDefaultValue = "";
            // Same precedence for ICE strings, falling back to an empty string.
            String config1Data = null;
            String config2Data = null;
            String config3Data = null;
            String data = null;
            
            // Each later level overrides the earlier ones with a non empty value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config2Data = enterpriseXmlConfig.getIceString(apiType);
                if (!config2Data.equals("")) {
                    data = config2Data;
                    returnDefaultValue = data;
                }
            }
            
            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getIceString(apiType);
                if (!config3Data.equals("")) {
                    data = config3Data;
                    returnDefaultValue = data;
                }
            }
            
            if (vendorXmlConfig != null) {
                config1Data = vendorXmlConfig.getIceString(apiType);
                if (!config1Data.equals("")) {
                    data = config1Data;
                    returnDefaultValue = data;
                }
            }
            
            return returnDefaultValue;
        }
        
        /** Achieves the remote configuration for Network Settings
         *  which is done by getting the value for network speed and duplex
         *  from config file and check the support of this feature in device.
         */
        public static int getMultiLevelRemoteConfig(String key) 
        {
            // The enterprise and common levels apply first. Then 1000 becomes 100 on devices
            // without gigabit Ethernet, and only after that can the vendor level override.
            // Example: common 1000 gives 100 on such a device, while vendor 1000 stays 1000.
            int returnDefaultValue = XmlVendorConfigObject.getDefaultIntValue(key);
            int config1Data = 0;
            int config2Data = 0;
            int config3Data = 0;
            boolean supportsGigEthernet = DeviceNetworkCapabilities.supportsGigEthernet();
            if (enterpriseXmlConfig != null) {
                config3Data = enterpriseXmlConfig.getInt(key);
                if (config3Data != 255){ 
                    returnDefaultValue = config3Data;
                }
            }
            
            if (commonXmlConfig != null) {
                config2Data = commonXmlConfig.getInt(key);
                if (config2Data != 255){ 
                    returnDefaultValue = config2Data;
                }
            }
            
            // no support for giga ethernet, set speed to 100 and let it fall down
            if ( (supportsGigEthernet == false) && (returnDefaultValue == 1000) ) {
                returnDefaultValue = 100;
            }
            
            if (vendorXmlConfig != null) {
                config1Data = vendorXmlConfig.getInt(key);
                if (config1Data != 255){ 
                    returnDefaultValue = config1Data;
                }
            }

            return returnDefaultValue;
        }

        /** return the display refresh rate value with appropriate scaling.
         */
        public static int getMultiLevelDisRefreshRate() {
           // Maps the vendor value 0 to 78 and 1 to 68; any other value, including the default
           // when unset, is returned unchanged.
           int ret = getVendorConfigInt("displayRefreshRate");
           if (ret == 0)
               ret = 78;
           else if (ret == 1)
               ret = 68;
           
           return ret;
        }
    }
}
