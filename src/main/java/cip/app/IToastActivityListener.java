/*
 * Sends a single on/off toast-activity flag through a message sink. Proxy boxes the flag with
 * Boolean.valueOf into a ParamMessage of family 0x0C0F, and Dispatcher unboxes it and calls
 * toastActivity on its listener. Unlike the other listeners here, it does not extend Interface.
 */
package cip.app;

import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IToastActivityListener {
    MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x0C0F;
        }

        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
            
    void	toastActivity( boolean onOff );
                
    final class Dispatcher implements MessageSink {

        public Dispatcher(
                IToastActivityListener listener) {
            this.listener = listener;
        }

        public void sinkMessage(
                Message message) {
            sinkMessage(listener, message);
        }
        
        private static void sinkMessage(
                IToastActivityListener listener,
                Message message ) {
            
            // Messages of other families, or of this family with an ID other than 1, are ignored.
            // param1 must be a Boolean or the cast throws.
            if ( message.getFamily().getID()== IToastActivityListener.FAMILY.getID() ) {
                switch ( message.getID() ) {
                    case Proxy.ID_TOAST_ACTIVITY_EVENT:
                        listener.toastActivity( ((Boolean)((ParamMessage)message).getParam1()).booleanValue() );
                        break;
                        
                }
            }
        }

        private final IToastActivityListener listener;
    }

    final class Proxy extends InterfaceProxy
                implements IToastActivityListener {
            
        public Proxy(
                MessageSink sink) {
                    
            super(sink);
        }

        public void	toastActivity( boolean onOff )  {
                
            // A new ParamMessage is allocated for every call rather than taken from a pool.
            getSink().sinkMessage(
                new ParamMessage(
                    Proxy.this.FAMILY,
                    Proxy.this,
                    ID_TOAST_ACTIVITY_EVENT,                    
                    Boolean.valueOf(onOff) ));
        }

        private static final short ID_TOAST_ACTIVITY_EVENT = 1;
    }
}
