package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML binding for a user.
 */
public class XmlUserObject extends XmlElement
{
    /** XML attribute naming the user's service profile file. */
    private final static String SERVICE_PROFILE_FILE = "serviceProfileFile";

    /** User Id */
    public static StringValue userId = 
                    new StringValue( 0, 256 );
    
   
    public XmlUserObject(XmlPathName pathName)
    {
        // The element's own text value is bound to a per-instance holder, which getUserid reads
        // back through getValue.
        super(pathName,new StringValue( 0, 256 ));        
        // The shared holder is reset to empty after the base constructor runs.
        userId.setValue("");
    }

    /**
     * Function to configure the Node structure in the XML
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        XmlNodeFactory[]Attributes;
        
        // serviceProfileFile is an optional attribute of up to 256 characters, defaulting to
        // empty.
        Attributes = new XmlNodeFactory[]
                {
                    new StringValue.AttributeFactory(SERVICE_PROFILE_FILE, false, 0, 256, "")
                };
        
        return XmlNodeFactory.combine(super.getXmlNodeMap(), Attributes);
        
    }


    /**
     * get the user Id (handle)
     * @return the user Id
     */    
    public final String getUserid()
    {
        // The cast assumes the bound value is the StringValue passed to the constructor.
        return (String) getValue();
    }    
   
    /**
     * get the serviceProfileFile attribute
     * @return the attribute
     */    
    public final String getServiceProfileFile()
    {
        try
        {
            return getStringAttribute(SERVICE_PROFILE_FILE);
        }
        catch (IllegalArgumentException iae)
        {
            return "";
        }
    }
 

}
