/*
 * Action menu for one Bluetooth device row. initialize() reads the row's status text and builds
 * two entries: connect or disconnect, then unpair. performDefaultAction() runs the chosen entry on
 * the row's BTDevData and closes the menu. Before an operation starts, each action records its
 * command on the shared BtUiEventManager and sets the device.accessories.bt.eventwait property to
 * true. The list depends on lItem, so the model has to be built with the two-argument constructor.
 */
package cip.accessories.bluetooth;

import cip.accessories.AccessoryUIHandler;
import cip.accessories.BTDevData;
import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.app.TouchFeature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;

public class BtDeviceHandleModel extends SLComponentModel implements IPropertyListener {

    /**
     * Static, so all instances share this reference; initialize() sets it from the singleton.
     */
    private static BtUiEventManager btEvent = null;
    BooleanProperty btEventWaitProp = null;
    ListItemModel lItem = null;

    /**
     * item is the device row whose label value and BTDevData drive this menu.
     */
    public BtDeviceHandleModel(String label, ListItemModel item) {
        this(label);
        lItem = item;
    }

    public BtDeviceHandleModel(String label) {
        super("BluetoothDevice");
        setTitle(label);
    }

    /**
     * Factory method to create a child model
     */
    protected SLComponentModel createChildModel(ListItemModel pModel) {
        // No child models are created; childRemoved closes this menu whatever id it receives.
        return null;
    }

    protected void onEventOccured(String source, Object o1, Object o2) {
    }

    /**
     * Notifiaction to remove this child model
     */
    public void childRemoved(String id) {
        removeMe();
    }

    /**
     * Model initialization
     */
    protected void initialize() {
        btEvent = BtUiEventManager.getInstance();
        btEventWaitProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.eventwait");

        theList = getList();
        removeAllElements();

        // Needs lItem: after the one-argument constructor it is null and this line throws.
        String deviceStatus = lItem.getLabelValue();
        String label = "";
        String id = "";
        debug("BtDeviceHandleModel init", "deviceStatus: " + deviceStatus);

        // The status text is matched against phrase 8057 or 8058 to choose the disconnect or the
        // connect entry. If it matches neither, label and id stay empty, and the first entry gets
        // id "", which no branch of performDefaultAction handles.
        if (deviceStatus != null && deviceStatus.equals(PhraseTags.getPhraseText(8057))) {
            label = PhraseTags.getPhraseText(8055);
            id = "btDisconnect"; 
        }
        else if (deviceStatus != null && deviceStatus.equals(PhraseTags.getPhraseText(8058))) {
            label = PhraseTags.getPhraseText(8054);
            id = "btConnect"; 
        }

        ListItemModel item = new ListItemModel(9, id, getSize(), label, "", null, true, false);
        theList.addLast(item);	    

        label = PhraseTags.getPhraseText(8056);
        ListItemModel item2 = new ListItemModel(9, "btUnpair", getSize(), label, "", null, true, false);
        theList.addLast(item2);

        // Tells the view that the whole list was replaced.
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    private void debug(String msgType, String txt) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(getClass().getName(), msgType, txt);
    }

    /**
     * Default action performed on the selected item
     */
    public void performDefaultAction() {
        int index = getSelectedIndex();
        ListItemModel item = (ListItemModel)getListItem(index);

        debug("performDefaultAction", "getSelectedIndex: " + getSelectedIndex() + " item.getId():" + (item != null ? item.getId() : null));

        // Returns before lItem is read when nothing is selected (index -1) or no item exists at
        // that index.
        if(index == -1 || item == null) return;
        BTDevData data = (BTDevData)lItem.getData();

        // Each branch acts only when the device is in the matching state and its operation status
        // is idle, but it calls removeMe() in every case.
        if (item.getId().equals("btDisconnect")) {
            if (data.isConnected()) {
                debug("performDefaultAction", "disconnect");
                if (data.isOpStatusIdle()) {                    
                    // The command is stored before the wait flag is set and the data call is made,
                    // so the event manager already holds CMD_DISCONNECT when the operation starts.
                    btEvent.setCurrentCmd(BtUiEventManager.CMD_DISCONNECT);
                    btEventWaitProp.setValue(true);
                    data.disconnect();
                    jniNativeBt.btDisconnectHid();
                }
            }
            removeMe();
        }
        else if (item.getId().equals("btConnect")) {
            if (!data.isConnected()) {
                debug("performDefaultAction", "connect");
                // Connect is only tried for headset devices; for any other device the branch just
                // closes the menu.
                if (data.isHeadset()) {
                    if (data.isOpStatusIdle()) {
                        btEvent.setCurrentCmd(BtUiEventManager.CMD_CONNECT);
                        btEventWaitProp.setValue(true);
                        data.connect();
                        // After data.connect(), the updated data goes to AccessoryUIHandler before
                        // the native HID connect by MAC address.
                        AccessoryUIHandler.updateBtData(data);
                        jniNativeBt.btConnectHidByAddress(data.getMac());
                    }
                    // Unlike debug(), this logs without checking the DEBUG level, and it runs even
                    // when the idle check skipped the connect.
                    TraceDefaults.traceInterface.debug("dataMac: " , "" , "" + data.getMac());
                }
            }
            removeMe();
        }
        else if (item.getId().equals("btUnpair")) {
            debug("performDefaultAction", "unpair");
            // Unpair does not look at the connection state, only at whether the operation status
            // is idle.
            if (data.isOpStatusIdle()) {
                btEvent.setCurrentCmd(BtUiEventManager.CMD_UNPAIR);
                btEventWaitProp.setValue(true);
                data.delete();
            }
            removeMe();
        }
    }
    protected void dispose() {}

    protected void pauseMe() {}

    protected void resumeMe() {}

    protected boolean validate() { return true; }

    protected void activated(int reason) {
        super.activated(reason);
    }
    protected void deactivated() {
        super.deactivated();
    }

    /**
     * Handle Touch feature
     */
    protected void invokeTouchFeature(TouchFeature feature, int reason) {
        boolean consumed = false;
        int target = feature.getTouchEvent().getTarget();
        debug("invokeTouchFeature", "target:" + target + " reason:" + reason);
        // target 1 is a list item
        if(target == 1) {
            // Target 1 selects the touched row first, so the superclass handling below sees the
            // new selection.
            setSelectedIndex(feature.getTouchEvent().getIndex());
        }

        // consumed is never set to true, so every touch event also reaches the superclass.
        if(!consumed)
            super.invokeTouchFeature(feature, reason);
    }

    /**
     * Handle feature invocation
     */
    protected void featureInvoked(Feature feature, int reason) {
        // Back is the only feature handled here, and it closes the menu.
        if (feature.getData().equals(Features.BACK)) {
            removeMe();
        }
    }

    /**
     * Feature set for the model
     */
    protected Feature [] getFeatures() {
        // The menu has one feature, Back, which is explicitly enabled.
        Feature [] features = new Feature[1];
        features[0] = Features.createApplicationFeature(Features.BACK, 0);
        features[0].setEnabled(true);
        return features;
    }

    /**
     * Handshake call back to get the model information to view layer
     *
     * @return ModeInfoItemData[] for the mode info
     */
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        ModeInfoIF.ModeInfoItemData[] modeInfoItems = new ModeInfoIF.ModeInfoItemData[1];
        modeInfoItems[0] = new ModeInfoIF.ModeInfoItemData();
        // A single mode-info entry, named by phrase 4917, with an empty value.
        modeInfoItems[0].name = PhraseTags.getPhraseText(4917);
        modeInfoItems[0].value = "";
        return modeInfoItems;
    }

    public void propertyChanged(Property property) {}
    public void propertyAdded(Property property) {}
    public void propertyRemoved(Property property) {}
}
