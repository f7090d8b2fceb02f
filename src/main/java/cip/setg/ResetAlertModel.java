/*
 * Shows a confirmation alert for a single reset action (factory reset, restart, or security
 * certificate reset), chosen by the reason string passed to the constructor. If a call or an
 * upgrade is already underway when the alert is built, it becomes an "unavailable" notice that
 * offers only an OK feature set. While it is open, it listens to the call-count and
 * call-preservation properties and to the upgrade service. It closes itself as soon as the
 * mediator reports an active call or an upgrade. Choosing Reset or Restart closes the alert first
 * and then asks SettingsMediatorFactory's mediator to carry out the action.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.MenuFeatureSets;
import cip.comp.SLAlertModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.ui.DeviceUI;

/**
 * Alert model based on SLAlertModel
 */
public class ResetAlertModel extends SLAlertModel implements IPropertyListener, IUpgradeListener {

    // marks an alert shown because the reset is currently unavailable
    private final String alertUnavailable = new String("Reset unavailable alert");
    /**
     * Starts as the caller's reason, but initializeAlert replaces it with alertUnavailable when a
     * call or upgrade is underway; getFeatures and processReset compare it by equals against the
     * three known reason strings.
     */
    private String alertReason;
    private IntegerProperty activeCallCount;
    private BooleanProperty callPreservationIsActive;
    /**
     * Resolved during field initialization, so it is set before the constructor body and before
     * initialize subscribes to it.
     */
    IUpgradeService upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);

    /**
     * Constructor for ResetAlertModel
     *
     * @param reason string constant indicating the desired reset operation
     */
    public ResetAlertModel(String reason) {
        // Title and prompt are fixed here once; later call or upgrade changes never rewrite them,
        // they only close the alert through updateInvokeAble.
        initializeAlert(reason);
    }

    protected void initialize() {
        activeCallCount = (IntegerProperty) Property.getProperty("device.callagent.callcount");
        activeCallCount.addListener(this);
        callPreservationIsActive = (BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive");
        callPreservationIsActive.addListener(this);
        upgradeService.subscribe(this);
        // The listeners are registered before the superclass initializes, so events during or
        // after that setup reach this model.
        super.initialize();
    }

    protected Feature[] getFeatures() {
        Feature[] fs;

        if (alertReason.equals(alertUnavailable)) {
            fs = MenuFeatureSets.okFeatureSet;
        }
        else {
            // Four soft-key slots: 0 and 2 stay empty, 1 holds the action and 3 holds Cancel; a
            // reason matching none of the three strings leaves slot 1 null and offers only Cancel.
            fs = new Feature[4];
            fs[0] = null;
            if (alertReason.equals("ResetSecurityCertificate")) {
                fs[1] = Features.createApplicationFeature(Features.RESET);
                // Only the security certificate reset swaps to a different soft-key id, and only
                // on the modern UI layout.
                if (DeviceUI.isModernUILayout()) {
                    fs[1].setSkFeatureId("SK_RESET_WHITE");
                }
            }
            else if (alertReason.equals("FactoryReset")) {
                fs[1] = Features.createApplicationFeature(Features.RESET);
            }
            else if (alertReason.equals("RestartSystem")) {
                fs[1] = Features.createApplicationFeature(Features.RESTART);
            }
            fs[2] = null;
            fs[3] = Features.createApplicationFeature(Features.CANCEL);
        }

        return fs;
    }


    protected void featureInvoked(Feature feature, int index) {
    	if(feature.getData().equals(Features.CANCEL)||feature.getData().equals(Features.OK)) {
		    //cancel the modal
		    removeMe();
    	}
    	else if(feature.getData().equals(Features.RESET) || feature.getData().equals(Features.RESTART)) {
			// The alert is removed before the reset runs, so it is already gone when the reboot,
			// factory reset or app close begins.
			removeMe();
			processReset();
    	}
    }

    /**
     * The reasons are distinct strings, so at most one of the three branches runs.
     */
    private void processReset() {
        //--- we get here only if the current alert is of 'reset' varietal
        //--- reset requested
        if(alertReason.equals("FactoryReset")) {
			//complete factory settings
			resetAllSettings();
        }
        if(alertReason.equals("RestartSystem")) {
			restart();
        }
        if(alertReason.equals("ResetSecurityCertificate")) {
        	resetSecurity();
        }
    }

    private void resetAllSettings() {
        SettingsMediatorFactory.getMediator().factory();
    }

    private void restart() {
        SettingsMediatorFactory.getMediator().reboot();
    }

    private void resetSecurity() {
    	SettingsMediatorFactory.getMediator().eraseCTL();
    	// After the certificate list is erased, the owning application is asked to close with
    	// cause FEATURE_INACTIVE.
    	getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
    }


    /**
     * Releases the same three subscriptions that initialize made.
     */
    protected void dispose() {
        activeCallCount.removeListener(this);
        callPreservationIsActive.removeListener(this);
        upgradeService.unsubscribe(this);
    }

	/**
	 * @see cip.props.IPropertyListener#propertyChanged(Property)
	 */
	public void propertyChanged(Property property) {
	    String n = property.getName();
		if ( n.equals("device.callagent.callcount") ||
		     n.equals("device.callagent.callpreservationisactive") ) {
			updateInvokeAble();
	    }
	}

	/**
	 * @see cip.props.IPropertyListener#propertyRemoved(Property)
	 */
	public void propertyRemoved(Property property) {
	}

	/**
	 * @see cip.props.IPropertyListener#propertyAdded(Property)
	 */
	public void propertyAdded(Property property) {
	}

	/**
	 * @see cip.sys.IUpgradeListener#statusChanged(UpgradeStatusIF)
	 */
	public void statusChanged(UpgradeStatusIF usif) {
		updateInvokeAble();
	}

	/**
	 * Unlike the settings menu, this alert does not disable itself but closes once either
	 * condition holds.
	 */
	private void updateInvokeAble(){
	    if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway() ||
	        SettingsMediatorFactory.getMediator().anUpgradeIsUnderway() ) {
            removeMe();
        }
	}

    private void initializeAlert(String reason) {
        alertReason = reason;
        String title = "";
        String prompt = "";
        // An unrecognised reason with no call or upgrade leaves an empty title and prompt and
        // prompt type -1; the unavailable branches use type 1.
        int promptType = -1;

        // An active call is checked first, so when both a call and an upgrade are underway the
        // call message (phrase 8241) is shown.
        if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
            alertReason = alertUnavailable;
            promptType = 1;
            title = PhraseTags.getPhraseText(4090);
            prompt = PhraseTags.getPhraseText(8241);
        }
        else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
            alertReason = alertUnavailable;
            promptType = 1;
            title = PhraseTags.getPhraseText(4090);
            prompt = PhraseTags.getPhraseText(8242);
        }
        else if (reason.equals("RestartSystem")) {
            title = PhraseTags.getPhraseText(4941);
            prompt = PhraseTags.getPhraseText(8077);
        }
        else if (reason.equals("ResetSecurityCertificate")) {
            title = PhraseTags.getPhraseText(8010);
            prompt = PhraseTags.getPhraseText(3613);
        }
        else if (reason.equals("FactoryReset")) {
            title = PhraseTags.getPhraseText(8011);
            prompt = PhraseTags.getPhraseText(8078);
        }

        setTitle(title);
        setPrompt(prompt, promptType);
    }

}
