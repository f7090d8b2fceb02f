package cip.userio;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

/**
 * ITouchListener receives events from the touch screen.
 */
public interface ITouchListener extends Interface
{
    /**
     * FAMILY
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        @Override
        public short getID()
        {
            // Follows the package's families (1792 to 1806) and comes before the text input family;
            // each family has its own ID, so a Dispatcher takes no other family's message.
            return (short)0x70f;
        }
        @Override
        public InterfaceProxy createProxy(final MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * Event received from touch screen
     * 
     * @param targetName    Classname of the target to which the event is dispatched to.
     * @param event         TouchEvent
     */
    void processTouchEvent(String targetName, TouchEvent event);

    /** Source interface for object implementing source of ITouchListener events */
    interface Source extends EventSource
    {
        /**
         * addTouchListener.
         * @param listener ITouchListener sink
         */
        void addListener(final ITouchListener listener);

        /**
         * removeTouchListener.
         * @param listener ITouchListener sink
         */
        void removeListener(final ITouchListener listener);
    }

    /** Dispatcher class used by dispatcher thread */
    final class Dispatcher implements MessageSink
    {
        private final ITouchListener listener;

        /**
         * Create a new Dispatcher.
         * @param listener object instance implementing ITouchListener sink
         */
        public Dispatcher(final ITouchListener listener)
        {
            super();
            this.listener = listener;
        }

        /**
         * @see cip.sys.MessageSink#sinkMessage(Message)
         */
        @Override
        public void sinkMessage(final Message message)
        {
            // The message goes back to its pool even if the listener throws.
            try
            {
                sinkMessage(listener, message);
            }
            finally
            {
                message.release();
            }
        }

        /**
         * Only ID_TOUCH_EVENT is dispatched; param 1 is the target name and param 2 the
         * TouchEvent.
         */
        private static void sinkMessage(final ITouchListener listener, final Message message)
        {
            // investigate message
            final MessageFamily family = message.getFamily();
            if (family.getID() == FAMILY.getID())
            {
                final ParamMessage paramMessage = (ParamMessage)message;
                switch (message.getID())
                {
                case Proxy.ID_TOUCH_EVENT:
                    listener.processTouchEvent((String)paramMessage.getParam1(), (TouchEvent)paramMessage.getParam2());
                    break;
                default:
                    // ignore unknown message
                    break;
                }
            }
        }
    }

    /** Proxy implementation */
    final class Proxy extends InterfaceProxy implements ITouchListener
    {
        private static final short ID_TOUCH_EVENT = 1;

        private static final int DEFAULT_MSG_POOL_SIZE = 4;
        private static final int DEFAULT_MSG_POOL_MAX  = 32;

        /**
         * Pool of 4 to 32 messages. When none is free, get() yields null and the touch event is
         * lost without a trace.
         */
        private final ObjectPool messagePool= new ObjectPool("ITouchListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

        /**
         * Create a new Proxy.
         * @param sink MessageSink
         */
        public Proxy(final MessageSink sink)
        {
            super(sink);
        }

        @Override
        public void processTouchEvent(final String text, final TouchEvent event)
        {
            final ParamMessage message = (ParamMessage)messagePool.get();
            if (message != null)
            {
                message.setFamily(FAMILY);
                message.setId(ID_TOUCH_EVENT);
                message.setSource(this);
                message.setParam(1, text);
                message.setParam(2, event);
                // The message is handed to the sink only after family, ID and both params are set,
                // because the Dispatcher reads all of them.
                getSink().sinkMessage(message);
            }
        }

        /** @see cip.sys.InterfaceProxy#dispose() */
        @Override
        public void dispose()
        {
            messagePool.dispose();
        }
    }
}
