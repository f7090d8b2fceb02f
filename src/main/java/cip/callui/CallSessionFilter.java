/*
 * Rebuilds the ordered map of call sessions that the call UI shows for one line and works out
 * which entry to select. filterSessionList records the entry that was selected in the old map,
 * clears the map and the selection indices, then addCallSessions groups the sessions into
 * combinedCallMap with one displayable session per group. addSessions drops the filtered-out
 * groups and inserts the rest, recording candidate indices as it goes. Idle entries are appended,
 * PLAR key presses may start a new call, and selectSession turns the recorded indices into
 * itemToSelect. The static currentFilter and consultationCallNumber carry state across calls and
 * across instances.
 */
package cip.callui;

import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallInfo;
import cip.callagent.CallType;
import cip.callagent.LineProperty;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.SystemManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CallSessionFilter {
    /**
     * Index into the rebuilt map of the entry the UI should select, or -1 for none; only
     * selectSession assigns it.
     */
    protected int itemToSelect = -1;
    /**
     * Count of real call entries before idle entries are appended; zero makes selectSession select
     * nothing and lets a PLAR key press create a new call.
     */
    protected int sizeBeforeIdleSessions = 0;
    /**
     * Line number passed to the last filterSessionList call; selectSession compares against it to
     * tell whether the same line is being refiltered.
     */
    protected static int currentFilter = 0;
    /**
     * Lower values mean higher LED priority; resetHighestPriority only ever lowers it, for example
     * from 20 to 3.
     */
    protected int filterPriority = 20;// Minimum priority, 20
    /**
     * Incremented by addSession for each non-expanded session whose line instance equals the
     * filtered line.
     */
    protected int sessionCountOfLine = 0;
    /**
     * These four indices are reset to -1 on each filterSessionList call and set by addSession to
     * the map position of a matching entry.
     */
    private int newConnectedIndex = -1;
    private int newUserIndex = -1;
    private int newSelSessionIndex = -1;
    private int newFirstSessionIndex = -1;
    /**
     * Call number 0 means no previous selection was recorded, which selectSession treats
     * specially.
     */
    private int prevSelectedCallNumber = 0;
    private String prevSelectedGCID = "";
    /**
     * Static, so a consultation call noted in filterOutSession is still remembered on a later
     * pass; addSession resets it to 0 once that call is added as connected.
     */
    private static int consultationCallNumber = 0;
    /**
     * Both flags are private and changed only by filterEnhancedLineSessionList, so after it runs,
     * expanded copies stay off for later filterSessionList calls on this instance.
     */
    private boolean supportsExpandedSession = true;
    private boolean supportsEmptyRIUSession = true;
    /**
     * Keyed by GCID, or "lineInstance:GCID" when the all-calls list is used; insertion order keeps
     * groups in the order their first session appears in the list.
     */
    protected LinkedHashMap combinedCallMap = new LinkedHashMap();
    
    /**
     * Refilter a session list into a map and set the index of the item to select.
     * @param lineNum current line number.
     * @param userCallNumber call Number where the UserSelectedState changed
     * its state.
     * @param sessions List of call sessions to be filtered.
     * @param sessionMap New Map contaning the filtered sessions.
     */
    protected void filterSessionList(int lineNum, int direction, int userCallNumber, boolean isFocusSAOrCA, List sessions, Map sessionMap) {
        
        // Read before the map is cleared, because direction is an index into the old map.
        int oldSessionCount = sessionMap.size();
        
        // prepare for current selection:
        if (direction >= 0 && (direction < oldSessionCount)) {
            SessionItemModel s = null;
            // Picks the old entry at position direction; for example, direction 2 in a five-entry
            // map gives the third value. A negative direction leaves the previous selection fields
            // unchanged.
            s = (SessionItemModel) sessionMap.values().toArray()[direction]; 
            if (s != null) {
                prevSelectedCallNumber = s.getCallNumber();
                prevSelectedGCID = s.getGCID();
            }
        }
        else if (direction >=0 && (oldSessionCount > 0)) {
            SessionItemModel s = null;
            // A direction past the end falls back to the last old entry; for example, direction 7
            // with five entries uses index 4.
            s = (SessionItemModel) sessionMap.values().toArray()[oldSessionCount -1]; 
            if (s != null) {
                prevSelectedCallNumber = s.getCallNumber();
                prevSelectedGCID = s.getGCID();
            }
        }
        // Clears the map and the indices so values from the previous pass cannot leak into this
        // selection.
        sessionMap.clear();
        newConnectedIndex = -1;
        newUserIndex = -1;
        newSelSessionIndex = -1;
        newFirstSessionIndex = -1;
        
        // filter through the list:
        addCallSessions(lineNum, userCallNumber, sessions, sessionMap);
        
        // add idle sessions:
        sizeBeforeIdleSessions = sessionMap.size();        
        // Appended after the snapshot above, so idle entries never count as calls for selection or
        // PLAR.
        addIdleSessions(lineNum, sessionMap);
        
        LineItemModel currentLine = CallUi.getCallUIModel().getLine(lineNum);
        // Covers call tab jumping for PLAR case.
        if (LineProperty.isPlar(lineNum) && (currentLine != null && currentLine.isKeyPressed())) {
            // PLAR line pressed with no calls shown: ask the model to create the new call.
            if (sizeBeforeIdleSessions == 0) {
                CallUi.getCallUIModel().invokeCreateNewCall(currentLine);
            }
            // Drop the user and previous selection so focus can move to the new call
            if (CallUi.getCallUIModel().getApplicationProxy().isAppInFocus() && !CallUi.getCallUIModel().isPaused()
                            && currentFilter == lineNum && currentLine.isFilterNotChanged() && !currentLine.isFeatureCanceled()) {
                newUserIndex = -1;
                newSelSessionIndex = -1;
            }
            // Cleared so the PLAR branch runs only once per key press.
            currentLine.setKeyPressed(false);
        }
        selectSession(lineNum, direction, isFocusSAOrCA, sessions, sessionMap);
        
        // Updated only after selectSession, which must still see the previously filtered line.
        currentFilter = lineNum;
    }

    private void addCallSessions(int lineNum, int userCallNumber, List sessions, Map sessionMap) {
        boolean used = false;
        if (CallUi.getCallUIModel().useAllCallsList()) {
            used = true;
        }
        switch (lineNum) {

        case -1:
            break;
        case -2:
        case 0:
            used = true;
            // fall through
        case 1:
            if (CallUi.getCallUIModel().isAllCallsOnPrimary()) {
                used = true;        
            }
        default:

            generateCombinedCalls(lineNum, sessions, used);

            addSessions(lineNum, userCallNumber, sessionMap);
        }
    }

    private void generateCombinedCalls(int lineNum, List sessions, boolean used) {

        // Rebuilt from scratch on every call. For each GCID key, the first matching session starts
        // a CombinedCallSession, and later ones may replace its displayable session.
        combinedCallMap.clear();
        Iterator sessionIter = sessions.iterator();
        while (sessionIter.hasNext()) {
            String gcid = "";
            SessionItemModel sessionItemModel = (SessionItemModel) sessionIter.next();
            CombinedCallSession combinedSession = null;
            // Reset before the line check, so sessions from other lines also lose a stale combined
            // flag.
            sessionItemModel.setCombined(false);
            gcid = sessionItemModel.getGCID();
            if (CallUi.getCallUIModel().useAllCallsList()) {
                gcid = sessionItemModel.getLineInstance() + ":" + gcid;
            }
            if (used || sessionItemModel.getLineInstance() == lineNum) {

                if (combinedCallMap.containsKey(gcid)) {
                    combinedSession = (CombinedCallSession) combinedCallMap.get(gcid);
                    combinedSession.setCombined(true);
                    SessionItemModel combinedDisplayedSession = combinedSession.getDisplayableSession();
                    combinedDisplayedSession.setCombined(true);
                    sessionItemModel.setCombined(true);
                    // A session without a call feature is treated as having privacy available.
                    boolean isAvailablePrivacyForCombinedDisplayedSession = combinedDisplayedSession.getCallFeature() != null ? combinedDisplayedSession
                                    .getCallFeature().callHasPrivacy()
                                    : true;
                    boolean isAvailablePrivacyForSession = sessionItemModel.getCallFeature() != null ? sessionItemModel.getCallFeature().callHasPrivacy() : true;

                    // A session reporting no privacy replaces a displayed session that reports
                    // privacy, regardless of call priority.
                    if (!isAvailablePrivacyForSession && isAvailablePrivacyForCombinedDisplayedSession) {
                        combinedSession.setDisplayableSession(sessionItemModel);
                    } else {// Which session has higher priority?

                        int callPriorityForSession = CallSessionState.getCombinedPriority(sessionItemModel);
                        int callPriorityForCombinedDisplayedSession = CallSessionState.getCombinedPriority(combinedDisplayedSession);

                        // In the alerting filter, an alerting session wins: the newer session
                        // replaces the displayed one only if it is itself alerting, so a displayed
                        // alerting session is never displaced by a non-alerting one.
                        if (lineNum == -2
                                        && (callPriorityForSession == CallSessionState.COMBINED_SESSION_ALERTING || callPriorityForCombinedDisplayedSession == CallSessionState.COMBINED_SESSION_ALERTING)) {
                            if (callPriorityForSession == CallSessionState.COMBINED_SESSION_ALERTING) {
                                combinedSession.setDisplayableSession(sessionItemModel);
                            }
                        } else {
                                // A lower combined priority value wins; for example, CONNECTED (1)
                                // replaces LOCALHOLD (4). On ties the earlier session stays unless
                                // the newer one lacks privacy and passes the display-name checks
                                // below.
                                if (callPriorityForSession < callPriorityForCombinedDisplayedSession) {
                                    combinedSession.setDisplayableSession(sessionItemModel);
                                } else if (callPriorityForSession == callPriorityForCombinedDisplayedSession && !isAvailablePrivacyForSession) {
                                    // same priority: prefer a session by its display name
                                    if (sessionItemModel.getDisplayName().equalsIgnoreCase(PhraseTags.getPhraseText(152))) {
                                        combinedSession.setDisplayableSession(sessionItemModel);
                                    } else if (sessionItemModel.getDisplayName().trim().startsWith(PhraseTags.getPhraseText(167))
                                                    && !combinedSession.getDisplayableSession().getDisplayName().equalsIgnoreCase(PhraseTags.getPhraseText(152))) {
                                        combinedSession.setDisplayableSession(sessionItemModel);
                                    }
                                }
                            }
                    }
                    combinedCallMap.put(gcid, combinedSession);
                } else {
                    combinedCallMap.put(gcid, new CombinedCallSession(sessionItemModel, sessionItemModel));
              }
          }// if used
        }
          
   }

    /**
     * Only the displayable session of each group is considered. resetHighestPriority runs before
     * filtering, so sessions that are later dropped still lower filterPriority.
     */
    private void addSessions(int lineNum, int userCallNumber, Map sessionMap) {
        
        Iterator combinedSessionIter = combinedCallMap.values().iterator();
        while (combinedSessionIter.hasNext()) {
            CombinedCallSession combinedSession = (CombinedCallSession) combinedSessionIter.next();
            SessionItemModel session = combinedSession.getDisplayableSession();
            resetHighestPriority(lineNum, session);
            // filter out from list
            if (filterOutSession(lineNum, session))
                continue;
            // session is ok -> add to list
            addSession(lineNum, session, userCallNumber, sessionMap);
        }
        
        debug("filterSessionList()", "selection states:\n\t:> newFirstSessionIndex: " + newFirstSessionIndex
                + "\n\t:> newConnectedIndex: " + newConnectedIndex + "\n\t:> newUserIndex: " + newUserIndex + "\n\t:> newSelSessionIndex: "
                + newSelSessionIndex);
    }

    /**
     * Returns true to drop a session. A session without a call feature defaults to full privacy,
     * unknown type and null call info.
     */
    private boolean filterOutSession(int lineNum, SessionItemModel session) {
        PrivacySetting privacy = PrivacySetting.PRIVACY_FULL;
        CallType type = CallType.UNKNOWN;
        CallInfo info = CallInfo.NULL_CALL_INFO;
        CallFeature callFeature = session.getCallFeature();
        if (null != callFeature) {
            privacy = callFeature.getCallPrivacy();
            type = callFeature.getCallType();
            info = callFeature.getCallInfo();
        }
        // filter out intercom call:
        if (session.isIntercomCall()) {
            debug("filterOutSession()", "Not adding session - " + session.getCallNumber()
                    + " - Intercom");
            return true;
        }
        // Keeps a session only when privacy is NONE, or privacy is FULL with type UNKNOWN and
        // state INACTIVE; a session without a feature therefore survives only while inactive.
        if (privacy != PrivacySetting.PRIVACY_NONE &&
            (privacy != PrivacySetting.PRIVACY_FULL ||
             type != CallType.UNKNOWN || 
             session.getCallState() != CallControlState.INACTIVE.getId())) {
            debug("filterOutSession()", "Not adding session - " + session.getCallNumber()
                    + " - PRIVATE!!!");
            return true;
        }
        // for consultation calls
        else if (session.isConsultationCall() && !session.isFacCmcEnabled()) {
            consultationCallNumber = session.getCallNumber();
        }

        /*
         * filter out outbound calls whose call state is not processed yet.
         */
        if (type.equals(CallType.OUTBOUND) && 
                (session.getCallState() == 0 
                    || 
                  (session.getCallState() == CallControlState.OFFHOOK.getId() 
                     && (session.getPrevCallState() == 0 ||
                         session.isWaitingForDigits())))) {
            debug("filterOutSession()", "Not adding session - " + session.getCallNumber()
                    + " - callState not processed");
            return true;
        }
        
        /* 
         * filter out the call in forwarded state which does not have callInfo yet.
         */
        else if(info.equals(CallInfo.NULL_CALL_INFO) && CallType.FORWARD.equals(type) && FeatureKeyHandler.getInstance().getCcmMode() ==  1){
            debug("filterOutSession()", "Not adding session - " + session.getCallNumber() + " - callInfo not received yet");
            return true;
        }

        // Session is not alerting and not in other incoming call state.
        if (lineNum == -2 && !isInAlertingFilter(session)) {
            debug("filterOutSession()", "Not adding session -" + session.getCallNumber()
                    + " - not for alerting calls filter");
            return true;
        }
        // Session belongs to embrace line, but is offhook / proceeding or embrace line is disconnected.
        if (session.isInEmbraceLine() &&
           (session.getCallState() == CallControlState.OFFHOOK.getId() || 
                   (null != CallUi.getCallUIModel().getLine(session.getLineInstance()) &&
            !CallUi.getCallUIModel().getLine(session.getLineInstance()).isMobileConnected() ))) {
            debug("filterOutSession()", "Not adding session -" + session.getCallNumber()
                    + " - not for embrace offhook/proceeding call or embrace line is not connected.");
            return true;
        }
        // Session is in RIU or remote connected state and has an empty primaryLabel.
        if (!supportsEmptyRIUSession
                && (session.getCallState() == CallControlState.REMOTEINUSE.getId() || session.getCallState() == CallControlState.REMOTECONNECTED
                        .getId()) && session.getPrimaryLabel().length() == 0) {
            debug("filterOutSession()", "Not adding session - " + session.getCallNumber()
                    + " - primary label is empty in RIU state");
            return true;
        }
        return false;
    }

    /**
     * Each index is set to sessionMap.size() - 1, the position of the entry just added, which
     * assumes every put adds a new key.
     */
    private void addSession(int lineNum, SessionItemModel session, int userCallNumber, Map sessionMap) {
        if (supportsExpandedSession && session.isExpandedSession()) {
            SessionItemModel expandedSession = session.copy();
            expandedSession.setExpanded(true);
            // The expanded copy gets its own key, offset from the real call number, and is
            // inserted before the original. For example, call 5 yields key 536870921 at position n
            // and key 5 at n+1.
            int callNumber = expandedSession.getCallNumber() + 536870916;
            expandedSession.setCallNumber(callNumber);
            sessionMap.put(new Integer(callNumber), expandedSession);
            session.setExpanded(true);
            sessionMap.put(new Integer(session.getCallNumber()), session);
        } else {
            session.setExpanded(false);
            sessionMap.put(new Integer(session.getCallNumber()), session);
            if (session.getLineInstance() == lineNum) {
                sessionCountOfLine++;
            }
        }
        // don't refilter the alerting filter again.
        if (lineNum == -2) {
            // Sessions shown once in the alerting filter then pass isInAlertingFilter through its
            // non-alerting branch.
            session.setRefilterNeeded(false);
        }
        // select first Session:
        if (newFirstSessionIndex == -1) {
            // For an expanded first session, this is 1, the original entry, not the copy at 0.
            newFirstSessionIndex = sessionMap.size() - 1;
        }
        // select Connected Session:
        if (session.getCallState() == CallControlState.CONNECTED.getId()) {
            // The last connected session added wins; a connected consultation call or the call
            // numbered userCallNumber also becomes the user choice.
            newConnectedIndex = sessionMap.size() - 1;
            // Bump for consultation call
            if (session.getCallNumber() == consultationCallNumber) {
                newUserIndex = sessionMap.size() - 1;
                consultationCallNumber = 0;
            }
            // Bump connected session:
            if (session.getCallNumber() == userCallNumber) {
                newUserIndex = sessionMap.size() - 1;
            }
        } else if (session.isUserInvokedState()) {
            newUserIndex = sessionMap.size() - 1;
        }
        // keep the previously selected session selected
        if (session.getCallNumber() == prevSelectedCallNumber
                || (!prevSelectedGCID.equals("") && session.getGCID().equals(prevSelectedGCID))) {
            newSelSessionIndex = sessionMap.size() - 1;
        }
    }

    /*
     * Tracks the highest LED priority (lowest value) among the non-private
     * sessions of the given line.
     */
    private void resetHighestPriority(int lineNum, SessionItemModel session) {
        PrivacySetting privacy = PrivacySetting.PRIVACY_FULL;
        int videoAvail = 0;
        CallFeature callFeature = session.getCallFeature();
        if (null != callFeature) {
            privacy = callFeature.getCallPrivacy();
            videoAvail = callFeature.getVideoAvail();
        }
        if (privacy != PrivacySetting.PRIVACY_FULL &&
                session.getLineInstance() == lineNum) {
            int priority = SimpleFilterState.mapCallStateToLedPriority(session.getCallState(), session.isIntercomCall(), videoAvail);
            if (priority < filterPriority) {
                filterPriority = priority;
            }
        }
    }

    /**
     * Precedence: no calls gives -1, then the user index, the previous selection, neighbour
     * stepping on the same line, the connected index, and finally the first index.
     */
    private void selectSession(int lineNum, int direction, boolean isFocusSAOrCA, List sessions, Map sessionMap) {
        if (sizeBeforeIdleSessions == 0)
            itemToSelect = -1;
        // connected user-call
        else if (newUserIndex >= 0) {
            itemToSelect = newUserIndex;
        }
        // previously selected session found again
        else if (newSelSessionIndex >= 0) {
            itemToSelect = newSelSessionIndex;
        }
        // previously selected session
        else if (currentFilter == lineNum) {
            // no selected session
            if (prevSelectedCallNumber == 0) {
                // Without SA/CA focus, itemToSelect keeps whatever value it held before this call.
                if (isFocusSAOrCA)
                	itemToSelect = newFirstSessionIndex;
            }
            // select next Session:
            else {
                // Steps to the entry before direction and clamps to the map, idle entries
                // included. For example, direction 0 gives -1, so the first index is used;
                // direction 6 with four entries steps from 5 down to 3.
                int selectedIndex = direction - 1;
                if (selectedIndex < 0) {
                    selectedIndex = newFirstSessionIndex;
                }
                while (selectedIndex >= sessionMap.size()) {
                    selectedIndex--;
                }
                itemToSelect = selectedIndex;
            }
        }
        // connected session
        else if (newConnectedIndex >= 0) {
            itemToSelect = newConnectedIndex;
        }
        // first session
        else {
            itemToSelect = newFirstSessionIndex;
        }

        debug("filterSessionList", ":> so.. itemToSelect: " + itemToSelect);
    }
    
    /**
     * Alerting sessions always pass; others pass only once their refilter flag is cleared, as
     * addSession does under -2, and while not in a remote state.
     */
    private static boolean isInAlertingFilter(SessionItemModel session) {
        return session.isAlerting()
                || (!session.isRefilterNeeded() && session.getCallState() != CallControlState.REMOTEINUSE.getId() && session.getCallState() != CallControlState.REMOTECONNECTED.getId() && session
                        .getCallState() != CallControlState.REMOTEHOLD.getId());

    }
    
    /**
     * Appends idle entries until the map holds insert entries, trying new call, voicemail, missed
     * calls and all calls in that order.
     */
    private void addIdleSessions(int lineNum, Map sessionMap) {
        if (!DeviceOtherCapabilities.supportIdleSession()) {
        	debug("addIdleSessions", "Phone doesn't support idle sessions, return");
            return;
        }
        
        int insert = 0;
        int maxSessionCount = DeviceLines.getLineCount();
        LineItemModel line = null;
        switch (lineNum) {
        case -2:
        case -1:
        case 0:
            // For lines -2, -1 and 0, at most one idle entry is added, and none once the map
            // already holds the line count. line stays null here, so voicemail and missed calls
            // are skipped. For example, with two calls and six lines, insert is 3 and only the
            // first eligible entry is added.
            insert = sessionMap.size() + 1;
            if (insert > maxSessionCount) {
                insert = maxSessionCount;
            }
            break;
        default:
            line = CallUi.getCallUIModel().getLine(lineNum);
            insert = DeviceLines.getLineCount();
        }
        
        Object propertyValue = null;
        CallFeaturesProperty callFeatureProperty = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty(
                "device.callagent.callfeaturesenabled");
        
        for (int i = 0; i <=3; ++i) {
            if (sessionMap.size() >= insert) {
                break;
            }
            switch (i) {
            case 0:
                // Add idle new call session
                propertyValue = callFeatureProperty.getValue();
                if ((propertyValue instanceof Boolean) && ((Boolean) propertyValue).booleanValue()) {
                    SessionItemModel idle = SessionItemModel.IDLE_SESSSION_NEWCALL;
                    sessionMap.put(new Integer(idle.getCallNumber()), idle);
                }
                break;
            case 1:
                // Add voice-mail
                propertyValue = callFeatureProperty.getValue();
                if ((propertyValue instanceof Boolean) && ((Boolean) propertyValue).booleanValue()) {
                    if ((null != line) && line.getMessageWaiting()) {
                        SessionItemModel idle = SessionItemModel.IDLE_SESSION_VOICEMAIL;
                        // The count is written onto the shared static idle instance, so every map
                        // holding it sees the new value.
                        idle.setCount(line.getMessagesWaitingCount());
                        sessionMap.put(new Integer(idle.getCallNumber()), idle);
                    }
                }
                break;
            case 2:
                // Add missed calls
                if ((null != line) && (line.getMissedCallCount() > 0)) {
                    SessionItemModel idle = SessionItemModel.IDLE_SESSION_MISSED_CALLS;
                    idle.setCount(line.getMissedCallCount());
                    sessionMap.put(new Integer(idle.getCallNumber()), idle);
                }
                break;
            case 3:
                // Add all calls
                Integer key = new Integer(SessionItemModel.IDLE_SESSION_MISSED_CALLS.getCallNumber());
                if (!sessionMap.containsKey(key)) {
                    SessionItemModel idle = SessionItemModel.IDLE_SESSION_ALL_CALLS;
                    sessionMap.put(new Integer(idle.getCallNumber()), idle);
                }
                break;
            }
        }
    }

    /**
     * Builds only the call entries: there are no expanded copies, idle entries or selection, and
     * itemToSelect and currentFilter are left unchanged.
     */
    protected void filterEnhancedLineSessionList(int lineNum, List sessions, Map sessionMap) {

        supportsExpandedSession = false;
        supportsEmptyRIUSession = true;
        
        sessionMap.clear();
        addCallSessions(lineNum, 0, sessions, sessionMap);
    }

    private void debug(String methodName, String message) {
        // Builds the message only after checking the level, so the string concatenation in callers
        // still happens even when tracing is off.
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug("CallSessionFilter", methodName, message);
    }

}
