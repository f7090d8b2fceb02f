package cip.cfg;

/**
 * Feature ids of the line keys as the configuration file gives them (featureID), and the event
 * id of the answer feature.
 */
public final class FeatureID {

    /**
     * These must equal the featureID numbers in the configuration file; ANSWER_ID is an event id,
     * not a line key feature id.
     */
    private static final int LINE_ID = 9;
    private static final int SPEED_DIAL_ID = 2;
    private static final int URL_SERVICE_ID = 20;
    private static final int INTERCOM_ID = 23;
    private static final int ANSWER_ID = 11;

    private FeatureID() {
    }

    public static int getLineID() {
        return LINE_ID;
    }

    public static int getSpeedDialID() {
        return SPEED_DIAL_ID;
    }

    public static int getURLServiceID() {
        return URL_SERVICE_ID;
    }

    public static int getIntercomID() {
        return INTERCOM_ID;
    }

    public static int getANSWERID() {
        return ANSWER_ID;
    }
}
