package cip.comp;

import org.json.simple.JSONObject;

/**
 * Model for BadgeItem objects that hold Badge information.
 * @see BadgeItem
 */
public class BadgeItemModel extends ListItemModel {

	/* Extended change mask values */
	/** badge type field has changed */
	public static final int FIELD_BADGE_TYPE = 1 << 3;
	/** badge count field has changed */
	public static final int FIELD_BADGE_COUNT = 1 << 4;
	/** messages waiting count has changed */
	public static final int FIELD_MWI_COUNT = 1 << 5;
	/** missed call count has changed */
	public static final int FIELD_MISSED_COUNT = 1 << 6;

	/* Badge type values */
	/** Badge type : new voice message */
	public static final int BADGE_TYPE_VOICE_MAIL = 0;
	/** Badge type : new missed call */
	public static final int BADGE_TYPE_MISSED_CALL = 1;
	/** Badge type : new secure intercom */
	public static final int BADGE_TYPE_SECURE_INTERCOM = 2;


	/* Icon values */
	/** Voice mail icon */
	public static final String ICON_VOICE_MAIL = "voicemail";
	/** Missed call icon */
	public static final String ICON_MISSED_CALL = "missedcall";


	/* Attributes */
	/** true if there are new messages waiting */
	protected boolean messagesWaiting = false;
	/** number of messages waiting */
	protected int messagesWaitingCount = 0;
	/** number of missed calls */
	protected int missedCallCount = 0;


	/**
	 * Create a new badge item associated with a label.
	 *
	 * @param label		the label to attach to the item
	 * @param id		the associated index
	 * @param value 	the value of the item
	 */
	public BadgeItemModel( String label, int id, String value){
		// This passes 24 as the item type, with an empty description, no property, enabled and not
		// editable.
		super( 24, label, id, value, "", null, true, false);
	}

	/**
	 * Returns the number of missed calls
	 * @return - the number of missed calls
	 */
	public int getMissedCallCount(){
		return missedCallCount;
	}

	/**
	 * Sets the number of missed calls for this badge.
	 * @param missedCallCount - the new number of missed calls to set for this badge
	 */
	public void setMissedCallCount(int missedCallCount){
		// Ignore if we are not changing the value
		if(this.missedCallCount == missedCallCount)
			return;
		// Set new value
		this.missedCallCount = missedCallCount;
		// Both the combined count bit and the per-source bit are set, so the changed JSON resends
		// "count".
		changeMask |= FIELD_BADGE_COUNT;
		changeMask |= FIELD_MISSED_COUNT;
	}

	/**
	 * Returns the current number of messages waiting
	 * @return - the number of messages waiting.
	 */
	public int getMessagesWaitingCount(){
		return messagesWaitingCount;
	}

	/**
	 * Sets the new number of messages waiting for this badge.
	 * @param messagesWaiting - the new number of messages waiting for this badge.
	 */
	public void setMessagesWaitingCount(int messagesWaiting){
		// Ignore if we are not changing the value
		if(this.messagesWaitingCount == messagesWaiting)
			return;
		// Set new value
		this.messagesWaitingCount = messagesWaiting;
		changeMask |= FIELD_BADGE_COUNT;
		changeMask |= FIELD_MWI_COUNT;
	}

	/**
	 * Returns the messages waiting state for this badge item
	 * @return - the new messages waiting state of this badge item
	 */
	public boolean getMessageWaiting(){
		return messagesWaiting;
	}

	/**
	 * Sets the messages waiting state for this badge item
	 * @param messagesWaiting - the new messages waiting state of this badge item
	 */
	public void setMessageWaiting(boolean messagesWaiting){
		// Call set method even if we are not changing the value
		// This will force an update of the badge type BE notification
		this.messagesWaiting = messagesWaiting;
		// The type bit is set even when the value is unchanged, so each call resends "iconValue".
		changeMask |= FIELD_BADGE_TYPE;

	}

	/**
	 * Returns the current badge type based on current messages waiting
	 * state.
	 * @return
	 * 	The current Badge type.
	 */
	protected int getBadgeType(){
		// Only voicemail and missed call are assumed

		if(getMessageWaiting()){
			// Messages waiting take precedence; the secure intercom type is never returned.
			return BADGE_TYPE_VOICE_MAIL;
		} else {
			return BADGE_TYPE_MISSED_CALL;
		}

	}

	/**
	 * Returns the current badge count value based on current messages waiting
	 * and missed call counts.
	 * @return
	 * 	The current Badge count.
	 */
	protected int getBadgeCount(){
		// Example: 2 missed calls and 3 messages give a count of 5. No overflow guard is applied.
		return (missedCallCount + messagesWaitingCount);
	}

	/**
	 * Returns a badge icon name for this message waiting item
	 * @return
	 * 	Resource name of the icon.
	 */
	protected String getBadgeIcon(){
		switch(getBadgeType()){
		case BADGE_TYPE_VOICE_MAIL:
			return ICON_VOICE_MAIL;
		case BADGE_TYPE_MISSED_CALL:
			return ICON_MISSED_CALL;
		default:
			// Any type not listed falls back to the missed-call icon.
			return ICON_MISSED_CALL;
		}
	}

	/* (non-Javadoc)
	 * @see cip.comp.ListItemModel#makeJsonObject()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected JSONObject makeJsonObject() {

		JSONObject jsonItem = super.makeJsonObject();
		jsonItem.put("iconValue", getBadgeIcon());
		jsonItem.put("count", getBadgeCount());

		return jsonItem;

	}

	/* (non-Javadoc)
	 * @see cip.comp.ListItemModel#makeChangedJsonObject()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected JSONObject makeChangedJsonObject() {

		JSONObject jsonItem = super.makeChangedJsonObject();
		if ((changeMask & FIELD_BADGE_TYPE) != 0) {
			jsonItem.put("iconValue", getBadgeIcon());
		}
		if ((changeMask & FIELD_BADGE_COUNT) != 0) {
			jsonItem.put("count", getBadgeCount());
		}
		return jsonItem;
	}

}
