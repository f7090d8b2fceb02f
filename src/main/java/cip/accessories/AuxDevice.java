/*
 * Keeps one shared record of the dock and headset attached to the aux port. init sets the module
 * index and type and clears the previous attributes; the setters then store values, and several of
 * them also publish those values as string properties. onLine publishes the model type, connection
 * flag and tuning levels, then applies the current headset volume through the native sidecar
 * manager. offLine clears the connection flag and headset properties and resets the attributes
 * again, so the expected order is init, then the setters, then onLine, then offLine.
 */
package cip.accessories;

import cip.base.HeadsetHelper;
import cip.l10n.PhraseTags;
import cip.props.PropertyHelper;
import cip.sidecar.NativeSideCarManager;

public class AuxDevice extends AccessoryDevice {
    /**
     * Created eagerly; with a private constructor, getInstance is the only way to get an instance.
     */
    private static AuxDevice auxDevice = new AuxDevice();
    private int moduleIndex;
    private String moduleType;
    private String loadId;
    private String productClass;
    private String productName;
    private String productDescription;
    private String versionId;
    private String dockSerialNum;
    private int tuningType;
    private int gainLevel;
    private int sidetoneLevel;
    private int ringer_ctl_mode;
    private String dockModelName = "";
    private String headsetModelName = "";
    private String headsetSerialNum = "";
    private String dockModelType = "";

    private AuxDevice() {
        super(0, 0);
    }

	public static AuxDevice getInstance() {
		return auxDevice;
	}

    public void init(int index, String type) {
        // The module index also serves as the device id, and the timestamp is the current time.
        super.setValues(index, System.currentTimeMillis());
        moduleIndex = index;
        moduleType = type;

        resetAttributes();
    }

    public int getModuleIndex() {
        return moduleIndex;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setLoadId(String id) {
        loadId = id;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetfirmwareversion", id, true, false);
    }

    public String getLoadId() {
        return this.loadId;
    }

    public void setProductClass(String productClass) {
        this.productClass = productClass;
    }

    public String getProductClass() {
        return this.productClass;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        // For a recognised dock the result is a localized phrase, otherwise "". The productName
        // field itself is never returned; only offLine's trace reads it.
        if (isCiscoAuxDevice()) {
            return PhraseTags.getPhraseText(5365);
        }

        return "";
    }

    public String getDescription() {
        return this.productDescription;
    }

    public void setDescription(String prodDescription) {
        productDescription = prodDescription;
    }

    public void setDockModelName(String modelname) {
        dockModelName = modelname;
        // The model type is derived again on every call, so it always follows the latest dock
        // model name.
        dockModelType = parseMdModuleName(dockModelName);
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxdockmodelname", modelname, true, false);
    }

    public void setHeadsetModelName(String modelname) {
        headsetModelName = modelname;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetmodelname", modelname, true, false);
    }

    public void setHeadsetSerialNum(String serialnum) {
        headsetSerialNum = serialnum;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetserialnumber", serialnum, true, false);
    }

    public String getDockModelName() {
        return dockModelName;
    }

    public String getDockModelType() {
        return dockModelType;
    }

    public String getHeadsetModelName() {
        return headsetModelName;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        return this.versionId;
    }

    public void setDockSerialNum(String serialnum) {
        dockSerialNum = serialnum;
        PropertyHelper.createStringProperty("device.settings.mediamanager.auxdockserialnumber", serialnum, true, false);
    }

    public String getDockSerialNum() {
        return dockSerialNum;
    }

    public String getHeadsetSerialNum() {
        return headsetSerialNum;
    }

    public void setTuningType(int type) {
        tuningType = type;
    }

    public void setMicGain(int type) {
        gainLevel = type;
    }

    public void setSidetoneLevel(int type) {
        sidetoneLevel = type;
    }

    public void setVolume(int volume) {
        // The volume is sent to the module chosen by moduleIndex, so init must have run first.
        NativeSideCarManager.setVolume(moduleIndex, volume);
    }

    public int getRingerCtlMode() {
        return ringer_ctl_mode;
    }

    public void setRingerCtlMode(int mode) {
        ringer_ctl_mode = mode;
    }

    public void onLine() {
        TraceDefaults.traceInterface.notice("AuxDevice", "onLine", "Aux Port: " + dockModelType + " online");

        // update all the headset related properties
        PropertyHelper.createStringProperty("device.accessories.aux.headsetmodeltype", dockModelType, true, false);
        // The model type is written both under the aux key and under the latest-accessory key.
        PropertyHelper.createStringProperty("device.accessories.latest.headsetmodeltype", dockModelType, true, false);
        PropertyHelper.createBooleanProperty("device.accessories.aux.headsetconnected", true, true, false);

        // These levels are -1 if no setter ran after the last resetAttributes.
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetequalizationlevel", tuningType, true, false);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetsidetonelevel", sidetoneLevel, true, false);
        PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetgainlevel", gainLevel, true, false);
        PropertyHelper.createBooleanProperty("device.settings.mediamanager.auxheadsetsettingdone", true, true, false);
        // Applies the headset volume already stored in properties to the newly connected module.
        setVolume(PropertyHelper.getIntegerPropertyValue("device.settings.mediamanager.headsetvolumelevel"));
    }

    public void offLine() {
        TraceDefaults.traceInterface.notice("AuxDevice", "offLine", "Aux Port: " + productName + " offline");
        PropertyHelper.createBooleanProperty("device.accessories.aux.headsetconnected", false, true, false);

        HeadsetHelper.resetHeadsetProperties(1);

        // Runs after the property reset, so productName is still available to the trace above.
        resetAttributes();
    }

    public boolean isCiscoAuxDevice() {
        // Decided from the parsed dock model type, which is empty after a reset.
        return HeadsetHelper.isCiscoDockHeadset(dockModelType);
    }

    AccessoryDevice getCopy() {
        // This shared instance is not copied; callers of getCopy get null, and setValues changes
        // nothing.
        return null;
    }

    void setValues(AccessoryDevice device) {
    }

    private String parseMdModuleName(String name) {
        String modelType = "";

        try
        {
            // charAt runs first, so an empty, null or shorter-than-14-character name throws; the
            // exception is caught and "" is returned. For example, a 14-character name with 'S' at
            // index 13 gives "Standard Base", and any other character there gives "Multibase".
            if ((name.charAt(13) == 'S') || (name.equals("")))
            {
                modelType = "Standard Base";
            }
            else
            {
                modelType = "Multibase";
            }
        }
        catch (Exception e)
        {
            TraceDefaults.traceInterface.error("AuxDevice", "parseMdModuleName", "Exception happen: " + e.getMessage());
        }

        TraceDefaults.traceInterface.debug("AuxDevice", "parseMdModuleName", "dockModelName: " + name + ", modelType: " + modelType);

        return modelType;
    }

    public void resetAttributes() {
        TraceDefaults.traceInterface.debug("AuxDevice", "resetAttributes", "begin");

        loadId = "";
        productClass = "";
        productName = "";
        productDescription = "";
        versionId = "";
        headsetModelName = "";
        headsetSerialNum = "";
        dockSerialNum = "";
        dockModelName = "";
        dockModelType = "";

        // -1 marks a level as unset; ringer_ctl_mode, moduleIndex and moduleType are left
        // unchanged.
        tuningType = -1;
        gainLevel = -1;
        sidetoneLevel = -1;

        TraceDefaults.traceInterface.debug("AuxDevice", "resetAttributes", "end");
    }
}
