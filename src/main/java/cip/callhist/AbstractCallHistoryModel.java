/*
 * Drives a call-history screen that shows missed, received and placed calls from a searchable
 * list, with a page label that filters by line and tabs above the list. initialize reads
 * provisioning properties, works out registration through isLineAvailable, and then either
 * refreshes the cached CallHistoryList or fills it for the first time; the list reports back
 * through update() as an Observable. The soft keys change with the focused element, and each one
 * opens a child screen (details, edit-dial, flag, option menu, delete alert) or dials through
 * dialerReservation. Deletion removes entries from the missed, received or placed history property
 * chosen by disposition 0, 1 or 2, then marks the matching "cleared" property as changed. The
 * selection, the registration flag, the delete request and the per-line badge counters are static,
 * so every instance shares them.
 */
package cip.callhist;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.KeypadKey;
import cip.app.TouchFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.CallPartyId;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.callui.LineListMenuModel;
import cip.callui.TraceDefaults;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ComponentFeature;
import cip.comp.CornerKeyModel;
import cip.comp.EditDialFullDisplay;
import cip.comp.EditDialModel;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.PageLabel;
import cip.comp.PageTabs;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLContextMenuFullDisplay;
import cip.comp.SLContextMenuView;
import cip.comp.SLFullDisplay;
import cip.dir.DialReservationIF;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msg.Messages;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyException;
import cip.sipcc.FeatureKeyHandler;
import cip.srch.SearchListModel;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.sys.Timer;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Observable;
import java.util.Vector;

abstract public class AbstractCallHistoryModel extends SearchListModel implements DialReservationIF, IPropertyListener {
    /**
     * Shared by all instances. Only isLineAvailable writes it, and isRegistered reads it back, so
     * any instance's availability check changes the result for every instance.
     */
    private static boolean isReg = false;
    /**
     * Set in initialize from the stored preference and forced again in updateCallHistory when the
     * provisioning leaves only one valid choice.
     */
    protected static boolean missedCallsOnly;

    private BooleanProperty missedCallsProvProp = null;
    private BooleanProperty placedCallsProvProp = null;
    private BooleanProperty receivedCallsProvProp = null;
    private CallFeaturesProperty callFeaturesProp = null;
    private CallHistoryItemModel selectedDirItem = null;
    /**
     * Kept static so the static getters can hand the current selection to other classes;
     * onItemSelected sets it and updateData clears it when nothing is selected.
     */
    private static CallHistoryProperty.CallHistoryItem selectedCall = null;
    /**
     * Disposition of the selected entry, using the same codes the delete paths map to history
     * properties: 0 missed, 1 received, 2 placed.
     */
    private static int selectedCallHistory;
    /**
     * Set by deleteSelectedCall and consumed, then reset, by the next childRemoved, which performs
     * the deletion.
     */
    private static boolean deleteCall = false;
    private CallHistoryProperty missedHistory;
    private CallHistoryProperty placedHistory;
    private CallHistoryProperty receivedHistory;
    private BooleanProperty missedCallOnlyProp;
    protected BooleanProperty lineModeProperty;
    private ICallHistory iCallHistory;
    /**
     * Line filter applied in initialize; setLineAtStart has to run before initialize for it to
     * take effect.
     */
    private int lineAtStart = 0;
    /**
     * Set when the list has to be rebuilt instead of refiltered: after a DN change, after a filter
     * was cleared in dispose, while unregistered, or on the "set_list_update_needed" message.
     */
    private boolean isUpdateNeeded = false;
    /**
     * Lets openCall dial only once per open; only dispose sets it back to false.
     */
    private boolean isDialingInProgress = false;
    /**
     * Line filter the list was last built or refiltered for; pauseMe and updateCallHistory compare
     * it with the page label to detect a line change.
     */
    private int currentSelectedLine = 0;
    public static int[] numberMissedCalls = new int[DeviceLines.getMaxLineCount() + 1];
    public static int[] numberVoiceMails = new int[DeviceLines.getMaxLineCount() + 1];
    private SLAlertModel alertModel = null;
    /**
     * DN of the filtered line at the last check; resetPopulateNeeded compares it with the current
     * DN to decide whether to rebuild.
     */
    private String oldDN = "";
    protected CallHistoryList callHistoryList;
    protected ITimerListener.Proxy timerProxy;
    protected Timer callCompletetTimer = null;
    /**
     * Name given to the call-complete timer; handleTimerFired matches on it to recognise that
     * timer.
     */
    private static final String CALL_COMPLETE_TIME_OUT = "timer_call_complete_timeout";
    protected static final int CALL_COMPLETE_TIMER_INTERVAL = 1000;
    /**
     * Computed by refreshShowAllLines and passed to the page label so it can offer an all-lines
     * entry.
     */
    private boolean showAllLines = false;

    /**
     * Forwards fired timers to handleTimerFired. The lock is on this anonymous listener object, so
     * only timer callbacks are serialised with each other.
     */
    private ITimerListener theTimerListener = new ITimerListener() {
        public void timerFired(Timer timerFired) {
            synchronized (this) {
                handleTimerFired(timerFired);
            }
        }

        public void timerCanceled(Timer timerCanceled) {
        }
    };

    /**
     * isModelCached is set here, so dispose keeps the list and its observer, and later opens take
     * the cached path in initialize once isListPopulated is true.
     */
    protected AbstractCallHistoryModel() {
        super("CallHistoryList");
        final int listType = 1;

        // Has to run before the PageLabel is built, because its constructor receives
        // getShowAllLines().
        refreshShowAllLines();

        pageLabel = new PageLabel("lineList", null, false, 0, getShowAllLines(), this);
        pageTabs = new PageTabs();
        callHistoryList = new CallHistoryList(listType);
        setSearchList(callHistoryList);
        isModelCached = true;

        // Read early so clearMissedCallCount can use it; initialize looks it up again if the
        // lookup here returned null.
        lineModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");

        setTitle(PhraseTags.getPhraseText(4510));
    }

    @Override
    protected void activate() {
        super.activate();

        // With a usable line, the call UI's active filter is updated only when the page label's
        // filter differs from the line used for dialing; without one, the denied alert is shown.
        if (isLineAvailable()) {
            if (pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith()) {
                pageLabel.setLabel(getLineLabel());
                CallUi.getCallUIModel().setActiveFilter(pageLabel.getLocalFilter(), false);
            }
        } else {
            popAlert();
        }
    }

    @Override
    protected void activated(int index) {
        super.activated(index);

        // Recomputes the all-lines option and badges on every activation, since the count of
        // registered lines may have changed while hidden.
        refreshShowAllLines();
        refreshBadgeInfo();
        callHistoryList.setOpened(true);
    }

    @Override
    protected void initialize() {
        super.initialize();

        missedCallOnlyProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callhist.missedcallonly");
        // Seeds the missed-only flag from the stored preference; updateCallHistory may later
        // override it according to what is provisioned.
        missedCallsOnly = missedCallOnlyProp.getValue();
        missedCallsProvProp = (BooleanProperty) Property.getProperty("device.callhist.missedcallsprovisioned");
        placedCallsProvProp = (BooleanProperty) Property.getProperty("device.callhist.placedcallsprovisioned");
        receivedCallsProvProp = (BooleanProperty) Property.getProperty("device.callhist.receivedcallsprovisioned");

        // Paired with removeListener in dispose; propertyChanged rebuilds the soft keys when this
        // property changes.
        SystemManager.getPropertyManager().addListener(this, "device.settings.config.vendorconfig.markspamcall");

        if (lineModeProperty == null) {
            lineModeProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.linemode");
        }

        // The proxy must exist before callComplete builds its Timer with it; dispose unsubscribes
        // it.
        timerProxy = (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
        // Registration is computed before the page label text is built, because getLineLabel
        // returns an empty string while unregistered.
        isReg = isLineAvailable();

        // Set up model members
        oldDN = getCurrentDN();

        iCallHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);

        // A filter of 0 means all lines (see getLineLabel); any positive value selects that line.
        pageLabel.setLocalFilter(lineAtStart);
        pageLabel.setLabel(getLineLabel());
        // The label is extended, allowing a line choice, only with more than one registered line.
        pageLabel.setExtended((CallUi.getCallUIModel().getRegisteredLineCount() > 1));
        pageLabel.setBadgeIconVisible(true);
        addPageTabs();

        // On a later open of the cached model, the list already exists and is only refreshed. The
        // history properties and callFeaturesProp are assigned only in the else branch, so the
        // cached path relies on values from an earlier initialize.
        if (isModelCached && isListPopulated) {
            updateCallHistory(true);
        } else {
            missedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
            placedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
            receivedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.received");
            callFeaturesProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");

            // Add this model as an observer of the call history list.
            callHistoryList.addObserver(this);

            // Once we push this model, populate it - we've already registered as an observer.
            if (isRegistered()) {
                currentSelectedLine = getCurrentLineFilter();
                callHistoryList.prepareList(this, false);
                isListPopulated = true;
                isUpdateNeeded = false;
                addSubscriptions(true);
                clearMissedCallCount(currentSelectedLine);
            }
        }
        // Set focus on the feature buttons
        updateFocusElement(7, -1);
    }

    /**
     * Adds four tabs with data values 9999, 2, 1 and 0 and selects the first; subclasses may
     * override it.
     */
    protected void addPageTabs() {
        pageTabs.addTab(PhraseTags.getPhraseText(8072), 9999);
        pageTabs.addTab(PhraseTags.getPhraseText(1341), 2);
        pageTabs.addTab(PhraseTags.getPhraseText(1343), 1);
        pageTabs.addTab(PhraseTags.getPhraseText(1342), 0);
        pageTabs.setSelected(0);
    }

    /**
     * True only on devices without touch that have more than one registered line. For example, two
     * lines on a keypad device gives true, and two lines on a touch device gives false.
     */
    protected void refreshShowAllLines() {
        showAllLines = !DeviceInputCapabilities.supportsTouch()
            && CallUi.getCallUIModel().getRegisteredLineCount() > 1;
    }

    protected boolean getShowAllLines() {
        return showAllLines;
    }

    /**
     * Returns an empty string while unregistered. Filter 0 uses a fixed phrase. Any other filter
     * uses the line's label, or its DN when the label is empty. For example, with label "" and DN
     * "1001", small screens show "1001" and other screens show the LINE_COLON phrase built from
     * "1001".
     */
    public String getLineLabel() {
        if(!isRegistered()) {
            return "";
        }

        String ret = "";
        String lineLabel = "";
        String dn;
        int currentLineFilter = getCurrentLineFilter();

        if (currentLineFilter == 0) {
            ret = PhraseTags.getPhraseText(1353);
        } else {
            LineProperty line = (LineProperty) Property.getProperty(LineProperty.createPropertyName(currentLineFilter));
            lineLabel = line.getLabel();
            dn = (lineLabel.length() > 0) ? lineLabel : line.getDn();

            // Small screens show the bare label without the line prefix
            if (DeviceOtherCapabilities.isSmallScreen()) {
                ret = dn;
            }
            else{
                ret = PhraseTags.LINE_COLON.toString(dn);
            }
        }
        return ret;
    }

    /**
     * Names "voicemail" and "delete" match the corner-key names handled under target 2 in
     * invokeTouchFeature.
     */
    public void createCornerKeys() {
        Object[][] cornerKeyData = {
            {"voicemail", true, 0},
            {"delete", true, 0}};

        cornerKey = new CornerKeyModel("back", "", "", cornerKeyData);
    }

    private void clearMissedCallCount(int i) {
        if (i == 0) {
            if (lineModeProperty != null && lineModeProperty.getValue()) {
                for (int idx = 1; idx <= DeviceLines.getEffectiveLineFeatureCount(); idx++) {
                    iCallHistory.clearMissedCallCount(idx);
                }
            }
        } else {
            iCallHistory.clearMissedCallCount(i);
        }

        // Devices with a 360 LED refresh the phone LEDs so the missed-call indication follows the
        // cleared count.
        if (DeviceOtherCapabilities.support360Led()) {
            CallUi.getCallUIModel().updatePhoneLeds();
        }
    }

    protected void dispose() {
        if (!(CallUi.getCallUIModel().useAllCallsList())) {
            setSelectedPrimeLine();
        }

        // Return dialer reservation interest to original state
        isDialingInProgress = false;

        if (alertModel != null) {
            removeChild(alertModel);
            alertModel = null;
        }

        pageLabel.setExtended(false);
        pageLabel.setIndicator(0);

        if (isModelCached) {
            inputField.setData("");
            inputField.setCursorPosition(0);

            // If clearing the search filter changed the list, the next update rebuilds it rather
            // than reusing the filtered view.
            if (callHistoryList.clearFilter(true)) {
                isUpdateNeeded = true;
            }

            callHistoryList.setOpened(false);
            opened = false;
        } else {
            //clear observer
            callHistoryList.deleteObserver(this);

            // dispose list
            callHistoryList.dispose();
        }

        if (callCompletetTimer != null) {
            callCompletetTimer.cancel();
            callCompletetTimer = null;
        }

        if (timerProxy != null) {
        proxy.unsubscribe(timerProxy);
        timerProxy = null;
        }

        SystemManager.getPropertyManager().removeListener(this, "device.settings.config.vendorconfig.markspamcall");

        super.dispose();
    }

    /**
     * Touch devices get no soft keys. Search focus uses the list's input features. An empty list
     * or tab focus gets four slots: line choice (only when the label is extended), clear list
     * (greyed when the history is empty), an empty slot and back. List focus gets the item
     * features with slot 1 enabled by isCallEnable. Any other focus returns null.
     */
    protected Feature[] getFeatures() {
        if (DeviceInputCapabilities.supportsTouch()) {
            return new Feature[0];
        }

        if (getFocusElement().equals("INPUT_FIELD")) {
            return callHistoryList.getInputFeatures();
        } else if (getSize() == 0 || getFocusElement().equals("FILTER_TAB")) {
            Feature features[] = new Feature[4];
            features[0] = pageLabel.getExtended() ? Features.createApplicationFeature(Features.LINE) : null;
            features[1] = Features.createApplicationFeature(Features.CLEAR_LIST);
            features[1].setLabel(PhraseTags.getPhraseText(8319));

            //Always grayout clear_all if call History is empty
            if (callHistoryList.isEmpty()) {
                features[1].setEnabled(false);
            }
            features[2] = null;
            features[3] = Features.createApplicationFeature(Features.BACK);
            return features;
        } else if (getFocusElement().equals("LIST")) {
            Feature[] itemFeatures = callHistoryList.getItemFeatures();
            // Assumes the item feature array has at least two slots, with the call key in slot 1.
            itemFeatures[1].setEnabled(isCallEnable());
            return itemFeatures;
        }
        return null;
    }

    /**
     * Returns an empty string for the all-lines filter 0, for a negative filter, or when the line
     * property cannot be found.
     */
    private String getCurrentDN() {
        String dn = "";
        int currentLineFilter = getCurrentLineFilter();
        if (currentLineFilter > 0) {
            try {
                LineProperty line = (LineProperty) Property.getProperty(LineProperty.createPropertyName(currentLineFilter));
                dn = line.getDn();
            } catch (NoSuchPropertyException ex) {
                dn = "";
            }
        }
        return dn;
    }

    public int getCurrentLineFilter() {
        return pageLabel.getLocalFilter();
    }

    protected void setSelectedLineFilter(int selectedLine) {
        pageLabel.setLocalFilter(selectedLine);
    }

    public void setAllLinesCallHistoryDisplay() {
        setSelectedLineFilter(0);
    }

    public void setSelectedPrimeLine() {
        setSelectedLineFilter(1);
    }

    private void setPopulateNeeded() {
        isUpdateNeeded = true;
    }

    /**
     * Stores the entry, its call and its disposition, which later dial, edit and delete actions
     * read. If the dialer reservation is paused and this model is the focused component of an app
     * in focus, it is registered and resumed before the new dial string is pushed.
     */
    protected void onItemSelected(ListItemModel itemModel) {
        selectedDirItem = (CallHistoryItemModel) getSelectedEntry();
        if (selectedDirItem == null) {
            return;
        }

        selectedCall = selectedDirItem.getCallHistoryItem();
        selectedCallHistory = selectedDirItem.getDisposition();

        if (selectedCall == null) {
            return;
        }

        if (dialerReservation != null) {
            if (dialerReservation.isPaused() && getApplicationProxy().isAppInFocus() && getApplicationProxy().getTheFocusComponent() == this) {
                dialerReservation.register();
                dialerReservation.resume();
            }

            dialerReservation.setDialString(getDialString());
        }

    }

    /**
     * Clears the pending dial string on a tab change; this path expects dialerReservation to be
     * set already.
     */
    protected void onTabSelected(int tabIndex) {
        setSelectedTabIndex(tabIndex);
        dialerReservation.setDialString("");
    }

    /**
     * In CCM mode 0, when the dial string is null or contains '@', only the call-features property
     * decides. Otherwise a selected item with a non-empty DN is also needed. For example, mode 1
     * with an item whose DN is "" gives false.
     */
    protected boolean isCallEnable() {
        int result = 1;
        boolean isEnable = false;
        String dialNumber = getDialString();

        if ((FeatureKeyHandler.getInstance().getCcmMode() == 0) &&
                (dialNumber == null || dialNumber.indexOf('@') >= 0)) {
            isEnable = callFeaturesProp.getValue();
        } else {
            isEnable = callFeaturesProp.getValue() && selectedDirItem != null
                    && selectedDirItem.getDn().length() > 0;
        }
        return isEnable;
    }

    /**
     * Ignored while unregistered. It keeps the dialer's string in step with the selection and
     * rebuilds the soft keys on devices without touch.
     */
    protected void updateData(Object model, int selectedIndex) {
        if (!isRegistered()) {
            return;
        }

        if (dialerReservation != null) {
            dialerReservation.setDialString(getDialString());
        }

        // An index of -1 or an empty list drops the stored selection, so later dial or edit
        // actions cannot act on a stale call.
        if (selectedIndex == -1 || getSize() == 0) {
            selectedDirItem = null;
            selectedCall = null;
        }

        if (!DeviceInputCapabilities.supportsTouch()) {
            setDynamicFeatures(getFeatures());
        }
    }

    /**
     * Skipped before initialization. It pauses dialing and drops subscriptions without a full
     * removal.
     */
    protected void pauseMe() {
        if (!isInitialized()) {
            return;
        }
        if (dialerReservation != null) {
            dialerReservation.pause();
        }

        if (blfSubscribeProxy != null) {
            blfSubscribeProxy.removeSubscriptions(false);
        }

        super.pauseMe();

        // If the line filter changed since the list was last built, open children would show
        // another line's data, so they are closed.
        if (currentSelectedLine != getCurrentLineFilter()) {
            closeCallHistChildren();
        }
    }

    /**
     * Children that implement CallHistoryExitIf run their exit action, such as the delete alert
     * removing itself, and line-list menus are removed. The loop stops at the first null entry.
     */
    public void closeCallHistChildren() {
        Object[] children = getChildrenObjects();
        for (int i = 0; i < children.length; i++) {
            SLComponentModel child = null;
            child = (SLComponentModel) children[i];
            if (child == null) {
                break;
            }

            if (child instanceof CallHistoryExitIf) {
                ((CallHistoryExitIf) child).performExitAction();
            }

            if (child instanceof LineListMenuModel) {
                removeChild(child);
            }
        }
    }

    /**
     * While unregistered, the unfiltered list is emptied and a rebuild is flagged for later. While
     * registered, the filtered line's missed count is cleared, and then the list is rebuilt,
     * refiltered on a line change, or just re-notified.
     */
    protected void updateCallHistory(boolean startObserver) {
        if (!isRegistered()) {
            callHistoryList.clearUnFilteredList();
            isUpdateNeeded = true;
        } else {
            clearMissedCallCount(getCurrentLineFilter());

            if (!DeviceInputCapabilities.supportsTouch()) {
                callHistoryList.updateMissedCallsAttributes();
                // The user's missed-only preference counts only when missed calls and at least one
                // other type are provisioned. Otherwise it is forced and saved: false when missed
                // calls are not provisioned, true when only missed calls are. For example, missed
                // on with placed and received off gives true.
                if (missedCallsProvProp.getValue() && (placedCallsProvProp.getValue() || receivedCallsProvProp.getValue())) {
                    missedCallsOnly = missedCallOnlyProp.getValue();
                } else {
                    if (!missedCallsProvProp.getValue()) {
                        missedCallsOnly = false;
                    } else {
                        missedCallsOnly = true;
                    }
                    missedCallOnlyProp.setValue(missedCallsOnly);
                }
            }

            if (isUpdateNeeded) {
                // If repopulate needed then it takes care of filtering.
                callHistoryList.prepareList(this, false);
                isListPopulated = true;
                isUpdateNeeded = false;
                currentSelectedLine = getCurrentLineFilter();
            } else {
                if (currentSelectedLine != getCurrentLineFilter()) {
                    currentSelectedLine = getCurrentLineFilter();
                    callHistoryList.refilter();
                } else {
                    notifyListUpdate();
                }

                // Badges are refreshed on the refilter and notify paths only.
                refreshBadgeInfo();
            }

            addSubscriptions(startObserver);
        }
    }

    /**
     * The dialer is reclaimed only when no child is on top. Without a usable line, children are
     * closed and the denied alert appears. With a line, a stale alert is removed, the list is
     * refreshed and the active filter is synced. super.resumeMe runs last.
     */
    protected void resumeMe() {
        if (!hasChildren() && dialerReservation != null) {
            dialerReservation.register();
            dialerReservation.resume();
        }

        if (!isLineAvailable()) {
            closeCallHistChildren();
            popAlert();
        } else {
            if (alertModel != null) {
                removeChild(alertModel);
                alertModel = null;
            }

            updateCallHistoryChange();

            if (pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith()) {
                CallUi.getCallUIModel().setActiveFilter(pageLabel.getLocalFilter(), false);
            }
        }
        super.resumeMe();
    }

    public void updateMe() {
        dialerReservation.pause();
    }

    /**
     * Builds a multi-leg view from the legs grouped under the selected row, then adds and opens it
     * as a child by name.
     */
    private void openMultiLegDetailsDisplay()    {
        CallHistoryMultiLegModel detailsModel = new CallHistoryMultiLegModel(getCombinedCallsList());
        new SLComponentView(detailsModel,
                new CallHistoryMultiLegFullDisplay(""));

        addChild(detailsModel);
        openChild(detailsModel.getName());
    }

    /**
     * Returns every history entry grouped under the selected row; deletion and both detail screens
     * depend on it.
     */
    private Vector getCombinedCallsList()    {
        return callHistoryList.getCombinedCallsList(getSelectedIndex());
    }

    /**
     * Placed calls (disposition 2) prefill the called number. Other calls prefer the alternate
     * calling number, taken from the first caller id when there is more than one, and fall back to
     * the calling number when that is empty.
     */
    private void openEditDialDisplay() {
        String dialString;
        if (selectedCallHistory == 2) {
            dialString = selectedCall.getCalledPartyNumber();
        } else {
            if (selectedCall.getCallerIdCount() > 1) {
                dialString = selectedCall.getAlternateCallingPartyNumber(0);
            } else {
                dialString = selectedCall.getAlternateCallingPartyNumber();
            }
            if (dialString.equals("")) {
                if (selectedCall.getCallerIdCount() > 1) {
                    dialString = selectedCall.getCallingPartyNumber(0);
                } else {
                    dialString = selectedCall.getCallingPartyNumber();
                }
            }
        }

        ComponentFeature editDialFeature = new ComponentFeature(PhraseTags.getPhraseText(3996), true, 1, null);
        editDialFeature.setTitle(PhraseTags.getPhraseText(3996));
        EditDialModel editDialModel = new EditDialModel(editDialFeature, dialString);
        EditDialFullDisplay editDialView = new EditDialFullDisplay("");
        new SLComponentView(editDialModel, editDialView);
        addChild(editDialModel);
        openChild(editDialModel.getName());
    }

    private void openDetailsDisplay() {
        Vector combinedCalls = getCombinedCallsList();
        debug("Number of elements in Details CombinedCallList for this entry:" + combinedCalls.size());
        CallHistoryDetailModel detailsModel = new CallHistoryDetailModel(combinedCalls);
        new SLComponentView(detailsModel, new CallHistoryDetailFullDisplay(""));

        addChild(detailsModel);
        openChild(detailsModel.getName());
    }

    /**
     * Same title for both cases; only the message differs between single and delete-all. The local
     * alertModel hides the field, so the denied-alert field is left untouched.
     */
    private void openDeleteRecordAlert(boolean bDeleteAll) {
        String title = PhraseTags.getPhraseText(8043);
        String msg = PhraseTags.getPhraseText(8045);
        if (bDeleteAll) {
            title = PhraseTags.getPhraseText(8043);
            msg = PhraseTags.getPhraseText(8044);
        }

        SLFullDisplay alertView = new SLFullDisplay("");
        SLAlertModel alertModel = new DeleteAlertModel(title, msg, bDeleteAll);
        new SLComponentView(alertModel, alertView);
        addChild(alertModel);
        openChild(alertModel.getName());
    }

    /**
     * At most one denied alert at a time: the field records the open one, and its OK handler
     * clears the field.
     */
    private void popAlert() {
        if (alertModel != null) {
            return;
        }
        String msgTitle = PhraseTags.getPhraseText(4230);
        String msgBody = PhraseTags.getPhraseText(4322);
        alertModel = new CallHistoryDeniedAlertModel(msgTitle, msgBody);
        new SLComponentView(alertModel, new SLFullDisplay(""));
        addChild(alertModel);
        openChild(alertModel.getName());
    }

    /**
     * The only feature is OK in slot 1. It removes the alert, asks the app to close, and clears
     * the outer field so a later popAlert can show the alert again.
     */
    private class CallHistoryDeniedAlertModel extends SLAlertModel {

        public CallHistoryDeniedAlertModel(String title, String message) {
            super(title, message);
        }

        @Override
        protected Feature[] getFeatures() {
            Feature feat[] = new Feature[3];

            feat[0] = null;
            feat[1] = Features.createApplicationFeature(Features.OK);
            feat[1].setMode(0);

            return feat;
        }

        @Override
        public void performDefaultAction() {
        }

        @Override
        protected void featureInvoked(Feature feat, int line) {
            if (feat.getData().equals(Features.OK)) {
                removeMe();
                getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
                AbstractCallHistoryModel.this.alertModel = null;
            }
        }
    }

    /**
     * When the last record is gone, the grouped list is also emptied so no group refers to removed
     * entries.
     */
    protected void updateSelectedAfterDelete() {
        // If there are no more records, then update the current selected item
        if (getSize() == 0) {
            callHistoryList.getGroupedCallsList().clear();
            updateFocusElement(7, -1);
        }
    }

    /**
     * With records left, updateData reapplies the selection, which keeps the dial string and soft
     * keys in step.
     */
    protected void updateSelectAfterPopulate() {
        // If there are no more records, then update the current selected item
        if (getSize() == 0) {
            updateFocusElement(7, -1);
        } else {
            updateData(AbstractCallHistoryModel.this, getSelectedIndex());
        }
    }

    //Called when the user delete a call from list. Handles delete of multiple legs as well as one.
    private void deleteCallRecord() {
        // A row with more than one leg removes each leg from the history chosen by that leg's
        // disposition, unsubscribes it, and removes the whole group from the list at once. An
        // unknown disposition returns at once, leaving earlier legs removed from history and the
        // list unchanged.
        boolean missedCall = false;
        boolean recCall = false;
        boolean placedCall = false;
        CallHistoryProperty hist = null;
        CallHistoryItemModel dItem = null;
        int index = getSelectedIndex();

        Vector combCallsList = getCombinedCallsList();
        int totCallItems = combCallsList.size();
        if (totCallItems > 1) {
            Vector combineCallsList = new Vector();
            for (int i = 0; i < totCallItems; i++) {
                dItem = (CallHistoryItemModel) combCallsList.get(i);
                selectedCallHistory = dItem.getDisposition();
                if (selectedCallHistory == 0) {
                    missedCall = true;
                    hist = missedHistory;
                } else if (selectedCallHistory == 1) {
                    recCall = true;
                    hist = receivedHistory;
                } else if (selectedCallHistory == 2) {
                    placedCall = true;
                    hist = placedHistory;
                } else {
                    return;
                }

                hist.removeCallFromHistory(dItem.getCallHistoryItem(), false);
                combineCallsList.add(dItem);

                if (blfSubscribeProxy != null) {
                    blfSubscribeProxy.unsubscribeItem(dItem);
                }
            } // for

            callHistoryList.removeGroupedItems(combineCallsList);
        } else {
            if (totCallItems == 1) {
                dItem = (CallHistoryItemModel) combCallsList.get(0);
            }

            // The single path relies on the stored selection from onItemSelected; selectedDirItem
            // must be non-null here.
            selectedCallHistory = selectedDirItem.getDisposition();
            if (selectedCallHistory == 0) {
                missedCall = true;
                hist = missedHistory;
            } else if (selectedCallHistory == 1) {
                recCall = true;
                hist = receivedHistory;
            } else if (selectedCallHistory == 2) {
                placedCall = true;
                hist = placedHistory;
            } else {
                return;
            }

            if (selectedCall != null) {
                index = getSelectedIndex();
                hist.removeCallFromHistory(selectedCall, false);

                if (blfSubscribeProxy != null) {
                    if (dItem != null) {
                        blfSubscribeProxy.unsubscribeItem(dItem);
                    }
                }
            }

            callHistoryList.removeItem(selectedDirItem);
        }

        // Change events fire once per affected history type after all removals. For example, a
        // group with a missed leg and a received leg flags both histories and both "cleared"
        // properties.
        if (missedCall) {
            missedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
        }
        if (recCall) {
            receivedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
        }
        if (placedCall) {
            placedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
        }

        // hist is non-null only after a removal; dItem is null when the grouped list was empty.
        if (hist != null) {
            removeListItem(dItem, true, index);
        }

        updateSelectedAfterDelete();
    }

    // delete all records for one line
    private void deleteAllCallRecordsOneLine() {
        // Every item in the list returned for an empty search string is removed: from its history
        // without a per-item event, and from the list without notifying. One change event per type
        // and a single refilter follow. Items with no call or an unknown disposition are still
        // removed from the list.
        CallHistoryProperty theCallHistoryProp = null;
        boolean missedCall = false;
        boolean recCall = false;
        boolean placedCall = false;
        List callItems = callHistoryList.getFilteredList("");

        debug("Perform deleteAllCallRecordsOneLine(), totalCalls=" + callItems.size());

        for (int i = 0; i < callItems.size(); i++) {
            CallHistoryItemModel dItem = (CallHistoryItemModel) callItems.get(i);
            CallHistoryProperty.CallHistoryItem call = dItem.getCallHistoryItem();
            if (call != null) {
                int callType = dItem.getDisposition();
                theCallHistoryProp = null;
                if (callType == 0) {
                    missedCall = true;
                    theCallHistoryProp = missedHistory;
                } else if (callType == 1) {
                    recCall = true;
                    theCallHistoryProp = receivedHistory;
                } else if (callType == 2) {
                    placedCall = true;
                    theCallHistoryProp = placedHistory;
                }

                if (theCallHistoryProp != null) {
                    theCallHistoryProp.removeCallFromHistorySilently(call);
                }
            }
            callHistoryList.removeItem(dItem, false);
            debug("Remove item from call history list: " + (call != null ? call.getCallReference() : null));
        }

        if (missedCall) {
            missedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged();
        }
        if (recCall) {
            receivedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged();
        }
        if (placedCall) {
            placedHistory.setPropertyChanged();
            SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
        }

        callHistoryList.refilter();

        updateSelectedAfterDelete();
    }

    /**
     * The list is emptied before the histories are cleared, and refilter runs afterwards to show
     * the empty result.
     */
    public void deleteAllCallRecordsAllLines() {
        callHistoryList.clearUnFilteredList();
        clearCallHistory();
        callHistoryList.refilter();
    }

    /**
     * Clears the missed, received and placed histories in turn and flags the matching "cleared"
     * property after each one; placed uses the no-argument setPropertyChanged.
     */
    public static void clearCallHistory() {
        CallHistoryProperty.getCallHistoryProperty("device.calls.missed").clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.missedcallscleared").setPropertyChanged(true);

        CallHistoryProperty.getCallHistoryProperty("device.calls.received").clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.receivedcallscleared").setPropertyChanged(true);

        CallHistoryProperty.getCallHistoryProperty("device.calls.placed").clear();
        SystemManager.getPropertyManager().getProperty("device.callhist.placedcallscleared").setPropertyChanged();
    }

    /**
     * Lets another class request deletion of the current selection; the deletion runs on this
     * model's next childRemoved.
     */
    public static void deleteSelectedCall() {
        deleteCall = true;
    }

    /**
     * Returns an empty string without a selection. Placed calls show the called URI when dialed by
     * URI and it is non-empty, otherwise the number. Other calls take the alternate calling
     * number, or the calling number when that is empty (first caller id for two-leg calls), and
     * build the display through CallPartyId. CCM mode 0 returns the display form and other modes
     * return the plain number.
     */
    private String getDialString() {
        String dialString = "";
        String partyName = "";
        String calledPartyName = "";
        if (getSelectedEntry() == null) {
            return dialString;
        }

        String displayString;
        if (selectedCallHistory == 2) {
            dialString = selectedCall.getCalledPartyNumber();
            calledPartyName = selectedCall.getCalledPartyUri();
            if (selectedCall.isDialByUri() && calledPartyName.length() > 0) {
                displayString = calledPartyName;
            } else {
                displayString = dialString;
            }
        } else {
            if (multiLegCall(selectedCall)) {
                dialString = selectedCall.getAlternateCallingPartyNumber(0).length() > 0 ? selectedCall.getAlternateCallingPartyNumber(0) : selectedCall.getCallingPartyNumber(0);
                partyName = selectedCall.getCallingPartyUri(0);
            } else {
                dialString = selectedCall.getAlternateCallingPartyNumber().length() > 0 ? selectedCall.getAlternateCallingPartyNumber() : selectedCall.getCallingPartyNumber();
                partyName = selectedCall.getCallingPartyUri();
            }
            CallPartyId partyId = new CallPartyId("", dialString, "", partyName);
            displayString = partyId.getCallPartyDisplay();
        }
        debug(" isRemote=" + selectedCall.isRemote() + " selectedDirItem= ");

        // CCM mode 0 dials the display string (may be a URI), other modes dial the plain number
        if (FeatureKeyHandler.getInstance().getCcmMode() == 0) {
            return displayString;
        } else {
            return dialString;
        }
    }

    /**
     * Like getDialString, but the result does not depend on CCM mode. Placed calls give the URI
     * when dialed by URI, and other calls give the number from CallPartyId instead of its display
     * form.
     */
    private String getDialDN() {
        String dialDN = "";
        String pName = "";
        String calledPartyName = "";
        if (getSelectedEntry() == null) {
            return dialDN;
        }
        if (selectedCallHistory == 2) {
            dialDN = selectedCall.getCalledPartyNumber();
            calledPartyName = selectedCall.getCalledPartyUri();
            if (selectedCall.isDialByUri() && calledPartyName.length() > 0) {
                dialDN = calledPartyName;
            }
        } else {
            if (multiLegCall(selectedCall)) {
                dialDN = selectedCall.getAlternateCallingPartyNumber(0).length() > 0 ? selectedCall.getAlternateCallingPartyNumber(0) : selectedCall.getCallingPartyNumber(0);
                pName = selectedCall.getCallingPartyUri(0);
            } else {
                dialDN = selectedCall.getAlternateCallingPartyNumber().length() > 0 ? selectedCall.getAlternateCallingPartyNumber() : selectedCall.getCallingPartyNumber();
                pName = selectedCall.getCallingPartyUri();
            }
            CallPartyId partyId = new CallPartyId("", dialDN, "", pName);
            dialDN = partyId.getCallPartyNumber();
        }
        return dialDN;
    }

    /**
     * Dials on the line the call UI picks for dialing; later calls are ignored until dispose
     * resets the flag.
     */
    private void openCall() {
        if (!isDialingInProgress) {
            int targetLine = CallUi.getCallUIModel().getLineIndexToDialWith();
            dialerReservation.dialEnblocOnLine(targetLine, getDialString());
            isDialingInProgress = true;
        }
    }

    /**
     * Devices with a nav select button open details instead of dialing; others dial only with a
     * selected call and calling enabled.
     */
    public void performDefaultAction() {
        if (DeviceInputCapabilities.hasNavSelectButton()) {
            handleNavKeyAction(null);
        } else if (selectedCall != null && isCallEnable()) {
            openCall();
        }
    }

    /**
     * Details open only when the view's current model has the list focused.
     */
    public void handleNavKeyAction(KeypadKey key) {
        if (selectedCall != null) {
            SLComponentModel currentModel = getView().getModel();

            if (currentModel.getFocusElement() == "LIST")  {
                openDetailsDisplay();
            }
        }
    }

    /**
     * True only with exactly two caller ids; for example, a count of 3 gives false.
     */
    private boolean multiLegCall(CallHistoryProperty.CallHistoryItem item) {
        return (item.getCallerIdCount() == 2);
    }

    public static CallHistoryProperty.CallHistoryItem getSelectedCall() {
        return selectedCall;
    }

    public static int getSelectedCallHistory() {
        return selectedCallHistory;
    }

    public CallHistoryProperty getCallHistoryProperty(int filterType, boolean allLines) {
        return callHistoryList.getCallHistoryProperty(filterType, allLines);
    }

    private void openOptionMenu() {
        CallHistoryOptionMenuModel window = new CallHistoryOptionMenuModel(isCallEnable());
        new SLContextMenuView(window, new SLContextMenuFullDisplay());

        addChild(window);
        openChild(window.getName());
    }

    /**
     * EXIT closes the app, and BACK or CANCEL removes this model. DELETE and CLEAR_LIST open the
     * single and delete-all alerts. EDIT_DIAL is logged and ignored when calling is disabled.
     * Touch features are dispatched only when the class is exactly TouchFeature.
     */
    protected void featureInvoked(Feature feat, int line) {

        if (feat.getData().equals(Features.EXIT)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        } else {
            if (feat.getData().equals(Features.BACK) || feat.getData().equals(Features.CANCEL)) {
                removeMe();
            } else if (feat.getData().equals(Features.DETAILS)) {
                if (selectedCall != null) {
                    openDetailsDisplay();
                }
            } else if (feat.getData().equals(Features.DELETE)) {
                openDeleteRecordAlert(false);
            } else if (feat.getData().equals(Features.EDIT_DIAL)) {
                if (isCallEnable()) {
                    openEditDialDisplay();
                } else {
                    TraceDefaults.traceInterface.notice(getClass().getName(), "?", "editDial is disabled for current record.");
                }
            } else if (feat.getData().equals(Features.FLAG_CALL)) {
                openFlagWindow();
            } else if (feat.getData().equals(Features.CLEAR_LIST)) {
                openDeleteRecordAlert(true);
            } else if (feat.getData().equals(Features.CALL)) {
                if (selectedCall != null) {
                    openCall();
                }
            } else if (feat.getData().equals(Features.OPTION)) { // option
                openOptionMenu();
            } else if (feat.getClass() == TouchFeature.class) {
                invokeTouchFeature((TouchFeature) feat, line);
            }
        }
    }

    /**
     * Target 1 with widget type 4 first moves the selection to the touched index, so details show
     * that row. Target 2 handles the corner keys: "delete" opens the delete-all alert and
     * "voicemail" opens messaging for currentSelectedLine. Anything else goes to the superclass.
     */
    protected void invokeTouchFeature(TouchFeature feature, int line) {
        boolean handled = false;
        int targetId = feature.getTouchEvent().getTarget();
        int eventType = feature.getTouchEvent().getWidgetType();
        if (targetId == 1) {
            if (eventType == 4) {
                handled = true;
                // Set the index in the model to the associated touch index
                setSelectedIndex(feature.getTouchEvent().getIndex());
                openDetailsDisplay();
            }
        } else if (targetId == 2) {
            String data = feature.getTouchEvent().getName();
            if (data.equals("delete")) {
                handled = true;
                openDeleteRecordAlert(true);
            } else if (data.equals("voicemail")) {
                handled = true;
                Messages.invokeUnityMessagingwithLineNumber(currentSelectedLine);
            }
        }
        if (!handled) {
            super.invokeTouchFeature(feature, line);
        }
    }

    /**
     * Focus 8 selects the filter tab. Reselecting the current tab clears the dial string before
     * the soft keys are rebuilt; every other focus value is left to the superclass.
     */
    protected void updateFocusElement(int focus, int itemFocus) {
        if (focus == 8) {
            focusElement = "FILTER_TAB";
            onTabSelected(getSelectedTabIndex());
            setDynamicFeatures(getFeatures());
        } else {
            super.updateFocusElement(focus, itemFocus);
        }
    }

    /**
     * The pending delete runs before the superclass handles the removal, and the flag is reset
     * first so each request deletes at most once.
     */
    public void childRemoved(String key) {
        if (deleteCall) {
            deleteCall = false;
            deleteCallRecord();
        }
        super.childRemoved(key);
    }

    /**
     * isLineAvailable is called to refresh the shared flag. While registered, a DN change flags a
     * rebuild. Visible changes are made only while the app is in focus and the list is open:
     * losing registration closes children, drops subscriptions and shows the denied alert, and
     * regaining it removes the alert and rebuilds if needed. oldDN is updated last.
     */
    private void activeFilterChanged() {
        isLineAvailable();
        // if line count change may generate not due to lost registration
        if (isRegistered()) {
            resetPopulateNeeded();
        }

        // Check for state change
        if (getApplicationProxy().isAppInFocus() && opened) {
            if (!isRegistered()) {
                closeCallHistChildren();
                if (blfSubscribeProxy != null) {
                    blfSubscribeProxy.removeSubscriptions(true);
                }
                popAlert();
            } else if (isRegistered()) {
                if (alertModel != null) {
                    removeChild(alertModel);
                    alertModel = null;
                }

                resetPopulateNeeded();
                if (isUpdateNeeded) {
                    updateCallHistoryChange();
                }
            }
        }
        if (isRegistered()) {
            oldDN = getCurrentDN();
        }
    }

    protected boolean isRegistered() {
        return isReg;
    }

    /**
     * A different DN means the line's contents changed. For example, "1001" becoming "1002" flags
     * a rebuild and moves the filter to the line used for dialing.
     */
    private void resetPopulateNeeded() {
        String currentDN = "";
        currentDN = getCurrentDN();
        if (oldDN != null && !oldDN.equals(currentDN)) {
            isUpdateNeeded = true;

            pageLabel.setLocalFilter(CallUi.getCallUIModel().getLineIndexToDialWith());
            pageLabel.setLabel(getLineLabel());
        }
    }

    /**
     * Refreshes the list without starting observers and updates the label, title and subtitle.
     */
    private void updateCallHistoryChange() {
        updateCallHistory(false);
        notifyUpdateToView(FIELD_LABEL);
        notifyUpdateToView(FIELD_TITLE);
        notifyUpdateToView(FIELD_SUB_TITLE);
    }

    /**
     * Registered means fully registered, at least one line property of type 1, and a filter of 0
     * or more. Failing to read either property sets the shared flag to false.
     */
    protected boolean isLineAvailable() {
        boolean hasLine = false;
        boolean fullyReg = false;
        Enumeration lineProps = null;

        try {
            lineProps = SystemManager.getPropertyManager().getProperties("device.callagent.lines.*");
        } catch (PropertyException e) {
            isReg = false;
            return isReg;
        }

        try {
            BooleanProperty bp = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
            fullyReg = bp.getValue();
        } catch (PropertyException e) {
            isReg = false;
            return isReg;
        }

        if (lineProps != null) {
            while (lineProps.hasMoreElements()) {
                LineProperty lp = (LineProperty) lineProps.nextElement();
                if (lp.getLineType() == 1) {
                    hasLine = true;
                    break;
                }
            }
        }
        isReg = fullyReg && hasLine && getCurrentLineFilter() >= 0;

        return isReg;
    }

    protected void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", msg);
        }
    }

    protected SLComponentModel createChildModel(ListItemModel itemModel) {
        return null;
    }

    public void callBusy() {
        removeMe();        // navigate out of call history , go back to idle display
    }

    /**
     * Releases the dialing interest and starts the completion timer only if none is running; when
     * it fires, handleTimerFired closes the app, and dispose cancels it.
     */
    public void callComplete() {  // callattempt complete
        if (dialerReservation != null) { // release dialing interest
            dialerReservation.pause();
        }

        if (callCompletetTimer == null) {
            callCompletetTimer = new Timer(timerProxy, CALL_COMPLETE_TIMER_INTERVAL, 1, CALL_COMPLETE_TIME_OUT);
        }
    }

    public void callError() {
        removeMe();         // navigate out of call history , go back to idle display
    }

    /**
     * Replaces the displayed list's contents with the current contents of the call-history list.
     */
    protected void setList() {
        theList.get().clear();
        theList.get().addAll(callHistoryList.getList());
    }

    protected void startUpdateListTimer() {
        callHistoryList.startUpdateListTimer();
    }

    /**
     * String messages from the list trigger selection, rebuild, refresh or child-closing actions;
     * "change_active_filter" is ignored. Every message, string or not, then goes to the
     * superclass.
     */
    public void update(Observable updater, Object data) {
        if (data instanceof String) {
            String msg = (String) data;
            if (msg.equals("set_selected_index")) {
                updateSelectAfterPopulate();
            } else if (msg.equals("set_list_update_needed")) {
                setPopulateNeeded();
            } else if (msg.equals("update_callhistory")) {
                updateCallHistoryChange();
            } else if (msg.equals("close_children")) {
                closeCallHistChildren();
            } else if (msg.equals("change_active_filter")) {
            }
        }
        super.update(updater, data);
    }

    // Interface from DialReservationIF
    public void emptyStrDialed() {
        getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
    }

    public String getInputFieldString() {
        InputItemModel model = getInputField();
        if (model != null && model.getData() != null) {
            return model.getData().toString();
        }
        return "";
    }

    /**
     * When there is no dial number and the first caller name equals phrase 152, the other party's
     * number is used, meaning whichever of calling or called differs from the local DN; this can
     * be null when both match. Any existing flag menu is cleared first. It needs selectedCall with
     * at least one caller id.
     */
    public void openFlagWindow() {
        ComponentFeature flagFeature = new ComponentFeature(PhraseTags.getPhraseText(5483), true, 1, null);
        flagFeature.setTitle(PhraseTags.getPhraseText(5483));

        String dialString = getDialDN();
        String PD = selectedCall.callerId[0].callingPartyName;
        if (dialString.equals("") && PD.equals(PhraseTags.getPhraseText(152))) {

            String localDN = selectedCall.getDn();
            String otherDN = null;
            String callingPartyNumber = selectedCall.getCallingPartyNumber();
            String calledPartyNumber = selectedCall.getCalledPartyNumber();

            if (!localDN.equals(callingPartyNumber)) {
                otherDN = callingPartyNumber;
            } else if (!localDN.equals(calledPartyNumber)) {
                otherDN = calledPartyNumber;
            }
            dialString = otherDN;
        }
        // clear the existing FlagCallMenu instance
        FlagCallMenu markSpamModel = FlagCallMenu.getInstance();
        if (markSpamModel != null) {
            markSpamModel.clearFlagCallMenu();
            markSpamModel.clearInstance();
        }
        markSpamModel = new FlagCallMenu(selectedCall, dialString, true, true);

        new SLComponentView(markSpamModel, new SLFullDisplay(""));
        addChild(markSpamModel);
        openChild(markSpamModel.getName());
    }

    // Find the call in the telem history whose DN to be marked matches the given DN
    public CallHistoryProperty.CallHistoryItem findTelemCallHistoryItem(String DNofSelectedItem) {
        // Copies the telem history into a vector and scans it in order, returning the first call
        // whose number to mark equals the given DN. It returns null when nothing matches or the
        // history is empty.
        CallHistoryProperty.CallHistoryItem item = null;

        // Get a vector of the call history property items to search.
        Vector callHist = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);

        CallHistoryProperty tempHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
        CallHistoryProperty.CallHistoryItem[] tempArray = tempHistory.getCalls();

        for (int i = 0; i < tempArray.length; i++) {
            callHist.addElement(tempArray[i]);
        }

        int count = callHist.size();
        if (count >= 1) {
            for (int i = 0; i < count; i++) {
                item = (CallHistoryProperty.CallHistoryItem) callHist.get(i);
                String SelectedCallDN = findDNtobeMarked(item);
                // On a match the item is returned. With no match, or for an empty history, null
                // is returned.
                if (DNofSelectedItem.equals(SelectedCallDN)) { //call is found
                    return item;
                }
            }

            return null; // call not found
        }
        return item; // if callhist property is empty
    }

    /**
     * Returns the calling number if it differs from the local DN, otherwise the called number if
     * that differs, otherwise null. For example, DN "100", calling "100" and called "200" gives
     * "200".
     */
    public String findDNtobeMarked(CallHistoryProperty.CallHistoryItem SelectedItem) {
        String callingPartyNumber = SelectedItem.callerId[0].callingPartyNumber;
        String calledPartyNumber = SelectedItem.callerId[0].calledPartyNumber;
        String localDN = SelectedItem.DN;
        String SelectedCallDN = null;

        if (!localDN.equals(callingPartyNumber)) {
            SelectedCallDN = callingPartyNumber;
        } else if (!localDN.equals(calledPartyNumber)) {
            SelectedCallDN = calledPartyNumber;
        }
        return SelectedCallDN;
    }

    public void propertyChanged(Property prop) {
        if (prop.getName().equals("device.settings.config.vendorconfig.markspamcall")) {
            setDynamicFeatures(getFeatures());
        }
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }

    /**
     * With more than one line, the badge uses the missed total minus the selected filter's own
     * count, plus the voice-mail total. Both counts gives 3, missed only 1, voice mail only 2,
     * none 0. For example, missed counts [0,2,1] with filter 1 give 3-2=1, and no voice mail gives
     * badge 1. The corner key shows the filter's own voice-mail count.
     */
    private void refreshBadgeInfo() {
        if (isInitialized()) {
            int badgeCount = 0;
            boolean multipleLines = CallUi.getCallUIModel().getRegisteredLineCount() > 1;

            if (multipleLines) {
                int missedCount = Arrays.stream(numberMissedCalls).sum();
                int selectedFilter = pageLabel.getLocalFilter();
                if (selectedFilter >= 0) {
                    missedCount -= numberMissedCalls[selectedFilter];
                }
                int voiceMailCount = Arrays.stream(numberVoiceMails).sum();

                if (missedCount > 0 && voiceMailCount > 0) {
                    badgeCount = 3;
                } else if (missedCount > 0) {
                    badgeCount = 1;
                } else if (voiceMailCount > 0) {
                    badgeCount = 2;
                }
            }

            pageLabel.setAddAllLines(getShowAllLines());
            pageLabel.setLabel(getLineLabel());
            pageLabel.setExtended(multipleLines);
            pageLabel.setIndicator(badgeCount);
            notifyUpdateToView(FIELD_LABEL);
        }

        if (cornerKey != null && pageLabel.getLocalFilter() >= 0) {
            cornerKey.updateMwiBadgeCount(numberVoiceMails[pageLabel.getLocalFilter()]);
            notifyUpdateToView(FIELD_CORNER_KEY);
        }
    }

    /**
     * lineNumber must be between 0 and the maximum line count, the bounds of the shared array.
     */
    public void missedCallUpdate(int lineNumber, int numMissed) {
        numberMissedCalls[lineNumber] = numMissed;
        refreshBadgeInfo();
    }

    /**
     * Same index range as missedCallUpdate; the new count also updates the corner-key voice-mail
     * badge.
     */
    public void voiceMailsUpdate(int lineNumber, int numWaiting) {
        numberVoiceMails[lineNumber] = numWaiting;
        refreshBadgeInfo();
    }

    protected void handleTimerFired(Timer t) {
        if (t.timerName.equals(CALL_COMPLETE_TIME_OUT)) {
            getApplicationProxy().requestCloseApp(IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
        }
    }

    /**
     * Reselects this model's view by name as a child is about to be removed.
     */
    protected void preChildRemoved(SLComponentModel holdingChild, boolean isCalled) {
        getView().select(true, getName());
    }

    /**
     * Ignored while unregistered. The call UI's active filter is updated and the list refreshed
     * only when the new filter differs from the line used for dialing.
     */
    protected void localFilterChanged(int filter) {
        if (!isRegistered()) {
            return;
        }

        if (pageLabel.getLocalFilter() != CallUi.getCallUIModel().getLineIndexToDialWith()) {
            pageLabel.setLabel(getLineLabel());
            CallUi.getCallUIModel().setActiveFilter(pageLabel.getLocalFilter(), false);
            updateCallHistoryChange();
        }
    }

    protected void setLineAtStart(int line) {
        lineAtStart = line;
    }

    /**
     * Implements CallHistoryExitIf so closeCallHistChildren can dismiss it. Confirming removes the
     * alert first, then deletes either every record in the current view or only the selected
     * record.
     */
    private class DeleteAlertModel extends SLAlertModel implements CallHistoryExitIf {
        private boolean isDeleteAll = false;

        public DeleteAlertModel(String title, String message, boolean isDeleteAll) {
            super(title, message);
            this.isDeleteAll = isDeleteAll;
        }

        public void performExitAction() {
            removeMe();
        }

        protected Feature[] getFeatures() {
            Feature feat[] = new Feature[4];

            feat[0] = null;
            feat[1] = Features.createApplicationFeature(Features.DELETE);
            feat[2] = null;
            feat[3] = Features.createApplicationFeature(Features.CANCEL);

            return feat;
        }

        protected void featureInvoked(Feature feat, int line) {
            if (feat.getData().equals(Features.CANCEL)) {
                removeMe();
            } else if (feat.getData().equals(Features.DELETE)) {
                removeMe();
                if (isDeleteAll) {
                    deleteAllCallRecordsOneLine();
                } else {
                    deleteCallRecord();
                }
            }
        }
    }
}
