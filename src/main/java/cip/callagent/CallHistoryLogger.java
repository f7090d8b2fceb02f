/*
 * Records call history for the device through one shared logger instance created when the class
 * loads. Each call's CallHistoryItem is kept in the inherited allCalls map under its call handle,
 * and the methods here look that item up, create it, or refine its called-party name, number or
 * URI as call events arrive. Placed calls join placedCallsHistory the first time they get
 * called-party data, and each change is announced with setPropertyChanged on that list.
 * setCallInfo passes only INACTIVE events to the base class, and setCallHistoryData lets the base
 * class record the call first, then sets its timestamp, duration and disposition.
 */
package cip.callagent;

import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.sipcc.SipLineProperty;

public final class CallHistoryLogger extends CallHistoryLoggerBase {
    /**
     * Holds the one logger; it is assigned once in the static block and never replaced.
     */
    private static CallHistoryLoggerIF callHistoryLogger = null;

    static {
	callHistoryLogger = new CallHistoryLogger();
    }

    /**
     * Every caller gets the same instance, so allCalls and the history lists are shared across the
     * whole call agent.
     */
    public static final CallHistoryLoggerIF getLogger() {
	return callHistoryLogger;
    }

    /**
     * Only the INACTIVE state reaches the base implementation; for any other state the call is
     * only traced, and the looked-up item is used only in that trace.
     */
    public void setCallInfo(Integer callHandle, CallControlState callControlState, CallFeature callFeature, int lineIndex, String calledPartyName, String calledPartyNumber, String calledPartyUri, int callHistoryType) {
	CallHistoryItem temp = (CallHistoryItem) allCalls.get( callHandle ); 
 	if (TraceDefaults.checkLevel( Level.DEBUG )) {
	    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setCallInfo(): tempCall="+temp+", state="+callControlState.getName());
	}

	if (callControlState == CallControlState.INACTIVE) {
	    if (TraceDefaults.checkLevel( Level.DEBUG )) {
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", 
						 "setCallInfo(): invoking super, state="+callControlState.getName());
	    }	    
	    super.setCallInfo(callHandle, callControlState, callFeature, lineIndex, calledPartyName, calledPartyNumber, calledPartyUri, callHistoryType);
	}
    }

    /**
     * Returns false and changes nothing when allCalls has no item for the handle; otherwise it
     * updates the item and returns true.
     */
    public boolean setPlacedCallInfo(Integer callHandle, String calledPartyNumber, String calledPartyName) {
	if (allCalls.containsKey(callHandle)) {
	    CallHistoryItem temp = (CallHistoryItem) allCalls.get( callHandle );
	    // The name is replaced when the number differs, or when the number matches and the new
	    // name is non-empty and different. With "100"/"Alice" stored, ("100", "") keeps "Alice",
	    // while ("200", "") sets the name to "".
	    if ( !temp.callerId[0].calledPartyNumber.equals(calledPartyNumber)
		 || (temp.callerId[0].calledPartyNumber.equals(calledPartyNumber) && 
		     !temp.callerId[0].calledPartyName.equals(calledPartyName) && 
		     !calledPartyName.equals("")) ) {
		    temp.callerId[0].calledPartyName=calledPartyName;
	    }
	    // A number containing "@" is treated as a URI. It goes through CallPartyId, so "bob@host"
	    // is stored as is and "anonymous@host" becomes "anonymous", while the stored number is
	    // left as it was.
	    if (calledPartyNumber.length() > 0 && calledPartyNumber.indexOf("@") >= 0) {
		CallPartyId calledParty = new CallPartyId( calledPartyName, "", "", calledPartyNumber );
		temp.setDialByUri( !temp.isRemote() );
		temp.callerId[0].calledPartyUri=calledParty.partyUri;
		if (TraceDefaults.checkLevel( Level.DEBUG )) {
		    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setPlacedCallInfo() calledPartyUri=");
		}
	    }
	    else {
		// Empty numbers also land here and overwrite the stored number with "".
		temp.callerId[0].calledPartyNumber=calledPartyNumber;
		if (TraceDefaults.checkLevel( Level.DEBUG )) {
		 TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setPlacedCallInfo() calledPartyNumber=");
		}
	    }
	    // A null callHistory means the item is in no list yet; setting it before adding keeps
	    // repeated calls from adding the item twice.
	    if (temp.callHistory == null) {
		if (TraceDefaults.checkLevel( Level.DEBUG )) {
		    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setPlacedCallInfo(): adding to placed calls list");
		}
		temp.callHistory = placedCallsHistory;    
		placedCallsHistory.addCall( temp );
	    }
	    // Signalled on every successful update, whether or not the item was just added.
	    placedCallsHistory.setPropertyChanged();
	    if (TraceDefaults.checkLevel( Level.DEBUG )) {
		TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setPlacedCallInfo() successful with calledPartyNum=, calledPartyName=");
	    }
	    return true;
	}
	if (TraceDefaults.checkLevel( Level.DEBUG )) {
	    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setPlacedCallInfo() failed");
	}
	return false;
    }

	/**
	 * Creates the history item on the first event for a handle, and on later events fills or
	 * corrects the called party from the feature's call-log info.
	 */
	void handlePlacedCall(CallFeature callFeature,
			CallControlState callControlState, Integer callHandle,
			int lineIndex, String calledPartyName, String calledPartyNumber,
			String calledPartyUri) {
		CallHistoryItem temp = (CallHistoryItem) allCalls.get(callHandle);
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(), "?",
					"handlePlacedCall(): tempCall=" + temp);
		}

		// On the first sighting nothing is recorded when skipNonCallableConference says to skip
		// this feature.
		if (temp == null) {
			if (skipNonCallableConference(callFeature)) {
				return;
			}

			// Combines the feature's called, calling and hunt-pilot parties with the called-party
			// values passed in by the caller.
			temp = new CallHistoryItem(lineIndex, callFeature.getCallLogInfo().calledParty.partyName, callFeature
					.getCallLogInfo().calledParty.partyNumber,
					callFeature.getCallLogInfo().calledParty.partyUri,
					callFeature.getCallLogInfo().callingParty.partyName,
					callFeature.getCallLogInfo().callingParty.partyNumber,
					callFeature.getCallLogInfo().callingParty.partyUri,
					callFeature.getCallLogInfo().callingParty.alternatePartyNumber,
					callHandle, callControlState, calledPartyName,
					calledPartyNumber, calledPartyUri,
					callFeature.getCallLogInfo().callType.toString(),
					callFeature.getHuntPilotParty().partyName,
					callFeature.getHuntPilotParty().partyNumber,
					callFeature.getHuntPilotParty().partyUri);

			// Once stored, later events for the same handle take the else branch and only refine
			// the item.
			allCalls.put(callHandle, temp);
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(),
						"?", "handlePlacedCall(): tempCall created=" + temp);
			}
		} else {
			if (temp.callerId[0].calledPartyNumber == null
					|| temp.callerId[0].calledPartyNumber.length() == 0) {
				// No called party yet: take the feature's one once it passes the filters
				if (partyInfoPassedTheNameFilter(callFeature.getCallLogInfo().calledParty.partyName)
						&& partyInfoPassedTheNumberFilter(callFeature.getCallLogInfo().calledParty.partyNumber)) {
					temp.callerId[0].calledPartyName = callFeature.getCallLogInfo().calledParty.partyName;
					temp.callerId[0].calledPartyNumber = callFeature.getCallLogInfo().calledParty.partyNumber;
					placedCallsHistory.setPropertyChanged();
				}
			} else if (temp.callerId[0].calledPartyNumber
					.equals(callFeature.getCallLogInfo().calledParty.partyNumber)
					&& !temp.callerId[0].calledPartyName.equals(callFeature
							.getCallLogInfo().calledParty.partyName)
					&& !callFeature.getCallLogInfo().calledParty.partyName
							.equals("")
					&& partyInfoPassedTheNameFilter(callFeature.getCallLogInfo().calledParty.partyName)) {
				temp.callerId[0].calledPartyName = callFeature
						.getCallLogInfo().calledParty.partyName;
				// Here the change is signalled on the item's own list, where the other branches
				// always use the placed list; an item not yet in a list sends no signal.
				if (temp.callHistory != null) {
					temp.callHistory.setPropertyChanged();
				}
			} else if (temp.callerId[0].calledPartyNumber
					.equals(callFeature.getCallLogInfo().calledParty.partyNumber)
					&& !callFeature.getCallLogInfo().calledParty.partyName.equals("")
					&& callControlState == CallControlState.RINGOUT) {
				// Unlike the branch above, no name filter is applied here: during RINGOUT any
				// non-empty name for the same number replaces the stored one.
				temp.callerId[0].calledPartyName = callFeature
						.getCallLogInfo().calledParty.partyName;
				placedCallsHistory.setPropertyChanged();
			}
		}
		// When the call ends, the placed list is signalled again, but only for items that already
		// sit in a list.
		if (callControlState == CallControlState.INACTIVE && temp.callHistory != null) {
			if (TraceDefaults.checkLevel(Level.DEBUG)) {
				TraceDefaults.traceInterface.debug(this.getClass().getName(),
						"?", "handlePlacedCall(): setProprertyChanged callDuration="
								+ temp.getCallDuration());
			}

			placedCallsHistory.setPropertyChanged();
		}
	}

	/**
	 * Rejects a number that exactly equals any of seven localized phrase texts; any other value
	 * passes.
	 */
	private boolean partyInfoPassedTheNumberFilter(String partyNumber) {
		if (partyNumber.equals(PhraseTags.getPhraseText(117))
				|| partyNumber.equals(PhraseTags.getPhraseText(191))
				|| partyNumber.equals(PhraseTags.getPhraseText(698))
				|| partyNumber.equals(PhraseTags.getPhraseText(105))
				|| partyNumber.equals(PhraseTags.getPhraseText(118))
				|| partyNumber.equals(PhraseTags.getPhraseText(116))
				|| partyNumber.equals(PhraseTags.getPhraseText(152)) ) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
					"?", "Filtering out the partyNumber="+partyNumber);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Rejects a name that equals one phrase text or contains another anywhere within it.
	 */
	private boolean partyInfoPassedTheNameFilter(String partyName) {
		if (partyName.equals(PhraseTags.getPhraseText(152))
				|| (partyName.indexOf(PhraseTags.getPhraseText(153)) ) != -1) {
			TraceDefaults.traceInterface.debug(this.getClass().getName(),
					"?", "Filtering out the partyName="+partyName);
			return false;
		}
		return true;
	}
	  
    /**
     * The number and name are handled separately, so one can be filled while the other keeps its
     * earlier value.
     */
    void setCalledPartyForOutboundIntercom(CallHistoryItem callHistoryItem, CallFeature callFeature) {
	if ((!(callHistoryItem.callerId[0].calledPartyNumber.equals(callFeature.getCallLogInfo().calledParty.partyNumber)))
	    && (callHistoryItem.callerId[0].calledPartyNumber.equals(""))) {
	  //Don't change item's value for callerId[0].calledPartyNumber if it already has one.
	  callHistoryItem.callerId[0].calledPartyNumber = callFeature.getCallLogInfo().calledParty.partyNumber;
	}
	if ((!(callHistoryItem.callerId[0].calledPartyName.equals(callFeature.getCallLogInfo().calledParty.partyName)))
            && (callHistoryItem.callerId[0].calledPartyName.equals(""))) {
	  //Don't change item's value for callerId[0].calledPartyName if it already has one.
	  callHistoryItem.callerId[0].calledPartyName = callFeature.getCallLogInfo().calledParty.partyName;
	}	
    }  
    
    /**
     * Maps a line instance to its SipLineProperty index and returns the input unchanged when no
     * such property exists.
     */
    protected int getMapingLineInstance(int lineInstance) {
    	SipLineProperty physicalLine = SipLineProperty.getInstance(lineInstance);
    	if (null != physicalLine) {
    		return physicalLine.index;
    	}
    	return lineInstance;
    }

    public void setCallHistoryData(Integer callHandle,
            CallControlState callControlState, CallFeature callFeature, int lineIndex,
            String calledPartyName, String calledPartyNumber,
            String calledPartyUri, int callHistoryType, int callTimeStamp, int callDuration) {
        
        // The base class runs first so the item can exist before the lookup below.
        super.setCallHistoryInfo(callHandle, callControlState, callFeature, lineIndex, calledPartyName, calledPartyNumber, calledPartyUri, callHistoryType);
        CallHistoryItem temp = (CallHistoryItem) allCalls.get(callHandle);

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "?", "setCallHistoryData: tempCall=" + temp + " startTime=" + callTimeStamp + " duration=" + callDuration);
        }

        // When the base class created no item, the time data is dropped.
        if (temp != null) {
            // The long literal makes the multiplication run in long, so 3,000,000 seconds gives
            // 3,000,000,000 ms instead of overflowing int.
            temp.setTimestamp(callTimeStamp * 1000l);
            temp.setCallDurationValue(callDuration * 1000l);
            // The history type passed in is also stored as the call's disposition.
            temp.setCallDisposition(callHistoryType);
        }
    }


}
