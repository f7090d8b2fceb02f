package cip.callhist;

import cip.callagent.CallHistoryProperty;
import cip.props.BooleanProperty;
import cip.props.Property;

/**
 * Call history helpers for other applications.
 */
public final class CallHistoryUtility {

    /**
     * Kinds of call history, by index: 0 missed, 1 received, 2 placed.
     */
    private static final String[] KINDS = { "missed", "received", "placed" };

    private CallHistoryUtility() {
    }

    /**
     * Returns the call history property of the given kind if that kind is provisioned, as
     * CallHistoryList.getCallHistoryProperty does.
     *
     * @param index 0 missed, 1 received, 2 placed calls
     * @param sipCall true for the SIP call history, false for the mobile (PBAP) one
     * @return the property, or null if the kind is not provisioned
     */
    public static CallHistoryProperty getCallHistPropInProvision(int index, boolean sipCall) {
        // An index outside 0..2 throws ArrayIndexOutOfBoundsException. For example, index 1 reads
        // "device.callhist.receivedcallsprovisioned".
        BooleanProperty provisioned =
            (BooleanProperty) Property.getProperty("device.callhist." + KINDS[index] + "callsprovisioned");
        if (!provisioned.getValue()) {
            return null;
        }
        if (sipCall) {
            // For example, index 2 gives "device.calls.placed" here, or "device.pbapcalls.placed"
            // for the mobile history.
            return (CallHistoryProperty) Property.getProperty("device.calls." + KINDS[index]);
        }
        return PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls." + KINDS[index]);
    }
}
