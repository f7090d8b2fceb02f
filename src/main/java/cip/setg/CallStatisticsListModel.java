/*
 * Lists call statistics pages: audio always, and video only when the device supports native video
 * and the videoenable vendor property is true. The model listens to that property through a queue
 * proxy and rebuilds the list when it changes. Picking an item builds a CallStatisticsModel set
 * for audio or video with a full-display log view, and dispose removes the listener and the proxy.
 */
package cip.setg;

import cip.app.Feature;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ListItemModel;
import cip.comp.LogListFullDisplay;
import cip.comp.MenuFeatureSets;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLMenuModel;
import cip.l10n.PhraseTags;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.util.DoublyLinkedList;
import cip.util.List;

public class CallStatisticsListModel extends SLMenuModel implements IPropertyListener{
	final static String pageId = "CallStatisticsList";

	private boolean hadVideo;
    private BooleanProperty videoCapabilityProperty;
	private IPropertyListener.Proxy         propertyProxy;

	public CallStatisticsListModel() {
		super(pageId);
	}

	protected void initialize() {
		super.setTitle(PhraseTags.getPhraseText(339));

	    // The proxy is created before addListener uses it, and dispose undoes both steps in
	    // reverse order.
	    this.propertyProxy = (IPropertyListener.Proxy)this.getApplicationProxy().getQueueManager().createProxy(new IPropertyListener.Dispatcher(this), FAMILY);
	    this.videoCapabilityProperty = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.videoenable");
        this.videoCapabilityProperty.addListener(this.propertyProxy);
		setDynamicFeatures(this.getFeatures());

		// hadVideo must be set before createMenuItems, which reads it to decide whether to add the
		// video item.
		this.hadVideo = (DeviceOtherCapabilities.supportsNativeVideo() &&
                         this.videoCapabilityProperty.getValue());

		removeAllElements();
		createMenuItems();
	}

	/**
	 * Both resumeMe and activated reapply the select feature set, so the buttons are restored
	 * whenever the page comes back.
	 */
	protected  void resumeMe(){
		setDynamicFeatures(this.getFeatures());		
	}

	protected void activated(int oldState){
		super.activated(oldState);
		setDynamicFeatures(this.getFeatures());
	}

	/**
	 * Item indexes count up from 0, so the video item, when present, gets index 1.
	 */
	protected void createMenuItems(){
		List menuItemList = new DoublyLinkedList();
		int i = 0;

		ListItemModel audioCallStatisticsItem = new ListItemModel(1, "AudioCallStatistics", i++,
				PhraseTags.getPhraseText(3763), "", null, true);
		menuItemList.add(audioCallStatisticsItem);

		if(hadVideo){
			ListItemModel videoCallStatisticsItem = new ListItemModel(1, "VideoCallStatistics",
					i++, PhraseTags.getPhraseText(5072), "", null, true);
			menuItemList.add(videoCallStatisticsItem);
		}

		setMenuItems(menuItemList.toArray());
	}

	/**
	 * Children are matched by item id; an unknown id yields null.
	 */
	protected SLComponentModel createChildModel(ListItemModel listItemModel){
		if("AudioCallStatistics".equals(listItemModel.getId())){
			CallStatisticsModel statModel = new CallStatisticsModel("AudioCallStatistics");
			statModel.setAudio(true);
			statModel.setVideo(false);
			statModel.setView(new SLComponentView(statModel, new LogListFullDisplay("")));
			return statModel;
		}
		else if("VideoCallStatistics".equals(listItemModel.getId())){
			CallStatisticsModel statModel = new CallStatisticsModel("VideoCallStatistics");
			statModel.setAudio(false);
			statModel.setVideo(true);
			statModel.setView(new SLComponentView(statModel, new LogListFullDisplay("")));
			return statModel;
		}
		else
			return null;
	}

	protected Feature[] getFeatures() {
		return (MenuFeatureSets.selectFeatureSet);
	}

	protected void dispose(){
        this.videoCapabilityProperty.removeListener(this.propertyProxy);
        this.getApplicationProxy().getQueueManager().removeProxy(this.propertyProxy);
		super.dispose();
	}
	//
	// PropertyListener interface
	//
	public void propertyAdded(Property property){
	}
	
	public void propertyRemoved(Property property){
	}
	
	/**
	 * Only the videoenable property triggers a rebuild; for example, on a device with native
	 * video, the property turning false drops the video item and leaves only audio.
	 */
	public void propertyChanged(Property property){
		if(property.getName().equals("device.settings.config.vendorconfig.videoenable")){
            this.hadVideo = (DeviceOtherCapabilities.supportsNativeVideo() &&
                             ((BooleanProperty) property).getValue());
    		removeAllElements();
    		createMenuItems();		
		}
	}
}
