package cip.userio;

/**
 * Factory to map versio key action to local instance of key action, e.g. KeyAction.UP or KeyAction.DOWN.
 */
public class KeyActionFactory
{

    private KeyActionFactory()
    {
    }

    /**
     * Maps a value from KeyActionValues to its instance. Any unknown value returns null, and no
     * int maps to SWIPE.
     */
    public static KeyAction getKeyAction(final int val)
    {
        KeyAction key = null;
        switch (val)
        {
        case KeyActionValues.KEY_UP:
            key = KeyAction.UP;
            break;
        case KeyActionValues.KEY_DOWN:
            key = KeyAction.DOWN;
            break;
        case KeyActionValues.KEY_REPEAT:
            key = KeyAction.REPEAT;
            break;
        case KeyActionValues.KEY_RELEASE:
            key = KeyAction.RELEASE;
            break;
        default:
            break;
        }

        return key;
    }
}
