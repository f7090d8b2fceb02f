/*
 * Models one row of the call session list: either a live call (dataType 4) built from a call
 * number handle and a line, or one of four shared idle rows. Call control code pushes updates in
 * through setters such as setCallState, setPrivate, setCombined, setInReorderState and
 * setCallFeature, several of which first save the old value so transition tests like
 * becomeConnected, isNewOutgoingCall and becomeReorderState can compare old and new. Display
 * getters derive labels, status text, avatars, banners and timers from callState and the attached
 * CallFeature, and makeJsonObject gathers them, plus the soft key list, into the JSON record the
 * UI reads. The recording, conference roster and participant count checks ask the agent for its
 * currently connected call and query native call data, rather than using this row's own handle.
 * Rows order themselves by origin time through compareTo.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallPartyId;
import cip.callagent.CallPrecedence;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICall;
import cip.callagent.ICallListener;
import cip.callagent.LineProperty;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.Banner;
import cip.comp.ListItemModel;
import cip.guiapp.GUICallStateMapper;
import cip.l10n.PhraseTags;
import cip.sipcc.NativeCCAPICallInfoJni;
import cip.sipcc.NativeCCAPICallJni;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;
import cip.sipcc.SipLineProperty;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Collection;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Uses the raw Comparable, so compareTo casts its argument to SessionItemModel and fails with a
 * ClassCastException for any other type.
 */
public class SessionItemModel extends ListItemModel implements Comparable
{
    private int dataType; //0 newCall, 1 VoiceMail, 2 MissedCalls, 3 AllCalls, 4 Call
    private boolean selected;
    /**
     * Raw caller id value; getCallId reports it as 0 while caller id is not displayed or the row
     * is an expanded bottom half, and getInactiveCallId returns it unchanged.
     */
    private int callId;
    private String directoryNumber;
    /**
     * setCallState copies the current state into prevCallState before each update, so the pair
     * always holds the last two states that were set.
     */
    private int callState;
    private int prevCallState;
    /**
     * When non-null, getSecondaryLabelOverride returns this text ahead of every state-based label.
     */
    private String callStatus;
    private int callStatusTimeout;
    private int count;
    private CallNumberHandle callHandle;
    /**
     * Scratch field: isConfOnConfRoster, isRecording and getParticipantCount overwrite it with the
     * connected call's handle, so it is not tied to callHandle.
     */
    private CallHandle Handle;
    /**
     * Besides identifying the call, it decides the expanded halves: an expanded row above
     * 536870916 is a top half and one below 536870912 is a bottom half, while the idle rows use
     * 536870912 to 536870915 and are neither.
     */
    private int callNumber;
    private int lineInstance;
    /**
     * getHuntgroup, getDnOrUri, getDisplayStatus, isMute in the connected state, makeBanner,
     * canDecline, showInCallsList and makeJsonObject read this without a null check, so they need
     * it set; most other getters fall back to empty or false when it is null.
     */
    private CallFeature callFeature;
    private ICall callCommandProxy;
    private ICallListener.Proxy callListenerProxy;
    private boolean isExpanded;
    /**
     * initialize sets this to true, so a new live row counts as hidden in isHidden until
     * setPrivate(false) is called.
     */
    private boolean isPrivate;
    private boolean prevPrivate;
    /**
     * Like isPrivate, the previous value is kept in prevCombined by setCombined for callers that
     * compare the two.
     */
    private boolean isCombined;
    private boolean prevCombined;
    private boolean refilterNeeded;
    /**
     * Shown through the PARKED_ON_S phrase in both the secondary label override and the JSON
     * parkInfo field.
     */
    private String parkPilotNumber;

    /**
     * Holds one of the AuthorizationFeature auth constants; FAC or CMC types make isFacCmcEnabled
     * true, which unhides rows, allows user-invoked actions and blocks URI dialing.
     */
    private int authType;
    private boolean preservedCall;
    private boolean callEnding;
    private boolean callEnded;
    private boolean switchingToUriDial;
    private boolean providDialTonefromReleaseKey;
    private boolean waitingForDigits;
    /**
     * setCallState clears this on every state change.
     */
    private boolean isSwaping;
    private int dialedDigitLength;
    private boolean isSimplifiedDialing;
    private boolean isFakeSimplifiedDialing;
    /**
     * Start time of the first CallFeature attached after the last initialize; setCallFeature sets
     * it only while it is 0. globalOrigin, when non-zero, takes its place in compareTo.
     */
    private long origin;
    private long globalOrigin = 0;
    private boolean videoHidden;
    private boolean videoToggled;
    private int videoAvail;
    /**
     * Kept apart from isSecured, which reads end-to-end security from callFeature rather than from
     * this field.
     */
    private CallSecurity callSecurity;
    /**
     * Compared against System.currentTimeMillis in getHeldOrParkedTimeString, so it is expected on
     * that millisecond clock.
     */
    private long lastHeldOrParkTime;
    /**
     * Both this and isAnswering are reset by setCallState whenever the new state is not an
     * alerting one.
     */
    private boolean isIgnored;
    private boolean isAnswering;
    /**
     * setInReorderState moves the old value here so becomeReorderState can see the moment reorder
     * starts.
     */
    private boolean prevInReorderState;
    private boolean isInReorderState;
    private boolean isDialingTimeout;
    /**
     * -1 after initialize; makeJsonObject adds the sdaType key only for other values.
     */
    private int sdaType;

    /**
     * Full runtime feature set, scanned by isBargeAllowed; featuresInList is the separate array
     * serialised as soft keys.
     */
    private Feature[] features;
    private Feature[] featuresInList = null;

    /*
     * Idle session entries.
     */
    public static final SessionItemModel IDLE_SESSSION_NEWCALL = new SessionItemModel(0, 0, 536870912);
    /**
     * The idle rows are shared singletons built by the private idle constructor, which never calls
     * initialize, so fields it does not set keep Java defaults, for example isPrivate false,
     * sdaType 0 and a null callFeature.
     */
    public static final SessionItemModel IDLE_SESSION_VOICEMAIL = new SessionItemModel(1, 0, 536870913);
    public static final SessionItemModel IDLE_SESSION_MISSED_CALLS = new SessionItemModel(2, 0, 536870914);
    public static final SessionItemModel IDLE_SESSION_ALL_CALLS = new SessionItemModel(3, 0, 536870915);

    public static final int CALLSTATE_UNKNOWN = 0;
    /**
     * Added by getIconState on top of the state icon when the row's line has line type 3.
     */
    public static final int EMBRACE_ICON_STATE_OFFSET = 256;
    /**
     * Bit in the inherited changeMask that setSimplifiedDialing raises and
     * isSimplifiedDialingChanged tests.
     */
    public static final int FIELD_SIMPLIFIED_DIAL = 8;
    /**
     * The PRECEDENCE_ values 0 to 5 are what getCallPrecedenceForUI returns for each
     * CallPrecedence, with ROUTINE also used as the default.
     */
    public static final int PRECEDENCE_ROUTINE = 0;
    public static final int PRECEDENCE_PRIORITY = 1;
    public static final int PRECEDENCE_OVERRIDE = 2;
    public static final int PRECEDENCE_FLASH = 3;
    public static final int PRECEDENCE_FLASH_OVERRIDE = 4;
    public static final int PRECEDENCE_EXEC_OVERRIDE = 5;

    /**
     * Builds a live call row: this() runs the base setup, initialize resets all per-call state,
     * and id is assigned last from the call number copied out of the handle, so call number 7
     * gives id "7". callHandle must be non-null because its callNumber field is read directly.
     */
    public SessionItemModel(CallNumberHandle callHandle, int lineInstance, ICall callCommandProxy, ICallListener.Proxy callListenerProxy)
    {
        this();
        dataType = 4;
        this.callHandle = callHandle;
        this.callNumber = callHandle.callNumber;
        this.lineInstance = lineInstance;
        this.callCommandProxy = callCommandProxy;
        this.callListenerProxy = callListenerProxy;
        initialize();
        id = "" + callNumber;
    }

    /**
     * Does only the base setup and does not call initialize; the idle constructor and copy assign
     * the fields they need themselves.
     */
    private SessionItemModel()
    {
        super("", 0, "", "", null, true, false);
    }

    /**
     * Used only for the idle rows; it sets the display fields to empty or unknown values but
     * leaves callFeature, proxies and flags at their Java defaults.
     */
    private SessionItemModel(int dataType, int count, int callNumber)
    {
        this();
        this.dataType = dataType;
        this.count = count;
        this.callNumber = callNumber;
        this.lineInstance = 0;
        this.directoryNumber = "";
        this.callState = CALLSTATE_UNKNOWN;
        this.prevCallState = CALLSTATE_UNKNOWN;
        this.selected = false;
        this.parkPilotNumber = "";
        this.providDialTonefromReleaseKey = false;

    }

    /**
     * Resets a live row to a fresh call: UNKNOWN state, origin 0 so the next setCallFeature
     * records a start time, isPrivate true, sdaType -1 and all dialing, video and ending flags
     * cleared. dataType, callHandle, callNumber, lineInstance, the proxies, featuresInList and
     * lastHeldOrParkTime are left as they are.
     */
    public void initialize(){
        selected = false;
        callId = 0;
        directoryNumber = "";
        callState = CALLSTATE_UNKNOWN;
        prevCallState = CALLSTATE_UNKNOWN;
        count = 0;
        origin = 0;
        callFeature = null;
        isExpanded = false;
        isPrivate = true;
        prevPrivate = true;
        isCombined = false;
        prevCombined = false;
        callStatus = null;
        callStatusTimeout = 0;
        refilterNeeded = false;
        parkPilotNumber = "";

        preservedCall = false;
        callEnding = false;
        callEnded = false;
        switchingToUriDial = false;
        type = 13;
        features = null;
        providDialTonefromReleaseKey = false;
        waitingForDigits = false;
        isSwaping = false;
        authType = AuthorizationFeature.FAC_AUTH_NONE;
        dialedDigitLength = 0;
        isSimplifiedDialing = false;
        isFakeSimplifiedDialing = false;
        globalOrigin = 0;
        videoHidden = false;
        videoToggled = false;
        videoAvail = 0;
        callSecurity = CallSecurity.UNKNOWN_CALL_SECURITY;
        isIgnored = false;
        isAnswering = false;
        prevInReorderState = false;
        isInReorderState = false;
        isDialingTimeout = false;
        sdaType = -1;
    }

    /**
     * @return the dataType
     */
    public int getDataType()
    {
        return dataType;
    }

    /**
     * @return the selected
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * @return the callId, or 0 while caller id is not displayed
     */
    public int getCallId()
    {
        // For example, while the call is DIALING, PARKED or in reorder this returns 0 even if a
        // non-zero callId was stored.
        return (!isCallerIdDisplayed() || isExpandedBottom()) ? 0 : callId;
    }

    public int getInactiveCallId()
    {
        return callId;
    }

    /**
     * @param callId, the callId to set
     */
    public void setCallId(int callId)
    {
        this.callId = callId;
    }

    public String getName()
    {
        String name = "";

        // Only live rows with a feature have a name: outbound calls read the called party, inbound
        // or forwarded calls the calling party, and any other call type returns an empty string.
        if (dataType == 4 && callFeature != null) {
            String callTypeId = callFeature.getCallType().getId();

            if (callTypeId.equals(CallType.OUTBOUND.getId())) {
                name = callFeature.getCallInfo().calledParty.partyName;
            } else if (callTypeId.equals(CallType.INBOUND.getId()) || callTypeId.equals(CallType.FORWARD.getId())) {
                name = callFeature.getCallInfo().callingParty.partyName;
            }
        }

        return name;
    }

    public String getUri()
    {
        String uri = "";

        // Same party choice as getName, returning the party URI instead of the name.
        if (dataType == 4 && callFeature != null) {
            String callTypeId = callFeature.getCallType().getId();

            if (callTypeId.equals(CallType.OUTBOUND.getId())) {
                uri = callFeature.getCallInfo().calledParty.partyUri;
            } else if (callTypeId.equals(CallType.INBOUND.getId()) || callTypeId.equals(CallType.FORWARD.getId())) {
                uri = callFeature.getCallInfo().callingParty.partyUri;
            }
        }

        return uri;
    }

    public String getDirectoryNumber()
    {
        String number = this.directoryNumber;
        // Starts from the stored number; an outbound call replaces it only when the called party
        // number is non-empty, whereas inbound and forwarded calls always take the calling party
        // number, even an empty one.
        if (dataType == 4 && callFeature != null) {
            String callTypeId = callFeature.getCallType().getId();
            if (callTypeId.equals(CallType.OUTBOUND.getId())) {
                if (callFeature.getCallInfo().calledParty.partyNumber.length() > 0) {
                    number = callFeature.getCallInfo().calledParty.partyNumber;
                }
            } else if (callTypeId.equals(CallType.INBOUND.getId()) || callTypeId.equals(CallType.FORWARD.getId())) {
                number = callFeature.getCallInfo().callingParty.partyNumber;
            }
        }
        return number;
    }

    /**
     * @param directoryNumber the directoryNumber to set
     */
    public void setDirectoryNumber(String directoryNumber)
    {
        this.directoryNumber = directoryNumber;
    }

    /**
     * Returns the huntgroup if available.
     */
    public String getHuntgroup()
    {
        String huntgroupName = "";

        // A hunt pilot party with either a name or a number produces the HuntGroup phrase wrapped
        // around its single-line label (name first, else display number, else phrase 319);
        // otherwise the result is empty.
        CallPartyId party = callFeature.getHuntPilotParty();
        if (!party.partyName.equals("") || !party.partyNumber.equals("")) {
            huntgroupName = PhraseTags.HuntGroup.toString(getCallerIdSingleLineLabel(party));
        }
        return huntgroupName;
    }

    /**
     * Calculate call party
     */
    public String getDnOrUri()
    {
        CallPartyId party;
        // Unlike getName, every non-outbound type, forwarded calls included, uses the calling
        // party, and the result is the party's display form rather than its raw number.
        if (callFeature.getCallType().equals(CallType.OUTBOUND)) {
            party = callFeature.getCalledParty();
        } else {
            party = callFeature.getCallingParty();
        }
        return party.getCallPartyDisplay();
    }

    /**
     * @return the callState
     */
    public int getCallState()
    {
        return callState;
    }

    public int getPrevCallState()
    {
        return prevCallState;
    }

    /**
     * @param callState the callState to set
     */
    public void setCallState(int callState)
    {
        // prevCallState must be captured before the assignment; becomeConnected, becomeWhisper,
        // isNewOutgoingCall and getDisplayStatus depend on it holding the state just left.
        prevCallState = this.callState;
        this.callState = callState;
        setSwaping(false);
        // Ignored and answering only persist while the call stays in RINGIN, HOLDREVERTED or
        // PARKREVERTED.
        if (!isAlerting()) {
            setIgnored(false);
            setAnswering(false);
        }
    }

    /**
     * @return the callStatus
     */
    public String getCallStatus()
    {
        return callStatus;
    }

    /**
     * @param callStatus the callStatus to set
     */
    public void setCallStatus(String callStatus)
    {
        this.callStatus = callStatus;
    }

    public String getDisplayStatus()
    {
        int callState = this.callState;
        // The call type id is passed to the generic mapping at the end, so the same state can map
        // to different text by direction.
        String startType = getCallFeature().getCallType().getId();
        /*
         * A newly answered inbound call (ringing or off-hook, now off-hook)
         * gets no status tag.
         */
        if (getCallFeature().getCallType().getId().equals(CallType.INBOUND.getId())
                && (prevCallState == CallControlState.RINGIN.getId()
                || prevCallState == CallControlState.OFFHOOK.getId())
                && callState == CallControlState.OFFHOOK.getId()) {
            return "";
        }

        // For a connected call the first matching tag wins: preserved, intercom line, barge, then
        // any conference-like call (cbarge, meet-me or a detected conference); a plain connected
        // call falls through to the generic mapping.
        if (callState == CallControlState.CONNECTED.getId()) {
            if (isPreservedCall()) {
                return PhraseTags.getPhraseText(8143);
            } else if (this.isIntercomCall()) {
                return PhraseTags.getPhraseText(8150);
            } else if (this.isBargingCall()) {
                return PhraseTags.getPhraseText(8287);
            } else if (this.isCBargingCall() || this.isMeetMeConf() || this.isConferenceCall()) {
                return PhraseTags.getPhraseText(152);
            }

        }

        return CallSessionState.getDisplayStatus(callState, startType);
    }

    public int getCallStatusTimeout()
    {
        return callStatusTimeout;
    }

    public void setCallStatusTimeout(int callStatusTimeout)
    {
        this.callStatusTimeout = callStatusTimeout;
    }

    /**
     * @return the callHandle
     */
    public CallNumberHandle getCallHandle()
    {
        return callHandle;
    }

    /**
     * @param callHandle the callHandle to set
     */
    public void setCallHandle(CallNumberHandle callHandle)
    {
        this.callHandle = callHandle;
    }

    /**
     * @return the callNumber
     */
    public int getCallNumber()
    {
        return callNumber;
    }

    /**
     * @param callNumber the callNumber to set
     */
    public void setCallNumber(int callNumber)
    {
        this.callNumber = callNumber;
    }

    public int getLineInstance()
    {
        return lineInstance;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public String getDuration(boolean isFullDuration)
    {
        // The bottom half of an expanded row never shows a timer.
        if (isExpandedBottom()) {
            return "";
        }

        if (callFeature != null) {
            long secs = callFeature.getCallDuration().getActiveDuration();
            // A zero active duration or a state where the timer is hidden, such as RINGIN or a
            // remote shared state, gives an empty string.
            if (secs != 0 && isCallTimerDisplayed()) {
                // Dividing and multiplying by 1000 drops the remainder, so 65432 becomes 65000
                // before formatting.
                secs = secs / 1000;
                secs = secs * 1000;
                return TimeFormat.formatDurationString3(secs, isFullDuration);
            }
            return "";
        }
        return "";
    }

    /**
     * @return the feature
     */
    public Feature[] getFeatures()
    {
        return features;
    }

    /**
     * Set runtime active features
     */
    public void setFeatures(Feature[] features)
    {
        this.features = features;
    }

    /**
     * Get runtime active features to display in soft key list
     */
    public Feature[] getFeaturesInList()
    {
        return featuresInList;
    }

    /**
     * Set runtime active features to display in soft key list
     */
    public void setFeaturesInList(Feature[] features)
    {
        this.featuresInList = features;
    }

    /**
     * @return the callFeature
     */
    public CallFeature getCallFeature()
    {
        return callFeature;
    }

    /**
     * @param callFeature the callFeature to set
     */
    public void setCallFeature(CallFeature callFeature)
    {
        this.callFeature = callFeature;

        // Only the first non-null feature after initialize sets origin; later features keep the
        // original start time, so sort order stays stable while the feature object is replaced.
        if (callFeature != null && origin == 0) {
            origin = callFeature.getCallDuration().getStartTime();
        }
    }

    /**
     * @return the callCommandProxy
     */
    public ICall getCallCommandProxy()
    {
        return callCommandProxy;
    }

    /**
     * @return the callListenerProxy
     */
    public ICallListener.Proxy getCallListenerProxy()
    {
        return callListenerProxy;
    }

    /**
     * @return the isExpanded
     */
    public boolean isExpanded()
    {
        return this.isExpanded;
    }

    public void setExpanded(boolean isExpanded)
    {
        this.isExpanded = isExpanded;
    }

    /**
     * @return the isPrivate
     */
    public boolean isPrivate()
    {
        return this.isPrivate;
    }

    /**
     * @return the prevPrivate
     */
    public boolean isPrevPrivate()
    {
        return this.prevPrivate;
    }

    public void setPrivate(boolean isPrivate)
    {
        // The old value is saved before the new one is written so isPrevPrivate reports the value
        // from just before this call.
        this.prevPrivate = this.isPrivate;
        this.isPrivate = isPrivate;
    }

    /**
     * @return the isCombined
     */
    public boolean isCombined()
    {
        return this.isCombined;
    }

    /**
     * @return the prevCombined
     */
    public boolean isPrevCombined()
    {
        return prevCombined;
    }

    /**
     * @param isCombined the isCombined state to set
     */
    public void setCombined(boolean isCombined)
    {
        // Same before-and-after bookkeeping as setPrivate, exposed through isPrevCombined.
        this.prevCombined = this.isCombined;
        this.isCombined = isCombined;
    }

    public boolean isRefilterNeeded()
    {
        return refilterNeeded;
    }

    public void setRefilterNeeded(boolean refilterNeeded)
    {
        this.refilterNeeded = refilterNeeded;
    }

    public boolean isPreservedCall()
    {
        return preservedCall;
    }

    public void setPreservedCall(boolean preservedCall)
    {
        this.preservedCall = preservedCall;
    }

    public boolean isCallEnded()
    {
        return callEnded;
    }

    public void setCallEnded(boolean callEnded)
    {
        this.callEnded = callEnded;
    }

    public boolean isCallEnding()
    {
        return callEnding;
    }

    public void setCallEnding(boolean callEnding)
    {
        this.callEnding = callEnding;
    }

    public boolean isSwitchingToUriDial()
    {
        return switchingToUriDial;
    }

    public void SwitchToUriDial(boolean switchingToUriDial)
    {
        // Only records the flag; the method's capitalised name is how callers reach it.
        this.switchingToUriDial = switchingToUriDial;
    }

    /**
     * @return the providDialTonefromReleaseKey
     */
    public boolean isProvidDialTonefromReleaseKey()
    {
        return providDialTonefromReleaseKey;
    }

    public void setProvidDialTonefromReleaseKey(boolean providDialTonefromReleaseKey)
    {
        this.providDialTonefromReleaseKey = providDialTonefromReleaseKey;
    }

    public boolean isWaitingForDigits()
    {
        return waitingForDigits;
    }

    public void setWaitingForDigits(boolean waitingForDigits)
    {
        this.waitingForDigits = waitingForDigits;
    }

    public boolean isSwaping()
    {
        return isSwaping;
    }

    public void setSwaping(boolean isSwaping)
    {
        this.isSwaping = isSwaping;
    }

    public int getAuthType()
    {
        return authType;
    }

    public void setAuthType(int authType)
    {
        this.authType = authType;
    }

    public boolean isFacCmcEnabled()
    {
         // Only the FAC and CMC auth types count; FAC_AUTH_NONE, the value initialize sets, gives
         // false.
         return (authType == AuthorizationFeature.FAC_AUTH_TYPE
                 || authType == AuthorizationFeature.CMC_AUTH_TYPE);
    }

    public int getDialedDigitLength()
    {
        return dialedDigitLength;
    }

    public void setDialedDigitLength(int dialedDigitLength)
    {
        this.dialedDigitLength = dialedDigitLength;
    }

    public boolean isSimplifiedDialing()
    {
        return isSimplifiedDialing;
    }

    public void setSimplifiedDialing(boolean isSimplifiedDialing)
    {
        this.isSimplifiedDialing = isSimplifiedDialing;
        // The change bit is raised on every call, even when the value does not change, so
        // isSimplifiedDialingChanged reports that a set happened rather than that the value
        // differs.
        this.changeMask |= FIELD_SIMPLIFIED_DIAL;
    }

    public boolean isSimplifiedDialingChanged()
    {
        return (this.changeMask & FIELD_SIMPLIFIED_DIAL) != 0;
    }

    public boolean isFakeSimplifiedDialing()
    {
        return this.isFakeSimplifiedDialing;
    }

    public void setFakeSimplifiedDialing(boolean isFakeSimplifiedDialing)
    {
        this.isFakeSimplifiedDialing = isFakeSimplifiedDialing;
    }

    public long getOrigin()
    {
        return origin;
    }

    public void setGlobalOrigin(long globalOrigin)
    {
        this.globalOrigin = globalOrigin;
    }

    public long getGlobalOrigin()
    {
        return globalOrigin;
    }

    public boolean isVideoHidden()
    {
        return videoHidden;
    }

    public void setVideoHidden(boolean videoHidden)
    {
        this.videoHidden = videoHidden;
    }

    public boolean isVideoToggled()
    {
        return this.videoToggled;
    }

    public void setVideoToggled(boolean isToggled)
    {
        this.videoToggled = isToggled;
    }

    public int getVideoAvail()
    {
        return this.videoAvail;
    }

    public void setVideoAvail(int videoAvail)
    {
        this.videoAvail = videoAvail;
    }

    public boolean isVideoCall()
    {
        // Any positive videoAvail counts as video; the raw value is also sent as videoDirection in
        // the JSON.
        return videoAvail > 0;
    }

    public boolean isOutgoingCall()
    {
        // These four states are the ones in which the row is still setting up its own outgoing
        // leg; showInCallsList uses this to keep such rows out of the calls list.
        return callState == CallControlState.RINGOUT.getId()
                || callState == CallControlState.OFFHOOK.getId()
                || callState == CallControlState.DIALING.getId()
                || callState == CallControlState.PROCEEDING.getId();
    }

    public boolean isLocalHoldOrParkedCall()
    {
        // Only non-private rows in LOCALHOLD or PARKED qualify.
        return !this.isPrivate
                && (callState == CallControlState.LOCALHOLD.getId()
                || callState == CallControlState.PARKED.getId());
    }

    public boolean isPrivateRemoteCall()
    {
        // The opposite pairing: a private row in REMOTEINUSE or REMOTECONNECTED, which
        // showInCallsList excludes.
        return this.isPrivate
                && (callState == CallControlState.REMOTEINUSE.getId()
                || callState == CallControlState.REMOTECONNECTED.getId());
    }

    public boolean isInReorderState()
    {
        return this.isInReorderState;
    }

    public void setInReorderState(boolean isInReorder)
    {
        // Saving the old value first lets becomeReorderState detect the false-to-true step exactly
        // once per entry into reorder.
        this.prevInReorderState = this.isInReorderState;
        this.isInReorderState = isInReorder;
    }

    public boolean isDialingTimeout()
    {
        return this.isDialingTimeout;
    }

    public void setDialingTimeout(boolean isTimeout)
    {
        this.isDialingTimeout = isTimeout;
    }

    public boolean isOffhookDialing()
    {
        // DIALING always counts, while OFFHOOK counts only outside reorder and before a dialing
        // timeout; an OFFHOOK row after setDialingTimeout(true) is not offhook dialing.
        return callState == CallControlState.DIALING.getId()
                || (callState == CallControlState.OFFHOOK.getId() && !isInReorderState && !isDialingTimeout);
    }

    public int getSdaType()
    {
        return this.sdaType;
    }

    public void setSdaType(int sdaType)
    {
         this.sdaType = sdaType;
    }

    public boolean isConferenceCall()
    {
        // Only connected calls can be conferences, and meet-me calls return false because
        // getDisplayStatus and displayConfAvatar already tag them through isMeetMeConf.
        if (!isConnected()) {
            return false;
        }

        if (isMeetMeConf()) {
            return false; // Return false since it will already be tagged
        }

        // Check if call name is "Conference"
        String callName = null;
        String partyNumber = null;
        // The party comes from the call info's own type; for forwarded or other types callName
        // stays null, which skips the name test below and goes straight to the roster check.
        CallType type = callFeature.getCallInfo().callType;
        if (type.equals(CallType.OUTBOUND)) {
            callName = callFeature.getCalledParty().partyName;
            partyNumber = callFeature.getCalledParty().partyNumber;
        } else if (type.equals(CallType.INBOUND)) {
            callName = callFeature.getCallingParty().partyName;
            partyNumber =  callFeature.getCallingParty().partyNumber;
        }
        // A named party with an empty number decides the result here without the roster: it is a
        // conference only when the name equals phrase 152 or the call is a cbarge, and more than
        // two participants are reported.
        if (callName != null && "".equals(partyNumber)) {
            if (callName.equals(PhraseTags.getPhraseText(152))
                    || isCBargingCall() ) {
                // getParticipantCount gives -1 with no connected call and 0 for an unobserved one,
                // so either fails this test; three participants pass.
                if (getParticipantCount() > 2) {
                    return true;
                }
            }
            return false;
        }

        if (isConfOnConfRoster())
            return true;

        return false;
    }

    public boolean isConfOnConfRoster()
    {
        if (!isConnected()) {
            return false;
        }

        // Uses whichever call the agent reports as connected, not this row's callHandle, so the
        // answer describes the agent's connected call.
        Call activeCall = CallAgent.getInstance().getConnectedCall();
        if (activeCall == null) {
            return false;
        }

        Handle = activeCall.getCallHandle();
        // The native call info pointer is read once and released before the result is used, so no
        // pointer outlives this method.
        final int pCallHandle = NativeCCAPICallJni.CCAPICallgetCallInfo(Handle.getValue());

        boolean isConference = NativeCCAPICallInfoJni.CCAPICallInfogetIsConference(pCallHandle);
        NativeCCAPICallJni.CCAPICallreleaseCallInfo(pCallHandle);

        if (isConference) {
            return true;
        }

        return false;
    }

    public boolean isRecording()
    {
        if (!isConnected()) {
            return false;
        }

        Call activeCall = CallAgent.getInstance().getConnectedCall();
        if (activeCall == null) {
            return false;
        }

        Handle = activeCall.getCallHandle();

        // Recording status comes from the observed call list; a handle with no observed entry
        // counts as not recording.
        ObservedCall obs_call = ObservedCallList.getCall(Handle.getValue());
        if (obs_call != null)
            return obs_call.isRecording();

        return false;
    }

    public boolean isIntercomCall()
    {
        // Asks the UI model for this row's line, so the line for lineInstance is expected to exist
        // there.
        LineItemModel line = CallUi.getCallUIModel().getLine(lineInstance);
        return line.isIntercomLine();
    }

    public boolean isMeetMeConf()
    {
        // These attribute checks compare callFeature's call attribute with fixed values (8 here,
        // 12 for cbarge, 3 for barge), and a missing feature always gives false.
        return callFeature != null && callFeature.getCallAttr() == 8;
    }

    public boolean isCBargingCall()
    {
        return callFeature != null && callFeature.getCallAttr() == 12;
    }
    public boolean isBargingCall(){
        return callFeature != null && callFeature.getCallAttr() == 3;
    }
    public boolean isSharedCall()
    {
        // Same three remote states as isCallStateInRemote; isCallTimerDisplayed uses this to hide
        // timers on shared calls.
        return callState == CallControlState.REMOTECONNECTED.getId()
                || callState == CallControlState.REMOTEINUSE.getId()
                || callState == CallControlState.REMOTEHOLD.getId();
    }

    public boolean isSelectable()
    {
        // Idle rows and expanded top halves cannot be selected; collapsed rows and expanded bottom
        // halves can.
        return (dataType == 4 && !isExpandedTop());
    }

    protected boolean isExpandedTop()
    {
        // For example, an expanded row with callNumber 536870920 is a top half and one with
        // callNumber 5 is a bottom half.
        return (isExpanded && callNumber > 536870916);
    }

    protected boolean isExpandedBottom()
    {
        return (isExpanded && callNumber < 536870912);
    }

    public boolean isSecured()
    {
        // Only ENCRYPTED end-to-end security counts; any other value or a missing feature gives
        // false.
        if (callFeature != null) {
            CallSecurity callSecurity = callFeature.getCallEndToEndSecurity();
            return CallSecurity.ENCRYPTED_CALL_SECURITY.equals(callSecurity);
        } else {
            return false;
        }
    }

    public CallSecurity getCallSecurity()
    {
        return this.callSecurity;
    }

    public void setCallSecurity(CallSecurity callSecurity)
    {
        this.callSecurity = callSecurity;
    }

    public boolean isMute()
    {
        // The feature's mute state is consulted only while CONNECTED; every other state reports
        // not muted.
        if (callState == CallControlState.CONNECTED.getId()) {
            return callFeature.getMuteState();
        } else {
            return false;
        }
    }

    public boolean isMlppOn()
    {
        // Both MLPP getters delegate to the feature and return false without one; isUriDialAllowed
        // relies on isMlppDial.
        if (callFeature != null) {
            return callFeature.isMlppModeOn();
        } else {
            return false;
        }
    }

    public boolean isMlppDial()
    {
        if (callFeature != null) {
            return callFeature.isMlppDial();
        } else {
            return false;
        }
    }

    /*
     * Primary label of a call session (dataType == 4); other entries get an empty label.
     *
     * - Collapsed or expanded top: remote party caller id, or the directory number without call info.
     * - Expanded bottom: the third session label.
     */
    public String getPrimaryLabel()
    {
        String label = "";

        // The barge check runs before the dataType test, so a barging call always shows the barge
        // phrase; idle rows have no feature and pass through.
        if (isBargingCall()){
            return PhraseTags.getPhraseText(8287);
        }

        if (dataType != 4) {
            return label;
        }

        if ( (!isExpanded || isExpandedTop()) ) {
            // With no feature, null call info, or both parties null, the stored directory number
            // is shown instead of caller id.
            if (callFeature == null
                    || callFeature.getCallInfo() == CallInfo.NULL_CALL_INFO
                    || (callFeature.getCallInfo().calledParty == CallPartyId.NULL_CALL_PARTY
                    && callFeature.getCallInfo().callingParty == CallPartyId.NULL_CALL_PARTY)) {
                return directoryNumber;
            } else {
                String[] labels = getSessionLabels(false);
                label = labels[0];
                String number = labels[1];

                // labels[1] holds the number for a named party but the tertiary text for an
                // unnamed one, so during reorder an empty slot there swaps the label for the
                // directory number, or for the called party display on an outbound call that has
                // no stored number.
                if (label.length() > 0 && number.length() == 0 && callFeature != null
                        && callFeature.isReorder()) {
                    // Reorder: show the directory number, or the called party of an outbound call without one
                    if(!directoryNumber.equals("") || !callFeature.getCallType().equals(CallType.OUTBOUND)) {
                        label = directoryNumber;
                    } else {
                        label = callFeature.getCalledParty().getCallPartyDisplay();
                    }
                }
            }
        } else if (isExpandedBottom()) {
            String[] labels = getSessionLabels(false);
            // A live row with a feature always gets four labels, so the bottom half shows the
            // tertiary slot.
            if (labels.length > 2)
                label = labels[2];
        }
        // When a cbarge row ends up with phrase 319, the fallback from getCallerIdSingleLineLabel,
        // phrase 152 is shown instead.
        if (isCBargingCall() && label.equals(PhraseTags.getPhraseText(319))) {
            return PhraseTags.getPhraseText(152);
        }
        return label;
    }

    /*
     * Secondary label of a call session (dataType == 4).
     *
     * - Collapsed or expanded top: the override label if set, else a session label.
     * - Expanded bottom: the fourth session label.
     */
    public String getSecondaryLabel()
    {
        String label = "";

        // Simplified dialing blanks the secondary label entirely, as do idle rows and rows without
        // a feature.
        if (dataType == 4 && callFeature != null && !isSimplifiedDialing) {
            if (!isExpanded || isExpandedTop()) {
                String overrideLabel = getSecondaryLabelOverride();
                if (overrideLabel.trim().length() > 0) {
                    label = overrideLabel;
                } else {
                    String[] labels = getSessionLabels(false);
                    // With a feature, getSessionLabels always returns four entries, so a collapsed
                    // row shows labels[2] and an expanded top shows labels[1]; for a named ringing
                    // caller that is the hunt group text collapsed and the number expanded.
                    if (!isExpanded && labels.length > 2) {
                        label = labels[2];
                    } else {
                        label = labels[1];
                    }
                }
            } else if (isExpandedBottom()) {
                String[] labels = getSessionLabels(false);
                if (labels.length > 3)
                    label = labels[3];
            }
        }

        return label;
    }

    /**
     * Label shown in place of phone#/hunt group/line when using getSecondaryLabel()
     */
    public String getSecondaryLabelOverride()
    {
        String overrideLabel = "";
        if (dataType == 4 && callFeature != null) {
            // Checks run in priority order: explicit status text, inactive-state texts, hold
            // reversion, park states, preserved call, then the line label used while all calls are
            // shown.
            if (callStatus != null) {
                return callStatus;
            } else if (callState == CallControlState.INACTIVE.getId()) {
                // Cause 50 gives its phrase whether or not the call ended; for other causes only
                // an ended call gets text, and a non-ended inactive call goes on to the later
                // checks.
                switch (callFeature.getCallCause()) {
                case 50: // 0x32
                    return PhraseTags.getPhraseText(3918);
                default:
                    if (callEnded) {
                        if (callFeature.isParkRetrieved()) {
                            return PhraseTags.getPhraseText(3879);
                        } else {
                            return PhraseTags.getPhraseText(1424);
                        }
                    }
                    break;
                }
            } else if (callState == CallControlState.HOLDREVERTED.getId()) {
                return PhraseTags.getPhraseText(4151);
            } else if (callState == CallControlState.PARKED.getId() || callState == CallControlState.PARKREVERTED.getId()) {
                return PhraseTags.PARKED_ON_S.toString(getParkPilotNumber());
            }

            if (isPreservedCall()) {
                return PhraseTags.getPhraseText(1426);
            }

             // The line label is added only while the current filter shows every call, since lines
             // then have to be told apart.
             if (CallUi.getCallUIModel().areAllCallsShownOnCurrentFilter()) {
                CallUiHelper callUiHelper = new CallUiHelper();
                if (callUiHelper.isActiveFilterPrimaryLine()) {
                    // Primary-line rows skip the line label when the active filter is on the
                    // primary line, and inactive rows never get one.
                    if (this.lineInstance == 1) {
                        return "";
                    }
                }

                if (this.callState == CallControlState.INACTIVE.getId()) {
                    return "";
                }

                // Uses the line label, or the line's directory number when the label is empty,
                // through the NewFors phrase.
                overrideLabel = (PhraseTags.NewFors.toString(this.getLineLabel()));
            }

        }

        return overrideLabel;
    }

    /**
     * Returns array {label0, label1, ...}
     * where labels 0,1 and 2 are the line 1,2 and 3 labels, respectively,
     * and label 3 is the forwarding label
     */
    public String[] getSessionLabels(boolean showUriNumber)
    {
        // Idle rows or rows without a feature get an empty array; otherwise exactly four strings
        // are returned, the last always being the forwarding label.
        String[] labels = new String[0];

        if (dataType == 4 && callFeature != null) {
            ArrayList<String> list = new ArrayList<String>();
            CallPartyId party;
            CallType type = callFeature.getCallType();

            // Outbound calls describe the called party; every other type, including forwarded, the
            // calling party.
            if (type.equals(CallType.OUTBOUND)) {
                party = callFeature.getCalledParty();
            } else {
                party = callFeature.getCallingParty();
            }

            String number = party.getCallPartyDisplay();

            String name = party.partyName;
            // An unnamed party gives {number, tertiary, "", forwarding}; the tertiary slot holds
            // the hunt group while ringing, or phrase 720 after an interdigit timeout while
            // waiting for digits in OFFHOOK, DIALING or PROCEEDING.
            if (name.equals("")) {
                list.add(number);
                String tertiaryLabel = "";
                if (callState == CallControlState.RINGIN.getId()) {
                    tertiaryLabel = getHuntgroup();
                } else if (callFeature.isInterdigitTimeout() && (
                     callState == CallControlState.OFFHOOK.getId() && isWaitingForDigits()
                     || callState == CallControlState.DIALING.getId()
                     || callState == CallControlState.PROCEEDING.getId())
                   ) {
                        tertiaryLabel = PhraseTags.getPhraseText(720);
                }
                list.add(tertiaryLabel);
                list.add("");
            } else {
                // A named party gives {name, number, tertiary, forwarding}, with the hunt group as
                // tertiary only while ringing.
                list.add(name);
                list.add(number);
                String tertiaryLabel = "";
                if (callState == CallControlState.RINGIN.getId()) {
                    tertiaryLabel = getHuntgroup();
                }
                list.add(tertiaryLabel);
            }

            String forwardingLabel = "";
            // Forwarding text appears only on a ringing forwarded call, and each part only when
            // the line's forwarding display settings enable it.
            if (callState == CallControlState.RINGIN.getId()) {
                if (callFeature.getCallType().equals(CallType.FORWARD)) {
                    String origCalledNumber = "";
                    String lastRedirectNumber = "";

                    final SipLineProperty lineProperty = SipLineProperty.getInstance(getLineInstance());

                    if (lineProperty.fwdCallInfoDisplay.dialedNumber)
                        origCalledNumber = getCallerIdSingleLineLabel(callFeature.getOriginalParty());
                    if (lineProperty.fwdCallInfoDisplay.redirectedNumber)
                        lastRedirectNumber = getCallerIdSingleLineLabel(callFeature.getRedirectParty());

                    // Matching numbers give a single FORWARDED_FROM, different ones give
                    // FORWARDED_FROMS with both, and when only one is present that one is used.
                    if (!origCalledNumber.equals("") && !lastRedirectNumber.equals("")) {
                        if (origCalledNumber.equals(lastRedirectNumber)) {
                            forwardingLabel = PhraseTags.FORWARDED_FROM.toString(origCalledNumber);
                        } else {
                            forwardingLabel = PhraseTags.FORWARDED_FROMS.toString(origCalledNumber, lastRedirectNumber);
                        }
                    } else if (!origCalledNumber.equals("")) {
                        forwardingLabel = PhraseTags.FORWARDED_FROM.toString(origCalledNumber);
                    } else if (!lastRedirectNumber.equals("")) {
                        forwardingLabel = PhraseTags.FORWARDED_FROM.toString(lastRedirectNumber);
                    }
                }
            }
            list.add(forwardingLabel);
            labels = list.toArray(new String[0]);
        }
        return labels;
    }

    /**
     * @return the party name, else the party display number, else the "unknown" phrase
     */
    private String getCallerIdSingleLineLabel(CallPartyId party)
    {
        String label;

        // Falls back from name to display number to phrase 319, so the result is never empty.
        if (party.partyName.length() != 0) {
            label = party.partyName;
        } else {
             String number = party.getCallPartyDisplay();
                if (number.length() > 0) {
                    label = number;
                } else {
                    label = PhraseTags.getPhraseText(319);
                }
        }

        return label;
    }

    /**
     * @return avatar uri
     */
    public String getAvatar(final String primaryLabel)
    {
        String avatar = "";

        // Checks run in this order: primary label equal to phrase 153 gives the parked avatar,
        // then intercom, barge, then conference; no match returns an empty string.
        if (primaryLabel.equals(PhraseTags.getPhraseText(153))) {
            avatar = "image://local/AVATAR_PARKED";
        } else if (this.isIntercomCall()) {
            avatar = "image://local/AVATAR_INTERCOM";
        } else if (this.isBargingCall()){
            avatar = "image://local/AVATAR_BARGE";
        } else if (displayConfAvatar(primaryLabel)) {
            avatar = "image://local/AVATAR_CONFERENCE";
        }

        return avatar;
    }

    /**
     * @param primaryLabel the call's primary label
     * @return true if conference call
     */
    public boolean displayConfAvatar(final String primaryLabel) {

        // Matches phrase 152 as the label, a cbarge or meet-me attribute, or a detected
        // conference.
        return (primaryLabel.equals(PhraseTags.getPhraseText(152)))
                || isCBargingCall()
                || isMeetMeConf()
                || isConferenceCall();
    }

    public String getCallExtraInfo()
    {
        // Only the two reverted states have extra text; every other state returns an empty string.
        if (callState == CallControlState.HOLDREVERTED.getId()) {
            return PhraseTags.getPhraseText(8128);
        } else if (callState == CallControlState.PARKREVERTED.getId()) {
            return PhraseTags.getPhraseText(8127);
        } else {
            return "";
        }
    }

    public String getHeldOrParkedTimeString()
    {
        // Elapsed whole seconds since the last hold or park time; a time in the future gives a
        // negative count.
        long secs = (System.currentTimeMillis() - getLastHeldOrParkTime())/1000;

        // 0 or 1 second uses the singular seconds phrase, 2 to 59 the plural, 60 to 119 the
        // singular minute phrase with 1, and from 120 the plural minutes with secs/60, so 150
        // seconds gives 2.
        if (secs <= 1)
            return PhraseTags.SECOND_FORMATTED_PHRASE.toString(String.valueOf(secs));
        else if (secs < 60)
            return PhraseTags.SECONDS_FORMATTED_PHRASE.toString(String.valueOf(secs));
        else if (secs < 120)
            return PhraseTags.MINUTE_FORMATTED_PHRASE.toString(String.valueOf(secs/60));

        return PhraseTags.MINUTES_FORMATTED_PHRASE.toString(String.valueOf(secs/60));
    }

    public Banner makeBanner()
    {
        Banner banner = null;

        int callState = this.getCallState();
        final CallFeature feature = this.getCallFeature();

        // Call admission text, when non-empty, takes priority as a warning banner; otherwise only
        // the hold or park reversion states get an info banner, and any other state returns null.
        String calDisplayText = feature.getCalDisplayText();

        if (calDisplayText!=null && !calDisplayText.equals(""))
            banner = new Banner("warning", calDisplayText);
        else if (callState == CallControlState.HOLDREVERTED.getId())
            banner = new Banner("info", PhraseTags.HOLD_REVERSION_PROMPT.toString(getHeldOrParkedTimeString()), "callHold");
        else if (callState == CallControlState.PARKREVERTED.getId())
            banner = new Banner("info", PhraseTags.PARK_REVERSION_PROMPT.toString(getHeldOrParkedTimeString()), "callPark");

        return banner;
    }

    public int compareTo(Object obj)
    {
        SessionItemModel session  = (SessionItemModel) obj;
        Long oldOrigin;
        Long newOrigin;

        // When either side lacks a feature, ordering falls back to call number.
        if (this.callFeature == null || session.callFeature == null) {
            return new Integer(this.callNumber).compareTo(new Integer(((SessionItemModel) obj).callNumber));
        }

        // Same global origin: order by each session's own origin
        if (globalOrigin != 0 && session.globalOrigin != 0 && globalOrigin == session.globalOrigin) {
            // Two sessions sharing a non-zero global origin are ordered by their own origin inside
            // that group.
            oldOrigin = new Long(this.origin);
            newOrigin = new Long(session.origin);
        } else {
            // Otherwise each side uses its global origin when set and its own origin when not; a
            // row with origin 500 and no global origin sorts after one whose global origin is 400.
            oldOrigin = new Long(this.globalOrigin == 0? this.origin: this.globalOrigin);
            newOrigin = new Long(session.globalOrigin == 0? session.origin: session.globalOrigin);
        }

        return oldOrigin.compareTo(newOrigin);
    }

    @SuppressWarnings("unchecked")
    public JSONObject appendSoftKeyJson(JSONObject call)
    {
        JSONArray skList = new JSONArray();
        // A null featuresInList still yields an empty skList, so the key is always present.
        if (featuresInList != null) {
            for (int i = 0; i < featuresInList.length; i++) {
                if (featuresInList[i] != null) {
                    JSONObject item = new JSONObject();
                    // skIndex is the array position, so null entries leave gaps: {A, null, B}
                    // produces indices 0 and 2.
                    item.put("skIndex", i);
                    item.put("skLabel", featuresInList[i].getLabel());
                    item.put("skFeature", featuresInList[i].getSkFeatureId());
                    skList.add(item);
                }
            }
        }
        call.put("skList", skList);
        return call;
    }

    @SuppressWarnings("unchecked")
    protected JSONObject makeJsonObject()
    {
        JSONObject calldata = new JSONObject();
        String status = "";

        boolean connected = getCallState()==CallControlState.CONNECTED.getId();
        // Status text is included for rows that are not connected and not in reorder, for
        // preserved calls, and for connected intercom calls; a plain connected call sends an empty
        // status.
        if ((!connected && !isInReorderState()) || preservedCall || (isIntercomCall() && connected)) {
            status = getDisplayStatus();
        }

        String primaryLabel = getPrimaryLabel();
        String number = getDnOrUri();
        // The number is blanked when it matches the primary label, so the same text is not sent
        // twice.
        if (number.equals(primaryLabel)) {
            number = "";
        }

        calldata.put("type", getType());
        calldata.put("callId", getCallId());
        calldata.put("callState", GUICallStateMapper.mapState(getCallState()));
        calldata.put("callType", getDataType());
        calldata.put("callName", primaryLabel);
        calldata.put("dn", number);
        calldata.put("hg", getHuntgroup());
        calldata.put("duration", getDuration(true));
        calldata.put("status", status);
        calldata.put("secure", isSecured());
        calldata.put("ignored", isIgnored());
        calldata.put("callCountOnThisLine", getCount());
        calldata.put("videoDirection", videoAvail);
        calldata.put("callPreserved", preservedCall);
        calldata.put("avatar", getAvatar(primaryLabel));
        // The JSON line index is zero-based, so line instance 1 becomes 0.
        calldata.put("lineId", getLineInstance()-1);
        calldata.put("lineName", PhraseTags.Fors.toString(this.getLineLabel()));
        calldata.put("CALText", getCallFeature().getCalDisplayText());
        // The desc and callExtraInfo keys are present only while the call is alerting.
        if (isAlerting()) {
            calldata.put("desc", PhraseTags.Fors.toString(this.getLineLabel()));
            calldata.put("callExtraInfo", getCallExtraInfo());
        }
        if (isRecording())
            calldata.put("recording", 1);
        else
            calldata.put("recording", 0);

        if (callState == CallControlState.PARKED.getId()) {
            calldata.put("parkInfo", PhraseTags.PARKED_ON_S.toString(getParkPilotNumber()));
        } else {
            calldata.put("parkInfo", "");
        }
        // The sdaType key is left out entirely while it still holds -1.
        if(sdaType != -1){
            calldata.put("sdaType", sdaType);
        }

        return appendSoftKeyJson(calldata);
    }

    @SuppressWarnings("unchecked")
    protected JSONObject makeChangedJsonObject()
    {
        JSONObject calldata = makeJsonObject();
        // Adds the inherited list index so the UI can tell which row changed.
        calldata.put("index", index);
        return calldata;
    }

    public String getObjectInJson()
    {
        return makeJsonObject().toJSONString();
    }

    @SuppressWarnings("unchecked")
    public String getSessionJsonString()
    {
        // Wraps the single record in a one-element JSON array.
        JSONArray array = new JSONArray();
        array.add(makeJsonObject());
        return array.toJSONString();
    }

    @SuppressWarnings("unchecked")
    public JSONObject makeDurationJsonObject(int index)
    {
        // Carries only the index and duration, for refreshing the call timer without rebuilding
        // the whole record.
        JSONObject calldata = new JSONObject();
        calldata.put("index", index);
        calldata.put("duration", getDuration(true));
        return calldata;
    }

    @SuppressWarnings("unchecked")
    public String getDurationJsonString(int index)
    {
        JSONArray array = new JSONArray();
        array.add(makeDurationJsonObject(index));
        return array.toJSONString();
    }

    private int getIconState()
    {
        // Expanded bottom halves start from 0; any row on a line of line type 3 gets 256 added, so
        // a bottom half there yields exactly 256.
        int state = 0;
        if (!isExpandedBottom()) {
            state = CallSessionState.getCallIconState(callState);
        }

        if (isInEmbraceLine()) {
            state += EMBRACE_ICON_STATE_OFFSET;
        }

        return state;
    }

    public SessionItemModel copy()
    {
        // Built with the private no-argument constructor, so fields not assigned below, such as
        // the ending, preserved, reorder, ignored and sdaType fields, keep Java defaults;
        // selection and expansion are reset and the index is 0. callFeature, handles and proxies
        // are shared object references, not duplicated.
        SessionItemModel session = new SessionItemModel();
        session.index = 0;
        session.dataType = dataType;
        session.selected = false;
        session.callId = callId;
        session.directoryNumber = directoryNumber;
        session.callState = callState;
        session.prevCallState = prevCallState;
        session.callStatus = callStatus;
        session.callStatusTimeout = callStatusTimeout;
        session.callHandle = callHandle;
        session.callNumber = callNumber;
        session.lineInstance = lineInstance;
        session.callFeature = callFeature;
        session.callCommandProxy = callCommandProxy;
        session.callListenerProxy = callListenerProxy;
        session.count = count;
        session.origin = origin;
        session.isExpanded = false;
        session.isPrivate = isPrivate;
        session.prevPrivate = prevPrivate;
        session.isCombined = isCombined;
        session.refilterNeeded = refilterNeeded;
        session.parkPilotNumber = parkPilotNumber;
        session.providDialTonefromReleaseKey = providDialTonefromReleaseKey;
        session.waitingForDigits = waitingForDigits;
        session.isSwaping = isSwaping;
        session.authType = authType;
        session.dialedDigitLength = dialedDigitLength;
        session.isSimplifiedDialing = isSimplifiedDialing;
        session.isFakeSimplifiedDialing = isFakeSimplifiedDialing;
        session.globalOrigin = globalOrigin;
        session.videoHidden = videoHidden;
        session.videoToggled = videoToggled;
        session.videoAvail = videoAvail;
        session.callSecurity = callSecurity;
        return session;
    }

    public String getParkPilotNumber()
    {
        return parkPilotNumber;
    }

    public void setParkPilotNumber(String parkPilotNumber)
    {
        this.parkPilotNumber = parkPilotNumber;
    }

    @Override
    public String getDisplayName()
    {
       return getPrimaryLabel();
    }

    @Override
    public String getDisplayValue()
    {
        return getSecondaryLabel();
    }

    public int getCallPrecedenceForUI()
    {
        // A missing feature, or a precedence not matched below, yields PRECEDENCE_ROUTINE.
        int precedence = PRECEDENCE_ROUTINE;

         if (callFeature != null) {
            final CallPrecedence callPrecedence = callFeature.getCallPrecedence();

            if (CallPrecedence.ROUTINE.equals(callPrecedence)) {
                precedence = PRECEDENCE_ROUTINE;
            } else if (CallPrecedence.PRIORITY.equals(callPrecedence)) {
                precedence = PRECEDENCE_PRIORITY;
            } else if (CallPrecedence.OVERRIDE.equals(callPrecedence)) {
                precedence = PRECEDENCE_OVERRIDE;
            } else if (CallPrecedence.FLASH.equals(callPrecedence)) {
                precedence = PRECEDENCE_FLASH;
            } else if (CallPrecedence.FLASH_OVERRIDE.equals(callPrecedence)) {
                precedence = PRECEDENCE_FLASH_OVERRIDE;
            } else if (CallPrecedence.EXEC_OVERRIDE.equals(callPrecedence)) {
                precedence = PRECEDENCE_EXEC_OVERRIDE;
            }
        }

        return precedence;
    }

    public boolean isInEmbraceLine()
    {
        boolean isEmbracePrimaryLine = false;

        // Any failure finding or reading the line property, such as a missing property or a cast
        // error, is swallowed and gives false.
        try {
            final String lineProperyName = LineProperty.createPropertyName(getLineInstance());
            final LineProperty lineProperty = (LineProperty) SystemManager.getPropertyManager().getProperty(lineProperyName);
            isEmbracePrimaryLine = (lineProperty.getLineFeature().getLineType() == 3);
        } catch (Exception e) {
            // line property not available
        }
        return isEmbracePrimaryLine;
    }

    /**
     * Get Local Call Id. When Barge/cbarge happens, need to check gcid instead of callnumber
     * @return gcid or callnnumber in string format if gcid is empty
     */
    public String getGCID() {
        // Falls back to the call number as text when there is no feature or the feature's GCID is
        // empty.
        if (callFeature == null)
            return String.valueOf(callNumber);
        final String gcid_str = callFeature.getGCID();

        if (gcid_str.equals(""))
            return String.valueOf(callNumber);
        return gcid_str;
    }

    /**
     * Check if call should be hidden.
     * @return true if the call needs to be hidden from users
     */
    public boolean isHidden()
    {
        // Consultation and private rows are hidden unless FAC or CMC authorization is in progress.
        return (this.isConsultationCall() || this.isPrivate()) && !this.isFacCmcEnabled();
    }
    public boolean isConsultationCall()
    {
        if (callFeature == null) {
            return false;
        }
        int callAttr = callFeature.getCallAttr();
        // Attribute values 1, 2, 13 and 14 count as consultation; anything else, or a missing
        // feature, does not.
        switch (callAttr)
        {
        case 1:
        case 2:
        case 13:
        case 14:
            return true;
        default:
            return false;
        }
    }

    public boolean isExpandedSession()
    {
        // On platform 3 rows never expand; elsewhere any live row with a feature qualifies, since
        // getSessionLabels then returns four entries.
        if (DeviceOtherCapabilities.getPlatform() == 3) {
            return false;
        }

        return (getSessionLabels(false).length > 2);
    }

    public boolean isCallerIdDisplayed()
    {
        // Caller id is hidden during setup, inactive and park states and during reorder; ringing,
        // connected and hold states show it.
        return (callState != CallControlState.INACTIVE.getId()
                && callState != CallControlState.DIALING.getId()
                && callState != CallControlState.OFFHOOK.getId()
                && callState != CallControlState.RINGOUT.getId()
                && callState != CallControlState.PROCEEDING.getId()
                && callState != CallControlState.PARKED.getId()
                && callState != CallControlState.PARKREVERTED.getId()
                && !(callFeature != null && callFeature.isReorder()));
    }

    public boolean isCallTimerDisplayed()
    {
        // Timers are hidden before answer, in reverted states and on remote shared calls; the flag
        // also gates getDuration.
        return (callState != CallControlState.RINGOUT.getId()
                && callState != CallControlState.RINGIN.getId()
                && callState != CallControlState.PROCEEDING.getId()
                && callState != CallControlState.INACTIVE.getId()
                && callState != CallControlState.OFFHOOK.getId()
                && callState != CallControlState.DIALING.getId()
                && callState != CallControlState.HOLDREVERTED.getId()
                && callState != CallControlState.PARKREVERTED.getId()
                && !isSharedCall());
    }

    public boolean isUserInvokedState()
    {
        // FAC or CMC authorization counts as user invoked in any state.
        if (isFacCmcEnabled())
            return true;

        return (callState == CallControlState.OFFHOOK.getId()
                    || callState == CallControlState.DIALING.getId()
                    || callState == CallControlState.RINGOUT.getId()
                    || callState == CallControlState.PROCEEDING.getId());
    }

    public boolean isAlerting()
    {
        // These three states also decide, in setCallState, whether the ignored and answering flags
        // survive.
        return (callState == CallControlState.RINGIN.getId()
                || callState == CallControlState.HOLDREVERTED.getId()
                || callState == CallControlState.PARKREVERTED.getId());
    }

    public boolean isActive()
    {
        // Any state outside this list, such as CONNECTED, OFFHOOK, DIALING or RINGOUT, counts as
        // active.
        return callState != CallControlState.INACTIVE.getId()
                && callState != CallControlState.LOCALHOLD.getId()
                && callState != CallControlState.PARKED.getId()
                && callState != CallControlState.RINGIN.getId()
                && callState != CallControlState.HOLDREVERTED.getId()
                && callState != CallControlState.PARKREVERTED.getId()
                && callState != CallControlState.REMOTEINUSE.getId()
                && callState != CallControlState.REMOTECONNECTED.getId()
                && callState != CallControlState.REMOTEHOLD.getId();
    }

    public boolean isVvmTrapCall()
    {
        // Requires a handle that both asks for an external app UI and names one fixed external app
        // id.
        return (callHandle != null && callHandle.getUseExternalAppUI() != 0
                && callHandle.getExternalAppId().equals("Cisco/VisualVoiceMail"));
    }

    public boolean isCallStateInRemote()
    {
        return (callState == CallControlState.REMOTEINUSE.getId())
                || (callState == CallControlState.REMOTECONNECTED.getId())
                || (callState == CallControlState.REMOTEHOLD.getId());
    }

    public boolean isBargeAllowed()
    {
        boolean result = false;

        if (features == null) {
            return result;
        }

        // Returns true at the first enabled CBARGE or BARGE entry; null slots are skipped and a
        // null array gives false.
        for (int ii = 0; ii < features.length; ii++) {
            if (features[ii] != null) {
                if (features[ii].equals(CallControlFeature.CBARGE)
                   ||
                    features[ii].equals(CallControlFeature.BARGE)) {
                    if (features[ii].getEnabled()) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

    public boolean isUriDialAllowed()
    {
        // MLPP dialing or FAC/CMC authorization each block URI dialing.
        return (!this.isMlppDial() && !this.isFacCmcEnabled());
    }

    public boolean isConnected()
    {
        return this.callState == CallControlState.CONNECTED.getId();
    }

    public boolean becomeConnected()
    {
        // True only on the update that enters CONNECTED; a second setCallState(CONNECTED) makes
        // both states equal and turns this false.
        return this.prevCallState != this.callState && isConnected();
    }
    public boolean becomeWhisper(){
        // Same entry-only test as becomeConnected, for the WHISPER state.
        return this.prevCallState != this.callState && this.callState == CallControlState.WHISPER.getId();
    }
    public boolean isNewOutgoingCall()
    {
        // Detects the first step from INACTIVE or OFFHOOK into DIALING, PROCEEDING or RINGOUT;
        // later updates within those states do not match.
        return this.prevCallState != this.callState
                && (this.prevCallState == CallControlState.INACTIVE.getId()
                    || this.prevCallState == CallControlState.OFFHOOK.getId())
                && (this.callState == CallControlState.DIALING.getId()
                    || this.callState == CallControlState.PROCEEDING.getId()
                    || this.callState == CallControlState.RINGOUT.getId());
    }

    public boolean becomeReorderState()
    {
        // True only while OFFHOOK and on the update where reorder switched from false to true.
        return this.callState == CallControlState.OFFHOOK.getId()
                && !this.prevInReorderState
                && this.isInReorderState;
    }

    public boolean canDecline()
    {
        // A call reached through a hunt pilot, or one returning from park, cannot be declined.
        CallPartyId party = getCallFeature().getHuntPilotParty();
        boolean showHG =  !party.partyName.equals("") || !party.partyNumber.equals("");
        boolean isParkRevert = getCallState() == CallControlState.PARKREVERTED.getId();
        return (!showHG && !isParkRevert);
    }

    public boolean showInCallsList()
    {
        boolean isInactive = this.callState == CallControlState.INACTIVE.getId();
        boolean isOutgoingCall = isOutgoingCall();
        boolean isPrivateRemoteCall = isPrivateRemoteCall();
        // Reads the feature's own state and type rather than callState, so an inbound or forwarded
        // call that the feature reports as OFFHOOK is shown.
        boolean isIncomingOffHook = CallControlState.OFFHOOK.getId() == callFeature.getState()
                                    && !CallType.OUTBOUND.equals(callFeature.getCallType());

        // Rows that are active, not outgoing and not private remote are shown; all others are
        // shown only in the incoming off-hook case above.
        return (!isInactive && !isOutgoingCall && !isPrivateRemoteCall)?true:isIncomingOffHook;
    }

    public void setLastHeldOrParkTime(long lastHeldOrParkTime)
    {
        this.lastHeldOrParkTime = lastHeldOrParkTime;
    }

    public long getLastHeldOrParkTime()
    {
        return this.lastHeldOrParkTime;
    }

    @Override
    public Collection getSummaryTextVF(int notificationType)
    {
        ArrayList values = null;
        // Only notification type 2 produces text; other types, or a row whose display name and
        // value are both empty, return null.
        switch(notificationType) {
            case 2:
                String publicName = getDisplayName();
                if (publicName==null || publicName.length()==0) {
                    publicName = getDisplayValue();
                }
                if (publicName!=null && publicName.length()>0) {
                    values = new ArrayList<String>();;
                    final ArrayList list1 = new ArrayList<String>();;
                    boolean isAllDigits = false;
                    // The first entry is phrase 5416 for local or remote hold and phrase 5417
                    // otherwise.
                    if (getCallState()==CallControlState.LOCALHOLD.getId() || getCallState()==CallControlState.REMOTEHOLD.getId()) {
                        list1.add(PhraseTags.getPhraseText(5416));
                    } else {
                        list1.add(PhraseTags.getPhraseText(5417));
                    }
                    final ArrayList list2 = new ArrayList<String>();
                    // The flag becomes true as soon as any character is a digit; then every
                    // character is its own entry, so "Bob 12" gives B, o, b, space, 1, 2, while a
                    // name with no digits stays one entry.
                    for (final char c : publicName.toCharArray()) {
                        String ch = Character.toString(c);
                        list2.add(ch);
                        if (Character.isDigit(c)) {
                            isAllDigits = true;
                        }
                    }
                    // Not like phone#, just append the publicName
                    if (!isAllDigits) {
                        list2.clear();
                        list2.add(publicName);
                    }
                    values.addAll(list1);
                    values.addAll(list2);
                }
                break;
            default:
                break;
        }
        return values;
    }

    private String getLineLabel(){
        // The line's label is preferred, with its directory number used when the label is null or
        // empty.
        final LineItemModel line = CallUi.getCallUIModel().getLine(lineInstance);
        String label = line.getLabel();
        if (label==null || label.length()==0) {
            label = line.getDn();
        }
        return label;
    }

    public void setIgnored(boolean ignored){
        this.isIgnored = ignored;
    }

    public boolean isIgnored(){
        return this.isIgnored;
    }

    public boolean isAnswering()
    {
        return this.isAnswering;
    }

    public void setAnswering(boolean answering)
    {
        this.isAnswering = answering;
    }

    public int getParticipantCount() {
        int count = 0;
        // Returns -1 when the agent has no connected call, 0 when that call has no observed entry,
        // and otherwise the observed participant count.
        Call activeCall = CallAgent.getInstance().getConnectedCall();
        if (activeCall == null) {
            return -1;
        }

        Handle = activeCall.getCallHandle();
        ObservedCall obs_call = ObservedCallList.getCall(Handle.getValue());
        if (obs_call != null)
            count = obs_call.getParticipantCount();

        return count;
    }
}
