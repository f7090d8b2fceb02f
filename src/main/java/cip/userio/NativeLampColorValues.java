/*
 * Package-private lamp color codes with the same values as the public LampColorValues.
 */
package cip.userio;

/**
 * Lamp color values
 *
 */
final class NativeLampColorValues
{
    static final int FIXED = 0x00;
    static final int RED = 0x01;
    static final int GREEN = 0x02;
    static final int AMBER = 0x03;
    static final int BLUE = 0x04;
    static final int WHITE = 0x05;

    private NativeLampColorValues()
    {
    }
}
