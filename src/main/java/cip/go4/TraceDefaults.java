/*
 * Gates trace output for the go4 package with one shared static level. registerCategory hands a
 * category and a listener to the trace command service, and the listener's setLevel replaces that
 * level. The debug, info, warn and error helpers each test their own fixed level against it
 * through checkLevel, and forward to the trace interface only when the test passes. Both services
 * are looked up once, when the class initializes.
 */
package cip.go4;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
	/**
	 * Starting level until the listener's setLevel is called; its string form is also read once
	 * into the category at class initialization, so later level changes do not alter that string.
	 */
	private static Level level = Level.NOTICE;
	
	final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	final static ITraceCmd traceManager      = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
	
	final static Service traceService        =  SystemManager.getService(ITrace.class);
	final static ITrace traceInterface       = (ITrace)traceService.getInterface(ITrace.class);
	
	final static String TRACE_NAME = "cip.go4";
	final static String TRACE_DISPLAYNAME = "Go4";
	final static String TRACE_TOOLTIP = "go4 modules";

	/**
	 * Built during class initialization from the constants above, so TRACE_NAME and the initial
	 * level text are fixed at that point.
	 */
	final static Category category        = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

	static TraceCmdListenerIF listener    = 
	new TraceCmdListenerIF(){
		public void setLevel(Level level){
			// Assigns the static field, so every later checkLevel call in every helper sees the
			// new level immediately.
			TraceDefaults.level = level;
		}
		
		public String userRequest(String prompt){
		   return null;
		}
	};

	private TraceDefaults() {
		// tracing, no need to have derivatives do so, too
	}

	public static void registerCategory(){
		traceManager.registerCategory(category, listener);
	}
	
	public static void unregisterCategory(){
		traceManager.unregisterCategory(category);
	}
	
	static boolean decide(String tag) {
		// this function is for demonstration purposes only!
		// you will want to implement, source, topic and priority based filters
		return (true);
	}

	static boolean checkLevel(Level msgLevel){
		// Passes when msgLevel.isGreaterOrEqual(level) holds; with the NOTICE start, the result
		// for each helper depends on how Level orders DEBUG, INFO, WARN and ERROR against NOTICE.
		return msgLevel.isGreaterOrEqual(level);
	}

	public static void debug(String source, String tag, String format) {
		if (checkLevel(Level.DEBUG)){
			// Concatenating with "" turns a null argument into the text "null", so the trace
			// interface never receives a null reference for these parameters.
			traceInterface.debug("" + source, "" + tag, "" + format);
		}
	}
	
	public static void info(String source, String tag, String format) {
		if (checkLevel(Level.INFO)){
			traceInterface.info("" + source, "" + tag, "" + format);
		}
	}
	
	public static void warn(String source, String tag, String format) {
		if (checkLevel(Level.WARN)){
			traceInterface.warn("" + source, "" + tag, "" + format);
		}
	}
	
	public static void error(String source, String tag, String format) {
		if (checkLevel(Level.ERROR)){
			traceInterface.error("" + source, "" + tag, "" + format);
		}
	}
}
