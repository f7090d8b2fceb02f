package cip.callhist;

import cip.app.Feature;
import cip.app.KateInputFeature;
import cip.callagent.CallFeaturesProperty;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.callui.CallUi;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceLocaleCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.ListItemModel;
import cip.comp.SLTaskModel;
import cip.go4.Features;
import cip.l10n.KateProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchList;
import cip.srch.SearchListItemModel;
import cip.sys.SystemManager;
import cip.util.StringEnum;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The model containing all of the logic for showing the IndexedList displayed
 * on all call lists.
 *
 */
public class CallHistoryList extends SearchList {
    /** Flag to track if a full list refresh is needed after call list changes detected */ 
    private boolean isCompleteListRefreshNeeded = false;

    private IPropertyListener.Proxy propertyListenerProxy;
    private MyListener myListener = new MyListener();
    private Feature[] listFeatures = new Feature[8];
    private Feature[] inputFeatures = new Feature[5];
    private Feature[] itemFeatures = new Feature[4];
    private Feature missedCallsFeature;
    private Feature allCallsFeature;

    private StringEnum[] inputKateProperties = {
                    KateProperty.KATE_TELEPHONE,
                    KateProperty.KATE_ALPHA};

    // Cached properties to help with performance.
    private CallHistoryProperty missedHistory;
    private CallHistoryProperty placedHistory;
    private CallHistoryProperty receivedHistory;

    private PBAPCallHistoryProperty pbapMissedHistory;
    private PBAPCallHistoryProperty pbapPlacedHistory;
    private PBAPCallHistoryProperty pbapReceivedHistory;
    private PBAPCallHistoryProperty pbapAllCallsHistory;

    private BooleanProperty missedCallsProvProp = null;
    private BooleanProperty placedCallsProvProp = null;
    private BooleanProperty receivedCallsProvProp = null;
    private BooleanProperty missedCallOnlyProp;

    private CallFeaturesProperty callFeaturesProp = null;

    // flags to control missed calls feature visibility
    private boolean showMissedKey = true;
    private boolean missedCallsOnly = false;
    private boolean opened = false;

    /**
     * Search initialize.  Note that some calls lists will not use search.
     * @param listType The type of call list being shown.
     */
    public CallHistoryList(int listType) {
        this(listType, false, true, false);
    }
    /**
     * Search initialize.  Note that some calls lists will not use search.
     * @param listType The type of call list being shown.
     * @param hasDbLabelFilters Flag indicating whether this search list has database label filters.
     * @param filterable Flag indicating whether this search list is filterable.
     * @param forceSorted Flag indicating sorting is forced.
     */
    public CallHistoryList(int listType, boolean hasDbLabelFilters, boolean filterable, boolean forceSorted) {
        super(listType, hasDbLabelFilters, filterable, forceSorted);
    }

    /**
     * The initialize method - called one time right after the model is
     * constructed.  All of the resources needed should be allocated here.
     * @param appProxy The application proxy responsible for this model.
     */
    public void initialize(SLTaskModel.ApplicationProxy appProxy) {
        super.initialize(appProxy);

        callFeaturesProp = (CallFeaturesProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callfeaturesenabled");
        missedCallOnlyProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.callhist.missedcallonly" );
        missedCallsOnly = missedCallOnlyProp.getValue();

        // cache properties
        missedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.missed");
        placedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.placed");
        receivedHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.received");

        pbapMissedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
        pbapPlacedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
        pbapReceivedHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
        pbapAllCallsHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all");

        missedCallsProvProp = (BooleanProperty)Property.getProperty( "device.callhist.missedcallsprovisioned" );
        placedCallsProvProp = (BooleanProperty)Property.getProperty( "device.callhist.placedcallsprovisioned" );
        receivedCallsProvProp = (BooleanProperty)Property.getProperty( "device.callhist.receivedcallsprovisioned" );

        // register for property changes.
        propertyListenerProxy = (IPropertyListener.Proxy) appProxy.getQueueManager().createProxy(
                        new IPropertyListener.Dispatcher(myListener), IPropertyListener.FAMILY);

        callFeaturesProp.addListener(propertyListenerProxy);
        missedCallOnlyProp.addListener(propertyListenerProxy);
        missedHistory.addListener(propertyListenerProxy);
        placedHistory.addListener(propertyListenerProxy);
        receivedHistory.addListener(propertyListenerProxy);

        pbapMissedHistory.addListener(propertyListenerProxy);
        pbapPlacedHistory.addListener(propertyListenerProxy);
        pbapReceivedHistory.addListener(propertyListenerProxy);
        pbapAllCallsHistory.addListener(propertyListenerProxy);

        missedCallsProvProp.addListener(propertyListenerProxy);
        placedCallsProvProp.addListener(propertyListenerProxy);
        receivedCallsProvProp.addListener(propertyListenerProxy);
        Property.getProperty("device.sessionui.activefilter").addListener(propertyListenerProxy);

        // add CHS input properties
        if (DeviceLocaleCapabilities.supportsCHSInput()) {
            // When CHS input is supported, Pinyin is appended after the two default modes.
            // Telephone stays at index 0 for resetInputKate.
            inputKateProperties = new StringEnum[3];
            inputKateProperties[0] = KateProperty.KATE_TELEPHONE;
            inputKateProperties[1] = KateProperty.KATE_ALPHA;
            inputKateProperties[2] = KateProperty.KATE_PINYIN;
        }

        // Create the feature models for the lists.
        createCallHistoryFeatureSet();
        if (!DeviceInputCapabilities.supportsTouch()) {
            createItemFeatures();
        }
    }

    public void dispose() {
        callFeaturesProp.removeListener(propertyListenerProxy);
        missedCallOnlyProp.removeListener(propertyListenerProxy);
        missedHistory.removeListener(propertyListenerProxy);
        placedHistory.removeListener(propertyListenerProxy);
        receivedHistory.removeListener(propertyListenerProxy);

        pbapMissedHistory.removeListener(propertyListenerProxy);
        pbapPlacedHistory.removeListener(propertyListenerProxy);
        pbapReceivedHistory.removeListener(propertyListenerProxy);
        pbapAllCallsHistory.removeListener(propertyListenerProxy);

        missedCallsProvProp.removeListener(propertyListenerProxy);
        placedCallsProvProp.removeListener(propertyListenerProxy);
        receivedCallsProvProp.removeListener(propertyListenerProxy);
        Property.getProperty("device.sessionui.activefilter").removeListener(propertyListenerProxy);
        // The queue proxy is removed only after every listener has been detached from the
        // properties.
        appProxy.getQueueManager().removeProxy(propertyListenerProxy);

        super.dispose();        
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        // The three SIP histories are committed every time the open state changes, whether the
        // list is being opened or closed.
        missedHistory.commit();
        placedHistory.commit();
        receivedHistory.commit();
    }

    public void prepareList(Object obj, boolean pbapOnly) {

        // check the flag to see if the unfiltered List needs to be cleared as per user's modification
        checkAndClearUnfilteredList();

        // Only add the PBAP call list items when requested
        if(pbapOnly) {
            // A null list and sipCall false mean only the PBAP histories are read.
            // isCallAlreadyInList always returns false for non-SIP calls, so duplicate PBAP
            // records are caught later by hasSamePbapCallHistoryItem.
            this.populateCallHistoryFromProperty(null, false, 0, "", 0);
        } else {
            // The list is fetched once, before SIP population. The BT pass then reuses the same
            // reference, so it compares against whatever the SIP pass has added to it.
            List list = getUnfilteredSortedList(0, null);
            this.populateCallHistoryFromProperty(list, true, 0,"", 0);
            // do not append BT calls when not supporting BT calllog
            if (DeviceOtherCapabilities.supportsBtHFP()) {
                this.populateCallHistoryFromProperty(list, false, 0, "", 0);
            }
        }

        // Limits and provisioning are applied only after every source has been merged, so the
        // per-disposition caps count SIP and PBAP items together.
        enforceAndRefilterAfterPopulate();
    }
  
    /**
     * Check the flag to see if need to clear un-filtered list as per user's modification
     */
    private void checkAndClearUnfilteredList() {
        // If the missed and placed and received property have changed, check
        // to see if a full list update is needed.
        if (isCompleteListRefreshNeeded) {
            isCompleteListRefreshNeeded = false;
            clearUnFilteredList();
        }                
    }
    
    /**
     * Common code to all same actions in child call history list after the call history list is populated.
     */
    private void enforceAndRefilterAfterPopulate() {
        enforceMaxCallsLimit();
        enforceCallProvisioning();
        refilter(false);
        
        notifyObservers("replace_list");
        notifyObservers(EVENT_SET_SELECTED_INDEX);
    }
    
    /**
     * Check and add the item into the list.
     * @param item CallHistoryItemModel object
     * @param filterID Not used here.
     * @param filterText Not used here.
     */
    public void checkAndAddItemToList(CallHistoryItemModel item, int filterID, String filterText) {

        // This step is extra guard for duplicate record
        if (hasSamePbapCallHistoryItem(item)) {
            debug ("Skip duplicate pbap record");
            return;
        }
        
        if (blfSubscribeProxy != null) {
            blfSubscribeProxy.updateBlfState(item);
        }
        
        addItem(item, 0, null, false,null);
    }

    /**
     * Find out if the SIP call history item is already present in the list.
     * @param sipCall
     * @param list
     * @param item
     * @param startTime
     * @return
     */
    public boolean isCallAlreadyInList(boolean sipCall, List list, CallHistoryProperty.CallHistoryItem item, long startTime) {
        if(!sipCall)
            return false;

        for (int idx = 0; (null != list) && (idx < list.size()); idx++)
        {
            if (((CallHistoryItemModel) list.get(idx)).getCallHistoryItem() == item )
                return true;
        }
        return false;
    }
    
    // Template pattern method - default empty implementation
    public boolean shouldSkipIncomingCallForOtherLine(CallHistoryProperty.CallHistoryItem item, String modelDn, boolean sipCall) {
        return false;
    }
    
    // Template pattern method - default empty implementation
    public boolean shouldSkipPlacedCallForOtherLine(CallHistoryProperty.CallHistoryItem item, String modelDn, boolean sipCall) {
        return false;
    }

    /**
     * check if pbap call history has the same PBAP record
     * 
     * @param item 
     *            CallHistoryItemModel object
     * @return
     *          true if the item exists in the list
     *          false if the item does not exist in the list
     */
    private boolean hasSamePbapCallHistoryItem(CallHistoryItemModel item) {
        // only check PBAP record (SIP and BT is better to use call reference comparison)
        if (item.getLineType() != 3)
            return false;

        // get the time of the item to be compared
        long value = item.getCallHistoryItem().getTimestamp();
        String sipLineDn = item.getDn();
        
        // get the list of all PBAP call items
        List list = getUnfilteredSortedList(0, null);
        for(int i= 0; i< list.size(); i++)
        {
            CallHistoryItemModel callItem = (CallHistoryItemModel)list.get(i);
            
            // compare the time of each PBAP item in the list
            if (callItem.getLineType() == 3 && value == callItem.getCallHistoryItem().getTimestamp()) {
                // compare time AND line
                String dn = callItem.getDn();
                // sipLineDn is dereferenced here, so a PBAP item with a null DN would throw once a
                // timestamp match is found.
                if (sipLineDn.equals(dn)) 
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Remove the oldest calls when Max calls limit reached.
     * Max calls is applied per disposition.
     */
    protected void enforceMaxCallsLimit() {
        int maxCalls = CallHistoryProperty.MAX_NUMBER_CALLS;
        List list = getUnfilteredSortedList(0, null);
        
        // With MAX_NUMBER_CALLS at 20 and 45 items in the list, the per-name walk below runs. With
        // 20 or fewer items no name can exceed its quota, so nothing needs checking.
        if (list.size() <= maxCalls)
            return;
        
        int num_missed = 0;
        int num_received = 0;
        int num_placed = 0;
        int num_pbap_missed = 0;
        int num_pbap_received = 0;
        int num_pbap_placed = 0; 
        int i = 0;
        // Walks the list in its sorted order and keeps the first MAX_NUMBER_CALLS items of each of
        // the six history names. An item past its quota is removed, and i is not advanced on that
        // pass. That relies on removeCallHistoryItem taking the item out of this same list object,
        // so the next item shifts into slot i. If the list were a copy, the loop would remove the
        // same item forever.
        while (i < list.size()) {
            if (((CallHistoryItemModel)list.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.calls.missed")) {
                if (num_missed < maxCalls) { 
                    num_missed++;
                    i++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)list.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.calls.received")) {
                if (num_received < maxCalls) { 
                    num_received++;
                    i++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)list.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.calls.placed")) {
                if (num_placed < maxCalls) { 
                    num_placed++;
                    i++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)list.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.missed")) {
                if (num_pbap_missed < maxCalls) { 
                    num_pbap_missed++;
                    i++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)list.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.received")) {
                if (num_pbap_received < maxCalls) { 
                    num_pbap_received++;
                    i++;
                    continue;
                }
            }
            else if (((CallHistoryItemModel)list.get(i)).getCallHistoryItem().getCallHistoryName().equals("device.pbapcalls.placed")) {
                if (num_pbap_placed < maxCalls) { 
                    num_pbap_placed++;
                    i++;
                    continue;
                }
            }
            // Beyond maxCalls so delete
            removeCallHistoryItem((CallHistoryItemModel) list.get(i));
        }
    }


    protected void enforceCallProvisioning() {
        List list = getUnfilteredSortedList(0, null);

        // Iterates backwards so that removing index idx does not shift the items still to be
        // visited.
        for (int idx = list.size()-1 ; idx >= 0 ; idx--)
        {
            // remove the entry if it's matched
            CallHistoryItemModel item = (CallHistoryItemModel) list.get(idx);
            
            // avoid NPE
            if (item == null)
                continue;
            
            if (isUnprovisionedCallHistory(item.getDisposition()))
            {
                removeItem((ListItemModel) list.get(idx), false);
            }
        }
    }
    
    /* Checks whether the given number has a telemetry call record.
     * @return: true if a telemetry record matches the number
     */
    public boolean checkTeleRecords(String phoneNumber) {
        boolean isTeleRecord = false;
        CallHistoryProperty telHistory;
        CallHistoryProperty.CallHistoryItem mTelCalls [] ;
        CallHistoryProperty.CallHistoryItem mTelCall ;
        // scanning  
        Vector theTeleCalls = new Vector(CallHistoryProperty.MAX_TOTAL_CALLS);
        telHistory = CallHistoryProperty.getCallHistoryProperty("device.calls.telem");
        mTelCalls = telHistory.getCalls();
        
        for (int i = 0; i < mTelCalls.length; i++) {   
            theTeleCalls.addElement(mTelCalls[i]);
        }

        int teleCallsSize = theTeleCalls.size();
        // With no telemetry records this returns false straight away.
        if (teleCallsSize < 1) {
            return isTeleRecord;
        } else {
            String callingNumber = null;
            String calledNumber = null;
            for (int i=0; i<teleCallsSize; i++) {
                String dialableNumber = null;
                mTelCall = (CallHistoryProperty.CallHistoryItem) theTeleCalls.get(i);
                callingNumber = mTelCall.getCallingPartyNumber();
                calledNumber = mTelCall.getCalledPartyNumber();
                String dn = mTelCall.getDn();
                // The dialable number is whichever party number differs from the record's own DN.
                // If both equal the DN, it stays null and this record can never match.
                if(!dn.equals(callingNumber)) {
                    dialableNumber = callingNumber;
                } else if(!dn.equals(calledNumber)) {
                    dialableNumber = calledNumber;
                }
                // phoneNumber must be non-null, because equals is called on it for every record.
                if (phoneNumber.equals(dialableNumber)) {
                    isTeleRecord = true;
                    break;
                }
            }
         }
         return isTeleRecord;
    }
                    
    
    private boolean isUnprovisionedCallHistory(int mDisposition) {
       // Dispositions 0, 1 and 2 map to the missed, received and placed provisioning flags. Any
       // other disposition is never treated as unprovisioned.
       if ((mDisposition == 0 && !missedCallsProvProp.getValue()) ||
            (mDisposition == 1 && !receivedCallsProvProp.getValue()) || 
            (mDisposition == 2 && !placedCallsProvProp.getValue()) ) { 
            return true;
        }
        return false;
    }
  
    /** Add the call history records of the missed, received and placed call
     *  histories (SIP or PBAP) to the call history list.
    */
    protected void populateCallHistoryFromProperty(List list, boolean sipCall, int lineIndex, String dn, long startTime) {
        int dispCnt=0;
        int triggerCombineRowText = 0;
        
        if (DeviceInputCapabilities.hasGo4Keys()) {
            // Combined row text mode 2 is used only on devices with Go4 keys where this vendor
            // flag is true. Otherwise the mode is 0.
            BooleanProperty symphony = (BooleanProperty) SystemManager.getPropertyManager().getProperty( "device.settings.config.vendorconfig.symphony" );
            if (symphony.getValue() == true)
                triggerCombineRowText = 2;
        }
        
        // Cycle through all 3 categories of call
        while (dispCnt <= 2) {
            int callCnt;
            CallHistoryProperty callHistory = getCallHistoryProperty(dispCnt, sipCall);
            if (callHistory == null) {
                dispCnt++;
                continue;
            }

            // cycle through all of the calls in this category
            for (callCnt = 0; callCnt < callHistory.getNumberCalls(); callCnt++) {
                CallHistoryProperty.CallHistoryItem item = callHistory.getCall(callCnt);
                // The SIP histories are scanned in their stored order. As soon as a call already
                // present in the list is met, the rest of that category is skipped, not just that
                // call. This assumes every call after the first known one is also already in the
                // list.
                if (isCallAlreadyInList(sipCall, list, item, startTime)) {
                    break;
                }

                CallHistoryItemModel listItem;
                Date callstart = new Date(item.getTimestamp());
                int disposition = dispCnt;

                String name ="";
                String number ="";
                String contactId = "";
                if (disposition == 2) {
                    if (shouldSkipPlacedCallForOtherLine(item, dn, sipCall)) {
                        continue;
                    }
                    name = item.getCalledPartyName();
                    number = item.getCalledPartyNumber();
                    contactId = item.getCalledPartyUri();
                } else {
                    if (shouldSkipIncomingCallForOtherLine(item, dn, sipCall)) {
                        continue;
                    }
                    name = item.getCallingPartyName(0);
                    // check for alternate calling party number and use it if available
                    String altNum = item.getAlternateCallingPartyNumber(0);
                    // An alternate calling party number, when it is non-empty, takes priority over
                    // the calling party number for display and for the BLF subscription.
                    number = (altNum.length() > 0) ? altNum : item.getCallingPartyNumber(0);
                    contactId = item.getCallingPartyUri(0);
                }
                // if we don't have a display string and phone number, just use "Unknown Name"
                if (name.length() == 0 && number.length() == 0) {
                    // Falls back to phrase 3995 only when both the name and the number are empty,
                    // so an item is never shown with no text at all.
                    name = PhraseTags.getPhraseText(3995);
                }

                if (sipCall) {
                    if (DeviceOtherCapabilities.isFlagCallSupported()) {
                        // flag call feature: check the telemetry records for the number
                        boolean hasTeleRecords = checkTeleRecords(number);
                        listItem = new CallHistoryItemModel(name, number, contactId, disposition, callstart, item.getLineIndex(), 
                                item, new BLFSubscriptionData(item.getDn(),number),hasTeleRecords);
                    } else {
                        listItem = new CallHistoryItemModel(name, number, contactId, disposition, callstart, item.getLineIndex(), 
                                item, new BLFSubscriptionData(item.getDn(),number),false);
                    }
                }else {
                    listItem = new PBAPCallHistoryItemModel(name, number, contactId, disposition, callstart, item.getLineIndex(), 
                            item, new BLFSubscriptionData(item.getDn(),number));
                }
                
                listItem.setTriggerCombineRowText(triggerCombineRowText);
                checkAndAddItemToList(listItem, lineIndex, dn);
            }
            dispCnt++;
        }
    }

    /**
     * getCallHistoryProperty retrieves the appropriate CallHistoryProperty item
     * based on the passed-in index value.
     *
     * @param index int
     * @return CallHistoryProperty
     */
    protected CallHistoryProperty getCallHistoryProperty(int index, boolean sipCall) {
        CallHistoryProperty callHistory = null;
        if (sipCall) {
            callHistory = getSipCallHistoryProperty(index);
        } else {
            callHistory =  getPbapCallHistoryProperty(index);
        }
        return callHistory;
    }
    
    private CallHistoryProperty getSipCallHistoryProperty (int index) {
        CallHistoryProperty callHistory = null;
        switch (index)
        {
            case 0:
                if(missedCallsProvProp.getValue())
                    callHistory = (CallHistoryProperty)Property.getProperty("device.calls.missed");
                break;

            case 1:
                if(receivedCallsProvProp.getValue())
                    callHistory = (CallHistoryProperty)Property.getProperty("device.calls.received");
                break;

            case 2:
                if(placedCallsProvProp.getValue())
                    callHistory = (CallHistoryProperty)Property.getProperty("device.calls.placed");
                break;

            default:
                break;
        }
        return callHistory;
    }

    private CallHistoryProperty getPbapCallHistoryProperty(int index) {
        PBAPCallHistoryProperty callHistory = null;
        switch (index)
        {
            case 0:
                if(missedCallsProvProp.getValue())
                    callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.missed");
                break;

            case 1:
                if(receivedCallsProvProp.getValue())
                    callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.received");
                break;

            case 2:
                if(placedCallsProvProp.getValue())
                    callHistory = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.placed");
                break;

            default:
                break;
        }
        return callHistory;  
    }
    
    /**
     * Removes the item from its call history property and from the list.
     * @param listItem
     */
    private void removeCallHistoryItem(CallHistoryItemModel listItem) {
        CallHistoryProperty.CallHistoryItem item = listItem.getCallHistoryItem();
        if (item == null) { 
            return;
        }

        // Only line type 1 counts as SIP here. Every other type is looked up in the PBAP
        // histories, so the disposition must be 0, 1 or 2 to find a property. For any other
        // disposition only the list item is removed.
        boolean sipCall = listItem.getLineType() == 1;

        CallHistoryProperty callHistory = getCallHistoryProperty(listItem.getDisposition(), sipCall);
        if (callHistory != null) {
            // Removing the call from its history property as well as from the list keeps the next
            // repopulate from adding the trimmed call back.
            callHistory.removeCallFromHistorySilently1(item);
        }
        removeItem(listItem, false);
    }
    /**
     * Check for max call entries in the all callHistory list.
     */
    public void enforceMaxCallsLimit(int filterID) {

        int unfilteredSize = getUnfilteredSize(filterID);
        // The combined limit is three times the per-disposition limit. For example, with
        // MAX_NUMBER_CALLS at 20 an all-calls filter keeps at most 60 items.
        int maxAllCallsSize = CallHistoryProperty.MAX_NUMBER_CALLS * 3;

        if (unfilteredSize > maxAllCallsSize) {
            List list = getUnfilteredSortedList(filterID, null);
            // Removes from the tail of the sorted list until the unfiltered size is back within
            // the limit. The size is re-read on every pass because each removal shrinks it.
            for (int idx = (list.size() - 1); idx >= 0; idx--) {
                // Stop once the list is within the limit.
                if (getUnfilteredSize(filterID) <= maxAllCallsSize) {
                    break;
                }
                CallHistoryItemModel item = (CallHistoryItemModel) list.get(idx);
                removeCallHistoryItem(item);
            }
        }
    }


    /**
     * Method getNewestTimeStamp returns the first time stamp older than now,
     * starting at the given index of the passed-in list of items, or 0 if none.
     *
     * @param list List
     * @param filterID int start index
     * @return long
     */
    protected long getNewestTimeStamp(cip.util.List list, int filterID)
    {
        long firstTime = 0;
        long refTime = 0;
        Date now = null;
        int idx;

        now = new Date();
        refTime = now.getTime();

        for (idx = filterID; (null != list) && (idx < list.size()); idx++)
        {
            long time = ((CallHistoryItemModel) list.get(idx)).getCallHistoryItem().getTimestamp();
            if (refTime > time)
            {
                firstTime = time;
                break;
            }
        }
        return firstTime;
    }

     /**
     * Returns true if an item's data matches the specified filter text.
     * @param filterText The filter text.
     * @param item The item that may or may not be matched.
     * @return True if the item should be displayed based on the filter text.
     */
    protected boolean matchedCriteria(String filterText, SearchListItemModel item) {

        int line = 0;
        String lineDn="";
        int lineType  = 0;
        boolean matched = false;
        CallHistoryItemModel sipItem = (CallHistoryItemModel)item;
       
        // Disposition 4 items, and items missing a DN, name or history record, are always shown
        // whatever the filter.
        if (sipItem == null || sipItem.getDisposition()== 4) {
            matched =  true;
        } else if (sipItem.getDn() != null && sipItem.getName() != null && sipItem.getCallHistoryItem() != null) {
            
            // A line filter above 0 restricts the match to that line's DN and line type. If the
            // line property does not exist, the DN falls back to empty and the type to 0.
            if ((line = CallHistoryModel.getInstance().getCurrentLineFilter()) > 0) {
                try {
                    LineProperty lineProp = (LineProperty) Property.getProperty(LineProperty.createPropertyName(line));
                    lineDn = lineProp.getDn();
                    lineType = lineProp.getLineType();
                    CallHistoryProperty.combineDNContact(lineDn, lineProp.getContact());
                } catch (NoSuchPropertyException nspe) {
                    lineDn = "";
                    lineType = 0;
                }
            }
            
            boolean isMissedCall = false;
            if(sipItem.getDisposition() == 0)
                isMissedCall = true;
            
            // show missed calls only
            BooleanProperty missedCallsOnlyProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty( "device.callhist.missedcallonly" );
            // The missed-only setting is read fresh from the property manager here, not from the
            // cached missedCallsOnly field. The field can be forced true or false by
            // updateMissedCallsAttributes.
            if (missedCallsOnlyProp.getValue() == true) {
                if (filterText.length() == 0) {
                    if (line < 1) {
                        matched = isMissedCall;
                    } else {
                        if (isMissedCall) {
                            // A PBAP line (type 3) matches on line type alone, whatever the DN.
                            // Other lines need both the DN and the line type to match.
                            if(((sipItem.getCallHistoryItem().getDn()).equals(lineDn) || lineType == 3)
                                    && sipItem.getLineType() == lineType)
                                matched = true;
                        } 
                    }
                } else {
                    if (line < 1) {
                        if (isMissedCall) {
                            matched = sipItem.matchCallHistory( filterText);
                        } 
                    } else {
                        if (isMissedCall) {
                            // When filter text is present, the line is matched by line instance
                            // instead of line type.
                            if(line == sipItem.getLineInstance() &&
                                    ((sipItem.getCallHistoryItem().getDn()).equals(lineDn) || lineType == 3)) 
                                    matched = sipItem.matchCallHistory( filterText );
                        }
                    }
                } 
            } else {
                if (filterText.length() == 0) {
                    if (line < 1) {
                        matched = true;
                    } else {
                        if((sipItem.getCallHistoryItem().getDn()).equals(lineDn) 
                                || lineType == 3) {
                            if(sipItem.getLineType() == lineType) {
                                matched = true;
                            }
                        }
                    }
                } else {
                    if ( line < 1) {
                        matched = sipItem.matchCallHistory( filterText );
                    } else {
                        if(line == sipItem.getLineInstance() &&
                                ((sipItem.getCallHistoryItem().getDn()).equals(lineDn) || lineType == 3)){
                            matched = sipItem.matchCallHistory( filterText );
                        }
                    }
                }
            }
        } else {
            matched =  true;
        }
        return matched;        
    }
    
    protected Vector createGroupedItems(Vector list) {
        groupedCallsList = (Vector)(new CallHistoryCombinedCall().createCombinedCallHistoryList(list));
        // Returns only the head call of each group, while groupedCallsList keeps the full groups
        // for getCombinedCallsList.
        Vector vect = new Vector();
        for(int i=0; i<groupedCallsList.size(); i++) {
            vect.add(((CallHistoryCombinedCall)groupedCallsList.get(i)).call);
        }
        return vect;
    }
    
    protected Vector getCombinedCallsList(int index) {
        CallHistoryCombinedCall mCall =  new CallHistoryCombinedCall();
        // Without grouping, a single-item group is built and its count is set to 1.
        if(isRefilterForGroupedItem()) {
            mCall = (CallHistoryCombinedCall)getGroupedCallsList().get(index);
        } else {
            mCall.call = (CallHistoryItemModel)getList().get(index);
            mCall.combinedCallsList.add(mCall.call);
            mCall.call.setCombinedCallCount(1);
        }
        return mCall.combinedCallsList;
    }
    
    
    /**
     * @return the current line filter
     */
    protected int getSelectedLine() {
        return CallHistoryModel.getInstance().getCurrentLineFilter();
    }

    /**
     * Method createCallHistoryFeatureSet is used to create the feature sets
     * that will be shown in the application filter list and the input
     * dialling feature list (the one with dta and the backspace) and the
     * item filter list.
     */
    private void createCallHistoryFeatureSet() {
        // Create the call history specific features
        missedCallsFeature = Features.createApplicationFeature(Features.MISSEDCALL);
        allCallsFeature = Features.createApplicationFeature(Features.ALL_CALLS);

        // Create the feature models for the lists.        
        createListFeatures();
        createInputFeatures();
    }
    
    protected void updateMissedCallsAttributes() {
        // Show the missed calls key only when missed calls and at least one other list are provisioned
        if ((!missedCallsProvProp.getValue()) || (!placedCallsProvProp.getValue() &&
                !receivedCallsProvProp.getValue()))
        {
            showMissedKey = false;
            if (!missedCallsProvProp.getValue())
            {
                missedCallsOnly = false;
            }
            else
            {
                missedCallsOnly = true;
            }
        } else {
            showMissedKey = true;
        }
    }

    /**
     * getFeatures returns the item feature set.
     *
     * @return Feature[]
     */
    public Feature[] getFeatures()
    {
        return getItemFeatures();
    }

    /**
     * Method createItemFeatures is used to create the application
     * level feature models for all of the incoming call lists.
     */
    private void createItemFeatures()
    {
        itemFeatures[0] = Features.createApplicationFeature(Features.OPTION);
        itemFeatures[1] = Features.createApplicationFeature(Features.CALL);
        itemFeatures[2] = Features.createApplicationFeature(Features.DETAILS);
        itemFeatures[3] = Features.createApplicationFeature(Features.BACK);
    }

    /**
     * Method getItemFeatures is used to build the application level
     * feature list for a pick list.
     *
     * @return Feature[]
     */
    protected Feature[] getItemFeatures()
    {
        ArrayList itemFeats = new ArrayList();
        Feature[] features = null;

        // Assumes createItemFeatures has run, which initialize does only on non-touch devices. On
        // touch devices these slots are null.
        itemFeats.add(itemFeatures[0]);
        itemFeats.add(itemFeatures[1]);
        itemFeats.add(itemFeatures[2]);
        itemFeats.add(itemFeatures[3]);

        features = (Feature[]) itemFeats.toArray(new Feature[0]);

        return features;
    }

    /**
     * Method getListFeatures builds the list feature set to activate
     * feature lists using buttons.
     * 
     * @return Feature[]
     */
    protected Feature[] getListFeatures()
    {
        ArrayList list = new ArrayList();

        // Add the two commands that are always available.
        list.add(listFeatures[0]);
        list.add(listFeatures[1]);

        // Always set the missed/all calls toggle.
        listFeatures[2] = missedCallsOnly ? allCallsFeature : missedCallsFeature;
        listFeatures[2].setEnabled(showMissedKey);
        list.add(listFeatures[2]);

        list.add(listFeatures[3]);
        list.add(listFeatures[4]);

        // Suppress the delete and clear commands when the embrace line is selected.
        if (needToShowDeleteOrClear())
        {
            list.add(listFeatures[5]);
            list.add(listFeatures[6]);
        }

        if (DeviceOtherCapabilities.isFlagCallSupported()) {
            BooleanProperty markSpamProp = (BooleanProperty) SystemManager.getPropertyManager().getProperty(
                "device.settings.config.vendorconfig.markspamcall");
            if (markSpamProp.getValue()) {
                list.add(listFeatures[7]);
            } else {
                // if flag call disabled, still need to add null in list for key 8
                list.add(null);
            }
        } else {
            list.add(listFeatures[7]);
        }
        
        return (Feature[]) list.toArray(new Feature[0]);
    }

    /**
     * Method getEmptyListFeatures is used to get the feature list that
     * is used when the call list is empty.  This so people can get back out
     * of the list.
     *
     * @return Feature[]
     */
    protected Feature[] getEmptyListFeatures() {

        ArrayList list = new ArrayList();

        list.add(listFeatures[0]);

        // Always set the missed/all calls toggle.
        listFeatures[2] = missedCallsOnly ? allCallsFeature : missedCallsFeature;
        listFeatures[2].setEnabled(showMissedKey);
        list.add(listFeatures[2]);

        return (Feature[])list.toArray(new Feature[0]);
    } 

    /**
     * Method getInputFeatures is used to get the feature set that
     * is used in the incoming call list when we are in input mode.  This
     * is the set of soft keys that is displayed during the input mode.
     *
     * @return Feature[]
     */
    protected Feature[] getInputFeatures()
    {
        ArrayList list = new ArrayList();

        // Always set these two layers.
        list.add(inputFeatures[0]);
        inputFeatures[1] = missedCallsOnly ? allCallsFeature : missedCallsFeature;
        inputFeatures[1].setEnabled(showMissedKey);
        list.add(inputFeatures[1]);

        list.add(inputFeatures[2]);
        // Backspace is enabled only while there is filter text to delete.
        inputFeatures[2].setEnabled(!filterTextField.isEmpty());

        list.add(inputFeatures[3]);

        // Suppress the clear list command when the embrace line is selected.
        if (needToShowDeleteOrClear()) {
            // Clear is enabled only when the displayed list has items.
            inputFeatures[4].setEnabled(getList().size() > 0);
            list.add(inputFeatures[4]);
        } else { 
            // A null keeps the fifth input key position occupied when clear is suppressed.
            list.add(null);
        }
        
        return (Feature[]) list.toArray(new Feature[0]);
    }
    
    /**
     * @return true if Delete or Clear should be shown
     */
    private boolean needToShowDeleteOrClear() {
        return !CallUi.getCallUIModel().bIsEmbraceLineSelected();
    }
    
    /**
     * Method createListFeatures creates the lists of commands for the
     * list models.
     * Note that these are all created up front, even though some of them are not
     * always displayed.
     */
    private void createListFeatures() {

        listFeatures[0] = Features.createApplicationFeature(Features.EXIT);
        listFeatures[1] = Features.createApplicationFeature(Features.CALL);
        listFeatures[2] = missedCallsOnly ? allCallsFeature : missedCallsFeature;
        listFeatures[3] = Features.createApplicationFeature(Features.SINGLEDETAILS);
        listFeatures[4] = Features.createApplicationFeature(Features.EDIT_DIAL);
        listFeatures[5] = Features.createApplicationFeature(Features.DELETE);
        listFeatures[6] = Features.createApplicationFeature(Features.CLEAR_LIST);

        // When flag call is unsupported, slot 7 stays null, and getListFeatures then adds that
        // null.
        if (DeviceOtherCapabilities.isFlagCallSupported()) {
            listFeatures[7] = Features.createApplicationFeature(Features.FLAG_CALL);
        } else {
            listFeatures[7] = null;
        }
    }

    /**
     * Method createInputFeatures creates the lists of commands for the
     * list input features.
     */
    private void createInputFeatures()
    {
        inputFeatures[0] = Features.createApplicationFeature(Features.EXIT);
        inputFeatures[1] = missedCallsOnly ? allCallsFeature : missedCallsFeature;
        inputFeatures[2] = Features.createBackspaceFeature();
        inputFeatures[3] = new KateInputFeature(Features.URI_DIAL, getInputKateProperties());
        inputFeatures[4] = Features.createApplicationFeature(Features.CLEAR_LIST);
    }

    /**
     * getInputKateProperties returns the properties associated with the kate
     * input list.  This includes the ability to support CHS if needed.
     *
     * @return StringEnum[]
     */
    private StringEnum[] getInputKateProperties()
    {
        return inputKateProperties;
    }

    /**
     * 
     * @return StringEnum the first input kate property
     */
    public StringEnum resetInputKate()
    {
        // recreate the input key models
        createInputFeatures();
        // default to the first input mode (telephone)
        return inputKateProperties[0];
    }

    /**
     * Do nothing here.
     */
    public void sessionListFiltered(int filterID)
    {
    }
    
    /**
     * Method featureInvoked is called when the user invokes a feature.
     * Toggles between missed calls and all calls.
     *
     * @param feature The feature that was invoked.
     */
    public void featureInvoked(Feature feature, int filterID) {
        if (feature.getData().equals(Features.MISSEDCALL) || feature.getData().equals(Features.ALL_CALLS)) {
            // Invoking the missed-calls key turns missed-only on. Invoking the all-calls key turns
            // it off.
            toggleDispositions(feature.getData().equals(Features.MISSEDCALL));
        } 
    }
  
    /**
     * Method toggleDispositions toggles the disposition selection state
     * based on the passed-in disposition button state.
     *
     * @param state True if showing missed calls only.
     */
    private void toggleDispositions(boolean state) {
        missedCallsOnly = state;

        // The listener is detached around the write so that this class's own change does not come
        // back through MyListener as an external update. missedCallsOnly is set directly above
        // instead.
        missedCallOnlyProp.removeListener(propertyListenerProxy);
        missedCallOnlyProp.setValue(state);
        missedCallOnlyProp.commit();
        missedCallOnlyProp.addListener(propertyListenerProxy);       
    }

    public void deleteAllCallRecordsOneLinePBAP() {

        CallHistoryItemModel item = null;
        PBAPCallHistoryProperty property = null;
        
        List pbapAllCallsList = getFilteredList("");
        debug("Perform deleteAllCallRecordsOneLinePBAP(), totalCalls=" + pbapAllCallsList.size());
        
        boolean bMissedProperty = false;
        boolean bReceivedProperty = false;
        boolean bPlacedProperty = false;
        
        for (int i = 0; i < pbapAllCallsList.size(); i++) {
            // get the call history associated with this item
            item = (CallHistoryItemModel) pbapAllCallsList.get(i);

            // only delete PBAP record
            if (item.getLineType() == 3) {
                PBAPCallHistoryProperty.PBAPCallHistoryItem pbapItem = (PBAPCallHistoryProperty.PBAPCallHistoryItem)item.getCallHistoryItem();
                if (pbapItem != null) {
                    int disposition = item.getDisposition();
                    property = null;
                    if (disposition == 0) {
                        property = pbapMissedHistory;
                        bMissedProperty = true;
                    } else if (disposition == 1) {
                        property = pbapReceivedHistory;
                        bReceivedProperty = true;
                    } else if (disposition == 2) {
                        property = pbapPlacedHistory;
                        bPlacedProperty = true;
                    }
                    
                    if (property != null) { 
                        // Removal is silent, so each history is marked changed once after the loop
                        // rather than once per call.
                        property.removeCallFromHistorySilently(pbapItem);
                    }
                }

                if(item.getLineType() == 3)
                {
                    removeItem(item, false);
                }

                debug ("Remove item from call history list: " + (item.getCallHistoryItem() != null ? item.getCallHistoryItem().getCallReference() : null));
            }
        }
        
        if (bMissedProperty == true) {
            pbapMissedHistory.setPropertyChanged();
        }
        
        if (bReceivedProperty == true) {
            pbapReceivedHistory.setPropertyChanged();
        }
        
        if (bPlacedProperty == true) {
            pbapPlacedHistory.setPropertyChanged();
        }
        
        // set flag so that unfiltered List is cleared on call history list update
        isCompleteListRefreshNeeded = true;
        notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);       
        notifyObservers(EVENT_SET_SELECTED_INDEX);
    }

    /**
     * Listener for the call history related property changes.
     */
    private final class MyListener implements IPropertyListener
    {
        public void propertyChanged(Property property) {
            
            if (property.getName().equals("device.callhist.missedcallonly"))
            {
                missedCallsOnly = missedCallOnlyProp.getValue();
                notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);      
                
                // The list is only signalled to refresh while the app has focus and the list is
                // open. Otherwise only the update-needed event is sent.
                if((appProxy.isAppInFocus() == true)&&(opened == true)){
                    notifyObservers(EVENT_UPDATE_CALL_HISTORY);
                }                
            }
            else if (property.getName().equals("device.callhist.missedcallsprovisioned") ||
                property.getName().equals("device.callhist.placedcallsprovisioned") ||
                property.getName().equals("device.callhist.receivedcallsprovisioned"))
            {
                notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);
                // set flag so that unfiltered List is cleared on call history list update
                isCompleteListRefreshNeeded = true;
                
                if((appProxy.isAppInFocus() == true)&&(opened == true)){
                    notifyObservers(EVENT_UPDATE_CALL_HISTORY);
                }
            }
            else if (property.getName().equals("device.callagent.callfeaturesenabled"))
            {
                notifyObservers(EVENT_SET_SELECTED_INDEX);
            }
            else if (property.getName().equals("device.calls.missed") || 
                    property.getName().equals("device.calls.placed") || 
                    property.getName().equals("device.calls.received") ||
                    isPBAPCallProperty(property.getName()) )
            {
                notifyObservers(EVENT_SET_LIST_UPDATE_NEEDED);
                
                // check if missed + placed + received properties are all empty
                // (possibly deleting all records and all lines)
                if (isDeleteAllCallsAndLinesScenario()) {
                    isCompleteListRefreshNeeded = true;    
                }
                                
                if((appProxy.isAppInFocus() == true)&&(opened == true)){
                    if (isPBAPCallProperty(property.getName())) {
                        // A PBAP history change repopulates only from PBAP. A SIP change
                        // repopulates SIP and, where BT HFP is supported, PBAP.
                        prepareList(this, true);
                    } else {
                        prepareList(this, false);
                    }
                    
                    notifyObservers("addSubscriptions");
                }
                else if (CallUi.getCallUIModel().bIsEmbraceLineSelected() &&
                        isPBAPCallProperty(property.getName()) && 
                        isDeletePBAPAllCallsAndLinesScenario()) {
                    // close details and pick list screens in case of delete all PBAP calls scenario
                    notifyObservers(EVENT_CLOSE_CHILDREN); 
                }
            } 
            else if (property.getName().equals("device.pbapcalls.all"))
            {
                debug("PBAP all calls property changed.");
                // this check avoid unnecessary scanning through the entire existing list when "delete all" returns error 
                // OR "clear list" with no PBAP lines selected is perform
                if (isDeletePBAPAllCallsAndLinesScenario()) {
                    // Runs the full PBAP purge only when every PBAP history is already empty. This
                    // avoids scanning the list when a delete-all failed or nothing was deleted.
                    deleteAllCallRecordsOneLinePBAP();
                }
            }
            else if (property.getName().equals("device.sessionui.activefilter")) {
                notifyObservers(EVENT_CHANGE_ACTIVE_FILTER);
            }
        }

        /**
         * propertyAdded is handled like a property change.
         */
        public void propertyAdded(Property property) {
            // An added property is handled the same way as a changed one.
            this.propertyChanged(property);
        }

        /**
         * propertyRemoved is ignored.
         */
        public void propertyRemoved(Property property) {
            // Do nothing
        }
  
        private boolean isDeleteAllCallsAndLinesScenario() {
            return (missedHistory.getNumberCalls() == 0 && placedHistory.getNumberCalls() == 0 && receivedHistory.getNumberCalls() == 0);
        }
        
        private boolean isDeletePBAPAllCallsAndLinesScenario() {
            TraceDefaults.traceInterface.info(this.getClass().getName(), "isDeletePBAPAllCallsAndLinesScenario()", "missed call:" + pbapMissedHistory.getNumberCalls() + ",placed call:" + pbapPlacedHistory.getNumberCalls() + ",received call:" + pbapReceivedHistory.getNumberCalls());
            return (pbapMissedHistory.getNumberCalls() == 0 && pbapPlacedHistory.getNumberCalls() == 0 && pbapReceivedHistory.getNumberCalls() == 0);
        }
        
        private boolean isPBAPCallProperty(String propertyName) {
            return (propertyName.equals("device.pbapcalls.received") ||
                    propertyName.equals("device.pbapcalls.placed") || 
                    propertyName.equals("device.pbapcalls.missed"));
        }
    }

    // Event Names
    public static final String EVENT_SET_SELECTED_INDEX        = "set_selected_index";
    public static final String EVENT_SET_LIST_UPDATE_NEEDED    = "set_list_update_needed";
    // Update the call history if app in the foreground.
    public static final String EVENT_UPDATE_CALL_HISTORY     = "update_callhistory";
    // Close all the child screens when needed.
    public static final String EVENT_CLOSE_CHILDREN     = "close_children";
    public static final String EVENT_CHANGE_ACTIVE_FILTER = "change_active_filter";
    
    private void debug(String string) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", string);
        }
    }
}
