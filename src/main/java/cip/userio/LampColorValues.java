/*
 * Public lamp color codes 0x00 to 0x05, and a helper that turns a color and lamp state into a name
 * for tracing.
 */
package cip.userio;

/**
 * Lamp color values.
 *
 */
public final class LampColorValues
{
    public static final int FIXED = 0x00;
    public static final int RED = 0x01;
    public static final int GREEN = 0x02;
    public static final int AMBER = 0x03;
    public static final int BLUE = 0x04;
    public static final int WHITE = 0x05;

    private LampColorValues()
    {
    }

    /**
     * The state is tested before the color, so any color reads as OFF when the state is
     * LampStateValues.OFF. An unmatched color gives Unknown.
     */
    public static final String getLEDColorName(final int ledColor, final int ledState)
    {
        if (ledState == LampStateValues.OFF)
        {
            return "OFF";
        }

        switch (ledColor)
        {
        case FIXED:
            return "FIXED";
        case RED:
            return "RED";
        case GREEN:
            return "GREEN";
        case AMBER:
            return "AMBER";
        case WHITE:
            return "WHITE";
        default:
            return "Unknown";
        }
    }
}
