package cip.userio;

import cip.util.IntEnum;

/**
 * <p>Title: KeyAction.java</p>
 *
 * <p>Description: After an event occurs there is still an action. As an example the press of a button
 * is the event and whether it is an up, down, repeat or release actuation is the action.</p>
 */
public final class KeyAction extends IntEnum
{
    /** Static instance DOWN. */
    public static final KeyAction DOWN   = new KeyAction();

    /** Static instance UP. */
    public static final KeyAction UP     = new KeyAction();
    
    /** Static instance REPEAT. */
    public static final KeyAction REPEAT = new KeyAction();

    /**
     * Static instance RELEASE.
     */
    public static final KeyAction RELEASE = new KeyAction();

    /**
     * Static instance SWIPE.
     */
    public static final KeyAction SWIPE = new KeyAction();

    /**
     * Create a private constructor.
     */
    private KeyAction()
    {
        // The constructor is private, so these five instances are the only KeyAction values and
        // can be compared by identity.
        super();
    }
}
