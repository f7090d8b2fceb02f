package com.cisco.sessionapi;

/**
 * A media session managed by the session manager and identified by its session id. The
 * lifecycle calls return the native result code.
 */
public interface Session {
    Integer getSid();

    SessionType getSessionType();

    void addListener(SessionListener listener);

    void removeListener(SessionListener listener);

    /**
     * Failures come back as result codes, not exceptions, so check each one.
     */
    int start();

    int pause();

    int resume();

    int deallocate();

    int close();
}
