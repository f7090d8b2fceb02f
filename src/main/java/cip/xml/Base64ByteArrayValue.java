/*
 * Holds a byte array parsed from base64 XML text and checks the decoded length against the bounds
 * kept by ByteArrayValue before storing it. processValue validates the text length and the padded
 * content size, then hands the string to decode. toXml and both nested factories' default strings
 * go through encode. The nested attribute and element factories keep the length bounds and an
 * optional default array, and build a fresh Base64ByteArrayValue with those bounds for each
 * attribute or element they create.
 */
package cip.xml;

public class Base64ByteArrayValue extends ByteArrayValue {

    /** string de/encoding map */
    private static final String MAP =
                 "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /** sign bit */
    private static final int SIGN = -128;
    /** padding character */
    private static final char PAD = '=';

    /* method - Base64ByteArrayValue constructor */
    public Base64ByteArrayValue(int minLength, int maxLength) {
        super(minLength, maxLength);
    }

    /* method - processValue */
    protected final void processValue(String string)
    throws XmlParserException {
        /* check length as multiple of four quartets (characters) */
        int size = string.length();
        // Base64 packs every 3 bytes into 4 characters, so any length not divisible by 4 is
        // rejected, with the length as the message.
        if(size % 4 != 0) {
            throw new XmlParserException("" + size);
        }

        /* check content length, less the padding */
        int csize = (size >> 2) * 3 - (string.endsWith("==") ? 2 : string.endsWith("=") ? 1 : 0);
        // The bound is checked against the decoded byte count: 3 bytes per 4 characters, less one
        // byte per trailing '='. For example, 12 characters ending in "==" give 9 - 2 = 7 bytes.
        if(csize > maxLength) {
            throw new XmlParserException(""
            + csize + "" + maxLength);
        } else if(csize < minLength) {
            throw new XmlParserException(""
            + csize + "" + minLength);
        }
        /* set value */
        this.value = decode(string);
    }

    /* method - toXml, return the value base64 encoded */
    public String toXml() {
        // Overrides the hex form that ByteArrayValue.toXml would produce.
        return encode(value);
    }

    /* method - decode string into byte array */
    private static final byte[] decode(String value) {
        /* allocate buffer */
        int size = value.length();
        // Empty input returns an empty array here, because the final-group code below would
        // otherwise read past the string's end.
        int csize = (size >> 2) * 3;
        if(csize == 0) {
            return new byte[0];
        }
        int psize = csize;
        // Padding can only sit in the last two positions. Testing size - 2 first means "=="
        // removes two bytes and a single '=' removes one, so psize is the exact output length.
        if(value.charAt(size - 2) == PAD) {
            psize -= 2;
        } else if(value.charAt(size - 1) == PAD) {
            psize--;
        }
        byte[] bytes = new byte[psize];
        /* decode bytes */
        int index = 0;
        // nmax stops the loop one group early. Each full group except the last yields 3 bytes, and
        // the last group, which may hold padding, is decoded after the loop.
        int nmax = csize - 3;
        int n = 0;
        for(; n < nmax;) {
            char c1 = value.charAt(index++);
            char c2 = value.charAt(index++);
            char c3 = value.charAt(index++);
            char c4 = value.charAt(index++);

            // Each character's 6-bit index is shifted into place, so the four together form one
            // 24-bit number whose three bytes are taken high to low.
            int i1 = MAP.indexOf(c1) << 18;
            int i2 = MAP.indexOf(c2) << 12;
            int i3 = MAP.indexOf(c3) << 6;
            int i4 = MAP.indexOf(c4);

            int i = i1 + i2 + i3 + i4;

            bytes[n++] = (byte) (i >> 16);
            bytes[n++] = (byte) (i >> 8);
            bytes[n++] = (byte) i;
        }
        char c1 = value.charAt(index++);
        char c2 = value.charAt(index++);
        char c3 = value.charAt(index++);
        char c4 = value.charAt(index++);

        int i1 = MAP.indexOf(c1) << 18;
        int i2 = MAP.indexOf(c2) << 12;
        // The last two indexes stay unshifted because PAD is not in MAP, so indexOf returns -1 for
        // a padding character, and that -1 shows how many data characters remain.
        int i3 = MAP.indexOf(c3);
        int i4 = MAP.indexOf(c4);

        int i = i1 + i2;

        // With i3 at -1 the group was two characters plus "==", so only the first two count. With
        // only i4 at -1, the third character is added too.
        if(i3 != -1) {
            if(i4 == -1) {
                i += i3 << 6;
            } else {
                i += (i3 << 6) + i4;
            }
        }

        // The first byte is always written. The second and third are written only while n is below
        // psize, so a padded final group yields one or two bytes.
        bytes[n++] = (byte) (i >> 16);
        if(n != bytes.length) {
            bytes[n++] = (byte) (i >> 8);
            if(n != bytes.length) {
                bytes[n++] = (byte) i;
            }
        }
        return bytes;
	}

    /* method - encode byte buffer as string */
    private static final String encode(byte[] bytes) {
        /* allocate buffer */
        int bitSize = bytes.length * 8;
        // range is the 0, 8 or 16 bits left after whole 3-byte groups. For 5 bytes, bitSize is 40,
        // range is 16 and the capacity is (1 + 1) * 4 = 8 characters.
        int range = bitSize % 24;
        int size = bitSize / 24;
        size = range != 0 ? (size + 1) * 4 : size * 4;
        StringBuffer buffer = new StringBuffer(size);
        /* encode bytes */
        size = bitSize / 24;
        byte b1 = 0;
        byte b2 = 0;
        byte b3 = 0;
        byte b4 = 0;
        byte b5 = 0;
        byte b6 = 0;
        byte b7 = 0;
        int index = 0;
        // size now counts only full 3-byte groups.
        for(int i = 0; i < size; i++) {
            index = i * 3;
            /* get values */
            b1 = bytes[index++];
            b2 = bytes[index++];
            b3 = bytes[index++];
            /* encode values */
            b4 = (byte) (b2 & 0x0F);
            b5 = (byte) (b1 & 0x03);
            // Java bytes are signed, so b1 >> 2 sign-extends a negative byte. The XOR clears the
            // two copied sign bits so the index stays in 0..63. For example, b1 = -1 gives -1 ^
            // 0xC0, which casts to 63.
            b6 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) :
                    (byte) ((b1 >> 2) ^ 0xC0);
            // The same step keeps the high 4 bits of b2 in 0..15 by clearing four sign-extended
            // bits with 0xF0.
            b7 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) :
                    (byte) ((b2 >> 4) ^ 0xF0);
            buffer.append(MAP.charAt(b6));
            // The second character joins the low 2 bits of b1 with the high 4 bits of b2. The
            // third joins b2's low 4 bits with b3's top 2 bits, cleared of sign extension by 0xFC.
            // The fourth is b3's low 6 bits.
            buffer.append(MAP.charAt(b7 | (b5 << 4)));
            buffer.append(MAP.charAt(b4 << 2 | ((b3 & SIGN) == 0 ? (byte) (b3 >> 6) :
                    (byte) ((b3 >> 6) ^ 0xFC))));
            buffer.append(MAP.charAt(b3 & 0x3F));
        }
        /* add pad character(s) */
        index = size * 3;
        // Two leftover bytes give three characters, the third holding b2's low 4 bits with zero
        // fill, plus one PAD.
        if(range == 16) {
            b1 = bytes[index++];
            b2 = bytes[index++];
            b4 = (byte) (b2 & 0x0F);
            b5 = (byte) (b1 & 0x03);
            b6 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) :
                    (byte) ((b1 >> 2) ^ 0xC0);
            b7 = (b2 & SIGN) == 0 ? (byte) (b2 >> 4) :
                    (byte) ((b2 >> 4) ^ 0xF0);
            buffer.append(MAP.charAt(b6));
            buffer.append(MAP.charAt(b7 | (b5 << 4)));
            buffer.append(MAP.charAt(b4 << 2));
            buffer.append(PAD);
        } else if(range == 8) {
            // One leftover byte gives two characters plus two PADs. With range 0, nothing is
            // appended.
            b1 = bytes[index++];
            b5 = (byte) (b1 & 0x03);
            b6 = (b1 & SIGN) == 0 ? (byte) (b1 >> 2) :
                    (byte) ((b1 >> 2) ^ 0xC0);
            buffer.append(MAP.charAt(b6));
            buffer.append(MAP.charAt((byte) (b5 << 4)));
            buffer.append(PAD);
            buffer.append(PAD);
        }
        /* return result */
        return buffer.toString();
    }

/** base64 byte array xml attribute factory */
public static final class AttributeFactory extends XmlAttributeFactory {

    /** minimum content length */
    private final int minLength;
    /** maximum content length */
    private final int maxLength;
    /** default value */
    private final byte[] defaultValue;

    /** method - AttributeFactory constructor */
    public AttributeFactory(String name, boolean required, int minLength,
            int maxLength) {
        this(new XmlName(name, (byte) 2),
                required, minLength, maxLength, null);
    }

    /** method - AttributeFactory constructor */
    public AttributeFactory(XmlName name, boolean required, int minLength,
            int maxLength) {
        this(name, required, minLength, maxLength, null);
    }

    /** method - AttributeFactory constructor */
    public AttributeFactory(String name, boolean required, int minLength,
            int maxLength, byte[] defaultValue) {
        this(new XmlName(name, (byte) 2),
                required, minLength, maxLength, defaultValue);
    }

    /** method - AttributeFactory constructor */
    public AttributeFactory(XmlName name, boolean required, int minLength,
            int maxLength, byte[] defaultValue) {
        super(name, required);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.defaultValue = defaultValue;
    }

    /** method - implement XmlAttributeFactory */
    protected final String getDefaultValueString() {
        // A null default yields null. Otherwise the default bytes are returned as base64 text.
        if(defaultValue == null) {
            return null;
        } else {
            return encode(defaultValue);
        }
    }

    /** method - create XmlAttribute for this XmlAttributeFactory */
    final XmlAttribute createXmlAttribute() {
        // Each call returns a new value object with this factory's bounds, so attributes never
        // share decoded bytes.
        return new XmlAttribute(this.name,
                new Base64ByteArrayValue(minLength, maxLength));
    }
}

/** base64 byte array xml element factory */
public static final class ElementFactory extends XmlElementFactory {

    /** minimum content length */
    private final int minLength;
    /** maximum content length */
    private final int maxLength;
    /** default value */
    private final byte[] defaultValue;

    /** method - ElementFactory constructor */
    public ElementFactory(String name, boolean required, int minLength,
            int maxLength) {
        this(new XmlName(name), required, minLength, maxLength, null);
    }

    /** method - ElementFactory constructor */
    public ElementFactory(XmlName name, boolean required, int minLength,
            int maxLength) {
        this(name, required, minLength, maxLength, null);
    }

    /** method - ElementFactory constructor */
    public ElementFactory(String name, boolean required, int minLength,
            int maxLength, byte[] defaultValue) {
        this(new XmlName(name), required, minLength, maxLength, defaultValue);
    }

    /** method - ElementFactory constructor */
    public ElementFactory(XmlName name, boolean required, int minLength,
            int maxLength, byte[] defaultValue) {
        // required is passed on as 1 and optional as 0.
        super(name, required ? 1 : 0, 1);
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.defaultValue = defaultValue;
    }

    /** method - implement XmlElementFactory */
    protected final String getDefaultValueString() {
        if(defaultValue == null) {
            return null;
        } else {
            return encode(defaultValue);
        }
    }

    /** method - create XmlElement for this XmlElementFactory */
    final XmlElement createXmlElement(XmlPathName pathName) {
        return new XmlElement(pathName,
                new Base64ByteArrayValue(minLength, maxLength));
    }
}

}
