package cip.util;

/**
 * A type-safe enumeration whose constants carry a <code>String</code> id.
 */
public class StringEnum
{
    private final String id;

    public StringEnum(String id)
    {
        this.id = id;
    }

    public final String getId()
    {
        return id;
    }

    /**
     * A constant prints as its id. equals is not overridden, so equality stays by identity.
     */
    public String toString()
    {
        return id;
    }
}
