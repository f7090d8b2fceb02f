package cip.util;

/**
 * <p>Title : ListValue</p>
 * <p>Description : A <code>List</code> value that remembers whether it was changed.</p>
 */
public class ListValue extends Value
{
   public ListValue()
   {
      // Starts with an empty DoublyLinkedList, not null.
      super(new DoublyLinkedList());
   }

   /**
    * Replace the list.
    */
   public final void set(List list)
   {
      setValue(list);
   }

   /**
    * Get the list and reset the modify flag.
    */
   public final List get()
   {
      return (List) getValue();
   }

   /**
    * Get the list without resetting the modify flag.
    */
   public final List look()
   {
      return (List) lookValue();
   }

   /**
    * Add an element at the end of the list and mark the value modified.
    */
   public final void addLast(Object element)
   {
      // look does not reset the flag, so the change is flagged explicitly. A change made directly
      // on a list from get or look is flagged only if markDirty is called.
      look().addLast(element);
      markDirty();
   }

   /**
    * Add an element at the start of the list and mark the value modified.
    */
   public final void addFirst(Object element)
   {
      look().addFirst(element);
      markDirty();
   }

   /**
    * Remove the first instance of an element and mark the value modified.
    */
   public final void removeElement(Object element)
   {
      look().removeElement(element);
      markDirty();
   }
}
