/*
 * Keeps static registries of listeners and delivers events to them. Session listeners are stored
 * in two places: key to list of listeners, and listener to key. The reverse map lets
 * removeListener find a listener's list and lets sessionOnCall reach every listener once. Feature
 * listeners are kept by feature name and also in a flat list. featureUpdate looks up one name and
 * notifies each listener stored under it. A null key, or for features an empty name, is filed
 * under "ALL".
 */
package cip.sessionmgr.impl;

import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.api.ISessionListener;

import com.cisco.sessionapi.SessionEvent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventManager {
	
	private static Map featureEventListenerMap = new Hashtable();

	/**
	 * Keeps every feature listener in the order added, including duplicates; nothing in this class
	 * removes entries.
	 */
	private static List featureEventList = new ArrayList();
	
	private static Map sessionEventListenerMap = new Hashtable();

	/**
	 * Reverse map from listener to the one key it was last added under; adding the same listener
	 * under a second key overwrites this entry, while the first key's list still holds it.
	 */
	private static Map sessionEventList = new Hashtable();

	private EventManager() {
		
	}

	public static void addSessionListener(String _key, ISessionListener _listener) {
		List listeners = null;

		if (_key == null ) {
			_key = "ALL";
		}
		    
		// A key that is already present has its list extended in place, so listeners under one key
		// stay in the order they were added.
		if (sessionEventListenerMap.containsKey(_key)) {
			listeners = (List)sessionEventListenerMap.get(_key); 
			listeners.add(_listener);
		}
		else {
			listeners = new ArrayList();
			listeners.add(_listener); 
			sessionEventListenerMap.put(_key, listeners);
		}
		sessionEventList.put(_listener, _key);
	}

	/**
	 * The map holds lists, so the first listener stored under the key is returned when the key
	 * exists.
	 */
	public static ISessionListener getSessionListener(String _key) {

		// Lists are removed once empty, so get(0) finds an element whenever the key is present; a
		// null key makes Hashtable throw NullPointerException instead of mapping to ALL.
		if (sessionEventListenerMap.containsKey(_key)) {
			return (ISessionListener)((List)sessionEventListenerMap.get(_key)).get(0);
		}
		else {
			return null;
		}
	}
    
    public static void removeListener(ISessionListener _listener) {
        if (_listener == null) {
            System.out.println("EventManager:removeListener: null listener.");
            return;
        }
            
        List listeners = null;
        String key = null;
        

        // A listener that was never added, or was already removed, is ignored.
        if ( sessionEventList.containsKey(_listener)) {
            key = (String)sessionEventList.get(_listener);
            if (key == null) {
                System.out.println("EventManager:removeListener: could not find listener:" + _listener);
                return;
            }
            sessionEventList.remove(_listener);
            
            if ( sessionEventListenerMap.containsKey(key)) {
                listeners = (List)sessionEventListenerMap.get(key);

                // Remove it.
                listeners.remove(_listener);
                
                // Remove the list, if necessary.
                if ( listeners.size() == 0) {
                    sessionEventListenerMap.remove(key);
                }
            }
        }
    }
    
    
    public static void addFeatureListener(String _featureName, IFeatureListener _listener) {
        List listeners = null;

        // A null or empty name is filed under "ALL", the same key getFeatureListener uses for such
        // names.
        if (_featureName == null || "".equalsIgnoreCase(_featureName) ) {
            _featureName = "ALL";
        }
            
        if ( featureEventListenerMap.containsKey(_featureName) ) {
            listeners = (ArrayList)featureEventListenerMap.get(_featureName); 
        } else {
            listeners = new ArrayList();
        }
        listeners.add(_listener);    	
        // Putting the list back is needed only for a new name; for an existing name the list was
        // already changed in place.
        featureEventListenerMap.put(_featureName, listeners);
		featureEventList.add(_listener);
       
    }
    
    public static List getFeatureListener(String _featureName) {

    	if (_featureName == null || "".equals(_featureName)) {
    		_featureName = "ALL";
    	}
    	
        if (featureEventListenerMap.containsKey(_featureName)) {
            return (List)featureEventListenerMap.get(_featureName);
        }
        else {
            return null;
        }
    }
	
	/**
     * @return Always null.
     */
    public static List getSessionEventList() {
        	// Returns null even though session listeners are registered in sessionEventList.
        	return null;
    }
    
    /**
     * @return Returns the featureEventList.
     */
    public static List getFeatureEventList() {
        return featureEventList;
    }
    
    public static void featureCall(String _CaleeID)
    {
    	
    }
	
	public static void featureOnCall(int _iSid)
	{
		
	}
	
	
	public static void sessionOnCall(SessionEvent _se)
	{
		
        // Iterates the reverse map's keys, so every registered session listener gets the event
        // once, whatever key it was added under; Hashtable gives no set order.
        Iterator i = sessionEventList.keySet().iterator();
        
        while(i.hasNext()) {
        	ISessionListener l = (ISessionListener)i.next();
        	l.sessionUpdate(_se);
        }
	}
	
	/**
	 * Only listeners stored under exactly _cmd are notified, with _cmd as the name, and _value is
	 * not passed on; listeners under "ALL" are reached only when _cmd is null or empty.
	 */
	public static void featureUpdate(String _cmd, String _value)
	{
		List listeners = getFeatureListener(_cmd);
        
        if (listeners == null) {
        	return;
        }
        
		IFeatureListener l = null;
		Iterator lIter = listeners.iterator();
		
		while (lIter.hasNext()) {
			l = (IFeatureListener)lIter.next();
			l.featureUpdate(_cmd);
		}
	}
	
	
    
}
