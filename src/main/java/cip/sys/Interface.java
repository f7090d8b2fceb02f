package cip.sys;

/**
 * Marker for every interface that can be reached through a message
 * family proxy and handed out by a service.
 */
public interface Interface
{
}
