package com.cisco.sessionapi;

/**
 * A media session managed by the session manager and identified by its session id. The
 * lifecycle calls return the native result code.
 */
public interface Session {
    Integer getSid();

    SessionType getSessionType();

    Control getControl(String name);

    Control[] getControls();

    void addListener(SessionListener listener);

    void removeListener(SessionListener listener);

    void setUserData(Object key, Object userData);

    Object getUserData(Object key);

    int prefetch();

    int realize();

    int allocate();

    int start();

    int pause();

    int resume();

    int deallocate();

    int close();

    StreamStatistics[] getStreamStatistics();

    String[] getSupportedProtocols(String contentType);

    String[] getSupportedContentTypes(String protocol);
}
