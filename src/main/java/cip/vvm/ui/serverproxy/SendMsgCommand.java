package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * This interfaces to the application layer for sending a message.
 */
public class SendMsgCommand extends SendingCommand
{
    /**
     * Creates a new instance of the SendMsgCommand class.
     *
     * @param audioID the audio ID of the recorded message.
     * @param messageFlags the MessageFlags object for this message.
     * @param recipients the recipients of the message.
     */
    public SendMsgCommand(String audioID, MessageFlags messageFlags,
                          User[] recipients)
    {
        // All state is held by SendingCommand; this class only picks the server call.
        super(audioID, messageFlags, recipients);
    }


    public void run() throws VMServerException
    {
        // A full mailbox surfaces through SendingCommand's mapping to 171.
        VMAppFactory.getServer().sendMessage(getAudioID(), getMessageFlags(),
                getRecipientIDs());
    }


    /**
     * @return the debug string for this object
     */
    public String toString()
    {
        // The base class fields are appended after the command name.
        return "SendMsgCommand: " + super.toString();
    }


    public int getUserErrorCode()
    {
        return 17;
    }
}
