/*
 * Models the status page for one call session, keeping its title, session row, softkeys and touch
 * banner in step with call events. initialize wires a queued property listener for the
 * do-not-disturb and mute settings, reads whether the call is a conference consultation, then
 * builds the label, contents, softkeys and banner in that order; dispose removes the same
 * listeners. Call-agent events reach callFeatureChanged: events for another session may switch the
 * page to that session through updateSession or only refresh counts and softkeys, while events for
 * this session refresh the page or queue a close. A queued close is carried out by the next
 * sessionListFiltered call, and updateSession cancels it.
 */
package cip.callui;

import cip.app.ApplicationFeature;
import cip.app.Feature;
import cip.app.KeypadKey;
import cip.app.TouchFeature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.LineFeature;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.Banner;
import cip.comp.ListItemModel;
import cip.comp.PageLabel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.userio.KeyAction;

import java.util.ArrayList;
import java.util.List;

/** A component for a single call status page */
public class SingleCallModel extends SLComponentModel implements CallUiChildIF, IPropertyListener {
    /** In-call duration */
    public static final int FIELD_DURATION = 22;

    /** Call Session */
    public static final int FIELD_SESSION = 23;

    /**
     * Set only on touch devices by setBanner; stays null on other devices.
     */
    private Banner pageBanner = null;
    private SessionItemModel sessionItem;
    /**
     * Assigned by setContents; callFeatureChanged reads its session count, so it relies on
     * setContents having run.
     */
    private LineItemModel lineItem = null;
    /**
     * Set by closeFeature(false), acted on and cleared by sessionListFiltered, and also cleared
     * when updateSession moves the page to another session.
     */
    private boolean closeOnNextRefilter = false;
    /**
     * Created in initialize and removed in dispose, so property callbacks reach this object
     * through the application's queue manager instead of directly.
     */
    private IPropertyListener.Proxy propertyProxy;
    /**
     * Refreshed on initialize and updateSession; callFeatureChanged clears it, together with
     * sessionHeldByConf, once the held session turns inactive.
     */
    private boolean isConfConsulted;
    private SessionItemModel sessionHeldByConf;

    /**
     * Mirrors the session's intercom flag at the time setSessionItem ran; it is not re-read
     * afterwards.
     */
    private boolean isIntercom = false;

    /**
     * setSessionItem calls isIntercomCall on the argument, so a null session item throws
     * NullPointerException here.
     */
    public SingleCallModel(SessionItemModel sessionItem) {
        super("SingleCall");
        setSessionItem(sessionItem);
        setShowIndex(false);
    }

    protected void initialize() {
        // The dispatcher forwards queued notifications to propertyChanged on this model.
        propertyProxy =
            (IPropertyListener.Proxy) getApplicationProxy()
                .getQueueManager()
                .createProxy(
                    new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // The two property names registered here must match the ones removed in dispose and
        // compared in handlePropertyChanged.
        SystemManager.getPropertyManager()
            .addListener(
                propertyProxy,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        
        SystemManager.getPropertyManager()
        .addListener(
            propertyProxy,
            "device.settings.mediamanager.mutestate");        

        //Check if the call is part of a conference
        isConfConsulted = getSessionItem().getCallHandle().isConfConsulted();
        // The held session is only looked up when the call is a consultation; otherwise it is
        // null.
        sessionHeldByConf = isConfConsulted ? CallUi.getCallUIModel().catchSessionHeldByConf() : null;

        // pageLabel must exist before setContents, which writes the title into it.
        pageLabel = new PageLabel("lineList", null, false, 0, this);

        // setContents runs before getFeatures because it copies the line's session count that
        // maskCallSoftKeys checks for the call-list softkey.
        setContents();
        setDynamicFeatures(getFeatures());
        setBanner();
    }

    /**
     * Set call information upon call state changed, including page title.
     */
    private void setContents() {
        //set call session information
        lineItem = CallUi.getCallUIModel().getLine(getSessionItem().getLineInstance());

        // maskCallSoftKeys drops the call-list softkey while this count is below 2.
        getSessionItem().setCount(lineItem.getSessionCount());

        // remove existing items and add back the session item
        removeAllElements();
        addListItem(getSessionItem());

        LineFeature lineFeature = (LineFeature) lineItem.getFeature();
        String dn = lineFeature.getLabel();
        // Falls back to the directory number when the line label is null or empty.
        if (dn == null || dn.length() == 0) {
            dn = lineFeature.getDn();
        }
        
        String title;
        // Title choice: intercom uses the intercom phrase; touch devices use the line phrase;
        // non-touch with one line uses the bare number on small screens and the line phrase
        // otherwise; non-touch with several lines uses NewFors.
        if (getSessionItem().isIntercomCall()) {
            title = PhraseTags.INTERCOM_COLON.toString(dn);
        } else {
            if (DeviceInputCapabilities.supportsTouch()) {
                title = PhraseTags.LINE_COLON.toString(dn);
            } else {
                boolean singleLine = (CallUi.getCallUIModel().getAvailableLineCount() == 1);
                
                if (singleLine) {
                    if(DeviceOtherCapabilities.isSmallScreen()){
                        title = dn;
                    }else{
                        title = PhraseTags.LINE_COLON.toString(dn);
                    }  
                } else {
                    title = PhraseTags.NewFors.toString(dn);
                }
            }
        }

        pageLabel.setLabel(title);
    }

    /**
     * Set page banner for touch devices
     */
    private void setBanner() {
        // On non-touch devices pageBanner keeps whatever value it had, which is null unless set
        // earlier.
        if (!DeviceInputCapabilities.supportsTouch())
            return;

        pageBanner = getSessionItem().makeBanner();
    }

    protected void dispose() {
        // Undoes the listener registration from initialize; the proxy is removed from the queue
        // manager last.
        SystemManager.getPropertyManager()
            .removeListener(
                propertyProxy,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        SystemManager.getPropertyManager()
        .removeListener(
            propertyProxy,
            "device.settings.mediamanager.mutestate");         
        getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
    }

    protected void featureInvoked(Feature feature, int refIndx) {
        // Order matters: exit/back close first, and ENDCALL is handled here only while off-hook;
        // in any other state it falls through the later checks to deferFeature.
        if (feature.getData().equals(Features.EXIT)
            || feature.getData().equals(Features.BACK))
            removeMe();
        else if (feature.getData().equals(Features.ENDCALL)
            && getSessionItem().getCallState() == CallControlState.OFFHOOK.getId()) {
            getSessionItem().getCallCommandProxy().featureInvoked(
                CallControlFeature.END,
                0);
        } else if (
            feature.equals(CallControlFeature.BARGE)
                || feature.equals(CallControlFeature.CBARGE)) {                    
                bargeInvoked(feature);
        } else if (feature.getData().equals(Features.HOME)) {
            CallUi.getCallUIModel().backToHomePage();
        } else if (feature.getClass() == TouchFeature.class) {
            invokeTouchFeature((TouchFeature)feature, refIndx);
        } else if (feature.getData().equals(Features.MUTE) || feature.getData().equals(Features.UNMUTE)){
            muteInvoked();
            } else {
            deferFeature(feature, refIndx);
        }
    }
    
    /**
     * Invoke Mute/Umute function.
     */
    private void muteInvoked() {
        // Sends a down then an up, as a single press of the mute button would.
        MediaControlUI.getInstance().buttonMute(KeyAction.DOWN);
        MediaControlUI.getInstance().buttonMute(KeyAction.UP);
    }    
    
    /**
     * Invoke Barge/C-barge function. If "promptForBarge" is set, a confirmation
     * alert will be shown.
     * 
     * @param feature
     */
    private void bargeInvoked(Feature feature) {
        boolean promptForBarge = false;

        // Prompting stays off unless the property exists and is true.
        if (SystemManager.getPropertyManager()
            .propertyExists("device.settings.config.promptForBarge")) {
            promptForBarge =
                ((BooleanProperty) SystemManager
                    .getPropertyManager()
                    .getProperty("device.settings.config.promptForBarge"))
                    .getValue();
        } else {
            promptForBarge = false;
        }

        if (promptForBarge) { //Open barge alert confirmation panel            
            openBargeAlert(feature);
        } else if (feature.equals(CallControlFeature.CBARGE)) {
            getSessionItem().getCallCommandProxy().featureInvoked(
                CallControlFeature.CBARGE,
                0);
        } else {
            getSessionItem().getCallCommandProxy().featureInvoked(
                CallControlFeature.BARGE,
                0);
        }
    }
    
    /**
     * Open the confirmation panel for barging.
     * 
     * @param feature
     */
    private void openBargeAlert(Feature feature) {
        String text = null;
        String resultTitle = null;
        boolean isCBarge = feature.equals(CallControlFeature.CBARGE);
        // Both the body text and the title are chosen by whether the request is a conference
        // barge.
        if (isCBarge) {
            text = PhraseTags.getPhraseText(4935);
            resultTitle = PhraseTags.getPhraseText(4425);
        } else {
            text = PhraseTags.getPhraseText(167);
            resultTitle = PhraseTags.getPhraseText(4424);
        }

        BargeAlertModel resultModel =
            new BargeAlertModel(getSessionItem(),
                text,
                resultTitle,
                isCBarge);
        // The view binds the alert model to a full-screen display before the model is added and
        // opened by name; childCallFeatureChanged later forwards call events to it.
        SLFullDisplay fd = new SLFullDisplay("");
        new SLComponentView(resultModel, fd);
        addChild(resultModel);
        openChild(resultModel.getName());
    }    

    protected SLComponentModel createChildModel(ListItemModel listItem) {
        // List items on this page never open a child page.
        return null;
    }

    protected Feature[] getFeatures() {
        // Features go through the call UI's general masking first, then through this page's own
        // masking.
        Feature[] mFeatures = maskCallSoftKeys(CallUi.getCallUIModel().maskSoftKeys(getSessionItem().getFeatures()));

        // When off-hook and masking leaves no softkey, a lone end-call softkey is offered, which
        // featureInvoked handles in that state.
        if ((getSessionItem().getCallState() == CallControlState.OFFHOOK.getId())
            && (mFeatures.length < 1)) {
            Feature[] offhookSet = new Feature[1];
            offhookSet[0] =
                Features.createApplicationFeature(Features.ENDCALL);
            return offhookSet;
        }

        return mFeatures;
    }
    
    /**
     * Mask softkeys, e.g. c-barge
     * 
     * @param features
     * @return
     */
    private Feature[] maskCallSoftKeys(Feature[] features) {
        // Builds a new array in which null entries act as empty softkey slots. Example: conference
        // barge with an empty primary label becomes a null slot; call list with a count of 1 is
        // dropped outright; home on a non-touch intercom call gets a null slot before it, so it
        // moves one position right.
        List list = new ArrayList();
        for (int i = 0; i < features.length; i++) {
            if (features[i] instanceof CallControlFeature) {
                if (features[i].equals(CallControlFeature.CBARGE)) {
                    String s = getSessionItem().getPrimaryLabel();
                    // A null primary label does not equal the empty string, so in that case the
                    // conference barge softkey is kept.
                    if ("".equals(s)) {
                        list.add(null);
                        continue;
                    }
                }
            } else if (features[i] instanceof ApplicationFeature) {
                if((features[i].getData().equals(Features.CALLLIST)) && (getSessionItem().getCount() < 2))
                {
                    continue;
                }
                
                if(isIntercom() && !DeviceInputCapabilities.supportsTouch() && (features[i].getData().equals(Features.HOME))){
                    list.add(null);
                }
            }

            list.add(features[i]);
        }

        return (Feature[]) list.toArray(new Feature[0]);
    }

    protected String getPromptText() {
        return "";
    }

    public SessionItemModel getSessionItem() {
        return sessionItem;
    }

    public Banner getPageBanner() {
        return pageBanner;
    }

    protected void resumeMe() {
        // Reselects this page's session in the call UI model each time the page resumes; video
        // escalation follows only when this page is topmost in the call UI.
        super.resumeMe();
        CallUi.getCallUIModel().selectSessionItem(getSessionItem());

        if (getSessionItem().isVideoCall() && CallUi.getCallUIModel().getCallUiChildManager().isWindowOnCallUiTop(this)) {
            videoEscalation();
        }
    }

    private void videoEscalation() {
        CallUi.getCallUIModel().getCallUiChildManager().videoEscalation(this);
    }    

    protected void processKeyUpEvent(KeypadKey key) {
        CallUi.getCallUIModel().processKeyUpEvent(key);
    }

    protected void processKeyDownEvent(KeypadKey key) {
        CallUi.getCallUIModel().processKeyDownEvent(key);
    }

    public void callFeatureChanged(int sessionId, CallFeature feature) {
        // Events for another session only affect this page through the branches below; this
        // session is handled in the else branch.
        if (sessionId != getSessionItem().getCallNumber()) {
            // if not the same line, update the head only
            SessionItemModel session =
                CallUi.getCallUIModel().getSession(sessionId);

            //A consultation call was done, call is inactive, remove
            //The child confCall
            if ( (sessionHeldByConf != null) &&
                 (sessionHeldByConf == session)  &&
                 (sessionHeldByConf.getCallState() == CallControlState.INACTIVE.getId()) ) {
                 isConfConsulted = false;
                 sessionHeldByConf = null;
            }

            // When another session connects or starts an outgoing call and this page is on top,
            // the page switches to that session.
            if (session.becomeConnected() || session.isNewOutgoingCall()) {
                CallUiModel uiModel = CallUi.getCallUIModel();
                if (!uiModel.getCallUiChildManager().isWindowOnTop(this))
                    return;

                uiModel.selectSessionItem(session);
                updateSession(session);
            } else {
                // Events from other lines and off-hook events are ignored.
                if (session.getLineInstance() != getSessionItem().getLineInstance()){
                    return;
                }                
                
                if (feature.getState() == CallControlState.OFFHOOK.getId()) {
                    return;
                }
                
                /**
                 * No need to update in multiple line both in UI and ConfListCount
                 * in case of all call list enable.
                 * 
                 */
                if (!CallUi.getCallUIModel().useAllCallsList()) {
                    // Without the all-calls list, an inactive event that leaves the line count no
                    // lower than the stored count changes nothing. Example: stored 3, line now 2,
                    // and 2 >= 3 fails, so the count becomes 2 and the session field is redrawn.
                    if ((feature.getState() == CallControlState.INACTIVE.getId())
                            && (lineItem.getSessionCount() >= getSessionItem().getCount())) {
                        return;
                    }
                    getSessionItem().setCount(lineItem.getSessionCount());
                    notifyUpdateToView(FIELD_SESSION);
                }
                
                // Softkeys are recomputed because the session count decides whether the call-list
                // softkey appears.
                setDynamicFeatures(getFeatures());
            }
        } else {
            // this is the same session 
            int callState = feature.getState();
            // Privacy, an inactive state or alerting queue a close that runs on the next session
            // list filtering.
            if (feature.callHasPrivacy() || 
                (callState == CallControlState.INACTIVE.getId()) ||
                 getSessionItem().isAlerting()) {                
                closeFeature(false);
            } else {
				// A video call that has just connected returns early and skips the child
				// notification, banner and view refresh below.
				if (getSessionItem().becomeConnected()) {
	                // a video call that just got connected needs no update here
					if (getSessionItem().isVideoCall()) {
						return ;
					}
			    } else if (callState == CallControlState.CONNECTED.getId())	{
    			    if (getSessionItem().isVideoCall() &&
    			        CallUi.getCallUIModel().getCallUiChildManager().isWindowOnCallUiTop(this)) {
    			        videoEscalation();
    				}
			    }
                // Any open barge alert sees the event before the banner and view are refreshed.
                childCallFeatureChanged(sessionId, feature);
                setBanner();
                notifyUpdateToView();
                unmaskCBarge();
            }
        }
    }

    /**
     * Recomputes softkeys only under the same conditions in which maskCallSoftKeys keeps the
     * conference barge softkey.
     */
    private void unmaskCBarge() {
        //Need to make sure the state has not change before to push new barge feature. 
        if ((getSessionItem().getPrevCallState() == getSessionItem().getCallState()) &&
                (getSessionItem().getCallState() == CallControlState.REMOTEINUSE.getId() ) &&
                (getSessionItem().getPrimaryLabel().length() > 0)){
                
            setDynamicFeatures(getFeatures());
        }
    }
    
    /**
     * Notify all call feature changing to child component.
     * 
     * @param sessionId
     * @param feature
     */
    private void childCallFeatureChanged(int sessionId, CallFeature feature) {        
        // Only the first barge alert child receives the event.
        Object[] children = getChildrenObjects();
        for (int i = 0; i<children.length; i++) {
            SLComponentModel child = (SLComponentModel)children[i];
            if (child instanceof BargeAlertModel) {
                ((BargeAlertModel)child).callFeatureChanged(sessionId, feature);
                break;
            }
        }        
    }

    public void selectFeatureSet(int callId, Feature[] features) {
        // The passed feature array is not used; softkeys are rebuilt from this page's session when
        // the call id matches.
        if (null != getSessionItem()
            && getSessionItem().getCallNumber() == callId)
            setDynamicFeatures(getFeatures());
    }

    public void closeFeature(boolean now) {
        // false only queues the close for the next sessionListFiltered call; true removes the page
        // now.
        if (now == false)
            closeOnNextRefilter = true;
        else
            removeMe();
    }
    
   
    public void sessionListFiltered(int select) {
            // The selection argument is ignored; only a queued close is acted on.
            if (closeOnNextRefilter) {
                removeMe();
                closeOnNextRefilter = false;
            }
    }
    
    /**
     * Returning false leaves session key events unhandled by this page.
     */
    public boolean sessionKeyEvent(int index, int key) {
        return false;
    }
    

    public boolean callControlKeyEvent(int kid) {
        return false;
    }
    


    public void oneSecondTick() {
        // Redraws only the duration field, once per tick.
        notifyUpdateToView(FIELD_DURATION);
    }

    public void alertShowing(boolean show) {
        // The highlight is the inverse of whether an alert is showing.
        if (show)
            highlited = false;
        else
            highlited = true;
    }
  
    public void propertyChanged(Property prop) {
        handlePropertyChanged(prop);
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }    
    private void handlePropertyChanged(Property prop) {
        // Both watched settings change which softkeys apply, so either one only triggers a softkey
        // refresh; other property names are ignored.
        if (prop
            .getName()
            .equals(
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
            refreshSoftkeys();
            return;
        } else if (prop.getName().equals("device.settings.mediamanager.mutestate")){
            refreshSoftkeys();
            return;
        }
    }    
    
    private void refreshSoftkeys() {
        // No refresh happens while the application is out of focus or while a child page such as
        // the barge alert is open.
        if (!getApplicationProxy().isAppInFocus()) {
            return;
        }
        if (hasChildren()) {
            return;
        }
        setDynamicFeatures(getFeatures());
    }    

    public void updateSession(SessionItemModel session) {
        // A null session is ignored and leaves the page unchanged.
        if (null == session)
            return;
        // Cancels any close queued for the previous session before the page takes the new one.
        closeOnNextRefilter = false;

        setSessionItem(session);

        //Check if the call is part of a conference
        isConfConsulted = getSessionItem().getCallHandle().isConfConsulted();
        sessionHeldByConf = isConfConsulted ? CallUi.getCallUIModel().catchSessionHeldByConf() : null;

        // Same order as initialize: contents before softkeys so the copied session count is
        // current, followed by redraws of the session and label fields.
        setContents();
        setBanner();
        notifyUpdateToView(FIELD_SESSION);
        notifyUpdateToView(FIELD_LABEL);
        setDynamicFeatures(getFeatures());
        
        CallUi.getCallUIModel().getCallBar().updateActiveCallBarInfo();
    }
    
    public boolean isConfConsulted() {
        return isConfConsulted;
    }

    public SessionItemModel getSessionHeldByConf() {
        return sessionHeldByConf;
    }
    public boolean isIntercom() {
        return isIntercom;
    }
    private void setIntercom(boolean isIntercom) {
        this.isIntercom = isIntercom;
    }
    /**
     * Keeps the intercom flag in step with the new session item.
     */
    private void setSessionItem(SessionItemModel sessionItem) {
        this.sessionItem = sessionItem;
        setIntercom(sessionItem.isIntercomCall());
    }
}
