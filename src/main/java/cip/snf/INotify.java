package cip.snf;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Message interface through which the subscriber is told of rejection, unavailability and state
 * changes. Proxy turns each call into a ParamMessage of family 0x1801, with an operation id and
 * the arguments in order. Dispatcher unpacks such a message and calls the same method on a local
 * INotify. Example: status(f, t, s) becomes id 1 with params f, t, s, and the dispatcher calls
 * listener.status(f, t, s).
 */
public interface INotify extends Interface 
{
    /**
     * The family id separates these messages from the other subscription interfaces (0x1800,
     * 0x1802, 0x1803); createProxy wraps a sink in this interface's Proxy.
     */
    public static final MessageFamily FAMILY = new MessageFamily() 
    {
        public short getID() {
            return 0x1801;
        }
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    void reject(SubscriptionFeatureId instance, TransactionId transactionid);
  	void unavailable(SubscriptionFeatureId instance, TransactionId transactionid);
  	void status(SubscriptionFeatureId instance, TransactionId transactionid, State result);

    public static final class Proxy extends InterfaceProxy implements INotify {
        /**
         * Operation ids shared by Proxy and Dispatcher; changing one side alone sends calls to the
         * wrong method.
         */
        private static final short ID_REJECT = 0;
        private static final short ID_STATUS = 1;
        private static final short ID_UNAVILABLE = 2;
        
        public Proxy(MessageSink sink) {
            super(sink);
        }
        public void reject(SubscriptionFeatureId instance, TransactionId transactionid) 
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REJECT, instance, transactionid));
        }
        public void unavailable(SubscriptionFeatureId instance, TransactionId transactionid)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNAVILABLE, instance, transactionid));
        }
        public void status(SubscriptionFeatureId instance, TransactionId transactionid, State result)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS, instance, transactionid, result));
        }
    }
    
    public static final class Dispatcher implements MessageSink 
    {
        private final INotify listener;
        
        public Dispatcher(INotify listener) {
            this.listener = listener;
        }
        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }
        
        /**
         * Messages of another family, or with an unknown id, are dropped; param positions must
         * match the order used by the Proxy.
         */
        private static void sinkMessage(INotify listener, Message msg) 
        {
            MessageFamily family = msg.getFamily();
            if (family.getID() != FAMILY.getID())
                return;
            ParamMessage pmsg = (ParamMessage)msg;
            switch (pmsg.getID()) 
            {
	            case Proxy.ID_REJECT:
	                listener.reject((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2());
	                break;
	            case Proxy.ID_STATUS:
	                listener.status((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2(), (State)pmsg.getParam3());
	                break;
	            case Proxy.ID_UNAVILABLE:
	                listener.unavailable((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2());
	                break;
            }
        }
    }

}
