/*
 * Tracks one call on one line: its ids, a handle built from them, its direction and attribute
 * code, its current and previous state object, and many per-call feature flags. updateState maps a
 * raw state number to a StateProcessor, keeps the old one as the previous state and lets the new
 * one process this call. On devices without the RT-like softkey template, reaching HOLDREVERTED
 * also starts a one-shot timer whose timerFired puts the call back into HOLD. Caller and called
 * details are buffered in a private CallInfo until a send or update method hands this call to
 * SipCcEventDispatcher and resets the buffer. collectCalllogInfo reads call-log data through
 * native references and reports it to an ICallControl, while the capability methods edit a list of
 * disabled softkey ids and have the current state reprocess it.
 */
package cip.sipcc;

import cip.callagent.AuthorizationFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Represents a local call
 */
public class ObservedCall implements ITimerListener {
    /**
     * Set only by the constructor, which also builds the LineHandle from lineId and callId, so the
     * handle and these ids always agree.
     */
    private int callId;
    private int lineId;
    private CallHandle handle;
    private CallType type;
    /**
     * state is the processor now applied to the call, and prevState is the one it replaced in the
     * last accepted updateState. timerFired changes state without touching prevState.
     */
    private StateProcessor state, prevState;
    private int cause;
    private CallId globalCallId;

    /**
     * Shared sentinel for "nothing buffered", checked by reference (==) in storeCallInfo,
     * sendCallInfo and getParkPilotNumber. storeCallInfo never writes into it but allocates a
     * fresh CallInfo, so every ObservedCall can share this one instance.
     */
    private static final CallInfo EMPTY_CALLINFO =
        new CallInfo(0, 0, 0, "", "", "", "", "", "", "", "", "", "",
                     "", "", "", "", "", 0, 0, 0,"", "");
                     
    /**
     * Holds the sentinel until storeCallInfo fills it, and again after any of the send or update
     * methods has passed it on.
     */
    private CallInfo callInfo = EMPTY_CALLINFO;
    private boolean isCallFacCmcStarted = false;
    /**
     * Starts at FAC_AUTH_NONE and changes only through setAuthorizationType.
     */
    private int authorizationType = AuthorizationFeature.FAC_AUTH_NONE;
    private boolean inPreserved = false;
    /**
     * Copies of the calling number and called name from the last storeCallInfo. They live outside
     * callInfo, so they can still be read after a send method has reset the buffer.
     */
    private String clngNumber = "";
    private String calledName = "";

    /**
     * Holds one of the CALL_ATTR_ codes. isBarging, isIcom, isMeetMeConf, isGroupPickup and
     * isCallForwardAll each test for exactly one code.
     */
    private int callAttr;
    public static final int CALL_ATTR_NORMAL = 0;
    public static final int CALL_ATTR_XFER_CONSULT = 1;
    public static final int CALL_ATTR_CONF_CONSULT = 2;
    public static final int CALL_ATTR_BARGING = 3;
    public static final int CALL_ATTR_ICOM = 4;
    public static final int CALL_ATTR_RIUHELD_LOCKED = 5;
    public static final int CALL_ATTR_MEETME_CONF = 8;
    public static final int CALL_ATTR_GRP_CALL_PICKUP = 9;
    public static final int CALL_ATTR_CFWD_ALL = 10;
    public static final int CALL_ATTR_ABBRDIAL = 11;
    public static final int CALL_ATTR_CBARGING = 12;
    public static final int CALL_ATTR_XFER_CONSULT_BY_RCC = 13;
    public static final int CALL_ATTR_CONF_CONSULT_BY_RCC = 14;

    /** Unspecified call type */
    public static final int CALL_TYPE_NONE = 0;
    /** Incoming call type */
    public static final int CALL_TYPE_INCOMING = 1;
    /** Outgoing call type */
    public static final int CALL_TYPE_OUTGOING = 2;
    /** Forwarded call type */
    public static final int CALL_TYPE_FORWARD = 3;

    // hold revert
    private static final int HOLD_REVERT_SWITCH_UI_TIMER = 3000; // msec
    /**
     * Both are replaced each time updateState sees HOLDREVERTED, so only the latest timer and
     * proxy are kept here.
     */
    private Timer theTimer;
    private ITimerListener.Proxy timerListener;
    private boolean dialing = false;
    /**
     * Multicast listen address kept as an int; it is 0 until setMcastListenIp is called.
     */
    private int listenIp = 0;
    // default to off
    private PrivacySetting privacySetting = PrivacySetting.PRIVACY_NONE;
    /* call precedence of the call */
    private CallPrecedence precedenceLevel = CallPrecedence.ROUTINE;
    /* mlpp in-dialing */
    private boolean mlppDial = false;
    /* is mlpp call */
    private boolean mlppEnabled = false;
    /**
     * String id kept apart from globalCallId; only setGCID and getGCID touch it.
     */
    private String GCID = "";
    private boolean proceeded = false;
    /**
     * The entries from index 0 up to disFeatLen - 1 are the disabled softkey ids, in no particular
     * order. Ids are not repeated, because modifyDisabledFeatureList only adds an id that
     * getFeatIndexInList does not find. The array has fixed room for 33 entries, and removed slots
     * are zeroed.
     */
    private int disFeatLen = 0;
    private int disFeatList[] = new int[33];
    /**
     * call_held is recomputed after each accepted updateState. call_held_reverted is set when the
     * call enters HOLDREVERTED and read by timerFired.
     */
    private boolean call_held = false , call_held_reverted = false;
    private boolean conferenceCall = false;
    private boolean huronPagingCall = false;
    private boolean chaperone = false;
    // flag to check if forced authorization needed for calling conference
    private boolean chaperoneConf = false;
    private boolean recording = false;
    // flag to check if Record button is pressed
    private boolean recordKeyPressed = false;
    // flag to check if Conf/Answer button is pressed to invoke conference
    private boolean confInvoked = false;
    private int recordInvoker = 0;
    private boolean waitingForDigits = false;
    private boolean isReorder = false;
    private boolean interdigitTimeout = false;
    private boolean parkRetrieved = false;
    private VideoHandle videoHandle = null;
    /**
     * Declared volatile, so a write by setResuming on one thread is seen by isResuming on another;
     * the other flags have no such guarantee.
     */
    private volatile boolean resuming = false;
    private int participantCount = 0;

    /**
     * Starts with both state and prevState at ONHOOK, so isIdle is true until the first
     * updateState. The video handle starts as NULL_VIDEO_HANDLE rather than null, and callInfo
     * stays the empty sentinel.
     */
    public ObservedCall(int lineId, int callId, CallType type, int callAttr, CallId globalId) {
        this.state = this.prevState = StateHandler.ONHOOK;
        this.lineId = lineId;
        this.callId = callId;
        this.handle = new LineHandle(lineId, callId);
        this.type = type;
        this.callAttr = callAttr;
        this.globalCallId = globalId;
        this.privacySetting = PrivacySetting.PRIVACY_NONE;
        this.disFeatLen = 0;
        this.videoHandle = VideoHandle.NULL_VIDEO_HANDLE;
    }

    final int getLineId() {
        return lineId;
    }

    final int getCallId() {
        return callId;
    }

    CallHandle getHandle() {
        return handle;
    }

    final CallType getCallType() {
        return this.type;
    }

    final CallId getGlobalId() {
        return this.globalCallId;
    }

    final void setGlobalId(CallId globalId) {
        this.globalCallId = globalId;
    }

    final void setCallType(CallType type) {
        this.type = type;
    }

    /**
     * Converts the CALL_TYPE_ codes to CallType. CALL_TYPE_NONE and any unknown value leave the
     * type as it was, so updateCallType(0) on an outbound call keeps OUTBOUND.
     */
    final void updateCallType(int type) {
        switch (type) {
            case CALL_TYPE_INCOMING:
                this.type = CallType.INBOUND;
                break;
            case CALL_TYPE_OUTGOING:
                this.type = CallType.OUTBOUND;
                break;
            case CALL_TYPE_FORWARD:
                this.type = CallType.FORWARD;
                break;
            default:
                break;
        }
    }

    final void setCallCause(int cause) {
        this.cause = cause;
    }

    public int getCallCause() {
        return cause;
    }

    /**
     * Maps 1 to LIMITED, 2 to FULL, and every other value, including 0 and negatives, to NONE. For
     * example, setPrivacySetting(2) followed by getPrivacyLevel() gives 2, but
     * setPrivacySetting(7) gives 0.
     */
    final void setPrivacySetting(int privacy) {
        if (privacy == 1) {
            this.privacySetting = PrivacySetting.PRIVACY_LIMITED;
        }
        else if (privacy == 2) {
            this.privacySetting = PrivacySetting.PRIVACY_FULL;
        }
        else {
            this.privacySetting = PrivacySetting.PRIVACY_NONE;
        }
    }

    final PrivacySetting getPrivacySetting() {
        return this.privacySetting;
    }

    /**
     * Inverse of setPrivacySetting's mapping: FULL gives 2, LIMITED gives 1, anything else gives
     * 0. collectCalllogInfo checks the setting itself and skips all logging when it is FULL.
     */
    final int getPrivacyLevel() {
        if (privacySetting == PrivacySetting.PRIVACY_FULL) {
            return 2;
        }
        else if (privacySetting == PrivacySetting.PRIVACY_LIMITED) {
            return 1;
        }
        else {
            return 0;
        }
    }

    int getCallAttr() {
        return callAttr;
    }

    final void setCallAttr(int attr) {
        this.callAttr = attr;
    }

    final StateProcessor getState() {
        return this.state;
    }

    final StateProcessor getPrevState() {
        return this.prevState;
    }

    /**
     * Reads call_held, which only updateState refreshes. After timerFired moves the call to HOLD,
     * isHeld returns true while this can still return false.
     */
    final boolean callHeld() {
        return call_held;
    }

    public final boolean callHeldReverted() {
        return this.call_held_reverted;
    }

    /**
     * updateState sets this to true on HOLDREVERTED and to false on any other accepted state, but
     * only when the RT-like template is off. timerFired acts only while it is true.
     */
    public final void setCallHeldReverted(boolean reverted) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName()," ","setCallHeldReverted=" + String.valueOf(reverted));
        }

        this.call_held_reverted = reverted;
    }

    // Tracks if an active call invoked FACILITY-CMC
    public final void setCallFacCmcStarted(boolean isCallFacCmcStarted) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName()," ", "setCallFacCmcStarted=" + String.valueOf(isCallFacCmcStarted));
        }

        this.isCallFacCmcStarted = isCallFacCmcStarted;
    }

    // FAC/CMC, store the authorization Type.
    public final void setAuthorizationType(int authType) {
        if(TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName()," ", "setAuthorizationType=" + String.valueOf(authType));
        }
        this.authorizationType = authType;
    }

    /**
     * A call counts as active when its state is outside this exclusion list. CONNECTED, CONFD,
     * OFFHOOK, RINGOUT, PROCEEDING and WHISPER therefore count as active, while held, parked,
     * ringing-in, reverting, remote and on-hook states do not.
     */
    final boolean isActive() {
        if (this.state.equals(StateHandler.ONHOOK)
            || this.state.equals(StateHandler.HOLD)
            || this.state.equals(StateHandler.PARK)
            || this.state.equals(StateHandler.RINGIN)
            || this.state.equals(StateHandler.HOLDREVERTED)
            || this.state.equals(StateHandler.PARKREVERTED)
            || this.state.equals(StateHandler.REMINUSE)
            || this.state.equals(StateHandler.REMCONNECTED)) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Idle means on hook or in use on a remote device. HOLD is neither idle nor active under these
     * two methods.
     */
    final boolean isIdle() {
        if (this.state.equals(StateHandler.REMINUSE)
            || this.state.equals(StateHandler.REMCONNECTED)
            || this.state.equals(StateHandler.ONHOOK)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    final boolean isRemInUse() {
        return this.state.equals(StateHandler.REMINUSE) ||
                this.state.equals(StateHandler.REMCONNECTED);
    }

    final boolean isRemConnected() {
        return this.state.equals(StateHandler.REMCONNECTED);
    }

    /**
     * A call in CONFD counts as connected, just as one in CONNECTED does.
     */
    final boolean isConnected() {
        if (this.state.equals(StateHandler.CONNECTED)
            || this.state.equals(StateHandler.CONFD)) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isBusy() {
        return this.state.equals(StateHandler.BUSY);
    }

    /**
     * WAITINGFORDIGITS counts as off hook as well as OFFHOOK.
     */
    final boolean isOffHook() {
        if (this.state.equals(StateHandler.OFFHOOK) || 
            this.state.equals(StateHandler.WAITINGFORDIGITS)) {
            return true;
        }
        else {
            return false;
        }
    }

    final boolean isHeld() {
        if (this.state.equals(StateHandler.HOLD)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Covers only hold reversion; park reversion is reported separately by isParkReverting.
     */
    final boolean isReverting() {
        if (this.state.equals(StateHandler.HOLDREVERTED)) {
            return true;
        }
        else {
            return false;
        }
    }
    
    final boolean isParkReverting() {
        if (this.state.equals(StateHandler.PARKREVERTED)) {
            return true;
        }
        return false;
    }

    final boolean isRingin() {
        if (this.state.equals(StateHandler.RINGIN)) {
            return true;
        }
        else {
            return false;
        }
    }

    final boolean isWhispering() {
        if (this.state.equals(StateHandler.WHISPER)) {
            return true;
        }
        else {
            return false;
        }
    }

    // Returns true if this call initiated FACILITY-CMC
    public final boolean isFacCmcStarted() {
        return this.isCallFacCmcStarted;
    }

    public final int getAuthorizationType() {
        return this.authorizationType;
    }

    // is call in forming state.
    // return true if Busy, Ringout, Proceeding or Error
    final boolean isInFormingState() {
        // None of these states is in isActive's exclusion list, so every forming call also reports
        // active.
        if (this.state.equals(StateHandler.BUSY)
            || this.state.equals(StateHandler.RINGOUT)
            || this.state.equals(StateHandler.PROCEEDING)
            || this.state.equals(StateHandler.ERROR)) {
            return true;
        }
        else {
            return false;
        }
    }

    final void setDialing(boolean dialing) {
        this.dialing = dialing;
    }

    final boolean isDialing() {
        return this.dialing;
    }

    final void setProceeded(boolean proceeded) {
        this.proceeded = proceeded;
    }

    final boolean isProceeded() {
        return this.proceeded;
    }

    final int getMcastListenIp() {
        return listenIp;
    }

    final void setMcastListenIp(int ip) {
        this.listenIp = ip;
    }

    /**
     * Always returns 0. A state that maps to IGNORE changes nothing. Otherwise the order is: save
     * prevState, switch state, run process, then update the held and reverted flags. process
     * therefore sees the new state and can read the old one through getPrevState.
     */
    int updateState(int state) {
        StateProcessor newState = StateHandler.map_state(state);
        // An ignored state returns before prevState, call_held or the reverted flag are touched,
        // so the call keeps its whole previous picture.
        if (newState.equals(StateHandler.IGNORE)) {
            if (TraceDefaults.checkLevel(Level.INFO)) {
                TraceDefaults.tr.info(this.getClass().getName()," ","updateState: state ignored "
                         + " state=" + state);
            }
            return 0;
        }
        // Saved before the overwrite; doing it afterwards would make prevState equal to the new
        // state.
        this.prevState = this.state;

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName()," "," state.process(): state=" + state + " "
                + "state=" + newState.toString() + " disFeatLen=" + disFeatLen);
            // Only the first two slots are logged. They are always within the 33-slot array,
            // though with a single entry slot 1 holds 0 or a stale value.
            if (disFeatLen != 0) {
                TraceDefaults.tr.debug(this.getClass().getName()," "," state.process(): prevState=" + this.state.toString() 
                           + " disFeatList[0]=" + disFeatList[0] + " disFeatList[1]=" + disFeatList[1]);
            }
        }

        this.state = newState;
        this.state.process(this);
        // Computed from state after process has run, so callHeld reflects the state this call
        // holds once processing is done.
        call_held = this.state.equals(StateHandler.HOLD);        

        // Hold-revert timing applies only without the RT-like softkey template; with that template
        // the reverted flag is left unchanged here.
        if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
            if (this.state.equals(StateHandler.HOLDREVERTED)) {
                if(TraceDefaults.checkLevel(Level.NOTICE)) {
                    TraceDefaults.tr.notice(this.getClass().getName()," ","HOLDREVERSION-holdrevert timer started");
                }
    
                setCallHeldReverted(true);
                // The timer's listener is an ITimerListener.Dispatcher around this call, wrapped
                // in a proxy from the SipCcAdapter queue manager. The Timer is named after the
                // call id, for example "ObservedCall_3" for call 3.
                timerListener = (ITimerListener.Proxy)
                    SipCcAdapter.getInstance().getQueueManager().createProxy(
                        new ITimerListener.Dispatcher(this),
                        ITimerListener.FAMILY);
                theTimer = new Timer(timerListener,
                    "ObservedCall_" + this.getCallId());
                // Arms the timer with HOLD_REVERT_SWITCH_UI_TIMER, 3000 ms. When it fires,
                // timerFired returns the call to HOLD only if the reverted flag is still set.
                theTimer.setInterval(HOLD_REVERT_SWITCH_UI_TIMER, 1);
            }
            else {
                // Leaving HOLDREVERTED clears the flag. A timer armed earlier then finds
                // callHeldReverted false and does nothing, for example when the reverting call is
                // picked up and moves to CONNECTED.
                setCallHeldReverted(false);
            }
        }

        return 0;
    }

    /**
     * Runs the current state's process again without changing state or prevState, and always
     * returns 0.
     */
    public int refreshState() {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName()," ","refreshState(): state=" + this.state);
        }
        this.state.process(this);
        return 0;
    }

    /**
     * Buffers the caller, called, redirect, hunt-pilot and park details for a later send or update
     * call.
     */
    final void storeCallInfo(final int callId, final int lineId, final int callType,
                             final String clngName, final String clngNumber,
                             final String altClngNumber, final String clngUri,
                             final String calledName, final String calledNumber,
                             final String calledUri, final String origCalledName,
                             final String origCalledNumber, final String origCalledUri,
                             final String lastRedirectingName,
                             final String lastRedirectingNumber,
                             final String lastRedirectingUri, final String huntPilotName,
                             final String huntPilotNumber, final int instanceId, 
                             final int callsecurity, final int callPolicy,
                             final String calDisplayText, final String parkPilotNumber) {
        // A fresh CallInfo is allocated when the buffer holds the shared sentinel, so the sentinel
        // itself stays empty. Otherwise the existing instance is overwritten field by field.
        if (this.callInfo == EMPTY_CALLINFO) {
            this.callInfo = new CallInfo(callId, lineId, callType, clngName, clngNumber, altClngNumber, clngUri,
                                        calledName, calledNumber, calledUri, origCalledName, origCalledNumber, origCalledUri,
                                        lastRedirectingName, lastRedirectingNumber, lastRedirectingUri,
                                        huntPilotName, huntPilotNumber, instanceId, callsecurity, callPolicy, calDisplayText, parkPilotNumber);
        }
        else {
            this.callInfo.storeCallInfo(callId, lineId, callType, clngName, clngNumber, altClngNumber, clngUri,
                                        calledName, calledNumber, calledUri, origCalledName, origCalledNumber, origCalledUri,
                                        lastRedirectingName, lastRedirectingNumber, lastRedirectingUri,
                                        huntPilotName, huntPilotNumber, instanceId, callsecurity, callPolicy, calDisplayText, parkPilotNumber);
        }
        // Kept outside callInfo so that getClngNumber and getCalledName still work after the
        // buffer is reset.
        this.clngNumber = clngNumber;
        this.calledName = calledName;
    }

    /**
     * Dispatches only when something was stored since the last reset, using the four-argument
     * updateCallInfo. It resets the buffer in every case, so a second call in a row sends nothing.
     */
    final void sendCallInfo(int status) {
        if (this.callInfo != EMPTY_CALLINFO) {
            SipCcEventDispatcher.updateCallInfo(this, status, true, false);
        }
        this.callInfo = EMPTY_CALLINFO;
    }

    /**
     * Unlike sendCallInfo, this dispatches even when nothing is buffered, using the three-argument
     * updateCallInfo, and then resets the buffer.
     */
    final void updateCalInfo(int status) {
        SipCcEventDispatcher.updateCallInfo(this, status, true);
        this.callInfo = EMPTY_CALLINFO;
    }

    /**
     * Works like updateCalInfo but goes through updatePlacedCallInfo; it also dispatches
     * unconditionally and then resets the buffer.
     */
    final void updatePlacedCalInfo(int status) {
        SipCcEventDispatcher.updatePlacedCallInfo(this, status, true);
        this.callInfo = EMPTY_CALLINFO;
    }

    /**
     * Builds call-history records from native call-log data and sends them to control. Every path
     * after the native call info reference is obtained releases it with CCAPICallreleaseCallInfo.
     */
    final void collectCalllogInfo(ICallControl control) {

        // Full privacy returns before any native reference is taken, so there is nothing to
        // release on this path.
        if (privacySetting == PrivacySetting.PRIVACY_FULL) {
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.tr.debug(this.getClass().getName()," ","collectCalllogInfo(): Privacy is Full, no record created");
            }
            return;
        }

        // Each party field starts empty. Fields that the chosen branch does not fill are sent as
        // empty strings, for example all first-leg fields when the fallback branch is taken.
        int callInfoRef = 0;
        int callLogRef = 0;
        int iCallDisposition = 0;
        String disName = "";
        String disNumber = "";
        String disUri = "";
        String alclngNumber = "";
        String clngName = "";
        String clngNumber = "";
        String clngUri = "";
        String firstLegName = "";
        String firstLegNumber = "";
        String firstLegUri = "";
        String altCallerNo = "";
        String empty = "";
        int iStartTime = 0;
        int iCallDuration = 0;
        int iSecurity = 0;
        boolean sendFirstLeg = false;

        // The call info reference comes from this call's handle, and the call-log reference and
        // disposition are read through it.
        callInfoRef = NativeCCAPICallJni.CCAPICallgetCallInfo(this.handle.getValue());
        callLogRef = NativeCCAPICallInfoJni.CCAPICallInfogetCallLogRef(callInfoRef);
        iCallDisposition = NativeCCAPICallInfoJni.CCAPICallLoggetCallDisposition(callLogRef);

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.tr.debug(this.getClass().getName()," ","collectCalllogInfo(): callInfoRef=" + callInfoRef
                            + " callLogRef=" + callLogRef + " callType= " + this.type.toString() + " disposition=" + iCallDisposition);
        }

        // only these dispositions produce a call log record
        switch(iCallDisposition) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6: {

                // Chooses which side is the local "dis" party. For inbound calls with a
                // disposition other than 2 or 6, for forwarded calls, and for outbound calls with
                // disposition 0, 1 or 5, the local party is dis and the last-leg remote party is
                // the calling party. Any other combination, such as outbound with 6 or inbound
                // with 2, takes the else branch.
                if ((this.type == CallType.INBOUND &&
                    iCallDisposition != 2 &&
                    iCallDisposition != 6) ||
                    this.type == CallType.FORWARD ||
                    (this.type == CallType.OUTBOUND &&
                    (iCallDisposition == 1 ||
                     iCallDisposition == 5 ||
                     iCallDisposition == 0))) {

                    disName = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyName(callLogRef);
                    disNumber = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyNumber(callLogRef);
                    disUri = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyUri(callLogRef);
                    clngName = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegRemotePartyName(callLogRef);
                    clngNumber = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegRemotePartyNumber(callLogRef);
                    clngUri = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegRemotePartyUri(callLogRef);
            
                    // When the last leg has neither number nor name, the first-leg remote party
                    // and its alternate number are used instead. sendFirstLeg stays false, so only
                    // one record is sent.
                    if (clngNumber.equals("") && clngName.equals("")) {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.tr.debug(this.getClass().getName()," ","collectCalllogInfo(): null number use first");
                        }
                        clngName = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyName(callLogRef);
                        clngNumber = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyNumber(callLogRef);
                        clngUri = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyUri(callLogRef);
                        alclngNumber = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegAltNumber(callLogRef);
                    }
                    else {
                        if (TraceDefaults.checkLevel(Level.DEBUG)) {
                            TraceDefaults.tr.debug(this.getClass().getName()," ","collectCalllogInfo(): null number use last");
                        }
                        // for these outbound dispositions the first leg is only
                        // reported when the last leg name matches phrase 152
                        if (this.type == CallType.OUTBOUND &&
                            (iCallDisposition == 1 ||
                             iCallDisposition == 5 ||
                             iCallDisposition == 0)) {
                            TraceDefaults.tr.debug(this.getClass().getName(),"?","collectCalllogInfo() process special case: clngNameStr=");
                            sendFirstLeg = (clngName.equals(PhraseTags.getPhraseText(152))
                                            ? true : false);
                        }
                        else {
                            TraceDefaults.tr.debug(this.getClass().getName(),"?","collectCalllogInfo() process default case");
                            // Inbound and forwarded calls that have last-leg party data always
                            // report the first leg as a second record.
                            sendFirstLeg = true;
                        }

                        // First-leg data is read whether or not sendFirstLeg was set. alclngNumber
                        // comes from the last leg to match the last-leg calling party, while
                        // altCallerNo carries the first leg's alternate number.
                        firstLegName = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyName(callLogRef);
                        firstLegNumber = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyNumber(callLogRef);
                        firstLegUri = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyUri(callLogRef);
                        altCallerNo = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegAltNumber(callLogRef);
                        alclngNumber = NativeCCAPICallInfoJni.CCAPICallLoggetLastLegAltNumber(callLogRef);
                    }
                }
                else {
                    // Here the local party is reported as the calling side and the first-leg
                    // remote party as the displayed side. alclngNumber stays empty, and
                    // sendFirstLeg stays false.
                    clngName = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyName(callLogRef);
                    clngNumber = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyNumber(callLogRef);
                    clngUri = NativeCCAPICallInfoJni.CCAPICallLoggetLocalPartyUri(callLogRef);
                    disName = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyName(callLogRef);
                    disNumber = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyNumber(callLogRef);
                    disUri = NativeCCAPICallInfoJni.CCAPICallLoggetFirstLegRemotePartyUri(callLogRef);
                }
            
                String huntPilotNumber = "";
                String currentGroup = "";
                // Reads the hunt pilot number once; currentGroup only passes it on to
                // huntPilotNumber.
                currentGroup = NativeCCAPICallInfoJni.CCAPICallLoggetHuntPilotNumber(callLogRef);
                huntPilotNumber = currentGroup;
                String huntPilotNames = "";
                huntPilotNames = NativeCCAPICallInfoJni.CCAPICallLoggetHuntPilotName(callLogRef);
                // if number is not null, check if it starts with '+',
                // if so, strip the + off the number
                if (huntPilotNumber != null) {
                    // For example, "+4000" becomes "4000". The hunt pilot name is sent as read.
                    if (huntPilotNumber.startsWith("+")) {
                        huntPilotNumber = huntPilotNumber.substring(1);
                    }
                }

                // Get the Security Information
                iSecurity = NativeCCAPICallInfoJni.CCAPICallInfogetSecurity(callInfoRef);
            
                // The display text is sent unchanged in every callInfo record this method
                // produces.
                String calDisplayText = NativeCCAPICallInfoJni.CCAPICallInfogetCALDisplayText(callInfoRef);
            
                if (TraceDefaults.checkLevel(Level.INFO)) {
                    TraceDefaults.tr.debug(this.getClass().getName(),"?","call log data collected:");
                }
            
                // If the displayed name contains "Monitoring" (case-sensitive) and the number is
                // exactly "anonymous", the number is blanked so only the name is logged.
                if((disName != null) && (disName.indexOf("Monitoring") >= 0)) {
                    if("anonymous".equals(disNumber)) {
                        disNumber = "";
                    }
                }

                // The start time and duration go only into callHistoryData, not into the callInfo
                // records.
                iStartTime = NativeCCAPICallInfoJni.CCAPICallLoggetStartTime(callLogRef);
                iCallDuration = NativeCCAPICallInfoJni.CCAPICallLoggetCallDuration(callLogRef);
            
                // outbound calls with this disposition and no party information are not reported
                if((this.type == CallType.OUTBOUND) && 
                    (iCallDisposition == 6))
                    {
                        // The native reference is released before this early return. No callInfo
                        // or callHistoryData is sent for such a call.
                        if(disNumber.equals("") && disName.equals("")) {
                            NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfoRef);
                            return;
                        }    
            
                    } 

                // First record: the calling party (last leg, or the first-leg fallback) with its
                // alternate number, and the displayed party with an empty alternate. The
                // original-called and redirection parties are empty, and security is mapped by
                // SipCcEventDispatcher.mapCallSecurity.
                control.callInfo(this.handle,
                                 this.type,
                                 new CallPartyId(clngName, clngNumber, alclngNumber, clngUri),
                                 new CallPartyId(disName, disNumber, "", disUri),
                                 new CallPartyId(empty, empty), // TODO - support orig called per call party
                                 new CallPartyId(empty, empty), // TODO - support redirection per call party

                                 new CallPartyId(huntPilotNames, huntPilotNumber),
                                 this.globalCallId,
                                 SipCcEventDispatcher.mapCallSecurity(iSecurity),
                                 calDisplayText,
                                 true);
            
                // With two legs the order is callInfo, callHistoryData, first-leg callInfo,
                // callHistoryData, so history is sent twice. With one leg it is sent once, after
                // the only record.
                if (sendFirstLeg) {
       
                    control.callHistoryData(this.handle, iCallDisposition, iStartTime, iCallDuration);
      
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.tr.debug(this.getClass().getName(),"?","sendFirstLeg is set.  Info is:");
                    }
            
                    // report the first leg as well
                    control.callInfo(this.handle,
                                     this.type,
                                     new CallPartyId(firstLegName, firstLegNumber, altCallerNo, firstLegUri),
                                     new CallPartyId(disName, disNumber, "", disUri),
                                     new CallPartyId(empty, empty), // TODO - support orig called per call party
                                     new CallPartyId(empty, empty), // TODO - support redirection per call party
                                                     
 
                                     new CallPartyId(huntPilotNames, huntPilotNumber),
                                     this.globalCallId,
                                     SipCcEventDispatcher.mapCallSecurity(iSecurity),
                                     calDisplayText,
                                     true);
                }
	        
                // always send callHistory information regardless where
                // record is from or how many legs.  
                control.callHistoryData(this.handle, iCallDisposition, iStartTime, iCallDuration);

                // Released only after every control call, since the security and display text
                // above were read through this reference.
                NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfoRef);
            }
                break;
            // Any disposition outside 0, 1, 2, 5 and 6 sends nothing to control and only releases
            // the native reference.
            default:
                if (TraceDefaults.checkLevel(Level.DEBUG)) {
                    TraceDefaults.tr.debug(this.getClass().getName()," ","collectCalllogInfo(): unsupported disposition");
                }
                NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfoRef);
                break;
        }

    }


    /**
     * Linear search over the used part of disFeatList that returns the slot index, or -1 if the id
     * is absent. For example, with the list [7, 12] and length 2, searching for 12 gives 1 and
     * searching for 5 gives -1.
     */
    private int getFeatIndexInList(int kpmlKeyName) {
        int disFeatNum = 0;

        for (int i = 0; i < disFeatLen; i++) {
            disFeatNum = disFeatList[i];

            if (   kpmlKeyName == disFeatNum) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each capability index j is mapped to softkey ids. A capability value of 0 sends them to the
     * disable list tempArr; any other value sends them to the enable list tempArr1. Enables are
     * applied before disables, so an id reached by both an enabled and a disabled capability ends
     * up disabled. The current state then reprocesses the result.
     */
    public void updateCallCapabilities(int caInfoRef) {
        /*
         * Splits the call's capabilities into softkeys to enable and
         * softkeys to disable and applies them to disFeatList.
         */

        int tempLen = 0;
        int tempLen1 = 0;
        int tempArr[] = new int[33];
        int tempArr1[] = new int[33];

        // The capability set is read from the caller's caInfoRef; this method does not release
        // that reference.
        int capabilitySet[] = NativeCCAPICallInfoJni.CCAPICallInfogetCapabilitySet(caInfoRef);
        /*
         * Get the capabilities for a call.
         * 1 = Can enable
         * 0 = Disable
         */

        int[] KPFidsArr;

        for (int j = 0; j < capabilitySet.length; j++) {
            // A null mapping, or one whose first id is 0, means the capability has no softkeys and
            // is skipped.
            KPFidsArr = FeatureKeyHandler.mapCapabilityToSoftkeys(j);
            // Per capability split into softkey IDs

            if (KPFidsArr == null || KPFidsArr[0] == 0) {
                /*
                 * No softkey mapping for this capability
                 */
            } else {
                if (capabilitySet[j] == 0) { 
                    for (int ij = 0; ij < KPFidsArr.length; ij++) {
                        tempArr[tempLen++] = KPFidsArr[ij];     //add to disabling
                    }
                } else {
                    for (int ii = 0; ii < KPFidsArr.length; ii++) {
                        tempArr1[tempLen1++] = KPFidsArr[ii];
                    }
                }
            }
        }
        // Enabling first and disabling second makes the disable win for an id found in both lists.
        modifyDisabledFeatureList(tempArr1, tempLen1, 1);
        modifyDisabledFeatureList(tempArr, tempLen, 0);
        this.state.processCallCapabilities(this);
    }

    /*
     * Parameters=
     *       kpidArr: The features to change
     *       count : The number of features to change
     *       removeList: Enable or disable the list.
     */
    public void modifyDisabledFeatureList(int[] kpidArr, int count,
            int removeList) {
        // When removeList is 0, ids are added to the disabled list; any other value removes them.
        // Only the first count entries of kpidArr are read.
        int index = 0;
        /*
         * For all the features in the array
         */
        for (int j = 0; j < count; j++) {
            index = getFeatIndexInList(kpidArr[j]);
            // Adding an id that is already present does nothing, and an id of 0 is never added.
            // Removing an id that is absent also does nothing.
            if ((index == -1) && (removeList == 0)) {
                /*
                 * Feature to disable is not in the list yet, add it.
                 */
                if (kpidArr[j] != 0) {
                    disFeatList[disFeatLen++] = kpidArr[j];
                }
            } else if ((index != -1) && (removeList != 0)) {
                /*
                 * Called when an enable is received: move the last
                 * entry into the freed slot.
                 */
                disFeatLen--;
                // Moves the last entry into the freed slot, so order is not kept. For example,
                // removing 3 from [3, 5, 8] leaves [8, 5] with length 2 and slot 2 set to 0.
                disFeatList[index] = disFeatList[disFeatLen];
                disFeatList[disFeatLen] = 0;
            }
            /*
             * Else nothing to change.
             */
        }
    }


    /*
     * Adds features to or removes features from the disabled list
     * disFeatList and lets the current state process the new capabilities.
     */
    public void updateFeatureList(int enFeatList[], int len, int removeList) {

        // The caller supplies the softkey ids directly, and removeList has the same meaning as in
        // modifyDisabledFeatureList. A native call info reference is taken and released around the
        // state's reprocessing.
        modifyDisabledFeatureList(enFeatList, len, removeList); 
        int callInfoRef = NativeCCAPICallJni.CCAPICallgetCallInfo(this.handle.getValue());
        this.state.processCallCapabilities(this);
        NativeCCAPICallJni.CCAPICallreleaseCallInfo(callInfoRef);
    }

    /*
     * Returns the actual disFeatList
     */
    public int[] getDisabledFeatures() {
        // Returns the internal array itself, so callers see later edits. Only the first
        // getDisFeatLen() entries are meaningful.
        return disFeatList;
    }

    public int getDisFeatLen() {
        return disFeatLen;
    }
 
    public boolean isChaperone()
    {
	return chaperone;
    }

    public void setChaperone(boolean chaperone)
    {
	this.chaperone = chaperone;
    }

    public boolean isChaperoneConf()
    {
	return chaperoneConf;
    }

    public void setChaperoneConf(boolean chaperoneConf)
    {
	this.chaperoneConf = chaperoneConf;
    }

    public void setRecordKeyPressed(boolean recordKeyPressed) {
      this.recordKeyPressed = recordKeyPressed;
    }

    public boolean isRecordKeyPressed() {
	return recordKeyPressed;
    }

    public boolean isRecording() {
      return recording;
    }
    
    public void setRecording(boolean recording) {
      this.recording = recording;
    }

    public boolean isConfInvoked() {
      return confInvoked;
    }

    public void setConfInvoked(boolean confInvoked) {
      this.confInvoked = confInvoked;
    }

    public boolean isConferenceCall() {
      return conferenceCall;
    }

    public void setConferenceCall(boolean conferenceCall) {
      this.conferenceCall = conferenceCall;
    }
    
    public boolean isHuronPagingCall() {
        return huronPagingCall;
    }

    public void setHuronPagingCall(boolean huronPagingCall) {
        this.huronPagingCall = huronPagingCall;
    }

    public void setRecordInvoker(int invoker) {
	this.recordInvoker = invoker;
    }

    public int getRecordInvoker() {
	return recordInvoker;
    }

    /**
     * These checks compare the attribute exactly, so a call with CALL_ATTR_CBARGING (12) is not
     * reported by isBarging.
     */
    public boolean isBarging() {
        return getCallAttr() == ObservedCall.CALL_ATTR_BARGING;
    }

    public boolean isIcom() {
        return getCallAttr() == ObservedCall.CALL_ATTR_ICOM;
    }

    public boolean isMeetMeConf() {
        return getCallAttr() == ObservedCall.CALL_ATTR_MEETME_CONF;
    }

    public boolean isGroupPickup() {
        return getCallAttr() == ObservedCall.CALL_ATTR_GRP_CALL_PICKUP;
    }

    public boolean isCallForwardAll() {
        return getCallAttr() == ObservedCall.CALL_ATTR_CFWD_ALL;
    }

    /**
     * Only switches MLPP on; no method in this class switches it off.
     */
    public void setMlppEnabled() {
        this.mlppEnabled = true;
    }

    public boolean getMlppEnabled() {
        return this.mlppEnabled;
    }

    public CallPrecedence getMlppPrecLevel() {
        return this.precedenceLevel;
    }

    public void setMlppPrecLevel(CallPrecedence level) {
        this.precedenceLevel = level;
    }

    /**
     * Levels 0 to 4 map to PRIORITY, OVERRIDE, FLASH, FLASH_OVERRIDE and EXEC_OVERRIDE. Any other
     * value gives ROUTINE, so 3 gives FLASH_OVERRIDE while -1 or 5 gives ROUTINE.
     */
    public void setMlppPrecLevelRelative(String domain, int level) {
        switch (level) {
            case 0:
                this.precedenceLevel = CallPrecedence.PRIORITY;
                break;
            case 1:
                this.precedenceLevel = CallPrecedence.OVERRIDE;
                break;
            case 2:
                this.precedenceLevel = CallPrecedence.FLASH;
                break;
            case 3:
                this.precedenceLevel = CallPrecedence.FLASH_OVERRIDE;
                break;
            case 4:
                this.precedenceLevel = CallPrecedence.EXEC_OVERRIDE;
                 break;
            default:
                this.precedenceLevel = CallPrecedence.ROUTINE;
                break;
        }
    }
    /**
     * Returns the classified or unclassified off-hook tag depending on the configured network
     * domain.
     */
    public String getMlppPrecLevelSet() {

        String domainString = "";
        String mlppLevel = "";

        // A null domain gives the unclassified tag straight away.
        domainString = NativeCCAPIConfigJni.CCAPIConfigGetMlppNetworkDomain(0);
        if (domainString == null) {
            return "OFFHOOKMLPPUNCLASSIFIED";
        }

        // Comparisons ignore case. "cuc" and "drsn" give the classified tag, for example "DRSN".
        // "uc", "dsn", "q735" and any unlisted domain give the unclassified tag.
        if (domainString.equalsIgnoreCase("uc") ||
            domainString.equalsIgnoreCase("dsn") ||
            domainString.equalsIgnoreCase("q735")) {
            mlppLevel = "OFFHOOKMLPPUNCLASSIFIED";
        }
        else if (domainString.equalsIgnoreCase("cuc") ||
                 domainString.equalsIgnoreCase("drsn")) {
            mlppLevel = "OFFHOOKMLPPCLASSIFIED";
        }
        else {
            mlppLevel = "OFFHOOKMLPPUNCLASSIFIED";
        }

        return mlppLevel;
    }
    public void setMlppDial(boolean mlppDial) {
        this.mlppDial = mlppDial;
    }
    public boolean getMlppDial() {
        return mlppDial;
    }

    /**
     * Called when the hold-revert timer started by updateState fires.
     */
    public void timerFired(Timer timer) {
     if(TraceDefaults.checkLevel(Level.NOTICE)) {
     TraceDefaults.tr.notice(this.getClass().getName()," ","HOLDREVERSION-timerFired, callHeldReverted=" + String.valueOf(callHeldReverted()));
     }
     
    // Moves the call straight to HOLD and runs its process, without going through updateState. As
    // a result, prevState, call_held and the reverted flag keep their earlier values.
    if(!isIdle() && callHeldReverted()) {
      this.state = StateHandler.HOLD;
                    this.state.process(this);
    }
    }

    /**
     * Cancelling the timer needs no cleanup here.
     */
    public void timerCanceled(Timer theTimer) {
    }

    public void setGCID(String id) {
        this.GCID = id;
    }
    public String getGCID() {
        return this.GCID;
    }

    // Marks the call as preserved
     public void setPreserve(boolean inPreserved)
    {
        this.inPreserved = inPreserved;
    }

    public boolean isPreserved()
    {
        return this.inPreserved;
    }
    /**
     * Returns an empty string before the first storeCallInfo and after any send or update method
     * has reset the buffer.
     */
    public String getParkPilotNumber() {
        return callInfo == EMPTY_CALLINFO ? "" : callInfo.parkPilotNumber;
    }

    public boolean isWaitingForDigits() {
        return waitingForDigits;
    }
    public void setWaitingForDigits(boolean waiting) {
        this.waitingForDigits = waiting;
    }
    
    public boolean isReorder() {
        return isReorder;
    }
    public void setReorder(boolean flag) {
        isReorder = flag;
    }

    public boolean isInterdigitTimeout() {
        return interdigitTimeout;
    }
    public void setInterdigitTimeout(boolean interdigitTimeout) {
        this.interdigitTimeout = interdigitTimeout;
    }

    public String getClngNumber() {
        return clngNumber;
    }

    public String getCalledName() {
        return calledName;
    }

    public boolean isParkRetrieved() {
        return parkRetrieved;
    }

    public void setParkRetrieved(boolean parkRetrieved) {
        this.parkRetrieved = parkRetrieved;
    }

    public VideoHandle getVideoHandle() {
        return videoHandle;
    }

    public void setVideoHandle(VideoHandle videoHandle) {
        this.videoHandle = videoHandle;
    }

    public boolean isResuming() {
        return resuming;
    }

    public void setResuming(boolean resuming) {
        this.resuming = resuming;
    }

    public int getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    /**
     * Mutable holder for the buffered call details. Both its constructor and the outer
     * storeCallInfo write it through one method, so all fields are always set the same way.
     */
    private static class CallInfo {
        private int callId, lineId, callType;
        private String clngName, clngNumber, altClngNumber, clngUri;
        private String calledName, calledNumber, calledUri;
        private String origCalledName, origCalledNumber, origCalledUri;
        private String lastRedirectingName, lastRedirectingNumber, lastRedirectingUri;
        private String huntPilotName, huntPilotNumber;
        private int instanceId, callSecurity, callPolicy;
        private String calDisplayText;
        private String parkPilotNumber;

        public CallInfo(final int callId, final int lineId, final int callType,
                        final String clngName, final String clngNumber, 
                        final String altClngNumber, final String clngUri,
                        final String calledName, final String calledNumber,
                        final String calledUri, final String origCalledName,
                        final String origCalledNumber, final String origCalledUri,
                        final String lastRedirectingName,
                        final String lastRedirectingNumber,
                        final String lastRedirectingUri, final String huntPilotName,
                        final String huntPilotNumber, final int instanceId, 
                        final int callsecurity, final int callPolicy,
                        final String calDisplayText, final String parkPilotNumber) {
            // Delegating here lets construction and later reuse set exactly the same fields.
            storeCallInfo(callId, lineId, callType, clngName, clngNumber, altClngNumber, clngUri,
                          calledName, calledNumber, calledUri, origCalledName, origCalledNumber,
                          origCalledUri, lastRedirectingName, lastRedirectingNumber,
                          lastRedirectingUri, huntPilotName, huntPilotNumber, instanceId,
                          callsecurity, callPolicy, calDisplayText, parkPilotNumber);
        }

        /**
         * Overwrites every field, so nothing from an earlier store survives. The callsecurity
         * parameter is kept in callSecurity.
         */
        private void storeCallInfo(final int callId, final int lineId, final int callType,
                                   final String clngName, final String clngNumber,
                                   final String altClngNumber, final String clngUri, 
                                   final String calledName, final String calledNumber,
                                   final String calledUri, final String origCalledName,
                                   final String origCalledNumber, final String origCalledUri,
                                   final String lastRedirectingName,
                                   final String lastRedirectingNumber,
                                   final String lastRedirectingUri,
                                   final String huntPilotName,
                                   final String huntPilotNumber, final int instanceId,
                                   final int callsecurity, final int callPolicy,
                                   final String calDisplayText, final String parkPilotNumber) {
            this.callId = callId;
            this.lineId = lineId;
            this.callType = callType;
            this.instanceId = instanceId;
            this.callSecurity = callsecurity;
            this.callPolicy = callPolicy;
            this.clngName = clngName;
            this.clngNumber = clngNumber;
            this.altClngNumber = altClngNumber;
            this.clngUri = clngUri;
            this.calledName = calledName;
            this.calledNumber = calledNumber;
            this.calledUri = calledUri;
            this.origCalledName = origCalledName;
            this.origCalledNumber = origCalledNumber;
            this.origCalledUri = origCalledUri;
            this.lastRedirectingName = lastRedirectingName;
            this.lastRedirectingNumber = lastRedirectingNumber;
            this.lastRedirectingUri = lastRedirectingUri;
            this.huntPilotName = huntPilotName;
            this.huntPilotNumber = huntPilotNumber;
            this.calDisplayText = calDisplayText;
            this.parkPilotNumber = parkPilotNumber;
        }
    }
}
