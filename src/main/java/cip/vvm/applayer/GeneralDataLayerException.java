package cip.vvm.applayer;

/**
 * A general error of the voicemail server data layer.
 */
public class GeneralDataLayerException extends VMServerException
{
    public GeneralDataLayerException(String message)
    {
        super(message);
    }
}
