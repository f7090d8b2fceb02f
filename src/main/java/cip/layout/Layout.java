package cip.layout;

/**
 * Defines phone display characteristics and layout.
 * <p><i>Developed for CIP.</i>
 */
public class Layout
{
   /** Returns the current seed value. */
   public static int getSeed()
   {
      // The seed starts at 0 and is never assigned in this class, so this returns 0 unless other
      // code in the package changes it.
      return seed;
   }

   /** Maximum number of items on the phone display. */
   public static final int ITEM_DISPLAY_MAX_BUFFER       = 5;

   /** Number of directory lines in a search list. */
   public static final int ITEM_DISPLAY_SEARCHLIST_BUFFER = 4;

   /** Number of soft keys. */
   public static final int NUMBER_OF_SOFT_KEYS = 4;

   /** The one and only instance for this object. */
   public static Layout INSTANCE = new Layout();

   /** Internal seed value. */
   private static int seed = 0;
   
   /** 
    * Builds the layout description.
    */
   private void build(boolean iscolor,int bitdepth,int width,int height)
   {
      // Only the private constructor calls this, so the layout is fixed at 24-bit color, 1024x600,
      // for the life of the process.
      isColor = iscolor;
      bitDepth = bitdepth;
      this.width = width;
      this.height = height;
   }
   
   /** 
    * Prevents remote creation, and sets defaults.
    */
   private Layout()
   {
      // 24-bit color display, 1024x600 pixels
      build(true,24,1024,600);
   }

   /** Defines the color or grayscale choice. */
   private boolean isColor;

   /** Defines the bitdepth. */
   private int bitDepth;

   /** Defines the screen width. */
   private int width;

   /** Defines the screen height. */
   private int height;

   /** 
    * Gets the colortype value.
    * 
    * @return If true the display is color.
    */
   public final boolean isColor()
   {
      // The getters below are final, so subclasses cannot report a different display than the one
      // set by build.
      return isColor;
   }

   /** 
    * Gets the bitdepth value.
    * 
    * @return The bit depth for this display.
    */
   public final int getBitDepth()
   {
      return bitDepth;
   }

   /** 
    * Gets the screen width value.
    * 
    * @return The width of the display in pixels.
    */
   public final int getScreenWidth()
   {
      return width;
   }

   /** 
    * Gets the screen height value.
    * 
    * @return The height of the display in pixels.
    */
   public final int getScreenHeight()
   {
      return height;
   }

}
