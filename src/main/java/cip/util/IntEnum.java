package cip.util;

/**
 * A type-safe enumeration whose constants carry an <code>int</code> id.
 * Two constants of the same class are equal when their ids are equal.
 */
public abstract class IntEnum
{
    /** The next id handed out by the no-argument constructor. */
    private static int nextId = 0;

    private final int id;

    /**
     * Creates a constant with the next free id.
     */
    protected IntEnum()
    {
        synchronized (IntEnum.class)
        {
            // The lock stops two constants created at the same moment from getting the same id.
            id = nextId++;
        }
    }

    /**
     * Creates a constant with the given id.
     */
    protected IntEnum(int id)
    {
        // This id does not advance the counter.
        this.id = id;
    }

    public final int getId()
    {
        return id;
    }

    public boolean equals(Object o)
    {
        // Exact classes are compared, so a constant never equals one of a subclass with the same
        // id.
        return o != null && o.getClass() == getClass() && ((IntEnum) o).id == id;
    }

    public int hashCode()
    {
        return id;
    }
}
