/*
 * Declares static native entry points that pass configuration XML and settings to the SIPCC layer
 * and read MLPP settings back per device handle.
 */
package cip.sipcc;

public class NativeCCAPIConfigJni
{
    public static native int CCAPIApplySIPConfig(String configString);
    /**
     * Several calls pass a request id, an XML payload and its length; CCAPIConfigSetDP omits the
     * length and returns a String.
     */
    public static native void CCAPIConfigResponse(int requestId, String xmlPayload, int len);
    public static native int CCAPIConfigCheckValidity(int requestId, String xmlPayload, int len);
    public static native int CCAPIConfigCompareProperties(int requestId, String xmlPayload, int len);
    public static native String CCAPIConfigSetDP(int requestId, String xmlPayload);
    public static native void CCAPIConfigSetADR(String xmlPayload);

    public static native boolean CCAPIConfigGetMlppEnabled(int deviceHandle);
    public static native String CCAPIConfigGetMlppNetworkDomain(int deviceHandle);
    public static native void CCAPIConfigEdge(int handle, String inputString, int inputStringLength);
}
