/*
 * Passes a conversation string, fixed at construction, to the server's runConversation call. There
 * is no result to read back beyond normal completion or the exception thrown.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * This command runs the given conversation on the server.
 */
public class RunConversationCommand extends Command
{
    private String conversation;

    public RunConversationCommand(String conversation)
    {
        this.conversation = conversation;
    }


    public void run() throws VMServerException
    {
        VMAppFactory.getServer().runConversation(conversation);
    }


    public int getUserErrorCode()
    {
        return 15;
    }
}
