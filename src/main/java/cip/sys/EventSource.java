package cip.sys;

/**
 * Base of the Source interfaces through which listeners are added
 * to and removed from an event producer.
 */
public interface EventSource
{
    /**
     * listenerClass names the listener interface the listener is added under.
     */
    void addListener(Interface listener, Class listenerClass);

    void removeListener(Interface listener, Class listenerClass);
}
