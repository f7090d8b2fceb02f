/*
 * Provides a message-based security service. A caller holds a Proxy that turns each ISecurity call
 * into a numbered message in family 6400. On the receiving side, a Dispatcher decodes that message
 * and invokes the real ISecurity implementation. Calls that return a value travel as a
 * SecurityParamMessage: the Dispatcher fills its result slot once the implementation returns, and
 * the Proxy reads that slot after sinkMessage comes back. The Proxy's message IDs, the order in
 * which it packs arguments into params, and the Dispatcher's casts must stay in step, because in
 * this code only those runtime casts check them.
 */
package cip.sec;

import cip.props.ByteArrayProperty;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * A Security API interface object
 * abstracts security credential manipulation operations
 */
public interface ISecurity extends Interface {

    // Trust list status codes.
    public static final int TL_SUCCESS                              = 0;
    /**
     * Trust list codes are distinct within this group but are not declared in numeric order, so
     * test them against the named constants rather than by range or ordering.
     */
    public static final int TL_FAILED                               = 5;
    public static final int TL_FAILED_OLD_CTL                       = 1;
    public static final int TL_FAILED_OLD_ITL                       = 6;
    public static final int TL_FAILED_OLD_TL                        = 10;
    public static final int TL_FAILED_NO_TL                         = 2;
    public static final int CTL_INITIAL_SUCCESS                     = 7;
    public static final int ITL_INITIAL_SUCCESS                     = 8;
    public static final int TL_INITIAL_SUCCESS                      = 9;


    /**
     * These reuse 0 and 1, which the trust list codes also use, so a returned code only has
     * meaning alongside the method that produced it.
     */
    public static final int SEC_REQ_SUCCESS                         = 0;
    public static final int SEC_REQ_FAILED                          = 1;

    /**
     * Add Server Result Codes
     */

    public static final int SRVR_NOT_FOUND                          = 1;
    /**
     * Server result codes start at 1, and no constant in this group uses 0.
     */
    public static final int SRVR_NONSECURE                          = 2;
    public static final int SRVR_SECURE                             = 3;

    /**
     * CTL Retrieval error codes.
     */

    public static final int CTLERR_NOERR                            = 0;
    /**
     * No error code in this group is 3, and 11 and 12 are declared out of order, so treat the
     * values as labels rather than a sequence.
     */
    public static final int CTLERR_ERRTXT                           = 1;
    public static final int CTLERR_FNOTFOUND                        = 2;
    public static final int CTLERR_ACCESS                           = 4;
    public static final int CTLERR_DISKFULL                         = 5;
    public static final int CTLERR_BADARGS                          = 6;
    public static final int CTLERR_TIMEOUT                          = 7;
    public static final int CTLERR_GENERAL                          = 8;
    public static final int CTLERR_CTL_NOTFOUND                     = 9;
    public static final int CTLERR_CTL_FILEAUTH                     = 10;
    public static final int CTLERR_CTL_CERT                         = 12;
    public static final int CTLERR_CTL_VERIFY                       = 11;
    public static final int CTLERR_CTL_PROCESSING                   = 13;

    /**
     * Add Server Entity Classes
     */

    public static final int SRVR_TYPE_TFTP                          = 1;
    /**
     * No method or class in this interface reads any of these constant groups; they are shared
     * numbers that callers and implementations exchange through the int parameters and int results
     * below.
     */
    public static final int SRVR_TYPE_CCM                           = 2;
    public static final int SRVR_TYPE_SRST                          = 3;
    public static final int SRVR_TYPE_CAPF                          = 4;
    public static final int SRVR_TYPE_CLUSTER                       = 7;

    /**
     * CTL entry types
     */

    public static final int ADD_SRVR_SRST                           = 1;
    /**
     * ADD_SRVR_SRST is 1 while SRVR_TYPE_SRST is 3, so the two SRST constants are not
     * interchangeable.
     */
    public static final int ADD_SRVR_TFTP                           = 2;

    /**
     * Operation IDs for secure file operations
     */

    public static final int SEC_FILE_PUT                            = 1;
    public static final int SEC_FILE_GET                            = 2;
    public static final int SEC_FILE_DEL                            = 3;

    /**
     * PAE mode values
     */

    public static final int PAE_MODE_DISABLED               = 1;
    public static final int PAE_MODE_ENABLED                = 2;

    /**
     * MIDlet verification return values
     */

    public static final int MIDLET_VERIFY_SUCCESS           = 0;
    /**
     * Through the Proxy, verifyMIDlet can also yield -1 when the result wait fails or is canceled,
     * and -1 matches neither of these values.
     */
    public static final int MIDLET_VERIFY_FAILED            = 1;

    /**
     * Returned whenever the authentication state of the local device changes. 
     * This event is most often used to track whether or not the device has 
     * been fully authenticated or not.
     * 
     * @param state Current authentication state.
     */
    public void statusMessage(int state);

    /**
     * Sets the text (e.g. password) that the device uses in authentication
     * operations.
     * 
     * @param Password Client authentication password.
     * 
     * @return Value indicating success or failure of the operation.
     */
    public int setAuthSecret(String Password);

    /**
     * Sets the mode by which to receive the secret (e.g. password) that the
     * device uses in authentication operations.
     * 
     * @param Type Authentication input mode.
     *
     * @return Value indicating success or failure of the operation.
     */
    public int setAuthMode(int Type);

    /**
     * Retrieves the device's current authentication state
     *
     * @return Device authentication state along with associated data.
     */
    public DeviceAuthStateObject getAuthInfo();

    /**
     * Retrieves trust list state of the device
     *
     * @return Device trust list object
     */
    public CtlInfoObject getCtlInfo();

    /**
     * Through the Proxy this is sent without a result slot, so the caller learns nothing about the
     * outcome from this call itself.
     */
    public void updateCTL();

    /*
     *  Return the certificate hash of the certificate in the specified index
     */
    public String getCertHash(int certIndex);

    /**
     * Through the Proxy, a null return means either that the implementation returned null or that
     * the result wait failed or was canceled.
     */
    public String encryptData(String rawData);

    public String decryptData(String encryptedData);

    /**
     * The Proxy sends op_id, filename and hash as params 1 to 3, in that order, and the Dispatcher
     * unpacks them from those same positions, so the values reach the implementation unchanged.
     */
    public int secureFileOp( int op_id, String filename, String hash );

    /**
     * The cookie is boxed into an Integer for the message and unboxed again before the
     * implementation sees it.
     */
    public int lookupCTL( int cookie );

    public int getLastCTLError();

    public int eraseCTL();

    public int setSecureMode( int requestedMode );

    /**
     * Arguments travel by position, not by name; the Proxy names these parameters differently, but
     * only their order in the message matters to the Dispatcher.
     */
    public int addSrstToCtl(String hostName, String ipAddr, String port,
                            byte[] certificate, boolean certEncoding);

    public int addTftpToCtl( String entryName, String machineTypeCode,
                             String description, byte[] certificate, boolean certEncoding );
    public int removeSrstEntities();

    public int removeTftpEntities();
    
    /**
     * The Proxy wraps jadBytes in a ByteArrayProperty, and the Dispatcher unwraps it with getValue
     * before calling the implementation.
     */
    public int verifyMIDlet( String jadName, byte[] jadBytes );
    
    public int setSecurityEMCCStatus( int emccState );

    public int getCertInfo( int certCount );

    public int getLscKeySize();

    public int setFipsMode( int fipsMode );
    /**
     * These take the listener's Proxy object, not a listener implementation, and neither call
     * waits for a reply.
     */
    public void subscribe( ISecurityListener.Proxy security_listener_proxy );
    public void unsubscribe( ISecurityListener.Proxy security_listener_proxy );

    /**
     * The state, user name and password are carried as params 1 to 3, with the state boxed as an
     * Integer.
     */
    public int setSSHInfo( int state, String sshUser, String sshPassword );

    public int getFipsMode();

    public MICInfoObject getMICInfo();

    /**
     * Binds this interface to message family ID 6400; createProxy lets the messaging layer build a
     * caller-side Proxy around any sink.
     */
    static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // The Dispatcher compares this number rather than object identity, so any other family
            // reporting 6400 would be routed here and cast as security messages.
            return (6400);
        }

        public InterfaceProxy createProxy(MessageSink messageSink) {
            return (new Proxy(messageSink));
        }
    };

    /**
     * Receiving end of the interface: wraps one ISecurity implementation as a MessageSink so that
     * incoming messages become direct method calls on it.
     */
    static final class Dispatcher implements MessageSink {
        private final ISecurity listener;


        public Dispatcher(ISecurity argListener) {
            // The target is fixed at construction; a null target only fails, with a
            // NullPointerException, when the first matching message arrives.
            listener = argListener;
        }

        public void sinkMessage(Message message) {
            // Delegates to the static form, so code that already holds an implementation can route
            // a message without building a Dispatcher.
            sinkMessage(listener, message);
        }

        public static void sinkMessage(ISecurity listener, Message message) {
            // Messages from any other family fall through silently, with nothing invoked and no
            // result set.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Every message in this family must be a ParamMessage. The result-returning cases
                // below also cast it to SecurityParamMessage, so a plain ParamMessage carrying one
                // of their IDs would throw ClassCastException.
                ParamMessage paramMessage = (ParamMessage) message;
                switch (paramMessage.getID()) {
                // A status update carries its int boxed in param1 and expects no result, which
                // matches the plain ParamMessage that the Proxy sends for it.
                case Proxy.ID_STATUS_MESSAGE:
                    listener.statusMessage(((Integer) paramMessage.getParam1()).intValue());
                    break;
                // In each result-returning case the implementation runs first, and its return
                // value is then stored in the message's result slot. If the implementation throws,
                // nothing is stored and the exception leaves sinkMessage.
                case Proxy.ID_SET_AUTH_SECRET:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.setAuthSecret((String) ((SecurityParamMessage) paramMessage).getParam1()));
                    break;
                case Proxy.ID_SET_AUTH_MODE:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.setAuthMode(((Integer) (((SecurityParamMessage) paramMessage).getParam1())).intValue()));
                    break;
                // Object results go through setObjectResult, and the Proxy casts them back to the
                // declared return type, so the object stored for each ID must be of the type that
                // the Proxy expects for it.
                case Proxy.ID_GET_AUTH_INFO:
                    ((SecurityParamMessage) paramMessage).setObjectResult(listener.getAuthInfo());
                    break;
                // The certificate index arrives as an Integer in param1, and the String hash goes
                // back through the object slot, not the int slot.
                case Proxy.ID_GET_CERT_HASH:
                    ((SecurityParamMessage) paramMessage).setObjectResult(listener.getCertHash(((Integer) paramMessage.getParam1()).intValue()));
                    break;
                // Example: secureFileOp(SEC_FILE_GET, "a.cfg", h) arrives as params (Integer 2,
                // "a.cfg", h) and is unpacked in that order.
                case Proxy.ID_SEC_FILE_OP:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.secureFileOp(((Integer) (paramMessage.getParam1())).intValue(), (String) (paramMessage.getParam2()), (String) (paramMessage.getParam3())));
                    break;
                case Proxy.ID_LOOKUP_CTL:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.lookupCTL(((Integer) paramMessage.getParam1()).intValue()));
                    break;
                case Proxy.ID_GET_LAST_CTL_ERROR:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.getLastCTLError());
                    break;
                // No result is stored here, because the Proxy sends updateCTL as a plain
                // ParamMessage and never reads one.
                case Proxy.ID_UPDATE_CTL:
                    listener.updateCTL();
                    break;
                // The no-argument requests from here on still expect a result, so their messages
                // must be SecurityParamMessage instances even though they carry no params.
                case Proxy.ID_ERASE_CTL:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.eraseCTL());
                    break;
                case Proxy.ID_SET_SECURE_MODE:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.setSecureMode(((Integer) paramMessage.getParam1()).intValue()));
                    break;
                // There are five params: three Strings, the certificate inside a
                // ByteArrayProperty, and the encoding flag as a Boolean. These are exactly the
                // wrapper types the Proxy creates.
                case Proxy.ID_ADD_SRST_TO_CTL:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.addSrstToCtl(((String) (((SecurityParamMessage) paramMessage).getParam1())), ((String) (((SecurityParamMessage) paramMessage).getParam2())), ((String) (((SecurityParamMessage) paramMessage).getParam3())), ((ByteArrayProperty) ((SecurityParamMessage) paramMessage).getParam4()).getValue(), ((Boolean) (((SecurityParamMessage) paramMessage).getParam5())).booleanValue()));
                    break;
                // This uses the same five-param layout as the SRST case, so the two Proxy methods
                // must keep their argument order identical to these casts.
                case Proxy.ID_ADD_TFTP_TO_CTL:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.addTftpToCtl(((String) (((SecurityParamMessage) paramMessage).getParam1())), ((String) (((SecurityParamMessage) paramMessage).getParam2())), ((String) (((SecurityParamMessage) paramMessage).getParam3())), ((ByteArrayProperty) ((SecurityParamMessage) paramMessage).getParam4()).getValue(), ((Boolean) (((SecurityParamMessage) paramMessage).getParam5())).booleanValue()));
                    break;
                case Proxy.ID_REMOVE_SRST_ENTITIES:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.removeSrstEntities());
                    break;
                case Proxy.ID_REMOVE_TFTP_ENTITIES:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.removeTftpEntities());
                    break;
                // The trust list state goes back as an object, and the Proxy casts it to
                // CtlInfoObject.
                case Proxy.ID_GET_CTL_INFO:
                    ((SecurityParamMessage) paramMessage).setObjectResult(listener.getCtlInfo());
                    break;
                // The name is read as a String from param1, and the raw bytes are unwrapped from
                // the ByteArrayProperty in param2.
                case Proxy.ID_VERIFY_MIDLET:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.verifyMIDlet(((String) (((SecurityParamMessage) paramMessage).getParam1())), ((ByteArrayProperty) ((SecurityParamMessage) paramMessage).getParam2()).getValue()));
                    break;
                // The EMCC state arrives as a boxed Integer and is unboxed before the call, and
                // the int result is boxed again by setIntResult.
                case Proxy.ID_SET_SECURITY_EMCC_STATUS:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.setSecurityEMCCStatus(((Integer) paramMessage.getParam1()).intValue()));
                    break;
                case Proxy.ID_GET_CERT_INFO:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.getCertInfo(((Integer) paramMessage.getParam1()).intValue()));
                    break;
                case Proxy.ID_SET_FIPS_MODE:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.setFipsMode(((Integer) (((SecurityParamMessage) paramMessage).getParam1())).intValue()));
                    break;
                // The listener's Proxy object itself travels in param1, so the implementation
                // receives exactly the object the caller passed. No result is stored for subscribe
                // or unsubscribe.
                case Proxy.ID_SUBSCRIBE_SECURITY_LISTENER:
                    listener.subscribe((ISecurityListener.Proxy) paramMessage.getParam1());
                    break;
                case Proxy.ID_UNSUBSCRIBE_SECURITY_LISTENER:
                    listener.unsubscribe((ISecurityListener.Proxy) paramMessage.getParam1());
                    break;
                // The int state is read from param1, and the two Strings from params 2 and 3, in
                // the same order that setSSHInfo packs them.
                case Proxy.ID_SET_SSH_INFO:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.setSSHInfo(((Integer) (((SecurityParamMessage) paramMessage).getParam1())).intValue(), (String) (((SecurityParamMessage) paramMessage).getParam2()), (String) (((SecurityParamMessage) paramMessage).getParam3())));
                    break;
                case Proxy.ID_GET_FIPS_MODE:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.getFipsMode());
                    break;
                case Proxy.ID_GET_MIC_INFO:
                    ((SecurityParamMessage) paramMessage).setObjectResult(listener.getMICInfo());
                    break;
                // This ID carries no params; the key size comes back as an int through
                // setIntResult.
                case Proxy.ID_GET_LSC_KEY:
                    ((SecurityParamMessage) paramMessage).setIntResult(listener.getLscKeySize());
                    break;
                // Both encryptData and decryptData take a String in param1 and return a String
                // through the object slot.
                case Proxy.ID_ENCRYPT_DATA:
                    ((SecurityParamMessage) paramMessage).setObjectResult(listener.encryptData(((String) (((SecurityParamMessage) paramMessage).getParam1()))));
                    break;
                case Proxy.ID_DECRYPT_DATA:
                    ((SecurityParamMessage) paramMessage).setObjectResult(listener.decryptData(((String) (((SecurityParamMessage) paramMessage).getParam1()))));
                    break;
                // Unknown IDs in this family are ignored. Adding an operation needs a new ID, a
                // Proxy method that sends it, and a matching case here.
                default:
                    break;
                }
            }
        }
    }

    /**
     * Caller-side ISecurity. Each method packs its arguments into a message, hands it to the sink
     * given at construction, and, for methods that return a value, reads the reply from that same
     * message object.
     */
    final class Proxy extends InterfaceProxy implements ISecurity {
        // security message IDs, also used by the Dispatcher
        private static final short ID_STATUS_MESSAGE = 1;
        private static final short ID_SET_AUTH_SECRET = 2;
        private static final short ID_SET_AUTH_MODE = 3;
        private static final short ID_GET_AUTH_INFO = 4;
        private static final short ID_GET_CERT_HASH = 5;
        private static final short ID_SEC_FILE_OP = 6;
        private static final short ID_LOOKUP_CTL = 7;
        private static final short ID_GET_LAST_CTL_ERROR = 8;
        private static final short ID_UPDATE_CTL = 9;
        private static final short ID_ERASE_CTL = 16;
        private static final short ID_SET_SECURE_MODE = 17;
        private static final short ID_ADD_SRST_TO_CTL = 18;
        private static final short ID_ADD_TFTP_TO_CTL = 19;
        private static final short ID_REMOVE_SRST_ENTITIES = 20;
        private static final short ID_REMOVE_TFTP_ENTITIES = 21;
        private static final short ID_GET_CTL_INFO = 22;
        private static final short ID_VERIFY_MIDLET = 23;
        private static final short ID_SET_SECURITY_EMCC_STATUS = 24;
        private static final short ID_GET_CERT_INFO = 25;
        private static final short ID_SET_FIPS_MODE = 32;
        private static final short ID_SUBSCRIBE_SECURITY_LISTENER = 33;
        private static final short ID_UNSUBSCRIBE_SECURITY_LISTENER = 34;
        private static final short ID_SET_SSH_INFO = 35;
        private static final short ID_GET_FIPS_MODE = 36;
        private static final short ID_GET_MIC_INFO = 37;
        private static final short ID_GET_LSC_KEY = 38;
        private static final short ID_ENCRYPT_DATA = 39;
        private static final short ID_DECRYPT_DATA = 40;

        /**
         * The sink decides where messages go; every method below sends through getSink().
         */
        public Proxy(MessageSink messageSink) {
            super(messageSink);
        }
        /**
         * A plain ParamMessage has no result slot, so this returns as soon as sinkMessage does.
         */
        public void subscribe( ISecurityListener.Proxy securityListenerProxy ) {
            ParamMessage param = new ParamMessage( ISecurity.FAMILY, this, 
                                                   ID_SUBSCRIBE_SECURITY_LISTENER, 
                                                   securityListenerProxy );  
            this.getSink().sinkMessage( param ); 
        }
        public void unsubscribe( ISecurityListener.Proxy securityListenerProxy ) {
            ParamMessage param = new ParamMessage( ISecurity.FAMILY, this, 
                                                   ID_UNSUBSCRIBE_SECURITY_LISTENER, 
                                                   securityListenerProxy );
            this.getSink().sinkMessage( param );
        }
        /**
         * Sent without params or a reply slot, so the caller cannot read a result from this call.
         */
        public void updateCTL(){
            ParamMessage param = new ParamMessage( ISecurity.FAMILY, 
                                                   this, 
                                                   ID_UPDATE_CTL );
            this.getSink().sinkMessage(param);
        }
        /**
         * The message object is both request and reply: the Dispatcher writes into its result, and
         * getIntResult reads it once sinkMessage has returned. If the wait fails or is canceled,
         * -1 comes back.
         */
        public int eraseCTL(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, 
                                                                   this, 
                                                                   ID_ERASE_CTL );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * Primitive arguments are boxed because message params are Objects; the Dispatcher casts
         * param1 back to Integer and unboxes it.
         */
        public int setSecureMode( int requestedMode ){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_SET_SECURE_MODE, 
                                                                   new Integer( requestedMode ) );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * The EMCC status follows the same box, send, then read pattern as setSecureMode.
         */
        public int setSecurityEMCCStatus( int emccStatus ){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_SET_SECURITY_EMCC_STATUS, 
                                                                   new Integer( emccStatus ) );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }

        /**
         * These parameter names differ from the interface declaration, but only position matters:
         * entryName, ipAddress and locationName become params 1 to 3.
         */
        public int addSrstToCtl( String entryName, 
                                 String ipAddress, 
                                 String locationName,
                                 byte[] certificate,
                                 boolean certEncoding) {
            // The certificate array is wrapped in a ByteArrayProperty and the flag boxed as a
            // Boolean, which are exactly the types the Dispatcher casts param4 and param5 to.
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_ADD_SRST_TO_CTL, 
                                                                   entryName, ipAddress, locationName,
                                                                   new ByteArrayProperty( certificate ),
                                                                   new Boolean( certEncoding ) );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * This uses the same layout as addSrstToCtl; entryName, machineTypeCode and description
         * fill params 1 to 3.
         */
        public int addTftpToCtl( String entryName, 
                                 String machineTypeCode, 
                                 String description, 
                                 byte[] certificate, 
                                 boolean certEncoding) {
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY,this, 
                                                                   ID_ADD_TFTP_TO_CTL, 
                                                                   entryName, 
                                                                   machineTypeCode, description,
                                                                   new ByteArrayProperty( certificate ),
                                                                   new Boolean( certEncoding ) );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * The no-argument constructor is used, but the message is still a SecurityParamMessage
         * because a reply is read.
         */
        public int removeSrstEntities(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY,this, 
                                                                   ID_REMOVE_SRST_ENTITIES );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        public int removeTftpEntities(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_REMOVE_TFTP_ENTITIES );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * Example: lookupCTL(5) sends Integer 5 as param1, and whatever int the implementation
         * returns comes back through the result slot.
         */
        public int lookupCTL( int cookie ) {
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_LOOKUP_CTL, new Integer(cookie));
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * The last error code is read the same way as any other int result, so -1 here can also
         * mean the wait failed.
         */
        public int getLastCTLError(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY,this, 
                                                                   ID_GET_LAST_CTL_ERROR);
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }

        /**
         * Notification only: this is sent as a plain ParamMessage, and nothing is waited for.
         */
        public void statusMessage(int status){
            this.getSink().sinkMessage(new ParamMessage( ISecurity.FAMILY, this, 
                                                         ID_STATUS_MESSAGE, new Integer(status)));
        }
        
        /**
         * The password String is placed directly in param1 of the message that the sink receives.
         */
        public int setAuthSecret(String Password){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_SET_AUTH_SECRET, Password);
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        
        /**
         * The mode is boxed into param1, and the int reply follows the same -1 rule on a failed
         * wait.
         */
        public int setAuthMode(int Type){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_SET_AUTH_MODE, new Integer(Type));
            this.getSink().sinkMessage(param);   
            return(param.getIntResult());            
        }
        
        /**
         * Returns null if the wait fails or is canceled, and a caller cannot tell that apart from
         * the implementation itself returning null.
         */
        public DeviceAuthStateObject getAuthInfo(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_GET_AUTH_INFO);
            this.getSink().sinkMessage(param);
            return((DeviceAuthStateObject)param.getObjectResult());
        }

        /**
         * The result is cast to CtlInfoObject; a reply of another type would throw
         * ClassCastException here.
         */
        public CtlInfoObject getCtlInfo(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_GET_CTL_INFO);
            this.getSink().sinkMessage(param);
            return((CtlInfoObject)param.getObjectResult());
        }
        
        /**
         * The index is boxed into param1, and the hash comes back as a String through the object
         * slot.
         */
        public String getCertHash(int candidateId){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_GET_CERT_HASH, 
                                                                   new Integer(candidateId) );
            this.getSink().sinkMessage(param);
            return((String)param.getObjectResult());
        }
        /**
         * Null comes back both for a failed or canceled wait and for a null from the
         * implementation.
         */
        public String encryptData(String rawData){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_ENCRYPT_DATA,  
                                                                   rawData );
            this.getSink().sinkMessage(param);
            return((String)param.getObjectResult());
        }
        /**
         * This mirrors encryptData, with the input carried in param1 and the String reply read
         * from the object slot.
         */
        public String decryptData(String encryptedData){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_DECRYPT_DATA,
                                                                   encryptedData );
            this.getSink().sinkMessage(param);
            return((String)param.getObjectResult());
        }

        
        /**
         * There are three params, in the order op_id, filename and hash; the Dispatcher unpacks
         * them by these positions.
         */
        public int secureFileOp( int op_id, String filename, String hash ){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, ID_SEC_FILE_OP, 
                                                                   new Integer(op_id), filename, hash);
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        
        /**
         * The bytes are wrapped so that they travel as a single ByteArrayProperty param, and the
         * Dispatcher unwraps it before the call.
         */
        public int verifyMIDlet( String jadName, byte[] jadBytes ){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, ID_VERIFY_MIDLET, 
                                                                   jadName, new ByteArrayProperty( jadBytes ) );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        
        /**
         * getCertInfo returns an int rather than an object, so it reads the reply through
         * getIntResult.
         */
        public int getCertInfo( int candidateId ){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_GET_CERT_INFO, 
                                                                   new Integer(candidateId) );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * No params are sent; the int reply is the implementation's key size, or -1 if the wait
         * fails.
         */
        public int getLscKeySize(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_GET_LSC_KEY);
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        /**
         * The FIPS mode is boxed into param1, and the reply is read through getIntResult.
         */
        public int setFipsMode( int fipsMode ){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_SET_FIPS_MODE, 
                                                                   new Integer( fipsMode ));
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }

        /**
         * The password travels as param3, next to the user name in param2 and the boxed state in
         * param1.
         */
        public int setSSHInfo( int sshState, String sshUser, String sshPassword ){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_SET_SSH_INFO, 
                                                                   new Integer( sshState ), sshUser, sshPassword );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }

        /**
         * This reads the mode back as an int; -1 can mean the wait failed rather than any mode
         * value.
         */
        public int getFipsMode(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_GET_FIPS_MODE );
            this.getSink().sinkMessage(param);
            return(param.getIntResult());
        }
        
        /**
         * The result is cast to MICInfoObject, and null comes back on a failed or canceled wait.
         */
        public MICInfoObject getMICInfo(){
            SecurityParamMessage param = new SecurityParamMessage( ISecurity.FAMILY, this, 
                                                                   ID_GET_MIC_INFO);
            this.getSink().sinkMessage(param);
            return((MICInfoObject)param.getObjectResult());
        }

    }
    
    /**
     * A ParamMessage with an attached result slot, used for every call that returns a value. Its
     * constructors cover the argument counts the Proxy uses: none, one, two, three and five.
     */
    final class SecurityParamMessage extends ParamMessage {

        /**
         * Each message gets its own InterfaceMethodResult, so separate calls never share a reply;
         * the Dispatcher writes it and the Proxy reads it.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();
        
        public SecurityParamMessage(MessageFamily family, Object sender, short id, Object param1) {
            super(family, sender, id, param1);
        }
        public SecurityParamMessage(MessageFamily family, Object sender, short id, Object param1, Object param2) {
            super(family, sender, id, param1, param2);
        }
        public SecurityParamMessage(MessageFamily family, Object sender, short id, Object param1, Object param2, Object param3) {
            super(family, sender, id, param1, param2, param3);
        }
        public SecurityParamMessage(MessageFamily family, Object sender, short id, Object param1, Object param2, Object param3, Object param4, Object param5) {
            super(family, sender, id, param1, param2, param3, param4, param5);
        }
        public SecurityParamMessage(MessageFamily family, Object sender, short id) {
            super(family, sender, id);
        }
        /**
         * Boxes the int so that both kinds of result share one Object slot; getIntResult later
         * casts it back to Integer.
         */
        public void setIntResult( int result ){
            this.result.setResult(new Integer(result));
        }
        /**
         * Stores the object as-is, and the Proxy method that reads it casts it to its declared
         * return type.
         */
        public void setObjectResult( Object obj ){
            this.result.setResult(obj);
        }
        /**
         * Yields null when waitComplete reports false or the call is canceled; otherwise it
         * returns the stored object uncast.
         */
        public Object getObjectResult(){
            try {
                if (!this.result.waitComplete()) {
                    return(null);
                }
                return(this.result.getResult());
            } catch (MethodCanceledException e) {
                return(null);
            }
        }
        /**
         * Returns -1 when waitComplete reports false or MethodCanceledException is thrown.
         * Example: setIntResult(3) stores Integer 3, and this then returns 3.
         */
        public int getIntResult(){
            try {
                if (!this.result.waitComplete()) {
                    return(-1);
                }
                // If a non-Integer object result was stored for this message, this cast throws a
                // ClassCastException that is not caught here.
                return(((Integer)this.result.getResult()).intValue());
            } catch (MethodCanceledException e) {
                return(-1);
            }
        }
    }

}
