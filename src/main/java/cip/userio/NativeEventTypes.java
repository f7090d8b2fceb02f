/*
 * Package-private native event type codes from 0x01 to 0x17, with 0x0b unused.
 */
package cip.userio;

/**
 * Native event type values
 *
 */
final class NativeEventTypes
{
    static final int DTMF = 0x01;
    static final int NAVIGATION = 0x02;
    /**
     * LINE (3) and MEDIA (6) are the lamp types LedBarManager checks when deciding whether a lamp
     * shares the LED bar.
     */
    static final int LINE = 0x03;
    static final int GANGOFFOUR = 0x04;
    static final int SOFT = 0x05;
    static final int MEDIA = 0x06;
    static final int HOOK_SWITCH = 0x07;
    static final int MWL = 0x08;
    static final int R2D = 0x09;
    static final int SCREENCTRL = 0x0a;
    static final int VIDEO = 0x0c;
    static final int CHAR = 0x0d;
    static final int APPLICATION = 0x0e;
    static final int CALLSERVICES = 0x0f;
    static final int PAGING = 0x10;
    static final int BEIGNETSPECIFIC = 0x11;
    static final int SESSION = 0x12;
    static final int SHUTTER = 0x13;
    static final int BRAAVOSSPECIFIC = 0x14;
    static final int FUNCTIONKEY = 0x15;
    static final int CAPTOUCH = 0x16;
    static final int VACCENT = 0x17;

    private NativeEventTypes()
    {
    }
}
