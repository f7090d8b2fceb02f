/*
 * Base menu model for the accessibility settings page. initialize looks up the voice feedback
 * on/off and speed properties from the system property manager, subscribes to both, and fills a
 * two-item list. The selected item decides which features are offered. featureInvoked routes picks
 * to performDefaultAction, which toggles voice feedback or opens the speed submenu through
 * createChildModel. The two properties are state shared by list building, feature choice and
 * toggling, so initialize must run before any of these, and dispose undoes its listener
 * registration.
 */
package cip.settingsmenu;

import cip.accessibility.VF_Service;
import cip.accessibility.VoiceFeedbackSpeedMenuModel;
import cip.app.Feature;
import cip.app.IApplicationListener;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.VoiceFeedbackProperty;
import cip.sys.SystemManager;

public abstract class AbstractAccessibilityModel extends SLMenuModel implements
		IPropertyListener {

	/**
	 * page identifier
	 */
	static final String pageId = "AccessibilityMenu";

    /**
     * trace debug message.
     */
    private void debug(String msg) {
        // Each trace helper checks the level first, so the message is only passed on when that
        // level is active.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", msg);
        }
    }

    /**
     * trace info message.
     */
    private void info(String msg) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", msg);
        }
    }

    /**
     * trace error message.
     */
    private void error(String msg) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(this.getClass().getName(), "?", msg);
        }
    }
    
	/**
	 * refers to SystemManager system property device.accessibility.vf_enabled.ui
	 */
	private VoiceFeedbackProperty voiceFeedback = null;

	/**
	 * refers to SystemManager system property device.accessibility.vf_speed.ui
	 */
	private IntegerProperty voiceFeedbackSpeed = null;

	/**
	 * Menu for setting accessibility options
	 */
	public AbstractAccessibilityModel() {
		super(pageId);
		// Lifecycle calls are traced through error, so they appear whenever the ERROR level is
		// active.
		error( "constructor called");
	}
	
	/**
	 * Initialize this menu
	 */
	protected void initialize() {
		error( "initialize called");
		// The casts throw ClassCastException if the manager returns a different property type for
		// these names.
		voiceFeedback = (VoiceFeedbackProperty) SystemManager
				.getPropertyManager().getProperty("device.accessibility.vf_enabled.ui");
		voiceFeedbackSpeed = (IntegerProperty) SystemManager
		.getPropertyManager().getProperty("device.accessibility.vf_speed.ui");		
		
		// These registrations stay in place until dispose removes them.
		SystemManager.getPropertyManager().addListener(this,
				"device.accessibility.vf_enabled.ui");
		SystemManager.getPropertyManager().addListener(this,
				"device.accessibility.vf_speed.ui");
		
		setTitle(PhraseTags.getPhraseText(5368));
		theList = getList();
		// The list is cleared first because createMenuItems requires an empty list and appends to
		// its end.
		removeAllElements();

		createMenuItems();
		// The first item must be selected before getFeatures runs, because getFeatures reads the
		// selected entry; index 0 is vf_enable.
		setSelectedIndex(0);
		setShowIndex(false);
		setDynamicFeatures(getFeatures());
	}

	/**
	 * Put the menu items in the displayed list. NOTE: all items must be
	 * removed from the list before this method is called.
	 * 
	 */
	protected void createMenuItems() {
		error( "createMenuItems called");
		// create the menu items and add them to the list - Voice feedback is
		// always present
		int nIndex = 0;
		// Items get consecutive indexes, so vf_enable is 0 and vf_speed is 1.
		IconListItemModel menuItem = new IconListItemModel(
				18, "vf_enable", nIndex++, PhraseTags
						.getPhraseText(5369), "", voiceFeedback, "");
		menuItem.setEditable(VF_Service.isLocaleSupported() );
		getList().addLast(menuItem);
		menuItem = new IconListItemModel(15,
				"vf_speed", nIndex++, PhraseTags.getPhraseText(5370), "",
				getProperty("device.accessibility.vf_speed.ui"), "");
		// The speed item is editable only when the locale is supported and voice feedback is
		// currently on; voiceFeedback must already be loaded, as initialize ensures.
		menuItem.setEditable(VF_Service.isLocaleSupported() && voiceFeedback.getValue());
		getList().addLast(menuItem);
	}

	/**
	 * Create a child model - used if you support nesting
	 */
	protected SLComponentModel createChildModel(ListItemModel menuItem) {
		// Items other than vf_speed get no child model, so this returns null for them.
		SLComponentModel model = null;
		if( menuItem.getId().equals("vf_speed")) {
			model = new VoiceFeedbackSpeedMenuModel();
			// The view is built around the model and not kept here.
			new SLComponentView(model, new SLFullDisplay(""));
		}
		return model;
	}

	/**
	 * Set the features based on the selected item in the list
	 * 
	 * @return Feature[] features
	 */
	protected Feature[] getFeatures() {
		error( "getFeatures called");
		Feature[] feature;
		ListItemModel item = ((ListItemModel) getSelectedEntry());
		// For vf_enable with feedback on, the result is {EXIT, OFF}; with feedback off it is
		// {EXIT, ON}; for any other item it is {EXIT} alone.
		if (item.getId().equals("vf_enable")) {
			if (voiceFeedback.getValue()) {
				feature = createAccessibilityDisableSet();
			} else {
				feature = createAccessibilityEnableSet();
			}
		} else {
			feature = createExitSet();
		}

		return feature;
	}

	/**
	 * Create feature set for accessibility enabled list
	 */
	private Feature[] createAccessibilityEnableSet() {
		Feature theFeatures[] = new Feature[2];
		theFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
		theFeatures[1] = Features.createApplicationFeature(Features.ON, 0);
		// The toggle feature is shown but disabled when the locale is not supported.
		theFeatures[1].setEnabled(VF_Service.isLocaleSupported());
		return theFeatures;
	}

	/**
	 * Create feature set for accessibility disabled list
	 */
	private Feature[] createAccessibilityDisableSet() {
		Feature theFeatures[] = new Feature[2];
		theFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
		theFeatures[1] = Features.createApplicationFeature(Features.OFF, 0);
		theFeatures[1].setEnabled(VF_Service.isLocaleSupported());
		return theFeatures;
	}

	private Feature[] createExitSet() {
		Feature theFeatures[] = new Feature[1];
		theFeatures[0] = Features.createApplicationFeature(Features.EXIT, 0);
		return theFeatures;
	}

	/**
	 * Invoke the specified menu shortcut feature.
	 * 
	 * @param feature
	 *            The requested shortcut feature.
	 * @param count
	 *            The number of requested shortcut presses.
	 */
	protected void featureInvoked(Feature feature, int count) {
		error( "featureInvoked called");
		ListItemModel item = (ListItemModel) getSelectedEntry();

		// Handle Picks
		if (feature.getData().equals(Features.SELECT) || feature.getData().equals(Features.ON) ||
			feature.getData().equals(Features.OFF) ) {
			if ((item != null) && (item instanceof ListItemModel)) {
				performDefaultAction();
			}
		} else if (feature.getData().equals(Features.EXIT) || feature.getData().equals(Features.BACK) ) {
			getApplicationProxy().requestCloseApp(
					IApplicationListener.ActiveStateChangeCause.EXIT_INACTIVE);
		}
	}

	/**
	 * Toggles voice feedback or opens the selected item's submenu
	 * 
	 */
	public void performDefaultAction() {
		// With an unsupported locale no item reacts, which matches the non-editable items and
		// disabled toggle.
		if (!VF_Service.isLocaleSupported()) {		
			return;
		}
		ListItemModel item = (ListItemModel) getSelectedEntry();
		if( item == null ) {
			return;
		}
		if( item.getId().equals("vf_enable")) {
			// toggle true/false
			voiceFeedback.setValue(!voiceFeedback.getValue());
			voiceFeedback.commit();
			item.setLabelValue(voiceFeedback.getPersistentValue() + "");
			ListItemModel liModel = (ListItemModel) getListItem("vf_speed");
			// The speed item's editability follows the new on/off state, and both rows are
			// redrawn.
			liModel.setEditable(voiceFeedback.getValue());
			updateListItem(item.getIndex());
			updateListItem(liModel.getIndex());
			// Features are rebuilt because ON and OFF swap after the toggle.
			setDynamicFeatures(getFeatures());
			VF_Service.updateConfig();
		} else if( item.getId().equals("vf_speed")) {
			// The speed submenu only opens while voice feedback is on.
			if (voiceFeedback.getValue()) {
				super.performDefaultAction();
			} 
		} else {
			super.performDefaultAction();
		}
	}

	/* ***************************************************************************
	 * SystemManager Property Change Listener Methods
	 * *************************************************************************
	 */
	public void propertyRemoved(Property prop) {
	}

	public void propertyAdded(Property prop) {
	}

	/**
	 * Changes are only traced; the list and features are not refreshed here.
	 */
	public void propertyChanged(cip.props.Property prop) {
        String propertyID = prop.getName();

        if (propertyID.equals("device.accessibility.vf_enabled.ui")) {
        	error( "VoiceFeedback property has changed to = " + prop.getPersistentValue());
        } else if (propertyID.equals("device.accessibility.vf_speed.ui")) {
        	error( "VoiceFeedbackSpeed property has changed to = " + prop.getPersistentValue());
        }
	}

	protected void resumeMe() {
		error( "resumeMe called");
	}

	protected void pauseMe() {
		error( "pauseMe called");
	}

	protected void dispose() {
		error( "dispose called");
		// Removes the listeners that initialize added and clears the list.
		SystemManager.getPropertyManager().removeListener(this,
				"device.accessibility.vf_enabled.ui");
		SystemManager.getPropertyManager().removeListener(this,
				"device.accessibility.vf_speed.ui");
		removeAllElements();
	}
}
