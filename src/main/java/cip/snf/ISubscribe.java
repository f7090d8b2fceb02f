package cip.snf;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Message interface for subscribing to and unsubscribing from a feature instance, with the INotify
 * to answer on carried in each request. Proxy packs the call into a ParamMessage of family 0x1800;
 * Dispatcher unpacks it and invokes a local ISubscribe.
 */
public interface ISubscribe extends Interface 
{
    public static final MessageFamily FAMILY = new MessageFamily() 
    {
        public short getID() {
            return 0x1800;
        }
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    void subscribe(SubscriptionFeatureId instance, TransactionId id, SubscriptionData metaData, INotify notify);
    void unsubscribe(SubscriptionFeatureId instance, TransactionId id, INotify notify);
    
    public static final class Proxy extends InterfaceProxy implements ISubscribe {
        /**
         * Operation ids must match between Proxy and Dispatcher.
         */
        private static final short ID_SUBSCRIBE = 0;
        private static final short ID_UNSUBSCRIBE = 1;
        
        public Proxy(MessageSink sink) {
            super(sink);
        }
        public void subscribe(SubscriptionFeatureId instance, TransactionId id, SubscriptionData metaData, INotify notify) 
        {
            // The notify callback travels as param 4, after the metadata, so the receiver can
            // report back through INotify.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, instance, id, metaData, notify));
        }
        public void unsubscribe(SubscriptionFeatureId instance, TransactionId id, INotify notify)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, instance, id, notify));
        }
    }
    
    public static final class Dispatcher implements MessageSink 
    {
        private final ISubscribe listener;
        
        public Dispatcher(ISubscribe listener) {
            this.listener = listener;
        }
        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }
        
        /**
         * Other families and unknown ids are ignored; an unsubscribe carries notify as param 3
         * because it has no metadata.
         */
        private static void sinkMessage(ISubscribe listener, Message msg) 
        {
            MessageFamily family = msg.getFamily();
            if (family.getID() != FAMILY.getID())
                return;
            ParamMessage pmsg = (ParamMessage)msg;
            switch (pmsg.getID()) 
            {
	            case Proxy.ID_SUBSCRIBE:
	                listener.subscribe((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2(), (SubscriptionData)pmsg.getParam3(), (INotify)pmsg.getParam4());
	                break;
	            case Proxy.ID_UNSUBSCRIBE:
	                listener.unsubscribe((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2(), (INotify)pmsg.getParam3());
	                break;
            }
        }
    }
}
