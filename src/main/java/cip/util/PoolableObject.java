package cip.util;

/**
 * An object that an <code>ObjectPool</code> hands out and takes back.
 * The pool raises the reference count when it hands the object out; the
 * object goes back to its pool when the last reference is released.
 * Objects made outside a pool are simply dropped on release.
 */
public abstract class PoolableObject
{
    private ObjectPool pool;
    private int refCount = 0;

    public void setPool(ObjectPool pool)
    {
        this.pool = pool;
    }

    public synchronized void addRef()
    {
        refCount++;
    }

    public void release()
    {
        synchronized (this)
        {
            // A release without a matching addRef is ignored. Only the release that takes the
            // count from 1 to 0 hands the object back.
            if (refCount == 0 || --refCount > 0)
                return;
        }
        // Called outside this object's lock: the pool calls addRef under its own lock.
        if (pool != null)
            pool.objectReleased(this);
    }

    /**
     * @return A description of this object for traces.
     */
    public abstract String identify();
}
