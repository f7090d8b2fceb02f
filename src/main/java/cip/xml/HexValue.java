/*
 * Parses hexadecimal XML text into an int held within minValue and maxValue, reusing
 * NumericValue's parsing with radix 16. The nested AttributeFactory and ElementFactory store the
 * bounds and an optional default. They build a fresh HexValue for each attribute or element and
 * report the default as hex text.
 */
package cip.xml;

public class HexValue extends NumericValue {
  public HexValue(int minValue, int maxValue) {
    super(minValue, maxValue);
  }

  protected final void processValue(String data) throws XmlParserException {
    // Accepts digits in either case, so "ff" and "FF" both give 255. A "0x" prefix fails to parse
    // because x is not a hex digit.
    processValue(data, 16);
  }

public static final class AttributeFactory extends XmlAttributeFactory {
    private final int minValue;
    private final int maxValue;
    /**
     * Boxed so that null can mean no default; the constructors without defaultValue set it to
     * null.
     */
    protected final Integer defaultValue;

    public AttributeFactory(String name, boolean required,
                            int minValue, int maxValue) {
      this(new XmlName(name, (byte) 2),
           required, minValue, maxValue);
    }
    public AttributeFactory(String name, boolean required,
                            int minValue, int maxValue, int defaultValue) {
      this(new XmlName(name, (byte) 2),
           required, minValue, maxValue, defaultValue);
    }
    public AttributeFactory(XmlName name, boolean required,
                            int minValue, int maxValue) {
      super(name, required);
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.defaultValue = null;
    }

    public AttributeFactory(XmlName name, boolean required,
                            int minValue, int maxValue, int defaultValue) {
      super(name, required);
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.defaultValue = new Integer(defaultValue);
    }

    public final String getDefaultValueString() {
      if (defaultValue == null) {
        return null;
      } else {
        // Integer.toHexString gives lowercase digits without leading zeros, e.g. 255 becomes "ff"
        // and 16 becomes "10".
        return Integer.toHexString(defaultValue.intValue());
      }
    }

    final XmlAttribute createXmlAttribute() {
      // Each call makes a new HexValue, so parsed values are never shared between attributes.
      return new XmlAttribute(name, new HexValue(minValue, maxValue));
    }
  }

  public static final class ElementFactory extends XmlElementFactory {
    private final int minValue;
    private final int maxValue;
    protected final Integer defaultValue;

    public ElementFactory(String name, boolean required,
                          int minValue, int maxValue) {
      this(new XmlName(name), required, minValue, maxValue);
    }

    public ElementFactory(String name, boolean required,
                          int minValue, int maxValue, int defaultValue) {
      this(new XmlName(name), required, minValue, maxValue, defaultValue);
    }

    public ElementFactory(XmlName name, boolean required,
                          int minValue, int maxValue) {
      super(name, (required ? 1 : 0), 1);
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.defaultValue = null;
    }

    public ElementFactory(XmlName name, boolean required,
                          int minValue, int maxValue, int defaultValue) {
      super(name, required ? 1 : 0, 1);
      this.minValue = minValue;
      this.maxValue = maxValue;
      this.defaultValue = new Integer(defaultValue);
    }

    public final String getDefaultValueString() {
      if (defaultValue == null) {
        return null;
      } else {
        return Integer.toHexString(defaultValue.intValue());
      }
    }

    final XmlElement createXmlElement(XmlPathName pathName) {
      // As with attributes, each element gets a fresh value that carries the factory's bounds.
      return new XmlElement( pathName, new HexValue(minValue, maxValue) );
    }
  } // end of ElementFactory class

} // end of HexValue class
