/*
 * Shows a read-only network status page with a fixed title and only the back feature set.
 * createMenuItems lists the same value rows as the modern network settings page: mode, addresses,
 * VLAN, DNS and TFTP. It leaves out the Wi-Fi, Ethernet and type-30 rows and uses its own phrases
 * for the TFTP labels. Row values come from fields of AbstractNetworkSettingModel.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.l10n.PhraseTags;
import cip.setg.IPAddressingModeProperty;

public class NetworkStatusModel extends AbstractNetworkSettingModel {

    /**
     * Page identifier handed to the base constructor.
     */
    static final String pageId = "SettingsNetworkStatus";

    public NetworkStatusModel() {
        super(pageId);
    }

    @Override
    protected void initialize() {
        // The title is set before super.initialize runs.
        setTitle(PhraseTags.getPhraseText(8134));
        super.initialize();
    }

    @Override
    protected Feature[] getFeatures() {
        // Only a back action is offered, since every row is a value display.
        return MenuFeatureSets.backFeatureSet;
    }

    @Override
    protected void createMenuItems() {
        // Position counter that grows only for added rows. Dual-stack gives 13 rows: mode 0, IPv4
        // 1, IPv6 2, VLAN 3, IPv4 DNS 4–6, IPv4 TFTP 7–8, IPv6 DNS 9–10, IPv6 TFTP 11–12.
        // IPv6-only gives 7 rows.
        int i = 0;
        ListItemModel ipMod = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8013), ipMode, null, true, false);
        theList.addLast(ipMod);
        // IPv4 rows are hidden only in IPv6-only mode; the IPv6 check below mirrors this for
        // IPv4-only mode.
        if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV6_ONLY) {
            ListItemModel ipv4 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(4487), ipv4Addr, null, true, false);
            theList.addLast(ipv4);
        }
        if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV4_ONLY) {
            ListItemModel ipv6 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(974), ipv6Addr, null, true, false);
            theList.addLast(ipv6);
        }
        ListItemModel vlan = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8014), getValueOfVlan(this.vlan), null, true, false);
        theList.addLast(vlan);
        if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV6_ONLY) {
            ListItemModel ipv4Dns1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8015), ipv4DNSAddr1, null, true, false);
            theList.addLast(ipv4Dns1);
            ListItemModel ipv4Dns2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8016), ipv4DNSAddr2, null, true, false);
            theList.addLast(ipv4Dns2);
            ListItemModel ipv4Dns3 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8207), ipv4DNSAddr3, null, true, false);
            theList.addLast(ipv4Dns3);
            // TFTP labels use phrase ids 8288–8291 here, not the ids used on the settings page.
            ListItemModel ipv4Tftp1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8288), ipv4TFTPAddr1, null, true, false);
            theList.addLast(ipv4Tftp1);
            ListItemModel ipv4Tftp2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8289), ipv4TFTPAddr2, null, true, false);
            theList.addLast(ipv4Tftp2);
        }
        if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV4_ONLY) {
            ListItemModel ipv6Dns1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8017), ipv6DNSAddr1, null, true, false);
            theList.addLast(ipv6Dns1);
            ListItemModel ipv6Dns2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8018), ipv6DNSAddr2, null, true, false);
            theList.addLast(ipv6Dns2);
            ListItemModel ipv6Tftp1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8290), ipv6TFTPAddr1, null, true, false);
            theList.addLast(ipv6Tftp1);
            ListItemModel ipv6Tftp2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8291), ipv6TFTPAddr2, null, true, false);
            theList.addLast(ipv6Tftp2);
        }
    }

}
