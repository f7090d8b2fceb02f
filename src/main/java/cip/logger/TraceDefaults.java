package cip.logger;

import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Default trace services, categories and level checking.
 */
public class TraceDefaults {

	private static Level level = Level.NOTICE;

	/**
	 * These lookups run once, when the class is first loaded.
	 */
	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);

	static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

	static final Service traceService = SystemManager.getService(ITrace.class);

	/**
	 * Default interface for cip services being traced.
	 */
	public static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

	/**
	 * The category's initial level is taken from the default NOTICE level at class load time.
	 */
	static final Category category = new Category("cip.io.MyTraceTest","debug","MyTraceTest","EnableTrace",level.toString());

	@SuppressWarnings("unused")
	static final Category cmd = new Category("cip.io.MyTraceTest","show","MyCmd","Show");

	/**
	 * Always returns true, whatever choices holds.
	 */
	static boolean decide(String choices) {
		return true;
	}

	/**
	 * Level changes arrive through this listener and replace the level that checkLevel compares
	 * against.
	 */
	static TraceCmdListenerIF listener = new TraceCmdListenerIF(){
		public void setLevel(Level _level) { level = _level; }

		public String userRequest(String attr) { return null; }
	};

	/**
	 * Check the passed level against the current one.
	 * @param testLevel the log level to check against current
	 * @return <code>true</code> if testLevel is greater than or equal to the current level
	 */
	public static boolean checkLevel(Level testLevel){
		// For example, with the default NOTICE level, a message at NOTICE or above passes.
		return testLevel.isGreaterOrEqual(level);
	}
	
	// Prevents instantiation
	private TraceDefaults(){ }
}
