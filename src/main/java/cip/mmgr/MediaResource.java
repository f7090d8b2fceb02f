package cip.mmgr;

import cip.app.IFeatureListener;
import cip.sys.Resource;

/**
 * A media resource (hook switch, headset, speaker, mute, volume keys). The holder of a granted
 * reservation subscribes its feature listener and then receives the invocations of the feature
 * behind the resource.
 */
public class MediaResource extends Resource
{
    private final IMediaResourceManager manager;

    public MediaResource(String name, boolean available, IMediaResourceManager manager)
    {
        super(name, available);
        this.manager = manager;
    }

    public void subscribe(IFeatureListener listener)
    {
        // Passes itself, so the manager binds the listener to the feature of this resource's name.
        manager.subscribe(listener, this);
    }

    public void unsubscribe()
    {
        // Unsubscribes by resource alone; no listener is named.
        manager.unsubscribe(this);
    }
}
