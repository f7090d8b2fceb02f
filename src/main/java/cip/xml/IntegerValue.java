/*
 * Parses decimal XML text into an int held within minValue and maxValue through NumericValue's
 * radix-based parsing. The nested AttributeFactory and ElementFactory keep those bounds plus an
 * optional boxed default. They create a fresh IntegerValue for each attribute or element they
 * build and report the default as decimal text. The String-name constructors wrap the name in an
 * XmlName before delegating: attributes use the two-argument XmlName form and elements the
 * one-argument form.
 */
package cip.xml;

/******************************************************************************
  IntegerValue
 ******************************************************************************/
public class IntegerValue extends NumericValue {

/******************************************************************************
  IntegerValue
******************************************************************************/
  public IntegerValue(int minValue, int maxValue) {
    super(minValue, maxValue);
  }

/******************************************************************************
  processValue
******************************************************************************/
  protected final void processValue(String data) throws XmlParserException {
    // With radix 10, "-5" parses to -5 and "12a" fails with XmlParserException; a parsed number
    // must then fall within the inclusive bounds.
    processValue(data, 10);
  }

/** ****************************************************************************
***************************************************************************** */
  public static final class AttributeFactory extends XmlAttributeFactory {
    private final int minValue;
    private final int maxValue;
    /**
     * Null when the factory was built without a default, which getDefaultValueString reports as
     * null.
     */
    protected final Integer defaultValue;

    public AttributeFactory(String name, boolean required,
                            int minValue, int maxValue) {
      this(new
           XmlName(name, (byte) 2),
                   required, minValue, maxValue);
    }

    public AttributeFactory(String name, boolean required,
                            int minValue, int maxValue, int defaultValue) {
      this(new
           XmlName(name, (byte) 2),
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
        return defaultValue.toString();
      }
    }

    final XmlAttribute createXmlAttribute() {
      // Each call builds a new IntegerValue, so no parsed state is shared between attributes.
      return new XmlAttribute(name, new IntegerValue(minValue, maxValue));
    }
  } // end of AttributeFactory class

/** ****************************************************************************
***************************************************************************** */
  public static final class ElementFactory extends XmlElementFactory {
    private final int minValue;
    private final int maxValue;
    /**
     * Boxed so null can mean no default; only this factory also exposes it unboxed, through
     * getDefaultValue.
     */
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
      super(name, required ? 1 : 0, 1);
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
        return defaultValue.toString();
      }
    }
    /**
     * Unboxes the default. When the factory has no default the field is null and unboxing throws
     * NullPointerException, so call this only on factories given a default value.
     */
    public final int getDefaultValue() { 
        return defaultValue; 
    }
    final XmlElement createXmlElement(XmlPathName pathName) {
      // Each element gets a fresh value that carries this factory's bounds.
      return new XmlElement( pathName, new IntegerValue(minValue, maxValue) );
    }
  } // end of ElementFactory class

} // end of IntegerValue class
