/*
 * Gates trace output for the cip.comp category behind a level threshold. When the class loads, it
 * looks up the trace-command and trace services, builds the category and registers it with a
 * listener. The listener's setLevel replaces the shared threshold. The debug, notice, warn and
 * error methods forward to the trace interface only when checkLevel accepts their level.
 */
package cip.comp;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Default class for accessing trace functions.
 * 
 */
public class TraceDefaults 
{
	//=====================TRACE RELATED METHODS AND VARIABLES START======================
	
	private static Level level = Level.NOTICE;

	// Traces
	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = 
		(ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

	static final Service traceService = SystemManager.getService(ITrace.class);
	public static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

	/**
	 * Constructor.
	 * Private constructor so that nobody can construct such an object.
	 */
	private TraceDefaults() { }
	
	static final String TRACE_NAME = "cip.comp";
	static final String TRACE_DISPLAYNAME = "Component";
	static final String TRACE_TOOLTIP = "";
	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);
	
	static boolean decide(String method) {
		return true;
	}
	
	static TraceCmdListenerIF listener = new TraceCmdListenerIF()  {
		@Override
		public String userRequest(String cmd) {
			return null;
		}

		@Override
		public void setLevel(Level level){
			TraceDefaults.level = level;
		}
	};
	
	/**
	 * Compares the message's level, the parameter, against the shared threshold held in the field
	 * of the same name.
	 */
	static boolean checkLevel(Level level){
		return level.isGreaterOrEqual(TraceDefaults.level);
	}
	
	static {
		// Static initializers run in text order, so this block sees category and listener already
		// built; moved above them, it would register nulls.
		traceManager.registerCategory(category, listener);
	}
		
	protected static void debug(String method, String file, String text) {
	    if(checkLevel(Level.DEBUG)){
			traceInterface.debug(method, file, text);
		}
	}

	protected static void notice(String method, String file, String text) {
	    if(checkLevel(Level.NOTICE)){
			traceInterface.notice(method, file, text);
		}
	}

	protected static void warn(String method, String file, String text) {
	    if(checkLevel(Level.WARN)){
			traceInterface.warn(method, file, text);
		}
	}

	protected static void error(String method, String file, String text) {
	    if(checkLevel(Level.ERROR)){
			traceInterface.error(method, file, text);
		}
	}
	
	protected static void printStackTrace(Throwable e) {
		// Unlike the level-gated methods, this one checks only for a null throwable or interface
		// and ignores the threshold.
		if ((e != null) && (traceInterface != null)) {
			traceInterface.printStackTrace(e);
		}
	}
	
}
