/*
 * Exposes the name and version child elements of a network locale entry as strings, each getter
 * returning an empty string when its lookup throws IllegalArgumentException.
 */
package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlNetworkLocaleObject extends XmlElement
{
    private static final String NAME              = "name";
    private static final String VERSION           = "version";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Both fields are registered with identical factory arguments, and their empty-string last
        // argument matches the getters' fallback.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.ElementFactory(NAME, false,  0, 50, ""),
            new StringValue.ElementFactory(VERSION, false,  0, 50, "")});
    }

    public final String getName()
    {
        try {
            return getStringElement(NAME);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public final String getVersion()
    {
        try {
            return getStringElement(VERSION);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public XmlNetworkLocaleObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
}
