/*
 * Holds the trace category for action-button logging and filters log calls by level. Static
 * initialisation looks up the trace command and trace services from SystemManager and builds a
 * category that starts at NOTICE. registerCategory hands the category to the trace manager
 * together with a listener, and the trace manager changes the static level through that listener.
 * debug, notice and error forward a message only when its level is at least the current level.
 */
package cip.actionbutton;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {
    /**
     * Starts at NOTICE and changes only through the listener's setLevel, so debug output depends
     * on the trace manager lowering it.
     */
    private static Level level = Level.NOTICE;
    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    final static Service traceService = SystemManager.getService(ITrace.class);
    public final static ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    final static String TRACE_NAME = "cip.actionbutton";
    final static String TRACE_DISPLAYNAME = "ActionButton";
    final static String TRACE_TOOLTIP = "";

    final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level
            .toString());
    /**
     * Only setLevel has an effect, replacing the shared level. userRequest answers every request
     * with null.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level trace_level) {
            level = trace_level;
        }

        @Override
        public String userRequest(String request) {
            return null;
        }
    };

    private TraceDefaults() {
    }

    public static void registerCategory() {
        traceManager.registerCategory(category, listener);
    }

    public static void unregisterCategory() {
        traceManager.unregisterCategory(category);
    }

    /**
     * Returns true for every label, whatever its value.
     */
    static boolean decide(String traceLabel) {
        return true;
    }

    /**
     * decide if we have to trace based on specified level
     * 
     * @effects returns true if l is greater or equal to the trace level of
     *          this component, else false
     */
    public static boolean checkLevel(Level l) {
        // Equal levels pass: at the default NOTICE level, checkLevel(Level.NOTICE) is true, so
        // notice messages are forwarded.
        return l.isGreaterOrEqual(level);
    }

    public static void debug(String p_class, String p_method, String message) {
        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(p_class, p_method, message);
        }
    }

    public static void notice(String p_class, String p_method, String message) {
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(p_class, p_method, message);
        }
    }

    public static void error(String p_class, String p_method, String message) {
        if (checkLevel(Level.ERROR)) {
            traceInterface.error(p_class, p_method, message);
        }
    }
}
