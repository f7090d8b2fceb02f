package cip.layout;

/** 
 * Defines XSI image and status bar layout.
 * <p><i>Developed for CIP.</i>
 */
public class XsiLayout
{

   /*******************************************************
    * Define the XSImageData and XSIImageText
    * maximum values
    ******************************************************/
   /* Max X position of an image from a file */
   public static final int     XSI_IMAGEFILE_MAX_LOCATIONX        = 559;
   /* Max Y position of an image from a file */
   public static final int     XSI_IMAGEFILE_MAX_LOCATIONY        = 313;
   /* Max image width */
   public static final int     XSI_IMAGE_MAX_WIDTH                = 133;
   /* Max image height */
   public static final int     XSI_IMAGE_MAX_HEIGHT               = 65;
   /* Max X position of an image in the text of the object */
   public static final int     XSI_IMAGE_MAX_LOCATIONX            = 132;
   /* Max Y position of an image from the text in the object */
   public static final int     XSI_IMAGE_MAX_LOCATIONY            = 64;
   /* Max image data size */
   public static final int     XSI_IMAGE_MAX_DATA_SIZE            = 2200;


   /*******************************************************
    * Define the XSIStatusImageData and XSIStatusImageText
    * maximum values
    ******************************************************/
   /* Max X position of an image from an icon */
   public static final int     XSI_STATUSFILE_MAX_LOCATIONX       = 414;
   /* Max Y position of an image from an icon */
   public static final int     XSI_STATUSFILE_MAX_LOCATIONY       = 70;
   /* Max image width */
   public static final int     XSI_STATUS_MAX_WIDTH               = 106;
   /* Max image height */
   public static final int     XSI_STATUS_MAX_HEIGHT              = 21;
   /* Max X position of an image from the text in the object */
   public static final int     XSI_STATUS_MAX_LOCATIONX           = 105;
   /* Max Y position of an image from the text in the object */
   public static final int     XSI_STATUS_MAX_LOCATIONY           = 20;
   /* Max status image data size */
   public static final int     XSI_STATUS_MAX_DATA_SIZE           = 1100;

   /* Max app status image width */
   private static final int    APPSTS_IMAGE_MAX_WIDTH             = 440;
   /* Max app status image height */
   private static final int    APPSTS_IMAGE_MAX_HEIGHT            = 80;

   /* the width (in pixels) of the icon used in the apps menu list */
   public static final int     APP_MENU_LIST_ITEM_WIDTH           = 159;
   /* the height (in pixels) of the icon used in the apps menu list */
   public static final int     APP_MENU_LIST_ITEM_HEIGHT          = 109;

}
