/*
 * Declares static native commands for the device in the SIPCC layer. Most take the int deviceID
 * returned by CCAPIDevicegetDeviceID. They cover device-info handles, call creation, feature
 * toggles, video, XSI events, alarms, IP settings, credentials, emergency settings and location. A
 * few, such as CCAPIDeviceIPupdate, CCAPIDevicesendAlarm and the emergency setters, take no device
 * id.
 */
package cip.sipcc;

public class NativeCCAPIDeviceJni
{
    public static native int CCAPIDevicegetDeviceID();
    /**
     * Returns an int deviceInfoRef, the argument that release and retain below accept.
     */
    public static native int CCAPIDevicegetDeviceInfo(int deviceID);
    public static native int CCAPIDeviceconfigUpdate(int deviceID, String configXML);
    public static native void CCAPIDevicesetAvailableLines(int deviceID, int numLines);
    public static native void CCAPIDevicereleaseDeviceInfo(int deviceInfoRef);
    public static native void CCAPIDeviceretainDeviceInfo(int deviceInfoRef);
    /**
     * Returns an int of the same type NativeCCAPICallJni takes as callHandle.
     */
    public static native int CCAPIDeviceCreateCall(int deviceID);
    public static native void CCAPIDevicetoggleDND(int deviceID);
    public static native void CCAPIDevicetoggleHuntgroupLoginState(int deviceID);
    public static native void CCAPIDevicetogglePrivacy(int deviceID);
    public static native void CCAPIDeviceinvokeMobility(int deviceID);
    public static native void CCAPIDeviceinvokeCallback(int deviceID);
    public static native void CCAPIDeviceinvokeQRT(int deviceID);
    /**
     * Hands-free, ringer, video and camera switches take the new state as a boolean.
     */
    public static native void CCAPIUserEnableHFU(int deviceID, boolean enable);
    public static native void CCAPIDeviceRingerUpdate(int deviceID, boolean enable);
    public static native void CCAPIDeviceEndHFUCall(int deviceID);
    public static native void CCAPIDevicesendGenericSoftkeyEvent(int deviceID, String action);
    public static native void CCAPIDeviceenableVideo(int deviceID, boolean enableVideo);
    public static native void CCAPIDevicesetPreferredVideoSource(int deviceID, int source);
    public static native void CCAPIDeviceenableCamera(int deviceID, boolean enableCamera);
    /**
     * Five int parameters precede the String, so the argument order must match the declaration
     * exactly.
     */
    public static native void CCAPIDevicesendXSIEvent(int deviceID, int eventType, int trasID, int errCode, int callHandle, String eventAttr);
    /**
     * Eight ints come in a row, including errMessage and appServerUri, so swapped arguments still
     * compile.
     */
    public static native void CCAPIDevicesendXSIResponse(int deviceID, int eventType, int requestID, int trasID, int errCode, int callHandle, int accessControlEvent, int errMessage, int appServerUri, String xmlData);
    public static native void CCAPIDevicereleaseXsiInfo(int xsiInfoRef);
    /**
     * Takes only the alarm XML string, with no device id.
     */
    public static native void CCAPIDevicesendAlarm(String alarmXml);
    public static native String CCAPIDeviceGetSocketErrString(int err);
    public static native String CCAPIDeviceGetCrashFileName();
    /**
     * Network settings go as eight positional values with no device id; dhcpMode and tftpMode are
     * ints.
     */
    public static native void CCAPIDeviceIPupdate(String ipAddr, String netmask, String gateway, int vlan, 
                                                    String default_router, String domain, int dhcpMode, int tftpMode);
    public static native void CCAPIDevicesetVideoAutoTxPreference(int deviceID, boolean autoTx);
    public static native void CCAPIDevicesetDigestCredentials(int deviceID, String username, String password);
    public static native void CCAPIDevicesetDefaultVideoCapability(int deviceID, int direction);
    public static native void CCAPIDeviceconfigSetEMCCMode(int deviceID, boolean enabled);
    public static native void CCAPIDeviceconfigSetEMCServer(int deviceID, String serverAddr, int port);
    public static native void CCAPIDeviceinvokeIPMAFeature(int deviceID, int featureType);
    /**
     * Static helper that takes a dial string and returns a String, with no device id.
     */
    public static native String CCAPIDeviceapplyAppDialRules(String dialString);
    public static native void CCAPIDevicesendLocation(String location);
    /**
     * Emergency mode, number and URIs are set without a device id.
     */
    public static native void CCAPIDevicetoggleEmergency(boolean on);
    public static native void CCAPIDevicesetEmergencyNumber(String dialString);
    public static native void CCAPIDevicesetEmergencyUris(String emcUris);    
}
