package cip.mmgr;

/**
 * Thrown by the media manager interfaces when a media request fails.
 */
public class MediaManagerException extends Exception
{
    public MediaManagerException()
    {
        super();
    }

    public MediaManagerException(String message)
    {
        super(message);
    }
}
