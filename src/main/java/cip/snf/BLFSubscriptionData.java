/*
 * Subscription data for a busy-lamp-field watch, holding who subscribes and who is watched on top
 * of the inherited timer.
 */
package cip.snf;

public class BLFSubscriptionData extends SubscriptionData 
{
    /**
     * Timer used by the two-argument constructor.
     */
    private static final int DEFAULT_TIMER_VALUE = 3600;
    public final String subscriber;
    public String subscribee;
    public BLFSubscriptionData(int timer, String subscriber, String subscribee) 
    {
        super(timer);
        this.subscriber = subscriber;
        this.subscribee = subscribee;
    }

    public BLFSubscriptionData(String subscriber, String subscribee) 
    {
        this(DEFAULT_TIMER_VALUE, subscriber, subscribee);
    }

    /**
     * Only an object of exactly this class can be equal, so subclasses never are; the timer and
     * both parties must match, and a null subscribee or subscriber here throws
     * NullPointerException.
     */
    public boolean equals(Object o) 
    {
        if (o == null || o.getClass().equals(BLFSubscriptionData.class) == false)
            return false;
        BLFSubscriptionData other = (BLFSubscriptionData)o;
        return this.timer == other.timer && this.subscribee.equals(other.subscribee) && this.subscriber.equals(other.subscriber); 
    }
}
