package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * This interfaces to the application layer for reply to a message.
 */
public class ReplyToMsgCommand extends SendingCommand
{
    /**
     * The original message, which is passed to the server so the reply is linked to it.
     */
    Message message;

    /**
     * Creates a new instance of the ReplyToMsgCommand class.
     * 
     * @param message the message being replied to.
     * @param audioID the audio ID of the recorded message.
     * @param messageFlags the MessageFlags object for this message.
     * @param recipients the recipients of the reply.
     */
    public ReplyToMsgCommand(Message message, String audioID,
            MessageFlags messageFlags, User[] recipients)
    {
        super(audioID, messageFlags, recipients);
        this.message = message;
    }

    public void run() throws VMServerException
    {
        // The audio, flags and recipients come from SendingCommand; the reply differs from a send
        // only by the message argument.
        VMAppFactory.getServer().replyMessage(message, getAudioID(),
                getMessageFlags(), getRecipientIDs());
    }

    /**
     * @return the debug string for this object
     */
    public String toString()
    {
        return "ReplyToMsgCommand: message= [" + message + "] " + super.toString();
    }

    /**
     * @return the error code that should be returned if this command fails.
     */
    public int getUserErrorCode()
    {
        return 14;
    }
    
    /**
     * @return Message
     */
    public Message getMessage()
    {
        return message;
    }

}
