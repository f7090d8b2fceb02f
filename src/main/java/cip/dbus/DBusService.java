/*
 * Owns the process-wide D-Bus connection as a loadable module and hands out remote service proxies
 * over it. onLoad registers the trace category, connects Qt, retries the system-bus connection and
 * initializes the feature manager only if a connection was made; onUnload tears these down. Each
 * static getter builds its proxy lazily on the shared static connection, caches it in a static
 * field and, for most services, registers that service's signal handler the first time. Every
 * getter returns null until onLoad has produced a connection.
 */
package cip.dbus;

import cip.featuremanager.NativeFeatureManager;
import cip.qt.QtProvider;
import cip.sys.Module;

import com.cisco.CalendarService;
import com.cisco.CameraService;
import com.cisco.EdgeGatewayService;
import com.cisco.GuiAppService;
import com.cisco.ThousandEyesService;
import com.cisco.VoiceFeedbackService;

import org.freedesktop.dbus.DBusConnection;
import org.freedesktop.dbus.exceptions.DBusException;

/**
 * This module contains all dbus service objects
 */
public final class DBusService extends Module
{
    // Class used fields.
    private static DBusConnection dBusConnection = null;
    /**
     * Cached proxies, one per remote service; each stays null until its getter first succeeds and
     * is then reused for every later call.
     */
    private static GuiAppService dBusGuiappService = null;
    private static EdgeGatewayService dBusEdgeGwService = null;
    private static VoiceFeedbackService dBusVoiceFbService = null;
    private static CameraService dBusCameraService = null;
    private static CalendarService dBusCalendarService = null;
    private static ThousandEyesService dBusThousandEyesService = null;

    /* (non-Javadoc)
     * @see cip.sys.Module#onPreload()
     */
    @Override
    protected boolean onPreload()
    {
        return super.onPreload();
    }

    /*
     * After trace module loaded , need to register trace category
     * (non-Javadoc)
     * @see cip.sys.Module#onLoad()
     */
    @Override
    protected boolean onLoad()
    {

        DBusServiceHelper.registerCategory();

        // The base result is captured here and returned unchanged at the end, so a failed bus
        // connection never makes onLoad report failure.
        boolean usual = super.onLoad();

        // Qt is connected before the bus loop, so it is already up even when the bus never becomes
        // available.
        QtProvider.connectQt();

        // Retry the system bus connection up to 120 times, one second apart on failure
        int count = 0;
        // The counter is bumped in finally, so a successful attempt also counts, and the loop
        // stops as soon as dBusConnection is non-null; twelve failed tries, for example, cost
        // about twelve seconds of sleep before the thirteenth attempt.
        while (dBusConnection == null && count < 120)
        {
            try
            {
                dBusConnection = DBusConnection.getConnection(DBusServiceHelper.DBUS_ADDRESS);
            }
            catch (Exception e)
            {
                DBusServiceHelper.error(this.getClass().getName(), "onLoad", "Failed to connect exception " + e.getMessage());
                try
                {
                    // An interrupted sleep is only printed; the loop goes on to the next attempt.
                    Thread.sleep(1000);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
            }
            finally
            {
                count++;
            }
        }

        // After 120 failures only an error is logged and NativeFeatureManager.init is skipped;
        // every getter then keeps returning null because each tests dBusConnection first.
        if (dBusConnection == null)
        {
            DBusServiceHelper.error(this.getClass().getName(),
                                    "onLoad",
                                    "Dbus connection to system bus not initialized!");
        }
        else
        {
            NativeFeatureManager.init();
        }
        return usual;

    }

    /*
     * Before unload trace module , need to unregister trace category
     * (non-Javadoc)
     * @see cip.sys.Module#onUnload()
     */
    @Override
    protected void onUnload()
    {
        // The feature manager is deinitialized before the bus is closed; an exception from either
        // is caught, so super.onUnload and unregisterCategory still run.
        QtProvider.disconnectQt();
        try
        {
            NativeFeatureManager.deinit();
            if (dBusConnection != null)
            {
                DBusServiceHelper.debug(this.getClass().getName(), "onUnload", "try to close dbusconnection");
                dBusConnection.disconnect();
                DBusServiceHelper.debug(this.getClass().getName(), "onUnload", "dbus service stopped");
            }
        }
        catch (Exception e)
        {
            DBusServiceHelper.error(this.getClass().getName(), "onUnload",
                                    "Failed to disconnect exception " + e.getMessage());
        }

        super.onUnload();

        DBusServiceHelper.unregisterCategory();
    }

    /**
     * The proxy is looked up only when a connection exists and none is cached. If getRemoteObject
     * throws, the field stays null, null is returned and the next call tries again; the signal
     * handler is registered after the proxy is stored, so if addSignalHandlers throws, the proxy
     * stays cached and registration is not attempted again.
     */
    public static GuiAppService getGuiAppService()
    {
        if (dBusConnection != null && dBusGuiappService == null)
        {
            try
            {
                DBusServiceHelper.debug("cip.dbus.DBusService", "getGuiAppService", "setup guiAppService...");
                dBusGuiappService = dBusConnection.getRemoteObject("com.cisco.GuiAppService", "/com/cisco/GuiAppService", GuiAppService.class);

                DBusServiceHelper.debug("cip.dbus.DBusService", "getGuiAppService", "add dbus signalHandlers...");
                new GuiAppDBusSignalHandler(dBusConnection).addSignalHandlers();
                DBusServiceHelper.debug("cip.dbus.DBusService", "getGuiAppService", "setup guiAppService done");
            }
            catch (DBusException e)
            {
                e.printStackTrace();
            }
        }

        // Logged on every call, including when null is returned.
        DBusServiceHelper.debug("cip.dbus.DBusService", "getGuiAppService", "retrieve dbus_guiapp_service=" + dBusGuiappService);
        return dBusGuiappService;
    }
    /**
     * No signal handler is registered for this service, so this getter only creates and caches the
     * proxy.
     */
    public static EdgeGatewayService getEdgeGatewayService()
    {
        if (dBusConnection != null && dBusEdgeGwService == null)
        {
            try
            {
                DBusServiceHelper.debug("cip.dbus.DBusService", "getEdgeGatewayService", "setup edgeGatewayService...");
                dBusEdgeGwService = dBusConnection.getRemoteObject("com.cisco.EdgeGateway", "/com/cisco/EdgeGateway", EdgeGatewayService.class);

            }
            catch (DBusException e)
            {
                e.printStackTrace();
            }
        }
        return dBusEdgeGwService;
    }

    public static VoiceFeedbackService getVoiceFeedbackService()
    {
        if (dBusConnection != null && dBusVoiceFbService == null)
        {
            try
            {
                DBusServiceHelper.debug("cip.dbus.DBusService", "getVoiceFeedbackService", "setup voiceFeedbackService...");
                dBusVoiceFbService = dBusConnection.getRemoteObject("com.cisco.VoiceFeedback", "/com/cisco/VoiceFeedback", VoiceFeedbackService.class);

                DBusServiceHelper.debug("cip.dbus.DBusService", "getVoiceFeedbackService", "add dbus signalHandlers...");
                // Same caching rule as getGuiAppService: a registration failure leaves the proxy
                // cached without its handler.
                new VoiceFeedbackDBusSignalHandler(dBusConnection).addSignalHandlers();
                DBusServiceHelper.debug("cip.dbus.DBusService", "getVoiceFeedbackService", "add dbus signalHandlers done");
            }
            catch (DBusException e)
            {
                e.printStackTrace();
            }
        }
        return dBusVoiceFbService;
    }

    public static CameraService getCameraService()
    {
        if (dBusConnection != null && dBusCameraService == null)
        {
            try
            {
                DBusServiceHelper.debug("cip.dbus.DBusService", "getCameraService", "setup CameraService...");
                dBusCameraService = dBusConnection.getRemoteObject("com.cisco.CameraService", "/com/cisco/CameraService", CameraService.class);
                // Registers the handler that forwards upgrade-done signals to CameraControl.
                new CameraServiceDBusSignalHandler(dBusConnection).addSignalHandlers();
                DBusServiceHelper.debug("cip.dbus.DBusService", "getCameraService", "setup CameraService done");
            }
            catch (DBusException e)
            {
                e.printStackTrace();
            }
        }
        return dBusCameraService;
    }

    public static CalendarService getCalendarService()
    {
        if (dBusConnection != null && dBusCalendarService == null)
        {
            try
            {
                DBusServiceHelper.debug("cip.dbus.DbusService", "getCalendarService", "setup CalendarService...");
                dBusCalendarService = dBusConnection.getRemoteObject("com.cisco.CalendarService", "/com/cisco/CalendarService", CalendarService.class);
                new CalendarServiceDBusSignalHandler(dBusConnection).addSignalHandlers();
                DBusServiceHelper.debug("cip.dbus.DBusService", "getCalendarService", "setup CalendarService done");
            }
            catch (DBusException e)
            {
                e.printStackTrace();
            }
        }
        return dBusCalendarService;
    }

    public static ThousandEyesService getThousandEyesService()
    {
        if (dBusConnection != null && dBusThousandEyesService == null)
        {
            try
            {
                DBusServiceHelper.debug("cip.dbus.DBusService", "getThousandEyesService", "setup ThousandEyesService...");
                // Bus name and object path come from constants on the interface instead of string
                // literals as in the other getters.
                dBusThousandEyesService = dBusConnection.getRemoteObject(ThousandEyesService.DBUS_SERVICENAME_THOUSAND_EYES, ThousandEyesService.DBUS_SERVICEOBJ_THOUSAND_EYES, ThousandEyesService.class);
                new ThousandEyesServiceDBusSignalHandler(dBusConnection).addSignalHandlers();
                DBusServiceHelper.debug("cip.dbus.DBusService", "getThousandEyesService", "setup ThousandEyesService done");
            }
            catch (DBusException e)
            {
                e.printStackTrace();
            }
        }
        return dBusThousandEyesService;
    }
}
