/*
 * Holds a D-Bus connection for the calendar service's signals, but addSignalHandlers subscribes to
 * nothing and handle ignores whatever it receives, so the object has no effect.
 */
package cip.dbus;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusSigHandler;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

public class CalendarServiceDBusSignalHandler implements DBusSigHandler
{
    DBusConnection dBusConnection = null;

    public CalendarServiceDBusSignalHandler(DBusConnection con)
    {
        dBusConnection = con;      
    }

    public void addSignalHandlers() throws DBusException
    {
        if (null != dBusConnection)
        {
        }
    }

    @Override
    public void handle(DBusSignal signal)
    {
    }
}
