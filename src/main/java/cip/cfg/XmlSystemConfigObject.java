package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML binding for System Config obtained from the management interface
 */
final public class XmlSystemConfigObject extends XmlElement
{
   // Xml Schema elements
   private static final String METRICS_CONFIG = "metrics";

    /**
     * Function to configure the Node structure in the XML
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(), 
             new XmlNodeFactory[]   
                 {
                  new ComplexElementFactory(METRICS_CONFIG, XmlMetricsConfigObject.class, 0, 1) 
                 });
     }     
     /** get Metrics List */
     public final XmlMetricsConfigObject getMetricsList()
     {
        try
        {
            // A failed lookup returns null, so callers must handle the absence of metrics.
            return (XmlMetricsConfigObject) getElement(METRICS_CONFIG );
        }
        catch (IllegalArgumentException iae)
        {
            return null;
        }
     }    

    /**
     * Constructs an XmlSystemConfigObject with path name
     * 
     * @param pathName  the path to the XML element
     * 
     */
 
    public XmlSystemConfigObject( XmlPathName pathName )
    {
        super( pathName );
    }
}
