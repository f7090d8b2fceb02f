package cip.vvm.applayer;

/**
 * RecordInfo represents some recording information for a voice message.  This class
 * is typically instantiated during the handling of a Voice Message record
 * notification.
 */
public class RecordInfo
{
    /**
     * Position from the beginning of the file.
     */
    private long stopPosition = 0;

    /**
     * The size of the recorded stream.
     */
    private long streamSize = 0L;

    /**
     * The ID of the audio recording.
     */
    private String audioID;

    /**
     * The reason the recording stopped.  Appropriate values defined in
     * TerminationReason class.
     */
    private int terminationReason = 0;




    /**
     * RecordInfo constructor.  Used in the record notification,
     * where we obtain audioID, stopPosition, streamSize, and terminationReason.
     */
    public RecordInfo(String audioID, long stopPosition, long streamSize,
        int terminationReason)
    {
        //throw exception if given terminationReason is invalid
        if (!TerminationReason.isValidTerminationReason(terminationReason)) {
            // The reason is checked before the audio ID, so with both invalid the message names
            // the termination reason.
            throw new IllegalArgumentException("PlayInfo: Invalid terminationReason: " + terminationReason);
        }

        // A null audio ID is refused, so getAudioID never returns null.
        if (audioID == null) {
            throw new IllegalArgumentException("RecordInfo: audioID parameter " +
                "cannot be null");
        }
        this.audioID = audioID;
        // Position and size are stored without range checks.
        this.stopPosition = stopPosition;
        this.streamSize = streamSize;
        this.terminationReason = terminationReason;
    }


    /**
     * Accessor for audioID.
     */
    public String getAudioID()
    {
        return audioID;
    }

    /**
     * Accessor for stopPosition
     */
    public long getStopPosition()
    {
        return stopPosition;
    }

    /**
     * Accessor for streamSize.
     */
    public long getStreamSize()
    {
        return streamSize;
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
        return "RecordInfo:\n" +
            "audioID= [" + audioID + "] " +
            "stopPosition= [" + stopPosition + "] " +
            "streamSize= [" + streamSize + "] " +
            "terminationReason= [" + terminationReason + "]";
    }
}
