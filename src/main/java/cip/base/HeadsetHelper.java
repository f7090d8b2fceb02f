/*
 * Reads and writes the phone's headset state for the AUX and USB ports, which is kept in named
 * properties through PropertyHelper. Predicates classify what is plugged in by combining each
 * port's connected flag with its model-type string and, for USB, the vendor id. Richer queries
 * such as getHeadsetType, getHeadsetConnectionType and getFirmwareVersion build on those
 * predicates. Device callbacks feed notifyHeadsetState, which turns packed status words into
 * upgrading and pairing properties, and parseHeadsetUpgradeResult, which stores each outcome in
 * the shared static result arrays and reports failures. resetHeadsetProperties returns one port's
 * properties to empty strings, -1 or false.
 */
package cip.base;

import cip.accessories.AccessoryUIHandler;
import cip.accessories.AuxDevice;
import cip.headset.HeadsetController;
import cip.headset.HeadsetUtils;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.logger.HeadsetUpgradeFailAlarm;
import cip.props.PropertyHelper;
import cip.prt.PRTDebugCommand;
import cip.push.UriRegistry;
import cip.setg.StatusProperty;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds only static members and keeps no instance state, so every query reads the current property
 * values at the time of the call.
 */
public class HeadsetHelper {

    public static String CISCO_WIRELESS_HEADSET = "Cisco Wireless Headset";
	public static final String HEADSET_MODEL_DDP = "ddp";
	public static final String HEADSET_MODEL_MD_S = "Standard Base";
    public static final String HEADSET_MODEL_MD_M = "Multibase";
    public static final String HEADSET_MODEL_SUNKIST = "sunkist";
    public static final String HEADSET_MODEL_SUNKIST_NUM = "730";
    public static final String HEADSET_MODEL_DONGLE = "dongle";
    public static final String HEADSET_MODEL_COMMON = "cisco headset";
    public static final String HEADSET_MODEL_980_USB = "cisco 980 headset";

	public static final String HEADSET_PORT_USB = "usb";
	public static final String HEADSET_PORT_AUX = "aux";

	/**
	 * Port ids are passed as port or headsetPortId throughout. Most methods test for only one of
	 * the two ids and send every other value to the other branch. So a value other than 1 or 2
	 * acts as USB in setUpgradeInfo, notifyUpgrade and the upgrade getters, but as AUX in
	 * getHeadsetSerialNum, getDockSerialNumber, getFirmwareVersion and the port-specific upgrading
	 * check.
	 */
	public static final int HEADSET_IN_AUX            = 1;
	public static final int HEADSET_IN_USB            = 2;

	/**
	 * Component ids for notifyHeadsetState: a status word with id 0 describes the dock, and one
	 * with id 1 describes a headset.
	 */
	public static final int MD_DOCK              = 0x00;
	public static final int MD_HEADSET           = 0x01;

	/**
	 * Only the headset at this index updates the upgrading and pairing properties in
	 * notifyHeadsetState; headsets at other indexes are just logged.
	 */
	public static final int PRIMARY_HEADSET_INDEX     = 0;

	public static final int MAX_HEADSETS = 4;

	/**
	 * Low-byte dock states inside a status word. Only UPGRADING is tested, so every other value
	 * counts as not upgrading.
	 */
	public static final int MD_DOCK_STAT_AVAILABLE = 0x00;
	public static final int MD_DOCK_STAT_UPGRADING = 0x01;

	/**
	 * Low-byte headset states, which toStringPairingStatus maps to the strings below. Any value
	 * outside 0 to 3 becomes the unknown string.
	 */
	public static final int MD_HEADSET_STAT_UNPAIR      = 0x00; // unpair
	public static final int MD_HEADSET_STAT_RANGE_IN    = 0x01; // in range
	public static final int MD_HEADSET_STAT_RANGE_OUT   = 0x02; // out range
	public static final int MD_HEADSET_STAT_UPGRADING   = 0x03; // upgrading

	public static final String MD_HEADSET_UNPAIRED = "unpaired";
	public static final String MD_HEADSET_IN_RANGE = "in_range";
	public static final String MD_HEADSET_OUT_RANGE = "out_range";
	public static final String MD_HEADSET_UPGRADING = "upgrading";
	public static final String MD_HEADSET_STATUS_UNKNOWN = "unknown";

	/**
	 * Labels returned by getHeadsetConnectionType, which returns the literal Unknown when none of
	 * them applies.
	 */
	public static final String HEADSET_CONNECTION_WIRED = "Wired";
	public static final String HEADSET_CONNECTION_DECT_WIRELESS = "DECT Wireless";
	public static final String HEADSET_CONNECTION_ADAPTER = "USB HD Adapter";

	public static final String HEADSET_CONNECTED = "connected";
    public static final String HEADSET_DISCONNECTED = "disconnected";


	/**
	 * Non-negative codes come from the device. parseHeadsetUpgradeResult treats 0 as success and
	 * any larger value as a failure to report.
	 */
	public static final int UPG_STATUS_SUCCESS        = 0x00; // Success
	public static final int UPG_STATUS_CANCEL         = 0x01; // Cancel
	public static final int UPG_STATUS_TIMEOUT        = 0x02; // Timeout
	public static final int UPG_STATUS_ERROR          = 0x03; // General Error
	public static final int UPG_STATUS_ERROR_PORT     = 0x04; // EPort error
	public static final int UPG_STATUS_ERROR_FLASH    = 0x05; // Flash read/write error
	public static final int UPG_STATUS_ERROR_AUTH     = 0x06; // Authentication error
	public static final int UPG_STATUS_IGNORE         = 0x07; // Ignored

	/**
	 * Negative codes are local results: IN_UPGRADING only shows a toast, and every other negative
	 * code, including ones not listed here, is recorded as UPG_STATUS_ERROR.
	 */
	public static final int UPG_STATUS_GENERAL_FAIL   = -1; // General failure
	public static final int UPG_STATUS_INVALID_FW     = -2; // Invalid Firmware
	public static final int UPG_STATUS_IN_UPGRADING   = -3; // phone already upgrading, headset can't be upgraded

	// Headset upgrade status
	// index 0 - Aux headset
	// index 1 - USB headset
	public static final int HEADSET_NO_UPGRADE = -1;
	/**
	 * setUpgradeInfo fills these three arrays together for one port slot, and isUpgradeComplete,
	 * getUpgradeResult and getUpgradeTime read them. resetHeadsetProperties leaves them untouched.
	 * HEADSET_NO_UPGRADE in a result slot means no result has been recorded since the class was
	 * loaded.
	 */
	public static int[] headsetUpgradeResult = new int[]{HEADSET_NO_UPGRADE, HEADSET_NO_UPGRADE};
	public static String[] headsetUpgradeTime = new String[]{"",""}; // latest upgrade time string
	public static String[] headsetUpgradeSerialNumber = new String[]{"",""};
	
	public static final int HEADSET_RADIO_RANGE_AUTO       = 0;
	public static final int HEADSET_RADIO_RANGE_SHORT      = 1;
	public static final int HEADSET_RADIO_RANGE_MEDIAN     = 2;

	public static final int HEADSET_WIDE_BAND_MODE          = 0;
	public static final int HEADSET_NARROW_BAND_MODE        = 1;

	public static final int HEADSET_LEVEL_DEBUG        = 1;
	public static final int HEADSET_LEVEL_NOTICE       = 2;
	public static final int HEADSET_LEVEL_ERROR        = 3;

	public static final int HEADSET_BT_ENABLE          = 0;
	public static final int HEADSET_BT_DISABLE         = 1;

	public static final int HEADSET_CNF_DISABLE        = 0;
	public static final int HEADSET_CNF_ENABLE         = 1;

	public static final int HEADSET_UPGRADE_UCM_ONLY         = 0;
	public static final int HEADSET_UPGRADE_UCM_OR_CLOUD     = 1;

	/**
	 * getHeadsetType returns OTHER_TYPE, DDP_USB or one of the four MD_S/MD_M AUX and USB codes.
	 */
	public static final int UNDEFINED_TYPE = 0;
	public static final int DDP_USB = 2;
	public static final int MD_S_AUX = 3;
	public static final int MD_S_USB = 4;
	public static final int MD_M_AUX = 5;
	public static final int MD_M_USB = 6;
	public static final int MD_M_BT = 7;
	public static final int SUNKIST_USB = 8;
	public static final int CISCO_980_USB = 12;
	public static final int OTHER_TYPE = 13;

	public static final int DOCK_KEY_MUTE               = 0X00;
	public static final int DOCK_KEY_PHONE              = 0X01;
	public static final int DOCK_KEY_PC                 = 0X02;
	public static final int DOCK_KEY_MOBILE             = 0X03;
	public static final int DOCK_KEY_BT                 = 0X04;

	public static final int HS_KEY_MUTE                = 0X00;
	public static final int HS_KEY_VOLDOWN             = 0X01;
	public static final int HS_KEY_VOLUP               = 0X02;
	public static final int HS_KEY_CALL                = 0X03;

	public static final int KEY_SINGLE_CLICK            = 0x00; // One Click Mode
	public static final int KEY_DOUBLE_CLICK            = 0x01; // Double Click Mode
	public static final int KEY_LONG_CLICK              = 0x02; // Long Click Mode
	public static final int KEY_LONG_LONG_CLICK         = 0x03; // Long Long Click Mode
    /**
     * Value that resetHeadsetProperties writes into every numeric headset setting it clears.
     */
    public static final int PROPERTY_INIT_VALUE         = -1;

    public static final int AUDIP_STATUS                = 0;

    /**
     * Builds the list of show commands to collect. The list is empty when neither port has a
     * recognized headset (a USB vendor-id match or an AUX dock model). It holds the two headset
     * commands when one is present, and eight more dock commands, ten in all, when a standard or
     * multi dock is connected. The list is returned as a raw ArrayList, so callers cast its
     * elements.
     */
    public static ArrayList getCiscoHeadsetPrtCmds() {
        // headset info
        String headset_info = "show cisco headset info";
        String headset_settings = "show cisco headset settings";
        // dock info
        String dock_call_stat = "show cisco headset call-statistics";
        String dock_dspg_data = "show cisco headset dspg-data";
        String dock_port_info = "show cisco headset dock-ports";
        String dock_led_info = "show cisco headset dock-leds";
        String headsets_info = "show cisco headset headsets-info";
        String headset_subs ="show cisco headset sub-data";
        String headset_cyw = "show cisco headset cyw audio-status";
        String headset_fw_version = "show cisco headset firmware-source";

        ArrayList prtCmds = new ArrayList<PRTDebugCommand>();
        if(isCiscoHeadsetConnected()){
            prtCmds.add(new PRTDebugCommand(headset_info, AUDIP_STATUS));
            prtCmds.add(new PRTDebugCommand(headset_settings, AUDIP_STATUS));
            if(isCiscoMDDockConnected()){
                prtCmds.add(new PRTDebugCommand(dock_call_stat, AUDIP_STATUS));
                prtCmds.add(new PRTDebugCommand(dock_dspg_data, AUDIP_STATUS));
                prtCmds.add(new PRTDebugCommand(dock_port_info, AUDIP_STATUS));
                prtCmds.add(new PRTDebugCommand(dock_led_info, AUDIP_STATUS));
                prtCmds.add(new PRTDebugCommand(headsets_info, AUDIP_STATUS));
                prtCmds.add(new PRTDebugCommand(headset_subs, AUDIP_STATUS));
                prtCmds.add(new PRTDebugCommand(headset_fw_version, AUDIP_STATUS));
                prtCmds.add(new PRTDebugCommand(headset_cyw, AUDIP_STATUS));
            }
        }
        return prtCmds;
    }

	/**
	 * Reports the configured default audio path from the settings property, not what is physically
	 * plugged in.
	 */
	public static boolean isHeadsetMode() {
		return PropertyHelper.getBooleanPropertyValue("device.settings.isheadsetdefaultaudio");
	}

	// default headset type: 1 = AUX, 2 = USB, 3 = BT
	public static boolean isDefaultHeadsetBt(){
		return PropertyHelper.getIntegerPropertyValue("device.settings.mediamanager.currentdefaultheadset") == 3;
	}

	public static boolean isDefaultHeadsetUsb(){
		return PropertyHelper.getIntegerPropertyValue("device.settings.mediamanager.currentdefaultheadset") == 2;
	}

	public static boolean isDefaultHeadsetAux(){
		return PropertyHelper.getIntegerPropertyValue("device.settings.mediamanager.currentdefaultheadset") == 1;
	}

    /**
     * Per-port connection flags; the predicates below that end in Connected build on these flags.
     */
    public static boolean isUsbHeadsetConnected() {
        return PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetconnected");
    }

    public static boolean isAuxHeadsetConnected() {
        return PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetconnected");
    }
	
	/**
	 * True only when neither port flag is set; a headset on either port makes it false.
	 */
	public static boolean isHeadsetDisconnected() {
		return !isUsbHeadsetConnected() && !isAuxHeadsetConnected();
	}

    /**
     * Settings-done flags that resetHeadsetProperties sets back to false for its port.
     */
    public static boolean isUsbHeadsetSettingDone() {
        return PropertyHelper.getBooleanPropertyValue("device.settings.mediamanager.usbheadsetsettingdone");
    }

	public static boolean isAuxHeadsetSettingDone() {
		return PropertyHelper.getBooleanPropertyValue("device.settings.mediamanager.auxheadsetsettingdone");
	}

	/**
	 * Prefers USB: returns HEADSET_IN_USB whenever the USB flag is set, and HEADSET_IN_AUX
	 * otherwise, including when nothing is connected at all.
	 */
	public static int getConnectedPortType() {
		return isUsbHeadsetConnected() ? HEADSET_IN_USB : HEADSET_IN_AUX;
	}

    public static String getUsbHeadsetModelType() {
        return PropertyHelper.getStringPropertyValue("device.accessories.usb.headsetmodeltype");
    }
	
	/**
	 * resetHeadsetProperties sets this to -1, which makes the USB vendor check fail until a new id
	 * is written.
	 */
	public static int getUsbHeadsetVendorId() {
		return PropertyHelper.getIntegerPropertyValue("device.accessories.usb.headsetvendorid");
	}

	public static String getAuxHeadsetModelType() {
		return PropertyHelper.getStringPropertyValue("device.accessories.aux.headsetmodeltype");
	}

	/**
	 * getHeadsetConnectionType uses this when neither port flag is set.
	 */
	public static String getLatestHeadsetModelType() {
		return PropertyHelper.getStringPropertyValue("device.accessories.latest.headsetmodeltype");
	}
		
	/**
	 * A USB headset counts only when both the connected flag and the vendor id match; the model
	 * type is not checked here.
	 */
	public static boolean isCiscoUsbHeadsetConnected() {
		return isUsbHeadsetConnected() && isCiscoUsbHeadset();
	}

	/**
	 * For AUX, recognition rests on the model type alone: only the standard-base and multibase
	 * strings pass.
	 */
	public static boolean isCiscoAuxHeadsetConnected() {
		return isAuxHeadsetConnected() && isCiscoAuxHeadset();
	}

	public static boolean isCiscoDDPHeadsetConnected() {
		return isCiscoUsbHeadsetConnected() && isCiscoDdpHeadset(getUsbHeadsetModelType()) ;
	}

	/**
	 * Checks USB before AUX and returns true if either port has a recognized headset whose model
	 * type is a standard or multi dock. The same dock test applies on both ports, but the USB path
	 * also requires the vendor id.
	 */
	public static boolean isCiscoMDDockConnected() {
		
		// If usb interface is connected
		if(isCiscoUsbHeadsetConnected()){
			// Check for dock
			if(isCiscoDockHeadset(getUsbHeadsetModelType())){
				return true;
			}
		}

		// If aux device is connected
		if(isCiscoAuxHeadsetConnected()){
			// Check for dock
			if(isCiscoDockHeadset(getAuxHeadsetModelType())){
				return true;
			}
		}

		return false;
	}

	/**
	 * True when the USB model-type property is non-empty. The connected flag is not consulted.
	 */
	public static boolean isUsbHeadset() {
        String modelType = getUsbHeadsetModelType();
        HeadsetUtils.debug("HeadsetHelper", "isUsbHeadset", "model type: " + modelType);
		return !modelType.equals("");
	}

    /**
     * Inverse of the AUX dock-model test, so any AUX model type other than the two dock strings
     * counts here.
     */
    public static boolean isNonCiscoAuxHeadset() {
        return !isCiscoAuxHeadset();
    }

	/**
	 * Port-aware recognition: USB uses the vendor id, AUX uses the dock model, and any other port
	 * value returns false. Neither connected flag is consulted.
	 */
	public static boolean isCiscoHeadset(int port) {
		if(port == HEADSET_IN_USB && isCiscoUsbHeadset()) {
			return true;
		} else if(port == HEADSET_IN_AUX && isCiscoAuxHeadset()) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the stored vendor id with 0x5A6. The -1 left by resetHeadsetProperties never
	 * matches.
	 */
	public static boolean isCiscoUsbHeadset() {
		return (getUsbHeadsetVendorId() == 0x5A6);
	}

	public static boolean isCiscoAuxHeadset() {
        return isCiscoDockHeadset(getAuxHeadsetModelType());
	}

	/**
	 * These single-model tests call equals on the argument, so a null model name throws
	 * NullPointerException. The dock tests below put the constant first and return false for null
	 * instead.
	 */
	public static boolean isCiscoDdpHeadset(String modelName) {
		return modelName.equals(HEADSET_MODEL_DDP);
	}
	public static boolean isCisco980USBHeadset(String modelName) {
		return modelName.equals(HEADSET_MODEL_980_USB);
	}

	/**
	 * A dock model is either the standard-base or the multibase string. Matching is exact and
	 * case-sensitive.
	 */
	public static boolean isCiscoDockHeadset(String modelName) {
		return isCiscoStandardDockHeadset(modelName) || isCiscoMultiDockHeadset(modelName);
	}

    public static boolean isCiscoStandardDockHeadset(String modelName) {
        return HEADSET_MODEL_MD_S.equals(modelName);
    }

    public static boolean isCiscoMultiDockHeadset(String modelName) {
        return HEADSET_MODEL_MD_M.equals(modelName);
    }

    public static boolean isCiscoSunkistHeadset(String modelName){
        return modelName.equals(HEADSET_MODEL_SUNKIST);
    }

    /**
     * Requires a recognized USB connection whose model type equals HEADSET_MODEL_SUNKIST.
     */
    public static boolean isCiscoSunkistConnectedByUsb(){
        return isCiscoUsbHeadsetConnected() && isCiscoSunkistHeadset(getUsbHeadsetModelType());
    }
    
    /**
     * Counts as connected through the dongle only when the dongle pairing check below succeeds.
     */
    public static boolean isCiscoSunkistConnectedByDongle(){
    	  return isCiscoDongleHeadsetPaired();
    }

    /**
     * Dongle pairing is tested first; the direct USB case is tried only when that test fails.
     */
    public static boolean isCiscoSunkistConnected() {
        return isCiscoSunkistConnectedByDongle() || isCiscoSunkistConnectedByUsb();
    }
    
    public static boolean isCisco980USBHeadsetConnected() {
		return isCiscoUsbHeadsetConnected() && isCisco980USBHeadset(getUsbHeadsetModelType());
	}

    public static boolean isCiscoDongle(String modelName) {
        return modelName.equals(HEADSET_MODEL_DONGLE);
    }

    public static boolean isCiscoDongleConnected(){
        return isCiscoUsbHeadsetConnected() && isCiscoDongle(getUsbHeadsetModelType());
    }

    /**
     * Pairing needs three things at once: a recognized dongle on USB, a USB pairing status equal
     * to in_range (as written by notifyHeadsetState for the primary headset), and a non-empty USB
     * headset model name. An out_range or upgrading status makes the result false even while the
     * dongle stays connected.
     */
    public static boolean isCiscoDongleHeadsetPaired(){
        boolean paired = false;
        String pairingStatus = PropertyHelper.getStringPropertyValue("device.accessories.usb.headsetpairingstatus");
        String headsetModelName = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname");

        if(isCiscoDongleConnected() && HeadsetHelper.MD_HEADSET_IN_RANGE.equals(pairingStatus) && !headsetModelName.equals("")){
            paired = true;
        }
        return paired;
    }

	/**
	 * True when either port has a recognized headset; USB is checked first.
	 */
	public static boolean isCiscoHeadsetConnected() {
		return isCiscoUsbHeadsetConnected() || isCiscoAuxHeadsetConnected();
	}

	/**
	 * True if either port's upgrading flag is set. notifyHeadsetState writes these flags, and
	 * resetHeadsetProperties clears them unless an OTP upgrade is running.
	 */
	public static boolean isCiscoHeadsetUpgrading() {
		return PropertyHelper.getBooleanPropertyValue("device.accessories.aux.headsetupgrading") ||
			   PropertyHelper.getBooleanPropertyValue("device.accessories.usb.headsetupgrading");
	}
	
	/**
	 * Any port value other than HEADSET_IN_USB reads the AUX flag.
	 */
	public static boolean isCiscoHeadsetUpgrading(int port) {
		return PropertyHelper.getBooleanPropertyValue(
			port == HeadsetHelper.HEADSET_IN_USB ? 
			"device.accessories.usb.headsetupgrading" :
			"device.accessories.aux.headsetupgrading");
	}

	/**
	 * Handles one port's upgrade outcome. IN_UPGRADING shows a 20-second toast and returns before
	 * anything is stored. Every other code is logged and stored with the current time. If the code
	 * is above zero, the method also ends the controller's pending upgrade, persists a status
	 * message, shows a 3-second toast and raises an alarm. A zero (success) is only logged and
	 * stored.
	 */
	public static void parseHeadsetUpgradeResult(int upgradeStatus, int portType, String requestedFilename) {
		// Negative codes are folded into device codes here, before anything is stored.
		if(upgradeStatus < 0) {
			if(upgradeStatus == HeadsetHelper.UPG_STATUS_IN_UPGRADING) {
				AccessoryUIHandler.genToast(
						PhraseTags.getPhraseText(5330),
						PhraseTags.getPhraseText(5336),
						20*1000);
				return;
			}
			if(upgradeStatus == HeadsetHelper.UPG_STATUS_INVALID_FW) {
				HeadsetUtils.notice(HeadsetHelper.class.getName(), "parseHeadsetUpgradeResult",
						"Headset upgrade failed due to invalid firmware.");
			}
			// every other negative status is reported as a general error
			upgradeStatus = HeadsetHelper.UPG_STATUS_ERROR;
		}
		
		// This timestamp, taken when the result arrives, is what getUpgradeTime later returns for
		// the port.
		String dateTime = TimeFormat.formatDateTimeString(new Date(System.currentTimeMillis()), true);
		HeadsetUtils.notice(HeadsetHelper.class.getName(), "parseHeadsetUpgradeResult",
				"status: " + upgradeStatus + (upgradeStatus == HeadsetHelper.UPG_STATUS_SUCCESS ? ", SUCCEED" : ", FAILED") +
				", portType: " + portType + ", requestedFilename: " + requestedFilename);
		
		// The result is stored before the failure branch, so an IGNORE result is recorded even
		// when the method returns early below. For example, status 7 on USB writes 7 into slot 1.
		setUpgradeInfo(portType, upgradeStatus, dateTime);
		
        // Only failures take this path; success (0) skips it entirely.
        if(upgradeStatus > 0) {
            String statusMsg;
            int alarmFailReason;
            // The default toast text depends on the OTP check for the port. The cancel case
            // replaces it, and the other cases keep it.
            String alertMsg = isHeadsetInOTP(portType) ? PhraseTags.getPhraseText(5557) : PhraseTags.getPhraseText(5357);
            // Called before the switch, so the pending state ends even on the IGNORE path that
            // returns without a message.
            HeadsetController.getHeadsetController(portType).upgradePendingEnd();
			switch(upgradeStatus) {
				// Each case picks the status phrase and the numeric reason passed to the alarm:
				// cancel 20, timeout 19, flash 4 and auth 5. General, port and unlisted codes all
				// use 3.
				case UPG_STATUS_CANCEL:
					statusMsg = PhraseTags.getPhraseText(5356) 
								+ " " + PhraseTags.getPhraseText(586);
					alarmFailReason = 20;
					alertMsg = PhraseTags.getPhraseText(5521);
					break;
				case UPG_STATUS_TIMEOUT:
					statusMsg = PhraseTags.getPhraseText(923);
					alarmFailReason = 19;
					break;
                case UPG_STATUS_IGNORE:
                    if(!isCiscoHeadsetUpgrading()){
                        return; // No need to display failure reason when headset is not in upgrading status.
                    }
                    // otherwise handled as a general error
				case UPG_STATUS_ERROR:
					statusMsg = PhraseTags.getPhraseText(5399);
					alarmFailReason = 3;
					break;
				case UPG_STATUS_ERROR_PORT:
					statusMsg = PhraseTags.getPhraseText(4865) 
								+ " " + PhraseTags.getPhraseText(556);
					alarmFailReason = 3;
					break;
				case UPG_STATUS_ERROR_FLASH:
					statusMsg = PhraseTags.getPhraseText(5438);
					alarmFailReason = 4;
					break;
				case UPG_STATUS_ERROR_AUTH:
					statusMsg = PhraseTags.getPhraseText(710);
					alarmFailReason = 5;
					break;
				// Reached by any positive code above 7.
				default:
					statusMsg = PhraseTags.getPhraseText(879);
					alarmFailReason = 3;
					break;
			}
		    HeadsetUtils.info("HeadsetHelper", "parseHeadsetUpgradeResult", "failReason: " + statusMsg + ", alarmFailReason: " + alarmFailReason);
	        ((StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages")).persistValue(statusMsg);
	        AccessoryUIHandler.genToast(alertMsg, 3*1000);
			sendUpgradeFailAlarm(requestedFilename, alarmFailReason, portType);
        }
    }
	
	/**
	 * A USB headset that passes the OTP product-id check has its firmware applied directly by its
	 * controller. Anything else starts the upgrade by executing the URI registered for the port,
	 * and any port other than AUX uses the USB URI.
	 */
	public static void notifyUpgrade(int port){
		if(isHeadsetInOTP(port)){
		    HeadsetController.getHeadsetController(port).applyFirmware();
		    return;
		}

		String uri = port == HeadsetHelper.HEADSET_IN_AUX ? "Headeset:Upgrade:AUX" : "Headeset:Upgrade:USB";
		HeadsetUtils.notice(HeadsetHelper.class.getName(), "notifyUpgrade", "uri: " + uri);
		UriRegistry.executeUri(uri);
	}

    /**
     * Unlisted status values keep the unknown string set before the switch.
     */
    public static String toStringPairingStatus(int status){

        String pairingStatus = MD_HEADSET_STATUS_UNKNOWN;
        switch(status){
            case MD_HEADSET_STAT_UNPAIR:
                pairingStatus = MD_HEADSET_UNPAIRED;
                break;
            case MD_HEADSET_STAT_RANGE_IN:
                pairingStatus = MD_HEADSET_IN_RANGE;
                break;
            case MD_HEADSET_STAT_RANGE_OUT:
                pairingStatus = MD_HEADSET_OUT_RANGE;
                break;
            case MD_HEADSET_STAT_UPGRADING:
                pairingStatus = MD_HEADSET_UPGRADING;
                break;
        }
        return pairingStatus;
    }

	/**
	 * Splits the status word: bits 8 to 15 give the headset index and bits 0 to 7 give the state.
	 * For example, 0x0102 gives index 1 and state 2, and 0x0003 gives index 0 and state 3. Bits
	 * above 15 are dropped.
	 */
	public static void notifyHeadsetState(int port, int component_id, int status) {

        int headset_index = (status&0xff00)>>8;
        int status_bits = status&0xff;

        HeadsetUtils.notice(HeadsetHelper.class.getName(), "notifyHeadsetState", "port: " + port + ", module: " + component_id + ", headset_index: " + headset_index + ", state: " + status_bits);
		// A USB headset that matches either OTP product id skips the component checks: only the
		// controller's OTP flag is set, true when the state equals 1, whatever the component id.
		// On AUX both checks are false, so this branch is never taken.
		if( isHeadsetHasOTP(port)
			|| isHeadsetInOTP(port) ){
			HeadsetController.getHeadsetController(port).setOTPUpgrading(status_bits == MD_DOCK_STAT_UPGRADING);
		}
		else if(component_id == MD_DOCK) {
            // Dock status
            boolean isUpgrading = status_bits == MD_DOCK_STAT_UPGRADING;
			// A dock state writes only the port's upgrading flag; the pairing status is left as it
			// is.
			HeadsetUtils.info(HeadsetHelper.class.getName(), "notifyHeadsetState", "dock isUpgrading: " + isUpgrading);
			if(port == HeadsetHelper.HEADSET_IN_AUX) {
				PropertyHelper.setBooleanPropertyValue("device.accessories.aux.headsetupgrading", isUpgrading);
			} else {
				PropertyHelper.setBooleanPropertyValue("device.accessories.usb.headsetupgrading", isUpgrading);
			}
		} else if(component_id == MD_HEADSET) {

            // For the primary headset, state 3 sets the upgrading flag, and the same state is
            // turned into the pairing string. For example, state 1 stores in_range and clears
            // upgrading, which is what the dongle pairing check looks for.
            if(headset_index == PRIMARY_HEADSET_INDEX){
                boolean isUpgrading = status_bits == MD_HEADSET_STAT_UPGRADING;
                String pairingStatus = toStringPairingStatus(status_bits);

                HeadsetUtils.info(HeadsetHelper.class.getName(), "notifyHeadsetState", "headset isUpgrading: " + isUpgrading + ", pairingStatus: " + pairingStatus);
                if(port == HeadsetHelper.HEADSET_IN_AUX) {
                    PropertyHelper.setBooleanPropertyValue("device.accessories.aux.headsetupgrading", isUpgrading);
                    PropertyHelper.createStringProperty("device.accessories.aux.headsetpairingstatus", pairingStatus, true, false);

                } else {
                    PropertyHelper.setBooleanPropertyValue("device.accessories.usb.headsetupgrading", isUpgrading);
                    PropertyHelper.createStringProperty("device.accessories.usb.headsetpairingstatus", pairingStatus, true, false);
                }
            }
            else {
                // Secondary headsets only have their connection state logged. State 1 means
                // connected, and the logged index counts from 1.
                boolean headset_connected =  status_bits == 1;
                HeadsetUtils.info(HeadsetHelper.class.getName(), "notifyHeadsetState", "headset " + (headset_index+1) + ", isConnected: " + headset_connected);
            }
        }
	}

	/**
	 * Maps the connected model types to a type code. Only the connected flags and model-type
	 * strings are used; the vendor id is not checked.
	 */
	public static int getHeadsetType() {
		int type = OTHER_TYPE;
        // Aux headset is checked first so that a recognized USB headset
        // overrides it when both are connected.
		if(isAuxHeadsetConnected()) {
			String modelType = getAuxHeadsetModelType();
			if(isCiscoStandardDockHeadset(modelType)) {
				type = MD_S_AUX;
			} else if(isCiscoMultiDockHeadset(modelType)) {
				type = MD_M_AUX;
			}
		}
		// Only a matching USB model overwrites the AUX result. For example, a multibase on AUX
		// plus a HEADSET_MODEL_DDP model on USB gives DDP_USB. The same AUX dock with an
		// unrecognized USB model keeps MD_M_AUX. When nothing matches, including when nothing is
		// connected, the result is OTHER_TYPE.
		if (isUsbHeadsetConnected()) {
			String usbHeadsetPath = getUsbHeadsetModelType();
			if (isCiscoDdpHeadset(usbHeadsetPath)) {
				type = DDP_USB;
			} else if(isCiscoStandardDockHeadset(usbHeadsetPath)) {
				type = MD_S_USB;
			} else if(isCiscoMultiDockHeadset(usbHeadsetPath)) {
				type = MD_M_USB;
		} 
		
		}
		return type;
	}

	/**
	 * USB has priority: with its flag set, a dongle model gives the adapter label, a dock model
	 * gives DECT Wireless and anything else gives Wired. With only AUX connected, a dock gives
	 * DECT Wireless and any other model leaves Unknown. With neither flag set, the latest model
	 * type is classified the same way as USB, so Unknown is never returned in that case.
	 */
	public static String getHeadsetConnectionType() {
		String result = "Unknown";

		// Check if USB Headset Connected
		if(isUsbHeadsetConnected()) {
            String modelType = getUsbHeadsetModelType();
				if(isCiscoDongle(modelType)) {
					result = HEADSET_CONNECTION_ADAPTER;
				}else if(isCiscoDockHeadset(modelType)){
					result = HEADSET_CONNECTION_DECT_WIRELESS;
				}else {
					result = HEADSET_CONNECTION_WIRED;
				}
		}
		// Aux headset
		else if(isAuxHeadsetConnected()){
			String modelType = getAuxHeadsetModelType();
			if(isCiscoDockHeadset(modelType))
				result = HEADSET_CONNECTION_DECT_WIRELESS;
		}
		// Both are disconnected
		else{
			if(isCiscoDongle(getLatestHeadsetModelType())){
				result = HEADSET_CONNECTION_ADAPTER;
			}else if(isCiscoDockHeadset(getLatestHeadsetModelType())){
				result = HEADSET_CONNECTION_DECT_WIRELESS;
			}else {
				result = HEADSET_CONNECTION_WIRED;
			}

		}
		return result;
	}
	
    /**
     * AUX goes to slot 0 and every other port value to slot 1. The serial number is read at
     * recording time so that isUpgradeComplete can later tell whether the same headset is still
     * attached.
     */
    private static void setUpgradeInfo(int port, int result, String time) {
		int portIndex = port == HeadsetHelper.HEADSET_IN_AUX ? 0 : 1;
		headsetUpgradeResult[portIndex] = result;
		headsetUpgradeTime[portIndex] = time;
		headsetUpgradeSerialNumber[portIndex] = getHeadsetSerialNum(port);
	}

	/**
	 * True only when a result has been recorded for the slot and the serial number now on the port
	 * equals the one stored with it. For example, after a USB result for serial A, plugging in
	 * serial B makes this false while getUpgradeResult still returns the old code.
	 */
	public static boolean isUpgradeComplete(int port) {
		int portIndex = port == HeadsetHelper.HEADSET_IN_AUX ? 0 : 1;
		String serialNumber = getHeadsetSerialNum(port);
		return 	headsetUpgradeSerialNumber[portIndex].equals(serialNumber) &&
				headsetUpgradeResult[portIndex] != HEADSET_NO_UPGRADE;
	}

	public static int getUpgradeResult(int port) {
		int portIndex = port == HeadsetHelper.HEADSET_IN_AUX ? 0 : 1;
		return headsetUpgradeResult[portIndex];
	}

	public static String getUpgradeTime(int port) {
		int portIndex = port == HeadsetHelper.HEADSET_IN_AUX ? 0 : 1;
		return headsetUpgradeTime[portIndex];
	}
	 
	/**
	 * Trims the request name before raising the alarm. If the name ends in .bin, everything from
	 * the first .bin onward is removed; then everything up to and including the first dot is
	 * removed, if that dot is not at position 0. For example, abc.1-2-3.bin becomes abc.1-2-3 and
	 * then 1-2-3. A name with no dot is passed unchanged.
	 */
	public static void sendUpgradeFailAlarm(String requestedFilename, int alarmFailReason, int portType) {
	    
	    // Firmware and serial numbers are read when the alarm is built, so they describe whatever
	    // is on the port at that moment.
	    String headsetFirmware = getFirmwareVersion(portType);
	    String headsetSerialNumber = getHeadsetSerialNum(portType);
	    String dockSerialNumber = getDockSerialNumber(portType);

	    if(requestedFilename.endsWith(".bin")){
	        requestedFilename = requestedFilename.substring(0,requestedFilename.indexOf(".bin"));
	    }
	    int firstDotIndex = requestedFilename.indexOf(".");
	    if(firstDotIndex > 0) {
	        requestedFilename = requestedFilename.substring(firstDotIndex + 1);
	    }
	   
        Alarmer.alarm(new HeadsetUpgradeFailAlarm(requestedFilename,
                headsetFirmware, alarmFailReason, headsetSerialNumber, dockSerialNumber));
    }

    /**
     * Any port other than USB reads the AUX model type.
     */
    public static String getHeadsetModelType(int headsetPortId) {
        String modelType = (headsetPortId == HEADSET_IN_USB) ? HeadsetHelper.getUsbHeadsetModelType() : HeadsetHelper.getAuxHeadsetModelType();
        return modelType;
    }

    /*
     * When parsing model name to number, follow the rule:
     * if modelName is in format like "Cisco Wireless Headset 523", return "523"
     * if modelName is in format like "Cisco Wireless Headset 561 MS", return "561 MS"
     * if modelName is in format like "Cisco 900 USB Headset", return "900"
     * if no model number can be extracted, return "headset"
     */
    private static String parseHeadsetModelNumber(String modelName) {
        // Fallback returned when parsing fails. Any exception, including one from a null name or
        // from fewer than three characters after the first digit, leaves this value.
        String hsModelNum = "headset";

        int index = 0;
        try {
            // Advances to the first digit; with no digit, the index ends at the name's length.
            while(index < modelName.length() && !Character.isDigit(modelName.charAt(index))){
                index++;
            }

            // The three characters from the first digit are taken whether or not they are all
            // digits, and MS is searched for anywhere from that digit on. For example, Headset 7
            // has only one character from index 8, so substring throws and the fallback is
            // returned; Model 52A gives 52A.
            if (modelName.indexOf("MS", index) != -1){
                hsModelNum = modelName.substring(index, index+3).concat(" MS");
            } else {
                hsModelNum = modelName.substring(index, index+3);
            }
        }catch (Exception e) {
            HeadsetUtils.error(HeadsetHelper.class.getName(), "parseHeadsetModelNumber", "exception: " + e.getMessage());
        }
        HeadsetUtils.debug(HeadsetHelper.class.getName(), "parseHeadsetModelNumber", "modelName: " + modelName + ", hsModelNum: " + hsModelNum);
        return hsModelNum;
    }

    /**
     * USB reads the model name property, AUX asks the AuxDevice singleton, and any other port
     * value returns an empty string.
     */
    public static String getHeadsetModelName(int headsetPortId) {
        String modelName = "";

        if (headsetPortId == HEADSET_IN_USB) {
            modelName = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetmodelname");
        } else if (headsetPortId == HEADSET_IN_AUX) {
            modelName = AuxDevice.getInstance().getHeadsetModelName();
        }
        HeadsetUtils.debug(HeadsetHelper.class.getName(), "getHeadsetModelName", "portType: " + headsetPortId + ", modelName: " + modelName);
        return modelName;
    }

    /**
     * An empty name, such as the one returned for an unknown port, has no digit, so it parses to
     * the headset fallback.
     */
    public static String getHeadsetModelNumber(int headsetPortId) {
        String hsModelName = HeadsetHelper.getHeadsetModelName(headsetPortId);
        String hsModelNum = parseHeadsetModelNumber(hsModelName);
        HeadsetUtils.debug(HeadsetHelper.class.getName(), "getHeadsetModelNumber", "portType: " + headsetPortId + ", modelName: " + hsModelName + ", modelNumber: " + hsModelNum);
        return hsModelNum;
    }

    /**
     * USB reads the stored property; every other port value goes to the AuxDevice singleton.
     */
    public static String getHeadsetSerialNum(int headsetPortId) {
        String serialNo = "";

        if (headsetPortId == HEADSET_IN_USB) {
            serialNo = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetserialnumber");
        } else {
            serialNo = AuxDevice.getInstance().getHeadsetSerialNum();
        }
        return serialNo;
    }

    /**
     * Same port split as getHeadsetSerialNum: USB reads the property and every other port value
     * asks AuxDevice.
     */
    public static String getDockSerialNumber(int headsetPortId) {
        String dockSerialNumber = "";

        if (headsetPortId == HEADSET_IN_USB) {
            dockSerialNumber = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbdockserialnumber");
        } else {
            dockSerialNumber = AuxDevice.getInstance().getDockSerialNum();
        }
        return dockSerialNumber;
    }
    
    /**
     * Non-USB ports return the AUX firmware property. On USB, a non-dongle returns the USB headset
     * firmware. A dongle with a paired headset returns the headset firmware and the dongle
     * firmware joined by one space, and an unpaired dongle returns the dongle firmware alone.
     */
    public static String getFirmwareVersion(int headsetPortId) {
        if (headsetPortId != HEADSET_IN_USB) {
            return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.auxheadsetfirmwareversion");
        }

        String modelType = getUsbHeadsetModelType();
        if(!isCiscoDongle(modelType)){
            return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetfirmwareversion");
        }

        if(isCiscoDongleHeadsetPaired()){
            String firmwareVersion = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetfirmwareversion");
            String skFWVersion = PropertyHelper.getStringPropertyValue("device.settings.mediamanager.skdonglefirmwareversion");
            return (firmwareVersion + " " + skFWVersion);
        }

        return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.skdonglefirmwareversion");
    }

    public static String getLocale() {
        return PropertyHelper.getStringPropertyValue("device.settings.mediamanager.usbheadsetlocale");
    }

    /**
     * Clears the chosen port's properties: strings to empty, ids to -1, numeric settings to
     * PROPERTY_INIT_VALUE and settings-done to false. Any port value other than 1 or 2 does
     * nothing beyond the log line, whose text says AUX.
     */
    public static void resetHeadsetProperties(int headsetPortId) {

        HeadsetUtils.notice(HeadsetHelper.class.getName(), "resetHeadsetProperties", "reset " + (headsetPortId == HEADSET_IN_USB ? "USB" : "AUX") + " headset properties");

        if (headsetPortId == HEADSET_IN_USB) {
            PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetfirmwareversion", "", true, false);
            PropertyHelper.createStringProperty("device.accessories.usb.headsetmodeltype", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetmodelname", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetserialnumber", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.usbdockserialnumber", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.usbdockmodelname", "", true, false);
            // With the vendor id at -1, the USB recognition checks return false until a new id is
            // stored. The product id at -1 likewise fails both OTP checks.
            PropertyHelper.createIntegerProperty("device.accessories.usb.headsetvendorid", -1, true, false);
            PropertyHelper.createIntegerProperty("device.accessories.usb.headsetproductid", -1, true, false);
            PropertyHelper.createStringProperty("device.accessories.usb.headsetpairingstatus", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetupgradestatus", "", true, false);
			// The upgrading flag is kept while the port's controller reports an OTP upgrade, so a
			// reset during such an upgrade does not clear it.
			if(!isInOTPUpgrading(headsetPortId)){
				PropertyHelper.createBooleanProperty("device.accessories.usb.headsetupgrading", false, true, false);
			}
            PropertyHelper.createStringProperty("device.settings.mediamanager.skdonglefirmwareversion", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.skdonglemodelname", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.skdongleserialnumber", "", true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetequalizationlevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetsidetonelevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetgainlevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createBooleanProperty("device.settings.mediamanager.usbheadsetsettingdone",false, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetnoisecancellationlevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetautomute", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetautoanswercall", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetautoplaypause", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetendcallondock", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetvoiceassistant", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetbatterylevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.usbheadsetlocale", "", true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetvoicebandwidth", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetradiorange", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetbtstate", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetconferencestate", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.usbheadsetupgradesource", PROPERTY_INIT_VALUE, true, false);

            // The USB controller's notification data is reset along with the properties; the AUX
            // branch has no such step.
            HeadsetController.getUsbHeadsetController().resetNotificationMethodData();
        }

        if (headsetPortId == HEADSET_IN_AUX) {
            PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetfirmwareversion", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetmodelname", "", true, false);
            PropertyHelper.createStringProperty("device.accessories.aux.headsetmodeltype", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetserialnumber", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.auxdockmodelname", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.auxdockserialnumber", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetupgradestatus", "", true, false);
            PropertyHelper.createStringProperty("device.accessories.aux.headsetpairingstatus", "", true, false);
            PropertyHelper.createStringProperty("device.settings.mediamanager.auxheadsetupgradestatus", "", true, false);
            // As on USB, the AUX upgrading flag survives a reset while the controller reports an
            // OTP upgrade.
            if(!isInOTPUpgrading(headsetPortId)){
				PropertyHelper.createBooleanProperty("device.accessories.aux.headsetupgrading", false, true, false);
			}
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetequalizationlevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetsidetonelevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetgainlevel", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createBooleanProperty("device.settings.mediamanager.auxheadsetsettingdone",false, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetvoicebandwidth", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetradiorange", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetbtstate", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetconferencestate", PROPERTY_INIT_VALUE, true, false);
            PropertyHelper.createIntegerProperty("device.settings.mediamanager.auxheadsetupgradesource", PROPERTY_INIT_VALUE, true, false);
        }
    }

	/**
	 * Only USB reads the product id; on AUX the id stays 0, so this check and isHeadsetInOTP are
	 * always false there. This check matches 0x40 and the next matches 0x41, so at most one of the
	 * two holds for a port.
	 */
	public static boolean isHeadsetHasOTP(int port) {
		int productID = 0;
		if(port == HEADSET_IN_USB) {
			productID = PropertyHelper.getIntegerPropertyValue("device.accessories.usb.headsetproductid");
		}
		return productID == 0x40;
	}

	public static boolean isHeadsetInOTP(int port) {
		int productID = 0;
		if(port == HEADSET_IN_USB) {
			productID = PropertyHelper.getIntegerPropertyValue("device.accessories.usb.headsetproductid");
		}
		return productID == 0x41;
	}

	/**
	 * Unlike the two checks above, this asks the port's HeadsetController for its current state
	 * instead of reading a property.
	 */
	public static boolean isInOTPUpgrading(int port){
		return HeadsetController.getHeadsetController(port).isInOTPUpgrading();
	}
}
