/*
 * Package-private call service codes 0x01 to 0x09. The USB and aux hold-resume and reject variants
 * follow the five general services.
 */
package cip.userio;

/**
 * Native implementation of Call Services service values
 *
 */
final class NativeCallServicesValues
{
    static final int HOLD_RESUME = 0x01;
    static final int REDIAL = 0x02;
    static final int TRANSFER = 0x03;
    static final int CONFERENCE = 0x04;
    static final int RELEASE = 0x05;
    static final int USB_HOLD_RESUME = 0x06;
    static final int USB_REJECT = 0x07;
    static final int AUX_HOLD_RESUME = 0x08;
    static final int AUX_REJECT = 0x09;

    private NativeCallServicesValues()
    {
    }
}
