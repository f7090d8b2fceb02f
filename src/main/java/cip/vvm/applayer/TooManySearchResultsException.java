package cip.vvm.applayer;

/**
 * A recipient search matched too many users.
 */
public class TooManySearchResultsException extends VMServerException
{
    public TooManySearchResultsException(String message)
    {
        super(message);
    }
}
