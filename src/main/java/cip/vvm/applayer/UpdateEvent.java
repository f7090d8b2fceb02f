package cip.vvm.applayer;

/**
 * Callback run when the message list needs a full update from the server.
 */
public interface UpdateEvent
{
    public void event();
}
