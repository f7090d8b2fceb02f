/*
 * Package-private media key and lamp codes, equal in value to the public MediaValues, with the
 * headset groups listed in numeric order.
 */
package cip.userio;

/**
 * Native Implementation of Media values
 *
 */
final class NativeMediaValues
{
    static final int SPEAKER = 0X01;
    static final int HEADSET = 0X02;
    static final int MUTE = 0X03;
    static final int VOLUME_UP = 0X04;
    static final int VOLUME_DOWN = 0X05;
    /**
     * MUTE_EX_1 at 0x0f sits between the basic keys and the volume block.
     */
    static final int MUTE_EX_1 = 0X0f;
    /**
     * The sixteen volume levels occupy 0x14 to 0x23 with no gaps.
     */
    static final int VOLUME_0 = 0X14;
    static final int VOLUME_1 = 0X15;
    static final int VOLUME_2 = 0X16;
    static final int VOLUME_3 = 0X17;
    static final int VOLUME_4 = 0X18;
    static final int VOLUME_5 = 0X19;
    static final int VOLUME_6 = 0X1a;
    static final int VOLUME_7 = 0X1b;
    static final int VOLUME_8 = 0X1c;
    static final int VOLUME_9 = 0X1d;
    static final int VOLUME_10 = 0X1e;
    static final int VOLUME_11 = 0X1f;
    static final int VOLUME_12 = 0X20;
    static final int VOLUME_13 = 0X21;
    static final int VOLUME_14 = 0X22;
    static final int VOLUME_15 = 0X23;

    static final int USB_HEADSET_HOOK_SWITCH = 0x29;
    static final int USB_HEADSET_VOL_DOWN = 0x2A;
    static final int USB_HEADSET_VOL_UP = 0x2B;
    static final int USB_HEADSET_MUTE = 0x2C;
    static final int USB_HEADSET_HOLD = 0x2D;
    static final int USB_HEADSET_REJECT = 0x2E;

    /**
     * Each aux headset code is its USB counterpart plus ten, for example hold 0x2D becomes 0x37.
     */
    static final int AUX_HEADSET_HOOK_SWITCH = 0x33;
    static final int AUX_HEADSET_VOL_DOWN = 0x34;
    static final int AUX_HEADSET_VOL_UP = 0x35;
    static final int AUX_HEADSET_MUTE = 0x36;
    static final int AUX_HEADSET_HOLD = 0x37;
    static final int AUX_HEADSET_REJECT = 0x38;

    private NativeMediaValues()
    {
    }
}
