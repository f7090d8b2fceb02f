package cip.vvm.applayer;

/**
 * The voicemail server is not running or not active.
 */
public class VMServerInactiveException extends VMServerException
{
    public VMServerInactiveException(String message)
    {
        super(message);
    }
}
