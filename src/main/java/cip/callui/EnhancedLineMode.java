package cip.callui;

import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallType;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.comp.SLInputProxy;
import cip.l10n.KateProperty;
import cip.logger.Level;
import cip.userio.KeyAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <B>Description:</B> EnhancedLineMode is for using Enhanced Line Mode.
 *
 * <p>The operations defined in this class are to implement Enhanced Line Mode, for
 * example, filter sessions to different lines, update counters for the lines, redirect
 * the Line Keys to the LineKeyManager, etc.</p>
 */

public class EnhancedLineMode extends AbstractLineMode {

    // Use a LinkedHashMap to automatically remove duplicate session id's (callRefs).
    // Shared sessions appear on multiple lines so there will be duplicates if we
    // aggregate all the sessions from the lines.
    private Map allSessions = null; // callRef, session
    // A simple list which is useful for quick iteration if you don't care which line
    // the sessions are on. Elements in this list point to the same SessionItemModel
    // objects in the allSessions HashMap, so no memory is wasted.
    private List allSessionList = null;

    /**
     * Constructor.
     *
     * @param model The CallUiModel back pointer
     */
    public EnhancedLineMode(CallUiModel model) {
        super(model);
        // The map is synchronized and keeps insertion order, so iteration follows the order
        // sessions were added and a shared session added again under the same callRef keeps its
        // first position.
        allSessions = Collections.synchronizedMap(new LinkedHashMap());
        // This list is not synchronized; it is rebuilt from the filtered map while that map's lock
        // is held, not under a lock of its own.
        allSessionList = new ArrayList();
    }

    public void initialize() {

    }

    /**
     * Dispose method.
     *
     * <p>Clears all sessions held by this line mode.
     */
    public void dispose() {
        this.allSessions.clear();
        this.allSessionList.clear();
    }

    /**
     * Process the Line Key events from UI.
     *
     * <p>If the phone is registered or preserved, the event is passed to
     * LineKeyManager to handle it.</p>
     *
     * @param lineCallRef   the Line number which the event occurs at
     * @param action        the Key action from UI
     */
    public void processLineKey(int lineCallRef, KeyAction action) {
        // Line keys are dropped unless the phone is registered or preserved, so nothing reaches
        // LineKeyManager in other states.
        if (!callUiModel.isRegOrPreserve()) {
            return;
        }

        LineKeyManager.getInstance().doLineKey(lineCallRef, action);
    }

    /**
     * Process the Session Key events from UI.
     *
     * <p>The Line number is passed unchanged to processLineKey.</P>
     *
     * @param lineCallRef   the Line number which the event happens at
     * @param action        the Key action from UI
     */
    public void processSessionKey(int lineCallRef, KeyAction action) {
        processLineKey(lineCallRef, action);
    }

    /**
     * performDefaultAction handles a click of the OK/NavigationKey/Default
     * action or touch when a highlighted item is selected.
     */
    public void performDefaultAction() {

    }

    /**
     * Invoke the line feature.
     *
     * @param feature       The feature action from UI
     * @param lineCallRef   The line number which the event happens at
     */
    public void invokeLineFeature(Feature feature, int lineCallRef) {
        // Backspace is handled locally first and then still passed to the base class, so both the
        // input field and the inherited handling see it.
        if (feature.equals(CallControlFeature.BACKSPACE)) {
            // make backspace as an exception
            callUiModel.backspace();
        }
        super.invokeLineFeature(feature, lineCallRef);
    }

    /**
     * getSelectedSession returns the top SessionItemModel object on the
     * currently selected line.
     *
     * @return SessionItemModel object
     */
    public SessionItemModel getSelectedSession() {
        SessionItemModel session = null;
        Map lineMap = callUiModel.getLinesMap();
        // A filter of zero or less means no line is selected, so null is returned without looking
        // up the map.
        Integer lineSelectId = new Integer(callUiModel.getActiveFilter());
        debug("getSelectedSession", "lineSelectId:" + lineSelectId);


        if (lineSelectId.intValue() > 0) {
            LineItemModel line = (LineItemModel) lineMap.get(lineSelectId);
            if (line != null) {
                session = line.getTopSession();
            }
        }

        return session;
    }

    /**
     * getTopSession return a specific line's top SessionItemObject. The result line is defined by lineID argument.
     *
     * @param lineId the line ID
     * @return the top session of the line, or null
     */

    public SessionItemModel getTopSession(int lineId) {
        SessionItemModel session = null;
        Map lineMap = callUiModel.getLinesMap();

        LineItemModel line = (LineItemModel) lineMap.get(new Integer(lineId));
        debug("getTopSession", "lineInstance:" + lineId);
        if (line != null) {
            session = line.getTopSession();
        }

        return session;
    }

    /**
     * setSelectedIndex does nothing in this line mode.
     *
     * @param index
     */
    public void setSelectedIndex(int index) {

    }

    public void selectSession(SessionItemModel session) {

    }

    public boolean isSessionVisible(SessionItemModel info, boolean handRsmHoldInd) {

        return true;
    }

    /**
     * updateSession is used to update line and session property.
     *
     * <p>If the input session is a selected session, it is used to
     * notify view interface to refresh softkey. If the input session
     * is top session of a line, it is used to update line information.</p>
     *
     * @param sessionProperty   session property in call control
     */
    public void updateSession(CallNumberHandle sessionProperty, boolean handRsmHoldInd) {
        SessionItemModel selectedsession = callUiModel.getSelectedSession();
        SessionItemModel topsession = getTopSession(sessionProperty.getLineInstance());

        // Only updates for the currently selected call can refresh softkeys here; updates for
        // other calls just fall through to the top-session check below.
        if (selectedsession != null && selectedsession.getCallNumber() == sessionProperty.callNumber
                .intValue()) {
            if (handRsmHoldInd
                    && selectedsession.getCallState() == CallControlState.OFFHOOK.getId()) {
                callUiModel.refreshSoftkeys();
            }
            else {
                // With simplified new call enabled, softkeys are refreshed only while fewer than
                // two digits have been dialed, so the first digit can change the available keys.
                if (callUiModel.isSimplifiedNewCallEnabled()
                        && selectedsession.getDirectoryNumber().length() < 2) {
                    callUiModel.refreshSoftkeys();
                }
            }
        }
        if (topsession != null) {
            // Line updates are limited to instances within the device's line count; higher
            // instances are not passed to updateLine.
            if (topsession.getCallNumber() == sessionProperty.callNumber.intValue()
                    && sessionProperty.getLineInstance() <= DeviceLines.getLineCount()) {
                callUiModel.updateLine(sessionProperty.getLineInstance(), false);
            }
        }
    }

    public Map getSessions() {
        return allSessions;
    }

    public List getAllSessionList() {
        return allSessionList;
    }

    public boolean containsCallSession(int callIndex) {
        return false;
    }

    /**
     * The phone counts as idle only when no line in the map has a top session; the map lock is
     * held so the scan sees a consistent set of lines.
     */
    private void setPhoneIdleStatus() {
        Map lineSet = callUiModel.getLinesMap();
        boolean isPhoneIdle = true;
        synchronized (lineSet) {
            for(Iterator iterator = lineSet.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry)iterator.next();
                LineItemModel line = (LineItemModel) entry.getValue();
                if (line != null && line.getTopSession() != null) {
                    isPhoneIdle = false;
                    break;
                }
            }
        }
        callUiModel.setPhoneIdle(isPhoneIdle);
    }

    private void updateIntercomState(SessionItemModel session) {
        int intercomId = session.getLineInstance();
        LineItemModel intercomLine = callUiModel.getLine(intercomId);
        // Filter indices are one-based while line indices are zero-based, e.g. the line at index 2
        // is filter 3.
        int lidx = intercomLine.getIndex() + 1;
        int priority = getCallPriority(session, true);
        int ledPriority = getLedPriority(session, true);

        // On non-touch devices the filter follows the intercom line while it is off-hook and falls
        // back to filter 1 once it leaves that state.
        if (!DeviceInputCapabilities.supportsTouch()) {
            if (session.getCallState() == CallControlState.OFFHOOK.getId()) {
                callUiModel.setActiveFilter(lidx);
            } else if (callUiModel.getActiveFilter() == lidx) {
                callUiModel.setActiveFilter(1);
            }
        }
        // An intercom line carries at most one session, so its count is either 0 or 1.
        if (session.getCallState() == CallControlState.INACTIVE.getId()) {
            intercomLine.setTopSessionInfo(null);
            intercomLine.setSessionCount(0);
            intercomLine.setSelectedSession(null);
        } else {
            intercomLine.setTopSessionInfo(session);
            intercomLine.setSessionCount(1);
            intercomLine.setSelectedSession(session);
        }
        // The secure flag is set only for a secured call in WHISPER or CONNECTED state; any other
        // state clears it.
        boolean isSecureIntercom = (session.isSecured() &&
                (session.getCallState() == CallControlState.WHISPER.getId() ||
                 session.getCallState() == CallControlState.CONNECTED.getId()));
        intercomLine.setSecureIntercom(isSecureIntercom);
        // Instances above the device line count live on a KEM, so the secure state is mirrored to
        // that key as well.
        if (intercomId > DeviceLines.getLineCount()) {
            KEMFeatureKey key = KEMFeatureKeyList.getKEMFeatureKey(intercomId);
            if(key != null) {
                key.setSecureIntercom(isSecureIntercom);
            }
        }

        // A session going off-hook from a state at or below OFFHOOK does not notify the line
        // state; only changes from a higher state are reported.
        if (session.getCallState() == CallControlState.OFFHOOK.getId() &&
            session.getPrevCallState() <= CallControlState.OFFHOOK.getId()) {
            return;
        }
        debug("updateIntercomState",
              "instance: " + intercomId + "  set call state {" + priority +
               "} led state {" + ledPriority + "} for feature key {" +
               intercomId + "}");
        callUiModel.notifyLineState(intercomId, priority, ledPriority);
    }

    /**
     * <B>Description:</B> FeatureChanged is used to notify to update CallUi View.
     *
     * <p> When a call changed feature, this method is used to filter session list and
     * update line data. </p>
     */
    public void callFeatureChanged(CallNumberHandle callHandle) {
        SessionItemModel session = callUiModel.getSession(callHandle.callNumber);
        if (session != null) {
            int lineInstance = session.getLineInstance();
            LineItemModel line = callUiModel.getLine(lineInstance);
            // Intercom lines skip session filtering and line focus handling and are updated
            // directly from the single session.
            if (line.isIntercomLine()) {
                updateIntercomState(session);
            } else {
                filterSession(line, session);
                processLineFocus(line, session);
            }
            // Focus returns to LINE unless on-hook dialing or simplified dialing is in progress,
            // which would otherwise lose the digits in the input field.
            if ((null == callUiModel.getSimplifiedCallModel() ||
                    !callUiModel.getSimplifiedCallModel().
                    isOnHookDialing()) &&
                    (null == getSelectedSession() ||
                            !getSelectedSession().isSimplifiedDialing()) &&
                    !callUiModel.getFocusElement().equals("LINE")) {
                this.setFocusElement("LINE");
            }
            // Idle status is recomputed after the line's top session has been updated, so it
            // reflects the new state.
            setPhoneIdleStatus();
            callUiModel.notifyUpdateToView(CallUiConstants.FIELD_NEED_RINGER);
            callUiModel.refreshSoftkeys();
            callUiModel.sendFilteredEventToChildren(lineInstance);
        }
    }
    
    private void processLineFocus(LineItemModel line, SessionItemModel session) {
        if (callUiModel.useAllCallsList()) {
            // Filter is meaningless for All Calls List since we implicitly display
            // all sessions in one list. This code is inappropriate during
            // processing for All Calls List.
            return;
        }
        int filterIndex = line.getIndex() + 1;
        // When a line has sessions, an alerting call takes the filter only if no line is selected
        // or the selected line is empty, so an active view is not taken over.
        if (line.getSessionCount() >= 1) {
            if ((null == callUiModel.getSimplifiedCallModel() ||
                 !callUiModel.getSimplifiedCallModel().
                 isOnHookDialing()) &&
                !callUiModel.getCallUiChildManager().hasOnhookChild()) {
                LineItemModel selectedLine = null;
                if (callUiModel.getActiveFilter() > 0) {
                    selectedLine = callUiModel.getLine(callUiModel.getActiveFilter());
                }
                if (((selectedLine == null) ||
                     (selectedLine.getSessionCount() == 0)) &&
                    session.isAlerting()) {
                    callUiModel.setActiveFilter(filterIndex);
                }
            }
        } else if (line.getSessionCount() == 0) {
            // When a line becomes empty while it is the active filter, the filter goes back to
            // line 1 unless an off-hook session, an on-hook child or the embrace off-hook display
            // keeps it.
            if (!callUiModel.getCallUiChildManager().hasOnhookChild() &&
                session.getCallState() != CallControlState.OFFHOOK.getId() &&
                callUiModel.getActiveFilter() == filterIndex) {
                if (!callUiModel.isEmbraceOffHookDisplaying()) {
                    callUiModel.setActiveFilter(1);
                }
            }
        }
    }

    /**
     * FilterList is used to refresh the softkeys.
     */
    public void filterList() {
        callUiModel.refreshSoftkeys();
    }

    /**
    * FilterSession is filtering the sessions according to the line key.
    */
    private void filterSession(LineItemModel line, SessionItemModel session) {
        int filterIndex = line.getIndex() + 1;

        // when all calls are shown on the primary line, filter that line as well
        if (callUiModel.isAllCallsOnPrimary() && filterIndex != 1) {
            filterSessionOfLine(line, session); // filter for specific key
            line = callUiModel.getLine(1);
            filterSessionOfLine(line, session); // and filter for primary line
        } else {
            filterSessionOfLine(line, session); // filter for specific key
        }
    }

    /**
     * Filter the sessions according to the line key.
     *
     * @param line      - the line
     * @param session   - the SessionItemModel object
     */
    private void filterSessionOfLine(LineItemModel line, SessionItemModel session) {
        Map filteredMap = null;

        // In All Calls List mode every line filters into the shared allSessions map instead of its
        // own map.
        if (callUiModel.useAllCallsList()) {
            filteredMap = allSessions;
        } else {
            filteredMap = line.getFilteredSessionsMap();
        }

        int lineId = line.getIndex() + 1;
        CallSessionFilter callSessionFilter = new CallSessionFilter();

        synchronized (filteredMap) {
            // Traverse the all sessions for the filtered lines.
            callSessionFilter.filterEnhancedLineSessionList(lineId, callUiModel
                    .getLineListModel().getAllSessions(), filteredMap);
        }

        // The session count and filter priority come from the filter object, so the filter must
        // run before they are read.
        line.setSessionCount(callSessionFilter.sessionCountOfLine);

        SessionItemModel highestPriorityConnectedSession = null;
        synchronized (filteredMap) {
            highestPriorityConnectedSession = findHighestPrioritySession(filteredMap, line);
        }

        line.setTopSessionInfo(highestPriorityConnectedSession);

        synchronized (filteredMap) {
            // Generates a new allSessions and allSessionList based on the filtered lines.
            generateAllSessionsList(filteredMap);
        }

        int linePriority = line.getCallState();

        // Priority of the top session, ie the notion of a session on a line that is
        // currently controlling line focus.
        int tsPriority = 20;

        if (highestPriorityConnectedSession != null) {
            if (highestPriorityConnectedSession.isPrivate() == true) {
                tsPriority = 20;
            }
            else if ((highestPriorityConnectedSession.getCallState() == CallControlState.OFFHOOK
                    .getId())
                    && (highestPriorityConnectedSession.getPrevCallState() !=
                            CallControlState.OFFHOOK.getId())
                    && (highestPriorityConnectedSession.getCallFeature().getCallType().getId()
                            .equals(CallType.OUTBOUND.getId()))
                    && !highestPriorityConnectedSession.isWaitingForDigits()) {
                // CallControl notifies OFFHOOK session transitions -- ignore this transition
                tsPriority = linePriority;
            }
            else {
                tsPriority = getCallPriority(highestPriorityConnectedSession, line
                        .isIntercomLine());
            }
        }

        callUiModel.notifyLineState(lineId, tsPriority, callSessionFilter.filterPriority);
    }

    private void generateAllSessionsList(Map filteredMap) {
        // Only the list is cleared; allSessions keeps earlier entries and is updated with put, so
        // callRefs already present are replaced, not duplicated.
        allSessionList.clear();

        // in case a session map has more than one call for a particular line key
        for(Iterator iterator = filteredMap.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry)iterator.next();
            Integer callRef = (Integer)entry.getKey();
            SessionItemModel session = (SessionItemModel)entry.getValue();

            // In All Calls List mode the filtered map is allSessions itself, so entries are only
            // added to the list, leaving out off-hook dialing sessions.
            if (callUiModel.useAllCallsList()) {
                // In All Calls List mode, only list sessions that are not off-hook dialing.
                if (!session.isOffhookDialing()) {
                    allSessionList.add(session);
                }
            }
            else {
                allSessions.put(callRef, session);
                allSessionList.add(session);
            }
        }
    }

    protected void notifyKEMCallState(LineItemModel line, SessionItemModel tss) {
        // For remote in-use, remote connected or inactive states the KEM key gets this session's
        // state with its privacy flag before the line's top session is shown.
        if (tss.getCallState() == CallControlState.REMOTEINUSE.getId()
                || tss.getCallState() == CallControlState.REMOTECONNECTED.getId()
                || tss.getCallState() == CallControlState.INACTIVE.getId()) {
            // this enables BLF call state for any kem associated to CC instance
            KEMFeatureKey kemFeatureKey = KEMFeatureKeyList.getKEMFeatureKey(tss.getLineInstance());
            if (kemFeatureKey != null) {              
                updateFeatureKey(kemFeatureKey, line, tss, tss.isPrivate(), false
                        );
            }
        }
        // The parameter is reused for the line's top session; the KEM key then shows that session,
        // not private, and flagged if the line has more than one session.
        tss = line.getTopSession();
        if (tss != null) {
            boolean hasMultipleSessions = false;
            if (line.getSessionCount() > 1) {
                hasMultipleSessions = true;
            }
            KEMFeatureKey kemFeatureKey = KEMFeatureKeyList
                    .getKEMFeatureKey(tss.getLineInstance());
            if (kemFeatureKey != null) {
                updateFeatureKey(kemFeatureKey, line, tss, false, hasMultipleSessions);
            }
        }
    }

    private int getCallPriority(SessionItemModel tss, boolean isIntercom) {
        int callFlags = 0;
        // Barge ranks above conference-type calls (3 over 2); flags apply only to connected calls.
        if (tss.isConnected()) {
            if (tss.isBargingCall()) {
                callFlags = 3;
            } else if (tss.isCBargingCall() || tss.isMeetMeConf() || tss.isConferenceCall()) {
                callFlags = 2;
            }
        }
        return SimpleFilterState.mapCallStateToCallPriority(tss.getCallState(),
                callFlags, isIntercom, tss.getCallFeature().getVideoAvail());
    }

    private int getLedPriority(SessionItemModel tss, boolean isIntercom) {
        return SimpleFilterState.mapCallStateToLedPriority(tss.getCallState(),
                isIntercom, tss.getCallFeature().getVideoAvail());
    }

    /**
     * Finds the highest priority session on a map.
     *
     * @param filteredMap the sessions
     * @param line the line
     * @return the session with highest priority
     */
    protected SessionItemModel findHighestPrioritySession(Map filteredMap, LineItemModel line) {
        SessionItemModel highPrioritySession = null;
        // Lower values win; sessions ranked 20 or worse are never chosen, so the result can be
        // null.
        int highestPriority = 20; // low number indicates high priority
        // Search through all the sessions in the Line Map for the highest priority
        // session on this line
        PrivacySetting callPrivacy = null;

        Collection sessions = filteredMap.values();
        for (Iterator iterator = sessions.iterator(); iterator.hasNext();) {
            SessionItemModel currentSession = (SessionItemModel) iterator.next();
            if(callUiModel.useAllCallsList() == true) {
                // The shared map holds every line's sessions in All Calls List mode, so sessions
                // of other lines are skipped.
                if(currentSession.getLineInstance() != line.getIndex()+1)
                    continue;
            }

            // Sessions without a call feature are treated as fully private.
            callPrivacy = PrivacySetting.PRIVACY_FULL;
            CallFeature callFeature = currentSession.getCallFeature();
            if (callFeature != null ) {
                callPrivacy = callFeature.getCallPrivacy();
            }
            // Skip sessions with full privacy
            if (callPrivacy != PrivacySetting.PRIVACY_FULL) {

                int currentPriority = getCallPriority(currentSession,
                                                line.isIntercomLine());
                if (currentPriority < highestPriority) {
                    highestPriority = currentPriority;
                    highPrioritySession = currentSession;
                } else if (highPrioritySession != null
                          && currentPriority == highestPriority
                          && highestPriority == 7
                          && !callUiModel.useAllCallsList() && highPrioritySession.getLastHeldOrParkTime() < currentSession
                          .getLastHeldOrParkTime()) {
                    // on equal priority 7, prefer the most recently held or parked session
                    highPrioritySession = currentSession;
                }
            }
        }

        return highPrioritySession;
    }
    
    // Find the highest priority call in All Calls List mode: the first alerting session
    // not being ignored, else the first connected session, else the first session on the line.
    public SessionItemModel findHighestPrioritySessionForAllCallsList(LineItemModel line) {

        SessionItemModel highPrioritySession = null;
        SessionItemModel connectedSession = null;
       
        if (!callUiModel.useAllCallsList()) return highPrioritySession;

        PrivacySetting callPrivacy = null;

        Collection sessions = allSessions.values();
        for(Iterator iterator = sessions.iterator(); iterator.hasNext();) {
            SessionItemModel currentSession = (SessionItemModel) iterator.next();
            if (currentSession.getLineInstance() != line.getIndex()+1)
                continue;

            // Sessions without a call feature are treated as fully private.
            callPrivacy = PrivacySetting.PRIVACY_FULL;
            CallFeature callFeature = currentSession.getCallFeature();
            if (callFeature != null ) {
                callPrivacy = callFeature.getCallPrivacy();
            }
            // Skip sessions with full privacy
            if (callPrivacy != PrivacySetting.PRIVACY_FULL) {
                // The first session that is not fully private is the fallback when nothing
                // alerting or connected is found.
                if (highPrioritySession == null)
                    highPrioritySession = currentSession;

                // An alerting session that is not ignored is returned at once, ahead of any
                // connected session.
                if (currentSession.isAlerting() &&
                        currentSession.isIgnored() == false) {
                    return currentSession;
                }
                else if (connectedSession == null) {
                    if (currentSession.isConnected()) {
                        connectedSession = currentSession;
                    }
                }
            }
        }

        if(connectedSession != null)
            highPrioritySession = connectedSession;

        return highPrioritySession;
    }       

    /**
     * UpdateDuration notifies the view to refresh the session durations.
     */
    public void updateSessionsDuration() {
        callUiModel.notifyUpdateToView(CallUiConstants.FIELD_LINES_DURATION);
    }

    /**
     * <B>Description:</B> setFocusElement is setting the CURRENT UI FOCUS for the callUiModel.
     *
     * <p> Current UI FOCUS will be set into callUiModel and the input field
     * is enabled or disabled accordingly. </p>
     *
     * @param element the focus element name
     */
    public void setFocusElement(String element) {
        callUiModel.setFocusElement(element);
        // Entering the input field enables it and starts input mode; any other focus ends input
        // mode, disables the field, clears it and resets it to telephone input.
        if (element.equals("INPUT_FIELD")) {
            callUiModel.getInputField().setEnabled(true);
            SLInputProxy.getInstance(callUiModel.getApplicationProxy().
                       getAppName()).enterInputMode(callUiModel.
                getInputField(), callUiModel, callUiModel.getApplicationProxy());
        } else {
            SLInputProxy.getInstance(callUiModel.getApplicationProxy().
                           getAppName()).escapeInputMode();
            callUiModel.getInputField().setEnabled(false);
            callUiModel.getInputField().setData("");
            callUiModel.getInputField().setInputMode(KateProperty.KATE_TELEPHONE);
        }
    }

    /**
     * <B>Description:</B> Gets the selected SessionItemModel object if it is in
     * simplified dialing state.
     *
     * <p> The selected session is returned if it is simplified dialing and either it is
     * an intercom call or simplified new call is enabled. </p>
     *
     * @return The SessionItemModel in the simplified state, else null.
     *
     */
    public SessionItemModel getSimplifiedNewCall() {
        SessionItemModel   session = null;
        SessionItemModel   selectedSession = getSelectedSession();

        if (selectedSession != null) {
            boolean simpNewCallEnabled, isIntercomCall, isSimpDialing;
            simpNewCallEnabled = callUiModel.isSimplifiedNewCallEnabled();
            isIntercomCall = selectedSession.isIntercomCall();
            isSimpDialing = selectedSession.isSimplifiedDialing();

            // Intercom calls in simplified dialing are returned even when simplified new call is
            // disabled.
            if (isIntercomCall && isSimpDialing) {
                session = selectedSession;
            }
            else if (simpNewCallEnabled && isSimpDialing) {
                session = selectedSession;
            }
        }
        return session;
    }

    private void debug(String methodName, String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
              TraceDefaults.traceInterface.debug(getClass().getName(), methodName, message);
        }
    }

    /**
     * <B>Description:</B> getFeatures returns the softkeys.
     *
     * <p> During on-hook dialing in the input field, the masked on-hook dialing features
     * are returned. On a touch device with more than one available line the device
     * feature set is used, otherwise the home feature set. </p>
     *
     * @return The array of Features
     */

    public Feature[] getFeatures() {
        // On-hook dialing in the input field replaces the normal softkey set with the masked
        // on-hook set, which is returned without further masking.
        if (callUiModel.getFocusElement().equals("INPUT_FIELD")) {
            SimplifiedCallModel model = callUiModel.
                                               getSimplifiedCallModel();

            if (model != null && model.isOnHookDialing()) {
                return model.getMaskedOnHookDialingFeatures();
            }
        }

        Feature[] features = null;
        boolean moreThanOneActiveLine =
                (callUiModel.getAvailableLineCount() > 1) ? true : false;

        // The device set is used only on touch devices with more than one available line.
        if (DeviceInputCapabilities.supportsTouch() && moreThanOneActiveLine) {
            features = callUiModel.getDeviceFeatureSet();
        }
        else {
            features = callUiModel.getHomeFeatureSet();
        }
        return callUiModel.maskSoftKeys(features);
    }
        
    private void updateFeatureKey(KEMFeatureKey kemFeatureKey, LineItemModel line,
            SessionItemModel session, boolean isPrivate, boolean hasMultipleSessions) {
              
        String displayName = session.getPrimaryLabel();
        String subscriberID = session.getSecondaryLabel();

        kemFeatureKey.setCallState(session.getLineInstance(), session.getCallState(), displayName,
                subscriberID, line.getSessionCount(), session.getCallHandle().getCallReference(),
                session.isSecured(), isPrivate, hasMultipleSessions);
    }
}
