/*
 * Holds the trace settings for the cip.prt package. When the class first loads, it looks up the
 * trace command and trace services through SystemManager and builds its categories. It then
 * registers the debug category with a listener, and that listener's setLevel call changes the
 * shared level that checkLevel compares against. Callers guard each trace output with checkLevel.
 */
package cip.prt;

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
    * Starts at NOTICE and changes only through the listener's setLevel, so filtering follows
    * whatever the trace manager last set.
    */
   private static Level level = Level.NOTICE;
   
   // Locate logger trace service and get an instance to the default interface
   static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
   static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);
   static final Service traceService = SystemManager.getService(ITrace.class);
   static final ITrace traceInterface = (ITrace)traceService.getInterface(ITrace.class);
   
   // Default trace module settings
   static final String TRACE_NAME = "cip.prt";
   static final String TRACE_DISPLAYNAME = "Prt";
   static final String TRACE_TOOLTIP = "";
   
   /**
    * Created with the current level's text, so the trace manager sees NOTICE as this category's
    * starting level.
    */
   static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
      level.toString());
   static final Category category_cmd = new Category(TRACE_NAME, "show", TRACE_DISPLAYNAME, TRACE_TOOLTIP,"");
   
  
   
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
    * Runs once at class load, after the static fields above, so both the category and the listener
    * already exist when they are registered.
    */
   static
   {
      traceManager.registerCategory(category,listener);
   }
   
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
      // True when the requested level ranks at or above the current one; every other trace call is
      // skipped.
      return targetLevel.isGreaterOrEqual(level);
   }
}
