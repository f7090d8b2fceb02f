package cip.sessionmgr.constant;

/**
 * Constants of the session manager.
 */
public final class SessionConstants
{
    /**
     * Session id of a session that has no native session.
     */
    public static final Integer SESSION_NULL = new Integer(0);

    /**
     * Static holder only. SESSION_NULL is a distinct boxed 0, so compare it with equals, not ==.
     */
    private SessionConstants()
    {
    }
}
