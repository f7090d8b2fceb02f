package cip.srvc;

import cip.app.AppUri;
import cip.app.Application;
import cip.app.IApplicationListener;
import cip.comp.SLComponentModel;
import cip.go4.OverviewModel;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

public class XsiOverviewModel extends OverviewModel
{
	// Timer Names 
	private static final String APPREQUESTFOCUS_TIMER_NAME = "AppRequestFocusTimer";
	private static final String APPRELEASEFOCUS_TIMER_NAME = "AppReleaseFocusTimer";
	private static final String APPMINIMIZE_TIMER_NAME = "AppMinimizeTimer";
	private static final String APPCLOSE_TIMER_NAME = "AppCloseTimer";
	
	/**
	 * This fallback interval (60000 ms) is used when a computed interval is rejected by the timer.
	 */
	private static final long DEFAULT_TIMER_VALUE = 60000; // Default Value for the timer if the value is erroneous
	
	private XsiCoordinator	 coordinator;
	private XsiRequestor theRequestor;
	
	// Timer Values defined in msec.
	private long appRequestFocusTimerValue;
	private long appReleaseFocusTimerValue;		
	private long  appMinimizeTimerValue;
	private long appCloseTimerValue;
	
	private Timer appRequestFocusTimer = Timer.NULL_TIMER;
	private Timer appReleaseFocusTimer = Timer.NULL_TIMER;
	private Timer appMinimizeTimer = Timer.NULL_TIMER;
	private Timer appCloseTimer = Timer.NULL_TIMER;
    
    private final ITimerListener.Proxy timerProxy;
    /**
     * Starts at construction time, so a request made before any interaction counts idleness from
     * creation.
     */
    private long lastLocalUserInteractionTime = System.currentTimeMillis();   
    /**
     * This is written only by traverseTreeAndGetParentNode and read by the handlers that call it.
     */
    boolean matchingModelFound = false;
   
    /**
     * This single lock guards the timer fields, the timer values and the tree walks.
     */
    private final Object syncObject = new Object();
	
	/**
	 * The coordinator is linked to this overview before the timer subscription. The subscription
	 * returns the proxy that every Timer created here is bound to.
	 */
	public XsiOverviewModel(Application application, SLComponentModel topComponentModel)
	{
		super(application, topComponentModel);
	
		coordinator = new XsiCoordinator(application.getShortName());
		coordinator.set(this);
		//register with timer
		timerProxy = (ITimerListener.Proxy) getApplicationProxy().subscribe(
                ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(new MyTimerListener()));
	}
	
	public final void activate()
	{
		// The requestor must be initialized with the queue manager before super.activate, which
		// may start traffic that depends on it.
		theRequestor = XsiRequestor.getInstance(getApplicationProxy().getModuleName());
		theRequestor.initialize(getApplicationProxy().getQueueManager());
		
		super.activate();
	}

	public final void deactivated()
	{
		// The requestor is disposed only after super.deactivated has run, and the field is then
		// nulled, so it must not be used again until activate is called.
		super.deactivated();

		theRequestor.dispose(getApplicationProxy().getModuleName());
		theRequestor = null;
		XsiCoordinator.getInstance(getApplicationProxy().getModuleName()).reset();
	}

	/**
	* disposes
	*/
	public final void dispose()
	{
        // Timers are cancelled before unsubscribing the proxy, so no firing arrives at a listener
        // that has been torn down.
        synchronized (syncObject)
        {
		    clearAllTimers();
        }
        
        getApplicationProxy().unsubscribe(timerProxy);

		// After Services done, call super.dispose().
		super.dispose();
		// The coordinator is reset after super.dispose because the module name is still read from
		// the application proxy.
		XsiCoordinator.getInstance(getApplicationProxy().getModuleName()).reset();
	}
	
	/**
     * This method replaces the top of the SLComponent Tree,
     * resetting the coordinator first.
     *<P>
     * @param topComponentModel SLComponentModel the TopModel to be replaced by the old.
	 */
	public void setTopComponent(SLComponentModel topComponentModel)
	{
        // Guards against a missing proxy or coordinator, which can happen when this is called
        // during construction in the superclass.
        if ((getApplicationProxy() != null) && 
            (XsiCoordinator.getInstance(getApplicationProxy().getModuleName()) != null))
        {
		    XsiCoordinator.getInstance(getApplicationProxy().getModuleName()).reset();
        }
        
		super.setTopComponent(topComponentModel);
	}
	
	/**
	* removes the top component of this overview and
	* makes its first child the new top component
	*/
	final void removeOldest()
	{
        // The tree is restructured under syncObject so that timer callbacks and handlers do not
        // walk it halfway through the change.
        synchronized (syncObject)
        {
            // remove the oldest child - the top one
            final Object[] children = this.topComponent.getChildrenObjects();
            // With no children the top is left in place and only an ERROR is traced.
            if (children.length > 0)
            {
                // The first child is captured before the top is removed, because it becomes the
                // new top.
                final SLComponentModel topChild = (SLComponentModel) children[0];
                // Timers are cleared before the old top goes, since any pending action was aimed
                // at the old tree.
                nodePrunedHandler((XsiModel) this.topComponent);
                this.removeChildOnly(this.topComponent);
                // add the top child again ..
                this.addChild(topChild);
                // The topComponent field is set directly after addChild so that later walks start
                // from the promoted child.
                this.topComponent = topChild;
            }
            else
            {
                if (TraceDefaults.checkLevel(Level.ERROR))
                {
                    final String fName = "XsiOverview::removeOldest";
                    TraceDefaults.traceInterface.error(
                        getClass().getName(),
                        fName,
                        " **** There is no more Element ***  " + ",thread:" + Thread.currentThread().getName() + '\n');
                }
            }     
        }
	}
	
	/**Called from MMI ApplicationManager when any User Interaction Event Occurs
	*/
	public void userInteraction()
	{
        lastLocalUserInteractionTime = System.currentTimeMillis();
	}
    
    /**
    * Called from MMI ApplicationManager when application is activated.
	*   record user interaction and open app
    */
    public void openApp()
    {
        userInteraction();
        // Recording the interaction first means that idle checks made during opening see the app
        // as freshly used.
        super.openApp();
    }

    /**
    * Called from MMI ApplicationManager when application is deactivated.
	*   clear all timers and signal deactivation
    */
    public void closeApp()
    {
        userInteraction();
        // Closing cancels all four timers so that none of them acts on an app that has been
        // closed.
        synchronized (syncObject)
        {
            clearAllTimers();
        }
        super.closeApp(); 
    }

    /**
    * Called from MMI ApplicationManager when application implicitily receives L2.
	*   clear Request Focus timer
	*  pass along activation to leaf Node if needed
    */
	public void resumeApp()
	{
		// The superclass is resumed before the leaf is asked to activate.
		super.resumeApp();
		userInteraction();
		
        synchronized (syncObject)
        {
            final SLComponentModel leafNode = getLeafNode();
            if (leafNode != null && leafNode instanceof XsiModel)
            {
                final XsiModel myLeafNode = (XsiModel)leafNode;
                
                // Only re-run the activation logic if the leaf node asks for it.
                if (myLeafNode.needToActivate())
                {
                    // Only the request-focus timer is cancelled here, because focus has now been
                    // received anyway. The other timers keep running.
                    clearAppTimer(appRequestFocusTimer);
                    myLeafNode.onExternalAppEventHandler(1); // activate
                }
            }
        }
	}
    
    /**
     * Called from MMI ApplicationManager when application implicitily receives L5.
     */
    public void pauseApp()
    {
    	userInteraction();
    	
        synchronized (syncObject)
        {
        	// Only the release-focus timer is cancelled, because focus is already being lost. The
        	// pause event then goes to the leaf node.
        	clearAppTimer(appReleaseFocusTimer);
        	executeEventHandler(0); // pause
        }
        
    	super.pauseApp();
    }
    
    /**
    * Called from MMI ApplicationManager When app is implicitily minimized.
	*   clear minimize timer
	*   pass along minimize event to leaf node
    */
	public void minimizeApp()
	{
		userInteraction();
		
        synchronized (syncObject)
        {
        	// The minimize event is passed to the leaf while still under the lock, before
        	// super.minimizeApp runs.
        	clearAppTimer(appMinimizeTimer);
        	executeEventHandler(2); // minimize
        }
        
		super.minimizeApp();
	}
	
    /**
     * Public methods - Events from MMI
     */
    
    /**
     * activatedHandler defines the logic employed by an Xsi Overview when
     * one of its children becomes the leaf node after being activated.
     *  
     * @param ourModel: the child who was activated
     */
    public void activatedHandler( SLComponentModel ourModel )
    {
        
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::activatedHandler";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "ourModelName:" + ourModel.getName()
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }
        
        synchronized (syncObject)
        {
            // Stop any pending timers.
            clearAllTimers();
            // Every pending timer is cancelled first, even if the event turns out to be stale.
            final SLComponentModel parent = traverseTreeAndGetParentNode(ourModel);
            
            // don't act on events that have been posted after children have been removed.
            if (!matchingModelFound)
            {
                return;
            }
            
            // Only the top node itself is started here. For a model with a parent, nothing happens
            // beyond clearing the timers.
            if ( parent==null )
            {
                
                // avoid ClassCastExceptions
                if (!(ourModel instanceof XsiModel))
                {
                    // Nothing to do if we don't have an XSI model
                    return;
                }
                
                // "bottom of the barrel" 
                // this is the last chance to
                // start the application
                final XsiModel ourXsiModel = (XsiModel)ourModel;
                final String ourChildExternalAppId = ourXsiModel.getChildExternalAppId();
                final String ourExternalAppId = ourXsiModel.getExternalAppId();		
                if ( TraceDefaults.checkLevel(Level.DEBUG))
                {
                    final String fName = "XsiOverview::activatedHandler";
                    TraceDefaults.traceInterface.debug(
                        getClass().getName(),
                        "?",
                        fName
                        + "--("
                        + "ourChildExternalAppId:" + ourChildExternalAppId
                        + ",ourExternalAppId:" + ourExternalAppId
                        + ",thread:" + Thread.currentThread().getName() + ")\n");
                }
                // The equals call assumes getChildExternalAppId returns a non-null value. An empty
                // id means there is no child app, so this model is activated directly.
                if ( ourChildExternalAppId.equals( "" ) )
                {
                    // This overview has no children.
                    ourXsiModel.onExternalAppEventHandler( 1 ); // activate
                }
            }
        }
    }

    /**
     * nodePrunedHandler - hook to call XSI model whenever one of their 
     * children have been pruned.
     *  
     * @param ourModel XsiModel of pruned node
     */
    public void nodePrunedHandler( XsiModel ourModel )
    {
        
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::nodePrunedHandler";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "ourModelName:" + ourModel.getName()
                + ",prunedXsiModel:" + ourModel
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }
        
        synchronized (syncObject)
        {
            // Stop anything that was in progress as that is all invalid now.
            clearAllTimers();
        }
    }
    
    /**
     * called when a child is about to be deactivated.
     * @param ourModel represents the model to be deactivated
     */
    public void deactivatedHandler( SLComponentModel ourModel )
    {
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::deactivatedHandler";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "ourModelName:" + ourModel.getName()
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }
        
        synchronized (syncObject)
        {
            // Stop any pending timers.
            clearAllTimers();
            final SLComponentModel parent = traverseTreeAndGetParentNode(ourModel);
            
            // don't act on events that have been posted after children have been removed.
            if (!matchingModelFound)
            {
                return;
            }
            
            // The top model only needs to be an XsiModel. A deeper model also needs an XsiModel
            // parent.
            if ( parent==null )
            {
                if (!(ourModel instanceof XsiModel))
                {
                    return;
                }
                
            }
            else
            {
                // avoid ClassCastExceptions
                if (!(parent instanceof XsiModel) || !(ourModel instanceof XsiModel))
                {
                    // Nothing to do if we don't have XSI models
                    return;
                }
                
            }
            
            // Deactivate must be sent before close, so focus ends before the app is closed.
            XsiModel ourXsiModel = (XsiModel)ourModel;
            // End focus, then close
            ourXsiModel.onExternalAppEventHandler( 0 ); // deactivate
            ourXsiModel.onExternalAppEventHandler( 3 ); // close
        }
    }
    
    /**
     * oldReplacementHandler is a notification to an overview
     * that one of its children is being swapped out. 
     *  
     * @param ourModel: the model being swapped
     */
    public void oldReplacementHandler( SLComponentModel ourModel )
    {
        // Stop any pending timers.
        synchronized (syncObject)
        {
            clearAllTimers();
        }
    }

    /**
     * newReplacementHandler is a notification to an overview
     * that one of its children has been created. 
     *  
     * @param ourModel: the new child
     */
    public void newReplacementHandler( SLComponentModel ourModel )
    {
        // Activate the new child.
        synchronized (syncObject)
        {
            ((XsiModel)ourModel).onExternalAppEventHandler( 1 ); // activate
        }
    }

    /**
     * called when any of its children have been updated
     * (i.e. the children have been changed)
     * 
     * @param ourModel represents the model updated
     */
    public void childUpdateHandler( SLComponentModel ourModel )
    {
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::childUpdateHandler";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "ourModelName:" + ourModel.getName()
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }
        // Stop any pending timers.
        synchronized (syncObject)
        {
            clearAllTimers();
        }
    }
    
    /**
     * Handles an AppRequestFocus request according to the URI priority
     * @param uri The URI carrying the priority and the idle time in msec
     */
    public final void processAppRequestFocus(AppUri uri)
    {
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::processAppRequestFocus";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "Name:" + getName()
                + ",Uri:" + uri.toString()
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }

        synchronized (syncObject)
        {         
            // Priority 0 acts now, 1 arms an idle timer, 2 acts only if the app is already idle,
            // and any other value returns an unknown-app response.
            switch (uri.getPriority())
            {
            	case 0: // immediately
            	{           	     
            		getApplicationProxy().requestAppFocus();
            		uri.setSuccessResponse();
            		break;
            	}
            	case 1: // once idle, using a timer
            	{
                    // The idle time is stored before handleAppRequestFocusTimer runs, because both
                    // the handler and later timer firings read this field.
                    appRequestFocusTimerValue = uri.getIdleTime();
            		handleAppRequestFocusTimer();
                    uri.setSuccessResponse();
            		break;
            	}
            	case 2: // only if already idle
            	{
                   	appRequestFocusTimerValue = uri.getIdleTime();
                   	
                   	// The check is made once here, with no timer armed. If the app is not yet
                   	// idle, nothing further happens.
                   	if((System.currentTimeMillis() - 
                           SystemManager.getApplicationManager().getLastUserInteractionTime()) 
                           >= appRequestFocusTimerValue)
                    {
                    	getApplicationProxy().requestAppFocus();
                    }
                   	
                    uri.setSuccessResponse();
                    break;

                }
               
                default:
            	{
                    if (TraceDefaults.checkLevel(Level.WARN))
                    {
                        final String fName = "XsiOverview::processAppRequestFocus";
                        TraceDefaults.traceInterface.warn(
                            getClass().getName(),
                            "srvc.InvalidPriorityInUri",
                            fName
                            + "--("
                            + "Invalid Priority in URI-(" + uri.getUri() + ")\n");
                    }
            		uri.setUnKnownExternalAppResponse();
                    break;
            	}
            }
        }
    }

    /**
     * Handles an AppReleaseFocus request according to the URI priority
     * @param uri The URI carrying the priority and the idle time in msec
     */
	public final void processAppReleaseFocus(AppUri uri)	
    {
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::processAppReleaseFocus";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "Name:" + getName()
                + ",Uri:" + uri.toString()
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }
        
        synchronized (syncObject)
        {
            switch (uri.getPriority())
            {
            	case 0: // immediately
            	{
            		if (getApplicationProxy().isAppInFocus())
            		{
            			// Focus is only released while it is held. In every case the request
            			// itself still reports success.
            			getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                 	}

            		uri.setSuccessResponse();
           			break;
            	}
            	case 1: // once idle, using a timer
            	{
                    appReleaseFocusTimerValue = uri.getIdleTime();
            		handleAppReleaseFocusTimer();
                    uri.setSuccessResponse();
            		break;
            	}
            	case 2: // only if already idle
            	{
                   	appReleaseFocusTimerValue = uri.getIdleTime();
                   	
                   	if((System.currentTimeMillis() - lastLocalUserInteractionTime)
                        >= appReleaseFocusTimerValue)
                    {
                        /*
                    	 * Make sure we have focus here because the case where we haven't focus
                    	 * and the timer fires we turn around and give focus up.
                    	 * 
                    	 */
                        if( getApplicationProxy().isAppInFocus())
                        {
                            getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                        }                     		                    
                    }
                   	uri.setSuccessResponse();
                   	break;
                }
                default:
            	{
                    if (TraceDefaults.checkLevel(Level.WARN))
                    {
                        final String fName = "XsiOverview::processAppReleaseFocus";
                        TraceDefaults.traceInterface.warn(
                            getClass().getName(),
                            "srvc.InvalidPriorityInUri",
                            fName
                            + "--("
                            + "Invalid Priority in URI-(" + uri.getUri() + ")\n");
                    }
            		uri.setUnKnownExternalAppResponse();
                    break;
            	}
            }
        }
    }

    /**
     * Handles an AppMinimize request according to the URI priority
     * @param uri The URI carrying the priority and the idle time in msec
     */
	public final void processAppMinimize(AppUri uri)
    {	    	
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::processAppMinimize";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "Name:" + getName()
                + ",Uri:" + uri.toString()
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }

        synchronized (syncObject)
        {
    	    switch (uri.getPriority())
            {
            	case 0: // immediately
            	{
            		getApplicationProxy().requestMinimizeApp();
            		uri.setSuccessResponse();
            		break;
            	}
            	case 1: // once idle, using a timer
            	{
                    appMinimizeTimerValue = uri.getIdleTime();
            		handleAppMinimizeTimer();
                    uri.setSuccessResponse();
            		break;
            	}
            	case 2: // only if already idle
            	{
                   	appMinimizeTimerValue = uri.getIdleTime();
                   	
                   	// This compares against uri.getIdleTime() directly, and that value is also
                   	// stored in appMinimizeTimerValue.
                   	if((System.currentTimeMillis() - lastLocalUserInteractionTime) 
                        >= uri.getIdleTime())
                    {
                    	getApplicationProxy().requestMinimizeApp();                 		                    
                    }
                   	uri.setSuccessResponse();
                   	break;
                }
                default:
            	{
                    if (TraceDefaults.checkLevel(Level.WARN))
                    {
                        final String fName = "XsiOverview::processAppMinimize";
                        TraceDefaults.traceInterface.warn(
                            getClass().getName(),
                            "srvc.InvalidPriorityInUri",
                            fName
                            + "--("
                            + "Invalid Priority in URI-(" + uri.getUri() + ")\n");
                    }
            		uri.setUnKnownExternalAppResponse();
                    break;
            	}
            }
        }
    }

    /**
     * Handles an AppClose request according to the URI priority
     * @param uri The URI carrying the priority and the idle time in msec
     */
    public final void processAppClose(AppUri uri)
    {	
        if ( TraceDefaults.checkLevel(Level.DEBUG))
        {
            final String fName = "XsiOverview::processAppClose";
            TraceDefaults.traceInterface.debug(
                getClass().getName(),
                "?",
                fName
                + "--("
                + "Name:" + getName()
                + ",Uri:" + uri.toString()
                + ",thread:" + Thread.currentThread().getName() + ")\n");
        }
       
        synchronized (syncObject)
        {       
    	    switch (uri.getPriority())
            {
            	case 0: // immediately
            	{
            		// As in the other priority-0 branches, success is reported once the close is requested.
            		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
            		uri.setSuccessResponse();
            		break;
            	}
            	case 1: // once idle, using a timer
            	{
                    appCloseTimerValue = uri.getIdleTime();
            		handleAppCloseTimer();
                    uri.setSuccessResponse();
            		break;
            	}
            	case 2: // only if already idle
            	{
                   	appCloseTimerValue = uri.getIdleTime();
                   	
                   	if((System.currentTimeMillis() - lastLocalUserInteractionTime)
                        	>= appCloseTimerValue)
                    {
                   		getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
                    }
                   	uri.setSuccessResponse();
                   	break;
                }               
                default:
            	{
                    if (TraceDefaults.checkLevel(Level.WARN))
                    {
                        final String fName = "XsiOverview::processAppClose";
                        TraceDefaults.traceInterface.warn(
                            getClass().getName(),
                            "srvc.InvalidPriorityInUri",
                            fName
                            + "--("
                            + "Invalid Priority in URI-(" + uri.getUri() + ")\n");
                    }
            		uri.setUnKnownExternalAppResponse();
                    break;
            	}
            }
        }
    }

    /**
     * Private methods & member classes
     */
    
    /**
     * getLeafNode returns the Leaf Node of the SLComponentModel tree
     * @return the leaf node or null
     */
    private SLComponentModel getLeafNode()
    {
        // Descends through the last child at each level. It returns topComponent itself when that
        // node has no children, and null only when topComponent is null.
        SLComponentModel curNode = topComponent;
        SLComponentModel leafNode = topComponent;
        
        while ( curNode != null)
        {
            SLComponentModel firstChildsNode = null;
            //traverse tree all the way down.
			if (curNode.hasChildren())
            {
				final Object[] children = curNode.getChildrenObjects();
				// The last child is taken here, while removeOldest promotes children[0].
				firstChildsNode = (SLComponentModel) children[children.length - 1];    
            }
            
            leafNode = curNode;
			curNode = firstChildsNode;
        }
        
        return leafNode;
    }
    
	/**
     * traverseTreeAndGetParentNode is a util method to traverse down the tree testing for the
     * match of the callback sender in order to determine whether the callback should be handled or
     * disregarded because the requested model has been pruned or removed
     */
	private SLComponentModel traverseTreeAndGetParentNode(SLComponentModel child)
	{
     SLComponentModel curModelNode = topComponent;
     SLComponentModel lastModelNode = null;
     SLComponentModel firstModelChildsNode = null;
     // matchingModelFound is a field set as a side effect of this walk. Callers must read it right
     // after the call while still holding syncObject, or another handler may overwrite it.
     matchingModelFound = false; // initialize to false - set to true by this loop
     		
     // The walk follows only the last child at each level, so a node lying on any other branch is
     // reported as not found.
     while ( curModelNode != null)
     {
          if (child == curModelNode)
          {
           matchingModelFound = true;
           break;
          }
      
          //traverse tree all the way down.
          final Object[] children = curModelNode.getChildrenObjects();
          
          if(children.length != 0)
	      {
           firstModelChildsNode = (SLComponentModel) children[children.length - 1];    
	      }
	      else
	      {
	       firstModelChildsNode = null;
	      }
          lastModelNode = curModelNode;
          curModelNode = firstModelChildsNode;
		}

		// This returns the node visited just before the match, which is the parent on the
		// last-child chain. It returns null both when child is the top component and when child is
		// not found, and only matchingModelFound tells these two cases apart.
		return lastModelNode;
	}
	
	/**
	 * executeEventHandler passes the given event to the leaf node
	 */
	private void executeEventHandler(int event)
	{
        final SLComponentModel leafNode = getLeafNode();
        
        if (leafNode != null && leafNode instanceof XsiModel)
        {
            ((XsiModel)leafNode).onExternalAppEventHandler(event);
        }
	}
         
	
	/**
	 * clearAppTimer clears the Timer if it exists
	 */
	private void clearAppTimer(Timer stopTimer)
	{
		// Each branch picks the matching field by equals. An unset field holds Timer.NULL_TIMER,
		// so clearing an unset timer cancels that shared instance. A timer that matches no field
		// is only logged at WARN.
		Timer killTimer;
        
		if (stopTimer.equals(appRequestFocusTimer))
		{
			killTimer = appRequestFocusTimer;
		}
		else if (stopTimer.equals(appReleaseFocusTimer))
		{
			killTimer = appReleaseFocusTimer;
		}
		else if (stopTimer.equals(appMinimizeTimer))
		{
			killTimer = appMinimizeTimer;
		}
		else if (stopTimer.equals(appCloseTimer))
		{
			killTimer = appCloseTimer;
		}
		else
		{
            if (TraceDefaults.checkLevel(Level.WARN))
            {
                final String fName = "XsiOverview-clearAppTimer";
                TraceDefaults.traceInterface.warn(
                    getClass().getName(),
                    "srvc.RequestToClearInvalidTimer",
                    fName
                    + ":Request to clear Invalid Timer-(" + stopTimer.timerName + ")\n");
            }
			return;
		}
        // The cancelled timer stays in its field and is reused by the set*Timer methods on the
        // next request.
        killTimer.cancel();
	}
	
	
	/**
     * Timer Handling routines
     */
	private void handleAppRequestFocusTimer()
	{
        // This uses the application manager's system-wide last interaction time, unlike the other
        // three timers, which use lastLocalUserInteractionTime.
        long lastUserInteractionTime = SystemManager.getApplicationManager().getLastUserInteractionTime();
        // Example: with an idle time of 5000 ms and the last interaction 2000 ms ago,
        // differenceTime is 2000 and the timer is armed for 3000 ms. With the last interaction
        // 6000 ms ago, focus is requested immediately.
        long differenceTime = System.currentTimeMillis() - lastUserInteractionTime;
        
        if(differenceTime >= appRequestFocusTimerValue)
        {
            getApplicationProxy().requestAppFocus();
        }
        else
        {
            try
            {
            	setAppRequestFocusTimer(appRequestFocusTimerValue - differenceTime);
            }
            catch(IllegalArgumentException exception)
            {
            	// If the timer rejects the computed interval, it is re-armed with
            	// DEFAULT_TIMER_VALUE (60000 ms) rather than dropping the request.
            	setAppRequestFocusTimer(DEFAULT_TIMER_VALUE);
            }
        }
		
	}
	
	private void setAppRequestFocusTimer(long timerValue)
	{
        // A fresh Timer is created only the first time. After that the same instance is re-armed
        // with setInterval, because cancelling does not put the field back to NULL_TIMER.
        if (appRequestFocusTimer.equals(Timer.NULL_TIMER))
        {
            // The timer is given the shared timerProxy so that its firing comes back to
            // MyTimerListener.
            appRequestFocusTimer = new Timer(timerProxy, timerValue, 1, APPREQUESTFOCUS_TIMER_NAME);
        }
        else
        {
            appRequestFocusTimer.setInterval(timerValue);
        }
	}
	
	private void handleAppReleaseFocusTimer()
	{
        // Release, minimize and close measure idleness from this model's own
        // lastLocalUserInteractionTime, which only userInteraction and the app lifecycle calls
        // update.
        long differenceTime = System.currentTimeMillis() - lastLocalUserInteractionTime;
                
        if(differenceTime >= appReleaseFocusTimerValue)
        {
            /*
        	 * Make sure we have focus here because the case where we haven't focus
        	 * and the timer fires we turn around and give focus up.
        	 * 
        	 */
            if(getApplicationProxy().isAppInFocus())
            {
            	getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);   
            }
        }
	    else
        {
           try
           {
        	   // Example: with an idle time of 10000 ms and 4000 ms since the last local
        	   // interaction, the timer is armed for 6000 ms.
        	   setAppReleaseFocusTimer(appReleaseFocusTimerValue - differenceTime);
           }
           catch(IllegalArgumentException exception)
           {
        	   setAppReleaseFocusTimer(DEFAULT_TIMER_VALUE);
           }
        }
		
	}

	private void setAppReleaseFocusTimer(long timerValue)
	{
        if (appReleaseFocusTimer.equals(Timer.NULL_TIMER))
        {
            appReleaseFocusTimer = new Timer(timerProxy, timerValue, 1, APPRELEASEFOCUS_TIMER_NAME);
        }
        else
        {
            appReleaseFocusTimer.setInterval(timerValue);
        }
	}
	
	
	private void handleAppMinimizeTimer()
	{
        long differenceTime = System.currentTimeMillis() - lastLocalUserInteractionTime;
        
        if(differenceTime >= appMinimizeTimerValue)
        {
        	getApplicationProxy().requestMinimizeApp();
        }
        else
        {
           try
           {
        	   setAppMinimizeTimer(appMinimizeTimerValue - differenceTime);
           }
           catch(IllegalArgumentException exception)
           {
        	   setAppMinimizeTimer(DEFAULT_TIMER_VALUE);
           }
        }
		
	}

	private void setAppMinimizeTimer(long timerValue)
	{
        if (appMinimizeTimer.equals(Timer.NULL_TIMER))
        {
            appMinimizeTimer = new Timer(timerProxy, timerValue, 1, APPMINIMIZE_TIMER_NAME);
        }
        else
        {
            appMinimizeTimer.setInterval(timerValue);
        }
	}
	
	
	private void handleAppCloseTimer()
	{
        long differenceTime = System.currentTimeMillis() - lastLocalUserInteractionTime;
        
        if(differenceTime >= appCloseTimerValue)
        {
        	getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
        }
        else
        {
           try
           {
        	   setAppCloseTimer(appCloseTimerValue - differenceTime);
           }
           catch(IllegalArgumentException exception)
           {
        	   setAppCloseTimer(DEFAULT_TIMER_VALUE);
           }
        }
		
	}

	private void setAppCloseTimer(long timerValue)
	{
        if (appCloseTimer.equals(Timer.NULL_TIMER))
        {
            appCloseTimer = new Timer(timerProxy, timerValue, 1, APPCLOSE_TIMER_NAME);
        }
        else
        {
            appCloseTimer.setInterval(timerValue);
        }
	}
	
	/**
	 * Receives timer callbacks through timerProxy. It decides which action to take by comparing
	 * the fired timer with the four fields, so a timer that has been replaced by a new instance
	 * matches nothing and is ignored.
	 */
	private final class MyTimerListener implements ITimerListener
	{
        /**
         * Runs under syncObject so it cannot interleave with a process* request or a tree handler
         * that is replacing or cancelling the same timer.
         */
        public void timerFired(Timer firedTimer)
        {
        	synchronized (syncObject)
        	{            
        	    if ( firedTimer.equals(appRequestFocusTimer) )
        		{
        			// The handler re-checks idle time rather than acting at once. If the user
        			// interacted after the timer was armed, it re-arms for the remaining time
        			// instead of requesting focus.
        			handleAppRequestFocusTimer();
        		}
        		else if ( firedTimer.equals(appReleaseFocusTimer) )
        		{
        			handleAppReleaseFocusTimer();
        		}
        		else if ( firedTimer.equals( appMinimizeTimer ) )
        		{
        			handleAppMinimizeTimer();
        		}
        		else if (firedTimer.equals(appCloseTimer))
        		{
        			handleAppCloseTimer();   
        		}
            }
        }

        public void timerCanceled(Timer param)
        {
        }         
	}
	
	private final void clearAllTimers()
	{
		clearAppTimer(appRequestFocusTimer);
		clearAppTimer(appReleaseFocusTimer);
		clearAppTimer(appMinimizeTimer);
		clearAppTimer(appCloseTimer);
	}
}
