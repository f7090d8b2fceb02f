/*
 * Flags a live call as a Huron paging call. It finds the observed call that shares the call's
 * reference, sets its paging flag and refreshes it, then re-reports the call's current feature so
 * the UI shows paging. Nothing happens outside Huron mode, and trace output goes through
 * TraceDefaults, filtered by its current level.
 */
package cip.sessionmgr.impl.util;

import cip.callagent.Call;
import cip.edge.EdgeUtilities;
import cip.logger.Level;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;

public class HuronPaging
{
    /**
     * Returns true only after marking the call; it returns false when not in Huron mode, when conn
     * is null, or when no observed call matches the reference.
     */
    public static boolean markAsPaging(Call conn)
    {
        if (!EdgeUtilities.isInHuronMode()) {
            return false;
        }
        if (conn == null) {
            return false;
        }
        
        ObservedCall ocall = ObservedCallList.getCall(conn.getCallHandle().getCallReference());
        if (ocall == null) {
            warn("Could not retrieve observed call from connected call.");
            return false;
        }
        
        // Mark the Observed Call as Paging
        debug("Marking call as multicast and updating line/session LEDs.");
        ocall.setHuronPagingCall(true);
        ocall.refreshState();
        
        // Make the call feature state display as Paging in the UI
        conn.featureChanged(conn.getCallFeature());
        
        return true;
    }
    
    private static void debug(String message)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG)) TraceDefaults.traceInterface.debug(HuronPaging.class.getName(), "?", message);
    }
    private static void warn(String message)
    {
        if (TraceDefaults.checkLevel(Level.WARN)) TraceDefaults.traceInterface.warn(HuronPaging.class.getName(), "?", message);
    }
}
