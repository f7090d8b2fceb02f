/*
 * Holds four headset-related URLs (configuration, inventory post, service info and discovery) as
 * string children of an XML element. getXmlNodeMap adds a string factory for each on top of the
 * parent's map. Each getter reads its child by the matching constant and returns an empty string
 * when the lookup throws IllegalArgumentException. Because the fallback and the factory default
 * are both empty, an empty result covers both an empty value and a failed lookup.
 */
package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlHeadsetUrlObject extends XmlElement
{

    private static final String CONFIG_URL = "configURL";
    private static final String INVENTORY_POST_URL = "inventoryPostURL";
    private static final String SERVICE_INFO_URL = "serviceInfoURL";
    private static final String DISCOVERY_URL = "discoveryURL";

    /**
     * All four factories share the bounds 0 and 100 and an empty default, and the getter fallbacks
     * stay "" to match.
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                new XmlNodeFactory[] {
                new StringValue.ElementFactory(CONFIG_URL, false, 0, 100, ""),
                new StringValue.ElementFactory(INVENTORY_POST_URL, false, 0, 100, ""),
                new StringValue.ElementFactory(SERVICE_INFO_URL, false, 0, 100, ""),
                new StringValue.ElementFactory(DISCOVERY_URL, false, 0, 100, "")
        });
    }

    public final String getConfigUrl()
    {
        try
        {
            return getStringElement(CONFIG_URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getInventoryPostUrl()
    {
        try
        {
            return getStringElement(INVENTORY_POST_URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getServiceInfoUrl()
    {
        try
        {
            return getStringElement(SERVICE_INFO_URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getDiscoveryUrl()
    {
        try
        {
            return getStringElement(DISCOVERY_URL);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Only forwards the name to XmlElement; child nodes come from getXmlNodeMap.
     */
    public XmlHeadsetUrlObject(XmlPathName name)
    {
        super(name);
    }
}
