/*
 * Defines the call-agent interface and carries its calls as messages in family 0x101. Proxy
 * encodes subscribe, unsubscribe, feature invocation and the softkey handler as ParamMessages with
 * IDs 1 to 4. Dispatcher decodes those messages back into calls on a real ICallAgent.
 * FAMILY.createProxy builds the Proxy for a sink. The numbering differs from ICall's, so each
 * interface's proxy and dispatcher must be kept in step with each other.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallAgent extends Interface, IFeatureListener {
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            // Dispatcher checks this ID before decoding, so ICall messages (0x100) reaching this
            // sink are ignored.
            return 0x101;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };

    public static final class Dispatcher implements MessageSink {
        private final ICallAgent listener;

        public Dispatcher(ICallAgent listener) {
            this.listener = listener;
        }

        /**
         * @see cip.sys.MessageSink#sinkMessage(Message)
         */
        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }

        private static void sinkMessage(ICallAgent listener, Message msg) {
            if (msg.getFamily().getID() == FAMILY.getID()) {
                ParamMessage pmsg = (ParamMessage) msg;
                // The case numbers mirror Proxy's constants: subscribe is 1 here, where ICall uses
                // 4.
                switch (msg.getID()) {
                    case 1 : //SUBSCRIBE
                        listener.subscribe((ICallAgentListener.Proxy) pmsg.getParam1());
                        break;
                    case 2 : //UNSUBSCRIBE
                        listener.unsubscribe((ICallAgentListener.Proxy) pmsg.getParam1());
                        break;
                    case 3 : //INVOKE
                        listener.featureInvoked((Feature) pmsg.getParam1(),
                            ((Integer) pmsg.getParam2()).intValue());
                        break;
                    case 4 :
                        // The handler object travels in param1 and is passed through as-is.
                        listener.setSoftkeyHandler((SoftkeyHandlerIF) pmsg.getParam1());
                        break;
                }
            }
        }
    }

    final class Proxy extends InterfaceProxy implements ICallAgent {
        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
        private static final short ID_INVOKE_FEATURE = 3;
        private static final short ID_SET_SOFTKEY_HANDLER = 4;

        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * @see cip.callagent.ICallAgent#subscribe(ICallAgentListener.Proxy)
         */
        public void subscribe(ICallAgentListener.Proxy listener) {
            // The check compares exact classes, so a subclass of ICallAgentListener.Proxy is
            // rejected with IllegalArgumentException, and a null listener throws
            // NullPointerException from getClass. unsubscribe does no such check.
            if(listener.getClass()!=ICallAgentListener.Proxy.class) 
                throw new IllegalArgumentException();
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
        }

        /**
         * @see cip.callagent.ICallAgent#unsubscribe(ICallAgentListener.Proxy)
         */
        public void unsubscribe(ICallAgentListener.Proxy listener) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        /**
         * @see cip.callagent.ICallAgent#featureInvoked(Feature, int)
         */
        public void featureInvoked(Feature feature, int keycode) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_INVOKE_FEATURE, feature, new Integer(keycode)));
        }

        public void setSoftkeyHandler(SoftkeyHandlerIF handler) {
            // Sends the handler by reference inside the message for the receiving Dispatcher to
            // install.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_SOFTKEY_HANDLER, handler));
        }

    }

    void subscribe(ICallAgentListener.Proxy listener);
    void unsubscribe(ICallAgentListener.Proxy listener);

    void featureInvoked(Feature feature, int keycode);

    void setSoftkeyHandler(SoftkeyHandlerIF softkeyHandler);
}
