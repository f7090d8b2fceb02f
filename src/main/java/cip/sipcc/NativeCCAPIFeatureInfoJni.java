package cip.sipcc;

/**
 * Static bindings into the native call-control library; each method reads one value of the
 * feature-info handle given as arg0 (from a feature event).
 */
public class NativeCCAPIFeatureInfoJni {

    public static native int CCAPIfeatureInfogetFeatureID(int arg0);
    public static native int CCAPIfeatureInfogetButton(int arg0);
    public static native int CCAPIfeatureInfogetSpeedDialIndex(int arg0);
    public static native int CCAPIfeatureInfogetBLFState(int arg0);
    public static native String CCAPIfeatureInfogetSpeedDialNumber(int arg0);
    public static native String CCAPIfeatureInfogetDisplayName(int arg0);
}
