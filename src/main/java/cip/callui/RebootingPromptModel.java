/*
 * A non-fullscreen prompt named "RebootingPrompt", titled with phrase 8079; it has no features, no
 * children and empty hooks, so it only shows its title.
 */
package cip.callui;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.l10n.PhraseTags;

public class RebootingPromptModel extends SLComponentModel {
    /**
     * Build the component.
     */
    public RebootingPromptModel() {
        super("RebootingPrompt");
        setTitle(PhraseTags.getPhraseText(8079));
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
