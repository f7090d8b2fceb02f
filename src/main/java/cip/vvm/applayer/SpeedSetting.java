package cip.vvm.applayer;

/**
 * The playback speeds, in percent of normal speed, that the voicemail server accepts (50 to 200).
 */
public class SpeedSetting
{
    /**
     * The values must stay in ascending order, because both stepping loops rely on it.
     */
    private static final int[] SPEEDS = { 50, 75, 100, 150, 200 };

    private SpeedSetting()
    {
    }

    /**
     * @return the index of the speed in the supported speeds, or -1 if it is not supported
     */
    public static int indexOf(int speed)
    {
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] == speed) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the next faster supported speed, or the fastest one when there is none
     */
    public static int getIncreasedSpeed(int speed)
    {
        // For example, 100 gives 150, 120 gives 150, and 200 stays at 200.
        for (int i = 0; i < SPEEDS.length; i++) {
            if (SPEEDS[i] > speed) {
                return SPEEDS[i];
            }
        }
        return SPEEDS[SPEEDS.length - 1];
    }

    /**
     * @return the next slower supported speed, or the slowest one when there is none
     */
    public static int getDecreasedSpeed(int speed)
    {
        // For example, 100 gives 75, 120 gives 100, and 50 stays at 50.
        for (int i = SPEEDS.length - 1; i >= 0; i--) {
            if (SPEEDS[i] < speed) {
                return SPEEDS[i];
            }
        }
        return SPEEDS[0];
    }
}
