package cip.srch;

import cip.comp.AbstractModelList;
import cip.comp.BLFListIF;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.ListItemModel;
import cip.comp.SLTaskModel;
import cip.props.BooleanProperty;
import cip.props.Property;
import cip.sys.ITimerListener;
import cip.sys.Timer;
import cip.util.ListValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Holds one item store per line plus the filtered display list built from one line's store. The
 * storage type is chosen once in the constructor and never changes. Every method casts the store
 * by allowSearchFromMiddle, so that flag must keep its constructor value.
 */
public abstract class SearchList extends AbstractModelList implements BLFListIF {
	
    
    private ListData[] dataArray;
    private ListValue listValue;
    /**
     * Sets how many '~' characters toKey pads the range end with, and so the key length the prefix
     * range covers.
     */
    private static final int MAX_CHARACTERS = 32;
    private boolean isInitialized = false;
    private boolean refilterForGroupedItem = false; 
    private boolean refilterForSelectedLine = true;
    private boolean allowSearchFromMiddle=false;
    // Flag to indicate whether search starts from first search characters or any place in the search item
    protected boolean isSearchingFromMiddle = true;

    // Flag to indicate whether complex search criteria is used or not
    // Default value is false
    private boolean isComplexSearch = false;
    protected boolean isBLFFeatureSupported = false;
    protected BLFSubscribeProxy blfSubscribeProxy;
    private Vector filteredItemListBeforeGrouping;
    protected Vector groupedCallsList;
    //
    // refilterForSelectedLine defaults to true for this constructor.
    public SearchList(int size, boolean refilterForGroupedItem, boolean allowSearchFromMiddle) {
        // Selected-line filtering stays on unless the four-argument constructor is used.
        this(size, refilterForGroupedItem, allowSearchFromMiddle, true);
    }

    /**
     * Constructor for the SearchList.
     * For allowSearchFromMiddle = false the search gets quite fast.
     *
     * @param size the number of lines used for search
     * @param refilterForGroupedItem it is 'true' if the application needs to update 
     *        the group lines based on the previously grouped items after a
     *        dialing attempt e.g. new call directory otherwise 'false'
     * @param allowSearchFromMiddle 'true' if items may match anywhere in the item, otherwise 'false'
     * @param refilterForSelectedLine is set to 'true' if suppressing based on selected line is required
     *        otherwise 'false'
     */
    public SearchList(int size, boolean refilterForGroupedItem, boolean allowSearchFromMiddle,
            boolean refilterForSelectedLine) {
        // These flags decide the store type and the filtering path for the life of the object, and
        // no setter changes them.
        this.refilterForGroupedItem = refilterForGroupedItem;
        this.allowSearchFromMiddle = allowSearchFromMiddle;
        this.refilterForSelectedLine = refilterForSelectedLine;
        filteredItemListBeforeGrouping = new Vector();
        groupedCallsList = new Vector();
        listValue = new ListValue();
        dataArray = new ListData[size];
        
        // Creates one store per line up front, so dataArray entries are never null after
        // construction.
        for (int i = 0; i < size; i++) {
            Object list = null;
            if(allowSearchFromMiddle) {
                //If the user can search from middle, the list need to be a Vector
                list = new Vector();
            }
            else {
                /**
                 * A TreeMap keyed by the search key allows searching
                 * by key range when only matching from the start.
                 */
                list = new TreeMap();
            }
            // With a Vector, items with equal names are all kept. With a TreeMap, an equal key
            // replaces the earlier item.
            dataArray[i] = new ListData(list);
            
        }
    }


    /**
     * Initializes the BLFSubscribeProxy for BLF subscriptions if isBLFFeatureSupported flag
     * is true and subscribes for timer events
     * @param appProxy the Application proxy
     */
    public void initialize(SLTaskModel.ApplicationProxy appProxy){
        // Must be stored before the timer subscription, because timerProxy and later unsubscribe
        // calls go through appProxy.
        this.appProxy = appProxy;
        if (isBLFFeatureSupported) {
            blfSubscribeProxy = new BLFSubscribeProxy(this, appProxy);
            blfSubscribeProxy.initialize();
        }        
        // The timer proxy received here is what startUpdateListTimer builds its Timer on, so
        // initialize must run before the timer starts.
        timerProxy = (ITimerListener.Proxy) appProxy.subscribe(ITimerListener.FAMILY, new ITimerListener.Dispatcher(theTimerListener));
        
        isInitialized = true;
    }
    
    public boolean isInitialized(){
        return isInitialized;
    }
    
    /**
     * Subscriptions are removed and the timer cancelled before the timer proxy is unsubscribed, so
     * no timer event arrives for a disposed list.
     */
    public void dispose() {
        if (blfSubscribeProxy != null) {
            blfSubscribeProxy.removeSubscriptions(false); 
            blfSubscribeProxy.dispose();
            blfSubscribeProxy = null;
        }                
        // Must come before timerProxy is released, because the running Timer was built on that
        // proxy.
        stopUpdateListTimer();         
        if (timerProxy != null){
            appProxy.unsubscribe(timerProxy);
            timerProxy = null;
        }
        filteredItemListBeforeGrouping.clear();
        groupedCallsList.clear();
        // Clearing the stores also empties the displayed list, so observers should be told to
        // replace the list afterwards.
        clearUnFilteredList();
        isInitialized = false;
    }

    /**
     * Clears all directory data
     */
    public void clearUnFilteredList() {
        // Also forgets every line's DN, so addItem must supply it again after a clear.
        for (int i = 0; i < dataArray.length; i++) {
            if(dataArray[i]!=null){
                if(allowSearchFromMiddle) {
                    ((Vector)dataArray[i].items).clear();
                }
                else {
                    ((TreeMap)dataArray[i].items).clear();
                }    
            }
            dataArray[i].lineDn = null;
        }
        // Also remove any grouped items from the display list
        listValue.get().clear();
    }

    /**
     * Clears all the directory data for the line 'line'
     * @param line the line number
     */
    public void clearUnFilteredList(int line) {
        // An index outside the per-line array throws ArrayIndexOutOfBoundsException.
        if(dataArray[line]!=null){
            if(allowSearchFromMiddle) {
                ((Vector)dataArray[line].items).clear();
            }
            else {
                ((TreeMap)dataArray[line].items).clear();
            }    
        }
        // Empties the whole display list, not only this line's items, because the display holds
        // one line's filtered data.
        dataArray[line].lineDn = null;
        // Also remove any grouped items from the display list
        listValue.get().clear();
    }

    /**
     * Returns the size of unfiltered list
     * @param line the line number
     * @return number of elements in the unfiltered list for the given line
     */
    protected int getUnfilteredSize(int line) {
        // Returns 0 only when no store exists. An empty store also gives 0.
        int size = 0;
        if (dataArray != null && dataArray[line] != null) {
            if(allowSearchFromMiddle) {
            size = ((Vector)dataArray[line].items).size();
            }
            else {
                size = ((TreeMap)dataArray[line].items).size();
            }    
        }    
        return size;        
    }
    
    /**
     * Returns the sorted and unfiltered list
     * @param line the line number
     * @param comparator the comparator to sort
     * @return sorted and unfiltered list
     */
    protected List getUnfilteredSortedList(int line, Comparator comparator) {
        // In Vector mode the stored Vector itself is sorted and returned, so callers see and
        // change the live data. In TreeMap mode the result is a fixed-size copy, and add or remove
        // on it throws.
        List tempList = null;
        if(allowSearchFromMiddle) {
            tempList = ((Vector)dataArray[line].items);
        }
        else {
            tempList = Arrays.asList(((TreeMap)dataArray[line].items).values().toArray());
        }
        // A null comparator uses the natural order of the items, which must be Comparable, as
        // SearchListItemModel is.
        if(comparator == null) {            
            Collections.sort(tempList);
        }
        else {
            Collections.sort(tempList, comparator);
        }
        return tempList;    
    }
    
    
    /**
     * Returns the list filter text
     * @return the list filter text
     */
    public String getFilter() {
        // Reads the inherited filter field, which is expected to be non-null by the time this
        // runs.
        return filterTextField.toString();
    }

    /**
     * Sets the list filter text
     * @param text the text to be set in the filter text field
     */
    protected void setFilter(String text) {
        filterTextField.setFilterText(text);
    }

    /**
     * Sets the flag whether search starts from any place in the search item
     * @param isSearchingFromMiddle the value for the flag
     */
    public void setSearchingFromMiddle(boolean isSearchingFromMiddle) {
        this.isSearchingFromMiddle = isSearchingFromMiddle;
    }

    /**
     * Returns the flag for refilterForGroupedItem
     * This flag indicates whether this list will be refiltered after
     * suppression of recently dialed calls
     * @return 'true' if it is enabled, otherwise 'false'
     */
    public boolean isRefilterForGroupedItem() {
        return this.refilterForGroupedItem;        
    }
    
    /**
     * Returns the list of grouped items in a vector which should not be dialed
     * This happens after a recent dial attempt for the item. 
     * @return the list of grouped items in a Vector
     */
    public Vector getGroupedCallsList() {
        return this.groupedCallsList;
    }
    
    /**
     * Returns the blfSubscribeProxy for this list 
     * @return blfSubscribeProxy 
     */
    public BLFSubscribeProxy getBLFSubscribeProxy() {
        return this.blfSubscribeProxy;
    }
 
    /**
     * Adds a new item to the item list specifying where the item needs
     * to be added, meaning in which line. This method will add the item
     * to the list and will also refresh the list if requested.
     * @param item the new item to be added
     * @param lineNumber the number where the item should be added
     * @param key the key for storing
     * @param refresh to decide upon list refresh
     * @param lineDn Directory Number of the line (optional)
     */
    public void addItem(ListItemModel item, int lineNumber, String key, boolean refresh, String lineDn) {
        
        // Vector mode ignores the key. TreeMap mode keys the item by it, and that key is what the
        // prefix range search in refilter matches against.
        if(allowSearchFromMiddle) {
            ((Vector)dataArray[lineNumber].items).addElement(item);
        }
        else {
            ((TreeMap)dataArray[lineNumber].items).put(key,item);
        }
        
        // A null DN leaves any earlier DN for that line in place.
        if (lineDn != null)
        	dataArray[lineNumber].lineDn = lineDn;

        // Refiltering here notifies observers with "replace_list".
        if (refresh) {
            this.refilter(true);
        }
        return;
    }

    /**
     * Returns the local directory item for the given key
     * 
     * @param key - the directory key
     * @param index - the line number
     * @return the list item model, if exists, otherwise null
     */
    public ListItemModel getItem(String key, int index) {
    	// Only meaningful for key-stored lines. In Vector mode the cast throws ClassCastException.
    	if (dataArray != null && dataArray.length > index) {
	    	TreeMap map = (TreeMap) dataArray[index].items;
	    	if (map != null) {
	    		return (ListItemModel) map.get(key);
	    	}
    	}
    	return null;
    }
    
    /**
     * Returns the DN of the line, if exists
     * 
     * @param index - the line number
     * @return the DN if exists, otherwise null
     */
    protected String getListDataDn(int index) {
    	// A negative index is not checked and throws.
    	if (dataArray != null && dataArray.length > index) {
    		return dataArray[index].lineDn;
    	}
    	return null;
    }

    /**
     * Removes the item from the list
     * @param item the entry to be removed
     */
    public void removeItem(ListItemModel item) {
        this.removeItem(item, true);
    }

   /**
    * Update the list after removing one item from the permanent list
    * @param item the item to be removed
    * @param refreshList if it is true, after removing the element update the list.
    */
    public void removeItem(ListItemModel item, boolean refreshList) {
        // Only line 0 is searched. values().remove drops the first entry whose value equals the
        // item.
        if(allowSearchFromMiddle) {
            ((Vector)dataArray[0].items).removeElement(item);
        }
        else {
            ((TreeMap)dataArray[0].items).values().remove(item);
        }
        if(refreshList)
            refilter();
        return;
    }


    /**
     * Update the list after removing the grouped items
     * @param groupedCallsList the grouped items which should be removed from 
     *        the list - allowed to call directory
     */
    public void removeGroupedItems(Vector groupedCallsList) {
        // Each grouped item is removed from line 0, then one refilter rebuilds the display for all
        // removals together.
        for (int i = 0; i < groupedCallsList.size(); i++) {
            if(allowSearchFromMiddle) {
                ((Vector)dataArray[0].items).removeElement(groupedCallsList.get(i));
            }
            else {
                ((TreeMap)dataArray[0].items).values().remove(groupedCallsList.get(i));
            }
        }
        this.refilter();
    }

    /**
     * Clears the filter field and refilters the list
     * @param notifyUpdate if an update to view is needed
     * @return 'true' if the filter was not empty and has been cleared, otherwise 'false'
     */
    public boolean clearFilter(boolean notifyUpdate) {
        // An already empty filter causes no refilter and no notification.
        if (!filterTextField.isEmpty()) {
            filterTextField.clear();
            this.refilter(notifyUpdate);
            return true;
        }
        return false;
    }

    /**
     * Set that isComplexSearch flag
     * @param isComplexSearch the boolean value for the flag
     */
    public void setComplexSearch(boolean isComplexSearch){
        this.isComplexSearch = isComplexSearch;
    }
    
    /**
     * Refilter the whole current directory based on the new filter text
     * by notifying the view of replacement
     */
    public void refilter() {
        refilter(true);
    }


    /**
     * Refilter the whole current directory based on
     * the new filter strings
     * @param notifyUpdate flag is set, if refiltering needs to be
     *        notified to the view
     */
    public void refilter(boolean notifyUpdate) {
        // Both derived lists are rebuilt from scratch on each call, so nothing from an earlier
        // filter remains.
        filteredItemListBeforeGrouping.clear();
    	listValue.get().clear();
        if (dataArray != null) {
        	
        	// The property must exist and be a BooleanProperty, or the cast fails.
        	boolean showHistory = ((BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue();
        	int selectedLine = getSelectedLine();
        	
        	// A selected line of 0 or below is treated as line 1. The base getSelectedLine returns
        	// 0, so that case maps to 1.
        	if (selectedLine <= 0) {
        		selectedLine = 1;
        	}

        	// If the component showCallHistoryForSelectedLine is true do the refiltering only for selected line
        	int startIndex = 0; 
        	// Filters only the selected line's store when the history-per-line setting is on and
        	// grouping is off. Otherwise it always uses line 0.
        	if (showHistory && !refilterForGroupedItem && refilterForSelectedLine) {
        		startIndex = selectedLine;
        	}
        	
        	Object tree = null;
        	if(dataArray[startIndex].items!=null){
        		
	            Object firstKey =null;
	            Object lastKey = null;
	            List tempList = null;
	            // Vector mode scans every item, and matchedCriteria decides each match below.
	            if (allowSearchFromMiddle) {
	                tempList = (Vector)dataArray[startIndex].items;
	            }
	            else if((!filterTextField.isEmpty() && !isComplexSearch)){
	                tree = ((TreeMap)dataArray[startIndex].items);
	                firstKey = filterTextField.toString();
	                lastKey = toKey(filterTextField.toString());
	                tempList = Arrays.asList(((TreeMap)tree).subMap(firstKey,lastKey).values().toArray());
	            }
	            else {
	                // Makes a copy so that sorting does not touch the map.
	                tempList = new ArrayList(((TreeMap)dataArray[startIndex].items).values());
	            }
	                // Orders by SearchListItemModel.compareTo, which is by name. In Vector mode
	                // this reorders the stored data itself.
	                Collections.sort(tempList);
	                
	            Iterator itr = tempList.iterator();
	            SearchListItemModel item = null;
	           
	            // When grouping is not needed each item is processed one-by-one
	            // and added to the list or not, depending on matching criteria,
	            // without a second loop to calculate grouped items.
	                
	            if (refilterForGroupedItem) { 
	                // Grouped path: collects matches first, then lets createGroupedItems decide
	                // what is shown. With the base implementation, nothing is shown.
	                while (itr.hasNext()) {
	                    item = (SearchListItemModel) itr.next();
	                    if(item==null){
	                        continue;
	                    }
	                    // In TreeMap mode without complex search everything left after the key range
	                    // counts as a match, and matchedCriteria is not called.
	                    if((allowSearchFromMiddle && matchedCriteria(filterTextField.toString(),item))
	                        || (!allowSearchFromMiddle && !isComplexSearch)
	                        || (!allowSearchFromMiddle && isComplexSearch && matchedCriteria(filterTextField.toString(),item))) {
	                        filteredItemListBeforeGrouping.add(item);
	                    }
	                }
	                
	                // createGroupedItems is never called with an empty list.
	                if(!filteredItemListBeforeGrouping.isEmpty()) {
	                    Vector groupedItemsInFilteredList = createGroupedItems((filteredItemListBeforeGrouping));
	                    int groupedItemsSize = groupedItemsInFilteredList.size();
	                    for(int i = 0; i < groupedItemsSize; i++){
	                         listValue.addLast(groupedItemsInFilteredList.get(i));
	                     }
	               }
	            }
	            else {
	                while (itr.hasNext()) {
	                    item = (SearchListItemModel) itr.next();
	                    if(item==null){
	                        continue;
	                    }
	                    // An item is added when it passes matchedCriteria in Vector or complex
	                    // mode, or unconditionally in plain TreeMap mode.
	                    if(((allowSearchFromMiddle && matchedCriteria(filterTextField.toString(),item))
	                        ||(!allowSearchFromMiddle && !isComplexSearch))
	                        ||(!allowSearchFromMiddle && isComplexSearch  && matchedCriteria(filterTextField.toString(),item))){
	                    
	                        listValue.addLast(item);
	                    }
	                }
	            }
        	}
        	// Observers receive "replace_list", which SearchListModel answers with
        	// notifyListUpdate.
        	if (notifyUpdate)
        		notifyObservers("replace_list");
        }
    }
    
    /**
     * Creates groped items based on the filter list.
     * Subclasses may provide an implementation,
     * otherwise it will return an empty vector
     * @param filteredCallsList Filtered list in a Vector
     * @return grouped items in the filtered list in a Vector
     */
    protected Vector createGroupedItems(Vector filteredCallsList) {
        // Returning an empty Vector means that, in grouped mode, nothing is displayed unless a
        // subclass overrides this.
        return new Vector(0);
    }
    
    /**
     * Returns the key needs to be use as toKey value for the input string to search 
     * @param fromKey - input string used to search. i.e. ab
     * @return the key needs to be use as toKey value for the input string to search
     */
    private String toKey(String fromKey) {
        // The number of '~' characters depends on the current filter text length, not on fromKey.
        // The loop stops once the count passes MAX_CHARACTERS, so the padding is MAX_CHARACTERS
        // minus that length plus one.
        String toKey = fromKey;
        int numberOfCharsToAdd = filterTextField.toString().length();
        while (numberOfCharsToAdd <= MAX_CHARACTERS) {
            toKey += '~';
            ++numberOfCharsToAdd;
        }
        return toKey;
    }

    /**
     * Function returns a list of all Items that start with the string passed in argument
     * The function uses <strong>allowSearchFromMiddle</strong> to search.
     * @param strString The string containing the pattern to be matched
     * @return The filtered list
     */
    public List getFilteredList(String strString) {
        // Unlike refilter, this walks every line and joins their results, each line sorted on its
        // own.
        ArrayList filteredList = new ArrayList();
        if(dataArray==null){
            return filteredList;
        }
        Collection newData = null;
        for (int i = 0; i < dataArray.length; i++) {
            if (dataArray[i].items == null)
                continue;
            Object tree = null;
            List unsortedList = null;
            if(allowSearchFromMiddle) {
                unsortedList = ((Vector)dataArray[i].items);
            }
            else {
                // An empty string takes the whole map, skipping the range search.
                if(strString.equals("")) {
                    newData = ((TreeMap)dataArray[i].items).values();
                    unsortedList = new ArrayList(newData);
                }
                else {
                    tree = ((TreeMap)dataArray[i].items);
                    Object firstKey = strString;
                    Object lastKey = toKey(strString);
                    newData = ((TreeMap)tree).subMap(firstKey, lastKey).values();
                    unsortedList = Arrays.asList(newData.toArray());
                }
            }
            Collections.sort(unsortedList);
            Iterator itr = unsortedList.iterator();
            while (itr.hasNext()) {
                Object obj = itr.next();
                if(obj==null){
                    continue;
                }
                // Vector mode relies on matchedCriteria. The base version returns false, so
                // nothing matches unless a subclass overrides it.
                if((allowSearchFromMiddle && matchedCriteria(strString,(SearchListItemModel) obj))
                    ||(!allowSearchFromMiddle)) {
                    filteredList.add(obj);
                }
            }
        }
        return filteredList;
    }

    /**
     * The filtering functions call this function.
     * The implementation of methods that overrides this function
     * matchedCriteria should return true if the string is a match and 
     * and false otherwise.
     * @param searchString The string containing the pattern to be matched.
     * @param item the item to be checked
     * @return true is string is a match false otherwise
     */
    protected boolean matchedCriteria(String searchString, SearchListItemModel item) {
            // Default rejects everything.
            return false;
    }

    /**
     * Returns the currently selected line
     * @return the selected line
     */
    protected int getSelectedLine() {
        // Default 0, which refilter treats as line 1.
        return 0;
    }

           
    /**
     * While the update timer runs, the timer sends the same event itself, so no extra notification
     * goes out.
     */
    public void updateList(){
        // Update all list items
        if (updateListTimer == null || !updateListTimer.getIsRunning()) {
            notifyObservers("update_list_items");
        }
    }
    
    /**
     * Enable/disable all BLF InputFields
     * @param enable flag
     */
    public void enableBlf(boolean enable){
        // Set flag for all display items
        List itemList = getUnfilteredSortedList(0,null);
        // Assumes every item on line 0 is a BLFListItemModel, or the cast fails.
        int listSize = itemList.size();
        for (int i = 0; i < listSize; i++){
            ((BLFListItemModel)itemList.get(i)).setBlfEnabled(enable);            
        }
        
        // If application is in focus perform appropriate operation instantly
        if (appProxy.isAppInFocus()) {        
            // When BLF is enabled, subscriptions are added through the observer event, so
            // SearchListModel picks the visible window.
            if (blfSubscribeProxy != null) { 
                if (enable) {
                    notifyObservers(EVENT_ADD_SUBSCRIPTIONS);
                } else {
                    blfSubscribeProxy.removeSubscriptions(true);      
                }
            }
        }
    }
    
    /**
     * Timer and subscription related fields
     */
    public static final String EVENT_ADD_SUBSCRIPTIONS = "addSubscriptions"; //Message used to add subscriptions
    protected SLTaskModel.ApplicationProxy appProxy;
    /**
     * Starts as NULL_TIMER rather than null, so stopUpdateListTimer can call cancel without a null
     * check.
     */
    private Timer              updateListTimer = Timer.NULL_TIMER;
    private ITimerListener.Proxy timerProxy;
    private static final String  UPDATE_SEARCH_LIST_TIMER = "timer_update_list";
    /**
     * The timer fires every 400 ms, twice per start.
     */
    private static final int     UPDATE_LIST_TIMER_INTEVAL = 400;
    private static final int     UPDATE_LIST_TIMER_REPEAT_COUNT = 2;

    /**
     * Timer listener instance.
     */
     private ITimerListener theTimerListener = new ITimerListener() {
        // Locks the listener object only, not the SearchList.
        public void timerFired( Timer timer )
        {
            synchronized( this )
            {
                // Only this list's named timer triggers an update. Other timers on the same proxy
                // are ignored.
                if (timer.timerName.equals(UPDATE_SEARCH_LIST_TIMER)){
                    notifyObservers("update_list_items");
                } 
                
            }
        }

        public void timerCanceled( Timer timer )
        {
        }          
     };

    /**
     * Starts a delay timer for update list
     */
    public void startUpdateListTimer() {
        // The first call creates the timer. Later calls update now and resume the existing timer
        // for one more firing.
        if (updateListTimer == null || updateListTimer == Timer.NULL_TIMER) {
            updateListTimer = new Timer(timerProxy, UPDATE_LIST_TIMER_INTEVAL, UPDATE_LIST_TIMER_REPEAT_COUNT, 
                    UPDATE_SEARCH_LIST_TIMER);
        }
        else {
            notifyObservers("update_list_items");            
            updateListTimer.setInterval(UPDATE_LIST_TIMER_INTEVAL, 1); //To resume the timer for 1 trial.
        }
    }
    
    /**
     * Resets to NULL_TIMER so the next start creates a fresh Timer.
     */
    public void stopUpdateListTimer(){
        updateListTimer.cancel();
        updateListTimer = Timer.NULL_TIMER;
    }
    
    /**
     * This class holds all the data for a line. Each line array entry will be a new ListData.
     */
    private class ListData {
        /**
         * Holds either a Vector or a TreeMap, depending on allowSearchFromMiddle.
         */
        Object items;  //This the data on which search will be performed. I.e. TreeMap or Vector
        String lineDn;  //The DN associated with this item
        public ListData(Object items) {
            this.items = items;
        }
    }

    
    /**
     * Returns a list containing the filtered elements to be displayed, in the order in which they should be displayed.
     * @return List containing the item models
     */
    public cip.util.List getList() {
        // The live display list, which the next refilter clears.
        return listValue.get();
    }
    

     /**
      * Called to notify Observers (Models) of an event.
      */
    public void notifyObservers(Object target) {
        // setChanged is required, or java.util.Observable drops the notification.
        setChanged();
        super.notifyObservers(target);
    }

}
