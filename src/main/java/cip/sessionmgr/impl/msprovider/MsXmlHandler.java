/*
 * Drives RTP media streams from pushed XML requests. A startMedia request opens a receive stream,
 * a send stream or both, each unicast or multicast, and a stopMedia request closes one or both;
 * every outcome is answered on the request's PendingElement. A single lazily built instance
 * registers one anonymous listener for both request classes. It keeps four flags for the live
 * stream kinds and the notify URLs from start requests. Sessions, activeHandler and the requested
 * volume are inherited state shared with other handlers, so a start is refused while a URI-driven
 * handler holds the media.
 */
package cip.sessionmgr.impl.msprovider;

import cip.callagent.CallFeaturesProperty;
import cip.io.IpAddress;
import cip.logger.Level;
import cip.push.IXmlListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.XmlRegistryEntry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;
import cip.xml.XmlStartMediaHandler;
import cip.xml.XmlStartMediaObject;
import cip.xml.XmlStopMediaHandler;
import cip.xml.XmlStopMediaObject;
import cip.xsi.NotifyUri;

public class MsXmlHandler extends MsRTPHandler {
    /**
     * The one shared instance: getInstance creates it on first call, and disposal clears it so the
     * next call builds a fresh instance with new registrations.
     */
    private static MsXmlHandler xmlHandle = null;

    public static MsXmlHandler getInstance() {
        if (xmlHandle == null)
            xmlHandle = new MsXmlHandler();
        return xmlHandle;
    }

    /**
     * Live stream kinds: a multicast receive start sets srvMRxActive, a unicast receive start sets
     * srvRxActive, and the Tx pair does the same for send. They are handed to the start validator,
     * pick the streaming icon, and decide whether this handler claims activeHandler.
     */
    private boolean srvMRxActive = false;
    private boolean srvRxActive = false;
    private boolean srvMTxActive = false;
    private boolean srvTxActive = false;

    /**
     * Notify URLs taken from the last startMedia that opened each direction, stored even when that
     * session failed; an empty string means no stop notify is pending. A request opening both
     * directions stores the same URL in both fields, which is what stopSendReceiveNotify tests
     * for.
     */
    private String sendNotifyUrl = "";
    private String receiveNotifyUrl = "";

    /**
     * XML Handlers
     */
    private XmlRegistryEntry startMediaXmlRegistryListener = null;
    private XmlRegistryEntry stopMediaXmlRegistryListener = null;

    /**
     * The constructor body runs after all field initializers, so theXmlListener already exists
     * when init registers it.
     */
    private MsXmlHandler() {
        smgr = SessionManagerImpl.getInstance();
        msprovider = (MsProvider) smgr.getProvider("MSPROVIDER");
        init();
    }

    private void init() {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MsXmlHandler:init: entered.\n");

        // Both entries route to the same listener, which tells the two request types apart by
        // their exact class.
        startMediaXmlRegistryListener = new XmlRegistryEntry(theXmlListener, XmlStartMediaObject.class);
        stopMediaXmlRegistryListener = new XmlRegistryEntry(theXmlListener, XmlStopMediaObject.class);
    }

    @Override
    public void disposal() {
        // Releasing both registrations and dropping the singleton means a later getInstance
        // constructs and registers anew.
        startMediaXmlRegistryListener.dispose();
        startMediaXmlRegistryListener = null;

        stopMediaXmlRegistryListener.dispose();
        stopMediaXmlRegistryListener = null;

        xmlHandle = null;
    }

    /**
     * MS Notification events
     */
    public void stopSendReceiveNotify() {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MsXmlHandler:close.");
        // All four flags are cleared first, whatever happens to the URLs below.
        srvTxActive = false;
        srvRxActive = false;
        srvMTxActive = false;
        srvMRxActive = false;

        String mediaId = "", notifyUrl = "";

        // check sendreceive:-1
        if (sendNotifyUrl.equals("") && receiveNotifyUrl.equals("")) {
            // already done
        } else if (sendNotifyUrl.equals(receiveNotifyUrl) && (txSession == null && rxSession == null)) {
            // The combined notify is sent only when both directions share one URL and neither
            // session remains; otherwise both URLs are kept. Example: after a start that opened
            // both directions with URL U and both sessions closed, one "sendReceive:-1" notify
            // goes to U and both URLs become empty.
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MsXmlHandler:close:sendReceive:-1.");
            sendStoppedMediaNotify("sendReceive:-1", sendNotifyUrl);
            receiveNotifyUrl = "";
            sendNotifyUrl = "";
        }
    }

    private void stopReceiveNotify() {
        // send stop.receive:-1
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MsXmlHandler:stopReceiveNotify:receive:-1");
        // With no receive notify pending nothing is sent, and clearing the field afterwards means
        // a repeated call sends no second notify.
        if (!receiveNotifyUrl.equals("")) {
            String mediaId = "", notifyUrl = "";
            sendStoppedMediaNotify("receive:-1", receiveNotifyUrl);
            receiveNotifyUrl = "";
        }
    }

    private void stopSendNotify() {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "MsXmlHandler:stopSendNotify:receive:-1");
        // Mirrors stopReceiveNotify for the send direction and the "send:-1" stream ID.
        if (!sendNotifyUrl.equals("")) {
            String mediaId = "", notifyUrl = "";
            sendStoppedMediaNotify("send:-1", sendNotifyUrl);
            sendNotifyUrl = "";
        }
    }

    private void sendStoppedMediaNotify(String mediaId, String notifyUrl) {
        // An empty stream ID or URL means there is nothing to report, so no URI is executed.
        if (mediaId.equals("") || notifyUrl.equals(""))
            return;

        // make Notification uri
        StringBuffer buf = new StringBuffer();
        // Example: mediaId "send:-1" yields <stopMedia><mediaStream
        // id="send:-1"></mediaStream></stopMedia>.
        buf.append("<stopMedia>").append("<mediaStream id=\"").append(mediaId).append("\"").append("></mediaStream>").append("</stopMedia>");

        NotifyUri uri = new NotifyUri(notifyUrl);
        // The XML is attached only when the notify URL carries no data of its own; otherwise that
        // existing data is sent unchanged.
        if (uri.getData().equals(""))
            uri.setData(buf.toString());
        UriRegistry.executeUri(uri.getUri());
    }

    /**
     * Handles pushed startMedia and stopMedia XML requests by opening or closing the RTP send and receive streams.
     */
    private IXmlListener theXmlListener = new IXmlListener() {
        @Override
        public void xmlPushed(XmlDocument xml, PendingElement pElem) {
            debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:xml=" + xml);
            // Exact class comparison: a document of any other class, including a subclass of
            // either request class, matches neither branch and gets no response from this
            // listener.
            if (xml.getClass() == XmlStartMediaObject.class) {
                XmlStartMediaHandler startMediahandle = new XmlStartMediaHandler(xml, pElem);
                startMediahandle.setMediaStreamInfo();

                // check the status of media first
                if (!((CallFeaturesProperty) SystemManager.getPropertyManager()
                        .getProperty("device.callagent.callfeaturesenabled")).getValue()) {
                    // With call features disabled the request is refused before the port and
                    // ownership checks, and all four flags are cleared; no session is touched.
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:speaker or headset is unavailable.");
                    XmlStartMediaHandler.sendErrorResponse(pElem, "UnavailableResource", "The speaker or handset was unavailable. ",
                            400);
                    srvMRxActive = srvRxActive = false;
                    srvMTxActive = srvTxActive = false;

                    startMediahandle.setStreamID(-1);

                    // Each refusal path still appends the handler with stream ID -1 as a response
                    // object, with arguments 3 and 200, after sending the error response.
                    pElem.addXmlRspObject(startMediahandle, 3, 200);
                    return;
                }

                // getPort() returns a short, so its 16 bits are read unsigned: port 32768 stays
                // 32768 for the range check and the sessions.
                int port = startMediahandle.getPort() & 0xFFFF;

                // Inclusive bounds: 20480 and 32768 pass, 20479 and 32769 are refused; a short of
                // -1 reads as 65535 and is refused.
                if (port < 20480 || port > 32768) {
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:Port[" + port
                            + "] is out of range (20480 to 32768).");
                    XmlStartMediaHandler.sendErrorResponse(pElem, "UnavailableResource", "Port is out of range (20480 to 32768). ",
                            400);

                    startMediahandle.setStreamID(-1);

                    pElem.addXmlRspObject(startMediahandle, 3, 200);
                    return;
                }

                // A URI-driven RTP handler in activeHandler holds the media, so the start is
                // refused; a null activeHandler or this handler lets the request through.
                if (activeHandler != null && activeHandler instanceof MsUriRTPHandler) {
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:other app is using it.");
                    XmlStartMediaHandler.sendErrorResponse(pElem, "UnavailableResource", "Other app is using it. ",
                            400);

                    startMediahandle.setStreamID(-1);

                    pElem.addXmlRspObject(startMediahandle, 3, 200);
                    return;
                }

                // The validator sees which streams are already live. When it returns false nothing
                // further happens here and no response object is appended by this method.
                startMediahandle.setMediaStatusFlags(srvMRxActive, srvRxActive, srvMTxActive, srvTxActive);
                boolean fitness = startMediahandle.validateRequest();
                if (fitness) {
                    // get destination and local ip
                    IpAddress destinationIpAddress = startMediahandle.getIpAddress();
                    // The local address is taken in the same address format as the destination.
                    IpAddress localIpAddress = IpAddress.getLocalAddress(destinationIpAddress.getAddressFormat());

                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:localIpAddress=" + localIpAddress
                            + ", destinationIpAddress=" + destinationIpAddress);

                    // get started
                    if (startMediahandle.isOpenReceiveChannelRequest()) {
                        try {
                            int receivedVolume = -1;

                            // get the requested receive volume
                            receivedVolume = startMediahandle.getReceivedVolume();
                            // -1 means the request gave no volume, leaving volumeRequested at its
                            // previous value; any other value is narrowed to short.
                            if (receivedVolume != -1)
                                volumeRequested = (short) receivedVolume;

                            if (startMediahandle.isMulticastMediaRequest()) {
                                // open a receiving multicast stream
                                debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:MRx.\n");
                                // Multicast receive listens on the destination address, while
                                // unicast receive below listens on the local address; both use the
                                // request's port.
                                rxSession = createRtpRxSession(destinationIpAddress.toStringForUri(),port,true,startMediahandle.getCodecType(),DEFAULT_FRAME_SIZE,null,null,true,"");
                                if (rxSession==null) {
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:MRx:failed to start.\n");
                                    // A null session is turned into an exception so the catch
                                    // below sends the error response and clears both receive
                                    // flags.
                                    throw new Exception();
                                } else {
                                    rxSession.start();
                                    srvMRxActive = true;
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:MRx:started.\n");
                                }
                            } else {
                                debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:Rx.\n");
                                rxSession = createRtpRxSession(localIpAddress.toStringForUri(),port,false,startMediahandle.getCodecType(),DEFAULT_FRAME_SIZE,null,null,true,"");
                                if (rxSession==null) {
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:Rx:failed to start.\n");
                                    throw new Exception();
                                } else {
                                    rxSession.start();
                                    srvRxActive = true;
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:rx:Rx:started.\n");
                                    // Only the unicast receive path records the port as used,
                                    // passing the raw value from getPort.
                                    startMediahandle.setUsedIpPort(startMediahandle.getPort());
                                }
                            }
                        } catch (Exception ex) {
                            XmlStartMediaHandler.sendErrorResponse(pElem, "UnavailableResource", "Create Receive Stream Failed ",
                                    400);
                            srvMRxActive = srvRxActive = false;
                        }

                        // Stored whether or not the receive session opened.
                        receiveNotifyUrl = startMediahandle.getNotifyUrl();

                        // Icon 3 when both directions are live, 1 for receive only. The send block
                        // picks again, so a fresh request opening both directions shows 1 here and
                        // then 3.
                        if (srvMRxActive || srvRxActive) {
                                    if (srvTxActive || srvMTxActive)
                                        displayStreamingIcon(3);
                                    else
                                        displayStreamingIcon(1);
                        }

                    }

                    if (startMediahandle.isOpenSendChannelRequest()) {
                        try {
                            // Both send variants target the destination address and port with the
                            // local address as source; only the multicast argument differs.
                            if (startMediahandle.isMulticastMediaRequest()) {
                                // open a send multicast stream
                                txSession = createRtpTxSession(destinationIpAddress.toStringForUri(),port,localIpAddress.toStringForUri(),true,startMediahandle.getCodecType(),DEFAULT_FRAME_SIZE,false,184,0,null,null,"");
                                if (txSession==null) {
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:MTx:failed to start\n");
                                    // Same null-to-exception path as the receive side; the catch
                                    // clears only the send flags, so a receive stream opened
                                    // earlier in this request keeps running.
                                    throw new Exception();
                                } else {
                                    txSession.start();
                                    srvMTxActive = true;
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:MTx:started.\n");
                                }
                            } else {
                                // open a send stream
                                txSession= createRtpTxSession(destinationIpAddress.toStringForUri(),port,localIpAddress.toStringForUri(),false,startMediahandle.getCodecType(),DEFAULT_FRAME_SIZE,false,184,0,null,null,"");
                                if (txSession==null) {
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:Tx:failed to start.\n");
                                    throw new Exception();
                                } else {
                                    txSession.start();
                                    srvTxActive = true;
                                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:tx:Tx:started.\n");
                                }
                            }
                        } catch (Exception ex) {
                            XmlStartMediaHandler.sendErrorResponse(pElem, "UnavailableResource", "Create Send Stream Failed ",
                                    400);
                            srvMTxActive = srvTxActive = false;
                        }

                        // Stored even on failure; with the receive URL set above from the same
                        // request, both fields end up equal.
                        sendNotifyUrl = startMediahandle.getNotifyUrl();

                        // Icon 2 when only the send direction is live, 3 when a receive stream is
                        // also live.
                        if (srvMTxActive || srvTxActive) {
                                    if (srvRxActive || srvMRxActive)
                                        displayStreamingIcon(3);
                                    else
                                        displayStreamingIcon(2);
                        }
                    }

                    startMediahandle.setStreamID(-1);

                    // The success path appends the handler with stream ID -1 even when one or both
                    // sessions failed and an error response was already sent.
                    pElem.addXmlRspObject(startMediahandle, 3, 200);

                    // activeHandler is claimed only when at least one stream is live, so a request
                    // whose sessions all failed leaves it unchanged.
                    if (srvMRxActive || srvMTxActive || srvRxActive || srvTxActive) {
                        activeHandler = xmlHandle;
                    }
                }
            } else if (xml.getClass() == XmlStopMediaObject.class) {
                XmlStopMediaHandler stopMediahandle = new XmlStopMediaHandler(xml, pElem);

                // get the media stream from the request
                String streamID = stopMediahandle.getStopMediaId();

                // Refused when no handler is active or a URI-driven handler holds the media; only
                // the receive flags are cleared on this path.
                if (activeHandler == null || activeHandler instanceof MsUriRTPHandler) {
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:startMedia:no valid session exists.");
                    stopMediahandle.sendErrorResponse(pElem, "No valid session exists. ", 400);
                    srvMRxActive = srvRxActive = false;
                    return;
                }
                debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:stopMedia.\n");

                // in case of sendreceive:-1
                if (streamID.equals("sendReceive:-1") || streamID.equals("")) {
                    // An empty stream ID is handled as "sendReceive:-1". This branch stops through
                    // stopRTPSession and clears sessions and flags, but sends no notify and leaves
                    // activeHandler and both notify URLs as they are.
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:both RTx .\n");
                    // close both streams
                    stopRTPSession();
                    txSession = null;
                    rxSession = null;
                    srvMRxActive = srvRxActive = srvMTxActive = srvTxActive = false;
  
                    pElem.addUriResponse("", "Success", 0);
                } else if (streamID.equals("receive:-1")) {
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:rx .\n");
                    // close RECEIVE stream
                    closeRTPSession(rxSession);
                    rxSession = null;
                    srvMRxActive = srvRxActive = false;

                    stopReceiveNotify();
                    pElem.addUriResponse("", "Success", 0);
 
                    // activeHandler is released once no send session remains, so a later stopMedia
                    // is refused with "No valid session exists" until another start succeeds.
                    if (txSession == null) {
                        activeHandler = null;
                    }
                } else if (streamID.equals("send:-1")) {
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:tx .\n");
                    // close send stream
                    closeRTPSession(txSession);
                    txSession = null;
                    srvMTxActive = srvTxActive = false;

                    stopSendNotify();
		  
                    pElem.addUriResponse("", "Success", 0);
 
                    // Releases activeHandler once the receive session is also gone.
                    if (rxSession == null) {
                        activeHandler = null;
                    }
                } else {
                    debug(this.getClass().getName(), "MsXmlHandler:IXmlListener:xmlPushed:stopMedia:unknown .\n");
                    // Any other ID, such as "receive:0", gets an error response and changes no
                    // session, flag or URL.
                    stopMediahandle.sendErrorResponse(pElem, "Unknown Media Stream ID: " + streamID + "",
                            400);
                }
            }
        }
    };
}
