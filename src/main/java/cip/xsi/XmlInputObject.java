package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlParserException;
import cip.xml.XmlPathName;

/**
 * This class represents an Input object defined in the XSI namespace.
 */
public final class XmlInputObject extends XmlDisplayableObject {
    /** XMLPATHNAME for URL */
    private static final String URL = "URL";

    /** XMLPATHNAME for InputItem */
    private static final String INPUT_ITEM = "InputItem";

    /** XmlElement children map */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // URL must appear exactly once and hold 1 to 256 characters. From 0 to 5 InputItem
        // children are allowed.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
 
            new StringValue.ComplexElementFactory(URL,
                                                  XmlUrlElement.class,
                                                  1,
                                                  1,
                                                  1, 
                                                  256), 
            
            new ComplexElementFactory(INPUT_ITEM, 
                                      XmlInputItemElement.class,
                                      0,
                                      5)});
    }

    /**
     * URL accessor
     * @return URL string
     */
    public final String getUrl() {
        try {
            // Any exception is mapped to an empty string, including a missing or wrongly typed
            // element. getUrlElement does not guard in this way.
            return ((XmlUrlElement) getElement(URL)).getURL();
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * URL accessor
     * @return URL element
     */
    public final XmlUrlElement getUrlElement() {
        return (XmlUrlElement) getElement(URL);
    }
  
    /**
     * InputItems accessor
     * @return InputItem Array
     */
    public final XmlInputItemElement[] getInputItems() {
        // The array copy fails if an element is not an XmlInputItemElement. The node map only
        // creates that type for InputItem.
        Object[] items = getElements(INPUT_ITEM).toArray();
        XmlInputItemElement[] ret = new XmlInputItemElement[items.length];
        System.arraycopy(items, 0, ret, 0, items.length);
        return ret;
    }
    
    /**
     * Perform additional vaildation of the data values parsed from the XML file.
     *
     * @exception XmlParserException If an invalid entry is found in the XML file.
     */
    @Override
    protected void onParseComplete() throws XmlParserException {
        // An input object must target "application" and declare no keys. Anything else rejects the
        // parse.
        String target = getKeypadTarget();
        String DefaultTarget = "application";
    
        if(!target.equals(DefaultTarget)) {
            throw new XmlParserException("Invalid KeypadTarget " + "(" + target + ")" +
                                         " specified in object");
        }
    
        if(getKeys().length > 0) {
            throw new XmlParserException("Invalid KeyItem specified in object");
        }
    }
    
    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlInputObject(final XmlPathName path) {
        super(path);
    }
}
