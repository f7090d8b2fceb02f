package cip.app;

import cip.help.IInfo;
import cip.help.IInfoListener;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.push.IPushListener;
import cip.sys.IResourceListener;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/**
 * Applications are modules which execute in an application
 * environment.
 * 
 * Constructors should NOT do any real work, initialization or
 * otherwise.  At the time of construction, the environment is
 * undefined.
 */
public abstract class Application extends Module implements IInfoListener, IResourceListener
{
   /**
    * Used to denote an undefined AppId within a Module
    */
   static public final int APP_ID_UNDEFINED = 0;

   /**
    * Useful for validating external AppId within a range
    */
   static public final int APP_ID_LOCAL_FIRST = 1;
   /**
    * 1 to 100 inclusive is the local range; 0 is APP_ID_UNDEFINED.
    */
   static public final int APP_ID_LOCAL_LAST = 100;

   /**
    * Valid state for an application
    */
   static public final int STATE_NORMAL = 0;
   static public final int STATE_ALERTING = 1;

   private static final String APP_ID_PROPERTY = "appId";

   public final static int DEMAND_FOCUS = 1;
   public final static int REQUEST_FOCUS = 2;

   private ApplicationEnvironment environment = null;
   private int appId = APP_ID_UNDEFINED;

   private final Listener listener = new Listener();

   protected IInfo infoInterface;

   /**
    * This reservation grants to the app the right to have the phone
    * in an 'idle' state while this app is focused. It is created in
    * onLoad(). The app subclass can call reserveIdleToken to change
    * whether it is requested.
    */
   protected ResourceReservation idlePhoneReservation;

   /**
    */
   public final int getAppId()
   {
      return appId;
   }

    /**
     * This should only be used by the application manager to set the application environment
     */
    final void setApplicationEnvironment(ApplicationEnvironment environment)
    {
        this.environment = environment;
    }
    
   /**
    * Returns the current environment for this class.
    */
   public final ApplicationEnvironment getEnvironment()
   {
      return environment;
   }

   protected abstract Object getDynamicFeatureBundle();

   /**
    * Defaut NOOP.. Apps must override this to get push messages
    */
   public IPushListener getPushListener()
   {
      return null;
   }

   public abstract int getBundleId();

   /**
    * Used to request that the application be raised, demanding the focus.
    */
   public final void raise()
   {
      raise(DEMAND_FOCUS);
   }

   /**
    * Used to request that the application be raised and acquire/not acquire
    * the focus according to the acquireFocus flag.
    * 
    * @param acquireFocus boolean value to take or not take the focus
    */
   public final void raise(boolean acquireFocus)
   {
      // The boolean form always raises with DEMAND_FOCUS priority; the int form always acquires
      // the focus.
      SystemManager.getApplicationManager().raise(this, acquireFocus, DEMAND_FOCUS);
   }

   /**
    * Used to request that the application be raised and acquire the focus
    * with the specified priority.
    * 
    * @param priority focus priority, such as DEMAND_FOCUS or REQUEST_FOCUS
    */
   public final void raise(int priority)
   {
      SystemManager.getApplicationManager().raise(this, true, priority);
   }

   /**
    * Used to request that the application be minimized.
    */
   public final void minimize()
   {
      SystemManager.getApplicationManager().minimize(this);
   }

   /**
    * Used by the application to ask the application manager to
    * lower it.
    */
   public final void lower()
   {
       SystemManager.getApplicationManager().lower(this);
   }
   
   public final void lowerFully()
   {
       SystemManager.getApplicationManager().lowerFully(this);
   }

   /**
    * Tells the application manager that this application yields the focus.
    */
   protected final void yieldFocus()
   {
          SystemManager.getApplicationManager().focusYielded(environment);
   }

    /**
     * Tells the application manager that this application does not yield the focus.
     */
    protected final void noYieldFocus()
    {
          SystemManager.getApplicationManager().focusNotYielded(environment);
    }
   
    /**
     * Returns <code>true</code> if this application is in the focus.
     *
     * @return  <code>true</code> if this <code>Application</code> is in the focus, else
     *          <code>false</code>.
     */
   public final boolean isInFocus()
   {
       ApplicationManager manager = SystemManager.getApplicationManager();
       
       // Returns false rather than failing when no application manager exists.
       return manager == null ? false : equals(manager.getApplicationInFocus());
   }
   
   /**
    * Returns <code>true</code> if the application is active.
    *
    * @return boolean true if application is active
    */
   public final boolean isActive()
   {
      // Before setApplicationEnvironment is called, the getters here return defaults (false,
      // STATE_NORMAL, an empty array or null) and the setters do nothing.
      return environment != null ? environment.isActive() : false;
   }

   /**
    * Passes a request for active state change to the given application.
    */
   public final void setActive(boolean active, IApplicationListener.ActiveStateChangeCause cause)
   {
      if(environment != null)
      {
         environment.setActive(active, cause);
         // Any active-state change also clears the being-closed flag.
         environment.setBeingClosed(false);         
      }
   }

   
   /**
    * Notifies the application manager that a feature was invoked while this application is inactive.
    */
   public final void featureInvokedApplicationInactive()
   {
       SystemManager.getApplicationManager().featureInvokedApplicationInactive(this);
   }

   /**
    * Retrieve an applications present state
    * 
    * @return int type of the application state.
    */
   public final int getApplicationState()
   {
      return (environment != null ? environment.getApplicationState() : STATE_NORMAL);
   }

   /**
    * Set an applications state
    */
   public final void setApplicationState(int applicationState)
   {
      if(environment != null)
      {
         environment.setApplicationState(applicationState);
      }
   }

   public final Feature[] getDynamicFeatures()
   {
      return (environment != null ? environment.getDynamicFeatures() : new Feature[0]);
   }

   public final void setDynamicFeatures(Feature[] storedFeatures)
   {
      if(environment != null)
      {
         environment.setDynamicFeatures(storedFeatures);
      }
   }

   public final Feature getKeypadFeature(KeypadKey key)
   {
       return (environment != null ? environment.getKeypadFeature(key) : null);
   }

   
   public final void setKeypadFeature(KeypadKey key, Feature m_currentFeature)
   {
      if(environment != null)
      {
         environment.setKeypadFeature(key, m_currentFeature);
      }
   }

   public final Feature getNavigationFeature(NavigationKey key)
   {
       return (environment != null ? environment.getNavigationFeature(key) : null);
   }

   public final void setNavigationFeature(NavigationKey key, Feature m_currentFeature)
   {
      if(environment != null)
      {
         environment.setNavigationFeature(key, m_currentFeature);
      }
   }

   public final Status getStatus()
   {
      return (environment != null ? environment.getStatus() : null);
   }

   public final void setStatus(Status status)
   {
      if(environment != null)
      {
         environment.setStatus(status);
      }
   }

   public final void setStatus(Status status, long lifetime)
   {
      if(environment != null)
      {
         environment.setStatus(status, lifetime);
      }
   }

   public final void setTaskBar(TaskBar bar)
   {
      if(environment != null)
      {
         environment.setTaskBar(bar);
      }
   }

   /**
    * Callback from the environment just prior to giving
    * us the focus.
    */
   protected final void gettingFocus(ApplicationEnvironment environment)
   {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),"?","gettingFocus");
      }
   }

   /**
    * Callback from environment when we have the focus.
    */
   protected void gotFocus(ApplicationEnvironment environment)
   {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),"?","gotFocus");
      }
   }

   /**
    * LostFocus callback to inform an app it is about
    * to lose the focus. By default the focus is yielded.
    */
   protected void lostFocus(ApplicationEnvironment environment, int reason)
   {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),"?","lostFocus");
      }
      // Subclasses that override this without calling super must yield or refuse the focus
      // themselves.
      yieldFocus();
   }

   /**
    * App did not get the focus
    */
   protected void noGotFocus(ApplicationEnvironment environment)
   {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),"?","noGotFocus");
      }
   }

   /**
    * App was minimized
    */
   protected void minimized(ApplicationEnvironment environment)
   {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),"?","minimized");
      }
   }

   /**
    * This is called when a feature earmarked for this application
    * is invoked.
    */
   protected void featureInvoked(final Feature feature, final int environment)
   {
      if(TraceDefaults.checkLevel(Level.INFO))
      {
         TraceDefaults.traceInterface.info(this.getClass().getName(),"?","featureInvoked ( "+feature.getLabel()+" )");
      }
   }

   public void selectedInfo()
   {
   }

   public void getModeInfo(final ModeInfoIF info)
   {
   }
   
   public int getMoreHelpId()
   {
       return 0;
   }
   
   /**
    * This is called to return data which describes an app in more detail.
    * Should be overwritten by subclasses when more data is needed
    */
   public ApplicationDataIF getAppData()
   {
       return null;
   }
   
   public void setAppData(ApplicationDataIF data)
   {
   }

   public synchronized boolean isRequestToCloseApp()
   {
      return false;
   }

   public void resourceAdded(ResourceReservation reservation, Resource resource)
   {
   }

   public void resourceRemoved(ResourceReservation reservation, Resource resource)
   {
   }

   public void reservationGranted(ResourceReservation reservation, Resource resource)
   {
   }

   public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean rollback)
   {
      // By default a revoked reservation is always yielded back.
      reservation.yield();
   }

   /**
    * Subclasses should call this to set the app to reserve (or release)
    * the idleToken.
    * 
    * @param state true if the app wants to control the idle state
    */
   public void reserveIdleToken(boolean state)
   {
      // Only valid between onLoad() and onUnload(), since the reservation is created in onLoad();
      // before then this throws a NullPointerException.
      idlePhoneReservation.setRequested(state);
   }

   protected boolean onApplicationLoad()
   {
      return true;
   }

   /**
    * This is called during onLoad() to setup the application's
    * global message sink. This is where you would register your
    * specific family listeners to the instance of the app.
    * 
    */
    public MessageSink getGlobalSink(MessageFamily family)
    {    
        MessageSink sink = null;
        
        // Overrides should still return these dispatchers for the two families, because onLoad()
        // builds its proxies from them; other families get null here.
        if(family.equals(IInputFocusListener.FAMILY))
        {
            sink = new IInputFocusListener.Dispatcher(listener);
        }
        else if(family.equals(IFeatureListener.FAMILY))
        {
            sink = new IFeatureListener.Dispatcher(listener);
        }
        return sink;
    }

   /**
    * This is called at the end of onUnload(), after the proxies,
    * the idle reservation and the help listener have been released.
    * 
    * Subclasses may override it to cleanup, but they must call
    * super.onApplicationUnload() when they are done their cleanup.
    * That guarantees that the Module is also unloaded properly
    * within the application base class.
    */
   protected void onApplicationUnload()
   {
      unloaded();
   }

   /**
    * Preloads the module and reads the appId parameter, if any.
    */
   protected boolean onPreload()
   {
      boolean success = super.onPreload();

      if(success)
      {
         try
         {
            // A parameter of another property type makes the cast fail; it is ignored and appId
            // stays APP_ID_UNDEFINED.
            IntegerProperty property = (IntegerProperty) getParameter(APP_ID_PROPERTY);

            if(property != null)
            {
               appId = property.getValue();
            }
         }
         catch(ClassCastException cce)
         {
            // we are NOT going to fail the preload for this 
         }
      }

      return success;
   }

   protected final boolean onLoad()
    {
      ApplicationManager manager = SystemManager.getApplicationManager();

      // The proxies must exist before register(), which receives them; both sinks come through
      // getGlobalSink, so overrides affect them.
      inputFocusProxy = (IInputFocusListener.Proxy)
      getQueueManager().createProxy(getGlobalSink(IInputFocusListener.FAMILY),
                                           IInputFocusListener.FAMILY);

      featureProxy = (IFeatureListener.Proxy)
      getQueueManager().createProxy(getGlobalSink(IFeatureListener.FAMILY),
                                           IFeatureListener.FAMILY);
      
      // Assumes the application manager exists; a null manager makes this throw.
      manager.register(this, inputFocusProxy, featureProxy);
      
      IInfoListener.Source helpMgr = SystemManager.getHelpManager();
      if ( helpMgr != null ) {
          helpMgr.addListener( this );
          // The info interface is only set when a help manager exists, so it may stay null.
          infoInterface = (IInfo) SystemManager.getService(IInfo.class).getInterface(IInfo.class);
      }
      
      // The reservation is created after registration and before onApplicationLoad(), so
      // subclasses can call reserveIdleToken() from their load hook.
      idlePhoneReservation = 
          SystemManager.getResource("application.idlephone").createReservation(this, 15);
      
       return onApplicationLoad();
    }

    private IInputFocusListener.Proxy    inputFocusProxy;
    private IFeatureListener.Proxy       featureProxy;

   /**
    * Releases what onLoad() set up: the proxies, then the reservation, then the help listener,
    * then the subclass hook, which ends in unloaded().
    */
   protected final void onUnload()
   {
      getQueueManager().removeProxy(inputFocusProxy);
      getQueueManager().removeProxy(featureProxy);

      idlePhoneReservation.dispose();

      IInfoListener.Source helpMgr = SystemManager.getHelpManager();
      if ( helpMgr != null )
          helpMgr.removeListener( this );

      onApplicationUnload();
   }
   
    
    ////////////////////////////////////////////////////////////////////
    //   Inner Class
    ////////////////////////////////////////////////////////////////////
    private final class Listener implements IInputFocusListener, IFeatureListener
    {
        // IInputFocusListener
        public void gettingFocus(ApplicationEnvironment environment)
        {
            Application.this.gettingFocus(environment);
        }
    
        public void gotFocus(ApplicationEnvironment environment)
        {
            Application.this.gotFocus(environment);
        }
    
        public void lostFocus(ApplicationEnvironment environment, int reason)
        {
            Application.this.lostFocus(environment, reason);
        }
    
        public void noGotFocus(ApplicationEnvironment environment)
        {
            Application.this.noGotFocus(environment);
        }
    
        public void minimized(ApplicationEnvironment environment)
        {
            Application.this.minimized(environment);
        }
        
        // IFeatureListener
        public void featureInvoked(Feature feature, int flags)
        {
            Application.this.featureInvoked(feature, flags);
        }
    }
}
