package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.AccountLockedException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServerException;

/**
 * Sends the credentials to the server; a locked account is reported with its own error code.
 */
public class LoginCommand extends Command
{
    /**
     * Error code to return if the account is locked.
     */
    public static int ERROR_CODE_ACCOUNT_LOCKED = 101;

    /**
     * Error code to indicate a data layer error occurred during the login attempt.
     */
    public static int ERROR_GENERAL_DATA_LAYER = 371;

    private UserCredentials userCredentials = null;

    /**
     * Package-private, so only classes in this package can create a login.
     */
    LoginCommand(UserCredentials userCredentials)
    {
        super();
        this.userCredentials = userCredentials;
    }


    public void run() throws VMServerException
    {
        VMAppFactory.getServer().login(userCredentials);
    }


    /**
     @return the user credentials used for the login
     */
    public UserCredentials getUserCredentials()
    {
        return userCredentials;
    }


    /**
     @return the debug string for this object
     */
    public String toString()
    {
        // An empty extension is logged when no credentials were given, to avoid a null
        // dereference.
        String extension = "";

        if (userCredentials != null)
            extension = userCredentials.getExtension();

        // This queries the server object each time the string is built.
        return "Login: extension: " + extension + ", server: " + VMAppFactory.getServer().getCurrentServer();
    }


    public int getUserErrorCode()
    {
        return 10;
    }

    public int getErrorCodeForException(VMServerException exception)
    {
        // A locked account maps to 101 so the UI can show a specific message instead of the
        // generic one.
        if (exception instanceof AccountLockedException) {
            return ERROR_CODE_ACCOUNT_LOCKED;
        }
        else
            return super.getErrorCodeForException(exception);
    }
}
