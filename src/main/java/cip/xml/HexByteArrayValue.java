/*
 * Turns a hex string from XML into a byte array whose byte count must fall within the minLength
 * and maxLength inherited from ByteArrayValue, and turns byte arrays back into lowercase hex text.
 * processValue checks the string's parity and byte count, then calls decode and stores the result
 * in value; encode produces the factories' default-value text. The nested AttributeFactory and
 * ElementFactory create a fresh value with the configured bounds for each node. Only
 * ElementFactory can switch on padding of odd-length input, through the private allowOddLength
 * flag.
 */
package cip.xml;

/******************************************************************************
  HexByteArrayValue
******************************************************************************/
public final class HexByteArrayValue extends ByteArrayValue {

  /**
   * Whether an odd-length hex string is padded with a trailing zero instead of rejected; set by
   * the ElementFactory that creates this value.
   */
  private boolean allowOddLength = false;

/******************************************************************************
  HexByteArrayValue
******************************************************************************/
  public HexByteArrayValue(int minLength, int maxLength) {
    super(minLength, maxLength);
  }

/******************************************************************************
  processValue
******************************************************************************/
  protected final void processValue(String _data) throws XmlParserException {
    // A null string throws NullPointerException here, before any of the checks.
    int slen = _data.length();
    String data = new String(_data);

    // Two hex digits make one byte, so an odd count is either padded with a trailing zero or
    // rejected.
    if ((slen & 1) == 1) {
      if (allowOddLength == true) {
        // need an even length string so tack on a zero
        data += "0";
      } else {
        throw new XmlParserException(
          ": Hex data string length is odd" +
          ": length is " + slen);
      }
    }

    // Byte count taken from the original length: "0a1b2c" gives 6 >> 1 = 3, which is then checked
    // against both bounds.
    int len = slen >> 1;

    if (len > maxLength) {
      throw new XmlParserException(
        ":  Byte array is too long" +
        ": length is " + len +
        ", max length = " + maxLength);
    }

    if (len < minLength) {
      throw new XmlParserException(
	":  Byte array is too short" +
        ": length is " + len +
        ", min length = " + minLength);
    }

    // decode throws NumberFormatException on a non-hex pair such as "zz"; the error reports the
    // original input and radix 16.
    try {
      value = decode(data);
    } catch (NumberFormatException ex) {
      throw new XmlParserException(
        ": Unable to parse number" +
        ": value=" + _data +
        " radix=" + 16);
    }
  }

/******************************************************************************
  decode
******************************************************************************/
  public static final byte[] decode(String s) throws NumberFormatException {
    // Expects an even-length string. Each pair of hex digits becomes one byte, so the result holds
    // exactly half as many bytes as the string has characters.
    int len = s.length();
    byte[] r = new byte[len >> 1];

    int incr = 6;
    int sp = 0;
    int rp = 0;
    String sub;
    int ival;
    // Converts six hex characters at a time, then the rest two at a time.
    int i = sp;
    // The bulk loop runs only while a full six-digit chunk ends before the last character, since i
    // < len - 6 is strict. For "0a1b2c3d" (len 8, end 2) it takes "0a1b2c" at i = 0 and leaves i =
    // 6.
    for (int end = len - incr; i < end; i += incr) {
      sub = s.substring(i, i + incr);
      try {
        ival = Integer.parseInt(sub,16);
        // Six hex digits give at most 24 bits, so shifting by 16, 8 and 0 yields the three bytes
        // in order: 0x0a1b2c becomes 0x0a, 0x1b, 0x2c.
        r[rp++] = (byte)(ival >> 16);
        r[rp++] = (byte)(ival >> 8);
        r[rp++] = (byte)ival;
      } catch (NumberFormatException ex) {
        throw ex;
      }
    }
    // Converts the leftover pairs, here "3d" at i = 6, for 4 bytes in all. A six-character string
    // skips the bulk loop and is converted entirely here.
    for (; i < len; i+=2) {
      sub = s.substring(i, i + 2);
      ival = Integer.parseInt(sub,16);
      r[rp++] = (byte)ival;
    }

    return r;
  }

/******************************************************************************
  encode
******************************************************************************/
  public static final String encode(byte[] b) {
    StringBuffer buffer = new StringBuffer(b.length * 2);
    for (int i=0; i<b.length; i++) {
      // Maps a signed byte to 0..255, so -1 becomes 255 and then "ff".
      int tmp = (b[i] < 0) ? 256 + b[i] : b[i];
      // Values below 16 get a leading zero so each byte takes exactly two characters, e.g. 10
      // becomes "0a"; an empty array yields an empty string.
      String hex = (tmp > 15) ? Integer.toHexString(tmp) :
        "0" + Integer.toHexString(tmp);
      buffer.append(hex);
    }
    return buffer.toString();
  }

/** ****************************************************************************
***************************************************************************** */
  public static final class AttributeFactory extends XmlAttributeFactory {
    private final int minLength;
    private final int maxLength;
    private final byte[] defaultValue;

    public AttributeFactory(String name, boolean required,
                            int minLength, int maxLength) {
      this(new
           XmlName(name, (byte) 2),
                   required, minLength, maxLength, null);
    }

    public AttributeFactory(XmlName name, boolean required,
                            int minLength, int maxLength) {
      this(name, required, minLength, maxLength, null);
    }

    public AttributeFactory(String name, boolean required,
                            int minLength, int maxLength,
                            byte[] defaultValue) {
      this(new XmlName(name, (byte) 2),
           required, minLength, maxLength, defaultValue);
    }

    public AttributeFactory(XmlName name, boolean required,
                            int minLength, int maxLength,
                            byte[] defaultValue) {
      super(name, required);
      this.minLength = minLength;
      this.maxLength = maxLength;
      this.defaultValue = defaultValue;
    }

    /**
     * Null when no default was given; otherwise the default as the lowercase hex text that encode
     * produces.
     */
    public final String getDefaultValueString() {
      if (defaultValue == null) {
        return null;
      } else {
        return HexByteArrayValue.encode(defaultValue);
      }
    }

    /**
     * Attribute values never get allowOddLength, so an odd-length hex attribute is always
     * rejected.
     */
    final XmlAttribute createXmlAttribute() {
      return new XmlAttribute(name,
                              new HexByteArrayValue( minLength, maxLength ));
    }
  } // end of AttributeFactory class

/** ****************************************************************************
***************************************************************************** */
  public static final class ElementFactory extends XmlElementFactory {
    private final int minLength;
    private final int maxLength;
    private final byte[] defaultValue;
    /**
     * Copied into each value this factory creates; the four-argument constructors leave it false.
     */
    private final boolean allowOddLength;

    public ElementFactory(String name, boolean required,
                          int minLength, int maxLength) {
      this(new XmlName(name), required, minLength, maxLength, null, false);
    }

    public ElementFactory(XmlName name, boolean required,
                          int minLength, int maxLength) {
      this(name, required, minLength, maxLength, null, false);
    }

    public ElementFactory(String name, boolean required,
                          int minLength, int maxLength,
                          byte[] defaultValue, boolean allowOddHexByteArray) {
      this(new XmlName(name), required, minLength, maxLength,
           defaultValue, allowOddHexByteArray);
    }

    public ElementFactory(XmlName name, boolean required,
                          int minLength, int maxLength,
                          byte[] defaultValue, boolean allowOddHexByteArray) {
      super(name, required ? 1 : 0, 1);
      this.minLength = minLength;
      this.maxLength = maxLength;
      this.defaultValue = defaultValue;
      this.allowOddLength = allowOddHexByteArray;
    }

    protected final String getDefaultValueString() {
      if (defaultValue == null) {
        return null;
      } else {
        return HexByteArrayValue.encode(defaultValue);
      }
    }

    final XmlElement createXmlElement(XmlPathName pathName) {
      HexByteArrayValue value = new HexByteArrayValue( minLength, maxLength );
      // The only place the outer class's private flag is set, which works because a nested class
      // may access private members of its enclosing class.
      value.allowOddLength = allowOddLength;
      return new XmlElement(pathName, value);
    }
  } // end of ElementFactory class

} // end of HexByteArrayValue class
