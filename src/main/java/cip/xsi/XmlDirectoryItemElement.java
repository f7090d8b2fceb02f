package cip.xsi;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Manages the structure and parsing of a directory item element.
 *
 */
    
public final class XmlDirectoryItemElement extends XmlElement
{

	// XML constants for parsing.
	
	private static final String NAME      = "Name";
	private static final String TELEPHONE = "Telephone";


	
    /**
     * Return the array of XML nodes that belong within this document.
     * 
     * @return the XmlNodeFactory array of XML nodes
     */
    
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // The names are capitalised and must match as written. Unlike the contact item, each
        // factory here is also given an empty-string argument. 130 and 32 are the bounds passed
        // for the name and the telephone number. This map is not combined with the parent's.
        XmlNodeFactory[] directoryEntryElements = {
                
                new StringValue.ElementFactory(NAME, false, 0, 130, ""),
                new StringValue.ElementFactory(TELEPHONE, false, 0, 32, "")
        };
        
        return directoryEntryElements;
    }
    
    
    /**
     * @return the directory item name, or an empty string
     */
    
    public final String getName()
    {
        try
        {
            // An IllegalArgumentException from the lookup is turned into an empty name, so callers
            // never see it.
            return getStringElement(NAME);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    } 

    
    /**
     * @return the directory item telephone number, or an empty string
     */
    
    public final String getTelephone()
    {
        try
        {
            return getStringElement(TELEPHONE);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    } 

    
    /**
     * Perform a minimal initialization.
     */
    
    public XmlDirectoryItemElement(XmlPathName path)
    {
        super(path);
        
    } 

    
}
