package cip.go4;

import cip.app.ApplicationDataIF;
import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.ISLAppFeatureListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.ComponentApplication;
import cip.l10n.PhraseTags;
import cip.push.IUriListener;
import cip.push.PendingElement;
import cip.push.UriRegistryEntry;
import cip.sys.IResourceListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;

/** 
 * <p>
 * Base class of component applications that show an overview model as their
 * top level task. It registers the application feature and the init uri on
 * load, and handles focus changes of the application.
 * </p><p>
 * Sub-classes define specialized behavior through the abstract call-backs.
 * </p>
 * 
 */
public abstract class SLApplication extends ComponentApplication
{
	/**
	 * Stores the object used to receive update messages from subscribed objects
	 */
	private final MyListener atmoListener = new MyListener();

	/** 
	 * The view corresponding to the top level model of the task.
	 */
	protected OverviewView overviewView;
    
	/** 
	 * The top level task model of the task.
	 */
	protected OverviewModel overviewModel;
	/**
	 * The Go4Manager of this application.
	 */
	protected Go4Manager go4Manager;
	
	private ISLAppFeatureListener.Proxy featureProxy;
	private IUriListener.Proxy atmoUriProxy;
	private UriRegistryEntry upEntry;
	
	/**
	 * The feature and URI listeners reach atmoListener through queue-manager proxies. The result
	 * of myAppLoad decides whether loading succeeded.
	 */
	protected boolean onApplicationLoad()
	{
		featureProxy = (ISLAppFeatureListener.Proxy)getQueueManager().createProxy(new ISLAppFeatureListener.Dispatcher(atmoListener), ISLAppFeatureListener.FAMILY);
		
		SLApplicationFeature appFeature = getApplicationFeature();
		if(appFeature != null)
		{
			appFeature.setListener(featureProxy);
			((SLApplicationManager)SystemManager.getApplicationManager()).registerApp(getShortName(), appFeature);
		}
		
		if(getInitUri() != null)
		{
			atmoUriProxy = (IUriListener.Proxy)getQueueManager().createProxy(new IUriListener.Dispatcher(atmoListener), IUriListener.FAMILY);
				 
			upEntry = new UriRegistryEntry(atmoUriProxy, getInitUri());
		}	
		return myAppLoad(); 
	}
	
	protected void onApplicationUnload()
	{
		// Mirrors the load step: the URI proxy and entry exist only if getInitUri was non-null at
		// load time, so that value must not change between load and unload.
		if(getInitUri() != null)
		{
			getQueueManager().removeProxy(atmoUriProxy);
			upEntry.dispose();
		}
		getQueueManager().removeProxy(featureProxy);

		((SLApplicationManager)SystemManager.getApplicationManager()).unRegisterApp(getShortName());
						
		if (theTaskContainer != null)
			theTaskContainer.disposeHierarchy(); // Disposes the entire display hierarchy
		myAppUnload();
		// Shutdown is requested last, after the hierarchy has been disposed and the subclass has
		// done its own cleanup.
		requestToShutdown();
	}
	
	protected void onGotFocus(ApplicationEnvironment env)
	{
		theTaskContainer.resumeApp();
		
		// On the first focus gain, the overview is activated only if it is meant to open in the
		// foreground. The application is marked active either way.
		if(!isActive()) // the first time the focus is acquired, the top level model is activated and the app is set active
		{

			//open the top level view model state	
			if(overviewModel.getActivateInForeground())	
			{
				overviewModel.activate();
			}
			setActive(true, IApplicationListener.ActiveStateChangeCause.ACTIVE);			
		}
	}
	
	/**
	 * If the lose focus is the result of a the application being closed, then it closes it's own application
	 * else if it loses focus due to the activation of another application then the application pauses its task.
	 */
	protected void onLostFocus(ApplicationEnvironment env, boolean closing)
	{
		if (closing) // application is closing
		{		
			overviewModel.deactivated();
			overviewView.deactivated();
			setActive(false, closeCause);
			theTaskContainer.closeApp();
						
			// Only applications that are not startup modules are unloaded after closing. With
			// appData null, nothing is unloaded.
			if(appData != null && appData.isStartupModule() == false) // unload apps that are not startup modules
			{	
				((SLApplicationManager)SystemManager.getApplicationManager()).unloadDynamicApp(appData);
			}
		} else // some other app pulled focus from it
		{
			theTaskContainer.pauseApp();
		}
	}

	protected void onMinimized(ApplicationEnvironment env)
	{
		theTaskContainer.minimizeApp();
	}
	
	private ApplicationDataIF appData;
	
	public ApplicationDataIF getAppData()
	{
		return appData;
	}
	
	public void setAppData(ApplicationDataIF adif)
	{
		appData = adif;
	}
	
	/**
	 * This is the default implementation. If the app has bookmarks, drafts
	 * or edited addressbook entries to be saved it should override this method to report on such data.
	 * 
	 * @return false since by default nothing is stored on an application. If data needs to be saved user
	 * should override this method and return true.
	 */
	public boolean isDataUnsaved()
	{
		return false;
	}

	/**
	 * This is the default implementation. If the app has bookmarks, drafts
	 * or edited addressbook entries to be saved it should override this method to display an alert on close
	 * with one or more alert based on the data to be saved. 
	 * 
	 * @return the default close app alert
	 */
	public String getDataUnsavedAlert()
	{
		// Throws if setAppData was never called.
		return PhraseTags.CLOSE_APP_ALERT_MSG.toString(appData.getDisplayName());		
	}
	
	/**
	 * Specifies if this application should be shown in the list of running apps. Since there's no responsibility bound to the
	 * response of this method, it's upto the user to override this method.
	 * 
	 * @return Default value is true;
	 */
	public boolean isShownInRunningApps()
	{
		return true;
	}

	private boolean isPersistentApp = true;
	
	public boolean isPersistentApp()
	{
		return isPersistentApp;
	}
	
	public void setPersistentApp(boolean isPersistent)
	{
		isPersistentApp = isPersistent;
	}
	
	public OverviewModel getOverviewModel()
	{
		return overviewModel;
	}
	
	/**
	 * Returns the Uri that is used to initialize the application. If the returned Uri is non null the application
	 * automatically registers for this Uri on load.
	 * @return the Uri as a String by which the app is initiated
	 */
	protected String getInitUri()
	{
		return null;
	}
	
	/**
	 * This is called whenever a uri for which the app has registered is fired. If it is the init uri,
	 * the app is closed if it is already active and a success response is added to the pending element.
	 * @param uri the Uri by which the app is intiated
	 * @param pendingElement the element that receives the uri response
	 */
	protected void processUriFired(String uri, PendingElement pendingElement)
	{
		// Firing the init URI while the application is active closes it. The init URI always gets
		// a "Success" response, and any other URI gets no response.
		if(uri.equals(getInitUri()))
		{
			if(isActive()) //close if already active
			{	
				requestToClose(IApplicationListener.ActiveStateChangeCause.URI_INACTIVE);
			}
			pendingElement.addUriResponse(uri, "Success", 0);
		}
	}
	
	/**
	 * Performs any special settings required to initialize this application upon loading it on the device.
	 * 
	 * @return true if successful and false otherwise
	 */
	protected abstract boolean myAppLoad();
	
	/**
	 * Performs any special settings required upon this application being unloaded from the device.
	 * 
	 */
	protected abstract void myAppUnload();

	/**
	 * Returns the name of the resource that this application should wait for 
	 * before calling open on its SLModel.
	 * 
	 * @return The name of the resource that this application should wait for
	 * before calling open on its SLModel.
	 */
	protected abstract String getResourceName();
	
	/**
	 * Called in <code>onApplicationLoad()</code> to get an <code>SLApplicationFeature</code> associated with this application (if so needed).
	 * 
	 * @return an <code>SLApplicationFeature</code> associated with this application.
	 */
	protected abstract SLApplicationFeature getApplicationFeature();
	
	/**
	 * Handles the delivered features from the SLApplicationManager.
	 * 
	 * @param feature The feature which is invoked.
	 * @param subfeature The subfeature associated to the feature.
	 */
	protected abstract void featureInvoked(Feature feature, int subfeature);

	private final class MyListener implements IResourceListener, ISLAppFeatureListener, IUriListener
	{
		public void resourceAdded(ResourceReservation rr, Resource resource) 
		{
		}

		public void resourceRemoved(ResourceReservation rr, Resource resource) 
		{
		}

		public void reservationGranted(ResourceReservation rr, Resource resource) 
		{
		}

		public void reservationRevoked(ResourceReservation rr, Resource resource, boolean wasForced) 
		{
		}

		public void uriFired(String uri, PendingElement pendingElement)
		{
			processUriFired(uri, pendingElement);
		}

		public void uriFired(String uri, int code, PendingElement pendingElement)
		{
			uriFired(uri, pendingElement);
		}

		public void featureInvoked(Feature feature, int subfeature)
		{
			SLApplication.this.featureInvoked(feature, subfeature);
		}

		public void appFeatureInvoked(Feature feature, int subfeature)
		{
			SLApplication.this.featureInvoked(feature, subfeature);
			}

		public void appFeatureClosed(Feature feature)
		{
			// consider this application to be closed when the feature is closed
			SLApplication.this.requestToClose(IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE);
		}
	}
}
