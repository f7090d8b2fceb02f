/*
 * Keeps the latest CAPF processing status in one shared instance and classifies status codes.
 * setValue overwrites the address, status and reason on that instance. getStatus first queries the
 * native security layer, logging a warning on a nonzero result, and then returns the same
 * instance, so callers see whatever setValue last stored. capfSessionInProgress decides whether a
 * status code means a session is still running, and traces the code's name through the private
 * lookup.
 */
package cip.sec;

import cip.logger.Level;

/**
 * this class is used to store the status of CAPF processing.
 */
public class CapfStatus
{
    /**
     * Status codes run from CAPF_ST_UNKNOWN (-1) to CAPF_ST_MAX (19); MAX is one past the last
     * real state, LSC_DELETED (18).
     */
    static final int CAPF_ST_UNKNOWN          = -1;
    static final int CAPF_ST_NONE             = 0;
    static final int CAPF_ST_STARTED          = 1;
    static final int CAPF_ST_CONNECTING       = 2;
    static final int CAPF_ST_CONN_FAILED      = 3;
    static final int CAPF_ST_CONNECTED        = 4;
    static final int CAPF_ST_AUTH             = 5;
    static final int CAPF_ST_AUTH_FAILED      = 6;
    static final int CAPF_ST_KEYGEN           = 7;
    static final int CAPF_ST_KEYGEN_FAILED    = 8;
    static final int CAPF_ST_PROCESSING       = 9;
    static final int CAPF_ST_RETRY_WAIT       = 10;
    static final int CAPF_ST_CANCELLED        = 11;
    static final int CAPF_ST_ABORTED          = 12;
    static final int CAPF_ST_TIMEOUT          = 13;
    static final int CAPF_ST_FAILED           = 14;
    static final int CAPF_ST_SUCCESS          = 15;
    static final int CAPF_ST_LSC_INSTALLED    = 16;
    static final int CAPF_ST_LSC_UPDATED      = 17;
    static final int CAPF_ST_LSC_DELETED      = 18;
    static final int CAPF_ST_MAX              = 19;

    /**
     * End-action codes, which nothing in this class reads.
     */
    static final int CAPF_END_NA              = -1;
    static final int CAPF_END_NO_ACTION       = 0;
    static final int CAPF_END_CERT_UPDATE     = 1;
    static final int CAPF_END_UNEXPECTED      = 2;

    /**
     * Defaults before the first setValue: an empty address, status 0 (CAPF_ST_NONE) and reason -1.
     */
    public String activeAddress     = "";
    public int    status          = 0;
    public int    reason          = -1;

    /**
     * Created eagerly when the class loads, so getStatus never returns null.
     */
    private static CapfStatus theInstance = new CapfStatus();

    // this is a singleton, no one else can create me!
    private CapfStatus()
    {
        // nothing to do
    }


    /**
     * Stores the latest CAPF status.
     */
    public static void setValue(String activeAddr, int status, int reason)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
        	TraceDefaults.traceInterface.debug(
        			"CapfStatus", "?",
        			"activeAddr=[" + activeAddr + "], status=[" + status + "], reason=[" + reason + "]");
        }
        // The fields are public and written in place, so every caller that already holds the
        // instance from getStatus sees the new values.
        theInstance.activeAddress     = activeAddr;
        theInstance.status            = status;
        theInstance.reason            = reason;
    }

    /**
     * Getting the latest status.
     */
    public static CapfStatus getStatus()
    {
    	// A nonzero native result is only logged. The stored instance is returned either way, and
    	// this method leaves its fields unchanged.
    	if (NativeSecurity.getCapfStatus() != 0) {
		if (TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.traceInterface.warn("CapfStatus", "?",
					"SECD library failed when trying to get CAPF status!");
		}
	}
	return theInstance;
    }


    /**
     * @return true if the given status means a CAPF session is in progress.
     */
    public static boolean capfSessionInProgress(int theStatus)
    {
        boolean result;

        // Only the seven active or waiting states give true. Failures, cancellation, timeout,
        // success and the LSC states give false; for example, 10 (RETRY_WAIT) gives true and 14
        // (FAILED) gives false.
        switch(theStatus)
        {
        case CAPF_ST_STARTED:
        case CAPF_ST_CONNECTING:
        case CAPF_ST_CONNECTED:
        case CAPF_ST_AUTH:
        case CAPF_ST_KEYGEN:
        case CAPF_ST_PROCESSING:
        case CAPF_ST_RETRY_WAIT:
            result = true;
            break;
        default:
            result = false;
            break;
        }

        if (TraceDefaults.checkLevel(Level.DEBUG)) {
        	TraceDefaults.traceInterface.debug("CapfStatus", "?",
				"capfSessionInProgress, theStatus=" + getStatus(theStatus) + "(" + theStatus + "), result=" + result);
        }
        return result;
    }


    /**
     * Maps a code to its name for trace output only. Codes without a case here, such as 2
     * (CONNECTING) or 16, fall through to the default text.
     */
    private static String getStatus(int status)
    {
    	String result;
    	switch(status)
    	{
	    	case CapfStatus.CAPF_ST_UNKNOWN:
	    		result = "CAPF_ST_UNKNOWN";
	    		break;

	    	case CapfStatus.CAPF_ST_NONE:
	    		result = "CAPF_ST_NONE";
	    		break;
	
	    	case CapfStatus.CAPF_ST_STARTED:
	    		result = "CAPF_ST_STARTED";
	    		break;
	
	    	case CapfStatus.CAPF_ST_CONN_FAILED:
	    		result = "CAPF_ST_CONN_FAILED";
	    		break;
	
	    	case CapfStatus.CAPF_ST_KEYGEN:
	    		result = "CAPF_ST_KEYGEN";
	    		break;
	
	    	case CapfStatus.CAPF_ST_CANCELLED:
	    		result = "CAPF_ST_CANCELLED";
	    		break;
	
	    	case CapfStatus.CAPF_ST_CONNECTED:
	    		result = "CAPF_ST_CONNECTED";
	    		break;
	
	    	case CapfStatus.CAPF_ST_PROCESSING:
	    		result = "CAPF_ST_PROCESSING";
	    		break;
	
	    	case CapfStatus.CAPF_ST_SUCCESS:
	    		result = "CAPF_ST_SUCCESS";
	    		break;
	
	    	case CapfStatus.CAPF_ST_TIMEOUT:
	    		result = "CAPF_ST_TIMEOUT";
	    		break;
	
	    	case CapfStatus.CAPF_ST_ABORTED:
	    		result = "CAPF_ST_ABORTED";
	    		break;
	
	    	case CapfStatus.CAPF_ST_RETRY_WAIT:
	    		result = "CAPF_ST_RETRY_WAIT";
	    		break;

	    	default:
	    		result ="UNKOWN";
	    		break;
    	}
    	return result;

    }
}
