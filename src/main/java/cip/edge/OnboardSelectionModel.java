/*
 * Shows a two-item selection list, one entry for edge setup and one for migration, with a Select
 * softkey and, on some devices, a Settings softkey. Pressing Select calls performDefaultAction,
 * and opening a list item goes through createChildModel. The edge item gives a new login model
 * with its own full-display view: the QR-based auto login when the device can scan QR codes,
 * otherwise the fixed manual login. The migration item instead launches an app at the configured
 * migration URL and returns null. Disposing the model clears the onboarding logging-in flag.
 */
package cip.edge;

import cip.app.AppDataRepository;
import cip.app.AppSoftkeyFeature;
import cip.app.Feature;
import cip.app.XsiAppData;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.PropertyHelper;
import cip.srvc.Url;
import cip.sys.SystemManager;

/**
 * The model for the onboard hub selection.
 */
public class OnboardSelectionModel extends SLComponentModel {
    /**
     * The set of features
     */
    protected Feature [] myFeatureSet = null;

    /**
     * The softkeys
     */
    protected Feature setSoftkey = Features.createApplicationFeature(Features.SELECT);
    protected Feature settingsSoftkey = new AppSoftkeyFeature(Features.SETTINGS);

    /**
     * Constructor
     */
    protected OnboardSelectionModel() {
        super("OnboardSelection");
    }

    /**
     * Constructor
     */
    public OnboardSelectionModel(String name) {
        super(name);
    }

    protected void initialize() {
        setTitle(PhraseTags.getPhraseText(5080));

        // Must run before setDynamicFeatures below, because getFeatures returns myFeatureSet,
        // which stays null until initFeatureSet fills it.
        initFeatureSet();

        // The ids "edgeSetting" and "migrationSetting" must match the string checks in
        // createChildModel, or that item opens nothing.
        ListItemModel hEdgeSetup = new ListItemModel(1, "edgeSetting", 0, PhraseTags.getPhraseText(5493), "", null, true);
        getList().addLast(hEdgeSetup);

        //add migration as item 2
        ListItemModel hso = new ListItemModel(1, "migrationSetting", 1, PhraseTags.getPhraseText(5492), "", null, true);
        getList().addLast(hso);

        setDynamicFeatures(getFeatures());

    } //initialize


    protected void dispose() {
        //clear the logging-in flag
        BooleanProperty logging = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.onboardstatus.loggingin");
        // Cleared on every dispose, whichever item the user opened.
        logging.setValue(false);

        super.dispose();
    }


    /*
     * Initialize the feature set
     */
    protected void initFeatureSet() {

        // Built only on the first call. Softkeys sit at odd slots and even slots stay null: with a
        // menu-app button the array has length 2 with Select at 1; otherwise length 4 with Select
        // at 1 and Settings at 3.
        if (myFeatureSet == null) {
            if (DeviceInputCapabilities.hasMenuAppButton()) {
                myFeatureSet = new Feature[2];
                myFeatureSet[1] =  setSoftkey;
            }
            else {
                myFeatureSet = new Feature[4];
                myFeatureSet[1] =  setSoftkey;
                myFeatureSet[3] =  settingsSoftkey;
            }
        }
    }


    protected void featureInvoked(Feature feature, int index) {
        // Only Select acts; EXIT and any other feature return without effect.
        if (feature.getData().equals(Features.SELECT)) {
            performDefaultAction();
        }
        else if (feature.getData().equals(Features.EXIT)) {
            //do nothing.
            return;
        }
    }


    /**
     * Create a child model based upon the list item.
     */
    protected SLComponentModel createChildModel(ListItemModel item) {
        SLComponentModel nextModel = null;

        if (item.getId().equals("edgeSetting")) {
            //Two options - colab, allow auto vs manual select
            HEdgeAutoLoginModel autoModel;
            HEdgeManualLoginModel manualModel;

            // Choice rests on QR-scan support alone.
            if (DeviceOtherCapabilities.supportsScanQRCode()){
                //colab phones that support auto
                autoModel = new HEdgeAutoLoginModel();
                nextModel = autoModel;
            }
            else {
                //colab fixed login
                manualModel = new HEdgeManualLoginModel(true);
                nextModel = manualModel;
            }

            // The view is attached before the model is returned, so the caller receives a
            // displayable child.
            SLComponentView view = new SLComponentView(nextModel, new HEdgeFullDisplay(nextModel.getName()));

            nextModel.setView(view);
        }

        //add migrationSetting
        else if (item.getId().equals("migrationSetting")) {
            // Launches the migration app directly; nextModel stays null for this item and for any
            // unknown id.
            String url = PropertyHelper.getStringPropertyValue("device.settings.config.migrationserviceurl");

            Url migrationUrl = new Url(url);

            XsiAppData appData = new XsiAppData(PhraseTags.getPhraseText(5507), null, AppDataRepository.APP_PLACE_HOLDER_ICON, "MigrationApp", migrationUrl);

            appData.launchApp(1);
        }

        return nextModel;
    }


    protected Feature [] getFeatures() {
        return myFeatureSet;
    }


    /**
     * Handles when this node is re-activated.
     */
    protected void activated(int count) {
        super.activated(count);
    }


}
