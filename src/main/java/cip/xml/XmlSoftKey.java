/*
 * Models a softKey element with one keyID string attribute. The attribute is declared to the
 * XmlElement base through getXmlNodeMap and read back with getKeyId.
 */
package cip.xml;

public final class XmlSoftKey extends XmlElement
{
    private static final String KEYID = "keyID";

    protected final XmlNodeFactory [] getXmlNodeMap()
    {
        return new XmlNodeFactory[]
        {
            new StringValue.AttributeFactory(
                KEYID, true, 0, 32),
        }; // new XmlNodeFactory[]
    }

    public final String getKeyId() { return getStringAttribute(KEYID); }

    public XmlSoftKey(XmlPathName pathName) { super(pathName); }
}
