/*
 * Holds the headset service urls learned from one discovery request and carries every HTTP request
 * of the boarding and contact center managers. discoverHeadsetServices reads the discovery url
 * property and sends a GET. discoveryDone parses the answer into the boarding url and the cc
 * service and config url lists, then starts a boarding request that was waiting on discovery. Each
 * request gets its own HttpRequestor, kept in requestors until it is answered or fails. httpRsp
 * and httpFailed pick the owner by comparing the request url with the discovery, boarding,
 * refresh, cc config and cc service urls in that order, then drop the requestor.
 */
package cip.headset;

import cip.http.HttpClientResponse;
import cip.http.HttpDefs;
import cip.io.FileUtil;
import cip.props.PropertyHelper;
import cip.srvc.Url;
import cip.sys.SystemManager;

import java.util.Hashtable;
import java.util.Vector;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Discovers the headset services (boarding and contact center) at the configured discovery url
 * and sends the HTTP requests of HeadsetBoardingManager and HeadsetCCManager, handing each
 * response back to the manager whose url it was.
 *
 * The discovery response is JSON:
 * {"services":[{"class":"boarding","urls":["..."]},{"class":"cc","urls":["primary","secondary"],"configurls":["primary","secondary"]}]}
 */
public class HeadsetServicesManager implements ClientContextListener {

    /**
     * getInstance creates it on the first call, without synchronization.
     */
    private static HeadsetServicesManager headsetServicesManager;

    private static final String DISCOVERY_URL_PROPERTY = "device.settings.config.headset.discoveryurl";
    private static final String BOARDING_SERVICE_CLASS = "boarding";
    private static final String JSON_TAG_SERVICES = "services";
    private static final String JSON_TAG_CLASS = "class";
    private static final String JSON_TAG_URLS = "urls";
    private static final String JSON_TAG_CONFIGURLS = "configurls";

    //the url the last discovery was sent to
    private String discoveryUrl = "";

    /**
     * True only while a discovery GET is out; httpRsp and httpFailed treat the discovery url as
     * the owner only while it is set, and dispose clears it.
     */
    private boolean discoverInProgress = false;

    /**
     * Empty means no boarding service; setServices keeps only the first url of a boarding entry.
     */
    private String boardingServiceUrl = "";
    /**
     * Replaced, not cleared, on each setServices; a cc entry appends all its urls, so two cc
     * entries would give one list holding both sets in order.
     */
    private Vector ccServiceUrls = new Vector();
    private Vector ccConfigUrls = new Vector();

    //the requestors of the requests in flight, by their request context
    private Hashtable requestors = new Hashtable();

    private HeadsetServicesManager() {
    }

    public static HeadsetServicesManager getInstance() {
        if (headsetServicesManager == null) {
            headsetServicesManager = new HeadsetServicesManager();
        }
        return headsetServicesManager;
    }

    public boolean isDiscoverInProgress() {
        return discoverInProgress;
    }

    public boolean isBoardingServiceEnabled() {
        return boardingServiceUrl.length() > 0;
    }

    public boolean isCcServiceEnabled() {
        return ccServiceUrls.size() > 0;
    }

    public String getBoardingServiceUrl() {
        return boardingServiceUrl;
    }

    //index 0 is the primary url, 1 the secondary; "" when there is none
    public String getCcServiceUrl(int index) {
        // Any index at or past the list size gives "", e.g. index 1 when only a primary url was
        // discovered.
        return index < ccServiceUrls.size() ? (String) ccServiceUrls.elementAt(index) : "";
    }

    public String getCcConfigUrl(int index) {
        return index < ccConfigUrls.size() ? (String) ccConfigUrls.elementAt(index) : "";
    }

    //ask the discovery url for the headset services; without one no service is enabled
    public void discoverHeadsetServices() {
        discoveryUrl = PropertyHelper.getStringPropertyValue(DISCOVERY_URL_PROPERTY);
        // A missing or empty property clears the earlier services through setServices with an
        // empty array, so both isBoardingServiceEnabled and isCcServiceEnabled turn false, and no
        // request is sent.
        if (discoveryUrl == null || discoveryUrl.length() == 0) {
            HeadsetUtils.notice(getClass().getName(), "discoverHeadsetServices", "no discovery url, services disabled");
            discoveryUrl = "";
            setServices(new JSONArray());
            return;
        }
        HeadsetUtils.notice(getClass().getName(), "discoverHeadsetServices", "discovery url: " + discoveryUrl);
        // Raised before the request goes out so that the response is recognised as the discovery
        // answer.
        discoverInProgress = true;
        httpReq(discoveryUrl, "GET", "", "");
    }

    //send a request; the response goes to the manager that owns the url
    public void httpReq(String url, String method, String reqType, String data) {
        // reqType and data go into the context; data is sent as the body only for POST, and other
        // methods send a plain request on the url.
        HttpRequestContext context = new HttpRequestContext(url, method, reqType, data);
        HttpRequestor requestor = HttpRequestor.createHttpRequestor("HeadsetServices", context);
        requestor.initialize(SystemManager.getApplicationManager().getQueueManager());
        requestor.subscribe(this);
        // Keyed by the context object, so done can find and dispose this requestor when its answer
        // or failure arrives.
        requestors.put(context, requestor);
        HeadsetUtils.debug(getClass().getName(), "httpReq", method + " " + url);
        if (method.equals("POST")) {
            requestor.makeHttpRequest(new Url(url), HttpDefs.eWcPost, data);
        } else {
            requestor.makeHttpRequest(new Url(url));
        }
    }

    public void dispose() {
        // The requestors are copied out of the table before each is disposed, then the table is
        // cleared; with discoverInProgress false, a later answer on the discovery url is no longer
        // taken as discovery.
        Vector pending = new Vector(requestors.values());
        for (int i = 0; i < pending.size(); i++) {
            ((HttpRequestor) pending.elementAt(i)).dispose();
        }
        requestors.clear();
        discoverInProgress = false;
    }

    private void setServices(JSONArray services) {
        // Each call starts from no services, so a service missing from the new answer is dropped
        // rather than kept.
        boardingServiceUrl = "";
        ccServiceUrls = new Vector();
        ccConfigUrls = new Vector();
        for (int i = 0; i < services.size(); i++) {
            // An entry that is not a JSON object throws ClassCastException; when called from
            // discoveryDone, the catch there then sets an empty list.
            JSONObject service = (JSONObject) services.get(i);
            String serviceClass = (String) service.get(JSON_TAG_CLASS);
            JSONArray urls = (JSONArray) service.get(JSON_TAG_URLS);
            // A boarding entry with no urls leaves boarding disabled; a later boarding entry
            // overwrites an earlier one.
            if (BOARDING_SERVICE_CLASS.equals(serviceClass) && urls != null && urls.size() > 0) {
                boardingServiceUrl = (String) urls.get(0);
            } else if (HeadsetCCManager.CC_SERVICE_CLASS.equals(serviceClass) && urls != null) {
                ccServiceUrls.addAll(urls);
                JSONArray configUrls = (JSONArray) service.get(JSON_TAG_CONFIGURLS);
                if (configUrls != null) {
                    ccConfigUrls.addAll(configUrls);
                }
            }
        }
        HeadsetUtils.notice(getClass().getName(), "setServices", "boarding: " + boardingServiceUrl
                + ", cc: " + ccServiceUrls + ", cc config: " + ccConfigUrls);
    }

    private void discoveryDone(String body) {
        try {
            // A parse failure, a null parse result or a services value of the wrong type all land
            // in the catch and leave every service disabled; a body without services gives the
            // same result without an error.
            JSONObject obj = (JSONObject) new JSONParser().parse(body);
            JSONArray services = (JSONArray) obj.get(JSON_TAG_SERVICES);
            setServices(services == null ? new JSONArray() : services);
        } catch (Exception e) {
            HeadsetUtils.error(getClass().getName(), "discoveryDone", "bad discovery response: " + e.getMessage());
            setServices(new JSONArray());
        }
        // Cleared before boardingRequest so that, if the boarding url equals the discovery url,
        // its answer routes to boarding rather than to discovery.
        discoverInProgress = false;
        if (HeadsetBoardingManager.getInstance().isBoardingWaitDiscoverDone()) {
            HeadsetBoardingManager.getInstance().boardingRequest();
        }
    }

    /**
     * If the copy throws, the error is logged and whatever sb holds is returned, so the response
     * is still handed to its owner.
     */
    private String readBody(HttpClientResponse httpRsp) {
        StringBuffer sb = new StringBuffer();
        try {
            FileUtil.fileCopy(httpRsp.getResponseFileName(), sb, httpRsp.getEncoding());
        } catch (Exception e) {
            HeadsetUtils.printStackTrace(getClass().getName(), "readBody", e);
        }
        return sb.toString();
    }

    private void done(HttpRequestContext context) {
        HttpRequestor requestor = (HttpRequestor) requestors.remove(context);
        if (requestor != null) {
            requestor.dispose();
        }
    }

    public void httpRsp(HttpClientResponse httpRsp, HttpRequestContext context) {
        String url = context.getUrl();
        String body = readBody(httpRsp);
        HeadsetUtils.debug(getClass().getName(), "httpRsp", url + " status: " + httpRsp.getStatus());
        HeadsetBoardingManager boarding = HeadsetBoardingManager.getInstance();
        HeadsetCCManager cc = HeadsetCCManager.getInstance();
        // The checks run in this order, so a url shared by two owners goes to the first match, and
        // discovery wins only while discoverInProgress is true.
        if (url.equals(discoveryUrl) && discoverInProgress) {
            discoveryDone(body);
        } else if (url.equals(boarding.getBoardingUrl()) || url.equals(boarding.getRefreshUrl())) {
            boarding.boardingResponse(httpRsp, body);
        } else if (url.equals(cc.getCcConfigUrl())) {
            cc.CCResponseOnConfig(body);
        } else if (url.equals(cc.getCcServiceUrl())) {
            cc.CCResponse(body);
        } else {
            HeadsetUtils.warn(getClass().getName(), "httpRsp", "no owner for " + url);
        }
        // The requestor is dropped only after the owner has handled the response.
        done(context);
    }

    public void httpFailed(int errCode, HttpRequestContext context) {
        String url = context.getUrl();
        HeadsetUtils.warn(getClass().getName(), "httpFailed", url + " error: " + errCode);
        // On failure the requestor is dropped before the owner is told; a url with no owner is
        // only logged.
        done(context);
        HeadsetBoardingManager boarding = HeadsetBoardingManager.getInstance();
        HeadsetCCManager cc = HeadsetCCManager.getInstance();
        if (url.equals(discoveryUrl) && discoverInProgress) {
            // An empty body cannot yield a services list, so a failed discovery disables all
            // services and still releases a boarding request that waits on it.
            discoveryDone("");
        } else if (url.equals(boarding.getBoardingUrl()) || url.equals(boarding.getRefreshUrl())) {
            boarding.boardingErrorResponse(context);
        } else if (url.equals(cc.getCcConfigUrl())) {
            cc.handleConfigHttpErrRsp(context);
        } else if (url.equals(cc.getCcServiceUrl())) {
            cc.handleServiceHttpErrRsp(context);
        }
    }

    //no credentials are kept for these services
    public void httpAuth(HttpClientResponse httpRsp, HttpRequestContext context) {
        HeadsetUtils.warn(getClass().getName(), "httpAuth", "authentication asked by " + context.getUrl());
        httpRsp.cancelAuth();
    }

    public void httpRefresh(HttpRequestContext context) {
        HeadsetUtils.debug(getClass().getName(), "httpRefresh", context.getUrl());
    }
}
