/*
 * Holds trace settings for this subsystem: the current level, the trace services fetched when the
 * class loads, two categories and two command listeners. The debug listener only records the level
 * that checkLevel compares against. The clear history listener deletes all call records when its
 * command is run, and reports failure through its return string.
 */
package cip.callhist;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * Trace category and command defaults for the subsystem CallHist
 */
class TraceDefaults
{
  private TraceDefaults( )
  {
    // intentionally blank
  }

  /**
   * Starts at NOTICE and changes only through listener.setLevel. It is declared before category,
   * so its value is already set when category reads it during static initialization.
   */
  private static Level level = Level.NOTICE;

  /**
   * Accepts every string.
   */
  static boolean decide( final String string )
  {
    // place category and command decision logic here, if 
    // additional run-time screening is needed
    return true;
  }

  static boolean checkLevel( Level level ) 
  {
    // The parameter hides the static field, so the threshold is read as TraceDefaults.level; the
    // result is true when the given level is at least the current one.
    return level.isGreaterOrEqual(TraceDefaults.level);
  }

  /**
   * Looked up once, when the class is initialized.
   */
  final static Service traceManagerService    = SystemManager.getService( ITraceCmd.class );
  final static ITraceCmd traceManager         = ( ITraceCmd )
      traceManagerService.getInterface( ITraceCmd.class );
  final static Service traceService           = SystemManager.getService( ITrace.class );
  public final static ITrace traceInterface   = ( ITrace )
      traceService.getInterface( ITrace.class );

  final static String TRACE_NAME       = "cip.callhist";
  final static String TRACE_DISPLAYNAME= "callhist";
  final static String TRACE_TOOLTIP    = "";
  final static Category category       = new Category(TRACE_NAME, "debug", 
                          TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString() );

  final static Category clearhistory       = new Category(TRACE_NAME, "clear", 
    "call history", "", "", "" );

  final static String COMMAND_EXECUTED_FAIL    = "\ncommand failed\n";
  /**
   * Its userRequest handles no commands and always returns null.
   */
  static TraceCmdListenerIF listener           =
    new TraceCmdListenerIF()
    {
      public void setLevel( final Level level )
      {
        TraceDefaults.level = level;
      }

      public String userRequest( final String string )
      {
        // place application-specific user command handler here
        return null;
      }
    };

  static TraceCmdListenerIF listener_clearhistory           =
    new TraceCmdListenerIF()
  {
    public void setLevel( final Level level )
    {
      // Do nothing
    }

    public String userRequest( final String string )
    {      
        try 
        {  
          // Deletes records on all lines through the live model when one exists, and otherwise
          // through the static clearCallHistory.
          CallHistoryModel model = CallHistoryModel.getInstance();
          if(model!=null)
          {
            model.deleteAllCallRecordsAllLines();
          }
          else
          {
            CallHistoryModel.clearCallHistory();
          }
          // An empty string signals success to the trace command caller.
          return "";
        }
        catch( RuntimeException e )
        {
          // A runtime failure returns COMMAND_EXECUTED_FAIL, and the stack trace is printed only
          // when ERROR passes the level check.
          if( TraceDefaults.checkLevel( Level.ERROR ) )
          {
            traceInterface.printStackTrace(  e );
          }
          return COMMAND_EXECUTED_FAIL;
        }
    }
  };
  

}
