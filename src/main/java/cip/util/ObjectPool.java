package cip.util;

import cip.logger.Level;

import java.util.Vector;

/**
 * The <code>ObjectPool</code> class is used to reuse a set of objects 
 * in a multi-threading environment. It allows the objects to be gotten
 * from and released back to the pool.  It maintains a queue of free objects
 * ready to be reused so there is no instance creation overhead at run time.
 * 
 */
public class ObjectPool {

    private final boolean TRACE_OBJECTS   = false;
    
    private final Class objectClass;
    
    /**
     * The disposed flag is used to control whether or not any objects
     * are released back to the object pool queue.  The queue is cleared
     * when it is disposed of and further objects are not added.
     */
    private boolean disposed = false;

    /** The list of free objects ready to be reused. */
    private final Vector list;

    /** The number of objects to create before the list is ready for use. */
    private final int startSize;

    /** The maximum number of objects in the list queue.  */
    private final int maxSize;

    /** A name for the object pool for debugging use. */
    private final String name;
    
    private int currentCapacity; //total number of objects created for the pool
    private Vector outstanding;
    
    /**
     * Timeout value used for calls to "wait(..)".
     */
    private final int DEFAULT_WAIT_TIMEOUT = 10000; // 10 seconds = 10,000 milliseconds
    /**
     * Value indicating no wait: a new object is created immediately when the pool is exhausted. */
    public static final int NO_WAIT_TIMEOUT = -1;
    
    /**
     * Timeout in milliseconds used by the next call to get().
     */
    private int wait = DEFAULT_WAIT_TIMEOUT;
  
    /**
     * Creates a new ObjectPool with the given list size.  Note that only the specified number of
     * objects specified by <code>startSize</code> are pre-instantiated as a convenience to
     * improve performance when time is critical.  The list is allowed to grow to the requested
     * <code>maxSize</code> and will create any ncessary objects on demand when the queue is
     * empty.  Once the queue is exhausted and the requested max size has been reahced, the caller
     * will have to wait until another object is released back to the object pool.
     * 
     * @param startSize Indicates the number of objects to create initially to fill up the queue.
     * @param maxSize The maximum number of objects allowed in the queue.
     */
    public ObjectPool(String name, Class objectClass, int startSize, int maxSize) {

        this.name = name;
        this.objectClass = objectClass;
        
        list = new Vector(startSize);
        for (int i = 0; i < startSize; i++) {
            // If the create call fails, it returns null and setPool throws NullPointerException,
            // so objectClass must implement PoolableObject and be instantiable.
            PoolableObject object = (PoolableObject)
                    ObjectFactory.create(objectClass, PoolableObject.class);
            object.setPool(this);
            list.addElement(object);
        }

        this.startSize = startSize;
        // Vector(startSize) makes the capacity equal to startSize, so currentCapacity starts at
        // startSize; a startSize of 0 leaves it at 0.
        currentCapacity = list.capacity();
        this.maxSize = maxSize;
        
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    "ObjectPool created: " + this.toString());
    }

    /**
     * Return true if {@link ObjectPool#list list} is empty and maximum object pool size
     * have been reached.
     * 
     * @return true if no object is available in the pool
     */
    public boolean isEmpty() {
    	// Empty here means nothing is free and the pool can no longer grow; an empty free list
    	// alone is not enough.
    	if (this.list.size() == 0 &&
        		this.currentCapacity >= this.maxSize) {
            return true;
    	}
    	return false;
    }

    
    /**
     * Returns a informational display of the contents of this object pool.
     * 
     * @return The name, sizes and state of the object pool.
     */
    public String toString() {
    	StringBuffer sb = new StringBuffer();
    	sb.append("Name: ").append(name);
    	sb.append(" Size: ").append(list.size());
    	sb.append(" CurrentCapacity: ").append(currentCapacity);
    	sb.append(" StartSize: ").append(startSize);
    	sb.append(" MaxSize: ").append(maxSize);
    	// This reports the raw list emptiness, not isEmpty(), which also requires currentCapacity
    	// to have reached maxSize.
    	sb.append(" isEmpty: ").append(this.list.isEmpty());
    	return sb.toString();
    }
    
    /**
     * Calculates what the new size will be for the increased capacity.  The pattern used is to
     * double the current size until there is no more room to double the capacity (without
     * exceeding the max size of the queue).  Then the queue will increase one more to try and
     * get as close to the max size as possible.  If neither of these cases succeeds the queue
     * cannot be increased in size and zero is returned.
     */  
    private int calculateResize() {
        int retVal = 0;
        if(currentCapacity < maxSize) {
            // Is the current size doubled less than the maxSize:
            int tempVal = Math.max(currentCapacity * 2, 1);
            // Worked example with maxSize 10: capacity 4 becomes 8, then 8*2=16 exceeds 10, so the
            // else branch below gives 10, and after that 0. A capacity of 0 grows to 1 first, so a
            // pool started empty can still grow.
            if(tempVal <= maxSize) {
                retVal = tempVal;
            } else {
                // Can it increase to the maxSize (giving us max capacity)
                tempVal = currentCapacity + (maxSize - currentCapacity);
                if(tempVal <= maxSize) {
                    retVal = tempVal;
                }
            }
        }
        return retVal;
    }
    
    /**
     * Attempts to increase the queue size.  The pool will only increase in size if it is
     * currently less than the max size.  If so, then the calculateResize method is called to
     * determine what the new list size will be.  Once that is determined, that number of objects
     * are created to increase the size of the queue.
     * 
     * Though addElement is being called multiple times, the capacity doubling of the list should
     * abate creating extra objects to improve performance.
     */    
    private boolean resize() {

        int newSize = calculateResize();

        if (newSize > 0) {

           // Growth is measured against total objects ever created, not free ones. For example,
           // capacity 4 and newSize 8 adds 4 fresh objects, even though 4 may still be on loan.
           int numToAdd = newSize - currentCapacity;

           list.ensureCapacity(newSize);

           for (int n = 0; n < numToAdd; n++) {
               PoolableObject object = (PoolableObject)
                    ObjectFactory.create(objectClass, PoolableObject.class);
               object.setPool(this);
               list.addElement(object);
           }

           currentCapacity = newSize;

           if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                      "Finished Resize: " + this.toString());

            return true;
        }

        return false;
    }

    /**
     * Convenience method to specify a custom wait timeout value before create a new object when
     * the {@link ObjectPool#list list} is empty and there is no object has be released back
     * to the pool in the specified timeout period.
     * 
     * @param wait timeout to wait for until a request for an available object
     *  is fufilfilled. When this timeout expires without an available object
     *  being released a new object is created.
     *  If wait is zero or negative a new object is created without waiting.
     */
    public synchronized PoolableObject get(int wait) {
		// The timeout is stored in the shared field; get() resets it to the default only when it
		// hands out a pooled object, so a timeout set here can leak into later calls.
		this.wait = wait;
		return get();
    }
    
    /**
     * Gets an object from the object pool queue.  If the queue is empty, it attempts to increase
     * the capacity of the queue.  If for some reason it cannot increase (as calculated on the
     * resize method) and a positive wait timeout is set, then it waits up to that timeout for
     * another thread to return an object back to the pool.  Otherwise it will just create an
     * object to return rather than making the caller wait.
     * 
     * If there is an object in the queue (or it was able to be resized) it will increment the
     * reference count and then remove it from the queue.
     * 
     * </p><b>Note</b>: The default timeout value for wait time an object
     * should be released and return to the pool is 10 seconds.  Use
     * (beginObj = pool.get(-1)) to create a new object without waiting.
     */
    public synchronized PoolableObject get() {

    	PoolableObject object = null;

        if (list.isEmpty()) {
            if (!resize()) {
                // With a zero or negative timeout, the overflow object is created outside the
                // pool's accounting. addRef is not called on it, and it is returned without
                // setPool.
                if(wait <= 0) { // no wait timeout specified
                    object = (PoolableObject)
                            ObjectFactory.create(objectClass, PoolableObject.class);
                    return object;
                }
                
                try {
                    // wait releases this monitor so objectReleased can run. It can also return
                    // early on notify or spuriously; the emptiness check after it is what decides.
                    wait(wait);
                } catch (InterruptedException e) {
                    if (TraceDefaults.checkLevel(Level.DEBUG)) {
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                            "Exception waiting for a free object: " + this.toString());
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
                
                // Still size of zero then we stopped waiting because of the 
                // timeout period elapsing so we really don't want to wait any more
                // (otherwise it would just loop endlessly
                if(list.isEmpty()){
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                            "Stopped waiting for an object to be released. Create a new one! "
                            + this.toString() + "\n");
                    
                    // After a timed-out wait, an extra object beyond maxSize is created rather
                    // than blocking again. Like the no-wait path, it is not counted in
                    // currentCapacity.
                    object = (PoolableObject)
                           ObjectFactory.create(objectClass, PoolableObject.class);
                    return object;
                }
            }
            // Sometimes, especially while waiting, other objects 
            // may be released back to the pool so recursively see if
            // the list is non-empty and return a valid object (or 
            // wait again until one is in the list).
            //
            // What if everyone stops releasing back after we are 
            // blocked?? No problem, because we stop waiting after the 
            // timeout, then kick back to the top to create a new object  
            return get();
        }

        // does not get to here unless there is an object availabe
        
        object = (PoolableObject) list.elementAt(0);

        // The reference count is raised before the object leaves the free list; this all happens
        // under the pool lock.
        object.addRef();
        list.removeElementAt(0);
        
        // Return to default value;
		this.wait = this.DEFAULT_WAIT_TIMEOUT;

	    return object;
    }    

    /**
     * Puts the free object queue into disposed mode, and clears all
     * objects back to the mempool.
     */
    public synchronized void dispose() {

        if (!disposed) {
        	// After this, objectReleased drops every returned object, so get() can only create new
        	// ones through resize or overflow.
        	list.removeAllElements();
            disposed = true;
        }
    }
    
    /**
     * Adds an object back into the queue of free objects.  As long as the object pool is not
     * disposed, the object is added as long as the queue is less than the current capacity.
     * 
     * Once an object is added, the calling of notify is necessary for the case that the size
     * of the queue was empty and a calling thread is waiting for an object to be returned to the
     * pool.  If notifyAll was called instead, this could possibly lead to starvation.
     */
    public synchronized void objectReleased(PoolableObject object) {
        // Releases past currentCapacity are dropped. This keeps overflow objects from get() out of
        // the free list, because the list never exceeds the number of objects the pool created.
        if (!disposed && list.size() < currentCapacity) {
        	
        	list.addElement(object);

        	// Could use notifyAll instead but that
            // means everyone gets notified and it could cause
            // everyone to starve because they all need to 
            // contend for this syncornized methods obj lock.
            notify(); 
        }
    }
}
