package cip.xml;

/**
 * Manages XML values (character strings or numbers)
 *
 */
	
public abstract class XmlValue
{


    /**
     * This value is designed as a place holder when an infrequently-found
     * value is used.  It will parse any XML value and ignore it.  It will
     * also return an empty string when requested to form a new XML object.
     */
	
    protected static final XmlValue NULL_VALUE = new XmlValue() 
		{
			
	    // The input is discarded, so parsing through this placeholder never fails.
	    protected void processValue(String value)
	    {
	    }
			
			
	    protected Object getValue()
	    {
		// Callers of getValue must accept null when this placeholder is in use.
		return null;
	    }
			
			
	    public String toXml()
	    {
		// It returns an empty string rather than null, so it can be concatenated into output
		// directly.
		return "";
	    }
			
		};

        
        /**
	 * Parse the value as an XML object.
	 *
	 * @param value the String to parse
	 */
        
        protected abstract void processValue(String value)
	    throws XmlParserException;
        
        
	/**
	 * Return the value, parsed as an XML value.
	 *
	 * @return the Object this value 
	 */
        
        protected abstract Object getValue();
        
        
	/**
	 * Return this value and form it into valid XML.
	 *
	 * @return an XML representation of this value or null
	 */
        
        public abstract String toXml();
    
	
}  // end class xml.XmlValue
