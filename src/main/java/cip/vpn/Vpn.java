/*
 * Runs the phone's VPN client as an application. At preload it starts the native client, wraps it
 * in VpnJni, publishes the VPN properties and subscribes one VpnPropertyListener to the VPN and
 * network configuration keys. At load it builds the overview UI, passes timers and certificate
 * hashes to the native client when a first hash is set, and rebuilds the concentrator address
 * list. Much of the state is static and shared with the other VPN classes: the URL list, retry
 * counters, toast objects and their presence flags, and the user id and password backups. Menu,
 * login and alert screens open either as the overview's top component or as children of an open
 * menu or login model, and overviewOpen records which.
 */
package cip.vpn;

import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.WlanConnectState;
import cip.sipcc.JPlatUi;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.LinkedList;

/**
 * The single application object is recorded in _instance by initializeAppUIComponent. Most other
 * members are static and can be reached without it.
 */
public final class Vpn extends SLApplication {

    private static final boolean     VERBOSE = false;
    /**
     * Holds the alert currently shown. displayAlert sets it; closeAlert, requestClearUIScreen and
     * requestClearVpnUI clear it. closeAlert also uses its parent to decide how to remove it.
     */
    private              VpnAlertModel alertModel;

    public static boolean       urlTooLong              = false;
    /**
     * Start time of the current connection. getElapsedTime reports 0 while this is null or holds
     * the epoch.
     */
    public static Date connectDate;
    /**
     * Read by cancel: when false, cancelling switches VPN mode off; when true, it only clears the
     * login UI and resets this flag.
     */
    public static boolean       change                  = false;
    /**
     * Concentrator addresses, rebuilt by setVpnUrlList from the three address settings, keeping
     * only non-empty ones in order. An empty list makes holdOffConfigDownload return false.
     */
    public static LinkedList    vpnUrlList              = new LinkedList();
    public static int           currentConcentrator;
    public static int           numConcentratorsTried;
    /**
     * Presence flags for the connecting and retry toasts. They let startConnectingToast and
     * startRetryToast start at most one toast each until stopToast clears them.
     */
    public static boolean       connectingNotificationPresent = false;
    public static boolean       retryNotificationPresent      = false;
    public static boolean       certFailure                   = false;


    /**
     * Created in onPreload only after the native client has started, so it stays null if native
     * init failed. All native configuration and auto-detect probes in this class go through it.
     */
    static VpnJni                       vpnJni;
    private static VpnNotificationHandler notificationHandler;
    /**
     * Set by initializeAppUIComponent during load; getInstance returns null before that.
     */
    private static Vpn _instance;

    private SLComponentModel menuModel;
    private SLComponentModel loginModel;
    private static INotifier notifier;

    /**
     * Toast kinds accepted by getVpnStatusToast; any other value yields null.
     */
    public static final int VPN_DISABLED_TOAST         = 1;
    public static final int VPN_CONNECTING_TOAST       = 2;
    public static final int VPN_RETRY_CONNECTION_TOAST = 3;
    public static final int VPN_CONNECTED_TOAST        = 4;

    /**
     * Last toast built for each kind. stopToast hides the connecting and retry toasts through
     * these references, so they must be the same objects that were started.
     */
    static SLNotification vpnDisabledToast         = null;
    static SLNotification vpnConnectingToast       = null;
    static SLNotification vpnRetryConnectionToast  = null;
    static SLNotification vpnConnectedToast        = null;

    static VpnStateProperty   vpnStateProperty;
    static BooleanProperty    vpnClientModeProperty;

    /**
     * A flag with plain static accessors, setRetryConnection and retryConnection.
     */
    private static boolean     retryConnection      = false;

    /**
     * Makes initializeVpnStateMachine enter the enabled state at most once while the class stays
     * loaded.
     */
    private static boolean        initialized         = false;
    public static int          numRetriesWithSameUrl;
    private SLApplicationFeature feature;
    private IPropertyListener    propertyListener = null;

    public static boolean        userInitiateCancel = false;
    public static boolean        timeShiftChanged = false;

    /**
     * The value of the active-interface setting that isWiredLanActive treats as wired; it equals
     * ACTIVE_INTERFACE_WIRED.
     */
    private static final int          IN_ENTERPRISE = 0;

    /**
     * Integer property that turnOnDisplay raises to 1 when the display is off. An existing
     * property with the same key is reused.
     */
    private static IntegerProperty vpnLoginProperty;

    // data to save user input
    private static String userIdBackup   = "";
    /**
     * Like userIdBackup above, this holds the last non-empty value that was backed up. An empty
     * string means no backup, and restore then does nothing.
     */
    private static String passwordBackup = "";
    /**
     * holdOffConfigDownload sets configDownloaded to false whenever it decides to hold.
     * heldOffConfigDownload records that method's most recent answer.
     */
    public static boolean configDownloaded = false;
    public static boolean heldOffConfigDownload = false;


    /**
     * records whether the vpn UI has been opened as the top component
     * of the overview
     */
    public static boolean overviewOpen = false;

    /**
     * Values of device.settings.network.activeinterface, as returned by getActiveInterface.
     */
    public static final int ACTIVE_INTERFACE_WIRED = 0;
    public static final int ACTIVE_INTERFACE_WLAN  = 1;

    /**
     * Each trace helper forwards to the trace interface only when its level is enabled, and
     * prefixes the message with the application tag.
     */
    private static void warn(String message) {
        if(TraceDefaults.checkLevel(Level.WARN)){
            TraceDefaults.traceInterface.warn("Vpn", "?", "Vpn: " + message);
        }
    }

    private static void debug(String message) {
        if(TraceDefaults.checkLevel(Level.DEBUG)){
            TraceDefaults.traceInterface.debug("Vpn", "?", "Vpn: " + message);
        }
    }

    private static void notice(String message) {
        if(TraceDefaults.checkLevel(Level.NOTICE)){
            TraceDefaults.traceInterface.notice("Vpn", "?", "Vpn: " + message);
        }
    }

    /**
     * Returns null until myAppLoad has run initializeAppUIComponent. VpnAlertModel calls it when a
     * softkey is pressed.
     */
    public static Vpn getInstance() {
        return _instance;
    }

    /**
     * The native client starts only if the base preload succeeded. A native init result other than
     * 1 makes preload fail and leaves vpnJni, the properties and the notification handler
     * uncreated.
     */
    public boolean onPreload() {
        debug("onPreload()");
        boolean isInited = super.onPreload();
        try {
            if(isInited) {
                debug("[onPreload]to start vpn client");
                if(NativeVpn.initNativeVpnClient() != 1) {        // Initialize VPNC_Client
                    warn("NativeVpn.initNativeVpnClient FAILED");
                    isInited = false;
                } else {
                    // -- Load the VPN Client properties into our Java Beans
                    vpnJni = new VpnJni(getQueueManager());
                    debug("[onPreload]VPN Jni is initialized");
                    initializeVpnProperties();
                    debug("[onPreload]VPN Properties is initialized");
                    // The notification handler comes last; myAppUnload disposes it after VpnJni.
                    notificationHandler = new VpnNotificationHandler(getQueueManager());
                    debug("[onPreload]VPN Notification is initialized");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            warn("[onPreload exception] " + e.getMessage());
        }
        return isInited;
    }

    private void initializeVpnProperties() {
        PropertyManagerServices pm = SystemManager.getPropertyManager();

        try {
            // The default state property is created first and then read back from the manager, so
            // the static field holds what getProperty returns for that key.
            VpnStateProperty.createDefaultProperty();
            vpnStateProperty = (VpnStateProperty) SystemManager.getPropertyManager().getProperty("device.vpn.state");
            // Username and password start from the values stored in the native client.
            pm.addProperty(new StringProperty(vpnJni.getVpnClientUserId()), "device.vpn.username", false);
            pm.addProperty(new StringProperty(vpnJni.getVpnClientPassword()), "device.passwd", false);

            // A native mode of 1 maps to true; any other value starts VPN mode off.
            if(vpnJni.getVpnClientMode() == 1) {
                vpnClientModeProperty = new BooleanProperty(true);
            } else {
                vpnClientModeProperty = new BooleanProperty(false);
            }
            pm.addProperty(vpnClientModeProperty, "device.vpn.mode", false);
            // Read back from the manager so the static field refers to the object that getProperty
            // returns for device.vpn.mode.
            vpnClientModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.vpn.mode");

             // add proeprty for past connection and failed connection history
            if(!pm.propertyExists("device.vpn.pastconnections")) {
                pm.addProperty(new VpnPastConnectionsProperty(10), "device.vpn.pastconnections", true);
            }
            if(!pm.propertyExists("device.vpn.failedconnections")) {
                pm.addProperty(new VpnPastConnectionsProperty(10), "device.vpn.failedconnections", true);
            }
            // add property for screen saver handling
            if(!SystemManager.getPropertyManager().propertyExists("device.vpn.login")) {
                vpnLoginProperty = new IntegerProperty(0);
                SystemManager.getPropertyManager().addProperty(vpnLoginProperty, "device.vpn.login", false);
            } else {
                vpnLoginProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.vpn.login");
            }
           
            //--- Add listeners to the Vpn properties ----//
            propertyListener = new VpnPropertyListener();
            pm.addListener(propertyListener, "device.vpn.username");
            pm.addListener(propertyListener, "device.passwd");
            pm.addListener(propertyListener, "device.vpn.mode");
            // Wired and WLAN TFTP addresses are watched because isInEnterprise probes them during
            // auto-detect.
            pm.addListener(propertyListener, "device.settings.network.tftpaddress1");
            pm.addListener(propertyListener, "device.settings.network.tftpaddress2");
            pm.addListener(propertyListener, "device.settings.wlan.network.tftpaddress1");
            pm.addListener(propertyListener, "device.settings.wlan.network.tftpaddress2");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.address1");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.address2");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.address3");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.authmethod");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.autonetdetect");
            pm.addListener(propertyListener, "device.vpn.configured");
            pm.addListener(propertyListener, "device.settings.config.timeshift");
            pm.addListener(propertyListener, "device.settings.fullyregistered");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.mtu");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.failconnecttime");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash1");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash2");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash3");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash4");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash5");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash6");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash7");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash8");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash9");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.hash10");
            pm.addListener(propertyListener, "device.settings.config.vpngroup.enablehostidcheck");

            pm.addListener(propertyListener, "device.vpn.state");
            // phone will connect VPN using DTLS1.0 if the customer support tag contains CSCvz21348
            // phone will connect VPN using DTLS1.2 otherwise
            pm.addListener(propertyListener, "device.settings.config.vendorconfig.customersupporttag");
            // The tag matches as a substring anywhere in the value. Either branch saves the chosen
            // mode to the native configuration at once.
            String customersupporttag = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.customersupporttag")).getValue();
            if(customersupporttag.indexOf("CSCvz21348") != -1) {
                // set DTLS mode to 1 which means DTLS version: DTLS1.0
                debug("set DTLS version to DTLS1.0");
                vpnJni.setVpnClientDTLSMode(1);
                vpnJni.saveVpnClientConfiguration();
            } // End of if(customersupporttag.indexOf("CSCvz21348") != -1)
            else {
                // set DTLS mode to 2 which means DTLS version: DTLS1.2
                debug("set DTLS version to DTLS1.2");
                vpnJni.setVpnClientDTLSMode(2);
                vpnJni.saveVpnClientConfiguration();
            } // End of else
            
        } catch(PropertyException pe) {
            warn(pe.toString());
        }
    }

    private void initializeAppUIComponent() {
        debug("[initializeAppUIComponent]");
        // The overview model, its view and the app data are built only once; later loads reuse
        // them. _instance is reassigned on every call.
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, menuModel);
            SLFullDisplay display = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel)theTaskContainer, display);
            overviewModel = (OverviewModel)theTaskContainer;
            super.setAppData(BuiltInAppFactory.createAppData(getApplicationId()));
            theTaskContainer.initialize();
        }
        _instance = this;
    }

    // clear vpn and phone password
    public static void vpnClearUsernamePasswordCache() {
        // Clears the username first, then the password. Each step is skipped if its property does
        // not exist.
        debug("vpnClearUsernamePasswordCache()");
        vpnClearUsernameCache();
        vpnClearPasswordCache();
    }

    public static void vpnClearUsernameCache() {
        debug("vpnClearUsernameCache()");
        if(Property.propertyExists("device.vpn.username")) {
            ((StringProperty) SystemManager.getPropertyManager().getProperty("device.vpn.username")).setValue("");
        }
    }

    public static void vpnClearPasswordCache() {
        debug("vpnClearPasswordCache()");
        if(Property.propertyExists("device.passwd")) {
            ((StringProperty) SystemManager.getPropertyManager().getProperty("device.passwd")).setValue("");
        }
    }

    private void setNativeVpnProperties() {
        debug("setNativeVpnProperties()");
        // Only hash1 is tested. When it is set, hashes 2 to 10 are passed as they are to slots 2
        // to 10, even if some are empty.
        if(((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash1")).getValue().equals("")){
            // nothing is passed to the native client without a first certificate hash
        }else{
            //--- Set all the Native VPN Client properties from our Java Beans ---//
            vpnJni.setVpnClientMTU(((IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.mtu")).getValue());
            // timer 3 takes the configured fail-connect time
            vpnJni.setVpnClientTimer(3, (((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.failconnecttime")).getValue()));
            //load cert hash.
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash1")).getValue(), 1);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash2")).getValue(), 2);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash3")).getValue(), 3);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash4")).getValue(), 4);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash5")).getValue(), 5);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash6")).getValue(), 6);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash7")).getValue(), 7);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash8")).getValue(), 8);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash9")).getValue(), 9);
            vpnJni.setVpnClientCertHash(((StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.hash10")).getValue(), 10);

            /*Set VPN HOST ID check*/
            vpnJni.setVpnClientHostIDCheckEnabled(((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.enablehostidcheck")).getValue());
            // A single save after all the setters writes the whole native configuration at once.
            vpnJni.saveVpnClientConfiguration();
        }
    }

    /**
     * Example: address1 "a", a blank address2 and address3 "c" give the list [a, c]. A position in
     * the list therefore need not match the address number when an earlier address is blank.
     */
    static void setVpnUrlList() {
        // Update the URL list.
        String ip1 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address1")).getValue();
        String ip2 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address2")).getValue();
        String ip3 = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.address3")).getValue();

        // Clearing first means an address removed from the settings also disappears here on the
        // next call.
        vpnUrlList.clear();
        if(ip1.length() > 0) {
            vpnUrlList.add(ip1);
        }

        if(ip2.length() > 0) {
            vpnUrlList.add(ip2);
        }

        if(ip3.length() > 0) {
            vpnUrlList.add(ip3);
        }
    }

    /**
     * Removes only the listener and the four keys that initializeVpnProperties adds
     * unconditionally; the history and login properties stay registered. A PropertyException on
     * one removal skips the removals after it.
     */
    private void disposeVpnProperties() {
        try {
            SystemManager.getPropertyManager().removeListener(propertyListener);
            SystemManager.getPropertyManager().removeProperty("device.vpn.mode");
            SystemManager.getPropertyManager().removeProperty("device.vpn.state");
            SystemManager.getPropertyManager().removeProperty("device.vpn.username");
            SystemManager.getPropertyManager().removeProperty("device.passwd");
        }catch(PropertyException pe){
            warn(pe.toString());
        }
    }

    private static void initializeVpnStateMachine() {
        // Mode is read before auto-detect so the check below can tell whether detection changed
        // it.
        boolean   vpnModeEnabled = vpnClientModeProperty.getValue();
        
        BooleanProperty autoNetDetectProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect");
        // When the setting is on, auto-detect runs on every call, not only the first.
        if(autoNetDetectProperty.getValue()){
            runAutoDetect();
        }
        
        // only on the first call: enter the enabled state if vpn mode stayed on
        if(initialized == false) {
            // Both reads must be true: mode was on before auto-detect and is still on after it. If
            // detection has just turned mode on, the enabled state is not entered here.
            if(vpnModeEnabled == true && vpnClientModeProperty.getValue() == true) {
                VpnStateHandler.handleVPN_ENABLED_STATE();
            }
            // Set even when the enabled state was not entered, so later calls never enter it from
            // this method.
            initialized = true;
        }
    }

    /**
     * The checks run in order: off-premises edge mode, an empty URL list, then the state machine,
     * which may change VPN mode, and only then the hold decision.
     */
    public static boolean holdOffConfigDownload() {
        if( DeviceNetworkCapabilities.supportsEdgeHuron() && (EdgeUtilities.isInOffPremMode()) ) {
            warn("[CSCus56580] do not hold off config file download if phone is working in  \"" + DeviceAccessModeProperty.deviceAccessModeToString( DeviceAccessModeProperty.getMode(),false)  +"\" mode ");
            heldOffConfigDownload = false;
            return false;
        }
        // An empty URL list returns before the state machine runs, so auto-detect is skipped too.
        if(vpnUrlList.size() <= 0) {
            notice("vpn url list is empty!!!");
            heldOffConfigDownload = false;
            return false;
        }

        initializeVpnStateMachine();

        // Example: with mode on and the state anything but connected, the result is true and
        // configDownloaded is reset. With mode on and connected, or with mode off, the result is
        // false.
        if(vpnClientModeProperty.getValue() && (vpnStateProperty.getValue() != VpnStateProperty.VPN_STATE_CONNECTED) ) {
            // VPN is enabled and the state is not 5
            heldOffConfigDownload = true;
            configDownloaded = false;
        } else {
            heldOffConfigDownload = false;
        }
        return heldOffConfigDownload;
    }

    /**
     * Returns false when the configured property does not exist.
     */
    public static boolean isVpnConfigured() {
        boolean vpnConfigured = false;
        
        if(SystemManager.getPropertyManager().propertyExists("device.vpn.configured")) {
            
            vpnConfigured = ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.vpn.configured")).getValue();
        }
        
        return vpnConfigured;
    }

    public static boolean isConnected() {
        return(VpnStateProperty.isVpnConnected());
    }

    /**
     * Throws a NullPointerException if called before initializeVpnProperties has set
     * vpnClientModeProperty.
     */
    public static boolean isEnabled() {
        return(vpnClientModeProperty.getValue());
    }

    /**
     * Builds a new notification on each call and stores it in the matching static field, replacing
     * the previous one. An unknown type returns null and stores nothing.
     */
    public static SLNotification getVpnStatusToast(int type) {
        SLNotification vpnStatusToast = null;

        switch(type) {

            case VPN_DISABLED_TOAST:
                vpnDisabledToast = new SLNotification(1, 5000, PhraseTags.getPhraseText(4302), PhraseTags.getPhraseText(4300), 3);
                vpnStatusToast = vpnDisabledToast;
                break;

            case VPN_CONNECTING_TOAST:
                // The connecting and retry toasts get Integer.MAX_VALUE as their duration argument
                // and are removed by stopToast. The disabled and connected toasts get 5000.
                vpnConnectingToast = new SLNotification(1, Integer.MAX_VALUE, PhraseTags.getPhraseText(1128), PhraseTags.getPhraseText(4251), 3);
                vpnStatusToast = vpnConnectingToast;
                break;

            case VPN_RETRY_CONNECTION_TOAST:				    			  
                vpnRetryConnectionToast = new SLNotification(1,  Integer.MAX_VALUE, PhraseTags.getPhraseText(1128), PhraseTags.getPhraseText(4291), 3);
                vpnStatusToast = vpnRetryConnectionToast;
                break;

            case VPN_CONNECTED_TOAST:		
                vpnConnectedToast = new SLNotification(1, 5000, PhraseTags.getPhraseText(4303), PhraseTags.getPhraseText(4290), 3);
                vpnStatusToast = vpnConnectedToast;
                break;
        }

        return(vpnStatusToast);
    }

    protected boolean getUsesSystemQueue() {
        return false;
    }

    protected String getApplicationId() {
        return("vpn");
    }

    public boolean isDataUnsaved() {
        return false;
    }

    protected void myAppUnload() {
        debug("onUnload()");

        // Tunnel-down handling runs while the native client still exists. Disposal then goes
        // native client, VpnJni, notification handler, properties, and finally the trace commands
        // registered in myAppLoad.
        if(isConnected()) {
            VpnNotificationHandler.handleTunnelDown(PhraseTags.getPhraseText(493) + " " + 
                                                    PhraseTags.getPhraseText(1476));
        }

        // The native client is disposed before VpnJni, which wraps it.
        NativeVpn.disposeNativeVpnClient();

        vpnJni.disposeInterface();
        notificationHandler.disposeInterface();
        
        disposeVpnProperties();

        TraceDefaults.traceManager.unregisterCmd(VpnServiceability.showVpnConfiguration);
        TraceDefaults.traceManager.unregisterCmd(VpnServiceability.showVpnStatus);
        TraceDefaults.traceManager.unregisterCmd(VpnServiceability.showVpnStatistics);        
    }

    protected String getResourceName() {
        return(null);
    }

    protected boolean myAppLoad() {
        debug("onLoad()");

        // initializeAppUIComponent must run first: it sets _instance and the overview model before
        // any screen can open. After a power loss, the cached username and password are cleared
        // before the native settings and URL list load.
        initializeAppUIComponent();
        
        if(JPlatUi.isPowerLoss()) {
            vpnClearUsernamePasswordCache();
        }
        
        setNativeVpnProperties();

        // Update the URL list.
        setVpnUrlList();

        // The three trace commands registered here are unregistered in myAppUnload.
        TraceDefaults.traceManager.registerCmd(VpnServiceability.showVpnConfiguration, VpnServiceability.showVpnConfigurationListener);
        TraceDefaults.traceManager.registerCmd(VpnServiceability.showVpnStatus, VpnServiceability.showVpnStatusListener);
        TraceDefaults.traceManager.registerCmd(VpnServiceability.showVpnStatistics, VpnServiceability.showVpnStatisticsListener);

        return(true);
    }

    protected void setHelpIds() {
    }

    protected SLApplicationFeature getApplicationFeature() {
        // Built on first request and cached in feature afterwards.
        if (feature == null) {
            feature = new SLApplicationFeature(PhraseTags.getPhraseText(1133), 2, true, 0, null,0);
        }

        return(feature);
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    protected void featureInvoked(Feature feature, int action) {
        vpn();
    }

    public void vpn() {
        // Acts as a toggle. In focus, it closes the app. When inactive, it builds a new
        // VpnMenuModel with a full-display view and makes it the overview's top. When active but
        // not in focus, it only raises the app.
        if (isInFocus()) {
            // invoking VPN again while in focus closes the application
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        } else if(!isActive()) {
            // A new menu model replaces any earlier one each time the app becomes active from
            // here.
            menuModel = new VpnMenuModel();

            new SLComponentView(menuModel, new SLFullDisplay(""));
            overviewModel.setTopComponent(menuModel);
            raise();           
        } else {
            raise();
        }
    }

    public int getBundleId() {
        return 0;
    }

    /**
     * Falls back to 0 if reading the property throws, so a failed read counts as the wired
     * interface in isWiredLanActive.
     */
    public static int getActiveInterface() {
        int active = 0;
        
        try {
            active = ((IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.network.activeinterface")).getValue();
        } catch (Exception e) {
            warn("throw exception when call getActiveInterface");
            e.printStackTrace();
        }
        
        return(active);
    }

    public static boolean isWiredLanActive() {
        return (getActiveInterface() == IN_ENTERPRISE);
    }
    
    /**
     * Example: a connectDate 90 seconds ago passes 90000 ms to TimeFormat.formatCounterString. A
     * missing date returns the string "0" without formatting.
     */
    public static String getElapsedTime() {
        long nowtime = 0;
        long preDate = 0;
        
        if (connectDate != null) {
            preDate = connectDate.getTime(); 
        }
        
        if (preDate != 0) {
            nowtime = (System.currentTimeMillis() - preDate);
        } else {
            return(Long.toString(0));
        }
            
        return(TimeFormat.formatCounterString(nowtime));            
    }
    
    public void cancel() {
        debug("cancel()");

        // The disabled toast is shown only when a notifier service exists, but VPN mode is
        // switched off either way.
        if (!change) {
            if (getNotifier() != null)
                getNotifier().startToastNotification(getVpnStatusToast(VPN_DISABLED_TOAST));
            vpnClientModeProperty.setValue(false);
        } else {
            userInitiateCancel = false;
            // The UI is cleared before change is reset.
            requestClearUIScreen();
            change = false;
        }
    }

    public static INotifier getNotifier() {
        // The service lookup is cached only once it succeeds. While the service is absent, each
        // call looks it up again and returns null.
        if(notifier == null) {
            Service service = SystemManager.getService(INotifier.class);
            notifier = (service != null) ? (INotifier)(service.getInterface(INotifier.class)) : null;
        }

        return(notifier);
    }

    public void displayUsernameAndPasswordScreen() {
        debug("displayUsernameAndPasswordScreen");

        // VpnLoginModel takes 0 here and 1 in displayPasswordScreen. VpnAlertModel chooses between
        // the two by getAuthMethod, with 0 choosing this one.
        loginModel = new VpnLoginModel(0);
        displayLoginScreen(loginModel);
    }

    public void displayPasswordScreen() {
        debug("displayPasswordScreen()");

        loginModel = new VpnLoginModel(1);
        displayLoginScreen(loginModel);
    }

    /**
     * Without an open VpnMenuModel, the login becomes the overview's top and overviewOpen is set.
     * Otherwise it opens as the menu's child, and the app is raised only if it is not in focus.
     * Either way the display is woken and the connecting and retry toasts are stopped.
     */
    private void displayLoginScreen(SLComponentModel loginModel) {
        new SLComponentView(loginModel, new SLFullDisplay(""));
        VpnLoginModel.connectingScreenShowing = false;
        
 	  if (VpnMenuModel.getInstance() == null) {
            overviewModel.setTopComponent(loginModel);
            overviewOpen = true;
            raise();
        } else {
            debug("login model opened as vpn menu's child");
            VpnMenuModel.getInstance().addChild(loginModel);
            VpnMenuModel.getInstance().openChild(loginModel.getName());
            if (!loginModel.getApplicationProxy().isAppInFocus()) {
                raise();
            }
        }  
            
        turnOnDisplay();
        debug("to stop toast");
        stopToast();
    }

    /**
     * Undoes displayLoginScreen along the same two paths. When neither path matches, for example
     * when no login model exists, only the connecting-screen flag is reset.
     */
    public void requestClearUIScreen() {
        debug("[requestClearUIScreen()] VPN-Menu opened?" + (VpnMenuModel.getInstance() != null) + ",VPN-Login window opened?" + (loginModel != null) 
                + ",Does VPN-Login window has parent?" + (loginModel != null ? ("" + (loginModel.getParent() != null)) : "VPN-login is null"));
        
        // reset the flag of showing connecting screen.
        VpnLoginModel.connectingScreenShowing = false;
        
        // --- clear login screen.
        if (VpnMenuModel.getInstance() == null && loginModel != null && overviewOpen) {
            // The whole app is closed only when the login was shown as the overview's top, which
            // overviewOpen records.
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            overviewOpen = false;
            loginModel = null;
            alertModel = null;
        } else if (VpnMenuModel.getInstance() != null && loginModel != null) { 
	  // --- clear login screen.
            if(loginModel.getParent() != null) {
		  debug("parent " + loginModel.getParent().getName() + " remove child:" + loginModel.getName());
                // Detaching the child leaves the menu open underneath.
                loginModel.getParent().removeChild(loginModel);
            } else {
		  warn("[requestClearUIScreen] The parent of VPN Login window is null pointer");
            }
            loginModel = null;
        }
    }

    /**
     * The finally block drops all three models even if closing throws, so later clear and close
     * calls do not act on stale models.
     */
    public void requestClearVpnUI() {
        debug("requestClearVpnUI");        
	
        try {
            requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
        } catch (Throwable e) {
            warn("requestClearVpnUI() from  throw exception");
            TraceDefaults.traceInterface.printStackTrace(e);
        } finally {
            loginModel = null;
            menuModel = null;
            alertModel = null;
        }
    }

    public void raiseAlert() {
        raise();
    }

	/**
	 * Mirrors displayLoginScreen one level down: the alert becomes a child of an open login model,
	 * or else the overview's top with overviewOpen set. The alert model is constructed with
	 * subHead as its message and header as its title.
	 */
	public void displayAlert(String header, String subHead, int state) {
        debug("displayAlert");
        alertModel = new VpnAlertModel(subHead, header, state);

        SLFullDisplay display = new SLFullDisplay("");
        new SLComponentView(alertModel, display);
        if (VpnLoginModel.getInstance() == null) {
            overviewModel.setTopComponent(alertModel);
            raise();
            overviewOpen = true;
        } else {
            VpnLoginModel.getInstance().addChild(alertModel);
            VpnLoginModel.getInstance().openChild(alertModel.getName());
            // A nested alert raises the app only if it is not already in focus.
            if (!alertModel.getApplicationProxy().isAppInFocus()) {
                raise();
            }
        }
	}

    public void closeAlert() {
        // A child alert is simply detached. A top-level alert closes the app when overviewOpen is
        // set, and the finally block resets that flag and drops the login and menu models even if
        // closing throws. Both paths then clear alertModel.
        if (alertModel != null) {
            if (alertModel.getParent() != null) {
                alertModel.getParent().removeChild(alertModel);
            } else {
                if (overviewOpen) {
                    try {
                        requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
                    } catch (Throwable e) {
                        warn("closeAlert() from  throw exception");
                        TraceDefaults.traceInterface.printStackTrace(e);
                    } finally {
                        overviewOpen = false;
                        loginModel = null;
                        menuModel = null;
                    }
                }               
            }
            alertModel = null;
        }        
    }

    public static void setRetryConnection(boolean state) {
        retryConnection = state;
    }

    public static boolean retryConnection() {
        return retryConnection;
    }

    /**
     * The presence flag is set even when no notifier service exists, so no connecting toast starts
     * again until stopToast clears it.
     */
    public static void startConnectingToast() {
        if(!connectingNotificationPresent) {

            if(getNotifier() != null) {
                getNotifier().startToastNotification(getVpnStatusToast(VPN_CONNECTING_TOAST));
            }
            connectingNotificationPresent = true;
        }
    }

    public static void startRetryToast() {
        if(!retryNotificationPresent) {
            if(getNotifier() != null) {
                getNotifier().startToastNotification(getVpnStatusToast(VPN_RETRY_CONNECTION_TOAST));
            }
            retryNotificationPresent = true;
        }
    }

    /**
     * Hides the toasts through the references last stored by getVpnStatusToast and clears each
     * flag. A toast whose flag is false is left alone.
     */
    public static void stopToast() {
        if(connectingNotificationPresent) {
            if(getNotifier() != null) {
                getNotifier().hideToastNotification(vpnConnectingToast);
            }
            connectingNotificationPresent = false;
        }

        if(retryNotificationPresent) {
            if(getNotifier() != null) {
                getNotifier().hideToastNotification(vpnRetryConnectionToast);
            }
            retryNotificationPresent = false;
        }
    }

    /**
     * Returns without touching VPN mode in edge, Huron or MRA mode, or while the service mode is
     * unknown.
     */
    static void runAutoDetect() {
        boolean IN_ENT = false;
        boolean vpnModeEnabled = true;
        
        if(EdgeUtilities.isInEdgeMode()) {
        	warn("[runAutoDetect] bypass auto-netowrk-detection for VPN since phone is working under CE mode");
                return;
        }
        if(EdgeUtilities.isInHuronMode()) {
                warn("[runAutoDetect] bypass auto-netowrk-detection for VPN since phone is working under Huron mode");
                return;
        }
        if(EdgeUtilities.isInMraMode()) {
        	warn("[runAutoDetect] bypass auto-netowrk-detection for VPN since phone is working under MRA mode");
                return;
        }
        if(EdgeUtilities.isModeUnknown()) {
                warn("[runAutoDetect] bypass auto-netowrk-detection for VPN since phone has not determined the service mode");
                return;
        }
       
        debug("runAutoDetect()");
        IpStacksStateProperty ipdProperty = (IpStacksStateProperty)(SystemManager.getPropertyManager().getProperty("device.settings.network.ipstacksstate"));
        debug("IP_VALID = " + ipdProperty.isIPv4Valid() + " (" + ipdProperty.IPv4StatetoString() + ")");
        debug("IPV6_IP_VALID = " + ipdProperty.isIPv6Valid() + " (" + ipdProperty.IPv6StatetoString() + ")");
        // detection needs at least one valid IP stack
        if(ipdProperty.isIPv4Valid() || ipdProperty.isIPv6Valid()) {
            // Decision table: inside with mode on turns mode off, and outside with mode off turns
            // it on. Inside with mode off and outside with mode on are left unchanged.
            IN_ENT = isInEnterprise();
            vpnModeEnabled = vpnClientModeProperty.getValue();
            if(IN_ENT && vpnModeEnabled) {
                debug("Auto detect disabling vpn.");
                vpnClientModeProperty.setValue(false);
            } else if(!IN_ENT && !vpnModeEnabled) {
                debug("Auto detect enabling vpn.");
                vpnClientModeProperty.setValue(true);
            } 
        }
    }

    /**
     * Uses the WLAN TFTP addresses when isWlanConnected is true, otherwise the wired ones. Address
     * 1 is probed first, and a 0 result from either probe means inside. Two blank addresses give
     * outside without any probe.
     */
    private static boolean isInEnterprise() {
        debug("isInEnterprise()");

        boolean tryingWlan = isWlanConnected();
        String addr = "";
        String secondary = "";

        if(tryingWlan) {
            addr = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress1")).getValue();
            secondary = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.tftpaddress2")).getValue();
        } else {
            addr = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress1")).getValue();
            secondary = ((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.tftpaddress2")).getValue();
        }

        if(!addr.equals("")) {
            debug("Pinging TFTP Address 1 " + addr);
            // A successful first probe returns at once, and the secondary address is never tried.
            if(vpnJni.vpnClientAutoDetect(addr) == 0) {
                debug("Inside the ENTERPRISE.");
                return(true);
            }
        }

        if(!secondary.equals("")){
            debug("Pinging TFTP Address 2 " + secondary);
            if(vpnJni.vpnClientAutoDetect(secondary) == 0) {
                debug("Inside the ENTERPRISE.");
                return(true);
            }
        }

        debug("Outside the ENTERPRISE.");
        return(false);
    }

    /**
     * A missing switch-port or WLAN state property counts as not connected.
     */
    static boolean isWlanConnected() {
        debug("isWlanConnected()");

        PortConfigProperty    swp   = (PortConfigProperty) SystemManager.getPropertyManager().getProperty("device.settings.network.swportstatus");
        IntegerProperty       wlanp = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
        boolean               connected_check;
        
        if(swp == null || wlanp == null) {
            return false;
        }
        
        // WLAN counts only when its state is 9 and the switch port has no link.
        connected_check =(wlanp.getValue() == WlanConnectState.WLAN_STATE_CONNECTED && swp.isNoLink());
        
        return(connected_check);
    }

    /**
     * Acts only when the LCD property reads false and the login property exists. It then sets the
     * login property to 1 and explicitly marks it changed.
     */
    private static void turnOnDisplay() {
        BooleanProperty lcdenabled = (BooleanProperty)Property.getProperty("device.prefs.lcdenabled");

        if((vpnLoginProperty != null) && (lcdenabled.getValue() == false)) {
            // turn on screen.
            vpnLoginProperty.setValue(1);
            vpnLoginProperty.setPropertyChanged();
        }
    }

    /**
     * The cast assumes the registered auth method property is a VpnAuthMethodProperty. The values
     * 0 and 2 are compared with it below as they stand.
     */
    public static int getAuthMethod() {
        return (((VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod")).getValue());
    }
    
    /**
     * Backs up only when the auth method is 0, the current value is non-empty and it differs from
     * the backup. Clearing the property therefore never erases the backup.
     */
    public static void backupUserId() {
        debug("backupUserId()");
        
        if(!SystemManager.getPropertyManager().propertyExists("device.vpn.username")) {
            warn("[backupUserId] property device.vpn.username does not exist");
            return;
        }
        
        StringProperty vpnUserIdProperty = (StringProperty) (SystemManager.getPropertyManager().getProperty("device.vpn.username"));
        
        if((getAuthMethod() == 0) && (!"".equals(vpnUserIdProperty.getValue())) && (!userIdBackup.equals(vpnUserIdProperty.getValue()))) {
            debug("userId is backed up");
            userIdBackup = vpnUserIdProperty.getValue();
        }
    }
    
    /**
     * Restores under the same auth method test. An empty backup, or one equal to the current
     * value, leaves the property untouched.
     */
    public static void restoreUserId() {
        debug("restoreUserId()");
        
        if(!SystemManager.getPropertyManager().propertyExists("device.vpn.username")) {
            warn("[restoreUserId] property device.vpn.username does not exist");
            return;
        }
        StringProperty vpnUserIdProperty = (StringProperty) (SystemManager.getPropertyManager().getProperty("device.vpn.username"));
        
        if((getAuthMethod() == 0) && (!"".equals(userIdBackup)) && (!userIdBackup.equals(vpnUserIdProperty.getValue()))) {
            debug("userId is restored");            
            vpnUserIdProperty.setValue(userIdBackup);
        }
    }
    
    public static void clearBackupUserId() {
        // After this, restoreUserId does nothing until the next backup.
        debug("clear backup userId");
        userIdBackup = "";
    }
    
    /**
     * The password uses a different test from the user id: every auth method except 2 backs it up.
     * An empty current value never overwrites the backup.
     */
    public static void backupPassword() {
        debug("backupPassword()");
        
        if(!SystemManager.getPropertyManager().propertyExists("device.passwd")) {
            warn("[backupPassword] property device.passwd does not exist");
            return;
        }
        StringProperty phonePasswordProperty = (StringProperty) (SystemManager.getPropertyManager().getProperty("device.passwd"));

        if((getAuthMethod() != 2) && (!"".equals(phonePasswordProperty.getValue())) && (!passwordBackup.equals(phonePasswordProperty.getValue()))) {
            debug("password is backed up");
            passwordBackup = phonePasswordProperty.getValue();
        }
    }
    
    /**
     * Mirrors backupPassword and writes only a non-empty backup that differs from the current
     * value.
     */
    public static void restorePassword() {
        debug("restorePassword()");
        
        if(!SystemManager.getPropertyManager().propertyExists("device.passwd")) {
            warn("[restorePassword] property device.passwd does not exist");
            return;
        }
        StringProperty phonePasswordProperty = (StringProperty) (SystemManager.getPropertyManager().getProperty("device.passwd"));

        if((getAuthMethod() != 2) && (!"".equals(passwordBackup)) && (!passwordBackup.equals(phonePasswordProperty.getValue()))) {
            debug("password is restored");
            phonePasswordProperty.setValue(passwordBackup);
        }
    }
    
    public static void clearBackupPassword() {
        // After this, restorePassword does nothing until the next backup.
        debug("clear backup password");
        passwordBackup = "";
    }

    /**
     * Alert with cancel and retry softkeys. Its state is only compared with 4, in featureInvoked.
     */
    private class VpnAlertModel extends SLAlertModel {
        private int state;
        private final Feature cancelSoftkey = Features.createApplicationFeature(Features.CANCEL);
        private final Feature retrySoftkey = Features.createApplicationFeature(Features.RETRY);

        public VpnAlertModel(String message, String title, int state) {
            super(message, title);
            this.state = state;
        }

        /**
         * Slot 0 stays empty. Cancel is disabled while autonetdetect is on, and this is
         * re-evaluated on every call.
         */
        protected Feature[] getFeatures() {
            Feature[] features = new Feature[3];

            features[0] = null;
            features[1] = cancelSoftkey;
            features[2] = retrySoftkey;
            features[2].setMode(0);

            boolean tmpMode = ((BooleanProperty)(SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect"))).getValue();
            cancelSoftkey.setEnabled(!tmpMode);

            return features;
        }

        /**
         * Cancel detaches the alert before calling Vpn.cancel. Retry clears certFailure; for state
         * 4 it reconnects directly unless already connected or connecting. Otherwise it
         * reactivates the parent login model, or, with no login parent, opens the login screen
         * that getAuthMethod selects.
         */
        protected void featureInvoked(Feature feature, int action) {
            Vpn vpn = Vpn.getInstance();
            if(feature.getData().equals(Features.CANCEL)) {
                removeMe();
                debug("VpnAlertModel -- to cancel the attempt of phone-vpn connecting");
                vpn.cancel();
            } else if(feature.getData().equals(Features.RETRY)) {
                debug("VpnAlertModel -- to RETRY vpn-connnecting, state:" + this.state + ",Vpn-State:" + VpnStateProperty.getStateStr(VpnStateProperty.getVpnState()));
                Vpn.certFailure = false;
                // need to retry the vpn tunnel connection process directly.
                if(this.state == 4) {
                    removeMe();
                    if(!VpnStateProperty.isVpnConnected() && !VpnStateProperty.isVpnConnecting()) {
                        VpnStateHandler.handleVPN_CONNECTING_STATE();
                    }
                } else {
                    VpnLoginModel.connectingScreenShowing = false;
                    if ( getParent() instanceof VpnLoginModel) {
                        removeMe();
                        if(VpnLoginModel.getInstance() != null) {
                            VpnLoginModel.getInstance().activate();
                        } else {
                            Vpn.warn("missing parent VpnLoginModel");
                        }
                    } else {
                        try {
                            if( getAuthMethod() == 0) {
                                vpn.displayUsernameAndPasswordScreen();                        
                            } else {
                                vpn.displayPasswordScreen();
                            }
                        } catch (Throwable e) {
                           e.printStackTrace();
                        }                    
                    }
                }
            }
        } // End of protected void featureInvoked(Feature feature, int action)

        /**
         * The default action behaves exactly like pressing retry.
         */
        public void performDefaultAction() {
            featureInvoked(retrySoftkey, 0);
        } // End of public void performDefaultAction()

        /**
         * Only a top-level alert clears overviewOpen. An alert nested in a login model leaves the
         * flag to that login screen.
         */
        protected void dispose() {
            if (Vpn.overviewOpen && !(getParent() instanceof VpnLoginModel)) {
                Vpn.overviewOpen = false;
            }
            super.dispose();
        } 
    } // End of private class VpnAlertModel extends SLAlertModel
} // public final class Vpn extends SLApplication
