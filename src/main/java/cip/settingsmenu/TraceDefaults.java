/*
 * Holds the settings menu's trace category and a shared level that filters its log calls. At class
 * load, static fields look up the trace command and trace services from the system manager in
 * declaration order, and the static block builds the category from the level at that moment.
 * registerCategory hands the category and its listener to the trace command service, whose
 * setLevel calls replace the shared level. The debug through error helpers compare their own level
 * to it through checkLevel before writing to traceInterface.
 */
package cip.settingsmenu;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

// Captures higher-level application-specific tracing defaults
public class TraceDefaults
{
  private TraceDefaults() { }

  // Category declaration
  private static Level level = Level.NOTICE;
  /**
   * Each interface lookup reads the service field just above it, and static fields initialize in
   * textual order, so these four lines must keep this order.
   */
  final static Service traceManagerService = SystemManager.getService(ITraceCmd.class);
  final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
  final static Service traceService = SystemManager.getService(ITrace.class);
  public final static ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);

  // Category names
  final static String TRACE_NAME = "cip.settingsmenu";
  final static String TRACE_DISPLAYNAME = "SettingsMenu";
  final static String TRACE_TOOLTIP = "";

  final static Category category_settingsMenu;

  static
  {
    // The category gets the text of the level at class load, which is NOTICE unless setLevel has
    // already run.
    category_settingsMenu = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());
  }

  static TraceCmdListenerIF listener_settingsMenu = new TraceCmdListenerIF()
  {
    public String userRequest(String s)
    {
      return null;
    }

    public void setLevel(Level lvl)
    {
      // Replaces the shared level that checkLevel reads, so later helper calls filter against the
      // new value.
      level = lvl;
    }
  };

  /* "is-tracing" method for category, currently always true */
   static boolean decide(String level)
   {
      return true;
   }

  public static boolean checkLevel(Level lvl)
  {
    // Example: with level at NOTICE, notice passes, because a level is greater than or equal to
    // itself.
    return lvl.isGreaterOrEqual(level);
  }

  /* Register tracing category */
  public static void registerCategory()
  {
    traceManager.registerCategory(category_settingsMenu, listener_settingsMenu);
  }

  /* Unregister tracing category */
  public static void unregisterCategory()
  {
    traceManager.unregisterCategory(category_settingsMenu);
  }

  /* Implementation detail */
  protected static void debug(String className, String methodName, String msg) {
    if (checkLevel(Level.DEBUG)) {
      traceInterface.debug(className, methodName, msg);
    }
  }
  protected static void info(String className, String methodName, String msg) {
    if (checkLevel(Level.INFO)) {
      traceInterface.info(className, methodName, msg);
    }
  }
  protected static void notice(String className, String methodName, String msg) {
    if (checkLevel(Level.NOTICE)) {
      traceInterface.notice(className, methodName, msg);
    }
  }
  protected static void warn(String className, String methodName, String msg) {
    if (checkLevel(Level.WARN)) {
      traceInterface.warn(className, methodName, msg);
    }
  }
  protected static void error(String className, String methodName, String msg) {
    if (checkLevel(Level.ERROR)) {
      traceInterface.error(className, methodName, msg);
    }
  }
}
