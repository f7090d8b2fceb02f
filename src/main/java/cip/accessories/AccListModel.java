package cip.accessories;

import cip.accessories.kem.KEMBrightnessProperty;
import cip.accessories.kem.KEMProperty;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.base.HeadsetHelper;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.headset.HeadsetConfigModel;
import cip.headset.HeadsetController;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.BrightnessAlertFullDisplay;
import cip.prefs.BrightnessAlertModel;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;

/**
 * This class craetes a model to hold accessory pebble related values and also
 * it logically regards the user inputs and initiate the operations accordingly.
 */
public class AccListModel extends SLMenuModel implements IPropertyListener {
    Feature[] set = new Feature[1];
    private static final String pageId = "AccessoryMenu";
    private static AccDevDataIF auxData = null;

    String headsetModelName = "";

    private static AccListModel instance = null;

    InterfaceProxy propertyListener;

    public AccListModel() {
        super(pageId);

    }

    /**
     * Get current instance.
     */
    protected static AccListModel getInstance() {
        return instance;
    }

    /*
     * Function to update the selectable item.
     */
    public void updateDataInFocus(AccDevDataIF obj, int index) {

        // check if it is for the data that is in focus.
        ListItemModel item = (ListItemModel) getListItem(index);
        if (item != null) {

            // if the MenuItem is still in the list.Set the new data.
            // Replace with new data. and update.

            item.setData(obj);

            if (getSelectedIndex() == index) {

                // try to update the view.
                if (this.proxy.isAppInFocus()) {
                    setDynamicFeatures(obj.getFeatures());
                }

                stopThrobber();
            }
        }
    }

    /**
     * When a Cisco aux headset has taken over the analog entry, the list item holds auxData rather
     * than the analog record, so the incoming check mark is copied onto auxData and auxData is
     * used for the lookup; otherwise getListItemByData would find nothing and the row would not
     * refresh.
     */
    public synchronized void refreshListItem(AccDevDataIF obj) {
        // if Cisco headset is connected, collected aux data to refresh AccModData
        if (HeadsetHelper.isCiscoAuxHeadsetConnected() && auxData != null
                && obj.getDeviceType() == 1) {
            auxData.setCheckMark(obj.getCheckMark());
            obj = auxData;
        }

        ListItemModel item = (ListItemModel) getListItemByData(obj);
        if (item != null) {
            item.setEnabled(obj.getCheckMark());
            item.setEditable(obj.isActive());
            updateListItem(item.getIndex());
        }
    }

    /**
     * Add a new item in the first place in the accessory devices menu list with the data passed to this method.
     * 
     * @param obj Accessory device item{@link AccDevDataIF} that has to be added to the menu list.
     */
    public final void addMenuItemAt(AccDevDataIF obj) {

        ListItemModel listItem = new ListItemModel(0, "accdevice", 0, obj.getName(), "", null, obj
                .getCheckMark(), obj.isActive(), obj);

        // set label value
        listItem.setLabelValue(new Integer(obj.getDeviceType()).toString());

        // add item to list
        getList().addFirst(listItem);

        // update list index
        setSelectedIndex(0);
        updateListIndex();

    }

    /**
     * Remove the MenuItem in focus.
     * 
     * @param obj Object
     */
    public final void removeMenuItemAt(AccDevDataIF obj) {

        ListItemModel item = (ListItemModel) getListItemByData(obj);
        if (item != null) {
            removeListItem(item, true);
            updateListIndex();
        }
    }

    /**
     * To change the menu entry from analog headset to the Cisco headset
     */
    private final void replaceAnalogMenuItem(AccDevDataIF obj) {
        // Only the first entry of device type 1 is swapped, after which the loop returns, so a
        // second analog entry keeps its old data.
        for (int i = 0; i < getList().get().size(); i++) {
            ListItemModel item = (ListItemModel) getListItem(i);
            if (item != null && ((AccDevDataIF) item.getData()).getDeviceType() == 1) {
                // to close tracing
                AccDevDataIF tobeClosed = ((AccDevDataIF) item.getData());
                item.setData(obj);
                item.setLabel(obj.getName());
                setSelectedIndex(item.getIndex());
                notifyUpdateToView(FIELD_REPLACE_LIST);
                closeAccessory(tobeClosed);

                return;
            }
        }

    }

    /**
     * To recover the menu entry from Cisco headsetusing the original data;
     */
    private final void recoverAnalogMenuItem(AccDevDataIF obj) {

        // The search goes through AccessoryData rather than the list, because the list row
        // currently holds the Cisco data and no longer references the analog record being
        // restored.
        for (int i = 0; i < AccessoryData.getAccDeviceListSize(); i++) {
            AccDevDataIF item2 = AccessoryData.getAccDeviceAt(i);

            if (item2.getDeviceType() == 1) {
                // The row is found by the Cisco data object, so this only succeeds while that row
                // still holds obj; if it was removed meanwhile, nothing is restored or closed.
                ListItemModel item = (ListItemModel) getListItemByData(obj);
                if (item != null) {
                    item.setData(item2);
                    item.setLabel(item2.getName());
                    setSelectedIndex(item.getIndex());
                    notifyUpdateToView(FIELD_REPLACE_LIST);
                    // get rid of Cisco specific tracing
                    closeAccessory(obj);

                    return;
                }
            }
        }

    }

    /**
     * Update Cisco dongle/headset item name
     */
    private final void updateDongleHeadsetItem() {
        // get dongle label
        String dongleLabel = PropertyHelper
                .getStringPropertyValue("device.settings.mediamanager.skdonglemodelname");

        // need to update headsetname
        if (HeadsetHelper.isCiscoDongleHeadsetPaired()) {
            // The headset name is remembered so the later unpaired branch can find the row it
            // renamed and put the dongle label back.
            headsetModelName = PropertyHelper
                    .getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname");

            for (int i = 0; i < getList().get().size(); i++) {
                ListItemModel item = (ListItemModel) getListItem(i);

                // Rows are matched on their visible label, so any row whose label equals the
                // dongle model name is renamed, not only the first one.
                if (item != null && dongleLabel.equals(item.getLabel())) {
                    // update headsetName
                    item.setLabel(headsetModelName);
                    notifyUpdateToView(FIELD_REPLACE_LIST);
                }
            }

            // headset unpaired, restore dongle name
        } else if (HeadsetHelper.isCiscoDongleConnected()) {
            for (int i = 0; i < getList().get().size(); i++) {
                ListItemModel item = (ListItemModel) getListItem(i);

                // An empty remembered name means no row was renamed, and the check keeps rows
                // whose label happens to be empty from being relabelled with the dongle name.
                if (item != null && !headsetModelName.equals("") && headsetModelName.equals(item.getLabel())) {
                    // restore dongle item label
                    item.setLabel(dongleLabel);
                    notifyUpdateToView(FIELD_REPLACE_LIST);
                    // reset headsetName to empty
                    headsetModelName = "";
                }
            }
        }
    }

    /**
     * update menu item index in the list to make label displaying orderly
     */
    private void updateListIndex() {
        // Indexes and ids are renumbered after every insert or removal so that each row's index
        // matches its position and ids stay "accdevice0", "accdevice1" and so on; the new first
        // row added by addMenuItemAt would otherwise share index 0 with the old first row.
        for (int i = 0; i < getList().get().size(); i++) {

            ListItemModel item = (ListItemModel) getListItem(i);

            if (item != null) {
                item.setIndex(i);
                item.setId("accdevice" + i);
            }
        }

        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    /**
     * Close model for a disconnected Accessory
     * 
     * @param obj the accessory object that has to be checked and removed taken from the selected menu item
     */
    public void closeAccessory(AccDevDataIF obj) {
        // get the currently displayed information
        Object[] children = getChildrenObjects();
        // Every open child that implements AccessoryIf is told about the device, and each child
        // decides whether obj concerns it.
        for (int i = 0; i < children.length; i++) {
            SLComponentModel model = (SLComponentModel) children[i];
            debug("closeAccessory", "%%%%%%%%%%%%%% model=" + model);
            if (model instanceof AccessoryIf) {
                ((AccessoryIf) model).close(obj);
            }

        }

    }

    /**
     * property changed to update scroll list.
     */
    public void propertyChanged(Property property) {
        // if it is a property to update the status of the KEM module this
        // route will be hit.
        if (property.getName().startsWith("device.accessories.kem")) {

            // This assumes a row is selected; with an empty list getSelectedEntry would give null
            // and this line would throw.
            ListItemModel selectedItem = ((ListItemModel) getSelectedEntry());

            if (selectedItem.getData() instanceof KEMDevData) {
                setDynamicFeatures(getFeatures());
            }

        } else if (property.getName().equals("device.accessories.aux.headsetconnected")
                && HeadsetHelper.isCiscoAuxHeadset()) {

            // if Cisco Headset is connected. Replace Analog menu item.
            if (((BooleanProperty) property).getValue()) {
                // auxData is created once and reused, so the same object keeps identifying the
                // replaced row until the headset disconnects.
                if (auxData == null) {
                    auxData = new AuxDevData(AuxDevice.getInstance());
                }
                replaceAnalogMenuItem(auxData);
            } else {
                // Cisco Headset is disconnected. recover analog menu item.
                if (auxData != null) {
                    recoverAnalogMenuItem(auxData);
                    // auxData is cleared only after the restore so recoverAnalogMenuItem can still
                    // locate the row by it.
                    auxData = null;
                }
            }
        } else if ((property.getName().equals("device.accessories.usb.headsetpairingstatus") || property.getName()
                .equals("device.settings.mediamanager.usbheadsetmodelname"))
                && HeadsetHelper.isCiscoDongleConnected()) {
            updateDongleHeadsetItem();
        }
    }

    public void propertyAdded(Property property) {

    }

    public void propertyRemoved(Property property) {

    }

    /**
     * Craetes the ListItem 'set' of all supported featurelist.By default, exit option is available.
     */
    @Override
    protected void initialize() {
        // The static instance is set on initialize and cleared in dispose, so getInstance returns
        // null while the menu is closed.
        instance = this;
        set[0] = Features.createApplicationFeature(Features.EXIT, 0);
        set[0].setEnabled(true);

        // The list is rebuilt from AccessoryData on every initialize; null entries are skipped,
        // but their position i still goes into the id and index.
        removeAllElements();
        for (int i = 0; i < AccessoryData.getAccDeviceListSize(); i++) {

            AccDevDataIF obj = AccessoryData.getAccDeviceAt(i);
            if (obj == null) {
                continue;
            }

            ListItemModel listItem = new ListItemModel(1, "accdevice" + i, i, obj.getName(),
                    "", null, obj.getCheckMark(), obj.isActive(), obj);

            // set label value
            listItem.setLabelValue(new Integer(obj.getDeviceType()).toString());

            // add item to list
            getList().addLast(listItem);

        }

        // update Cisco analog headset in the first place
        if (DeviceInputCapabilities.supportsAnalogHeadset() && HeadsetHelper.isCiscoAuxHeadsetConnected()) {
            if (auxData == null) {
                auxData = new AuxDevData(AuxDevice.getInstance());
            }
            replaceAnalogMenuItem(auxData);
        }

        setSelectedIndex(0);

        // wrap the listener into a proxy to get property updates
        propertyListener = getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                IPropertyListener.FAMILY);
        // These four registrations must match the four removals in dispose exactly, using the same
        // proxy object and patterns, or the listener stays registered after the menu closes.
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                "device.accessories.kem.*");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                "device.accessories.aux.headsetconnected");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                "device.settings.mediamanager.usbheadsetmodelname");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyListener,
                "device.accessories.usb.headsetpairingstatus");

    }

    /**
     * Get the features of the selected item.
     */
    @Override
    protected Feature[] getFeatures() {
        // With no selected item or an item without data, only the EXIT feature built in initialize
        // is offered.
        ListItemModel item = (ListItemModel) getSelectedEntry();

        if (item != null && item.getData() != null) {
            return ((AccDevDataIF) item.getData()).getFeatures();
        }
        // If no item is selected
        else {
            return set;
        }
    }

    private void debug(String method, String message) {
        // The level check comes first so the message string is only built into a trace call when
        // debug tracing is enabled.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), method, message);
        }
    }

    /**
     * Performs disposal activities
     */
    @Override
    protected void dispose() {

        // unregisting the registered listeners from this model
        instance = null;
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.accessories.kem.*");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.accessories.aux.headsetconnected");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.settings.mediamanager.usbheadsetmodelname");
        SystemManager.getPropertyManager().removeListener((IPropertyListener) propertyListener,
                "device.accessories.usb.headsetpairingstatus");

        super.dispose();
    }

    /**
     * This method performs the action associated with SELECT feature
     */
    public void performDefaultAction() {

        // The selection is assumed to exist and to hold AccDevDataIF data; an empty list would
        // throw here.
        AccDevDataIF device = (AccDevDataIF) ((ListItemModel) getSelectedEntry()).getData();

        // show information if available
        if (device.isCiscoKEM()) {

            // A RuntimeException from the KEM lookup, for example an out-of-range instance, is
            // caught and printed, so the selection does nothing instead of ending the application.
            try {
                // Open the 'Configure' option for KEM ONLY if there is a connected SC.
                if (KEMProperty.getInstance(device.getInstanceNum() - 1).isOnline()) {
                    openKEMConfigure(device);
                } else {
                    openDetails(device);
                }
            } catch (RuntimeException exception) {
                exception.printStackTrace();
            }

        } else if (device instanceof AhdstDevData) {
            openAnalogHdstConfig();
        } else if (device.isCiscoCamera()) {

        } else {

            openDetails(device);
        }

    }

    /**
     * @param feature The Feature to be invoked
     * @param key The associated key code
     */
    @Override
    protected void featureInvoked(Feature feature, int key) {

        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {

            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);

        } else {
            AccDevDataIF device = (AccDevDataIF) ((ListItemModel) getListItem(getSelectedIndex())).getData();

            if (feature.getData().equals(Features.SELECT)) {

                performDefaultAction();
            }

            // Ask the user to confirm the deletion of the item
            else if (feature.getData().equals(Features.DELETE)) {

                deleteAccessoryAlert(device);

            }
            // remove the device if it is idle
            else if (feature.getData().equals(Features.REMOVE)) {

                // Removal only happens while the device is idle; otherwise the command is silently
                // ignored.
                if (device.isOpStatusIdle()) {
                    device.remove();
                }
            }

            else if (feature.getData().equals(Features.DETAILS)) {

                openDetails(device);

            }
            // Provide the value of brightness for the KEM devices connected
            // from the kem instance
            else if (feature.getData().equals(Features.CONFIGURE)) {

                // Both checks run on their own, so a device that is both a Cisco KEM and an
                // AhdstDevData opens both screens.
                if (device.isCiscoKEM()) {
                    openKEMConfigure(device);
                }
                // for analog headset config
                if (device instanceof AhdstDevData) {
                    openAnalogHdstConfig();
                }

            }
            // setup Cisco headset: USB/AuxJack
            else if (feature.getData().equals(Features.SETUP)) {
                // Only AuxDevData uses the aux controller; every other device is assumed to be a
                // USB headset.
                HeadsetController headset = device instanceof AuxDevData ? HeadsetController
                        .getAuxHeadsetController() : HeadsetController.getUsbHeadsetController();
                openCiscoHeadsetSetup(headset);
            }
        }
    }

    /**
     * Open configure window for analog headset
     */
    private void openAnalogHdstConfig() {

        AnalogHdstConfigModel configModel = new AnalogHdstConfigModel();

        @SuppressWarnings("unused")
        SLComponentView accPebbleView = new SLComponentView(configModel,
                new SLMenuFullDisplay(""));
        // call the parent to add child
        addChild(configModel);

        // open the child
        openChild(configModel.getName());

    }

    private void openCiscoHeadsetSetup(HeadsetController controller) {
        debug("AccListModel", "openCiscoHeadsetSetup");
        HeadsetConfigModel headsetSetupModel = new HeadsetConfigModel(controller);
        @SuppressWarnings("unused")
        SLComponentView setupView = new SLComponentView(headsetSetupModel, new SLFullDisplay(headsetSetupModel
                .getName()));
        addChild(headsetSetupModel);
        openChild(headsetSetupModel.getName());
    }

    /**
     * Provide the value of brightness for the KEM devices connected from the kem instance number.
     * 
     * @param device the device
     */
    private void openKEMConfigure(AccDevDataIF device) {
        BrightnessAlertModel brightView;
        ListItemModel listItem;
        // The zero-based index both names the brightness property and makes the item id, so
        // instance 2 gives id "brightness1".
        int index = device.getInstanceNum() - 1;
        listItem = new ListItemModel(1, "brightness" + index, index, PhraseTags
                .getPhraseText(664)
                + " - " + device.getName(), "", (KEMBrightnessProperty) SystemManager.getPropertyManager().getProperty(
                KEMBrightnessProperty.createPropertyName(index)), false, false);
        debug("AccListModel", "opemKemConfigure,item label = " + listItem.getLabel() + " item propertyname="
                + listItem.getProperty().getName());
        brightView = new BrightnessAlertModel(listItem.getLabel(), listItem.getProperty().getName());
        @SuppressWarnings("unused")
        SLComponentView brightViewTemp = new SLComponentView(brightView, new BrightnessAlertFullDisplay(listItem
                .getProperty().getName()));
        addChild(brightView);
        debug("AccListModel", "opemKemConfigure,model name = " + brightView.getName());
        openChild(brightView.getName());
    }

    /**
     * When a MenuItem needs to be deleted an alert Model is shown
     * 
     * @param p Accessory data of selected accessory
     */
    public void deleteAccessoryAlert(AccDevDataIF p) {
        // Add a confirmation alert
        String alertText = PhraseTags.DELETE_ACC.toString(p.getName());
        String title = PhraseTags.getPhraseText(1298);
        AccessoryDeleteAlertModel accessoryDeleteAlert = new AccessoryDeleteAlertModel(p, alertText, title);

        // Adding the child and then opening it by name is required; openChild looks the model up
        // among the children that were added.
        SLComponentView accessoryDeleteView = 
        	new SLComponentView(accessoryDeleteAlert, 
        			new SLFullDisplay(""));
        addChild(accessoryDeleteAlert);
        openChild(accessoryDeleteAlert.getName());
    }

    /**
     * Opens the details menu item model
     * 
     * @param device The Accessory Device data whose details have to be shown
     */
    private void openDetails(AccDevDataIF device) {
        AccDetailsModel accDetailsMenu = new AccDetailsModel("AccMenuDetailsModel", device);

        @SuppressWarnings("unused")
        SLComponentView deviceView = new SLComponentView(accDetailsMenu, new LogListFullDisplay(""));

        addChild(accDetailsMenu);
        openChild(accDetailsMenu.getName());

    }

    /**
     * The Model that is opened when an Accessory Menu item is asked to be deleted
     */
    public class AccessoryDeleteAlertModel extends SLAlertModel {

        // the associated model data
        private AccDevDataIF accData;

        /**
         * Creates the model the title and text string should be considered when invoking this method
         * 
         * @param obj the accessory data
         * @param text the text to be shon
         * @param title the title of the text
         */
        public AccessoryDeleteAlertModel(AccDevDataIF obj, String text, String title) {
            super(title, text);
            accData = obj;
        }

        /**
         * Invokes the actual handling of keys
         */
        @Override
        protected void featureInvoked(Feature feature, int FeatureState) {
            if (feature.getData().equals(Features.CANCEL)) {
                // return to accessory menu
                removeMe();
            } else if (feature.getData().equals(Features.DELETE)) {
                // delete the item
                if (accData.isOpStatusIdle()) {
                    accData.delete();
                }
                // return to accessory menu
                removeMe();
            }
        }

        /**
         * Default Action for the Model
         */
        @Override
        public void performDefaultAction() {
            removeMe();

        }

        @Override
        protected Feature[] getFeatures() {

            Feature[] set = new Feature[3];
            // Slot 0 is left null, so the alert has no title feature and only CANCEL and DELETE
            // are shown as soft keys.
            set[0] = null; // no title
            set[1] = Features.createApplicationFeature(Features.CANCEL);
            set[1].setSKType(0);
            set[2] = Features.createApplicationFeature(Features.DELETE);
            return set;

        }

    }

}
