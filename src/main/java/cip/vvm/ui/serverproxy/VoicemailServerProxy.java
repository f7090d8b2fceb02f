/*
 * Turns voicemail operations into Command objects and submits them through one lazily created
 * CommandHandler. runBlockingCommand returns a RetCode to the caller, while runCommand passes a
 * CommandEvent callback instead. Playback and recording also return their command object, so the
 * caller keeps a reference to the submitted operation. Session and identity queries skip the
 * handler and call the wrapped VMServer directly. Three of them fall back to fixed values when the
 * server has no session. The only mutable fields are the handler and the stop guard flag.
 */
package cip.vvm.ui.serverproxy;

import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.NullSessionException;
import cip.vvm.applayer.TUIRedirectionInfo;
import cip.vvm.applayer.User;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMServer;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.ui.Action;
import cip.vvm.ui.list.MessageRequest;

/**
 * Wraps voicemail server requests as commands and hands them to the
 * command handler, either blocking or with a callback.
 */

public class VoicemailServerProxy
{
	public static final String TAG = "VoicemailServerProxy";
	
    /**
     * Set once in the constructor and read by the direct query methods below.
     */
    private VMServer server;
    /**
     * Null until getCommandHandler first runs; every submit path goes through that getter, so the
     * field is never read anywhere else.
     */
    private CommandHandler commandHandler;
    /**
     * Guards stopMessage against a second stop while one is being processed; it is set before the
     * blocking stop and cleared in its finally block.
     */
    private boolean bStopInProgress = false;

    public VoicemailServerProxy( VMServer server )
    {
        Log.d( TAG, "VoicemailServerProxy() server: " + server );

        this.server = server;
    }

    public VMServer getServer() {
        return server;
    }

    /**
     * Callback form of login; the result is delivered through the callback rather than returned.
     */
    public void login(final UserCredentials userCredentials, CommandEvent callback)
    {
    	// Only the method name is logged, not the credentials.
    	Log.d( TAG, "login() userCredentials" );

    	runCommand( new LoginCommand(userCredentials), callback );
    }

    /**
     * Blocking form of login, returning the RetCode from the command handler.
     */
    public RetCode login(final UserCredentials userCredentials)
    {
    	Log.d( TAG, "login() userCredentials" );

    	return runBlockingCommand( new LoginCommand(userCredentials) );
    }

    /**
     * Returns the submitted command so the caller can keep a reference to it; the boolean argument
     * is passed to the command unchanged.
     */
    public PlayMsgCommand playMessage( String messageID,
                                       long startOffset,
                                       long endOffset,
                                       boolean bool,
                                       Action confirmAction,
                                       final CommandEvent callback )
    {
    	Log.d( TAG, "playMessage() messageID: " + messageID );

        PlayMsgCommand playMsgCmd = new PlayMsgCommand( messageID, startOffset, endOffset, bool, confirmAction );
        runCommand( playMsgCmd, callback );
        return playMsgCmd;
    }

    /**
     * Blocking stop with a re-entry guard: a call that finds bStopInProgress set returns
     * RET_CODE_FATAL_ERROR without submitting anything.
     */
    public RetCode stopMessage( boolean hangup )
    {
    	Log.d( TAG, "stopMessage() hangup: " + hangup );

    	try {
            if ( !bStopInProgress ) {
                Log.d( TAG, "stopMessage() bStopInProgress false, proceed with Stop" );
                // Set before the blocking call, so any stopMessage made while it runs takes the
                // else branch.
                bStopInProgress = true;
    		return runBlockingCommand( new StopMsgCommand(hangup) );
            } else {
                Log.d( TAG, "stopMessage: bStopInProgress true, ignoring" );
                return RetCode.RET_CODE_FATAL_ERROR;
            }
    	}
        finally {
    	    // Runs on both branches, so the flag is false again after every return or exception.
    	    bStopInProgress = false;
    	}
    }

    /**
     * Same pattern as playMessage: submits with the callback and returns the command object.
     */
    public RecordMsgCommand recordMessage( Action intermediateAction, Action confirmAction, final CommandEvent callback )
    {
    	Log.d( TAG, "recordMessage()" );

    	RecordMsgCommand recordMsgCmd = new RecordMsgCommand( intermediateAction, confirmAction );
    	runCommand( recordMsgCmd, callback );
    	return recordMsgCmd;
    }

    /**
     * sendMessage, forwardMessage and replyToMessage share one shape: build the command from the
     * arguments and block for its RetCode.
     */
    public RetCode sendMessage(String text, MessageFlags messageFlags, User[] recipients)
    {
        Log.d( TAG, "sendMessage()" );

        SendMsgCommand sendMsgCmd = new SendMsgCommand(text, messageFlags, recipients);
        return runBlockingCommand( sendMsgCmd );
    }

    public RetCode forwardMessage(Message originalMsg, String text, MessageFlags messageFlags, User[] recipients)
    {
        Log.d( TAG, "forwardMessage()" );

        ForwardMsgCommand forwardMsgCmd = new ForwardMsgCommand(originalMsg, text, messageFlags, recipients);
        return runBlockingCommand( forwardMsgCmd );
    }

    public RetCode refreshLogin()
    {
        Log.d( TAG, "refreshLogin()" );
        
        RefreshLoginCommand refreshLoginCmd = new RefreshLoginCommand();
        return runBlockingCommand(refreshLoginCmd);        
    }

    public RetCode replyToMessage(Message originalMsg, String text, MessageFlags messageFlags, User[] recipients)
    {
        Log.d( TAG, "replyToMessage()" );

        ReplyToMsgCommand replyToMsgCmd = new ReplyToMsgCommand(originalMsg, text, messageFlags, recipients);
        return runBlockingCommand( replyToMsgCmd );
    }

    public RetCode searchRecipients(String searchText, boolean bShowAllName, long maxResults )
    {
        Log.d( TAG, "searchRecipients()" );

        SearchRecipientsCommand searchRecipientsCmd = new SearchRecipientsCommand( searchText, bShowAllName, maxResults );
        return runBlockingCommand(searchRecipientsCmd);
    }

    public RetCode getSenderAndRecipientUserInfo(Message message) {
        Log.d( TAG, "getSenderAndRecipientUserInfo()" );

        GetSenderAndRecipientUserInfoCmd command = new GetSenderAndRecipientUserInfoCmd(message);
        return runBlockingCommand(command);
    }

    /**
     * Callback form only; this class has no blocking variant of this call.
     */
    public void runConversation(String conversationName, CommandEvent callback)
    {
        Log.d( TAG, "runConversation()" );

        runCommand( new RunConversationCommand(conversationName), callback );
    }

    public RetCode hangupCall()
    {
        Log.d( TAG, "hangupCall()" );

        HangupCallCmd hangupCallCmd = new HangupCallCmd();
        return runBlockingCommand(hangupCallCmd);
    }

    public RetCode setMessageFlags(Messages voiceMails, MessageFlags messageFlags)
    {
        Log.d( TAG, "setMessageFlags()" );

        SetMessageFlagsCommand setMsgFlagsCmd = new SetMessageFlagsCommand( voiceMails, messageFlags );
        return runBlockingCommand( setMsgFlagsCmd );
    }

    public RetCode logout()
    {
        Log.d( TAG, "logout()" );

        LogoutCommand logoutCmd = new LogoutCommand();
    	return runBlockingCommand( logoutCmd );
    }

    public RetCode getMessageCounts() {
        return runBlockingCommand( new GetMsgCountsCommand() );
    }

    public RetCode getReceiptInfo(Message message) {
        return runBlockingCommand( new GetReceiptPropsCommand(message) );
    }

    public RetCode checkForAttachmentsBeforeDelete(Message message)
    {
        return runBlockingCommand( new CheckForAttachmentsCommand(message) );
    }

    public RetCode getDurationProperty(Message message) {
        return runBlockingCommand(new GetDurationPropertyCommand(message));
    }

    public RetCode deleteMessage( Messages voiceMails, MsgDeleteType deleteType )
    {
        // Logs both the messages and the delete type through their string forms before submitting.
        Log.d( TAG, "deleteMessage() messages : " + voiceMails + ", deleteType=" + deleteType );

        DeleteMessageCommand deleteMsgCmd = new DeleteMessageCommand( voiceMails, deleteType );
        return runBlockingCommand(deleteMsgCmd);
    }

    /**
     * Callback form only, like runConversation.
     */
    public void emptyDeletedItems(CommandEvent callback)
    {
        runCommand( new EmptyDeletedItemsCommand(), callback );
    }

    public RetCode getSpeed()
    {
        return runBlockingCommand( new GetSpeedCommand() );
    }

    public RetCode setSpeed( int speed )
    {
        return runBlockingCommand( new SetSpeedCommand( speed ) );
    }

    /**
     * The RetCode from the handler is discarded, so callers of this overload get no result; the
     * overload below reports through its callback.
     */
    public void connectPreemptiveTrapCall()
    {
        runBlockingCommand( new ConnectPreemptiveTrapCallCmd() );
    }

    public void connectPreemptiveTrapCall(CommandEvent callback)
    {
        runCommand( new ConnectPreemptiveTrapCallCmd(), callback );
    }

    /**
     * Package-private, unlike the blocking variants; the handler takes the callback first and the
     * command second.
     */
    void runCommand( Command command, CommandEvent callback )
    {
        getCommandHandler().runCommand(callback, command);
    }

    /**
     * Public, so callers outside the proxy can submit their own Command objects; creates the
     * handler if none exists yet.
     */
    public RetCode runBlockingCommand( Command command )
    {
        return getCommandHandler().runBlockingCommand(command);
    }

    public RetCode runBlockingCommandQuietly(Command command) {
        return getCommandHandler().runBlockingCommandQuietly(command);
    }

    /**
     * These two call the server directly, bypassing the command handler, and let its
     * NullSessionException reach the caller.
     */
    public boolean isPasswordCacheEnabled() throws NullSessionException {
        return server.isPasswordCacheEnabled();
    }

    public String getUserDisplayName() throws NullSessionException {
        return server.getUserDisplayName();
    }

    /**
     * Function that retrieves both the messages and their count in one server operation
     */
    public RetCode getMessagesAndCount(MessageRequest messageRequest)
    {
        // Validation runs before logging, so a rejected request is neither logged nor submitted.
        verifyRequest(messageRequest);

        Log.d( TAG, "getMessagesAndCount() request: " + messageRequest );

        GetMessagesAndCountCommand getMessagesAndCountCmd = new GetMessagesAndCountCommand( messageRequest );
        return runBlockingCommand( getMessagesAndCountCmd );
    }

    /**
     * Throws IllegalArgumentException if the request has a negative start
     */
    private void verifyRequest(MessageRequest messageRequest)
    {
        // Only the lower bound is checked: start -1 throws, start 0 passes, and no upper limit or
        // count is validated here.
        if (messageRequest.getStart() < 0) {
            throw new IllegalArgumentException("Negative start value=" + messageRequest.getStart());
        }
    }

    public RetCode getMessages(MessageRequest messageRequest)
    {
        verifyRequest(messageRequest);

        Log.d( TAG, "getMessages() request: " + messageRequest );

        GetMessagesCommand getMsgsCmd = new GetMessagesCommand( messageRequest );
        return runBlockingCommand(getMsgsCmd);
    }

    /**
     * This query and the ones after it read server state on the calling thread without going
     * through the handler.
     */
    public boolean isUserLoggedIn()
    {
        return server.isUserLoggedIn();
    }


    public String getCurrentServer()
    {
        return server.getCurrentServer();
    }

    public String getPartnerServer() throws NullSessionException
    {
        return server.getPartnerServer();
    }

    /**
     * Only passes the hostname to the server; this method submits no command and does not log in.
     */
    public void setCurrentServer(String hostname)
    {
        Log.d( TAG, "setCurrentServer() host: " + hostname );

        server.setCurrentServer( hostname );
    }

    public UserCredentials getLoggedInUser()
    {
        return server.getLoggedInUser();
    }

    public String getLoggedInUserObjectID()
    {
        return server.getLoggedInUserObjectID();
    }

    public void exitAllVMServerThreads() {
        // With a null server this method does nothing.
        if (server != null) {
            server.exitAllThreads();
        }
    }

    /**
     * Returns the session's redirection info, or with no session a default built from four false
     * flags and an empty array.
     */
    public TUIRedirectionInfo getTUIRedirectionInfo()
    {
        if( server.getSession() != null )
        {
            return server.getSession().getTuiRedirectionInfo();
        } else {
            // return default subscriber properties indicating that redirection is not allowed
            return new TUIRedirectionInfo( false, false, false, false, new String[0] );
        }
    }

    public MailboxSize getMailboxSize() {
        return server.getMailboxSize();
    }
    
    /**
     * Falls back to the VMServerProperties constant when there is no session, so the session's
     * value is used only once one exists.
     */
    public String getUCxnTUIPilot()
    {
        if( server.getSession() != null )
        {
            return server.getSession().getUCxnTUIPilot();
        }
        
        return VMServerProperties.UCXN_TUI_PILOT;
    }

    /**
     * Gets max recording length in seconds, or 0 when there is no session
     */
    public int getMaxRecordingDuration() {

        return server.getSession() != null? server.getSession().getMaxRecordingDurationSec() : 0;
    }

    /**
     * Lazily creates the command handler
     * @return CommandHandler
     */
    public CommandHandler getCommandHandler() {
        // Created on first use by any submit method, so constructing the proxy never builds a
        // handler.
        if (commandHandler == null) {
            commandHandler = new CommandHandler();
        }
        return commandHandler;
    }

    /**
     * Forcibly close any open connections with VMServer.
     */
    public void closeAnyOpenConnections() {
        server.closeAnyOpenConnections();
    }



}
