/*
 * Names of media manager properties shared across the package, plus the integer values of the
 * headset sidetone setting. The class holds only static constants and cannot be instantiated.
 */
package cip.msui;

/**
 * The set of property names used by the Media Control 
 * Interface (UI).  
 */

public final class Properties
{
   /**
    * Volume level settings, one key per audio output.
    */
   public static final String	HANDSET_VOLUME					    = "device.settings.mediamanager.handsetvolumelevel";
   public static final String	HEADSET_VOLUME					    = "device.settings.mediamanager.headsetvolumelevel";
   public static final String	SPEAKER_VOLUME					    = "device.settings.mediamanager.speakervolumelevel";
   public static final String	EXT_SPEAKER_VOLUME			    = "device.settings.mediamanager.extspeakervolumelevel";
   public static final String	RINGER_VOLUME					    = "device.settings.mediamanager.ringervolumelevel";
   public static final String	USB_HEADSET_VOLUME			    = "device.settings.mediamanager.usbheadsetvolumelevel";
   /**
    * Setting keys sit under the settings branch of the device tree.
    */
   public static final String RINGER_VOLUME_TOAST_ALLOW   = "device.settings.mediamanager.ringervolumetoastallow";
   public static final String	HEADSET_DEFAULT_AUDIO		    = "device.settings.isheadsetdefaultaudio";
   public static final String	BT_HEADSET_SETTINGS           = "device.settings.mediamanager.btheadsetsettings";       
   public static final String	CURRENT_DEFAULT_HEADSET       = "device.settings.mediamanager.currentdefaultheadset";
   public static final String HEADSET_SIDETONE              = "device.settings.mediamanager.headsetsidetone";

   /**
    * These state keys omit the settings segment, while MUTE_STATE and VIDEO_MUTE_STATE keep it.
    */
   public static final String RINGER_ACTIVE                 = "device.mediamanager.ringeractive";
   public static final String SPEAKER_ACTIVE                = "device.mediamanager.speakeractive";
   public static final String HOOKSWITCH_STATE              = "device.mediamanager.hookswitchstate";
   public static final String MUTE_STATE                    = "device.settings.mediamanager.mutestate";
   public static final String VIDEO_MUTE_STATE              = "device.settings.mediamanager.videomutestate";

   public static final String HEADSET_WIDEBAND_PROPERTY_NAME = "device.settings.mediamanager.widebandheadset";
   
   /** 
    * Property is set to Boolean True if Bluetooth Handsfree Answer call notification is needed
    */
   public static final String BTHEADSET_NOT_ANSWER_TOAST_ENABLED = "device.settings.mediamanager.btheadsetanswertoastenabled";
   /**
    * Values of the HEADSET_SIDETONE property.
    */
   public static final int    HEADSET_SIDETONE_NORMAL       = 0;
   /**
    * The values are not ordered by loudness (NORMAL 0, HIGH 1, MEDIUM 2, LOW 3, OFF 4), so compare
    * them for equality, not by size.
    */
   public static final int    HEADSET_SIDETONE_HIGH         = 1;
   public static final int    HEADSET_SIDETONE_MEDIUM       = 2;
   public static final int    HEADSET_SIDETONE_LOW          = 3;
   public static final int    HEADSET_SIDETONE_OFF          = 4;
   
   /**
    * Private constructor to prevent instantiation.
    */
   private Properties()
   {
   }
}
