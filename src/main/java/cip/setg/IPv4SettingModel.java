/*
 * Builds and runs an editable twelve-row menu of wired IPv4 network settings. Each row is bound to
 * a device property, and edits stay as provisional values until they are applied. initialize
 * builds the rows, sets the softkeys, subscribes to upgrade status and registers one queued
 * listener on the VPN state and the row properties, so a change made elsewhere redraws a single
 * row or the whole menu; dispose undoes the listener and the subscription. Typed addresses pass
 * through inputTextChanged and the validator, which store them provisionally and mark the page
 * modified. processApply compares stored and pending TFTP and DHCP values, may switch the device
 * access mode, and then either commits at once or first shows an alert about installed trust lists
 * or Edge mode; the alert's choice decides how the commit ends.
 */
package cip.setg;

import cip.accessibility.VF_Params;
import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.IPv4ItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.ISecurity;
import cip.sys.IReset;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatus;
import cip.sys.UpgradeStatusIF;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;
import cip.vpn.VpnStateProperty;

/**
 * Implements IUpgradeListener so that statusChanged can redraw the rows when the upgrade status
 * changes. The edit-menu superclass supplies theList, bkspFeature, the edit state and the
 * validationSucess flag that this class reads and writes.
 */
public class IPv4SettingModel extends SLEditMenuModel implements IUpgradeListener {
    /**
     * Page name used by the no-argument constructor. The TFTP checks compare getName() against
     * this same literal to pick the wired IPv4 properties.
     */
    static final String pageId = "IPv4Setting";
    /**
     * Row models stay null until initializeMenuItems runs. The listener install and uninstall code
     * tests each one for null before touching its property.
     */
    protected ListItemModel dhcpItem = null;
    protected ListItemModel altTftpItem = null;
    /**
     * Set only when the device has a device.vpn.state property, otherwise null.
     * uninstallPropertyListeners checks it before removing the listener.
     */
    protected VpnStateProperty vpnState = null;

    protected ListItemModel ipAddrItem = null;
    protected ListItemModel subnetItem = null;
    protected ListItemModel defaultGWItem = null;

    protected ListItemModel dns1Item = null;
    protected ListItemModel dns2Item = null;
    protected ListItemModel dns3Item = null;

    protected ListItemModel tftp1Item = null;
    protected ListItemModel tftp2Item = null;

    /**
     * installPropertyListener does not register the properties of these two rows. A change to them
     * shows only when the whole menu is redrawn.
     */
    protected ListItemModel bootpServerItem = null;
    protected ListItemModel dhcpReleasedItem = null;

    // listener for the VPN state and the page's item properties
    protected IPropertyListener.Proxy localListener;
    /**
     * Null until subscribeUpgradeService fetches it. statusChanged ignores notifications while it
     * is null.
     */
    IUpgradeService upgradeService = null;

    /**
     * Receives notifications delivered through localListener. An address property refreshes only
     * its own row: the item's text is rebuilt from IPv4ItemModel.getDataString and the row at the
     * item's index is redrawn. DHCP, alternate TFTP and VPN state can change what other rows show,
     * so they redraw the whole menu. Any other name goes to the superclass.
     */
    public void propertyChanged(Property prop)
    {
        // A null notification is dropped before its name is read.
        if (prop == null)
        {
            return;
        }

        String propName = prop.getName();
        debug("propertyChagned", "ipv4 property changed for \"" + propName + "\", new-value:" + prop.toString());

        try
        {
            // The negated test sends the three menu-wide properties to the else branch at the
            // bottom. Every other name is matched against the per-row address properties.
            if (!("device.settings.network.dhcpenabled".equals(propName)
               || "device.settings.network.alternatetftp".equals(propName)
               || "device.vpn.state".equals(propName)))
            {
                if ("device.settings.network.hostipaddress".equals(propName))
                {
                    // Every address branch has the same two steps. A new address row needs its own
                    // branch here and its own registration in installPropertyListener.
                    ipAddrItem.setData(((IPv4ItemModel) ipAddrItem).getDataString());
                    updateListItem(ipAddrItem.getIndex());
                }
                else if ("device.settings.network.subnetmask".equals(propName))
                {
                    subnetItem.setData(((IPv4ItemModel) subnetItem).getDataString());
                    updateListItem(subnetItem.getIndex());
                }
                else if ("device.settings.network.defaultgateway1".equals(propName))
                {
                    defaultGWItem.setData(((IPv4ItemModel) defaultGWItem).getDataString());
                    updateListItem(defaultGWItem.getIndex());
                }
                else if ("device.settings.network.dnsserver1".equals(propName))
                {
                    dns1Item.setData(((IPv4ItemModel) dns1Item).getDataString());
                    updateListItem(dns1Item.getIndex());
                }
                else if ("device.settings.network.dnsserver2".equals(propName))
                {
                    dns2Item.setData(((IPv4ItemModel) dns2Item).getDataString());
                    updateListItem(dns2Item.getIndex());
                }
                else if ("device.settings.network.dnsserver3".equals(propName))
                {
                    dns3Item.setData(((IPv4ItemModel) dns3Item).getDataString());
                    updateListItem(dns3Item.getIndex());
                }
                else if ("device.settings.network.tftpaddress1".equals(propName))
                {
                    tftp1Item.setData(((IPv4ItemModel) tftp1Item).getDataString());
                    updateListItem(tftp1Item.getIndex());
                }
                else if ("device.settings.network.tftpaddress2".equals(propName))
                {
                    tftp2Item.setData(((IPv4ItemModel) tftp2Item).getDataString());
                    updateListItem(tftp2Item.getIndex());
                }
                else
                {
                    super.propertyChanged(prop); // leave to handle common property
                }
            }
            else
            {
                // update feature/label for all items if these property changed
                updateWholeMenu();
            }
        }
        catch (Exception ex)
        {
            // The exception is printed and not rethrown, so a failed row refresh does not
            // propagate back into the property notification path.
            ex.printStackTrace();
        }
    }


    /**
     * Adding or removing a property needs no handling on this page.
     */
    public void propertyAdded(Property prop)
    {
    }
    public void propertyRemoved(Property prop)
    {
    }

    public IPv4SettingModel()
    {
        super(pageId);
        needMediator = true;
    }

    /**
     * Lets the same model run under another page name. The TFTP and trust-list checks branch on
     * getName(), matching it against four literal page names to choose wired, WLAN, IPv4 or IPv6
     * properties.
     */
    public IPv4SettingModel(String pageName)
    {
        super(pageName);
        needMediator = true;
    }

    /**
     * Rows are built before the listener is installed, because installPropertyListener reads each
     * row's property and skips rows that are still null. initializeOthers runs last, after every
     * subscription is in place.
     */
    protected void initialize()
    {
        initializeTitleAndPrompt();

        initializeMenuItems();

        setDynamicFeatures(getFeatures());

        subscribeUpgradeService();

        installPropertyListener();

        initializeOthers();
    }

    protected void initializeOthers()
    {
        // let mediator ignore internal UI change from now on
        SettingsMediator.dontIgnoreUIUpdateFromInfra();
    }

    protected void initializeTitleAndPrompt()
    {
        // The title and the prompt use the same phrase.
        setTitle(PhraseTags.getPhraseText(971));
        setPrompt(PhraseTags.getPhraseText(971));
    }

    /**
     * The indexes given here run from 0 to 11 in the same order the rows are added, and
     * propertyChanged passes getIndex() to updateListItem to redraw a row. The address rows are
     * IPv4ItemModel objects bound to their property. The DHCP, alternate TFTP, BOOTP and
     * DHCP-released rows come from createListItem with their property name.
     */
    protected void initializeMenuItems()
    {
        List items = new DoublyLinkedList();

        dhcpItem = createListItem(3, "dhcp", 0, PhraseTags.getPhraseText(481), "", "device.settings.network.dhcpenabled", true,  false); // dhcp
        items.add(dhcpItem);

        ipAddrItem = new IPv4ItemModel("ip", 1, PhraseTags.getPhraseText(204),         getProperty("device.settings.network.hostipaddress"));  //ip address will get update when DHCP enabled/disabled is toggle
        items.add(ipAddrItem);
        subnetItem = new IPv4ItemModel("submask", 2, PhraseTags.getPhraseText(205), getProperty("device.settings.network.subnetmask"));  //subnetMask will get update when DHCP enabled/disabled is toggle
        items.add(subnetItem);
        defaultGWItem = new IPv4ItemModel("drouter", 3, PhraseTags.getPhraseText(207),        getProperty("device.settings.network.defaultgateway1"));  //defaultGW will get update when DHCP enabled/disabled is toggle
        items.add(defaultGWItem);

        dns1Item = new IPv4ItemModel("dns1", 4, PhraseTags.getPhraseText(212), getProperty("device.settings.network.dnsserver1"));   //dns1 will get update when DHCP enabled/disabled is toggle
        items.add(dns1Item);
        dns2Item = new IPv4ItemModel("dns2", 5, PhraseTags.getPhraseText(213), getProperty("device.settings.network.dnsserver2"));   //dns2 will get update when DHCP enabled/disabled is toggle
        items.add(dns2Item);
        dns3Item = new IPv4ItemModel("dns3", 6, PhraseTags.getPhraseText(214), getProperty("device.settings.network.dnsserver3"));  //dns3 will get update when DHCP enabled/disabled is toggle
        items.add(dns3Item);

        altTftpItem = createListItem(3, "altertftp", 7, PhraseTags.getPhraseText(483), "", "device.settings.network.alternatetftp", false,  false);
        items.add(altTftpItem);
        tftp1Item = new IPv4ItemModel("tftp1", 8, PhraseTags.getPhraseText(206), getProperty("device.settings.network.tftpaddress1"));
        items.add(tftp1Item);
        tftp2Item = new IPv4ItemModel("tftp2", 9, PhraseTags.getPhraseText(562), getProperty("device.settings.network.tftpaddress2"));
        items.add(tftp2Item);

        bootpServerItem = createListItem(3, "btp", 10, PhraseTags.getPhraseText(604), "", "device.settings.network.bootp", false,  false);
        items.add(bootpServerItem);
        
        dhcpReleasedItem = createListItem(3, "dhcpreleased", 11, PhraseTags.getPhraseText(482), "", "device.settings.network.dhcpaddressreleased", true,  false);
        items.add(dhcpReleasedItem);

        // Editability is set on the whole list before the list is handed to setMenuItems as an
        // array.
        updateListEditable(items);

        setMenuItems(items.toArray());
    }


    protected void installPropertyListener()
    {
        // One proxy, created by the application's queue manager around a Dispatcher for this
        // object, is shared by every registration. uninstallPropertyListeners can therefore remove
        // it with the same reference.
        localListener = (IPropertyListener.Proxy)getApplicationProxy().getQueueManager().
            createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // Not every device has the VPN property, so it is looked up and cast only after
        // propertyExists confirms it.
        if ( Property.propertyExists("device.vpn.state"))
        {
            vpnState = (VpnStateProperty)Property.getProperty("device.vpn.state");
            vpnState.addListener(localListener);
        }

        // Every row except BOOTP and DHCP-released is registered. A row that is null or has no
        // property is skipped.
        if (dhcpItem != null && dhcpItem.getProperty() != null)
        {
            dhcpItem.getProperty().addListener(localListener);
        }

        if (ipAddrItem != null && ipAddrItem.getProperty() != null)
        {
            ipAddrItem.getProperty().addListener(localListener);
        }

        if (subnetItem != null && subnetItem.getProperty() != null)
        {
            subnetItem.getProperty().addListener(localListener);
        }

        if (defaultGWItem != null && defaultGWItem.getProperty() != null)
        {
            defaultGWItem.getProperty().addListener(localListener);
        }

        if (dns1Item != null && dns1Item.getProperty() != null)
        {
            dns1Item.getProperty().addListener(localListener);
        }

        if (dns2Item != null && dns2Item.getProperty() != null)
        {
            dns2Item.getProperty().addListener(localListener);
        }

        if (dns3Item != null && dns3Item.getProperty() != null)
        {
            dns3Item.getProperty().addListener(localListener);
        }

        if (altTftpItem != null && altTftpItem.getProperty() != null)
        {
            altTftpItem.getProperty().addListener(localListener);
        }

        if (tftp1Item != null && tftp1Item.getProperty() != null)
        {
            tftp1Item.getProperty().addListener(localListener);
        }

        if (tftp2Item != null && tftp2Item.getProperty() != null)
        {
            tftp2Item.getProperty().addListener(localListener);
        }

    }


    protected void dispose()
    {
        // The listeners and the upgrade subscription are released before the superclass tears the
        // page down, so notifications stop first.
        uninstallPropertyListeners();

        unsubsribeUpgradeService();

        super.dispose();
    }


    /**
     * Removes the listener from the same properties, in the same order, as
     * installPropertyListener, then drops the proxy reference.
     */
    public void uninstallPropertyListeners()
    {
        if (vpnState != null)
        {
            vpnState.removeListener(localListener);
        }

        if (dhcpItem != null && dhcpItem.getProperty() != null)
        {
            dhcpItem.getProperty().removeListener(localListener);
        }

        if (ipAddrItem != null && ipAddrItem.getProperty() != null)
        {
            ipAddrItem.getProperty().removeListener(localListener);
        }

        if (subnetItem != null && subnetItem.getProperty() != null)
        {
            subnetItem.getProperty().removeListener(localListener);
        }

        if (defaultGWItem != null && defaultGWItem.getProperty() != null)
        {
            defaultGWItem.getProperty().removeListener(localListener);
        }

        if (dns1Item != null && dns1Item.getProperty() != null)
        {
            dns1Item.getProperty().removeListener(localListener);
        }

        if (dns2Item != null && dns2Item.getProperty() != null)
        {
            dns2Item.getProperty().removeListener(localListener);
        }

        if (dns3Item != null && dns3Item.getProperty() != null)
        {
            dns3Item.getProperty().removeListener(localListener);
        }

        if (altTftpItem != null && altTftpItem.getProperty() != null)
        {
            altTftpItem.getProperty().removeListener(localListener);
        }

        if (tftp1Item != null && tftp1Item.getProperty() != null)
        {
            tftp1Item.getProperty().removeListener(localListener);
        }

        if (tftp2Item != null && tftp2Item.getProperty() != null)
        {
            tftp2Item.getProperty().removeListener(localListener);
        }
        
        localListener = null;
    }


    /**
     * Returns the wired IPv4 TFTP 1 property name when that property holds an uncommitted value,
     * and an empty string otherwise. Callers test the result with length(). The name is fixed
     * whatever the page name is.
     */
    protected String getTftp1PropNameOnChange()
    {
        String  tftp1PropName = "";

        if (Property.getProperty("device.settings.network.tftpaddress1").getProvisionalIF().hasProvisionalValue())
        {
            tftp1PropName = "device.settings.network.tftpaddress1";
        }

        return tftp1PropName;
    }


    /**
     * Same check for the wired IPv4 TFTP 2 property.
     */
    protected String getTftp2PropNameOnChange()
    {
        String  tftp2PropName = "";

        if (Property.getProperty("device.settings.network.tftpaddress2").getProvisionalIF().hasProvisionalValue())
        {
            tftp2PropName = "device.settings.network.tftpaddress2";
        }

        return tftp2PropName;
    }


    /**
     * A pending value wins over the stored one: the stored boolean is read first and is replaced
     * when a provisional value exists. A blank or null name gives false. Any failure of the lookup
     * or of either cast inside the try also gives false.
     */
    protected boolean getBooleanPropertyValue(String propName)
    {
        boolean booleanValue = false;

        if (propName != null && ! propName.trim().equals(""))
        {
            try
            {
                booleanValue = ((BooleanProperty)Property.getProperty(propName)).getValue();
                if (Property.getProperty(propName).getProvisionalIF().hasProvisionalValue())
                {
                    booleanValue = ((Boolean)Property.getProperty(propName).getProvisionalIF().getProvisionalValue()).booleanValue();
                }
            }
            catch (Throwable t)
            {
                booleanValue = false;
            }
        }

        return booleanValue;
    }
    
    /**
     * Returns what the user currently sees: the provisional string if one is pending, otherwise
     * the stored one. A blank name, a missing property or a property that is not a StringProperty
     * gives an empty string instead of an error.
     */
    protected String getStringPropertyValue(String propName)
    {
        String stringValue = "";

        if (propName != null && ! propName.trim().equals(""))
        {
            if (Property.propertyExists(propName))
            {
                Property p = Property.getProperty(propName);
                if (p instanceof StringProperty)
                {
                    StringProperty sp = (StringProperty)p;

                    stringValue = sp.getValue();
                    if (sp.getProvisionalIF().hasProvisionalValue())
                    {
                        stringValue = (String)sp.getProvisionalIF().getProvisionalValue();
                    }
                }
            }
        }

        return stringValue;
    }


    /**
     * Returns the stored value only and ignores pending edits. It is paired with
     * getStringPropertyValue to compare the value before and after an edit.
     */
    protected String getStringPropertyPersistentValue(String propName)
    {
        String stringValue = "";

        if (propName != null && ! propName.trim().equals(""))
        {
            if (Property.propertyExists(propName))
            {
                Property p = Property.getProperty(propName);
                if (p instanceof StringProperty)
                {
                    StringProperty sp = (StringProperty)p;

                    stringValue = sp.getValue();
                }
            }
        }

        return stringValue;
    }


    /**
     * Alert reasons produced by shouldDisplayTFTPChangeAlert and tested in processApply and
     * displayALertForEdge.
     */
    public static final int EDGE_ALERT_REASON_NA = 0;
    public static final int EDGE_ALERT_REASON_TRY_EDGE_MODE = 1;
    public static final int EDGE_ALERT_REASON_TRY_CUCM_MODE = 2;

    /**
     * Compares the stored and pending TFTP addresses of the page's address family to decide
     * whether to switch the device access mode before applying. On devices without Edge Huron
     * support it returns at once. alertType is never reassigned, so the value returned on every
     * path is EDGE_ALERT_REASON_NA; the mode-switch calls below are the effect callers get.
     */
    protected int shouldDisplayTFTPChangeAlert()
    {
    	int alertType = EDGE_ALERT_REASON_NA;
    	
    	if (! DeviceNetworkCapabilities.supportsEdgeHuron())
    	{
    		return alertType;
    	}
    	
        // Read before the page branches. If it reports an invalid IPv4 mode, changeToCUCMMode is
        // called whatever the TFTP values are.
        boolean ipV4ModeValid = ((IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode")).ipV4ModeValid();

        String tftp1PPer = "";
        String tftp1Pval = "";
        String tftp2PPer = "";
        String tftp2Pval = "";

        String otherTftp1Val = ""; // alternative tftp for the tftp to be changed
        String otherTftp2Val = "";

        boolean tftp1Changed = false;
        boolean tftp2Changed = false;
        boolean dhcpChanged = false;

        boolean dhcpEnabled = false;

        boolean oldTftpAvailable = false;
        boolean newTftpAvailable = false;

        // The mode and the registration state are both written to the debug trace. Only the mode
        // feeds the decision below.
        int currentDeviceMode = EdgeUtilities.getDeviceAccessMode();
        boolean isRegisteredWithCUCM = EdgeUtilities.isRegistered();

        // Each branch reads the same kinds of values from a different property family: the page's
        // own two TFTP addresses, stored and pending, its DHCP flag, and the other family's two
        // TFTP addresses. An unrecognised page name leaves every flag false, so only the IPv4-mode
        // check can act.
        String pageID = this.getName();
        if (pageID.equals("IPv4Setting"))
        {
            tftp1Changed = Property.propertyChanged("device.settings.network.tftpaddress1");
            tftp1PPer = getStringPropertyPersistentValue("device.settings.network.tftpaddress1");
            tftp1Pval = getStringPropertyValue("device.settings.network.tftpaddress1");

            tftp2Changed = Property.propertyChanged("device.settings.network.tftpaddress2");
            tftp2PPer = getStringPropertyPersistentValue("device.settings.network.tftpaddress2");
            tftp2Pval = getStringPropertyValue("device.settings.network.tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.network.dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.network.dhcpenabled");
            
            otherTftp1Val = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            if (tftp1Changed)
            {
                // A change from empty to empty does not count: the flag is cleared when both the
                // stored and the pending address are empty.
                if (IpAddress.isEmptyIPv4Addr(tftp1PPer) && IpAddress.isEmptyIPv4Addr(tftp1Pval))
                {
                    tftp1Changed = false;
                }
            }

            if (tftp2Changed)
            {
                if (IpAddress.isEmptyIPv4Addr(tftp2PPer) && IpAddress.isEmptyIPv4Addr(tftp2Pval))
                {
                    tftp2Changed = false;
                }
            }
            
            oldTftpAvailable = (!IpAddress.isEmptyIPv4Addr(tftp1PPer) || !IpAddress.isEmptyIPv4Addr(tftp2PPer));
            newTftpAvailable = (!IpAddress.isEmptyIPv4Addr(tftp1Pval) || !IpAddress.isEmptyIPv4Addr(tftp2Pval));
            // In dual stack, the other family's pending addresses are OR-ed into both flags alike.
            // A non-empty address there makes both flags true, so neither the lost case nor the
            // gained case below applies.
            if (IPAddressingModeProperty.isDualStack())
            {
            	oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv6Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv6Addr(otherTftp2Val);
                newTftpAvailable = newTftpAvailable || !IpAddress.isEmptyIPv6Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv6Addr(otherTftp2Val);
            }
        }
        else if (pageID.equals("WlanIPv4Setting"))
        {
            tftp1Changed = Property.propertyChanged("device.settings.wlan.network.tftpaddress1");
            tftp1PPer = getStringPropertyPersistentValue("device.settings.wlan.network.tftpaddress1");
            tftp1Pval = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");

            tftp2Changed = Property.propertyChanged("device.settings.wlan.network.tftpaddress2");
            tftp2PPer = getStringPropertyPersistentValue("device.settings.wlan.network.tftpaddress2");
            tftp2Pval = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.wlan.network.dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.wlan.network.dhcpenabled");

            otherTftp1Val = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            if (tftp1Changed)
            {
                if (IpAddress.isEmptyIPv4Addr(tftp1PPer) && IpAddress.isEmptyIPv4Addr(tftp1Pval))
                {
                    tftp1Changed = false;
                }
            }

            if (tftp2Changed)
            {
                if (IpAddress.isEmptyIPv4Addr(tftp2PPer) && IpAddress.isEmptyIPv4Addr(tftp2Pval))
                {
                    tftp2Changed = false;
                }
            }
            oldTftpAvailable = (!IpAddress.isEmptyIPv4Addr(tftp1PPer) || !IpAddress.isEmptyIPv4Addr(tftp2PPer));
            newTftpAvailable = (!IpAddress.isEmptyIPv4Addr(tftp1Pval) || !IpAddress.isEmptyIPv4Addr(tftp2Pval));
            if (IPAddressingModeProperty.isDualStack())
            {
            	oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv6Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv6Addr(otherTftp2Val);
                newTftpAvailable = newTftpAvailable || !IpAddress.isEmptyIPv6Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv6Addr(otherTftp2Val);
            }
        }
        else if (pageID.equals("IPv6Setting"))
        {
            // On IPv6 pages the emptiness tests swap: the page's own addresses are tested as IPv6
            // and the other family's as IPv4.
            tftp1Changed = Property.propertyChanged("device.settings.network.ipv6tftpaddress1");
            tftp1PPer = getStringPropertyPersistentValue("device.settings.network.ipv6tftpaddress1");
            tftp1Pval = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");

            tftp2Changed = Property.propertyChanged("device.settings.network.ipv6tftpaddress2");
            tftp2PPer = getStringPropertyPersistentValue("device.settings.network.ipv6tftpaddress2");
            tftp2Pval = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.network.ipv6dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.network.ipv6dhcpenabled");
            
            otherTftp1Val = getStringPropertyValue("device.settings.network.tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.network.tftpaddress2");

            if (tftp1Changed)
            {
                if (IpAddress.isEmptyIPv6Addr(tftp1PPer) && IpAddress.isEmptyIPv6Addr(tftp1Pval))
                {
                    tftp1Changed = false;
                }
            }

            if (tftp2Changed)
            {
                if (IpAddress.isEmptyIPv6Addr(tftp2PPer) && IpAddress.isEmptyIPv6Addr(tftp2Pval))
                {
                    tftp2Changed = false;
                }
            }
            oldTftpAvailable = (!IpAddress.isEmptyIPv6Addr(tftp1PPer) || !IpAddress.isEmptyIPv6Addr(tftp2PPer));
            newTftpAvailable = (!IpAddress.isEmptyIPv6Addr(tftp1Pval) || !IpAddress.isEmptyIPv6Addr(tftp2Pval));
            if (IPAddressingModeProperty.isDualStack())
            {
            	oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv4Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv4Addr(otherTftp2Val);
                newTftpAvailable = newTftpAvailable || !IpAddress.isEmptyIPv4Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv4Addr(otherTftp2Val);
            }
        }
        else if (pageID.equals("WlanIPv6Setting"))
        {
            tftp1Changed = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress1");
            tftp1PPer = getStringPropertyPersistentValue("device.settings.wlan.network.ipv6tftpaddress1");
            tftp1Pval = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");

            tftp2Changed = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress2");
            tftp2PPer = getStringPropertyPersistentValue("device.settings.wlan.network.ipv6tftpaddress2");
            tftp2Pval = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.wlan.network.ipv6dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.wlan.network.ipv6dhcpenabled");

            // alternative tftp for the page
            otherTftp1Val = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            if (tftp1Changed)
            {
                if (IpAddress.isEmptyIPv6Addr(tftp1PPer) && IpAddress.isEmptyIPv6Addr(tftp1Pval))
                {
                    tftp1Changed = false;
                }
            }

            if (tftp2Changed)
            {
                if (IpAddress.isEmptyIPv6Addr(tftp2PPer) && IpAddress.isEmptyIPv6Addr(tftp2Pval))
                {
                    tftp2Changed = false;
                }
            }
            oldTftpAvailable = (!IpAddress.isEmptyIPv6Addr(tftp1PPer) || !IpAddress.isEmptyIPv6Addr(tftp2PPer));
            newTftpAvailable = (!IpAddress.isEmptyIPv6Addr(tftp1Pval) || !IpAddress.isEmptyIPv6Addr(tftp2Pval));
            if (IPAddressingModeProperty.isDualStack())
            {
            	oldTftpAvailable = oldTftpAvailable || !IpAddress.isEmptyIPv4Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv4Addr(otherTftp2Val);
                newTftpAvailable = newTftpAvailable || !IpAddress.isEmptyIPv4Addr(otherTftp1Val)
                                || !IpAddress.isEmptyIPv4Addr(otherTftp2Val);
            }
        }

        debug("shouldDisplayTFTPChangeAlert", "[shouldDisplayTFTPChangeAlert] pageID= " + pageID
            + ", tftp1Changed =" + tftp1Changed + " (" + tftp1PPer + " -> " + tftp1Pval + ")"
            + ", tftp2Changed =" + tftp2Changed + " (" + tftp2PPer + " -> " + tftp2Pval + ")"
            + ", otherTftp1 =" + otherTftp1Val
            + ", otherTftp2 =" + otherTftp2Val
            + ", dhcpenable-Changed =" + dhcpChanged + ", dhcpenabled =" + dhcpEnabled
            + ", deviceMode =" + DeviceAccessModeProperty.deviceAccessModeToString(currentDeviceMode, false) + " (" + currentDeviceMode + ")"
            + ", registered =" + isRegisteredWithCUCM
            + ", oldTftpAvailable =" + oldTftpAvailable + ", newTftpAvailable =" + newTftpAvailable
            + ", service mode:" + DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false)
            + ", service state:" + EdgeStateProperty.toString(EdgeStateProperty.getState(), false));
        
        // Only the gained case acts. When the page goes from no TFTP address to at least one, a
        // device in access mode 0 that is not bypassing TFTP is moved with changeToCUCMMode.
        // Losing every address leaves the mode as it is.
        if (!ipV4ModeValid)
        {
            EdgeUtilities.changeToCUCMMode();
        }
        else if(tftp1Changed|| tftp2Changed) // some tftp is changed
        {
        	if (oldTftpAvailable && !newTftpAvailable)
        	{
        		// no action
        	}
        	else if (!oldTftpAvailable && newTftpAvailable)
        	{
        		if (currentDeviceMode == 0 && !EdgeUtilities.isTftpBypassed())
            	{
            		EdgeUtilities.changeToCUCMMode();
            	}
        	}
        }
        
        return alertType;
    }


    protected boolean isTFTPAvailable(String pageID)
    {
    	// Reports whether any TFTP address, pending or stored, is set for the page in either
    	// family. Despite their names, the four *Changed flags hold emptiness: each is true when
    	// its address is empty.
    	int alertType = EDGE_ALERT_REASON_NA;

        String tftp1PPer = "";
        String tftp2PPer = "";
        String tftp1Pval = "";
        String tftp2Pval = "";

        String otherTftp1Val = "";
        String otherTftp2Val = "";

        String  tftp1PVal = "";
        String  tftp2PVal = "";

        boolean tftp1Changed = true;
        boolean tftp2Changed = true;
        boolean otherTftp1Changed = true;
        boolean otherTftp2Changed = true;

        if (pageID.equals("IPv4Setting"))
        {
            tftp1PVal = getStringPropertyValue("device.settings.network.tftpaddress1");
            tftp2PVal = getStringPropertyValue("device.settings.network.tftpaddress2");

            otherTftp1Val = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            tftp1Changed = IpAddress.isEmptyIPv4Addr(tftp1PVal);
            tftp2Changed =  IpAddress.isEmptyIPv4Addr(tftp2PVal);
            otherTftp1Changed = IpAddress.isEmptyIPv6Addr(otherTftp1Val);
            otherTftp2Changed =  IpAddress.isEmptyIPv6Addr(otherTftp2Val);
        }
        else if (pageID.equals("WlanIPv4Setting"))
        {
            tftp1PVal = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
            tftp2PVal = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            otherTftp1Val = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            tftp1Changed = IpAddress.isEmptyIPv4Addr(tftp1PVal);
            tftp2Changed = IpAddress.isEmptyIPv4Addr(tftp2PVal);
            otherTftp1Changed = IpAddress.isEmptyIPv6Addr(otherTftp1Val);
            otherTftp2Changed =  IpAddress.isEmptyIPv6Addr(otherTftp2Val);
        }
        else if (pageID.equals("IPv6Setting"))
        {
            tftp1PVal = getStringPropertyValue("device.settings.network.ipv6tftpaddress1");
            tftp2PVal = getStringPropertyValue("device.settings.network.ipv6tftpaddress2");

            otherTftp1Val = getStringPropertyValue("device.settings.network.tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.network.tftpaddress2");

            tftp1Changed = IpAddress.isEmptyIPv6Addr(tftp1PVal);
            tftp2Changed = IpAddress.isEmptyIPv6Addr(tftp2PVal);
            otherTftp1Changed = IpAddress.isEmptyIPv4Addr(otherTftp1Val);
            otherTftp2Changed = IpAddress.isEmptyIPv4Addr(otherTftp2Val);
        }
        else if (pageID.equals("WlanIPv6Setting"))
        {
            tftp1PVal = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress1");
            tftp2PVal = getStringPropertyValue("device.settings.wlan.network.ipv6tftpaddress2");

            otherTftp1Val = getStringPropertyValue("device.settings.wlan.network.tftpaddress1");
            otherTftp2Val = getStringPropertyValue("device.settings.wlan.network.tftpaddress2");

            tftp1Changed = IpAddress.isEmptyIPv6Addr(tftp1PVal);
            tftp2Changed = IpAddress.isEmptyIPv6Addr(tftp2PVal);
            otherTftp1Changed = IpAddress.isEmptyIPv4Addr(otherTftp1Val);
            otherTftp2Changed = IpAddress.isEmptyIPv4Addr(otherTftp2Val);
        }

        // The result is true unless all four addresses are empty. An unrecognised page name leaves
        // all four flags at their initial true, so it returns false.
        return !(tftp1Changed && tftp2Changed && otherTftp1Changed && otherTftp2Changed);
    }


    // if a TL-installed-Alert is needed
    protected boolean shouldDisplayTLInstalledAlert()
    {
        // True only when either TFTP address changed, or DHCP changed and its pending value is
        // enabled, and the ctlinfo property also reports a CTL or ITL installed.
        boolean dbDisplay = false;

        boolean tftp1Changed = false;
        boolean tftp2Changed = false;

        boolean dhcpChanged = false;
        boolean dhcpEnabled = false;

        String pageID = this.getName();
        if (pageID.equals("IPv4Setting"))
        {
            tftp1Changed = Property.propertyChanged("device.settings.network.tftpaddress1");
            tftp2Changed = Property.propertyChanged("device.settings.network.tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.network.dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.network.dhcpenabled");
        }
        else if (pageID.equals("WlanIPv4Setting"))
        {
            tftp1Changed = Property.propertyChanged("device.settings.wlan.network.tftpaddress1");
            tftp2Changed = Property.propertyChanged("device.settings.wlan.network.tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.wlan.network.dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.wlan.network.dhcpenabled");
        }
        else if (pageID.equals("IPv6Setting"))
        {
            tftp1Changed = Property.propertyChanged("device.settings.network.ipv6tftpaddress1");
            tftp2Changed = Property.propertyChanged("device.settings.network.ipv6tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.network.ipv6dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.network.ipv6dhcpenabled");
        }
        else if (pageID.equals("WlanIPv6Setting"))
        {
            tftp1Changed = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress1");
            tftp2Changed = Property.propertyChanged("device.settings.wlan.network.ipv6tftpaddress2");

            dhcpChanged = Property.propertyChanged("device.settings.wlan.network.ipv6dhcpenabled");
            dhcpEnabled = getBooleanPropertyValue("device.settings.wlan.network.ipv6dhcpenabled");
        }

        debug("shouldDisplayTLInstalledAlert", " pageID= " + pageID
            + ", tftp1Changed: =" + tftp1Changed + ", tftp2Changed: =" + tftp2Changed + ", dhcpenable-Changed: =" + dhcpChanged + ", dhcpenabled?=" + dhcpEnabled
        );

        // Example: switching DHCP from on to off gives dhcpChanged true but dhcpEnabled false.
        // Without a TFTP change, no alert is raised.
        if (tftp1Changed || tftp2Changed || (dhcpChanged && dhcpEnabled))
        {
            CtlInfoProperty ctl = (CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
            if (ctl.isCtlInstalled() || ctl.isItlInstalled()) // if CTL/ITL is installed on the phone, bring up the alert
            {
                dbDisplay = true;
            }
        }

        return dbDisplay;
    }

    protected void processApply()
    {
        // if apply is invoked while this page is being edited, stop editing first
        SLInputProxy proxy = SLInputProxy.getInstance(getApplicationProxy().getAppName());
        boolean isEditing = proxy.isEditing();
        // The apply belongs to this page's own edit session only if this page is the input
        // watcher. In that case the open edit is closed first, so its text is validated into a
        // provisional value.
        boolean invokeByApplySoftkeyInEditMode = isEditing && (proxy.getInputWatcher() == this);
        if (invokeByApplySoftkeyInEditMode)
        {
            stopEdit();
            // Nothing is applied after a failed validation.
            if (! validationSucess)
            {
                validationSucess = true; //reset to default, the property validation fail should be handle on stopEdit()
                return;
            }
        }

        // Both checks run before anything is committed, because they compare stored values with
        // pending ones. The mode switch inside shouldDisplayTFTPChangeAlert therefore happens
        // before canCommit, and it stays in effect if canCommit then refuses.
        int tftpAlertType = shouldDisplayTFTPChangeAlert();
        boolean tlInstalledAlert = shouldDisplayTLInstalledAlert();

        SettingsMediatorFactory.getMediator().computeDhcpOption();

        String errTxt = SettingsMediatorFactory.getMediator().canCommit(getName());
        // A non-empty message from canCommit blocks the apply and is shown to the user.
        if (errTxt.length() > 0)
        {
            displayValidateError(errTxt);
            return;
        }

        // The trust-list alert opens only when there is no Edge reason, and an Edge reason opens
        // the Edge alert. Otherwise the changes are committed at once without erasing.
        if (tftpAlertType == EDGE_ALERT_REASON_NA && tlInstalledAlert)
        {
            displayTLInstalledALert();
        }
        else if (tftpAlertType == EDGE_ALERT_REASON_TRY_EDGE_MODE || tftpAlertType == EDGE_ALERT_REASON_TRY_CUCM_MODE)
        {
            displayALertForEdge(tftpAlertType);
        }
        else
        {
            applyChangesAndEraseTL(false);
        }
    }


    /**
     * Asks the user before committing. CONTINUE, like the default action, removes the alert and
     * commits without erasing. ERASE removes it and commits with erase, which ends in the
     * mediator's eraseCTL instead of settingsSaved. Softkey slot 0 is left empty.
     */
    protected void displayTLInstalledALert()
    {
        String alertTitle = PhraseTags.getPhraseText(5418);
        String alertContent = PhraseTags.getPhraseText(3925);

        SLAlertModel alertModel = new SLAlertModel(alertTitle, alertContent)
        {
            protected Feature[] getFeatures()
            {
                Feature[] f = new Feature[3];
                f[0] = null;
                f[1] = Features.createApplicationFeature(Features.ERASE);
                f[2] = Features.createApplicationFeature(Features.CONTINUE);
                f[2].setMode(0);

                return f;
            }

            public void performDefaultAction()
            {
                removeMe();

                applyChangesAndEraseTL(false);
            }

            protected void featureInvoked(Feature f, int invocationMode)
            {
                if (f.getData().equals(Features.CONTINUE))
                {
                    this.performDefaultAction();
                }
                else if (f.getData().equals(Features.ERASE))
                {
                    this.removeMe();

                    applyChangesAndEraseTL(true);
                }
            }
        };

        //fake display
        SLFullDisplay fakeDisplay = new SLFullDisplay("");

        // make window to view the model
        new SLComponentView(alertModel, fakeDisplay);

        // The alert already has a view on a blank full display before it is added and opened as a
        // child of this page.
        addChild(alertModel);
        openChild(alertModel.getName());
    }


    /**
     * Either softkey commits all pending values and requests a hard reset. ERASE and the default
     * action also erase the CTL through the security service first, while CONTINUE skips the
     * erase. Unlike applyChangesAndEraseTL, this path does not notify the mediator of TFTP changes
     * or saved settings. An unknown reason returns without showing anything.
     */
    protected void displayALertForEdge(final int alertReason)
    {
        String alertTitle = PhraseTags.getPhraseText(5019);
        String alertContent = "";
        if (alertReason == EDGE_ALERT_REASON_TRY_EDGE_MODE)
        {
            alertContent = PhraseTags.getPhraseText(5017);
        }
        else if (alertReason == EDGE_ALERT_REASON_TRY_CUCM_MODE)
        {
            alertContent = PhraseTags.getPhraseText(5018);
        }
        else
        {
        	return;
        }

        SLAlertModel alertModel = new SLAlertModel(alertTitle, alertContent)
        {
            protected Feature[] getFeatures()
            {
                Feature[] f = new Feature[4];
                f[0] = null;
                f[1] = Features.createApplicationFeature(Features.ERASE);
                f[2] = Features.createApplicationFeature(Features.CONTINUE);
                f[3] = null;
                f[2].setMode(0);
                return f;
            }

            public void performDefaultAction()
            {
                reset(true);
            }

            private void reset(boolean eraseCTLPlusReset)
            {
                // Order: remove the alert, commit, optionally erase, then reset, so the committed
                // values are in place before the reset request.
                removeMe();

                commitProvisionalValues();

                if (eraseCTLPlusReset)
                {
                    eraseCTL();
                }

                resetDevice();
            }

            protected void featureInvoked(Feature f, int invocationMode)
            {
                if (f.getData().equals(Features.ERASE))
                {
                    this.performDefaultAction();
                }
                else if (f.getData().equals(Features.CONTINUE))
                {
                    reset(false);
                }
            }
        };

        //fake display
        SLFullDisplay fakeDisplay = new SLFullDisplay("");

        // make window to view the model
        new SLComponentView(alertModel, fakeDisplay);

        addChild(alertModel);
        openChild(alertModel.getName());
    }


    private void eraseCTL()
    {
        // Calls the security service directly, whereas applyChangesAndEraseTL erases through the
        // mediator.
        debug("eraseCTL", "eraseCTL enter");
        ISecurity sec = (ISecurity) SystemManager.getService(ISecurity.class).
            getInterface(ISecurity.class);
        sec.eraseCTL();
    }


    private void resetDevice()
    {
        // Fetches the reset service and asks it for a hard reset.
        IReset resetIF = (IReset) SystemManager.getService(IReset.class).
            getInterface(IReset.class);
        resetIF.hardResetRequest();
    }


    protected void applyChangesAndEraseTL(boolean erasebyUser)
    {
        // The names are captured before the commit loop, so the check sees the state as edited. An
        // empty name means the mediator gets no changing or reset call for that address.
        String tftp1PropName = getTftp1PropNameOnChange();
        String tftp2PropName = getTftp2PropNameOnChange();
        if (tftp1PropName.length() > 0)
        {
            // The mediator is told about each pending TFTP change before the commit, and the flag
            // is reset after it, so the commit happens between the two calls.
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp1PropName);
        }
        if (tftp2PropName.length() > 0)
        {
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp2PropName);
        }

        if (theList != null)
        {
            // Only ListItemModel entries that have a property with a pending value are committed.
            // Other list entries are passed over.
            ListIterator litr = theList.get().listIterator();
            while(litr.hasNext())
            {
                Object obj = litr.next();
                if (obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;
                    if (item.getProperty() != null && item.getProperty().getProvisionalIF().hasProvisionalValue())
                    {
                        item.getProperty().getProvisionalIF().commitProvisionalValue();
                    }
                }
            }
        }

        if (tftp1PropName.length() > 0)
        {
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp1PropName);
        }
        if (tftp2PropName.length() > 0)
        {
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp2PropName);
        }

        // The page is marked unmodified and redrawn before the mediator is told. Then exactly one
        // of eraseCTL or settingsSaved is called.
        setModified(false);
        updateWholeMenu();
        if (erasebyUser)
        {
            SettingsMediatorFactory.getMediator().eraseCTL();
        }
        else
        {
            SettingsMediatorFactory.getMediator().settingsSaved(getName());
        }
    }


    /**
     * Runs the same commit loop as applyChangesAndEraseTL, without any mediator calls. The Edge
     * alert uses it before a reset.
     */
    protected void commitProvisionalValues()
    {
        if (theList != null)
        {
            ListIterator litr = theList.get().listIterator();
            while(litr.hasNext())
            {
                Object obj = litr.next();
                if (obj instanceof ListItemModel)
                {
                    ListItemModel item = (ListItemModel)obj;
                    if (item.getProperty() != null && item.getProperty().getProvisionalIF().hasProvisionalValue())
                    {
                        item.getProperty().getProvisionalIF().commitProvisionalValue();
                    }
                }
            }
        }

        setModified(false);
        updateWholeMenu();
    }


    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // No row on this page has a child model.
        return null;
    }


    public void inputTextChanged(final String inputText)
    {
        Feature[] f = getFeatures();

        // enable bksp only when some text is entered
        if (inputText.length() > 0)
        {
            bkspFeature.setEnabled(true);
        }
        else
        {
            bkspFeature.setEnabled(false);
        }

        boolean skipSetDynamicFeatures = false;

        ListItemModel changedItem = (ListItemModel)getSelectedEntry();
        if (changedItem instanceof IPv4ItemModel)
        {
            String curIPAddr = ((IPv4ItemModel)changedItem).getIPAddress();
            String persistentValue = changedItem.getPropertyValue();

            if (! persistentValue.equals(curIPAddr))
            {
                if (NetUtil.dottedIpToInt(curIPAddr) == -1) // invalid ip address
                {
                    skipSetDynamicFeatures = false;
                }
                else
                {
                    skipSetDynamicFeatures = true;

                    setModified(true);
                }
            }
        }
        if (!skipSetDynamicFeatures)
        {
            setDynamicFeatures(f);
        }
    }

    /**
     * Validation is done by the property itself. The item's address is stored as a provisional
     * value only when it differs from the stored one, and the result of setProvisionalValue
     * becomes validationSucess, which processApply checks after stopEdit. An equal value passes
     * without touching the property.
     */
    private InputValidator validator = new InputValidator()
    {
        public boolean validate(String inputText)
        {
            IPv4ItemModel theItem = (IPv4ItemModel)getSelectedEntry();
            Property prop = theItem.getProperty();

            validationSucess=true;
            String adjText=theItem.getIPAddress();

            //don't validate the property if new value's equal to old value
            if (prop!=null && !theItem.getPropertyValue().equals(adjText))
            {
                SettingsMediatorFactory.getMediator();
                SettingsMediator.dontIgnoreUIUpdateFromInfra();
                validationSucess=prop.getProvisionalIF().setProvisionalValue(adjText);

                // initEditStr is called whether or not the property accepted the value.
                theItem.initEditStr();

                if(validationSucess)
                {
                    setModified(true);
                }
            }
            // prop is not null here, because the flag can only become false inside the branch
            // above, and that branch requires a property.
            if(!validationSucess)
            {
                displayValidateError(prop.getValidateError());
            }
            return validationSucess;
        }
    };


    protected InputValidator getInputValidator()
    {
        // Every edit on this page uses this same validator instance.
        return validator;
    }


    protected void debug(String method, String message)
    {
        // Emits only when the DEBUG level is enabled. getClass() reports the runtime class, so a
        // subclass logs under its own name.
        if (cip.callui.TraceDefaults.checkLevel(Level.DEBUG))
        {
            cip.callui.TraceDefaults.traceInterface.debug(getClass().getName(), method, message);
        }
    }


    private void subscribeUpgradeService()
    {
        // Subscribes at most once: the service is fetched and subscribed only while the field is
        // still null.
        if (upgradeService == null)
        {
            upgradeService = (IUpgradeService) SystemManager.getService(IUpgradeService.class).
                getInterface(IUpgradeService.class);
            upgradeService.subscribe(this);
        }
    }


    private void unsubsribeUpgradeService()
    {
        if (upgradeService != null)
        {
            // Skipped when the page never subscribed.
            upgradeService.unsubscribe(this);
        }
    }


    /**
     * Redraws all rows and softkeys on any upgrade-status change. The cast to UpgradeStatus is
     * made only for the NOTICE trace.
     */
    public void statusChanged(final UpgradeStatusIF usif)
    {
        if (usif == null || upgradeService == null)
        {
            return;
        }

        if (cip.callui.TraceDefaults.checkLevel(Level.NOTICE))
        {
            String msg = "update ipv4/ipv6 items after upgrade-status changed to " + ((UpgradeStatus)usif).toString();
            cip.callui.TraceDefaults.traceInterface.notice(getClass().getName(), "statusChanged", msg);
        }

        updateWholeMenu();
        setDynamicFeatures(getFeatures());
    }

    @Override
    public VF_Params getVFStringParams()
    {
        // Returns a new parameter object on each call, with only period-as-dot set.
        VF_Params params = new VF_Params();
        params.setPeriodAsDot(true);
        return params;
    }

}
