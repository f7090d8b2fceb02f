package cip.sipcc;

/**
 * Static bindings into the native call-control library for busy lamp field subscriptions; a
 * subscription is named by its transaction id.
 */
public class NativeCCAPIBLFJni {

    public static native int CCAPIBLFsubscribe(int transactionId, int timer, String subscriber, String subscribee,
            int appId, int featureMask);
    /**
     * Ends the one subscription made with this transaction id.
     */
    public static native int CCAPIBLFunsubscribe(int transactionId);
    /**
     * Ends every subscription in one call.
     */
    public static native int CCAPIBLFunsubscribeAll();
}
