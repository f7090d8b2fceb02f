package cip.help;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * This interface allows a client to accept IInfo Help.
 */
public interface IInfoListener extends Interface
{
    /**
     * The MessageFamily for this interface.
     */
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        /**
         * Returns the MessageFamily ID.
         */
        public short getID()
        {
            // This family id, 0x1002, separates these messages from IInfo's 0x1001 when both
            // travel through the same sinks.
            return 0x1002;
        }

        /**
         * Create a Proxy for this IInfoListener.
         * 
         * @param sink
         *            the MessageSink to be used to sink message created by the
         *            Proxy.
         */
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * Invoked when a Info item is selected
     */
    public void selectedInfo();

    /**
     * An IInfoListener.Source is an EventSource that will notify an IInfoListener
     * of certain events.
     */
    public interface Source extends EventSource
    {
        /**
         * Add a target for events from this source.
         * 
         * @param target
         *            the target to be notified when the specific eventId occurs
         *            for this source.
         * 
         */
        public void addListener(IInfoListener target);

        /**
         * Remove a target for events from this source.
         * 
         * @param target
         *            to remove
         */
        public void removeListener(IInfoListener target);

        /**
         * Checks if a Help has a pending callback.
         * @return true if there is a help pending otherwise false;
         */
        public boolean isHelpPending();
        
        /**
         * Clears the HelpPending flag.
         */
        public void clearHelpPending();
    }

    /**
     * Proxy implementation for this IInfoListener.
     */
    public final class Proxy extends InterfaceProxy implements IInfoListener
    {
        /**
         * Must match the case in Dispatcher.sinkMessage. Only one id exists in this family.
         */
        private static final short ID_SELECTED_INFO = 4;

        /**
         * Create a Proxy for this IInfoListener.
         * 
         * @param sink
         *            the MessageSink to be used to sink message created by the
         *            Proxy.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        /**
         * Invoked when a Info item is selected
         */
        public void selectedInfo()
        {
            // The message carries no parameters; only the id tells the receiver what happened.
            getSink().sinkMessage(new ParamMessage(FAMILY, this,
                    ID_SELECTED_INFO));
        }
    }

    /**
     * Dispatcher class for this IInfoListener.
     */
    public final class Dispatcher implements MessageSink
    {

        // Attribute -------------------------------------------------------

        private final IInfoListener listener;

        public Dispatcher(IInfoListener listener)
        {
            this.listener = listener;
        }

        // MessageSink -----------------------------------------------------

        /**
         * Dispatches a Message to an IInfoListener.
         * 
         * @param message
         *            the Message to be dispatched to an IInfoListener.
         */
        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        // Utilities -------------------------------------------------------

        /**
         * Dispatches the IInfoListener Message to an IInfoListener.
         * 
         * @param listener
         *            the listener called on the specified MessageId.
         * @param message
         *            the Message that cause the call on the listener.
         */
        public static void sinkMessage(IInfoListener listener, Message message)
        {
            // Messages from other families are ignored. There is no ParamMessage cast here,
            // because the id alone is enough.
            if (message.getFamily().getID() == FAMILY.getID())
            {
                // An unknown id within this family is dropped without an error.
                switch (message.getID())
                {
                case Proxy.ID_SELECTED_INFO:
                    listener.selectedInfo();
                    break;
                }
            }
        }
    }
}
