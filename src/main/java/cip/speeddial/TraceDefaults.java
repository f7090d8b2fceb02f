package cip.speeddial;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * This class represents the default trace configuration information.
 */
public class TraceDefaults
{

   /** Current trace level */
   private static Level level = Level.NOTICE;

   /** Trace manager service */
   final static Service traceManagerService = SystemManager.getService( ITraceCmd.class );

   /** Traec manager instance */
   final static ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface( ITraceCmd.class );

   /** Trace service */
   final static Service traceService = SystemManager.getService( ITrace.class );

   /** Trace instance */
   final public static ITrace traceInterface = (ITrace)traceService.getInterface( ITrace.class );

   /** Name of trace entry */
   final static String TRACE_NAME = "cip.speeddial";

   /** Display name of trace entry */
   final static String TRACE_DISPLAYNAME = "SpeedDial";

   /** Tooltip text for trace entry */
   final static String TRACE_TOOLTIP = "";

   /** Trace category */
   final static Category category_favorites = new Category( TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString() );

   /** Trace category listener */
   static TraceCmdListenerIF listener_favorites = new TraceCmdListenerIF()
   {

      /** Set the trace level */
      public void setLevel( Level l )
      {
         // The trace manager changes the level through this listener, which shifts every later
         // checkLevel result.
         level = l;
      }

      /** User request */
      public String userRequest( String requestData )
      {
         // No user requests are supported; null is always returned.
         return null;
      }
   };


   /** Utility class; shouldn't be instantiated
    */
   private TraceDefaults()
   {
   }

   /** Decide if we trace something because of the name.
    * if (TraceDefaults.decide(name))
    * {
    *   TraceDefaults.debug(name, location, text);
    * }
    * @param name The name to trace; should match the the TraceDefault.TRACE_NAME
    * @return true if we should trace
    */
   static boolean decide(String name)
   {
      //TODO: Use configuration/content to decide
      return true;
   }

   /** Compares the trace control level against the one provided.
    * The provided level is configures trace output
    * @param traceLevel The trace level to check against
    * @return true if provided is greater than, or equal to, the trace control level of the service
    */
   public static boolean checkLevel( Level traceLevel )
   {
      // A message is emitted when its level is at or above the current level; with NOTICE, debug
      // and info are dropped.
      return traceLevel.isGreaterOrEqual( level );
   }

   /** Register our trace category with the central register */
   public static void registerCategory()
   {
      // Registers the category and level listener together, so level changes take effect only
      // after this call.
      traceManager.registerCategory( category_favorites, listener_favorites );
   }

   /** Unregister our trace category from the central register */
   public static void unregisterCategory()
   {
      traceManager.unregisterCategory( category_favorites );
   }

   /*******************************************************************************/
   protected static void debug( String category, String location, String text )
   {
      if ( checkLevel( Level.DEBUG ) )
         traceInterface.debug( category, location, text );
   }

   protected static void info( String category, String location, String text )
   {
      if ( checkLevel( Level.INFO ) )
         traceInterface.info( category, location, text );
   }

   protected static void notice( String category, String location, String text )
   {
      if ( checkLevel( Level.NOTICE ) )
         traceInterface.notice( category, location, text );
   }

   protected static void warn( String category, String location, String text )
   {
      if ( checkLevel( Level.WARN ) )
         traceInterface.warn( category, location, text );
   }

   protected static void error( String category, String location, String text )
   {
      if ( checkLevel( Level.ERROR ) )
         traceInterface.error( category, location, text );
   }

}
