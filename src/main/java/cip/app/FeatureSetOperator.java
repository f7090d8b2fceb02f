package cip.app;

/**
 * Edits a feature set; a null set is taken as an empty one.
 */
public class FeatureSetOperator
{
	private Feature[] features;

	public FeatureSetOperator(Feature[] features)
	{
		// A null set becomes an empty array; a given array is kept as is, not copied.
		this.features = (features == null) ? new Feature[0] : features;
	}

	/**
	 * Puts the feature in front of the set.
	 */
	public void addFirst(Feature feature)
	{
		// A new array each time, so the array passed to the constructor is never written to.
		Feature[] set = new Feature[features.length + 1];
		set[0] = feature;
		System.arraycopy(features, 0, set, 1, features.length);
		features = set;
	}

	public Feature[] getFeatureSet()
	{
		return features;
	}
}
