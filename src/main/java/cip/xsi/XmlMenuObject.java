package cip.xsi;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * This class provides the functionality for a Menu object  
 * defined in XSI namespace.
 */
public final class XmlMenuObject extends XmlDisplayableObject {
    /** XMLPATHNAME for MenuItem */
    private static final String MENU_ITEM = "MenuItem";
  
    /**
     * XmlElement children is a Map.
     * Subclasses use this Map to retreive their data.  This method
     * creates the Map.
     *
     * @return the Map of this elements children
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // From 0 to 100 MenuItem children are allowed, so an empty menu is valid.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {new ComplexElementFactory(MENU_ITEM, 
                                                                                                             XmlMenuItemElement.class,
                                                                                                             0, 
                                                                                                             100)});
    }

    /**
     * MenuItem accessor
     * @return MenuItem Array
     */
    public final XmlMenuItemElement[] getMenuItems() {
        // The copy relies on every MenuItem being created as an XmlMenuItemElement by the factory
        // above.
        Object[] items = getElements(MENU_ITEM).toArray();
        XmlMenuItemElement[] ret = new XmlMenuItemElement[items.length];
        System.arraycopy(items, 0, ret, 0, items.length);
        return ret; 
    }
    
    /**
     * Constructor
     * @param path path name of this element
     */
    public XmlMenuObject(final XmlPathName path) {
        super(path);
    }
}
