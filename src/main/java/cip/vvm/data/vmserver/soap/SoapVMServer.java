/*
 * Implements the voicemail server operations over SOAP. The constructor first reconciles the
 * shared Unity Connection flag with the stored server parameters. Each public operation then calls
 * checkState and hands its work to a helper (authentication, messaging, call control or call
 * setup) that is built on first use and given this server. login stores the session that the
 * authentication helper returns, wakes a waiting keep-alive thread and, on Unity Connection
 * servers, swaps the current server name for a resolved IP address. startSessionKeepAlive runs a
 * separate thread that later calls refreshLogin through the failover service's proxy.
 */
package cip.vvm.data.vmserver.soap;

import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.vvm.ModuleRegistry;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.ExtraMessageProperties;
import cip.vvm.applayer.MailboxSize;
import cip.vvm.applayer.Message;
import cip.vvm.applayer.MessageCount;
import cip.vvm.applayer.MessageFlags;
import cip.vvm.applayer.Messages;
import cip.vvm.applayer.MsgDeleteType;
import cip.vvm.applayer.MsgFilterType;
import cip.vvm.applayer.MsgSortType;
import cip.vvm.applayer.PlayInfo;
import cip.vvm.applayer.ReceiptProperties;
import cip.vvm.applayer.RecordInfo;
import cip.vvm.applayer.RecordMode;
import cip.vvm.applayer.User;
import cip.vvm.applayer.UserCredentials;
import cip.vvm.applayer.VMAppFactory;
import cip.vvm.applayer.VMServer;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.appproperties.VMServerParams;
import cip.vvm.appproperties.VMServerProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;
import cip.vvm.ui.Action;

import java.util.Vector;

//VMServer Implementation for SOAP VMS Server Data Source
public class SoapVMServer extends VMServer{
	public static final String TAG = "SoapVMServer";

	/**
	 * Each helper stays null until its getter first runs; the getter then builds it with this
	 * server and returns the same object on every later call.
	 */
	private MessagingDataMapper 	messagingDataMapper = null;
	private AuthenticationSoapHandler 	authenticationSoapHandler = null;
	private CallControlSoapHandler 		callControlSoapHandler = null;
	private MessagingSoapHandler 		messagingSoapHandler = null;
	private ConversationSoapHandler 	conversationSoapHandler = null;
	private CallSetupManager			callSetupManager = null;

	/**
	 * Stays null until startSessionKeepAlive runs, so login can only wake a thread that already
	 * exists.
	 */
	private SessionKeepAlive sessionKeepAlive = null;


	/**Instantiate VMServer with the appropriate parameters*/
	public SoapVMServer(VMServerParams serverParams){
		super(serverParams);		// call to super class constructor

		// The static flag keeps its value only when it is true and the stored setting is false.
		// For example, flag true and stored false keeps true; flag false and stored true sets
		// true; both false gives false.
		boolean vmServerIsUnityCxnSetInRecordStore = serverParams.isIsServerUnityCxnSetInRecordStore();
		boolean vmServerIsUnityConnection = CallControlProperties.VMSERVER_IS_UNITY_CONNECTION;

		Log.d(TAG, "SoapVMServer() serverParams: "
			+ String.valueOf(vmServerIsUnityCxnSetInRecordStore)
			+ ", vmServerIsUnityConnection: "
			+ String.valueOf(vmServerIsUnityConnection));

		// If there is an AppProperty override in effect then we will use that. Otherwise
		// set the vmServerIsUnityConnection by what is set in the record store
		if (vmServerIsUnityConnection && !vmServerIsUnityCxnSetInRecordStore)
		{
			Log.d(TAG, "Overriding Unity Connection AppProperty is set");
		}
		else
		{
			Log.d(TAG, "Setting Unity Connection AppProperty to be: "
							+ vmServerIsUnityCxnSetInRecordStore);

			// Writes the static flag that MethodInvoker reads to choose the URL layout. A Login
			// that gets a 404 there can flip it again.
			CallControlProperties.VMSERVER_IS_UNITY_CONNECTION = vmServerIsUnityCxnSetInRecordStore;
		}
	}

    /**
     * If the authentication helper throws, the exception propagates before the keep-alive thread
     * is woken or the address is resolved, and the session field is not assigned.
     */
    public void login(UserCredentials credentials) throws VMServerException{
		Log.d(TAG, "login() userCredentials");
    	//Login, sets the session
       	this.session = getAuthenticationSoapHandler().login(credentials);

      	//After Login is successful we are able to send keep alives
       	if(sessionKeepAlive != null) {	// NB: only notify a thread that has already been created

           	//To notify thread in case it was waiting for a session
           	synchronized (sessionKeepAlive) {
               	// Wakes the keep-alive thread from its wait for a session. notify must be called
               	// while holding the thread object's monitor, otherwise it throws
               	// IllegalMonitorStateException.
               	sessionKeepAlive.notify();
       		}
	 	}

		// resolve the IP ADDRESS of the server here in the soap specific
		// part as it depends on the detected server type
		if(CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
		{
			// Returns early when the failover service already reports a resolved voicemail server,
			// so the current server is not replaced a second time.
			if( ( ServiceRegistry.get().getFailoverService() != null )
					&& ( ServiceRegistry.get().getFailoverService().voicemailServerResolved() ) )
			{
				Log.d(TAG, "login() voicemail_server has already resolved");
				return;
			}

			// Port follows the transport flag: 80 for http, 443 when secure HTTPS is on.
			int port = 80;
			if (VMServerProperties.USE_SECURE_HTTPS_CONNECTION)
			{
				port = 443;
			}

			// Resolution runs after the login call because that call can toggle the Unity
			// Connection flag, and only the Unity Connection branch resolves the address.
			final String serverIPAddress = getResolvedIPAddress( getCurrentServer(), port );

			Log.d(TAG, "login() Setting Current Server IP Address to = " + serverIPAddress);

			// Replaces the stored host name with the address, so later URLs are built from the IP.
			setCurrentServer(serverIPAddress);
		}
	}

    public void logout() throws VMServerException {
		Log.d(TAG, "logout()");

    	try{
    		// checkState sits inside the try, so the session is cleared even when checkState
    		// itself throws.
    		checkState();
			getAuthenticationSoapHandler().logout();
		}
		finally{
			//Even if there's an exception, set the session to null.
			//This will cause a checkstate exception that should be handled by the caller
			session=null;
		}
	}

	/** Used by the keepalive thread to refresh the session */
    public void refreshLogin() throws VMServerException {
        // Called by the keep-alive thread once the time since the last SOAP call nears the session
        // timeout minus its buffer.
        checkState();
        getAuthenticationSoapHandler().refreshLogin();
	}

    public MessageCount getMessageCounts() throws VMServerException {
    	checkState();
        return getMessagingSoapHandler().getMessageCounts();
	}

    public Messages getMessages(int pageNumber, int pageSize, MsgFilterType filterType, MsgSortType sortType)
                   throws VMServerException {
    	checkState();
        return getMessagingSoapHandler().getMessages(pageNumber,pageSize,filterType,sortType);
	}

        /**
         * Sending, forwarding, replying, deleting and flag changes go through the messaging data
         * mapper, while counts, listings, searches and address info go to the messaging SOAP
         * handler.
         */
        @Override
    public void forwardMessage(Message vmmsg, String fwdPrologueID,
                               MessageFlags msgFlags,
                               User[] addressInfo) throws VMServerException
    {
    	checkState();
            getMessagingDataMapper().forwardMessage(vmmsg,fwdPrologueID,msgFlags,addressInfo);
	}

    @Override
    public void replyMessage(Message vmmsg, String replyPrologueID,
                             MessageFlags msgFlags,
                             User[] addressInfo) throws VMServerException
	{
    	checkState();
        getMessagingDataMapper().replyMessage(vmmsg,replyPrologueID,msgFlags,addressInfo);
	}

    @Override
    public void sendMessage(String greetingID, MessageFlags msgFlags, User[] addressInfo)
           throws VMServerException {
    	checkState();
            getMessagingDataMapper().sendMessage(greetingID,msgFlags,addressInfo);
	}

    public User[] searchRecipient(String searchString,
                                         boolean searchLocalOnly,
                                         long networkIOTimeout)
                  throws VMServerException {
    	checkState();
        return getMessagingSoapHandler().searchRecipient(searchString,searchLocalOnly,networkIOTimeout);
	}

    public void deleteMessages(Messages vmmsgs, MsgDeleteType deleteType)
                throws VMServerException {
    	checkState();
        getMessagingDataMapper().deleteMessages(vmmsgs,deleteType);
	}

    public void emptyDeletedItems() throws VMServerException {
    	checkState();
        getMessagingDataMapper().emptyDeletedItems();
	}

    public ExtraMessageProperties getExtraMessageProperties(Message vmmsg)
                                                        throws VMServerException
	{
    	checkState();
      	return getMessagingDataMapper().getExtraMessageProperties(vmmsg);
	}

    public ReceiptProperties getReceiptProperties(Message vmmsg)
                                              throws VMServerException {
     	checkState();
     	return getMessagingDataMapper().getReceiptProperties(vmmsg);
	}

    public User[] getSenderAndRecipientUserInfo(Message vmmsg)
                               throws VMServerException {

    	// vmmsg is dereferenced for this log line before checkState, so a null message raises
    	// NullPointerException before any state check.
    	Log.d(TAG, "getSenderAndRecipientUserInfo() message: "
    			+ vmmsg.toString());

    	checkState();
        return getMessagingSoapHandler().getMessageAddressInfo(vmmsg);
	}

    public PlayInfo playMessage(String vmmsgId, long startPos, long endPos,
                long blockTimeMs, boolean synchronous, Action endCallback)
         throws VMServerException{
    	checkState();
            return getCallSetupManager().playMessage(vmmsgId,startPos,endPos,blockTimeMs,synchronous,endCallback);
	}

    public RecordInfo recordMessage(RecordMode recordMode,
                                    long blockTimeMs,
                                    Action endCallback)
                throws VMServerException{
    	checkState();
            return getCallSetupManager().recordMessage(recordMode,blockTimeMs,endCallback);
	}

    public void stopMessage(boolean replay) throws VMServerException {
    	checkState();
        getCallSetupManager().stopMessage(replay);
	}

    public void hangupCall() throws VMServerException {
    	checkState();
        // Hangup is handled by the phone control module, not by a SOAP call, but still requires
        // checkState to pass.
        ModuleRegistry.get()
            .getPhoneControl().hangupTrapCall();
	}

    public int getSpeed() throws VMServerException {
    	checkState();
       return getCallControlSoapHandler().getSpeed();
	}

    public void setSpeed(int speed) throws VMServerException {
    	checkState();
        getCallControlSoapHandler().setSpeed(speed);
	}

    public void setMessageFlags(Messages vmmsgs, MessageFlags msgFlags)
                 throws VMServerException {
    	checkState();
            getMessagingDataMapper().setMessageFlags(vmmsgs,msgFlags);
	}

    public void runConversation(String isData) throws VMServerException {
    	checkState();
        getCallSetupManager().runConversation(isData);
	}

    public void connectPreemptiveTrapCall() throws VMServerException {
    	checkState();
        // Goes to the phone control module rather than a SOAP helper.
        ModuleRegistry.get()
            .getPhoneControl().connectCall(3);
	}

	/**
     * Starts the session keep alive thread, unless it is already active
     */
    public void startSessionKeepAlive(){
        // Creates the thread only once. A thread object that exists but is inactive is activated
        // again rather than replaced, and an active one is left alone.
        if(sessionKeepAlive == null){
        	sessionKeepAlive = new SessionKeepAlive(this);
        	sessionKeepAlive.activateThread();
        }
        else{
        	if(!sessionKeepAlive.isActive()){
        		sessionKeepAlive.activateThread();
        	}
        	else {
				Log.d(TAG, "sessionKeep alive not null, no need to start thread");
        	}
        }
    }

	public void setMailboxSize(MailboxSize mailboxSize) {
		Log.d(TAG, "setMailboxSize() " + mailboxSize);
		// Stores the value without calling checkState, so it works with or without a session.
		this.mailboxSize = mailboxSize;
	}

    /**
     * Close any soap connections that are still open
     */
    public void closeAnyOpenConnections() {
        // MethodInvoker is a single shared instance whose requestor list is static, so this
        // disposes every in-flight SOAP request, not only this server's.
        MethodInvoker.getInstance().closeAnyOpenConnections();
	}

	ThreadPool getThreadPool(){
		// Built lazily from the application in the factory server's parameters; the
		// SessionKeepAlive constructor calls this getter to obtain its pool.
		if(threadPool == null){
			threadPool =
				new ThreadPool(VMAppFactory.getServer().getServerParams().getApplication(), "VMServer");
		}
		return threadPool;
	}

	MessagingDataMapper getMessagingDataMapper(){
		if(messagingDataMapper == null){
			messagingDataMapper = new MessagingDataMapper(this);
		}
		return messagingDataMapper;
	}


	AuthenticationSoapHandler getAuthenticationSoapHandler(){
		if(authenticationSoapHandler == null){
			authenticationSoapHandler = new AuthenticationSoapHandler(this);
		}
		return authenticationSoapHandler;
	}

	CallControlSoapHandler getCallControlSoapHandler(){
		if(callControlSoapHandler == null){
			callControlSoapHandler = new CallControlSoapHandler(this);
		}
		return callControlSoapHandler;
	}

	MessagingSoapHandler getMessagingSoapHandler(){
		if(messagingSoapHandler == null){
			messagingSoapHandler = new  MessagingSoapHandler(this);
		}
		return messagingSoapHandler;
	}

	ConversationSoapHandler getConversationSoapHandler(){
		if(conversationSoapHandler == null){
			conversationSoapHandler = new ConversationSoapHandler(this);
		}
		return conversationSoapHandler;
	}

	CallSetupManager getCallSetupManager(){
		if(callSetupManager == null){
			callSetupManager = new CallSetupManager(this);
		}
		return callSetupManager;
	}

	private String getResolvedIPAddress(String hostnameOrIP, int port)
	{
		Log.d(TAG, "getResolvedIPAddress() host: "
						+ hostnameOrIP);

		// Defaults to the input, so an IP literal, a disabled host-name lookup or an empty DNS
		// answer all return the string unchanged.
		String resolvedIPAddr = hostnameOrIP;

		if (IpAddress.isHostName(hostnameOrIP) && !NetUtil.doNotParseHostNames())
		{
			// Query the dns server and use the first address
			Vector theIpAddrs = NetUtil.getIPAddress(hostnameOrIP);
			if (!theIpAddrs.isEmpty())
			{
				// When DNS returns several addresses, only the first element of the vector is
				// used.
				resolvedIPAddr = (String)(theIpAddrs.listIterator().next());

				Log.d(TAG, "getResolvedIPAddress() by dns server, return "
								+ resolvedIPAddr);
			}
		}

		Log.d(TAG, "getResolvedIPAddress() result: "
						+ resolvedIPAddr);


                // Returns either the first resolved address or the original string, never null
                // unless the input was null.
                return resolvedIPAddr;
	}
}
