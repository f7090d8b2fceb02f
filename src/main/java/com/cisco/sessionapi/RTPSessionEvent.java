/*
 * Holds an event id and the Session it refers to, both settable after construction, with a static
 * table turning ids 1, 2 and 103 through 106 into names.
 */
package com.cisco.sessionapi;

public class RTPSessionEvent implements SessionEvent, MediaEvent {
    private int     evID;
    /**
     * Stays null until setSession is called; the constructor sets only the id.
     */
    private Session session;

    public RTPSessionEvent(int evID) {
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

    public static final String getEvent(int param) {
        switch (param) {
        case 1:
            return "SESSION_EV_CREATED";
        case 2:
            return "SESSION_EV_CLOSED";
        case 103:
            return "MEDIA_INFO";
        case 104:
            return "MEDIA_UPDATE";
        case 105:
            return "VIDEO_RESOLUTION_RX";
        case 106:
            return "VIDEO_RESOLUTION_TX";
        // Any other id, including zero or a negative one, gives an empty string.
        default:
            return "";
        }
    }
}
