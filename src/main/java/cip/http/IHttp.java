/*
 * Defines the HTTP service's commands as message family 1024, together with the two adapters that
 * carry those commands across a MessageSink. A caller holding a Proxy invokes an IHttp method. The
 * Proxy boxes the arguments into a ParamMessage, tags it with a per-method short ID and hands it
 * to its sink. On the receiving side a Dispatcher checks the family ID, switches on the message
 * ID, unboxes the parameters from the same positions and calls the real IHttp implementation.
 * Proxy and Dispatcher therefore share the ID constants and the parameter order of every message,
 * so a change on one side must be mirrored on the other.
 */
package cip.http;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IHttp
    extends Interface
{
    public final static int HTTP_SERVER_ENABLED = 1;
    public final static int HTTP_SERVER_DISABLED = 0;
    /**
     * Family descriptor shared by both adapters. Dispatcher compares incoming messages against the
     * 1024 returned here, so messages of the client-listener family (1025) or the
     * revocable-requestor family (1026) pass through it untouched.
     */
    public final static MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 1024;
        }

        // Builds the sending side of this family around the given sink, so every call on the
        // returned Proxy becomes a message on that sink.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    void updateAuthenticationURL(String hostNameorIP);

    void updateProxyServerURL(String hostNameorIP);
    
    void updateUserLocaleLangCode(String language_country);

    void updateUserLocaleCharSet(String charset);
    
    void setCustomHttpHeaders(String headers);
    
    void setAcceptHeader(String acceptString);
    
    void updateMacId(String macId);
    
    void setTLSResumptionTimer(int seconds);
    
    void setTLSClientMinVer(int ver);
    
    void changeServerMode(int mode);

    void changeTOS(int tos);

    void makeRequest(HttpClientConnection requestor, int id, int reconnections,
                     String protocol, String host, String ifcCookies,
                     String outCookies, String waitForHeaderMask);

    void updateServlet(int id, int requestPort, int method, int age,
                       String[] cookieNames, String[] cookiePaths);

    void updateCgiRequest(int id, int maxSize, int timeout);

    void doAuthentication(HttpClientResponse response, int authType,
                          int method, String name, String password);

    void closeConnection(int id);

    void cancelRequest(int id);

    public static final class Proxy
        extends InterfaceProxy
        implements IHttp
    {
        /**
         * Message IDs within family 1024. The Dispatcher switch matches on these same constants,
         * so each ID has to stay distinct within this list for a message to reach the right
         * method.
         */
        private static final short ID_HTTP_REQUEST = 1;
        private static final short ID_HTTP_UPDATE_SERVLET = 2;
        private static final short ID_HTTP_AUTHORIZATION = 4;
        private static final short ID_HTTP_SET_CUSTOM_HEADERS = 5;
        private static final short ID_HTTP_SET_ACCEPT_HEADER = 6;
        private static final short ID_HTTP_CLOSE_CONNECTION = 7;
        private static final short ID_HTTP_CANCEL = 8;
        private static final short ID_UPDATE_CGI = 9;
        private static final short ID_CHANGE_TOS = 16;
        private static final short ID_REQUEST_DONE = 17;
        private static final short ID_UPDATE_CHAR_SET = 18;
        private static final short ID_CHANGE_SERVER_MODE = 19;
        private static final short ID_UPDATE_AUTH_URL = 20;
        private static final short ID_UPDATE_PROXY_URL = 21;
        private static final short ID_UPDATE_LANG_CODE = 22;
        private static final short ID_UPDATE_MAC = 23;
        private static final short ID_SET_TLS_RESUMPTION_TIMER = 24;
        private static final short ID_SET_TLS_CLIENT_MIN_VER = 25;


        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * Each single-value method below follows one pattern: the value becomes param1 of a
         * ParamMessage, and Dispatcher reads it back with getParam1 and casts it to the same type.
         */
        public void updateAuthenticationURL(String authUrl)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                ID_UPDATE_AUTH_URL, authUrl));
        }
        
        public void updateProxyServerURL(String proxyUrl)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                ID_UPDATE_PROXY_URL, proxyUrl));
        }
        
        public void updateUserLocaleLangCode(String langCode)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_UPDATE_LANG_CODE, langCode));
        }

        public void updateMacId(String macId)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                ID_UPDATE_MAC, macId));
        }

        public void setTLSResumptionTimer(int seconds)
        {
            // The int is boxed in an Integer because message parameters are objects. Dispatcher
            // casts param1 back to Integer, so the boxed type must stay Integer or the cast fails
            // on delivery.
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_SET_TLS_RESUMPTION_TIMER, new Integer(seconds)));
        }

        public void setTLSClientMinVer(int ver)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_SET_TLS_CLIENT_MIN_VER, new Integer(ver)));
        }

        public void updateUserLocaleCharSet(String charset)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_UPDATE_CHAR_SET, charset));
        }
        
        public void changeServerMode(int mode)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_CHANGE_SERVER_MODE, new Integer(mode)));
        }
        
        public void setAcceptHeader(String acceptString)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_HTTP_SET_ACCEPT_HEADER, acceptString));
        }
        
        public void closeConnection(int id)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_HTTP_CLOSE_CONNECTION,
                                                   new Integer(id)));
        }
        
        public void cancelRequest(int httpRequestId)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                   ID_HTTP_CANCEL,
                                                   new Integer(httpRequestId)));
        }

        public void setCustomHttpHeaders(String headers)
        {
           getSink().sinkMessage(new ParamMessage(FAMILY, this,
                                                 ID_HTTP_SET_CUSTOM_HEADERS,
                                                 headers));
        }

        /**
         * The arguments travel by position: conn, id, reconnections and the five strings become
         * params 1 to 8. Dispatcher passes params 4 and 5 back as the fourth and fifth arguments
         * of makeRequest, whatever name each side gives them.
         */
        public void makeRequest(HttpClientConnection conn, int id,
                                int reconnections, String host, String protocol,
                                String ifcCookies, String outCookies,
                                String waitForHeaderMask)
        {

            getSink().sinkMessage
                    (new ParamMessage(FAMILY, this, ID_HTTP_REQUEST,
                    conn,
                    new Integer(id),
                    new Integer(reconnections),
                    host,
                    protocol,
                    ifcCookies,
                    outCookies,
                    waitForHeaderMask
            ));
        }

        /**
         * The two arrays are wrapped in one CookiesObject so that they ride as a single fifth
         * parameter. The wrapper copies them, so later changes to the caller's arrays do not reach
         * the queued message.
         */
        public void updateServlet(int id, int mode, int timeout, int maxAge,
                                  String[] names, String[] values)
        {
            getSink().sinkMessage
                    (new ParamMessage(FAMILY, this, ID_HTTP_UPDATE_SERVLET,
                                      new Integer(id), new Integer(mode),
                                      new Integer(timeout), new Integer(maxAge),
                                      new CookiesObject(names, values)));
        }

        /**
         * Sends the response object itself along with the credentials. The parameter order is
         * response, type, method, name, password, and Dispatcher rebuilds the call in that same
         * order.
         */
        public void doAuthentication(HttpClientResponse response, int type,
                                     int method, String name, String password)
        {
            getSink().sinkMessage
                    (new ParamMessage(FAMILY, this,
                                      ID_HTTP_AUTHORIZATION,
                                      response,
                                      new Integer(type),
                                      new Integer(method),
                                      name, password));
        }

        /**
         * The three ints are boxed in the order id, maxSize, timeout, matching the getParam1 to
         * getParam3 reads in Dispatcher.
         */
        public void updateCgiRequest(int id, int maxSize, int timeout)
        {
            getSink().sinkMessage
                    (new ParamMessage(FAMILY, this, ID_UPDATE_CGI,
                                      new Integer(id), new Integer(maxSize),
                                      new Integer(timeout)));
        }

        public void changeTOS(int tos)
        {
            getSink().sinkMessage
                    (new ParamMessage(FAMILY, this, ID_CHANGE_TOS, new Integer(tos)));
        }
    }

    /**
     * Holds a snapshot of two string arrays. Each non-null input is copied into a fresh array of
     * the same length, and a null input leaves that field as an empty array, so updateServlet
     * never receives a null array from this path. The two lengths are copied independently, and
     * nothing checks that they match.
     */
    final static class CookiesObject
    {
        String[] names = new String[0]; String[] values = new String[0];

        CookiesObject(String[] names, String[] values)
        {
            if(names != null)
            {
                this.names = new String[names.length];
                System.arraycopy(names, 0, this.names, 0, names.length);
            }
            if(values != null)
            {
                this.values = new String[values.length];
                System.arraycopy(values, 0, this.values, 0, values.length);
            }
        }
    }

    /**
     * Receiving side: a MessageSink that forwards every incoming message to the IHttp it was built
     * with.
     */
    public static final class Dispatcher
        implements MessageSink
    {
        private final IHttp listener;

        public Dispatcher(IHttp listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            // The instance form binds the listener once, so a Dispatcher can be installed wherever
            // a plain MessageSink is expected.
            sinkMessage(listener, message);
        }

        /**
         * This static form lets a caller dispatch to any IHttp without building a Dispatcher.
         * Messages of other families fall through with no effect. Within this family, the cast to
         * ParamMessage assumes the sender was a Proxy.
         */
        public static void sinkMessage(IHttp listener, Message message)
        {
            if (message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage paramMessage = (ParamMessage)message;

                switch (paramMessage.getID())
                {
                    case Proxy.ID_HTTP_REQUEST:
                        // Params 4 and 5 fill the fourth and fifth parameters of makeRequest. Each
                        // Integer cast throws ClassCastException if the sender boxed the value as
                        // a different type.
                        listener.makeRequest((HttpClientConnection)paramMessage.getParam1(),
                                             ((Integer)paramMessage.getParam2()).intValue(),
                                             ((Integer)paramMessage.getParam3()).intValue(),
                                             (String)paramMessage.getParam4(),
                                             (String)paramMessage.getParam5(),
                                             (String)paramMessage.getParam6(),
                                             (String)paramMessage.getParam7(),
                                             (String)paramMessage.getParam8());
                        break;

                    case Proxy.ID_HTTP_UPDATE_SERVLET:
                        // getParam5 is read twice, once for each array, and both reads come from
                        // the same CookiesObject.
                        listener.updateServlet(((Integer)paramMessage.getParam1()).intValue(),
                                               ((Integer)paramMessage.getParam2()).intValue(),
                                               ((Integer)paramMessage.getParam3()).intValue(),
                                               ((Integer)paramMessage.getParam4()).intValue(),
                                               ((CookiesObject)paramMessage.getParam5()).names,
                                               ((CookiesObject)paramMessage.getParam5()).values);
                        break;

                    case Proxy.ID_UPDATE_CGI:
                        listener.updateCgiRequest(((Integer)paramMessage.getParam1()).intValue(),
                                               ((Integer)paramMessage.getParam2()).intValue(),
                                               ((Integer)paramMessage.getParam3()).intValue());
                        break;

                    case Proxy.ID_HTTP_AUTHORIZATION:
                        listener.doAuthentication(
                            (HttpClientResponse)paramMessage.getParam1(),
                            ((Integer)paramMessage.getParam2()).intValue(),
                            ((Integer)paramMessage.getParam3()).intValue(),
                            (String)paramMessage.getParam4(),
                            (String)paramMessage.getParam5());
                        break;

                    case Proxy.ID_HTTP_SET_CUSTOM_HEADERS:

                        listener.setCustomHttpHeaders((String)paramMessage.getParam1());
                        break;
                    
                    case Proxy.ID_HTTP_SET_ACCEPT_HEADER:
                        listener.setAcceptHeader((String)paramMessage.getParam1());
                        break;
                        
                    case Proxy.ID_HTTP_CLOSE_CONNECTION:
                        // connId is declared in this case and reused by the next one without a new
                        // declaration, because all cases of a Java switch share one scope.
                        int connId = ((Integer)paramMessage.getParam1()).intValue();
                        listener.closeConnection(connId);
                        break;
                        
                    case Proxy.ID_HTTP_CANCEL:
                        connId = ((Integer)paramMessage.getParam1()).intValue();
                        listener.cancelRequest(connId);
                        break;

                    case Proxy.ID_CHANGE_TOS:
                        listener.changeTOS(((Integer)paramMessage.getParam1()).intValue());
                        break;
                        
                        
                    case Proxy.ID_UPDATE_CHAR_SET:
                        String charset = (String)paramMessage.getParam1();
                        listener.updateUserLocaleCharSet(charset);
                        break;
                
                    case Proxy.ID_CHANGE_SERVER_MODE:
                        int mode = ((Integer)paramMessage.getParam1()).intValue();
                        listener.changeServerMode(mode);
                        break;
                        
                    case Proxy.ID_UPDATE_AUTH_URL:
                        String authUrl = (String)paramMessage.getParam1();
                        listener.updateAuthenticationURL(authUrl);
                        break;
                
                    case Proxy.ID_UPDATE_PROXY_URL:
                        String proxyUrl = (String)paramMessage.getParam1();
                        listener.updateProxyServerURL(proxyUrl);
                        break;

                    case Proxy.ID_UPDATE_LANG_CODE:
                        String langCode = (String)paramMessage.getParam1();
                        listener.updateUserLocaleLangCode(langCode);
                        break;

                    case Proxy.ID_UPDATE_MAC:
                        String mac = (String)paramMessage.getParam1();
                        listener.updateMacId(mac);
                        break;

                    case Proxy.ID_SET_TLS_RESUMPTION_TIMER:
                        int timer = ((Integer)paramMessage.getParam1()).intValue();
                        listener.setTLSResumptionTimer(timer);
                        break;

                    case Proxy.ID_SET_TLS_CLIENT_MIN_VER:
                        int ver = ((Integer)paramMessage.getParam1()).intValue();
                        listener.setTLSClientMinVer(ver);
                        break;
                        
                    // An ID of this family that no case matches, such as one added to Proxy
                    // without a case here, is logged as a warning and dropped.
                    default:
                        PackageConstants.traceWarn("Unrecognized IHttpTask type: " + paramMessage.getID());
                        break;
                }
            }
        }
    }
}
