/*
 * Login page that shows the user code for device sign-in. It starts a busy throbber when
 * activated; updateUserCode stops it and writes the code into the label, while clearUserCode
 * blanks the code but leaves the throbber running. Exit or Back removes the page.
 */
package cip.calendar;

import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;

public class CalendarLoginModel extends SLComponentModel {

    protected static final String pageId = "MSCalendarLogin";

    public CalendarLoginModel() {
        super(pageId);
        this.setTitle(PhraseTags.getPhraseText(8300));
        this.setSubTitle(PhraseTags.getPhraseText(8301));
        this.setLabel(PhraseTags.USER_CODE.toString(""));
        this.setPrompt(PhraseTags.getPhraseText(8303));
    }

    @Override
    protected void initialize() {
        
    }

    @Override
    protected SLComponentModel createChildModel(ListItemModel model) {
        return null;
    }

    @Override
    protected Feature[] getFeatures() {
        Feature[] features = new Feature[1];
        // Only one feature is offered, Exit, and it is enabled from the start.
        features[0] = Features.createApplicationFeature(Features.EXIT, 0);
        features[0].setEnabled(true);

        return features;
    }

    @Override
    protected void dispose() {
        this.removeAllElements();
        super.dispose();
    }

    @Override
    protected void activated(int pageID)
    {
        this.startThrobber();
    }

    @Override
    protected void featureInvoked(Feature feature, int actionID) {
        if (feature.getData().equals(Features.EXIT)
                || feature.getData().equals(Features.BACK)) {
            this.removeMe();
        }
    }

    protected void clearUserCode() {
        // Same empty-code text the constructor sets, so the page looks as it did before any code
        // arrived.
        this.setLabel(PhraseTags.USER_CODE.toString(""), true);
    }

    protected void updateUserCode(String userCode) {
            // A code arriving ends the wait that activated started, so the throbber stops here.
            this.stopThrobber();
            this.setLabel(PhraseTags.USER_CODE.toString(userCode),
                          true);
    }
}
