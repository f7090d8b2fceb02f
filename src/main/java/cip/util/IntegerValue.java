package cip.util;

/**
 * <p>Title : IntegerValue</p>
 * <p>Description : An <code>int</code> value that remembers whether it was changed.</p>
 */
public class IntegerValue extends Value
{
   public IntegerValue()
   {
      // Starts at 0, so get before any set returns 0 and not a failed cast on null.
      super(new Integer(0));
   }

   public final void set(int value)
   {
      setValue(new Integer(value));
   }

   /**
    * Get the value and reset the modify flag.
    */
   public final int get()
   {
      return ((Integer) getValue()).intValue();
   }
}
