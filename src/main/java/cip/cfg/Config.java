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

/**
 * Abstract base for the phone configuration service. It listens for property changes, TFTP
 * results, timers and upgrade events, and holds the EMCC, security and time-zone state used while
 * applying config files.
 */
public abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {
    private static final String DEFAULT_FILE = "XMLDefault.cnf.xml";
    private static final String DEFAULT_HEADSET_CFG_FILE = "defaultheadsetconfig.json";
    private static final String DEFAULT_FILE_SGN = "XMLDefault.cnf.xml.sgn";
    private static final String SRST_DISABLE_NAME = "Disable";
    private static final String SRST_LEGACY_NAME = "Legacy Configuration";
    private static final String SRST_GATEWAY_NAME = "Use Default Gateway";
    private static final String SRST_USER_SPRECIFIC_NAME = "User Specific";
    /**
     * SRST mode codes. Each of 0 to 3 pairs with one of the display names above, and -1 means
     * unavailable.
     */
    private static final byte SRST_UNAVAIL = -1;
    private static final byte SRST_DISABLE = 0;
    private static final byte SRST_DEFAULT_GATEWAY = 1;
    private static final byte SRST_LEGACY = 2;
    private static final byte SRST_USER_SPECIFIC = 3;
    /**
     * Result codes for processing a downloaded config file. -1 means a load update is needed. The
     * values run 0 to 7 for the other outcomes.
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
    public static final int MAX_CM_SERVERS = 5;
    public static final int MAX_TVS_SERVERS = 3;
    private static final int RETFTP_LATER_MIN = 0;
    private static final int RETFTP_LATER_RANGE = 300000;
    /**
     * The token range appears meant to give values 10000 to 99999.
     */
    private static final int CONFIG_TOKEN_MIN = 10000;
    private static final int CONFIG_TOKEN_RANGE = 90000;
    private int currToken;
    private IUpgradeService upgrade;
    private ITftp tftpInterface;
    private Service tftpService;
    private static String headsetConfigFileName = "defaultheadsetconfig.json";
    protected PropertyManagerServices thePropertyManager;
    protected static String configFilename = "";
    public static final String SYSTEM_PERSITENT_TIME_FILE_NAME = "last.date";
    public static final String ADDL_MIGRATION_URL = "&newdevice=#DEVICENAME#&model=#MODEL#&protocol=#PROTOCOL#";
    public static final String ACTUAL_SERVER_PATH = "/tmp/actual_server";
    protected InterfaceProxy propertyListener;
    private HEdgeProvider hedgePro = null;
    protected INotifier notifier = null;
    private ISecurity security;
    private ITftpListener.Proxy configInterface;
    private MessageQueueManager theMessageQueue;
    protected CapfProperty capfProp;
    protected TvsProperty tvsProp;
    protected SecurityModeProperty securityMode;
    protected IpStacksStateProperty ipStacksStateProperty;
    protected VendorConfigIF vendorConfig;
    protected VpnConfig vpnConfig;
    final String EMPTY_STRING_VALUE = "";
    final String DEFAULT_TRUST_HASH_VALUE = "AFAFAFAF";
    private SrstCertificateProperty srstCertProp;
    protected HoldReversionPriorityProperty holdRevrPrioProp;
    protected SingleButtonBargeProperty singleButtonBargeProp;
    private StringProperty ipv4LoadServerProperty;
    private StringProperty ipv6LoadServerProperty;
    private StringProperty ipv4LogServerProperty;
    private StringProperty ipv6LogServerProperty;
    private static final String ZIP_SUFFIX = ".zip";
    private static final int MAX_TZ_TFTPS = 2;
    private String ziDirPath = null;
    private String tzOlsonVersion = null;
    private String tzUpdater = null;
    public static String J9TimeZoneFile = "j9-tzdata.jar";
    public static String OpenJDKTimeZoneFile = "tzdb.dat";
    private static final String HURON_TZ_UPDATER_FILE = "tzupdater.jar";
    public static String defaultHomeDir = "/usr/local";
    private String tzVersionPath = null;
    private int tzTftps = 0;
    private String timeZone = null;
    protected boolean registrationNeeded = true;
    static final String sshFileName = "sshUserInfo.txt";
    protected ITimerListener.Proxy timerProxy;
    private Timer confRetryTimer;
    private Timer updateConfigTimer = null;
    private Timer showLoginWindowTimer = null;
    private Timer headsetConfigTimer = null;
    private static int SIGNIN_CFG_DOWNLOAD_TIMER = 10000;
    private Timer logoutTimer;
    private boolean localSetEMCCMode = false;
    private boolean SecureModeChanged = false;
    private boolean needSendMigrationUrl = false;
    protected boolean delayRegister = false;
    protected boolean updatingConfigFile = false;
    private int OAUTH_MODE_ENABLED = 1;
    private int OAUTH_MODE_DISABLED = 0;
    private int OAUTH_MODE_UNAVAILABLE = -1;
    private static XmlVendorConfigObject vendorXmlConfig = null;
    private static XmlVendorConfigObject commonXmlConfig = null;
    private static XmlVendorConfigObject enterpriseXmlConfig = null;
    private final String CACONFIG = "caconfig.json";
    private final char DELIMITER_SEMICOLON = ';';
    private EmergencyService emergencyService = null;
    private EmergencyButton emergencyButton = null;
    public static boolean isApplyingConfigFromFlash = false;
    private static final boolean FORCE_DEBUG = false;
    private boolean isDfBitChangedFromRestart = false;

    public boolean isUpdatingConfigFile() {
        return this.updatingConfigFile;
    }

    protected Config(MessageQueueManager theMessageQueue) {
        this.theMessageQueue = theMessageQueue;
    }

    abstract int getDefaultSrstPort();

    /**
     * The logging helpers check the trace level first, so callers pay only for building the
     * message string, not for the trace call, when the level is off.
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
     * First startup stage. It creates the vendor config and all properties before load() looks any
     * of them up by name. The VPN config exists only on devices that support VPN, so vpnConfig can
     * be null.
     */
    void preload() {
        this.thePropertyManager = SystemManager.getPropertyManager();
        this.vendorConfig = ConfigFactory.createVendorConfig();
        this.vendorConfig.setParent(this);
        this.hedgePro = HEdgeProvider.getInstance();
        if (DeviceNetworkCapabilities.supportVpn()) {
            this.vpnConfig = new VpnConfig();
        }
        createAllProperties();
        createMraOnboardingFeatureToggle(true);
    }

    /**
     * Second startup stage, run after preload(). It binds the upgrade, TFTP, notifier and security
     * services, and registers property listeners through a message-queue proxy, so callbacks
     * arrive on this component's queue and not on the caller's thread.
     */
    void load() {
        Service upgradeService = SystemManager.getService(IUpgradeService.class);
        this.upgrade = (IUpgradeService) upgradeService.getInterface(IUpgradeService.class);
        this.upgrade.subscribe(this);
        this.tftpService = SystemManager.getService(ITftp.class);
        this.tftpInterface = (ITftp) this.tftpService.getInterface(ITftp.class);
        this.notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        this.configInterface = (ITftpListener.Proxy) this.theMessageQueue.createProxy(new ITftpListener.Dispatcher(this), ITftpListener.FAMILY);
        this.propertyListener = this.theMessageQueue.createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        // The config file name is derived from the hostname, for example "SEP0011.cnf.xml" for
        // hostname "SEP0011". If the property cannot be read, it falls back to the default file
        // name.
        try {
            String hostname = ((StringProperty) this.thePropertyManager.getProperty("device.settings.network.hostname")).getValue();
            notice("load() => hostname:" + hostname);
            configFilename = hostname + ".cnf.xml";
        } catch (PropertyException e) {
            notice("Get hostname failed: " + e.toString());
            configFilename = "XMLDefault.cnf.xml";
        }
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.network.tftpaddress1");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.network.tftpaddress2");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.network.hostname");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.settings.config.timeshift");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.callagent.callpreservationisactive");
        this.thePropertyManager.addListener((IPropertyListener) this.propertyListener, "device.callagent.callcount");
        this.securityMode = (SecurityModeProperty) this.thePropertyManager.getProperty("device.settings.security.securityMode2");
        this.security = (ISecurity) SystemManager.getService(ISecurity.class).getInterface(ISecurity.class);
        this.ipStacksStateProperty = (IpStacksStateProperty) this.thePropertyManager.getProperty("device.settings.network.ipstacksstate");
        this.timerProxy = (ITimerListener.Proxy) this.theMessageQueue.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        // The timers must exist before shutdown() runs, because shutdown cancels them without a
        // null check. stopAutoregCfgRetryTimer() does check for null.
        this.confRetryTimer = new Timer(this.timerProxy, "confRetryTimer");
        this.logoutTimer = new Timer(this.timerProxy, "logoutTimer");
        String javaHome = System.getProperty("java.home");
        // Only device type 659 uses the JVM's own java.home for time-zone data. Every other type
        // reads it from defaultHomeDir, giving "/usr/local/lib/zi".
        if (DeviceType.getDeviceType() != 659) {
            debug(" Set it to default /usr/local");
            javaHome = defaultHomeDir;
        }
        this.ziDirPath = javaHome + FileSystem.getDirectorySeparator() + "lib" + FileSystem.getDirectorySeparator() + "zi";
        this.tzVersionPath = this.ziDirPath + FileSystem.getDirectorySeparator() + "tz.version";
        info("ziDirPath=" + this.ziDirPath);
        this.emergencyService = EmergencyService.getInstance();
        if (DeviceOtherCapabilities.supportEmergencyButton()) {
            this.emergencyButton = EmergencyButton.getInstance();
        }
    }

    /**
     * Picks a random retry delay between 0 and 299,999 ms, from RETFTP_LATER_MIN plus
     * RETFTP_LATER_RANGE. This spreads out config re-fetches after a "retry later" result. For
     * example, a draw of 120000 retries after 2 minutes. The second setInterval argument is 1,
     * presumably a single firing.
     */
    private void startAutoregCfgRetryTimer() {
        long delayMs = 0 + new Random().nextInt(300000);
        debug("start retftp_later timer (ms)" + delayMs);
        this.confRetryTimer.setInterval(delayMs, 1);
    }

    private void stopAutoregCfgRetryTimer() {
        debug("stopping the AutoregCfgRetryTimer");
        if (this.confRetryTimer != null) {
            this.confRetryTimer.cancel();
        }
    }

    /**
     * Cancels timers before the timer proxy is removed, so no timer callback is dispatched to a
     * removed proxy. Only four of the six listeners added in load() are removed here:
     * callpreservationisactive and callcount stay registered.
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
     * Builds the default config object and then lets the protocol subclass adjust it in place
     * before it is returned.
     */
    protected XmlDefaultConfigObject getXmlDefaultConfigObject(XmlDefaultConfigParmObject parmObject) {
        Object unused = null;
        XmlDefaultConfigObject defaultConfigObject = ConfigFactory.createDefaultXmlConfig(parmObject);
        convertProtocolSpecificDefaultConfigData(defaultConfigObject, parmObject);
        return defaultConfigObject;
    }

    /**
     * Builds a one-line diagnostic dump of the EMCC properties. It is static and uses
     * Property.getProperty, so it works without an instance.
     */
    public static String getEMCCString() {
        StringBuffer buffer = new StringBuffer();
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
     * Commits the EMCC state parsed from the latest config file into properties, then tells the
     * protocol layer, TFTP and security about it. The temp TFTP and logout URI properties are
     * always overwritten from the XmlConfigObject static fields, even when EMCC is off, so empty
     * values clear them.
     */
    protected void commitEMCCProperties(XmlConfigObject configObject) {
        int counter = 0;
        boolean emccState = getEMCCState();
        BooleanProperty emccModeProp = (BooleanProperty) this.thePropertyManager.getProperty("device.settings.config.emccmode");
        BooleanProperty emccUpdateCfgProp = (BooleanProperty) this.thePropertyManager.getProperty("device.settings.config.emccupdatecfg");
        debug("[commitEMCCProperties] curState:" + emccState + ", XmlConfigObject.tempTFTP1V4:" + XmlConfigObject.tempTFTP1V4 + ", XmlConfigObject.tempTFTP1V6:" + XmlConfigObject.tempTFTP1V6 + ", XmlConfigObject.tempTFTP2V4:" + XmlConfigObject.tempTFTP2V4 + ", XmlConfigObject.tempTFTP2V6:" + XmlConfigObject.tempTFTP2V6 + ", XmlConfigObject.vLogoutURI:" + XmlConfigObject.vLogoutURI);
        // When EMCC is now off, a non-empty visiting logout URI means the temp TFTP tags could not
        // be used. The phone then logs out through that URI and resets.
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
            // A partial config while EMCC is on sets emccupdatecfg to true, so a later full config
            // is still expected. A full config clears it.
            if (configObject.fullConfig == true) {
                PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", false);
            } else {
                PropertyHelper.commitBooleanProperty("device.settings.config.emccupdatecfg", true);
            }
            PropertyHelper.commitBooleanProperty("device.settings.config.emccmode", true);
            notice("[commitEMCCProperties] to notify sipcc of EMCC:enabled");
            setProtocolEMCCmode(true);
            // The vEM host and port are split out of the logout URI. Integer.valueOf throws
            // NumberFormatException if Url.getPort returns text that is not a number, and that
            // aborts the rest of the commit, including the temp TFTP writes below.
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
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress1", XmlConfigObject.tempTFTP1V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress2", XmlConfigObject.tempTFTP1V6);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress3", XmlConfigObject.tempTFTP2V4);
        PropertyHelper.commitStringProperty("device.settings.config.temptftpaddress4", XmlConfigObject.tempTFTP2V6);
        PropertyHelper.commitStringProperty("device.settings.config.visitinglogouturi", XmlConfigObject.vLogoutURI);
        // This runs after all the property commits, so source 1 reads back the emccmode value just
        // written.
        setEMCCProperties(1);
        debug("[commitEMCCProperties] curState=" + emccState + ", emccMode=" + emccModeProp.getValue() + ", emccUpdateCfg=" + emccUpdateCfgProp.getValue());
    }

    /**
     * Pushes the committed EMCC mode and the four temporary TFTP addresses to the TFTP client and
     * the security service, and returns the security service's status. The source must be 0, 1 or
     * 2; any other value logs an error and returns 0 without touching either service.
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
        int emccStateValue = emccModeValue ? 1 : 0;
        boolean localOverride;
        // Source 0 forces EMCC off for both services, whatever the stored emccmode property holds.
        // Source 1 uses the stored value with no local override. Source 2 uses the stored value
        // with the local override flag set.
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
        // This looks up the Service object and casts it straight to ITftp. It does not go through
        // getInterface(), which load() uses for the same service. It also shadows the
        // tftpInterface field.
        ITftp tftpInterface = (ITftp) SystemManager.getService(ITftp.class);
        tftpInterface.setTempTftpAddress(emccModeValue, localOverride, tempTftp1Prop.getValue(), tempTftp2Prop.getValue(), tempTftp3Prop.getValue(), tempTftp4Prop.getValue());
        // The security service gets the mode as an int: 1 for enabled, 0 for disabled. With source
        // 0 it is always 0.
        int setSecurityEMCCStatus = this.security.setSecurityEMCCStatus(emccStateValue);
        if (TraceDefaults.checkLevel(Level.INFO) && emccModeProp.getValue() == true) {
            info("set EMCC Mode(" + emccModeProp.getValue() + ")to SecD & tftpClient!, Secd(ret = " + setSecurityEMCCStatus + ")");
        }
        return setSecurityEMCCStatus;
    }
}
