/*
 * Binds a locale element with name, winCharSet, uid, langCode and version child elements.
 * getXmlNodeMap adds one factory for each to the parent map. Each getter reads one element by its
 * constant and returns "" or 0, the declared default, when the lookup throws
 * IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML binding for a user locale.
 */
final public class XmlUserLocaleObject extends XmlElement
{
  // Xml Schema elements
    private static final String NAME = "name";
    private static final String WINCHARSET = "winCharSet";
    private static final String UID = "uid";
    private static final String LANG_CODE = "langCode";
    private static final String VERSION = "version";
         
   /**
     * Function to configure the Node structure in the XML
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Name, winCharSet and version are bounded at 50 characters and langCode at 10, while uid
        // is limited to 0..Integer.MAX_VALUE, so a negative uid falls outside the declared range.
        return  XmlNodeFactory.combine( super.getXmlNodeMap(),
            new XmlNodeFactory[]  
                 {
                   new StringValue.ElementFactory(NAME, false, 0, 50, ""),
                   new StringValue.ElementFactory(WINCHARSET, false, 0, 50, ""),
                   new IntegerValue.ElementFactory(UID, false, 0,  Integer.MAX_VALUE, 0),
                   new StringValue.ElementFactory(LANG_CODE, false, 0, 10, ""),
                   new StringValue.ElementFactory(VERSION, false, 0, 50, "")
                  });
     }           

    /** get locale name */
    public final String getName()
    {
        try
        {
             return getStringElement(NAME);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }

    /** get locale wincharset */
    public final String getWinCharSet()
    {
        try
        {
            return getStringElement(WINCHARSET);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }

    /** get locale uid */
    public final int getlocaleId()
    {
        // The value comes from the uid element; the method name differs from the node name, so
        // search for UID when tracing where it is stored.
        try
        {
            return getIntegerElement(UID);
        }
        catch (IllegalArgumentException iae)
        {
            return 0;
        }
    }
    
    /** get lang code */
    public final String getlangCode()
    {
        // Falls back to "", so a caller cannot tell an empty langCode from a failed lookup.
        try
        {
            return getStringElement(LANG_CODE);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    } 
    
    /** get locale version */
    public final String getVersion()
    {
        try
        {
            return getStringElement(VERSION);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }

    /**
     * Constructs an XmlUserLocaleObject with path name
     * 
     * @param pathName  the path to the XML element
     * 
     */
    public XmlUserLocaleObject(XmlPathName pathName)
    {
        // The path passed here locates the element that all five getters read.
        super(pathName);
    }
}
