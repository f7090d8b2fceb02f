package cip.xml;

import cip.util.StringEnum;

public class BooleanValue extends EnumValue {

    /** false */
    public static final StringEnum FALSE = new StringEnum("false");
    /** true */
    public static final StringEnum TRUE = new StringEnum("true");

    /** valid values */
    private static final StringEnum[] VALID_VALUES = {FALSE, TRUE};

    /* method - BooleanValue constructor */
    public BooleanValue() {
        super(VALID_VALUES, false);
    }

    /* method - implements abstract EnumValue method; return Boolean object */
    protected final Object getValue() {
        return new Boolean(value == TRUE ? true : false);
    }

/** boolean xml attribute factory */
public static final class AttributeFactory extends XmlAttributeFactory {

    /** default value */
    private final Boolean defaultValue;

    /** method - AttributeFactory constructor */
    public AttributeFactory(String name, boolean required) {
        this(new XmlName(name, (byte) 2), required);
    }

    /** method - AttributeFactory constructor */
    public AttributeFactory(String name, boolean required,
            boolean defaultValue) {
        this(new XmlName(name, (byte) 2), required,
                defaultValue);
    }

    /** method - AttributeFactory constructor */
    public AttributeFactory(XmlName name, boolean required) {
        super(name, required);
        this.defaultValue = null;
    }

    /** method - AttributeFactory constructor */
    public AttributeFactory(XmlName name, boolean required,
            boolean defaultValue) {
        super(name, required);
        this.defaultValue = new Boolean(defaultValue);
    }

    /** method - create XmlAttribute for this XmlAttributeFactory */
    final XmlAttribute createXmlAttribute() {
        return new XmlAttribute(this.name, new BooleanValue());
    }

    /** method - implement XmlAttributeFactory */
    protected final String getDefaultValueString() {
        if(defaultValue == null) {
            return null;
        } else {
            return defaultValue.toString();
        }
    }
}

/** boolean xml element factory */
public static final class ElementFactory extends XmlElementFactory {

    /** default value */
    private final Boolean defaultValue;

    /** method - ElementFactory constructor */
    public ElementFactory(String name, boolean required) {
        this(new XmlName(name), required);
    }

    /** method - ElementFactory constructor */
    public ElementFactory(String name, boolean required, boolean defaultValue) {
        this(new XmlName(name), required, defaultValue);
    }

    /** method - ElementFactory constructor */
    public ElementFactory(XmlName name, boolean required) {
        super(name, required ? 1 : 0, 1);
        this.defaultValue = null;
    }

    /** method - ElementFactory constructor */
    public ElementFactory(XmlName name, boolean required, boolean defaultValue) {
        super(name, required ? 1 : 0, 1);
        this.defaultValue = new Boolean(defaultValue);
    }

    /** method - create XmlElement for this XmlElementFactory */
    final XmlElement createXmlElement(XmlPathName pathName) {
        return new XmlElement(pathName, new BooleanValue());
    }

    /** method - implement XmlElementFactory */
    protected final String getDefaultValueString() {
        if(defaultValue == null) {
            return null;
        } else {
            return defaultValue.toString();
        }
    }
}

}
