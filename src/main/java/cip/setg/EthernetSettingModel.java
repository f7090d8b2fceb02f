/*
 * Builds and runs the Ethernet settings menu. It looks up the network, VLAN and 802.1X properties,
 * subscribes to their changes, and lays out a list of heading, toggle and input rows whose shape
 * depends on the addressing mode and on the DHCP and alternate TFTP flags. Typed values are
 * checked by the validator and stored as provisional property values. The list is rebuilt whenever
 * a toggle flips. Applying runs the mediator's commit check, may ask whether to erase installed
 * trust lists, then commits the provisional values of the listed rows. initialize must run before
 * anything else, and dispose removes the listeners that initialize installed.
 */
package cip.setg;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.CornerKeyModel;
import cip.comp.InputItemModel;
import cip.comp.InputValidator;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.comp.SLInputProxy;
import cip.comp.ToggleListItemModel;
import cip.comp.VlanItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.sec.CtlInfoProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sys.IReset;
import cip.sys.SystemManager;
import cip.util.ListIterator;

/**
 * Menu model that also listens to its own properties. Notifications reach propertyChanged through
 * the queued propertyProxy, not by direct registration of this object.
 */
public class EthernetSettingModel extends SLEditMenuModel implements IPropertyListener {
    /**
     * Possible results of shouldDisplayTFTPChangeAlert. NA lets processApply go on to the
     * trust-list check or a plain apply. The other two choose the body text of the alert built by
     * displayALertForEdge.
     */
    public static final int EDGE_ALERT_REASON_NA=0;
    public static final int EDGE_ALERT_REASON_TRY_EDGE_MODE=1;
    public static final int EDGE_ALERT_REASON_TRY_CUCM_MODE=2;
    /**
     * The methods shown here use propertyProxy for every registration, not this field.
     */
    protected IPropertyListener.Proxy localListener;

    /**
     * EAP authentication setting value under which the device authentication row is enabled;
     * is8021xEnabled compares against it.
     */
    protected final int EAP_AUTHENTICATION_USER_CONTROLLED =0;

    //property of interest
    protected  ISecurity security=(ISecurity)SystemManager.getService( ISecurity.class ).getInterface(ISecurity.class);

    /**
     * These are looked up by name in getEthernetProp and stay null until it runs, so
     * installPropertyListeners, createMenuItems and the apply path all depend on that call coming
     * first.
     */
    protected IPAddressingModeProperty ipAddressModeProp ;
    protected BooleanProperty ipv4dhcpProp ;
    protected StringProperty ipv4Prop ;
    protected StringProperty ipv4SubNetMaskProp ;
    protected StringProperty ipv4GWProp ;
    protected StringProperty ipv4DNS1Prop ;
    protected StringProperty ipv4DNS2Prop ;
    protected StringProperty ipv4DNS3Prop ;
    protected BooleanProperty ipv4AltTFTPProp ;
    protected StringProperty ipv4TFTP1Prop ;
    protected StringProperty ipv4TFTP2Prop ;
    protected BooleanProperty ipv4BOOTPProp ;
    protected BooleanProperty ipv4DHCPRelProp ;
    protected BooleanProperty ipv6dhcpProp ;
    protected StringProperty ipv6Prop ;
    protected IntegerProperty ipv6PrefixLenProp ;
    protected StringProperty ipv6GWProp ;
    protected StringProperty ipv6DNS1Prop ;
    protected StringProperty ipv6DNS2Prop ;
    protected BooleanProperty ipv6AltTFTPProp ;
    protected StringProperty ipv6TFTP1Prop ;
    protected StringProperty ipv6TFTP2Prop ;
    protected BooleanProperty ipv6DHCPRelProp ;
    protected StringProperty domainNameProp ;
    protected IntegerProperty adminVlanProp ;
    protected IntegerProperty pcVlanProp ;
    protected BooleanProperty deviceAuthProp ;
    protected IntegerProperty transactionProp ;
    protected IntegerProperty protocolProp ;

    /**
     * These are the effective DHCP and alternate TFTP flags that decide which rows exist.
     * getRealTimePropValue refreshes them, and these initial values remain only if it returns
     * early.
     */
    protected boolean dhcpEnable=true;
    protected boolean dhcpV6Enable=true;
    protected boolean tftpEnable=false;
    protected boolean tftpV6Enable=false;

    /**
     * Text for the two read-only 802.1X rows. updateInfo sets both to empty strings when no
     * authentication info is available.
     */
    protected String transactionState;
    protected String eapProtocol;

    /**
     * Created in getEthernetProp, added to every watched property, and removed from the queue
     * manager in uninstallPropertyListeners.
     */
    private IPropertyListener.Proxy propertyProxy ;

    /**
     * The no-argument constructor keeps these defaults; the two-argument constructor replaces
     * both.
     */
    private String title=PhraseTags.getPhraseText(3594);
    private String pageId="Ethernet";

    ApplicationFeature backFeature = Features.createApplicationFeature( Features.BACK );

    ApplicationFeature onFeature = Features.createApplicationFeature( Features.ON );
    ApplicationFeature offFeature = Features.createApplicationFeature( Features.OFF );

    public EthernetSettingModel(){
        super("Ethernet");
    }

    /**
     * Reuses this menu under another page id and title. The title reaches the view only when
     * initialize calls setTitle.
     */
    public EthernetSettingModel(String pageId, String title) {
        super( pageId );
        this.pageId=pageId;
        this.title=title;
    }

    /**
     * Initialize the menu.
     */
    protected void initialize() {
        // Properties and the proxy must exist before listeners are installed. The list is emptied
        // before updateInfo and createMenuItems refill it, so a repeated initialize does not
        // double the rows.
        setTitle( title );
        createCornerKeys();
        getEthernetProp();
        installPropertyListeners();
        removeAllElements();

        updateInfo();
        createMenuItems();

        // Features are computed after the rows exist, since the apply set may depend on the menu
        // state.
        setDynamicFeatures( getFeatures() );
        // During a call or an upgrade the rows are still built, but they are switched off with
        // updateItemsState(false).
        if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()|| SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()){
            updateItemsState(false);
        }
    }

    public void createCornerKeys(){
        // The corner keys carry back and apply; the third slot is left empty.
        cornerKey = new CornerKeyModel("back","apply","");
    }
    protected void getEthernetProp() {
        // The dispatcher wraps this model so that property notifications are routed through the
        // application's queue manager before reaching propertyChanged.
        propertyProxy = (IPropertyListener.Proxy)getApplicationProxy()
                .getQueueManager().createProxy( new IPropertyListener.Dispatcher( this ),
                                                IPropertyListener.FAMILY );

        // Each lookup is cast to the type this model reads. A property registered under one of
        // these names with a different type would throw ClassCastException here.
        ipAddressModeProp= (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        ipv4dhcpProp = (BooleanProperty) Property.getProperty("device.settings.network.dhcpenabled");
        ipv4Prop = (StringProperty)Property.getProperty("device.settings.network.hostipaddress");
        ipv4SubNetMaskProp = (StringProperty)Property.getProperty("device.settings.network.subnetmask");
        ipv4GWProp = (StringProperty)Property.getProperty("device.settings.network.defaultgateway1");
        ipv4DNS1Prop = (StringProperty)Property.getProperty("device.settings.network.dnsserver1");
        ipv4DNS2Prop = (StringProperty)Property.getProperty("device.settings.network.dnsserver2");
        ipv4DNS3Prop = (StringProperty)Property.getProperty("device.settings.network.dnsserver3");
        ipv4AltTFTPProp = (BooleanProperty) Property.getProperty("device.settings.network.alternatetftp");
        ipv4TFTP1Prop = (StringProperty)Property.getProperty("device.settings.network.tftpaddress1");
        ipv4TFTP2Prop = (StringProperty)Property.getProperty("device.settings.network.tftpaddress2");
        ipv4BOOTPProp = (BooleanProperty) Property.getProperty("device.settings.network.bootp");
        ipv4DHCPRelProp = (BooleanProperty) Property.getProperty("device.settings.network.dhcpaddressreleased");
        ipv6dhcpProp = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpenabled");
        ipv6Prop = (StringProperty)Property.getProperty("device.settings.network.ipv6hostipaddress");
        ipv6PrefixLenProp=  (IntegerProperty)Property.getProperty("device.settings.network.ipv6prefixlength");
        ipv6GWProp = (StringProperty)Property.getProperty("device.settings.network.ipv6defaultgateway1");
        ipv6DNS1Prop = (StringProperty)Property.getProperty("device.settings.network.ipv6dnsserver1");
        ipv6DNS2Prop = (StringProperty)Property.getProperty("device.settings.network.ipv6dnsserver2");
        ipv6AltTFTPProp = (BooleanProperty) Property.getProperty("device.settings.network.ipv6alternatetftp");
        ipv6TFTP1Prop = (StringProperty)Property.getProperty("device.settings.network.ipv6tftpaddress1");
        ipv6TFTP2Prop = (StringProperty)Property.getProperty("device.settings.network.ipv6tftpaddress2");
        ipv6DHCPRelProp = (BooleanProperty) Property.getProperty("device.settings.network.ipv6dhcpaddressreleased");

        domainNameProp = (StringProperty)Property.getProperty("device.settings.network.domainname");
        adminVlanProp = (IntegerProperty)Property.getProperty("device.settings.network.adminvlan");
        pcVlanProp = (IntegerProperty)Property.getProperty("device.settings.network.pcvlan");

        deviceAuthProp=(BooleanProperty) Property.getProperty("device.settings.devauth.mode");
        transactionProp=  (IntegerProperty)   Property.getProperty("device.settings.security.notify");
        protocolProp=  (IntegerProperty)   Property.getProperty("device.settings.config.vendorconfig.eapauthentication");
    }

    protected void installPropertyListeners() {
        // Every property fetched in getEthernetProp is watched, including ones with no row of
        // their own, such as BOOTP. uninstallPropertyListeners must remove exactly the same set.
        ipAddressModeProp.addListener(propertyProxy);
        ipv4dhcpProp.addListener(propertyProxy);
        ipv4Prop.addListener(propertyProxy);
        ipv4SubNetMaskProp.addListener(propertyProxy);
        ipv4GWProp.addListener(propertyProxy);
        ipv4DNS1Prop.addListener(propertyProxy);
        ipv4DNS2Prop.addListener(propertyProxy);
        ipv4DNS3Prop.addListener(propertyProxy);
        ipv4AltTFTPProp.addListener(propertyProxy);
        ipv4TFTP1Prop.addListener(propertyProxy);
        ipv4TFTP2Prop.addListener(propertyProxy);
        ipv4BOOTPProp.addListener(propertyProxy);
        ipv4DHCPRelProp.addListener(propertyProxy);
        ipv6dhcpProp.addListener(propertyProxy);
        ipv6Prop.addListener(propertyProxy);
        ipv6PrefixLenProp.addListener(propertyProxy);
        ipv6GWProp.addListener(propertyProxy);
        ipv6DNS1Prop.addListener(propertyProxy);
        ipv6DNS2Prop.addListener(propertyProxy);
        ipv6AltTFTPProp.addListener(propertyProxy);
        ipv6TFTP1Prop.addListener(propertyProxy);
        ipv6TFTP2Prop.addListener(propertyProxy);
        ipv6DHCPRelProp.addListener(propertyProxy);
        domainNameProp.addListener(propertyProxy);
        adminVlanProp.addListener(propertyProxy);
        pcVlanProp.addListener(propertyProxy);
        deviceAuthProp.addListener(propertyProxy);
        transactionProp.addListener(propertyProxy);
        protocolProp.addListener(propertyProxy);
    }

    protected Feature[] getFeatures()
    {
        // initialize and inputTextChanged both pass this set to setDynamicFeatures.
        return createApplyFeatureSet();
    }
    protected void updateInfo() {
        // A null auth info gives empty strings, so the 802.1X rows show blank values.
        DeviceAuthStateObject authInfo=security.getAuthInfo();
        transactionState = (authInfo==null)? "" : authInfo.toString();
        eapProtocol = (authInfo==null)? "" : authInfo.getEapAuthentication();
    }

    public void getRealTimePropValue() {

        // If any of the four flag properties is missing, the cached flags keep their previous
        // values.
        if(ipv4dhcpProp==null || ipv6dhcpProp==null || ipv4AltTFTPProp==null || ipv6AltTFTPProp==null){
            return;
        }
        // A pending provisional value takes precedence over the stored value, so the list reflects
        // a toggle that has not been applied yet. For example, with DHCP stored on and toggled
        // off, dhcpEnable becomes false and the static IPv4 rows appear. The provisional object is
        // cast to Boolean.
        if (ipv4dhcpProp.getProvisionalIF().getProvisionalValue() == null) {
            dhcpEnable = ipv4dhcpProp.getValue();
        } else {
            dhcpEnable = ((Boolean) ipv4dhcpProp.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        }

        // Same rule for the IPv6 DHCP flag.
        if (ipv6dhcpProp.getProvisionalIF().getProvisionalValue() == null) {
            dhcpV6Enable = ipv6dhcpProp.getValue();
        } else {
            dhcpV6Enable = ((Boolean) ipv6dhcpProp.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        }

        // Same rule for the alternate TFTP flags of both address families.
        if (ipv4AltTFTPProp.getProvisionalIF().getProvisionalValue() == null) {
            tftpEnable = ipv4AltTFTPProp.getValue();
        } else {
            tftpEnable = ((Boolean) ipv4AltTFTPProp.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        }
        if (ipv6AltTFTPProp.getProvisionalIF().getProvisionalValue() == null) {
            tftpV6Enable = ipv6AltTFTPProp.getValue();
        } else {
            tftpV6Enable = ((Boolean) ipv6AltTFTPProp.getProvisionalIF()
                    .getProvisionalValue()).booleanValue();
        }
    }


    /**
     * Appends rows in a fixed order to theList, which the caller must empty first. menuItemIndex
     * gives each row the next index, so indexes stay contiguous. For example, in IPv4-only mode
     * with DHCP on and alternate TFTP and device authentication off, the IPv4 block takes 0 to 3,
     * the domain rows 4 and 5, the VLAN rows 6 to 8, and the security rows 9 and 10.
     */
    protected void createMenuItems(){
        ListItemModel item=null;
        ToggleListItemModel toggleItem=null;
        InputItemModel inputItem=null;
        int menuItemIndex = 0;

        // Refreshed first, because the DHCP and TFTP flags decide which rows are built.
        getRealTimePropValue();

        // addressing mode 1: IPv6 only
        if(ipAddressModeProp.getValue() !=IPAddressingModeProperty.IPV6_ONLY){
            // The IPv4 block is built in every mode except IPv6 only. This first row carries no
            // property name and heads the block.
            item = createListItem(30, "", menuItemIndex++, PhraseTags.getPhraseText(8022), "",
                                  null, true, false);
            theList.addLast(item);

            toggleItem = createIconToggleItem("", menuItemIndex++, PhraseTags.getPhraseText(481), "",
                                              ipv4dhcpProp.getName(), true, true);
            theList.addLast( toggleItem );

            // Static addressing shows every address field, including both TFTP servers, and no
            // alternate TFTP toggle. With DHCP on, only the toggle is shown, plus the two TFTP
            // fields when that toggle is on.
            if (!dhcpEnable ) {
                inputItem =createInputItem("", menuItemIndex++, PhraseTags.getPhraseText(204) , "",
                                           ipv4Prop.getName(),true,true,"ipv4");
                theList.addLast( inputItem );

                inputItem =createInputItem("",menuItemIndex++,PhraseTags.getPhraseText(205),"",
                                           ipv4SubNetMaskProp.getName(),true,true,"ipv4");
                theList.addLast( inputItem );

                inputItem =createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(8025),"",ipv4GWProp.getName(),true,true,"ipv4");
                theList.addLast( inputItem );

                inputItem =createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(8015),"", ipv4DNS1Prop.getName(),true,true,"ipv4");
                theList.addLast( inputItem );
                inputItem =createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(8016),"", ipv4DNS2Prop.getName(),true,true,"ipv4");
                theList.addLast( inputItem );
                inputItem =createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(8207),"", ipv4DNS3Prop.getName(),true,true,"ipv4");
                theList.addLast( inputItem );

                inputItem =createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(206),"",
                                           ipv4TFTP1Prop.getName(),true,true,"ipv4");
                theList.addLast( inputItem );
                inputItem =createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(562),"", ipv4TFTP2Prop.getName(),true,true,"ipv4");
                theList.addLast( inputItem );
            } else {
                toggleItem = createIconToggleItem("", menuItemIndex++, PhraseTags.getPhraseText(483), "",
                                                  ipv4AltTFTPProp.getName(), true, true);
                theList.addLast( toggleItem );
                if (tftpEnable) {
                    inputItem = createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(206),"",
                                                ipv4TFTP1Prop.getName(),true,true,"ipv4");
                    theList.addLast( inputItem );
                    inputItem = createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(562),"",
                                                ipv4TFTP2Prop.getName(),true,true,"ipv4");
                    theList.addLast( inputItem );
                }
            }
            // The DHCP release toggle ends the block in both cases.
            toggleItem = createIconToggleItem("",menuItemIndex++, PhraseTags.getPhraseText(482),"",
                                              ipv4DHCPRelProp.getName(),true,true);
            theList.addLast( toggleItem );
        }
        // addressing mode 0: IPv4 only
        if(ipAddressModeProp.getValue() !=IPAddressingModeProperty.IPV4_ONLY){
            // The IPv6 block is built in every mode except IPv4 only, so dual mode gets both
            // blocks with IPv4 first.
            item = createListItem(30, "", menuItemIndex++, PhraseTags.getPhraseText(8023), "",
                                  null, true, false);
            theList.addLast(item);

            toggleItem = createIconToggleItem("", menuItemIndex++, PhraseTags.getPhraseText(973), "",
                                              ipv6dhcpProp.getName(), true, true);
            theList.addLast( toggleItem );
            // Mirrors the IPv4 layout, with a prefix length field in place of the subnet mask and
            // two DNS servers instead of three.
            if (!dhcpV6Enable) {
                inputItem =createInputItem("", menuItemIndex++, PhraseTags.getPhraseText(974) , "", ipv6Prop.getName(),true,true,"ipv6");
                theList.addLast( inputItem );
                inputItem =createInputItem("", menuItemIndex++, PhraseTags.getPhraseText(975), "", ipv6PrefixLenProp.getName(),true,true,"ipv4");
                theList.addLast( inputItem );
                inputItem =createInputItem("", menuItemIndex++, PhraseTags.getPhraseText(8026), "", ipv6GWProp.getName(),true,true,"ipv6");
                theList.addLast( inputItem );
                inputItem =createInputItem("", menuItemIndex++, PhraseTags.getPhraseText(8017), "", ipv6DNS1Prop.getName(),true,true,"ipv6");
                theList.addLast( inputItem );
                inputItem =createInputItem("", menuItemIndex++, PhraseTags.getPhraseText(8018), "", ipv6DNS2Prop.getName(),true,true,"ipv6");
                theList.addLast( inputItem );
                inputItem =createInputItem("", menuItemIndex++,PhraseTags.getPhraseText(981),"", ipv6TFTP1Prop.getName(),true,true,"ipv6");
                theList.addLast( inputItem );
                inputItem =createInputItem("", menuItemIndex++,PhraseTags.getPhraseText(982),"", ipv6TFTP2Prop.getName(),true,true,"ipv6");
                theList.addLast( inputItem );
            } else {
                toggleItem = createIconToggleItem("", menuItemIndex++, PhraseTags.getPhraseText(983), "",
                                                  ipv6AltTFTPProp.getName(), true, true);
                theList.addLast( toggleItem );
                if (tftpV6Enable) {
                    inputItem = createInputItem("",menuItemIndex++, PhraseTags.getPhraseText(981),"",
                                                ipv6TFTP1Prop.getName(),true,true,"ipv6");
                    theList.addLast( inputItem );
                    inputItem =createInputItem("",menuItemIndex++,PhraseTags.getPhraseText(982),"",
                                               ipv6TFTP2Prop.getName(),true,true,"ipv6");
                    theList.addLast( inputItem );
                }
            }
            toggleItem = createIconToggleItem("", menuItemIndex++, PhraseTags.getPhraseText(980), "",
                                              ipv6DHCPRelProp.getName(), true, true);
            theList.addLast( toggleItem );
        }
        item = createListItem(30, "", menuItemIndex++, PhraseTags.getPhraseText(4135), "",
                              null, true, false);
        theList.addLast(item);
        // The domain name is editable unless both families use DHCP. For example, dhcpEnable true
        // and dhcpV6Enable false gives true. Both flags are read whatever the addressing mode.
        boolean inputEnable=!(dhcpEnable && dhcpV6Enable);
        inputItem =createInputItem("domain", menuItemIndex++,  PhraseTags.getPhraseText(203) , "",
                                   domainNameProp.getName(),inputEnable,true,"a");
        theList.addLast(inputItem);

        item = createListItem(30, "", menuItemIndex++, PhraseTags.getPhraseText(8014), "",
                              null, true, false);
        theList.addLast(item);

        // VLAN rows bind the property objects directly. Their ids end in "vlan", which is what the
        // validator checks to choose integer parsing.
        inputItem=new VlanItemModel( "adminvlan" ,menuItemIndex++, PhraseTags.getPhraseText(218) , adminVlanProp,"vlanid|n");
        theList.addLast(inputItem);
        inputItem=new VlanItemModel( "pcvlan",menuItemIndex++, PhraseTags.getPhraseText(834) , pcVlanProp,"vlanid|n");
        // The PC VLAN row is disabled while the admin VLAN is 4095 or more, the same bound the
        // validator rejects for typed VLAN input.
        if(adminVlanProp.getValue() >= 4095) {
            inputItem.setEnabled(false);
        }
        theList.addLast(inputItem);

        item = createListItem(30, "", menuItemIndex++, PhraseTags.getPhraseText(8027), "",
                              null, true, false);
        theList.addLast(item);

        // The device authentication row is enabled only when is8021xEnabled holds.
        item=createListItem(18, "", menuItemIndex++,
                            PhraseTags.getPhraseText(8034), "", deviceAuthProp.getName(),is8021xEnabled(),true);
        theList.addLast(item);

        // The transaction state and EAP protocol rows appear only while device authentication is
        // on. They show the text captured by updateInfo.
        if(deviceAuthProp.getValue()){
            item=createListItem(0, "", menuItemIndex++, PhraseTags.getPhraseText(912), transactionState, null ,true,false);
            theList.addLast(item);

            item=createListItem(0, "", menuItemIndex++, PhraseTags.getPhraseText(1237), eapProtocol,null, true,false);
            theList.addLast(item);
        }
    }
    private boolean is8021xEnabled(){
        // True only when the EAP authentication setting equals 0.
        return (protocolProp.getValue()==EAP_AUTHENTICATION_USER_CONTROLLED);
    }
    /**
     * Returns the validator used for the input items of this menu.
     */
    protected InputValidator getInputValidator() {
        // Returns the anonymous validator defined below, which works on whichever input row is
        // currently selected.
        return validator;
    }

    protected void editToggle(ListItemModel item) {
        // Toggling DHCP or alternate TFTP changes which rows exist. So after the base class
        // handles the toggle, the list is emptied, rebuilt and pushed to the view as a whole.
        super.editToggle( item );
        removeAllElements();
        updateInfo();
        createMenuItems();
        updateWholeMenu();
    }

    /**
     * Called by the view when a feature is invoked.
     */
    protected void featureInvoked(Feature feature, int source ) {
        // The ON and OFF keys run the default action of the current selection; every other feature
        // goes to the base class.
        if(feature.getData().equals(Features.ON) || feature.getData().equals(Features.OFF)){
            performDefaultAction();
        }else{
            super.featureInvoked( feature, source );
        }
    }

    /**
     * Notification that the input text has changed.
     */
    public void inputTextChanged(String text) {
        //update features
        ListItemModel item= (ListItemModel) getSelectedEntry();

        // Backspace is enabled only while the text is non-empty.
        bkspFeature.setEnabled(text.length() > 0);
        if (item instanceof InputItemModel){
            // Only input rows mark the menu modified, and only when the text differs from the
            // row's property value. Typing the original text back does not clear the flag.
            if(!item.getPropertyValue().equals(text)){
                setModified(true);
            }
        }
        // Features are recomputed so they follow the new modified state.
        setDynamicFeatures(getFeatures());
    }

    public void propertyChanged(Property p) {
        String propName=p.getName();
        // Any watched change refreshes the 802.1X text and asks the view to replace the list,
        // before the base class handles the property.
        cip.comp.TraceDefaults.traceInterface.notice(getClass().getName(), "?", "EthernetSettingModel => propertyChanged for "+propName );
        updateInfo();
        notifyUpdateToView(FIELD_REPLACE_LIST);
        super.propertyChanged(p);

    }
    /**
     * Adding or removing a property needs no action here.
     */
    public void propertyAdded(Property p) {}

    public void propertyRemoved(Property p) {}

    /**
     * Validates the selected input row. Unchanged input, or a row with no property, passes without
     * storing anything. VLAN rows parse an integer, and other rows store trimmed text, validated
     * by the mediator. A failure shows the property's error and leaves validationSucess false,
     * which processApply reads after stopEdit.
     */
    private InputValidator validator = new InputValidator() {
        public boolean validate( String input ) {
            InputItemModel item=(InputItemModel)getSelectedEntry();

            Property p=item.getProperty();
            validationSucess = true;

            if( p!=null && !item.getPropertyValue().equals(input)){
                if ( item.getId().endsWith("vlan") ) {
                    int value = 0;
                    // Unparsable text becomes 4095 so that it falls into the range check. "abc"
                    // gives 4095 and is rejected, while "100" passes and is stored as provisional
                    // 100.
                    try{
                        value = Integer.parseInt(input);
                    }catch(Exception e){
                        value=4095;
                    }

                    // Empty input also becomes 4095 but is not rejected, so clearing the field
                    // stores 4095.
                    if ((value >= 4095) && (!(input.length()==0))) {
                        validationSucess = false;
                        p.setValidateError(PhraseTags.getPhraseText(420));
                    }
                    if(validationSucess){
                        // The range check has passed, but the provisional interface may still
                        // refuse the value, and its answer becomes the outcome.
                        validationSucess=p.getProvisionalIF().setProvisionalValue( new Integer( value ), false );
                    }

                    // The mediator is told about the property only when the value was accepted.
                    if ( validationSucess)
                        SettingsMediatorFactory.getMediator().validated( p );
                    // The row's data is reset to the property's value whatever the outcome, so a
                    // rejected entry is not left on screen.
                    item.setData(item.getPropertyValue());
                }else{
                    // Surrounding whitespace is removed before the text is stored.
                    if(input!=null){
                        input=input.trim();
                    }
                    // The mediator is installed as validator before the value is set, so
                    // setProvisionalValue checks the text through it.
                    p.setValidator(SettingsMediatorFactory.getMediator());
                    validationSucess=p.getProvisionalIF().setProvisionalValue( input,false );
                    item.setData(item.getPropertyValue());
                }
                // A successful change marks the menu modified, which affects the apply features.
                if ( validationSucess) {
                    setModified(true);
                }
            }
            // The error comes from the property, set either here for VLANs or by the mediator
            // during setProvisionalValue.
            if (!validationSucess) {
                displayValidateError(p.getValidateError());
            }
            return validationSucess;
        }
    };

    /**
     * Applies the edits. It finishes any open edit, runs the alert checks and the mediator's
     * commit check, then either opens an alert or commits directly and closes the menu.
     */
    protected void processApply(){
        SLInputProxy proxy= SLInputProxy.getInstance(getApplicationProxy().getAppName());
        // If apply is pressed while this model is editing, the edit is stopped first. When that
        // validation fails, the flag is reset for the next attempt and nothing is applied.
        if( proxy.isEditing() && proxy.getInputWatcher()==this){
            stopEdit();
            if(!validationSucess){
                validationSucess=true;
                return;
            }
        }
        // Both alert decisions are taken before the commit check, while the edits are still
        // pending as provisional values.
        int alertReason=shouldDisplayTFTPChangeAlert();
        boolean tlDisplayNeeded=shouldDisplayTLInstalledAlert();
        SettingsMediatorFactory.getMediator().computeDhcpOption();
        // A non-empty key from canCommit is shown as an error and stops the apply before any alert
        // appears.
        String validateErrorKey=SettingsMediatorFactory.getMediator().canCommit(getName());
        if(validateErrorKey.length()>0){
            displayValidateError(validateErrorKey);
            return;
        }
        // The trust-list alert is used only when no edge alert is needed. Edge reasons take
        // precedence, and with neither the changes are committed at once.
        if(alertReason==EDGE_ALERT_REASON_NA && tlDisplayNeeded){
            displayTLInstalledALert();
        }else if(alertReason==EDGE_ALERT_REASON_TRY_EDGE_MODE||alertReason==EDGE_ALERT_REASON_TRY_CUCM_MODE){
            displayALertForEdge(alertReason);
        }else{
            startApplyThrottle();
            applyChangesAndEraseTL(false);
            removeMe();
        }
    }
    protected void startApplyThrottle(){
        // Shows the busy state before committing: a throbber, a progress title, and disabled rows
        // and features, all pushed to the view.
        startThrobber();
        setTitle(PhraseTags.getPhraseText(8039));
        updateItemsState(false);
        updateFeatureSetState(false);

        notifyUpdateToView(FIELD_TITLE);
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }
    protected void applyChangesAndEraseTL(boolean erase){
        // Both names are read before the commit loop because they test for pending provisional
        // values. Each pending TFTP property is flagged to the mediator during the commit and
        // unflagged afterwards.
        String tftp1=getTftp1PropNameOnChange();
        String tftp2=getTftp2PropNameOnChange();
        if(tftp1.length()>0){
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp1);
        }
        if(tftp2.length()>0){
            SettingsMediatorFactory.getMediator().tftpChangingFromUI(tftp2);
        }
        if(theList!=null){
            // Only properties bound to rows currently in theList and holding a pending value are
            // committed.
            ListIterator iterator  = theList.get().listIterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof ListItemModel) {
                    ListItemModel item = (ListItemModel) obj;
                    if(item.getProperty()!=null && item.getProperty().getProvisionalIF().hasProvisionalValue())
                        item.getProperty().getProvisionalIF().commitProvisionalValue();
                }
            }
        }
        if(tftp1.length()>0){
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp1);
        }
        if(tftp2.length()>0){
            SettingsMediatorFactory.getMediator().resetTftpChangingFromUI(tftp2);
        }
        setModified( false );
        updateWholeMenu();
        // Exactly one of the two mediator calls runs: erase asks for the CTL to be erased,
        // otherwise the menu reports that its settings were saved.
        if (erase) {
            SettingsMediatorFactory.getMediator().eraseCTL();
        } else {
            SettingsMediatorFactory.getMediator().settingsSaved(getName());
        }
        removeMe();
    }
    protected int shouldDisplayTFTPChangeAlert() {
        // Result is one of the EDGE_ALERT_REASON constants, read by processApply.
        if(!DeviceNetworkCapabilities.supportsEdgeHuron()){
            return EDGE_ALERT_REASON_NA;
        }
        return EDGE_ALERT_REASON_NA;
    }
    /**
     * Only the families visible in the current addressing mode are checked. A family's TFTP
     * servers may change if either address changed, if DHCP changed and is now on, or if alternate
     * TFTP changed and is now off. For example, turning alternate TFTP off over IPv4 while a CTL
     * is installed gives true.
     */
    protected boolean shouldDisplayTLInstalledAlert(){
        boolean ipv4altTFTPMayChange=false;
        boolean ipv6altTFTPMayChange=false;
        if(ipAddressModeProp.getValue() !=IPAddressingModeProperty.IPV6_ONLY){
            boolean ipv4tftp1Changed=Property.propertyChanged(ipv4TFTP1Prop.getName());
            boolean ipv4tftp2Changed=Property.propertyChanged(ipv4TFTP2Prop.getName());
            boolean ipv4dhcpenableChanged=Property.propertyChanged(ipv4dhcpProp.getName());

            boolean ipv4alttftpChanged=Property.propertyChanged(ipv4AltTFTPProp.getName());
            cip.comp.TraceDefaults.traceInterface.notice(getClass().getName(), "?",

            "ipv4tftp1Changed: " + ipv4tftp1Changed +
            ", ipv4tftp2Changed: " + ipv4tftp2Changed +
            ", ipv4dhcpenableChanged: " + ipv4dhcpenableChanged +
            ", dhcpEnable: " + dhcpEnable +
            ", ipv4alttftpChanged: " + ipv4alttftpChanged +
            ", tftpEnable: " + tftpEnable);

            ipv4altTFTPMayChange=(ipv4tftp1Changed || ipv4tftp2Changed || (ipv4dhcpenableChanged && dhcpEnable) || (ipv4alttftpChanged && !tftpEnable));
        }
        if(ipAddressModeProp.getValue() !=IPAddressingModeProperty.IPV4_ONLY){
            boolean ipv6tftp1Changed=Property.propertyChanged(ipv6TFTP1Prop.getName());
            boolean ipv6tftp2Changed=Property.propertyChanged(ipv6TFTP2Prop.getName());
            boolean ipv6dhcpenableChanged=Property.propertyChanged(ipv6dhcpProp.getName());
            boolean ipv6alttftpChanged=Property.propertyChanged(ipv6AltTFTPProp.getName());
            cip.comp.TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                                                ", ipv6tftp1Changed: " + ipv6tftp1Changed +
                                                ", ipv6tftp2Changed: " + ipv6tftp2Changed +
                                                ", ipv6dhcpenableChanged: " + ipv6dhcpenableChanged +
                                                ", dhcpV6Enable:" + dhcpV6Enable +
                                                ", ipv6alttftpChanged: " + ipv6alttftpChanged +
                                                ", tftpV6Enable: " + tftpV6Enable);

            ipv6altTFTPMayChange=ipv6tftp1Changed || ipv6tftp2Changed || (ipv6dhcpenableChanged && dhcpV6Enable) || (ipv6alttftpChanged && !tftpV6Enable);
        }

        boolean mayMakeInstalledTLInvalid=false;
        if((ipv4altTFTPMayChange ||ipv6altTFTPMayChange) ){
            // The trust-list property is read only when a TFTP change is possible; either a CTL or
            // an ITL being installed makes the result true.
            CtlInfoProperty ctlProperty=(CtlInfoProperty)SystemManager.getPropertyManager().getProperty("device.settings.security.ctlinfo");
            cip.comp.TraceDefaults.traceInterface.notice(getClass().getName(), "?",
                                                "ctlProperty.isCtlInstalled(): ="+ctlProperty.isCtlInstalled()+", ctlProperty.isItlInstalled()="+ctlProperty.isItlInstalled());
            if(ctlProperty.isCtlInstalled() || ctlProperty.isItlInstalled()){
                mayMakeInstalledTLInvalid=true;
            }
        }

        return mayMakeInstalledTLInvalid;
    }

    /**
     * Both choices close the alert and run the busy display and commit. Continue reports the
     * settings as saved, while Erase has applyChangesAndEraseTL ask the mediator to erase the CTL
     * instead.
     */
    protected void displayTLInstalledALert(){
        String title=PhraseTags.getPhraseText(5418);
        String msg=PhraseTags.getPhraseText(3925);
        SLAlertModel alert=new SLAlertModel(title,msg){
            protected Feature[] getFeatures() {
                Feature[] featureList=new Feature[2];
                featureList[0]=Features.createApplicationFeature(Features.CONTINUE);
                featureList[1]=Features.createApplicationFeature(Features.ERASE);
                return featureList;
            }
            public void performDefaultAction() {
                removeMe();
                startApplyThrottle();
                applyChangesAndEraseTL(false);

            }
            protected void featureInvoked(Feature feature, int source){
                if(feature.getData().equals(Features.CONTINUE)){
                    performDefaultAction();
                }else if(feature.getData().equals(Features.ERASE)){
                    removeMe();
                    startApplyThrottle();
                    applyChangesAndEraseTL(true);
                }
            }

        };
        // The alert gets its own full-screen view and is opened as a child of this menu.
        SLFullDisplay display = new SLFullDisplay("");
        new SLComponentView(alert, display);
        addChild(alert);
        openChild(alert.getName());

    }

    /**
     * Any reason other than the two edge reasons returns without showing an alert. Both choices
     * commit the edits and then hard-reset the device; Erase and the default action first erase
     * the CTL through the security service.
     */
    protected void displayALertForEdge(final int reason ){
        String title,body="";
        title=PhraseTags.getPhraseText(5019);
        if(reason==EDGE_ALERT_REASON_TRY_EDGE_MODE){
            body=PhraseTags.getPhraseText(5017);
        }else if(reason==EDGE_ALERT_REASON_TRY_CUCM_MODE){
            body=PhraseTags.getPhraseText(5018);
        }else{
            return;
        }
        SLAlertModel alert=new SLAlertModel(title,body){
            protected Feature[] getFeatures() {
                Feature[] featureList=new Feature[2];
                featureList[0]=Features.createApplicationFeature(Features.ERASE);
                featureList[1]=Features.createApplicationFeature(Features.CONTINUE);
                return featureList;
            }
            public void performDefaultAction() {
                reset(true);
            }
            // Order matters: the alert closes, the edits are committed, the CTL is optionally
            // erased, and the reset request comes last.
            private void reset(boolean isErase){
                removeMe();
                EthernetSettingModel.this.commitProvisionalValues();
                if (isErase) {
                    EthernetSettingModel.this.eraseCTL();
                }
                EthernetSettingModel.this.resetDevice();
            }
            protected void featureInvoked(Feature feature, int source){
                if(feature.getData().equals(Features.ERASE)){
                    performDefaultAction();
                }else if(feature.getData().equals(Features.CONTINUE)){
                    reset(false);
                }
            }

        };
        SLFullDisplay display = new SLFullDisplay("");
        new SLComponentView(alert, display);
        addChild(alert);
        openChild(alert.getName());

    }
    /**
     * The same commit loop as applyChangesAndEraseTL, but without the TFTP notices to the mediator
     * and without settingsSaved. It is used before the device is reset.
     */
    protected void commitProvisionalValues(){
        if(theList!=null){
            ListIterator iterator  = theList.get().listIterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof ListItemModel) {
                    ListItemModel item = (ListItemModel) obj;
                    if(item.getProperty()!=null && item.getProperty().getProvisionalIF().hasProvisionalValue())
                        item.getProperty().getProvisionalIF().commitProvisionalValue();
                }
            }
        }
        setModified( false );
        updateWholeMenu();

    }
    private void eraseCTL(){
        cip.comp.TraceDefaults.traceInterface.notice(getClass().getName(), "?", "eraseCTL enter");
        // Fetches the security service again instead of using the field.
        ISecurity security=(ISecurity)SystemManager.getService( ISecurity.class ).getInterface(ISecurity.class);
        security.eraseCTL();
    }
    private void resetDevice(){
        IReset impl=(IReset)SystemManager.getService( IReset.class ).getInterface(IReset.class);
        impl.hardResetRequest();

    }
    
    /**
     * Returns the property name when the first TFTP address has a pending provisional value, and
     * an empty string otherwise. Callers test the result by its length.
     */
    protected String getTftp1PropNameOnChange(){
        if(Property.getProperty("device.settings.network.tftpaddress1").getProvisionalIF().hasProvisionalValue()) return "device.settings.network.tftpaddress1";
        return "";
    }
    /**
     * Same for the second TFTP address.
     */
    protected String getTftp2PropNameOnChange(){
        if(Property.getProperty("device.settings.network.tftpaddress2").getProvisionalIF().hasProvisionalValue()) return "device.settings.network.tftpaddress2";
        return "";
    }


    /**
     * Removes the listeners added in installPropertyListeners, then drops the proxy from the queue
     * manager.
     */
    protected void uninstallPropertyListeners() {
        ipAddressModeProp.removeListener(propertyProxy);
        ipv4dhcpProp.removeListener(propertyProxy);
        ipv4Prop.removeListener(propertyProxy);
        ipv4SubNetMaskProp.removeListener(propertyProxy);
        ipv4GWProp.removeListener(propertyProxy);
        ipv4DNS1Prop.removeListener(propertyProxy);
        ipv4DNS2Prop.removeListener(propertyProxy);
        ipv4DNS3Prop.removeListener(propertyProxy);
        ipv4AltTFTPProp.removeListener(propertyProxy);
        ipv4TFTP1Prop.removeListener(propertyProxy);
        ipv4TFTP2Prop.removeListener(propertyProxy);
        ipv4BOOTPProp.removeListener(propertyProxy);
        ipv4DHCPRelProp.removeListener(propertyProxy);
        ipv6dhcpProp.removeListener(propertyProxy);
        ipv6Prop.removeListener(propertyProxy);
        ipv6PrefixLenProp.removeListener(propertyProxy);
        ipv6GWProp.removeListener(propertyProxy);
        ipv6DNS1Prop.removeListener(propertyProxy);
        ipv6DNS2Prop.removeListener(propertyProxy);
        ipv6AltTFTPProp.removeListener(propertyProxy);
        ipv6TFTP1Prop.removeListener(propertyProxy);
        ipv6TFTP2Prop.removeListener(propertyProxy);
        ipv6DHCPRelProp.removeListener(propertyProxy);
        domainNameProp.removeListener(propertyProxy);
        adminVlanProp.removeListener(propertyProxy);
        pcVlanProp.removeListener(propertyProxy);
        deviceAuthProp.removeListener(propertyProxy);
        transactionProp.removeListener(propertyProxy);
        protocolProp.removeListener(propertyProxy);

        getApplicationProxy().getQueueManager().removeProxy( propertyProxy );
    }
    protected void resumeMe() {
        // After the base class resumes, input mode is re-entered on the selected row with this
        // model as the watcher, the identity that processApply compares against.
        super.resumeMe();
        SLInputProxy.getInstance(getApplicationProxy().getAppName() ).enterInputMode(
            (InputItemModel)getSelectedEntry(), this, getApplicationProxy() );
    }

    protected void dispose() {
        // Listeners are removed before the base class disposes the menu.
        uninstallPropertyListeners();
        super.dispose();
    }
}
