package cip.prefs;

import cip.accessibility.ListItemTypeAccessibility;
import cip.comp.ListItemModel;
import cip.l10n.PhraseTags;
import cip.props.Property;
import cip.setg.LineRingProperty;
import cip.setg.RingListProperty;

/**
 *  This is the model class for the List Items displayed for each line
 *  in the line ring tone menu.  This class is further extended to
 *  store the line info - namely the line number.
 *
 */

public class RingMenuListItemModel extends ListItemModel implements Comparable
{
    /**
     * A ring menu entry for one line; its value is the display name of the ring currently assigned
     * to that line.
     */
    public String fullyQualifiedDn = null;
    private int linePosition=-1;
    private LineRingProperty theLineRingProperty = null;
	RingListProperty ringListProp=null;
 
   /**
    * Construct a RingMenuListItemModel object
    * @param id the id of the Menu item.  Menu items will be put into
    *    scrolling lists by ID, so that the IDs can be known a priori
    *    for memory-reduction constraints.
    * @param position position of line in scrolling list
    * @param prompt the placeholder text displayed if not configured
    *   (in this class we will not have a placeholder text)
    * @param data is the data element for this menu item
    * @param fullyQualifiedDn fullyQualifiedDn of the line
    * @param linePosition is the linePostion of this line
    */
   public RingMenuListItemModel( String id,
        int position, String prompt, Object data, String fullyQualifiedDn, int linePosition)
   {
       super(1, id, position,
            prompt, "", null, true, false, data,
            ListItemTypeAccessibility.TYPE_NODEFAULT, true);
       
       this.fullyQualifiedDn = fullyQualifiedDn;
       this.linePosition =linePosition; 

       // Both properties are looked up here because getValue needs them, and it is called later in
       // this constructor.
       theLineRingProperty = (LineRingProperty)Property.getProperty( LineRingProperty.PROPERTY_NAME );
       ringListProp = (RingListProperty)Property.getProperty( RingListProperty.PROPERTY_NAME);
      
       setLabel(PhraseTags.LINE_COLON.toString(prompt));
       setLabelValue(this.getValue());
    }

   /**
    * Get the fully qualified Dn.
    *
    * @return a String containing the fully qualified DN
    */
   public String getFullyQualifiedDn()
   {
	return this.fullyQualifiedDn;
   }
 
   /**
    * @return the ring value for the line
    */
   public String getValue()
   {
		RingMenuData theRingMenuData = (RingMenuData)getData();	
	    // The ring is looked up through the line number in the RingMenuData, not through
	    // linePosition.
	    return ringListProp.getValue(theLineRingProperty.get(theRingMenuData.getLineNumber() )).getDisplayName();	
   }
    
    /**
	 * compare To
	 * compares the line number of the elements
	 */
	public int compareTo(Object rhs)
	{
		int rtn = 0;

		if (this == rhs)
			return 0;

		int comparePos = ((RingMenuListItemModel)rhs).linePosition;

		// Explicit comparison, no subtraction, so large positions cannot overflow the result.
		rtn = (this.linePosition < comparePos) ? -1 : ((this.linePosition == comparePos) ? 0 : 1);

		return rtn;
	}
}
