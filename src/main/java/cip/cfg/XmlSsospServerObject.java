package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML binding for an SSO SP server entry.
 */
final public class XmlSsospServerObject extends XmlElement
{
    private static final String NAME = "name"; 
    private static final String URL = "url";
   
    
    /**
     * Function to configure the Node structure in the XML
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        XmlNodeFactory[] Elements;

        // The server name is an optional attribute of up to 255 characters. The url is a required
        // element of up to 512 characters.
        Elements = 
                 new XmlNodeFactory[]
                 {
                  new StringValue.AttributeFactory(NAME, false, 0, 255 ),
                  new StringValue.ElementFactory(URL, true, 0, 512 )
                 };
                       
        return XmlNodeFactory.combine(super.getXmlNodeMap(), Elements);
    }        


   /**
     * Function to get server name
    */
    public final String getName()
    {
       try
       {
          return getStringAttribute(NAME);
       }
       catch (IllegalArgumentException x)
       {
          // Both getters return null when the lookup fails, not an empty string.
          return null;
       }
    }

   /**
     * Function to get server url
    */
    public final String getUrl()
    {
       try
       {
          return getStringElement(URL);
       }
       catch (IllegalArgumentException x)
       {
          return null;
       }
    }
    /**
     * Constructs an XmlSsospServerObject with path name
     * 
     * @param pathName  the path to the XML element
     * 
     */
   
         
    public XmlSsospServerObject(XmlPathName pathName)
    {
        super(pathName);
    }
}
