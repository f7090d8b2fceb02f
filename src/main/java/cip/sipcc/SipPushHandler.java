package cip.sipcc;

import cip.logger.Level;
import cip.push.IPush;
import cip.push.IPushListener;
import cip.push.PushElement;
import cip.sys.SystemManager;
import cip.xsi.FeatureData;

/**
 *
 * Handles SIP push messages from CCAPI, passes them on to the push stack, and
 * finally converts the response from the stack to CCAPI format.
 * 
 * The body is written to a scratch file and parsed as XML
 * before passing it to the push stack.
 */
class SipPushHandler implements IPushListener{

    /**
     * Entry point from CCAPI for one push. The push reaches the push stack only if parseData()
     * returns 0, so parsing, not delivery, decides whether anything is sent.
     */
    public void sendPush(int lineId, int callId, int sessionId, int trid, int prio,
			     int index, int appid, int confid, String appdata, String body)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(getClass().getName(), " ", "sendPush(): called..");
        }
        // appdata carries the feature data as XML. The body travels separately and is parsed in
        // the request itself.
        FeatureData fd = FeatureData.createFeatureDataFromXML(appdata);
        SipPushRequest tempReq = new SipPushRequest(lineId, callId, sessionId, trid, prio, 
                confid, index, appid, fd);

        /*
         * Append the body data to the scratch file
         */
        tempReq.appendData(body);
        /*
         * Parse the XML data and create the XmlDocument
         */
        if(tempReq.parseData() == 0) {
            // parseData() returns 0 on every path it has, including parse and file errors, so this
            // branch is always taken.
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(getClass().getName(), " ", 
                        "sendPush(): will send push into pushapi."
                        + "trid=" + tempReq.transactionId);
            }
            ((IPush)SystemManager.getService(IPush.class).getInterface(IPush.class))
                .pushRequest(new PushElement(tempReq, new SipPushResponse(trid), this));
        }
    }

    /**
     * Used by PNS to send responce back
     * @param pe PushElement
     */
    public void pushResponse(PushElement pe)
    {
        // These casts hold only for elements built in sendPush(), which pairs a SipPushRequest
        // with a SipPushResponse.
        SipPushRequest pushRequest = (SipPushRequest)pe.getPushRequest();
        SipPushResponse pushResponse = (SipPushResponse)pe.getPushResponse();

        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.tr.info(getClass().getName(), " ", 
                "pushResponse: lineid=" + pushRequest.lineInstance +
                " callid=" + pushRequest.callReference +
                " trid=" + pushRequest.transactionId);
        }
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(getClass().getName(), " ", 
                    "pushResponse: XML=" + 
                    pushResponse.getXmlObjectString());
        }

        // Echoes every routing field of the original request back unchanged. The native side
        // matches the response by these values, so their order must follow the JNI signature.
        NativeCCAPIDeviceJni.CCAPIDevicesendXSIResponse(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(), 
				     pushRequest.lineInstance, 
				     pushRequest.callReference, 
				     pushRequest.applicationId, 
				     pushRequest.transactionId, 
				     pushRequest.displayPriority, 
				     pushRequest.appInstanceId, 
				     pushRequest.routingId, 
				     pushRequest.conferenceId, 
				     pushResponse.getXmlObjectString());
    }
}
