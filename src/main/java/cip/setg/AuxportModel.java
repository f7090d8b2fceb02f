/*
 * Shows a two-item choice between an ehook headset and a USB console on the aux port, driven by
 * the boolean property device.settings.ehookheadsetenable. initialize reads the property into an
 * index and builds the items. A touch on target 1 commits the chosen index, rebuilds the list and
 * closes the page.
 */
package cip.setg;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.PropertyHelper;
import cip.sys.SystemManager;

public class AuxportModel extends SLMenuModel {

	final static String pageId = "AuxPort";
	private int enabledIndex;
	BooleanProperty auxProperty;

	public AuxportModel() {
		super(pageId);
	}

	protected void initialize() {
		super.setTitle(PhraseTags.getPhraseText(5474));

		// Index 0 means ehook enabled and 1 means disabled, matching the order in which
		// createMenuItems adds the items.
		enabledIndex = ((BooleanProperty)SystemManager.getPropertyManager().getProperty(
				"device.settings.ehookheadsetenable")).getValue() ? 0 : 1;
		theList = getList();

		createMenuItems();
		setDynamicFeatures(this.getFeatures());
	}

	protected Feature[] getFeatures() {
		return MenuFeatureSets.applyFeatureSet;
	}

	protected void invokeTouchFeature(TouchFeature touchFeature, int index) {
		int page = touchFeature.getTouchEvent().getTarget();
		int indexRadio = touchFeature.getTouchEvent().getIndex();

		if (page == 1) {
			updatePageInfo(indexRadio);
		}
		else {
			super.invokeTouchFeature(touchFeature, index);
		}
	}

	public void updatePageInfo(int i) {
		processSetFeature(i);
		updateList();
		removeMe();
	}

	private void updateList() {
		removeAllElements();
		createMenuItems();

		notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	private void createMenuItems() {
		int i = 0;
		BooleanProperty enabledProperty = (BooleanProperty)SystemManager.getPropertyManager().getProperty(
				"device.settings.ehookheadsetenable");

		// Item state 2 marks the active choice; exactly one of the two items gets it, based on the
		// property value.
		IconListItemModel ehookItem = new IconListItemModel(15, "", i++,
				PhraseTags.getPhraseText(5475), "", null, "headset", false);
		this.theList.addLast(ehookItem);
		if (enabledProperty.getValue())
			ehookItem.setItemState(2);

		IconListItemModel usbItem = new IconListItemModel(15, "", i++,
				PhraseTags.getPhraseText(5476), "", null, "usb-console", false);
		this.theList.addLast(usbItem);
		if (!enabledProperty.getValue())
			usbItem.setItemState(2);
	}

	/**
	 * Picking the index read at initialize commits nothing; otherwise index 0 commits true and 1
	 * commits false. For example, with the property enabled (index 0), a tap on 1 stores false.
	 */
	private void processSetFeature(int i) {
		// already applied
		if (enabledIndex == i)
			return;

		PropertyHelper.commitBooleanProperty("device.settings.ehookheadsetenable",
				i == 0 ? true : false);
	}
}
