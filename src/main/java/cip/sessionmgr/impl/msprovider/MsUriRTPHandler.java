/*
 * Handles push URIs that start and stop RTP audio streams: RTPRx and RTPMRx open a receive stream,
 * and RTPTx and RTPMTx open a transmit stream, each either unicast or multicast. A lazily created
 * singleton registers the four URI prefixes. The two receive prefixes go to one listener object
 * and the two transmit prefixes to another, each through a queue-manager proxy. Each listener
 * parses the URI with parseUri into an RTPUriObject and validates the command, address, port and
 * the remaining fields. It then creates and starts a session through the inherited helpers and
 * answers on the PendingElement. Both listeners read and write the same static rxSession,
 * txSession and activeHandler state, so stopping one direction or choosing the streaming icon
 * depends on whether the other direction is running.
 */
package cip.sessionmgr.impl.msprovider;

import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallFeaturesProperty;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.mmgr.ToneType;
import cip.props.IntegerProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.PushRequest;
import cip.push.UriRegistryEntry;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.HuronPaging;
import cip.sipcc.SipPushRequest;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.util.StringTokenizer;

import com.cisco.sessionapi.Session;

/**
 * Extends MsRTPHandler, whose session helpers, logging methods and static session state the nested
 * listeners use; at most one instance is held in uriHandler at a time, reached through
 * getInstance.
 */
public class MsUriRTPHandler extends MsRTPHandler
{
    /**
     * Passed as the frame-size argument to both createRtpRxSession and createRtpTxSession, so
     * receive and transmit streams opened here use the same value.
     */
    public final static int DEFAULT_FRAME_SIZE = 20;
    /**
     * Singleton reference, also copied into activeHandler when a stream starts; disposal sets it
     * back to null.
     */
    private static MsUriRTPHandler uriHandler = null;
    /**
     * The four registry entries keep their prefixes registered until disposal disposes them; the
     * receive and transmit entries for one direction share a proxy.
     */
    private UriRegistryEntry rTPRxURIRequest = null;
    private UriRegistryEntry rTPTxURIRequest = null;
    private UriRegistryEntry rTPMRxURIRequest = null;
    private UriRegistryEntry rTPMTxURIRequest = null;
    /**
     * Proxies built by the session manager's queue manager around the two listener objects; the
     * registry entries hand URIs to these proxies rather than to the listeners directly.
     */
    private InterfaceProxy uriRxListenerProxy;
    private InterfaceProxy uriTxListenerProxy;


    /**
     * MsUriRTPHandler constructor
     */
    private MsUriRTPHandler()
    {
        super();
        // smgr must be assigned before init runs, because init asks smgr for its queue manager to
        // build the listener proxies.
        smgr = SessionManagerImpl.getInstance();
        // The MSPROVIDER provider is also the lock the receive listener synchronizes on; if it is
        // null, both listeners answer Failed with status 6 instead of opening a stream.
        msprovider = (MsProvider) smgr.getProvider("MSPROVIDER");
        init();

        // The persona icon property is looked up only when it exists, so on a device without it
        // streamingIconProperty keeps whatever value it already had.
        if (SystemManager.getPropertyManager().propertyExists("device.sessionui.personaicon")) {
            streamingIconProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.personaicon");
        }
    }

    public static MsUriRTPHandler getInstance()
    {
        // Creating the handler immediately registers all four URI prefixes through init; after
        // disposal the field is null again, so the next call builds a new handler and registers a
        // fresh set.
        if (uriHandler == null)
        {
            uriHandler = new MsUriRTPHandler();
        }
        return uriHandler;
    }

    public static Session getRTPRxSession()
    {
        // Returns null both before the first getInstance and after disposal, even if a receive
        // session is still held in the shared field; otherwise it returns rxSession, which is null
        // while no receive stream runs.
        if (uriHandler == null)
        {
            return null;
        }
        else
        {
            return uriHandler.rxSession;
        }
    }

    public static Session getRTPTxSession()
    {
        // Same rule as getRTPRxSession, for the transmit direction.
        if (uriHandler == null)
        {
            return null;
        }
        else
        {
            return uriHandler.txSession;
        }
    }
    /**
     * Creates the URI listener proxies and registers the RTP URI prefixes
     */
    private void init()
    {
        // instantiate in calling thread's context
        UriRTPRxHdr rtpRxHdler = new UriRTPRxHdr(this);
        UriRTPTxHdr rtpTxHdler = new UriRTPTxHdr(this);

        // Each listener gets its own proxy, so the unicast and multicast prefixes of one direction
        // reach the same listener object, which tells them apart by the parsed command.
        uriRxListenerProxy = smgr.getQueueManager().createProxy(new IUriListener.Dispatcher(rtpRxHdler), IUriListener.FAMILY);
        uriTxListenerProxy = smgr.getQueueManager().createProxy(new IUriListener.Dispatcher(rtpTxHdler), IUriListener.FAMILY);

        // register for uri dispatch callbacks
        rTPRxURIRequest = new UriRegistryEntry((IUriListener.Proxy) uriRxListenerProxy, "RTPRx:");
        // Each entry pairs one prefix, trailing colon included, with the proxy for its direction;
        // RTPMRx goes to the receive proxy and RTPMTx to the transmit proxy.
        rTPTxURIRequest = new UriRegistryEntry((IUriListener.Proxy) uriTxListenerProxy, "RTPTx:");
        rTPMRxURIRequest = new UriRegistryEntry((IUriListener.Proxy) uriRxListenerProxy, "RTPMRx:");
        rTPMTxURIRequest = new UriRegistryEntry((IUriListener.Proxy) uriTxListenerProxy, "RTPMTx:");
    }

    @Override
    public void disposal()
    {
        // Disposes the four registry entries and clears the singleton so that getInstance builds a
        // new handler. The entries are nulled, so this may be called at most once per instance.
        rTPMRxURIRequest.dispose();
        rTPMRxURIRequest = null;
        rTPMTxURIRequest.dispose();
        rTPMTxURIRequest = null;
        rTPRxURIRequest.dispose();
        rTPRxURIRequest = null;
        rTPTxURIRequest.dispose();
        rTPTxURIRequest = null;
        uriHandler = null;
    }

    public RTPUriObject parseUri(String u)
    {
        RTPUriObject rtpUri = new RTPUriObject();

        // A null or blank input returns an object whose ip is empty, which both listeners answer
        // as Invalid Syntax with status 1.
        if ((u == null) || (u.trim().equals("")))
        {
            return rtpUri;
        }

        // The command is the first colon-separated token, e.g. RTPRx. Everything after the first
        // colon is then sliced by index rather than by this tokenizer.
        StringTokenizer idStk = new StringTokenizer(u, ":");
        if (idStk.hasMoreTokens())
        {
            String cmdString = (String)idStk.nextToken();
            rtpUri.setCmd(cmdString);
        }
        else
        {
            return rtpUri;
        }

        int index = u.indexOf(":");
        if (index < 0)
        {
            return rtpUri;
        }
        String remaining = u.substring(index + 1);

        if (remaining.startsWith("//"))
        {
            remaining = remaining.substring(2);
        }

        index = 0;
        if (remaining.startsWith("ID="))
        {
            int end = remaining.indexOf(":");
            if (end < 0)
            {
                return rtpUri;
            }
            String strId = remaining.substring(3, end);
            if (strId.length() == 0)
            {
                return rtpUri;
            }
            info(getClass().getName(), "parsed id=\"" + strId + "\"");
            rtpUri.setId(strId);
            // index now points just past the colon that closes the ID, so the substring below
            // starts at the address.
            index = end + 1;
        }

        remaining = remaining.substring(index);
        String parseIP = "";
        if (remaining.length() > 0)
        {
            // A bracketed address is taken whole, brackets included, so the colons inside an IPv6
            // literal are not read as separators. For example, [2001:db8::1]:30000 gives ip
            // [2001:db8::1].
            int ipBeg = remaining.indexOf("[");
            int ipEnd = remaining.indexOf("]");
            boolean ipv6Plus = (ipBeg > -1) && (ipEnd > -1) && (ipEnd > ipBeg);
            if (ipv6Plus)
            {
                if (remaining.length() > (ipEnd + 1))
                {
                    parseIP = remaining.substring(ipBeg, ipEnd + 1);
                }
                else
                {
                    // When the closing bracket is the last character, the text from the opening
                    // bracket to the end is the whole address.
                    parseIP = remaining.substring(ipBeg);
                }
            }
            else
            {
                // Without brackets, the address runs to the next colon or to the end of the text.
                // This is also how the keywords Stop and Play arrive in the ip field: RTPRx:Stop
                // gives ip Stop.
                int so = remaining.indexOf(":");
                if (so > -1)
                {
                    parseIP = remaining.substring(0, so);
                }
                else
                {
                    parseIP = remaining;
                }
            }
        }
        rtpUri.setIp(parseIP.trim());

        boolean ipv6Plus = false;
        String ipString = rtpUri.getIp();
        if ((!ipString.equals("")) && ipString.startsWith("[") && ipString.endsWith("]"))
        {
            ipv6Plus = true;
        }
        // Port, volume and option are read after the closing bracket for a bracketed address, and
        // after the address token otherwise.
        if (ipv6Plus)
        {
            // Searching for the first ] in the whole URI finds the end of the bracketed address.
            // With RTPRx:[2001:db8::1]:30000:60 the tail :30000:60 yields port 30000 and volume
            // 60. No option field is read in this branch.
            int so = u.indexOf("]");
            if (u.length() > so + 1)
            {
                StringTokenizer valStk = new StringTokenizer(u.substring(so + 1), ":");
                if (valStk.hasMoreTokens())
                {
                    String value = (String)valStk.nextToken();
                    // If the first token is blank, the next token is taken as the port instead,
                    // and the one after it as the volume.
                    if (!value.trim().equals(""))
                    {
                        rtpUri.setPort(value.trim());
                        if (valStk.hasMoreTokens())
                        {
                            value = (String)valStk.nextToken();
                            rtpUri.setVolume(value.trim());
                        }
                    }
                    else
                    {
                        if (valStk.hasMoreTokens())
                        {
                            value = (String)valStk.nextToken();
                            rtpUri.setPort(value.trim());
                            if (valStk.hasMoreTokens())
                            {
                                value = (String)valStk.nextToken();
                                rtpUri.setVolume(value.trim());
                            }
                        }
                    }
                }
            }
        }
        else
        {
            // Tokenizing from the address means the first token is the address itself, which is
            // discarded. The following tokens are port, volume and option in that order, and any
            // beyond those are ignored; only volume and option are trimmed.
            StringTokenizer valStk = new StringTokenizer(remaining, ":");
            if (valStk.hasMoreTokens())
            {
                // skip the ip token
                valStk.nextToken();
                if (valStk.hasMoreTokens())
                {
                    String value = (String)valStk.nextToken();
                    rtpUri.setPort(value);
                    if (valStk.hasMoreTokens())
                    {
                        value = (String)valStk.nextToken();
                        rtpUri.setVolume(value.trim());
                        if (valStk.hasMoreTokens())
                        {
                            value = (String)valStk.nextToken();
                            rtpUri.setOption((value.trim()));
                        }
                    }
                }
            }
        }

        return rtpUri;
    }

    /**
     * Inner class definition
     */
    static class UriRTPRxHdr implements IUriListener
    {
        public final static String CMD_RECEIVE = "RTPRx";
        public final static String CMD_RECEIVE_MULTICAST = "RTPMRx";
        /**
         * Next port handed out when a request omits one. It advances by 2 per auto-assignment and
         * persists across requests, because the same listener object serves every receive URI of
         * this handler.
         */
        private short autoIpPort = 20480;
        // hold reference to outer class
        private MsUriRTPHandler rtpHandler;
        /**
         * Port for the request being handled. It is reset to 0 at the start of each request, and 0
         * after port parsing means the URI gave no port.
         */
        private int ipPort;

        /**
         * UriRTPRxHdr inner class constructor
         */
        public UriRTPRxHdr(MsUriRTPHandler h)
        {
            super();
            rtpHandler = h;
        }

        /**
         * This overload ignores its arguments; receive requests are handled entirely by the
         * two-argument form below.
         */
        public void uriFired(String uri, int status, PendingElement pending)
        {
        }

        public void uriFired(String uriString, PendingElement pending)
        {
            // If streaming is owned by a handler that is not an MsUriRTPHandler, the request is
            // refused with status 7. A null activeHandler, or this handler, lets it through.
            if ((activeHandler != null) && !(activeHandler instanceof MsUriRTPHandler))
            {
                info(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:different application is using streaming");
                pending.addUriResponse(uriString, "different application is using it.", 7);
                return;
            }

            // uriString= "RTPRx:[203.0.113.10]:30000"
            RTPUriObject rtpUri = rtpHandler.parseUri(uriString);

            debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:uri=\"" + uriString + "\" -> \n" + rtpUri);

            // Cleared per request so a port from an earlier URI cannot leak into one that omits
            // the port.
            ipPort = 0;

            // Was invalid user url syntax typed?
            String parsedIp = rtpUri.getIp();
            if (parsedIp.length() == 0)
            {
                info(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:Invalid syntax");
                pending.addUriResponse(uriString, "Invalid Syntax", 1);
                return;
            }

            // Verify the command
            boolean multicast;
            String cmd = rtpUri.getCmd();
            // RTPMRx sets multicast, RTPRx clears it, and any other command, such as RTPTx sent to
            // this prefix set, answers Invalid Command with status 1.
            if (cmd.equals(CMD_RECEIVE_MULTICAST))
            {
                multicast = true;
            }
            else if (!cmd.equals(CMD_RECEIVE))
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:Invalid Command");
                pending.addUriResponse(uriString, "Invalid Command", 1);
                return;
            }
            else
            {
                multicast = false;
            }

            // Stop request?
            if (parsedIp.equals("Stop"))
            {
                if ((rxUriId != null) && (rtpUri.getId() != null) && (!rxUriId.equals(rtpUri.getId())))
                {
                    info(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:Mismatch ID");
                    pending.addUriResponse(uriString, "ID Mismatch", 7);
                    return;
                }
                // remove rxSession
                synchronized (msprovider)
                {
                    closeRTPSession(rxSession);
                    pending.addUriResponse(uriString, "Success", 0);
                    rxSession = null;
                }

                // Streaming ownership is released only when neither direction is left open; a
                // running transmit session keeps activeHandler set.
                if (txSession == null)
                {
                    activeHandler = null;
                }
                return;
            }

            // This early check rejects a second receive request before any other validation. It is
            // repeated under the lock right before creation, because the lock is released in
            // between.
            synchronized (msprovider)
            {
                if (rxSession != null)
                {
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:rxSession exists.");
                    pending.addUriResponse(uriString, "Rx is already active", 7);
                    return;
                }
            }

            // since phone user can disable sipccstream
            // we will need to check if we can set up the audatapath.
            CallFeaturesProperty callFeatureProperty = (CallFeaturesProperty) SystemManager.getPropertyManager()
                    .getProperty("device.callagent.callfeaturesenabled");
            // When the call-features property is false, both receive commands are refused with
            // status 7 before the address is even examined.
            if (!callFeatureProperty.getValue())
            {
                pending.addUriResponse(uriString, "no audio path active", 7);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:" + "RTPRx and RTPMRx are rejected " + "because no audio path is active");
                return;
            }
            parsedIp = rtpUri.getIp();
            IpAddress ipAddr = new IpAddress(parsedIp);
            // The parsed text, brackets included for IPv6, must form a valid IpAddress; otherwise
            // the answer is Invalid IP Address with status 1.
            if (!ipAddr.isValid())
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:" + "Invalid IP Address: \"" + rtpUri.getIp() + "\"");
                pending.addUriResponse(uriString, "Invalid IP Address", 1);
                return;
            }

            // An address whose family the phone's stack does not currently support is refused with
            // status 1, and the message names IPv6 or IPv4 according to the address.
            if(!ipAddr.isAddressSupported())
            {
              if (ipAddr.isIpV6Address())
              {
                debug(
                   getClass().getName(),
                   "MsUriRTPHandler:UriRTPRxHdr:uriFired:" +
                   "is rejected because phone's IPv6 stack is not ready");
                   pending.addUriResponse(uriString, "Phone's IPv6 stack is not ready",
                   1);
              }
              else
              {
                debug(
                   getClass().getName(),
                   "MsUriRTPHandler:UriRTPRxHdr:uriFired:" +
                   "is rejected because phone's IPv4 stack is not ready");
                   pending.addUriResponse(uriString, "Phone's IPv4 stack is not ready",
                   1);
              }
              return;
            }

            // RTPMRx requires a multicast address; RTPRx accepts any valid, supported address
            // here.
            if (multicast && !ipAddr.isMulticastAddress())
            {
                pending.addUriResponse(uriString, "IP is not a multicast address", 1);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:" + "address is not one multicast address");
                return;
            }

            String returnIpString = "";
            // Fetches the phone's local address of the same family as the requested one. For RTPRx
            // it becomes the stream's address and is compared with the requested one; for RTPMRx
            // it is not used.
            IpAddress localIpAddr = IpAddress.getLocalAddress(ipAddr.getAddressFormat());

            if (rtpUri.getCmd().equals(CMD_RECEIVE))
            {
              // Only unicast receive needs the local address, so a null result fails RTPRx with
              // status 1 but does not affect RTPMRx.
              if(localIpAddr == null) {
                pending.addUriResponse(uriString, "failed to get local address",
                                     1);
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:" +
                      "failed to get local address");
                return;
              }

              // if the address passed in does not match the local address
              // we need to return the local address to the consumer
              if(ipAddr.isIpV6Address())
              {

                // IPv6 addresses are compared through compareIPv6Address on their string forms. On
                // a mismatch, the local address is reported back to the caller.
                if(!(IpAddress.compareIPv6Address(localIpAddr.toString(),
                      ipAddr.toString())))
                returnIpString = localIpAddr.toStringForUri();
              }
              else // we are working ipv4
              {
                if(!(NetUtil.dottedIpToInt(localIpAddr.toString()) ==
                  NetUtil.dottedIpToInt(rtpUri.getIp())))
                  returnIpString = localIpAddr.toStringForUri();
              }
            }

            // Get and filter port number
            // this should be the rtp rx port
            String portString = rtpUri.getPort();
            // An explicit port must parse as an int, lie in the inclusive range 20480 to 32768,
            // and be even. For example, 30001 fails as not even, 20478 fails as out of range, and
            // abc fails as not numeric, all with status 1.
            if (!portString.equals(""))
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:portString=" + portString);
                try
                {
                    int tmpport = Integer.parseInt(portString);
                    if ((tmpport < 20480) || (tmpport > 32768))
                    {
                        pending.addUriResponse(uriString, "Port is out of range (20480 to 32768)", 1);
                        return;
                    }
                    else if ((tmpport % 2) != 0)
                    {
                        pending.addUriResponse(uriString, "Port not even", 1);
                        return;
                    }
                    this.ipPort = tmpport;
                }
                catch (NumberFormatException e)
                {
                    pending.addUriResponse(uriString, "Port is not numeric", 1);
                    return;
                }
            }

            // auto assign port if port is "", the assigned port is returned to the caller
            String returnPortString = "";
            // When no port was given, the listener takes the next counter value and reports it
            // back. The first two port-less requests get 20480 and 20482, and after 32766 has been
            // handed out the counter starts again at 20480.
            if (this.ipPort == 0)
            {
                this.ipPort = autoIpPort;
                autoIpPort += 2;
                // Wraps once the counter passes 32766, including when the short overflows to a
                // negative value, so an auto-assigned port stays inside the accepted 20480 to 32768 range.
                if ((autoIpPort >= 32767) || (autoIpPort < 20480))
                {
                    autoIpPort = 20480;
                }
                returnPortString = "" + this.ipPort;
            }

            // Get and filter volume
            String volumeString = rtpUri.getVolume();
            // The volume is parsed as a short and must be 0 to 100. 150 answers Volume invalid,
            // and 40000 does too through the NumberFormatException path.
            if (!volumeString.equals(""))
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:volString=" + volumeString);
                try
                {
                    // Get the integer value
                    volumeRequested = Short.parseShort(volumeString);

                    // Check the range
                    if ((volumeRequested < 0) || (volumeRequested > 100))
                    {
                        volumeRequested = -1;
                        pending.addUriResponse(uriString, "Volume invalid", 1);
                        return;
                    }
                    else
                    {
                        // check to see if there's an active call, if so ignore the volume request
                        // if there is no active call, then let them change the volume
                        if (CallAgent.getInstance().getConnectedCall() != null)
                        {
                            volumeRequested = -1;
                            info(getClass().getName(), "RTPRx/RTPMRx volume ignored (active call underway)");
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                    pending.addUriResponse(uriString, "Volume invalid", 1);
                    return;
                }
            }

            // set option string
            String optString = rtpUri.getOption();
            // Only the option off has an effect here: it is refused with status 7 while CallAgent
            // reports an active call. Any other option text is accepted and not acted on.
            if (!optString.equals(""))
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:optString=" + optString);

                boolean isActive = CallAgent.getInstance().isActiveCall();
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "phone is active=" + isActive);

                if (optString.equalsIgnoreCase("off") && isActive)
                {
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired: reject it with status 7 ");
                    pending.addUriResponse(uriString, "phone is busy", 7);
                    return;
                }
            }

            // Create a rtp stream
            debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx stream");
            // Without a media provider there is nothing to create the session with, so the request
            // answers Failed with status 6.
            if (msprovider != null)
            {
                // for a multicast RxStream, we always use the requested IP
                // otherwise use the local ip address of the same address type
                IpAddress destAddress = (multicast) ? ipAddr : localIpAddr;
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:" + "validated ipAddress=" + destAddress);

                // The exists-check and the create-and-start run as one step under the msprovider
                // lock, so two receive requests handled here cannot both pass the check and open a
                // session.
                synchronized (msprovider)
                {
                    if (rxSession != null)
                    {
                        debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:rxSession exists.");
                        pending.addUriResponse(uriString, "Rx is already active", 7);
                        return;
                    }
                    
                    // rtpUri.getId() is null when the URI carried no ID, and the URI and
                    // PendingElement are passed along with the address, port and multicast flag.
                    rxSession = rtpHandler.createRtpRxSession(destAddress.toStringForUri(), this.ipPort, multicast, 4, DEFAULT_FRAME_SIZE, 
                        pending, uriString, true, rtpUri.getId());
               
                    if (rxSession != null)
                    {
                        debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx stream succeeded.");
                        rxSession.start();
                    }
                }

                if (rxSession != null)
                {
                    // The success answer tells the caller what it did not specify. A differing
                    // local address with an auto port gives address:port, an auto port alone gives
                    // just the port, such as 20484, a differing address alone gives just the
                    // address, and otherwise the answer is Success.
                    String forceResult = "";
                    if (!returnIpString.equals(""))
                    {
                        forceResult = returnIpString;
                        if (!returnPortString.equals(""))
                        {
                            forceResult += ":" + returnPortString;
                        }
                    }
                    else if (!returnPortString.equals(""))
                    {
                        forceResult = returnPortString;
                    }
                    else
                    {
                        forceResult = "Success";
                    }
                    pending.addUriResponse(uriString, forceResult, 0);
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:start Rx stream " + "succeeded.");
                    
                    // 1: Rx only, 3: Rx and Tx
                    int streamingIconId = ((txSession == null) ? 1 : 3);
                    displayStreamingIcon(streamingIconId);
                    
                    // activeHandler is set only after a session has started, so failed requests
                    // never claim streaming.
                    activeHandler = MsUriRTPHandler.uriHandler;
                }
                else
                {
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:open Rx stream failed.");
                    // Creation failure answers status 6 and leaves rxSession null, so a later
                    // request may try again.
                    pending.addUriResponse(uriString, "Failed to create Rx Session", 6);
                }
            }
            else
            {
                pending.addUriResponse(uriString, "Failed", 6);
            }
            return;
        }
    }

    /**
     * Inner class definition
     */
    static class UriRTPTxHdr implements IUriListener
    {
        public final static String CMD_TRANSMIT = "RTPTx";
        public final static String CMD_TRANSMIT_MULTICAST = "RTPMTx";
        /**
         * Port for the request being handled; it is reset to 0 per request, and transmit always
         * requires an explicit port.
         */
        private int ipPort;

        // hold reference to outer class
        private MsUriRTPHandler rtpHandler;

        /**
         * UriRTPTxHdr inner class constructor
         */
        public UriRTPTxHdr(MsUriRTPHandler h)
        {
            super();
            rtpHandler = h;
        }

        /**
         * This overload ignores its arguments; transmit requests are handled by the two-argument
         * form below.
         */
        public void uriFired(String uri, int status, PendingElement pending)
        {
        }

        public void uriFired(String uriString, PendingElement pending)
        {
            // Same ownership rule as the receive listener: a handler that is not an
            // MsUriRTPHandler owning streaming blocks the request with status 7.
            if ((activeHandler != null) && !(activeHandler instanceof MsUriRTPHandler))
            {
                info(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:different application is using streaming");
                pending.addUriResponse(uriString, "different application is using it.", 7);
                return;
            }

            // uriString= "RTPTx:[203.0.113.10]:30000"
            RTPUriObject rtpUri = rtpHandler.parseUri(uriString);

            debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:uri=\"" + uriString + "\" -> \n" + rtpUri);

            ipPort = 0;

            // Was invalid user url syntax typed?
            String parsedIp = rtpUri.getIp();
            if (parsedIp.length() == 0)
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Invalid syntax");
                pending.addUriResponse(uriString, "Invalid Syntax", 1);
                return;
            }

            // Verify the command
            String cmd = rtpUri.getCmd();
            // Both transmit commands share this listener, and anything else answers Invalid
            // Command with status 1.
            if (!cmd.equals(CMD_TRANSMIT) && !cmd.equals(CMD_TRANSMIT_MULTICAST))
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:Invalid command " + cmd);
                pending.addUriResponse(uriString, "Invalid Command", 1);
                return;
            }

            // Stop request?
            if (parsedIp.equals("Stop"))
            {
                // A stop is refused only when the stored txUriId and the request's ID both exist
                // and differ; otherwise the transmit session is closed and cleared.
                if ((txUriId != null) && (rtpUri.getId() != null) && (!txUriId.equals(rtpUri.getId())))
                {
                    info(getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:Mismatch ID");
                    pending.addUriResponse(uriString, "ID Mismatch", 7);
                    return;
                }
                closeRTPSession(txSession);
                txSession = null;

                // Ownership is released only if no receive session remains, matching the receive
                // listener's stop.
                if (rxSession == null)
                {
                    activeHandler = null;
                }
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:RTPMTx:Stop Success");
                pending.addUriResponse(uriString, "Success", 0);
                return;
            }

            // Is it multicast request?
            boolean multicast = (cmd.equals(CMD_TRANSMIT_MULTICAST));

            boolean foundPagableCallId = false;
            
            // Read for every transmit request but only used for multicast; non-SIP push requests
            // yield null.
            String associatedCallId = getAssociatedSessionId(pending);
            // if the associatedsession id string is empty, we can assume this is not being streamed thru SipCC
            // it is streamed through Line, so that's okay. Only perform the check for multicast
            if (multicast)
            {
             if (associatedCallId == null || associatedCallId.length() <= 0)
             {
              debug(getClass().getName(), "No associatedsessionid found in feature data.");
             }
             else
             {
              boolean found = markCallAsHuronPaging(associatedCallId);
              if (found)
              {
               foundPagableCallId = true;
              }
              else
              {
               // if not found, then fail the request
               warn(getClass().getName(), "associatedsessionid does not match connected call");
               pending.addUriResponse(uriString, "Invalid associatedsessionid", 7);
               return;
              }
             }
            }

            // Play is only accepted after the associated ID matched. RTPMTx:Play:DtZipZip parses
            // to ip Play and port DtZipZip and starts the zip-zip tone on the running transmit
            // session; any other tone name answers Invalid tone with status 7.
            if (parsedIp.equals("Play"))
            {
                if (foundPagableCallId)
                {
                    if (rtpUri.getPort().equals("DtZipZip"))
                    {
                        // The tone is sent into the existing transmit session, so Play before a
                        // transmit stream has started is refused with status 7.
                        if (txSession == null)
                        {
                            warn(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:RTPMTx:DtZipZip with no Tx");
                            pending.addUriResponse(uriString, "DtZipZip with no Tx", 7);
                            return;
                        }

                        msprovider.startToneToSession(ToneType.ZIP_ZIP_TONE.getId(), txSession.getSid(), true);

                        debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:RTPMTx:Play Success");
                        pending.addUriResponse(uriString, "Success", 0);
                    }
                    else
                    {
                        warn(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:RTPMTx:Play Invalid Tone");
                        pending.addUriResponse(uriString, "Invalid tone", 7);
                    }
                }
                else
                {
                    warn(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:RTPMTx:Play Could not find associatedsessionid");
                    pending.addUriResponse(uriString, "No associatedsessionid", 7);
                }
                return;
            }

            // refuse to do a tx during a call...
            boolean isTxSessionActive = txSession != null;
            boolean isActiveCall = CallAgent.getInstance().isConnected();
            if (isTxSessionActive || (isActiveCall && !foundPagableCallId)) // we may support tx when in a paging/WHA situation
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "RTPTx and RTPMTx are rejected during an active call");
                pending.addUriResponse(uriString, "Tx is already active", 7);
                return;
            }

            // since phone user can disable sipccstream
            // we will need to check if we can set up the audatapath.
            CallFeaturesProperty callFeatureProperty = (CallFeaturesProperty) SystemManager.getPropertyManager()
                    .getProperty("device.callagent.callfeaturesenabled");
            // When call features are disabled, both transmit commands are refused with status 7.
            if (!callFeatureProperty.getValue())
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "RTPTx and RTPMTx are rejected "
                        + "because no audio path is active");
                pending.addUriResponse(uriString, "no audio path active", 7);
                return;
            }

            parsedIp = rtpUri.getIp();
            IpAddress ipAddr = new IpAddress(parsedIp);

            // The address must be valid and of a family the stack supports, with the same status-1
            // answers as the receive listener.
            if (!ipAddr.isValid())
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "IP Address \"" + rtpUri.getIp() + "\" is invalid");
                pending.addUriResponse(uriString, "Invalid IP Address", 1);
                return;
            }

            if(!ipAddr.isAddressSupported())
            {
              if (ipAddr.isIpV6Address())
              {
                debug(
                  getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" +
                  "is rejected because Phone's IPv6 stack is not ready");
                  pending.addUriResponse(uriString, "Phone's IPv6 stack is not ready",
                  1);
              }
              else
              {
                debug(
                  getClass().getName(), "MsUriRTPHandler:UriRTPRxHdr:uriFired:" +
                  "is rejected because phone's IPv4 stack is not ready");
                  pending.addUriResponse(uriString, "Phone's IPv4 stack is not ready",
                  1);
              }
              return;
            }

            // Transmit always needs a local address of the same family, because it becomes the
            // session's source address.
            IpAddress localIpAddr = IpAddress.getLocalAddress(ipAddr.getAddressFormat());
            if (localIpAddr == null)
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "failed to get local address");
                pending.addUriResponse(uriString, "failed to get local address", 1);
                return;
            }

            // RTPMTx requires a multicast destination; RTPTx accepts any valid, supported address.
            if (multicast && !ipAddr.isMulticastAddress())
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "address is not one multicast address");
                pending.addUriResponse(uriString, "not one multicast address", 1);
                return;
            }

            // Get and filter port number
            String portString = rtpUri.getPort();
            // Unlike receive, transmit never auto-assigns a port. An empty port answers status 1,
            // and an explicit one must be numeric, even, and within 20480 to 32768.
            if (portString.equals(""))
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "Port is required for TX");
                pending.addUriResponse(uriString, "Port is required for TX", 1);
                return;
            }
            else
            {
                try
                {
                    int tmpport = Integer.parseInt(portString);
                    if ((tmpport < 20480) || (tmpport > 32768))
                    {
                        debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "Port is out of range (20480 to 32768)");
                        pending.addUriResponse(uriString, "Port is out of range (20480 to 32768)", 1);
                        return;
                    }
                    else if ((tmpport % 2) != 0)
                    {
                        debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "Port not even");
                        pending.addUriResponse(uriString, "Port not even", 1);
                        return;
                    }
                    ipPort = tmpport;
                }
                catch (NumberFormatException e)
                {
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "Port is not numeric");
                    pending.addUriResponse(uriString, "Port is not numeric", 1);
                    return;
                }
            }

            // The transmit session is checked again just before creation; a session found here
            // answers with status 1.
            if (txSession != null)
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "Tx already active");
                pending.addUriResponse(uriString, "Tx already active", 1);
                return;
            }

            if (msprovider != null)
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "localAddress=" + localIpAddr + ", destAddress="
                        + ipAddr);
                // The session sends to the requested address and port from the local address of
                // the same family. The other numeric and boolean arguments are the same for every
                // transmit request, and only the multicast flag and the ID vary.
                txSession = rtpHandler.createRtpTxSession(ipAddr.toStringForUri(), this.ipPort, localIpAddr.toStringForUri(),  
                    multicast, 4, DEFAULT_FRAME_SIZE, false, 184, 0, pending, uriString, rtpUri.getId());

                if (txSession != null)
                {
                    txSession.start();

                    // 2: Tx only, 3: Rx and Tx
                    int streamingIconId = (rxSession == null ? 2 : 3);
                    displayStreamingIcon(streamingIconId);
                    // Streaming is claimed for this handler only after the transmit session has
                    // started.
                    activeHandler = MsUriRTPHandler.uriHandler;
                    
                    pending.addUriResponse(uriString, "Success", 0);
                }
                else
                {
                    debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "Failed to create a Tx stream");
                    // Unlike the receive listener, a failed transmit creation answers with status
                    // 1.
                    pending.addUriResponse(uriString, "Failed to create a Tx stream", 1);
                }
            }
            else
            {
                debug(getClass().getName(), "MsUriRTPHandler:UriRTPTxHdr:uriFired:" + "Failed.");
                pending.addUriResponse(uriString, "Failed", 6);
            }
            return;
        }

        /**
         * Only SIP push requests carry feature data, so any other push request returns null. The
         * caller treats null and an empty string the same, as a missing ID.
         */
        private String getAssociatedSessionId(PendingElement pending)
        {
         PushRequest request = pending.getPushElement().getPushRequest();

         if (request instanceof SipPushRequest)
         {
          SipPushRequest sipRequest = (SipPushRequest) request;
          String associatedSessionId = sipRequest.getFeatureData().getAssociatedSessionId();

          return associatedSessionId;
         }
         else
         {
          // we can't get feature data
          return null;
         }
        }

        /**
         * Compares the ID with the connected call's local UUID. It returns true only when a call
         * is connected, the UUIDs are equal, and HuronPaging.markAsPaging reports success. The
         * marking happens here, before the caller's remaining checks run.
         */
        private static boolean markCallAsHuronPaging(String associatedSessionId)
        {
         boolean found = false;

         CallAgent callAgent = CallAgent.getInstance();
         Call connectedCall = callAgent.getConnectedCall();
         if (connectedCall != null)
         {
          String guid = connectedCall.getCallFeature().getLocalUUID(); // _might_ want to use global
                                                                       // uuid

          if (guid.equals(associatedSessionId))
          {
           found = HuronPaging.markAsPaging(connectedCall);
          }
         }
         return found ;
        }
    }

    /**
     * Holds the string fields parsed from one URI. Each field starts as an empty string, so
     * callers test with equals("") without null checks; only getId turns an empty ID into null.
     */
    static class RTPUriObject
    {
        private String cmd;
        private String id;
        private String ip;
        private String port;
        private String volume;
        private String option;
        public static final String SEPERATOR = ":";

        public RTPUriObject()
        {
            this("", "", "", "", "", "");
        }

        public RTPUriObject(String cmd, String id, String ip, String port, String volume, String option)
        {
            this.cmd = cmd;
            this.id = id;
            this.ip = ip;
            this.port = port;
            this.volume = volume;
            this.option = option;
        }

        public String getCmd()
        {
            return cmd;
        }

        public void setCmd(String cmd)
        {
            this.cmd = cmd;
        }

        public String getId()
        {
            // An empty ID is reported as null, which the stop branches treat as a request without
            // an ID.
            return (this.id.length() == 0) ? null : id;
        }

        public void setId(String id)
        {
            // A null ID is stored as an empty string, so getId and toString never see null.
            this.id = (id == null) ? "" : id;
        }

        public String getIp()
        {
            return ip;
        }

        public void setIp(String ip)
        {
            this.ip = ip;
        }

        public String getPort()
        {
            return port;
        }

        public void setPort(String port)
        {
            this.port = port;
        }

        public String getVolume()
        {
            return volume;
        }

        public void setVolume(String volume)
        {
            this.volume = volume;
        }

        public String getOption()
        {
            return option;
        }

        public void setOption(String o)
        {
            option = o;
        }

        /**
         * Produces the text written to the debug log after each URI is parsed; the ID appears as
         * stored, empty when absent.
         */
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("cmd=");
            sb.append(this.cmd);
            sb.append("id=");
            sb.append(this.id);
            sb.append(", ip=");
            sb.append(this.ip);
            sb.append(", port=");
            sb.append(this.port);
            sb.append(", volume=");
            sb.append(this.volume);
            sb.append(", option=");
            sb.append(this.option);
            return sb.toString();
        }

    }
}
