package cip.vvm.applayer;

/**
 * The extension or PIN was refused by the voicemail server.
 */
public class InvalidUserCredentialsException extends VMServerException
{
    public InvalidUserCredentialsException(String message)
    {
        super(message);
    }
}
