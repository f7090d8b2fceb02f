package cip.sys;

/**
 * Marker for interfaces whose methods are called directly on the
 * caller's thread instead of through a message queue.
 */
public interface SynchronousInterface
{
}
