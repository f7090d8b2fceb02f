/*
 * Gates and writes trace output for the cip.qt package against one shared level that starts at
 * NOTICE. The trace command and trace services are fetched from SystemManager when the class
 * loads. registerCategory hands the qt category and a listener to the trace manager, and the
 * listener's setLevel replaces the shared level. Each logging helper checks that level before
 * writing to the trace interface.
 */
package cip.qt;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Default tracing capabilities for provider package
 *
 */
public class TraceDefaults
{

	// should only access static methods
	private TraceDefaults()
	{
	}

	/**
	 * Read by checkLevel and written by listener_qt.setLevel. It is declared before category_qt so
	 * that its NOTICE value is already set when the category's level string is built during static
	 * initialization.
	 */
	private static Level defaultLevel = Level.NOTICE;

	/**
	 * Accepts every category; no check is made.
	 */
	public static boolean decide(String category) {
		return true;
	}

	/**
	 * A message passes only when its level is greater than or equal to the current level, as
	 * decided by Level.isGreaterOrEqual.
	 */
	public static boolean checkLevel(Level level) {
		return (level.isGreaterOrEqual(defaultLevel));
	}

	/**
	 * Resolved during class initialization, so the first use of TraceDefaults already requires
	 * SystemManager to provide both services.
	 */
	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

	static final Service traceService = SystemManager.getService(ITrace.class);
	public static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

	static final String TRACE_NAME = "cip.qt";
	static final String TRACE_DISPLAYNAME_QT = "QT";
	static final String TRACE_TOOLTIP_QT = "qt log";
	final static Category category_qt = new Category(
			TRACE_NAME,
			"debug",
			TRACE_DISPLAYNAME_QT,
			TRACE_TOOLTIP_QT,
			defaultLevel.toString());
	/**
	 * Lets the trace manager change this package's level at run time. userRequest handles no
	 * commands and returns null.
	 */
	static TraceCmdListenerIF listener_qt = new TraceCmdListenerIF() {

		@Override
		public void setLevel(Level level) {
			defaultLevel = level;
		}

		@Override
		public String userRequest(String cmd) {
			return null;
		}
	};

	/**
	 * QtProvider.connectQt calls this first, and disconnectQt calls unregisterCategory last, after
	 * the view is deinitialized.
	 */
	public static void registerCategory() {
		traceManager.registerCategory(category_qt, listener_qt);
	}
	public static void unregisterCategory() {
		traceManager.unregisterCategory(category_qt);
	}

	protected static void debug(String className, String methodName, String message) {
		if (checkLevel(Level.DEBUG)) {
			traceInterface.debug(className, methodName, message);
		}
	}
	protected static void notice(String className, String methodName, String message) {
		if (checkLevel(Level.NOTICE)) {
			traceInterface.notice(className, methodName, message);
		}
	}
	protected static void warn(String className, String methodName, String message) {
		if (checkLevel(Level.WARN)) {
			traceInterface.warn(className, methodName, message);
		}
	}
	protected static void error(String className, String methodName, String message) {
		if (checkLevel(Level.ERROR)) {
			traceInterface.error(className, methodName, message);
		}
	}
}
