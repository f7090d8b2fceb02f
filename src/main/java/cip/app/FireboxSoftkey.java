package cip.app;

/**
 * A softkey showing a feature: it manages the feature (unless something else
 * does) while shown, and reports the feature's changes and its own
 * invocations to its listener.
 */
public final class FireboxSoftkey implements FeatureManager
{
	private final FireboxSoftkeyListener listener;
	private final Feature feature;
	private boolean visible = true;

	public FireboxSoftkey(FireboxSoftkeyListener listener, Feature feature)
	{
		this.listener = listener;
		this.feature = feature;
		// A feature that already has a manager (its call or line) keeps it.
		if (feature.getManager() == null)
			feature.setManager(this);
	}

	public Feature getFeature()
	{
		return feature;
	}

	public boolean isEnabled()
	{
		return feature.getEnabled();
	}

	/**
	 * A softkey is visible until it is disposed.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	/**
	 * Invokes the feature for the given key reason, if the feature wants
	 * it, and tells the listener.
	 */
	public void invoke(int reason)
	{
		// The listener hears only of invocations the feature accepted.
		if (feature.wantsInvocation(reason))
		{
			feature.invoke(reason);
			listener.softkeyInvoked(this);
		}
	}

	public void featureChanged(Feature feature)
	{
		// After dispose, changes are dropped even if the feature still reports to this softkey.
		if (visible)
			listener.softkeyChanged(this);
	}

	public void dispose()
	{
		visible = false;
		// A manager that replaced this softkey in the meantime is left in place.
		if (feature.getManager() == this)
			feature.setManager(null);
	}
}
