package cip.vvm.applayer;

/**
 * The voicemail message store is offline.
 */
public class MessageStoreUnavailableException extends VMServerException
{
    public MessageStoreUnavailableException(String message)
    {
        super(message);
    }
}
