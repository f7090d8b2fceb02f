/*
 * Package-private lamp state codes equal to LampStateValues value for value, listed in numeric
 * order from OFF at 0x01 to HEARTBEAT at 0x12.
 */
package cip.userio;

/**
 * Lamp state values
 *
 */
class NativeLampStateValues
{
    static final int OFF = 0x01;
    static final int ON = 0x02;
    static final int WINK = 0x03;
    static final int FLASH = 0x04;
    static final int BLINK = 0x05;
    static final int HOLD = 0x06;
    static final int RING = 0x07;
    static final int CUSTM1 = 0x08;
    static final int CUSTM2 = 0x09;
    static final int BRIGHTNESS_F0 = 0x0a;
    static final int BRIGHTNESS_F1 = 0x0b;
    static final int BRIGHTNESS_F2 = 0x0c;
    static final int BRIGHTNESS_F3 = 0x0d;
    static final int BRIGHTNESS_F4 = 0x0e;
    static final int BRIGHTNESS_FD = 0x0f;
    static final int BRIGHTNESS_FE = 0x10;
    static final int BRIGHTNESS_FF = 0x11;
    static final int HEARTBEAT = 0x12;

    private NativeLampStateValues()
    {
    }
}
