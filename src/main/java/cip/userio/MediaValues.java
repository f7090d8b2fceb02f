/*
 * Public codes for media keys and media lamps, including those LedBarManager tracks; each equals
 * its NativeMediaValues counterpart.
 */
package cip.userio;

/**
 * Media key and lamp values.
 *
 */
public final class MediaValues
{
    public static final int SPEAKER = 0x01;
    public static final int HEADSET = 0x02;
    public static final int MUTE = 0x03;
    /**
     * MUTE_EX_1 (0x0f), not MUTE, is the value that LedBarManager treats as the mute lamp.
     */
    public static final int MUTE_EX_1 = 0x0f;
    public static final int VOLUME_UP = 0x04;
    public static final int VOLUME_DOWN = 0x05;
    /**
     * VOLUME_0 to VOLUME_15 run without gaps from 0x14 to 0x23, so a single range check picks out
     * any volume level.
     */
    public static final int VOLUME_0 = 0x14;
    public static final int VOLUME_1 = 0x15;
    public static final int VOLUME_2 = 0x16;
    public static final int VOLUME_3 = 0x17;
    public static final int VOLUME_4 = 0x18;
    public static final int VOLUME_5 = 0x19;
    public static final int VOLUME_6 = 0x1a;
    public static final int VOLUME_7 = 0x1b;
    public static final int VOLUME_8 = 0x1c;
    public static final int VOLUME_9 = 0x1d;
    public static final int VOLUME_10 = 0x1e;
    public static final int VOLUME_11 = 0x1f;
    public static final int VOLUME_12 = 0x20;
    public static final int VOLUME_13 = 0x21;
    public static final int VOLUME_14 = 0x22;
    public static final int VOLUME_15 = 0x23;

    /**
     * The USB headset codes run from 0x29 to 0x2E and are listed out of numeric order; the hook
     * switch has the lowest code.
     */
    public static final int USB_HEADSET_MUTE = 0x2C;
    public static final int USB_HEADSET_VOL_DOWN = 0x2A;
    public static final int USB_HEADSET_VOL_UP = 0x2B;
    public static final int USB_HEADSET_HOOK_SWITCH = 0x29;
    public static final int USB_HEADSET_HOLD = 0x2D;
    public static final int USB_HEADSET_REJECT = 0x2E;

    /**
     * Each aux headset code is its USB counterpart plus ten, for example mute 0x2C becomes 0x36.
     */
    public static final int AUX_HEADSET_MUTE = 0x36;
    public static final int AUX_HEADSET_VOL_DOWN = 0x34;
    public static final int AUX_HEADSET_VOL_UP = 0x35;
    public static final int AUX_HEADSET_HOOK_SWITCH = 0x33;
    public static final int AUX_HEADSET_HOLD = 0x37;
    public static final int AUX_HEADSET_REJECT = 0x38;

    private MediaValues()
    {
    }
}
