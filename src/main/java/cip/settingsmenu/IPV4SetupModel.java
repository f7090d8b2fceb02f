/*
 * Builds the IPv4 settings page as a list of toggle and input rows, each bound by name to an
 * inherited IPv4 property. createMenuItems first calls getRealTimePropValue, then reads the
 * inherited addressing-mode property and the dhcpEnable and tftpEnable flags to decide which rows
 * to append to theList. A single counter gives the rows consecutive positions in the order they
 * are added. The construction and initialization themselves are left to EthernetSettingModel.
 */
package cip.settingsmenu;

import cip.comp.InputItemModel;
import cip.comp.ToggleListItemModel;
import cip.l10n.PhraseTags;
import cip.setg.EthernetSettingModel;
import cip.setg.IPAddressingModeProperty;

/**
 * This class creates a menu item for IPv4 and Ethernet Setup.
 */
public class IPV4SetupModel extends EthernetSettingModel
{
    // template ID is used to access the menu.
    static final String pageId = "IPV4Setup";

    /**
     * Construct a page for formatting the ethernet interface specific page.
     */
    public IPV4SetupModel()
    {
        // The page id and the localized title are handed to the superclass, which builds the page
        // around them.
        super(pageId, PhraseTags.getPhraseText(971));
    }

    /**
     * Retrieve state and set up page.
     */
    protected void initialize()
    {
        // Adds nothing to the superclass setup.
        super.initialize();
    }

    /**
     * Define list of categories to display on page.
     */
    protected void createMenuItems()
    {
        InputItemModel items;
        ToggleListItemModel enetIpv4Items;
        // Every input row starts with this empty initial value; the shown text comes from the
        // bound property.
        String value = "";
        // Positions run without gaps. With DHCP off the rows are DHCP toggle 0, eight inputs 1 to
        // 8, relay toggle 9; with DHCP and TFTP on they are 0, alternate TFTP toggle 1, two TFTP
        // inputs 2 and 3, relay toggle 4; with TFTP off the relay toggle is 2.
        int index = 0;

        // Called before the mode check and the DHCP/TFTP flags are read below.
        getRealTimePropValue();
        // IPv4 items are hidden when the address mode is 1
        if(ipAddressModeProp.getValue()!= IPAddressingModeProperty.IPV6_ONLY) 
        {
            enetIpv4Items = createToggleItem("",index++, PhraseTags.getPhraseText(481), "",
                    ipv4dhcpProp.getName(), true, true);
            theList.addLast(enetIpv4Items);
            // Static addressing needs every address, gateway, DNS and TFTP field; the two TFTP
            // rows also appear in the DHCP branch when the alternate TFTP toggle is on.
            if (!dhcpEnable)
            {
                items = createInputItem("", index++,
                        PhraseTags.getPhraseText(204), value, ipv4Prop.getName(), true, true, "ipv4");
                theList.addLast(items);
    
                items = createInputItem("",index++, PhraseTags.getPhraseText(205), value,
                        ipv4SubNetMaskProp.getName(), true, true, "ipv4");
                theList.addLast(items);

                items = createInputItem("", index++,
                        PhraseTags.getPhraseText(8025), value, ipv4GWProp.getName(), true, true, "ipv4");
                theList.addLast(items);

                
                items = createInputItem("", index++,
                    PhraseTags.getPhraseText(8015), value, ipv4DNS1Prop.getName(), true, true, "ipv4");
                theList.addLast(items);

                items = createInputItem("", index++,
                    PhraseTags.getPhraseText(8016), value, ipv4DNS2Prop.getName(), true, true, "ipv4");
                theList.addLast(items);

                items = createInputItem("", index++,
                    PhraseTags.getPhraseText(8207), value, ipv4DNS3Prop.getName(), true, true, "ipv4");
                theList.addLast(items);

                items = createInputItem("", index++,
                    PhraseTags.getPhraseText(206), value, ipv4TFTP1Prop.getName(), true, true, "ipv4");
                theList.addLast(items);

                items = createInputItem("", index++,
                    PhraseTags.getPhraseText(562), value, ipv4TFTP2Prop.getName(), true, true, "ipv4");
                theList.addLast(items);
                
            }
            else
            {
                // Under DHCP the addresses are not editable; only the alternate TFTP toggle is
                // shown, and its flag decides whether the two TFTP inputs follow.
                enetIpv4Items = createToggleItem("", index++,
                        PhraseTags.getPhraseText(483), "", ipv4AltTFTPProp.getName(), true, true);
                theList.addLast(enetIpv4Items);
                if (tftpEnable) {
                    items = createInputItem("", index++,
                            PhraseTags.getPhraseText(206), value, ipv4TFTP1Prop.getName(), true, true, "ipv4");
                    theList.addLast(items);
    
                    items = createInputItem("", index++,
                            PhraseTags.getPhraseText(562), value, ipv4TFTP2Prop.getName(), true, true, "ipv4");
                    theList.addLast(items);
                }
            }

            // Appended last on every path that shows IPv4 rows, so its position is always the
            // final index.
            enetIpv4Items = createToggleItem("",index++, PhraseTags.getPhraseText(482), "",
                ipv4DHCPRelProp.getName(), true, true);
            theList.addLast(enetIpv4Items);
        }

    }

}
