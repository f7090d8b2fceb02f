package cip.vvm.applayer;

/**
 * Denotes to the View that the list of Messages the user has is not comprehensive, and identifies
 * there are Receipts in the list requiring her to Go to TUI to play them
 */
public class GoToTUIReceiptsIndicatorMessage extends Message
{

    public GoToTUIReceiptsIndicatorMessage()
    {
        // A placeholder entry with no ID, blank caller details, no flags and no duration, marked
        // only by its message type.
        super( null, "", 0, "", "", new MessageFlags( false, false, false, false ), 0, false, false, MessageType.MSG_TYPE_SHOW_GOTO_TUI_RECEIPTS_INDICATOR );
    }

    /**
     * Any two indicator messages count as the same entry, because there is no ID to compare.
     */
    public boolean IDsEqual( Message msg )
    {
        return msg instanceof GoToTUIReceiptsIndicatorMessage;
    }

    public String toString()
    {
        return "<Go to TUI for Receipts>";
    }
}
