package cip.app;

/**
 * Feature bound to a single navigation key.
 */
public class NavigationFeature extends ApplicationFeature
{
	/**
	 * Instantiates a Feature for the specified navigation key.
	 *
	 * @param key           Navigation Key.
	 */
	public NavigationFeature(NavigationKey key)
	{
		super("", true, 0, (Environment)null);
		this.key = key;
	}

	public NavigationKey getKey()
	{
		return key;
	}

	private final NavigationKey key;
}
