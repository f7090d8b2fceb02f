package com.cisco.sessionapi;

/**
 * An event about a session: its ID and the session it belongs to.
 */
public interface SessionEvent {
    int getID();

    Session getSession();

    /**
     * Events can change: setSession replaces what getSession returns.
     */
    void setSession(Session session);
}
