/*
 * Sets up this package's trace category and holds its current threshold. Class initialization
 * looks up the trace services, builds the category at the NOTICE default, and registers it with a
 * listener whose setLevel replaces the threshold that checkLevel compares against.
 */
package cip.accessories.bluetooth;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{
    private static Level level = Level.NOTICE;

    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.accessories.bluetooth";
    static final String TRACE_DISPLAYNAME = "bluetooth";
    static final String TRACE_TOOLTIP = "";

    /*package*/ static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static boolean decide(String category)
    {
        return true;
    }

    static boolean checkLevel(Level level)
    {
        // The parameter shadows the static field, hence the class-qualified name for the
        // threshold.
        return level.isGreaterOrEqual(TraceDefaults.level);
    }

    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public void setLevel(Level lvl)
        {
            level = lvl;
        }

        public java.lang.String userRequest(java.lang.String s)
        {
            return null;
        }
    };

    /**
     * Runs after the listener field above has been assigned, because static initializers run in
     * textual order; placed earlier, it would register null.
     */
    static
    {
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults()
    {
    }
}
