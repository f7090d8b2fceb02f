/*
 * Bridges the native call-control layer and the phone's Java services. Static callbacks named ui*,
 * platform*, media* and headset* receive integer call ids, line ids and byte strings, look up the
 * matching ObservedCall in the shared ObservedCallList, and forward the event to the call-control
 * and management listeners, media streaming, ringer, property and alarm services. A static
 * initializer resolves the media, streaming and ringer services, and addListener must run before
 * the callbacks because it installs the listeners and call list they dereference; it also retries
 * any service lookup that failed at load time. Media callbacks turn integer codes into MixingMode,
 * MixingParty, ToneType and ToneDirection values and mostly return 0 on success or ignored ids and
 * -1 on failure. Server text with embedded dictionary tags is decoded into phrase text, and
 * unregistration reasons are filtered, persisted in properties and mapped to reset-cause phrases
 * and alarms.
 */
package cip.sipcc;

import cip.app.KeypadKey;
import cip.base.HeadsetHelper;
import cip.callagent.CallAgent;
import cip.callagent.CallHandle;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.MessageProperty;
import cip.callagent.RingControlIF;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.headset.Headset;
import cip.headset.HeadsetController;
import cip.headset.HeadsetStatisticsMgr;
import cip.io.IpAddress;
import cip.l10n.PhraseTags;
import cip.logger.Alarmer;
import cip.mmgr.IMediaManager;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.MixingMode;
import cip.mmgr.MixingParty;
import cip.mmgr.NativeStreamingStatProperty;
import cip.mmgr.ToneDirection;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.EnhancedAlarmInfo;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.prt.ProblemReportingTool;
import cip.push.PushService;
import cip.setg.StatusProperty;
import cip.snf.SubscriptionFeatureId;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class JPlatUi {
    private static ICallControl ccListener; // call control listener
    private static IManagement mgmtListener; // user agent management listener
    private static CcMgmtIF ccMgmt; // call control management interface
    private static FeatureKeyHandler skHandler; // feature/softkey handler
    private static SubscriptionHandler subscriptionHandler;
    private static final String moduleName = "JPlatUi";
    /**
     * Shared registry of observed calls; most ui* and media* callbacks resolve their call id here
     * and return early, or fall back to CallHandle.NO_CALL_HANDLE, when the lookup yields null.
     */
    private static ObservedCallList obsCallList;
    /**
     * Service handles and their interfaces start out from the static block below; any of them can
     * still be null if its service was not registered yet, which is why addListener retries them
     * and several media methods test for null before use.
     */
    private static Service mediaManagerService;
    private static Service ringService;
    private static Service streamingService;
    private static IMediaManager mediaManager;
    private static RingControlIF ringerApi;
    private static IMediaManagerStreaming mmStreaming;
    /**
     * Captured once at class load and used by the last-reset-cause getter and setter.
     */
    private static PropertyManagerServices propertyManager = SystemManager
	    .getPropertyManager();
    private static boolean[] mncReachedArray = new boolean[DeviceLines
	    .getMaxLineCount() + 1];
    /**
     * Cause value reported with the waiting-for-digits state update sent from dialedDigit.
     */
    private static int CC_CAUSE_NORMAL = 5;

    /**
     * When this byte appears in a server status string, the byte after it is used unchanged as a
     * phrase id.
     */
    private static final int NEW_CM_DICTIONARY_ESCAPE_TAG = 0x1e;
    /**
     * When this byte appears, the byte after it is offset by 100 to form the phrase id; see
     * bytesToPhraseString.
     */
    private static final int CM_DICTIONARY_ESCAPE_TAG = 0x80;

    /**
     * All members are static, so instances are never needed.
     */
    private JPlatUi() {
    }

    static {
	// Each service is looked up independently; a missing service leaves its interface field null
	// rather than failing class initialization.
	mediaManagerService = SystemManager.getService(IMediaManager.class);
	if (mediaManagerService != null)
	    mediaManager = (IMediaManager) mediaManagerService
		    .getInterface(IMediaManager.class);
	ringService = SystemManager.getService(RingControlIF.class);
	if (ringService != null)
	    ringerApi = (RingControlIF) ringService
		    .getInterface(RingControlIF.class);
	streamingService = SystemManager
		.getService(IMediaManagerStreaming.class);
	if (streamingService != null)
	    mmStreaming = (IMediaManagerStreaming) streamingService
		    .getInterface(IMediaManagerStreaming.class);
    }

    /**
     * Installs the listeners and call list that the callbacks rely on, then repairs service
     * references that were still null at class load. It has to be called before any native
     * callback arrives, since methods such as uiCallState dereference obsCallList and ccMgmt
     * without checking them.
     */
    public static void addListener(ICallControl ccListener,
	    IManagement mgmtListener, FeatureKeyHandler skHandler,
	    CcMgmtIF ccMgmt, ObservedCallList obsCallList,
	    SubscriptionHandler subscriptionHandler) {
	JPlatUi.ccListener = ccListener;
	JPlatUi.skHandler = skHandler;
	JPlatUi.mgmtListener = mgmtListener;
	JPlatUi.ccMgmt = ccMgmt;
	JPlatUi.obsCallList = obsCallList;
	JPlatUi.subscriptionHandler = subscriptionHandler;
	// A second lookup is tried here because the media service may have registered after the static
	// initializer ran; a second failure is only traced.
	if (mediaManagerService == null) {
	    TraceDefaults.info(moduleName, "addListener",
		    "mediaManagerService is null");
	    Service tmpService = SystemManager
		    .getService(IMediaManager.class);
	    if (tmpService == null)
		TraceDefaults.info(moduleName, "addListener",
			"mediaManagerService is null again");
	    else
		mediaManagerService = tmpService;
	}
	// The interface is fetched only when a service is now known and no interface has been stored
	// yet, so an existing interface is never replaced.
	if (mediaManagerService != null && mediaManager == null) {
	    TraceDefaults.info(moduleName, "addListener",
		    "mediaManager is null");
	    IMediaManager tmpMM = (IMediaManager) mediaManagerService
		    .getInterface(IMediaManager.class);
	    if (tmpMM == null)
		TraceDefaults.info(moduleName, "addListener",
			"mediaManager is null again");
	    else
		mediaManager = tmpMM;
	}

	// Same two-step retry as for the media manager, applied to the streaming service and its
	// interface.
	if (streamingService == null) {
	    TraceDefaults.info(moduleName, "addListener",
		    "streamingService is null");
	    Service tmpService = SystemManager
		    .getService(IMediaManagerStreaming.class);
	    if (tmpService == null)
		TraceDefaults.info(moduleName, "addListener",
			"streamingService is null again");
	    else
		streamingService = tmpService;
	}
	if (streamingService != null && mmStreaming == null) {
	    TraceDefaults.info(moduleName, "addListener",
		    "mmStreaming is null");
	    IMediaManagerStreaming tmpStreaming = (IMediaManagerStreaming) streamingService
		    .getInterface(IMediaManagerStreaming.class);
	    if (tmpStreaming == null)
		TraceDefaults.info(moduleName, "addListener",
			"mmStreaming is null again");
	    else
		mmStreaming = tmpStreaming;
	}
	// The ringer is retried silently: the service and interface are both looked up again only when
	// the interface is still missing.
	if (ringerApi == null) {
	    ringService = SystemManager.getService(RingControlIF.class);
	    if (ringService != null)
		ringerApi = (RingControlIF) ringService
			.getInterface(RingControlIF.class);
	}

    }

    /**
     * Called as digits are entered; it re-announces the waiting-for-digits state so the UI stays
     * in digit-collection mode for calls that are off hook but not yet dialing.
     */
    public static void dialedDigit(CallHandle callHandle) {
	ObservedCall ocall = obsCallList.get(callHandle);
	// An unknown handle is traced and ignored rather than creating a call.
	if (ocall == null) {
	    TraceDefaults.info(moduleName, "dialedDigits", "no call with id="
		    + callHandle.getValue());
	    return;
	}
	// the waiting-for-digits state (12) is sent for the offhook states
	if (!ocall.isDialing()
		&& (ocall.getState().equals(StateHandler.OFFHOOK) || ocall
			.getState().equals(StateHandler.WAITINGFORDIGITS))) {
	    // Routes through uiCallState so the state change follows the same path as native updates,
	    // except that state 12 skips the call-info push there.
	    uiCallState(callHandle.getValue(), callHandle.getLineInstance(),
		    12, ocall.getPrivacyLevel(), CC_CAUSE_NORMAL);
	}
    }

    /**
     * Stores the feature enable or disable state on the observed call; the feature array is passed
     * through with its length, so the call object decides how many entries to read.
     */
    static void uiControlFeature(int callId, int line, int[] features,
	    int length, int state) {
	// features[0] is read for the trace before the call lookup, so the array must hold at least
	// one entry even when the call id is unknown.
	TraceDefaults.info(moduleName, "uiControlFeature", "feature="
		+ features[0] + " callid=" + callId + " enable=" + state
		+ " len=" + length);
	ObservedCall obsCall = obsCallList.get(callId);
	if (obsCall == null) {
	    return;
	}
	obsCall.updateFeatureList(features, length, state);
    }

    /**
     * Central state callback: it updates the observed call's privacy and state, pushes fresh
     * native call info for every state except 12, and disposes the call on state 1, signalling the
     * management listener once no calls remain.
     */
    static void uiCallState(int callId, int line, int callState,
	    int privacySetting, int cause) {
	TraceDefaults.info(moduleName, "uiCallState",
		"callId=" + callId + " lineId=" + line + " state="
			+ callState + " privacySetting=" + privacySetting
			+ " reason= " + cause);

	// Get observedCall object for the uiCallState

	ObservedCall observedCall = obsCallList.get(callId);

	if (observedCall == null) {
	    TraceDefaults.info(moduleName, "uiCallState", "invalid call_id="
		    + callId);
	    return;
	}

	// States 0 and 13 take an inbound call off the ring-in list before the state itself is
	// applied, so ringing bookkeeping is cleared even if later steps fail.
	if (callState == 0 || callState == 13) {
	    // if inbound call then remove the entry from RingInList
	    CallType callType = observedCall.getCallType();
	    if (callType.equals(CallType.INBOUND)) {
		obsCallList.removeFromRingInList(observedCall);
	    }
	}
	// Privacy and state are stored before the call info is sent, so the info pushed below reflects
	// the new state.
	observedCall.setPrivacySetting(privacySetting);
	observedCall.updateState(callState);
	// State 12 is the waiting-for-digits update that dialedDigit sends repeatedly; skipping the
	// native call-info fetch keeps that path light.
	if (callState != 12) {
	    // The native call-info handle is obtained, consumed by sendCallInfo, and then released;
	    // every get must be paired with this release.
	    int nativeCCAPICall = NativeCCAPICallJni
		    .CCAPICallgetCallInfo(callId);
	    observedCall.sendCallInfo(nativeCCAPICall);
	    NativeCCAPICallJni.CCAPICallreleaseCallInfo(nativeCCAPICall);
	}
	// Disposal comes after the state update and info push so listeners see the final state before
	// the call leaves the list; phoneHasNoCalls fires only when the list reports idle afterwards.
	if (callState == 1) {
	    obsCallList.dispose(observedCall);
	    if (obsCallList.isIdle()) {
		ccMgmt.phoneHasNoCalls(true);
	    }
	}
    }

    /**
     * Trace only; the first argument is labelled as a call id in the trace.
     */
    static void uiCallRecorded(int ttype, int dest) {
	TraceDefaults.debug(moduleName, "uiCallRecorded", "callId=" + ttype
		+ " lineId = " + dest);
    }

    static void uiCallRecordStarted(int callId, int lineId, int reason) {
	TraceDefaults.debug(moduleName, "uiCallRecordStarted", "callId="
		+ callId + " lineId= " + lineId + " invoker= " + reason);
    }

    static void uiCallRecordStopped(int callId, int lineId) {
	TraceDefaults.debug(moduleName, "uiCallRecordStopped", "callId="
		+ callId + " lineId= " + lineId);
    }

    /**
     * Only validates the call id and traces; the attribute value is not stored on the call.
     */
    static void uiSetCallAttr(int callId, int lineId, int callAttr) {
	TraceDefaults.debug(moduleName, "uiSetCallAttr", "callId=" + callId
		+ " lineId=" + lineId + " callAttr=" + callAttr);

	ObservedCall ocall = obsCallList.get(callId);

	if (ocall == null) {
	    TraceDefaults.debug(moduleName, "uiSetCallAttr", "invalid callId="
		    + callId);
	    return;
	}
    }

    /**
     * Maps 1, 2 and 3 to unauthenticated, authenticated and encrypted security; every other value,
     * including 0 and negatives, becomes UNKNOWN_CALL_SECURITY.
     */
    @SuppressWarnings("unused")
    static CallSecurity mapCallSecurity(int callSecurity) {
	switch (callSecurity) {
	case 1:
	    return CallSecurity.UNAUTHENTICATED_CALL_SECURITY;
	case 2:
	    return CallSecurity.AUTHENTICATED_CALL_SECURITY;
	case 3:
	    return CallSecurity.ENCRYPTED_CALL_SECURITY;
	default:
	    return CallSecurity.UNKNOWN_CALL_SECURITY;
	}
    }

    /*
     * Converts a status string sent by the server, which may contain
     * dictionary entries, into display text.
     */
    private static String bytesToPhraseString(byte[] hdr) {
	// need to search the input bytes for the dictionary tag value.
	// If there is a dictionary entry, then copy from the input
	// string to the destination up to the tag, then insert
	// the phrase string then continue from there until
	// the next tag, or the end of the string.

	StringBuffer sb = new StringBuffer(20);
	// Unsigned value of the current byte, so bytes 0x80 to 0xFF compare as 128 to 255 instead of
	// negative numbers.
	int inStrOrd1;
	// Plain-text bytes collected between dictionary tags; they are decoded as UTF-8 and appended
	// whenever a tag is met or the input ends.
	byte[] localCopy = new byte[128];
	int localCopyOffset = 0;
	int byteIndex = 0;
	int byteCount = hdr.length;

	// Example: bytes 'A','B',0x1E,7,'C',0 produce "AB", then the phrase for id 7, then "C"; the
	// zero byte stops decoding.
	while (byteIndex < byteCount) {
	    inStrOrd1 = hdr[byteIndex] & 0xff;
	    // A zero byte ends the string even if hdr has more bytes, so trailing buffer contents
	    // after the terminator are ignored.
	    if (inStrOrd1 == 0) {
		break; // end of string
	    }
	    // The 0x1E tag is checked first because it is below 127 and would otherwise be copied as
	    // an ordinary character.
	    if (inStrOrd1 == NEW_CM_DICTIONARY_ESCAPE_TAG) {
		// true here means we have a dictionary entry;
		// the next byte is the phrase tag.
		if (++byteIndex >= byteCount) {
		    // A tag as the last byte has no phrase id to read, so decoding stops; text already
		    // buffered is still flushed after the loop.
		    break; // invalid string
		}
		// The tag byte is passed to getPhraseText as is, with no offset.
		byte newcmDictionaryPromptTag = hdr[byteIndex];

		// Dump out the current string, if any, before inserting
		// the dictionary phrase
		if (localCopyOffset > 0) {
		    // Pending plain text is flushed first so the phrase lands in the right position
		    // relative to the surrounding characters.
		    String localCopyString = bytesToString(localCopy, 0,
			    localCopyOffset);
		    if (localCopyString != null) {
			sb.append(localCopyString);
		    }
		    // A fresh buffer is allocated and the offset reset, so each plain-text run between
		    // tags gets its own 128-byte limit.
		    localCopy = new byte[128];
		    localCopyOffset = 0;
		}

		String phrase = PhraseTags
			.getPhraseText(newcmDictionaryPromptTag);
		sb.append(phrase);
	    }

	    else if (inStrOrd1 < 127)
	    // Normal one byte character, just copy it to outBuffer
	    {
		// Bytes 1 to 126, other than 0x1E, are single-byte characters and are buffered unchanged.
		localCopy[localCopyOffset++] = hdr[byteIndex]; // ascii 0 -> 126
		// Filling the buffer ends decoding entirely, not just the current run; the collected 128
		// bytes are still flushed after the loop, but any input beyond them is dropped.
		if (localCopyOffset >= 128) // ln of local buffer
		{
		    // reached the ln limit without a dictionary.
		    break;
		}
	    } else if (inStrOrd1 == CM_DICTIONARY_ESCAPE_TAG) {
		// true here means we have a dictionary entry;
		// the next byte is the phrase tag.
		if (++byteIndex >= byteCount) {
		    break; // invalid string
		}
		// The tag byte is read as a signed Java byte, so values 0x80 and above become negative
		// before the offset is added.
		int dictionaryTagByte = hdr[byteIndex];
		// Adds 100 to the tag byte: a tag byte of 5 gives phrase id 105, and a tag byte of 1 gives
		// 101.
		int adjustedDictionaryTag = (dictionaryTagByte + 101 - 1);
		// Dump out the current string, if any, before inserting
		// the dictionary phrase
		if (localCopyOffset > 0) {
		    String localCopyString = bytesToString(localCopy, 0,
			    localCopyOffset);
		    if (localCopyString != null) {
			sb.append(localCopyString);
		    }
		    localCopy = new byte[128];
		    localCopyOffset = 0;
		}

		String phrase = PhraseTags
			.getPhraseText(adjustedDictionaryTag);
		sb.append(phrase);
	    } else if (inStrOrd1 < 223) // Two byte character
	    {
		// Lead bytes 127 to 222 (except 0x80) start a two-byte sequence; decoding stops if the
		// pair would reach the buffer limit or run past the input.
		if ((localCopyOffset + 2 >= 128) || byteIndex + 1 >= byteCount)
		    break;
		// Post-increment moves byteIndex onto the second byte; the loop's final increment then
		// steps past it.
		localCopy[localCopyOffset++] = hdr[byteIndex++];
		localCopy[localCopyOffset++] = hdr[byteIndex];
	    } else
	    // 3 byte character most likely unicode
	    {
		// Lead bytes 223 and above are taken as three-byte sequences with the same stop rule: for
		// example, at offset 125 the check 125 + 3 >= 128 ends decoding.
		if ((localCopyOffset + 3 >= 128) || (byteIndex + 2 >= byteCount))
		    break;
		localCopy[localCopyOffset++] = hdr[byteIndex++];
		localCopy[localCopyOffset++] = hdr[byteIndex++];
		localCopy[localCopyOffset++] = hdr[byteIndex];
	    }
	     // Moves past the last byte consumed by whichever branch ran, including the phrase-tag
	     // byte of a dictionary entry.
	     byteIndex++;
	}

	// flush any remaining plain text
	if (localCopyOffset > 0) {
	    // Final flush; without it the text after the last tag, or a string with no tags at all,
	    // would be lost.
	    String localCopyString = bytesToString(localCopy, 0,
		    localCopyOffset);
	    localCopyOffset = 0;
	    if (localCopyString != null) {
		sb.append(localCopyString);
	    }
	}

	return sb.toString();
    }

    /**
     * Decodes the given slice as UTF-8; since the Java platform must support UTF-8, the "ENC-ERR?"
     * fallback is reached only if that exception is thrown anyway.
     */
    private static String bytesToString(byte[] hdr, int offset, int len) {
	try {
	    return new String(hdr, offset, len, "UTF-8");
	} catch (UnsupportedEncodingException ex) {
	    TraceDefaults.warn(moduleName, "bytesToString", ex.getMessage());
	    // should never happen
	}
	return "ENC-ERR?";
    }

    /**
     * Decodes the server's status bytes, dictionary tags included, and shows the result on the
     * call through the call-control listener.
     */
    static void uiSetCallStatus(int callId, int line, byte[] display) {
	TraceDefaults
		.info(moduleName, "uiSetCallStatus", "callId=" + callId + " lineId=" + line);
	ObservedCall obsCall = obsCallList.get(callId);
	if (obsCall == null) {
	    TraceDefaults.info(moduleName, "uiSetCallStatus",
		    "no observed call with given line and call");
	    return;
	}
	// Decoding happens only after the call is found, so status for unknown calls costs nothing
	// beyond the trace.
	String uiSetStatusString = bytesToPhraseString(display);
	TraceDefaults.debug(moduleName, "uiSetCallStatus",
		"string is->" + uiSetStatusString);
	ccListener.callStatus(obsCall.getHandle(), uiSetStatusString);
    }

    /**
     * Decodes the whole array, not just the first len bytes, as UTF-8 and either clears or sets
     * the idle prompt through ccMgmt.
     */
    static void uiSetIdleStatusPrompt(byte[] str, int len) {
	String idlePromptStr = bytesToString(str, 0, str.length);
	// The literal "DEFAULT_PROMPT" is a sentinel meaning restore the default, so that exact text
	// is never shown as a prompt.
	if (idlePromptStr.equals("DEFAULT_PROMPT"))
	ccMgmt.clearIdlePromptSRST();
	else
	    ccMgmt.setIdlePromptSRST(idlePromptStr);
    }

    static void uiSetHLogStatus(boolean hLogFlag) {
	ccMgmt.updateHLogStatus(hLogFlag);
    }

    /**
     * Decodes notification text with the same dictionary-tag rules as call status and forwards it
     * with its timeout and priority.
     */
    static void uiSetNotification(byte[] notify_text, int timeout,
	    boolean need_ack, short priority) {
	String notifyString = bytesToPhraseString(notify_text);
	TraceDefaults.info(moduleName, "uiSetNotification", "notify_text="
		+ notifyString + " timeout=" + timeout + " priority=" + priority);
	// The listener takes the acknowledgement flag as an int, so true becomes 1 and false 0.
	int needAckValue = 0;
	if (need_ack) {
	    needAckValue = 1;
	}
	ccListener.notifyDisplay(notifyString, timeout, priority, needAckValue);
    }

    /**
     * Clears the notification at the given priority through the call-control listener.
     */
    static void uiClearNotification(short priority) {
	TraceDefaults.info(moduleName, "uiClearNotification():", "priority="
		+ priority);
	ccListener.notifyClear(priority);
    }

    /**
     * Switches a known call to the preservation softkey set and shows a fixed status phrase;
     * unknown calls are ignored.
     */
    static void uiCallInPreservation(int callId, int lineId) {
	TraceDefaults.info(moduleName, "uiCallInPreservation", "call_id=" + callId
		+ " line_id=" + lineId);

	ObservedCall ocall = obsCallList.get(callId);
	if (ocall == null) {
	    TraceDefaults.info(moduleName, "uiCallInPreservation",
		    "uiCallInPreservation: no observed call with given line and call");
	    return;
	}

	// video calls get their own preservation softkey set
	if (ocall.getHandle().getVideoAvail() > 0) {
	    skHandler.selectFeatureKeySet(ocall.getHandle(),
		    "CALLPRESERVATIONVIDEO", -1);
	} else {
	    skHandler.selectFeatureKeySet(ocall.getHandle(),
		    "CALLPRESERVATION", -1);
	}

	// Phrase id 135 is fetched from PhraseTags and shown as the call's status text.
	ccListener.callStatus(ocall.getHandle(),
		PhraseTags.getPhraseText(135));
    }

    /**
     * Passes forwarding state for the line straight to the management interface.
     */
    static void uiCfwdStatus(int lineId, boolean cfwdStatus, String destination,
	    boolean cfwdStatusVmCount) {
	ccMgmt.updateCfwdStatus(lineId, cfwdStatus, destination,
		cfwdStatusVmCount);
    }

    @SuppressWarnings("unused")
    static void uiChangeMwiLamp(int show) {
    }

    /**
     * Records the message-waiting status for one line in a byte-array property, one byte per line.
     */
    static void uiMwiStatus(int lineId, int mwiStatus) {

	// Line ids outside 1 to the effective line count are dropped, which keeps the lineId - 1 index
	// below inside the array's expected range.
	if (lineId < 1
		|| lineId > DeviceLines.getEffectiveLineFeatureCount()) {
	    return;
	}
	// A missing property is treated as a configuration error and nothing is written.
	if (!Property
		.propertyExists("device.settings.config.sipprofile.local.mwistatus")) {
	    TraceDefaults.error(moduleName, "uiMwiStatus",
		    "MWI_STATUS property does not exist");
	    return;
	}
	ByteArrayProperty prop = (ByteArrayProperty) SystemManager
		.getPropertyManager()
		.getProperty(
			"device.settings.config.sipprofile.local.mwistatus");
	byte[] mwiStatuses = prop.getValue();
	mwiStatuses[lineId - 1] = (byte) mwiStatus;
	TraceDefaults.debug(moduleName, "uiMwiStatus", "setting status to="
		+ mwiStatuses);
	// The modified array is written back and committed so the change is persisted.
	prop.setValue(mwiStatuses);
	prop.commit();
    }

    static boolean uiIsMwiActive(int lineId) {
	String propString = "device.callagent.messages." + lineId;
	PropertyManagerServices pm = SystemManager.getPropertyManager();
	MessageProperty messageProperty = (MessageProperty) pm
		.getProperty(propString);
	if (messageProperty.getMessageCount() > 0)
	    return true;
	return false;
    }

    /**
     * Stores the flag in mncReachedArray, indexed by line id.
     */
    static void uiMncReached(int lineId, boolean mncReached) {
	setMncReached(lineId, mncReached);
    }

    /**
     * Records on the call whether conference was invoked; unknown calls are traced and ignored.
     */
    static void uiUpdateConfInvoked(int callId, int line,
	    boolean confInvoked) {
	TraceDefaults.info(moduleName, "uiUpdateConfInvoked", "call=" + callId
		+ " lineId=" + line + " invoked=" + confInvoked);
	ObservedCall ocall = obsCallList.get(callId);
	if (ocall == null) {
	    TraceDefaults.info(moduleName, "uiUpdateConfInvoked",
		    "invalid callId=" + callId);
	    return;
	}
	ocall.setConfInvoked(confInvoked);
    }

    /**
     * Lets native code resolve a phrase id to localized text through PhraseTags.
     */
    static String platformGetPhraseText(int phraseId) {
	TraceDefaults.info(moduleName, "platformGetPhraseText",
		"():index=" + phraseId);
	return PhraseTags.getPhraseText(phraseId);
    }

    /**
     * Lets native code fetch an enhanced-alarm element value by id; the value is traced before
     * being returned.
     */
    static String platformGetAlarmElementValue(int elementId) {
	String alarmElementText = EnhancedAlarmInfo
		.getAlarmElementValue(elementId);
	TraceDefaults.debug(moduleName, "platformGetAlarmElementValue", "index="
		+ elementId + ",value=\"" + alarmElementText + "\"");
	return alarmElementText;
    }

    /**
     * Maps native reset types to listener requests: 1 hard, 2 soft, 3 reboot, 5 primary socket
     * closed; any other type is only traced.
     */
    public static void platformResetReq(int resetType) {
	TraceDefaults.warn(moduleName, "platformResetReq", "resetRequest type="
		+ resetType);
	// persist reset type
	if (resetType == 1) {

	    // For a hard reset the integer property is created before the request is made, so the
	    // value is in place before the reset proceeds.
	    PropertyHelper.createIntegerProperty(
		    "device.status.vm.resettype",
		    521, true, false);
	    mgmtListener.resetRequest(IManagement.ResetType.HARD_RESET);
	} else if (resetType == 3) {
	    mgmtListener.resetRequest(IManagement.ResetType.REBOOT_RESET);
	} else if (resetType == 2) {
	    mgmtListener.resetRequest(IManagement.ResetType.SOFT_RESET);
	}
	else if (resetType == 5) {
	    mgmtListener
		    .resetRequest(IManagement.ResetType.PRIMARY_SOCKET_CLOSED);
	}
    }

    /**
     * Traces and hands the configuration, DSP and softkey version strings to the management
     * interface.
     */
    static void platformSyncCfgVers(String xmlCfgVers, String dspVers,
	    String softKeyVers) {
	TraceDefaults.info(moduleName, "platformSyncCfgVers", "cfgVer="
		+ xmlCfgVers + " dpVer=" + dspVers + " softkeyVer="
		+ softKeyVers);
	ccMgmt.syncCfgVers(xmlCfgVers, dspVers, softKeyVers);
    }

    /**
     * Forwards the failover target type to the management interface.
     */
    static void platformRegFailoverInd(int type) {
	TraceDefaults.info(moduleName, "platformRegFailoverInd", "to=" + type);
	ccMgmt.regFailoverInd(type);
    }

    /**
     * Forwards the fallback target type to the management interface.
     */
    static void platformRegFallbackInd(int type) {
	TraceDefaults.info(moduleName, "platformRegFallbackInd", "to=" + type);
	ccMgmt.regFallbackInd(type);
    }

    static void platformLogoutReset() {
	TraceDefaults.info(moduleName, "platformLogoutReset", "");
	ccMgmt.regLogoutReset();
    }

    /**
     * Failover and fallback confirmations both end in the same regFoFbCfm call.
     */
    static void platformRegFailoverCfm() {
	TraceDefaults.info(moduleName, "platformRegFailoverCfm", "");
	ccMgmt.regFoFbCfm();
    }

    static void platformRegFallbackCfm() {
	TraceDefaults.info(moduleName, "platformRegFallbackCfm", "");
	ccMgmt.regFoFbCfm();
    }

    /**
     * Passes the time value through to ccMgmt unchanged.
     */
    static void platformSetTime(long gmtime) {
	ccMgmt.setTime(gmtime);
    }

    /**
     * Passes the shutdown mode value through to ccMgmt.setCCMode.
     */
    static void platformCcModeNotify(int in_shutdown) {
	TraceDefaults
		.info(moduleName, "platformLogoutReset", "mode=" + in_shutdown);
	ccMgmt.setCCMode(in_shutdown);
    }

    static void shutdownCCAck() {
	TraceDefaults.info(moduleName, "shutdownCCAck", "");
	ccMgmt.shutdownAck();
    }

    /**
     * Passes the KPML flag through to the management interface.
     */
    static void platformUpdateKpml(int kpmlFlag) {
	ccMgmt.updateKpml(kpmlFlag);
    }

    // return true if CCM wants the speaker to be used,
    // return false, if CCM wants the headset to be used,
    static boolean platformCheckSpeakerHeadset() {
	return ccMgmt.checkSpeakerHeadsetMode();
    }

    // Returns the port number that CCM passed to the port that SIPAGENT can
    // use or assign one if its not been passed one
    static int mediaRxOpen(int group_id, int ep_rx_reference_id_, int port_,
	    int local_addr_, boolean is_Mcast_) {

	// Zero is returned for non-positive reference ids, the requested port when one is given, or a
	// port from ccMgmt otherwise; -1 when no streaming interface is available.
	int portNum = 0;

	TraceDefaults.info(moduleName, "mediaRxOpen", "groupId=" + group_id
		+ " callId=" + ep_rx_reference_id_ + " listenIp=" + local_addr_
		+ "portRequested=" + port_ + " isMcast=" + is_Mcast_);
	// Non-positive reference ids mean there is no call to attach media to, so nothing is recorded.
	if (ep_rx_reference_id_ <= 0)
	    return portNum;

	ObservedCall ocall = obsCallList.get(ep_rx_reference_id_);

	// The multicast listen address is stored on the call for mediaRxStart to pick up later, and
	// reset to 0 for unicast so an earlier multicast value does not carry over; mediaRxOpen
	// therefore has to run before mediaRxStart.
	if (ocall != null) {
	    if (is_Mcast_) {
		TraceDefaults.debug(moduleName, "mediaRxOpen",
			"setting the mcast addr to=" + local_addr_);
		ocall.setMcastListenIp(local_addr_);
	    } else {
		ocall.setMcastListenIp(0);
	    }

	}
	// The streaming check comes after the call update, so the multicast address is recorded even
	// when -1 is returned.
	if (mmStreaming == null) {
	    TraceDefaults.debug(moduleName, "mediaRxOpen",
		    "mediaRxOpen(): mmStreaming is null");
	    return -1;
	}

	// A requested port of 0 means the caller has no port, so the management interface assigns one.
	if (port_ != 0) {
	    portNum = port_;
	} else
	    portNum = ccMgmt.assignMediaPort();
	return portNum;
    }

    /**
     * Starts the receive side by opening an egress channel on the streaming interface; returns 0
     * on success or ignored ids and -1 when streaming is missing or the open fails.
     */
    static int mediaRxStart(int dest_id, int ep_rx_reference_id_,
	    int payload_type_, int packet_byte_,
	    int local_port_, int rfc2833_pt_, int masking_timer_mode_,
	    byte[] encryption_key_A_, int encryption_type_A_,
	    byte[] encryption_key_B_, int encryption_type_B_,
	    int mix_mode_, int mix_party_) {

	int mcast_addr_ = 0;
	TraceDefaults
		.info(moduleName, "mediaRxStart", " groupid=" + dest_id
			+ " callId=" + ep_rx_reference_id_ + " pt="
			+ payload_type_ + " pkperiod=" + packet_byte_
			+ " lclport=" + local_port_ + " rfc2833pt="
			+ rfc2833_pt_ + " mode=" + mix_mode_ + " party="
			+ mix_party_);
	// Non-positive reference ids are ignored and treated as success.
	if (ep_rx_reference_id_ <= 0)
	    return 0;
	if (mmStreaming == null) {
	    TraceDefaults.error(moduleName, "mediaRxStart",
		    "mmStreaming is null");
	    return -1;
	}
	ObservedCall ocall = obsCallList.get(ep_rx_reference_id_);
	if (ocall != null) {
	    // Uses the multicast address stored by mediaRxOpen; it stays 0 for unicast calls or
	    // unknown call ids.
	    mcast_addr_ = ocall.getMcastListenIp();
	}
	TraceDefaults.debug(moduleName, "mediaRxStart", "mcast addr="
		+ mcast_addr_);
	MixingMode mixingMode = getMode(mix_mode_);
	MixingParty mixingParty = getParty(mix_party_);
	// The remote address argument carries the multicast listen address, or 0 when none applies.
	IpAddress remAddr = new IpAddress(mcast_addr_);
	if (ocall != null) {
	    TraceDefaults.debug(moduleName, "mediaRxStart",
		    "ocall.getHandle()=" + (ocall.getHandle() == null ? "null"
			    : "not null"));
	}
	try {
	    // Unknown calls still get a channel, opened against CallHandle.NO_CALL_HANDLE;
	    // receive-only preferences are empty and silence preferences are 0.
	    mmStreaming.openEgressChannel(dest_id, ep_rx_reference_id_, ocall != null ? ocall
		    .getHandle()
		    : CallHandle.NO_CALL_HANDLE, payload_type_, packet_byte_,
		    (short) local_port_, remAddr,
		    new int[0] /* recvonlyprefs */, 0 /* silenceprefs */,
		    masking_timer_mode_, (short) encryption_type_A_,
		    (short) encryption_type_B_, encryption_key_A_,
		    encryption_key_B_, rfc2833_pt_, mixingMode, mixingParty);
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaRxStart", e.getMessage());
	    // Both cancellation and media-manager failures map to -1 so native code sees a single
	    // failure value.
	    return -1;
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaRxStart", e.getMessage());
	    return -1;
	}
	return 0;

    }

    /**
     * Changes codec, packet period, encryption and mixing on an existing egress channel; returns 0
     * on success or ignored ids and -1 on failure.
     */
    static int mediaRxUpdateAudio(int dest_id, int ep_rx_reference_id_,
	    int payload_type_, int packet_byte_,
	    int rfc2833_pt_, int masking_timer_mode_,
	    byte[] encryption_key_A_, int encryption_type_A_,
	    byte[] encryption_key_B_, int encryption_type_B_, int mix_mode_,
	    int mix_party_) {

	TraceDefaults
		.info(moduleName, "mediaRxUpdateAudio", " groupid=" + dest_id
			+ " callId=" + ep_rx_reference_id_ + " pt="
			+ payload_type_ + " pkperiod=" + packet_byte_
			+ " rfc2833pt=" + rfc2833_pt_ + " mode=" + mix_mode_
			+ " party=" + mix_party_);
	if (ep_rx_reference_id_ <= 0)
	    return 0;
	// The streaming interface is fetched again from streamingService on every call, replacing the
	// shared field before the null check.
	mmStreaming = (IMediaManagerStreaming) streamingService
		.getInterface(IMediaManagerStreaming.class);
	if (mmStreaming == null) {
	    TraceDefaults.error(moduleName, "mediaRxUpdateAudio",
		    "mediaRxUpdateAudio(): mmStreaming is null");
	    return -1;
	}
	ObservedCall ocall = obsCallList.get(ep_rx_reference_id_);

	MixingMode mixingMode = getMode(mix_mode_);
	MixingParty mixingParty = getParty(mix_party_);
	if (ocall != null) {
	    TraceDefaults.debug(moduleName, "mediaRxUpdateAudio",
		    "ocall.getHandle()=" + (ocall.getHandle() == null ? "null"
			    : "not null"));
	}
	try {
	    mmStreaming.updateEgressChannelAudio(dest_id, ep_rx_reference_id_, ocall != null ? ocall
		    .getHandle()
		    : CallHandle.NO_CALL_HANDLE, 1, payload_type_,
		    packet_byte_, masking_timer_mode_,
		    (short) encryption_type_A_, (short) encryption_type_B_,
		    encryption_key_A_, encryption_key_B_, rfc2833_pt_,
		    mixingMode, mixingParty);
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaRxUpdateAudio", e.getMessage());
	    return -1;
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaRxUpdateAudio", e.getMessage());
	    return -1;
	}
	return 0;
    }

    /**
     * Changes only the payload type and packet period of an existing egress channel, using the
     * cached streaming interface.
     */
    static int mediaRxUpdatePacketPeriod(int dest_id, int ep_rx_reference_id_,
	    int payload_type_, int packet_byte_) {

	TraceDefaults.info(moduleName, "mediaRxUpdatePacketPeriod", "callid="
		+ ep_rx_reference_id_ + "packetPeriod=" + packet_byte_);

	if (ep_rx_reference_id_ <= 0)
	    return 0;
	if (mmStreaming == null) {
	    TraceDefaults.error(moduleName, "mediaRxUpdatePacketPeriod",
		    "mediaRxUpdatePacketPeriod(): mmStreaming is null");
	    return -1;
	}
	ObservedCall ocall = obsCallList.get(ep_rx_reference_id_);
	try {
	    mmStreaming.updateEgressChannelPacketPeriod(dest_id,
		    ep_rx_reference_id_, ocall != null ? ocall.getHandle()
			    : CallHandle.NO_CALL_HANDLE, 1,
		    payload_type_, packet_byte_);
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaRxUpdatePacketPeriod",
		    e.getMessage());
	    return -1;
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaRxUpdatePacketPeriod",
		    e.getMessage());
	    return -1;
	}
	return 0;
    }

    /**
     * Closes the receive-side egress channel; like mediaRxUpdateAudio it re-fetches the streaming
     * interface first and replaces the shared field.
     */
    static int mediaRxClose(int dest_id, int ep_rx_reference_id_) {
	TraceDefaults.info(moduleName, "mediaRxClose", "callid="
		+ ep_rx_reference_id_);

	if (ep_rx_reference_id_ <= 0)
	    return 0;
	mmStreaming = (IMediaManagerStreaming) streamingService
		.getInterface(IMediaManagerStreaming.class);
	if (mmStreaming == null) {
	    TraceDefaults.error(moduleName, "mediaRxClose",
		    "mmStreaming is null");
	    return -1;
	}
	ObservedCall ocall = obsCallList.get(ep_rx_reference_id_);
	try {
	    mmStreaming.closeEgressChannel(dest_id, ep_rx_reference_id_, ocall != null ? ocall
		    .getHandle()
		    : CallHandle.NO_CALL_HANDLE, 1);
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaRxClose", e.getMessage());
	    return -1;

	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaRxClose", e.getMessage());
	    return -1;
	}
	return 0;

    }

    /**
     * Returns 0 without doing anything; the transmit channel is opened in mediaTxStart.
     */
    static int mediaTxOpen(int dest_id, int ep_tx_reference_id_) {
	return 0;
    }

    /**
     * Starts transmission by opening an ingress channel toward the remote address and port;
     * returns 0 on success or ignored ids and -1 on failure.
     */
    static int mediaTxStart(int dest_id, int ep_tx_reference_id_,
	    int payload_type_, int frame_size_, boolean lowPower_, short tos_,
	    long remote_addr_, int remote_port_, int rfc2833_pt_,
	    int masking_timer_mode_, byte[] encryption_key_A_,
	    int encryption_type_A_, byte[] encryption_key_B_,
	    int encryption_type_B_, int mix_mode_, int mix_party_) {
	TraceDefaults
		.info(moduleName, "mediaTxStart", "groupid=" + dest_id
			+ " callid=" + ep_tx_reference_id_ + " pt="
			+ payload_type_ + " frm=" + frame_size_ + " vad="
			+ lowPower_ + " tos=" + tos_ + " remip="
			+ remote_addr_ + " remport=" + remote_port_
			+ " rfc2833pt=" + rfc2833_pt_ + " mode=" + mix_mode_
			+ " party=" + mix_party_);
	if (ep_tx_reference_id_ <= 0)
	    return 0;
	if (mediaManager == null) {
	    TraceDefaults.error(moduleName, "mediaTxStart",
		    "mediaManager is null");
	    return -1;
	}
	// The DSCP value comes from configuration; when the property is absent, 0 is traced and passed
	// to the channel.
	IntegerProperty prop = (IntegerProperty) (SystemManager
		.getPropertyManager()
		.getProperty(
			"device.settings.config.sipprofile.dscpforaudio"));
	TraceDefaults.debug(moduleName, "mediaTxStart", "dscp tos="
		+ (prop != null ? prop.getValue() : 0));
	MixingMode mixingMode = getMode(mix_mode_);
	MixingParty mixingParty = getParty(mix_party_);
	// Casting the long address to int keeps its low 32 bits, which IpAddress receives.
	IpAddress remAddr = new IpAddress((int) remote_addr_);
	ObservedCall ocall = obsCallList.get(ep_tx_reference_id_);
	try {
	    // Passes the transmit parameters, the call handle or NO_CALL_HANDLE, and the configured
	    // DSCP value to openIngressChannel.
	    mmStreaming.openIngressChannel(dest_id, ep_tx_reference_id_, ocall != null ? ocall
		    .getHandle()
		    : CallHandle.NO_CALL_HANDLE, remAddr, (short) remote_port_,
		    payload_type_, frame_size_, lowPower_,
		    prop != null ? prop.getValue() : 0, masking_timer_mode_,
		    (short) encryption_type_A_, (short) encryption_type_B_,
		    encryption_key_A_, encryption_key_B_, rfc2833_pt_,
		    mixingMode, mixingParty);
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaTxStart", e.getMessage());
	    return -1;
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaTxStart", e.getMessage());
	    return -1;
	}

	return 0;
    }

    /**
     * Closes the transmit-side ingress channel; non-positive ids are ignored and return 0.
     */
    static int mediaTxClose(int dest_id, int ep_tx_reference_id_) {
	TraceDefaults.info(moduleName, "mediaTxClose", "callid="
		+ ep_tx_reference_id_);

	if (ep_tx_reference_id_ <= 0)
	    return 0;
	if (mediaManager == null) {
	    TraceDefaults.error(moduleName, "mediaTxClose",
		    "mediaManager is null");
	    return -1;
	}
	ObservedCall ocall = obsCallList.get(ep_tx_reference_id_);
	try {
	    mmStreaming.closeIngressChannel(dest_id, ep_tx_reference_id_, ocall != null ? ocall
		    .getHandle()
		    : CallHandle.NO_CALL_HANDLE, 1);
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaTxClose", e.getMessage());
	    return -1;
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaTxClose", e.getMessage());
	    return -1;
	}

	return 0;
    }

    /**
     * Plays or stops a tone on a stream; returns 0 when played, stopped or suppressed, and -1 on a
     * missing media manager or a streaming failure.
     */
    static int mediaToneStart(int callId, int ttype, int direction,
	    int spl /* special */, int streamId, boolean tone) {
	TraceDefaults.info(moduleName, "mediaToneStart", "callid=" + callId
		+ " ttype=" + ttype + " direction=" + direction + " streamID="
		+ streamId);

	// This is to disable audible feedback
	if (CallAgent.getInstance().isAudibleFeedbackDisabled()) {
	    TraceDefaults.debug(moduleName, "mediaTxClose",
		    "AUDIBLE FEEDBACK: DISABLED (" + "toneType: " + ttype
			    + ", direction: " + direction + ")\n");

	    // Suppressing feedback returns success, so native code carries on as if the tone had been
	    // handled.
	    return 0;
	}
	TraceDefaults.debug(moduleName, "mediaTxClose", "AUDIBLE FEEDBACK: ENABLED:" + "(toneType: " + ttype + ", direction: "
			+ direction + ")\n");

	if (mediaManager == null) {
	    TraceDefaults.error(moduleName, "mediaTxClose",
		    "mediaManager is null");
	    return -1;
	}
	// Unknown tone codes map to ToneType.STOP.
	ToneType toneType = mapToneType(ttype);
	ToneDirection dir;
	// Direction 1 is PCM, 2 network, 3 both; any other value falls back to PCM.
	switch (direction) {
	case 1:
	    dir = ToneDirection.PCM;
	    break;

	case 2:
	    dir = ToneDirection.NETWORK;
	    break;

	case 3:
	    dir = ToneDirection.NETWORK_PCM;
	    break;

	default:
	    dir = ToneDirection.PCM;
	}
	try {
	    // The streaming interface is re-fetched here, inside the try, before the tone operation.
	    mmStreaming = (IMediaManagerStreaming) streamingService
		    .getInterface(IMediaManagerStreaming.class);
	    // A mapped tone whose id is 0 is treated as a stop request, so the same entry point both
	    // starts and stops tones.
	    if (toneType.getId() == 0) {
		mmStreaming.stopTone(toneType, streamId);
	    } else {
		mmStreaming.startTone(toneType, dir, streamId, tone);
	    }
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaTxClose", e.getMessage());
	    return -1;
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaTxClose", e.getMessage());
	    return -1;
	}

	return 0;
    }

    /**
     * Stops the mapped tone on the given stream through the cached streaming interface; 0 on
     * success, -1 on failure.
     */
    static int mediaToneStop(int ttype, int streamId) {
	ToneType toneType = mapToneType(ttype);
	TraceDefaults.info(moduleName, "mediaToneStop", " ttype=" + ttype
		+ " streamID=" + streamId);
	try {
	    mmStreaming.stopTone(toneType, streamId);
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaToneStop", e.getMessage());
	    return -1;
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaToneStop", e.getMessage());
	    return -1;
	}

	return 0;
    }

    /**
     * Forwards the ring mode and duration for the line to the ringer; -1 only when no ringer
     * interface was resolved.
     */
    static int mediaRingStart(int lineId, int ringMode, int ringDur) {
	TraceDefaults.info(moduleName, "mediaRingStart", " lineId=" + lineId
		+ " ringMode=" + ringMode + " ringDur=" + ringDur);
	if (ringerApi == null) {
	    TraceDefaults.error(moduleName, "mediaRingStart",
		    "ringerApi instance is null");
	    return -1;
	}
	ringerApi.startRing(lineId, ringMode, ringDur);
	return 0;
    }

    static int mediaRingStop(int lineId) {
	TraceDefaults.info(moduleName, "mediaRingStop", " line=" + lineId);
	if (ringerApi == null) {
	    TraceDefaults.error(moduleName, "mediaRingStop",
		    "ringerApi is null");
	    return -1;
	}
	if (PushService.hasPendingElement()) {
	    ringerApi.stopRing(0);
	} else {
	    ringerApi.stopRing(lineId);

	}
	return 0;
    }

    /* Utility function */
    static ToneType mapToneType(int ttype) {
	// Maps protocol tone codes to ToneType; codes 0 and 2 both give the inside dial tone, and code
	// 17 and any unlisted code, such as 22, give STOP.
	switch (ttype) {

	// begin 'real' protocol tones

	case 0:
	    return ToneType.INSIDE_DIALTONE_TONE;

	case 1:
	    return ToneType.OUTSIDE_DIALTONE_TONE;

	case 2:
	    return ToneType.INSIDE_DIALTONE_TONE;

	case 3:
	    return ToneType.BUSY_TONE;

	case 4:
	    return ToneType.ALERTING_TONE;

	case 5:
	    return ToneType.BUSY_VERIFICATION_TONE;

	case 6:
	    return ToneType.STUTTER_TONE;

	case 7:
	    return ToneType.MESSAGE_WAITING_TONE;

	case 8:
	    return ToneType.REORDER_TONE;

	case 9:
	    return ToneType.CALL_WAITING_TONE;
	case 10:
	    return ToneType.CALL_WAITING2_TONE;
	case 11:
	    return ToneType.CALL_WAITING3_TONE;
	case 12:
	    return ToneType.CALL_WAITING4_TONE;

	case 13:
	    return ToneType.HOLD_TONE;

	case 14:
	    return ToneType.CONFIRMATION_TONE;

	case 15:
	    return ToneType.PERMANENT_TONE;

	case 16:
	    return ToneType.REMINDER_TONE;
	case 17:
	    return ToneType.STOP;

	case 18:
	    return ToneType.ZIP_ZIP_TONE;

	case 19:
	    return ToneType.ZIP_TONE;

	case 20:
	    return ToneType.BEEP_BONK_TONE;

	case 21:
	    return ToneType.RECORDING_TONE;

	// begin features

	case 23:
	    return ToneType.MONITORING_TONE;

	case 24:
	    return ToneType.SECURE_WARNING_TONE;

	case 25:
	    return ToneType.NONSECURE_WARNING_TONE;

	default:
	    return ToneType.STOP;
	}

    }

    /**
     * Collects RTP counters for the current stream, or the last active one if none is current,
     * formats receive and transmit summaries, and hands them to NativeCC.
     */
    static void mediaGetStatistics() {
	int activeStream = -1;
	String rxStats = null;
	String txStats = null;
	String mlqkFactor = null;
	TraceDefaults.info(moduleName, "mediaGetStatistics", "");
	try {
	    // A failure fetching the active stream prints a stack trace and abandons the statistics,
	    // so nothing is sent to NativeCC.
	    activeStream = mediaManager.getActiveStream();
	} catch (MediaManagerException e) {
	    e.printStackTrace();
	    return;
	} catch (MethodCanceledException e) {
	    e.printStackTrace();
	    return;
	}

	// -1 means no stream is currently active; the last active stream is tried so stats can still
	// be reported after a call has ended.
	if (activeStream == -1) {
	    TraceDefaults.debug(moduleName, "mediaGetStatistics",
		    "getting last active stream");
	    try {
		activeStream = mediaManager.getLastActiveStream();
	    } catch (MediaManagerException e) {
		TraceDefaults
			.warn(moduleName, "mediaGetStatistics", e.getMessage());
		return;
	    } catch (MethodCanceledException e) {
		TraceDefaults
			.warn(moduleName, "mediaGetStatistics", e.getMessage());
		return;
	    }
	}
	// If neither query found a stream, nothing is reported.
	if (activeStream == -1) {
	    TraceDefaults.info(moduleName, "mediaGetStatistics",
		    "could not get current or last active stream");
	    return;
	}
	int[] peg = null;

	try {
	    // The peg array is indexed by fixed positions below, so the formatting relies on it having
	    // at least 41 entries.
	    peg = mediaManager.getPegs(activeStream);
	} catch (MediaManagerException e) {
	    TraceDefaults
		    .warn(moduleName, "mediaGetStatistics", e.getMessage());
	    return;
	} catch (MethodCanceledException e) {
	    TraceDefaults
		    .warn(moduleName, "mediaGetStatistics", e.getMessage());
	    return;
	}
	try {
	    // A failure here is ignored and leaves the value null, which then appears as "null" in the
	    // MLQKvr field.
	    mlqkFactor = mediaManager
		    .getDSPVersion(3);
	} catch (MediaManagerException e) {
	    // ignore
	} catch (MethodCanceledException e) {
	    // ignore
	}

	// Positions 28 and 30 are used as the start and end for both the rx and tx fields of this
	// trace.
	TraceDefaults.debug(moduleName, "mediaGetStatistics", "activeStream="
		+ activeStream + ",rxStart=" + peg[28] + ",rxEnd=" + peg[30]
		+ ",rxPkt=" + peg[1] + ",rxOct=" + peg[8] + ",LatePkt="
		+ peg[0] + ",rxLostPkt=" + peg[6] + ",MLQK="
		+ NativeStreamingStatProperty.formatFloat(peg[34], 0)
		+ ";MLQKav="
		+ NativeStreamingStatProperty.formatFloat(peg[35], 0)
		+ ";MLQKmn="
		+ NativeStreamingStatProperty.formatFloat(peg[36], 0)
		+ ";MLQKmx="
		+ NativeStreamingStatProperty.formatFloat(peg[37], 0)
		+ ";MLQKvr=" + mlqkFactor + ";CCR="
		+ NativeStreamingStatProperty.formatFloat(peg[38], 1)
		+ ";ICR="
		+ NativeStreamingStatProperty.formatFloat(peg[39], 1)
		+ ";ICRmx="
		+ NativeStreamingStatProperty.formatFloat(peg[40], 1) + ";CS="
		+ peg[32] + ";SCS=" + peg[33] + ",AvgJit=" + peg[3]
		+ ",txStart=" + peg[28] + ",txEnd=" + peg[30] + ",txPkt="
		+ peg[2] + ",txOct=" + peg[7]);

	// Receive stats are built only when packets were received; Dur is peg[30] - peg[28], so 100
	// and 687 give Dur=587.
	if (peg[1] > 0) {
	    /*
	     * Format example:
	     * Dur=587,Pkt=2349,Oct=375840,LatePkt=0,LostPkt=0,AvgJit=12,VQMetrics="
	     * MLQK=0.0;MLQKav=0.0;MLQKmn=0.0;MLQKmx=0.0;MLQKvr=...;CCR=0.0;ICR=0.0
	     * ;ICRmx=0.0;CS=0;SCS=0"
	     */

	    rxStats = "Dur=" + (peg[30] - peg[28]) + ",Pkt=" + peg[1] + ",Oct="
		    + peg[8] + ",LatePkt=" + peg[0] + ",LostPkt=" + peg[6]
		    + ",AvgJit=" + peg[3] + "," + "VQMetrics=" + "\""
		    + "MLQK="
		    + NativeStreamingStatProperty.formatFloat(peg[34], 0)
		    + ";MLQKav="
		    + NativeStreamingStatProperty.formatFloat(peg[35], 0)
		    + ";MLQKmn="
		    + NativeStreamingStatProperty.formatFloat(peg[36], 0)
		    + ";MLQKmx="
		    + NativeStreamingStatProperty.formatFloat(peg[37], 0)
		    + ";MLQKvr=" + mlqkFactor + ";CCR="
		    + NativeStreamingStatProperty.formatFloat(peg[38], 1)
		    + ";ICR="
		    + NativeStreamingStatProperty.formatFloat(peg[39], 1)
		    + ";ICRmx="
		    + NativeStreamingStatProperty.formatFloat(peg[40], 1)
		    + ";CS=" + peg[32] + ";SCS=" + peg[33] + "\"";
	}

	// Transmit stats are built only when packets were sent, using the same duration; otherwise
	// txStats stays null.
	if (peg[2] > 0) {
	    txStats = "Dur=" + (peg[30] - peg[28]) + ",Pkt=" + peg[2] + ",Oct="
		    + peg[7];
	}
	// Either string may be null when the matching packet count was zero.
	NativeCC.putRtpStats(rxStats, txStats);
    }

    /**
     * Returns 1 or 0 for the headset (type 1) or speaker (type 2) flag from the media manager's
     * boolean properties.
     */
    static int mediaGetAudioDeviceStatus(int audioDevice) {
	TraceDefaults.info(moduleName, "mediaGetAudioDeviceStatus",
		"deviceType=" + audioDevice);
	BooleanProperty prop;

	if (audioDevice == 1) {
	    // A failed property lookup or cast is traced and reported as -1, the same value used for
	    // unknown device types.
	    try {
		prop = (BooleanProperty) (SystemManager.getPropertyManager()
			.getProperty("device.mediamanager.headsetstate"));
	    } catch (Exception e) {
		TraceDefaults.warn(moduleName,
			"mediaGetAudioDeviceStatus", e.getMessage());
		return -1;
	    }
	    boolean active = prop.getValue();
	    return (active ? 1 : 0);

	} else if (audioDevice == 2) {
	    try {
		prop = (BooleanProperty) (SystemManager.getPropertyManager()
			.getProperty("device.mediamanager.speakeractive"));
	    } catch (Exception e) {
		TraceDefaults.warn(moduleName,
			"mediaGetAudioDeviceStatus", e.getMessage());
		return -1;
	    }
	    boolean active = prop.getValue();
	    return (active ? 1 : 0);

	} else {
	    // Types other than 1 and 2 are not supported and yield -1.
	    return -1;
	}
    }

    /**
     * Forwards the flag to setSpeakerMode on the cached streaming interface; failures are only
     * traced.
     */
    static void mediaSetSpeakerMode(boolean warningTone) {
	TraceDefaults.info(moduleName, "mediaSetSpeakerMode", " state="
		+ warningTone);
	try {
	    mmStreaming.setSpeakerMode(warningTone);
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaSetSpeakerMode",
		    e.getMessage());
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaSetSpeakerMode",
		    e.getMessage());
	}
    }

    /**
     * Retrieves a codecList
     * 
     * @param requestType
     *            the kind of codec list requested
     */
    static int mediaGetCodecList(int requestType) {
	// Stays 0 when the media manager query fails, so native code cannot tell a failure from an
	// empty list.
	int codecList = 0;
	TraceDefaults.info(moduleName, "mediaGetCodecList()", " requestType="
		+ requestType);
	try {
	    codecList = mediaManager.getCodecList(requestType);
	} catch (MethodCanceledException e) {
	    TraceDefaults.warn(moduleName, "mediaGetCodecList()",
		    e.getMessage());
	} catch (MediaManagerException e) {
	    TraceDefaults.warn(moduleName, "mediaGetCodecList()",
		    e.getMessage());
	}
	return codecList;

    }

    /**
     * Retrieves a XSIVersion
     * 
     */
    static String getXSIVersion() {
	// Returns a fixed string constant.
	return "8.5.1";
    }

    /**
     * Plays each recognized character of the digit string as a 100 ms DTMF burst in the given
     * direction, pausing 110 ms between digits; the method blocks for the whole string, so four
     * digits take at least 440 ms.
     */
    static void uiKeypadButton(String digitstr, int direction) {

	TraceDefaults.info(moduleName, "uiKeypadButton", " digitstr="
		+ digitstr + " direction=" + direction);

	// Starts at PCM so unknown direction codes keep PCM; code 3 selects PCM with RFC 2833 or
	// in-band.
	ToneDirection dir = ToneDirection.PCM;
	switch (direction) {
	case 1:
	    dir = ToneDirection.PCM;
	    break;
	case 2:
	    dir = ToneDirection.NETWORK;
	    break;
	case 3:
	    dir = ToneDirection.PCM_RFC2833_OR_INBAND;
	    break;
	default:
	    break;
	}
	// The user-input interface is looked up fresh for each call rather than cached.
	IMediaManagerUserInput userInput = (IMediaManagerUserInput) SystemManager
		.getService(IMediaManagerUserInput.class).getInterface(
			IMediaManagerUserInput.class);
	for (int i = 0; i < digitstr.length(); i++) {
	    KeypadKey key = KeypadKey.getKey(digitstr.charAt(i));
	    // Characters with no KeypadKey mapping are skipped without a pause.
	    if (key != null) {
		try {
		    userInput.dtmfBurst(key, dir, 100);
		} catch (MethodCanceledException e) {
		    TraceDefaults.debug(moduleName, "uiKeypadButton",
			    "Media Manager Exception!" + e.toString());
		} catch (MediaManagerException e) {
		    TraceDefaults.debug(moduleName, "uiKeypadButton",
			    "Media Manager Exception!" + e.toString());
		}
		try {
		    // The pause is slightly longer than the burst so consecutive digits are spaced out.
		    Thread.sleep(110);
		} catch (InterruptedException e) {
		    TraceDefaults.debug(moduleName, "uiKeypadButton",
			    "Thread sleep was interrupted: " + e.toString());
		}
	    }
	}
    }

    /**
     * Forwards a busy-lamp-field status to the subscription handler, tagging it with the BLF
     * feature id and passing line number last.
     */
    static void blfNotification(int subId, int lineno, int status) {
	subscriptionHandler.NotifyStatus(subId, status,
		SubscriptionFeatureId.BLFFeatureId, lineno);
    }

    /**
     * Reads the persisted unregister reason; returns 0 when the property cannot be obtained.
     */
    public static int getUnregReason() {
	IntegerProperty propObj;
	try {
	    propObj = (IntegerProperty) IntegerProperty
		    .getProperty("device.settings.config.sipprofile.local.sipunregreason");
	} catch (PropertyException e) {
	    TraceDefaults.error(moduleName, "getUnregReason",
		    "Failed to get sip unreg reason");
	    return 0;
	}

	return propObj.getValue();
    }

    /**
     * Reads the persisted socket error code that accompanies the unregister reason; returns 0 on
     * failure.
     */
    public static int getunregSockErr() {
	IntegerProperty propObj;
	try {
	    propObj = (IntegerProperty) IntegerProperty
		    .getProperty("device.settings.config.sipprofile.local.sipunregsocketerrcode");
	} catch (PropertyException e) {
	    TraceDefaults.error(moduleName, "getunregSockErr",
		    "Failed to get sip unreg socket error code");
	    return 0;
	}

	return propObj.getValue();
    }

    /**
     * Decides whether a new unregister reason should replace the stored one: it must differ from
     * the stored value and either the stored value is 25, or the new one is 100, 24, 107, 32 or
     * 108, or it is 25 with CC mode not 1, or 18 with CC mode 1.
     */
    static boolean isThisFailureFromNewCause(int unregReason,
	    int existingUnregReason) {
	boolean rc = false;
	// Example: stored 25 and new 10 gives true because the stored value is 25; stored 10 and new
	// 14 gives false because 14 meets none of the conditions.
	if (unregReason != existingUnregReason
		&& (existingUnregReason == 25
			|| (unregReason == 25 && SipCcAdapter.getCCMode() != 1)
			|| unregReason == 100 || unregReason == 24
			|| unregReason == 107 || unregReason == 32
			|| unregReason == 108
			|| (unregReason == 18 && SipCcAdapter.getCCMode() == 1))) {
	    rc = true;
	}

	if (!rc)
	    TraceDefaults.notice(
		    moduleName,
		    "isThisFailureFromNewCause",
		    "old unregReason =" + existingUnregReason
			    + " newUnregReason=" + unregReason
			    + " unregReason ignored");
	else
	    TraceDefaults.notice(moduleName, "isThisFailureFromNewCause",
		    "old unregReason =" + existingUnregReason
			    + " newUnregReason=" + unregReason);
	return rc;
    }

    /**
     * Convenience form that records a socket error code of 0.
     */
    public static void setUnregReason(int unregReason) {
	setUnregReason(unregReason, 0);
    }

    /**
     * Persists an accepted unregister reason with its socket error code, updates the status
     * message, raises alarms, and sets the last reset cause derived from the reason.
     */
    public static void setUnregReason(int unregReason, int sionterr_code) {
	PropertyManagerServices pm = SystemManager.getPropertyManager();
	IntegerProperty propObj;
	try {
	    propObj = (IntegerProperty) pm
		    .getProperty("device.settings.config.sipprofile.local.sipunregreason");
	    // A missing property skips all steps, including the reset-cause update at the end.
	    if (propObj != null) {
		TraceDefaults.notice(moduleName, "setUnregReason",
			"old-unregister-reason:" + propObj.getValue()
				+ ", new unregister-reason:" + unregReason
				+ ", cc-server-type:"
				+ SipCcAdapter.getCCMode());
		boolean isThisUnregCauseNew = isThisFailureFromNewCause(
			unregReason, propObj.getValue());
		// Only an accepted new reason is committed, together with the socket error code, the
		// status message and the first alarm.
		if (isThisUnregCauseNew) {
		    propObj.setValue(unregReason);
		    propObj.commit();
		    TraceDefaults.notice(
			    moduleName,
			    "setUnregReason",
			    "set to unregister-reason:" + getUnregReason());

		    IntegerProperty unregPropObj;
		    unregPropObj = (IntegerProperty) pm
			    .getProperty("device.settings.config.sipprofile.local.sipunregsocketerrcode");
		    // The socket error code is written only alongside an accepted reason, so the two
		    // properties stay consistent.
		    if (unregPropObj != null) {
			unregPropObj.setValue(sionterr_code);
			unregPropObj.commit();
			TraceDefaults
				.notice(moduleName,
					"setUnregReason",
					"setting unregister-reason socket error code to:"
						+ getunregSockErr());
		    }

		    // Use the matching phrase in the device status page
		    // unless the reason is 25.
		    if (unregReason != 25) {
			// The status text comes from getUnregReasonPhrase, which prefers a reset-cause phrase
			// and falls back to the alarm text.
			StatusProperty statusProperty = (StatusProperty) SystemManager
				.getPropertyManager().getProperty(
					"device.settings.status.messages");
			statusProperty
				.persistValue(getUnregReasonPhrase(unregReason));
		    }

		    // If the failure is a new cause, try to send the
		    // FIRST alarm.
		    if (unregReason != 25) {
			// getFirstAlarm may return null, in which case no alarm is sent.
			LastOutOfServiceInformation alarmInfo = LastOutOfServiceInformation
				.getFirstAlarm();
			if (alarmInfo != null) {
			    TraceDefaults
				    .notice(moduleName,
					    "setUnregReason",
					    "try to send first unreg-alarm after phone registered, unregister-reason:"
						    + getUnregReason());
			    Alarmer.alarm(alarmInfo);
			}
		    }
		}

		// Send the LAST alarm for reason 25
		if (unregReason == 25
			&& SipCcAdapter.getCCMode() != 1) {
		    // Reason 25 with CC mode not 1 is committed here whether or not it was accepted above,
		    // then the last alarm is tried.
		    propObj.setValue(unregReason);
		    propObj.commit();
		    TraceDefaults.notice(moduleName, "setUnregReason",
			    "set to unregister-reason:" + getUnregReason()
				    + " after phone registered");
		    LastOutOfServiceInformation alarmInfo = LastOutOfServiceInformation
			    .getLastAlarm();
		    if (alarmInfo != null) {
			TraceDefaults
				.notice(moduleName,
					"setUnregReason",
					"try to send last unreg-alarm after phone registered, unregister-reason:"
						+ getUnregReason());
			Alarmer.alarm(alarmInfo);
		    }
		}
		// Based on the unregReason, set different LastResetCause Phrase
		// to prompt in status page and webpage
		int resetCause = getResetCauseFromUnregReason(unregReason);
		// This mapping runs even when the reason was not accepted as new; reason 10, for example,
		// maps to 464 and is stored, while causes 0 and 1223 are never stored here.
		if (resetCause != 0
			&& resetCause != 1223)
		    setLastResetCause(resetCause);
	    }
	} catch (PropertyException e) {
	    TraceDefaults.error(moduleName, "setUnregReason",
		    "Failed to set the unreg reason");
	}

    }

    /**
     * Updates the first deregistration alarm-info property with the info type, id, port and SIP
     * method name, then marks it changed and commits it.
     */
    public static void updateAlarmInfo(int infoType, int ccmid, int remoteport,
	    String methodName) {
	try {
	    TraceDefaults.notice(moduleName, "updateAlarmInfo", "infoType:"
		    + infoType + ", ccmId:" + ccmid + ", phonePort:"
		    + remoteport + ", sipMsg:" + methodName);

	    PropertyManagerServices pm = SystemManager.getPropertyManager();
	    SipEnhancedAlarmInfo alarmInfo = (SipEnhancedAlarmInfo) (pm
		    .getProperty("device.deregistration.alarm.info.0"));
	    // The property is marked changed before commit so that the commit persists it.
	    alarmInfo.updateAlarmInfo(infoType, ccmid, remoteport, methodName);
	    alarmInfo.setPropertyChanged();
	    alarmInfo.commit();
	} catch (PropertyException e) {
	    TraceDefaults
		    .error(moduleName, "updateAlarmInfo", "Failed to updateAlarmInfo");
	}

    }

    /**
     * Maps unregister reasons to reset-cause phrase ids used by getUnregReasonPhrase and
     * setUnregReason; unlisted reasons give 0.
     */
    static int getResetCauseFromUnregReason(int unregReason) {
	/*
	 * Based on the unregReason, set different LastResetCause Phrase to
	 * prompt in status page and webpage
	 */
	switch (unregReason) {
	// Reason 10 gives 464; the other cases below follow the same pattern for their reasons.
	case 10: {
	    return 464;
	}

	case 14: {
	    return 465;
	}
	case 18: {
	    return 517;
	}

	case 21: {
	    return 5249;
	}

	case 22: {
	    return 521;
	}

	case 23: {
	    return 522;
	}

	case 24: {
	    return 523;
	}

	case 32:
	{
	    // Reason 32 maps to 1223; setUnregReason never stores that cause, but getUnregReasonPhrase
	    // still uses it as a phrase id.
	    return 1223;
	}

	case 104:
	{
	    return 3367;
	}

	case 107:
	{
	    return 5098;
	}

	case 112:
	{
	    return 5229;
	}
	}

	// 0 means no reset cause applies to this reason.
	return 0;
    }

    /*
     * This routine is used to map an unregister reason code from SipAgent to a
     * phrase text from Lang or what is stored with the EnhancedAlarmInfo
     * objects. @param unregReason a SipAgent code indicating to reason for the
     * phone being unregistered @return the proper text
     */
    public static String getUnregReasonPhrase(int unregReason) {
	String phrase = "";
	// see getResetCauseFromUnregReason
	int resetCause = getResetCauseFromUnregReason(unregReason);
	// A 0 cause falls back to the deregistration text from EnhancedAlarmInfo; any other cause is
	// used directly as a phrase id.
	if (resetCause == 0)
	    phrase = EnhancedAlarmInfo
		    .getDeRegistrationReasonText(unregReason);
	else
	    phrase = PhraseTags.getPhraseText(resetCause);

	return phrase;
    }

    /**
     * Sets the last reset cause
     * 
     * @param resetCause -
     *            reset cause phrase id.
     */
    public static void setLastResetCause(int resetCause) {
	// Writes and commits the cause through the property manager captured at class load; a property
	// failure is traced and the old value is kept.
	try {
	    IntegerProperty lastResetCause = (IntegerProperty) propertyManager
		    .getProperty("device.status.lastresetcause2");
	    lastResetCause.setValue(resetCause);
	    lastResetCause.commit();
	} catch (PropertyException e) {
	    TraceDefaults.error(moduleName, "setLastResetCause",
		    "Could not set lastresetcause: " + resetCause + " : "
			    + e.toString());
	}
    }

    /**
     * Reads the stored last reset cause from the same property that setLastResetCause writes.
     */
    public static int getLastResetCause() {
	IntegerProperty lastResetCause = (IntegerProperty) propertyManager
		.getProperty("device.status.lastresetcause2");
	return lastResetCause.getValue();
    }

    /**
     * @return true if UCM is in the reset service mode
     */
    public static boolean isResetServiceMode() {
	int resetCode = getLastResetCause();
	TraceDefaults.debug(moduleName, "isResetServiceMode", "LastResetCause="
		+ resetCode);
	// True only when the stored cause is exactly 5055.
	if (resetCode == 5055) {
	    return true;
	}

	return false;
    }
    
    // true if the last reset cause is a power loss
    public static boolean isPowerLoss () {
	int resetCode = getLastResetCause();
	TraceDefaults.debug(moduleName, "isPowerLoss", "LastResetCause="
		+ resetCode);
    	// True only when the stored cause is exactly 463.
    	if (resetCode == 463) {
	    return true;
	}
    	return false;
    }

	/**
	 * Maps 0, 1 and 2 to none, mix and relay; any other value is traced as invalid and treated as
	 * none.
	 */
	static final MixingMode getMode(int tmode) {

		switch(tmode)
		{
		case 1:
			return MixingMode.MIXING_MIX;
		case 2:
			return MixingMode.MIXING_RELAY;
		case 0:
			return MixingMode.MIXING_NONE;
		default:
			TraceDefaults
					.warn(moduleName, "getMode",
							"Received INVALID value:" + "(" + tmode + ")"
									+ "for mixing mode from Unified CM");
			return MixingMode.MIXING_NONE; 
		}

	}

	/**
	 * Maps 0 to 3 to none, local, remote and both; other values are traced as invalid and treated
	 * as none.
	 */
	static final MixingParty getParty(int tparty) {
		switch(tparty)
		{
		case 1:
			return MixingParty.MIXING_PARTY_LOCAL;
		case 2:
			return MixingParty.MIXING_PARTY_REMOTE;
		case 0:
			return MixingParty.MIXING_PARTY_NONE;
		case 3:
			return MixingParty.MIXING_PARTY_BOTH;
		default:
			TraceDefaults
					.warn(moduleName, "getParty",
							"Received INVALID value:" + "(" + tparty + ")"
									+ "for mixing party from Unified CM");
			return MixingParty.MIXING_PARTY_NONE; 
		}
	}

	public static boolean getMncReached(int lineId) {
		if (lineId == 0) {
			lineId = 1;
		}
		// Ids above the maximum line count, or negative ids, raise ArrayIndexOutOfBoundsException.
		return mncReachedArray[lineId];
	}

	static void setMncReached(int lineId, boolean mncReached) {
		mncReachedArray[lineId] = mncReached;
	}

	/*
	 * For the passed feature id, returns whether that feature should be
	 * included in the mask/phone button template. This is an entry point into
	 * the FeatureController class from the native layer. This function is
	 * equivalent to FeatureController.allowFeature()
	 */
	public static boolean jFeatureAllowed(int featureId) throws Exception {
		return FeatureController.allowFeature(featureId);
	}

	/**
	 * Starts a problem report stamped with the current local time and the given description.
	 */
	static void platformSetEndpointRequest(String eprDescription) 
	{
		Calendar currentCal = Calendar.getInstance();
		
		// Calendar.MONTH is zero-based, so January is passed as 0.
		ProblemReportingTool prtHandle = new ProblemReportingTool(currentCal.get(Calendar.YEAR),currentCal.get(Calendar.MONTH),currentCal.get(Calendar.DAY_OF_MONTH),currentCal.get(Calendar.HOUR_OF_DAY),currentCal.get(Calendar.MINUTE),"PRT request from Sys Admin",eprDescription);
		prtHandle.grabPRTRequest();
		
	}

	/**
	 * Maps reset cause 519 to unregister reason 20 and 1223 to 32; anything else gives 0.
	 */
	public static int getUnRegReasonFromResetCause(int resetCauseRequested) {
		int reason = 0;

		switch (resetCauseRequested) {
		case 519:
			reason = 20;
			break;
		case 1223:
			reason = 32;
			break;

		default:
			reason = 0;
			break;
		}

		return reason;
	}

	/**
	 * Passes the headset configuration, inventory and service URLs to Headset only on devices with
	 * the matching capability; otherwise a warning is traced.
	 */
	static void headsetInitConfigInfo(
			String hsConfigUrl,
			String hsInventoryPostUrl,
			String hsServiceInfoUrl
	) {
		TraceDefaults.info(moduleName, "headsetInitConfigInfo", 
			"hsConfigUrl=" + hsConfigUrl +
			" hsInventoryPostUrl=" + hsInventoryPostUrl +
			" hsServiceInfoUrl=" + hsServiceInfoUrl
			);
		// Only devices that support the Cisco headset settings pass the
		// configuration on to Headset.
		if (DeviceOtherCapabilities.supportsCiscoHeadsetSetting()) {
			Headset.initConfigInfo(hsConfigUrl, hsInventoryPostUrl, hsServiceInfoUrl);
		} else {
			TraceDefaults.warn(moduleName, "headsetInitConfigInfo", 
				"cisco specific headset config not supported on this device");
		}
	}

	/**
	 * Passes the headset configuration version to Headset only on devices with the matching
	 * capability.
	 */
	static void headsetCheckConfigVersion(String hsVersion) {
		TraceDefaults.info(moduleName, "headsetCheckConfigVersion",
			"headsetCheckConfigVersion: hsVersion=" + hsVersion
			);
		// Only devices that support the Cisco headset settings pass the
		// version on to Headset.
		if (DeviceOtherCapabilities.supportsCiscoHeadsetSetting()) {
			Headset.onConfigVersionReceived(hsVersion);
		} else {
			TraceDefaults.warn(moduleName, "headsetCheckConfigVersion", 
				"cisco specific headset config not supported on this device");
		}
	}

	static boolean headsetIsCiscoHeadsetConnected() {
		// Simply reports what type of headset is connected, regardless of
		// the device's headset capabilities.
		return HeadsetHelper.isCiscoHeadsetConnected();
	}
 
	/**
	 * Builds a statistics string for the connected headset, preferring USB over aux, and returns
	 * an empty string when neither is detected.
	 */
	static String headsetGetCiscoHeadsetStats() {
		boolean isUsbHeadsetConnected = HeadsetHelper.isCiscoUsbHeadsetConnected();
		boolean isAuxHeadsetConnected = HeadsetHelper.isCiscoAuxHeadsetConnected();
		
		HeadsetController hc = null;
		String connectionType = "";
		String modelType = "";
		String hsStat = "";
		
		// USB is checked first, so when both kinds are reported connected the USB headset's
		// controller and model are used.
		if (isUsbHeadsetConnected) {
			hc = HeadsetController.getUsbHeadsetController();
			modelType = HeadsetHelper.getUsbHeadsetModelType();
			connectionType = "usb";
		} else if (isAuxHeadsetConnected) {
			hc = HeadsetController.getAuxHeadsetController();
			modelType = HeadsetHelper.getAuxHeadsetModelType();
			connectionType = "aux";
		} else {
			// The native layer is out of sync with the Java layer
			TraceDefaults.error(moduleName, "headsetGetCiscoHeadsetStats", 
				"no cisco headset connected, return");
			return "";
		}
		
		// Resulting shape: SN=serial,Metrics="Model=model-usb;...". The closing quote is appended
		// after the model-specific part.
		hsStat = ("SN=" + hc.getHeadsetSerialNumber()) +
			",Metrics=\"" +
			("Model=" + modelType + "-" + connectionType)
			;
			
		// Dock models add the dock serial number, statistics from HeadsetStatisticsMgr and the
		// controller's MD settings; other models add only the common settings.
		if ( HeadsetHelper.isCiscoDockHeadset(modelType) ) {
			hsStat +=
			";DockSN=" + hc.getDockSerialNumber() + ";" + 
			HeadsetStatisticsMgr.getInstance().collectHeadsetStatistics(true) +
			";" + 
			hc.collectMDSettings()
			;
		} else {
			hsStat += ";" + hc.collectHeadsetCommonSettings();
		}
		
		hsStat += "\"";
		
		TraceDefaults.info(moduleName, "headsetGetCiscoHeadsetStats", 
			"hsStat=" + hsStat);
		return hsStat;
	}
	
	/**
	 * Starts a problem report stamped with the current local time, with a fixed description and no
	 * administrator text.
	 */
	static void generatePrt() 
	{
		Calendar currentCal = Calendar.getInstance();
		ProblemReportingTool prtHandle = new ProblemReportingTool(currentCal.get(Calendar.YEAR),currentCal.get(Calendar.MONTH),currentCal.get(Calendar.DAY_OF_MONTH),currentCal.get(Calendar.HOUR_OF_DAY),currentCal.get(Calendar.MINUTE),"Generate PRT requested from CUCM");
		prtHandle.grabPRTRequest();
	}

}
