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

	/**
	 * A navigation key acts only on the invocation reasons it wants.
	 */
	public void invoke(int reason)
	{
		// Unwanted reasons stop here and never reach ApplicationFeature.invoke.
		if (wantsInvocation(reason))
			super.invoke(reason);
	}

	public NavigationKey getKey()
	{
		return key;
	}

	private final NavigationKey key;
}
