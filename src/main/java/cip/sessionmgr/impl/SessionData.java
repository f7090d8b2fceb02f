package cip.sessionmgr.impl;

/**
 * Reads the payloads of native session events. A payload is a sequence of attribute/value pairs,
 * each a 4-byte code, a 4-byte length and then the value; a code of zero or less ends the list.
 * Integers are in the native byte order of the device, lowest byte first.
 */
public final class SessionData
{
    private SessionData()
    {
    }

    /**
     * Reads the 4-byte integer at offset; 0 when fewer than 4 bytes are left, which ends a pair
     * list.
     */
    public static int readInt(byte[] data, int offset)
    {
        // A negative offset or one past the end gives 0, so a bad length ends the pair list
        // instead of throwing.
        if (offset < 0 || offset + 4 > data.length)
        {
            return 0;
        }
        // Lowest byte first: bytes 0x01 0x02 0x00 0x00 give 0x0201, 513. The & 0xFF stops a
        // negative byte from sign-extending.
        return (data[offset] & 0xFF)
               | ((data[offset + 1] & 0xFF) << 8)
               | ((data[offset + 2] & 0xFF) << 16)
               | ((data[offset + 3] & 0xFF) << 24);
    }

    /**
     * Returns the offset of the value of the pair with the given code, or -1 if there is none.
     */
    private static int findValue(byte[] data, int code)
    {
        int offset = 0;
        int attrCode;

        // A code of 0 or less, or fewer than 4 bytes left, stops the scan.
        while ((attrCode = readInt(data, offset)) > 0)
        {
            int len = readInt(data, offset + 4);
            // Skips the 8-byte header; offset now points at the value.
            offset += 8;
            if (attrCode == code)
            {
                return offset;
            }
            offset += len;
            // A length running to or past the end of the payload ends the search.
            if (offset >= data.length)
            {
                break;
            }
        }
        return -1;
    }

    /**
     * @return the integer value of the pair with the given code, 0 if there is none.
     */
    public static int getIntValue(byte[] data, int code)
    {
        int offset = findValue(data, code);
        return (offset < 0) ? 0 : readInt(data, offset);
    }

    /**
     * @return the string value of the pair with the given code, up to its first zero byte; null if
     *         there is no such pair.
     */
    public static String getStringValue(byte[] data, int code)
    {
        int offset = findValue(data, code);
        if (offset < 0)
        {
            return null;
        }
        // The length sits 4 bytes before the value; end is capped at the payload size so a length
        // that is too large cannot read past it.
        int end = Math.min(data.length, offset + readInt(data, offset - 4));
        int i = offset;
        while (i < end && data[i] != 0)
        {
            i++;
        }
        return new String(data, offset, i - offset);
    }

    /**
     * Reads a video resolution event: the values of its first two pairs are the width and the
     * height.
     *
     * @return element 0 the width, element 1 the height; 0 where the payload has no value.
     */
    public static int[] readVideoResolution(byte[] data)
    {
        int[] resolution = new int[2];
        int offset = 0;

        // Stops early at an ending code, which leaves the remaining element at 0.
        for (int i = 0; i < 2 && readInt(data, offset) > 0; i++)
        {
            int len = readInt(data, offset + 4);
            resolution[i] = readInt(data, offset + 8);
            // The next pair starts after the 8-byte header and len bytes of value.
            offset += 8 + len;
        }
        return resolution;
    }
}
