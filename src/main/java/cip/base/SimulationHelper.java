/*
 * Names the phone's physical keys with string constants and translates incoming key identifiers
 * into those names. getPhoneHardKeys gates the full key list on the platform value from
 * DeviceOtherCapabilities, and hasHardKey answers membership against that list, so both depend on
 * the platform reported at call time. phoneKeyToHardKey maps a symbolic name or a numeric code
 * onto one constant and leaves other input unchanged, so its result can be checked with
 * hasHardKey. Screen items have an empty list and a check that accepts every key.
 */
package cip.base;

import cip.cfg.DeviceOtherCapabilities;

import java.util.ArrayList;

public class SimulationHelper {

	/**
	 * hasHardKey compares key names case-sensitively, so callers must pass these exact spellings.
	 */
	public static final String HARD_KEY_VOLUMEUP = "Key_VolumeUp";
	public static final String HARD_KEY_VOLUMEDOWN = "Key_VolumeDown";
	public static final String HARD_KEY_HEADSET = "Key_Headset";
	public static final String HARD_KEY_SPEAKER = "Key_Speaker";
	public static final String HARD_KEY_MUTE = "Key_Mute";
	public static final String HARD_KEY_VOICEMAIL = "Key_VoiceMail";
	public static final String HARD_KEY_SETTINGS = "Key_Settings";
	public static final String HARD_KEY_DIRECTORY = "Key_Directory";
	public static final String HARD_KEY_HOLD = "Key_Hold";
	public static final String HARD_KEY_TRANSFER = "Key_Transfer";
	public static final String HARD_KEY_CONFERENCE = "Key_Conference";
	public static final String HARD_KEY_HOOKSWITCH = "Key_HookSwitch";
	public static final String HARD_KEY_CAMERRASHUTTER = "Key_CameraShutter";
	public static final String HARD_KEY_HIDE_VKB = "Key_Hide_VKB";
	public static final String HARD_KEY_BACKSPACE = "Key_Backspace";
	public static final String HARD_KEY_RETURN = "Key_Return";
	public static final String HARD_KEY_POWER = "Key_Power";
	public static final String HARD_KEY_HOME = "Key_Home";
	/**
	 * Digit keys run 1 through 9 and then 0, and getPhoneHardKeys adds them in that same order.
	 */
	public static final String HARD_KEY_1 = "Key_1";
	public static final String HARD_KEY_2 = "Key_2";
	public static final String HARD_KEY_3 = "Key_3";
	public static final String HARD_KEY_4 = "Key_4";
	public static final String HARD_KEY_5 = "Key_5";
	public static final String HARD_KEY_6 = "Key_6";
	public static final String HARD_KEY_7 = "Key_7";
	public static final String HARD_KEY_8 = "Key_8";
	public static final String HARD_KEY_9 = "Key_9";
	public static final String HARD_KEY_0 = "Key_0";
	public static final String HARD_KEY_Asterisk = "Key_Asterisk";
	public static final String HARD_KEY_NumberSign = "Key_NumberSign";
	public static final String HARD_KEY_Plus = "Key_Plus";
	/**
	 * No symbolic or numeric input in phoneKeyToHardKey maps to the line, soft or arrow keys;
	 * those resolve only when their own Key_ names are passed through unchanged.
	 */
	public static final String HARD_KEY_LINE1 = "Key_Line1";
	public static final String HARD_KEY_LINE2 = "Key_Line2";
	public static final String HARD_KEY_LINE3 = "Key_Line3";
	public static final String HARD_KEY_LINE4 = "Key_Line4";
	public static final String HARD_KEY_LINE5 = "Key_Line5";
	public static final String HARD_KEY_LINE6 = "Key_Line6";
	public static final String HARD_KEY_LINE7 = "Key_Line7";
	public static final String HARD_KEY_LINE8 = "Key_Line8";
	public static final String HARD_KEY_LINE9 = "Key_Line9";
	public static final String HARD_KEY_LINE10 = "Key_Line10";
	public static final String HARD_KEY_SOFT1 = "Key_Soft1";
	public static final String HARD_KEY_SOFT2 = "Key_Soft2";
	public static final String HARD_KEY_SOFT3 = "Key_Soft3";
	public static final String HARD_KEY_SOFT4 = "Key_Soft4";
	public static final String HARD_KEY_UP = "Key_Up";
	public static final String HARD_KEY_DOWN = "Key_Down";
	public static final String HARD_KEY_LEFT = "Key_Left";
	public static final String HARD_KEY_RIGHT = "Key_Right";

	/**
	 * Builds a new list on each call, so a caller can modify it without affecting later results.
	 * Below platform 6 the list is empty; otherwise it holds all 49 constants in declaration
	 * order.
	 */
	public static ArrayList getPhoneHardKeys() {
		ArrayList keys = new ArrayList();

		// Hard keys are only listed for platform 6 and later
		if (DeviceOtherCapabilities.getPlatform() >= 6) {
			keys.add(HARD_KEY_VOLUMEUP);
			keys.add(HARD_KEY_VOLUMEDOWN);
			keys.add(HARD_KEY_HEADSET);
			keys.add(HARD_KEY_SPEAKER);
			keys.add(HARD_KEY_MUTE);
			keys.add(HARD_KEY_VOICEMAIL);
			keys.add(HARD_KEY_SETTINGS);
			keys.add(HARD_KEY_DIRECTORY);
			keys.add(HARD_KEY_HOLD);
			keys.add(HARD_KEY_TRANSFER);
			keys.add(HARD_KEY_CONFERENCE);
			keys.add(HARD_KEY_HOOKSWITCH);
			keys.add(HARD_KEY_CAMERRASHUTTER);
			keys.add(HARD_KEY_HIDE_VKB);
			keys.add(HARD_KEY_BACKSPACE);
			keys.add(HARD_KEY_RETURN);
			keys.add(HARD_KEY_POWER);
			keys.add(HARD_KEY_HOME);
			keys.add(HARD_KEY_1);
			keys.add(HARD_KEY_2);
			keys.add(HARD_KEY_3);
			keys.add(HARD_KEY_4);
			keys.add(HARD_KEY_5);
			keys.add(HARD_KEY_6);
			keys.add(HARD_KEY_7);
			keys.add(HARD_KEY_8);
			keys.add(HARD_KEY_9);
			keys.add(HARD_KEY_0);
			keys.add(HARD_KEY_Asterisk);
			keys.add(HARD_KEY_NumberSign);
			keys.add(HARD_KEY_Plus);
			keys.add(HARD_KEY_LINE1);
			keys.add(HARD_KEY_LINE2);
			keys.add(HARD_KEY_LINE3);
			keys.add(HARD_KEY_LINE4);
			keys.add(HARD_KEY_LINE5);
			keys.add(HARD_KEY_LINE6);
			keys.add(HARD_KEY_LINE7);
			keys.add(HARD_KEY_LINE8);
			keys.add(HARD_KEY_LINE9);
			keys.add(HARD_KEY_LINE10);
			keys.add(HARD_KEY_SOFT1);
			keys.add(HARD_KEY_SOFT2);
			keys.add(HARD_KEY_SOFT3);
			keys.add(HARD_KEY_SOFT4);
			keys.add(HARD_KEY_UP);
			keys.add(HARD_KEY_DOWN);
			keys.add(HARD_KEY_LEFT);
			keys.add(HARD_KEY_RIGHT);
		}

		return keys;
	}

	/**
	 * Matches the input case-insensitively against a symbolic name or a numeric code. For example,
	 * "dtmf-star" and "523" both give Key_Asterisk, and "575" gives Key_Plus. Each name and each
	 * code appears in only one branch, so the order of the checks does not change any result. A
	 * null input throws NullPointerException at the first comparison.
	 */
	public static String phoneKeyToHardKey(String phoneKey) {
		// Codes 513 to 524 follow the digits 0 to 9 and then star and pound in sequence. The plus
		// key and the function keys use separate codes outside that run.
		if (phoneKey.equalsIgnoreCase("DTMF-0") || phoneKey.equalsIgnoreCase("513")) {
			return HARD_KEY_0;
		} else if (phoneKey.equalsIgnoreCase("DTMF-1") || phoneKey.equalsIgnoreCase("514")) {
			return HARD_KEY_1;
		} else if (phoneKey.equalsIgnoreCase("DTMF-2") || phoneKey.equalsIgnoreCase("515")) {
			return HARD_KEY_2;
		} else if (phoneKey.equalsIgnoreCase("DTMF-3") || phoneKey.equalsIgnoreCase("516")) {
			return HARD_KEY_3;
		} else if (phoneKey.equalsIgnoreCase("DTMF-4") || phoneKey.equalsIgnoreCase("517")) {
			return HARD_KEY_4;
		} else if (phoneKey.equalsIgnoreCase("DTMF-5") || phoneKey.equalsIgnoreCase("518")) {
			return HARD_KEY_5;
		} else if (phoneKey.equalsIgnoreCase("DTMF-6") || phoneKey.equalsIgnoreCase("519")) {
			return HARD_KEY_6;
		} else if (phoneKey.equalsIgnoreCase("DTMF-7") || phoneKey.equalsIgnoreCase("520")) {
			return HARD_KEY_7;
		} else if (phoneKey.equalsIgnoreCase("DTMF-8") || phoneKey.equalsIgnoreCase("521")) {
			return HARD_KEY_8;
		} else if (phoneKey.equalsIgnoreCase("DTMF-9") || phoneKey.equalsIgnoreCase("522")) {
			return HARD_KEY_9;
		} else if (phoneKey.equalsIgnoreCase("DTMF-STAR") || phoneKey.equalsIgnoreCase("523")) {
			return HARD_KEY_Asterisk;
		} else if (phoneKey.equalsIgnoreCase("DTMF-POUND")
				|| phoneKey.equalsIgnoreCase("524")) {
			return HARD_KEY_NumberSign;
		} else if (phoneKey.equalsIgnoreCase("DTMF-PLUS")
				|| phoneKey.equalsIgnoreCase("575")) {
			return HARD_KEY_Plus;
		} else if (phoneKey.equalsIgnoreCase("BACK") || phoneKey.equalsIgnoreCase("525")) {
			return HARD_KEY_BACKSPACE;
		} else if (phoneKey.equalsIgnoreCase("VOLUME-UP") || phoneKey.equalsIgnoreCase("542")) {
			return HARD_KEY_VOLUMEUP;
		} else if (phoneKey.equalsIgnoreCase("VOLUME-DOWN")
				|| phoneKey.equalsIgnoreCase("543")) {
			return HARD_KEY_VOLUMEDOWN;
		} else if (phoneKey.equalsIgnoreCase("HEADSET") || phoneKey.equalsIgnoreCase("552")) {
			return HARD_KEY_HEADSET;
		} else if (phoneKey.equalsIgnoreCase("SPEAKER") || phoneKey.equalsIgnoreCase("553")) {
			return HARD_KEY_SPEAKER;
		} else if (phoneKey.equalsIgnoreCase("MUTE") || phoneKey.equalsIgnoreCase("554")) {
			return HARD_KEY_MUTE;
		} else if (phoneKey.equalsIgnoreCase("HOLD-RESUME")
				|| phoneKey.equalsIgnoreCase("557")) {
			return HARD_KEY_HOLD;
		} else if (phoneKey.equalsIgnoreCase("DIRECTORIES")
				|| phoneKey.equalsIgnoreCase("550")) {
			return HARD_KEY_DIRECTORY;
		} else if (phoneKey.equalsIgnoreCase("SETTINGS") || phoneKey.equalsIgnoreCase("551")) {
			return HARD_KEY_SETTINGS;
		} else if (phoneKey.equalsIgnoreCase("TRANSFER") || phoneKey.equalsIgnoreCase("558")) {
			return HARD_KEY_TRANSFER;
		} else if (phoneKey.equalsIgnoreCase("CONFERENCE")
				|| phoneKey.equalsIgnoreCase("559")) {
			return HARD_KEY_CONFERENCE;
		}

		// Unmatched input, such as "LINE1" or "Key_Mute", comes back as given. The result is
		// therefore not always one of the constants.
		return phoneKey;
	}

	/**
	 * Rebuilds the key list and scans it linearly on every call. Matching uses String.equals, so
	 * "Key_Mute" is true but "key_mute" is false. Below platform 6 every key is false because the
	 * list is empty.
	 */
	public static boolean hasHardKey(String key) {
		return SimulationHelper.getPhoneHardKeys().contains(key);
	}

	/**
	 * Always returns a new, empty list, so no screen items are ever enumerated.
	 */
	public static ArrayList getPhoneScreenItems() {
		return new ArrayList();
	}

	// Every screen item is treated as present
	public static boolean hasScreenItem(String key) {
		// The key is not examined, so null and unknown names also yield true. The result does not
		// depend on getPhoneScreenItems.
		return true;
	}

}
