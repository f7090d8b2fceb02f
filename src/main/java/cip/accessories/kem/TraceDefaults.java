/*
 * Holds the package's trace setup in static fields that are resolved once, at class load, from
 * SystemManager: the trace command and trace interfaces, and a Category named for the package with
 * NOTICE as its initial level text. The listener writes a new level into the shared static level,
 * and checkLevel compares against that level. decide accepts every location.
 */
package cip.accessories.kem;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Static class used to initialize the TraceLogger for this package
 *
 */
class TraceDefaults {

    /**
     * Starts at NOTICE and changes only through the listener's setLevel.
     */
    private static Level level = Level.NOTICE;

    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    final static Service traceService = SystemManager.getService(ITrace.class);
    final static ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
    final static String TRACE_NAME = "cip.accessories.kem";
    final static String TRACE_DISPLAYNAME = "KEM";
    final static String TRACE_TOOLTIP = "";

    /**
     * The level text is taken when the class initializes, so later level changes do not alter the
     * string handed to the category.
     */
    final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level
            .toString());

    // ********************************
    // Package init
    // ********************************
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level newLevel) {
            level = newLevel;
        }

        public String userRequest(String request) {
            // Returns null for every request.
            return null;
        }
    };

    // ********************************
    // private constructor
    // ********************************
    private TraceDefaults() {
    }

    // ********************************
    // class methods
    // ********************************
    static boolean decide(String location) {
        return true;
    }

    static boolean checkLevel(Level tlevel) {
        // True when the given level is at or above the current shared level.
        return tlevel.isGreaterOrEqual(level);
    }

}
