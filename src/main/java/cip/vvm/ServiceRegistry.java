/*
 * Lazily created singleton that wires the application's services together. init must run first: it
 * sets the property source, loads the property groups, creates the failover, timeout and key-press
 * services, registers the call control and then starts logging. The thread pool, user preferences
 * and TUI redirector are created on first request instead. exit shuts down server-proxy work,
 * threads and timeouts, then drops the singleton so the next get() builds an empty registry.
 */
package cip.vvm;

import cip.vvm.applayer.Application;
import cip.vvm.applayer.UserPreferences;
import cip.vvm.appproperties.AppProperties;
import cip.vvm.appproperties.AppPropertyReader;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.ModuleRegistryProperties;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.appproperties.WidgetsUtils;
import cip.vvm.data.phone.GuinnessAndTNPPhone;
import cip.vvm.log.Log;
import cip.vvm.log.Logger;
import cip.vvm.phonecontrol.TNPCallControl;
import cip.vvm.services.FailoverService;
import cip.vvm.services.KeyPressHandlerService;
import cip.vvm.services.TimeoutService;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.MessageListModel;
import cip.vvm.ui.TUIRedirector;
import cip.vvm.ui.serverproxy.CallHandlerImpl;
import cip.vvm.ui.serverproxy.VoicemailServerProxy;

import java.util.Hashtable;

public class ServiceRegistry
{
    public static final String TAG = "ServiceRegistry";

    private static ServiceRegistry serviceRegistry;

    private FailoverService failoverService;
    private TimeoutService timeoutService;
    private KeyPressHandlerService keyPressHandlerService;
    private cip.vvm.applayer.Application applicationImpl;
    private ThreadPool threadPool;
    private UserPreferences userPrefs;
    private TUIRedirector tuiRedirector;
    /**
     * Defaults to true; exit logs out of the voicemail server only while this is set.
     */
    private boolean signOutOnExit = true;

    /** Creates a new instance of ServiceRegistry */
    protected ServiceRegistry()
    {
    }

    public static ServiceRegistry get()
    {
        if( serviceRegistry == null )
        {
            serviceRegistry = new ServiceRegistry();
        }
        return serviceRegistry;
    }

    public void setSignOutOnExit( boolean signOutOnExit )
    {
        this.signOutOnExit = signOutOnExit;
    }

    public void exit()
    {
        // NB ServiceRegistry can be in a limited state here as not all
        // services will have been initialised, so the null checks are necessary

        if( getFailoverService() != null && getFailoverService().getVoicemailServerProxy_noNullCheck() != null )
        {
            // Logout is sent before the server threads are stopped and connections closed, since
            // it needs them still running.
            if( signOutOnExit )
            {
                getFailoverService().getVoicemailServerProxy_noNullCheck().logout();
            }
            //flush the serverproxy - on its adpat queue and secondary queue
            get().getFailoverService().getVoicemailServerProxy_noNullCheck().exitAllVMServerThreads();
            //close any oopen connections from processing
            get().getFailoverService().getVoicemailServerProxy_noNullCheck().closeAnyOpenConnections();
        }
        //flush threadpool..this will flush a few more threads
        getMidletThreadPool().exitAllThreads();
        // Null when init never ran, which is why exit checks it.
        if( getTimeoutService() != null )
        {
            getTimeoutService().exitTimeout();
        }

        // Only the static reference is cleared. Callers still holding this object keep its
        // services, while the next get() returns a new instance with none of them set.
        serviceRegistry = null;
    }

    public void init( Hashtable appProperties, Application applicationImpl )
    {
        // The source is installed before any of the loadProperties calls below.
        AppPropertyReader.setSource( appProperties );

        AppProperties.loadProperties();
        CallControlProperties.loadProperties();
        ModuleRegistryProperties.loadProperties();
        VMServerProperties.loadProperties();

        // Must be set before initModuleRegistry, because both TNPCallControl and the lazily
        // created thread pool are built with this application.
        this.applicationImpl = applicationImpl;

        // failoverService must exist before initModuleRegistry, which reads its server proxy.
        failoverService = new FailoverService();
        timeoutService = new TimeoutService();
        keyPressHandlerService = new KeyPressHandlerService();

        // Runs before the Logger is initialised on the following lines.
        initModuleRegistry();

        WidgetsUtils.initLogProperties();
        // Initialize Logger for this application
        Logger.initialise( this.applicationImpl );
    }

    private void initModuleRegistry()
    {
        // Registering first is what lets getPhoneControl on the following lines return this
        // module.
        ModuleRegistry.get().registerModule( new TNPCallControl( getMidletThreadPool(), applicationImpl ));
        //now we can create the serverproxy
        CallHandlerImpl callHandlerImpl = new CallHandlerImpl(
                failoverService.getVoicemailServerProxy().getServer() );
        // One CallHandlerImpl serves both roles. The cast requires it to also implement
        // PhoneControl.CallConnectionHandler.
        ModuleRegistry.get().getPhoneControl().init( callHandlerImpl, (PhoneControl.CallConnectionHandler)callHandlerImpl );
    }

    public TimeoutService getTimeoutService()
    {
        return timeoutService;
    }

    public KeyPressHandlerService getKeyPressHandlerService()
    {
        return keyPressHandlerService;
    }

    public FailoverService getFailoverService()
    {
        return failoverService;
    }

    public cip.vvm.applayer.Application getApplication()
    {
        return applicationImpl;
    }

    public VoicemailServerProxy getVoicemailServerProxy()
    {
        // Requires init to have run, since failoverService is null until then.
        return failoverService.getVoicemailServerProxy();
    }

    public GuinnessAndTNPPhone getPhone()
    {
        // Requires a registered phone control, because getPhoneControl would otherwise return
        // null.
        return (GuinnessAndTNPPhone)ModuleRegistry.get().
                getPhoneControl().getGuinnessAndTNPPhone();
    }

    public ThreadPool getMidletThreadPool()
    {
        // The pool is created on the first call using the current applicationImpl, so calling this
        // before init builds it with a null application.
        if( threadPool == null )
        {
            // Use for background tasks and phone consolidated realtime info
            threadPool = new ThreadPool( applicationImpl, "AppInfo" );
        }

        return threadPool;
    }

    public UserPreferences getUserPrefs()
    {
        if( userPrefs == null )
        {
            userPrefs = new UserPreferences();
        }

        return userPrefs;
    }

    public boolean isPhoneOwnerLoggedIn()
    {
        boolean phoneOwnerLoggedIn = false;
        // Counts as logged in only when a phone exists and reports its owner logged in; no phone
        // gives false.
        if( ( getPhone() != null ) && ( getPhone().isPhoneOwnerLoggedIn() ) )
        {
            phoneOwnerLoggedIn = true;
        }
		Log.d(TAG, "isPhoneOwnerLoggedIn() result: " + phoneOwnerLoggedIn);
        return phoneOwnerLoggedIn;
    }

    public TUIRedirector getTuiRedirector()
    {
        if( tuiRedirector == null )
        {
            tuiRedirector = new TUIRedirector();
        }

        return tuiRedirector;
    }

    public boolean isServerUnityCxnSetInRecordStore()
    {
        if( ( getPhone() != null ) )
        {
            return getPhone().isServerUnityCxn();
        }

        return false;
    }

    public void waitIfMessagePlaying()
    {
    	Log.d(TAG, "waitIfMessagePlaying()");
    	// Polls every 500 ms and blocks the caller until no message is playing. An interrupt is
    	// only logged and the loop keeps waiting.
    	while( MessageListModel.getInstance().isAnyMessagePlaying() )
    	{
    		try
			{
				Thread.sleep( 500 );
			}
			catch (InterruptedException e)
			{
	    		Log.warn(TAG, "waitIfMessagePlaying() interrrupted: " + e.getMessage());
			}
    	}
    	Log.d(TAG, "waitIfMessagePlaying() finished");
    }

    public void checkLoginLine(String lineID)
    {
        // Passes the line ID to the phone's setLoginLine, so a phone control must be registered.
        this.getPhone().setLoginLine(lineID);
    }
}
