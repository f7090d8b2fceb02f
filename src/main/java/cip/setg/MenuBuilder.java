/*
 * Builds the admin settings menu as ListItemModel entries and maps a selected entry back to the
 * child model that opens for it. createAdminSettingsMenu and createChildModel are tied together by
 * the xml id strings. Both choose between the WLAN and Ethernet network pages with the same check
 * of WLAN support and the vendor wifi boolean property, so the label shown matches the page
 * opened. createListItem can bind an entry to a named property and then shows that property's
 * persistent value.
 */
package cip.setg;

import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.settingsmenu.NetworkSettingModel;
import cip.settingsmenu.SecurityModel;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class MenuBuilder {

    public static List createAdminSettingsMenu() {

        List items = new DoublyLinkedList();

        // The network entry uses the first phrase only when the device supports WLAN and the
        // vendor wifi property is true; otherwise it uses the other phrase.
        items.add(createListItem(1, "networkStg", 0, DeviceNetworkCapabilities.supportsWlan() && ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi")).getValue()? PhraseTags.getPhraseText(356): PhraseTags.getPhraseText(767), "", null, true, false));
        items.add(createListItem(1, "securityStg", 1, PhraseTags.getPhraseText(3595), "", null, true, false));
        items.add(createListItem(1, "statusStg", 2, PhraseTags.getPhraseText(357), "", null, true, false));

        // The aux entry is added only with ehook support, so id 3 can be absent while reset keeps
        // id 4.
        if (DeviceInputCapabilities.supportsEhookDevice()) {
            items.add(createListItem(1, "auxStg", 3, PhraseTags.getPhraseText(5474), "", null, true, false));
        }
        items.add(createListItem(1, "resetStg", 4, PhraseTags.getPhraseText(1325), "", null, true, false));

        return items;
    }


    public static ListItemModel createListItem(int listItemType, String xmlId, int listItemId,
                                               String listItemLabel, String listItemLabelValue,
                                               String listItemPropertyName, boolean listItemEnabled, boolean checkButtonInd) {

        Property listItemProperty = null;

        // A null or empty property name leaves the item unbound, and a name with no matching
        // property is logged and also leaves it unbound.
        if (listItemPropertyName != null && listItemPropertyName.length() != 0) {
            if (!Property.propertyExists(listItemPropertyName)) {
                TraceDefaults.traceInterface.error("MenuBuilder", "createListItem", "Model getProperty: Can not find property " + listItemPropertyName);
            }
            else {
                listItemProperty = Property.getProperty(listItemPropertyName);
            }

        }

        ListItemModel listItem = new ListItemModel(listItemType, xmlId, listItemId, listItemLabel, listItemLabelValue, listItemProperty,
                                                   listItemEnabled, checkButtonInd);

        // When the bound property has a persistent value, its string replaces the label value that
        // was passed in.
        if (listItemProperty != null && listItemProperty.getPersistentValue() != null) {
            listItem.setLabelValue(listItemProperty.getPersistentValue().toString());
        }

        return listItem;
    }
    
    public static SLComponentModel createChildModel(ListItemModel listItemModel) {
        SLComponentModel childModel;
        SLComponentView childView;


        // Ids here must match the xml ids given in createAdminSettingsMenu; any other id returns
        // null.
        if (listItemModel.getId().equals("networkStg")) {

            // This is the same condition as the menu label, so the WLAN label opens
            // NetworkSettingModel and the other label opens EthernetSettingModel.
            if(DeviceNetworkCapabilities.supportsWlan() && ((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi")).getValue() == true){
                childModel = new NetworkSettingModel();
                childView = new SLComponentView(childModel, new SLFullDisplay(""));
            }else{
                childModel = new EthernetSettingModel();
                childView = new SLComponentView(childModel, new SLFullDisplay(""));
            }
           return childModel;
        }

        else if (listItemModel.getId().equals("securityStg")) {

            childModel = new SecurityModel();
            childView = new SLComponentView(childModel, new SLMenuFullDisplay(""));

            return childModel;
        }

        else if (listItemModel.getId().equals("resetStg")) {
            childModel = new ResetSettingsModel();
            childView = new SLComponentView(childModel, new SLFullDisplay(""));
            // Only this branch passes its view back to the model through setView.
            childModel.setView(childView);

            return childModel;
        }

        else if (listItemModel.getId().equals("statusStg")) {
            childModel = new StatusModel();
            childView = new SLComponentView(childModel, new SLFullDisplay(""));

            return childModel;
        }

        else if (listItemModel.getId().equals("auxStg")) {
            childModel = new AuxportModel();
            childView = new SLComponentView(childModel, new SLFullDisplay(""));

            return childModel;
        }

        return null;
    }


}
