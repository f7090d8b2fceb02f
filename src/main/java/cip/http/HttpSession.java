package cip.http;

import java.security.SecureRandom;
import java.util.Base64;

/**
 * A web session, found again through the session cookie. It keeps the login state and the CSRF
 * token of the pages edited in it, and expires after MAX_INACTIVE_INTERVAL without access.
 */
public class HttpSession {

    /**
     * Milliseconds a session stays valid without access: 30 minutes.
     */
    private static final long MAX_INACTIVE_INTERVAL = 30 * 60 * 1000;
    /**
     * 16 random bytes encode to 24 Base64 characters, the last two being "==" padding.
     */
    private static final int RANDOM_BYTES = 16;
    /**
     * One shared generator serves the ids and CSRF tokens of all sessions.
     */
    private static final SecureRandom random = new SecureRandom();

    private final String id;
    private final MicroServletContext context;
    private long lastAccessedTime;
    private boolean isNew = true;
    private boolean valid = true;
    private boolean loggedIn = false;
    private String username;
    private String csrfToken;

    public HttpSession(MicroServletContext context) {
        this.context = context;
        id = newRandomString();
        csrfToken = newRandomString();
        lastAccessedTime = System.currentTimeMillis();
    }

    private static String newRandomString() {
        byte[] bytes = new byte[RANDOM_BYTES];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    public String getId() {
        return id;
    }

    public long getLastAccessedTime() {
        return lastAccessedTime;
    }

    public void updateLastAccessed() {
        lastAccessedTime = System.currentTimeMillis();
    }

    public void notNew() {
        isNew = false;
    }

    public boolean isExpired() {
        // The test is strictly greater, so a session idle for exactly 1,800,000 ms is still live.
        // Once invalidated, a session stays expired, and updateLastAccessed does not revive it.
        return !valid || (System.currentTimeMillis() - lastAccessedTime > MAX_INACTIVE_INTERVAL);
    }

    /**
     * Ends the session: it counts as expired and logged out from now on.
     */
    public void invalidate() {
        // The id and CSRF token are kept; only setNewCsrfToken replaces the token.
        valid = false;
        loggedIn = false;
        username = null;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCsrfToken() {
        return csrfToken;
    }

    public void setNewCsrfToken() {
        csrfToken = newRandomString();
    }
}
