package cip.vvm.applayer;

/**
 * The voicemail server session is no longer valid.
 */
public class InvalidSessionException extends VMServerException
{
    public InvalidSessionException(String message)
    {
        super(message);
    }
}
