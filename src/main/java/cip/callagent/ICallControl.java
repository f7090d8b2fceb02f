/*
 * Carries call-control notifications between components as messages of one message family. A
 * caller holds a Proxy, whose interface methods each pack their arguments into a ParamMessage
 * tagged with a short command ID and hand it to the proxy's MessageSink. On the receiving side, a
 * Dispatcher wrapped around the real implementation checks the family, picks the method by command
 * ID and unboxes the parameters from the same positions the proxy used. The two classes share only
 * the ID constants and the parameter order, so a change to any method must be made in both.
 */
package cip.callagent;

import cip.app.ApplicationFeature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallControl extends Interface {
    /**
     * Family identity used on both ends: the Dispatcher ignores any message whose family ID is not
     * 266, and createProxy wraps a given sink in a new Proxy.
     */
    public final static MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 266;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Sent as command 12 with the listener as its only parameter; the Dispatcher casts it back to
     * CallControlListenerIF and passes it to the wrapped implementation.
     */
    public void subscribe(CallControlListenerIF listener);

    public void unsubscribe(CallControlListenerIF listener);

    public void callState(CallHandle callHandle, CallControlState state, PrivacySetting privacySetting,
            CallPrecedence precedence);

    /**
     * The eleven arguments occupy param1 through param11 in declaration order, and customIcon is
     * boxed to a Boolean on the way out and unboxed on receipt.
     */
    public void callInfo(CallHandle callHandle, CallType type, CallPartyId calling, CallPartyId called,
            CallPartyId original, CallPartyId waiting, CallPartyId remote, CallId callId, CallSecurity callSecurity,
            String treatmentId, boolean customIcon);

    public void callHistoryInfo(CallHandle callHandle, int index);

    public void callHistoryData(CallHandle callHandle, int id, int type, int duration);

    public void callDialedNumber(CallHandle callHandle, String number, String name);

    public void updatePlacedCallInfo(CallHandle callHandle, String number, String name);

    public void callStatus(CallHandle callHandle, String status);

    /**
     * On the wire this is distinct from the two-argument overload: it is sent as command 27 with
     * the duration boxed in param3, while the shorter form uses command 4.
     */
    public void callStatus(CallHandle handle, String status, int duration);

    public void updateGCID(CallHandle handle, String gcid);

    public void updateUUID(CallHandle handle, String uuid, String uuiData);

    public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] featureSet);

    /**
     * The overload without a call handle is sent under its own command 14 with the array as
     * param1, which is how the dispatcher tells it apart from the per-call form sent as command 5.
     */
    public void selectFeatureSet(ApplicationFeature[] featureSet);

    public void selectFeatureList(CallHandle callHandle, CallControlFeatureList featureList);

    public void authorizationRequest(CallHandle callHandle, AuthorizationFeature authFeat);

    public void removeDialCharacter(CallHandle callHandle);

    public void addDialCharacter(CallHandle callHandle, char c);

    public void addDialString(CallHandle callHandle, String s);

    /**
     * Every notifyDisplay overload puts the text in param1, followed by the integers in argument
     * order; only the command ID, one per arity, decides which overload the receiver invokes.
     */
    public void notifyDisplay(String news, int timeout);

    public void notifyDisplay(String news, int timeout, int style);

    public void notifyDisplay(String news, int timeout, int style, int priority);

    public void notifyDisplay(String news, int timeout, int style, int priority, int attn);

    public void notifyClear(int priority);

    public void callSelected(CallHandle callHandle, boolean selected);

    public void callEndToEndSecurity(CallHandle callHandle, CallSecurity callSecurity);

    public void callMediaInfo(CallHandle callHandle, int id);

    public void setRecordEnabled(CallHandle callHandle, boolean enabled);

    public void setRecordInvoker(CallHandle callHandle, int id);

    /**
     * Unpacks incoming messages of this family and forwards them to the listener.
     */
    public final static class Dispatcher implements MessageSink {
        /**
         * Implementation that receives the unpacked calls; it is fixed at construction and used
         * for every message this sink accepts.
         */
        private final ICallControl _listener;

        public Dispatcher(ICallControl listener) {
            _listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(_listener, message);
        }

        private static void sinkMessage(ICallControl listener, Message message) {
            // Messages of any other family fall through untouched and raise no error.
            if (message.getFamily().getID() == FAMILY.getID()) {
                // Every message of this family is assumed to be a ParamMessage; any other Message
                // subclass carrying family 266 would throw ClassCastException here.
                ParamMessage m = (ParamMessage) message;
                // Each case casts the parameters in the exact positions and types the matching
                // Proxy method wrote them, so a mismatch between the two sides surfaces here as
                // ClassCastException.
                switch (message.getID()) {
                    case Proxy.ID_CALL_STATE:
                        listener.callState((CallHandle) m.getParam1(), (CallControlState) m.getParam2(),
                                (PrivacySetting) m.getParam3(), (CallPrecedence) m.getParam4());
                        break;
                    case Proxy.ID_CALL_INFO:
                        // Calling booleanValue on param11 relies on the proxy always storing a
                        // Boolean there for customIcon.
                        listener.callInfo((CallHandle) m.getParam1(), (CallType) m.getParam2(),
                                (CallPartyId) m.getParam3(), (CallPartyId) m.getParam4(),
                                (CallPartyId) m.getParam5(), (CallPartyId) m.getParam6(),
                                (CallPartyId) m.getParam7(), (CallId) m.getParam8(),
                                (CallSecurity) m.getParam9(), (String) m.getParam10(),
                                ((Boolean) m.getParam11()).booleanValue());
                        break;
                    case Proxy.ID_CALL_DIALED_NUMBER:
                        listener.callDialedNumber((CallHandle) m.getParam1(), (String) m.getParam2(),
                                (String) m.getParam3());
                        break;
                    case Proxy.ID_CALL_STATUS:
                        listener.callStatus((CallHandle) m.getParam1(), (String) m.getParam2());
                        break;
                    case Proxy.ID_SELECT_FEATURE_SET:
                        listener.selectFeatureSet((CallHandle) m.getParam1(), (ApplicationFeature[]) m.getParam2());
                        break;
                    case Proxy.ID_REMOVE_CHARACTER:
                        listener.removeDialCharacter((CallHandle) m.getParam1());
                        break;
                    case Proxy.ID_NOTIFY_DISPLAY:
                        listener.notifyDisplay((String) m.getParam1(), ((Integer) m.getParam2()).intValue());
                        break;
                    case Proxy.ID_NOTIFY_DISPLAY_TIMEOUT:
                        // Command 8 carries the text, timeout and style, and maps to the
                        // three-argument overload.
                        listener.notifyDisplay((String) m.getParam1(), ((Integer) m.getParam2()).intValue(),
                                ((Integer) m.getParam3()).intValue());
                        break;
                    case Proxy.ID_NOTIFY_CLEAR:
                        listener.notifyClear(((Integer) m.getParam1()).intValue());
                        break;
                    case Proxy.ID_CALL_SELECTED:
                        listener.callSelected((CallHandle) m.getParam1(), ((Boolean) m.getParam2()).booleanValue());
                        break;
                    case Proxy.ID_CALL_SECURITY:
                        listener.callEndToEndSecurity((CallHandle) m.getParam1(), (CallSecurity) m.getParam2());
                        break;
                    case Proxy.ID_SUBSCRIBE:
                        // Subscription requests travel through the same channel as the
                        // notifications, so the listener object itself arrives as param1.
                        listener.subscribe((CallControlListenerIF) m.getParam1());
                        break;
                    case Proxy.ID_UNSUBSCRIBE:
                        listener.unsubscribe((CallControlListenerIF) m.getParam1());
                        break;
                    case Proxy.ID_SELECT_FEATURE_SET_IDLE:
                        // Command 14 carries only the feature array in param1, because the idle
                        // form has no call handle.
                        listener.selectFeatureSet((ApplicationFeature[]) m.getParam1());
                        break;
                    case Proxy.ID_NOTIFY_DISPLAY_TIMEOUT_PROGRESS:
                        listener.notifyDisplay((String) m.getParam1(), ((Integer) m.getParam2()).intValue(),
                                ((Integer) m.getParam3()).intValue(), ((Integer) m.getParam4()).intValue());
                        break;
                    case Proxy.ID_ADD_CHARACTER:
                        // Restores the single character that Proxy.addDialCharacter wrapped in a
                        // String; an empty string in param2 would throw
                        // StringIndexOutOfBoundsException.
                        listener.addDialCharacter((CallHandle) m.getParam1(), ((String) m.getParam2()).charAt(0));
                        break;
                    case Proxy.ID_PLACED_CALL_INFO:
                        listener.updatePlacedCallInfo((CallHandle) m.getParam1(), (String) m.getParam2(),
                                (String) m.getParam3());
                        break;
                    case Proxy.ID_CALL_HISTORY_INFO:
                        listener.callHistoryInfo((CallHandle) m.getParam1(), ((Integer) m.getParam2()).intValue());
                        break;
                    case Proxy.ID_CALL_MEDIA_INFO:
                        listener.callMediaInfo((CallHandle) m.getParam1(), ((Integer) m.getParam2()).intValue());
                        break;
                    case Proxy.ID_ADD_CHARACTER_STRING:
                        listener.addDialString((CallHandle) m.getParam1(), (String) m.getParam2());
                        break;
                    case Proxy.ID_SET_RECORD_ENABLED:
                        listener.setRecordEnabled((CallHandle) m.getParam1(), ((Boolean) m.getParam2()).booleanValue());
                        break;
                    case Proxy.ID_SET_RECORD_INVOKER:
                        listener.setRecordInvoker((CallHandle) m.getParam1(), ((Integer) m.getParam2()).intValue());
                        break;
                    case Proxy.ID_CALL_HISTORY_DATA:
                        // The id, type and duration come back from param2 to param4 in the same
                        // order that Proxy.callHistoryData boxes them.
                        listener.callHistoryData((CallHandle) m.getParam1(), ((Integer) m.getParam2()).intValue(),
                                ((Integer) m.getParam3()).intValue(), ((Integer) m.getParam4()).intValue());
                        break;
                    case Proxy.ID_SELECT_FEATURE_LIST:
                        listener.selectFeatureList((CallHandle) m.getParam1(), (CallControlFeatureList) m.getParam2());
                        break;
                    case Proxy.ID_AUTHORIZATION_REQUEST:
                        listener.authorizationRequest((CallHandle) m.getParam1(), (AuthorizationFeature) m.getParam2());
                        break;
                    case Proxy.ID_GCID:
                        listener.updateGCID((CallHandle) m.getParam1(), (String) m.getParam2());
                        break;
                    case Proxy.ID_CALL_STATUS_TIMEOUT:
                        // Command 27 is the three-argument callStatus, with the duration unboxed
                        // from param3.
                        listener.callStatus((CallHandle) m.getParam1(), (String) m.getParam2(),
                                ((Integer) m.getParam3()).intValue());
                        break;
                    case Proxy.ID_UUID:
                        listener.updateUUID((CallHandle) m.getParam1(), (String) m.getParam2(), (String) m.getParam3());
                        break;
                    case Proxy.ID_NOTIFY_DISPLAY_ICON:
                        listener.notifyDisplay((String) m.getParam1(), ((Integer) m.getParam2()).intValue(),
                                ((Integer) m.getParam3()).intValue(), ((Integer) m.getParam4()).intValue(),
                                ((Integer) m.getParam5()).intValue());
                        break;
                    // Unknown command IDs within this family are dropped silently, so a command
                    // added to Proxy without a matching case here is lost without any error.
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Sending side: turns each ICallControl call into a ParamMessage that has this proxy as sender
     * and passes it to the sink's sinkMessage; none of the methods return data to the caller.
     */
    public final static class Proxy extends InterfaceProxy implements ICallControl {
        /**
         * Command IDs 1 to 29, each used by exactly one Proxy method and one Dispatcher case; they
         * are private, but the Dispatcher can read them because both classes are nested in the
         * same interface. Reusing or renumbering one changes which listener method a message
         * reaches.
         */
        private static final short ID_CALL_STATE = 1;
        private static final short ID_CALL_INFO = 2;
        private static final short ID_CALL_DIALED_NUMBER = 3;
        private static final short ID_CALL_STATUS = 4;
        private static final short ID_SELECT_FEATURE_SET = 5;
        private static final short ID_REMOVE_CHARACTER = 6;
        private static final short ID_NOTIFY_DISPLAY = 7;
        private static final short ID_NOTIFY_DISPLAY_TIMEOUT = 8;
        private static final short ID_NOTIFY_CLEAR = 9;
        private static final short ID_CALL_SELECTED = 10;
        private static final short ID_CALL_SECURITY = 11;
        private static final short ID_SUBSCRIBE = 12;
        private static final short ID_UNSUBSCRIBE = 13;
        private static final short ID_SELECT_FEATURE_SET_IDLE = 14;
        private static final short ID_NOTIFY_DISPLAY_TIMEOUT_PROGRESS = 15;
        private static final short ID_ADD_CHARACTER = 16;
        private static final short ID_PLACED_CALL_INFO = 17;
        private static final short ID_CALL_HISTORY_INFO = 18;
        private static final short ID_CALL_MEDIA_INFO = 19;
        private static final short ID_ADD_CHARACTER_STRING = 20;
        private static final short ID_SET_RECORD_ENABLED = 21;
        private static final short ID_SET_RECORD_INVOKER = 22;
        private static final short ID_CALL_HISTORY_DATA = 23;
        private static final short ID_SELECT_FEATURE_LIST = 24;
        private static final short ID_AUTHORIZATION_REQUEST = 25;
        private static final short ID_GCID = 26;
        private static final short ID_CALL_STATUS_TIMEOUT = 27;
        private static final short ID_UUID = 28;
        private static final short ID_NOTIFY_DISPLAY_ICON = 29;

        /**
         * Creates a new instance of Proxy
         */
        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void subscribe(CallControlListenerIF listener) {
            // The listener itself is the only parameter; the registration is performed by whatever
            // implementation the receiving Dispatcher wraps.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(CallControlListenerIF listener) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void callState(CallHandle callHandle, CallControlState state, PrivacySetting privacySetting,
                CallPrecedence precedence) {
            // Parameters are written as param1 to param4 in this order, and the CALL_STATE case
            // reads them back in the same order.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATE, callHandle, state, privacySetting,
                    precedence));
        }

        public void callInfo(CallHandle callHandle, CallType type, CallPartyId calling, CallPartyId called,
                CallPartyId original, CallPartyId waiting, CallPartyId remote, CallId callId, CallSecurity callSecurity,
                String treatmentId, boolean customIcon) {
            // Message parameters are objects, so customIcon is boxed here; the dispatcher reads it
            // back with booleanValue.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_INFO, callHandle, type, calling, called,
                    original, waiting, remote, callId, callSecurity, treatmentId, new Boolean(customIcon)));
        }

        public void callHistoryInfo(CallHandle callHandle, int index) {
            // The index is boxed as an Integer in param2.
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_CALL_HISTORY_INFO, callHandle, new Integer(index)));
        }

        public void callHistoryData(CallHandle callHandle, int id, int type, int duration) {
            // Three ints are boxed into param2 to param4; since all three share the Integer type,
            // swapping id, type or duration here without also changing the dispatcher would
            // mislabel them with no error.
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_CALL_HISTORY_DATA, callHandle, new Integer(id), new Integer(
                            type), new Integer(duration)));
        }

        public void callDialedNumber(CallHandle callHandle, String number, String name) {
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_CALL_DIALED_NUMBER, callHandle, number, name));
        }

        public void updatePlacedCallInfo(CallHandle callHandle, String number, String name) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PLACED_CALL_INFO, callHandle, number, name));
        }

        public void callStatus(CallHandle callHandle, String status) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATUS, callHandle, status));
        }
        
        public void callStatus(CallHandle handle, String status, int duration) {
            // Uses command 27 rather than 4, so the receiver picks the overload that takes the
            // duration.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_STATUS_TIMEOUT, handle, status, new Integer(duration)));
        }  

        public void updateGCID(CallHandle handle, String gcid) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GCID, handle, gcid));
        }
        
        public void updateUUID(CallHandle handle, String uuid, String uuiData) {
        	this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UUID, handle, uuid, uuiData));
        }

        public void selectFeatureSet(CallHandle callHandle, ApplicationFeature[] featureSet) {
            // The per-call form uses command 5, with the handle in param1 and the array in param2.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET, callHandle, featureSet));
        }

        public void selectFeatureSet(ApplicationFeature[] featureSet) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_SET_IDLE, featureSet));
        }
        
        public void selectFeatureList(CallHandle callHandle, CallControlFeatureList featureList) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SELECT_FEATURE_LIST, callHandle, featureList));
        }

        public void authorizationRequest(CallHandle callHandle, AuthorizationFeature authFeat) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_AUTHORIZATION_REQUEST, callHandle, authFeat));
        }

        public void removeDialCharacter(CallHandle callHandle) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REMOVE_CHARACTER, callHandle));
        }

        public void addDialCharacter(CallHandle callHandle, char c) {
            // The char is wrapped as a one-character String by String.valueOf, so 'a' becomes "a",
            // and the dispatcher reverses this with charAt(0).
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_CHARACTER, callHandle, String.valueOf(c)));
        }

        public void addDialString(CallHandle callHandle, String s) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ADD_CHARACTER_STRING, callHandle, s));
        }

        public void notifyDisplay(String news, int timeout) {
            // Simplest display notice: the text and the boxed timeout go in param1 and param2
            // under command 7.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY, news, new Integer(timeout)));
        }

        public void notifyDisplay(String news, int timeout, int style) {
            // Adds the style as a third boxed parameter and switches to command 8.
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_TIMEOUT, news, new Integer(timeout), new Integer(
                            style)));
        }  

        public void notifyDisplay(String news, int timeout, int style, int priority) {
            // Adds the priority as param4 under command 15.
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_TIMEOUT_PROGRESS, news, new Integer(timeout), 
                    		new Integer(style), new Integer(priority)));
        }
        
        public void notifyDisplay(String news, int timeout, int style, int priority, int attn) {
            // Five-argument form under command 29, with attn in param5; the dispatcher unboxes
            // param2 to param5 in this order.
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_NOTIFY_DISPLAY_ICON, news, new Integer(timeout), 
                    		new Integer(style), new Integer(priority), new Integer(attn)));
        }

        public void notifyClear(int priority) {
            // Carries no text, only the boxed priority as param1.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_CLEAR, new Integer(priority)));
        }

        public void callSelected(CallHandle callHandle, boolean selected) {
            // The selection flag is boxed as a Boolean in param2.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_SELECTED, callHandle,
                    new Boolean(selected)));
        }

        public void callEndToEndSecurity(CallHandle callHandle, CallSecurity callSecurity) {
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_SECURITY, callHandle, callSecurity));
        }

        public void callMediaInfo(CallHandle callHandle, int id) {
            // The id goes as an Integer in param2 under command 19.
            this.getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CALL_MEDIA_INFO, callHandle, new Integer(id)));
        }

        public void setRecordEnabled(CallHandle callHandle, boolean enabled) {
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_SET_RECORD_ENABLED, callHandle, new Boolean(enabled)));
        }

        public void setRecordInvoker(CallHandle callHandle, int id) {
            this.getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_SET_RECORD_INVOKER, callHandle, new Integer(id)));
        }
    }
}
