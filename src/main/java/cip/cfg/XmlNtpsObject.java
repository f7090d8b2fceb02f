/*
 * Groups the ntp entries, each registered as an XmlNtpObject; getNtpObj returns one element
 * through getElement, while getNtpIter walks all of them as a raw Iterator whose items callers
 * cast. Neither getter catches exceptions.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class XmlNtpsObject extends XmlDocument
{
    private static final String NTP    = "ntp";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(NTP, XmlNtpObject.class, 0, 8)});
    }

    public final XmlNtpObject getNtpObj()
    {
        return (XmlNtpObject)getElement(NTP);
    }

    public final Iterator getNtpIter()
    {
        return getElements(NTP).iterator();
    }

    public XmlNtpsObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
}
