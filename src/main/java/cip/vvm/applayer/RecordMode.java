package cip.vvm.applayer;

/**
 * Describes how a published (possibly shared) voice mail message should be
 * recorded.  
 */
public class RecordMode
{
    public static final RecordMode RECORD_MODE_OVERWRITE = new RecordMode("RecordModeOverwrite");
    public static final RecordMode RECORD_MODE_APPEND = new RecordMode("RecordModeAppend");

    private String stringValue;

    /**
     * Private constructor to prevent public use.
     */
    private RecordMode(String s)
    {
        // Only the two constants call this, both with non-null text, so toString never returns
        // null.
        if (s == null) {
            throw new IllegalArgumentException("RecordMode: stringValue cannot be null");
        }
        this.stringValue = s;
    }

    public String toString()
    {
        return stringValue;
    }


}
