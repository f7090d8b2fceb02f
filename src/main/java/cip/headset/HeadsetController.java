/*
 * Controls a headset attached to the phone's USB port or auxiliary port, with one controller per
 * port that is created on first request. A setting change goes through setParamFromRemote. That
 * method stores the value in a per-port configuration property, then forwards it to the USB
 * headset through JniNativeMsApi or to the aux headset through NativeSideCarManager, using the
 * AuxDevice module index. Several setters then also call NativeHeadSetManager.updateLocalConfig.
 * Getters read the same properties, and the is...Supported checks treat a stored -1 as
 * unsupported. The USB call state, the DECT link flag and the upgrade-pending flag are static, so
 * both controllers share them, while the OTP, DND-sync and locale flags and the
 * notification-method table belong to each instance.
 */
package cip.headset;

import cip.accessories.AuxDevice;
import cip.base.HeadsetHelper;
import cip.base.PhoneHelper;
import cip.callagent.CallAgentListProperty;
import cip.headsetmgr.NativeHeadSetManager;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.IntegerProperty;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sidecar.ISidecar;
import cip.sidecar.NativeSideCarManager;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.util.Vector;

public class HeadsetController {
    /**
     * Set once by the constructor; the factories pass 2 for USB and 1 for aux. A value other than
     * 1 or 2 given to the public constructor makes both isUSBHeadset and isAuxHeadset false.
     * Methods that test isUSBHeadset then take their aux branch, while upgradeFirmware and
     * applyFirmware, which test isAuxHeadset, take their USB branch.
     */
    private int portType;
    protected PropertyManagerServices propertyManager = null;
    /**
     * Stays null when SystemManager has no ISidecar service; the aux branches of the DECT link and
     * unmute methods check for null and skip the call.
     */
    private ISidecar sidecarManager = null;
    /**
     * Receives every HTTP request context passed to httpRequest; it is created once per controller
     * in the constructor.
     */
    private HeadsetRemoteConfigManager remoteConfigManager;

    /*
     * To remember the 'call state' of USB DECT headset, as it has to be communicated via 'usbHeadsetCallState'
     */
    private static int notifyUsbCallState = 0;
    /**
     * Shared by both controllers but written only on the USB branch of
     * enable/disableHeadsetDectLink; while true, usbHeadsetGetCallState adds bit 8 to the reported
     * state.
     */
    private static boolean usbDectLinkState = false;
    /**
     * Static, so upgradePendingBegin on one controller is seen by isUpgradePending on the other.
     */
    private static boolean isUpgradePending = false;

    /**
     * Per-instance; setOTPUpgrading mirrors each change into the aux or USB "headsetupgrading"
     * property.
     */
    private boolean isInOTPUpgrading = false;
    /**
     * This flag and the DND-support flag below are only written and read through their plain
     * accessors in this class.
     */
    private boolean isWaitingDNDSync = false;
    private boolean isHeadsetSupportDNDSync = false;

    private boolean isLocaleUpdate = false;

    /**
     * Filled by getUsbHeadsetController with a port-2 controller on first call and returned
     * unchanged after that; the aux field below works the same way with port 1.
     */
    private static HeadsetController usbHeadsetController = null;
    private static HeadsetController auxHeadsetController = null;

    /**
     * Holds one slot per notification event id 0..31. Each slot is either -1, meaning no method is
     * known yet, or a method 0..2 once setNotificationMethodData has accepted one.
     */
    private int[] notificationMethodData;

    /**
     * Selectors for getServerAddressesByType: 70 returns only TFTP entries, 71 only call-agent
     * entries, and any other number returns both.
     */
    public static final int TFTP_FLAG = 70;
    public static final int CUCM_FLAG = 71;

    /*
     ************* Input/Ouput/Audio Details started from here *****************
     */
    public static final int OUTPUT_HEADSET_ANALOG = 2;
    /**
     * Destination passed to headsetStartPlay, chosen by port; the INPUT values below are the
     * sources for headsetStartRec.
     */
    public static final int OUTPUT_HEADSET_USB = 4;

    public static final int INPUT_HEADSET_ANALOG = 258;
    public static final int INPUT_HEADSET_USB = 259;

    /**
     * Same 0..15 range that GetHeadsetInputLevel enforces on values read from native code.
     */
    public static final int AUDIO_INPUT_MIN_LEVEL = 0;
    public static final int AUDIO_INPUT_MAX_LEVEL = 15;
    /*
     ************* Input/Ouput/Audio Details ended before this *******************
     */

    /*
     * ************* Headset Details started from here *****************
     */
    public static final int HEADSET_EQUALIZATION_MAX = 6;
    /**
     * Generic headsets accept equalizer levels 0..6 with 3 as the default. For the model family
     * checked in setEqTuning and isEqTypeValid, the range is 0..2 and the default is
     * HEADSET_EQUALIZATION_DEFAULT_SK.
     */
    public static final int HEADSET_EQUALIZATION_DEFAULT = 3;  // Default
    public static final int HEADSET_EQUALIZATION_VOICE = 0;  // Warmest
    public static final int HEADSET_EQUALIZATION_MUSIC = 1;  // Warmer
    public static final int HEADSET_EQUALIZATION_CINEMA = 2;  // Warm

    public static final int HEADSET_EQUALIZATION_DEFAULT_SK = 1;  // SK/DnD default

    /*
     * MD Headset attribute and values
     */
    public static final int HEADSET_GAIN_MAX = 4;
    public static final int HEADSET_GAIN_DEFAULT = 2;

    public static final int HEADSET_SETTINGS_MIN = 0;
    public static final int HEADSET_SETTINGS_ON = 1;
    public static final int HEADSET_SETTINGS_OFF = 0;

    /*
     * Headset volume range is 0 to 15.
     */
    public static final int HEADSET_VOLUME_MAX = 15;

    /**
     * Valid sidetone levels run 0..4, checked by isSidetoneLevelValid; setSidetone substitutes the
     * default of 1 for any other input.
     */
    public static final int HEADSET_SIDETONE_ADAPTIVE  = 4;
    public static final int HEADSET_SIDETONE_HIGH      = 3;
    public static final int HEADSET_SIDETONE_MEDIUM    = 2;
    public static final int HEADSET_SIDETONE_LOW       = 1;
    public static final int HEADSET_SIDETONE_OFF       = 0;
    public static final int HEADSET_SIDETONE_DEFAULT   = HEADSET_SIDETONE_LOW;

    /**
     * Valid levels run 0..6. getReadableNoiseCancellation shows 1..5 as percentages in 20% steps,
     * and setNoiseCancellation falls back to 5 for out-of-range input.
     */
    public static final int HEADSET_NOISE_CANCELLATION_ADAPTIVE = 6;
    public static final int HEADSET_NOISE_CANCELLATION_VERY_HIGH = 5;
    public static final int HEADSET_NOISE_CANCELLATION_HIGH = 4;
    public static final int HEADSET_NOISE_CANCELLATION_MEDIUM = 3;
    public static final int HEADSET_NOISE_CANCELLATION_LOW = 2;
    public static final int HEADSET_NOISE_CANCELLATION_VERY_LOW = 1;
    public static final int HEADSET_NOISE_CANCELLATION_OFF = 0;
    public static final int HEADSET_NOISE_CANCELLATION_DEFAULT = HEADSET_NOISE_CANCELLATION_VERY_HIGH;

    /**
     * Also used as the switch keys in getReadableVoiceBandwidth, where 0 and 1 pick two phrases
     * and anything else, including -1, picks a third.
     */
    public static final int HEADSET_GENERAL_FEATURE_ON = 1;
    public static final int HEADSET_GENERAL_FEATURE_OFF = 0;
    public static final int HEADSET_GENERAL_DEFAULT = HEADSET_GENERAL_FEATURE_OFF;

    public static final int HEADSET_RINGER_CTL_UNITED_MODE = 0;
    public static final int HEADSET_RINGER_CTL_SEPARATED_MODE = 1;

    /**
     * Event ids index notificationMethodData. The combined names MUTE_AND_UNMUTE, BUSY_LIGHT and
     * NC_AND_AMB reuse the value of the ON event of their pair (3, 6 and 28), so they address that
     * same slot.
     */
    public final static int NOTIFICATION_EVENT_HEADSET_ON = 0;
    public final static int NOTIFICATION_EVENT_HEADSET_OFF = 1;
    public final static int NOTIFICATION_EVENT_LOW_BATTERY = 2;
    public final static int NOTIFICATION_EVENT_MUTE_ON = 3;
    public final static int NOTIFICATION_EVENT_MUTE_OFF = 4;
    public final static int NOTIFICATION_EVENT_MUTE_AND_UNMUTE = 3; //Combining ON & OFF
    public final static int NOTIFICATION_EVENT_MUTE_REMINDER = 5;
    public final static int NOTIFICATION_EVENT_BUSY_ON = 6;
    public final static int NOTIFICATION_EVENT_BUSY_OFF = 7;
    public final static int NOTIFICATION_EVENT_BUSY_LIGHT = 6; //Combining ON & OFF
    public final static int NOTIFICATION_EVENT_1ST_INCOMING_CALL = 8;    // New Call
    public final static int NOTIFICATION_EVENT_2ND_INCOMING_CALL = 9;    // Call Waiting
    public final static int NOTIFICATION_EVENT_CALL_ENDED = 10;
    public final static int NOTIFICATION_EVENT_CALL_REJECTED = 11;
    public final static int NOTIFICATION_EVENT_CALL_IGNORED = 12;
    public final static int NOTIFICATION_EVENT_ANC_ON = 28;
    public final static int NOTIFICATION_EVENT_ANC_OFF = 29;

    public final static int NOTIFICATION_EVENT_LISTENIN_ON = 30; //New for listenIn
    public final static int NOTIFICATION_EVENT_LISTENIN_OFF = 31; //New for listenIn

    public final static int NOTIFICATION_EVENT_NC_AND_AMB = 28; //Combining ANC ON &&OFF

    /**
     * Size of notificationMethodData and exclusive upper bound for event ids, so
     * isAudioNotificationEventValid accepts 0..31.
     */
    public final static int NOTIFICATION_EVENT_MAX = 32;

    /**
     * Methods 0..2 are the only values isAudioNotificationMethodValid accepts; anything else is
     * rejected before it reaches the table or the headset.
     */
    public static final int AUDIO_NOTIFICATION_METHOD_VOICE = 0;
    public static final int AUDIO_NOTIFICATION_METHOD_TONE = 1;
    public static final int AUDIO_NOTIFICATION_METHOD_NONE = 2;
    public static final int AUDIO_NOTIFICATION_METHOD_DEFAULT = AUDIO_NOTIFICATION_METHOD_VOICE;

    /**
     * Bounds checked by isBatteryLevelValid, both ends inclusive.
     */
    public static final int HEADSET_BATTERY_LEVEL_MIN = 0;
    public static final int HEADSET_BATTERY_LEVEL_MAX = 100;

    /*
     * ************* USB Specific Constant Values *****************
     * NOTE: Do NOT change/modify any of these values unless you know about sub-states implications.
     */
    public static final int USB_HEADSET_STATE_IDLE = 0;
    public static final int USB_HEADSET_STATE_ALERTING = 1; // Not used as of now
    public static final int USB_HEADSET_STATE_INUSE = 2;

    public static final int USB_HEADSET_STATE_HOLD = 4; // Not used as of now
    /**
     * The states are bit values that usbHeadsetGetCallState ORs together: INUSE (2) with the DECT
     * link up reports 2 | 8 = 10, and IDLE with the link up reports 8.
     */
    public static final int USB_HEADSET_STATE_DECT_LINK = 8;

    /**
     * Passed as the first argument to NativeHeadSetManager.updateLocalConfig and
     * resetToAdminDefaults.
     */
    private static final int HEADSET = 1;

    /*
     * ************* Headset Header file used values *****************
     */
    public static final int USAGE_ID_EQ_MODE = 1;
    public static final int USAGE_ID_NOISE_CANCAELLATION = 4;
    public static final int USAGE_ID_AUTO_MUTE = 6;
    public static final int USAGE_ID_AUTO_PLAY_PAUSE = 7;
    public static final int USAGE_ID_AUTO_ANSWER_CALL = 9;
    public static final int USAGE_ID_SYNC_DND = 10;
    public static final int USAGE_ID_VOICE_ASSISTANT = 11;
    public static final int USAGE_ID_BATTERY_LEVEL = 16;
    public static final int USAGE_ID_END_CALL_ON_DOCK = 17;

    public static final int USAGE_ID_UPGRADE_METHOD = 19;
    public static final int USAGE_ID_LOCALE = 20;
    public static final int USAGE_ID_NOTIFICATION_TYPE = 22;

    /* Phone Based Headset */
    public static final int USAGE_ID_VOLUME = 32;
    public static final int USAGE_ID_MIC_GAIN = 33;
    public static final int USAGE_ID_SIDE_TONE = 34;
    public static final int USAGE_ID_EQ_TUNING = 35;
    public static final int USAGE_ID_VOICE_BANDWIDTH = 36;
    public static final int USAGE_ID_RADIO_RANGE = 37;
    public static final int USAGE_ID_BT_ADMIN = 39;
    public static final int USAGE_ID_CONFERENCE = 41;

    public static final int USAGE_ID_RINGER_CTL = 42;

    /*
     ************* USB Audio Details ended *******************
     */

    // Port type 2 is USB, anything else is treated as AUX (1)
    public static HeadsetController getHeadsetController(int portType) {
        if (portType == 2) {
            return getUsbHeadsetController();
        } else {
            return getAuxHeadsetController();
        }
    }

    /**
     * Needs SystemManager ready, because the property manager and sidecar service are fetched
     * here. Every later property getter dereferences propertyManager.
     */
    public HeadsetController(int portType) {
        this.portType = portType;

        propertyManager = SystemManager.getPropertyManager();

        Service svc = SystemManager.getService(ISidecar.class);
        if (svc != null) {
            sidecarManager = (ISidecar) svc.getInterface(ISidecar.class);
        }

        remoteConfigManager = HeadsetRemoteConfigManager.create();

        notificationMethodData = new int[NOTIFICATION_EVENT_MAX];
        // A new Java int array starts at 0, which is a valid method (voice). Without this reset
        // every event would look already known, and the first setNotificationEventValue call would
        // notify the headset instead of only recording the method.
        resetNotificationMethodData();
    }

    /**
     * Created lazily on first call; all later calls return the same instance, so per-instance
     * flags persist for the USB port.
     */
    public static HeadsetController getUsbHeadsetController() {
        if (usbHeadsetController == null) {
            usbHeadsetController = new HeadsetController(2);
        }

        return usbHeadsetController;
    }

    public static HeadsetController getAuxHeadsetController() {
        if (auxHeadsetController == null) {
            auxHeadsetController = new HeadsetController(1);
        }

        return auxHeadsetController;
    }

    /**
     * Stores only when both the method (0..2) and the event id (0..31) are valid; otherwise the
     * slot is left unchanged and an error is logged. For example, (5, 3) is rejected because
     * method 3 exceeds 2.
     */
    public void setNotificationMethodData(int index, int value) {
        if (isAudioNotificationMethodValid(value) && isAudioNotificationEventValid(index)) {
            notificationMethodData[index] = value;
        } else {
            HeadsetUtils.error(getClass().getName(), "setNotificationMethodData", "eventId: " + index + ", method: " + value);
        }
    }

    /**
     * Returns -1 both for an invalid id and for a valid slot with no known method, so callers see
     * the two cases alike.
     */
    public int getNotificationMethodData(int index) {
        if (isAudioNotificationEventValid(index)) {
            return notificationMethodData[index];
        } else {
            HeadsetUtils.error(getClass().getName(), "getNotificationMethodData", "eventId: " + index);
            return -1;
        }
    }

    /**
     * Marks every event unknown again, so the next setNotificationEventValue for each event
     * records the method without sending it to the headset.
     */
    public void resetNotificationMethodData() {
        for (int i = 0; i < NOTIFICATION_EVENT_MAX; i++) {
            notificationMethodData[i] = -1;
        }
    }

    public void setLocaleUpdateStatus(boolean isLocaleUpdate) {
        this.isLocaleUpdate = isLocaleUpdate;
    }

    public boolean getLocaleUpdateStatus() {
        return isLocaleUpdate;
    }

    public int getPortType() {
        return portType;
    }

    public boolean isUSBHeadset() {
        return (portType == 2);
    }

    public boolean isAuxHeadset() {
        return (portType == 1);
    }

    public String getModelType() {
        return HeadsetHelper.getHeadsetModelType(portType);
    }

    /**
     * These support checks read the property value for this port; a property holding -1 reports
     * the feature as absent.
     */
    public boolean isEqSupported() {
        return getEq() != -1;
    }

    /**
     * Example for a generic headset: value 9 fails isEqTypeValid and becomes 3, sent under usage
     * id 35. On the checked model family or a paired dongle, the same 9 becomes 1 and is sent
     * under id 1.
     */
    public void setEqTuning(int value) {
        HeadsetUtils.debug(getClass().getName(), "setEqTuning", "value: " + value);

        int newValue;
        int usageID;

        if (HeadsetHelper.isCiscoSunkistHeadset(getModelType()) || HeadsetHelper.isCiscoDongleHeadsetPaired()) {
            newValue = isEqTypeValid(value) ? value : HEADSET_EQUALIZATION_DEFAULT_SK;
            usageID = USAGE_ID_EQ_MODE;
        } else {
            newValue = isEqTypeValid(value) ? value : HEADSET_EQUALIZATION_DEFAULT;
            usageID = USAGE_ID_EQ_TUNING;
        }

        // The property store and headset forwarding happen first, then the native local config is
        // updated with the same id and value.
        setParamFromRemote(usageID, newValue);

        NativeHeadSetManager.updateLocalConfig(HEADSET, usageID, newValue);
    }

    public int getEq() {
        IntegerProperty eqProp = getEqProp();
        return eqProp.getValue();
    }

    /**
     * The family test here uses the dongle-connected check, while setEqTuning uses the
     * dongle-paired check. So a dongle that is connected but unpaired is labelled with the
     * three-entry list while being tuned on the generic scale.
     */
    public String getReadableEqualizer(int level) {
        if (HeadsetHelper.isCiscoSunkistHeadset(getModelType()) || HeadsetHelper.isCiscoDongleConnected()) {
            switch (level) {
                case 0:
                    return PhraseTags.getPhraseText(4533);  // None

                case 1:
                    return PhraseTags.getPhraseText(5537);  // Easy listening

                case 2:
                    return PhraseTags.getPhraseText(5538);  // Media

                default:
                    return PhraseTags.getPhraseText(4533);  // None
            }
        } else {
            // Generic labels cover 0..6, from warmest to brightest; any other level, including -1,
            // shows "Default".
            switch (level) {
                case 0:
                    return "Warmest";

                case 1:
                    return "Warmer";

                case 2:
                    return "Warm";

                case 3:
                    return "Default";

                case 4:
                    return "Bright";

                case 5:
                    return "Brighter";

                case 6:
                    return "Brightest";

                default:
                    return "Default";
            }
        }
    }

    public boolean isMicGainSupported() {
        return getMicGain() != -1;
    }

    public void setMicGain(int value) {
        HeadsetUtils.debug(getClass().getName(), "setMicGain", "value: " + value);

        // Out-of-range input is replaced, not rejected: 7 or -1 both become 2 before storing and
        // forwarding.
        int newValue = isMicGainValid(value) ? value : HEADSET_GAIN_DEFAULT;

        setParamFromRemote(USAGE_ID_MIC_GAIN, newValue);

        NativeHeadSetManager.updateLocalConfig(HEADSET, USAGE_ID_MIC_GAIN, newValue);
    }

    public int getMicGain() {
        IntegerProperty gainProp = getMicGainProp();
        return gainProp.getValue();
    }

    /**
     * An unsupported headset reads -1 here and is labelled "Default", the same as level 2.
     */
    public String getReadableMicGain() {
        switch (getMicGain()) {
            case 0:
                return "Softer";

            case 1:
                return "Soft";

            case 2:
                return "Default";

            case 3:
                return "Loud";

            case 4:
                return "Louder";

            default:
                return "Default";
        }
    }

    public boolean isSideToneSupported() {
        return getSidetone() != -1;
    }

    public void setSidetone(int value) {
        HeadsetUtils.debug(getClass().getName(), "setSidetoneLevel", "value: " + value);

        // Example: 9 is outside 0..4, so level 1 is stored and sent.
        int newValue = isSidetoneLevelValid(value) ? value : HEADSET_SIDETONE_DEFAULT;

        setParamFromRemote(USAGE_ID_SIDE_TONE, newValue);

        NativeHeadSetManager.updateLocalConfig(HEADSET, USAGE_ID_SIDE_TONE, newValue);
    }

    public int getSidetone() {
        IntegerProperty stProp = getSidetoneProp();
        return stProp.getValue();
    }

    public String getReadableSidetone(boolean is2SensorSidetone) {
        return getReadableSidetone(is2SensorSidetone, getSidetone());
    }

    /**
     * The two-sensor flag picks localized phrase text over English; any state outside 0..4,
     * including -1 for unsupported, gives an empty string.
     */
    public String getReadableSidetone(boolean is2SensorSidetone, int state) {
        switch (state) {
            case 0:
                return is2SensorSidetone ? PhraseTags.getPhraseText(4367) : "Off";
            case 1:
                return is2SensorSidetone ? PhraseTags.getPhraseText(4365) : "Low";
            case 2:
                return is2SensorSidetone ? PhraseTags.getPhraseText(4366) : "Medium";
            case 3:
                return is2SensorSidetone ? PhraseTags.getPhraseText(4363) : "High";
            case 4:
                return is2SensorSidetone ? PhraseTags.getPhraseText(5477) : "Adaptive";
            default:
                return "";
        }
    }

    public boolean isNoiseCancellationSupported() {
        return getNoiseCancellation() != -1;
    }

    public void setNoiseCancellation(int value) {
        HeadsetUtils.debug(getClass().getName(), "setNoiseCancellationLevel", "value: " + value);

        // Example: 7 is above the adaptive level 6, so 5 is stored and sent.
        int newValue = isNoiseCancellationLevelValid(value) ? value : HEADSET_NOISE_CANCELLATION_DEFAULT;

        setParamFromRemote(USAGE_ID_NOISE_CANCAELLATION, newValue);

        NativeHeadSetManager.updateLocalConfig(HEADSET, USAGE_ID_NOISE_CANCAELLATION, newValue);
    }

    public int getNoiseCancellation() {
        IntegerProperty ncProp = getNoiseCancellationProp();
        return ncProp.getValue();
    }

    public String getReadableNoiseCancellation(boolean is2Sensor) {
        return getReadableNoiseCancellation(is2Sensor, getNoiseCancellation());
    }

    /**
     * Only states 0 and 6 differ between the two label styles; 1..5 always give percentages, so
     * state 3 shows "60%". Unknown states give an empty string.
     */
    public String getReadableNoiseCancellation(boolean is2Sensor, int state) {
        switch (state) {
            case 0:
                return is2Sensor ? PhraseTags.getPhraseText(5505) : "Off";
            case 1:
                return "20%";
            case 2:
                return "40%";
            case 3:
                return "60%";
            case 4:
                return "80%";
            case 5:
                return "100%";
            case 6:
                return is2Sensor ? PhraseTags.getPhraseText(5501) : "Adaptive";
            default:
                return "";
        }
    }

    public boolean isRadioRangeSupported() {
        return getRadioRange() != -1;
    }

    /**
     * Unlike the mic gain, sidetone and noise setters, no range check is made here, and
     * NativeHeadSetManager is not updated; the value goes straight to setParamFromRemote.
     */
    public void setRadioRange(int value) {
        setParamFromRemote(USAGE_ID_RADIO_RANGE, value);
    }

    public int getRadioRange() {
        IntegerProperty rangeProp = getRadioRangeProp();
        return rangeProp.getValue();
    }

    /**
     * States 0, 1 and 2 map to three phrases; any other value, including -1, gets the fallback
     * phrase.
     */
    public String getReadableRadioRange() {
        switch (getRadioRange()) {
            case 0:
                return PhraseTags.getPhraseText(5066);
            case 1:
                return PhraseTags.getPhraseText(5499);
            case 2:
                return PhraseTags.getPhraseText(4366);
            default:
                return PhraseTags.getPhraseText(4446);
        }
    }

    /**
     * The method is always recorded when valid, but the headset is told only when a known method
     * changes. For example, with slot 8 at -1, setting 1 stores 1 and sends nothing. Setting 2
     * afterwards sends (8, 2) and stores 2, and setting 2 again sends nothing.
     */
    public void setNotificationEventValue(int index, int value) {
        HeadsetUtils.debug(getClass().getName(), "setNotificationEventValue", "type: " + index + ", value: " + value);
        if (!isAudioNotificationMethodValid(value) || !isAudioNotificationEventValid(index)) {
            HeadsetUtils.error(getClass().getName(), "setNotificationEventValue",
                    "Unsupported Notification event type -> " + index);
            return;
        }

        /*
         * Only notify the headset when a known method actually changes
         */
        if (getNotificationMethodData(index) != -1 && getNotificationMethodData(index) != value) {
            JniNativeMsApi.usbHeadsetSetNotificationType(index, value);
        }

        // Runs after the comparison, so the check above sees the old method, not the new one.
        setNotificationMethodData(index, value);
    }

    /**
     * Voice (0) and any unlisted value share the default phrase; only tone and none have their
     * own.
     */
    public String getReadableNotificationMethod(int method) {
        switch (method) {
            case AUDIO_NOTIFICATION_METHOD_TONE:
                return PhraseTags.getPhraseText(1114); //"Tone";
            case AUDIO_NOTIFICATION_METHOD_NONE:
                return PhraseTags.getPhraseText(862); //"None";
            default:
                return PhraseTags.getPhraseText(4533);
        }
    }

    /**
     * Reads the locale through HeadsetHelper without using portType, so both controllers give the
     * same answer.
     */
    public boolean isHeadsetLocaleSupported() {
        String locName = HeadsetHelper.getLocale();

        // empty means not support
        return !locName.equalsIgnoreCase("");
    }

    public boolean isBtAdminSupported() {
        return getBtAdminState() != -1;
    }

    /**
     * The state is forwarded without validation; the voice bandwidth and conference setters below
     * behave the same way.
     */
    public void setBtAdmin(int state) {
        setParamFromRemote(USAGE_ID_BT_ADMIN, state);
    }

    public int getBtAdminState() {
        IntegerProperty btProp = getBtAdminProp();
        return btProp.getValue();
    }

    /**
     * Only 0 selects the first phrase; every other value, including -1 for unsupported, selects
     * the second.
     */
    public String getReadableBtAdminState() {
        if (getBtAdminState() == 0) {
            return PhraseTags.getPhraseText(1123); //On
        } else {
            return PhraseTags.getPhraseText(1124); //Off
        }
    }

    public boolean isVoiceBandSupported() {
        return getVoiceBandwidth() != -1;
    }

    public void setVoiceBandwidth(int state) {
        setParamFromRemote(USAGE_ID_VOICE_BANDWIDTH, state);
    }

    public int getVoiceBandwidth() {
        IntegerProperty vbProp = getVoiceBandProp();
        return vbProp.getValue();
    }

    public String getReadableVoiceBandwidth() {
        switch (getVoiceBandwidth()) {
            case HEADSET_GENERAL_FEATURE_OFF:
                return PhraseTags.getPhraseText(5346); //Narrowband
            case HEADSET_GENERAL_FEATURE_ON:
                return PhraseTags.getPhraseText(5500); //Wideband
            default:
                return PhraseTags.getPhraseText(4446); //Not available
        }
    }

    public boolean isConfStateSupported() {
        return getConfState() != -1;
    }

    public void setConfState(int state) {
        setParamFromRemote(USAGE_ID_CONFERENCE, state);
    }

    public int getConfState() {
        IntegerProperty confProp = getConfStateProp();
        return confProp.getValue();
    }

    /**
     * Only 1 selects the first phrase, so -1 and any other value show the second.
     */
    public String getReadableConfState() {
        if (getConfState() == 1) {
            return PhraseTags.getPhraseText(1123); //On
        } else {
            return PhraseTags.getPhraseText(1124); //Off
        }
    }

    public boolean isUpgradeSourceSupported() {
        return getUpgradeSource() != -1;
    }

    public void setUpgradeSource() {
    }

    public int getUpgradeSource() {
        IntegerProperty srcProp = getUpgradeSourceProp();
        return srcProp.getValue();
    }

    /**
     * Only 1 selects the first phrase; 0, -1 and any other value select the second.
     */
    public String getReadableUpgradeSource() {
        if (getUpgradeSource() == 1) {
            return PhraseTags.getPhraseText(5510); //HID
        } else {
            return PhraseTags.getPhraseText(5509); //Phone
        }
    }

    /**
     * These five checks read properties whose paths are always the USB ones, so the aux controller
     * reports the USB headset's values.
     */
    public boolean isAutoMuteSupported() {
        int am = getAutoMuteProp().getValue();
        return am != -1;
    }

    public boolean ispAutoPlaySupported() {
        return getAutoPlayPauseProp().getValue() != -1;
    }

    public boolean isAutoAnswerSupported() {
        return getAutoAnswerCallProp().getValue() != -1;
    }

    public boolean isEndCallOnDockSupported() {
        return getEndCallOnDockProp().getValue() != -1;
    }

    public boolean isVoiceAssistantSupported() {
        return getVoiceAssistantProp().getValue() != -1;
    }

    /**
     * The equalizer, mic gain, sidetone, radio range, voice bandwidth, Bluetooth, conference and
     * upgrade-source getters each choose a USB or aux path by port. A port value other than 2 uses
     * the aux path.
     */
    private IntegerProperty getEqProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetequalizationlevel";
        } else {
            path = "device.settings.mediamanager.auxheadsetequalizationlevel";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    private IntegerProperty getMicGainProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetgainlevel";
        } else {
            path = "device.settings.mediamanager.auxheadsetgainlevel";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    private IntegerProperty getSidetoneProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetsidetonelevel";
        } else {
            path = "device.settings.mediamanager.auxheadsetsidetonelevel";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    /**
     * Always returns the USB noise-cancellation property, so both controllers read and write the
     * same value.
     */
    public IntegerProperty getNoiseCancellationProp() {
        return (IntegerProperty) propertyManager
                .getProperty("device.settings.mediamanager.usbheadsetnoisecancellationlevel");
    }

    public IntegerProperty getRadioRangeProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetradiorange";
        } else {
            path = "device.settings.mediamanager.auxheadsetradiorange";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    public IntegerProperty getVoiceBandProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetvoicebandwidth";
        } else {
            path = "device.settings.mediamanager.auxheadsetvoicebandwidth";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    public IntegerProperty getBtAdminProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetbtstate";
        } else {
            path = "device.settings.mediamanager.auxheadsetbtstate";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    public IntegerProperty getConfStateProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetconferencestate";
        } else {
            path = "device.settings.mediamanager.auxheadsetconferencestate";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    public IntegerProperty getUpgradeSourceProp() {
        String path;
        if (isUSBHeadset()) {
            path = "device.settings.mediamanager.usbheadsetupgradesource";
        } else {
            path = "device.settings.mediamanager.auxheadsetupgradesource";
        }

        return (IntegerProperty) propertyManager.getProperty(path);
    }

    /**
     * This getter and the auto-answer, auto-play, voice-assistant and end-call-on-dock getters
     * below are fixed to USB property paths regardless of port.
     */
    public IntegerProperty getAutoMuteProp() {
        return (IntegerProperty) propertyManager
                .getProperty("device.settings.mediamanager.usbheadsetautomute");
    }

    public IntegerProperty getAutoAnswerCallProp() {
        return (IntegerProperty) propertyManager
                .getProperty("device.settings.mediamanager.usbheadsetautoanswercall");
    }

    public IntegerProperty getAutoPlayPauseProp() {
        return (IntegerProperty) propertyManager
                .getProperty("device.settings.mediamanager.usbheadsetautoplaypause");
    }

    public IntegerProperty getVoiceAssistantProp() {
        return (IntegerProperty) propertyManager
                .getProperty("device.settings.mediamanager.usbheadsetvoiceassistant");
    }

    public IntegerProperty getEndCallOnDockProp() {
        return (IntegerProperty) propertyManager
                .getProperty("device.settings.mediamanager.usbheadsetendcallondock");
    }

    /**
     * Static, so it always tests the USB headset's model type, even when the aux controller's
     * setEqTuning calls it. Example: level 4 passes for a generic model but fails when the USB
     * model is in the checked family or a dongle is connected.
     */
    public static boolean isEqTypeValid(int level) {
        if (HeadsetHelper.isCiscoSunkistHeadset(HeadsetHelper.getUsbHeadsetModelType()) ||
                HeadsetHelper.isCiscoDongleConnected()) {
            return (level >= HEADSET_EQUALIZATION_VOICE && level <= HEADSET_EQUALIZATION_CINEMA);
        }

        return (level >= HEADSET_EQUALIZATION_VOICE && level <= HEADSET_EQUALIZATION_MAX);
    }

    public static boolean isMicGainValid(int level) {
        return (level >= 0 && level <= HEADSET_GAIN_MAX);
    }

    public static boolean isSidetoneLevelValid(int level) {
        return (level >= HEADSET_SIDETONE_OFF && level <= HEADSET_SIDETONE_ADAPTIVE);
    }

    public static boolean isNoiseCancellationLevelValid(int level) {
        return (level >= HEADSET_NOISE_CANCELLATION_OFF && level <= HEADSET_NOISE_CANCELLATION_ADAPTIVE);
    }

    public static boolean isAudioNotificationMethodValid(int method) {
        return (method >= AUDIO_NOTIFICATION_METHOD_VOICE && method <= AUDIO_NOTIFICATION_METHOD_NONE);
    }

    /**
     * Both ends are inclusive, so ids 0..31 pass; 32 and any negative id fail.
     */
    public static boolean isAudioNotificationEventValid(int id) {
        return (id >= NOTIFICATION_EVENT_HEADSET_ON && id <= NOTIFICATION_EVENT_MAX - 1);
    }

    public static boolean isBatteryLevelValid(int level) {
        return (level >= HEADSET_BATTERY_LEVEL_MIN && level <= HEADSET_BATTERY_LEVEL_MAX);
    }

    /**
     * The headset is unmuted first, then the media LED is set. Capture starts from the USB input
     * (259) or the analog input (258), and the native result is returned unchanged.
     */
    public int headsetStartRec() {
        unMuteHeadset();
        JniNativeMsApi.setMediaLED(3, 0);
        int src = isUSBHeadset() ? INPUT_HEADSET_USB : INPUT_HEADSET_ANALOG;
        return JniNativeMsApi.headsetStartRec(src);
    }

    /**
     * The LED is changed only when the phone is idle or the headset is not the active audio path.
     * Capture is stopped in every case.
     */
    public int headsetStopRec() {
        if (PhoneHelper.isIDLE() || !PhoneHelper.isHeadsetActive()) {
            JniNativeMsApi.setMediaLED(0, 3);
        }
        return JniNativeMsApi.headsetStopRec();
    }

    /**
     * The count is passed to native playback unchanged, with the destination chosen by port.
     */
    public int headsetStartPlay(int count) {
        int dst = isUSBHeadset() ? OUTPUT_HEADSET_USB : OUTPUT_HEADSET_ANALOG;
        return JniNativeMsApi.headsetStartPlay(dst, count);
    }

    public int headsetStopPlay() {
        return JniNativeMsApi.headsetStopPlay();
    }

    public boolean headsetIsPlayStopped() {
        return JniNativeMsApi.headsetIsPlayStopped();
    }

    /*
     * In USB headset, input values 'should/shall' be between '0-15'
     */
    public int GetHeadsetInputLevel() {
        int value = JniNativeMsApi.headsetGetInputLev();
        if (value < 0 || value > 15) {
            return 0;
        }

        return value;
    }

    public String getFirmwareVersion() {
        return HeadsetHelper.getFirmwareVersion(portType);
    }

    /**
     * Returns the model type only when it is a dock model; otherwise it logs a warning and returns
     * an empty string.
     */
    public String getDockModelName() {
        String name = "";

        if (HeadsetHelper.isCiscoDockHeadset(getModelType())) {
            name = getModelType();
        } else {
            HeadsetUtils.warn(getClass().getName(), "getDockModelName", "Not dock headset");
        }
        HeadsetUtils.debug(getClass().getName(), "getDockModelName", "return: " + name);

        return name;
    }

    public String getHeadsetModelName() {
        return getHeadsetModelName(false);
    }

    /**
     * Non-matching headsets take their name from HeadsetHelper. Matching ones build "brand model"
     * and append the dock type when there is one. For example, model 980 with a dock type gives
     * the first brand string, then " 980 " and the dock type.
     */
    public String getHeadsetModelName(boolean needWhiteSpace) {
        String name = "";

        if (HeadsetHelper.isCiscoHeadset(portType)) {
            // A USB dongle that is connected but has no paired headset is named by the dongle's
            // model-name property alone, skipping the brand and model logic below.
            if (isUSBHeadset() && HeadsetHelper.isCiscoDongleConnected() && !HeadsetHelper.isCiscoDongleHeadsetPaired()) {
                return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.skdonglemodelname");
            }

            String model = HeadsetHelper.getHeadsetModelNumber(portType);
            String brand;

            // Only model strings 950 and 980 get the first brand string; every other model gets
            // the second.
            switch (model) {
                case "950":
                case "980":
                    brand = "B&O Cisco"; // no translation
                    break;

                default:
                    brand = "Cisco"; // no translation
                    break;
            }

            name += brand;
            name += " ";
            name += model;

            String dockHeadsetType = getModelType();
            if (HeadsetHelper.isCiscoDockHeadset(dockHeadsetType)) {
                name += " ";
                name += dockHeadsetType;
            }
        } else {
            name = HeadsetHelper.getHeadsetModelName(portType);
        }
        HeadsetUtils.info(getClass().getName(), "getHeadsetModelName", "return: " + name);

        return name;
    }

    public String getDockSerialNumber() {
        return HeadsetHelper.getDockSerialNumber(portType);
    }

    public String getHeadsetVendor() {
        String vendor;

        // USB headsets give a fixed vendor string when the helper check passes and the stored
        // model-type property otherwise; aux headsets give the AuxDevice product name.
        if (isUSBHeadset()) {
            if (HeadsetHelper.isCiscoUsbHeadset()) {
                vendor = "Cisco"; // No translation
            } else {
                vendor = PropertyHelper.getStringPropertyValue("device.accessories.usb.headsetmodeltype");
            }
        } else {
            AuxDevice aux = AuxDevice.getInstance();
            vendor = aux.getProductName();
        }

        return vendor;
    }

    public int getUsbHeadsetVendorId() {
        // The aux controller always reports vendor id 0.
        return isUSBHeadset() ? HeadsetHelper.getUsbHeadsetVendorId() : 0;
    }

    public String getHeadsetSerialNumber() {
        return HeadsetHelper.getHeadsetSerialNum(portType);
    }

    public String getHeadsetHardwareVersion() {
        return "";
    }

    /**
     * A null user id property value is returned as an empty string, so callers never get null.
     */
    public String getPhoneUserId() {
        StringProperty s = (StringProperty) propertyManager.getProperty("device.settings.config.userid");
        String userId = s.getValue();

        if (userId == null) {
            userId = "";
        }

        return userId;
    }

    /**
     * Asks the call-agent list for the valid entry at this index; when there is none, it logs and
     * returns an empty string.
     */
    public String getConfigServerAddress(int index) {
        CallAgentListProperty list = (CallAgentListProperty) propertyManager.getProperty("device.settings.ccmlist");

        CallAgentListProperty.ListItem lsitItem = list.getValidCcm(index);
        if (lsitItem == null) {
            HeadsetUtils.notice(getClass().getName(), "getConfigServerAddress", "No tftp found");
            return "";
        }

        HeadsetUtils.notice(getClass().getName(), "getConfigServerAddress", "index: " + index + ", ip: " + lsitItem.getIpAddress());
        return lsitItem.getIpAddress();
    }

    public String[] getConfigServerAddresses() {
        return getServerAddressesByType(CUCM_FLAG);
    }

    public String[] getTftpServerAddresses() {
        return getServerAddressesByType(TFTP_FLAG);
    }

    /**
     * Flag 71 returns valid call-agent entries and 70 valid TFTP entries. Any other value returns
     * the call-agent entries followed by the TFTP entries. Each branch replaces the empty vector
     * created above.
     */
    public String[] getServerAddressesByType(int type) {
        CallAgentListProperty list = (CallAgentListProperty) propertyManager.getProperty("device.settings.ccmlist");

        Vector results = new Vector();

        switch (type) {
            case CUCM_FLAG:
                results = list.getAllValidCcm();
                break;

            case TFTP_FLAG:
                results = list.getAllValidTftp();
                break;

            default:
                results = list.getAllValidCcm();
                results.addAll(list.getAllValidTftp());
                break;
        }

        // The array keeps the vector's order, and an empty list gives a zero-length array.
        String[] result2 = new String[results.size()];

        for (int i = 0; i < results.size(); ++i) {
            CallAgentListProperty.ListItem lsitItem = (CallAgentListProperty.ListItem) results.elementAt(i);

            String value = lsitItem.getIpAddress();

            HeadsetUtils.notice(getClass().getName(), "getServerAddressesByType",
                    "ccm#" + i + " " + value + " type: " + lsitItem.getTypeString());

            result2[i] = value;
        }

        return result2;
    }

    public void httpRequest(String requestTemplate) {
        httpRequest(HttpRequestContext.create(requestTemplate));
    }

    /**
     * A null context, which can come from the template overload, is logged and dropped; otherwise
     * the request goes to the remote config manager.
     */
    public void httpRequest(HttpRequestContext context) {
        if (context == null) {
            HeadsetUtils.error(getClass().getName(), "httpRequest", "null argument");
            return;
        }

        remoteConfigManager.submitRequest(context);
    }

    /**
     * The path is resolved first through HeadsetUtils.getActualPath. The aux headset gets the
     * version and path through the sidecar with its module index, while the USB headset receives
     * only the path, with the version only logged.
     */
    public void upgradeFirmware(String version, String filepath) {
        String actualPath = HeadsetUtils.getActualPath(filepath);

        HeadsetUtils.notice(getClass().getName(), "upgradeFirmware",
                "configFirmwareVersion: " + version + ", filepath=" + actualPath);

        if (isAuxHeadset()) {
            AuxDevice dev = AuxDevice.getInstance();
            int moduleIndex = dev.getModuleIndex();

            NativeSideCarManager.requestUpgrade(moduleIndex, version, actualPath);
        } else {
            JniNativeMsApi.usbHeadsetUpgrade(actualPath);
        }
    }

    /**
     * Sends an apply request to the same target that upgradeFirmware uses, chosen by the same
     * isAuxHeadset test.
     */
    public void applyFirmware() {
        HeadsetUtils.notice(getClass().getName(), "applyFirmware", "request headset to upgrade");
        if (isAuxHeadset()) {
            AuxDevice dev = AuxDevice.getInstance();
            int moduleIndex = dev.getModuleIndex();
            NativeSideCarManager.requestApply(moduleIndex);
        } else {
            JniNativeMsApi.usbHeadsetApply();
        }
    }

    /*
     * Adds the DECT link bit to the call state while the link is up
     */
    public int usbHeadsetGetCallState() {
        // Example: with the link up and the stored state INUSE (2), this returns 10; with the link
        // down, it returns 2.
        if (usbDectLinkState) {
            return USB_HEADSET_STATE_DECT_LINK | notifyUsbCallState;
        } else {
            return notifyUsbCallState;
        }
    }

    /**
     * The state is stored before the suppression check, so a later DECT link change still reports
     * it even if this send was skipped.
     */
    public void sendUsbHeadsetCallState(int state) {
        notifyUsbCallState = state;
        // When the media UI reports a Bluetooth headset of the same family and the USB model is
        // also in that family, nothing is sent to the USB headset.
        if (MediaControlUI.getInstance().isBtHeadsetSunkist() && HeadsetHelper.isCiscoSunkistHeadset(
                HeadsetHelper.getUsbHeadsetModelType())) {
            HeadsetUtils.warn(getClass().getName(), "sendUsbHeadsetCallState",
                    "both bt and usb sunkist detected, not send callState");
        } else {
            JniNativeMsApi.usbHeadsetCallState(usbHeadsetGetCallState());
        }
    }

    /**
     * The USB branch resends the combined state directly, so the dual-detection suppression in
     * sendUsbHeadsetCallState does not apply here; the aux branch goes through the sidecar, when
     * present.
     */
    public void enableHeadsetDectLink() {
        if (isUSBHeadset()) {
            usbDectLinkState = true;
            JniNativeMsApi.usbHeadsetCallState(usbHeadsetGetCallState());
        } else {
            if (sidecarManager != null) {
                sidecarManager.setHeadsetDectLink(true);
            }
        }
    }

    public void disableHeadsetDectLink() {
        if (isUSBHeadset()) {
            usbDectLinkState = false;
            JniNativeMsApi.usbHeadsetCallState(usbHeadsetGetCallState());
        } else {
            if (sidecarManager != null) {
                sidecarManager.setHeadsetDectLink(false);
            }
        }
    }

    /**
     * The USB unmute leaves the shared stored state at IDLE, replacing whatever state was recorded
     * before, because both sends update notifyUsbCallState.
     */
    private void unMuteHeadset() {
        if (isUSBHeadset()) {
            // force notify headset 'USB_HEADSET_STATE_INUSE' to unmute
            sendUsbHeadsetCallState(USB_HEADSET_STATE_INUSE);
            sendUsbHeadsetCallState(USB_HEADSET_STATE_IDLE);
        } else {
            if (sidecarManager != null) {
                sidecarManager.syncHeadsetMute(false);
            }
        }
    }

    /**
     * Stores the value (except DND sync) and forwards it to the USB headset
     * via JniNativeMsApi or to the AUX headset via NativeSideCarManager.
     * Volume usage IDs are ignored.
     *
     * @param usageID
     * @param value
     */
    public void setParamFromRemote(int usageID, int value) {
        HeadsetUtils.notice(getClass().getName(), "setParamFromRemote", "usageID: " + usageID + ", value: " + value);

        // Volume id 32 is logged and dropped here, so neither the property store nor either
        // headset sees it.
        if (usageID == USAGE_ID_VOLUME) {
            HeadsetUtils.notice(getClass().getName(), "setParamFromRemote", "volume usage id, don't set and return");
            return;
        }

        // DND sync values are read from the phone's own DND setting, so they are only forwarded
        // and never written to a headset property.
        if (usageID != USAGE_ID_SYNC_DND) {
            setPropertyForUserConfig(usageID, value);
        }

        // A port value other than 2 sends to the sidecar module chosen by AuxDevice.
        if (isUSBHeadset()) {
            JniNativeMsApi.usbHeadsetSetParamTransparently(usageID, value);
        } else {
            AuxDevice dev = AuxDevice.getInstance();
            int moduleIndex = dev.getModuleIndex();
            NativeSideCarManager.setParamTransparently(moduleIndex, usageID, value);
        }
    }

    /**
     * Stores the value in the property that belongs to the usage ID.
     *
     * @param usageID
     * @param value
     */
    private void setPropertyForUserConfig(int usageID, int value) {
        HeadsetUtils.debug(getClass().getName(), "setPropertyForUserConfig", "usageID: " + usageID + ", value: " + value);

        switch (usageID) {
            case USAGE_ID_EQ_MODE:
            case USAGE_ID_EQ_TUNING:
                getEqProp().setValue(value);
                break;

            case USAGE_ID_NOISE_CANCAELLATION:
                getNoiseCancellationProp().setValue(value);
                break;

            case USAGE_ID_AUTO_MUTE:
                getAutoMuteProp().setValue(value);
                break;

            case USAGE_ID_AUTO_ANSWER_CALL:
                getAutoAnswerCallProp().setValue(value);
                break;

            case USAGE_ID_AUTO_PLAY_PAUSE:
                getAutoPlayPauseProp().setValue(value);
                break;

            case USAGE_ID_VOICE_ASSISTANT:
                getVoiceAssistantProp().setValue(value);
                break;

            case USAGE_ID_END_CALL_ON_DOCK:
                getEndCallOnDockProp().setValue(value);
                break;

            // Volume is not a property here; it is set through the media UI, with its own range
            // check.
            case USAGE_ID_VOLUME:
                setVolumeByMS(value);
                break;

            case USAGE_ID_MIC_GAIN:
                getMicGainProp().setValue(value);
                break;

            case USAGE_ID_SIDE_TONE:
                getSidetoneProp().setValue(value);
                break;

            case USAGE_ID_VOICE_BANDWIDTH:
                getVoiceBandProp().setValue(value);
                break;

            case USAGE_ID_RADIO_RANGE:
                getRadioRangeProp().setValue(value);
                break;

            case USAGE_ID_BT_ADMIN:
                getBtAdminProp().setValue(value);
                break;

            case USAGE_ID_CONFERENCE:
                getConfStateProp().setValue(value);
                break;

            case USAGE_ID_UPGRADE_METHOD:
                getUpgradeSourceProp().setValue(value);
                break;

            default:
                break;
        }
    }

    /**
     * Values outside 0..15 are silently ignored; valid values go to the USB or aux volume in
     * MediaControlUI by port.
     */
    private void setVolumeByMS(int value) {
        if (value > HEADSET_VOLUME_MAX || value < 0) {
            return;
        }

        if (isUSBHeadset()) {
            MediaControlUI.getInstance().setUSBHeadsetVolume(value);
        } else {
            MediaControlUI.getInstance().setAuxHeadsetVolume(value);
        }
    }

    /**
     * Builds a bit mask from three flags. With ringer always disabled and a dock or matching
     * headset connected, the result is 0x2 | 0x4 = 6. Otherwise it is 0x1 | 0x2 | 0x4 = 7.
     */
    public void setUsePhoneFeature() {
        final int SOFT_PHONE_CONTROL = 0x1;
        final int TELEPHONE_CONTROL = 0x2;
        final int PAIRING_FEATURE = 0x4;

        int phoneFeature = 0;

        HeadsetRingerProperty headsetringer = (HeadsetRingerProperty) SystemManager.getPropertyManager().getProperty(
                "device.preferences.headsetringer");

        if (headsetringer.alwaysDisabled() && (HeadsetHelper.isCiscoMDDockConnected()
                || HeadsetHelper.isCiscoDDPHeadsetConnected())) {
            /*
             * When ringer pref is OFF we can't use MD dock ringer, remove softphone control bit
             */
            phoneFeature &= ~SOFT_PHONE_CONTROL;
        } else {
            phoneFeature |= SOFT_PHONE_CONTROL;
        }

        // The telephone-control and pairing bits are set in every case, so the mask is always 6 or
        // 7.
        phoneFeature |= TELEPHONE_CONTROL | PAIRING_FEATURE;

        HeadsetUtils.notice(getClass().getName(), "setUsePhoneFeature", "feature: " + phoneFeature);

        if (isUSBHeadset()) {
            JniNativeMsApi.usbHeadsetSetUsePhoneFeature(phoneFeature);
        } else {
            AuxDevice dev = AuxDevice.getInstance();
            int moduleIndex = dev.getModuleIndex();
            NativeSideCarManager.setUsePhoneFeature(moduleIndex, phoneFeature);
        }
    }

    /**
     * Headsets that are not docks send a ringer preference of 0 without reading the property; dock
     * headsets send the stored headset-ringer value.
     */
    public void setRingerPref(boolean isCiscoDockHeadset) {
        int ringerPref = 0;
        if (isCiscoDockHeadset) {
            HeadsetRingerProperty headsetringer = (HeadsetRingerProperty) SystemManager.getPropertyManager().getProperty(
                    "device.preferences.headsetringer");
            ringerPref = headsetringer.getValue();
        }

        HeadsetUtils.info(HeadsetController.class.getName(), "setRingerPref",
                "isCiscoHeadset: " + isCiscoDockHeadset + ", portType: " + portType + ", value: " + ringerPref);

        if (isUSBHeadset()) {
            JniNativeMsApi.setUsbHeadsetRingerPref(ringerPref);
        } else {
            // The aux branch looks up the sidecar service again instead of using sidecarManager,
            // and does not check it for null.
            ISidecar sidecar = (ISidecar) SystemManager.getService(ISidecar.class).getInterface(ISidecar.class);
            sidecar.auxHeadsetRingerPref(ringerPref);
        }
    }

    /**
     * Always goes through the AuxDevice module index and sidecar, whichever port this controller
     * serves.
     */
    public void getAuxAdminSettings() {
        HeadsetUtils.info(getClass().getName(), "getAuxAdminSettings", "");

        AuxDevice dev = AuxDevice.getInstance();
        int moduleIndex = dev.getModuleIndex();
        NativeSideCarManager.getAdminSettings(moduleIndex);
    }

    /**
     * The agent status is forwarded unchanged, to the USB headset or to the aux sidecar module by
     * port.
     */
    public void setAgentStatus(int value) {
        if (isUSBHeadset()) {
            JniNativeMsApi.usbHeadsetSetAgentStatus(value);
        } else {
            AuxDevice dev = AuxDevice.getInstance();
            int moduleIndex = dev.getModuleIndex();
            NativeSideCarManager.setAgentStatus(moduleIndex, value);
        }
    }

    /**
     * Reads the volume from MediaControlUI rather than from a property, matching where
     * setVolumeByMS writes it.
     */
    public int getVolume() {
        return isUSBHeadset()
                ? MediaControlUI.getInstance().getUSBHeadsetVolume()
                : MediaControlUI.getInstance().getAuxHeadsetVolume();
    }

    public void resetConfig() {
        HeadsetUtils.notice(getClass().getName(), "resetConfig", "Calling JNI function");
        NativeHeadSetManager.resetToAdminDefaults(HEADSET);
    }

    /**
     * Produces text such as "Sidetone=Low;Volume=8;EQ=3;MicGain=2". Sidetone uses the English
     * label, while unsupported numeric settings appear as -1.
     */
    public String collectHeadsetCommonSettings() {
        StringBuffer sb = new StringBuffer();

        sb.append("Sidetone")
                .append("=")
                .append(getReadableSidetone(false))
                .append(";");

        sb.append("Volume")
                .append("=")
                .append(getVolume())
                .append(";");

        sb.append("EQ")
                .append("=")
                .append(getEq())
                .append(";");

        sb.append("MicGain")
                .append("=")
                .append(getMicGain());

        return sb.toString();
    }

    /**
     * Adds voice bandwidth and radio range to the common settings, for example
     * "Sidetone=Low;Volume=8;EQ=3;MicGain=2;Voiceband=1;RFpower=2".
     */
    public String collectMDSettings() {
        StringBuffer sb = new StringBuffer();

        String commonSettings = collectHeadsetCommonSettings();

        sb.append(commonSettings).append(";");

        sb.append("Voiceband")
                .append("=")
                .append(getVoiceBandwidth())
                .append(";");

        sb.append("RFpower")
                .append("=")
                .append(getRadioRange());

        return sb.toString();
    }

    /**
     * When sync is enabled, the phone's DND flag is sent as 1 or 0 under the sync-DND id, which
     * setParamFromRemote forwards without storing.
     */
    public void sendHeadsetDNDState() {
        if (isDNDSyncEnabled()) {
            boolean dndFlag = PropertyHelper.getBooleanPropertyValue("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

            HeadsetUtils.notice(getClass().getName(), "sendHeadsetDNDState", "dndFlag: " + dndFlag);

            setParamFromRemote(USAGE_ID_SYNC_DND, dndFlag ? 1 : 0);
        } else {
            HeadsetUtils.warn(getClass().getName(), "sendHeadsetDNDState", "dnd sync not enabled");
        }
    }

    /**
     * Only 0 and 1 are accepted; anything else is logged and ignored before the sync setting is
     * checked.
     */
    public void syncDNDFromUsbHeadset(int value) {
        HeadsetUtils.notice(getClass().getName(), "syncDNDFromUsbHeadset", "value = " + value);

        if (value != 0 && value != 1) {
            HeadsetUtils.error(getClass().getName(), "syncDNDFromUsbHeadset", "invalid value");
            return;
        }

        if (isDNDSyncEnabled()) {
            boolean dndFlag = PropertyHelper.getBooleanPropertyValue("device.settings.config.sipprofile.sipcallfeatures.dndcontrol");

            HeadsetUtils.notice(getClass().getName(), "syncDNDFromUsbHeadset",
                    ", phoneDnd: " + dndFlag);

            // The phone's DND is toggled only when it disagrees with the headset. For example,
            // phone DND on with headset value 0 toggles it off, while phone on with headset 1 does
            // nothing.
            if ((dndFlag && (value == 0)) || (!dndFlag && (value == 1))) {
                NativeCCAPIDeviceJni.CCAPIDevicetoggleDND(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
            }
        } else {
            HeadsetUtils.warn(getClass().getName(), "sendHeadsetDNDState", "dnd sync not enabled");
        }
    }

    public void upgradePendingBegin() {
        isUpgradePending = true;

        HeadsetUtils.debug(HeadsetController.class.getName(), "upgradePendingBegin", "");
    }

    public void upgradePendingEnd() {
        isUpgradePending = false;

        HeadsetUtils.debug(HeadsetController.class.getName(), "upgradePendingEnd", "");
    }

    public boolean isUpgradePending() {
        return isUpgradePending;
    }

    public boolean isInOTPUpgrading() {
        HeadsetUtils.debug(HeadsetController.class.getName(), "isOTPUpgrading: ", isInOTPUpgrading + " instance=" + this);

        return isInOTPUpgrading;
    }

    /**
     * Port 1 updates the aux upgrading property; any other port value updates the USB one.
     */
    public void setOTPUpgrading(boolean isInOTPUpgrading) {
        HeadsetUtils.notice(HeadsetController.class.getName(), "setOTPUpgrading: ", isInOTPUpgrading ? "true" : "false instance=" + this);

        this.isInOTPUpgrading = isInOTPUpgrading;

        if (portType == 1) {
            PropertyHelper.setBooleanPropertyValue("device.accessories.aux.headsetupgrading", isInOTPUpgrading);
        } else {
            PropertyHelper.setBooleanPropertyValue("device.accessories.usb.headsetupgrading", isInOTPUpgrading);
        }
    }

    public boolean isWaitingDNDSync() {
        return isWaitingDNDSync;
    }

    public void setWaitingDNDSync(boolean isWaitingDNDSync) {
        this.isWaitingDNDSync = isWaitingDNDSync;
    }

    public boolean isHeadsetSupportDNDSync() {
        return isHeadsetSupportDNDSync;
    }

    public void setHeadsetSupportDNDSync(boolean isHeadsetSupportDNDSync) {
        this.isHeadsetSupportDNDSync = isHeadsetSupportDNDSync;
    }

    /**
     * Always reads the USB DND-sync property, so the aux controller follows the same setting.
     */
    private boolean isDNDSyncEnabled() {
        boolean value = PropertyHelper.getBooleanPropertyValue("device.settings.mediamanager.usbheadsetdndsync");

        HeadsetUtils.debug(getClass().getName(), "isDNDSyncEnabled", "return: " + value);

        return value;
    }
}
