package cip.callhist;

/**
 * A child window of the call history that must be closed with the call history: the parent
 * calls performExitAction when it closes its children.
 */
public interface CallHistoryExitIf {
    /**
     * The child must close itself here; the parent calls this while it closes.
     */
    public void performExitAction();
}
