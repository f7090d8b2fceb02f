package cip.xml;

public abstract class ByteArrayValue extends XmlValue {

    /** minimum content length */
    protected final int minLength;
    /** maximum content length */
    protected final int maxLength;

    /** byte array */
    protected byte[] value = null;

    /* method - ByteArrayValue constructor */
    public ByteArrayValue(int minLength, int maxLength) {
        super();
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    /* method - implemented XmlValue method; return object value */
    protected final Object getValue() {
        return value;
    }

    /* method - process content - to be implemented by subclasses */
    protected abstract void processValue(String string)
    throws XmlParserException;

    /* method - toXml, return string value (hex digits; Base64ByteArrayValue overrides it) */
    public String toXml() {
        return HexByteArrayValue.encode(value);
    }
}
