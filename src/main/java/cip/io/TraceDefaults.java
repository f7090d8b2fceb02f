/*
 * Keeps the trace level for this package and the trace interface that NetUtil's logging helpers
 * write through. On class load it looks up the trace command and trace services, builds one
 * category, and registers a listener; that listener's setLevel replaces the shared static level,
 * which checkLevel then compares against each message level.
 */
package cip.io;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
    /**
     * Starts at NOTICE and changes only through the registered listener's setLevel.
     */
    private static Level  level = Level.NOTICE;
    // get Service for trace interface    
    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);        
    final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);        
    // get Service for trace interface    
    final static Service traceService = SystemManager.getService(ITrace.class);        
    final static ITrace  traceInterface = (ITrace)traceService.getInterface(ITrace.class);        
    final static String TRACE_NAME = "cip.io";
    final static String TRACE_DISPLAYNAME = "IO";
    final static String TRACE_TOOLTIP = "";
    //create trace categories
    final static Category category = new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME, TRACE_TOOLTIP,level.toString());
    
    
    static TraceCmdListenerIF listener = new TraceCmdListenerIF(){
        public void setLevel(Level level){
            TraceDefaults.level=level;
        }
        public String userRequest(String command){
            return null;
        }        
    };
    // register
    static {    
        // Static initializers run in textual order, so this block must stay below the category and
        // listener fields or it would register nulls.
        traceManager.registerCategory(category, listener);    
    }
    
    private TraceDefaults() {}
    // stub
    static boolean decide(String categoryName) {
    	return true;
    }
    
    // Simple static check
    static boolean checkLevel(Level inlevel) {
		// Each logging helper calls this before building its message, so a message is sent only
		// when its level passes against the current level.
		return inlevel.isGreaterOrEqual(level);
    } 
}
