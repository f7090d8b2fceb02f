/*
 * Ethernet settings page for the admin VLAN and PC VLAN ids, relying on EthernetSettingModel for
 * the properties and page handling.
 */
package cip.settingsmenu;

import cip.comp.InputItemModel;
import cip.comp.VlanItemModel;
import cip.l10n.PhraseTags;
import cip.setg.EthernetSettingModel;

// Captures the VLAN settings menu
public class VLANModel extends EthernetSettingModel
{
    //Constants
    //Page ID
    static final String pageId = "VLAN";

    public VLANModel()
    {
        super(pageId, PhraseTags.getPhraseText(8014));
    }


    protected void initialize() {
        super.initialize();
    }


    /*
    * Creates the menu item/items
    */
    protected void createMenuItems() {

        InputItemModel li = null;
        int i = 0;

        // Refresh the property values
        getRealTimePropValue();

        // The properties are refreshed before the items are built, so both show current values;
        // the items take positions 0 and 1.
        li = (new VlanItemModel("adminvlan", i ++,
                                PhraseTags.getPhraseText(218),
                                adminVlanProp, "vlanid|n"));
        theList.addLast(li);

        li = (new VlanItemModel("pcvlan", i ++,
                                PhraseTags.getPhraseText(834),
                                pcVlanProp, "vlanid|n"));
        // Disabled when AdminVlan is 4095 or above
        if (adminVlanProp.getValue() >= 4095) {
            // Reads the admin value after that refresh: 4095 disables the PC VLAN item, while 4094
            // leaves it enabled.
            li.setEnabled(false);
        }
        theList.addLast(li);
    }
}
