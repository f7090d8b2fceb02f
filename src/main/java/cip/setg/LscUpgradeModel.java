package cip.setg;

import cip.app.Feature;
import cip.app.NavigationKey;
import cip.cfg.DeviceInputCapabilities;
import cip.comp.DigitPasswordModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLInputProxy;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.sec.CertificateProperty;
import cip.sys.SystemManager;

public class LscUpgradeModel extends SLComponentModel {

    static final String pageId = "LSC";

	private CertificateProperty lscProp;
	
    Feature[] featureSet;
	
	private static Feature bkspFeature = Features.createBackspaceFeature();
	
    private static Feature backwardFeature =
        Features.createApplicationFeature(Features.BACKWARD);

    private static Feature forwardFeature =
        Features.createApplicationFeature(Features.FORWARD);
	
	private static Feature submitFeature = 
		Features.createApplicationFeature(Features.SUBMIT);
		
	
	public LscUpgradeModel() {
		super(pageId);
	}
	
	/**
	 * executed on startup, during initialization when instatiating this model
	 */
	protected void initialize() {
        setTitle(PhraseTags.getPhraseText(3619));
		// The entered string is passed unchanged to the certificate property on submit.
		this.inputField = new DigitPasswordModel("authStr", 0, null);
		
		lscProp = (CertificateProperty) SystemManager.getPropertyManager().getProperty("device.settings.security.lscinstalled");
		
		
        setFocusElement("INPUT_FIELD");

        this.initFeatureSet();
        setDynamicFeatures(this.getFeatures());
		
	}
	
	
    protected void activated(int navState) {
        super.activated(navState);

        // this will set up the input model to use this model for feature updates
        // and feature processing
        SLInputProxy.getInstance(getApplicationProxy().getAppName()).enterInputMode(
            this.inputField, this, this.getApplicationProxy());
    }
	
	
    protected void featureInvoked(Feature feature, int invokeType) {
		// Submit stores the typed string as the certificate even when it is empty, then closes the
		// page.
		if (feature.getData().equals(Features.SUBMIT)) {
			
			String data = inputField.getData().toString();
			
			lscProp.setCertificate(data);
			
			removeMe();
			return;
		}
		else if (feature.getData().equals(Features.CANCEL) || 
                 feature.getData().equals(Features.BACK)) {
            removeMe();
            return;
        }
        else if (feature.getData().equals(Features.BKSP)) {
            backspace();
            return;
        }
        else if (feature.getData() == Features.BACKWARD) {
            getView().processNavigationKey(NavigationKey.LEFT);
            return;
        }
        else if (feature.getData() == Features.FORWARD) {
            getView().processNavigationKey(NavigationKey.RIGHT);
            return;
        }
	}

    /**
     * Builds 5 features without left/right buttons, otherwise 3. Slots 3 and 4 exist only in the
     * 5-entry case, so the array size and the fill conditions must stay in step.
     */
    private void initFeatureSet() {
        // Cancel, submit and backspace, plus backward and forward when there are no
        // left/right navigation buttons.

        if (!DeviceInputCapabilities.hasNavLeftRightButtons()) {
            this.featureSet = new Feature[5];
        }
        else {
            this.featureSet = new Feature[3];
        }

        // the cancel feature is always first
        this.featureSet[0] = Features.createApplicationFeature(Features.CANCEL);
		this.featureSet[1] = submitFeature;
        this.featureSet[2] = bkspFeature;

        // if left and right navigation buttons do not exist, provide "back" and "fwd" features
        if (!DeviceInputCapabilities.hasNavLeftRightButtons()) {
            this.featureSet[3] = backwardFeature;
            this.featureSet[4] = forwardFeature;
        }
    }
	
    /**
     * Refreshes the enabled states on the shared static features and returns the same array each
     * time.
     */
    public Feature[] getFeatures() {
        boolean hasData = this.inputField.getDataString().length() > 0;
        int curPos = this.inputField.getCursorPosition();

		// there is always something to submit
		this.submitFeature.setEnabled(true);
		
        // backspace feature is disabled when there's no data or the cursor is at the start
        this.bkspFeature.setEnabled(hasData && curPos > 0);

        // Left and right not needed if the buttons are available
        if (!DeviceInputCapabilities.hasNavLeftRightButtons()) {
                this.backwardFeature.setEnabled(curPos > 0);
                this.forwardFeature.setEnabled(curPos < this.inputField.getDataString().length());
        }

        return this.featureSet;
    }

    /**
     * Re-evaluates feature states after every input change so backspace and the arrows follow the
     * cursor.
     */
    public void notifyInputUpdate() {
        super.notifyInputUpdate();
        setDynamicFeatures(getFeatures());
    }
	
	/**
	 * createChildModel
	 *
	 * @param listItem ListItemModel
	 * @return SLComponentModel
	 */
	protected SLComponentModel createChildModel(ListItemModel listItem) {
		return null;
	}
	
	protected String getPromptText() {
		return getPrompt();
	}	

}
