/*
 * Describes a device pool as an XML document. It holds a uuid attribute, nested date/time setting,
 * call manager group and SRST info objects, and two integers for connection monitor duration and
 * revert priority. Nested objects come back from getElement cast to the class registered for their
 * name, with no exception handling. The integer and uuid getters replace an
 * IllegalArgumentException with the factory default. A caller can go from here through
 * getDateTimeSetting on to its getNtpsObj.
 */
package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public final class XmlDevicePoolObject extends XmlDocument
{
    // Stores the guid of the device pool 
    private static final String UUID = "uuid";
    
    // datetimesetting struct
    private static final String DATE_TIME_SETTING = "dateTimeSetting";
    
    // Stores the call manager group information
    private static final String CALL_MGR_GRP = "callManagerGroup";
    
    // SRST structure.
    private static final String SRST_INFO = "srstInfo";
    
    // Connection monitor duration
    private static final String CONN_MON_DURATION = "connectionMonitorDuration";
    
    private static final String REVERT_PRIORITY = "revertPriority";

    /**
     * The integer factories take 120 and 0 as defaults, and the getters below repeat them as
     * fallbacks, so change both places together.
     */
    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
                new XmlNodeFactory[] {
                new StringValue.AttributeFactory(UUID, false, 0, 64, ""),
                new ComplexElementFactory(DATE_TIME_SETTING, XmlDateTimeSettingObject.class, 0, 1),
                new ComplexElementFactory(CALL_MGR_GRP, XmlCallManagerGroupObject.class, 0, 1),
                new ComplexElementFactory(SRST_INFO, XmlSrstInfoObject.class, 0, 1),
                new IntegerValue.ElementFactory(CONN_MON_DURATION, false, 0, Integer.MAX_VALUE, 120),
                new IntegerValue.ElementFactory(REVERT_PRIORITY, false, 0, 255, 0)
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

    /**
     * The cast matches XmlDateTimeSettingObject.class registered for DATE_TIME_SETTING.
     */
    public final XmlDateTimeSettingObject getDateTimeSetting()
    {
        return (XmlDateTimeSettingObject) getElement(DATE_TIME_SETTING);
    }
    
    public final XmlCallManagerGroupObject getCallMgrGrp()
    {
        return (XmlCallManagerGroupObject) getElement(CALL_MGR_GRP);
    }
    
    public final XmlSrstInfoObject getSrstInfo()
    {
        return (XmlSrstInfoObject) getElement(SRST_INFO);
    }

    /**
     * The fallback 120 applies only when getIntegerElement throws IllegalArgumentException; a
     * stored value is returned unchanged.
     */
    public final int getConnMonDuration()
    {
        try
        {
            return getIntegerElement(CONN_MON_DURATION);
        }
        catch (IllegalArgumentException e)
        {
            return 120;
        }
    }
  
    public final int getRevertPriority()
    {
        try
        {
            return getIntegerElement(REVERT_PRIORITY);
        }
        catch (IllegalArgumentException e)
        {
            return 0;
        }
    }

    public XmlDevicePoolObject(XmlPathName name)
    {
        super(name);
    }

}
