package cip.sidecar;

import cip.logger.Level;

/**
 * Thin tracing wrappers that check the level first, so callers skip the trace call when that level
 * is disabled.
 */
class SidecarUtils {

    /**
     * Protected helper method for performing tracing.
     *
     * @param component the component name of the caller.
     * @param method the method name of the caller.
     * @param message the message to be traced.
     */
    protected static void debug(final String component, String method, String message) {
        // The message string is still built by the caller before this check. Only the trace call
        // itself is skipped.
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(component, method, message);
        }
    }

    /**
     * Protected helper method for performing tracing.
     *
     * @param component the component name of the caller.
     * @param method the method name of the caller.
     * @param message the message to be traced.
     */
    protected static void notice(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(component, method, message);
        }
    }

    /**
     * Protected helper method for performing tracing.
     *
     * @param component the component name of the caller.
     * @param method the method name of the caller.
     * @param message the message to be traced.
     */
    protected static void info(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(component, method, message);
        }
    }

    /**
     * Protected helper method for performing tracing.
     *
     * @param component the component name of the caller.
     * @param method the method name of the caller.
     * @param message the message to be traced.
     */
    protected static void warn(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(component, method, message);
        }
    }

    /**
     * Protected helper method for performing tracing.
     *
     * @param component the component name of the caller.
     * @param method the method name of the caller.
     * @param message the message to be traced.
     */
    protected static void error(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(component, method, message);
        }
    }
}
