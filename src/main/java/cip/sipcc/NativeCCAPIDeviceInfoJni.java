/*
 * Declares static native getters for device state in the SIPCC layer.
 * CCAPIDeviceInfogetDeviceHandle takes no argument, and every other method takes an int
 * deviceHandle. They cover service and registration state, calls, lines, features, XSI request
 * data, notify prompts, call servers, logging flags and video settings.
 */
package cip.sipcc;

public class NativeCCAPIDeviceInfoJni
{
    /**
     * The only method here without an argument; its int result has the form of the deviceHandle
     * every other method takes.
     */
    public static native int CCAPIDeviceInfogetDeviceHandle();
    public static native boolean CCAPIDeviceInfogetPrivacyState(int deviceHandle);
    public static native boolean CCAPIDeviceInfogetDNDState(int deviceHandle);
    public static native int CCAPIDeviceInfogetDNDType(int deviceHandle);
    public static native int CCAPIDeviceInfogetAgentStatus(int deviceHandle);
    public static native String CCAPIDeviceInfogetServiceClass(int deviceHandle);
    public static native String CCAPIDeviceInfogetHSIntegrationServicesStatus(int deviceHandle);
    public static native boolean CCAPIDeviceInfogetHlogState(int deviceHandle);
    public static native boolean CCAPIDeviceInfoisPhoneIdle(int deviceHandle);
    /**
     * Service state and cause are raw int codes with no constants defined here.
     */
    public static native int CCAPIDeviceInfogetServiceState(int deviceHandle);
    public static native int CCAPIDeviceInfogetServiceCause(int deviceHandle);
    public static native int CCAPIDeviceInfogetCUCMMode(int deviceHandle);
    public static native String CCAPIDeviceInfogetDeviceName(int deviceHandle);
    /**
     * Calls, lines and features come back as int arrays of ids rather than objects.
     */
    public static native int[] CCAPIDeviceInfogetCalls(int deviceHandle);
    public static native String CCAPIDeviceInfogetSisName(int deviceHandle);
    /**
     * The version is returned as an int array, not a String.
     */
    public static native int[] CCAPIDeviceInfogetSisVersion(int deviceHandle);
    public static native int[] CCAPIDeviceInfogetLines(int deviceHandle);
    public static native int[] CCAPIDeviceInfogetFeatures(int deviceHandle);
    /**
     * XSI data length is fetched separately from the XML string itself.
     */
    public static native int CCAPIXsiInfogetXSIxmlDataLen(int deviceHandle);
    public static native String CCAPIXsiInfogetXSIxmlData(int deviceHandle);
    public static native String CCAPIXsiInfogetXSIfeatureData(int deviceHandle);
    public static native String CCAPIXsiInfogetXSIuri(int deviceHandle);
    /**
     * XSI transaction, route, priority, conference, call handle, app instance and app id are all
     * separate int getters.
     */
    public static native int CCAPIXsiInfogetXSItransID(int deviceHandle);
    public static native int CCAPIXsiInfogetXSIroutID(int deviceHandle);
    public static native int CCAPIXsiInfogetXSIdisplayPriority(int deviceHandle);
    public static native int CCAPIXsiInfogetXSIconfID(int deviceHandle);
    public static native int CCAPIXsiInfogetXSIcallHandle(int deviceHandle);
    public static native int CCAPIXsiInfogetXSIappInstance(int deviceHandle);
    public static native int CCAPIXsiInfogetXSIappID(int deviceHandle);
    /**
     * Prompt timeout, priority and progress are ints; the prompt text is a String.
     */
    public static native int CCAPIDeviceInfogetNotifyPromptTimeout(int deviceHandle);
    public static native int CCAPIDeviceInfogetNotifyPromptPriority(int deviceHandle);
    public static native int CCAPIDeviceInfogetNotifyPromptProgress(int deviceHandle);
    public static native String CCAPIDeviceInfogetNotifyPrompt(int deviceHandle);
    /**
     * The per-server getters below take only the device handle, not an entry from this array, so
     * they cannot pick a server by index.
     */
    public static native int[] CCAPIDeviceInfogetCallServers(int deviceHandle);
    public static native String CCAPIDeviceInfogetCallServerName(int deviceHandle);
    public static native int CCAPIDeviceInfogetCallServerMode(int deviceHandle);
    public static native int CCAPIDeviceInfogetCallServerStatus(int deviceHandle);
    /**
     * Missed, received and placed call logging each have their own boolean flag.
     */
    public static native boolean CCAPIDeviceInfoisMissedCallLoggingEnabled(int deviceHandle);
    public static native boolean CCAPIDeviceInfoisReceivedCallLoggingEnabled(int deviceHandle);
    public static native boolean CCAPIDeviceInfoisPlacedCallLoggingEnabled(int deviceHandle);
    /**
     * The only getter here that returns long.
     */
    public static native long CCAPIDeviceInfogetRegTime(int deviceHandle);
    public static native String CCAPIDeviceInfogetSignalingIPAddress(int deviceHandle);
    public static native boolean CCAPIDeviceInfoisCameraEnabled(int deviceHandle);
    public static native boolean CCAPIDeviceInfoisVideoCapEnabled(int deviceHandle);
    public static native boolean CCAPIDeviceInfogetMWILampState(int deviceHandle);
    public static native String CCAPIDeviceInfogetIdlePrompt(int deviceHandle);
    public static native boolean CCAPIDeviceInfogetJoinPending(int deviceHandle);
    /**
     * Named like a flag but returns an int, so callers compare the value rather than test a
     * boolean.
     */
    public static native int CCAPIDeviceInfogetCMEB2BConfEnabled(int deviceHandle);

}
