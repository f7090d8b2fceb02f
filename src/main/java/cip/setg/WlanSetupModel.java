/*
 * Drives the wireless LAN settings page: initialize builds the list entries according to device
 * capabilities, caches the authentication property objects, copies their values into static
 * snapshot fields, and registers one queued listener proxy on a set of properties. Property
 * changes, upgrade-status changes, resuming and child pages closing all lead back to
 * updateWholeMenu, which refreshes entries and soft keys. Apply copies the current property values
 * into the snapshots, and revert writes any differing snapshot back and commits it. dispose
 * removes the same listeners that initialize added, under the same capability checks, then drops
 * the proxy and the upgrade subscription.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLEditMenuModel;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.Provisional;
import cip.props.StringProperty;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatus;
import cip.sys.UpgradeStatusIF;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.vpn.VpnStateProperty;
import cip.wlan.WlanProvider;
import cip.wlan.WlanSSIDListModel;
import cip.wlan.WlanUtil;

/**
 * This class is the model class for Wireless LAN settings submenu.
 */
public class WlanSetupModel extends SLEditMenuModel implements IUpgradeListener {
    /** This is the ID for this settings page. */
    static final String pageId = "WlanSetting";

    /**
     * Contains the removable features for this model.
     */
    private Feature[] featureSet = new Feature[4];

    /**
     * Kept as a field so the property listener can enable or disable the domain-name entry after
     * the list is built; it stays null until initialize runs.
     */
    private ListItemModel domainItem;

    /**
     * Static snapshots of the last loaded or applied WLAN authentication values, shared by every
     * instance of this page; wlanAuthInfoChanged compares against them and processRevert writes
     * them back.
     */
    private static int oldSecMode = 0;
    private static int oldBandMode = 0;
    private static String oldWepKey = "";
    private static String oldPsk = "";
    private static String oldUserId = "";
    private static String oldPassword = "";
    private static int oldUserCertType = 0;
    
    /**
     * Property objects looked up once in initialize and reused for snapshotting, comparing,
     * reverting and listener removal, so dispose must only run after initialize has set them.
     */
    private IntegerProperty secModeProp;
    private IntegerProperty bandModeProp;
    private StringProperty wepKeyProp;
    private StringProperty pskProp;
    private StringProperty userIdProp;
    private StringProperty passwordProp;
    private IntegerProperty userCertTypeProp;

    /**
     * A single proxy wraps localListener on the application's queue manager; the same instance is
     * used for every addListener and removeListener call, so removal in dispose matches
     * registration.
     */
    private IPropertyListener.Proxy propertyProxy;

    /**
     * Set lazily by subscribeUpgradeService, and only when wifi enhancement is supported;
     * otherwise it stays null, which statusChanged and unsubsribeUpgradeService both test.
     */
    IUpgradeService upgradeService = null;

    /**
     * Constructor.
     */
    public WlanSetupModel() {
        super(pageId);
        // Slot 0 holds an always-enabled exit feature, slots 1 and 2 the inherited apply and
        // revert features, and slot 3 starts empty and is filled by getFeatures according to the
        // selected entry.
        featureSet[0] = Features.createApplicationFeature(Features.EXIT, 0);
        featureSet[0].setEnabled(true);
        featureSet[1] = applyFeature;
        featureSet[2] = revertFeature;
        featureSet[3] = null;
    }

    /**
     * @see SLEditMenuModel#initialize()
     */
    protected void initialize() {

        // The title and entry labels come from phrase IDs resolved through PhraseTags.
        setTitle(PhraseTags.getPhraseText(4850));

        // itemIndex is increased once per created entry, so indices stay consecutive whichever
        // optional entries are present: with wifi enhancement the domain entry gets index 6
        // (wireless 0, scan 1, sign-in 2, IPv4 3, IPv6 4, MAC 5), without it index 5 followed by
        // SSID 6, security mode 7 and band 8.
        List theList = new DoublyLinkedList();
        boolean editable;
        int itemIndex = 0;

        // Creates the sign-in property on first use when the device supports WLAN, so the sign-in
        // entry created below can bind to it.
        if (DeviceNetworkCapabilities.supportsWlan() && 
            !SystemManager.getPropertyManager().propertyExists("device.settings.wlan.signin")) 
        {
            BooleanProperty p = new BooleanProperty();
            SystemManager.getPropertyManager().addProperty(p, 
                                                           "device.settings.wlan.signin", 
                                                           true);
        }        
        
        // get WLAN client certificate type.
        userCertTypeProp = (IntegerProperty)
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.clientcerttype");
        // The certificate-type snapshot is taken here, before the entries are built; the other
        // snapshots follow once their properties are fetched.
        oldUserCertType = userCertTypeProp.getValue();

        // Create list entries
		editable = SettingsMediatorFactory.getMediator().isEditable(
                "device.settings.wlan.onoff");
		// The editability of the on/off entry is decided by the settings mediator for that
		// property.
		ListItemModel item = createListItem(3,
				"wlan_wireless", itemIndex++, PhraseTags.getPhraseText(4212),
				"", "device.settings.wlan.onoff", editable, false);
        theList.add(item);

        // The scan entry exists only with wifi enhancement; performDefaultAction and
        // createChildModel both refuse to act on it while it is disabled.
        if (WlanProvider.supportsWifiEnhancement()) {
            item = createListItem(9, "scan_wifi",
                    itemIndex++, PhraseTags.getPhraseText(4861), "",
                    "device.settings.wlan.currentssid", SettingsMediatorFactory
                            .getMediator().isEditable(
                                    "device.settings.wlan.currentssid"), false);
            theList.add(item);
        }

        // Unlike the other entries, the sign-in entry is always created editable, without asking
        // the mediator.
        item = createListItem(3,
                "wlan_wlansigninaccess", itemIndex++, PhraseTags
                        .getPhraseText(4851), "",
                "device.settings.wlan.signin", true, false);
        theList.add(item);

        // The IPv4 and IPv6 entries have no bound property; they only open the child pages built
        // in createChildModel.
        item = createListItem(1,
                "wlan_ipv4setup", itemIndex++, PhraseTags
                        .getPhraseText(971), "",
                null, true,
                false);
        theList.add(item);

        item = createListItem(1,
                "wlan_ipv6setup", itemIndex++, PhraseTags
                        .getPhraseText(972), "",
                null, true,
                false);
        theList.add(item);

        // always disable mac address
        ListItemModel macItem = createListItem(2,
                "wlan_macaddress", itemIndex++, PhraseTags.getPhraseText(
                        201), "",
                "device.settings.wlan.network.macaddress", false, false);
        // The MAC entry is created non-editable, and its shown data is the stored persistent value
        // converted to text.
        macItem.setData(macItem.getProperty().getPersistentValue().toString());
        theList.add(macItem);

        editable = SettingsMediatorFactory.getMediator().isEditable(
                "device.settings.wlan.network.domainname");
        // The domain entry's reference is kept so the listener can switch its enabled state when
        // DHCP settings change.
        domainItem = createInputItem("wlan_domainname",
                itemIndex++, PhraseTags
                        .getPhraseText(203), "",
                KateProperty.KATE_ALPHA,
                "device.settings.wlan.network.domainname", editable, false);
        // The entry starts out showing the stored value; inputTextChanged later compares typed
        // text against this same persistent value.
        domainItem
                .setData(domainItem.getProperty().getPersistentValue().toString());
        theList.add(domainItem);

        // SSID, security-mode and band entries are only built without wifi enhancement, where the
        // scan entry is absent.
        if (!WlanProvider.supportsWifiEnhancement()) {
            if (!WlanProvider.supportsWifiEnhancement()) {
                item = createInputItem("wlan_ssid", itemIndex++,
                        PhraseTags.getPhraseText(3718), "",
                        KateProperty.KATE_ALPHA,
                        "device.settings.wlan.ssid", SettingsMediatorFactory
                                .getMediator().isEditable(
                                        "device.settings.wlan.ssid"), false);
                item.setData(item.getProperty().getPersistentValue().toString());
                theList.add(item);
            }

            // Selecting the security-mode or band entry opens a sub-page built in
            // createChildModel, and these two are allowed even when the page has unsaved changes.
            item = createListItem(9,
                    "wlan_securitymode", itemIndex++, PhraseTags
                            .getPhraseText(3722),
                    "", "device.settings.wlan.securitymode",
                    SettingsMediatorFactory.getMediator().isEditable(
                            "device.settings.wlan.securitymode"), false);
            theList.add(item);

            item = createListItem(9,
                    "wlan_80211mode", itemIndex++, PhraseTags
                            .getPhraseText(3719),
                    "", "device.settings.wlan.80211mode",
                    SettingsMediatorFactory.getMediator().isEditable(
                            "device.settings.wlan.80211mode"), false);
            theList.add(item);
        }

        // Entries are collected in the local list and handed to the superclass in one call, after
        // all optional entries have been decided.
        setList(theList);

        // Each time the page initializes, the profile-init flag is set persistently to true when
        // that property exists.
        if (SystemManager.getPropertyManager().propertyExists(
                "device.settings.wlan.profileinit")) {
            BooleanProperty profileInitProp = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.profileinit");
            profileInitProp.setPersistentValue(new Boolean(true));
        }

        // The casts assume these properties are registered with the matching integer or string
        // types.
        secModeProp = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.wlan.securitymode");
        bandModeProp = (IntegerProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.wlan.80211mode");
        wepKeyProp = (StringProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.wlan.wepkey1");
        pskProp = (StringProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.wlan.passphrase");
        userIdProp = (StringProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.wlan.username");
        passwordProp = (StringProperty) SystemManager
                .getPropertyManager().getProperty(
                        "device.settings.wlan.passwd");

        // These snapshots define the unmodified state that wlanAuthInfoChanged compares against
        // and processRevert restores.
        oldSecMode = secModeProp.getValue();
        oldBandMode = bandModeProp.getValue();
        oldWepKey = wepKeyProp.getValue();
        oldPsk = pskProp.getValue();
        oldUserId = userIdProp.getValue();
        oldPassword = passwordProp.getValue();

        // add property listener
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
                .createProxy(
                        new IPropertyListener.Dispatcher(localListener),
                        IPropertyListener.FAMILY);
        
        // These four registrations are made unconditionally and are mirrored by four unconditional
        // removals in dispose.
        SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi").addListener(
                propertyProxy);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff")
                .addListener(propertyProxy);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpenabled")
                .addListener(propertyProxy);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dhcpenabled")
                .addListener(propertyProxy);

        // listen profile0.locked.
        if (WlanProvider.supportsRemoteWlanProfile()) {
            // Watched only when remote WLAN profiles are supported; dispose removes it under the
            // same test.
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.profile0.locked").addListener(propertyProxy);
        }

        // The authentication properties are only watched without wifi enhancement, matching the
        // entries built above; dispose uses the same condition.
        if (!WlanProvider.supportsWifiEnhancement()) {
            secModeProp.addListener(propertyProxy);
            bandModeProp.addListener(propertyProxy);
            wepKeyProp.addListener(propertyProxy);
            pskProp.addListener(propertyProxy);
            userIdProp.addListener(propertyProxy);
            passwordProp.addListener(propertyProxy);
        }

        // reset flag to false.
        WlanSignInModel.signedIn = false;

        // With wifi enhancement the page watches the active interface, the current SSID and the
        // switch port status instead.
        if (WlanProvider.supportsWifiEnhancement()) {
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.activeinterface").addListener(
                    propertyProxy);
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.currentssid")
                    .addListener(propertyProxy);
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.swportstatus").addListener(
                    propertyProxy);
        }

        // call upgradeService
        subscribeUpgradeService();

        // Passing true refreshes editability and soft keys directly instead of running the
        // superclass refresh.
        updateWholeMenu(true);
    }

    /**
     * The null check makes the subscription happen at most once per instance even if this is
     * called again.
     */
    private void subscribeUpgradeService() {
        if (!WlanProvider.supportsWifiEnhancement())
            return;

        if (upgradeService == null) {
            upgradeService = (IUpgradeService) SystemManager
                    .getService(IUpgradeService.class).getInterface(
                            IUpgradeService.class);
            upgradeService.subscribe(this);
        }
    }

    /**
     * There are changes dynamically in list items, so the list items are
     * refreshed when the related values change.
     */
    protected void updateWholeMenu(boolean update) {
        // With true, each entry's editability is recomputed, the view is told to replace its list,
        // and the soft keys are rebuilt; with false, the superclass's no-argument refresh does the
        // work.
        if (update) {
            // theList here is the superclass's list holder, not the local list built in
            // initialize.
            if (theList != null) {
                List itemList = theList.get();
                updateListEditable(itemList);
                notifyUpdateToView(FIELD_REPLACE_LIST);
            }

            setDynamicFeatures(getFeatures());
        } else {
            super.updateWholeMenu();
        }
    }

    
    /**
     * A pending provisional value takes precedence over the committed one, and a property that
     * does not exist reads as false: committed true with provisional false yields false.
     */
    boolean getBooleanPropValue(String propID){
        boolean state = false;
        if(SystemManager.getPropertyManager().propertyExists(propID)){
            BooleanProperty prop = (BooleanProperty)
                SystemManager.getPropertyManager().getProperty(propID);
            if(prop.getProvisionalIF().hasProvisionalValue()){
                state = ((Boolean)prop.getProvisionalIF().getProvisionalValue()).booleanValue();
            } else {
                state = prop.getValue();
            }
        }
        return state;
    }
    /**
     * Refreshes the menu on resume. After a sign-in the saved values are
     * refreshed and the page is marked as not modified.
     */
    protected void resumeMe() {
        // Runs each time the page comes back to the front, such as after a child page closes.
        TraceDefaults.traceInterface.debug(getClass().getName(), "resumeMe", "enter");

        super.resumeMe();

        // update menu list.
        if (WlanSignInModel.signedIn) {
            TraceDefaults.traceInterface
                    .debug(getClass().getName(), 
                           "?",
                           "signedIn==true, restore old values");
            // After a successful sign-in, the current values become the new snapshots, so settings
            // just used for signing in no longer count as unsaved.
            oldSecMode = ((Integer) secModeProp.getValue())
                    .intValue();
            oldBandMode = ((Integer) bandModeProp.getValue())
                    .intValue();
            oldWepKey = wepKeyProp.getValue();
            oldPsk = pskProp.getValue();
            oldUserId = userIdProp.getValue();
            oldPassword = passwordProp.getValue();

            // Clearing the modified state makes getFeatures disable apply and revert on the
            // following refresh.
            setModified(false);

            // The flag is cleared only after the refresh, so one sign-in is handled exactly once.
            updateWholeMenu(false);

            // reset flag
            WlanSignInModel.signedIn = false;
        }
        else {
            // Without a sign-in, the page still refreshes, since child pages may have changed
            // bound properties.
            updateWholeMenu(false);
        }

        TraceDefaults.traceInterface.debug(getClass().getName(), "resumeMe", "exit");
    }

    /**
     * Acts only when some authentication value differs from its snapshot; unchanged values go
     * straight to the superclass.
     */
    public void childRemoved(String id) {
        TraceDefaults.debug(getClass().getName(), "?", "signedIn==false, closed page " + id);
        if (wlanAuthInfoChanged()) {
            if (!WlanSignInModel.signedIn) {
                // Closing the SSID list or an IP settings page refreshes the whole menu; closing
                // any other child, such as the security-mode or band page, instead marks the page
                // modified so apply and revert become available.
                if (childPageExited(id)) { // update menu list immediately.
                    TraceDefaults.debug(getClass().getName(), "?", "to update menu list");
                    updateWholeMenu();
                }
                else {
                    // update soft-key, not update menu list
                    TraceDefaults.traceInterface
                            .debug(getClass().getName(), "?", "signedIn==false, setModified true");
                    setModified(true);
                }
            }
            else {
                // update old variables, but there is no need to update menu list.
                TraceDefaults.traceInterface
                        .debug(getClass().getName(), 
                               "?",
                               "signedIn==true, revert child parameters");
                // When signed in, the current values are accepted as the new snapshots without a
                // refresh; the certificate-type snapshot is left as it was.
                oldSecMode = ((Integer) secModeProp.getValue())
                        .intValue();
                oldBandMode = ((Integer) bandModeProp.getValue())
                        .intValue();
                oldWepKey = wepKeyProp.getValue();
                oldPsk = pskProp.getValue();
                oldUserId = userIdProp.getValue();
                oldPassword = passwordProp.getValue();
                WlanSignInModel.signedIn = false;
            }
        }

        // The superclass handling runs in every case, after the snapshot logic.
        super.childRemoved(id);
    }

    /**
     * Lists the child pages whose closing triggers an immediate refresh in childRemoved.
     */
    protected boolean childPageExited(String id) {
        return id.equals("WlanSSIDList") || id.equals("WlanIPv4Setting")
                || id.equals("WlanIPv6Setting");
    }

    /**
     * Checks whether any WLAN authentication setting differs from the saved
     * values.
     * 
     * @return Returns true if any setting has changed.
     */
    protected boolean wlanAuthInfoChanged() {
        // Returns true as soon as any value differs from its snapshot: with oldSecMode 0 and the
        // security mode now 2, the first comparison already yields true. Unlike resumeMe and
        // childRemoved, this also compares the certificate type.
        return (oldSecMode != ((Integer) secModeProp.getValue())
                .intValue())
                || (oldBandMode != ((Integer) bandModeProp.getValue())
                        .intValue())
                || !oldWepKey.equals(wepKeyProp.getValue())
                || !oldPsk.equals(pskProp.getValue())
                || (oldUserCertType != ((Integer) userCertTypeProp.getValue())
                        .intValue())
                || !oldUserId.equals(userIdProp.getValue())
                || !oldPassword.equals(passwordProp.getValue());
    }

    /**
     * Each removal mirrors a registration in initialize under the same capability checks.
     */
    protected void dispose() {
        // to remove the listeners
        SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.wifi")
                .removeListener(propertyProxy);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.onoff")
                .removeListener(propertyProxy);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.dhcpenabled")
                .removeListener(propertyProxy);
        SystemManager.getPropertyManager().getProperty("device.settings.wlan.network.ipv6dhcpenabled")
                .removeListener(propertyProxy);

        if (WlanProvider.supportsWifiEnhancement()) {
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.wlan.currentssid")
                    .removeListener(propertyProxy);
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.activeinterface")
                    .removeListener(propertyProxy);
            SystemManager.getPropertyManager().getProperty(
                    "device.settings.network.swportstatus")
                    .removeListener(propertyProxy);
        }

        if (WlanProvider.supportsRemoteWlanProfile()) {
            SystemManager.getPropertyManager().getProperty("device.settings.wlan.profile0.locked").removeListener(propertyProxy);
        }

        if (!WlanProvider.supportsWifiEnhancement()) {
            secModeProp.removeListener(propertyProxy);
            bandModeProp.removeListener(propertyProxy);
            wepKeyProp.removeListener(propertyProxy);
            pskProp.removeListener(propertyProxy);
            userIdProp.removeListener(propertyProxy);
            passwordProp.removeListener(propertyProxy);
        }
        // The proxy itself is removed from the queue manager only after every property has dropped
        // it.
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        // The superclass dispose runs last, after this page's own listeners and subscription are
        // released.
        unsubsribeUpgradeService();

        super.dispose();
    }

    /**
     * Only unsubscribes when subscribeUpgradeService actually subscribed, which happens only with
     * wifi enhancement.
     */
    private void unsubsribeUpgradeService() {
        // call upgradeService
        if (upgradeService != null) {
            upgradeService.unsubscribe(this);
        }
    }

    /**
     * Overrides the superclass method to process ON/OFF feature to change the
     * boolean property value.
     * 
     * @param feature The feature that was invoked.
     * @param index The index where the invoked feature was located.
     */
    protected void featureInvoked(Feature feature, int index) {

        // The selection can be null or a non-list entry; the ON/OFF branch checks both before
        // toggling.
        Object listItem = getSelectedEntry();

        // Features are told apart by their data value; anything unmatched, including backspace,
        // falls through to the superclass.
        if (feature.getData().equals(Features.ON)
                || feature.getData().equals(Features.OFF)) {

            if ((listItem != null) && (listItem instanceof ListItemModel)) {
                ListItemModel item = (ListItemModel) listItem;
                
                // The ON/OFF feature offered by getFeatures flips the boolean bound to the
                // selected entry.
                editToggle((ListItemModel) listItem);
            }
        }
        else if (feature.getData().equals(Features.APPLY)) {

            // Apply and revert first update or restore the static snapshots, then defer to the
            // superclass.
            processApply();

        }
        else if (feature.getData().equals(Features.REVERT)) {

            processRevert();
        }
        else {
            // Don't forget to let super.featureInvoked() to process
            // the BACKSPACE invocation here.
            super.featureInvoked(feature, index);
        }
    }

    /**
     * Snapshots are copied before the superclass commit, so after apply wlanAuthInfoChanged
     * returns false until something changes again.
     */
    protected void processApply() {
        oldSecMode = ((Integer) secModeProp.getValue())
                .intValue();
        oldBandMode = ((Integer) bandModeProp.getValue())
                .intValue();
        oldWepKey = wepKeyProp.getValue();
        oldPsk = pskProp.getValue();
        oldUserId = userIdProp.getValue();
        oldPassword = passwordProp.getValue();
        oldUserCertType = ((Integer) userCertTypeProp.getValue())
                .intValue();

        // The superclass performs the actual apply of the page's pending values.
        super.processApply();

        // use WlanUtil.isWiFiOn whether associated or not.
        if (!WlanProvider.supportsWifiEnhancement()) {
            // Outside wifi enhancement, the WLAN profile is refreshed after every apply, and the
            // chip-failure property is reset when wifi is on.
            WlanProvider.updateWlanProfile();

            if (WlanUtil.isWiFiOn())
                WlanProvider.resetWlanChipFailureProperty();
        }

    }

    protected void processRevert() {

        // Only values that differ from their snapshot are written back, each committed at once;
        // for example, a PSK changed from its snapshot is set back to the old string and
        // committed, while matching values are left untouched.
        if (oldSecMode != ((Integer) secModeProp.getValue())
                .intValue()) {
            secModeProp.setValue(oldSecMode);
            secModeProp.commit();
        }
        if (oldBandMode != ((Integer) bandModeProp.getValue())
                .intValue()) {
            bandModeProp.setValue(oldBandMode);
            bandModeProp.commit();
        }
        if (!oldWepKey.equals(wepKeyProp.getValue())) {
            wepKeyProp.setValue(oldWepKey);
            wepKeyProp.commit();
        }
        if (!oldPsk.equals(pskProp.getValue())) {
            pskProp.setValue(oldPsk);
            pskProp.commit();
        }
        if (!oldUserId.equals(userIdProp.getValue())) {
            userIdProp.setValue(oldUserId);
            userIdProp.commit();
        }
        if (!oldPassword.equals(passwordProp.getValue())) {
            passwordProp.setValue(oldPassword);
            passwordProp.commit();
        }
        if (oldUserCertType != ((Integer) userCertTypeProp.getValue())
                .intValue()) {
            userCertTypeProp.setValue(oldUserCertType);
            userCertTypeProp.commit();
        }

        // The superclass revert runs after the snapshots have been restored.
        super.processRevert();
    }

    /**
     * Overrides the superclass method to create the child list item.
     * 
     * @param item The child list item.
     * @return Returns the child model.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        // While the keypad is editing an entry, the edit is stopped first; if validation of the
        // typed text failed, the flag is reset and null is returned, so no child page opens.
        if (isModelReceivingKeypad) {
            stopEdit();
            //process textbox invalid content
            if(!validationSucess){
            	validationSucess = true;
            	System.out.println("******** back failed. current cell is not validate");
            	return null;
            }
        }
        // With unsaved changes, only the security-mode and band entries may be entered; any other
        // entry shows the unsaved-changes alert and opens nothing. The check uses the current
        // selection, not the item argument.
        if (isModified()) {
            ListItemModel listItem = (ListItemModel) getSelectedEntry();
            if ((listItem.getId().equals("wlan_securitymode"))
                    || (listItem.getId().equals("wlan_80211mode"))) {
                // do nothing, go into submenu directly
                ;
            }
            else {
                displayUnsavedAlert();
                return null;
            }
            
        }
        
        // create the list entries accordingly
        if (item.getId().equals("wlan_ipv4setup")) {
            // Create IP Addressing Plug-In.
            WlanIPV4SettingModel ipModel = null;

            // Each child model is paired with a full-display view before being returned.
            ipModel = new WlanIPV4SettingModel();
            SLComponentView ipView = new SLComponentView(ipModel, 
                                                         new SLFullDisplay(""));
            ipModel.setView(ipView);

            return ipModel;
        }
        else if (item.getId().equals("wlan_ipv6setup")) {
            // Create IP Addressing Plug-In.
            WlanIPv6SettingModel ipModel = null;

            ipModel = new WlanIPv6SettingModel();
            SLComponentView ipView = new SLComponentView(ipModel, 
                                                         new SLFullDisplay(""));
            ipModel.setView(ipView);

            return ipModel;
        }
        else if (item.getId().equals("wlan_securitymode")
                && item.isEnabled()) {

            // The security-mode and band pages are created with the property they edit, and the
            // model is returned as obtained back from the view.
            WlanSecSetModel model = new WlanSecSetModel("WlanSecurityMode",
                    SystemManager
                            .getPropertyManager().getProperty(
                                    "device.settings.wlan.securitymode"));

            SLComponentView view = new SLComponentView(model, 
                                                       new SLFullDisplay(""));

            return view.getModel();
        }
        else if (item.getId().equals("wlan_80211mode")
                && item.isEnabled()) {

            WlanBandModel model = new WlanBandModel("WlanBandMode",
                    SystemManager
                            .getPropertyManager().getProperty(
                                    "device.settings.wlan.80211mode"));

            SLComponentView view = new SLComponentView(model, 
                                                       new SLFullDisplay(""));

            return view.getModel();
        }
        else if (item.getId().equals("scan_wifi")
                && item.isEnabled()) {
            // The SSID list page is only reachable while the scan entry is enabled.
            WlanSSIDListModel ssidListModel = new WlanSSIDListModel(true,
                    false);
            SLComponentView ssidListView = new SLComponentView(ssidListModel,
                    new SLFullDisplay(""));
            ssidListModel.setView(ssidListView);

            return ssidListModel;
        }

        // Default model append.
        return super.createChildModel(item);
    }

    /**
     * Slot 3 depends on the selected entry: a boolean value for entries of type 3, backspace for
     * type 2, empty otherwise; with no selection it keeps its previous content.
     */
    protected Feature[] getFeatures() {
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item != null) {
            if ((3 == item
                    .getType())) {
                // The provisional value is read first so the offered action matches what is shown:
                // a provisional true yields an OFF feature, a committed false with no provisional
                // value yields ON.
                Provisional prov = item.getProperty().getProvisionalIF();

                boolean provvalue = false;

                if (prov.hasProvisionalValue()) {
                    provvalue = ((Boolean) prov.getProvisionalValue())
                            .booleanValue();
                }
                else {
                    provvalue = ((Boolean) item.getProperty()
                            .getPersistentValue()).booleanValue();
                }

                // In case property is turned on. Give the opposite feature
                featureSet[3] = Features
                        .createApplicationFeature((provvalue) ? Features.OFF
                                : Features.ON);
                // Set the enabled state of opposite feature according to
                // the enabled state of the provisional item
                featureSet[3].setEnabled(isEditEnabled(item));
            }
            else if (2 == 
                     item.getType()) {
                // Backspace is only enabled for editable input items.
                featureSet[3] = bkspFeature;
                // Backspace is enabled only for an input entry that is both edit-enabled and
                // editable; for any other type-2 entry it is disabled.
                if (item instanceof InputItemModel) {
                    bkspFeature.setEnabled(isEditEnabled(item)
                                           && item.isEditable());
                }
                else {
                    bkspFeature.setEnabled(false);
                }
            }
            else {
                featureSet[3] = null;
            }
        }

        // Apply and revert are enabled exactly when the page is modified, whatever entry is
        // selected.
        boolean isModified = isModified();
        applyFeature.setEnabled(isModified);
        revertFeature.setEnabled(isModified);

        return featureSet;
    }

    /**
     * getFeatures runs first and may set backspace; the text-length check then overrides that, so
     * an empty string such as "" always leaves backspace disabled.
     */
    public void inputTextChanged(String text) {
        // Disable BKSP if there is blank string
        Feature[] features = getFeatures();

        if (text.length() > 0) {
            bkspFeature.setEnabled(true);
        }
        else {
            bkspFeature.setEnabled(false);
        }

        // Typing that differs from the stored value marks the page modified through the mediator
        // and enables apply and revert at once, without waiting for a full refresh.
        ListItemModel item = (ListItemModel) getSelectedEntry();
        if (item instanceof InputItemModel) {
            if (!((InputItemModel) item).getDataString().equals(
                    item.getProperty().getPersistentValue().toString())) {
                // mark the page as modified
                SettingsMediatorFactory.getMediator().modified(true, "WlanSetting");

                // update SoftKey
                if (!applyFeature.getEnabled()) {
                    applyFeature.setEnabled(true);
                }
                if (!revertFeature.getEnabled()) {
                    revertFeature.setEnabled(true);
                }
            }
        }

        // Update SoftKey
        setDynamicFeatures(features);
    }

    /**
     * Disabled scan entries swallow the default action; every other selection, including null,
     * goes to the superclass.
     */
    public void performDefaultAction() {
        // ignore the action when the SSID item is disabled.
        final ListItemModel selectedItem = (ListItemModel)getSelectedEntry();
        if (selectedItem != null) {
            if (selectedItem.getId().equals("scan_wifi")) {
                if (!selectedItem.isEnabled()) 
                    return;
            }
        }
        super.performDefaultAction();
    }

    /**
     * This local listener class listens for property changes in the list menu
     * items.
     */
    private IPropertyListener localListener = new IPropertyListener() {

        // Runs for every property registered with the proxy; after the special cases below, it
        // always ends with a full refresh.
        public void propertyChanged(Property property) {

            String propid = property.getName();

            TraceDefaults.debug(getClass().getName(), 
                          "propertyChanged",
                          "" + propid);
            // When the vendor wifi setting reads false, the page removes itself and returns before
            // any refresh.
            if (propid.equals("device.settings.config.vendorconfig.wifi") ) {
                if (!getBooleanPropValue("device.settings.config.vendorconfig.wifi")){
                    TraceDefaults.notice(getClass().getName(), 
                                   "propertyChanged",
                                   "to close WLAN setup menu when wifi is disabled");
                    WlanSetupModel.this.removeMe();
                    return;
                }
            }
            // Both DHCP properties are re-read on either change, because domain editability
            // depends on the pair together with the addressing mode and VPN state.
            if (propid.equals("device.settings.wlan.network.dhcpenabled")
                    || propid.equals("device.settings.wlan.network.ipv6dhcpenabled")) {
				boolean dhcpv4Enabled = getBooleanPropValue("device.settings.wlan.network.dhcpenabled");
				boolean dhcpv6Enabled = getBooleanPropValue("device.settings.wlan.network.ipv6dhcpenabled");
				// Example: in BOTH mode with IPv4 DHCP off, IPv6 DHCP on and no VPN, the condition
				// fails and the domain entry is disabled; with both DHCP switches off it is
				// enabled.
				int ipAddressingMode = ((IPAddressingModeProperty) 
                    SystemManager.getPropertyManager().getProperty(
                            "device.settings.config.ipaddressingmode")).getValue();
				boolean vpnConnected = VpnStateProperty.isVpnConnected();
				TraceDefaults.traceInterface.debug(getClass().getName(), 
                                                   "?", 
                                                   "dhcpv4Enabled=" + 
                                                   dhcpv4Enabled + 
                                                   " dhcpv6Enabled=" + 
                                                   dhcpv6Enabled + 
                                                   " vpnConnected=" + 
                                                   vpnConnected + 
                                                   " ipAddressingMode=" +
                                                   ipAddressingMode);
				// the domain name is only editable when it is not provided by DHCP or VPN
				if(WlanSetupModel.this.domainItem != null
                        && !vpnConnected
                        && ((ipAddressingMode == IPAddressingModeProperty.IPV4_ONLY && !dhcpv4Enabled)
                                || (ipAddressingMode == IPAddressingModeProperty.IPV6_ONLY && !dhcpv6Enabled)
                                || (ipAddressingMode == IPAddressingModeProperty.BOTH
                                        && !dhcpv4Enabled && !dhcpv6Enabled))) {
					WlanSetupModel.this.domainItem.setEnabled(true);
				} else{
                		WlanSetupModel.this.domainItem.setEnabled(false);
				}
            }

            // The refresh uses the superclass path, which redraws entries whose enabled state may
            // just have changed.
            updateWholeMenu(false); 
        }

        // Additions and removals of properties need no handling on this page.
        public void propertyAdded(Property property) {
        }

        public void propertyRemoved(Property property) {
        }
    };

    /**
     * Refreshes the menu items when the upgrade status changes.
     */
    public void statusChanged(UpgradeStatusIF status) {

        // The level check avoids building the log text when NOTICE tracing is off.
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(getClass().getName(), 
                                                "statusChanged", 
                                                "," +
                                                "status is null?" + (status == null) + "," +
                                                "upgradeService is null?" + (upgradeService == null));
        }

        // Refreshes only for a non-null status on a subscribed instance; the log text assumes the
        // status is an UpgradeStatus.
        if (status != null && upgradeService != null) {
            if (TraceDefaults.checkLevel(Level.NOTICE)) {
                TraceDefaults.traceInterface.notice(getClass().getName(), 
                                                    "statusChanged",
                                                    "update Wlan Client setup menu items after upgrade-status changed to " + ((UpgradeStatus) status).toString());
            }
            updateWholeMenu(false);
        }
    }
}
