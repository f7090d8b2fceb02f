/*
 * Runs one HTTP session's requests through the IHttp service, with at most one request active and
 * one waiting. registerRequest fills tags in the URL and queues the call while a request or DNS
 * lookup is busy. Otherwise it sends the request, or, for a host name with no proxy, starts a
 * DnsLookupThread. That thread caches the resolved addresses, puts the active address into the URL
 * and calls registerRequest again. response() handles each result, including the ones this class
 * builds for DNS errors. It passes the outcome to the listener, retries the next cached address on
 * other failures, then sends any queued request.
 */
package cip.http;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.srvc.Url;
import cip.sys.SystemManager;
import cip.sys.SystemThread;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class HttpClientConnection {
    /**
     * Authentication reply codes for IHttp.doAuthentication; replyAuth with credentials passes the
     * literal 1, which equals AUTH_OK.
     */
    public static final int AUTH_CANCEL = 0;
    public static final int AUTH_OK = 1;
    public static final int NO_SESSION_ID = -1;

    /**
     * Request lifecycle states kept in currentState. REQUEST_SENT, DNS_PENDING and CANCEL_SENT
     * count as busy and make registerRequest queue new calls.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_REQUEST_SENT = 1;
    private static final int STATE_RESPONSE_RECEIVED = 2;
    private static final int STATE_CANCEL_SENT = 3;
    private static final int STATE_DNS_PENDING = 4;
    private static final int STATE_DNS_COMPLETE = 5;

    /**
     * Receiver of the current request's outcome. It is set to null when that request is cancelled
     * for a queued one, so the cancelled result is not delivered.
     */
    private IHttpClientListener.Proxy listener;

    /**
     * Most recent response; cancel() uses its connection id to abort the request in flight.
     */
    private HttpClientResponse response;
    /**
     * Keyed by the host:port string from extractHostHelper. Holds the resolved address strings, or
     * null once the cache for that key has been cleared.
     */
    private Map hostnameToIPAddress = new HashMap();
    /**
     * Same key as hostnameToIPAddress; holds the Integer index of the address currently used for
     * that host.
     */
    private Map hostnameToIndexofActiveIPAddress = new HashMap();
    /**
     * Counts retries since formatUrlWithNextIp(false) last reset it, so each cached address is
     * tried at most once per lookup.
     */
    private int nTryIpAddressTimes = 0;
    /**
     * Volatile because the DNS lookup thread writes it outside this object's lock.
     */
    private volatile int currentState;
    private IHttp httpInterface;

    private int type;
    private String contentType;
    private String sendFile;
    private String soapAction;

    /**
     * URL of the last registered request, or its rewrite with an IP address substituted for the
     * host.
     */
    private String lastUrl = "";
    /**
     * Cache key for the address maps; an empty string means it still has to be derived from the
     * next URL.
     */
    private String hostname = "";
    protected DnsLookupThread pendingDnsLookup = null;
    /**
     * Once it is NO_SESSION_ID, registerRequest stores its arguments but sends nothing.
     */
    protected int sessionId = NO_SESSION_ID;

    /**
     * When a proxy is configured, host names are sent to IHttp unresolved and no DNS lookup is
     * started.
     */
    private boolean isProxyConfigured = false;

    /**
     * Single waiting slot: a later call made while busy overwrites it, so only the newest pending
     * request survives.
     */
    private QueuedRequest myQueuedRequest = null;

    protected HttpClientResponse getResponse() {
        return response;
    }
    
    public String getRequestFilename() {
        return sendFile;
    }

    HttpClientConnection(int sessionId, boolean isProxyConfigured) {
        this.sessionId = sessionId;
        this.isProxyConfigured = isProxyConfigured;
        listener = null;
        response = null;
        // Looks up the shared IHttp implementation once; all sends, cancels and closes go through
        // it.
        httpInterface = (IHttp) SystemManager.getService(
                IHttp.class).getInterface(IHttp.class);
        currentState = STATE_IDLE;
    }

    /**
     * Called with the lookup result, or with null to forget the cached addresses for the current
     * hostname.
     */
    protected synchronized void setIpAddressVector(Vector ipAddresses) {
        if (ipAddresses != null) {
            // For a re-resolved host, the previously active address keeps its role if it is still
            // in the new list. Example: old [a,b,c] with index 1 (b), new [c,b] gives index 1; new
            // [d] gives index 0.
            Vector v = (Vector) hostnameToIPAddress.get(hostname);
            if (v != null) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                        " Hostname is " + hostname + " Get the Name from cache.");
                int counter = ((Integer) hostnameToIndexofActiveIPAddress
                        .get(hostname)).intValue();
                String sCurrentActiveIPAddress = (String) v.elementAt(counter);
                // The old vector is emptied before the new list replaces it in the map.
                v.clear();
                v = null;
                v = ipAddresses;
                hostnameToIPAddress.put(hostname, v);
                boolean bFound = false;
                // Address strings are compared ignoring case, which matters for hexadecimal IPv6
                // text.
                for (int i = 0; i < v.size(); i++) {
                    if (sCurrentActiveIPAddress.compareToIgnoreCase((String) v
                            .elementAt(i)) == 0) {
                        bFound = true;
                        hostnameToIndexofActiveIPAddress.put(hostname,
                                new Integer(i));
                        break;
                    }
                }
                if (!bFound) {
                    hostnameToIndexofActiveIPAddress
                            .put(hostname, new Integer(0));
                }

            } else {
                hostnameToIPAddress.put(hostname, ipAddresses);
                hostnameToIndexofActiveIPAddress.put(hostname, new Integer(0));
            }
        } else {
            // Leaves the key mapped to null rather than removing it, so formatUrlWithNextIp
            // returns null for this host.
            Vector v = (Vector) hostnameToIPAddress.get(hostname);
            if (v != null) {
                v.clear();
                v = null;
            }
            hostnameToIPAddress.put(hostname, null);
        }
    }

    /**
     * With doNext false, it resets the retry count and uses the current address. With doNext true,
     * it moves to the next address with wraparound. Either way it rewrites lastUrl's host to that
     * address and returns the new URL, or null when none is left.
     */
    protected String formatUrlWithNextIp(boolean doNext) {
        Vector v = (Vector) hostnameToIPAddress.get(hostname);
        if (v == null) {
            TraceDefaults
                    .debug(
                            getClass().getName(),
                            "formatUrlWithNextIp",
                            "HTTP formatUrlWithNextIp() **ipAddresses == null**");
            return null;
        }
        int counter;
        if (doNext) {
            ++nTryIpAddressTimes;
            // Example with 3 addresses: the first failure gives tries=1, the second tries=2, and
            // the third tries=3 >= 3, which ends the retries even though the index would wrap
            // around.
            if (nTryIpAddressTimes >= v.size()) {
                // All entries from IP addrss list has been tried
                TraceDefaults.debug(getClass().getName(),
                        "formatUrlWithNextIp",
                        "HTTP formatUrlWithNextIp() no more ipAddresses");
                return null;
            }
            counter = ((Integer) hostnameToIndexofActiveIPAddress
                    .get(hostname)).intValue();
            counter++;
            // Wraps to the front, so a host whose active index was kept at 2 of 3 moves on to
            // address 0.
            if (counter == v.size()) {
                counter = 0;
            }
            hostnameToIndexofActiveIPAddress.put(hostname, new Integer(counter));
        } else {
            nTryIpAddressTimes = 0;
            counter = ((Integer) hostnameToIndexofActiveIPAddress
                    .get(hostname)).intValue();
        }
        String tmpNextIp;
        // Guards against a stored index that is beyond the current list.
        if (counter >= v.size()) {
            tmpNextIp = null;
        } else {

            tmpNextIp = (String) v.elementAt(counter);
        }

        if (tmpNextIp != null) {
            Url url = new Url(lastUrl);
            // IPv6 addresses have to be enclosed in [] inside a URL
            if (NetUtil.isIpv6Address(tmpNextIp)) {
                tmpNextIp = "[" + tmpNextIp + "]";
            }
            String newurl = Url.replaceHost(lastUrl, tmpNextIp);
            TraceDefaults.debug(getClass().getName(), "formatUrlWithNextIp",
                    "HTTP formatUrlWithNextIp(): old URL-Length="
                            + lastUrl.length());
            TraceDefaults.debug(getClass().getName(), "formatUrlWithNextIp",
                    "HTTP formatUrlWithNextIp(): new URL-Length="
                            + newurl.length());
            // Saving the rewritten URL as lastUrl lets the following registerRequest see an
            // unchanged URL, so it keeps hostname and the address cache.
            lastUrl = newurl;
            return newurl;
        } else {
            TraceDefaults.debug(getClass().getName(), "formatUrlWithNextIp",
                    "HTTP formatUrlWithNextIp() no more ipAddresses");
            return null;
        }
    }

    /**
     * Resends with the stored listener, type, content type, file and SOAP action; the DNS thread
     * uses it after rewriting the URL.
     */
    protected void registerRequest(String url) {
        registerRequest(listener, type, url, contentType, sendFile, soapAction);
    }

    /**
     * Reuses the content type, send file and SOAP action of the previous request, so a redirect
     * carries the same body settings.
     */
    public void registerRequest(IHttpClientListener.Proxy listener, int type, String url) {
        registerRequest(listener, type, url, contentType, sendFile, soapAction);
    }

    /**
     * Fills in the default XML content type.
     */
    public synchronized void registerRequest(IHttpClientListener.Proxy listener, int type, String url, String sendFile, String soapAction) {
        registerRequest(listener, type, url, "text/xml; charset=\"utf-8\"", sendFile, soapAction);
    }

    public synchronized void registerRequest(IHttpClientListener.Proxy listener, int type, String url, String contentType, String sendFile, String soapAction) {
        TraceDefaults.warn(getClass().getName(), "registerRequest",
                "Current State = " + currentState);

        // Handle # replacement in HTTP request
        final String DEVICE_NAME_TAG = "#DEVICENAME#";
        final String EMCC_TAG = "#EMCC#";
        final String MODEL_TAG = "#MODEL#";
        final String PROTOCOL_TAG = "#PROTOCOL#";

        // Each tag is located and replaced at its first occurrence only.
        int tagpos_device_name = url.indexOf(DEVICE_NAME_TAG);
        int tagpos_emcc = url.indexOf(EMCC_TAG);
        int tagpos_model = url.indexOf(MODEL_TAG);
        int tagpos_protocol = url.indexOf(PROTOCOL_TAG);
        // Only a match at an index above zero counts, so a tag at the very start of the URL is
        // left as it is.
        if (tagpos_device_name > 0 || tagpos_emcc > 0 || tagpos_model > 0
                || tagpos_protocol > 0) {
            TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                    "Check if #DEVICENAME#, #EMCC#, #MODEL# or #PROTOCOL# is present in the URL\n");
            StringBuffer sb = new StringBuffer(url);
            // The device name tag can use its original position because it is replaced first.
            if (tagpos_device_name > 0) {
                String old_str = DEVICE_NAME_TAG;
                String hostname = SystemManager.getPropertyManager()
                        .getProperty("device.settings.network.hostname").toString();
                sb.replace(tagpos_device_name, tagpos_device_name + old_str.length(),
                        hostname);
            }
            if (tagpos_emcc > 0) {
                String old_str = EMCC_TAG;
                // Earlier replacements shift positions, so each later tag is searched again in the
                // buffer. Example: replacing the 12-character #DEVICENAME# with a 6-character name
                // moves later tags 6 places left.
                int tagpos_in_sb = sb.indexOf(EMCC_TAG);
                String emcc = "true";
                sb.replace(tagpos_in_sb, tagpos_in_sb + old_str.length(), emcc);
            }
            if (tagpos_model > 0) {
                String old_str = MODEL_TAG;
                int tagpos_in_sb = sb.indexOf(MODEL_TAG);
                String model = SystemManager.getPropertyManager().getProperty(
                        "device.settings.modelnumber").toString();
                sb.replace(tagpos_in_sb, tagpos_in_sb + old_str.length(), model);
            }
            if (tagpos_protocol > 0) {
                String old_str = PROTOCOL_TAG;
                int tagpos_in_sb = sb.indexOf(PROTOCOL_TAG);
                String protocol = "SIP";
                sb.replace(tagpos_in_sb, tagpos_in_sb + old_str.length(),
                        protocol);
            }
            url = sb.toString();
            TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                    "The final uri is:" + url);
        }

        // While busy, the call is only stored. It goes out from response() once the current
        // request's result arrives.
        if ((currentState == STATE_REQUEST_SENT)
                || (currentState == STATE_DNS_PENDING)
                || (currentState == STATE_CANCEL_SENT)) {
            if (myQueuedRequest == null) {
                TraceDefaults.warn(getClass().getName(), "registerRequest",
                        "New request queued waiting for current request to finish");
                TraceDefaults.debug(getClass().getName(), "registerRequest",
                        "url = " + url);
                this.myQueuedRequest = new QueuedRequest(url, contentType,
                        sendFile, soapAction, type, listener);
            } else {
                TraceDefaults.warn(getClass().getName(), "registerRequest",
                        "Queued request replaced");
                TraceDefaults.debug(getClass().getName(), "registerRequest",
                        "old request url = " + this.myQueuedRequest.qUrl);
                TraceDefaults.debug(getClass().getName(), "registerRequest",
                        "new request url = " + url);
                this.myQueuedRequest.qType = type;
                this.myQueuedRequest.qContentType = contentType;
                this.myQueuedRequest.qUrl = url;
                this.myQueuedRequest.qSendFile = sendFile;
                this.myQueuedRequest.qSoapAction = soapAction;
                this.myQueuedRequest.qListener = listener;
            }
            // An active request or lookup is cancelled to make way for the queued one. In
            // CANCEL_SENT a cancel is already under way, so only the queue is updated.
            if (currentState == STATE_REQUEST_SENT
                    || currentState == STATE_DNS_PENDING) {
                currentState = STATE_CANCEL_SENT;
                this.cancel();
                TraceDefaults.warn(getClass().getName(), "registerRequest",
                        "Request canceled");
                // Clearing the listener keeps the cancelled result from reaching the caller that
                // was replaced.
                this.listener = null;
            }
            return;
        }
        this.listener = listener;
        this.type = type;
        // A null or empty content type falls back to the same XML default as the five-argument
        // overload.
        if (contentType != null && contentType.length() != 0) {
            this.contentType = contentType;
        } else {
            this.contentType = "text/xml; charset=\"utf-8\"";
        }

        this.sendFile = sendFile;
        this.soapAction = soapAction;

        // A new URL clears the cached addresses under the old hostname before hostname is reset.
        // URLs rewritten by formatUrlWithNextIp match lastUrl, so they skip this.
        if (!url.equals(lastUrl)) {
            setIpAddressVector(null);
            hostname = "";
        }
        lastUrl = url;
        // Request fields are stored before this check, but nothing is sent once the session is
        // closed.
        if (sessionId == NO_SESSION_ID) {
            TraceDefaults.warn(getClass().getName(), "registerRequest",
                    "HttpClientConnection SESSION INVALID!");
            return;
        }

        Url tUrl = new Url(url);
        // Only a fresh URL gets a new key. A URL rewritten to an IP literal keeps the original
        // name:port as hostname, and that name is passed to makeRequest.
        if (hostname.equals("")) {
            hostname = extractHostHelper(tUrl, url);
        }
        // Should not spawn lookup thread for IP address
        String ipAddrStr = Url.getHostWithoutPort(url);
        // dottedIpToInt gives -1 for text that is not IPv4, and textToNumericFormatV6 gives null
        // for text that is not IPv6. Only when both fail is the host treated as a name.
        long ipv4Addr = NetUtil.dottedIpToInt(ipAddrStr);
        TraceDefaults.info(getClass().getName(), "registerRequest",
                "dottedIpToInt(" + ipAddrStr + ")==" + ipv4Addr);

        byte[] ipv6Addr = null;

        if (ipv4Addr == -1) {
            TraceDefaults.info(getClass().getName(), "registerRequest",
                    "dottedIpToInt(" + ipAddrStr + ") is not ipv4 address");
            ipv6Addr = IpAddress.textToNumericFormatV6(ipAddrStr);
            if (ipv6Addr == null) {
                TraceDefaults
                        .info(getClass().getName(), "registerRequest",
                                "textToNumericFormatV6("
                                        + ipAddrStr
                                        + ") is not ipv6 address");
            } else {
                TraceDefaults.info(getClass().getName(), "registerRequest",
                        "textToNumericFormatV6(" + ipAddrStr
                                + ") is valid ipv6 address");
            }
        } else {
            TraceDefaults.info(getClass().getName(), "registerRequest",
                    "dottedIpToInt(" + ipAddrStr
                            + ") is valid ipv4 address");
        }
        // Address literals and any host behind a proxy are sent directly in the final branch.
        if (ipv4Addr == -1 && ipv6Addr == null && !isProxyConfigured) {
            // In this mode the host name is passed to IHttp unresolved, with no address cache or
            // retries.
            if (NetUtil.doNotParseHostNames()) {
                TraceDefaults
                        .info(getClass().getName(), "registerRequest",
                                "For Collabration Edge or Huron, request the url directly instead of parse hostname");
                currentState = STATE_REQUEST_SENT;
                httpInterface.makeRequest(this, sessionId, type, url, hostname,
                        this.contentType, this.sendFile, this.soapAction);
                return;
            }
            setIpAddressVector(null);
            // Lookups are capped at MAX_DNS_THREADS. The thread starts inside its constructor.
            if (DnsLookupThread.threadCount < DnsLookupThread.MAX_DNS_THREADS) {
                pendingDnsLookup = new DnsLookupThread(
                        Url.getHostWithoutPort(url), this, sessionId, url);
                currentState = STATE_DNS_PENDING;
            } else {

                TraceDefaults.warn(getClass().getName(), "registerRequest",
                        "TOO MANY DNS THREADS: "
                                + DnsLookupThread.threadCount);
                // Builds a failure with status 19 and result 500. response() then finds no cached
                // addresses for the next-address retry and calls httpFailed(19).
                this.response = new HttpClientResponse(this, sessionId, url);
                this.response.setClientResponse(0, "", 19,
                        500, 0, "", "", 0, "", 0, 0);
                this.response(this.response);
            }
        } else {
            // The state is set before makeRequest so that a call arriving during the send is
            // queued.
            currentState = STATE_REQUEST_SENT;
            httpInterface.makeRequest(this, sessionId, type, url, hostname,
                    this.contentType, this.sendFile, this.soapAction);
        }
    }

    /**
     * Lets the HTTP layer link the response object whose connection id cancel() will use.
     */
    public void attachClientResponse(HttpClientResponse resp) {
        response = resp;
    }

    /**
     * Answers a 401 challenge with credentials on the same connection id.
     */
    public void replyAuth(HttpClientResponse httpResponse, String user,
            String password) {
        httpInterface.doAuthentication(httpResponse, httpResponse.getConId(),
                1, user, password);
    }

    public void replyAuth(HttpClientResponse httpResponse) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "reply authentication challeng canceled");
        }
        httpInterface.doAuthentication(httpResponse, httpResponse.getConId(),
                AUTH_CANCEL, "", "");
    }

    /**
     * A running lookup is only flagged; it finishes resolving and then reports status 5. Otherwise
     * the request is cancelled by the last response's connection id.
     */
    public void cancel() {
        if (pendingDnsLookup != null && pendingDnsLookup.isRunning()) {
            pendingDnsLookup.cancel();
        } else if (response != null) {
            httpInterface.cancelRequest(response.getConId());
        }
    }

    /**
     * Has no effect if the session is already closed. Resetting sessionId makes later
     * registerRequest calls return without sending.
     */
    public void closeConnection() {
        if (sessionId != NO_SESSION_ID) {
            cancel();
            httpInterface.closeConnection(sessionId);
            sessionId = NO_SESSION_ID;

            if (response != null) {
                response = null;
            }
        }
    }

    private String extractHostHelper(Url tUrl, String url) {
        String port = Url.getPort(url);
        if (port.equals("")) // No port was specified in URL string, deduce port
                             // based on Url scheme.
        {
            String host = Url.getHostWithoutPort(url);
            // IPv6 addresses have to be enclosed in [] inside a URL
            if (IpAddress.isIpv6Address(host)) {
                host = "[" + host + "]";
            }
            // For any scheme other than http or https, only an error is logged and the port stays
            // empty, so the key ends in a bare colon.
            String scheme = Url.getScheme(url).toLowerCase();
            if (scheme.equals("http")) {
                port = HttpDefs.DEFAULT_HTTP_PORT.toString();
            } else if (scheme.equals("https")) {
                port = HttpDefs.DEFAULT_HTTPS_PORT.toString();
            } else {
                TraceDefaults.traceInterface.error(getClass().getName(), "?",
                        "Unexpected scheme in url found: " + scheme);
            }
            return (host + ":" + port);
        } else { // URL has port number specified.

            // With an explicit port, the key is whatever Url.getHost returns for the URL.
            return Url.getHost(url);
        }

    }

    /**
     * Synchronized like registerRequest, so the redirect, retry and queued calls made from here
     * see a consistent state.
     */
    public synchronized void response(HttpClientResponse clientResponse) {
        response = clientResponse;
        currentState = STATE_RESPONSE_RECEIVED;
        // A null listener, such as after a cancel for a queued request, skips delivery and moves
        // straight to the queue.
        if (listener != null) {
            TraceDefaults.traceInterface.info(getClass().getName(), "?",
                    "response status: " + clientResponse.getStatus()
                            + ", response code: "
                            + clientResponse.getResultType());
            // redirect for http 301, 303 and 302 codes
            if (clientResponse.getResultType() == 301
                    || clientResponse.getResultType() == 303
                    || clientResponse.getResultType() == 302) {
                // State is now RESPONSE_RECEIVED, so the redirect is sent, not queued. If a
                // request is already queued, the queue step below then cancels this redirect in
                // its favour.
                registerRequest(listener, type,
                        clientResponse.getRefreshPath());
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                            "http redirect to: "
                                    + clientResponse.getRefreshPath());
                }
            } else if (clientResponse.getResultType() == 401) {
                // The listener answers through replyAuth, using the response's connection id.
                listener.httpAuth(clientResponse);
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?",
                            "http need authentication");
                }
            } else if (clientResponse.getStatus() == 3
                    || clientResponse.getStatus() == 4) {
                // Statuses 3 and 4 are delivered as success, together with the response file.
                listener.httpRsp(clientResponse);
                debug("response.httpsucceed");
            }
            // handling case where request is cancelled
            else if (clientResponse.getStatus() == 5) {
                if (TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                            "request cancelled");
                }
                listener.httpFailed(clientResponse.getStatus());
            } else {
                // Any other failure moves to the next cached address. Returning here leaves the
                // queued request waiting for that retry's result.
                String tmpUrl = formatUrlWithNextIp(true);
                if (tmpUrl != null) {
                    registerRequest(listener, type, tmpUrl);
                    return;
                }
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(getClass().getName(), "?",
                            "listener.httpFailed");
                }
                listener.httpFailed(clientResponse.getStatus());
            }
        }
        // The slot is emptied before re-registering, so if the state is still busy the call can
        // queue a fresh request.
        if (myQueuedRequest != null) {
            QueuedRequest temp_qr = new QueuedRequest(myQueuedRequest.qUrl,
                    myQueuedRequest.qContentType, myQueuedRequest.qSendFile,
                    myQueuedRequest.qSoapAction, myQueuedRequest.qType,
                    myQueuedRequest.qListener);
            myQueuedRequest = null;
            registerRequest(temp_qr.qListener, temp_qr.qType, temp_qr.qUrl,
                    temp_qr.qContentType, temp_qr.qSendFile, temp_qr.qSoapAction);
        }
    }

    /**
     * Builds the message only when DEBUG tracing is on.
     */
    public static void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("HttpClientConnection", "?", "" + msg);
        }
    }

    /**
     * Copy of a deferred registerRequest call. The five-argument constructor leaves qContentType
     * null, and registerRequest then uses the default.
     */
    private class QueuedRequest {
        private String qUrl;
        private int qType;
        private String qContentType;
        private String qSendFile;
        private String qSoapAction;
        private IHttpClientListener.Proxy qListener;

        QueuedRequest(String url, String sendFile, String soapAction, int type, IHttpClientListener.Proxy listener) {
            qUrl = url;
            qSendFile = sendFile;
            qSoapAction = soapAction;
            qType = type;
            qListener = listener;
        }

        QueuedRequest(String url, String contentType, String sendFile, String soapAction, int type, IHttpClientListener.Proxy listener) {
            qUrl = url;
            qContentType = contentType;
            qSendFile = sendFile;
            qSoapAction = soapAction;
            qType = type;
            qListener = listener;
        }
    }

    /**
     * Resolves a host name off the caller's thread. It then either reports an error through
     * connection.response() or caches the addresses and resends with the first address.
     */
    private static final class DnsLookupThread
        extends SystemThread {
        public static final int MAX_DNS_THREADS = 3;
        /**
         * This count is shared, and it goes up only once onRun starts. A
         * burst of requests can therefore start more lookups than MAX_DNS_THREADS.
         */
        public static volatile int threadCount = 0;

        /**
         * Set by cancel() from another thread and only read after the lookup has returned, so a
         * cancel cannot shorten the lookup itself.
         */
        private boolean cancelled = false;
        private Vector ipAddresses;
        protected String host;
        protected HttpClientConnection connection;
        protected int sessionId;
        protected String url;

        public DnsLookupThread(String host,
                HttpClientConnection connection,
                int sessionId,
                String url) {
            super(null, "DNS LOOKUP ");
            this.host = host;
            this.connection = connection;
            this.sessionId = sessionId;
            this.url = url;

            // The thread starts before the caller sets STATE_DNS_PENDING.
            start();
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        protected void onRun() {
            boolean error = false;
            int err_code = 5; // reported as a cancelled request
            final String dbgFunc = "onRun";
            // The class lock guards the shared counter across lookup threads; the finally block
            // lowers it on every exit.
            synchronized (DnsLookupThread.class) {
                threadCount++;
            }
            try {
            TraceDefaults.info(getClass().getName(), dbgFunc, "--> HttpDnsThead: ");
            TraceDefaults.info(getClass().getName(), dbgFunc, "startDnsThread: sessionId: " + sessionId);

            // Each address is a string; a list with more than one lets the connection retry the
            // others in order.
            ipAddresses = NetUtil.getIPAddress(host);

            // if DNS lookup has successfully returned one or more IP
            // addresses, each IP
            // address gets tried until a successfull HTTP connection is
            // established!
            TraceDefaults.info(getClass().getName(), dbgFunc,
                    "getAllHostsByName() returned "
                            + ipAddresses.size() + " IP address(es)");

            // An empty result becomes error 404. The address cache was cleared before the lookup,
            // so response() finds no fallback and calls httpFailed(404).
            if (ipAddresses.isEmpty()) {
                /*
                 * No IP addresses has been returned by DNS lookup.
                 * Return with HTTP 404 (Not Found).
                 */
                error = true;
                err_code = 404;
            } else
            // DNS has returned at least one IP address.
            {
                String firstIpAddr = (String) ipAddresses.listIterator()
                        .next();
                TraceDefaults.info(getClass().getName(), dbgFunc, "  1st IP address: " + firstIpAddr);
                // check for invalid IP address (starts with zero OR equals
                // "0.0.0.0" OR "::")
                if (firstIpAddr.equals("0.0.0.0")
                        || firstIpAddr.equals("::")
                        || firstIpAddr.startsWith("0.")) {
                    TraceDefaults.info(getClass().getName(), dbgFunc,
                            "DNS Lookup: invalid IP address ( "
                                    + firstIpAddr
                                    + " )");
                    /*
                     * No usable IP address has been returned by DNS
                     * lookup. Return with HTTP 404 (Not Found)
                     */
                    error = true;
                    err_code = 404;
                }
            }
            // Errors and cancellations are reported as a response with resultType 204 and status
            // err_code, which is 5 when only the cancel flag is set.
            if ((cancelled) || (error)) {
                TraceDefaults.warn(getClass().getName(), dbgFunc,
                        "DNS LOOKUP CANCELLED/ERROR: "
                                + DnsLookupThread.threadCount);
                connection.response = new HttpClientResponse(
                        connection, sessionId, url);
                connection.response.setClientResponse(
                        0,
                        "",
                        err_code,
                        204,
                        0,
                        "",
                        "",
                        0,
                        "", 0, 0);
                connection.response(connection.response);

            } else {
                // DNS LOOKUP HAS SUCCEEDED!
                connection.setIpAddressVector(ipAddresses);
                // DNS_COMPLETE is not a busy state, so the resend below is sent right away instead
                // of being queued.
                connection.currentState = STATE_DNS_COMPLETE;
                // Uses the active address, which a repeated lookup may have kept, and resets the
                // retry count.
                String tmpUrl = connection.formatUrlWithNextIp(false);
                if (tmpUrl != null) {
                    // The rewritten URL matches lastUrl and is an IP literal, so registerRequest
                    // sends it at once with the original hostname.
                    connection.registerRequest(tmpUrl);
                }
            }
            } finally {
                synchronized (DnsLookupThread.class) {
                    threadCount--;
                }
            }
            TraceDefaults.info(getClass().getName(), dbgFunc, "<-- HttpDnsThead: ");
        }

        @Override
        protected void provokeShutDown() {
        }
    }
}
