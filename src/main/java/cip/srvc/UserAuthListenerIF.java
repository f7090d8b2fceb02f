package cip.srvc;

/**
 * Answers the user authentication an HTTP request asks for.
 */
public interface UserAuthListenerIF {

    void replyAuth(String user, String password);

    /**
     * Answers the request without giving a user and password.
     */
    void cancelAuth();

    String getRealm();
}
