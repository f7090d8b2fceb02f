package cip.prefs;

/**
 * Called back by setg.RingListProperty while it fetches ring files for the ring tone screen.
 */
public interface RingCallbackIF
{
    /**
     * Shows the alert for the given code; 4 means the ring download failed and the choice is
     * rolled back.
     */
    public void displayRingtoneAlert(int alertCode);

    /**
     * Called when the requested ring file has been downloaded.
     */
    public void ringDownloadComplete();
}
