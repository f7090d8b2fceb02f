/*
 * Passes user activity reports through a message sink. Proxy packs event type, subtype and
 * KeyAction into the three slots of a new ParamMessage under family 0x0C08, and Dispatcher casts
 * them back and calls userActivity on its listener.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.userio.KeyAction;

public interface IUserActivity extends Interface {
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x0C08;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    /**
     * The boxed Integer parameters allow null to be passed and forwarded unchanged.
     */
    void userActivity(Integer eventType, Integer eventSubType, KeyAction keyAction);
    
    final class Dispatcher implements MessageSink {

        public Dispatcher(IUserActivity listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        private static void sinkMessage(IUserActivity listener, Message message) {

            // Only the family is checked, so any message ID in this family is delivered as
            // userActivity; null slots pass through as null because casting null succeeds.
            if ( message.getFamily().getID() == IUserActivity.FAMILY.getID() ) {
                listener.userActivity(
                    (Integer)((ParamMessage)message).getParam1(),
                    (Integer)((ParamMessage)message).getParam2(),
                    (KeyAction)((ParamMessage)message).getParam3()
                );
            }
        }
                
        private final IUserActivity listener;                
    }

    final class Proxy extends InterfaceProxy
            implements IUserActivity {

        public Proxy(MessageSink sink) {
            super(sink);
        }

        public void userActivity(Integer eventType, Integer eventSubType, KeyAction keyAction) {
                            
            getSink().sinkMessage(
                 new ParamMessage(
                         Proxy.this.FAMILY, Proxy.this, ID_USER_ACTIVITY_EVENT,                    
                         eventType, eventSubType, keyAction
                       ));
        }

        /**
         * This is the sole message ID, and Dispatcher never reads it.
         */
        private static final short ID_USER_ACTIVITY_EVENT = 1;
    }
}
