package cip.msui;

/**
 * This class contains constants that are private to the package. <p>
 */
public class PackageConstants
{
   /**
    * Private constructor to prevent instantiation.
    */
   private PackageConstants()
   {
      // Prevent instantiation
   }

   /**
    * Base of the message family numbers of this package.
    */
   static final short MESSAGE_FAMILY_BASE = 2560;

   /**
    * Family number of the media manager listener.
    */
   static final short MESSAGE_FAMILY_MEDIA_MANAGER_LISTENER = 2560;

   /**
    * Family number of the media manager.
    */
   static final short MESSAGE_FAMILY_MEDIA_MANAGER = 2561;

   static final int DEFAULT_MONITORING_TONE_LOCAL_VOLUME = 100;
   static final int DEFAULT_MONITORING_TONE_REMOTE_VOLUME = 50;
   
   /**
    * Ringer volume runs from 0 to 15 inclusive, and the default 7 sits near the middle.
    */
   public static final int DEFAULT_RINGER_VOLUME = 7;
   public static final int RINGER_VOLUME_MIN = 0;
   public static final int RINGER_VOLUME_MAX = 15;
   
   /** Alert type of the noise alert */
   public static final int TYPE_NOISY_ALERT = 100;
   
}
