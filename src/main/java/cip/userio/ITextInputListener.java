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
 * <p>Title: ITextInputListener.java</p>
 *
 * <p>Description: ITextInputListener receives text input events.
 * The static nested class Dispatcher forwards the arriving messages to the listener.
 * </p>
 */

public interface ITextInputListener extends Interface
{
    /**
     * FAMILY
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        @Override
        public short getID()
        {
            // Family ID compared by the Dispatcher, the one after the touch family.
            return (short)0x710;
        }
        @Override
        public InterfaceProxy createProxy(final MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    void processTextInputEvent(String text, TextInputEvent event);

    /** Source interface for object implementing source of ITextInputListener events */
    interface Source extends EventSource
    {
        /**
         * addListener.
         * @param listener ITextInputListener sink
         */
        void addListener(final ITextInputListener listener);

        /**
         * removeListener.
         * @param listener ITextInputListener sink
         */
        void removeListener(final ITextInputListener listener);
    }

    /** Dispatcher class used by dispatcher thread */
    final class Dispatcher implements MessageSink
    {
        private final ITextInputListener listener;

        /**
         * Create a new Dispatcher.
         * @param listener object instance implementing ITextInputListener sink
         */
        public Dispatcher(final ITextInputListener listener)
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
            // The message goes back to its pool even if the listener throws; the exception still
            // propagates to the dispatcher thread.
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
         * Dispatches on family alone and does not switch on the message ID, because the Proxy sets
         * the ID to the event target.
         */
        private static void sinkMessage(final ITextInputListener listener, final Message message)
        {
            // investigate message
            final MessageFamily family = message.getFamily();
            if (family.getID() == FAMILY.getID())
            {
                final ParamMessage paramMessage = (ParamMessage)message;
                listener.processTextInputEvent((String)paramMessage.getParam1(), (TextInputEvent)paramMessage.getParam2());
            }
        }
    }

    /** Proxy implementation */
    final class Proxy extends InterfaceProxy implements ITextInputListener
    {
        private static final int DEFAULT_MSG_POOL_SIZE = 4;
        private static final int DEFAULT_MSG_POOL_MAX  = 32;

        /**
         * Pool of 4 to 32 messages for bursts of text input.
         */
        private final ObjectPool messagePool= new ObjectPool("ITextInputListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

        /**
         * Create a new Proxy.
         * @param sink MessageSink
         */
        public Proxy(final MessageSink sink)
        {
            super(sink);
        }

        @Override
        public void processTextInputEvent(final String text, final TextInputEvent event)
        {
            // get() is expected to return null when the pool is empty; in that case the event is
            // silently dropped.
            final ParamMessage message = (ParamMessage)messagePool.get();
            if (message != null)
            {
                message.setFamily(FAMILY);
                // the event target is used as message id
                message.setId(event.getTarget());
                message.setSource(this);
                message.setParam(1, text);
                message.setParam(2, event);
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
