package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.Banner;
import cip.comp.ListItemModel;
import cip.comp.PageLabel;
import cip.comp.SLComponentModel;
import cip.go4.Features;

/**
 * The alert page of one incoming (ringing, reverting or whispering) call. It shows the caller
 * strings and offers the call's softkeys; call features are handed to the call UI, which acts
 * on the selected session, the session of this page.
 */
public class IncomingCallModel extends SLComponentModel implements CallUiChildIF {
    public static final String pageId = "IncomingCall";

    /** Whisper duration, see IncomingCallFullDisplay. */
    public static final int FIELD_DURATION = 22;

    /** Call record, see IncomingCallFullDisplay. */
    public static final int FIELD_SESSION = 23;

    /**
     * The session strings shown by IncomingCallFullDisplay: caller name, number, hunt group and
     * forwarding text; "" where the session gave none.
     */
    String preserveString0 = "";
    String preserveString1 = "";
    String preserveSubString1 = "";
    String preserveString2 = "";

    /**
     * Label of the call's line, or its number when the label is empty.
     */
    String lineLabel = "";

    private SessionItemModel session;

    /**
     * Only set on touch devices.
     */
    private Banner pageBanner = null;

    /**
     * True from a decline request until the decline fails (endProcessingDecline); further
     * declines are dropped meanwhile.
     */
    private boolean processingDecline = false;

    private final String title;

    /**
     * @param title the page title
     * @param sessionStrings the caller id label, then the secondary labels of the session
     * @param session the incoming session
     * @param checkForActive whether the page was opened to be on top
     */
    public IncomingCallModel(String title, String[] sessionStrings, SessionItemModel session,
                             boolean checkForActive) {
        super(pageId);
        this.title = title;
        // The strings are captured here, before initialize builds the page.
        setSession(session, sessionStrings);
    }

    protected void initialize() {
        pageLabel = new PageLabel("lineList", title, false, 0, this);
        setDynamicFeatures(getFeatures());
    }

    private void setSession(SessionItemModel session, String[] sessionStrings) {
        this.session = session;
        // Missing strings become "". For example, two strings fill the name and number and leave
        // the hunt group and forwarding text empty.
        preserveString0 = sessionStrings.length > 0 ? sessionStrings[0] : "";
        preserveString1 = sessionStrings.length > 1 ? sessionStrings[1] : "";
        preserveSubString1 = sessionStrings.length > 2 ? sessionStrings[2] : "";
        preserveString2 = sessionStrings.length > 3 ? sessionStrings[3] : "";

        LineItemModel line = CallUi.getCallUIModel().getLine(session.getLineInstance());
        lineLabel = line.getLabel();
        // Both null and an empty label fall back to the line's DN.
        if (lineLabel == null || lineLabel.equals("")) {
            lineLabel = line.getDn();
        }

        // The banner is rebuilt on every setSession, so it follows the current session; it stays
        // null on devices without touch.
        if (DeviceInputCapabilities.supportsTouch()) {
            pageBanner = session.makeBanner();
        }
    }

    /**
     * Shows another incoming session (or the same one with new strings) in this page.
     */
    public void updateSession(SessionItemModel session, String[] sessionStrings) {
        // A new session or new strings start with declining allowed again.
        processingDecline = false;
        setSession(session, sessionStrings);
        notifyUpdateToView(FIELD_SESSION);
        setDynamicFeatures(getFeatures());
    }

    public SessionItemModel getSession() {
        return session;
    }

    public Banner getPageBanner() {
        return pageBanner;
    }

    public boolean isIntercom() {
        return session.isIntercomCall();
    }

    protected Feature[] getFeatures() {
        // The softkeys are always the session's own, masked by the call UI model.
        return CallUi.getCallUIModel().maskSoftKeys(session.getFeatures());
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    protected void featureInvoked(Feature feature, int reason) {
        if (feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT)) {
            removeMe();
        } else if (feature.getData().equals(Features.IGNORE)) {
            // The call UI ignores the session, then this page closes.
            CallUi.getCallUIModel().ignoreCall(session);
            removeMe();
        } else if ("SK_DECLINE".equals(feature.getSkFeatureId())) {
            if (!processingDecline) {
                processingDecline = true;
                deferFeature(feature, reason);
            }
        } else {
            deferFeature(feature, reason);
        }
    }

    /**
     * The decline was refused; the call can be declined again.
     */
    public void endProcessingDecline() {
        processingDecline = false;
    }

    /**
     * The page closes when its call stops alerting; other changes refresh it.
     */
    public void callFeatureChanged(int callNumber, CallFeature callFeature) {
        // Events for other calls are ignored.
        if (callNumber != session.getCallNumber()) {
            return;
        }
        // WHISPER is checked on its own, so a whispering call keeps the page open even when
        // isAlerting is false.
        if (session.isAlerting() || session.getCallState() == CallControlState.WHISPER.getId()) {
            notifyUpdateToView(FIELD_SESSION);
            setDynamicFeatures(getFeatures());
        } else {
            removeMe();
        }
    }

    public void selectFeatureSet(int callNumber, Feature[] features) {
        // The features passed in are not used; the page recomputes them from its session.
        if (callNumber == session.getCallNumber()) {
            setDynamicFeatures(getFeatures());
        }
    }

    public void closeFeature(boolean isForced) {
        // The page closes whatever isForced says.
        removeMe();
    }

    /**
     * Closes the page only if it shows the call with the given number.
     */
    public void closeFeature(boolean isForced, int callNumber) {
        if (session.getCallNumber() == callNumber) {
            removeMe();
        }
    }

    public void sessionListFiltered(int filter) {
    }

    /**
     * This page consumes no session keys.
     */
    public boolean sessionKeyEvent(int key, int modifiers) {
        return false;
    }

    /**
     * This page consumes no call control keys.
     */
    public boolean callControlKeyEvent(int keyCode) {
        return false;
    }

    public void oneSecondTick() {
        // Only the whisper duration changes with time, so only that field is refreshed, and only
        // while whispering.
        if (session.getCallState() == CallControlState.WHISPER.getId()) {
            notifyUpdateToView(FIELD_DURATION);
        }
    }

    public void alertShowing(boolean showing) {
    }
}
