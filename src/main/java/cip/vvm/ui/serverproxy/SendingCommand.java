package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MailboxFullException;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.User;
import cip.vvm.applayer.VMServerException;

/**
 * Provide common code between multiple different commands that deal with sending
 * a message.
 */
public abstract class SendingCommand extends Command
{
    /**
     * Error code user's mailbox was too full when trying to send a
     * message, or when replying to a particular message (specific to the reply command)
     */
    public static int ERROR_CODE_MAILBOX_FULL = 171;

    private String audioID;
    private MessageFlags messageFlags;
    private User[] recipients;

    /**
     * Protected, so only subclasses can create it; the arrays are stored as given, not copied.
     */
    protected SendingCommand(String audioID, MessageFlags messageFlags,
                          User[] recipients)
    {
        this.audioID = audioID;
        this.messageFlags = messageFlags;
        this.recipients = recipients;
    }

    /**
     * @return the audio-id of the recorded message.
     */
    protected String getAudioID()
    {
        return audioID;
    }


    /**
     * @return the message flags of the message.
     */
    protected MessageFlags getMessageFlags()
    {
        return messageFlags;
    }


    /**
     * @return the recipients that this message will be sent to.
     */
    protected User[] getRecipientIDs()
    {
        // Returns the stored array itself, so changes by the caller are seen by this command.
        return recipients;
    }

    /**
     * @return the debug string for this object
     */
    public String toString()
    {
        int numRecipients = 0;
        // A null recipient array is logged as 0 recipients.
        if (getRecipientIDs() != null)
            numRecipients = getRecipientIDs().length;

        return "audioID= [" + getAudioID() + "] messageFlags= [" +
                getMessageFlags() + "] num of recipients= [" + numRecipients + "]";
    }

    int getErrorCodeForException(VMServerException exception)
    {
        // Covers send and reply alike; a subclass that needs another code must override this.
        if (exception instanceof MailboxFullException) {
            return ERROR_CODE_MAILBOX_FULL;
        }
        else {
            return super.getErrorCodeForException(exception);
        }
    }

}
