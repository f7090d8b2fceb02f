/*
 * Collects the localization tracing hooks in static state: the trace and command services are
 * looked up from SystemManager when the class loads, and one shared level decides which messages
 * pass. All three listeners write that same level, so setting it through any of them affects every
 * checkLevel call. registerCategory attaches the debug category and two show commands, which
 * answer with the current user or network locale name, and unregisterCategory detaches them in
 * reverse. The level helpers forward to traceInterface only when checkLevel passes.
 */
package cip.l10n;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.PropertyManagerServices;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
    /**
     * Starts at NOTICE and is replaced whenever any listener's setLevel is called.
     */
    private static Level level = Level.NOTICE;
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * Each interface is fetched from the Service field declared just above it, so these fields
     * must stay in this order; if getService returns null, class initialization fails.
     */
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
    static final PropertyManagerServices propMgr = SystemManager.getPropertyManager();

    static final String TRACE_NAME = "cip.l10n";
    static final String TRACE_DISPLAYNAME = "Localization";
    static final String TRACE_TOOLTIP = "";
    static final String SHOW_USERLOCALE = "user locale";
    static final String SHOW_NETWORKLOCALE = "network locale";

    /**
     * The level text is captured once at class load, so it shows NOTICE even after the level
     * changes.
     */
    static final Category category = new Category( TRACE_NAME,
                                                   "debug",
                                                   TRACE_DISPLAYNAME,
                                                   TRACE_TOOLTIP,
                                                   level.toString() );

    static final Category showUserLocale = new Category(TRACE_NAME, "show", SHOW_USERLOCALE, "", "", "");
    static final Category showNetworkLocale = new Category(TRACE_NAME, "show", SHOW_NETWORKLOCALE, "", "", "");

    /**
     * Returns null for user requests; only the two show listeners answer with text.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF(){
      public void setLevel(Level l) {
        level = l;
      }
      public String userRequest(String command) {
        return null;
      }
    };

    /**
     * The show listeners also set the shared level, the same as the category listener.
     */
    static TraceCmdListenerIF userLocaleListener = new TraceCmdListenerIF(){
      public void setLevel(Level l) {
        level = l;
      }
      public String userRequest(String command) {
        return getUserLocaleValue();
      }
    };

    static TraceCmdListenerIF networkLocaleListener = new TraceCmdListenerIF(){
      public void setLevel(Level l) {
        level = l;
      }
      public String userRequest(String command) {
        return getNetworkLocaleValue();
      }
    };

    private TraceDefaults() {
    };

    //call this in your source file
    static boolean decide(String logLevel) {
       // The argument is ignored; every caller gets true.
       return true;
    }

    //if you've got more than one level of debug, call this as well.
    static boolean checkLevel(Level l){
      // Compares against the last level set by a listener, or NOTICE before any call.
      return l.isGreaterOrEqual(level);
    }

    public static void registerCategory() {
        // Register Category
        traceManager.registerCategory(category, listener);
        traceManager.registerCmd(showUserLocale, userLocaleListener);
        traceManager.registerCmd(showNetworkLocale, networkLocaleListener);
    }

    /**
     * Removes the two commands before the category, the reverse of registerCategory.
     */
    public static void unregisterCategory() {
      traceManager.unregisterCmd(showUserLocale);
      traceManager.unregisterCmd(showNetworkLocale);
      traceManager.unregisterCategory(category);
    }

    /**
     * A missing property prints to System.err, and any runtime exception, including a wrong
     * property class or a null value, is traced; either way the result is the label with an empty
     * name.
     */
    public static String getUserLocaleValue() {
      String retLocale = "";
      String userLocale = "";
      UserLocaleProperty u = null;
      try {
        u = (UserLocaleProperty)propMgr.getProperty("device.settings.config.localization.userlocale");
        if(u != null)
          retLocale = u.getValue().getName();
        else
          System.err.println("userLocale is NULL");
      }
      catch(RuntimeException e) {
        traceInterface.printStackTrace(e);
      }
      return "User Locale Name : " + retLocale;
    }

    /**
     * Follows the same fallback as getUserLocaleValue, using the network locale property.
     */
    public static String getNetworkLocaleValue() {
      String retLocale = "";
      String networkLocale = "";
      NetworkLocaleProperty u = null;
      try {
        u = (NetworkLocaleProperty)propMgr.getProperty("device.settings.config.localization.networklocale");
        if(u != null)
          retLocale = u.getValue().getName();
        else
          System.err.println("Network Locale is NULL");
      }
      catch(RuntimeException e) {
        traceInterface.printStackTrace(e);
      }
      return "Network Locale Name : " + retLocale;
    }

    /**
     * Prefixing "" turns null arguments into the text "null" before they reach traceInterface.
     */
    public static void debug(String cls, String str1, String str2) {
      if(checkLevel(Level.DEBUG)) {
      traceInterface.debug(""+cls,""+str1,""+str2);
      }
    }

    public static void info(String cls, String str1, String str2) {
      if(checkLevel(Level.INFO)) {
      traceInterface.info(""+cls,""+str1,""+str2);
      }
    }

    public static void notice(String cls, String str1, String str2) {
      if(checkLevel(Level.NOTICE)) {
      traceInterface.notice(""+cls,""+str1,""+str2);
      }
    }

    public static void warn(String cls, String str1, String str2) {
      if(checkLevel(Level.WARN)) {
      traceInterface.warn(""+cls,""+str1,""+str2);
      }
    }

    public static void error(String cls, String str1, String str2) {
      if(checkLevel(Level.ERROR)) {
      traceInterface.error(""+cls,""+str1,""+str2);
      }
    }
}
