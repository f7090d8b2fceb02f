/*
 * Holds a list of member elements, each registered as an XmlMemberObject; callers read either one
 * element through getMemberObj or every entry through getMemberIter.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

public final class XmlMembersObject extends XmlDocument
{
    private static final String MEMBER   = "member";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new ComplexElementFactory(MEMBER, XmlMemberObject.class, 1, 5)});
    }

    public final XmlMemberObject getMemberObj()
    {
        return (XmlMemberObject)getElement(MEMBER);
    }

    /**
     * Returns a raw Iterator, so callers must cast each entry to XmlMemberObject themselves.
     */
    public final Iterator getMemberIter()
    {
        return getElements(MEMBER).iterator();
    }

    public XmlMembersObject(final XmlPathName  xmlPathName)
    {
        super(xmlPathName);
    }
}
