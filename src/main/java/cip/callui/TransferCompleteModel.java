/*
 * Builds a session-list menu for finishing a transfer, listing two calls taken from the line list
 * model at construction: a locally held call whose call cause is 14, and a consult call that is
 * ringing out or connected. The softkeys come from whichever of the two is connected, or else from
 * a ringing-out consult call. Softkey presses, session keys, call-control keys and call-state
 * events send features to one session's command proxy and usually end with closeFeature. The
 * constructor must find both sessions before initialize lists them. initialize registers a proxy
 * for DND-control property changes, and closeFeature and handleEndCall unregister it before
 * removing the menu.
 */
package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.sipcc.FeatureController;
import cip.sys.SystemManager;

import java.util.List;

public class TransferCompleteModel extends SLMenuModel implements CallUiChildIF, IPropertyListener {
    /**
     * Page identifier handed to the superclass constructor.
     */
    public static final String pageId = "SessionList";
    /**
     * Chosen once in the constructor and never looked up again, so every later event is matched
     * against these two sessions by call number.
     */
    SessionItemModel session_HoldByXfer = null;
    SessionItemModel session_Consult = null;
    /**
     * Last state seen for each session; callFeatureChanged compares against it to skip repeated
     * CONNECTED notifications and refreshes it at its end.
     */
    private int callState_HoldByXfer;
    private int callState_Consult;
    /**
     * Looked up once; allowFeature reads its current value on each call.
     */
    private BooleanProperty semiAttendedTransferProp;
    /**
     * Created in initialize and removed in both closeFeature and handleEndCall, so those paths
     * assume initialize has already run.
     */
    private Proxy propertyListener;
    /**
     * Holds the array last taken from a session in getFeatures; its elements are changed in place
     * through setEnabled and setMode.
     */
    private Feature[] featureSet = null;

    public TransferCompleteModel() {
        super(pageId);
        // Title and prompt come from the phrase table by numeric id.
        setTitle(PhraseTags.getPhraseText(785));
        setPrompt(PhraseTags.getPhraseText(3987));
        // A session's state is cached only when it is found; otherwise the field keeps its default
        // of 0.
        this.session_HoldByXfer = catchHeldSessionByXfer();
        if (this.session_HoldByXfer != null) {
            this.callState_HoldByXfer = this.session_HoldByXfer.getCallState();
        }

        this.session_Consult = catchConsultSession();
        if (this.session_Consult != null) {
            this.callState_Consult = this.session_Consult.getCallState();
        }
        this.semiAttendedTransferProp = (BooleanProperty) SystemManager.getPropertyManager()
                .getProperty("device.settings.config.sipprofile.sipcallfeatutures.semiattendedtransfer");
    }

    protected void initialize() {
        // Entry order matters: index 0 is the held call and index 1 the consult call, and
        // callFeatureChanged selects those same indices. The consult call starts out selected.
        this.getList().addLast(this.session_HoldByXfer);
        this.getList().addLast(this.session_Consult);
        this.setSelectedIndex(1);
        // listen to DND updates
        this.propertyListener = (Proxy) this.getApplicationProxy().getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);

        // Changes to this property reach propertyChanged, which refreshes the softkeys.
        SystemManager.getPropertyManager().addListener(this.propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
    }

    /**
     * Builds the softkey set. A connected held call takes priority and supplies its own
     * features; otherwise a connected or ringing-out consult call supplies its features. With neither,
     * an empty array is returned.
     */
    protected Feature[] getFeatures() {
        // Holds the state id of the call that supplies the softkeys, or -1 when neither qualifies.
        int whichCall = -1;
        if (this.session_HoldByXfer != null
                && this.session_HoldByXfer.getCallState() == CallControlState.CONNECTED.getId()) {
            whichCall = CallControlState.CONNECTED.getId();
            this.featureSet = this.session_HoldByXfer.getFeatures();
        }
        // The consult call is checked only when the held call is not connected, so a connected
        // held call always wins.
        if ((whichCall == -1) && (this.session_Consult != null)) {
            if (this.session_Consult.getCallState() == CallControlState.CONNECTED.getId()) {
                whichCall = CallControlState.CONNECTED.getId();
                this.featureSet = this.session_Consult.getFeatures();
            } else if (this.session_Consult.getCallState() == CallControlState.RINGOUT.getId()) {
                whichCall = CallControlState.RINGOUT.getId();
                this.featureSet = this.session_Consult.getFeatures();
            }
        }

        Feature feature;
        // In the ringing-out case, TRANSFER follows allowFeature. For example, with the consult
        // call in RINGOUT and semi-attended transfer off, TRANSFER stays visible but is disabled.
        // It is switched to mode 1 in either case.
        if (whichCall == CallControlState.RINGOUT.getId()) {
            for (int i = 0; i < this.featureSet.length; i++) {
                feature = this.featureSet[i];
                if (feature != null) {

                    if (feature.equals(CallControlFeature.TRANSFER)) {
                        if (!allowFeature()) {
                            feature.setEnabled(false);
                        } else {
                            feature.setEnabled(true);
                        }

                        feature.setMode(1);
                    }

                    // Each non-null feature gets its label refreshed, not only the ones changed
                    // above.
                    CallUiModel.updateSoftkeyLabel(feature);
                }
            }

            return this.featureSet;
        } else if (whichCall == CallControlState.CONNECTED.getId()) {
            feature = null;
            int count = 0;
            // This loops over the features supplied by whichever call is connected.
            for (int i = 0; i < this.featureSet.length; i++) {
                feature = this.featureSet[i];
                if (feature != null) {
                    // Disable swap key if swap is not allowed
                    if (feature.getData().equals(Features.SWAP)) {
                        boolean enable = isSwapAllowed();
                        feature.setEnabled(enable);
                    } else if (feature.getData().equals(Features.CANCEL)
                            || ((feature instanceof CallControlFeature) && (((CallControlFeature) feature).getFeatureId() == 9))) {
                        // disabled when running on CME
                        feature.setEnabled(FeatureController.isCME() == false);
                    } else {
                        if (feature.equals(CallControlFeature.TRANSFER)) {
                            feature.setMode(1);
                        }
                    }
                    CallUiModel.updateSoftkeyLabel(feature);
                }
            }
            return this.featureSet;
        } else {
            // Reached when neither call is connected and the consult call is not ringing out, for
            // example when both are on hold; no softkeys are shown.
            return new Feature[0];
        }

    }

    /**
     * Scans the locally held sessions in list order and returns the first whose call cause is 14.
     * It returns null when none matches or when there is no line list model. Each cause checked is
     * printed to standard output.
     */
    SessionItemModel catchHeldSessionByXfer() {
        LineListModel lineListModel = CallUi.getCallUIModel().getLineListModel();
        SessionItemModel result = null;

        if (lineListModel != null) {
            List sessions = lineListModel.getSessionsByState(CallControlState.LOCALHOLD.getId());

            for (int i = 0; i < sessions.size(); i++) {
                System.out.println("catchHeldSessionByXfer check the cause:index=" + i + " reason="
                        + ((SessionItemModel) sessions.get(i)).getCallFeature().getCallCause());
                if (((SessionItemModel) sessions.get(i)).getCallFeature().getCallCause() == 14) {
                    result = (SessionItemModel) sessions.get(i);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A ringing-out session is preferred, and the first in the list is taken. Otherwise the line
     * list model's connected session is used, which may be null.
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
     * The optional CANCEL_XFRCONF goes to the consult call only. The listener and its proxy are
     * then always unregistered, and the menu is removed only when removeMe is true.
     */
    private void closeFeature(boolean sendCancelXfrConf, boolean removeMe) {
        if (sendCancelXfrConf == true && this.session_Consult != null) {
            this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);
        }
        SystemManager.getPropertyManager().removeListener(this.propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        this.getApplicationProxy().getQueueManager().removeProxy(this.propertyListener);
        if (removeMe)
            removeMe();
    }

    /**
     * Always removes the menu; the argument only decides whether CANCEL_XFRCONF is sent.
     */
    public void closeFeature(boolean cancelConf) {
        closeFeature(cancelConf, true);
    }

    /**
     * Cancels the transfer on the consult call, then sends END to the consult call if it is
     * connected, or else to the held call if that one is connected. With no consult session
     * nothing is sent, but the menu is still torn down.
     */
    void handleEndCall() {
        if (this.session_Consult != null) {
            this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CANCEL_XFRCONF, 0);
            if (this.session_Consult.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            } else if (this.session_HoldByXfer != null
                    && this.session_HoldByXfer.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_HoldByXfer.getCallCommandProxy().featureInvoked(CallControlFeature.END, 0);
            }
        }
        SystemManager.getPropertyManager().removeListener(this.propertyListener,
                "device.settings.config.sipprofile.sipcallfeatures.dndcontrol");
        this.getApplicationProxy().getQueueManager().removeProxy(this.propertyListener);
        removeMe();
    }

    /**
     * Returns false only when the consult call is ringing out and semi-attended transfer is off.
     */
    private boolean allowFeature() {
        boolean ok = true;
        // transfer while the consult call is ringing out needs semi-attended transfer
        if (this.session_Consult != null
                && this.session_Consult.getCallState() == CallControlState.RINGOUT.getId()
                && !this.semiAttendedTransferProp.getValue()) {
            ok = false;
        }
        return ok;
    }

    /**
     * Does nothing unless transfer is allowed. After TRANSFER is sent the menu closes without
     * CANCEL_XFRCONF, because the transfer has already been issued.
     */
    private void handleTransfer() {
        if (this.session_Consult != null && allowFeature()) {
            this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.TRANSFER, 0);
            closeFeature(false);
        }
    }

    /**
     * Resumes whichever call is not connected. If the consult call is connected, the held call is
     * resumed, and the reverse also holds. When swap is disallowed, the transfer is cancelled and
     * the menu closed instead.
     */
    void handleSwap() {

        if (!this.isSwapAllowed()) {
            closeFeature(true);
            return;
        }
        if (this.session_Consult != null && this.session_HoldByXfer != null) {

            if (this.session_Consult.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_HoldByXfer.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
            } else if (this.session_HoldByXfer.getCallState() == CallControlState.CONNECTED.getId()) {
                this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.RESUME, 0);
            } else {
                TraceDefaults.traceInterface
                        .error(this.getClass().getName(), "handleSwap()", "Can't find Connected Call Session");
            }

        } else {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "handleSwap()", "error case in initialize");
        }
    }

    /**
     * Only a selected entry that is on local hold triggers a swap; selecting the connected entry
     * does nothing.
     */
    public void performDefaultAction() {
        Object entry = this.getSelectedEntry();
        if (entry != null && entry instanceof SessionItemModel) {
            if (((SessionItemModel) entry).getCallState() == CallControlState.LOCALHOLD.getId()) {
                handleSwap();
            }
        }
    }

    /**
     * Cancel, end-call, exit and back all map to handleEndCall. Call-control features are matched
     * by their exact class, so subclasses of CallControlFeature fall through and are ignored.
     * Call-control features not handled here are passed on through deferFeature.
     */
    protected void featureInvoked(Feature feature, int value) {
        Feature theFeature = feature;
        if (theFeature.getData().equals(Features.CANCEL) || theFeature.getData().equals(Features.ENDCALL)
                || theFeature.getData().equals(Features.EXIT) || theFeature.getData().equals(Features.BACK)) {
            handleEndCall();
        } else if (theFeature.getData().equals(Features.SWAP)) {
            this.handleSwap();
        } else if (theFeature.getClass() == CallControlFeature.class) {
            if (theFeature.equals(CallControlFeature.END)) {
                this.handleEndCall();
            } else if (theFeature.equals(CallControlFeature.TRANSFER)) {
                this.handleTransfer();
            } else if (theFeature.equals(CallControlFeature.CALLBACK)) {
                // Callback goes to the consult call while it is connected or ringing out, and
                // otherwise to the held call.
                if (this.session_Consult != null
                        && (this.session_Consult.getCallState() == CallControlState.CONNECTED.getId() || this
                                .session_Consult
                                .getCallState() == CallControlState.RINGOUT
                                .getId())) {
                    this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CALLBACK, 0);
                } else if (this.session_HoldByXfer != null) {
                    this.session_HoldByXfer.getCallCommandProxy().featureInvoked(CallControlFeature.CALLBACK, 0);
                }
            } else {
                // allow other call features to execute
                System.out.println("TransferCompleteModel::featureInvoked---theFeature=" + theFeature.toString());
                deferFeature(theFeature, value);
            }
        }
    }

    /**
     * Runs in three steps: the consult call-attribute check, then the state handling, then the
     * cache update. The cache update must stay last so that the CONNECTED comparison sees the
     * state from before this event.
     */
    public void callFeatureChanged(int instance, CallFeature callFeature) {
        int state = callFeature.getState();

        if ((instance == this.session_Consult.getCallNumber())) {
            // A call attribute of 0 on the consult call closes the menu without sending
            // CANCEL_XFRCONF.
            if (this.session_Consult.getCallFeature().getCallAttr() == 0) {
                TraceDefaults.traceInterface.debug(getClass().getName(), "callFeatureChanged()", "Xfer feature is canceled");
                closeFeature(false);
            }
        }

        // remove this interface if we go INACTIVE
        if (state == CallControlState.INACTIVE.getId()) {
            if (instance == this.session_HoldByXfer.getCallNumber()
                    || instance == this.session_Consult.getCallNumber()) {
                closeFeature(true);
            }
        } else {
            // Going off-hook on any call except the intercom session cancels the transfer and
            // closes the menu.
            if (state == CallControlState.OFFHOOK.getId()) {
                // don't close the feature for the intercom session
                SessionItemModel intercomSession = CallUi.getCallUIModel().getLineListModel().getIntercomSesstion();
                if (intercomSession != null && instance == intercomSession.getCallNumber()) {
                    // do nothing
                } else {
                    closeFeature(true);
                }

            } else if (state == CallControlState.CONNECTED.getId()) {

                // The list is refreshed only on a change into CONNECTED. For example, a held call
                // that goes from LOCALHOLD to CONNECTED selects index 0, and a second CONNECTED
                // event for it is ignored because the cache already holds CONNECTED.
                if (instance == this.session_HoldByXfer.getCallNumber()) {
                    // avoid double notify Connected state
                    if (state != this.callState_HoldByXfer) {
                        this.notifyUpdateToView(FIELD_LIST);
                        this.setSelectedIndex(0);
                    }
                } else if (instance == this.session_Consult.getCallNumber()) {
                    if (state != this.callState_Consult) {
                        this.notifyUpdateToView(FIELD_LIST);
                        this.setSelectedIndex(1);
                    }
                }
                // If the Connected Object is not either of this two calls, the Xfer menu is removed/closed
                else {

                    closeFeature(true);

                }

            }
        }

        // save the call state details
        if (instance == this.session_HoldByXfer.getCallNumber()) {
            // Reads the session's current state rather than the state carried by the event.
            this.callState_HoldByXfer = this.session_HoldByXfer.getCallState();
        } else if (instance == this.session_Consult.getCallNumber()) {
            this.callState_Consult = this.session_Consult.getCallState();
        }
    }

    /**
     * The set passed in is ignored; the softkeys are rebuilt from getFeatures.
     */
    public void selectFeatureSet(int instance, Feature[] set) {
        // refresh the softkeys when either transfer session changes its features
        if (instance == this.session_Consult.getCallNumber()
                || instance == this.session_HoldByXfer.getCallNumber()) {
            setDynamicFeatures(getFeatures());
        }
    }

    public void sessionListFiltered(int newHeight) {
    }

    public boolean sessionKeyEvent(int instance, int button) {
        // A key on the held session is always consumed. With LOCALHOLD as the button: if the
        // consult call is connected, the calls swap; if it is held, the key is ignored mid-swap;
        // otherwise the held call resumes and the menu closes without cancelling the transfer.
        if (instance == this.session_HoldByXfer.getCallNumber()) {

            if (button == CallControlState.LOCALHOLD.getId()) {
                int session_Consult_state = this.session_Consult.getCallState();
                if (session_Consult_state == CallControlState.CONNECTED.getId()) {
                    handleSwap();
                } else if (session_Consult_state == CallControlState.LOCALHOLD.getId()) {
                    // during swapping the key event is ignored
                    TraceDefaults.traceInterface.debug(getClass().getName(), "sessionKeyEvent()",
                            "Ignore the operation when Xfer is swaping");
                } else {
                    this.session_HoldByXfer.getCallCommandProxy()
                            .featureInvoked(CallControlFeature.RESUME, 0);
                    closeFeature(false);
                }
            }

            return true;
        } else if ((instance == 536870915) || (instance == 536870914)) {
            return false;
        }

        closeFeature(true);
        return false;
    }

    /**
     * Button 1 transfers. Button 2 cancels and closes the menu only while one of the calls is
     * connected. Only buttons 0 and 1 are reported as consumed, so button 2 is passed on even
     * after it closes the menu.
     */
    public boolean callControlKeyEvent(int button) {

        if (button == 1) {
            handleTransfer();
        } else if (button == 2) {
            if ((this.session_Consult != null && this.session_Consult.getCallState() == CallControlState.CONNECTED
                    .getId())
                    || (this.session_HoldByXfer != null && this.session_HoldByXfer.getCallState() == CallControlState.CONNECTED
                            .getId())) {
                closeFeature(true);
            }
        }
        boolean consumed = false;
        if ((button == 1) || (button == 0)) {
            consumed = true;
        }
        return consumed;
    }

    public void oneSecondTick() {
        // force repaint every second
        notifyUpdateToView(FIELD_LIST);
    }

    public void alertShowing(boolean which) {
    }

    /**
     * Only the DND-control property triggers a refresh; propertyAdded and propertyRemoved are
     * ignored.
     */
    public void propertyChanged(Property prop) {
        if (prop.getName().equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
            refreshSoftkeys();
        }
    }

    public void propertyAdded(Property prop) {
    }

    public void propertyRemoved(Property prop) {
    }

    /**
     * The softkeys are rebuilt only while the application has focus and this menu has no child
     * menu on top of it.
     */
    protected void refreshSoftkeys() {

        if (!this.getApplicationProxy().isAppInFocus()) {
            return;
        }
        // if our menu is not the top, don't do anything
        if (this.hasChildren()) {
            return;
        }
        setDynamicFeatures(getFeatures());
    }

    /** Swap is not allowed while the consult call resumes a transfer; otherwise follows the swap setting. */

    private boolean isSwapAllowed() {
        // A consult call attribute of 13 blocks swap whatever the global swap setting says.
        if (this.session_Consult.getCallFeature().getCallAttr() == 13) {
            return false;
        }
        return FeatureController.isSwapEnabled();
    }
}
