/*
 * Keeps the phone's in-memory view of attached accessories in three static lists: active
 * non-Bluetooth entries, active Bluetooth entries and inactive entries. It mirrors changes into
 * the accessory menus through AccessoryUIHandler. listUpdate is the main entry: given the
 * accessory list property, it prunes the inactive list, drops active entries whose device id has
 * vanished, then builds or updates an entry for each current id and files it as active, inactive
 * or skipped. After that pass it trims stored Bluetooth devices, recomputes the Bluetooth
 * connection property and re-marks the default headset. The hideBt and hideHdst flags, set by the
 * hide methods and cleared by the refresh methods, are read by both addToActiveList and
 * listUpdate, so a hidden class stays out of the active lists until the matching refresh runs.
 */
package cip.accessories;

import cip.base.HeadsetHelper;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.IMediaManager;
import cip.props.BooleanProperty;
import cip.sys.SystemManager;

/**
 * All state here is static and shared, so every caller reads and changes the same three lists and
 * the same two flags.
 */
public class AccessoryData {
    /**
     * Active entries that are not BTDevData; new entries go in at index 0, so the most recently
     * added device is listed first.
     */
    private static java.util.List accActiveList = new java.util.ArrayList();
    /**
     * Active BTDevData entries, also newest first; the casts to BTDevData further down rely on
     * addToActiveList placing only Bluetooth data here.
     */
    private static java.util.List btActiveList = new java.util.ArrayList();
    /**
     * Entries for devices that are present but not shown; membership is tested by device id, and
     * listUpdate skips any id found here.
     */
    private static java.util.List inactiveList = new java.util.ArrayList();

    /**
     * When set, Bluetooth entries (type 8) are rejected by addToActiveList and skipped outright by
     * listUpdate, not even kept as inactive.
     */
    protected static boolean hideBt = false;
    /**
     * When set, headset entries are kept out of the active lists; listUpdate parks new ones in the
     * inactive list so refreshHeadsets can bring them back.
     */
    protected static boolean hideHdst = false;

    //Hide constructor
    AccessoryData() {

    }

    /**
     * Adds pIf only if it is in neither active list, so a repeated call for the same entry just
     * logs; both hide flags are checked before anything changes.
     */
    public static void addToActiveList(AccDevDataIF pIf) {
        if (accActiveList.indexOf(pIf) == -1 && btActiveList.indexOf(pIf) == -1) {
            if (hideBt && (pIf.getDeviceType() == 8)) {
                return;
            }
            if ( hideHdst && (pIf.isHeadset()) ) {
                return;
            }
            debug("addToActiveList", "add device, name: " + pIf.getName() + ", ID: " + pIf.getDeviceId());

            // Check for Blue Tooth Data
            if ( isBlueToothData(pIf)) {
                btActiveList.add(0, pIf);
                AccessoryUIHandler.addBtMenuItem(pIf);
            } else {
                // The instance number is worked out before the add so the new entry is not counted
                // among the names it is compared with; Bluetooth entries get no instance number.
                AccessoryData.updateAccessoryInstance(pIf);
                accActiveList.add(0, pIf);
                AccessoryUIHandler.addAccMenuItem(pIf);
            }
        } else {
            debug("addToActiveList", "device exist, no need to add, name: " + pIf.getName() + ", ID: " + pIf.getDeviceId());
        }
    }

    /**
     * Removes pIf from whichever active list isBlueToothData selects and drops its menu item; an
     * entry in neither list is only logged. Removing a smartphone that was the last connected one
     * also resets the stored last-connected MAC.
     */
    public static void removeFromActiveList(AccDevDataIF pIf) {

        if (accActiveList.indexOf(pIf) == -1 && btActiveList.indexOf(pIf) == -1) {
            debug("removeFromActiveList", "device not exist, name: " + pIf.getName() + ", ID: " + pIf.getDeviceId());
        } else {
            debug("removeFromActiveList", "remove device, name: " + pIf.getName() + ", ID: " + pIf.getDeviceId());

            // Check for Blue Tooth Data
            if ( isBlueToothData(pIf)) {
                btActiveList.remove(pIf);
                AccessoryUIHandler.removeBtMenuItem(pIf);
            } else {
                accActiveList.remove(pIf);
                AccessoryUIHandler.removeAccMenuItem(pIf);
            }

            // if a smartphone is disconnected
            if (pIf instanceof BTDevData && (((BTDevData) pIf).isSmartPhone())) {
                String btReturn = ((BtReturnProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.btreturnvalue")).getLastConnectedMAC();

                //Only if the diconnected smartphone disconnected is the last connected
                if ( pIf.getMac().equals(btReturn) || btReturn.equals("null")){

                    ((BtReturnProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.btreturnvalue")).setLastConnectedMAC("");

                    String connPhName = PhraseTags.getPhraseText(4530);
                    AccessoryListProperty a = (AccessoryListProperty) AccessoryListProperty
                    .getProperty("device.settings.accessories.accessorylist");

                    // Take the name and MAC of the first device of class 38 in the list
                    int[] id = a.getDeviceIDs();
                    // Walking ids from last to first means each smartphone found overwrites the
                    // previous pick, so the stored MAC and name end up from the smartphone with
                    // the lowest index; e.g. ids [a phone, b headset, c phone] sets c, then a,
                    // leaving a. If none is found the MAC stays empty and the name stays phrase
                    // 4530.
                    for (int i = id.length - 1; i >= 0; i--) {
                        AccessoryDevice tmp = a.getDevice(id[i]);
                        if ( tmp instanceof BTDevice) {
                            BTDevice tmpbt = (BTDevice)tmp;
                            if (tmpbt.getDeviceClass() == BTDevice.CLASS_SMARTPHONE) {
                                connPhName = tmpbt.getName();
                                ((BtReturnProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.btreturnvalue")).setLastConnectedMAC(tmpbt.getDeviceAddr());
                            }
                        }
                    }

                    BluetoothEnabledProperty btEnabled =  (BluetoothEnabledProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
                    BluetoothHFUProperty bthfu = (BluetoothHFUProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
                    if ( bthfu.getEnabled() && btEnabled.getEnabled()) {

                        String bithfuName = connPhName;
                        // When no smartphone name replaced the default phrase, the second label
                        // becomes phrase 4535 instead of repeating the first.
                        if (connPhName.equalsIgnoreCase(PhraseTags.getPhraseText(4530))) {
                            bithfuName = PhraseTags.getPhraseText(4535);
                        }

                        AccessoryUIHandler.HfuUpdateLineDn(connPhName, bithfuName, connPhName, 3);
                    }
                }
            }
        }
    }

    /**
     * Searches a copy of both active lists for the first entry with id pId. For a BTDevice the
     * entry's MAC must also match; a Bluetooth entry with the same id but another MAC is removed
     * and null is returned, so listUpdate builds fresh data for the new device. Non-Bluetooth
     * devices match on id alone.
     */
    public static AccDevDataIF getDevice(int pId, AccessoryDevice tmp) {
        AccDevDataIF contains = null;
        java.util.List allDeviceList = getAllActiveDeviceList();
        for (int i = 0; i < allDeviceList.size() ; i++) {
            AccDevDataIF tmpData = (AccDevDataIF)allDeviceList.get(i);
            if (tmpData.getDeviceId() == pId) {
                if(tmp instanceof BTDevice) {
                    BTDevice check=(BTDevice)tmp;
                    if (tmpData.getMac().equals(check.getDeviceAddr())) {
                        // BT Status Change
                        contains = tmpData;
                    } else if (btActiveList.indexOf(tmpData) >= 0){
                        // Need to remove the old entry
                        debug("getDevice", "DeviceId " + pId + " is same but Mac differ, remove it!");
                        removeFromActiveList(tmpData);
                    }
                } else {
                    contains = tmpData;
                }
                // Only the first id match is considered, so the removal above never disturbs
                // further iteration.
                break;
            }
        }
        // Clearing empties only the temporary copy; the stored lists are untouched.
        allDeviceList.clear();
        return contains;
    }

    /**
     * Returns null for an index at or past the end; a negative index is not checked here and goes
     * straight to List.get.
     */
    public static AccDevDataIF getAccDeviceAt (int pIndex) {

        if ( pIndex < accActiveList.size()) {
            return (AccDevDataIF) accActiveList.get(pIndex);
        } else {
            return null;
        }
    }

    public static AccDevDataIF getBtDeviceAt (int pIndex) {

        if ( pIndex < btActiveList.size()) {
            return (AccDevDataIF) btActiveList.get(pIndex);
        } else {
            return null;
        }
    }

    public static int getAccDeviceListSize () {
        return accActiveList.size();
    }

    public static int getBtDeviceListSize () {
        return btActiveList.size();
    }

    /**
     * Chooses the data class from the device's runtime type. KEM-capable USB devices are tested
     * before other USB, then Bluetooth and line in/out, and analog headsets only when the platform
     * supports them. Anything else yields null, which listUpdate logs and skips.
     */
    private static AccDevDataIF createDeviceData(AccessoryDevice dev) {

        debug("createDeviceData", "Device ID=" + dev.getDeviceID());

        AccDevData device = null;
        if (dev instanceof USBDevice) {
            USBDevice usbDev = (USBDevice) dev;
            if (USBDevData.isKEM(usbDev)) {
                device = new cip.accessories.KEMDevData((USBDevice) dev);
            } else {
                debug("createDeviceData", "verdor ID:" +  usbDev.getVendorID() + " product ID:" + usbDev.getProductID());
                device = new cip.accessories.USBDevData((USBDevice) dev);
            }
        } else if (dev instanceof BTDevice) {
            device = new BTDevData((BTDevice) dev);
        } else if (dev instanceof LineInDevice || dev instanceof LineOutDevice) {
            device = new LIODevData(dev);
        } else if (DeviceInputCapabilities.supportsAnalogHeadset() && dev instanceof AnalogHeadsetDevice) {
            device = AhdstDevData.getInstance((AnalogHeadsetDevice) dev);
        } else {
            debug(" ", "createDeviceData Unsupported Accessory Type");
        }
        return device;
    }

    /**
     * The order of steps matters: stale inactive entries must be cleared before the per-id pass
     * tests inInactiveList, and vanished devices must leave the active lists before getDevice
     * searches them.
     */
    public static void listUpdate(AccessoryListProperty a) {
        debug(" ", "++++++++++++++++++++++++++++++++listUpdate");
        int[] id = a.getDeviceIDs();

        String pIds = "";
        for (int i=0; i < id.length;i++) {
            pIds += " " + id[i];
        }
        debug("listUpdate", "AcccessoryListProperty IDs=" + pIds);

        updateInactiveList(id, a);

        // Delete the old entry
        java.util.List allDeviceList=getAllActiveDeviceList();
        // Iterating a copy lets removeFromActiveList shrink the real lists without shifting this
        // loop's indices.
        for (int i = 0; i < allDeviceList.size(); i++) {
            AccDevDataIF tmp = (AccDevDataIF) allDeviceList.get(i);
            // An entry whose id the property no longer returns has gone. A disconnect toast is
            // shown unless the entry is already marked removed or is Bluetooth, and for type 2
            // entries it is also withheld during USB shutdown or for a Cisco headset.
            if (a.getDevice(tmp.getDeviceId()) == null) {
                if (!tmp.isDeviceRemoved() && tmp.getDeviceType() != 8) {
                    if (!(tmp.getDeviceType() == 2 && (AccessoryUtils.isUSBShutdown() || (tmp.isCiscoHeadset())))) {
                    AccessoryUIHandler.genToast(tmp.getName(),false);
                }
                // if this was wired headset then update headsetconnected to false
                if (tmp.getDeviceType() == 2 && tmp.isHeadset()) {
                    ((BooleanProperty)SystemManager.getPropertyManager()
                    .getProperty("device.accessories.usb.headsetconnected"))
                    .setValue(false);
                    // Need to reset the headset status.
                    HeadsetHelper.resetHeadsetProperties(2);
                }
        }
        
                // Removal happens whether or not a toast was shown.
                removeFromActiveList(tmp);

                // For Bluetooth, the headset-connected property is cleared only once no connected
                // Bluetooth headset remains in btActiveList, which the removal above has already
                // updated.
                if (tmp.getDeviceType() == 8) {
                    if(bIsNoBtHeadsetConnected()) {
                        ((BooleanProperty)SystemManager.getPropertyManager()
                                .getProperty("device.accessories.bt.headsetconnected"))
                                .setValue(false);
                    }
                     //Check if op device is going away
                    if(tmp.getDeviceId() == BTDevData.getbtOpDevId()) {
                        // The op-device status is reset only for a nonzero id, so an id of 0 that
                        // matches getbtOpDevId does nothing.
                        if(BTDevData.getbtOpDevId() != 0) {
                            BTDevData.resetbtSubsysOpStatus();
                        }
                    }
                }
            }
        }

        allDeviceList.clear();

        // Now create the new entry using the data in the current property
        debug("listUpdate", "Looping through device IDs=" + pIds);

        for (int j = 0; j < id.length; j++) {
            AccessoryDevice tmp = a.getDevice(id[j]);
            debug("listUpdate", "Device=" + j + " ID=" + id[j]);
            // updateInactiveList has already dropped ids that vanished or now report status 1, so
            // only entries still parked are skipped here.
            if (inInactiveList(tmp.getDeviceID())) {
                debug(" ", "listUpdate(): found in Inactive list, Ignored " + tmp.getDeviceID());
                continue;
            }
            AccDevDataIF device = getDevice(id[j] ,tmp);
            if(device == null) {
                debug("listUpdate", "Device ID=" + id[j] + " NOT found in activeList and creating device data");
                device = createDeviceData(tmp);
                if (null == device) {
                    debug("listUpdate", "Device ID=" + id[j] + " Creating device data FAILED");
                    continue;
                }
                // A new active entry goes to one of four places: KEM hubs are not stored at all,
                // Bluetooth is dropped while hidden, headsets are parked as inactive while hidden,
                // and the rest are added to the active lists.
                if(device.isActive()) {
                    if (device.isKEMHUB()) {
                        debug("listUpdate", "isKEMHUB-Skipping");
                    } else if (hideBt && (device.getDeviceType() == 8)) {
                        debug("listUpdate", "hideBt && isBTDevice--Skipping");
                    } else if ((hideHdst) && (device.isHeadset())) {
                        addToInactiveList(device);
                        debug("listUpdate", "hideHdst && isHeadSet--Added to InactiveList");
                    } else {
                        debug("listUpdate", "addToActiveList ID=" + device.getDeviceId() + " Name=" + device.getName());
                        addToActiveList(device);
                    }
                } else {
                    debug("listUpdate", "addToInactiveList ID=" + device.getDeviceId() + " Name=" + device.getName());
                    addToInactiveList(device);
                }
            } else {
                debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " already in activeList");
                // An existing entry is there... see if the data changed
                if(device.update(tmp)) {
                    // The data has changed
                    debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " update needed");

                    // Check for BT device
                    if (device.getDeviceType() == 8) {
                        // Bluetooth entries stay in their list and only their displayed data is
                        // refreshed; the active/inactive move below applies to other types.
                        AccessoryUIHandler.updateBtData(device);
                    } else {
                        // A changed non-Bluetooth entry moves to whichever list matches its new
                        // state; when it becomes active, a parked entry with the same id is taken
                        // out of the inactive list.
                        if (device.isActive()) {
                            debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " adding to ActiveList");
                            addToActiveList(device);
                            // If it is added to active list then do check to remove from inactive list
                            if (inInactiveList(device.getDeviceId())) {
                                debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " removing from InactiveList");
                                inactiveList.remove(device);
                            }
                        } else {
                            debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " Device is Inactive");
                            debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " removing from ActiveList");
                            removeFromActiveList(device);
                            debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " adding to InactiveList");
                            addToInactiveList(device);
                        }
                    }
                } else {
                    debug("listUpdate", "Device ID=" + id[j] + " Name=" + device.getName() + " update NOT needed");
                }
            }
        }
        // Runs after the rebuild so the count reflects this update.
        checkMaxBTDevices();
        debug("listUpdate", "to updateBTConnectionStatus");
        updateBTConnectionStatus();

        // mark the current headset as default
        IMediaManager mediamgr = (IMediaManager) SystemManager
                .getService(IMediaManager.class).getInterface(
                        IMediaManager.class);
        // The media manager's current headset string is passed on as is; any exception from the
        // lookup or marking is traced, and the update still finishes with the dump.
        try{
            setDefaultHeadset(mediamgr.getCurrentHeadset());
        } catch(Exception e) {TraceDefaults.traceInterface.printStackTrace(e);};

        dumpActiveDeviceList();

    }

    /**
     * Returns the SLID of the first connected Bluetooth device in property order that fits
     * protocol, or 0 if none does. CLASS_ALL accepts any class, CLASS_HEADSET needs a headset, and
     * asking for either smartphone or computer accepts a device of either of those two classes;
     * other protocol values never match.
     */
    public static long getConnectedSLID(int protocol) {
        AccessoryListProperty a = (AccessoryListProperty) AccessoryListProperty
        .getProperty("device.settings.accessories.accessorylist");

        //Get all device IDs
        int[] id = a.getDeviceIDs();

        // For all devices, check the device type
        for (int i = 0; i < id.length; i++) {
            AccessoryDevice tmp = a.getDevice(id[i]);

            // Check for BT device
            if (tmp instanceof BTDevice) {
                BTDevice bt = (BTDevice)tmp;

                // If device is connected then check for the type(Hf/A2DP) and
                // compare with requested type.
                if(bt.getDeviceStatus() == 8) {
                    // If all the devices is requested, or
                    if(protocol == BTDevice.CLASS_ALL) {
                        return bt.getSLID();
                    }
                    // Any A2DP device requested and found
                    else if((protocol == BTDevice.CLASS_HEADSET) && (bt.getDeviceClass() == BTDevice.CLASS_HEADSET)) {
                        return bt.getSLID();
                    }
                    // Any HF device requested and found
                    else if(((protocol == BTDevice.CLASS_SMARTPHONE) || (protocol == BTDevice.CLASS_COMPUTER))
                    && ((bt.getDeviceClass() == BTDevice.CLASS_SMARTPHONE) || (bt.getDeviceClass() == BTDevice.CLASS_COMPUTER))) {
                        return bt.getSLID();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Same scan without a class filter: the first connected Bluetooth device wins, or 0 if none.
     */
    public static long getConnectedSLID() {
        AccessoryListProperty a = (AccessoryListProperty) AccessoryListProperty
        .getProperty("device.settings.accessories.accessorylist");

        //Get all device IDs
        int[] id = a.getDeviceIDs();

        // For all devices, check the device type
        for (int i = 0; i < id.length; i++) {
            AccessoryDevice tmp = a.getDevice(id[i]);

            // Check for BT device
            if (tmp instanceof BTDevice) {
                BTDevice bt = (BTDevice)tmp;

                // Return the first connected device
                if(bt.getDeviceStatus() == 8) {
                    return bt.getSLID();
                }
            }
        }
        return 0;
    }

    /**
     * Name of the first connected smartphone in property order; when none is connected it returns
     * "fake phone" in Bluetooth debug mode and an empty string otherwise.
     */
    public static String getConnectedPhoneName() {
        AccessoryListProperty a = (AccessoryListProperty) AccessoryListProperty
        .getProperty("device.settings.accessories.accessorylist");

        //Get all device IDs
        int[] id = a.getDeviceIDs();

        // For all devices, check the device type
        for (int j = 0; j < id.length; j++) {
            AccessoryDevice tmp = a.getDevice(id[j]);

            // Check for BT device
            if (tmp instanceof BTDevice) {
                BTDevice bt = (BTDevice)tmp;

                // If device is connected then check for the smartphone class
                if(bt.getDeviceStatus() == 8) {
                    if (bt.getDeviceClass() == BTDevice.CLASS_SMARTPHONE)
                        return bt.getName();
                }
            }
        }
        if ( AccessoryUIHandler.isBtDebugMode()){
            return "fake phone";
        }
        return "";
    }

    /**
     * Same scan as getConnectedPhoneName but returns the address, and gives no debug-mode
     * placeholder.
     */
    public static String getConnectedPhoneMAC () {
        AccessoryListProperty a = (AccessoryListProperty) AccessoryListProperty
        .getProperty("device.settings.accessories.accessorylist");

        //Get all device IDs
        int[] id = a.getDeviceIDs();

        // For all devices, check the device type
        for (int k = 0; k < id.length; k++) {
            AccessoryDevice tmp = a.getDevice(id[k]);

            // Check for BT device
            if (tmp instanceof BTDevice) {
                BTDevice bt = (BTDevice)tmp;

                // If device is connected then check for the smartphone class
                if(bt.getDeviceStatus() == 8) {
                    if (bt.getDeviceClass() == BTDevice.CLASS_SMARTPHONE)
                        return bt.getDeviceAddr();
                }
            }
        }
        return "";
    }

    /**
     * Caps stored Bluetooth devices: above 50 entries of type 8, one last-connected entry is
     * deleted and committed, so each call trims at most one; e.g. 52 entries drop to 51, and the
     * next listUpdate trims again.
     */
    private static void checkMaxBTDevices() {

        AccessoryListProperty ap = (AccessoryListProperty) AccessoryListProperty
        .getProperty("device.settings.accessories.accessorylist");

        java.util.List btDevices = ap.getDevices(8);

        if (btDevices.size() > 50 ) {
            ap.deleteLastConnected();
            ap.commit();
        }

    }

    /**
     * Returns false as soon as a connected smartphone is found among active Bluetooth entries; an
     * empty list gives true.
     */
    public static boolean bIsNoBtSmartPhoneConnected () {

        // iterate the Lists
        for ( int i = 0; i < btActiveList.size(); i++) {

            AccDevDataIF btData = (AccDevDataIF) btActiveList.get(i);

            if (((BTDevData)btData).isConnected() && ((BTDevData)btData).isSmartPhone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule for connected headsets; entries come through getBtDeviceAt, which yields null only
     * past the end, and nulls are skipped.
     */
    public static boolean bIsNoBtHeadsetConnected() {
        AccDevDataIF dev = null;
        for (int i=0;i<getBtDeviceListSize();i++) {
            dev = getBtDeviceAt(i);
            if ((dev != null)) {
                if (((BTDevData)dev).isConnected() && ((BTDevData)dev).isHeadset()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * This method is used to get the count of number of KEM attached
     * @return the number of KEM attached
     */
    protected static int getKEMCount() {
        cip.accessories.KEMDevData kmData = null;
        int kmCount = 0;
        // Counts only entries in accActiveList that report isCiscoKEM; Bluetooth entries are never
        // checked.
        for (int i = 0; i < accActiveList.size(); i++) {
            if(((AccDevDataIF)accActiveList.get(i)).isCiscoKEM()) {
                kmCount++;
            }
        }
        return kmCount;
    }

    /**
     * Counts headset entries of types 8, 2 and 1 across both active lists; headsets of any other
     * type and null entries are not counted.
     */
    public static int getHeadsetCount() {
        int hdstCount = 0;
        int totalHdsts = 0;
        java.util.List allDeviceList = getAllActiveDeviceList();
        for (int i=0; i < allDeviceList.size(); i++) {
            AccDevDataIF tmp=(AccDevDataIF) allDeviceList.get(i);
            if((tmp != null) && tmp.isHeadset()
            && ((tmp.getDeviceType() == 8) || (tmp.getDeviceType() == 2) ||
            (tmp.getDeviceType() == 1)))
            totalHdsts++;
        }
        hdstCount = totalHdsts;
        debug("getHeadsetCount :", "count :" + hdstCount);
        return hdstCount;
    }

    /**
     * This method is used to update the instance number of the new device
     *
     * @param pIf - Device being added
     */
    protected static void updateAccessoryInstance (AccDevDataIF pIf) {
        // Collects the instance numbers already used by active non-Bluetooth entries sharing the
        // new name. An exact match counts as 1, and a longer name whose last space-separated token
        // parses as an integer contributes that integer; e.g. with "Headset" and "Headset 3"
        // present, a new "Headset" sees {1, 3}.
        java.util.List instanceNumList = new java.util.ArrayList();

        //Get the instance number of all active devices whose name starts with the new device's name,
        //and then calculate the instance number for the new device being added
        for (int i=0; i < accActiveList.size(); i++) {
            AccDevDataIF tmp = (AccDevDataIF)accActiveList.get(i);

            if(tmp.getName() == null) {
                continue;
            }

            // The match is by prefix, so "Headset Pro 2" also counts for a new "Headset"; a
            // non-numeric last token throws, is traced, and contributes nothing.
            if(tmp.getName().startsWith(pIf.getName())) {
                if (tmp.getName().equals(pIf.getName())) {
                    Integer IntObj = new Integer(1);
                    if (!instanceNumList.contains(IntObj)) instanceNumList.add(IntObj);
                } else {
                    java.util.StringTokenizer st = new java.util.StringTokenizer(tmp.getName(), " ");
                    int tokenCount = st.countTokens();

                    // More than 1 token
                    if (tokenCount > 1) {
                        int j = 0;
                        while (st.hasMoreTokens()) {
                            String token = st.nextToken();

                            // If this is the last token then comvert it to int,
                            // This would most likely be the instance number
                            if (j == (tokenCount - 1)) {
                                try {
                                    Integer IntObj = Integer.valueOf(token);
                                    if (!instanceNumList.contains(IntObj)) instanceNumList.add(IntObj);
                                } catch (NumberFormatException ne) {TraceDefaults.traceInterface.printStackTrace(ne);}
                                break;
                            }
                            j++;
                        }
                    }
                }
            }
        }

        // With no same-named entry the instance number is left unchanged.
        if (instanceNumList.isEmpty()) {
            return;
        }
        boolean bNumberMissing = false;
        // Takes the smallest missing number from 1 up to the list size: {1, 3} gives 2. If 1
        // itself is missing (e.g. only "Headset 2" exists) the number is not set. If none is
        // missing, the count plus one is used: {1, 2} gives 3.
        for (int i=0; i < instanceNumList.size(); i++) {
            if(!instanceNumList.contains(new Integer(i+1))) {
                if (i != 0) pIf.setInstanceNum(i+1);
                bNumberMissing = true;
                break;
            }
        }

        if (!bNumberMissing)
            pIf.setInstanceNum(instanceNumList.size()+1);
    }

    /**
     * Linear scan by device id; addToInactiveList refuses a second entry with an id already
     * present.
     */
    private static boolean inInactiveList(int id) {
        boolean rc = false;
        for (int i = 0; i < inactiveList.size(); i++) {
            if(((AccDevDataIF)inactiveList.get(i)).getDeviceId() == id) {
                rc = true;
                break;
            }
        }

        return rc;
    }

    /**
     * Drops each inactive entry whose id is gone from ids, or whose device now reports status 1,
     * except that a USB device of class 1 stays inactive while headsets are hidden. An entry of
     * any other data type is logged as an error and kept.
     */
    private static void updateInactiveList(int[] ids, AccessoryListProperty a) {
        for (int i = 0; i < inactiveList.size(); i++) {
            boolean found = false;
            boolean remove = false;
            int id = ((AccDevDataIF)inactiveList.get(i)).getDeviceId();
            for (int j = 0; j < ids.length; j++) {
                if (ids[j] == id) {
                    found = true;
                    // Check to see if it is now active
                    if (inactiveList.get(i) instanceof USBDevData) {
                        // The property's device under this id is cast to USBDevice for USB data,
                        // and to LineInDevice or LineOutDevice for line data, so the entry type
                        // must agree with the device type under that id.
                        USBDevice dev = (USBDevice)a.getDevice(ids[j]);
                        if (dev.getStatus() == 1) {
                          if (hideHdst && (dev.getDeviceClass() == 1)) {
                            // audio device filtered out
                                remove = false;
                          } else {
                            remove = true;
                          }
                        }
                    } else if (inactiveList.get(i) instanceof LIODevData) {
                        int status = (a.getDevice(ids[j]) instanceof LineInDevice)?
                            ((LineInDevice)a.getDevice(ids[j])).getDeviceStatus()
                            : ((LineOutDevice)a.getDevice(ids[j])).getDeviceStatus();
                        if (status == 1) {
                            remove = true;
                        }
                    } else {
                        error((new String[]{""+ids[j]})[0], "listUpdate(): Unknown Accessory Type ");
                    }
                    break;
                }
            }
            // Decrementing i after the removal keeps the entry that shifted into this slot from
            // being skipped.
            if (!found || found && remove ) {
                debug(" ", "updateInactiveList(): remove from Inactive " + id);
                inactiveList.remove(i);
                i--;
            }
        }
    }

    /**
     * Clears hideBt, then empties btActiveList: the index returns to 0 on each pass, so the head
     * entry is removed until the list is empty. The next listUpdate can then re-add the devices.
     */
    static void refreshBtDevices() {
        hideBt = false;
        for (int i = 0; i < btActiveList.size() ; i--, i++) {
            removeFromActiveList ((AccDevDataIF) btActiveList.get(i));
        }
    }

    /**
     * Sets hideBt before emptying btActiveList the same way, so later listUpdate passes and
     * addToActiveList keep Bluetooth entries out.
     */
    static void hideBtDevices () {
        hideBt = true;
        for (int i = 0; i < btActiveList.size() ; i--, i++) {
            removeFromActiveList((AccDevDataIF) btActiveList.get(i));
        }
    }

    /**
     * Does nothing on platforms without Bluetooth support. A property value of 3 is never
     * overwritten; otherwise it becomes 2 if any active Bluetooth entry is connected, 1 if
     * btActiveList is merely non-empty, and 0 when it is empty, and is then committed.
     */
    private static void updateBTConnectionStatus() {
        if (!DeviceOtherCapabilities.supportsBt()) return;
        boolean bPaired = false;
        boolean bConnected = false;

        for (int i = 0; i < btActiveList.size(); i++) {
            AccDevDataIF btDevData = (AccDevDataIF) btActiveList.get(i);
            bPaired = true;
            if (((BTDevData)btDevData).isConnected()) {
                bConnected = true;
            }
        }

        BluetoothConnectionProperty btp = (BluetoothConnectionProperty) SystemManager
        .getPropertyManager().getProperty(BluetoothConnectionProperty.PROPERTY_NAME);
        debug("updateBTConnectionStatus", " p.getValue():"+btp.getValue() + " connected:"+bConnected+ " paired:" + bPaired);
        if ( btp.getValue() == 3 ) {
            return;
        }
        if (bConnected) {
            btp.setValue(2);
        } else if (bPaired) {
            btp.setValue(1);
        } else {
            btp.setValue(0);
        }
        btp.commit();
    }

    /**
     * Clears both active lists directly, without per-entry menu removal calls. It then moves every
     * headset from the inactive list back through addToActiveList with hideHdst already off, and
     * rebuilds from the accessory list property between disableToasts and enableToasts.
     */
    static void refreshHeadsets(){
        hideHdst = false;

        accActiveList.clear();
        btActiveList.clear();

        // move the headsets from the inactiveList back to the active list
        for (int i = 0; i < inactiveList.size(); i++) {
            AccDevDataIF device = (AccDevDataIF)inactiveList.get(i);
            if (device.isHeadset()) {
              // The i-- keeps the loop on the entry that shifted into this slot.
              inactiveList.remove(device);
              i--;
              addToActiveList(device);
            }
        }

        AccessoryUIHandler.disableToasts();
        listUpdate((AccessoryListProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.accessorylist"));
        AccessoryUIHandler.enableToasts();
    }

    /**
     * Sets hideHdst and removes every headset from the active lists; the removed entries are not
     * kept, so the next listUpdate builds new data for them and parks it in the inactive list.
     */
    static void hideHeadsets() {
        hideHdst = true;
        java.util.List allDeviceList = getAllActiveDeviceList();
        for (int i = 0; i < allDeviceList.size(); i++) {
            AccDevDataIF tmp = (AccDevDataIF) allDeviceList.get(i);
            if ( tmp.isHeadset() ) {
                removeFromActiveList(tmp);
            }
        }
        allDeviceList.clear();
    }

    /**
     * Hands each Cisco KEM entry whose instance number equals pMax, together with its index in
     * accActiveList, to updateDataInFocus; runtime exceptions are printed rather than propagated.
     */
    static void updateKEMSoftkey (int pMax) {
        KEMDevData kmData = null;
        try {
            for (int i = 0; i < accActiveList.size(); i++) {
                AccDevDataIF device = (AccDevDataIF)accActiveList.get(i);
                if (device.isCiscoKEM() && device.getInstanceNum() == pMax ) {
                    AccessoryUIHandler.updateDataInFocus(device,i);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the check mark on every headset in both active lists and sets it on the one matching
     * defaultheadset. Types 8 and 1 match by MAC, ignoring case. Type 2 matches when
     * defaultheadset parses as an integer equal to the device id; an empty string is treated as 0,
     * and a non-numeric one is caught and printed.
     */
    public static void setDefaultHeadset(String defaultheadset){

        int oldDefaultHeadsetId = -1;
        int newDefaultHeadsetId = -1;
        java.util.List allDeviceList = getAllActiveDeviceList();
        for (int i=0; i < allDeviceList.size(); i++) {
            KEMDevData kmData = null;
            AccDevDataIF tmp=(AccDevDataIF) allDeviceList.get(i);
            if (tmp.isHeadset()){
                // Recorded indices point into the combined copy, non-Bluetooth entries first; if
                // several entries carried a mark, the last one's index is kept.
                if (tmp.getCheckMark())
                    oldDefaultHeadsetId = i;
                tmp.setCheckMark(false);
                if (tmp.getDeviceType() == 8 || tmp.getDeviceType() == 1){
                    //tmp is a bluetooth device or analog headset
                    if (tmp.getMac().equalsIgnoreCase(defaultheadset)){
                        tmp.setCheckMark(true);
                        newDefaultHeadsetId = i;
                    }
                } else if (tmp.getDeviceType() == 2){
                    int mac = 0;
                    //tmp is a wired headset
                    try {
                        if (defaultheadset.length() > 0)
                            mac = Integer.parseInt(defaultheadset);
                        debug(" ","this usb headset devId ="
                              +((USBDevData)tmp).getDeviceId()+ " vs. mac devId="+mac);
                        if (((USBDevData)tmp).getDeviceId() == mac) {
                            tmp.setCheckMark(true);
                            newDefaultHeadsetId = i;
                        }
                    } catch (Exception e) {//bad stuff - mac address string did not convert to integer
                    e.printStackTrace();
                    }
                }
            }
        }


        debug("setDefaultHeadset", "oldDefaultHeadsetId: " + oldDefaultHeadsetId
              + ", newDefaultHeadsetId: " + newDefaultHeadsetId);
        // List items are refreshed only on a change, for both the old and the new entry in both
        // menus; e.g. a mark moving from index 0 to 2 refreshes entries 0 and 2, while an
        // unchanged mark refreshes nothing. A value of -1 means no headset held or got the mark.
        if (oldDefaultHeadsetId != newDefaultHeadsetId) {

            if (oldDefaultHeadsetId != -1) {
                AccessoryUIHandler.refreshBtListItem((AccDevDataIF)allDeviceList.get(oldDefaultHeadsetId));
                AccessoryUIHandler.refreshAccListItem((AccDevDataIF)allDeviceList.get(oldDefaultHeadsetId));
            }
            if (newDefaultHeadsetId !=-1) {
                AccessoryUIHandler.refreshBtListItem((AccDevDataIF)allDeviceList.get(newDefaultHeadsetId));
                AccessoryUIHandler.refreshAccListItem((AccDevDataIF)allDeviceList.get(newDefaultHeadsetId));
            }
        }
        allDeviceList.clear();
    }

    /**
     * Ignores null and any entry whose id is already present, so the inactive list holds at most
     * one entry per id.
     */
    private static void addToInactiveList(AccDevDataIF pDev) {
        if (pDev == null) return;
        if (!inInactiveList(pDev.getDeviceId())) {
            debug(" ", "addToInactiveList =" + pDev.getName() + " ID="+pDev.getDeviceId());
            inactiveList.add(pDev);
        }
    }

    /**
     * Forwards to the trace interface only when DEBUG level is enabled; callers still build their
     * message strings first.
     */
    private static void debug(String pStr1, String pStr2) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("AccessoryData", pStr1, pStr2);
        }
    }

    private static void error(String pStr1, String pStr2) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error("AccessoryData", pStr1, pStr2);
        }
    }

    // Utility function to check for blue tooth data
    public static boolean isBlueToothData(AccDevDataIF ifDevData) {
        // The runtime type alone decides which active list an entry belongs to.
        if ( ifDevData instanceof BTDevData) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a new list with non-Bluetooth entries first, then Bluetooth ones; callers may
     * iterate it while removing from the real lists, and clear it afterwards.
     */
    private static java.util.List getAllActiveDeviceList() {
        java.util.List allList = new java.util.ArrayList();
        allList.addAll(accActiveList);
        allList.addAll(btActiveList);
        return allList;
    }

    /**
     * Logs every active entry by name and id, non-Bluetooth entries first.
     */
    private static void dumpActiveDeviceList() {
        for (int i = 0; i < accActiveList.size(); i++) {
            AccDevDataIF device = (AccDevDataIF)accActiveList.get(i);
            debug("dumpActiveDeviceList, accDevice", "Name: " + device.getName() + ", Id: " + device.getDeviceId());
        }
        for (int j = 0; j < btActiveList.size(); j++) {
            AccDevDataIF device = (AccDevDataIF)btActiveList.get(j);
            debug("dumpActiveDeviceList, btDevice", "Name: " + device.getName() + ", Id: " + device.getDeviceId());
        }
    }

}
