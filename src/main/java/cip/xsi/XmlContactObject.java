package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Transports the contents of an enhanced directory search response
 * or update notification.
 *
 */
   
public final class XmlContactObject extends XmlDocument
{

	private static final String CONTACT_ENTRY  = "user";
	private static final String URI            = "uri";
	private static final String VERSION        = "version";
	private static final String START          = "start";
	private static final String REQUESTED_COUNT = "requestedCount";
	private static final String RETURNED_COUNT  = "returnedCount";
	private static final String TOTAL_COUNT     = "totalCount";

	private static final int MAX_COUNT = 255;

	protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Contact entries arrive as "user" elements built as XmlContactItemElement. Up to
        // MAX_COUNT entries are passed as the bound. totalCount is the only count given
        // Integer.MAX_VALUE instead of MAX_COUNT, so it can describe more results than one
        // response holds.
        XmlNodeFactory[] checkDocument = {
                new ComplexElementFactory (CONTACT_ENTRY,
                                           XmlContactItemElement.class,
                                           0, MAX_COUNT),
                new StringValue.AttributeFactory(URI, false, 0, MAX_COUNT, ""),
                new StringValue.AttributeFactory(VERSION, false, 0, MAX_COUNT, ""),
                new IntegerValue.AttributeFactory (START, false,
                                                   0, MAX_COUNT),
                new IntegerValue.AttributeFactory (REQUESTED_COUNT, false,
                                                   0, MAX_COUNT),
                new IntegerValue.AttributeFactory (RETURNED_COUNT, false,
                                                   0, MAX_COUNT),
                new IntegerValue.AttributeFactory (TOTAL_COUNT, false,
                                                   0, Integer.MAX_VALUE)
                };
        return XmlNodeFactory.combine(super.getXmlNodeMap(), checkDocument);
    }
    
    /*
     * Getters for this document type.
     * 
     */

    
    /**
     * Return the number of contact objects in this XML document.
     * 
     * @return the integer count of the contact objects in this XML document
     */
    
    public final int getContactCount()
    {
        // The count is taken from the element list on every call.
        return getElements(CONTACT_ENTRY).size();
    }
    
    /**
     * Return an array of contact objects in this XML document.
     * 
     * @return the XmlContactItemElement array of the contact objects in this XML document
     */
    
    public final XmlContactItemElement[] getContactItems()
    {
        // toArray returns Object[], so the elements are copied into a typed array. arraycopy would
        // throw ArrayStoreException for any element that is not an XmlContactItemElement. The node
        // map builds "user" entries as that class.
        Object[] objects = getElements(CONTACT_ENTRY).toArray();
        XmlContactItemElement[] items = new XmlContactItemElement[objects.length]; 
        System.arraycopy(objects, 0, items, 0, objects.length);
        return items;
    }
    
    /**
     * Construct the object.
     */
    
    public XmlContactObject(XmlPathName path)
    {
        super(path);
        
    }

    
}  // end class xsi.XmlContactObject
