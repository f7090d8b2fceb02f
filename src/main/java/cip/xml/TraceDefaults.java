/*
 * Registers the "cip.xml" trace category with the trace manager when the class is first used. The
 * listener then stores whatever level the manager sets, and checkLevel compares a message level
 * against that stored level.
 */
package cip.xml;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{
	private static Level level = Level.NOTICE;

	static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
	static final Service traceService = SystemManager.getService(ITrace.class);
	static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);
	static final String TRACE_NAME = "cip.xml";
	static final String TRACE_DISPLAYNAME = "XML";
	static final String TRACE_TOOLTIP = "";
	static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

	static TraceCmdListenerIF listener = new TraceCmdListenerIF()
	{
		public void setLevel(Level newLevel)
		{
			level = newLevel;
		}

		public String userRequest(String request)
		{
			return null;
		}
	};

	/**
	 * Static initialisation runs in textual order, so category and listener already exist when
	 * they are registered here.
	 */
	static
	{
		traceManager.registerCategory(category, listener);
	}

	private TraceDefaults()
	{/* No instances */ }

	static boolean decide(String text)
	{
		return true;
	}

	/**
	 * The parameter hides the static field of the same name, so the stored level has to be read as
	 * TraceDefaults.level.
	 */
	static boolean checkLevel(Level level)
	{
		return level.isGreaterOrEqual(TraceDefaults.level);
	}
}
