package cip.util;

/**
 * Base of the type-safe enumerations whose constants are compared by identity.
 */
public abstract class Enum
{
}
