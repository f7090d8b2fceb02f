package cip.prefs;

import cip.comp.ListItemModel;

import org.json.simple.JSONObject;

/**
 * A ring tone entry in a list, carrying an icon and an item state that are sent to the view as
 * JSON.
 */
public final class RingListItemModel extends ListItemModel implements Comparable
{
    //holds the url value to the corresponding icon
    private String icon = "";
    /**
     * Change mask bits for fields added here; they must not clash with the bits the base class
     * uses.
     */
    private static final int FIELD_ICON = 1 << 3;
    /**
     * It holds the type corresponding to the ringtype state.
     * 0 -> no state,
      * 1 -> silent and
       * 2 -> dimmed
    */
    private int itemState = 0;
    private static final int FIELD_ITEM_STATE = 1 << 4;

    /**
     * Construct a RingListItemModel object
     * @param id the id of the Menu item.  Menu items will be put into
     *    scrolling lists by ID, so that the IDs can be known a priori
     *    for memory-reduction constraints.
     * @param position position of object in container
     * @param prompt the placeholder text displayed if not configured
     * @param value the text (user preference or default)
     * @param select boolean is list item currently selected
     * @param object the data element for this list item
     */

    public RingListItemModel(String id, int position,
        String prompt, String value, boolean select, Object object)
    {
        // Value is passed as given, but getValue always reads the display value from the
        // RingItemData, so the data must be a RingItemData.
        super(32, id, position, prompt, value, null, select, false, object);
    }

    /**
     * @return the list item value
     */
    public String getValue()
    {
    	return ((RingItemData)getData()).getDisplayValue();
    }

    /**
     * Implementation of Comparable interface, ordering by label ignoring case
     * @param rhs compared object
     * @return a negative, zero or positive value as this label sorts before, equal to or after the other
     */
    public int compareTo(Object rhs)
    {
    	if (this == rhs) {
			return 0;
		}

		// Throws ClassCastException when the other object is not a RingListItemModel.
		return getLabel().compareToIgnoreCase(((RingListItemModel)rhs).getLabel());
    }

    /**
     * Standard equals method
     * @return true if the objects are equal; otherwise false
     */
    public boolean equals(Object rhs)
    {
    	if (this == rhs)
			return true;

		if (!(rhs instanceof RingListItemModel))
			return false;

		RingItemData myData = (RingItemData)getData();
		RingItemData compareData = (RingItemData)((RingListItemModel)rhs).getData();

		// Two items are equal when they have the same ring tone type and the same label, compared
		// case-sensitively, while compareTo ignores case.
		return (myData.getRingtoneType() == compareData.getRingtoneType() &&
				getLabel().equals(((RingListItemModel)rhs).getLabel()));
    }

    /**
     * Standard hashCode method that corresponds to equals
     * The hashcode is a combination of the object type and the object label.
     * @return The hashCode of this RingListItem object
     */
    public int hashCode()
    {
        //Object Types
    	final int COMPONENT_TYPE = 1;

		int hc = COMPONENT_TYPE;

		RingItemData myData = (RingItemData)getData();
		// Combines the same fields equals uses, keeping hashCode consistent with equals.
		hc = 37 * hc + myData.getRingtoneType();
		hc = 37 * hc + getLabel().hashCode();

		return hc;
    }


    public String getIcon()
    {
        return icon;
   	}


    public void setIcon(String icon)
    {
        this.icon = icon;
        // Marks the icon as changed so makeChangedJsonObject includes it in the next delta.
        changeMask |= FIELD_ICON;
    }


     public void setItemState(int itemState)
     {
         this.itemState=itemState;
         changeMask |= FIELD_ITEM_STATE;
    }


   public int getItemState()
   {
         return itemState;
    }

    protected JSONObject makeJsonObject()
    {
        JSONObject jo = super.makeJsonObject();
       jo.put("iconValue", icon);
        jo.put("itemState",itemState);
        return jo;
      }

    public JSONObject makeChangedJsonObject()
    {
        JSONObject jo = super.makeChangedJsonObject();
        // Only fields marked in the change mask go into the delta.
        if ((changeMask & FIELD_ICON) != 0)
        {
            jo.put("iconValue", icon);
        }
        if ((changeMask & FIELD_ITEM_STATE) != 0)
        {
         jo.put("itemState", itemState);
        }
        return jo;
     }

}
