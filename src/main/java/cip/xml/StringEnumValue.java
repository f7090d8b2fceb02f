/*
 * Gives EnumValue a concrete form that exposes the matched StringEnum through getValue, and
 * supplies factories that create such values for XML attributes and elements. Each factory stores
 * the allowed constants, an optional default constant and a case-sensitivity flag. It hands the
 * array and flag to every new StringEnumValue it creates and reports the default as its toString
 * text. Matching is case-sensitive unless a constructor that takes isCaseSensitive is given false.
 */
package cip.xml;

import cip.util.StringEnum;

/******************************************************************************
  StringEnumValue
 ******************************************************************************/
public class StringEnumValue extends EnumValue {

/******************************************************************************
  StringEnumValue
******************************************************************************/
  public StringEnumValue(StringEnum[] validValues) {
    // Defaults to case-sensitive matching.
    this(validValues, true);
  }

/******************************************************************************
  StringEnumValue
******************************************************************************/
  public StringEnumValue(StringEnum[] validValues, boolean isCaseSensitive) {
    super(validValues, isCaseSensitive);
  }

/******************************************************************************
  getValue
******************************************************************************/
  protected final Object getValue() {
    // Returns the matched constant, or null before processValue has succeeded.
    return value;
  }

/** ****************************************************************************
  AttributeFactory
***************************************************************************** */
  public static final class AttributeFactory extends XmlAttributeFactory {
    private final StringEnum[] validValues;
    private final StringEnum defaultValue;
    private final boolean isCaseSensitive;

    public AttributeFactory(String name, boolean required,
                            StringEnum[] validValues) {
      this(name, required, validValues, null);
    }

    public AttributeFactory(XmlName name, boolean required,
                            StringEnum[] validValues) {
      this(name, required, validValues, null);
    }

    public AttributeFactory(String name, boolean required,
                            StringEnum[] validValues,
                            StringEnum defaultValue) {
      this(new XmlName(name, (byte) 2),
           required, validValues, defaultValue);
    }

    /**
     * Constructors without isCaseSensitive fix it to true, so text must match a constant's
     * toString exactly.
     */
    public AttributeFactory(XmlName name, boolean required,
                            StringEnum[] validValues,
                            StringEnum defaultValue) {
      super(name, required);
      // The array reference is stored, not copied, and shared by every value this factory creates.
      // A null array fails only when createXmlAttribute builds a value, because EnumValue rejects
      // null there.
      this.validValues = validValues;
      this.defaultValue = defaultValue;
      this.isCaseSensitive = true;
    }

    public AttributeFactory(String name, boolean required,
                            StringEnum[] validValues,
                            StringEnum defaultValue,
                            boolean isCaseSensitive) {
      this(new XmlName(name, (byte) 2),
           required, validValues, defaultValue, isCaseSensitive);
    }

    public AttributeFactory(XmlName name, boolean required,
                            StringEnum[] validValues,
                            StringEnum defaultValue,
                            boolean isCaseSensitive) {
      super(name, required);
      this.validValues = validValues;
      this.defaultValue = defaultValue;
      this.isCaseSensitive = isCaseSensitive;
    }

    final XmlAttribute createXmlAttribute() {
      // A new value per attribute, so a matched constant is never held by two attributes' values
      // at once.
      return new XmlAttribute(name,
                              new StringEnumValue(validValues,
                                                  isCaseSensitive));
    }

    protected final String getDefaultValueString() {
      if (defaultValue == null) {
        return null;
      } else {
        // Null when no default was set; otherwise the default constant's toString text.
        return defaultValue.toString();
      }
    }
  } // end of AttributeFactory class

/** ****************************************************************************
  ElementFactory
***************************************************************************** */
  public static final class ElementFactory
    extends XmlElementFactory {
    private final StringEnum[] validValues;
    private final StringEnum defaultValue;
    private final boolean isCaseSensitive;

    public ElementFactory(String name, boolean required,
                           StringEnum[] validValues) {
      this(new XmlName(name), required, validValues, null);
    }

    public ElementFactory(String name, boolean required,
                          StringEnum[] validValues,
                          StringEnum defaultValue) {
      this(new XmlName(name), required, validValues, defaultValue);
    }

    public ElementFactory(XmlName name, boolean required,
                          StringEnum[] validValues) {
      this(name, required, validValues, null);
    }

    public ElementFactory(XmlName name, boolean required,
                          StringEnum[] validValues,
                          StringEnum defaultValue) {
      super(name, required ? 1 : 0, 1);
      this.validValues = validValues;
      this.defaultValue = defaultValue;
      this.isCaseSensitive = true;
    }

    /**
     * The only ElementFactory constructor that takes isCaseSensitive, and it needs an XmlName; the
     * String-name constructors always match case-sensitively.
     */
    public ElementFactory(XmlName name, boolean required,
                          StringEnum[] validValues,
                          StringEnum defaultValue,
                          boolean isCaseSensitive) {
      super(name, required ? 1 : 0, 1);
      this.validValues = validValues;
      this.defaultValue = defaultValue;
      this.isCaseSensitive = isCaseSensitive;
    }

    final XmlElement createXmlElement(XmlPathName pathName) {
      // Each element gets a fresh value carrying the same array and flag.
      return new XmlElement( pathName,
                             new StringEnumValue(validValues,
                                                 isCaseSensitive) );
    }

    protected final String getDefaultValueString() {
      if (defaultValue == null) {
        return null;
      } else {
        return defaultValue.toString();
      }
    }
  } // end of ElementFactory class

} // end of StringEnumValue class
