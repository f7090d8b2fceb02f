package cip.callui;

import cip.app.Feature;
import cip.cfg.DeviceLines;
import cip.comp.AbstractModelList;
import cip.comp.ModelListIF;
import cip.util.List;

import java.util.Observer;

/**
 * Manage Recents/Calls models against which the dialing/number entry input is evaluated.  Instead of
 * duplicating all of the features and events of the model, this class proxies requests to the
 * active model.  The filter string is used to determine which of the managed models to send subsequent
 * requests.
 *
 */
public class ModelListAdapter implements ModelListIF {
    /**
     * One list slot per line plus one more.
     */
    public static final int LISTS_SUPPORTED = DeviceLines.getMaxLineCount() + 1;

    public static final int IDLE_STATE = 0;

    public static final int RECENTS_STATE = 1;

    public static final int CALLS_STATE = 2;

    private CallsModelList callsModelList;

    private DialCallHistoryList recentsModelList;

    /**
     * Contains the current active model. Could be recentsModelList or callsModelList.
     */
    private AbstractModelList currentModelList;

    /**
     * Observer attached to the active model list as observer
     */
    private Observer observer;

    private FilterTextField filterTextField;

    private boolean isOnhookDialMode;

    /**
     * Whether show calls is supported.
     */
    private boolean showCallsSupported;

    /**
     * Whether off-hook mode is switched to Uri dial.
     */
    private boolean offHookSwitchToUriDial = false;

    /**
     * Whether the device is Intercom
     */
    private boolean isIntercom = false;

    /**
     * Current recents/call list state. If initial page, state is idle. If go to the recents tab, state is recents. If go to the calls tab, state is calls.
     */
    private int switchCallListState;

    public ModelListAdapter(Observer observer) {
        filterTextField = new FilterTextField();
        recentsModelList = new DialCallHistoryList(LISTS_SUPPORTED, false, false);
        recentsModelList.setFilterTextField(filterTextField);

        callsModelList = new CallsModelList();
        callsModelList.setFilterTextField(filterTextField);
        // Starts on the recents list; the observer is not yet attached to it here, only recorded
        // for later switches.
        currentModelList = recentsModelList;
        this.observer = observer;

        switchCallListState = IDLE_STATE;

    }

    public void setIntercom(boolean isIntercom) {
        this.isIntercom = isIntercom;
    }

    public void setOnhookDialMode(boolean isOnhookDialMode) {
        this.isOnhookDialMode = isOnhookDialMode;
    }

    public void setOffHookSwitchToUriDial(boolean offHookSwitchToUriDial) {
        this.offHookSwitchToUriDial = offHookSwitchToUriDial;
    }

    public void setShowCallsSupported(boolean showCallsSupported) {
        this.showCallsSupported = showCallsSupported;
    }

    public AbstractModelList getCurrentModelList() {
        return currentModelList;
    }

    public boolean isRecentsModelList() {
        return currentModelList == recentsModelList;
    }

    public boolean isCallsModelList() {
        return currentModelList == callsModelList;
    }

    public void setSelectedIndex(int index) {
        currentModelList.setSelectedIndex(index);
    }

    public List getList() {
        return currentModelList.getList();
    }

    public void sessionListFiltered(int updateReason) {
        // Intercom mode ignores list updates and filter input entirely.
        if (isIntercom) {
            return;
        }
        currentModelList.sessionListFiltered(updateReason);
        // The list is filtered first so the switch decision sees the updated calls model.
        switchModelList();
    }

    public void featureInvoked(Feature feature, int index) {
        currentModelList.featureInvoked(feature, index);
    }

    public Feature[] getFeatures() {
        return currentModelList.getFeatures();
    }

    /**
     * Moves the observer from the old list to the new one and activates the new list; switching to
     * the same list does nothing, so the observer is never added twice.
     */
    private void setCurrentModelList(AbstractModelList currentModelList) {
        // avoid to add dupplicated observer
        if (this.currentModelList != currentModelList) {
            // remove old observer and add new observer
            this.currentModelList.deleteObserver(observer);
            currentModelList.addObserver(observer);
            this.currentModelList = currentModelList;
            this.currentModelList.onActive();
        }
    }

    /**
     * Switch model list between CallsModelList and DialCallHistoryList, if current model list is not initial state.
     */
    private void switchModelList() {
        boolean showCallsEnabled = shouldShowCallsModelList();

        // calls tab has high priority to go
        if (switchCallListState == IDLE_STATE && showCallsEnabled) {
            switchCallListState = CALLS_STATE;
            setCurrentModelList(callsModelList);
        } else if (switchCallListState == IDLE_STATE && !showCallsEnabled) {
            switchCallListState = RECENTS_STATE;
            setCurrentModelList(recentsModelList);
        } else if (switchCallListState == CALLS_STATE && !showCallsEnabled) {
            switchCallListState = RECENTS_STATE;
            setCurrentModelList(recentsModelList);
        }
    }

    public void setFilterString(String searchString) {
        if (isIntercom) {
            return;
        }
        filterTextField.setFilterText(searchString);
        switchModelList();
        // The switch happens before notifying, so the new filter text reaches the list that will
        // be shown.
        currentModelList.onFilterStringChanged();
    }

    /**
     * Check whether to show calls model list. There are two situations which will show calls model list:
     * 1. NewCall with Simplified UI enabled
     * 2. On-hook dial mode and filter string is empty and calls model not empty and not switch off-hook to Uri Dial
     *
     * @return whether to show calls model list
     */
    boolean shouldShowCallsModelList() {
        CallUiModel model = CallUi.getCallUIModel();

        // Calls are never shown outside enhanced line mode or when not supported.
        if (!model.isEnhancedLineMode() || !showCallsSupported) {
            return false;
        }

        // Simplified new call shows calls regardless of dial mode or filter.
        if (model.isSimplifiedNewCallEnabled()) {
            return true;
        }

        // we show calls tab only when it's on-hook and filter string is empty and calls model isn't empty.
        return isOnhookDialMode && filterTextField.isEmpty() && !offHookSwitchToUriDial && !callsModelList.isEmpty();
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("name: ").append(this.getClass().getName()).append("\n");
        buf.append("isOnHookDialMode: ").append(isOnhookDialMode).append("\n");
        buf.append("filterString: ").append(filterTextField).append("\n");
        buf.append("currentModelList: ").append(currentModelList.getClass().getName()).append("\n");
        buf.append("current list State: ").append(switchCallListState).append("\n");

        return buf.toString();
    }

    public void dispose() {
        // Observers are removed before disposal so disposal triggers no notifications to them.
        callsModelList.deleteObservers();
        recentsModelList.deleteObservers();
        callsModelList.dispose();
        recentsModelList.dispose();
    }

    public void initCallListState() {
        switchCallListState = IDLE_STATE;
    }

    /**
     * Attach the observer to the current model list and keep it for later list switches.
     * @param observer observer to attach
     */
    public void setObserver(Observer observer) {
        currentModelList.addObserver(observer);
        this.observer = observer;
    }

}
