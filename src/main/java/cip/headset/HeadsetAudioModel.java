/*
 * Audio settings menu with three entries, noise cancellation, sidetone and equalizer, each opening
 * its own sub-page. An entry is enabled only when the controller reports the feature as supported
 * and the headset is connected at the time initialize runs. Each activate rewrites all three value
 * labels from the controller before the base activation, so values changed on a sub-page appear on
 * return.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * HeadsetAudioModel Page
 * 
 */
public class HeadsetAudioModel extends HeadsetConfigModel
{
	private static final String AUDIO_NOISE_CANCELLATION = "Audio_Noise_Cancellation";
	private static final String AUDIO_EQUALIZER = "Audio_Equalizer";
	private static final String AUDIO_SIDETONE = "Audio_Sidetone";
	
	public HeadsetAudioModel(HeadsetController hc)
	{
		super("HeadsetAudio", hc);
	}
	
	protected void initialize() 
	{
		HeadsetUtils.debug(getClass().getName(), "initialize", "HeadsetAudioModel init");
		
		setTitle(PhraseTags.getPhraseText(3763));
		
		boolean isConnected = HeadsetHelper.isCiscoSunkistConnected();
		int i = 0;
	    List l = new DoublyLinkedList();
	    // Enabled means supported and connected; an unsupported feature stays disabled whatever
	    // the connection state.
	    l.add(new ListItemModel(1, AUDIO_NOISE_CANCELLATION, i++, PhraseTags.getPhraseText(5460), "", null, headsetController.isNoiseCancellationSupported() ? (isConnected?true:false) : false ,false));
	    l.add(new ListItemModel(1, AUDIO_SIDETONE, i++, PhraseTags.getPhraseText(5340), "", null, headsetController.isSideToneSupported() ? (isConnected?true:false) : false ,false));    
	    l.add(new ListItemModel(1, AUDIO_EQUALIZER, i++, PhraseTags.getPhraseText(5338), "", null, headsetController.isEqSupported() ? (isConnected?true:false) : false ,false));    
	    setMenuItems(l.toArray());

	    setDynamicFeatures(getFeatures());
	}


	protected void featureInvoked(Feature feature, int position) {
		Object o = feature.getData();
		if (o.equals(Features.BACK) || o.equals(Features.EXIT)) {
			removeMe();
		}
		else
		{
			super.featureInvoked(feature,position);
		}
	}
	
	/**
	 * Maps the selected item id to its sub-page. Noise cancellation and equalizer get the adjust
	 * display, whose arrow keys call turnDown or turnUp on the page; sidetone gets a plain full
	 * display. A null item or an unknown id returns null.
	 */
	protected SLComponentModel createChildModel(ListItemModel key) {
		String keyid= "";
	    SLComponentModel submodel = null;
		if (null != key)
		{
			keyid = key.getId();

			if(keyid.equals(AUDIO_NOISE_CANCELLATION))
			{	// noise cancellation
				submodel = new HeadsetNoiseCancellationModel(headsetController);
				submodel.setView(new SLComponentView(submodel,new HeadsetAdjustFullDisplay("")));
			}
		    	else if(keyid.equals(AUDIO_EQUALIZER))
		    {	// headset equalizer
		            submodel = new HeadsetSunkistEqualizerModel(headsetController);
			        submodel.setView(new SLComponentView(submodel,new HeadsetAdjustFullDisplay("")));
		    }
			    else if(keyid.equals(AUDIO_SIDETONE))
		    {	// sidetone options
		        submodel = new HeadsetSidetoneModel(headsetController);
			    submodel.setView(new SLComponentView(submodel,new SLFullDisplay("")));
		    }
		}
		return submodel;
	}
	
	protected void activate() 
	{ 
		// Labels are refreshed before super.activate so that the shown values match the
		// controller.
		updateSidetoneItem();
		updateNoiseCancellationItem();
	    updateHeadsetEqualizerItem();
	    super.activate();
	}
	
	private void updateSidetoneItem()
	{
		ListItemModel lim = (ListItemModel)this.getListItem(AUDIO_SIDETONE);	
	    if (lim != null) 
		{
	    	lim.setLabelValue(headsetController.getReadableSidetone(true));
		}
	}
	
	private void updateNoiseCancellationItem()
	{
		ListItemModel lim = (ListItemModel)this.getListItem(AUDIO_NOISE_CANCELLATION); 
		if (lim != null) 
		{
			lim.setLabelValue(headsetController.getReadableNoiseCancellation(true));
		}
	}
	
	private void updateHeadsetEqualizerItem()
	{
		ListItemModel lim = (ListItemModel)this.getListItem(AUDIO_EQUALIZER);   
		if (lim != null)
		{
			// The equalizer label is derived from the controller's current eq level rather than
			// from a stored string.
			lim.setLabelValue(headsetController.getReadableEqualizer(headsetController.getEq()));
		}
	}
}
