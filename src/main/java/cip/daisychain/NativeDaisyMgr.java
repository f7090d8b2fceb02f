/*
 * Static JNI bindings to the NativeDaisyMgr library, which is loaded once when the class
 * initializes.
 */
package cip.daisychain;

public class NativeDaisyMgr
{
    static
    {
        // A missing library makes this throw UnsatisfiedLinkError, so class initialization fails
        // before any native call can run.
        System.loadLibrary("NativeDaisyMgr");
    }

    public NativeDaisyMgr()
    {
    }

    public static native int getDaisyMode();

    public static native int getDaisyChainStatus();

    public static native int getRemotePeerStatus();

    public static native int connect();

    public static native int disconnect();

    public static native int openDataChannel();

    public static native int closeDataChannel();

    public static native int sendFile(String filePath);

    public static native int sendData(byte[] data);

    public static native String getRemoteMac();

    public static native String getRemoteModel();
}
