package cip.callui;

import cip.app.Feature;
import cip.callagent.CallHistoryProperty;
import cip.callagent.LineProperty;
import cip.callhist.CallHistoryItemModel;
import cip.callhist.CallHistoryUtility;
import cip.callhist.ICallHistory;
import cip.callhist.PBAPCallHistoryItemModel;
import cip.cfg.DeviceInputCapabilities;
import cip.cfg.DeviceOtherCapabilities;
import cip.comp.SLTaskModel;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.snf.BLFSubscriptionData;
import cip.srch.SearchList;
import cip.srch.SearchListItemModel;
import cip.sys.SystemManager;

import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * 
 * This class refers to the data model for the list in the Dial display.
 * 
 */
public class DialCallHistoryList extends SearchList {

    /**
     * This is a helper class to monitor property events.
     */
    private final class MyPropertyListener implements IPropertyListener {
        /**
         * Called when property changed
         */
        public void propertyChanged(Property p) {
            String propertyName = p.getName();
			// Any cleared or provisioned list invalidates the cached items, so the unfiltered list
			// is always emptied before deciding how to refresh.
			if (propertyName
					.equals("device.callhist.placedcallscleared")
					|| propertyName
							.equals("device.callhist.missedcallscleared")
					|| propertyName
							.equals("device.callhist.receivedcallscleared")
					|| propertyName
							.equals("device.callhist.missedcallsprovisioned")
					|| propertyName
							.equals("device.callhist.placedcallsprovisioned")
					|| propertyName
							.equals("device.callhist.receivedcallsprovisioned")) {

            	DialCallHistoryList.this.clearUnFilteredList();
            	// When mobile calls are merged into the SIP line or the HFU onhook window is open,
            	// the list is rebuilt here; otherwise observers are only told to replace the list
            	// and rebuild it themselves.
            	if (dialModel!=null && (dialModel.shouldShowMobileCallsForSipLine() || dialModel.isHfuOnhookWindowOpened())) {
            		prepareList();
            		refilter();
            	} else {
            		err("===!!! notify replace_list");
            		notifyObservers("replace_list");
            	}
            } else if (propertyName.equals("device.pbapcalls.received")) {
            	// New PBAP calls only matter while the HFU onhook window is open; in every other
            	// state this event is ignored.
            	if (dialModel!=null && dialModel.isHfuOnhookWindowOpened()) {
            		prepareList();
            		refilter();
            	} 
            } else if (propertyName.equals("device.accessories.bt.hfuconnected")) {
            	boolean hfuConnected=((BooleanProperty)p).getValue();
            	// Only a disconnect is handled; a connect does nothing here, so mobile calls
            	// appear on the next prepareList.
            	if (!hfuConnected) {
            		//clear the mobile calls if we get false
            		clearMobileCalls();
            		// With the HFU window open there is nothing left to show once the phone is
            		// gone, so the feature is closed instead of refreshed.
            		if (dialModel!=null && dialModel.isHfuOnhookWindowOpened()) {
            			notifyObservers("close_feature");
            		} else {
            			notifyObservers("replace_list");
            		}
            	}
            }
        }
        /**
         * Called when property added
         */
        public void propertyAdded(Property p) {
        }

        /**
         * Called when property removed
         */
        public void propertyRemoved(Property p) {
        }
    }

    private MyPropertyListener myPropertyListener;

    /** Property listener proxy */
    private IPropertyListener.Proxy propertyListenerProxy;

    /** Call history ICCE interface */
    private ICallHistory iCallHistory;

    private BooleanProperty showCallHistForSelectedLine;

    private DialModel dialModel;

    private int currentLineFilter;

    public static final String EVENT_CLOSE_FEATURE="close_feature";
    
    public DialCallHistoryList(int visibleLength) {
        this(visibleLength, true, true);
    }

    public DialCallHistoryList(int visibleLength, boolean useNewTaskFeature, boolean useFeaturesHaveChanged) {
        super(visibleLength, useNewTaskFeature, useFeaturesHaveChanged);
    }

    public void onActive() {
        refilter(false);
        notifyObservers("reset_selected_index");
        notifyObservers("replace_list");
        notifyObservers("addSubscriptions");
    }

    public void initialize(SLTaskModel.ApplicationProxy appProxy) {
        super.initialize(appProxy);

        this.setComplexSearch(true);

        myPropertyListener = new MyPropertyListener();
        // Property events are delivered through the application's queue manager, so
        // propertyChanged runs on that queue rather than on the thread that changed the property.
        propertyListenerProxy = (IPropertyListener.Proxy) appProxy.getQueueManager().createProxy(
                new IPropertyListener.Dispatcher(myPropertyListener), 
                IPropertyListener.FAMILY);

        showCallHistForSelectedLine = (BooleanProperty) Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline");
        
        /* Register for the ICEE interfaces we need */
        iCallHistory = (ICallHistory) SystemManager.getService(ICallHistory.class).getInterface(ICallHistory.class);

        /* Register for the properties that keep track of Call History. */
        Property.getProperty("device.callhist.missedcallscleared").addListener(propertyListenerProxy);
        // This set of registrations must match the set removed in dispose and the names tested in
        // MyPropertyListener.
        Property.getProperty("device.callhist.receivedcallscleared").addListener(propertyListenerProxy);
        Property.getProperty("device.callhist.placedcallscleared").addListener(propertyListenerProxy);
        Property.getProperty("device.callhist.missedcallsprovisioned").addListener(propertyListenerProxy);
        Property.getProperty("device.callhist.placedcallsprovisioned").addListener(propertyListenerProxy);
        Property.getProperty("device.callhist.receivedcallsprovisioned").addListener(propertyListenerProxy);
        Property.getProperty("device.pbapcalls.received").addListener(propertyListenerProxy);
        // The HFU connection property is only listened to on devices with Bluetooth HFP, and
        // dispose uses the same test so the removal stays symmetric.
        if (DeviceOtherCapabilities.supportsBtHFP()) {
        	Property.getProperty("device.accessories.bt.hfuconnected").addListener(propertyListenerProxy);
        }
    }

    public void dispose() {
        /* un-register for property change event handler */
        Property.getProperty("device.callhist.missedcallscleared").removeListener(propertyListenerProxy);
        Property.getProperty("device.callhist.receivedcallscleared").removeListener(propertyListenerProxy);
        Property.getProperty("device.callhist.placedcallscleared").removeListener(propertyListenerProxy);
        Property.getProperty("device.callhist.missedcallsprovisioned").removeListener(propertyListenerProxy);
        Property.getProperty("device.callhist.placedcallsprovisioned").removeListener(propertyListenerProxy);
        Property.getProperty("device.callhist.receivedcallsprovisioned").removeListener(propertyListenerProxy);
        Property.getProperty("device.pbapcalls.received").removeListener(propertyListenerProxy);
        if (DeviceOtherCapabilities.supportsBtHFP()) {
        	Property.getProperty("device.accessories.bt.hfuconnected").removeListener(propertyListenerProxy);
        }

        // The proxy is removed only after every property has dropped it, so no event is queued to
        // a removed proxy.
        appProxy.getQueueManager().removeProxy(propertyListenerProxy);
        super.dispose();
    }

    /**
     * Get line to filter from the Show Call History For Line property. Return 0 if property does not exists or
     * Show calling history for line not set.
     * 
     * @return Selected line.
     */
    private int getLineFilter() {
        int filterByLine = 0; // Assume no filter

        // If property does not exist or it is set to false, do no filtering.
        if( Property.propertyExists("device.settings.config.vendorconfig.showcallhistoryforselectedline") && 
                ((BooleanProperty)Property.getProperty("device.settings.config.vendorconfig.showcallhistoryforselectedline")).getValue() == true ) {        	             
        	// The filter is never 0 here, because getSelectedLine maps index 0 to line 1.
        	filterByLine=getSelectedLine();
        }
        return filterByLine;
    }
    /**
     * This method returns the line index to open call history/speed dial list associated with. Subclasses may want to
     * override this if they want to associate with another line
     * @return the line index for this display
     */
    protected int getSelectedLine() {
    	int lineIndexToDial=CallUi.getCallUIModel().getLineIndexToDialWith();  
    	//important: we do not want to open CH for index, we want it always associated with the line
    	if (lineIndexToDial==0) {
    		lineIndexToDial=1;
    	}
    	return lineIndexToDial;
    }

    /**
     * Keeps the given dial model and fills its list from the call history.
     *
     * @param targetModel the model that will be used for this dialer application
     * @param isNewCall not used
     */
	public void prepareList(Object targetModel, boolean isNewCall) {
		// Any other model type is ignored, and dialModel keeps its previous value.
		if (! (targetModel instanceof DialModel)){
			return;
		}
		dialModel=(DialModel)targetModel;
		prepareList();
	}
	
    private void prepareList()  {
        // getSelectedLine is read twice; both reads must give the same line for the DN and the
        // line type to refer to the same line.
        String dnToOpen = ((LineProperty)Property.getProperty(LineProperty.createPropertyName(getSelectedLine()))).getDn();
    	boolean showCallHistory = true;
    	int line=getSelectedLine();
    	
    	// Line type 3 turns off only the SIP call history; mobile calls can still be added below.
    	if (((LineProperty)Property.getProperty(LineProperty.createPropertyName(line))).getLineType()==3) {
    		showCallHistory=false;
    	}
    	
    	// A callNumber of 0 means there is no call to check, so the intercom test is skipped.
    	if (dialModel.callNumber!=0)  {
    		// check if this is the selected line's intercom call
    		SessionItemModel iss = CallUi.getCallUIModel().getLineListModel().getIntercomSesstion();
    		if (iss!=null && iss.getCallNumber()==dialModel.callNumber) {
    			info("Don't display call history for Intercom");
    			clearUnFilteredList();
    			return;
    		}
    	} 
    	
        currentLineFilter = getLineFilter();

		// Opening the list for a specific line counts as viewing its missed calls, so that line's
		// missed count is reset.
		if (showCallHistForSelectedLine.getValue() && currentLineFilter > 0) {
			LineItemModel lineItemModel = CallUi.getCallUIModel().getLine(currentLineFilter);
			if (lineItemModel != null && lineItemModel.getMissedCallCount() > 0) {
				if (iCallHistory != null) {
					iCallHistory.clearMissedCallCount(currentLineFilter);
				}
			}
		}

		String savedDn=getListDataDn(currentLineFilter);
		// The cache for this line was filled for another DN, so it is dropped before new items are
		// merged; otherwise calls of the old DN would remain.
		if (savedDn!=null && !savedDn.equalsIgnoreCase(dnToOpen)) {
			/* Remove all the calls from previous Call History Property */     
			info("Dn has changed and remove cached data");
			clearUnFilteredList(currentLineFilter);
		}
        
        long latestTimestamp = 0;      
        /*
         * Get latest time stamp from current call history list. For GUI the time stamp is stored in reverse order
         */
        latestTimestamp = getNewestTimeStamp(getList(), 1);
        
        debug("get newestTimeStamp=" + latestTimestamp + " targetModel.size=" + dialModel.getSize() + " this.size=" + this.getList().size());
        populateCallHistoryFromProperty(null, showCallHistory, currentLineFilter, dnToOpen, latestTimestamp);

        // now populate PBAP placed, received and missed calls
        if (dialModel.shouldShowMobileCallsForSipLine() && hasMobileCalls()) {
        	dialModel.setMobileCallsForSipLine(true);
        	populateCallHistoryFromProperty(new Vector(0), false, currentLineFilter, dnToOpen, latestTimestamp);	
        } else {
        	dialModel.setMobileCallsForSipLine(false);
        }

        // Trimming runs after both passes, so SIP and mobile calls share the same limit.
        enforceMaxCallsLimit(currentLineFilter);

        debug("after prepareList, targetModel.size=" + dialModel.getSize() + this.getList().size());
    }

    public boolean hasMobileCalls() {
    	boolean connected=false;
    	CallHistoryProperty currentCallHistProperty;
    	// Indexes 0 to 2 cover the three call history properties; any PBAP property with at least
    	// one call is enough.
    	for (int item = 0; item <= 2 ; ++item) {
    		currentCallHistProperty = CallHistoryUtility.getCallHistPropInProvision(item, false);
    		if (currentCallHistProperty != null && currentCallHistProperty.getNumberCalls() > 0) {
    			connected=true;
    			break;
    		}
    	}
    	return connected;
    }
	
	//This method populates the Call History list models from the provisioned Call History Property CDCS items 
	protected void populateCallHistoryFromProperty(List callHistList, boolean isCallHistory, int line, String dnToOpen, long latestTimestamp)
    {

		CallHistoryItemModel iCallHistoryItemModel;
    	CallHistoryProperty currentCallHistProperty;
        
        int triggerCombineRowText = 0;
    	// Combined row text is only turned on for devices with Go4 keys when the symphony vendor
    	// setting is true.
    	if (DeviceInputCapabilities.hasGo4Keys() && 
    			((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.symphony")).getValue()) {
            triggerCombineRowText = 1;
    	}
        debug("populateCallHistoryFromProperty(): lineIndex=" + line);
    	// A null list means a full rebuild, so the unfiltered list is cleared before it is filled.
    	if(callHistList == null) {
    		clearUnFilteredList();
    	}
    
		// Index 2 is read as placed calls (called party fields), and 0 and 1 as incoming calls
		// (calling party fields).
		for (int callHistIndex = 0; callHistIndex <= 2 ; ++callHistIndex) {
			currentCallHistProperty = CallHistoryUtility.getCallHistPropInProvision(callHistIndex, isCallHistory);
			if (currentCallHistProperty != null) {
				/* for each call history object populate the list models for call history items */
				debug("  Call History (type=" + 
						currentCallHistProperty + ") number of calls = " +
						currentCallHistProperty.getNumberCalls());
				for (int i = 0; i < currentCallHistProperty.getNumberCalls(); i++) {
					CallHistoryProperty.CallHistoryItem currentCallHistoryItem = currentCallHistProperty.getCall(i);
					// Calls are read newest first, so the first one not newer than latestTimestamp
					// ends this property's loop; every call after it is older.
					if(isCallAlreadyInList(isCallHistory, currentCallHistoryItem, latestTimestamp)) {
						// This call is already in our list. All we have at this point
						// are new calls, so we can break out of this loop.
						break;
					}
					String label = null;
					String number;
					String sip_uri;
					
					/* 
					 * set parameters for the call history item that is different for calls based on call type.
					 */
	                if (callHistIndex == 2) {
	                    
	                	if(dialModel.shouldSkipPlacedCallForOtherLine(currentCallHistoryItem, dnToOpen, isCallHistory)) { 
	                		continue;
	                	}
	            	    label = currentCallHistoryItem.getCalledPartyName();
	            	    number = currentCallHistoryItem.getCalledPartyNumber();
	            	    sip_uri = currentCallHistoryItem.getCalledPartyUri();
	                } else {
	                	if(dialModel.shouldSkipIncomingCallForOtherLine(currentCallHistoryItem, dnToOpen, isCallHistory)) { 
	                		continue;
	                	}
						label = currentCallHistoryItem.getCallingPartyName(0); 
						String alterNumber = currentCallHistoryItem.getAlternateCallingPartyNumber(0);
	            	    // An alternate calling number takes priority when it is not empty.
	            	    if(alterNumber.length() > 0){
	                	    number = alterNumber;
	            	    } else {
	                	    number = currentCallHistoryItem.getCallingPartyNumber(0);
	            	    }
	            	    sip_uri = currentCallHistoryItem.getCallingPartyUri(0);
	                }

				    // A call with no name and no number gets a fixed phrase as its label, so the
				    // row is never blank.
				    if(label.length() == 0 &&
				       number.length() == 0) {
				    	label = PhraseTags.getPhraseText(3995);
				    }
				    
				    Date timeStamp = new Date(currentCallHistoryItem.getTimestamp());
					if (isCallHistory) {
				    	iCallHistoryItemModel = new CallHistoryItemModel(label, 
				    			number, 
				    			sip_uri, 
								callHistIndex, 
								timeStamp, 
								currentCallHistoryItem.getLineIndex(), 
								currentCallHistoryItem,
								new BLFSubscriptionData(currentCallHistoryItem.getDn(), number),
								false, 
                                0);						
					} else {
						iCallHistoryItemModel = new PBAPCallHistoryItemModel(label, 
				    			number, 
				    			sip_uri, 
								callHistIndex, 
								timeStamp, 
								currentCallHistoryItem.getLineIndex(),
								currentCallHistoryItem,
								new BLFSubscriptionData(currentCallHistoryItem.getDn(), number));
						
					}
					iCallHistoryItemModel.setTriggerCombineRowText(triggerCombineRowText);
					dialModel.checkAndAddItemToList(iCallHistoryItemModel, line, dnToOpen);
				}
			}
		}
    }
	
	
	/**
	 * Check if maximum number of calls limit has been reached and remove the oldest calls beyond it.
	 * @param lineIndex
	 */
	public void enforceMaxCallsLimit(int lineIndex) {
		// The cap is three full call history properties, one for each of the three types.
		int max=CallHistoryProperty.MAX_NUMBER_CALLS*3;
		if (getUnfilteredSize(lineIndex)>max) {
			CallHistoryItemModel item;
			List sortedList=getUnfilteredSortedList(lineIndex,null);
			//start from index=size-1 which is the final item in set which must be removed
			for (int i=sortedList.size()-1;i>=0 && getUnfilteredSize(lineIndex)> max;i--) {
				item=(CallHistoryItemModel)sortedList.get(i);
				removeItem(item,false);
			}
		}
	}
	
	/**
	 * Start from the index set and find the latest timestamp
	 * @param list
	 * @param size the index to start from
	 * @return
	 */
    protected long getNewestTimeStamp(cip.util.List list, int size) {
        long result=0;
        CallHistoryItemModel item=null;
		// Timestamps later than the current clock are skipped, because the clock may not be set
		// yet; the first item earlier than now gives the result, and 0 is returned if none
		// qualifies.
		long z = System.currentTimeMillis();
        /*
         * Get latest time stamp from current callHistoryList. For GUI the time stamp is stored in reverse order
         */
        for (int i=size;null!=list && i<list.size();i++)  {
           item=(CallHistoryItemModel)list.get(i);
			long t=item.getCallHistoryItem().getTimestamp();
			//Need to handle the case where the time is not synchronized
			if (z>t) {
				result=t;
				break;
			}
        }
        return result;    	
    }
    /**
     * Returns true if the call is not newer than the given time stamp, i.e. it is already in the CallHistory list.
     * @param isCallHistory
     * @param callHistoryItem
     * @param timeStamp
     * @return
     */
	public boolean isCallAlreadyInList(boolean isCallHistory, 
			CallHistoryProperty.CallHistoryItem callHistoryItem, long timeStamp) {
		
		// Equal timestamps count as already present, so a call with exactly the newest timestamp
		// is not added twice.
		return callHistoryItem.getTimestamp() <= timeStamp;
	}
		
    /* 
     * (non-Javadoc)
     * @see cip.srch.SearchList#updateList()
     */
    protected boolean matchedCriteria(String alpha, SearchListItemModel item) {
        CallHistoryItemModel ih = (CallHistoryItemModel)item;
       	
        // Labels are loaded before matching, so the search sees the current text.
        ih.loadCallLabels();
        
        // Middle search matches the text anywhere in the item; otherwise only a prefix match is
        // done.
        if (isSearchingFromMiddle)
            return ih.searchCallHistory(alpha);
    	
        return ih.matchCallHistory(alpha);
    }

	protected Vector createGroupedItems(Vector set) {
		return new Vector(0);
	}
	
    public void sessionListFiltered(int filterType) {
        // Ignore these events
    }
    
    public void featureInvoked(Feature feature, int index) {
        // Ignore these events
    }

    public Feature[] getFeatures() {
        // Only softkey slots 1 and 3 are set; slots 0 and 2 stay null.
        Feature[] features = new Feature[4];
        features[1] = Features.createApplicationFeature(Features.CALL);
        features[3] = Features.createApplicationFeature(Features.CANCEL);

        return features;
    }
    
    private void clearMobileCalls() {
    	List listCalls = getUnfilteredSortedList(currentLineFilter,null);
    	Object item;
    	
    	// The list is read once and is not affected by removals, so the index keeps its place;
    	// each item is also taken out of the displayed list.
    	for (int i = 0; i < listCalls.size(); ++i) {
    		item = listCalls.get(i);
    		if(item instanceof PBAPCallHistoryItemModel) {
    			removeItem((PBAPCallHistoryItemModel)listCalls.get(i));   			
    		}
    		if(getList().contains(item)){
    			getList().remove(item);
    		}			
    	}		
    }


	public boolean shouldSkipIncomingCallForOtherLine(CallHistoryProperty.CallHistoryItem callHistoryItem, String dnToOpen, boolean isCallHistory) {
		// An incoming call is skipped when it was made to another DN; this applies only to SIP
		// history with per-line display turned on.
		return isCallHistory && showCallHistForSelectedLine.getValue() && !(dnToOpen.equals(callHistoryItem.getCalledPartyNumber()));
	}

	public boolean shouldSkipPlacedCallForOtherLine(CallHistoryProperty.CallHistoryItem callHistoryItem, String dnToOpen, boolean isCallHistory) {
		// A placed call is skipped when it was placed from another DN; the check uses the calling
		// party number.
		return isCallHistory && showCallHistForSelectedLine.getValue() && !(dnToOpen.equals(callHistoryItem.getCallingPartyNumber()));
	}

    private void debug(String s) {
    	if (TraceDefaults.checkLevel(Level.DEBUG)) {
    		TraceDefaults.traceInterface.debug(getClass().getName(), "?", s);
    	}    	
    }
    private void info(String s) {
    	if (TraceDefaults.checkLevel(Level.INFO)) {
    		TraceDefaults.traceInterface.info(getClass().getName(), "?", s);
    	}    	
    }
    private void err(String s) {
    	if (TraceDefaults.checkLevel(Level.ERROR)) {
    		TraceDefaults.traceInterface.error(getClass().getName(), "?", s);
    	}    	
    }

}
