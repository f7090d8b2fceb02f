package cip.callui;

/**
 * The sessions that share one GCID, shown as one entry of the session list: the first session
 * of the GCID and the session chosen for display.
 */
public class CombinedCallSession {

    /**
     * The first session of the GCID stays the base for good; only the displayed session can be
     * replaced.
     */
    private final SessionItemModel baseSession;

    private SessionItemModel displayableSession;

    /**
     * True once a second session with the same GCID has joined.
     */
    private boolean combined = false;

    public CombinedCallSession(SessionItemModel baseSession, SessionItemModel displayableSession) {
        this.baseSession = baseSession;
        this.displayableSession = displayableSession;
    }

    public void setCombined(boolean combined) {
        this.combined = combined;
    }

    public SessionItemModel getDisplayableSession() {
        return displayableSession;
    }

    /**
     * Changes which session stands for the combined entry; the base session is kept.
     */
    public void setDisplayableSession(SessionItemModel session) {
        displayableSession = session;
    }
}
