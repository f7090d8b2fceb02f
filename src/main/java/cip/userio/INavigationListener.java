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
 * <p>Title: INavigationListener.java</p>
 *
 * <p>Description: INavigationListener defines methods for navigation instructions: up, down, left, right, select and back.
 *
 * Usage:
 * In order, to listen for a Versio event of the INavigationListener listener, you need to implement
 * the listener interface of the desired event INavigationListener and register this event listener's sink to the corresponding event source iNavigationSource something like this:
 * on Iris:
 * eventSources.ua2voam.media().navListener.addListener(proxySink.iNavigationListener);
 * on Delta:
 * eventSources.media().navListener.addListener(proxySink.iNavigationListener);
 * </p>
 */

public interface INavigationListener extends Interface
{
    /**
     * FAMILY
     */
    MessageFamily FAMILY = new MessageFamily()
    {
        @Override
        public short getID()
        {
            // Family ID checked by the Dispatcher; it has to stay distinct from the other listener
            // families.
            return (short)0x703;
        }
        @Override
        public InterfaceProxy createProxy(final MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    void navUp(final KeyAction action);
    void navDown(final KeyAction action);
    void navRight(final KeyAction action);
    void navLeft(final KeyAction action);
    void navSelect(final KeyAction action);
    void navBack(final KeyAction action);

    /** Source interface for object implementing source of INavigationListener events */
    interface Source extends EventSource
    {
        /**
         * add INavigationListener.
         * @param listener INavigationListener sink
         */
        void addListener(final INavigationListener listener);

        /**
         * removeListener.
         * @param listener INavigationListener sink
         */
        void removeListener(final INavigationListener listener);
    }

    /** Dispatcher class used by dispatcher thread */
    final class Dispatcher implements MessageSink
    {
        private final INavigationListener listener;

        /**
         * Create a new Dispatcher.
         * @param listener object instance implementing INavigationListener sink
         */
        public Dispatcher(final INavigationListener listener)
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
            // Listener exceptions are caught and traced at DEBUG so they do not reach the
            // dispatcher thread.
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
                // Always gives the message back to the pool, even after an exception; otherwise
                // the proxy would run dry and drop events.
                message.release();
            }
        }

        /**
         * Accepts only this family; the KeyAction is read from param 1 for every navigation ID.
         */
        private static void sinkMessage(final INavigationListener listener, final Message message)
        {
            // investigate message
            final MessageFamily family = message.getFamily();
            if (family.getID() == FAMILY.getID())
            {
                final ParamMessage paramMessage = (ParamMessage)message;
                final KeyAction action = (KeyAction)paramMessage.getParam1();
                switch (paramMessage.getID())
                {
                case Proxy.ID_NAV_UP_EVENT:
                    listener.navUp(action);
                    break;
                case Proxy.ID_NAV_DWN_EVENT:
                    listener.navDown(action);
                    break;
                case Proxy.ID_NAV_RIGHT_EVENT:
                    listener.navRight(action);
                    break;
                case Proxy.ID_NAV_LEFT_EVENT:
                    listener.navLeft(action);
                    break;
                case Proxy.ID_NAV_SELECT_EVENT:
                    listener.navSelect(action);
                    break;
                case Proxy.ID_NAV_BACK_EVENT:
                    listener.navBack(action);
                    break;                
                default:
                    // ignore unknown message
                    break;
                }
            }
        }
    }

    /** Proxy implementation */
    final class Proxy extends InterfaceProxy implements INavigationListener
    {
        /**
         * Must match the Dispatcher cases. The order of the values is independent of the order of
         * the methods below, for example left is 4 and right is 3.
         */
        private static final short ID_NAV_UP_EVENT = 1;
        private static final short ID_NAV_DWN_EVENT = 2;
        private static final short ID_NAV_RIGHT_EVENT = 3;
        private static final short ID_NAV_LEFT_EVENT = 4;
        private static final short ID_NAV_SELECT_EVENT = 5;
        private static final short ID_NAV_BACK_EVENT = 6;        
        
        private static final int DEFAULT_MSG_POOL_SIZE = 2;
        private static final int DEFAULT_MSG_POOL_MAX  = 16;

        // One message pool for all methods
        private final ObjectPool messagePool = new ObjectPool("INavigationListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

        /**
         * Create a new Proxy.
         * @param sink MessageSink
         */
        public Proxy(final MessageSink sink)
        {
            super(sink);
        }
        
        public void navUp(final KeyAction action)
        {
            sinkMessage(ID_NAV_UP_EVENT, action);
        }

        public void navDown(final KeyAction action)
        {
            sinkMessage(ID_NAV_DWN_EVENT, action);
        }

        public void navLeft(final KeyAction action)
        {
            sinkMessage(ID_NAV_LEFT_EVENT, action);
        }

        public void navRight(final KeyAction action)
        {
            sinkMessage(ID_NAV_RIGHT_EVENT, action);
        }

        public void navSelect(final KeyAction action)
        {
            sinkMessage(ID_NAV_SELECT_EVENT, action);
        }

        public void navBack(final KeyAction action)
        {
            sinkMessage(ID_NAV_BACK_EVENT, action);
        }

        /**
         * sinkMessage.
         * @param id short
         * @param keyAction KeyAction
         */
        private void sinkMessage(final short id, final KeyAction keyAction)
        {
            // With the pool exhausted (16 messages in flight) the key event is lost and only an
            // INFO trace is written.
            if (messagePool.isEmpty())
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Can't process NavKey right now: " + messagePool.toString());
                }
            }
            else
            {
                final ParamMessage message = (ParamMessage)messagePool.get();
                message.setFamily(FAMILY);
                message.setId(id);
                message.setSource(this);
                message.setParam(1, keyAction);
                getSink().sinkMessage(message);
            }
        }

        /** @see cip.sys.InterfaceProxy#dispose() */
        @Override
        public void dispose()
        {
            // Disposes the pool, so no events can be sent after this.
            messagePool.dispose();
        }
    }
}
