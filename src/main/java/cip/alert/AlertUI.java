/*
 * Shows alerts full screen, one at a time, as the top component of an OverviewModel that myAppLoad
 * builds. showAlert needs that model, so it must run only after load. An alert whose title and
 * prompt match the current top component is dropped. Otherwise a view is built, the alert becomes
 * the top component, and the application is raised if it lacks focus. The Power Save Plus alert is
 * kept in a field so closePowerSavePlusAlert can remove it, and the field is cleared when that
 * alert dismisses itself or is closed.
 */
package cip.alert;

import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;

public class AlertUI extends SLApplication {

    /**
     * Set by each constructor call, so the most recently built instance is the one returned; null
     * before any is built.
     */
    private static AlertUI instance;
    private SLApplicationFeature feature = new SLApplicationFeature("alertui", 2, true, 0, null, 0);
    private PowerSavePlusAlert powerSavePlusAlert;

    public AlertUI() {
        instance = this;
    }

    public static AlertUI getInstance() {
        return instance;
    }

    protected int getQueuePriority() {
        return 3;
    }

    protected boolean myAppLoad() {
        // Order matters here: the task container is created first, the view wraps it, the typed
        // alias is taken, and initialize runs last.
        theTaskContainer = new OverviewModel(this, null);
        overviewView = new OverviewView((OverviewModel) theTaskContainer, new SLFullDisplay(""));
        overviewModel = (OverviewModel) theTaskContainer;
        theTaskContainer.initialize();
        return true;
    }

    protected void myAppUnload() {
    }

    protected String getResourceName() {
        return null;
    }

    protected SLApplicationFeature getApplicationFeature() {
        return feature;
    }

    protected void featureInvoked(Feature feature, int id) {
    }

    protected void setHelpIds() {
    }

    protected Object getDynamicFeatureBundle() {
        return null;
    }

    public int getBundleId() {
        return 0;
    }

    protected String getApplicationId() {
        return "alertui";
    }

    public void showAlert(SLComponentModel alert) {
        SLComponentModel top = overviewModel.topComponent;
        // A null title or prompt compares as an empty string. For example, an alert with a null
        // title and prompt "X" is dropped while the top component has title "" and prompt "X".
        String newTitle = alert.getTitle() != null ? alert.getTitle() : "";
        String newPrompt = alert.getPrompt() != null ? alert.getPrompt() : "";

        if (top != null && newTitle.equals(top.getTitle()) && newPrompt.equals(top.getPrompt()))
            return;

        // The view is built only for its side effect; no reference to it is kept.
        new SLComponentView(alert, new SLFullDisplay(""));

        overviewModel.setTopComponent(alert);

        if (!isInFocus()) {
            raise();
        }
    }

    public void showAlert(String title, String prompt, int style) {
        // The alert holds four feature slots, and only slot 3 is filled, with OK. Pressing OK or
        // taking the default action removes the alert.
        showAlert(new SLAlertModel(title, prompt, style) {
            Feature[] features = new Feature[4];

            protected void initialize() {
                features[3] = Features.createApplicationFeature(Features.OK);
                super.initialize();
            }

            protected Feature[] getFeatures() {
                return features;
            }

            protected void featureInvoked(Feature feature, int index) {
                if (feature.getData().equals(Features.OK)) {
                    removeMe();
                }
            }

            public void performDefaultAction() {
                removeMe();
            }
        });
    }

    /**
     * Shows the Power Save Plus alert: the phone powers off in the given minutes.
     */
    public void displayPowerSavePlusAlert(int duration) {
        PowerSavePlusAlert alert = new PowerSavePlusAlert(PhraseTags.getPhraseText(PhraseTags.PHONE_WILL_POWER_OFF_TITLE),
                PhraseTags.PHONE_WILL_POWER_OFF_BODY_IN_s_MINUTES.toString(String.valueOf(duration)));
        showAlert(alert);
        // The alert is recorded only if showAlert actually put it on top; when it was dropped as a
        // duplicate, the field keeps its earlier value.
        if (overviewModel.topComponent == alert) {
            powerSavePlusAlert = alert;
        }
    }

    public void closePowerSavePlusAlert() {
        // Does nothing when no Power Save Plus alert is tracked.
        if (powerSavePlusAlert != null) {
            powerSavePlusAlert.removeMe();
            powerSavePlusAlert = null;
        }
    }

    private final class PowerSavePlusAlert extends SLAlertModel {
        private final Feature[] features = new Feature[4];

        PowerSavePlusAlert(String title, String prompt) {
            super(title, prompt, 2);
        }

        protected void initialize() {
            features[3] = Features.createApplicationFeature(Features.OK);
            super.initialize();
        }

        protected Feature[] getFeatures() {
            return features;
        }

        protected void featureInvoked(Feature feature, int index) {
            if (feature.getData().equals(Features.OK)) {
                dismiss();
            }
        }

        public void performDefaultAction() {
            dismiss();
        }

        private void dismiss() {
            removeMe();
            // Clears the field only while it still points to this alert, so tracking of a
            // different alert is left in place.
            if (powerSavePlusAlert == this) {
                powerSavePlusAlert = null;
            }
        }

        protected void removeMe() {
            super.removeMe();
        }
    }
}
