package cip.urui;

import cip.accessories.TraceDefaults;
import cip.app.Feature;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sys.IReset;

/**
 * The full display top UI model of Reset application.
 */
public class MemoryLeakRebootModel extends SLAlertModel {

    /**
     * Features Set.
     */
    private Feature[] featureSet = new Feature[3];

    /**
     * Reset Service.
     */
    private IReset resetService;

    /**
     * Constructor.
     */
    public MemoryLeakRebootModel(IReset resetService) {

        setTitle(PhraseTags.getPhraseText(5213));
        setPrompt();
        this.resetService = resetService;
    }

    private void setPrompt() {
        setPrompt(PhraseTags.getPhraseText(5305), true);
    }

    /**
     * Features invocation
     * 
     * @param theFeature The selected feature.
     * @param andFlags Flags (e.g., timeout or canceled).
     */
    protected void featureInvoked(final Feature theFeature, final int andFlags) {

        // NOW and DELAY are reported to the reset service as the user's answer. Any other feature
        // is only logged and gets no reply.
        if (theFeature.getData().equals(Features.NOW)) {
            resetService
                    .resetMemoryDone(IReset.ResetDialogActions.RESETDIALOGACTION_NOW);
        } else if (theFeature.getData().equals(Features.DELAY)) {
            resetService
                    .resetMemoryDone(IReset.ResetDialogActions.RESETDIALOGACTION_DEFER);
        } else {
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "?", "Unknown Feature");
        }
    }

    /**
     * Creates features from the specified feature set according to positions. It will be
     * called on invoking of activated method of model.
     * 
     * @return Feature array.
     */
    protected Feature[] getFeatures() {
        // Slot 0 stays empty, so the "now" and "delay" features occupy positions 1 and 2.
        featureSet[0] = (Feature) null;
        featureSet[1] = Features.createApplicationFeature(
                Features.NOW, 0);

        featureSet[2] = Features.createApplicationFeature(
                Features.DELAY, 0);

        return this.featureSet;
    }

    /**
     * It will be called by application life cycle. Overrides activated() for SLModel.
     * 
     * @param flags Flags (e.g., timeout or canceled).
     */
    public void activated(int flags) {
        // The prompt is set again after the base activation, so every showing starts from the same
        // text.
        super.activated(flags);

        debug("activated() called");
        // Re-set the prompt.
        setPrompt();
    }

    /**
     * It will be called by application life cycle. It is to deactivate the UI. Overrides
     * deactivated() for SLModel
     */
    public void deactivated() {

        debug("deactivated() " + "called");
        // The base deactivation runs first, then the window is removed, so the dialog does not
        // linger in the top row.
        super.deactivated();

        // Close the window so it won't appear in the top row.
        removeMe();
        // Re-set the prompt.
        setPrompt();
    }

    /**
     * Debug message print using trace service interface.
     * 
     */
    private void debug(final String theString) {
        TraceDefaults.traceInterface.debug(this.getClass().getName(),
                "?", theString);
    }

}
