/*
 * Static voice feedback service that turns phrases into text-to-speech requests over D-Bus and
 * keeps track of the ones still playing. Key presses go through check_key_voice_feedback, which
 * delays speaking a key label by keyScheduler ms and drops it if the same key repeats within
 * keyPressThreshold; check_selectkey_threepress switches the feature on or off after three quick
 * select presses. vf_doTTS sets up audio routing, runs the phrases through transformString
 * (separateNumbers, charToWord, removeWhiteSpaceAndEmpty) and records each returned handle in
 * phraseQueue, and handleDBusSignal removes handles as playback is reported. The isEnabled flag is
 * cached by updateConfig and gates sessionVoiceFeedbackCheck, handleDBusSignal and
 * isPhraseQueueEmpty.
 */
package cip.accessibility;

import cip.app.Feature;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.comp.TraceDefaults;
import cip.dbus.DBusService;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.NativePropertyManager;
import cip.props.VoiceFeedbackProperty;
import cip.sys.SystemManager;

import com.cisco.VoiceFeedbackService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import org.freedesktop.dbus.UInt64;

public class VF_Service {

	/**
	 * Handles, stored as Long, of phrases sent for playback and not yet reported; a zero handle is
	 * never added, and the Bluetooth headset is released only once this set is empty.
	 */
	public static HashSet phraseQueue = new HashSet();
	/**
	 * Label and time of the last press that scheduled an announcement; both are cleared after a
	 * detected repeat, so a third press of the same key schedules again.
	 */
	static String keyLabel = null;
	static long keyPressTs = 0;
	/**
	 * Handle set by the timer thread when a delayed key announcement starts; a non-zero value is
	 * stopped before the next key is handled.
	 */
	static UInt64 keyHandle = new UInt64(0);
	/**
	 * Times of the first and second select presses in the three-press toggle; zero means that
	 * press has not happened yet.
	 */
	static long selectkeyFirstPressTs = 0;
	static long selectkeySecondPressTs = 0;
	/**
	 * Cached copy of device.accessibility.vf_enabled, refreshed by updateConfig and flipped
	 * directly by the three-press toggle.
	 */
	static boolean isEnabled = false;
	static boolean isLocaleSupported = false;
	/**
	 * Milliseconds within which a repeat of the same key label counts as a double press and
	 * cancels its announcement.
	 */
	static long keyPressThreshold = 500;
	/**
	 * Maximum gap in ms between select presses, and the delay of each reset timer armed by
	 * reset_time_stamps.
	 */
	static long selectKeyPressThreshold = 750;
	// if a first press of key is not followed by a second press of same key
	// within keyScheduler time then VF is carried out only for first press
	static long keyScheduler = 400;
	/**
	 * Result of the last check_key_voice_feedback call; true when an announcement was scheduled.
	 */
	static boolean do_vf = true;
	/**
	 * Phrase that the pending key task will speak; replaced on every press that schedules a new
	 * task.
	 */
	static String[] convert;
	/**
	 * Timer holding the pending key announcement; a cancelled Timer cannot take new tasks, so a
	 * new one is created each time a task is scheduled.
	 */
	static Timer keyResetTimer = new Timer();

	/**
	 * Context codes passed to the components' VF getters; the speed menu uses
	 * VF_CONTEXT_LIST_SELECTION.
	 */
	public final static int VF_CONTEXT_UNSPECIFIED = 0x00;
	public final static int VF_CONTEXT_INITIALIZED = 0x01;
	public final static int VF_CONTEXT_LIST_SELECTION = 0x02;
	public final static int VF_CONTEXT_NAV_SELECT = 0x03;
	public final static int VF_CONTEXT_SLIDER_INCRMENT_DECREMENT = 0x04;

	public static boolean DISABLE_VOICEFEEDBACK = false;
	public static boolean ENABLE_VOICEFEEDBACK = true;

	/**
	 * Bit flags for the flags argument; getUnifiedParams ORs them in without masking.
	 */
	public final static int VFB_FLAG_UNSPECIFIED = 0x0000;
	public final static int VFB_FLAG_LOW_PRIORITY_REQUEST = 0x0001;
	public final static int VFB_FLAG_HIGH_PRIORITY_REQUEST = 0x0002;
	public final static int VFB_FLAG_BEEP = 0x0004;

	/**
	 * Speed codes 1 to 5; they fit the 3-bit loudness field of getUnifiedParams, where the speed
	 * menu places them.
	 */
	public final static int VF_SPEED_SLOWEST = 0x01;
	public final static int VF_SPEED_SLOWER = 0x02;
	public final static int VF_SPEED_NORMAL = 0x03;
	public final static int VF_SPEED_FASTER = 0x04;
	public final static int VF_SPEED_FASTEST = 0x05;

	public final static double REDUCE_RINGER_VOLUME_HIGH = 0.3;
	public final static double REDUCE_RINGER_VOLUME_MEDIUM = 0.2;
	public final static double REDUCE_RINGER_VOLUME_LOW = 0.1;

	/**
	 * When the label is "<<" or ">>", replaces it with a phrase text chosen by the feature's data
	 * (backspace, down or up) so the key is announced by function; any other label is passed to
	 * the double-press check unchanged.
	 */
	public static boolean check_key_voice_feedback(Feature go4_feature) {
		String label = go4_feature.getLabel();
		if (label.equals("<<") || label.equals(">>")) {
			if (go4_feature.getData().equals(Features.BKSP)
					|| go4_feature.equals(CallControlFeature.BACKSPACE)) {
				label = PhraseTags.getPhraseText(577);
			} else if (go4_feature.getData().equals(Features.DOWN)) {
				label = PhraseTags.getPhraseText(588);
			} else if (go4_feature.getData().equals(Features.UP)) {
				label = PhraseTags.getPhraseText(587);
			} else {
				TraceDefaults.traceInterface
						.debug(VF_Service.class.getName(), "check_key_voice_feedback",
								"other feature");
			}
		}
		return check_key_voice_feedback(label);
	}

	/**
	 * Decides whether a key press should be spoken and schedules it. If the same label arrives
	 * within keyPressThreshold ms, the pending task is cancelled and false is returned; otherwise
	 * the label is spoken after keyScheduler ms. Example: presses at 0 and 300 ms with one label:
	 * the second press cancels the task due at 400 ms, so nothing is spoken. A repeat at 450 ms
	 * comes after the task ran: the announcement is stopped and nothing new is scheduled.
	 */
	public static boolean check_key_voice_feedback(String key_label) {

		do_vf = true;
		long currentTime = System.currentTimeMillis();
		// Stops the earlier key's speech first so announcements never overlap; this happens
		// whether or not the new press is a repeat.
		if(keyHandle.longValue() != 0) {
			TraceDefaults.traceInterface
			.debug(VF_Service.class.getName(), "check_key_voice_feedback",
					"Stop announcing previous key");
			vf_stopTTS(keyHandle, 0, 0);
			keyHandle = new UInt64(0);
		}
		if ((currentTime - keyPressTs) <= keyPressThreshold
				&& keyLabel != null && keyLabel.equals(key_label)) {
			TraceDefaults.traceInterface
					.debug(VF_Service.class.getName(), "check_key_voice_feedback",
							"Cancel keyResetTimer - Double press detected");
			// Cancelling also clears the stored press, so the next press of this key starts a new
			// sequence instead of being treated as another repeat.
			keyResetTimer.cancel();
			do_vf = false;
			keyPressTs = 0;
			keyLabel = null;
		} else {
			keyPressTs = currentTime;
			keyLabel = key_label;
			convert = new String[] { key_label };

			// Drops any task still pending for a different key, so only the latest press is
			// spoken.
			keyResetTimer.cancel();
			/* Schedule task to execute if double key press is not detected */
			TimerTask keyScheduledTask = new TimerTask() {
				public void run() {
					TraceDefaults.traceInterface.debug(VF_Service.class.getName(),
							"check_key_voice_feedback",
							"keyScheduledTask executed");
					keyHandle = vf_doTTS(convert, 0, 0, 0,
							new VF_Params());
				}
			};
			// A cancelled Timer rejects schedule calls, so a new one is needed.
			keyResetTimer = new Timer();
			keyResetTimer.schedule(keyScheduledTask, keyScheduler);
			do_vf = true;
			TraceDefaults.traceInterface.debug(VF_Service.class.getName(),
					"check_key_voice_feedback",
					"keyScheduledTask scheduled to run in " + keyScheduler
							+ " msec");
		}
		return do_vf;
	}

	/**
	 * Detect three consecutive presses of select key within
	 * selectKeyPressThreshold while no session is active. On the third press
	 * voice feedback is enabled or disabled.
	 */
	public static void check_selectkey_threepress() {

		long currentTime = 0;
		CallUiModel model = CallUi.getCallUIModel();
		// Presses are counted only while no call session is active; during a session the stored
		// timestamps are left unchanged.
		if (model != null
				&& model.getLineListModel().getActiveSession() == null) {
			if (selectkeyFirstPressTs > 0) {
				if (selectkeySecondPressTs > 0) {
					currentTime = System.currentTimeMillis();
					// The third press toggles only within selectKeyPressThreshold of the second;
					// both timestamps are cleared afterwards either way, so the next press starts
					// a new sequence.
					if ((currentTime - selectkeySecondPressTs) <= selectKeyPressThreshold) {
						String[] s = new String[] { "" };
						TraceDefaults.traceInterface.debug(VF_Service.class.getName(),
								"?", "Third press done - " + currentTime
										+ "msec");
						// Reloads isEnabled from the native property before flipping it, so the
						// toggle starts from the stored state.
						updateConfig();
						if (isEnabled) {
							VoiceFeedbackProperty prop = (VoiceFeedbackProperty) SystemManager
									.getPropertyManager().getProperty(
											"device.accessibility.vf_enabled.ui");
							prop.setValue(false);
							prop.commit();
							isEnabled = false;
							s = new String[] { PhraseTags
									.getPhraseText(5369)
									+ " "
									+ PhraseTags.getPhraseText(472) };
						} else {
							VoiceFeedbackProperty prop = (VoiceFeedbackProperty) SystemManager
									.getPropertyManager().getProperty(
											"device.accessibility.vf_enabled.ui");
							prop.setValue(true);
							prop.commit();
							isEnabled = true;
							s = new String[] { PhraseTags
									.getPhraseText(5369)
									+ " "
									+ PhraseTags.getPhraseText(474)
									+ " "
									+ PhraseTags
											.getPhraseText(5422) };
						}
						// The confirmation is spoken even right after disabling, because vf_doTTS
						// does not check isEnabled.
						vf_doTTS(s, 0, 0, 0, new VF_Params());
					}
					selectkeyFirstPressTs = 0;
					selectkeySecondPressTs = 0;
				} else {
					// The reset timer armed at the first press still fires selectKeyPressThreshold
					// ms after that press. Example: presses at 0, 500 and 900 ms: both timestamps
					// are cleared at 750 ms, so the 900 ms press counts as a new first press.
					selectkeySecondPressTs = System.currentTimeMillis();
					reset_time_stamps();
					TraceDefaults.traceInterface.debug(VF_Service.class.getName(), "?",
							"Second press done " + selectkeySecondPressTs
									+ "msec");
					// Catches a second press that comes later than the window; both timestamps are
					// cleared and the sequence is abandoned.
					if (selectkeySecondPressTs - selectkeyFirstPressTs > selectKeyPressThreshold) {
						TraceDefaults.traceInterface.debug(VF_Service.class.getName(),
								"?",
								"Diff between first and second press is - "
										+ ((selectkeySecondPressTs) - (selectkeyFirstPressTs))
										+ "msec");
						selectkeyFirstPressTs = 0;
						selectkeySecondPressTs = 0;
					}
				}
			} else {
				// First press: starts the sequence and arms its own reset timer.
				selectkeyFirstPressTs = System.currentTimeMillis();
				reset_time_stamps();
				TraceDefaults.traceInterface.debug(VF_Service.class.getName(), "?",
						"First press done - " + selectkeyFirstPressTs + "msec");
			}
		}
	}

	/**
	 * Returns whether voice feedback is enabled.
	 * 
	 * @return isEnabled flag
	 */
	public static boolean isEnabled() {
		return isEnabled;
	}

	public static boolean isLocaleSupported() {
		return isLocaleSupported;
	}

	/**
	 * Reloads isLocaleSupported and isEnabled from native properties. Only the en_US locale is
	 * supported. If the locale cannot be read, both flags become false and nothing is written. Any
	 * other locale also writes false to the UI and native enable properties, so the setting cannot
	 * stay on. If the enable flag cannot be read, the feature is turned off without changing the
	 * stored value.
	 */
	public static void updateConfig() {
		TraceDefaults.traceInterface.info(VF_Service.class.getName(), "?",
				"Configure voice feedback service");
		String locale = "";
		try {
			locale = NativePropertyManager
					.getStringProperty("device.accessibility.vf_locale");
		} catch (NativePropertyManager.GetPropFailedException e) {
			TraceDefaults.traceInterface.error(VF_Service.class.getName(), "?",
					"exception" + e.getMessage());
			isLocaleSupported = false;
			isEnabled = false;
			return;
		}
		if (locale.equals("en_US")) {
			isLocaleSupported = true;
			try {
				isEnabled = NativePropertyManager
						.getBooleanProperty("device.accessibility.vf_enabled");
			} catch (NativePropertyManager.GetPropFailedException e) {
				TraceDefaults.traceInterface.error(VF_Service.class.getName(), "?",
						"exception" + e.getMessage());
				isEnabled = false;
			}
		} else {
			isLocaleSupported = false;
			isEnabled = false;
			VoiceFeedbackProperty prop = (VoiceFeedbackProperty) SystemManager
					.getPropertyManager().getProperty(
							"device.accessibility.vf_enabled.ui");
			prop.setValue(false);
			prop.commit();
			try {
				NativePropertyManager.setBooleanProperty(
						"device.accessibility.vf_enabled", false);
			} catch (NativePropertyManager.SetPropFailedException e) {
				TraceDefaults.traceInterface.error(VF_Service.class.getName(), "?",
						"exception" + e.getMessage());
			}
		}
	}

	/**
	 * Arms a one-shot timer that clears both select-key timestamps after selectKeyPressThreshold
	 * ms. Each call makes its own Timer and earlier ones are not cancelled, so every recorded
	 * press keeps its own pending reset.
	 */
	public static void reset_time_stamps() {
		TimerTask resetKeyCheck = new TimerTask() {
			public void run() {
				selectkeyFirstPressTs = 0;
				selectkeySecondPressTs = 0;
				TraceDefaults.traceInterface.debug(VF_Service.class.getName(), "?",
						"Reset voice feedback enable/disable timestamps");
			}
		};
		Timer reset = new Timer();
		reset.schedule(resetKeyCheck, selectKeyPressThreshold);
		TraceDefaults.traceInterface.debug(VF_Service.class.getName(), "?",
				"Set voice feedback enable/disable reset timer");
	}

	/**
	 * Returns true when the caller should go on with its normal handling: always when feedback is
	 * disabled, and for a detected double press. A first press returns false after scheduling its
	 * announcement. A null key is checked as the empty label.
	 */
	public static boolean sessionVoiceFeedbackCheck(String key) {
		if (VF_Service.isEnabled()) {
			String key_label = key;
			if (key_label == null) {
				key_label = "";
			}
			if (VF_Service.check_key_voice_feedback(key_label) == false) {
				return true;
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	/**
	 * Sends phrases to the D-Bus voice feedback service and returns the playback handle. It
	 * returns a zero handle when the service is missing or the call throws a RuntimeException.
	 * Audio routing is set up first, so the speech has an output before playback starts.
	 */
	public static UInt64 vf_doTTS(String[] string, int unified_params, int type,
			int flags, VF_Params params) {
		MediaControlUI mediaControlUI = MediaControlUI.getInstance();
		// Route audio to the default Bluetooth headset when no audio path is selected
		if (mediaControlUI != null
				&& mediaControlUI.getCurDefaultAudioPath() == 2
				&& mediaControlUI.getCurDefaultHeadset() == 3) {
			if (mediaControlUI.getSelectedAudioPath() == 0) {
				TraceDefaults.traceInterface
						.debug(VF_Service.class.getName(),
								"?",
								"vf_doTTS: Setting Audio Path to AUDIO_PATH_HEADSET/HEADSET_BT");
				mediaControlUI.setAudioPath();
			}
		}
		VoiceFeedbackService vf_ctx = DBusService.getVoiceFeedbackService();
		if (vf_ctx != null) {
			try {
				UInt64 pattern = vf_ctx.DoTTSAndPlay(transformString(string, params),
						unified_params, type, flags);
				// Zero handles are never queued: handleDBusSignal ignores a zero signal and could
				// never remove them.
				if (pattern.longValue() != 0) {
					phraseQueue.add(new Long(pattern.longValue()));
				}
				return pattern;
			} catch (RuntimeException ex) {
				TraceDefaults.traceInterface.error(VF_Service.class.getName(), "?",
						"exception:" + ex.getMessage());
			}
		}
		return new UInt64(0);
	}

	/**
	 * Packs three values into one int: flags as given, type in bits 8 to 15 and loudness in bits 0
	 * to 2. Because flags are not masked, their low bits merge with loudness. Example: flags
	 * 0x0002, type 1, loudness 1 gives 0x0002 | 0x0100 | 0x0001 = 0x0103.
	 */
	public static int getUnifiedParams(int flags, int type, int loudness) {
		return flags | ((type & 0x000000ff) << 8) | (loudness & 0x00000007);
	}

	/**
	 * Asks the service to stop the phrase with this handle and returns the service's result. It
	 * returns zero when the service is missing or the call throws. The handle is not removed from
	 * phraseQueue here.
	 */
	public static UInt64 vf_stopTTS(UInt64 pattern, int priority, int flags) {
		VoiceFeedbackService vf_ctx = DBusService.getVoiceFeedbackService();
		UInt64 result = new UInt64(0);
		if (vf_ctx == null) {
			return result;
		} else {
			try {
				result = vf_ctx.StopTTSPlay(pattern, priority, flags);
			} catch (RuntimeException ex) {
				TraceDefaults.traceInterface.error(VF_Service.class.getName(), "?",
						"exception:" + ex.getMessage());
			}
			return result;
		}
	}

	/**
	 * When a notification is received that the tts phrase has been played
	 * successfully, the corresponding phrase is removed from the phrase queue.
	 * When the queue is empty and no call is connected, the Bluetooth headset
	 * is disabled. Notification is ignored if voice feedback is disabled or if
	 * a zero pattern value is received.
	 */
	public static void handleDBusSignal(long s) {
		if (isEnabled) {
			if (s != 0 && !phraseQueue.isEmpty()) {
				// new Long(s) equals the Long stored by vf_doTTS, so the matching handle is
				// removed; an unknown handle leaves the set unchanged.
				phraseQueue.remove(new Long(s));
				CallAgent call_agent = null;
				MediaControlUI mediaControlUI = null;
				if (phraseQueue.isEmpty()) {
					call_agent = CallAgent.getInstance();
					if (call_agent != null
							&& call_agent.getConnectedCall() == null) {
						mediaControlUI = MediaControlUI.getInstance();
						// The headset is released only in the routing state that vf_doTTS sets up,
						// and only while a path is selected.
						if (mediaControlUI != null
								&& mediaControlUI.getCurDefaultAudioPath() == 2
								&& mediaControlUI.getCurDefaultHeadset() == 3
								&& mediaControlUI.getSelectedAudioPath() != 0) {
							TraceDefaults.traceInterface
									.debug(VF_Service.class.getName(), "?",
											"handleDBusSignal: Setting Audio Path to AUDIO_PATH_NONE");
							mediaControlUI.disableBTHeadset();
						}
					}
				}
			}
		}
	}

	/**
	 * Reports true whenever feedback is disabled, even if handles queued while it was enabled
	 * remain.
	 */
	public static boolean isPhraseQueueEmpty() {
		boolean result = false;
		if (isEnabled) {
			if (phraseQueue.isEmpty()) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Splits each string so every digit becomes its own element while the text between digits
	 * stays whole. Example: {"ab12c"} gives {"ab", "1", "2", "c"}, and {"12"} gives {"1", "2"},
	 * with nothing added for the empty remainder after the last digit.
	 */
	public static String[] separateNumbers(String[] string) {
		ArrayList converted = new ArrayList();
		for (int i = 0; i < string.length; i++) {
			boolean handled = false;
			String s = string[i];
			for (int j = 0; j < s.length(); j++) {
				char c = s.charAt(j);
				if (Character.isDigit(c)) {
					handled = true;
					if (j != 0) {
						converted.add(s.substring(0, j));
						converted.add(Character.toString(c));
					} else {
						converted.add(Character.toString(c));
					}
					s = s.substring(j + 1, s.length());
					// Makes the loop's j++ restart scanning at index 0 of the shortened string.
					j = -1;
				} else if (j == s.length() - 1)
				{
					handled = true;
					converted.add(s);
				}
			}
			// Only an empty input string reaches here unhandled; it is kept as one empty element.
			if (handled == false) {
				converted.add(s);
			}
		}
		return ((String[]) converted.toArray(new String[converted.size()]));
	}

	/**
	 * Debug helper; for {"a", "b"} it logs "{  [ a ]  [ b ]  }".
	 */
	public static void printStringArray(String[] string) {
		String s = "{ ";
		for (int i = 0; i < string.length; i++) {
			s = s + " [ ";
			s = s + string[i];
			s = s + " ] ";
		}
		s = s + " }";
		TraceDefaults.traceInterface.debug(VF_Service.class.getName(), "?",
				"printStringArray: " + s);
	}

	/**
	 * Replaces each occurrence of chr with word as a separate element and splits the surrounding
	 * text around it. Example with chr "-" and word W: {"a-b"} gives {"a", W, "b"}, and {"-"}
	 * gives {W}. If chr or word is null or empty, or the array is null, the array is returned as
	 * given.
	 */
	public static String[] charToWord(String[] string, String chr, String word) {
		if ((chr != null && (chr == null || !chr.equals("")))
				&& (word != null && (word == null || !word.equals(""))))
		{
			if (string == null) {
				return string;
			}
			ArrayList converted = new ArrayList();
			for (int i = 0; i < string.length; i++) {
				String s = string[i];
				int index = s.indexOf(chr);
				while (index != -1) // while we have a match
				{
					if (index == 0) {
						converted.add(word);
						s = s.substring(chr.length(), s.length());
					} else if (index == s.length() - chr.length())
					{
						converted.add(s.substring(0, index));
						converted.add(word);
						s = "";
					} else {
						converted.add(s.substring(0, index));
						converted.add(word);
						s = s.substring(index + chr.length(), s.length());
					}
					index = s.indexOf(chr);
				}
				// An empty remainder is dropped unless nothing has been collected yet, so {"", ""}
				// yields {""}; the check uses the output size across all input strings.
				if (!s.equals("") || converted.size() <= 0)
				{
					converted.add(s);
				}
			}
			return ((String[]) converted.toArray(new String[converted.size()]));
		} else {
			return string;
		}
	}

	/**
	 * Drops empty strings and trims the rest; a string of only spaces is not empty, so it is kept
	 * as "". If nothing remains, returns {""}, so the result always has at least one element. It
	 * also prints each input element to standard output.
	 */
	public static String[] removeWhiteSpaceAndEmpty(String[] string) {
		if (string == null) {
			return string;
		}
		ArrayList converted = new ArrayList();
		for (int i = 0; i < string.length; i++) {
			String s = string[i];
			if (!s.equals("")) {
				converted.add(s.trim());
			}
		}
		if (converted.size() == 0) {
			converted.add("");
		}

		for (int i = 0; i < string.length; i++) {
			System.out.println("[ " + string[i] + " ]");
		}

		return ((String[]) converted.toArray(new String[converted.size()]));
	}

	/**
	 * Prepare phrases for text to speech: a typed blank is passed on as it is;
	 * otherwise optionally separate digits and replace periods (always for typed
	 * text), then replace "-" and "::" with spoken words.
	 */
	public static String[] transformString(String[] string, VF_Params params) {
		// A blank-as-space request skips every step, including trimming.
		if (params.getBlankAsSpace()) {
			return string;
		}
		if (params.getSeparateNumbers()) {
			string = separateNumbers(string);
		}
		if (params.getPeriodAsDot() || params.getIsKateText()) {
			string = charToWord(string, ".", PhraseTags.getPhraseText(5427));
		}
		// Trimming and removal of empty strings run last, over all the pieces the earlier splits
		// produced.
		return removeWhiteSpaceAndEmpty(charToWord(charToWord(string, "-",
				PhraseTags.getPhraseText(5426)), "::", PhraseTags
				.getPhraseText(5428)));
	}

	/**
	 * Cancels the pending key announcement; check_key_voice_feedback creates a new Timer the next
	 * time it schedules.
	 */
	public static void deinit() {
		keyResetTimer.cancel();
	}
}
