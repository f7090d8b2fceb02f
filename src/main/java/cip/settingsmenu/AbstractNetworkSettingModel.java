/*
 * Keeps a network settings menu in step with the device's network properties, choosing wired or
 * wireless values to show and rebuilding the menu whenever a watched property changes. initialize
 * creates a queued listener proxy, registers it on the properties through
 * installPropertyListeners, then calls updateInfo, which reads values with getValue, clears the
 * list and has the subclass's createMenuItems refill it before notifying the view. Changes arrive
 * through the proxy in propertyChanged, which refreshes the menu and may open one alert at a time
 * for a duplicated static address. createChildModel builds the screen for a selected item, and
 * dispose removes the listeners and proxy that initialize set up.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.EthernetSettingModel;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.SettingsMediator;
import cip.setg.WlanEthernetSettingModel;
import cip.ui.DeviceUI;
import cip.wlan.WlanSettingModel;

/**
 * Base model of the network settings menu.
 */
public abstract class AbstractNetworkSettingModel extends SLMenuModel implements IPropertyListener 
{

    /**
     * Property handles cached by installPropertyListeners so that getValue, propertyChanged and
     * uninstallPropertyListeners can reach them without another lookup; all of them stay null
     * until initialize has run.
     */
    protected IPAddressingModeProperty    ipAddressModeProp;
    protected StringProperty     ipv4AddressProp;
    protected StringProperty     ipv6AddressProp;
    protected IntegerProperty    vlanProp;
    protected StringProperty     ipv4DNSAddr1Prop;
    protected StringProperty     ipv4DNSAddr2Prop;
    protected StringProperty     ipv4DNSAddr3Prop;
    protected StringProperty     ipv6DNSAddr1Prop;
    protected StringProperty     ipv6DNSAddr2Prop;

    protected StringProperty     ipv4TFTP1Prop;
    protected StringProperty     ipv4TFTP2Prop;
    protected StringProperty     ipv6TFTP1Prop;
    protected StringProperty     ipv6TFTP2Prop;
    protected BooleanProperty    ipv4dhcpProp;
    protected BooleanProperty    ipv6dhcpProp;
    
    protected StringProperty     ipv4SubNetMaskProp;
    protected StringProperty     ipv4GWProp;
    protected BooleanProperty    ipv4AltTFTPProp;
    protected BooleanProperty    ipv4DHCPRelProp;
    
    /**
     * The wireless handles are assigned only when DeviceNetworkCapabilities.supportsWlan() is
     * true, so on other devices they stay null.
     */
    protected StringProperty     wipv4AddressProp;
    protected StringProperty     wipv6AddressProp;
    protected IntegerProperty    wvlanProp;
    protected StringProperty     wipv4DNSAddr1Prop;
    protected StringProperty     wipv4DNSAddr2Prop;
    protected StringProperty     wipv4DNSAddr3Prop;
    protected StringProperty     wipv6DNSAddr1Prop;
    protected StringProperty     wipv6DNSAddr2Prop;
    
    protected StringProperty     wipv4TFTP1Prop;
    protected StringProperty     wipv4TFTP2Prop;
    protected StringProperty     wipv6TFTP1Prop;
    protected StringProperty     wipv6TFTP2Prop;
    
    /**
     * Read in propertyChanged for the IPv4 and IPv6 duplicate-address checks.
     */
    protected IpStacksStateProperty           ipStacksStateProp;

    /**
     * Listener callbacks go through this proxy and the queue manager's dispatcher, so
     * propertyChanged runs from the application queue rather than directly from the property; the
     * same proxy is removed again in dispose.
     */
    protected IPropertyListener.Proxy  propertyProxy;

    /**
     * Pushed to the view through setState in the modern layout; getValue resets it to 7 on each
     * call and sets 6 only when a valid address is usable on the active interface.
     */
    protected int state =7;

    /**
     * Subtitle text, set by getValue to phrase 1139 or phrase 1138 under the same condition that
     * sets state.
     */
    protected String subTitle = PhraseTags.getPhraseText(1139);
    /**
     * Display copies filled by getValue for createMenuItems; for the wireless source they are set
     * to empty strings while no wlan connection is counted.
     */
    protected String  ipMode ="";
    protected String  ipv4Addr  ="";
    protected String  ipv6Addr  ="";
    protected int  vlan = 0;
    protected String  ipv4DNSAddr1 ="";
    protected String  ipv4DNSAddr2 ="";
    protected String  ipv4DNSAddr3 ="";
    protected String  ipv6DNSAddr1 ="";
    protected String  ipv6DNSAddr2 ="";
    protected String  ipv4TFTPAddr1 ="";
    protected String  ipv4TFTPAddr2 ="";
    protected String  ipv6TFTPAddr1 ="";
    protected String  ipv6TFTPAddr2 ="";
    /**
     * Chooses whether getValue reads the wlan or the wired properties, and whether
     * createChildModel opens the wlan or the wired Ethernet screen.
     */
    protected boolean wifiEnabled = false;
    protected String wlanLabelDisplay = PhraseTags.getPhraseText(1139);
    protected String ethernetLabelDisplay = PhraseTags.getPhraseText(1139);
    /**
     * Set by getValue from the provisional value of the DHCP and alternate TFTP properties when
     * one is pending, otherwise from the stored value.
     */
    protected boolean dhcpEnable = true;
    protected boolean dhcpv6Enable = true;
    protected boolean tftpEnable = false;
    
    /**
     * Guard so that at most one duplicate-address alert is open; the alert's OK handler clears it.
     */
    protected boolean isShowAlert = false;

    /**
     * Only stores the name; initialize must run before updateInfo, because getValue dereferences
     * property fields that are null until then.
     */
    public AbstractNetworkSettingModel(String name) {

        super(name);
    }

    /**
     * Creates the property proxy, installs the property listeners
     * and builds the menu.
     */

    protected void initialize() {

        // The proxy is created before the listeners are installed, since installPropertyListeners
        // passes this field to every addListener call.
        propertyProxy = (IPropertyListener.Proxy)getApplicationProxy().
                         getQueueManager().createProxy(new
                         IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        installPropertyListeners();
        theList = getList();
        // Runs after the listeners are installed because getValue reads the cached property
        // fields.
        updateInfo();

        setDynamicFeatures(getFeatures());
    }

    /**
     * Rebuilds the whole menu from current property values: reads them, clears the list, lets the
     * subclass add items, then notifies the view of the subtitle, state and, once initialized, the
     * list.
     */
    public void updateInfo() {
        getValue();
        // Subtitle and state are only written into the model in the modern layout, although the
        // two notifications below are sent in every layout.
        if (DeviceUI.isModernUILayout())
        {
            setSubTitle(subTitle);
            setState(state);
        }
        // Clearing first keeps repeated refreshes from appending a second copy of each item.
        removeAllElements();
        createMenuItems();
        notifyUpdateToView(FIELD_SUB_TITLE);
        notifyUpdateToView(FIELD_STATE);
        // The replace-list notification is sent only once isInitialized() reports true, so the
        // first build during initialize does not send it.
        if (isInitialized()) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }
    /**
     * Installs the listeners on the network properties, and on the
     * wlan properties when the device supports wlan.
     */

    protected void installPropertyListeners() {

        // The cast requires the registry to hold an IpStacksStateProperty under this name,
        // otherwise a ClassCastException is thrown.
        ipStacksStateProp = (IpStacksStateProperty)Property.getProperty("device.settings.network.ipstacksstate");
        ipStacksStateProp.addListener(propertyProxy);

        // The active address properties are only listened to and not cached;
        // uninstallPropertyListeners looks them up by name again.
        Property.getProperty("device.settings.network.activeipaddress").addListener(propertyProxy);
        Property.getProperty("device.settings.network.activeipv6address").addListener(propertyProxy);

        ipAddressModeProp = (IPAddressingModeProperty)Property.
                       getProperty("device.settings.config.ipaddressingmode");
       ipAddressModeProp.addListener(propertyProxy);

       ipv4AddressProp = (StringProperty)Property.
                       getProperty("device.settings.network.hostipaddress");
       ipv4AddressProp.addListener(propertyProxy);


       ipv6AddressProp = (StringProperty)Property.
                       getProperty("device.settings.network.ipv6hostipaddress");
       ipv6AddressProp.addListener(propertyProxy);

       vlanProp = (IntegerProperty)Property.
                       getProperty("device.settings.network.opvlan");
       vlanProp.addListener(propertyProxy);
       
       ipv4DNSAddr1Prop = (StringProperty)Property.
                       getProperty("device.settings.network.dnsserver1");
        ipv4DNSAddr1Prop.addListener(propertyProxy);

       ipv4DNSAddr2Prop = (StringProperty)Property.
                       getProperty("device.settings.network.dnsserver2");
        ipv4DNSAddr2Prop.addListener(propertyProxy);

        ipv4DNSAddr3Prop = (StringProperty)Property.
                       getProperty("device.settings.network.dnsserver3");
        ipv4DNSAddr3Prop.addListener(propertyProxy);

       ipv6DNSAddr1Prop = (StringProperty)Property.
                       getProperty("device.settings.network.ipv6dnsserver1");
        ipv6DNSAddr1Prop.addListener(propertyProxy);

       ipv6DNSAddr2Prop = (StringProperty)Property.
                       getProperty("device.settings.network.ipv6dnsserver2");
        ipv6DNSAddr2Prop.addListener(propertyProxy);

        ipv4TFTP1Prop = (StringProperty)Property.
                       getProperty("device.settings.network.tftpaddress1");
        ipv4TFTP1Prop.addListener(propertyProxy);

        ipv4TFTP2Prop = (StringProperty)Property.
                       getProperty("device.settings.network.tftpaddress2");
        ipv4TFTP2Prop.addListener(propertyProxy);

        ipv6TFTP1Prop = (StringProperty)Property.
                       getProperty("device.settings.network.ipv6tftpaddress1");
        ipv6TFTP1Prop.addListener(propertyProxy);

        ipv6TFTP2Prop = (StringProperty)Property.
                       getProperty("device.settings.network.ipv6tftpaddress2");
        ipv6TFTP2Prop.addListener(propertyProxy);

        ipv4dhcpProp = (BooleanProperty)Property.
                       getProperty("device.settings.network.dhcpenabled");
        ipv4dhcpProp.addListener(propertyProxy);

        ipv6dhcpProp = (BooleanProperty)Property.
                       getProperty("device.settings.network.ipv6dhcpenabled");
        ipv6dhcpProp.addListener(propertyProxy);
        
        ipv4SubNetMaskProp = (StringProperty)Property.
                       getProperty("device.settings.network.subnetmask");
        ipv4SubNetMaskProp.addListener(propertyProxy);

        ipv4GWProp = (StringProperty)Property.
                       getProperty("device.settings.network.defaultgateway1");
        ipv4GWProp.addListener(propertyProxy);

        ipv4AltTFTPProp = (BooleanProperty)Property.
                       getProperty("device.settings.network.alternatetftp");
        ipv4AltTFTPProp.addListener(propertyProxy);

        ipv4DHCPRelProp = (BooleanProperty)Property.
                       getProperty("device.settings.network.dhcpaddressreleased");
        ipv4DHCPRelProp.addListener(propertyProxy);
        
        // Wlan properties are only listened to on devices that support wlan.
        if (DeviceNetworkCapabilities.supportsWlan()) {

            // These two are listened to without a field; getValue reads the current SSID by name
            // when wifi is enabled.
            Property.getProperty("device.settings.config.vendorconfig.wifi").addListener(propertyProxy);
            Property.getProperty("device.settings.wlan.currentssid").addListener(propertyProxy);

            wipv4AddressProp = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.hostipaddress");
            wipv4AddressProp.addListener(propertyProxy);

            wipv6AddressProp = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.ipv6hostipaddress");
           wipv6AddressProp.addListener(propertyProxy);
           
           wvlanProp = (IntegerProperty)Property.
                           getProperty("device.settings.wlan.network.opvlan");
           wvlanProp.addListener(propertyProxy);
           
           wipv4DNSAddr1Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.dnsserver1");
           wipv4DNSAddr1Prop.addListener(propertyProxy);

           wipv4DNSAddr2Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.dnsserver2");
           wipv4DNSAddr2Prop.addListener(propertyProxy);

           wipv4DNSAddr3Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.dnsserver3");
           wipv4DNSAddr3Prop.addListener(propertyProxy);

           wipv6DNSAddr1Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.ipv6dnsserver1");
           wipv6DNSAddr1Prop.addListener(propertyProxy);

           wipv6DNSAddr2Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.ipv6dnsserver2");
           wipv6DNSAddr2Prop.addListener(propertyProxy);

           wipv4TFTP1Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.tftpaddress1");
           wipv4TFTP1Prop.addListener(propertyProxy);

           wipv4TFTP2Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.tftpaddress2");
           wipv4TFTP2Prop.addListener(propertyProxy);

           wipv6TFTP1Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.ipv6tftpaddress1");
           wipv6TFTP1Prop.addListener(propertyProxy);

           wipv6TFTP2Prop = (StringProperty)Property.
                           getProperty("device.settings.wlan.network.ipv6tftpaddress2");
           wipv6TFTP2Prop.addListener(propertyProxy);

        }


    }

    /**
     * get the basic information from property
     *
     */
    void getValue() {

        // Fills the display fields from the wired or the wlan properties, depending on wifiEnabled
        // and whether the wlan counts as connected.
        boolean connected;
        int activeInterface = 0;
        boolean wlanOn = false;
        if (DeviceNetworkCapabilities.supportsWlan()) {

            // Any value other than 1 counts as interface 0, and without wlan support
            // activeInterface stays 0.
            IntegerProperty activeInterfaceProp = (IntegerProperty)
                Property.getProperty("device.settings.network.activeinterface");
            activeInterface =
                (activeInterfaceProp.getValue() == 1) ? 1 : 0;

            BooleanProperty wlanOnProp = (BooleanProperty)
                Property.getProperty("device.settings.wlan.onoff");
            wlanOn = wlanOnProp.getValue();
        }

        // Every choice between wired and wireless sources below depends on this flag.
        wifiEnabled = SettingsMediator.enableWiFiMenuItem();

        if (wifiEnabled) {
            // An empty SSID shows phrase 1139 instead of a blank label.
            if (!(Property.getProperty("device.settings.wlan.currentssid").
                         toString()).equals("")) {
               wlanLabelDisplay = Property.getProperty("device.settings.wlan.currentssid").toString();
            }
            else {
                wlanLabelDisplay = PhraseTags.getPhraseText(1139);
            }

            // While wifi is enabled the Ethernet label is phrase 1139 whatever the wired address.
            ethernetLabelDisplay = PhraseTags.getPhraseText(1139);

        } else if (IpAddress.hasValidIpv4Addr() || IpAddress.hasValidIpv6Addr()) {
            ethernetLabelDisplay = PhraseTags.getPhraseText(1138);
        } else {
            ethernetLabelDisplay = PhraseTags.getPhraseText(1139);
        }
        // When wifi is disabled the wlan label keeps its value from an earlier call or its initial
        // phrase 1139. Example: wlanOn true and SSID "lab" gives connected true; an empty SSID
        // turns the label into phrase 1139, so connected is false.
        connected = ( wlanOn && (wlanLabelDisplay.length() > 0) &&
                            !wlanLabelDisplay.equals(PhraseTags.getPhraseText(1139)) );

        // Reset on each call so that losing the address brings the subtitle and state back to
        // phrase 1139 and 7.
        subTitle =  PhraseTags.getPhraseText(1139);
        state = 7;
        // Needs a valid IPv4 or IPv6 address plus either interface 0, or interface 1 with a
        // connected wlan. Example: interface 1 with wlanOn false leaves phrase 1139 and state 7.
        if ( (IpAddress.hasValidIpv4Addr() || IpAddress.hasValidIpv6Addr() )&& ( (activeInterface == 0) ||
        ( (activeInterface != 0) && ( connected) ) ) )
        {
            subTitle = PhraseTags.getPhraseText(1138);
            state = 6;
        }

        // Only the address of the selected family is refreshed; in IPv4-only mode ipv6Addr keeps
        // its earlier value, and a mode matching none of the three leaves ipMode and both
        // addresses unchanged.
        if (ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV4_ONLY)
        {
            ipMode = PhraseTags.getPhraseText(8022);
            // With wifi enabled but not connected, the address shown is empty rather than the last
            // wlan address.
            ipv4Addr = wifiEnabled ? ( connected ? wipv4AddressProp.toString():"")
                                   : ipv4AddressProp.toString();
        }
        else if (ipAddressModeProp.getValue() == IPAddressingModeProperty.IPV6_ONLY)
        {
            ipMode = PhraseTags.getPhraseText(8023);
            ipv6Addr =  wifiEnabled ? ( connected ? wipv6AddressProp.toString():"")
                                   : ipv6AddressProp.toString();
        }
        else if (ipAddressModeProp.getValue() == IPAddressingModeProperty.BOTH)
        {
            ipMode = PhraseTags.getPhraseText(8024);
            ipv4Addr = wifiEnabled ? ( connected ? wipv4AddressProp.toString():"")
                    : ipv4AddressProp.toString();
            ipv6Addr =  wifiEnabled ? ( connected ? wipv6AddressProp.toString():"")
                    : ipv6AddressProp.toString();
        }
        
        // The VLAN, unlike the addresses, is taken from the wlan property without checking
        // connected.
        vlan = wifiEnabled ? wvlanProp.getValue() : vlanProp.getValue();

        ipv4DNSAddr1 = wifiEnabled ?  (connected?wipv4DNSAddr1Prop.toString():"")
                                   : ipv4DNSAddr1Prop.toString();
        ipv4DNSAddr2 = wifiEnabled ?  (connected?wipv4DNSAddr2Prop.toString():"")
                                   : ipv4DNSAddr2Prop.toString();
        ipv4DNSAddr3 = wifiEnabled ?  (connected?wipv4DNSAddr3Prop.toString():"")
                                   : ipv4DNSAddr3Prop.toString();
        ipv6DNSAddr1 = wifiEnabled ?  (connected?wipv6DNSAddr1Prop.toString():"")
                                   : ipv6DNSAddr1Prop.toString();
        ipv6DNSAddr2 = wifiEnabled ?  (connected?wipv6DNSAddr2Prop.toString():"")
                                   : ipv6DNSAddr2Prop.toString();
        
        ipv4TFTPAddr1 = wifiEnabled ?  (connected?wipv4TFTP1Prop.toString():"")
                                   : ipv4TFTP1Prop.toString();
        ipv4TFTPAddr2 = wifiEnabled ?  (connected?wipv4TFTP2Prop.toString():"")
                                   : ipv4TFTP2Prop.toString();
        ipv6TFTPAddr1 = wifiEnabled ?  (connected?wipv6TFTP1Prop.toString():"")
                                   : ipv6TFTP1Prop.toString();
        ipv6TFTPAddr2 = wifiEnabled ?  (connected?wipv6TFTP2Prop.toString():"")
                                   : ipv6TFTP2Prop.toString();
        
        // A pending provisional value is shown instead of the stored one; the cast assumes it is a
        // Boolean and unboxes it.
        if (((Property)ipv4dhcpProp).getProvisionalIF().getProvisionalValue() == null)
        {
        	dhcpEnable = ipv4dhcpProp.getValue();
        }
        else 
        {
        	dhcpEnable =(Boolean)((Property)ipv4dhcpProp).getProvisionalIF().getProvisionalValue();
        }
        
        if (((Property)ipv4AltTFTPProp).getProvisionalIF().getProvisionalValue() == null)
        {
        	tftpEnable = ipv4AltTFTPProp.getValue();
        }
        else
        {
        	tftpEnable = (Boolean)((Property)ipv4AltTFTPProp).getProvisionalIF().getProvisionalValue();
        }
    }

    /**
     * Called by updateInfo on an empty list; subclasses add items from the fields getValue has
     * just filled.
     */
    protected abstract void createMenuItems();
    /**
     * This creates an appropriate child according to the view's item id.
     *
     * @param item ListItemModel of the menu list.
     */
    protected SLComponentModel createChildModel(ListItemModel item)
    {
        // Matches the item id against fixed strings; an unknown id is traced and null is returned.
        SLComponentModel menuModel = null;
        SLEditMenuModel childModel;
         if (item.getId().equals("WifiConnection"))
        {
            childModel = new WlanSettingModel();
        }
        else if (item.getId().equals("Ethernet"))
        {
        	// Uses wifiEnabled as last set by getValue, so the Ethernet screen follows the most
        	// recent refresh.
        	if (!wifiEnabled) {
                childModel = new EthernetSettingModel();
            } else {
            	 childModel = new WlanEthernetSettingModel();
            }
        }
        else if (item.getId().equals("IPV4Setup"))
        {
            childModel = new IPV4SetupModel();
        }
        else if (item.getId().equals("IPV6Setup"))
        {
            childModel = new IPV6SetupModel();
        }
        else if (item.getId().equals("Domain"))
        {
            childModel = new DomainModel();
        }
        else if (item.getId().equals("VLAN"))
        {
            childModel = new VLANModel();
        }
        else
        {
			TraceDefaults.traceInterface.notice(getClass().getName(),
				 "?",
				  "no matched item Id is "+item.getId());
            return menuModel;
        }
        // The view created for the child is not stored here; the child model is returned to the
        // caller.
        new SLComponentView(childModel, new SLFullDisplay(""));
        return childModel;
    }
    /**
     * Refreshes the menu when a child is removed.
     *
     * @param name name of removed child.
     */
    public void childRemoved(String name)
    {
        // Rebuilds the menu before the superclass handles the removal, so the list shows current
        // property values once the child closes.
        updateInfo();
        super.childRemoved(name);
    }

    /**
     * Specifies the feature set for the dynamic features.
     */
    protected Feature [] getFeatures()
    {
        return MenuFeatureSets.selectFeatureSet;
    }


    /*
	 *  Alert Model
	 *     
	 */
    protected void showAlert(String title, String message)
    {
    	// An alert with only an OK feature; pressing OK removes it and clears isShowAlert so a
    	// later duplicate can raise a new alert.
    	SLAlertModel alertModel = new SLAlertModel(title, message, 2) {
    		protected Feature [] getFeatures() {
    			return MenuFeatureSets.okFeatureSet;
    		}

    		protected void featureInvoked(Feature feature, int id) {
    			if (feature.getData().equals(Features.OK)) {
    				removeMe();
    				AbstractNetworkSettingModel.this.isShowAlert = false;
    			}
    		}        
    	};
    	// The alert gets its view, is added as a child and then opened by its name.
    	alertModel.setView(new SLComponentView(alertModel, new SLFullDisplay("")));
    	addChild(alertModel);
    	openChild(alertModel.getName());
    }
    /**
     * Invokes updateInfo() on any property change, and shows an alert
     * when a statically configured address is reported as duplicated.
     *
     * @param property Property which has been changed
     */
    public void propertyChanged(Property property)
    {
        // Every change from any watched property rebuilds the whole menu.
        String name = property.getName();
        TraceDefaults.traceInterface.notice(getClass().getName(),
                                 "?",
                                 "NetworkSettingModel => propertyChanged for "+ name);
         updateInfo();
         
         // Duplicate checks run only when the IP stack state changes.
         if (property.getName().equals("device.settings.network.ipstacksstate"))
         {
			 // Only statically configured stacks alert, judged by the stored DHCP value rather
			 // than a provisional one. IPv4 is checked first, so when both stacks are duplicated
			 // and static only phrase 456 is shown; the IPv6 alert needs a later state change
			 // after OK.
			 if (IpStacksStateProperty.isDuplicated(ipStacksStateProp.getIPv4State()) && 
			     !ipv4dhcpProp.getValue() && !isShowAlert)
			 {
				 showAlert("",PhraseTags.getPhraseText(456));
				 isShowAlert = true;
			 }
			 else if (IpStacksStateProperty.isDuplicated(ipStacksStateProp.getIPv6State()) && 
			          !ipv6dhcpProp.getValue() && !isShowAlert) {
				 showAlert("",PhraseTags.getPhraseText(1109));
				 isShowAlert = true;
			 }
         }        
    }

    /**
     * Additions and removals of properties need no action in this menu.
     */
    public void propertyAdded(Property property)
    {
    }
    public void propertyRemoved(Property property)
    {
    }
    /**
     * uninstall the listeners has been installed
     *
     */
    protected void uninstallPropertyListeners() {

        // Mirrors installPropertyListeners; the wlan block uses the same capability check, so the
        // wireless fields that were never assigned are not touched.
        Property.getProperty("device.settings.network.ipstacksstate").removeListener(propertyProxy);
        Property.getProperty("device.settings.network.activeipaddress").removeListener(propertyProxy);
        Property.getProperty("device.settings.network.activeipv6address").removeListener(propertyProxy);
        ipAddressModeProp.removeListener(propertyProxy);
        ipv4AddressProp.removeListener(propertyProxy);
        ipv6AddressProp.removeListener(propertyProxy);
        vlanProp.removeListener(propertyProxy);
        
        ipv4DNSAddr1Prop.removeListener(propertyProxy);
        ipv4DNSAddr2Prop.removeListener(propertyProxy);
        ipv4DNSAddr3Prop.removeListener(propertyProxy);
        ipv6DNSAddr1Prop.removeListener(propertyProxy);
        ipv6DNSAddr2Prop.removeListener(propertyProxy);
        ipv4TFTP1Prop.removeListener(propertyProxy);
        ipv4TFTP2Prop.removeListener(propertyProxy);
        ipv6TFTP1Prop.removeListener(propertyProxy);
        ipv6TFTP2Prop.removeListener(propertyProxy);
        
        ipv4dhcpProp.removeListener(propertyProxy);
        ipv6dhcpProp.removeListener(propertyProxy);
        ipv4SubNetMaskProp.removeListener(propertyProxy);
        ipv4GWProp.removeListener(propertyProxy);
        ipv4AltTFTPProp.removeListener(propertyProxy);
        ipv4DHCPRelProp.removeListener(propertyProxy);
        
        if (DeviceNetworkCapabilities.supportsWlan()) {
            Property.getProperty("device.settings.config.vendorconfig.wifi").
                                                removeListener(propertyProxy);
            Property.getProperty("device.settings.wlan.currentssid").
                                                removeListener(propertyProxy);
            wipv4AddressProp.removeListener(propertyProxy);
            wipv6AddressProp.removeListener(propertyProxy);
            wvlanProp.removeListener(propertyProxy);
            wipv4DNSAddr1Prop.removeListener(propertyProxy);
            wipv4DNSAddr2Prop.removeListener(propertyProxy);
            wipv4DNSAddr3Prop.removeListener(propertyProxy);
            wipv6DNSAddr1Prop.removeListener(propertyProxy);
            wipv6DNSAddr2Prop.removeListener(propertyProxy);
            wipv4TFTP1Prop.removeListener(propertyProxy);
            wipv4TFTP2Prop.removeListener(propertyProxy);
            wipv6TFTP1Prop.removeListener(propertyProxy);
            wipv6TFTP2Prop.removeListener(propertyProxy);
        }


    }

    /**
     * Uninstalls the listeners, removes the property proxy
     * and finally calls the super dispose.
     */
    protected void dispose()
    {
        // Listeners are removed before the proxy is removed from the queue manager, and the
        // superclass is disposed last.
        uninstallPropertyListeners();
        getApplicationProxy().getQueueManager().
                removeProxy(propertyProxy);

        super.dispose();
    }
    /**
     * Turns a VLAN id into display text: 0 to 4094 gives its decimal string, anything else an
     * empty string. Example: 100 gives "100", while 4095 and -1 both give "".
     */
    protected String getValueOfVlan(int value)
    {
        String display = ""; 
    	if ((value >= 0 ) && (value < 4095)) {
            display = Integer.toString(value);
        }
        return display;
    }
}
