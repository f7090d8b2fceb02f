/*
 * Stores a picture-in-picture rectangle as a property: position, size and the Y last set, so the
 * window can be raised above the softkeys and later put back. Its attribute read and write methods
 * do nothing, so none of these fields are serialized through them.
 */
package cip.video;

import cip.props.Property;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class PipProperty extends Property
{

   /**
    * originalY keeps the Y from the last setValue. shiftUp leaves it alone and shiftDown restores
    * it.
    */
   protected int x, y, originalY, width, height;

   public PipProperty()
   {
      super();
      x = y = originalY = width = height = 0;
   }

   public void setDimension(int width, int height)
   {
      this.width = width;
      this.height = height;
   }


   public void setValue(int left, int top)
   {
      x = left;
      y = top;
      originalY = top;
   }

   public void resetPipOffsets(int pipLocation)
   {
      int x = 0;
      int y = 0;

      switch (pipLocation)
      {
      case PackageConstants.PIP_OFF:
      case PackageConstants.PIP_LOC_SE:
         x = PackageConstants.VIDEO_PIP_EAST_X;
         y = PackageConstants.VIDEO_PIP_SOUTH_Y;
         break;
      case PackageConstants.PIP_LOC_NE:
         x = PackageConstants.VIDEO_PIP_EAST_X;
         y = PackageConstants.VIDEO_PIP_NORTH_Y;
         break;
      case PackageConstants.PIP_LOC_NW:
         x = PackageConstants.VIDEO_PIP_WEST_X;
         y = PackageConstants.VIDEO_PIP_NORTH_Y;
         break;
      case PackageConstants.PIP_LOC_SW:
         x = PackageConstants.VIDEO_PIP_WEST_X;
         y = PackageConstants.VIDEO_PIP_SOUTH_Y;
         break;
      // An unknown code leaves the position at (0, 0).
      default:
         break;
      }

      setValue(x, y);
      // South corners start at Y 345, so shiftUp moves them to 293 while originalY stays 345.
      // North corners at 7 are unchanged.
      shiftUp();
   }

   /**
    * moves the pip up so that the
    * menu items underneath have
    * visibility
    */
   public void shiftUp()
   {
      if (y > PackageConstants.VIDEO_PIP_ABOVE_SOFTKEY_Y)
      {
         y = PackageConstants.VIDEO_PIP_ABOVE_SOFTKEY_Y;
      }
   }

   /**
    * returns the pip to it's original shifted down level
    */
   public void shiftDown()
   {
      if (originalY > y)
      {
         y = originalY;
      }
   }

   public void readAttributes(DataInput input) throws EOFException, IOException
   {
   }

   public void writeAttributes(DataOutput output) throws IOException
   {
   }

   public int getClassVersion()
   {
      return 1;
   }
}
