package cip.dbus;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults
{
    /**
     * Starts at NOTICE, so DEBUG traces are dropped until the listener lowers the level.
     */
    private static Level defaultLevel = Level.NOTICE;

    // Pointer to the trace interface.
    static final Service traceService = SystemManager.getService(ITrace.class);
    /**
     * Resolved during static initialization; the service must be present before this class loads.
     */
    public static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

    // Default values for Category.
    static final String TRACE_NAME = "cip.dbus";
    static final String TRACE_DISPLAYNAME = "DBus";
    static final String TRACE_TOOLTIP = "";

    // Category used for the dbus traces.
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);

    // Define the callback listener
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        // The trace command framework calls this to change the threshold for every later
        // checkLevel call.
        public void setLevel(Level level) {
            defaultLevel = level;
        }

        // Returning null means no user requests are handled.
        public String userRequest(String request) {
            return null;
        }
    };

    /*
     * Prevent instantiation of objects.
     */
    private TraceDefaults() {
    }

    /*
     * Decides whether we should trace a certain content.
     * @param cat Code area responsible for the trace
     * @return Always true.
     */
    public static boolean decide(String cat) {

        return true;
    }

    /*
     * Check if we should print in a certain trace level
     * @param l Level
     * @return True if we should trace and false otherwise.
     */
    public static boolean checkLevel(Level l) {

        // A message passes when its level is at or above the threshold. For example, with NOTICE
        // as the threshold, ERROR passes and DEBUG does not.
        return l.isGreaterOrEqual(defaultLevel);
    }

    /*
     * Debug trace operation.
     * @param classname Class responsible for the trace
     * @param methodName Method responsible for the trace
     * @param message Text value of the trace
     */
    public static void debug(String classname, String methodName, String message) {

        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(classname, methodName, message);
        }
    }

    /**
     * Notice trace operation.
     * @param classname Class responsible for the trace
     * @param methodName Method responsible for the trace
     * @param message Text value of the trace
     */
    public static void notice(String classname, String methodName, String message) {

        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(classname, methodName, message);
        }
    }

    /**
     * Error trace operation.
     * @param classname Class responsible for the trace
     * @param methodName Method responsible for the trace
     * @param message Text value of the trace
     */
    public static void error(String classname, String methodName, String message) {

        if (checkLevel(Level.ERROR)) {
            traceInterface.error(classname, methodName, message);
        }
    }
}
