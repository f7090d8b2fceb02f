/*
 * Declares the basic operations of the package's collection types: adding, removing, membership
 * tests, counting, copying to an array and iteration.
 */
package cip.util;

/**
 * A group of objects, the root of the <code>List</code> types.
 */
public interface Collection
{
    /**
     * Every exception named here is unchecked, including the package's own
     * UnsupportedOperationException.
     */
    void add(Object element)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException;

    boolean addAll(Collection collection)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException;

    boolean remove(Object element);

    void clear();

    boolean contains(Object element);

    boolean isEmpty();

    int size();

    Object[] toArray();

    Iterator iterator();
}
