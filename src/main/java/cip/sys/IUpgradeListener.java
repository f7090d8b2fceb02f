/*
 * Carries upgrade status notifications across a message sink. Proxy turns a statusChanged call
 * into a ParamMessage of family 0x0607, id 1, that holds the status object, and hands it to its
 * sink. Dispatcher, on receiving that message, casts the status back to UpgradeStatusIF and calls
 * the real listener. FAMILY.createProxy builds the sending side for a given sink.
 */
package cip.sys;

/**
 * Listener of the download and upgrade status published by the upgrade service.
 */
public interface IUpgradeListener extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return (0x0607);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new IUpgradeListener.Proxy(sink));
        }
    };

    void statusChanged(UpgradeStatusIF status);

    final class Proxy extends InterfaceProxy implements IUpgradeListener
    {
        private static final short ID_STATUS_CHANGED = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void statusChanged(UpgradeStatusIF status)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STATUS_CHANGED, status));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final IUpgradeListener listener;

        public Dispatcher(IUpgradeListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IUpgradeListener listener, Message message)
        {
            // Families are matched only by id value, so other families pass through untouched. A
            // message of this family is assumed to be a ParamMessage.
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_STATUS_CHANGED:
                        listener.statusChanged((UpgradeStatusIF)pm.getParam1());
                        break;
                    // Unknown ids within the family are dropped without error.
                    default:
                        break;
                }
            }
        }
    }
}
