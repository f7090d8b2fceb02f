package cip.util;

/**
 * Swaps the byte order of primitive values between big-endian and
 * little-endian.
 */
public final class Endian
{
    private Endian()
    {
    }

    public static short swapShort(short v)
    {
        // Keeps the sign: 0x00ff gives 0xff00, which as a short is -256.
        return Short.reverseBytes(v);
    }

    /**
     * Swaps the two low bytes of <code>v</code>.
     * @return The swapped 16-bit value, from 0 to 65535.
     */
    public static int swapShort(int v)
    {
        // Bits above the low 16 are dropped. Example: 0x1234 gives 0x3412, and 0x12345678 gives
        // 0x7856.
        return ((v & 0xff) << 8) | ((v >> 8) & 0xff);
    }

    public static char swapChar(char v)
    {
        return Character.reverseBytes(v);
    }

    public static int swapInt(int v)
    {
        return Integer.reverseBytes(v);
    }

    public static long swapLong(long v)
    {
        return Long.reverseBytes(v);
    }
}
