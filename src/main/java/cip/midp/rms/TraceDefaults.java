/*
 * Holds the trace state for the RMS package. It looks up the trace command and trace services from
 * SystemManager at class load, keeps the current threshold level, and exposes a category whose
 * listener updates that level. register must be called before the trace manager can push level
 * changes through the listener, and checkLevel compares each request against the latest level.
 */
package cip.midp.rms;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {
    /**
     * The threshold starts at NOTICE and changes only through the listener's setLevel.
     */
    private static Level level = Level.NOTICE;
    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    final static Service traceService = SystemManager.getService(ITrace.class);
    final static ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
    final static String TRACE_NAME = "cip.midp.rms";
    final static String TRACE_DISPLAYNAME = "MIDP-RMS";
    final static String TRACE_TOOLTIP = "";

    /**
     * The category records the level's string form once, at class load; later level changes do not
     * rebuild it.
     */
    final static Category category
        = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level l) {
            level = l;
        }
        public String userRequest(String msg) {
            return null;
        }
    };

    private TraceDefaults() {
    }
    static boolean decide(String componentName) {
        // Every component name is accepted.
        return true;
    }

    static boolean checkLevel(Level reqLevel) {
        // A request passes when Level.isGreaterOrEqual places it at or above the current
        // threshold.
        return reqLevel.isGreaterOrEqual(level);
    }

    public final static void register() {
        traceManager.registerCategory(category, listener);
    }

    public final static void unregister() {
        traceManager.unregisterCategory(category);
    }
}
