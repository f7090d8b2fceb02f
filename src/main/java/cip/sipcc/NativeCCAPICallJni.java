/*
 * Declares static native operations that act on a call in the SIPCC layer. Each takes an int
 * callHandle, and many also take a second int call and further ints or strings. The first three
 * methods obtain, retain and release the call-information handle that NativeCCAPICallInfoJni reads
 * from. Most methods return an int result code, and no Java logic sits between callers and the
 * native code.
 */
package cip.sipcc;

/**
 * Corresponding JNI interface functions for SIPCC native.
 * 
 */
public class NativeCCAPICallJni
{
    /**
     * The int returned here is a callInfoHandle, the type that retain, release and every
     * NativeCCAPICallInfoJni getter take.
     */
    public static native int CCAPICallgetCallInfo(int callHandle);
    public static native void CCAPICallreleaseCallInfo(int callInfoHandle);
    public static native void CCAPICallretainCallInfo(int callInfoHandle);

    public static native int CCAPICallgetLine(int callHandle);
    public static native int CCAPICalldialComplete(int callHandle);
    /**
     * callHandle and call are both int, so swapping them compiles; the argument order must match
     * the declaration.
     */
    public static native int CCAPICalloriginateCall(int callHandle, int call, String dialstring);
    public static native int CCAPICalloriginateUriCall(int callHandle, int call, String dialstring);
    public static native int CCAPICallabbreviatedDial(int callHandle, int call, int digit);
    /**
     * The Uri variant adds a String to the same digit-based dial.
     */
    public static native int CCAPICallabbreviatedDialUri(int callHandle, int call, int digit, String uri);
    public static native int CCAPICallsendDigit(int callHandle, int digit);
    public static native int CCAPICallbackspace(int callHandle);
    public static native int CCAPICallanswerCall(int callHandle, int call);
    public static native int CCAPICallcallPark(int callHandle);
    public static native int CCAPICalldirectedCallPark(int callHandle, String dest);
    public static native int CCAPICallredial(int callHandle, int call);
    public static native int CCAPICallinitiateCallForwardAll(int callHandle);
    public static native int CCAPICallhold(int callHandle, int call);
    public static native int CCAPICallresume(int callHandle, int call);
    public static native int CCAPICallendConsultativeCall(int callHandle);
    public static native int CCAPICallendCall(int callHandle);
    public static native int CCAPICallconferenceStart(int callHandle, int call);
    /**
     * The third int is the handle of the other call being joined, separate from the call argument.
     */
    public static native int CCAPICallconferenceComplete(int callHandle, int call, int targetCallHandle);
    public static native int CCAPICallconferenceList(int callHandle);
    public static native int CCAPICallinitiateMeetMeConference(int callHandle, int call);
    public static native int CCAPICalltransferStart(int callHandle, int call);
    /**
     * Transfer completion takes the same three ints in the same order as conference completion.
     */
    public static native int CCAPICalltransferComplete(int callHandle, int call, int targetCallHandle);
    public static native int CCAPICallcancelTransferOrConferenceFeature(int callHandle);
    public static native int CCAPICalldirectTransfer(int callHandle, int call);
    public static native int CCAPICalljoinAcrossLine(int callHandle, int call);
    public static native int CCAPICallb2bJoin(int callHandle);
    public static native int CCAPICallselect(int callHandle);
    public static native int CCAPICallimmediateDivert(int callHandle);
    public static native int CCAPICallinvokeQRT(int callHandle);
    public static native int CCAPICallintercom(int callHandle);
    /**
     * Same as CCAPICallintercom but with an explicit dial string.
     */
    public static native int CCAPICallintercomEx(int callHandle, String dialstr);
    public static native int CCAPICallcallPickup(int callHandle, int call);
    public static native int CCAPICallgroupCallPickup(int callHandle, int call);
    public static native int CCAPICallotherCallPickup(int callHandle, int call);
    /**
     * Unlike the other pickup methods, this one also takes a dial string.
     */
    public static native int CCAPICallblfCallPickup(int callHandle, int call, String dialstr);
    public static native int CCAPICallstartRecord(int callHandle);
    public static native int CCAPICallstopRecord(int callHandle);
    public static native int CCAPICallbarge(int callHandle);
    public static native int CCAPICallconferenceBarge(int callHandle, int call);
    public static native int CCAPICallcallback(int callHandle);
    public static native int CCAPICallinvokeMCID(int callHandle);
    public static native int CCAPICallupdateVideoCapability(int callHandle, int direction);
    /**
     * All three are Strings in the order mime, pack, body, so misordering is not caught at compile
     * time.
     */
    public static native int CCAPICallsendInfo(int callHandle, String mime, String pack, String body);
    /**
     * Store methods take the new mute state as a boolean.
     */
    public static native int CCAPICallstoreAudioMute(int callHandle, boolean mute);
    public static native int CCAPICallstoreVideoMute(int callHandle, boolean mute);
    public static native int CCAPICalldialVoicemail(int callHandle);
    /**
     * Returns boolean, unlike the int result of most methods here.
     */
    public static native boolean CCAPICallconfRemoveParticipant(int callHandle, String confParticipantRef);
    public static native boolean CCAPICallremoveLastConfParticipant(int callHandle);
    /**
     * MLPP start, level selection and authorisation string each take the call handle.
     */
    public static native int CCAPICallmlppStart(int callHandle);
    public static native int CCAPICallmlppLevel(int callHandle, int level);
    public static native int CCAPICallmlppAuthInfo(int callHandle, String authString);
    /**
     * Per-call IPMA feature; NativeCCAPIDeviceJni has a device-level method with the same name
     * that returns void.
     */
    public static native int CCAPICallinvokeIPMAFeature(int callHandle, int featureType);    
}
