package cip.setg;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

/**
 * Application for displaying status information.
 */
public class Status extends SLApplication {
    /**
     * The container model for the Status page.
     */
    StatusModel topItem;

    /**
     * Default feature for the Status application.
     */
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(357),
                                                                    2,
                                                                    true, 0,
                                                                    null, 0);

    /**
     * {@inheritDoc}
     */
    protected boolean myAppLoad() {
        return true;
    }

    /**
     * Not required in this class.
     */
    protected void myAppUnload() {
    }

    /**
     * @return a String Representation of the Resource bundle file name used by the App.
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * @return the SLApplicationFeature identifying This Application.
     */
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    /**
     * Build the top model if the application is not active, then
     * raise the application.
     * @param feat Feature
     * @param index int
     */
    protected void featureInvoked(Feature feat, int index) {
        // A new top model is built only when inactive, so an active app keeps its current page
        // state.
        if (!isActive()) {
            getTopModel();
        }
        raise();
    }

    private void getTopModel() {
        topItem = new StatusModel();
        new SLComponentView(topItem, new SLFullDisplay("") {
            protected void setData() {
                view.getModel().getList().get();
            };
        });

        // The overview is created once. Later invocations only swap in the new top model.
        if (overviewModel == null) {
            overviewModel = new OverviewModel(this, topItem);
            overviewView = new OverviewView(overviewModel, new SLFullDisplay(""));
            theTaskContainer = overviewModel;
            overviewModel.initialize();
        } else {
            overviewModel.setTopComponent(topItem);
        }
    }

    /**
     * Not used.
     */
    protected void setHelpIds() {
    }

    /**
     * Not used.
     */
    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }
} // Status
