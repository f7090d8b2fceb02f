package cip.xml;

import java.util.Iterator;
import java.util.List;

/**
 * This class represents an XML document holding soft key definitions.
 *
 */
    
public final class XmlTypeSoftKeyElement extends XmlDocument
{

    //
    // The XML element/attribute names used in this document
    //

    private static final String SOFTKEYDEF = "softKeyDef";



    /**
     * Return the array of XML nodes that belong within this document.
     * 
     * @return the XmlNodeFactory array of XML nodes
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        
        // Only softKeyDef children are declared here, and each is built as a NewXmlSoftKeyDef. The
        // 1 and 256 are the bounds handed to the factory.
        XmlNodeFactory[] childDefinition = {
            
            new ComplexElementFactory(SOFTKEYDEF, NewXmlSoftKeyDef.class, 1, 256)
        };
        
        // The map is appended to the parent's map so the base document nodes are still recognised.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), childDefinition);
    }
    
    
    /**
     * Return the number of soft key definitions in this stream.
     * 
     * @return the number of soft key definition within this stream.
     */
    
    public int getSoftKeyDefCount()
    {
        return countElements(new XmlName(SOFTKEYDEF));
    }



    /**
     * Return the list of softkey definitions in this template source.
     * 
     * @return the <code>List</code> to iterate through
     */
    
    public List getSoftKeyDefList()
    {
        return getElements(SOFTKEYDEF);
    }


    /**
     * Return the iterator traversing the soft key defs in this template source.
     * 
     * @return the <code>Iterator</code> to iterate through
     */
    
    public Iterator getSoftKeyDefIter()
    {
        return getElements(SOFTKEYDEF).iterator();
    }

    
    /**
     * Return the softkey definition element of this template source.
     * 
     * @return the <code>NewXmlSoftKeyDef</code> element
     */
    
    public final NewXmlSoftKeyDef getSoftKeyDef()
    {
        // This cast holds because the node map builds every softKeyDef child as a
        // NewXmlSoftKeyDef. To reach more than one definition, use the list or the iterator.
        return (NewXmlSoftKeyDef) getElement(SOFTKEYDEF);
    }


    /**
     * Perform a minimal initialization.
     * 
     * @param path the name for this file
     */
    
    public XmlTypeSoftKeyElement(XmlPathName path)
    {
        super(path);
    }

    
}  // end class XmlTypeSoftKeyElement
