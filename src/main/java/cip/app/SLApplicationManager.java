/*
 * Manages applications on the device. It builds the app frame and page manager, routes keypad,
 * navigation, touch, text and gesture input to whichever application environment has focus, and
 * passes environment lifecycle events on to subscribed application listeners. Launch and close
 * requests arrive as URIs or direct calls and go to a single registered apps listener or
 * dynamic-module listener, and a heap check gates each new module load. Provisioning changes are
 * tracked through property callbacks whose flags build up until a services-processed signal
 * triggers closing stale applications. onPreload must run before onLoad, which creates the proxies
 * and registrations that onUnload later releases.
 */
package cip.app;

import cip.callhist.CallHistory;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.XmlServiceObject;
import cip.cfg.XmlServicesObject;
import cip.comp.ComponentApplication;
import cip.comp.SLTaskModel;
import cip.go4.LaunchMenuApp;
import cip.go4.SLApplication;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.props.XmlProperty;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistry;
import cip.push.UriRegistryEntry;
import cip.srvc.ServicesUrl;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.ListenerManager;
import cip.sys.Module;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.userio.GestureEvent;
import cip.userio.IGestureListener;
import cip.userio.IKeypadListener;
import cip.userio.INavigationListener;
import cip.userio.ITextInputListener;
import cip.userio.ITouchListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.userio.TextInputEvent;
import cip.userio.TouchEvent;
import cip.xsi.XmlDisplayableObject;
import cip.xsi.XsiApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SLApplicationManager extends ApplicationManager
    implements IApplication, IPropertyListener
{

    /**
     * One inner object receives keypad, navigation, touch, text input, gesture, URI and resource
     * callbacks. onPreload and onLoad wrap it in queue-manager proxies before registering it,
     * except for the navigation URI entries, which register it directly.
     */
    private final Listener listener = new Listener();

    private AppFrame appFrame;
    private AppPageManager appPageManager;
    /**
     * Each input listener field holds the queue-manager proxy rather than the inner Listener, so
     * onUnload can pass the same reference to both InputManager.removeListener and removeProxy.
     */
    private IKeypadListener keypadListener;
    private INavigationListener navigationListener;
    private ITouchListener touchListener;
    private IGestureListener gestureListener;
    private ITextInputListener textInputListener;
    private IResourceListener resourceListener;
    /**
     * Proxy around this manager that getInterface returns for IApplication, so calls made through
     * that interface go through the queue manager rather than straight to this object.
     */
    private IApplication applicationInterface;
    /**
     * Single slot set by addListener; launch, close and register requests are delegated to it. A
     * second addListener replaces the first.
     */
    private ISLAppsListener theSLAppsListener;
    /**
     * Single slot set by addListener; appLaunchRequest and unloadDynamicApp hand dynamic module
     * loads and unloads to it.
     */
    private IDynamicModuleListener theDynamicModuleListener;
    /**
     * Created in onLoad and used for every property subscription; onUnload removes the same six
     * subscriptions through it before setting it to null.
     */
    private IPropertyListener.Proxy propertyListner;

    /**
     * Starts with only IApplicationListener; onPreload adds IApplicationGuiListener so the GUI
     * subscribe methods have a registered type to add to.
     */
    private final ListenerManager listenerManager
        = new ListenerManager(IApplicationListener.class);

    /**
     * Prefix shared by all six navigation URIs. The inner uriFired treats any URI starting with it
     * as a navigation request and answers unknown suffixes as invalid.
     */
    private static final String URI_NAV = "Key:Nav";
    private static final String URI_NAV_BACK = "Key:NavBack";
    private static final String URI_NAV_UP = "Key:NavUp";
    private static final String URI_NAV_DOWN = "Key:NavDwn";
    private static final String URI_NAV_LEFT = "Key:NavLeft";
    private static final String URI_NAV_RIGHT = "Key:NavRight";
    private static final String URI_NAV_SELECT = "Key:NavSelect";
    /**
     * Prefixes checked by the outer uriFired to decide when to close running apps by context; a
     * URI with one of these prefixes that matches no specific case still gets a Success response.
     */
    private static final String INIT_URI = "Init:";
    private static final String KEY_URI = "Key:";

    /**
     * The five entries below all route to the outer uriFired through uriProxy. They are kept in
     * fields so that onUnload can dispose them.
     */
    private IUriListener.Proxy uriProxy;
    private UriRegistryEntry initDirectoriesUri;
    private UriRegistryEntry initMessagesUri;
    private UriRegistryEntry initServicesUri;
    private UriRegistryEntry servicesUri;
    private UriRegistryEntry keyServicesUri;

    // Keep track of if the local configuration property for external Service Urls has been updated
    private boolean extUrlChanged = false;

    // Keep track of if the local configuration property for Services has been updated
    private boolean servicesChanged = false;

    // Keep track of if the local configuration userId value has been updated
    private boolean userIdChanged = false;

    // Device name property for url parsing
    private StringProperty deviceNameProperty = null;

    // Services property for url parsing - used in local services urls / searches
    private XmlProperty servicesProperty = null;

    // Device name string for url parsing
    private static final String DEVICE_NAME = "#DEVICENAME#";

    // Minimum memory growth assumed for each launched app
    public static final long MAX_APP_SIZE = 500000;

    // This is the minimum buffer that should be free to launch an app
    public static final long MINIMUM_BUFFER = 1000000;

    /*
     *  Closes all the applications with ID - Cisco/Directory, Cisco/CallHistory, messages, settingsmenu,
     *  speeddial
     */
    final String[] closeApplicationsId = {"Cisco/Directory", "Cisco/CallHistory", "messages",
            "settingsmenu", "speeddial"};

    /**
     * Creates the frame, page manager and the resource and application proxies only when the base
     * preload succeeded, and returns that same result; on failure appFrame stays null.
     */
    protected boolean onPreload()
    {
        boolean succeeded = super.onPreload();
        if( succeeded )
        {
            appFrame = new AppFrame(getQueueManager());
            appPageManager = new AppPageManager();
            resourceListener = (IResourceListener)getQueueManager()
                .createProxy(
                    new IResourceListener.Dispatcher(listener),
                    IResourceListener.FAMILY);
            applicationInterface = (IApplication)getQueueManager()
                .createProxy(
                    new IApplication.Dispatcher(this),
                    IApplication.FAMILY);

            // Registers this manager under both service types. Callers that use the
            // getService(...).getInterface(...) pattern, as done for InputManager below, then get
            // the frame for INotifier and the proxy for IApplication.
            SystemManager.registerService( IApplication.class, this );
            SystemManager.registerService( INotifier.class, this );


            // Without this type registration the add and remove calls in subscribeGuiListener and
            // unsubscribeGuiListener would have no IApplicationGuiListener type to work with.
            listenerManager.addListenerType(IApplicationGuiListener.class);
        }

        return succeeded;
    }

    /**
     * Subscribes to the provisioning properties before checking the base result, so property
     * callbacks are wired even when the base load fails. URI entries, input listeners and frame
     * initialization happen only on success.
     */
    protected boolean onLoad()
    {

        boolean succeeded = super.onLoad();
        propertyListner = (IPropertyListener.Proxy)getQueueManager()
            .createProxy(
                new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);

        // The services property is optional. When it is absent, servicesProperty stays null and
        // populateUrlList adds no URLs. A later closeUnprovisionedApplications pass then finds no
        // provisioned URL listed and closes every active provisioned XSI app that has a URL.
        if(SystemManager.getPropertyManager()
                .propertyExists("device.settings.config.phoneservices"))
        {
            servicesProperty = (XmlProperty)SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.phoneservices");
        }

        // The hostname property is read once here and later put in place of the DEVICE_NAME
        // placeholder in service URLs.
        deviceNameProperty = (StringProperty)SystemManager.getPropertyManager()
                .getProperty("device.settings.network.hostname");

        // These six names must match those removed in onUnload and those tested in
        // propertyChanged. Only servicesprocessed triggers action; the other five just set change
        // flags.
        SystemManager.getPropertyManager().addListener(propertyListner,
                "device.settings.config.userid");
        SystemManager.getPropertyManager().addListener(propertyListner,
                "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().addListener(propertyListner,
                "device.settings.config.servicesurl");
        SystemManager.getPropertyManager().addListener(propertyListner,
                "device.settings.config.messagesurl");
        SystemManager.getPropertyManager().addListener(propertyListner,
                "device.settings.config.directoriesurl");
        SystemManager.getPropertyManager().addListener(propertyListner,
                "device.settings.config.servicesprocessed");


        if( succeeded )
        {
            // Proxy through which the five URI entries below reach the outer uriFired via the
            // queue manager.
            uriProxy = (IUriListener.Proxy)getQueueManager()
                .createProxy(
                    new IUriListener.Dispatcher(this),
                    IUriListener.FAMILY);
            initDirectoriesUri = new UriRegistryEntry(uriProxy, "Init:Directories");
            initMessagesUri = new UriRegistryEntry(uriProxy, "Init:Messages");
            initServicesUri = new UriRegistryEntry(uriProxy, "Init:Services");
            servicesUri = new UriRegistryEntry(uriProxy, "BuiltinApp:services");
            keyServicesUri = new UriRegistryEntry(uriProxy, "Key:Services");

            // Each of the five input proxies wraps the same inner Listener, so every input kind
            // ends up in that class's focus-routing methods.
            InputManager im = (InputManager)SystemManager.getService(InputManager.class)
                .getInterface(InputManager.class);
            keypadListener = (IKeypadListener)getQueueManager()
                .createProxy(
                    new IKeypadListener.Dispatcher(listener),
                    IKeypadListener.FAMILY);
            im.addListener(keypadListener);

            navigationListener = (INavigationListener)getQueueManager()
                .createProxy(
                    new INavigationListener.Dispatcher(listener),
                    INavigationListener.FAMILY);
            im.addListener(navigationListener);

            touchListener = (ITouchListener)getQueueManager()
                .createProxy(
                    new ITouchListener.Dispatcher(listener),
                    ITouchListener.FAMILY);
            im.addListener(touchListener);

            textInputListener = (ITextInputListener)getQueueManager()
                .createProxy(
                    new ITextInputListener.Dispatcher(listener),
                    ITextInputListener.FAMILY);
            im.addListener(textInputListener);

            gestureListener = (IGestureListener)getQueueManager()
                .createProxy(
                    new IGestureListener.Dispatcher(listener),
                    IGestureListener.FAMILY);
            im.addListener(gestureListener);

            appFrame.initialize();

            // Subscribe to receive the navigation Keys from the listener
            new UriRegistryEntry(listener, URI_NAV_DOWN);
            new UriRegistryEntry(listener, URI_NAV_UP);
            // Left/right and select URIs are registered only when the device reports those
            // buttons. On other devices those URIs have no handler registered here.
            if (DeviceInputCapabilities.hasNavLeftRightButtons())
            {
                new UriRegistryEntry(listener, URI_NAV_LEFT);
                new UriRegistryEntry(listener, URI_NAV_RIGHT);

            }
            if (DeviceInputCapabilities.hasNavSelectButton())
            {
                new UriRegistryEntry(listener, URI_NAV_SELECT);
            }
            new UriRegistryEntry(listener, URI_NAV_BACK);

        }

        return succeeded;
    }

    /**
     * uri format: "Application:" + appId + params;
     */
    @Override
    public void uriFired(String uri, PendingElement pe)
    {
        // Lets the base manager handle the URI first, then adds handling for application launch
        // URIs and for the Init, Key and services entries registered in onLoad.
        super.uriFired(uri, pe);
        // Application URIs resolve to internal app data. Recents-type URIs are relaunched through
        // appLaunchRequest with the URI string as data and context 0; a String is not an
        // XmlDisplayableObject, so that path acts only if a module named by the app id is loaded.
        // Other apps call launchApp(1). The response code is 0 when app data is found and 1 when
        // it is not.
        if (uri.startsWith("Application:"))
        {
            ApplicationDataIF adif = AppDataRepository.getInternalAppFromUrl(uri);
            if (adif != null)
            {
                if (AppDataRepository.isRecentsApplication(uri))
                {
                    appLaunchRequest(adif.getApplicationId(), 0, uri);
                }
                else
                {
                    adif.launchApp(1);
                }
                pe.addUriResponse(uri, "Success", 0);
            }
            else
            {
                pe.addUriResponse(uri, "Application cannot be launched", 1);
            }
        }
        else if (uri.startsWith(INIT_URI) || uri.startsWith(KEY_URI) ||
                uri.equals("BuiltinApp:services"))
        {
            // Closes at most one running app, because the loop breaks after the first app whose
            // context matches the URI: context 3 for Init:Directories, 2 for Init:Messages, 1 or 4
            // for the three services URIs. For example, running apps with contexts 1 then 4 and
            // "Key:Services" close only the context-1 app. Closing is not forced, so an app with
            // unsaved data stays open, yet Success is still reported.
            List runningApps = getRunningAppsDataList();
            for (Iterator iterator = runningApps.iterator(); iterator.hasNext();)
            {
                ApplicationDataIF adif = (ApplicationDataIF)iterator.next();
                if (uri.equals("Init:Directories"))
                {
                    if (adif.getContext() == 3)
                    {
                        appCloseRequest(adif, false);
                        break;
                    }
                }
                else if (uri.equals("Init:Messages"))
                {
                    if (adif.getContext() == 2)
                    {
                        appCloseRequest(adif, false);
                        break;
                    }
                }
                else if (uri.equals("Init:Services") ||
                        uri.equals("BuiltinApp:services") ||
                        uri.equals("Key:Services"))
                {
                    if (adif.getContext() == 1 ||
                            adif.getContext() == 4)
                    {   //for user/anonymous, no need to check if the app has unsaved data
                        appCloseRequest(adif, false);
                        break;
                    }
                }
            }
            pe.addUriResponse(uri, "Success", 0);
        }
    }
    
    /**
     * Releases the frame, both service registrations, the six property subscriptions, the URI
     * entries and their proxy, and the input listeners, then calls the base onUnload last, after
     * this manager's own resources.
     */
    public void onUnload()
    {
        appFrame.dispose();
        
        SystemManager.unregisterService( INotifier.class );       
        SystemManager.unregisterService( IApplication.class );

        SystemManager.getPropertyManager().removeListener(propertyListner,
                "device.settings.config.userid");
        SystemManager.getPropertyManager().removeListener(propertyListner,
                "device.settings.config.phoneservices");
        SystemManager.getPropertyManager().removeListener(propertyListner,
                "device.settings.config.servicesurl");
        SystemManager.getPropertyManager().removeListener(propertyListner,
                "device.settings.config.messagesurl");
        SystemManager.getPropertyManager().removeListener(propertyListner,
                "device.settings.config.directoriesurl");
        SystemManager.getPropertyManager().removeListener(propertyListner,
                "device.settings.config.servicesprocessed");
        propertyListner = null;

        initDirectoriesUri.dispose();
        initMessagesUri.dispose();
        initServicesUri.dispose();
        servicesUri.dispose();
        keyServicesUri.dispose();
        // The URI proxy is removed only after every entry that uses it has been disposed.
        getQueueManager().removeProxy(uriProxy);
        uriProxy = null;

        // Each listener is removed from InputManager before its proxy is removed from the queue
        // manager, the reverse of onLoad, which creates the proxy and then adds it.
        InputManager im = (InputManager)SystemManager.getService(InputManager.class)
            .getInterface(InputManager.class);
        im.removeListener(keypadListener);
        getQueueManager().removeProxy((InterfaceProxy)keypadListener);
        im.removeListener(navigationListener);
        getQueueManager().removeProxy((InterfaceProxy)navigationListener);
        im.removeListener(gestureListener);
        getQueueManager().removeProxy((InterfaceProxy)gestureListener);
        getQueueManager().removeProxy((InterfaceProxy)resourceListener);

        super.onUnload();
    }

    /**
     * Hands out the frame for INotifier and the queue-manager proxy for IApplication instead of
     * this object; any other type falls through to the base manager.
     */
    public Interface getInterface(Class interfaceClass)
    {
        if (interfaceClass.equals(INotifier.class))
        {
            return  appFrame;
        }
        if (interfaceClass.equals(IApplication.class))
        {
            return  applicationInterface;
        } 
        return super.getInterface(interfaceClass); 
    }
    
    
    /**
     * Builds the environment with the frame's softkey count, then calls applicationRegistered on
     * every IApplicationListener before returning it, so listeners see the new environment before
     * the caller gets it.
     */
    protected ApplicationEnvironment createEnvironment(
            Application targetModule,
            IInputFocusListener focusListener,
            IFeatureListener featureListener)
    {
        SLApplicationEnvironment rc = new SLApplicationEnvironment(
            this,
            targetModule,
            focusListener,
            featureListener,
            appFrame.getNumSoftkeys());


        Interface[] applistener = listenerManager.getListeners(IApplicationListener.class);
        for( int index = 0; index < applistener.length; ++index )
        {
            // notify listeners
            ((IApplicationListener)applistener[index]).applicationRegistered(rc);
        }

        return rc;
    }

    /**
     * Only notifies listeners; the manager keeps no list of its own that would need updating here.
     */
    void environmentDisposed(SLApplicationEnvironment environment)
    {
        Interface[] applistener = listenerManager.getListeners(IApplicationListener.class);
        for( int index = 0; index < applistener.length; ++index )
        {
            // notify listeners
            ((IApplicationListener)applistener[index]).applicationUnregistered(environment);
        }
    }

    /**
     * Null environments pass through as null. Non-null ones are cast, so each environment reaching
     * this method is expected to be an SLApplicationEnvironment, which is what createEnvironment
     * produces.
     */
    protected void focusChanged(
        ApplicationEnvironment current,
        ApplicationEnvironment previous)
    {
        SLApplicationEnvironment currentEnvironment = (current == null) ? null : (SLApplicationEnvironment)current;
        SLApplicationEnvironment previousEnvironment = (previous == null) ? null : (SLApplicationEnvironment)previous;

        Interface[] applistener = listenerManager.getListeners(IApplicationListener.class);
        for( int index = 0; index < applistener.length; ++index )
        {
            // notify listeners
            ((IApplicationListener)applistener[index]).applicationRaised(
                currentEnvironment,
                previousEnvironment);
        }
    }

    /**
     * Passes the active flag and the cause unchanged to each IApplicationListener.
     */
    void applicationActiveStateChanged(
        SLApplicationEnvironment environment,
        boolean active,
        IApplicationListener.ActiveStateChangeCause cause)
    {
        Interface[] applistener = listenerManager.getListeners(IApplicationListener.class);
        for( int index = 0; index < applistener.length; ++index )
        {
            // notify listeners
            ((IApplicationListener)applistener[index]).applicationActiveStateChanged(
                environment,
                active,
                cause);
        }
    }

    /**
     * Notifies every IApplicationListener that the environment remains inactive; no state of this
     * manager changes.
     */
    protected void applicationStaysInactive(ApplicationEnvironment environment)
    {
        Interface[] applistener = listenerManager.getListeners(IApplicationListener.class);
        for( int index = 0; index < applistener.length; ++index )
        {
            // notify about the application
            ((IApplicationListener)applistener[index]).applicationStaysInactive(environment);
        }
    }

    /**
     * Passes the raw integer state unchanged to each listener; no range is checked here.
     */
    void applicationStateChanged(SLApplicationEnvironment environment, int state)
    {
        Interface[] applistener = listenerManager.getListeners(IApplicationListener.class);
        for( int index = 0; index < applistener.length; ++index )
        {
            // notify the application state
            ((IApplicationListener)applistener[index]).applicationStateChanged(environment, state);
        }
    }

    void softkeyChanged(SLApplicationEnvironment environment, FireboxSoftkey softkey)
    {
        // Holding the focus-change mutex keeps the focus check and the frame update together with
        // respect to other code that locks the same mutex, such as reservationGranted. Hidden
        // softkeys and changes from environments out of focus are not sent to the frame.
        synchronized(getFocusChangeMutex())
        {
            // update the displayed feature properties when the environment
            // is in focus
            if( softkey.isVisible() && environment.equals(getEnvironmentInFocus()) )
            {
                appFrame.softkeyChanged(softkey);
            }
        }
    }

    /**
     * Forwards an invoked softkey to the frame when the environment is in focus.
     */
    void softkeyInvoked(SLApplicationEnvironment environment, FireboxSoftkey softkey)
    {
        // Unlike the other softkey methods, this one checks focus without taking the focus-change
        // mutex.
        if( environment.equals(getEnvironmentInFocus()) )
        {
            appFrame.softkeyInvoked(softkey);
        }
    }

    /**
     * For the environment in focus, sends its whole softkey array to the frame. reservationGranted
     * calls this with boolTcUpdate true while already holding the mutex, and Java monitors allow
     * the same thread to enter it again.
     */
    void softkeySetChanged(SLApplicationEnvironment environment, boolean boolTcUpdate)
    {
        synchronized(getFocusChangeMutex())
        {
            // update the displayed feature properties when the environment
            // is in focus
            if( environment.equals(getEnvironmentInFocus()) )
            {
                FireboxSoftkey[] softkeys = environment.getSoftkeys();
                int inFocusHelpId =   getApplicationInFocus().getMoreHelpId();
 
                if (boolTcUpdate)
                {   
                    inFocusHelpId =   getApplicationInFocus().getMoreHelpId();
                }
                appFrame.softkeySetChanged(softkeys);
            }
        }
    }

    /**
     * Applies the environment's own bar-visibility setting, and only while that environment has
     * focus.
     */
    void showSoftkeyBar(SLApplicationEnvironment environment)
    {
        synchronized(getFocusChangeMutex())
        {
            // update the displayed softkeys when the environment is in focus
            if( environment.equals(getEnvironmentInFocus()) )
            {
                appFrame.showSoftkeyBar(environment.getSoftkeyBarVisibility());
            }
        }
    }

    /**
     * subscribe for events
     *
     * @param a_listener
     */
    public void subscribe(IApplicationListener a_listener)
    {
        // Adds the listener under IApplicationListener, the type that every lifecycle notification
        // method above reads from.
        listenerManager.add(a_listener, IApplicationListener.class);
    }

    /**
     * unsubscribe from events
     *
     * @param a_listener
     */
    public void unsubscribe(IApplicationListener a_listener)
    {
        listenerManager.remove(a_listener, IApplicationListener.class);
    }


    /**
     * Asks the global application manager, not this instance, for the focused app and casts it to
     * ComponentApplication. Returns null when nothing has focus or the app has no task container.
     */
    public String getFocusPageId()
    {
        String pageId = null;

        Application focusApp = SystemManager.getApplicationManager().getApplicationInFocus();
        if (focusApp != null)
        {
            ComponentApplication cmpApp = (ComponentApplication)focusApp;
            SLTaskModel tc = cmpApp.getTaskContainer();
            if (tc != null)
            {
                pageId = tc.getFocusPageId();
            }
        }

        return pageId;
    }

    /**
     * Same lookup as getFocusPageId, returning the task container's full display name, or null
     * when there is no focused app or no container.
     */
    public String getFocusFullDisplayName()
    {
        String displayName = null;

        Application focusApp = SystemManager.getApplicationManager().getApplicationInFocus();
        if (focusApp != null)
        {
            ComponentApplication cmpApp = (ComponentApplication)focusApp;
            SLTaskModel tc = cmpApp.getTaskContainer();
            if (tc != null)
            {
                displayName = tc.getFullDisplayName();
            }
        }

        return displayName;
    }

    /**
     * Get all Features
     */
    public Feature[] getAllFeatureSet()
    {
       // Reads from the frame's softkey bar, so it depends on appFrame having been created by
       // onPreload.
       return appFrame.getSoftKeyBar().getAllFeatures();
    }

    /**
     * Get Enabled Features
     */
    public Feature[] getVisibileFeatureSet()
    {
       return null;
    }

    /**
     * Get the list of displayed visible Features in SoftkeyBar.
     */
    public Feature[] getDisplayedVisibleFeatureSet()
    {
        // Also read from the frame's softkey bar; returns the features currently displayed there
        // rather than all features.
        return appFrame.getSoftKeyBar().getDisplayedVisibleFeatures();
    }


    /**
     * Subscribe for result events
     */
    public void subscribeGuiListener(IApplicationGuiListener a_listener)
    {
        // Requires the IApplicationGuiListener type that onPreload added to the listener manager.
        listenerManager.add(a_listener, IApplicationGuiListener.class);
    }

    /**
     * Unsubscribe from result events
     *
     * @param a_listener
     */
    public void unsubscribeGuiListener(IApplicationGuiListener a_listener)
    {
        listenerManager.remove(a_listener, IApplicationGuiListener.class);
    }

    public Interface[] getAppGuiLstnrs()
    {
        // Returns the current GUI listeners as a plain Interface array; callers cast each element
        // themselves.
        return  listenerManager.getListeners(IApplicationGuiListener.class);
    }

    public final String getHeader()
    {
        return "";
    }

    public AppFrame getFrame()
    {
        return appFrame;
    }

    public AppPageManager getAppPageManager()
    {
        return appPageManager;
    }

    /**
     * Method is used by the Apps, directory for instance, for passing data
     * processed / read from XSI service back to Firebox
     *
     * @param appId application identifier - same as applicationId passed as
     *             CMT attribute - useful when pushing data from apps unassociated
     *             with firebox or for apps which use the same XSI service url
     *             for multiple instances eg. Dictionary
     */
    public void appLaunchRequest(String appId, int contextType, Object data)
    {
        // Chooses among three paths. XmlDisplayableObject data goes first to a running app matched
        // by getRunningAppByAppId, then to a provisioned app with that id, then to newly created
        // app data. Any other data launches only when a module named appId is loaded; otherwise
        // nothing happens apart from the info log.
        info("in appLaunchRequest for appID - " + appId + ", contextType - " +
                contextType + ", data - " + data);

        if (data instanceof XmlDisplayableObject)
        {
            // Check if the any of the running application instance matches the
            // provided provisioned / external app appId
            Application app = getRunningAppByAppId(appId);
            if (app != null)
            {
                notice("appLaunchRequest", "Posting XMLObject onto running app - " +
                    appId + ", with data - " + data);

                 // Data for a running app is delivered through the apps listener under the running
                 // app's short name rather than appId, because the match may have been on the
                 // external app id.
                 theSLAppsListener.appLaunch(
                         app.getShortName(), contextType, data);

                return;
            }

            // If XMLObject data availabe and appId matches a provisioned app's
            // appId, update the provisioned app's data and launch the app else
            // create a new app instance with appId
            ApplicationDataIF adif = AppDataRepository.getInternalAppFromAppId(appId);
            if (adif != null)
            {
                // Only XSI app data can hold the XML object. Any other provisioned match is logged
                // and nothing is launched.
                if (adif instanceof XsiAppData)
                {
                    notice("appLaunchRequest", "Opening provisioned app - " + appId + ", with XMLObject data - " + data);
                    ((XsiAppData)adif).setData(data);
                    appLaunchRequest(adif, contextType);
                }
                else
                {
                    notice("appLaunchRequest", "Can not honor the request. Non-XSI " +
                            "provisioned app - " + adif.getModuleName() + " matched with appId - " +
                            appId + ", for XMLObject data - " + data);
                }
            }
            else
            {
                notice("appLaunchRequest", "None of the known applications match the appId - " +
                    appId + ", creating new one");
                // New app data built from the XML object goes through the two-argument
                // appLaunchRequest, which either loads a module or, when memory is short, opens
                // the running-apps module.
                adif = AppDataRepository.getAppData((XmlDisplayableObject) data);
                appLaunchRequest(adif, contextType);
            }
        }
        else if (SystemManager.getModule(appId) != null)
        {
            notice("appLaunchRequest", "Opening / Switching to app - " + appId +
                    ", with optional data - " + data);
            // Launch the loaded module with appId
             theSLAppsListener.appLaunch(
                    appId, contextType, data);
        }

    }

    /**
     * Get all the running applications (in the list) to show info to the user
     */
    public List getRunningApplicationsList()
    {
        // Walks the environments in order and keeps only SLApplications that are active, marked
        // for the running-apps list, and not already asked to close.
        List list = new ArrayList();
        ApplicationEnvironment[] env = getEnvironments();

        for( int i=0; i < env.length; ++i)
        {
            if (env[i].getApplication() instanceof SLApplication)
            {
                SLApplication slApp = (SLApplication) env[i].getApplication();
                if (slApp.isActive() && slApp.isShownInRunningApps() && !slApp.isRequestToCloseApp())
                {
                    list.add(slApp);
                }
            }
        }
        return list;
    }

    /**
     * Get the names of all the running applications (in the list) to show info to the user
     */
    public List getRunningAppsNameList()
    {
        // Same filter as getRunningApplicationsList, but collects short names instead of the
        // applications.
        List list = new ArrayList();
        ApplicationEnvironment[] env = getEnvironments();

        for( int i=0; i < env.length; ++i)
        {
            if (env[i].getApplication() instanceof SLApplication)
            {
                SLApplication slApp = (SLApplication) env[i].getApplication();
                if (slApp.isActive() && slApp.isShownInRunningApps() && !slApp.isRequestToCloseApp())
                {
                    list.add(slApp.getShortName());
                }
            }
        }
        return list;
    }

    /**
     * Returns the AppDataContext for all Running Applications
     * @return List containing AppDataContext for all Running Applications
     */
    public List getRunningAppsDataList()
    {
        // Unlike the two methods above, this keeps apps that have already been asked to close.
        // Apps without app data are left out and only logged. The outer uriFired picks apps to
        // close by context from this list.
        List list = new ArrayList();
        ApplicationEnvironment[] env = getEnvironments();

        for( int i=0; i < env.length; ++i)
        {
            if (env[i].getApplication() instanceof SLApplication)
            {
                SLApplication slApp = (SLApplication) env[i].getApplication();
                if (slApp.isActive() && slApp.isShownInRunningApps())
                {
                    if(slApp.getAppData()!= null )
                    {
                        list.add( slApp.getAppData());
                    }
                    else {
                        notice("getRunningAppsDataList", "The running app:" + slApp.getShortName() + " doesnt have the AppData");
                    }
                }
            }
        }
        return list;
    }

    public Application getRunningAppByAppId(String appId)
    {
        // Only XsiApplication instances are considered. An external app id match returns at once;
        // otherwise the first app whose app data id matches is remembered and returned at the end.
        // Example: for A (external "x", data id "dir") followed by B (external "dir"), a request
        // for "dir" records A, then returns B on the exact match.
        Application partialMatch = null;

        Application[] apps = getApplications();
        for (int index=0; index < apps.length; ++index)
        {
            if (apps[index] instanceof XsiApplication)
            {
                // Match the external app id, if matches return
                if (((XsiApplication)apps[index]).getExternalAppId().equals(appId))
                {
                    return apps[index];
                }

                // Partial match with appIds and return external apps for proper handling
                // instead of internal app
                if (partialMatch == null)
                {
                    if (((XsiApplication)apps[index]).getAppData().getApplicationId().equals(appId))
                    {
                        partialMatch = apps[index];
                    }
                }
            }
        }

        // Return partially matched internal app if none of externally provisioned or
        // external-url apps match appId
        return partialMatch;
    }

    /**
     * Get the app launch list of Apps
     */
    public ApplicationDataIF[] getLaunchApplist(String appName)
    {
        // Returns the app list only when the loaded module is a LaunchMenuApp; with no module, or
        // with any other module, it returns null.
        SLApplication launchApp = null;

        if((SystemManager.getModule(appName) != null))
        {
            launchApp = (SLApplication) SystemManager.getModule(appName);

            if(launchApp instanceof LaunchMenuApp)
            {
                 return ((LaunchMenuApp) launchApp).getAppList();
            }
        }
        return null;
    }


    /**
     * Launch the requested application. If the application is already loaded and running,
     * the request is sent to it to update it with new app data. If the application is
     * not running, it will be loaded anew
     */
    public void appLaunchRequest(ApplicationDataIF adif, int context)
    {
        // An already loaded module gets the context and app data set on it, and the apps listener
        // then brings it up with null data, since the data now sits on the module. Otherwise
        // memory is checked with one GC allowed: if there is room a dynamic module is loaded, and
        // if not the running-apps module is opened with the app's display name as data.
        printMemoryStatus();

        Module app = SystemManager.getModule(adif.getModuleName());

        if((app!= null))
        {
            notice("appLaunchRequest", "Opening / Switching to app - " + adif.getModuleName());
            adif.setContext(context);
            ((Application)app).setAppData(adif);
            theSLAppsListener.appLaunch(adif.getModuleName(), context, null);
        }
        else
        {
            if(isMemoryAvailableForApp(true))
            {
                adif.setContext(context);
                notice("appLaunchRequest", "Creating application module - " + adif.getModuleName());
                theDynamicModuleListener.loadDynamicModule(adif);
            }
            else
            {
                notice("appLaunchRequest", "Not enough memory to create new application module - " +
                    adif.getModuleName());
                theSLAppsListener.appLaunch("Cisco/RunningApps", 0, adif.getDisplayName());
            }
        }
    }


    /**
     * Compares the currently available memory with the average used by existing apps.
     * Based on the currently free memory and the existing apps, returns a boolean
     * indicated if any more apps could be started without running out of memory.
     *
     * @param gcAllowed indicates if the system should recalculate memory after running GC.
     *  If set to true, the method will run GC so to recalculate
     *
     * @return returns true if it calculates that another app could be started.
     */
    private boolean isMemoryAvailableForApp(boolean gcAllowed)
    {
        // Estimates per-app size as used heap divided by the environment count, with MAX_APP_SIZE
        // as the floor. It then requires used heap plus that estimate plus MINIMUM_BUFFER to stay
        // below the maximum heap. Example: 8,000,000 used over 4 environments gives 2,000,000, so
        // 11,000,000 must be under maxMemory; 900,000 over 3 gives 300,000, which is raised to
        // 500,000.
        long maxMem = Runtime.getRuntime().maxMemory();
        long usedSoFar = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        int numApps = getEnvironments().length;

        double currentAvgAppSize = (double) usedSoFar / numApps;

        long avgMemoryGrowthPerApp = (long)Math.max(MAX_APP_SIZE, currentAvgAppSize);

        info("MEMORY Detail info----numApps:" + numApps + " currentAvgAppSize:" +
                currentAvgAppSize + " avgMemoryGrowthPerApp:" + avgMemoryGrowthPerApp);

        if((usedSoFar + avgMemoryGrowthPerApp + MINIMUM_BUFFER) < maxMem)
        {
            return true;
        }
        else
        {
            // Retry once after GC
            if(gcAllowed)
            {
                info("Not enough memory to launch an app. Requesting GC and calculating again.");

                System.gc();

                return isMemoryAvailableForApp(false);
            }
            else
            {
                // It's NOT ok to start another application, even after running GC
                info("Not enough memory to launch an app.");

                return false;
            }

        }
    }


    /**
     * Prints out memory updates to status logs.
     */
    private void printMemoryStatus()
    {
        // Values are computed only when NOTICE tracing is enabled. "Free" here means maximum heap
        // minus used heap, not Runtime.freeMemory.
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            long maxMem = Runtime.getRuntime().maxMemory();
            long usedSoFar = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();

            TraceDefaults.traceInterface.notice(
                            getClass().getName(), "?",
                            "MEMORY UPDATE -- " +
                            "Max Memory: " + maxMem + ", " +
                            "usedSoFar: " + usedSoFar + ", " +
                            "Free: " + (maxMem - usedSoFar));
        }
    }


    /**
     * Close the current running application based on application name
     */
    public boolean appCloseRequest(ApplicationDataIF adif, boolean force)
    {
        // Returns true only when a close was requested. If no module is loaded, or the app has
        // unsaved data and force is false, it returns false and changes nothing. The environment
        // is marked as being closed before the apps listener is told.
        SLApplication app = null;
        boolean rC = false;

        app = (SLApplication) SystemManager.getModule(adif.getModuleName());

        if(app != null)
        {
            if (force || !app.isDataUnsaved())
            {
                notice("appCloseRequest", "Closing application - " + adif.getModuleName());
                app.getEnvironment().setBeingClosed(true);
                theSLAppsListener.appClose(adif.getModuleName());
                rC = true;
            }
        }

        return rC;
    }


    /**
     * Call this method to close all the applications listed in closeApplicationsId
     */
    public void closeAllOtherApplications()
    {
        // Passing an empty id excludes none of the entries, so all five ids in closeApplicationsId
        // are considered for closing.
        closeOtherApplications("");
    }

    /**
     * Call this method to all the application except for application with given id
     */
    public void closeOtherApplications(String applicationID)
    {
        //closing applications except the given one
        ArrayList apps = new ArrayList();

        // Example: "messages" leaves the other four ids; an id not in the array leaves all five.
        for(int i=0; i< closeApplicationsId.length; i++)
        {
            if(!closeApplicationsId[i].equals(applicationID))
            {
                apps.add(closeApplicationsId[i]);
            }
        }
        closeGivenApplications(apps);
    }

    /**
     * Closes all the application whoes id is mentioned in List apps.
     */
    public void closeGivenApplications(ArrayList apps)
    {
        // Null or empty input still reaches closeApplications with an empty list, which closes
        // nothing. Ids with no loaded module and inactive apps are skipped. Every remaining app is
        // marked as being closed before any close request is sent.
        ArrayList appArray = new ArrayList();
        if((apps != null) && (apps.size() > 0))
        {
            for(int i=0;i<apps.size();i++)
            {
                String appId = (String)apps.get(i);

                if((SystemManager.getModule(appId) != null))
                {
                    SLApplication app = null;
                    app = (SLApplication) SystemManager.getModule(appId);

                    if(app.isActive())
                    {
                        app.getEnvironment().setBeingClosed(true);
                        appArray.add(app);
                    }
                }
            }
        } // end closing applications
        closeApplications(appArray);
    }

    /**
     * Chooses the path by whether the current thread's name starts with the module name. A
     * matching thread unloads directly through SystemManager; any other thread hands the request
     * to the dynamic-module listener.
     */
    public void unloadDynamicApp(ApplicationDataIF adif)
    {
        // Requests to unload self should occur from within the running thread
        if (Thread.currentThread().getName().startsWith(adif.getModuleName()))
        {
            SystemManager.unloadDynamicModule(adif);
        }
        else
        {
            theDynamicModuleListener.unloadDynamicModule(adif);
        }
    }


    /**
     * Closes the applications in the "apps" list
     */
    private void closeApplications(ArrayList apps)
    {
        // Asks the apps listener to close each app by short name, in list order. Each caller in
        // this class marks the environments as being closed before passing the list.
        Iterator it = apps.iterator();

        while(it.hasNext())
        {
            SLApplication app = (SLApplication)it.next();
            if (TraceDefaults.checkLevel(Level.NOTICE))
            {
                TraceDefaults.traceInterface.notice(
                                getClass().getName(), "?",
                                "Closing application - " + app.getShortName());
            }

            theSLAppsListener.appClose(app.getShortName());
        }
    }

    
    public boolean isIdleAppInFocus()
    {
        // True only for a focused app that implements IdleAppIF, reports itself idle, and is not
        // persistent. The cast to SLApplication is reached only after the first two checks pass.
        boolean rC = false;
        Application IdleApp = getApplicationInFocus();

        if ( IdleApp instanceof IdleAppIF  &&
                ((IdleAppIF)IdleApp).isIdleApp() &&
                !((SLApplication)IdleApp).isPersistentApp())
        {
            rC = true;
        }
        return rC;
    }

    public void addListener(IDynamicModuleListener dml)
    {
        // Single slot: a later call replaces the earlier dynamic-module listener.
        theDynamicModuleListener = dml;
    }

    public void removeListener(IDynamicModuleListener dml)
    {
        // Clears the slot only for the same instance, so removing an older listener cannot drop
        // one registered after it.
        if( theDynamicModuleListener == dml )
        {
            theDynamicModuleListener = null;
        }
    }

    public void addListener(ISLAppsListener sla)
    {
        // Single slot: a later call replaces the earlier apps listener.
        theSLAppsListener = sla;
    }

    public void removeListener(ISLAppsListener sla)
    {
        // Clears the slot only for the same instance, so removing an older listener cannot drop
        // one registered after it.
        if( theSLAppsListener == sla )
        {
            theSLAppsListener = null;
        }
    }

    /**
     *
     * @param appId application identifier - same as applicationId passed as
     *             CMT attribute - useful when pushing data from apps unassociated
     *             with firebox or for apps which use the same XSI service url
     *             for multiple instances eg. Dictionary
     *@param f The instance of Feature  returned from  the calling application.
     * SLAppManager invoke this  Feature.
     *
     */

    public void registerApp(String appId, Feature f)
    {
        // Forwards to the apps listener only when one is set; with none, the registration is
        // dropped silently.
        debug("in registerApp for Application - " + appId);

        if(null != theSLAppsListener)
        {
                theSLAppsListener.appRegister(appId, f);
        }
    }

    /**
     * Unregister Application. This can be invoked by an App to unregister an existing Feature instance which
     * has been registered using RegisterApp method.
     * @see #registerApp(String, Feature)
     * @param appId application identifier - same as applicationId passed as
     *             CMT attribute - useful when pushing data from apps unassociated
     *             with firebox or for apps which use the same XSI service url
     *             for multiple instances eg. Dictionary
     */

    public void unRegisterApp(String appId)
    {
        // Forwards to the apps listener only when one is set; with none, nothing is unregistered.
        debug("in unRegisterApp for Application - " + appId);
        if(null != theSLAppsListener)
        {
                theSLAppsListener.appUnregister(appId);
        }
    }

    public void propertyChanged(Property property)
    {
        // Flags build up across several callbacks and act only when servicesprocessed becomes
        // true, and a userid change wins over the others. Example: phoneservices, then userid,
        // then servicesprocessed true closes all applications rather than only unprovisioned ones,
        // and all three flags are then reset. A false value leaves the flags set for a later true.
        debug("[propertyChanged]" + " \"" + property.getName()
                + "\" changed");

        if (property.getName().equals("device.settings.config.userid"))
        {
            userIdChanged = true;
        }
        else if (property.getName().equals("device.settings.config.phoneservices"))
        {
            servicesChanged = true;
        }
        else if (property.getName().equals("device.settings.config.servicesurl") ||
                property.getName().equals("device.settings.config.messagesurl") ||
                property.getName().equals("device.settings.config.directoriesurl"))
        {
            extUrlChanged = true;
        }
        else if (property.getName().equals("device.settings.config.servicesprocessed"))
        {
            // The cast relies on servicesprocessed being a BooleanProperty.
            if (((BooleanProperty) property).getValue())
            {
                if (userIdChanged)
                {
                    // Close all applications if userId changed
                    notice("UserId property changed", "Closing all open applications");
                    closeAllApplications();
                }
                else if (servicesChanged || extUrlChanged)
                {
                    // Close all unprovisioned applications based on
                    // local services list
                    notice("Services provisioning changed",
                            "Closing all unprovisioned applications");
                    closeUnprovisionedApplications();
                }

                // Reset provisioning changed properties
                userIdChanged = false;
                servicesChanged = false;
                extUrlChanged = false;
            }
        }
    }

    public void propertyAdded(Property property)
    {
    }

    public void propertyRemoved(Property property)
    {
    }

    /**
     * Method to close all opened applications
     */
    public void closeAllApplications()
    {
        // Runs the Init:AppStatus URI first when the app status model is initialized. It then
        // collects active SLApplications from the last environment to the first, skipping the app
        // whose data id is "edge", and closes them in that reverse order.
        ArrayList appArray = new ArrayList();
        ApplicationEnvironment[] env = getEnvironments();

        if (CallUi.getCallUIModel().getAppStatusModel().isInitialized())
        {
            UriRegistry.executeUri("Init:AppStatus");
        }

        for( int i = env.length-1; i >= 0; --i)
        {
            if(env[i].getApplication() instanceof SLApplication)
            {
                SLApplication app = (SLApplication)env[i].getApplication();
                if (app.getAppData() != null && "edge".equals(app.getAppData().getApplicationId()))
                {
                    debug("do not close CE Login window");
                }
                else if (app.isActive())
                {
                    app.getEnvironment().setBeingClosed(true);
                    appArray.add(app);
                }
            }
        }
        closeApplications(appArray);
    }


    /**
     * Method to close all unprovisioned applications based on local services list
     */
    private void closeUnprovisionedApplications()
    {
        // Handles XSI apps, call history and voice-mail apps in separate branches, walking
        // environments from last to first. The URL lists are built lazily, only once an app that
        // needs them is found.
        ArrayList appArray = new ArrayList();
        ArrayList urlList = null;
        ArrayList extUrlList = null;
        ApplicationEnvironment[] env = getEnvironments();

        for( int i = env.length-1; i >= 0; --i)
        {
            Application app = env[i].getApplication();

            if(app instanceof XsiAppHolder)
            {
                XsiAppHolder xsiApp = (XsiAppHolder)app;
                XsiAppData data = (XsiAppData)xsiApp.getAppData();
                if (xsiApp.isActive() && data != null &&
                        ((data.isProvisioned() && data.getUrl().length() > 0) ||
                         data.isExternalUrlApp()))
                {
                    // The call-history and voice-mail branches fill only urlList and leave
                    // extUrlList null. When an XSI app comes later, this block creates extUrlList
                    // and calls populateUrlList again. The isEmpty guard there keeps the XSI URLs
                    // from being added twice while the external URLs are filled in.
                    if (urlList == null || extUrlList == null)
                    {
                        if (urlList == null)
                        {
                            urlList = new ArrayList();
                        }

                        extUrlList = new ArrayList();
                        populateUrlList(urlList, extUrlList, false);
                    }

                    // Close apps whose url is no longer provisioned, and external url apps
                    // whose service url is no longer configured
                    if (!urlList.contains(data.getUrl()) &&
                            (data.isProvisioned() ||
                             (data.isExternalUrlApp() &&
                              !extUrlList.contains(data.getExtServiceUrl()))))
                    {
                        // Example: a provisioned app whose URL is no longer listed closes. An
                        // external-URL app closes only when its URL and its service URL are both
                        // missing from the lists.
                        xsiApp.getEnvironment().setBeingClosed(true);
                        appArray.add(xsiApp);
                    }
                }
            }
            else if(app instanceof CallHistory && app.isActive())
            {
                // Call history stays open while any of the three call-list application URLs is
                // provisioned. External URLs are skipped here, so a null extUrlList is never
                // touched.
                if (urlList == null)
                {
                    urlList = new ArrayList();
                    populateUrlList(urlList, extUrlList, true);
                }

                if (!(urlList.contains("Application:Cisco/MissedCalls") ||
                            urlList.contains("Application:Cisco/PlacedCalls") ||
                            urlList.contains("Application:Cisco/ReceivedCalls")))
                {
                    app.getEnvironment().setBeingClosed(true);
                    appArray.add(app);
                }
            }
            else if(app.getAppData() instanceof VVMAppData)
            {
                // A voice-mail app closes when it is active and the string form of its app data is
                // missing from the URL list.
                if (urlList == null)
                {
                    urlList = new ArrayList();
                    populateUrlList(urlList, extUrlList, true);
                }

                //if current VVMApp urlParams is not in urllist, close it
                if ((app.isActive()) && (!urlList.contains(app.getAppData().toString())))
                {
                    app.getEnvironment().setBeingClosed(true);
                    appArray.add(app);
                }

                // Update current VVMApp urlParams
                for (int j=0; j < urlList.size(); j++)
                {
                    String url = (String) urlList.get(j);

                    if (url.startsWith("Application:Cisco/VisualVoiceMail"))
                    {
                        //VVM url found in services, update current app with this VVM url
                        ((VVMAppData) app.getAppData()).parseParams(url);
                        break;
                    }
                }
            }
        }
        closeApplications(appArray);
    }

    /**
     * Method to populate XSI services url list and external service url list based
     * on services provisioning state. If external url's are not used, then
     * populate only XSI services url list. If XSI services is not provisioned, then
     * populate only external service url list.
     */
    private void populateUrlList(ArrayList xsiUrlList, ArrayList extUrlList, boolean skipExtUrls)
    {
        // Does nothing when the services property or its value is null. Provisioning type "1"
        // skips the XSI list and "0" skips the external list; any other value fills both. Only
        // services of category "0" go into xsiUrlList, and only while that list is empty.
        String provType;

        if (servicesProperty != null)
        {
            XmlServicesObject svcXML = (XmlServicesObject)servicesProperty.getValue();

            if (svcXML != null)
            {
                provType = svcXML.getProvisioningType();

                if (!provType.equals("1"))
                {
                    if (xsiUrlList.isEmpty())
                    {
                        Iterator svcList = svcXML.getServiceIter();

                        while (svcList.hasNext())
                        {
                            XmlServiceObject service = (XmlServiceObject)svcList.next();

                            if (service.getCategory().equals("0"))
                            {
                                String url = service.getUrl();
                                int index;

                                // Only the first placeholder occurrence is replaced by the
                                // hostname. For example, "svc/#DEVICENAME#/list" with hostname
                                // "p1" becomes "svc/p1/list".
                                if ((index = url.indexOf(DEVICE_NAME)) >= 0)
                                {
                                    StringBuffer sb = new StringBuffer(url);

                                    sb.replace(index, index + DEVICE_NAME.length(),
                                            deviceNameProperty.getValue());
                                    xsiUrlList.add(sb.toString());
                                }
                                else if (url.equals("Application:Cisco/PersonalDirectory") ||
                                        url.equals("Application:Cisco/CorporateDirectory"))
                                {
                                    // The two directory application URLs are stored as the URL of
                                    // app data built from the service, which is the form that
                                    // closeUnprovisionedApplications compares with data.getUrl().
                                    XsiAppData data = (XsiAppData)XsiAppFactory.createAppData(service);
                                    xsiUrlList.add(data.getUrl());
                                }
                                else if (url.startsWith("Application:Cisco/VisualVoiceMail"))
                                {
                                    xsiUrlList.add(url);
                                }
                                else
                                {
                                    xsiUrlList.add(url);
                                }
                            }
                        }
                    }
                }

                // Adds three entries in fixed order, one for each URL property: services,
                // messages, directories. extUrlList must be non-null here, which
                // closeUnprovisionedApplications ensures whenever it passes false for skipExtUrls.
                if (!provType.equals("0") && !skipExtUrls)
                {
                    ServicesUrl servicesUrl = new ServicesUrl("device.settings.config.servicesurl");
                    extUrlList.add(servicesUrl.getUrl());

                    servicesUrl = new ServicesUrl("device.settings.config.messagesurl");
                    extUrlList.add(servicesUrl.getUrl());

                    servicesUrl = new ServicesUrl("device.settings.config.directoriesurl");
                    extUrlList.add(servicesUrl.getUrl());
                }
            }
        }
    }

    /**
     * Each handler looks up the environment in focus at call time and does nothing when there is
     * none. Features that are ApplicationFeatures are bound to that environment's feature listener
     * before being invoked.
     */
    private final class Listener implements IKeypadListener,
                                      INavigationListener,
                                      ITouchListener,
                                      ITextInputListener,
                                      IGestureListener,
                                      IUriListener,
                                      IResourceListener
    {
        /**
         * Both the key and the action must be non-null; otherwise only an info line is logged. The
         * invoke reason is derived from the key action.
         */
        private void keyPadKey(KeypadKey keyEvent, KeyAction keyAction)
        {
            if (keyEvent != null && keyAction != null)
            {
                SLApplicationEnvironment currentEnvironment =
                    (SLApplicationEnvironment)getEnvironmentInFocus();
                if( currentEnvironment != null )
                {
                    Feature keyFeature = currentEnvironment.getKeypadFeature(
                        keyEvent,
                        false);
                    if( keyFeature instanceof ApplicationFeature )
                    {
                        IFeatureListener f =
                            currentEnvironment.getFeatureListener();
                        ApplicationFeature af = (ApplicationFeature)keyFeature;
                        af.setListener(f);
                    }
                    keyFeature.invoke(Feature.getInvokeReason(keyAction));
                }
            }
            else
            {
                info(getDescriptiveName()+" keyAction is null");
            }
        }


        /**
         * Unwraps the input event into this package's KeypadKey through its applicationKeypadKey
         * field before routing it.
         */
        public void processKeyPadKey(KeyAction keyAction, cip.userio.KeypadKey keyEvent)
        {
            KeypadKey aKey = keyEvent.applicationKeypadKey;
            keyPadKey(aKey, keyAction);
        }

        /**
         * A null action logs a warning and invokes nothing. The navigation methods below only
         * supply the key.
         */
        private void navKey(NavigationKey key, KeyAction keyAction)
        {
            if (keyAction == null)
            {
                warn("navKey", getDescriptiveName()+"keyAction is null");
            }
            else
            {
                SLApplicationEnvironment currentEnvironment =
                    (SLApplicationEnvironment)getEnvironmentInFocus();
                if( currentEnvironment != null )
                {
                    Feature keyFeature = currentEnvironment.getNavigationFeature(
                        key,
                        false);
                    if( keyFeature instanceof ApplicationFeature )
                    {
                        IFeatureListener f =
                            currentEnvironment.getFeatureListener();
                        ApplicationFeature af = (ApplicationFeature)keyFeature;
                        af.setListener(f);
                    }

                    keyFeature.invoke(Feature.getInvokeReason(keyAction));
                }
            }
        }
        public void navUp(KeyAction keyAction)
        {
            navKey(NavigationKey.UP, keyAction);
        }

        public void navDown(KeyAction keyAction)
        {
            navKey(NavigationKey.DOWN, keyAction);
        }

        public void navLeft(KeyAction keyAction)
        {
            navKey(NavigationKey.LEFT, keyAction);
        }

        public void navRight(KeyAction keyAction)
        {
            navKey(NavigationKey.RIGHT, keyAction);
        }

        public void navSelect(KeyAction keyAction)
        {
            navKey(NavigationKey.SELECT, keyAction);
        }

        public void navBack(KeyAction keyAction)
        {
            navKey(NavigationKey.BACK, keyAction);
        }

        /**
         * The touch feature always receives the focus environment's feature listener, without the
         * ApplicationFeature test used for keys.
         */
        private void touchKey(KeyAction keyAction, TouchFeature listener)
        {
            if (keyAction == null)
            {
                warn("touchKey", getDescriptiveName()+"keyAction is null");
            }
            else
            {
                SLApplicationEnvironment currentEnvironment =
                    (SLApplicationEnvironment)getEnvironmentInFocus();
                if( currentEnvironment != null )
                {
                    IFeatureListener f =
                        currentEnvironment.getFeatureListener();
                    listener.setListener(f);

                    listener.invoke(Feature.getInvokeReason(keyAction));
                }
            }
        }

        /**
         * A new TouchFeature is built for each event, and the event's own key action decides the
         * invoke reason in touchKey.
         */
        public void processTouchEvent(String label, TouchEvent event)
        {
            debug("processTouchEvent: " + label + ": target=" + event.getTarget());

            // Setup feature
            TouchFeature tf = new TouchFeature(label, event);
            if (event.getTarget() == 5)
            {
                tf.setInvocationFlags(22);
            }

            touchKey(event.getKeyAction(),tf);
        }

        /**
         * Invokes with the fixed reason 4 instead of a reason derived from a key action, and only
         * when an environment has focus.
         */
        private void textInputEvent(TextInputFeature listener)
        {
            SLApplicationEnvironment currentEnvironment = (SLApplicationEnvironment)getEnvironmentInFocus();
            if( currentEnvironment != null )
            {
                listener.setListener(currentEnvironment.getFeatureListener());
                listener.invoke(4);
            }
        }

        public void processTextInputEvent(String label, TextInputEvent event)
        {
            debug("processTextInputEvent: " + label + ": target=" + event.getTarget());
            TextInputFeature tf = new TextInputFeature(label, event);
            textInputEvent(tf);
        }

        /**
         * Like text input, the gesture feature is invoked with the fixed reason 4 and only when an
         * environment has focus.
         */
        public void processGestureEvent(String source, int gesture, int gestureDirection)
        {
            debug("processGestureEvent: source=" + source);

            // Setup feature
            Feature gf = new GestureFeature(new GestureEvent(source, gesture, gestureDirection));

            SLApplicationEnvironment currentEnvironment = (SLApplicationEnvironment)getEnvironmentInFocus();
            if( currentEnvironment != null )
            {
                if( gf instanceof ApplicationFeature )
                {
                    IFeatureListener f = currentEnvironment.getFeatureListener();
                    ApplicationFeature af = (ApplicationFeature)gf;
                    af.setListener(f);
                }

                gf.invoke(4);
            }
        }

        /**
         * The overload with an int parameter does nothing; only the two-argument form handles
         * URIs.
         */
        public void uriFired(String uri, int param, PendingElement callback)
        {}

        /**
         * Handles the navigation URIs registered in onLoad. With no focused environment, no
         * response is added to the callback. A known URI is replayed as a full press, DOWN then UP
         * through navKey. Example: "Key:NavUp" answers Success with 0; a URI with the navigation
         * prefix but an unknown suffix answers "Invalid URI" with 1; any other URI answers Success
         * with no action.
         */
        public void uriFired(String uri, PendingElement callback)
        {
            SLApplicationEnvironment currentEnvironment =
               (SLApplicationEnvironment)getEnvironmentInFocus();
            if( currentEnvironment != null )
            {
                boolean valid = true;
                if (uri.startsWith(URI_NAV))
                {
                    NavigationKey key = null;

                    if (uri.equals(URI_NAV_UP))
                    {
                        key = NavigationKey.UP;
                    }
                    else if (uri.equals(URI_NAV_DOWN))
                    {
                        key = NavigationKey.DOWN;
                    }
                    else if (uri.equals(URI_NAV_LEFT))
                    {
                        key = NavigationKey.LEFT;
                    }
                    else if (uri.equals(URI_NAV_RIGHT))
                    {
                        key = NavigationKey.RIGHT;
                    }
                    else if (uri.equals(URI_NAV_SELECT))
                    {
                        key = NavigationKey.SELECT;
                    }
                    else if (uri.equals(URI_NAV_BACK))
                    {
                        key = NavigationKey.BACK;
                    }
                    else
                    {
                        valid = false;
                    }

                    if (key != null)
                    {
                        navKey(key, KeyAction.DOWN);
                        navKey(key, KeyAction.UP);
                    }
                }

                int failure = (valid) ? 0 : 1;
                String message = (valid) ? "Success" : "Invalid URI";
                callback.addUriResponse(uri, message, failure);
            }
        }

        /**
         * Resource additions need no handling here.
         */
        public void resourceAdded(
            ResourceReservation reservation,
            Resource resource)
        {
        }

        /**
         * Resource removals need no handling here.
         */
        public void resourceRemoved(
            ResourceReservation reservation,
            Resource resource)
        {
        }

        /**
         * On a granted reservation, refreshes the focused environment's softkeys. The lock that
         * softkeySetChanged takes is the same mutex already held here, which a Java monitor
         * allows.
         */
        public void reservationGranted(
            ResourceReservation reservation,
            Resource resource)
        {
            synchronized(getFocusChangeMutex())
            {
                SLApplicationEnvironment currentEnvironment
                    = (SLApplicationEnvironment)getEnvironmentInFocus();

                // refresh the softkeys of the application in focus
                if( currentEnvironment != null )
                {
                    softkeySetChanged(currentEnvironment, true);
                }
            }
        }

        /**
         * Gives up the revoked reservation whatever the reprieve flag says, while holding the
         * focus-change mutex.
         */
        public void reservationRevoked(
            ResourceReservation reservation,
            Resource resource,
            boolean reprieve)
        {
            synchronized(getFocusChangeMutex())
            {
                // simply yield the revoked resource reservation
                reservation.yield();
            }
        }
    }
}
