/*
 * A non-fullscreen prompt registered under the component name "RebootingPrompt", titled with
 * phrase 454 followed by "..."; it has no features, no children and empty hooks.
 */
package cip.callui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;

public class ServicePromptModel extends SLComponentModel {
    /**
     * Build the component.
     */
    public ServicePromptModel() {
        super("RebootingPrompt");
        setTitle(PhraseTags.getPhraseText(454) + "...");
        setFullscreen(false);
    }

    protected void initialize() {
    }

    protected void featureInvoked(Feature f, int event) {
    }

    protected SLComponentModel createChildModel(ListItemModel item) {
        return null;
    }

    protected Feature[] getFeatures() {
        return null;
    }
}
