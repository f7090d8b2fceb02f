package cip.xsi;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents a SoftKey child element defined in a 
 * XML Screen File.
 */
public final class XmlSoftKeyElement extends XmlElement {
    /** XMLPATHNAME for Name */
    private static final String NAME = "Name";

    /** XMLPATHNAME for URL */
    private static final String URL = "URL";

    /** XMLPATHNAME for URLDown */
    private static final String URL_DOWN = "URLDown";
    
    /** XMLPATHNAME for Position */
    private static final String POSITION = "Position";
  
    /** XmlElement children map */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Position is the only required child and is limited to 1..16. The string children are
        // optional and default to an empty string.
        return new XmlNodeFactory[] {
            
            new StringValue.ElementFactory(NAME, 
                                           false, 
                                           0, 
                                           32, 
                                           ""),
 
            new StringValue.ElementFactory(URL, 
                                           false, 
                                           0, 
                                           256, 
                                           ""),            
            
            new IntegerValue.ElementFactory(POSITION, 
                                            true, 
                                            1, 
                                            16),

            new StringValue.ElementFactory(URL_DOWN, 
                                           false, 
                                           0, 
                                           256, 
                                           "")};
    }
  
    /**
     * Name accessor
     * @return Name
     */  
    public final String getName() {
        // Lookup failures give an empty string, matching the declared defaults.
        try {
            return getStringElement(NAME);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }
  
    /**
     * URL accessor
     * @return URL
     */  
    public final String getUrl() {
        try {
            return getStringElement(URL);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }
  
    /**
     * UrlDown accessor
     * @return UrlDown
     */  
    public final String getUrlDown() {
        try {
            return getStringElement(URL_DOWN);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Position accessor
     * @return Position
     */
    public final int getPosition() {
        // Position is required, so a lookup failure is not caught here.
        return getIntegerElement(POSITION);
    }
    
    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlSoftKeyElement(final XmlPathName path) {
        super(path);
    }
}
