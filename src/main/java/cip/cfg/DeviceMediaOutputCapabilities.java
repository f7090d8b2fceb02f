package cip.cfg;

/**
 * Media output capabilities of this device; fixed constants, nothing is read at run time.
 */
public final class DeviceMediaOutputCapabilities {

    /**
     * Holds only static answers and is never instantiated.
     */
    private DeviceMediaOutputCapabilities() {
    }

    /**
     * Is the handset of this device wideband only (no user control of handset wideband)?
     *
     * @return true if the handset is wideband only.
     */
    public static boolean supportsWideBandHandSetOnly() {
        // Fixed for this device; changing handset wideband behaviour means editing these return
        // values.
        return true;
    }

    /**
     * Is handset wideband on when the admin leaves it at the phone default?
     *
     * @return true if handset wideband is enabled by default.
     */
    public static boolean isWidebandHandsetEnabledByDefault() {
        return true;
    }
}
