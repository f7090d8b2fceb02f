package cip.util;

import java.util.Vector;

/**
 * A first-in first-out queue between threads. <code>take</code> waits while
 * the queue is empty and <code>put</code> waits while it holds
 * <code>maxLength</code> elements. Once <code>interrupt</code> is called,
 * every waiting and later <code>put</code> or <code>take</code> throws
 * <code>InterruptedException</code>.
 */
public class BlockingQueue
{
    private final String name;
    private final int maxLength;
    private final Vector elements;
    /**
     * Never cleared once set, so an interrupted queue stays closed for good.
     */
    private boolean interrupted = false;

    /**
     * @param owner The thread that takes from this queue.
     */
    public BlockingQueue(String name, int initLength, int maxLength, Thread owner)
    {
        this.name = name;
        this.maxLength = maxLength;
        // initLength is only the starting capacity. maxLength bounds the count, and a maxLength of
        // 0 or less makes every put wait until interrupt.
        elements = new Vector(initLength);
    }

    public synchronized void put(Object element) throws InterruptedException
    {
        while (!interrupted && elements.size() >= maxLength)
            wait();
        // Checked after the wait, so a put woken by interrupt adds nothing, even if space has
        // appeared.
        if (interrupted)
            throw new InterruptedException(name + " interrupted");
        elements.addElement(element);
        // notifyAll rather than notify: putters and takers wait on the same monitor, and a single
        // wakeup could reach the wrong kind.
        notifyAll();
    }

    public synchronized Object take() throws InterruptedException
    {
        while (!interrupted && elements.isEmpty())
            wait();
        // Elements still queued are not handed out once the queue is interrupted.
        if (interrupted)
            throw new InterruptedException(name + " interrupted");
        Object element = elements.elementAt(0);
        elements.removeElementAt(0);
        notifyAll();
        return element;
    }

    /**
     * Wakes every waiting caller and refuses all later calls.
     */
    public synchronized void interrupt()
    {
        interrupted = true;
        notifyAll();
    }

    public synchronized boolean interrupted()
    {
        return interrupted;
    }
}
