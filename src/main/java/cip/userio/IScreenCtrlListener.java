/*
 * Carries display key presses from a producer to a listener through a message sink. Proxy.display
 * takes a ParamMessage from the pool, stamps it with FAMILY, ID 1 and the KeyAction, and passes it
 * to the sink. Dispatcher checks the family ID and the message ID, calls display on the wrapped
 * listener, and releases the message whatever the outcome.
 */
package cip.userio;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

/**
 * <p>Title: IScreenCtrlListener.java</p>
 *
 * <p>Description: IScreenCtrlListener is used to receive display key events.
 * The static nested class Dispatcher forwards the arriving messages to the listener.
 * </p>
 */
public interface IScreenCtrlListener extends Interface
{
    /** FAMILY */
    MessageFamily FAMILY = new MessageFamily()
    {
        @Override
        public short getID()
        {
            // Dispatcher matches messages against this family ID, so only messages stamped with
            // this FAMILY reach the listener.
            return (short)0x70a;
        }

        @Override
        public InterfaceProxy createProxy(final MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * The one event of this interface. The KeyAction arrives at the listener as the same object
     * the Proxy was given, and null is not checked.
     */
    void display(final KeyAction action);

    /** Source interface for object implementing source of IScreenCtrlListener events */
    interface Source extends EventSource
    {
        /**
         * addListener.
         * @param listener IScreenCtrlListener sink
         */
        void addListener(final IScreenCtrlListener listener);

        /**
         * removeListener.
         * @param listener IScreenCtrlListener sink
         */
        void removeListener(final IScreenCtrlListener listener);
    }

    /** Dispatcher class used by dispatcher thread */
    final class Dispatcher implements MessageSink
    {
        private final IScreenCtrlListener listener;

        /**
         * Create a new Dispatcher.
         * @param listener object instance implementing IScreenCtrlListener sink
         */
        public Dispatcher(final IScreenCtrlListener listener)
        {
            super();
            this.listener = listener;
        }

        /**
         * @param message Message
         * @see cip.sys.MessageSink#sinkMessage(Message)
         */
        @Override
        public void sinkMessage(final Message message)
        {
            // An Exception thrown by the cast or the listener is traced at DEBUG and goes no
            // further than this method.
            try
            {
                sinkMessage(listener, message);
            }
            catch (final Exception e)
            {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?", e.toString());
                }
            }
            finally
            {
                // The finally block releases the message on every path, including a family
                // mismatch or a caught exception.
                message.release();
            }
        }

        private static void sinkMessage(final IScreenCtrlListener listener, final Message message)
        {
            // investigate message
            final MessageFamily family = message.getFamily();
            if (family.getID() == FAMILY.getID())
            {
                final ParamMessage paramMessage = (ParamMessage)message;
                // The switch reads the ID from the Message itself; ParamMessage is used only to
                // reach the parameter.
                switch (message.getID())
                {
                case Proxy.ID_DISPLAY_EVENT:
                    // Casting inside the case means an unknown ID never touches the parameter; a
                    // non-KeyAction parameter throws here and is caught by the caller.
                    listener.display((KeyAction)paramMessage.getParam1());
                    break;

                default:
                    // ignore unsupported messages
                    break;
                }
            }
        }
    }

    /** Proxy implementation */
    final class Proxy extends InterfaceProxy implements IScreenCtrlListener
    {
        /**
         * Private, but Dispatcher can use it because both classes are nested in the same top-level
         * interface.
         */
        private static final short ID_DISPLAY_EVENT = 1;

        private static final int DEFAULT_MSG_POOL_SIZE = 2;
        private static final int DEFAULT_MSG_POOL_MAX  = 16;

        private final ObjectPool messagePool = new ObjectPool("IScreenCtlListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

        /**
         * Create a new Proxy.
         * @param sink MessageSink
         */
        public Proxy(final MessageSink sink)
        {
            super(sink);
        }

        @Override
        public void display(KeyAction action)
        {
            // An empty pool drops the key press and logs it at INFO; the caller is not told.
            if (messagePool.isEmpty())
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "Can't process ScreenCtrlKey right now: " + messagePool.toString());
                }
            }
            else
            {
                final ParamMessage message = (ParamMessage)messagePool.get();
                message.setFamily(FAMILY);
                message.setId(ID_DISPLAY_EVENT);
                message.setSource(this);
                message.setParam(1, action);
                // The message now belongs to the sink, and the receiving Dispatcher releases it
                // after dispatch.
                getSink().sinkMessage(message);
            }
        }

        /** @see cip.sys.InterfaceProxy#dispose() */
        @Override
        public void dispose()
        {
            // Disposes the pool that display draws from.
            messagePool.dispose();
        }
    }
}
