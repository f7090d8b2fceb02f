/*
 * Defines the headset console commands for the trace framework, along with the level-gated logging
 * helpers the headset package uses. Static initialization fetches the trace command and trace
 * services, looks up the USB and aux headset controllers, and builds a Category for each command;
 * the closing static block then registers each category with its listener. Each listener's
 * userRequest checks that a matching headset, dock or capability is present and parses its
 * argument. It then either calls a controller setter or native API and returns a status string, or
 * returns formatted device text. Dock test commands are packed into small byte buffers whose first
 * byte is a command id, and processMdTestCmd routes them to the USB native API or to the aux
 * sidecar. The private level field, which only debug_listener.setLevel changes, gates the debug,
 * notice, warn and error helpers.
 */
package cip.headset;

import cip.accessories.AuxDevice;
import cip.base.HeadsetHelper;
import cip.io.FileSystem;
import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sessionmgr.JniNativeMsApi;
import cip.sidecar.NativeSideCarManager;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.io.File;

/**
 * Trace commands and categories for headset.
 */
public class TraceDefaults {

    /**
     * Threshold read by checkLevel for every logging helper below; it starts at NOTICE and is
     * replaced only when the trace framework calls debug_listener.setLevel.
     */
    private static Level level = Level.NOTICE;

    /**
     * Static fields initialize in textual order, so these two services must be declared before the
     * interface fields below, which cast their getInterface results.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);

    /**
     * Both handles are resolved once at class load; traceManager is used only by the registration
     * block at the end of the class, and traceInterface only by the logging helpers.
     */
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    /**
     * Both controllers are fetched once at class load and shared by every listener; aux-side
     * checks such as isVoiceBandSupported and isRadioRangeSupported go straight to these objects
     * without a separate connection test.
     */
    private static HeadsetController usbHeadsetController = HeadsetController.getUsbHeadsetController();
    private static HeadsetController auxHeadsetController = HeadsetController.getAuxHeadsetController();

    /**
     * Status strings returned verbatim to the console; SUCCESS_EXEC ends with a newline while the
     * error texts do not, so callers print them as-is.
     */
    static final String SUCCESS_EXEC = "Successfully executed the command.\n";
    static final String NOT_SUPPORT = "Error: no active headset or not support yet";
    static final String NOT_SUPPORT_USB = "Error: no active usb headset or not support yet";
    static final String NOT_SUPPORT_AUX = "Error: no active aux headset or not support yet";
    static final String NO_ACTIVE_CALL = "Error: no effective data";

    /**
     * Shared prefix for every Category below; TRACE_NAME groups them under one trace name, and the
     * display name and empty tooltip are used only by the debug category.
     */
    static final String TRACE_NAME = "cip.headset";
    static final String TRACE_DISPLAYNAME = "HEADSET";
    static final String TRACE_TOOLTIP = "";
    static final String CATEGORY_SET = "set";

    /**
     * Tooltip texts echo the full command line, so each one equals the verb given to its Category
     * followed by that Category's command words.
     */
    static final String VERSION_TRACE_TOOLTIP = "show cisco headset version";
    static final String SETTINGS_TRACE_TOOLTIP = "show cisco headset settings";
    static final String INFO_TRACE_TOOLTIP = "show cisco headset info";
    static final String CALL_STATISTICS_TRACE_TOOLTIP = "show cisco headset call-statistics";
    static final String DSPG_DATA_TRACE_TOOLTIP = "show cisco headset dspg-data";

    /**
     * Bracketed ranges in these tooltips are what the console shows; the accepted values are
     * enforced separately by the setHeadset* helpers further down.
     */
    static final String TUNING_USB_TRACE_TOOLTIP = "set cisco headset-usb tuning [0~6]";
    static final String TUNING_AUX_TRACE_TOOLTIP = "set cisco headset-aux tuning [0~6]";
    static final String GAIN_USB_TRACE_TOOLTIP = "set cisco headset-usb gain [0~4]";
    static final String GAIN_AUX_TRACE_TOOLTIP = "set cisco headset-aux gain [0~4]";
    static final String SIDETONE_USB_TRACE_TOOLTIP = "set cisco headset-usb sidetone [adaptive/high/medium/low/off]";
    static final String SIDETONE_AUX_TRACE_TOOLTIP = "set cisco headset-aux sidetone [adaptive/high/medium/low/off]";
    static final String VOICEWB_USB_TRACE_TOOLTIP = "set cisco headset-usb voice-wideband [0~1]";
    static final String VOICEWB_AUX_TRACE_TOOLTIP = "set cisco headset-aux voice-wideband [0~1]";
    static final String BT_USB_TRACE_TOOLTIP = "set cisco headset-usb admin-bt [0~1]";
    static final String BT_AUX_TRACE_TOOLTIP = "set cisco headset-aux admin-bt [0~1]";
    static final String CNF_USB_TRACE_TOOLTIP = "set cisco headset-usb conference [0~1]";
    static final String CNF_AUX_TRACE_TOOLTIP = "set cisco headset-aux conference [0~1]";
    static final String RADIO_RANGE_TRACE_TOOLTIP = "set cisco headset radio-range [0~1]";

    /**
     * The level command accepts the three names mapped by getLogLevel; its listener only runs the
     * change for a connected USB headset that isHeadsetDdp does not flag.
     */
    static final String LOGLEVEL_USB_TRACE_TOOLTIP = "set cisco headset-usb level [DEBUG/NOTICE/ERROR]";

    /**
     * Tooltips for the dock test commands; the dock test listeners append them after a "command
     * failed" line whenever argument parsing fails.
     */
    static final String TEST_GET_INFO_TOOLTIP = "show cisco headset info";
    static final String TEST_GET_PORTS_TOOLTIP = "show cisco headset dock-ports";
    static final String TEST_GET_LEDS_TOOLTIP = "show cisco headset dock-leds";
    static final String TEST_GET_HEADSETS_INFO_TOOLTIP = "show cisco headset headsets-info";
    static final String TEST_GET_HS_LED_TOOLTIP = "show cisco headset headset-led [headset index, 1~4]";
    static final String TEST_GET_HS_SETTINGS_TOOLTIP = "show cisco headset headset-settings [headset 1~4]";
    static final String TEST_SET_BUTTONS_TOOLTIP = "set cisco headset dock-key [phone/pc/mobile/mute/bt] [single/double/long/longlong]";
    static final String TEST_SET_HS_BUTTONS_TOOLTIP = "set cisco headset headset-key [headset index, 1~4] [mute/volume_up/volume_down/call] [single/double/long/longlong]";
    static final String TEST_SHOW_EEPROM_TOOLTIP = "show cisco headset eeprom [offset] [len]";
    static final String TEST_SHOW_SUB_DATA_TOOLTIP = "show cisco headset sub-data";
    static final String TEST_SHOW_CYW_TOOLTIP = "show cisco headset cyw [audio-status]";
    static final String TEST_SHOW_DSP_FLOW_TOOLTIP = "show cisco headset dsp-flow [spk/mic]";
    static final String TEST_SET_REGION_TOOLTIP = "set cisco headset region [us/eu/la/kr/tw/br/ar/mx]";
    static final String TEST_SHOW_FIRMWARE_SOURCE_TOOLTIP = "show cisco headset firmware-source";

    /**
     * The debug category uses the four-argument constructor and is registered with
     * registerCategory rather than registerCmd, which is how the framework reaches
     * debug_listener.setLevel.
     */
    static final Category debug_category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
    /**
     * Each command Category pairs a verb ("show" or "set") in its second argument with the command
     * words in its third; the last two arguments are empty for every command category here.
     */
    static final Category show_version_category = new Category(TRACE_NAME, "show", "cisco headset version", VERSION_TRACE_TOOLTIP, "", "");
    static final Category show_settings_category = new Category(TRACE_NAME, "show", "cisco headset settings", SETTINGS_TRACE_TOOLTIP, "", "");
    static final Category show_call_statistics_category = new Category(TRACE_NAME, "show", "cisco headset call-statistics", CALL_STATISTICS_TRACE_TOOLTIP, "", "");
    static final Category show_dspg_data_category = new Category(TRACE_NAME, "show", "cisco headset dspg-data", DSPG_DATA_TRACE_TOOLTIP, "", "");

    /**
     * Setting categories share CATEGORY_SET as their verb; each USB/aux pair differs only in the
     * command words and is bound to a listener that targets the matching controller.
     */
    static final Category settings_tuning_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb tuning", TUNING_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_tuning_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux tuning", TUNING_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_gain_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb gain", GAIN_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_gain_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux gain", GAIN_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_sidetone_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb sidetone", SIDETONE_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_sidetone_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux sidetone", SIDETONE_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_voiceWb_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb voice-wideband", VOICEWB_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_voiceWb_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux voice-wideband", VOICEWB_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_bt_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux admin-bt", BT_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_bt_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb admin-bt", BT_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_cnf_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux conference", CNF_AUX_TRACE_TOOLTIP, "", "");
    static final Category settings_cnf_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb conference", CNF_USB_TRACE_TOOLTIP, "", "");
    static final Category settings_radio_range_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset radio-range", RADIO_RANGE_TRACE_TOOLTIP, "", "");
    static final Category settings_level_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb level", LOGLEVEL_USB_TRACE_TOOLTIP, "", "");
    /**
     * Upgrade and apply categories carry empty tooltips, unlike the other set commands, so their
     * listeners print their own usage text on bad input.
     */
    static final Category reqUpg_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb upgrade", "", "", "");
    static final Category reqUpg_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux upgrade", "", "", "");
    static final Category reqApply_usb_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-usb apply", "", "", "");
    static final Category reqApply_aux_category = new Category(TRACE_NAME, CATEGORY_SET, "cisco headset-aux apply", "", "", "");

    /**
     * Dock test categories; each listener bound to them refuses to run unless HeadsetHelper
     * reports an MD dock connected.
     */
    static final Category test_show_info_category = new Category(TRACE_NAME, "show", "cisco headset info", TEST_GET_INFO_TOOLTIP, "", "");
    static final Category test_show_ports_category = new Category(TRACE_NAME, "show", "cisco headset dock-ports", TEST_GET_PORTS_TOOLTIP, "", "");
    static final Category test_show_leds_category = new Category(TRACE_NAME, "show", "cisco headset dock-leds", TEST_GET_LEDS_TOOLTIP, "", "");
    static final Category test_show_headsets_info_category = new Category(TRACE_NAME, "show", "cisco headset headsets-info", TEST_GET_HEADSETS_INFO_TOOLTIP, "", "");
    static final Category test_show_hs_led_category = new Category(TRACE_NAME, "show", "cisco headset headset-led", TEST_GET_HS_LED_TOOLTIP, "", "");
    static final Category test_show_hs_settings_category = new Category(TRACE_NAME, "show", "cisco headset headset-settings", TEST_GET_HS_SETTINGS_TOOLTIP, "", "");
    static final Category test_set_buttons_category = new Category(TRACE_NAME, "set", "cisco headset dock-key", TEST_SET_BUTTONS_TOOLTIP, "", "");
    static final Category test_set_hs_buttons_category = new Category(TRACE_NAME, "set", "cisco headset headset-key", TEST_SET_HS_BUTTONS_TOOLTIP, "", "");
    static final Category test_show_eeprom_category = new Category(TRACE_NAME, "show", "cisco headset eeprom", TEST_SHOW_EEPROM_TOOLTIP, "", "");
    static final Category test_show_sub_data_category = new Category(TRACE_NAME, "show", "cisco headset sub-data", TEST_SHOW_SUB_DATA_TOOLTIP, "", "");
    static final Category test_show_cyw_category = new Category(TRACE_NAME, "show", "cisco headset cyw", TEST_SHOW_CYW_TOOLTIP, "", "");
    static final Category test_show_dsp_flow_category = new Category(TRACE_NAME, "show", "cisco headset dsp-flow", TEST_SHOW_DSP_FLOW_TOOLTIP, "", "");

    static final Category test_set_region_category = new Category(TRACE_NAME, "set", "cisco headset region", TEST_SET_REGION_TOOLTIP, "", "");

    static final Category test_show_firmware_source_category = new Category(TRACE_NAME, "show", "cisco headset firmware-source", TEST_SHOW_FIRMWARE_SOURCE_TOOLTIP, "", "");

    /**
     * First byte of the buffer each dock test listener passes to processMdTestCmd; the remaining
     * bytes, if any, carry the command's parameters.
     */
    static final byte TEST_GET_DOCK_INFO_CMD_ID = 0x00;
    static final byte TEST_GET_PORTS_CMD_ID = 0x01;
    static final byte TEST_GET_LEDS_CMD_ID = 0x02;
    static final byte TEST_SET_BUTTONS_CMD_ID = 0x03;
    static final byte TEST_GET_HS_LED_CMD_ID = 0x04;
    static final byte TEST_SET_HS_BUTTONS_CMD_ID = 0x05;
    static final byte TEST_GET_EEPROM_DATA_CMD_ID = 0x06;
    static final byte TEST_GET_HEADSETS_INFO_CMD_ID = 0x07;
    static final byte TEST_GET_HS_SETTINGS_CMD_ID = 0x08;
    static final byte TEST_GET_VERSION_CMD_ID = 0x09;
    static final byte TEST_SUBSCRIBE_REQ_CMD_ID = 0x0A;
    /**
     * A second block of test command ids starting at 0x30, used the same way as the ones above as
     * the leading byte of the command buffer.
     */
    static final byte TEST_GET_DSPG_DATA_CMD_ID = 0x30;
    static final byte TEST_GET_SUB_DATA_CMD_ID = 0x31;
    static final byte TEST_CYW_DEBUG_CMD_ID = 0x32;
    static final byte TEST_GET_DSP_FLOW_CMD_ID = 0x33;
    static final byte TEST_SET_REGION_CMD_ID = 0x34;
    static final byte TEST_GET_HS_FIRMWARE_SOURCE = 0x35;

    /**
     * callback of set common trace command
     */
    static TraceCmdListenerIF debug_listener = new TraceCmdListenerIF() {
        // The only writer of the shared level field; checkLevel reads the new value on its next
        // call, so the change applies to all later debug, notice, warn and error output.
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }
        // Returning null signals no textual response for the debug category; the category exists
        // only to carry level changes.
        public String userRequest(String arg) {
            return null;
        }
    };

    /**
     * Returns available cisco headset versions.
     *
     * @return The version.
     */
    static TraceCmdListenerIF show_version_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            // USB output comes first, followed by an extra newline, then aux output, so with both
            // connected the console shows two blocks in that order; with neither connected only
            // NOT_SUPPORT is returned.
            StringBuffer text = new StringBuffer();
            if (HeadsetHelper.isCiscoHeadsetConnected()) {
                if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
                    text.append(showHeadsetVersion(usbHeadsetController));
                    text.append("\n");
                }
                if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
                    text.append(showHeadsetVersion(auxHeadsetController));
                }
            } else {
                text.append(NOT_SUPPORT);
            }
            return text.toString();
        }
    };

    /**
     * Returns MD Dock Information, or the usb headset version and settings when no MD dock is connected.
     *
     * @return The dock information.
     */
    static TraceCmdListenerIF show_info_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            // The general headset check comes first; after it, the MD dock check below decides
            // between raw dock info and a summary built from the USB controller.
            if (!HeadsetHelper.isCiscoHeadsetConnected()) {
                return NOT_SUPPORT;
            }
            StringBuffer text = new StringBuffer();
            byte[] CMD = new byte[1];
            CMD[0] = TEST_GET_DOCK_INFO_CMD_ID;
            // With a dock, command id 0x00 is sent alone as a one-byte buffer, and the dock serial
            // from getMDDockSN is appended after the reply text.
            if (HeadsetHelper.isCiscoMDDockConnected()) {
                text.append(processMdTestCmd(CMD, true));
                text.append("Dock SN: ");
                text.append(getMDDockSN());
            } else {
                // Without a dock, the summary always reads the USB controller, even when the
                // connected headset is on the aux port.
                text.append("\n");
                text.append("Headset version:");
                text.append(usbHeadsetController.getFirmwareVersion());
                text.append("\n");
                text.append(combineHeadsetSettings(usbHeadsetController));
                text.append("\n");
            }
            return text.toString();
        }
    };

    /**
     * Returns available cisco headset Settings.
     *
     * @return The settings include all the configurations for the headset.
     */
    static TraceCmdListenerIF show_settings_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            StringBuffer text = new StringBuffer();
            // Calls showHeadsetSettings for each connected port; when both are connected the USB
            // block precedes the aux block, and each block begins and ends with a newline.
            if (HeadsetHelper.isCiscoHeadsetConnected()) {
                if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
                    text.append(showHeadsetSettings(usbHeadsetController));
                }
                if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
                    text.append(showHeadsetSettings(auxHeadsetController));
                }
            } else {
                text.append(NOT_SUPPORT);
            }
            return text.toString();
        }
    };

    /**
     * Returns call statistics
     *
     * @return The call statistics
     */
    static TraceCmdListenerIF show_call_statistics_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            StringBuffer text = new StringBuffer();
            // Statistics are shown only with an MD dock connected; a dock with no collected
            // statistics yields NO_ACTIVE_CALL inside the heading rather than NOT_SUPPORT.
            if (HeadsetHelper.isCiscoMDDockConnected()) {
                text.append(showHeadsetCallStatistics());
            } else {
                text.append(NOT_SUPPORT);
            }
            return text.toString();
        }
    };

    /**
     * Returns DSPG data
     *
     * @return The DSPG data
     */
    static TraceCmdListenerIF show_dspg_data_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            StringBuffer text = new StringBuffer();
            // The DSPG dump request is a single byte, 0x30, with no parameters; the reply text
            // from processMdTestCmd is returned unchanged.
            byte[] CMD = new byte[1];
            CMD[0] = TEST_GET_DSPG_DATA_CMD_ID;
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };
    /**
     * Support 0~6.
     */
    static TraceCmdListenerIF set_tuning_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Tuning requires a connected USB headset; setHeadsetTuning then enforces the 0 to 6
            // range and returns usage, error or success text.
            if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
                ret = setHeadsetTuning(arg, usbHeadsetController);
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };
    /**
     * Support 0~6.
     */
    static TraceCmdListenerIF set_tuning_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Same flow as the USB variant but gated on the aux connection and applied to the aux
            // controller.
            if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
                ret = setHeadsetTuning(arg, auxHeadsetController);
            } else {
                ret = NOT_SUPPORT_AUX;
            }
            return ret;
        }
    };
    /**
     * sidetone can be adaptive/high/medium/low/off
     */
    static TraceCmdListenerIF set_sidetone_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Sidetone names are matched ignoring case by getSidetoneValue, so "HIGH" and "high"
            // both set level 3 on the controller.
            if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
                ret = setHeadsetSidetone(arg, usbHeadsetController);
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };
    /**
     * sidetone can be adaptive/high/medium/low/off
     */
    static TraceCmdListenerIF set_sidetone_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
                ret = setHeadsetSidetone(arg, auxHeadsetController);
            } else {
                ret = NOT_SUPPORT_AUX;
            }
            return ret;
        }
    };
    /**
     * Support 0~4.
     */
    static TraceCmdListenerIF set_gain_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Gain values outside 0 to 4, or non-numeric input, fail in setHeadsetGain without
            // touching the controller.
            if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
                ret = setHeadsetGain(arg, usbHeadsetController);
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };
    /**
     * Support 0~4.
     */
    static TraceCmdListenerIF set_gain_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
                ret = setHeadsetGain(arg, auxHeadsetController);
            } else {
                ret = NOT_SUPPORT_AUX;
            }
            return ret;
        }
    };
    /**
     * The range is 0~1.
     */
    static TraceCmdListenerIF set_voiceWb_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Gated on the controller's voice band capability rather than on a connection check,
            // so a connected headset lacking the feature still gets NOT_SUPPORT_USB.
            if (usbHeadsetController.isVoiceBandSupported()) {
                ret = setHeadsetVoiceWb(arg, usbHeadsetController);
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };
    /**
     * The range is 0~1.
     */
    static TraceCmdListenerIF set_voiceWb_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            if (auxHeadsetController.isVoiceBandSupported()) {
                ret = setHeadsetVoiceWb(arg, auxHeadsetController);
            } else {
                ret = NOT_SUPPORT_AUX;
            }
            return ret;
        }
    };
    /**
     * The range is 0~1.
     */
    static TraceCmdListenerIF set_bt_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Admin Bluetooth is gated on the controller's capability flag; setHeadsetAdminBT
            // accepts only 0 or 1.
            if (usbHeadsetController.isBtAdminSupported()) {
                ret = setHeadsetAdminBT(arg, usbHeadsetController);
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };
    /**
     * The range is 0~2.
     */
    static TraceCmdListenerIF set_radio_range_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            // Defaults to NOT_SUPPORT and tries USB first; the aux controller is used only when
            // the USB controller reports no radio range support, so a single command never changes
            // both.
            String ret = NOT_SUPPORT;
            // setHeadsetRadioRange accepts 0, 1 or 2, so "2" is applied even though the tooltip
            // lists 0~1.
            if (usbHeadsetController.isRadioRangeSupported()) {
                ret = setHeadsetRadioRange(arg, usbHeadsetController);
            } else if (auxHeadsetController.isRadioRangeSupported()) {
                ret = setHeadsetRadioRange(arg, auxHeadsetController);
            }
            return ret;
        }
    };
    /**
     * admin-bt can be 0~1.
     */
    static TraceCmdListenerIF set_bt_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            if (auxHeadsetController.isBtAdminSupported()) {
                ret = setHeadsetAdminBT(arg, auxHeadsetController);
            } else {
                ret = NOT_SUPPORT_AUX;
            }
            return ret;
        }
    };
    /**
     * level can be DEBUG/NOTICE/ERROR.
     */
    static TraceCmdListenerIF set_level_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Requires a connected USB headset whose model type isCiscoDdpHeadset rejects; the
            // value 2 passed to setHeadsetLogLevel is not read there.
            if (HeadsetHelper.isCiscoUsbHeadsetConnected() && !HeadsetHelper.isCiscoDdpHeadset(HeadsetHelper.getUsbHeadsetModelType())) {
                ret = setHeadsetLogLevel(arg, 2);
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };
    /**
     * conf can be 0~1.
     */
    static TraceCmdListenerIF set_cnf_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            // Conference state is gated on the controller's capability flag; setHeadsetConfFeature
            // accepts exactly 0 or 1.
            if (usbHeadsetController.isConfStateSupported()) {
                ret = setHeadsetConfFeature(arg, usbHeadsetController);
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };
    /**
     * conf can be 0~1.
     */
    static TraceCmdListenerIF set_cnf_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            if (auxHeadsetController.isConfStateSupported()) {
                ret = setHeadsetConfFeature(arg, auxHeadsetController);
            } else {
                ret = NOT_SUPPORT_AUX;
            }
            return ret;
        }
    };

    static TraceCmdListenerIF reqUpg_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
                // Blank or missing paths print usage. Existence is checked on the path
                // FileSystem.getActualPath resolves, and the native upgrade call receives the
                // argument as given.
                if (arg == null || arg.trim().length() == 0) {
                    ret = "usage: set cisco headset-usb upgrade filepath\n";
                } else if (new File(FileSystem.getActualPath(arg)).exists()) {
                    // SUCCESS_EXEC is returned right after the native call with no result checked,
                    // so it reports only that the request was issued.
                    JniNativeMsApi.usbHeadsetUpgrade(arg);
                    ret = SUCCESS_EXEC;
                } else {
                    ret = "bad arguments!\n";
                }
            } else {
                ret = NOT_SUPPORT_USB;
            }
            return ret;
        }
    };

    static TraceCmdListenerIF reqUpg_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            String ret = "";
            if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
                if (arg == null || arg.trim().length() == 0) {
                    ret = "usage: set cisco headset-aux upgrade version filepath\n";
                } else {
                    // The argument must split into exactly two space-separated tokens, a version
                    // then a file path; one or three tokens print usage again.
                    String[] param = StringUtil.split(arg, ' ');
                    if (param.length == 2) {
                        // A negative result from the sidecar is reported as bad arguments; zero or
                        // any positive result counts as success.
                        if (NativeSideCarManager.requestUpgrade(AuxDevice.getInstance().getModuleIndex(), param[0], param[1]) < 0) {
                            ret = "bad arguments!\n";
                        } else {
                            ret = SUCCESS_EXEC;
                        }
                    } else {
                        ret = "usage: set cisco headset-aux upgrade version filepath\n";
                    }
                }
            } else {
                ret = NOT_SUPPORT_AUX;
            }
            return ret;
        }
    };

    static TraceCmdListenerIF reqApply_usb_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            // No connection check is made here; the apply request goes to the native layer and
            // SUCCESS_EXEC is returned unconditionally.
            JniNativeMsApi.usbHeadsetApply();
            return SUCCESS_EXEC;
        }
    };

    static TraceCmdListenerIF reqApply_aux_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            // The aux apply is addressed by the AuxDevice module index, the same index
            // processMdTestCmd uses; the sidecar's return value is not inspected.
            NativeSideCarManager.requestApply(AuxDevice.getInstance().getModuleIndex());
            return SUCCESS_EXEC;
        }
    };

    /**
     * command for md dock test.
     */
    static TraceCmdListenerIF test_show_ports_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            StringBuffer text = new StringBuffer();
            // A one-byte request with command id 0x01; the dock's textual reply, followed by a
            // newline, is the whole response.
            byte[] CMD = new byte[1];
            CMD[0] = TEST_GET_PORTS_CMD_ID;
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_show_leds_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            StringBuffer text = new StringBuffer();
            byte[] CMD = new byte[1];
            CMD[0] = TEST_GET_LEDS_CMD_ID;
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_show_headsets_info_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            StringBuffer text = new StringBuffer();
            byte[] CMD = new byte[1];
            CMD[0] = TEST_GET_HEADSETS_INFO_CMD_ID;
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_show_hs_led_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            // A null argument fails before splitting; only the first token is used as the headset
            // index, and any extra tokens are ignored.
            if(arg == null) {
                return "\ncommand failed\n" + TEST_GET_HS_LED_TOOLTIP;
            }
            String[] cmd = StringUtil.split(arg, ' ');
            if(cmd.length < 1) {
                return "\ncommand failed\n" + TEST_GET_HS_LED_TOOLTIP;
            }
            int index = 0;
            try{
                // A non-integer index, such as "two", is caught here and reported with the usage
                // tooltip instead of propagating the exception.
                index = Integer.parseInt(cmd[0]);
            } catch(NumberFormatException nfe) {
                return "\ncommand failed\n" + TEST_GET_HS_LED_TOOLTIP;
            }
            if(index < 1 || index > 4) {
                return "\ncommand failed\n" + TEST_GET_HS_LED_TOOLTIP;
            } else {
                StringBuffer text = new StringBuffer();
                // Index 3 produces the buffer {0x04, 0x03}; the 1 to 4 check above guarantees the
                // byte cast keeps the value intact.
                byte[] CMD = new byte[2];
                CMD[0] = TEST_GET_HS_LED_CMD_ID;
                CMD[1] = (byte)index;
                text.append(processMdTestCmd(CMD, true));
                return text.toString();
            }
        }
    };

    static TraceCmdListenerIF test_show_hs_settings_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            if(arg == null) {
                return "\ncommand failed\n" + TEST_GET_HS_SETTINGS_TOOLTIP;
            }
            String[] cmd = StringUtil.split(arg, ' ');
            if(cmd.length < 1) {
                return "\ncommand failed\n" + TEST_GET_HS_SETTINGS_TOOLTIP;
            }
            int index = 0;
            try{
                index = Integer.parseInt(cmd[0]);
            } catch(NumberFormatException nfe) {
                return "\ncommand failed\n" + TEST_GET_HS_SETTINGS_TOOLTIP;
            }
            // Same index rules as the LED command; "4" becomes {0x08, 0x04}, while 0 or 5 fall
            // back to the usage text.
            if(index < 1 || index > 4) {
                return "\ncommand failed\n" + TEST_GET_HS_SETTINGS_TOOLTIP;
            } else {
                StringBuffer text = new StringBuffer();
                byte[] CMD = new byte[2];
                CMD[0] = TEST_GET_HS_SETTINGS_CMD_ID;
                CMD[1] = (byte)index;
                text.append(processMdTestCmd(CMD, true));
                return text.toString();
            }
        }
    };

    static TraceCmdListenerIF test_set_buttons_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            if(arg == null) {
                return "\ncommand failed\n" + TEST_SET_BUTTONS_TOOLTIP;
            }
            // At least two tokens are required, a dock key name and a press type; extra tokens are
            // ignored.
            String[] cmd = StringUtil.split(arg, ' ');
            if(cmd.length < 2) {
                return "\ncommand failed\n" + TEST_SET_BUTTONS_TOOLTIP;
            }
            // Both lookups ignore case and return -1 for unknown words, which is why each is
            // compared against -1 before any byte is built.
            int key = getDockKeyCode(cmd[0]);
            if(-1 == key) {
                return "\ncommand failed\n" + TEST_SET_BUTTONS_TOOLTIP;
            }
            int pressType = getKeyPressType(cmd[1]);
            if(-1 == pressType) {
                return "\ncommand failed\n" + TEST_SET_BUTTONS_TOOLTIP;
            }
            StringBuffer text = new StringBuffer();
            // "phone single" yields key 1 and press 0, so the buffer is {0x03, 0x01, 0x00} and the
            // reply reads "pressed dock, key=1, event=0".
            byte[] CMD = new byte[3];
            CMD[0] = TEST_SET_BUTTONS_CMD_ID;
            CMD[1] = (byte)key;
            CMD[2] = (byte)pressType;
            // The dock's reply is discarded here; the response text is built locally from the
            // parsed numbers, so it prints even if processMdTestCmd returned nothing.
            processMdTestCmd(CMD, false);
            text.append("pressed dock, key=");
            text.append(key);
            text.append(", event=");
            text.append(pressType);
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_set_hs_buttons_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            if(arg == null) {
                return "\ncommand failed\n" + TEST_SET_HS_BUTTONS_TOOLTIP;
            }
            String[] cmd = StringUtil.split(arg, ' ');
            // Three tokens are needed: headset index, key and press type, each validated in that
            // order, with the first failure returning the usage text.
            if(cmd.length < 3) {
                return "\ncommand failed\n" + TEST_SET_HS_BUTTONS_TOOLTIP;
            }
            int index = 0;
            try{
                index = Integer.parseInt(cmd[0]);
            } catch(NumberFormatException nfe) {
                return "\ncommand failed\n" + TEST_SET_HS_BUTTONS_TOOLTIP;
            }
            if(index < 1 || index > 4) {
                return "\ncommand failed\n" + TEST_SET_HS_BUTTONS_TOOLTIP;
            }
            int key = getHeadsetKeyCode(cmd[1]);
            if(-1 == key) {
                return "\ncommand failed\n" + TEST_SET_HS_BUTTONS_TOOLTIP;
            }
            int pressType = getKeyPressType(cmd[2]);
            if(-1 == pressType) {
                return "\ncommand failed\n" + TEST_SET_HS_BUTTONS_TOOLTIP;
            }
            StringBuffer text = new StringBuffer();
            // "2 volume_up long" becomes {0x05, 0x02, 0x02, 0x02}: headset 2, key code 2 from
            // getHeadsetKeyCode, and press type 2 from getKeyPressType.
            byte[] CMD = new byte[4];
            CMD[0] = TEST_SET_HS_BUTTONS_CMD_ID;
            CMD[1] = (byte)index;
            CMD[2] = (byte)key;
            CMD[3] = (byte)pressType;
            processMdTestCmd(CMD, false);
            text.append("pressed headset<");
            text.append(index);
            text.append(">, key=");
            text.append(key);
            text.append(", event=");
            text.append(pressType);
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_show_eeprom_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            if(arg == null) {
                return "\ncommand failed\n" + TEST_SHOW_EEPROM_TOOLTIP;
            }
            String[] cmd = StringUtil.split(arg, ' ');
            if(cmd.length < 2) {
                return "\ncommand failed\n" + TEST_SHOW_EEPROM_TOOLTIP;
            }
            int eeprom_addr = 0x0;
            int eeprom_len = 0x0;
            try{
                // The offset may be decimal or prefixed with 0x/0X for hex, while the length is
                // always decimal; "0x1A 16" gives address 26 and length 16.
                if(!cmd[0].startsWith("0x") && !cmd[0].startsWith("0X")) {
                    eeprom_addr = Integer.parseInt(cmd[0]);
                } else {
                    cmd[0] = cmd[0].substring(2);
                    eeprom_addr = Integer.parseInt(cmd[0], 16);
                }
                eeprom_len = Integer.parseInt(cmd[1]);
            } catch(NumberFormatException nfe) {
                return "\ncommand failed\n" + TEST_SHOW_EEPROM_TOOLTIP;
            }

            StringBuffer text = new StringBuffer();
            byte[] CMD = new byte[4];
            CMD[0] = TEST_GET_EEPROM_DATA_CMD_ID;
            // The length is narrowed to one byte, so only its low 8 bits are sent; 300 would go
            // out as 44.
            CMD[1] = (byte)eeprom_len;
            // address is sent little-endian: low byte first
            CMD[2] = (byte)((eeprom_addr)&(0xFF));
            // Only address bits 8 to 15 follow, so the dock sees a 16-bit offset; 0x1234 is sent
            // as 0x34 then 0x12, and bits above 0xFFFF are dropped.
            CMD[3] = (byte)((eeprom_addr>>8)&(0xFF));
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_show_sub_data_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            StringBuffer text = new StringBuffer();
            // A parameterless request with id 0x31; the reply is returned as the dock produced it,
            // plus the trailing newline.
            byte[] CMD = new byte[1];
            CMD[0] = TEST_GET_SUB_DATA_CMD_ID;
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_show_cyw_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            // Only the sub-command "audio-status" is recognized, matched case-sensitively; it maps
            // to parameter byte 0x00, and any other word returns the usage text.
            String[] cmd = StringUtil.split(arg, ' ');
            if(cmd.length < 1) {
                return "\ncommand failed\n" + TEST_SHOW_CYW_TOOLTIP;
            }
            StringBuffer text = new StringBuffer();
            byte[] CMD = new byte[2];
            CMD[0] = TEST_CYW_DEBUG_CMD_ID;
            CMD[1] = 0x00;
            if(cmd[0].equals("audio-status")) {
                CMD[1] = 0x00;
            } else {
                return "\ncommand failed\n" + TEST_SHOW_CYW_TOOLTIP;
            }
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_show_firmware_source_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            // -1 marks "no supporting controller". USB is checked first and aux only when USB
            // lacks upgrade-source support, mirroring the radio-range listener.
            int val = -1;
            if (usbHeadsetController.isUpgradeSourceSupported()) {
                val = usbHeadsetController.getUpgradeSource();
            } else if (auxHeadsetController.isUpgradeSourceSupported()) {
                val = auxHeadsetController.getUpgradeSource();
            }
            if (val != -1) {
                StringBuffer text = new StringBuffer();
                // A source value of 1 selects phrase 5510; any other value except -1 selects
                // phrase 5509, with both texts resolved through PhraseTags.
                String str = val == 1 ? PhraseTags.getPhraseText(5510) : PhraseTags.getPhraseText(5509);
                text.append("Firmware Source");
                text.append(": ");
                text.append(str);
                text.append("\n");
                return text.toString();
            }
            return NOT_SUPPORT;
        }
    };

    static TraceCmdListenerIF test_show_dsp_flow_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            String[] cmd = StringUtil.split(arg, ' ');
            if(cmd.length < 1) {
                return "\ncommand failed\n" + TEST_SHOW_DSP_FLOW_TOOLTIP;
            }
            StringBuffer text = new StringBuffer();
            byte[] CMD = new byte[2];
            CMD[0] = TEST_GET_DSP_FLOW_CMD_ID;
            CMD[1] = 0x00;
            // "spk" sends parameter 0x00 and "mic" sends 0x01; the match is case-sensitive, so
            // "MIC" fails with the usage text.
            if(cmd[0].equals("spk")) {
                CMD[1] = 0x00;
            } else if(cmd[0].equals("mic")) {
                CMD[1] = 0x01;
            } else {
                return "\ncommand failed\n" + TEST_SHOW_DSP_FLOW_TOOLTIP;
            }
            text.append(processMdTestCmd(CMD, true));
            return text.toString();
        }
    };

    static TraceCmdListenerIF test_set_region_listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
        }

        @Override
        public String userRequest(String arg) {
            if (!HeadsetHelper.isCiscoMDDockConnected()) {
                return NOT_SUPPORT;
            }
            // Region codes are matched case-sensitively with equals, unlike the key names, which
            // ignore case; "KR" therefore fails while "kr" sends 0x05.
            String[] cmd = StringUtil.split(arg, ' ');
            if(cmd.length < 1) {
                return "\ncommand failed\n" + TEST_SET_REGION_TOOLTIP;
            }
            byte[] CMD = new byte[2];
            CMD[0] = TEST_SET_REGION_CMD_ID;
            CMD[1] = 0x00;
            if(cmd[0].equals("us")) {
                CMD[1] = 0x01;
            } else if(cmd[0].equals("eu")) {
                CMD[1] = 0x02;
            } else if(cmd[0].equals("la")) {
                CMD[1] = 0x03;
            } else if(cmd[0].equals("kr")) {
                CMD[1] = 0x05;
            } else if(cmd[0].equals("tw")) {
                CMD[1] = 0x06;
            } else if(cmd[0].equals("br")) {
                CMD[1] = 0x07;
            } else if(cmd[0].equals("ar")) {
                CMD[1] = 0x08;
            } else if(cmd[0].equals("mx")) {
                CMD[1] = 0x09;
            } else {
                return "\ncommand failed\n" + TEST_SET_REGION_TOOLTIP;
            }
            StringBuffer text = new StringBuffer();
            // Passes false like the key-press commands, yet still appends whatever text
            // processMdTestCmd returns.
            text.append(processMdTestCmd(CMD, false));
            return text.toString();
        }
    };

    static {
        // This block runs after every static field above has been initialized, because static
        // initializers execute in textual order, so each listener and category passed here is
        // already non-null.
        traceManager.registerCategory(debug_category, debug_listener);
        traceManager.registerCmd(show_version_category, show_version_listener);
        traceManager.registerCmd(show_settings_category, show_settings_listener);
        traceManager.registerCmd(test_show_info_category, show_info_listener);
        traceManager.registerCmd(show_call_statistics_category, show_call_statistics_listener);
        traceManager.registerCmd(show_dspg_data_category, show_dspg_data_listener);
        traceManager.registerCmd(settings_tuning_usb_category, set_tuning_usb_listener);
        traceManager.registerCmd(settings_tuning_aux_category, set_tuning_aux_listener);
        traceManager.registerCmd(settings_gain_usb_category, set_gain_usb_listener);
        traceManager.registerCmd(settings_gain_aux_category, set_gain_aux_listener);
        traceManager.registerCmd(settings_sidetone_usb_category, set_sidetone_usb_listener);
        traceManager.registerCmd(settings_sidetone_aux_category, set_sidetone_aux_listener);
        traceManager.registerCmd(settings_voiceWb_usb_category, set_voiceWb_usb_listener);
        traceManager.registerCmd(settings_voiceWb_aux_category, set_voiceWb_aux_listener);
        traceManager.registerCmd(settings_bt_usb_category, set_bt_usb_listener);
        traceManager.registerCmd(settings_bt_aux_category, set_bt_aux_listener);
        traceManager.registerCmd(settings_cnf_usb_category, set_cnf_usb_listener);
        traceManager.registerCmd(settings_cnf_aux_category, set_cnf_aux_listener);
        traceManager.registerCmd(settings_radio_range_category, set_radio_range_listener);
        traceManager.registerCmd(settings_level_usb_category, set_level_usb_listener);
        traceManager.registerCmd(reqUpg_usb_category, reqUpg_usb_listener);
        traceManager.registerCmd(reqUpg_aux_category, reqUpg_aux_listener);
        traceManager.registerCmd(reqApply_usb_category, reqApply_usb_listener);
        traceManager.registerCmd(reqApply_aux_category, reqApply_aux_listener);
        traceManager.registerCmd(test_show_ports_category, test_show_ports_listener);
        traceManager.registerCmd(test_show_leds_category, test_show_leds_listener);
        traceManager.registerCmd(test_show_headsets_info_category, test_show_headsets_info_listener);
        traceManager.registerCmd(test_show_hs_led_category, test_show_hs_led_listener);
        traceManager.registerCmd(test_show_hs_settings_category, test_show_hs_settings_listener);
        traceManager.registerCmd(test_set_buttons_category, test_set_buttons_listener);
        traceManager.registerCmd(test_set_hs_buttons_category, test_set_hs_buttons_listener);
        traceManager.registerCmd(test_show_eeprom_category, test_show_eeprom_listener);
        traceManager.registerCmd(test_show_sub_data_category, test_show_sub_data_listener);
        traceManager.registerCmd(test_show_cyw_category, test_show_cyw_listener);
        traceManager.registerCmd(test_show_dsp_flow_category, test_show_dsp_flow_listener);
        traceManager.registerCmd(test_set_region_category, test_set_region_listener);
        traceManager.registerCmd(test_show_firmware_source_category, test_show_firmware_source_listener);
    }

    /**
     * Gets MD Dock's SN for md dock test cmd.
     *
     * @return The dock's sn.
     */
    private static String getMDDockSN() {
        // USB takes precedence: with both headsets connected the serial is requested with argument
        // 2, with aux only it uses 1, and with neither an empty string is returned.
        boolean isUSBheadset = HeadsetHelper.isCiscoUsbHeadsetConnected();
        boolean isAuxhandset = HeadsetHelper.isCiscoAuxHeadsetConnected();
        String ret = "";
        if (isUSBheadset) {
            ret = HeadsetHelper.getDockSerialNumber(2);
        } else if (isAuxhandset) {
            ret = HeadsetHelper.getDockSerialNumber(1);
        }
        return ret;
    }

    /**
     * Decides if pass current level.
     */
    static boolean decide(String category) {
        // Returns true for any category, including null, because the argument is not read.
        return true;
    }

    /**
     * Check's current level.
     */
    static boolean checkLevel(Level lvl) {
        // Compares the requested level against the shared threshold with Level.isGreaterOrEqual;
        // each logging helper below calls this before touching traceInterface.
        return lvl.isGreaterOrEqual(level);
    }

    /**
     * Outputs debug information.
     */
    protected static void debug(Object obj, String category, String message) {
        // The class name of obj becomes the source name, so obj must be non-null whenever the
        // level check passes; the category and message are forwarded unchanged.
        if ( checkLevel(Level.DEBUG) ) {
            traceInterface.debug(obj.getClass().getName(), category, message);
        }
    }

    /**
     * Outputs notice information.
     */
    protected static void notice(Object obj, String category, String message) {
        // Same pattern as debug, gated at NOTICE, which is also the initial threshold.
        if ( checkLevel(Level.NOTICE) ) {
            traceInterface.notice(obj.getClass().getName(), category, message);
        }
    }

    /**
     * Outputs warn information.
     */
    protected static void warn(Object obj, String category, String message) {
        if ( checkLevel(Level.WARN) ) {
            traceInterface.warn(obj.getClass().getName(), category, message);
        }
    }

    /**
     * Outputs error information.
     */
    protected static void error(Object obj, String category, String message) {
        if ( checkLevel(Level.ERROR) ) {
            traceInterface.error(obj.getClass().getName(), category, message);
        }
    }

    /**
     * Builds one block per port: a leading newline, the controller's port type, a tab, the
     * firmware version, and a trailing newline, for example "\nUSB\t<version>\n" if getPortType
     * returns USB.
     */
    private static String showHeadsetVersion(HeadsetController controller) {
        StringBuffer text = new StringBuffer();
        text.append("\n");
        text.append(controller.getPortType());
        text.append("\t");
        text.append(controller.getFirmwareVersion());
        text.append("\n");
        return text.toString();
    }

    /**
     * Wraps combineHeadsetSettings in a heading that starts with the port type and adds the final
     * newline that combineHeadsetSettings omits.
     */
    private static String showHeadsetSettings(HeadsetController controller) {
        StringBuffer text = new StringBuffer();
        text.append("\n");
        text.append(controller.getPortType());
        text.append(" cisco headset Settings");
        text.append("\n");
        text.append(combineHeadsetSettings(controller));
        text.append("\n");
        return text.toString();
    }

    /**
     * Builds the heading, then either the collected statistics or NO_ACTIVE_CALL when
     * collectHeadsetStatistics returns an empty string, and ends with a newline.
     */
    private static String showHeadsetCallStatistics() {
        StringBuffer text = new StringBuffer();
        text.append("\n");
        text.append("cisco headset Call Statistics");
        text.append("\n");
        String statistics = HeadsetStatisticsMgr.getInstance().collectHeadsetStatistics(false);
        if (statistics.length() != 0) {
            text.append(statistics);
        } else {
            text.append(NO_ACTIVE_CALL);
        }
        text.append("\n");
        return text.toString();
    }

    /**
     * Routes a dock test buffer to the USB native API when a USB headset is connected, otherwise
     * to the aux sidecar addressed by module index; with neither connected it returns an empty
     * string.
     */
    private static String processMdTestCmd(byte[] cmd, boolean flag) {
        StringBuffer text = new StringBuffer();
        // USB is preferred when both are connected, so aux dock commands never run while a USB
        // headset is attached; the flag is passed through unchanged to either side.
        if (HeadsetHelper.isCiscoUsbHeadsetConnected()) {
            text.append(JniNativeMsApi.mdTestCMD(cmd, flag));
            text.append("\n");
        } else if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
            text.append(NativeSideCarManager.mdTestCMD(AuxDevice.getInstance().getModuleIndex(), cmd, flag));
            text.append("\n");
        }
        return text.toString();
    }

    /**
     * Four tab-separated label/value lines for equalizer, sidetone, microphone gain and speaker
     * volume; no newline follows the volume, so callers append one.
     */
    private static String combineHeadsetSettings(HeadsetController controller) {
        StringBuffer text = new StringBuffer();
        text.append("Equalizer:");
        text.append("\t");
        text.append(controller.getReadableEqualizer(controller.getEq()));
        text.append("\n");
        text.append("Sidetone:");
        text.append("\t");
        text.append(controller.getReadableSidetone(false));
        text.append("\n");
        text.append("Microphone Gain:");
        text.append("\t");
        text.append(controller.getReadableMicGain());
        text.append("\n");
        text.append("Speaker Volume:");
        text.append("\t");
        text.append(controller.getVolume());
        return text.toString();
    }

    /**
     * Shared by the USB and aux tuning listeners; the controller is changed only after validation
     * passes, so invalid input never reaches setEqTuning.
     */
    private static String setHeadsetTuning(String arg, HeadsetController controller) {
        String ret = "";
        // Null or blank input returns usage text. Any other input must be a decimal integer;
        // anything else is parsed as -1 and returns the error text.
        if (arg == null || arg.trim().length() == 0) {
            ret = "usage: set cisco headset-[usb|aux] tuning [0~6]\n";
        } else {
            int tuning = parseSetValue(arg);
            // Bounds are inclusive: "0" and "6" are accepted, while "7" and the -1 produced by
            // "abc" both return the error text.
            if (tuning >= 0 && tuning <= 6) {
                controller.setEqTuning(tuning);
                ret = SUCCESS_EXEC;
            } else {
                ret = "Error: equalization value[0~6] is valid";
            }
        }
        return ret;
    }

    /**
     * Trims before parsing, so " 3 " yields 3. Every non-integer returns -1, which falls outside
     * each accepted range used by the setters, so callers need no separate error path.
     */
    private static int parseSetValue(String arg) {
        try {
            return Integer.parseInt(arg.trim());
        } catch (NumberFormatException nfe) {
            return -1;
        }
    }

    /**
     * Same three-way result as setHeadsetTuning, with inclusive bounds 0 to 4 passed to
     * setMicGain; the blank-input text here lacks the "usage:" prefix the other helpers use.
     */
    private static String setHeadsetGain(String arg, HeadsetController controller) {
        String ret = "";
        if (arg == null || arg.trim().length() == 0) {
            ret = "set cisco headset-[usb|aux] gain [0~4]\n";
        } else {
            int gain = parseSetValue(arg);
            if (gain >= 0 && gain <= 4) {
                controller.setMicGain(gain);
                ret = SUCCESS_EXEC;
            } else {
                ret = "Error: gain value[0~4] is valid";
            }
        }
        return ret;
    }

    /**
     * Converts the word through getSidetoneValue and treats any negative result as invalid;
     * "medium" sets sidetone 2 and returns SUCCESS_EXEC.
     */
    private static String setHeadsetSidetone(String arg, HeadsetController controller) {
        String ret = "";
        if (arg == null || arg.trim().length() == 0) {
            ret = "usage: set cisco headset-[usb|aux] sidetone [adaptive|high|medium|low|off]\n";
        } else {
            // The untrimmed argument is passed on, since getSidetoneValue compares the whole
            // string.
            int sidetone = getSidetoneValue(arg);
            if (sidetone < 0) {
                ret = "Error: sidetone [Adaptive|High|Medium|Low|Off] is valid";
            } else {
                controller.setSidetone(sidetone);
                ret = SUCCESS_EXEC;
            }
        }
        return ret;
    }

    /**
     * Maps names to descending numbers, from Adaptive=4 down to Off=0, ignoring case; unrecognized
     * text returns -1.
     */
    private static int getSidetoneValue(String arg) {
        if (arg.equalsIgnoreCase("Adaptive")) {
            return 4;
        } else if (arg.equalsIgnoreCase("High")) {
            return 3;
        } else if (arg.equalsIgnoreCase("Medium")) {
            return 2;
        } else if (arg.equalsIgnoreCase("Low")) {
            return 1;
        } else if (arg.equalsIgnoreCase("Off")) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Only the exact integers 0 and 1 are applied; "2", "-1" and non-numeric input all return the
     * error text.
     */
    private static String setHeadsetVoiceWb(String arg, HeadsetController controller) {
        String ret = "";
        if (arg == null || arg.trim().length() == 0) {
            ret = "usage: set cisco headset-[usb|aux] voice-wideband [0~1]\n";
        } else {
            int voiceWb = parseSetValue(arg);
            if (voiceWb == 0 || voiceWb == 1) {
                controller.setVoiceBandwidth(voiceWb);
                ret = SUCCESS_EXEC;
            } else {
                ret = "Error: voice wide-band [0~1] is valid";
            }
        }
        return ret;
    }

    /**
     * Accepts 0, 1 or 2 inclusive. The caller decides which controller receives the value, so this
     * helper never chooses between USB and aux.
     */
    private static String setHeadsetRadioRange(String arg, HeadsetController controller) {
        String ret = "";
        if (arg == null || arg.trim().length() == 0) {
            ret = "usage: set cisco headset radio-range [0~1~2]\n";
        } else {
            int radioRange = parseSetValue(arg);
            if (radioRange >= 0 && radioRange <= 2) {
                controller.setRadioRange(radioRange);
                ret = SUCCESS_EXEC;
            } else {
                ret = "Error: radio range [0~1~2] is valid";
            }
        }
        return ret;
    }

    /**
     * Only 0 or 1 reach setBtAdmin; the blank check comes first, so null never reaches
     * parseSetValue, where arg.trim() would throw.
     */
    private static String setHeadsetAdminBT(String arg, HeadsetController controller) {
        String ret = "";
        if (arg == null || arg.trim().length() == 0) {
            ret = "usage: set cisco headset-[usb|aux] admin-bt [0~1]\n";
        } else {
            int bt = parseSetValue(arg);
            if (bt == 0 || bt == 1) {
                controller.setBtAdmin(bt);
                ret = SUCCESS_EXEC;
            } else {
                ret = "Error: admin-bt [0~1] is valid";
            }
        }
        return ret;
    }

    /**
     * Same exact 0-or-1 rule as the admin-bt helper, applied through setConfState.
     */
    private static String setHeadsetConfFeature(String arg, HeadsetController controller) {
        String ret = "";
        if (arg == null || arg.trim().length() == 0) {
            ret = "usage: set cisco headset-[usb|aux] conference [0~1]\n";
        } else {
            int conf = parseSetValue(arg);
            if (conf == 1 || conf == 0) {
                controller.setConfState(conf);
                ret = SUCCESS_EXEC;
            } else {
                ret = "Error: conference [0~1] is valid";
            }
        }
        return ret;
    }

    /**
     * Sends the numeric level from getLogLevel to the native USB headset API; the type argument is
     * not used inside the method.
     */
    private static String setHeadsetLogLevel(String arg, int type) {
        String ret = "";
        if (arg == null || arg.trim().length() == 0) {
            ret = "usage: set cisco headset-usb level [DEBUG|NOTICE|ERROR]\n";
        } else {
            int level = getLogLevel(arg);
            // getLogLevel returns 1 to 3 for known names and -1 otherwise, so this test rejects
            // only unknown names; "notice" sends 2.
            if (level < 1) {
                ret = "Error: level [DEBUG|NOTICE|ERROR] is valid";
            } else {
                JniNativeMsApi.usbHeadsetSetLogLevel(level);
                ret = SUCCESS_EXEC;
            }
        }
        return ret;
    }

    /**
     * Case-insensitive whole-string match: DEBUG=1, NOTICE=2, ERROR=3, and -1 for anything else,
     * including "WARN".
     */
    private static int getLogLevel(String arg) {
        if (arg.equalsIgnoreCase("DEBUG")) {
            return 1;
        } else if (arg.equalsIgnoreCase("NOTICE")) {
            return 2;
        } else if (arg.equalsIgnoreCase("ERROR")) {
            return 3;
        } else {
            return -1;
        }
    }

    /**
     * Dock key names map to byte codes ignoring case; mute is 0 and bt is 4, so the order of the
     * checks does not match the numeric order. Unknown names give -1.
     */
    private static int getDockKeyCode(String key) {
        if (key.equalsIgnoreCase("phone")) {
            return 0x01;
        } else if (key.equalsIgnoreCase("pc")) {
            return 0x02;
        } else if (key.equalsIgnoreCase("mobile")) {
            return 0x03;
        } else if (key.equalsIgnoreCase("mute")) {
            return 0x0;
        } else if (key.equalsIgnoreCase("bt")) {
            return 0x04;
        } else {
            return -1;
        }
    }

    /**
     * Headset key names map to codes ignoring case; volume_down is 1 and volume_up is 2, and
     * unknown names give -1.
     */
    private static int getHeadsetKeyCode(String key) {
        if (key.equalsIgnoreCase("mute")) {
            return 0x0;
        } else if (key.equalsIgnoreCase("volume_up")) {
            return 0x02;
        } else if (key.equalsIgnoreCase("volume_down")) {
            return 0x01;
        } else if (key.equalsIgnoreCase("call")) {
            return 0x03;
        } else {
            return -1;
        }
    }

    /**
     * Press types are numbered in the order listed in the tooltips, from single=0 to longlong=3;
     * both button commands share this mapping, and -1 marks an unknown type.
     */
    private static int getKeyPressType(String type) {
        if (type.equalsIgnoreCase("single")) {
            return 0;
        } else if (type.equalsIgnoreCase("double")) {
            return 1;
        } else if (type.equalsIgnoreCase("long")) {
            return 2;
        } else if (type.equalsIgnoreCase("longlong")) {
            return 3;
        } else {
            return -1;
        }
    }
}
