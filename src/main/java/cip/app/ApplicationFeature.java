package cip.app;

/**
 * An application feature whose implementation is up to the 
 * application. When an ApplicationFeature is invoked, the 
 * specified IFeatureListener is notified.
 */
public class ApplicationFeature extends Feature
{
	/** Type of this feature. */
	public static final int TYPE = 0;

	private IFeatureListener listener = null;

	/**
	 * Creates a new, empty ApplicationFeature.
	 */
	protected ApplicationFeature()
	{}

	/**
	 * Creates an Application feature with the specified data and enabled status.
	 * 
	 * @param label label of the feature.
	 * @param enabled boolean indicating whether or not the feature is enabled.
	 * @param id type of feature.
	 * @param data data object to be associated with the feature.
	 * @see IFeatureListener
	 */
	public ApplicationFeature(String label, boolean enabled, int id, Object data)
	{
		super(label, enabled, id, data);
	}

	public ApplicationFeature(String label, boolean enabled, int id, Object data, int image)
	{
		super(label, enabled, id, data, image);
	}

	public ApplicationFeature(String label, boolean enabled, int id, Object data, int labelSoundId,
			int acknowledgeSoundId, int acknowledgeTime)
	{
		super(label, enabled, id, data, labelSoundId, acknowledgeSoundId, acknowledgeTime);
	}

	public ApplicationFeature(String label, boolean enabled, int id, Object data, int image,
			int labelSoundId)
	{
		super(label, enabled, id, data, image, labelSoundId);
	}

	public ApplicationFeature(String label, int image, boolean enabled, int id, Object data)
	{
		super(label, image, enabled, id, data);
	}

	public ApplicationFeature(String label, int image, boolean enabled, int id, Object data,
			int labelSoundId)
	{
		super(label, image, enabled, id, data, labelSoundId);
	}

	public ApplicationFeature(String label, int image, boolean enabled, int id, Object data,
			int labelSoundId, int acknowledgeSoundId)
	{
		// The image, the acknowledge sound id and the label sound id go to the same superclass slots
		// as in the other constructors.
		super(label, enabled, id, data, image, acknowledgeSoundId, labelSoundId);
	}

	/**
	 * Returns the listener for this feature.
	 * 
	 * @return IFeatureListener.
	 * @see IFeatureListener
	 */
	public IFeatureListener getListener()
	{
		return listener;
	}

	/**
	 * Sets the feature listener of a feature.
	 * 
	 * @param listener the feature listener
	 * @see IFeatureListener
	 */
	public void setListener(IFeatureListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Notifies the listener, if any, that this feature was invoked.
	 * 
	 * @param keyCode key code from pressed key.
	 */
	public void onInvoke(int keyCode)
	{
		// A feature with no listener is invoked silently; nothing is reported or thrown.
		if (listener != null)
			listener.featureInvoked(this, keyCode);
	}

	/**
	 * Creates a new ApplicationFeature instance that is a copy of this one.
	 */
	public Feature copy()
	{
		// The empty protected constructor gives a blank instance that copy(Feature) then fills, so
		// subclasses should override both methods to keep their own type.
		return copy(new ApplicationFeature());
	}

	/**
	 * Copies the Feature data and the listener of this ApplicationFeature into
	 * the given feature.
	 */
	protected Feature copy(Feature clone)
	{
		// The cast assumes clone is an ApplicationFeature; passing any other Feature throws
		// ClassCastException after the base data was already copied.
		super.copy(clone);
		((ApplicationFeature) clone).setListener(listener);
		return clone;
	}
}
