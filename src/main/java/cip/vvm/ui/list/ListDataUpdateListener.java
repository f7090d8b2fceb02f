package cip.vvm.ui.list;

/**
 * Receives the results of a message list request.
 */
public interface ListDataUpdateListener
{
    /**
     * results carries the update type it answers, so one listener can tell a sort from a delete or
     * a traverse.
     */
    public void listDataEvent(MessageRequestResults results);
}
