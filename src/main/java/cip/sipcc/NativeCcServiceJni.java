package cip.sipcc;

/**
 * Static bindings into the native call-control library for the call-control service itself.
 */
public class NativeCcServiceJni {

    /**
     * Creates the service for the device of the given name ("SEP" and the MAC address).
     */
    public static native int CCAPIServicecreate(String deviceName);
    /**
     * Start and stop act on the service made by CCAPIServicecreate; destroy ends it.
     */
    public static native int CCAPIServicestart();
    public static native int CCAPIServicestop();
    public static native int CCAPIServicedestroy();
}
