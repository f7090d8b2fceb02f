package cip.logger;

import cip.io.FileWriter;

import java.util.StringTokenizer;

/**
 * Represents an object that describes an event that will be logged on this device.  
 * <p><i>Developed for CIP.</i>
 */
public class Category
{
   /** The name of this category. */
   private String name;
   /** The type of this category. */
   private String type;
   /** The default value of this category. */
   private String defaultValue;
   /** The display name of this category. */
   private String displayName;
   /** help for this category. */
   private String help;
   /** The name of the application that this category applies to. */
   private String appName;
   /** DEBUG Category will be be logged by the device. */
   public static final String DEBUG = "debug";
   /** SHOW Category will be be logged by the device. */
   public static final String SHOW = "show";
   /** SIMULATE Category will be be logged by the device. */
   public static final String SIMULATE = "simulate";
   /** UNDEBUG Category will be be logged by the device. */
   public static final String UNDEBUG = "undebug";
   /** An empty app name field. */
   public static final String EMPTY_APPNAME = "";
   /** The default app name that should be utilized in the log file if an app name is not provided.  It is an OSGi app.*/
   public static final String APP_NAME = "jvm";
   /** The app name for a jni app.*/
   public static final String JNI_APPNAME = "jni";
   /** The app name for a qt app.*/
   public static final String QT_APPNAME = "qt";
   /** The default value for a category that a user is recommended not to change.*/
   public static final String NA = "?";
   /** Represents an empty String.*/
   public static final String EMPTY_STR = " ";
   /** Indicates if this category will be persisted.*/
   private boolean persist;
   /** The private identifier for this category.  Identifier represents appname|type|displayname */
   private String identifier;

   /** 
    * Return the name of this category.
    * 
    * @return Returns the name.
    */
   public String getName()
   {
      return name;
   }
   
   /** 
    * Return the type of this category.
    * 
    * @return Returns the type.
    */
   public String getType()
   {
      return type;
   }
   
   /** 
    * Return the defaultValue of this category.
    * 
    * @return Returns the defaultValue.
    */
   public String getDefaultValue()
   {
      return defaultValue;
   }
   
   /** 
    * Return the displayname of this category.
    * 
    * @return Returns the displayname.
    */
   public String getDisplayName()
   {
      return displayName;
   }
   
   /** 
    * Return the help of this category.
    * 
    * @return Returns the help String.
    */
   public String getHelp()
   {
      return help;
   }
   
   /** 
    * Sets the type of this category.
    * 
    * @param type The type to set.
    */
   public void setType(String type)
   {
      this.type = type;
   }
   
   /** 
    * Sets the displayname of this category.  The displayname is what the user will see in the application.
    * 
    * @param displayName The displayname to set.
    */
   public void setDisplayName(String displayName)
   {
      this.displayName = displayName;
   }
   
   /** 
    * Sets the help of this category.
    * 
    * @param help the help String to set.
    */
   public void setHelp(String help)
   {
      this.help = help;
   }
   
   /** 
    * Sets the name of this category.
    * 
    * @param name The name to set.
    */
   public void setName(String name)
   {
      this.name = name;
   }

   /** 
    * Sets the defaultValue of this category.
    * 
    * @param defaultValue The defaultValue to set.
    */
   public void setDefaultValue(String defaultValue)
   {
      this.defaultValue = defaultValue;
   }
   
   /** 
    * Sets the name of the application that this category applies to.
    * 
    * @param appName The name of the application that this category applies to.
    */
   public void setAppName(String appName)
   {
      this.appName = appName;
   }
   
   /** 
    * Gets the name of the application that this category applies to.
    * 
    * @return Returns the appName.
    */
   public String getAppName()
   {
      return appName;
   }

   /**
    * Returns true if this category will be persisted; false otherwise.
    * @return persist.
    */
   public boolean isPersist()
   {
      return persist;
   }

   /**
    * Sets if this category should be persisted; 
    * @param persist boolean.
    */
   public void setPersist(boolean persist)
   {
      this.persist = persist;
   }

   /**
    * Creates a hashcode for this object from its identifier.
    * @return The hashcode.
    */
   public int hashCode()
   {
      // The hash and equals use only the identifier, appname|type|displayname in lower case, so
      // name, help, default and persist do not affect identity.
      return identifier.hashCode();
   }

   /**
    * Indicates whether some other object is "equal to" this one. It does this by determining if
    * the identifier values are the same.
    * @return true if this object is the same as the obj argument; false otherwise.
    */
   public boolean equals(Object obj)
   {
      //equal means they are the same type and their identifiers are the same
      if (obj!=null&&obj.getClass()==getClass())
      {
         if (((Category)obj).identifier.equals(this.identifier))
         {
            return true;
         }
      }
      return false;
   }

   /** 
    * Creates a category and a description for that category
    * 
    * @param name the category name
    * @param type the category type
    * @param displayName the category's description
    */
   public Category(String name, String type, String displayName)
   {
      // Empty help, default value and app name are stored as EMPTY_STR (one space), so the
      // pipe-separated file form never holds an empty field. StringTokenizer skips empty tokens
      // when reading, so an empty field would shift every following field.
      this(name, type, displayName, EMPTY_STR);
   }

   /** 
    * Creates a category, description for that category and help
    * 
    * @param name the category name
    * @param type the category type
    * @param displayName the category's description
    * @param help additional information on the category
    */
   public Category(String name, String type, String displayName, String help)
   {
      this(name, type, displayName, help, EMPTY_STR);
   }

   /** 
    * Creates a category,description for that category, help, and category defaults
    * 
    * @param name the category name
    * @param type the category type
    * @param displayName the category's description
    * @param help additional information on the category
    * @param defaultvalue the default value of the category.
    */
   public Category(String name, String type, String displayName, String help, String defaultvalue)
   {
      this(name, type, displayName, help, defaultvalue, APP_NAME);
   }

   /** 
    * Creates a category,description for that category, help, category defaults, and
    * the appName that the category applies to.
    * 
    * @param name the category name
    * @param type the category type
    * @param displayName the category's description
    * @param help additional information on the category
    * @param defaultvalue the default value of the category.
    * @param appName the appname this category applies to.
    */
   public Category(String name, String type, String displayName, String help, String defaultvalue, String appName)
   {
      this(name, type, displayName, help, defaultvalue, appName, true);
   }

   /** 
    * Creates a category,description for that category, help, category defaults, and
    * the appName that the category applies to.
    * 
    * @param name the category name
    * @param type the category type
    * @param displayName the category's description
    * @param help additional information on the category
    * @param defaultvalue the default value of the category.
    * @param appName the appname this category applies to.
    * @param persist indicates whether the log category of this object is persisted
    */
   public Category(String name, String type, String displayName, String help, String defaultvalue, String appName, boolean persist)
   {
      // Any of help, defaultvalue or appName being null throws a NullPointerException here.
      this.name = name;
      this.type = type;
      this.displayName = displayName;
      this.help = help.equals("") ? EMPTY_STR:help;
      this.defaultValue = defaultvalue.equals("") ? EMPTY_STR:defaultvalue;
      this.persist = persist;
      this.appName = appName.equals("") ? EMPTY_STR: appName;
      StringBuffer uniqBuff = new StringBuffer();
      uniqBuff.append(this.appName);
      uniqBuff.append("|");
      uniqBuff.append(this.type);
      uniqBuff.append("|");
      uniqBuff.append(this.displayName);
      // Lower-casing makes categories that differ only in letter case equal, for example
      // "JVM|Debug|X" and "jvm|debug|x".
      this.identifier = uniqBuff.toString().toLowerCase();
   }
  
   /** 
    * Formats this object as a string value that can be written to a file.
    * 
    * @param file the file to write this data to
    */
   public void toFile(FileWriter file)
   {
      // The line layout is appname|type|displayname|default|help| with a trailing pipe; a leading
      // # marks a category that is not persisted. Both toCategory and clone read the fields back
      // in this order.
      StringBuffer buff = new StringBuffer();
      
      //if its not persisted prepend a #
      if (!persist)
      {
         buff.append("#");
      }

      //appname|type|name|default|help
      buff.append(getAppName());
      buff.append('|');
      buff.append(getType());
      buff.append('|');
      buff.append(getDisplayName());
      buff.append('|');
      buff.append(getDefaultValue());
      buff.append('|');
      buff.append(getHelp());
      buff.append('|');
      
      //print the value to file
      file.print(buff.toString());
   }
   
   /** 
    * Parses the string and creates a category object
    * 
    * @param str the string to parse
    * @return a new Category object, returns null if the Category could not be created
    */
   public static Category toCategory(String str)
   {
      try
      {
         // Fewer than five fields make nextElement throw; the exception is caught and null is
         // returned.
         StringTokenizer tok = new StringTokenizer(str,"|");
         String appname = (String)tok.nextElement();
         String type = (String)tok.nextElement();
         String displayName = (String)tok.nextElement();
         String defaultvalue = (String)tok.nextElement();
         String help = (String)tok.nextElement();
         boolean appPersist = true;
         // A # anywhere in the first field marks the category as not persisted, and everything up
         // to and including the # is removed.
         int indx = appname.indexOf("#");
         if (indx>=0)
         {
            appPersist = false;
            appname = appname.substring(indx+1).trim();
         }
         else
         {
            appname = appname.trim();
         }
         //an empty app name is stored as a single space
         if (appname.equals(""))
            appname = " ";
         // The file form holds no separate name, so the display name is used as both name and
         // display name.
         return new Category(displayName,type,displayName,help,defaultvalue,appname, appPersist);
      }
      catch (Exception e)
      {
         return null;
      }
   }

   /** 
    * Parses the string and fills this category object with its values
    * 
    * @param str the string to parse
    * @return this Category object, returns null if the string could not be parsed
    */
   public Category clone(String str)
   {
      try
      {
         // Fields are assigned one by one, so if parsing fails partway the object keeps the fields
         // already set while null is returned. The name field is left as it was.
         StringTokenizer tok = new StringTokenizer(str,"|");
         String appname = (String)tok.nextElement();
         type = (String)tok.nextElement();
         displayName = (String)tok.nextElement();
         defaultValue = (String)tok.nextElement();
         defaultValue = defaultValue.equals("") ? EMPTY_STR:defaultValue;
         help = (String)tok.nextElement();
         help = help.equals("") ? EMPTY_STR:help;
         persist = true;
         int indx = appname.indexOf("#");
         if (indx>=0)
         {
            persist = false;
            appname = appname.substring(indx+1).trim();
         }
         else
         {
            appname = appname.trim();
         }
         //an empty app name is stored as a single space
         appName = appname.equals("") ? EMPTY_STR:appname;
         identifier = (appName + "|" + type + "|" + displayName).toLowerCase();
         return this;
      }
      catch (Exception e)
      {
         return null;
      }
   }   
}
