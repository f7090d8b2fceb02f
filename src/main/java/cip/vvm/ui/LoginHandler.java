package cip.vvm.ui;

import cip.comp.SLComponentView;
import cip.comp.SLMenuFullDisplay;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServer;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.data.phone.RecordStoreData;
import cip.vvm.log.Log;
import cip.vvm.ui.list.MessageList;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * Takes the user from the start of the application, through the login, to the message list:
 * shows the login screen or logs the phone owner in with the cached credentials, and sets up the
 * session once a login has succeeded.
 */
public class LoginHandler
{
    public static final String TAG = "LoginHandler";

    /** Whether the user of the running login asked to stay logged in. */
    private static boolean storeCredentials = false;

    private LoginHandler()
    {
    }

    /**
     * Shows the login screen; when the phone owner chose to stay logged in, logs in with the
     * cached credentials in the background and goes on to the message list.
     *
     * @param forceLoginScreen show the login screen without the cached login
     */
    public static void loginOrGotoLoginScreen(boolean forceLoginScreen)
    {
        RecordStoreData cachedData = ServiceRegistry.get().getPhone().getCachedRecordStoreData();
        // The login screen becomes root first, so a failed cached login leaves the user on it.
        gotoLoginScreen();
        // A cached login happens only if it is not forced off and the cached data asks to go
        // straight to the message list.
        if (forceLoginScreen || cachedData == null || !cachedData.isProceedToMLSScreen()) {
            return;
        }
        final UserCredentials credentials = cachedData.getUserCredentials();
        Log.d(TAG, "loginOrGotoLoginScreen() login with cached credentials: " + credentials);
        login(credentials, true, new CommandEvent() {
            public void event(RetCode retCode)
            {
                if (retCode.isSuccess()) {
                    // After a redirect the message list is not shown here; the credentials are
                    // kept for the login that follows the redirect.
                    ServiceRegistry.get().checkLoginLine(credentials.getExtension());
                    ServiceRegistry.get().getUserPrefs().setLoggedInUserCredentials(credentials);
                    if (!ServiceRegistry.get().getTuiRedirector().redirectOnLogin()) {
                        gotoMessageListScreenFromLoginScreen(credentials);
                    }
                    else {
                        ServiceRegistry.get().getTuiRedirector().setUserCredentialsForPostRedirectLogin(credentials);
                    }
                }
                else if (retCode.isApplicationError()) {
                    // The cached credentials no longer work: keep the extension, not the direct entry.
                    ServiceRegistry.get().getPhone().saveKeepMeLoggedIn(RecordStoreData.REMEMBER_ME_YES);
                }
            }
        });
    }

    /**
     * Makes a new login screen the only screen.
     */
    static void gotoLoginScreen()
    {
        // Each call makes a new login model, and setAsRoot replaces whatever was root.
        LoginModel loginModel = new LoginModel();
        new SLComponentView(loginModel, new SLMenuFullDisplay(""));
        ServiceRegistry.get().getApplication().setAsRoot(loginModel);
    }

    /**
     * Logs in without blocking; the result goes to the callback.
     *
     * @param storeCredentials whether the user asked to stay logged in
     */
    public static void login(UserCredentials credentials, boolean storeCredentials, CommandEvent callback)
    {
        // Stored before the request starts, so gotoMessageListScreenFromLoginScreen can read it
        // when the callback succeeds.
        LoginHandler.storeCredentials = storeCredentials;
        ServiceRegistry.get().getVoicemailServerProxy().login(credentials, callback);
    }

    /**
     * Sets up the session of a successful login and shows the message list: caches what the
     * phone keeps, starts the keep-alive and the idle timeout, and loads the messages.
     */
    public static void gotoMessageListScreenFromLoginScreen(UserCredentials credentials)
    {
        Log.d(TAG, "gotoMessageListScreenFromLoginScreen() " + credentials);
        VMServer server = ServiceRegistry.get().getVoicemailServerProxy().getServer();
        String partnerServer = null;
        boolean passwordCacheEnabled = false;
        // Without a session, the partner server stays null and password caching stays off, so
        // keepLoggedIn is false.
        try {
            partnerServer = server.getPartnerServer();
            passwordCacheEnabled = server.isPasswordCacheEnabled();
        }
        catch (NullSessionException e) {
            Log.warn(TAG, "gotoMessageListScreenFromLoginScreen() no session");
        }
        ServiceRegistry.get().getPhone().saveServers(server.getCurrentServer(), partnerServer,
                CallControlProperties.VMSERVER_IS_UNITY_CONNECTION);
        // Staying logged in needs both the user's choice and the server's consent to cache the
        // password.
        boolean keepLoggedIn = storeCredentials && passwordCacheEnabled;
        // Only the phone owner's login is cached on the phone.
        if (ServiceRegistry.get().isPhoneOwnerLoggedIn()) {
            ServiceRegistry.get().getPhone().saveRecordStoreData(credentials, passwordCacheEnabled,
                    keepLoggedIn ? RecordStoreData.REMEMBER_ME_DIRECT_TO_MLS : RecordStoreData.REMEMBER_ME_NO);
        }
        ServiceRegistry.get().getUserPrefs().resetForNewLogin();
        ServiceRegistry.get().getUserPrefs().setKeepMeLoggedIn(keepLoggedIn);
        VVMFeatureSets.createLogedInFeatureSets();

        // The old list is dropped first, so getInstance builds a new one for this login.
        MessageListModel.resetForNewLogin();
        MessageListModel messageListModel = MessageListModel.getInstance();
        new SLComponentView(messageListModel, new MessageFullDisplay(""));
        ServiceRegistry.get().getApplication().setAsRoot(messageListModel);

        // The keep-alive and idle timeout start only once the list is root.
        server.startSessionKeepAlive();
        ServiceRegistry.get().getTimeoutService().startTimeout();
        reinitialiseMessagesAfterMinimiseDuringLogin();
    }

    /**
     * Loads the first messages of the list and starts its background updates.
     */
    public static void reinitialiseMessagesAfterMinimiseDuringLogin()
    {
        MessageList.getInstance().initMessages();
        MessageListModel.getInstance().startThreads();
    }
}
