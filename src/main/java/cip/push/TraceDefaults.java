/*
 * Holds the trace settings for the cip.push package. The trace services are looked up when the
 * class loads, one debug category is built, and the listener's setLevel changes the level that
 * checkLevel compares against. The category is not registered here: PushService.onPreload
 * registers it with this listener, and onUnload unregisters it.
 */
package cip.push;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults
{
   /**
    * Stays at NOTICE until the trace manager calls setLevel on the listener.
    */
   private static Level level = Level.NOTICE;
   
   // Locate logger trace service and get an instance to the default interface
   static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
   static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
   static final Service traceService = SystemManager.getService(ITrace.class);
   static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
   
   // Default trace module settings
   static final String TRACE_NAME = "cip.push";
   static final String TRACE_DISPLAYNAME = "PushService";
   static final String TRACE_TOOLTIP = "";
   
   /**
    * Built with the starting level's text, which is passed to the trace manager when PushService
    * registers it.
    */
   static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
      level.toString());
  
   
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
   
   private TraceDefaults()
   {
      //Empty to be static
   }
      
   static boolean decide(String className)
   {
      // Returns true for every class name.
      return true;
   }
   
   static boolean checkLevel(Level targetLevel)
   {
      // True when the target level ranks at or above the current level, so callers skip building
      // trace text otherwise.
      return targetLevel.isGreaterOrEqual(level);
   }
}
