/*
 * Holds the shared trace setup for the userio package: the trace services are looked up once when
 * the class initializes, and a single static level filters messages. The convenience methods check
 * a message's level against that threshold before passing it to the trace interface. The
 * listener's setLevel replaces the threshold, so later calls filter by the new level.
 */
package cip.userio;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 *  Static holder for trace services and trace level handling
 */
class TraceDefaults
{
    /**
     * Static fields initialize in source order, so this must stay above category, which reads
     * level.toString() while it is being built.
     */
    private static Level level = Level.NOTICE;
    
	private TraceDefaults()
	{
	}

    /** trace cmd manager */
    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

    
    /** trace service */
    final static Service traceService        = SystemManager.getService(ITrace.class);
    final static ITrace traceInterface       = (ITrace)traceService.getInterface(ITrace.class);
    
    final static String TRACE_NAME        = "cip.userio";
    final static String TRACE_DISPLAYNAME = "UserIO";
    final static String TRACE_TOOLTIP = "";
    
    /**
     * Built with the level's string as it stands at class initialization; later setLevel calls do
     * not change this category.
     */
    final static Category category = new Category(TRACE_NAME,"debug","UserIO","",level.toString());
    
    // Define a trace command listener to handle set-trace for this category...
    static TraceCmdListenerIF listener = new TraceCmdListenerIF(){

        public void setLevel(Level level){TraceDefaults.level = level;};
        // Returns null for every command.
        public String userRequest(String cmd){return null;};
    };

	static boolean decide(String instance)
	{
	    return true;
	}
    
	static boolean checkLevel(Level desiredLevel)
	{
		// A message passes only when its level isGreaterOrEqual to the current threshold.
		return desiredLevel.isGreaterOrEqual(level);
	}
	
	
    // convenience methods for tracing
    protected static void debug(String where, String method, String msg) 
    {
        // Checking the level first skips the trace call for filtered messages.
        if(checkLevel(Level.DEBUG)) traceInterface.debug(where,method,msg);
    }
    
    protected static void info(String where, String method, String msg) 
    {
        if(checkLevel(Level.INFO)) traceInterface.info(where,method,msg);
    }
    
    protected static void notice(String where, String method, String msg) 
    {
        if(checkLevel(Level.NOTICE)) traceInterface.notice(where,method,msg);
    }
    
    protected static void warn(String where, String method, String msg) 
    {
        if(checkLevel(Level.WARN)) traceInterface.warn(where,method,msg);
    }
    
    protected static void error(String where, String method, String msg) 
    {
        if(checkLevel(Level.ERROR)) traceInterface.error(where,method,msg);
    }
 
}
