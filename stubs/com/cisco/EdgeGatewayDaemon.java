package com.cisco;

import org.freedesktop.dbus.DBusConnection;

/**
 * Stand-in for the device's edge gateway (not the device's code), for runs off the device: owns
 * com.cisco.EdgeGateway on the system bus. SetActivationCode activates the phone with any code it
 * is given (0); the other calls, which the onboarding does not make, answer the gateway's failure
 * value (-1, GetTokenStatus ""). Each call is logged on its output. Run it beside the application:
 * java -cp CLASSES:LIBS com.cisco.EdgeGatewayDaemon
 */
public class EdgeGatewayDaemon implements EdgeGatewayService
{
    /** the gateway's answer to an activation it has done */
    private static final int ACTIVATED = 0;

    /** the gateway's answer to a call it could not carry out */
    private static final int FAILED = -1;

    public int SetActivationCode(String activationCode, String orgId)
    {
        log("SetActivationCode(\"" + activationCode + "\", \"" + orgId + "\") -> " + ACTIVATED);
        return ACTIVATED;
    }

    public int UpdateTrustStore(String trustStore)
    {
        return failed("UpdateTrustStore(\"" + trustStore + "\")");
    }

    public int GenerateOnpremTrustStore(String trustStorePath)
    {
        return failed("GenerateOnpremTrustStore(\"" + trustStorePath + "\")");
    }

    public int ClearOnpremTrustStore()
    {
        return failed("ClearOnpremTrustStore()");
    }

    public int SwitchDeployMode(int deviceMode, String domain, String realm)
    {
        return failed("SwitchDeployMode(" + deviceMode + ", \"" + domain + "\", \"" + realm + "\")");
    }

    public int RequestOnpremToken(String orgId, int fileStyle)
    {
        return failed("RequestOnpremToken(\"" + orgId + "\", " + fileStyle + ")");
    }

    public int ClearToken()
    {
        return failed("ClearToken()");
    }

    public String GetTokenStatus()
    {
        log("GetTokenStatus() -> \"\"");
        return "";
    }

    private static int failed(String call)
    {
        log(call + " -> " + FAILED);
        return FAILED;
    }

    private static void log(String line)
    {
        System.out.println("EdgeGateway: " + line);
    }

    public boolean isRemote()
    {
        return false;
    }

    public String getObjectPath()
    {
        return DBUS_SERVICEOBJ_EDGEGATEWAY;
    }

    public static void main(String[] args) throws Exception
    {
        DBusConnection bus = DBusConnection.getConnection("unix:path=/var/run/dbus/system_bus_socket");
        bus.requestBusName(DBUS_SERVICENAME_EDGEGATEWAY);
        bus.exportObject(DBUS_SERVICEOBJ_EDGEGATEWAY, new EdgeGatewayDaemon());
    }
}
