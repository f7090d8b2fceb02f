package cip.sipcc;
import cip.callagent.CallHandle;
import cip.callagent.Device2ServerTransportIF;
import cip.callagent.ForwardProperty;
import cip.callagent.ICallControl;
import cip.callagent.IManagement;
import cip.callagent.ManagementListenerIF;
import cip.cfg.DeviceLines;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.logger.AlarmComObject;
import cip.logger.AlarmIF;
import cip.logger.AlarmerIF;
import cip.logger.EnhancedAlarmIF;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.mmgr.IMediaManagerStreaming;
import cip.props.BooleanProperty;
import cip.props.ByteArrayProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IPPreferenceModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.SettingsMediator;
import cip.setg.SettingsMediatorFactory;
import cip.sys.ITimerListener;
import cip.sys.Module;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.trace.SipAlarmObject;
import cip.vpn.VpnStateProperty;

/**
 * 
 * Adapter class between CC and Platform
 * 
 */
public class SipCcAdapter extends Module implements IPropertyListener,
		ITimerListener, ManagementListenerIF, Device2ServerTransportIF,
		AlarmerIF {

	public static int ipv4StackState = -99;
	public static int ipv6StackState = -99;
	private PropertyManagerServices propertyManager;
	
	private UserLocaleProperty userLocale;
	private NetworkLocaleProperty networkLocale;
	private BooleanProperty cmChanged;

	private IManagement mgmtSink;
	private ICallControl callControlStatusSink;
	private FeatureKeyHandler skHandler = FeatureKeyHandler.getInstance();
	private ObservedCallList callList = new ObservedCallList();

	private CcMgmtListener mgmtHandler = new CcMgmtListener(this, skHandler);

	private boolean headsetOn = false;
	private int hookState = HookSwitchFeature.ON_HOOK.getId();
	private boolean speakerOn = false;

	private ITimerListener.Proxy timerProxy;

	/* keep track of need to enter EnergyWise mode */
	private Timer ewPowerDownTimer = Timer.NULL_TIMER;
	private boolean ewRequestPending = false;

	private IpStacksStateProperty ipStacksStateProperty;
	private boolean ipv4Valid = false;
	private boolean ipv6Valid = false;

	private IntegerProperty systemState;
	
	private BooleanProperty dcxInUpgrade;

	/**
	 * Pushes the configured DTMF level to the streaming service; returns early when the property
	 * is absent, so no level is set then.
	 */
	private void initMediaParams() {
		PropertyManagerServices propertyMgr;
		propertyMgr = SystemManager.getPropertyManager();
		IntegerProperty prop = (IntegerProperty) propertyMgr.getProperty("device.settings.config.sipprofile.dtmfdblevel");
		if (prop == null) {
			return;
		}
		// An out-of-range setting falls through the default branch and keeps this value, the same
		// as setting 3.
		int tmpDtmfLevel = 9;
		IMediaManagerStreaming streaming = (IMediaManagerStreaming) SystemManager
				.getService(IMediaManagerStreaming.class)
				.getInterface(IMediaManagerStreaming.class);
		// Each setting step adds 3 to the level, so settings 0 to 5 give 0, 3, 6, 9, 12 and 15;
		// setting 4 gives 12.
		switch (prop.getValue()) {
			case 0: // Min
				tmpDtmfLevel = 0;
				break;
			case 1:
				tmpDtmfLevel = 3;
				break;
			case 2:
				tmpDtmfLevel = 6;
				break;
			case 3: // Mid
				tmpDtmfLevel = 9;
				break;
			case 4:
				tmpDtmfLevel = 12;
				break;
			case 5: // Max
				tmpDtmfLevel = 15;
				break;
			default:
				break;
		}
		if (streaming != null) {
			// A failure in the streaming service is only traced, so the caller never sees it.
			try {
				streaming.setDtmfConfig(tmpDtmfLevel);
			}
			catch( Exception ex) {
				TraceDefaults.tr.warn(this.getClass().getName()," ", ex.getMessage());
			}
		}
	}	
	
	/**
	 * Routes an alarm to the native layer in the format its type needs; returns false only for an
	 * alarm that reaches the final else branch, and true for null.
	 */
	public boolean alarm( AlarmIF a ) {
		boolean ok = true;

	    if( a == null ) {
	    	return ok;
	    }
	    
	    if ( TraceDefaults.checkLevel(Level.INFO) ) {
			TraceDefaults.tr.info(this.getClass().getName(), " ","ALarmerIF send alarm( " + a.getAlarmName() + " ): " + a.getAlarmText());
		}
	    
	    // handle alarm types separately
		
		// enhanced alarms become XML
		if ( a instanceof EnhancedAlarmIF) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( ((EnhancedAlarmIF)a).getAlarmXml() );
			ok = true;
		}
		// sip alarms are sent as text
		else if (a instanceof SipAlarmObject) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( ((SipAlarmObject) a).getAlarmText() );
		}

		// legacy alarms are converted to sip alarms
		else if ( a instanceof AlarmComObject ) {
			// Converting the legacy object to a SIP alarm first keeps its text in the same form as
			// a native SIP alarm.
			AlarmComObject aco = (AlarmComObject) a;
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( (new SipAlarmObject(aco)).getAlarmText());
			ok = true;
		}
		// all enhanced alarms are now XML
		else if ( a instanceof EnhancedAlarmIF) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( ((EnhancedAlarmIF)a).getAlarmXml() );
			ok = true;
		}
		// all other alarms are now just text
		else if ( a instanceof AlarmIF ) {
			NativeCCAPIDeviceJni.CCAPIDevicesendAlarm( a.getAlarmText() );
			ok = true;
		}
		
		// no supported alarm ?
		else {
			ok = false;
		}
		
		if( ok == false && TraceDefaults.checkLevel(Level.WARN)) {
			TraceDefaults.tr.warn(this.getClass().getName()," ", "ALarmerIF: send failure");
		}
		
		return ok;
	}
	
	public void headSetStatus( boolean status ) {
		headsetOn = status;
	}

	public void hookSwitchStatus( int status ) {
		hookState = status;	
	}

	public void speakerEnableStatus( boolean status ) {
		this.speakerOn = status;
	}

	public void speakerStatus( boolean status ) {
		// NYI
	}

	/**
	 * Media is unavailable only when the speaker is off, the handset is on hook and the headset is
	 * off; any one of them being active makes media available.
	 */
	public boolean getMediaAvail() {
		
		boolean retval = true;
		
		if( speakerOn == false && 
				(hookState == HookSwitchFeature.ON_HOOK.getId()) &&
				headsetOn == false ) {
			retval = false;
		}
		
		return( retval );
	}

	public void callPreservationActive( boolean activeStatus ) {
		// Ignored.
	}

	/**
	 * nlines is the last available line index; it is capped at the phone's line feature count
	 * before both the native layer and DeviceLines get it, so both hold the same value.
	 */
	public void availableLines( int nlines ) {
		// Clamp the last line index to the phone's line capability.
		int lineNumAvail = nlines;
		TraceDefaults.tr.error(this.getClass().getName(), " ","Last available line is " + nlines);
		if(nlines > DeviceLines.getEffectiveLineFeatureCount()) {
			lineNumAvail= DeviceLines.getEffectiveLineFeatureCount();
			if ( TraceDefaults.checkLevel(Level.WARN)) {
				TraceDefaults.tr.warn(this.getClass().getName(), " ","last line index larger then phone max capability, truncate from " + nlines + " to " + lineNumAvail);
			}
		}

		NativeCCAPIDeviceJni.CCAPIDevicesetAvailableLines(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID(),lineNumAvail);
		DeviceLines.setAvailableLines(lineNumAvail);
	}

	public void deviceToUserData( CallHandle callHandle, int appId, int trId , String appInfo) {
		if ( TraceDefaults.checkLevel(Level.INFO) ) {
			TraceDefaults.tr.info(this.getClass().getName(), " ","deviceToUserData(): callid=" + callHandle.getValue() + " applicationid=" + appId
					+ " trid=" + trId + " data=" + appInfo);
		}
		
		// While a connected chaperone call is active, keys it does not allow are dropped here and
		// never reach the native layer.
		if (!isChaperoneAllowedKey(appInfo))
			return;
		NativeCCAPIDeviceJni.CCAPIDevicesendXSIEvent( callHandle.getValue(),
				callHandle.getLineInstance(), callHandle.getValue(),
				appId, trId, appInfo);
	}
	
	/**
	 * Returns true when there is no active call, when the active call is not a connected chaperone
	 * call, or when the key is one such a call allows. Keys are matched without regard to case.
	 */
	public boolean isChaperoneAllowedKey(String key) {
		ObservedCallList callList = this.callList;
		CallHandle handle = ObservedCallList.getActiveCall();
		if (handle == null)
			return true;
		ObservedCall call = callList.get(handle);
		
		if (null != call && call.isChaperone() && call.getState() == StateHandler.CONNECTED) {
			// This test comes before the allowed-key list, so CONFERENCE is refused while a
			// chaperone conference runs even though the list below contains it.
			if (call.isChaperoneConf() && key.equalsIgnoreCase("CONFERENCE")) {
				/*
				 * If chaperone conference is still on, ignore CONFERENCE action
				 */
				System.out.println("Ignore CONFERENCE action for chaperone conference");
				return false;
			}
			if (key.equalsIgnoreCase("STOPREC")) {
				/*
				 * STOP_RECORD is allowed only when a record invoker is set
				 */
				if (call.getRecordInvoker() != 0)
					return true;
				else
				    return false;

			} else if (key.equalsIgnoreCase("ENDCALL")
					|| key.equalsIgnoreCase("RECORD")
					|| key.equalsIgnoreCase("CONFERENCE")
					|| key.equalsIgnoreCase("CONFLIST")
					|| key.equalsIgnoreCase("ONHOOK")
					|| key.equalsIgnoreCase("CANCEL"))
					/*
					 * If it is One of END_CALL/RECORD/CONFERENCE
					 * actions
					 */
			{
				/*
				 * Do nothing
				 */
			} else {
				System.out
						.println("Ignore actions besides END_CALL/RECORD/STOP_RECORE/CONFERENCE action for chaperone call");
				return false;
			}
		}
		return true;
	}	

	/**
	 * Collects the host and media addresses for the current addressing mode and active interface,
	 * then passes them to the native layer in one call.
	 */
	private void IPUpdate() {
		String hostaddrv4 = null;
		String hostaddrv6 = null;
		String ifconfighostname = null;
		String mediaAddr = null;
		int infType = 1;
		int media_infType = 1;
		String hostname = null;
		String WlanHostname = "";
		int addrMode;
		int prefer;
		
	    IntegerProperty activeIfaceProp = (IntegerProperty) Property.getProperty("device.settings.network.activeinterface");
	    int activeIface = activeIfaceProp.getValue();
	    
	    IntegerProperty addrModeProp = (IntegerProperty) propertyManager.getProperty("device.settings.config.ipaddressingmode");
		addrMode = addrModeProp.getValue();
		
		IntegerProperty preferProp = (IntegerProperty) propertyManager.getProperty("device.settings.config.ippreferencemode");
		prefer = preferProp.getValue();
	    
		// Modes: 0 is IPv4 only, 1 is IPv6 only, 2 is dual stack. In dual stack the media address
		// is left empty.
		if( addrMode == 0 ) { // IPV4
			hostaddrv4 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipaddress")).getValue();
			hostaddrv6 = "";
			mediaAddr = hostaddrv4;
		}
		else if( addrMode == 1 ) // IPV6
		{
			hostaddrv4 = "";
			hostaddrv6 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipv6address")).getValue();
			// The IPv6 address is wrapped in brackets so it can stand next to a port, for example
			// "fe80::1" becomes "[fe80::1]". An empty or null address is passed on as it is.
			if(hostaddrv6 != null && !hostaddrv6.isEmpty()) {
				hostaddrv6 = "[" + hostaddrv6 + "]";
			}
			mediaAddr = hostaddrv6;
		}
		else if( addrMode == 2  )  // IPv4 and IPv6 dual stack
		{
			hostaddrv4 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipaddress")).getValue();
			hostaddrv6 = ((StringProperty)propertyManager.getProperty("device.settings.network.activeipv6address")).getValue();
			if(hostaddrv6 != null && !hostaddrv6.isEmpty()) {
				hostaddrv6 = "[" + hostaddrv6 + "]";
			}
			mediaAddr = "";
		}
		else { // Should not get here.
			hostaddrv4 = "";
			hostaddrv6 = "";
			mediaAddr = "";
			TraceDefaults.tr.error(this.getClass().getName(), " ","!!!Unexpected failure");
		}
		
	    StringProperty hostnameProp = (StringProperty) propertyManager.getProperty("device.settings.network.hostname");
	    hostname = hostnameProp.getValue();
	    ifconfighostname = hostname;
	    // Interface 1 is WLAN and sets both interface types to 2. The WLAN hostname is read only
	    // for logging; the native call always gets the wired hostname.
	    if(activeIface == 1) {
	    	infType = 2;
	    	media_infType = 2;
		    StringProperty WlanHostProp = (StringProperty) propertyManager.getProperty("device.settings.wlan.network.hostname");
		    WlanHostname = WlanHostProp.getValue();
	    }
	    
	    boolean isVpnConnected = VpnStateProperty.isVpnConnected();
	    int vpnConnectStatus = isVpnConnected ? 1 : 0;

	    debug("[IPUpdate] addrMode=" + addrMode + " mediaPrefer=" + prefer + " hostIpAddr=" + hostaddrv4 + " hostIpv6Addr=" + hostaddrv6 +
	    		" hostMediaIp=" + mediaAddr + " active-interface:" + (activeIface == 0 ? "Wired-LAN" : "WLAN") + " hostname:" + hostname +
				"(wired-lan-hostname:" + ifconfighostname + ",wifi-hostname:" + WlanHostname + ") vpn-connected:" + vpnConnectStatus);

	    NativeCCAPIDeviceJni.CCAPIDeviceIPupdate( hostaddrv4, hostaddrv6, hostname, infType, mediaAddr, hostname, media_infType, vpnConnectStatus );
	}

	/**
	 * Requests a reset when a stack that was valid has gone invalid, the addressing mode uses that
	 * stack, and the stack state is not -99. At most one reset is requested, and IPv4 is checked
	 * first.
	 */
	private boolean resetIfStackInvalid(boolean currentIpv4, boolean currentIpv6, IpStacksStateProperty ipStacksState) {
		IntegerProperty addrModeProp = (IntegerProperty) propertyManager
				.getProperty("device.settings.config.ipaddressingmode");
		int addrMode = addrModeProp.getValue();
		boolean ipStackChanged = false;
		if (currentIpv4 && !ipv4Valid && addrMode != 1
				&& ipStacksState.getIPv4State() != -99) {
			debug("ipv4 stack changed to invalid");
			mgmtSink.resetRequest(IManagement.ResetType.IPV4_STACK_FAILURE_ON_DUAL_PHONE);
			ipStackChanged = true;
		} else if (currentIpv6 && !ipv6Valid && addrMode != 0
				&& ipStacksState.getIPv6State() != -99) {
			debug("ipv6 stack changed to invalid");
			mgmtSink.resetRequest(IManagement.ResetType.IPV6_STACK_FAILURE_ON_DUAL_PHONE);
			ipStackChanged = true;
		}
		debug("resetIfStackInvalid=" + ipStackChanged
				+ ", IpStacksStateProperty="
				+ ipStacksState.toString());
		return ipStackChanged;
	}
	
	public void propertyChanged(Property property ) {
		String prop = property.getName();
		
		// Call control starts only once both locales are ready, the call manager has changed, and
		// no DCX upgrade is running. Clearing cmChanged before the start keeps a later event from
		// starting it again.
		if (prop.equals("device.settings.config.callmanager.changed") ||
				prop.equals("device.settings.config.localization.userlocale") ||
				prop.equals("device.settings.config.localization.networklocale") || 
				prop.equals("device.dcx.inupgrade")){
			
			notice("UserLocaleRdy=" + userLocale.localeReady() +
			                  " networklocaleRdy=" + networkLocale.localeReady() +
			                  " cmchanged=" + cmChanged.getValue() + " dcxInupgrade=" + dcxInUpgrade.getValue());
			if (userLocale.localeReady() == true &&
					networkLocale.localeReady() == true &&
					cmChanged.getValue() == true && dcxInUpgrade.getValue() == false) {
				cmChanged.setValue(false);
				initCallControl();
			}
			return;
		}
		if (prop.equals("device.settings.network.ipstacksstate")) {

			IpStacksStateProperty stacksState = ((IpStacksStateProperty) property);
			notice("[propertyChanged] IpStacksStateProperty changed to " + stacksState.toString());
			
			// The previous states are kept before the static fields are overwritten, because the
			// comparisons below need them.
			int preIPv4State = ipv4StackState;
			ipv4StackState = ((IpStacksStateProperty) property).getIPv4State();
			int preIPv6State = ipv6StackState;
			ipv6StackState = ((IpStacksStateProperty) property).getIPv6State();

			boolean preIpv4 = ipv4Valid;
			ipv4Valid = ((IpStacksStateProperty) property).isIPv4Valid();
			boolean preIpv6 = ipv6Valid;
			ipv6Valid = ((IpStacksStateProperty) property).isIPv6Valid();

			boolean IpStackChanged = false;
			if (preIPv4State == -100 || preIPv6State == -100) {
				IpStackChanged = true;
			}
			if (preIpv4 == ipv4Valid && preIpv6 == ipv6Valid) {
				IpStackChanged = true;
			}

			systemState = (IntegerProperty) SystemManager.getPropertyManager().getProperty("device.system.systemstate");
			// In system state 3 stack changes are acted on; in any other state only the
			// factory-reset case can stop the service.
			if (systemState.getValue() != 3) {
				boolean isFactoryReset = SettingsMediatorFactory.getMediator().isFactoryReset();
				notice("[ip-stack changed] system-state:" + systemState.getValue() + ", is factory-resetting?" + isFactoryReset);	
				
				// During factory reset, all stacks going invalid stops the sipcc service
				if (isFactoryReset == true && !((IpStacksStateProperty) property).isIPv4Valid() && !((IpStacksStateProperty) property).isIPv6Valid()) {
					notice("[ip-stack changed] all-ip-stack changed to invalid, to stop sipcc-service on factory-reset");
					mgmtHandler.ipInvalid();
				}
			} else {
				// register-state
				int value = -1;	
				if(Property.propertyExists("device.settings.network.registered.ipstack")) {
					value = ((IntegerProperty) Property.getProperty("device.settings.network.registered.ipstack")).getValue();
				}

				// to print phone-log
				String registerStateStr = IPPreferenceModeProperty.preferModeToString(value, false);
				info(prop + "=" + ((IpStacksStateProperty) property).toString() + ",registered-ip-stack:" + registerStateStr);
					
				// clear a duplicated IPv6 address
				if (ipStacksStateProperty.getIPv6State() == 200) {
					StringProperty destProp = null;
					
					SettingsMediatorFactory.getMediator();
					if (SettingsMediator.ignoreUIUpdateFromInfra() == 3) {
						debug("to clear duplicated Wired-IPv6 address");
						destProp = (StringProperty) Property.getProperty("device.settings.network.ipv6hostipaddress");
					} else {
						SettingsMediatorFactory.getMediator();
						if (SettingsMediator.ignoreUIUpdateFromInfra() == 4) {
							debug("to clear duplicated Wireless-IPv6 address");
							destProp = (StringProperty) Property.getProperty("device.settings.wlan.network.ipv6hostipaddress");
						}
					}
					
					if (destProp != null) {
						SettingsMediatorFactory.getMediator();
						// The ignore flag is cleared before the value is set, so the reset to "::"
						// is not ignored.
						SettingsMediator.dontIgnoreUIUpdateFromInfra();
						destProp.setValue("::");
					}
				}
				
				// when all ip-stacks changed to invalid, stop sipcc
				if (!((IpStacksStateProperty) property).isIPv4Valid() && !((IpStacksStateProperty) property).isIPv6Valid()) {
					mgmtHandler.ipInvalid();
				}
			}

		} else if (prop.equals("device.settings.network.activeipaddress") || prop.equals("device.settings.network.activeipv6address")) {
			IPUpdate();
		} else if (prop.equals("device.settings.config.sipprofile.sipcallfeatutures.localcfwdenable") ) {
			mgmtHandler.updateLclCfwdStatus();
		} else if (prop.equals(ForwardProperty.createPropertyName(1))) {
			debug("prime line ForwardPropery changed..");
		    mgmtHandler.showIdlePrompt();
		} else if (prop.equals("device.settings.config.sipprofile.local.mwistatus") ||
				prop.equals("device.settings.config.sipprofile.local.mwicount")) {
			byte[] mask = ((ByteArrayProperty)property).getValue();
			debug("MWI status property changed..mwistat mask=" + mask);
			mgmtHandler.updateMwiStatus();
		    mgmtHandler.showIdlePrompt();
		} else if (prop.equals("device.status.lastresetcause2")) {
			int lastResetCause = JPlatUi.getLastResetCause();
			int unregReason = JPlatUi.getUnRegReasonFromResetCause(lastResetCause);
			debug("last reset cause property changed to " + lastResetCause
					+ "; unregReason = " + unregReason);
			if (unregReason != 0) { // zero indicates don't send
				JPlatUi.setUnregReason(unregReason);
			}
			// Reset cause 1223 starts EnergyWise power saving. A one-shot 2000 ms timer is armed,
			// and the request is marked pending until that timer is handled.
			if (lastResetCause == 1223) {
				mgmtHandler.powerSaveRequest();
				this.ewPowerDownTimer = new Timer(this.timerProxy, 2000, 1, "EWPowerDownPendingTimer");
				/*
				 * mark the EnergyWise request as pending
				 */
				this.ewRequestPending = true;	
			}

		} else if (prop.equals("device.settings.config.sipprofile.sipcallfeatures.dndcontrol")) {
			debug("DND control property changed...");
			mgmtHandler.showIdlePrompt();		
			mgmtHandler.showHomeKeySet();
		} else if (prop.equals("device.settings.config.sipprofile.startmediaport")) {
			mgmtHandler.updateStartMediaPort();	
		} else if (prop.equals("device.settings.config.sipprofile.stopmediaport")) {
			mgmtHandler.updateEndMediaPort();
		} else if (prop.equals("device.settings.mediamanager.capabilities")) {
			debug("MediaCapabilities property changed..");
		} else if (prop.equals("device.callagent.callcount")) {
			// A pending soft-key file is applied only once no calls are left, so key sets do not
			// change during a call.
			if(skHandler.isProcessSKFileAndApllyPending()) {
				if(ObservedCallList.isEmpty() == true) {
					skHandler.processSKFileAndAplly();
				}
			}
		} else if (prop.equals("device.preferences.video.videothroughcomputer")) {
			// The device info handle is released after use, so each call to get it is paired with
			// a release.
			int platformHandle = NativeCCAPIDeviceJni.CCAPIDevicegetDeviceInfo(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
			int videoProp = (((BooleanProperty)property).getValue()) ? 1: 0; 
			NativeCCAPIDeviceJni.CCAPIDevicesetPreferredVideoSource(platformHandle, videoProp);
			NativeCCAPIDeviceJni.CCAPIDevicereleaseDeviceInfo(platformHandle);
		}
	}

	public void propertyAdded(Property property ) {
		if (TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(this.getClass().getName()," ", "propertyAdded: " + property.getName());
		}
	}

	public void propertyRemoved(Property property ) {
	}
	
	ICallControl getCallControl() {
		return callControlStatusSink;
	}

	private void notifyKeyNotActive() {
		getCallControl().notifyDisplay(PhraseTags.getPhraseText(341), 3, 4 /*Timeout*/ );
	}
}
