package cip.vvm.applayer;

/**
 * The recipients a receipt is about and, for a non-delivery receipt, the failure reason code of
 * each; the two arrays line up by index.
 */
public class ReceiptProperties
{
    private String[] names;
    private String[] failureReasons;

    public ReceiptProperties(String[] names, String[] failureReasons)
    {
        // The arrays are kept as given, not copied.
        this.names = names;
        this.failureReasons = failureReasons;
    }

    public String[] getNames()
    {
        return names;
    }

    public String[] getFailureReasons()
    {
        return failureReasons;
    }

    /**
     * This tolerates null names, which give no entries, and a shorter or null reasons array, which
     * leaves those names without a reason.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("ReceiptProperties:");
        int n = (names != null) ? names.length : 0;
        for (int i = 0; i < n; i++) {
            sb.append(" [").append(names[i]);
            if (failureReasons != null && i < failureReasons.length) {
                sb.append(" : ").append(failureReasons[i]);
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
