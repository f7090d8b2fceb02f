/*
 * Feature tied to one line instance: the instance number is stored in a private data object handed
 * to Feature, and invocations are forwarded to an optional listener that code in the package can
 * set.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;

/**
 * An AbbreviatedDialFeature represents an abbreviated-dial feature
 * bound to a line instance.
 */
public final class AbbreviatedDialFeature extends Feature
{
	private static final int TYPE = 0;
	
	// data
	
	private static final class MyData
	{
		private final int instance;
		
		MyData (final int instance)
		{
			this.instance = instance;
		}
	}
	
	// constructor
	
	private AbbreviatedDialFeature () {
	}
	
	public AbbreviatedDialFeature (final int instance)
	{
		super(
			"",
			true,
			TYPE,
			new MyData(instance));
	}
	
	public final int getInstance () {
		return ((MyData) getData()).instance;
	}
	
	// listener
	
	private IFeatureListener listener = null;
	void setListener (final IFeatureListener listener) {
		this.listener = listener;
	}
	
	public void onInvoke (final int func)
	{
		// Read once into a local, so a concurrent setListener cannot change it between the null
		// check and the call.
		final IFeatureListener l = listener;
		if (l != null)
		{
			l.featureInvoked(this, func);
		}
	}
}
