/*
 * Wraps a URI target as a Feature. Instance, position and URI are kept in an immutable private
 * data object that is passed to the base constructor, and the getters cast it back. An optional
 * listener is told of each invocation. copy makes an empty instance, passes it to the base copy,
 * then sets the same listener on it.
 */
package cip.callagent;

import cip.app.Feature;
import cip.app.IFeatureListener;

public final class UriFeature extends Feature {
    private static final int TYPE = 0;
    public static final Integer URI_FEATURE_ID = new Integer(0);
    private IFeatureListener listener = null;
    private int position = 0;


    private UriFeature() {
        // for internal use only
    }

    public UriFeature(String label, int instance, int position, String uri) {
        super(label, true, TYPE, new MyData(
                instance,
                position,
                uri));
    }

    public final int getInstance() {
        // The cast holds for objects built by the public constructor, which always supplies a
        // MyData.
        return ((MyData) getData()).instance;
    }
    public final int getPosition(){
        return ((MyData) getData()).position;
    }
    public final String getUri() {
        return ((MyData) getData()).uri;
    }
    public void setListener(IFeatureListener listener) {
        this.listener = listener;
    }
    public void onInvoke(int buttonId) {
        // With no listener set, an invocation does nothing.
        if (listener != null) {
            listener.featureInvoked(this, buttonId);
        }
    }

    public Feature copy() {
        return copy(new UriFeature());
    }
    /**
     * The base copy's result is cast to UriFeature, so the argument must be a UriFeature.
     */
    protected Feature copy(Feature feature) {
        ((UriFeature) super.copy(feature)).setListener(listener);
        return feature;
    }


    private static final class MyData {

        private final int instance;
        private final int position;
        private final String uri;

        MyData(int instance, int position, String uri) {
            this.instance = instance;
            this.position = position;
            this.uri = uri;
        }
    }
}
