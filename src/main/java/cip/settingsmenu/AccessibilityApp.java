/*
 * Registers and launches the accessibility settings screen as a standalone application. Before
 * loading, onPreload makes sure the voice feedback enabled and speed properties exist in the
 * shared property store, creating each one only when it is absent. When the launchpad invokes the
 * feature, featureInvoked builds a fresh AccessibilityModel if the application is not active,
 * installs it as the top component of the overview model, and raises the application. If the
 * application is already active, it is only raised. createTopModel creates the overview model and
 * view on its first call and reuses them afterwards.
 */
package cip.settingsmenu;

import cip.app.ApplicationEnvironment;
import cip.app.Feature;
import cip.app.SLApplicationFeature;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuFullDisplay;
import cip.go4.OverviewModel;
import cip.go4.OverviewView;
import cip.go4.SLApplication;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.VoiceFeedbackProperty;
import cip.props.VoiceFeedbackSpeedProperty;

public class AccessibilityApp extends SLApplication implements IPropertyListener {

    // Items of the second-level menu
    AccessibilityModel topItem;

    /**
     * Launch descriptor returned by getApplicationFeature; its label text is resolved through
     * PhraseTags once, when the application object is constructed.
     */
    private SLApplicationFeature feature = new SLApplicationFeature(PhraseTags
            .getPhraseText(5368), 2, true,
            0, null, 0);

    protected boolean onPreload() {
        boolean status = super.onPreload();
        // Property creation is skipped entirely when the superclass preload fails, and that status
        // is returned unchanged either way.
        if (status) {
            // Create properties
            if (!Property
                    .propertyExists("device.accessibility.vf_enabled.ui")) {
                TraceDefaults.traceInterface.notice(this.getClass()
                        .getName(), "?",
                        "Creating Property: VOICE FEEDBACK ENABLED");
                VoiceFeedbackProperty val = new VoiceFeedbackProperty();
                try {
                    // A PropertyException is not rethrown; it is traced only when INFO tracing is
                    // enabled, and preload still reports the superclass status.
                    Property.addProperty(
                            "device.accessibility.vf_enabled.ui", val,
                            false);
                } catch (PropertyException ex) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(this.getClass()
                                .getName(), "?", "Failed to add property: "
                                + val);
                    }
                }
            }

            // Same check-then-create step for the speed property; each property is handled on its
            // own, so a failure adding one does not stop the other.
            if (!Property
                    .propertyExists("device.accessibility.vf_speed.ui")) {
                TraceDefaults.traceInterface.notice(this.getClass()
                        .getName(), "?",
                        "Creating Property: VOICE FEEDBACK SPEED");
                VoiceFeedbackSpeedProperty val = new VoiceFeedbackSpeedProperty();
                try {
                    Property.addProperty(
                            "device.accessibility.vf_speed.ui",
                            val, false);
                } catch (PropertyException ex) {
                    if (TraceDefaults.checkLevel(Level.INFO)) {
                        TraceDefaults.traceInterface.info(this.getClass()
                                .getName(), "?", "Failed to add property: "
                                + val);
                    }
                }
            }
        }
        return status;
    }

    /**
     * Always reports success, so loading never fails here.
     */
    protected final boolean myAppLoad() {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "myAppLoad", " is being called.");
        return true;
    }

    /**
     * To perform all my unloading.
     */
    protected final void myAppUnload() {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "myAppUnload:", " is being called.");
    }

    /**
     * Invoked on the model or its subclass when focus is received from model
     * displayed upper in the menu stack.
     *
     * @param prevAppEnv
     *            Specified previous Application Environment
     */
    protected void onGotFocus(ApplicationEnvironment prevAppEnv) {
        super.onGotFocus(prevAppEnv);
    }

    protected String getApplicationId() {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "getApplicationId", " is being called.");
        return "Cisco/Accessibility";
    }

    protected SLApplicationFeature getApplicationFeature() {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "getApplicationFeature:", " is being called.");
        return feature;
    }

    /*
     * Method is called by launchpad when a feature for this application is
     * invoked
     */
    protected void featureInvoked(Feature aFeature, int anOption) {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "featureInvoked:", " is being called.");
        // A new AccessibilityModel is built on each launch from an inactive state, so menu state
        // from an earlier session is not kept; overviewModel is first assigned inside
        // createTopModel, which is why that call must come before setTopComponent.
        if (!isActive()) {
            createTopModel();
            overviewModel.setTopComponent(topItem);
            raise();
        } else {
            raise();
        }
    }

    private void createTopModel() {
        TraceDefaults.traceInterface.error(this.getClass().getName(),
                "createTopModel:", " is being called.");
        topItem = new AccessibilityModel();

        SLComponentView topItemViewer = new SLComponentView(topItem,
                new SLMenuFullDisplay(""));

        // The task container, overview view and overviewModel are created together only once; on
        // later launches the existing container just receives the new top model.
        if (theTaskContainer == null) {
            theTaskContainer = new OverviewModel(this, topItem);
            SLFullDisplay theOverviewDisplay = new SLFullDisplay("");
            overviewView = new OverviewView(((OverviewModel) theTaskContainer),
                    theOverviewDisplay);
            overviewModel = ((OverviewModel) theTaskContainer);
            // initialize is called only on a newly created container, after the overview view has
            // been attached to it.
            theTaskContainer.initialize();
        }

        else {
            ((OverviewModel) theTaskContainer).setTopComponent(topItem);
        }
    }

    protected final void setHelpIds() {
    }

    /**
     * Returns 0, and getDynamicFeatureBundle and getResourceName return null, so this application
     * supplies no bundle, dynamic feature bundle or resource name.
     */
    public final int getBundleId() {
        return 0;
    }

    /**
     * @return dynamic bundle if available or null
     */
    protected final Object getDynamicFeatureBundle() {
        return null;
    }

    /**
     * Private method for getting this application resource name
     *
     * @return String
     */
    protected String getResourceName() {
        return null;
    }

    /**
     * The listener callbacks are empty, so the application takes no action on property
     * notifications.
     */
    public void propertyRemoved(Property thisProperty) {
    }

    public void propertyAdded(Property thisProperty) {
    }

    public void propertyChanged(Property thisProperty) {
    }
}
