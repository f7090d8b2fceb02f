package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * Below is an example of a configuration structure corresponding to a xml config file <br>
 * 
 * <pre>
 * 
 *   &lt;metrics&gt;
 *   
 *     &lt;metric name=&quot;...&quot; threshold=&quot;0&quot; enable=&quot;true&quot;/&gt;
 *     
 *   &lt;/metrics&gt;
 *   
 *</pre>
 * 
 * Each metric is an instance of {@link XmlMetricConfigObject}
 * 
 */
public final class XmlMetricsConfigObject extends XmlElement 
{
    
    /**
     * Accepts anywhere from zero to 1000 metric entries.
     */
    private final static String METRIC = "metric";
    
    protected final XmlNodeFactory[] getXmlNodeMap() 
    {
        final XmlNodeFactory[] nodeFactorys = 
        {
                new ComplexElementFactory(METRIC, XmlMetricConfigObject.class, 0, 1000),
        };
        
        return
            XmlNodeFactory.combine(super.getXmlNodeMap(), nodeFactorys);
    }
    
    /**
     * Create a new MetricsConfigXmlObject specified by the given XmlPathName
     * 
     * @param xmlPathName the xmlpathname that specifies the configuration object
     */
    public XmlMetricsConfigObject(final XmlPathName xmlPathName)
    {
        super(xmlPathName);
    }
    
    /**
     * Method to iterate over the metrics
     * 
     * @return an Iterator of XmlMetricConfigObject objects
     */
    public final Iterator getMetricsIterator()
    {
        // Each item in the iterator is an XmlMetricConfigObject; with no entries present, the
        // iterator is empty.
        return this.getElements(METRIC).iterator();
    }
}
