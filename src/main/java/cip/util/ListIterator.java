package cip.util;

/**
 * Walks both ways over the elements of a <code>List</code> and changes it in place.
 */
public interface ListIterator extends Iterator
{
    boolean hasPrevious();

    Object previous();

    void add(Object newData);

    int getIndex();

    /**
     * Lets the same iterator walk the list again from the start.
     */
    void resetToBeginning();
}
