/*
 * Describes one addOnModule XML element. getXmlNodeMap adds two attributes, uuid and idx, and
 * three child elements, deviceType, deviceLine and loadInformation, to the nodes the parent
 * XmlElement already maps. Each getter reads its node through the inherited accessors. When that
 * read throws IllegalArgumentException, the getter returns a fixed fallback instead, so callers
 * never see the exception.
 */
package cip.cfg;

import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * One available Device in devicePool definition.
 * This class represents an addOn-Module object
 */
public final class XmlAddOnModuleObject extends XmlElement
{

    private static final String UUID = "uuid";

    private static final String IDX = "idx";

    private static final String DEVICE_TYPE = "deviceType";

    private static final String DEVICE_LINE = "deviceLine";

    private static final String LOAD_INFORMATION = "loadInformation";

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // The last argument of each factory matches the fallback its getter returns: "" for the
        // three strings and 0 for idx and deviceLine. Changing one without the other makes them
        // disagree.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), new XmlNodeFactory[] {
                new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
                new IntegerValue.AttributeFactory(IDX, false, 0, 65535, 0),
                new StringValue.ElementFactory(DEVICE_TYPE, false, 0, 65, ""),
                new IntegerValue.ElementFactory(DEVICE_LINE, false, 0, 255, 0),
                new StringValue.ElementFactory(LOAD_INFORMATION, false, 0, 65, "") });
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

    public final int getIdx()
    {
        try
        {
            // A failed lookup yields 0, so it looks the same as a stored idx of 0.
            return getIntegerAttribute(IDX);
        }
        catch (IllegalArgumentException ignore)
        {
            return 0;
        }
    }

    public final String getDeviceType()
    {
        try
        {
            return getStringElement(DEVICE_TYPE);
        }
        catch (IllegalArgumentException ignore)
        {
            return "";
        }
    }

    public final int getDeviceLine()
    {
        try
        {
            return getIntegerElement(DEVICE_LINE);
        }
        catch (IllegalArgumentException ignore)
        {
            return 0;
        }
    }

    public final String getLoadInfo()
    {
        try
        {
            return getStringElement(LOAD_INFORMATION);
        }
        catch (IllegalArgumentException ignore)
        {
            return "";
        }
    }

    public XmlAddOnModuleObject(XmlPathName xmlPath)
    {
        super(xmlPath);
    }
}
