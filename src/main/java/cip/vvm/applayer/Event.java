package cip.vvm.applayer;

/**
 * Callback run when something the listener watches has happened.
 */
public interface Event
{
    public void event();
}
