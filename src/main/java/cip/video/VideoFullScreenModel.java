/*
 * Drives the full-screen video page for one call, identified by the call number given to the
 * constructor. initialize creates queued listener proxies, subscribes to four device properties,
 * and looks up and selects the call's session item, then builds the page label, softkeys and
 * banner from it. activate and callFeatureChanged start or close the local camera capture as the
 * call's video availability changes, and de-escalate the page when video goes away. The shared
 * selfviewexisted property, also checked by VideoPreviewModel, keeps a second capture session from
 * being started, while captureSessionStarted records whether this page owns the one running.
 * Closing for a dropped call waits for the next sessionListFiltered callback, and dispose releases
 * capture, property listeners and proxies.
 */
package cip.video;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallSecurity;
import cip.callagent.LineFeature;
import cip.callui.CallUi;
import cip.callui.CallUiChildIF;
import cip.callui.LineItemModel;
import cip.callui.SessionItemModel;
import cip.comp.Banner;
import cip.comp.ListItemModel;
import cip.comp.PageLabel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sessionmgr.api.ISessionListener;
import cip.sipcc.FeatureKeyHandler;
import cip.sys.ITimerListener;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

import com.cisco.sessionapi.SessionEvent;

/**
 * The video full screen page model
 * 
 */
public class VideoFullScreenModel extends SLComponentModel implements IPropertyListener, CallUiChildIF, ISessionListener {

	/**
	 * Update ids passed to notifyUpdateToView so the view knows what to redraw: FIELD_DURATION on
	 * every oneSecondTick, FIELD_SELFVIEW_TOGGLED on the PIP feature, FIELD_SESSION on session and
	 * video availability changes.
	 */
	public static final int FIELD_DURATION = 22;
	public static final int FIELD_SELFVIEW_TOGGLED = 23;
	public static final int FIELD_SESSION = 24;

    /**
     * Page id handed to the superclass constructor.
     */
    public static final String pageId = "VideoCallView";

    /**
     * Call this page follows; callFeatureChanged compares each event's call number against it, and
     * dispose resets it to 0.
     */
    private int callNumber = 0;
    private SessionItemModel sessionItem;

    private Banner pageBanner = null;

    /**
     * Read from the call handle in initialize; callFeatureChanged clears both this and
     * sessionHeldByConf once the held session's call becomes inactive.
     */
    private boolean isConfConsulted;
    private SessionItemModel sessionHeldByConf;
    
    /**
     * Listener proxies are created through the application's queue manager, so callbacks are
     * delivered through that queue; dispose removes them.
     */
    private IPropertyListener.Proxy propertyListener;
    private ISessionListener.Proxy sessionListener;
    private IVideoListener.Proxy videoProxy;
    private ITimerListener.Proxy timerProxy;
    private Feature featurePark;
    
    /**
     * Shared flag telling whether a capture session already exists; startCaptureSession checks it
     * and sets it to true only after starting capture.
     */
    private BooleanProperty selfviewExistedProperty;
    private BooleanProperty callPreservationProperty;

    /**
     * True only while this instance started the capture itself, so closeCaptureSession leaves a
     * session started by someone else untouched.
     */
    private boolean captureSessionStarted = false;
    /**
     * Last video availability seen; callFeatureChanged acts only when an update differs from it.
     */
    private int videoAvail = 0;
    /**
     * Starts as unknown, so the first connected update carrying any other security value triggers
     * a FIELD_VIDEO_SECURED update.
     */
    private CallSecurity videoSecured = CallSecurity.UNKNOWN_CALL_SECURITY;
    /**
     * Set by closeFeature(false) and consumed by sessionListFiltered.
     */
    private boolean closeOnNextRefilter = false;

    /**
     * Only the call number is stored here; the session lookup and subscriptions happen in
     * initialize.
     */
    public VideoFullScreenModel(int call) {
        super(pageId);
        callNumber = call;
    }

    protected void initialize() {

        propertyListener = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
            .createProxy(new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
        sessionListener = (ISessionListener.Proxy) getApplicationProxy().getQueueManager()
            .createProxy(new ISessionListener.Dispatcher(this), ISessionListener.FAMILY);

        selfviewExistedProperty = (BooleanProperty) SystemManager.getPropertyManager()
            .getProperty("device.preferences.video.selfviewexisted");

        // propertyChanged acts on call preservation, DND control and mute state; a selfviewexisted
        // change reaches it but is only traced.
        SystemManager.getPropertyManager().addListener(propertyListener,
            "device.preferences.video.selfviewexisted");
        SystemManager.getPropertyManager().addListener(propertyListener,
        	"device.callagent.callpreservationisactive");
        SystemManager.getPropertyManager().addListener(propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        SystemManager.getPropertyManager().addListener(propertyListener,
            "device.settings.mediamanager.mutestate");

        videoProxy = (IVideoListener.Proxy) SystemManager.getService(IVideoListener.class)
            .getInterface(IVideoListener.class);

        // The result is dereferenced right away, so a session for callNumber must exist when the
        // page is initialized.
        sessionItem = CallUi.getCallUIModel().getSession(new Integer(callNumber));
        
        // Makes this session the selected one in the call UI model; resumeMe selects it again when
        // the page returns.
        CallUi.getCallUIModel().selectSessionItem(sessionItem);
        videoAvail = sessionItem.getVideoAvail();
        isConfConsulted = sessionItem.getCallHandle().isConfConsulted();
        // The conference-held session is fetched only when this call is a conference consult;
        // otherwise it stays null.
        sessionHeldByConf = (isConfConsulted) ? CallUi.getCallUIModel().catchSessionHeldByConf() : null;

        // Label, softkeys and banner all read sessionItem, so they must run after the lookup
        // above.
        setPageLabel();
        setDynamicFeatures(getFeatures());
        setBanner();
    }

    protected void activate() {

        // Superclass activation runs before capture starts.
        super.activate();

        // On activation, start the capture session if local video is sent.
        if (videoAvail == CallFeature.CALL_VIDEO_AVAIL_VIDEO_NORMAL ||
        		videoAvail == CallFeature.CALL_VIDEO_AVAIL_VIDEO_INACTIVE) {
            startCaptureSession();
        }
    }

    protected void startCaptureSession() {

    	// Another page already owns a capture session, so none is created and
    	// captureSessionStarted stays false.
    	if (selfviewExistedProperty.getValue()) {

            TraceDefaults.debug(getClass().getName(), "startCaptureSession",
                "capture session already started, skip");
        } else {

            // Create, register the session listener, then start; the flags are set only after the
            // start call.
            videoProxy.createCaptureSession();
            videoProxy.addListener(sessionListener);
            videoProxy.startCaptureSession();
            captureSessionStarted = true;

            selfviewExistedProperty.setValue(true);
        }
    }

    protected void closeCaptureSession() {

        if (captureSessionStarted) {

            // Teardown reverses startCaptureSession: pause, unregister the listener, close, then
            // clear both flags.
            videoProxy.pauseCaptureSession();
            videoProxy.removeListener(sessionListener);
            videoProxy.closeCaptureSession();
            captureSessionStarted = false;

            selfviewExistedProperty.setValue(false);
        }
    }

    protected void dispose() {

        callNumber = 0;
        // Capture is closed first, so the session listener is removed from the video service while
        // its proxy still exists.
        closeCaptureSession();

        SystemManager.getPropertyManager().removeListener(propertyListener,
            "device.preferences.video.selfviewexisted");
        SystemManager.getPropertyManager().removeListener(propertyListener,
        	"device.callagent.callpreservationisactive");
        SystemManager.getPropertyManager().removeListener(propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        SystemManager.getPropertyManager().removeListener(propertyListener,
            "device.settings.mediamanager.mutestate");

        // Proxies are removed only after all property subscriptions are dropped.
        getApplicationProxy().getQueueManager().removeProxy(propertyListener);
        getApplicationProxy().getQueueManager().removeProxy(sessionListener);
        getApplicationProxy().getQueueManager().removeProxy(timerProxy);

        super.dispose();
    }

    protected void featureInvoked(Feature feature, int index) {

        // EXIT and BACK both close the page directly.
        if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {

        	removeMe();
        }
        else if (feature.getData().equals(Features.PIP)) {

            // PIP only asks the view to toggle the selfview; no model state changes.
            notifyUpdateToView(FIELD_SELFVIEW_TOGGLED);
        }
        else if (feature.getClass() == TouchFeature.class) {
            
            invokeTouchFeature((TouchFeature)feature, index);
        }
        else if (feature.getData().equals(Features.MUTE) ||
        		feature.getData().equals(Features.UNMUTE)) {

        	// MUTE and UNMUTE share one handler.
        	muteInvoked();
        }
        else {
        	deferFeature(feature, index);
        }
    }

    private void muteInvoked() {

    	// Sends a down followed by an up action, as a mute key press would, for both MUTE and
    	// UNMUTE.
    	MediaControlUI.getInstance().buttonMute(KeyAction.DOWN);
    	MediaControlUI.getInstance().buttonMute(KeyAction.UP);
    }

    private void setPageLabel() {

        // Stays empty when there is no session, no line or no line feature, so the label is then
        // formatted with an empty name.
        String lineName = "";
        LineFeature feat = null;
        Object image = null;

        // Set box title
        if (sessionItem != null) {

        	LineItemModel line = CallUi.getCallUIModel().getLine(sessionItem.getLineInstance());
        	if (line != null) {

        		// Side effect: copies the line's current session count into the session item.
        		sessionItem.setCount(line.getSessionCount());
        		
        		feat = (LineFeature)line.getFeature();
        	}

            if (feat != null) {

                // An empty or null label falls back to the line's directory number.
                lineName = feat.getLabel();
                if (lineName == null || lineName.length() == 0) 
                    lineName = feat.getDn();
            }
        }

        String line = PhraseTags.LINE_COLON.toString(lineName);

        // Assigns the page label field inherited from the superclass.
        pageLabel = new PageLabel("lineList", line, false, 0, this);
    }

    private void setBanner() {

        String str = sessionItem.getCallFeature().getCalDisplayText();

        // Null or empty display text clears the banner; any other text becomes a "warning" banner.
        if (str == null || str.equals("")) {
            
            pageBanner = null;
        } else {
            
            pageBanner = new Banner("warning", str);
        }
    }

    public Banner getPageBanner() {
        return pageBanner;
    }

    public SessionItemModel getSessionItem() {
        return sessionItem;
    }

    public void performDefaultAction() {

        // Without a parent the default action does nothing.
        if (hasParent())
            getParent().performDefaultAction();
    }

	public boolean isVideoSecured() {
		// Only ENCRYPTED counts as secured; UNKNOWN and every other value give false.
		return CallSecurity.ENCRYPTED_CALL_SECURITY.equals(videoSecured);
	}

	public void setVideoSecured(CallSecurity sec) {
		videoSecured = sec;
	}

	protected SLComponentModel createChildModel(ListItemModel model) {
        // This page creates no child models for list items.
        return null;
    }

    protected Feature[] getFeatures() {

        // Softkeys come from the session and are passed through the call UI model's mask before
        // use.
        return CallUi.getCallUIModel().maskSoftKeys(sessionItem.getFeatures());
    }
    
    private void videoDeescalation() {

        // The call UI child manager performs the de-escalation for this page.
        CallUi.getCallUIModel().getCallUiChildManager().videoDeescalation(this);
    }

    protected void resumeMe() {

        super.resumeMe();

        // Reselects this session, since another page may have selected a different one while this
        // page was hidden.
        CallUi.getCallUIModel().selectSessionItem(sessionItem);

        // If the call has stopped being a video call while this page sat on top, the page
        // de-escalates on return.
        if (!sessionItem.isVideoCall() && CallUi.getCallUIModel().getCallUiChildManager().isWindowOnCallUiTop(this)) videoDeescalation();
    }

    public void updateSession(SessionItemModel session) {

        if (session == null) return;

        notifyUpdateToView(FIELD_SESSION);

        // Besides the view, the active call bar info is refreshed too.
        CallUi.getCallUIModel().getCallBar().updateActiveCallBarInfo();
    }

    public void callFeatureChanged(int call, CallFeature feature) {

        // Events for this call update state; events for other calls matter only when they share
        // this session's line.
        if (callNumber == call) {

            int callStatus = feature.getState();

            // A dropped call closes the page on the next filter event, not right away.
            if (callStatus == CallControlState.INACTIVE.getId()) {

                // Call is dropped; go back
                closeFeature(false);
            }
            else if (callStatus == CallControlState.CONNECTED.getId()) {

                // End-to-end security is tracked only while the call is connected, and the view is
                // told only when it changes.
                final CallSecurity sec = feature.getCallEndToEndSecurity();

                if (videoSecured.equals(sec) == false) {

                	videoSecured = sec;
                	notifyUpdateToView(PackageConstants.FIELD_VIDEO_SECURED);
                }
	}

            // Local variable shadowing the field; this.videoAvail holds the previous value.
            int videoAvail = feature.getVideoAvail();

            // Example: the field holds NORMAL and an update brings RCVONLY, so the field becomes
            // RCVONLY, capture closes and FIELD_SESSION is sent; an update with the same value
            // does nothing.
            if (this.videoAvail != videoAvail) {

                this.videoAvail = videoAvail;

                switch (videoAvail) {

                // When no video remains, capture closes and a top-most page de-escalates; if the
                // call is also inactive it returns early, skipping de-escalation and FIELD_SESSION
                // because the deferred close handles the page.
                case CallFeature.CALL_VIDEO_AVAIL_VIDEO_NONE:

                    closeCaptureSession();

                    if (CallUi.getCallUIModel().getCallUiChildManager().isWindowOnCallUiTop(this)) {

                        if (callStatus == CallControlState.INACTIVE.getId()) {

                            return;
                        }
                        videoDeescalation();
                    }
                    break;

                // Receive-only video needs no local camera.
                case CallFeature.CALL_VIDEO_AVAIL_VIDEO_RCVONLY:

                    closeCaptureSession();
                    break;

                // Both states send local video, matching the check in activate.
                case CallFeature.CALL_VIDEO_AVAIL_VIDEO_INACTIVE:
                case CallFeature.CALL_VIDEO_AVAIL_VIDEO_NORMAL:

                    startCaptureSession();
                    break;
                };

                notifyUpdateToView(FIELD_SESSION);
            }
        } else {
        	// The other call's session is looked up by its number and must exist.
        	int lineInstance = CallUi.getCallUIModel().getSession(call).getLineInstance();
            // When the conference-held call has gone inactive, the consult state is dropped.
            if (sessionHeldByConf != null) {
                if (sessionHeldByConf.getCallNumber() == call) {
                    if (sessionHeldByConf.getCallState() == CallControlState.INACTIVE.getId()) {
                        isConfConsulted = false;
                        sessionHeldByConf = null;
                    }
                }
            }
            // A call on the same line changes the line's softkeys and session count, so both are
            // refreshed.
            if (lineInstance == sessionItem.getLineInstance()) {

            	LineItemModel line = CallUi.getCallUIModel().getLine(lineInstance);
                setDynamicFeatures(getFeatures());

                sessionItem.setCount(line.getSessionCount());

                notifyUpdateToView(FIELD_SESSION);
            }
        }
    }

    public void selectFeatureSet(int call, Feature[] features) {

        // Softkeys are rebuilt through getFeatures for this call only, so the masking is applied
        // again.
        if (sessionItem != null && sessionItem.getCallNumber() == call) {
            
            setDynamicFeatures(getFeatures());
        }
    }

    public void closeFeature(boolean now) {

        // false defers the close until sessionListFiltered; true removes the page at once.
        if (!now) {

        	// close the window on the next filtering event
        	closeOnNextRefilter = true;
        } else {
        	removeMe();
        }
    }

    public void sessionListFiltered(int version) {

        // The page is removed before the flag is cleared, and only once per request.
        if (closeOnNextRefilter) {
        	removeMe();
        	closeOnNextRefilter = false;
        }
    }

    public boolean sessionKeyEvent(int number, int keyAction) {
        // Returns false, so the page handles no session or call control keys itself.
        return false;
    }

    public boolean callControlKeyEvent(int fn) {
        return false;
    }

    public void oneSecondTick() {

        // Each tick asks the view to redraw the call duration.
        notifyUpdateToView(FIELD_DURATION);
    }

    public void alertShowing(boolean visible) {

        // While an alert is visible the page is marked as not highlighted.
        highlited = !visible;
    }

    public void propertyAdded(Property property) {

    }

    public void propertyRemoved(Property property) {
    }

    public void propertyChanged(Property property) {

        TraceDefaults.debug(getClass().getName(), "propertyChanged", property.getName());

        // Park is enabled only when call preservation is inactive and the CCM mode is not 1;
        // softkeys are rebuilt in either case.
        if (property.getName().equals("device.callagent.callpreservationisactive"))
        {
                if (featurePark != null)
                {
                        if ((callPreservationProperty.getValue() == false) &&
                                (FeatureKeyHandler.getInstance().getCcmMode() != 1))
                        {
                                featurePark.setEnabled(true);
                        }
                        else
                        {
                                featurePark.setEnabled(false);
                        }
                }
                setDynamicFeatures(getFeatures());
        }
        else if (property.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol"))
        {
            // DND control and mute state changes only rebuild the softkeys.
            setDynamicFeatures(getFeatures());
        }
        else if (property.getName().equals("device.settings.mediamanager.mutestate"))
        {
            setDynamicFeatures(getFeatures());
        }
    }

    public void sessionUpdate(SessionEvent event) {
        // Session events from the video service are only traced.
        TraceDefaults.debug(getClass().getName(), "sessionUpdate", "ev id = " + event.getID());
    }

	public boolean isConfConsulted() {
		return isConfConsulted;
	}

	public SessionItemModel getSessionHeldByConf() {
		return sessionHeldByConf;
	}	
}
