package cip.callagent;

import cip.sys.MessageQueueManager;

/**
 * Provides access to CallAgent's logging states
 */
public interface CallHistoryLoggerIF {
    // The call history list type
    public static final int MISSED_CALL_HISTORY_TYPE     = 0,
	RECEIVED_CALL_HISTORY_TYPE = 1,
	PLACED_CALL_HISTORY_TYPE = 2,
	UNKNOWN_CALL_HISTORY_TYPE = 3,
	IGNORE_CALL_HISTORY_TYPE = 4,
	REMOTE_RCVD_CALL_HISTORY_TYPE = 5,
	REMOTE_SENT_CALL_HISTORY_TYPE = 6,
	SPAM_CALL_HISTORY_TYPE = 7,
	TELE_CALL_HISTORY_TYPE = 8; 

    void init(MessageQueueManager queue);

    void setCallInfo(Integer callNumber, CallControlState callControlState, CallFeature callFeature, 
		     int linenum, String calledPartyNumber, String calledPartyName, String dialByUri, int callHistoryType );

    /**
     * Look up this call and attempt to set known information about the call
     * that wasn't available at the time of the constructor.
     * 
     * @return true if the callHistoryItem was found
     */

    boolean setCallInfo( Integer callNumber, int lineInstance, String dialByUri, String remoteVendor, String remoteType );
    boolean setPlacedCallInfo( Integer callNumber, String calledPartyNumber, String calledPartyName );
    void setCallHistoryInfo( Integer callNumber, CallControlState callControlState, CallFeature callFeature, int linenum, String calledPartyNumber, String calledPartyName, String dialByUri, int callHistoryType );
    /**
     * timestamp and duration are given in seconds, as whole ints.
     */
    void setCallHistoryData( Integer callNumber, CallControlState callControlState, CallFeature callFeature, int linenum, String calledPartyNumber, String calledPartyName, String dialByUri, int callHistoryType, int timestamp, int duration );
    void outOfService();
    void clear();
    void removeCall( Integer callNumber );
    void dispose( MessageQueueManager queue );

}
