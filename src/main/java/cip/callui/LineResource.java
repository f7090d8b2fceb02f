package cip.callui;

import cip.app.IFeatureListener;
import cip.sys.Resource;

/**
 * A resource for line keys (lines, speed dials, dynamic features). The holder of a granted
 * reservation subscribes its feature listener and then receives the line key features.
 */
public class LineResource extends Resource {

    /**
     * Receives both calls below; the resource keeps no listener of its own.
     */
    private final ILineResourceManagerDelegate delegate;

    /**
     * Line instances whose features are restored on subscription.
     */
    private final int[] restoreInstanceIDs;

    public LineResource(String name, boolean available, ILineResourceManagerDelegate delegate,
                        int[] restoreInstanceIDs) {
        super(name, available);
        this.delegate = delegate;
        this.restoreInstanceIDs = restoreInstanceIDs;
    }

    /**
     * Passes this resource and the restore ids, so the delegate can restore those lines' features
     * to the new listener.
     */
    public void subscribe(IFeatureListener listener) {
        delegate.subscribe(listener, this, restoreInstanceIDs);
    }

    /**
     * Takes no listener: the delegate drops whatever it holds for this resource.
     */
    public void unsubscribe() {
        delegate.unsubscribe(this);
    }
}
