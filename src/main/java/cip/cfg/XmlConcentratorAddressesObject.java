package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Concentrator addresses.
 */
public final class XmlConcentratorAddressesObject extends XmlElement
{
    /**
     * URL1
     */
    private static final String URL1 = "url1";

    /**
     * URL2
     */
    private static final String URL2 = "url2";

    /**
     * URL3
     */
    private static final String URL3 = "url3";

    /**
     * Build document map.
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // All three URLs are optional strings of up to 255 characters, defaulting to empty.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[]
        {
                new StringValue.ElementFactory(URL1, false, 0, 255, ""),
                new StringValue.ElementFactory(URL2, false, 0, 255, ""),
                new StringValue.ElementFactory(URL3, false, 0, 255, "")
        });
    }

    /**
     * Gets the URL1.
     * 
     * @return the URL1.
     */
    public final String getUrl1()
    {
        // Returns an empty string instead of propagating IllegalArgumentException, so an absent
        // URL and an empty URL look the same to callers.
        try
        {
            return getStringElement(URL1);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Gets the URL2.
     * 
     * @return the URL2.
     */
    public final String getUrl2()
    {
        try
        {
            return getStringElement(URL2);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Gets the URL3.
     * 
     * @return the URL3.
     */
    public final String getUrl3()
    {
        try
        {
            return getStringElement(URL3);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * Creates the concentrator addresses element using the given name.
     * 
     * @param name
     *            element name.
     */
    public XmlConcentratorAddressesObject(XmlPathName name)
    {
        super(name);
    }
}
