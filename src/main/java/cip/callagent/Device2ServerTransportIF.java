package cip.callagent;

/**
 * Sends application data from the device to the call control server.
 */
public interface Device2ServerTransportIF
{
    /**
     * The data belongs to the call given by callHandle.
     */
    void deviceToUserData(CallHandle callHandle, int appId, int trId, String appInfo);
}
