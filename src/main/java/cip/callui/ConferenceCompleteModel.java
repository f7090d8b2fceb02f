package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureController;
import cip.sys.SystemManager;

import java.util.List;

/**
 * Menu shown while a conference is being set up: it lists the session held by the conference
 * and the consult session, and drives the conference, swap and cancel actions between them.
 * The conference twin of TransferCompleteModel.
 */
public class ConferenceCompleteModel extends SLMenuModel implements CallUiChildIF, IPropertyListener {
    public static final String pageId = "SessionList";
    private SessionItemModel session_HoldByConf = null;
    private SessionItemModel session_Consult = null;
    private int callState_HoldByConf;
    private int callState_Consult;
    private Proxy propertyListener;

    public ConferenceCompleteModel() {
        super(pageId);
        setTitle(PhraseTags.getPhraseText(PhraseTags.CONFERENCE));
        setPrompt(PhraseTags.getPhraseText(3987));
        this.session_HoldByConf = CallUi.getCallUIModel().catchSessionHeldByConf();
        if (this.session_HoldByConf != null) {
            this.callState_HoldByConf = this.session_HoldByConf.getCallState();
        }

        this.session_Consult = catchConsultSession();
        if (this.session_Consult != null) {
            this.callState_Consult = this.session_Consult.getCallState();
        }
    }

    protected void initialize() {
        // Row 0 is the held call and row 1 the consult call, which is selected first.
        this.getList().addLast(this.session_HoldByConf);
        this.getList().addLast(this.session_Consult);
        this.setSelectedIndex(1);
        // listen to DND updates
        this.propertyListener = (Proxy) this.getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        SystemManager.getPropertyManager().addListener(this.propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
    }

    /**
     * The softkeys are those of the consult call while it is connected or ringing out; none
     * otherwise.
     */
    protected Feature[] getFeatures() {
        if (this.session_Consult == null
                || (this.session_Consult.getCallState() != CallControlState.CONNECTED.getId()
                    && this.session_Consult.getCallState() != CallControlState.RINGOUT.getId())) {
            return new Feature[0];
        }
        Feature[] featureSet = this.session_Consult.getFeatures();
        for (int i = 0; i < featureSet.length; i++) {
            Feature feature = featureSet[i];
            if (feature != null) {
                if (feature.getData().equals(Features.SWAP)) {
                    feature.setEnabled(FeatureController.isSwapEnabled());
                } else if (feature.equals(CallControlFeature.CONFERENCE)) {
                    feature.setMode(1);
                }
                CallUiModel.updateSoftkeyLabel(feature);
            }
        }
        return featureSet;
    }

    /**
     * Prefers the first ringing-out session; if none is ringing, it falls back to the connected
     * session.
     */
    private SessionItemModel catchConsultSession() {
        LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
        SessionItemModel result = null;

        if (lineListModel != null) {
            List sessions = lineListModel.getSessionsByState(CallControlState.RINGOUT.getId());

            if (!sessions.isEmpty()) {
                result = (SessionItemModel) sessions.get(0);
            } else {
                result = lineListModel.getConnectedSession();
            }
        }
        return result;
    }

    /**
     * Unregisters the DND listener and removes its proxy; the cancel request only goes out when
     * asked and the consult session exists.
     */
    private void closeFeature(boolean sendCancelXfrConf, boolean removeMe) {
        if (sendCancelXfrConf && this.session_Consult != null) {
            this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);
        }
        SystemManager.getPropertyManager().removeListener(this.propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        this.getApplicationProxy().getQueueManager().removeProxy(this.propertyListener);
        if (removeMe)
            removeMe();
    }

    public void closeFeature(boolean cancelConf) {
        closeFeature(cancelConf, true);
    }

    /**
     * Cancels the pending conference, then ends whichever of the two calls is connected,
     * checking the consult call first.
     */
    private void handleEndCall() {
        if (this.session_Consult != null) {
            this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);
            if (this.session_Consult.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            } else if (this.session_HoldByConf != null
                    && this.session_HoldByConf.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_HoldByConf.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            }
        }
        closeFeature(false, true);
    }

    private void handleConference() {
        if (this.session_Consult != null) {
            this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
            closeFeature(false);
        }
    }

    /**
     * Resuming the held side of the pair swaps the calls; when swap is not allowed the
     * conference is cancelled instead.
     */
    private void handleSwap() {
        if (!FeatureController.isSwapEnabled()) {
            closeFeature(true);
            return;
        }
        if (this.session_Consult != null && this.session_HoldByConf != null) {
            if (this.session_Consult.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_HoldByConf.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
            } else if (this.session_HoldByConf.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
            }
        }
    }

    /**
     * Selecting the held row swaps to it.
     */
    public void performDefaultAction() {
        Object entry = this.getSelectedEntry();
        if (entry instanceof SessionItemModel
                && ((SessionItemModel) entry).getCallState() == CallControlState.LOCALHOLD.getId()) {
            handleSwap();
        }
    }

    protected void featureInvoked(Feature feature, int value) {
        if (feature.getData().equals(Features.CANCEL) || feature.getData().equals(Features.ENDCALL)
                || feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK)) {
            handleEndCall();
        } else if (feature.getData().equals(Features.SWAP)) {
            handleSwap();
        } else if (feature.getClass() == CallControlFeature.class) {
            if (feature.equals(CallControlFeature.END)) {
                handleEndCall();
            } else if (feature.equals(CallControlFeature.CONFERENCE)) {
                handleConference();
            } else {
                // Call features not handled here are passed on.
                deferFeature(feature, value);
            }
        }
    }

    /**
     * Dereferences both sessions without null checks, so it assumes both were found when the menu
     * was built.
     */
    public void callFeatureChanged(int instance, CallFeature callFeature) {
        int state = callFeature.getState();

        // A call attribute of 0 on the consult call means the conference was cancelled.
        if (instance == this.session_Consult.getCallNumber()
                && this.session_Consult.getCallFeature().getCallAttr() == 0) {
            removeMe();
        }

        if (state == CallControlState.INACTIVE.getId()) {
            if (instance == this.session_HoldByConf.getCallNumber()
                    || instance == this.session_Consult.getCallNumber()) {
                closeFeature(true);
            }
        } else if (state == CallControlState.OFFHOOK.getId()) {
            // don't close the feature for the intercom session
            SessionItemModel intercomSession = CallUi.getCallUIModel().getLineListModel().getIntercomSesstion();
            if (intercomSession == null || instance != intercomSession.getCallNumber()) {
                closeFeature(true);
            }
        } else if (state == CallControlState.CONNECTED.getId()) {
            if (instance == this.session_HoldByConf.getCallNumber()) {
                if (state != this.callState_HoldByConf) {
                    this.notifyUpdateToView(8);
                    this.setSelectedIndex(0);
                }
            } else if (instance == this.session_Consult.getCallNumber()) {
                if (state != this.callState_Consult) {
                    this.notifyUpdateToView(8);
                    this.setSelectedIndex(1);
                }
            } else {
                // Any other call becoming connected ends the conference context.
                closeFeature(true);
            }
        }

        // save the call state details
        if (instance == this.session_HoldByConf.getCallNumber()) {
            this.callState_HoldByConf = this.session_HoldByConf.getCallState();
        } else if (instance == this.session_Consult.getCallNumber()) {
            this.callState_Consult = this.session_Consult.getCallState();
        }
    }

    public void selectFeatureSet(int instance, Feature[] set) {
        if ((this.session_Consult != null && instance == this.session_Consult.getCallNumber())
                || (this.session_HoldByConf != null && instance == this.session_HoldByConf.getCallNumber())) {
            setDynamicFeatures(getFeatures());
        }
    }

    public void sessionListFiltered(int filter) {
    }

    /**
     * The held session's key swaps and is consumed; any other session key closes the menu and
     * cancels the conference.
     */
    public boolean sessionKeyEvent(int instance, int button) {
        if (this.session_HoldByConf != null && instance == this.session_HoldByConf.getCallNumber()) {
            if (button == CallControlState.LOCALHOLD.getId()) {
                handleSwap();
            }
            return true;
        }
        closeFeature(true);
        return false;
    }

    /**
     * Button 0 (conference key) completes the conference; button 2 cancels while one of the
     * calls is connected. Buttons 0 and 1 are consumed.
     */
    public boolean callControlKeyEvent(int button) {
        if (button == 0) {
            handleConference();
        } else if (button == 2) {
            if ((this.session_Consult != null && this.session_Consult.getCallState() == CallControlState.CONNECTED.getId())
                    || (this.session_HoldByConf != null
                        && this.session_HoldByConf.getCallState() == CallControlState.CONNECTED.getId())) {
                closeFeature(true);
            }
        }
        return (button == 0) || (button == 1);
    }

    public void oneSecondTick() {
        // force repaint every second
        notifyUpdateToView(8);
    }

    public void alertShowing(boolean showing) {
    }

    public void propertyChanged(Property prop) {
        if (prop.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")
                && this.getApplicationProxy().isAppInFocus() && !this.hasChildren()) {
            setDynamicFeatures(getFeatures());
        }
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }
}
