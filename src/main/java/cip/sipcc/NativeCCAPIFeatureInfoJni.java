package cip.sipcc;

/**
 * Static bindings into the native call-control library; each method reads one value of the
 * feature-info handle given as featureInfo (from a feature event).
 */
public class NativeCCAPIFeatureInfoJni {

    /**
     * None of these methods releases the handle; each reads one value from it.
     */
    public static native int CCAPIfeatureInfogetFeatureID(int featureInfo);
    public static native int CCAPIfeatureInfogetButton(int featureInfo);
    public static native int CCAPIfeatureInfogetSpeedDialIndex(int featureInfo);
    public static native int CCAPIfeatureInfogetBLFState(int featureInfo);
    public static native String CCAPIfeatureInfogetSpeedDialNumber(int featureInfo);
    public static native String CCAPIfeatureInfogetDisplayName(int featureInfo);
}
