package com.cisco.sessionapi;

/**
 * Session manager event: an ID and the data that goes with it. ID 1 is a call control status
 * change (data Integer 1 in service, 2 out of service); ID 3 is session activity (data Boolean).
 */
public class SessionManagerEvent {
    private int    evID;
    /**
     * data has no fixed type. It is an Integer for ID 1 and a Boolean for ID 3, so check getID
     * before casting.
     */
    private Object data;

    public SessionManagerEvent(int evID, Object data) {
        this.evID = evID;
        this.data = data;
    }

    public int getID() {
        return evID;
    }

    public Object getData() {
        return data;
    }

    /**
     * Maps an event ID to the event type name listeners register under; unknown IDs give an
     * empty string, never null.
     */
    public static final String getEventName(int id) {
        // Only IDs 1 and 3 have names. ID 2 and every other value give "".
        switch (id) {
        case 1:
            return "EVENT_STATUS_CHANGE";
        case 3:
            return "EVENT_SESSION_ACTIVITY";
        default:
            return "";
        }
    }
}
