package cip.util;

/**
 * Walks both ways over the elements of a <code>List</code> and changes it in place.
 */
public interface ListIterator extends Iterator
{
    boolean hasPrevious();

    Object previous();

    void set(Object newData)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException, IllegalStateException;

    void add(Object newData);

    void addBefore(Object newData);

    int nextIndex();

    int previousIndex();

    int getIndex();

    void resetToBeginning();

    void resetToEnd();
}
