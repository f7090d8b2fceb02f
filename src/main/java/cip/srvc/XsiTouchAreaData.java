package cip.srvc;

/**
 * Touch area of an XSI menu item, built from its corners (x1, y1) and (x2, y2).
 */
public class XsiTouchAreaData {

   private final int x;
   private final int y;
   private final int width;
   private final int height;

   public XsiTouchAreaData(int x1, int y1, int x2, int y2) {
      this.x = x1;
      this.y = y1;
      // Width and height are corner differences. For example, (10,20) to (50,60) gives 40 by 40.
      // If x2 is less than x1, the width is negative.
      this.width = x2 - x1;
      this.height = y2 - y1;
   }

   public int getItemX() {
      return x;
   }

   public int getItemY() {
      return y;
   }

   public int getItemWidth() {
      return width;
   }

   public int getItemHeight() {
      return height;
   }
}
