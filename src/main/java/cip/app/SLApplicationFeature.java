package cip.app;

/**
 * The feature an SLApplication registers with the application manager:
 * invoking it launches the application, closeApp closes it.
 */
public class SLApplicationFeature extends ApplicationFeature
{
	public SLApplicationFeature(String label, int image, boolean enabled, int id, Object data,
			int labelSoundId)
	{
		super(label, image, enabled, id, data, labelSoundId);
	}

	/**
	 * Launches the application with the given user flags.
	 */
	public void invokeApp(int userFlags)
	{
		IFeatureListener listener = getListener();
		// With no listener, or one that is not an ISLAppFeatureListener, the launch is silently
		// dropped.
		if (listener instanceof ISLAppFeatureListener)
			((ISLAppFeatureListener) listener).appFeatureInvoked(this, userFlags);
	}

	/**
	 * Asks the application to close.
	 */
	public void closeApp()
	{
		IFeatureListener listener = getListener();
		// Same check as invokeApp: other listeners are not told of the close.
		if (listener instanceof ISLAppFeatureListener)
			((ISLAppFeatureListener) listener).appFeatureClosed(this);
	}
}
