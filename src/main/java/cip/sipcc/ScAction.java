package cip.sipcc;

/**
 *
 * Service control action constants for SIPCC.
 */
public final class ScAction {
    // All SipCcService Actions
    static final int SERVICE_CONTROL_UNDEFINED = 0;
    /**
     * Several codes are public for callers outside the package; the rest stay package-private.
     */
    static final int SERVICE_CONTROL_RESET = 1;
    public static final int SERVICE_CONTROL_RESTART = 2;
    public static final int SERVICE_CONTROL_REBOOT = 3;
    // To tell SIPCC to do a check on the version stamp.
    static final int SERVICE_CONTROL_CHECK_VER = 4;
    // Socket connection closed.
    static final int SERVICE_CONTROL_SOCK_CLOSED = 5;
    /**
     * Holds constants only; never instantiated.
     */
    private ScAction() {
    }
}
