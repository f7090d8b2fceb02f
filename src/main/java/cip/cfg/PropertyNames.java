package cip.cfg;

/**
 *
 * Constants for property names shared by the ring components (preferences, ringer arbitration).
 */
public class PropertyNames {
    /**
     * The list of available rings (RingListProperty).
     */
    public static final String RING_INFO = "device.preferences.ringinfo";

    /**
     * The ring chosen for each line (LineRingProperty).
     */
    public static final String RING_LINES = "device.preferences.ringlines";

    /**
     * Prevent instantiation
     */
    private PropertyNames() {
    }
}
