package com.cisco.sessionapi;

/**
 * Selects the sessions a session listener is registered for; a new filter selects all sessions.
 */
public class SessionFilter {
}
