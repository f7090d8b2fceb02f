package cip.accessories;

import cip.accessories.bluetooth.BtDeviceHandleModel;
import cip.accessories.bluetooth.BtDeviceInfo;
import cip.accessories.bluetooth.BtUiEventManager;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.app.ModeInfoIF;
import cip.app.TouchFeature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.InterfaceProxy;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.util.List;

/**
 * Model class for Bluetooth accessory menu
 * 
 * <p>
 * <strong>Description: </strong> The Bluetooth menu is the hub for Bluetooth
 * devices. It shows the on/off switch, the known devices and the devices found
 * by discovery. Selecting a connected or disconnected device brings up the
 * device options menu; selecting a discovered device starts pairing and
 * connecting.
 * </p>
 */
public class BluetoothModel extends SLMenuModel implements ITimerListener, IPropertyListener {
    /**
     * Timer used for discovery refresh and pair/connect polling
     * @see Timer
     */
    protected Timer fadeTimer = null;
    private ITimerListener.Dispatcher theTimerDispatcher;
    private ITimerListener.Proxy theTimerProxy;
    private BtUiEventManager btevent = null;
    //Bluetooth device state
    BluetoothEnabledProperty btEnableProp = null;// UI setting, enable/disable
    BooleanProperty btEventWaitProp = null;// UI sync on pairing & connecting background
    BooleanProperty headsetProp = null;// to check if bt headset enable

    InterfaceProxy propertyProxy; // listens to Bluetooth property changes
    private boolean stopDiscover = true;// controls the turn on/off
                                        // BT_discovery
    private int pairConnIdx = -1;// index of selected discovered device going to
                                 // pair/connect
    private int devScanCnt = 0;// device scanned so far

    private static final int BT_DEVICE_START_INDEX = 2;
    private static final String TIMER_DISCOVER = "BTDiscoverTimer";
    private static final String TIMER_PAIRCONN = "BTPairConnTimer";

    private static final int pairConnMaxTimeout = 20;// number of seconds

    private enum ITEMSTATE {
        VALUE_NEXTPAGE, VALUE, SPINNER
    };

    // ******************************************************************************
    // static (class specific) methods
    // ******************************************************************************

    static private BluetoothModel instance = null;

    public BluetoothModel() {
        super("Bluetooth");
    }

    /**
     * Return singleton static instance.
     * 
     * @return Singleton static instance.
     */
    static public BluetoothModel getInstance() {
        return instance;
    }

    /**
     * Rerfresh menu list, call the text function while device changed name.
     * 
     * @param deviceData
     *            device info. that contains device state, name, ...etc
     */
    public synchronized void refreshListItem(AccDevDataIF deviceData) {
        ListItemModel theListItem = (ListItemModel) getListItemByData(deviceData);
        if (theListItem != null) {
            updateListItem(theListItem.getIndex());
        }
    }

    /**
     * Refresh UI menu list by each vector data.
     */
    public synchronized void
                    refreshWholeList() {
        IconListItemModel list;
        String strDisp;
        removeAllElements();

        // Add bluetooth enable/disable option to top of list
        strDisp = PhraseTags.getPhraseText(btEnableProp.getEnabled() ? 8052 : 8053);

        // When enabled, the on/off row is at index 0 and the searching spinner at index 1, which
        // puts device rows at BT_DEVICE_START_INDEX. When disabled, an info row comes first and
        // the on/off row moves to index 1.
        if (btEnableProp.getEnabled()) {
            list = new IconListItemModel(18, "bluetooth", 0, PhraseTags.BT_STATUS.toString(strDisp), "", btEnableProp, "");
            list.setEditable(true);
            list.setEnabled(true);
            theList.addLast(list);

            list = new IconListItemModel(30, "", 1, PhraseTags.getPhraseText(8061), "", null, "spinner", false);
            theList.addLast(list);

            // refresh connected BT devices list (item started from index 2)
            int startIdx = refreshBTDevList(BT_DEVICE_START_INDEX);
            // refresh currently pairing name if any
            refreshBTPairingItem(startIdx);
        } else {
            list = new IconListItemModel(
                            34,
                            "",
                            1,
                            PhraseTags.getPhraseText(8049),
                            "info-circle-filled.svg",
                            null,
                            "",
                            true,
                            "",
                            "info");
            theList.addLast(list);

            list = new IconListItemModel(18, "bluetooth", 1, PhraseTags.BT_STATUS.toString(strDisp), "", btEnableProp, "");
            list.setEditable(true);
            list.setEnabled(true);
            theList.addLast(list);
        }

        // The view is notified only after initialization; initialize itself calls this method to
        // build the first list.
        if (isInitialized())
            notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    /**
     * Builds a colon-separated lower-case hex string from the address bytes, e.g. {0x00, 0x1A,
     * 0xFF} gives "00:1a:ff". An empty array gives "". The format must match what known devices
     * return from getMac(), because deviceExists compares the two strings exactly.
     */
    private String btAddrToMac(byte[] addr) {
        String macAddr = new String();
        for (int i = 0; i < addr.length; i++) {
            // Java bytes are signed, so a negative byte is shifted into 0..255 before formatting;
            // e.g. byte -86 becomes 170, printed as "aa".
            int macHexNum = (addr[i] < 0) ? 256 + addr[i] : (int) (addr[i]);
            // Values below 16 get a leading zero so every octet is two hex digits; e.g. 10 becomes
            // "0a", not "a". Letters come out lower case.
            String hexVal = macHexNum > 15 ? Integer.toHexString(macHexNum) : (("0") + Integer.toHexString(macHexNum));
            macAddr += hexVal;

            if (i < addr.length - 1) {
                macAddr += ":";
            }
        }
        return macAddr;
    }

    /**
     * Matches on MAC string only, not on device id or name, so a discovered device that is already
     * in the known list is not shown twice. Null entries in the known list are skipped.
     */
    private boolean deviceExists(BtDeviceInfo btDevice) {
        AccDevDataIF tempDev = null;
        String btDevMac = btAddrToMac(btDevice.getAddr());

        for (int i = 0; i < AccessoryData.getBtDeviceListSize(); i++) {
            tempDev = AccessoryData.getBtDeviceAt(i);
            if (tempDev != null) {
                debug("deviceExists", "accDevMac:" + tempDev.getMac() + " btDevMac:" + btDevMac);

                if (tempDev.getMac().equals(btDevMac)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Appends one row per known Bluetooth device and returns the next free list index.
     */
    synchronized public int refreshBTDevList(int startIdx) {
        int index = 0;

        debug("refreshBTDevList", "startIdx= " + startIdx + " getBtDeviceListSize= " + AccessoryData.getBtDeviceListSize());

        // Check valid index
        if (startIdx - BT_DEVICE_START_INDEX < 0) {
            return startIdx;
        }

        for (index = 0; index < AccessoryData.getBtDeviceListSize(); index++) {
            AccDevDataIF device = AccessoryData.getBtDeviceAt(index);
            if (device == null) {
                debug("refreshBTDevList", "btActiveList[" + index + "]= null");
                continue;
            }
            debug("refreshBTDevList", "btActiveList[" + index + "]" + " type=" + device.getDeviceType() + " id="
                            + device.getDeviceId() + " name=" + device.getName() + " statusText="
                            + device.getRightStatusText() + " state=" + device.getState());

            // startIdx is advanced once per non-null device. The returned value is the index where
            // the pairing row or the scan rows go next.
            IconListItemModel list = new IconListItemModel(9, "btlist", startIdx++, device.getName(),
                            device.getRightStatusText(),
                            null, "", true);
            list.setData(device);
            theList.addLast(list);
        }
        return startIdx;
    }

    /**
     * Refresh paring item from the selected device index that going to pair &
     * connect
     * 
     * @param startIdx
     *            start append point the paring item to list
     */
    public synchronized void refreshBTPairingItem(int startIdx) {
        debug("refreshBTPairingItem", "startIdx= " + startIdx);
        BtDeviceInfo btDeviceInfo = null;
        IconListItemModel list = null;

        // Check valid index
        if ((startIdx - AccessoryData.getBtDeviceListSize() - BT_DEVICE_START_INDEX) < 0) {
            return;
        }

        // A pairing row with a spinner is shown only while a pair/connect command is active and
        // the selected discovered device is not yet a known device.
        if (btevent.getCurrentCmd() == BtUiEventManager.CMD_PAIR_CONN) {
            btDeviceInfo = (pairConnIdx > -1) ? btevent.getDeviceInfo(pairConnIdx) : null;

            if ((btDeviceInfo != null)) {
                if (!deviceExists(btDeviceInfo)) {
                    list = new IconListItemModel(
                                    15,
                                    "btlist",
                                    startIdx++,
                                    btDeviceInfo.getName(),
                                    "",
                                    null,
                                    "spinner",
                                    false);
                    list.setData(btDeviceInfo);
                    debug("refreshBTPairingItem", "pairing btDeviceInfo[" + pairConnIdx + "] " + (btDeviceInfo.getDeviceId())
                                    + " add to list");
                    theList.addLast(list);
                }
            }
        }
    }

    /**
     * Device info. list scanned by BT, skip refreshing BT devices which
     * available in active list or BT scanning list.
     * 
     * <pre>
     * 1. connected BT list (active list)
     * 2. currently pairing BT name
     * 3. BT scanning list
     * exclude duplicate device index 2->N, N->end
     * </pre>
     * 
     * @param startIdx
     *            BT list start append index
     * @param scanStart
     *            scan refresh BT devices start index
     * 
     * @see BluetoothModel#refreshBTPairingItem
     */
    public synchronized void refreshBTScanList(int startIdx, int scanStart) {
        debug("refreshBTScanList", "startIdx= " + startIdx + " btevent.getDeviceCnt= " + btevent.getDeviceCnt());

        BtDeviceInfo btDeviceInfo = null;
        IconListItemModel list = null;

        // Check valid index
        if ((startIdx - AccessoryData.getBtDeviceListSize() - BT_DEVICE_START_INDEX) < 0) {
            return;
        }

        if (scanStart < 0) {
            return;
        }

        // Starts at scanStart, so devices already added in an earlier refresh are not appended
        // again.
        for (int index = scanStart; index < btevent.getDeviceCnt(); index++) {
            btDeviceInfo = btevent.getDeviceInfo(index);
            if ((btDeviceInfo != null)) {
                if (!deviceExists(btDeviceInfo)) {
                    list = new IconListItemModel(9, "btlist", startIdx++, btDeviceInfo.getName(),
                                    btDeviceInfo.getStatus(), null, "", false);
                    list.setData(btDeviceInfo);
                    debug("refreshBTScanList", "btDeviceInfo[" + index + "] " + (btDeviceInfo.getDeviceId()) + " add to list");
                    theList.addLast(list);
                }
            }
        }
        // Records how many discovered devices have been handled; the discovery timer compares
        // against this count to detect new ones.
        devScanCnt = btevent.getDeviceCnt();
    }

    /**
     * Update the list item of a Bluetooth device after its state changed. A
     * connecting device shows a spinner, otherwise its status text. Finishes a
     * pending connect, disconnect or pair/connect command.
     * 
     * @param deviceData
     *            device info. that contains device state, name, ...etc
     */
    public final synchronized void updateData(AccDevDataIF deviceData) {
        if (!(deviceData instanceof BTDevData)) {
            return;
        }
        IconListItemModel theListItem = (IconListItemModel) getListItemByData(deviceData);
        BTDevData oldDev = (BTDevData) deviceData;

        debug("updateData", "name=" + oldDev.getName() + " isConnected:" + oldDev.isConnected());

        // A connecting device shows a spinner row with no value and no next page, so it cannot be
        // opened until it settles.
        if (oldDev.isDeviceConnecting()) {
            updateItemState(theListItem, null, ITEMSTATE.SPINNER);
            notifyUpdateToView(FIELD_REPLACE_LIST);
        } else // connected or disconnected; update display name
        {
            updateItemState(theListItem, deviceData, ITEMSTATE.VALUE_NEXTPAGE);
            notifyUpdateToView(FIELD_REPLACE_LIST);
            // if we come from the connect/disconnect native call
            if ((btevent.getCurrentCmd() == BtUiEventManager.CMD_CONNECT) || (btevent.getCurrentCmd() == BtUiEventManager.CMD_DISCONNECT)) {
                // unfreeze UI first
                btevent.setCurrentCmd(BtUiEventManager.CMD_IDLE);

                // notify listeners that the command has finished
                if (btEventWaitProp.getValue() == true) {
                    btEventWaitProp.setValue(false);
                    btEventWaitProp.setPropertyChanged();
                }
            } else if (btevent.getCurrentCmd() == BtUiEventManager.CMD_PAIR_CONN && (pairConnIdx > -1)) {
                // pairConnIdx indexes the discover list in the event manager, so it is valid only
                // while that list has not been cleared.
                BtDeviceInfo btdev = btevent.getDeviceInfo(pairConnIdx);
                String btDevMac = btAddrToMac(btdev.getAddr());
                if (oldDev.getMac().equals(btDevMac)) {
                    // pairing device has arrived; reset and resume discovery
                    pairConnIdx = -1;
                    stopTimer();
                    startDiscovery();
                }
            }
        }
    }

    /**
     * add new created BT menu item to 1st list under bluetooth on/off menu
     * 
     * @param deviceData
     *            device info. that contains device state, name, ...etc
     */
    public final synchronized void addMenuItemAt(AccDevDataIF deviceData) {
        BTDevData newDev;
        BtDeviceInfo btDeviceInfo = null;

        if (!(deviceData instanceof BTDevData)) {
            return;
        }
        newDev = (BTDevData) deviceData;
        debug("addMenuItemAt",
                              "name=" + newDev.getName() + " isDeviceConnecting=" + newDev.isDeviceConnecting()
                                              + " isConnected="
                                              + newDev.isConnected());

        IconListItemModel list = new IconListItemModel(
                        9,
                        "btlist",
                        BT_DEVICE_START_INDEX,
                        deviceData.getName(),
                        deviceData.getRightStatusText(),
                        null,
                        "",
                        true);
        list.setData(deviceData);
        // New known devices are always put at the top of the device block, directly under the
        // on/off and spinner rows.
        addListItem(list, BT_DEVICE_START_INDEX);

        btDeviceInfo = (pairConnIdx > -1) ? btevent.getDeviceInfo(pairConnIdx) : null;

        // remove the duplicate SPPS name if exist in list for cleanup
        if ((btDeviceInfo != null)) {
            ListItemModel bySppsNameListItem = (ListItemModel) getListItemByData(btDeviceInfo);
            if (bySppsNameListItem != null) {
                debug("addMenuItemAt", "delete scanned item:" + bySppsNameListItem.getIndex());
                removeListItem(bySppsNameListItem, true);
            }
        }

        // While pair/connect is still running, the view is not refreshed here; the refresh follows
        // when the device state update arrives.
        if (btevent.getCurrentCmd() != BtUiEventManager.CMD_PAIR_CONN) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }
    }

    /**
     * remove created BT menu item from list which under bluetooth on/off menu
     * 
     * @param deviceData
     *            device info. that contains state, name, ...etc
     */

    public final void
                    removeMenuItemAt(AccDevDataIF deviceData) {
        BTDevData delDev;

        if (!(deviceData instanceof BTDevData)) {
            return;
        }

        // With Bluetooth off the device rows are not shown, so there is nothing to remove.
        if (btEnableProp.getEnabled() == false) {
            return;
        }

        delDev = (BTDevData) deviceData;
        debug("removeMenuItemAt",
                              "name=" + delDev.getName() + " isDeviceRemoved=" + ((BTDevData) deviceData).isDeviceRemoved());

        ListItemModel theListItem = (ListItemModel) getListItemByData(delDev);
        if (theListItem != null) {
            removeListItem(theListItem, true);
        }
        notifyUpdateToView(FIELD_REPLACE_LIST);

        // if we come from the unpair native call
        if (btevent.getCurrentCmd() == BtUiEventManager.CMD_UNPAIR) {
            // unfreeze UI first
            btevent.setCurrentCmd(BtUiEventManager.CMD_IDLE);
            // notify listeners that the command has finished
            if (btEventWaitProp.getValue() == true) {
                btEventWaitProp.setValue(false);
                btEventWaitProp.setPropertyChanged();
            }
        }
    }

    /**
     * Update the data model for item's state with spinner, status text, or
     * status text with next page
     * 
     * @param model
     *            Device Info item list model
     * @param object
     *            May be device info which has device status text or Bluetooth
     *            device data becomes available after pairing completed
     */

    public synchronized void
                    updateItemState(IconListItemModel model, Object object, ITEMSTATE theState) {
        String theText = "";

        if (model == null) {
            return;
        }
        // The spinner state ignores object and clears the value, so callers may pass null.
        if (theState == ITEMSTATE.SPINNER) {
            model.setType(15);
            model.setLabelValue("");
            model.setIcon("spinner");
            model.setNextPage(false);
            return;
        }

        // For the value states a null object leaves the row as it was.
        if (object == null) {
            return;
        }

        if (object instanceof BtDeviceInfo) {
            theText = ((BtDeviceInfo) object).getStatus();
        } else if (object instanceof BTDevData) {
            theText = ((BTDevData) object).getRightStatusText();
        }

        if (theState == ITEMSTATE.VALUE_NEXTPAGE) {
            model.setType(9);
            model.setLabelValue(theText);
            model.setIcon("");
            model.setNextPage(true);
        } else if (theState == ITEMSTATE.VALUE) {
            model.setType(15);
            model.setLabelValue(theText);
            model.setIcon("");
            model.setNextPage(false);
        }
    }

    /**
     * Closes the given device in every child model that is an accessory.
     * 
     * @param theDevice Device of interest
     */
    public void
                    closeAccessory(AccDevDataIF theDevice) {
        SLComponentModel theModel;
        Object[] theChildren;

        debug("closeAccessory", "");

        theChildren = getChildrenObjects();
        for (int i = 0; i < theChildren.length; i++) {
            theModel = (SLComponentModel) theChildren[i];
            if (theModel instanceof AccessoryIf) {
                ((AccessoryIf) theModel).close(theDevice);
            }
        }
    }

    /**
     * Creates a new handler and add as a child in the object tree. For a
     * Bluetooth device item a device handle model with a full display view is
     * created; other items get no handler.
     * 
     * @param item
     *            List item selected by the user
     * @return Return a new handler, or null
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        BtDeviceHandleModel model = null;

        debug("createChildModel", "btEventWaitProp=" + btEventWaitProp.getValue());
        // Only device rows open a child handler. Other rows, such as the on/off row, return null.
        if (item.getId().equals("btlist"))// menu item
        {
            model = new BtDeviceHandleModel(item.getLabel(), item);
            new SLComponentView(model, new SLFullDisplay(""));
        }
        return model;
    }

    /**
     * Sets the title, subscribes to timer and property events, resumes a
     * pending command and builds the list.
     */
    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(1285));

        // The singleton is valid only between initialize and dispose; getInstance returns null
        // outside that span.
        instance = this;

        theTimerDispatcher = new ITimerListener.Dispatcher(this);
        theTimerProxy = (ITimerListener.Proxy) this.getApplicationProxy().subscribe(ITimerListener.FAMILY, theTimerDispatcher);
        btevent = BtUiEventManager.getInstance();
        // assign fetch the list
        theList = this.getList();
        // Bluetooth enable property
        btEnableProp = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
        // Property to disable UI when pairing or connecting
        btEventWaitProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.accessories.bt.eventwait");

        // Subscribe property changed in background thread
        propertyProxy = this.getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this),
                                        IPropertyListener.FAMILY);
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyProxy, "device.settings.accessories.bluetooth");
        SystemManager.getPropertyManager().addListener((IPropertyListener) propertyProxy, "device.accessories.bt.eventwait");

        debug("init", "Bluetooth model initlialize");

        int cmd = btevent.getCurrentCmd();

        // Ongoing command before model disposed
        if (cmd == BtUiEventManager.CMD_PAIR_CONN) {
            startTimer(BluetoothModel.TIMER_PAIRCONN, 1000l);
            pairConnIdx = btevent.getSelectedIndex();
        }

        // Connect, disconnect or unpair results that arrived while the model was gone are not
        // waited for; the UI is unfrozen at once. Listeners are not notified here.
        if (cmd == BtUiEventManager.CMD_CONNECT || cmd == BtUiEventManager.CMD_DISCONNECT
                        || cmd == BtUiEventManager.CMD_UNPAIR) {
            // unfreeze UI first
            btevent.setCurrentCmd(BtUiEventManager.CMD_IDLE);
            // let the component handler know the event is done
            if (btEventWaitProp.getValue() == true) {
                btEventWaitProp.setValue(false);
            }
        }

        // Refresh the list according to the Bluetooth enable property
        refreshWholeList();
    }

    private void debug(String methodName, String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), methodName, message);
    }

    /**
     * Stop discovery, remove listeners and timers, and release the instance.
     * 
     */
    protected void dispose() {
        // Discovery is stopped before the listeners and timer proxy are released, so no callback
        // arrives after dispose.
        stopDiscovery();
        // Destruct the proxy object and let it unsubscribe
        SystemManager.getPropertyManager().removeListener(
                        (IPropertyListener) propertyProxy,
                        "device.settings.accessories.bluetooth");
        SystemManager.getPropertyManager().removeListener(
                        (IPropertyListener) propertyProxy,
                        "device.accessories.bt.eventwait");
        this.getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

        // remove timer, if any
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }

        if (theTimerProxy != null) {
            this.getApplicationProxy().unsubscribe(theTimerProxy);
            theTimerProxy = null;
        }
        // release reference
        instance = null;
        super.dispose();
    }

    /**
     * When entering on bt item(device) from UI, check if at the moment pair &
     * connecting, if not, process the command accordingly; check if bt
     * background is in busy state, if not, process the command accordingly.
     * 
     * 1. UI: bt enable/disable 2. UI: connect to some bt device (has valid
     * item) to pair or connect
     */
    public void
                    performDefaultAction() {
        ListItemModel theListItem = null;
        int listSelIdx = getSelectedIndex();
        theListItem = (ListItemModel) this.getListItem(listSelIdx);

        // handle invalid list item
        if ((listSelIdx != -1) && (theListItem != null)) {
            if (theListItem.getId().equals("bluetooth")) {
                debug("performDefaultAction", "enter on/off mode");

                // check previous property
                boolean enableResult = !btEnableProp.getEnabled();

                // hold asyn refresh list due to enabling bt needs to wait for
                // background thread (start up or turn off) to complete
                if (enableResult == false) {
                    stopDiscovery();// stop scan
                } else {
                    btEventWaitProp.setValue(true);// hold on to asyn bt active
                                                   // list update

                }
                btEnableProp.setUserEnabled(enableResult);
                btEnableProp.commit();

            } else if (theListItem.getId().equals("btlist")) {
                int listSelIdx1 = getSelectedIndex();
                debug("performDefaultAction", "listSelIdx:" + listSelIdx1);

                // The status text is compared by value with the phrase text.
                if (PhraseTags.getPhraseText(8057).equals(theListItem.getLabelValue()))// Connected
                {
                    debug("performDefaultAction", "connected, enter dev opt menu");
                    stopDiscovery();
                    // Connected: enter the BT device option menu
                    super.performDefaultAction();
                    return;
                } else if (PhraseTags.getPhraseText(8058).equals(theListItem.getLabelValue()))// Disconnected
                {
                    debug("performDefaultAction", "disconnected, enter dev opt menu");
                    stopDiscovery();
                    // Disconnected: enter the BT device option menu
                    super.performDefaultAction();
                    return;
                }
                // Applied commands in progress, return
                else if (btevent.getCurrentCmd() != BtUiEventManager.CMD_IDLE) {
                    return;
                }

                // Pair & Connect background thread ready to do command
                Object objDevice = theListItem.getData();
                if ((objDevice != null) && (objDevice instanceof BtDeviceInfo)) {
                    int deviceId = ((BtDeviceInfo) objDevice).getDeviceId();
                    // The device id is turned back into an index of the discover list; this index
                    // identifies the device for polling and failure handling.
                    pairConnIdx = btevent.getDeviceIndex(deviceId);
                    debug("performDefaultAction", "pair & connect, pairConnIdx:" + pairConnIdx);
                    // Select from the scanning list
                    btevent.setCurrentCmd(BtUiEventManager.CMD_PAIR_CONN);
                    btevent.setSelectedIndex(pairConnIdx);
                    // Clearing results before polling keeps a result from an earlier attempt from
                    // being treated as failure.
                    btevent.setPairResultAvailable(false);
                    btevent.setPairResult(false);
                    btevent.setConnectResult(false);
                    btevent.setConnectResultAvailable(false);
                    // Disable itemlist during pairing & connecting
                    updateItemState(((IconListItemModel) getListItem(listSelIdx1)), null, ITEMSTATE.SPINNER);
                    notifyUpdateToView(FIELD_REPLACE_LIST);
                    stopTimer();
                    startTimer(BluetoothModel.TIMER_PAIRCONN, 1000l);
                    // Discovery is marked stopped and cancelled, so the timer's discovery branch
                    // does not run while pairing.
                    stopDiscover = true;
                    btevent.doCancel();
                } else {
                    debug("performDefaultAction", "data null or not instanceof BtDeviceInfo");
                }
            } // theListItem.getId().equals ("btlist")
        }// listSelIdx != -1
    }

    public void
                    clearStatusList() {

        // Clears the status text of every discovered device; the devices stay in the list.
        for (int index = 0; index < btevent.getDeviceCnt(); index++) {
            btevent.setDeviceStatus(index, "");
        }
    }

    protected void resumeMe() {
        super.resumeMe();
    }

    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        ModeInfoIF.ModeInfoItemData[] modeInfoData = null;
        List menuList = getList().get();
        if (menuList != null && menuList.size() > 0) {
            String title = PhraseTags.getPhraseText(4511);

            int cnt = menuList.size();
            modeInfoData = new ModeInfoIF.ModeInfoItemData[cnt];

            for (int i = 0; i < cnt; i++) {
                ListItemModel item = (ListItemModel) menuList.get(i);

                modeInfoData[i] = new ModeInfoIF.ModeInfoItemData();

                // same data used for menu list display so it must already be localized
                modeInfoData[i].name = item.getDisplayName();
                modeInfoData[i].type = item.getType();

                // Set the value string
                if (!title.equalsIgnoreCase(getLabel())) {
                    modeInfoData[i].value = item.getDisplayValue();
                }
            }
        }
        return modeInfoData;
    }

    protected void activated(int event) {
        debug("activated", "btEventWaitProp:" + btEventWaitProp.getValue() + " currentCmd:" + btevent.getCurrentCmd());

        // Discovery starts on activation only when no command is running and no background wait is
        // pending.
        if (btevent.getCurrentCmd() == BtUiEventManager.CMD_IDLE) {
            if (btEventWaitProp.getValue() == false) {
                startDiscovery();
            }
        }
        setDynamicFeatures(getFeatures());
        super.activated(event);
    }

    protected void invokeTouchFeature(TouchFeature feature, int time) {
        // target 1: an item in the list was touched
        if (feature.getTouchEvent().getTarget() == 1) {
            setSelectedIndex(feature.getTouchEvent().getIndex());
        }
        super.invokeTouchFeature(feature, time);
    }

    protected Feature[] getFeatures() {
        // Setup menu features for this view (menu) mode.
        Feature menuFeatures[] = new Feature[] { Features.createApplicationFeature(Features.EXIT, 0)
        };
        menuFeatures[0].setEnabled(true);
        return menuFeatures;
    }

    protected void pauseMe() {
        super.pauseMe();
    }

    /**
     * Clear the scan list portion of the device list, which starts after the
     * on/off items and the known BT devices.
     */
    private void clearBTScanList() {
        // Scan rows start after the two top rows and the known devices.
        int firstIdx = BT_DEVICE_START_INDEX + AccessoryData.getBtDeviceListSize();
        // lastIdx runs past the real end of the list, because the rows before firstIdx are counted
        // in the list size too.
        int lastIdx = firstIdx + theList.get().size() - 1;
        // Only when lastIdx is greater than firstIdx are rows deleted, so a single scan row is not
        // removed.
        if (lastIdx > firstIdx) {
            deleteRows(firstIdx, lastIdx);
        }
    }

    /**
     * After pair failure, leave the device list item, but change the type to
     * text type and update the value to pairing failure.
     */
    private void handleFailed() {
        BtDeviceInfo btDeviceInfo = null;

        debug("?", "BT UI: pair failed pairConnIdx:" + pairConnIdx);

        // A failed pairing leaves the row in place with the failure text and no next page, and
        // forgets the selected index.
        btDeviceInfo = (pairConnIdx > -1) ? btevent.getDeviceInfo(pairConnIdx) : null;
        if (btDeviceInfo != null) {
            btDeviceInfo.setStatus(PhraseTags.getPhraseText(8060));
            updateItemState((IconListItemModel) getListItemByData(btDeviceInfo), btDeviceInfo, ITEMSTATE.VALUE);
            notifyUpdateToView(FIELD_REPLACE_LIST);
            pairConnIdx = -1;
        }

    }

    /**
     * Unified timer method for all the timers in this model. Set a reference to
     * the timer so that it can be halted when needed. Timer names are compared
     * by reference.
     * 
     * @param name Unique name for the timer
     * @param interval Interval in milliseconds
     * @see cip.sys.Timer#setInterval(long)
     */
    private void startTimer(String name, long interval) {
        // Timer names are compared with == (by reference). This works only because callers pass
        // the TIMER_DISCOVER and TIMER_PAIRCONN constants. A restart with the same name reuses the
        // timer; any other name replaces fadeTimer without cancelling the previous one.
        if ((fadeTimer != null) && (fadeTimer.timerName == name)) {
            if (fadeTimer.getIsRunning()) {
                debug("startTimer", fadeTimer.timerName + " already running");
            } else {
                fadeTimer.setInterval(interval);
                debug("startTimer", fadeTimer.timerName + " not run, start");
            }
        } else {// null or not same timer
            fadeTimer = new cip.sys.Timer(theTimerProxy, interval, name);
            // Cancelling this timer does not call timerCanceled back.
            fadeTimer.disableCancelCallBack();
            debug("startTimer", fadeTimer.timerName + " new start");
        }
    }

    /**
     * If the timer exists and is running, it is stopped.
     * 
     * @see cip.sys.Timer#cancel()
     */
    private void stopTimer() {
        if (fadeTimer != null) {
            if (fadeTimer.getIsRunning()) {
                fadeTimer.cancel();
                debug("stopTimer", fadeTimer.timerName + " stop");
            } else {
                debug("stopTimer", fadeTimer.timerName + " already stopped");
            }
        } else {
            debug("stopTimer", "fadeTimer not exist");
        }
    }

    /**
     * Handles the pairing or scanning timer.
     * <p>
     * The pair/connect timer fails the pairing when a negative result is
     * available or after pairConnMaxTimeout firings. The discovery timer cleans
     * up or extends the list with newly scanned devices.
     * </p>
     * 
     * @param theTimer
     *            The timer that was fired
     * @see cip.sys.Timer
     */
    public void
                    timerFired(Timer theTimer) {
        // Only the most recently started timer is tracked, so the branch is picked from
        // fadeTimer's name and not from theTimer. Only one of pair/connect polling and discovery
        // refresh runs at a time.
        if (fadeTimer.timerName == TIMER_PAIRCONN)// abort after longer than xx
                                                  // seconds without pair conn
                                                  // success
        {
            debug(fadeTimer.toString(),
                                  "****PairAvailable:" + btevent.IsPairResultAvailable()
                                                  + " PairResult:"
                                                  + btevent.getPairResult()
                                                  + " ConnectAvailable:"
                                                  + btevent.IsConnectResultAvailable()
                                                  + " ConnectResult:"
                                                  + btevent.getConnectResult());
            // failure or timeout case
            if (((btevent.IsPairResultAvailable() == true) && (btevent.getPairResult() == false))
                            || ((btevent.IsConnectResultAvailable() == true) && (btevent.getConnectResult() == false))
                            || (fadeTimer.getTimesFired() > pairConnMaxTimeout)) {
                handleFailed();
                stopTimer();
                startDiscovery();
            }
        } else if (fadeTimer.timerName == TIMER_DISCOVER) {
            debug(fadeTimer.toString(),
                                  "devScanCnt:" + devScanCnt + " btevent.getDeviceCnt:"
                                                  + btevent.getDeviceCnt());

            // Cleanup the list if no device has been scanned
            if ((btevent.getDeviceCnt() == 0) && (devScanCnt == 0)) {
                clearBTScanList();
                notifyUpdateToView(FIELD_REPLACE_LIST);
            }

            // Refresh list with new scanned items
            if (btevent.getDeviceCnt() > devScanCnt) {
                // New rows are appended at the current list size, so their indices continue right
                // after the existing rows.
                refreshBTScanList(theList.get().size(), devScanCnt);
                notifyUpdateToView(FIELD_REPLACE_LIST);
            }
        }

    }

    /**
     * Information only.
     * 
     * @param theTimer The timer that was canceled
     */
    public void
                    timerCanceled(Timer theTimer) {
    }

    /**
     * Start BT search for nearby BT devices.
     * <p>
     * <strong> Description: </strong>Starts the scan timer and the native
     * discovery, if Bluetooth is enabled and no discovery is running. On
     * success the discovered device list is cleared.
     * 
     * @see cip.accessories.BluetoothModel#TIMER_DISCOVER
     * @see cip.sys.Timer
     */
    private void
                    startDiscovery() {
        // stopDiscover keeps native discovery from being started twice. The discover list and scan
        // count are reset only when the native call returns 0.
        if ((btEnableProp.getEnabled() == true) && (stopDiscover == true)) {

            startTimer(BluetoothModel.TIMER_DISCOVER, 2000l);
            btevent.setCurrentState(1);
            stopDiscover = false;
            // On a nonzero status the error is logged but stopDiscover stays false and the timer
            // keeps running, so a later start is ignored until stopDiscovery.
            int status = jniNativeBt.btDiscoverDevices(2, false);

            if (status != 0) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(),
                                    "accessories.bluetooth.JniCallFailed",
                                    "BT UI: JNI call to startDiscovery Failed!! " +
                                                    "btDiscoverDevices ret status:" + status);
                }
            } else {
                devScanCnt = 0;
                btevent.clearDiscoverList();
            }
        } else {
            debug("startDiscovery", "ignore");
        }
    }

    /**
     * Stop BT search for nearby BT devices.
     * <p>
     * <strong> Description: </strong>Cancel a discovery operation.
     */
    private void
                    stopDiscovery() {
        // The timer is stopped in every case, even when Bluetooth is off or discovery was not
        // running.
        stopTimer();
        // The native cancel is only called when Bluetooth is enabled and discovery was marked
        // running.
        if ((btEnableProp.getEnabled() == true) && (stopDiscover == false)) {
            stopDiscover = true;
            int status = jniNativeBt.btCancelDiscovery();

            if (status != 0) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.error(getClass().getName(),
                                    "accessories.bluetooth.JniCallFailed",
                                    "BT UI: JNI call to stopDiscovery Failed!! " +
                                                    "btCancelDiscovery ret status:" + status);
                }
            }

        } else {
            debug("stopDiscovery", "ignore");
        }
    }

    /**
     * Called on the queue proxy's thread. Turning Bluetooth off clears scan and pairing state and
     * stops the event thread loop; turning it on restarts the thread if it is not alive.
     */
    public void propertyChanged(final Property prop) {

        if (prop.getName().equals(("device.settings.accessories.bluetooth"))) {
            debug("propertyChanged", prop.getName() + " = " + btEnableProp.getValue());

            if (btEnableProp.getEnabled() == false)// ui turn off
            {
                devScanCnt = 0;
                btevent.clearDiscoverList();
                btevent.resetPairConnSts();// reset
                btevent.setThreadRun(false);

            } else// ui turn on
            {
                btevent.setThreadRun(true);
                // If the thread has already ended and cannot be started again, the exception is
                // logged and the list is still rebuilt.
                try {
                    if (btevent.isAlive() == false) {
                        btevent.start();
                    }
                } catch (IllegalThreadStateException iex) {
                    TraceDefaults.traceInterface.printStackTrace(iex);
                }
            }
            refreshWholeList();
        } else if (prop.getName().equals(("device.accessories.bt.eventwait"))) {
            debug("propertyChanged", prop.getName() + " = " + btEventWaitProp.getValue());

            // When the background wait ends, discovery resumes.
            if (btEventWaitProp.getValue() == false)// wait finished
            {
                startDiscovery();
            }
        }
    }

    public void propertyAdded(final Property prop) {

    }

    public void propertyRemoved(final Property prop) {

    }

} // end of class cip.accessories.BluetoothModel
