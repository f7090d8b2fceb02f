/*
 * Reports that the user was active, through a message sink under family 0x0C07. Proxy places event
 * type, subtype and KeyAction into a new ParamMessage, and Dispatcher casts them back and calls
 * userActive on its listener. Source lets event sources attach and detach listeners, and the
 * ACTIVITY_TYPE constants supply Integer values, 1 to 9 and 0xF, for the event type.
 */
package cip.app;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.userio.KeyAction;

public interface IUserActivityListener extends Interface {    
    /**
     * Each constant is a separate Integer object created by new Integer, so compare event types
     * with equals; == matches only these exact instances.
     */
    Integer ACTIVITY_TYPE_DTMF = new Integer(1);
    Integer ACTIVITY_TYPE_SOFTKEY = new Integer(2);
    Integer ACTIVITY_TYPE_MEDIA = new Integer(3);	
    Integer ACTIVITY_TYPE_LINE = new Integer(4);
    Integer ACTIVITY_TYPE_DISPLAY = new Integer(5);	
    Integer ACTIVITY_TYPE_G04  = new Integer(6);
    Integer ACTIVITY_TYPE_NAV  = new Integer(7);
    Integer ACTIVITY_TYPE_HOOK = new Integer(8);
    Integer ACTIVITY_TYPE_PAGING = new Integer(9);
    /**
     * 0xF is 15, which leaves 10 to 14 unassigned between this and PAGING.
     */
    Integer ACTIVITY_TYPE_FIXED_FEATURE = new Integer(0xf);

    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0xC07;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    void userActive(Integer eventType, Integer eventSubType, KeyAction keyAction);
                
    interface Source extends EventSource
    {
        void addListener(IUserActivityListener listener);
        void removeListener(IUserActivityListener listener);
    }

    final class Dispatcher implements MessageSink {

        public Dispatcher(IUserActivityListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(Message message) {
            sinkMessage(listener, message);
        }

        private static void sinkMessage(IUserActivityListener listener, Message message) {
                
            // Only the family is checked and the message ID is not, so every message in this
            // family becomes a userActive call.
            if ( message.getFamily().getID() == IUserActivityListener.FAMILY.getID() ) {
                listener.userActive(
                    (Integer)((ParamMessage)message).getParam1(),
                    (Integer)((ParamMessage)message).getParam2(),
                    (KeyAction)((ParamMessage)message).getParam3() 
                );
            }
        }
                
        private final IUserActivityListener listener;
    }

    final class Proxy extends InterfaceProxy
            implements IUserActivityListener {
                    
            public Proxy(MessageSink sink) {                    
                super(sink);
            }

            public void userActive(Integer eventType, Integer eventSubType, KeyAction keyAction) {
                
                getSink().sinkMessage(
                    new ParamMessage(
                    Proxy.this.FAMILY,
                    Proxy.this,
                    ID_USER_ACTIVE_EVENT,
                    eventType,
                    eventSubType,
                    keyAction
                ));
            
        }
        
        /**
         * This is the single message ID, set by Proxy but not read by Dispatcher.
         */
        private static final short ID_USER_ACTIVE_EVENT = 1;        
    }
}
