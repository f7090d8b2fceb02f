/*
 * Declares the native entry points for gateway registration, domain and credential storage, QR
 * image decoding and service-mode reset. They are backed by the EdgeNative library, which the
 * static block loads once when the class is first used. A load failure is only printed, so later
 * calls to these methods throw UnsatisfiedLinkError instead of failing at load time.
 */
package cip.edge;

public final class NativeEdge
{
    /**
     * Named integer result codes, 0 to 3; none of the shown methods return them by name.
     */
    public static final int EDGE_DSM_MSG_SEND_SUCCESS = 0;
    public static final int EDGE_DSM_INTERNAL_ERROR = 1;
    public static final int EDGE_DSM_INVALID_SPARK_USER_ERROR = 2;
    public static final int EDGE_DSM_MSG_SEND_ERROR = 3;
    
    static {
        try {
            System.loadLibrary("EdgeNative");
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    public static native int regInCollabEdgeMode(final String p0, final String p1, final String p2);
    
    public static native int regInSetDomain(final String domain);
    
    public static native int regInEdgeMode(final String userName, final String password);
    
    public static native String getEdgeConfigFile();
    
    public static native String getDomain();
    
    public static native int storeCredentials();
    
    public static native int clearCredentials();
    
    public static native String readQRCodeFromImage(final String imagePath, final int fromBuffer, final int width, final int height);
    
    public static native int resetServiceMode(final int mode);
    
    public static native int declineWithMsg(final String p0, final String p1, final String p2, final String p3);
}
