package com.cisco.sessionapi;

/**
 * Receives the events of a session.
 */
public interface SessionListener {
    /**
     * Gets the events of the sessions the listener was added to.
     */
    void sessionUpdate(SessionEvent event);
}
