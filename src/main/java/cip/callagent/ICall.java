/*
 * Defines the call interface and carries its calls as messages in family 0x100. Proxy turns each
 * method call into a ParamMessage with a numeric ID and sends it to a MessageSink. Dispatcher
 * receives such messages and calls the matching method on a real ICall. FAMILY.createProxy builds
 * the Proxy for a sink, so senders and the receiving Dispatcher meet only through messages.
 * Proxy's ID constants must stay equal to Dispatcher's case labels.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICall extends Interface, IFeatureListener {
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // Family ID 0x100; Dispatcher compares it to drop messages from other families, such
            // as ICallAgent's 0x101.
            return 0x100;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    /**
     * Wraps the real ICall implementation and decodes each incoming message into a direct call on
     * it.
     */
    public static final class Dispatcher implements MessageSink {
        private final ICall listener;

        public Dispatcher(ICall listener) {
            this.listener = listener;
        }

        /**
         * @see cip.sys.MessageSink#sinkMessage(Message)
         */
        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }

        private static void sinkMessage(ICall listener, Message msg) {
            // Messages from another family are ignored without error, as are IDs with no case
            // below.
            if (msg.getFamily().getID() == FAMILY.getID()) {
                // Safe only because Proxy always sends ParamMessage; any other Message type in
                // this family would throw ClassCastException.
                ParamMessage pmsg = (ParamMessage) msg;
                switch (msg.getID()) {
                    case 4 : //SUBSCRIBE
                        // Param1 must be an ICallListener.Proxy.
                        listener.subscribe((ICallListener.Proxy) pmsg.getParam1());
                        break;
                    case 5 : //UNSUBSCRIBE
                        listener.unsubscribe((ICallListener.Proxy) pmsg.getParam1());
                        break;
                    case 1 : //INVOKE
                        // Proxy boxes the key code as an Integer in param2; it is unboxed here.
                        listener.featureInvoked((Feature) pmsg.getParam1(),
                            ((Integer) pmsg.getParam2()).intValue());
                        break;
                    case 2 : //KEYPAD
                        listener.keyPressed((KeypadKey) pmsg.getParam1());
                        break;
                    case 3 : //KEYUP
                        listener.keyReleased((KeypadKey) pmsg.getParam1());
                        break;
                    case 6 : //DIAL_CHARACTER
                        // Proxy sends the character as a one-character String; charAt(0) recovers
                        // it, and an empty string would throw StringIndexOutOfBoundsException.
                        listener.dialCharacter(((String) pmsg.getParam1()).charAt(0));
                        break;
                    case 7 : //AUTHORIZATION RESPONSE
                        listener.authorizationResponse((AuthorizationFeature) pmsg.getParam1());
                        break;
                }
            }
        }
    }

    /**
     * Each method only builds and sends a message, and all return void, so no result comes back to
     * the caller.
     */
    final class Proxy extends InterfaceProxy implements ICall {
        /**
         * For example, subscribe sends ID 4, which Dispatcher's case 4 handles.
         */
        private static final short ID_INVOKE_FEATURE = 1;
        private static final short ID_NUMBER_KEY_PRESSED = 2;
        private static final short ID_NUMBER_KEY_RELEASED = 3;
        private static final short ID_SUBSCRIBE = 4;
        private static final short ID_UNSUBSCRIBE = 5;
        private static final short ID_DIAL_CHARACTER = 6;
        private static final short ID_REPORT_AUTH_RESPONSE = 7;
        

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * @see cip.callagent.ICall#subscribe(ICallListener.Proxy)
         */
        public void subscribe(ICallListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        /**
         * @see cip.callagent.ICall#unsubscribe(ICallListener.Proxy)
         */
        public void unsubscribe(ICallListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        /**
         * @see cip.callagent.ICall#featureInvoked(Feature, int)
         */
        public void featureInvoked(Feature feature, int keycode) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_INVOKE_FEATURE, feature, new Integer(keycode)));
        }
        
        /**
         * @see cip.callagent.ICall#authorizationResponse(AuthorizationFeature)
         */
        public void authorizationResponse(AuthorizationFeature feature) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REPORT_AUTH_RESPONSE, feature));
        }

        /**
         * @see cip.callagent.ICall#keyPressed(KeypadKey)
         */
        public void keyPressed(KeypadKey key) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NUMBER_KEY_PRESSED, key));
        }

        /**
         * @see cip.callagent.ICall#keyReleased(KeypadKey)
         */
        public void keyReleased(KeypadKey key) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NUMBER_KEY_RELEASED, key));
        }

        /**
         * @see cip.callagent.ICall#dialCharacter(char)
         */
        public void dialCharacter(char character) {
            // String.valueOf boxes the char as an object so it fits into a message parameter.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DIAL_CHARACTER, String.valueOf(character)));

        }

    }

    void subscribe(ICallListener.Proxy listener);
    void unsubscribe(ICallListener.Proxy listener);

    void featureInvoked(Feature feature, int keycode);

    void authorizationResponse(AuthorizationFeature feature);

    void keyPressed(KeypadKey key);
    void keyReleased(KeypadKey key);

    void dialCharacter(char ch);
}
