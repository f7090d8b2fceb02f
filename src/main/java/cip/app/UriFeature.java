/*
 * Wraps a Feature with an instance number and URI fixed at construction and forwards each
 * invocation to an optional listener; copy builds a new UriFeature with the same instance and URI
 * and attaches the same listener.
 */
package cip.app;

public class UriFeature extends Feature
{
    public static final int TYPE = 1;

    private final int instance;
    private final String uri;
    private IFeatureListener listener = null;

    public UriFeature(int instance, String uri)
    {
        super();
        this.instance = instance;
        this.uri = uri;
    }

    public UriFeature(String name, boolean hasFocus, int priority, Object data, int instance, String uri)
    {
        super(name, hasFocus, priority, data);
        this.instance = instance;
        this.uri = uri;
    }

    public final int getInstance()
    {
        return instance;
    }

    public final String getUri()
    {
        return uri;
    }

    public void setListener(IFeatureListener listener)
    {
    	this.listener = listener;
    }

	/**
	 * With no listener set, an invocation does nothing; otherwise this feature and the argument
	 * pass through unchanged.
	 */
	protected void onInvoke(int arg) 
	{
    	if (listener != null)
    	{
    		listener.featureInvoked(this, arg);
    	}
	}

    public Feature copy()
    {
    	return copy(new UriFeature(getInstance(), getUri()));
    }

	protected Feature copy(Feature theCopy)
	{
    	((UriFeature)super.copy(theCopy)).setListener(listener);
    	return theCopy;
	}
}
