/*
 * Builds the calls notification sub-menu with five call events, from three arrays read together by
 * index: item ids, phrase ids for the labels and event ids for the controller. An entry is enabled
 * only when the controller returns a notification method other than -1 for its event and the
 * headset is connected at the time initialize runs. Selecting an entry opens that event's
 * notification page on an adjust display. Each activate rewrites every entry's value label with
 * the readable method for its event before the base activation runs.
 */
package cip.headset;

import cip.app.Feature;
import cip.base.HeadsetHelper;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.comp.SLComponentView;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.util.DoublyLinkedList;
import cip.util.List;

/**
 * AudioNotificationCallsModel.
 * 
 * --->AudioNotificationCalls
 *      - Call Ended
 *      - Call Ignored
 *      - Call Rejected
 *      - first incoming call
 *      - second incoming call
 * 
 */
public class AudioNotificationCallsModel extends HeadsetConfigModel
{
	private static final String NOTIFICATION_CALL_ENDED = "Notification_Call_Ended";
	private static final String NOTIFICATION_CALL_IGNORED = "Notification_Call_Ignored";
	private static final String NOTIFICATION_CALL_REJECTED = "Notification_Call_Rejected";
	private static final String NOTIFICATION_CALL_1ST_INCOMING_CALL = "Notification_First_Incoming_Call";
	private static final String NOTIFICATION_CALL_2ND_INCOMING_CALL = "Notification_Second_Incoming_Call";
	
    /**
     * Index i of notificationCallIds, phraseIds and eventIds describes one entry, so the three
     * arrays must keep the same length and order.
     */
    private String[] notificationCallIds = { NOTIFICATION_CALL_ENDED,
    										 NOTIFICATION_CALL_IGNORED,
    										 NOTIFICATION_CALL_REJECTED,
    										 NOTIFICATION_CALL_1ST_INCOMING_CALL,
    										 NOTIFICATION_CALL_2ND_INCOMING_CALL };
    										 
    private int[] phraseIds = { 5526,
    	                        5527,
    	                        5528,
    	                        5529,
    	                        5530 };
	    	                        
	// Event ids used to look up the notification method of each item
    private int[] eventIds = { 10,
    						   12,
    						   11,
    						   8,
    						   9 };

    public AudioNotificationCallsModel(HeadsetController hc)
	{
		super("AudioNotificationCalls", hc);
	}

	protected void initialize()
	{
		HeadsetUtils.debug(getClass().getName(), "initialize", "AudioNotificationCallsModel init");
		
		setTitle(PhraseTags.getPhraseText(4440));

		String lblValue = "";
	
		int i = 0;
		int len = notificationCallIds.length;
		List l = new DoublyLinkedList();
		
		// an item is enabled only when the headset is connected and the event has a notification method
		boolean isConnected = HeadsetHelper.isCiscoSunkistConnected();
		for (i = 0; i < len; i++)
	    {
			// Example: a method value of -1 disables the entry even when the headset is connected;
			// any other value enables it only if the headset is connected.
			boolean disable = headsetController.getNotificationMethodData(eventIds[i]) == -1 ? true : isConnected ? false:true;
			// The list position is the array index, so position i pairs with eventIds[i]; the
			// value label starts empty and is filled in by activate.
			l.add(new ListItemModel(1, notificationCallIds[i], i, PhraseTags.getPhraseText(phraseIds[i]), lblValue, null, !disable, false) );
	    }
	    setMenuItems(l.toArray());

	    setDynamicFeatures(getFeatures());
	}

	protected void featureInvoked(Feature feature, int position)
	{
		Object o = feature.getData();
		// Both BACK and EXIT close this menu; every other feature goes to the base class.
		if (o.equals(Features.BACK) || o.equals(Features.EXIT))
		{
			removeMe();
		}
		else
		{
			super.featureInvoked(feature, position);
		}
	}
	
	/**
	 * Returns null for a null item or an id not listed here. Otherwise it returns that event's
	 * page, wrapped in a display whose arrow keys call turnDown or turnUp on the page.
	 */
	protected SLComponentModel createChildModel(ListItemModel index)
	{
		SLComponentModel submodel = null;
		if (null != index)
		{			
			String id = index.getId();
			
			if(id.equals(NOTIFICATION_CALL_ENDED))
				submodel = new NotificationCallEndedModel(headsetController);
			else if(id.equals(NOTIFICATION_CALL_IGNORED))
				submodel = new NotificationCallIgnoredModel(headsetController);
			else if(id.equals(NOTIFICATION_CALL_REJECTED))
				submodel = new NotificationCallRejectedModel(headsetController);
			else if(id.equals(NOTIFICATION_CALL_1ST_INCOMING_CALL))
				submodel = new NotificationFirstIncomingCallModel(headsetController);
			else if(id.equals(NOTIFICATION_CALL_2ND_INCOMING_CALL))
				submodel = new NotificationSecondIncomingCallModel(headsetController);
			
			if(null != submodel)
				submodel.setView(new SLComponentView(submodel, new HeadsetAdjustFullDisplay("")));
		}
		return submodel;
	}

	protected void activate()
	{
		// Labels are rewritten before super.activate, so values changed on a sub-page appear when
		// the user returns.
		updateCallEventsItem();
		super.activate();
	}
	
	private void updateCallEventsItem()
	{
		for(int i = 0; i < eventIds.length; ++i)
		{		
			// getListItem may return null for an id that has no list item, so the lookup is
			// guarded before the label is set.
			ListItemModel lim = (ListItemModel)this.getListItem(notificationCallIds[i]);
			if (lim != null)
			{
				int met = headsetController.getNotificationMethodData(eventIds[i]);
				lim.setLabelValue(headsetController.getReadableNotificationMethod(met));
			}
		}
	}
}
