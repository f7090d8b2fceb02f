/*
 * Document type for a device capabilities request that supplies no nested child element factories.
 */
package cip.xml;

public class XmlGetDeviceCapsObject extends XmlDocument
{
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return new XmlNodeFactory[0];
    }

    public XmlGetDeviceCapsObject(XmlPathName pathName)
    {
        super(pathName);
    }
}
