package cip.srvc;

/**
 * An image of an XSI screen: either a URL or hex encoded raw data, with
 * its location, size and depth, or an icon of an icon table.
 */
public class XsiGraphicItem {

   private final String url;
   private final int locationX;
   private final int locationY;
   private final int width;
   private final int height;
   private final int depth;
   private final String rawData;
   private final int iconIndex;
   private final String iconId;

   public XsiGraphicItem(String url, int locationX, int locationY, int width, int height,
         int depth, String rawData, int iconIndex) {
      this.url = url;
      this.locationX = locationX;
      this.locationY = locationY;
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.rawData = rawData;
      this.iconIndex = iconIndex;
      // Items built from a URL or raw data have no icon id.
      this.iconId = null;
   }

   /**
    * An icon of an icon table, given as raw data.
    */
   public XsiGraphicItem(int width, int height, int depth, String rawData, int iconIndex,
         String iconId) {
      // Icon-table items have no URL and are placed at 0,0.
      this.url = null;
      this.locationX = 0;
      this.locationY = 0;
      this.width = width;
      this.height = height;
      this.depth = depth;
      this.rawData = rawData;
      this.iconIndex = iconIndex;
      this.iconId = iconId;
   }

   /**
    * Null for icon-table items.
    */
   public String getUrl() {
      return url;
   }

   public int getLocationX() {
      return locationX;
   }

   public int getLocationY() {
      return locationY;
   }

   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public int getDepth() {
      return depth;
   }

   /**
    * Hex encoded, when the image comes as raw data rather than a URL.
    */
   public String getRawData() {
      return rawData;
   }

   public int getIconIndex() {
      return iconIndex;
   }

   /**
    * Null unless the item was built as an icon-table item.
    */
   public String getIconId() {
      return iconId;
   }
}
