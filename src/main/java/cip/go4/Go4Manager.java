/*
 * Routes Go4 key presses, application launch and close requests and URI firings to application
 * features. onLoad sets the trace category, creates queue proxies for the button, apps and URI
 * listener interfaces, registers the first two with the input and application managers, and
 * creates the URI entries. onUnload removes the same objects in roughly the same order. The six
 * built-in applications are kept in dedicated fields, and any other application id goes into a
 * map. All of these are filled only by appRegister, so every handler depends on registration
 * having happened first.
 */
package cip.go4;

import cip.app.Feature;
import cip.app.ISLAppsListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.cfg.DeviceInputCapabilities;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.userio.IGo4ButtonListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;

import java.util.HashMap;

/**
 * Go4Manager Module.
 * 
 */

public final class Go4Manager extends Module implements IGo4ButtonListener, ISLAppsListener, IUriListener
{
    /**
     * These are set only by appRegister. They stay null until the matching id registers, and the
     * handlers call them without a null check, so an event that arrives before registration throws
     * NullPointerException.
     */
    private SLApplicationFeature messagesFeature;
    private SLApplicationFeature settingsMenuFeature; // applications 
    private SLApplicationFeature directoriesFeature;
    private SLApplicationFeature recentsFeature;
    private SLApplicationFeature favoritesFeature;   // speeddial
    private SLApplicationFeature calendarFeature;
    
    /**
     * Each entry is created in onLoad with uriListenerProxy and disposed in onUnload, so firings
     * for these strings come back to this module through the proxy.
     */
    private UriRegistryEntry settingsMenuUri;
    private UriRegistryEntry recentsUri;
    private UriRegistryEntry directoryAppUri;
    private UriRegistryEntry messagesUri;
    private UriRegistryEntry speedDialUri;
    private UriRegistryEntry calendarUri;
    private UriRegistryEntry keyAppUri;
    private UriRegistryEntry keyMessagesUri;
    private UriRegistryEntry keyDirectoriesUri;
    private UriRegistryEntry keyContactsUri;
     
    /**
     * The proxy is kept so onUnload can hand the same object back to the queue manager's
     * removeProxy.
     */
    private IUriListener.Proxy uriListenerProxy;
    /**
     * The input manager is given this proxy, not this object itself, so removeListener in onUnload
     * must receive the same stored reference.
     */
    private IGo4ButtonListener theGo4AppButtonInterface;
    private Interface theSLAppsInterface;

    /**
     * Created lazily on the first non-built-in registration; null means no such application has
     * been registered yet. Each id appears at most once.
     */
    private HashMap<String, Feature> appFeatureList;

    /**
     * This method is called to complete registering our services and
     * so on. It is called when the module is becoming initialized or
     * running, so that access to other modules can be done.
     * 
     * @return true if successful
     */
    protected boolean onLoad()
    {
        // The trace category is registered before anything else and unregistered last in onUnload.
        cip.go4.TraceDefaults.registerCategory();

        InputManager inputMgr = (InputManager) (SystemManager.getService(InputManager.class)
                .getInterface(InputManager.class));

        // Each proxy wraps a Dispatcher built on this object, so listener calls reach the methods
        // below through the module's queue manager.
        theGo4AppButtonInterface = ((IGo4ButtonListener) (getQueueManager().createProxy(
                new IGo4ButtonListener.Dispatcher(this), IGo4ButtonListener.FAMILY)));

        theSLAppsInterface = (ISLAppsListener) (getQueueManager().createProxy(
                new ISLAppsListener.Dispatcher(this), ISLAppsListener.FAMILY));

        // Listener registration happens after the proxy exists; registering before creation would
        // pass null.
        inputMgr.addListener(theGo4AppButtonInterface, IGo4ButtonListener.class);

        ((SLApplicationManager) (SystemManager.getApplicationManager()))
                .addListener((ISLAppsListener) (theSLAppsInterface));

        // This proxy must exist before any UriRegistryEntry below, since each entry is constructed
        // with it.
        uriListenerProxy = (IUriListener.Proxy) (getQueueManager().createProxy(
                new IUriListener.Dispatcher(this), IUriListener.FAMILY));

        // 1) Settings menu:
        settingsMenuUri = new UriRegistryEntry(uriListenerProxy,
                "BuiltinApp:settingsmenu", DeviceInputCapabilities.hasGo4Keys());

        // 2) Recent calls: 
        recentsUri = new UriRegistryEntry(uriListenerProxy, "BuiltinApp:Cisco/CallHistory",
                DeviceInputCapabilities.hasGo4Keys());

        // 3) Directories:
        directoryAppUri = new UriRegistryEntry(uriListenerProxy, "BuiltinApp:Cisco/Directory",
                DeviceInputCapabilities.hasGo4Keys());

        //  4) Messages:
        messagesUri = new UriRegistryEntry(uriListenerProxy, "BuiltinApp:messages",
                DeviceInputCapabilities.hasGo4Keys());

        //  5) Calendar:
        calendarUri = new UriRegistryEntry(uriListenerProxy, "BuiltinApp:calendar",
                DeviceInputCapabilities.hasGo4Keys());

        // //////// Go4 keys: ////////

        // init the go4 app key:
        keyAppUri = new UriRegistryEntry(uriListenerProxy, "Key:Applications",
                DeviceInputCapabilities.hasGo4Keys());

        // init the go4 message key:
        keyMessagesUri = new UriRegistryEntry(uriListenerProxy, "Key:Messages",
                DeviceInputCapabilities.hasGo4Keys());

        // init the go4 directories key:
        keyDirectoriesUri = new UriRegistryEntry(uriListenerProxy, "Key:Directories",
                DeviceInputCapabilities.hasGo4Keys());

        // since the new go4 key is contacts, we'll re-direct to the
        // directories application:    
        keyContactsUri = new UriRegistryEntry(uriListenerProxy, "Key:Contacts",
                DeviceInputCapabilities.hasGo4Keys());

        // 6) SpeedDial
        speedDialUri = new UriRegistryEntry(uriListenerProxy, "SpeedDial:", false);
        // Every entry except SpeedDial passes DeviceInputCapabilities.hasGo4Keys() as its third
        // argument; SpeedDial passes false.
        return true;
    }

    /**
     * Reverses onLoad: listeners are removed using the stored proxies, all ten URI entries are
     * disposed, and only then is the URI proxy removed.
     */
    protected void onUnload()
    {
        InputManager inputMgr = (InputManager) (SystemManager.getService(InputManager.class)
                .getInterface(InputManager.class));
        inputMgr.removeListener(theGo4AppButtonInterface, IGo4ButtonListener.class);
        ((SLApplicationManager) (SystemManager.getApplicationManager()))
                .removeListener((ISLAppsListener) (theSLAppsInterface));

        // 1) Settings menu:
        settingsMenuUri.dispose();

        // 2) Recent calls:
        recentsUri.dispose();

        // 3) Directories:
        directoryAppUri.dispose();

        //  4) Messages:
        messagesUri.dispose();

        //  5) Calendar:
        calendarUri.dispose();

        //  6) Speed Dial:
        speedDialUri.dispose();

        // URI's for go4 keys:
        keyAppUri.dispose();
        keyMessagesUri.dispose();
        keyDirectoriesUri.dispose();
        keyContactsUri.dispose();

        // clean up the proxy itself:
        getQueueManager().removeProxy(uriListenerProxy);

        cip.go4.TraceDefaults.unregisterCategory();
        // The base class unload runs after all of this module's own cleanup.
        super.onUnload();
    }

    /**
     * appMenu and settings both invoke the settings menu feature; the key action is first
     * converted by Feature.getInvokeReason.
     */
    public void appMenu(KeyAction invokeReason)
    {
        this.settingsMenuFeature.invoke(Feature.getInvokeReason(invokeReason));
    }

    public void messages(KeyAction invokeReason)
    {
        this.messagesFeature.invoke(Feature.getInvokeReason(invokeReason));
    }

    public void settings(KeyAction invokeReason)
    {
        this.settingsMenuFeature.invoke(Feature.getInvokeReason(invokeReason));
    }

    public void directories(KeyAction invokeReason)
    {
        this.directoriesFeature.invoke(Feature.getInvokeReason(invokeReason));
    }

    /**
     * Built-in ids are tested before the map. Only the call history feature receives the payload
     * o, and the other built-ins ignore both o and userFlags. A mapped application gets setData(o,
     * false) and then invokeApp(userFlags). An unknown id does nothing, and a null appId throws on
     * equals. "speeddial" has no branch here.
     */
    public void appLaunch(String appId, int userFlags, Object o)
    {
        TraceDefaults.debug(getClass().getName(), "appLaunch", "appId=" + appId);
        if (appId.equals("messages"))
        {
            messagesFeature.invoke();
        }
        else if (appId.equals("settingsmenu"))
        {
            settingsMenuFeature.invoke();
        }
        else if (appId.equals("Cisco/Directory"))
        {
            directoriesFeature.invoke();
        }
        else if (appId.equals("Cisco/CallHistory"))
        {
            recentsFeature.setData(o);
            recentsFeature.invoke();
        }
        else if (appId.equals("calendar"))
        {
            calendarFeature.invoke();
        }
        else if (appFeatureList != null && appFeatureList.containsKey(appId))
        {
        	SLApplicationFeature slApplicationFeature = (SLApplicationFeature) appFeatureList.get(appId);
            slApplicationFeature.setData(o, false);
            slApplicationFeature.invokeApp(userFlags);
        }
    }

    /**
     * Unlike appLaunch, the map is checked first. Because appRegister never puts built-in ids into
     * the map, the order does not change which feature is closed. Unknown ids are ignored.
     */
    public void appClose(String appId)
    {
        if (appFeatureList != null && appFeatureList.containsKey(appId))
        {
        	SLApplicationFeature slApplicationFeatureToClose = (SLApplicationFeature) appFeatureList.get(appId);
            slApplicationFeatureToClose.closeApp();
        }
        else if (appId.equals("messages"))
        {
            messagesFeature.closeApp();
        }
        else if (appId.equals("settingsmenu"))
        {
            settingsMenuFeature.closeApp();
        }
        else if (appId.equals("Cisco/Directory"))
        {
            directoriesFeature.closeApp();
        }
        else if (appId.equals("Cisco/CallHistory"))
        {
            recentsFeature.closeApp();
        }
        else if (appId.equals("speeddial"))
        {
            favoritesFeature.closeApp();
        }
        else if (appId.equals("calendar"))
        {
            calendarFeature.closeApp();
        }
    }

    /**
     * Built-in ids overwrite their field on each call without a duplicate check. Any other id is
     * stored only once. For example, registering "weather" twice logs an error on the second call
     * and keeps the first feature.
     */
    public void appRegister(String appId, Feature feature)
    {
        TraceDefaults.debug(getClass().getName(), "appRegister", "appId=" + appId);
        if (appId.equals("messages"))
        {
            messagesFeature = (SLApplicationFeature) feature;
        }
        else if (appId.equals("settingsmenu"))
        {
            settingsMenuFeature = (SLApplicationFeature) feature;
        }
        else if (appId.equals("Cisco/Directory"))
        {
            directoriesFeature = (SLApplicationFeature) feature;
        }
        else if (appId.equals("Cisco/CallHistory"))
        {
            recentsFeature = (SLApplicationFeature) feature;
        }
        else if (appId.equals("speeddial"))
        {
            favoritesFeature = (SLApplicationFeature) feature;
        }
        else if (appId.equals("calendar"))
        {
            calendarFeature = (SLApplicationFeature) feature;
        }
        else
        {
        	// The first custom registration creates the map and stores the entry in the same step.
        	if (appFeatureList == null) {
        		appFeatureList = new HashMap<String, Feature>();
                appFeatureList.put(appId, feature);        		
        	} else {
        		// Check for duplicate application registration 
            	if (!appFeatureList.containsKey(appId)) {
                    appFeatureList.put(appId, feature);        		        		
        		} else {
        			TraceDefaults.error(getClass().getName(), "appRegister", 
        					"Application already registered once. Can not register again. AppId: " + appId);
        		}
        	}    	
        }
    }
    
    /**
     * Only ids in the map can be removed. A built-in id such as "messages" is never stored there,
     * so unregistering it always logs the error and leaves its field set.
     */
    public void appUnregister(String appId) {
    	if (appFeatureList != null) {
    		if (appFeatureList.containsKey(appId)) {
    	                TraceDefaults.debug(getClass().getName(), "appUnregister", "appId=" + appId);
        			appFeatureList.remove(appId);
    		} else {
    			TraceDefaults.error(getClass().getName(), "appUnregister", 
    					"Application  was not registered. Can not Unregister. AppId: " + appId);
    		}
    	} else {
    		TraceDefaults.error(getClass().getName(), "appUnregister", 
				"Application  was not registered. Can not Unregister. AppId: " + appId);
    	}
    }

    /**
     * The value is returned as a constant, so this module's queue priority never changes at
     * runtime.
     */
    protected int getQueuePriority()
    {
        return 1;
    }

    /**
     * This overload with a reason argument ignores every firing; dispatch happens only in the
     * two-argument form.
     */
    public void uriFired(String uri, int reason, PendingElement theElement)
    {
    }

    /**
     * Several URIs share a feature. "Key:Contacts", "Key:Directories" and
     * "BuiltinApp:Cisco/Directory" all open directories, and "Key:Applications" opens the settings
     * menu, just like "BuiltinApp:settingsmenu".
     */
    public void uriFired(String uri, PendingElement theElement)
    {
        if (uri.equals("BuiltinApp:settingsmenu"))
        {
            settingsMenuFeature.invoke();
        }
        else if (uri.equals("BuiltinApp:Cisco/CallHistory"))
        {
            recentsFeature.invoke();
        }
        else if (uri.equals("BuiltinApp:messages") || uri.equals(
                "Key:Messages"))
        {
            messagesFeature.invoke();
        }
        else if (uri.equals("BuiltinApp:calendar"))
        {
            calendarFeature.invoke();
        }
        else if (uri.equals("Key:Contacts") || uri.equals(
                "Key:Directories") || uri.equals("BuiltinApp:Cisco/Directory"))
        {
            directoriesFeature.invoke();
        }
        else if (uri.equals("SpeedDial:"))
        {
            favoritesFeature.invoke();
        }
        else if (uri.equals("Key:Applications"))
        {
            settingsMenuFeature.invoke();
        }
        // The "Success" response with 0 is added for every uri, including ones that matched no
        // branch.
        theElement.addUriResponse(uri, "Success", 0);
    }
}
