package cip.snf;

/**
 * Base of the details a subscription is made with: the subscription timer, in seconds.
 */
public class SubscriptionData
{
    /**
     * Final, so the timer of a subscription is fixed once it is made.
     */
    public final int timer;

    public SubscriptionData(int timer)
    {
        this.timer = timer;
    }
}
