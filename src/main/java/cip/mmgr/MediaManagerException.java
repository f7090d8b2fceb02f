package cip.mmgr;

/**
 * Thrown by the media manager interfaces when a media request fails; it carries the media
 * manager return code (IMediaManager.MT_*).
 */
public class MediaManagerException extends Exception
{
    private final int errorCode;

    public MediaManagerException(int errorCode)
    {
        // The code also goes into the message, so a logged exception shows it without
        // getErrorCode.
        super("media manager error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return errorCode;
    }
}
