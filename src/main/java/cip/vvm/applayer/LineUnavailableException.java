package cip.vvm.applayer;

/**
 * No phone line was available for the trap call.
 */
public class LineUnavailableException extends VMServerException
{
    public LineUnavailableException(String message)
    {
        super(message);
    }
}
