package cip.sys;

import cip.logger.Level;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Maintains a list of listeners of various types.  Used as a utility to
 * abstract to the mechanics of maintaining listeners from module implementers.
 */
public class ListenerManager
{
    /**
     * Only the initial capacities of the collections below; neither limit is enforced, since a
     * Vector and a Hashtable grow as needed.
     */
    private static final int MAX_LISTENER_TYPES = 5;
    private static final int MAX_LISTENERS = 4;

    /**
     * listenerTypes and the keys of listeners are kept in step by addListenerType and
     * removeListenerType.
     */
    private final Vector listenerTypes = new Vector(MAX_LISTENER_TYPES);
    private final Hashtable listeners = new Hashtable(MAX_LISTENER_TYPES);

    /* cached values for the result found in the last getListeners call */
    private Class lastGetListenerType = null;
    /**
     * Caches one type's array from getListeners; every change to that type's Vector must clear it,
     * or callers keep getting the stale array.
     */
    private Interface[] lastGetListenerResult = null;

    private static final Interface[] NO_INTERFACES = new Interface[0];

    /**
     * Create a new listener manager for a single listener type.
	 * @param listenerType listener type that should be managed.
     */
    public ListenerManager(Class listenerType)
    {
        addListenerType(listenerType);
    }

    /**
     * Create a new listener manager for a multiple listener type.
	 * @param listenerTypes listener types that should be managed.
     */
    public ListenerManager(Class[] listenerTypes)
    {
        addListenerTypes(listenerTypes);
    }

    /**
     * Adds an interface listener of a particular type.
     * @param listener interface listener to be added to list.
	 * @param listenerType type of listeners to add listener to.
     */
    public synchronized void add(Interface listener, Class listenerType)
    {
        // Adding to a type that was never registered is silently ignored.
        Vector listeners = (Vector)this.listeners.get(listenerType);

        if(listeners != null)
        {
            synchronized(listeners)
            {
                // Duplicates are rejected, so a listener appears at most once per type.
                if(listeners.contains(listener))
                {
                    if(TraceDefaults.checkLevel(Level.DEBUG))
                        TraceDefaults.traceInterface.debug(getClass().getName(), "?", "DUPLICATE LISTENER: " + listener.toString() + " NOT ADDED");
                }
                else
                {
                    listeners.addElement(listener);

                    // invalidate cache if match
                    if((lastGetListenerType != null) && lastGetListenerType.equals(listenerType))
                    {
                        lastGetListenerType = null;
                        lastGetListenerResult = null;
                    }
                }
            }
        }
    }

    /**
     * Removes an interface listener of a particular type.
     * @param listener model to be removed from list.
	 * @param listenerType type of listeners to remove listener from.
     */
    public synchronized void remove(Interface listener, Class listenerType)
    {
        Vector listeners = (Vector)this.listeners.get(listenerType);

        if(listeners != null)
        {
            synchronized(listeners)
            {
                // The cache is cleared even when the listener was not present; this step runs
                // under the lock on this object that getListeners holds, so an array copied
                // before the removal is not cached after it.
                listeners.removeElement(listener);
            }

            // invalidate cache if match
            if((lastGetListenerType != null) && lastGetListenerType.equals(listenerType))
            {
                lastGetListenerType = null;
                lastGetListenerResult = null;
            }
        }
    }

    /** 
 	 * Returns an array of listener components of a specific type
	 * @param listenerType the desired type of listener
	 * @return an array of listeners that match listenerType
     */
    public Interface[] getListeners(Class listenerType)
    {
        // Returns a snapshot copy, so callers may iterate it while listeners are added or removed;
        // the cached array is shared between callers and must not be modified.
        Interface[] result = null;

        synchronized(this)
        {
            // check cached information from last getListeners call 
            if((lastGetListenerType != null) && lastGetListenerType.equals(listenerType))
                result = lastGetListenerResult;

            if(result == null)
            {
                Vector listeners = (Vector)this.listeners.get(listenerType);

                if(listeners != null)
                {
                    synchronized(listeners)
                    {
                        result = new Interface[listeners.size()];
                        listeners.copyInto(result);
                    }
                }
            }

            // make sure that result will not be null
            if(result == null)
                result = NO_INTERFACES;

            /* cache the result */
            lastGetListenerType = listenerType;
            lastGetListenerResult = result;
        }
        return(result);
    }

    /**
     * Add a listener type to be managed.
	 * @param listenerType listener type desired to be managed.
     */
    public void addListenerType(Class listenerType)
    {
        synchronized(listenerTypes)
        {
            if(!listenerTypes.contains(listenerType))
            {
                listenerTypes.addElement(listenerType);
                // A Vector is created only once per type; registering a type again keeps its
                // existing listeners.
                listeners.put(listenerType, new Vector(MAX_LISTENERS));
            }
        }
    }

    /**
     * Add listener types to be managed.
	 * @param listenerTypes listener types desired to be managed.
     */
    public void addListenerTypes(Class[] listenerTypes)
    {
        synchronized(this.listenerTypes)
        {
            // The outer lock makes the whole batch atomic for other users of listenerTypes; the
            // nested lock in addListenerType reenters the same monitor.
            for(int i = 0; i < listenerTypes.length; i++)
				addListenerType(listenerTypes[i]);
        }
    }

    /**
     * Remove a listener type to be managed.
	 * @param listenerType listener type desired to be removed from manager.
     */
    public void removeListenerType(Class listenerType)
    {
        synchronized(listenerTypes)
        {
            if(listenerTypes.contains(listenerType))
            {
                listenerTypes.removeElement(listenerType);
                // Removing a type discards all of its listeners. The cache is cleared under the
                // lock on this object that getListeners holds, taken after listenerTypes as
                // everywhere, so an array read before the removal is not cached after it.
                synchronized(this)
                {
                    listeners.remove(listenerType);

                    // invalidate cache if match
                    if((lastGetListenerType != null) && lastGetListenerType.equals(listenerType))
                    {
                        lastGetListenerType = null;
                        lastGetListenerResult = null;
                    }
                }
            }
        }
    }

    /**
     * Remove listener types to be managed.
	 * @param listenerTypes listener types desired to be removed from manager.
     */
    public void removeListenerTypes(Class[] listenerTypes)
    {
        synchronized(this.listenerTypes)
        {
            for(int i = 0; i < listenerTypes.length; i++)
				removeListenerType(listenerTypes[i]);
        }
    }
}
