/*
 * Builds a location request for this phone, posts it over HTTP to the configured location server
 * and turns the reply into a result for EmergencyService. sendReqToRedskyServer gathers network
 * identifiers into an XML body, and the requestor later calls one of the IHttpClientListener
 * methods. A 200 reply is read from the response file and parsed into up to two location URIs and
 * a refresh delay, held in fields that each parse resets. Every other outcome reports failure with
 * empty URIs and a zero delay. Results go to the EmergencyService singleton, not to a stored
 * reference.
 */
package cip.emergencyservice;

import cip.edge.EdgeUtilities;
import cip.http.HttpClientResponse;
import cip.http.IHttpClientListener;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.props.NativePortInfoProperty;
import cip.props.NativeWlanApInfoProperty;
import cip.props.PropertyHelper;
import cip.srvc.Url;
import cip.srvc.XsiRequestor;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedskyServerMsgHandler implements IHttpClientListener {
    
    /**
     * Possible results of a location server request.
     */
    public static final int REDSKY_SERVER_RESP_SUCCEED = 1;
    public static final int REDSKY_SERVER_RESP_FAILED = 2;

    private MessageQueueManager msgQueMgr;

    private XsiRequestor theRequestor = null;

    /**
     * The requestor is obtained and later disposed under this name, so both calls use the same
     * value.
     */
    private String serviceName = this.getClass().getName();

    /**
     * Reused across requests: parseResFromRedskyServer clears it and refreshDuration before
     * filling them again.
     */
    private StringBuffer locationUris = new StringBuffer();
    
    private int refreshDuration = 0;
    
    /**
     * Convenience constructor that creates the necessary classes and then
     * subscribes.
     *
     */
    public RedskyServerMsgHandler(MessageQueueManager messageQueueManager) {
        
        // The requestor is initialized with the queue manager before subscribing, and this object
        // then becomes the listener for its HTTP results.
        msgQueMgr = messageQueueManager;
                
        theRequestor = XsiRequestor.getInstance(serviceName);

        theRequestor.initialize(msgQueMgr);

        theRequestor.subscribe(this);

    }

    /**
     * Convenience method that disposes of the class.
     */
    public void dispose() {
        // Releases the requestor under the same service name that was used to obtain it.
        if (theRequestor != null) {
            theRequestor.dispose(serviceName);
        }
        
    }

    /**
     * The server URL is read from its property on every call, so a changed setting applies to the
     * next request.
     */
    public void sendReqToRedskyServer() {
        String reqBody = constructRequestBody();
        notice("sendReqToRedskyServer", "send request to location server");
        
        String serverUrl = PropertyHelper.getStringPropertyValue(EmergencyService.EMERGENCY_REDSKYSERVER);
        theRequestor.makeHttpRequest(new Url(serverUrl), 1, reqBody, "application/held+xml");
    }

    public void httpRsp(HttpClientResponse response) {
        int returnCode = response.getResultType();
        // Only result 200 counts as success. A 200 reply whose body fails parsing is reported the
        // same way as an HTTP error.
        if (returnCode == 200) {
            String res = FileUtil.getContents(FileSystem.getActualPath(response.getResponseFileName()), false);
            debug("httpRsp", "response from redsky server: " + res);
            if (parseResFromRedskyServer(res)) {
                EmergencyService.getInstance().redskyServerRespCallback(
                                                    REDSKY_SERVER_RESP_SUCCEED,
                                                    locationUris.toString(),
                                                    refreshDuration);
            } else {
                EmergencyService.getInstance().redskyServerRespCallback(REDSKY_SERVER_RESP_FAILED,
                                                                        "", 0);
            }
        } else {
            // location failed, notify emergency service
            error("httpRsp", "non-200 ok received, returnCode: " + returnCode);
            EmergencyService.getInstance().redskyServerRespCallback(REDSKY_SERVER_RESP_FAILED,
                                                                    "", 0);
        }
    }

    public void httpFailed(int reason) {
        error("httpFailed", "reason: " + reason);
        EmergencyService.getInstance().redskyServerRespCallback(REDSKY_SERVER_RESP_FAILED,
                                                                "", 0);
    }

    /**
     * Authentication challenges and refresh requests are not answered. They are reported as
     * failures, so the service arms its retry timer.
     */
    public void httpAuth(HttpClientResponse response) {
        error("httpAuth", "this is not expected");
        EmergencyService.getInstance().redskyServerRespCallback(REDSKY_SERVER_RESP_FAILED,
                                                                "", 0);
    }

    public void httpRefresh() {
        error("httpRefresh", "this is not expected");
        EmergencyService.getInstance().redskyServerRespCallback(REDSKY_SERVER_RESP_FAILED,
                                                                "", 0);
    }

    private String constructRequestBody() {
        StringBuffer reqBody = new StringBuffer();
        String ipv4Address = "";
        String ipv6Address = "";
        String macAddress = "";
        String chassisId = "";
        String portId = "";
        String bssid = "";
        String userId = "";
        String companyId = "";

        // A WLAN connection decides which property set supplies the IP and MAC addresses and
        // whether a BSSID is read. On a wired link bssid stays empty, and its element is still
        // sent with no content.
        if (EdgeUtilities.isWLANConnected() ) {
            ipv4Address = PropertyHelper.getStringPropertyValue("device.settings.wlan.network.hostipaddress");
            ipv6Address = PropertyHelper.getStringPropertyValue("device.settings.wlan.network.ipv6hostipaddress");
            macAddress = SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.macaddress").toString();
            NativeWlanApInfoProperty wlan = new NativeWlanApInfoProperty();
            wlan.update();
            bssid = wlan.getValue(1);
        } else { // wired
            ipv4Address = PropertyHelper.getStringPropertyValue("device.settings.network.activeipaddress");
            ipv6Address = PropertyHelper.getStringPropertyValue("device.settings.network.activeipv6address");
            macAddress = SystemManager.getPropertyManager().getProperty("device.settings.network.macaddress").toString();
        }

        // The MAC is split into pairs joined by '-' and then cut to 17 characters. Twelve
        // characters become six pairs with a trailing dash, and the cut removes that dash. A MAC
        // of fewer than twelve characters makes substring throw, so the raw MAC is kept and the
        // BSSID keeps its colons.
        try {
            // 45 is '-'
            int ascii = 45;
            char c = (char) ascii;
            macAddress = macAddress.replaceAll("(.{2})", "$1" + c).substring(0, 17);
            if (!bssid.equals("")) {
                bssid = bssid.replaceAll(":", String.valueOf((char) ascii));
            }
        } catch (Exception e) {
            error("constructRequestBody", "Exception happen when convert mac addr: " + e.getMessage());
        }

        userId = PropertyHelper.getStringPropertyValue("device.settings.config.userid");

        // Port and chassis IDs come from fixed indexes of the port information property, after
        // update refreshes it.
        NativePortInfoProperty portInfo = new NativePortInfoProperty(14);
        portInfo.update();
        portId = portInfo.getValue(41);
        chassisId = portInfo.getValue(40);
        
        companyId = PropertyHelper.getStringPropertyValue(EmergencyService.EMERGENCY_COMPANY_ID);

        // The body uses the HELD namespace and asks exactly for a location URI with a responseTime
        // of 8. The IPv4, IPv6, MAC, user ID, BSSID, chassis and port values go under device,
        // followed by the company ID.
        reqBody.append("<locationRequest xmlns=\"urn:ietf:params:xml:ns:geopriv:held\" ");
        reqBody.append("responseTime=\"8\">");
        reqBody.append("<locationType exact=\"true\">locationURI</locationType>");
        reqBody.append("<device xmlns=\"urn:ietf:params:xml:ns:geopriv:held:id\">");
        reqBody.append("<ip v=\"4\">").append(ipv4Address).append("</ip>");
        reqBody.append("<ip v=\"6\">").append(ipv6Address).append("</ip>");
        reqBody.append("<mac>").append(macAddress).append("</mac>");
        reqBody.append("<nai>").append(userId).append("</nai>");
        reqBody.append("<bssid>").append(bssid).append("</bssid>");
        reqBody.append("<chassisID>").append(chassisId).append("</chassisID>");
        reqBody.append("<portID>").append(portId).append("</portID>");
        reqBody.append("</device>");
        reqBody.append("<companyID>").append(companyId).append("</companyID>");
        reqBody.append("</locationRequest>");

        debug("constructRequestBody", "reqBody: " + reqBody.toString());

        return reqBody.toString();
    }

    private boolean parseResFromRedskyServer(String str) {
        boolean ret = false;
        String uriStart = "<locationURI>";
        String uriEnd = "</locationURI>";
        locationUris.setLength(0);
        refreshDuration = 0;
        String expireStr = "";
        int currPos = 0;
        int i = 0;
        int maxLocUris = 2;

        // Collects at most maxLocUris URIs, each searched from the end of the previous one and
        // wrapped in angle brackets with a trailing comma. For example, URIs a and b give <a>,<b>
        // once the final comma is removed below. A start tag with no closing tag ends the loop.
        while (i < maxLocUris) {
            int start = str.indexOf(uriStart, currPos);
            int end = str.indexOf(uriEnd, start);
            if ((start == -1) || (end == -1)) {
                break;
            }
            String tempStr = str.substring(start + uriStart.length(), end);
            locationUris.append("<").append(tempStr).append(">").append( "," );
            i++;
            currPos = end + uriEnd.length();
        }
        
        if (locationUris.toString().endsWith(",")) {
            locationUris.deleteCharAt(locationUris.length() - 1);
        }
        
        // matches() must cover the whole response, and . does not cross line breaks, so a reply
        // spread over several lines leaves expireStr empty.
        Pattern expressiong = Pattern.compile(".*<locationUriSet expires=\"(.*)\".*");
        Matcher matcher = expressiong.matcher(str);
        if (matcher.matches()) {
            expireStr = matcher.group(1);
        }
        notice("parseResFromRedskyServer", "locationUris: " + locationUris + ", " +
                                                "expireStr: " + expireStr);

        // The expiry is read as UTC from its leading yyyy-MM-dd'T'HH:mm:ss part, and parse(String)
        // ignores trailing text such as fractions or a zone suffix. Example: an expiry ten minutes
        // ahead gives 600000 ms. An empty or malformed string throws, which leaves refreshDuration
        // at 0.
        try {
            TimeZone tzUTC = TimeZone.getTimeZone("UTC");
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            formatter.setTimeZone(tzUTC);
            Date expireDate = formatter.parse(expireStr);
            Date currDate = new Date();
            long diffMillis = expireDate.getTime() - currDate.getTime();
            refreshDuration = (int) diffMillis;
            notice("parseResFromRedskyServer", "expireDate: " + expireDate + ", " +
                                                "currDate: " + currDate + ", " +
                                                "refreshDuration: " + refreshDuration);
        } catch (Exception e) {
            error("parseResFromRedskyServer", "exception happen when caculate time diff: " + e.toString());
        }

        // Success needs at least one URI and a delay above 0 and no more than 1471228928 ms. An
        // expiry already in the past gives a negative delay and fails.
        if ((i > 0) && (refreshDuration > 0) && (refreshDuration <= 1471228928L)) {
            ret = true;
        }

        return ret;
    }

    /**
     * Each message is tagged with this class's name and forwarded to TraceDefaults for level
     * filtering.
     */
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
