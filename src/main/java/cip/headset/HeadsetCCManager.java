package cip.headset;

import cip.base.PhoneHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sipcc.SipLineProperty;
import cip.sys.SystemManager;
import cip.util.JsonEncoder;
import cip.util.StringUtil;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Singleton that tracks agent login status for the headset and sends cc config, query and set
 * requests, retrying each once on the secondary URL.
 */
public class HeadsetCCManager {

    //a static singleton instance
    private static HeadsetCCManager headsetCCManager;

    //the service manager
    private HeadsetServicesManager headsetServicesManager;

    // Base property manager 
    private PropertyManagerServices propertyManager;

    //the headset headsetController
    private HeadsetController headsetController;

    private static final String JSON_TAG_TIME = "time";
    private static final String JSON_TAG_CLIENT = "client";
    private static final String JSON_TAG_DEVICENAME = "devicename";
    private static final String JSON_TAG_AGENTEXTENSION = "agentextension";
    private static final String JSON_TAG_ENCODING = "encoding";
    private static final String JSON_TAG_NAME = "name";
    private static final String JSON_TAG_VALUE = "value";
    private static final String JSON_TAG_EVENTNAME = "eventname";
    private static final String JSON_TAG_EVENTPARAM = "eventparameters";
    private static final String JSON_TAG_EXTENSIONCCINTEGRETION = "extensionccintegration";

    private static final String URL_PARAM_EXTENSION = "{extension}";

    public static final String AGENT_STATUS_ENABLE = "Enable";

    public static final String CC_SERVICE_CLASS = "cc";

    public static final String SERVICE_CONFIG_CHANGE = "SERVICE_CONFIG_CHANGE";
    public static final String HS_CONFIG_CHANGE = "HS_CONFIG_CHANGE";
    
    /**
     * These values are the agentStatus codes handled by setAgentStatus and passed on to
     * headsetController.setAgentStatus.
     */
    public static final int AGENT_STATUS_LOGIN = 0;
    public static final int AGENT_STATUS_LOGOUT = 1;
    public static final int AGENT_STATUS_NOT_READY = 2;
    public static final int AGENT_STATUS_READY = 3;
    /**
     * Sent as the eventname field by combineData.
     */
    public static final int QUERY_AGENT_STATE_REQ = 36;
    public static final int SET_AGENT_STATE_REQ = 38;
    /**
     * Has the same value as AGENT_STATUS_READY, so the two cannot be told apart by value.
     */
    public static final int AGENT_STATUS_CLEAR = 3;

    /**
     * this cc url is refer to cc services include getQueryState and setState.
     * the url could be primary product status url or secondary product status url.
     * */
    public String ccServiceUrl = "";

    /**
     * this cc url is to get HSConfig information for the cc extension.
     * the url could be primary product status url or secondary product status url.
     * */
    public String ccConfigUrl = "";

    /**
     * The agent extension, taken from the name of line 1.
     * */
    private String agentextension = "";

    /**
     * This is used to record the extension is CC integration or not.
     * */
    private String extensionCcIntegration = "";

    /**
     * Static, and changed only by setAgentStatus. Responses to query or set requests never update
     * it.
     */
    private static boolean isAgentLogin = false;

    /**
     * Holds the status replayed by syncAgentStatus. After a login it is NOT_READY (2), not LOGIN.
     */
    private int catchAgentStatus;

    /**
     * Kept so a failed set request can be resent with the same status on the secondary URL.
     */
    private int tempStatus;

    /**
     * This is an index for primary or secondary urls, 0 for primary, 1 for secondary.
     * */
    private int UrlIndex = 0;

    /**
     * A single flag for the latest request. An error response is retried as whichever request type
     * was sent last.
     */
    private boolean isSetAgentStateReq = false;

    // when agent status change fail due to phone not in IDLE state, set this to true
    private boolean ccWaitPhoneIdle = false;

    /**
     * headsetController is set only through setHeadsetController, which must run before
     * setAgentStatus uses it.
     */
    private HeadsetCCManager() {
        headsetServicesManager = HeadsetServicesManager.getInstance();
        propertyManager = SystemManager.getPropertyManager(); 
    }

    /**
     * Created on the first call, without locking, and reused afterwards.
     */
    public static HeadsetCCManager getInstance() {
        if (headsetCCManager == null) {
            headsetCCManager = new HeadsetCCManager();
        }
        return headsetCCManager;
    }

    public String getCcServiceUrl() {
        return this.ccServiceUrl;
    }

    public String getCcConfigUrl() {
        return this.ccConfigUrl;
    }

    public void setHeadsetController(HeadsetController headsetController) {
        this.headsetController = headsetController;
    }

    //check if headset cc(agent status change) service is ready for use
    private boolean checkHeadsetCcReady() {

        //run the checks below in sequence

        //check service discovered or not
        if (!headsetServicesManager.isCcServiceEnabled()) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetCcReady", "cc service is not enabled");
            return false;
        }

        //check if phone is idle
        if (PhoneHelper.isIDLE() == false) {
            HeadsetUtils.warn(getClass().getName(), "checkHeadsetCcReady", "phone is not idle");
            return false;
        }

        return true;
    }
    /**
     * Get the agent login/logout here.
     * */
    public static boolean isAgentLogin() {
        return isAgentLogin;
    }

    public boolean isCCWaitPhoneIdle() {
        return ccWaitPhoneIdle;
    }

    public void syncAgentStatus() {
        setAgentStatus(catchAgentStatus);
    }

    /**
     * Set the agent status for login/logout/ready/not ready.
     * agentStatus = 0 : login
     * agentStatus = 1 : logout
     * agentStatus = 2 : not ready
     * agentStatus = 3 : ready
     * */
    public void setAgentStatus(int agentStatus) {
        // This method only updates local state and the headset; it sends no HTTP request.
        if (!headsetServicesManager.isCcServiceEnabled()) {
            HeadsetUtils.error(getClass().getName(), "setAgentStatus", "headset cc services is not enable");
            return;
        }

        // While the phone is busy the requested status is parked. For example, setAgentStatus(0)
        // during a call stores 0, and syncAgentStatus later logs in and sets the headset to 2.
        if (PhoneHelper.isIDLE() == false) {
            ccWaitPhoneIdle = true;
            catchAgentStatus = agentStatus;
            HeadsetUtils.error(getClass().getName(), "setAgentStatus", "phone is not idle");
            return;
        } else {
            ccWaitPhoneIdle = false;
        }
        HeadsetUtils.notice(getClass().getName(), "setAgentStatus", "agentStatus = " + agentStatus);
        if (agentStatus == AGENT_STATUS_LOGIN) {
            isAgentLogin = true;
            catchAgentStatus = AGENT_STATUS_NOT_READY;
            /**
             * Agent Login, set Headset button to agent status
             * */
            headsetController.setAgentStatus(AGENT_STATUS_NOT_READY);
        } else if (agentStatus == AGENT_STATUS_LOGOUT) {
            isAgentLogin = false;
            catchAgentStatus = agentStatus;
            headsetController.setAgentStatus(AGENT_STATUS_LOGOUT);
        } else if (agentStatus == AGENT_STATUS_READY || agentStatus == AGENT_STATUS_NOT_READY) {
            isAgentLogin = true;
            catchAgentStatus = agentStatus;
            headsetController.setAgentStatus(agentStatus);
        }else {
            // Invalid values leave catchAgentStatus and isAgentLogin unchanged, though
            // ccWaitPhoneIdle was already cleared above.
            HeadsetUtils.error(this.getClass().getName(), "setAgentStatus", "not a valid AgentStatus");

        }
        
    }

    /**
     * combine set agent status request data.
     * */
    private String[] combineSetAgentReqData(int agentStatus) {
        String encoding = "Integer"; //default
        String name = "AgentState"; // default
        // The status is sent as a decimal string with encoding Integer; for example, 3 becomes
        // "3".
        String value = String.valueOf(agentStatus);
        String[] eventparameters = new String[1];
        JsonEncoder.JsonObject parameterobj = new JsonEncoder.JsonObject();
        parameterobj.put(JSON_TAG_ENCODING, encoding); 
        parameterobj.put(JSON_TAG_NAME, name); 
        parameterobj.put(JSON_TAG_VALUE, value); 
        // The parameter object is built to text here and stored as the single array element.
        eventparameters[0] = parameterobj.build();

        return eventparameters;
    }

    /**
     * Combine all the data.
     * */
    private String combineData(int eventname, String[] eventparameters) {
        //get current time, uint: second
        int time = (int) (System.currentTimeMillis()/1000);

        //the client type
        String client = "phone"; // default

        //the device name
        String devicename = ((StringProperty)propertyManager.getProperty("device.settings.network.hostname")).getValue();

        // The name of current line 1
        agentextension = SipLineProperty.getInstance(1).name;

        // construct JSON object 
        JsonEncoder.JsonObject obj = new JsonEncoder.JsonObject();
        // time is whole seconds since the epoch; for example, 1700000000123 ms gives 1700000000.
        obj.put(JSON_TAG_TIME, time); 
        obj.put(JSON_TAG_CLIENT, client);
        obj.put(JSON_TAG_DEVICENAME, devicename);
        obj.put(JSON_TAG_AGENTEXTENSION, agentextension);
        obj.put(JSON_TAG_EVENTNAME, eventname);
        obj.put(JSON_TAG_EVENTPARAM, eventparameters);
        String data = obj.build();

        //for debug;
        HeadsetUtils.debug(getClass().getName(), "combineData", "Data: " + data);

        // Return it
        return data;
    }

    /**
     * The parameter shadows the field. Callers pass the field, so the URL follows the current
     * primary or secondary choice.
     */
    private void assembleCcServiceUrl(int UrlIndex) {
        this.ccServiceUrl = headsetServicesManager.getCcServiceUrl(UrlIndex);
        HeadsetUtils.debug(getClass().getName(), "assembleCcServiceUrl", "ccServiceUrl: " + ccServiceUrl);
    }

    /**
     * Send out set agent status request.
     * @param tempStatus 
     *        0: login
     *        1: logout
     *        2: not ready
     *        3: ready
     * */
    public void sendSetAgentStateReq(int tempStatus) {

        //check if headset is ready for cc
        if (!checkHeadsetCcReady()) {
            // Returns without touching isSetAgentStateReq or UrlIndex. A retry stopped here leaves
            // UrlIndex at 1, so the next request starts on the secondary URL.
            return;
        }

        //set the state variable, set this true in order to decide which request to retry in httperror handle
        isSetAgentStateReq = true;

        //temp variable for agent status, needed for httperror handle.
        this.tempStatus = tempStatus;

        //assemble ccServiceUrl with index of primary or secondary
        assembleCcServiceUrl(UrlIndex);

        //combine data
        String data = combineData(SET_AGENT_STATE_REQ, combineSetAgentReqData(tempStatus));

        //init the cc http request
        HeadsetUtils.notice(getClass().getName(), "sendSetAgentStateReq", "ccServiceUrl: " + ccServiceUrl + "data: " + data);
        headsetServicesManager.httpReq(ccServiceUrl, "POST", "", data);
    }

    /**
     * Send out query agent status request.
     * */
    public void sendQueryAgentStateReq() {

        //check if headset is ready for cc
        if (!checkHeadsetCcReady()) {
            return;
        }
        //set the state variable, set this false in order to decide which request to retry in httperror handle
        isSetAgentStateReq = false;

        //assemble ccServiceUrl with index of primary or secondary
        assembleCcServiceUrl(UrlIndex);

        //combine data
        String data = combineData(QUERY_AGENT_STATE_REQ, new String[0]);

        //init the cc http request
        HeadsetUtils.notice(getClass().getName(), "sendQueryAgentStateReq", "ccServiceUrl: " + ccServiceUrl + "data: " + data);
        headsetServicesManager.httpReq(ccServiceUrl, "POST", "", data);
    }

    /**
     * Handle the response to a cc service request.
     * */
    public void CCResponse(String body) {
        //empty body, do nothing
        if (body.length() == 0) {
            // UrlIndex is reset only for a non-empty body. An empty reply leaves a secondary
            // choice in place.
            HeadsetUtils.notice(getClass().getName(), "CCResponse", "body length is 0, so do nothing");
            return;
        }
        try {
            /**
             * Set UrlIndex to 0(means to primary url) here 
             * so the next request starts with the primary url.
             * */
            UrlIndex = 0;
            HeadsetUtils.notice(getClass().getName(), "CCResponse", "");
        } catch (Exception e) {
            HeadsetUtils.error(getClass().getName(), "CCResponse", "exception happen: " +e.getMessage()); 
        }
    }

    private boolean isPrimaryUrlUsed() {
        return UrlIndex == 0 ? true : false;
    }

    private boolean isSecondaryUrlUsed() {
        return UrlIndex == 1 ? true : false;
    }

    public void handleServiceHttpErrRsp(HttpRequestContext context) {
        
        //on error, retry the last request with the secondary url
        //if the primary url was used; isSetAgentStateReq decides which request to retry.
        if (isSetAgentStateReq) {
            // At most two attempts are made, primary then secondary. A secondary failure logs and
            // resets to primary without resending.
            if (isPrimaryUrlUsed()) {
                /**
                 * Retry sending the set request using the secondary server
                 * */
                //set the UrlIndex to 1 (secondary)
                UrlIndex = 1;
                //send set agent status to secondary Url
                sendSetAgentStateReq(tempStatus);
            } else if (isSecondaryUrlUsed()){
                 /**
                 * Connection to secondary also failed, so log an error
                 * */
                HeadsetUtils.error(this.getClass().getName(),
                    "handleServiceHttpErrRsp", 
                    "send set state request failed, due to primary and secondary urls are unreachable.");
                //should set back to 0 here in case we still use the primary url next time.
                UrlIndex = 0;
            }
        } else {
            if (isPrimaryUrlUsed()) {
                /**
                 * Retry sending the query request using the secondary server
                 * */
                //set the UrlIndex to 1 (secondary)
                UrlIndex = 1;
                //send get query state request to secondary Url
                sendQueryAgentStateReq();
            } else if (isSecondaryUrlUsed()){
                /**
                 * Connection to secondary also failed, so log an error
                 * */
                HeadsetUtils.error(this.getClass().getName(),
                    "handleServiceHttpErrRsp", 
                    "send query state request failed, due to primary and secondary urls are unreachable.");
                //should set back to 0 here in case we still use the primary url next time.
                UrlIndex = 0;
            }
        }
    }

    /**
     * Config and service requests share UrlIndex, so a config failover also moves the next service
     * request to the secondary URL.
     */
    public void CCRequestOnConfig() {
        //check if headset is ready for cc
        if (!checkHeadsetCcReady()) {
            return;
        }

        //retrieve the template url to send request
        String templateUrl = headsetServicesManager.getCcConfigUrl(UrlIndex);

        //get the primary extension
        agentextension = SipLineProperty.getInstance(1).name;
        HeadsetUtils.debug(getClass().getName(), "CCRequestOnConfig", "template cc config Url: " + templateUrl);

        //assemble the ccConfigUrl url
        this.ccConfigUrl = StringUtil.replaceMultipleText(templateUrl, 
                new String[] {URL_PARAM_EXTENSION}, 
                new String[] {agentextension});

        HeadsetUtils.notice(getClass().getName(), "CCRequestOnConfig", "assembled cc config Url: " + this.ccConfigUrl);

        //init the cc config http request
        headsetServicesManager.httpReq(this.ccConfigUrl, "GET", "", "");
    }


    /**
     * Handle the cc config response and query the agent state if the extension is cc integrated.
     * */
    public void CCResponseOnConfig(String body) {
        //empty body, do nothing
        if (body.length() == 0) {
            HeadsetUtils.notice(getClass().getName(), "CCResponseOnConfig", "body length is 0, so do nothing");
            return;
        }
        //parse the extension in json "response".
        parseExtentionInJson(body);
        //check the extension is CC integration 
        if (isExtensionEnable()) {
            /**
             * Set UrlIndex to 0(means to primary url) here 
             * so the next request starts with the primary url.
             * */
            UrlIndex = 0;
            /**
             * Send a query agent state request.
             * */
            sendQueryAgentStateReq();
        } else {
            // Any value other than exactly Enable, including a missing key, ends the config flow
            // without a query.
            HeadsetUtils.error(this.getClass().getName(), 
                "CCResponseOnConfig", 
                "this extension does not belongs to an agent and CC integration");
        }
    }
    /**
     * Same two-step failover as handleServiceHttpErrRsp, but resending the config request.
     */
    public void handleConfigHttpErrRsp(HttpRequestContext context) {
        if (isPrimaryUrlUsed()) {
            /**
             * Retry sending the config request using the secondary server
             * */
            //set the UrlIndex to 1 (secondary)
            UrlIndex = 1;
            CCRequestOnConfig();
        } else if (isSecondaryUrlUsed()) {
            /**
             * Connection to secondary also failed, so log an error
             * */
            HeadsetUtils.error(this.getClass().getName(),
                    "handleConfigHttpErrRsp", 
                    "send config request failed, due to Primary and secondary Urls are unreachable.");
            //should set back to 0 here in case we still use the primary url next time.
            UrlIndex = 0;
        }
    } 


    /** Check if the extension is cc integrated.
     * */
    public boolean isExtensionEnable() {
        // The match is case-sensitive, and a null value gives false.
        return AGENT_STATUS_ENABLE.equals(extensionCcIntegration)? true : false;
    }

    private void parseExtentionInJson(String s) {
        /**
         * resp = {"extensionccintegration":"Enable"}
         * */
        try {
            // Parse errors are logged and leave extensionCcIntegration at its previous value, so
            // an earlier Enable still lets the query go out.
            JSONParser parser = new JSONParser();
            JSONObject jsObj = (JSONObject)parser.parse(s);
            // A missing key stores null. A non-string value throws before the assignment, so the
            // previous value is kept.
            extensionCcIntegration = (String)jsObj.get(JSON_TAG_EXTENSIONCCINTEGRETION);
            HeadsetUtils.debug(getClass().getName(), "parseExtentionInJson", "extensionCcIntegration: " + extensionCcIntegration);
        } catch (Exception e) {
            HeadsetUtils.error(getClass().getName(), "parseExtentionInJson", "exception happen: " + e.getMessage());
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * Check and return if status is SERVICE_CONFIG_CHANGE or HS_CONFIG_CHANGE.
     * */

    public boolean isServiceChanged(String status) {
        return status.equals(SERVICE_CONFIG_CHANGE) ? true : false;
    }

    public boolean isHSConfigChanged(String status) {
        return status.equals(HS_CONFIG_CHANGE)? true : false;
    }

    /**
     * Process a cc notification status.
     * Distribute it to corresponding call.
     * */
    public void receiveCCNotifyMsg(String status) {
        // Statuses are matched exactly. SERVICE_CONFIG_CHANGE reruns service discovery and
        // HS_CONFIG_CHANGE fetches the cc config again.
        if (isServiceChanged(status)) {
            headsetServicesManager.discoverHeadsetServices();
        } else if(isHSConfigChanged(status)) {
            CCRequestOnConfig();
        } else {
            HeadsetUtils.error(getClass().getName(), "receiveCCNotifyMsg", "invalid status: " + status);
        }
    }
}
