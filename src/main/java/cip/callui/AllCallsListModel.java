/*
 * Maintains the list of every current call session shown as one page, filling it from the call UI
 * model's session map and keeping each entry's softkeys, the count in the label and the selection
 * in step as call states change. Call events arrive through callFeatureChanged, which updates or
 * removes listed sessions at once but only records new sessions and combined-session changes;
 * those pending changes, and any line reselection, are applied when sessionListFiltered is called.
 * When one session remains the page hands it to a single-call view, and with none it removes
 * itself. On touch devices each entry carries up to three quick buttons chosen by softkey id. On
 * non-touch devices the page softkeys follow the selected session and are refreshed when either of
 * two SIP call-feature properties changes.
 */
package cip.callui;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.SLApplicationManager;
import cip.app.TouchFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.userio.TouchEvent;
import cip.util.ListIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements CallUiChildIF so the call UI model can push call-feature, feature-set, filtering and
 * tick events into this page, and IPropertyListener to hear the two SIP call-feature properties on
 * non-touch devices.
 */
public class AllCallsListModel extends SLMenuModel implements CallUiChildIF, IPropertyListener {
    public static final int MODE_SORTED_BY_TIME = 0;
    public static final int MODE_GROUPED_BY_LINE = 1;
    private static final int MAX_QUICK_BUTTON_COUNT = 3;
    public static final String pageId = "AllCallsList";
    /**
     * Fetched once when the class loads and shared by every instance.
     */
    private static CallUiModel callUiModel = CallUi.getCallUIModel();
    private boolean userInvoked = false;
    /**
     * Line instance this page works on; 1 is the fallback value and the only value for which the
     * list-mode softkey is offered.
     */
    private int line = 0;
    private SessionItemModel selectedSession = null;
    /**
     * Session noticed by callFeatureChanged but not yet listed; it is inserted on the next
     * sessionListFiltered and then cleared.
     */
    private SessionItemModel sessionToBeAdded = null;
    /**
     * Set when a combined session changes; the list is rebuilt on the next sessionListFiltered
     * instead of being patched.
     */
    private boolean isCombinedSessionChanged = false;
    /**
     * Bitmask over the listed sessions: FLAG_SHARED for each shared call, FLAG_OTHER for any
     * other, so it equals FLAG_SHARED only when every session is shared. Example: two shared calls
     * and one ordinary call give 1 | 2 = 3, which selects the all-calls label rather than the
     * shared-calls label.
     */
    private int callStateFlags = 0;
    private static final int FLAG_SHARED = 1;
    private static final int FLAG_OTHER = 2;
    /**
     * List index of the alerting session reported to the view; stays -1 until setAlertingIndex
     * sees an alerting session.
     */
    private int alertingIndex = -1;
    /**
     * Set by removeSession so that reselectLine runs on the next sessionListFiltered rather than
     * in the middle of a removal.
     */
    private boolean reselectLine = false;
    /**
     * Maps a softkey id to the feature a list-item quick button invokes; filled only on touch
     * devices, so it stays empty otherwise.
     */
    private Map quickButtons = new HashMap();
    /**
     * Created only on non-touch devices; dispose uses the same touch check before removing it.
     */
    private IPropertyListener.Proxy propertyProxy = null;

    public AllCallsListModel(int inLine, SessionItemModel session, boolean userInvoked) {
        super(pageId);
        this.line = inLine;
        if (this.line == 0) {
            this.line = callUiModel.getInFocusLine();
        }
        if (this.line == 0) {
            this.line = 1;
        }
        this.selectedSession = session;
        this.userInvoked = userInvoked;
    }

    /**
     * Quick buttons are set up before the list is filled because setAllSessions asks
     * getItemSoftkeys, which consults the quickButtons map, for each session's buttons.
     */
    protected void initialize() {
        if (!DeviceInputCapabilities.supportsTouch()) {
            propertyProxy = (IPropertyListener.Proxy) this.getApplicationProxy()
                .getQueueManager()
                .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
            SystemManager.getPropertyManager()
                .addListener(propertyProxy, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            SystemManager.getPropertyManager()
                .addListener(propertyProxy, "device.settings.config.sipprofile.sipcallfeatures.hlog");
        }
        initQuickButtons();
        setAllSessions();

        int selectIndex = 0;
        if (userInvoked && line == 1 && !isGroupedMode()) {
            selectIndex = findHighestPrioritySession();
        } else {
            selectIndex = getList().get().indexOf(selectedSession);
        }

        if (selectIndex == -1) {
            selectIndex = 0;
        }
        setSelectedIndex(selectIndex);
    }

    /**
     * Mirrors the registration in initialize, under the same touch check, so the proxy being
     * removed is the one that was created.
     */
    protected void dispose() {
        if (!DeviceInputCapabilities.supportsTouch()) {
            SystemManager.getPropertyManager()
                .removeListener(propertyProxy, "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
            SystemManager.getPropertyManager()
                .removeListener(propertyProxy, "device.settings.config.sipprofile.sipcallfeatures.hlog");
            this.getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
        }
    }

    /**
     * Both label phrases are formatted with the current list size; the shared-calls phrase is used
     * only when every listed session is shared.
     */
    private void setLabelAndNumber() {
        this.setLabel((callStateFlags == FLAG_SHARED)
            ? PhraseTags.SHARED_CALLS.toString(this.getSize())
            : PhraseTags.ALL_CALLS_LIST.toString(this.getSize()));
        notifyUpdateToView(FIELD_LABEL);
    }

    /**
     * Grouped behaviour applies when only one line is registered, when the mode property says
     * grouped, or on a non-touch device showing a line above 1. Example: two registered lines,
     * property 0, touch device, any line gives false.
     */
    private boolean isGroupedMode() {
        IntegerProperty property = (IntegerProperty) Property.getProperty("device.sessionui.allcallslistmode");
        int mode = MODE_SORTED_BY_TIME;

        boolean withOneRegisteredLine = CallUi.getCallUIModel().getRegisteredLineCount() == 1;
        // Any property value other than MODE_GROUPED_BY_LINE is read as time-sorted.
        mode = (property.getValue() == MODE_GROUPED_BY_LINE) ? MODE_GROUPED_BY_LINE : MODE_SORTED_BY_TIME;
        boolean groupModeForNonTouch = ((!DeviceInputCapabilities.supportsTouch()) && line > 1);

        return (withOneRegisteredLine || mode == MODE_GROUPED_BY_LINE || groupModeForNonTouch);
    }

    /**
     * Writes and commits the mode only when the property exists; isGroupedMode and the other
     * readers pick up the new value on their next call.
     */
    private void setMode(int mode) {
        if (Property.propertyExists("device.sessionui.allcallslistmode")) {
            IntegerProperty property = (IntegerProperty) Property.getProperty("device.sessionui.allcallslistmode");
            property.setValue(mode);
            property.commit();
        }
    }

    /**
     * Rebuilds the whole list from the model's session map, in the order the map's values iterate,
     * recomputing each session's quick buttons and the call-state flags.
     */
    private void setAllSessions() {
        List listData = new ArrayList(callUiModel.getSessions().values());

        // Before initialization getList is called only to make sure the list exists; afterwards it
        // is cleared in place and the view is told to replace its whole list.
        if (!isInitialized()) {
            this.getList();
        } else {
            this.getList().get().clear();
        }

        // Flags are rebuilt from zero so sessions that are gone leave no bits behind.
        callStateFlags = 0;

        for (int i = 0; i < listData.size(); i++) {
            SessionItemModel session = (SessionItemModel) listData.get(i);
            // On non-touch devices getItemSoftkeys returns null, so listed sessions then carry no
            // quick buttons.
            session.setFeaturesInList(getItemSoftkeys(session));
            callStateFlags |= (session.isSharedCall()) ? FLAG_SHARED : FLAG_OTHER;
            this.getList().addLast(listData.get(i));
        }

        if (isInitialized()) {
            notifyUpdateToView(FIELD_REPLACE_LIST);
        }

        setLabelAndNumber();
    }

    /**
     * Recomputes quick buttons for every listed session on touch devices, skipping sessions being
     * answered so their buttons are left as they are; the view is notified only when update is
     * true, and removeSession passes false because it sends a full list replacement right after.
     */
    private void updateAllSessionsSoftkey(boolean update) {
        if (!DeviceInputCapabilities.supportsTouch()) {
            return;
        }
        ListIterator it = this.getList().look().listIterator();
        while (it.hasNext()) {
            Object obj = it.next();
            if (obj instanceof SessionItemModel) {
                SessionItemModel session = (SessionItemModel) obj;
                if (session.isAnswering()) {
                    continue;
                }
                session.setFeaturesInList(getItemSoftkeys(session));
            }
        }

        if (update) {
            notifyUpdateToView(FIELD_LISTITEM_SOFTKEY);
        }
    }

    /**
     * Does nothing for null or for the session already selected; a session not in the list gives
     * indexOf -1, which is passed to setSelectedIndex as is.
     */
    private void setSelectedSession(SessionItemModel session) {
        if (session != null && session != selectedSession) {
            this.setSelectedIndex(this.getList().get().indexOf(session));
        }
    }

    /**
     * Keeps the local selection and pushes it to the call UI model only when the model's selected
     * session differs.
     */
    protected void onItemSelected(ListItemModel item) {
        SessionItemModel session = (SessionItemModel) item;
        selectedSession = session;
        if (callUiModel.getSelectedSession() != session) {
            callUiModel.selectSessionItem(session);
        }
    }

    public int getAlertingIndex() {
        return alertingIndex;
    }

    /**
     * Only an alerting session updates the index; for any other session the previous value and the
     * view stay as they were.
     */
    public void setAlertingIndex(SessionItemModel session) {
        if (session != null && session.isAlerting()) {
            alertingIndex = this.getList().get().indexOf(session);
            notifyUpdateToView(FIELD_ALERTING_INDEX);
        }
    }

    /**
     * Linear scan by call number; returns -1 when no listed session matches.
     */
    private int indexOfSessionByCallNumber(int callNumber) {
        int index = -1;

        for (int i = 0; i < this.getSize(); i++) {
            if (callNumber == ((SessionItemModel) getListItem(i)).getCallNumber()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The first unignored alerting session wins and ends the scan; failing that the first
     * connected session; failing both, row 0, which is also the result for an empty list. Example:
     * [held, connected, ignored alerting, alerting] records connected at 1, skips row 2 and
     * returns 3. The local alertingIndex is separate from the field of the same name.
     */
    private int findHighestPrioritySession() {
        int highestIndex = 0;
        int alertingIndex = -1;
        int connectedIndex = -1;
        for (int i = 0; i < this.getSize(); i++) {
            SessionItemModel session = (SessionItemModel) getListItem(i);
            if (session.isAlerting() && !session.isIgnored()) {
                alertingIndex = i;
                break;
            }
            if (connectedIndex == -1 && session.getCallState() == CallControlState.CONNECTED.getId()) {
                connectedIndex = i;
            }
        }
        if (alertingIndex > -1) {
            highestIndex = alertingIndex;
        } else if (connectedIndex > -1) {
            highestIndex = connectedIndex;
        }
        return highestIndex;
    }

    /**
     * Removing the last remaining session closes the page, and removing down to one session hands
     * that session to the single-call view; otherwise the flags, label, quick buttons and view
     * list are refreshed and the selection is moved.
     */
    private void removeSession(int removeIndex) {
        if (removeIndex < 0) {
            return;
        }

        if (this.getSize() == 1) {
            closeFeature(false);
            return;
        }

        SessionItemModel removeSession = (SessionItemModel) getListItem(removeIndex);
        int selectedIndex = getSelectedIndex();
        int newSelectedIndex = selectedIndex;
        boolean indexChanged = false;

        removeListItem(removeSession, false);
        if (this.getSize() == 1) {
            transform((SessionItemModel) getListItem(0));
            return;
        }

        resetCallStateFlags();

        // refresh the list softkeys of the remaining sessions
        updateAllSessionsSoftkey(false);

        notifyUpdateToView(FIELD_REPLACE_LIST);

        // Removing the selected row picks the most urgent remaining session; removing a row above
        // it shifts the selection up by one, e.g. selected 3 and removed 1 gives 2; removing a row
        // below leaves it unchanged.
        if (removeIndex == selectedIndex) {
            newSelectedIndex = findHighestPrioritySession();
            indexChanged = true;
        } else if (removeIndex < selectedIndex) {
            newSelectedIndex = selectedIndex - 1;
            indexChanged = true;
        }

        if (indexChanged) {
            this.setSelectedIndex(newSelectedIndex);
            this.setDynamicFeatures(this.getFeatures());
        }

        // The line check is deferred to the next sessionListFiltered.
        reselectLine = true;
    }

    /**
     * Recomputes the shared/other bitmask from the current list and refreshes the label so its
     * count matches the list size.
     */
    private void resetCallStateFlags() {
        callStateFlags = 0;
        for (int i = 0; i < this.getSize(); i++) {
            SessionItemModel session = (SessionItemModel) getListItem(i);
            callStateFlags |= (session.isSharedCall()) ? FLAG_SHARED : FLAG_OTHER;
        }
        setLabelAndNumber();
    }

    protected Feature[] getFeatures() {

        if (DeviceInputCapabilities.supportsTouch()) {
            return getTouchFeatures();
        } else {
            return getNonTouchFeatures();
        }

    }

    /**
     * Touch pages carry no page softkeys of their own apart from ignore-all, which is offered only
     * while two or more unignored calls are alerting; per-call actions go through the quick
     * buttons.
     */
    private Feature[] getTouchFeatures() {
        if (needIgnoreAllSk()) {
            return new Feature[] { (Feature) Features.createApplicationFeature(Features.IGNORE_ALL) };
        }

        return new Feature[0];
    }

    /**
     * Builds the page softkeys from the selected session's features as masked by the call UI
     * model, then adjusts them for off-hook, alerting and multi-line cases.
     */
    private Feature[] getNonTouchFeatures() {
        SessionItemModel session = (SessionItemModel) this.getSelectedEntry();

        if (session == null) {
            return new Feature[0];
        }

        Feature[] listFeatures = callUiModel.maskSoftKeys(session.getFeatures());

        ArrayList list = new ArrayList();
        Collections.addAll(list, listFeatures);

        // An off-hook session with no softkeys left after masking gets end-call and home instead.
        if (session.getCallState() == CallControlState.OFFHOOK.getId() && listFeatures.length < 1) {
            list = new ArrayList();
            list.add(Features.createApplicationFeature(Features.ENDCALL));
            list.add(Features.createApplicationFeature(Features.HOME));
        }

        if (session.isAlerting()) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Feature feature = (Feature) it.next();
                if (feature == null) {
                    continue;
                }
                // Null entries are kept as empty softkey slots and skipped here.
                String skId = feature.getSkFeatureId();
                // replacing phrase tag of answer depending on
                // whether a connected call exists
                if (skId.equals("SK_ANSWER")) {
                    // Small screens keep the answer softkey's own label; other screens get a label
                    // that depends on whether a connected call exists.
                    if (!DeviceOtherCapabilities.isSmallScreen()) {
                        feature.setLabel(PhraseTags.getPhraseText(getPhraseTagForAnswer()));
                    }
                } else if (skId.equals("SK_IGNORE")) {
                    // if this session is ignored, remove ignore softkey
                    if (session.isIgnored()) {
                        it.remove();
                    }
                }
            }
            // Ignore-all is offered only from an alerting session that has not been ignored, and
            // only when more than one such call is alerting.
            if (!session.isIgnored()) {
                if (needIgnoreAllSk()) {
                    appendFeature(list, Features.createApplicationFeature(Features.IGNORE_ALL));
                }
            }
        }

        boolean isMultilineMode = (CallUi.getCallUIModel().getRegisteredLineCount() > 1);
        // with more than one registered line, offer switching the list mode
        // while on line 1
        if (isMultilineMode && line == 1) {
            Feature feature = Features.createApplicationFeature(Features.GROUP_MODE);
            if (isGroupedMode()) {
                // In grouped mode the switch's label is taken from a different phrase.
                feature.setLabel(PhraseTags.getPhraseText(8309));
            }
            appendFeature(list, feature);
        }
        return (Feature[]) list.toArray(new Feature[0]);
    }

    /**
     * Adds the feature after the last non-null entry. If the list is empty or ends with a non-null
     * entry it is appended; if it ends in null slots, the feature goes into the first null slot
     * after the last real one, so the length is unchanged. Example: [A, null, null] becomes [A, X,
     * null]. A list holding only nulls gets nothing added.
     */
    private void appendFeature(ArrayList list, Feature feature) {
        Feature lastFeature;
        if (list.size() == 0 || (lastFeature = (Feature) list.get(list.size() - 1)) != null) {
            list.add(feature);
            return;
        }

        for (int i = list.size() - 1; i >= 0; i--) {
            lastFeature = (Feature) list.get(i);
            if (lastFeature != null) {
                list.set(i + 1, feature);
                return;
            }
        }
    }

    /**
     * Picks one of two phrase tags depending on whether the line list model reports a connected
     * session.
     */
    private int getPhraseTagForAnswer() {
        return (CallUi.getCallUIModel().getLineListModel().getConnectedSession() != null) ? 8264 : 1468;
    }

    /**
     * Counts unignored alerting sessions and returns true only for two or more.
     */
    private boolean needIgnoreAllSk() {
        int alertingCallNum = 0;

        for (int i = 0; i < this.getSize(); i++) {
            SessionItemModel session = (SessionItemModel) getListItem(i);
            if (session != null) {
                if (!session.isIgnored() && session.isAlerting()) {
                    alertingCallNum++;
                }
            }
        }

        return (alertingCallNum <= 1) ? false : true;
    }

    /**
     * The decline id maps to the divert call-control feature and ignore maps to an application
     * feature, which invokeListItemSoftkey treats differently from the call-control features.
     */
    private void initQuickButtons() {
        if (DeviceInputCapabilities.supportsTouch()) {
            ApplicationFeature ignore = Features.createApplicationFeature(Features.IGNORE);
            quickButtons.put("SK_ANSWER", CallControlFeature.ANSWER);
            quickButtons.put("SK_DECLINE", CallControlFeature.DIVERT);
            quickButtons.put("SK_IGNORE", ignore);
            quickButtons.put("SK_HOLD", CallControlFeature.HOLD);
            quickButtons.put("SK_RESUME", CallControlFeature.RESUME);
            quickButtons.put("SK_BARGE", CallControlFeature.BARGE);
            quickButtons.put("SK_CBARGE", CallControlFeature.CBARGE);
        }
    }

    /**
     * Walks the session's features in order and keeps, up to three, the enabled ones whose id is
     * in quickButtons and which pass the per-id checks below. The returned array always has three
     * slots, with nulls after the last kept feature, or is null on non-touch devices or when none
     * qualify. Example: [ANSWER, HOLD disabled, DECLINE on an alerting session that can decline,
     * IGNORE, RESUME] gives [ANSWER, DECLINE, IGNORE] and RESUME is never reached.
     */
    public Feature[] getItemSoftkeys(SessionItemModel item) {
        if (!DeviceInputCapabilities.supportsTouch()) {
            return null;
        }

        Feature[] quickButtonFeatures = new Feature[MAX_QUICK_BUTTON_COUNT];
        Feature[] features = item.getFeatures();
        int featureNum = (features != null) ? features.length : 0;

        boolean hasQuickButtonFeature = false;
        int quickButtonCount = 0;
        for (int i = 0; i < featureNum && quickButtonCount < MAX_QUICK_BUTTON_COUNT; i++) {
            if (features[i] == null || !features[i].getEnabled()) {
                continue;
            }

            String skId = features[i].getSkFeatureId();
            if (quickButtons.containsKey(skId)) {
                boolean hasFeatureToShow = false;
                // Decline is shown only for an alerting session that can decline, and ignore only
                // for a session not yet ignored.
                if (skId.equals("SK_DECLINE")) {
                    hasFeatureToShow = (item.isAlerting() && item.canDecline());
                } else if (skId.equals("SK_IGNORE")) {
                    hasFeatureToShow = !item.isIgnored();
                } else if (skId.equals("SK_CBARGE")) {
                    hasFeatureToShow = !"".equals(item.getPrimaryLabel());
                } else {
                    hasFeatureToShow = true;
                }
                if (hasFeatureToShow) {
                    hasQuickButtonFeature = true;
                    quickButtonFeatures[quickButtonCount] = features[i];
                    if (skId.equals("SK_ANSWER")) {
                        // The label is set on the session's own feature object, so that feature's
                        // label changes wherever it is used.
                        quickButtonFeatures[quickButtonCount].setLabel(PhraseTags.getPhraseText(getPhraseTagForAnswer()));
                    }
                    quickButtonCount++;
                }
            }
        }

        return hasQuickButtonFeature ? quickButtonFeatures : null;
    }

    /**
     * The feature comes from the quickButtons map by softkey id, not from the session; the tapped
     * row is selected first when it is in range, so the action applies to that session, and the
     * selection is cleared with -1 afterwards.
     */
    private void invokeListItemSoftkey(int index, String skId) {
        if (!DeviceInputCapabilities.supportsTouch()) {
            return;
        }

        Feature feature = (Feature) quickButtons.get(skId);
        if (feature == null) {
            return;
        }

        if(index != getSelectedIndex() && index < getSize()){
            setSelectedIndex(index);
        }
        
        if (feature.getData().equals(Features.IGNORE)) {
            invokeIgnoreFeature();
        } else {
            featureInvoked(feature, 0);

            // After a decline, if no unignored alerting call remains, the page returns to a
            // pending dial screen.
            if (feature.getSkFeatureId().equals("SK_DECLINE") && hasIgnoredAllAlertingCalls()) {
                resumeDial();
            }
        }
        setSelectedIndex(-1);
    }

    /**
     * Routes a softkey by its data or class: back and exit close the page, home goes to a dial
     * screen or the home page, call-control features act on the selected session, and anything
     * unmatched is deferred.
     */
    protected void featureInvoked(Feature feature, int param) {
        if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)) {
            closeFeature(true);
        } else if (feature.getData().equals(Features.HOME)) {
            // When a "NewCall" dial child exists, other applications are closed and the page
            // closes so the dial screen shows; otherwise the model goes back to its home page.
            DialModel dialModel = (DialModel) callUiModel.getChild("NewCall");
            if (dialModel != null) {
                ((SLApplicationManager) SystemManager.getApplicationManager()).closeAllOtherApplications();
                resumeDial();
            } else {
                CallUi.getCallUIModel().backToHomePage();
            }
        } else if (feature.getClass() == CallControlFeature.class) {
            SessionItemModel session = (SessionItemModel) this.getSelectedEntry();
            if (session != null) {
                if (feature.equals(CallControlFeature.TRANSFER) || feature.equals(CallControlFeature.CONFERENCE)) {
                    deferFeature(feature, param);
                    return;
                } else {
                    // The answering flag is set before the invoke so later quick-button refreshes
                    // leave this session alone.
                    if (feature.equals(CallControlFeature.ANSWER)) {
                        session.setAnswering(true);
                    }
                    CallUi.getCallUIModel().getSessionHandler().invokeSessionFeature(feature, param, session);
                }
            }
            // return to the dialer once no unignored alerting call is left
            if (feature.getSkFeatureId().equals("SK_DECLINE") && hasIgnoredAllAlertingCalls()) {
                resumeDial();
            }
        } else if (feature.getData().equals(Features.IGNORE)) {
            invokeIgnoreFeature();
        } else if (feature.getData().equals(Features.GROUP_MODE)) {
            // Toggles the stored list mode and rebuilds the page softkeys, since the group-mode
            // label depends on it.
            setMode((isGroupedMode()) ? MODE_SORTED_BY_TIME : MODE_GROUPED_BY_LINE);
            setDynamicFeatures(getFeatures());
        } else if (feature.getData().equals(Features.IGNORE_ALL)) {
            // After every alerting call is ignored, the selection and softkeys are updated and the
            // page returns to a pending dial screen.
            ignoreAll();
            updateIgnoredCall(true);
        } else {
            deferFeature(feature, param);
        }

    }

    /**
     * Ignores the selected call, then returns to a pending dial screen only when this leaves no
     * unignored alerting call.
     */
    private void invokeIgnoreFeature() {
        SessionItemModel session = (SessionItemModel) this.getSelectedEntry();
        if (session == null) {
            return;
        }

        ignoreCall(session);
        boolean backToDial = hasIgnoredAllAlertingCalls();
        updateIgnoredCall(backToDial);
    }

    /**
     * Returns true when no listed session is both alerting and unignored, including for an empty
     * list.
     */
    private boolean hasIgnoredAllAlertingCalls() {
        for (int i = 0; i < this.getSize(); i++) {
            SessionItemModel session = (SessionItemModel) this.getListItem(i);
            if (session != null && session.isAlerting() && !session.isIgnored()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Closes this page only when a "NewCall" dial child exists; otherwise nothing happens.
     */
    private void resumeDial() {
        DialModel dialModel = (DialModel) callUiModel.getChild("NewCall");

        if (dialModel != null) {
            closeFeature(true);
        }
    }

    /**
     * Quick buttons are recomputed straight after ignoring so the ignore button drops off this
     * session.
     */
    private void ignoreCall(SessionItemModel session) {
        callUiModel.ignoreCall(session);
        session.setFeaturesInList(getItemSoftkeys(session));
    }

    public void ignoreAll() {
        for (int i = 0; i < this.getSize(); i++) {
            SessionItemModel session = (SessionItemModel) this.getListItem(i);
            if (session != null) {
                if (session.isAlerting() && !session.isIgnored()) {
                    ignoreCall(session);
                }
            }
        }
    }

    /**
     * Moves the selection to the most urgent session when it is not already there, rebuilds the
     * page softkeys and tells the view which sessions are ignored before possibly returning to the
     * dial screen.
     */
    private void updateIgnoredCall(boolean backToDial) {
        int selIndex = getSelectedIndex();
        int highestIndex = findHighestPrioritySession();

        if (highestIndex != selIndex) {
            setSelectedIndex(highestIndex);
        }

        setDynamicFeatures(getFeatures());
        notifyUpdateToView(FIELD_IGNORED_SESSIONS);

        if (backToDial) {
            resumeDial();
        }
    }

    /**
     * Routes touch events by target and widget type to a quick-button press, a row tap that opens
     * the call without closing the page, or a list-mode change taken from the event value;
     * anything else goes to the superclass.
     */
    protected void invokeTouchFeature(TouchFeature feature, int param) {
        boolean handled = false;
        TouchEvent event = feature.getTouchEvent();
        int target = event.getTarget();

        if (target == 1) {
            if (event.getWidgetType() == 10) {
                handled = true;
                invokeListItemSoftkey(event.getIndex(), event.getFeatureId());
            } else if (event.getWidgetType() == 0) {
                handled = true;
                this.setSelectedIndex(feature.getTouchEvent().getIndex());
                openSelectedCall(false);
            }
        } else if (target == 7) {
            handled = true;
            setMode(event.getValue());
        }
        if (!handled) {
            super.invokeTouchFeature(feature, param);
        }
    }

    public void performDefaultAction() {
        openSelectedCall(true);
    }

    /**
     * Works only on touch devices with a non-empty list, and does nothing for an alerting session;
     * opening another call first ignores every alerting call. closeAllCalls decides whether this
     * page is closed afterwards.
     */
    private void openSelectedCall(boolean closeAllCalls) {
        if (!DeviceInputCapabilities.supportsTouch() || this.getSize() == 0) {
            return;
        }
        SessionItemModel session = (SessionItemModel) this.getSelectedEntry();
        if (session != null && !session.isAlerting()) {
            ignoreAll();
            CallUi.getCallUIModel().openCall(session, true);
            if (closeAllCalls) {
                closeFeature(true);
            }
        }
    }

    private void transform(SessionItemModel session) {
        if (session == null) {
            closeFeature(false);
            return;
        }

        int sessionLineInstance = session.getLineInstance();
        if (line != sessionLineInstance) {
            callUiModel.setActiveFilter(1);
            line = 1;
        }
        DialModel dialModel = (DialModel) callUiModel.getChild("NewCall");
        if (dialModel != null) {
            ((SLApplicationManager) SystemManager.getApplicationManager()).closeAllOtherApplications();
            resumeDial();
        } else {
            callUiModel.openCall(session, false, false);
        }
        closeFeature(false);
    }

    /**
     * On resume, the same size rules as removal apply; with several sessions the call UI model's
     * selection is brought back in line with this page's.
     */
    protected void resumeMe() {
        super.resumeMe();

        if (this.getSize() == 1) {
            transform((SessionItemModel) getListItem(0));
        } else if (this.getSize() == 0) {
            closeFeature(true);
        } else {
            if (callUiModel.getSelectedSession() != selectedSession) {
                callUiModel.selectSessionItem(selectedSession);
            }
        }
    }

    /**
     * Key events are started here; pages not opened by the user report the initial session's row
     * as alerting, which setAlertingIndex ignores when that session is not alerting.
     */
    protected void activated(int param) {
        super.activated(param);
        startKeyEvents();
        if (!userInvoked) {
            setAlertingIndex(selectedSession);
        }
    }

    protected void processKeyUpEvent(KeypadKey key) {
        CallUi.getCallUIModel().processKeyUpEvent(key);
    }

    protected void processKeyDownEvent(KeypadKey key) {
        CallUi.getCallUIModel().processKeyDownEvent(key);
    }

    protected int getLineInstance() {
        return line;
    }

    /**
     * Selects a session on request, rebuilding the list first when the model knows the session but
     * the list does not. When the selected index ends up the same but the session differs, as when
     * a rebuild puts another session at the old row, non-touch softkeys are refreshed explicitly.
     */
    protected void showSession(SessionItemModel session) {
        if (session == null) {
            return;
        }

        boolean needUpdateFeatures = (selectedSession != session);

        if (this.getList().get().indexOf(session) == -1 && callUiModel.getSessions().containsKey(session.getCallNumber())) {
            this.setAllSessions();
        }

        if (this.getList().get().indexOf(session) == -1) {
            return;
        }

        int oldIndex = this.getSelectedIndex();
        setSelectedSession(session);

        int newIdex = this.getSelectedIndex();
        if (newIdex == oldIndex && needUpdateFeatures && !DeviceInputCapabilities.supportsTouch()) {
            this.setDynamicFeatures(getFeatures());
        }
    }

    protected void updateLine(int newLine) {
        boolean isSwitchToAllLine = (line != 1 && newLine == 1);
        boolean isGroupMode = isGroupedMode();

        line = newLine;

        boolean isNewGroupMode = isGroupedMode();
        boolean isModeChanged = isGroupedMode() != isGroupMode;
        boolean propertyMode = (((IntegerProperty) Property.getProperty("device.sessionui.allcallslistmode")).getValue() == MODE_GROUPED_BY_LINE);
        boolean touchTest = (!DeviceInputCapabilities.supportsTouch() && isSwitchToAllLine);

        if (!propertyMode && touchTest) {
            setSelectedIndex(findHighestPrioritySession());
        } else if (isNewGroupMode) {
            // In grouped mode the line mode chooses that line's most urgent session; an unknown
            // line leaves the selection and softkeys untouched.
            LineItemModel myLine = callUiModel.getLine(newLine);
            if (myLine == null) {
                return;
            }
            SessionItemModel session = callUiModel.getLineMode().findHighestPrioritySessionForAllCallsList(myLine);
            if (session != null) {
                setSelectedSession(session);
            }
        }

        if (isModeChanged) {
            setDynamicFeatures(getFeatures());
        }
    }

    protected void reselectLine() {
        if (line == 1) {
            return;
        }

        if (callUiModel.getLine(line).getSessionCount() > 0) {
            return;
        }

        int mode = ((IntegerProperty) Property.getProperty("device.sessionui.allcallslistmode")).getValue();
        if (mode == MODE_SORTED_BY_TIME && !DeviceInputCapabilities.supportsTouch()) {
            for (int i = 2; i <= DeviceLines.getLineCount(); i++) {
                LineItemModel lineModel = callUiModel.getLine(i);
                if (lineModel != null && lineModel.isNormalLine() && lineModel.getSessionCount() > 0) {
                    callUiModel.setActiveFilter(i);
                    line = i;
                    return;
                }
            }
        }
        callUiModel.selectLine(1);
        line = 1;
    }

    public SessionItemModel getSessionItem() {
        return (SessionItemModel) getSelectedEntry();
    }

    /**
     * Linear scan by call number over the listed sessions.
     */
    public boolean containsSession(int callNumber) {
        for (int i = 0; i < this.getSize(); i++) {
            SessionItemModel session = (SessionItemModel) this.getListItem(i);
            if (session != null && session.getCallNumber() == callNumber) {
                return true;
            }

        }
        return false;
    }

    /**
     * Compares the session's current and previous state, privacy and combined flag. Listed
     * sessions are updated or removed straight away, while new sessions and combined changes are
     * only recorded for sessionListFiltered.
     */
    public void callFeatureChanged(int callNumber, CallFeature callFeature) {
        SessionItemModel session = CallUi.getCallUIModel().getSession(callNumber);
        int state = callFeature.getState();
        int prevState = session.getPrevCallState();
        boolean isPrivate = session.isPrivate();
        boolean isPrevPrivate = session.isPrevPrivate();
        boolean isCombined = session.isCombined();
        boolean isPrevCombined = session.isPrevCombined();
        int sessionIndex = indexOfSessionByCallNumber(callNumber);

        debug("callFeatureChanged", "index=" + sessionIndex + ", callNumber=" + callNumber + ", state=" + state
            + ", GCID=" + session.getGCID());

        // changes of combined sessions are applied when the session list is filtered
        if (isCombined && (state != prevState || isPrivate != isPrevPrivate) || isCombined != isPrevCombined) {
            isCombinedSessionChanged = true;
            return;
        }

        // A listed session that has become private or inactive is removed; otherwise its row is
        // refreshed, and a state change also refreshes every quick button and the label flags.
        if (sessionIndex >= 0) {
            if (isPrivate || state == CallControlState.INACTIVE.getId()) {
                removeSession(sessionIndex);
                return;
            }

            session.setIndex(sessionIndex);
            updateListItem(sessionIndex);

            if (prevState != state) {
                updateAllSessionsSoftkey(false);
                resetCallStateFlags();
            }
        } else {
            // Sessions entering the reorder state are queued before the private, inactive and
            // off-hook-dialing checks, so they are added even then. Only one pending session is
            // kept, so a later call overwrites an earlier one.
            if (session.becomeReorderState()) {
                sessionToBeAdded = session;
                return;
            }

            if (isPrivate || state == CallControlState.INACTIVE.getId() || session.isOffhookDialing()) {
                return;
            }

            sessionToBeAdded = session;
        }

    }

    /**
     * Quick buttons are refreshed for every listed session, but the page softkeys are rebuilt only
     * when the change concerns the selected session.
     */
    public void selectFeatureSet(int callNumber, Feature[] callFeatures) {
        updateAllSessionsSoftkey(true);

        SessionItemModel session = (SessionItemModel) this.getSelectedEntry();

        if (session == null) {
            return;
        }

        if (callNumber != session.getCallNumber()) {
            return;
        }

        this.setDynamicFeatures(getFeatures());
    }

    /**
     * The transition flag is not used; the page always removes itself.
     */
    public void closeFeature(boolean transition) {
        removeMe();
    }

    /**
     * A pending new session takes priority: the list is rebuilt and the session selected if it is
     * alerting, newly connected, a new outgoing call or in reorder state. A pending combined
     * change is then left set until a later call. For a combined change a total of one or zero
     * sessions hands over or closes, returning before the flag is cleared or the line reselected.
     */
    public void sessionListFiltered(int currentLine) {
        if (sessionToBeAdded != null) {
            setAllSessions();
            if (DeviceInputCapabilities.supportsTouch()) {
                setDynamicFeatures(getFeatures());
                setAlertingIndex(sessionToBeAdded);
            }

            if (sessionToBeAdded.isAlerting()
                || sessionToBeAdded.becomeConnected()
                || sessionToBeAdded.isNewOutgoingCall()
                || sessionToBeAdded.becomeReorderState()) {
                setSelectedSession(sessionToBeAdded);
            }
            sessionToBeAdded = null;
        } else if (isCombinedSessionChanged) {
            debug("sessionListFiltered", "isCombinedSessionChanged=true");
            int size = callUiModel.getAllSessionList().size();

            if (size == 1) {
                transform((SessionItemModel) callUiModel.getAllSessionList().get(0));
                return;
            } else if (size == 0) {
                closeFeature(false);
                return;
            }

            this.setAllSessions();
            isCombinedSessionChanged = false;
        }

        if (reselectLine) {
            reselectLine();
            reselectLine = false;
        }
    }

    /**
     * Reports the key as not consumed.
     */
    public boolean sessionKeyEvent(int keyType, int keyCode) {
        return false;
    }

    public boolean callControlKeyEvent(int keyType) {
        return false;
    }

    /**
     * Asks the view to redraw call durations on every tick.
     */
    public void oneSecondTick() {
        notifyUpdateToView(FIELD_DURATION);
    }

    /**
     * The inherited highlited flag is false while an alert is showing and true otherwise.
     */
    public void alertShowing(boolean show) {
        if (show) {
            highlited = false;
        } else {
            highlited = true;
        }
    }

    /**
     * Only the two registered SIP feature properties cause a softkey refresh.
     */
    public void propertyChanged(Property property) {
        if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")
            || property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.hlog")) {
            refreshSoftkeys();
        }
    }

    public void propertyAdded(Property property) {
    }

    public void propertyRemoved(Property property) {
    }

    /**
     * Softkeys are rebuilt only while the application has focus and no child page is open on top
     * of this one.
     */
    private void refreshSoftkeys() {
        if (!getApplicationProxy().isAppInFocus()) {
            return;
        }

        if (hasChildren()) {
            return;
        }

        setDynamicFeatures(getFeatures());
    }

    /**
     * Forwards to the trace interface only when the debug level is enabled.
     */
    private void debug(String method, String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), method, message);
        }
    }
}
