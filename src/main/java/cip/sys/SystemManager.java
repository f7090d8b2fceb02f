/*
 * Runs the device's module lifecycle from one static registry. main starts tracing and then a
 * MainThread, which creates and preloads the startup modules and the configured target modules,
 * loads them in creation order, and waits on moduleCondition. Modules, services, resources and
 * per-priority queue threads live in static tables that other code reaches through the register
 * and get methods. Reset events, shutdown() and load errors each write a state constant into
 * systemStateProperty and set moduleCondition. The woken MainThread runs the matching handler,
 * which unloads every module in reverse order, stops the queue threads and hands off to
 * StaticInitializer and NativeRestartService, while a ShutdownThread finishes that hand-off if
 * unloading stalls.
 */
package cip.sys;

import cip.app.AppDataRepository;
import cip.app.Application;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationManager;
import cip.app.BuiltInAppData;
import cip.app.IDynamicModuleListener;
import cip.app.INotifier;
import cip.app.Notification;
import cip.app.XsiAppData;
import cip.cfg.DeviceOtherCapabilities;
import cip.help.IInfoListener;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.logger.TraceService;
import cip.props.IntegerProperty;
import cip.props.NativeRestartService;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyManagerServices;
import cip.props.StringListProperty;
import cip.props.StringProperty;
import cip.sipcc.JPlatUi;
import cip.util.Condition;
import cip.util.ObjectFactory;
import cip.util.ThrowableHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class is responsible for managing all the execution state of services and modules.
 */
public final class SystemManager 
{
    /**
     * These counts are only the starting capacities of the tables, vector and queue-thread map
     * below, which grow as entries are added. DEFAULT_QUEUE_LENGTH is only handed out through the
     * getter on the next line and is not used inside this class.
     */
    private static final int INITIAL_NUM_SERVICES           = 16;
    private static final int INITIAL_NUM_RESOURCES          = 17;
    private static final int INITIAL_NUM_MODULES            = 32;
    private static final int INITIAL_NUM_QUEUE_THREADS      = 8;
    private static final int DEFAULT_QUEUE_LENGTH           = 64;
    public static int getDefaultQueueLength ()  {  return DEFAULT_QUEUE_LENGTH;  }
    /**
     * Module configuration is read from properties built on these names. For a short name such as
     * "abc", getModuleInfo reads the class name from "device.system.modules.abc" and the
     * descriptive name from "device.system.modules.abc.name". The list of short names comes from
     * "device.system.modules", and an optional second list comes from
     * "device.system.callcontrolmodules".
     */
    private static final String PROPERTY_BASE             = "device.system.";
    private static final String PROPERTY_MODULES          = PROPERTY_BASE + "modules";
    private static final String CALL_CONTROL_MODULES      = PROPERTY_BASE + "callcontrolmodules";
    private static final String PROPERTY_MODULES_BASE     = PROPERTY_MODULES + '.';
    /**
     * services is keyed by the Class object given at registration, and resources by
     * Resource.getName(). In both, a second registration under the same key replaces the first.
     */
    private static final Hashtable services = new Hashtable( INITIAL_NUM_SERVICES );
    private static final Hashtable resources = new Hashtable( INITIAL_NUM_RESOURCES );
    /**
     * modules keeps modules in the order addModule created them, and unloadAllModules walks it
     * backwards. moduleNameMap maps short name to module. Both are changed together while holding
     * the modules monitor, so a reader holding that lock sees them agree.
     */
    private static final Vector     modules = new Vector( INITIAL_NUM_MODULES );
    private static final Hashtable moduleNameMap = new Hashtable( INITIAL_NUM_MODULES );
    /**
     * The id passed to each preload. It is incremented under the modules lock before preload runs,
     * so an id is used up even when preload fails, and ids are never handed out twice.
     */
    private static int nextModuleId = 0;

    // instances of initial managers
    private static TimerManager          timerManager;
    /**
     * Each manager is set only through its setter below. loadStartupModules and getModuleInfo
     * dereference propertyManager, and loadTargetModules dereferences applicationManager, so each
     * must be set before those run.
     */
    private static PropertyManagerServices propertyManager;
    private static ApplicationManager    applicationManager;
    private static IInfoListener.Source helpManager;

    private SystemManager() {}

    public static TimerManager          getTimerManager()       {  return timerManager;  }
    public static void setTimerManager( TimerManager timerManager )       {  SystemManager.timerManager = timerManager;  }

    public static ApplicationManager     getApplicationManager()  {  return applicationManager;  }
    public static void setApplicationManager( ApplicationManager applicationManager )     {  SystemManager.applicationManager = applicationManager;  }

    public static PropertyManagerServices  getPropertyManager() {  return propertyManager;  }
    public static void setPropertyManager( PropertyManagerServices propertyManager ) {  SystemManager.propertyManager = propertyManager;  }

    public static IInfoListener.Source    getHelpManager()        {  return helpManager;  }
    public static void setHelpManager( IInfoListener.Source helpManager )  {  SystemManager.helpManager = helpManager;  }

    /**
     * Each row holds the short name, the class to instantiate and the descriptive name. Rows are
     * created in this order, and then loaded in the same order by loadStartupModules.
     */
    private static final String[][] startupModules = new String[][] {
        {"timermgr",            "cip.sys.TimerManager",            "Timer Manager"         },
        {"propertymgr",         "cip.props.PropertyManager",   "Property Manager"      },
        {"reset",               "cip.sys.ResetService", "Reset Service"         },
        {"upgrade",             "cip.sys.UpgradeService", "Upgrade Service"         },
        {"dbusservice",             "cip.dbus.DBusService",       "DBus Service"      },
        {"localizationmgr",         "cip.l10n.LocalizationManager",       "Localization Manager"      },
        };

    /**
     * Same row layout as startupModules. These rows are created and loaded by initializeTrace from
     * main, before MainThread starts, so later loading can already trace.
     */
    private static final String[][] traceModules = {
        {"traceManager",        "cip.logger.TraceManagerService",    "Trace Manager" },
        {"traceService",        "cip.logger.TraceService",           "Trace Service" },
    };

    /**
     * DEFAULT_SYSTEM_QUEUE_SIZE sizes every thread made by getMessageQueueThread. queueThreads
     * maps an Integer priority to its MessageQueueThread, and finalShutdown stops whatever it
     * holds.
     */
    private static final int DEFAULT_SYSTEM_QUEUE_SIZE = 128;
    private static Hashtable queueThreads = new Hashtable(INITIAL_NUM_QUEUE_THREADS);
    /**
     * MainThread parks on moduleCondition, and every state setter sets it. systemUnload sets
     * returnCondition, and ShutdownThread waits on it with a limit. moduleObject is the lock those
     * setters hold, so one state write and its signal are not interleaved with another's.
     */
    private static Condition moduleCondition = new Condition( true );
    private static Condition returnCondition = new Condition( true );
    private static Object moduleObject = new Object();

    /**
     * Values stored in systemStateProperty. On waking, MainThread acts only on UPGRADING,
     * RESTARTING, FATAL_ERROR, SHUTTING_DOWN, REBOOT and POWERING_DOWN. LOADING, RUNNING and
     * UNLOADED are recorded but send it back to waiting.
     */
    public static final int SYSTEM_LOADING = 0;
    public static final int SYSTEM_UPGRADING = 1;
    public static final int SYSTEM_RESTARTING = 2;
    public static final int SYSTEM_RUNNING = 3;
    public static final int SYSTEM_UNLOADED = 4;
    public static final int SYSTEM_FATAL_ERROR = 5;
    public static final int SYSTEM_SHUTTING_DOWN = 6;
    public static final int SYSTEM_POWERING_DOWN = 7;
    public static final int SYSTEM_REBOOT = 8;

    // track if a factory reset was requested for later
    public static boolean factoryRequested = false;

    /**
     * Text for the resetting notification. It is filled once, from phrase 454, at the end of a
     * successful loadTargetModules, and keeps its initial value if shutdown starts before then.
     */
    private static String   cachedPhraseText = "";
    /**
     * Created in the LOADING state. loadStartupModules publishes it under
     * "device.system.systemstate", and all later state changes go through this one object.
     */
    private static IntegerProperty systemStateProperty = new IntegerProperty(SYSTEM_LOADING);

    /**
     * Forwards application-manager requests to the static load and unload methods. It is wrapped
     * in a queue proxy at the end of loadTargetModules, so calls reach it only after target
     * loading succeeded.
     */
    private static IDynamicModuleListener theDynamicModuleListener = new IDynamicModuleListener() {
        // Implement IDynamicModuleListener
        public void loadDynamicModule(ApplicationDataIF appData) {
            SystemManager.loadDynamicModule(appData);
        }

        public void unloadDynamicModule(ApplicationDataIF appData) {
            SystemManager.unloadDynamicModule(appData);
        }
    };

    /*
     * Reset request callback, subscribed once the target modules are loaded.
     */
    private static IResetListener theResetListener = new IResetListener() {
        // Maps reset states onto system transitions. Each branch ends in a setter that wakes
        // MainThread, and any state not listed here is ignored.
        public void statusChanged( ResetService.ResetStatusData data )
        {
            // Hard and factory reset pending both set factoryRequested and go through restart, not
            // reboot.
            if (data.resetState.equals(ResetService.ResetStates.HARD_RESET_PENDING) ||
                    data.resetState.equals(ResetService.ResetStates.FACTORY_RESET_PENDING)) {

                factoryRequested = true;
                restart();

            } else if (data.resetState.equals(ResetService.ResetStates.FACTORY_RESET_REQUEST)) {
                // A factory reset request reboots with factoryRequested set. onReboot then skips
                // unloading when DeviceOtherCapabilities reports the new factory reset.
                factoryRequested = true;
               reboot();

            } else if (data.resetState.equals(ResetService.ResetStates.POWERDOWN_RESET_PENDING)) {

                // The reset cause is recorded with JPlatUi before powerDown wakes MainThread, so
                // it is in place before unloading begins.
                JPlatUi.setLastResetCause (1223);
                powerDown();

            } else if (data.resetState.equals(ResetService.ResetStates.REBOOT_PENDING)) {

                reboot();

            } else if (data.resetState.equals(ResetService.ResetStates.MEMORY_LEAK_REBOOT_RESET_PENDING)) {

                reboot();

            } else if ( data.resetState.equals(ResetService.ResetStates.LOAD_UPDATE_RESET_PENDING) )  {  try  {
                // A failure while recording the unregister reason is only printed. upgradeLoad
                // still runs, so an upgrade is never blocked by this step.
                traceNotice( "set unreg-reason:107" );
                JPlatUi.setUnregReason( 107 );
                }  catch ( Throwable tr )  {  tr.printStackTrace();  }
                upgradeLoad();
            }
        }

        public void 
        propertyRemoved(Property property) 
        {
        }

        public void 
        propertyAdded(Property property) 
        {
        }
    };

    /**
     * The main system thread (started from main()) that is responsible for
     * loading the services and modules.
     */
    private static MainThread  mainThread;

    /**
     * Creates and loads one module on request from the application manager. Built-in apps are
     * instantiated from their own class. Xsi apps all use the XsiAppHolder class, and the app data
     * attached afterwards tells them apart. Any other ApplicationDataIF is traced and dropped.
     */
    public static void
    loadDynamicModule( ApplicationDataIF appData ) {

        Module module;
        if( appData instanceof BuiltInAppData ) {

            BuiltInAppData builtInData = (BuiltInAppData) appData;
            // A module the device capabilities exclude is skipped before any object is created.
            if( DeviceOtherCapabilities.doNotLoadModule(builtInData.getModuleName()) ) {
                traceNotice("loadDynamicModule: does not support " + builtInData.getModuleName());
                return;
            }
            module = createModule(builtInData.getModuleName(), builtInData.getAppClass(), builtInData.getDescriptiveName());
        } else if( appData instanceof XsiAppData ) {

            XsiAppData xsiData = (XsiAppData) appData;
            traceDebug("loadDynamicModule: load Xsi Application for " + xsiData.getModuleName());
            module = createModule(xsiData.getModuleName(), "cip.app.XsiAppHolder", xsiData.getName());
        } else {

            traceError("Application Type unidentified: " + appData.getModuleName());
            return;
        }
        // Load failures, a module that could not be created or preloaded among them, are traced
        // but do not change the system state, unlike startup loading.
        try {
            // A null module means creation or preload failed. Throwing here routes that case into
            // the same catch as a failed load. The cast to Application also fails into that catch
            // if the created class is not an Application.
            if( module == null )
                throw new LoadException(appData.getModuleName());
            ((Application) module).setAppData(appData);
            if( module.load() == false )
                throw new LoadException(module);

        } catch (Throwable e) {

            ThrowableHandler.check(e, "SystemManager loading module "+module);
            traceCrit("sys.ErrorLoadingModule "+module);
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * Looks up the module by short name and asks it to unload. If unload throws, moduleUnloaded
     * removes the module from both tables directly, so it does not stay registered after a failed
     * unload.
     */
    public static void
    unloadDynamicModule( ApplicationDataIF appData ) {

        Module module = getModule(appData.getModuleName());
        try {
            module.unload();
        } catch (Throwable e) {
            moduleUnloaded(module);
            traceError(e.toString());
        }
    }

    /**
     * Reports the value last written to systemStateProperty. The null check falls back to
     * SYSTEM_LOADING.
     */
    public static int getSystemState() {

        if( systemStateProperty == null )
            return SYSTEM_LOADING;
        return systemStateProperty.getValue();
    }

    // main entry point - creates main system thread and starts it...
    public static void main(String[] args) {
        // Order matters here: StaticInitializer.onStartup runs first, then the trace modules load
        // on this thread, and only then does MainThread begin loading everything else.
        StaticInitializer.onStartup();

        initializeTrace(args);
        mainThread = new MainThread();

        // start the main system manager thread
        mainThread.start();
    }

    //
    // Services interface
    // Static data part is a hashtable to store services
    //

    public static void
    registerService( Class class2Publish, cip.sys.Service theService ) {

        // Registering a second service under the same interface class replaces the first without
        // notice.
        services.put(class2Publish, theService);
    }

    public static void
    unregisterService( Class i2UnPublish ) {

        services.remove( i2UnPublish );
    }

    public static Service
    getService( Class interfaceClass ) {

        // Returns null when nothing is registered for the class, so callers need to check the
        // result, as displayResettingNotification does.
        return (Service)services.get(interfaceClass);
    }

    /**
     * Get a list of registered Service objects.  The order
     * is not predictable since it comes from a Hashtable
     * internally.  This method is useful if an application
     * manager or some other service wishes to be aware of 
     * the available services.
     *
     * @return An array of Service objects that the Service
     * Manager knows about.
     */
    public static Service[]
    getServices() {

        Service[] serviceArray;
        // Hashtable methods lock the table itself, so holding its monitor here keeps size() and
        // the enumeration consistent. That lets serviceCount match the number of elements
        // enumerated.
        synchronized( SystemManager.services ) {

            int serviceCount = SystemManager.services.size();
            serviceArray = new Service[serviceCount];
            Enumeration enumeration = SystemManager.services.elements();

            try {

                for( int i = 0; i < serviceCount; i++ ) {

                    serviceArray[i] = (Service)(enumeration.nextElement());
                }
            }
            catch( NoSuchElementException e ) {

                // Reached only if the enumeration yields fewer elements than size() reported. Any
                // unfilled array slots are left null.
                traceCrit("internal error getting services");
            }
        }
        return serviceArray;
    }


    //
    // Resources interface
    // Static data is a hashtable to store resources
    //
    public static void
    registerResource( Resource res )
    {
        // The resource is stored under its name before registered() is called on it. A resource
        // with the same name as an earlier one replaces it, and the earlier one gets no
        // unregistered() call.
        resources.put(res.getName(),res);
        res.registered();
    }

    public static void
    registerResource( Resource[] resArray )
    {
        // Registers the entries in array order, so with duplicate names the last entry is the one
        // kept.
        for( int i=0; i < resArray.length; i++ )
            registerResource( resArray[i] );
    }

    public static void
    unregisterResource( Resource res )
    {
        // Removes whatever entry currently has this name, even if it is another resource object,
        // and then calls unregistered() on the argument.
        resources.remove(res.getName());
        res.unregistered();
    }
 
    public static void
    unregisterResource( Resource[] resArray )
    {
        for( int i=0; i < resArray.length; i++ )
            unregisterResource( resArray[i] );
    }
 
    /**
     * Get a list of registered Resource objects.  The order
     * is not predictable since it comes from a Hashtable
     * internally.  This method is useful if a resource 
     * discovery interface is desired.
     *
     * @return An array of Resource objects that the Resource
     * Manager knows about.
     */
    public static Resource[]
    getResources() {

        Resource[] resourceArray;
        // Same snapshot technique as getServices: the table's own monitor is held while counting
        // and enumerating.
        synchronized( SystemManager.resources ) {

            int resourceCount = SystemManager.resources.size();
            resourceArray = new Resource[resourceCount];
            Enumeration enumeration = SystemManager.resources.elements();

            try {

                for( int i = 0; i < resourceCount; i++ ) {

                    resourceArray[i] = (Resource)(enumeration.nextElement());
                }
            }
            catch( NoSuchElementException e ) {

                traceCrit("internal error getting resources");
            }
        }
        return resourceArray;
    }

    /**
     * Get a Resource object by name.
     *
     * @param name the name of the Resource.
     * @return The Resource object associated with the specified name.
     */
    public static Resource
    getResource(String name) {

        // Returns null when no resource has this name.
        return (Resource)resources.get(name);
    }

    public static Module[] getModules() {
    	Module[] m;
    	// Copies under the modules lock so callers can iterate the snapshot while modules are
    	// being added or removed.
    	synchronized (modules) {
        	m = new Module[modules.size()];
        	modules.copyInto(m);
    	}
       	return m;
    }

    public static Module getModule(String name) {
       // Returns null for an unknown short name, including a module that was removed after a
       // failed preload or unload.
       return (Module)moduleNameMap.get(name);
    }

    /**
     * Creates the module and preloads it on the calling thread.
     */
    private static Module createModule(String name, Class appClass, String moduleDescriptiveName) {

        // ObjectFactory builds the instance, and addModule receives whatever comes back, null
        // included, and handles it.
        Module mod = (Module)ObjectFactory.create(appClass, Module.class);
        return addModule(mod, name, moduleDescriptiveName);
    }

    private static Module createModule(String name, String appClassName, String moduleDescriptiveName) {

        Module mod = (Module)ObjectFactory.create(appClassName, Module.class);
        return addModule(mod, name, moduleDescriptiveName);
    }

    private static Module
    addModule(Module mod, String name, String moduleDescriptiveName) {

        // Registers and preloads a created module under the modules lock. The result is mod only
        // when preload returns true. A preload that throws removes the module from both tables and
        // its listener. A preload that returns false leaves it registered, yet null is still
        // returned.
        boolean preloaded = false;

        if( mod != null ) {

            synchronized (modules) {

                int myModuleId = nextModuleId++;
                modules.addElement(mod);
                moduleNameMap.put(name, mod);
                // The listener is attached before preload, so events that preload reports are
                // traced through moduleListener.
                mod.addListener(moduleListener);
                try  {
                    preloaded = mod.preload( myModuleId, name, moduleDescriptiveName );

                } catch (Throwable e) {
                    ThrowableHandler.check(e, "SystemManager preloading module "+mod);

                    traceCrit("Error preloading module "+mod+": "+e);
                    TraceDefaults.traceInterface.printStackTrace(e);

                    // remove this sucker from our list
                    modules.removeElement(mod);
                    moduleNameMap.remove(name);
                    mod.removeListener(moduleListener);
                }
            }
        }

        return preloaded ? mod : null;
    }

    private static
    String[] getModuleInfo(String moduleShortName) {

        // Reads the two properties for one configured short name. Index 0 holds the class name and
        // index 1 the descriptive name. Any PropertyException, from either read, makes the whole
        // result null, which loadTargetModules turns into a load failure.
        String[] moduleInfo = new String[2];

        try {
            String propertyPrefix = PROPERTY_MODULES_BASE+moduleShortName;
            moduleInfo[0] = ((StringProperty)propertyManager.getProperty(propertyPrefix)).getValue();
            propertyPrefix = propertyPrefix+".name";
            moduleInfo[1] = ((StringProperty)propertyManager.getProperty(propertyPrefix)).getValue();
        }
        catch (PropertyException e) {
            moduleInfo = null;
        }
	
        return moduleInfo;
    }

    /**
     * initilize the traceModules 
     */
    public static void initializeTrace(String [] args) {

        // Creates and immediately loads each trace module not already present. Unlike the startup
        // loaders, a module that fails to create is simply not loaded, and the loop goes on.
        int moduleCount =traceModules.length, trcMod=0;
        String moduleShortName = null;
        Level l = null;
        TraceService ts;
        for( ; trcMod < moduleCount; trcMod++ ) {

          moduleShortName = traceModules[trcMod][0];	
          if(checkIfLoaded(moduleShortName))  {
            SystemManager.traceInfo(moduleShortName + " already loaded.");
          } else  {

            String moduleClassName = traceModules[trcMod][1];
            String moduleDescriptiveName = traceModules[trcMod][2];
            Module module = createModule(moduleShortName, moduleClassName, moduleDescriptiveName);
            if (module != null)   {
                   module.load();
            }

            // Startup arguments are applied as the initial application trace level. Only the
            // module that turns out to be a TraceService receives them, and a null module fails
            // the instanceof test.
            if( args != null && args.length > 0 && (module instanceof TraceService) ) {
               for(int i=0; i < args.length ; i++ ) {
                   l =  Level.toLevel(args[i]); 
                   // An argument is taken as a level only when Level.toLevel returns a level whose
                   // text matches it, ignoring case. Each match calls setInitAppLevel, so the last
                   // matching argument is the one set last.
                   if( l.toString().equalsIgnoreCase(args[i]) ) {
                       ts = (TraceService) module ; 
                       TraceService.setInitAppLevel(l);  
                   }
               }
            }
          }  
	}
        SystemManager.traceDebug("After initialization of Trace Modules");

    }

    private static void
    loadStartupModules() {

        // Creates every startup module first, then loads them. i counts only the modules created
        // in this pass, so names already loaded leave trailing null slots in appArray, and those
        // slots are never read.
        Object moduleLoaded = null;
        int i=0;
        try {

            int moduleCount = startupModules.length;
            Module[] appArray = new Module[moduleCount];

            String moduleShortName = null;
            String moduleClassName = null;

            for(int j=0; j<moduleCount; j+=1) {

                moduleShortName = startupModules[j][0];	
                if(checkIfLoaded(moduleShortName))  {
                    SystemManager.traceInfo(moduleShortName + " already loaded.");
                } else {
                    moduleClassName = startupModules[j][1];
                    String moduleDescriptiveName = startupModules[j][2];
                    Module module = createModule(moduleShortName, moduleClassName, moduleDescriptiveName);
                    // A module that cannot be created or preloaded stops startup at once. The
                    // LoadException falls through to the outer handler, which moves the system to
                    // FATAL_ERROR.
                    if( module == null )
                        throw new LoadException(moduleShortName+"/\""+moduleDescriptiveName+'"');
                    else
                        appArray[i++] = module;
                }
            }
            try
            {
                // The state property is published only after the creation pass, and it relies on
                // propertyManager having been set by then. A PropertyException here is only
                // traced, and loading continues.
                systemStateProperty.setValue( SYSTEM_LOADING );
                propertyManager.addProperty( systemStateProperty, PROPERTY_BASE + "systemstate",false);
            }
            catch( PropertyException e )
            {
                SystemManager.traceDebug("There is an Exception:" + e.getMessage());
            }

            /* After creation, now load the i created modules */	
            synchronized(modules) {

                // Loads in creation order while holding the modules lock. The first module whose
                // load returns false or throws is traced and rethrown as a LoadException, so none
                // of the later modules in appArray are loaded.
                for(int j=0; j<i; j+=1) {

                    Module module = appArray[j];
                    try {
                        if( module.load() == false )
                            throw new LoadException(module);

                    } catch (Throwable e) {

                        ThrowableHandler.check(e, "SystemManager loading module "+module);

                        traceCrit("error loading module "+module+": "+e);
                        TraceDefaults.traceInterface.printStackTrace(e);
                        throw new LoadException(module);
                    }
                }
            }
        }
        catch( LoadException e ) {

            // Every creation or load failure ends here. error() records SYSTEM_FATAL_ERROR and
            // wakes MainThread, which runs onLoadError once it reaches its wait loop.
            SystemManager.traceCrit(e.getMessage()+", loading halted");
            TraceDefaults.traceInterface.printStackTrace(e);
            error();
        }
    }

    private static
    void loadTargetModules() {

        // Same create-then-load scheme as loadStartupModules, but over three sources in turn: the
        // configured module list, the optional call-control list and the built-in startup apps.
        // Any failure halts loading through error(). Success subscribes to resets, installs the
        // dynamic-module proxy and marks the system running.
        Object moduleLoaded = null;
        int i=0;
        try {
            try {
                // Get the list of modules to load and its classes from property manager
                StringListProperty properties = (StringListProperty) propertyManager.getProperty(PROPERTY_MODULES);
                Property systemStateProperty = null;
                String ccmodules[] = new String [0];
                // A missing call-control list is traced, and ccmodules stays an empty array, so
                // the index arithmetic below still holds.
                try {

                    // this is an optional property, if it is not available - no big deal
                    systemStateProperty = propertyManager.getProperty(CALL_CONTROL_MODULES);
                    ccmodules = ((StringListProperty) systemStateProperty).getValue();

                } catch (PropertyException e) {
                    traceError("Encountered Property Exception while getting: "+CALL_CONTROL_MODULES);
                }
                String[] modulesShortNames = properties.getValue();

                // built-in applications to start along with the configured modules
                List appList = AppDataRepository.getStartupAppList();
                // The total slots across all three sources. For example, with 3 configured names,
                // 1 call-control name and 2 startup apps, percentCount is 6. Skipped entries use
                // continue without advancing i, so only appArray[0..i-1] is filled.
                int percentCount = modulesShortNames.length + ccmodules.length + appList.size();
                Module[] appArray = new Module[percentCount];
                String moduleClassName = null;
                int j=0;
                for(; j< percentCount; j+=1) {// Loop to create a list of the modules to be loaded: i+1th module to load

                	Module module;
                	BuiltInAppData da = null;
                        String moduleDescriptiveName = null;

                       
                        if( j < (modulesShortNames.length + ccmodules.length) )  {

                            // Positions below the configured count index modulesShortNames, and
                            // the rest index ccmodules. With 3 configured names, j = 3 picks
                            // ccmodules[0], and j = 4 falls through to appList.get(0) in the else
                            // branch.
                            String sn = (j < modulesShortNames.length)? modulesShortNames[j] : ccmodules[j-modulesShortNames.length];
                        
                            // Modules excluded by device capabilities, or already created by an
                            // earlier pass, are skipped rather than treated as errors.
                            if( DeviceOtherCapabilities.doNotLoadModule(sn) )  {
                                traceNotice(sn+" is not supported");
                                continue;
                            }

			    if(checkIfLoaded(sn))  {
			        traceNotice(sn + " already loaded. Continue.");
				continue;
			    } 

                            // pulling the corresponding property infomation
                            String[] moduleInfo = getModuleInfo(sn);
                            // A configured name whose class or descriptive-name property is
                            // missing halts all target loading.
                            if( moduleInfo == null )
                                throw new LoadException('"'+sn+"\" could not be found");
                            else  {
                                moduleClassName = moduleInfo[0];
                                moduleDescriptiveName = moduleInfo[1];
                            }

                            module = createModule(sn, moduleClassName, moduleDescriptiveName);
                            
                        } else {

                            da = (BuiltInAppData) appList.get(j-(modulesShortNames.length + ccmodules.length));
                            String sn= da.getModuleName();
                            // check if we should load the module for the provisioned application
                            if( DeviceOtherCapabilities.doNotLoadModule(sn) ) {

                                traceNotice("builtin-app:"+sn+" is not supported");
                                continue;
                            }
                            moduleDescriptiveName = da.getDescriptiveName();
                            module = createModule(sn, da.getAppClass(), moduleDescriptiveName);
                            // The app data is attached only after a successful create, so a null
                            // module reaches the check below untouched. The built-in descriptive
                            // name is then what the LoadException message reports.
                            if( module != null  )
                                ((Application)module).setAppData(da);
                            
                        }	

                        if( module == null )
                            throw new LoadException(moduleDescriptiveName);
                        else
                            appArray[i++] = module;
                }
                

/* Finished with creation phase.  Now load the i created modules */
                synchronized(modules) {

                    // Loads the created modules in creation order under the modules lock. The
                    // first failure stops the loop and halts loading, exactly as at startup.
                    for(j=0; j<i; j+=1) {

                        Module module = appArray[j];
                        try {
                            if( module.load() == false ) {
                                throw new LoadException(module);
                            }

                        } catch (Throwable e) {

                            ThrowableHandler.check(e, "SystemManager loading module "+module);

                            traceCrit("error loading module "+module+": "+e);
                            TraceDefaults.traceInterface.printStackTrace(e);
                            throw new LoadException(module);
                        }
                    }
                } //end synch
            }
            catch( PropertyException e ) {

                // A failed read of the required module list is converted into a LoadException, so
                // it takes the same halt path as a module failure.
                throw new LoadException("Error querying PropertyManager: "+e);
            }
        }
        catch( LoadException e ) {

            // On any failure the method returns here, so neither the reset subscription nor the
            // dynamic-module proxy is installed, and the state never reaches RUNNING.
            SystemManager.traceCrit(e.getMessage()+", loading halted");
            TraceDefaults.traceInterface.printStackTrace(e);
            error();
            return;
        }

        // finally, register reset listener and set to running...
        ((IReset)(getService(IReset.class).getInterface( IReset.class ))).subscribe(theResetListener);

        // Like the reset subscription just above, this is reached only when every target module
        // loaded. The application manager's queue manager wraps the dynamic-module listener in a
        // proxy, and that proxy, not the listener itself, is what the application manager
        // receives.
        IDynamicModuleListener.Proxy proxy = (IDynamicModuleListener.Proxy)
                getApplicationManager().getQueueManager().createProxy( 
                        new IDynamicModuleListener.Dispatcher(theDynamicModuleListener), 
                        IDynamicModuleListener.FAMILY );
        getApplicationManager().addListener(proxy);

        // RUNNING is written before the phrase is cached. A resetting notification shown after
        // this point uses the fetched phrase text.
        systemStateProperty.setValue( SYSTEM_RUNNING );
        cachedPhraseText = PhraseTags.getPhraseText(454);

    }

    /**
     * Public entry point for an orderly shutdown. Like the private setters that follow, it only
     * records the state and wakes MainThread, and the unloading runs later on that thread.
     */
    public static void shutdown() {

        synchronized (moduleObject) {

            systemStateProperty.setValue(SYSTEM_SHUTTING_DOWN);
            moduleCondition.set();

        }
    }

    /**
     * Reached from the reset listener for hard or factory reset pending.
     */
    private static void restart() {

        synchronized (moduleObject) {

            systemStateProperty.setValue(SYSTEM_RESTARTING);
            moduleCondition.set();

        }
    }

    /**
     * Reached from the reset listener for power-down pending, after the reset cause has been
     * recorded.
     */
    private static void powerDown() {

        synchronized (moduleObject) {

            systemStateProperty.setValue(SYSTEM_POWERING_DOWN);
            moduleCondition.set();

        }
    }

    /**
     * Reached from the reset listener for a pending load update.
     */
    private static void upgradeLoad() {

        synchronized (moduleObject) {

            systemStateProperty.setValue(SYSTEM_UPGRADING);
            moduleCondition.set();

        }
    }

    /**
     * Reached for a factory reset request, a reboot, or a memory-leak reboot.
     */
    private static void reboot() {

        synchronized (moduleObject) {

            systemStateProperty.setValue(SYSTEM_REBOOT);
            moduleCondition.set();

        }
    }

    /**
     * Called when startup or target loading halts. MainThread handles this state through
     * onLoadError.
     */
    protected static void error() {

        synchronized (moduleObject) {

            systemStateProperty.setValue(SYSTEM_FATAL_ERROR);
            moduleCondition.set();

        }
    }

    private static void
    displayResettingNotification() {

        // Shows the notification only when a notifier service is registered and returns its
        // interface. Otherwise nothing is shown and shutdown carries on.
        Service notificationService = getService(INotifier.class);
        if(notificationService != null) {

            INotifier notifier = (INotifier)(notificationService.getInterface( INotifier.class ));
            if(notifier != null) {

                notifier.startNotification(new Notification(cachedPhraseText, 1, 0));
            }
        }
    }

    /**
     * Runs the StaticInitializer hook that matches the state. ShutdownThread and
     * startTimeoutThread use it when the normal handler cannot finish. If the hook throws,
     * onStartupError runs instead.
     */
    private static
    void reset(int newState)
    {
        try
        {
            switch( newState )
            {
            case SYSTEM_UPGRADING:
                traceNotice("***Calling StaticInitializer.onUpgrade()***");
                StaticInitializer.onUpgrade();
                break;
            case SYSTEM_RESTARTING:
                traceNotice("***Calling StaticInitializer.onRestart()***");
                StaticInitializer.onRestart();
                break;
            case SYSTEM_FATAL_ERROR:
                traceNotice("***Calling StaticInitializer.onStartupError()***");
                StaticInitializer.onStartupError();
                break;
            case SYSTEM_SHUTTING_DOWN:
                traceNotice("***Calling StaticInitializer.onShutdown()***");
                StaticInitializer.onShutdown();
                break;
            case SYSTEM_POWERING_DOWN:
                traceNotice("***Calling StaticInitializer.onPowerdown()***");
                StaticInitializer.onPowerdown();
                break;
            case SYSTEM_REBOOT:
                traceNotice("***Calling StaticInitializer.onReboot()***");
                StaticInitializer.onReboot();
                break;
            default:
                traceNotice("***DEFAULTING: StaticInitializer.onShutdown()***");
                StaticInitializer.onRestart();
            }
        }
        catch( Throwable t )
        {
            traceError("CAUGHT EXCEPTION IN RESET:"+newState+t);
            StaticInitializer.onStartupError();
        }
    }

    /**
     * Tells the native restart service how the process is leaving, with one numeric code per
     * state. RESTARTING, FATAL_ERROR, SHUTTING_DOWN and unknown states share one code, UPGRADING
     * and REBOOT share another, and POWERING_DOWN has its own.
     */
    private static
    void unregisterToRestartMgr(int newState)
    {
        try
        {
            switch( newState )
            {
            case SYSTEM_UPGRADING:
                traceNotice("***Sending RESTART_SYSTEM_REBOOT to restart mgr***");
                NativeRestartService.unregister( 1 );
                break;
            case SYSTEM_RESTARTING:
                traceNotice("***Sending RESTART_SYSTEM_NONE to restart mgr***");
                NativeRestartService.unregister( 0 );
                break;
            case SYSTEM_FATAL_ERROR:
                traceNotice("***Sending RESTART_SYSTEM_NONE to restart mgr***");
                NativeRestartService.unregister( 0 );
                break;
            case SYSTEM_SHUTTING_DOWN:
                traceNotice("***Sending RESTART_SYSTEM_NONE to restart mgr***");
                NativeRestartService.unregister( 0 );
                break;
            case SYSTEM_POWERING_DOWN:
                traceNotice("***Sending RESTART_SYSTEM_POWERDOWN to restart mgr***");
                NativeRestartService.unregister( 3 );
                break;
            case SYSTEM_REBOOT:
                traceNotice("***Sending RESTART_SYSTEM_REBOOT to restart mgr***");
                NativeRestartService.unregister( 1 );
                break;
            default:
                traceNotice("***DEFAULTING: Sending RESTART_SYSTEM_NONE to restart mgr***");
                NativeRestartService.unregister( 0 );
            }
        }
        catch( Throwable t )
        {
            // If unregistering throws, it is retried once with the same code used for unknown
            // states.
            traceError("CAUGHT EXCEPTION IN RESET:"+newState+t);
            NativeRestartService.unregister( 0 );
        }
    }

    /**
     * Starts the watchdog for one shutdown type. If the thread cannot be started, the final hook
     * runs immediately through reset, so the process still reaches its StaticInitializer step.
     */
    private static
    void startTimeoutThread(int shutdownType)
    {
        try
        {
            (new ShutdownThread(shutdownType)).start();
        }
        catch( Throwable t )
        {
            traceError("CAUGHT EXCEPTION IN SHUTDOWN TIMEOUT THREAD" + t);
            TraceDefaults.traceInterface.printStackTrace(t);
            reset(shutdownType);
        }
    }

    /**
     * Unloads all modules before stopping the queue threads, so modules still have their queues
     * while they unload. Only after both steps does it commit SYSTEM_UNLOADED and signal
     * returnCondition, which tells ShutdownThread no forced reset is needed.
     */
    private static void systemUnload()
    {
        traceNotice( "*systemUnload -->*");
        unloadAllModules();

        finalShutdown();
        queueThreads.clear();  // Cleanup the list
        
        traceNotice( "*systemStateProperty.setValue( SYSTEM_UNLOADED )*" );
        systemStateProperty.setValue(SYSTEM_UNLOADED);
        systemStateProperty.commit();
        
        // The set is followed by interrupt, to wake a ShutdownThread that may be waiting on the
        // condition.
        returnCondition.set();
        returnCondition.interrupt();
        
        traceNotice( "*<-- systemUnload*");
    }

    /**
     * Each on* handler below runs on MainThread after its state is set. It shows the notification,
     * arms the watchdog, unloads, unregisters, and finally calls the StaticInitializer hook in
     * finally, so the hook runs even if an earlier step throws.
     */
    protected static void
    onLoadError()
    {
        try
        {
            displayResettingNotification();
            startTimeoutThread(SYSTEM_FATAL_ERROR);
            systemUnload();
            unregisterToRestartMgr(SYSTEM_FATAL_ERROR);
        } catch( Throwable t ) {
            t.printStackTrace(System.err);
        } finally {
            StaticInitializer.onStartupError();
        }
    }

    protected static void
    onShutdown()
    {
        try
        {
            displayResettingNotification();
            startTimeoutThread(SYSTEM_SHUTTING_DOWN);
            systemUnload();
            unregisterToRestartMgr(SYSTEM_SHUTTING_DOWN);
        } catch( Throwable t ) {
            t.printStackTrace(System.err);
        } finally {
            StaticInitializer.onShutdown();
        }
    }

    protected static void
    onRestart() {
        try
        {
            displayResettingNotification();
            startTimeoutThread(SYSTEM_RESTARTING);
            systemUnload();
            unregisterToRestartMgr(SYSTEM_RESTARTING);
        } catch( Throwable t ) {
            t.printStackTrace(System.err);
        } finally {
            StaticInitializer.onRestart();
        }
    }

    protected static void
    onUpgrade() {
        try
        {
            displayResettingNotification();
            startTimeoutThread(SYSTEM_UPGRADING);
            systemUnload();
            unregisterToRestartMgr(SYSTEM_UPGRADING);
        } catch( Throwable t ) {
            t.printStackTrace(System.err);
        } finally {
            StaticInitializer.onUpgrade();
        }
    }

    /**
     * Unlike the other handlers, this one shows no notification, unregisters before unloading, and
     * has no try or finally. A throw from systemUnload therefore skips onPowerdown.
     */
    protected static void
    onPowerdown()
    {
        startTimeoutThread(SYSTEM_POWERING_DOWN);
        unregisterToRestartMgr(SYSTEM_POWERING_DOWN);
        systemUnload();
        StaticInitializer.onPowerdown();
    }

    /**
     * When a factory reset was requested and the device supports the new factory reset, only the
     * notification is shown. Modules stay loaded and no reboot hook runs from here.
     */
    protected static void
    onReboot()
    {

     // no systemUnload() here while the new factory reset is in progress
        displayResettingNotification();
        if (!(factoryRequested && DeviceOtherCapabilities.supportNewFactoryReset())) {
            startTimeoutThread(SYSTEM_REBOOT);
            systemUnload();
            unregisterToRestartMgr(SYSTEM_REBOOT);
            StaticInitializer.onReboot();
        }


    }

    /**
     * Linear search by short name over a snapshot from getModules. It is used to skip modules that
     * an earlier loading pass already created.
     */
    private static boolean
    checkIfLoaded( String searchName ) {

        Module[] all = getModules();
	for( int i = 0; i< all.length; i++ )  {
           if(all[i].getShortName().equals(searchName))
	       return true;	
	}
	return false;
    }

    /**
     * Unloads modules from last created to first, the reverse of loading. If one unload throws,
     * that module is removed from the tables and the whole method starts again with a fresh
     * snapshot. Modules already visited are unloaded a second time unless they were removed from
     * the list.
     */
    private static void unloadAllModules() {

        traceNotice( "unloadAllModules ->" );
        int i=0;

        Module[] all = getModules();

        SystemManager.traceNotice("Unload in this order: ");
            for (i = all.length - 1; i >= 0; i--) {
                SystemManager.traceNotice(all[i].getDescriptiveName());
            }
        try {

            for( i = all.length - 1; i >= 0; i-- ) {

                all[i].unload();
            }
        } catch (Throwable e) {
            moduleUnloaded(all[i]);
            SystemManager.traceNotice(e.toString());
            TraceDefaults.traceInterface.printStackTrace(e);

            unloadAllModules();
            return;

        }
        traceNotice( "<- unloadAllModules ");

    }


    /**
     * Shuts down each queue thread made by getMessageQueueThread while holding the queueThreads
     * lock, so no new thread can be added during the sweep. systemUnload clears the map
     * afterwards.
     */
    private static void finalShutdown() {

        synchronized (queueThreads) {

            SystemThread thr;
            Enumeration enu = queueThreads.elements();
            SystemManager.traceNotice( "==! shuting down, total remaining threads = " +queueThreads.size() );
            while(enu.hasMoreElements()) {

                thr = (SystemThread)enu.nextElement();
                SystemManager.traceNotice("==! shuting down thread - "+ thr.getName());
                thr.shutDown();
                queueThreads.remove(thr);
            }
        }
    }	

    /**
     * Attached to every module in addModule. Each event is traced, and moduleUnloaded also removes
     * the module from the tables.
     */
    private static IModuleListener moduleListener = new IModuleListener() {

        public void modulePreloading( Module module ) { SystemManager.modulePreloading(module); }
        public void moduleLoading( Module module ) { SystemManager.moduleLoading(module); }
        public void moduleLoaded( Module module ) { SystemManager.moduleLoaded(module); }
        public void moduleUnloading( Module module ) { SystemManager.moduleUnloading(module); }
        public void moduleUnloaded( Module module ) { SystemManager.moduleUnloaded(module); }
    };

    private static void modulePreloading( Module module )   {  SystemManager.traceNotice("module " + module + " is PRELOADING");  }
    private static void moduleLoading( Module module )      {  SystemManager.traceNotice("module " + module + " is LOADING");  }
    private static void moduleLoaded( Module module )       {  SystemManager.traceNotice("module " + module + " is LOADED");  }
    private static void moduleUnloading( Module module )    {  SystemManager.traceNotice("module " + module + " is UNLOADING");  }
    /**
     * Removes the module from both tables under the modules lock, using its short name for the
     * map. A null module is ignored.
     */
    private static void moduleUnloaded( Module module ) {
    	if (module!=null) {
	    	SystemManager.traceNotice("module " + module + " is UNLOADED");
	        synchronized (modules) {
	            modules.removeElement(module);
	            moduleNameMap.remove(module.getShortName());
	        }
    	}
    }

    /**
     * Returns one shared thread per priority, created and started on first request. The name only
     * labels the thread made by the first caller. A later call with the same priority gets that
     * thread whatever name it passes.
     */
    public static MessageQueueThread getMessageQueueThread(int priority, String name) {
        synchronized (queueThreads) {
            Integer key = new Integer(priority);
            MessageQueueThread qThread = (MessageQueueThread)queueThreads.get(key);
            if(qThread == null) {
               qThread = new MessageQueueThread(null, 
                  "System P" + priority + "-" + name,
                  DEFAULT_SYSTEM_QUEUE_SIZE,
                  priority,
                  true,
                  false);
                queueThreads.put(key, qThread);
                qThread.start();
            }
            return qThread;
        }
    }

//-----------------------------------------------------------------------------

    private static final String CLASS_NAME = "SystemManager";
    /**
     * Each helper checks the level before calling the trace interface. Every line is prefixed with
     * "SystemManager n/a" and a tab.
     */
    public static void traceDebug( String item )        {  if ( TraceDefaults.checkLevel( Level.DEBUG  ) )  TraceDefaults.traceInterface.debug ( CLASS_NAME, "?", CLASS_NAME + ' ' + "n/a" + '\t' + item );  }
    public static void traceInfo( String item )         {  if ( TraceDefaults.checkLevel( Level.INFO   ) )  TraceDefaults.traceInterface.info  ( CLASS_NAME, "?", CLASS_NAME + ' ' + "n/a" + '\t' + item );  }
    public static void traceNotice( String item )       {  if ( TraceDefaults.checkLevel( Level.NOTICE ) )  TraceDefaults.traceInterface.notice( CLASS_NAME, "?", CLASS_NAME + ' ' + "n/a" + '\t' + item );  }
    public static void traceCrit( String item )         {  if ( TraceDefaults.checkLevel( Level.CRIT   ) )  TraceDefaults.traceInterface.crit  ( CLASS_NAME, "?", CLASS_NAME + ' ' + "n/a" + '\t' + item );  }
    public static void traceError( String item )        {  if ( TraceDefaults.checkLevel( Level.ERROR  ) )  TraceDefaults.traceInterface.error ( CLASS_NAME, "?", CLASS_NAME + ' ' + "n/a" + '\t' + item );  }

    /**
     * The thread that does all loading and then handles exactly one shutdown-type transition
     * before ending.
     */
    private static final class MainThread extends SystemThread {

        MainThread() {

            super( null, "Startup Module Loader" );
        }

        protected void
        onRun()
        {
            // Startup modules are loaded before target modules, because target loading reads the
            // configuration through propertyManager and needs the reset and application services.
            loadStartupModules();

            traceInfo("*** main thread connect to QtProvider ***");

            loadTargetModules();


            // Thread should go to low priority now
            setPriority(MIN_PRIORITY);

            // Waits again for any state with no handler. Each handled state raises priority to
            // maximum, runs its handler once and leaves the loop, so after that the thread no
            // longer reacts to state changes.
            for (;;) {

                // loop here until shutdow is called
                moduleCondition.waitTrue();

                if(systemStateProperty.getValue() == SYSTEM_UPGRADING )
                {
                    traceNotice( "SYSTEM_UPGRADING" );
                    setPriority(MAX_PRIORITY);
                    onUpgrade();
                    break;
                }
                else if(systemStateProperty.getValue() == SYSTEM_RESTARTING )
                {
                    traceNotice( "SYSTEM_RESTARTING" );
                    setPriority(MAX_PRIORITY);
                    onRestart();
                    break;
                }
                else if(systemStateProperty.getValue() == SYSTEM_FATAL_ERROR )
                {
                    traceNotice( "SYSTEM_LOADING_ERROR" );
                    setPriority(MAX_PRIORITY);
                    onLoadError();
                    break;
                }
                else if(systemStateProperty.getValue() == SYSTEM_SHUTTING_DOWN )
                {
                    traceNotice( "SYSTEM_SHUTTING_DOWN" );
                    setPriority(MAX_PRIORITY);
                    onShutdown();
                    break;
                }
                else if(systemStateProperty.getValue() == SYSTEM_REBOOT )
                {
                    traceNotice( "SYSTEM_REBOOT" );
                    setPriority(MAX_PRIORITY);
                    onReboot();
                    break;
                }
                else if(systemStateProperty.getValue() == SYSTEM_POWERING_DOWN )
                {
                    traceNotice( "SYSTEM_POWERING_DOWN" );
                    setPriority(MAX_PRIORITY);
                    onPowerdown();
                    break;
                }
            }

            traceInfo("*** main thread quit ***");
        }

        /**
         * Empty, so nothing else can stop this thread early. It ends only by leaving its loop.
         */
        protected void provokeShutDown() {}
    }
    
    /**
     * Watchdog started next to each shutdown handler. If systemUnload has not recorded
     * SYSTEM_UNLOADED by the time the wait ends, it unregisters, marks the state unloaded itself
     * and runs the final hook through reset.
     */
    private static final class 
    ShutdownThread extends Thread
    {
        /**
         * The limit passed to returnCondition.waitTrue before the forced path is considered.
         */
        private static final long SHUTDOWN_TIMEOUT = 60000;

        private int shutdownType;

        ShutdownThread( int newState2 ) {

            super("Shutdown Thread");
            shutdownType = newState2;
        }

        public void run() {

            boolean returnCond = returnCondition.waitTrue(SHUTDOWN_TIMEOUT);
            SystemManager.traceNotice( "==! shutdown thread : returnCondition=" + returnCond );

            // The decision rests on the state value, not on the wait result. A wake-up after
            // systemUnload finished does nothing, while a timeout or an early wake with unloading
            // unfinished forces the reset.
            if(systemStateProperty.getValue() != SYSTEM_UNLOADED) {

                SystemManager.traceNotice( "ShutdownThread timed out. Modules are not completely unloaded yet.");
                unregisterToRestartMgr(shutdownType);
                systemStateProperty.setValue(SYSTEM_UNLOADED);
                reset(shutdownType);
            }
        }
    }

    /**
     * Used only inside the loaders to carry a failure to their outer handler. The module form
     * builds its message from the module's string value.
     */
    private static class 
    LoadException extends Exception {

        LoadException( String msg ) {

            super(msg);
        }

        LoadException( Module mod ) {

            this("error loading module "+mod);
        }
    }

}
