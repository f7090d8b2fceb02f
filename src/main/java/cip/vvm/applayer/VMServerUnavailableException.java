package cip.vvm.applayer;

/**
 * The voicemail server could not be reached.
 */
public class VMServerUnavailableException extends VMServerException
{
    public VMServerUnavailableException(String message)
    {
        super(message);
    }
}
