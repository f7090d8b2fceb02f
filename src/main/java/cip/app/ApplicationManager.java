/*
 * Keeps the application environments in focus order, with index 0 at the front, and moves input
 * focus between them through one worker thread. raise, lower, lowerFully, minimize and
 * moduleUnloaded reorder the list under focusChangeMutex and may call notifySwappedEnvironments.
 * That method queues an ApplicationManagerElement while the system is running; otherwise it only
 * remembers the environment to raise until the system-state property reports running. The worker
 * thread handles one element at a time: processSwappedEnvironment tells the environment giving up
 * focus that it is losing it, and the thread waits until focusYielded or focusNotYielded settles
 * who holds focus. The class also answers XSI URIs under the App: and Application: prefixes and
 * tracks user activity, and leaves feature sets, the frame and environment creation to subclasses.
 */
package cip.app;

import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentApplication;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.sys.IModuleListener;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.util.BlockingQueue;
import cip.util.Condition;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.util.StringEnum;
import cip.xsi.XsiApplicationIF;

import java.util.Iterator;
import java.util.Vector;

/**
 * Manages the application environments and the focus changes between applications.
 */
public abstract class ApplicationManager extends Module implements IModuleListener, IFeatureConfigurationListener.Source
																   , IUriListener, IUserActivityListener, IDynamicModuleListener.Source
{
    /**
     * Environments in focus order: index 0 is the one that receives focus, and lower and
     * lowerFully push entries back toward the end. Every read and change of the list goes through
     * focusChangeMutex; getEnvironments hands out a copy so callers can iterate without holding
     * the lock.
     */
    private final Vector             environments              = new Vector();
    private ApplicationManagerThread appManagerThread          = null;
    /**
     * Set by raise to whatever held focus at the time of the call, even when that raise ends up
     * not swapping anything; read back through getEnvironmentPreInFocus.
     */
    private ApplicationEnvironment   preInFocusEnvironment     = null;
    private ApplicationEnvironment   inFocusEnvironment        = null;
    /**
     * loweringEnvironment and raisingEnvironment describe the swap in progress.
     * processSwappedEnvironment fills them before notifying the listeners, and focusYielded or
     * focusNotYielded clear loweringEnvironment once the lowering side answers. While the system
     * is not running, raisingEnvironment alone holds the environment that should get focus later.
     */
    private ApplicationEnvironment   loweringEnvironment       = null;
    private ApplicationEnvironment   raisingEnvironment        = null;
    /**
     * Guards environments and the focus fields above, and is the lock subclasses get from
     * getFocusChangeMutex. Java monitors are reentrant, so minimize can call lowerFully, and
     * processSwappedEnvironment can call focusYielded, while already holding it.
     */
    private final Object             focusChangeMutex          = new Object();
    private IntegerProperty          systemStateProperty       ;
    private cip.sys.Resource         idlePhoneResource         ;
    /**
     * Cached system-state value; notifySwappedEnvironments compares it with
     * SystemManager.SYSTEM_RUNNING to decide whether a focus change is queued now or deferred.
     */
    private int                      systemState               ;
	private IUriListener.Proxy	 	 uriProxy                  ;
    private UriRegistryEntry         appUri                    ;
	private UriRegistryEntry      	 applicationUri            ;
    private IUserActivityListener.Source  userActivityManager  ;
	private IUserActivityListener.Proxy   userActivityProxy    ;
    /**
     * Set when the object is created and refreshed by userActive on every user activity event, not
     * only on key presses.
     */
    private long 					 lastUserInteractionTime   = System.currentTimeMillis();

	/**
	 * Listens on the system-state property. On the change into SYSTEM_RUNNING it replays the
	 * deferred focus change, using the current focus holder as the old environment, the stored
	 * raisingEnvironment as the new one, focus type 1 and action NONE. Any other change only
	 * refreshes the cached state.
	 */
	private IPropertyListener thePropertyListener     = new IPropertyListener() {
															public void	propertyAdded( Property prop ){}
															public void	propertyChanged( Property prop ){
		                                                            if(systemState != SystemManager.SYSTEM_RUNNING && ((IntegerProperty)prop).getValue() == SystemManager.SYSTEM_RUNNING )
		                                                            {
		                                                                // The system has just started running: process the pending focus change.
		                                                                systemState = systemStateProperty.getValue();
		                                                                systemStateProperty = (IntegerProperty)prop;
		                                                                // notifySwappedEnvironments reads systemState again,
		                                                                // so it queues the element only if the refreshed
		                                                                // value is SYSTEM_RUNNING; otherwise it just stores
		                                                                // raisingEnvironment once more.
		                                                                notifySwappedEnvironments(inFocusEnvironment, raisingEnvironment, 1, ApplicationActionCodes.NONE);
		                                                            }
		                                                            else
		                                                            {
		                                                                systemState = systemStateProperty.getValue();
		                                                                systemStateProperty = (IntegerProperty)prop;
		                                                            }
		                                                        }
		                                                        public void propertyRemoved(Property prop ){}
	};
	
	
	/**
	 * Static, so one list is shared by every ApplicationManager instance; createReqToCloseAppList
	 * fills it and closeAppsReqToClose drains it.
	 */
	private static List reqToCloseAppList = null;
	
	static
	{
		reqToCloseAppList = new DoublyLinkedList(); 
	}
	
	/**
	 * The trace helpers tag messages with the runtime class name, so output from a subclass is
	 * attributed to that subclass; debug and info always pass "?" as the id.
	 */
	protected void debug(String s)
	{
	    TraceDefaults.debug(getClass().getName(),"?",s);
	}
	
	protected void info(String s)
	{
	    TraceDefaults.info(getClass().getName(),"?",s);
	}
	
	protected void notice(String id,String s)
	{
	    TraceDefaults.notice(getClass().getName(),id,s);
	}
	
	protected void warn(String id,String s)
	{
	    TraceDefaults.warn(getClass().getName(),id,s);
	}
	
	protected void error(String id,String s)
	{
	    TraceDefaults.error(getClass().getName(),id,s);
	}
	
	/**
	 * Dumps the three focus fields at debug level, prefixed with the caller's name, so a swap can
	 * be followed across the worker thread and the listener callbacks.
	 */
	protected void logAppManagerVars(String functionName)
	{
		debug(functionName+" => [logAppManagerVars] inFocusEnvironment:"+inFocusEnvironment+", loweringEnvironment:"+loweringEnvironment+", raisingEnvironment:"+raisingEnvironment);
	}
	
    /*
     * Application Manager call back.
     *
     */
    public abstract void unloadDynamicApp(ApplicationDataIF appDataIF);
	
	/*
	 * Application Manager call back.
	 * 
	 */
	public abstract void appLaunchRequest(ApplicationDataIF appDataIF, int requestType);
	
	protected boolean getUsesSystemQueue()
	{
		return(false);
	}
	
	protected boolean getQueueResizable()
	{
		return(false);
	}
	
	protected int getInitialQueueLength()
	{
		return(PackageConstants.APP_MGR_INITIAL_QUEUE_LENGTH);
	}
	
	protected int getQueuePriority()
	{
		// Same priority value that ApplicationManagerThread sets on itself.
		return(9);
	}
	
    /**
     * Allow subclass behaviour.
     */
    protected boolean onPreload()
    {
        // Only when the base preload succeeds does this register itself with SystemManager, create
        // the focus worker thread (its constructor also starts it) and register the trace
        // category.
        boolean ok = super.onPreload();
        
        if(ok)
        {
            SystemManager.setApplicationManager(this);
        	// Create the thread used for handling focus changes.
            appManagerThread = new ApplicationManagerThread();
            
            /*
             * creating application trace categories.
             */
            TraceDefaults.traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
        }
        
        // Automatic phone idle resource. 
        // Is not a subclass behaviour, always added.
        idlePhoneResource = new cip.sys.Resource("application.idlephone", false);
        SystemManager.registerResource(idlePhoneResource);
        
        return ok;
    }

    /**
     * Allow subclass behaviour.
     */
    protected boolean onLoad()
    {
        // The idle-phone resource is registered as unavailable in onPreload and is only turned
        // available here.
        idlePhoneResource.setAvailable(true);
        
        // If the system-state property is missing, the exception is only traced at debug level.
        // systemStateProperty then stays null, no listener is added, and systemState keeps its
        // earlier value, so focus changes follow whatever that value is.
        try
        {
	        systemStateProperty = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.system.systemstate");
	        systemState = systemStateProperty.getValue();
	        systemStateProperty.addListener(thePropertyListener);
        }
        catch(PropertyException pe)
        {
        	if(TraceDefaults.checkLevel(Level.DEBUG))
        	{
        		TraceDefaults.traceInterface.printStackTrace(pe);
        	}
        }
       	
		// Register for changes in the XSI URIs
    	uriProxy = (IUriListener.Proxy)getQueueManager().createProxy(new IUriListener.Dispatcher(this),IUriListener.FAMILY);			    
		// Both entries route URI events through uriProxy to this module's queue and on to
		// uriFired; these are the two prefixes uriFired dispatches on.
		appUri    = new UriRegistryEntry(uriProxy,"App:");
		applicationUri  = new UriRegistryEntry(uriProxy,"Application:");

		// listen for user activity
	    userActivityManager  = (IUserActivityListener.Source) SystemManager.getService(IUserActivity.class).getInterface(IUserActivityListener.Source.class);
	    // User activity events also arrive through the module queue and end up in userActive.
	    userActivityProxy = (IUserActivityListener.Proxy) getQueueManager().createProxy(new IUserActivityListener.Dispatcher(this),IUserActivityListener.FAMILY);
	    
	    userActivityManager.addListener(userActivityProxy,IUserActivityListener.class);
		
        return(true);
    }

    /**
     * Allow subclass behaviour.
     */
    protected void onUnload()
    {
        // Teardown reverses onLoad and onPreload. The URI entries and proxies are released before
        // the trace categories, and the worker thread is shut down only after SystemManager no
        // longer points at this manager.
        SystemManager.unregisterResource(idlePhoneResource);

    	appUri.dispose();
        applicationUri.dispose();
        getQueueManager().removeProxy(uriProxy);
        
        userActivityManager.removeListener(userActivityProxy,IUserActivityListener.class);
        getQueueManager().removeProxy(userActivityProxy);
    	
        /*
         * Unregistering all Application Manager traces.
         */
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeyall);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeydisplayed);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.show_softkeyexpand);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_simulatehardkey);
        TraceDefaults.traceManager.unregisterCategory(TraceDefaults.category_simulatescreentouch);
        
        SystemManager.setApplicationManager(null);
        appManagerThread.shutDown(); 
		super.onUnload();
    }

    
    /**
     * We need to listen for UNLOADED notifications
     * because when we receive these we'll need to
     * change focus from the disappearing module if
     * it holds the focus and remove its environment.
     */
    public void modulePreloading(Module module){}
    
    public void moduleLoading(Module module){}
    
    public void moduleLoaded(Module module){}
    
    public void moduleUnloading(Module module){}
        
    /**
     * Only modules registered through register are expected here, since the module is cast to
     * Application. The environment is removed first. If it held focus, the first remaining
     * environment becomes the target of a swap from null; if no environments are left, the swap is
     * requested with a null target.
     */
    public void moduleUnloaded(Module module)
    {
        synchronized(getFocusChangeMutex())
        {
            ApplicationEnvironment ae =((Application)module).getEnvironment();
            environments.removeElement(ae);

            if(ae == inFocusEnvironment)
            {
                ApplicationEnvironment newEnvironment = null;
                if(environments.isEmpty() == false)
                    newEnvironment = (ApplicationEnvironment)environments.firstElement();
                
                // With inFocusEnvironment cleared, the swap's null old side matches it.
                // processSwappedEnvironment then takes the normal path and calls
                // focusYielded(null) at once, instead of waiting for the unloaded environment.
                loweringEnvironment = null;
                inFocusEnvironment = null;
                notifySwappedEnvironments(null, newEnvironment, 1, ApplicationActionCodes.NONE);
            }
            else if(ae == loweringEnvironment)
            {
                loweringEnvironment = null;
            }
            // Disposed while the mutex is still held, after the environment has left the list and
            // the in-focus and lowering fields.
            ae.dispose();
        }
    }
    
    
    /**
     * This call is deferred (asynchronous).
     */
    public void raise(Application application, boolean toTop, int focusType)
    {
        // raise never reorders the list itself. Only a request that would bring the environment to
        // index 0 becomes a swap, and focusYielded moves it to the front once the holder yields.
        // Examples: index 3 with toTop true gives raiseToIndex 0 and a swap; index 3 with toTop
        // false gives 2 and no action; index 0 swaps only when nothing holds focus; an
        // unregistered environment (index -1) is ignored. The minimized flag is cleared in every
        // case.
        ApplicationEnvironment newEnvironment = application.getEnvironment();
        
    	synchronized(getFocusChangeMutex())
        {
    		newEnvironment.setMinimized(false);
    		int index = environments.indexOf(newEnvironment);
            preInFocusEnvironment = inFocusEnvironment;
    		if(index == 0 && inFocusEnvironment == null)
    	    {
                notifySwappedEnvironments(null, 
                					      newEnvironment,
                					      focusType, ApplicationActionCodes.RAISE);
    	    }
    		else if(index > 0)
    		{
    		    int raiseToIndex = toTop ? 0 : index - 1;
    			if(raiseToIndex == 0)
    			{
                    notifySwappedEnvironments(inFocusEnvironment,
                    						  newEnvironment,
                    						  focusType, ApplicationActionCodes.RAISE);
    			}
    		}
        }
    }

    /**
     * This call is deferred (asynchronous).
     */
    public void lower(Application application)
    {
        // lower places the environment behind the active, non-minimized ones at the front, not at
        // the end. Trace with [A,B,C,D] when lowering A: after removal the list is [B,C,D] and
        // lastButOne is 2, so only B and C are scanned. If C is inactive, plugIn is 1 and the
        // result is [B,A,C,D]; if neither is, plugIn ends at 2 and A goes to index 3, the end. An
        // inactive raisingEnvironment is skipped, so the lowered environment goes after it.
        boolean lower = false;
        ApplicationEnvironment lowerEnvironment = application.getEnvironment();
        
        synchronized(getFocusChangeMutex())
        {
            int lowerIndex = environments.indexOf(lowerEnvironment);
            int last = environments.size() - 1;
            
            // An environment that is already last, or that is not registered, is left alone, and
            // no swap happens.
            if(lowerIndex > -1 && lowerIndex < last)
            {
                environments.removeElementAt(lowerIndex);
                
                // Put it before the first inactive or minimized environment, otherwise at the end.
                int plugIn;
                int lastButOne = environments.size() - 1;
                for(plugIn = 0; plugIn < lastButOne; plugIn++)
                {
                    ApplicationEnvironment tmpEnvironment = (ApplicationEnvironment) environments.elementAt(plugIn);
                    if (!tmpEnvironment.isActive() || tmpEnvironment.isMinimized())
                    {
                    	if (tmpEnvironment == raisingEnvironment)
                    	{
                    		continue;                    		
                    	}
                        lower = true;                    	
                        break;
                    }
                }
                
                if (lower)
                {
                    environments.insertElementAt(lowerEnvironment, plugIn);                	
                }
                else
                {
                	environments.insertElementAt(lowerEnvironment, plugIn + 1);
                }
                // Focus only moves when the front environment was lowered. The target is the first
                // entry up to index last-1 that is not being closed; if all of them are closing,
                // the loop leaves newFocus at index last-1 and that entry is still requested.
                if(lowerIndex == 0)
                {
                    ApplicationEnvironment newFocus = null;
                    for(int i = 0; i < last; i++)
                    {
                        newFocus = (ApplicationEnvironment) environments.elementAt(i);
                        if(newFocus != null && newFocus.isBeingClosed() == false)
                            break;
                    }

                    notifySwappedEnvironments(lowerEnvironment, newFocus, 1, ApplicationActionCodes.LOWER);
                }
            }
        }
        
    }

    /**
     * This call is deferred (asynchronous).
     */
    public void lowerFully(Application application)
    {
        // Same guard as lower, but the environment always goes to the very end: after removal the
        // list has last entries, so inserting at last appends. Unlike lower, no swap is requested
        // when the target search gives null.
        ApplicationEnvironment lowerEnvironment = application.getEnvironment();
        
    	synchronized(getFocusChangeMutex())
        {
            int lowerIndex = environments.indexOf(lowerEnvironment);
            int last = environments.size() - 1;
            
            if(lowerIndex > -1 && lowerIndex < last)
            {
                environments.removeElementAt(lowerIndex);
                environments.insertElementAt(lowerEnvironment, last);
                if(lowerIndex == 0)
                {
                    ApplicationEnvironment newFocus = null;
                    for(int i = 0; i < last; i++)
                    {
                        newFocus = (ApplicationEnvironment) environments.elementAt(i);
                        if(newFocus != null && newFocus.isBeingClosed() == false)
                            break;
                    }
                    
                    if(newFocus != null)
                    	notifySwappedEnvironments(lowerEnvironment, newFocus, 1, ApplicationActionCodes.LOWERFULLY);
                }
            }
        }
    }
    
    /**
     * Asynchronously minimizes the application.
     */
    public void minimize(Application application)
    {
    	ApplicationEnvironment appEnv = application.getEnvironment();
    	
    	synchronized(getFocusChangeMutex())
    	{
    		// lowerFully takes the same mutex again, so the reordering and the minimized flag
    		// change together. The minimized callback fires only on the first change to minimized,
    		// even when lowerFully did nothing because the environment was already last.
    		lowerFully(application);
    		
    		if (!appEnv.isMinimized())
    		{
    			appEnv.setMinimized(true);
    			appEnv.getInputFocusListener().minimized(appEnv);
    		}
    	}
    }
    
    /**
     * Exposed to subclasses so their own focus bookkeeping can take the same lock and not
     * interleave with swaps.
     */
    protected final Object getFocusChangeMutex()
    {
        return(focusChangeMutex);
    }

    // Called when the lowering environment yields the focus.
    void focusYielded(ApplicationEnvironment env)
    {
    	// An answer is accepted from the lowering environment, or from any caller when no lowering
    	// environment is recorded; processSwappedEnvironment relies on the second case when it
    	// calls focusYielded(null).
    	synchronized(getFocusChangeMutex())
        {
            // Only the environment that is losing the focus may yield it.
            if (env != loweringEnvironment && loweringEnvironment != null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "ignoring yield from " + env + 
                                                    " because it does not have focus");
                }
            }
            else
            {
                // An index of 0 or -1 leaves the list as it is; any higher index moves the raised
                // environment to the front.
                int newEnvironmentIndex = environments.indexOf(raisingEnvironment);
                if(newEnvironmentIndex > 0)
                {
                    environments.removeElementAt(newEnvironmentIndex);
                    environments.insertElementAt(raisingEnvironment, 0);
                }
                
                if(raisingEnvironment != null)
                {
                    // inFocusEnvironment is set before the closing check, so it points at the
                    // raised environment in both branches; a closing one just gets no gotFocus or
                    // focusChanged callback. raisingEnvironment keeps its value after a successful
                    // yield, so getApplicationRequestingFocus still returns the new holder.
                    inFocusEnvironment = raisingEnvironment;
                    
                    if(TraceDefaults.checkLevel(Level.INFO))
                    {
                        String message = "[yield]: focus changing from " + loweringEnvironment + " to " + raisingEnvironment;
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", message);
                    }
                    
                    if(isModuleClosingOrClosed(raisingEnvironment) == false)
                    {
                        raisingEnvironment.getInputFocusListener().gotFocus(raisingEnvironment);
                        focusChanged(loweringEnvironment, raisingEnvironment);
                    }
                    else
                    {
                        raisingEnvironment = null;
                    }
                }
                else if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "[yield]: ignored - no application is being raised");
                }
                
                loweringEnvironment = null;
            }

            // Release the manager thread waiting on the current element.
      		ApplicationManagerElement a = appManagerThread.getApplicationManagerElement();
            // The condition is released in every branch, including ignored yields, so the worker
            // thread resumes at once. The element is null when no swap is being processed, and its
            // condition is null when processSwappedEnvironment returned without setting one.
            if(a != null)
            {
                Condition waitCondition = a.getCondition();
                if(waitCondition != null)
                    waitCondition.set();
            }
        }
    }
    
    // Called when the lowering environment keeps the focus.
    void focusNotYielded(ApplicationEnvironment env)
    {
    	// Mirrors focusYielded for a refusal: the raising environment is told through noGotFocus
    	// that it will not get focus, both swap fields are cleared, the worker thread is released,
    	// and the list order stays as it was.
    	synchronized(getFocusChangeMutex())
    	{
            if (env != loweringEnvironment && loweringEnvironment != null)
            {
                if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "ignoring yield from " + env + 
                                                                         " because it does not have focus");
                }
            }
            else
            {
                if(raisingEnvironment != null)
                {
                    if(TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(getClass().getName(), "?", "[yield]: focus not changing, keeping " + loweringEnvironment);
                    }
                    raisingEnvironment.getInputFocusListener().noGotFocus(raisingEnvironment);
                    
                    raisingEnvironment = null;
                }
                else if(TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(getClass().getName(), "?", "[yield]: ignored - no application is being raised");
                }

                loweringEnvironment = null;
            }
            
            ApplicationManagerElement a = appManagerThread.getApplicationManagerElement();
            if(a != null)
            {
                Condition waitCondition = a.getCondition();
                if(waitCondition != null)
                    waitCondition.set();
            }
            
            // The top-of-list check below runs after every refusal, ignored ones included, to
            // catch an inactive environment left at the front.
            fixFocusError();
        } 
    }
    
    // Lowers the top environment if it is inactive while another one is active.
    private void fixFocusError()
    {
        // ia becomes 1 if any environment in the list is active. When the front entry is inactive
        // while some entry is active, the front application's own lower method is called. Either
        // way one of the two markers is traced at info level, with no level check.
        int ia = 0;
        for(int i=0; i<environments.size(); i++)
        {
            ApplicationEnvironment env = (ApplicationEnvironment)environments.get(i);
            if(null != env)
            {
                if(env.isActive()) ia = 1;
            }
        }
        ApplicationEnvironment env00 = (ApplicationEnvironment)environments.get(0);
        if(null != env00 && !(env00.isActive()) && (ia == 1))
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "=======FOCUS ERROR CASE=============");  
            env00.getApplication().lower();
        }
        else
        {
            TraceDefaults.traceInterface.info(getClass().getName(), "?", "=======FOCUS NORMAL CASE=============");
        }
    }
    
    /**
     * Hands the decision to the subclass, through applicationStaysInactive, with the application's
     * environment.
     */
    public void featureInvokedApplicationInactive(Application application)
    {
        ApplicationEnvironment ae = application.getEnvironment();
        
        applicationStaysInactive(ae);
    }
    
    private void notifySwappedEnvironments(ApplicationEnvironment oldEnvironment, 
						                   ApplicationEnvironment newEnvironment,
						                   int focusType, ApplicationActionCodes actionCode)
	{
        Object temp = null;
        
        // While the system is not running, nothing is queued. Only newEnvironment is kept, as
        // raisingEnvironment, and oldEnvironment, focusType and actionCode are dropped; the
        // system-state listener later replays the request with the current holder, focus type 1
        // and action NONE. A second deferred request overwrites the first, so only the latest
        // target survives.
        if (systemState != SystemManager.SYSTEM_RUNNING)
        {
            debug("[notifySwappedEnvironments] SYSTEM is not running, set raisingEnvironment to "+newEnvironment);
            raisingEnvironment = newEnvironment;
            return;
        }
        
        // Running requests are queued in order and handled one at a time by
        // ApplicationManagerThread, so callers return without waiting for the listeners.
        if (systemState == SystemManager.SYSTEM_RUNNING)
        {  
            // Enqueue the application manager elements.
            ApplicationManagerElement a = new ApplicationManagerElement(oldEnvironment, newEnvironment, focusType, actionCode);
            appManagerThread.enqueue(a);
        }      
	}	
	
	/**
	 * Runs on the worker thread for each queued element. If the element's old side no longer
	 * matches the focus holder, because focus moved after it was queued, a lower request is
	 * dropped, a request for the current holder is dropped, and any other request lowers the
	 * current holder instead. Otherwise the new environment gets gettingFocus first, then the old
	 * one gets lostFocus, and the thread waits on the element's condition for the answer.
	 */
	private void processSwappedEnvironment(ApplicationEnvironment oldEnvironment, 
						                   ApplicationEnvironment newEnvironment,
						                   int focusType, ApplicationActionCodes actionCode)
	{
    	debug("[processSwappedEnvironment] oldEnvironment:"+oldEnvironment+", newEnvironment:"+newEnvironment+", inFocusEnvironment:"+inFocusEnvironment+", focusType:"+focusType+", actionCode:"+actionCode);
    	logAppManagerVars("[processSwappedEnvironment]");
    	
        synchronized(getFocusChangeMutex())
        {     
            if(inFocusEnvironment != oldEnvironment)
            {
            	info("[processSwappedEnvironment] Old Environment:"+oldEnvironment+" is not same as InFocusEnvironment:"+inFocusEnvironment);
                
                // Lowering something that no longer has focus would change nothing, so the element
                // ends here without a wait condition and the thread moves on at once.
                if (actionCode.equals(ApplicationActionCodes.LOWER) ||
                	actionCode.equals(ApplicationActionCodes.LOWERFULLY))
                {
                    info("[processSwappedEnvironment] Nothing to Do for Lower/LowerFully action");
                	// if app not in focus then nothing to do
                    return;                	
                }
                else if(inFocusEnvironment == newEnvironment)
                {
                    info("[processSwappedEnvironment] InfocusEnvironment "+inFocusEnvironment+" already has focus. Nothing to do.");
                    return;
                }
                else
                {
                    // In this branch the new environment is recorded as raising but does not get
                    // gettingFocus; it only learns the outcome through gotFocus or noGotFocus.
                    IInputFocusListener inputFocusListener = inFocusEnvironment.getInputFocusListener();
		            // Set the wait condition before notifying, since the listener may yield synchronously.
                    appManagerThread.getApplicationManagerElement().setCondition();
                    // A lowering environment left from an earlier swap is kept, so focusYielded
                    // and focusNotYielded go on accepting answers only from it.
                    if(loweringEnvironment == null)
                    {
                        notice("processSwappedEnvironment","[CSCvb49783] to make in-focus app to lost focus");
                        loweringEnvironment = inFocusEnvironment;
                    }
                    raisingEnvironment = newEnvironment;

                    inputFocusListener.lostFocus(inFocusEnvironment, focusType);
                    info("[processSwappedEnvironment] InfocusEnvironment "+inFocusEnvironment+" lost Focus");
                    return;
                }
            }
            else
            {
                if(inFocusEnvironment == newEnvironment)
                	info("[processSwappedEnvironment] InfocusEnvironment "+inFocusEnvironment+" is same as the lowering and raising environment");
                
                // Here the old side is the focus holder; as in the other branch, a lowering
                // environment that is already recorded is preserved.
                if (inFocusEnvironment == oldEnvironment)
                {
                	if (loweringEnvironment == null)
                	{
                		loweringEnvironment = oldEnvironment;
                        info("[processSwappedEnvironment] new lowering environment: "+loweringEnvironment);               		
                	}
                	else
                	{
                        info("[processSwappedEnvironment] existing lowering environment preserved: "+loweringEnvironment);               		                		                			
                	}
                }
            }
            
            // Order matters: raisingEnvironment and gettingFocus come before the old environment
            // is told to let go, so a listener that yields at once already finds
            // raisingEnvironment set.
            raisingEnvironment = newEnvironment;
    	    if(newEnvironment != null)
    	    	newEnvironment.getInputFocusListener().gettingFocus(newEnvironment);
    	    // With no old environment, nobody has to yield, so focusYielded(null) applies the swap
    	    // right away; no condition was set, so the thread does not wait.
    	    if(oldEnvironment != null)
    	    {
	            IInputFocusListener inputFocusListener = oldEnvironment.getInputFocusListener();
		        // Set the wait condition before notifying, since the listener may yield synchronously.
	            appManagerThread.getApplicationManagerElement().setCondition();
	            
	            // Same state pair that isModuleClosingOrClosed tests for the raising side.
	            if(oldEnvironment.getApplication().getState() == 5 
	            		|| oldEnvironment.getApplication().getState() == 4)
	            {
	            	//Since this application is in the process of closing, should yield this focus here.
	            	focusYielded(oldEnvironment);
	            }
	            else
	            	inputFocusListener.lostFocus(oldEnvironment, focusType);
    	    }
    	    else
    	    	focusYielded(null);
        }
	}   

    /**
     * Copy taken under the mutex; index order is focus order, front first.
     */
    ApplicationEnvironment[] getEnvironments()
    {
        synchronized(getFocusChangeMutex())
        {
            ApplicationEnvironment[] ret = new ApplicationEnvironment[environments.size()];
            environments.copyInto(ret);
            return(ret);
        }
    }

    /**
     * Get all applications.
     */
    public Application[] getApplications()
    {
        // Applications come back in the same front-to-back order as the environments.
        ApplicationEnvironment[] ae = getEnvironments();
        int size = ae.length;
        Application[] a = new Application[size];
        for(int i = 0; i < size; i++)
            a[i] = ae[i].getApplication();
        return(a);
    }

    /**
     * Get a specific application by its short name.
     */
    public Application getApplicationByName(String shortName)
    {
        // Exact, case-sensitive match on the short name; the first match in focus order wins, and
        // null means no match.
        ApplicationEnvironment[] ae = getEnvironments();
        int size = ae.length;
        for(int i = 0; i < size; i++)
        {
            if(ae[i].getApplication().getShortName().equals(shortName))
                return(ae[i].getApplication());
        }
        return null;
    }

    public final Application getApplicationInFocus()
    {
    	Application app = null;
        // Null while nothing holds focus, for example after the holder was unloaded and before the
        // next swap completes.
        ApplicationEnvironment inFocusEnvironment = getEnvironmentInFocus();
        if(inFocusEnvironment != null)
        	app = inFocusEnvironment.getApplication();
        return(app);
    }
    
    public final Application getApplicationPreInFocus()
    {
    	Application app = null;
        ApplicationEnvironment preInFocusEnv = getEnvironmentPreInFocus();
        if(preInFocusEnv != null)
        	app = preInFocusEnv.getApplication();
        return app;
    }
    
    /**
     * Returns the application behind raisingEnvironment. That is the pending target while a swap
     * or a deferred start-up raise is open, and the new holder after a successful yield, since
     * focusYielded does not clear the field.
     */
    public final Application getApplicationRequestingFocus()
    {
    	Application app = null;
        if (raisingEnvironment != null)
        {
        	app = raisingEnvironment.getApplication();
        }        	
        return(app);
    }
    
	/**
	 * Non-null only from the moment processSwappedEnvironment records the lowering side until its
	 * yield or refusal.
	 */
	public final Application getApplicationLoweringFocus()
    {
    	Application app = null;
        if (loweringEnvironment != null)
        {
        	app = loweringEnvironment.getApplication();
        }        	
        return(app);
    }
    
    protected final  ApplicationEnvironment getEnvironmentInFocus()
    {
    	return inFocusEnvironment;
    }
    
    protected final ApplicationEnvironment getEnvironmentPreInFocus()
    {
    	return preInFocusEnvironment;
    }

    /**
     * The subclass builds the environment outside the lock, then it is appended at the end of the
     * list. A new application therefore starts at the back and needs raise to get focus; listening
     * to it is what later brings its moduleUnloaded here.
     */
    ApplicationEnvironment register(Application application, IInputFocusListener inputFocusListener,
    						         IFeatureListener featureListener)
    {
        ApplicationEnvironment ae = createEnvironment(application, inputFocusListener, featureListener);
        
        synchronized(getFocusChangeMutex())
        {
            application.addListener(this);
            environments.addElement(ae);
        }
        return ae;
    }
    
    /**
     * Both methods delegate to the Module listener registry under the
     * IFeatureConfigurationListener family.
     */
    public void addListener(IFeatureConfigurationListener l)
    {
        addListener(l, IFeatureConfigurationListener.class);
    }
    
    public void removeListener(IFeatureConfigurationListener l)
    {
        removeListener(l, IFeatureConfigurationListener.class);
    }
    /**
     * createEnvironment is called from register without the mutex. focusChanged is called from
     * focusYielded with the mutex held, after the new environment's gotFocus.
     * applicationStaysInactive is called from featureInvokedApplicationInactive.
     */
    protected abstract ApplicationEnvironment createEnvironment(Application application, IInputFocusListener inputFocusListener,
																 IFeatureListener featureListener);
    protected abstract void focusChanged(ApplicationEnvironment oldEnvironment,
    									  ApplicationEnvironment newEnvironment);
    protected abstract void applicationStaysInactive(ApplicationEnvironment ae); 
    
    public abstract Feature[] getAllFeatureSet();
    public abstract Feature[] getVisibileFeatureSet();
    public abstract Feature[] getDisplayedVisibleFeatureSet();
    public abstract String getHeader();
    public abstract Interface[] getAppGuiLstnrs();

    public abstract java.util.List getRunningAppsDataList();
    public abstract java.util.List getRunningAppsNameList();
    public abstract java.util.List getRunningApplicationsList();
    
    public abstract AppFrame getFrame();
    public abstract AppPageManager getAppPageManager();
    
    // Called when a URI event occurs
    public void uriFired(String in_uriText, int in_eventCode, PendingElement in_pendingElement)
    {
    	// The event code is ignored; both entry points share one handler.
    	uriFired(in_uriText, in_pendingElement);
    }
    
    // Called when a URI event occurs
    public void uriFired(String in_uriText, PendingElement in_pendingElement)
    {		
        // Application: URIs are matched against the configured phone services. A missing services
        // property returns without adding any response; a missing parsed services object answers
        // with code 6; a match answers Success with code 0; and no match answers with code 1.
        if(in_uriText.startsWith("Application:"))
        {
        	if(!SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
            {
                return;
            }
        	XmlProperty prop = (XmlProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
            XmlServicesObject servicesObject = (XmlServicesObject)prop.getParsedItem();
            if(servicesObject == null)
            {
                String responseData = "No Configued Services";
                in_pendingElement.addUriResponse(in_uriText, responseData, 6);
                return;
            }
            // The matched prefix is put before the whole original text: a service of type "0"
            // whose URL equals the URI text leads to executing ContextServices: followed by that
            // text.
            String uriPrefix = checkInternalApp(in_uriText, servicesObject); 

            if(!uriPrefix.equals(""))
            {
                UriRegistry.executeUri(uriPrefix + in_uriText);
                String responseData = "Success";
                in_pendingElement.addUriResponse(in_uriText, responseData, 0);
                return;
            }

            // checkMidletApp returns "" here, so this second lookup only finds something in a
            // subclass that overrides it.
            uriPrefix = checkMidletApp(in_uriText, servicesObject);
            if(!uriPrefix.equals(""))
            {
                UriRegistry.executeUri(uriPrefix + in_uriText);
                String responseData = "Success";
                in_pendingElement.addUriResponse(in_uriText, responseData, 0);
                return;
            }
            String responseData = "Application cannot be launched";
            in_pendingElement.addUriResponse(in_uriText, responseData, 1);
        }
		else if(in_uriText.startsWith("App:"))
		{
			// App: URIs are parsed into an AppUri that the XSI applications fill with response
			// data and a code. Whatever it holds after dispatch, or after a failed parse, is what
			// goes back to the pending element, and subcommands other than the four below get the
			// AppUri's response unchanged.
			AppUri appUri = new AppUri(in_uriText);
						
			if(appUri.parseUri())
			{
				if(in_uriText.startsWith("App:RequestFocus:"))
                {
					processAppRequestFocus(appUri);				
                }
				else if(in_uriText.startsWith("App:ReleaseFocus:"))
				{
					processAppReleaseFocus(appUri);
				}
				else if(in_uriText.startsWith("App:Minimize:"))
				{
					if(TraceDefaults.checkLevel(Level.WARN))
					 {
					 	TraceDefaults.traceInterface.warn(getClass().getName(), "?", "ApplicationManager, XSI minimize is not supported, use close instead");
					 }
					// minimize is handled as close
					processAppClose(appUri);
				}
				else if(in_uriText.startsWith("App:Close:"))
				{
					processAppClose(appUri);
				}
							
				if(!appUri.isSuccessResponse())
				{
					if(TraceDefaults.checkLevel(Level.WARN))
					{
						TraceDefaults.traceInterface.warn(getClass().getName(), "?", "ApplicationManager::uriFired--(AppUri Response NOT SUCCESS--" +
								"(" + in_uriText + ",responseCode:" + appUri.getResponseCode() + ",responseData:" + appUri.getResponseData() + "))\n");
					}
				}
				
				in_pendingElement.addUriResponse(in_uriText, appUri.getResponseData(), appUri.getResponseCode());
			}
			else
			{
				if(TraceDefaults.checkLevel(Level.WARN))
				{
					TraceDefaults.traceInterface.warn(getClass().getName(), "?", "ApplicationManager::uriFired--(AppUri INVALID--" +
							in_uriText + ")\n");
				}
				in_pendingElement.addUriResponse(in_uriText, appUri.getResponseData(), appUri.getResponseCode());
			}
		}
    }
    /**
     * Scans the configured services for the first category "0" entry whose URL equals the whole
     * URI text, and maps its service type "1", "0" or "2" to a context prefix. A matching entry of
     * any other type leaves the prefix empty and the scan goes on; "" means no match.
     */
    private final String checkInternalApp(String uriText, XmlServicesObject appServicesList)
    {
        String uriType = "";
        Iterator       appIter = appServicesList.getServiceIter();

        while(appIter.hasNext())
        {
            XmlServiceObject currentApp = (XmlServiceObject)appIter.next();
            if(currentApp.getCategory().equals("0"))
            {
                if(uriText.equals(currentApp.getUrl()))
                {
                    if(currentApp.getServiceType().equals("1"))
                    {
                        uriType = "ContextDirectories:";
                    }
                    else if(currentApp.getServiceType().equals("0"))
                    {
                        uriType = "ContextServices:";
                    }
                    else if(currentApp.getServiceType().equals("2"))
                    {
                        uriType = "ContextMessages:";
                    }
                }
            }
            if(!(uriType.equals("")))
            {
                break;
            }
        }
            return uriType;
    }
    
    /**
     * Hook for subclasses: an empty string means no match, and uriFired then answers that the
     * application cannot be launched.
     */
    protected String checkMidletApp(String uriText, XmlServicesObject appServicesList) 
    {
            return "";
    }
    
    public final boolean isDevSigned()
    {
    	// Strips a trailing .loads in any case from the load id, then checks the rest for a DEV or
    	// dev suffix; other cases such as Dev do not count. Example: abc123DEV.loads becomes
    	// abc123DEV and returns true, while abc123.loads becomes abc123 and returns false. A false
    	// result logs a warning on every call.
    	boolean isDevSigned = false;
    	
    	StringProperty deviceLoadIdProp = (StringProperty)SystemManager.getPropertyManager().getProperty("device.settings.loadid");
        String deviceLoadId = deviceLoadIdProp.getValue();
        
        if(deviceLoadId != null)
		{
        	int loadLength = deviceLoadId.length();
        	deviceLoadId.substring(loadLength - 6);
        	
        	if(deviceLoadId.substring(loadLength - 6).equalsIgnoreCase(".loads"))
        	{
        		deviceLoadId = deviceLoadId.substring(0, loadLength - 6);
        	}
        	
            if( ( deviceLoadId.endsWith("DEV") ) || ( deviceLoadId.endsWith("dev") ) )
        	    isDevSigned = true;
		}
        
		if (!isDevSigned && TraceDefaults.checkLevel(Level.WARN))
		{
			TraceDefaults.traceInterface.warn("", "?", "*******Not a DEV Signed load*******");
		}
        
        return isDevSigned;
    }
    
	
	/**
	 * Offers the request to each XSI application in focus order and stops at the first that
	 * answers Success or Application is Not Active. When none does, the AppUri keeps the response
	 * of the last application asked.
	 */
	private void processAppRequestFocus(AppUri in_appUri)
	{
		Application[] apps = SystemManager.getApplicationManager().getApplications();
		
		for (int i = 0; i < apps.length; i++)
		{
			Application app = apps[i];
			
			if(app instanceof XsiApplicationIF)
            {
				// The response is set by the application
				((XsiApplicationIF)app).processAppRequestFocus(in_appUri);
				
				// Stop at the application that handled the request
				if(in_appUri.getResponseData().equals("Success")
					|| in_appUri.getResponseData().equals("Application is Not Active"))
				{
					break;
				}
            }
		}
	}
	
	/**
	 * Only the application in focus is asked; if nothing has focus or it is not an XSI
	 * application, the AppUri keeps whatever response it had after parsing.
	 */
	private void processAppReleaseFocus(AppUri in_appUri)
	{
		Application app = SystemManager.getApplicationManager().getApplicationInFocus();

		if(app instanceof XsiApplicationIF)
        {
			// The response is set by the application
			((XsiApplicationIF)app).processAppReleaseFocus(in_appUri);
        }
	}
	
	private void processAppMinimize(AppUri in_appUri)
	{
		Application[] apps = SystemManager.getApplicationManager().getApplications();
		
		for (int i = 0; i < apps.length; i++)
		{
			Application app = apps[i];
			
			if(app instanceof XsiApplicationIF)
            {
				// The response is set by the application
				((XsiApplicationIF)app).processAppMinimize(in_appUri);
				
				// Stop at the application that handled the request
				if(in_appUri.getResponseData().equals("Success")
					|| in_appUri.getResponseData().equals("Application is Not Active"))
				{
					break;
				}
            }
		}
	}
	
	/**
	 * Same first-answer-wins loop as processAppRequestFocus; App:Minimize: requests also land
	 * here.
	 */
	private void processAppClose(AppUri in_appUri)
	{
		Application[] apps = SystemManager.getApplicationManager().getApplications();
		
		for (int i = 0; i < apps.length; i++)
		{
			Application app = apps[i];
			
			if(app instanceof XsiApplicationIF)
            {
				// The response is set by the application
				((XsiApplicationIF)app).processAppClose(in_appUri);
				
				// Stop at the application that handled the request
				if(in_appUri.getResponseData().equals("Success")
					|| in_appUri.getResponseData().equals("Application is Not Active"))
				{
					break;
				}
            }
		}
	}
	
		
	/**
	 * Method userActive.
	 * called whenever userActivity occurs  -- api call
	 *
	 * @param keyCode
	 * @param modifiers
	 * @param keyAction
	 */
	
	public void userActive(Integer keyCode, Integer modifiers, KeyAction keyAction)
	{
		// keep track of last key time
		lastUserInteractionTime = System.currentTimeMillis();
		// Every activity call updates the timestamp, but only a key-down event with a key code
		// other than 18 hides the toast, passing the new timestamp.
		if( keyAction == KeyAction.DOWN && keyCode.intValue() != 18)
 			SystemManager.getApplicationManager().getFrame().hideToastNotification(null, new Long(lastUserInteractionTime));
	}
	
	/**
	 * Milliseconds since the epoch, from System.currentTimeMillis.
	 */
	public final long getLastUserInteractionTime()
	{
		return lastUserInteractionTime;
	}
	
	/**
	 * Returns the external application id of the in-focus XSI application,
	 * or an empty string.
	 * @return java.lang.String
	 */
	public final  String getCurrentActiveExternalAppId()
	{
		// Stays an empty string when nothing has focus or the holder is not an XSI application; a
		// null from getApplicationInFocus fails the instanceof test.
		String reMapToUriId = "";
		Application inFocus = SystemManager.getApplicationManager().getApplicationInFocus();
		if (inFocus instanceof XsiApplicationIF)
		{
			reMapToUriId = ((XsiApplicationIF)inFocus).getCurrentActiveExternalAppId();
		}
					
		return reMapToUriId;
	}

	public final boolean anyAppsActive()
	{
		boolean anyActive = false;
		Application[] apps = getApplications();
		
		// Stops at the first active application; returns false for an empty list.
		for( int i=0 ; i<apps.length && !anyActive ; i++ )
		{
			if( apps[i].isActive() )
				anyActive = true;
		}
		return anyActive;		
	}
	
    /**
     * These public, non-final defaults return null and are meant for subclasses to override.
     */
    public String getFocusPageId()
	{
		return null;
	}

    public String getFocusFullDisplayName()
    {
        return null;
    }
    
    /**
     * True for application states 5 and 4, the same pair processSwappedEnvironment checks before
     * asking the old environment to yield.
     */
    private boolean isModuleClosingOrClosed(ApplicationEnvironment raisingEnvironment)
    {
        if((raisingEnvironment.getApplication().getState() == 5)
            || (raisingEnvironment.getApplication().getState() == 4))
        {
            return(true);
        }
        return(false);
    }
    
    public final boolean isBasicMenuInFocus()
    {
		// Looks up the application with the short name settingsmenu; returns false when it is not
		// registered or not in focus.
		Application launchApp = getApplicationByName("settingsmenu");
		if (launchApp != null)
		{
			if(launchApp.isInFocus())
				return true;
		}
    	return false;
    }
    
	/**
	 * Clears the shared list, then keeps each application that is active or in focus, except those
	 * with two fixed short names, and marks it inactive right away with cause FEATURE_INACTIVE.
	 * Closing is left to closeAppsReqToClose, which must be called afterwards to act on the list.
	 */
	public final void createReqToCloseAppList(Application appToClose[])
	{
		reqToCloseAppList.clear();
		
		for(int index = 0; index < appToClose.length; index++)
		{
			if( (appToClose[index].isActive() || appToClose[index].isInFocus())
				&& !(appToClose[index].getShortName().equals("callui")) 
				&& !(appToClose[index].getShortName().equals("edge")) )
			{
				reqToCloseAppList.add(appToClose[index]);
				appToClose[index].setActive(false, IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			}
		}
	}
	
	
	public final void closeAppsReqToClose()
	{	
		// Each entry is cast to ComponentApplication, so only such applications may be put in the
		// list. Each one gets requestToClose with FEATURE_INACTIVE, and the list is emptied at the
		// end, so a second call does nothing.
		ListIterator listIterator = reqToCloseAppList.listIterator();
		Application application = null;

		while(listIterator != null && listIterator.hasNext())
		{
			application = (ComponentApplication)listIterator.next();
			
			if(application != null)
			{
				((ComponentApplication)application).requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
			}
		}
		reqToCloseAppList.clear();
	}
	/**
	 * Tags why a swap was requested. processSwappedEnvironment compares codes with equals and
	 * drops LOWER and LOWERFULLY requests whose old side no longer has focus; toString adds a
	 * prefix for the trace lines.
	 */
	private static final class ApplicationActionCodes extends StringEnum
	{
		private static final ApplicationActionCodes RAISE = new ApplicationActionCodes("Raise");
		private static final ApplicationActionCodes LOWER = new ApplicationActionCodes("Lower");
		private static final ApplicationActionCodes LOWERFULLY = new ApplicationActionCodes("LowerFully");
		private static final ApplicationActionCodes NONE = new ApplicationActionCodes("NONE");
		
		private ApplicationActionCodes(String id) 
		{
			super(id);
		}
		
		public String toString()
		{	
			return("ApplicationAction - " + getId());
		}		
	}	
	
	/**
	 * One queued focus change. condition stays null unless processSwappedEnvironment calls
	 * setCondition before notifying the old side; the worker thread waits on it only when it is
	 * set, and focusYielded or focusNotYielded set it true.
	 */
	private class ApplicationManagerElement
	{
	    private ApplicationEnvironment oldEnvironment;
	    private ApplicationEnvironment newEnvironment;
	    private int focusType;
	    private Condition condition = null;
	    private ApplicationActionCodes actionCode = null;
	    
	    private ApplicationManagerElement(ApplicationEnvironment oldEnvironment, 
	    								  ApplicationEnvironment newEnvironment, 
	    								  int focusType, 
	    								  ApplicationActionCodes actionCode)
		{
			this.oldEnvironment = oldEnvironment;
			this.newEnvironment = newEnvironment;
			this.focusType = focusType;
			this.actionCode = actionCode;
		}
	    
	    private ApplicationEnvironment getOldEnvironment()
		{
			return oldEnvironment;
		}
	    
	    private ApplicationEnvironment getNewEnvironment()
		{
			return newEnvironment;
		}
	    
	    private int getFocusType()
		{
			return focusType;
		}
	    
	    private ApplicationActionCodes getActionCode()
		{
			return actionCode;
		}
		
		
	    /**
	     * Creates a new Condition on each call, replacing any earlier one on this element.
	     */
	    private void setCondition()
		{
			condition = new Condition();
		}
	    
	    private Condition getCondition()
		{
			return condition;
		}		
	}
	
	/**
	 * Single worker that serialises focus changes; the constructor starts it at priority 9. Each
	 * loop takes one element, records it as current so the yield callbacks can find its condition,
	 * processes it, waits with WAIT_TIME milliseconds as the limit if a condition was set, then
	 * clears it.
	 */
	private class ApplicationManagerThread extends cip.sys.SystemThread
	{
	    private BlockingQueue queue;
	    private ApplicationManagerElement appManagerElement = null;
	    
		/**
		 * MAX_ELEMENTS is the size passed to the BlockingQueue below.
		 */
		private static final int MAX_ELEMENTS = 10;
		private static final int WAIT_TIME = 20000;
		
		private ApplicationManagerThread()
		{
			super(null, "ApplicationManagerThread");
			queue = new BlockingQueue("ApplicationManagerThread", MAX_ELEMENTS , 10 , this);
			setPriority(9);
			start();
		}
		
		public void onRun()
		{
			while(isRunning())
			{
				try
				{
					// take blocks until an element is queued. An interrupt, as sent by
					// provokeShutDown, lands in the catch, is logged, and the loop checks
					// isRunning again.
					ApplicationManagerElement elem = (ApplicationManagerElement)queue.take();
					setApplicationManagerElement(elem);
					processSwappedEnvironment(elem.getOldEnvironment(), elem.getNewEnvironment(), elem.getFocusType(), elem.getActionCode());
					if(elem.getCondition() != null)
					{
						// The element is cleared once the wait returns, so a yield callback that
						// arrives later finds no current element and sets nothing.
						elem.getCondition().waitTrue(WAIT_TIME);
					}
					setApplicationManagerElement(null);
				}
				catch(InterruptedException ie)
				{
					TraceDefaults.traceInterface.error(getClass().getName(), "?", "Application Manager Thread is Interrupted");
				}
			}
		}
		
		/**
		 * Interrupting the queue breaks a blocked take, so the loop can notice the shutdown.
		 */
		protected void provokeShutDown()
		{
	        queue.interrupt();
		}
	    
	    protected void onUninitialize()
	    {
	        super.onUninitialize();
	    }
	    
		private ApplicationManagerElement getApplicationManagerElement()
		{
			return appManagerElement;
		}
		
		private void setApplicationManagerElement(ApplicationManagerElement a)
		{
			appManagerElement = a;
		}

		/**
		 * On interruption the element is logged as an error and dropped; the caller is not told.
		 */
		private void enqueue(ApplicationManagerElement a)
		{
			try 
			{
			    queue.put(a);
            } 
			catch (InterruptedException e) 
			{
				TraceDefaults.traceInterface.error(getClass().getName(), "?", "Error while inserting a message into Application Manager thread queue");
			}
		}
	}		
	
}
