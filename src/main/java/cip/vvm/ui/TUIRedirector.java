package cip.vvm.ui;

import cip.app.Feature;
import cip.app.INotifier;
import cip.comp.SLAlertModel;
import cip.comp.SLComponentView;
import cip.comp.SLFullDisplay;
import cip.go4.Features;
import cip.l10n.PhraseTags;
import cip.notif.SLNotification;
import cip.sys.SystemManager;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.serverproxy.CommandEvent;
import cip.vvm.ui.serverproxy.RetCode;

/**
 * Shows the redirect-to-audio dialog when the server asks for one, runs the chosen conversation,
 * and reports the result back to itself through event().
 */
public class TUIRedirector implements CommandEvent {

    /* Constants to keep track of the conversations to be run */
    public static final String CONVERSATION_TUI_REDIRECT = "TUIRedirect";

    public static final String CONVERSATION_SETUP_OPTIONS = "SetupOptions";

    // Conversation to set the password
    public static final String CONVERSATION_ENROLLMENT = "SubEnrollment";

    // Conversation due to the password expiring
    public static final String CONVERSATION_PASSWORD_EXPIRED = "SubSetPW";

    // Conversation to play the broadcast messages
    public static final String CONVERSATION_BROADCAST_MSG = "SubBroadcastMessage";

    /*
     * Integer values to indicate the reason for the redirect: 0. password expired, 1. broadcast message present,
     * 2. first time enrollment, 3. message server offline, 99. any other reason
     */
    private static final int REDIRECT_PASSWORD_EXPIRED = 0;
    /**
     * Only displayRedirectDialog reads these codes, and only 0 to 3 get special handling; 99 and
     * any other value run the plain TUIRedirect conversation with no follow-up action.
     */
    private static final int REDIRECT_BROADCAST_MESSAGE = 1;
    private static final int REDIRECT_FIRST_TIME_ENROLL = 2;
    private static final int REDIRECT_MESSAGE_SERVER_OFFLINE = 3;
    private static final int REDIRECT_OTHER = 99;


    /**
     * An action to perform after a particular TUI redirect is complete (if necessary)
     */
    private Action postRedirectAction = null;

    /* The logged in user's credentials */
    private UserCredentials userCredentials = null;

    /**
     * Used to record if the redirect was due to the message server being offline
     */
    private boolean messageServerOffline = false;

    // ////////////////////////////////////////////////////////////////////
    // / METHODS ///
    // ////////////////////////////////////////////////////////////////////

    /*
     * Used to set the login credentials to be used for the background login after a redirect for enrollment,
     * password expiry or a broadcast message. @param userCredentials the result of login before redirect happened.
     */
    public void setUserCredentialsForPostRedirectLogin(final UserCredentials userCredentials) {
        // Kept so that BackgroundLogin can log in again after the redirect; if this is never set,
        // the background login is skipped.
        this.userCredentials = userCredentials;
    }

    /**
     * Called when the message store is unavailable; currently only logs
     */
    public void redirectMsgStoreUnavailable() {
        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "start of redirectMsgStoreUnavailable");
        }

        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "end of redirectMsgStoreUnavailable");
        }
    }

    public void redirectToSetup() {
        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "start of redirectToSetup");
        }

        // Passing true only calls displayRedirectThrobber, which is empty, so it has no visible
        // effect here.
        redirectToConversation(CONVERSATION_SETUP_OPTIONS, true);

        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "end of redirectToSetup");
        }
    }
    
    public void redirectToAudioVoicemail() {
        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "start of redirectToAudioVoicemail");
        }

        redirectToConversation(CONVERSATION_TUI_REDIRECT, true);

        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "end of redirectToAudioVoicemail");
        }
    }


    /**
     * Common code for showing the redirect dialog. When the user proceeds we perform TUI redirect.
     * 
     * @param title Alert title
     * @param message Alert message
     * @param redirectType
     */
    private void displayRedirectDialog(final String title, final String message, final int redirectType) {
        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "displayRedirectDialog(): title= [" + title + "] message=[" + message + "]");
        }
        // what to do after redirect is done
        String phrase = CONVERSATION_TUI_REDIRECT;
        // Each case both picks the conversation and records what follows it. A later call
        // overwrites postRedirectAction, and messageServerOffline stays true once it is set.
        switch (redirectType) {
            case REDIRECT_PASSWORD_EXPIRED:
                phrase = CONVERSATION_PASSWORD_EXPIRED;
                postRedirectAction = new BackgroundLogin();
                break;
            case REDIRECT_BROADCAST_MESSAGE:
                phrase = CONVERSATION_BROADCAST_MSG;
                postRedirectAction = new BackgroundLogin();
                break;
            case REDIRECT_FIRST_TIME_ENROLL:
                phrase = CONVERSATION_ENROLLMENT;
                postRedirectAction = new BackgroundLogin();
                break;
            case REDIRECT_MESSAGE_SERVER_OFFLINE:
                messageServerOffline = true;
                break;
            default:
                break;
        }

        // Built before the dialog so the anonymous subclass can capture it. The phrase is fixed
        // here, so a later switch cannot change a dialog that is already showing.
        final Action redirectAction = new RedirectAction(phrase);

        SLAlertModel dialog = new SLAlertModel(title, message) {
            /*
             * (non-Javadoc)
             * @see cip.comp.SLAlertModel#getFeatures()
             */
            @Override
            protected Feature[] getFeatures() {
                // Slot 0 is the back slot. It is left null so no back option is shown, but a BACK
                // feature is still handled in featureInvoked.
                Feature[] ftrs = new Feature[3];
                ftrs[0] = null; // no back action is implemented for this feature, so don't
                                // display it as an option
                ftrs[1] = Features.createApplicationFeature(Features.EXIT);
                ftrs[2] = Features.createApplicationFeature(Features.PROCEED);
                // Mode 0 is set on PROCEED only, in the same way TimeOutAlert sets it on
                // KEEP_WORKING.
                ftrs[2].setMode(0);
                return ftrs;
            }

            /*
             * (non-Javadoc)
             * @see cip.comp.SLAlertModel#featureInvoked(cip.app.Feature, int)
             */
            @Override
            protected void featureInvoked(Feature feature, int mode) {
                if (feature.getData().equals(Features.PROCEED)
                        || feature.getData().equals(Features.BACK)) {
                    // BACK is treated like PROCEED, so backing out still performs the redirect
                    // instead of cancelling it.
                    performDefaultAction();
                } else {
                    if (feature.getData().equals(Features.EXIT)) {
                        ServiceRegistry.get().getApplication().exitApp();
                    }
                }
            }

            /*
             * (non-Javadoc)
             * @see cip.comp.SLAlertModel#performDefaultAction()
             */
            @Override
            public void performDefaultAction() {
                redirectAction.runAction();
                // The redirect runs before the dialog is removed, so the conversation request is
                // already made when the alert leaves the screen.
                removeMe();
            }
        };
        dialog.setView(new SLComponentView(dialog, new SLFullDisplay("")));
        ServiceRegistry.get().getApplication().appendToTail(dialog);
    }

    public void redirectOnPasswordExpiredException() {
        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "start of redirectOnPasswordExpiredException");
        }
    }



    public boolean postRedirectAction() {
        return false;
    }

    /**
     * Handles redirect on login after the success of a fresh login. Shows the redirect dialog if the server asks
     * for a TUI redirect.
     * @return true if a redirect dialog was shown
     */
    public boolean redirectOnLogin() {
        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "start of handleRedirectOnLogin");
        }
        boolean result = false;

        // getTUIRedirectionInfo never returns null; when the server has no info, the fallback says
        // no redirect and this returns false.
        if (getTUIRedirectionInfo().isRedirectToTUI()) {

            result = true;
            // The checks run in priority order: enrollment first, then expired password, then
            // broadcast. Only one dialog is shown, even if several flags are true.
            if (getTUIRedirectionInfo().isFirstTimeEnrollment()) {

                String message = PhraseTags.WILL_REDIRECT_TO_AUDIO.toString(PhraseTags
                        .getPhraseText(4671));

                displayRedirectDialog(PhraseTags.getPhraseText(4592), message, REDIRECT_FIRST_TIME_ENROLL);

            } else if (getTUIRedirectionInfo().isPasswordExpired()) {

                String title;
                // Title and server name come from the same phrase, so both name the same kind of
                // voicemail server.
                if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
                    title = PhraseTags.getPhraseText(504);
                } else {
                    title = PhraseTags.getPhraseText(1307);
                }
                String phoneVoicemailServer;
                if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION) {
                    phoneVoicemailServer = PhraseTags.getPhraseText(504);
                } else {
                    phoneVoicemailServer = PhraseTags.getPhraseText(1307);
                }

                String message = PhraseTags.WILL_REDIRECT_TO_AUDIO
                        .toString(PhraseTags.RESET_PWD.toString(phoneVoicemailServer, phoneVoicemailServer));
                displayRedirectDialog(PhraseTags.EXPIRED.toString(title), message,
                        REDIRECT_PASSWORD_EXPIRED);

            } else if (getTUIRedirectionInfo().isBroadcastMessagePresent()) {

                String message = PhraseTags.WILL_REDIRECT_TO_AUDIO.toString(PhraseTags
                        .getPhraseText(4672));
                displayRedirectDialog(PhraseTags.getPhraseText(4686),
                        message,
                        REDIRECT_BROADCAST_MESSAGE);

            } else {
                // Redirect requested for no known reason
                String message = PhraseTags.WILL_REDIRECT_TO_AUDIO.toString("");
                // Codes 99 and 3 leave postRedirectAction unset, so no background login follows
                // this redirect.
                displayRedirectDialog(PhraseTags.getPhraseText(4767), message, REDIRECT_OTHER);
            }

        }

        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "end of handleRedirectOnLogin result= " + result);
        }


        return result;
    }

    /**
     * Displays the redirect throbber (currently does nothing)
     */
    private void displayRedirectThrobber() {
    }

    /**
     * Redirect to the specified conversation. This method will play one of the TUI conversations. There are a fixed set
     * of supported message telephone user interface conversations. If the conversation requested is not available. the
     * "TUIRedirect" conversation is run. If again that's not available then simply the Voicemail Pilot is called.
     * @param supportedConversation The requested conversation to run
     * @param dismissAtEnd whether to display the redirect throbber first
     */
    private void redirectToConversation(final String supportedConversation, final boolean dismissAtEnd) {

        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "redirectToConversation() conversation=" + supportedConversation);
        }

        // Fails fast here rather than passing null on to isSupportedConversation or
        // runConversation.
        if (supportedConversation == null) {
            throw new IllegalArgumentException("redirectToConversation() conversation cannot be null");
        }

        if (dismissAtEnd) {
            displayRedirectThrobber();
        }

        // Test to make sure the conversation is supported
        if (getTUIRedirectionInfo().isSupportedConversation(supportedConversation)) {
            if (Log.isDebugEnabled()) {
                Log.debug("TUIRedirector", "redirectToConversation() about to call runConversation: " + supportedConversation);
            }
            // The proxy answers through event(), which exits the app if this was an offline-server
            // redirect.
            ServiceRegistry.get().getVoicemailServerProxy().runConversation(supportedConversation, this);
        } else if (getTUIRedirectionInfo().isSupportedConversation(CONVERSATION_TUI_REDIRECT)) {
            if (Log.isDebugEnabled()) {
                Log.debug("TUIRedirector", "redirectToConversation() defaulting to TUIRedirect");
            }
            ServiceRegistry.get().getVoicemailServerProxy().runConversation(CONVERSATION_TUI_REDIRECT, this);
        } else {
            if (Log.isDebugEnabled()) {
                Log.debug("TUIRedirector", "redirectToConversation() defaulting to Regular Voicemail Pilot");
            }
            // The last resort. Run the regular VM Pilot number
            redirectToRegularVoicemailPilot();
        }

    }




    /**
     * If no TUI redirection is available, redirect to regular Unity Connection VoiceMail Pilot number
     */
    private void redirectToRegularVoicemailPilot() {
        try {
            ModuleRegistry.get().getPhoneControl()
                    .dialNumber(ServiceRegistry.get().getVoicemailServerProxy().getUCxnTUIPilot());
        } catch (VMServerException e) {
            if (Log.isDebugEnabled()) {
                Log.debug("TUIRedirector", "redirectToRegularVoicemailPilot: line not available");
            }
            displayToast(PhraseTags.getPhraseText(4662), 3000);
            e.printStackTrace();
        } finally {
            // Runs whether dialling worked or threw, because this path never produces an event()
            // callback to do the exit.
            if (messageServerOffline) {
                ServiceRegistry.get().getApplication().exitApp();
            }

        }
    }


    /**
     * Gets the TUI redirection information from the Voicemail Server
     */
    private TUIRedirectionInfo getTUIRedirectionInfo() {
        // The fallback has every flag false and no supported conversations, so callers never need
        // to check for null. Because the proxy is called twice, a value that changes in between is
        // possible.
        if (ServiceRegistry.get().getVoicemailServerProxy().getTUIRedirectionInfo() != null) {
            return ServiceRegistry.get().getVoicemailServerProxy().getTUIRedirectionInfo();
        } else {
            return new TUIRedirectionInfo(false, false, false, false, new String[0]);
        }
    }



    // ////////////////////////////////////////////////////////////////////
    // / COMMAND EVENT METHODS ///
    // ////////////////////////////////////////////////////////////////////

    public void event(final RetCode retCode) {
        if (Log.isDebugEnabled()) {
            Log.debug("TUIRedirector", "event() runConversation method returned");
        }

        // A null retCode counts as failure, and the toast is shown.
        if (retCode != null && retCode.isSuccess()) {

            if (messageServerOffline) {
                ServiceRegistry.get().getApplication().exitApp();
            }
        } else {
            String sCode = "";
            if (retCode != null) {
                sCode += retCode.getApplicationErrorCode();
            } else {
                // Makes a null retCode readable in the error log instead of showing an empty code.
                sCode += "null Code";
            }
            Log.error("TUIRedirector", "event() retCode was null or not success: code=" + sCode);
            displayToast(PhraseTags.getPhraseText(4662), 3000);
        }

    }

    /**
     * Display toast
     * 
     * @param message The message to display
     * @param duration The duration to display the toast for
     */
    public void displayToast(final String message, final int duration) {
    	final INotifier notifierClient = 
        	((INotifier)SystemManager.getService(INotifier.class).
    			getInterface(INotifier.class));
		
    	// This assumes SystemManager always provides an INotifier; if it is missing, this line
    	// throws NullPointerException.
    	notifierClient.startToastNotification(
			new SLNotification(1, duration,
            message, "", 2));
	}

    // ////////////////////////////////////////////////////////////////////
    // / INNER CLASSES ///
    // ////////////////////////////////////////////////////////////////////


    /**
     * This class is an action that performs a TUI redirect when it is run.
     */
    private class RedirectAction implements Action {
        private String conversation;

        public RedirectAction(final String conversation) {
            this.conversation = conversation;
        }

        public void runAction() {
            if (Log.isDebugEnabled()) {
                Log.debug("TUIredirector", "RedirectAction run(): " + conversation);
            }
            redirectToConversation(conversation, false);
        }
    }

    /**
     * This class is an action that performs background Login when it is run.
     */
    private class BackgroundLogin implements Action {
        public void runAction() {
            if (Log.isDebugEnabled()) {
                Log.debug("TUIredirector", "BackgroundLogin run()");
            }
            // Retry login.
            if (userCredentials != null) {
                // A successful login runs the redirect check again, so a second pending reason
                // (for example a broadcast after a password reset) gets its own dialog before the
                // message list.
                if (ServiceRegistry.get().getVoicemailServerProxy().login(userCredentials).isSuccess()) {
                    if (!redirectOnLogin()) {
                        LoginHandler.gotoMessageListScreenFromLoginScreen(userCredentials);
                    }
                } else {
                    if (Log.isDebugEnabled()) {
                        Log.debug("TUIredirector", "BackgroundLogin login not successfull");
                    }
                }
            } else {
                if (Log.isDebugEnabled()) {
                    Log.debug("TUIredirector", "BackgroundLogin userCredentials null");
                }
            }
        }
    }
}
