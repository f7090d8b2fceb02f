package cip.accessories;

/**
 * Implemented by the screens opened for an accessory, so they can be closed when an accessory goes
 * away.
 */
public interface AccessoryIf
{
    /**
     * Called for each open screen when an accessory is disconnected; the screen decides whether
     * the device concerns it.
     *
     * @param device the accessory that went away.
     */
    public void close(AccDevDataIF device);
}
