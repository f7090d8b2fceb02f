/*
 * Public lamp state codes sent together with a color to light a lamp. OFF is the one state that
 * LedBarManager and LampColorValues handle specially.
 */
package cip.userio;

/**
 * Lamp state values.
 *
 */
public class LampStateValues
{
    public static final int OFF = 0x01;
    public static final int ON = 0x02;
    public static final int WINK = 0x03;
    public static final int FLASH = 0x04;
    /**
     * HEARTBEAT is listed early but has the highest code, 0x12, one past BRIGHTNESS_FF. Every code
     * here equals its NativeLampStateValues counterpart.
     */
    public static final int HEARTBEAT = 0x12;
    public static final int BLINK = 0x05;
    public static final int HOLD = 0x06;
    public static final int RING = 0x07;
    public static final int CUSTM1 = 0x08;
    public static final int CUSTM2 = 0x09;
    public static final int BRIGHTNESS_F0 = 0x0a;
    public static final int BRIGHTNESS_F1 = 0x0b;
    public static final int BRIGHTNESS_F2 = 0x0c;
    public static final int BRIGHTNESS_F3 = 0x0d;
    public static final int BRIGHTNESS_F4 = 0x0e;
    public static final int BRIGHTNESS_FD = 0x0f;
    public static final int BRIGHTNESS_FE = 0x10;
    public static final int BRIGHTNESS_FF = 0x11;

    private LampStateValues()
    {
    }
}
