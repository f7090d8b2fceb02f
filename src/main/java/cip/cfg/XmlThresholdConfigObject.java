package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * XML binding for Metrics threshold config
 */
final public class XmlThresholdConfigObject extends XmlElement
{
   // Xml Schema elements
   static final String SYSTEM = "system";
   static final String TENANT = "tenant";
   static final String DEVICE = "device";
   

  /**
     * Function to configure the Node structure in the XML
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
       // Each of the three levels uses the same level class and may appear at most once.
       return XmlNodeFactory.combine(super.getXmlNodeMap(), 
             new XmlNodeFactory[]
                 {
                  new ComplexElementFactory(SYSTEM, XmlMetricsConfigLevelObject.class, 0, 1 ), 
                  new ComplexElementFactory(TENANT, XmlMetricsConfigLevelObject.class, 0, 1 ), 
                  new ComplexElementFactory(DEVICE, XmlMetricsConfigLevelObject.class, 0, 1 )
                 }
             );
     }        

     /**
     * Function to return the system, tenant and device metrics objects
     */
    public final XmlMetricsConfigLevelObject[] getMetricsLevelObjects()
    {
        // The array always has three slots, in a fixed order: 0 is system, 1 is tenant and 2 is
        // device.
        XmlMetricsConfigLevelObject[] levelObjects = new XmlMetricsConfigLevelObject[3];
        
        // Each lookup is guarded on its own, so one missing level leaves only its slot null and
        // the other levels are still read.
        try
        {
            levelObjects[0]= (XmlMetricsConfigLevelObject)getElement(SYSTEM);
        }
        catch (IllegalArgumentException iae)
        {
            levelObjects[0] = null;
        }
        try
        {    
            levelObjects[1] = (XmlMetricsConfigLevelObject)getElement(TENANT);
        }
        catch (IllegalArgumentException iae)
        {
            levelObjects[1] = null;
        }
        try
        {    
           levelObjects[2] = (XmlMetricsConfigLevelObject)getElement(DEVICE);
        }
        catch (IllegalArgumentException iae)
        {
            levelObjects[2] = null;
        }
        return levelObjects;    
    }
    
    
    /**
     * Constructs an XmlThresholdConfigObject with path name
     * 
     * @param pathName  the path to the XML element
     * 
     */
 
    public XmlThresholdConfigObject( XmlPathName pathName )
    {
        super( pathName );
    }
}
