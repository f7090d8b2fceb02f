/*
 * Presents the headset setup menu and routes selections to a sub-menu model, a reset confirmation
 * alert, the about page or a boarding request. initialize registers five property listeners,
 * enables the headset DECT link and builds the item list. It chooses between speaker/microphone
 * entries and audio/notifications/general/about entries from the model-type checks. dispose
 * removes the same five listeners, so the two must be kept in step. Sub-menus built in
 * createChildModel are themselves HeadsetConfigModel instances sharing the same HeadsetController,
 * and property changes keep the association entry's enabled state current while the menu is open.
 */
package cip.headset;

import cip.accessories.AccDetailsModel;
import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.AccessoryIf;
import cip.accessories.USBDevData;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.base.HeadsetHelper;
import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class HeadsetConfigModel extends SLMenuModel implements AccessoryIf, IPropertyListener {
    protected static final String HEADSET_SETUP_ID_SPEAKER = "SPEAKER";
    protected static final String HEADSET_SETUP_ID_MICROPHONE = "MICROPHONE";
    protected static final String HEADSET_SETUP_ID_AUDIO = "AUDIO";
    protected static final String HEADSET_SETUP_ID_AUDIO_NOTIFICATIONS = "AUDIONOTIFICATIONS";
    protected static final String HEADSET_SETUP_ID_GENERAL = "GENERAL";
    protected static final String HEADSET_SETUP_ID_ABOUT = "ABOUT";

    /**
     * Four soft-key slots; getFeatures refills this same array on every call rather than
     * allocating a new one.
     */
    private Feature[] myFeatureSet = new Feature[4];

    protected HeadsetController headsetController;

    private PropertyManagerServices propertyManager = null;

    private static final String HEADSET_RESET_SETTINGS_ID = "HeadsetResetSettings";
    private static final String HEADSET_ASSOCIATION_ID = "HeadsetAssociation";
    private static final String HEADSET_ABOUT_ID = "HeadsetAbout";

    /**
     * The name given here is what dispose compares with "HeadsetSetup" to decide whether the DECT
     * link is released; the property manager is fetched once so initialize and dispose use the
     * same instance.
     */
    public HeadsetConfigModel(String name, HeadsetController ctlr) {
        super(name);
        headsetController = ctlr;
        propertyManager = SystemManager.getPropertyManager();
    }

    /**
     * Creates the headset setup model tree
     */
    public HeadsetConfigModel(HeadsetController ctlr) {
        // The fixed name "HeadsetSetup" marks this instance as the top-level menu, the only one
        // whose dispose disables the DECT link.
        this("HeadsetSetup", ctlr);
    }

    /**
     * Slot 0 exits, slot 1 selects (routed to performDefaultAction by featureInvoked), and slots 2
     * and 3 are left undefined.
     */
    protected Feature[] getFeatures() {
        myFeatureSet[0] = Features.createApplicationFeature(Features.EXIT);
        myFeatureSet[1] = Features.createApplicationFeature(Features.SELECT);
        myFeatureSet[2] = Features.createApplicationFeature(Features.UNDEFINED);
        myFeatureSet[3] = Features.createApplicationFeature(Features.UNDEFINED);

        return myFeatureSet;
    }

    /**
     * Initializes the model.
     */
    protected void initialize() {
        HeadsetUtils.debug(getClass().getName(), "initialize",
                "HeadsetConfigModel init for " + (headsetController.isUSBHeadset() ? "USB" : "AUX"));
        setTitle(PhraseTags.getPhraseText(5331));

        // Enabled on each initialize, but dispose disables it only when this model is named
        // "HeadsetSetup".
        headsetController.enableHeadsetDectLink();
        // Each of these five registrations is removed again in dispose; a change to any of them
        // calls propertyChanged, which refreshes the association entry.
        propertyManager.addListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.addListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.addListener(this, "device.accessories.usb.headsetpairingstatus");
        propertyManager.addListener(this, "device.accessories.aux.headsetpairingstatus");
        propertyManager.addListener(this, "device.callagent.callcount");

        // itemNo numbers the entries in order: in the first layout speaker and microphone are 0
        // and 1, reset 2 and association 3; in the second layout reset is 4 and association 5.
        int itemNo = 0;
        List list = new DoublyLinkedList();
        String modelType = headsetController.getModelType();
        // Speaker and microphone entries are built only when neither the controller's model type
        // nor the USB headset model type passes these helper checks; otherwise the audio,
        // notifications, general and about entries are built instead.
        if (!HeadsetHelper.isCiscoSunkistHeadset(modelType)
                && !HeadsetHelper.isCiscoDongle(HeadsetHelper.getUsbHeadsetModelType())) {
            // item with sub menu
            list.add(new ListItemModel(1, HEADSET_SETUP_ID_SPEAKER, itemNo++,
                    PhraseTags.getPhraseText(3762), "", null, true, false));
            list.add(new ListItemModel(1, HEADSET_SETUP_ID_MICROPHONE, itemNo++,
                    PhraseTags.getPhraseText(3761), "", null, true,
                    false));
        } else {   // item with sub menu
            list.add(new ListItemModel(1, HEADSET_SETUP_ID_AUDIO, itemNo++,
                    PhraseTags.getPhraseText(3763), "", null, true, false));
            list.add(new ListItemModel(1, HEADSET_SETUP_ID_AUDIO_NOTIFICATIONS, itemNo++,
                    PhraseTags.getPhraseText(3764), "", null, true,
                    false));
            list.add(new ListItemModel(1, HEADSET_SETUP_ID_GENERAL, itemNo++,
                    PhraseTags.getPhraseText(3765), "", null, true, false));
            // The about entry uses type 0 like the reset entry and is handled by openAboutPage in
            // performDefaultAction rather than by a sub-menu.
            list.add(new ListItemModel(0, HEADSET_ABOUT_ID, itemNo++,
                    PhraseTags.getPhraseText(5533), "", null, true, false));
        }
        // The reset entry is present in both layouts.
        list.add(new ListItemModel(0, HEADSET_RESET_SETTINGS_ID, itemNo++,
                PhraseTags.getPhraseText(1325), "", null, true, false));
        // The association entry exists only if the boarding service is on when the list is built;
        // its enabled flag (seventh argument) starts from the current readiness check and is
        // updated later by propertyChanged.
        if (isHeadsetBoardingServiceEnabled()) { // item to trigger boarding
            list.add(new ListItemModel(0, HEADSET_ASSOCIATION_ID, itemNo++,
                    PhraseTags.getPhraseText(5506), "", null,
                    isAssociationAvailable(), false));
        }

        setMenuItems(list.toArray());
        setDynamicFeatures(getFeatures());
    }

    public void performDefaultAction() {
        // Dispatches on the selected entry's id; ids that match none of the three action entries
        // fall to the superclass.
        ListItemModel selected = (ListItemModel) getSelectedEntry();
        String id = selected.getId();
        if ((id != null) && id.equals(HEADSET_RESET_SETTINGS_ID)) {
            confirmReset();
        } else if ((id != null) && id.equals(HEADSET_ASSOCIATION_ID)) {
            // A disabled association entry only logs, and a press while a boarding request is
            // still in progress is ignored, so repeated presses leave at most one outstanding
            // "usermenuconnect" request.
            if (selected.isEnabled() == true) {
                HeadsetUtils.debug(getClass().getName(), "featureInvoked", "'associate user' item is clicked");
                if (HeadsetBoardingManager.getInstance().isBoardingRequestInProgress()) {
                    HeadsetUtils.debug(getClass().getName(), "performDefaultAction",
                            "last request is not finished, ignore this clicking");
                } else {
                    HeadsetUtils.debug(getClass().getName(), "performDefaultAction", "invoke boardingRequest");
                    HeadsetBoardingManager.getInstance()
                            .boardingRequest("usermenuconnect");
                }
            } else {
                HeadsetUtils.debug(getClass().getName(), "featureInvoked", "'associate user' item is not enabled");
            }
        } else if ((id != null) && id.equals(HEADSET_ABOUT_ID)) {
            openAboutPage();
        } else {
            super.performDefaultAction();
        }
    }

    /**
     * Presents an alert dialog requesting permission to reset all the headset
     * settings.
     */
    private void confirmReset() {
        // Reset to default
        String err = "";
        String help = "";
        String title = PhraseTags.getPhraseText(1325);
        String text = PhraseTags.getPhraseText(5364);
        // The alert offers no feature in slot 0, Cancel in slot 1 and Reset in slot 2; both
        // choices remove the alert.
        SLAlertModel alert = new SLAlertModel(title, text) {
            protected Feature[] getFeatures() {
                Feature[] features = new Feature[3];
                features[0] = null;
                features[1] = Features.createApplicationFeature(Features.CANCEL);
                features[1].setMode(0);
                features[2] = Features.createApplicationFeature(Features.RESET, 0, 2);
                return features;
            }

            protected void featureInvoked(Feature f, int idx) {
                if (f.getData().equals(Features.CANCEL)) {
                    removeMe();
                } else if (f.getData().equals(Features.RESET)) {
                    // The alert is removed before the reset starts, and the reset runs on the
                    // enclosing menu through HeadsetConfigModel.this.
                    removeMe();
                    HeadsetConfigModel.this.processReset();
                }
            }
        };
        // The view binds the alert to a full display with the help text; the alert is then
        // attached as a child and opened by its name.
        SLComponentView view = new SLComponentView(alert, new SLFullDisplay(help));
        view.setModel(alert);
        addChild(alert);
        openChild(alert.getName());
    }

    /**
     * Resets the headset configuration.
     */
    private void processReset() {
        headsetController.resetConfig();
    }

    /**
     * Releases the DECT link (for the top-level setup model) and the property
     * listeners before disposing the model.
     */
    protected void dispose() {
        // Sub-menus share the same controller, so disposing one of them leaves the link the
        // top-level menu still uses.
        if (getName().equals("HeadsetSetup")) {
            // disable headset dect link only when the top-level configuration is disposed
            headsetController.disableHeadsetDectLink();
        }
        // Removes exactly the five listeners registered in initialize before the superclass
        // dispose runs.
        propertyManager.removeListener(this, "device.accessories.usb.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.aux.headsetconnected");
        propertyManager.removeListener(this, "device.accessories.usb.headsetpairingstatus");
        propertyManager.removeListener(this, "device.accessories.aux.headsetpairingstatus");
        propertyManager.removeListener(this, "device.callagent.callcount");

        super.dispose();
    }

    /**
     * Responds to feature key events. {@link Features#BACK} and
     * {@link Features#EXIT} leave the menu, {@link Features#SELECT} performs
     * the default action, everything else is passed to the superclass.
     * 
     * @param feature the {@link Feature} that was pressed.
     * @param count   the press count.
     */
    protected void featureInvoked(Feature feature, int count) {
        Object action = feature.getData();
        if (action.equals(Features.BACK) || action.equals(Features.EXIT)) {
            // Under HeadsetWizardModel, leaving this menu closes the whole application and starts
            // a "headsetconnect" boarding request; otherwise only this model is removed.
            if (getParent() instanceof HeadsetWizardModel) {
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                HeadsetUtils.debug(this.getClass().getName(), "featureInvoked",
                        "Exit button clicked in Setup page and parent is Wizard window, invoke boardingRequest");
                HeadsetBoardingManager.getInstance().boardingRequest("headsetconnect");
            } else {
                removeMe();
            }
        } else if (action.equals(Features.SELECT)) {
            this.performDefaultAction();
        } else {
            super.featureInvoked(feature, count);
        }
    }

    /**
     * Creates the sub menu model for the given list item.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        // Item ids map to sub-menu classes; the about, reset and association ids are not mapped
        // here.
        HeadsetConfigModel child = null;

        if (item != null) {
            String id = item.getId();
            if (id.equals(HEADSET_SETUP_ID_SPEAKER)) {
                child = new HeadsetSpeakerModel(headsetController);
            } else if (id.equals(HEADSET_SETUP_ID_MICROPHONE)) {
                child = new HeadsetMicrophoneModel(headsetController);
            } else if (id.equals(HEADSET_SETUP_ID_AUDIO)) {
                child = new HeadsetAudioModel(headsetController);
            } else if (id.equals(HEADSET_SETUP_ID_AUDIO_NOTIFICATIONS)) {
                child = new HeadsetAudioNotificationsModel(headsetController);
            } else if (id.equals(HEADSET_SETUP_ID_GENERAL)) {
                child = new HeadsetGeneralModel(headsetController);
            }

            // Each created sub-menu gets its own full-display view before it is returned.
            child.setView(new SLComponentView(child, new SLFullDisplay("")));
        }

        return child;
    }

    /**
     * Always returns true to indicate that every {@link ListItemModel} in this
     * menu can be invoked by select.
     */
    protected boolean canInvokeBySelect(ListItemModel view) {
        return true;
    }

    /**
     * Closes this model.
     */
    public void close(AccDevDataIF acc) {
        // The accessory argument is not inspected; any close callback removes this menu.
        HeadsetUtils.debug(getClass().getName(), "close", "HeadsetConfigModel close config");
        removeMe();
    }

    private boolean isHeadsetBoardingServiceEnabled() {
        return HeadsetServicesManager.getInstance().isBoardingServiceEnabled();
    }

    private boolean isAssociationAvailable() {
        return HeadsetBoardingManager.getInstance()
                .checkHeadsetBoardingReady("usermenuconnect");
    }

    /**
     * Callback when property changed
     * 
     * @param property includes property name and property value
     */
    public void propertyChanged(Property property) {
        // Any change to the five watched properties recomputes the association entry's enabled
        // state from the boarding readiness check and replaces the displayed list; nothing happens
        // while the boarding service is off.
        if (isHeadsetBoardingServiceEnabled()) {
            ListItemModel disable = (ListItemModel) getListItem(HEADSET_ASSOCIATION_ID);
            disable.setEnabled(isAssociationAvailable());
            notifyUpdateToView(FIELD_REPLACE_LIST); // refresh current menu
        }
    }

    /**
     * Callback when property added
     * 
     * @param property includes property name and property value
     */
    public void propertyAdded(Property property) {
    }

    /**
     * Callback when property removed
     * 
     * @param property includes property name and property value
     */
    public void propertyRemoved(Property property) {
    }

    /**
     * This method is called from the 'about' menu
     */
    private void openAboutPage() {
        AccDevDataIF acc = null;
        String name = "AccMenuDetailsModel";
        // Scans for the first entry whose class is exactly USBDevData (subclasses do not match)
        // and whose isDongle or isSunkist check holds; if none matches, acc keeps the last entry
        // read, or null when the list is empty.
        for (int i = 0; i < AccessoryData.getAccDeviceListSize(); i++) {
            acc = AccessoryData.getAccDeviceAt(i);
            if (null != acc && acc.getClass() == USBDevData.class) {

                if (((USBDevData) acc).isDongle() || ((USBDevData) acc).isSunkist())
                    break;
            }
        }
        // The details model gets a view backed by LogListFullDisplay, then is added and opened as
        // a child of this menu.
        AccDetailsModel details = new AccDetailsModel(name, acc);
        new SLComponentView(details, new LogListFullDisplay(""));
        addChild(details);
        openChild(details.getName());

    }
}
