package cip.comp;

import cip.app.Feature;
import cip.props.Property;
import cip.snf.BLFStates;
import cip.snf.BLFSubscriptionData;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Model for ListItem objects that hold BLF information and
 * implement functionality for the BLF List.
 * @see ListItemModel
 */
public class BLFListItemModel extends ListItemModel {

	/** True if BLF object is enabled. */
	private boolean blfEnabled = false;

	/** BLF-specific subscription data of this list item. */
	private BLFSubscriptionData blfSubscriptionData = null;

	/** Subscribed line state specific to this list item. */
	private int state = 0;

	/** Set of Features associated with this BLF list item. */
	private Feature featureSet[] = new Feature[2];

	/** BLF enabled field has changed */
	protected static final int FIELD_BLF_ENABLED = 8;
	/** BLF state field has changed */
	protected static final int FIELD_BLF_STATE = 16;

	/* BLF icon state values */
	public static final int BLF_ICON_STATE_UNKNOWN = 0;
	/**
	 * The icon state values are what makeJsonObject sends as "blfState"; 0 is also the fallback
	 * for any unmatched id.
	 */
	public static final int BLF_ICON_STATE_IDLE = 1;
	public static final int BLF_ICON_STATE_IN_USE = 2;
	public static final int BLF_ICON_STATE_DND = 3;


	/**
	 * Constructor.  Creates a BlfListItemModel object using default values and
	 * the given BLFSubscriptionData object.
	 *
	 * @param bsData
	 *      BLFSubscriptionData object to be stored by this list item.
	 */
	public BLFListItemModel(BLFSubscriptionData bsData) {
		// The item starts with an empty label and value, index -1, no property, enabled and not
		// editable; only the subscription data is set.
		super("", -1, "", "", null, true, false);

		this.blfSubscriptionData = bsData;
	}


	/**
	 * Constructor.  Creates a BlfListItemModel object using the supplied information.
	 *
	 * @param label the label to attach to the item
	 * @param idx the association index
	 * @param value the value of the item.
	 * @param description The description of the item - displayed as hot button
	 *        label (e.g. The line label for speedcall items,
	 *        or line info for line state items).
	 * @param property the property to indicate the list item selection (null
	 *        to ignore, not default)
	 * @param enabled true if the item is to be displayed enabled
	 * @param editable true if the item can be edited (not default)
	 * @param data List specific item data - not saved, or serialized (not
	 *        default)
	 * @param blfData BLF subscription data of this item.
	 * @param features soft key features of this item.
	 */
	public BLFListItemModel(String label, int idx, String value, String description,
			Property property, boolean enabled, boolean editable, Object data,
			BLFSubscriptionData blfData, Feature[] features) {
		// The first argument is passed through unchanged as the item type used by the base class.
		super(40, label, idx, value, description, property, enabled, editable, data);

		this.blfSubscriptionData = blfData;
		// The array is stored by reference, not copied; it may be null, and makeJsonObject then
		// leaves out "skList".
		this.featureSet = features;
	}

	/**
	 * Indicates whether the BLF facility is enabled or disabled.
	 * @return
	 *  blfEnabled - Enabled state flag.
	 */
	public boolean isBlfEnabled() {
		return blfEnabled;
	}

	/**
	 * Indicates whether the BLF facility should be enabled or disabled.
	 * This also sets the appropriate change mask when state flag is changed.
	 * @param blfEnabled
	 *  blfEnabled - Enabled state flag.
	 */
	public void setBlfEnabled(boolean blfEnabled) {
		// The change bit is set only on an actual change, so a repeated call with the same value
		// adds nothing to the next changed-item JSON.
		if (this.blfEnabled != blfEnabled) {
			this.blfEnabled = blfEnabled;

			// Update change mask since the enable/disable state has changed.
			changeMask |= FIELD_BLF_ENABLED;
		}
	}

	/**
	 * Retrieve BLF Subscription Data Object
	 * @return blfSubscriptionData Object for ListItem
	 */
	public final BLFSubscriptionData getBLFSubscriptionData() {
		return blfSubscriptionData;
	}

	/**
	 * Retrieves the line state.
	 * @return
	 *  the subscribed line's state for this particular list item.
	 */
	public int getState() {
		return state;
	}

	/**
	 * Method used to set the state of the line for purpose of passing up to
	 * the device UI UserAgent.
	 * @param state
	 *  for this particular list item.
	 */
	public void setState(int state) {
		// As with setBlfEnabled, only a real change marks FIELD_BLF_STATE dirty.
		if (this.state != state) {
			this.state = state;

			// Update change mask since the state has changed.
			changeMask |= FIELD_BLF_STATE;
		}
	}

	/**
	 * Gets the icon associated with this BLF line item.
	 * @return the icon according to the BLFStates enum.
	 */
	public int getBlfIconState(int blfIconStateInt) {
		// This maps a BLFStates id to the icon constant sent to the UI. The instance's own state
		// is not read; callers pass it in, usually as getState(). An id that matches none of the
		// four states maps to UNKNOWN.
		int iconState = BLF_ICON_STATE_UNKNOWN;

		if( blfIconStateInt == BLFStates.UNKNOWN.getId()) {
			iconState = BLF_ICON_STATE_UNKNOWN;
		} else if(blfIconStateInt == BLFStates.IDLE.getId()) {
			iconState = BLF_ICON_STATE_IDLE;
		} else if(blfIconStateInt == BLFStates.IN_USE.getId()) {
			iconState = BLF_ICON_STATE_IN_USE;
		} else if(blfIconStateInt == BLFStates.DND.getId()) {
			iconState = BLF_ICON_STATE_DND;
		}

		return iconState;
	}

	/* (non-Javadoc)
	 * @implements cip.comp.ListItemModel.makeJsonObject()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected JSONObject makeJsonObject() {
		JSONObject jsonItem = new JSONObject();
		// This builds the full item from scratch rather than extending super.makeJsonObject(), so
		// any field the base class adds is not included here.
		jsonItem.put("type", type);
		jsonItem.put("labelName", label);
		jsonItem.put("enabled", enabled);
		jsonItem.put("editable", editable);
		jsonItem.put("value", getValue());
		jsonItem.put("blfEnabled", isBlfEnabled());
		jsonItem.put("blfState", getBlfIconState(getState()));

		if( featureSet != null ) {
			JSONArray jsonSKList = new JSONArray();
			for( int i=0; i<featureSet.length; i++ ) {
				// Null entries are skipped, but the others keep their array position as "skIndex".
				// For example, {null, f} yields a single entry with skIndex 1.
				if( featureSet[i] != null ) {
					JSONObject jsonSKLabelIn =  new JSONObject();
					jsonSKLabelIn.put("skIndex", i);
					jsonSKLabelIn.put("skLabel", featureSet[i].getLabel());
					jsonSKLabelIn.put("skFeature", featureSet[i].getSkFeatureId());
					jsonSKList.add(jsonSKLabelIn);
				}
			}
			jsonItem.put("skList", jsonSKList);
		}

		return jsonItem;
	}

	/* (non-Javadoc)
	 * @see cip.comp.ListItemModel.makeChangedJsonObject()
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected JSONObject makeChangedJsonObject() {
		// The base changed object is always built first; it is thrown away if the enabled bit is
		// set.
		JSONObject changedJsonItem = super.makeChangedJsonObject();

		// Go through each field, add to the base if changed
		// Note - if the enabled state changed, the whole item is sent
		if ( (changeMask & (FIELD_BLF_ENABLED)) != 0 ) {
			// An enabled-state change sends the whole item, so the soft key list and every field
			// are resent together.
			return makeJsonObject();
		}

		if ( (changeMask & (FIELD_BLF_STATE)) != 0 ) {
			changedJsonItem.put("blfState", getBlfIconState(getState()));
		}

		return changedJsonItem;
	}
}
