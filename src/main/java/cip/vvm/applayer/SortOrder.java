package cip.vvm.applayer;

/**
 * Enumeration class for the message list orders: newest first, or urgent messages first.
 */
public class SortOrder
{
    public static final SortOrder SORT_CHRONOLOGICAL = new SortOrder("Chronological");
    public static final SortOrder SORT_URGENT = new SortOrder("Urgent");

    private String stringVal;

    private SortOrder(String val)
    {
        stringVal = val;
    }

    /**
     * This string is what the phone cache stores and compares for the sort order, so changing it
     * stops cached settings from being recognised.
     */
    public String toString()
    {
        return stringVal;
    }
}
