package cip.snf;

import cip.app.State;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Message interface of the subscription manager: an implementation registers with it, then reports
 * availability, expiry, rejection and state per transaction. Proxy encodes each call as a
 * ParamMessage of family 0x1802, with one of six operation ids and the arguments in order.
 * Dispatcher checks the family, casts the params back and invokes the local manager.
 */
public interface ISubscriptionManager extends Interface {
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID() {
            return 0x1802;
        }
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
    
    /**
     * The test module passes itself here on load and null on unload.
     */
    void register(ISubscribeImpl reciever);
    void available();
    void unavailable();
    void expired(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId);
    void reject(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId);
    void status(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId, State state);

    
    public static final class Proxy extends InterfaceProxy implements ISubscriptionManager {
        /**
         * Ids follow their own order rather than the method order above; Proxy and Dispatcher must
         * agree on each.
         */
        private static final short ID_REGISTER = 0;
        private static final short ID_EXPIRED = 1;
        private static final short ID_REJECT = 2;
        private static final short ID_STATUS = 3;
        private static final short ID_AVAILABLE = 4;
        private static final short ID_UNAVAILABLE = 5;
        
        public Proxy(MessageSink sink) {
            super(sink);
        }
        public void register(ISubscribeImpl receiver) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REGISTER, receiver));
        }
        public void expired(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_EXPIRED, instanceIdentifier, transactionId));
        }
        public void reject(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_REJECT, instanceIdentifier, transactionId));
        }
        public void status(SubscriptionFeatureId instanceIdentifier, TransactionId transactionId, State state) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS, instanceIdentifier, transactionId, state));
        }
        /**
         * available and unavailable carry no params, only the operation id.
         */
        public void available() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_AVAILABLE));
        }
        public void unavailable() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNAVAILABLE));
        }
    }
    
    public static final class Dispatcher implements MessageSink {
        private final ISubscriptionManager listener;
        
        public Dispatcher(ISubscriptionManager listener) {
            this.listener = listener;
        }
        public void sinkMessage(Message msg) {
            sinkMessage(listener, msg);
        }
        
        /**
         * Other families and unknown ids are dropped; each case casts params in the same positions
         * the Proxy used.
         */
        private static void sinkMessage(ISubscriptionManager listener, Message msg) {
            MessageFamily family = msg.getFamily();
            if (family.getID() != FAMILY.getID())
                return;
            ParamMessage pmsg = (ParamMessage)msg;
            switch (pmsg.getID()) 
            {
	            case Proxy.ID_REGISTER:
	                listener.register((ISubscribeImpl)pmsg.getParam1());
	                break;
	            case Proxy.ID_EXPIRED:
	                listener.expired((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2());
	                break;
	            case Proxy.ID_REJECT:
	                listener.reject((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2());
	                break;
	            case Proxy.ID_STATUS:
	                listener.status((SubscriptionFeatureId)pmsg.getParam1(), (TransactionId)pmsg.getParam2(), (State)pmsg.getParam3());
	                break;
	            case Proxy.ID_AVAILABLE:
	                listener.available();
	                break;
	            case Proxy.ID_UNAVAILABLE:
	                listener.unavailable();
	                break;
            }
        }
    }
}
