package cip.callui;

import cip.callagent.CallControlState;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.FullDisplayList;
import cip.comp.SLComponentModel;
import cip.comp.SLContextMenuFullDisplay;
import cip.comp.SLFullDisplay;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.speeddial.SpeedDialMenuFullDisplay;
import cip.sys.SystemManager;
import cip.video.VideoFullScreenDisplay;
import cip.video.VideoFullScreenModel;

import java.util.Iterator;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Call bar state for the call UI on touch devices. It works in two modes chosen by
 * useAllCallsList(): a single connected-session mode (updateActiveCallBarInfo) and an
 * all-calls-list mode (updateCallBarInfo and refreshActiveCallBar). Each entry point returns early
 * on devices without touch input.
 */
public class CallBar {
	private CallUiModel callUiModel = null;	// top-level CallUi model class for this view
	private boolean hasActiveCallBar = false;	// left side of callbar (call info)
	private boolean prevHasActiveCallBar = false; // call bar state at the last view notification
	private boolean activeCallBarGreen = false;	// right side of (call info) callbar (current call duration)
	private boolean displayActiveCallOnly = false; // use count=1, ignore incoming, held, and parked counts
	private SessionItemModel callSession = null;
	private String title = null;	// call bar title text. use totalCount to display the proper value
	// all calls list counts
	private int totalCount = 0;
	private int incomingCallCount = 0;
	private int parkedCallCount = 0;
	private int heldCallCount = 0;
	private int callStateFlags = 0;
	/**
	 * Bit flags OR-ed together in callStateFlags, one per state seen while loading sessions. For
	 * example, one ringing call plus one held call gives 0x0001 | 0x0004 = 5.
	 */
	private static final int FLAG_INCOMING_CALL = 0x0001;
	private static final int FLAG_PARKED_CALL = 0x0002;
	private static final int FLAG_HELD_CALL = 0x0004;
	private static final int FLAG_BARGED_CALL = 0x0008;
	private static final int FLAG_CONFERENCE_CALL = 0x0010;
	private static final int FLAG_ACTIVE_CALL = 0x0020;
	private static final int FLAG_SHARED_CALL = 0x0040;
	private static final int FLAG_PROGRESS_CALL = 0x0080;
	/**
	 * This is never OR-ed with other flags. refreshActiveCallBar assigns it on its own when call
	 * preservation is active.
	 */
	private static final int FLAG_PRESERVATION_CALL = 0x0100;
	private static final int FLAG_OTHER_CALL = 0x8000;
	/**
	 * Set by openActiveCallWindow for the length of the click and cleared at its end.
	 */
	private boolean isTapped = false; // prevent repeated taps
	
	// ==============================================================================================
	// CONSTRUCTOR
	
	public CallBar (CallUiModel callUiModel) {
		this.callUiModel = callUiModel;
	}
	
	// ==============================================================================================
	// Tap Tracking
	
	public boolean isTapped() {
		return isTapped;
	}
	public void setTapped(boolean value) {
		isTapped = value;
	}
	
	// ==============================================================================================
	// General Callbar
	
	// this checkes for an active call. otherwise, we need to remove the active call bar
	public void updateActiveCallBarInfo() {
		if(!DeviceInputCapabilities.supportsTouch())
			return;
		if(callUiModel.useAllCallsList())
			return; // ignore this check. use allCallsList calls
		// Each refresh starts from cleared state, so a bar left over from an earlier call is
		// dropped unless a check below sets it again.
		clearCallBarInfo();
		FullDisplayList fdl  = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
		SLFullDisplay topScreen = fdl.getTop();
		callSession = callUiModel.lineListModel.getConnectedSession();
		// A call screen is on top. The bar shows only as a "return to call" link, and only when
		// the viewed call is held or parked and some other session is connected.
		if(isCallSessionView(topScreen)) { // full screen presented over call session info. get callState
			SessionItemModel s = null;
			if (topScreen instanceof VideoFullScreenDisplay){
				s = ((VideoFullScreenModel)topScreen.getView().getModel()).getSessionItem();
			} else {
				s	= ((SingleCallModel)topScreen.getView().getModel()).getSessionItem();
			}
			if(s.isLocalHoldOrParkedCall() || s.getCallState() == CallControlState.REMOTEHOLD.getId()) {
				if (callSession != null) {
					hasActiveCallBar = true;
					activeCallBarGreen = true;
					title =  PhraseTags.getPhraseText(5417); // return to call text
				}
			}
		} else {  // top screen is not call session info. check 2nd screen
			// This reads the display just below the top one, which assumes the display list holds
			// at least two entries.
			SLFullDisplay secondScreen = fdl.get(fdl.size()-2);
			// Speed dial never shows the bar. A non-fullscreen top (such as a menu) over a call
			// screen also hides it, because the call screen is still visible underneath.
			if(!isSpeedDialView(topScreen) && (topScreen.getView().getModel().isFullscreen() || !isCallSessionView(secondScreen))) {
				if (callSession != null) { // active call bar
					hasActiveCallBar = true;
					title = PhraseTags.getPhraseText(5417); // return to call text
				}
			}
		}
		// The view is always notified here, even when no bar is wanted, so a previously shown bar
		// is cleared.
		callUiModel.notifyUpdateToView(CallUiConstants.FIELD_HAS_ACTIVE_CALL_BAR);
	}
	
	// This is the CallBar Setup that handles Initialization flows for ALL Calls List views
	public void updateCallBarInfo() {
		if(!DeviceInputCapabilities.supportsTouch())
			return;
		if(!callUiModel.useAllCallsList())
			return; // ignore this check.
		clearCallBarInfo();
		Map sessions = callUiModel.getSessions();
		// Sessions are counted while holding the map's lock, so that totals and flags come from
		// one consistent snapshot.
		synchronized(sessions) {
			loadAllCallsInfo(sessions);
		}
		refreshActiveCallBar(); // now check whether callbar is actually needed
	}
	
	private void loadAllCallsInfo(Map sessions) {
		for( Iterator i = sessions.values().iterator(); i.hasNext() ; ) {
			SessionItemModel session = (SessionItemModel)i.next();
			if (session != null) {
				int sessionCallState = session.getCallState();
				if(session.isOffhookDialing()) // exclude OffhookDialing calls
					continue;
				// After the loop this holds the last non-dialing session, so it identifies the
				// call only when totalCount is 1.
				callSession = session;  // universal callSession reference
				totalCount++;
				// The branches are exclusive and checked in priority order. Alerting is tested
				// before the state id, so a call is counted in at most one of the incoming, parked
				// or held totals.
				if(session.isAlerting()) {  // callState == CallControlState.ALERTING 
					callStateFlags |= FLAG_INCOMING_CALL;
					incomingCallCount++;
				}
				else if(sessionCallState == CallControlState.PARKED.getId()) {
					callStateFlags |= FLAG_PARKED_CALL;
					parkedCallCount++;
				}
				else if(sessionCallState == CallControlState.LOCALHOLD.getId()) {
					callStateFlags |= FLAG_HELD_CALL;
					heldCallCount++;
				}
				else if(sessionCallState == CallControlState.CONNECTED.getId()) { // callState == CallControlState.CONNECTED
					if (session.isBargingCall())
						callStateFlags |= FLAG_BARGED_CALL;
					else if (session.isCBargingCall() || session.isMeetMeConf() || session.isConferenceCall()) {
						callStateFlags |= FLAG_CONFERENCE_CALL;
					} else {
						callStateFlags |= FLAG_ACTIVE_CALL;
					}
				}
				else if (session.isSharedCall()) {
						callStateFlags |= FLAG_SHARED_CALL;
				}
				else if (sessionCallState == CallControlState.PROCEEDING.getId() || sessionCallState == CallControlState.RINGOUT.getId() || session.isOffhookDialing()) {
					callStateFlags |= FLAG_PROGRESS_CALL;
				}
				else
					callStateFlags |= FLAG_OTHER_CALL;
			}
		}
		// now display single call title
		if(totalCount == 1 &&  callStateFlags > 0) {
			title = callSession.getDisplayStatus();
		}
	}
	
	// ==============================================================================================
	// Call Details
	
	private void clearCallBarInfo() {
		hasActiveCallBar = false;
		activeCallBarGreen = false;
		displayActiveCallOnly = false;
		callSession = null;
		totalCount = 0;
		incomingCallCount = 0;
		parkedCallCount = 0;
		heldCallCount = 0;
		// The empty string rather than null keeps activeCallTitle a string in the JSON.
		title = "";
		callStateFlags = 0;
	}
	
	private boolean isCallSessionView(SLFullDisplay screen) {
		return screen instanceof VideoFullScreenDisplay
				|| screen instanceof SingleCallFullDisplay
				|| ((callUiModel.useAllCallsList()) && (screen instanceof IncomingCallFullDisplay));
	}
	
	private boolean isSpeedDialView(SLFullDisplay screen) {
		return screen instanceof SpeedDialMenuFullDisplay;
	}
	
	private boolean isAllCallsListView(SLFullDisplay screen) {
		return ((callUiModel.useAllCallsList()) && (screen instanceof CallListFullDisplay));
	}
	
	// Method for checking whether CallBar is actually needed for the current views
	public void refreshActiveCallBar() {
		if(!DeviceInputCapabilities.supportsTouch())
			return;
		if (!callUiModel.useAllCallsList())
			return; // use all calls list. ignore.
		hasActiveCallBar = false;
		FullDisplayList fdl = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
		SLFullDisplay topScreen = fdl.getTop();
		// This assumes the display list holds at least two entries.
		SLFullDisplay secondScreen = fdl.get(fdl.size()-2);
		if(totalCount == 1) { // single call state callbar
			// Preservation replaces the whole flag set, so the view draws a preservation state
			// instead of the real call state.
			if (callStateFlags > 0) {
				if(!isCallSessionView(topScreen) && !isSpeedDialView(topScreen) 
						&& (topScreen.getView().getModel().isFullscreen() || !isCallSessionView(secondScreen))) {
					hasActiveCallBar = true;
					if (callUiModel.callUiHelper.isCallPreservation()) {
						title = PhraseTags.getPhraseText(8143);
						callStateFlags = FLAG_PRESERVATION_CALL;
					}
				}
				// An intercom call screen keeps the bar even when it is the top view.
				SLComponentModel model = topScreen.getView().getModel();
				if (model instanceof SingleCallModel) {
					if (((SingleCallModel)model).isIntercom()) {
						hasActiveCallBar = true;
					}
				}
			}
		} else if (totalCount > 1) {
			//multi-call state. always display for Active Call. else, refresh title and other call counts
			callSession = null;
			if(isAllCallsListView(topScreen)) {
				if((callStateFlags & FLAG_ACTIVE_CALL) != 0 || (callStateFlags & FLAG_BARGED_CALL) != 0 || ((callStateFlags & FLAG_CONFERENCE_CALL) != 0)) {
					// This assumes a connected session exists whenever an active, barged or
					// conference flag was set. A null here would throw.
					callSession = callUiModel.lineListModel.getConnectedSession();
					if (callSession.isBargingCall()) {
						title = PhraseTags.getPhraseText(8287);
					} else if (callSession.isCBargingCall() || callSession.isMeetMeConf() || callSession.isConferenceCall()) {
						title = PhraseTags.getPhraseText(152); 
					}else {
						title =  PhraseTags.getPhraseText(5417);
					}
					// Multi-call state. The bar describes only the connected call, so the JSON
					// reports a count of 1 with its duration.
					displayActiveCallOnly = true; // dont call state counts for drawn state of call
					hasActiveCallBar = true;
				}
			} else if (!isSpeedDialView(topScreen)) { // all other views except call list ignore speed dial
				if ((!topScreen.getView().getModel().isFullscreen()) && isCallSessionView(secondScreen)) {
					if ((topScreen instanceof SLContextMenuFullDisplay)) { // drawn call state is based on screen under menu
						title = getMultiCallsTitle();
						displayActiveCallOnly = false;
						hasActiveCallBar = true; // for opening Context Menu
					}
				} else {
					title = getMultiCallsTitle();
					displayActiveCallOnly = false; // based on call count, but dont apply specific phone layout
					hasActiveCallBar = true;
				}
			}
		}
		// The view is notified when the bar is shown, or when it was shown last time and must now
		// be removed. Repeated "no bar" refreshes are not sent.
		if ( hasActiveCallBar || prevHasActiveCallBar ) {
			prevHasActiveCallBar = hasActiveCallBar;
			callUiModel.notifyUpdateToView(CallUiConstants.FIELD_HAS_ACTIVE_CALL_BAR); // active call or has active callBar but need to clear it
		}
	}
	
	private String getMultiCallsTitle() {
		// The shared-calls title is used only when every counted call is shared and no other flag
		// is set.
		return ((callStateFlags == FLAG_SHARED_CALL) ? PhraseTags.SHARED_CALLS.toString(totalCount) : PhraseTags.ALL_CALLS_LIST.toString(totalCount));
	}
	
	/**
	 * A duration update is sent only while a bar is showing and the session has a running timer
	 * (held, connected or parked).
	 */
	public void oneSecondTick(){
		if(hasActiveCallBar && hasDuration())
			callUiModel.notifyUpdateToView(CallUiConstants.FIELD_CALL_BAR_DURATION);
	}
	
	private String getCallDuration() {
		String retVal = "";
		// only calls in a state with a running duration
		if (hasDuration())
			retVal = callSession.getDuration(true);
		return retVal;
	}
	
	private boolean hasDuration() {
		return (callSession != null && (callSession.getCallState() == CallControlState.LOCALHOLD.getId() || callSession.getCallState() == CallControlState.CONNECTED.getId() || callSession.getCallState() == CallControlState.PARKED.getId()) );
	}
	
	// ==============================================================================================
	// Callbar JSON Methods


	public String makeActiveCallBarJson() {
		JSONObject obj = new JSONObject();
		obj.put("hasActiveCallBar", hasActiveCallBar);
		if( hasActiveCallBar) {
			obj.put("activeCallBarGreen",activeCallBarGreen);
			obj.put("activeCallTitle", title);
			// A single call always gets a duration, which is empty when its state has no timer.
			if (totalCount == 1) {
				obj.put("activeCallDuration", getCallDuration());
			}
			if (callUiModel.useAllCallsList()) {
				obj.put("callStateFlags", callStateFlags);
				if(displayActiveCallOnly) {
					obj.put("totalCount", 1);
					if(totalCount > 1) // only display active call duration
						obj.put("activeCallDuration", getCallDuration());
				}
				else {
					obj.put("totalCount", totalCount);
					// Per-state counts are added only for multi-call bars, and only for states
					// that are present, so missing keys mean zero.
					if (totalCount > 1) {
						if ((callStateFlags & FLAG_INCOMING_CALL) != 0) {
							obj.put("incomingCount", incomingCallCount);
						}
						if ((callStateFlags & FLAG_HELD_CALL) != 0) {
							obj.put("heldCount", heldCallCount);
						}
						if ((callStateFlags & FLAG_PARKED_CALL) != 0) {
							obj.put("parkedCount", parkedCallCount);
						}
					}
				}
			}
		}
		JSONObject obj2 = new JSONObject();
		obj2.put("deviceInfo", obj);
		String json = obj2.toJSONString();
		debug("makeActiveCallBarJson",json);
		return json;
	}
	
	public String makeCallBarDurationJson() {
		JSONObject obj = new JSONObject();
		obj.put("activeCallDuration", getCallDuration());
		JSONObject obj2 = new JSONObject();		
		obj2.put("deviceInfo", obj);
		return obj2.toJSONString();
	}
	
	
	// ==============================================================================================
	// Click Handling
	
	public void openActiveCallWindow() {
		if(!DeviceInputCapabilities.supportsTouch())
			return;
		if (!callUiModel.getApplicationProxy().isAppInFocus()) {
			callUiModel.getApplicationProxy().requestAppFocus();
		}
		// The tapped flag is set only for the length of this synchronous handler.
		setTapped(true); // throttle rapid succession
		if(callUiModel.useAllCallsList())
		{
			if (totalCount == 1) { // open the single call
				callUiModel.openCall(callSession, true);
				refreshActiveCallBar();
			} else if (totalCount > 1) {
				FullDisplayList fdl = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
				SLFullDisplay topScreen = fdl.getTop();
				if (isAllCallsListView(topScreen)) {
					SessionItemModel item = callUiModel.lineListModel.getConnectedSession();
					if (item != null) {
						//disable keypad handling first
						((AllCallsListModel) topScreen.getView().getModel()).ignoreAll();
						callUiModel.openCall(item, true);
					} else { //no active call 
						openAllCallsList();
					}
				} else {
					openAllCallsList();
				}
			}
		} else { //open active call full screen
			SessionItemModel item = callUiModel.lineListModel.getConnectedSession();
			callUiModel.openCall(item, true);
		}
		setTapped(false);
	}
	
	private SessionItemModel findHighestPrioritySession() { 
		SessionItemModel session = null;
		SessionItemModel bestSession = null;
		Map sessions = callUiModel.getSessions();
		if ((sessions == null) || sessions.isEmpty()) {
			return session;
		}
		synchronized(sessions) {
			// Priority order: the first alerting call that is not ignored, then the first
			// connected call, then the first entry. The result is null only for an empty or null
			// map.
			for (Iterator ite = sessions.values().iterator(); ite.hasNext();) { // return ringing call or first connected call
				SessionItemModel item = (SessionItemModel) ite.next();
				if (session == null) session = item;
				if (item.isAlerting() && !item.isIgnored()) {
					return item;
				}
				if (bestSession == null && item.isConnected()) {
					bestSession = item;
				}
			}
		}
		if (bestSession != null) {
			session = bestSession;
		}
		return session;
	}
	
	private void openAllCallsList() {
		SessionItemModel session = null;
		FullDisplayList fdl  = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
		SLFullDisplay topScreen = fdl.getTop();
		SLFullDisplay secondScreen = fdl.get(fdl.size()-2);
		// When the user came from a call screen, or from a non-fullscreen view over one, the list
		// opens on the call that was last viewed.
		if(isCallSessionView(topScreen) || (!topScreen.getView().getModel().isFullscreen() && isCallSessionView(secondScreen))) {
			session = callUiModel.getSelectedSession(); // try to get last viewed call from previous view
		}
		if (session == null) {
			session = findHighestPrioritySession();
		}
		if (session == null) {
			error("openAllCallsList",  "No call session found");
			return;
		}
		callUiModel.callUiChildManager.openAllCallsList( 0, session );
	}
	
	// ==============================================================================================
	// JSON Support
	
	/*
	{
    "deviceInfo": {
      "hasActiveCallBar": true,
      "activeCallTitle": "Transferring-John Doe",
      "activeCallBarGreen": true,
      "totalCount": 2,
      "incomingCount": 1,
      "parkedCount": 1,
      "callStateFlags": 3,
    }
}
	
	*/
	
	// ==============================================================================================
	// Logging
	
	// Trace Methods
	private void debug(String func, String text) {
		if (TraceDefaults.checkLevel(Level.DEBUG))
			TraceDefaults.traceInterface.debug(this.getClass().getName(), func, text);
	}
	private void error(String func, String text) {
		if (TraceDefaults.checkLevel(Level.ERROR))
			TraceDefaults.traceInterface.error(this.getClass().getName(), func, text);
	}
	
}
