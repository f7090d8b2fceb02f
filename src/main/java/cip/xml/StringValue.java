/*
 * Holds one string for an XML attribute or element and enforces a length range when the parser
 * hands it text. processValue checks the text against minLength and maxLength before storing it.
 * setValue stores text without any check, and toXml returns the stored text passed through
 * XmlUtil.encode. Each of the three nested factories keeps a length range and an optional default,
 * and builds a fresh StringValue with that range for every node it creates, so no two nodes share
 * a value.
 */
package cip.xml;

import cip.util.XmlUtil;

public class StringValue extends XmlValue
{                  		
    /**
     * Inclusive bounds that only processValue checks; setValue ignores them.
     */
    private final int minLength;
	private final int maxLength;
    /**
     * Stays null until processValue or setValue stores text.
     */
    private String value;
    
    public StringValue(int minLength, int maxLength)
    {
    	this.minLength = minLength;
    	this.maxLength = maxLength;
    }

	protected final Object getValue()
	{
		return value;
	}

	/**
	 * Both bounds are inclusive. With minLength 1 and maxLength 512, a 512-character string is
	 * stored, a 513-character one fails as too long and an empty one fails as too short. The
	 * maximum is tested first, and on failure the previous value is kept. A null argument throws
	 * NullPointerException at the length call.
	 */
	protected final void processValue(String value) throws XmlParserException
	{
		if (value.length() > maxLength){
			throw new XmlParserException(": String too long: length is "+value.length()+", max length = "+maxLength);
		}
		if (value.length() < minLength) {
			throw new XmlParserException(": String too short: length is "+value.length()+", min length = "+minLength);
		}

		this.value = value;
	}

	/**
	 * Stores the string without the length checks, so a value set here may lie outside the range.
	 */
	public void setValue(final String value)
	{
		this.value = value;
	}
	
	public String toXml()
	{
		return XmlUtil.encode(value);
	}

    /**
     * Builds attribute nodes whose values are StringValue instances limited to this factory's
     * range.
     */
    public static final class AttributeFactory extends XmlAttributeFactory
    {
		private final int minLength;
		private final int maxLength;
        private final String defaultValue;

        public AttributeFactory(String name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null);
        }
        public AttributeFactory(XmlName name, boolean required, int minLength, int maxLength) {
            this(name, required, minLength, maxLength, null);
        }
        /**
         * Wraps a plain name in an XmlName with the byte argument 2, while the element factories
         * use the one-argument XmlName constructor.
         */
        public AttributeFactory(String name, boolean required, int minLength, int maxLength, String defaultValue)
        {
            this(new XmlName(name, (byte) 2), required, minLength, maxLength, defaultValue);
        }
        public AttributeFactory(XmlName name, boolean required, int minLength, int maxLength, String defaultValue)
        {
			super(name, required);
			this.maxLength = maxLength;
			this.minLength = minLength;
			this.defaultValue = defaultValue;
        }

        final XmlAttribute createXmlAttribute() // must be visible to XmlAttribute in this package
        {
            return new XmlAttribute(name, new StringValue(minLength, maxLength));
        }
        
        /**
         * Returns null when the factory was built through a constructor without a default. The
         * default is not checked against the length range here.
         */
        protected final String getDefaultValueString()
        {
            return defaultValue;
        }
    }
    
    /**
     * Has the same simple name as its superclass, so the superclass must be written with its
     * package as cip.xml.ComplexElementFactory.
     */
    public static final class ComplexElementFactory extends cip.xml.ComplexElementFactory
    {
		private final int maxLength;
		private final int minLength;
        protected final String defaultValue;
		
        public ComplexElementFactory(String name, Class elementClass,
                                     int minOccurs, int maxOccurs, int minLength, int maxLength)
        {
            this(new XmlName(name), elementClass, minOccurs, maxOccurs, minLength, maxLength, null);
        }
        public ComplexElementFactory(String name, Class elementClass,
                                     int minOccurs, int maxOccurs, int minLength, int maxLength, String defaultValue)
        {
            this(new XmlName(name), elementClass, minOccurs, maxOccurs, minLength, maxLength, defaultValue);
        }
        public ComplexElementFactory(XmlName name, Class elementClass,
                                     int minOccurs, int maxOccurs, int minLength, int maxLength)
        {
            this(name, elementClass, minOccurs, maxOccurs, minLength, maxLength, null);
        }
        public ComplexElementFactory(XmlName name, Class elementClass,
                                     int minOccurs, int maxOccurs, int minLength, int maxLength, String defaultValue)
        {
        	super(name, elementClass, minOccurs, maxOccurs);
			this.minLength = minLength;
			this.maxLength = maxLength;
            this.defaultValue = defaultValue;
        }
        public XmlElement createXmlElement(XmlPathName name)
        {
            // Hands a new StringValue with this factory's range to the superclass overload that
            // builds the element.
            return super.createXmlElement(name, new StringValue(minLength, maxLength));
        }
                
        protected final String getDefaultValueString()
        {
            return defaultValue;
        }
    }

    public static final class ElementFactory extends XmlElementFactory
    {
		private final int maxLength;
		private final int minLength;
		private final String defaultValue;
		
        public ElementFactory(String name, boolean required, int minLength, int maxLength)
        {
            this(new XmlName(name), required, minLength, maxLength, null);
        }

        public ElementFactory(String name, boolean required, int minLength, int maxLength, String defaultValue)
        {
            this(new XmlName(name), required, minLength, maxLength, defaultValue);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength)
        {
            this(name, required, minLength, maxLength, null);
        }

        public ElementFactory(XmlName name, boolean required, int minLength, int maxLength, String defaultValue)
        {
        	// Passes 1 when required and 0 otherwise, followed by 1.
        	super(name, required ? 1 : 0, 1);
			this.minLength = minLength;
			this.maxLength = maxLength;
			this.defaultValue = defaultValue;
        }
        
        final XmlElement createXmlElement(XmlPathName name) // must be visible to XmlElement in this package
        {
            return new XmlElement(name, new StringValue(minLength, maxLength));
        }
        
        public final String getDefaultValueString()
        {
            return defaultValue;
        }
    }
}
