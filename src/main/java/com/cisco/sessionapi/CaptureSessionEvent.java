/*
 * Carries one event: an int id fixed at construction, since there is no setter for it, plus a
 * Session attached later. A static lookup names only id 105.
 */
package com.cisco.sessionapi;

public class CaptureSessionEvent implements SessionEvent, MediaEvent {
    private int     evID;
    /**
     * Null until setSession is called.
     */
    private Session session;

    public CaptureSessionEvent(int evID) {
        this.evID = evID;
    }

    public int getID() {
        return evID;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public static final String getEvent(int param) {
        switch (param) {
        case 105:
            return "VIDEO_RESOLUTION_RX";
        default:
            return "";
        }
    }
}
