package cip.sessionmgr.impl;

/**
 * Native session and feature updates delivered to a session.
 */
public interface SessionUpdateIF
{
    /**
     * @param type the session event id
     * @param data the event payload of attribute/value pairs
     */
    void updateSession(int type, byte[] data);
}
