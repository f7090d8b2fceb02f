/*
 * Enumerates four fixed mailbox-size states. The constructor is private and the states are
 * compared by identity, so these constants are the only values.
 */
package cip.vvm.applayer;

/**
 * Enumerator that keeps track of the mailbox size
 *
 */
public class MailboxSize
{
    String status;
    public static final MailboxSize MAILBOX_OK = new MailboxSize( "OK" );
    public static final MailboxSize MAILBOX_WARNING_LIMIT = new MailboxSize( "Warning_Limit_Exceeded" );
    public static final MailboxSize MAILBOX_SEND_LIMIT = new MailboxSize( "Send Limit Exceeded" );
    public static final MailboxSize MAILBOX_RECEIVE_LIMIT = new MailboxSize( "Send/Receive Limit Exceeded" );

    private MailboxSize( String status )
    {
        this.status = status;
    }

    public String toString()
    {
        return "MailboxSize=[" + this.status + "]";
    }

    public boolean isMailboxSizeOk()
    {
        return this == MAILBOX_OK;
    }

    public boolean isMailboxOverSendLimit()
    {
        // Both the send limit and the send/receive limit count as over the send limit. The warning
        // limit counts as neither OK nor over.
        return ( this == MAILBOX_SEND_LIMIT || this == MAILBOX_RECEIVE_LIMIT );
    }

}
