/*
 * Listens for the camera service's upgrade-completed signal on a D-Bus connection and reacts by
 * asking CameraControl to announce a camera status change. Registration covers just that one
 * signal type.
 */
package cip.dbus;

import cip.video.CameraControl;

import com.cisco.CameraService;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusSigHandler;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

public class CameraServiceDBusSignalHandler implements DBusSigHandler
{
    DBusConnection dBusConnection = null;

    public CameraServiceDBusSignalHandler(DBusConnection con)
    {
        dBusConnection = con;      
    }

    public void addSignalHandlers() throws DBusException
    {
        if (null != dBusConnection)
        {
            // Registration is skipped silently when the handler was built with a null connection.
            dBusConnection.addSigHandler(CameraService.CameraUpgradeDone.class, this);
        }
    }

    @Override
    public void handle(DBusSignal signal)
    {
        DBusServiceHelper.debug(this.getClass().getName(), "?", "--Begin to handle() signal/event from camerasevice--");
        // Failures inside CameraControl are printed and swallowed, so they do not escape into the
        // D-Bus library.
        try
        {
            if (signal instanceof CameraService.CameraUpgradeDone)
            {
                DBusServiceHelper.warn(this.getClass().getName(), "?", "receive signal from cameraservice: upgrade done");
                // Status is re-announced only after an upgrade completes; any other signal is
                // logged and ignored.
                CameraControl.notifyCameraStatusChanged();
            }
            else
            {
                DBusServiceHelper.warn(this.getClass().getName(), "?", "unknown signal from cameraservice");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
