package cip.callui;

import cip.app.Feature;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlState;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sipcc.FeatureController;

/**
 * Menu shown while a conference is being set up: the transfer menu on the session held by the
 * conference, with the conference action in place of the transfer.
 */
public class ConferenceCompleteModel extends TransferCompleteModel {

    public ConferenceCompleteModel() {
        setTitle(PhraseTags.getPhraseText(PhraseTags.CONFERENCE));
    }

    SessionItemModel catchHeldSessionByXfer() {
        // Replaces the transfer lookup, so the held session is the one held by the conference.
        return CallUi.getCallUIModel().catchSessionHeldByConf();
    }

    /**
     * The softkeys are those of the consult call while it is connected or ringing out; none
     * otherwise.
     */
    protected Feature[] getFeatures() {
        // An empty array, rather than null, means this menu shows no softkeys.
        if (this.session_Consult == null
                || (this.session_Consult.getCallState() != CallControlState.CONNECTED.getId()
                    && this.session_Consult.getCallState() != CallControlState.RINGOUT.getId())) {
            return new Feature[0];
        }
        // Only swap and conference are adjusted; every non-null feature also gets its softkey
        // label refreshed.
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

    private void handleConference() {
        if (this.session_Consult != null) {
            this.session_Consult.getCallCommandProxy().featureInvoked(CallControlFeature.CONFERENCE, 0);
            // Closed unforced once the request is sent; without a consult session nothing happens.
            closeFeature(false);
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
     * The held session's key swaps and is consumed; any other session key closes the menu and
     * cancels the conference.
     */
    public boolean sessionKeyEvent(int instance, int button) {
        if (this.session_HoldByXfer != null && instance == this.session_HoldByXfer.getCallNumber()) {
            // Only a LOCALHOLD button swaps; other buttons on the held session's key are consumed
            // with no action.
            if (button == CallControlState.LOCALHOLD.getId()) {
                handleSwap();
            }
            return true;
        }
        // Forced close; returning false leaves the key unconsumed.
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
                    || (this.session_HoldByXfer != null
                        && this.session_HoldByXfer.getCallState() == CallControlState.CONNECTED.getId())) {
                closeFeature(true);
            }
        }
        // Button 2 is not consumed, even when it closed the menu.
        return (button == 0) || (button == 1);
    }
}
