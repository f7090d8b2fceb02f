/*
 * Models one programmable key on the phone's line-key panel, which is a line, a speed dial or a
 * dynamic feature, and renders it as JSON for the UI. The constructors fix the key kind. Setters
 * record which fields changed as bits in the inherited changeMask. makeChangedJsonObject emits
 * those fields and clears the mask, while makeJsonObject emits everything. Call state, description
 * and extra info are worked out at render time from registration in CallUi's model, device
 * capabilities, the forward and BLF fields, and the sessions in filteredSessions, an
 * insertion-ordered synchronized map that the lookup methods walk while holding its lock.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallType;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.ILine;
import cip.callagent.ILineListener;
import cip.callagent.LineFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.BadgeItemModel;
import cip.guiapp.GUILineStateMap;
import cip.l10n.PhraseTags;
import cip.sipcc.SipLineProperty;
import cip.snf.BLFStates;
import cip.util.StringUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Extends BadgeItemModel, which supplies index, label, changeMask and the missed-call and
 * messages-waiting counts read here.
 */
public class LineItemModel extends BadgeItemModel {

    /**
     * Values for lineKeyType; LINE keys make the JSON builders emit lineType and lineState, every
     * other value makes them emit featureId and featureState instead.
     */
    public static final int LINEKEYTYPE_LINE                = 1;
    public static final int LINEKEYTYPE_SPEED_DIAL          = 2;
    public static final int LINEKEYTYPE_DFEATURE            = 3;

    // for lineType
    public static final int SPEED_DIAL_REMOTE = 0;
    /**
     * SPEED_DIAL_LOCAL is the value isNormalLine tests and the one that gets getLineState in JSON;
     * SPEED_DIAL_BLF is what isIntercomLine tests and gets getIntercomLineState.
     */
    public static final int SPEED_DIAL_LOCAL = 1;
    public static final int SPEED_DIAL_BLF = 2;

    // for featureID
    public static final int DFEATURE_SPECIFIC = 0;
    public static final int DFEATURE_URI = 1;

    // for dynamicFeatureState
    public static final int DFEAT_STATE_UNKNOWN = 0;
    /**
     * Internal states produced by mapToDynamicFeatureState from raw BLFStates or DynamicFeature
     * ids, and read back by getBlfState and getDescription.
     */
    public static final int DFEAT_STATE_BLF_IDLE = 1;
    public static final int DFEAT_STATE_BLF_INUSE = 2;
    public static final int DFEAT_STATE_BLF_DND = 3;
    public static final int DFEAT_STATE_BLF_ALERTING = 4;
    public static final int DFEAT_STATE_ON = 5;
    public static final int DFEAT_STATE_OFF = 6;

    /**
     * Change bits start at 1 << 7; makeChangedJsonObject also tests the lower bits 0x10, 0x20 and
     * 0x40, which are not among these constants.
     */
    public static final int FIELD_INDEX = 1 << 7;
    public static final int FIELD_LINE_KEY_TYPE = 1 << 8;
    public static final int FIELD_LINE_TYPE = 1 << 9;
    public static final int FIELD_CALL_STATE = 1 << 10;
    public static final int FIELD_FEATURE_ID = 1 << 11;
    public static final int FIELD_LABEL = 1 << 12;
    public static final int FIELD_SELECTED = 1 << 13;
    public static final int FIELD_CHOSEN = 1 << 14;
    public static final int FIELD_DFEATURE_STATE = 1 << 15;
    public static final int FIELD_MOBILE_STATE = 1 << 16;
    public static final int FIELD_SESSION_COUNT = 1 << 17;
    public static final int FIELD_SIMPLIFIED_DIAL = 1 << 18;
    public static final int FIELD_CALL_FWD_DN = 1 << 19;
    public static final int FIELD_INITIALS = 1 << 20;
    public static final int FIELD_HUNTGROUP = 1 << 21;
    public static final int FIELD_DESCRIPTION = 1 << 22;

    private int lineKeyType; // LINEKEYTYPE_LINE, LINEKEYTYPE_SPEED_DIAL, LINEKEYTYPE_DFEATURE

    private int lineType; // SPEED_DIAL_REMOTE, SPEED_DIAL_LOCAL, SPEED_DIAL_BLF

    /**
     * Drives the branches of mapToDynamicFeatureState, getDescription and getLineKeyExtraInfo; the
     * speed-dial constructor stores LINEKEYTYPE_SPEED_DIAL here, value 2, which getDescription
     * matches for its speed-dial text.
     */
    private int featureID;

    private String lineDn;
    private int dynamicFeatureState;
    private boolean selected;
    private boolean chosen;
    private int callState; // for line
    private boolean secureIntercom;
    private boolean callFwdAll;
    private boolean pendCfwdAllToast;
    private Feature feature;
    private boolean service;
    /**
     * Both levels start at 6; setBatteryLevel stores any value as given, and setSignalLevel
     * changes only 5 into 4.
     */
    private int batteryLevel = 6;
    private int signalLevel = 6;
    private boolean mobileConnected;
    /**
     * Set only by the first constructor; keys built through the other constructors keep null here.
     */
    private ILine lineCommandSink;
    private ILineListener.Proxy lineEventProxy;
    private boolean keyPressed = false;
    private boolean featureCanceled = false;
    private boolean filterNotChanged = false;
    /**
     * When non-null, appendSessionJson adds duration, session count and state labels, and
     * makeChangedJsonObject builds output even with an empty change mask.
     */
    private SessionItemModel topSessionInfo = null;
    private SessionItemModel selectedSession = null;
    private int sessionCount = 0;
    private boolean isSimplifiedDialing = false;
    // synchronized map of filtered sessions
    private Map filteredSessions = Collections.synchronizedMap(new LinkedHashMap());
    /**
     * Only read and written through getLedState and setLedState; it sets no change bit and is not
     * put into either JSON form.
     */
    private int ledState = 20;
    private boolean isShowHuntGroupStatus;
    private boolean callPreservation;
    /**
     * Set by the speed-dial constructor or setSpeedDialDn; getDescription shows it for featureID 2
     * unless it equals the label.
     */
    private String speedDialDn;

    // constructor for virtual multiple line
    public LineItemModel(int index, int lineKeyType, String label, String lineDn, int callState, Feature feature,
                         int lineType, ILine lineCommandSink, ILineListener.Proxy lineEventProxy)
    {
        // This form leaves featureID at 0, so none of getDescription's featureID branches match
        // and the description comes from the intercom or line branch, using lineDn.
        super("", index, label);

        this.lineDn = lineDn;
        this.lineKeyType = lineKeyType;
        this.callState = callState;
        this.feature = feature;
        this.lineType = lineType;
        selected = false;
        chosen = false;

        //no dynamic feature setting for virtual lines.
        this.dynamicFeatureState = DFEAT_STATE_UNKNOWN;
        secureIntercom = false;
        this.lineCommandSink = lineCommandSink;
        this.lineEventProxy = lineEventProxy;
        callPreservation = false;
    }

    /**
     * Leaves lineType at 0 (SPEED_DIAL_REMOTE) and lineDn null; with an empty label, getLineLabel
     * then yields "" and getInitials works from null.
     */
    public LineItemModel(int index, int lineKeyType, String label, int callState, Feature feature,
                         int featureID)
    {
        super("", index, label);
        this.lineKeyType = lineKeyType;
        this.callState = callState;
        this.feature = feature;
        this.featureID = featureID;
        selected = false;
        chosen = false;

        dynamicFeatureState = DFEAT_STATE_UNKNOWN;
        secureIntercom = false;
        callPreservation = false;
    }

    public LineItemModel(int index, int lineKeyType, int lineType, String label, int callState, Feature feature,
                         int featureID)
    {
        // The speed-dial and dynamic-feature constructors both delegate here.
        super("", index, label);
        this.lineKeyType = lineKeyType;
        this.lineType = lineType;
        this.callState = callState;
        this.feature = feature;
        this.featureID = featureID;
        selected = false;
        chosen = false;

        dynamicFeatureState = DFEAT_STATE_UNKNOWN;
        secureIntercom = false;
        callPreservation = false;
    }

    // constructor for SpeedDial
    public LineItemModel(int index, String label, String speedDialDn, Feature feature, boolean isIntercom)
    {
        // lineType comes from isIntercom: true gives SPEED_DIAL_LOCAL, false gives
        // SPEED_DIAL_REMOTE. The stored call state is 20 and featureID is 2.
        this(index, LINEKEYTYPE_SPEED_DIAL, isIntercom ? SPEED_DIAL_LOCAL : SPEED_DIAL_REMOTE, label, 20, feature, LINEKEYTYPE_SPEED_DIAL);
        this.speedDialDn = speedDialDn;
    }

    // constructor for dynamic feature
    public LineItemModel(int index, String label, int featureState, Feature feature, int featureID)
    {
        // The raw featureState lands in callState, not dynamicFeatureState, which stays UNKNOWN
        // until setDynamicFeatureState maps a value. featureID 21 turns the key into a BLF speed
        // dial, so isIntercomLine becomes true.
        this(index, LINEKEYTYPE_DFEATURE, 0, label, featureState, feature, featureID);
        if (featureID == 21)
        {
            this.lineKeyType = LINEKEYTYPE_SPEED_DIAL;
            this.lineType = SPEED_DIAL_BLF;
        }
    }

    /**
     * Returns the live map, not a copy, so callers' changes show up in every session lookup here.
     */
    public Map getFilteredSessionsMap() {
        return filteredSessions;
    }

    public int getLineKeyType() {
        return this.lineKeyType;
    }

    public int getLineType() {
        return this.lineType;
    }

    @Override
    public void setLabel(String label) {
        // A null or unchanged label sets no bits. A real change also flags the description, since
        // getDescription and both JSON builders blank text equal to the label.
        if (label != null && !label.equals(this.label)) {
            super.setLabel(label);
            this.changeMask |= FIELD_LABEL;
            this.changeMask |= FIELD_DESCRIPTION;
        }
    }

    public String getDn() {
        return lineDn;
    }

    public String getInitials() {
        // Falls back to the line DN when the label is null or empty before converting to initials.
        String label = getLabel();
        if (label == null || label.length() == 0)
            label = getDn();
        return StringUtil.convertNameToInitials(label);
    }

    public int getFeatureID() {
        return this.featureID;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setSpeedDialDn(String speedDialDn) {
        this.speedDialDn = speedDialDn;
    }

    public String getSpeedDialDn() {
        return speedDialDn;
    }

    public void setSelected(boolean selected) {
        // Flags the field even when the value is unchanged, so the next change JSON always repeats
        // "selected".
        this.selected = selected;
        changeMask |= FIELD_SELECTED;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
        changeMask |= FIELD_CHOSEN;
    }

    /**
     * Precedence: unregistered without call preservation gives -1, then two or more parked
     * sessions give 22. Only a stored 20 is remapped, and any other stored state is returned as
     * is.
     */
    public int getCallState() {
        if (!CallUi.getCallUIModel().isRegistered() && !callPreservation)
            return -1;

        if (isAllCallsParked()) {
            return 22;
        }

        if (callState == 20) {
            // Non-touch devices fold message, missed-call and forward indicators into one state.
            // Messages 3 with no missed calls and no forwarding gives 23; messages 3 with 2 missed
            // calls counts two events and gives 25.
            if (!DeviceInputCapabilities.supportsTouch()) {
                int eventCount = 0;
                // initialize as line idle
                int mappedState = 20;
                if (this.messagesWaitingCount > 0) {
                    mappedState = 23;
                    eventCount++;
                }
                if (this.missedCallCount > 0) {
                    mappedState = 24;
                    eventCount++;
                }
                if (this.isCallForwardAll()) {
                    mappedState = 21;
                    eventCount++;
                }

                // Later checks overwrite mappedState, so forwarding alone beats the others, but
                // any two or more events yield 25 whatever their order.
                if (eventCount > 1)
                    return 25;
                else
                    return mappedState;
            } else {
                // Touch devices ignore the counters and only show forwarding through 21.
                if (isCallForwardAll()) {
                    return 21;
                }
            }
        }

        return callState;
    }

    public void setCallState(int callState) {
        // makeChangedJsonObject re-derives lineState from getCallState, not from this raw value.
        this.callState = callState;
        this.changeMask |= FIELD_CALL_STATE;
    }

    public int getLedState() {
        return ledState;
    }

    public void setLedState(int ledState) {
        this.ledState = ledState;
    }

    public int getDynamicFeatureState() {
        return dynamicFeatureState;
    }

    /**
     * The mapping depends on featureID, so featureID must already be right before this is called.
     * It also flags the description, which getDescription builds from the BLF state.
     */
    public void setDynamicFeatureState(int dynamicFeatureState) {
        int state = mapToDynamicFeatureState(dynamicFeatureState);
        this.dynamicFeatureState = state;
        this.changeMask |= FIELD_DFEATURE_STATE;
        this.changeMask |= FIELD_DESCRIPTION;
    }

    public boolean isNormalLine() {
        return (this.lineType == SPEED_DIAL_LOCAL);
    }

    public boolean isIntercomLine() {
        return (this.lineType == SPEED_DIAL_BLF);
    }

    public boolean isSecureIntercom() {
        return secureIntercom;
    }

    public void setSecureIntercom(boolean secureIntercom) {
        // Raises the base bits 0x10 and 0x20; for LINE keys makeChangedJsonObject then re-emits
        // lineState on SPEED_DIAL_LOCAL lines and always re-emits voicemailCount.
        this.secureIntercom = secureIntercom;
        this.changeMask |= 0x10;
        this.changeMask |= 0x20;
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public void invoke() {
        // Does nothing when no feature is attached.
        if (this.feature != null) {
            this.feature.invoke();
        }

    }

    public void invoke(int context) {
        if (this.feature != null) {
            this.feature.invoke(context);
        }
    }

    public ILine getLineCommandSink() {
        return this.lineCommandSink;
    }

    public ILineListener.Proxy getLineEventProxy() {
        return this.lineEventProxy;
    }

    public boolean isCallForwardAll() {
        return callFwdAll;
    }

    public void setCallForwardAll(boolean callForwardAll) {
        // Also flags call state, because getCallState turns a stored 20 into 21 while forwarding,
        // and the description, which getDescription switches to forward text.
        this.callFwdAll = callForwardAll;
        this.changeMask |= FIELD_CALL_STATE;
        this.changeMask |= FIELD_CALL_FWD_DN;
        this.changeMask |= FIELD_DESCRIPTION;
    }

    public boolean isPendCfwdAllToast() {
        return pendCfwdAllToast;
    }

    public void setPendCfwdAllToast(boolean value) {
        // Sets no change bit; the value only takes effect when other code reads
        // isPendCfwdAllToast.
        pendCfwdAllToast = value;
    }

    /**
     * featureID 21 or 22 translate BLFStates ids, and an id matching none of them passes through
     * unchanged. 130, 19 and 139 are binary: STATE_ON gives ON, anything else OFF. 129 is always
     * ON, and every other featureID keeps the raw value.
     */
    private int mapToDynamicFeatureState(int featureState) {
        int mappedState = featureState;

        if (this.featureID == 21
                || this.featureID == 22) {
            if (featureState == BLFStates.ALERTING.getId()) {
                mappedState = DFEAT_STATE_BLF_ALERTING;
            } else if (featureState == BLFStates.DND.getId()) {
                mappedState = DFEAT_STATE_BLF_DND;
            } else if (featureState == BLFStates.IN_USE.getId()) {
                mappedState = DFEAT_STATE_BLF_INUSE;
            } else if (featureState == BLFStates.IDLE.getId()) {
                mappedState = DFEAT_STATE_BLF_IDLE;
            } else if (featureState == BLFStates.UNKNOWN.getId()) {
                mappedState = DFEAT_STATE_UNKNOWN;
            }
        } else if (this.featureID == 130 ||
                this.featureID == 19 || this.featureID == 139) {
            if (featureState == DynamicFeature.STATE_ON.getId()) {
                mappedState = DFEAT_STATE_ON;
            } else {
                mappedState = DFEAT_STATE_OFF;
            }
        } else if (this.featureID == 129) {
            mappedState = DFEAT_STATE_ON;
        }
        return mappedState;
    }

    public boolean isService() {
        return this.service;
    }

    public void setService(boolean service) {
        this.service = service;
    }

    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    public void setBatteryLevel(int value) {
        this.batteryLevel = value;
    }

    public int getSignalLevel() {
        return this.signalLevel;
    }

    public void setSignalLevel(int value) {
        // the highest supported signal level is 4
        if (value == 5) {
            this.signalLevel = 4;
        } else {
            this.signalLevel = value;
        }
    }

    public boolean isMobileConnected() {
        return this.mobileConnected;
    }

    public void setMobileConnected(boolean mobileConnected) {
        this.mobileConnected = mobileConnected;
        // Flags the mobile state bit, which neither JSON builder here reads.
        this.changeMask |= FIELD_MOBILE_STATE;
    }

    public boolean isKeyPressed() {
        return keyPressed;
    }

    public void setKeyPressed(boolean bKeyPressed) {
        // None of these flags set change bits; they only hold state for other code to query.
        keyPressed = bKeyPressed;
    }

    public boolean isFeatureCanceled() {
        return featureCanceled;
    }

    public void setFeatureCanceled(boolean featureCanceled) {
        this.featureCanceled = featureCanceled;
    }

    public boolean isFilterNotChanged() {
        return filterNotChanged;
    }

    public void setFilterNotChanged(boolean filterNotChanged) {
        this.filterNotChanged = filterNotChanged;
    }

    /**
     * Set only through setTopSessionInfo; the JSON builders read this session for duration,
     * status, security and extra info.
     */
    public SessionItemModel getTopSession() {

        return topSessionInfo ;
    }

    public void setTopSessionInfo(SessionItemModel sessionInfo) {
        topSessionInfo = sessionInfo;
    }

    public SessionItemModel getSelectedSession() {
        return selectedSession;
    }
    public void setSelectedSession(SessionItemModel sessionItemModel) {
        selectedSession = sessionItemModel;
    }

    /**
     * Returns the first session in insertion order that is on local hold, parked or alerting, or
     * null when none matches or the map is empty.
     */
    public SessionItemModel getActionableCallForEnhancedLineMode()
    {
        //Alerting and LocalHold/Parked
        synchronized (filteredSessions) {
            // Iteration happens under the map's own lock, because a synchronized map does not lock
            // its iterators for the caller.
            for (Iterator iterator = filteredSessions.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entryTmp = (Map.Entry) iterator.next();
                SessionItemModel sessionItemModel = (SessionItemModel) entryTmp.getValue();
                if (sessionItemModel.isLocalHoldOrParkedCall() || sessionItemModel.isAlerting())
                    return sessionItemModel;
            }
        }
        return null;
    }

    /**
     * Returns the first connected session in insertion order, or null.
     */
    public SessionItemModel getConnectedCallSession() {

        synchronized (filteredSessions) {
            for (Iterator iterator = filteredSessions.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entryTmp = (Map.Entry) iterator.next();
                SessionItemModel sessionItemModel = (SessionItemModel) entryTmp.getValue();
                if (sessionItemModel.isConnected())
                    return sessionItemModel;
            }
        }
        return null;
    }


    public int getSessionCount() {
        return sessionCount;
    }

    public void setSessionCount(int sessionCount) {
        this.sessionCount = sessionCount;
        // makeChangedJsonObject emits the stored count when this bit is set, and appendSessionJson
        // emits it whenever a top session exists.
        this.changeMask |= FIELD_SESSION_COUNT;
    }

    /**
     * Gives a one-based position found by reference equality (==), not equals: the third inserted
     * session gives 3, and an absent one gives -1.
     */
    public int getSessionIndex(SessionItemModel sessionItemModel) {
        int index = 0;
        Collection items = filteredSessions.values();
        Iterator iter = items.iterator();

        while (iter.hasNext()) {
            index++;
            SessionItemModel itemModel = (SessionItemModel)iter.next();
            if (sessionItemModel == itemModel) {
                return index;
            }
        }

        return -1;
    }

    /**
     * True if either this line's own flag or the top session's flag is set.
     */
    public boolean isSimplifiedDialing() {
        boolean flag = isSimplifiedDialing;
        if (topSessionInfo != null) {
            flag = flag | topSessionInfo.isSimplifiedDialing();
        }
        return flag;
    }

    public void setSimplifiedDialing(boolean simplifiedDialing) {
        this.isSimplifiedDialing = simplifiedDialing;
        this.changeMask |= FIELD_SIMPLIFIED_DIAL;
    }

    public String getCallFWAToastDN() {
        // Returns "" unless the feature is a LineFeature; instanceof is already false for null.
        if (feature != null && feature instanceof LineFeature)
            return ((LineFeature) feature).getFullyQualifiedDn();
        return "";
    }

    /**
     * ForwardProperty is looked up one-based, so key index 0 reads entry 1; a line not forwarding
     * all calls gives "".
     */
    public String getCallFWADN() {
        if (isCallForwardAll())
            return ForwardProperty.getInstance(index + 1).getForwardAllNumber();

        return "";
    }

    public String getCallFWDALabelDNForHeader() {
        if (isCallForwardAll()) {
            String fwdNumber = getCallFWADN();
            return PhraseTags.ForwardTo.toString(fwdNumber);
        }
        return "";
    }

    public String getCallFWDALabelDN() {
        if (isCallForwardAll()) {
            String fwdNumber = getCallFWADN();
            // Small screens get the shorter FWDTo phrase; the header variant above always uses
            // ForwardTo.
            if (DeviceOtherCapabilities.isSmallScreen()) {
                return PhraseTags.FWDTo.toString(fwdNumber);
            } else {
                return PhraseTags.ForwardTo.toString(fwdNumber);
            }
        }
        return "";
    }

    // convert line state to line icon state
    private int getLineIconState() {
        // Passes the derived state, not the stored one, so -1, 22 and the counter states all reach
        // the icon mapping.
        int callState = getCallState();
        return SimpleFilterState.getLineIconState(callState);
    }

    @Override
    protected int getBadgeType() {
        // Secure intercom keys get badge type 2; every other key uses the base type.
        if (isIntercomLine() && secureIntercom) {
            return 2;
        }

        return super.getBadgeType();
    }

    @Override
    protected int getBadgeCount() {
        // Intercom keys never show a badge count; getMwiCount below applies the same rule to
        // messages.
        if (isIntercomLine())
            return 0;

        return super.getBadgeCount();
    }

    public int getMwiCount() {
        if (isIntercomLine())
            return 0;

        return super.getMessagesWaitingCount();
    }
    public boolean isShowHuntGroupStatus() {
         return isShowHuntGroupStatus;
    }

    public void setHuntGroupStatus(boolean showHuntGroupStatus) {
        // Only flags the hunt-group bit, which neither JSON builder here reads.
        this.isShowHuntGroupStatus = showHuntGroupStatus;
        changeMask |= FIELD_HUNTGROUP;
    }
    public String getHuntGroupStatusText(){
        String huntGroupTitle = "";
        if (isShowHuntGroupStatus()){
           // The text is empty unless the status flag is on; the result is traced at debug level
           // either way.
           huntGroupTitle = PhraseTags.getPhraseText(5383);
        }
        TraceDefaults.traceInterface.debug(getClass().getName(), "getHuntGroupStatusText", "return: "+huntGroupTitle);
        return huntGroupTitle;
    }

    public void setAllChanged() {
        // -1 sets every bit, including the unnamed low bits, so the next makeChangedJsonObject
        // emits every field it knows.
        this.changeMask = - 1;
    }

    /**
     * The first matching branch wins: unregistered, then forward-all, then featureID cases, then
     * intercom, then a plain line. So a forwarded line shows forward text instead of its DN, and
     * an unmatched key gets "".
     */
    private String getDescription(String labelName) {
        String label = "";
        // full description unless the screen is small
        boolean returnFullDesc = !DeviceOtherCapabilities.isSmallScreen();

        if (!CallUi.getCallUIModel().isRegistered()) {
            label = PhraseTags.getPhraseText(8090);
            return label;
        }

        if (isCallForwardAll()) {
            label = getCallFWDALabelDN();
        }
        else if (featureID == 130 || featureID == 139) {
            label = PhraseTags.getPhraseText(1353);
        }
        else if (featureID == 21)
        {
            if (dynamicFeatureState == DFEAT_STATE_BLF_ALERTING
                    || dynamicFeatureState == DFEAT_STATE_BLF_DND)
            {
                label = getBlfState();
            } else {
                // SipLineProperty is indexed one-based like ForwardProperty; a null property or
                // empty number leaves the description "".
                SipLineProperty lineProperty = SipLineProperty.getInstance(getIndex() + 1);
                if (lineProperty != null) {
                    String secondaryText = lineProperty.speedDialNumber;
                    if (secondaryText != null && !secondaryText.isEmpty()) {
                        // when the dn is same as label, do not display dn
                        if (secondaryText.equals(labelName)) {
                            secondaryText = "";
                        }

                        // Idle or unknown BLF keys show "speed dial: number" on large screens,
                        // only the number on small ones, and a fixed phrase when the number was
                        // blanked; other states show only the number.
                        boolean isSmallSize = (dynamicFeatureState == DFEAT_STATE_BLF_IDLE
                                || dynamicFeatureState == DFEAT_STATE_UNKNOWN);

                        if (isSmallSize) {
                            if (secondaryText.isEmpty()) {
                                label = PhraseTags.getPhraseText(8361);
                            } else {
                                label = returnFullDesc ? PhraseTags.SPEED_DIAL_COLON.toString(secondaryText) : secondaryText;
                            }
                        } else {
                            label = secondaryText.isEmpty() ? "" : secondaryText;
                        }
                    }
                }
            }
        } else if (featureID == 19) {
            label = PhraseTags.getPhraseText(8120);
        } else if (featureID == 2) {
            String secondaryText = getSpeedDialDn();
            // Only a non-null speed-dial DN that differs from the label produces text; otherwise
            // the description stays "".
            if (secondaryText != null && secondaryText.equals(labelName)) secondaryText = "";
            if (secondaryText != null && !secondaryText.isEmpty()) {
                if (secondaryText.isEmpty()) {
                    label = PhraseTags.getPhraseText(8361);
                } else {
                    label = returnFullDesc ? PhraseTags.SPEED_DIAL_COLON.toString(secondaryText) : secondaryText;
                }
            }
        } else if (featureID == 143) {
            label = "";
        } else if (isIntercomLine()) {// for intercom, dn is intercom number
            // Large screens prefix the DN with a colon phrase and small screens show only the DN;
            // a null or empty DN leaves "".
            String dn = getDn();
            if (dn != null && !dn.isEmpty()) {
                label = returnFullDesc ? PhraseTags.INTERCOM_COLON.toString(dn) : dn;
            }
        } else if (lineKeyType == LINEKEYTYPE_LINE) {// for line, dn is line number
            String dn = getDn();
            if (dn != null && !dn.isEmpty()) {
                label = returnFullDesc ? PhraseTags.LINE_COLON.toString(dn) : dn;
            }
        }

        return label;
    }

    /**
     * Only in-use, DND and alerting have text; idle, unknown and non-BLF values give "".
     */
    private String getBlfState() {
        switch (dynamicFeatureState) {
            case DFEAT_STATE_BLF_INUSE:
                return PhraseTags.getPhraseText(4519);
            case DFEAT_STATE_BLF_DND:
                return PhraseTags.getPhraseText(8274);
            case DFEAT_STATE_BLF_ALERTING:
                return PhraseTags.getPhraseText(4518);
        }
        return "";
    }

    public boolean isAllCallsParked() {
        // The size check runs before taking the lock. Fewer than two sessions always gives false,
        // so one parked call does not count; two sessions both PARKED give true, and getCallState
        // then returns 22.
        if (filteredSessions.size() < 2) {
            return false;
        }
        synchronized (filteredSessions) {
            for (Iterator iterator = filteredSessions.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entryTmp = (Map.Entry)iterator.next();
                SessionItemModel sessionItemModel = (SessionItemModel)entryTmp.getValue();
                if (sessionItemModel.getCallState() != CallControlState.PARKED.getId()) {
                    return false;
                }
            }
        }
        return true;
    }

    private String getLineKeyExtraInfo() {
        String lineKeyExtraInfo = "";

        // Unregistered keys show no extra info at all.
        if (!CallUi.getCallUIModel().isRegistered())
            return lineKeyExtraInfo;

        // BLF key 21 returns here: alerting picks a phrase by screen size, in-use reuses
        // getBlfState, and other states give "".
        if (featureID == 21) {
            if (dynamicFeatureState == DFEAT_STATE_BLF_ALERTING) {
                lineKeyExtraInfo = PhraseTags.getPhraseText(DeviceOtherCapabilities.isSmallScreen() ? 8362 : 8269);
            } else if (dynamicFeatureState == DFEAT_STATE_BLF_INUSE) {
                lineKeyExtraInfo = getBlfState();
            }
            return lineKeyExtraInfo;
        }

        String sd = "";
        // Any exception from the property lookup is swallowed and sd stays ""; a null
        // speedDialNumber is caught by the check below.
        try {
            sd = SipLineProperty.getInstance(getIndex() + 1).speedDialNumber;
        } catch (Exception e) {
        }

        // Intercom keys start with "to: number"; the top-session checks below can replace it.
        if (isIntercomLine() && sd != null && !sd.equals("")) {
            lineKeyExtraInfo = PhraseTags.TO_COLON.toString(sd);
        }

        //priority display outbound-intercom call than others.
        if (topSessionInfo != null) {
            // Only whisper-state intercom calls are labelled, by direction with the caller's
            // primary label; other call types keep the earlier value.
            if ((topSessionInfo.isIntercomCall()) && (topSessionInfo.getCallState() == CallControlState.WHISPER.getId())) {
                if (topSessionInfo.getCallFeature().getCallType().equals(CallType.OUTBOUND)) {
                    lineKeyExtraInfo = PhraseTags.getPhraseText(8118) + " " + topSessionInfo.getPrimaryLabel();
                } else if (topSessionInfo.getCallFeature().getCallType().equals(CallType.INBOUND)) {
                    lineKeyExtraInfo = PhraseTags.getPhraseText(8117) + " " + topSessionInfo.getPrimaryLabel();
                }
            }
            else {
                if (topSessionInfo.getCallState() == CallControlState.PARKED.getId()) {
                    // A lone parked top session shows its park pilot number; when every call is
                    // parked, appendSessionJson covers that with its own state label.
                    if (!isAllCallsParked()) {
                        lineKeyExtraInfo = PhraseTags.PARKED_ON_S.toString(topSessionInfo.getParkPilotNumber());
                    }
                }
            }
        }

        return lineKeyExtraInfo;
    }

    /**
     * Append session info for normal line key including session number, detail status, etc.
     */
    private JSONObject appendSessionJson(JSONObject jsonObject) {
        boolean appendLineLabel = true;
        if (topSessionInfo != null) {
            jsonObject.put("duration", topSessionInfo.getDuration(false));
            jsonObject.put("sessionCount", getSessionCount());
            //for single line mode and callPreservation
            if (CallUi.getCallUIModel().isSingleLineMode()) {
                appendLineLabel = false;
                jsonObject.put("labelName", PhraseTags.getPhraseText(8292));
                String stateLabel;
                if (callPreservation)
                    stateLabel = PhraseTags.getPhraseText(8143);
                else
                    stateLabel = (getSessionCount() == 1) ? PhraseTags.CALL_D.toString(getSessionCount()) : PhraseTags.CALLS_D.toString(getSessionCount());
                jsonObject.put("stateLabel", stateLabel);
            } else {
                String stateLabel = "";
                if (isAllCallsParked())
                    stateLabel = PhraseTags.getPhraseText(8119);
                else
                    stateLabel = topSessionInfo.getDisplayStatus();
                jsonObject.put("stateLabel", stateLabel);
            }
			
			jsonObject.put("secure", topSessionInfo.isSecured());
			jsonObject.put("stringCallList", PhraseTags.getPhraseText(4033));
        }

        // This overwrites labelName even in change JSON where FIELD_LABEL was not set, so
        // non-touch devices get the label on every update.
        if (appendLineLabel && DeviceInputCapabilities.supportsTouch() == false)
            jsonObject.put("labelName", getLineLabel());
        return jsonObject;
    }

    /**
     *
     * @return JSONObject, make json object for line key
     */
    @Override
    public JSONObject makeJsonObject() {
        // Builds the full state with no regard to changeMask and leaves the mask untouched.
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("index", index);
        // The type value 4 is constant for every line key.
        jsonObject.put("type", 4);
        jsonObject.put("lineKeyType", lineKeyType);

        // SPEED_DIAL_REMOTE lines get no lineState entry; only LOCAL and BLF do.
        if (LINEKEYTYPE_LINE == lineKeyType) {
            jsonObject.put("lineType", lineType);
            if (lineType == SPEED_DIAL_LOCAL) {
                jsonObject.put("lineState", GUILineStateMap.getLineState(getCallState()));
            } else if (lineType == SPEED_DIAL_BLF) {
                jsonObject.put("lineState", GUILineStateMap.getIntercomLineState(getCallState()));
            }
            jsonObject.put("callPreserved", callPreservation);
            // Counters and the forward flag go out only on non-touch devices, matching
            // getCallState, which folds them into the state only there.
            if (DeviceInputCapabilities.supportsTouch() == false) {
                jsonObject.put("missedCallCount", getMissedCallCount());
                jsonObject.put("voicemailCount", getMessagesWaitingCount());
                jsonObject.put("callForwardOnThisLine", isCallForwardAll());
            }
        } else {
            jsonObject.put("featureId", featureID);
            jsonObject.put("featureState", GUILineStateMap.getLineFeatureState(dynamicFeatureState));
        }            

        String labelName = getLineLabel();
        String desc = getDescription(labelName);
        // A description equal to the label is blanked so the UI does not repeat it.
        if(desc.equals(labelName)) {
            desc = "";
        }
        jsonObject.put("labelName", labelName);
        jsonObject.put("desc", desc);

        jsonObject.put("selected", isSelected());

        // Session fields and extra info are appended last, so appendSessionJson may overwrite the
        // labelName put above.
        appendSessionJson(jsonObject);

        String lineKeyExtraInfo = getLineKeyExtraInfo();
        jsonObject.put("lineKeyExtraInfo", lineKeyExtraInfo);

        return jsonObject;
    }

    /**
     * Falls back from label to DN and then to "", so it never returns null.
     */
    private String getLineLabel() {
        String label = getLabel();
        if (StringUtil.isEmpty(label)) {
            label = getDn();
        }

        if (StringUtil.isEmpty(label)) {
            label = "";
        }
        return label;
    }

    @Override
    public String getObjectInJson() {
        // Serializes the full object from makeJsonObject.
        JSONObject jsonObject = makeJsonObject();

        String ret = null;
        ret = jsonObject.toJSONString();
        return ret;
    }

    /**
     * @return JSONObject, make json object of the changed fields for line key
     */
    @Override
    public JSONObject makeChangedJsonObject() {
        JSONObject jsonObject = new JSONObject();

        // With nothing flagged and no top session this returns an empty object without clearing
        // the mask.
        if (changeMask == 0 && topSessionInfo == null) return jsonObject;

        if ((changeMask & FIELD_LINE_KEY_TYPE) != 0) {
            jsonObject.put("lineKeyType", lineKeyType);
        }

        if (LINEKEYTYPE_LINE == lineKeyType) {
            if ((changeMask & FIELD_LINE_TYPE) != 0) {
                jsonObject.put("lineType", lineType);
            }
            if ((changeMask & FIELD_CALL_STATE) != 0) {
                if (lineType == SPEED_DIAL_LOCAL) {
                    jsonObject.put("lineState", GUILineStateMap.getLineState(getCallState()));
                } else if (lineType == SPEED_DIAL_BLF) {
                    jsonObject.put("lineState", GUILineStateMap.getIntercomLineState(getCallState()));
                }
            }
            if ((changeMask & FIELD_CALL_FWD_DN) != 0) {
                jsonObject.put("callForwardOnThisLine", isCallForwardAll());
            }
            if ((changeMask & FIELD_SESSION_COUNT) != 0) {
                jsonObject.put("sessionCount", sessionCount);
            }

            if ((changeMask & 0x10) != 0) {
                // lineState is emitted here only when the call-state branch above did not already
                // put it.
                if (lineType == SPEED_DIAL_LOCAL && (changeMask & FIELD_CALL_STATE) == 0) {
                    jsonObject.put("lineState", GUILineStateMap.getLineState(getCallState()));
                }
                if ((changeMask & 0x40) != 0) {
                    jsonObject.put("missedCallCount", getMissedCallCount());
                }
                if ((changeMask & 0x20) != 0) {
                    jsonObject.put("voicemailCount", getMessagesWaitingCount());
                }
            }
        } else {
            if ((changeMask & FIELD_FEATURE_ID) != 0) {
                jsonObject.put("featureId", featureID);
            }
            if ((changeMask & FIELD_DFEATURE_STATE) != 0) {
                jsonObject.put("featureState", GUILineStateMap.getLineFeatureState(dynamicFeatureState));
            }
        }

        String labelName = null;
        String desc = null;
        // Label and description are computed together, because the description is blanked when it
        // equals the label.
        if ((changeMask & FIELD_LABEL) != 0 || (changeMask & FIELD_DESCRIPTION) != 0) {
            labelName = getLineLabel();
            desc = getDescription(labelName);
            if(desc.equals(labelName)) {
                desc = "";
            }
        }
        if ((changeMask & FIELD_LABEL) != 0) {
            jsonObject.put("labelName", labelName);
        }
        if ((changeMask & FIELD_DESCRIPTION) != 0) {
            jsonObject.put("desc", desc);
        }

        if ((changeMask & FIELD_SELECTED) != 0) {
            jsonObject.put("selected", isSelected());
        }
        // Session fields and lineKeyExtraInfo are added whatever the mask holds, since both depend
        // on live session state that sets no bits.
        appendSessionJson(jsonObject);

        String lineKeyExtraInfo = getLineKeyExtraInfo();
        jsonObject.put("lineKeyExtraInfo", lineKeyExtraInfo);

        // lineKeyExtraInfo is always put just above, so on every path past the early return the
        // object is non-empty and gets the index.
        if (!jsonObject.toJSONString().equals("{}")) {
            jsonObject.put("index", getIndex());
        }
        // The mask is cleared after reading; a second call with no top session then returns an
        // empty object.
        clearChangeMask();

        return jsonObject;
    }

    @Override
    public String getChangesInJson() {
        String ret = null;
        // Serializes the change object, which also clears the mask as a side effect.
        JSONObject jsonObject = makeChangedJsonObject();
        ret = jsonObject.toJSONString();
        return ret;
    }

    /**
     * True if any session is alerting; an empty map gives false.
     */
    public boolean isAlerting() {
        synchronized (filteredSessions) {
            for (Iterator iterator = filteredSessions.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entryTmp = (Map.Entry) iterator.next();
                SessionItemModel sessionItemModel = (SessionItemModel) entryTmp.getValue();
                if (sessionItemModel.isAlerting()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if every session is in a remote state, including when there are no sessions.
     */
    public boolean isAllCallStateInRemote() {
        synchronized (filteredSessions) {
            for (Iterator iterator = filteredSessions.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry entryTmp = (Map.Entry) iterator.next();
                SessionItemModel sessionItemModel = (SessionItemModel) entryTmp.getValue();
                if (!sessionItemModel.isCallStateInRemote())
                    return false;
            }
        }
        return true;
    }

    public void setCallPreservation(boolean preservation){
        // Sets no change bit, yet it changes getCallState's unregistered result and the
        // single-line state label.
        callPreservation = preservation;
    }

    public boolean inCallPreservation(){
        return callPreservation;
    }

}
