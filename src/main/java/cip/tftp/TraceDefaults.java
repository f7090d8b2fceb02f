/*
 * Holds the tracing objects shared by the tftp package, looked up once from SystemManager when the
 * class is first used, plus a current level that checkLevel compares against. TftpService
 * registers the category with this listener on preload, and the listener's setLevel replaces the
 * shared level, so later checkLevel calls follow the new setting.
 */
package cip.tftp;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 *  This class provides some defaults for use by the ITrace interface.
 */
class TraceDefaults {
	static final Service	traceManagerService	= SystemManager.getService(ITraceCmd.class);
	static final ITraceCmd	traceManager		= (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
	static final Service	traceService		= SystemManager.getService(ITrace.class);
	static final ITrace	 	traceInterface		= (ITrace) traceService.getInterface(ITrace.class);
	static final String	 	TRACE_NAME			= "cip.tftp";
	static final String		TRACE_DISPLAYNAME	= "Tftp";
	static final String		TRACE_TOOLTIP		= "";

	private static Level	level				= Level.NOTICE;
	private TraceDefaults() {
	}

	static boolean decide(String str) {
		return true;
	}

	static boolean checkLevel(Level testLevel) {
		return testLevel.isGreaterOrEqual(level);
	}

	/**
	 * Built from level as it stands during class initialisation, so its level string is the
	 * starting NOTICE, not any later setting.
	 */
	static final Category	category	= new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

	static TraceCmdListenerIF	listener	= new TraceCmdListenerIF() {

												public void setLevel(Level l) {
													level = l;
												}

												public String userRequest(String str) {
													return null;
												}
											};

}
