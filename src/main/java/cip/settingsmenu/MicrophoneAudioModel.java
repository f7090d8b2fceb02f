/*
 * Shows three radio-button rows for the microphone noise mode, built from MicrophoneProperty
 * labels and descriptions, with the row matching the stored value checked and selected. initialize
 * subscribes to the property through a queue proxy before building the rows, and dispose undoes
 * both. Applying a selection first asks MediaControlUI to switch the mode. Only if that succeeds
 * is the index stored and committed in the property, the rows rebuilt and the page closed.
 */
package cip.settingsmenu;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.msui.MediaControlUI;
import cip.props.IPropertyListener;
import cip.props.MicrophoneProperty;
import cip.props.Property;

import java.util.Collection;

/**
 * 
 * Menu page for selecting the microphone noise mode.
 *
 */
public class MicrophoneAudioModel extends SLMenuModel implements
		IPropertyListener {

	protected static final String pageId = "MicrophoneAudio";

	private MicrophoneProperty microphoneNoiseProperty = null;

	private IPropertyListener.Proxy propertyProxy = null;

	/**
	 * Constructor
	 */
	public MicrophoneAudioModel() {
		super(pageId);
	}

	protected Feature[] getFeatures() {
		return MenuFeatureSets.applyFeatureSet;
	}

	protected void initialize() {
		// Property callbacks reach this page through the queue manager proxy rather than directly,
		// so dispose must remove this same proxy object from both the property and the queue
		// manager.
		propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
				new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
		microphoneNoiseProperty = (MicrophoneProperty) Property
				.getProperty("device.settings.microphonenoiseproperty");
		microphoneNoiseProperty.addListener(propertyProxy);

		this.theList = this.getList();
		this.setTitle(PhraseTags.getPhraseText(8437));

		createMenuItems();

		setDynamicFeatures(getFeatures());
	}

	protected void dispose() {
		microphoneNoiseProperty.removeListener(propertyProxy);
		getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
		super.dispose();
	}

	protected Collection getDefaultActionLabelVF() {
		return null;
	}

	protected void featureInvoked(Feature feature, int msg) {
		if (feature.getData().equals(Features.APPLY)) {
			// The selected row position is used as the mode value, since row i is built for mode
			// i; for example, selecting the third row requests mode 2.
			int myIndex = this.getSelectedIndex();
			// If the device refuses the mode, nothing is stored and the page stays open with the
			// user's selection.
			if (MediaControlUI.getInstance().setMicroPhoneDenoiseMode(myIndex)) {

				updateNoiseValue(myIndex);
				
				updateList();

				removeMe();
			}
		} else if (feature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			super.featureInvoked(feature, msg);
		}
	}

	private void updateList() {
		this.removeAllElements();
		// Rebuilding reads the just-committed property value, so the checked row moves to the
		// applied mode.
		createMenuItems();
		this.notifyUpdateToView(FIELD_REPLACE_LIST);
	}

	private void updateNoiseValue(int newValue) {
		microphoneNoiseProperty.setValue(newValue);
		microphoneNoiseProperty.commit();
	}

	/**
	 * handle the property changes
	 */
	public void propertyChanged(Property theProperty) {
		// Changes are only traced here; the rows are not refreshed from outside updates.
		String name = theProperty.getName();
		TraceDefaults.traceInterface.notice(getClass().getName(), "?",
				"Smart Audio => propertyChanged for " + name);

	}

	public void propertyRemoved(Property theProperty) {
	}

	public void propertyAdded(Property theProperty) {
	}

	@SuppressWarnings("unchecked")
	protected void createMenuItems() {
		int curMicrophoneNoiseValue = microphoneNoiseProperty.getValue();
		// Exactly three modes, 0 to 2, are offered; a stored value outside that range leaves no
		// row checked and the selected index untouched.
		for (int i = 0; i < 3; i++) {
			IconListItemModel itemModel = new IconListItemModel(
					15, String.valueOf(i), i,
					this.microphoneNoiseProperty.getMicNoiseLabel(i), "", null,
					"", false, "",
					this.microphoneNoiseProperty.getMicNoiseDescription(i));
			itemModel.setTypeAccessibility(ListItemTypeAccessibility.TYPE_RADIOBUTTON);
			if (i == curMicrophoneNoiseValue) {
				itemModel.setItemState(2);
				this.setSelectedIndex(curMicrophoneNoiseValue);
			}
			this.theList.addLast(itemModel);

		}
	}

}
