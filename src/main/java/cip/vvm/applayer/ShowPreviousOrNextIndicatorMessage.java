package cip.vvm.applayer;

/**
 * Message to represent an indicator that the user can navigate to the first
 * previous message.  (i.e., a nav message representing the previous x messages).
 *
 */
public class ShowPreviousOrNextIndicatorMessage extends Message
{
    //true if this is a previous navigate item, false means next navigate item
    private boolean previous = false;

    //true if the next and previous soft keys should be disabled if this navigation
    //message is the current message
    private boolean disableSoftKeys = false;

    //the number of messages to navigate to
    private int numMessages = 0;


    /**
     * Create a Message which represents a message to navigate to.
     */
    public ShowPreviousOrNextIndicatorMessage(boolean previous,
        boolean disableKeys, int numMessages)
    {
        // The ID depends only on the direction, so all previous markers share one ID and all next
        // markers share another.
        super((previous ? "previousIndicator" : "nextIndicator"),
            "", 0, "", "", new MessageFlags(false, false, false, false), 0, false, false,
            MessageType.MSG_TYPE_SHOW_PREVIOUS_OR_NEXT_INDICATOR);
        this.previous = previous;
        this.disableSoftKeys = disableKeys;
        this.numMessages = numMessages;
    }

    /**
     * Is this a previous navigate item?
     */
    public boolean isPrevious()
    {
        return previous;
    }


    /**
     * @return the number of messages to navigate to
     */
    public int getNumMessages()
    {
        return numMessages;
    }


    /**
     * Should the navigation buttons be disabled?
     */
    public boolean isDisableKeys()
    {
        return disableSoftKeys;
    }


    /**
     * Overridden to determine if the passed Message has the same ID as this Message.
     */
    public boolean IDsEqual(Message msg)
    {
         // Two markers match when they point the same way, whatever their counts, so flag updates
         // treat all such markers as the same entry.
         return msg instanceof ShowPreviousOrNextIndicatorMessage &&
             ((ShowPreviousOrNextIndicatorMessage)msg).isPrevious() == this.isPrevious();
    }

    /**
     * Return a String representation of this object.
     */
    public String toString()
    {
         // The count is shown but not compared, so markers with different counts print differently
         // yet match on ID.
         return "<Show "+ (previous ? "Previous " : "Next ") + numMessages  + ">";
    }
}
