/*
 * Models a call manager group document with a uuid attribute and one members element built as an
 * XmlMembersObject, added to the nodes the XmlDocument superclass already maps. getUuid returns an
 * empty string when the attribute lookup throws IllegalArgumentException. getMemberObj casts
 * whatever getElement returns, without such a guard.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlCallManagerGroupObject extends XmlDocument
{
    private static final String UUID = "uuid";

    private static final String MEMBERS = "members";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
                new XmlNodeFactory[] {
                        new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
                        new ComplexElementFactory(MEMBERS, XmlMembersObject.class, 1, 1) });
    }

    /**
     * Has no try block, so any exception from getElement reaches the caller.
     */
    public final XmlMembersObject getMemberObj()
    {
        return (XmlMembersObject) getElement(MEMBERS);
    }

    public final String getUuid()
    {
        try
        {
            return getStringAttribute(UUID);
        }
        catch (IllegalArgumentException ignore)
        {
            return "";
        }
    }

    public XmlCallManagerGroupObject(XmlPathName xmlPath)
    {
        super(xmlPath);
    }
}
