package cip.sys;

/**
 * Listener of the state changes of a module.
 */
public interface IModuleListener extends Interface
{
    MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return (0x0603);
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return (new IModuleListener.Proxy(sink));
        }
    };

    /**
     * Source of IModuleListener events.
     */
    interface Source extends EventSource
    {
        void addListener(IModuleListener listener);

        void removeListener(IModuleListener listener);
    }

    void modulePreloading(Module module);

    void moduleLoading(Module module);

    void moduleLoaded(Module module);

    void moduleUnloading(Module module);

    void moduleUnloaded(Module module);

    final class Proxy extends InterfaceProxy implements IModuleListener
    {
        private static final short ID_MODULE_PRELOADING = 1;
        private static final short ID_MODULE_LOADING = 2;
        private static final short ID_MODULE_LOADED = 3;
        private static final short ID_MODULE_UNLOADING = 4;
        private static final short ID_MODULE_UNLOADED = 5;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public void modulePreloading(Module module)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MODULE_PRELOADING, module));
        }

        public void moduleLoading(Module module)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MODULE_LOADING, module));
        }

        public void moduleLoaded(Module module)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MODULE_LOADED, module));
        }

        public void moduleUnloading(Module module)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MODULE_UNLOADING, module));
        }

        public void moduleUnloaded(Module module)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MODULE_UNLOADED, module));
        }
    }

    final class Dispatcher implements MessageSink
    {
        private final IModuleListener listener;

        public Dispatcher(IModuleListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        public static void sinkMessage(IModuleListener listener, Message message)
        {
            if(message.getFamily().getID() == FAMILY.getID())
            {
                ParamMessage pm = (ParamMessage)message;
                switch(pm.getID())
                {
                    case Proxy.ID_MODULE_PRELOADING:
                        listener.modulePreloading((Module)pm.getParam1());
                        break;
                    case Proxy.ID_MODULE_LOADING:
                        listener.moduleLoading((Module)pm.getParam1());
                        break;
                    case Proxy.ID_MODULE_LOADED:
                        listener.moduleLoaded((Module)pm.getParam1());
                        break;
                    case Proxy.ID_MODULE_UNLOADING:
                        listener.moduleUnloading((Module)pm.getParam1());
                        break;
                    case Proxy.ID_MODULE_UNLOADED:
                        listener.moduleUnloaded((Module)pm.getParam1());
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
