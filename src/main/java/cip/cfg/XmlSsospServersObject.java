package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Iterator;

/**
 * XML binding for the list of SSO SP servers.
 */
final public class XmlSsospServersObject extends XmlElement
{
    private static final int MAX_SSOSP_SERVER = 30;
    private static final String SSOSP_SERVER = "ssospServer";
   
    /**
      * Function to configure the Node structure in the XML
     */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        XmlNodeFactory[] Elements;

        // There can be 0 to 30 server entries, each bound to XmlSsospServerObject.
        Elements = 
                 new XmlNodeFactory[]
                 {
                  new ComplexElementFactory(SSOSP_SERVER, XmlSsospServerObject.class, 0, MAX_SSOSP_SERVER )
                 };
                       
        return XmlNodeFactory.combine(super.getXmlNodeMap(), Elements);
    }        

     /**
     * Function to return an iterator over the server objects
     */
    public final Iterator getMetricsIterator()
    {
        // The iterator yields the ssospServer entries in document order. Despite this method's
        // name, they are server objects.
        return getElements( SSOSP_SERVER ).iterator();
    }
    
   /**
     * Function to return the server url list string, each url followed by ';'
     */
    public final String getSsospServerURLList()
    {
        // With no servers the result stays empty. Each url is followed by ';', so urls a and b
        // give "a;b;".
        String serverList = "";
        
        XmlSsospServerObject serverObj;
        
        Iterator  serverList_Itr = getMetricsIterator();      
        
        while ( serverList_Itr.hasNext() ) 
        {   
            // The cast holds because the factory binds this element name to XmlSsospServerObject.
            serverObj = (XmlSsospServerObject)serverList_Itr.next(); 
            serverList +=  serverObj.getUrl() + ";";
        }
        
        return serverList;
       
    }
    
    /**
     * Constructs an XmlSsospServersObject with path name
     * 
     * @param pathName  the path to the XML element
     * 
     */

    public XmlSsospServersObject(XmlPathName pathName)
    {
        super(pathName);
    }
}
