package cip.vvm.applayer;

/**
 * Restarts the inactivity timeout after user activity.
 */
public interface TimeoutResetter
{
}
