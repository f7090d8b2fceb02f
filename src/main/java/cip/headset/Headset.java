/*
 * Tracks headset connection, pairing and identity properties from the property manager and turns
 * them into two one-shot actions per connection: pushing a configuration to the headset through
 * NativeHeadSetManager and sending an inventory metric. propertyChanged is the single entry point;
 * connection changes flow into handleHeadsetConnected and handleHeadsetFirmwareProperty, pairing
 * changes into handleHeadsetPairingStatus, and registration, call-count and call-agent-list
 * changes trigger onboarding requests or metric retries. The firmwareProperties cache plus the
 * configured and inventoried flags, which connection and pairing events reset, keep
 * checkServiceability from configuring or reporting twice. onPreload must run before myAppLoad,
 * which initializes the module and registers listeners; myAppUnload undoes both, and static entry
 * points reach the live object through instance.
 */
package cip.headset;

import cip.accessories.AuxDevice;
import cip.app.Application;
import cip.app.ApplicationEnvironment;
import cip.app.BuiltInAppFactory;
import cip.app.Feature;
import cip.app.INotifier;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.app.XsiAppData;
import cip.base.HeadsetHelper;
import cip.base.PhoneHelper;
import cip.callagent.CallAgentListProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.cfg.IConfig;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.headsetmgr.NativeHeadSetManager;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sipcc.JPlatUi;
import cip.sys.IReset;
import cip.sys.IResetListener;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;
import cip.xsi.XmlDisplayableObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Description: Cisco headset main application entry
 * </p>
 * 
 */
public final class Headset extends SLApplication implements IPropertyListener, IHeadsetStatus,
		ITimerListener {

	/**
	 * Built lazily by getApplicationFeature on first call and returned unchanged afterwards.
	 */
	private SLApplicationFeature appFeature = null;
    /**
     * Handed to the OverviewModel when initialize first runs; startHeadsetWizard replaces it with
     * a wizard model bound to the current controller.
     */
    private SLComponentModel headsetModel = null;
    
    /**
     * Fetched lazily in registerProperties; initFirmwareProperties and unRegisterProperties
     * dereference it, so registerProperties must have run before either of them.
     */
    private PropertyManagerServices propertyManager = null;
    /**
     * Controller of the port most recently passed to handleHeadsetConnected; it stays null until a
     * connect or disconnect event has been handled, and startHeadsetWizard depends on it being
     * set.
     */
    private HeadsetController headsetController;

    /**
     * Disposed in myAppUnload when non-null.
     */
    private HeadsetFirmwareConfig firmwareConfig = null;
    
    /**
     * Set by the constructor; initConfigInfo locks on this object and re-runs the metric check
     * through it.
     */
    private static Headset instance = null;

    final static int HEADSET = 1;

    /**
     * Last non-empty inventory URL accepted by initConfigInfo; a different non-empty URL forces a
     * fresh inventory send.
     */
    private static String headsetInventoryPostUrl = null;

    // ResetService
    private IResetListener.Proxy resetProxy;
    /**
     * Obtained in onPreload; resetListener uses it to acknowledge a factory reset.
     */
    private IReset resetService;
    /**
     * Routes timer callbacks onto this app's queue and into timerFired; otp_watcher is built with
     * it, and myAppUnload removes it.
     */
    private ITimerListener.Proxy timerProxy;
    /**
     * Created when a headset is unplugged during an OTP upgrade, with the port stored as user
     * data; cancelled if the headset comes back before it fires.
     */
    private Timer otp_watcher = null;

    /**
     * This app's queue manager, published statically by initialize and cleared by uninitialize.
     */
    static MessageQueueManager moduleQueue = null;

    /**
     * Points at this object while the module is initialized; null before initialize and after
     * uninitialize.
     */
    static IHeadsetStatus statusViewer = null;

    /**
     * True once configureHeadset has been called for the current connection, or when the last
     * connection flag seen was "disconnected"; connect events set it false so the next
     * checkConfigure can configure again.
     */
    private boolean configured = false;
    /**
     * True once an inventory metric has gone out; connection flags, pairing changes and a new
     * inventory URL set it false so checkMetric reports again.
     */
    private boolean inventoried = false;

    /**
     * Pairing status before the latest change; together with headsetPairingStatus it detects
     * transitions such as out_range to in_range or upgrading to out_range.
     */
    private String preHeadsetPairingStatus = "";
    /**
     * Latest pairing status string, "" until one arrives and after resetFirmwareProperties;
     * checkMetric maps "out_range" and "unpaired" to a disconnected report.
     */
    private String headsetPairingStatus = "";

    /**
     * Set when the status moves from "upgrading" to "out_range" and cleared on "in_range"; it is
     * logged with each pairing change.
     */
    private boolean isHeadsetOutRangeAfterUpgrading = false;

    /**
     * Keyed by the twelve watched identity property names, six per port; a null value means
     * nothing usable has been seen yet, and key membership is what isFirmwareProperty tests.
     */
    private Map firmwareProperties = createFirmwareMap();
    
    /**
     * Single onboarding window app data, created on first use in launchBoardingWindow and then
     * reused by rewriting its id and data.
     */
    private static XsiAppData boardingXsiApp = null;

    /**
     * Builds a new map with every key present and every value null; HashMap accepts null values,
     * so containsKey stays true while get returns null, which the readiness checks treat as not
     * yet available.
     */
    private static Map createFirmwareMap() {
        Map prop = new HashMap();
        prop.put("device.accessories.usb.headsetconnected", null);
        prop.put("device.settings.mediamanager.usbheadsetfirmwareversion", null);
        prop.put("device.settings.mediamanager.usbdockmodelname", null);
        prop.put("device.settings.mediamanager.usbdockserialnumber", null);
        prop.put("device.settings.mediamanager.usbheadsetmodelname", null);
        prop.put("device.settings.mediamanager.usbheadsetserialnumber", null);
        prop.put("device.accessories.aux.headsetconnected", null);
        prop.put("device.settings.mediamanager.auxheadsetfirmwareversion", null);
        prop.put("device.settings.mediamanager.auxdockmodelname", null);
        prop.put("device.settings.mediamanager.auxdockserialnumber", null);
        prop.put("device.settings.mediamanager.auxheadsetmodelname", null);
        prop.put("device.settings.mediamanager.auxheadsetserialnumber", null);
        return prop;
    }

    /**
     * Swaps in a fresh all-null map for both ports and clears the current pairing status, so
     * identity values cached for an unplugged headset can no longer satisfy metricReady or
     * configureReady.
     */
    private synchronized void resetFirmwareProperties(int portType) {
    	HeadsetUtils.notice(getClass().getName(),"resetFirmwareProperties", "");
        firmwareProperties = createFirmwareMap();
        headsetPairingStatus = "";
    }

    /**
     * register headset firmware/config info for headset metric report.
     */
    private synchronized void initFirmwareProperties() {
        // Seeds the cache from current property values at load; the two connection flags are
        // skipped, so configured and inventoried keep their defaults during seeding.
        Set keys = firmwareProperties.keySet();
        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
            String propName = (String) iterator.next();
            if (!propName.equals("device.accessories.usb.headsetconnected")
                    && !propName.equals("device.accessories.aux.headsetconnected")) {
                // Properties not yet published stay null in the cache until a change event
                // supplies them.
                if (propertyManager.propertyExists(propName)) {
                    Property prop = propertyManager.getProperty(propName);
                    setFirmwareProperty(prop);
                }
            }
        }
        // Lets a headset that was already attached at load be configured and reported without
        // waiting for a change event.
        checkServiceability();
    }

    /**
     * store active headset's firmware & config info
     * 
     * @param prop
     */
    private synchronized void setFirmwareProperty(Property prop) {
        // Connection flags are boolean properties and are stored as "connected" or "disconnected";
        // every other name is cast to StringProperty, so any other key must be a string property.
        // An empty string is skipped, so the cache keeps the last non-empty value, e.g. a model
        // name changing to "" leaves the old model name cached.
        String propName = prop.getName();
        if (propName.equals("device.accessories.usb.headsetconnected")
                || propName.equals("device.accessories.aux.headsetconnected")) {
            setFirmwareProperty(propName, ((BooleanProperty) prop).getValue() ? "connected"
                    : "disconnected");
        } else if (!"".equals(((StringProperty) prop).getValue())) {
            setFirmwareProperty(propName, ((StringProperty) prop).getValue());
        }
    }

    /**
     * store active headset's firmware & config info
     * 
     * @param propName
     * @param propValue
     */
    private synchronized void setFirmwareProperty(String propName, String propValue) {

        // A connect flag on either port clears both flags so the new headset gets configured and
        // reported; a disconnect flag sets configured true, which stops checkConfigure, and clears
        // inventoried so a disconnection metric can go out. Any other name leaves the flags alone.
        if (propName.equals("device.accessories.usb.headsetconnected")
        	   && "connected".equals(propValue)) {
        	
            configured = false;
            inventoried = false;

        } else if (propName.equals("device.accessories.usb.headsetconnected")&& "disconnected".equals(propValue)) {
            // if usb headset is not connected, ignored the init of aux
            // properties
            configured = true;
            inventoried = false;
        } else if (propName.equals("device.accessories.aux.headsetconnected")&& "disconnected".equals(propValue)) {
        	// Same as the USB, if no AUX-connected, ignored the init of AUX
            configured = true;
            inventoried = false;
        } else if (propName.equals("device.accessories.aux.headsetconnected")&& "connected".equals(propValue)) {
            configured = false;
            inventoried = false;
        }

        // The value may be null; handleHeadsetPairingStatus uses that to mark an entry as unknown
        // again.
        firmwareProperties.put(propName, propValue);
        HeadsetUtils.notice(getClass().getName(),"setFirmwareProperty", propName + '=' + propValue);
    }

    /**
     * Constructor of Headset main class
     */
    public Headset() {
        HeadsetUtils.debug(getClass().getName(),"Headset", "New Cisco Headset application");
        // Static callers such as initConfigInfo reach the running app through this reference.
        instance = this;
    }

    /**
     * This id is also the one passed to BuiltInAppFactory.createAppData in initialize.
     */
    public String getApplicationId() {
        return "ciscoheadset";
    }

    /**
     * Keeps this app out of the running-apps list.
     */
    public boolean isShownInRunningApps() {
        return false;
    }

    /**
     * initialize the headset module
     */
    private void initialize() {
        // theTaskContainer doubles as the initialized marker, so repeated calls do nothing and
        // uninitialize tests the same field.
        if (theTaskContainer == null) {
            // The overview model is built around headsetModel as it stands at this moment.
            theTaskContainer = new OverviewModel(this, headsetModel);
            overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
            overviewModel = (OverviewModel) theTaskContainer;
            setAppData(BuiltInAppFactory.createAppData(getApplicationId()));

            // Static fields are published only here and cleared in uninitialize, so they are
            // non-null only while the module is up.
            moduleQueue = getQueueManager();
            statusViewer = this;

            // A missing native method or library is logged instead of propagating, so loading
            // continues and the boarding manager still gets its reference below.
            try {
                NativeHeadSetManager.init();
            } catch (NoSuchMethodError e) {
            	HeadsetUtils.printStackTrace(getClass().getName(),"initialize", e);
            } catch (UnsatisfiedLinkError e) {
            	HeadsetUtils.printStackTrace(getClass().getName(),"initialize", e);
            }

            // Gives the boarding manager singleton a back-reference to this app.
            HeadsetBoardingManager.getInstance().setHeadsetApp(this);
        }
    }

    /**
     * uninitialize the headset main module
     */
    private void uninitialize() {
        // Container, native manager and statics are torn down only if initialize ran; the boarding
        // and services managers are disposed in every case.
        if (theTaskContainer != null) {
            theTaskContainer.dispose();
            NativeHeadSetManager.deinit();
            moduleQueue = null;
            statusViewer = null;
        }

        HeadsetBoardingManager.getInstance().dispose();
        HeadsetServicesManager.getInstance().dispose();
    }

    /**
     * register the interested properties
     */
    private void registerProperties() {

        // Reused across load cycles once fetched.
        if (propertyManager == null) {
            propertyManager = SystemManager.getPropertyManager();
        }

        // Nineteen names are registered: seven per port (connection, pairing status and five
        // identity values) plus registration, DND control, ringer preference, call count and the
        // call-agent list. unRegisterProperties must remove the same set.
        HeadsetUtils.debug(getClass().getName(),"registerProperties", "add related property listener");

        // register status properties listeners
        propertyManager.addListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.addListener(this, "device.accessories.usb.headsetpairingstatus");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetfirmwareversion");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetmodelname");
        propertyManager.addListener(this, "device.settings.mediamanager.usbdockmodelname");
        propertyManager.addListener(this, "device.settings.mediamanager.usbdockserialnumber");
        propertyManager.addListener(this, "device.settings.mediamanager.usbheadsetserialnumber");
        propertyManager.addListener(this, "device.accessories.aux.headsetpairingstatus");
        propertyManager.addListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetfirmwareversion");
        propertyManager.addListener(this, "device.settings.mediamanager.auxdockmodelname");
        propertyManager.addListener(this, "device.settings.mediamanager.auxdockserialnumber");
        propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetmodelname");
        propertyManager.addListener(this, "device.settings.mediamanager.auxheadsetserialnumber");

        //this property corresponded with properties of the menu config
        propertyManager.addListener(this, "device.settings.fullyregistered");
        propertyManager.addListener(this, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        propertyManager.addListener(this, "device.preferences.headsetringer");
        propertyManager.addListener(this, "device.callagent.callcount");
        
        //monitor the cucm list change
        propertyManager.addListener(this, "device.settings.ccmlist");

        // Seeding runs after the listeners are in place, so a value that changes after it is read
        // still arrives as an event.
        initFirmwareProperties();
    }

    /**
     * unregister the interested properties
     */
    private void unRegisterProperties() {

        // Mirrors registerProperties name for name; it relies on propertyManager set there, and
        // both are gated by the same capability check in load and unload.
        HeadsetUtils.debug(getClass().getName(),"unregisterProperties", "remove related property listener");

        // remove status properties listeners
        propertyManager.removeListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.usb.headsetpairingstatus");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetfirmwareversion");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetmodelname");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbdockmodelname");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbdockserialnumber");
        propertyManager.removeListener(this, "device.settings.mediamanager.usbheadsetserialnumber");
        propertyManager.removeListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.aux.headsetpairingstatus");
        propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetfirmwareversion");
        propertyManager.removeListener(this, "device.settings.mediamanager.auxdockmodelname");
        propertyManager.removeListener(this, "device.settings.mediamanager.auxdockserialnumber");
        propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetmodelname");
        propertyManager.removeListener(this, "device.settings.mediamanager.auxheadsetserialnumber");

        //this property corresponded with properties of the menu config
        propertyManager.removeListener(this, "device.settings.fullyregistered");
        propertyManager.removeListener(this, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        propertyManager.removeListener(this, "device.preferences.headsetringer");
        propertyManager.removeListener(this, "device.callagent.callcount");
        
        //monitor the cucm list change
        propertyManager.removeListener(this, "device.settings.ccmlist");
    }

    /**
     * Clears stored headset properties of both ports, 2 for USB and 1 for AUX, before anything
     * reads them.
     */
    protected boolean onPreload() {
    	// reset headset properties of both ports
        HeadsetHelper.resetHeadsetProperties(2);
        HeadsetHelper.resetHeadsetProperties(1);

        // The reset service is kept for resetListener, which acknowledges factory resets through
        // it.
        resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
        // Reset callbacks are wrapped in a queue proxy so they run on this app's message queue.
        resetProxy = (IResetListener.Proxy) getQueueManager().createProxy(
                new IResetListener.Dispatcher(resetListener), IResetListener.FAMILY);
        HeadsetUtils.notice(getClass().getName(),"onPreload", "[Headset] to subscribe factory-reset listener");
        // Subscribes before super.onPreload, so factory-reset notices can arrive from then on.
        resetService.subscribe(resetProxy, true);
        
        // Created here rather than at load, because handleHeadsetConnected needs it for the OTP
        // watcher; myAppUnload removes it.
        timerProxy = (ITimerListener.Proxy) getQueueManager().createProxy(
                new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        
        return super.onPreload();
    }

    /**
     * Devices without headset-setting support skip both steps but still report a successful load.
     */
    protected boolean myAppLoad() {
        if (DeviceOtherCapabilities.supportsCiscoHeadsetSetting()) {
            initialize();
            registerProperties();
        }
        return true;
    }

    /**
     * Listeners are removed before teardown, so no property callback runs against a disposed
     * container or a deinitialized native manager.
     */
    protected void myAppUnload() {
        if (DeviceOtherCapabilities.supportsCiscoHeadsetSetting()) {
            unRegisterProperties();
            uninitialize();
        }
        
        if (firmwareConfig != null) {
            firmwareConfig.dispose();
        }
        
        // Drops the timer proxy created in onPreload.
        getQueueManager().removeProxy(timerProxy);
    }

    protected String getResourceName() {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature() {
        // Built once; later calls return the same feature object.
        if (appFeature == null) {
            appFeature = new SLApplicationFeature(PhraseTags.getPhraseText(5330),				
					2, true, 0, null, 0);				
		}
        
        return appFeature;
    }

    /**
     * Every invocation, whatever the feature or launch type, is logged and routed to ciscoHeadset.
     */
    protected void featureInvoked(Feature theFeature, int launchType) {
        HeadsetUtils.notice(getClass().getName(),"featureInvoked", "theFeature=" + theFeature.toString());
        ciscoHeadset();
    }

    private void ciscoHeadset() {
        
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    /**
     * Reports the active state as the login-window flag.
     */
    public boolean isLoginWindowRunning() {
        // Identifies if App Manager needs to show login window.
        return isActive();
    }

    // return true if login window is running as foreground app
    public boolean isLoginWindowShowing() {
        // Reports focus as whether the login window is in the foreground.
        return isInFocus();
    }

    /**
     * Called by the App manager when the app loses the focus to another
     * application or leaves the FG, allowing the App Manager to close the
     * application if needed.
     * 
     * @param focusedApp
     *            the new running application
     * @param isExit
     *            true if the application is leaving the FG, false if it is
     *            losing the focus to another application
     */
    protected void onLostFocus(ApplicationEnvironment focusedApp, boolean isExit) {
    	// isExit is always passed on as true, so the base class treats any focus loss as leaving
    	// the foreground.
    	HeadsetUtils.debug(getClass().getName(),"onLostFocus","close the app after focus lost");
        super.onLostFocus(focusedApp, true);
    }

    // Property changed interface implementation
    public void propertyChanged(Property prop) {
        // Dispatches on the property name; the two connection flags are matched before the generic
        // firmware branch, so that branch only ever sees the ten identity and version names.
        String propName = prop.getName();

        HeadsetUtils.debug(getClass().getName(),"propertyChanged", " propertyName=" + propName);

        // USB port is 2. The engine is told the headset type first; other headsets only get the
        // ringer preference turned off on connect, while every headset goes through the firmware
        // cache. Example unplug of a supported USB headset: handleHeadsetConnected(false, 2)
        // requests disconnect boarding, the cache stores "disconnected" and can send a
        // disconnection metric, then the cache is cleared and the port's stored properties are
        // reset.
        if (propName.equals("device.accessories.usb.headsetconnected")) {
            boolean isConnected = ((BooleanProperty) prop).getValue();
            boolean isCiscoHeadset = HeadsetHelper.isCiscoUsbHeadset();
            int currPort = 2;
            // pass the headset type to the engine
            JniNativeMsApi.setHeadsetType(HeadsetHelper.getHeadsetType());

            if (isCiscoHeadset) {
                handleHeadsetConnected(isConnected, currPort);
            } else if (isConnected) {
                // non-Cisco headset: turn off the headset ringer preference
                HeadsetController.getUsbHeadsetController().setRingerPref(false);
            }
            // update firmware properties for the metric report
            handleHeadsetFirmwareProperty(prop);
            if (!isConnected) {
                // set firmware properties to default values when disconnected
                HeadsetHelper.resetHeadsetProperties(currPort);
            }
        } else if (propName.equals("device.accessories.aux.headsetconnected")) {
            boolean isConnected = ((BooleanProperty) prop).getValue();
            boolean isCiscoHeadset = HeadsetHelper.isCiscoAuxHeadset();
            int currPort = 1;
            // pass the headset type to the engine
            JniNativeMsApi.setHeadsetType(HeadsetHelper.getHeadsetType());

            if (isCiscoHeadset) {
                handleHeadsetConnected(isConnected, currPort);
            } else if (isConnected) {
                // non-Cisco headset: turn off the headset ringer preference
                HeadsetController.getAuxHeadsetController().setRingerPref(false);
            }
            // update firmware properties for the metric report
            handleHeadsetFirmwareProperty(prop);
            if (!isConnected) {
                // set firmware properties to default values when disconnected
                HeadsetHelper.resetHeadsetProperties(currPort);
            }
        } else if (propName.equals("device.settings.fullyregistered")) {
            boolean booleanProperty = ((BooleanProperty) prop).getValue();
            if (booleanProperty) {
                int currPort = -1;
                
                if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
                	currPort = 2;
                } else if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
					currPort = 1;
				}
                
                if (currPort != -1) {
                	// the unregister reason decides how the connected headset is handled
                	if (phoneUnregReason == 23) {
                		HeadsetBoardingManager.getInstance().boardingRequest("headsetconnect");
                    } else if (phoneUnregReason != 104 &&
                    		phoneUnregReason != 14 &&
                    		phoneUnregReason != 18) {
                        handleHeadsetConnected(true, currPort);
                    }
                }

            } else {
                // Saved for the next transition to registered.
                phoneUnregReason = JPlatUi.getUnregReason();
                HeadsetUtils.debug(getClass().getName(),"propertyChanged", "phone become unregistered, reason: "+phoneUnregReason);
            }
        } else if (isFirmwareProperty(propName)) {
            HeadsetUtils.notice(getClass().getName(),"propertyChanged", "fw prop: " + propName);
            handleHeadsetFirmwareProperty(prop);
            if(propName.equals("device.settings.mediamanager.usbheadsetserialnumber") 
            		|| propName.equals("device.settings.mediamanager.auxheadsetserialnumber")) {
            	String serialNum = ((StringProperty) prop).getValue();
            	if(serialNum != null && !serialNum.equals("") && HeadsetHelper.isCiscoMDDockConnected() 
            			&& isMDHeadsetInRangeAgain()) {
            		HeadsetUtils.notice(getClass().getName(),"propertyChanged", "serial number property changed after headset in range, invoke boardingRequest");
            		HeadsetBoardingManager.getInstance().boardingRequest("headsetconnect");
            	}
            }
                
        } else if (propName.equals("device.accessories.usb.headsetpairingstatus")) {
            // USB pairing status; port 2.
            handleHeadsetPairingStatus(((StringProperty) prop).getValue(), 2);
        } else if (propName.equals("device.accessories.aux.headsetpairingstatus")) {
            // AUX pairing status; port 1.
            handleHeadsetPairingStatus(((StringProperty) prop).getValue(), 1);
        } else if (propName.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
        	
        	// DND state is pushed only to the USB controller, and only when a supported USB
        	// headset is attached and has declared DND sync support.
        	HeadsetController headsetController = HeadsetController.getUsbHeadsetController();
        	
            if(HeadsetHelper.isCiscoUsbHeadsetConnected() && headsetController.isHeadsetSupportDNDSync()) {
            	headsetController.sendHeadsetDNDState();
            }            
        } else if (propName.equals("device.callagent.callcount")) {
        	// Onboarding and HeadsetCCManager sync are both deferred until the phone is idle; each
        	// is checked on its own, so one count change can trigger both.
        	if(PhoneHelper.isIDLE() && HeadsetBoardingManager.getInstance().isBoardingWaitPhoneIdle()) {
        		HeadsetUtils.notice(getClass().getName(),"propertyChanged", "phone return to idle and boarding needed, invoke boardingRequest");
        		HeadsetBoardingManager.getInstance().boardingRequest();
            }
			
        	if(PhoneHelper.isIDLE() && HeadsetCCManager.getInstance().isCCWaitPhoneIdle()) {
        		HeadsetUtils.notice(getClass().getName(),"propertyChanged", "sync status to headset when phone return to idle.");
        		HeadsetCCManager.getInstance().syncAgentStatus();
            }
		}else if (propName.equals("device.settings.ccmlist")) {
			// Only a change in the active call agent while registered triggers service rediscovery
			// and a metric retry; checkMetric sends only if inventoried is still false.
			if (CallAgentListProperty.isRegistered() && CallAgentListProperty.isActiveCucmStatusChanged()) {
				HeadsetUtils.debug(getClass().getName(), "propertyChanged", "active cucm status changed");
				HeadsetServicesManager.getInstance().discoverHeadsetServices();
				checkMetric();

			}
		}     
        else if (propName.equals("device.preferences.headsetringer")) {  
        	// Re-applies the ringer preference on each supported headset attached; the use-phone
        	// feature goes to USB only for a DDP headset or MD dock, and to AUX only with an MD
        	// dock.
        	if(HeadsetHelper.isCiscoUsbHeadsetConnected()) {
        		HeadsetController headsetController = HeadsetController.getUsbHeadsetController();        		        		
        		headsetController.setRingerPref(true);
        		if(HeadsetHelper.isCiscoDDPHeadsetConnected() || HeadsetHelper.isCiscoMDDockConnected()) {
        			headsetController.setUsePhoneFeature();
                }      		
        	}
            if(HeadsetHelper.isCiscoAuxHeadsetConnected()) {
            	HeadsetController headsetController = HeadsetController.getAuxHeadsetController();
                
            	headsetController.setRingerPref(true);
                if(HeadsetHelper.isCiscoMDDockConnected()) {
                	headsetController.setUsePhoneFeature();
                }
            }    
		} else {
            // Names registered but not handled above, and any others, are logged here.
            HeadsetUtils.warn(getClass().getName(),"propertyChanged", "it is not my interested properties");
        }
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }

    /**
     * Membership in the cache's key set, which includes both connection flags.
     */
    private boolean isFirmwareProperty(String propName) {
        return firmwareProperties.containsKey(propName);
    }

    /**
     * define headset inventory report's metric that when it is good to send the
     * inventory report
     * 
     * @return true if all metric are available
     */
    private boolean metricReady() {

        // Unregistered phones never report. A supported USB headset needs cached model name,
        // serial, connection flag and, for dock models, the dock model name; another USB headset
        // needs either model name plus the flag. AUX works the same without dock or serial rules
        // for other headsets. Example: supported non-dock USB with model, serial and flag cached
        // gives usbReady true, and one ready port is enough.
        boolean usbReady = false;
        boolean auxReady = false;
        boolean isRegistered = CallAgentListProperty.isRegistered();

        // if the phone is not registered ,it will not send the inventory report
        if (!isRegistered) {
            return false;
        }

        if (HeadsetHelper.isCiscoUsbHeadset()) {
            String headsetModelType = HeadsetHelper.getUsbHeadsetModelType();
            usbReady = 
            		(firmwareProperties.get("device.settings.mediamanager.usbheadsetmodelname") != null)
            		&& (!HeadsetHelper.isCiscoDockHeadset(headsetModelType) || (firmwareProperties.get("device.settings.mediamanager.usbdockmodelname") != null))
            		&& (firmwareProperties.get("device.settings.mediamanager.usbheadsetserialnumber") != null)
            		&& (firmwareProperties.get("device.accessories.usb.headsetconnected") != null);
        } 
        else if (HeadsetHelper.isUsbHeadset()) {
            usbReady =
            		((firmwareProperties.get("device.settings.mediamanager.usbheadsetmodelname") != null) ||
            		(firmwareProperties.get("device.settings.mediamanager.usbdockmodelname") != null))
            		&& (firmwareProperties.get("device.accessories.usb.headsetconnected") != null);
        }

        if (HeadsetHelper.isCiscoAuxHeadset()) {
            auxReady = 
            		(firmwareProperties.get("device.settings.mediamanager.auxheadsetmodelname") != null)
            		&& (firmwareProperties.get("device.settings.mediamanager.auxheadsetserialnumber") != null)
            		&& (firmwareProperties.get("device.accessories.aux.headsetconnected") != null);
        } 
        else if (HeadsetHelper.isNonCiscoAuxHeadset()) {
            auxReady = 
            		(firmwareProperties.get("device.settings.mediamanager.auxheadsetmodelname") != null) 
            		&& (firmwareProperties.get("device.accessories.aux.headsetconnected") != null);
        }
		HeadsetUtils.notice(getClass().getName(),"metricReady", "usbReady? " + usbReady + ", auxReady? " + auxReady + ", isPhoneRegistered? " + isRegistered);
        return (usbReady || auxReady);
    }

    /**
     * Configuration is checked before the metric, so both can fire from one event.
     */
    private synchronized void checkServiceability() {
        checkConfigure();
        checkMetric();
    }

    /**
     * check configure, if necessary configure the headset at once
     */
    private synchronized void checkConfigure() {
        // The port comes from HeadsetHelper rather than from the event that triggered the check.
        int currentPort = HeadsetHelper.getConnectedPortType();
        /**
         * don't configure the headset while it is OTP upgrading
         */
        if (HeadsetHelper.isInOTPUpgrading(currentPort)) {
            // Configuring during an OTP upgrade is skipped; configured stays false so a later
            // event retries.
            return;
        }

        // configured is set right after the native call, so each connection is configured at most
        // once until a connect event clears it.
        if (!configured && configureReady()) {
            HeadsetUtils.notice(getClass().getName(),"checkConfigure","configureHeadset for port type: " + currentPort);
            NativeHeadSetManager.configureHeadset(currentPort, 1);            
            configured = true;
        }
    }

    /**
     * check metric, if necessary report this headset's metric
     */
    private synchronized void checkMetric() {
        // Metric checks use the same port lookup as checkConfigure.
        int currentPort = HeadsetHelper.getConnectedPortType();
        /**
         * don't check metric while the headset is in OTP mode
         */
        if (HeadsetHelper.isHeadsetInOTP(currentPort)) {
            // A headset in OTP mode is not reported; inventoried stays false, so the report goes
            // out after it leaves OTP and another event arrives.
            return;
        }

        if (!inventoried && metricReady()) {
            HeadsetUtils.notice(getClass().getName(),
            		"checkMetric", "sendInventoryMetric for port type: " + currentPort);
            // The reported status is "disconnected" when HeadsetHelper reports the headset
            // disconnected or the pairing status is out_range or unpaired; anything else,
            // including the initial "", reports "connected".
            String pairingStatus;
            if (HeadsetHelper.isHeadsetDisconnected()) {
                pairingStatus = "disconnected";
            } else if ("out_range".equals(headsetPairingStatus)) {
                pairingStatus = "disconnected";
            } else if ("unpaired".equals(headsetPairingStatus)) {
                pairingStatus = "disconnected";
            }else{
	            pairingStatus = "connected";
            }
            NativeHeadSetManager.sendInventoryMetrics(currentPort, HeadsetHelper
                    .getHeadsetConnectionType(), pairingStatus);
            
            // Marks the report as sent for this connection state, so later identity changes do not
            // resend it.
            inventoried = true;
        }
    }

    /**
     * notice headset carried configure info
     * 
     * @return true if the usb or aux headset is ready to be configured
     */
    private boolean configureReady() {
        // USB is ready only with a supported headset, no dongle and a cached firmware version,
        // plus dock model and serial for dock models or headset model and serial otherwise. AUX
        // has the same rules without the dongle check. The single & evaluates both lookups but
        // gives the same result as &&.
        boolean usbReady = false;
        boolean auxReady = false;

        if (HeadsetHelper.isCiscoUsbHeadsetConnected() && !HeadsetHelper.isCiscoDongleConnected()&& firmwareProperties.get("device.settings.mediamanager.usbheadsetfirmwareversion") != null) {
            if (HeadsetHelper.isCiscoDockHeadset(HeadsetHelper.getUsbHeadsetModelType())) {
                // if dock is present, configure the dock too
                usbReady = (firmwareProperties.get("device.settings.mediamanager.usbdockmodelname") != null)
                        & (firmwareProperties.get("device.settings.mediamanager.usbdockserialnumber") != null);
            } else {
                usbReady = (firmwareProperties.get("device.settings.mediamanager.usbheadsetmodelname") != null)
                        & (firmwareProperties.get("device.settings.mediamanager.usbheadsetserialnumber") != null);
            }
        }

        if (HeadsetHelper.isCiscoAuxHeadsetConnected() && firmwareProperties.get("device.settings.mediamanager.auxheadsetfirmwareversion") != null) {
            if (HeadsetHelper.isCiscoDockHeadset(HeadsetHelper.getAuxHeadsetModelType())) {
                auxReady = (firmwareProperties.get("device.settings.mediamanager.auxdockmodelname") != null)
                        & (firmwareProperties.get("device.settings.mediamanager.auxdockserialnumber") != null);
            } else {
                auxReady = (firmwareProperties.get("device.settings.mediamanager.auxheadsetmodelname") != null)
                        & (firmwareProperties.get("device.settings.mediamanager.auxheadsetserialnumber") != null);
            }
        }
        HeadsetUtils.notice(getClass().getName(),"configureReady", "usbReady? " + usbReady + ", auxReady? " + auxReady);
        return (usbReady || auxReady);
    }

    /**
     * Non-firmware names are logged and dropped. The order matters: the value is cached, then
     * checks run while the old identity is still cached, so a disconnect can still produce a
     * complete disconnection metric, and only then is the cache cleared for a disconnect.
     */
    private void handleHeadsetFirmwareProperty(Property prop) {
        String propName = prop.getName();
        if (!isFirmwareProperty(propName)) {
            HeadsetUtils.warn(getClass().getName(),"handleHeadsetFirmwareProperty", "ignored " + propName);
            return;
        }

        setFirmwareProperty(prop);

        checkServiceability();

        if ((propName.equals("device.accessories.usb.headsetconnected") || propName.equals("device.accessories.aux.headsetconnected"))
                && !((BooleanProperty) prop).getValue()) {
            int currPort = propName.equals("device.accessories.usb.headsetconnected") ? 2 : 1;
            resetFirmwareProperties(currPort);
        }
    }

    /**
     * History shifts by one on every call, whatever the status. unpaired resets inventoried and
     * checks first, so the disconnection metric still carries the identity, and only then clears
     * model and serial for both ports. out_range reports and requests disconnect boarding unless
     * the previous status was upgrading. in_range reports, clears the upgrade flag, requests
     * connect boarding after out_range or unpaired, and syncs HeadsetCCManager.
     */
    private void handleHeadsetPairingStatus(String status, int portType) {
        preHeadsetPairingStatus = headsetPairingStatus;
        headsetPairingStatus = status;
        HeadsetUtils.notice(getClass().getName(),
        		"handleHeadsetPairingStatus", "headsetPairingStatus: " 
        		+ headsetPairingStatus + ", preHeadsetPairingStatus: " + preHeadsetPairingStatus);
        String action = "";
        if ("unpaired".equals(status)) {
            // Clear properties and send inventory metric to server
            HeadsetUtils.debug(getClass().getName(),"handleHeadsetPairingStatus", "clear hs props + send disconnect metric");
            inventoried = false;
            checkServiceability();
            // Null marks these cache entries as unknown; configured and inventoried are untouched
            // because these are not connection names.
            setFirmwareProperty("device.settings.mediamanager.usbheadsetmodelname", null);
            setFirmwareProperty("device.settings.mediamanager.auxheadsetmodelname", null);
            setFirmwareProperty("device.settings.mediamanager.usbheadsetserialnumber", null);
            setFirmwareProperty("device.settings.mediamanager.auxheadsetserialnumber", null);
            // If these writes come back as change events, setFirmwareProperty skips the empty
            // strings, so the null cache entries stay null.
            PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname", "");
            PropertyHelper.setStringPropertyValue("device.settings.mediamanager.usbheadsetserialnumber", "");
            // AUX model and serial are cleared through AuxDevice rather than the property helper.
            AuxDevice.getInstance().setHeadsetModelName("");
            AuxDevice.getInstance().setHeadsetSerialNum("");
        }else{
        	// Example: "upgrading" then "out_range" only sets the flag with no boarding action,
        	// while "in_range" then "out_range" requests disconnect boarding.
        	if ("out_range".equals(status)) {
	        	HeadsetUtils.debug(getClass().getName(),"handleHeadsetPairingStatus", "send disconnect metric");
	            inventoried = false;
	            checkServiceability();

	            // no disconnect boarding when the headset went out of range while upgrading
	            if( preHeadsetPairingStatus.equals("upgrading"))
	            	{
	            	isHeadsetOutRangeAfterUpgrading = true;
	            	
	            }else{
	            	action = "headsetdisconnect";
		            
	            }
        	}
        	// Example: "out_range" then "in_range" yields a connect request; "in_range" after
        	// "in_range" yields none.
        	if ("in_range".equals(status)) {
	        	inventoried = false;
	            checkServiceability();
	        	isHeadsetOutRangeAfterUpgrading = false; 
	        	
	        	if(isMDHeadsetInRangeAgain()) {
	        		action = "headsetconnect";
	        	}
	        	HeadsetCCManager.getInstance().syncAgentStatus();
        	}
        }
		HeadsetUtils.notice(getClass().getName(),"handleHeadsetPairingStatus", "action: "+action+", isHeadsetOutRangeAfterUpgrading: "+isHeadsetOutRangeAfterUpgrading);
        // At most one boarding request per status change.
        if(!action.equals("")){
			HeadsetBoardingManager.getInstance().boardingRequest(action);
		}
    }
    
    /**
     * True only right after the status moved to in_range from out_range or unpaired; any later
     * status change makes it false again.
     */
    private boolean isMDHeadsetInRangeAgain() {
    	boolean result = headsetPairingStatus.equals("in_range") 
    			&& (preHeadsetPairingStatus.equals("out_range") 
    			|| preHeadsetPairingStatus.equals("unpaired"));
    	HeadsetUtils.debug(getClass().getName(),"isMDHeadsetInRangeAgain", "result: "+result);
    	
    	return result;
    }

    /**
     * The active controller and the boarding manager's controller are updated for both connect and
     * disconnect before anything else. On connect, an unfinished OTP upgrade is either continued
     * or closed, then setup runs only when the phone is registered and the headset is not in OTP
     * mode. On disconnect, the app closes, statistics reset, the OTP watcher starts or a toast is
     * shown, and DND sync flags are cleared.
     */
    private void handleHeadsetConnected(boolean isConnected, int portType) {
    	HeadsetUtils.debug(getClass().getName(),"handleHeadsetConnected", 
    			"headset connected : " + isConnected 
    			+ ", portType: " + (portType == 2 ? "USB" : "AUX"));

        headsetController = HeadsetController.getHeadsetController(portType);
        HeadsetBoardingManager.getInstance().setHeadsetController(headsetController);

        if (isConnected) {
            // was OTP upgrading
            if (headsetController.isInOTPUpgrading()) {
                // Still in OTP mode, so firmware is applied and the normal setup is left for a
                // later connect event.
                if (HeadsetHelper.isHeadsetInOTP(portType)) {
                    // headset is still in OTP mode, apply the firmware
                    // through the upgrade API
                    headsetController.applyFirmware();
                    return;
                }
                // The upgrade is over, so the flag is cleared and a pending watcher is cancelled;
                // otherwise timerFired would later act on a headset that is already back.
                headsetController.setOTPUpgrading(false);

                // headset plugged back in before the watcher fired, stop it
                if (otp_watcher != null && otp_watcher.getIsRunning()) {
                    otp_watcher.cancel();
                }
               
            }
            
            // nothing more to do while the phone is not registered
			if (!PhoneHelper.isRegistered()) {
            	// Setup is retried by the registration branch of propertyChanged once the phone
            	// reports fully registered.
            	HeadsetUtils.warn(getClass().getName(),"handleHeadsetConnected", "Do not break phone register");
            	return ;
			}

            // headset plugged in while in OTP mode
            if(HeadsetHelper.isHeadsetInOTP(portType)){
                ((INotifier) SystemManager.getService(INotifier.class).getInterface(
                        INotifier.class)).startToastNotification(new SLNotification(
                                1,
                                4000,
                                PhraseTags.getPhraseText(5556),
                                "",
                                2));
                // A headset in OTP mode with no upgrade in progress only gets a toast; ringer, DND
                // and agent setup are skipped.
                return;
            }

		// Setup order: ringer preference, use-phone feature, AUX admin settings for AUX
		// controllers, agent status sync when logged in, then DND sync marked as pending.
		ciscoHeadset();
            headsetController.setRingerPref(true);
            headsetController.setUsePhoneFeature();
            
            if(headsetController.isAuxHeadset()){
                headsetController.getAuxAdminSettings();
            }
			
			if (HeadsetCCManager.isAgentLogin()) {
				HeadsetCCManager.getInstance().syncAgentStatus();
			}
            
            headsetController.setWaitingDNDSync(true);
        } else {
        	
            // Closes this app if it is active when the headset goes away.
            if(isActive()) {
            	requestToClose(closeCause);
            }
            
			HeadsetStatisticsMgr.getInstance().resetStatisticFmt();
            
            if (headsetController.isInOTPUpgrading()) {
                // in OTP mode, watch whether the headset leaves OTP mode
                otp_watcher = new Timer(timerProxy, 5000, 1, "OTP_WATCHER");
                otp_watcher.setUserData(new Integer(portType));
            } else {
                // Without an upgrade in progress the user gets a plain toast immediately.
                genToast(PhraseTags.getPhraseText(5330),
                        PhraseTags.getPhraseText(1272), 2000);
            }

            // A pending upgrade is ended instead of sending disconnect boarding; only one of the
            // two happens.
            if (headsetController.isUpgradePending()) {
                headsetController.upgradePendingEnd();
            } else {
        		HeadsetUtils.debug(getClass().getName(),"handleHeadsetConnected","invoke boardingRequest when headset disconnected");
            	HeadsetBoardingManager.getInstance().boardingRequest("headsetdisconnect");
            }
            
            // The next headset has to declare DND sync support again before sendHeadsetDNDState is
            // used.
            headsetController.setWaitingDNDSync(false);
            headsetController.setHeadsetSupportDNDSync(false);
        }
    }

    public void updateStatus(int status) {
        HeadsetUtils.debug(getClass().getName(),"updateStatus", " status=" + status);
        switch (status) {
        }
    }

    /**
     * Headset wizard main menu
     */
    private void startHeadsetWizard() {
        // Needs headsetController set by a prior handleHeadsetConnected call, since both the model
        // and the log line use it.
        headsetModel = new HeadsetWizardModel(headsetController);

        HeadsetUtils.notice(getClass().getName(),"ciscoHeadset","new CiscoHeadsetWizardModel headsetModel=" + headsetModel
				+ ",port=" + (headsetController.isUSBHeadset() ? "USB" : "AUX") );

        // The view is attached and the model made the top component only when the overview exists,
        // i.e. after initialize; raise runs in every case.
        if (overviewModel != null) {
        	HeadsetUtils.debug(getClass().getName(),"ciscoHeadset","assgin to topComponent" + headsetModel);
            new SLComponentView(headsetModel, new SLFullDisplay(headsetModel.getName()));
            overviewModel.setTopComponent(headsetModel);
        }
        raise();
    }

    /**
     * Note the argument order: content goes before title in SLNotification.create.
     */
    private static void genToast(String title, String content, int duration) {
        ((INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class))
                .startToastNotification(SLNotification.create(
                        1, duration, content, title,
                        2));
    }

    /**
     * This is the interface for Session manager to send out headset config url,
     * inventory url and service info url
     * 
     * @param hsConfigUrl
     * @param hsInventoryPostUrl
     * @param hsServiceInfoUrl
     */
    public static void initConfigInfo(String hsConfigUrl, String hsInventoryPostUrl,
            String hsServiceInfoUrl) {
    	// Native code gets all three URLs. An empty config URL triggers a download of the default
    	// headset config file through IConfig. A new non-empty inventory URL is stored, and
    	// inventoried is cleared and the metric rechecked under the instance lock, the same lock
    	// that checkMetric takes, so the reset and the check are not interleaved with other
    	// cached-state updates. Native errors are logged.
    	HeadsetUtils.notice(Headset.class.getName(),"initConfigInfo","hsConfigUrl=" + hsConfigUrl +
				", hsInventoryPostUrl=" + hsInventoryPostUrl + ", hsServiceInfoUrl=" + hsServiceInfoUrl);

        try {
            NativeHeadSetManager.init(hsConfigUrl, hsInventoryPostUrl, hsServiceInfoUrl);
            if (StringUtil.isEmpty(hsConfigUrl)) {
            	HeadsetUtils.notice(Headset.class.getName(),"initConfigInfo","legacy cucm (<=12.0.1), start download defaultheadsetconfig.json");
                ((IConfig) SystemManager.getService(IConfig.class).getInterface(IConfig.class))
                        .updateHeadsetConfigFile();
            }
            // when the inventory url changed, try to send inventory metrics
            if (!StringUtil.isEmpty(hsInventoryPostUrl) && !hsInventoryPostUrl.equals(headsetInventoryPostUrl)) {
            	HeadsetUtils.notice(Headset.class.getName(),"initConfigInfo","headsetInventoryPostUrl changed, try to send inventory");
            	headsetInventoryPostUrl = hsInventoryPostUrl;
            	synchronized (instance) {
                    instance.inventoried = false;
                    instance.checkMetric();
                }
			}
        } catch (NoSuchMethodError e) {
        	HeadsetUtils.printStackTrace(Headset.class.getName(),"initialize", e);
        } catch (UnsatisfiedLinkError e) {
        	HeadsetUtils.printStackTrace(Headset.class.getName(),"initialize", e);
        }

    }

    /**
     * onConfigVersionReceived
     * 
     * @param versionStamp
     */
    public static void onConfigVersionReceived(String versionStamp) {

    	// AUX takes priority: with supported headsets on both ports and both settings done, only
    	// AUX port 1 is configured with the version stamp; USB port 2 is used otherwise, and
    	// nothing happens when neither is ready.
    	HeadsetUtils.notice(Headset.class.getName(),"onConfigVersionReceived","ENTER");

        if (HeadsetHelper.isCiscoAuxHeadsetConnected() && HeadsetHelper.isAuxHeadsetSettingDone()) {
        	HeadsetUtils.notice(Headset.class.getName(),"onConfigVersionReceived","aux connected and configureHeadset for aux with version stamp " + versionStamp);
            NativeHeadSetManager.configureHeadset(1, 1, versionStamp);
        } else if (HeadsetHelper.isCiscoUsbHeadsetConnected() && HeadsetHelper.isUsbHeadsetSettingDone()) {
        	HeadsetUtils.notice(Headset.class.getName(),"onConfigVersionReceived","usb settings done and configureHeadset for usb with version stamp " + versionStamp);
            NativeHeadSetManager.configureHeadset(2, 1, versionStamp);
        }
    }
    
    /**
     * A running window with this id gets its content replaced through the app manager; otherwise
     * the single cached XsiAppData is created or retargeted to the new id and data, then launched.
     */
    public void launchBoardingWindow(XmlDisplayableObject message, String appName) {
		 if(isBoardingWindowRunning(appName)) {
			 HeadsetUtils.debug(getClass().getName(),"launchBoardingWindow", "replace the content of existing app");
			 ((SLApplicationManager)SystemManager.getApplicationManager()).appLaunchRequest(appName, 4, message);	 
		 }else{
			 HeadsetUtils.debug(getClass().getName(),"launchBoardingWindow", "create a new app");
			 if(boardingXsiApp == null) {
				 boardingXsiApp = new XsiAppData ("headset onboarding",
						 null, "icon not needed", appName, message);
			 }
			 else {
				 boardingXsiApp.setApplicationId(appName);
				 boardingXsiApp.setModuleName();
				 boardingXsiApp.setData(message);
			 }
			 boardingXsiApp.launchApp(4);
		 }
	 }
    
    /**
     * True when the app manager has a running app with this id, whether or not it is in focus or
     * active.
     */
    public boolean isBoardingWindowRunning(String appName) {
        boolean result = false;
		Application app = ((SLApplicationManager) SystemManager.getApplicationManager()).getRunningAppByAppId(appName);
		        
		if (app != null) {
			HeadsetUtils.debug(getClass().getName(),"isBoardingWindowRunning", "found app: "+appName+", isInFocus: "+app.isInFocus()+", isActive: "+app.isActive());
			result = true;
        }else{
        	HeadsetUtils.debug(getClass().getName(),"isBoardingWindowRunning", "not found app: "+appName);
        }
        
        HeadsetUtils.debug(getClass().getName(),"isBoardingWindowRunning", "result: "+result);
        return result;
    }

    /**
     * Only otp_watcher is handled. If the port has left OTP mode the upgrade is abandoned with a
     * toast; if it is still in OTP mode nothing happens and no new timer is started here.
     */
    public void timerFired(Timer timer) {
        if (timer == otp_watcher) {
            int portType = ((Integer) otp_watcher.getUserData()).intValue();
            // Headset is plugged out while OTP upgrading, then stop the upgrading
            if(!HeadsetHelper.isHeadsetInOTP(portType)){
            	HeadsetUtils.notice(getClass().getName(),"otp_watcher.timerFired: ", "headset was plug out while OTPUpgrading.");
            	HeadsetController.getHeadsetController(portType).setOTPUpgrading(false);
            	genToast(PhraseTags.getPhraseText(5330),
                     PhraseTags.getPhraseText(1272), 2000);
            }
        }        
    }

    public void timerCanceled(Timer timer) {
    }
    
    /**
     * Starts at 0, so a registration before any recorded unregistration takes the default branch
     * in propertyChanged and re-runs connect setup.
     */
    int  phoneUnregReason = 0;
    
    /**
     * Acknowledges a requested factory reset immediately through resetService; no headset state is
     * cleared in this listener.
     */
    private IResetListener resetListener = new IResetListener() {
        // FactoryReset status changed
        public void statusChanged(ResetService.ResetStatusData data) {
            if (data.isFactoryResetRequested()) {
            	HeadsetUtils.notice(getClass().getName(),"factory reset", "performed factory reset");
                resetService.factoryResetComplete(resetProxy);
            }
        }
    };

}
