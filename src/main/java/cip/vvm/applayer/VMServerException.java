package cip.vvm.applayer;

/**
 * Base class of the errors reported by a voicemail server data source.
 */
public class VMServerException extends Exception
{
    /**
     * Catching this also catches every data source error subclass in this package.
     */
    public VMServerException(String message)
    {
        super(message);
    }
}
