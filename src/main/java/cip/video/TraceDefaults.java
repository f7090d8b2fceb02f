/*
 * Gates trace output for the video package behind one mutable level that every caller shares. The
 * static initializer looks up the trace command and trace services through SystemManager. It also
 * builds a single category from the name constants, seeded with the starting level. After
 * registerCategory hands that category and the listener to the trace manager, level changes arrive
 * through the listener's setLevel. They take effect on the next logging call. Each logging method
 * forwards to the trace interface only when its own fixed level is greater than or equal to the
 * current one.
 */
package cip.video;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {

	/**
	 * checkLevel reads this and the listener overwrites it. The category copies its string form
	 * only once, when the class loads, so later changes do not alter that string.
	 */
	private static Level level = Level.NOTICE;
	private static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	private static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
	private static final Service traceService = SystemManager.getService(ITrace.class);
	private static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
	
	final static String TRACE_NAME = "cip.video";
	final static String TRACE_DISPLAYNAME = "video";
	final static String TRACE_TOOLTIP = "";

	/**
	 * Built during static initialization from the starting level. registerCategory and
	 * unregisterCategory pass this same instance, so the manager sees one category for the
	 * package.
	 */
	final static Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
	
	static TraceCmdListenerIF listener = new TraceCmdListenerIF()
	{
		public void setLevel(Level newlevel) 
		{
		    level = newlevel;
		}
		
		public String userRequest (String request)
		{
		    // Returning null answers no user request for this category.
		    return null;
		}
	};

	
	private TraceDefaults(){ }
	
	static boolean decide( String file) { return true; };
	/**
	 * Each logging method below calls this with its own level. For example, warn passes Level.WARN
	 * and only forwards when WARN is greater than or equal to the current level.
	 */
	static boolean checkLevel( Level priority) { return priority.isGreaterOrEqual( level); };
	
	protected static void registerCategory()
	{
		traceManager.registerCategory(category,listener);
	}
	
	protected static void unregisterCategory()
	{
		traceManager.unregisterCategory(category);
	}
	
	protected static void debug(String file, String method, String msg)
	{
		if (checkLevel(Level.DEBUG))
			traceInterface.debug(file,method,msg);
	}
	
	protected static void info(String file, String method, String msg)
	{
		if (checkLevel(Level.INFO))
			traceInterface.info(file,method,msg);
	}
	
	protected static void notice(String file, String method, String msg)
	{
		if (checkLevel(Level.NOTICE))
			traceInterface.notice(file,method,msg);
	}
	
	protected static void warn(String file, String method, String msg)
	{
		if (checkLevel(Level.WARN))
			traceInterface.warn(file,method,msg);
	}
	
	protected static void error(String file, String method, String msg)
	{
		if (checkLevel(Level.ERROR))
			traceInterface.error(file,method,msg);
	}
}
