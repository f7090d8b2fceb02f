package cip.mmgr;

/**
 * The media termination. Its class lock serializes the dispatch of the media manager
 * interfaces, so no two media manager calls run at the same time.
 */
public final class MediaTermination
{
    /**
     * The private constructor keeps out instances; only the class object serves as the lock.
     */
    private MediaTermination()
    {
    }
}
