/*
 * Builds the network connection settings page from network values held in inherited fields such as
 * ipMode, the address fields and vlan. initialize picks the title by UI layout, sets a
 * Wi-Fi-dependent prompt on WLAN-capable devices, pushes both to the view and then defers to the
 * base class. createMenuItems fills theList in one of two shapes. The modern layout gets Wi-Fi and
 * Ethernet icon rows followed by value rows for mode, addresses, VLAN, DNS and TFTP. The classic
 * layout gets at most four type-1 entries with ids such as "IPV4Setup" and "VLAN". getValue
 * forwards to the base refresh only in the modern layout.
 */
package cip.settingsmenu;

import cip.accessibility.ListItemTypeAccessibility;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.setg.IPAddressingModeProperty;
import cip.ui.DeviceUI;

public class NetworkSettingModel extends AbstractNetworkSettingModel {

    /**
     * Page identifier handed to the base constructor.
     */
    static final String pageId = "NetworkConnection";

    public NetworkSettingModel() {
        super(pageId);
    }

    @Override
    protected void initialize() {
        // The title phrase depends only on the layout; the rest of initialize runs the same for
        // both layouts.
        if (DeviceUI.isModernUILayout()) {
            setTitle(PhraseTags.getPhraseText(8008));
        } else {
            setTitle(PhraseTags.getPhraseText(3594));
        }
        // On devices without WLAN support no prompt is set here at all.
        if (DeviceNetworkCapabilities.supportsWlan()) {
            // Wi-Fi counts as on only when both the inherited wifiEnabled flag and the vendor
            // Wi-Fi boolean property are true. The cast fails if that property is not a
            // BooleanProperty.
            if (wifiEnabled && ((BooleanProperty)Property
                .getProperty("device.settings.config.vendorconfig.wifi")).getValue()) {
                setPrompt(PhraseTags.getPhraseText(8020));
            } else {
                setPrompt(PhraseTags.getPhraseText(8021));
            }
        }
        // Title and prompt are sent to the view before super.initialize runs.
        notifyUpdateToView(FIELD_TITLE);
        notifyUpdateToView(FIELD_PROMPT);
        super.initialize();
    }

    @Override
    protected void createMenuItems() {
        // Running position index, bumped only when an item is added, so positions stay gap-free.
        // Example, modern layout, IPv4-only with Wi-Fi on: Wi-Fi 0, Ethernet 1, row 2, mode 3,
        // IPv4 4, VLAN 5, three DNS 6–8, two TFTP 9–10.
        int i = 0;
        if (DeviceUI.isModernUILayout()) {
            // Same two-part Wi-Fi condition as in initialize, plus WLAN support, so the Wi-Fi row
            // and the Wi-Fi prompt agree.
            if (DeviceNetworkCapabilities.supportsWlan() && wifiEnabled && ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.wifi")).getValue()) {
                IconListItemModel wifiSetting = new IconListItemModel(15, "WifiConnection", i++, PhraseTags.getPhraseText(8012), wlanLabelDisplay, null, "wifi", true);
                theList.addLast(wifiSetting);
            }
            IconListItemModel wiredSetting = new IconListItemModel(15, "Ethernet", i++, PhraseTags.getPhraseText(3594), "", null, "ethernet", true);
            theList.addLast(wiredSetting);
            ListItemModel vendorName = new ListItemModel(30, "", i++, PhraseTags.getPhraseText(357), "", null, true, false);
            theList.addLast(vendorName);

            ListItemModel ipMod = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8013), ipMode, null, true, false);
            theList.addLast(ipMod);
            // IPv4 rows appear unless the mode is IPv6-only and IPv6 rows unless it is IPv4-only,
            // so any other mode shows both.
            if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV6_ONLY) {
                ListItemModel ipv4 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(4487), ipv4Addr, null, true, false);
                theList.addLast(ipv4);
            }
            if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV4_ONLY) {
                ListItemModel ipv6 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(974), ipv6Addr, null, true, false);
                theList.addLast(ipv6);
            }
            // The raw inherited vlan value is formatted by getValueOfVlan before display.
            ListItemModel vlan = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8014), getValueOfVlan(this.vlan), null, true, false);
            theList.addLast(vlan);
            if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV6_ONLY) {
                ListItemModel ipv4Dns1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8015), ipv4DNSAddr1, null, true, false);
                theList.addLast(ipv4Dns1);
                ListItemModel ipv4Dns2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8016), ipv4DNSAddr2, null, true, false);
                theList.addLast(ipv4Dns2);
                ListItemModel ipv4Dns3 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8207), ipv4DNSAddr3, null, true, false);
                theList.addLast(ipv4Dns3);
                ListItemModel ipv4Tftp1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(206), ipv4TFTPAddr1, null, true, false);
                theList.addLast(ipv4Tftp1);
                ListItemModel ipv4Tftp2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(562), ipv4TFTPAddr2, null, true, false);
                theList.addLast(ipv4Tftp2);
            }
            if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV4_ONLY) {
                ListItemModel ipv6Dns1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8017), ipv6DNSAddr1, null, true, false);
                theList.addLast(ipv6Dns1);
                ListItemModel ipv6Dns2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(8018), ipv6DNSAddr2, null, true, false);
                theList.addLast(ipv6Dns2);
                ListItemModel ipv6Tftp1 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(981), ipv6TFTPAddr1, null, true, false);
                theList.addLast(ipv6Tftp1);
                ListItemModel ipv6Tftp2 = new ListItemModel(0, "", i++, PhraseTags.getPhraseText(982), ipv6TFTPAddr2, null, true, false);
                theList.addLast(ipv6Tftp2);
            }
        } else {
            if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV6_ONLY) {
                // Classic entries carry non-empty ids and empty values, unlike the type-0 value
                // rows of the modern layout.
                ListItemModel ipv4 = new ListItemModel(1, "IPV4Setup", i++, PhraseTags.getPhraseText(971), "", null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true);
                theList.addLast(ipv4);
            }
            if (ipAddressModeProp.getValue() != IPAddressingModeProperty.IPV4_ONLY) {
                ListItemModel ipv6 = new ListItemModel(1, "IPV6Setup", i++, PhraseTags.getPhraseText(972), "", null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true);
                theList.addLast(ipv6);
            }
            ListItemModel domain = new ListItemModel(1, "Domain", i++, PhraseTags.getPhraseText(4135), "", null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true);
            theList.addLast(domain);
            ListItemModel vlanSetup = new ListItemModel(1, "VLAN", i++, PhraseTags.getPhraseText(8014), "", null, true, false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true);
            theList.addLast(vlanSetup);
        }
    }

    /**
     * Classic items carry no values, so skipping super.getValue leaves that list as built.
     */
    @Override
    void getValue() {
        // only refresh Network connection list on modern UI
        if (DeviceUI.isModernUILayout()){
            super.getValue();
        }
    }
}
