package cip.vvm.applayer;

/**
 * Stands in the recipient list of a message when the server had more recipients than it returns
 * in one page, so the list is incomplete.
 */
public class RecipientPageSizeExceededUser extends User
{
    public RecipientPageSizeExceededUser()
    {
        // Only the first field is set; the other three are null.
        super("RecipientPageSizeExceeded", null, null, null);
    }
}
