package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * This command gets the message counts from the server.
 */
public class GetMsgCountsCommand extends Command
{
    MessageCount messageCounts;

    /**
     * Seeds the counts so the getter has a value before run(); the no-argument constructor leaves
     * it null.
     */
    public GetMsgCountsCommand(MessageCount messageCounts)
    {
        this.messageCounts = messageCounts;
    }

    public GetMsgCountsCommand()
    {
        this.messageCounts = null;
    }

    public void run() throws VMServerException
    {
        // Overwrites the seeded counts only when the server call returns normally.
        messageCounts = VMAppFactory.getServer().getMessageCounts();
    }

    /**
     @return the MessageCounts
     */
    public MessageCount getMessageCounts()
    {
        return messageCounts;
    }

    /**
     * @return the debug string for this object
     */
    public String toString()
    {
        return "GetMsgCountsCommand: " + messageCounts;
    }

    public int getUserErrorCode()
    {
        return 24;
    }
}
