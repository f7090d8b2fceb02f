/*
 * Central model of the call screen. It owns the line list, line mode, session handler,
 * child-window manager, header and call bar, and turns call-agent, property, hook-switch, timer
 * and call-history events into view updates and child windows. Each call change enters through
 * callFeatureChanged, which runs processCallStateChanged to pick a window (single call, all-calls
 * list, incoming call, video or dial), then lets the line mode refilter and may open an all-calls
 * list that was deferred until then. Shared fields carry decisions from one handler to the next:
 * the active filter, the focus lines, the selected session and the pending flags such as
 * toOpenAfterRefilter, theLinePressedToNewCall and delayBargeSession. Events arrive only after
 * initialize creates the subscriptions and the one-second timer, and dispose releases them. Soft
 * keys come from cached idle feature sets and are filtered for the selected session by
 * maskSoftKeys.
 */
package cip.callui;

import cip.accessories.kem.KEMCapabilities;
import cip.accessories.kem.KEMFeatureKey;
import cip.accessories.kem.KEMFeatureKeyList;
import cip.accessories.kem.KEMLineStates;
import cip.accessories.kem.KEMProperty;
import cip.app.AppDataRepository;
import cip.app.AppFrame;
import cip.app.AppSoftkeyFeature;
import cip.app.ApplicationDataIF;
import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.app.IFeatureListener;
import cip.app.INotifier;
import cip.app.KeypadKey;
import cip.app.ModeInfoIF;
import cip.app.SLApplicationManager;
import cip.app.TouchFeature;
import cip.app.UriFeature;
import cip.app.XsiAppData;
import cip.base.HeadsetHelper;
import cip.calendar.CalendarApp;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.DynamicFeature;
import cip.callagent.ForwardProperty;
import cip.callagent.HuntGroupProperty;
import cip.callagent.ICallAgent;
import cip.callagent.LineFeature;
import cip.callagent.LocalSpeedDialPFKProperty;
import cip.callagent.MessageFeature;
import cip.callagent.MessageProperty;
import cip.callagent.PrivacySetting;
import cip.callagent.SpeedDialFeature;
import cip.callhist.ICallHistory;
import cip.callhist.ICallHistoryListener;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLines;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.FullDisplayList;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.PageTabs;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLContextMenuFullDisplay;
import cip.comp.SLContextMenuView;
import cip.comp.SLFullDisplay;
import cip.edge.EdgeUtilities;
import cip.emergencybutton.EmergencyButton;
import cip.go4.Features;
import cip.headset.HeadsetController;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaResource;
import cip.mmgr.ToneDirection;
import cip.msui.MediaControlUI;
import cip.notif.SLNotification;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.qt.QtProvider;
import cip.sessionmgr.JniNativeMsApi;
import cip.setg.FIPSStatusProperty;
import cip.sidecar.ISidecar;
import cip.sipcc.FeatureController;
import cip.sipcc.FeatureKeyHandler;
import cip.sipcc.JPlatUi;
import cip.sipcc.SipLineProperty;
import cip.sys.IResourceListener;
import cip.sys.ITimerListener;
import cip.sys.Resource;
import cip.sys.ResourceReservation;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.DoublyLinkedList;
import cip.util.JsonEncoder;
import cip.util.StringUtil;
import cip.util.TimeFormat;
import cip.video.VideoFullScreenModel;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;

/**
 * The sources of these listener interfaces do not call this object directly: initialize wraps it
 * in queue-manager proxies, so property, resource, feature and call-history callbacks arrive
 * through the application's queue manager.
 */
public class CallUiModel extends SLComponentModel implements IPropertyListener, IResourceListener, IFeatureListener,
        ICallHistoryListener {
    /**
     * Logging tag passed to every CallUiHelper log call. Because it uses getClass(), a subclass
     * instance logs under its own runtime class name.
     */
    protected final String curClassName = getClass().getName();
    /**
     * Timer names are the only thing timerFired uses to tell timers apart, so each name must stay
     * distinct among timers created on timerProxy.
     */
    protected static final String ONE_SECOND_TIMER = "OneSecondTimer";
    protected static final String DIALING_TIMER = "dialingTimer";
    /**
     * Chooses between one all-calls list and per-line filtered lists in most branches below; it
     * starts true and is private to this class.
     */
    private boolean useAllCallsList = true;

    /**
     * Starts as Timer.NULL_TIMER rather than null, so getIsRunning() and cancel() in the subscribe
     * and unsubscribe methods need no null check. subsribeTimerService replaces it with a real
     * 1000 ms timer.
     */
    private Timer oneSecondTimer = Timer.NULL_TIMER;
    /**
     * Holds the 5000 ms timer started together with the WLAN medium-time toast; while it runs,
     * handleWlanExceededMedium shows no new toast. Its name has no branch in timerFired, so its
     * expiry only ends that suppression window.
     */
    private Timer wlanExceededMediumTimer = Timer.NULL_TIMER;
    /**
     * Stays null until startDialingTimer first runs; later starts only reset its interval.
     * unsubsribeTimerService cancels and nulls it, while backToHomePage only cancels it.
     */
    private Timer dialingTimer = null;

    /**
     * The off-hook session whose window should open when the dialing timer fires; timerFired hands
     * it to openDialingCall and then clears it.
     */
    protected SessionItemModel dialingSession = null;

    /**
     * Collaborators created in the constructor, except lineMode, which stays null until
     * setLineModel is called. getFeatures, the timer tick and many handlers dereference lineMode,
     * so it must be set before they run.
     */
    protected LineListModel lineListModel = null;
    protected AbstractLineMode lineMode = null;
    protected LineModeManager lineModeManager = null;
    protected SessionHandler sessionHandler = null;

    protected CallUiChildManager callUiChildManager = null;

    protected AppStatusModel appStatusModel = null;
    /**
     * Shared helper for the active filter, preservation and registration flags, the custom support
     * tag and property subscription, used by nearly every method here.
     */
    protected CallUiHelper callUiHelper = null;

    /**
     * Filled from SystemManager in subsribePropertyService and null until then.
     */
    protected PropertyManagerServices propertyManager = null;

    /**
     * Reservations on the on-hook and off-hook switch resources. They are created and requested in
     * subsribeHookSwitchService, and featureProxy is subscribed to a switch only once
     * reservationGranted reports the grant.
     */
    private ResourceReservation onHookSwitchReservation;
    private ResourceReservation offHookSwitchReservation;
    /**
     * Queue-manager proxies wrapping this model or its timer listener; each proxy created here is
     * removed again by the matching unsubscribe method.
     */
    private IResourceListener.Proxy hookSwitchReservationProxy;
    private IFeatureListener.Proxy featureProxy;
    private IPropertyListener.Proxy propertyProxy;
    private ITimerListener.Proxy timerProxy;
    private ICallHistoryListener.Proxy callHistoryProxy;
    /**
     * Call history service looked up once in subsribeCallHistoryService and kept so the same
     * listener can be removed on dispose.
     */
    private ICallHistory iCallHistory;

    /**
     * Changed through setPhoneIdle. While it is false the one-second tick refreshes call
     * durations; a change to true may give up temporary app focus and refreshes the phone LEDs.
     */
    protected boolean phoneIdle = true;
    /**
     * Set by inService from FeatureKeyHandler's ccm mode, where mode 1 sets it and any other value
     * clears it; outOfService clears it as well.
     */
    protected boolean phoneSRST = false;
    protected boolean registered = false;
    /**
     * True between pauseMe and resumeMe.
     */
    protected boolean paused = false;

    /**
     * Tells the view whether sessions are shown: inService sets it, outOfService clears it unless
     * calls are preserved, and callPreservationEnded clears it when the phone is unregistered with
     * one filtered session left.
     */
    protected boolean sessionVisible = false;
    /**
     * Set when focus was taken for an outbound call or through setAppFocusTemporary. setPhoneIdle
     * gives the focus back when the phone turns idle while this is set; pauseMe clears it.
     */
    protected boolean appFocusTemporary = false;

    /**
     * Guards processHoldKey against re-entry: it is set before the hold is sent and cleared on
     * each path that leaves that method after setting it.
     */
    protected boolean isHoldEventPending = false;
    /**
     * Model-wide copy of a session's release-key dial-tone flag. While it is set, setPhoneIdle
     * keeps app focus, and processSessionClosed clears it when it starts the new call.
     */
    protected boolean isProvidDialTonefromReleaseKey = false;
    /**
     * Whether the barge cached in delayBargeSession is a cBarge; read together with that session
     * when the deferred alert is finally shown.
     */
    protected boolean delayIsCBarge = false;
    /**
     * Call number of the latest call to become connected, handed out once by
     * getTargetCallNumberToSelect; 0 means none is pending.
     */
    protected int targetCallNumberToSelect = 0;

    /**
     * Set before the user toggles hlog, so handleHlogPropertyChanged shows its toast only for
     * changes the user started; that handler resets it afterwards.
     */
    protected boolean userInvokeHlog = false;

    /**
     * Boolean objects so that null can mean not reported yet. The getters read null as false, and
     * outOfService resets both to null.
     */
    protected Boolean isDndEnabled = null;
    protected Boolean isDndRejected = null;

    /**
     * Digits typed on-hook before a dial window takes them; getOnHookDigits drains the buffer so
     * each digit is handed over once.
     */
    private StringBuffer onHookDialingStr = new StringBuffer("");

    /**
     * Barge waiting for app focus or for child windows to close. processFullyOpened and
     * childRemoved show it only if the session is still REMOTECONNECTED.
     */
    protected SessionItemModel delayBargeSession = null;
    /**
     * Maps each session to the toast currently shown for it, so a newer toast or the end of the
     * call can hide the old one. Cleared on inService and dispose.
     */
    protected HashMap sessionsWithNotifications = null;
    /**
     * Property name lists built lazily on first subscription and reused for unsubscription, so
     * both calls work on the same arrays.
     */
    protected String[] propertyNames = null;
    protected String[] modelPropertyNames = null;

    /**
     * Feature set shown on the phone home screen.
     */
    protected Feature[] homeFeatureSet = new Feature[] {};

    /**
     * Part of the home feature set that belongs to the device.
     */
    protected Feature[] deviceFeatureSet = new Feature[] {};

    /**
     * Part of the home feature set shown in idle line state.
     */
    protected Feature[] lineIdleFeatureSet = new Feature[] {};

    /**
     * default soft keys when phone is offline
     */
    protected Feature[] unregFeatureSet = new Feature[] { null, null, null, AppSoftkeyFeature.APP_SK_FEATURE };

    private Header header = null;
    /**
     * Given this model so it can read sessions; it is ticked every second and refreshed on call
     * changes.
     */
    private CallBar callBar = null;

    /**
     * Refreshed from HeadsetController on every sendUsbHeadsetCallState call.
     */
    protected HeadsetController headsetController = null;

    /**
     * Computed in preChildRemoved and read in the childRemoved that follows: true means closing
     * the child should release app focus instead of reopening the call screen.
     */
    private boolean loseFocuseOnChildRemoved = false;
    /**
     * Set in processCallStateChanged when an all-calls list should open only after the line mode
     * has taken in the new session. callFeatureChanged opens the list after
     * getLineMode().callFeatureChanged and then clears this flag.
     */
    private boolean toOpenAfterRefilter  = false;

    /**
     * Selected session in all-calls mode only; in per-line mode getSelectedSession asks the active
     * line instead, and selectSessionItem does not write this field.
     */
    private SessionItemModel selectedSession = null;
    /**
     * Session the next all-calls list should select. It is reset at the start of each
     * processCallStateChanged and after the list opens.
     */
    private SessionItemModel sessionToBeSelected = null;

    private boolean createLine = false;

    /**
     * mainInFocusLine is the line resumeMe returns to in all-calls mode. inFocusLine is the line
     * focused now, which can differ after setActiveFilterForNewCall. syncLineFocus tells the
     * active-filter branch of propertyChanged whether line selection should follow the filter.
     */
    private int mainInFocusLine = 0;
    private int inFocusLine = 0;
    private boolean syncLineFocus = true;

    /**
     * Line whose key started a new call while it had no sessions. While it is non-zero,
     * preChildRemoved keeps focus; processCallStateChanged resets it to 0 once the off-hook
     * session on that line arrives.
     */
    private int theLinePressedToNewCall = 0;
    /**
     * That off-hook session, remembered so the filter can move to its line when it becomes a new
     * outgoing call, and forgotten when it closes.
     */
    private SessionItemModel newCallInvokedByLineKey = null;

    /**
     * Focus element names; maskSoftKeys compares focusElement with these and with "LIST" and
     * "INPUT_FIELD".
     */
    protected final static String HEADER_BAR = "HEADER";
    protected final static String LINE = "LINE";
    /**
     * Last date-time JSON pushed to QtProvider; the tick pushes only when the text differs, so
     * unchanged text is not resent every second.
     */
    private String oldTimeDateString = "";

    /**
     * Builds the helpers but starts nothing: subscriptions, timers and hook-switch reservations
     * are set up in initialize. pageTabs is an inherited field that addPageTabs fills later.
     */
    public CallUiModel(ICallAgent callAgent) {
        super("CallUi");
        header = new Header();
        callBar = new CallBar(this);
        pageTabs = new PageTabs();

        callUiHelper = new CallUiHelper();
        appStatusModel = new AppStatusModel();
        callUiChildManager = new CallUiChildManager(this);

        lineListModel = new LineListModel(callAgent, this);
        lineModeManager = new LineModeManager(this);

        sessionHandler = new SessionHandler(this);
        sessionsWithNotifications = new HashMap();
    }

    /**
     * Builds the model-level property list once; repeated calls keep the first array. The mute
     * state listed here is handled by the first branch of propertyChanged.
     */
    protected void collectModelPropertiesName() {
        if (null == modelPropertyNames) {
            modelPropertyNames = new String[] { "device.settings.mediamanager.mutestate", };
        }
    }

    /**
     * Dial keys are digits plus star, plus and pound; both key handlers ignore any other keypad
     * key.
     */
    private boolean isDialKey(KeypadKey key) {
        boolean isKey = false;
        if (Character.isDigit(key.value) || key.equals(KeypadKey.STAR) || key.equals(KeypadKey.PLUS)
                || key.equals(KeypadKey.POUND)) {
            isKey = true;
        }
        return isKey;
    }

    /**
     * Handles the release of a dial key: it ends the local DTMF tone unless the pacifier keeps it
     * on, then tells the active session. Unlike key-down, it does nothing while the phone is
     * unregistered.
     */
    @Override
    protected void processKeyUpEvent(KeypadKey key) {
        CallUiHelper.debug(curClassName, "processKeyUpEvent()", ": key=" + key.value);

        if (!isEffectivelLine()) {
            return;
        }

        if (isDialKey(key)) {
            if (getLineListModel().isEnablePacifier()) {
                // do nothing to keep dtmf on
            } else {
                try {
                    // A failure is only logged, so the release still reaches the session below.
                    getMediaManager().dtmfOff();
                } catch (Exception e) {
                    CallUiHelper.debug(curClassName, "processKeyUpEvent()", "printStackTrace: " + e);
                }
            }

            // With no active session the release is dropped; on-hook digits are collected on
            // key-down only.
            SessionItemModel session = lineListModel.getActiveSession();
            if (session != null) {
                session.getCallCommandProxy().keyReleased(key);
            }
        }
    }

    /**
     * Looks up the media manager service on each call instead of caching it.
     */
    protected static IMediaManagerUserInput getMediaManager() {
        IMediaManagerUserInput mediaManager = (IMediaManagerUserInput)(SystemManager.
                getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class));

        return mediaManager;
    }

    /**
     * Dial keys go to the active call; without one they start on-hook dialing.
     *
     * @param key
     *          A valid KEYPADKEY.
     */
    @Override
    protected void processKeyDownEvent(KeypadKey key) {
        CallUiHelper.debug(curClassName, "processKeyDownEvent()", ": key=" + key.value);

        // Digits go to an active session that is not in WHISPER; on a CONNECTED call a local DTMF
        // tone also starts unless the pacifier is on. A whisper session is treated like no
        // session, so its digits fall through to on-hook dialing.
        if (isDialKey(key)) {
            SessionItemModel session = lineListModel.getActiveSession();
            if (session != null && session.getCallState() != CallControlState.WHISPER.getId()) {
                // play the dtmf tone on a connected call
                if (getLineListModel().isEnablePacifier()) {
                    // do nothing to keep dtmf on
                } else if (session.getCallState() == CallControlState.CONNECTED.getId()) {
                    try {
                        getMediaManager().dtmfOn(key, ToneDirection.PCM_RFC2833_AUTO_SELECT);
                    } catch (Exception e) {
                        CallUiHelper.debug(curClassName, "processKeyDownEvent()", "printStackTrace: " + e);
                    }
                }

                // The press is forwarded in every non-whisper state, not only CONNECTED, so
                // dialing states receive the digits too.
                session.getCallCommandProxy().keyPressed(key);
                // During PROCEEDING with FAC/CMC entry, keys other than pound are counted;
                // maskSoftKeys enables and shows BACKSPACE from this count. Example: 1, 2, #
                // leaves the count at 2.
                if (session.getCallState() == CallControlState.PROCEEDING.getId() && session.isFacCmcEnabled()) {
                    if (key.value != '#') {
                        session.setDialedDigitLength(session.getDialedDigitLength() + 1);
                    }
                }
            } else {
                // While an active calls window exists, the key is dropped instead of starting
                // on-hook dialing.
                if (callUiChildManager.hasActiveCallsWindow()) {
                    CallUiHelper.debug(curClassName, "processKeyDownEvent()", ": Meet ActiveCallListModel case");
                    return;
                }
                // no active call: start on-hook dialing
                openOnHookDialing(key);
            }
        }

    }

    /**
     * No behaviour here; childRemoved and the active-filter property change call it.
     */
    protected void toggleVideoOnLine(boolean isActiveFilterChanged) {
        return;
    }

    /**
     * Returns null here, so callers must handle a missing model.
     */
    protected SimplifiedCallModel getSimplifiedCallModel() {
        return null;
    }

    /**
     * Central state-change handler, called by callFeatureChanged with the session found for the
     * handle. It copies the new call state, privacy, digit wait, video, security and reorder flags
     * into the session, keeping the old values in locals, then compares old with new to refresh
     * BLF keys, move focus or the filter, and decide which window to open. A null session does
     * nothing.
     */
    protected void processCallStateChanged(CallNumberHandle handle, SessionItemModel session) {
        int oldCallstate = 0;
        int callState = 0;

        int oldVideoAvail = 0;
        int newVideoAvail = 0;

        if (session != null) {
            boolean showWindow = false;
            boolean isIncomingCall = false;
            boolean isSingleCall = false;
            boolean endIn2Seconds = false;
            boolean appFocusRequested = false;

            CallFeature callFeature = session.getCallFeature();

            String callType = callFeature.getCallType().getId();

            // Old values must be read before the setters below, because the transition tests later
            // in the method compare them with the new values.
            oldCallstate = session.getCallState();
            callState = callFeature.getState();

            session.setCallState(callState);

            boolean oldPrivate = session.isPrivate();
            boolean newPrivate = callFeature.callHasPrivacy();
            session.setPrivate(newPrivate);

            boolean oldWaitingForDigits = session.isWaitingForDigits();
            boolean newWaitingForDigits = handle.isWaitingForDigits();
            session.setWaitingForDigits(newWaitingForDigits);

            oldVideoAvail = session.getVideoAvail();
            newVideoAvail = callFeature.getVideoAvail();

            session.setVideoAvail(newVideoAvail);

            CallSecurity oldCallSecurity = session.getCallSecurity();
            CallSecurity newCallSecurity = callFeature.getCallEndToEndSecurity();
            session.setCallSecurity(newCallSecurity);

            boolean isReorderState = callFeature.isReorder();
            session.setInReorderState(isReorderState);

            LineItemModel lineItem = getLine(handle.getLineInstance());

            CallUiHelper.debug(curClassName, "processCallStateChanged", "callNumber=" + session.getCallNumber()
                    + ", prevCallState=" + oldCallstate + ", callState=" + callState + ", callAttr="
                    + callFeature.getCallAttr() + ", oldPrivate=" + oldPrivate + ", newPrivate=" + newPrivate
                    + ", prevWaitingForDigits=" + oldWaitingForDigits + ", waitingForDigits=" + newWaitingForDigits
                    + ", prevVideoAvail=" + oldVideoAvail + ", videoAvail=" + newVideoAvail);

            // Cleared on each run, so a selection left by an earlier event is not reused when this
            // event opens nothing.
            sessionToBeSelected = null;

            // A ringing inbound or forwarded call whose privacy was just removed is checked again
            // for a new-call notification although its state is unchanged. endIn2Seconds stays
            // false throughout this method.
            if (oldPrivate && !newPrivate && (oldCallstate == callState) && (callState == CallControlState.RINGIN.getId())
                    && (callType.equals(CallType.INBOUND.getId()) || callType.equals(CallType.FORWARD.getId()))) {

                if (callUiChildManager.isNewCallNotificationNeeded(session, true, endIn2Seconds)) {
                    sessionToBeSelected = session;
                    showWindow = true;
                    isIncomingCall = true;
                }
            }

            // When only the security changed on an unchanged state, the row and any open
            // single-call window on top are refreshed without treating it as a transition.
            if (oldCallstate == callState && !oldCallSecurity.equals(newCallSecurity)) {
                updateSession(handle, false);
            }
            // refresh speed dial BLF keys when an outgoing or connected call changes
            if((oldCallstate != callState)
                    && (oldCallstate  == CallControlState.RINGOUT.getId() && callState != CallControlState.CONNECTED.getId())
                    ||(oldCallstate  == CallControlState.CONNECTED.getId()) ) {
                // By Java precedence the test above reads (state changed and left RINGOUT for a
                // non-CONNECTED state) or (old state CONNECTED). Example: CONNECTED to CONNECTED
                // refreshes the BLF keys, RINGOUT to CONNECTED does not.
                updateSdBlfKey();
            }

            // Children get every feature change before any window decision, so an open call window
            // stays current even when the method returns early below.
            callUiChildManager.sendCallFeatureChangesToChildren(handle.callNumber, callFeature);

            // On an unchanged CONNECTED call, any change in video availability ends processing
            // here. A move from 0 or 2 to 1 or 3 also brings the app forward and shows the video
            // window; other changes do nothing more.
            if (oldVideoAvail != newVideoAvail) {
                if (callState == oldCallstate && callState == CallControlState.CONNECTED.getId()) {
                    // video became available on the connected call
                    if ((oldVideoAvail == 0 || oldVideoAvail == 2)
                            && (newVideoAvail == 1 || newVideoAvail == 3)) {
                        CallUiHelper.debug(curClassName, "processCallStateChanged", "camera open: show up video call window");
                        if (!getApplicationProxy().isAppInFocus()) {
                            getApplicationProxy().requestAppFocus();
                        }
                        callUiChildManager.showVideo(session);
                    }
                    return;
                }
            }

            // Outbound setup states: OFFHOOK unless the digit wait just turned off, plus DIALING
            // and RINGOUT. Focus taken here is marked temporary, so setPhoneIdle can return it
            // once the phone is idle again.
            if (callState == CallControlState.OFFHOOK.getId() && (!oldWaitingForDigits || newWaitingForDigits)
              || callState == CallControlState.DIALING.getId()
              || callState == CallControlState.RINGOUT.getId()) {
                if (callType.equals(CallType.OUTBOUND.getId())) {
                    if (!getApplicationProxy().isAppInFocus() && handle.getUseExternalAppUI() != 1
                            && callState != CallControlState.REMOTEINUSE.getId()
                            && callState != CallControlState.REMOTECONNECTED.getId() && !session.isHidden()) {
                        getApplicationProxy().requestAppFocus();
                        appFocusTemporary = true;
                    }
                    // In per-line mode the filter follows a user-invoked new call that the current
                    // filter does not show, unless the filter already shows every call.
                    if (!useAllCallsList()) {
                        if (!lineMode.containsCallSession(session.getCallNumber()) && !session.isHidden()
                        // not for remote in use sessions
                                && !(callState == CallControlState.REMOTEINUSE.getId() || callState == CallControlState.REMOTECONNECTED.getId())
                        // only switch the filter for sessions invoked by the user
                                && session.isUserInvokedState() && !areAllCallsShownOnCurrentFilter()) {
                            setActiveFilter(session.getLineInstance());
                        }
                    }
                }
            } else if (callState == CallControlState.CONNECTED.getId() && oldCallstate != CallControlState.CONNECTED.getId()) {
                // track the call that became connected
                targetCallNumberToSelect = handle.callNumber;
                // Entering CONNECTED also records the call for getTargetCallNumberToSelect. In
                // per-line mode the filter moves to its line unless it is already shown, all calls
                // are shown, or a video or consultation child is open.
                if (!useAllCallsList()) {
                    if (!lineMode.containsCallSession(session.getCallNumber()) && !areAllCallsShownOnCurrentFilter()
                            && !callUiChildManager.videoOrConsultationChildExists()) {
                        setActiveFilter(session.getLineInstance());
                    }
                }
            } else if (callState != CallControlState.CONNECTED.getId() && oldCallstate == CallControlState.CONNECTED.getId()) {
                // Leaving CONNECTED refreshes the active call bar.
                callBar.updateActiveCallBarInfo();
            }

            // An off-hook outbound call, or an intercom line waiting for digits, drives the dial
            // window. If the call is on the line whose key started it, the session is remembered
            // and the filter moved to that line before the window is handled.
            if (callState == CallControlState.OFFHOOK.getId()) {
                if ((lineItem.isIntercomLine() && newWaitingForDigits)
                        || callFeature.getCallType().getId().equals(CallType.OUTBOUND.getId())) {
                    if (session.getLineInstance() == theLinePressedToNewCall) {
                        newCallInvokedByLineKey = session;
                        if (getInFocusLine() != theLinePressedToNewCall) {
                            setActiveFilterForNewCall(theLinePressedToNewCall);
                        }
                        theLinePressedToNewCall = 0;
                    }
                    processNewCallWindow(handle, callFeature, oldWaitingForDigits, newWaitingForDigits);
                }
            } else if (callState == CallControlState.INACTIVE.getId()) {
                // INACTIVE means the call has ended; processSessionClosed removes it and decides
                // what to show next.
                processSessionClosed(session, oldCallstate);
            } else {
                // Entering RINGIN, HOLDREVERTED or PARKREVERTED announces the call; oldCallstate
                // == 0 tells the notification check that this is the session's first state.
                if ((callState != oldCallstate)
                        && (callState == CallControlState.RINGIN.getId() || callState == CallControlState.HOLDREVERTED.getId() || callState == CallControlState.PARKREVERTED.getId())) {

                    showWindow = callUiChildManager.isNewCallNotificationNeeded(session, oldCallstate == 0, endIn2Seconds);
                    sessionToBeSelected = session;
                    isIncomingCall = true;
                }
            }
            // One branch of this chain runs: newly connected, intercom whisper, new outgoing,
            // delayed dialing, reorder, then shared call. Some branches only set showWindow for
            // the code below; others open their window directly.
            if (session.becomeConnected()) {
                if (session.isVideoCall()) {
                    if (!getApplicationProxy().isAppInFocus()) {
                        getApplicationProxy().requestAppFocus();
                    }
                    callUiChildManager.showVideo(session);
                } else {
                    // An intercom call that connects opens its single-call window at once instead
                    // of going through the showWindow path.
                    if (lineItem.isIntercomLine()) {
                        if (!getApplicationProxy().isAppInFocus()) {
                            getApplicationProxy().requestAppFocus();
                        }
                        callUiChildManager.openSingleCall(session, false);
                    } else {
                        // Other voice calls open through showWindow. On touch devices isSingleCall
                        // forces the single-call window even with several calls, and
                        // appFocusRequested records that focus was requested here.
                        showWindow = true;
                        sessionToBeSelected = session;
                        if (DeviceInputCapabilities.supportsTouch()) {
                            isSingleCall = true;
                        }
                        if (!getApplicationProxy().isAppInFocus()) {
                            getApplicationProxy().requestAppFocus();
                            appFocusRequested = true;
                        }
                    }
                }
            } else if (lineItem.isIntercomLine() && session.becomeWhisper()) {
                // A new intercom whisper opens a single-call window when outbound and an
                // incoming-call window when inbound.
                if (callType.equals(CallType.OUTBOUND.getId())) {
                    callUiChildManager.openSingleCall(session, false);
                } else if (callType.equals(CallType.INBOUND.getId())) {
                    callUiChildManager.createIncomingCallWindow(session, false);
                }
            } else if (session.isNewOutgoingCall()) {
                // A new outgoing call closes the NewCall window when the global call window shows
                // it; otherwise it opens through showWindow. A call started by a line key also
                // moves the filter to its line.
                if (callUiChildManager.isGlobalCallOpen(session)) {
                    callUiChildManager.removeCallUiChild("NewCall");
                } else {
                    showWindow = true;
                    sessionToBeSelected = session;
                    if (DeviceInputCapabilities.supportsTouch()) {
                        isSingleCall = true;
                    }
                }
                if (newCallInvokedByLineKey == session) {
                    setActiveFilter(handle.getLineInstance());
                    newCallInvokedByLineKey = null;
                }
            } else if (((oldPrivate && !newPrivate) || (oldCallstate != callState))
                    && oldCallstate <= CallControlState.INACTIVE.getId() && callState == CallControlState.OFFHOOK.getId()
                    && !newWaitingForDigits && getChild("NewCall") == null) {
                // A session that just reached OFFHOOK from idle (or lost privacy), is not waiting
                // for digits and has no NewCall window gets its window only after the 500 ms
                // dialing timer; openDialingCall skips it if a NewCall window appeared in the
                // meantime.
                dialingSession = session;
                startDialingTimer();
            } else if (session.becomeReorderState()) {
                if (useAllCallsList()) {
                    showWindow = true;
                    sessionToBeSelected = session;
                    if (DeviceInputCapabilities.supportsTouch()) {
                        isSingleCall = true;
                    }
                } else {
                    SingleCallModel singleCallModel = (SingleCallModel) getChild("SingleCall");
                    if (singleCallModel == null || singleCallModel.getSessionItem() != session) {
                        showWindow = true;
                        isSingleCall = true;
                    }
                }
            } else if (session.isSharedCall()) {
                // Shared-line calls open only when the child manager says one is needed.
                showWindow = callUiChildManager.isSharedCallNeeded(session);
            }

            // pageSize counts the line mode's sessions, plus this one if the list does not hold it
            // yet. Example: one listed call and a new unlisted ring give 2, so in all-calls mode
            // without isSingleCall the list opens later, from callFeatureChanged, once refiltering
            // has added the new session.
            int pageSize = getAllSessionList().size();
            if (showWindow) {
                if (!getAllSessionList().contains(session)) {
                    pageSize += 1;
                    if (useAllCallsList() && pageSize >= 2 && !isSingleCall) {
                        // A shared call opened this way does not become the selection.
                        if (!session.isSharedCall()) {
                            sessionToBeSelected = session;
                        }
                        toOpenAfterRefilter = true;
                        CallUiHelper.debug(curClassName, "processCallStateChanged", "all calls list waiting to be refiltered");
                    }
                }

                CallUiHelper.debug(curClassName, "processCallStateChanged", "toOpenAfterRefilter=" + toOpenAfterRefilter + ", isSingleCall="
                        + isSingleCall + ", isIncomingCall=" + isIncomingCall);

                // Otherwise the window opens now: the all-calls list for two or more sessions,
                // else the incoming-call flow or a single-call window.
                if (!toOpenAfterRefilter) {
                    if (useAllCallsList() && pageSize >= 2 && !isSingleCall) {
                        callUiChildManager.openAllCallsList(0, sessionToBeSelected);
                        sessionToBeSelected = null;
                    } else {
                        if (isIncomingCall) {
                            callUiChildManager.processNewIncomingCall(session);
                        } else {
                            callUiChildManager.openSingleCall(session, appFocusRequested);
                        }
                    }
                }
            }
        }
    }

    /**
     * Links an off-hook session to a dial window. When the digit wait has just turned on, it
     * launches off-hook dialing with the feature code, or hands the call to an existing NewCall
     * window; in other cases it only updates a NewCall window that already exists.
     */
    private void processNewCallWindow(CallNumberHandle handle, CallFeature callFeature, boolean oldWaitingForDigits, boolean newWaitingForDigits) {
        SessionItemModel session = lineListModel.getSession(handle);
        if (!oldWaitingForDigits && newWaitingForDigits) {
            if (!callUiChildManager.childExists("NewCall")) {
                callUiChildManager.launchOffhookDial(handle, callFeature.getCode());
            } else {
                callUiChildManager.onhookCallCreated(handle.callNumber, session.getCallCommandProxy());
            }
        } else {
            if (callUiChildManager.childExists("NewCall")) {
                callUiChildManager.onhookCallCreated(handle.callNumber, session.getCallCommandProxy());
            }
        }
    }

    /**
     * Picks one form of alert for a session: a toast first, else a notification, and with neither
     * it hides the toast stored for that session without removing the map entry.
     */
    private void processNewCallToastorAlert(SessionItemModel session, int notifyType, boolean showNewCallToast, boolean showNewCallNotification) {

        if (showNewCallToast) {
            callUiChildManager.createNewCallToast(session, notifyType);
        } else if (showNewCallNotification) {
            callUiChildManager.createNewCallNotification(session, notifyType);
        } else {
            if (sessionsWithNotifications.containsKey(session)) {
                getNotifier().hideToastNotification((SLNotification) sessionsWithNotifications.get(session));
            }
        }

    }

    /**
     * Asks the view to redraw each line whose feature id is 21 and dynamic state is 4. getIndex is
     * zero-based, so the line with index 0 is redrawn as instance 1.
     */
    private void updateSdBlfKey() {
        Map map = lineListModel.getLinesMap();
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
            LineItemModel line = (LineItemModel) entry.getValue();
            int featureId=line.getFeatureID();
            int featureState=line.getDynamicFeatureState();
            if ((featureId == 21) && (featureState == 4)) {
                updateLine(line.getIndex()+1);
            }
        }
    }

    /**
     * No behaviour here.
     */
    public void invokeHFUFeature(LineItemModel lineItem) {
        return;
    }

    /**
     * These Bluetooth headset queries return false here, so with these defaults
     * processHeadsetHoldKey never takes its Bluetooth early return.
     */
    public boolean isBtHeadsetCurrentAudio() {
        return false;
    }

    public boolean isBtHeadsetSunkist() {
        return false;
    }

    public boolean isBtHeadsetCurrentDefault() {
        return false;
    }

    /**
     * No behaviour here.
     */
    public void notifyDisplayHFUCallnotAnsweredbyBTHeadset() {
        return;

    }

    /**
     * Returns null here; no prompt text exists at this level.
     */
    public String getCallSessionPrompt() {
        return null;
    }

    /**
     * Returns false here, so isURIKeyVisible and isEmbraceOffHookDisplaying depend only on their
     * other conditions.
     */
    public boolean bIsEmbraceLineSelected() {
        return false;
    }

    public void processMoveAudio() {
        return;
    }

    /**
     * Plain flag with no side effects; it is read only through isCreateLine.
     */
    public void setCreateLine(boolean createLine) {
        this.createLine = createLine;
    }

    protected boolean isCreateLine() {
        return createLine;
    }

    /**
     * Only registration is checked; a preserved call without registration does not count here,
     * unlike in isRegOrPreserve.
     */
    protected boolean isEffectivelLine() {
        if (!registered) {
            CallUiHelper.debug(curClassName, "", ": Phone isn't registed, so ignore this process");
            return false;
        }

        return true;
    }

    /*
     * Without registration or call preservation only the default offline soft keys are offered.
     */
    @Override
    protected Feature[] getFeatures() {
        // Registered or preserving phones get the current line mode's features; otherwise the
        // fixed offline set, whose only non-null slot as initialized is the application soft key
        // in the fourth position.
        if (isRegOrPreserve()) {
            return lineMode.getFeatures();
        }
        CallUiHelper.warn(curClassName, "getFeatures", "phone is unregistered or preservation");
        return unregFeatureSet;
    }
    @Override
    public Object getSelectedEntry() {
        // Top session of the line named by the active filter, or null when no line has that
        // instance, such as the -1 filter set by outOfService.
        LineItemModel selectedLine = getLine(callUiHelper.getActiveFilter());
        return selectedLine == null ? null : selectedLine.getTopSession();
    }

    /**
     * Builds the JSON the one-second tick compares and pushes; the date form follows
     * isNumberOnlyDateFormat.
     */
    protected String getDateTimeString() {
        Date date = new Date(System.currentTimeMillis());
        return makeDateTimeJson(getDateString(), TimeFormat.getDayName(date), getTimeString());
    }

    /**
     * Wraps five localized labels in a deviceOtherInfo object, shaped like
     * {"deviceOtherInfo":{"moreLabel":...,"applyLabel":...}}; JSONObject does not fix the key
     * order.
     */
    protected String getDeviceOtherInfo() {
        JSONObject moreInfo = new JSONObject();
        moreInfo.put("moreLabel", PhraseTags.getPhraseText(591));
        moreInfo.put("applyLabel", PhraseTags.getPhraseText(1477));
        moreInfo.put("searchLabel", PhraseTags.getPhraseText(5206));
        moreInfo.put("enterLabel", PhraseTags.getPhraseText(8215));
        moreInfo.put("sortByLineLabel", PhraseTags.getPhraseText(8320));
        JSONObject info = new JSONObject();
        info.put("deviceOtherInfo", moreInfo);
        return info.toJSONString();
    }

    /**
     * Open the line contextual menu when select this line.
     *
     * @param lineInstance
     *            The instance of the line on which to open its contextual menu.
     */
    public void openLineContextMenu(int lineInstance) {
        CallUiHelper.debug(curClassName, "openLineContextMenu", "openLineContextMenu enter, line instance:" + lineInstance);
        // The filter is set before the menu model is built, so maskSoftKeys works on this line's
        // selected session. The view is built only to bind itself to the model, and the child must
        // be added before it can be opened by name.
        setActiveFilter(lineInstance);
        LineMenuModel lineMenuModel = new LineMenuModel(lineInstance, maskSoftKeys(getLineIdleFeatureSet()));
        new SLContextMenuView(lineMenuModel, new SLContextMenuFullDisplay());
        addChild(lineMenuModel);
        openChild(lineMenuModel.getName());
        CallUiHelper.debug(curClassName, "openLineContextMenu", "openLineContextMenu exit");
    }

    /**
     * Get the count of alerting sessions.
     *
     * @return count of alerting sessions
     */
    public int getAlertingSessionCount() {
        // Counts alerting sessions on every line, not just the active filter, holding the list
        // lock while iterating.
        int alertingSessionsCount = 0;
        List allSessions = lineListModel.getAllSessions();
        synchronized (allSessions) {
            for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                SessionItemModel session = (SessionItemModel) iter.next();
                if (session.isAlerting()) {
                    ++alertingSessionsCount;
                }
            }
        }
        return alertingSessionsCount;
    }

    /**
     * Get the list of non-ignored alerting sessions.
     *
     * @return list of alerting sessions
     */
    public List getNonIgnoredAlertingSessions() {
        // Unlike getAlertingSessionCount, this scans the line mode's session list, so the result
        // depends on the current filter, and it iterates without locking.
        ArrayList alertingSessions = new ArrayList();
        Iterator iter = getAllSessionList().iterator();
        while (iter.hasNext()) {
            SessionItemModel session = (SessionItemModel) iter.next();
            if (session.isAlerting() && !session.isIgnored()) {
                alertingSessions.add(session);
            }
        }
        return alertingSessions;
    }

    /**
     * The argument is replaced by the state read from SystemManager, so the prompt follows the
     * state at the time of this call. States 8 and 1 open a reboot prompt; state 2 first clears
     * everything through backToHomePage, then opens a service prompt; other states show nothing.
     */
    public void showSystemStatePrompt(int systemState) {

            systemState = SystemManager.getSystemState();
            CallUiHelper.debug(curClassName, "showSystemStatePrompt", "system state: "
                    + systemState);

            if (8 == systemState
                    || 1 == systemState) {
                CallUiHelper.debug(curClassName,"showSystemStatePrompt", "UnregReason: " + JPlatUi.getUnregReason());
                RebootingPromptModel rebootModel = new RebootingPromptModel();

                new SLComponentView(rebootModel, new SLFullDisplay(""));

                addChild(rebootModel);
                openChild(rebootModel.getName());
            } else if(2 == systemState) {
                backToHomePage();
                CallUiHelper.debug(curClassName,"showSystemStatePrompt", "UnregReason: " + JPlatUi.getUnregReason());
                ServicePromptModel serviceModel = new ServicePromptModel();
                new SLComponentView(serviceModel, new SLFullDisplay(""));
                addChild(serviceModel);
                openChild(serviceModel.getName());
            }
    }

    /**
     * Ends the decline-in-progress state on whichever incoming call windows are open, list or
     * single.
     */
    public void processDeclineFailed() {
        IncomingCallListModel callList = (IncomingCallListModel) getChild("IncomingCallList");
        if (callList != null) {
            callList.endProcessingDecline();
        }
        IncomingCallModel incomingCall = (IncomingCallModel) getChild("IncomingCall");
        if (incomingCall != null) {
            incomingCall.endProcessingDecline();
        }
    }

    /**
     * Returns the first locally held session whose call cause is 23, or null. It reaches the line
     * list through the static CallUi model rather than this instance, and prints each checked
     * cause to standard output.
     */
    public SessionItemModel catchSessionHeldByConf() {
        SessionItemModel session=null;

        LineListModel llm = CallUi.getCallUIModel().getLineListModel();
        if (llm!= null) {
            List sList = llm.getSessionsByState(CallControlState.LOCALHOLD.getId());
            for (int i=0; i< sList.size();i++) {
                System.out.println("catchHeldSessionByConf check the cause:index="+i+" reason="+((SessionItemModel)sList.get(i)).getCallFeature().getCallCause());
                // cause 23: held by a conference
                if (((SessionItemModel)sList.get(i)).getCallFeature().getCallCause() == 23) {
                    session= ((SessionItemModel)sList.get(i));
                    break;
                }
            }
        }
        return session;
    }

    public boolean useAllCallsList() {
        return useAllCallsList;
    }

    /**
     * Creates the property proxy early and listens for FIPS status before initialize;
     * subsribePropertyService then reuses this proxy rather than creating a second one.
     */
    public void appProxyReady() {
        propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        SystemManager.getPropertyManager().addListener(propertyProxy, "device.settings.config.fipsstatus");
    }

    /**
     * Setup order: child helpers first, then the header focus and selection reset, then property,
     * hook-switch, timer and call-history subscriptions, and last the header, input field, tabs
     * and soft keys, which read state the helpers provide. Cap and 360 LEDs start in the
     * unregistered state until setRegistered changes it.
     */
    @Override
    protected void initialize() {
        updateCapAnd360Leds(false);

        appStatusModel.initialize();
        callUiChildManager.initialize();
        lineListModel.initialize();
        lineModeManager.initialize();

        focusElement = HEADER_BAR;
        setSelectedIndex(-1);

        subsribePropertyService();
        subsribeHookSwitchService();
        subsribeTimerService();
        subsribeCallHistoryService();

        if (header != null) {
            header.setHeadsetMode(callUiHelper.isHeadsetMode());
            notifyUpdateToView(CallUiConstants.FIELD_HEADER_AUDIO_PATH);
            header.setHlog(callUiHelper.isHlog());
            notifyUpdateToView(CallUiConstants.FIELD_HEADER_HLOG_STATE);
            updateHeader(callUiHelper.getActiveFilter());
        }

        createInputField();
        addPageTabs();

        setDynamicFeatures(getFeatures());
    }

    /**
     * Adds four localized tabs with indexes 0 to 3 and selects the first.
     */
    protected void addPageTabs() {
        pageTabs.addTab(PhraseTags.getPhraseText(8072),0);
        pageTabs.addTab(PhraseTags.getPhraseText(8075),1);
        pageTabs.addTab(PhraseTags.getPhraseText(8074),2);
        pageTabs.addTab(PhraseTags.getPhraseText(8073),3);
        pageTabs.setSelected(0);
    }

    /**
     * Releases what initialize set up; the property proxy is removed even when appProxyReady
     * created it.
     */
    @Override
    protected void dispose() {
        appStatusModel.dispose();
        callUiChildManager.dispose();
        lineListModel.dispose();
        lineModeManager.dispose();
        unsubsribePropertyService();
        unsubsribeHookSwitchService();
        unsubsribeTimerService();
        unsubsribeCallHistoryService();
        sessionsWithNotifications.clear();
    }

    /**
     * Property names this model listens to. Entries ending in * cover a family of names, which
     * propertyChanged matches with startsWith; the model-level names are collected right after.
     */
    private void collectCallUiPropertiesName() {
        if (null == propertyNames) {
            propertyNames = new String[] { "device.settings.fullyregistered", "device.sessionui.activefilter",
                    "device.settings.config.vendorconfig.allcallsonprimary",
                    "device.settings.config.sipprofile.sipcallfeatures.dndcontrol",
                    "device.settings.config.sipprofile.sipcallfeatures.hlog",
                    "device.settings.config.sipprofile.sipcallfeatures.dndreject",
                    "device.settings.isheadsetdefaultaudio", "device.settings.mediamanager.currentdefaultheadset",
                    "device.settings.config.fipsstatus", "device.callagent.messages.*", "device.callagent.forward.*",
                    "device.callagent.callcount", "device.callagent.callpreservationisactive",
                    "device.callagent.callfeaturesenabled", "device.prefs.linefilter*",
                    "device.settings.config.localspeeddialapplied", "device.callagent.huntgroup.*",
                    "device.accessories.usb.headsetconnected", "device.accessories.aux.headsetconnected",
                    "device.prefs.camerashutterstate", "device.system.systemstate",
                    "device.settings.mediamanager.cmsunmutealert", "device.settings.config.config.topviewchanged",
                    "device.settings.config.emergencybuttonalert"};
        }

        collectModelPropertiesName();
    }

    /**
     * Subscribes both name lists through one proxy, so every change arrives in propertyChanged.
     */
    private void subsribePropertyService() {
        propertyManager = SystemManager.getPropertyManager();

        if (propertyProxy == null) {
            propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                    new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        }

        collectCallUiPropertiesName();
        callUiHelper.subscribeProperties(propertyProxy, propertyNames);
        callUiHelper.subscribeProperties(propertyProxy, modelPropertyNames);
    }

    /**
     * Unsubscribes with the same arrays used to subscribe, then removes the proxy.
     */
    private void unsubsribePropertyService() {
        callUiHelper.unsubscribeProperties(propertyProxy, propertyNames);
        callUiHelper.unsubscribeProperties(propertyProxy, modelPropertyNames);
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
    }

    /**
     * featureProxy is created first because reservationGranted subscribes it to a switch resource
     * as soon as a reservation is granted. Both reservations use the same priority value, 31, and
     * are requested at once.
     */
    private void subsribeHookSwitchService() {
        featureProxy = (IFeatureListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new IFeatureListener.Dispatcher(this), IFeatureListener.FAMILY);
        hookSwitchReservationProxy = (IResourceListener.Proxy) getApplicationProxy().getQueueManager()
                .createProxy(new IResourceListener.Dispatcher(this), IResourceListener.FAMILY);

        Resource onhookResource = SystemManager.getResource("onhookswitch");
        Resource offhookResource = SystemManager.getResource("offhookswitch");
        onHookSwitchReservation = onhookResource.createReservation(this, 31);
        offHookSwitchReservation = offhookResource.createReservation(this, 31);
        onHookSwitchReservation.setRequested(true);
        offHookSwitchReservation.setRequested(true);
        CallUiHelper.debug(curClassName, "subsribeHookSwitchService", "hookswitch reservations are created and requested");
    }

    /**
     * Withdraws both requests before disposing the reservations, then removes both proxies.
     */
    private void unsubsribeHookSwitchService() {
        onHookSwitchReservation.setRequested(false);
        offHookSwitchReservation.setRequested(false);
        onHookSwitchReservation.dispose();
        offHookSwitchReservation.dispose();
        getApplicationProxy().getQueueManager().removeProxy(featureProxy);
        getApplicationProxy().getQueueManager().removeProxy(hookSwitchReservationProxy);
        CallUiHelper.debug(curClassName, "unsubsribeHookSwitchService", "hookswitch reservations are disposed");
    }

    /**
     * The timer proxy comes from the base proxy's subscribe, not the queue manager, and wraps
     * theTimerListener rather than this model. A one-second timer that is already running is kept,
     * so a second call creates no duplicate.
     */
    private void subsribeTimerService() {
        timerProxy = (ITimerListener.Proxy) proxy.subscribe(ITimerListener.FAMILY,
                new ITimerListener.Dispatcher(theTimerListener));
        if (oneSecondTimer.getIsRunning() == false) {
            oneSecondTimer = new Timer(timerProxy, 1000L, 0, ONE_SECOND_TIMER);
        }
    }

    /**
     * Cancels both timers and forgets them; oneSecondTimer goes back to NULL_TIMER so a later
     * subscribe builds a new one.
     */
    private void unsubsribeTimerService() {
        oneSecondTimer.cancel();
        oneSecondTimer = Timer.NULL_TIMER;
        if (dialingTimer != null) {
            dialingTimer.cancel();
            dialingTimer = null;
        }
        timerProxy.dispose();
    }

    /**
     * Registers a queued proxy with the call history service, so missedCallUpdate runs on this
     * model.
     */
    private void subsribeCallHistoryService() {
        callHistoryProxy = (ICallHistoryListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
                new ICallHistoryListener.Dispatcher(this), ICallHistoryListener.FAMILY);
        iCallHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
        iCallHistory.addCallHistoryListener(callHistoryProxy);
    }

    private void unsubsribeCallHistoryService() {
        iCallHistory.removeCallHistoryListener(callHistoryProxy);
        getApplicationProxy().getQueueManager().removeProxy(callHistoryProxy);
    }

    /**
     * Timer callbacks: the one-second timer drives the clock, call durations, the status bar,
     * children and the call bar; the dialing timer opens the pending off-hook session's window.
     */
    private ITimerListener theTimerListener = new ITimerListener() {
        @Override
        public void timerFired(Timer timer) {
            if (timer.timerName.equals(ONE_SECOND_TIMER)) {
                // Locks the listener object itself, so only the tick bodies are serialized; other
                // model methods do not take this lock.
                synchronized (this) {
                    String newTimeDateString = getDateTimeString();
                    if (oldTimeDateString.equals(newTimeDateString) == false) {
                        QtProvider.setDeviceTimeDate(newTimeDateString);
                        oldTimeDateString = newTimeDateString;
                    }

                    // Durations are refreshed only while the phone is not idle.
                    if (isPhoneIdle() == false) {
                        lineMode.updateSessionsDuration();
                    }

                    if (appStatusModel.getVisible()) {
                        appStatusModel.oneSecTick();
                    }

                    callUiChildManager.sendOneSecondTickToChildren();
                    callBar.oneSecondTick();
                }
            } else if (timer.timerName.equals(DIALING_TIMER)) {
                // openDialingCall checks again that the session is still OFFHOOK and that no
                // NewCall window appeared; dialingSession is dropped either way.
                openDialingCall(dialingSession, false);
                dialingSession = null;
            }
        }

        @Override
        public void timerCanceled(Timer timer) {
            return;
        }
    };

    /**
     * Looks the notifier service up on each call.
     */
    protected INotifier getNotifier() {
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        return notifier;
    }

    /**
     * Created once, then reset to an empty, disabled telephone-keypad field each time initialize
     * runs.
     */
    private void createInputField() {
        if (null == inputField) {
            inputField = new InputItemModel("INPUT_FIELD", 0, KateProperty.KATE_TELEPHONE, null);
        }
        inputField.enableLeftRightNavigation(false);
        inputField.setDefaultText("");
        inputField.setData("");
        inputField.setEnabled(false);
    }

    @Override
    protected void pauseMe() {
        // Pausing turns the pacifier off; resumeMe calls enablePacifier only when isEnablePacifier
        // already reports true.
        if (getLineListModel().isEnablePacifier()) {
            getLineListModel().disablePacifier();
        }
        paused = true;
        appFocusTemporary = false;
    }

    @Override
    protected void resumeMe() {
        if (getLineListModel().isEnablePacifier()) {
            getLineListModel().enablePacifier();
        }
        paused = false;

        if (!hasChildren()) { // No Children means you are on CallUI
            int primaryLine = 1;
            if (!callUiHelper.isCallPreservation() && getLine(primaryLine) != null) {
                if (callUiHelper.getActiveFilter() != primaryLine || getInFocusLine() != primaryLine) {
                    updateHeader(primaryLine);
                    setActiveFilter(primaryLine);
                }
            }
        } else if (useAllCallsList()) {
            // In all-calls mode with windows open, the filter returns to mainInFocusLine, unless
            // calls are preserved, the NewCall window is on top of CallUi, or no main line is
            // known (0 or less).
            if (callUiHelper.isCallPreservation()) {
                return;
            }
            SLComponentModel topModel = getChild("NewCall");
            if (callUiChildManager.isWindowOnCallUiTop(topModel)) {
                // the window is on top of CallUi, do not refilter the all calls list
                return;
            }
            if ((callUiHelper.getActiveFilter() != mainInFocusLine || getInFocusLine() != mainInFocusLine) && mainInFocusLine > 0) {
                setActiveFilter(mainInFocusLine);
            }
        }
    }

    /**
     * CallUI handle this event to display a cached barge alert
     */

    @Override
    protected void processFullyOpened() {
        // Shows a barge cached by invokeBarge now that the app is fully open, then redraws the
        // soft keys.
        if (delayBargeSession != null) {
            // callstate could have changed while we were waiting for app focus
            if (delayBargeSession.getCallState() == CallControlState.REMOTECONNECTED.getId()) {
                CallUiHelper.debug(curClassName, "processFullyOpened", "SessionUI got focus, now display delayed Barge alert");
                callUiChildManager.displayBargeAlert(delayBargeSession, delayIsCBarge);
            }
        }
        setDynamicFeatures(getFeatures());
    }

    protected boolean isPaused() {
        return paused;
    }

    /**
     * @param name
     *            Name of window that is being opened
     *
     */
    @Override
    public void childOpened(String name) {
        // The base model records the child before the child manager reacts to it.
        super.childOpened(name);
        callUiChildManager.childOpened(name);
    }
    /**
     * @param child
     *            SLComponentModel instance being removed
     * @param isActive
     *            true if the child is being removed because focus is lost
     */
    @Override
    public void preChildRemoved(SLComponentModel child, boolean isActive) {
        // Only removals caused by focus loss are considered; the decision is stored for
        // childRemoved.
        if (!isActive) {
            return;
        }

        // a line key is starting a new call, keep the focus
        if (theLinePressedToNewCall != 0) {
            loseFocuseOnChildRemoved = false;
            return;
        }

        boolean isTopChild = true;

        SLComponentModel prevTopChild = null;

        // Reads the app page manager's display list under its lock. With fewer than two displays
        // nothing lies beneath, so prevTopChild stays null and focus is kept.
        FullDisplayList fullDisplayList = SystemManager.getApplicationManager().getAppPageManager().getDisplayList();
        synchronized (fullDisplayList) {
            List displays = fullDisplayList.getList();
            if (displays.size() < 2) {
                isTopChild = true;
            } else {
                int lastModelIdx = displays.size() - 1;
                // The last display is the top one; only when it belongs to the child being removed
                // is the display beneath it remembered.
                String name = ((SLFullDisplay) displays.get(lastModelIdx)).getView().getModel().getName();
                // is the window at the end of the fullDisplayList the child
                // whose last child is being removed?
                isTopChild = child.getName().equals(name);
                if (isTopChild) {
                    prevTopChild = ((SLFullDisplay) displays.get(displays.size() - 2)).getView().getModel();
                }
            }
        }
        // if isTopChild is true and the previous child isn't a  parent of the current child
        // then the application should lose focus when the current
        // child is removed
        loseFocuseOnChildRemoved = (isTopChild && (prevTopChild != null) && !isChild(prevTopChild));
    }

    /**
     * @param name
     *            Name of the window being closed
     */
    @Override
    public void childRemoved(String name) {
        CallUiHelper.debug(this.getClass().getName(), "childRemoved", name);
        // With no children and no alert, the list is refiltered before the child manager reacts. A
        // true return from the manager's childRemoved means it handled the removal and nothing
        // else runs.
        if (!callUiChildManager.isShowingAlert() && !hasChildren()) {
            lineMode.filterList();
        }
        toggleVideoOnLine(true);
        if (callUiChildManager.childRemoved(name)) {
            return;
        }
        if (!hasChildren()) {
            getView().select(true, getName());

            lineMode.filterList();
            if (getApplicationProxy().isAppInFocus() && !hasChildren()) {
                if (null != delayBargeSession) {
                    // callstate could have changed while we were waiting for app
                    // focus
                    if (delayBargeSession.getCallState() == CallControlState.REMOTECONNECTED.getId()) {
                        callUiChildManager.displayBargeAlert(delayBargeSession, delayIsCBarge);
                    }
                }
            }

            if (isEnhancedLineMode() && !name.equals("ContextMenu")) {
                LineItemModel primaryLine = lineListModel.getLine(1);
                if (primaryLine != null) {
                    if (callUiHelper.getActiveFilter() != 1) {
                        updateHeader(1);
                        setActiveFilter(1);
                    }
                    primaryLine.setSelectedSession(primaryLine.getTopSession());
                }
            }

            selectSessionItem(null);

            // The focus decisions below apply only while the app has focus.
            if (!getApplicationProxy().isAppInFocus()) {
                return;
            }

            if (loseFocuseOnChildRemoved) {
                getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            } else {
                openMe();
            }
            return;
        }

        // Children remain: the deepest child is selected and, unless focus should be lost,
        // resumed. After CallAuth closes, only a lone dial window is resumed.
        SLComponentModel topModel = getLastChildInHierarchy();
        topModel.getView().select(true, topModel.getName());

        if (getApplicationProxy().isAppInFocus()) {
            if (loseFocuseOnChildRemoved) {
                getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
                return;
            }
            if (name.equals("CallAuth")) {
                resumeOffHookDialing();
            } else {
                topModel.getView().resumeApp();
            }
        }
    }

    /**
     * Resumes the off-hook dialing window when it is the only child left.
     */
    private void resumeOffHookDialing() {
        // Resumes only when exactly one child remains and it is a DialModel.
        Object[] children = getChildrenObjects();
        if (children.length == 1) {
            if (children[0] instanceof DialModel) {
                ((SLComponentModel) children[0]).getView().resumeApp();
            }
        }
    }

    @Override
    protected void deactivated() {
        super.deactivated();
    }

    /**
     * All-calls mode uses the stored selection; per-line mode asks the active-filter line, and
     * gives null when that line does not exist.
     */
    protected SessionItemModel getSelectedSession() {
        if (useAllCallsList()) {
            return selectedSession;
        }

        LineItemModel selectedLine = getLine(callUiHelper.getActiveFilter());
        if (selectedLine != null) {
            return selectedLine.getSelectedSession();
        }

        return null;
    }

    @Override
    public void featureInvoked(Feature feature, int invokeType) {
        // Dispatch order matters: hook-switch, URI and app soft-key features are matched by class
        // first, then features by data, then call-control constants by equality and touch features
        // by class. Every feature that reaches the data checks needs non-null data, and anything
        // unmatched goes to the line mode. Hook-switch events are dropped while unregistered.
        if (feature.getClass() == HookSwitchFeature.class) {
            if (!registered) {
                return;
            }
            processHookSwitch(feature);
        } else if (feature.getClass().equals(UriFeature.class)) {
            processUriKey(feature);
        } else if (feature.getClass().equals(AppSoftkeyFeature.class)) {
            ((AppSoftkeyFeature) feature).invokeApp();
        } else if (feature.getData().equals(Features.SELF_VIEW)) {
            selfViewSKFeatureInvoked();
        } else if (feature.getData().equals(Features.CALLS)) {
            openOnHookDialing(null);
        } else if (feature.getData().equals(Features.CALLLIST)) {
            openCallList(getSelectedLine());
        } else if (feature.equals(CallControlFeature.TRANSFER)) {
            processXferKey();
        } else if (feature.equals(CallControlFeature.CONFERENCE)) {
            processConfKey();
        }  else if (feature.equals(CallControlFeature.MEET_ME_CONF)) {
            getSessionHandler().invokeHomeFeature(feature, invokeType);
        }  else if (feature.equals(CallControlFeature.CALL_FWD_ALL)) {
            getSessionHandler().invokeHomeFeature(feature, invokeType);
        } else if (feature.getClass() == TouchFeature.class) {
            invokeTouchFeature((TouchFeature) feature, invokeType);
        } else {
            lineMode.invokeLineFeature(feature, invokeType);
        }
    }

    /**
     * A closed camera shutter (false) gives a 3000 ms toast instead of launching the preview app.
     */
    private void selfViewSKFeatureInvoked() {
        BooleanProperty camState = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.prefs.camerashutterstate");
        CallUiHelper.debug(curClassName, "?", "Got Feature Invocation on Self_view Feature for video phone");
        if (camState.getValue() == false) {
            SLNotification notification = new SLNotification(1,
                        3000, PhraseTags.getPhraseText(5061), "", 2);

            INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
            notifier.startToastNotification(notification);
        } else {
            SLApplicationManager appMgr = (SLApplicationManager) SystemManager.getApplicationManager();
            appMgr.appLaunchRequest("Cisco/VideoPreview", 0, null);
        }
    }

    @Override
    protected void invokeTouchFeature(TouchFeature feature, int invokeType) {
            int target = feature.getTouchEvent().getTarget();
            CallUiHelper.debug(curClassName, "?", "invokeTouchFeature target: " + target);
            switch (target) {
            case 1: // line
                int lineIndex = feature.getTouchEvent().getIndex() + 1;
                if (lineIndex <= DeviceLines.getMaxLineCount()) {
                    if (feature.getTouchEvent().getWidgetType() == 0) {
                        LineKeyManager.getInstance().processLineKey(lineIndex, KeyAction.DOWN);
                    } else if (feature.getTouchEvent().getWidgetType() == 1) {
                        LineKeyManager.getInstance().processLineMoreKey(lineIndex, KeyAction.DOWN);
                    }
                }
                break;
            default:
                super.invokeTouchFeature(feature, invokeType);
                break;
            }
    }

    public boolean isSimplifiedNewCallEnabled() {
        return callUiHelper.isSimplifiedNewCallEnabled();
    }

    /**
     * Resource add and remove events are ignored; the hook switches are handled through
     * reservation grants and revocations.
     */
    @Override
    public void resourceAdded(ResourceReservation reservation, Resource resource) {

    }

    @Override
    public void resourceRemoved(ResourceReservation reservation, Resource resource) {

    }

    @Override
    public void reservationGranted(ResourceReservation reservation, Resource resource) {
        // Subscribing only on a grant means hook-switch features reach featureInvoked only while a
        // reservation is held.
        if (resource.getName().equals("onhookswitch") || resource.getName().equals("offhookswitch")) {
            // When we have the reservation, subscribe to the resource
            ((MediaResource) resource).subscribe(featureProxy);
        }

    }

    @Override
    public void reservationRevoked(ResourceReservation reservation, Resource resource, boolean processRequested) {
        if (resource.getName().equals("onhookswitch") || resource.getName().equals("offhookswitch")) {
            // Unsubscribe from resource, yield reservation, and submit another
            // request
            ((MediaResource) resource).unsubscribe();
            reservation.yield();
            reservation.setRequested(true);
        }

    }

    /**
     * Feature set displayed on the phone home screen
     *
     * @return home feature set
     */
    protected Feature[] getHomeFeatureSet() {
        return homeFeatureSet;
    }

    /**
     * Feature set of the device part of the home screen
     *
     * @return device feature set
     */
    protected Feature[] getDeviceFeatureSet() {
        return deviceFeatureSet;
    }

    /**
     * Feature set displayed for an idle line
     *
     * @return idle line feature set
     */
    protected Feature[] getLineIdleFeatureSet() {
        // Empty until selectFeatureSet caches an idle set. On non-touch devices
        // cacheIdleFeatureSet sets only homeFeatureSet, so this keeps its earlier value there.
        return lineIdleFeatureSet;
    }

    /**
     * Application features that stay usable without registration; maskSoftKeys lets these through
     * when the phone is neither registered nor preserving.
     */
    private boolean isApplicationFeature(Feature feature) {
        return feature.getData().equals(Features.CALLS) ||
               feature.getData().equals(Features.APPLICATIONS) ||
               feature.getData().equals(Features.SELF_VIEW) ||
               feature.getData().equals(Features.DIRECTORY_APP) ||
               feature.getData().equals(Features.CALENDAR);
    }

    /**
     * Device features go only to deviceFeatureSet: call-control ids 69, 1 and 35, the application
     * features above, and every URI feature. Ids 69 and 35 are the ones updateSoftkeyLabel
     * relabels from the DND and hlog properties. Null is never a device feature.
     */
    private boolean isDeviceFeature(Feature feature) {
        if (feature != null) {
            if (feature instanceof CallControlFeature) {
                CallControlFeature cCFeature = (CallControlFeature)feature;
                if (cCFeature.getFeatureId() == 69
                        || cCFeature.getFeatureId() == 1
                        || cCFeature.getFeatureId() == 35) {
                    return true;
                }
            } else if (feature instanceof ApplicationFeature) {
                if (isApplicationFeature(feature)) {
                    return true;
                }
            } else if (feature instanceof UriFeature) {
                return true;
            }
        }
        return false;
    }
    /**
     * Recents is the only feature placed in both the device and the idle-line sets.
     */
    private boolean isDeviceAndLineFeature(Feature feature) {
        if (feature instanceof ApplicationFeature) {
            if (feature.getData().equals(Features.RECENTS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one URI feature per app of category 4, labelled with its display name and wired to
     * featureProxy so presses return through featureInvoked. Each app is cast to XsiAppData for
     * its URL. A null app leaves a null slot; an empty list gives an empty array.
     */
    private Feature[] getServiceFeatureSet(){
        Feature[] services= new Feature[0];
        List appList = AppDataRepository.getApplicationsList(4);
        if (!appList.isEmpty()) {
            ApplicationDataIF[] apps = (ApplicationDataIF[]) appList.toArray(new ApplicationDataIF[] {});
            services = new UriFeature[apps.length];
            for (int i = 0; i < apps.length; i++) {
                if (apps[i] != null) {
                    services[i] = new UriFeature(apps[i].getDisplayName(), true, 0, apps[i], -1,
                            ((XsiAppData)apps[i]).getUrl());
                    services[i].setSkFeatureId("SK_SERVICES");
                    ((UriFeature) services[i]).setListener(featureProxy);
                }
            }
        }
        return services;
    }

    /**
     * Splits an idle feature set. Null or empty clears all three sets; non-touch devices keep the
     * set as the home set only. Touch devices append service features, insert the calendar key
     * when enabled, then sort each non-null feature. Example: Calls, Recents, X (X not a device
     * feature) gives device Calls, Recents and line-idle Recents, X.
     */
    private void cacheIdleFeatureSet(Feature[] featureSet) {
        if (featureSet == null || featureSet.length == 0) {
            homeFeatureSet = new Feature[]{};
            deviceFeatureSet = new Feature[]{};
            lineIdleFeatureSet = new Feature[]{};
            return;
        }

        if (!DeviceInputCapabilities.supportsTouch()) {
            homeFeatureSet = featureSet;
            return;
        }

        ArrayList homeFeatures = new ArrayList();
        homeFeatures.addAll(Arrays.asList(featureSet));
        //In touch platform, phone needs additional phone application features,
        //like Calendar and app-services

        Feature[] services = getServiceFeatureSet();
        if (services.length != 0) {
            homeFeatures.addAll(Arrays.asList(services));
        }
        // Add Calendar softkey according to configuration
        if (DeviceOtherCapabilities.supportCalendar() &&
            CalendarApp.isCalendarServiceEnabled()) {
            // Inserted at index 1, so a set starting Calls, Recents becomes Calls, Calendar,
            // Recents; the early return above guarantees at least one element.
            homeFeatures.add(1, AppSoftkeyFeature.CALENDAR_SK_FEATURE);
        }
        CallUiHelper.debug(curClassName, "newFeatureSet", " length = " + homeFeatures.size());

        ArrayList deviceFeatures = new ArrayList();
        ArrayList lineIdleFeatures = new ArrayList();

        Iterator iter = homeFeatures.iterator();

        while (iter.hasNext()) {
            Feature feature = (Feature) iter.next();
            if (feature == null) {
                continue;
            } else if (isDeviceFeature(feature)) {
                deviceFeatures.add(feature);
            } else if (isDeviceAndLineFeature(feature)) {
                deviceFeatures.add(feature);
                lineIdleFeatures.add(feature);
            } else {
                lineIdleFeatures.add(feature);
            }
        }
        homeFeatureSet = (Feature[]) homeFeatures.toArray(new Feature[] {});
        deviceFeatureSet = (Feature[]) deviceFeatures.toArray(new Feature[] {});
        lineIdleFeatureSet = (Feature[]) lineIdleFeatures.toArray(new Feature[] {});
    }

    /**
     * Returns null; this model creates no child from a list item.
     */
    @Override
    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    public AppStatusModel getAppStatusModel() {
        return appStatusModel;
    }

    protected void updateAppStsTitle() {
        notifyUpdateToView(CallUiConstants.FIELD_APPSTS_TITLE);
    }

    protected void updateAppStsTimer() {
        notifyUpdateToView(CallUiConstants.FIELD_APPSTS_TIMER);
    }

    protected void updateAppStsImageData() {
        notifyUpdateToView(CallUiConstants.FIELD_APPSTS_IMAGEDATA);
    }

    protected void updateAppStsVisible() {
        notifyUpdateToView(CallUiConstants.FIELD_APPSTS_VISIBLE);
    }

    public CallUiChildManager getCallUiChildManager() {
        return callUiChildManager;
    }

    public LineListModel getLineListModel() {
        return lineListModel;
    }

    public void setLineModel(AbstractLineMode lineMode) {
        this.lineMode = lineMode;
    }

    public AbstractLineMode getLineMode() {
        return lineMode;
    }

    public SessionHandler getSessionHandler() {
        return sessionHandler;
    }

    public final Map getLinesMap() {
        return getLineListModel().getLinesMap();
    }

    public final LineItemModel getLine(int lineInstance) {
        return getLineListModel().getLine(lineInstance);
    }

    protected final Map getSessions() {
        return getLineMode().getSessions();
    }

    protected final List getAllSessionList() {
        return getLineMode().getAllSessionList();
    }

    public final Map getSessionsMap(int lineInstance) {
        return getLineListModel().getSessionsMap(lineInstance);
    }

    public SessionItemModel getSession(Integer callNumber) {
        return getLineListModel().getSession(callNumber);
    }

    /**
     * Copies the line mode's sessions that belong in the calls list into a new list under the map
     * lock; a null or empty map gives an empty list.
     */
    public final DoublyLinkedList getSessionsList() {
        DoublyLinkedList sessionList = new DoublyLinkedList();
        Map sessions = getSessions();
        if (sessions != null && !sessions.isEmpty()) {
            synchronized (sessions) {
                for (Iterator iter = sessions.values().iterator(); iter.hasNext();) {
                    SessionItemModel session = (SessionItemModel) iter.next();
                    if (session != null && session.showInCallsList()) {
                        sessionList.add(session);
                    }
                }
            }
        }
        return sessionList;
    }

    /**
     * Marks only the given line selected, redrawing just the lines whose selection changed,
     * without marking all fields changed. An instance no line has leaves every line unselected.
     */
    public void selectLine(int lineInstance) {
        Map linesMap = lineListModel.getLinesMap();
        synchronized (linesMap) {
            for (Iterator iter = linesMap.keySet().iterator(); iter.hasNext();) {
                Integer key = (Integer) iter.next();
                LineItemModel lineItem = (LineItemModel) linesMap.get(key);
                if (key.intValue() == lineInstance && !lineItem.isSelected()) {
                    lineItem.setSelected(true);
                    updateLine(key.intValue(), false);
                } else if (key.intValue() != lineInstance && lineItem.isSelected()) {
                    lineItem.setSelected(false);
                    updateLine(key.intValue(), false);
                }
            }
        }
    }

    public int getInFocusLine() {
        return inFocusLine;
    }

    /**
     * Selects the first key in the map's iteration order and makes it the active filter; an empty
     * map does nothing. Other lines are not deselected here.
     */
    public void selectFirstAviaibleLine() {
        Map linesMap = lineListModel.getLinesMap();
        synchronized (linesMap) {
            Iterator iter = linesMap.keySet().iterator();
            if (iter.hasNext()) {
                Integer key = (Integer) iter.next();
                ((LineItemModel) linesMap.get(key)).setSelected(true);
                setActiveFilter(key.intValue());
            }
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isPhoneIdle() {
        return phoneIdle;
    }

    public boolean isPhoneSRST() {
        return phoneSRST;
    }

    /**
     * Each emergency check needs device support and a non-null singleton.
     */
    public boolean isEmergencyButtonEnabled() {
        if (DeviceOtherCapabilities.supportEmergencyButton()) {
            EmergencyButton emergencyButton = EmergencyButton.getInstance();
            return emergencyButton != null && emergencyButton.isEmergencyButtonFunctionEnabled();
        }
        return false;
    }

    public boolean isEmergencyButtonDestinationValid() {
        if (DeviceOtherCapabilities.supportEmergencyButton()) {
            EmergencyButton emergencyButton = EmergencyButton.getInstance();
            return emergencyButton != null && emergencyButton.isEmergencyButtonDestinationValid();
        }
        return false;
    }

    public boolean isEmergencyButtonConfigured() {
        return isEmergencyButtonEnabled() && isEmergencyButtonDestinationValid();
    }

    /**
     * Only a real change acts: header text, registered field, cap and 360 LEDs, and a missed-call
     * notify to call history.
     */
    public void setRegistered(boolean registered) {
        if (this.registered != registered) {
            this.registered = registered;
            updateHeader();
            notifyUpdateToView(CallUiConstants.FIELD_REGISTERED);
            updateCapAnd360Leds(this.registered);
            ICallHistory callHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
            callHistory.missedCallNotify();
        }
    }

    /**
     * Turning idle returns temporary focus only when the app has focus, focus was taken
     * temporarily, no release-key dial tone is pending and the child manager's show flag is clear.
     * The LEDs are refreshed on every change to idle.
     */
    public void setPhoneIdle(boolean phoneIdle) {
        if (this.phoneIdle != phoneIdle) {
            this.phoneIdle = phoneIdle;
            CallUiHelper.debug(curClassName, "setPhoneIdle", " phoneIdle:" + phoneIdle);
            notifyUpdateToView(CallUiConstants.FIELD_PHONE_IDLE);
            if (this.phoneIdle && getApplicationProxy().isAppInFocus() && appFocusTemporary
                    && !isProvidDialTonefromReleaseKey && !callUiChildManager.isShowFlag()) {
                getApplicationProxy().requestLoseAppFocus(IApplicationListener.ActiveStateChangeCause.APPLICATION_KEY_INACTIVE);
            }
            if (this.phoneIdle) {
                updatePhoneLeds();
            }
        }
    }

    public void setPhoneSRST(boolean phoneSRST) {
        if (this.phoneSRST != phoneSRST) {
            this.phoneSRST = phoneSRST;
            CallUiHelper.debug(curClassName, "setPhoneSRST", " phoneSRST:" + phoneSRST);
            notifyUpdateToView(CallUiConstants.FIELD_PHONE_SRST);
        }
    }

    public void setSessionVisible(boolean sessionVisible) {
        if (this.sessionVisible != sessionVisible) {
            CallUiHelper.debug(curClassName, "setSessionVisible", " visible:" + sessionVisible);
            this.sessionVisible = sessionVisible;
            notifyUpdateToView(CallUiConstants.FIELD_SESSION_VISIBLE);
        }
    }

    public boolean isSessionVisible() {
        return sessionVisible;
    }

    /**
     * Returns the call number to select and resets it.
     */
    public int getTargetCallNumberToSelect() {
        int callNumber = targetCallNumberToSelect;
        targetCallNumberToSelect = 0;
        return callNumber;
    }

    public Header getHeader() {
        return header;
    }

    public CallBar getCallBar() {
        return callBar;
    }

    public int getActiveFilter() {
        return callUiHelper.getActiveFilter();
    }

    /**
     * Sets the filter and moves both focus fields to the same line; syncLineFocus, read by the
     * active-filter branch of propertyChanged, makes line selection follow.
     */
    public void setActiveFilter(int lineInstance) {
        syncLineFocus = true;
        inFocusLine = lineInstance;
        mainInFocusLine = lineInstance;
        callUiHelper.setActiveFilter(lineInstance);
        CallUiHelper.notice(curClassName, "setActiveFilter",
                "case 1: mainInFocusLine: " + mainInFocusLine + ", line:" + lineInstance);
    }

    /**
     * In per-line mode focus always follows. In all-calls mode it follows only with syncFocus, so
     * a filter change can leave inFocusLine and mainInFocusLine on the earlier line.
     */
    public void setActiveFilter(int lineInstance, boolean syncFocus) {
        CallUiHelper.notice(curClassName, "setActiveFilter",
                "case 2: mainInFocusLine: " + mainInFocusLine + ", line:" + lineInstance);
        syncLineFocus = !useAllCallsList() || syncFocus;
        if (syncLineFocus) {
            inFocusLine = lineInstance;
            mainInFocusLine = lineInstance;
        }
        callUiHelper.setActiveFilter(lineInstance);
    }

    /**
     * Focuses the new call's line but, in all-calls mode, keeps mainInFocusLine so resumeMe can
     * return to the earlier main line.
     */
    public void setActiveFilterForNewCall(int lineInstance) {
        CallUiHelper.notice(curClassName, "setActiveFilterForNewCall",
                "mainInFocusLine: " + mainInFocusLine + ", line:" + lineInstance);
        syncLineFocus = true;
        inFocusLine = lineInstance;
        if (!useAllCallsList()) {
            mainInFocusLine = lineInstance;
        }
        callUiHelper.setActiveFilter(lineInstance);
    }

    public void setAppFocusTemporary(boolean appFocusTemporary) {
        this.appFocusTemporary = appFocusTemporary;
    }

    protected void updateLine(int lineInstance) {
        updateLine(lineInstance, true);
    }

    /**
     * @param lineInstance
     *            line to update, 0 updates all lines
     * @param setAllChanged
     *            true to mark every attribute of the line as changed
     */
    protected void updateLine(int lineInstance, boolean setAllChanged) {
        if (lineInstance == 0) {
            notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET);
            if (getLine(1) != null) {
                updateHeader();
            }
        } else {
            LineItemModel lineItem = getLine(lineInstance);
            if (lineItem != null) {
                if (setAllChanged) {
                    lineItem.setAllChanged();
                }
                notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET + lineInstance);
            }
        }
    }

    /**
     * Enhanced line mode keeps its selection. Otherwise focus returns to the header, and the
     * selection is reset only while the phone is not idle.
     */
    protected void clearSelection() {
        if (isEnhancedLineMode()) {
            return;
        }
        setFocusElement(HEADER_BAR);
        if (!phoneIdle) {
            setSelectedIndex(-1);
        }
    }

    /**
     * Refreshes the session in the line mode, then the single-call window only when it shows this
     * call and is on top.
     */
    protected void updateSession(CallNumberHandle handle, boolean isNew) {
        getLineMode().updateSession(handle, isNew);
        SingleCallModel singleCall = (SingleCallModel) getChild("SingleCall");
        if (singleCall != null) {
            SessionItemModel session = singleCall.getSessionItem();
            if (session != null && session.getCallNumber() == handle.callNumber.intValue()
                    && getCallUiChildManager().isWindowOnTop(singleCall)) {
                singleCall.updateSession(session);
            }
        }
    }

    protected void inService() {
        CallUiHelper.debug(curClassName, "inService()", "enter. fullyRegistered=" + callUiHelper.isFullRegistered());
        if (!callUiHelper.isFullRegistered()) {
            return;
        }
        if (!EdgeUtilities.isPreservedInHuron()) {
            focusElement = HEADER_BAR;
        }
        lineModeManager.inService();
        sessionsWithNotifications.clear();
        if (FeatureKeyHandler.getInstance().getCcmMode() == 1) {
            setPhoneSRST(true);
        } else {
            setPhoneSRST(false);
        }
        setRegistered(true);
        setSessionVisible(true);
        callUiChildManager.closeAlert();
        setDynamicFeatures(getFeatures());
        if (!callUiHelper.isCallPreservation() && getLine(1) != null) {
            setActiveFilter(1);
            notifyUpdateToView(CallUiConstants.FIELD_LINE_OFFSET);
        } else {
            CallUiHelper.warn(curClassName, "inService", "Please check if call preserved: "
                    + callUiHelper.isCallPreservation() + " and has primary line: " + (getLine(1) != null));
        }
        try {
            // When the out-of-box marker is missing it is created and the BNR alert shown; file
            // errors are only logged.
            if (!EdgeUtilities.checkOOBDone()) {
                CallUiHelper.debug(curClassName, "inService()", "oob done");
                updateOOBDone();
                callUiChildManager.displayBNRAlert();
            }
        } catch (FileNotFoundException e) {
            CallUiHelper.error(curClassName, "inService()", "/usr/local/reset.txt does not exist.");
        } catch (IOException e) {
            CallUiHelper.error(curClassName, "inService()", e.getMessage());
        }
        ICallHistory callHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);
        callHistory.retrieveMissedCallCount();
    }

    /**
     * Drops registration and cached DND state and turns line LEDs off. While calls are preserved,
     * sessions, filter and soft keys stay as they are; otherwise sessions hide and the filter
     * becomes -1, which matches no line.
     */
    protected void outOfService() {
        CallUiHelper.debug(curClassName, "outOfService()", "enter");
        setRegistered(false);
        isDndEnabled = null;
        isDndRejected = null;
        setPhoneSRST(false);
        getLineListModel().turnOffLinesLED();
        if (!callUiHelper.isCallPreservation()) {
            setSessionVisible(false);
            setActiveFilter(-1);
            setDynamicFeatures(getFeatures());
        }
        updateLine(0);
        appStatusModel.clearAppStatus();
    }

    /**
     * Acts only while preservation is active. It marks the session and its line preserved, focuses
     * its line, closes all other applications and takes focus, then updates an open single-call or
     * video window, closes other call children and removes the rest. If no call window was updated
     * one is created, and a preservation alert is shown last.
     */
    protected void callPreservation(SessionItemModel session) {
        if (callUiHelper.isCallPreservation()) {
            session.setPreservedCall(true);
            getLine(session.getLineInstance()).setCallPreservation(true);
            updateLine(0);
            setActiveFilter(session.getLineInstance());
            getLineMode().filterList();
            ((SLApplicationManager) SystemManager.getApplicationManager()).closeAllOtherApplications();
            if (!getApplicationProxy().isAppInFocus()) {
                getApplicationProxy().requestAppFocus();
            }

            boolean callWindowUpdated = false;
            Object[] children = getChildrenObjects();
            for (int i = 0; i < children.length; i++) {
                SLComponentModel child = (SLComponentModel) children[i];
                if (child instanceof CallUiChildIF) {
                    if (child instanceof VideoFullScreenModel) {
                        ((VideoFullScreenModel) child).updateSession(session);
                        callWindowUpdated = true;
                    } else if (child instanceof SingleCallModel) {
                        ((SingleCallModel) child).updateSession(session);
                        callWindowUpdated = true;
                    } else {
                        ((CallUiChildIF) child).closeFeature(false);
                    }
                } else {
                    removeChild(child);
                }
            }
            if (!callWindowUpdated) {
                if (session.isVideoCall()) {
                    callUiChildManager.showVideo(session);
                } else {
                    callUiChildManager.createSingleCallWindow(session);
                }
            }
            openAlert(PhraseTags.getPhraseText(8143), PhraseTags.getPhraseText(8144));
        }
    }

    /**
     * When still unregistered with exactly one filtered session left, sessions are hidden; the
     * registered field is refreshed either way.
     */
    protected void callPreservationEnded() {
        CallUiHelper.debug(curClassName, "callPreservationEnded()", "isFullRegistered=" + callUiHelper.isFullRegistered());
        if (!callUiHelper.isFullRegistered() && filteredCallSessionSize() == 1) {
            setSessionVisible(false);
        }
        notifyUpdateToView(CallUiConstants.FIELD_REGISTERED);
    }

    /**
     * A null handle carries the idle set, cached before the registration check so it is ready once
     * the phone registers. For a call's set, children get it first; only when none takes it, the
     * call is on the shown filter and it is the selected session are the soft keys redrawn, from
     * getFeatures rather than from featureSet.
     */
    public void selectFeatureSet(CallNumberHandle handle, Feature[] featureSet) {
        CallUiHelper.debug(curClassName, "selectFeatureSet()", "The length of featureSet is " + featureSet.length);
        // without a call handle this is the idle feature set
        if (handle == null) {
            cacheIdleFeatureSet(featureSet);
        }
        if (!isRegOrPreserve()) {
            CallUiHelper.debug(curClassName, "selectFeatureSet()",
                    "Phone is not registered or preserved, so ignore the feature set update");
            return;
        }
        if (handle == null) {
            setDynamicFeatures(maskSoftKeys(getFeatures()));
        } else if (!callUiChildManager.sendSelectFeatureSetToChildren(handle.callNumber, featureSet)
                && (areAllCallsShownOnCurrentFilter() || callUiHelper.getActiveFilter() == handle.getLineInstance())) {
            SessionItemModel session = getSelectedSession();
            if (session != null && session.getCallNumber() == handle.callNumber.intValue()) {
                setDynamicFeatures(maskSoftKeys(getFeatures()));
            }
        }
    }

    /**
     * Entry point for each call change: finds the session in the all-sessions table, hides toasts
     * whenever the new state is RINGIN, HOLDREVERTED or PARKREVERTED, runs
     * processCallStateChanged, stamps the hold or park time, updates headset call state, lets the
     * line mode refilter, then opens an all-calls list deferred until now.
     */
    public void callFeatureChanged(CallNumberHandle handle, CallFeature callFeature) {
        CallUiHelper.debug(curClassName, "callFeatureChanged()", "Access to process call state changed and update call list.");
        SessionItemModel session = lineListModel.getSessionFromAllTable(handle);
        if (callFeature.getState() == CallControlState.RINGIN.getId()
                || callFeature.getState() == CallControlState.HOLDREVERTED.getId()
                || callFeature.getState() == CallControlState.PARKREVERTED.getId()) {
            AppFrame.SLNotificationService.getInstance().hideToastNotification(null, new Long(System.currentTimeMillis()));
        }
        if (session != null) {
            CallUiHelper.debug(curClassName, "callFeatureChanged()", "process call state changed of the callSession["
                    + session.getIndex() + "] in line:" + session.getLineInstance());
            processCallStateChanged(handle, session);
        }
        // The time is stamped only when the previous and current states differ and the current
        // state is LOCALHOLD or PARKED.
        if (session != null && session.getPrevCallState() != session.getCallState()
                && (session.getCallState() == CallControlState.LOCALHOLD.getId()
                || session.getCallState() == CallControlState.PARKED.getId())) {
            session.setLastHeldOrParkTime(System.currentTimeMillis());
        }
        if (HeadsetHelper.isUsbHeadsetConnected()) {
            sendUsbHeadsetCallState();
        }
        if (HeadsetHelper.isCiscoAuxHeadsetConnected()) {
            sendAuxHeadsetCallState();
        }
        getLineMode().callFeatureChanged(handle);
        // Must come after getLineMode().callFeatureChanged so the deferred list opens on the
        // refiltered sessions.
        if (toOpenAfterRefilter) {
            CallUiHelper.debug(curClassName, "callFeatureChanged", "open all calls list after refilter");
            callUiChildManager.openAllCallsList(0, sessionToBeSelected);
            toOpenAfterRefilter = false;
            sessionToBeSelected = null;
        }
        if (useAllCallsList()) {
            callBar.updateCallBarInfo();
        }
    }

    /**
     * ORs the notify bits of all sessions. Unless headset mode is on and the current default
     * headset value is 2, the result is masked with 5, keeping only bits 1 and 4. Example: bits 1,
     * 2 and 4 give 7, which becomes 5.
     */
    protected void sendUsbHeadsetCallState() {
        int headsetState = 0;
        headsetController = HeadsetController.getUsbHeadsetController();
        List allSessions = getLineListModel().getAllSessions();
        synchronized (allSessions) {
            for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                SessionItemModel session = (SessionItemModel) iter.next();
                headsetState |= SimpleFilterState.getUsbHeadsetNotifyState(session.getCallState());
            }
            MediaControlUI mediaControl = MediaControlUI.getInstance();
            if (!HeadsetHelper.isHeadsetMode() || mediaControl.getCurDefaultHeadset() != 2) {
                headsetState &= 5;
            }
            CallUiHelper.debug(curClassName, "sendUsbHeadsetCallState()", "state=" + headsetState);
            headsetController.sendUsbHeadsetCallState(headsetState);
        }
    }

    /**
     * Reduces the sessions to two flags: notify state 1 sets the alerting flag and 4 sets the
     * other-call flag; any other value sets neither.
     */
    private void sendAuxHeadsetCallState() {
        boolean hasAlertingCall = false;
        boolean hasOtherCall = false;
        ISidecar sidecar = (ISidecar) SystemManager.getService(ISidecar.class).getInterface(ISidecar.class);
        List allSessions = getLineListModel().getAllSessions();
        synchronized (allSessions) {
            for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                SessionItemModel session = (SessionItemModel) iter.next();
                int notifyState = SimpleFilterState.getUsbHeadsetNotifyState(session.getCallState());
                if (notifyState == 1) {
                    hasAlertingCall = true;
                } else if (notifyState == 4) {
                    hasOtherCall = true;
                }
            }
            sidecar.auxHeadsetCallState(hasAlertingCall, hasOtherCall);
        }
    }

    protected void sendFilteredEventToChildren(int event) {
        getCallUiChildManager().sendFilteredEventToChildren(event);
    }

    /**
     * Opens the call held by a pending conference or transfer once the consulted call ends.
     *
     * @return true if a call was opened
     */
    protected boolean showConfFirstCall(SessionItemModel session) {
        // Checks the NewCall, SingleCall and VideoCallView windows in that order, and only the
        // first one present decides. It must belong to the ended call and hold a held session that
        // is not INACTIVE. In all-calls mode on non-touch devices, the dial window also needs
        // exactly one listed session and the single-call window two.
        DialModel dialModel = (DialModel) getChild("NewCall");
        if (dialModel != null) {
            SessionItemModel heldSession = dialModel.getHeldSessionByConfXfer();
            if (dialModel.callNumber == session.getCallNumber() && heldSession != null
                    && heldSession.getCallState() != CallControlState.INACTIVE.getId()
                    && (!useAllCallsList() || DeviceInputCapabilities.supportsTouch() || getAllSessionList().size() == 1)) {
                openCall(heldSession, false);
                return true;
            }
            return false;
        }
        SingleCallModel singleCall = (SingleCallModel) getChild("SingleCall");
        if (singleCall != null) {
            SessionItemModel heldSession = singleCall.getSessionHeldByConf();
            if (singleCall.isConfConsulted() && singleCall.getSessionItem() == session && heldSession != null
                    && heldSession.getCallState() != CallControlState.INACTIVE.getId()
                    && (!useAllCallsList() || DeviceInputCapabilities.supportsTouch() || getAllSessionList().size() == 2)) {
                openCall(heldSession, false);
                return true;
            }
            return false;
        }
        VideoFullScreenModel videoModel = (VideoFullScreenModel) getChild("VideoCallView");
        if (videoModel != null) {
            SessionItemModel heldSession = videoModel.getSessionHeldByConf();
            if (videoModel.isConfConsulted() && videoModel.getSessionItem() == session && heldSession != null
                    && heldSession.getCallState() != CallControlState.INACTIVE.getId()) {
                openCall(heldSession, false);
                return true;
            }
        }
        return false;
    }

    /**
     * Cleanup order for an ended call: end preservation if this call was preserved, remove it from
     * its line, hide its toast, refilter if it was shown, then in per-line mode choose the filter
     * to return to. A release-key dial tone then starts a new call; otherwise a held conference or
     * transfer call is reopened, or a waiting incoming call opened. Cause 50 shows a toast unless
     * a held session has cause 14.
     */
    protected void processSessionClosed(SessionItemModel session, int prevCallState) {
        CallUiHelper.debug(curClassName, "", "prcessSessionClosed, callPreserved=" + callUiHelper.isCallPreservation()
                + " session.isPreserved=" + session.isPreservedCall());
        if (session.isPreservedCall()) {
            callPreservationEnded();
            getLine(session.getLineInstance()).setCallPreservation(false);
            session.setPreservedCall(false);
        }
        getLineListModel().removeSessionFromLine(session.getCallNumber());
        if (sessionsWithNotifications.containsKey(session)) {
            getNotifier().hideToastNotification((SLNotification) sessionsWithNotifications.get(session));
            sessionsWithNotifications.remove(session);
        }
        // Refiltering is skipped while calls are preserved.
        if (getLineMode().containsCallSession(session.getCallNumber()) && !callUiHelper.isCallPreservation()) {
            getLineMode().filterList();
        }
        if (useAllCallsList()) {
            if (newCallInvokedByLineKey == session) {
                newCallInvokedByLineKey = null;
            }
        } else if (callUiHelper.isReverToAllCalls()) {
            revertToAllCalls(session, prevCallState);
        } else {
            revertToPrimeLine(session, prevCallState);
        }

        if (session.isProvidDialTonefromReleaseKey()) {
            // the release key asks for a new dial tone
            session.setProvidDialTonefromReleaseKey(false);
            isProvidDialTonefromReleaseKey = false;
            if (callUiHelper.isUsePrimeLine() && callUiHelper.getActiveFilter() != 1) {
                setActiveFilter(1);
            }
            getLineListModel().featureInvoked(CallControlFeature.NEW_CALL, 0);
        } else {
            // Returning here also skips the cause-50 toast below when a held conference or
            // transfer call was reopened.
            if (showConfFirstCall(session)) {
                return;
            }
            if (!useAllCallsList() || session.isIntercomCall()) {
                callUiChildManager.openNonIgnoredIncomingCall();
            }
        }

        if (session.getCallFeature().getCallCause() == 50) {
            boolean heldForTransfer = false;
            List heldSessions = lineListModel.getSessionsByState(CallControlState.LOCALHOLD.getId());
            for (int i = 0; i < heldSessions.size(); i++) {
                if (((SessionItemModel) heldSessions.get(i)).getCallFeature().getCallCause() == 14) {
                    heldForTransfer = true;
                    break;
                }
            }
            if (!heldForTransfer) {
                SLNotification notification = new SLNotification(1, 3000, PhraseTags.getPhraseText(1420), "", 2);
                INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
                notifier.startToastNotification(notification);
            }
        }
    }

    protected void notifyLineState(int lineInstance, int callState) {
        notifyLineState(lineInstance, callState, callState);
    }

    /**
     * Stores call and LED state on the line, redraws it and updates its filter LED, unless
     * needUpdateLineState rejects the change. Lines above the phone's own count also set their
     * expansion-module key, which shows PAGING_LIVE when the connected call on that line is a
     * paging call; a missing module key ends the update early.
     */
    protected void notifyLineState(int lineInstance, int callState, int ledState) {
        if (needUpdateLineState(lineInstance, ledState)) {
            LineItemModel lineItem = getLine(lineInstance);
            if (lineItem != null) {
                lineItem.setCallState(callState);
                lineItem.setLedState(ledState);
            }
            updateLine(lineInstance, false);
            getLineListModel().updateLineFilterLedState(lineInstance, ledState);

            // lines beyond the phone's own keys live on a key expansion module
            if (lineInstance > DeviceLines.getLineCount()) {
                KEMFeatureKey kemFeatureKey = KEMFeatureKeyList.getKEMFeatureKey(lineInstance);
                if (kemFeatureKey == null) {
                    CallUiHelper.debug(curClassName, "updateFilterState", "KemFeaturekey is null at instance:="
                            + lineInstance + ",ignore set feature");
                    return;
                }
                Call connectedCall = CallAgent.getInstance().getConnectedCall();
                if (connectedCall != null && lineInstance == connectedCall.getCallHandle().getLineInstance()
                        && connectedCall.getCallHandle().isHuronPagingCall()) {
                    CallUiHelper.notice(curClassName, "updateFilterState", "setFeatureState KEMLineStates.PAGING_LIVE");
                    kemFeatureKey.setFeatureState(KEMLineStates.PAGING_LIVE);
                } else {
                    CallUiHelper.debug(curClassName, "updateFilterState", "set state {"
                            + KEMLineStates.mapToKEMFilterState(ledState, kemFeatureKey.isIntercom(), isEnhancedLineMode())
                            + "} for kem feature key {" + lineInstance + "}");
                    kemFeatureKey.setFeatureState(KEMLineStates.mapToKEMFilterState(ledState, kemFeatureKey.isIntercom(),
                            isEnhancedLineMode()));
                }
            }
        }
    }

    /**
     * On shared SIP lines with the lowest-alerting option, a change from LED state 2 to 6 down to
     * 1 is ignored. Example: current 3 and new 1 return false; current 1 and new 3 return true.
     */
    private boolean needUpdateLineState(int lineInstance, int ledState) {
        LineItemModel lineItem = getLineListModel().getLine(lineInstance);
        if (lineItem != null && lineItem.getLineKeyType() == 1) {
            SipLineProperty sipLineProperty = SipLineProperty.getInstance(lineInstance);
            if (callUiHelper.isLowestAlertingLineState() && sipLineProperty.sharedLine) {
                int currentLedState = lineItem.getLedState();
                if (currentLedState >= 2 && currentLedState <= 6 && ledState == 1) {
                    return false;
                }
            }
        }
        return true;
    }

    private void revertToAllCalls(SessionItemModel session, int prevCallState) {
        String customSupportTag = "CSCvp70780";
        int activeFilter = callUiHelper.getActiveFilter();
        if (activeFilter == 1) {
            return;
        }
        if (!getLineListModel().isActiveFilterAllCalls() && !getLineListModel().isActiveFilterAlertingCalls()) {
            int callCause = -1;
            if (session != null && session.getCallFeature() != null) {
                callCause = session.getCallFeature().getCallCause();
            }
            if (callCause != 57 && prevCallState != 0) {
                List allSessions = getLineListModel().getAllSessions();
                synchronized (allSessions) {
                    for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                        // calls remain on the active line
                        if (((SessionItemModel) iter.next()).getLineInstance() == activeFilter) {
                            return;
                        }
                    }
                }
                if (isAllCallsOnPrimary()) {
                    setActiveFilter(1);
                } else {
                    int allCallsInstance = getLineListModel().getAllCallsInstance();
                    // The All Calls key may sit on an expansion module. Worked example: 10 phone
                    // lines, 14 lines per module and All Calls at instance 26 give (26 - 10 - 1) /
                    // 14 = 1, the second module, used only if its status is 1.
                    if (allCallsInstance != -1 && allCallsInstance - DeviceLines.getLineCount() <= 0) {
                        setActiveFilter(allCallsInstance);
                    } else if (allCallsInstance != -1 && allCallsInstance - DeviceLines.getLineCount() > 0) {
                        // the all calls key is on a key expansion module
                        if (KEMProperty.getInstance((allCallsInstance - DeviceLines.getLineCount() - 1)
                                / KEMCapabilities.getMaxLines()).getStatus() == 1) {
                            setActiveFilter(allCallsInstance);
                        } else {
                            setActiveFilter(1);
                        }
                    } else if (allCallsInstance == -1 && callUiHelper.getCustomSupportTag().indexOf(customSupportTag) == -1) {
                        setActiveFilter(1);
                    }
                }
            }
        }
    }

    private void revertToPrimeLine(SessionItemModel session, int prevCallState) {
        String customSupportTag = "CSCvp70780";
        int activeFilter = callUiHelper.getActiveFilter();
        if (!isEnhancedLineMode() && callUiHelper.getCustomSupportTag().indexOf(customSupportTag) < 0) {
            if (activeFilter == 1) {
                return;
            }
            int callCause = -1;
            if (session != null && session.getCallFeature() != null) {
                callCause = session.getCallFeature().getCallCause();
            }
            if (callCause != 57 && prevCallState != 0) {
                List allSessions = getLineListModel().getAllSessions();
                int remainingCount = 0;
                boolean sharedFilter = getLineListModel().isActiveFilterAllCalls()
                        || getLineListModel().isActiveFilterAlertingCalls();
                synchronized (allSessions) {
                    for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                        SessionItemModel remaining = (SessionItemModel) iter.next();
                        if (sharedFilter) {
                            if (getLineListModel().isActiveFilterAllCalls() && !remaining.isCallStateInRemote()) {
                                remainingCount++;
                            } else if (getLineListModel().isActiveFilterAlertingCalls() && remaining.isAlerting()) {
                                remainingCount++;
                            }
                        } else if (remaining.getLineInstance() == activeFilter && !remaining.isCallStateInRemote()) {
                            remainingCount++;
                        }
                    }
                }
                if (sharedFilter) {
                    if (remainingCount == 0) {
                        CallUiHelper.notice(curClassName, "revertToPrimeLine",
                                "All Calls do not have non-remote in use call, revert to prime line.");
                        setActiveFilter(1);
                    }
                } else if (activeFilter == session.getLineInstance() && remainingCount == 0) {
                    CallUiHelper.notice(curClassName, "revertToPrimeLine",
                            "Non-prime line does not have non-remote in use call, revert to prime line.");
                    setActiveFilter(1);
                }
            }
        }
    }

    /**
     * Returns the collected digits and empties the buffer, so a second call returns an empty
     * string.
     */
    public String getOnHookDigits() {
        String digits = onHookDialingStr.toString();
        clearOnHookDigits();
        return digits;
    }

    public void appendOnHookDigits(String digits) {
        onHookDialingStr.append(digits);
    }

    public void appendToOnHookDigits(char digit) {
        onHookDialingStr.append(digit);
    }

    public void clearOnHookDigits() {
        onHookDialingStr.delete(0, onHookDialingStr.length());
    }

    /**
     * Adds the key's digit, then opens the on-hook dial window when the call screen has no
     * children or its top child is a call window; the digits wait in the buffer for
     * getOnHookDigits. A null key opens without adding a digit.
     */
    public void openOnHookDialing(KeypadKey key) {
        if (key != null) {
            appendToOnHookDigits(key.value);
        }
        boolean callWindowOnTop = false;
        Object[] children = getChildrenObjects();
        if (children.length > 0) {
            Object topChild = children[children.length - 1];
            if (topChild instanceof SingleCallModel || topChild instanceof CallListModel
                    || topChild instanceof AllCallsListModel) {
                callWindowOnTop = true;
            }
        }
        if (!hasChildren() || callWindowOnTop) {
            callUiChildManager.openOnHookDialing("");
        }
    }

    /**
     * Routes each subscribed property change by exact name or, for families, by prefix; the
     * branches are tested in order and at most one runs.
     */
    @Override
    public void propertyChanged(Property property) {
        String name = property.getName();
        if (name.equals("device.settings.mediamanager.mutestate")) {
            notifyUpdateToView(CallUiConstants.FIELD_SESSION_OFFSET);
            // Unmuting closes any alert that asks the user to unmute.
            if (!((BooleanProperty) property).getValue()) {
                callUiChildManager.closeCMSUnmuteAlert();
            }
        } else if (name.equals("device.settings.config.timeshift")) {
            appStatusModel.timeShifted(((LongProperty) property).getValue());
        } else if (name.equals("device.callagent.callfeaturesenabled")) {
            lineMode.filterList();
        } else if (name.equals("device.settings.config.sipprofile.sipcallfeatures.hlog")) {
            handleHlogPropertyChanged(((BooleanProperty) property).getValue());
            refreshSoftkeys();
        } else if (name.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
            CallUiHelper.debug(curClassName, "propertyChanged", "DND control property changed...");
            boolean dndOn = ((BooleanProperty) property).getValue();
            // DND state is cached, the header and soft keys redrawn, and turning DND on shows a
            // toast.
            isDndEnabled = Boolean.valueOf(dndOn);
            refreshDNDHeader(dndOn);
            refreshSoftkeys();
            if (dndOn) {
                invokeDNDOnToast();
            }
        } else if (name.equals("device.settings.config.sipprofile.sipcallfeatures.dndreject")) {
            isDndRejected = ((BooleanProperty) property).getValue();
        } else if (name.equals("device.settings.fullyregistered")) {
            boolean fullyRegistered = ((BooleanProperty) property).getValue();
            CallUiHelper.debug(curClassName, "propertyChanged()", "fullyRegistered=" + fullyRegistered
                    + " HuronMode?:" + EdgeUtilities.isInHuronMode());
            // Only the change to fully registered acts here; losing registration is handled
            // elsewhere.
            if (fullyRegistered) {
                inService();
                createLocalSpeedDials();
            }
        } else if (name.equals("device.system.systemstate")) {
            showSystemStatePrompt(((IntegerProperty) property).getValue());
        } else if (name.equals("device.sessionui.activefilter")) {
            // Filter change: header first, then line selection when focus is synced, then
            // refilter, clearing the new line's filter-not-changed and feature-canceled flags.
            updateHeader(callUiHelper.getActiveFilter());
            if (syncLineFocus) {
                CallUiHelper.debug(curClassName, "propertyChanged()", "ACTIVE_FILTER: Select line");
                selectLine(callUiHelper.getActiveFilter());
            }
            // With Alerting Calls, every session is marked for refiltering before filterList runs.
            if (isActiveFilterAlertingCalls()) {
                setRefilterNeeded();
            }
            lineMode.filterList();
            LineItemModel lineItem = CallUi.getCallUIModel().getLine(callUiHelper.getActiveFilter());
            if (lineItem != null) {
                lineItem.setFilterNotChanged(false);
                lineItem.setFeatureCanceled(false);
            }
            toggleVideoOnLine(false);
        } else if (name.equals("device.callagent.callcount")) {
            // The call count moves focus: any call while the idle app has focus brings this app
            // forward; zero calls release the idle token unless preserving, and more calls reserve
            // it while focused.
            if (((SLApplicationManager) SystemManager.getApplicationManager()).isIdleAppInFocus()
                    && callUiHelper.getActiveCallCount() > 0) {
                getApplicationProxy().requestAppFocus();
            }
            if (callUiHelper.getActiveCallCount() == 0 && getApplicationProxy().isAppInFocus()
                    && !callUiHelper.isCallPreservation()) {
                releaseIdleToken();
            } else if (callUiHelper.getActiveCallCount() > 0 && getApplicationProxy().isAppInFocus()) {
                reserveIdleToken();
            }
        } else if (name.equals("device.settings.config.fipsstatus")) {
            FIPSStatusProperty fipsStatus = (FIPSStatusProperty) property;
            CallUiHelper.debug(curClassName, "PropertyChanged", "detect fips status changed to " + fipsStatus.getValue());
            // Status 3 shows the FIPS failure alert.
            if (fipsStatus.getValue() == 3) {
                callUiChildManager.createFipsFailedAlert();
            }
        } else if (name.equals("device.settings.wlan.exceededmediumtime")) {
            handleWlanExceededMedium();
        } else if (name.equals("device.callagent.callpreservationisactive")) {
            CallUiHelper.debug(curClassName, "propertyChanged", "callPreservation change to "
                    + callUiHelper.isCallPreservation());
            callBar.refreshActiveCallBar();
        } else if ("device.settings.wlan.generalnotify".equals(name)) {
            handleWlanGeneralNotifyEvent();
        } else if (name.startsWith("device.callagent.messages")) {
            messagePropertyChanged(property);
        } else if (name.startsWith("device.callagent.forward")) {
            forwardPropertyChanged(property);
        } else if (name.equals("device.settings.config.localspeeddialapplied")) {
            // The value names the line whose local speed dial changed; it is reset to 0 after
            // handling so the same line can be reported again.
            int lineInstance = ((IntegerProperty) property).getValue();
            if (lineInstance > 0) {
                updateLocalSpeedDialLine(lineInstance);
                PropertyHelper.commitIntegerProperty("device.settings.config.localspeeddialapplied", 0);
            }
        } else if (name.startsWith("device.callagent.huntgroup")) {
            CallUiHelper.debug(curClassName, "propertyChanged", "detect huntGroup property changed");
            huntGroupPropertyChanged(property);
        } else if (name.equals("device.accessories.usb.headsetconnected")) {
            if (((BooleanProperty) property).getValue()) {
                sendUsbHeadsetCallState();
            }
        } else if (name.equals("device.accessories.aux.headsetconnected") && HeadsetHelper.isCiscoAuxHeadset()) {
            // Aux headset state is sent only for supported aux headsets, and only on connect.
            if (((BooleanProperty) property).getValue()) {
                sendAuxHeadsetCallState();
            }
        } else if (name.equals("device.settings.isheadsetdefaultaudio")
                || name.equals("device.settings.mediamanager.currentdefaultheadset")) {
            if (HeadsetHelper.isUsbHeadsetConnected()) {
                sendUsbHeadsetCallState();
            }
        } else if (name.equals("device.prefs.camerashutterstate")) {
            if (!((BooleanProperty) property).getValue()) {
                invokeVideoMuteToast();
            }
        } else if (name.equals("device.prefs.camerashutterstate")) {
            if (!((BooleanProperty) property).getValue()) {
                invokeVideoMuteToast();
            }
        } else if (name.equals("device.settings.mediamanager.cmsunmutealert")) {
            if (((BooleanProperty) property).getValue()) {
                callUiChildManager.displayCMSUnMuteAlert();
            }
        } else if (name.equals("device.settings.config.config.topviewchanged")) {
            // A true value refreshes the call bar once and then clears the helper's flag.
            if (((BooleanProperty) property).getValue()) {
                callBar.updateActiveCallBarInfo();
                callBar.refreshActiveCallBar();
                callUiHelper.setTopViewChanged(false);
            }
        } else if (name.equals("device.settings.config.emergencybuttonalert")
                && ((IntegerProperty) property).getValue() != 0) {
            // Any non-zero value shows the unconfigured emergency button alert.
            callUiChildManager.displayEmergencyButtonUnconfigAlert();
        }
    }

    @Override
    public void propertyAdded(Property property) {
    }

    @Override
    public void propertyRemoved(Property property) {
    }

    /**
     * Marks every session on every line for refiltering, under the list lock.
     */
    private void setRefilterNeeded() {
        List allSessions = lineListModel.getAllSessions();
        synchronized (allSessions) {
            for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                ((SessionItemModel) iter.next()).setRefilterNeeded(true);
            }
        }
    }

    /**
     * A present property creates or updates the speed-dial line; if its label is empty the
     * destination becomes the label and the second text is blank. Lines above the phone's own
     * count also get an expansion-module key. A missing property removes the line and its module
     * key and redraws all lines. Example: empty label, destination 1234 shows 1234 alone.
     */
    private void updateLocalSpeedDialLine(int lineInstance) {
        String propertyName = LocalSpeedDialPFKProperty.createPropertyName(lineInstance);
        if (SystemManager.getPropertyManager().propertyExists(propertyName)) {
            SpeedDialFeature speedDialFeature = ((LocalSpeedDialPFKProperty) SystemManager.getPropertyManager()
                    .getProperty(propertyName)).getSpeedDialFeature();
            String label = speedDialFeature.getLabel();
            String destination = speedDialFeature.getDestinationAddress();
            // without a label the destination is shown instead
            if (label == null || label.length() == 0) {
                label = destination;
                destination = "";
            }
            LineItemModel lineItem = getLineListModel().getLine(lineInstance);
            if (lineItem == null) {
                // LineItemModel takes a zero-based index, hence lineInstance - 1.
                LineItemModel newLine = new LineItemModel(lineInstance - 1, label, destination, speedDialFeature, true);
                getLinesMap().put(Integer.valueOf(lineInstance), newLine);
            } else {
                lineItem.setLabel(label);
                lineItem.setSpeedDialDn(destination);
                lineItem.setFeature(speedDialFeature);
            }
            if (lineInstance > DeviceLines.getLineCount()) {
                KEMFeatureKeyList.createKEMFeatureKey(speedDialFeature);
            }
            updateLine(lineInstance);
            if (!DeviceInputCapabilities.supportsTouch() && getAvailableLineCount() == 2 && !getSessions().isEmpty()) {
                updateLine(1);
            }
        } else {
            getLinesMap().remove(Integer.valueOf(lineInstance));
            if (lineInstance > DeviceLines.getLineCount()) {
                KEMFeatureKeyList.removeKEMFeatureKey(lineInstance);
            }
            updateLine(0);
        }
    }

    /**
     * Restores local speed dials on registration: a property whose SIP line has feature id 255 is
     * applied, any other is removed. A property error ends the loop and is only logged.
     */
    private void createLocalSpeedDials() {
        try {
            Enumeration properties = SystemManager.getPropertyManager().getProperties("device.callagent.localspeeddialpfk.*");
            while (properties.hasMoreElements()) {
                LocalSpeedDialPFKProperty speedDialProperty = (LocalSpeedDialPFKProperty) properties.nextElement();
                int lineInstance = speedDialProperty.getInstance();
                if (SipLineProperty.getInstance(lineInstance).featureID == 255) {
                    CallUiHelper.debug(curClassName, "createLocalSpeedDials", "create local speeddial for line: " + lineInstance);
                    updateLocalSpeedDialLine(lineInstance);
                } else {
                    LocalSpeedDialPFKProperty.removeProperty(speedDialProperty.getName());
                }
            }
        } catch (PropertyException e) {
            CallUiHelper.debug(curClassName, "createLocalSpeedDials", "exception happen: " + e.getMessage());
        }
    }

    /**
     * The cap LED follows registration; the 360 LED is refreshed only when unregistered.
     */
    private void updateCapAnd360Leds(boolean isRegistered) {
        if (DeviceOtherCapabilities.supportCapLed()) {
            ((InputManager) SystemManager.getService(InputManager.class).getInterface(InputManager.class)).setCapLEDState(
                    isRegistered, 2);
        }

        if (DeviceOtherCapabilities.support360Led() && !isRegistered) {
            updatePhoneLeds();
        }
    }

    public void updatePhoneLeds() {
        updatePhoneLeds(false);
    }

    public void updatePhoneLeds(boolean bUnRegistered) {
        MediaControlUI.getInstance().updatePhoneLeds(bUnRegistered);
    }

    /**
     * Invoked when "Create New Call" was invoked on a given Line.
     *
     * @param lineItem
     *            Line on which "Create New Call" was invoked
     */
    protected void invokeCreateNewCall(LineItemModel lineItem) {
        // Does nothing when the line has no command sink.
        if (lineItem.getLineCommandSink() != null) {
            lineItem.getLineCommandSink().featureInvoked(CallControlFeature.NEW_CALL, 0);
        }
    }

    /**
     * Open Single/Video call.
     *
     * @param sessionItem
     *            Call Session
     */
    protected void openCall(SessionItemModel sessionItem, boolean withFocus) {
        // Treated as user-invoked.
        openCall(sessionItem, withFocus, true);
    }

    /**
     * Picks a window by state: ringing, reverted or inbound whisper calls get an incoming-call
     * window, video calls the video view, others a single-call window. An open single-call window
     * is reused: it switches to a different session (selecting it if on top), or reopens for the
     * same one when the call bar was tapped. A null session does nothing.
     */
    protected void openCall(SessionItemModel sessionItem, boolean withFocus, boolean isUserInvoke) {

        if (sessionItem != null) {
            int callState = sessionItem.getCallState();
            if (callState == CallControlState.RINGIN.getId() || callState == CallControlState.HOLDREVERTED.getId()
                    || callState == CallControlState.PARKREVERTED.getId()
                    || (sessionItem.getCallFeature().getCallType().getId().equals(CallType.INBOUND.getId()) && callState == CallControlState.WHISPER.getId())) {
                callUiChildManager.createIncomingCallWindow(sessionItem, withFocus, isUserInvoke);
            } else if (sessionItem.isVideoCall()) {
                callUiChildManager.showVideo(sessionItem);
            } else {
                SingleCallModel singleCall = (SingleCallModel) getChild("SingleCall");
                if (singleCall != null) {
                    if (singleCall.getSessionItem() != sessionItem) {
                        if (getCallUiChildManager().isWindowOnTop(singleCall)) {
                            selectSessionItem(sessionItem);
                        }
                        singleCall.updateSession(sessionItem);
                    } else if (callBar.isTapped()) {
                        callUiChildManager.openSingleCall(sessionItem, false);
                    }
                } else {
                    callUiChildManager.openSingleCall(sessionItem, withFocus);
                }
            }

        }

    }

    /**
     * Open Call List
     *
     * @param selectedLine
     *            Currently selected Line
     */
    protected void openCallList(LineItemModel selectedLine) {
        // All-calls mode opens the list scoped to the line's one-based instance; per-line mode
        // opens that line's call list. The line must not be null.
        if (useAllCallsList()) {
            callUiChildManager.openAllCallsList(selectedLine.getIndex() + 1, null);
        } else {
            callUiChildManager.createCallList(selectedLine);
        }
    }

    /**
     * Copies the session's features without Ignore; null slots are kept, but dropping Ignore
     * shifts later features one position left.
     */
    private void removeIgnoreKey(SessionItemModel call) {
            Feature[] origFeatures = call.getFeatures();
            ArrayList featureList = new ArrayList();
            for (int i = 0; i < origFeatures.length; i++) {
                if (origFeatures[i] != null) {
                    if (!origFeatures[i].getData().equals(Features.IGNORE)) {
                        featureList.add(origFeatures[i]);
                    }
                } else {
                    featureList.add(origFeatures[i]);
                }
            }
            call.setFeatures((Feature[]) featureList.toArray(new Feature[] {}));
    }
    /**
     * Ignores Call
     *
     * @param call
     *            Session that refers to call that should be ignored
     */
    protected void ignoreCall(SessionItemModel call) {

        // Stops the ringer for the call's line, marks the call ignored and rebuilds its features.
        // On touch devices Ignore becomes Hide in the same slot; elsewhere it is dropped and later
        // features shift left. Null slots are kept.
        JniNativeMsApi.stopHFPRinger(call.getLineInstance(), true);
        call.setIgnored(true);
        // Remove the "Ignore" feature, on touch devices replace it with "Hide"

        ArrayList featureList = new ArrayList();
        Feature[] origFeatures = call.getFeatures();
        for (int i = 0; i < origFeatures.length; i++) {
            if (origFeatures[i] != null && origFeatures[i].getData().equals(Features.IGNORE)) {
                if (DeviceInputCapabilities.supportsTouch()) {
                    featureList.add(Features.createApplicationFeature(Features.HIDE));
                }
            } else {
                featureList.add(origFeatures[i]);
            }
        }
        call.setFeatures((Feature[]) featureList.toArray(new Feature[] {}));
    }

    protected void closeActiveCall() {
        callUiChildManager.closeActiveCall();
    }

    /**
     * All-calls mode counts every shown session; per-line mode counts the line's filtered
     * sessions, and the line must exist.
     */
    protected int getSessionCountOfCallList(int lineInstance) {
        LineItemModel selectedLine = getLine(lineInstance);
        Map calls = useAllCallsList() ? getSessions() : selectedLine.getFilteredSessionsMap();
        return calls.size();
    }

    /**
     * @param lineInstance
     */
    protected void handleLineKeyEvent(int lineInstance) {
        // Line key press: an empty line starts a new call, except in single-line mode; one call
        // opens it; two or more open the list. totalCount counts the line's own sessions while
        // callCount follows the mode, so in all-calls mode a line with calls and one shown session
        // overall opens that session.
        LineItemModel selectedLine = getLine(lineInstance);
        int totalCount = selectedLine.getSessionCount();
        Map calls = useAllCallsList() ? getSessions() : selectedLine.getFilteredSessionsMap();
        int callCount = calls.size();
        if (totalCount == 0) {
            if (isSingleLineMode()) {
                return;
            }
            // Set before the new call starts, so preChildRemoved keeps focus and
            // processCallStateChanged can recognise the new off-hook session.
            theLinePressedToNewCall = lineInstance;

            setActiveFilterForNewCall(lineInstance);
            invokeCreateNewCall(selectedLine);
        } else if (callCount == 1) {
            SessionItemModel session = null;
            // Only the first map value is taken, under the map lock.
            synchronized (calls) {
                session = (SessionItemModel) calls.values().iterator().next();
            }
            setActiveFilter(lineInstance);
            openCall(session, true);
        } else { // callCount >= 2
            setActiveFilter(lineInstance);
            openCallList(selectedLine);
        }
    }

    /**
     * Shows a toast for a session, hiding that session's earlier toast, and stores the new one.
     * timeout is in seconds: 5 becomes 5000 ms.
     */
    protected void startToastNotification(SessionItemModel session, String title, int toastType, int alertType, int timeout, StringBuffer msg) {

        SLNotification notification = new SLNotification(toastType, timeout * 1000, // timeout is in millisecond
                    title, msg.toString(), 3);

        if (sessionsWithNotifications.containsKey(session)) {
            getNotifier().hideToastNotification((SLNotification) sessionsWithNotifications.get(session));
        }

        getNotifier().startToastNotification(notification);
        sessionsWithNotifications.put(session, notification);
    }

    /**
     * Soft keys are redrawn only while the call screen itself is in front: focused and with no
     * child window.
     */
    protected void refreshSoftkeys() {
        if (!getApplicationProxy().isAppInFocus()) {
            return;
        }
        if (hasChildren()) {
            return;
        }
        setDynamicFeatures(getFeatures());
    }

    /**
     * @param defaultFeatures
     * @return the features to show, with hidden slots set to null
     */
    public Feature[] maskSoftKeys(Feature[] defaultFeatures) {
        // Turns a feature array into the keys to show. A null entry stays an empty slot.
        // Call-control features vanish while neither registered nor preserving; other checks
        // either add a null slot, keeping positions, or skip the feature, shifting later ones
        // left. Labels and enabled flags change in place, so the caller's features change too. Any
        // remaining disabled feature becomes a null slot.
        if (defaultFeatures == null) {
            return new Feature[] {};
        }
        SessionItemModel selectedSession = getSelectedSession();
        ArrayList arrlst = new ArrayList();
        for (int i = 0; i < defaultFeatures.length; i++) {
            if (defaultFeatures[i] == null) {
                arrlst.add(null);
                continue;
            }
            if (defaultFeatures[i] instanceof CallControlFeature) {
                if (!isRegOrPreserve()) {
                    continue;
                }
                updateSoftkeyLabel(defaultFeatures[i]);
                if (defaultFeatures[i].equals((Object) CallControlFeature.CALL_FWD_ALL)
                        || ((CallControlFeature) defaultFeatures[i]).getFeatureId() == 102) {
                    int lineIndexToDialWith = getLineIndexToDialWith();
                    // Primary line is used if all calls, alerting calls
                    // or all calls on primary options used
                    if (lineIndexToDialWith == 0) {
                        lineIndexToDialWith = 1; // Primary line
                    }
                    if (!FeatureController.isCFwdAnyLineEnabled() && lineIndexToDialWith != 1) {
                        //Cfwdall is supported only on primary line
                        arrlst.add(null);
                        continue;
                    }
                    LineItemModel primaryLine = getLine(lineIndexToDialWith);
                    int count = getAvailableLineCount();
                    if (primaryLine != null && (count == 1 || !DeviceInputCapabilities.supportsTouch())) {
                        if (primaryLine.isCallForwardAll()) {
                            defaultFeatures[i].setLabel(PhraseTags.getPhraseText(1366));
                        } else {
                            defaultFeatures[i].setLabel(PhraseTags.getPhraseText(105));
                        }
                    }
                } else if (defaultFeatures[i].equals((Object) CallControlFeature.ABBRDIAL)) {
                    // Abbreviated dial is enabled only with a selected session focused in the
                    // list, line or input field, outside ccm mode 1, when configured, not MLPP,
                    // call attribute not 8, 9 or 10 and either 11 or waiting for digits, and
                    // without FAC/CMC.
                    if ((focusElement.equals("LIST") || focusElement.equals(LINE) || focusElement.equals("INPUT_FIELD"))
                            && selectedSession != null) {
                        int callAttribute = selectedSession.getCallFeature().getCallAttr();
                        if (FeatureKeyHandler.getInstance().getCcmMode() != 1 && FeatureController.isAbbrDialEnabled()
                                && !selectedSession.isMlppDial() && callAttribute != 8 && callAttribute != 9
                                && callAttribute != 10 && (callAttribute == 11 || selectedSession.isWaitingForDigits())
                                && !selectedSession.isFacCmcEnabled()) {
                            defaultFeatures[i].setEnabled(true);
                        } else {
                            defaultFeatures[i].setEnabled(false);
                        }
                    }
                } else if (defaultFeatures[i].equals((Object) CallControlFeature.BACKSPACE)) {
                    // Backspace is enabled when there are digits to delete. It is hidden with
                    // FAC/CMC and no digits, after the interdigit timeout, or when focus is not
                    // the input field.
                    if ((focusElement.equals("LIST") || focusElement.equals(LINE) || focusElement.equals("INPUT_FIELD"))
                            && selectedSession != null) {
                        if (selectedSession.isFacCmcEnabled()) {
                            defaultFeatures[i].setEnabled(selectedSession.getDialedDigitLength() > 0);
                        } else {
                            defaultFeatures[i].setEnabled(selectedSession.getDirectoryNumber() != null
                                    && selectedSession.getDirectoryNumber().length() > 0);
                        }
                        if (selectedSession.isFacCmcEnabled()) {
                            if (selectedSession.getDialedDigitLength() == 0) {
                                arrlst.add(null);
                                continue;
                            }
                        } else {
                            if (selectedSession.getCallFeature() != null
                                    && selectedSession.getCallFeature().isInterdigitTimeout()) {
                                arrlst.add(null);
                                continue;
                            }
                            if (!focusElement.equals("INPUT_FIELD")) {
                                arrlst.add(null);
                                continue;
                            }
                        }
                    }
                } else if (defaultFeatures[i].equals((Object) CallControlFeature.NEW_CALL)) {
                    // New Call is skipped when isAllLineReachMNC reports true under outbound
                    // rollover, or isLineReachesMNC for the active line otherwise.
                    if (isOutBoundRollOverEnabled()) {
                        if (lineListModel.isAllLineReachMNC()) {
                            continue;
                        }
                    } else {
                        if (lineListModel.isLineReachesMNC(getActiveFilter())) {
                            continue;
                        }
                    }
                }
                else if (defaultFeatures[i].equals((Object) CallControlFeature.PARK)) {
                    defaultFeatures[i].setLabel(PhraseTags.getPhraseText(8149));
                }
                // Adhoc Participants
                else if (defaultFeatures[i].equals((Object) CallControlFeature.ADHOCPARTICIPANTS)) {
                    // Participants shows the count when above 0, e.g. 3 gives "label (3)"; it is
                    // disabled without a conference or in ccm mode 1.
                    if (selectedSession != null && selectedSession.isConferenceCall() && FeatureKeyHandler.getInstance().getCcmMode() != 1) {
                        int numParticipants = selectedSession.getParticipantCount();
                        String participantsLabel = PhraseTags.getPhraseText(5275);
                        if (numParticipants > 0) {
                            participantsLabel = participantsLabel + " (" + numParticipants + ")";
                        }
                        defaultFeatures[i].setLabel(participantsLabel);
                    } else {
                        defaultFeatures[i].setEnabled(false);
                    }
                } else if (defaultFeatures[i].equals((Object) CallControlFeature.CBARGE)) {
                    // cBarge needs a selected session with a non-empty primary label.
                    if (selectedSession == null || "".equals(selectedSession.getPrimaryLabel())) {
                        arrlst.add(null);
                        continue;
                    }
                } else if (defaultFeatures[i].getData() instanceof Integer) {
                    // A feature whose data is 100 shows only in ccm mode 1 for attribute 10,
                    // enabled when a directory number exists; otherwise it is an empty slot. With
                    // no selected session it is left as it is.
                    if (((Integer) defaultFeatures[i].getData()).intValue() == 100) {
                        if (selectedSession != null && selectedSession.getCallFeature() != null) {
                            int callAttribute = selectedSession.getCallFeature().getCallAttr();
                            if ((FeatureKeyHandler.getInstance().getCcmMode() == 1) && (callAttribute == 10)) {
                                defaultFeatures[i].setEnabled(((selectedSession.getDirectoryNumber() != null && selectedSession.getDirectoryNumber().length() > 0) ? true : false));
                            } else {
                                arrlst.add(null);
                                continue;
                            }
                        }
                    }
                }
            } else if (defaultFeatures[i] instanceof ApplicationFeature) {
                // Without registration or preservation only the application features listed in
                // isApplicationFeature remain.
                if (isRegOrPreserve() || isApplicationFeature(defaultFeatures[i])) {
                } else {
                    continue;
                }
                // URI dial is always an empty slot here.
                if (defaultFeatures[i].getData().equals(Features.URI_DIAL)) {
                    arrlst.add(null);
                    continue;
                } else if (defaultFeatures[i].getData().equals(Features.SELF_VIEW)) {
                    // disable Selfview feature key during a video call
                    if (lineListModel.getConnectedVideoSession() != null) {
                        defaultFeatures[i].setEnabled(false);
                    } else {
                        defaultFeatures[i].setEnabled(true);
                    }
                } else if (defaultFeatures[i].getData().equals(Features.CALLLIST)) {

                    // Call list is skipped in all-calls mode; in per-line mode it needs two calls,
                    // and with exactly two the selected one must not be a remote call without a
                    // remote id.
                    if (useAllCallsList()) {
                        continue;
                    } else {
                        int softkeyCount = getLine(callUiHelper.getActiveFilter()).getSessionCount();
                        // needs at least two calls, two only if the selected
                        // call is not a remote in use call without remote id
                        if (softkeyCount >= 2) {
                            if (softkeyCount == 2) {
                                if (selectedSession == null) {
                                } else if (selectedSession.isCallStateInRemote()
                                        && selectedSession.getCallFeature().getRemoteUUID().isEmpty()) {
                                    continue;
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                } else if (defaultFeatures[i].getData().equals(Features.MUTE)) {
                    // Mute and Unmute swap to match the selected call's mute state; the new object
                    // replaces the entry in the caller's array.
                    if (selectedSession == null) {
                    } else if (selectedSession != null && selectedSession.getCallFeature().getMuteState()) {
                        defaultFeatures[i] = Features.createApplicationFeature(Features.UNMUTE);
                    }
                } else if (defaultFeatures[i].getData().equals(Features.UNMUTE)) {
                    if (selectedSession == null) {
                    } else if (selectedSession != null && !selectedSession.getCallFeature().getMuteState()) {
                        defaultFeatures[i] = Features.createApplicationFeature(Features.MUTE);
                    }
                }
            }
            if (defaultFeatures[i].getEnabled()) {
                arrlst.add(defaultFeatures[i]);
            } else {
                arrlst.add(null);
            }
        }
                // Now return filtered features;
        return (Feature[]) arrlst.toArray(new Feature[] {});
    }

    /**
     * Sets label and soft-key id from live properties: id 69 from DND control, where DND on gives
     * the turn-off label, and id 35 from hlog, using abbreviated labels where the device supports
     * them. Other features are left alone.
     */
    public static void updateSoftkeyLabel(Feature feature) {
                if (feature instanceof CallControlFeature && ((CallControlFeature) feature).getFeatureId() == 69) {
                    boolean dndOn = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.config.sipprofile.sipcallfeatures.dndcontrol")).getValue();
                    feature.setLabel((dndOn) ? PhraseTags.getPhraseText(4064) : PhraseTags.getPhraseText(4065));
                    feature.setSkFeatureId((dndOn) ? "SK_NDND" : "SK_DND");
                } else if (feature instanceof CallControlFeature && ((CallControlFeature) feature).getFeatureId() == 35) {
                    boolean hLog = ((BooleanProperty) SystemManager.getPropertyManager().getProperty(
                            "device.settings.config.sipprofile.sipcallfeatures.hlog")).getValue();
                    String hLogOnLabel = PhraseTags.getPhraseText(DeviceOtherCapabilities.supportSkLabelAbbr() ? 4050 : 4048);
                    String hLogOffLabel = PhraseTags.getPhraseText(DeviceOtherCapabilities.supportSkLabelAbbr() ? 4049 : 4047);
                    feature.setLabel((hLog) ? hLogOffLabel : hLogOnLabel);
                    feature.setSkFeatureId("SK_HLOG");
                }
    }

    /**
     * Shows a forward-to toast when the line's forward-all number is set, using the property's
     * number; instances outside 0 to the maximum are ignored.
     */
    protected void notifyDisplayCfwdAll(int lineInstance) {
        if (lineInstance > DeviceLines.getMaxLineCount() || lineInstance < 0) {
            return;
        }

        ForwardProperty fwdProperty = ForwardProperty.getInstance(lineInstance);
        String fwdAllNumber = fwdProperty.getForwardAllNumber();
        if (fwdAllNumber != null && fwdAllNumber.length() > 0) {
            LineItemModel lineItem = getLine(lineInstance);
            lineItem.getCallFWAToastDN();
            SLNotification notification = new SLNotification(1,
                    3000, PhraseTags.ForwardTo.toString(fwdAllNumber), "", 2);
            getNotifier().startToastNotification(notification);
        }
    }

    /**
     * 2000 ms toast shown when the camera shutter closes.
     */
    protected void invokeVideoMuteToast() {
        SLNotification notification = new SLNotification(1,
                2000, PhraseTags.getPhraseText(5062), "", 2);
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        notifier.startToastNotification(notification);
    }

    /**
     * The body text depends on whether DND rejects calls, read from the live property rather than
     * the cached flag.
     */
    protected void invokeDNDOnToast() {
        final BooleanProperty dndRejectProperty = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.sipprofile.sipcallfeatures.dndreject");
        final boolean dndIsRejected = dndRejectProperty.getValue();
        final int bodyTagNumber = dndIsRejected ? 8247 : 8248;
        final String toastBodyText = PhraseTags.getPhraseText(bodyTagNumber);
        SLNotification notification = new SLNotification(1,
                3000, PhraseTags.getPhraseText(8246), toastBodyText, 2);
        INotifier notifier = (INotifier) SystemManager.getService(INotifier.class).getInterface(INotifier.class);
        notifier.startToastNotification(notification);
    }

    @Override
    public void performDefaultAction() {
        lineMode.performDefaultAction();
    }

    public void updateHeader() {
        updateHeader(callUiHelper.getActiveFilter());
    }

    public void updateHeader(int activeFilter) {
        String primaryInfo = "";
        String additionalInfo = "";
        if (isActiveFilterAllCalls() || isActiveFilterAlertingCalls()) {
            activeFilter = 1;
        }
        LineItemModel lineItem = getLine(1);
        CallUiHelper.debug(curClassName, "updateHeader()", "activeFilter:" + activeFilter);
        if (lineItem != null) {
        LineFeature lineFeature = (LineFeature) lineItem.getFeature();
        //if lineLabel is not null use label instead of dn.
        primaryInfo = lineFeature.getLabel();

        if (primaryInfo == null || primaryInfo.length() == 0) {
            primaryInfo = lineFeature.getDn();
        }

        additionalInfo = (lineItem.getLineType() == 3) ? lineFeature.getDn() : lineFeature.getFullyQualifiedDn();

            if (activeFilter == 1 && isAllCallsOnPrimary()) {
                String allCallsToastMessage = "(" + PhraseTags.getPhraseText(1348) + ")";
                header.setheaderLabel(allCallsToastMessage);
            }

        if (lineItem.getLineType() == 3) {
            header.setPhoneConnectedMode(lineItem.isMobileConnected());
            header.setBatteryLevel(lineItem.getBatteryLevel());
            header.setSignalLevel(lineItem.getSignalLevel());
        } else {
            header.setPhoneConnectedMode(false);
            // Lines of any other type show level 6 for battery and signal.
            header.setBatteryLevel(6);
            header.setSignalLevel(6);
        }

        if (getDndMode() && !DeviceOtherCapabilities.supportsColor()) {
                additionalInfo = PhraseTags.getPhraseText(8274);
            }

            if (lineItem.isCallForwardAll()) {
                header.setSecondaryFeatureId(2);
                additionalInfo = lineItem.getCallFWDALabelDNForHeader();
        } else {
            header.setSecondaryFeatureId(0);
        }
            header.setPrimaryFeatureId(0);
        }

        if (!isRegistered()) {
            primaryInfo = header.getPrimaryInfo();
            if ("".equals(primaryInfo)) {
                primaryInfo = PhraseTags.getPhraseText(8090);
                additionalInfo = "";
            } else {
                additionalInfo = PhraseTags.getPhraseText(8090);
            }
        }
        if (primaryInfo.equals(additionalInfo)) {
            additionalInfo = "";
        }

        header.setPersonaInfo(primaryInfo, additionalInfo);
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_DN);
    }

    /**
     * With the barge prompt on, any alert or child is closed, then the alert shows now only if no
     * child remains and the app has focus; otherwise the session is cached for processFullyOpened
     * or childRemoved. With the prompt off, children are closed with argument 4 unless an alert
     * shows, and barge or cBarge is sent directly.
     */
    protected void invokeBarge(SessionItemModel session, boolean isCBarge) {
        if (callUiHelper.isPrompt4Barge()) {
            if (callUiChildManager.isShowingAlert()) {
                // If a showAlert component already exists, remove it
                callUiChildManager.closeAlert();
            } else {
                // Remove any other non-Alert component
                callUiChildManager.sendCloseFeatureToChildren(true);
            }

            CallUiHelper.debug(curClassName, "invokeBarge", "close any alert and display the barge alert sessionId=");

            // DelayBarge flag is set if there are multiple components open over
            // the AppFrame
            if (hasChildren()) {
                // Multiple components open on the AppFrame, delay barge is set
                // from here for later processing
                CallUiHelper.debug(curClassName, "invokeBarge", "some window is open, cache the barge session");
                delayBargeSession = session;
                delayIsCBarge = isCBarge;

            } else if (!getApplicationProxy().isAppInFocus()) {
                CallUiHelper.debug(curClassName, "invokeBarge", "request app focus now");
                // bring the application to focus first
                getApplicationProxy().requestAppFocus();
                // barge alert processing is deferred
                delayBargeSession = session;
                delayIsCBarge = isCBarge;
            } else {
                callUiChildManager.displayBargeAlert(session, isCBarge);
            }

        } else {
            if (!callUiChildManager.isShowingAlert()) {
                callUiChildManager.sendCloseFeatureToChildren(true, 4);
            }
            if (isCBarge) {
                session.getCallCommandProxy().featureInvoked(CallControlFeature.CBARGE, 0);
            } else {
                session.getCallCommandProxy().featureInvoked(CallControlFeature.BARGE, 0);
            }
        }
    }

    /**
     * Sets the cached barge without changing delayIsCBarge.
     */
    protected void setBargeSession(SessionItemModel session) {
        delayBargeSession = session;
    }


    /*
     * Process Transfer feature invoked through feature key or soft key @Return : Null if tranfer invoked
     * successfully, else return toast string
     */
    protected String processXferKey() {
        // Returns null on success, else a toast text. Children get the transfer key first.
        // Otherwise the target is, in all-calls mode, the single-call window's, the all-calls
        // list's, the connected session, then a ringout session when semi-attended transfer is on;
        // in per-line mode the selected session. Connected calls transfer, and ringout calls too
        // while a held call has cause 14.
        if (isVvmTrapCallConnected()) {
            CallUiHelper.warn(curClassName, "processXferKey()", "Can't support to transfer vvm's trap call.");
            return PhraseTags.getPhraseText(785);
        }

        if (CallUi.callFeaturesUnavailable()) {
            return PhraseTags.getPhraseText(785);
        }

        boolean changeHeldStateToTransferring = false;
        final int connectedState = CallControlState.CONNECTED.getId();
        final int ringoutState = CallControlState.RINGOUT.getId();

        List lists = lineListModel.getSessionsByState(CallControlState.LOCALHOLD.getId());
        for (int i = 0; i < lists.size(); i++) {
            if (((SessionItemModel) lists.get(i)).getCallFeature().getCallCause() == 14) {
                changeHeldStateToTransferring = true;
                break;
            }
        }

        boolean isCallUiChildSendSuccess = callUiChildManager
                .sendCallControlKeyToChildren(1);
        if (!isCallUiChildSendSuccess) {
            BooleanProperty semiAttendedTransferEnabled = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer");
            SessionItemModel session = null;
            if (useAllCallsList) {
                SingleCallModel singleCall = (SingleCallModel) getChild("SingleCall");
                session = singleCall == null ? null : singleCall.getSessionItem();
                if (session == null) {
                    AllCallsListModel allCallsModel = (AllCallsListModel) getChild("AllCallsList");
                    session = allCallsModel == null ? null : allCallsModel.getSessionItem();
                }
                if (session == null) {
                    session = lineListModel.getConnectedSession();
                }
                if (session == null) {
                    if (semiAttendedTransferEnabled.getValue()) {
                        session = lineListModel.getRingoutSession();
                    }
                }
            }
            else {
                session = getSelectedSession();
            }

            if (session != null) {
                // Without semi-attended transfer a ringout call gives the failure text.
                if (!semiAttendedTransferEnabled.getValue() && session.getCallState() == ringoutState) {
                    return PhraseTags.getPhraseText(785);
                }

                if (session.getCallState() == connectedState
                        || (changeHeldStateToTransferring && session.getCallState() == ringoutState)) {
                    if ((FeatureKeyHandler.getInstance().getCcmMode() == 1)
                            && session.isConferenceCall()) {
                        CallUiHelper.warn(curClassName, "processXferKey()", "SRST can't support to transfer one conference call");
                        return PhraseTags.getPhraseText(785);
                    }

                    if (session.isIntercomCall()) {
                        CallUiHelper.warn(curClassName, "processXferKey()", "Can't support to transfer one intercom call.");
                        return PhraseTags.getPhraseText(785);
                    }

                    session.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
                    return null;
                } else {
                    // Any other state shows a toast, and the failure text is still returned.
                    SLNotification notification = new SLNotification(1,
                            3000, PhraseTags.getPhraseText(8351), "", 3, 3);
                    getNotifier().startToastNotification(notification);
                }
            }
        }
        return PhraseTags.getPhraseText(785);
    }

    /*
     * Process CONF feature invoked through feature key or soft key @Return : Null if Conference invoked
     * successfully, else return toast string
     */

    protected String processConfKey() {
        // Same flow as processXferKey using cause 23 and a conference; a ringout session is always
        // a fallback target here, but ccm mode 1 rejects it.
        if (isVvmTrapCallConnected()) {
            CallUiHelper.warn(curClassName, "processConfKey()", "VVM's trap call can't support to invoke conference.");
            return PhraseTags.getPhraseText(152);
        }

        if (CallUi.callFeaturesUnavailable()) {
            return PhraseTags.getPhraseText(152);
        }

        boolean changeHeldStateToConferencing = false;
        final int connectedState = CallControlState.CONNECTED.getId();
        final int ringoutState = CallControlState.RINGOUT.getId();
        List lists = lineListModel.getSessionsByState(CallControlState.LOCALHOLD.getId());
        for (int i = 0; i < lists.size(); i++) {
            if (((SessionItemModel) lists.get(i)).getCallFeature().getCallCause() == 23) {
                changeHeldStateToConferencing = true;
                break;
            }
        }
        boolean isCallUiChildSendSuccess = callUiChildManager
                .sendCallControlKeyToChildren(0);
        if (!isCallUiChildSendSuccess) {
            SessionItemModel session = null;
            if (useAllCallsList) {
                SingleCallModel singleCall = (SingleCallModel) getChild("SingleCall");
                session = singleCall == null ? null : singleCall.getSessionItem();
                if (session == null) {
                    AllCallsListModel allCallsModel = (AllCallsListModel) getChild("AllCallsList");
                    session = allCallsModel == null ? null : allCallsModel.getSessionItem();
                }
                if (session == null) {
                    session = lineListModel.getConnectedSession();
                }
                if (session == null) {
                    session = lineListModel.getRingoutSession();
                }
            } else {
                session = getSelectedSession();
            }

            if (session != null) {
                if ((FeatureKeyHandler.getInstance().getCcmMode() == 1)
                        && session.getCallState() == ringoutState) {
                    CallUiHelper.notice(curClassName, "processConfKey()", "SRST don't support early attend conference.");
                    return PhraseTags.getPhraseText(152);
                }

                if (session.getCallState() == connectedState
                        || (changeHeldStateToConferencing && session.getCallState() == ringoutState)) {

                    if (session.isIntercomCall()) {
                        CallUiHelper.notice(curClassName, "processConfKey()", "Intercom call can't support to invoke conference.");
                        return PhraseTags.getPhraseText(152);
                    }

                    session.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
                    return null;
                }
            }
        }
        return PhraseTags.getPhraseText(152);
    }

    /**
     * Returns null once hold or resume is sent. The target is found as for transfer, but the
     * all-calls list is used only on non-touch devices, and with no connected call a single held
     * call is taken while several give a toast. A held target with no child windows skips the
     * feature-availability check so resume still works.
     */
    protected String processHoldKey() {
        boolean processedHold = false;
        if (isVvmTrapCallConnected()) {
            CallUiHelper.warn(curClassName, "processHoldKey()", "vvm's trap call can't be held.");
            return PhraseTags.getPhraseText(786);
        }
        SessionItemModel session = null;
        if (useAllCallsList) {
            SingleCallModel singleCall = (SingleCallModel) getChild("SingleCall");
            session = singleCall == null ? null : singleCall.getSessionItem();

            if (session == null && !DeviceInputCapabilities.supportsTouch()) {
                AllCallsListModel allCallsListModel = (AllCallsListModel) getChild("AllCallsList");
                session = allCallsListModel == null ? null : allCallsListModel.getSessionItem();
            }

            if (session == null) {
                session = lineListModel.getConnectedSession();
            }

            if (session == null) {
                session = null;
                List lists = lineListModel.getSessionsByState(CallControlState.LOCALHOLD.getId());
                if (lists.size() == 1) {
                    session = (SessionItemModel) lists.get(0);
                } else if (lists.size() > 1) {
                    SLNotification notification = new SLNotification(1,
                            5000, PhraseTags.getPhraseText(8353), "", 2, 3);
                    getNotifier().startToastNotification(notification);
                }
            }
        } else {
            session = getSelectedSession();
        }

        // user intends to resume a (selected and) held call
        if (session != null && !hasChildren()
                && (session.getCallState() == CallControlState.LOCALHOLD.getId() || session.getCallState() == CallControlState.REMOTEHOLD.getId())) {
            CallUiHelper.debug(curClassName, "processHoldKey()", "User intends to resume the held call, then do it");
        }
        else if (CallUi.callFeaturesUnavailable()) {
            return PhraseTags.getPhraseText(786);
        }

        if (isHoldEventPending) {
            CallUiHelper.warn(curClassName, "processHoldKey", "ignore the hold key since there is pending hold event");
            return PhraseTags.getPhraseText(786);
        }
        // Set here and cleared on each later return, so a second hold key arriving while this one
        // is processed is refused.
        isHoldEventPending = true;

        if (hasChildren()) {
            processedHold = callUiChildManager.sendCallControlKeyToChildren(2);
            if (processedHold) {
                isHoldEventPending = false;
                return null;
            }
        }

        if (session != null && !session.isIntercomCall()) {
            int sessionState = session.getCallState();
            if (sessionState == CallControlState.CONNECTED.getId()) {
                session.getCallCommandProxy().featureInvoked(CallControlFeature.HOLD, 0);
                processedHold = true;
            } else if (sessionState == CallControlState.LOCALHOLD.getId() || sessionState == CallControlState.REMOTEHOLD.getId()
                    || sessionState == CallControlState.PARKED.getId()) {
                session.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
                processedHold = true;
            }
        } else {
            CallUiHelper.debug(curClassName, "processHoldKey", "can't get any available call sessions");
        }
        isHoldEventPending = false;

        if (!processedHold) {
            return PhraseTags.getPhraseText(786);
        }
        return null;
    }

    /**
     * Children get the release first; a child that takes it still yields the release phrase, not
     * null. Otherwise the first active session with a feature, no full privacy and a command proxy
     * is ended, after arming the release-key dial tone when configured, not preserving and not
     * already armed.
     */
    protected String processReleaseKey() {
        boolean isCallUiChildSendSuccess = callUiChildManager
                .sendCallControlKeyToChildren(3);
        if (isCallUiChildSendSuccess) {
            return PhraseTags.getPhraseText(787);
        }

        List sessions = lineListModel.getActiveSessions();
        if (sessions.size() == 0) {
            return PhraseTags.getPhraseText(787);
        }

        Iterator iter = sessions.iterator();
        while (iter.hasNext()) {
            SessionItemModel session = (SessionItemModel) iter.next();
            if (session.getCallFeature() == null || session.getCallFeature().getCallPrivacy() == PrivacySetting.PRIVACY_FULL
                    || session.getCallCommandProxy() == null) {
                continue;
            }
            BooleanProperty dialToneFromReleaseKeyEnabled = (BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.settings.config.vendorconfig.dialToneFromReleaseKey");
            if (dialToneFromReleaseKeyEnabled.getValue() && !callUiHelper.isCallPreservation()
                    && !session.isProvidDialTonefromReleaseKey()) {
                session.setProvidDialTonefromReleaseKey(true);
                isProvidDialTonefromReleaseKey = true;
            }
            session.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            return null;
        }
        return PhraseTags.getPhraseText(787);
    }

    /**
     * With a supported headset connected, its hold key answers the first session with notify state
     * 1. Otherwise, unless the Bluetooth checks report audio on Bluetooth, it acts as the normal
     * hold key.
     */
    protected void processHeadsetHoldKey() {
        if (HeadsetHelper.isCiscoHeadsetConnected()) {
            boolean isCalled = false;
            List allSessions = getLineListModel().getAllSessions();
            synchronized (allSessions) {
                for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                    SessionItemModel session = (SessionItemModel) iter.next();
                    // on USB headset, only process USB alerting sessions
                    int audioState = SimpleFilterState
                            .getUsbHeadsetNotifyState(session.getCallState());
                    if (audioState == 1) {
                        session.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
                        isCalled = true;
                        break;
                    }
                }
                if (isCalled)
                    return;
            }
        }
        // Check if the hold key should be respond or not
        if (isBtHeadsetSunkist()
                && isBtHeadsetCurrentDefault()
                && HeadsetHelper.isCiscoSunkistHeadset(HeadsetHelper.getUsbHeadsetModelType())) {
            CallUiHelper.debug(curClassName, "processHeadsetHoldKey","currenty audio on BT, ignore hold for sunkist usb");
            return;
        }
        CallUiHelper.warn(curClassName, "processUSBHoldKey", "back to default Hold process");
        processHoldKey();
    }

    /**
     * Diverts the first session with notify state 1; without a supported headset it does nothing.
     */
    protected void processHeadsetRejectKey() {
        if (HeadsetHelper.isCiscoHeadsetConnected()) {
            List allSessions = getLineListModel().getAllSessions();
            synchronized (allSessions) {
                for (Iterator iter = allSessions.iterator(); iter.hasNext();) {
                    SessionItemModel session = (SessionItemModel) iter.next();
                    // on USB headset, only process USB alerting sessions
                    int audioState = SimpleFilterState
                            .getUsbHeadsetNotifyState(session.getCallState());
                    if (audioState == 1) {
                        session.getCallCommandProxy().featureInvoked(CallControlFeature.DIVERT, 0);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Off-hook answers a selected alerting call first, otherwise goes to the line list; on-hook is
     * offered to child windows first. The feature data must be a String.
     */
    private void processHookSwitch(Feature feature) {

        if (((String) feature.getData()).equals("offhookswitch")) {
            CallUiHelper.notice(curClassName, "processHookSwitch", "handling offhook feature invocation");
            if (answerSelectedSession()) {
                return;
            }
            getLineListModel().featureInvoked(feature, 0);

        } else if (((String) feature.getData()).equals("onhookswitch")) {
            CallUiHelper.notice(curClassName, "processHookSwitch", "handling onhook feature invocation");
            // child windows get the onhook first
            boolean isCallUiChildSendSuccess = callUiChildManager
                    .sendCallControlKeyToChildren(4);
            if (isCallUiChildSendSuccess) {
                return;
            }
            getLineListModel().featureInvoked(feature, 0);
            CallUiHelper.notice(curClassName, "processHookSwitch", "handled onhook feature invocation by CallUiModel");
        }
    }

    /**
     * Answers the alerting call shown in the incoming call or all calls window.
     *
     * @return true if a call was answered
     */
    protected boolean answerSelectedSession() {
        // All-calls mode only: takes the incoming-call window's session, or on non-touch devices
        // the all-calls list's, and answers it only when it is alerting and has a command proxy.
        if (useAllCallsList()) {
            SessionItemModel session = null;
            IncomingCallModel incomingCallModel = (IncomingCallModel) getChild("IncomingCall");
            if (incomingCallModel != null) {
                session = incomingCallModel.getSession();
            }
            if (session == null && !DeviceInputCapabilities.supportsTouch()) {
                AllCallsListModel allCallsListModel = (AllCallsListModel) getChild("AllCallsList");
                session = (allCallsListModel != null) ? allCallsListModel.getSessionItem() : null;
            }
            if (session != null) {
                // Only answer if alerting && answer feature is present
                if (session.isAlerting() && session.getCallCommandProxy() != null) {
                    session.getCallCommandProxy().featureInvoked(CallControlFeature.ANSWER, 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * If user press a URI feature key.
     *
     * @param feature
     */
    protected void processUriKey(Feature feature) {
        // The feature data must be XsiAppData; it is launched with argument 4.
        XsiAppData appData = (XsiAppData) ((UriFeature) feature).getData();
        appData.launchApp(4);
    }

    protected LineItemModel getSelectedLine() {
        LineItemModel selectedLine = getLine(callUiHelper.getActiveFilter());
        return selectedLine;
    }

    /**
     * @param sessionItem
     *            : SessionItemModel object
     * @return void Method to select the session item.
     */
    public void selectSessionItem(SessionItemModel sessionItem) {
        // All-calls mode stores the selection. Per-line mode may move the filter to the session's
        // line, when the filter does not show all calls or is Alerting Calls without this call.
        // Both modes set the line's selected session; null only clears the stored all-calls
        // selection.
        if (useAllCallsList()) {
            this.selectedSession = sessionItem;
        }
        if (sessionItem != null) {
            int lineIndex = sessionItem.getLineInstance();
            if (!useAllCallsList()) {
                if (!areAllCallsShownOnCurrentFilter() && lineIndex != callUiHelper.getActiveFilter()) {
                    setActiveFilter(lineIndex);
                }
                if (isActiveFilterAlertingCalls()) {
                    if (!lineMode.containsCallSession(sessionItem.getCallNumber())) {
                        setActiveFilter(lineIndex);
                    }
                }
            }
            LineItemModel lineItem = getLine(lineIndex);
            if (lineItem != null) {
                lineItem.setSelectedSession(sessionItem);
            }
        }
    }

    private boolean isVvmTrapCallConnected() {
        boolean isVvmTrapCallConnected = false;
        SessionItemModel session = lineListModel.getConnectedSession();
        if (session != null) {
            isVvmTrapCallConnected = session.isVvmTrapCall();
        }
        return isVvmTrapCallConnected;
    }

    @Override
    public void setSelectedIndex(int index) {
        getLineMode().setSelectedIndex(index);
    }

    protected boolean isRegOrPreserve() {
        boolean isReg = isRegistered();
        return isReg || callUiHelper.isCallPreservation();
    }

    /**
     * Counts session keys in the map's iteration order and stops at the first of the four listed
     * values, so keys met after it are not counted. Example: keys 1, 2, 536870912, 3 give 2.
     */
    protected int filteredCallSessionSize() {
        int count = 0;
        Map calls = lineMode.getSessions();
        synchronized (calls) {
            Iterator it = calls.keySet().iterator();
            while (it.hasNext()) {
                int sessionKey = ((Integer) it.next()).intValue();
                // counting stops at the special line instances
                if (sessionKey == 536870912 ||
                        sessionKey == 536870913 ||
                        sessionKey == 536870914 ||
                        sessionKey == 536870915) {
                    return count;
                }
                count++;
            }
        }
        return count;
    }

    /**
     * Opens the window of a session still off-hook, only when no NewCall window exists unless
     * forced. The session is marked timed out and selected first; with two or more sessions in
     * all-calls mode the list opens on it.
     */
    protected void openDialingCall(SessionItemModel session, boolean forceOpen) {
        if (session != null && session.getCallState() == CallControlState.OFFHOOK.getId() && (getChild("NewCall") == null || forceOpen)) {
            session.setDialingTimeout(true);
            selectSessionItem(session);
            if (useAllCallsList() && getSessions().size() >= 2) {
                callUiChildManager.openAllCallsList(0, session);
            }
            else {
                callUiChildManager.openSingleCall(session, false);
            }
        }

    }

    /**
     * Creates the 500 ms dialing timer once; later starts only set its interval again.
     */
    protected void startDialingTimer() {
        if (dialingTimer == null) {
            dialingTimer = new Timer(timerProxy, 500L, 1, DIALING_TIMER);
        } else {
            dialingTimer.setInterval(500L);
        }
    }

    /**
     * Shape: {"deviceInfo":{"rtpState":n}}; the ringer and audio-path builders reuse the
     * deviceInfo key.
     */
    public String makeRtpStateJson(int rtpState) {
        JSONObject rtpStateObj = new JSONObject();
        rtpStateObj.put("rtpState", rtpState);
        JSONObject info = new JSONObject();
        info.put("deviceInfo", rtpStateObj);
        return info.toJSONString();
    }

    public String makeWifiStateJson(int wifistate) {
        JSONObject wifistateObj = new JSONObject();
        wifistateObj.put("wifiState", wifistate);
        JSONObject info = new JSONObject();
        info.put("deviceWifiInfo", wifistateObj);
        return info.toJSONString();
    }

    public String makeBluetoothStateJson(int btState) {
        JSONObject btStateObj = new JSONObject();
        btStateObj.put("btState", btState);
        JSONObject info = new JSONObject();
        info.put("deviceBTInfo", btStateObj);
        return info.toJSONString();
    }

    public String makeRingerVolumeJson(int volume) {
        JSONObject volumeObj = new JSONObject();
        volumeObj.put("ringerVolume", volume);
        JSONObject info = new JSONObject();
        info.put("deviceInfo", volumeObj);
        return info.toJSONString();
    }

    public String makeAudioPathVolumeJson(){
        int audioPathVolumeOld = getAudioPathVolume();
        JSONObject volumeObj = new JSONObject();
        volumeObj.put("audiopathVolume", audioPathVolumeOld);
        JSONObject info = new JSONObject();
        info.put("deviceInfo", volumeObj);
        return info.toJSONString();
    }

    /**
     * @return the volume of the current audio path
     */
    public int getAudioPathVolume() {
        MediaControlUI control = MediaControlUI.getInstance();
        return control.getCurrentAudioPathVolume();
    }


    /**
     * Flat object holding registerMode, the ccm mode, and callPreserved.
     */
    public String makeRegisterInfoJson() {
        JSONObject info = new JSONObject();
        info.put("registerMode", FeatureKeyHandler.getInstance().getCcmMode());
        info.put("callPreserved", callUiHelper.isCallPreservation());
        return info.toJSONString();
    }

    /**
     * outOfBox is always false here.
     */
    public String makeDeviceInfoJson() {
        JSONObject deviceObj = new JSONObject();
        deviceObj.put("outOfBox", false);
        deviceObj.put("isIdle", isPhoneIdle());
        JSONObject info = new JSONObject();
        info.put("deviceInfo", deviceObj);
        return info.toJSONString();
    }

    /**
     * Builds monthDate, weekday, hourMinute and use24HourTime attributes into one JSON object.
     */
    protected String makeDateTimeJson(String monthAndDay, String dayName, String timeStr) {
        List items = new ArrayList();
        items.add(JsonEncoder.makeJsonAttribute("monthDate", monthAndDay));
        items.add(JsonEncoder.makeJsonAttribute("weekday", dayName));
        items.add(JsonEncoder.makeJsonAttribute("hourMinute", timeStr));
        items.add(JsonEncoder.makeJsonAttribute("use24HourTime", TimeFormat.isMilitaryTime()));

        return JsonEncoder.makeJsonObject((String[]) items.toArray(new String[0]));
    }

    protected String getDateString() {
        Date date = new Date(System.currentTimeMillis());

        String dateString;
        if (isNumberOnlyDateFormat()) {
            dateString = TimeFormat.formatDateString(date, false);
        } else {
            dateString = TimeFormat.formatMonthDayString(date);
        }

        return dateString;
    }

    protected String getTimeString() {
        Date date = new Date(System.currentTimeMillis());
        return TimeFormat.formatTimeString(date, false, true, " ");
    }

    /**
     * Matches substrings of the user locale name; any other locale gives false.
     */
    public boolean isNumberOnlyDateFormat() {
        String locale = callUiHelper.getUserLocaleName();

        // Dates use all numeric format for CJK languages
        if ((locale.indexOf("Chinese_") != -1) || (locale.indexOf("Japanese_") != -1)
                || (locale.indexOf("Korean_") != -1)) {
            return true;
        }

        return false;
    }

    /**
     * @return the line to dial with, 0 when a shared filter is active
     */
    public int getLineIndexToDialWith() {
        if (lineListModel.isActiveFilterAllCalls() || lineListModel.isActiveFilterAlertingCalls()) {
            return 0; // All Calls/Alerting/Unmonitored
        } else {
            return callUiHelper.getActiveFilter(); // SIP Line
        }
    }

    public String getLineLabelToDialWith() {
        int lineInstance = getLineIndexToDialWith();
        return getLineLabelToDialWith(lineInstance);
    }

    /**
     * Out-of-range instances fall back to the dialing line. The label, or the number when empty,
     * is prefixed for intercom lines, and for other lines unless the screen is small; 0 gives the
     * no-line phrase. The line for a positive instance must exist.
     */
    public String getLineLabelToDialWith(int lineInstance) {
        if (lineInstance < 1 || lineInstance > DeviceLines.getMaxLineCount()) {
            lineInstance = getLineIndexToDialWith();
        }
        String lineLabel = "";
        if (lineInstance > 0) {
            LineItemModel lineItem = getLine(lineInstance);
            LineFeature lineFeature = (LineFeature) lineItem.getFeature();
            lineLabel = lineFeature.getLabel();
            if (lineLabel == null || lineLabel.length() == 0) {
                lineLabel = lineFeature.getDn();
            }
            if (lineItem.isIntercomLine()) {
                return PhraseTags.INTERCOM_COLON.toString(lineLabel);
            }
            if (DeviceOtherCapabilities.isSmallScreen()) {
                return lineLabel;
            }
            return PhraseTags.LINE_COLON.toString(lineLabel);
        }
        return PhraseTags.getPhraseText(1353);
    }

    /**
     * @return the registeredLineCount
     */
    public int getRegisteredLineCount() {
        // 0 while unregistered; otherwise counts lines with line type 1 and key type 1.
        int count = 0;
        if (isRegistered()) {
            Map linesMap = lineListModel.getLinesMap();

            synchronized (linesMap) {
                Iterator iter = linesMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    LineItemModel lineItem = (LineItemModel) entry.getValue();
                    if (lineItem != null && lineItem.getLineType() == 1
                            && lineItem.getLineKeyType() == 1) {
                        count++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Returns Total number of available lines. Used to to indicate if only one line is configured
     * @return Number of available lines
     */
    public int getAvailableLineCount() {
        // Counts lines within the phone's own line count: line and dynamic features above it are
        // skipped, and other feature types are always counted.
        int count = 0;
        Map linesMap = getLinesMap();
        synchronized (linesMap) {
            Iterator iter = linesMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                LineItemModel lineItem = (LineItemModel) entry.getValue();
                if (lineItem != null) {
                    Feature feature = lineItem.getFeature();
                    if ((feature instanceof LineFeature)
                            && (((LineFeature) feature).getInstance() > DeviceLines.getLineCount()))
                        continue;
                    if ((feature instanceof DynamicFeature)
                            && (((DynamicFeature)feature).getInstance() > DeviceLines.getLineCount()))
                        continue;
                    count++;
                }
            }
        }

        return count;
    }


    /**
     * Single-line mode exists only on non-touch devices with exactly one available line.
     */
    public boolean isSingleLineMode() {
        return !DeviceInputCapabilities.supportsTouch()
         && (getAvailableLineCount() == 1);
    }
    public void updateCallSessionPrompt() {
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_PROMPT);
    }

    /**
     * Checks if All Calls or Alerting Calls filters is selected or All Calls filter has beem selected on Primary Line.
     *
     * @return True if All Calls or Alerting Calls caption is shown or if All Calls caption is shown and All calls list
     *         is shown on primary line.
     */
    public boolean areAllCallsShownOnCurrentFilter() {
        return isActiveFilterAllCalls() || isActiveFilterAlertingCalls() || (isAllCallsOnPrimary() && callUiHelper.isActiveFilterPrimaryLine());
    }

    public boolean isActiveFilterAllCalls() {
        return lineListModel.isActiveFilterAllCalls();
    }

    public boolean isActiveFilterAlertingCalls() {
        return lineListModel.isActiveFilterAlertingCalls();
    }

    public boolean isAllCallsOnPrimary() {
        return callUiHelper.isAllCallsOnPrimaryLine();
    }


    public void insertNewCallAlert(SessionItemModel session) {
        callUiChildManager.insertNewCallAlert(session);
    }

    protected void reserveIdleToken() {
        getApplicationProxy().reserveIdleToken(true);
    }

    protected void releaseIdleToken() {
        getApplicationProxy().reserveIdleToken(false);
    }

    public boolean isOffHookSwitchToUriDialPending() {
        return callUiChildManager.isOffHookSwitchToUriDialPending();
    }

    @Override
    protected String getTitleText() {
        return "CallUi";
    }

    @Override
    protected String getPromptText() {
        return "CallUi";
    }

    /**
     * One item per session with a non-empty display name, in map order; null when there are no
     * sessions or none is named.
     */
    @Override
    protected ModeInfoIF.ModeInfoItemData[] getModeInfoData() {
        ModeInfoIF.ModeInfoItemData[] modeInfoData = null;
        final Map sessions = lineMode.getSessions();
        ModeInfoIF.ModeInfoItemData itemData;
        if (sessions != null && sessions.size() > 0) {
            synchronized (sessions) {
                Iterator iter = sessions.keySet().iterator();
                ArrayList list = new ArrayList();
                while (iter.hasNext()) {
                    Integer key = (Integer) iter.next();
                    SessionItemModel session = (SessionItemModel) sessions.get(key);
                    String name = session.getDisplayName();
                    CallUiHelper.debug(curClassName, "getModeInfoData", "name=");
                    if (name != null && name.length() > 0) {
                        itemData = new ModeInfoIF.ModeInfoItemData();
                        itemData.type = session.getType();
                        itemData.name = session.getDisplayName();
                        itemData.value = session.getDisplayValue();
                        list.add(itemData);
                    }
                }
                if (list.size() <= 0) {
                    return null;
                }
                modeInfoData = new ModeInfoIF.ModeInfoItemData[list.size()];
                for(int i = 0; i < list.size(); ++i) {
                    modeInfoData[i] = (ModeInfoIF.ModeInfoItemData) list.get(i);
                }
            }
        }
        return modeInfoData;
    }

    /**
     * When BT properties is changed (state/battery/signal). Update the BT view.
     */
    public void updateBtHeader() {
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_BT_STATE);
    }

    /**
     * When Mobile properties is changed (state/battery/signal). Update the Mobile view.
     */
    public void updateMobileHeader() {
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_MOBILE_STATE);
    }

    /**
     * When DND properties is changed. Update the Header DND status.
     */
    public void updateDNDHeader() {
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_DND_STATE);
    }

    /**
     * help to callForward status update.
     */
    public void updateCallForwardHeader() {
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_CALLFORWARD_STATE);
    }

    protected void refreshDNDHeader(boolean isDndOn) {
        getHeader().setDND(isDndOn);
        updateDNDHeader();
        updateHeader();
    }

    /**
     * Reads DND live from the property, while isDndEnabled reports the value cached by
     * propertyChanged.
     */
    public boolean getDndMode() {
        BooleanProperty dndControl = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        return dndControl.getValue();
    }

    public boolean isDndEnabled() {
        if (isDndEnabled != null) {
            return isDndEnabled.booleanValue();
        }
        return false;
    }

    public boolean isDndRejected() {
        if (isDndRejected != null) {
            return isDndRejected.booleanValue();
        }
        return false;
    }

    public void setUserInvokeHlog(boolean userInvokeHlog) {
        this.userInvokeHlog = userInvokeHlog;
    }

    /**
     * Shows a toast only when the user toggled hlog, then updates the header and resets the flag.
     */
    private void handleHlogPropertyChanged(boolean newValue) {

        if (this.userInvokeHlog) {
            String hLogText = newValue ? PhraseTags.getPhraseText(4046) : PhraseTags.getPhraseText(4045);
            SLNotification notification = new SLNotification(1,
                    3000, hLogText, "", 2);
            getNotifier().startToastNotification(notification);
        }

        getHeader().setHlog(newValue);
        notifyUpdateToView(CallUiConstants.FIELD_HEADER_HLOG_STATE);

        userInvokeHlog = false;
    }

    public boolean isEnhancedLineMode() {
        return lineModeManager.isEnhancedLineMode();
    }

    /**
     * Hidden for the embrace line. With a selected call not ending, shown only if URI dialing is
     * allowed and not simplified; with no selection, shown.
     */
    public boolean isURIKeyVisible() {
        if (bIsEmbraceLineSelected()) {
            return false;
        }

        SessionItemModel selectedSession = getSelectedSession();
        if (selectedSession != null && !selectedSession.isCallEnding()) {
            boolean isSimplifiedDialing = selectedSession.isSimplifiedDialing();
            return selectedSession.isUriDialAllowed() && !isSimplifiedDialing;
        }

        return true;
    }

    /**
     * @return true if the last dial window is in off-hook dialing mode
     */
    public boolean isOffHookDisplaying() {
        // Every DialModel child is checked and the last one decides; no dial child gives false.
        Object[] appChildren = getChildrenObjects();
        boolean isOffhookdialing = false;
        for (int i = 0; i < appChildren.length; i++) {
            SLComponentModel childModel = (SLComponentModel) appChildren[i];
            if (childModel instanceof DialModel) {
                isOffhookdialing = !((DialModel) childModel).isOnHookDialMode();
            }
        }
        return isOffhookdialing;
    }

    public boolean isEmbraceOffHookDisplaying() {
        return bIsEmbraceLineSelected() && isOffHookDisplaying();
    }

    /**
     * Acts on a reported time other than -1: a toast unless the earlier toast's 5000 ms timer
     * still runs, then the value is reset to -1 so each report is handled once.
     */
    public void handleWlanExceededMedium() {
        CallUiHelper.debug(curClassName,"handleWlanExceededMedium", "Wlan Exceeded Medium Time="+callUiHelper.getWlanExceededMediumTime());
        if (callUiHelper.getWlanExceededMediumTime() != -1) {
            // skip the event while the toast is still showing
            if (!wlanExceededMediumTimer.getIsRunning()) {
                SLNotification notification = new SLNotification(1,
                            5000, PhraseTags.getPhraseText(4977), "", 2);
                getNotifier().startToastNotification(notification);
                wlanExceededMediumTimer = new Timer(timerProxy, 5000L, 1, "WlanExceededMedium");
            } else {
                CallUiHelper.notice(curClassName,"handleWlanExceededMedium", "bypass the wlan-exceeded-medium event in that the toast is displaying");
            }
            callUiHelper.setWlanExceededMediumTime(-1);
        }
    }

    /**
     * Values 1 and 2 show a 10000 ms toast; the value is then reset to 0 whatever it was.
     */
    public void handleWlanGeneralNotifyEvent() {
        int tag = callUiHelper.getWlanGeneralNotify();
        CallUiHelper.debug(curClassName,"propertyChanged", "wlan general notify:"+ tag);
        String text = null;
        if (tag == 1) { //No Lan
            text = PhraseTags.getPhraseText(5129);
        } else if (tag == 2) { //Lan back
            text = PhraseTags.getPhraseText(5130);
        }
        if (StringUtil.isNotEmpty(text)) {
            SLNotification notification = new SLNotification(1,
                    10000, text, "", 2);
            getNotifier().startToastNotification(notification);
        }
        callUiHelper.setWlanGeneralNotify(0);
    }

    /**
     * Instance 0 only refreshes LEDs. For a known line, a waiting-state change refreshes LEDs, a
     * count change redraws the line (an inactive state counts as 0), and the list refilters when
     * that line is the filter.
     */
    public void messagePropertyChanged(Property msgProp) {
        MessageFeature msgFeature = ((MessageProperty) msgProp).getMessageFeature();
        int lineInstance = msgFeature.getInstance();

        if (lineInstance == 0) {
            updatePhoneLeds();
        } else if (lineInstance <= DeviceLines.getMaxLineCount()) {
            LineItemModel lineItem = getLine(lineInstance);
            if (lineItem != null) {
                final boolean prevMsgWaiting = lineItem.getMessageWaiting();
                final boolean newMsgWaitingActive = (msgFeature.getState() == MessageFeature.STATE_ACTIVE.getId());
                final int prevMsgCnt = lineItem.getMessagesWaitingCount();
                final int newMsgCnt = newMsgWaitingActive ? msgFeature.getMessageCount() : 0;

                if (prevMsgWaiting != newMsgWaitingActive) {
                    CallUiHelper.debug(curClassName, "messagePropertyChanged()", "newMsgWaitingActive="
                            + newMsgWaitingActive);
                    lineItem.setMessageWaiting(newMsgWaitingActive);

                    // Update phone LEDs (message waiting indicators)
                    updatePhoneLeds();
                }
                if (prevMsgCnt != newMsgCnt) {
                    CallUiHelper.debug(curClassName, "messagePropertyChanged()", "newMsgCnt=" + newMsgCnt);
                    lineItem.setMessagesWaitingCount(newMsgCnt);
                    updateLine(lineInstance, false);
                }
                if (callUiHelper.getActiveFilter() == lineInstance) { // filter is on
                    lineMode.filterList();
                }
            }
        }
    }

    public void forwardPropertyChanged(Property fwdProp) {
        ForwardProperty fwdProperty = (ForwardProperty) fwdProp;
        int lineInstance = fwdProperty.getInstance();

        if (lineInstance <= DeviceLines.getMaxLineCount() && lineInstance >= 0) {
            LineItemModel lineItem = getLine(lineInstance);
            if (lineItem != null) {
                String forwardAllNumber = fwdProperty.getForwardAllNumber();
                if (forwardAllNumber != null && forwardAllNumber.length() > 0) {
                    lineItem.setCallForwardAll(true);
                    if (1 == lineInstance) {
                        getHeader().setCallForward(true);
                    }
                } else {
                    lineItem.setCallForwardAll(false);
                    if (1 == lineInstance) {
                        getHeader().setCallForward(false);
                    }
                }
                updateLine(lineInstance, false);
                if (getLineIndexToDialWith() == lineInstance || (getLineIndexToDialWith() == 0 && lineInstance == 1)) {
                    // update Header on cfwd changes on provisioned/All calls filter/All calls on primary with
                    // primary as active filter
                    updateHeader(lineInstance);
                    refreshSoftkeys();
                }
                if (lineItem.isPendCfwdAllToast()) {
                    // pending cfwdAll toast change
                    notifyDisplayCfwdAll(lineInstance);
                    lineItem.setPendCfwdAllToast(false);
                }
            }
        }

        LineMenuModel lineMenuModel = (LineMenuModel)getChild("ContextMenu");
        if (lineMenuModel != null) {
            lineMenuModel.updateCfwdAll();
            lineMenuModel.getView().getFullDisplay().update();
        }
    }

    /**
     * Only key type 1 lines are updated; the list refilters when the line is the filter, and the
     * line redraws only when the count changed.
     */
    @Override
    public void missedCallUpdate(int lineInstance, int missedCalls) {
        LineItemModel lineItem = getLine(lineInstance);
        if (lineItem != null && lineItem.getLineKeyType() == 1) {
            final int prevMisedCount = lineItem.getMissedCallCount();
            lineItem.setMissedCallCount(missedCalls);
            if (callUiHelper.getActiveFilter() == lineInstance) { // filter is on
                lineMode.filterList();
            }

            if (prevMisedCount != missedCalls) {
                updateLine(lineInstance, false);
            }
        }
    }

    public void huntGroupPropertyChanged(Property huntGroupProp) {
        HuntGroupProperty huntGroupProperty = (HuntGroupProperty) huntGroupProp;
        int lineInstance = huntGroupProperty.getLineInstance();
        LineItemModel lineItem = getLine(lineInstance);
        if (lineItem != null) {
            lineItem.setHuntGroupStatus(huntGroupProperty.isShowHuntGroupStatus());
            updateLine(lineInstance, false);
        } else {
            CallUiHelper.debug(curClassName, "huntGroupPropertyChanged", "lineItem is null, ignore");
        }
    }

    public String getPrimeLineDN() {
        LineItemModel line = getLine(1);
        LineFeature lineFeature = (LineFeature) line.getFeature();
        String primeLineDN = (line.getLineType() == 3) ? lineFeature.getDn() : lineFeature
                .getFullyQualifiedDn();

        return primeLineDN;
    }

    public String getPrimeCallFWDALabelDN() {
        return getLine(1).getCallFWDALabelDN();
    }

    /**
     * Any shown alert is closed first, so only one alert is open at a time.
     */
    public void openAlert(String sTitle, String sMessage) {
        removeAlert();
        callUiChildManager.openAlert(sTitle, sMessage);
    }

    public void removeAlert() {
        callUiChildManager.closeAlert();
    }

    protected void openToast(String text) {
        SLNotification notification = new SLNotification(1,
                3000, text, "", 2, 3);
        getNotifier().startToastNotification(notification);
        return;
    }

    /**
     * False as soon as any session is connected, off-hook, dialing, proceeding or ringing out;
     * true otherwise, including with no sessions.
     */
    public boolean needRinger() {
        List allSession = lineListModel.getAllSessions();
        int connectedState = CallControlState.CONNECTED.getId();
        int offhookState = CallControlState.OFFHOOK.getId();
        int dialingState = CallControlState.DIALING.getId();
        int proceedingState = CallControlState.PROCEEDING .getId();
        int ringoutState = CallControlState.RINGOUT.getId();
        synchronized (allSession) {
            Iterator iter = allSession.iterator();
            while (iter.hasNext()) {
                SessionItemModel session = (SessionItemModel) iter.next();
                int callState = session.getCallState();
                if (callState == connectedState || callState == offhookState
                        || callState == dialingState || callState == proceedingState ||
                        ringoutState == callState) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Reads the new-call rollover setting on every call.
     */
    public boolean isOutBoundRollOverEnabled() {
        final BooleanProperty obRollOverEnabled = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.newcallrollover");
        return obRollOverEnabled.getValue();
    }

    /**
     * Creates the marker file; an IO error propagates before the view is notified.
     */
    public void updateOOBDone() throws IOException {
        EdgeUtilities.createOOBFile();
        notifyUpdateToView(CallUiConstants.FIELD_OOB_DONE);
    }

    /**
     * Closes all windows and applications and goes back to the call page.
     */
    public void backToHomePage() {
        CallUiHelper.debug(this.getClass().getName(), "backToHomePage()", "Back to home/callui page.");

        if (dialingTimer != null) {
            dialingTimer.cancel();
        }

        SLApplicationManager appMgr = (SLApplicationManager) SystemManager.getApplicationManager();
        appMgr.getAppPageManager().hideAllPagesByGoHome();
        getCallUiChildManager().removeAllChildrenQuietly();

        selectSessionItem(null);
        openMe();

        getApplicationProxy().requestAppFocus();

        LineItemModel primaryLine = lineListModel.getLine(1);
        if (primaryLine != null) {
            if (callUiHelper.getActiveFilter() != 1) {
                updateHeader(1);
                setActiveFilter(1);
            }
            primaryLine.setSelectedSession(primaryLine.getTopSession());
        }
        // End all running apps.
        ArrayList runningApps = (ArrayList) appMgr.getRunningAppsNameList();
        appMgr.closeGivenApplications(runningApps);
    }

}
