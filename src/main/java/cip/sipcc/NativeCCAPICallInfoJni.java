/*
 * Declares static native accessors that read fields of a call-information record from the native
 * SIPCC layer. Most of them take the int callInfoHandle, the same kind of handle that
 * NativeCCAPICallJni's retain and release methods accept. A separate group takes the int
 * callLogRef returned by CCAPICallInfogetCallLogRef. Conference participant queries add a String
 * reference to the handle. Nothing is implemented or checked on the Java side.
 */
package cip.sipcc;

public class NativeCCAPICallInfoJni
{
    /**
     * Int results are raw codes; this class defines no named constants for them, so callers must
     * interpret the numbers themselves.
     */
    public static native int CCAPICallInfogetLine(int callInfoHandle);
    public static native int CCAPICallInfogetCallState(int callInfoHandle);
    public static native int CCAPICallInfogetCallAttr(int callInfoHandle);
    public static native int CCAPICallInfogetCallType(int callInfoHandle);
    /**
     * Name, number and URI come as separate String calls for each party role: called, calling,
     * original called, last redirecting and placed.
     */
    public static native String CCAPICallInfogetCalledPartyName(int callInfoHandle);
    public static native String CCAPICallInfogetCalledPartyNumber(int callInfoHandle);
    public static native String CCAPICallInfogetCalledPartyUri(int callInfoHandle);
    public static native String CCAPICallInfogetCallingPartyName(int callInfoHandle);
    public static native String CCAPICallInfogetCallingPartyNumber(int callInfoHandle);
    public static native String CCAPICallInfogetCallingPartyUri(int callInfoHandle);
    public static native String CCAPICallInfogetAlternateNumber(int callInfoHandle);
    public static native String CCAPICallInfogetOriginalCalledPartyName(int callInfoHandle);
    public static native String CCAPICallInfogetOriginalCalledPartyNumber(int callInfoHandle);
    public static native String CCAPICallInfogetOriginalCalledPartyUri(int callInfoHandle);
    public static native String CCAPICallInfogetLastRedirectingPartyName(int callInfoHandle);
    public static native String CCAPICallInfogetLastRedirectingPartyNumber(int callInfoHandle);
    public static native String CCAPICallInfogetLastRedirectingPartyUri(int callInfoHandle);
    public static native String CCAPICallInfogetPlacedCallPartyName(int callInfoHandle);
    public static native String CCAPICallInfogetPlacedCallPartyNumber(int callInfoHandle);
    public static native String CCAPICallInfogetPlacedCallPartyUri(int callInfoHandle);
    /**
     * Call instance, display priority, timeout, security, privacy and policy are all plain ints.
     */
    public static native int CCAPICallInfogetCallInstance(int callInfoHandle);
    public static native String CCAPICallInfogetStatus(int callInfoHandle);
    public static native int CCAPICallInfogetDisplayPriority(int callInfoHandle);
    public static native int CCAPICallInfogetDisplayTimeout(int callInfoHandle);
    public static native int CCAPICallInfogetSecurity(int callInfoHandle);
    /**
     * One of several boolean getters here; each crosses into native code on every call.
     */
    public static native boolean CCAPICallInfogetSelectionStatus(int callInfoHandle);
    public static native int CCAPICallInfogetPrivacy(int callInfoHandle);
    public static native int CCAPICallInfogetPolicy(int callInfoHandle);
    public static native String CCAPICallInfogetDialedNumber(int callInfoHandle);
    public static native String CCAPICallInfogetGCID(int callInfoHandle);
    public static native String CCAPICallInfogetParkSlot(int callInfoHandle);
    public static native int CCAPICallInfogetOnhookReason(int callInfoHandle);
    public static native boolean CCAPICallInfogetIsConference(int callInfoHandle);
    /**
     * Takes a second int naming the capability to test. getCapabilitySet returns the capabilities
     * as an int array instead.
     */
    public static native boolean CCAPICallInfohasCapability(int callInfoHandle, int capability);
    public static native int[] CCAPICallInfogetCapabilitySet(int callInfoHandle);
    /**
     * Body, pack and type of an INFO message, matching the body, pack and mime arguments of
     * NativeCCAPICallJni.CCAPICallsendInfo.
     */
    public static native String CCAPICallInfogetINFOBody(int callInfoHandle);
    public static native String CCAPICallInfogetINFOPack(int callInfoHandle);
    public static native String CCAPICallInfogetINFOType(int callInfoHandle);
    public static native boolean CCAPICallInfogetRingerState(int callInfoHandle);
    public static native int CCAPICallInfogetRingerMode(int callInfoHandle);
    public static native boolean CCAPICallInfogetIsRingOnce(int callInfoHandle);
    /**
     * The int returned here is the callLogRef argument for the CCAPICallLog methods that follow,
     * not a callInfoHandle.
     */
    public static native int CCAPICallInfogetCallLogRef(int callInfoHandle);

    /**
     * These take callLogRef, and Java cannot tell it apart from a callInfoHandle because both are
     * int, so passing the wrong one still compiles.
     */
    public static native int CCAPICallLoggetCallDisposition(int callLogRef);
    public static native int CCAPICallLoggetCallDuration(int callLogRef);
    /**
     * First-leg and last-leg values come in pairs for alternate number, remote name, number and
     * URI.
     */
    public static native String CCAPICallLoggetFirstLegAltNumber(int callLogRef);
    public static native String CCAPICallLoggetLastLegAltNumber(int callLogRef);
    public static native String CCAPICallLoggetHuntPilotNumber(int callLogRef);
    public static native String CCAPICallLoggetHuntPilotName(int callLogRef);
    public static native String CCAPICallLoggetFirstLegRemotePartyName(int callLogRef);
    public static native String CCAPICallLoggetLastLegRemotePartyName(int callLogRef);
    public static native String CCAPICallLoggetFirstLegRemotePartyNumber(int callLogRef);
    public static native String CCAPICallLoggetLastLegRemotePartyNumber(int callLogRef);
    public static native String CCAPICallLoggetFirstLegRemotePartyUri(int callLogRef);
    public static native String CCAPICallLoggetLastLegRemotePartyUri(int callLogRef);
    /**
     * Local party name, number and URI are read from the same call log reference.
     */
    public static native String CCAPICallLoggetLocalPartyName(int callLogRef);
    public static native String CCAPICallLoggetLocalPartyNumber(int callLogRef);
    public static native String CCAPICallLoggetLocalPartyUri(int callLogRef);
    /**
     * Start time is returned as an int.
     */
    public static native int CCAPICallLoggetStartTime(int callLogRef);
    /**
     * From here the methods take callInfoHandle again, even though they sit after the call log
     * group.
     */
    public static native int CCAPICallInfogetVideoDirection(int callInfoHandle);
    /**
     * Read side of the mute state; NativeCCAPICallJni has CCAPICallstoreAudioMute and
     * CCAPICallstoreVideoMute for the write side.
     */
    public static native boolean CCAPICallInfoisVideoMuted(int callInfoHandle);
    public static native boolean CCAPICallInfoisAudioMuted(int callInfoHandle);
    /**
     * Maximum and current participant counts are both plain ints.
     */
    public static native int CCAPICallInfogetConfParticipantMax(int callInfoHandle);
    public static native int CCAPICallInfogetConfParticipantCnt(int callInfoHandle);
    /**
     * Every participant query pairs the call handle with a String participant ref.
     * getMyConferenceParticipantRef and getHostConferenceParticipantRef return Strings of that
     * form.
     */
    public static native String CCAPICallInfogetConfParticipantName(int callInfoHandle, String confParticipantRef);
    public static native String CCAPICallInfogetConfParticipantNumber(int callInfoHandle, String confParticipantRef);
    public static native int CCAPICallInfogetConfParticipantSecurity(int callInfoHandle, String confParticipantRef);
    public static native boolean CCAPICallInfoConfisSelfParticipant(int callInfoHandle, String confParticipantRef);
    public static native boolean CCAPICallInfoConfisHostParticipant(int callInfoHandle, String confParticipantRef);
    public static native boolean CCAPICallInfoConfhasRemoveParticipantCapability(int callInfoHandle, String confParticipantRef);
    public static native int CCAPICallInfogetConfParticipantStatus(int callInfoHandle, String confParticipantRef);
    /**
     * Returns a raw Object array; its element type is not declared in Java, so callers must cast
     * each entry.
     */
    public static native Object[] CCAPICallInfogetConfParticipants(int callInfoHandle);
    public static native String CCAPICallInfogetMyConferenceParticipantRef(int callInfoHandle);
    public static native String CCAPICallInfogetHostConferenceParticipantRef(int callInfoHandle);
    public static native String CCAPICallInfogetHuntName(int callInfoHandle);
    public static native String CCAPICallInfogetHuntNumber(int callInfoHandle);
    /**
     * Application DTMF need and recording state are booleans, while the recording invoker is an
     * int code.
     */
    public static native boolean CCAPICallInfoisAppDTMFNeeded(int callInfoHandle);
    public static native boolean CCAPICallInfoisRecordingStarted(int callInfoHandle);
    public static native int CCAPICallInfogetRecordInvoker(int callInfoHandle);
    public static native int CCAPICallInfogetFACCMCDialMode(int callInfoHandle);
    /**
     * MLPP domain and precedence for one call; NativeCCAPIConfigJni has a device-wide MLPP domain
     * getter.
     */
    public static native String CCAPICallInfogetMlppNetworkDomain(int callInfoHandle);
    public static native int CCAPICallInfogetMlppPrecedenceLevel(int callInfoHandle);
    public static native String CCAPICallInfogetCALDisplayText(int callInfoHandle);
    public static native boolean CCAPICallInfogetCallPreempting(int callInfoHandle);
    /**
     * Local and remote GSI session ids come back as Strings.
     */
    public static native String CCAPICallInfogetGSILocalSessionId(int callInfoHandle);
    public static native String CCAPICallInfogetGSIRemoteSessionId(int callInfoHandle);
}
