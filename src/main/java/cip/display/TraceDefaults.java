/*
 * Decides whether Display Manager trace messages are emitted by comparing them against one static
 * level, which the trace manager can change at run time through a command listener. The trace
 * services and the category are looked up and built once, during class initialization. The
 * category captures the level's text as it was at that moment. registerCategory hands the category
 * and the listener to the trace manager; the debug-to-error helpers forward a message only when
 * checkLevel passes for their level.
 */
package cip.display;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Define the remote trace services for the Display Manager.
 */
public class TraceDefaults
{
    /**
     * Read by checkLevel and written by the listener's setLevel, so it starts at NOTICE and
     * changes when the trace manager pushes a new level.
     */
    private static Level level = Level.NOTICE;

    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * Static fields initialize in textual order, so the service lookup above must stay before this
     * cast that uses it.
     */
    final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    final static Service traceService = SystemManager.getService(ITrace.class);
    public final static ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
    final static String TRACE_NAME = "cip.display";
    final static String TRACE_DISPLAYNAME = "DisplayManager";
    final static String TRACE_TOOLTIP = "";
    final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static TraceCmdListenerIF listener = new
        TraceCmdListenerIF()
        {
            // Changes the level for every later checkLevel call in this class.
            public void setLevel(Level _level) { level = _level; }
            public String userRequest(String request) { return null; }
        };
    
    private TraceDefaults() { };

    /**
     * Decide whether or not to trace the given entity.
     */
    static boolean decide(String entity){
        // Ignores the entity and returns true for every input.
        return true;
    }

    /**
     * Check whether the given level is >= the current active level for this category.
     */
    public static boolean checkLevel(Level levelToBeTested) {
        return (levelToBeTested.isGreaterOrEqual(level));
    }

    protected static void registerCategory() {
        // Level changes reach the listener only after this registration.
        traceManager.registerCategory(category, listener);
    }

    protected static void unregisterCategory() {
        traceManager.unregisterCategory(category);
    }

    /**
     * Each helper tests its own level first, so a message below the current level never reaches
     * traceInterface.
     */
    protected static void debug(String category, String subsystems, String msg){
        if(checkLevel(Level.DEBUG))
            traceInterface.debug(category, subsystems, msg);
    }
    protected static void info(String category, String subsystems, String msg){
        if(checkLevel(Level.INFO))
            traceInterface.info(category, subsystems, msg);
    }
    protected static void notice(String category, String subsystems, String msg){
        if(checkLevel(Level.NOTICE))
            traceInterface.notice(category, subsystems, msg);
    }
    protected static void warn(String category, String subsystems, String msg){
        if(checkLevel(Level.WARN))
            traceInterface.warn(category, subsystems, msg);
    }
    protected static void error(String category, String subsystems, String msg){
        if(checkLevel(Level.ERROR))
            traceInterface.error(category, subsystems, msg);
    }
}
