package cip.vvm.applayer;

import cip.vvm.appproperties.VMServerParams;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.Action;

/**
 * 
 * Abstract base class for controlling and retrieving data from the voicemail server.
 * Implemented by a different proxy class appropriate for each different server vendor.
 *
 */
public abstract class VMServer
{
		
	protected String currentServer;
	protected Session session = null;
	protected MailboxSize mailboxSize = null;
	protected ThreadPool threadPool = null;
	protected VMServerParams serverParams = null;

	/**
	 * Holds the vendor-specific settings given at construction.
	 */
	public VMServerParams getServerParams() {return serverParams;	}
	
	public VMServer(VMServerParams params){serverParams = params;}
	
	public String getCurrentServer() {return currentServer;	}
	public void setCurrentServer(String server){currentServer = server;}
	
	/* This only returns the session NOT VM Server */
	public Session getSession() {return session;}
	
	/** 
	 * Log in to the voicemail server.
	 * @param credentials
	 * @throws VMServerException 
	 */
	public abstract void login(UserCredentials credentials) throws VMServerException;
	
	/**
	 * Log out of the server.
	 * @throws VMServerException 
	 */
	public abstract void logout() throws VMServerException;
		
	/**
	 * @return whether the session allows the password to be cached.
	 */
	public boolean isPasswordCacheEnabled() throws NullSessionException
	{
		// Checked first so that a missing session becomes NullSessionException instead of a
		// NullPointerException.
		checkState();
		return session.isPasswordCacheEnabled();
	}
	
	/** 
	 * 
	 * @return diplay name of the user provided in the login, or the extenstion if the vendor does not supply display name.	
	 * @throws NullSessionException 
	 */
	public String getUserDisplayName() throws NullSessionException
	{
		// Prefers the server's display name, then the extension, and falls back to an empty string
		// when the session has neither.
		String strUserName;
		
		strUserName = "";
		checkState();
		if(session.getDisplayName() != null)
		{
			strUserName = session.getDisplayName();
		}
		else if(session.getLoggedInUser() != null)
		{
			strUserName = session.getLoggedInUser().getExtension();
		}

		if (Log.isDebugEnabled()) {Log.debug("VMServer","getUserDisplayName() result= " + strUserName);}
		
		return strUserName;
	}
	
	/**
	 * 
	 * @return server user is logged on to.
	 * @throws NullSessionException 
	 */
	public String getPartnerServer() throws NullSessionException
	{
		checkState();
		return session.getPartnerNode();
	}

	/**
	 * 	 
	 * @return MessageCounts object with summary counts.
	 * @throws VMServerException 
	 */	
	public abstract MessageCount getMessageCounts() throws VMServerException;
	
	
	/**
	 * Get a list of messages from the server that match the filter.
	 * @param from
	 * @param numToRetrieve
	 * @param filterType
	 * @param sortType
	 * @return
	 * @throws VMServerException 
	 */
	
	public abstract Messages getMessages(int from, int numToRetrieve, MsgFilterType filterType, MsgSortType sortType) throws VMServerException;
	
	/*
	 * Get additional properties for the given message.
	 */
	public abstract ExtraMessageProperties getExtraMessageProperties(Message msg) throws VMServerException;
	public abstract ReceiptProperties getReceiptProperties(Message msg) throws VMServerException;
		
	/**
	 * Delete one or more messages
	 * @param msgs
	 * @throws VMServerException 
	 */
	public abstract void deleteMessages(Messages msgs, MsgDeleteType deleteType) throws VMServerException;
	
	/**
	 * Empty all deleted items
	 * @throws VMServerException 
	 */
	public abstract void emptyDeletedItems() throws VMServerException;
	
	/*
	 * Returns the format of the message.
	 */
	public abstract PlayInfo playMessage(String messageId, long position, long fromPosition, long duration, boolean startPaused, Action action) throws VMServerException;	
	
	
	public abstract RecordInfo recordMessage(RecordMode recMode, long timeOut, Action action)throws VMServerException;	
	
	/**
	 * Forward the voice data in the given message.
	 * @param msgToForward
	 * @param comment
	 * @param messageFlags
	 * @param recipients
	 * @throws VMServerException 
	 */
	public abstract void forwardMessage(Message msgToForward, String comment, MessageFlags messageFlags, User[] recipients) throws VMServerException;
	
	/**
	 * Reply to the given message.
	 * @throws VMServerException 
	 */
	public abstract void replyMessage(Message origMessage, String comment, MessageFlags messageFlags, User[] recipients) throws VMServerException;
	
	/**
	 * Compose and send a new voice message.
	 * @param comment
	 * @param messageFlags
	 * @param recipients
	 * @throws VMServerException 
	 */
	public abstract void sendMessage(String comment, MessageFlags messageFlags, User [] recipients) throws VMServerException;
		
	/**
	 * Search for an extension to send to.
	 * @param pattern
	 * @throws VMServerException 
	 */
	public abstract User[] searchRecipient(String pattern, boolean firstLetterIsKnown, long timeout) throws VMServerException;
	

	/**
	 * The voicemail server will disconnect the submitted call.
	 * @throws VMServerException 
	 */
	public abstract void hangupCall() throws VMServerException;

	public abstract void stopMessage(boolean disconnect) throws VMServerException;
	
	/**
	 * The voicemail server will keep the session alive by issuing
	 * command to itself.
	 * @throws VMServerException 
	 */
	public abstract void refreshLogin() throws VMServerException;
	
	/**
	 * The voicemail server will set the message flags
	 * 
	 * @param msgs
	 * @param messageFlags
	 * @throws VMServerException
	 */
	
	public abstract void setMessageFlags(Messages msgs, MessageFlags messageFlags) throws VMServerException;
	
	public abstract User[] getSenderAndRecipientUserInfo(Message msg) throws VMServerException;
	
	/* Play/Record speed */
	public abstract int getSpeed() throws VMServerException;
	public abstract void setSpeed(int speed) throws VMServerException;	
	
	/**
	 * The voicemail server will run a conversation.
	 * @param conversation
	 * @throws VMServerException 
	 */
	public abstract void runConversation(String conversation) throws VMServerException;
	public abstract void connectPreemptiveTrapCall() throws VMServerException;
	
	/**
	 * Close any opened connections.
	 */
	public abstract void closeAnyOpenConnections();

	/**
	 * Restart the session keep alive where a keep alive exists.
	 */
	public abstract void startSessionKeepAlive();
	
	/**
	 * Drops the session only. It makes no server call, and later checkState calls throw
	 * NullSessionException.
	 */
	public void endSession()
	{
		session = null;
	}
	
	public MailboxSize getMailboxSize()
	{
		if(Log.isDebugEnabled()) {Log.debug("VMServer","getMailboxSize() " + mailboxSize);}
		return mailboxSize;
	}
	
	/**
	 * Guard for every session accessor. It logs the failure before throwing.
	 */
	protected void checkState() throws NullSessionException
	{
		if(session == null)
		{			
			Log.error("VMServer","Illegal State Exception, session is null");
			throw new NullSessionException("session is null");
        }
		
	}
	
	/**
	 * 'isUserLoggedIn' checks if the user is logged in.
	 * If the session is null or the session redirect to TUI exists then they are not considered to be logged in.
	 * 
	 * @return true if the user is loggedIn else return false
	 */
	public boolean isUserLoggedIn()
	{
		// A session whose redirection info asks for a TUI redirect does not count as logged in.
		// This assumes getTuiRedirectionInfo is non-null for any live session.
		return session != null && !session.getTuiRedirectionInfo().isRedirectToTUI();
	}
	
	public UserCredentials getLoggedInUser()
	{
		// Gives null, rather than throwing, when there is no session.
		return (session == null) ? null : session.getLoggedInUser();
	}
	
	public String getLoggedInUserObjectID()
	{
		// Unlike the accessors above, this skips checkState, so with no session it throws
		// NullPointerException.
		return session.getAddressInfoID();
	}
			
	/**
	 * Stop any threads in the thread pool.
	 */
	public final void exitAllThreads()
	{
		if (threadPool != null)
			threadPool.exitAllThreads();
	}
}
