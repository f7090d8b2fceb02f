/*
 * Static logging front end for the D-Bus module, plus the system-bus address. Category
 * registration goes through the trace command service, while each log call filters on
 * TraceDefaults' current level before writing to its trace interface.
 */
package cip.dbus;

import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.sys.Service;
import cip.sys.SystemManager;

public class DBusServiceHelper
{
    /**
     * Both lookups run once, at class initialization, and are shared by registerCategory and
     * unregisterCategory.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

    // Address of the system bus socket.
	public static String DBUS_ADDRESS = "unix:path=/var/run/dbus/system_bus_socket";
    /**
     * Passes TraceDefaults' listener, so level changes from the trace manager update the threshold
     * used by every log method below.
     */
    static public void registerCategory()
    {
        traceManager.registerCategory(TraceDefaults.category, TraceDefaults.listener);
    }

    static public void unregisterCategory()
    {
        traceManager.unregisterCategory(TraceDefaults.category);
    }

    protected static void debug(String classname, String methodName, String message)
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(classname, methodName, message);
    }

    protected static void notice(String classname, String methodName, String message)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(classname, methodName, message);
    }

    /**
     * TraceDefaults offers no warn method, so this one calls traceInterface.warn itself after the
     * same level check.
     */
    protected static void warn(String classname, String methodName, String message)
    {
        if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(classname, methodName, message);
    }

    protected static void error(String classname, String methodName, String message)
    {
        if (TraceDefaults.checkLevel(Level.ERROR))
            TraceDefaults.traceInterface.error(classname, methodName, message);
    }
}
