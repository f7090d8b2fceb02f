/*
 * Application wrapper that opens the device info page. featureInvoked builds a new PhoneInfoModel
 * and its view only when the app is inactive, makes it the overview's top component and raises the
 * app; when active it only raises. The OverviewModel task container and its OverviewView are
 * created on the first build and reused afterwards. Load, unload and help ids do nothing, and the
 * app declares no feature bundle or resource name.
 */
package cip.settingsmenu;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.LogListFullDisplay;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

public class PhoneInfoApp extends SLApplication {
    PhoneInfoModel topItem; // the top model
    /**
     * Launcher feature labelled with the same phrase as the top model.
     */
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(3620),
        2, true, 0,
        null, 0);

    @Override
    protected final boolean myAppLoad() {
        return true;
    }

    @Override
    protected final void myAppUnload() {
    }

    @Override
    protected void onGotFocus(ApplicationEnvironment appEnv)  {
        super.onGotFocus(appEnv);
    }

    protected String getApplicationId() {
        return "Cisco/PhoneInfo";
    }

    @Override
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    @Override
    protected void featureInvoked(Feature feature, int menuId) {
        // createTopModel must run first, because it assigns topItem and, on the first call,
        // overviewModel.
        if(!this.isActive()){
                createTopModel();
                overviewModel.setTopComponent(topItem);
                raise();
        }
        else {
                raise();
        }
    }

    private void createTopModel() {
        /* create a model for the component that will be the topmost */
        topItem = new PhoneInfoModel(PhraseTags.getPhraseText(3620), null);
        SLComponentView sv = null;
		// For PhoneInfoModel keepFocus returns false, so the LogListFullDisplay branch is taken.
		if(topItem.keepFocus()) {
        	sv = new SLComponentView(topItem,
            		new SLFullDisplay(""));
        }
        else {
            sv = new SLComponentView(topItem, new LogListFullDisplay(""));
        }
        /* Anything displayed above the top model needs an
         * OverviewModel container.
         */
        if (theTaskContainer == null) {
            // First build only: the container is created around topItem, given its view, cached as
            // overviewModel and initialized. Later builds only swap its top component.
            theTaskContainer = new OverviewModel( this ,topItem);
            SLFullDisplay fd = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel)theTaskContainer, fd);
            overviewModel = (OverviewModel)theTaskContainer;
            theTaskContainer.initialize();
        } else {
            ((OverviewModel)theTaskContainer).setTopComponent(topItem);
        }
    }

	@Override
	public boolean isShownInRunningApps() {
		// The app is listed among running applications.
		return true;
	}

    @Override
    protected final void setHelpIds() {
    }

    @Override
    public final int getBundleId() {
        // Bundle id 0 goes with the null feature bundle below.
        return 0;
    }

    @Override
    protected final Object getDynamicFeatureBundle() {
        // We are not using feature bundles for this application
        return null;
    }

    @Override
    protected String getResourceName() {
        return null;
    }
}
