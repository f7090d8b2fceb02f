package cip.srch;

import cip.comp.BLFListItemModel;
import cip.snf.BLFSubscriptionData;

/**
 * Ordered by name so that the searching lists sort alphabetically.
 */
public class SearchListItemModel extends BLFListItemModel implements Comparable {
    private final String name;
    
    public SearchListItemModel(String name, BLFSubscriptionData subscription) {
        super(subscription);
        this.name = name;
    }
    
    /**
     * Get item name
     * @return name
     */
    public String getName() {
        return name;
    }    
    
    /**
     * Compares this object with the specified object for order.  
     * @param o  the SearchListItemModel to be compared
     * @return order status, lexicographic ordering
     */
    public int compareTo(Object o) {       
        // Throws ClassCastException for other types. Null names sort before all non-null names,
        // and two null names are equal.
        SearchListItemModel item = (SearchListItemModel) o;
        
        if (getName() == null && item.getName() != null)
            return -1;
        else if (getName() == null && item.getName() == null)
            return 0;
        else if (getName() != null && item.getName() == null)
            return 1;
        else
            return (getName().compareTo(item.getName()));
    }
}
