package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Metrics config. The following is how the config information is specified in the config file
 * 
 *<pre>
 * 
 * &lt;metrics&gt;
 *    ...
 * &lt;/metrics&gt;
 * 
 *</pre>
 *
 */
public final class XmlMetricsConfigLevelObject extends XmlElement 
{
    /**
     * The metrics block is optional, occurring zero or one time.
     */
    private final static String METRICS_CONFIG = "metrics";
    
    protected final XmlNodeFactory[] getXmlNodeMap() 
    {
        final XmlNodeFactory[] nodeFactorys = 
        {
                new ComplexElementFactory(METRICS_CONFIG, XmlMetricsConfigObject.class, 0, 1)
        };
        return
            XmlNodeFactory.combine(super.getXmlNodeMap(), nodeFactorys);
    }
    
    /**
     * Create a new MetricsConfigLevelXmlElement specified by the given XmlPathName
     * 
     * @param xmlPathName the xmlpathname that specifies the configuration object
     */
    public XmlMetricsConfigLevelObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
    
    /**
     * Method to obtain the metrics element
     * 
     * @return XmlMetricsConfigObject or null if not present
     */
    public final XmlMetricsConfigObject getMetricsList()
    {
        // Callers must check for null, which is returned when the read throws
        // IllegalArgumentException.
        try
         {
            return (XmlMetricsConfigObject)this.getElement(METRICS_CONFIG);
         }
         catch (IllegalArgumentException e)
         {
             return null;
         } 
    }
}
