package com.cisco;

import org.freedesktop.dbus.DBusConnection;

/**
 * Stand-in for the device's camera daemon (not the device's code), for runs off the device: owns
 * com.cisco.CameraService on the system bus and reports that no camera is attached, so the video
 * application finds the camera unavailable. Run it beside the application:
 * java -cp CLASSES:LIBS com.cisco.CameraDaemon
 */
public class CameraDaemon implements CameraService
{
    /** status of a camera that is not attached (cip.video.CameraControl.CAMERA_ST_DISCONNECTED) */
    private static final byte DISCONNECTED = 1;

    public byte GetStatus()
    {
        return DISCONNECTED;
    }

    public byte GetBrightness()
    {
        return 0;
    }

    public boolean SetBrightness(byte value)
    {
        return false;
    }

    public boolean isRemote()
    {
        return false;
    }

    public String getObjectPath()
    {
        return DBUS_SERVICEOBJ_CAMERA;
    }

    public static void main(String[] args) throws Exception
    {
        DBusConnection bus = DBusConnection.getConnection("unix:path=/var/run/dbus/system_bus_socket");
        bus.requestBusName(DBUS_SERVICENAME_CAMERA);
        bus.exportObject(DBUS_SERVICEOBJ_CAMERA, new CameraDaemon());
    }
}
