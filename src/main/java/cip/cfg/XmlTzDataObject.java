package cip.cfg;

import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

public class XmlTzDataObject extends XmlElement
{
   
   //XML elements
   private final static String TZ_OLSON_VERSION = "tzolsonversion";
   private final static String TZ_UPDATER = "tzupdater";

/**
   * Creates the <code>XmlTzDataObject</code> instance.
   * 
   * @param pathName path name of the XmlTzDataObject
   */
   
    public XmlTzDataObject(XmlPathName pathName)
    {
        super( pathName );

    }

   /**
    * Overrides the default method in the base class to specify the members
    * 
    * @return the array of node factories
    */
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        return XmlNodeFactory.combine(super.getXmlNodeMap(),
                new XmlNodeFactory[]
                { new StringValue.ElementFactory(TZ_OLSON_VERSION, false, 0, 64, ""  ),
                  new StringValue.ElementFactory(TZ_UPDATER, false, 0, 64, ""  )
                });
    }
   
   
   /**
    * Method to get the Olson timezone version.
    * 
    * @return String
    */   
   public String getTzOlsonVersion()
   {
      try
      {

         // A failed lookup returns an empty string, so an empty result cannot be told apart from
         // an unset value.
         return getStringElement(TZ_OLSON_VERSION);

      }
      catch (IllegalArgumentException  x)
      {
         return "";
      }
   }

   /**
    * Method to get the Timezone Updater.
    * 
    * @return String
    */   
   public String getTzUpdater()
   {
      try
      {

         return getStringElement(TZ_UPDATER);

      }
      catch (IllegalArgumentException  x)
      {
         return "";
      }
   }
   
}
