package cip.vvm.applayer;

/**
 * A message list update was cancelled before it completed.
 */
public class UpdateCancelledException extends VMServerException
{
    public UpdateCancelledException(String message)
    {
        super(message);
    }
}
