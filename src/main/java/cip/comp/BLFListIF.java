package cip.comp;

/**
 * A list whose items show busy lamp field states (see BLFSubscribeProxy).
 */
public interface BLFListIF {

    void updateList();

    /**
     * Turns the busy lamp display of the list items on or off.
     */
    void enableBlf(boolean enable);
}
