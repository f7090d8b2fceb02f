package cip.sys;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;

/**
 * Trace category of the system package. The system classes run before the
 * trace services are registered, so the services are looked up again on
 * each check until both exist; until then nothing is traced and
 * traceInterface stays null.
 */
class TraceDefaults
{
    /**
     * Starts at NOTICE; the trace manager replaces it through setLevel on the registered listener.
     */
    private static Level level = Level.NOTICE;

    /**
     * Set only after the category is registered. Because isInited is synchronized, the category is
     * registered once even when several threads check at the same time.
     */
    private static boolean init = false;

    static ITraceCmd traceManager;

    static ITrace traceInterface;

    final static String TRACE_NAME = "cip.sys";
    final static String TRACE_DISPLAYNAME = "System";
    final static String TRACE_TOOLTIP = "";

    /**
     * Built from the level at class initialization, so the category is announced at NOTICE.
     */
    final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static TraceCmdListenerIF listener = new TraceCmdListenerIF()
    {
        public void setLevel(Level l)
        {
            level = l;
        }

        public String userRequest(String s)
        {
            return null;
        }
    };

    private TraceDefaults()
    {
    }

    /**
     * Looks the trace services up until both are found, then registers the category once.
     */
    static synchronized boolean isInited()
    {
        if (!init)
        {
            Service traceManagerService = SystemManager.getService(ITraceCmd.class);
            Service traceService = SystemManager.getService(ITrace.class);
            if ((traceManagerService == null) || (traceService == null))
                return false;
            traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
            traceInterface = (ITrace)traceService.getInterface(ITrace.class);
            // Both interfaces must be present; if either is missing, nothing is registered and the
            // lookup runs again on the next check.
            if ((traceManager == null) || (traceInterface == null))
                return false;
            traceManager.registerCategory(category, listener);
            init = true;
        }
        return true;
    }

    static boolean checkLevel(Level lvl)
    {
        // Initialization is checked first, so traceInterface is non-null whenever this returns
        // true.
        return isInited() && lvl.isGreaterOrEqual(level);
    }

    static void debug(String source, String tag, String text)
    {
        if (checkLevel(Level.DEBUG))
            traceInterface.debug(source, tag, text);
    }

    static void notice(String source, String tag, String text)
    {
        if (checkLevel(Level.NOTICE))
            traceInterface.notice(source, tag, text);
    }
}
