/*
 * Filters log messages and forwards them to TraceDefaults.traceInterface through one shared
 * instance. initialise must run first: getInstance returns SINGLETON, which stays null until
 * initialise creates it. The constructor reads the level and the logger-name filter from
 * WidgetsUtils once. log drops a message unless its logger name is in the filter (errors bypass
 * the filter) and its level is at or below the configured level, then maps the level to the
 * matching trace call.
 */
package cip.vvm.log;

import cip.logger.TraceDefaults;
import cip.vvm.applayer.Application;
import cip.vvm.appproperties.WidgetsUtils;

import java.util.Calendar;
import java.util.Vector;

public class Logger {

    /**
     * Null until initialise succeeds; set at most once, because later initialise calls return
     * early.
     */
    private static Logger SINGLETON = null;

    /**
     * Holds a value from 0 to 4, because setSystemLogLevel replaces anything outside that range
     * with ERROR.
     */
    private int systemLogLevel; // Warn, error, info, debug, comm
    /**
     * Null means there is no name filter, so every logger name passes.
     */
    private String[] filterLoggerNames = null;

    /**
     * Levels are ordered by verbosity: a message is logged when its level is at or below the
     * system level.
     */
    public final static int LOG_LEVEL_ERROR = 0;
    public final static int LOG_LEVEL_WARN = 1;
    public final static int LOG_LEVEL_INFO = 2;
    public final static int LOG_LEVEL_COMM = 3;
    public final static int LOG_LEVEL_DEBUG = 4;

    /**
     * Constructor for singleton
     */
    private Logger() {
        setSystemLogLevel(convertLogLevelToInt(WidgetsUtils.LOG_LEVEL));
        setLoggerFilter(WidgetsUtils.LOG_FILTER);
    }


    /**
     * Initialise Singleton instance of Logger if one does not already
     * exist. You must call the initialise method before calling getInstance()
     * @param appRef the application; nothing is created while it is exiting
     */
    public static void initialise( Application appRef) {
        // Nothing is created while the application is exiting, so getInstance keeps returning null
        // in that case.
        if (appRef.isAppExiting()) {
            return;
        }
        if (SINGLETON != null) {
            return ;
        }

        Thread.currentThread().getName();
        SINGLETON = new Logger();
        return ;
    }


    /**
     * Returns global Logger object instance
     */
    public static Logger getInstance() {
        return SINGLETON;
    }


    /**
     * Passes a message to the trace interface if its level and logger name pass the configured filters
     * @param loggerName
     * @param loggerLevel
     * @param message
     */
    void log( String loggerName,  int loggerLevel,  String message) {
        // A null or empty filter lets every name through, and ERROR messages pass whatever their
        // name.
        boolean shouldBeLogged =
            (filterLoggerNames == null ||
                filterLoggerNames.length == 0 ||
                loggerLevel == Logger.LOG_LEVEL_ERROR);
        if (!shouldBeLogged) {
            // Names must match exactly; there is no prefix or pattern matching.
            for (int i=0; i<filterLoggerNames.length; i++) {
                if (filterLoggerNames[i].equals(loggerName)) {
                    shouldBeLogged = true;
                    break;
                }
            }
        }
        if (!shouldBeLogged) {
            return;
        }
        // With the system level at INFO (2), WARN (1) is logged and COMM (3) is dropped.
        if (loggerLevel <= systemLogLevel) {
            switch(loggerLevel){
                case Logger.LOG_LEVEL_DEBUG:
                    TraceDefaults.traceInterface.debug(loggerName,"",message);
                    break;
                case Logger.LOG_LEVEL_WARN:
                    TraceDefaults.traceInterface.warn(loggerName,"",message);
                    break;
                case Logger.LOG_LEVEL_INFO:
                    TraceDefaults.traceInterface.info(loggerName,"",message);
                    break;
                case Logger.LOG_LEVEL_COMM:
                    // COMM messages go out at notice level.
                    TraceDefaults.traceInterface.notice(loggerName,"",message);
                    break;
                case Logger.LOG_LEVEL_ERROR:
                    TraceDefaults.traceInterface.error(loggerName,"",message);
                    break;
                // Any other level value at or below the system level, such as a negative one, is
                // sent as debug.
                default:
                    TraceDefaults.traceInterface.debug(loggerName,"",message);
            }
        }
    }

    /**
     * Format timestamp in the form 18:12:45.30
     */
    private String getTimeStamp() {
        // Fields are not zero-padded: 18:12:45 with 30 ms gives " 18:12:45.30 ".
        Calendar cal = Calendar.getInstance();
        StringBuffer sb = new StringBuffer(12);
        sb.append( " " );
        sb.append(cal.get(Calendar.HOUR_OF_DAY));
        sb.append(":");
        sb.append(cal.get(Calendar.MINUTE));
        sb.append(":");
        sb.append(cal.get(Calendar.SECOND));
        sb.append(".");
        sb.append(cal.get(Calendar.MILLISECOND));
        sb.append( " " );
        return sb.toString();
    }

    /**
     * Formats log message to optionally include timestamp, threadName, freemomerycount, threadCount
     * @param classMethod
     * @param message
     */
    private String formatMessage( String classMethod, String message) {
        StringBuffer sb = new StringBuffer(20);
        if (WidgetsUtils.LOG_TIMESTAMP) {
            sb.append( getTimeStamp() );
        }
        sb.append("[");
        // Free memory is divided by 1000 using integer division, so 2345678 bytes shows as 2345
        // and the prefix reads like [main|5|2345]:.
        long memFree = Runtime.getRuntime().freeMemory();
        String memFreeStr = new String(memFree/(long)1000+"");
        sb.append(Thread.currentThread().getName()+"|"+Thread.activeCount()+"|"+memFreeStr);
        sb.append("]").append(":");
        sb.append( classMethod).append(": ");
        sb.append( message );
        return sb.toString();
    }

    public void setSystemLogLevel(int logLevel) {

        // Out-of-range values fall back to ERROR: 7 becomes 0, so only errors are logged.
        if (isValidLogLevel(logLevel)) {
            systemLogLevel = logLevel;
        }
        else {
            systemLogLevel = Logger.LOG_LEVEL_ERROR;
        }
    }

    private void setLoggerFilter(String filterString) {
        if (filterString != null) {
            Thread.currentThread().getName();

            Vector filterNames = new Vector();

            int braceindex = 0;
            int indexof = 0;
            int startIndex = 0;
            String nextName = null;
            // Splits on underscores. For net_ui, the loop adds net and moves startIndex to 3+1=4,
            // finds no further underscore, and the tail ui is added below. A leading underscore at
            // index 0 fails the greater-than-zero test, so _net stays a single name.
            while ((indexof = filterString.indexOf("_", braceindex)) > 0) {
                nextName = filterString.substring(startIndex, indexof);
                filterNames.addElement(nextName);
                if (indexof < filterString.length() - 1) {
                    startIndex = indexof + 1;
                    braceindex = indexof + 1;
                }
                else {
                    // done 
                    break;
                }
            }
            if (startIndex < filterString.length()-1)  {
               nextName = filterString.substring(startIndex);
               filterNames.addElement(nextName);

            }

            // When no names are found, filterLoggerNames keeps its earlier value, which is null
            // after construction.
            if (filterNames != null && filterNames.size() > 0) {
                filterLoggerNames = new String[filterNames.size()];
                filterNames.copyInto(filterLoggerNames);

            }
        }

    }

    public boolean isDebugEnabled() {
        // True only when the system level is exactly DEBUG.
        return(systemLogLevel == Logger.LOG_LEVEL_DEBUG);
    }

    public boolean isCommEnabled() {
        // True at COMM or DEBUG.
        return(systemLogLevel >= Logger.LOG_LEVEL_COMM);
    }

    private boolean isValidLogLevel(int level) {
        return(level >= Logger.LOG_LEVEL_ERROR && level <= Logger.LOG_LEVEL_DEBUG);
    }

    private static int convertLogLevelToInt(String levelStr) {
        // Any other string, including null, yields INFO, and no string maps to ERROR; matching is
        // case-sensitive, so Debug also gives INFO.
        int retVal = Logger.LOG_LEVEL_INFO;
        if (levelStr == null) {
            return retVal;
        }

        if (levelStr.equals("debug")) {
            retVal = Logger.LOG_LEVEL_DEBUG;
        }
        else if (levelStr.equals("comm")) {
            retVal = Logger.LOG_LEVEL_COMM;

        }
        else if (levelStr.equals("info")) {
            retVal = Logger.LOG_LEVEL_INFO;

        }
        else if (levelStr.equals("warn")) {
            retVal = Logger.LOG_LEVEL_WARN;

        }
        return retVal;
    }



}
