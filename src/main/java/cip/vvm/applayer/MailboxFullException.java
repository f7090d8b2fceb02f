package cip.vvm.applayer;

/**
 * The voicemail mailbox is full.
 */
public class MailboxFullException extends VMServerException
{
    public MailboxFullException(String message)
    {
        super(message);
    }
}
