package com.cisco.sessionapi;

/**
 * A provider of sessions and their features, looked up by name from the session manager.
 */
public interface SessionProvider {
}
