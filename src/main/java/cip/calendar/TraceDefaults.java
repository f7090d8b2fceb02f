/*
 * Holds the calendar trace category and a current level, and offers logging helpers that filter by
 * that level before forwarding to the system trace service. registerCategory gives the category
 * and a listener to the trace command service, which can then change the level at run time through
 * setLevel.
 */
package cip.calendar;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

	/**
	 * Changed only through listener_calendar.setLevel; checkLevel compares each message's level
	 * with it.
	 */
	private static Level level = Level.NOTICE;
	
	/**
	 * Both services are looked up once, when the class is first initialized.
	 */
	static final Service traceManagerService = 
        SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd)  traceManagerService.getInterface(ITraceCmd.class);
	
	static final Service traceService = 
        SystemManager.getService(ITrace.class);
	public static final ITrace traceInterface = (ITrace)  traceService.getInterface(ITrace.class);
	
	final static String TRACE_NAME        = "cip.calendar";
	
	final static String TRACE_DISPLAYNAME = "Calendar";
	
	final static String TRACE_TOOLTIP     = "";
	
	/**
	 * Built once, with the level string as it is at class initialization.
	 */
	final static Category category_calendar = new Category(
     TRACE_NAME, 
     "debug",
     TRACE_DISPLAYNAME, 
     TRACE_TOOLTIP, 
     level.toString()
	);
	
	private TraceDefaults() {}
	
	static TraceCmdListenerIF listener_calendar = new TraceCmdListenerIF() {
		public void setLevel(Level level) { 
			TraceDefaults.level = level;
		}
		// Ignores the request and returns null.
		public String userRequest(String request) {
			return null;
		}
	};
	
	/**
	 * Accepts every subject.
	 */
	static boolean decide(String subject) {
		return true;
	}
	
	/**
	 * True when x is at or above the current level.
	 */
	public static boolean checkLevel(Level x) {
		return x.isGreaterOrEqual(level);
	}
	
	public static void registerCategory()
	{
		traceManager.registerCategory(category_calendar, listener_calendar);
	}
	
	public static void unregisterCategory()
	{
		traceManager.unregisterCategory(category_calendar);
	}
	
	/**
	 * Each of these helpers logs only when its own level passes checkLevel.
	 */
	protected static void debug(String cls, String method, String message)
	{
		if (TraceDefaults.checkLevel(Level.DEBUG)) 
			TraceDefaults.traceInterface.debug(
				cls, method, message);
	}
    
    protected static void info(String cls, String method, String message)
    {
        if (TraceDefaults.checkLevel(Level.INFO)) 
            TraceDefaults.traceInterface.info(
                cls, method, message);
    }
    
    protected static void notice(String cls, String method, String message)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE)) 
            TraceDefaults.traceInterface.notice(
                cls, method, message);
    }
    
    protected static void warn(String cls, String method, String message)
    {
        if (TraceDefaults.checkLevel(Level.WARN)) 
            TraceDefaults.traceInterface.warn(
                cls, method, message);
    }
    
    protected static void error(String cls, String method, String message)
    {
        if (TraceDefaults.checkLevel(Level.ERROR)) 
            TraceDefaults.traceInterface.error(
                cls, method, message);
    }
}
