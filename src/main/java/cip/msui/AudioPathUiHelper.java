/*
 * Builds JSON strings that describe audio output state for a GUI layer. getAudioPathJson maps the
 * device's audio path and headset codes to the GUI_AP_* numbering and pairs the result with a
 * volume. getAvailableAudioPathListJson reads the current default path and headset from
 * MediaControlUI and the headset-connected properties, then lists the selectable outputs with the
 * active one marked "Checked". Debug output is written only when the trace level allows DEBUG.
 */
package cip.msui;

import cip.headset.HeadsetController;
import cip.logger.Level;
import cip.props.PropertyHelper;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class AudioPathUiHelper {
    /**
     * GUI numbering for the audioPath field; getGuiappAudioPath returns only NONE, HANDSET,
     * HEADSET, SPEAKER, BLUETOOTH or USB.
     */
    private static final int GUI_AP_NONE = 0;
    private static final int GUI_AP_HANDSET = 1;
    private static final int GUI_AP_HEADSET = 2;
    private static final int GUI_AP_SPEAKER = 3;
    private static final int GUI_AP_BLUETOOTH = 4;
    private static final int GUI_AP_RINGOUT = 5;
    private static final int GUI_AP_BEEP = 6;
    private static final int GUI_AP_USB = 7;
    private static final int GUI_AP_AUXANA = 8;
    private static final int GUI_AP_MAX = 9;
    
    private static final String L_AUDIO_PATH_SPEAKER = "Speaker";
    private static final String L_AUDIO_PATH_ANALOG_HEADSET = "Analog headset";
    /**
     * Icon identifiers; the aux and USB headset entries both use "headset".
     */
    private static final String I_AUDIO_PATH_SPEAKER = "speakers";
    private static final String I_AUDIO_PATH_ANALOG_HEADSET = "analog_headset";
    private static final String I_AUDIO_PATH_USB_HEADSET = "headset";
    
    public static String getAudioPathJson(int audiopath, int headset,
            int volume) {
        // Example: path 2 with headset 2 maps to GUI_AP_USB, giving deviceAudioPathInfo.audioPath
        // 7 and deviceInfo.audiopathVolume equal to the given volume.
        return buildAudioPathInfoJson(getGuiappAudioPath(audiopath, headset),
                volume);
    }

    @SuppressWarnings("unchecked")
    public static String getAvailableAudioPathListJson() {
        int currentAudioPath = MediaControlUI.getInstance()
                .getCurDefaultAudioPath();
        int currentHeadset = MediaControlUI.getInstance()
                .getCurDefaultHeadset();
        
        debug("currentAudioPath: "+ currentAudioPath + " currentHeadset: " + currentHeadset);

        List apList = new LinkedList();
        // Speaker is always the first entry.
        apList.add(createAudioPathListItem(L_AUDIO_PATH_SPEAKER,
                I_AUDIO_PATH_SPEAKER,
                currentAudioPath == MediaControl.AUDIO_PATH_SPEAKER));

        boolean isAuxHeadsetConnected = PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetconnected");
        // A connected aux headset takes the second slot under its model name; otherwise a generic
        // analog headset entry fills it.
        if (isAuxHeadsetConnected) {
            apList.add(createAudioPathListItem(HeadsetController
                    .getAuxHeadsetController().getHeadsetModelName(true),
                    I_AUDIO_PATH_USB_HEADSET,
                    currentAudioPath == MediaControl.AUDIO_PATH_HEADSET
                            && currentHeadset == MediaControl.HEADSET_USB));
        } else {
            apList.add(createAudioPathListItem(L_AUDIO_PATH_ANALOG_HEADSET,
                    I_AUDIO_PATH_ANALOG_HEADSET,
                    currentAudioPath == MediaControl.AUDIO_PATH_HEADSET
                            && currentHeadset == MediaControl.HEADSET_WIRED_ANALOG));
        }

        boolean isUsbHeadsetConnected = PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected");
        // The USB entry is appended only when connected, so the list has two or three items.
        if (isUsbHeadsetConnected) {
            apList.add(createAudioPathListItem(HeadsetController
                    .getUsbHeadsetController().getHeadsetModelName(true),
                    I_AUDIO_PATH_USB_HEADSET,
                    currentAudioPath == MediaControl.AUDIO_PATH_HEADSET
                            && currentHeadset == MediaControl.HEADSET_USB));
        }
        
        debug("isAuxHeadsetConnected: " + isAuxHeadsetConnected + " isUsbHeadsetConnected: "+ isUsbHeadsetConnected);

        // Serialized as a JSON array of objects; the LinkedHashMap items keep their key order
        // type, labelName, value, iconValue.
        String jsonString = JSONValue.toJSONString(apList);
        debug(jsonString);
        return jsonString;
    }

    @SuppressWarnings("unchecked")
    private static String buildAudioPathInfoJson(int audiopath, int volume) {
        JSONObject jsonObject = new JSONObject();

        Map deviceAudioPathInfo = new LinkedHashMap();
        deviceAudioPathInfo.put("audioPath", new Integer(audiopath));

        Map deviceInfo = new LinkedHashMap();
        deviceInfo.put("audiopathVolume", new Integer(volume));

        jsonObject.put("deviceAudioPathInfo", deviceAudioPathInfo);
        jsonObject.put("deviceInfo", deviceInfo);

        return jsonObject.toJSONString();
    }

    @SuppressWarnings("unchecked")
    private static Map createAudioPathListItem(String name, String icon,
            boolean isChecked) {
        Map listItem = new LinkedHashMap();
        listItem.put("type", 15);
        listItem.put("labelName", name);
        // The GUI receives the exact strings "Checked" or "unChecked".
        listItem.put("value", isChecked ? "Checked" : "unChecked");
        listItem.put("iconValue", icon);
        return listItem;
    }

    /**
     * Path codes 1, 4 and 7 map to speaker, 3 and 6 to handset, and 2 and 5 to a headset chosen by
     * the headset code (1 wired, 2 USB, 3 Bluetooth, anything else wired). Any other path code
     * gives NONE, e.g. path 5 with headset 3 returns 4.
     */
    private static int getGuiappAudioPath(int audiopath, int headset) {
        switch (audiopath) {
        case 1:
        case 4:
        case 7: {
            return GUI_AP_SPEAKER;
        }
        case 2:
        case 5: {
            switch (headset) {
            case 1: {
                return GUI_AP_HEADSET;
            }
            case 2: {
                return GUI_AP_USB;
            }
            case 3: {
                return GUI_AP_BLUETOOTH;
            }
            default:
                return GUI_AP_HEADSET;
            }
        }
        case 3:
        case 6: {
            return GUI_AP_HANDSET;
        }
        }
        
        return GUI_AP_NONE;
    }

    private static void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            // "?" stands in for the method name in every trace line from this helper.
            TraceDefaults.traceInterface.debug("AudioPathUiHelper", "?", message);
        }
    }
}
