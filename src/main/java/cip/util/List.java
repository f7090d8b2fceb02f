/*
 * Adds ordering to the collection contract: insertion and lookup by index, operations at both
 * ends, and a list iterator that can also move backwards and insert.
 */
package cip.util;

/**
 * An ordered <code>Collection</code> reached by index or by iterator.
 */
public interface List extends Collection
{
    void addFirst(Object element);

    /**
     * The declared exceptions are all unchecked, so callers need not catch them.
     */
    void add(int index, Object element)
        throws UnsupportedOperationException, ClassCastException,
               IllegalArgumentException, IndexOutOfBoundsException;

    Object get(int index) throws IndexOutOfBoundsException;

    int indexOf(Object element);

    void addLast(Object element);

    void removeElement(Object element);

    Object getFirst();

    Object getLast();

    void removeFirst();

    void removeLast();

    ListIterator listIterator();
}
