/*
 * Registers a "cip.msg" trace category with the trace command service when the class is first
 * initialized, and keeps the current threshold level in a static field that the registered
 * listener overwrites. Callers test checkLevel before they write through traceInterface. The
 * static fields depend on declaration order: level must be set before the category reads it, and
 * traceManager must exist before the static block registers.
 */
package cip.msg;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Create default trace controls for cip.msg.*
 */
class TraceDefaults {
    
    private static Level level = Level.NOTICE;
    static final Service traceManagerService =
        SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager =
        (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService =
        SystemManager.getService(ITrace.class);
    static final ITrace traceInterface =
        (ITrace)traceService.getInterface(ITrace.class);
        
    static final String TRACE_NAME = "cip.msg";
    static final String TRACE_DISPLAYNAME = "Messages";
    static final String TRACE_TOOLTIP = "";

    static final Category category =
        new Category(
            TRACE_NAME,
            "debug",
            TRACE_DISPLAYNAME,
            TRACE_TOOLTIP,
            level.toString());

    static TraceCmdListenerIF listener =
        new TraceCmdListenerIF () {
            // The trace command service pushes a new threshold here, and every later checkLevel
            // call compares against it.
            public void setLevel (Level level) {
                TraceDefaults.level = level;
            }
            public String userRequest(String command) {
                return null;
            }
        };

    static {
        traceManager.registerCategory (category, listener);
    }

    /**
     * This constructor is not used for this class
     */
    private TraceDefaults() {
    }

    /**
     * Return whether or not to log
     */
    static boolean decide (String name) {
        // Ignores the name and never filters, so every caller is told to log.
        return(true);
    }

    /**
     * Return whether or not to log
     */
    static boolean checkLevel (Level checklevel) {
        // With the default NOTICE threshold, a DEBUG check is false unless DEBUG ranks at or above
        // NOTICE.
        return(checklevel.isGreaterOrEqual (level));
    }

}
