package cip.mmgr;

import cip.app.IFeatureListener;
import cip.sys.Resource;

/**
 * Owner of media resources: binds the feature listener of the holder of a MediaResource to the
 * feature behind that resource.
 */
public interface IMediaResourceManager
{
    /**
     * MediaResource.subscribe calls this form, passing itself as the resource.
     */
    public void subscribe(IFeatureListener callback, Resource resource);

    /**
     * Same binding as the two-argument form, with a duration added.
     */
    public void subscribe(IFeatureListener callback, Resource resource, int duration);

    public void unsubscribe(Resource resource);
}
