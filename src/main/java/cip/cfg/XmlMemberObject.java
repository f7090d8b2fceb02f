/*
 * Describes one member entry: an integer priority attribute plus one nested callManager element,
 * read as an XmlCallManagersObject.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlMemberObject extends XmlDocument
{
    private static final String PRIORITY     = "priority";
    private static final String CALL_MANAGERS = "callManager";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // The priority factory is given the full int range, and -1 is both its last argument and
        // the getter's fallback.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new IntegerValue.AttributeFactory(PRIORITY, false,  Integer.MIN_VALUE, Integer.MAX_VALUE, -1),
            new ComplexElementFactory(CALL_MANAGERS, XmlCallManagersObject.class, 1, 1)});
    }

    public final int getPriority()
    {
        try {
            return getIntegerAttribute(PRIORITY);
        } catch(IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * There is no catch here, so a failed callManager lookup reaches the caller instead of
     * yielding a default.
     */
    public final XmlCallManagersObject getCallMgrs()
    {
        return (XmlCallManagersObject)getElement(CALL_MANAGERS);
    }

    public XmlMemberObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
}
