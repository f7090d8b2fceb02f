/*
 * Gates the HTTP package's trace output behind a level threshold and exposes the tracer obtained
 * from SystemManager. Loading the class looks up the trace-command and trace services, builds a
 * category from the starting level, and registers it with a listener. The trace manager can then
 * push a new threshold through that listener, and checkLevel and every wrapper method read it.
 */
package cip.http;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace helper class. Checks if traces are activated and executes the necessary
 * actions. Also serves as access point to the trace interface.
 *
 */
public class TraceDefaults {

	/**
	 * Threshold shared by all checks; it starts at NOTICE and changes only through the listener's
	 * setLevel.
	 */
	private static Level level = Level.NOTICE;

	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
	static final Service traceService = SystemManager.getService(ITrace.class);
	/**
	 * The interface to the Tracer
	 */
	public final static ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

	static final String TRACE_NAME = "cip.http";
    static final String TRACE_DISPLAYNAME = "Http";
    static final String TRACE_TOOLTIP = "";
	/**
	 * Static fields initialize in textual order, so level is already set here, and its string form
	 * becomes the category's initial level.
	 */
	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public String userRequest(String command) {
			return null;
		}

		public void setLevel(Level level) {
			TraceDefaults.level = level;
		}
	};

	static {
		// This runs after the fields above, so category and listener both exist when registration
		// happens.
		traceManager.registerCategory(category, listener);
	}

	private TraceDefaults() {
		// to ensure that class cannot be instantiated
	}

	static boolean decide(String message) {
		return true;
	}

	/**
	 * The given message level passes when Level.isGreaterOrEqual says it is at least the current
	 * threshold.
	 */
	public static boolean checkLevel(Level level) {
		return level.isGreaterOrEqual(TraceDefaults.level);
	}

	/**
	 * Each wrapper skips output when the tracer is missing or the level fails checkLevel. The
	 * empty-string concatenation turns a null argument into the text null.
	 */
	public static void debug(String category, String key, String message) {
		if( traceInterface != null && checkLevel(Level.DEBUG) )
			traceInterface.debug(""+category,""+key,""+message);
	}

	/** Issue an info trace message. */
	public static void info(String category, String key, String message) {
		if( traceInterface != null && checkLevel(Level.INFO) )
			traceInterface.info(""+category,""+key,""+message);
	}

	public static void notice(String category, String key, String message) {
		if( traceInterface != null && checkLevel(Level.NOTICE) )
			traceInterface.notice(""+category,""+key,""+message);
	}

	public static void warn(String category, String key, String message) {
		if( traceInterface != null && checkLevel(Level.WARN) )
			traceInterface.warn(""+category,""+key,""+message);
	}

	public static void error(String category, String key, String message) {
		if( traceInterface != null && checkLevel(Level.ERROR) )
			traceInterface.error(""+category,""+key,""+message);
	}

	public static void printException(Throwable e) {
		if( traceInterface != null && checkLevel(Level.DEBUG) )
			traceInterface.printStackTrace(e);
	}
}
