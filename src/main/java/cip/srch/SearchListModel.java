package cip.srch;

import cip.accessibility.VF_Service;
import cip.callagent.CallHistoryProperty;
import cip.callhist.CallHistoryItemModel;
import cip.callui.TraceDefaults;
import cip.comp.BLFListItemModel;
import cip.comp.BLFSubscribeProxy;
import cip.comp.InputItemModel;
import cip.comp.ListItemModel;
import cip.comp.SLComponentModel;
import cip.dir.DialReservationIF;
import cip.dir.DialReservationProxy;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sys.InterfaceProxy;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.util.DoublyLinkedList;
import cip.util.StringEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Adapts a SearchList to the component model and redraws the view on the list's observer events.
 */
public abstract class SearchListModel extends SLComponentModel implements DialReservationIF, Observer {
    /**
     * The number of rows treated as visible, and also the margin updated or subscribed on each
     * side.
     */
    private static final int SHOW_ITEM_GAP = 4;
    protected SearchList searchList;
    protected boolean isListPopulated =false;
    
    protected boolean isModelCached = false;
    
    protected BLFSubscribeProxy blfSubscribeProxy;
    protected DialReservationProxy dialerReservation;
    /**
     * constructor of the model
     * @param owner 
     */
    public SearchListModel(String owner) {
        super(owner);
        // Starts with an empty list so that getSize works before the first refilter.
        setList(new DoublyLinkedList());
        inputField = new InputItemModel("INPUT_FIELD", 0, KateProperty.KATE_TELEPHONE, null);
    }
    
    /**
     * Initilize the search list instance ...
     * @param searchList
     */
    public void setSearchList(SearchList searchList){
        this.searchList = searchList;
    }

    /**
     * Gets search input mode.  Delegated to inputField.
     */
    protected StringEnum getInputMode() {
        return inputField.getInputMode();
    }

    /**
     * Sets inputMode associated with search field.
     * Delegated to inputField.
     */
    protected void setInputMode(StringEnum inputMode) {
        inputField.setInputMode(inputMode);
    }

    /**
     * Initializes the model
     */ 
    protected void initialize() {
        // A cached model with data only resumes dial reservation. The search list from the first
        // initialize is reused, and its BLF proxy is taken again.
        if(isModelCached && isListPopulated) {           
            // Enable the DialReservation again
            dialerReservation.register();
            dialerReservation.resume();            
            blfSubscribeProxy = searchList.getBLFSubscribeProxy();
        }
        else {
            dialerReservation = new DialReservationProxy(this, proxy);
            dialerReservation.initialize();
            // setSearchList must have been called before this, or searchList is null.
            searchList.initialize(getApplicationProxy());
            blfSubscribeProxy = searchList.getBLFSubscribeProxy();
        }
    }
    

    /**
     * Cleans up before the model is destroyed
     */ 
    protected void dispose() {
        // A cached model keeps its data and only pauses and clears the filter. Otherwise the
        // search list is disposed and later needs initialize again.
        if (isModelCached) {
            dialerReservation.pause();    
            searchList.stopUpdateListTimer();             
            searchList.clearFilter(true);
        }
        else {
            dialerReservation.dispose();
            // Cleanup after the search is complete (For ex, stop timers, provide a hook for the search list to cleanup)
            searchList.dispose();
        }
        if (blfSubscribeProxy != null){
            blfSubscribeProxy.removeSubscriptions(false);           
            blfSubscribeProxy = null;
        }
        super.dispose();
    }

    /**
     * Subscribes through the application proxy
     * @return the interface proxy
     */
     public InterfaceProxy subscribe(MessageFamily family, MessageSink sink) {
        return getApplicationProxy().subscribe(family, sink);
    }
    
    /**
     * Unsubscribes through the application proxy
     */
    public void unsubscribe(InterfaceProxy proxy) {
        getApplicationProxy().unsubscribe(proxy);
    }
    
    /**
     * Cleans the list of unfiltered elements
     */ 
    protected void clearUnFilteredList() {
        searchList.clearUnFilteredList();
        // Clears the model's copy as well, so the view shows no stale rows.
        super.removeAllElements();
    }
    
     /**
     * Cleans the list of unfiltered elements for given line
     */ 
    protected void clearUnFilteredList(int line) {
        searchList.clearUnFilteredList(line);
        super.removeAllElements();
    }
    
    /**
     * Returns the size of unfiltered list for the given line
     * @param line Line number
     * @return size of unfiltered list for the given line
     */ 
    protected int getUnfilteredSize(int line) {
        return searchList.getUnfilteredSize(line);
    }    
    
    /**
     * Returns the sorted unfiltered list for line 0
     * @return the sorted unfiltered list for line 0
     */ 
    protected List getUnfilteredSortedList() {
       return getUnfilteredSortedList(0);
    }
    
    /**
     * Returns the sorted unfiltered list for given line
     * @param line Line number
     * @return sorted unfiltered list for the given line
     */ 
    protected List getUnfilteredSortedList(int line) {
       return getUnfilteredSortedList(line,null);
    }
    
    /**
     * Returns the sorted unfiltered list for given line
     * @param line Line number
     * @param comparator the comparator used to sort the items in the list
     * @return sorted unfiltered list for the given line
     */ 
    protected List getUnfilteredSortedList(int line, Comparator comparator) {
       return searchList.getUnfilteredSortedList(line,comparator);
    }
    
    /**
     * Add the item to the unfiltered list
     * @param item the item model to be added
     * @param line line number
     * @param key the key for storing the item
     * @param refresh feature to update list - notify observer
     */
    protected void addItem(ListItemModel item, int line, String key, boolean refresh) {
        addItem(item,line,key,refresh,null);
    }
    
    /**
     * Add the item to the unfiltered list
     * @param item the item model to be added
     * @param line line number
     * @param key the key for storing the item
     * @param refresh feature to update list - notify observer
     * @param lineDn Directory Number of the line (optional)
     */
    protected void addItem(ListItemModel item, int line, String key, boolean refresh, String lineDn) {
        searchList.addItem(item,line,key,refresh,lineDn);
        // The search list refilters first, then the view is rebuilt from it.
        if(refresh){
            notifyListUpdate();
        }
    }

    /**
     * Returns the model associated with the entry in the list has a key.
     * @param key 
     */
    protected ListItemModel getItem(String key, int index){
    	return this.searchList.getItem(key, index);
    }
    
    /**
     * Returns the DN associated with the line, if exists
     * @param line
     * @return the DN if exists, otherwise null
     */
    protected String getListDataDn(int line){
    	return this.searchList.getListDataDn(line);
    }
    
    /**
     * Removes the item from the unfiltered list
     * @param item the item model to be removed
     */ 
    protected void removeItem(ListItemModel item) {
        // A single-argument remove refreshes the search list but does not update the view.
        removeItem(item, true, false);
    }
    
    protected void removeItem(ListItemModel item, boolean refresh) {
        removeItem(item, refresh, true);
    }
    /**
     * Removes the item from the unfiltered list.
     * This does NOT remove from the database. The refresh param is used to tell the list to
     * refresh its contents.
     * @param item the item model to be removed
     * @param refresh should list be refreshed
     * @param shouldUpdateList should the view be updated
     */ 
    protected void removeItem(ListItemModel item, boolean refresh, boolean shouldUpdateList) {
        searchList.removeItem(item,refresh);
        if(refresh && shouldUpdateList){
            notifyListUpdate();
        }
        
    }
    
    /**
     * Removes the grouped items from the unfiltered list.
     * This does NOT remove from the database.
     * @param groupedCallsList the grouped items vector
     */ 
    protected void removeGroupedItems(Vector groupedCallsList) {
        searchList.removeGroupedItems(groupedCallsList);   
    }
    
    /**
     * Returns the list filter text
     * @return the list filter text
     */
    protected String getFilterString() {
        return searchList.getFilter();
    }

    /**
     * Sets the list filter text
     * @param text the text to be set in the filter text field
     */
    protected void setFilterString(String text) {
        searchList.setFilter(text);
    }
    
    protected Vector getGroupedCallsList(){
        return this.searchList.getGroupedCallsList();        
    }    
    
    /**
     * Clears the filter and if appropriate sends a notification that
     * the list may have been replaced
     * 
     * @param notify - boolean
     */ 
    protected synchronized boolean clearFilter(boolean notify) {
        return searchList.clearFilter(notify);
    }
    

    /**
     * A wrapper around refilter(boolean notifyUpdate)
     */ 
    protected synchronized void refilter() {
        this.refilter(true);
    }
    
    /**
     * Removes all elements and refilters the list based on the filter string.
     * If the boolean notify is set to true than the view will be updated.
     * @param notify if the view should be notified
     */ 
    protected synchronized void refilter(boolean notify) {
        // The model's copy is emptied first, and the "replace_list" notification from the search
        // list rebuilds it.
        this.removeAllElements();
        this.searchList.refilter(notify);
    }
    
    
    /**
     * Returns the list of items matching the given input string
     * @param inputString the string to be matched
     * @return the filtered list
     */    
    protected List getFilteredList(String inputString) {
        return this.searchList.getFilteredList(inputString);        
    }
    
    /**
     * Add a entry to the call history list.
     * @param callHistoryItem the call history item.
     */ 
    public void checkAndAddItemToList(CallHistoryItemModel callHistoryItem,
            int lineNumber, String numberToAdd) {
    }
    
    /**
     * This method checks if a call record with the same From/To number and timestamp exists.
     * @param isIncoming
     * @param currentFromInfo
     * @param timeStamp
     * @return flag indicating whether the call is already in the list
     */
    public boolean isCallAlreadyInList(boolean isIncoming, CallHistoryProperty.CallHistoryItem currentFromInfo, long timeStamp){
    	return false;
    }
    
    public boolean shouldSkipIncomingCallForOtherLine(CallHistoryProperty.CallHistoryItem currentFromInfo, String lineDn, boolean isSharedTo){
    	return false;
    }
    
    public boolean shouldSkipPlacedCallForOtherLine(CallHistoryProperty.CallHistoryItem currentToInfo, String lineDua, boolean isPrivate){
        return false;
    }

    /**
     * This func is called to reserve the lineid wherever an item is chosen
     * @param object the object to be reserved
     * @param moveToZero is used to say if after dialing or redialing the number we should reset the vector values
     *        or not
     */
    protected void prepareList(Object object, boolean moveToZero) {
        // Relies on prepareList in SearchList or its superclass.
        this.searchList.prepareList(object,moveToZero);
    }

    /** Updates the view with the current list*/ 
    protected void notifyListUpdate() {
        setList();
        this.notifyUpdateToView(FIELD_REPLACE_LIST);
        // The selection is clamped to the new size. For an empty list the index becomes -1 and the
        // selection is left as it was.
        int nCurrentIndex = getSelectedIndex();
        if(nCurrentIndex >= getSize()) {
            nCurrentIndex = getSize() - 1;
        }
        if(nCurrentIndex >= 0 ) {
            setSelectedIndex(nCurrentIndex);
        }
    }
    
     /** Sets the list with the right values*/ 
    protected abstract void setList();
    
    /**
     * Keeps the list up to date
     */
    private void updateItems(){
        
        if (getView() == null) {
            return;
        }

        // No visible row (-1) is treated as the top.
        int listTopIndex = getFirstVisibleIndex();
        listTopIndex = (listTopIndex != -1) ? listTopIndex: 0; 
        int listSize = getSize();
        // For example, top 10 and size 100 give rows 10..13 as visible. Top 0 and size 3 give
        // 0..2.
        int listBottomIndex = listSize < (listTopIndex + SHOW_ITEM_GAP) ? (listSize - 1)
                : listTopIndex + SHOW_ITEM_GAP - 1;

        // Widens the range by 4 on each side and clamps it to the list. Top 10 gives an update of
        // 6 up to but not including 18.
        int updateFrom = listTopIndex - SHOW_ITEM_GAP;
        int updateTo = listBottomIndex + SHOW_ITEM_GAP + 1;

        if (updateFrom < 0) {
            updateFrom = 0;
        }
        if (updateTo > listSize) {
            updateTo = listSize;
        }

        updateListItems(updateFrom, updateTo);                
    }
    
    /**
     * Subscribe for BLF events starting at the first visible item
     */
    public void addSubscriptions() {
        addSubscriptions(false);
    }
    
    /**
     * Subscribe for BLF events
     */
    public void addSubscriptions(boolean fromStart) {
        if (blfSubscribeProxy != null && blfSubscribeProxy.isBlfEnabled()) {
            int listSize = getSize();
            
            if (listSize == 0){
                return;
            }
            
            // The timer keeps refreshing rows while subscription states arrive.
            startUpdateListTimer();
            
            int listTopIndex = fromStart ? 0 : getFirstVisibleIndex(); 
            listTopIndex = (listTopIndex != -1) ? listTopIndex: 0; 
            int listBottomIndex = listSize < (listTopIndex + SHOW_ITEM_GAP) ? (listSize - 1) : listTopIndex + SHOW_ITEM_GAP - 1;
    
            // Same window as updateItems. With top 10, rows 6..17 are subscribed and 0..5 and 18
            // onward are unsubscribed.
            try {
                for (int i = listTopIndex - SHOW_ITEM_GAP; i <= listBottomIndex + SHOW_ITEM_GAP && i < listSize; i++) {                    
                    if (i >= 0) {
                        BLFListItemModel listItem = (BLFListItemModel) getListItem(i);
                        blfSubscribeProxy.subscribeItem(listItem);
                    }
                }
            }
            catch (RuntimeException ex) {
                // calling getListItem(i) may result in exception
            }
    
            //unsubscribe invisible items
            for (int i = 0; i < listTopIndex - SHOW_ITEM_GAP; i++) {
                // Unlike the subscribe loop, exceptions from getListItem here are not caught.
                BLFListItemModel listItem = (BLFListItemModel) getListItem(i);
                blfSubscribeProxy.unsubscribeItem(listItem);
            }
    
            for (int i = listBottomIndex + SHOW_ITEM_GAP + 1; i < listSize; i++) {
                BLFListItemModel listItem = (BLFListItemModel) getListItem(i);
                blfSubscribeProxy.unsubscribeItem(listItem);
            }                
        }
    }    
    
    // ---- Start of BLF Item Specific Subscription Methods --------------
    /**
     * This method should be implemented to start updateListTimer by calling searchList
     */
    protected abstract void startUpdateListTimer();
    
    /**
     * End of BLF Item Specific Subscription Methods -----------------
     */
    
    /**
     * Supports events logic for model
     */
    public void update(Observable o, Object event) {
        // These event names match the strings SearchList sends to its observers.
        if ("replace_list".equals(event)) {
            notifyListUpdate();
        }   
        else if ("update_list_items".equals(event)){
            updateItems();
        }
        /*Start BLF Specific Subscription Events*/           
        else if (SearchList.EVENT_ADD_SUBSCRIPTIONS.equals(event)) {
            addSubscriptions();
        }
    }
    
    /**
     * Trace info
     * @param str msg to output
     */
     private void info(String str) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "?", str);
        }
    }
     
    /**
     * Returns the virtual focus summary spoken when the control is presented to the user.
     * Child classes may override this method to return their own summary.
     * @return a collection of strings, or null if nothing has to be spoken
     */
    public Collection getInitializeSummaryVF() {

        ArrayList summary = new ArrayList();
        //If searching is not started, say what the search field is.
        if(getSelectedIndex() == -1 &&
                getFocusElement().equals("INPUT_FIELD")){
            // Speaks the search field label only before any row is selected. Otherwise it returns
            // null so nothing is spoken.
            String searchItemString = PhraseTags.getPhraseText(5378);
            summary.add(searchItemString);
        } else {
            return null;
        }
        return summary;
    }
    
     public void setSelectedIndex(int selectedItem, boolean group){
         // virtual focus support
        // case when the user hits the previous without starting to select stuff yet
        if (VF_Service.isEnabled() && selectedItem == -1 &&
              getFocusElement().equals("INPUT_FIELD")){
              // Handles stepping back to the input field from no selection, so virtual focus
              // announces the field before the selection changes.
              onSetSelectedIndexVF(getInputField());
        }
         super.setSelectedIndex(selectedItem, group);
     }
}
