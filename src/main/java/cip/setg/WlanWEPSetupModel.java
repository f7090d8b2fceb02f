/*
 * Lists the WEP settings rows, each bound to a device.settings.wlan property: key index, key style
 * and four keys. performDefaultAction routes by row id. The style row toggles its boolean property
 * in place, the index row opens a WlanWEPIndexModel over that row's property, and each wep_key row
 * opens a WlanWEPKeyModel for its own property name. The Select feature toggles enabled type-3
 * items, and getFeatures offers Exit alongside disabled Apply and Revert.
 */
package cip.setg;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * This is the WLAN WEP Setup model.
 */

public class WlanWEPSetupModel
    extends cip.comp.SLMenuModel
{

  static final String pageId = "OpenWEP";

  public WlanWEPSetupModel()
  {
    super(pageId);
  }

  protected void initialize()
  {
    List items = new DoublyLinkedList();
    // The first argument is the item type. The style row is type 3, the toggle type that
    // featureInvoked checks. The ids drive performDefaultAction, and the last strings name the
    // bound properties.
    items.add(createListItem(1, "wep_index", 0,
                             PhraseTags.getPhraseText(3806), "",
                             "device.settings.wlan.keyindex", true, false));
    items.add(createListItem(3, "wep_style", 1,
                            PhraseTags.getPhraseText(3726),
                            "", "device.settings.wlan.keystyle", true, false));
    items.add(createListItem(1, "wep_key1", 2,
                            PhraseTags.getPhraseText(3727),
                            "", "device.settings.wlan.wepkey1", true, false));
    items.add(createListItem(1, "wep_key2", 3,
                            PhraseTags.getPhraseText(3728),
                            "", "device.settings.wlan.wepkey2", true, false));
    items.add(createListItem(1, "wep_key3", 4,
                            PhraseTags.getPhraseText(3729),
                            "", "device.settings.wlan.wepkey3", true, false));
    items.add(createListItem(1, "wep_key4", 5,
                            PhraseTags.getPhraseText(3730),
                            "", "device.settings.wlan.wepkey4", true, false));

    setList(items);
    setDynamicFeatures(getFeatures());
  }

  /**
   * Both overrides are empty and call no base method, so the base pause and resume steps are
   * skipped.
   */
  protected void pauseMe()
  {
  }

  protected void resumeMe()
  {
  }

  protected void featureInvoked(Feature f, int index)
  {
    if (f.getData().equals(Features.SELECT))
    {
      ListItemModel m = (ListItemModel)getSelectedEntry();
      if (m != null)
      {
        // Only enabled type-3 items are toggled. A value of false becomes true, and setListItem
        // redraws the row with the new value.
        if ((3 == m.getType()) && m.isEnabled())
        {
          // Toggle the persistent value of the bound property.
          BooleanProperty prop = (BooleanProperty)m.getProperty();
          prop.setPersistentValue(
                    new Boolean(!prop.getValue()));
          setListItem(getSelectedIndex(), m);
        }
        else if ((4 == m.getType()) && m.isEditable())
        {
          // Nothing to do for this item type.
        }
      }
    }
    else
    {
      super.featureInvoked(f, index);
    }
  }

  public void performDefaultAction()
  {
    System.err.println("wlanWepSetupmodel..performdefaultAction");	  
    int index = getSelectedIndex();

    // Returns when there are no rows or nothing is selected, since index is -1 in that case.
    if (theList.get().size() == 0 || index == -1)
    {
      return;
    }
    Object obj = getListItem(index);
    if (obj != null)
    {
      if (obj instanceof ListItemModel)
      {
          // The three id checks are separate ifs, and no id here satisfies more than one of them.
          if ((((ListItemModel)obj).getId()).equals("wep_style"))
          {
                // Toggle the persistent value of the bound property.
                BooleanProperty prop = (BooleanProperty)((ListItemModel)obj).getProperty();
                prop.setPersistentValue(
                    new Boolean(!prop.getValue()));
                setListItem(getSelectedIndex(), (ListItemModel)obj);
          }
          if ((((ListItemModel)obj).getId()).equals("wep_index"))
          {
             // The child gets the row's property, which WlanWEPIndexModel casts to
             // WlanKeyIndexConfigProperty.
             WlanWEPIndexModel model = new WlanWEPIndexModel("KeyIndex", ((ListItemModel)obj).getProperty());
             SLFullDisplay fsd = new SLFullDisplay("");
             new SLComponentView(model, fsd);
             addChild(model);
             openChild(model.getName());
          }

          System.err.println("id = "+ (((ListItemModel)obj).getId()).substring(0,7));
          // Any id starting with "wep_key" opens the editor for that row's key.
          // substring(0,7) throws on ids shorter than seven characters.
          if ((((ListItemModel)obj).getId()).substring(0,7).equals("wep_key"))
          {	  
        	  System.err.println("openopen wep key !!!1");
        	  // The row's property name is passed on, so the wep_key3 row opens an editor for
        	  // device.settings.wlan.wepkey3.
        	  WlanWEPKeyModel wepKeyModel = new WlanWEPKeyModel(((ListItemModel)obj).getProperty().getName());
        	  SLFullDisplay  fulDis = new SLFullDisplay("");
        	  new SLComponentView(wepKeyModel, fulDis);
        	  addChild(wepKeyModel);
        	  openChild(wepKeyModel.getName());
          }
        
      }
    }

    return;
  }

  protected SLComponentModel createChildModel(ListItemModel item)
  {
    // Maps the ids handled here to their child pages, and any other id goes to the base class.
    if (item.getId().equals("wlan_ipv4setup"))
    {
      IPv4SettingModel childModel = new IPv4SettingModel();
      SLComponentView childView = new SLComponentView(childModel,
                                                    new SLFullDisplay(""));
      childModel.setView(childView);
      return childModel;
    }
    
    if (item.getId().equals("wlan_securitymode"))
    {
      // The model is wrapped in a full-display view, and the view's model is what gets returned.
      return new SLComponentView(new WlanSecSetModel("WlanSecurityMode",getProperty("device.settings.wlan.securitymode")),
              new SLFullDisplay("")).getModel();
    }

    if (item.getId().equals("wlan_80211mode"))
    {
      return new SLComponentView(new WlanSecSetModel("wlanbandmodel", 
          getProperty("device.settings.wlan.80211mode")),  
          new SLFullDisplay("")).getModel();
    }
    return super.createChildModel(item);
  }

  protected Feature[] getFeatures()
  {
    featureSet[0] = null;
    featureSet[1] = null;
    featureSet[2] = null;
    featureSet[3] = null;
    
    
    // All three features are rebuilt on each call: Exit enabled, Apply and Revert disabled.
    featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
    featureSet[0].setEnabled(true);

    featureSet[1] = Features.createApplicationFeature(Features.APPLY, 0);
    featureSet[1].setEnabled(false);

    featureSet[2] =
      Features.createApplicationFeature(Features.REVERT, 0);
    featureSet[2].setEnabled(false);

    ListItemModel m = (ListItemModel)getSelectedEntry();

    // Slot 3 was set to null above, so this branch is the one taken, and it returns a
    // three-element copy holding Exit, Apply and Revert.
    if (featureSet[3] == null)
    {
      Feature[] myFeatureSet = new Feature[3];
      for (int i=0; i<myFeatureSet.length; i++)
      {
        myFeatureSet[i] = featureSet[i];
      }
      return myFeatureSet;
    }
    else
      return featureSet;
  }
  
  private Feature[] featureSet = new Feature[4];

}
