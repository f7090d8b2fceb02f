/*
 * A launch-menu application that shows a directory menu tree inside an overview container and
 * rebuilds that tree when provisioning properties change. On load it registers a queued
 * property-listener proxy for the directories URL property, and also for the phone services
 * property when that exists. Unload removes the listeners and then the proxy. Invoking its feature
 * closes other applications and works as a toggle: a focused app is asked to close, and an
 * unfocused one builds or swaps its top model and is raised. Property events call
 * updateProvisioning and then refreshUI, which puts a freshly obtained top-level item into the
 * overview.
 */
package cip.contacts;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.SLApplicationFeature;
import cip.app.SLApplicationManager;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.LaunchMenuApp;
import cip.go4.LaunchMenuModel;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.logger.Level;
import cip.logger.TraceDefaults;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.srvc.ServicesUrl;
import cip.sys.SystemManager;

import java.util.List;

public class DirectoryApp extends LaunchMenuApp implements IPropertyListener
{
   /**
    * Top menu model last placed in the overview; it is set to null on unload so the next
    * invocation fetches a new one.
    */
   private LaunchMenuModel topItem = null;
   
   /**
    * The same proxy object must be passed to addListener, removeListener and removeProxy so the
    * registrations match.
    */
   private IPropertyListener.Proxy propertyListenerProxy = null;
   
   private PropertyManagerServices propertyManager = null;

   /**
    * Feature descriptor handed out by getApplicationFeature; its name is the same string that
    * getApplicationId returns.
    */
   private SLApplicationFeature feature =
      new SLApplicationFeature(
         "Cisco/Directory",
         2,
         true,
         0,
         null,
         0);

   /*
    ********************************************************************
    * 
    * Application implementation
    * 
    ********************************************************************
    */

   @Override
   protected boolean myAppLoad()
   {
      notice("myAppLoad","Directories");
      // The directory application should subscribe to API.
      subsribePropertyService();

      return true;
   }

   @Override
   protected void myAppUnload()
   {
      notice("myAppUnload","Directories");
      // If it subscribes to API, the directory application should unsubscribe to API.
      unsubsribePropertyService();
      topItem = null;
   }
   
   /**
    * Runs from myAppLoad and stores propertyManager, which unsubsribePropertyService relies on, so
    * it must run before any unload.
    */
   private void subsribePropertyService()
   {
      propertyManager = SystemManager.getPropertyManager();
      // Subscribe to the property service.
      this.propertyListenerProxy =
         (IPropertyListener.Proxy) getQueueManager().createProxy(new IPropertyListener.Dispatcher(
            this), IPropertyListener.FAMILY);
      propertyManager.addListener(propertyListenerProxy, "device.settings.config.directoriesurl");
      // The phone services property is optional, so it is subscribed only when it exists.
      if(propertyManager.propertyExists("device.settings.config.phoneservices"))
      {
         propertyManager.addListener(propertyListenerProxy, "device.settings.config.phoneservices");
      }
   }
   
   private void unsubsribePropertyService()
   {
      // The existence check mirrors the one used when subscribing.
      if(propertyManager.propertyExists("device.settings.config.phoneservices"))
      {
         propertyManager.removeListener(propertyListenerProxy, "device.settings.config.phoneservices");
      }
      propertyManager.removeListener(propertyListenerProxy, "device.settings.config.directoriesurl");
      // The proxy is removed from the queue manager only after both listeners are detached from
      // it.
      getQueueManager().removeProxy(propertyListenerProxy);
   }

   @Override
   protected LaunchMenuModel getContextTopLevelMenuItem(List extApps,
      ServicesUrl servicesUrl)
   {
      // Phone services are present on this phone, then override this method in the context phone service application.
      DirectoryMenuModel topLevelMenuItem =
         new DirectoryMenuModel(extApps, servicesUrl);
      // The view is created to bind a full display to the new model; its reference is not kept
      // here.
      new SLComponentView(topLevelMenuItem, new SLFullDisplay(""));
      return topLevelMenuItem;
   }

   /*
    ********************************************************************
    * 
    * LaunchMenuApp specializable methods
    * 
    ********************************************************************
    */
   private void createTopModel()
   {
      // In case there is no json changes, top level model remains as was.
      topItem = getTopLevelMenuItem();

      // Only the first call builds the container: an OverviewModel over this app and topItem, a
      // view with an empty-titled full display, the cached overviewModel, then initialize. Later
      // calls only swap the top component.
      if(theTaskContainer == null)
      {
         theTaskContainer = new OverviewModel(this, topItem);

         SLFullDisplay display = new SLFullDisplay("");
         overviewView =
            new OverviewView((OverviewModel) theTaskContainer, display);

         // cast to OverviewModel to access topComponent methods
         overviewModel = (OverviewModel) theTaskContainer;
         // Initialize runs after the view and overviewModel are in place.
         theTaskContainer.initialize();
      }
      else
      {
         // swap the new tree
         ((OverviewModel) theTaskContainer).setTopComponent(topItem);
      }
   }

   /*
    ********************************************************************
    * 
    * Feature related methods
    * 
    ********************************************************************
    */
   @Override
   protected String getResourceName()
   {
      return null;
   }

   @Override
   protected SLApplicationFeature getApplicationFeature()
   {
      return feature;
   }

	/*
	 ********************************************************************
	 * 
	 * SLApplication methods
	 * 
	 ********************************************************************
	 */

   @Override
   protected void featureInvoked(Feature f, int id)
   {
      notice("featureInvoked", "directories");
      ((SLApplicationManager) SystemManager.getApplicationManager())
         .closeOtherApplications(getApplicationId());
      directories();
   }

   /** Presents the directories menu to the user **/
   private void directories()
   {

      // Invoking the feature while focused acts as a toggle: it requests close with
      // APPLICATION_KEY_INACTIVE and returns without raising.
      if(isInFocus())
      {
         requestToClose(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);

         return;
      }

      if(!isActive())
      {
         createTopModel();

         // Sets topItem on both paths, including the first-creation path where the container was
         // already built with it.
         overviewModel.setTopComponent(topItem);
         raise();
      }
      else
      {
         // Active but unfocused: the existing tree is raised unchanged.
         raise();
      }
   }

   @Override
   protected boolean checkZeroServices()
   {
      // Do not process the zero service case.
      return false;
   }
   
   @Override
   protected boolean checkSingleService()
   {
      // Do not process the single service case.
      return false;
   }

   /*
	 ********************************************************************
	 * 
	 * IApplicationListener methods
	 * 
	 ********************************************************************
	 */

   @Override
   protected void onGotFocus(ApplicationEnvironment detail)
   {
      notice("onGotFocus", "Enter");
      // check for changes
      if(!overviewModel.hasTopMenuItemSet())
      {
         forceProvisioningUpdate();
      }
      
      super.onGotFocus(detail);
   }
   
   /*
    ********************************************************************
    * 
    * LaunchMenu.ProvisioningUpdateListener methods
    * 
    ******************************************************************** 
    */
   @Override
   protected void refreshUI()
   {
      // Refresh UI when phone services or directories is updated from the server.
      overviewModel.setTopComponent(getTopLevelMenuItem());
   }  
  
	/*
	 ********************************************************************
	 * 
	 * LaunchMenuApp specializable methods
	 * 
	 ********************************************************************
	 */
   @Override
   protected int getContextType()
   {
      // Context type 3 is the same value DirectoryCustomMenuModel.getLaunchContext returns.
      return 3;
   }

   @Override
   protected String getContextExternalUrlPropertyName()
   {
      // Same property name that subscribsePropertyService listens on.
      return "device.settings.config.directoriesurl";
   }

   protected String getApplicationId()
   {
      return "Cisco/Directory";
   }
   
	@Override
   protected String getInitUri()
   {
      return "Init:Directories";
   }
   
	@Override
	protected void setHelpIds()
   {
   }
	
	@Override
	protected Object getDynamicFeatureBundle()
	{
		return null;
	}
	
	@Override
	public int getBundleId()
	{
		return 0;
	}
	
	/*
	 ********************************************************************
	 * 
	 * IPropertyListener methods
	 * 
	 ******************************************************************** 
	 */
   @Override
   public void propertyChanged(Property property)
   {
      // Reacts to three property names, the services URL property among them; other names are
      // ignored.
      if("device.settings.config.phoneservices".equals(property.getName())
         || "device.settings.config.directoriesurl"
            .equals(property.getName())
         || "device.settings.config.servicesurl".equals(property.getName()))
      {
         notice("propertyChanged", "PropertyName:" + property.getName());
			// updateProvisioning runs before refreshUI so the refresh reads the updated top-level
			// item.
			updateProvisioning();
			refreshUI();
      }
   }
   
   @Override
   public void propertyAdded(Property property)
   {
      // An added property is handled exactly like a change.
      propertyChanged(property);
   }
   
   @Override
   public void propertyRemoved(Property property)
   {
      // A removed property also triggers reprovisioning and a UI refresh.
      propertyChanged(property);
   }

   /*
    ********************************************************************
    * 
    * Helper methods
    * 
    ******************************************************************** 
    */
   private void debug(String method, String message)
   {
      // Traces only when the DEBUG level is enabled; notice below does the same for NOTICE.
      if(TraceDefaults.checkLevel(Level.DEBUG))
      {
         TraceDefaults.traceInterface.debug(this.getClass().getName(),
            method, message);
      }
   }
   
   private void notice(String method, String message)
   {
      if(TraceDefaults.checkLevel(Level.NOTICE))
      {
         TraceDefaults.traceInterface.notice(this.getClass().getName(),
            method, message);
      }
   }
   
}
