/*
 * Keeps the client-side record of one call seen on a line: its call-control state, attributes,
 * privacy, precedence, disabled features, timing and caller details. A state code from call
 * control goes into updateState, which maps it through StateHandler.map_state, saves the old state
 * as prevState and then lets the new StateProcessor act on this call through process(this). The
 * many is*() predicates only compare the current state with StateHandler constants, so they change
 * meaning only when updateState, refreshState or timerFired moves the state. At the end of a call,
 * collectCalllogInfo reports the parties and then the timing and disposition to an ICallControl,
 * skipping calls with full privacy. As a timer listener, the call forces itself back into HOLD
 * when a timer fires on a non-idle call whose hold-reverted flag is set.
 */
package cip.embracecc;

import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.LineHandle;
import cip.callagent.PrivacySetting;
import cip.logger.Level;
import cip.sys.ITimerListener;
import cip.sys.Timer;

/**
 * Implementing ITimerListener lets a Timer deliver timerFired and timerCanceled straight to the
 * call it concerns.
 */
public class ObservedCall implements ITimerListener {

	/**
	 * Current state; every state predicate below tests this field with equals against a
	 * StateHandler constant.
	 */
	private StateProcessor state;
	/**
	 * The state held before the most recent updateState; refreshState and timerFired leave it
	 * unchanged.
	 */
	private StateProcessor prevState;

	private int lineId;
	private int callId;
	/**
	 * Built once in the constructor from lineId and callId, and used as the key in every report to
	 * the call agent.
	 */
	private CallHandle handle;
	private CallType type;
	private int cause;
	private CallId globalCallId;
	/**
	 * Created by the first storeCallInfo and reset to null by sendCallInfo and updateCalInfo, so
	 * the next store after either of those builds a new CallInfo.
	 */
	private CallInfo callInfo;
	private Timer theTimer;
	private ITimerListener.Proxy timerListener;

	private boolean isCallFacCmcStarted = false;

	private boolean inPreserved = false;
	
	
	/**
	 * Passed as-is to callHistoryData; with an OUTBOUND call and an empty called party, the value
	 * 6 stops collectCalllogInfo before anything is reported.
	 */
	private int disposition;
	/**
	 * Milliseconds, like System.currentTimeMillis; collectCalllogInfo divides it by 1000 to report
	 * whole seconds.
	 */
	private long startTime;
	/**
	 * Also milliseconds; the reported duration is measured from this value, not from startTime.
	 */
	private long startActiveTime;
	private int duration;
	private String clngNumber;
	private boolean isNumberChanged;

	/**
	 * Holds one of the CALL_ATTR_* codes; isBarging, isIcom, isMeetMeConf and isCallForwardAll
	 * each test it with ==.
	 */
	private int callAttr;

	private boolean dialing = false;
	private int listenIp = 0;

	/**
	 * Written only through the int codes of setPrivacySetting or this default; PRIVACY_FULL makes
	 * collectCalllogInfo skip the call log.
	 */
	private PrivacySetting privacySetting = PrivacySetting.PRIVACY_NONE;

	private CallPrecedence precedenceLevel = CallPrecedence.ROUTINE;

	private boolean mlppDial = false;

	private boolean mlppEnabled = false;
	
	private String GCID = "";

	private boolean proceeded = false;

	/**
	 * Number of used slots at the front of disFeatList; entries at or past this index are not part
	 * of the list.
	 */
	private int disFeatLen = 0;
	/**
	 * Unordered set of disabled feature IDs with room for 33; additions past that are dropped
	 * silently.
	 */
	private int disFeatList[] = new int[33];
	private boolean call_held = false;
	/**
	 * Checked by timerFired to decide whether the call goes back to HOLD.
	 */
	private boolean call_held_reverted = false;
	private boolean conferenceCall = false;

	private boolean chaperone = false;
	private boolean chaperoneConf = false;
	private boolean recording = false;
	private boolean recordKeyPressed = false;
	private boolean confInvoked = false;
	private int recordInvoker = 0;

	/**
	 * Codes stored in callAttr; the values have gaps, so test them by name and not by range.
	 */
	public static final int CALL_ATTR_NORMAL = 0;
	public static final int CALL_ATTR_XFER_CONSULT = 1;
	public static final int CALL_ATTR_CONF_CONSULT = 2;
	/** Barging-in call */
	public static final int CALL_ATTR_BARGING = 3;
	public static final int CALL_ATTR_ICOM = 4;

	public static final int CALL_ATTR_RIUHELD_LOCKED = 5;
	public static final int CALL_ATTR_MEETME_CONF = 8;
	/** Call Forward All */
	public static final int CALL_ATTR_CFWD_ALL = 10;
	/** Call Barging for Onhook Calls */
	public static final int CALL_ATTR_CBARGING = 12;
	
	/**
	 * Codes taken by updateCallType; CALL_TYPE_NONE has no mapping there and leaves the type
	 * unchanged.
	 */
	public static final int CALL_TYPE_NONE = 0;
	public static final int CALL_TYPE_INCOMING = 1;
	public static final int CALL_TYPE_OUTGOING = 2;
	public static final int CALL_TYPE_FORWARD = 3;

	private static final int HOLD_REVERT_SWITCH_UI_TIMER = 3000;

	public ObservedCall(int lineId, int callId, CallType type, int attr,
			CallId globalId) {
		// Both fields start at ONHOOK, so the first updateState records ONHOOK as the previous
		// state.
		state = prevState = StateHandler.ONHOOK;
		this.lineId = lineId;
		this.callId = callId;
		// setGlobalId and setCallType do not rebuild the handle, so it always names the line and
		// call given here.
		this.handle = new LineHandle(lineId, callId);
		this.type = type;
		callAttr = attr;
		this.globalCallId = globalId;
		this.privacySetting = PrivacySetting.PRIVACY_NONE;
		this.callInfo = null;
		disFeatLen = 0;
	}

	final int getLineId() {
		return this.lineId;
	}

	final int getCallId() {
		return this.callId;
	}

	final CallHandle getHandle() {
		return this.handle;
	}

	final CallType getCallType() {
		return this.type;
	}

	final CallId getGlobalId() {
		return this.globalCallId;
	}

	final void setGlobalId(CallId cid) {
		this.globalCallId = cid;
	}

	final void setCallType(CallType type) {
		this.type = type;
	}

	/**
	 * Maps 1, 2 and 3 to INBOUND, OUTBOUND and FORWARD; any other code, 0 included, keeps the
	 * current type, e.g. 2 gives OUTBOUND and 7 changes nothing.
	 */
	final void updateCallType(int ectype) {
		if (ectype == CALL_TYPE_INCOMING)
			this.type = CallType.INBOUND;
		else if (ectype == CALL_TYPE_OUTGOING)
			this.type = CallType.OUTBOUND;
		else if (ectype == CALL_TYPE_FORWARD)
			this.type = CallType.FORWARD;
	}

	final void setCallCause(int cause) {
		this.cause = cause;
	}

	public int getCallCause() {
		return cause;
	}

	/**
	 * Code 1 gives LIMITED and 2 gives FULL; every other value, negatives included, falls back to
	 * NONE.
	 */
	final void setPrivacySetting(int ps) {
		if (ps == 1)
			privacySetting = PrivacySetting.PRIVACY_LIMITED;
		else if (ps == 2)
			privacySetting = PrivacySetting.PRIVACY_FULL;
		else
			privacySetting = PrivacySetting.PRIVACY_NONE;
	}

	final PrivacySetting getPrivacySetting() {
		return privacySetting;
	}

	/**
	 * Inverse of setPrivacySetting: codes 0, 1 and 2 round-trip, while any other code read back
	 * becomes 0.
	 */
	final int getPrivacyLevel() {
		if (privacySetting == (PrivacySetting.PRIVACY_FULL))
			return 2;
		else if (privacySetting == (PrivacySetting.PRIVACY_LIMITED))
			return 1;
		else
			return 0;
	}

	final int getCallAttr() {
		return callAttr;
	}

	final void setCallAttr(int attr) {
		callAttr = attr;
	}

	final StateProcessor getState() {
		return state;
	}

	final StateProcessor getPrevState() {
		return prevState;
	}

	final boolean callHeld() {
		return call_held;
	}
	
	  public final boolean callHeldReverted() {
	        return this.call_held_reverted;
	    }

	    
	
	 public final void setCallHeldReverted(boolean hrvt) {
			// The flag is logged at DEBUG before it is stored, so traces show each change.
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.tr.debug(getClass().getName(), " ", "setCallHeldReverted=" + hrvt);
			this.call_held_reverted = hrvt;
		}
	

	public final void setCallFacCmcStarted(boolean modifier) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(getClass().getName(), " ", "setCallFacCmcStarted="
					+ modifier);
		this.isCallFacCmcStarted = modifier;
	}

	/**
	 * False for idle, held, fake-held, ringing-in, reverting, ignored and remote-in-use calls;
	 * true for every other state, e.g. DIALING, RINGOUT, BUSY, CONNECTED or CONFD.
	 */
	final boolean isActive() {
		if (state.equals(StateHandler.ONHOOK)
				|| state.equals(StateHandler.HOLD)
				|| state.equals(StateHandler.FAKEHOLD)
				|| state.equals(StateHandler.RINGIN)
				|| state.equals(StateHandler.HOLDREVERTED)
				|| state.equals(StateHandler.IGNORECALL)
				|| state.equals(StateHandler.REMINUSE))
			return false;
		else
			return true;
	}

	/**
	 * Unlike isConnected, CONFD does not count here, while both hold states do.
	 */
	final boolean isActiveAndHeld() {
		if (state.equals(StateHandler.CONNECTED)
				|| state.equals(StateHandler.HOLD)
				|| state.equals(StateHandler.FAKEHOLD))
			return true;
		else
			return false;
	}

	/**
	 * Idle means on-hook or in use remotely; timerFired does not act on an idle call.
	 */
	final boolean isIdle() {
		if (state.equals(StateHandler.REMINUSE)
				|| state.equals(StateHandler.ONHOOK)) {
			return true;
		} else {
			return false;
		}
	}

	final boolean isRemInUse() {
		return state.equals(StateHandler.REMINUSE);
	}

	/**
	 * A conference counts as connected as well as a plain connected call.
	 */
	final boolean isConnected() {
		if (state.equals(StateHandler.CONNECTED)
				|| state.equals(StateHandler.CONFD))
			return true;
		else
			return false;
	}

	final boolean isOffHook() {
		if (state.equals(StateHandler.OFFHOOK))
			return true;
		else
			return false;
	}

	final boolean isHeld() {
		if (state.equals(StateHandler.HOLD))
			return true;
		else
			return false;
	}

	final boolean isFakeHeld() {
		if (state.equals(StateHandler.FAKEHOLD))
			return true;
		else
			return false;
	}

	final boolean isReverting() {
		if (state.equals(StateHandler.HOLDREVERTED))
			return true;
		else
			return false;
	}

	final boolean isRingin() {
		if (state.equals(StateHandler.RINGIN))
			return true;
		else
			return false;
	}

	final boolean isWhispering() {
		if (state.equals(StateHandler.WHISPER))
			return true;
		else
			return false;
	}

	final boolean isIgnore() {
		if (state.equals(StateHandler.IGNORECALL))
			return true;
		else
			return false;
	}

	/**
	 * Based on the state only; it is independent of the dialing flag behind isDialing.
	 */
	final boolean isDialingState() {
		if (state.equals(StateHandler.DIALING))
			return true;
		else
			return false;
	}

	final boolean isRingout() {
		if (state.equals(StateHandler.RINGOUT))
			return true;
		else
			return false;
	}

	public final boolean isFacCmcStarted() {
		return this.isCallFacCmcStarted;
	}

	/**
	 * True while the call is being set up or has failed to set up: busy, ringing out, proceeding
	 * or in error.
	 */
	final boolean isInFormingState() {
		if (state.equals(StateHandler.BUSY)
				|| state.equals(StateHandler.RINGOUT)
				|| state.equals(StateHandler.PROCEEDING)
				|| state.equals(StateHandler.ERROR)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Plain flag set by callers; no state change updates it.
	 */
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
		return this.listenIp;
	}

	final void setMcastListenIp(int ip) {
		this.listenIp = ip;
	}

	/**
	 * Compare new state with current state and update state for this call
	 * 
	 * @param state_
	 *            state code from CM
	 * @return 0 if processed properly
	 */
	int updateState(int state_) {
		StateProcessor newstate;

		// Maps the raw state code to a shared StateProcessor; IGNORE marks codes that must not
		// change the call.
		newstate = StateHandler.map_state(state_);
		if (newstate.equals(StateHandler.IGNORE)) {
			if (TraceDefaults.checkLevel(Level.INFO))
				TraceDefaults.tr.info(getClass().getName(), " ",
						"updateState: state ignored "+" state="+state_
								);
			// An ignored code returns before state or prevState is touched, so predicates and
			// later transitions see no change.
			return 0;
		}

		// Saved before the overwrite so the new state's process can tell where the call came from
		// through getPrevState.
		prevState = this.state;
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(getClass().getName(), " ",
					" state.process(): state="+state_ 
							+" state="+newstate.toString() 
							+" disFeatLen="+disFeatLen);	
			// Only the first two disabled features are logged, and only when the list is
			// non-empty.
			if (disFeatLen != 0) {			
				TraceDefaults.tr.debug(getClass().getName(), " ",
						" state.process(): prevState="+state.toString() 
								+" disFeatList[0]="+(disFeatList[0]) 
								+" disFeatList[1]="+(disFeatList[1]));
			}
		}
		// The field is set before process runs, so process sees getState() as the new state and
		// getPrevState() as the old one.
		this.state = newstate;
		this.state.process(this);
		return 0;
	}

	/**
	 * Process the current state of this call again.
	 * 
	 * @return 0 if processed properly
	 */
	int refreshState() {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(getClass().getName(), " ", "refreshState(): state="
					+ state);

		// Runs the current state's handling again without touching prevState, so it sees the same
		// previous state as the last transition did.
		state.process(this);
		return 0;
	}

	final void storeCallInfo(int call_id, int line_id, int call_type,
			String clng_name, String clng_number, String alt_clng_number,
			String called_name, String calle_number,
			String orig_called_name, String oriin_called_number,
			String lastRedirectingName, String lastRedDNIS,
			String calledPartyName, String calledPartyNumber, int instance,
			int callSecurity, int callPolicy, String calDisplayText) {
	
		// The first call creates the snapshot; later calls overwrite every field of the same
		// object in place.
		if (callInfo == null) {
			callInfo = new CallInfo(call_id, line_id, call_type, clng_name,
					clng_number, alt_clng_number, called_name, calle_number,
					orig_called_name, oriin_called_number,
					lastRedirectingName, lastRedDNIS, calledPartyName,
					calledPartyNumber, instance, callSecurity, callPolicy,
					calDisplayText);
		} else {			
			callInfo.storeCallInfo(call_id, line_id, call_type, clng_name,
					clng_number, alt_clng_number, called_name, calle_number,
					orig_called_name, oriin_called_number,
					lastRedirectingName, lastRedDNIS, calledPartyName,
					calledPartyNumber, instance, callSecurity, callPolicy,
					calDisplayText);
		}
	}

	final void sendCallInfo(int instance) {
		
		if (callInfo != null) {			
		}
		// Clearing the snapshot makes the next storeCallInfo build a fresh CallInfo.
		callInfo = null;
	}

	final void updateCalInfo(String old_clng_name, int policy) {
		// Hands this call, the old calling name and the policy to the adapter with the flag true,
		// then drops the stored snapshot.
		EmbraceCcAdapter.getInstance().updateCallInfo(this, old_clng_name,
				true, policy);
		callInfo = null;
	}

	final void collectCalllogInfo(ICallControl callagent) {

		// A fully private call leaves no call-history record at all.
		if (privacySetting == PrivacySetting.PRIVACY_FULL) {
			// no record to be created
			if (TraceDefaults.checkLevel(Level.DEBUG))
				TraceDefaults.tr.debug(getClass().getName(), " ",
						"collectCalllogInfo(): Privacy is Full, no record created");
			return;
		}

		// The call should be added to call history, also figure
		// out what if any party information to include
		int disposition = getDisposition();

		String alt_clng_number = "";
		String first_leg_name = "";
		String first_leg_number = "";
		String f_cmc_clng_name = "";
		int first_leg_is_required = 0;

		String anonymous = "";
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.tr.debug(getClass().getName(), " ", "collectCalllogInfo(): callType= " + type.toString()
					+ " disposition=" + disposition);

		String clngNameStr = "";
		// The calling number comes from setClngNumber and is null if that was never called; the
		// called number is the adapter's mobile DN.
		String clngNumberStr = getClngNumber();
		String calledNameStr = "";
		String calledNumberStr = EmbraceCcAdapter.getInstance().getMobileDN();
		System.out.println( "*** ObservedCall::collectCalllogInfo-Outbound-clngNameStr=" + calledNameStr + " clngNumberStr=" + calledNumberStr );
		System.out.println( "*** ObservedCall::collectCalllogInfo-Outbound-clngNameStr=" + clngNameStr + " clngNumberStr=" + clngNumberStr );
		String hunt_pilot_number = "";
		String hunt_pilot_name = "";

		// for security
		int callSecurity = 0;
		String calDisplayText = "";

		if (TraceDefaults.checkLevel(Level.INFO))
			TraceDefaults.tr.debug(getClass().getName(), "?", "call log data collected: "
					+ "clng_name=" + clngNameStr + " clng_number=" + clngNumberStr + " alt_clng_number=" + alt_clng_number
					+ " called_name=" + calledNameStr + " called_number=" + calledNumberStr
					+ " hunt_pilot_name=" + hunt_pilot_name + " hunt_pilot_number=" + hunt_pilot_number
					+ " call type=" + type.toString() + " calDisplayText=" + calDisplayText
					+ " first_leg_name=" + first_leg_name + " first_leg_number=" + first_leg_number);

		// The  calledNameStr should not be Monitoring because
		// that is a fake name when monitor a call.
		if (calledNameStr != null && calledNameStr.indexOf("Monitoring") >= 0) {
			if ("anonymous".equals(calledNumberStr)) {
				calledNumberStr = "";
			}
		}

		// if it is OUTBOUND, disposition is 6 and calledNameStr, calledNumberStr are empty,
		// we should not add to call history, because no call really happens
		if (type == CallType.OUTBOUND
				&& disposition == 6 && calledNumberStr.equals("") && calledNameStr.equals("")) {
			return;
		}

		// Party details are reported before callHistoryData, using the handle and global call ID
		// of this call.
		callagent.callInfo(handle, type, new CallPartyId(clngNameStr, clngNumberStr,alt_clng_number), new CallPartyId(calledNameStr,calledNumberStr), new CallPartyId(anonymous,anonymous), new CallPartyId(anonymous,anonymous), new CallPartyId(hunt_pilot_name,hunt_pilot_number), 
				globalCallId, EmbraceCcAdapter.mapCallSecurity(callSecurity),calDisplayText, true);

		// get start time
		int startTime = (int)(getStartTime()/1000);

		// get end time(now)
		long endTime = System.currentTimeMillis();
		System.out.println( " endTime:"+endTime );

		// calculate duration
		int duration = (int)(endTime/1000) - (int)(getStartActiveTime()/1000);
		System.out.println( "duration:"+duration );

		// if we are supported to show the first leg info, we should add it
		if(first_leg_is_required != 0)
		{
			callagent.callHistoryData(handle, 3, startTime, duration);
			callagent.callInfo(handle, type, new CallPartyId(first_leg_name,first_leg_number,f_cmc_clng_name), new CallPartyId(calledNameStr,calledNumberStr), new CallPartyId(anonymous,anonymous), new CallPartyId(anonymous,anonymous), new CallPartyId(hunt_pilot_name,hunt_pilot_number), globalCallId, EmbraceCcAdapter.mapCallSecurity(callSecurity), calDisplayText,true);
		}

		// The real disposition is reported last, after the party data.
		callagent.callHistoryData(handle, disposition, startTime, duration);
	}

	/**
	 * Linear scan of the used part of the list; returns the slot index, or -1 if the feature is
	 * absent.
	 */
	private int getFeatIndexInList(int featId) {
		for (int i = 0; i < disFeatLen; i++) {
			if (featId == disFeatList[i]) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Update call capabilities. Does nothing for an observed call.
	 * 
	 * @param caps
	 *            capability bit array
	 */
	public void updateCallCapabilities(int caps) {
	}

	/**
	 * Modify the disabled feature list of this call.
	 * 
	 * @param tsCap
	 *            Features to be added/deleted
	 * @param numberOfFeatures
	 *            Number of features in tsCap
	 * @param opcode
	 *            0 to add the features to the disabled list; any other
	 *            value to remove them from the disabled list.
	 */
	public void modifyDisabledFeatureList(int tsCap[], int numberOfFeatures,
			int opcode) {
		int feat_index = -1;
		// Bounding by the array length keeps a numberOfFeatures larger than tsCap from reading
		// past its end.
		int count = Math.min(numberOfFeatures, tsCap.length);
		for (int i = 0; i < count; i++) {
			feat_index = getFeatIndexInList(tsCap[i]);			
			// Adds only features not yet present, so duplicates in tsCap or across calls are
			// stored once; adding a present feature or removing an absent one does nothing.
			if (feat_index == -1 && opcode==0) {
				// Add FEATURE as disabled in disabled feature list	
				if (tsCap[i] != 0x00 && disFeatLen < disFeatList.length) {
					disFeatList[disFeatLen] = tsCap[i];					
					disFeatLen++;					
				}				
			} else if (feat_index != -1 && opcode!=0) {
				// Remove FEATURE from disabled feature list, moving the last entry into its place
				disFeatLen--;
				disFeatList[feat_index] = disFeatList[disFeatLen];
				// The vacated tail slot is zeroed so used slots stay at the front.
				disFeatList[disFeatLen] = 0;
			}
		}
	}

	/**
	 * Update the feature list. Does nothing for an observed call.
	 * 
	 * @param tsCap
	 *            Features to be added/deleted
	 * @param numberOfFeatures
	 *            Number of features in tsCap
	 * @param opcode
	 *            manipulate code
	 */
	public void updateFeatureList(int tsCap[], int numberOfFeatures, int opcode) {
	}

	/**
	 * Get the disabled feature list of this call. Only the first
	 * {@link #getDisFeatLen()} entries are in use.
	 * 
	 * @return disabled feature list
	 */
	public int[] getDisabledFeatures() {
		// Returns the internal array itself, so callers see later changes and must read only the
		// first getDisFeatLen() entries.
		return disFeatList;
	}

	public int getDisFeatLen() {
		return disFeatLen;
	}

	public boolean isChaperone() {
		return chaperone;
	}

	public void setChaperone(boolean enable) {
		chaperone = enable;
	}

	public boolean isChaperoneConf() {
		return chaperoneConf;
	}

	public void setChaperoneConf(boolean chaperoneConf) {
		this.chaperoneConf = chaperoneConf;
	}

	/**
	 * @param recordKeyPressed
	 *            The recordKeyPressed to set.
	 */
	public void setRecordKeyPressed(boolean recordKeyPressed) {
		this.recordKeyPressed = recordKeyPressed;
	}

	/**
	 * @return Returns the recordKeyPressed.
	 */
	public boolean isRecordKeyPressed() {
		return recordKeyPressed;
	}

	public boolean isRecording() {
		return recording;
	}

	/**
	 * @param recording
	 *            The recording to set.
	 */
	public void setRecording(boolean recording) {
		this.recording = recording;
	}

	public boolean isConfInvoked() {
		return confInvoked;
	}

	/**
	 * @param confInvoked
	 *            The confInvoked to set.
	 */
	public void setConfInvoked(boolean confInvoked) {
		this.confInvoked = confInvoked;
	}

	public boolean isConferenceCall() {
		return conferenceCall;
	}

	public void setConferenceCall(boolean conferenceCall) {
		this.conferenceCall = conferenceCall;
	}

	/**
	 * @param invoker
	 *            The record invoker to set.
	 */
	public void setRecordInvoker(int invoker) {
		recordInvoker = invoker;
	}

	/**
	 * @return The recordInvoker to get.
	 */
	public int getRecordInvoker() {
		return recordInvoker;
	}

	public boolean isBarging() {
		// Only CALL_ATTR_BARGING matches; CALL_ATTR_CBARGING does not count as barging here.
		return getCallAttr() == CALL_ATTR_BARGING;
	}

	public boolean isIcom() {
		return getCallAttr() == CALL_ATTR_ICOM;
	}

	public boolean isMeetMeConf() {
		return getCallAttr() == CALL_ATTR_MEETME_CONF;
	}

	public boolean isCallForwardAll() {
		return getCallAttr() == CALL_ATTR_CFWD_ALL;
	}

	public void setMlppEnabled() {
		// One-way switch: no method here sets mlppEnabled back to false.
		mlppEnabled = true;
	}

	public boolean getMlppEnabled() {
		return this.mlppEnabled;
	}

	public CallPrecedence getMlppPrecLevel() {
		return this.precedenceLevel;
	}

	public void setMlppPrecLevel(CallPrecedence newValue) {
		this.precedenceLevel = newValue;
	}

	public void setMlppPrecLevelRelative(String callSecurityCat,
			String callPriority) {
		// An empty priority means ROUTINE whatever the category; a null priority, or a null
		// category with a non-empty priority, throws NullPointerException.
		if (callPriority.equals("")) {
			// empty
			precedenceLevel = CallPrecedence.ROUTINE;
		} else if (callSecurityCat.equalsIgnoreCase("q735")) {
			// Q.735
			switch (Integer.parseInt(callPriority)) {
			case 0:
				precedenceLevel = CallPrecedence.FLASH_OVERRIDE;
				break;
			case 1:
				precedenceLevel = CallPrecedence.FLASH;
				break;
			case 2:
				precedenceLevel = CallPrecedence.OVERRIDE;
				break;
			case 3:
				precedenceLevel = CallPrecedence.PRIORITY;
				break;
			case 4:
				precedenceLevel = CallPrecedence.ROUTINE;
				break;
			default:
				precedenceLevel = CallPrecedence.ROUTINE;
				break;
			}
		} else {
			// DSN, DRSN, UC, or CUC
			switch (Integer.parseInt(callPriority)) {
			case 0:
				precedenceLevel = CallPrecedence.ROUTINE;
				break;
			case 2:
				precedenceLevel = CallPrecedence.PRIORITY;
				break;
			case 4:
				precedenceLevel = CallPrecedence.OVERRIDE;
				break;
			case 6:
				precedenceLevel = CallPrecedence.FLASH;
				break;
			case 8:
				precedenceLevel = CallPrecedence.FLASH_OVERRIDE;
				break;
			case 9:
				precedenceLevel = CallPrecedence.EXEC_OVERRIDE;
				break;
			default:
				precedenceLevel = CallPrecedence.ROUTINE;
				break;
			}
		}
	}

	public String getMlppPrecLevelSet() {

		String callSecurityCat = null;
		return (callSecurityCat == null) ? ("OFFHOOKMLPPUNCLASSIFIED")
				: ((callSecurityCat.equalsIgnoreCase("uc")
						|| callSecurityCat.equalsIgnoreCase("dsn") || callSecurityCat
						.equalsIgnoreCase("q735")) ? ("OFFHOOKMLPPUNCLASSIFIED")
						: ((callSecurityCat.equalsIgnoreCase("cuc") || callSecurityCat
								.equalsIgnoreCase("drsn")) ? ("OFFHOOKMLPPCLASSIFIED") : ("OFFHOOKMLPPUNCLASSIFIED")));
	}

	public void setMlppDial(boolean newValue) {
		this.mlppDial = newValue;
	}

	public boolean getMlppDial() {
		return this.mlppDial;
	}

	public void timerFired(Timer timer) {
		if (TraceDefaults.checkLevel(Level.NOTICE))
			TraceDefaults.tr.notice(getClass().getName(), " ", "HOLDREVERSION-timerFired, callHeldReverted="
					+ callHeldReverted());

		// Only a non-idle call still flagged as hold-reverted reacts; otherwise the timer is
		// ignored.
		if (!isIdle() && callHeldReverted()) {
			// Unlike updateState, prevState is kept, so process sees the state before the last
			// real transition as the previous one.
			state = StateHandler.HOLD;
			state.process(this);
		}
	}

	/**
	 * A cancelled timer needs no cleanup, so the call's state is left as it is.
	 */
	public void timerCanceled(Timer timer) {
	}
	
	public void setGCID(String gcid) {
		this.GCID = gcid;
	}

	/**
	 * @return	returns the GCID
	 */
	public String getGCID() {
		return GCID;
	}

	public void setPreserve(boolean inPreserved) {
		this.inPreserved = inPreserved;
	}
	
	public boolean isPreserved() {
		return inPreserved;
	}

	public int getDisposition() {
		return disposition;
	}
	
	public void setDisposition(int disposition) {
		this.disposition = disposition;
	}

	public long getStartTime() {
		return startTime;
	}
	
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	
	public long getStartActiveTime() {
		return this.startActiveTime;
	}

	public void setStartActiveTime(long val) {
		this.startActiveTime = val;
	}

	public int getDuration() {
		return duration;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public String getClngNumber() {
		return clngNumber;
	}
	
	public void setClngNumber(String clngNumber) {
		this.clngNumber = clngNumber;
	}
	
	public boolean isNumberChanged() {
		return isNumberChanged;
	}
	
	public void setNumberChanged(boolean isNumberChanged) {
		this.isNumberChanged = isNumberChanged;
	}
	
	/**
	 * Non-static inner class holding the last caller and called-party details given to
	 * storeCallInfo; it is tied to the enclosing call.
	 */
	private class CallInfo {
		// values to be saved
		private int callId;
		private int lineId;
		private int callType;
		private String clngName;
		private String clngNumber;
		private String altClngNumber;
		private String calledName;
		private String calledNumber;
		private String origCalledName;
		private String origCalledNumber;
		private String lastRedirectingName;
		private String lastRedirectingNumber;
		private String huntPilotName;
		private String huntPilotNumber;
		private int instanceId;
		private int callSecurity;
		private int callPolicy;
		private String calDisplayText;

		public CallInfo(int call_id, int line_id, int call_type,
				String clng_name, String clng_number, String alt_clng_number,
				String called_name, String calle_number,
				String orig_called_name, String origin_called_number,
				String lastRedirectingName, String lastRedDNIS,
				String calledPartyName, String calledPartyNumber, int instance,
				int callSecurity, int callPolicy, String calDisplayText) {
			// The constructor and later updates share storeCallInfo, so both write every field the
			// same way.
			storeCallInfo(call_id, line_id, call_type, clng_name, clng_number,
					alt_clng_number, called_name, calle_number, orig_called_name,
					origin_called_number, lastRedirectingName, lastRedDNIS, calledPartyName,
					calledPartyNumber, instance, callSecurity, callPolicy,	calDisplayText);
		}

		private void storeCallInfo(int call_id, int line_id, int call_type,
				String clng_name, String clng_number, String alt_clng_number,
				String called_name, String calle_number,
				String orig_called_name, String oriin_called_number,
				String lastRedirectingName, String lastRedDNIS,
				String calledPartyName, String calledPartyNumber, int instance,
				int callSecurity, int callPolicy, String calDisplayText) {
		
			callId = call_id;
			lineId = line_id;
			callType = call_type;
			instanceId = instance;
			this.callSecurity = callSecurity;
			this.callPolicy = callPolicy;

			clngName = clng_name;
			clngNumber = clng_number;
			altClngNumber = alt_clng_number;
			calledName = called_name;
			calledNumber = calle_number;
			origCalledName = orig_called_name;
			origCalledNumber = oriin_called_number;
			this.lastRedirectingName = lastRedirectingName;
			this.lastRedirectingNumber = lastRedDNIS;
			// The calledParty arguments land in the hunt pilot fields, while called_name and
			// calle_number fill calledName and calledNumber.
			huntPilotName = calledPartyName;
			huntPilotNumber = calledPartyNumber;
			this.calDisplayText = calDisplayText;			
		}		
	}
	
}
