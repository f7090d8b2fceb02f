/*
 * Builds and maintains the WLAN IPv6 settings page, which has ten rows numbered 0 to 9. Most rows
 * are IPv6ItemModel address items, and the prefix length is a numeric input row.
 * initializeMenuItems creates the rows once. propertyChanged redraws the single row whose property
 * changed, or refreshes the whole menu for the IPv6 DHCP and alternate-TFTP flags. The
 * getTftp*PropNameOnChange methods report a TFTP property name only while that property holds a
 * provisional value. initializeOthers re-enables UI updates from the infrastructure.
 */
package cip.setg;

import cip.comp.IPv6ItemModel;
import cip.comp.InputItemModel;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * "IPv6" menu - WLAN
 */
public class WlanIPv6SettingModel extends IPv6SettingModel
{
    /**
     * Construct WLAN IPv6 Setting menu model
     */
    public WlanIPv6SettingModel()
    {
        // The private pageId constant ("WlanIPv6Setting") identifies this page to the base model.
        super(WlanIPv6SettingModel.pageId);
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void initializeOthers()
    {
        // stop ignoring UI updates coming from the infrastructure
        SettingsMediator.dontIgnoreUIUpdateFromInfra();
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected String getTftp1PropNameOnChange()
    {
        // Returns the IPv6 TFTP 1 property name only while it holds an unapplied provisional
        // value. The empty string means no pending edit.
        if (Property.getProperty("device.settings.wlan.network.ipv6tftpaddress1").getProvisionalIF()
                .hasProvisionalValue())
        {
            return "device.settings.wlan.network.ipv6tftpaddress1";
        }
        return "";
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected String getTftp2PropNameOnChange()
    {
        // Same rule as TFTP 1, applied to ipv6tftpaddress2.
        if (Property.getProperty("device.settings.wlan.network.ipv6tftpaddress2").getProvisionalIF()
                .hasProvisionalValue())
        {
            return "device.settings.wlan.network.ipv6tftpaddress2";
        }
        return "";
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void propertyChanged(Property changedProperty)
    {
        // The name is read and logged together with the new value before dispatching on it.
        String name = changedProperty.getName();
        debug(
                "propertyChagned",
                "ipv6 property changed for \""
                        + name + "\", new-value:" + changedProperty.toString());
        try
        {
            // These two flags refresh the whole menu. The names below each refresh one row, and
            // unknown names do nothing.
            if ("device.settings.wlan.network.ipv6dhcpenabled"
                    .equals(changedProperty.getName())
                    ||
                    "device.settings.network.wlan.ipv6alternatetftp".equals(changedProperty.getName()))
            {
                updateWholeMenu();
            }
            else if ("device.settings.wlan.network.ipv6hostipaddress".equals(name))
            {
                // The text is re-read through the IPv6ItemModel cast and stored as data, and then
                // only that row is redrawn.
                ipAddrItem.setData(((IPv6ItemModel) ipAddrItem).getDataString());
                updateListItem(ipAddrItem.getIndex());
            }
            else if ("device.settings.wlan.network.ipv6prefixlength".equals(name))
            {
                // The prefix-length row is an InputItemModel rather than an address item, so its
                // text comes from getPropertyValue instead of getDataString.
                subnetItem.setData(((InputItemModel) subnetItem).getPropertyValue());
                updateListItem(subnetItem.getIndex());
            }
            else if ("device.settings.wlan.network.ipv6defaultgateway1".equals(name))
            {
                defaultGWItem.setData(((IPv6ItemModel) defaultGWItem).getDataString());
                updateListItem(defaultGWItem.getIndex());
            }
            else if ("device.settings.wlan.network.ipv6dnsserver1".equals(name))
            {
                dns1Item.setData(((IPv6ItemModel) dns1Item).getDataString());
                updateListItem(dns1Item.getIndex());
            }
            else if ("device.settings.wlan.network.ipv6dnsserver2".equals(name))
            {
                dns2Item.setData(((IPv6ItemModel) dns2Item).getDataString());
                updateListItem(dns2Item.getIndex());
            }
            else if ("device.settings.wlan.network.ipv6tftpaddress1".equals(name))
            {
                tftp1Item.setData(((IPv6ItemModel) tftp1Item).getDataString());
                updateListItem(tftp1Item.getIndex());
            }
            else if ("device.settings.wlan.network.ipv6tftpaddress2".equals(name))
            {
                tftp2Item.setData(((IPv6ItemModel) tftp2Item).getDataString());
                updateListItem(tftp2Item.getIndex());
            }
        }
        catch (Exception e)
        {
            // Failures are sent to the shared trace interface and swallowed, so the listener
            // returns normally.
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void initializeTitleAndPrompt()
    {
        setTitle(PhraseTags.getPhraseText(4923));
        setPrompt(PhraseTags.getPhraseText(4923));
    }

    /**
     * {@inheritDoc}
     * 
     */
    protected void initializeMenuItems()
    {
        // Rows are appended in item-number order 0 to 9, which becomes the menu order.
        List items = new DoublyLinkedList();

        // The DHCP row is an editable type-3 list item. Unlike the IPv4 page, it gets no validator
        // here.
        dhcpItem = createListItem(
                3, // item type
                "dhcp",
                0, // Item Number
                PhraseTags.getPhraseText(973),
                "", // Value
                "device.settings.wlan.network.ipv6dhcpenabled", true, // property tag,
                // editable
                false); // dropable
        items.add(dhcpItem);

        ipAddrItem = new IPv6ItemModel(
                "ip",
                1, // Item Number
                PhraseTags.getPhraseText(974),
                getProperty("device.settings.wlan.network.ipv6hostipaddress"));
        items.add(ipAddrItem);

        // The prefix length is entered as numeric input (KATE_NUMERIC) and is bound by name to
        // ipv6prefixlength.
        subnetItem = createInputItem(
                "subprefix",
                2, // Item Number
                PhraseTags.getPhraseText(975),
                "", // Value
                KateProperty.KATE_NUMERIC,
                "device.settings.wlan.network.ipv6prefixlength", true, // property tag,
                // editable
                false, true);
        // The validator is attached only when the created item actually has a bound property, so a
        // missing property does not fail here.
        if (subnetItem.getProperty() != null)
        {
            subnetItem.getProperty().setValidator(SettingsMediatorFactory.getMediator());
        }
        items.add(subnetItem);

        // Address rows receive the Property object directly from getProperty.
        defaultGWItem = new IPv6ItemModel(
                "drouter",
                3, // Item Number
                PhraseTags.getPhraseText(976),
                getProperty("device.settings.wlan.network.ipv6defaultgateway1"));
        items.add(defaultGWItem);

        dns1Item = new IPv6ItemModel(
                "dns1",
                4, // Item Number
                PhraseTags.getPhraseText(978),
                getProperty("device.settings.wlan.network.ipv6dnsserver1"));
        items.add(dns1Item);

        dns2Item = new IPv6ItemModel(
                "dns2",
                5, // Item Number
                PhraseTags.getPhraseText(979),
                getProperty("device.settings.wlan.network.ipv6dnsserver2"));
        items.add(dns2Item);

        // The alternate-TFTP row is not editable. Its property name is the same string that
        // propertyChanged compares against for a whole-menu refresh.
        altTftpItem = createListItem(
                3,
                "altertftp",
                6, // Item Number
                PhraseTags.getPhraseText(983),
                "", // Value
                "device.settings.network.wlan.ipv6alternatetftp", false, // property tag,
                // editable
                false); // dropable
        items.add(altTftpItem);

        tftp1Item = new IPv6ItemModel(
                "tftp1",
                7, // Item Number
                PhraseTags.getPhraseText(981),
                getProperty("device.settings.wlan.network.ipv6tftpaddress1"));
        items.add(tftp1Item);

        tftp2Item = new IPv6ItemModel(
                "tftp2",
                8, // Item Number
                PhraseTags.getPhraseText(982),
                getProperty("device.settings.wlan.network.ipv6tftpaddress2"));
        items.add(tftp2Item);

        // The DHCP-released row is editable and sits last, at item number 9.
        dhcpReleasedItem = createListItem(
                3,
                "dhcpreleased",
                9,
                PhraseTags.getPhraseText(980), "", // Value
                "device.settings.network.wlan.ipv6dhcpaddressreleased", true, // property tag,
                // editable
                false); // dropable
        items.add(dhcpReleasedItem);

        // Editable state is applied to the complete list before it is installed with setMenuItems.
        updateListEditable(items);

        setMenuItems(items.toArray());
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

    /** Page id */
    private static final String pageId = "WlanIPv6Setting";
}
