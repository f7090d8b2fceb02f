package cip.help;

import cip.comp.Item;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * This interface allows a client to send Help information to the Help Facility
 * that may do something useful with it.
 */
public interface IInfo extends Interface
{
    /*
     * Constants used for the Help Facility.
     */
    public static final int NO_HELP = 0;
    /**
     * Both this constant and NO_HELP equal 0, so the two values cannot be told apart.
     */
    public static final int CORE_APP = 0;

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
            // This family id, 0x1001, must stay different from IInfoListener's 0x1002. The
            // Dispatcher uses it to accept only messages from this family.
            return 0x1001;
        }

        /**
         * Create a Proxy for this IInfo.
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
     * Invoke the Help Facility for this Item.
     * 
     * @param item
     *            The Item that help is requested for.
     */
    void invokeHelp(Item item);

    /**
     * Invoke the Help Facility for the Item and enter the HelpInfo mode. When
     * the HelpInfo mode is entered, the Help Facility is taking into account
     * the Contexts and display the Help for any tagged items under the context,
     * not just the focus item (e.g. for a Task List, display help for each Task
     * label, not only the Task List entry that we queried with).
     * 
     * @param item
     *            The Item that help is requested for.
     * @param helpInfoMode
     *            Enter the HelpInfo mode.
     */
    void invokeHelp(Item item, boolean helpInfoMode);

    /**
     * Proxy implementation for this IInfo.
     */
    public final class Proxy extends InterfaceProxy implements IInfo
    {
        /**
         * These message ids must match the cases in Dispatcher.sinkMessage. They only need to be
         * unique within this family.
         */
        private static final short ID_HELP = 1;
        private static final short ID_HELP_INFO_MODE = 2;

        /**
         * Create a Proxy for this IInfo.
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
         * Invoke the Help Facility for this Item.
         * 
         * @param item
         *            The Item that help is requested for.
         */
        public void invokeHelp(Item item)
        {
            // The call is asynchronous: the item is wrapped in a message for the sink instead of
            // calling the facility directly.
            getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_HELP, item));
        }

        /**
         * Invoke the Help Facility for the Item and enter the HelpInfo mode.
         * When the HelpInfo mode is entered, the Help Facility is taking into
         * account the Contexts and display the Help for any tagged items under
         * the context, not just the focus item.
         * 
         * @param item
         *            The Item that help is requested for.
         * @param helpInfoMode
         *            Enter the HelpInfo mode.
         */
        public void invokeHelp(Item item, boolean helpInfoMode)
        {
            // The boolean is boxed because message parameters are objects. The Dispatcher unboxes
            // it from getParam2.
            getSink().sinkMessage(
                    new ParamMessage(FAMILY, this, ID_HELP_INFO_MODE, item,
                            new Boolean(helpInfoMode)));
        }
    }

    /**
     * Dispatcher class for this IInfo.
     */
    public final class Dispatcher implements MessageSink
    {

        // Attribute -------------------------------------------------------

        private final IInfo listener;

        public Dispatcher(IInfo listener)
        {
            this.listener = listener;
        }

        // MessageSink -----------------------------------------------------

        /**
         * Dispatches a Message to an IInfo.
         * 
         * @param message
         *            the Message to be dispatched to an IInfo.
         */
        public void sinkMessage(Message message)
        {
            sinkMessage(listener, message);
        }

        // Utilities -------------------------------------------------------

        /**
         * Dispatches the IInfo Message to an IInfo.
         * 
         * @param listener
         *            the listener called on the specified MessageId.
         * @param message
         *            the Message that cause the call on the listener.
         */
        public static void sinkMessage(IInfo listener, Message message)
        {
            // Messages from other families are ignored silently. A message with a matching family
            // is assumed to be a ParamMessage, and its param types are assumed to match the id.
            if (message.getFamily().getID() == FAMILY.getID())
            {
                final ParamMessage paramMessage = (ParamMessage) message;
                // An unknown id within this family is dropped without an error.
                switch (paramMessage.getID())
                {
                case Proxy.ID_HELP:
                    listener.invokeHelp((Item) paramMessage.getParam1());
                    break;
                case Proxy.ID_HELP_INFO_MODE:
                    listener.invokeHelp((Item) paramMessage.getParam1(),
                            ((Boolean) paramMessage.getParam2()).booleanValue());
                    break;
                }
            }
        }
    }
}
