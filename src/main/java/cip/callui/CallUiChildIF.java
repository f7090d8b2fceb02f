package cip.callui;

import cip.app.Feature;
import cip.callagent.CallFeature;

/**
 * A child window of the call UI. CallUiChildManager hands call events, keys and the one second
 * tick to every open child that implements this interface.
 */
public interface CallUiChildIF {

    /**
     * A call feature (call state or info) of the call with the given number changed.
     */
    public void callFeatureChanged(int callNumber, CallFeature callFeature);

    /**
     * The feature set for the given key changed.
     */
    public void selectFeatureSet(int key, Feature[] features);

    /**
     * Close the feature shown by this child.
     *
     * @param isForced true if the child must close.
     */
    public void closeFeature(boolean isForced);

    /**
     * The session list was filtered.
     */
    public void sessionListFiltered(int filter);

    /**
     * @return true if the child consumed the session key.
     */
    public boolean sessionKeyEvent(int key, int modifiers);

    /**
     * @return true if the child consumed the call control key.
     */
    public boolean callControlKeyEvent(int keyCode);

    /**
     * Called once a second on every open child, for example to refresh a running duration; every
     * child has to implement it, even if it does nothing.
     */
    public void oneSecondTick();

    /**
     * An alert is shown over the children, or has gone.
     */
    public void alertShowing(boolean showing);
}
