package cip.callui;

import cip.app.Feature;
import cip.app.IFeatureListener;

/**
 * Owner of the line resources: binds the feature listener of the holder of a LineResource to
 * the line keys behind it.
 */
public interface ILineResourceManagerDelegate {

    public void subscribe(IFeatureListener listener, LineResource resource, int[] restoreInstanceIDs);

    /**
     * Releases the binding that subscribe made for this resource.
     */
    public void unsubscribe(LineResource resource);

    /**
     * Set a feature on the line keys of the resource.
     */
    public void setFeature(Feature feature, LineResource resource);
}
