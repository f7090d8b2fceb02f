package cip.vvm.applayer;

/**
 * The voicemail server does not know the given message id.
 */
public class InvalidMessageIDException extends VMServerException
{
    private String messageID;

    /**
     * messageID is the id the server refused, kept apart from the message text.
     */
    public InvalidMessageIDException(String message, String messageID)
    {
        super(message);
        this.messageID = messageID;
    }

    public String getMessageID()
    {
        return messageID;
    }
}
