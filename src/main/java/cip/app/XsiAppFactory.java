/*
 * Wraps a configuration object in XsiAppData: a service object gets an application id built from
 * vendor and name and a display name with a URL-based fallback, a displayable object uses its own
 * app id as name and id, and anything else, null included, yields null.
 */
package cip.app;

import cip.cfg.XmlServiceObject;
import cip.xsi.XmlDisplayableObject;

/*------------------------------------------------------------------
 * XsiAppFactory.java
 *
 *                     A collection of static methods for creating
 *             application data beans.
 *-------------------------------------------------------------------
 */

public class XsiAppFactory
{
    /**
     * Construct static class. empty.
     */
    private XsiAppFactory()
    {
        // no operation
    }

   /*-------------------------------------------------------------------
    * createAppData()
    *    Creates a new object, wraps the argument in it and returns it.
    *-------------------------------------------------------------------
    */
   public static ApplicationDataIF createAppData(Object obj)
   {
       XsiAppData result = null;
       String service_name = "";

       if(obj != null && (obj instanceof XmlServiceObject))
       {
           String name        = ((XmlServiceObject)obj).getName();
           String displayName = ((XmlServiceObject)obj).getDisplayName();
           // Blank display names fall back too.
           if (displayName == null || displayName.trim().length() == 0)
           {
               displayName = BuiltInAppFactory.getProperName(((XmlServiceObject)obj).getUrl(), name);
           }
           String vendor      = ((XmlServiceObject)obj).getVendor();

           // The id joins vendor and name with "/" only when both are present: vendor Acme and
           // name News give Acme/News, a null vendor gives News, an empty name gives Acme.
           if (vendor != null)
           {
               service_name += vendor;
           }
           if(name != null && name.length() > 0)
           {
               if(service_name.length() > 0)
               {
                   service_name += "/";
               }
               service_name += name;
           }
           String icon = AppDataRepository.APP_PLACE_HOLDER_ICON;
           result = new XsiAppData(name, displayName, vendor, icon, service_name, obj);
       }
       else if (obj != null && (obj instanceof XmlDisplayableObject))
       {
           service_name = ((XmlDisplayableObject)obj).getAppId();
           String icon = AppDataRepository.APP_PLACE_HOLDER_ICON;

           // The five-argument constructor makes the display name equal the app id and leaves the
           // vendor null.
           result = new XsiAppData(service_name, null, icon, service_name, obj);
       }
       
       return result;
   }


}
