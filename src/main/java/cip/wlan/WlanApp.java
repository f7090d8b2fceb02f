package cip.wlan;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

/**
 * Application entry for the Wi-Fi SSID scan list ("Cisco/ScanSSID"). A first invocation builds
 * the top model, which turns Wi-Fi on for the scan and restores the previous Wi-Fi settings when it
 * closes; later invocations only raise the existing app.
 */
public class WlanApp extends SLApplication {
    /**
     * Replaced with a new model each time the app is invoked while inactive.
     */
    WlanSSIDListModel topItem; // the top model
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags.getPhraseText(PhraseTags.WIFI_SCAN_LIST_TITLE), 2, true, 0, null, 0);

    @Override
    protected final boolean myAppLoad() {
        return true;
    }

    @Override
    protected final void myAppUnload() {
    }

    @Override
    protected void onGotFocus(ApplicationEnvironment appEnv) {
        super.onGotFocus(appEnv);
    }

    @Override
    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    @Override
    protected void featureInvoked(Feature feature, int menuId) {
        // When inactive, a new top model starts a fresh scan before the app is raised. When
        // active, the app is only raised, keeping the screen the user is on.
        if (!this.isActive()) {
            createTopModel();
            // createTopModel already sets topItem in both branches; this sets it once more before
            // raising.
            overviewModel.setTopComponent(topItem);
            raise();
        } else {
            raise();
        }
    }

    private void createTopModel() {
        topItem = new WlanSSIDListModel(true, true);
        new SLComponentView(topItem, new SLFullDisplay(""));
        // The task container and its view are built only once. Later invocations reuse them and
        // replace only the top component.
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, topItem);
            SLFullDisplay fd = new SLFullDisplay("");
            overviewView = new OverviewView((OverviewModel) theTaskContainer, fd);
            overviewModel = (OverviewModel) theTaskContainer;
            // Initialized only after the view and overviewModel have been assigned.
            theTaskContainer.initialize();
        } else {
            ((OverviewModel) theTaskContainer).setTopComponent(topItem);
        }
    }

    @Override
    protected final void setHelpIds() {
    }

    @Override
    public final int getBundleId() {
        return 0;
    }

    @Override
    protected final Object getDynamicFeatureBundle() {
        return null;
    }

    @Override
    protected String getResourceName() {
        return null;
    }
}
