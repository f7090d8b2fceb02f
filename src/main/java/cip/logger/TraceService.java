package cip.logger;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;

/**
 * The trace service module: provides ITrace and writes the trace messages
 * to the console, one line each, on the module's queue thread.
 */
public final class TraceService extends Module implements ITrace
{
    /**
     * Level given on the command line for the application's ("jvm") trace
     * categories; null when none was given.
     */
    static Level initAppLevel;

    private final Formatter formatter = new Formatter();

    private ITrace traceInterface;

    /**
     * Sets the level of all application trace categories, those registered
     * already and those registered later.
     */
    public static void setInitAppLevel(Level level)
    {
        initAppLevel = level;
        TraceManagerService.setAppLevel(level);
    }

    protected boolean onPreload()
    {
        // Other modules get this proxy rather than the object itself, so their trace calls go
        // through the module's queue and are written on its thread.
        traceInterface = (ITrace)getQueueManager().createProxy(new ITrace.Dispatcher(this), ITrace.FAMILY);
        // The service is registered only after the proxy exists, so getInterface never hands out a
        // null ITrace.
        SystemManager.registerService(ITrace.class, this);
        return true;
    }

    protected void onUnload()
    {
        // This undoes onPreload in reverse order: the service is unregistered first, then the
        // proxy it hands out is removed.
        SystemManager.unregisterService(ITrace.class);
        getQueueManager().removeProxy((InterfaceProxy)traceInterface);
        unloaded();
    }

    public Interface getInterface(Class type)
    {
        // ITrace requests get the queued proxy. Every other interface type is left to the base
        // module.
        if (type.equals(ITrace.class))
            return traceInterface;
        return super.getInterface(type);
    }

    public void debug(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.DEBUG, srcClass, srcMethod, message, null);
    }

    public void info(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.INFO, srcClass, srcMethod, message, null);
    }

    public void notice(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.NOTICE, srcClass, srcMethod, message, null);
    }

    public void warn(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.WARN, srcClass, srcMethod, message, null);
    }

    public void error(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.ERROR, srcClass, srcMethod, message, null);
    }

    public void crit(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.CRIT, srcClass, srcMethod, message, null);
    }

    public void alert(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.ALERT, srcClass, srcMethod, message, null);
    }

    public void emerg(String srcClass, String srcMethod, String message)
    {
        logMessage(Level.EMERG, srcClass, srcMethod, message, null);
    }

    public void breadcrumb(String srcClass, String destClass, String methodName, String args, String message)
    {
        // Both endpoints are carried inside the message, so the source class and method are empty.
        // The empty thread name keeps the caller's thread out of the line. Example:
        // "[[MESSAGE_1.0]]: [A] --> open(1) --> [B] : ok".
        logMessage(Level.INFO, "", "", "[[MESSAGE_1.0]]: [" + srcClass + "] --> " + methodName + "(" + args
                + ") --> [" + destClass + "] : " + message, "");
    }

    /**
     * Synchronized with logMessage so that lines from concurrent callers never interleave and the
     * shared formatter is used by one thread at a time.
     */
    public synchronized void printStackTrace(Throwable ex)
    {
        if (TraceManagerService.loggingEnabled)
            System.out.println(formatter.formatEx(new LogRecord(ex)));
    }

    public synchronized void logMessage(Level level, String srcClass, String srcMethod, String message, String threadName)
    {
        if (TraceManagerService.loggingEnabled)
        {
            // Only a null name means the current thread; breadcrumb's empty name is printed as it
            // is.
            if (threadName == null)
                threadName = Thread.currentThread().getName();
            // 24-hour time: the AM/PM texts are phrases, and a missing phrase is traced, which would
            // queue a trace line from this queue's own thread for every line written.
            System.out.println(TimeFormat.formatTimeString(new Date(), true, false, true, "") + " " + level + " "
                    + formatter.format(new LogRecord(level, srcClass, srcMethod, message, threadName)));
        }
    }
}
