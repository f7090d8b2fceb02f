/*
 * Implements the session mode of the call UI. Most list work goes to a SessionListModel built in
 * the constructor, while LED priorities for each line are computed here. Key presses, selection,
 * visibility checks and filtering are forwarded to that model. Call-agent feature changes arrive
 * in callFeatureChanged, which either refilters the whole list or refreshes one session row, and
 * then recomputes the affected line's LED state through updateFilterState. initialize must run
 * before callFeatureChanged, because that method reads the active-filter property that initialize
 * loads.
 */
package cip.callui;

import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.PrivacySetting;
import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.props.IntegerProperty;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * SessionLineMode provides the specific behaviors for the Session Mode of lines
 * .
 */
public class SessionLineMode extends AbstractLineMode {

    /**
     * Owned by this mode: created in the constructor, and its initialize and dispose are driven
     * from this class's initialize and dispose.
     */
    private SessionListModel sessionListModel = null;

    /**
     * Stays null until initialize loads it; callFeatureChanged dereferences it for non-intercom
     * lines, so initialize must come first.
     */
    IntegerProperty theActiveFilter = null;

    /**
     * Create a concrete line mode of the callUI.
     */

    public SessionLineMode(CallUiModel model) {
        super(model);
        sessionListModel = new SessionListModel(model);
    }

    /**
     * initialize sessionListMode
     */
    @Override
    public void initialize() {
        sessionListModel.initialize();
        theActiveFilter = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.sessionui.activefilter");
    }

    /**
     * dispose SessionListMode
     */
    @Override
    public void dispose() {
        sessionListModel.dispose();
    }

    /**
     * process line key
     */
    @Override
    public void processLineKey(int keyIndex, KeyAction action) {
        // Line keys are ignored unless callUiModel.isRegOrPreserve() holds.
        if (!callUiModel.isRegOrPreserve()) {
            return;
        }
        LineKeyManager.getInstance().doLineKey(keyIndex, action);
    }

    /**
     * process SessionKey
     */
    @Override
    public void processSessionKey(int keyIndex, KeyAction action) {
        sessionListModel.processSessionKey(keyIndex, action);
    }

    @Override
    public void performDefaultAction() {
        sessionListModel.invokeDefaultSessionFeature(callUiModel.getSelectedIndex());
    }

    /**
     * get selected session
     *
     * @return SessionItemModel
     */
    @Override
    public SessionItemModel getSelectedSession() {
        return (SessionItemModel) callUiModel.getSelectedEntry();
    }

    /**
     * set selected index of session
     */
    @Override
    public void setSelectedIndex(final int index) {
        // Skips unselectable rows. For example, with three filtered call sessions where row 1 is
        // unselectable, a request for 1 lands on 2; -1 or an index past the filtered call sessions
        // is passed through unchanged.
        int nextIndex = sessionListModel.findNextSelectableIndex(index);
        callUiModel.setSelectedIndex(nextIndex, false);
        // With nothing selected, the simplified call model, when there is one, gets its header
        // prompt back.
        if (nextIndex == -1 && callUiModel.getSimplifiedCallModel() != null) {
            callUiModel.getSimplifiedCallModel().restoreHeaderPrompt();
        }
        // Selection can change which sessions sit on the session keys, so LEDs are refreshed, and
        // this always runs on the call UI event thread.
        CallUi.getCallUIEventThread().enqueue(sessionListModel.createAllSessionLedRunnable());
    }

    @Override
    public void setFocusElement(String elem) {
        // do nothing for session list mode
    }

    /**
     * select session
     */
    @Override
    public void selectSession(SessionItemModel si) {
        sessionListModel.selectSession(si);
    }

    /**
     * check whether the session is visible
     *
     * @return boolean
     */
    @Override
    public boolean isSessionVisible(SessionItemModel si, boolean inFilter) {
        return sessionListModel.isSessionVisible(si, inFilter);
    }

    /**
     * update session
     */
    @Override
    public void updateSession(CallNumberHandle callNumberHandle, boolean fromOffHook) {
        sessionListModel.updateSession(callNumberHandle, fromOffHook);
    }

    /**
     * return all sessions
     *
     * @return map
     */
    @Override
    public final Map getSessions() {
        return sessionListModel.getSessions();
    }

    /**
     * return all sessions as a list.
     *
     * @return List
     */
    @Override
    public final List getAllSessionList() {
        // Builds a new list in the filtered map's order, so later changes to the returned list do
        // not touch the map.
        return new ArrayList<SessionItemModel>(sessionListModel.getSessions()
                .values());
    }

    /**
     * check whether contain designated call session
     *
     * @return boolean
     */
    @Override
    public boolean containsCallSession(int callNumber) {
        return sessionListModel.containsCallSession(callNumber);
    }

    /**
     * filter the session list
     */
    @Override
    public void filterList() {
        sessionListModel.filterSessionList();
    }

    /**
     * update session duration
     */
    @Override
    public void updateSessionsDuration() {
        // The view is notified only when at least one row mapped to a session key shows a call
        // timer.
        if (sessionListModel.getSessionTimersCount() > 0) {
            callUiModel.notifyUpdateToView(CallUiConstants.FIELD_SESSIONS_DURATION);
        }
    }

    /*
     * trace debugs
     */
    private void debug(String method, String detail) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), method, detail);
        }
    }

    /**
     * get simplified new call
     *
     * @return SessionItemModel
     */
    @Override
    public SessionItemModel getSimplifiedNewCall() {
        SessionItemModel SimplifiedNewCallSession = null;
        // Returns null when simplified new call is off or no match is found. The scan stops at the
        // first null or non-call entry, so only the leading run of call-session rows is searched.
        if (callUiModel.isSimplifiedNewCallEnabled()) {
            for (int i = 0; i < callUiModel.getSize(); i++) {
                SessionItemModel si = (SessionItemModel) callUiModel.getListItem(i);
                // data type 4 marks a call session entry
                if (si == null || si.getDataType() != 4) {
                    break;
                }
                if (si.isSimplifiedDialing()) {
                    SimplifiedNewCallSession = si;
                    break;
                }
            }
        }
        return SimplifiedNewCallSession;
    }

    /**
     * find session with highest priority
     * 
     * @return SessionItemModel always return null for SessionLineMode
     */
    @Override
    public SessionItemModel findHighestPrioritySessionForAllCallsList(LineItemModel lineModel) {
        return null;
    }

    @Override
    public Feature[] getFeatures() {
        String name = callUiModel.getFocusElement();
        Feature[] featureSet = callUiModel.getLineIdleFeatureSet();
        // The selected session's features are used only when focus is on "LIST" and a session is
        // selected; otherwise the line-idle set is used. Both paths go through maskSoftKeys.
        if (name.equals("LIST")) {
            SessionItemModel selectedSession = getSelectedSession();
            if (selectedSession != null) {
                featureSet = selectedSession.getFeatures();
                return callUiModel.maskSoftKeys(featureSet);
            }
        }
        return callUiModel.maskSoftKeys(featureSet);
    }

    private void updateFilterState(int instance) {
        // Starts at 20 and is lowered to the smallest priority among this line's sessions whose
        // privacy is not PRIVACY_FULL; 20 is reported when no session qualifies.
        int ledPriority = 20;
        boolean secureIntercom = false;

        LineItemModel li = callUiModel.getLine(instance);
        boolean isIntercomLine = li.isIntercomLine();
        Map lineSessions = callUiModel.getSessionsMap(instance);

        Collection collection = lineSessions.values();

        // Iterates while holding the values collection's lock, so updates that synchronize on the
        // same object cannot interleave with the scan.
        synchronized (collection) {
            for (Object aCollection : collection) {
                SessionItemModel si = (SessionItemModel) aCollection;

                // A session with no call feature is treated as full privacy, so it never affects
                // the LED priority.
                PrivacySetting privacy = PrivacySetting.PRIVACY_FULL;
                CallFeature callFeature = si.getCallFeature();
                if (callFeature != null) {
                    privacy = callFeature.getCallPrivacy();
                }

                if (privacy != PrivacySetting.PRIVACY_FULL) {
                    // callFeature is non-null here, because privacy can only differ from
                    // PRIVACY_FULL when it was read from a call feature.
                    int tmpPriority = SimpleFilterState.mapCallStateToLedPriority(si.getCallState(), isIntercomLine, callFeature.getVideoAvail());
                    if (tmpPriority < ledPriority) {
                        ledPriority = tmpPriority;
                    }
                }
                // Secure intercom is flagged when any secured session on an intercom line is in
                // WHISPER or CONNECTED state.
                if (isIntercomLine && si.isSecured()) {
                    if (si.getCallState() == CallControlState.WHISPER.getId() || si.getCallState() == CallControlState.CONNECTED.getId()) {
                        secureIntercom = true;
                    }
                }
            }
        }

        if (isIntercomLine) {
            li.setSecureIntercom(secureIntercom);
            // Instances above DeviceLines.getLineCount() are also looked up in KEMFeatureKeyList,
            // so that key gets the same secure-intercom flag.
            if (instance > DeviceLines.getLineCount()) {
                KEMFeatureKey featuresKey = KEMFeatureKeyList.getKEMFeatureKey(instance);
                if (featuresKey != null) {
                    featuresKey.setSecureIntercom(secureIntercom);
                }
            }
        }

        debug("updateFilterState", "instance: " + instance + "  set state {" + ledPriority + "} for feature key {" + instance + "}");
        callUiModel.notifyLineState(instance, ledPriority);
    }

    @Override
    public void callFeatureChanged(CallNumberHandle handle) {
        LineItemModel line = callUiModel.getLine(handle.lineInstance);
        // Intercom lines only recompute their LED state; other lines first refilter the list or
        // refresh the changed row.
        if (line.isIntercomLine()) {
            updateFilterState(handle.getLineInstance());
        } else {
            SessionItemModel si = callUiModel.getLineListModel().getSessionFromAllTable(handle);

            boolean filterList = true;
            if (si != null) {
                int prevState = si.getPrevCallState();
                int newState = si.getCallState();
                debug("callFeatureChanged()", "prevCallState=" + prevState + " callState=" + newState);
                // When the state did not change, a full refilter is skipped and only the row is
                // refreshed. This applies to OFFHOOK with no digit wait, no isFacCmcEnabled and no
                // simplified dialing, and to LOCALHOLD or HOLDREVERTED.
                if (prevState == newState) {
                    if (newState == CallControlState.OFFHOOK.getId()) {
                        if (!si.isWaitingForDigits() && !si.isFacCmcEnabled() && !si.isSimplifiedDialing()) {
                            filterList = false;
                            debug("callFeatureChanged()", "OffHook state skip filterSessionList");
                        }
                    } else if (newState == CallControlState.LOCALHOLD.getId() || newState == CallControlState.HOLDREVERTED.getId()) {
                        filterList = false;
                        debug("callFeatureChanged()", "Hold/HoldReverted state skip filterSessionList");
                    }
                }

                // A visible-by-filter session that is missing from the filtered list and not
                // hidden forces a refilter so that it appears. The session counts as
                // visible-by-filter when its line is the active filter or all calls are shown.
                if (((handle.lineInstance == theActiveFilter.getValue()) || callUiModel.areAllCallsShownOnCurrentFilter()) && !containsCallSession(si.getCallNumber())) {
                    if (!si.isHidden()) {
                        // if si is not in the current session list
                        filterList = true;
                    }
                }

                if (filterList) {
                    filterList();
                } else {
                    updateSession(handle, false);
                }
            }

            // LED state is recomputed here unless the handle's line is the active filter and
            // within the device line count. That case is left to the list model, whose refilter
            // reports filterPriority for a positive filter mode.
            if ((theActiveFilter.getValue() != handle.getLineInstance()) || (handle.getLineInstance() > DeviceLines.getLineCount())) {
                updateFilterState(handle.getLineInstance());
            }
        }
    }
}
