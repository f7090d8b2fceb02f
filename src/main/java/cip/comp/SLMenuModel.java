/*
 * Menu component model holding list entries and reacting to features. SELECT runs the default
 * action on a selected ListItemModel, BACK and EXIT remove the menu, and others are deferred.
 * Factory helpers build list, toggle and input items, each resolving an optional property binding
 * path through the system property manager. List and toggle items take their label value from the
 * property's persistent value; input items get the label value passed in. setMenuItems replaces
 * the list and notifies the view only once initialized. updateWholeMenu also recomputes the
 * soft-key features from the selected entry, swapping EXIT for back in nested menus on devices
 * without a back button.
 */
package cip.comp;

import cip.accessibility.SLComponentTypeAccessibility;
import cip.accessibility.VF_Params;
import cip.app.Feature;
import cip.cfg.DeviceInputCapabilities;
import cip.go4.Features;
import cip.go4.OverviewModel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.SystemManager;
import cip.util.List;
import cip.util.StringEnum;

import java.util.Collection;

public class SLMenuModel extends SLComponentModel {
	int UN_SELECTABLE =0;
	// Selection state
	int SELECTABLE=1;
	int SELECTABLE_AUT0=2;
	int DEFAULT_SELECTION_MODE=SELECTABLE_AUT0;

	/**
	 * Constructor to create a type default menu component.
	 * @param name The name of the menu.
	 */
	public SLMenuModel(java.lang.String name) {
		super(name, SLComponentTypeAccessibility.TYPE_DEFAULT);
	}


	/**
	 * Constructor to create a type default menu component with a name and a feature.
	 * @param name The name of the menu
	 * @param feature A feature to be invoked upon invokation of this component.
	 */
	public SLMenuModel(java.lang.String name, Feature feature) {
		super(name, feature,SLComponentTypeAccessibility.TYPE_DEFAULT);

	}

	/**
	 * Constructor given a type.
	 * @param name The name of the menu.
	 * @param type The type of the menu.
	 */
	public SLMenuModel(String name,int type) {
		super(name,type);
	}

	protected void initialize() {
	}

	protected void featureInvoked(final Feature feature, final int appStage) {
		if (feature.getData().equals(Features.SELECT)) {
			final Object selectedObj = getSelectedEntry();
			// instanceof is false for null, so only a selected ListItemModel triggers
			// performDefaultAction; other selections are ignored.
			if ((selectedObj != null) && selectedObj instanceof ListItemModel) {
				performDefaultAction();
			}
		} else if(feature.getData().equals(Features.BACK) || feature.getData().equals(Features.EXIT) ) {
			removeMe();
		} else {
			deferFeature(feature, appStage);
		}

	}

	protected SLComponentModel createChildModel(final ListItemModel theItem) {
		// no necessary child model.
		return null;
	}

	/**
	 * Entries of type 15 or 1 get the select feature set; any other type, or no selection, gets
	 * the back set.
	 */
	protected Feature[] getFeatures() {
		final ListItemModel item = (ListItemModel) getSelectedEntry();
		if ((item != null) &&((item.getType() == 15)
		||(item.getType()==1 ))) {
			return MenuFeatureSets.selectFeatureSet;
		} else {
			return MenuFeatureSets.backFeatureSet;
		}
	}

	/**
	 * A null or empty path gives null; any exception from the lookup is printed and null is
	 * returned, so the item is created unbound.
	 */
	protected Property getProperty(final String theBinding) {
		Property bindProperty = null;
		try {
			if ((theBinding != null) && (theBinding.length() != 0)) {
				bindProperty = SystemManager.getPropertyManager().getProperty(theBinding);
			}
		} catch (final Exception E) {
			E.printStackTrace();
		}
		return bindProperty;
	}

	protected ListItemModel createListItem(final int type, final String imageURI, final int featureData, final String label, final String summaryText, final String propertyBindingPath, final boolean visible, final boolean isDefaultFeature) {

		Property propertyBinded = null;
		propertyBinded = getProperty(propertyBindingPath);
		final ListItemModel result = new ListItemModel(type, imageURI, featureData, label, summaryText, propertyBinded, visible, isDefaultFeature);
		// The label shows the persistent value's string form only when a bound property has one.
		if ((propertyBinded != null) && (propertyBinded.getPersistentValue() != null)) {
			result.setLabelValue(propertyBinded.getPersistentValue().toString());
		}
		return result;

	}

	protected ToggleListItemModel createToggleItem(final String imageURI, final int featureData, final String label, final String summaryText, final String propertyBindingPath, final boolean visible, final boolean isDefaultFeature) {

		Property propertyBinded = null;
		propertyBinded = getProperty(propertyBindingPath);
		final ToggleListItemModel result = new ToggleListItemModel(3, imageURI, featureData, label, summaryText, propertyBinded, visible, isDefaultFeature);
		// The toggle's label is set only when the bound property is a BooleanProperty whose
		// persistent value is true; otherwise the constructor's state stands.
		if ((propertyBinded != null) && (propertyBinded.getPersistentValue() != null) && (propertyBinded instanceof BooleanProperty) && ((Boolean) propertyBinded.getPersistentValue()).booleanValue()) {
			result.setLabelValue(((Boolean) propertyBinded.getPersistentValue()).booleanValue());
		}
		return result;

	}

		protected ToggleListItemModel createIconToggleItem(final String imageURI, final int featureData, final String label, final String summaryText, final String propertyBindingPath, final boolean visible, final boolean isDefaultFeature) {

			Property propertyBinded = null;
			propertyBinded = getProperty(propertyBindingPath);
			final ToggleListItemModel result = new ToggleListItemModel(18, imageURI, featureData, label, summaryText, propertyBinded, visible, isDefaultFeature);
			// Unlike createToggleItem, the icon toggle takes the persistent value's string form as
			// its label value.
			if ((propertyBinded != null) && (propertyBinded.getPersistentValue() != null)) {
				result.setLabelValue(propertyBinded.getPersistentValue().toString());
			}
			return result;

		}

	protected InputItemModel createInputItem(final String name, final int imageURI, final String label, final String labelValue, final StringEnum inputMode,
			final String propertyBindingPath, final boolean visible, final boolean isDefaultFeature) {

		Property propertyBinded = null;
		propertyBinded = getProperty(propertyBindingPath);
		final InputItemModel result = new InputItemModel(name, imageURI, inputMode, propertyBinded);
		result.setLabel(label);
		result.setLabelValue(labelValue);
		// visible becomes the enabled flag and isDefaultFeature the editable flag.
		result.setEnabled(visible);
		result.setEditable(isDefaultFeature);

		return result;
	}

	protected InputItemModel createInputItem(final String name, final int imageURI, final String label, final String labelValue, final StringEnum inputMode,
			final String propertyBindingPath, final boolean visible, final boolean isDefaultFeature, final boolean needResetOnInputStart) {
	    final InputItemModel result = createInputItem(name, imageURI, label, labelValue, inputMode, propertyBindingPath, visible, isDefaultFeature);
		result.setNeedResetOnInputStart(needResetOnInputStart);
		return result;
	}

	protected InputItemModel createInputItem(final String name, final int imageURI, final String label, final String labelValue, final String propertyBindingPath,
			final boolean visible, final boolean isDefaultFeature, final String keySet) {
		// Delegates with the initial mode "a".
		return createInputItem(name, imageURI, label, labelValue, propertyBindingPath, visible, isDefaultFeature, keySet, "a");
	}

	protected InputItemModel createInputItem(final String name, final int imageURI, final String label, final String labelValue, final String propertyBindingPath,
			final boolean visible, final boolean isDefaultFeature, final String keySet, final String initialMode) {

		Property propertyBinded = null;
		propertyBinded = getProperty(propertyBindingPath);
		final InputItemModel result = new InputItemModel(name, imageURI, initialMode, propertyBinded, keySet);

		result.setLabel(label);
		result.setLabelValue(labelValue);
		result.setEnabled(visible);
		result.setEditable(isDefaultFeature);

		return result;
	}

	public void setMenuItems(Object[] theItems) {
		// Clearing first makes this a replacement, not an append; items keep the array's order.
		removeAllElements();
		for (int i = 0; i < theItems.length; i++) {
			getList().addLast(theItems[i]);
		}
		// Before initialization the view is not notified, so items can be set during setup.
		if (isInitialized()) {
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}

	}

	public void setMenuItems(List theItems) {

		Object[] menuArray=theItems.toArray();
		setMenuItems(menuArray);

	}

	protected void updateWholeMenu() {
		// The list notification needs both an existing list and initialization; the features are
		// recomputed either way.
		if ((theList != null) && isInitialized()) {
			notifyUpdateToView(FIELD_REPLACE_LIST);
		}

		setDynamicFeatures(getFeatures());
	}

	// without a back button, nested menus offer back instead of exit
	protected void setDynamicFeatures(final Feature[] theFeatures) {

		// Only on devices without a back button, and only for menus whose parent exists and is not
		// an OverviewModel. The first EXIT found in the given array is replaced with a back
		// feature.
		if (!DeviceInputCapabilities.hasBackButton() && (theFeatures != null)) {
			if ((getParent() != null) && (!(getParent() instanceof OverviewModel))) {
				for (int i = 0; i < theFeatures.length; i++) {
					if ((theFeatures[i] != null) && (theFeatures[i].getData().equals(Features.EXIT))) {
						theFeatures[i] = Features.createBackFeature();
						break;
					}
				}
			}
		}
		super.setDynamicFeatures(theFeatures);

	}

	// select item, sompoment is about to play the voice feedback
	protected Collection getDefaultActionLabelVF() {

		// Returns the selected item's summary with argument 3, or null when nothing is selected.
		final ListItemModel item = (ListItemModel) getSelectedEntry();
		if (item != null) {
			return item.getSummaryTextVF(3);
		}

		return null;
	}

	/**
	 * @return a collection of voicefeeding objects.
	 * summarize the components content and play the components voice.
	 * entrance point
	 */
	protected Collection getInitializeSummaryVF() {
		final int selectedIndex = getSelectedIndex();
		ListItemModel item;
		// The index is range-checked before the entry is fetched, so an empty list or index -1
		// yields null.
		if ((selectedIndex >= 0) && (selectedIndex < getSize()) && ((item = (ListItemModel) getSelectedEntry()) != null)) {
			return item.getSummaryTextVF(1);
		}
		return null;
	}

	public VF_Params getVFStringParams() {
		return new VF_Params();
	}

	protected void activated(final int appStageLSK) {
		super.activated(appStageLSK);
		// After the parent's activation, the current selection index is applied again through
		// setSelectedIndex.
		setSelectedIndex(getSelectedIndex());
	}

}
