package cip.sessionmgr;

/**
 * These are static native entry points into the native session layer. Sessions are addressed by
 * the session id that createSession returned.
 */
public final class JniNativeSessionApi {

    /**
     * Creates a native session for the url.
     *
     * @return the session id, or 0 or -1 on failure.
     */
    public static native int createSession(String url);

    /**
     * The lifecycle calls take the id from createSession; a failed create gives 0 or -1, which
     * names no session.
     */
    public static native int realizeSession(int sid);

    public static native int allocateSession(int sid);

    public static native int startSession(int sid);

    public static native int stopSession(int sid);

    public static native int deallocateSession(int sid);

    public static native int closeSession(int sid);

    public static native int muteSession(int sid);

    public static native int unmuteSession(int sid);

    public static native void setSessionAudioPath(int sid, int path);

    /**
     * Volume is given as a percentage.
     */
    public static native int setSessionVolume(int sid, int percentage);

    public static native int getSessionVolume(int sid);

    /**
     * Steps the volume by a percentage and returns no status, unlike setSessionVolume.
     */
    public static native void incSessionVolume(int sid, int percentage);

    public static native void decSessionVolume(int sid, int percentage);

    /**
     * @return true when the dial plan makes the line a PLAR line.
     */
    public static native boolean dpCheckForPlarLine(int lineInstance);

    /**
     * Stores a string in the native property cache at the given index.
     */
    public static native void setPropertyCacheString(int index, String value);
}
