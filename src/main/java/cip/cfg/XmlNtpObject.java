/*
 * Describes one NTP server entry: a priority attribute plus name and ntpMode child elements. Each
 * getter catches IllegalArgumentException from its lookup and returns the same value given as the
 * last argument to the matching factory, 0 or an empty string.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlNtpObject extends XmlElement
{
    private static final String PRIORITY  = "priority";
    private static final String NAME      = "name";
    private static final String NTP_MODE  = "ntpMode";

    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // Priority is an attribute on the ntp element itself, while name and mode are child
        // elements, which is why they are read with getIntegerAttribute and getStringElement
        // respectively.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
            new IntegerValue.AttributeFactory(PRIORITY, false, 0, 255, 0),
            new StringValue.ElementFactory(NAME, false,  0, 48, ""),
            new StringValue.ElementFactory(NTP_MODE, false,  0, 64, "")});
    }

    public final int getPriority()
    {
        try {
            return getIntegerAttribute(PRIORITY);
        } catch(IllegalArgumentException e) {
            return 0;
        }
    }

    public final String getName()
    {
        try {
            return getStringElement(NAME);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public final String getNtpMode()
    {
        try {
            return getStringElement(NTP_MODE);
        } catch(IllegalArgumentException e) {
            return "";
        }
    }

    public XmlNtpObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
}
