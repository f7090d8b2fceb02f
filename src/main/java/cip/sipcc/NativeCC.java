package cip.sipcc;

/**
 * Static bindings into the native call-control library for the media statistics of a call.
 */
public class NativeCC {

    /**
     * Hands the receive and transmit RTP statistics of the call to the native side.
     */
    public static native void putRtpStats(String rxStats, String txStats);
}
