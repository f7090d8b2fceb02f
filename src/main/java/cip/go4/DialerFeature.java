package cip.go4;

import cip.app.ApplicationFeature;
import cip.callagent.CallAgent;

/**
 * Feature that dials a number (Dial:, DialLine: and SendDigits: URIs of services). What to dial
 * is in its DialerFeatureData.
 */
public final class DialerFeature extends ApplicationFeature {

    /**
     * What a DialerFeature dials, and for whom.
     */
    public static final class DialerFeatureData {
        public final String dialNumber;
        public final String dn;
        public final int lineInstance;
        /**
         * Starts as an empty string, not null, until an external application sets it.
         */
        public String externalAppId = "";
        public int useExternalAppUI;
        public int audibleFeedback;
        /**
         * The number is sent as digits on the active call instead of being dialed.
         */
        public boolean sendDigitsUri;

        DialerFeatureData(String dn, String dialNumber, int lineInstance) {
            this.dn = dn;
            this.dialNumber = dialNumber;
            this.lineInstance = lineInstance;
        }
    }

    /**
     * Dials the number on behalf of the application set with setExternalAppInfo.
     */
    public DialerFeature(String dialNumber) {
        // An empty DN and line instance 0 name no particular line.
        this("", dialNumber, 0);
    }

    /**
     * Dials the number from the given line.
     */
    public DialerFeature(String dn, String dialNumber, int lineInstance) {
        // The data object is kept, and the setters below change it in place after construction.
        super("", true, 0, new DialerFeatureData(dn, dialNumber, lineInstance));
    }

    /**
     * @return the DN of the line with the given instance.
     */
    public static String instanceToDn(int lineInstance) {
        return CallAgent.getInstance().getDn(lineInstance);
    }

    public void setExternalAppInfo(String externalAppId, int useExternalAppUI, int audibleFeedback) {
        // The cast holds because both constructors pass a DialerFeatureData as the data.
        DialerFeatureData data = (DialerFeatureData) getData();
        data.externalAppId = externalAppId;
        data.useExternalAppUI = useExternalAppUI;
        data.audibleFeedback = audibleFeedback;
    }

    /**
     * Unlike setExternalAppInfo, useExternalAppUI is left unchanged, so it stays 0 unless set
     * before.
     */
    public void setExternalSendDigitsInfo(String externalAppId, int audibleFeedback) {
        DialerFeatureData data = (DialerFeatureData) getData();
        data.externalAppId = externalAppId;
        data.audibleFeedback = audibleFeedback;
        data.sendDigitsUri = true;
    }
}
