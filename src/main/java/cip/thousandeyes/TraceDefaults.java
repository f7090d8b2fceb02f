/*
 * Holds the trace setup for the thousandeyes package. It looks up the trace command and trace
 * services when the class loads, defines one category, and keeps a current level that the trace
 * manager can change through the registered listener. The level helpers forward a message only
 * when its level passes checkLevel against the current level, which starts at NOTICE.
 */
package cip.thousandeyes;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {
	private static Level level = Level.NOTICE;
	
	/**
	 * These lookups run during class initialization, so the first use of any member of this class
	 * needs SystemManager to already provide both services.
	 */
	final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
	
	final static Service traceService = SystemManager.getService(ITrace.class);
	public final static ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
	
	final static String TRACE_NAME = "cip.thousandeyes";
	final static String TRACE_DISPLAYNAME = "Thousandeyes";
	final static String TRACE_TOOLTIP = "";

	final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
	/**
	 * After registerCategory, level changes made through the trace manager arrive here and take
	 * effect on the next checkLevel call.
	 */
	static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
		public void setLevel(Level newlevel) {
			level = newlevel;
		}
		public String userRequest(String request) { return null; }
	};
	
	private TraceDefaults() {}
	
	public static void registerCategory(){
		traceManager.registerCategory(category, listener);
	}
	
	public static void unregisterCategory(){
		traceManager.unregisterCategory(category);
	}
	
	static boolean decide(String schedule) {
		return true;
	}
	
	static boolean checkLevel(Level checkLevel) {
		return checkLevel.isGreaterOrEqual(level);
	}
	
	protected static void debug(String dest, String srce, String nt){
		if(checkLevel(Level.DEBUG)){
			traceInterface.debug(dest, srce, nt);
		}
	}
	
	protected static void notice(String dest, String srce, String nt){
		if(checkLevel(Level.NOTICE)){
			traceInterface.notice(dest, srce, nt);
		}
	}
	
	protected static void warn(String dest, String srce, String nt){
		if(checkLevel(Level.WARN)){
			traceInterface.warn(dest, srce, nt);
		}
	}
	
	protected static void error(String dest, String srce, String nt){
		if(checkLevel(Level.ERROR)){
			traceInterface.error(dest, srce, nt);
		}
	}
	
	protected static void printStackTrace(Throwable e){
		// Unlike the level helpers, this ignores the current level and only guards against null.
		if(e != null && traceInterface != null){
			traceInterface.printStackTrace(e);
		}
	}
}
