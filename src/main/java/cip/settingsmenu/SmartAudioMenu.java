/*
 * Builds a two-row audio settings menu whose rows show the current microphone noise and incoming
 * audio values, and opens the matching sub-page for a row. initialize reads both properties,
 * subscribes to each through its own queue proxy, and adds the microphone row at position 0 and
 * the incoming audio row at position 1. propertyChanged relies on those positions to relabel a row
 * when its property changes. createChildModel maps a row id to MicrophoneAudioModel or
 * IncomingAudioModel with a full-display menu view, and dispose removes both listeners and both
 * proxies.
 */
package cip.settingsmenu;

import cip.app.Feature;
import cip.comp.IconListItemModel;
import cip.comp.ListItemModel;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.comp.SLMenuModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.IPropertyListener;
import cip.props.IncomingAudioProperty;
import cip.props.IntegerProperty;
import cip.props.MicrophoneProperty;
import cip.props.Property;

/**
 * 
 * Audio settings menu with the microphone and incoming audio submenus.
 * 
 */
public class SmartAudioMenu extends SLMenuModel implements IPropertyListener {

	protected static final String pageId = "SmartAudioMenu"; 

	private MicrophoneProperty microphoneNoiseProperty;
	private IncomingAudioProperty incomingAudioProperty;

	/**
	 * Each property gets its own proxy so that dispose can detach each one from its property and
	 * from the queue manager.
	 */
	private IPropertyListener.Proxy microphoneNoisePropertyProxy = null;
	private IPropertyListener.Proxy incomingAudioPropertyProxy = null;

	/**
	 * Constructor
	 */
	public SmartAudioMenu() {
		super(pageId);
		setTitle(PhraseTags.getPhraseText(8298));
	}

	protected Feature[] getFeatures() {
		return MenuFeatureSets.selectFeatureSet;
	}

	protected void initialize() {
		int i = 0;
		this.theList = this.getList();
		microphoneNoisePropertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager().createProxy(
				new IPropertyListener.Dispatcher(this), IPropertyListener.FAMILY);
		microphoneNoiseProperty = (MicrophoneProperty) Property
				.getProperty("device.settings.microphonenoiseproperty");
		microphoneNoiseProperty.addListener(microphoneNoisePropertyProxy);

		incomingAudioPropertyProxy = (IPropertyListener.Proxy) getApplicationProxy().getQueueManager()
				.createProxy(new IPropertyListener.Dispatcher(this),
						IPropertyListener.FAMILY);
		incomingAudioProperty = (IncomingAudioProperty) Property
				.getProperty("device.settings.incomingaudio");
		incomingAudioProperty.addListener(incomingAudioPropertyProxy);

		// Row ids must match the strings tested in createChildModel; the counter i gives the
		// microphone row position 0 and the incoming audio row position 1.
		theList.addLast(new IconListItemModel(1,
				"MicrophoneAudio", i++, PhraseTags
						.getPhraseText(8437),
				microphoneNoiseProperty
						.getMicNoiseLabel(microphoneNoiseProperty.getValue()),
				null, null, true, "", microphoneNoiseProperty
						.getMicLabalDescription()));

		theList.addLast(new IconListItemModel(1,
				"IncomingAudio", i++, PhraseTags
						.getPhraseText(8438),
				incomingAudioProperty.getIncomingAudioLabel(incomingAudioProperty
						.getValue()), null, null, true, "", incomingAudioProperty
						.getIncomingAudioLabelDescription()));
		setDynamicFeatures(getFeatures());
	}

	protected void dispose() {
		microphoneNoiseProperty.removeListener(microphoneNoisePropertyProxy);
		getApplicationProxy().getQueueManager().removeProxy(
				microphoneNoisePropertyProxy);
		incomingAudioProperty.removeListener(incomingAudioPropertyProxy);
		getApplicationProxy().getQueueManager().removeProxy(
				incomingAudioPropertyProxy);
		super.dispose();
	}

	protected void featureInvoked(Feature feature, int msg) {
		if (feature.getData().equals(Features.OPEN)) {
			performDefaultAction();
		} else if (feature.getData().equals(Features.EXIT)) {
			removeMe();
		} else if (feature.getData().equals(Features.BACK)) {
			removeMe();
		} else {
			super.featureInvoked(feature, msg);
		}
	}

	protected SLComponentModel createChildModel(ListItemModel item) {
		SLComponentModel model = null;
		// An id other than the two row ids gives null, and no view is created.
		if (item.getId().equals("MicrophoneAudio")) {
			model = new MicrophoneAudioModel();
		} else if (item.getId().equals("IncomingAudio")) {
			model = new IncomingAudioModel();
		}

		if (model != null) {
			SLComponentView view;
			view = new SLComponentView(model, new SLMenuFullDisplay(""));
			model.setView(view);

		}

		return model;
	}

	/**
	 * handle the property changes
	 */
	public void propertyChanged(Property theProperty) {
		String name = theProperty.getName();

		// The debug message is only built and written when debug tracing is enabled.
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(getClass().getName(), "?",
					"PropertyChanged enter theProperty= " + name);
		}

		// The property name decides which row to relabel: microphone changes update row 0 and
		// incoming audio changes update row 1; if that row is missing, nothing is done.
		if (name.equals("device.settings.microphonenoiseproperty")) {
			int value = ((IntegerProperty) theProperty).getValue();
			ListItemModel model = (ListItemModel) this.getListItem(0);
			if (model != null) {
				// The label text comes from the field's property object, but it uses the value
				// carried by the notified property.
				model.setLabelValue(microphoneNoiseProperty
						.getMicNoiseLabel(value));
				// Redraws the row at the current selection and reapplies the select feature set.
				updateListItem(this.getSelectedIndex());
				setDynamicFeatures(getFeatures());
			}
		} else if (name.equals("device.settings.incomingaudio")) {
			int value = ((IntegerProperty) theProperty).getValue();
			ListItemModel model = (ListItemModel) this.getListItem(1);
			if (model != null) {
				model.setLabelValue(incomingAudioProperty
						.getIncomingAudioLabel(value));
				updateListItem(this.getSelectedIndex());
				setDynamicFeatures(getFeatures());
			}
		}

	}

	public void propertyRemoved(Property theProperty) {
	}

	public void propertyAdded(Property theProperty) {
	}
}
