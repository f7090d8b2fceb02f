/*
 * A small non-fullscreen context menu that lists external directory applications as leaf items of
 * type 16 and offers custom and select features. initialize fills the list from appList and then
 * sets the features, and every activation sets them again. Select opens the selected application
 * only when it is a type-16 item with data, then closes the menu; custom just closes it.
 */
package cip.contacts;

import cip.accessories.TraceDefaults;
import cip.app.ApplicationDataIF;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.go4.LaunchMenuModel;
import cip.logger.Level;
import cip.util.List;

public class DirectoryCustomMenuModel extends LaunchMenuModel 
{
   /**
    * Stays null when the no-argument constructor is used; createMenuItems then leaves the list
    * empty.
    */
   private ApplicationDataIF[] appList = null;

   public DirectoryCustomMenuModel()
   {
      super("ContextMenu");
      setFullscreen(false);
   }
   
   public DirectoryCustomMenuModel(ApplicationDataIF[] appList)
   {
      // Chaining to this() sets the menu name and non-fullscreen mode before appList is stored.
      this();
      
      this.appList = appList;
   }
   
   protected void initialize()
   {
      createMenuItems();
      setDynamicFeatures(getFeatures());
   }
   
   protected void activated(int reason)
   {
      super.activated(reason);
      
      // Set after super.activated so each activation restores the custom/select pair.
      setDynamicFeatures(getFeatures());    
   }
   
   protected void activate()
   {
      openMe();
   }
   
   protected ListItemModel getExtAppListItem(ApplicationDataIF appData, int index)
   {
      //create a leaf list item for the external application
      return new ListItemModel(16, appData
         .getApplicationId(), index, appData.getDisplayName(), appData
         .getIconName(), null, true, false, appData);
   }
   
   protected void createMenuItems()
   {
      List list = getList().get();
      // The list is cleared first so repeated calls do not duplicate entries; with three apps the
      // indices are 0, 1 and 2.
      list.clear();

      if(appList != null && appList.length > 0)
      {
         ApplicationDataIF appData = null;
         for(int i = 0; i < appList.length; i++)
         {
            appData = appList[i];
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
               TraceDefaults.traceInterface.debug(this.getClass().getName(),
                  "?", "Subscribed directory service id: "
                     + appData.getApplicationId() + " name:"
                     + appData.getDisplayName());
            }
            list.add(getExtAppListItem(appData, i));
         }
      }
   }   
   
   protected Feature[] getFeatures()
   {
      // Custom and select
      Feature[] features = new Feature[2];
      features[0] = Features
         .createApplicationFeature(Features.CUSTOM);
      features[1] = Features
         .createApplicationFeature(Features.SELECT);

      return features;
   }
   
   protected void featureInvoked(Feature feature, int index)
   {
      // Features are matched on their data with equals; anything else goes to the superclass.
      if(feature.getData().equals(Features.CUSTOM))
      {
         removeMe();
      }      
      else if(feature.getData().equals(Features.SELECT))
      {
         performDefaultAction();
      }
      else
      {
         super.featureInvoked(feature, index);
      }
   }

   public void performDefaultAction()
   {
      ListItemModel item = (ListItemModel) getSelectedEntry();

      if(item != null && item.getType() == 16)
      {
         if(item.getData() != null)
         {
            openSelectedApp();
         }
      }

      // The menu removes itself whether or not an app was opened, for example when nothing is
      // selected.
      removeMe();
   }   
   
   protected int getLaunchContext()
   {
      return 3;
   }
   
   protected SLComponentModel createChildModel(ListItemModel item)
   {
      // Returning null means items have no child model.
      return null;
   }   
}
