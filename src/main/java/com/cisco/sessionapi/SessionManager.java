package com.cisco.sessionapi;

/**
 * Creates sessions and delivers session manager events to its listeners.
 */
public interface SessionManager {
    Session createSession(String url);

    SessionProvider getProvider(String type);

    void addSessionListener(SessionListener listener, SessionFilter filter);

    void removeSessionListener(SessionListener listener);

    void addListener(String eventType, SessionManagerListener listener);

    void removeListener(SessionManagerListener listener);
}
