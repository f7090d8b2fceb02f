package cip.cfg;

import cip.logger.Level;
import cip.props.XmlProperty;
import cip.sys.SystemManager;
import cip.xml.XmlDocument;

/** Base class to access service configuration
 *
 *  This class provides a basic interface to the services functions which depend on the server configurations.
 *
 */

public class PhoneServiceConfig
{
    /**
     * Not synchronised, so concurrent first calls to getInstance can create more than one
     * instance.
     */
    private static PhoneServiceConfig singletonInstance;

    private PhoneServiceConfig(){};

    /** @return  the singleton instance
    */
   public PhoneServiceConfig getInstance()
   {
      if (singletonInstance == null)
      {
         singletonInstance = new PhoneServiceConfig();
      }
      return singletonInstance;
   }

    /** Helper method to get the property for the device configuration
     *
     * @return the property holding the phones service configuration or null (property not defined)
     */
    public static XmlProperty getServicesProperty()
    {
        // Checks existence first so that a missing property gives null with a warning rather than
        // a failed lookup.
        if(SystemManager.getPropertyManager().propertyExists("device.settings.config.phoneservices"))
        {
            return (XmlProperty)  SystemManager.getPropertyManager().getProperty("device.settings.config.phoneservices");
        }
        else
        {
            if (TraceDefaults.checkLevel(Level.WARN))
            {
                TraceDefaults.traceInterface.warn( "cip.cfg.PhoneServiceConfig", "getServicesProperty()",
                        "PHONE_SERVICES:device.settings.config.phoneservices not found" );
            }
        }
        return null;
    }


    /**
     * @return the current services configuration, or null when the property is not defined
     *         or no configuration could be parsed.
     */
    public static XmlServicesObject getServicesObject()
    {
        // A null result from getServicesProperty means the property is undefined, and this method
        // then returns null.
        XmlProperty property = getServicesProperty();
        if( property != null)
        {
            //  Access services Object
            XmlDocument xmlDocument =  property.getValue() ;
            if (xmlDocument==null)
            {
            	 if (TraceDefaults.checkLevel(Level.WARN))
                 {
                     TraceDefaults.traceInterface.warn( "cip.cfg.PhoneServiceConfig", "getServicesObject()",
                             "try to parse property again");
                 }
            	// Falls back to the parsed item when the property holds no document.
            	xmlDocument  = property.getParsedItem();
            }
            if (xmlDocument==null)
            {
            	 if (TraceDefaults.checkLevel(Level.WARN))
                 {
                     TraceDefaults.traceInterface.warn( "cip.cfg.PhoneServiceConfig", "getServicesObject()",
                             "ServicesConfig object not found");                 	
                 }
            }
            // The cast assumes the document is an XmlServicesObject; null passes through after the
            // warning.
            return (XmlServicesObject) xmlDocument;
        }

        return null;
    }


}
