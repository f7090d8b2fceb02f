package cip.mic;

/**
 * Most methods are package-private, so only cip.mic code can call them; only the media and region
 * methods are public.
 */
public final class NativeMicManager {

    static {
        // Unlike NativeMetrics, a load failure is caught here and only printed, so the class still
        // initializes and the failure shows up later when the first native method is called.
        try {
            System.loadLibrary("NativeMic");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the mic manager.
     *
     * @return true on success, false on failure.
     */
    static native boolean init();

    /**
     * Unload the mic manager.
     *
     * @return true on success, false on failure.
     */
    static native boolean unload();

    /**
     * Start the pairing with a battery mic.
     *
     * @param timeout timeout in seconds to pair the mic
     * @param txtpower to be set.
     * @return true on success, false on failure.
     */
    static native boolean startPair(int timeout, int txtpower);

    /**
     * Stop the pairing with a battery mic.
     *
     * @param index charger index, 0 is default
     * @return true on success, false on failure.
     */
    static native boolean stopPair(int index);

    /**
     * Unpair a mic.
     *
     * @param index charger index, 0 is default
     * @return true on success, false on failure.
     */
    static native boolean unPair(int index);

    /**
     * Set the RF TX power level.
     *
     * @param mode mode
     * @return true
     */
    static native boolean setRFPower(int mode);

    /**
     * Get the paired mic battery level.
     *
     * @param index charger index, 0 is default
     * @return true
     */
    static native boolean getBatteryLevel(int index);

    /**
     * Get the paired mic RF ID.
     *
     * @param index charger index, 0 is default
     * @return true
     */
    static native boolean getRFID(int index);

    /**
     * Reset the mic to factory settings.
     *
     * @return true
     */
    static native boolean factoryReset();

    /**
     * Start the use of the mic for media.
     *
     * @return true
     */
    public static native boolean startMedia();

    /**
     * Stop the use of the mic for media.
     *
     * @return true
     */
    public static native boolean stopMedia();

    /**
     * Get region code saved in mfg partition.
     *
     * @return region code
     */
    public static native int getRegionFromMfgPartition();

    /**
     * Set region code to mfg partition.
     *
     * @param region region code
     * @return true on success, false on failure.
     */
    public static native boolean setRegionToMfgPartition(int region);
}
