/*
 * Gathers a snapshot of device information as a list of display strings and can write it out as a
 * DeviceInformation XML document. The snapshot covers network addresses, load versions, serial and
 * model data, identification records for the phone, add-on modules and connected headsets, time,
 * memory figures and service state. The constructor runs setTables, which builds two parallel
 * arrays: VAR_TABLE says where each slot's value comes from, and TAG_TABLE gives the XML element
 * name for the same slot. update walks VAR_TABLE, letting handleNonPropertyVariables compute the
 * entries it recognises and fetching all others from the property manager. toXml prints the values
 * left by the last update under the tags in TAG_TABLE, and the layout of both arrays is fixed for
 * the life of an instance.
 */
package cip.props;

import cip.accessories.kem.KEMProperty;
import cip.base.HeadsetHelper;
import cip.callagent.LineProperty;
import cip.callagent.MessageProperty;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceNetworkCapabilities;
import cip.cfg.UDI;
import cip.edge.DeviceAccessModeProperty;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.edge.NativeEdge;
import cip.headset.HeadsetController;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.setg.PortConfigProperty;
import cip.setg.WlanConnectState;
import cip.sys.SystemManager;
import cip.sys.UpgradeService;
import cip.util.TimeFormat;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.ArrayList;
import java.util.Date;

public final class NativeDevInfoProperty extends StringListProperty implements XmlFrameable
{
    /**
     * Per instance, so each instance keeps the layout its values were built for. Each constructor
     * builds it from the current KEM and headset state before sizing its own value array.
     */
    private String[] VAR_TABLE = null;
    /**
     * Parallel to VAR_TABLE and the same length: slot n holds the XML element name for value n, or
     * NON_TAG_VALUE when that value is not written as an element of its own.
     */
    private String[] TAG_TABLE = null;
    /**
     * Shared identification record read both by handleNonPropertyVariables and by the XML writer,
     * which prints all five of its fields under the single "udi" element.
     */
    private UDI theUDI = UDI.getInstance();

    /**
     * Compared with TAG_TABLE entries during XML output; it must equal the literal that setTables
     * stores, or those slots would be written as elements.
     */
    private static final String NON_TAG = "NON_TAG_VALUE";
    /**
     * Slots present in every layout: ten device settings, five UDI fields, time, timezone, date,
     * three memory figures and the FIPS flag, 22 in all. Adding or removing an unconditional
     * VAR_TABLE entry in setTables without changing this count makes the fill run past the end of
     * the array or leave slots null.
     */
    public static final int BASE_FIELDS = 22;
    /**
     * Five rows per active add-on module: class, description, name, version and serial number.
     */
    public static final int KEM_UDI_FIELDS = 5;
    /**
     * Five fixed rows per connected headset: an empty-named slot that carries the headset's tag,
     * then port, version, upgrade status and upgrade time. Optional capability rows are counted on
     * top of these.
     */
    public static final int HEADSET_UDI_FIELDS = 5;
    /**
     * Evaluated once when the class loads, so the three service rows appear in every instance or
     * in none.
     */
    private static final int CE_HURON_FIELDS = DeviceNetworkCapabilities.supportsEdgeHuron() ? 3 : 0;
    private static final String VARNAME_UDI_CLASS_OF_DEVICE = "UDI_CLASS_OF_DEVICE";
    private static final String VARNAME_UDI_DEVICE_DESC = "UDI_DEVICE_DESC";
    private static final String VARNAME_UDI_DEVICE_MODEL = "UDI_DEVICE_MODEL";
    private static final String VARNAME_UDI_VERSION_STRING = "UDI_VERSION_STRING";
    private static final String VARNAME_UDI_SERIAL_NUMBER = "UDI_SERIAL_NUMBER";
    /**
     * Prefixes to which setTables appends a module index (0, 1, ...); handleNonPropertyVariables
     * strips the prefix and parses the rest back into that index.
     */
    private static final String VARNAME_KEM_UDI_CLASS_N = "VARNAME_KEM_UDI_CLASS_";
    private static final String VARNAME_KEM_UDI_DESC_N = "VARNAME_KEM_UDI_DESC_";
    private static final String VARNAME_KEM_UDI_VERID_N = "VARNAME_KEM_UDI_VERID_";
    private static final String VARNAME_KEM_UDI_NAME_N = "VARNAME_KEM_UDI_NAME_";
    private static final String VARNAME_KEM_UDI_SN_N = "VARNAME_KEM_UDI_SN_";

    //Headset fields
    private static final String VARNAME_HEADSET_USB_PORT_N = "VARNAME_HEADSET_USB_PORT_";
    private static final String VARNAME_HEADSET_USB_VERSION_N = "VARNAME_HEADSET_USB_VERSION_";
    private static final String VARNAME_HEADSET_USB_STATUS_N = "VARNAME_HEADSET_USB_STATUS_";
    private static final String VARNAME_HEADSET_USB_TIME_N = "VARNAME_HEADSET_USB_TIME_";

    private static final String VARNAME_HEADSET_AUX_PORT_N = "VARNAME_HEADSET_AUX_PORT_";
    private static final String VARNAME_HEADSET_AUX_VERSION_N = "VARNAME_HEADSET_AUX_VERSION_";
    private static final String VARNAME_HEADSET_AUX_STATUS_N = "VARNAME_HEADSET_AUX_STATUS_";
    private static final String VARNAME_HEADSET_AUX_TIME_N = "VARNAME_HEADSET_AUX_TIME_";

    /**
     * Optional capability rows, each added only when the headset controller reports support. They
     * are stored with no index appended, so the startsWith checks on them behave like equality.
     */
    private static final String VARNAME_HEADSET_USB_RADIO_RANGE_N = "VARNAME_HEADSET_USB_RADIO_RANGE_";
    private static final String VARNAME_HEADSET_USB_BANDWIDTH_N = "VARNAME_HEADSET_USB_BANDWIDTH_";
    private static final String VARNAME_HEADSET_USB_BT_N = "VARNAME_HEADSET_USB_BT_";
    private static final String VARNAME_HEADSET_USB_CONFERENCE_N = "VARNAME_HEADSET_USB_CONFERENCE_";
    private static final String VARNAME_HEADSET_USB_UPGRADE_METHOD_N = "VARNAME_HEADSET_USB_UPGRADE_METHOD_";

    private static final String VARNAME_HEADSET_AUX_RADIO_RANGE_N = "VARNAME_HEADSET_AUX_RADIO_RANGE_";
    private static final String VARNAME_HEADSET_AUX_BANDWIDTH_N = "VARNAME_HEADSET_AUX_BANDWIDTH_";
    private static final String VARNAME_HEADSET_AUX_BT_N = "VARNAME_HEADSET_AUX_BT_";
    private static final String VARNAME_HEADSET_AUX_CONFERENCE_N = "VARNAME_HEADSET_AUX_CONFERENCE_";
    private static final String VARNAME_HEADSET_AUX_UPGRADE_METHOD_N = "VARNAME_HEADSET_AUX_UPGRADE_METHOD_";

    private static final String VARNAME_TIME = "TIME";
    private static final String VARNAME_TIMEZONE = "TIMEZONE";
    private static final String VARNAME_DATE = "DATE";
    /**
     * Also a prefix: each module's load-info slot is this string plus its index.
     */
    private static final String VARNAME_KEM_LOADINFO_N = "VARNAME_KEM_LOADIFNO_";
    private static final String VARNAME_JAVA_HEAP_FREE_MEMORY = "VARNAME_JAVA_HEAP_FREE_MEMORY";

    public static final String  VARNAME_ACTIVE_NETWORK_INTERFACE = "VARNAME_ACTIVE_NETWORK_IF";

    // these variables do not correspond to a physical property
    public static final String VARNAME_SERVICE_MODE = "VARNAME_SERVICE_MODE";
    public static final String VARNAME_SERVICE_DOMAIN = "VARNAME_SERVICE_DOMAIN";
    public static final String VARNAME_SERVICE_STATE = "VARNAME_SERVICE_STATE";

    // GC time control static. 3 sec
    private static final long   GC_INTERVAL = 3000;
    /**
     * Shared by every instance: the time in milliseconds after which the heap figure may trigger
     * another gc(). Starting at 0 lets the first request collect at once.
     */
    private static long gcAllowedTime = 0;
    /**
     * Last measured free heap in bytes, reused by every instance until the next allowed
     * collection.
     */
    private static long freeMemory = 0;

    /**
     * setTables must run before setValue, because the value array is sized from VAR_TABLE; update
     * then fills every slot. Module and headset rows reflect the state at construction only,
     * because update never rebuilds the tables.
     */
    public NativeDevInfoProperty()
    {
        super();
        setTables();
        setValue(new String[VAR_TABLE.length]);
        update();
    }
    
    /**
     * First counts the slots, then fills VAR_TABLE, then fills TAG_TABLE in the same order.
     * Example: with 2 supported modules, 1 active module, WLAN and service rows supported, and a
     * USB headset reporting two capabilities, the size is 22 + 2 + 5 + 2 + 3 + (5 + 2) = 41.
     */
    private final void setTables()
    {
        int maxKEMSupported = DeviceLines.getMaxKEMSupported();
        int kemActiveCount = 0;
        // When the active-count property is absent, no module identification rows are reserved,
        // although load-info rows still follow maxKEMSupported.
        if (Property.propertyExists("device.settings.config.addon.kem.active.count"))
        {
            kemActiveCount = ((IntegerProperty)Property.getProperty("device.settings.config.addon.kem.active.count")).getValue();
        }

        int wlanProps = 0;
        // The same check adds the active-interface row and the wireless MAC row further down, so
        // the count and the fill stay aligned.
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            // Active Network i/f
            // MAC (Wireless)
            wlanProps = 2;
        }

        int i = BASE_FIELDS + maxKEMSupported + kemActiveCount * KEM_UDI_FIELDS +
                wlanProps + CE_HURON_FIELDS;

        int activeUsbHeadset = HeadsetHelper.isUsbHeadsetConnected() ? 1 : 0;
        int activeAuxHeadset = HeadsetHelper.isAuxHeadsetConnected() ? 1 : 0;
        // One list of optional row names per headset: index 0 for USB and index 1 for AUX,
        // matching the controller order below.
        ArrayList[] headsetFields = { new ArrayList(), new ArrayList() };

        if (activeUsbHeadset > 0 || activeAuxHeadset > 0)
        {
            HeadsetController[] headsets = {HeadsetController.getUsbHeadsetController(),
                HeadsetController.getAuxHeadsetController()};

            for (int hs = 0; hs < headsets.length; hs++)
            {
                // A controller is consulted only while its headset is connected, so a disconnected
                // port adds no rows whatever the controller reports.
                if ((hs == 0 && activeUsbHeadset > 0) || (hs == 1 && activeAuxHeadset > 0))
                {
                    HeadsetController headsetController = headsets[hs];
                    if (headsetController.isBtAdminSupported())
                    {
                        String s = (hs == 0) ? VARNAME_HEADSET_USB_BT_N : VARNAME_HEADSET_AUX_BT_N;
                        headsetFields[hs].add(s);
                    }

                    if (headsetController.isRadioRangeSupported())
                    {
                        String s = (hs == 0) ? VARNAME_HEADSET_USB_RADIO_RANGE_N  : VARNAME_HEADSET_AUX_RADIO_RANGE_N;
                        headsetFields[hs].add(s);
                    }

                    if (headsetController.isConfStateSupported())
                    {
                        String str = (hs == 0) ? VARNAME_HEADSET_USB_CONFERENCE_N  : VARNAME_HEADSET_AUX_CONFERENCE_N;
                        headsetFields[hs].add(str);
                    }

                    if (headsetController.isVoiceBandSupported())
                    {
                        String s = (hs == 0) ? VARNAME_HEADSET_USB_BANDWIDTH_N : VARNAME_HEADSET_AUX_BANDWIDTH_N;
                        headsetFields[hs].add(s);
                    }

                    if (headsetController.isUpgradeSourceSupported())
                    {
                        String s = (hs == 0) ? VARNAME_HEADSET_USB_UPGRADE_METHOD_N  : VARNAME_HEADSET_AUX_UPGRADE_METHOD_N;
                        headsetFields[hs].add(s);
                    }
                }
            }

            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug("NativeDevInfoProperty",
                                                    "setTables",
                                                    "activeUsbHeadset: " + activeUsbHeadset +
                                                     ", activeAuxHeadset: " + activeAuxHeadset +
                                                     ", size of usb headset fields: " + headsetFields[0].size() +
                                                     ", size of aux headset fields: " + headsetFields[1].size());

            // Each connected flag is 0 or 1, so a disconnected headset multiplies its five fixed
            // rows and its optional rows down to zero.
            i += activeUsbHeadset*(HEADSET_UDI_FIELDS + headsetFields[0].size()) +
                 activeAuxHeadset*(HEADSET_UDI_FIELDS + headsetFields[1].size());
        }
        // Both arrays get this length; every counted slot must be written exactly once below, so
        // the fill order must mirror the count.
        VAR_TABLE = new String[i];
        TAG_TABLE = new String[i];

        // The fill order is also the order in which values are stored and written to XML.
        i = 0;
        if (CE_HURON_FIELDS > 0)
        {
            VAR_TABLE[i++] = VARNAME_SERVICE_MODE;
            VAR_TABLE[i++] = VARNAME_SERVICE_DOMAIN;
            VAR_TABLE[i++] = VARNAME_SERVICE_STATE;
        }
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            VAR_TABLE[i++] = VARNAME_ACTIVE_NETWORK_INTERFACE;
        }
        VAR_TABLE[i++] = "device.settings.network.macaddress";
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            VAR_TABLE[i++] = "device.settings.wlan.network.macaddress";
        }
        VAR_TABLE[i++] = "device.settings.network.hostname";
        // Property name that LineProperty builds for index 1; update stores that property's
        // getDn() rather than its text.
        VAR_TABLE[i++] = LineProperty.createPropertyName(1);

        VAR_TABLE[i++] = "device.settings.appload";
        VAR_TABLE[i++] = "device.settings.bootload";
        VAR_TABLE[i++] = "device.settings.loadid";
        for (int j = 0; j < maxKEMSupported; j++)
        {
            VAR_TABLE[i++] = VARNAME_KEM_LOADINFO_N + j;
        }
        VAR_TABLE[i++] = "device.settings.hardwarerevision";
        VAR_TABLE[i++] = "device.settings.serialnumber";
        VAR_TABLE[i++] = "device.settings.modelnumber";
        // Property name that MessageProperty builds for index 0; update stores its localized text.
        VAR_TABLE[i++] = MessageProperty.createPropertyName(0);

        VAR_TABLE[i++] = VARNAME_UDI_CLASS_OF_DEVICE;
        VAR_TABLE[i++] = VARNAME_UDI_DEVICE_DESC;
        VAR_TABLE[i++] = VARNAME_UDI_DEVICE_MODEL;
        VAR_TABLE[i++] = VARNAME_UDI_VERSION_STRING;
        VAR_TABLE[i++] = VARNAME_UDI_SERIAL_NUMBER;

        for (int j = 0; j < kemActiveCount; j++)
        {
            VAR_TABLE[i++] = VARNAME_KEM_UDI_CLASS_N + j;
            VAR_TABLE[i++] = VARNAME_KEM_UDI_DESC_N + j;
            VAR_TABLE[i++] = VARNAME_KEM_UDI_NAME_N + j;
            VAR_TABLE[i++] = VARNAME_KEM_UDI_VERID_N + j;
            VAR_TABLE[i++] = VARNAME_KEM_UDI_SN_N + j;
        }

        if (activeUsbHeadset > 0)
        {
            // Empty-named slot that lines up with the usbHeadset tag; it matches no name in
            // handleNonPropertyVariables, so update sends it to the property manager.
            VAR_TABLE[i++] = "";
            VAR_TABLE[i++] = VARNAME_HEADSET_USB_PORT_N;
            VAR_TABLE[i++] = VARNAME_HEADSET_USB_VERSION_N;
            VAR_TABLE[i++] = VARNAME_HEADSET_USB_STATUS_N;
            VAR_TABLE[i++] = VARNAME_HEADSET_USB_TIME_N;

            // Optional rows follow in the order the capability checks added them: BT, radio range,
            // conference, bandwidth, upgrade method.
            for (int k = 0; k < headsetFields[0].size(); k++)
            {
                VAR_TABLE[i++] = (String)headsetFields[0].get(k);
            }
        }

        if (activeAuxHeadset > 0)
        {
            VAR_TABLE[i++] = "";
            VAR_TABLE[i++] = VARNAME_HEADSET_AUX_PORT_N;
            VAR_TABLE[i++] = VARNAME_HEADSET_AUX_VERSION_N;
            VAR_TABLE[i++] = VARNAME_HEADSET_AUX_STATUS_N;
            VAR_TABLE[i++] = VARNAME_HEADSET_AUX_TIME_N;

            for (int k = 0; k < headsetFields[1].size(); k++)
            {
                VAR_TABLE[i++] = (String)headsetFields[1].get(k);
            }
        }

        VAR_TABLE[i++] = VARNAME_TIME;
        VAR_TABLE[i++] = VARNAME_TIMEZONE;
        VAR_TABLE[i++] = VARNAME_DATE;

        // SystemFreeMemory, JavaHeapFreeMemory, JavaPoolMemory
        VAR_TABLE[i++] = "device.status.systemfreememory";
        VAR_TABLE[i++] = VARNAME_JAVA_HEAP_FREE_MEMORY;
        VAR_TABLE[i++] = "device.status.javapoolfreememory";

        VAR_TABLE[i++] = "device.settings.config.vendorconfig.fipsmode";

        //NB:  Tags need to remain in sync with values set above
        i = 0;
        if (CE_HURON_FIELDS > 0)
        {
            TAG_TABLE[i++] = "serviceMode";
            TAG_TABLE[i++] = "serviceDomain";
            TAG_TABLE[i++] = "serviceState";
        }
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            TAG_TABLE[i++] = "activeNetworkInterface";
        }
        TAG_TABLE[i++] = "MACAddress";
        if (DeviceNetworkCapabilities.supportsWlan())
        {
            TAG_TABLE[i++] = "wlanMACAddress";
        }
        TAG_TABLE[i++] = "HostName";
        TAG_TABLE[i++] = "phoneDN";
        TAG_TABLE[i++] = "appLoadID";
        TAG_TABLE[i++] = "bootLoadID";
        TAG_TABLE[i++] = "versionID";
        for (int j = 0; j < maxKEMSupported; j++)
        {
            TAG_TABLE[i++] = "addonModule" + j;
        }
        TAG_TABLE[i++] = "hardwareRevision";
        TAG_TABLE[i++] = "serialNumber";
        TAG_TABLE[i++] = "modelNumber";
        TAG_TABLE[i++] = "MessageWaiting";

        // The phone's identification takes one tagged slot and four NON_TAG_VALUE slots; the XML
        // writer prints all five UDI fields under the udi element instead of the stored value.
        TAG_TABLE[i++] = "udi";
        TAG_TABLE[i++] = "NON_TAG_VALUE";
        TAG_TABLE[i++] = "NON_TAG_VALUE";
        TAG_TABLE[i++] = "NON_TAG_VALUE";
        TAG_TABLE[i++] = "NON_TAG_VALUE";
        for (int j = 0; j < kemActiveCount; j++)
        {
            // Each module group is tagged only on its class slot; its other four values stay in
            // the list but are not written as separate elements.
            TAG_TABLE[i++] = "addonModule" + (j + 1) + "udi";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
        }
        if (activeUsbHeadset > 0)
        {
            // Tag for the empty-named headset slot; the headset's fixed and optional rows all
            // follow untagged.
            TAG_TABLE[i++] = "usbHeadset";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";

            for (int k = 0; k < headsetFields[0].size(); k++)
            {
                TAG_TABLE[i++] = "NON_TAG_VALUE";
            }
        }
        if (activeAuxHeadset > 0)
        {
            TAG_TABLE[i++] = "auxHeadset";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";
            TAG_TABLE[i++] = "NON_TAG_VALUE";

            for (int k = 0; k < headsetFields[1].size(); k++)
            {
                TAG_TABLE[i++] = "NON_TAG_VALUE";
            }
        }
        TAG_TABLE[i++] = "time";
        TAG_TABLE[i++] = "timezone";
        TAG_TABLE[i++] = "date";
        TAG_TABLE[i++] = "systemFreeMemory";
        TAG_TABLE[i++] = "javaHeapFreeMemory";
        TAG_TABLE[i++] = "javaPoolFreeMemory";
        TAG_TABLE[i++] = "fipsModeEnabled";
    }

    /**
     * Refreshes every native device information value, calling Property.toString()
     * on the properties that back them. The following properties
     *     "device.status.systemfreememory"
     *     "device.status.javapoolfreememory"
     * are reverted first so that their values are current before property.toString().
     */
    public final void update()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "UDI:"+theUDI.toString());

        PropertyManagerServices pmgr = SystemManager.getPropertyManager();
        // iLen is read once; VAR_TABLE has the same length as the value array, so each index
        // addresses the matching value.
        int ix = 0, iLen = VAR_TABLE.length;

        for (ix = 0; ix < iLen; ix++)
        {
            if (VAR_TABLE[ix] != null)
            {
                // Computed entries are tried first, and only names it does not recognise reach the
                // property manager.
                if (!handleNonPropertyVariables(ix))
                {
                    try
                    {
                        Property pp = pmgr.getProperty(VAR_TABLE[ix]);
                        // BooleanProperty is tested with instanceof, so its subclasses take the
                        // localized branch. LineProperty and MessageProperty are matched by exact
                        // class, so any subclass of theirs falls through to the name checks and
                        // plain toString().
                        if (pp instanceof BooleanProperty)
                        {
                            setValue(ix, ((BooleanProperty)pp).toLocalizedString().toString());
                        }
                        else if (pp.getClass() == LineProperty.class)
                        {
                            setValue(ix, ((LineProperty)pp).getDn());
                        }
                        else if (pp.getClass() == MessageProperty.class)
                        {
                            setValue(ix, ((MessageProperty)pp).toLocalizedString().toString());
                        }
                        else if (pp.getName().equals("device.status.systemfreememory") ||
                                 pp.getName().equals("device.status.javapoolfreememory"))
                        {
                            // Both flags are raised before revert(), and the value is read only
                            // after it, which is what makes the stored figure the refreshed one.
                            pp.setPersist(true);
                            pp.setPropertyChanged(true);
                            pp.revert();
                            if (TraceDefaults.checkLevel(Level.DEBUG))
                                TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                                        "SYSTEM_FREE_MEMORY|JAVA_POOL_FREE_MEMORY update");
                            setValue(ix, pp.toString() );
                        }
                        else if (pp.getName().equals("device.settings.loadid"))
                        {
                            // Only the load id goes through
                            // UpgradeService.remove_dot_loads_suffix; appload and bootload keep
                            // their raw text.
                            setValue(ix, UpgradeService.remove_dot_loads_suffix(pp.toString()));
                        }
                        else
                            setValue(ix, pp.toString());
                    }
                    catch (PropertyException e)
                    {
                        // A failed lookup stores an empty string, so the slot does not keep its
                        // value from an earlier update.
                        setValue(ix, "");
                        if (TraceDefaults.checkLevel(Level.DEBUG))
                            TraceDefaults.traceInterface.debug(getClass().getName(),
                                                                    "?",
                                                                    "Error updating DevInfoProperty: "
                                                                    + e.getMessage());
                    }
                }
            }
            else
                setValue(ix, " ");
        }
    }
    /** Sets values for all Properties
    which cannot be fetched using traditional means. */
    private final boolean handleNonPropertyVariables(int index)
    {
        // Stays true for every recognised name; only the final else clears it, which tells update
        // to fetch the slot from the property manager.
        boolean rval = true;
        // Fixed names are compared ignoring case; indexed and headset names are matched with
        // startsWith. Branch order matters only where one prefix begins another, and none of the
        // current prefixes does.
        if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_ACTIVE_NETWORK_INTERFACE))
        {   // The wlan state and the switch port status decide which
            // interface is reported as active.
            PortConfigProperty swportstatusProp = (PortConfigProperty)SystemManager.getPropertyManager().getProperty ("device.settings.network.swportstatus");
            IntegerProperty wlanStateProp = null;
            if (DeviceNetworkCapabilities.supportsWlan())
            {
                wlanStateProp = (IntegerProperty)SystemManager.getPropertyManager().getProperty("device.settings.wlan.state");
            }
            boolean ethIfActive = false;

            // Without WLAN support wlanStateProp stays null and ethIfActive stays false. The 4212
            // text is chosen only when WLAN is connected and the switch port reports no link;
            // every other case gives the 487 text.
            if (swportstatusProp != null && wlanStateProp != null)
            {
                ethIfActive = (wlanStateProp.getValue() == WlanConnectState.WLAN_STATE_CONNECTED &&
                                                         swportstatusProp.isNoLink() );
            }
            setValue( index, ethIfActive ? PhraseTags.getPhraseText(4212) :
                                           PhraseTags.getPhraseText(487));
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_CLASS_OF_DEVICE))
        {
            setValue( index, theUDI.getClassOfDevice() );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_DEVICE_DESC))
        {
            setValue( index, theUDI.getDeviceDescription() );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_DEVICE_MODEL))
        {
            setValue( index, theUDI.getDeviceModel() );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_VERSION_STRING))
        {
            setValue( index, theUDI.getUDIVersionString() );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_UDI_SERIAL_NUMBER))
        {
            setValue( index, theUDI.getSerialNumber() );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_TIME))
        {
            // Time and date are taken from the clock at each update, so two updates a moment apart
            // can store different text.
            setValue( index, TimeFormat.formatTimeString(System.currentTimeMillis()));
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_TIMEZONE))
        {
            setValue( index, TimeFormat.getConfigTimeZoneName());
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_DATE))
        {
            Date now = new Date();
            now.setTime(System.currentTimeMillis());
            setValue( index, TimeFormat.formatDateString(now));
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_KEM_LOADINFO_N))
        {
            // The text after the prefix is the module index: for the slot named with 1 appended,
            // the substring is "1", so KEMProperty.getInstance(1) supplies the load name. Any
            // other suffix text would make parseInt throw, and PropertyException does not catch
            // that.
            setValue( index, KEMProperty.getInstance(Integer.parseInt(VAR_TABLE[index].substring(VARNAME_KEM_LOADINFO_N.length()))).getLoadName() );
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_CLASS_N))
        {
            // Module identification rows parse their index the same way; the description branch
            // further down does too.
            setValue( index, KEMProperty.getInstance(Integer.parseInt(VAR_TABLE[index].substring(VARNAME_KEM_UDI_CLASS_N.length()))).getKEMUDI().getClazz() );
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_NAME_N))
        {
            setValue( index, KEMProperty.getInstance(Integer.parseInt(VAR_TABLE[index].substring(VARNAME_KEM_UDI_NAME_N.length()))).getKEMUDI().getName() );
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_VERID_N))
        {
            setValue( index, KEMProperty.getInstance(Integer.parseInt(VAR_TABLE[index].substring(VARNAME_KEM_UDI_VERID_N.length()))).getKEMUDI().getVersion() );
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_SN_N))
        {
            setValue( index, KEMProperty.getInstance(Integer.parseInt(VAR_TABLE[index].substring(VARNAME_KEM_UDI_SN_N.length()))).getKEMUDI().getSerialNumber() );
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_PORT_N))
        {
            // Port rows are a fixed label plus the port name; they do not depend on the headset's
            // state.
            setValue( index, PhraseTags.getPhraseText(4865)+": USB");
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_VERSION_N))
        {
            // Version label followed by the firmware version string held in the media manager
            // property for that port.
            setValue( index, PhraseTags.getPhraseText(476)+": "+
                      PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetfirmwareversion"));
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_STATUS_N))
        {
            // 2 identifies the USB headset
            setHeadsetUpgradeValue(index, 2);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_TIME_N))
        {
            setHeadsetUpgradeTime(index, 2);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_PORT_N))
        {
            setValue( index, PhraseTags.getPhraseText(4865)+": AUX");
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_VERSION_N))
        {
            setValue( index, PhraseTags.getPhraseText(476)+": "+
                      PropertyHelper.getStringPropertyValue("device.settings.mediamanager.auxheadsetfirmwareversion"));
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_STATUS_N))
        {
            // 1 identifies the AUX headset
            setHeadsetUpgradeValue(index, 1);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_TIME_N))
        {
            setHeadsetUpgradeTime(index, 1);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_RADIO_RANGE_N))
        {
            // Capability rows query the controller on every update, so their text follows the
            // headset's current state under a fixed label.
            String s = HeadsetController.getUsbHeadsetController().getReadableRadioRange();
            setValue(index, PhraseTags.getPhraseText(5494) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_RADIO_RANGE_N))
        {
            String s = HeadsetController.getAuxHeadsetController().getReadableRadioRange();
            setValue(index, PhraseTags.getPhraseText(5494) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_BANDWIDTH_N))
        {
            String s = HeadsetController.getUsbHeadsetController().getReadableVoiceBandwidth();
            setValue(index, PhraseTags.getPhraseText(5495) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_BANDWIDTH_N))
        {
            String s = HeadsetController.getAuxHeadsetController().getReadableVoiceBandwidth();
            setValue(index, PhraseTags.getPhraseText(5495) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_BT_N))
        {
            String s = HeadsetController.getUsbHeadsetController().getReadableBtAdminState();
            setValue(index, PhraseTags.getPhraseText(5496) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_BT_N))
        {
            String s = HeadsetController.getAuxHeadsetController().getReadableBtAdminState();
            setValue(index, PhraseTags.getPhraseText(5496) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_CONFERENCE_N))
        {
            String s = HeadsetController.getUsbHeadsetController().getReadableConfState();
            setValue(index, PhraseTags.getPhraseText(5497) + ": " + s);

        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_CONFERENCE_N))
        {
            String s = HeadsetController.getAuxHeadsetController().getReadableConfState();
            setValue(index, PhraseTags.getPhraseText(5497) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_USB_UPGRADE_METHOD_N))
        {
            String s = HeadsetController.getUsbHeadsetController().getReadableUpgradeSource();
            setValue(index, PhraseTags.getPhraseText(5508) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_HEADSET_AUX_UPGRADE_METHOD_N))
        {
            String s = HeadsetController.getAuxHeadsetController().getReadableUpgradeSource();
            setValue(index, PhraseTags.getPhraseText(5508) + ": " + s);
        }
        else if (VAR_TABLE[index].startsWith(VARNAME_KEM_UDI_DESC_N))
        {
            setValue( index, KEMProperty.getInstance(Integer.parseInt(VAR_TABLE[index].substring(VARNAME_KEM_UDI_DESC_N.length()))).getKEMUDI().getDescription() );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_JAVA_HEAP_FREE_MEMORY))
        {
            // Collection is throttled to once every GC_INTERVAL across all instances. Example: a
            // gc() at 10,000 ms sets the limit to 13,000 ms; requests up to that time reuse the
            // cached figure, and the first one after it collects again.
            if (System.currentTimeMillis() > gcAllowedTime)
            {
                Runtime.getRuntime().gc();
                freeMemory = Runtime.getRuntime().freeMemory();

                //Allow gc by 3 seconds from the last gc().
                gcAllowedTime = System.currentTimeMillis() + GC_INTERVAL;
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "?",
                            "Run garbage collection before getting JVM heap free memory");
            }
            setValue( index, Long.toString(freeMemory) );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_SERVICE_MODE))
        {
            // Without the deploy mode property the row is left empty.
            if (Property.propertyExists("device.settings.config.deploymode"))
                setValue( index, ((DeviceAccessModeProperty)Property.getProperty("device.settings.config.deploymode")).toString(false) );
            else
                setValue( index, "" );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_SERVICE_DOMAIN))
        {
            // The domain is reported only in off-premises mode; in any other mode the row is
            // empty.
            if (EdgeUtilities.isInOffPremMode())
            {
                setValue( index, NativeEdge.getDomain() );
            }
            else
                setValue( index, "" );
        }
        else if (VAR_TABLE[index].equalsIgnoreCase(VARNAME_SERVICE_STATE))
        {
            // The current state comes from EdgeStateProperty, converted to text with the true
            // flag.
            setValue( index, EdgeStateProperty.toString(EdgeStateProperty.getState(), true) );
        }
        else
            rval = false;

        return rval;
    }

    /**
     * Only flags the property as changed; no value is recomputed here.
     */
    public void checkPropertyStore()
    {
       setPropertyChanged();
    }

    /**
     * Writes the XML version string and then the DeviceInformation element. It does not call
     * update, so the output shows the values from the last refresh.
     */
    public final void toXml(final FileWriter writer)
    {
        // The anonymous list reads TAG_TABLE and this instance's values when it writes, not when
        // it is created.
        XmlFrameableListImpl nativeFields = new XmlFrameableListImpl()
        {
            private static final String MY_TAG = "DeviceInformation";

            protected String[] getTagList()
            {
                return TAG_TABLE;
            }

            protected void printValue(FileWriter writer, int index)
            {
                // Compared ignoring case, so only the phone's udi tag gets the five-line UDI
                // block; module tags end in "udi" but do not equal it, so they print their stored
                // value.
                if (TAG_TABLE[index].equalsIgnoreCase("udi"))
                {
                    writer.println( theUDI.getClassOfDevice() );
                    writer.println( theUDI.getDeviceDescription() );
                    writer.println( theUDI.getDeviceModel() );
                    writer.println( theUDI.getUDIVersionString() );
                    writer.println( theUDI.getSerialNumber() );
                }
                else
                    writer.print(NativeDevInfoProperty.this.getValue(index));
            }


            protected void printTagName(FileWriter writer)
            {
                writer.print(MY_TAG);
            }

            // Wraps each tagged slot's value in open and close tags; NON_TAG_VALUE slots produce
            // no output at all.
            protected void printValue(FileWriter writer)
            {
                String[] tagList = getTagList();
                for (int ix = 0; ix < tagList.length; ix++)
                {
                    if (!tagList[ix].equals(NON_TAG))
                    {
                        printOpenTag(writer, tagList[ix]);
                        printValue(writer, ix);
                        printCloseTag(writer, tagList[ix]);
                    }
                }
            }
        };

        // The version header goes first, ahead of the root element.
        writer.print(( new XmlVersionString() ).xmlToString() );
        nativeFields.toXml(writer);
    }

    /**
     * Returns through setValue one of three results: the 1365 text while an upgrade is in
     * progress, the 1115 text for a finished upgrade with result 0, or the 724 text for a finished
     * upgrade with any other result. The hid values follow the callers: 2 for USB and 1 for AUX.
     */
    private void setHeadsetUpgradeValue(int index, int hid)
    {

        String s = "";
        if (HeadsetHelper.isCiscoHeadsetUpgrading(hid))
        {
            s = PhraseTags.getPhraseText(1365);
        }
        else if (HeadsetHelper.isUpgradeComplete(hid))
        {
            if (HeadsetHelper.getUpgradeResult(hid) == 0)
                s = PhraseTags.getPhraseText(1115);
            else
                s = PhraseTags.getPhraseText(724);
        }

        // A headset with no upgrade running and none finished gets an empty row instead of a label
        // with nothing after it.
        if (s.equals(""))
            setValue( index, "");
        else
            setValue( index, PhraseTags.getPhraseText(5359)+": "+s );
    }

    /**
     * Shows the upgrade time only after a finished upgrade; while one is running, or before any
     * has finished, the row is empty.
     */
    private void setHeadsetUpgradeTime(int index, int hid)
    {
        String s = PhraseTags.getPhraseText(5360)+": ";
        if (HeadsetHelper.isCiscoHeadsetUpgrading(hid) ||
            !HeadsetHelper.isUpgradeComplete(hid))
        {
            setValue( index, "");
        }
        else
            setValue( index, s+HeadsetHelper.getUpgradeTime(hid));
    }
}
