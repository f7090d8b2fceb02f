package cip.util;

/**
 * wait() &amp; notify() cause multiple threads to spin up removing contention for
 * the result of one event; multiple threads can wake up and preempt the end user.
 * <P>
 *  This Condition object is used to consolidate wait and notify/notifyAll
 *  into this utility class -- to make notify &amp; notifyAll less random.
 */
public final class Condition 
{
    private boolean interrupted = false;
    /**
     * Only ever moves false to true in set(); clear() and a reusable waitTrue() move it back.
     */
    private boolean condition   = false;
    private final boolean reusable;
    /**
     * -1 until the first waitTrue finishes, then 1 or 0 for its result; only shown by toString.
     */
    private int lastResult = -1;

    /**
     *  Constructor for not reusable Condition,
     *  the call set will do is notifyAll
     */
    public Condition()
    {
        this(false);
    }

    /**
     * Constructor for a Condition object.
     *  @param reusable true if a call to set() could be made after waitTrue() 
     *         (notify is used if true, notifyAll if false)
     */
    public Condition(boolean reusable)
    {
        this.reusable = reusable;
    }

    /**
     * Set the condition for waitTrue() -- no effect 
     * if has already been set.  notify() is called if
     * reusable object or notifyAll() (the default) if not reusable.
     */
    public synchronized void set()
    {
        // A second set() while still true does not notify, so a reusable waiter that already
        // consumed one set needs a fresh set after the reset.
        if(condition == false)
        {
            condition = true;
            if(reusable)
                notify();
            else
                notifyAll();
        }
    }

    /**
     * Clear the condition for reuse.
     */
    public synchronized void clear()
    {
        condition = false;
    }

    /**
     * Interrupt any waitTrue() currently active.
     * This call will notify the waiting thread(s) 
     * (see waitTrue to see if was interrupted).
     */
    public void interrupt()
    {
        // interrupted is never cleared, so after one interrupt every later waitTrue returns at
        // once with the current condition.
        synchronized(this)
        {
            interrupted = true;
            if(reusable)
                notify();
            else
                notifyAll();
        }
    }
    
    /**
     * @return true if the condition is true
     */
    public boolean test()
    {
        // Read without synchronization, so another thread's set() may not be visible here
        // immediately.
        return condition;
    }

    /**
     * Same as calling waitTrue(-1) 
     * @see waitTrue(long)
     * @return true if condition is true, false if condition was not set true
     *  BUT if clear() was called before the notify was received false is
     *  also returned.
     */
    public boolean waitTrue()
    {
        return waitTrue(-1);
    }

    /**
     * Test for Condition to be true if true returns immediately, if false
     * will wait up to timeout milliseconds.
     * 
     * @param timeout amount of time to wait in milliseconds (-1 to
     *  wait forever)
     * 
     * @return true if condition is true, false if condition was not set true
     *  before timeout elapsed or object was interrupted (see interrupt()), 
     *  BUT if clear() was called before the notify was received false is
     *  also returned.
     */
    public synchronized boolean waitTrue(long timeout)
    {
        boolean ret = condition;
        // An already set or interrupted condition returns without waiting, so a set() before the
        // wait is not lost.
        if((condition == false)&&!interrupted)
        {
            try
            {
                // Only -1 waits forever; wait(0) also waits forever, and a negative timeout other
                // than -1 makes wait throw IllegalArgumentException.
                if(timeout == -1)
                    wait();
                else
                    wait(timeout);
                // Re-read after waking: a clear() between the notify and this line makes the
                // result false even though set() ran.
                ret = condition;
            }
            catch (InterruptedException ex)
            {
                ret = false;
            }
        }
        // A reusable condition consumes the result, so each set() releases one waitTrue.
        if(reusable)
            condition = false;
        
        lastResult = ret?1:0;
        
        return ret;
    }

    public String toString()
    {
        return "Condition ["+condition+(interrupted?", ":", not ")+"interrupted, lastResult="+lastResult+"]";
    }
}
