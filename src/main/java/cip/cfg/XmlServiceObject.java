/*
 * Reads one phoneService entry of the configuration. getXmlNodeMap declares its two attributes and
 * five text elements with their defaults. The getters catch IllegalArgumentException from each
 * lookup and return a fixed fallback instead of throwing. XmlServicesObject builds these entries
 * through its ComplexElementFactory for phoneService.
 */
package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * One phoneService entry: its type (0 service, 1 directory, 2 messages) and category (0 XML
 * service, 1 Java MIDlet) attributes, and its name, display name, URL, vendor and version.
 */
public final class XmlServiceObject extends XmlElement
{
    private static final String TYPE         = "type";
    private static final String CATEGORY     = "category";
    private static final String NAME         = "name";
    private static final String DISPLAY_NAME = "displayName";
    private static final String URL          = "url";
    private static final String VENDOR       = "vendor";
    private static final String VERSION      = "version";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Combines the inherited node map with this entry's nodes. Each attribute factory ends
        // with "0", the same value getServiceType and getCategory fall back to, so change both
        // places together.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new StringValue.AttributeFactory(TYPE, false, 0, 8, "0"),
            new StringValue.AttributeFactory(CATEGORY, false, 0, 8, "0"),
            new StringValue.ElementFactory(NAME, false, 0, 256, ""),
            new StringValue.ElementFactory(DISPLAY_NAME, false, 0, 256, ""),
            new StringValue.ElementFactory(URL, false, 0, 1024, ""),
            new StringValue.ElementFactory(VENDOR, false, 0, 256, ""),
            new StringValue.ElementFactory(VERSION, false, 0, 64, "")});
    }

    public final String getServiceType()
    {
        // Only IllegalArgumentException becomes the "0" fallback, which the class comment gives as
        // a plain service; other exceptions reach the caller.
        try {
            return getStringAttribute(TYPE);
        } catch(IllegalArgumentException e) {
            return "0";
        }
    }

    public final String getCategory()
    {
        try {
            return getStringAttribute(CATEGORY);
        } catch(IllegalArgumentException e) {
            return "0";
        }
    }

    public final String getName()
    {
        return getText(NAME);
    }

    public final String getDisplayName()
    {
        return getText(DISPLAY_NAME);
    }

    public final String getUrl()
    {
        return getText(URL);
    }

    public final String getVendor()
    {
        return getText(VENDOR);
    }

    /**
     * Shared text lookup for the four element getters. Because the fallback is "", callers cannot
     * tell a failed lookup from an element that holds the empty string.
     */
    private String getText(String element)
    {
        try {
            return getStringElement(element);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public XmlServiceObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
}
