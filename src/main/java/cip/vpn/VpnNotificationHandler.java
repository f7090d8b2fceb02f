package cip.vpn;

import cip.edge.EdgeUtilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.StringProperty;
import cip.setg.StatusProperty;
import cip.sipcc.SipEnhancedAlarmInfo;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;
import cip.util.TimeFormat;

import java.util.Date;
import java.util.HashMap;

/**
 * Listens for changes to device.settings.vpn.notify, pulls the pending notification from the VPN
 * client and moves the VPN state machine in response. The notification fields are static, so one
 * notification is handled at a time and later handlers read the values of the current one.
 */
public class VpnNotificationHandler implements IPropertyListener{
	
	private static final int VPN_STOP_CONNECTION = 0;
	private static VpnStateProperty vpnStateProperty;
	private static VpnJni vpnJni;
	private static int notifyType;
	private static int notifyCode;
	private static String notifyDesc;
	private static HashMap errorDescriptionMap;
	
	protected InterfaceProxy propertyListener;
    protected MessageQueueManager theQueueManager;

	protected VpnNotificationHandler() {
	}
	
	protected VpnNotificationHandler(MessageQueueManager theQueueMgr) {
		this.theQueueManager = theQueueMgr;
		initInterface();
	}
	
	private void initInterface() {
		IPropertyListener.Dispatcher pListener = 
            new IPropertyListener.Dispatcher(this);
        propertyListener = theQueueManager.createProxy(
            pListener, IPropertyListener.FAMILY);
        
        IntegerProperty vpnNotifyProperty = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.settings.vpn.notify");
		//initialize to the 'no VPN notifier' (ie. zero)
        vpnNotifyProperty.setValue(VpnNotifyProperty.VPN_NOTIFIER_NO_NOTIFIER);
		SystemManager.getPropertyManager().addListener((IPropertyListener)propertyListener,vpnNotifyProperty.getName());
	
		// Shared statics: handleCloseTunnel and handleTunnelDown are static and rely on these
		// being set by the first constructed handler.
		vpnStateProperty = (VpnStateProperty) SystemManager.getPropertyManager().getProperty("device.vpn.state");
		vpnJni = new VpnJni();
		createErrorDescriptionMap();
	}
	
	protected void disposeInterface(){
		theQueueManager.removeProxy(propertyListener);
	}
	
	/**
	 * This method maps the various notification type descriptions to 
	 * their current localized counterparts. This is to increase the verbosity
	 * in the Failed Connections list information for each entry
	 * 
	 */
	private void createErrorDescriptionMap() {
		// Keys are the exact description strings reported by the client; a description that
		// differs in any character falls back to the generic close reason in getCloseReason.
		errorDescriptionMap = new HashMap(27);
		
		errorDescriptionMap.put("disconnect: user initiated", PhraseTags.getPhraseText(1184));
		errorDescriptionMap.put("ssl write closed", PhraseTags.getPhraseText(1193));
		errorDescriptionMap.put("ssl write incomplete", PhraseTags.getPhraseText(1193));
		errorDescriptionMap.put("ssl read closed", PhraseTags.getPhraseText(1194));
		errorDescriptionMap.put("dtls write closed", PhraseTags.getPhraseText(1195));
		errorDescriptionMap.put("dtls write incomplete", PhraseTags.getPhraseText(1195));
		errorDescriptionMap.put("dtls read closed", PhraseTags.getPhraseText(1196));
		errorDescriptionMap.put("dtls read err", PhraseTags.getPhraseText(1196));
		errorDescriptionMap.put("DTLS dpd failure", PhraseTags.getPhraseText(1197));
		errorDescriptionMap.put("DTLS keepalive send error", PhraseTags.getPhraseText(1198));
		errorDescriptionMap.put("DTLS dpd timeout", PhraseTags.getPhraseText(1199));
		errorDescriptionMap.put("SSL dpd timeout", PhraseTags.getPhraseText(1200));
		errorDescriptionMap.put("SSL dpd send error", PhraseTags.getPhraseText(1201));
		errorDescriptionMap.put("address lease expired", PhraseTags.getPhraseText(1202));
		errorDescriptionMap.put("vpn internal error", PhraseTags.getPhraseText(1203));
		errorDescriptionMap.put("bad tun command", PhraseTags.getPhraseText(1204));
		errorDescriptionMap.put("tun interface error", PhraseTags.getPhraseText(1204));
		errorDescriptionMap.put("tun read failed", PhraseTags.getPhraseText(1205));
		errorDescriptionMap.put("send address renew failed", PhraseTags.getPhraseText(1206));
		errorDescriptionMap.put("SSL keepalive send error", PhraseTags.getPhraseText(1207));
		errorDescriptionMap.put("SSL rekey (re-connect) failed", PhraseTags.getPhraseText(1208));
		errorDescriptionMap.put("SSL rekey, re-neg pending", PhraseTags.getPhraseText(1209));
		errorDescriptionMap.put("SSL rekey, re-neg failed", PhraseTags.getPhraseText(1210));
		errorDescriptionMap.put("SSL rekey, handshake failed", PhraseTags.getPhraseText(1211));
		errorDescriptionMap.put("send ssl rekey failed", PhraseTags.getPhraseText(1212));
		errorDescriptionMap.put("send dtls rekey failed", PhraseTags.getPhraseText(1213));
		errorDescriptionMap.put("send ssl compress reset failed", PhraseTags.getPhraseText(1214));
	}
	
	private static final boolean VERBOSE = false;
    private static void debug(String msg) {
        if (TraceDefaults.checkLevel(Level.DEBUG))
            TraceDefaults.traceInterface.debug(
                VpnNotificationHandler.class.getName(), "?", 
                "VpnNotificationHandler: " + msg);
    }
    
    private static void warn(String msg) {
        if (TraceDefaults.checkLevel(Level.WARN))
            TraceDefaults.traceInterface.warn(
                VpnNotificationHandler.class.getName(), "?", 
                "VpnNotificationHandler: " + msg);
    }
    
    private static void notice(String msg) {
        if (TraceDefaults.checkLevel(Level.NOTICE))
            TraceDefaults.traceInterface.notice(
                VpnNotificationHandler.class.getName(), "?", 
                "VpnNotificationHandler: " + msg);
    }

	/* (non-Javadoc)
	 * @see cip.props.IPropertyListener#propertyChanged(cip.props.Property)
	 */
	public void propertyChanged(Property origProperty) {
		
		String propName = origProperty.getName();
		debug("PropertyChanged(): "+propName);
		
//		 handle VPN notifications
		if (propName.equals("device.settings.vpn.notify")) {
			// Kept outside the try so the finally block can reset the notifier even when handling
			// throws.
			VpnNotifyProperty origVpnNotifier = null;
			try {
				origVpnNotifier = (VpnNotifyProperty)origProperty;
				int currentNotifier = origVpnNotifier.getValue();
				
				if(currentNotifier != VpnNotifyProperty.VPN_NOTIFIER_NO_NOTIFIER) {
					debug("get VPN notificatioin from "+currentNotifier);
					// Notifications that arrive while VPN mode is off are still consumed and reset
					// below, so they do not block later ones.
					if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.mode")).getValue()) {
						handleVpnNotification();
					}else{
						notice("device.vpn.mode is disabled when receive notification from "+currentNotifier);
					}
				}
			}finally{
				// Resetting to the no-notifier value lets VpnNotifyProperty release the oldest
				// queued notifier. If this reset is skipped, every later notification stays cached
				// and is never delivered.
				if(origVpnNotifier!=null){
					if( origVpnNotifier.getValue() != VpnNotifyProperty.VPN_NOTIFIER_NO_NOTIFIER) {
						debug("reset vpn notifier from "+origVpnNotifier.getValue() 
								+" to "+VpnNotifyProperty.VPN_NOTIFIER_NO_NOTIFIER);
						origVpnNotifier.setValue(VpnNotifyProperty.VPN_NOTIFIER_NO_NOTIFIER);
					}else{
						debug("ignore the notifier from "+VpnNotifyProperty.VPN_NOTIFIER_NO_NOTIFIER);
					}
				}else{
					warn("vpnNotifyProperty is null");
				}
			}
			
		}
		
		return;
	}

	/* (non-Javadoc)
	 * @see cip.props.IPropertyListener#propertyAdded(cip.props.Property)
	 */
	public void propertyAdded(Property prop) {
		return;
		
	}

	/* (non-Javadoc)
	 * @see cip.props.IPropertyListener#propertyRemoved(cip.props.Property)
	 */
	public void propertyRemoved(Property prop) {
		return;
		
	}
	
	public void addListener(Interface obj, Class intf) {
		return;
		
	}
	
	public void removeListener(Interface obj, Class intf) {
		return;
		
	}
	
	private void handleVpnNotification(){
		debug("handleVpnNotification()");
		getNotificationMessage();
		processNotification();
	}
	
	private void getNotificationMessage(){		
		// Must run before processNotification, which branches on the static type, code and
		// description filled in here.
		NotificationObject notifyObj = vpnJni.getVpnClientNotification();
		notifyType = notifyObj.getNotifyType();
		notifyCode = notifyObj.getNotifyCode();
		notifyDesc = notifyObj.getDescription();
		debug("Notification -- NotifyType: " + notifyType + "  NotifyCode: " + notifyCode + " NotifyDescription: " + notifyDesc);
	}
	
	private void processNotification(){
		// Types 1, 2, 4 and 5 share one failure path, 3 is connected, 6 is a configuration change
		// and 7 is an error. Any other type is ignored.
		switch (notifyType) {
			case 1:
			case 2:
			case 5:
				processLoginOrConnectFailure();
				break;
			case 3:
				/*
				 * The user may have cancelled the VPN before the connected notification
				 * arrived. In that case the VPN stays idle and the notification is ignored.
				 */
				if(!Vpn.userInitiateCancel){
					VpnStateHandler.handleVPN_CONNECTED_STATE();
				}else{
					debug("[processNotification]user has cancelled VPN, ignore the connected notification");
				}
				break;
			case 4:
				processLoginOrConnectFailure();
				break;
			case 6:
				processConfigChange();
				break;
			case 7:
				processError();
				break;
			default:
				break;	
		}
	}
	
	/**
	 * This method handles connection failure.
	 * 
	 */
	private void processLoginOrConnectFailure() {
		debug("processLoginOrConnectFailure()");
		switch (notifyCode) {
			case 2:
			case 4:
			case 5:
			case 10:
			case 13:
			case 14:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 29:
			case 32:
			case 34:
			case 35:
			case 36:
			case 39:
			case 40:
			case 41:
			case 42:
			case 46:
			case 47:
				handleVPNRetryConnection();
				break;
			case 11:
				handleVPNCredentialFailure();
				break;
			case 28:
			case 30:
				handleVPNDisconnect();
				break;
			case 37:
			case 38:
			case 45:
				// Set before retrying so that, once every concentrator has failed,
				// handleAllConcentratorsFailed reports a certificate failure.
				Vpn.certFailure = true;
				handleVPNRetryConnection();
				break;
			case 48:
				handleRetryWithSameUrl();
				break;
			default:
				// handle default notifyCode
				debug("VPNC Automatically retrying connection");
				// Records the closed tunnel only when it was up, so a failed attempt does not add
				// a past connection.
				if(Vpn.isConnected()){
					handleTunnelDown(getCloseReason());
				}				
				// Only show the retry toast if the "Connecting..." screen
                // is not already showing.
				if (notifyType == 4 &&
					!(VpnLoginModel.connectingScreenShowing)) {
					if(Vpn.retryConnection()){
						Vpn.startRetryToast();
						Vpn.setRetryConnection(false);
					}
				}
				// Applied for every unlisted code, after any tunnel-down bookkeeping above.
				vpnStateProperty.setValue(VpnStateProperty.VPN_STATE_CONNECTING);
		}
	}
	
	private void processConfigChange(){
		debug("processConfigChange()");
		if(notifyCode == 43){
			//If the tunnel is up, shut down the tunnel and re-establish the VPN
			//tunnel with the new correct configuration parameters.
			debug("Config file changed while tunnel is up, restart VPN tunnel.");
			handleCloseTunnel(PhraseTags.getPhraseText(1188));
		}else if(notifyCode == 44){
			int useCertValue = ((VpnAuthMethodProperty)SystemManager.getPropertyManager().getProperty
	                 ("device.settings.config.vpngroup.authmethod")).getValue();
			// Only auth methods 1 and 2 depend on the LSC, so the tunnel is restarted only then.
			if(useCertValue == 1 || useCertValue == 2){
				debug("LSC changed and phone uses certificate authentication. Re-establishing tunnel");
				handleCloseTunnel(PhraseTags.getPhraseText(1189));
			}
		}
	}


	private void processError() {
		debug("processError");
		switch(notifyCode){
		case 3:
			handleVPNRetryConnection();
			break;
		default:
			break;
		}
	}
	
	private void handleRetryWithSameUrl(){
		debug("handleRetryWithSameUrl()");
		// Allows the same URL four attempts in all (counter 0 to 3) before moving on. The counter
		// is reset so the next URL starts fresh.
		if(Vpn.numRetriesWithSameUrl > 2){
			debug("Exceeded maximum retries with same url. Try next url.");
			Vpn.numRetriesWithSameUrl = 0;
			handleVPNRetryConnection();
		}else{
			Vpn.numRetriesWithSameUrl++;
			VpnStateHandler.handleVPN_CONNECTING_STATE();
		}
	}

	/**
	 * This method does the configuration necessary to configure the VPN client with 
	 * the next available URL in the list of URLs to try
	 * 
	 */
	private void handleVPNRetryConnection() {
		debug("handleVpnRetryConnection()");
		// Code 29 keeps the current URL and goes back to collecting credentials instead of
		// advancing through the list.
		if(notifyCode == 29){
			debug("Secure Gateway initiated logout - Automatic Reconnect and reuse working URL");
			handleCloseTunnel(PhraseTags.getPhraseText(1190));
			VpnStateHandler.handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
		}else{
			if(Vpn.userInitiateCancel){
				debug("[handleVPNRetryConnection] user has cancelled VPN, would not retry connecting.");
				VpnStateHandler.handleVPN_IDLE_STATE();
				return;
			}
			// With a list of 3 URLs, all have failed once numConcentratorsTried reaches 2, because
			// the first URL is not counted. An empty list makes the bound -1 and never matches.
			if(Vpn.numConcentratorsTried == Vpn.vpnUrlList.size()-1) {
				handleAllConcentratorsFailed();
			} else {
				/* If we failed to connect to every concentrator, pop up
				 * failure screen.
				 * Otherwise, try the next concentrator.  
				 */
				tryNextConcentrator();
				// Counted after tryNextConcentrator so the comparison above sees only
				// concentrators already attempted.
				Vpn.numConcentratorsTried++;
			}
		}
	}
	
	private void handleAllConcentratorsFailed() {
		debug("handleAllConcentratorsFailed()");
		StatusProperty statusProp = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
		if (Vpn.certFailure) {
			if(notifyCode == 38){
				// Code 38 gets its own status text and failure reason 1; other certificate
				// failures use reason 6.
				statusProp.persistValue(PhraseTags.getPhraseText(4264));
				handleFailedConnection(1);
			}else{
				statusProp.persistValue(PhraseTags.getPhraseText(1169));
				handleFailedConnection(6);
			}
			handleCertificateFailure();
		} else {
			if (Vpn.urlTooLong) {
				statusProp.persistValue(PhraseTags.getPhraseText(1177)); 
				// Cleared once reported so a later failure is not also blamed on URL length.
				Vpn.urlTooLong = false;
				handleFailedConnection(3);
			} else {
				statusProp.persistValue(PhraseTags.getPhraseText(1169));
				handleFailedConnection(2);
			}
			Vpn.stopToast();
			Vpn.getInstance().displayAlert(PhraseTags.getPhraseText(4280), PhraseTags.getPhraseText(4281), 4);
		}
		// Need to reset the working URL to the one at the head
		// of the list.
		VpnStateHandler.setWorkingUrl();
		VpnStateHandler.handleVPN_IDLE_STATE();		
		return;
	}
	
	/**
	 * Try the next concentrator in the list.
	 */
	private void tryNextConcentrator() {
		debug("tryNextConcentrator() - Automatic Reconnect with next VPN URL.");					
		String newUrl;
		/* Wraparound at the end of list. */
		if (Vpn.currentConcentrator == Vpn.vpnUrlList.size()-1)
			Vpn.currentConcentrator = 0;
		else
			Vpn.currentConcentrator++;
		/* Get the next one in the list. */
		newUrl = (String)Vpn.vpnUrlList.get(Vpn.currentConcentrator);
		/* Save the new URL. */
		vpnJni.setVpnClientUrl(newUrl);
		// Saved before the connecting state starts, so the client connects to the new URL.
		vpnJni.saveVpnClientConfiguration();
		/* Start the reconnection process. */
		VpnStateHandler.handleVPN_CONNECTING_STATE();
	}
	
	/**
	 * This method handles disconnection.Re-establishes the VPN tunnel in case of Userinitiated disconnect or logout
	 * 
	 */
	private void handleVPNDisconnect(){
		debug("handleVPNDisconnect()");
        // During a network settings reset the device is about to reset itself, so no reconnect is
        // attempted.
        if (EdgeUtilities.resettingServiceMode) {
            notice(
                "handleVPNDisconnect() do not reconnect to vpn" 
                + " after \"reset network settings\" is selected" 
                + " in that it will reset device");
            return;
        }
		if(notifyCode == 30 || notifyCode == 28){
			if (((BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.autonetdetect")).getValue())
				Vpn.runAutoDetect();			
			if(((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.mode")).getValue()){
				debug("Previous User-initiated disconnect or logout. Re-Establish VPN tunnel.");
				// A pending change reconnects directly with the saved credentials and consumes the
				// flag; otherwise the user is asked for credentials again.
				if(Vpn.change){
					Vpn.setRetryConnection(false);
					VpnStateHandler.handleVPN_CONNECTING_STATE();
					Vpn.change = false;
				}else{
					if(Vpn.userInitiateCancel){
						debug("[handleVPNDisconnect] user has cancelled VPN, would not retry connecting.");
						VpnStateHandler.handleVPN_IDLE_STATE();
						return;
					}
					VpnStateHandler.handleVPN_COLLECTING_AUTH_CREDENTIALS_STATE();
				}
			}else{
				VpnStateHandler.handleVPN_IDLE_STATE();
			}
		}
	}
	
	/**
	 * This method handles wrong credentials being entered. Stops the connect retry mechanism 
	 * and throws a message to the user that username or password has been entered incorrectly.
	 * 
	 */
	private void handleVPNCredentialFailure(){
		debug("handleVPNCredentialFailure()");
		VpnAuthMethodProperty vpnAuthMethodProp = (VpnAuthMethodProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vpngroup.authmethod");
	    int authMethod = vpnAuthMethodProp.getValue();         

		// Method 2 is certificate authentication: no cached password to clear, so it follows the
		// certificate retry path.
		if (authMethod == 2) {
			/*
			 * Do not need to clear password cache if auth type is set to certificate
			 */
			Vpn.certFailure = true;
			handleVPNRetryConnection();
		}else{
			handleUsernamePasswordFailure();
		}
	}

	private void handleCertificateFailure(){
		Vpn.stopToast();
		Vpn.getInstance().displayAlert(PhraseTags.getPhraseText(4278), PhraseTags.getPhraseText(4281), 4);
		VpnStateHandler.handleVPN_IDLE_STATE();
	}
	
	private void handleUsernamePasswordFailure(){
		Vpn.stopToast();
		// The state goes idle before the cancel check, so a late failure after a cancel still
		// leaves the VPN idle.
		VpnStateHandler.handleVPN_IDLE_STATE();		
		/*
		 * The user may have cancelled the VPN while the tunnel setup was still pending,
		 * so this callback can arrive late; it is ignored then.
		 */
		if(Vpn.userInitiateCancel){
			warn("[handleUsernamePasswordFailure] ignore handleUsernamePasswordFailure since user has cancelled the VPN");
			return;
		}
		Vpn instance = Vpn.getInstance();
		handleFailedConnection(7);
		vpnClearPasswordCache();
		if (VpnLoginModel.getInstance() != null)
			VpnLoginModel.getInstance().clearPassword();
		instance.displayAlert(PhraseTags.getPhraseText(4279), PhraseTags.getPhraseText(4282), 3);
	}
	
	protected static void handleFailedConnection(int vpnProblem) {
		debug("handleFailedConnection");
		Date vpnDownTime = new Date(System.currentTimeMillis());
		VpnTunInfoObject failedConnection = new VpnTunInfoObject();
		failedConnection.setConnectionDate(vpnDownTime.getTime());
		failedConnection.setFailureReason(vpnProblem);
		// Failures recorded before the time shift has changed are marked as needing a time update.
		if(Vpn.timeShiftChanged)
			failedConnection.setNeedsTimeUpdate(false);
		else
			failedConnection.setNeedsTimeUpdate(true);
		VpnPastConnectionsProperty vpnProperty = (VpnPastConnectionsProperty) SystemManager.getPropertyManager().getProperty("device.vpn.failedconnections");
		vpnProperty.persistValue(failedConnection);
		return;
	}
	
	/**
	 * This method gets a description of the type of notification received 
	 * from the Vpnc client
	 * 
	 */
	private String getCloseReason() {
		String closeReason;
		if(errorDescriptionMap.containsKey(notifyDesc)) {
			closeReason = (String) errorDescriptionMap.get(notifyDesc);
		} else {
			closeReason = PhraseTags.getPhraseText(1215);
		}
		
		return closeReason;
	}
	
	
	/**
	 * Records the closed tunnel and updates the status and deregistration info.
	 * 
	 * @param reason the close reason
	 */
	protected static void handleTunnelDown(String reason) {
		debug("handleTunnelDown()");
		Date vpnDownTime = null;
		/*
		 * Record the completed connection only if the connect time is known.
		 */		
		if( Vpn.connectDate!= null){
			vpnDownTime =  new Date(System.currentTimeMillis()); 
			VpnTunInfoObject pastConnection= new VpnTunInfoObject();
			// Duration is the time from connectDate until now. connectDate is cleared afterwards
			// so the same connection is not recorded twice.
			pastConnection.setConnectionDuration(TimeFormat.formatDurationString((vpnDownTime.getTime()) - Vpn.connectDate.getTime()));
			pastConnection.setConnectionDate(Vpn.connectDate.getTime());
			pastConnection.setFailureReason(reason);
			pastConnection.setTimeOfFailure(TimeFormat.formatTimeString(vpnDownTime));		
			VpnPastConnectionsProperty vpnProperty = (VpnPastConnectionsProperty) SystemManager.getPropertyManager().getProperty("device.vpn.pastconnections");
			vpnProperty.persistValue(pastConnection);
			Vpn.connectDate = null;
		}else{
			notice("missing Phone-VPN connected time");
		}
		
		StatusProperty statusProp = (StatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.status.messages");
		statusProp.persistValue(PhraseTags.getPhraseText(4351));
		
        try {
        	// Set last deregistration reason to VPN DOWN...
            if (!"disconnect: user initiated".equals(VpnNotificationHandler.notifyDesc) ||
                !PhraseTags.getPhraseText(
                    1184).equals(
                	
                    reason)) {
            	
                reason += "; " + PhraseTags.getPhraseText(
                    1192);
            }
            SipEnhancedAlarmInfo eSaiProperty = (SipEnhancedAlarmInfo)
                SystemManager.getPropertyManager().getProperty(
                    "device.deregistration.alarm.info.0");
            eSaiProperty.setLastSipMsgExchanged(reason);
            eSaiProperty.setLastDeregistrationReason(
                108);
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        // Arms the one-time retry toast that processLoginOrConnectFailure shows on the next
        // failure.
        if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.vpn.mode")).getValue())
        	Vpn.setRetryConnection(true);
	}
		
	/**
	 * This method closes the tunnel if it is connected or connecting
	 * and records the close reason.
	 * 
	 */
	public static void handleCloseTunnel(String closeReason){
		debug("handleCloseTunnel()");
		int previousState =  vpnStateProperty.getValue();
		// Acts only in states 4 and 5; in any other state the call does nothing and records
		// nothing.
		if(previousState == VpnStateProperty.VPN_STATE_CONNECTING || previousState == VpnStateProperty.VPN_STATE_CONNECTED){
			//Moving the VPN state to IDLE. This will prevent any other messages to be received till we go 
			//down for good. Mask the disconnect notification messages till IDLE state. They would be received 
			//but they have nothing of significance since the tunnel is being brought down by us
			VpnStateHandler.handleVPN_IDLE_STATE();
			
			vpnJni.controlVpnClientTunnel(VPN_STOP_CONNECTION);
			handleTunnelDown(closeReason);
		}
	}
	
	/**
	 * This method clears the VPN credentials cache. This is called in case there was a username/password authentication failure
	 * 
	 */
	private void vpnClearPasswordCache(){
		debug("vpnClearPasswordCache()");
		// Clear the password property for device.passwd.
        StringProperty passwdProp =
            (StringProperty) SystemManager.getPropertyManager().getProperty(
                "device.passwd");
        // Empties device.passwd so the rejected password is not reused on the next attempt.
        passwdProp.setValue("");
	}
}
