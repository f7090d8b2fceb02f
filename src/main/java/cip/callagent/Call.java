/*
 * Models one phone call on a line and keeps its control state, feature object, duration, status
 * text and listener set in step with call control. State updates arrive through callState,
 * callInfo and the other package-level methods; they are copied into the CallFeature and fanned
 * out to subscribed ICallListener proxies, while begin, end and focus events go to the line. User
 * input (keys, features, authorization replies) travels the other way, through the line's
 * call-control API. initialize must run before most methods because it creates callFeature,
 * featureList and the starting state, and setLine must supply the line that nearly every method
 * dereferences. dispose tears everything down once; outOfService either disposes or keeps a
 * connected or preserved call alive and watches the hook switch.
 */
package cip.callagent;

import cip.accessibility.VF_Params;
import cip.accessibility.VF_Service;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.FeatureManager;
import cip.app.IFeatureListener;
import cip.app.KeypadKey;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentApplication;
import cip.edge.EdgeUtilities;
import cip.io.FileWriter;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerStreaming;
import cip.mmgr.MediaResource;
import cip.mmgr.ToneType;
import cip.props.BooleanProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sys.IResourceListener;
import cip.sys.Interface;
import cip.sys.ListenerManager;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.util.Sortable;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableImpl;

import java.util.Hashtable;
import java.util.Map;

public class Call extends AbstractCall implements ICall, Sortable, XmlFrameable, FeatureManager, IFeatureListener, IResourceListener, CallInfoIF {

    /**
     * Placeholder call whose methods shown here do nothing or return a fixed default, so callers
     * can hold it instead of null; it reports INACTIVE and -1 like a fresh idle Call.
     */
    final static AbstractCall NULL_CALL = new AbstractCall() {
        void callInfo(CallType type, CallPartyId callingPartyId, CallPartyId calledPartyId, CallPartyId originalPartyId,
                          CallPartyId redirectPartyId, CallPartyId huntPilotPartyId, CallId callId, CallSecurity security,
                          String recordingInv,
                          boolean isCallLogInfo) {}

        void updateGCID(String gcid) {}
        void updateUUID(String localUUID, String remoteUUID) {}
        void callHistoryInfo(int releaseReason) {}
        void callHistoryData(int redirectReason, int originalReason, int lastRedirectReason) {}
        void callEndToEndSecurity(CallSecurity security) {}
        void callDialedNumber(String dialedNumber, String partyName) {}
        void updatePlacedCallInfo(String number, String name) {}
        void callStatus(String callStatus) {}
        void callStatus(String callStatus, int timeoutCS) {}
        void selectFeatureSet(ApplicationFeature[] features) {}
        void selectFeatureList(CallControlFeatureList fList) {}
        void authorizationRequest(AuthorizationFeature authorizationFeature) {}
        void removeDialCharacter() {}
        void addDialCharacter(char character) {}
        void addDialString(String dialString) {}
        void callSelected(boolean selected) {}
        // An idle state means a placeholder is treated like a call that has not started.
        CallControlState getState() { return CallControlState.INACTIVE; }
        void setCallMediaInfo(int mediaIpType) {}
        // Matches the starting mediaIpType of a real Call, so "no media type known" reads the same
        // for both.
        int getMediaIpType() { return -1; }
    	void setRecordEnabled(boolean recordEnabled) {}
    	boolean isRecordEnabled() { return false; }
    	void setRecordInvoker(int recordInvoker) {}
    	int getRecordInvoker() { return 0; }

        // Returns null rather than an empty array, so callers that might hold the placeholder must
        // check before iterating.
        Feature[] getCurrentFeatures() { return null; }
        int getLinetype() { return -1; }
    };

    /**
     * Direction values held in the direction field. callState sets OUT when the call leaves
     * INACTIVE for OFFHOOK or REMOTEINUSE, sets IN for RINGIN, and sets IDLE again when the call
     * goes INACTIVE.
     */
    public static final int DIR_IDLE = 0;
    public static final int DIR_OUT = 1;
    public static final int DIR_IN = 2;

    /**
     * Per-instance number taken from the static counter; it goes into every CallNumberHandle and
     * into the CallFeature name "Call-<n>", so it must stay fixed for the object's life.
     */
    private final Integer ordinal;

    /**
     * Holds the ICallListener proxies added by subscribe; every notification loop below takes a
     * snapshot of it with getListeners.
     */
    private final ListenerManager listenerManager = new ListenerManager(ICallListener.class);
    /**
     * Created only by outOfService and released by dispose or by the end-of-call path in
     * callState; non-null means the call is watching the hook switch while preserved.
     */
    private ResourceReservation hookSwitchReservation;
    private IResourceListener.Proxy hookSwitchReservationProxy;

    private IFeatureListener.Proxy featureProxy;

    /**
     * Starts as the no-call handle and is replaced by initialize; every call-control request and
     * history entry is keyed by its value.
     */
    private CallHandle callHandle = CallHandle.NO_CALL_HANDLE;
    /**
     * Shared by all instances and advanced under the Call.class lock in the constructor, so two
     * calls built at the same time still get distinct ordinals.
     */
    private static int nextOrdinal;
    private int mediaIpType = -1;

    /**
     * Null until initialize sets INACTIVE; many methods call equals on it, so they must not run
     * before initialize.
     */
    private CallControlState callState;
    private final CallDuration callDuration = new CallDuration();

    private String callStatus = "";
    /**
     * Stored with callStatus so subscribe can replay both to a late listener.
     */
    private int timeoutCS = 0;   // configurable status timeout, 0 means use the default value

    /**
     * Set by setLine; most methods call through it without a null check, so a line must be
     * attached before call-control traffic starts.
     */
    private Call2LineProxy theLine = null;
    /**
     * Last digit-intercept value sent to listeners; callState compares against it so start and
     * stop messages go out only on a change.
     */
    private boolean interceptDigits;
    private CallFeatureList featureList;
    /**
     * Guards dispose so teardown runs once per initialize; initialize sets it true again.
     */
    private boolean isInitialized = true;
    private ICall.Proxy callCmdSink;
    /**
     * False before initialize and after outOfService or dispose; featureInvoked uses it to choose
     * between normal call control and the end-only path of a preserved call.
     */
    private boolean isRegistered = false;

    /**
     * Feeds getWeight and lessThan, so it decides where this call sorts among the line's calls.
     */
    private CallGroup callGroup = CallGroup.UNSPECIFIED_GROUP;

    private CallFeature callFeature;
    /**
     * Receives featureChanged before the call listeners do; initialize clears it.
     */
    private FeatureManager featureChangeListener = null;


    /**
     * Set when a user action drives the next update, passed to listeners in activate, and cleared
     * at the end of every callState.
     */
    private boolean userInvoked = false;        // whether call is initiated by the user
	private boolean recordEnabled = false;
	/**
	 * Dialed number and party name held here only while the history logger could not take them;
	 * callInfo flushes and clears them.
	 */
	private String dialedNumber = "";  // for call history
	private String partyName = ""; // for call history
    private boolean muteState = false;
	/**
	 * Created lazily as a Hashtable on the first setUserData; it is a raw Map keyed by arbitrary
	 * objects.
	 */
	private Map userDataStore = null;

    private int direction = DIR_IDLE;
    private int recordInvoker = 0;
    private int onhookReason;
    /**
     * Flag kept through setRIU and isRIU; initialize resets it to false.
     */
    private boolean isRIUSet = false;

    /**
     * One history logger shared by every call; all entries are keyed by the call handle value.
     */
    private static CallHistoryLoggerIF callHistoryLogger = CallHistoryLogger.getLogger();
    /**
     * When set and a move to INACTIVE would not otherwise end the call (the call has privacy),
     * callState forces endCall and clears this flag, so it acts once.
     */
    protected boolean reviseendCall = false;
    /**
     * Cleared at the start of each callState and set when that invocation changed the CallFeature,
     * so it reports only the latest update.
     */
    protected boolean callChanged = false;


    /**
     * The pre-increment makes the first call's ordinal 1; the lock keeps the shared counter
     * consistent across threads.
     */
    public Call() {
        synchronized (Call.class) {
            ordinal = new Integer(++nextOrdinal);
        }
    }

    /**
     * Needs callFeature, so only valid after initialize.
     */
    int getCallId() { return callFeature.getCallId().getId(); }

    public boolean isRIU() {
        return isRIUSet;
    }

    public void setRIU(boolean is) {
        isRIUSet = is;
    }

    /**
     * The local flag is kept even before initialize; the CallFeature copy is updated only once it
     * exists.
     */
    public void setMuteState(boolean state){
        this.muteState = state;
        if (callFeature != null) callFeature.setMuteState(state);
    }

    public boolean getMuteState(){
        return this.muteState;
    }

    /**
     * A null key is ignored. The store is a Hashtable, which throws NullPointerException when obj
     * is null.
     */
    public void setUserData(Object key, Object obj) {
        if (key == null) return;
        if (userDataStore == null) userDataStore = new Hashtable();
        userDataStore.put(key, obj);
    }

    /**
     * Returns null both for a missing key and when nothing has been stored yet.
     */
    public Object getUserData(Object key){
        if (key == null || userDataStore == null) return null;
        return userDataStore.get(key);
    }

    /**
     * Empties the store but keeps the map, so later puts reuse it.
     */
    public void cleanUserData() {
        if (userDataStore != null) userDataStore.clear();
    }

    /**
     * Three cases: no line yet creates the command and feature proxies on the new line's queue and
     * announces the call there; a different line instance tells the old line the call is gone,
     * then replaces the proxies through the new line's queue manager and announces the call; the
     * same instance keeps the proxies and only swaps the reference.
     */
    void setLine(Call2LineProxy newLine) {
        if (theLine != null) {
            if (theLine.getInstance() != newLine.getInstance()) {
            	// theLine is updated only at the end, so the handle built here carries the
            	// previous line's instance.
            	theLine.callDisposed(getCallNumberHandle());
                newLine.getMessageQueueManager().removeProxy(callCmdSink);
                newLine.getMessageQueueManager().removeProxy(featureProxy);
                // The proxies must exist before callCreated, because the line is handed
                // callCmdSink as the way to reach this call.
                callCmdSink = (ICall.Proxy) newLine.getMessageQueueManager().createProxy(new ICall.Dispatcher(this), ICall.FAMILY);
                featureProxy = (IFeatureListener.Proxy) newLine.getMessageQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
                newLine.callCreated(getCallNumberHandle(), callCmdSink);
            }
        } else if (newLine != null) {
            // First attachment: both proxies are made on this line's queue before the line learns
            // about the call.
            callCmdSink = (ICall.Proxy) newLine.getMessageQueueManager().createProxy(new ICall.Dispatcher(this), ICall.FAMILY);
            featureProxy = (IFeatureListener.Proxy) newLine.getMessageQueueManager().createProxy(new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
            newLine.callCreated(getCallNumberHandle(), callCmdSink);
        }
        // Assigned last so the code above can still reach the previous line; with a null argument
        // on a first call theLine simply stays null.
        theLine = newLine;

    }

    void setFeatureChangeListener(FeatureManager listener) {
    	featureChangeListener = listener;
    }


    /**
     * The dedicated change listener is told first, then each subscribed call listener with a
     * freshly built handle.
     */
    public void featureChanged(Feature feature) {
        if (featureChangeListener != null)
            featureChangeListener.featureChanged(feature);
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);

        for (int i = 0; i < listeners.length; i++)
            ((ICallListener) listeners[i]).featureChanged(getCallNumberHandle(), feature);

    }

    /**
     * Broadcasts a full feature set to every call listener; selectFeatureSet and subscribe both
     * end here.
     */
    public void featuresChanged(ApplicationFeature[] features) {
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((ICallListener) listeners[i]).selectFeatureSet(getCallNumberHandle(), features);
    }

    /**
     * Brings a new listener up to date: the current CallFeature, a forced authorization request
     * when a FAC/CMC sequence is in progress, the feature set, digit intercept when the call uses
     * the internal UI (getUseExternalAppUI() is 0), and the status with its timeout. The
     * authorization request and feature set go to every listener, not just the new one. Needs
     * initialize, since featureList is used.
     */
    public void subscribe(ICallListener.Proxy callListener) {
        listenerManager.add(callListener, ICallListener.class);
        callListener.featureChanged(getCallNumberHandle(), callFeature);
         if(callHandle.isFacCmcStarted()) {
             // trigger a forced authorization request for the FAC/CMC event
             AuthorizationFeature authZReq = new AuthorizationFeature(callHandle.getAuthorizationType(), "", "",
                                                      true, 1245, true, 24,
                                                      AuthorizationFeature.numericInputMode, true,
                                                      1307, 24,
                                                      AuthorizationFeature.numericInputMode, true);
             // Routed through the normal broadcast, so every subscriber is shown the request.
             authorizationRequest(authZReq);
          }      
        featuresChanged(featureList.getFeatures());
        // Digit intercept is replayed only when it is on and the handle does not hand the UI to an
        // external application.
        if (interceptDigits && getCallHandle().getUseExternalAppUI() == 0) {
            callListener.startDigitIntercept(getCallNumberHandle());
        }
        callListener.callStatus(getCallNumberHandle(), callStatus, timeoutCS);
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(getClass().getName(),
                "subscribe", "callhandle="+getCallNumberHandle());
        // Marks this call as the line's active one once a listener is in place.
        if (theLine != null) theLine.setActiveCall();
    }

    /**
     * Removes one proxy; the others keep receiving notifications.
     */
    public void unsubscribe(ICallListener.Proxy callListener) {
        listenerManager.remove(callListener, ICallListener.class);
    }



    /**
     * Two paths by isRegistered. While unregistered (a preserved call after outOfService, or after
     * dispose), only END or a hook-switch feature ends the call, and the softkey handler may still
     * take the feature. While registered, call-control features go to the line's API with this
     * call's handle, and other features go to the softkey handler if it owns them, otherwise to
     * the API without a handle.
     */
    public void featureInvoked(Feature feature, int reason) {
        if (!isRegistered) {
            boolean endCall = false;
            // Compares the exact class, so subclasses of HookSwitchFeature do not end the call
            // here.
            if (feature.equals(CallControlFeature.END) || feature.getClass() == HookSwitchFeature.class)
                endCall = true;

            if (endCall) {
                // Drops the hook-switch request made by outOfService before the call is ended.
                hookSwitchReservation.setRequested(false);
                // In Huron mode END goes through call control with this handle; otherwise the line
                // is told directly that the call is INACTIVE and the CallAgent service is sent
                // END.
                if (EdgeUtilities.isInHuronMode()) {
                    userInvoked = true;
                    theLine.getCcApi().featureInvoked(callHandle, CallControlFeature.END);
                } else {
                    theLine.callState(getCallHandle(), CallControlState.INACTIVE, PrivacySetting.PRIVACY_NONE,
                            callFeature.getCallPrecedence());

                    ICallAgent ca = ((ICallAgent) SystemManager.getService(ICallAgent.class).getInterface(ICallAgent.class));
                    ca.featureInvoked(CallControlFeature.END, 0);
                }
            }
            SoftkeyHandlerIF softkeyHandler = CallAgent.getInstance().getSoftkeyHandler();
            if (softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
                softkeyHandler.featureInvoked(feature, reason);
            }
        } else {
            if (feature instanceof CallControlFeature) {
            	// Spoken feedback runs before the request is sent, for the labels
            	// processAccessibility knows.
            	processAccessibility(feature);
            	
            	// Marks the next state update as user-driven so activate reports it; callState
            	// clears the flag after use.
            	userInvoked = true;
                theLine.getCcApi().featureInvoked(callHandle, (CallControlFeature) feature);
                // BACKSPACE also removes a digit from the listeners' dial display after the
                // request is sent.
                if (feature.equals(CallControlFeature.BACKSPACE))
                    removeDialCharacter();
            }
            else {
                // features registered in the softkey handler are handled there
                SoftkeyHandlerIF softkeyHandler = CallAgent.getInstance().getSoftkeyHandler();
                if (softkeyHandler != null && softkeyHandler.ownFeature(feature)) {
                    softkeyHandler.featureInvoked(feature, reason);
                    }

                 else {
                        // Features not owned by the softkey handler fall through to call control
                        // without a call handle.
                        theLine.getCcApi().featureInvoked(feature, reason);
                 }
            }
        }
    }

    public void authorizationResponse(AuthorizationFeature authorizationFt) {
        // The reply to an authorization prompt counts as a user action for the next activate.
        userInvoked = true;
        theLine.getCcApi().authorizationResponse(callHandle, authorizationFt);
    }

    private IMediaManagerStreaming getMediaManagerStreaming() {
    	// Looked up from the service registry on each use rather than cached.
    	return (IMediaManagerStreaming) SystemManager.getService(IMediaManagerStreaming.class).getInterface(IMediaManagerStreaming.class);
    }

    public String getDialedNumber() {
		return dialedNumber;
	}

    /**
     * Every key except STAR is dialed on press; STAR is dialed on release, and on press, while
     * OFFHOOK, it only stops the current tone, with any exception logged rather than thrown. PLUS
     * first asks listeners to drop the last dial character, then the plus is added. Each key is
     * echoed to the dial display, but addDialCharacter shows it only in OFFHOOK.
     */
    public void keyPressed(KeypadKey key) {
        if (key != KeypadKey.STAR)
        	theLine.getCcApi().dial(callHandle, key.value);
        else
	    	if (callState.equals(CallControlState.OFFHOOK)) {
	    		// A failing tone stop must not stop the key from being echoed below.
	    		try { // to avoid exception thrown out
			    	getMediaManagerStreaming().stopTone(ToneType.STOP, callHandle.getValue());
	    		} catch (Exception e) {
	    			TraceDefaults.traceInterface.error("Call","keyPressed"
	    					, "keyPressed() throw out: "+e.getMessage());
	    		}
	    	}

        if (key == KeypadKey.PLUS)
            removeDialCharacter();

        addDialCharacter(key.value);
    }

    /**
     * Completes the STAR handling deferred from keyPressed.
     */
    public void keyReleased(KeypadKey key) {
        if (key == KeypadKey.STAR)
        	theLine.getCcApi().dial(callHandle, key.value);
    }


    /**
     * Sends a digit straight to call control without echoing it to the dial display.
     */
    public void dialCharacter(char character) {
        theLine.getCcApi().dial(callHandle,character);
    }

    CallInfo getCallInfo() {
        return callFeature.getCallInfo();
    }

    /**
     * The ICall proxy made in setLine; null before a line is attached.
     */
    public ICall getCallCmdSink() {
        return callCmdSink;
    }

    /**
     * Builds a new handle on each call; before a line is attached it has no line instance, only
     * handle value, ordinal and external-app data.
     */
    CallNumberHandle getCallNumberHandle() {
        if (theLine == null)
            return new CallNumberHandle(callHandle.getValue(),ordinal,callHandle.getExternalAppId(),callHandle.getUseExternalAppUI());
        else
            return new CallNumberHandle(theLine.getInstance(),callHandle.getValue(),ordinal,callHandle.getExternalAppId(),callHandle.getUseExternalAppUI());
    }

    /**
     * Keeps the current privacy and precedence, so only the state and the synced handle fields can
     * count as changed.
     */
    void callState(CallControlState state) {
        callState(state,callFeature.getCallPrivacy(), callFeature.getCallPrecedence());

    }

    /**
     * Central state update. It maps the incoming state (remapping hold), derives digit intercept,
     * applies a privacy change, records history, updates direction, group and duration on a
     * transition, syncs the handle's fields into the CallFeature, and then, in this order, sends
     * intercept changes, the line's end, the line's begin, the feature change, the in-focus app
     * for ringing, and activate. Needs initialize and an attached line.
     */
    void callState(CallControlState state, PrivacySetting privacy, CallPrecedence precedence) {
        boolean intercept = false;
        CallControlState newState = state;
        callChanged = false;
        // Digit intercept is on for line type 1 in a connected state, and for line type 2 going
        // off hook on a call that is not inbound. Because this is an else-if chain, a state that
        // matches one of these never gets the hold remapping below.
        if (theLine.getLineType() == 1 && state.isConnected()) {
            intercept = true;
        } else if (theLine.getLineType() == 2 && state.isOffhook() && !callFeature.getCallType().equals(CallType.INBOUND)) {
            intercept = true;
         } else if (state.equals(CallControlState.LOCALHOLD)) {

            // state will become LOCALHOLD even remote is on REMOTEINUSE
            if (callState.equals(CallControlState.REMOTEINUSE) || callState.equals(CallControlState.REMOTECONNECTED) ||
                    callState.equals(CallControlState.RINGIN) || callState.equals(CallControlState.INACTIVE))
                newState = CallControlState.REMOTEHOLD;
            else if (callState.equals(CallControlState.REMOTEHOLD)) {
                if (theLine.getLineType() == 3) {
                    newState = CallControlState.LOCALHOLD;
                } else {
                    newState = CallControlState.REMOTEHOLD;
                }
            }
            else
                newState = CallControlState.LOCALHOLD;
        }


        boolean changed = false;
        boolean beginCall = false;
        boolean endCall = false;
        boolean activateCall = false;
        // Limited or full privacy counts as forced privacy; it keeps a call from being announced
        // as begun and can end it on the line.
        boolean forcePrivacy = privacy == PrivacySetting.PRIVACY_LIMITED || privacy == PrivacySetting.PRIVACY_FULL ? true : false;
        boolean remoteEnd = false;
        // A privacy change on a live call: forced privacy ends it on the line, other privacy
        // begins it, unless the new state is INACTIVE. Example: CONNECTED with privacy going to
        // FULL sets endCall, so the line gets callEnd with this turn's update.
        if (privacy != callFeature.getCallPrivacy()) {
            if (!callState.equals(CallControlState.INACTIVE)) {
                if (forcePrivacy)
                    endCall = true;
                else if (!state.equals(CallControlState.INACTIVE))
                    beginCall = true;
            }
            if (!state.equals(CallControlState.INACTIVE)) // don't set privacy on a cleared call
                callFeature.setCallPrivacy(privacy);
            changed = true;
        }

        // History is recorded on every update, with the incoming state rather than the remapped
        // one.
        callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),state,callFeature,
               theLine.getInstance(),theLine.getDn(),theLine.getLineLabel(), theLine.getLineContact(), theLine.getLineType());

        // One snapshot serves all notifications below, so a listener added during this update is
        // not told.
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);

        // A real transition also restarts the state duration timer.
        if (!newState.equals(callState)) {
            callDuration.startStateDuration();

            // Leaving INACTIVE begins the call unless privacy is forced, and fixes the type,
            // direction and user flag from the first state: OFFHOOK is outbound and user-driven,
            // RINGIN is inbound, REMOTEINUSE is outbound but not user-driven.
            if (callState.equals(CallControlState.INACTIVE)) {
                if (!forcePrivacy)
                    beginCall = true;

                if (newState.equals(CallControlState.OFFHOOK)) {
                    // when call state goes OFFHOOK, set OUTBOUND call type for these line types
                    if ((theLine.getLineType() == 1) ||
                        (theLine.getLineType() == 3)) {
                        callFeature.setCallType(CallType.OUTBOUND);
                    }

                    userInvoked = true;   // user initiated the call
                    // A direction already set earlier is kept on OFFHOOK; only an idle call
                    // becomes outgoing.
                    if (direction == DIR_IDLE) direction = DIR_OUT;
                }
                else if (newState.equals(CallControlState.RINGIN)) {
                    callFeature.setCallType(CallType.INBOUND);
                    userInvoked = false; // call is not user-initiated
                    direction = DIR_IN;
                }
                else if (newState.equals(CallControlState.REMOTEINUSE)) {
                    callFeature.setCallType(CallType.OUTBOUND);
                    userInvoked = false;
                    direction = DIR_OUT;
                }
            }

            else if (state.equals(CallControlState.INACTIVE)) {
                endCall = !callFeature.callHasPrivacy();
                direction = DIR_IDLE;
                if (forcePrivacy && (callState.equals(CallControlState.REMOTEINUSE) || callState.equals(CallControlState.REMOTECONNECTED)))
                    remoteEnd = true;
                if (reviseendCall && !endCall) {
                    endCall = true;
                    reviseendCall = false;
                    if (TraceDefaults.checkLevel(Level.INFO))
                        TraceDefaults.traceInterface.info(getClass().getName(),"attention: revise endCall","endCall="+endCall);
                }


            }
            else if (state.equals(CallControlState.REMOTEINUSE)||state.equals(CallControlState.REMOTECONNECTED)) {
                endCall = callFeature.callHasPrivacy();
            }
            else if (state.equals(CallControlState.OFFHOOK) && theLine.getLineType() == 2) {
                userInvoked = true;
            }

            // Live states pull the call into the user group unless it is selected; active time
            // starts on CONNECTED, on any connected state reached from a remote state, and on
            // WHISPER for line type 2. Remote states and REMOTEHOLD put it back in the unspecified
            // group.
            if (newState.isConnected() || newState.equals(CallControlState.OFFHOOK) || newState.equals(CallControlState.WHISPER)) {
                if (!callGroup.equals(CallGroup.SELECTED_GROUP))
                    callGroup= CallGroup.USER_GROUP;
                if (newState.equals(CallControlState.CONNECTED))
                    callDuration.startActiveDuration();
                else if (newState.isConnected() && (callState.equals(CallControlState.REMOTEINUSE) || callState.equals(CallControlState.REMOTECONNECTED) ))
                    callDuration.startActiveDuration();
                else if (theLine.getLineType() == 2 && newState.equals(CallControlState.WHISPER)) {
                    callDuration.startActiveDuration();
                }
            }
            else if (newState.equals(CallControlState.REMOTEINUSE) || newState.equals(CallControlState.REMOTECONNECTED)||newState.equals(CallControlState.REMOTEHOLD) )
                callGroup = CallGroup.UNSPECIFIED_GROUP;

            // Becoming connected from a non-connected state activates the call and marks it
            // user-driven.
            if (newState.isConnected() && !callState.isConnected()) {
                activateCall = true;
                userInvoked = true;
            }

            // The new state is committed before the handle fields are copied, so the CallFeature
            // carries both together.
            callState = newState;
            callFeature.setState(newState.getId(),false);
            callFeature.setCallCause(callHandle.getCallCause());
            callFeature.setCallAttr(callHandle.getCallAtrr());
            callFeature.setParkPilotNumber(callHandle.getParkPilotNumber());
            callFeature.setMlppDial(callHandle.isMlppDial());
            callFeature.setMlppModeOn(callHandle.isMlppModeOn());
            // apply the camera shutter preference
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
            	BooleanProperty pref = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate") ;
            	this.setShutterState(pref.getValue()) ;
           }

            changed = true;
        }
        // The blocks below run on every update, changed state or not, copying each handle field
        // that differs into the CallFeature and marking the call changed.
        if (callFeature.getCallAttr() != callHandle.getCallAtrr())
        {
            callFeature.setCallAttr(callHandle.getCallAtrr());
            changed = true;
        }
        if (callFeature.getCallCause() != callHandle.getCallCause())
        {
            callFeature.setCallCause(callHandle.getCallCause());
            changed = true;
        }

        if (!callFeature.getParkPilotNumber().equals(callHandle.getParkPilotNumber())) {
            callFeature.setParkPilotNumber(callHandle.getParkPilotNumber());
            changed = true;
        }

        if (callFeature.isWaitingForDigits() != callHandle.isWaitingForDigits()) {
            callFeature.setWaitingForDigits(callHandle.isWaitingForDigits());
            changed = true;
        }

        if (callFeature.isReorder() != callHandle.isReorder()) {
            callFeature.setReorder(callHandle.isReorder());
            changed = true;
        }

        if (callFeature.isInterdigitTimeout() != callHandle.isInterdigitTimeout()) {
            callFeature.setInterdigitTimeout(callHandle.isInterdigitTimeout());
            changed = true;
        }

        if (callFeature.isMlppDial() != callHandle.isMlppDial()) {
            callFeature.setMlppDial(callHandle.isMlppDial());
            changed = true;
        }

        if (callFeature.isMlppModeOn() != callHandle.isMlppModeOn()) {
            callFeature.setMlppModeOn(callHandle.isMlppModeOn());
            changed = true;
        }

        if (callFeature.isParkRetrieved() != callHandle.isParkRetrieved()) {
            callFeature.setParkRetrieved(callHandle.isParkRetrieved());
            changed = true;
        }

        // A change in video availability also reapplies the camera shutter preference.
        if (callFeature.getVideoAvail() != callHandle.getVideoAvail()) {
            callFeature.setVideoAvail(callHandle.getVideoAvail());
            // apply the camera shutter preference
            if (SystemManager.getPropertyManager().propertyExists("device.prefs.camerashutterstate")) {
                BooleanProperty pref = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.prefs.camerashutterstate") ;
                this.setShutterState(pref.getValue()) ;
            }

            changed = true;
        }

        if (callFeature.getResolutionWidthRx() != callHandle.getResolutionWidthRx()) {
            callFeature.setResolutionWidthRx(callHandle.getResolutionWidthRx());
            changed = true;
        }

        if (callFeature.getResolutionHeightRx() != callHandle.getResolutionHeightRx()) {
            callFeature.setResolutionHeightRx(callHandle.getResolutionHeightRx());
            changed = true;
        }

        if (callFeature.getResolutionWidthTx() != callHandle.getResolutionWidthTx()) {
            callFeature.setResolutionWidthTx(callHandle.getResolutionWidthTx());
            changed = true;
        }

        if (callFeature.getResolutionHeightTx() != callHandle.getResolutionHeightTx()) {
            callFeature.setResolutionHeightTx(callHandle.getResolutionHeightTx());
            changed = true;
        }

        if (callFeature.isRxTxUpdated() != callHandle.isRxTxUpdated()) {
            callFeature.setRxTxUpdated(callHandle.isRxTxUpdated());
            changed = true;
        }

        if (!precedence.equals(callFeature.getCallPrecedence())) {
            callFeature.setCallPrecedence(precedence);
            changed = true;
        }

        // Listeners hear start or stop only when intercept flips, matching the field kept for
        // subscribe.
        if (intercept != interceptDigits) {
            interceptDigits = intercept;
            
            for (int i = 0; i < listeners.length; i++)
                if (intercept)
                	((ICallListener)listeners[i]).startDigitIntercept(getCallNumberHandle());
                else
                    ((ICallListener)listeners[i]).stopDigitIntercept(getCallNumberHandle());
        }

        // Whether the call had privacy is read before changedNoPrivacy runs, so the line gets the
        // earlier value. Leaving for REMOTEINUSE uses the fixed cause 55; other ends use the
        // onhook reason CallAgent holds for this handle, and the same cause is stored in the
        // CallFeature.
        if (endCall) {
            boolean noShareHost = callFeature.callHasPrivacy() ;
            callFeature.changedNoPrivacy();

            if (state.equals(CallControlState.REMOTEINUSE)){
                theLine.callEnd(getCallNumberHandle(), 55, noShareHost);
                callFeature.setCallCause(55);
            }
            else{
                theLine.callEnd(getCallNumberHandle(), CallAgent.getInstance().getOnhookReason(callHandle),noShareHost);
                callFeature.setCallCause(CallAgent.getInstance().getOnhookReason(callHandle));
            }

            // Ending the call drops a granted hook-switch request made while preserved.
            if (hookSwitchReservation != null && hookSwitchReservation.isGranted())
                hookSwitchReservation.setRequested(false);

        }

        // When both flags are set the line sees the end before the begin.
        if (beginCall)
            theLine.callBegin(getCallNumberHandle());

        // changedNoPrivacy follows changed for a remote end or LOCALHOLD, so those updates are
        // also published without privacy.
        if (changed) {
        	callChanged = true;
            callFeature.changed();
            if (remoteEnd || callState.equals(CallControlState.LOCALHOLD))
                callFeature.changedNoPrivacy();
            }

        // on an incoming call, tell the line which application is in focus
        if( newState == CallControlState.RINGIN && !beginCall){
            String fgAppShortName = ((ComponentApplication) SystemManager.getApplicationManager().getApplicationInFocus()).getShortName();
            theLine.notifyInFocusAppName(fgAppShortName);
        }

        // Activation comes last, after the line and listeners have seen the new state.
        if (activateCall)
            for (int i = 0; i < listeners.length; i++)
                ((ICallListener)listeners[i]).activate(getCallNumberHandle(),userInvoked);
        // Cleared so a user action counts only for the update that follows it.
        userInvoked = false;
    }

    /**
     * Lets the caller decide whether the listeners' UI is brought up, unlike the automatic
     * activate in callState.
     */
    public void activate(boolean activateUI) {
    	if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(getClass().getName(),
                "activate", "callhandle=" + getCallNumberHandle());

        Interface[] listeners = listenerManager.getListeners(ICallListener.class);
        for (int i = 0; i < listeners.length; i++)
        	((ICallListener)listeners[i]).activate(getCallNumberHandle(), activateUI);
    }

    /**
     * Copies call-control party and identity data into the CallFeature. With isCallLogInfo the
     * parties go to the call-log slot, redirect and original parties are skipped, and a change is
     * sent to the history logger instead of publishing the feature. recordingInv and the party ids
     * must be non-null because equals is called on them.
     */
    void callInfo(CallType callType, CallPartyId callingPartyId, CallPartyId calledPartyId, CallPartyId originalPartyId,
                  CallPartyId redirectPartyId, CallPartyId huntPilotPartyId, CallId ccCallId, CallSecurity ccCallSecurity,
                  String recordingInv, boolean isCallLogInfo) {

        boolean changed = false;
    	if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(getClass().getName(),
                "callInfo", "enter..isCallLogInfo=" + isCallLogInfo);

        if (!callFeature.getCallType().equals(callType)) {
            callFeature.setCallType(callType);
            changed = true;
        }
        if (!callFeature.getCallEndToEndSecurity().equals(ccCallSecurity)) {
            callFeature.setCallEndToEndSecurity(ccCallSecurity);
            changed = true;
        }
        if (!callFeature.getCallId().equals(ccCallId)) {
            callFeature.setCallId(ccCallId);
            changed = true;
        }

        // CallInfo takes the called party before the calling party, the reverse of this method's
        // parameters.
        CallInfo callInfo = new CallInfo(callType, calledPartyId, callingPartyId);
        if (isCallLogInfo) {
            if (!callInfo.equals(callFeature.getCallLogInfo())) {
                if (TraceDefaults.checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(getClass().getName(), "callInfo", "callLogInfo changed");
                callFeature.setCallLogInfo(callInfo);
                changed = true;
            }
        } else if (!callInfo.equals(callFeature.getCallInfo())) {
            if (TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug(getClass().getName(), "callInfo", "callInfo changed");
            callFeature.setCallInfo(callInfo);
            changed = true;
        }

         if (!redirectPartyId.equals(callFeature.getRedirectParty()) && !isCallLogInfo) {
            callFeature.setRedirectParty(redirectPartyId);
            changed = true;
        }

        if (!originalPartyId.equals(callFeature.getOriginalParty()) && !isCallLogInfo) {
            callFeature.setOriginalParty(originalPartyId);
            changed = true;
        }

        if (!huntPilotPartyId.equals(callFeature.getHuntPilotParty())) {
            callFeature.setHuntPilotParty(huntPilotPartyId);
            changed = true;
        }

        // The recording indication is kept as the CallFeature's display text.
        if ( !recordingInv.equals( callFeature.getCalDisplayText() ) ) {
            callFeature.setCalDisplayText( recordingInv );
            changed = true;
        }

        if (changed) {
            if (isCallLogInfo) // provide call log info for the current call
                callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),callState,callFeature,
                    theLine.getInstance(),theLine.getDn(),theLine.getLineLabel(), theLine.getLineContact(), theLine.getLineType());
            else
                callFeature.changed();
        }

        // call history
        if (!dialedNumber.equals("")) {
            callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),theLine.getInstance(), dialedNumber,partyName,theLine.getDn());
            dialedNumber = "";
            partyName = "";
        }

		// set a flag once the call info is all set for this line type
		LineProperty lineProperty =
			(LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(this.callHandle.getLineInstance()));

		// For line type 3 the shared flag is set each time call info arrives.
		if(lineProperty.getLineFeature().getLineType() == 3)
		{
			CallAgent.EmbraceCallInfoObject.set();
		}
    }

    /**
     * Unlike updateUUID, this publishes the feature at once.
     */
    void updateGCID(String gcid) {
    	if (TraceDefaults.checkLevel(Level.DEBUG))
        	TraceDefaults.traceInterface.debug(getClass().getName(), "updateGCID", "GCID="+gcid);

    	callFeature.setGCID(gcid);
        callFeature.changed();
    }

    /**
     * Stores both ids without publishing, so observers see them with the next change.
     */
    void updateUUID(String localUUID, String remoteUUID) {
    	if (TraceDefaults.checkLevel(Level.DEBUG))
        	TraceDefaults.traceInterface.debug(getClass().getName(), "updateUUID",
        		"localUUID="+localUUID+", remoteUUID="+remoteUUID);

        callFeature.setLocalUUID(localUUID);
        callFeature.setRemoteUUID(remoteUUID);
    }

    // call history
    void callHistoryInfo(int releaseReason) {
        callHistoryLogger.setCallHistoryInfo(new Integer(callHandle.getValue()), callState, callFeature,
                theLine.getInstance(),theLine.getDn(),theLine.getLineLabel(), theLine.getLineContact(),releaseReason);
    }

    void callHistoryData(int redirectReason, int originalReason, int lastRedirectReason) {
        callHistoryLogger.setCallHistoryData(new Integer(callHandle.getValue()), callState, callFeature,
                theLine.getInstance(),theLine.getDn(),theLine.getLineLabel(), theLine.getLineContact(),
                redirectReason, originalReason, lastRedirectReason);
    }

    /**
     * Returns early when nothing changes, so the group is left as it was. Selecting puts the call
     * in the selected group; deselecting moves an idle, ringing or remote call to unspecified and
     * any other to the user group.
     */
    void callSelected(boolean selected) {
        if (selected == callFeature.getCallSelected()) return;// avoid call group remain unspecified
        if (selected) callGroup = CallGroup.SELECTED_GROUP;
        else if ( callState.equals(CallControlState.INACTIVE) || callState.equals(CallControlState.RINGIN) || callState.equals(CallControlState.REMOTEINUSE) ||callState.equals(CallControlState.REMOTECONNECTED)||callState.equals(CallControlState.REMOTEHOLD) )
            callGroup = CallGroup.UNSPECIFIED_GROUP;
        else callGroup = CallGroup.USER_GROUP;
        callFeature.setCallSelected(selected);
        callFeature.changed();
    }

    /**
     * Publishes only when the security level differs.
     */
    void callEndToEndSecurity(CallSecurity ccCallSecurity) {


        if (!ccCallSecurity.equals(callFeature.getCallEndToEndSecurity())) {
            callFeature.setCallEndToEndSecurity(ccCallSecurity);
            callFeature.changed();
        }
    }

    // call history
    void callDialedNumber(String dialedNumber, String partyName) {
        if (!callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),theLine.getInstance(),dialedNumber,partyName,theLine.getDn())) {
            this.dialedNumber=dialedNumber;
            this.partyName=partyName;
        } else {
           callHistoryLogger.setCallInfo(new Integer(callHandle.getValue()),
               callState, callFeature, theLine.getInstance(), theLine.getDn(), theLine.getLineLabel(), theLine.getLineContact(), theLine.getLineType());
        }
    }

     void updatePlacedCallInfo(String number, String name) {
    	 callHistoryLogger.setPlacedCallInfo(new Integer(callHandle.getValue()), number, name);
     }

    /**
     * Resets the timeout to 0 (default) and keeps the text for replay; listeners get the form
     * without a timeout.
     */
    void callStatus(String callStatus) {
        this.callStatus = callStatus;
        timeoutCS = 0; // use default value
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallListener)listeners[i]).callStatus(getCallNumberHandle(), callStatus);
        }
    }

    // callStatus with a configurable timer value
    void callStatus(String callStatus, int timeoutCS) { 
        this.callStatus = callStatus;
        this.timeoutCS = timeoutCS;
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ICallListener)listeners[i]).callStatus(getCallNumberHandle(), callStatus, timeoutCS);
        }
    }

    /**
     * Stores the set so subscribe can replay it, then broadcasts.
     */
    void selectFeatureSet(ApplicationFeature[] features) {
    	featureList.setFeatures(features);
    	featuresChanged(features);
    }

    /**
     * Passed straight to listeners and not stored, so late subscribers do not get it.
     */
    void selectFeatureList(final CallControlFeatureList fList) {
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((ICallListener)listeners[i]).selectFeatureList(getCallNumberHandle(), fList);
    }

    void authorizationRequest(final AuthorizationFeature authorizationFt) {
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((ICallListener)listeners[i]).presentAuthorizationRequest(getCallNumberHandle(),authorizationFt);
    }

    /**
     * Echo only; nothing is sent to call control here.
     */
    void removeDialCharacter() {
        Interface[] listeners = listenerManager.getListeners(ICallListener.class);
        for (int i = 0; i < listeners.length; i++)
            ((ICallListener) listeners[i]).removeDialCharacter(getCallNumberHandle());
    }

    /**
     * Echoed only while OFFHOOK, so digits sent during a connected call do not show in the dial
     * display.
     */
    public void addDialCharacter(char character) {
        if(callState.equals(CallControlState.OFFHOOK))
        {
            Interface[] listeners = listenerManager.getListeners(ICallListener.class);
            for (int i = 0; i < listeners.length; i++)
                ((ICallListener) listeners[i]).addDialCharacter(getCallNumberHandle(), character);
        }
    }

    /**
     * Same OFFHOOK rule as single characters.
     */
    public void addDialString(String dialString) {
        if(callState.equals(CallControlState.OFFHOOK))
        {
            Interface[] listeners = listenerManager.getListeners(ICallListener.class);
            for (int i = 0; i < listeners.length; i++)
                ((ICallListener) listeners[i]).addDialString(getCallNumberHandle(), dialString);
        }
    }

    /**
     * Starts a fresh call on this object: new feature list, restarted duration, new handle and a
     * new CallFeature named from the ordinal with this as its manager, then INACTIVE state and
     * cleared flags. Direction, mute state, pending history strings, user data and media type are
     * not reset here.
     */
    void initialize(CallHandle callHandle) {
        isRegistered = true;
        isInitialized = true;

        // The previous feature list is disposed before a new one replaces it.
        if (featureList != null)
            featureList.dispose();
        featureList = new CallFeatureList();
        featureList.initialize();
        callDuration.startDuration();

        this.callHandle = callHandle;

        callFeature = new CallFeature("Call-"+ordinal);
        callFeature.setManager(this);
        callFeature.setCallDuration(callDuration);

        callState = CallControlState.INACTIVE;
        callGroup = CallGroup.UNSPECIFIED_GROUP;
        interceptDigits=false;
        featureChangeListener = null ;
        userInvoked = false;
		recordEnabled = false;
     	recordInvoker = 0;
      	isRIUSet = false;
        callStatus = "";
        timeoutCS = 0;
    }

    /**
     * Reinitializes with the same handle, then publishes an empty feature set so listeners clear
     * their softkeys.
     */
    void clear() {
        initialize(this.callHandle);

        selectFeatureSet(new ApplicationFeature[] {} );
    }

    /**
     * Teardown runs once, guarded by isInitialized. callState(INACTIVE) must run first, while
     * listeners and the line are still attached, so the end is reported. clear() re-sets
     * isInitialized and isRegistered, so both are set to false after it.
     */
    void dispose() {
        if (isInitialized) {

            callState(CallControlState.INACTIVE);

            clear() ;

            isInitialized = false;
            isRegistered = false;

            // From here on no listener receives notifications; the feature list and both proxies
            // are released, so the line must still be attached.
            listenerManager.removeListenerType(ICallListener.class);
            featureList.dispose();
            featureList = null;
            theLine.getMessageQueueManager().removeProxy(callCmdSink);
            theLine.getMessageQueueManager().removeProxy(featureProxy);
            // A reservation left from outOfService is released, disposed and its proxy removed.
            if (hookSwitchReservation != null) {
                hookSwitchReservation.setRequested(false);
                hookSwitchReservation.dispose();
                hookSwitchReservation = null;
                theLine.getMessageQueueManager().removeProxy(hookSwitchReservationProxy);
                hookSwitchReservationProxy = null;
            }
        }
    }

    /**
     * Unregisters first, so featureInvoked switches to the end-only path. A connected call or one
     * CallAgent preserves as held stays: it shows a status phrase, offers only END unless the
     * RT-like template is in use, and requests the hook switch once. Any other call is disposed.
     */
    void outOfService() {
        isRegistered = false;
        if (callState.isConnected() || CallAgent.getInstance().isPreservationHeldCall(this)) {
            callStatus(PhraseTags.getPhraseText(343));
            // show the END feature unless the RT-like softkey template is used
            if (!DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
                // Slot 0 is left empty and slot 1 holds a copy of END, so enabling it does not
                // alter the shared constant.
                ApplicationFeature[] features = new ApplicationFeature[] {
                    null,
                    (ApplicationFeature) CallControlFeature.END.copy()
                };
                features[1].setEnabled(true);
                selectFeatureSet(features);
            }

            // watch the hook switch while the call is preserved
            if (hookSwitchReservation == null) {
                // Requested only once; reservationGranted subscribes featureProxy to the resource,
                // so hook events reach featureInvoked and end the preserved call.
                hookSwitchReservation = SystemManager.getResource("onhookswitch").createReservation(this, 11);
                hookSwitchReservationProxy = (IResourceListener.Proxy) theLine.getMessageQueueManager().createProxy(new IResourceListener.Dispatcher(this), IResourceListener.FAMILY);
                hookSwitchReservation.setRequested(true);
                CallAgent.getInstance().callPreservationActive();
            }
        } else {
            dispose();
        }
    }

    CallGroup getGroup() {
        return callGroup;
    }

     CallControlState getState() {
        return callState;
    }

    CallPrecedence getPrecedence() {
        return callFeature.getCallPrecedence();
    }

    boolean getIsPrivate() {
        return callFeature.callHasPrivacy();
    }

    PrivacySetting getPrivacySetting() {
        return callFeature.getCallPrivacy();
    }

    /**
     * Adding or removing a resource needs no action.
     */
    public void resourceAdded(ResourceReservation reservation, Resource resource) {
    }

    public void resourceRemoved(ResourceReservation reservation, Resource resource) {
    }

    /**
     * Only the hook switch is handled; its events are routed to this call's feature proxy.
     */
    public void reservationGranted(ResourceReservation reservation, Resource resource) {
        if (resource.getName().equals("onhookswitch")) {
            ((MediaResource)resource).subscribe(featureProxy);
        }
    }

    /**
     * On revocation the call stops listening and yields the reservation.
     */
    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean forceRevocation) {
        if (resource.getName().equals("onhookswitch")) {
            ((MediaResource)resource).unsubscribe();
            reservation.yield();
        }
    }

    public CallHandle getCallHandle() {
        return callHandle ;
    }

        /**
         * @return the callDuration
         */
        CallDuration getDuration() {
            return callDuration;
        }

    //-------------Implement the Sortable interface-------------
    public boolean Equals(Sortable other) {
        if(other.getClass()==Call.class) {
            Call otherCall = (Call)other ;
            return (getWeight()==otherCall.getWeight()) ;
        } else {
            return false ;
        }
    }

    /**
     * Compares weights, but when both calls are in the user group the state weight is taken out.
     * Example with made-up weights: this 10+0+5+3=18, other 10+0+1+6=17; plain comparison gives
     * false, but without state it is 13 < 16, so true.
     */
    public boolean lessThan(Sortable other) {
        if(other.getClass()==Call.class) {
            Call otherCall = (Call)other ;

            int thisWeight = getWeight() ;
            int otherWeight = otherCall.getWeight() ;
            if (callGroup.equals(CallGroup.USER_GROUP) &&
                    otherCall.getGroup().equals(CallGroup.USER_GROUP)) {
                thisWeight = thisWeight - getState().getWeight() ;
                otherWeight = otherWeight - otherCall.getState().getWeight() ;
            }

            return (thisWeight<otherWeight) ;
        } else {
            return false ;
        }
    }

    /**
     * The sum of group, precedence, state and duration weights; both Sortable methods use it.
     */
    int getWeight() {
        return getGroup().getWeight() + getPrecedence().getWeight() +
               getState().getWeight() + callDuration.getWeightForCall() ;
    }

    //----------------------------------------------------------

    void setCallMediaInfo(int mediaIpType) {
        this.mediaIpType = mediaIpType;
    }

    int getMediaIpType() {
        return mediaIpType;
    }

    /**
     * Each XML helper below prints a fixed tag with the value from toString, read from the live
     * call when the document is written.
     */
    private final class CallPrecedenceXml extends XmlFrameableImpl {
        private static final String MY_TAG = "CallPrecedence";

        public CallPrecedenceXml() {
        }

        public String toString() {
            return callFeature.getCallPrecedence().toString() ;
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    private final class CallSecurityXml extends XmlFrameableImpl {
        private static final String MY_TAG = "CallSecurity";

        public CallSecurityXml() {

        }


        public String toString() {
            return Call.this.callFeature.getCallEndToEndSecurity().getId();
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }


    private final class CallStatus extends XmlFrameableImpl {
        private static final String MY_TAG = "CallStatus";

        public CallStatus() {
        }

        public String toString() {
            // An empty element replaces a null status, one starting with "???" (a missing phrase
            // tag) or the phrase held in tag 124.
            if(callStatus!=null&&!callStatus.startsWith("???")&&!callStatus.equals(PhraseTags.getPhraseText(124))) // starting with "???" means a tag error
                return callStatus;
            else
                return "";
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    /**
     * Static because it only needs the duration object; a zero duration prints as an empty value.
     */
    private final static class CallDurationXml extends XmlFrameableImpl {
        private final CallDuration callDuration;
        private static final String MY_TAG = "CallDuration";

        public CallDurationXml(CallDuration callDuration) {
            this.callDuration = callDuration;
        }

        public String toString() {
            final long duration = callDuration.getDuration();
            return 0 == duration ? "" : Long.toString(duration);
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    private final class CallReference extends XmlFrameableImpl {
        private static final String MY_TAG = "CallReference";

        public CallReference() {
        }

        public String toString() {
            // The reference printed is the call handle value, not the ordinal.
            return Integer.toString(callHandle.getValue());
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    private final class HuntPilotName extends XmlFrameableImpl {
        private static final String MY_TAG = "HuntPilotName";

        public HuntPilotName() {
        }

        public String toString() {
            return callFeature.getHuntPilotParty().partyName;
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    private final class CalledParty extends XmlFrameableImpl {
        private static final String MY_TAG = "CalledPartyDirNum";

        public CalledParty() {
        }

        public String toString() {
            return callFeature.getCalledParty().partyNumber;
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    private final class CalledPartyName extends XmlFrameableImpl {
        private static final String MY_TAG = "CalledPartyName";

        public CalledPartyName() {
        }

        public String toString() {
            return callFeature.getCalledParty().partyName;
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    private final class CallingParty extends XmlFrameableImpl {
        private static final String MY_TAG = "CallingPartyDirNum";

        public CallingParty() {
        }

        public String toString() {
            return callFeature.getCallingParty().partyNumber;
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    private final class CallingPartyName extends XmlFrameableImpl {
        private static final String MY_TAG = "CallingPartyName";

        public CallingPartyName() {
        }

        public String toString() {
            return callFeature.getCallingParty().partyName;
        }

        protected void printValue(FileWriter writer) {
            writer.print(toString());
        }

        protected void printTagName(FileWriter writer) {
            writer.print(MY_TAG);
        }
    }

    /**
     * Writes one call-info element with the state, type, parties, reference, duration, status,
     * security, precedence and feature list in that order; needs initialize, since callFeature and
     * featureList are read.
     */
    public void toXml(FileWriter writer) {
        new XmlFrameableImpl() {
            private static final String MY_TAG = "CiscoIPPhoneCallInfo";

            protected void printValue(FileWriter writer) {

                callState.toXml(writer);
                callFeature.getCallType().toXml(writer);
                new CallingPartyName().toXml(writer);
                new CallingParty().toXml(writer);
                new CalledPartyName().toXml(writer);
                new CalledParty().toXml(writer);
                new HuntPilotName().toXml(writer);
                new CallReference().toXml(writer);
                new CallDurationXml(callDuration).toXml(writer);
                new CallStatus().toXml(writer);
                new CallSecurityXml().toXml(writer);
                new CallPrecedenceXml().toXml(writer);
                featureList.toXml(writer);
            }

            protected void printTagName(FileWriter writer) {
                writer.print(MY_TAG);
            }
        }.toXml(writer);
    }

    /**
     * Order is {call number, handle value, line instance, line type}; needs an attached line.
     */
    public int[] getCallHandleInfo(){
        CallNumberHandle cnh = getCallNumberHandle();
        int line_id = cnh.getLineInstance();
        int call_id = cnh.callNumber;
        int cci = cnh.getValue();
        int lineType = theLine.getLineType();
        int [] info = {call_id, cci, line_id, lineType};
        return info;
    }

    public CallFeature getCallFeature() { return callFeature; }

    public CallControlState getCallState() { return callState; }

    /**
     * The set last stored by selectFeatureSet or initialize.
     */
    public Feature[] getCurrentFeatures() {
    	return featureList.getFeatures();
    }

	/**
	 * True only between a user action and the callState that consumes it.
	 */
	public boolean getUserInvoked() {
		return userInvoked;
	}

    public int getDirection() { return direction; }

	/* recorder support */
    public boolean isRecordEnabled() {
		return recordEnabled;
	}

	public void setRecordEnabled(boolean recordEnabled) {
		this.recordEnabled = recordEnabled;
	}

	public void setRecordInvoker(int recordInvoker) {
		this.recordInvoker = recordInvoker;
	}

	public int getRecordInvoker() {
		return recordInvoker;
	}

	public void setOnhookReason(int reason) {
		this.onhookReason = reason;
	}

	public int getOnhookReason() {
		return onhookReason;
	}

	/**
	 * @return the linetype
	 */
	public int getLinetype()
	{
		// Reads the attached line each time, so it needs a line.
		return this.theLine.getLineType();
	}
	
	/*************Accessibility***********************/
	
    public boolean getVideoMuteState() {
        return this.callFeature.isVideoMute();
    }

    public void setVideoMuteState(boolean mute) {
        this.callFeature.setVideoMute(mute);
    }

    /**
     * Acts only on a CONNECTED call with video available: a closed shutter mutes video, and the
     * result is pushed to the native media layer with a first argument of 0.
     */
    public void setShutterState(boolean open) {
        if(this.callState.getId() == CallControlState.CONNECTED.getId() &&
            this.callFeature.getVideoAvail() >0) {
            this.setVideoMuteState(!open);	
            JniNativeMsApi.setVideoMute(0, getVideoMuteState());
        }
    }
    
    // Speak voice feedback for selected call control features
    public void processAccessibility(Feature feature) {
    	if(VF_Service.isEnabled()) {
	    	if(feature!=null && feature.getLabel()!=null) {
		    	if(feature.getLabel().equals(PhraseTags.getPhraseText(786))) {
		    		VF_Service.vf_doTTS(new String[] { PhraseTags.getPhraseText(5411) }, 0, 0, 2, new VF_Params());
		    	} else if(feature.getLabel().equals(PhraseTags.getPhraseText(1473))) {
		    		VF_Service.vf_doTTS(new String[] { PhraseTags.getPhraseText(5412) }, 0, 0, 2, new VF_Params());
		    	} else if(feature.getLabel().equals(PhraseTags.getPhraseText(787))) {
		    		VF_Service.vf_doTTS(new String[] { PhraseTags.getPhraseText(1424) }, 0, 0, 2, new VF_Params());
		    	}
	    	}
    	}
    }
    
}
