/*
 * Carries media button presses from a producer to a listener through a message sink. A caller
 * invokes one of the thirteen button methods on Proxy. Proxy takes a ParamMessage from its pool,
 * stamps it with FAMILY, a per-button ID and the KeyAction, and hands it to the sink. Dispatcher
 * later receives that message, checks the family ID, switches on the message ID to call the
 * matching method on the wrapped listener, and releases the message. Proxy's ID constants are the
 * only link between the two sides, so each ID must have exactly one switch case.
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
 * <p>Title: IMediaButtonListener.java</p>
 *
 * <p>Description: IMediaButtonListener is used to determine which VersioPro Button was pressed.
 * Usage:
 * In order, to listen for a Versio event of the IMediaButtonListener listener, you need to implement
 * the listener interface of the desired event iMediaButtonListener and register this event listener's sink to the corresponding event source iMediaButtonListener something like this:
 * on Iris:
 * eventSources.ua2voam.media().btnListener.addListener(proxySink.iMediaButtonListener);
 * on Delta:
 * eventSources.media().btnListener.addListener(proxySink.iMediaButtonListener);
 * </p>
 */
public interface IMediaButtonListener extends Interface
{
    /** FAMILY */
    MessageFamily FAMILY = new MessageFamily()
    {
        @Override
        public short getID()
        {
            // Dispatcher compares this value with the incoming message's family ID, so a message
            // stamped with any other family is passed over without calling the listener.
            return (short)0x706;
        }

        @Override
        public InterfaceProxy createProxy(final MessageSink sink)
        {
            // Each call builds a new Proxy bound to the given sink, and each Proxy gets its own
            // message pool.
            return new Proxy(sink);
        }
    };

    /**
     * Each method takes the KeyAction of one button. The action object passes through Proxy and
     * Dispatcher unchanged, including null, which no code here checks.
     */
    void speaker(final KeyAction action);
    void headset(final KeyAction action);
    void mute(final KeyAction action);
    void volumeUp(final KeyAction action);
    void volumeDown(final KeyAction action);
    void usbHeadsetHookSwitch(final KeyAction action);
    void usbMute(final KeyAction action);
    void usbVolumeUp(final KeyAction action);
    void usbVolumeDown(final KeyAction action);
    void auxHeadsetHookSwitch(final KeyAction action);
    void auxMute(final KeyAction action);
    void auxVolumeUp(final KeyAction action);
    void auxVolumeDown(final KeyAction action);

    /** Source interface for object implementing source of IMediaButtonListener events */
    interface Source extends EventSource
    {
        /**
         * addIMediaButtonListener.
         * @param listener IMediaButtonListener sink
         */
        void addListener(final IMediaButtonListener listener);

        /**
         * removeIMediaButtonListener.
         * @param listener IMediaButtonListener sink
         */
        void removeListener(final IMediaButtonListener listener);
    }

    /** Dispatcher class used by dispatcher thread */
    final class Dispatcher implements MessageSink
    {
        /**
         * Every message of this family that reaches the Dispatcher is forwarded to this listener,
         * which is fixed at construction.
         */
        private final IMediaButtonListener listener;

        /**
         * Create a new Dispatcher.
         * @param listener object instance implementing IMediaButtonListener sink
         */
        public Dispatcher(final IMediaButtonListener listener)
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
            // Any Exception from the casts or from the listener is caught and only traced at
            // DEBUG, so it does not propagate to whoever called sinkMessage.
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
                // Runs on every path, including messages of another family and caught exceptions,
                // so each message received is released here.
                message.release();
            }
        }

        /**
         * Does the actual routing; it is separate so the public overload can wrap it in one
         * try/catch/finally.
         */
        private static void sinkMessage(final IMediaButtonListener listener, final Message message)
        {
            // investigate message
            final MessageFamily family = message.getFamily();
            if (family.getID() == FAMILY.getID())
            {
                final ParamMessage paramMessage = (ParamMessage)message;
                // The action is cast before the switch, so a first parameter that is not a
                // KeyAction throws ClassCastException even for an unknown ID; the caller catches
                // it.
                final KeyAction action = (KeyAction)paramMessage.getParam1();
                // Example: Proxy.volumeUp(KeyAction.DOWN) sends ID 4 with DOWN as parameter 1, so
                // this switch takes the ID_VOLUME_UP_EVENT case and calls listener.volumeUp(DOWN).
                switch (paramMessage.getID())
                {
                case Proxy.ID_SPEAKER_EVENT:
                	listener.speaker(action);
                	break;
                case Proxy.ID_HEADSET_EVENT:
                	listener.headset(action);
                	break;                	
                case Proxy.ID_MUTE_EVENT:
                	listener.mute(action);
                	break;                	
                case Proxy.ID_VOLUME_UP_EVENT:
                	listener.volumeUp(action);
                	break;
                case Proxy.ID_VOLUME_DOWN_EVENT:
                	listener.volumeDown(action);
                	break;
                case Proxy.ID_USB_HEADSET_EVENT:
                	listener.usbHeadsetHookSwitch(action);
                	break;
                case Proxy.ID_USB_MUTE_EVENT:
                	listener.usbMute(action);
                	break;
                case Proxy.ID_USB_VOLUME_UP_EVENT:
                	listener.usbVolumeUp(action);
                	break;
                case Proxy.ID_USB_VOLUME_DOWN_EVENT:
                	listener.usbVolumeDown(action);
                	break;
                case Proxy.ID_AUX_HEADSET_EVENT:
                	listener.auxHeadsetHookSwitch(action);
                	break;
                case Proxy.ID_AUX_MUTE_EVENT:
                	listener.auxMute(action);
                	break;
                case Proxy.ID_AUX_VOLUME_UP_EVENT:
                	listener.auxVolumeUp(action);
                	break;
                case Proxy.ID_AUX_VOLUME_DOWN_EVENT:
                	listener.auxVolumeDown(action);
                	break;
                // IDs outside 1 to 13 land here and the listener is not called, but the message is
                // still released by the caller.
                default:
                    // ignore unknown message
                    break;
                }
            }
        }
    }

    /** Proxy implementation */
    final class Proxy extends InterfaceProxy implements IMediaButtonListener
    {
        /**
         * These IDs are private, yet Dispatcher uses them as case labels; Java allows this because
         * both classes are nested in the same top-level interface. A new button needs a unique ID
         * here, a Proxy method and a Dispatcher case.
         */
        private static final short ID_SPEAKER_EVENT = 1;
        private static final short ID_HEADSET_EVENT = 2;
        private static final short ID_MUTE_EVENT = 3;
        private static final short ID_VOLUME_UP_EVENT = 4;
        private static final short ID_VOLUME_DOWN_EVENT = 5;
        private static final short ID_USB_HEADSET_EVENT = 6;
        private static final short ID_USB_MUTE_EVENT = 7;
        private static final short ID_USB_VOLUME_UP_EVENT = 8;
        private static final short ID_USB_VOLUME_DOWN_EVENT = 9;
        private static final short ID_AUX_HEADSET_EVENT = 10;
        private static final short ID_AUX_MUTE_EVENT = 11;
        private static final short ID_AUX_VOLUME_UP_EVENT = 12;
        private static final short ID_AUX_VOLUME_DOWN_EVENT = 13;

        /**
         * Passed to the ObjectPool constructor with the message class. One pool serves all
         * thirteen button methods of this Proxy.
         */
        private static final int DEFAULT_MSG_POOL_SIZE = 2;
        private static final int DEFAULT_MSG_POOL_MAX  = 16;

        private final ObjectPool messagePool = new ObjectPool("IMediaButtonListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

        /**
         * Create a new Proxy.
         * @param sink MessageSink
         */
        public Proxy(final MessageSink sink)
        {
            super(sink);
        }

        public void speaker(final KeyAction action)
        {
            	sinkMessage(ID_SPEAKER_EVENT, action);
        }

        public void headset(final KeyAction action)
        {
            	sinkMessage(ID_HEADSET_EVENT, action);
        }

        public void mute(final KeyAction action)
        {
               sinkMessage(ID_MUTE_EVENT, action);
        }

        public void volumeUp(final KeyAction action)
        {
            	sinkMessage(ID_VOLUME_UP_EVENT, action);
        }

        public void volumeDown(final KeyAction action)
        {
            	sinkMessage(ID_VOLUME_DOWN_EVENT, action);
        }

        public void usbHeadsetHookSwitch(final KeyAction action) {
        	sinkMessage(ID_USB_HEADSET_EVENT, action);
        }

        public void usbMute(final KeyAction action) {
        	sinkMessage(ID_USB_MUTE_EVENT, action);
        }

        public void usbVolumeUp(final KeyAction action) {
        	sinkMessage(ID_USB_VOLUME_UP_EVENT, action);
       }

        public void usbVolumeDown(final KeyAction action) {
        	sinkMessage(ID_USB_VOLUME_DOWN_EVENT, action);
        }
        
        public void auxHeadsetHookSwitch(KeyAction action) {
			sinkMessage(ID_AUX_HEADSET_EVENT, action);
		}

		public void auxMute(KeyAction action)  {
			sinkMessage(ID_AUX_MUTE_EVENT, action);
		}

		public void auxVolumeUp(KeyAction action)  {
			sinkMessage(ID_AUX_VOLUME_UP_EVENT, action);
		}

		public void auxVolumeDown(KeyAction action)  {
			sinkMessage(ID_AUX_VOLUME_DOWN_EVENT, action);
		}

        /**
         * sinkMessage.
         * @param id short
         * @param keyAction KeyAction
         */
        private void sinkMessage(final short id, final KeyAction keyAction)
        {
            // When the pool is empty, the button event is dropped. It is traced at INFO, and the
            // caller gets no error or return value.
            if (messagePool.isEmpty())
            {
                if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), "?", "Can't process MediaButton right now: " + messagePool.toString());
                }
            }
            else
            {
                // The cast relies on the pool handing out ParamMessage, the class given to its
                // constructor.
                final ParamMessage message = (ParamMessage)messagePool.get();
                message.setFamily(FAMILY);
                message.setId(id);
                message.setSource(this);
                // Parameter 1 is where Dispatcher reads the action with getParam1.
                message.setParam(1, keyAction);
                // The Proxy keeps no reference after this call; the receiving Dispatcher releases
                // the message once it has been handled.
                getSink().sinkMessage(message);
            }
        }

        /** @see cip.sys.InterfaceProxy#dispose() */
        @Override
        public void dispose()
        {
            // Disposes the message pool that every button method draws from.
            messagePool.dispose();
        }
    }
}
