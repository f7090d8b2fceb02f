package cip.sipcc;

/**
 * Static bindings into the native call-control library for a line; line is the line number.
 */
public class NativeCCAPILineJni {

    /**
     * Creates a call on the line and returns its call handle.
     */
    public static native int CCAPILineCreateCall(int line);
    /**
     * Returns a line-info handle for the NativeCCAPILineInfoJni getters; pair it with
     * CCAPILinereleaseLineInfo.
     */
    public static native int CCAPILinegetLineInfo(int line);
    /**
     * Releases a handle from CCAPILinegetLineInfo; call it once the getters are done with that
     * handle.
     */
    public static native void CCAPILinereleaseLineInfo(int lineInfo);
}
