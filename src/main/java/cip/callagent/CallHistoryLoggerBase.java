package cip.callagent;

import cip.callagent.CallHistoryProperty.CallHistoryItem;
import cip.logger.Level;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

import java.util.Hashtable;

/**
 * Puts the calls into the call histories (missed, received, placed, intercom, spam, telem and
 * all calls). A call gets its history item from the call log records of call control
 * (setCallHistoryInfo); the item is tracked by call reference until the call goes INACTIVE.
 */
abstract class CallHistoryLoggerBase implements CallHistoryLoggerIF {

    /**
     * call reference -> CallHistoryItem of the call that currently uses it
     */
    protected final Hashtable allCalls = new Hashtable();

    protected CallHistoryProperty missedCallsHistory;
    protected CallHistoryProperty receivedCallsHistory;
    protected CallHistoryProperty placedCallsHistory;
    protected CallHistoryProperty intercomCallsHistory;
    protected CallHistoryProperty spamCallsHistory;
    protected CallHistoryProperty teleCallsHistory;

    // line type of intercom lines
    private static final int INTERCOM_LINE_TYPE = 2;

    /**
     * Creates or updates the item of a placed call.
     */
    abstract void handlePlacedCall(CallFeature callFeature, CallControlState callControlState, Integer callHandle,
            int lineIndex, String dn, String lineLabel, String lineContact);

    abstract void setCalledPartyForOutboundIntercom(CallHistoryItem callHistoryItem, CallFeature callFeature);

    /**
     * Maps a line instance to the line index kept in the history items.
     */
    protected abstract int getMapingLineInstance(int lineInstance);

    /**
     * Gets (and so loads) all call histories; the all-calls history is then built from the
     * others.
     */
    public void init(MessageQueueManager queue) {
        // init must run before any other method; until then these fields are null.
        missedCallsHistory = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.MISSED_CALLS_PROPERTY_NAME);
        receivedCallsHistory = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.RECEIVED_CALLS_PROPERTY_NAME);
        placedCallsHistory = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.PLACED_CALLS_PROPERTY_NAME);
        intercomCallsHistory = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.INTERCOM_HISTORY_PROPERTY_NAME);
        spamCallsHistory = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.SPAM_CALLS_PROPERTY_NAME);
        teleCallsHistory = CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.TELEM_CALLS_PROPERTY_NAME);
        CallHistoryProperty.getCallHistoryProperty(CallHistoryProperty.ALL_CALLS_PROPERTY_NAME).loadAllCalls();
    }

    /**
     * Follows the state of a call. When it goes INACTIVE its item gets the call duration, the
     * history is told of the change and the call reference is freed.
     */
    public void setCallInfo(Integer callHandle, CallControlState callControlState, CallFeature callFeature, int lineIndex,
            String dn, String lineLabel, String lineContact, int lineType) {
        // Outbound calls go to the subclass before the item lookup, so this also runs for calls
        // that have no item yet.
        if (callFeature.getCallType() == CallType.OUTBOUND) {
            handlePlacedCall(callFeature, callControlState, callHandle, lineIndex, dn, lineLabel, lineContact);
        }

        // A call that has had no call log record has no item and is not followed.
        CallHistoryItem item = (CallHistoryItem) allCalls.get(callHandle);
        if (item == null) {
            return;
        }
        item.callState = callControlState;
        if (callControlState == CallControlState.INACTIVE) {
            // The reference is freed first, so a later record for it starts a new item.
            allCalls.remove(callHandle);
            // call control did not give the duration
            if (item.getCallDuration().equals(CallHistoryItem.NO_CALL_DURATION)) {
                item.setCallDuration(callFeature.getCallDuration());
            }
            if (item.callHistory != null) {
                item.callHistory.setPropertyChanged();
            }
        }
    }

    /**
     * Sets the number the user dialed, and the name that goes with it, on the call's item.
     *
     * @return true if the item was found
     */
    public boolean setCallInfo(Integer callHandle, int lineInstance, String dialedNumber, String partyName, String dn) {
        return setPlacedCallInfo(callHandle, dialedNumber, partyName);
    }

    /**
     * Records a call log record of the call. The first record creates the call's item and a
     * second one is another leg of the call: the earlier record becomes the last leg. The
     * history type puts the item into its history.
     */
    public void setCallHistoryInfo(Integer callHandle, CallControlState callControlState, CallFeature callFeature,
            int lineIndex, String dn, String lineLabel, String lineContact, int callHistoryType) {
        CallInfo logInfo = callFeature.getCallLogInfo();
        CallHistoryItem item = (CallHistoryItem) allCalls.get(callHandle);

        if (item == null) {
            CallPartyId huntPilot = callFeature.getHuntPilotParty();
            // The line index is mapped and the hunt pilot taken only here, from the first record.
            // Later records change only the legs.
            item = new CallHistoryItem(getMapingLineInstance(lineIndex), logInfo.calledParty.partyName,
                    logInfo.calledParty.partyNumber, logInfo.calledParty.partyUri, logInfo.callingParty.partyName,
                    logInfo.callingParty.partyNumber, logInfo.callingParty.partyUri,
                    logInfo.callingParty.alternatePartyNumber, callHandle, callControlState, dn, lineLabel, lineContact,
                    logInfo.callType.toString(), huntPilot.partyName, huntPilot.partyNumber, huntPilot.partyUri);
            allCalls.put(callHandle, item);
        } else {
            // Only two legs are kept. Each further record moves FIRST_LEG to LAST_LEG, dropping
            // what LAST_LEG held.
            item.callerId[CallHistoryItem.LAST_LEG] = item.callerId[CallHistoryItem.FIRST_LEG];
            item.callerId[CallHistoryItem.FIRST_LEG] = new CallHistoryItem.CallerId(logInfo.calledParty.partyName,
                    logInfo.calledParty.partyNumber, logInfo.calledParty.partyUri, logInfo.callingParty.partyName,
                    logInfo.callingParty.partyNumber, logInfo.callingParty.partyUri,
                    logInfo.callingParty.alternatePartyNumber);
            // The shown parties changed, so the history has to be told.
            if (item.callHistory != null) {
                item.callHistory.setPropertyChanged();
            }
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(getClass().getName(), "?", "setCallHistoryInfo(): call=" + callHandle
                    + " type=" + callHistoryType + " item=" + item);
        }

        // The history is chosen once; later records only update the legs above.
        if (item.isCallHistoryDecided()) {
            return;
        }

        CallHistoryProperty history = null;
        switch (callHistoryType) {
        case MISSED_CALL_HISTORY_TYPE:
            history = missedCallsHistory;
            break;
        // The remote types go into the same histories as the local ones, with the remote flag set.
        case REMOTE_RCVD_CALL_HISTORY_TYPE:
            item.setRemote(true);
            // fall through
        case RECEIVED_CALL_HISTORY_TYPE:
            history = receivedCallsHistory;
            break;
        case REMOTE_SENT_CALL_HISTORY_TYPE:
            item.setRemote(true);
            // fall through
        case PLACED_CALL_HISTORY_TYPE:
            history = placedCallsHistory;
            break;
        case SPAM_CALL_HISTORY_TYPE:
            history = spamCallsHistory;
            break;
        case TELE_CALL_HISTORY_TYPE:
            history = teleCallsHistory;
            break;
        case IGNORE_CALL_HISTORY_TYPE:
            // The item is not marked decided, so a later record with a known type can still place
            // it.
            item.setCallIgnoredForLogging(true);
            return;
        default:
            // the type is not known yet; a later record decides
            return;
        }

        // Spam and telem calls keep their own history even on an intercom line; every other type
        // on an intercom line goes to the intercom history.
        if (history != spamCallsHistory && history != teleCallsHistory && isIntercomLine(lineIndex)) {
            if (history == placedCallsHistory) {
                // Only placed intercom calls get their called party set from the feature.
                setCalledPartyForOutboundIntercom(item, callFeature);
            }
            history = intercomCallsHistory;
        }

        // an item placed into the placed calls before (setPlacedCallInfo) stays there
        if (item.callHistory == null) {
            item.callHistory = history;
            history.addCall(item);
        }
        // After this, further records for the call no longer change its history.
        item.setCallHistoryDecided(true);
    }

    /**
     * A conference leg without a number has no one to call back, so it is not logged.
     */
    boolean skipNonCallableConference(CallFeature callFeature) {
        int callAttr = callFeature.getCallAttr();
        return (callAttr == 2 || callAttr == 14)
                && callFeature.getCallLogInfo().calledParty.partyNumber.length() == 0;
    }

    /**
     * Calls may be lost while out of service, so the histories are stored now.
     */
    public void outOfService() {
        commitHistories();
    }

    public void clear() {
        // Tracking is dropped without committing and without setting durations.
        allCalls.clear();
    }

    public void removeCall(Integer callNumber) {
        // The call is no longer followed, so it gets no duration and its history is not told.
        allCalls.remove(callNumber);
    }

    public void dispose(MessageQueueManager queue) {
        // The histories are stored before tracking stops; running calls then get no duration from
        // setCallInfo.
        commitHistories();
        allCalls.clear();
    }

    private void commitHistories() {
        missedCallsHistory.commit();
        receivedCallsHistory.commit();
        placedCallsHistory.commit();
        intercomCallsHistory.commit();
        spamCallsHistory.commit();
        teleCallsHistory.commit();
    }

    private static boolean isIntercomLine(int lineInstance) {
        // A line property is expected to exist for every index passed in.
        LineProperty line = (LineProperty) SystemManager.getPropertyManager().getProperty(
                LineProperty.createPropertyName(lineInstance));
        return line.getLineFeature().getLineType() == INTERCOM_LINE_TYPE;
    }
}
