package cip.metrics;

/**
 * This class provides interfaces for write data to pre-measurement ids or especially to the upgrade
 * pre-measurement id according to private external specifications.
 */
public final class NativeMetrics {

    static {
        // Loaded once when the class is first used; if the library is missing, class
        // initialization fails and every call to this class fails too.
        System.loadLibrary("jnimetrics");
    }

    /**
     * Send upgrade metrics.
     *
     * @param data a string formatted in JSON.
     * @return the status code of the operation.
     */
    public static native int sendUpgradeMetric(String data);

    /**
     * Send contact metrics.
     *
     * @param data a string formatted in JSON.
     * @return the status code of the operation.
     */
    public static native int sendContactMetric(String data);

    /**
     * Send given MMPL event and data.
     *
     * @param id a pre-measurement id according to private external specifications.
     * @param eventReason Event reason.
     * @param data a string formatted in JSON.
     * @return the status code of the operation.
     */
    public static native int sendMetric(int id, String eventReason, String data);

    /**
     * Send decline with preformatted message metrics.
     *
     * @param data a string formatted in JSON.
     * @return the status code of the operation.
     */
    public static native int sendDeclineWithMsgMetric(String data);

    /**
     * Send configuration update notification.
     *
     * @return the status code of the operation.
     */
    public static native int sendConfigUpdateNotice();

    /**
     * Pre-measurement ids passed to sendMetric; the native side reads these numbers directly, so
     * existing values must not be renumbered.
     */
    public static final int MMPL_ID_TEST = 0;
    public static final int MMPL_ID_UNKNOWN = 1;
    public static final int MMPL_ID_LASTOOS = 2;
    public static final int MMPL_ID_FIRMWARE_DOWNLOAD_FAILED = 3;
    public static final int MMPL_ID_FIRMWARE_DOWNLOAD_STARTED = 4;
    public static final int MMPL_ID_FIRMWARE_DOWNLOAD_SUCCESS = 5;
    public static final int MMPL_ID_APPLY_CONFIG_RESULT = 6;
    public static final int MMPL_ID_POWERSAVEPLUS = 7;
    public static final int MMPL_ID_DEVICE_REGISTRATION = 8;
    public static final int MMPL_ID_MEDIA = 9;
    public static final int MMPL_ID_CONTACTS = 10;
    public static final int MMPL_ID_KEM = 11;
    /**
     * Upgrade metrics also have their own entry point, sendUpgradeMetric, which takes no id.
     */
    public static final int MMPL_ID_UPGRADE = 12;
    public static final int MMPL_ID_DWM = 13;
    public static final int MMPL_ID_EDGE_EVENT = 14;
    public static final int MMPL_ID_CALL_PROBLEM_DETECTED = 15;
    public static final int MMPL_ID_PFS_LOCALITY = 16;
    public static final int MMPL_ID_NOTSUPPORTED_ALARM = 17;
    public static final int MMPL_ID_TRUSTLIST_INFO = 18;
    public static final int MMPL_ID_PAGING = 19;
    public static final int MMPL_ID_AUTOANSWER = 20;
    public static final int MMPL_ID_MEETINGSVC = 21;
    public static final int MMPL_ID_SPARKD = 22;
}
