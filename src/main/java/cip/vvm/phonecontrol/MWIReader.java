package cip.vvm.phonecontrol;

/**
 * Reads the message waiting indicator from the phone.
 */
public interface MWIReader
{
    /**
     * Returns the indicator's state as read from the phone.
     */
    public boolean readMWI();
}
