package cip.vvm.ui;

/**
 * Told by a DragControllerThread when a drag ends.
 */
public interface DragControllerListener
{
    /**
     * Called when the drag ends; no position comes with it.
     */
    public void dragReleased();
}
