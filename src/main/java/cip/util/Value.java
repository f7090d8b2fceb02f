package cip.util;

/**
 * <p>Title : Value</p>
 * <p>Description : A simple generic value.</p>
 */
public class Value implements Cloneable
{

   /**
    * True after a change through setValue or markDirty, cleared only by getValue.
    */
   private boolean dirtyFlag;

   /**
    *  Internal representation of the value.
    */
   private Object value = new Object();

   public Value()
   {
   }

   /**
    * Instantiate with an initial value.
    */
   protected Value(Object value)
   {
      setValue(value);
   }


   public Object clone() throws CloneNotSupportedException
   {
      // The copy is built from the runtime class name, so subclasses must be creatable by
      // ObjectFactory; the value object itself is shared, not copied.
      Value result = (Value) ObjectFactory.create(getClass().getName(), Value.class);
      result.dirtyFlag = dirtyFlag;
      result.value = value;
      return result;
   }

   /**
    * Remember new value, but only if it is different from previous.
    */
   protected final void setValue(Object otherValue)
   {
      // If it is the same, do nothing and return immediately.
      if ((value != null) && (value.equals(otherValue)))
         return;

      // A null current value is always replaced, even by another null, and the value is marked
      // dirty.
      this.value = otherValue;
      this.dirtyFlag = true;
   }

   /**
    * Get current value and reset the modify flag.
    */
   protected final Object getValue()
   {
      // Reading through getValue clears the modified flag; use lookValue to read without clearing
      // it.
      dirtyFlag = false;
      return lookValue();
   }

   /**
    * Lazy man gets the value without resetting modify flag.
    */
   protected final Object lookValue()
   {
      return value;
   }


   /**
    * Easy override tests only the represented types.
    */
   public boolean equals(Object object)
   {
      // Compares the held object with the argument itself, not with another Value's held object.
      return (value == null) ? (object == null) : value.equals(object);
   }

   /**
    * @return true if the value was changed since it was last read.
    */
   public final boolean modified()
   {
      return dirtyFlag;
   }

   /**
    * Marks the value as modified.
    */
   public final void markDirty()
   {
      dirtyFlag = true;
   }


   /**
    * Set generic object value.
    */
   public final void setObject(Object objectValue)
   {
      setValue(objectValue);
   }


   /**
    * Get generic object value.
    * @return Generic object value.
    */
   public final Object getObject()
   {
      return getValue();
   }

}
