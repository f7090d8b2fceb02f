/*
 * Keeps the phone's emergency calling settings in the native call control layer in step with a
 * location server. A request can start from a registration change, a service profile result or a
 * timer firing. Each one goes through reqRedskyServer, which sends only when the phone is
 * registered and the emergency flag is set. The message handler answers through
 * redskyServerRespCallback. Success pushes numbers and location URIs to the native layer and arms
 * a refresh for the server's expiry time, while failure clears them and arms a two-minute retry on
 * the same timer object.
 */
package cip.emergencyservice;

import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.xml.XmlConfigObject;

public class EmergencyService implements IPropertyListener, ITimerListener {

    public static final String EMERGENCY_ENABLED_FLAG = "device.emergencyservice.enabledflag";
    public static final String EMERGENCY_COMPANY_ID = "device.emergencyservice.companyid";
    public static final String EMERGENCY_REDSKYSERVER = "device.emergencyservice.redskyserver";
    public static final String EMERGENCY_NUMBERS = "device.emergencyservice.numbers";
    public static final String EMERGENCY_LOCATIONURIS = "device.emergencyservice.locationUris";

    /**
     * Built on the first getInstance call; the message handler reports back through it.
     */
    private static EmergencyService emergencyService = null;

    private PropertyManagerServices propertyManager = null;
    private MessageQueueManager queueManager = null;

    /**
     * Dispatcher used to route timer events.
     */
    private ITimerListener.Dispatcher theTimerDispatcher = null;

    /**
     * Proxy used to post timer events to the queue.
     */
    private ITimerListener.Proxy theTimerProxy = null;

    /**
     * The timer used for refreshing and retrying the location request.
     */
    private Timer theTimer = null;

    private RedskyServerMsgHandler msgHandler = null;

    private ServiceProfileHandler spHandler = null;

    /**
     * Retry delay in milliseconds: 2 * 60 * 1000 = 120000, two minutes.
     */
    private long retryDuration = 2 * 60 * 1000;

    /**
     * Timer events are routed through the message queue. The dispatcher wraps this object, the
     * queue manager turns it into a proxy, and the timer is built on that proxy, so the proxy must
     * exist before the timer.
     */
    private EmergencyService() {
        debug("EmergencyService", "enter");

        TraceDefaults.registerCategory();
        
        // Create the necessary instances.
        propertyManager = SystemManager.getPropertyManager();
        propertyManager.addListener(this, "device.settings.fullyregistered");
        
        queueManager = SystemManager.getApplicationManager().getQueueManager();

        theTimerDispatcher = new ITimerListener.Dispatcher(this);
        theTimerProxy = (ITimerListener.Proxy) queueManager.createProxy(theTimerDispatcher, ITimerListener.FAMILY);
        theTimer = new Timer(theTimerProxy, this.getClass().getName());
        
        spHandler = new ServiceProfileHandler();
        msgHandler = new RedskyServerMsgHandler(queueManager);

        debug("EmergencyService", "exit");
    }

    public static EmergencyService getInstance() {
        if (emergencyService == null) {
            emergencyService = new EmergencyService();
        }

        return emergencyService;
    }

    /**
     * Tears down the listener, then the timer, then the queue proxy, then the message handler. The
     * trace category is released last, so the dispose messages are still traced.
     */
    public void dispose() {
        debug("dispose", "enter");
        
        propertyManager.removeListener(this, "device.settings.fullyregistered");
        stopTimer();
        queueManager.removeProxy(theTimerProxy);
        theTimerProxy = null;
        msgHandler.dispose();
        
        debug("dispose", "exit");
        TraceDefaults.unregisterCategory();
    }

    /**
     * The profile goes to ServiceProfileHandler, and its outcome comes back through
     * serviceProfileCallback.
     */
    public void handleServiceProfile(XmlConfigObject profile) {
        spHandler.requestServiceProfile(profile);
    }

    /* results of service profile request */
    public void serviceProfileCallback(int result) {
        notice("serviceProfileCallback", "result: " + result);
        // Results 0 and 3 stop any pending refresh or retry and disable emergency calling with
        // empty numbers and URIs. Results 1 and 2 both ask for a location, which still requires
        // registration and the enabled flag. Any other value is only logged.
        switch (result) {
            // no emergency service
            case 0:
            case 3:
                this.stopTimer();
                notifySipcc(false, "", "");
                break; 
            // send http request to location server
            case 1:
                reqRedskyServer();
                break;
            case 2:
                reqRedskyServer();
                break;
            default:
                error("serviceProfileCallback", "unknown result: " + result);
                break;
        }
    }

    public void redskyServerRespCallback(int result, String locationUris, int refreshDuration) {
        notice("redskyServerRespCallback", "result: " + result + ", locationUris: " + locationUris +
                                            ", refreshDuration: " + refreshDuration);
        // On success the refresh timer gets refreshDuration, the handler's count of milliseconds
        // until the location expires, and the configured numbers are sent along with the URIs. On
        // failure emergency calling stays off until a later request succeeds.
        switch (result) {
            case RedskyServerMsgHandler.REDSKY_SERVER_RESP_SUCCEED:
                /* start refresh timer */
                startRefreshTimer(refreshDuration);

                /* get numbers */
                String numbers = PropertyHelper.getStringPropertyValue(EMERGENCY_NUMBERS);

                notifySipcc(true, numbers, locationUris);
                break;
            case RedskyServerMsgHandler.REDSKY_SERVER_RESP_FAILED:
                /* start retry timer */
                startRetryTimer();
                
                notifySipcc(false, "", "");
                break;
            default:
                error("redskyServerRespCallback", "unknown result: " + result);
                break;
        }
    }

    /* interface of IPropertyListener */
    public void propertyChanged(Property property) {
        // Registering triggers an immediate request. Losing registration cancels the pending timer
        // but leaves the native emergency settings as they were.
        if (property.getName().equals("device.settings.fullyregistered")) {
            if (((BooleanProperty) property).getValue() == true) {
                debug("propertyChanged", "phone is registered, req to send location request");
                reqRedskyServer();
            } else {
                debug("propertyChanged", "phone is un-registered, cancel the timer");
                this.stopTimer();
            }
        }
    }

    public void propertyAdded(Property property) {
        
    }

    public void propertyRemoved(Property property) {
        
    }

    /* interface of ITimerListener */
    public void timerFired(Timer timer) {
        // Refresh and retry both end here. If the phone is unregistered or the flag is off,
        // nothing is sent, no callback follows, and so no new timer is armed.
        notice("timerFired", "timer fired, req to send location request");
        reqRedskyServer();
    }

    public void timerCanceled(Timer timer) {
        
    }

    private void startRetryTimer() {
        theTimer.setInterval(retryDuration, 1);
        notice("startRetryTimer", "retry timer started: " + theTimer.toString());
    }

    /**
     * The handler only reports success when this delay is above 0.
     */
    private void startRefreshTimer(long refreshDuration) {
        theTimer.setInterval(refreshDuration, 1);
        notice("startRefreshTimer", "refresh timer started: " + theTimer.toString());
    }

    private void stopTimer() {
        if (theTimer != null) {
            theTimer.cancel();
        }
        debug("stopTimer", "");
    }

    /**
     * Both flags are read from properties on every call, so a change to either one applies at the
     * next trigger.
     */
    private void reqRedskyServer() {
        boolean isRegistered = PropertyHelper.getBooleanPropertyValue("device.settings.fullyregistered");
        boolean isEmergencyEnabled = isEmergencyEnabled();
        debug("reqRedskyServer", "isRegistered: " + isRegistered + ", isEmergencyEnabled: " + isEmergencyEnabled);
        if (isRegistered == true && isEmergencyEnabled == true) {
            msgHandler.sendReqToRedskyServer();
        }
    }

    private boolean isEmergencyEnabled() {
        return PropertyHelper.getBooleanPropertyValue(EMERGENCY_ENABLED_FLAG);
    }

    /**
     * The toggle is sent before the values. When disabling, the numbers and URIs are overwritten
     * with empty strings whatever was passed in.
     */
    private void notifySipcc(boolean enabledFlag, String emergencyNumbers, String locationUris) {
        debug("notifySipcc", "enabledFlag: " + enabledFlag + ", emergencyNumbers: " + emergencyNumbers +
                                ", locationUris: " + locationUris);
        NativeCCAPIDeviceJni.CCAPIDevicetoggleEmergency(enabledFlag);
        if (enabledFlag) {
            NativeCCAPIDeviceJni.CCAPIDevicesetEmergencyNumber(emergencyNumbers);
            NativeCCAPIDeviceJni.CCAPIDevicesetEmergencyUris(locationUris);
        } else {
            NativeCCAPIDeviceJni.CCAPIDevicesetEmergencyNumber("");
            NativeCCAPIDeviceJni.CCAPIDevicesetEmergencyUris("");
        }
    }

    private void debug(String method, String message) {
        TraceDefaults.debug(getClass().getName(), method, message);
    }
    
    private void notice(String method, String message) {
        TraceDefaults.notice(getClass().getName(), method, message);
    }
    
    private void error(String method, String message) {
        TraceDefaults.error(getClass().getName(), method, message);
    }
}
