/*
 * Models a soft-key set. Its node map adds to the XmlDocument parent's map an id string attribute
 * and softKey child elements built as XmlSoftKey, with bounds 1 and 16. getSoftKeyCount,
 * getSoftKeyIter and getSoftKey all read those children by the softKey name, and getSoftKey casts
 * the child to XmlSoftKey.
 */
package cip.xml;

import java.util.Iterator;

public final class XmlSoftKeySet extends XmlDocument
{
    private static final String ID = "id";
    private static final String SOFTKEY = "softKey";

    protected final XmlNodeFactory [] getXmlNodeMap()
    {
        return (XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[]
            {
                new StringValue.AttributeFactory(
                    ID, true, 0, 32),
                new ComplexElementFactory(
                    SOFTKEY, XmlSoftKey.class, 1, 16),
            }
        ));
    }

    public final String getId() { return getStringAttribute(ID); }

    public int getSoftKeyCount()
    {
        return countElements(new XmlName(SOFTKEY));
    }

    public Iterator getSoftKeyIter()
    {
        return getElements(SOFTKEY).iterator();
    }

    public final XmlSoftKey getSoftKey()
    {
        return ((XmlSoftKey)getElement(SOFTKEY));
    }

    public XmlSoftKeySet(XmlPathName pathName) { super(pathName); }
}
