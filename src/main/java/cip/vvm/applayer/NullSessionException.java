package cip.vvm.applayer;

/**
 * There is no session with the voicemail server.
 */
public class NullSessionException extends VMServerException
{
    public NullSessionException(String message)
    {
        super(message);
    }
}
