package cip.util;

/**
 * Walks forward over the elements of a <code>Collection</code>.
 */
public interface Iterator
{
    boolean hasNext();

    Object next();

    /**
     * An implementation may refuse remove with this package's UnsupportedOperationException.
     */
    void remove() throws UnsupportedOperationException, IllegalStateException;
}
