/*
 * Holds the trace settings of the directory code and the console commands that clear and print the
 * call history. A level threshold, read by checkLevel and set through listener, decides what gets
 * traced, and the trace and command interfaces are looked up from SystemManager when the class
 * loads. Each history command extends HistoryCmd, whose userRequest runs the command and turns any
 * RuntimeException into failure text. The print commands read a fresh LineCallHistory through
 * getCalls, format items with getType, getParty and formatCall, and group them in LinkedHashMaps
 * that keep keys in first-seen order.
 */
package cip.dir;

import cip.callagent.CallHistoryProperty;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Trace category and the call history commands (clear, show) of the directories
 */
public final class TraceDefaults
{
  /**
   * All members are static, so the class is never instantiated.
   */
  private TraceDefaults( )
  {
    // intentionally blank
  }

  /**
   * Trace threshold shared by the whole class. It starts at NOTICE and is replaced only through
   * listener.setLevel.
   */
  private static Level level = Level.NOTICE;

  /**
   * The parameter hides the static field, so the field must be written as TraceDefaults.level. A
   * message at the given level passes when it is at or above the current threshold.
   */
  static boolean checkLevel( Level level )
  {
    return level.isGreaterOrEqual(TraceDefaults.level);
  }

  /**
   * Static initializers run in text order, so each service is fetched on the line before the
   * interface taken from it.
   */
  final static Service traceManagerService    = SystemManager.getService( ITraceCmd.class );
  public final static ITraceCmd traceManager  = ( ITraceCmd )
      traceManagerService.getInterface( ITraceCmd.class );
  final static Service traceService           = SystemManager.getService( ITrace.class );
  public final static ITrace traceInterface   = ( ITrace )
      traceService.getInterface( ITrace.class );

  final static String TRACE_NAME       = "cip.dir";
  final static String TRACE_DISPLAYNAME= "dir";
  final static String TRACE_TOOLTIP    = "";
  /**
   * The threshold's text is read once, at class load, so a later setLevel does not change what
   * this category was given.
   */
  public final static Category category = new Category(TRACE_NAME, "debug",
                          TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString() );

  public final static Category clearhistory            = new Category(TRACE_NAME, "clear",
    "history", "", "", "" );
  public final static Category showhistorysummary      = new Category(TRACE_NAME, "show",
    "history summary", "", "", "" );
  public final static Category showhistorydetails      = new Category(TRACE_NAME, "show",
    "history details", "", "", "" );
  public final static Category showhistorygroupsummary = new Category(TRACE_NAME, "show",
    "history group summary", "", "", "" );
  public final static Category showhistorygroupdetails = new Category(TRACE_NAME, "show",
    "history group details", "", "", "" );
  public final static Category showhistorydialwindow   = new Category(TRACE_NAME, "show",
    "history dialwindow", "", "", "" );

  final static String COMMAND_EXECUTED_FAIL    = "\ncommand failed\n";

  /**
   * Handles the debug category: setLevel moves the threshold every checkLevel call reads, and
   * userRequest returns null because the category has no command of its own.
   */
  public static TraceCmdListenerIF listener =
    new TraceCmdListenerIF()
    {
      public void setLevel( final Level level )
      {
        TraceDefaults.level = level;
      }

      public String userRequest( final String string )
      {
        return null;
      }
    };

  /**
   * Base of the history commands: a failure is traced and reported.
   */
  private static abstract class HistoryCmd implements TraceCmdListenerIF
  {
    /**
     * History commands ignore level changes; only listener moves the shared threshold.
     */
    public void setLevel( final Level level )
    {
    }

    public String userRequest( final String string )
    {
      // Any RuntimeException from run, including a NullPointerException from a call item with a
      // null name in getType, becomes COMMAND_EXECUTED_FAIL instead of escaping to the caller. The
      // stack trace is printed only when ERROR passes checkLevel.
      try
      {
        return run();
      }
      catch( RuntimeException e )
      {
        if( checkLevel( Level.ERROR ) )
        {
          traceInterface.printStackTrace( e );
        }
        return COMMAND_EXECUTED_FAIL;
      }
    }

    abstract String run();
  }

  /** Clears the call history of all lines. */
  public static TraceCmdListenerIF listener_clearhistory = new HistoryCmd()
  {
    String run()
    {
      LineCallHistory history = new LineCallHistory(0);
      // The show type is set before clear, so clear runs with SHOW_ALL in effect.
      history.setShowCallType(LineCallHistory.SHOW_ALL);
      history.clear();
      return "";
    }
  };

  /** Number of missed, received and placed calls of each line. */
  public static TraceCmdListenerIF listener_historysummary = new HistoryCmd()
  {
    String run()
    {
      CallHistoryProperty.CallHistoryItem[] calls = getCalls(LineCallHistory.SHOW_ALL);
      Map lines = new LinkedHashMap();
      for (int i = 0; i < calls.length; i++)
      {
        // The map key is the boxed line index. Lines appear in the output in the order their first
        // call occurs in the list.
        Integer line = new Integer(calls[i].getLineIndex());
        if (!lines.containsKey(line))
        {
          lines.put(line, new int[3]);
        }
        ((int[]) lines.get(line))[getType(calls[i])]++;
      }
      StringBuffer result = new StringBuffer("\n");
      for (Iterator it = lines.entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) it.next();
        int[] count = (int[]) entry.getValue();
        result.append("Line " + entry.getKey() + ": missed " + count[0] + ", received "
                      + count[1] + ", placed " + count[2] + "\n");
      }
      return result.toString();
    }
  };

  /** All calls, newest first. */
  public static TraceCmdListenerIF listener_historydetail = new HistoryCmd()
  {
    String run()
    {
      return listCalls(getCalls(LineCallHistory.SHOW_ALL));
    }
  };

  /** Number of calls with each remote party. */
  public static TraceCmdListenerIF listener_groupsummary = new HistoryCmd()
  {
    String run()
    {
      StringBuffer result = new StringBuffer("\n");
      for (Iterator it = getGroups().entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) it.next();
        result.append(entry.getKey() + ": " + ((List) entry.getValue()).size() + " calls\n");
      }
      return result.toString();
    }
  };

  /** The calls with each remote party. */
  public static TraceCmdListenerIF listener_groupdetails = new HistoryCmd()
  {
    String run()
    {
      StringBuffer result = new StringBuffer("\n");
      for (Iterator it = getGroups().entrySet().iterator(); it.hasNext(); )
      {
        Map.Entry entry = (Map.Entry) it.next();
        result.append(entry.getKey() + "\n");
        for (Iterator calls = ((List) entry.getValue()).iterator(); calls.hasNext(); )
        {
          result.append("\t" + formatCall((CallHistoryProperty.CallHistoryItem) calls.next()) + "\n");
        }
      }
      return result.toString();
    }
  };

  /** The placed calls the dial window offers for redial. */
  public static TraceCmdListenerIF listener_historyDialWindow = new HistoryCmd()
  {
    String run()
    {
      return listCalls(getCalls(LineCallHistory.SHOW_PLACED));
    }
  };

  private static CallHistoryProperty.CallHistoryItem[] getCalls(int showType)
  {
    // A new history object is built on every command. The show type must be set before
    // updataLineCallHistory so the refreshed item list holds only calls of that type.
    LineCallHistory history = new LineCallHistory(0);
    history.setShowCallType(showType);
    history.updataLineCallHistory();
    return history.getCalls();
  }

  /** 0 missed, 1 received, 2 placed */
  private static int getType(CallHistoryProperty.CallHistoryItem call)
  {
    // Any name other than the placed and received names counts as missed, unknown names included.
    String name = call.getCallHistoryName();
    if (name.equals("device.calls.placed"))
      return LineCallHistory.PLACED_TYPE;
    if (name.equals("device.calls.received"))
      return LineCallHistory.RECEIVED_TYPE;
    return LineCallHistory.MISSED_TYPE;
  }

  private static String getParty(CallHistoryProperty.CallHistoryItem call)
  {
    // A placed call is labelled with the party that was called, every other call with the party
    // that called. Both take the form "name <number>".
    if (getType(call) == LineCallHistory.PLACED_TYPE)
      return call.getCalledPartyName() + " <" + call.getCalledPartyNumber() + ">";
    return call.getCallingPartyName() + " <" + call.getCallingPartyNumber() + ">";
  }

  /** The calls of each remote party, newest first. */
  private static Map getGroups()
  {
    CallHistoryProperty.CallHistoryItem[] calls = getCalls(LineCallHistory.SHOW_ALL);
    Map groups = new LinkedHashMap();
    for (int i = 0; i < calls.length; i++)
    {
      // Calls are grouped by the exact label text, so the same number shown under two different
      // names forms two groups.
      String party = getParty(calls[i]);
      if (!groups.containsKey(party))
      {
        groups.put(party, new ArrayList());
      }
      ((List) groups.get(party)).add(calls[i]);
    }
    return groups;
  }

  private static String formatCall(CallHistoryProperty.CallHistoryItem call)
  {
    // Indexed by getType, in the same order as the counters in the history summary.
    final String[] types = { "missed", "received", "placed" };
    // The timestamp gives both the date and the time of day; the duration is appended as returned
    // by getCallDuration.
    return "line " + call.getLineIndex() + "\t" + types[getType(call)] + "\t"
           + TimeFormat.formatDateString(new Date(call.getTimestamp())) + " "
           + TimeFormat.formatTimeString(call.getTimestamp()) + "\t" + call.getCallDuration();
  }

  private static String listCalls(CallHistoryProperty.CallHistoryItem[] calls)
  {
    StringBuffer result = new StringBuffer("\n");
    for (int i = 0; i < calls.length; i++)
    {
      // Entries are numbered from 1 in list order, so the first item of the array prints as 1.
      result.append((i + 1) + "\t" + getParty(calls[i]) + "\t" + formatCall(calls[i]) + "\n");
    }
    return result.toString();
  }
}
