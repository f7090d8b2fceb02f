package com.cisco.sessionapi;

/**
 * Receives the events of the session manager, such as call control status changes.
 */
public interface SessionManagerListener {
    /**
     * Called once for each event the session manager sends.
     */
    void sessionManagerUpdate(SessionManagerEvent event);
}
