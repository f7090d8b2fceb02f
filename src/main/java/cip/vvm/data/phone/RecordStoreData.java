/*
 * Holds one saved login record: the user's credentials, whether the server lets this user's
 * password be cached, and a keep-logged-in mode using the three REMEMBER_ME constants. Only code
 * in this package can build one, and callers read it through getters, with isProceedToMLSScreen
 * combining the two settings.
 */
package cip.vvm.data.phone;

import cip.vvm.applayer.UserCredentials;

public class RecordStoreData
{
    /**
     * Values for keepMeLoggedIn; the constructor does not check that a passed int is one of them.
     */
    public static final int REMEMBER_ME_NO = 0;
    public static final int REMEMBER_ME_YES = 1;
    public static final int REMEMBER_ME_DIRECT_TO_MLS = 2;
    
    private UserCredentials userCredentials;
    private boolean passwordCachingAllowedByUnityServerForUser;
    private int keepMeLoggedIn;

    RecordStoreData(UserCredentials userCredentials, boolean passwordCachingAllowedByUnityServerForUser, int keepMeLoggedIn)
    {
        this.userCredentials = userCredentials;
        this.passwordCachingAllowedByUnityServerForUser = passwordCachingAllowedByUnityServerForUser;
        this.keepMeLoggedIn = keepMeLoggedIn;
    }

    public UserCredentials getUserCredentials()
    {
        return userCredentials;
    }

    /**
     * True only when caching is allowed and the mode is REMEMBER_ME_DIRECT_TO_MLS; mode 2 with
     * caching disallowed gives false.
     */
    public boolean isProceedToMLSScreen()
    {
        return isPasswordCachingAllowedByUnityServerForUser() && getKeepMeLoggedIn() == REMEMBER_ME_DIRECT_TO_MLS;
    }
    
    public boolean isPasswordCachingAllowedByUnityServerForUser()
    {
        return passwordCachingAllowedByUnityServerForUser;
    }
    
    public int getKeepMeLoggedIn()
    {
        return keepMeLoggedIn;
    }

    /**
     * Gives an empty string rather than null when the credentials or their extension are missing.
     */
    public String getUserExtension()
    {
        if(userCredentials != null && userCredentials.getExtension() != null)
        {
            return userCredentials.getExtension();
        }
        return "";
    }
    
    public String toString()
    {
        // Used when credentials are null, so toString still works on a record without credentials.
        String str = "Null User Credentials: ";
        if(userCredentials != null)
        {
            str = userCredentials.toString();
        }
        return (str + " : passwordCachingAllowed=" + passwordCachingAllowedByUnityServerForUser + " : keepMeLoggedIn=" + keepMeLoggedIn);
    }
}
