/*
 * Models a date and time setting as an XML document: a uuid attribute, a date template, a time
 * zone name, an Olson time zone name and a nested ntps object. When the lookup throws
 * IllegalArgumentException, the scalar getters return the same literal defaults that getXmlNodeMap
 * hands to the factories. getNtpsObj returns the nested XmlNtpsObject without catching anything.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlDateTimeSettingObject extends XmlDocument
{
    // Stores the guid of the DateTimeSetting
    private static final String UUID = "uuid";
    
     // Stores the Date Format of the DateTemplate
    private static final String DATE_TEMPLATE = "dateTemplate";
    
    private static final String TIME_ZONE = "timeZone";
    
    private static final String NTPS_STRUCT = "ntps";
    
    // Stores timezone information as an Olson time zone name
    private static final String OLSON_TIME_ZONE = "olsonTimeZone";

    /**
     * UUID is registered with AttributeFactory rather than ElementFactory, so getUuid reads it
     * with getStringAttribute to match.
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                new XmlNodeFactory[] {
                new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
                new StringValue.ElementFactory(DATE_TEMPLATE, false, 0, 50, "M/D/YA"),
                new StringValue.ElementFactory(TIME_ZONE, false, 0, 100, "Greenwich Standard Time"),
                new StringValue.ElementFactory(OLSON_TIME_ZONE, false, 0, 100, "GMT"),
                new ComplexElementFactory(NTPS_STRUCT, XmlNtpsObject.class, 0, 1)
        });
    }

    public final String getUuid()
    {
        try
        {
            return getStringAttribute(UUID);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    public final String getDateTemplate()
    {
        try
        {
            return getStringElement(DATE_TEMPLATE);
        }
        catch (IllegalArgumentException e)
        {
            return "M/D/YA";
        }
    }

    /**
     * This getter is independent of getOlsonTimeZone: each reads its own child and has its own
     * fallback. For example, a failed lookup here gives "Greenwich Standard Time" while the Olson
     * getter gives "GMT".
     */
    public final String getTimezone()
    {
        try
        {
            return getStringElement(TIME_ZONE);
        }
        catch (IllegalArgumentException e)
        {
            return "Greenwich Standard Time";
        }
    }

    public final XmlNtpsObject getNtpsObj()
    {
        return (XmlNtpsObject) getElement(NTPS_STRUCT);
    }
    
    public final String getOlsonTimeZone()
    {
        try
        {
            return getStringElement(OLSON_TIME_ZONE);
        }
        catch (IllegalArgumentException e)
        {
            return "GMT";
        }
    }

    public XmlDateTimeSettingObject(XmlPathName name)
    {
        super(name);
    }

}
