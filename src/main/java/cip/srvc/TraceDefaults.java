package cip.srvc;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Defaults for <code>Trace</code> that lookup the real <code>Trace</code> instance in the
 * {@link SystemManager} via the <code>SystemManager.getService()</code> method and calls its
 * <code>cip.logger.ITrace</code> interface.
 * <p>
 */

class TraceDefaults {

    /**
     * Threshold for this category, starting at NOTICE; the registered listener replaces it at
     * runtime, so debug and info calls are dropped until the level is lowered.
     */
    private static Level level = Level.NOTICE;
    /**
     * These lookups run during class initialisation, in declaration order; the category below
     * reads level, so level must be declared first.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
    static final String TRACE_NAME = "cip.srvc";
    static final String TRACE_DISPLAYNAME = "Services";
    static final String TRACE_TOOLTIP = "";
    /**
     * The initial level string comes from level as it stands at class load, which is NOTICE.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME,
            TRACE_TOOLTIP, level.toString());
    /**
     * Callback the trace manager uses to change this category's level.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        public void setLevel(final Level newLevel) {

            level = newLevel;
        }

        public String userRequest(final String input) {

            // No user commands are handled; every request returns null.
            return null;
        }
    };

    static {

        // Registration happens once, when the class first loads, after every static field above
        // has been set.
        traceManager.registerCategory(category, listener);
    }

    private TraceDefaults() {

    // Nothing to do in a private constructor.
    }

    /**
     * Every sub-category is accepted; filtering is by level only.
     */
    static boolean decide(final String subCategory) {

        return true;
    }

    /**
     * A message passes when its level is at or above the current threshold.
     */
    static boolean checkLevel(final Level logLevel) {

        return logLevel.isGreaterOrEqual(level);
    }

    /**
     * @param className
     *        The name of the class with trace.
     * @param methodName
     *        The name of the method with trace. (Should be the actual name of the method---that is
     *        manually insure string matching!)
     * @param traceStatement
     *        What to trace. Everything is traced as a String.
     */
    public static void debug(final String className, final String methodName,
            final String traceStatement) {

        if (checkLevel(Level.DEBUG)) {
            // Appending "" turns a null argument into the string "null" rather than passing null
            // on.
            traceInterface
                    .debug(className + "", methodName + "", traceStatement + "");
        }
    }

    /**
     * @param className
     *        The name of the class with trace.
     * @param methodName
     *        The name of the method with trace. (Should be the actual name of the method---that is
     *        manually insure string matching!)
     * @param traceStatement
     *        What to trace. Everything is traced as a String.
     */
    public static void info(final String className, final String methodName,
            final String traceStatement) {

        if (checkLevel(Level.INFO)) {
            traceInterface
                    .info(className + "", methodName + "", traceStatement + "");
        }
    }

    /**
     * @param className
     *        The name of the class with trace.
     * @param methodName
     *        The name of the method with trace. (Should be the actual name of the method---that is
     *        manually insure string matching!)
     * @param traceStatement
     *        What to trace. Everything is traced as a String.
     */
    public static void notice(final String className, final String methodName,
            final String traceStatement) {

        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(className + "", methodName + "",
                    traceStatement + "");
        }
    }

    /**
     * @param className
     *        The name of the class with trace.
     * @param methodName
     *        The name of the method with trace. (Should be the actual name of the method---that is
     *        manually insure string matching!)
     * @param traceStatement
     *        What to trace. Everything is traced as a String.
     */
    public static void warn(final String className, final String methodName,
            final String traceStatement) {

        if (checkLevel(Level.WARN)) {
            traceInterface.warn(className + "", methodName + "",
                    traceStatement + "");
        }
    }

    /**
     * @param className
     *        The name of the class with trace.
     * @param methodName
     *        The name of the method with trace. (Should be the actual name of the method---that is
     *        manually insure string matching!)
     * @param traceStatement
     *        What to trace. Everything is traced as a String.
     */
    public static void error(final String className, final String methodName,
            final String traceStatement) {

        if (checkLevel(Level.ERROR)) {
            traceInterface.error(className + "", methodName + "",
                    traceStatement + "");
        }
    }

    /**
     * 
     * @param t
     *        The throwable.
     */
    public static void exception(final Throwable t) {

        // A null throwable is ignored rather than passed to the trace service.
        if (t == null) {
            return;
        }

        traceInterface.printStackTrace(t);
    }
}
