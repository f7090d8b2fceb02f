package cip.vvm.applayer;

/**
 * The voicemail server rejected the request input.
 */
public class InvalidRequestException extends VMServerException
{
    public InvalidRequestException(String message)
    {
        super(message);
    }
}
