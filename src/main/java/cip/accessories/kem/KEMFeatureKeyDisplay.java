package cip.accessories.kem;

import cip.cfg.DeviceLines;
import cip.logger.Level;
import cip.sys.SystemManager;

/**
 * Updates the UI when FeatureKey information changes
 */
public class KEMFeatureKeyDisplay implements KEMFeatureKeyListener {

    /**
     * Text Display Flags for L-KEM
     *
     */
    public final static int LTR = 1;
    /**
     * Text direction flags for the L-KEM display.
     */
    public final static int RTL = 2;

    /**
     * Static and looked up once, so every display instance uses the same proxy; if the lookup
     * gives null, all UI calls are skipped.
     */
    private static IKeyExpansionModule kemProxy;

    // Looks up the shared Key Expansion Module proxy once
    public KEMFeatureKeyDisplay() {
        if (kemProxy == null) {
            kemProxy = (IKeyExpansionModule) SystemManager.getService(IKeyExpansionModule.class).getInterface(IKeyExpansionModule.class);
        }
    }

    /**
     * Update UI when KEMFeatureKey is added
     *
     * @param kemFeatureKey
     */
    @Override
    public void featureKeyCreated(KEMFeatureKey kemFeatureKey) {

    }

    /**
     * Update UI when KEMFeatuerKey is removed
     *
     * @param instance
     */
    @Override
    public void featureKeyRemoved(int instance) {

        // Instances up to the line count are reserved for real or virtual lines
        if (instance > DeviceLines.getLineCount()) {
            // Clear the label and reset the state
            if (kemProxy != null) {
                // Uses instance > line count, like the other callbacks, so slots used by lines are
                // never cleared.
                kemProxy.setText(instance, "", "");
                // Reset state: disabled feature, selected 2, no notification and count 0.
                kemProxy.setState(instance, 0, 2, 0, 0);
            }
        }
    }

    /**
     * UI when the State changed on a feature key
     *
     * @param instance
     * @param featureState one of STATE_DISABLED & STATE_ENABLED
     * @param selected one of STATE_NORMAL, STATE_ALERT_INPROGRESS, STATE_ALERT_REQUESTED,
     *                        STATE_CONNECTION_INPROGRESS, STATE_CONNECTION_REQUESTED
     * @param notification - one of NOTIFY_NONE, NOTIFY_MSCALL,
     *                              NOTIFY_MWI, NOTIFY_SECINTERCOM_ACTIVE, NOTIFY_CFWALL
     * @param count current count of notification (ie Number of Missed Calls)
     */
    @Override
    public synchronized void stateUpdated(int instance, int featureState, int selected, int notification, int count) {
        // Instances up to the line count are reserved for real or virtual lines
        if (instance > DeviceLines.getLineCount()) {
            // Synchronized so concurrent state updates reach the proxy one at a time.
            if (kemProxy != null) {
                kemProxy.setState(instance, featureState, selected, notification, count);
            }
        }
    }

    /**
     * UI when call State changed
     *
     * @param instance
     * @param callState - one of ST_CALL_STATE_IDLE, ST_CALL_STATE_CONNECT, ST_CALL_STATE_HELD,
     *                        ST_CALL_STATE_ALERTING, ST_CALL_STATE_OFFERING, ST_CALL_STATE_ANNOUNCE, ST_CALL_STATE_USER_ALERT
     * @param name String
     * @param number String
     * @param count
     * @param callId Integer
     * @param isEncrypted boolean of encrypted
     * @param selected one of KEMLineStates: STATE_NORMAL, ALERT_INPROGRESS, ALERT_REQUESTED, CONNECTION_INPROGRESS,
     *                       CONNECTION_REQUESTED
     * @param otherVisible if the current view is other view
     */
    @Override
    public void callStateUpdated(int instance, int callState, String name, String number, int count, int callId, boolean isEncrypted, int selected, boolean otherVisible) {
        debug("callStateUpdated instance=" + instance + ", DeviceLines=" + DeviceLines.getLineCount());

        // Instances up to the line count are reserved for real or virtual lines
        if (instance > DeviceLines.getLineCount()) {
            if (kemProxy != null) {
                kemProxy.setCallState(instance, callState, name, number, count, callId, isEncrypted, selected, otherVisible);
            }
        }
    }

    /**
     * UI updated on label change
     *
     * @param instance
     * @param label Unicode
     * @param secondaryLabel Unicode
     */
    @Override
    public void labelUpdated(int instance, String label, String secondaryLabel) {

        // Instances up to the line count are reserved for real or virtual lines
        if (instance > DeviceLines.getLineCount()) {
            if (kemProxy != null) {
                // Line flags for this index are cleared before the new text is set.
                KEMLineDisplayUtility.clearLineFlagsbyIdx(instance);

                String displayLabel = label;
                KEMFeatureKey kemFeatureKey = KEMFeatureKeyList.getKEMFeatureKey(instance);
                // While a notification is active, the text comes from the stored key rather than
                // from the argument; KEMFeatureKey sets its own label before calling here, so the
                // two match.
                if (kemFeatureKey != null && kemFeatureKey.getFeatureNotification() > 0) {
                    displayLabel = kemFeatureKey.getFeatureLabel();
                }

                kemProxy.setText(instance, displayLabel, secondaryLabel);
            }
        }
    }

    private static void debug(String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(KEMFeatureKey.class.getName(), "?", message);
        }
    }
}
