package cip.vvm.ui.serverproxy;

import cip.vvm.log.Log;

/**
 * A hand-made mutex around server access that also counts waiting threads and carries a cancel
 * flag for the current update.
 */
public class ServerLock
{
    private int numScreenUpdateThreadsWaiting = 0;
    private boolean updateCancelRequested = false;
    /**
     * Created lazily with no synchronization, so two threads making the first call could each
     * build an instance.
     */
    private static ServerLock serverLockInstance;
    private boolean locked = false;


    /**
     * Sets the server lock instance for testing.
     * @param serverLockTestInstance test ServerLock
     */
    public static void setTestServerLock(ServerLock serverLockTestInstance)
    {
        // Replaces the shared instance for every caller, so it must be set before any use.
        serverLockInstance = serverLockTestInstance;
    }


    /**
     * Gets the ServerLock instance that governs access to the server.
     */
    public static ServerLock getServerLock()
    {
        if (serverLockInstance == null) {
            serverLockInstance = new ServerLock();
        }
        return serverLockInstance;
    }


    private ServerLock()
    {
    }


    /** Grabs the lock, or if the lock is already held, waits till the lock
     * is available and grabs it.
     */
    public synchronized void waitForLock()
    {
        if (Log.isDebugEnabled()) {
            Log.debug("ServerLock", "waitForLock()");
        }

        // Uncontended, so the lock is taken at once and the thread does not wait.
        if (!locked) {
            locked = true;
            return;
        }

        try {
            numScreenUpdateThreadsWaiting++;
            // A single wait with no loop; it relies on unlock() notifying exactly one waiter.
            wait();
        } catch( InterruptedException e ) {
            e.printStackTrace();
        } finally  {
            // The lock is taken in finally, so even an interrupted waiter ends up holding it.
            locked = true;
            numScreenUpdateThreadsWaiting--;
        }
    }


    /**
     * Unlocks the lock.
     */
    public synchronized void unlock()
    {
        if (Log.isDebugEnabled()) {
            Log.debug("Lock", "unlock()");
        }

        locked = false;
        // Releasing the lock also clears any cancel request, so the next holder starts
        // uncancelled.
        updateCancelRequested = false;
        notify();
    }


    /**
     * Returns true if this Lock is being held by somebody.
     */
    public boolean isLocked()
    {
        // Not synchronized, so the value seen may be stale.
        return locked;
    }


    /**
     * Returns true if there are other threads waiting for the lock.
     */
    public boolean areScreenUpdatingThreadsWaiting()
    {
        return (numScreenUpdateThreadsWaiting > 0);
    }


    /**
     * Cancels all active updates
     * @return whether an active update was cancelled.
     */
    public boolean cancelActiveUpdates()
    {
        // A cancel is only flagged while the lock is held; the update itself must poll
        // isActiveUpdateCancelRequested().
        if (locked) {
            updateCancelRequested = true;
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * @return true if there is an active update and it is being cancelled.
     */
    public boolean isActiveUpdateCancelRequested()
    {
        if (Log.isDebugEnabled()) {
            Log.debug("ServerLock", "isActiveUpdateCancelRequested() = "
                    + updateCancelRequested);
        }

        return updateCancelRequested;
    }
}
