/*
 * Holds the package's trace settings: it looks up the trace command and trace services and
 * registers a "cip.vieo" category whose listener updates the shared level. checkLevel lets callers
 * skip building trace messages below that level.
 */
package cip.vieo;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * A single access point for trace configuration.
 */
class TraceDefaults
{
  // Tracing
  private TraceDefaults()
  {
  }

  private static Level level = Level.NOTICE;
  final static Service traceManagerService =
    SystemManager.getService(ITraceCmd.class);
  final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.
    getInterface(ITraceCmd.class);

  final static Service traceService =
    SystemManager.getService(ITrace.class);
  final static ITrace traceInterface = (ITrace) traceService.
    getInterface(ITrace.class);

  final static String TRACE_NAME = "cip.vieo";
  final static String TRACE_DISPLAYNAME = "Video";
  final static String TRACE_TOOLTIP = "";

  final static Category category = new Category(TRACE_NAME, "debug",
    TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

  /**
   * Level changes from the trace manager land here; userRequest answers with null.
   */
  static TraceCmdListenerIF listener = new TraceCmdListenerIF()
  {
    public void setLevel(Level level)
    {
      TraceDefaults.level = level;
    }

    public String userRequest(String key)
    {
      return null;
    }
  };

  static boolean decide(String traceKey)
  {
    return true;
  }

  static boolean checkLevel(Level msgLevel)
  {
    return msgLevel.isGreaterOrEqual(level);
  }

  /**
   * This runs after the fields above are initialized, so the category and listener exist when
   * registered.
   */
  static
  {
    traceManager.registerCategory(category, listener);
  }

}
