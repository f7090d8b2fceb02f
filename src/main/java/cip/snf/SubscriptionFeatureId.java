package cip.snf;

/**
 * Identifies the kind of a subscription. Only the constants below exist, so they are compared
 * with ==.
 */
public final class SubscriptionFeatureId
{
    /**
     * Busy lamp field (presence of another line).
     */
    public static final SubscriptionFeatureId BLFFeatureId = new SubscriptionFeatureId("BLF");

    private final String name;

    /**
     * The private constructor keeps the ids to the constants declared here, which is what makes
     * comparing with == hold.
     */
    private SubscriptionFeatureId(String name)
    {
        this.name = name;
    }

    /**
     * The name serves only as the text of toString.
     */
    public String toString()
    {
        return name;
    }
}
