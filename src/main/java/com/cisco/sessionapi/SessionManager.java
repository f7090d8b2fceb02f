package com.cisco.sessionapi;

/**
 * Creates sessions and delivers session manager events to its listeners.
 */
public interface SessionManager {
    Session createSession(String url);

    /**
     * Listeners register under an event type name, as given by SessionManagerEvent.getEventName.
     */
    void addListener(String eventType, SessionManagerListener listener);

    void removeListener(SessionManagerListener listener);
}
