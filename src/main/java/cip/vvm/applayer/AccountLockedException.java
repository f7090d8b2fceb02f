package cip.vvm.applayer;

/**
 * The voicemail account is locked.
 */
public class AccountLockedException extends VMServerException
{
    public AccountLockedException(String message)
    {
        super(message);
    }
}
