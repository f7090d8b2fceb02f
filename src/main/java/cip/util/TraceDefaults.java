package cip.util;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * <p>Title: Default Tracing</p>
 * <p>Description: Get a default category for debugging messages.
 * </p>
 */
class TraceDefaults
{
   /** Current tracing level for this category. It can be changed
    *  dynamically through the registered listener, default is Level.NOTICE
    */
   private static Level level = Level.NOTICE;

   /** Checks if category has been initialized yet, do it on first check. */
   private static boolean init = false;

   /** A local instance of the Trace Manager service */
   static Service traceManagerService = SystemManager.getService(ITraceCmd.class);

   /** A local instance of the Trace Manager interface */
   static ITraceCmd traceManager;

   /** Local trace service instance */
   static Service traceService = SystemManager.getService(ITrace.class);

   /** Local trace interface instance */
   static ITrace traceInterface;

   /** Name of the Util Trace Category */
   final static String TRACE_NAME = "cip.util";

   /** Display name of the Util Trace Category */
   final static String TRACE_DISPLAYNAME = "Util";

   /** Tooltip of the Util Trace Category */
   final static String TRACE_TOOLTIP = "";

   /** Category to be registered at the LogManager */
   final static Category category =
      new Category("cip.util", "debug", "Util", "", level.toString());

   /** Listener that receives level changes for the category */
   static TraceCmdListenerIF listener =
      new TraceCmdListenerIF()
      {
         // Called by the trace manager when the level of the category changes; checkLevel reads
         // the new level on its next call.
         public void setLevel(Level l)
         {
            level = l;
         }

         public String userRequest(String reqStr)
         {
            return null;
         }
      };


   private TraceDefaults()
   {
   }


   /**
    * The debugLevel argument is ignored; every level is accepted.
    */
   static boolean decide(String debugLevel)
   {
      return true;
   }


   /**
    * Services and interfaces are looked up again on each call until found, so tracing works even
    * if the services start after this class loads.
    */
   static boolean isInited()
   {
      if (traceManagerService == null)
      {
         traceManagerService = SystemManager.getService(ITraceCmd.class);
      }
      if (traceService == null)
      {
         traceService = SystemManager.getService(ITrace.class);
      }
      if ((traceManagerService != null) && (traceService != null))
      {
         if (traceManager == null)
         {
            traceManager =
               (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
         }
         if (traceInterface == null)
         {
            traceInterface =
               (ITrace)traceService.getInterface(ITrace.class);
         }
         if ((traceManager != null) && (traceInterface != null))
         {
            // The category is registered only once, after both interfaces exist; later calls
            // return true without registering again.
            if (!init)
            {
               traceManager.registerCategory(category, listener);
               init = true;
            }
            return true;
         }
      }

      // Until both services and both interfaces are available no trace call may be made, so
      // checkLevel reports false.
      return false;
   }


   static boolean checkLevel(Level lvl)
   {
      if (isInited())
      {
         // A message is traced only when its level is at least the current category level, NOTICE
         // by default.
         return (lvl.isGreaterOrEqual(level));
      }
      return false;
   }
}
