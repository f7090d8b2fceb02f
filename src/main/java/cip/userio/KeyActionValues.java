package cip.userio;

/**
 * <p>Title: KeyActionValues.java</p>
 *
 * <p>Description: Integer values of the key actions, mapped to <code>KeyAction</code> instances
 * by <code>KeyActionFactory</code>.</p>
 */
public final class KeyActionValues
{

    /** Static value KEY_UP. */
    public static final int KEY_UP = 1;

    /** Static value KEY_DOWN. */
    public static final int KEY_DOWN = 2;

    /** Static value KEY_REPEAT. */
    public static final int KEY_REPEAT = 3;

    /** Static value KEY_RELEASE. */
    public static final int KEY_RELEASE = 4;

    /**
     * Create a private constructor.
     */
    private KeyActionValues()
    {
        // These constants are the switch labels in KeyActionFactory; changing one changes which
        // KeyAction that value maps to.
        super();
    }
}
