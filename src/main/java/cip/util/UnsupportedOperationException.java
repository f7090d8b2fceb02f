package cip.util;

/**
 * Thrown when a <code>Collection</code> does not support an operation.
 */
public class UnsupportedOperationException extends RuntimeException
{
}
