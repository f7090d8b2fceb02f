package cip.xml;

import java.util.Iterator;

/**
 * XmlRemovePropertyObject
 * <p>
 * A class to implement containing multiple config items
 */
public final class XmlRemovePropertyObject extends XmlDocument {


    private static final String PROPERTY = "property";

    /**
     * getXmlNodeMap
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // A new factory array is built on each call; the parser caches the resulting map per path.
        return new XmlNodeFactory[] {

        new StringValue.ComplexElementFactory(PROPERTY, NewXmlPropertyObject.class, 0, 128, 1, 512)};

    }

    /**
     * getPropertyCount
     * 
     * @return int
     */
    public int getPropertyCount() {
        // Uses an element-type name, so attributes called "property" are not counted.
        return countElements(new XmlName(PROPERTY));
    }

    /**
     * getRemovePropIter
     * 
     * @return Iterator, the property iterator.
     */
    public final Iterator getRemovePropIter() {
        return getElements(PROPERTY).iterator();
    }

    /**
     * XmlRemovePropertyObject
     */
    public XmlRemovePropertyObject(XmlPathName checkPath) {
        super(checkPath);
    }


}
