package cip.snf;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Message interface the subscription manager uses to pass subscribe and unsubscribe requests to
 * the registered implementation. Proxy sends each call as a ParamMessage of family 0x1803 carrying
 * the arguments in order; Dispatcher casts them back and calls the local ISubscribeImpl.
 */
public interface ISubscribeImpl extends Interface {
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x1803;
        }
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    void subscribe(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId, SubscriptionData metaData);
    void unsubscribe(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId);
    
    public static final class Proxy extends InterfaceProxy implements ISubscribeImpl {
        /**
         * Operation ids shared by Proxy and Dispatcher.
         */
        private static final short ID_SUBSCRIBE = 0;
        private static final short ID_UNSUBSCRIBE = 1;
        
        
        public Proxy(MessageSink sink) {
            super(sink);
        }
        public void subscribe(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId, SubscriptionData metaData) {
            // Params are instance, transaction and metadata in that order, matching the casts in
            // the Dispatcher.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, instanceIdentifier, transactionId, metaData));
        }
        public void unsubscribe(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, instanceIdentifier, transactionId));
        }
    }
    
    public static final class Dispatcher implements MessageSink {
        private final ISubscribeImpl listener;
        
        public Dispatcher(ISubscribeImpl listener) {
            this.listener = listener;
        }
        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }
        
        /**
         * A message of another family returns at once, and an unknown id falls through the switch
         * with no call.
         */
        private static void sinkMessage(ISubscribeImpl listener, Message msg) {
            MessageFamily family = msg.getFamily();
            if (family.getID() != FAMILY.getID())
                return;
            ParamMessage pmsg = (ParamMessage)msg;
            switch (pmsg.getID()) {
	            case Proxy.ID_SUBSCRIBE:
	                listener.subscribe((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2(), (SubscriptionData)pmsg.getParam3());
	                break;
	            case Proxy.ID_UNSUBSCRIBE:
	                listener.unsubscribe((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2());
	                break;
            }
        }
    }
}
