/*
 * Registers the VPN trace category with the trace manager once, when the class is initialized, and
 * keeps the current trace level, which the manager changes through the listener and checkLevel
 * compares against. Both services are fetched in static initializers, so they must already be
 * registered with SystemManager when this class first loads.
 */
package cip.vpn;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * TraceDefaults: internal class to manage trace level for VPN
 */
class TraceDefaults {
  private static Level level = Level.NOTICE;

  private TraceDefaults() {
  }


  static final Service traceManagerService = SystemManager
      .getService(ITraceCmd.class);

  static final ITraceCmd traceManager = (ITraceCmd) traceManagerService
      .getInterface(ITraceCmd.class);

  static final Service traceService = SystemManager.getService(ITrace.class);

  static final ITrace traceInterface = (ITrace) traceService
      .getInterface(ITrace.class);

  // Name of the top-level category
  static final String TRACE_NAME = "cip.vpn";

  static final String TRACE_DISPLAYNAME = "VPN";

  static final String TRACE_TOOLTIP = "";

  static final Category category = new Category(TRACE_NAME, "debug",
      TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

  static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
    public void setLevel(Level l) {
      level = l;
    }


    // implements TraceCmdListenerIF
    public String userRequest(String key) {

      return null;

    }


  }; // END TraceCmdListenerIF


  // register the category with the trace manager
  static {
    // Static initializers run in textual order, so category and listener are set before this
    // registration.
    traceManager.registerCategory(category, listener);
  }


  static boolean checkLevel(final Level levelx) {

    // Compares only with the stored level, which starts at NOTICE.
    return levelx.isGreaterOrEqual(level);
  }


}
