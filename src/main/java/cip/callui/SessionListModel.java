/*
 * Keeps the filtered, ordered call session list behind the session keys and acts on session key
 * presses. filterSessionList picks a filter mode, lets CallSessionFilter rebuild the filtered map,
 * and copies it into the call UI list with each item's index set. It then updates focus, softkeys,
 * line LED, idle state and selection. Key presses map a key to a list index starting at the first
 * visible index and invoke that row's default feature, or a switch over reserved target call
 * numbers. The filtered map's insertion order defines both list order and the key-to-session
 * mapping used for LED updates and visibility.
 */
package cip.callui;

import cip.accessibility.VF_Service;
import cip.app.AppDataRepository;
import cip.app.ApplicationDataIF;
import cip.app.SLApplicationManager;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallNumberHandle;
import cip.cfg.DeviceLines;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.userio.KeyAction;
import cip.util.ListIterator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is the model of the filtered call session list.
 */
public class SessionListModel {

    /**
     * The owning call UI model; almost every operation reads or updates state through it.
     */
    private CallUiModel callUiModel = null;
    /**
     * Children get first refusal on session key presses and are told of every refilter.
     */
    private CallUiChildManager callUiChildManager = null;
    /**
     * Synchronized LinkedHashMap keyed by call number; its insertion order is the on-screen order
     * and the basis of key positions.
     */
    private Map filteredSessions = null;

    /**
     * Creates a SessionList model.
     *
     * @param callUiModel
     *            The owning CallUi model.
     */

    public SessionListModel(CallUiModel callUiModel) {
        this.callUiModel = callUiModel;
        callUiChildManager = callUiModel.getCallUiChildManager();
        filteredSessions = Collections.synchronizedMap(new LinkedHashMap());
    }

    protected void initialize() {
        // nop
    }

    protected void dispose() {
        // Only the filtered map is cleared; the call UI list itself is left as it is.
        filteredSessions.clear();
    }

    protected void processSessionKey(int keyIndex, KeyAction keyAction) {
        // Only key-down events are acted on.
        if (!keyAction.equals(KeyAction.DOWN)) {
            return;
        }
        if (!callUiModel.isRegOrPreserve()) {
            return;
        }
        // Session keys are numbered from 1 up to DeviceLines.getLineCount(); anything outside that
        // range is dropped.
        if (keyIndex <= 0 || keyIndex > DeviceLines.getLineCount()) {
            return;
        }
        if (callUiModel.bIsEmbraceLineSelected() && !callUiModel.getLine(2).isMobileConnected()) {
            return;
        }
        int selectedIndex = callUiModel.getFirstVisibleIndex();
        // Key numbers are 1-based, so with a first visible index of 3, key 2 maps to list index 4.
        selectedIndex += keyIndex - 1;
        if (selectedIndex >= 0) {
            SessionItemModel sessionItemModel = geSessionItemByIndex(selectedIndex);
            // call numbers from 536870912 up are action buttons, not calls
            if (sessionItemModel != null && sessionItemModel.getCallNumber() < 536870912) {
                // A real call row is selected first. When call preservation is active, the method
                // stops after selecting, without invoking a feature.
                callUiModel.setFocusElement("LIST");
                callUiModel.setSelectedIndex(selectedIndex);
                if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).getValue()) {
                    return;
                }
            }
        }
        // Reached for action rows, for empty key positions and for calls when preservation is off.
        invokeDefaultSessionFeature(selectedIndex);
    }

    private SessionItemModel geSessionItemByIndex(int index) {
        return (SessionItemModel) (callUiModel.getListItem(index));
    }

    protected void invokeDefaultSessionFeature(int selectedIndex) {
        SessionItemModel sessionItemModel = null;

        sessionItemModel = geSessionItemByIndex(selectedIndex);
        // Resuming a held call goes ahead even when CallUi reports call features unavailable; any
        // other row stops in that case.
        if (sessionItemModel != null && ((sessionItemModel.getCallState() == CallControlState.LOCALHOLD.getId())
                || (sessionItemModel.getCallState() == CallControlState.REMOTEHOLD.getId()))) {
            debug("invokeDefaultSessionFeature", "User intends to resume the call, do it.");
        } else if (CallUi.callFeaturesUnavailable()) {
            return;
        }

        // determine the target call no for keyhandler
        int targetCallNumber = -1;
        SLApplicationManager applicationManager = null;
        applicationManager = (SLApplicationManager) SystemManager.getApplicationManager();

        // assign the target call no
        if (selectedIndex >= filteredSessions.size()) {
            targetCallNumber = 536870912;
        } else if (sessionItemModel != null) {
            targetCallNumber = sessionItemModel.getCallNumber();
        }
        // An index inside the filtered range whose row is null leaves the target at -1, and
        // nothing is done.
        if (targetCallNumber == -1) {
            return;
        }

        // specially handle for the action button
        if ((targetCallNumber != 536870914) && (targetCallNumber != 536870915)) {
            callUiAskForTemporaryFocus();
        }

        // Non-session rows report INACTIVE to the children.
        boolean isSession = (sessionItemModel != null) && (sessionItemModel.getDataType() == 4);
        // delegate the job to the child if available
        boolean toStop = callUiChildManager.sendSessionKeyToChildren(targetCallNumber, isSession ? sessionItemModel.getCallState() : CallControlState.INACTIVE.getId());
        // A child that claims the key stops local handling, including the action-button launches.
        if (toStop) {
            return;
        }

        switch (targetCallNumber) {
        case 536870912:
            // start a new call, add voice feedback check
            if (VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(1485))) {
                callUiModel.getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
            }
            break;
        case 536870913:
            // launch messages add voice feedback check
            if (VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(550))) {
                applicationManager.appLaunchRequest("messages", 0, "BuiltinApp:messages");
            }
            break;
        case 536870914:
            // launch missed calls add voice feedback check
            ApplicationDataIF appData = AppDataRepository.getInternalAppFromUrl("Application:Cisco/MissedCalls");
            // The missed-calls launch also needs its app entry to be found in AppDataRepository.
            if (appData != null && VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(344)))
                applicationManager.appLaunchRequest(appData.getApplicationId(), 0, "Application:Cisco/MissedCalls");
            break;
        case 536870915:
            // launch call history add voice feedback check
            if (VF_Service.sessionVoiceFeedbackCheck(PhraseTags.getPhraseText(5245)))
                applicationManager.appLaunchRequest("Cisco/CallHistory",
                        2, null);
            break;
        default:
            // Depending on the type of line State invoke the features invoked
            callUiModel.getSessionHandler().performDefaultAction(sessionItemModel);
            break;
        }
    }

    protected void callUiAskForTemporaryFocus() {
        // Focus is requested only when the app lacks it, and the flag marks that focus as
        // temporary.
        if (!callUiModel.getApplicationProxy().isAppInFocus()) {
            callUiModel.getApplicationProxy().requestAppFocus();
            callUiModel.setAppFocusTemporary(true);
        }
    }

    /**
     * get next selectable index
     *
     * @return int
     */
    protected int findNextSelectableIndex(int index) {
        // only selectable sessions get the selection
        int selectedIndex = index;
        int filteredCallSessionSize = callUiModel.filteredCallSessionSize();
        // When the starting row is unselectable, the index moves forward until it finds a
        // selectable row or reaches the last filtered call session. It then stops there even if
        // that row is unselectable: with three rows all unselectable and index 0, the result is 2.
        if (selectedIndex >= 0 && selectedIndex < filteredCallSessionSize
                && geSessionItemByIndex(selectedIndex).isSelectable() == false) {
            do {
                if (selectedIndex >= filteredCallSessionSize - 1) {
                    break;
                }
                ++selectedIndex;
            } while (geSessionItemByIndex(selectedIndex).isSelectable() == false);
        }
        return selectedIndex;
    }

    /**
     * create all session leds, always do this on CallUIEventThread
     *
     *
     * @return Runnable
     */
    protected Runnable createAllSessionLedRunnable() {
        // The update is deferred into a Runnable so callers can enqueue it on the call UI event
        // thread.
        return new Runnable() {
            @Override
            public void run() {
                updateAllSessionLEDs();
            }
        };
    }

    private void updateAllSessionLEDs() {
        int size = DeviceLines.getLineCount();
        int firstVisibleIdx = callUiModel.getFirstVisibleIndex();
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
                    "updateAllSessionLEDs, firstVisible:" + firstVisibleIdx);
        }

        // Session key i shows the row at first visible index plus i. With no visible index, every
        // key gets null.
        for (int i = 0; i < size; i++) {
            if (firstVisibleIdx < 0) {
                callUiModel.getLineListModel().updateSessionLED(null, i);
            } else {
                callUiModel.getLineListModel().updateSessionLED(geSessionItemByIndex(firstVisibleIdx + i), i);
            }
        }
    }

    /**
     * select session
     */
    protected void selectSession(SessionItemModel sessionItemModel) {
        // The session is selected only when its call number is in the filtered map, using the
        // index set by updateCallList.
        if (containsCallSession(sessionItemModel.getCallNumber())) {
            callUiModel.setFocusElement("LIST");
            callUiModel.setSelectedIndex(sessionItemModel.getIndex());
        }
    }

    /**
     * check whether the Session is visible according to the filter setting
     *
     *
     * @return boolean
     */
    protected boolean isSessionVisible(SessionItemModel sessionItemModel, boolean doFilterCheck) {
        if (doFilterCheck) {
            IntegerProperty activeFilter = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
            // if current active filter is not showing all call sessions from its appearance lines
            if (sessionItemModel.getLineInstance() != activeFilter.getValue() && !callUiModel.areAllCallsShownOnCurrentFilter()) {
                notice("isSessionVisible", "Session.Line is NOT the active filter");
                return false;
            }
            int filteredCallSessionSize = callUiModel.filteredCallSessionSize();

            // The threshold is the number of session keys, minus one for an expanded session. With
            // 4 keys and 3 filtered call sessions, a normal session passes (3 < 4), but an
            // expanded one fails (3 >= 3).
            int threshold = DeviceLines.getLineCount();
            if (sessionItemModel.isExpandedSession()) {
                threshold--;
                // Allow room for expanded session
                if (filteredCallSessionSize >= threshold) {
                    notice("isSessionVisible", "Filter has sessions on every session key");
                    return false;
                }
            } else {
                if (filteredCallSessionSize >= threshold) {
                    notice("isSessionVisible", "Filter has sessions on every session key");
                    return false;
                }
            }
        } else {// if doFilterCheck == false, just check whether the
            // sessionItemModel is in the session area or not
            if (!isInSessionArea(sessionItemModel)) {
                notice("isSessionVisible", "Session is out of the session key area.");
                return false;
            }
        }

        return true;
    }

    /**
     * check session is in session area or not
     *
     *
     * @return boolean
     */
    protected boolean isInSessionArea(SessionItemModel session) {
        return mapSessionIdToButtonIndex(new Integer(session.getCallNumber())) >= 0;
    }

    /**
     * session map session id to button index
     *
     *
     * @return int
     */
    private int mapSessionIdToButtonIndex(Integer sessionId) {
        // Scans the window of key positions starting at the view's first visible index. With a
        // first visible index of 2 and the session fourth in map order (position 3), the result is
        // key offset 1. Returns -1 for unknown sessions, a negative first visible index or a
        // position outside the window.
        if (filteredSessions.containsKey(sessionId)) {
            // A snapshot array of the keys is taken, so the index arithmetic works on one fixed
            // ordering.
            Object[] keys = filteredSessions.keySet().toArray();
            int firstVisibleIdx = callUiModel.getView().getFirstVisibleIndex();
            if (firstVisibleIdx < 0) {
                return -1;
            }
            for (int i = 0; i < DeviceLines.getLineCount(); i++) {
                if (firstVisibleIdx + i >= keys.length) {
                    break;
                }
                Integer key = (Integer) keys[firstVisibleIdx + i];
                if (key.equals(sessionId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * update session
     */
    protected void updateSession(CallNumberHandle callNumberHandle, boolean fromOffHook) {
        int index = 0;
        ListIterator iter = callUiModel.getList().look().listIterator();
        while (iter.hasNext()) {
            SessionItemModel sessionItemModel = (SessionItemModel) iter.next();
            // The position is incremented before the compare, so the first list item maps to
            // FIELD_SESSION_OFFSET + 1.
            index++;
            if (sessionItemModel.getCallNumber() == callNumberHandle.callNumber.intValue()) {
                // Softkeys are refreshed for an off-hook update on an OFFHOOK session, or when
                // simplified new call is on and the directory number has fewer than two
                // characters.
                if (fromOffHook && sessionItemModel.getCallState() == CallControlState.OFFHOOK.getId()) {
                    callUiModel.refreshSoftkeys();
                } else if (callUiModel.isSimplifiedNewCallEnabled() && sessionItemModel.getDirectoryNumber().length() < 2) {
                    callUiModel.refreshSoftkeys();
                }
                callUiModel.notifyUpdateToView(CallUiConstants.FIELD_SESSION_OFFSET + index);
                break;
            }
        }
    }

    protected final Map getSessions() {
        return filteredSessions;
    }

    protected boolean containsCallSession(int callNumber) {
        return filteredSessions.containsKey(new Integer(callNumber));
    }

    // This function should be synchronized since we only want one filtered
    // list at a time
    protected synchronized void filterSessionList() {
        if (callUiModel.isActiveFilterAllCalls()) {
            filterSessionList(0);
        } else if (callUiModel.isActiveFilterAlertingCalls()) {
            filterSessionList(-2);
        } else {
            IntegerProperty filterMode = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
            filterSessionList(filterMode.getValue());
        }
    }

    /**
     * filters the Session list based on the filterMode.
     *
     * @param filterMode
     *            0 for all calls, -2 for alerting calls, or a line index to filter on.
     */
    private void filterSessionList(int filterMode) {
        CallSessionFilter sessionFilter = new CallSessionFilter();

        // filteredSessions is passed to CallSessionFilter along with the current selection, target
        // call number, idle flag and all sessions; updateCallList then copies it.
        sessionFilter.filterSessionList(filterMode, callUiModel.getSelectedIndex(), callUiModel.getTargetCallNumberToSelect(), callUiModel.isPhoneIdle(), callUiModel.getLineListModel().getAllSessions(),
                filteredSessions);

        // The list is rebuilt before focus and selection change, so itemToSelect refers to the new
        // rows.
        updateCallList();

        if (sessionFilter.itemToSelect == -1) {
            callUiModel.setFocusElement("HEADER");
        } else {
            callUiModel.setFocusElement("LIST");
        }

        callUiChildManager.sendFilteredEventToChildren(filterMode);

        callUiModel.refreshSoftkeys();

        // Only positive modes are line instances, so only they get a line LED update with the
        // filter's priority.
        if (filterMode > 0) {
            callUiModel.notifyLineState(filterMode, sessionFilter.filterPriority);
        }

        callUiModel.notifyUpdateToView(CallUiConstants.FIELD_SESSION_OFFSET);

        boolean imActiveDialing = false;
        Object[] children = callUiModel.getChildrenObjects();
        // If more than one DialModel child exists, the last one decides.
        for (int i = 0; i < children.length; i++) {
            SLComponentModel component = (SLComponentModel) children[i];
            if (component instanceof DialModel) {
                imActiveDialing = !((DialModel) component).isOnHookDialMode();
            }
        }

        // The phone counts as idle only when the filter saw no sessions before the idle ones.
        // Active dialing on the embrace line also keeps the phone non-idle.
        callUiModel.setPhoneIdle(sessionFilter.sizeBeforeIdleSessions == 0 && (!callUiModel.bIsEmbraceLineSelected() || !imActiveDialing));

        // While dialing is active on the embrace line, the selection is left alone and only the
        // LEDs are refreshed.
        if (callUiModel.bIsEmbraceLineSelected() && imActiveDialing) {
            CallUi.getCallUIEventThread().enqueue(createAllSessionLedRunnable());
        } else {
            callUiModel.setSelectedIndex(sessionFilter.itemToSelect);
        }

        callUiModel.getAppStatusModel().listRefiltered(callUiModel.filteredCallSessionSize());
    }

    /**
     * update call list
     */
    private void updateCallList() {
        if (callUiModel.getSize() > 0) {
            callUiModel.getList().get().clear();
        }

        int size = filteredSessions.size();
        if (size > 0) {
            int index = 0;

            // Iterating a Collections.synchronizedMap view needs the map's own lock, which is what
            // this block holds.
            synchronized (filteredSessions) {
                for (Object item : filteredSessions.keySet()) {
                    Integer key = (Integer) item;
                    SessionItemModel value = (SessionItemModel) filteredSessions.get(key);
                    // Each item's index is set to its position, which selectSession later uses to
                    // select it.
                    value.setIndex(index++);
                    callUiModel.getList().addLast(value);
                }
            }
        }

    }

    /**
     * get count of session with call timer
     *
     *
     * @return int
     */
    protected int getSessionTimersCount() {
        // Only rows that can sit on a session key are checked. The result is one more than the
        // highest such index whose call-session row shows a timer, or 0 if none does. For example,
        // with 4 keys, 6 rows and timers only on row 2, the result is 3.
        int size = Math.min(DeviceLines.getLineCount(), callUiModel.getSize());
        for (; size > 0; size--) {
            SessionItemModel si = geSessionItemByIndex(size - 1);
            if (si != null && si.getDataType() == 4) {
                if (si.isCallTimerDisplayed()) {
                    break;
                }
            }
        }
        return size;
    }

    /**
     * trace warnings
     */
    private void warn(String method, String detail) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(this.getClass().getName(), method, detail);
        }
    }

    /**
     * trace notices
     */
    private void notice(String method, String detail) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), method, detail);
        }
    }

    /**
     * trace debugs
     */
    private void debug(String method, String detail) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), method, detail);
        }
    }
}
