/*
 * Carries reset status notifications across a message sink. Proxy turns a statusChanged call into
 * a ParamMessage of family 0x0605, id 1, that holds the data, and hands it to its sink.
 * Dispatcher, on receiving that message, casts the data back and calls the real listener.
 * FAMILY.createProxy builds the sending side for a given sink.
 */
package cip.sys;

/**
 * Listener of the reset status published by the reset service.
 */
public interface IResetListener extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return (0x0605);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new IResetListener.Proxy(sink));
        }
    };

    void statusChanged(ResetService.ResetStatusData data);

    final class Proxy extends InterfaceProxy implements IResetListener
    {
        /**
         * Dispatcher's switch uses this same constant, so the sender and the receiver agree on the
         * id.
         */
        private static final short ID_STATUS_CHANGED = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void statusChanged(ResetService.ResetStatusData data)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS_CHANGED, data));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final IResetListener listener;

        public Dispatcher(IResetListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IResetListener listener, Message message)
        {
            // Families are matched only by id value, so messages of other families are ignored.
            // Any message of this family is cast to ParamMessage.
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_STATUS_CHANGED:
                        listener.statusChanged((ResetService.ResetStatusData)pm.getParam1());
                        break;
                    // Unknown ids within the family are dropped without error.
                    default:
                        break;
                }
            }
        }
    }
}
