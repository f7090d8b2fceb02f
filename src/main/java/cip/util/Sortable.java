package cip.util;

/**
 * An object that can be ordered against others of its kind.
 */
public interface Sortable
{
}
