/*
 * Registers on a D-Bus connection for ThousandEyesService's notifyInitConfig signal and forwards
 * each one to the ThousandEyesControl singleton. addSignalHandlers must be called once the handler
 * is built, and with a null connection it registers nothing.
 */
package cip.dbus;

import cip.thousandeyes.ThousandEyesControl;

import com.cisco.ThousandEyesService;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.DBusSigHandler;
import org.freedesktop.dbus.DBusSignal;
import org.freedesktop.dbus.exceptions.DBusException;

public class ThousandEyesServiceDBusSignalHandler implements DBusSigHandler {
    DBusConnection dBusConnection = null;
    
    public ThousandEyesServiceDBusSignalHandler(
            DBusConnection dBusConnection) {
        this.dBusConnection = dBusConnection;
    }
    
    public void addSignalHandlers() throws DBusException {
        if(null != dBusConnection) {
            dBusConnection.addSigHandler(ThousandEyesService.notifyInitConfig.class, this);
        }
    }

    @Override
    public void handle(DBusSignal signal) {
        DBusServiceHelper.debug(this.getClass().getName(), "handle", "signal from ThousandEyesService" );

        try {
            if( signal instanceof ThousandEyesService.notifyInitConfig) {
                DBusServiceHelper.notice(this.getClass().getName(), "handle", "receive signal from ThousandEyesService: notifyInitConfig");
                ThousandEyesControl.getInstance().notifyInitConfig();
            } else {
                DBusServiceHelper.warn(this.getClass().getName(), "handle", "unknown signal from ThousandEyesService");
            }
        } catch (Exception e) {
            // Exceptions from forwarding are printed and not rethrown, so they do not propagate
            // back to the D-Bus caller.
            e.printStackTrace();
        }
    }

}
