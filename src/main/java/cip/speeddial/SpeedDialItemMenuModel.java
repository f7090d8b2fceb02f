/*
 * Builds a two-entry menu for one local speed dial instance, offering to edit it or delete it.
 * initialize sets the title from the instance number, fills the inherited list through updateInfo
 * and createMenuItems, then installs the select feature set. When an entry is chosen,
 * createChildModel maps its id to either an edit model or a confirmation alert. Confirming the
 * alert removes the instance's property, commits the instance number to a settings property and
 * asks the application to close.
 */
package cip.speeddial;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.callagent.LocalSpeedDialPFKProperty;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

public class SpeedDialItemMenuModel extends SLMenuModel
{
   static final String pageId = "SpeedDialMenu";

   /**
    * Property name derived from the instance number in the constructor; the delete alert uses it
    * to find and remove the stored speed dial.
    */
   final String pName;
   private int instance = 0;

   /*--------------------------------------------------------------------------*\
    * Constructor
   \*--------------------------------------------------------------------------*/

   public SpeedDialItemMenuModel(int instance)
   {
      super(pageId);
      this.instance = instance;
      this.pName = LocalSpeedDialPFKProperty.createPropertyName(instance);
   }

   protected void initialize()
   {
      setTitle(PhraseTags.LINE_NO_COLON.toString(this.instance));

      // The list must be fetched before updateInfo runs, because createMenuItems appends to
      // theList.
      theList = getList();

      updateInfo();
      setDynamicFeatures(getFeatures());
   }

   /**
    * Updates (or fetches the first time) info/data from subsystems,
    * and updates the information displayed in the component(s).
    */
   private void updateInfo()
   {
      // Clearing first keeps a repeated call from adding the two entries a second time.
      removeAllElements();

      createMenuItems();

      // The view is told to replace its whole list only when isInitialized() reports true;
      // otherwise the entries are rebuilt without any notification.
      if (isInitialized())
      {
         notifyUpdateToView(FIELD_REPLACE_LIST);
      }
   }

   private void createMenuItems()
   {
      /* ---------------------------------------------------------------------
       * Create top list items
       * ---------------------------------------------------------------------
       */
      int itemCnt = 0;
      // itemCnt++ gives the Edit entry index 0 and the Delete entry index 1.
      ListItemModel anItem = new ListItemModel(
                                        1,
                                        "EditSpeedDial",
                                        itemCnt++,
                                        PhraseTags.getPhraseText(5382),
                                        "", // No value
                                        null, // No image
                                        false // Not selectable,
                                        );
      theList.addLast(anItem);
      anItem = new ListItemModel(
                                        1,
                                        "DeleteSpeedDial",
                                        itemCnt++,
                                        PhraseTags.getPhraseText(1294),
                                        "", // No value
                                        null, // No image
                                        false // Not selectable,
                                        );
      theList.addLast(anItem);
   }

   protected SLComponentModel createChildModel(ListItemModel item)
   {
      SLComponentModel newModel = null;

      SLComponentModel childModel;
      // The ids compared here must match those given in createMenuItems; any other id returns null
      // and no child is created.
      if (item.getId().equals("EditSpeedDial"))
      {
         //Create new window
         childModel = new SpeedDialItemEditModel(this.instance);
      }
      else if (item.getId().equals("DeleteSpeedDial"))
      {
         String title = PhraseTags.getPhraseText(5384);
         String text  = PhraseTags.REMOVE_SPEED_DIAL_PROMPT.toString(this.instance);

         childModel = new FavoritesAlertModel(pName, this.instance, title, text);
      }
      else
      {
         return newModel;
      }

      // A view with an empty-text full display is built around the child model before the model is
      // returned.
      new SLComponentView(childModel, new SLMenuFullDisplay(""));

      newModel = childModel;

      return newModel;
   }

   protected Feature[] getFeatures()
   {
      return MenuFeatureSets.selectFeatureSet;
   }

   /*--------------------------------------------------------------------------*
    *  Internal Classes
    *--------------------------------------------------------------------------*/

   private class FavoritesAlertModel extends SLAlertModel
   {
      private String data = null;
      private int ins;

      private FavoritesAlertModel(String propertName, int instance, String title, String text)
      {
         super(title, text);
         data = propertName;
         ins = instance;
      }

      protected Feature[] getFeatures()
      {
         return MenuFeatureSets.okCancelFeatureSet;
      }

      /**
       * Features other than OK and Cancel are ignored. Cancel only removes the alert, while OK
       * deletes first and then requests that the application close.
       */
      protected void featureInvoked(Feature f, int featureEvent)
      {
         Object featureData = f.getData();
         if (featureData.equals(Features.CANCEL))
         {
            removeMe();
         }
         else if (featureData.equals(Features.OK))
         {
            processDelete();

            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
         }
      }

      private void processDelete()
      {
         // The property is removed only when it exists, but the instance number is committed
         // afterwards in either case.
         if (SystemManager.getPropertyManager().propertyExists(data))
         {
            LocalSpeedDialPFKProperty.removeProperty(data);
         }
         
         //Update all NF menus
         PropertyHelper.commitIntegerProperty("device.settings.config.localspeeddialapplied", ins);
      }
   }

}
