package cip.props;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Listener that gets called when Native properties have changed.
 */
public interface INativeChangedListener extends Interface
{
    static final MessageFamily FAMILY = new cip.sys.MessageFamily()
    {
        public short getID()
        {
            // The family id must differ from IPropertyListener's 0x0501 so that dispatchers can
            // tell the messages apart.
            return 0x0502;
        }

        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new INativeChangedListener.Proxy(sink);
        }
    };

    /**
     * Source interface for Modules that implement their own Proxy.
     */
    public interface Source extends EventSource
    {
        /**
         * Add listener to Source object.
         * @param listener the listener to add.
         */
        public void addListener(INativeChangedListener listener);

        /**
         * Remove listener from Source object.
         * @param listener the listener to remove.
         */
        public void removeListener(INativeChangedListener listener);
    }

    /**
     * Function called when a native DB table has changed.
     */
    void notifyNativeChanged();

    /**
     * Proxy class that handles message passing between the 'host' and 'users'
     * of this INativeChangedListener .
     */
    public static final class Proxy extends InterfaceProxy implements INativeChangedListener
    {
        private static final short ID_NOTIFY_NATIVE_CHANGED  = 0x0001;
        
        /**
         * Ctor.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * @inheritDoc
         */
        public void notifyNativeChanged()
        {
            // The message carries no parameters because the notification holds no data.
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NOTIFY_NATIVE_CHANGED));
        }
    }

    /**
     * Dispatcher class that handles message routing between the 'host' and 'users'
     * of this INativeChangedListener .
     */
    public static final class Dispatcher implements MessageSink
    {
        private final INativeChangedListener listener;

        /**
         * Ctor.
         */
        public Dispatcher(INativeChangedListener listener)
        {
            this.listener = listener;
        }

        /**
         * @inheritDoc
         */
        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        /**
         * Special version that caller can use to avoid creation of Dispatcher objects.
         */
        public static void sinkMessage(INativeChangedListener log, Message message)
        {
            // Every message of this family triggers the callback; the message ID is not checked
            // because the interface has only one method.
            if (message.getFamily().getID() ==  FAMILY.getID())
            {
                log.notifyNativeChanged();
            }
        }
    }
}
