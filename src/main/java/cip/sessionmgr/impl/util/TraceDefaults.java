package cip.sessionmgr.impl.util;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Defaults class for application trace calls and trace levels.
 */

public class TraceDefaults
{
    /**
     * Starts at NOTICE and is replaced by the listener whenever the trace level is changed at run
     * time.
     */
    private static Level level = Level.NOTICE;
    
    /**
     * These services are resolved during class initialisation, so SystemManager must already
     * provide them when this class is first touched.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager =
        (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface =
        (ITrace) traceService.getInterface(ITrace.class);

    // decide - Determines whether or not to generate a trace entry.
    // RETURNS: boolean
    //   always true - Create a trace entry.
    // PARAMS:
    //   button - value who's significance is determined by the product using the trace
    //            facility and the context the trace call is being made.
    public static boolean decide(String button) {
        return true;
    }

    static final String TRACE_NAME = "cip.sessionmgr";
    static final String TRACE_DISPLAYNAME = "SESSIONMANAGER";
    static final String TRACE_TOOLTIP = "";

    /**
     * Built from the starting level, so the category registers with NOTICE as its initial level.
     */
    static final Category category =
        new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,level.toString());
    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        // Called by the trace manager; later checkLevel calls compare against the new level.
        public void setLevel(Level newLevel)
        {
            level = newLevel;
        }

        public String userRequest(String command)
        {
            // No user commands are handled for this category.
            return null;
        }
    };

    /**
     * Runs once, after the static fields above are set, because it needs both category and
     * listener.
     */
    static
    {
        traceManager.registerCategory(category, listener);
    }

    /**
     * Returns true if the passed-in Level is equal to or greater than the
     * current trace Level (configured at start-up or updated via trace CLIs).
     * @param theLevel - Level to compare
     * @return boolean
     */
    public static boolean checkLevel(Level theLevel)
    {
        // Example: with level NOTICE, a DEBUG check fails and a WARN check passes.
        return theLevel.isGreaterOrEqual(level);
    }

    private TraceDefaults()
    {}
}
