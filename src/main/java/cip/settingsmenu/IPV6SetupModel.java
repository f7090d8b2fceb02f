/*
 * Builds the IPv6 settings page the same way as the IPv4 page, but from the inherited IPv6
 * properties and the dhcpV6Enable and tftpV6Enable flags. createMenuItems calls
 * getRealTimePropValue, checks the addressing mode, then appends toggle and input rows to theList
 * with a counter giving consecutive positions. Static entry rows appear only when DHCPv6 is off;
 * otherwise an alternate TFTP toggle decides whether the two TFTP server rows are shown.
 */
package cip.settingsmenu;

import cip.comp.InputItemModel;
import cip.comp.ToggleListItemModel;
import cip.l10n.PhraseTags;
import cip.setg.EthernetSettingModel;
import cip.setg.IPAddressingModeProperty;

/**
 * This class creates a menu item for IPv6 and Ethernet Setup.
 */
public class IPV6SetupModel extends EthernetSettingModel
{
    // template ID is used to access the menu.
    static final String pageId = "IPV6Setup";

    /**
     * Construct a page for formatting the ethernet interface specific page.
     */
    public IPV6SetupModel()
    {
        // Passes the page id and localized title to the superclass.
        super(pageId, PhraseTags.getPhraseText(972));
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
        String value = "";
        // With DHCPv6 off the positions are toggle 0, seven inputs 1 to 7 and relay toggle 8; with
        // DHCPv6 and alternate TFTP on they are 0, 1, TFTP inputs 2 and 3, relay toggle 4.
        int index = 0;
        ToggleListItemModel enetIpv6Items;

        // Runs before the mode and flags below are read.
        getRealTimePropValue();
        
        // IPv6 items are hidden when the address mode is 0
        if(ipAddressModeProp.getValue()!= IPAddressingModeProperty.IPV4_ONLY)
        {
            enetIpv6Items = createToggleItem("", index++,
                    PhraseTags.getPhraseText(973), "", ipv6dhcpProp.getName(), true, true);
            theList.addLast(enetIpv6Items);
	
            // Without DHCPv6 the user must enter the address, prefix length, gateway, two DNS
            // servers and two TFTP servers.
            if (!dhcpV6Enable) {
    			items = createInputItem("", index++,
    					 PhraseTags.getPhraseText(974), value, ipv6Prop.getName(),
                        true, true, "ipv6");
                theList.addLast(items);

				items = createInputItem("", index++,
						PhraseTags.getPhraseText(975), value, ipv6PrefixLenProp.getName(), true, true, "ipv4");
				theList.addLast(items);
				
				items = createInputItem("", index++,
						PhraseTags.getPhraseText(8026), value,
						ipv6GWProp.getName(), true, true, "ipv6");
				theList.addLast(items);
		
				items = createInputItem("", index++,
						PhraseTags.getPhraseText(8017), value, ipv6DNS1Prop.getName(), true, true, "ipv6");
				theList.addLast(items);
		
				items = createInputItem("", index++, 
						PhraseTags.getPhraseText(8018), value, ipv6DNS2Prop.getName(), true, true, "ipv6");
				theList.addLast(items);
		
				items = createInputItem("", index++,
						PhraseTags.getPhraseText(981), value, ipv6TFTP1Prop.getName(), true, true, "ipv6");
				theList.addLast(items);
		
				items = createInputItem("", index++,
						PhraseTags.getPhraseText(982), value, ipv6TFTP2Prop.getName(),  true, true, "ipv6");
				theList.addLast(items);
				
			}
			else
			{
				// Under DHCPv6 only the alternate TFTP toggle is offered; the TFTP inputs follow
				// it only while tftpV6Enable is set.
				enetIpv6Items = createToggleItem("", index++,
						PhraseTags.getPhraseText(983), "",
                        ipv6AltTFTPProp.getName(), true, true);

			    theList.addLast(enetIpv6Items);
			    if (tftpV6Enable) {
    				items = createInputItem("", index++,
    						PhraseTags.getPhraseText(981), value,
    						ipv6TFTP1Prop.getName(), true, true, "ipv6");
    				theList.addLast(items);
    
    				items = createInputItem("",index++, 
    						PhraseTags.getPhraseText(982), value, ipv6TFTP2Prop.getName(), true, true, "ipv6");
    				theList.addLast(items);
    			}
			}
		
			
			// The relay toggle closes the list on every path that shows IPv6 rows.
			enetIpv6Items = createToggleItem("", index++,
					PhraseTags.getPhraseText(980), "",
                    ipv6DHCPRelProp.getName(), true, true);

		    theList.addLast(enetIpv6Items);	

        }

    }
}
