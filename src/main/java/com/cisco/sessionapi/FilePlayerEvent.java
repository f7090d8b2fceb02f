/*
 * Holds an event id and a Session, both changeable after construction, and offers a static lookup
 * from an id to its name string, returning an empty string for ids it does not list.
 */
package com.cisco.sessionapi;

public class FilePlayerEvent implements SessionEvent {
    // FilePlayer Session EVent
    /** File has been played */
    public static final int SESSION_EV_FILEPLAYER_PLAYED = 300;
    /** Session allocated */
    public static final int SESSION_EV_ALLOCATED = 301;

    int     evID;
    Session session;

    public FilePlayerEvent(int evID) {
        this.evID = evID;
    }

    public int getID() {
        return evID;
    }

    public Session getSession() {
        return session;
    }

    public void setID(int evID) {
        this.evID = evID;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Reads only its argument, not this object's id; 301 has no case here and so yields the empty
     * string.
     */
    public static final String getEvent(int param) {
        switch (param) {
        case 1:
            return "SESSION_EV_CREATED";
        case 2:
            return "SESSION_EV_CLOSED";
        case 300:
            return "SESSION_EV_FILEPLAYER_PLAYED";
        default:
            return "";
        }
    }
}
