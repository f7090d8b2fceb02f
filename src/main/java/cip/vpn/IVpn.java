package cip.vpn;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * This interface is responsible for controlling the VPN client.
 * Creates proxy and message sink for interface-message-handling.
 */
public interface IVpn extends Interface {

// for message dispatching - interface message family
/**
 * short constant describing the message family of this interface
 */
    public static final MessageFamily FAMILY = new MessageFamily() {
        // The family id is shared by the proxy and the dispatcher; messages whose family id does
        // not match are ignored by the dispatcher.
        public short getID() { return FAMILY_IDENTIFIER; }
/**
 * Creates a proxy of this service interface.
 * This proxy is used by the client to send messages to
 * the correct provider.  The proxy provides synchronous
 * functions used to send messages.
 *
 * @return the new proxy.
 */
        public InterfaceProxy createProxy(MessageSink provider) {
          return new Proxy(provider);
        }
    };

    /**
     * Family identifier of this interface; it must differ from every other message family so that
     * dispatch by id stays unambiguous.
     */
    static final short FAMILY_IDENTIFIER = (short)0x1800;

/**
 * Saves the VPN client configuration
 *
 * @return error code
 */
    int saveVpnClientConfiguration();

/**
 * Gets the VPN client user name
 *
 * @return user name
 */
    String getVpnClientUserId();

/**
 * Gets the VPN client password
 *
 * @return password
 */
    String getVpnClientPassword();

/**
 * Gets the VPN client mode
 *
 * @return mode
 */
    int getVpnClientMode();

/**
 * Gets the VPN client latest notification
 *
 * @return notification
 */
    NotificationObject getVpnClientNotification();
/**
 * Gets the VPN client latest state
 *
 * @return state
 */
    int getVpnClientState();

/**
 * Gets the VPN client latest statistics
 *
 * @return statistics
 */
    StatisticsObject getVpnClientStatistics();

/**
 * Controls the VPN client tunnel
 *
 * @param cmd  command to be sent to the client
 * @return error code
 */
    int controlVpnClientTunnel(/*in*/int cmd);

/**
 * Sets the VPN client user name
 *
 * @return error code
 */
    int setVpnClientUserId(/*in*/String userName);

/**
 * Sets the VPN client password
 *
 * @return error code
 */
    int setVpnClientPassword(/*in*/String password, /*in*/String confPassword);

/**
 * Sets the VPN client mode
 *
 * @return error code
 */
    int setVpnClientMode(/*in*/int mode);

/**
 * Sets the VPN client Phone Certificate file name
 *
 * @return error code
 */
    int setVpnClientPhoneCertFilePath(/*in*/String filename);
/**
 * Sets the VPN client Phone Key file name
 *
 * @return error code
 */
    int setVpnClientPhoneKeyFilePath(/*in*/String filename);

/**
 * Sets the VPN client host address
 *
 * @return error code
 */
    int setVpnClientUrl(/*in*/String url);

/**
 * Sets the VPN client MTU
 *
 * @return error code
 */
    int setVpnClientMTU(/*in*/int mtu);

/**
 * Sets the VPN client timers
 *
 * @return error code
 */
    int setVpnClientTimer(/*in*/int timeInSeconds, /*in*/int id);

/**
 * Sets the VPN client Certificate hash
 *
 * @return error code
 */
    int setVpnClientCertHash(/*in*/String certHash, /*in*/int id);

/**
 * Sets the VPN client HostID check enabled/disabled
 *
 * @return error code
 */
    int setVpnClientHostIDCheckEnabled(/*in*/int id);

/**
 * Sets the VPN client DTLS mode.
 *
 * @return error code
 */
    int setVpnClientDTLSMode(/*in*/int dtlsMode);

/**Try to auto detect settings for the VPN client.
 *
 * @return error code
 */
    int vpnClientAutoDetect(/*in*/String filename);

/**Reset the VPN client statistics
 *
 * @return error code
 */
    int vpnClientResetStatistics();

/**
* the message dispatcher maps received interface messages to interface method calls.
* the dispatcher supports an interface instance to be provided in order to
* forward method calls. the dispatcher itself implements the consumer interface
* in order to consume messages.
*/
    final class Dispatcher implements MessageSink {
        private final IVpn listener;

        public Dispatcher(IVpn listener) {
          this.listener = listener;
        }

// SinkMessage consumes messages. if it is an interface message of the desired kind,
// it invokes the corresponding method.
        public void sinkMessage(Message message)  {
          sinkMessage(this.listener, message);
        }

// sinkMessage consumes messages. if it is an interface message of the desired kind,
// it invokes the corresponding method.
        public static void sinkMessage(IVpn listener, Message message) {
          // Messages of other families are ignored, and an id with no case below also leaves the
          // result unset, so the caller's result getter decides what it returns.
          if (message.getFamily().getID() == IVpn.FAMILY.getID()) {
            // Every message of this family is expected to be a VpnParamMessage; the casts in the
            // cases below rely on that.
            ParamMessage paramMessage = (ParamMessage) message;
            switch (paramMessage.getID()) {
              case Proxy.ID_SAVE_VPN_CONFIG:
                ((VpnParamMessage) paramMessage).setIntResult(listener.saveVpnClientConfiguration());
                break;

              case Proxy.ID_GET_VPN_USER_ID:
                ((VpnParamMessage) paramMessage).setStringResult(listener.getVpnClientUserId());
                break;

              case Proxy.ID_GET_VPN_PASSWORD:
                ((VpnParamMessage) paramMessage).setStringResult(listener.getVpnClientPassword());
                break;

              case Proxy.ID_GET_VPN_MODE:
                ((VpnParamMessage) paramMessage).setIntResult(listener.getVpnClientMode());
                break;

              case Proxy.ID_GET_VPN_NOTIFICATION:
                ((VpnParamMessage) paramMessage).setNotificationResult(listener.getVpnClientNotification());
                break;

              case Proxy.ID_GET_VPN_STATE:
                ((VpnParamMessage) paramMessage).setIntResult(listener.getVpnClientState());
                break;

              case Proxy.ID_GET_VPN_STATISTICS:
                ((VpnParamMessage) paramMessage).setStatisticsObjectResult(listener.getVpnClientStatistics());
                break;

              case Proxy.ID_CONTROL_VPN_TUNNEL:
                ((VpnParamMessage) paramMessage).setIntResult(listener.controlVpnClientTunnel((Integer)paramMessage.getParam1()));
                break;

              case Proxy.ID_SET_VPN_USER_ID:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientUserId((String)paramMessage.getParam1()));
                break;

              case Proxy.ID_SET_VPN_PASSWORD:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientPassword((String)paramMessage.getParam1(), (String)paramMessage.getParam2()));
                break;

              case Proxy.ID_SET_VPN_MODE:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientMode((Integer)paramMessage.getParam1()));
                break;

              case Proxy.ID_SET_VPN_PHONE_CERT_FILE_PATH:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientPhoneCertFilePath((String)paramMessage.getParam1()));
                break;

              case Proxy.ID_SET_VPN_PHONE_KEY_FILE_PATH:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientPhoneKeyFilePath((String)paramMessage.getParam1()));
                break;

              case Proxy.ID_SET_VPN_URL:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientUrl((String)paramMessage.getParam1()));
                break;

              case Proxy.ID_SET_VPN_MTU:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientMTU((Integer)paramMessage.getParam1()));
                break;

              case Proxy.ID_SET_VPN_TIMER:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientTimer((Integer)paramMessage.getParam1(), (Integer)paramMessage.getParam2()));
                break;

              case Proxy.ID_SET_VPN_CERT_HASH:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientCertHash((String)paramMessage.getParam1(), (Integer)paramMessage.getParam2()));
                break;

              case Proxy.ID_SET_VPN_HOST_ID_CHECK_ENABLED:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientHostIDCheckEnabled((Integer)paramMessage.getParam1()));
                break;

              case Proxy.ID_VPN_AUTO_DETECT:
                ((VpnParamMessage) paramMessage).setIntResult(listener.vpnClientAutoDetect((String)paramMessage.getParam1()));
                break;

              case Proxy.ID_RESET_VPN_STATISTICS:
                ((VpnParamMessage) paramMessage).setIntResult(listener.vpnClientResetStatistics());
                break;

              case Proxy.ID_SET_VPN_DTLS_MODE:
                ((VpnParamMessage) paramMessage).setIntResult(listener.setVpnClientDTLSMode((Integer)paramMessage.getParam1()));
                break;
            }
          }
        }
   }
/**
 * The proxy class implements all interface methods.
 * It uses the message provider given at construction time
 *  to send param messages containing the interface method calles.
 */
    final class Proxy extends InterfaceProxy implements IVpn {
// message id's
        private static final short ID_SAVE_VPN_CONFIG            = 1;
        private static final short ID_GET_VPN_USER_ID            = 2;
        private static final short ID_GET_VPN_PASSWORD           = 3;
        private static final short ID_GET_VPN_MODE               = 4;
        private static final short ID_GET_VPN_NOTIFICATION       = 5;
        private static final short ID_GET_VPN_STATE              = 6;
        private static final short ID_GET_VPN_STATISTICS         = 7;
        private static final short ID_CONTROL_VPN_TUNNEL         = 8;
        private static final short ID_SET_VPN_USER_ID            = 9;
        private static final short ID_SET_VPN_PASSWORD           = 16;
        private static final short ID_SET_VPN_MODE               = 17;
        private static final short ID_SET_VPN_PHONE_CERT_FILE_PATH    = 18;
        private static final short ID_SET_VPN_PHONE_KEY_FILE_PATH  = 19;
        private static final short ID_SET_VPN_URL                = 20;
        private static final short ID_SET_VPN_MTU                = 21;
        private static final short ID_SET_VPN_TIMER              = 22;
        private static final short ID_SET_VPN_CERT_HASH          = 23;
        private static final short ID_SET_VPN_HOST_ID_CHECK_ENABLED   = 24;
        private static final short ID_VPN_AUTO_DETECT            = 25;
        private static final short ID_RESET_VPN_STATISTICS       = 32;
        private static final short ID_SET_VPN_DTLS_MODE          = 33;

/**
 * Constructor, which uses the message provider to send param messages
 * containing the interface method calles.
 */
        public Proxy(MessageSink provider) {
        super(provider);
        }

    /**
     * Method to send a saveVpnClientConfiguration param message
     * to the message provider for synchronous processing.
     * @return error code
     */
        public int saveVpnClientConfiguration() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SAVE_VPN_CONFIG);
            // The sink may process the message on another thread; the result getter below blocks
            // until the result is complete.
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a getVpnClientUserId param message
     * to the message provider for synchronous processing.
     * @return user name
     */
        public String getVpnClientUserId() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_GET_VPN_USER_ID);
            getSink().sinkMessage(paramMessage);

            return paramMessage.getStringResult();
        }

    /**
     * Method to send a getVpnClientPassword param message
     * to the message provider for synchronous processing.
     * @return password
     */
        public String getVpnClientPassword() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_GET_VPN_PASSWORD);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getStringResult();
        }

    /**
     * Method to send a getVpnClientMode param message
     * to the message provider for synchronous processing.
     * @return mode
     */
        public int getVpnClientMode() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_GET_VPN_MODE);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a getVpnClientNotification param message
     * to the message provider for synchronous processing.
     * @return notification
     */
        public NotificationObject getVpnClientNotification() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_GET_VPN_NOTIFICATION);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getNotificationResult();
        }

    /**
     * Method to send a getVpnClientState param message
     * to the message provider for synchronous processing.
     * @return state
     */
        public int getVpnClientState() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_GET_VPN_STATE);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a getVpnClientStatistics param message
     * to the message provider for synchronous processing.
     * @return statistics
     */
        public StatisticsObject getVpnClientStatistics() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_GET_VPN_STATISTICS);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getStatisticsObjectResult();
        }

    /**
     * Method to send a controlVpnClientTunnel param message
     * to the message provider for synchronous processing.
     */
        public int controlVpnClientTunnel(/*in*/int cmd) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_CONTROL_VPN_TUNNEL, new Integer(cmd));
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientUserId param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientUserId(/*in*/String userName) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_USER_ID, userName);
            getSink().sinkMessage(paramMessage);

            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientPassword param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientPassword(/*in*/String password, /*in*/String confPassword) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_PASSWORD, password, confPassword);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientMode param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientMode(/*in*/int mode) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_MODE, new Integer(mode));
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientUrl param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientUrl(/*in*/String url) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_URL, url);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientMTU param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientMTU(/*in*/int mtu) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_MTU, new Integer(mtu));
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientTimer param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientTimer(/*in*/int timeInSeconds, /*in*/int id) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_TIMER,
                                                                        new Integer(timeInSeconds), new Integer(id));
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientCertHash param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientCertHash(/*in*/String certHash, /*in*/int id) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_CERT_HASH,
                                                                        certHash, new Integer(id));
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientHostIDCheckEnabled param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientHostIDCheckEnabled(/*in*/int id) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_HOST_ID_CHECK_ENABLED, new Integer(id));
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientPhoneCertFilePath param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientPhoneCertFilePath(/*in*/String filename) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_PHONE_CERT_FILE_PATH, filename);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientPhoneKeyFilePath param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientPhoneKeyFilePath(/*in*/String filename) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_PHONE_KEY_FILE_PATH, filename);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a vpnClientAutoDetect param message
     * to the message provider for synchronous processing.
     */
        public int vpnClientAutoDetect(/*in*/String filename) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_VPN_AUTO_DETECT, filename);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a vpnClientResetStatistics param message
     * to the message provider for synchronous processing.
     */
        public int vpnClientResetStatistics() {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_RESET_VPN_STATISTICS);
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }

    /**
     * Method to send a setVpnClientDTLSMode param message
     * to the message provider for synchronous processing.
     */
        public int setVpnClientDTLSMode(/*in*/int dtlsMode) {
            /*final*/VpnParamMessage paramMessage = new VpnParamMessage(FAMILY, this, ID_SET_VPN_DTLS_MODE, new Integer(dtlsMode));
            getSink().sinkMessage(paramMessage);
            return paramMessage.getIntResult();
        }
    }
    /**
     * A derivate from ParamMessage which is enhanced with an
     * interface method result object.
     */
    final class VpnParamMessage extends ParamMessage {
      /**
       * Each message carries its own result object, so the caller waits on this message only.
       */
      public final InterfaceMethodResult result = new InterfaceMethodResult();

      public VpnParamMessage(MessageFamily family, Object sourceSink, short id, Object param1) {
        super(family, sourceSink, id, param1);
      }
      public VpnParamMessage(MessageFamily family, Object sourceSink, short id, Object param1, Object param2) {
        super(family, sourceSink, id, param1, param2);
      }
      public VpnParamMessage(MessageFamily family, Object sourceSink, short id, Object param1, Object param2, Object param3) {
        super(family, sourceSink, id, param1, param2, param3);
      }
      public VpnParamMessage(MessageFamily family,  Object sourceSink, short id, Object param1, Object param2, Object param3, Object param4, Object param5) {
        super(family, sourceSink, id, param1, param2, param3, param4, param5);
      }
      public VpnParamMessage(MessageFamily family, Object sourceSink, short id) {
        super(family, sourceSink, id);
      }

      public void setIntResult(/*in*/int result)   {
        this.result.setResult(new Integer(result));
      }
      public void setObjectResult(Object result)   {
        this.result.setResult(result);
      }
      public void setStringResult(String result) {
        this.result.setResult(result);
      }
      public void setStatisticsObjectResult(StatisticsObject result) {
        this.result.setResult(result);
      }
      public void setNotificationResult(NotificationObject result) {
        this.result.setResult(result);
      }



      /**
       * Waits for completion; returns null if the wait reports incomplete or the method is
       * canceled.
       */
      public Object getObjectResult()
      {
        try {
          if (result.waitComplete()) {
            return result.getResult();
          }
        }
        catch (MethodCanceledException ex) {
          // canceled: fall through to the default result
        }
        return null;
      }

      public String getStringResult() {
        try {
          if (result.waitComplete()) {
            return (String) result.getResult();
          }
        }
        catch (MethodCanceledException ex) {
          // canceled: fall through to the default result
        }
        return null;
      }

      public StatisticsObject getStatisticsObjectResult() {
        try {
          if (result.waitComplete()) {
            return (StatisticsObject) result.getResult();
          }
        }
        catch (MethodCanceledException ex) {
          // canceled: fall through to the default result
        }
        return null;
      }

      public NotificationObject getNotificationResult() {
        try {
          if (result.waitComplete()) {
            return (NotificationObject) result.getResult();
          }
        }
        catch (MethodCanceledException ex) {
          // canceled: fall through to the default result
        }
        return null;
      }

      public int getIntResult()
      {
        try {
          if (result.waitComplete()) {
            // A result that was set by a non-int setter would fail this cast.
            return ((Integer) result.getResult()).intValue();
          }
        }
        catch (MethodCanceledException ex) {
          // canceled: fall through to the default result
        }
        // -1 is the error code returned when the call is canceled or does not complete, so callers
        // cannot tell it apart from a handler that returned -1 itself.
        return -1;
      }
    }
}
