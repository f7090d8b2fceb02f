/*
 * Shows one slider item for setting the voice feedback volume and keeps it in sync with the shared
 * volume property. initialize subscribes to the property through a queue proxy, copies its value
 * into initialValue and then builds the list. Touch slider events and the increment and decrement
 * methods write through updateSliderValue, which sets and commits the property. Property change
 * notifications then refresh the slider's label and text, except in the modern UI layout, and
 * dispose removes the subscription and the proxy.
 */
package cip.accessibility;

import cip.app.Feature;
import cip.app.TouchFeature;
import cip.comp.MenuFeatureSets;
import cip.comp.SliderListItemModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.prefs.SliderAlertModel;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.VoiceFeedbackVolumeProperty;
import cip.ui.DeviceUI;
import cip.util.ListValue;

public class VoiceFeedbackVolumeMenuModel extends SliderAlertModel implements IPropertyListener {
	private VoiceFeedbackVolumeProperty	voiceFeedbackVolumeProperty;
	/**
	 * Working copy of the volume that increment and decrement step from; touch events overwrite it
	 * with the touched value, and only the increment and decrement checks hold it within 1 to 5.
	 */
	private int							initialValue;
	protected String					sliderControl							= "";
	private int							FeedbackVolumeMaxValue					= 5;
	private int							FeedbackvolumeMinValue					= 1;
	SliderListItemModel					slider									= null;
	private IPropertyListener.Proxy		propertyProxy;

	public VoiceFeedbackVolumeMenuModel() {
		super("VoiceFeedbackVolumeMenu", SLComponentTypeAccessibility.TYPE_DEFAULT);
		setTitle(PhraseTags.getPhraseText(5366));
	}

	@Override
	protected void initialize() {
		// The listener added below is this proxy, not the menu itself, so propertyChanged runs
		// when the queue manager dispatches the notification.
		propertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
				new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
		voiceFeedbackVolumeProperty = (VoiceFeedbackVolumeProperty) Property.getProperty(VoiceFeedbackVolumeProperty
				.getPropertyName());
		voiceFeedbackVolumeProperty.addListener(propertyProxy);
		initialValue = voiceFeedbackVolumeProperty.getValue();
		// slider control type used for touch slider events
		sliderControl = String.valueOf(4);
		setDynamicFeatures(getFeatures());
		// createMenuItems assigns the slider field that propertyChanged dereferences, and
		// updateWholeMenu then redraws the list it filled.
		createMenuItems();
		updateWholeMenu();
	}

	private void createMenuItems() {
		int currValue = voiceFeedbackVolumeProperty.getValue();
		String sliderText = voiceFeedbackVolumeProperty.toString();
		ListValue list = getList();
		int i = 0;
		// The slider is the only list item and gets index 0, because i++ yields 0. Its label value
		// is the current number and its slider text is the property's string form.
		slider = new SliderListItemModel(36, "", i++, "", String
				.valueOf(currValue), null, "voice-volume", sliderControl, sliderText);
		list.addLast(slider);
	}

	@Override
	public Feature[] getFeatures() {
		return MenuFeatureSets.arrowsBackSet;
	}

	/**
	 * Every volume change made here is set and then committed on the shared property. The slider
	 * is not redrawn here; propertyChanged updates it later.
	 */
	private void updateSliderValue(int value) {
		voiceFeedbackVolumeProperty.setValue(value);
		voiceFeedbackVolumeProperty.commit();
	}

	protected void invokeTouchFeature(TouchFeature tf, int index) {
		// target 3 is the slider
		if (tf.getTouchEvent().getTarget() == 3) {
			if (tf.getTouchEvent().getSliderControl() == 4) {
				initialValue = tf.getTouchEvent().getValue();
				updateSliderValue(initialValue);
			}
		} else {
			super.invokeTouchFeature(tf, index);
		}
	}

	protected void featureInvoked(Feature feature, int index) {
		if (feature.getData().equals(Features.ARROW_LEFT)) {
			decrementVal();
		} else if (feature.getData().equals(Features.ARROW_RIGHT)) {
			incrementVal();
		} else {
			super.featureInvoked(feature, index);
		}
	}

	public void increment() {
		// Pre-increment keeps the field and the committed value equal: 3 becomes 4 and 4 is
		// committed, while at 5 nothing happens.
		if (initialValue < FeedbackVolumeMaxValue) {
			updateSliderValue(++initialValue);
		}
	}

	public void decrement() {
		// At the minimum of 1 nothing is committed; from 2 the field and the property both become
		// 1.
		if (initialValue > FeedbackvolumeMinValue) {
			updateSliderValue(--initialValue);
		}
	}

	public String getAnnouncementString() {
		return voiceFeedbackVolumeProperty.toString();
	}

	protected void dispose() {
		removeAllElements();
		voiceFeedbackVolumeProperty.removeListener(propertyProxy);
		getApplicationProxy().getQueueManager().removeProxy(propertyProxy);
		super.dispose();
	}

	/**
	 * For the volume property only, copies the new integer into the label and the property's
	 * string into the slider text, then redraws just that item by its index.
	 */
	public void propertyChanged(Property p) {
		if (!DeviceUI.isModernUILayout()) {
			if (p.getName().equals(VoiceFeedbackVolumeProperty.getPropertyName())) {
				int currValue = ((IntegerProperty) p).getValue();
				slider.setLabelValue(String.valueOf(currValue));
				slider.setSliderText(voiceFeedbackVolumeProperty.toString());
				updateListItem(slider.getIndex());
			}
		}
	}

	public void propertyAdded(Property p) {

	}

	public void propertyRemoved(Property p) {

	}
}
