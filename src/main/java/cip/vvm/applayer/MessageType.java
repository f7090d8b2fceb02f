package cip.vvm.applayer;

/**
 * Enumeration class for the kinds of entries in the message list: voice messages, the three kinds
 * of receipts, and the indicator rows the list adds itself.
 */
public class MessageType
{
    public static final MessageType MSG_TYPE_VM = new MessageType(0);
    public static final MessageType MSG_TYPE_DR = new MessageType(1);
    public static final MessageType MSG_TYPE_NDR = new MessageType(2);
    public static final MessageType MSG_TYPE_RR = new MessageType(3);
    public static final MessageType MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR = new MessageType(4);
    public static final MessageType MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR = new MessageType(5);

    private int value;

    /**
     * The constructor is private, so only these six instances exist and == comparison is enough.
     */
    private MessageType(int value)
    {
        this.value = value;
    }

    /**
     * True for delivery, non-delivery and read receipts.
     */
    public static boolean isReceipt(MessageType type)
    {
        return type == MSG_TYPE_DR || type == MSG_TYPE_NDR || type == MSG_TYPE_RR;
    }

    /**
     * True for entries that come from the server, false for the indicator rows.
     */
    public static boolean isMessageOrReceipt(MessageType type)
    {
        return type == MSG_TYPE_VM || isReceipt(type);
    }

    /**
     * The value sent to the display for this type.
     */
    public static int getMessageTypeValue(MessageType type)
    {
        // Gives 0 to 5. A null type throws NullPointerException.
        return type.value;
    }
}
