package cip.sessionmgr.impl;

import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.constant.SessionConstants;
import cip.sys.SystemThreadGroup;

import com.cisco.sessionapi.Control;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionListener;
import com.cisco.sessionapi.SessionType;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * The class responsible for managing a session state, flow and events.
 */

public abstract class SessionImpl implements Session, SessionUpdateIF
{

    /**
     * Unique session id.
     */
    protected Integer sid = SessionConstants.SESSION_NULL;

    /**
     * List of session listener.
     */
    protected Vector mListener = new Vector();
    
    /**
     * Maps each SessionListener to the wrapper addListener registered for it, so removeListener
     * can find it.
     */
    private java.util.Map listenerMap = new java.util.Hashtable();

    /**
     * Session URL.
     */
    protected String sessionUrl = null;

    /**
     * Store SessionType of the session type.
     */
    protected SessionType sessionType = SessionType.SESSION_TYPE_NONE;

    /**
     * Map of Controls for the session.
     */
    protected Map controlList = new Hashtable();

	/**
	 * Store for the user data.
	 */
	protected Map userDataStore=null; 

    /**
     * Constructor
     * Creates a session with the specified SID.
     *
     * @param _sid Integer
     */
    public SessionImpl(Integer _sid)
    {
        sid = _sid;
    }
	
	/**
	 * Constructor
	 * Constructor method.
	 */
	public SessionImpl() 
	{
	}

    /**
     * Returns ths SID of the session.
     *
     * @return Integer
     */
    public Integer getSid()
    {
        return sid;
    }


    /**
     * Add a session listener.
     *
     * @param _listener ISessionListener
     */
    public void addListener(ISessionListener _listener)
    {
        mListener.add(_listener);
    }

    /**
     * Remove a specified session listener.
     *
     * @param _listener ISessionListener
     */
    public void removeListener(ISessionListener _listener)
    {
        mListener.remove(_listener);
    }


    /**
     * Wraps the given listener and registers the wrapper with the session.
     *
     * @param _sl SessionListener
     */
    public void addListener(final SessionListener _sl) {
        // The wrapper is added to the listener list, so the listener is notified of session
        // events.
        class ASessionListener implements ISessionListener{
            private SessionListener sl=null;
            public ASessionListener(SessionListener _sl){sl=_sl;}
            public void sessionUpdate(SessionEvent _se) {
                sl.sessionUpdate(_se);
            }
        }
        ISessionListener wrapper = new ASessionListener(_sl);
        mListener.add(wrapper);
        listenerMap.put(_sl, wrapper);
        // Casts the current thread group, which throws ClassCastException if it is not a
        // SystemThreadGroup.
        SystemThreadGroup systg = (SystemThreadGroup)( Thread.currentThread().getThreadGroup());
    }


    /**
     * Removes a listener from the session.
     *
     * @param _sl SessionListener
     */
    public void removeListener(SessionListener _sl) 
    {
	// With no map entry, proxy is null and removing it from the list does nothing.
	ISessionListener proxy = (ISessionListener)listenerMap.get(_sl);
	mListener.remove(proxy);
	listenerMap.remove(_sl);
    }


    /**
     * returns the type of the session.
     *
     * @return SessionType
     */
    public SessionType getSessionType() 
    {
        return sessionType;
    }

    /**
     * Sets the type of the session.
     * 
     * @param _sessionType the value of SessionType object.
     */
     public void setSessionType(SessionType _sessionType) 
     {
        sessionType = _sessionType;
     }


	/**
	 * Returns the control for the specified type.
	 *
	 * @param _cname  String contains name of the control type.
	 * @return    Control object or null
	 */
	public Control getControl(String _cname) {
		return (Control)controlList.get(_cname);
	}

	/**
	 * Returns an array of controls that this session provides.
	 *
	 * @return    Array of control objects
	 */

	public Control[] getControls() {
		// Order follows the Hashtable iteration, not the order in which controls were added.
		return (Control [])controlList.values().toArray(new Control[0]);
	}


    /**
     * Updates all the SessionListeners associated with the session.
     *
     * @param _se SessionEvent.
     */
    protected void update(SessionEvent _se)
    {
        // Checks the size on each pass, so listeners added during the loop are also notified.
        for ( int i=0; i < mListener.size(); i++)
        {
            ((ISessionListener)mListener.get(i)).sessionUpdate(_se);
        }
    }
    
	/**
	 * Assigns a user settable data item with the session. 
	 * @param _key A user specified key to associate/identify the data
	 * @param _userData The data item to be associated with the session
	 */
	public void setUserData(Object _key, Object _userData)  {
		// Null keys are ignored; the store is created lazily on first use.
		if(_key==null) {
			return;
		}
		if(userDataStore==null){
			userDataStore=new Hashtable();
		}
		userDataStore.put(_key, _userData);
	}

	/**
	 * Returns the user set data associated with the session.
	 *
	 * @return The data item set by calling setUserData or null if no data is associated with the key	 
	 */
	public Object getUserData(Object _key)
	{
		if(_key==null||userDataStore==null) {
			return null;
		} else {
			return userDataStore.get(_key);
		}
	}
	
	 /**
     * Prefetch the session.
     *
     * @return int
     */
    public int prefetch()
    {
        return sid;
    }

    /**
     * Realize the session.
     *
     * @return int
     */
    public int realize()
    {
        return sid;
    }



    /**
     * Start session.
     *
     * @return int
     */
    public int start()
    {
        return sid;
    }

    /**
     * Pause the session.
     *
     * @return int
     */
    public int pause()
    {
        return sid;
    }



    /**
     * Resume the session.
     *
     * @return int
     */
    public int resume()
    {
        return sid;
    }


    /**
     * Close the session.
     *
     * @return int
     */
    public int close()
    {
        return sid;
    }

}
