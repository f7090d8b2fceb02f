package cip.mic;

/**
 * Levels run from 1 to 3; 0 is not a defined level.
 */
public final class RFPowerRange {
    public static final int RF_POWER_LOW = 1;           // Low power
    public static final int RF_POWER_MEDIUM = 2;        // Medium power
    public static final int RF_POWER_HIGH = 3;          // High power, should be used with caution
    // It's wise to instantiate the mic with RF_POWER_DEFAULT
    public static final int RF_POWER_DEFAULT = RF_POWER_MEDIUM;

    private RFPowerRange() {

    }
}
