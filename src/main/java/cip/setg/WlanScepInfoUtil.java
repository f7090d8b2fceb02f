package cip.setg;

/**
 * Maps SCEP enrollment status codes to phrase tags; it has only static members.
 */
public final class WlanScepInfoUtil {

    static final int WLAN_SCEP_INIT                        = 0;
    static final int WLAN_SCEP_GETCA_SUCCESS               = 1;
    static final int WLAN_SCEP_GETCA_FAILURE               = 2;
    static final int WLAN_SCEP_FINGERPRINT_MISMATCH        = 3;
    static final int WLAN_SCEP_ENROLL_SUCCESS              = 4;
    static final int WLAN_SCEP_ENROLL_FAILURE              = 5;
    static final int WLAN_SCEP_ROOTCA_RENEW_SUCCESS        = 6;
    static final int WLAN_SCEP_ROOTCA_RENEW_FAILURE        = 7;
    static final int WLAN_SCEP_USERCERT_RENEW_SUCCESS      = 8;
    static final int WLAN_SCEP_USERCERT_RENEW_FAILURE      = 9;


    // Avoid public constructor since this is not to be instantiated
    private WlanScepInfoUtil() {
    }


    /**
     * Returns the phrase tag that corresponds to a SCEP status number.
     *
     * @param statusNbr the SCEP status
     * @return the matching phrase tag, or 0 (zero) if there is none.
     */
    public static int getScepStatusPhraseTag(int statusNbr) {

        TraceDefaults.traceInterface.info("WlanScepInfoUtil", "?", "Enter getScepPhraseTagStatus() with status: " + statusNbr);

        // phrase tags of the SCEP status messages
        switch (statusNbr){
            case WLAN_SCEP_GETCA_SUCCESS: return 4967;
            case WLAN_SCEP_GETCA_FAILURE: return 4968;
            case WLAN_SCEP_FINGERPRINT_MISMATCH: return 4969;
            case WLAN_SCEP_ENROLL_SUCCESS: return 4970;
            case WLAN_SCEP_ENROLL_FAILURE: return 4971;
            case WLAN_SCEP_ROOTCA_RENEW_SUCCESS: return 4972;
            case WLAN_SCEP_ROOTCA_RENEW_FAILURE: return 4973;
            case WLAN_SCEP_USERCERT_RENEW_SUCCESS: return 4974;
            case WLAN_SCEP_USERCERT_RENEW_FAILURE: return 4975;
            // Status 0 (init) and any unknown code have no message and return 0.
            default:   return 0;
        }
    }

}
