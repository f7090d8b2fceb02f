/*
 * Drives the Reset Settings menu, which lists device, all-settings, network, optional service-mode
 * and security reset entries. Every entry is enabled or disabled together according to the
 * mediator's isErasable, and that state is refreshed whenever the call-count or call-preservation
 * property changes or the upgrade status changes. Selecting an enabled entry stores its id in
 * resetType and opens a confirmation alert. Confirming runs processReset, which checks again for
 * an active call or upgrade. It then either shows an unavailable alert or performs the reset
 * through the mediator, the reset service or EdgeUtilities.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.edge.EdgeUtilities;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.sys.IReset;
import cip.sys.IUpgradeListener;
import cip.sys.IUpgradeService;
import cip.sys.SystemManager;
import cip.sys.UpgradeStatusIF;
import cip.util.DoublyLinkedList;
import cip.util.List;
import cip.util.ListIterator;

/**
 * Menu model for the Reset Settings menu screen
 */
public class ResetSettingsModel extends SLMenuModel implements IPropertyListener, IUpgradeListener {

    static final String pageId = "Reset";
    private String resetType;
    /**
     * Shared enable flag for every list entry; it gates both performDefaultAction and
     * canInvokeBySelect, and dispose clears it.
     */
    private boolean invokeEnable;
    private IntegerProperty activeCallCount;
    private BooleanProperty callPreservationIsActive;
    /**
     * Resolved at field initialization so initialize and dispose can subscribe and unsubscribe
     * without looking it up again.
     */
    IUpgradeService upgradeService = (IUpgradeService)SystemManager.getService(IUpgradeService.class).getInterface(IUpgradeService.class);

    boolean preserveStaticIP = false;

    /**
     * Constructor for ResetSettingsModel
     */
    public ResetSettingsModel() {
        super(pageId);
    }


    protected void initialize() {
        super.setTitle(PhraseTags.getPhraseText(1325));
        activeCallCount = (IntegerProperty) Property.getProperty("device.callagent.callcount");
        activeCallCount.addListener(this);
        callPreservationIsActive = (BooleanProperty) Property.getProperty("device.callagent.callpreservationisactive");
        callPreservationIsActive.addListener(this);
        upgradeService.subscribe(this);

        // Indexes are assigned in insertion order, so the security entry gets index 4 when service
        // mode is supported and index 3 when it is not.
        List l = new DoublyLinkedList();
        int index = 0;
        // A snapshot taken at open time; later changes arrive through updateInvokeAble.
        invokeEnable = SettingsMediatorFactory.getMediator().isErasable();
        l.add(createListItem(0, "resetDevice", index++, PhraseTags.getPhraseText(3960), "", null, invokeEnable, false));
        l.add(createListItem(0, "resetAll", index++, PhraseTags.getPhraseText(3593), "", null, invokeEnable, false));
        l.add(createListItem(0, "resetNetwork", index++, PhraseTags.getPhraseText(3594), "", null, invokeEnable, false));
        if (DeviceNetworkCapabilities.supportResetServiceMode()){
            l.add(createListItem(0, "resetServiceMode", index++, PhraseTags.getPhraseText(4990), "", null,
                invokeEnable, false));
        }
        l.add(createListItem(0, "resetSecurity", index++, PhraseTags.getPhraseText(3595), "", null, invokeEnable, false));
        setList(l);
        // The dynamic features and the FIELD_REPLACE_LIST notification come after setList, so the
        // view receives the complete list at once.
        setDynamicFeatures(getFeatures());
        notifyUpdateToView(FIELD_REPLACE_LIST);
    }

    public void performDefaultAction() {
    	// While the entries are disabled, selecting does nothing and no confirmation appears.
    	if (invokeEnable) {
    	    ListItemModel m = (ListItemModel) getSelectedEntry();
    	    // The selected item's id becomes resetType, which the confirmation alert relies on
    	    // when it later calls processReset.
    	    resetType = m.getId();
    	    confirmReset();
    	}
    }

    private void confirmReset() {
    	String title = "";
    	String prompt = "";
    	// Cleared on every confirmation, whichever reset is chosen.
    	preserveStaticIP = false;
    	if(resetType.equals("resetDevice")) {
    	    title = PhraseTags.getPhraseText(3960);
    	    prompt = PhraseTags.getPhraseText(3961);
    	}
    	else if(resetType.equals("resetAll")) {
    	    title = PhraseTags.getPhraseText(4408);
    	    prompt = PhraseTags.getPhraseText(3611);
    	}
    	else if(resetType.equals("resetNetwork")) {
    	    title = PhraseTags.getPhraseText(4409);
    	    prompt = PhraseTags.getPhraseText(3612);
    	}
    	else if(resetType.equals("resetSecurity")) {
    	    title = PhraseTags.getPhraseText(4410);
    	    prompt = PhraseTags.getPhraseText(3613);
    	}
        else if (resetType.equals("resetServiceMode")) {
            title = PhraseTags.getPhraseText(5055);
            prompt = PhraseTags.getPhraseText(5056);
        }


    	// Slot 1 is Cancel and slot 2 is Reset; Reset closes the alert and then calls the outer
    	// model's processReset, which reads the resetType stored just before.
    	SLAlertModel am = new SLAlertModel(title, prompt) {
    		protected Feature[] getFeatures() {
		        Feature[] ff = new Feature[3];
		        ff[0] = null;
		        ff[1] = Features.createApplicationFeature(Features.CANCEL);
		        ff[1].setMode(0);
		        ff[2] = Features.createApplicationFeature(Features.RESET, 0, 2);
		        return ff;
		    }


			protected void featureInvoked(Feature feature, int index) {
		    	if(feature.getData().equals(Features.CANCEL)) {
				    //cancel the modal
				    removeMe();
		    	}
		    	else if(feature.getData().equals(Features.RESET)) {
					removeMe();
					ResetSettingsModel.this.processReset();
		    	}
		    }
    	};

    	// attach a view to the alert
    	new SLComponentView(am, new SLFullDisplay("")).setModel(am);

    	addChild(am);
    	// The child is opened by the name it was registered under in addChild, so the two calls
    	// must stay in this order.
    	openChild(am.getName());
    }

    /**
     * Each id matches at most one branch; an id outside the five known values performs no reset.
     */
    private void processReset() {
        //--- reset requested!!!
        if (resetType.equals("resetDevice")) {
          resetDevice();
        }
        if (resetType.equals("resetAll")) {
          //complete factory settings
          resetAllSettings();
        }
        if (resetType.equals("resetNetwork")) {
          resetNetwork();
        }
        if (resetType.equals("resetSecurity")) {
        	//remove security
        	resetSecurity();
        }
        if(resetType.equals("resetServiceMode")){
            resetServiceMode();
        }
    }

    private void resetDevice() {
        // Call and upgrade state are checked again at confirmation time, because they may have
        // changed while the confirmation alert was open.
        if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
        	displayResetUnavailableMessageCall();
        }
        else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
        	displayResetUnavailableMessageUpgrade();
        }
        else {
  	        // record the reset type
            PropertyHelper.createIntegerProperty("device.status.vm.resettype", 3960,true,false);
            ((IReset)SystemManager.getService(IReset.class).getInterface(IReset.class)).hardResetRequest();
        }
    }

    private void resetServiceMode() {
        if(SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()){
            displayResetUnavailableMessageCall();
        }
        else if(SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()){
            displayResetUnavailableMessageUpgrade();
        }
        else{
            // Service-mode reset goes through EdgeUtilities rather than the mediator and does not
            // close the app afterwards.
            EdgeUtilities.resetServiceMode();
        }
    }

    private void resetSecurity() {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "", "==! resetSecurity()");
    	if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
            displayResetUnavailableMessageCall();
        }
        else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
        	displayResetUnavailableMessageUpgrade();
        }
        else {

        	// Erases the certificate list, then asks the application to close with cause
        	// FEATURE_INACTIVE, just as the network reset does.
        	SettingsMediatorFactory.getMediator().eraseCTL();

            getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
        }
    }

    private void resetNetwork() {
        TraceDefaults.traceInterface.debug(this.getClass().getName(), "", "==! resetNetwork()");
        if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
            displayResetUnavailableMessageCall();
        }
        else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
        	displayResetUnavailableMessageUpgrade();
	    }
        else{
            // The network reset is followed by a request to close the app, while the factory reset
            // below leaves the app open.
            SettingsMediatorFactory.getMediator().resetNeworkSettings();
            getApplicationProxy().requestCloseApp( IApplicationListener.ActiveStateChangeCause.FEATURE_INACTIVE );
        }
    }

    private void resetAllSettings() {
        if (SettingsMediatorFactory.getMediator().anActiveCallIsUnderway()) {
        	displayResetUnavailableMessageCall();
        }
        else if (SettingsMediatorFactory.getMediator().anUpgradeIsUnderway()) {
        	displayResetUnavailableMessageUpgrade();
        }
        else{
			SettingsMediatorFactory.getMediator().factory();
        }
    }

	private void displayResetUnavailableMessageCall() {
	    String alertMsg = PhraseTags.getPhraseText(4091);
        // Phrase 4090 is the shared title of both unavailable alerts; only the message differs
        // (4091 for a call, 4092 for an upgrade), and both are built with prompt type 1.
        SLAlertModel am = new SLAlertModel(PhraseTags.getPhraseText(4090), alertMsg, 1) {

        	protected Feature[] getFeatures() {
		        Feature[] ff = new Feature[3];
		        ff[0] = null;
		        ff[1] = null;
		        // Only the last slot carries a feature, so OK is the sole soft key.
		        ff[2] = Features.createApplicationFeature(Features.OK);
		        ff[2].setMode(0);

		        return ff;
		    }

		    protected void featureInvoked(Feature feature, int index) {
		        // Any key on the unavailable alert runs the alert's own performDefaultAction, which
		        // closes it.
		        performDefaultAction();
		    }
		};

		// Here the view is attached with setView, unlike the confirmation alert, which attaches it
		// through setModel.
		am.setView(new SLComponentView(am, new SLFullDisplay("")));

		addChild(am);
        openChild(am.getName());
	}

	private void displayResetUnavailableMessageUpgrade() {
	    String s = PhraseTags.getPhraseText(4092);
        SLAlertModel am = new SLAlertModel(PhraseTags.getPhraseText(4090), s, 1) {

        	protected Feature[] getFeatures() {
		        Feature[] ff = new Feature[3];
		        ff[0] = null;
		        ff[1] = null;
		        ff[2] = Features.createApplicationFeature(Features.OK);
		        ff[2].setMode(0);
		        return ff;
		    }

		    protected void featureInvoked(Feature feature, int index) {
		        performDefaultAction();
		    }
        };

        // Registered and opened like the call alert: view first, then addChild and openChild by
        // name.
        am.setView(new SLComponentView(am,new SLFullDisplay("")));
        addChild(am);
        openChild(am.getName());
	}

    protected Feature[] getFeatures() {
        Feature[] fs = new Feature[1];
        // The menu itself offers only an Exit feature; reset actions start from the list
        // selection.
        fs[0] = Features.createApplicationFeature(Features.EXIT, 0);
        fs[0].setEnabled(true);
        return fs;
    }

    /**
     * @see cip.comp.SLMenuModel#canInvokeBySelect
     */
    protected boolean canInvokeBySelect(ListItemModel li) {
        // Every item shares the same flag, so selection is allowed or refused for the whole list
        // at once.
        return invokeEnable;
    }

    protected void dispose() {
        // Cleared before the listeners are removed, so a selection arriving after disposal does
        // nothing.
        invokeEnable = false;
        activeCallCount.removeListener(this);
        callPreservationIsActive.removeListener(this);
        upgradeService.unsubscribe(this);
    }

	/**
	 * @see cip.props.IPropertyListener#propertyChanged(Property)
	 */
	public void propertyChanged(Property property) {
	    String n = property.getName();
		// Other property names are ignored; both of these are call-related states that may change
		// isErasable.
		if ( n.equals("device.callagent.callcount") || n.equals("device.callagent.callpreservationisactive")) {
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

	private void updateInvokeAble(){
	    // For example, if a call starts, isErasable can turn false, every entry becomes disabled
	    // and FIELD_LIST asks the view to redraw the existing list rather than replace it.
	    invokeEnable = SettingsMediatorFactory.getMediator().isErasable();
	    cip.util.ListValue v = getList();
        ListIterator li = v.look().listIterator();
        while (li.hasNext()) {
            ListItemModel m = (ListItemModel) li.next();
            m.setEnabled(invokeEnable);
        }
        notifyUpdateToView(FIELD_LIST);
	}
}
