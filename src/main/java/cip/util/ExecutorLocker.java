package cip.util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides a mechanism to delay the execution of an IExecutor object until a
 * Set of locks is empty. This class works hand-in-hand with the IExecutor
 * class.
 *
 * A caller first issues a lock to prevent execution from occurring, hands
 * the IExecutor to execute(), and once all locks are released the
 * ExecutorLocker executes it.
 */
public class ExecutorLocker
{
    private ArrayList lockers;
    private IExecutor executor;
    private String    name;

    /**
     * This will keep track of all the ExecutorLocker instances by name so that
     * the ExecutorLocker can be retrieved by name.
     */
    private static HashMap lockerManager = new HashMap();

    /**
     * Constructor for the <code>ExecutorLocker</code>.
     *
     * @param name name of the executorLocker object
     */
    private ExecutorLocker(String name)
    {
        lockers     = new ArrayList();
        executor    = null;
        this.name   = name;
    }

    /**
     * Returns the ExecutorLocker instance referenced by name. If the
     * instance does not exist, it is created.
     *
     * @param name name of the executorLocker object
     * @return The <code>ExecutorLocker</code> registered by that name
     */
    public static synchronized ExecutorLocker get(String name)
    {
        // Lookup and put happen under the class lock, so one name yields one locker.
        if (lockerManager.containsKey(name))
        {
            return (ExecutorLocker)lockerManager.get(name);
        }
        else
        {
            ExecutorLocker locker = new ExecutorLocker(name);
            lockerManager.put(name, locker);
            return locker;
        }
    }

    /**
     * Adds a new <code>Object</code> that needs to have a lock on this
     * <code>ExecutorLocker</code>.
     *
     * @param owner <code>Object</code> wishing to have a lock
     */
    public synchronized void lock(Object owner)
    {
        // The same owner counted once; locking twice still needs only one release.
        if (!lockers.contains(owner))
        {
            lockers.add(owner);
        }
    }

    /**
     * Removes a lock from the <code>Object</code> that wished to obtain one.
     *
     * @param owner <code>Object</code> that no longer needs a lock
     */
    public synchronized void release(Object owner)
    {
        if (!lockers.contains(owner))
        {
            // Releasing an owner that holds no lock does nothing, so an extra release cannot
            // trigger execution.
            return;
        }
        lockers.remove(owner);
        if (!isLocked() && executor != null)
        {
            // Runs on the thread that releases the last lock, while holding this locker's monitor.
            executor.execute();

            //avoid subsequent execution
            dispose();
        }
    }

    /**
     * @return <code>true</code> if there are <code>Object</code>s that
     *         have a lock on this <code>ExecutorLocker</code>, or
     *         <code>false</code> if there are no lockers.
     */
    public synchronized boolean isLocked()
    {
        return lockers.size() > 0;
    }

    /**
     * Executes the <code>execute()</code> method in <code>executor</code> once
     * all of the locks have been freed. If there are no locks at the time of
     * this method's execution, then execute() will be called.
     *
     * @param executor <code>IExecutor</code> object whose execute() method will be
     *              called when all locks are dissolved.
     */
    public synchronized void execute(IExecutor executor)
    {
        // Synchronized: the check and the storing branch cannot interleave with lock() or release().
        if (!isLocked())
        {
            executor.execute();

            //avoid subsequent execution
            dispose();
        }
        else
        {
            // A second execute while locked replaces the first executor; only the last one runs.
            this.executor = executor;
        }
    }

    /**
     * empty references so that its contents may be collected
     * by GC as well as smooth transition to another executor
     * if wanted.
     */
    public synchronized void dispose()
    {
        lockers.clear();
        executor = null;
        // Removes by name only if the map still holds this locker under that name.
        synchronized (ExecutorLocker.class)
        {
            if (lockerManager.get(name) == this)
            {
                lockerManager.remove(name);
            }
        }
    }
}
