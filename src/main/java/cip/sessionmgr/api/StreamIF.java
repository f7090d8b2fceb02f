package cip.sessionmgr.api;

/**
 * A media stream of a session.
 */
public interface StreamIF
{
}
