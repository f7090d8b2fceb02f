package cip.app;

/**
 * Is told when a feature it manages has changed.
 */
public interface FeatureManager
{
	/**
	 * Called synchronously from Feature.changed, on the thread that changed the feature.
	 */
	void featureChanged(Feature feature);
}
