/*
 * Builds a six-row on/off settings menu for a USB headset, where each row index ties together four
 * parallel arrays: row id, property name, usage id and label phrase id. initialize disables every
 * row when the headset is not connected, and disables any row whose capability the controller
 * reports as unsupported. getFeatures chooses the softkey set from the current property value of
 * the selected row. ON and OFF both go to performDefaultAction, which flips the selected setting.
 * It then calls activate to refresh each row's on/off label and rebuilds the softkeys.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.comp.ListItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * USB Headset general model
 *
 */
public class HeadsetGeneralModel extends HeadsetConfigModel {
    
    /**
     * Row ids; initialize and performDefaultAction identify rows by comparing against these with
     * equals.
     */
    private static final String GENERL_AUTO_MUTE = "General_Auto_Mute";
    private static final String GENERAL_AUTO_ANSWER_CALL = "General_Auto_answer_call";
    private static final String GENERAL_AUTO_PLAY_PAUSE = "General_Auto_Play_Pause";
    private static final String GENERAL_SYNC_DND_STATUS = "General_Sync_DND_Status";
    private static final String GENERAL_END_CALL_ON_DOCK  = "General_End_Call_On_Dock";
    private static final String GENERAL_VOICE_ASSISTANT  = "General_Voice_assistant";   

    /**
     * Position i in generalIds, propNames, usageIds and phraseIds all describe the same row, so
     * reordering one array means reordering all four; for example, index 4 is the DND sync row
     * with property usbheadsetdndsync.
     */
    private String[] generalIds =
    { GENERL_AUTO_MUTE, GENERAL_AUTO_ANSWER_CALL, GENERAL_AUTO_PLAY_PAUSE,
            GENERAL_END_CALL_ON_DOCK, GENERAL_SYNC_DND_STATUS,
            GENERAL_VOICE_ASSISTANT };
    private String[] propNames =
    { "device.settings.mediamanager.usbheadsetautomute",
            "device.settings.mediamanager.usbheadsetautoanswercall",
            "device.settings.mediamanager.usbheadsetautoplaypause",
            "device.settings.mediamanager.usbheadsetendcallondock",
            "device.settings.mediamanager.usbheadsetdndsync",
            "device.settings.mediamanager.usbheadsetvoiceassistant" };
    /**
     * Parameter ids passed to setParamFromRemote for the row at the same index, e.g. the auto
     * answer row (index 1) sends usage 9.
     */
    private int[] usageIds =
    { 6, 9,
            7,
            17,
            10,
            11};

    private int[] phraseIds =
    { 5468,
            5469,
            5478, 5470,
            5471, 5525 };

    /**
     * Row count comes from generalIds (6), so the other three arrays must be at least that long or
     * the loops index past their end.
     */
    int itemCnt = generalIds.length;

    /**
     * Two-softkey sets, Exit plus On or Exit plus Off; getFeatures hands back these same arrays on
     * every call.
     */
    private Feature[] generalFeatureOn = new Feature[2];
    private Feature[] generalFeatureOff = new Feature[2];

    /**
     * Integer encoding of on/off used both when reading integer properties and when sending values
     * to the controller.
     */
    int feature_on = 1;
    int feature_off = 0;

    public HeadsetGeneralModel(HeadsetController hc) {
        super("HeadsetGeneral", hc);

        // create feature sets
        generalFeatureOn[0] =
                Features.createApplicationFeature(Features.EXIT, 0);
        generalFeatureOn[1] =
                Features.createApplicationFeature(Features.ON, 0);

        generalFeatureOff[0] =
                Features.createApplicationFeature(Features.EXIT, 0);
        generalFeatureOff[1] =
                Features.createApplicationFeature(Features.OFF, 0);
    }

    @Override
    protected void initialize() {
        HeadsetUtils
                .debug(getClass().getName(), "initialize", "HeadsetGeneralModel init");

        // set title
        String title = PhraseTags.getPhraseText(3765);
        setTitle(title);

        // Connection sets the default enabled state; an unsupported capability forces false even
        // when connected.
        boolean connected = HeadsetHelper.isCiscoSunkistConnected();
        List displayList = new DoublyLinkedList();

        for (int i = 0; i < itemCnt; i++) {
            boolean enabled = connected;

            if ((generalIds[i].equals(GENERL_AUTO_MUTE) && !headsetController.isAutoMuteSupported())
                    || (generalIds[i].equals(GENERAL_AUTO_ANSWER_CALL) && !headsetController
                            .isAutoAnswerSupported())
                    || (generalIds[i].equals(GENERAL_AUTO_PLAY_PAUSE) && !headsetController
                            .ispAutoPlaySupported())
                    || (generalIds[i].equals(GENERAL_END_CALL_ON_DOCK) && !headsetController
                            .isEndCallOnDockSupported())
                    || (generalIds[i].equals(GENERAL_SYNC_DND_STATUS) && !headsetController
                        .isHeadsetSupportDNDSync())
                    || (generalIds[i].equals(GENERAL_VOICE_ASSISTANT) && !headsetController
                        .isVoiceAssistantSupported())) {

                HeadsetUtils.warn(getClass().getName(), "initialize",
                        "Configure not supported: " + generalIds[i]);
                enabled = false;
            }

            // Rows are added in array order, so the selected list position is also the index into
            // propNames and usageIds used by getFeatures and performDefaultAction.
            ListItemModel itemModel =
                    new ListItemModel(18, generalIds[i],
                            i, PhraseTags.getPhraseText(phraseIds[i]), "",
                            null, enabled, false);
            displayList.add(itemModel);
        }

        // Menu items must exist before getFeatures runs, since it reads the selected entry.
        setMenuItems(displayList.toArray());
        setDynamicFeatures(getFeatures());
    }

    @Override
    public Feature[] getFeatures() {
        int index = getSelectedIndex();
        ListItemModel selectedEntry = (ListItemModel) getSelectedEntry();

        HeadsetUtils.debug(getClass().getName(), "getFeatures", "index: " + index);

        HeadsetUtils.debug(getClass().getName(), "getFeatures", "id: "
                + selectedEntry.getId() + ", label: "
                + selectedEntry.getLabel());

        // Disabled row: a new Exit-only set. Enabled row: offer the opposite of the current state,
        // e.g. auto mute property = 1 returns the set ending in Off.
        if (selectedEntry.isEnabled() == true) {
            if (isFeatureOn(propNames[index]) == true) {
                return generalFeatureOff;
            } else {
                return generalFeatureOn;
            }
        } else {
            Feature[] f = new Feature[1];
            f[0] = Features.createApplicationFeature(Features.EXIT, 0);
            return f;
        }
    }

    @Override
    protected void featureInvoked(Feature f, int additionalData) {
        Object featData = f.getData();

        // ON and OFF are treated alike because performDefaultAction toggles from the stored value,
        // not from the key pressed.
        if (featData.equals(Features.BACK) || featData.equals(Features.EXIT)) {
            // remove model
            removeMe();
        } else if (featData.equals(Features.ON) || featData.equals(Features.OFF)) {
            performDefaultAction();
        } else {
            super.featureInvoked(f, additionalData);
        }
    }

    @Override
    public void performDefaultAction() {
        int index = getSelectedIndex();
        ListItemModel selectedEntry = (ListItemModel) getSelectedEntry();

        // Without a selection there is nothing to toggle and the view is left unchanged.
        if (index != -1 && selectedEntry != null) {
            // DND sync is stored as a persisted boolean property set here directly; every other
            // row is changed through the controller.
            if (selectedEntry.getId().equals(GENERAL_SYNC_DND_STATUS)) {
                boolean value = !isFeatureOn(propNames[index]);
                PropertyHelper.createBooleanProperty("device.settings.mediamanager.usbheadsetdndsync", value, true);
                SystemManager.getPropertyManager().setPersistProperty("device.settings.mediamanager.usbheadsetdndsync", true);
                
                // The headset is told the DND state only when sync is being switched on.
                if (value) {
                    headsetController.sendHeadsetDNDState();
                }
            } else {
                // Get the value to be set
                int value =
                        (isFeatureOn(propNames[index])) ? feature_off
                                : feature_on;
                // Send message and value to headset controller
                headsetController.setParamFromRemote(usageIds[index], value);
            }
            // Labels and softkeys are refreshed after the change so both reflect the new value.
            activate();
            setDynamicFeatures(getFeatures());
        }
    }

    @Override
    protected void activate() {
        // Labels are updated before the superclass activation so the refreshed values are in place
        // when it runs.
        updateGeneralFeatureStatus();
        super.activate();
    }

    /**
     * Update the on/off label of each item
     */
    private void updateGeneralFeatureStatus() {
        // Assumes list positions 0..itemCnt-1 match the array indices; label phrase 4516 is used
        // when on and 4517 when off.
        for (int i = 0; i < itemCnt; i++) {
            ((ListItemModel) this.getListItem(i)).setLabelValue(PhraseTags.getPhraseText(isFeatureOn(propNames[i]) ? 4516
                    : 4517));
        }
    }

    private boolean isFeatureOn(String propName) {
        // DND sync is read as a boolean; the others are on only when the integer equals 1, so any
        // other integer counts as off.
        if (propName.equals("device.settings.mediamanager.usbheadsetdndsync")) {
            return PropertyHelper.getBooleanPropertyValue(propName);
        }

        return PropertyHelper.getIntegerPropertyValue(propName) == feature_on;
    }

}
