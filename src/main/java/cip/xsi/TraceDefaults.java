/*
 * Gives the package one shared trace threshold and trace interface: loading the class looks up the
 * trace services and registers a category whose listener lets the trace manager change the
 * threshold. Callers test checkLevel before calling traceInterface.
 */
package cip.xsi;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

// ---------------------------------------------------------------------------
// TRACE
// ---------------------------------------------------------------------------

class TraceDefaults
{
    /**
     * Declared before category, so level.toString() below sees NOTICE.
     */
    private static Level level = Level.NOTICE;
    
    private TraceDefaults()
    {
    }
    
    static boolean decide(String xid)
    {
    	return true;
    }

    /**
     * True when the given level is greater than or equal to the current threshold.
     */
    static boolean checkLevel(Level newLevel)
    {
    	return newLevel.isGreaterOrEqual(level);
    }
    
    final static Service traceManagerService =
    SystemManager.getService(ITraceCmd.class);
    
    final static ITraceCmd traceManager = 
    (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    
    final static Service traceService =
    SystemManager.getService(ITrace.class);
    
    final static ITrace traceInterface =
    (ITrace)traceService.getInterface(ITrace.class);
    
    final static String TRACE_NAME = "cip.xsi";
    final static String TRACE_DISPLAYNAME = "Xsi";
    final static String TRACE_TOOLTIP = "";
	
    final static Category category =
    new Category(TraceDefaults.TRACE_NAME, "debug",
                 TraceDefaults.TRACE_DISPLAYNAME,
                 TraceDefaults.TRACE_TOOLTIP,
                 level.toString()
                 );

    static TraceCmdListenerIF listener =
    new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            // The trace manager pushes a new threshold here, seen by every later checkLevel call.
            level = l;
        }

        public String userRequest(String request)
        {
            // not used
            return null;
        }
    };
    
    /**
     * Static initializers run in textual order, so category and listener are already set when this
     * registers them.
     */
    static
    {
        TraceDefaults.traceManager.registerCategory(TraceDefaults.category,
                                                    TraceDefaults.listener);
    }
}
// ---------------------------------------------------------------------------
