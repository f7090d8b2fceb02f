package cip.headset;

import cip.base.HeadsetHelper;
import cip.base.PhoneHelper;
import cip.edge.EdgeUtilities;
import cip.http.HttpClientResponse;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.push.UriRegistry;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.StringUtil;
import cip.util.XsiUtils;
import cip.xml.XmlDocument;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XmlExecuteItemElement;
import cip.xsi.XmlExecuteObject;

public class HeadsetBoardingManager implements ITimerListener {

    //a static singleton instance
    private static HeadsetBoardingManager headsetBoardingManager;

    //the headset controller
    private HeadsetController headsetController;

    //the headset headsetApp
    private Headset headsetApp;

    //the service manager
    private HeadsetServicesManager headsetServicesManager;

    // Base property manager 
    private PropertyManagerServices propertyManager;

    //when phone not in IDLE state when boarding request triggered, set this true
    private boolean boardingWaitPhoneIdle = false;

    //when the headset discover services is in progress when boarding requested, set this true
    private boolean boardingWaitDiscoverDone = false;

    //boarding request is in progress
    private boolean boardingRequestInProgress = false;

    //boarding requests are only sent when this is true
    private boolean headsetBoardingEnabled = true;

    //the serial number of headset which triggers the boarding action
    private String headsetSn = "";

    //the action that triggered this boarding request
    private String action = "";

    //the assembled boarding request url
    private String boardingUrl = "";

    //the onboard action
    public static final String ACTION_ONBOARD = "headsetconnect";

    //the offboard action
    public static final String ACTION_OFFBOARD = "headsetdisconnect";

    //the associate action
    public static final String ACTION_ASSOCIATE = "usermenuconnect";

    //parameter of the boarding url
    private static final String URL_PARAM_ACTION = "{action}";
    private static final String URL_PARAM_DEVICE = "{devicename}";
    private static final String URL_PARAM_HEADSETSN = "{headsetsn}";

    //refresh timer
    private Timer refreshTimer;

    //timer proxy
    private ITimerListener.Proxy timerProxy;

    //system's message queue manager
    private MessageQueueManager queueManager;

    //the url to send request to refresh the xml window, this refresh is due to a refresh header in the response
    private String refreshUrl;

    //the application id for the boarding window needs to refresh
    private String boardingWindowId;

    private HeadsetBoardingManager() {
        headsetServicesManager = HeadsetServicesManager.getInstance();
        propertyManager = SystemManager.getPropertyManager(); 
    }

    public static HeadsetBoardingManager getInstance() {
        if(headsetBoardingManager == null) {
            headsetBoardingManager = new HeadsetBoardingManager();
        }
        return headsetBoardingManager;
    }

    public void dispose() {
        if (isRefreshTimerInitialized()) {
            refreshTimer.cancel();
            refreshTimer = null;
            queueManager.removeProxy(timerProxy);
            timerProxy = null;
        }
    }

    private void initializeRefreshTimer() {
        queueManager = SystemManager.getApplicationManager().getQueueManager();
        timerProxy = (ITimerListener.Proxy) queueManager.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        refreshTimer = new Timer(timerProxy, "refreshTimer");
    }

    private boolean isRefreshTimerInitialized() {
        return refreshTimer != null;
    }

    public String getBoardingUrl() {
        return boardingUrl;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public void setHeadsetController(HeadsetController headsetController) {
        this.headsetController = headsetController;
    }

    public void setHeadsetApp(Headset headsetApp) {
        this.headsetApp = headsetApp;
    }

    public boolean isBoardingWaitPhoneIdle() {
        return boardingWaitPhoneIdle;
    }

    public boolean isBoardingWaitDiscoverDone() {
        return boardingWaitDiscoverDone;
    }

    public boolean isBoardingRequestInProgress() {
        return boardingRequestInProgress;
    }

    //check if headset boarding service is ready for use
    public boolean checkHeadsetBoardingReady(String action) {
        //run the checks below in sequence
        this.action = action;

        //check the Mra-switch
        if (EdgeUtilities.isInMraMode()|| EdgeUtilities.isInEdgeMode()) {
            HeadsetUtils.debug(getClass().getName(), "checkHeadsetBoardingReady", "in MRA or Edge mode, continue");
        }

        //check if using Cisco's dongle
        if (HeadsetHelper.isCiscoDongleConnected()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "Dongle not supported");
            return false;
        }

        //check if headset driver is doing discover headset services
        if (headsetServicesManager.isDiscoverInProgress()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "Service discovering is in progress");
            boardingWaitDiscoverDone = true;
            return false;
        } else {
            boardingWaitDiscoverDone = false;
        }  

        //check service discovered or not
        if (!headsetServicesManager.isBoardingServiceEnabled()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "boarding service is not enabled");
            return false;
        }

        //check if the phone is registered
        if (!PhoneHelper.isRegistered()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "PHone is not registered");
            return false;
        }

        // check if a headset upgrade is pending
        if (headsetController.isUpgradePending()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "Upgrade pending (downloading load file, show notification window, etc)");
            return false;
        }

        // check if headset is being upgraded
        if (HeadsetHelper.isCiscoHeadsetUpgrading()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "Upgrade in progress");
            return false;
        }

        //check if phone is idle
        if (!PhoneHelper.isIDLE()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "phone is not idle");
            /**
             * associate action is triggered from the user menu,
             * so boardingWaitPhoneIdle is not used for it.
             * */
            if (!this.action.equals(ACTION_ASSOCIATE)) {
                this.boardingWaitPhoneIdle = true;
                HeadsetUtils.debug(this.getClass().getName(), "checkHeadsetBoardingReady", "boardingWaitPhoneIdle set to true");
            }
            return false;
        }
        /**
         * associate action is triggered from the user menu,
         * so boardingWaitPhoneIdle is not used for it.
         * */
        if (this.boardingWaitPhoneIdle && !this.action.equals(ACTION_ASSOCIATE)) {
            this.boardingWaitPhoneIdle = false;
            HeadsetUtils.debug(this.getClass().getName(), "checkHeadsetBoardingReady", "boardingWaitPhoneIdle set to false");
        }

        if (this.action.equals(ACTION_ONBOARD) || this.action.equals(ACTION_ASSOCIATE)) {
            //read the serial number of the connected headset
            String headsetSerialNumber = headsetController.getHeadsetSerialNumber();

            //make sure Cisco headset is connected and SN is read
            if (!HeadsetHelper.isCiscoHeadsetConnected() || headsetSerialNumber.equals("")) {
                HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "Action is onboard or associate, but no cisco headset connected or sn is empty");
                return false;
            } else {
                headsetSn = headsetSerialNumber;
            }
        }

        //check the serial number
        if (headsetSn.equals("")) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetBoardingReady", "serial number is empty");
            return false;
        }

        return true;
    }

    //trigger boarding registration request
    public void boardingRequest(String candidateAction) {

        //directly return if headset boarding not enabled
        if (! this.headsetBoardingEnabled) {
            return;
        }

        HeadsetUtils.debug(getClass().getName(), "boardingRequest", "[Enter], actionStr: " + candidateAction);

        //check if headset is ready for boarding
        if (!checkHeadsetBoardingReady(candidateAction)) {
            HeadsetUtils.warn(getClass().getName(), "boardingRequest", "headset boarding is not ready");
            HeadsetUtils.debug(getClass().getName(), "boardingRequest", "[Exit]");
            return;
        }

        //set the state variable
        boardingRequestInProgress = true;

        //wait 200ms before sending the request
        try {
            //put to sleep for 200ms
            java.lang.Thread.sleep(200); 
        } catch (java.lang.InterruptedException ie) {
        }

        //retrieve the template url to send request
        String templateUrl = headsetServicesManager.getBoardingServiceUrl();
        HeadsetUtils.debug(getClass().getName(), "boardingRequest", "template boarding Url: " + templateUrl);

        //assemble the boarding url
        String deviceName = ((StringProperty) propertyManager.getProperty("device.settings.network.hostname")).getValue();
        this.boardingUrl = StringUtil.replaceMultipleText(templateUrl, 
                new String[] {URL_PARAM_DEVICE, URL_PARAM_HEADSETSN, URL_PARAM_ACTION}, 
                new String[] {deviceName, headsetSn, this.action});

        HeadsetUtils.notice(getClass().getName(), "boardingRequest", "assembled boarding Url: " + this.boardingUrl);

        //init the boarding http request
        HeadsetUtils.debug(getClass().getName(), "boardingRequest", "init the boarding http request");
        headsetServicesManager.httpReq(this.boardingUrl, "GET", "", "");

        HeadsetUtils.debug(getClass().getName(), "boardingRequest", "[Exit]");
    }

    //trigger boarding registration request
    public void boardingRequest() {
        boardingRequest(this.action); 
    }

    //handle boarding http response for the GET
    public void boardingResponse(HttpClientResponse response, String body) {

        //reset the state variable
        boardingRequestInProgress = false;

        //empty body, do nothing
        if (body.length() == 0) {
            HeadsetUtils.notice(getClass().getName(), "boardingResponse", "body length is 0, so do nothing");
            return;
        }

        //make sure content-type is xml (id 12)
        if (response.getMime() != 12) {
            HeadsetUtils.error(getClass().getName(), "boardingResponse", "unexpected content-type id: " + response.getMime() + ", only accept id: 12 for xml"); 
            return;
        }

        //convert the body into xml
        XmlDocument xmlDoc = XsiUtils.processXmlResponse(response);
        if (xmlDoc == null) {
            HeadsetUtils.error(getClass().getName(), "boardingResponse", "xml parse failed");
            return;
        }

        //process the xml
        String appDataId = "";
        if (xmlDoc instanceof XmlDisplayableObject) {
            appDataId = "headset boarding " + action;
            HeadsetUtils.notice(getClass().getName(), "boardingResponse", "launch the headset boarding app, appDataId: " + appDataId);
            headsetApp.launchBoardingWindow((XmlDisplayableObject)xmlDoc, appDataId);
            handleRefreshHeader(response, appDataId);
        } else if(xmlDoc instanceof XmlExecuteObject) {
            //get execute items in the xml execute object
            XmlExecuteItemElement[] executeItems = ((XmlExecuteObject)xmlDoc).getExecuteItems();
            for(int i = 0; i < executeItems.length; i++) {
                String url = executeItems[i].getUrl();
                if(!url.startsWith("http:") && !url.startsWith("https:")) {
                    //execute command in URI registry
                    HeadsetUtils.notice(getClass().getName(), "boardingResponse", "execute command: " + url);
                    UriRegistry.executeUri(url);
                } else {
                    //request the url
                    HeadsetUtils.notice(getClass().getName(), "boardingResponse", "request url: " + url);
                    this.boardingUrl = url;//in case later boarding request is needed
                    headsetServicesManager.httpReq(this.boardingUrl, "GET", "", "");
                }
            }
        } else {
            HeadsetUtils.error(getClass().getName(), "boardingResponse", "format not supported");
        }
    }

    //handle boarding http error response
    public void boardingErrorResponse(HttpRequestContext context) {
        HeadsetUtils.error(getClass().getName(), "boardingErrorResponse", "error happen when invoking boarding http request");
        //reset the state variable
        boardingRequestInProgress = false;
    }

    /**
     * Handle Refresh header in the response to refresh current xml window.
     * The refresh header gives the url to refresh current window.
     * */
    private void handleRefreshHeader(HttpClientResponse response, String appDataId) {
        if (response.haveRefreshTimer() && response.haveRefreshUrl()) {
            refreshUrl = response.getRefreshPath();
            boardingWindowId = appDataId;
            HeadsetUtils.notice(getClass().getName(), "handleRefreshHeader", "start refreshTimer, url: " + refreshUrl + ", time: " + response.getRefreshTime());
            if (!isRefreshTimerInitialized()) {
                initializeRefreshTimer();
            }
            //start the refresh timer in repeating mode
            refreshTimer.setInterval(response.getRefreshTime(), 1);
        } else {
            HeadsetUtils.debug(getClass().getName(), "handleRefreshHeader", "no refresh header");
        }
    }

    @Override
    public final void timerFired(Timer timer) {
        HeadsetUtils.notice(getClass().getName(), "timerFired", "refresh request timer fired");

        //check if it is necessary to send out refresh http request
        if ( headsetApp.isBoardingWindowRunning(boardingWindowId) ) {
            //the boarding window is still on the screen and thus need to send refresh http request
            HeadsetUtils.notice(getClass().getName(), "timerFired", "init the refresh http request");
            headsetServicesManager.httpReq(refreshUrl, "GET", "", "");
        } else {
            HeadsetUtils.notice(getClass().getName(), "timerFired", "refresh http request not needed");
            //cancel the refresh timer since the boarding window is no long displayed on the screen
            refreshTimer.cancel();
        }
    }

    @Override
    public final void timerCanceled(Timer timer) {
    }
}
