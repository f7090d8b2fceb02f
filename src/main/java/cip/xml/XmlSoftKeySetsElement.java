/*
 * Models the container of soft-key sets. Its node map adds softKeySet children built as
 * XmlSoftKeySet, with bounds 1 and 256, to the XmlDocument parent's map. The count, iterator and
 * single-element accessors read children under that same name.
 */
package cip.xml;

import java.util.Iterator;

public final class XmlSoftKeySetsElement extends XmlDocument
{
    private static final String SOFTKEYSET = "softKeySet";

    protected final XmlNodeFactory [] getXmlNodeMap()
    {
        return (XmlNodeFactory.combine(
            super.getXmlNodeMap(),
            new XmlNodeFactory[]
            {
                new ComplexElementFactory(
                    SOFTKEYSET, XmlSoftKeySet.class, 1, 256
                ),
            }
        ));
    }

    public int getSoftKeySetsCount()
    {
        return countElements(new XmlName(SOFTKEYSET));
    }

    public Iterator getSoftKeySetIter()
    {
        return getElements(SOFTKEYSET).iterator();
    }

    public final XmlSoftKeySet getSoftKeySet()
    {
        return ((XmlSoftKeySet)getElement(SOFTKEYSET));
    }

    public XmlSoftKeySetsElement(XmlPathName document)
    {
        super(document);
    }
}
