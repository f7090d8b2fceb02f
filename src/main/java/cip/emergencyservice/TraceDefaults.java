/*
 * Routes this package's trace output to the platform trace interface, filtered by a shared level
 * that the trace manager can change. Both services are looked up once, during class
 * initialization. registerCategory hands the category and listener to the trace manager, and the
 * listener's setLevel replaces the shared level. debug, notice and error each forward their text
 * only when checkLevel passes for their own level.
 */
package cip.emergencyservice;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

    /**
     * Shared, mutable level read by every checkLevel call; its starting value is also the level
     * string recorded in the category below.
     */
    private static Level level = Level.NOTICE;
    static final Service traceManagerService = SystemManager
            .getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService
            .getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    public static final ITrace traceInterface = (ITrace) traceService
            .getInterface(ITrace.class);
    static final String TRACE_NAME = "cip.emergencyservice";
    static final String TRACE_DISPLAYNAME = "EmergencyService";
    static final String TRACE_TOOLTIP = "";
    static final Category category = new Category(TRACE_NAME, "debug",
            TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    /**
     * setLevel overwrites the static level, so a change affects every later trace call from any
     * class using these helpers; userRequest answers null to every request.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level newLevel) {
            level = newLevel;
        }

        @Override
        public String userRequest(String request) {
            return null;
        }
    };

    private TraceDefaults() {
    }

    /**
     * The listener is passed to the trace manager only here, so until this runs nothing in this
     * class changes the starting level.
     */
    public static void registerCategory() {
        traceManager.registerCategory(category, listener);
    }

    public static void unregisterCategory() {
        traceManager.unregisterCategory(category);
    }

    static boolean decide(String outputStream) {
        return true;
    }

    /**
     * Passes when requiredLevel is greater than or equal to the current level, in the order Level
     * defines.
     */
    public static boolean checkLevel(Level requiredLevel) {
        return requiredLevel.isGreaterOrEqual(level);
    }

    public static void debug(String className, String methodName, String text) {
        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(className, methodName, text);
        }
    }

    public static void notice(String className, String methodName, String text) {
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(className, methodName, text);
        }
    }

    public static void error(String className, String methodName, String text) {
        if (checkLevel(Level.ERROR)) {
            traceInterface.error(className, methodName, text);
        }
    }

}
