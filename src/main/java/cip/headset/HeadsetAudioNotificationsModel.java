/*
 * Audio notifications menu with nine entries, built from three arrays read together by index: item
 * ids, phrase ids for the labels and event ids. The locale entry opens the language page and the
 * calls entry opens the call events sub-menu; each other entry opens the page for its own event.
 * Enabled states are decided once in initialize from the headset connection and the controller's
 * notification data. Each activate rewrites the value labels: the locale entry's from the locale
 * manager, and every other entry except calls from its event's notification method.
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
 * HeadsetAudioNotifications Page
 * 
 */
public class HeadsetAudioNotificationsModel extends HeadsetConfigModel
{

	private static final String AUDIO_NOTIFICATIONS_LOCALE = "Audio_Notification_Locale";
	private static final String AUDIO_NOTIFICATIONS_HEADSET_ON = "Audio_Notifications_Headset_On";
	private static final String AUDIO_NOTIFICATIONS_HEADSET_OFF = "Audio_Notifications_Headset_Off";
	private static final String AUDIO_NOTIFICATIONS_LOW_BATTERY = "Audio_Notifications_Low_Battery";
	private static final String AUDIO_NOTIFICATIONS_CALLS = "Audio_Notifications_Calls";
	private static final String AUDIO_NOTIFICATIONS_MUTE_AND_UNMUTE = "Audio_Notifications_Mute";
	private static final String AUDIO_NOTIFICATIONS_MUTE_REMINDER = "Audio_Notifications_Mute_Reminder";
	private static final String AUDIO_NOTIFICATIONS_BUSY_LIGHT = "Audio_Notifications_Busy_Light";
	private static final String AUDIO_NOTIFICATIONS_NC_AND_AMB  = "Audio_Notifications_NC_and_AMB";

	/**
	 * Index i of audioNotificationIds, phraseIds and eventIds describes one entry, so all three
	 * arrays must keep the same length and order.
	 */
	private String[] audioNotificationIds = { AUDIO_NOTIFICATIONS_LOCALE,
		                                      AUDIO_NOTIFICATIONS_HEADSET_ON,
											  AUDIO_NOTIFICATIONS_HEADSET_OFF,
											  AUDIO_NOTIFICATIONS_LOW_BATTERY,
											  AUDIO_NOTIFICATIONS_CALLS,
											  AUDIO_NOTIFICATIONS_MUTE_AND_UNMUTE,
											  AUDIO_NOTIFICATIONS_MUTE_REMINDER,
											  AUDIO_NOTIFICATIONS_BUSY_LIGHT,
											  AUDIO_NOTIFICATIONS_NC_AND_AMB };

	private int[] phraseIds = { 5462,
								5463,
							    5464, 
							    5532,
							    1534, 
							    5539,
								5531,
								5466,
								5552 };
								
	
	// Event ids used to look up the notification method of each item; -1 means no event
	int[] eventIds = { -1, 
					  0, 
					  1,
					  2,
					  -1,
					  3,
					  5,
					  6,
					  28};

	public HeadsetAudioNotificationsModel(HeadsetController hc)
	{
		super("HeadsetAudioNotifications",hc);
	}
	
	protected void initialize()
	{
		HeadsetUtils.debug(getClass().getName(), "initialize", "HeadsetAudioNotificationsModel init");
		
		setTitle(PhraseTags.getPhraseText(3764));

		String lblValue = "";
	
		int i = 0;
		int len = audioNotificationIds.length;
		List l = new DoublyLinkedList();
		
		boolean isConnected = HeadsetHelper.isCiscoSunkistConnected();
		for (i = 0; i < len; i++)
	    {
			boolean disable = false;
			// Entries are matched here by phrase id, so changing a phrase id in the array changes
			// which enabling rule applies to that entry.
			if (phraseIds[i] == 5462)
			{
				// the locale item needs locale support and a USB connection
				disable = !(headsetController.isHeadsetLocaleSupported() && HeadsetHelper.isCiscoSunkistConnectedByUsb());
			}
			else if (phraseIds[i] == 1534)
			{
				// The calls entry has event id -1, so its enabled state depends only on the
				// connection.
				disable = !isConnected;
			}
			else
			{
				// Every other entry is disabled when the controller returns -1 for its event or
				// the headset is not connected. For example, a connected headset with a method of
				// -1 still gives a disabled entry.
				disable = headsetController.getNotificationMethodData(eventIds[i]) == -1 ? true : isConnected ? false : true;
			}
			// The list position is the array index; the value label starts empty and is filled in
			// by activate.
			l.add(new ListItemModel(1, audioNotificationIds[i], i, PhraseTags.getPhraseText(phraseIds[i]), lblValue, null, !disable, false) );
	    }
	    setMenuItems(l.toArray());

	    setDynamicFeatures(getFeatures());
	}

	protected void featureInvoked(Feature feature, int position)
	{
		Object o = feature.getData();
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
	 * Returns null for a null item or an unlisted id. Otherwise it wraps the chosen page in the
	 * adjust display, whose arrow keys call turnDown or turnUp on that page.
	 */
	protected SLComponentModel createChildModel(ListItemModel index)
	{
		SLComponentModel submodel = null;
		if (null != index)
		{
			String id = index.getId();

			if(id.equals(AUDIO_NOTIFICATIONS_LOCALE))
				submodel = new HeadsetLanguageModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_HEADSET_ON))
				submodel = new NotificationHeadsetOnModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_HEADSET_OFF))
				submodel = new NotificationHeadsetOffModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_LOW_BATTERY))
				submodel = new NotificationLowBatteryModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_CALLS))
				submodel = new AudioNotificationCallsModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_MUTE_AND_UNMUTE))
				submodel = new NotificationHeadsetMuteModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_MUTE_REMINDER))
				submodel = new NotificationMuteReminderModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_BUSY_LIGHT))
				submodel = new NotificationBusyLightModel(headsetController);
			else if(id.equals(AUDIO_NOTIFICATIONS_NC_AND_AMB))
				submodel = new NotificationNCandAMBModel(headsetController);
			
			if(null != submodel)
				submodel.setView(new SLComponentView(submodel, new HeadsetAdjustFullDisplay("")));
		}
		return submodel;
	}
	
	protected void activate()
	{
		// Labels are rewritten before super.activate, so changes made on a sub-page show when the
		// user returns.
		updateMenusItem();
		super.activate();
	}
	
	private void updateMenusItem()
	{
		for(int i = 0; i < audioNotificationIds.length; ++i)
		{
			// The calls entry is skipped because its event id is -1; the call sub-menu sets its
			// own labels.
			if (audioNotificationIds[i].equals(AUDIO_NOTIFICATIONS_CALLS))
			{
				continue;
			}
			
			ListItemModel lim = (ListItemModel)this.getListItem(audioNotificationIds[i]);
			if (lim != null)
			{
				if (audioNotificationIds[i].equals(AUDIO_NOTIFICATIONS_LOCALE))
				{
					// The locale entry shows the full name of the current locale instead of a
					// notification method.
					lim.setLabelValue(HeadsetLocaleManager.getInstance().getCurLocaleFull());
				}
			    else
			    {
				    // eventIds[i] is read at the same index as the item id, so a mismatch between
				    // the arrays would show another event's method.
				    int met = headsetController.getNotificationMethodData(eventIds[i]);
				    lim.setLabelValue(headsetController.getReadableNotificationMethod(met));
			    }
			}
			
		}
	}
}
