/*
 * Models the session kinds as a closed set of constants: the constructor is private, so the six
 * static fields are the only instances and kinds can be compared with ==. Each keeps the name that
 * toString returns.
 */
package com.cisco.sessionapi;

/**
 * The kinds of session; each kind is a single instance.
 */
public final class SessionType {
    public static final SessionType SESSION_TYPE_NONE    = new SessionType("NONE");
    public static final SessionType SESSION_TYPE_RTP     = new SessionType("RTP");
    public static final SessionType SESSION_TYPE_RTSP    = new SessionType("RTSP");
    public static final SessionType SESSION_TYPE_CAPTURE = new SessionType("CAPTURE");
    public static final SessionType SESSION_TYPE_CALL    = new SessionType("CALL");
    public static final SessionType SESSION_TYPE_HFU     = new SessionType("HFU");

    private final String name;

    private SessionType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
