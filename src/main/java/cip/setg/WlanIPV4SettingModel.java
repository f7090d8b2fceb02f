/*
 * Builds and maintains the WLAN IPv4 settings page, whose twelve rows (item numbers 0 to 11) are
 * each bound to a device.settings.wlan.network property. initializeMenuItems creates the rows
 * once. propertyChanged then keeps them current: it redraws a single row when that row's property
 * changes, or refreshes the whole menu for the DHCP and alternate-TFTP flags. The
 * getTftp*PropNameOnChange methods report a TFTP property name only while that property holds a
 * provisional value. processApply and initializeOthers turn infrastructure updates back on through
 * SettingsMediator.
 */
package cip.setg;

import cip.comp.IPv4ItemModel;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * "IPv4" menu - WLAN
 */
public class WlanIPV4SettingModel extends IPv4SettingModel
{
    /**
     * Construct WLAN IPv4 Setting menu model
     */
    public WlanIPV4SettingModel()
    {
        // The pageId constant at the end of the class ("WlanIPv4Setting") identifies this page to
        // the base model.
        super(WlanIPV4SettingModel.pageId);
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected String getTftp1PropNameOnChange()
    {
        // Returns the name only while the property holds a provisional value that has not been
        // applied. Otherwise the empty string signals that TFTP 1 has no pending edit.
        if (Property.getProperty("device.settings.wlan.network.tftpaddress1").getProvisionalIF()
                .hasProvisionalValue())
        {
            return "device.settings.wlan.network.tftpaddress1";
        }
        return "";
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected String getTftp2PropNameOnChange()
    {
        // Same rule as TFTP 1. The name comes back only while tftpaddress2 holds a provisional
        // value, and the empty string otherwise.
        if (Property.getProperty("device.settings.wlan.network.tftpaddress2").getProvisionalIF()
                .hasProvisionalValue())
        {
            return "device.settings.wlan.network.tftpaddress2";
        }
        return "";
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void propertyChanged(Property changedProperty)
    {
        // A null event is ignored before any name lookup or logging takes place.
        if (changedProperty == null)
        {
            return;
        }
        String name = changedProperty.getName();
        // Every event is logged with its new value before dispatch, including names that match no
        // case below.
        debug(
                "propertyChagned",
                "ipv4 property changed for \""
                        + name + "\", new-value:" + changedProperty.toString());
        try
        {
            // These two flags are handled by refreshing the whole menu. Each address property
            // below refreshes only its own row, and any other name does nothing.
            if ("device.settings.wlan.network.dhcpenabled"
                    .equals(changedProperty.getName())
                    ||
                    "device.settings.wlan.network.alternatetftp".equals(changedProperty.getName()))
            {
                updateWholeMenu();
            }
            else if ("device.settings.wlan.network.hostipaddress".equals(name))
            {
                // The row re-reads its text through the IPv4ItemModel cast and stores it as data.
                // Only that row's index is then redrawn. The cast holds because
                // initializeMenuItems creates these fields as IPv4ItemModel.
                ipAddrItem.setData(((IPv4ItemModel) ipAddrItem).getDataString());
                updateListItem(ipAddrItem.getIndex());
            }
            else if ("device.settings.wlan.network.subnetmask".equals(name))
            {
                subnetItem.setData(((IPv4ItemModel) subnetItem).getDataString());
                updateListItem(subnetItem.getIndex());
            }
            else if ("device.settings.wlan.network.defaultgateway1".equals(name))
            {
                defaultGWItem.setData(((IPv4ItemModel) defaultGWItem).getDataString());
                updateListItem(defaultGWItem.getIndex());
            }
            else if ("device.settings.wlan.network.dnsserver1".equals(name))
            {
                dns1Item.setData(((IPv4ItemModel) dns1Item).getDataString());
                updateListItem(dns1Item.getIndex());
            }
            else if ("device.settings.wlan.network.dnsserver2".equals(name))
            {
                dns2Item.setData(((IPv4ItemModel) dns2Item).getDataString());
                updateListItem(dns2Item.getIndex());
            }
            else if ("device.settings.wlan.network.dnsserver3".equals(name))
            {
                dns3Item.setData(((IPv4ItemModel) dns3Item).getDataString());
                updateListItem(dns3Item.getIndex());
            }
            else if ("device.settings.wlan.network.tftpaddress1".equals(name))
            {
                tftp1Item.setData(((IPv4ItemModel) tftp1Item).getDataString());
                updateListItem(tftp1Item.getIndex());
            }
            else if ("device.settings.wlan.network.tftpaddress2".equals(name))
            {
                tftp2Item.setData(((IPv4ItemModel) tftp2Item).getDataString());
                updateListItem(tftp2Item.getIndex());
            }
        }
        catch (Exception ex)
        {
            // Any failure during a refresh is printed and swallowed, so the listener always
            // returns normally to its caller.
            ex.printStackTrace();
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void initializeMenuItems()
    {
        // Rows are appended in item-number order 0 to 11, and this list order becomes the menu
        // order given to setMenuItems.
        List items = new DoublyLinkedList();

        // The DHCP row is an editable list item of type 3. Of all rows built here, only its
        // property gets a validator.
        dhcpItem = createListItem(
                3, // item type
                "dhcp",
                0, // Item Number
                PhraseTags.getPhraseText(481),
                "", // Value
                "device.settings.wlan.network.dhcpenabled", true, // property tag, editable
                false); // dropable
        // DHCP edits are checked by the mediator that SettingsMediatorFactory supplies.
        dhcpItem.getProperty().setValidator(SettingsMediatorFactory.getMediator());
        items.add(dhcpItem);

        // IPv4ItemModel rows receive the Property object itself through getProperty.
        // createListItem rows are given a property name string instead.
        ipAddrItem = new IPv4ItemModel(
                "ip",
                1, // Item Number
                PhraseTags.getPhraseText(204),
                getProperty("device.settings.wlan.network.hostipaddress"));
        items.add(ipAddrItem);

        subnetItem = new IPv4ItemModel(
                "submask",
                2, // Item Number
                PhraseTags.getPhraseText(205),
                getProperty("device.settings.wlan.network.subnetmask"));
        items.add(subnetItem);

        defaultGWItem = new IPv4ItemModel(
                "drouter",
                3, // Item Number
                PhraseTags.getPhraseText(207),
                getProperty("device.settings.wlan.network.defaultgateway1"));
        items.add(defaultGWItem);

        dns1Item = new IPv4ItemModel(
                "dns1",
                4, // Item Number
                PhraseTags.getPhraseText(212),
                getProperty("device.settings.wlan.network.dnsserver1"));
        items.add(dns1Item);

        dns2Item = new IPv4ItemModel(
                "dns2",
                5, // Item Number
                PhraseTags.getPhraseText(213),
                getProperty("device.settings.wlan.network.dnsserver2"));
        items.add(dns2Item);

        dns3Item = new IPv4ItemModel(
                "dns3",
                6, // Item Number
                PhraseTags.getPhraseText(214),
                getProperty("device.settings.wlan.network.dnsserver3"));
        items.add(dns3Item);

        // The alternate-TFTP row is not editable, yet a change to its property still triggers the
        // whole-menu refresh in propertyChanged.
        altTftpItem = createListItem(
                3, // item type
                "altertftp",
                7, // Item Number
                PhraseTags.getPhraseText(483),
                "", // Value
                "device.settings.wlan.network.alternatetftp", false, // property tag,
                // editable
                false); // dropable
        items.add(altTftpItem);

        tftp1Item = new IPv4ItemModel(
                "tftp1",
                8, // Item Number
                PhraseTags.getPhraseText(206),
                getProperty("device.settings.wlan.network.tftpaddress1"));
        items.add(tftp1Item);

        tftp2Item = new IPv4ItemModel(
                "tftp2",
                9, // Item Number
                PhraseTags.getPhraseText(562),
                getProperty("device.settings.wlan.network.tftpaddress2"));
        items.add(tftp2Item);

        // The bootp row is read-only and has no case in propertyChanged, so property changes never
        // redraw it there.
        bootpServerItem = createListItem(
                3, // item type
                "btp",
                10, // Item Number
                PhraseTags.getPhraseText(604),
                "", // Value
                "device.settings.wlan.network.bootp", false, // property tag, editable
                false); // dropable
        items.add(bootpServerItem);

        // The DHCP-released row is editable, unlike the other two flag rows after the DHCP row.
        dhcpReleasedItem = createListItem(
                3,
                "dhcpreleased",
                11,
                PhraseTags.getPhraseText(482), "", // Value
                "device.settings.wlan.network.dhcpaddressreleased", true, // property tag,
                // editable
                false); // dropable
        items.add(dhcpReleasedItem);

        // Editable state is settled on the complete list before the items are installed on the
        // page.
        updateListEditable(items);

        setMenuItems(items.toArray());
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void initializeTitleAndPrompt()
    {
        // The same phrase serves as both title and prompt.
        setTitle(PhraseTags.getPhraseText(4072));
        setPrompt(PhraseTags.getPhraseText(4072));
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void processApply()
    {
        // The base apply runs first. Only after it do DHCP updates from the infrastructure stop
        // being ignored.
        super.processApply();
        // re-enable the property listener
        SettingsMediator.dontIgnoreDhcpUpdateFromInfra();
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void initializeOthers()
    {
        // stop ignoring UI and DHCP updates coming from the infrastructure
        SettingsMediator.dontIgnoreUIUpdateFromInfra();
        // Both UI and DHCP infrastructure updates are re-enabled when the page initializes. The
        // IPv6 page re-enables only UI updates.
        SettingsMediator.dontIgnoreDhcpUpdateFromInfra();
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected IPropertyListener getPropertyListenerOfModel()
    {
        // The inherited localListener serves as this model's property listener.
        return localListener;
    }

    /** Page id for the main IP menu page */
    static final String pageId = "WlanIPv4Setting";
}
