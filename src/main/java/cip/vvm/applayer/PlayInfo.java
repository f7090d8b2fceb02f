package cip.vvm.applayer;

/**
 * PlayInfo represents some playback information for a voice message.  This class
 * is typically instantiated during the handling of a Voice Message Play
 * notification.
 */
public class PlayInfo
{
    /**
     * Position from the beginning of the message where play stopped.
     */
    private long lastStopPosition = 0;

    /**
     * The length of time the message was played.
     * Used for confirming play completion.
     */
    private long lastPlayDuration = 0;

    /**
     * The reason the play stopped.  Appropriate values defined in
     * TerminationReason class.
     */
    private int terminationReason = 0;




    /**
     * PlayInfo constructor.  Used in the play notification,
     * where we obtain stopPosition, playDuration, and terminationReason.
     */
    public PlayInfo(long stopPosition, long playDuration,
        int terminationReason)
    {
        //throw exception if given terminationReason is invalid
        if (!TerminationReason.isValidTerminationReason(terminationReason)) {
            // Checked first, so an invalid reason is rejected before any field is set and no
            // object is made.
            throw new IllegalArgumentException("PlayInfo: Invalid terminationReason: " + terminationReason);
        }

        // Position and duration are taken as given, with no range check; negative values are kept.
        this.lastStopPosition = stopPosition;
        this.lastPlayDuration = playDuration;
        this.terminationReason = terminationReason;
    }


    /**
     * Accessor for playDuration.
     */
    public long getLastPlayDuration()
    {
        return lastPlayDuration;
    }

    /**
     * Accessor for stopPosition
     */
    public long getLastStopPosition()
    {
        return lastStopPosition;
    }

    /**
     * Accessor for terminationReason.
     */
    public int getTerminationReason()
    {
        return terminationReason;
    }


    /**
     * toString method for testing/debugging
     */
    public String toString()
    {
        return "PlayInfo:\n" +
            "lastStopPosition= [" + lastStopPosition + "] " +
            "lastPlayDuration= [" + lastPlayDuration + "] " +
            "terminationReason= [" + terminationReason + "]";
    }
}
