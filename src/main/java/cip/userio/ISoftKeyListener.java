/*
 * Carries softkey presses and softkey bar show/hide requests from a producer to a listener through
 * a message sink. Both Proxy methods draw a ParamMessage from one shared pool, box their primitive
 * arguments into message parameters, and pass the message to the sink. Dispatcher checks the
 * family ID, switches on the message ID, unboxes the parameters for the matching listener call,
 * and then releases the message. A failure during dispatch is traced at ERROR rather than DEBUG.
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
 * <p>Title: ISoftKeyListener.java</p>
 *
 * <p>Description: ISoftKeyListener receives softkey events and softkey bar visibility changes.
 * The static nested class Dispatcher forwards the arriving messages to the listener.
 * </p>
 */

public interface ISoftKeyListener extends Interface
{
    /**
     * FAMILY
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        @Override
        public short getID()
        {
            // Dispatcher compares message families by this value, so only messages stamped with
            // this FAMILY are routed to the listener.
            return (short)0x702;
        }
        @Override
        public InterfaceProxy createProxy(final MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * processSoftKey.
     * @param key value of the softkey
     * @param keyAction key action
     */
    void processSoftKey(int key, KeyAction keyAction);

    /**
     * show softkey bar.
     */
    void showSoftkeyBar(boolean val);

    /** Source interface for object implementing source of ISoftKeyListener events */
    interface Source extends EventSource
    {
        /**
         * addListener.
         * @param listener ISoftKeyListener sink
         */
        void addListener(final ISoftKeyListener listener);

        /**
         * removeListener.
         * @param listener ISoftKeyListener sink
         */
        void removeListener(final ISoftKeyListener listener);
    }

    /** Dispatcher class used by dispatcher thread */
    final class Dispatcher implements MessageSink
    {
        /**
         * The listener receives every softkey and bar message of this family; it is set once in
         * the constructor.
         */
        private final ISoftKeyListener listener;

        /**
         * Create a new Dispatcher.
         * @param listener object instance implementing ISoftKeyListener sink
         */
        public Dispatcher(final ISoftKeyListener listener)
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
            try
            {
                sinkMessage(listener, message);
            }
            catch (final Exception e)
            {
                // Exceptions, including a NullPointerException from unboxing a null parameter, are
                // caught and traced at ERROR, not rethrown.
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
                }
            }
            finally
            {
                // Releases the message on every path, so a throwing listener does not prevent the
                // release.
                message.release();
            }
        }

        private static void sinkMessage(final ISoftKeyListener listener, final Message message)
        {
            // investigate message
            final MessageFamily family = message.getFamily();
            if (family.getID() == FAMILY.getID())
            {
                final ParamMessage paramMessage = (ParamMessage)message;
                switch (message.getID())
                {
                case Proxy.ID_SOFTKEY_EVENT:
                    // For a softkey message, parameter 1 is the key boxed as Integer and parameter
                    // 2 is the KeyAction. For example, processSoftKey(3, KeyAction.UP) arrives
                    // here as listener.processSoftKey(3, UP).
                    listener.processSoftKey(((Integer)paramMessage.getParam1()).intValue(), (KeyAction)paramMessage.getParam2());
                    break;

                case Proxy.ID_SHOW_SOFTKEY_BAR_EVENT:
                    // A bar message carries a single Boolean in parameter 1, which is unboxed back
                    // to the value given to showSoftkeyBar.
                    listener.showSoftkeyBar(((Boolean)paramMessage.getParam1()).booleanValue());
                    break;
                default:
                    // ignore unsupported messages
                    break;
                }
            }
        }
    }

    /** Proxy implementation */
    final class Proxy extends InterfaceProxy implements ISoftKeyListener
    {
        /**
         * Both IDs are private but read by Dispatcher as case labels, which Java permits within
         * one top-level interface; each must stay unique.
         */
        private static final short ID_SOFTKEY_EVENT = 1;
        private static final short ID_SHOW_SOFTKEY_BAR_EVENT = 2;

        /**
         * Both values passed to the pool are 4. That one pool is shared by softkey presses and bar
         * changes, so a burst of one kind can leave the other with an empty pool.
         */
        private static final int DEFAULT_MSG_POOL_SIZE = 4;
        private static final int DEFAULT_MSG_POOL_MAX  = 4;

        private final ObjectPool messagePool = new ObjectPool("ISoftKeyListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

        /**
         * Create a new Proxy.
         * @param sink MessageSink
         */
        public Proxy(final MessageSink sink)
        {
            super(sink);
        }

        @Override
        public void processSoftKey(final int key, final KeyAction keyAction)
        {
            // When the pool is empty, the softkey press is dropped with only an INFO trace.
            if (messagePool.isEmpty())
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Can't process Softkey right now: " + messagePool.toString());
                }
            }
            else
            {
                final ParamMessage message = (ParamMessage)messagePool.get();
                message.setFamily(FAMILY);
                message.setId(ID_SOFTKEY_EVENT);
                message.setSource(this);
                // The int is boxed because message parameters are objects; Dispatcher casts it
                // back to Integer and calls intValue.
                message.setParam(1, new Integer(key));
                message.setParam(2, keyAction);
                getSink().sinkMessage(message);
            }
        }

        @Override
        public void showSoftkeyBar(final boolean val)
        {
            // Same empty-pool rule as processSoftKey; the bar change is lost silently apart from
            // the INFO trace.
            if (messagePool.isEmpty())
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Can't process Softkey right now: " + messagePool.toString());
                }
            }
            else
            {
                final ParamMessage message = (ParamMessage)messagePool.get();
                message.setFamily(FAMILY);
                message.setId(ID_SHOW_SOFTKEY_BAR_EVENT);
                message.setSource(this);
                // The Boolean is the only parameter set; parameter 2 is neither set here nor read
                // by Dispatcher for this ID.
                message.setParam(1, new Boolean(val));
                getSink().sinkMessage(message);
            }
        }

        /** @see cip.sys.InterfaceProxy#dispose() */
        @Override
        public void dispose()
        {
            // Disposes the pool used by both softkey methods.
            messagePool.dispose();
        }
    }
}
