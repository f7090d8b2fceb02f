package cip.cfg;

import cip.xml.BooleanValue;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Below is an example of a configuration structure corresponding to a metric instance <br>
 * 
 * <pre>
 * 
 *     &lt;metric name=&quot;...&quot; threshold=&quot;0&quot; enable=&quot;true&quot;/&gt;
 *     
 * </pre>
 * 
 */

public final class XmlMetricConfigObject extends XmlElement
{
    /**
     * The metric entry is described entirely by attributes with no declared defaults, so each
     * getter returns null when its read throws.
     */
    private final static String NAME      = "name";
    private final static String ENABLE    = "enable";
    private final static String THRESHOLD = "threshold";
    
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        final XmlNodeFactory[] nodeFactorys = {
            new StringValue.AttributeFactory(NAME, false, 0, 255),
            new BooleanValue.AttributeFactory(ENABLE, false),
            new IntegerValue.AttributeFactory(THRESHOLD, false, 0, Integer.MAX_VALUE),};
        return XmlNodeFactory.combine(super.getXmlNodeMap(), nodeFactorys);
    }
    
    /**
     * Create a new MetricConfigObject specified by the given XmlPathName
     * 
     * @param xmlPathName the xmlpathname that specifies the configuration object
     */
    public XmlMetricConfigObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
    
    /**
     * Method to get name
     *
     * @return name or null if not present
     */
    public final String getName()
    {
        try
        {
            return getStringAttribute(NAME);
        }
        catch (IllegalArgumentException e)
        {
            // The missing value is traced at debug level only, and callers must handle the null
            // result.
            TraceDefaults.traceInterface.debug(XmlMetricConfigObject.class.getName(),
                "getName", "String value for attribute '" + NAME + "' not found");
            return null;
        }
    }
    /**
     * Method to get threshold
     *
     * @return threshold or null if not present
     */
    public final Integer getThreshold()
    {
        try
        {
            // The value is boxed so that null can signal an absent or unreadable threshold,
            // separately from a stored 0.
            return new Integer(getIntegerAttribute(THRESHOLD));
        }
        catch (IllegalArgumentException e)
        {
            TraceDefaults.traceInterface.debug(XmlMetricConfigObject.class.getName(),
                "getThreshold", "int value for attribute '" + THRESHOLD + "' not found");
            return null;
        }
    }
    /**
     * Method to get enable
     *
     * @return enable or null if not present
     */
    public final Boolean getEnable()
    {
        try
        {
            return getBooleanAttribute(ENABLE);
        }
        catch (IllegalArgumentException e)
        {
            TraceDefaults.traceInterface.debug(XmlMetricConfigObject.class.getName(),
                "getEnable", "boolean value for attribute '" + ENABLE + "' not found");
            return null;
        }
    }
}
