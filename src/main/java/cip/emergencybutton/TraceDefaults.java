/*
 * Sends this package's log messages to the platform trace service, filtered by a level that the
 * trace command service can change at run time. Both services are looked up once, when the class
 * loads. The category is built with the level held at that moment, NOTICE. registerCategory hands
 * the category and a listener to the trace command service. The listener's setLevel replaces the
 * shared level, which checkLevel consults before every debug, notice or error call.
 */
package cip.emergencybutton;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Wrapper class that makes it possible to get debugging information on an as-needed basis.
 */
public class TraceDefaults {

    /**
     * Shared by all callers of this class and changed only by the listener's setLevel.
     */
    private static Level level = Level.NOTICE;
    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    final static Service traceService = SystemManager.getService(ITrace.class);
    public final static ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    final static String TRACE_NAME = "cip.emergencybutton";
    final static String TRACE_DISPLAYNAME = "EmergencyButton";
    final static String TRACE_TOOLTIP = "";

    final static Category category = new Category(
            TRACE_NAME,
            "debug",
            TRACE_DISPLAYNAME,
            TRACE_TOOLTIP,
            level.toString()
            );

    /**
     * Receives level changes for the category. userRequest returns null, so no user commands are
     * handled.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest(String request) {
            return null;
        }
    };

    /**
     * Private so that only the static members are used.
     */
    private TraceDefaults() {
    }

    public static void registerCategory() {
        traceManager.registerCategory(category, listener);
    }

    public static void unregisterCategory() {
        traceManager.unregisterCategory(category);
    }

    static boolean decide(String obj) {
        return true;
    }

    /**
     * A message passes when Level.isGreaterOrEqual reports its level at or above the current one.
     */
    public static boolean checkLevel(Level msgLevel) {
        return (msgLevel.isGreaterOrEqual(level));
    }

    public static void debug(String callingClass, String callingMethod, String message) {
        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(callingClass, callingMethod, message);
        }
    }

    public static void notice(String callingClass, String callingMethod, String message) {
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(callingClass, callingMethod, message);
        }
    }

    public static void error(String callingClass, String callingMethod, String message) {
        if (checkLevel(Level.ERROR)) {
            traceInterface.error(callingClass, callingMethod, message);
        }
    }
}
