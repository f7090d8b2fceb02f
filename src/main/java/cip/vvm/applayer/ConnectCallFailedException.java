package cip.vvm.applayer;

/**
 * The trap call to the voicemail server could not be connected.
 */
public class ConnectCallFailedException extends VMServerException
{
    public ConnectCallFailedException(String message)
    {
        super(message);
    }
}
