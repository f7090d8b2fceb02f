/*
 * Document wrapper whose only added child is the capf element, which is built as an
 * XmlCapInfoObject and returned by getCapf.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlCapfListObject extends XmlDocument
{
    private static final String CAPF = "capf";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                new XmlNodeFactory[] {
                new ComplexElementFactory(CAPF, XmlCapInfoObject.class, 0, 1)
        });
    }

    /**
     * No exception is caught, and the cast relies on the XmlCapInfoObject class registered for
     * CAPF.
     */
    public final XmlCapInfoObject getCapf()
    {
        return (XmlCapInfoObject) getElement(CAPF);
    }

    public XmlCapfListObject(XmlPathName name)
    {
        super(name);
    }
}
