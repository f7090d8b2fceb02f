package cip.mic;

/**
 * Constant holder only; the private constructor blocks instances.
 */
public final class MicBatteryLevel {
    /**
     * Levels run from -1 to 4, rising with charge; the values from 20 upward are separate markers,
     * not levels.
     */
    public static final int  MIC_BATTERY_OFF = -1;              // Battery off
    public static final int  MIC_BATTERY_CRITICAL = 0;          // Battery critical
    public static final int  MIC_BATTERY_LOW = 1;               // Battery low
    public static final int  MIC_BATTERY_50 = 2;                // Battery equal or higher than 50%
    public static final int  MIC_BATTERY_75 = 3;                // Battery charged higher than 75%
    public static final int  MIC_BATTERY_100 = 4;               // Battery fully charged
    public static final int  MIC_BATTERY_LOW_VALUE = 20;        // Battery low value    
    /**
     * 0xff is 255, just below MIC_BATTERY_POOR_CONNECTION, so both sit outside the level range.
     */
    public static final int  MIC_BATTERY_BAD = 0xff;            // Bad battery or not charging
    public static final int  MIC_BATTERY_POOR_CONNECTION = 256; // Poor RF connection quality

    private MicBatteryLevel() {

    }
}
