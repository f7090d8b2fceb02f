/*
 * Carries the unload request to a module across its message queue. Proxy.unload packs a
 * ParamMessage of FAMILY with ID_UNLOAD and hands it to the proxy's sink. On the module's side,
 * Dispatcher checks the family id and the message id and calls unload on the real IModule.
 * Messages of another family, or with another id, are ignored.
 */
package cip.sys;

/**
 * Interface of a module, reached through its queue: asks the module to unload.
 */
public interface IModule extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return (0x0602);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new IModule.Proxy(sink));
        }
    };

    void unload();

    final class Proxy extends InterfaceProxy implements IModule
    {
        private static final short ID_UNLOAD = 1;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void unload()
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNLOAD));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final IModule listener;

        public Dispatcher(IModule listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        /**
         * Static so a module can decode a message against any IModule it holds, without a
         * Dispatcher instance.
         */
        public static void sinkMessage(IModule listener, Message message)
        {
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_UNLOAD:
                        listener.unload();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
