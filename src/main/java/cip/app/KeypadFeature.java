package cip.app;

/**
 * Feature bound to a single keypad key; its name is the key character.
 */
public class KeypadFeature extends ApplicationFeature
{
	/**
	 * Instantiates a Feature with the specified key
	 * value.
	 *
	 * @param key           Keypad Key.
	 */
	public KeypadFeature(KeypadKey key)
    {
        // Created with a null Environment.
        super("" + key.value, true, 0, (Environment)null);
        this.key = key;
    }

	public KeypadKey getKey()
    {
        return key;
    }

    private final KeypadKey key;
}
