package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class represents a MenuItem child element defined in a 
 * XML Screen File, within a Menu Object.
 */
public class XmlMenuItemElement extends XmlElement {
    /** XMLPATHNAME for Name */
    private static final String NAME = "Name";

    /** XMLPATHNAME for URL */
    private static final String URL = "URL";
    
    /** XmlElement children map */
    @Override
    protected XmlNodeFactory[] getXmlNodeMap() {
        // Both children are optional and default to an empty string. Name is at most 64 characters
        // and URL at most 256.
        return new XmlNodeFactory[] {
            new StringValue.ElementFactory(NAME, 
                                           false, 
                                           0, 
                                           64, 
                                           ""),

            new StringValue.ElementFactory(URL, 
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
        // Lookup failures give an empty string, the same as the declared default.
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
        // URL follows the same rule as Name.
        try {
            return getStringElement(URL);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlMenuItemElement(final XmlPathName path) {
        super(path);
    }    
}
