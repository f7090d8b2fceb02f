/*
 * Maps a speed-dial key press to an action: a short press dials the speed-dial feature of the line
 * at that index, and a long press opens the speed-dial editor for that index through a URI.
 */
package cip.callui;

import cip.callagent.CallFeaturesProperty;
import cip.callagent.SpeedDialFeature;
import cip.push.UriRegistry;
import cip.sys.SystemManager;

public class LocalSpeedDialKeyHandler extends AbstractLongShortPressingKeyHandler {
    public LocalSpeedDialKeyHandler(CallUiModel model) {
        super(model);
    }

    protected void processLongPressingKey(int keyIndex) {
        editLocalSpeedDial(keyIndex);
    }

    protected void processShortPressingKey(int keyIndex) {
        dialLocalSpeedDialNumber(keyIndex);
    }

    private void dialLocalSpeedDialNumber(int keyIndex) {
        CallFeaturesProperty callFeaturesEnableProperty = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty(
            "device.callagent.callfeaturesenabled");

        // While call features are disabled, short presses do nothing.
        if (callFeaturesEnableProperty.getValue() == false) {
            return;
        }

        // keyIndex is used directly as a line index, and a missing line is ignored; otherwise the
        // line's feature is cast to SpeedDialFeature and invoked with event 2.
        if (callUiModel.getLine(keyIndex) != null) {
            SpeedDialFeature speedDialFeature = (SpeedDialFeature) callUiModel.getLine(keyIndex).getFeature();
            callUiModel.getLineListModel().featureInvoked(speedDialFeature, 2);
        }
    }

    private void editLocalSpeedDial(int keyIndex) {
        // The key index is appended to the "SpeedDialEdit:" URI.
        UriRegistry.executeUri("SpeedDialEdit:" + keyIndex);
    }
}
