/*
 * Shows the audio preferences menu with two entries: one opens the ringtone and volume screen, and
 * the other opens the smart audio screen, whose row shows the current microphone noise setting as
 * its value. initialize registers a queue-backed listener on the microphone noise property, and
 * propertyChanged refreshes that row's value when the property changes. dispose unregisters the
 * listener and releases the proxy. Selecting an entry builds the matching child model in
 * createChildModel.
 */
package cip.settingsmenu;

import cip.accessibility.ListItemTypeAccessibility;
import cip.app.Feature;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.prefs.RingToneAndVolumeModel;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.MicrophoneProperty;
import cip.props.Property;

public class AudioPreferenceModel extends SLMenuModel implements
		IPropertyListener {

	// ---------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------
	/** Page id for this phone settings model */
	protected static final String pageId = "AudioPreferences";

	// ---------------------------------------------------------------------
	// Instance Data Members
	// ---------------------------------------------------------------------

	private MicrophoneProperty microphoneNoiseProperty;

	// Register/Deregister Property Change Notification
	private IPropertyListener.Proxy propertyProxy;

	// ------------------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------------------
	/**
	 * Class default constructor.
	 */
	public AudioPreferenceModel() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(641));
	}

	protected Feature[] getFeatures() {
		return MenuFeatureSets.selectFeatureSet;
	}

	protected void initialize() {

		int index = 0;

		theList = getList();

		// Notifications reach this model through a proxy created by the application's queue
		// manager, which dispatches them to this object's IPropertyListener methods; dispose uses
		// the same proxy to deregister.
		propertyProxy = (IPropertyListener.Proxy) getApplicationProxy()
				.getQueueManager().createProxy(
						new IPropertyListener.Dispatcher(this),
						IPropertyListener.FAMILY);

		microphoneNoiseProperty = (MicrophoneProperty) Property
				.getProperty("device.settings.microphonenoiseproperty");
		microphoneNoiseProperty.addListener(propertyProxy);

		ListItemModel ringtoneAndVolumeItem = new ListItemModel(
				1, "RingToneAndVolumeMenu", index++,
				PhraseTags.getPhraseText(8004), "", null, true,
				false, null, ListItemTypeAccessibility.TYPE_NODEFAULT, true);
		theList.addLast(ringtoneAndVolumeItem);

		// This item is the second one added, at list index 1, which is the index propertyChanged
		// reads back; its value label is derived from the property's value at initialization.
		ListItemModel smartAudioItem = new ListItemModel(
				1, "SmartAudio", index++,
				PhraseTags.getPhraseText(8298),
				microphoneNoiseProperty.getMicNoiseLabel(microphoneNoiseProperty.getValue()),
				null, true, false, null,
				ListItemTypeAccessibility.TYPE_NODEFAULT, true);
		theList.addLast(smartAudioItem);

		setDynamicFeatures(getFeatures());
	}

	/**
	 * The listener is detached before the proxy is removed from the queue manager, and both steps
	 * happen before the superclass disposal.
	 */
	protected void dispose() {
		// Remove Property Change Notification
		microphoneNoiseProperty.removeListener(propertyProxy);
		getApplicationProxy().getQueueManager().removeProxy(propertyProxy);

		super.dispose();
	}

	protected void featureInvoked(Feature aFeature, int anOption) {
		if (aFeature.getData().equals(Features.OPEN)) {
			performDefaultAction();
		} else if (aFeature.getData().equals(Features.EXIT)) {
			removeMe();
		} else if (aFeature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			super.featureInvoked(aFeature, anOption);
		}
	}

	protected SLComponentModel createChildModel(ListItemModel selectedItem) {

		SLComponentModel childModel = null;

		// Children are chosen by the item id strings set in initialize; an unrecognized id yields
		// null, and no view is attached.
		if (selectedItem.getId().equals("RingToneAndVolumeMenu")) {
			childModel = new RingToneAndVolumeModel();
		} else if (selectedItem.getId().equals("SmartAudio")) {
			childModel = new SmartAudioModel();
		}

		if (childModel != null) {
			childModel.setView(new SLComponentView(childModel,
					new SLMenuFullDisplay("")));
		}

		return childModel;
	}

	public void propertyChanged(Property theProperty) {
		String propertyName = theProperty.getName();

		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface
					.debug(getClass().getName(), "?",
							"PropertyChanged enter theProperty= " + propertyName);
		}

		if (propertyName.equals("device.settings.microphonenoiseproperty")) {

			// The new value is read from the notifying property, while the label text is still
			// formatted through the stored microphoneNoiseProperty.
			int newMicNoise = ((IntegerProperty) theProperty).getValue();

			// Index 1 is the smart audio row; if the list has no entry there, the update is
			// skipped.
			ListItemModel listItem = (ListItemModel) getListItem(1);
			if (listItem != null) {
				listItem.setLabelValue(microphoneNoiseProperty
						.getMicNoiseLabel(newMicNoise));

				// Update the page.
				updateListItem(this.getSelectedIndex());
				setDynamicFeatures(getFeatures());

			}

		}

	}

	public void propertyRemoved(Property property) {

	}

	public void propertyAdded(Property property) {

	}


}
