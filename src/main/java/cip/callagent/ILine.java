package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Commands for a phone line: subscribing for its events and invoking features on it. Commands
 * are sent as messages of this interface's family.
 */
public interface ILine extends Interface, IFeatureListener
{
    /**
     * Message family for ILine.
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            // Dispatcher accepts a message on this ID alone, so a clash would push another
            // family's messages into the casts below.
            return 0x103; // definitely make sure this number is unique in the enclosing message router
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * Adds a listener for the line's events; it is brought up to date at once.
     */
    void subscribe(ILineListener.Proxy listener);

    /**
     * Removes a listener that was added by subscribe.
     */
    void unsubscribe(ILineListener.Proxy listener);

    /**
     * Receiving side of the family.
     */
    final class Dispatcher implements MessageSink
    {
        private final ILine listener;

        public Dispatcher(ILine listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        private static void sinkMessage(ILine listener, Message message)
        {
            // Messages of other families, and IDs this family does not know, are dropped without
            // any error.
            if (message.getFamily().getID() == ILine.FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;

                switch (message.getID())
                {
                    case Proxy.ID_SUBSCRIBE:
                        listener.subscribe((ILineListener.Proxy)(pm.getParam1()));
                        break;
                    case Proxy.ID_UNSUBSCRIBE:
                        listener.unsubscribe((ILineListener.Proxy)(pm.getParam1()));
                        break;
                    case Proxy.ID_FEATURE_INVOKED:
                        // The action arrives boxed, because Proxy.featureInvoked wraps it in an
                        // Integer; a null param2 would throw NullPointerException here.
                        listener.featureInvoked((Feature)(pm.getParam1()), ((Integer)(pm.getParam2())).intValue());
                        break;
                }
            }
        }
    }

    /**
     * Sending side of the family.
     */
    final class Proxy extends InterfaceProxy implements ILine
    {
        /**
         * These IDs must stay distinct and must match the cases in Dispatcher.sinkMessage.
         */
        private static final short ID_SUBSCRIBE = 1;
        private static final short ID_UNSUBSCRIBE = 2;
        private static final short ID_FEATURE_INVOKED = 3;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void subscribe(ILineListener.Proxy listener)
        {
            // The listener's own proxy is carried in the message, so the line answers through that
            // proxy's sink.
            getSink().sinkMessage(new ParamMessage(ILine.FAMILY, this, ID_SUBSCRIBE, listener));
        }

        public void unsubscribe(ILineListener.Proxy listener)
        {
            getSink().sinkMessage(new ParamMessage(ILine.FAMILY, this, ID_UNSUBSCRIBE, listener));
        }

        public void featureInvoked(Feature feature, int action)
        {
            // The int is boxed so that it can travel as a message parameter; Dispatcher unboxes
            // it.
            getSink().sinkMessage(new ParamMessage(ILine.FAMILY, this, ID_FEATURE_INVOKED, feature, new Integer(action)));
        }
    }
}
