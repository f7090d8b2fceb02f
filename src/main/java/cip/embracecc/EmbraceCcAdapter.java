package cip.embracecc;

import cip.accessories.AccDevDataIF;
import cip.accessories.AccessoryData;
import cip.accessories.BTDevData;
import cip.accessories.BluetoothEnabledProperty;
import cip.accessories.BluetoothHFUProperty;
import cip.accessories.BtContactProperty;
import cip.accessories.BtPBAPListProperty;
import cip.accessories.BtReturnProperty;
import cip.accessories.bluetooth.BtEventInfo;
import cip.accessories.bluetooth.BtHfuEventInfo;
import cip.accessories.bluetooth.BtUiEventManager;
import cip.accessories.bluetooth.IBtHfuListener;
import cip.accessories.bluetooth.jniNativeBt;
import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.CallControlBridgeException;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlListenerIF;
import cip.callagent.CallControlServiceIF;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallId;
import cip.callagent.CallPartyId;
import cip.callagent.CallSecurity;
import cip.callagent.CallType;
import cip.callagent.ICallControl;
import cip.callagent.ICallControlBridge;
import cip.callagent.ICtiListener;
import cip.callagent.IManagement;
import cip.callagent.LineHandle;
import cip.callagent.LineProperty;
import cip.callagent.ManagementListenerIF;
import cip.callhist.PBAPCallHistoryProperty;
import cip.callui.CallUi;
import cip.callui.CallUiModel;
import cip.cfg.DeviceOtherCapabilities;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.HookSwitchFeature;
import cip.msui.MediaControlUI;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sipcc.SipCcAdapter;
import cip.sys.InterfaceProxy;
import cip.sys.MethodCanceledException;
import cip.sys.Module;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * EmbraceCcAdapter
 *
 * This class is the main controller of embrace CC module. It is a singleton Module object. System Manager loads it
 * and populates listeners for Property, interfaces, etc.
 */
public final class EmbraceCcAdapter extends Module implements ManagementListenerIF, IPropertyListener {
	/**
	 * Tag passed to the info-level trace calls; debug and error traces use the class name instead.
	 */
	private static final String moduleName = "EmbraceCcAdapter";
	
	/**
	 * Set by the constructor, not by getInstance, so it stays null until the module object has
	 * been built; a second construction replaces it.
	 */
	private static EmbraceCcAdapter instance;
	
	/**
	 * Built in onLoad from the queue manager around mBtHfuListener; processBtHfuEvent and btOn
	 * call the listener only through this proxy, so it must exist before any Bluetooth event is
	 * handled.
	 */
	private IBtHfuListener.Proxy mBtHfuProxy = null;    //listen to HFU events
	
	/**
	 * Link id of the connected phone, passed to every jniNativeBt command and to isComputer. It is
	 * set on a successful link-connect event or from an accessory scan, and reset to -1 on link
	 * disconnect or btOff; isKnownServiceLink treats -1 as never matching.
	 */
	private int serviceLinkId;
	
	/**
	 * Tracks the phone's calls by call index; loops scan indexes 0 to 2 for real calls, and index
	 * 4 holds the locally generated off-hook call that HFUAction skips.
	 */
	private ObservedCallList obsCallList= new ObservedCallList();
	
	/**
	 * Starts as the placeholder phrase 4535 and is replaced through setMobileDN; updateCallInfo
	 * uses it as the phone's own number, remote for inbound and local for outbound.
	 */
	private String mMobilePhoneNumber = PhraseTags.getPhraseText(4535);        //phone that connect to BT
	
	// 6 means no level has been reported yet
	private int mBatteryLevel = 6;
	/**
	 * Last reported signal level; HfuInServiceEvt replays it to mgmtSink only when it is no longer
	 * 6.
	 */
	private int mSignalLevel = 6;

	/**
	 * Set by btOff and cleared by btOn; while set, losing HFU service does not send
	 * mobileDisconnected to mgmtSink.
	 */
	private boolean isBtOff = false;
	
	/**
	 * Handlers for HFU events; processBtHfuEvent and btOn reach them only through mBtHfuProxy, and
	 * each handler reads and writes this module's call list, flags and session.
	 */
	private IBtHfuListener mBtHfuListener = new IBtHfuListener() {
		// Marks the phone as connected, pushes its number, label and cached levels to the
		// management sink unless the link is a computer, then sets mIsBTInService, which
		// featureInvoked requires before it acts on any feature.
		public void HfuInServiceEvt(int status, int service, int signal, String mobileDn) {
			String connectedPhoneName = AccessoryData.getConnectedPhoneName();
			
			setMobileDN(mobileDn);
			
			if (!connectedPhoneName.equals("")) {
				setMobileLabel(connectedPhoneName);
			}
			
			setMobilePhoneConnectedStatus(true);
			
			if (!isComputer()) {
				mgmtSink.updateLineNotify(2, 1, mobileDn, mobileDn, connectedPhoneName, 3);
				mgmtSink.mobileConnected(2, 1);
				
				// A level of 6 means none was reported yet; for example, after a battery report of
				// 3 the reconnect replays 3, but the signal stays unreported while it is still 6.
				if (mSignalLevel != 6) {
					mgmtSink.mobileSignalStatus(2, 1, mSignalLevel);
				}
				
				if (mBatteryLevel != 6) {
					mgmtSink.mobileBatteryStatus(2, 1, mBatteryLevel);
				}
			}
			
			mIsBTInService = true;
			
			// Publishes the HFU-connected property; propertyChanged listens to this name and, when
			// the device is registered, responds by running btOn and refreshing the line label.
			if (!isComputer()) {
				((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setValue(true);
				((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).commit();
			}
			
			// Asks the phone over the current link for its status; the link id must already be
			// set, which processBtHfuEvent does before it calls this handler.
			jniNativeBt.btHfuRetrieveInfo(serviceLinkId);
		}
		
		public void HfuOutOfServiceEvt(int status) {
			info("Received HfuAppOutOfServiceEvt: status=" + status);
			
			setMobilePhoneConnectedStatus(false);
			setMobileDN(PhraseTags.getPhraseText(4535));
			mgmtSink.updateLineNotify(2, 1, getMobileLabel(), getMobileDN(), getMobileLabel(), 3);
			
			if (!isBtOff) {
				mgmtSink.mobileDisconnected(2, 1);
			}
			
			// Called directly instead of through the proxy, so the calls are ended before the
			// flags below are reset.
			HfuAllCallRemovedEvt();
			
			mInBandValue = 0;
			mIsHoldAndAccept = false;
			mIsBTInService = false;
			
			info("Received HfuAppOutOfServiceEvt: value ==="
					+ ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue());
			((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).setValue(false);
		}
		
		// Creates the tracked call for a new phone call; each reported state picks the initial
		// call state and direction passed to createCall. For example, state 5 ends the fake
		// off-hook call at index 4, starts the ring tone and creates an inbound call in state 3,
		// while states 1, 2, 3 and 4 create outbound calls.
		public void HfuCallAddedEvt(int index, int state, char[] number) {
			// A missing number becomes an empty string, so setClngNumber and updateCallInfo always
			// get a non-null value and the call info is still sent.
			if (number == null) {
				number = new char[0];
			}
			
			String clngNumber = new String(number);
			
			info("Received HfuCallAddedEvt:  index=" + index + "state=" + state);
			
			if (state == 5) {
				// A ringing phone call replaces the local off-hook call at index 4 that
				// featureInvoked may have created.
				if (obsCallList.get(4) != null) {
					endCall(4, true);
				}
				
				playRingTone(true);
				createCall(3, 1, index);
				// createCall either stored a new call at this index or returned because one
				// already exists, so get(index) is non-null here, except when a computer link
				// disposed a new outbound call.
				obsCallList.get(index).setClngNumber(clngNumber);
				updateCallInfo(obsCallList.get(index), clngNumber, true, 1, index);
			} else if (state == 1) {
				// getConnectedState returns 5 only while the audio link is up, so the SIP call is
				// held just when phone audio is already connected and the link is not a computer.
				if (getConnectedState() == 5 && !isComputer()) {
					holdSIPCall();
				}
				
				reqSipToUpdateRinger();
				// The initial state follows the audio link: 5 while audio is connected, 13
				// otherwise.
				createCall(getConnectedState(), 2, index);
				obsCallList.get(index).setClngNumber(clngNumber);
				
				// On a computer link with an active SIP call, the call info is not pushed, which
				// keeps the SIP call's display.
				if (!isComputer() || !hasActiveSipCall()) {
					updateCallInfo(obsCallList.get(index), clngNumber, true, 2, index);
				}
			} else if (state == 3) {
				createCall(4, 2, index);
				obsCallList.get(index).setClngNumber(clngNumber);
				updateCallInfo(obsCallList.get(index), clngNumber, true, 2, index);
				
				if (obsCallList.get(4) != null) {
					endCall(4, true);
				}
			} else if (state == 6) {
				// This state creates an inbound call like state 5, but it stops the SIP ringer and
				// calls playRingTone(false) instead of ringing.
				reqSipToStopRinger();
				playRingTone(false);
				createCall(3, 1, index);
				obsCallList.get(index).setClngNumber(clngNumber);
				updateCallInfo(obsCallList.get(index), clngNumber, true, 1, index);
			} else if (state == 4) {
				reqSipToStopRinger();
				createCall(2, 2, index);
				obsCallList.get(index).setClngNumber(clngNumber);
				updateCallInfo(obsCallList.get(index), clngNumber, true, 2, index);
				
				if (obsCallList.get(4) != null) {
					endCall(4, true);
				}
			} else if (state == 2) {
				createCall(6, 2, index);
				obsCallList.get(index).setClngNumber(clngNumber);
				updateCallInfo(obsCallList.get(index), clngNumber, true, 2, index);
			}
		}
		
		// Applies a state change from the phone to the tracked call at this index, then refreshes
		// its number if one was sent. State 1 activates the call and routes audio, state 4 marks
		// it outbound, and state 2 moves it to state 6.
		public void HfuCallUpdatedEvt(int index, int state, char[] number) {
			info("Received HfuCallUpdatedEvt: index=" + index + "state=" + state);
			
			if (state == 1) {
				boolean isActiveSipCall = hasActiveSipCall();
				boolean isResumingCall = hasResumingSipCall();
				
				TraceDefaults.tr.info(moduleName, "HfuCallUpdatedEvt", "isActiveSipCall:" + isActiveSipCall
						+ ",isResumingCall:" + isResumingCall + ",connectedState:" + getConnectedState());
				
				ObservedCall c = obsCallList.get(index);
				
				// When phone audio is up and SIP has an active call, the SIP call is held so the
				// phone call can take over. When the tracked call is held locally and SIP reports
				// a resuming call, the phone call is fake-held instead and not activated.
				if (getConnectedState() == 5 && isActiveSipCall) {
					if (!isComputer()) {
						holdSIPCall();
					}
				} else if (c != null && c.isHeld() && isResumingCall) {
					hfuCallFakeHold(c.getHandle());
					TraceDefaults.tr.info(moduleName, "HfuCallUpdatedEvt", "sip call is still active or active soon. ignore this update.");
					return;
				}
				
				CallUiModel model = CallUi.getCallUIModel();
				
				// If the Bluetooth headset is the current audio device the hands-free session is
				// stopped; otherwise it is started. The activation below runs in both cases.
				if (model != null && model.isBtHeadsetCurrentAudio()) {
					if (hfuSession != null) {
						hfuSession.stop();
					}
				} else if (hfuSession != null) {
					hfuSession.start();
				}
				
				activeCall(index);
				stopRingTone();
				reqSipToStopRinger();
			} else if (state == 4) {
				ObservedCall c = obsCallList.get(index);
				
				if (c != null) {
					c.updateState(2);
				}
				
				// When a call goes to state 4 while SIP still has an active call, the hands-free
				// session is started unless the headset currently owns audio.
				if (hasActiveSipCall()) {
					CallUiModel model = CallUi.getCallUIModel();
					
					if (model != null && !model.isBtHeadsetCurrentAudio() && hfuSession != null) {
						hfuSession.start();
					}
				}
			} else if (state == 2) {
				ObservedCall c = obsCallList.get(index);
				
				if (c != null) {
					c.updateState(6);
				}
			}
			
			// Any number in an update is stored and flagged as changed, and the info is re-sent
			// with direction 1 whatever direction the call was created with.
			if (number != null) {
				String clngNumber = new String(number);
				ObservedCall c = obsCallList.get(index);
				
				if (c != null) {
					c.setClngNumber(clngNumber);
					c.setNumberChanged(true);
					updateCallInfo(c, clngNumber, true, 1, index);
				}
			}
		}
		
		// Ends the tracked call and stops ringing. When an earlier hold-and-accept ended a held
		// call to make room, the accept is sent now and the pending flag is cleared, so it is sent
		// once.
		public void HfuCallRemovedEvt(int index) {
			info("Received HfuCallRemovedEvt: index=" + index);
			
			if (obsCallList.get(index) != null) {
				stopRingTone();
				endCall(index, true);
			}
			
			if (mIsHoldAndAccept) {
				jniNativeBt.btHfuHoldAndAcceptCall(serviceLinkId);
				mIsHoldAndAccept = false;
			}
		}
		
		// Stops ringing only when a ringing call exists, then ends calls through the static
		// ObservedCallList and clears this list's entries.
		public void HfuAllCallRemovedEvt() {
			info("Received HfuAllCallRemovedEvt: ");
			
			if (ObservedCallList.getRingInCall() != null) {
				stopRingTone();
			}
			
			ObservedCallList.endAllCalls();
			obsCallList.cleanup();
		}
		
		// Moves media and call states between the phone and the desk phone when the Bluetooth
		// audio link comes up or goes down. processBtHfuEvent sets mIsAudioConnected before it
		// calls this handler, so getConnectedState gives 5 on enable and 13 on disable.
		public void HfuCallAudioEvt(boolean enable) {
			info("Received HfuCallAudioEvt: enable = " + enable);
			
			if (enable) {
				// The session is created once per audio connection, after the RTP session is
				// stopped, and the disable branch tears it down, so a reconnect creates a new one.
				if (hfuSession == null) {
					MsRTPHandler.stopRTPSession();
					hfuSession = (HFUSession) SessionManagerImpl.getInstance().createSessionInternal("hfu://");
				}
				
				// Any fake-held, rem-in-use, held or connected call makes the SIP call be held
				// before phone audio starts.
				if (ObservedCallList.getFakeHoldCall() != null || ObservedCallList.getRemInUse() != null
						|| ObservedCallList.getHeldCall() != null || ObservedCallList.getConnectedCall() != null) {
					holdSIPCall();
				}
				
				debug("hfucallaudioevent");
				JniNativeMsApi.stopHFPRinger(2, true);
				
				if (hfuSession != null) {
					CallUiModel model = CallUi.getCallUIModel();
					
					// On a computer link audio starts whenever the headset is not the current
					// device; for other links it also needs a ringing or active call.
					if (isComputer() && (model == null || !model.isBtHeadsetCurrentAudio())) {
						hfuSession.start();
					} else if ((ObservedCallList.getRingInCall() != null || ObservedCallList.getActiveCall() != null)
							&& (model == null || !model.isBtHeadsetCurrentAudio())) {
						hfuSession.start();
					}
				}
				
				// Fake-held and rem-in-use calls take the connected state 5 again, while held
				// calls are set to 6.
				CallHandle fakeHoldCall = ObservedCallList.getFakeHoldCall();
				if (fakeHoldCall != null) {
					updateCallState(fakeHoldCall, getConnectedState());
				}
				
				CallHandle remInUse = ObservedCallList.getRemInUse();
				if (remInUse != null) {
					updateCallState(remInUse, getConnectedState());
				}
				
				CallHandle heldCall = ObservedCallList.getHeldCall();
				if (heldCall != null) {
					updateCallState(heldCall, 6);
				}
			} else {
				// With audio gone the connected and fake-held calls move to 13, the audio-less
				// connected state, and held calls are set to 6.
				CallHandle connectedCall = ObservedCallList.getConnectedCall();
				if (connectedCall != null) {
					updateCallState(connectedCall, getConnectedState());
				}
				
				CallHandle heldCall = ObservedCallList.getHeldCall();
				if (heldCall != null) {
					updateCallState(heldCall, 6);
				}
				
				CallHandle fakeHoldCall = ObservedCallList.getFakeHoldCall();
				if (fakeHoldCall != null) {
					updateCallState(fakeHoldCall, getConnectedState());
				}
				
				reqSipToUpdateRinger();
				
				// Stop, close and removal from the session manager come before the reference is
				// cleared, so the manager keeps no stale session.
				if (hfuSession != null) {
					hfuSession.stop();
					hfuSession.close();
					SessionManagerImpl.getInstance().removeSession(hfuSession);
					hfuSession = null;
				}
			}
		}
		
		public void HfuServiceEvt(boolean service) {
			info("Received HfuAppServiceEvt: service=" + service);
			mgmtSink.mobileServiceStatus(2, 1, service);
		}
		
		// Computer links never report signal. The level is cached even while disconnected, so
		// HfuInServiceEvt can replay it later.
		public void HfuSignalEvt(int level) {
			if (isComputer()) {
				return;
			}
			
			info("Received : HfuSignalEvt level=" + level);
			mSignalLevel = level;
			
			if (getMobilePhoneConnectedStatus()) {
				mgmtSink.mobileSignalStatus(2, 1, level);
			}
		}
		
		// Like HfuSignalEvt: skipped for computer links, cached always, and forwarded only while
		// the phone is marked connected.
		public void HfuBattchgEvt(int level) {
			if (isComputer()) {
				return;
			}
			
			info("Received HfuAppBattchgEvt: level=" + level);
			mBatteryLevel = level;
			
			if (getMobilePhoneConnectedStatus()) {
				mgmtSink.mobileBatteryStatus(2, 1, level);
			}
		}
		
		public void HfuUpdateLineDn(String name, String dn, String label, int type) {
			info("Received HfuUpdateLineDn: name=" + name + " dn=" + dn + " label= " + label + " type = " + type);
			
			if (isComputer()) {
				return;
			}
			
			setMobileDN(dn);
			setMobileLabel(label);
			mgmtSink.updateLineNotify(2, 1, name, dn, label, type);
		}
		
		// Stamps when the call became active and moves it to the connected state, 5 or 13
		// depending on the audio link; an unknown index is only traced.
		private void activeCall(int index) {
			ObservedCall c = obsCallList.get(index);
			
			if (c == null) {
				if (TraceDefaults.checkLevel(Level.INFO)) {
					TraceDefaults.tr.info(moduleName, " ", "activeCall=" + index);
				}
				return;
			}
			
			c.setStartActiveTime(System.currentTimeMillis());
			c.updateState(getConnectedState());
		}
	};
	
	/**
	 * Proxy around embraceccBridge created in onLoad and returned by getCCBridgeProxy, so that
	 * other modules reach the bridge through the queue.
	 */
	private ICallControlBridge.Proxy embraceccBridgeProxy;
	
	/**
	 * Bridge through which the SIP side asks this module about its calls and has it yield audio or
	 * switch ringers; each method takes a timeout that the code only logs or ignores.
	 */
	private ICallControlBridge embraceccBridge = new ICallControlBridge() {
		// Clears the way for a SIP call: a connected phone call is fake-held, or on a computer
		// link the audio link is dropped and the call set to 13, and an outgoing call is ended
		// through HFUAction. Every path returns true without blocking.
		public boolean waitingToStartNewCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
			debug("waitingToStartNewCall, timeout: " + timeout);
			
			CallHandle connectedCall = ObservedCallList.getConnectedCall();
			CallHandle dialoutCall = ObservedCallList.getDialoutCall();
			
			if (connectedCall == null && dialoutCall == null) {
				debug("waitingToStartNewCall, no active call or no dial out call");
				return true;
			}
			
			if (connectedCall != null) {
				debug("waitingToStartNewCall, hold active call, handle: " + connectedCall.getValue());
				
				if (isComputer()) {
					btDisconnectAudioLink(serviceLinkId);
					updateCallState(connectedCall, 13);
				} else {
					hfuCallFakeHold(connectedCall);
				}
				
				debug("waitingToStartNewCall, waiting for call to be held, handle: " + connectedCall.getValue());
			}
			
			if (dialoutCall != null) {
				HFUAction(9, dialoutCall);
			}
			
			return true;
		}
		
		// The answer comes from the static ObservedCallList; the timeout is ignored, as in the
		// next two checks.
		public boolean hasActiveCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
			return obsCallList != null && ObservedCallList.getActiveCall() != null;
		}
		
		public boolean hasRingInCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
			return obsCallList != null && ObservedCallList.getRingInCall() != null;
		}
		
		public boolean hasFakeHoldCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
			return obsCallList != null && ObservedCallList.getFakeHoldCall() != null;
		}
		
		public boolean hasResumingCall(int timeout) throws CallControlBridgeException, MethodCanceledException {
			return false;
		}
		
		// Moves ringing between the HFP ringer and in-band audio for a ringing phone call. The HFP
		// ringer is always stopped first. With in-band value 1 and a session, ringing starts the
		// session and returns without restarting the HFP ringer; turning ringing off stops the
		// session when no call is connected.
		public boolean ringerUpdate(int timeout, boolean isRinger) throws CallControlBridgeException, MethodCanceledException {
			debug("embrace cc update ringer, isRinger: " + isRinger);
			
			JniNativeMsApi.stopHFPRinger(2, true);
			
			if (ObservedCallList.getRingInCall() != null) {
				mIsRinger = isRinger;
				
				if (isRinger) {
					if (mInBandValue == 1 && hfuSession != null) {
						mIsInbandPlaying = true;
						
						CallUiModel model = CallUi.getCallUIModel();
						if (model == null || !model.isBtHeadsetCurrentAudio()) {
							hfuSession.start();
						}
					}
					
					// mIsInbandPlaying can also be left set by playRingTone, and in that case the
					// HFP ringer is not started either.
					if (mIsInbandPlaying) {
						return true;
					}
				} else if (mInBandValue == 1 && hfuSession != null && ObservedCallList.getConnectedCall() == null) {
					hfuSession.stop();
				}
				
				JniNativeMsApi.startHFPRinger(2, isRinger);
			}
			
			return true;
		}
	};
	
	/**
	 * The system manager builds the module; the static instance lets other code reach it through
	 * getInstance.
	 */
	public EmbraceCcAdapter() {
		instance = this;
	}
	
	public static EmbraceCcAdapter getInstance() {
		return instance;
	}
	
	public IBtHfuListener.Proxy getHfuProxy() {
		return mBtHfuProxy;
	}

	@Override
	protected boolean onPreload() {
		// Only adds a trace around the base preload and returns its result unchanged.
		final boolean ret = super.onPreload();

		info("Preloading embrace cc adapter module..");

		return ret;
	}

	/**
	 * Wires the module before any event arrives: obtains both sinks from the call-control service
	 * and subscribes to them, registers feature-key handlers, initialises the dialer, then builds
	 * the HFU and bridge proxies. Property listeners are added last, so a property change cannot
	 * reach propertyChanged before mgmtSink exists.
	 */
	@Override
	protected boolean onLoad() {
		info("Loading embrace cc adapter module...");
		Service ccs = SystemManager.getService(CallControlServiceIF.class);
		propertyListener = getQueueManager().createProxy(new IPropertyListener.Dispatcher(EmbraceCcAdapter.this), IPropertyListener.FAMILY);
		
		CallControlServiceIF iCc = (CallControlServiceIF) ccs.getInterface(CallControlServiceIF.class);
		this.callControlStatusSink = iCc.getEmbraceCCApi();
		callControlStatusSink.subscribe(embraceCcListeners);
		
		this.mgmtSink = iCc.getEmbraceMgmtApi();
		this.mgmtSink.subscribe(this);
		
		StateHandler.addListener(callControlStatusSink, skHandler, null);
		skHandler.addCcListener(callControlStatusSink, null);

		skHandler.createDefault();

		
		Dialer.getInstance().initialize(getQueueManager());
		
		mBtHfuProxy = (IBtHfuListener.Proxy) getQueueManager().createProxy(
				new IBtHfuListener.Dispatcher(mBtHfuListener), IBtHfuListener.FAMILY);
		
		embraceccBridgeProxy = (ICallControlBridge.Proxy) getQueueManager().createProxy(new ICallControlBridge.Dispatcher(embraceccBridge),
				ICallControlBridge.FAMILY);
		
		mMobilePhoneConnectedStatus = false;
		
		debug("use property listener");
		
		SystemManager.getPropertyManager().addListener(
				(IPropertyListener) propertyListener, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().addListener(
				(IPropertyListener) propertyListener, "device.accessories.bt.hfuconnected");

		return super.onLoad();
	}

	/**
	 * Cleans up feature keys and the dialer and removes both property listeners registered in
	 * onLoad before calling the base unload.
	 */
	@Override
	protected void onUnload() {
		info("Unloading embrace cc adapter module");
		
		skHandler.cleanup();

		Dialer.getInstance().dispose();
		SystemManager.getPropertyManager().removeListener(
				(IPropertyListener) propertyListener, "device.settings.fullyregistered");
		SystemManager.getPropertyManager().removeListener(
				(IPropertyListener) propertyListener, "device.accessories.bt.hfuconnected");
		
		super.onUnload();
	}

	
	/**
	 * Filters Bluetooth events before processBtHfuEvent sees them. All HFU events pass, link
	 * connect and disconnect pass only for service class 4383, and audio events pass only for the
	 * current link. For example, audio-connected on link 7 while serviceLinkId is 3 is rejected.
	 */
	public boolean isSupportedEvent(BtEventInfo evtInfo) {
		BtEventInfo.Type type = BtEventInfo.Type.get(evtInfo.eventType);

		debug("isSupportedEvent", "eventType - " + type + ", svcClass = " + evtInfo.svcClass + ", serviceLinkId = "
				+ evtInfo.slId + ", isKnown: " + isKnownServiceLink(evtInfo.slId));
		
		if (BtEventInfo.Type.BT_EVENT_HFU == type) {
			// Every event to HFU is accepted
			return true;
		} else if ((BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == type || BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == type)
				&& (evtInfo.svcClass == 4383)) {
			// Handsfree unit connect and disconnect indications can be accepted
			return true;
		} else if (((BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == type) || (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == type))
				&& isKnownServiceLink(evtInfo.slId)) {
			return true;
		}

		return false;
	}

	/**
	 * -1 marks no link, so after a disconnect or btOff every audio event is refused even if its id
	 * is also -1.
	 */
	private boolean isKnownServiceLink(int serviceLinkId) {
		if (serviceLinkId == -1) {
			return false;
		}
		return this.serviceLinkId == serviceLinkId;
	}
	
	/**
	 * Dispatches filtered Bluetooth events. HFU sub-events go to the listener proxy, link connect
	 * and disconnect set serviceLinkId and service state, and audio events set mIsAudioConnected
	 * and the header state before the call states are updated through HfuCallAudioEvt.
	 */
	public void processBtHfuEvent(BtEventInfo evtInfo) {
		 BtEventInfo.Type type = BtEventInfo.Type.get(evtInfo.eventType);  
		 
		 debug("processBtHfuEvent", "eventType - " + type);
		 
		 if (BtEventInfo.Type.BT_EVENT_HFU == type) {
			 BtHfuEventInfo hfuEvt = (BtHfuEventInfo) evtInfo;
			 BtHfuEventInfo.Type hfuEvtType = hfuEvt.getType();
			 
			 // While not fully registered the link id is refreshed from the accessory list, taking
			 // the last connected smartphone or computer of device type 8 because the loop never
			 // breaks, and only call-removed events go on; all other HFU events are dropped.
			 BooleanProperty mReg = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
				
				// if not registered, we make sure mobilephone just disconnect and do nothing.
			 
				if (!mReg.getValue()) {
					for (int i =0; i < AccessoryData.getBtDeviceListSize(); i++) {    //update the mobilephone state
						AccDevDataIF data = AccessoryData.getBtDeviceAt(i);
						
						if (data != null) {
							if (data.getDeviceType() == 8) {
								BTDevData btData = (BTDevData) data;
								
								debug(" ", "unregister: query accessory data iiI=" + i +  " bt data= " + btData.getName() + 
										" connect = " +btData.isConnected() + " is smartphone = "+ btData.isSmartPhone());
								
								if ((btData.isConnected() == true) && (btData.isSmartPhone() || btData.isComputer())) {
									debug("find connected smartphone, update the inservice status slid = " + (int) btData.getServiceLinkId());
									serviceLinkId = (int) btData.getServiceLinkId();
									
									debug("unregister: serviceLinkId = " + serviceLinkId, "");
								}
							}
						}
					}
					
					if (hfuEvtType != BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED)
						return;
				}
				
			 
			 debug("processBtHfuEvent", "HFU EventType - " + hfuEvtType + "serviceLinkId =" + evtInfo.slId);
			 
			 if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_ADDED == hfuEvtType) {
				 BtHfuEventInfo.BtHfuEventParamCallAdded param = 
					(BtHfuEventInfo.BtHfuEventParamCallAdded) hfuEvt.getParams();
				 
				 debug("?", "HFU Call Added, ");
				 mBtHfuProxy.HfuCallAddedEvt(param.getIndex(), param.getState(), param.getLine());
				 
			 } else if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_UPDATED == hfuEvtType) {
				 BtHfuEventInfo.BtHfuEventParamCallUpdated param = 
					(BtHfuEventInfo.BtHfuEventParamCallUpdated) hfuEvt.getParams();
				 
				 debug("?", "HFU Call Updated, ");
				 if (param.getLine() == null) {
					 debug("?", "callNumber is null");
				 }
				 mBtHfuProxy.HfuCallUpdatedEvt(param.getIndex(), param.getState(), param.getLine());
				 debug("?", "callNumber end, ");
				 
			 } else if (BtHfuEventInfo.Type.BT_HFU_EVENT_CALL_REMOVED == hfuEvtType) {
				 BtHfuEventInfo.BtHfuEventParamCallRemoved param = 
					(BtHfuEventInfo.BtHfuEventParamCallRemoved) hfuEvt.getParams();
				 
				 debug("?", "HFU Call Removed, ");
				 mBtHfuProxy.HfuCallRemovedEvt(param.getIndex());
				 
			 } else if (BtHfuEventInfo.Type.BT_HFU_EVENT_SUBSCRIBER_NUMBER == hfuEvtType) { 
				 BtHfuEventInfo.BtHfuEventParamSubscriberNumber param=
					 (BtHfuEventInfo.BtHfuEventParamSubscriberNumber)hfuEvt.getParams();
				 // The subscriber number is sent as both name and number, with the connected phone
				 // name as label and line type 3.
				 mBtHfuProxy.HfuUpdateLineDn(new String(param.getNumber()), new String(param.getNumber()), 
						 AccessoryData.getConnectedPhoneName(), 3);
				 
			 } else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_INBAND == hfuEvtType) {
				 debug("processBtHfuEvent", "inband ringtone" + hfuEvt.getParams());
				 // Stored directly rather than through the proxy; a value of 1 is what
				 // ringerUpdate and playRingTone test to route ringing in-band.
				 mInBandValue = ((BtHfuEventInfo.BtHfuEventParamReportValue) hfuEvt.getParams()).getvalue();
				 
			 } else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_STRENGTH == hfuEvtType) {
				 debug("processBtHfuEvent", "strength" + hfuEvt.getParams());

				 BtHfuEventInfo.BtHfuEventParamReportValue param=(BtHfuEventInfo.BtHfuEventParamReportValue) hfuEvt.getParams();
				 mBtHfuProxy.HfuSignalEvt(param.getvalue());
				 
			 } else if (BtHfuEventInfo.Type.BT_HFU_EVENT_REPORT_BATTERY == hfuEvtType){
				 debug("processBtHfuEvent", "battery" + hfuEvt.getParams());

				 BtHfuEventInfo.BtHfuEventParamReportValue param=(BtHfuEventInfo.BtHfuEventParamReportValue) hfuEvt.getParams();
				 mBtHfuProxy.HfuBattchgEvt(param.getvalue());
				 
			 } else if (BtHfuEventInfo.Type.BT_HFU_EVENT_SET_SPK_VOLUME == hfuEvtType) {
				 debug("processBtHfuEvent", "volume value" + hfuEvt.getParams());
				 
				 BtHfuEventInfo.BtHfuEventParamSetVolume param=(BtHfuEventInfo.BtHfuEventParamSetVolume) hfuEvt.getParams();
				 
				 // update the UI slider
				 MediaControlUI.getInstance().setCurrentVolume(param.getVolume());
			 }
			 
		 } else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_CONNECT_IND == type) {
			 // Only a zero status counts. The id is stored before the proxy calls, so
			 // HfuInServiceEvt and isComputer already use the new link. The cached battery and
			 // signal levels are then replayed, even if still 6.
			 if (evtInfo.status == 0) {
				 debug("processBtHfuEvent", "service connected, serviceLinkId = " + evtInfo.slId);
				 
				 serviceLinkId = evtInfo.slId;
				 
				 mBtHfuProxy.HfuInServiceEvt(0, 0, 0, PhraseTags.getPhraseText(4535));
				 mBtHfuProxy.HfuServiceEvt(true);
				 mBtHfuProxy.HfuBattchgEvt(mBatteryLevel);
				 mBtHfuProxy.HfuSignalEvt(mSignalLevel);
				 
				 // sync BT volume
				 MediaControlUI.getInstance().syncVolumeToSmartPhone();
			 }
		 } else if (BtEventInfo.Type.BT_EVENT_SVC_LINK_DISCONNECT_IND == type) {
			 if (evtInfo.status == 0) {
				 debug("processBtHfuEvent", "service disconnected");

				 // Service-lost handling is sent before the id is reset to -1; after that, audio
				 // events for the old link fail isKnownServiceLink.
				 mBtHfuProxy.HfuOutOfServiceEvt(0);
				 serviceLinkId = -1;
			 }
		 } else if (BtEventInfo.Type.BT_EVENT_AUDIO_CONNECTED == type) {
			 debug("processBtHfuEvent", "audio connected");
			 
			 BooleanProperty m = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
			 // Audio is refused while unregistered, or on a computer link while SIP has an active
			 // call; the link is dropped and neither mIsAudioConnected nor the header changes.
			 if (!m.getValue() || (isComputer() && (hasActiveSipCall() == true))) {    // disconnect audio link in non-register state
				 debug("processBtHfuEvent", "audio connected in non-register state");
				 btDisconnectAudioLink(serviceLinkId);
				 
				 return;
			 }
			 
			 mIsAudioConnected = true;
			 
			 mBtHfuProxy.HfuCallAudioEvt(true);
			 // Sets header bit 1 for the audio link; bit 2 is used for PBAP syncing, see
			 // setHeaderMobileState.
			 setHeaderMobileState(1, true);

		 } else if (BtEventInfo.Type.BT_EVENT_AUDIO_DISCONNECTED == type) {
			 debug("processBtHfuEvent", "audio disconnected");
			 
			 mIsAudioConnected = false;
			 
			 setHeaderMobileState(1, false);
			 
			 BooleanProperty mReg = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
				
			 // When unregistered only the hands-free session is torn down; HfuCallAudioEvt(false)
			 // is skipped, so call states are not updated.
			 if (!mReg.getValue()) {    //if in non-registered state, disconnect embrace session when audio completely disconnects
					if (hfuSession != null) {
						hfuSession.stop();
						hfuSession.close();
						SessionManagerImpl.getInstance().removeSession(hfuSession);
						hfuSession = null;
					}
					
					return;
			 }
			 
			 mBtHfuProxy.HfuCallAudioEvt(false);
		 }
	}
	
	/**
	 * map call attributes
	 */
	static int mapCallAttr(int callAttr) {
		// Returns the same code for 0, 1, 3, 4, 5, 8, 10 and 12, folds 6 into 2, and returns -1
		// with a trace for anything else. For example, 6 gives 2 and 7 gives -1; createCall always
		// passes 0, which gives 0.
		int mappedAttr;
		 
		switch (callAttr) {
		 case 0:
			 mappedAttr = 0;
			 break;

		 case 1:
			 mappedAttr = 1;
			 break;

		 case 2:
		 case 6:
			 mappedAttr = 2;
			 break;

		 case 3:
			 mappedAttr = 3;
			 break;

		 case 4:
			 mappedAttr = 4;
			 break;

		 case 5:
			 mappedAttr = 5;
			 break;

		 case 8:
			 mappedAttr = 8;
			 break;

		 case 10:
			 mappedAttr = 10;
			 break;

		 case 12:
			 mappedAttr = 12;
			 break;
		     
		 default:
		     if(TraceDefaults.checkLevel(Level.INFO)) {
		    	 TraceDefaults.tr.info(moduleName, " ", "mapCallAttr: cannot map callAttr=" + callAttr);
		     }

		     return -1;
		 }

		 return mappedAttr;
	}
	
	/**
	 * Set calling number, called number and call direction for ObservedCall.
	 * 
	 * @param call
	 * @param clngNumber
	 * @param sendInfo
	 * @param direction
	 */
	public void updateCallInfo(ObservedCall call, String clngNumber, boolean sendInfo, int direction) {
		// Sends a call reference of 0, which gives the call an unspecified global id.
		updateCallInfo(call, clngNumber, sendInfo, direction, 0);
	}
	
	/**
	 * Set Calling Number, Called Number, Call Direction each for ObservedCall according to the callReference
	 * 
	 * @param call
	 * @param clngNumber
	 * @param sendInfo
	 * @param direction
	 * @param callReference
	 */
	public void updateCallInfo(ObservedCall call, String clngNumber, boolean sendInfo, int direction, int callReference) {
		// Fills the party fields from the direction and pushes them to callControlStatusSink when
		// sendInfo is set. Direction 1 puts clngNumber as the local number and name with the
		// phone's own number as remote; direction 2 puts the phone's number as line and local with
		// clngNumber as remote. Any other direction leaves all of them empty, and a null
		// clngNumber changes nothing.
		if(clngNumber == null) {
			return;
		}
		
		call.updateCallType(direction);

		// Reference 0 maps to the unspecified id; any other reference is turned into a CallId, so
		// the same index gives the same global id.
		call.setGlobalId((callReference == 0) ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(callReference));

		String lineNumber		    = "";
		String localNumber		    = "";
		String localName			= "";
		String remoteDisplayName	= "";
		String remoteNumber		    = "";
		String remoteAltName		= "";
		String remoteAltNumber		= "";
		String origName		        = "";
		String origNumber           = "";
		String redirName            = "";
		String redirNumber          = "";
		
		if(direction == 1) {    // inbound
			// For example, direction 1 with clngNumber "123" and phone number "555" stores local
			// "123" and remote "555".
			localNumber = clngNumber;
			localName = clngNumber;
			remoteNumber = mMobilePhoneNumber;
				
			if(remoteNumber == null) {
				remoteNumber = "";
			}
		} else if(direction == 2) {    // outbound
			lineNumber = mMobilePhoneNumber;
			localNumber = mMobilePhoneNumber;
			remoteNumber = clngNumber;
	
			if(lineNumber == null) {
				lineNumber = "";
			}
		
			if(localNumber == null) {
				localNumber = "";
			}
		}

		String tmpMlppPrecLevelNumber = "";
		String tmpMlppAuthCode = "";
		
		if (call.isRemInUse()) {
			tmpMlppPrecLevelNumber = "";
			tmpMlppAuthCode = "";
		}
		
		call.setMlppPrecLevelRelative(tmpMlppPrecLevelNumber, tmpMlppAuthCode);
		
		String dnis = "";

		call.storeCallInfo(call.getCallId(), call.getLineId(), direction,
				lineNumber,
				localNumber,
				localName,
				remoteDisplayName,
				remoteNumber,
				remoteAltName,
				remoteAltNumber,
				origName,
				origNumber,
				redirName,
				redirNumber,
				callReference,
				1,
				1,
				dnis);
		
		int status = 1;
		
		if (status == 2) {
				call.setChaperone(true);
		} else {
			call.setChaperone(false);
		}
		
		if(remoteDisplayName.equalsIgnoreCase(PhraseTags.getPhraseText(152))) {
			call.setConferenceCall(true);
		} else {
			call.setConferenceCall(false);
		}
		
		// Chaperone-conference needs all three flags; otherwise both it and the conference-invoked
		// flag are cleared, so a later call info starts fresh.
		if(call.isChaperone() 
				&& call.isConfInvoked() 
				&& call.isConferenceCall()) {
			call.setChaperoneConf(true);
		} else {
			call.setChaperoneConf(false);
			call.setConfInvoked(false);
		}
		
		if(sendInfo) {
			// For a call that is not dialing, a remote name containing "Monitoring" with an
			// "anonymous" number has that number blanked before it is sent.
			if(!call.isDialing()) {
				if (remoteDisplayName != null) {
					if (remoteDisplayName.indexOf("Monitoring") >= 0) {
						if ("anonymous".equals(remoteNumber)) {
							remoteNumber="";
						}
					}
				}
			}
		
			callControlStatusSink.callInfo(call.getHandle(), call.getCallType(),
					new CallPartyId(lineNumber, localNumber, localName),
					new CallPartyId(remoteDisplayName, remoteNumber),
					new CallPartyId(remoteAltName, remoteAltNumber),
					new CallPartyId(origName, origNumber),
					new CallPartyId(redirName, redirNumber),
					call.getGlobalId(),
					mapCallSecurity(status),
					dnis,
					false);
		}
	}
	
	/**
	 * map call security
	 */
	public static CallSecurity mapCallSecurity(int securityCode) {
     	return CallSecurity.UNKNOWN_CALL_SECURITY;
	}
	

	/**
	 * Headset, hook and speaker states reported by management; getMediaAvail uses them.
	 */
	private boolean headsetOn = false;
	private int hookState = HookSwitchFeature.ON_HOOK.getId();
	private boolean speakerOn = false;

	 public void headSetStatus(boolean b) {
		 headsetOn = b;
	 }
	 
	 public void hookSwitchStatus(int s) {
		 hookState=s;
	 }
	 
	 public void speakerEnableStatus(boolean s) {
		 speakerOn=s;
	 }

	 public void speakerStatus(boolean s) {
	 }
	
	 public boolean getMediaAvail() {
		 // Media counts as unavailable only when the speaker is off, the hook is on-hook and no
		 // headset is on; any one of them makes it available.
		 if(!speakerOn && hookState==HookSwitchFeature.ON_HOOK.getId() && !headsetOn) {
			 return false;
		 }
		 
		 return true;
	 }
	 
	 public void callPreservationActive(boolean active) {
	 }
	 
	 public void availableLines(int numLines) {
	 }
	 
	 /**
	  * Replaces all occurrences of a pattern in a string with another string.
	  */
	 public static String replaceOld(String str, String oldPattern, String newPattern) {
		// A null string gives null, and an empty pattern throws so the loop cannot spin on the
		// same position. Matches are replaced left to right without overlap, for example "aaa"
		// with "aa" to "b" gives "ba", and "\"55\"" with the quote removed gives "55".
		if (str == null) return null;

		if (oldPattern.equals("")) throw new IllegalArgumentException(
			"Old pattern must have content.");

		final StringBuffer result = new StringBuffer();

		// Loop through and replace all occurrences
		int pos = 0; // Our position in the string
		int lastpos = 0; // Last position in string
		while ((pos = str.indexOf(oldPattern, pos)) >= 0)
		{
		    result.append(str.substring(lastpos,pos)); 
		    result.append(newPattern);
		    pos += oldPattern.length();
		    lastpos = pos;
		}

		result.append(str.substring(lastpos));
		 
		return result.toString();
	 }
	 
	 public int findConnectedPhoneServiceLinkIDFromAccessory() {
		 int i;
		 // Returns the link id of the first connected smartphone or computer of device type 8, or
		 // -1 when the list has none.
		 for (i =0; i < AccessoryData.getBtDeviceListSize(); i++) {
			 AccDevDataIF data = AccessoryData.getBtDeviceAt(i);
			 
			 if (data != null) {
				 if (data.getDeviceType() == 8) {
					 BTDevData btData = (BTDevData) data;
        					 
					 if ((btData.isConnected() == true) && (btData.isSmartPhone()|| btData.isComputer())) {
						 debug("find connected smartphone from accessory slid = " + (int) btData.getServiceLinkId());
						 return (int) btData.getServiceLinkId();
					 }
				 }
			 }
		 }
        		
		 return -1;
	 }
	
	/* 
	 * EmbraceCc Bluetooth Specific Methods Begin
	 */
	 
	 public void btOn() {
		 this.isBtOff = false;
		 
		 info("###debug bt on called  mMobilePhoneConnectedStatus = " + mMobilePhoneConnectedStatus);
		 
		 BluetoothEnabledProperty mPropBtEnabled = (BluetoothEnabledProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bluetooth");
		 BluetoothHFUProperty mPropBistHfuEnabled = (BluetoothHFUProperty) SystemManager.getPropertyManager().getProperty("device.settings.accessories.bthfu");
		 
         if(mPropBistHfuEnabled.getEnabled() && mPropBtEnabled.getEnabled()) {
        	boolean isSecondLineExist = false;
        	
			if(SystemManager.getPropertyManager().propertyExists(
					LineProperty.createPropertyName(2))) {
				LineProperty lineProp =(LineProperty) SystemManager.getPropertyManager().getProperty( LineProperty.createPropertyName(2));
							
				if (lineProp .getLineFeature().getLineType() != 3) {    // not a mobile line
						
					error("Second Line is occupied = " + lineProp.getLineFeature().getLabel());
					return;
				} else {
					isSecondLineExist = true;
				}
			} 
			
        	String mobileLabel = getMobileLabel();
        	String connectedMSISDN = getMobileDN();
            
        	debug("###lineExisted = " + isSecondLineExist + " mobile getMobileLabel= " + mobileLabel + " getMobileDN= " + connectedMSISDN);
            
            // A newly added line does not return early; it falls through to the in-service block
            // below.
            if(isSecondLineExist == false) {
            	addCallingLine(2, mobileLabel, connectedMSISDN);
            } 
            
        	if (isSecondLineExist) {
        		BooleanProperty myProp = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
         	
        		if ((myProp.getValue() == true) && (getMobilePhoneConnectedStatus() == false)) {
        	 
        			for (int i =0; i < AccessoryData.getBtDeviceListSize(); i++) {    //update the mobilephone state
	        			AccDevDataIF data = AccessoryData.getBtDeviceAt(i);
	        			
	        			if (data != null) {
	        				if (data.getDeviceType() == 8) {
	        					BTDevData btData = (BTDevData) data;
	        					
		        				debug("query accessory data iiI=" + i +  " bt data= " + btData.getName() + 
		        					" connect = " + btData.isConnected() + " is smartphone = " + btData.isSmartPhone());
	        	        	
		        				if ((btData.isConnected() == true) && (btData.isSmartPhone() || btData.isComputer())) {
		        					serviceLinkId = (int) btData.getServiceLinkId();
		        					
		        					debug("find connected smartphone: serviceLinkId = " + serviceLinkId);
	        						        					
		        					if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue() == true) { 
		        						 mBtHfuProxy.HfuInServiceEvt(0, 0, 0, connectedMSISDN);
		        						 mBtHfuProxy.HfuServiceEvt(true);
		        					}
		        					// Returns after the first connected phone even when HFU is not
		        					// yet connected, so the in-service block below is skipped.
		        					return;
		        				}
	        				}
	        			}
        			}
        		}
        	}
        	
			debug("###btOn  mIsBTInService= " + mIsBTInService);

        	// With service already up, the line is re-announced to management, except on computer
        	// links, and fresh phone info is requested.
        	if (mIsBTInService == true) {
        		if (isComputer() == false) {
        			debug("###btOn  isComputer= false ");
                	mgmtSink.mobileConnected(2, 1);

        			mgmtSink.updateLineNotify(2, 1, mobileLabel, connectedMSISDN, mobileLabel, 3);
                }
        		
        		jniNativeBt.btHfuRetrieveInfo(serviceLinkId);
        	}
	        
         } else {
			debug("[btOn] - user_enabled_bt:" + mPropBtEnabled.getUserEnabled()
							 + ",admin_enabled_bt:" + mPropBtEnabled.getAdminEnabled()
							 + ", bt_enabled:" + mPropBtEnabled.getEnabled() + ", user_enabled_hfu:"
							 + mPropBistHfuEnabled.getUserEnabled() + ", admin_enabled_hfu:"
							 + mPropBistHfuEnabled.getAdminEnabled() + ", hfu_enabled:" + mPropBistHfuEnabled.getEnabled());
         }
	 }
	 
	 /**
	  * Clearing the link makes isKnownServiceLink reject audio events, and isBtOff stops a
	  * following out-of-service event from sending mobileDisconnected.
	  */
	 public void btOff() {
		 // Clean the service link id
		 serviceLinkId = -1;
		 
		 debug("btOff: serviceLinkId = -1", "");
		 
		 this.isBtOff = true;
	 }
	 
     private void addCallingLine(int id, String label, String number) {
     		
     	// Double quotes are stripped from the number; a null number makes replaceOld return null,
     	// which becomes an empty string.
     	String replaceStr = replaceOld(number,"\"", "");    //need to remove double-quotation marks
     	
         if (replaceStr == null) {
         	replaceStr = "";
         }
         
         String cleanNumber = replaceStr;
         
         String otherNumber = "";
         String cleanLabel = label;
         if (cleanLabel == null){
         cleanLabel = "";
         }
         int lineIndex = id - 1; 
         
         mgmtSink.newLineNotify(id, lineIndex, cleanNumber, replaceStr, cleanLabel, otherNumber, true, true, true, true, true, 3);

     }

     
 	public void setMobileDN(String MobileDN) {
 		mMobilePhoneNumber = MobileDN;
 	}

 	public String getMobileDN() {
     		return mMobilePhoneNumber;
 	}
 	
 	public int getmInBandValue() {
 		return mInBandValue;
 	}
 	
 	public void setMobileLabel(String MobileLabel) {
 		// The default label, phrase 4530, is stored as an empty string; getMobileLabel maps empty
 		// back to it, so the pair round-trips. The label must not be null.
 		if (MobileLabel.equals(PhraseTags.getPhraseText(4530))) {
     			MobileLabel = "";
     	}
 		
 		PropertyHelper.commitStringProperty("device.settings.bt.hfu.mobilephonenumber", MobileLabel);
 	}

	public String getMobileLabel() {

 		// Returns the stored label, or phrase 4530 when the property is missing or empty.
 		String tempLabel = PhraseTags.getPhraseText(4530);

 		if (SystemManager.getPropertyManager().propertyExists("device.settings.bt.hfu.mobilephonenumber")) {
 			tempLabel = (((StringProperty) SystemManager.getPropertyManager().getProperty("device.settings.bt.hfu.mobilephonenumber"))).toString();

 			if (tempLabel.equals("")) {
 				tempLabel = PhraseTags.getPhraseText(4530);
     		}
 		}

 		return tempLabel;
	}
 	
 	private void setMobilePhoneConnectedStatus(boolean status) {
 		debug("setmobilephone stat : to " + status);
 		
     		mMobilePhoneConnectedStatus = status;
 	}
 	
	public boolean getMobilePhoneConnectedStatus() {
		return mMobilePhoneConnectedStatus;
	}
	
	private void HFUAction(int evt, CallHandle ph) {
		// Turns a feature code into a phone command on the current link. A null handle or the
		// local call at index 4 does nothing, and unknown codes fall to the default.
		if (ph == null) {
			return;
		}
		
		int index = ph.getCallReference();
		
		info("HFUAction: index=" + index + " event = " + evt);
		
		if (index == 4) {    //the virtual call
			return;
		}
		
		switch (evt) {
		case 1:
			jniNativeBt.btHfuRedial(serviceLinkId);
			break;
		case 3:
			// Swapping needs more than one tracked call and this handle among them.
			if ((obsCallList.getCallNumber() > 1) && (obsCallList.get(ph) != null)) {
				jniNativeBt.btHfuSwapCalls(serviceLinkId);
			}
			break;
			
		case 9:
		case 4501:    //CancelIncoming
			if (!isComputer()) {
				//end all active calls when no call refer is given
				if (index == 0) {
					for (int i = 0; i <= 2; i++) {
						ObservedCall c = obsCallList.get(i);
						
						if ((c != null) &&c.isConnected()) {
							jniNativeBt.btHfuEndCall(serviceLinkId, i);						
						}
					}
				} else {
					jniNativeBt.btHfuEndCall(serviceLinkId, index);
				}
			} else {
				// On a computer link nothing is ended on the phone; only the audio link is
				// dropped, and only if it is up.
				if (mIsAudioConnected == true) {
					btDisconnectAudioLink(serviceLinkId);
				}
			}
			
			break;
		case 10:    //dial option
			ObservedCall c = obsCallList.get(ph);
			if ((c != null) && !c.isConnected()) {
				jniNativeBt.btHfuSwapCalls(serviceLinkId);
			}
			
			break;
			
		case 11:    //Answer
			// With another call present the phone is told to hold and accept; otherwise only this
			// call is answered.
			if (obsCallList.getCallNumber() > 1) {
				jniNativeBt.btHfuHoldAndAcceptCall(serviceLinkId);
			} else {
				jniNativeBt.btHfuAnswerCall(serviceLinkId, index);
			}
			
			break;
			
		case 4503:    //Move Audio
			debug("move audio: mIsAudioConnected=" + mIsAudioConnected + "delay stauts = " + moveAudioDelayComplete);
			// Toggles the audio link: drops it while connected, creates it otherwise;
			// mIsAudioConnected changes only when the resulting audio event arrives.
			if (mIsAudioConnected) {
				btDisconnectAudioLink(serviceLinkId);
			} else {
				btCreateAudioLink(serviceLinkId);
			}
			break;
			
		case 4504:    //Hold&accept
			// With fewer than three calls this call is ended. With three, a held call is ended and
			// mIsHoldAndAccept makes HfuCallRemovedEvt send the accept afterwards; a call that is
			// not held uses release-and-accept.
			if (obsCallList.getCallNumber() < 3) {
				jniNativeBt.btHfuEndCall(serviceLinkId, index);
			} else if (ph != null) {
				ObservedCall c3 = obsCallList.get(ph);
				
				if (c3 != null) {
					if (c3.isHeld()) {
						jniNativeBt.btHfuEndCall(serviceLinkId, index);
						mIsHoldAndAccept = true;
					} else {
						jniNativeBt.btHfuReleaseAndAcceptCall(serviceLinkId);
					}
				}
			}
			
			break;
					
		default:
			break;
		}
	}

	private void createCall(int initialState, int newAttr, int index) {
		CallType callType = CallType.UNKNOWN;
		int line = 2;
		int callAttr = 0;
		 
		 ObservedCall c = null;
		 
		 switch(newAttr) {
		 case 1:
    		 callType = CallType.INBOUND;
    		 break;
    	 
		 case 2:
			 callType = CallType.OUTBOUND;
			 break;

		 case 3:
			 callType = CallType.FORWARD;
			 break;
	     
		 default:
			 callType = CallType.UNKNOWN;

		 	// Added in case of autodial
			if(initialState == 13) {
				callType = CallType.OUTBOUND;
		 	}

		 	break;
		 }
		 
		 if(obsCallList.get(index) == null) {
			 c = new ObservedCall(line, index, callType, mapCallAttr(callAttr), 
					 (index == 0) ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(index));
			 
			 obsCallList.put(index, c);
		 } else {
			 // if an ObservedCall already exists for the index it is normally ignored,
			 // but the generated virtual/fake offhook call indexed 4 is ended and
			 // replaced so that its state update is handled properly
			 
			 error("CALLEVENT_CREATED: can not auto create outbound without first receiving CALLEVENT_CREATED");
			 
			 if (index == 4) {
				endCall(4, true);				
				
				 c = new ObservedCall(line, index, callType, mapCallAttr(callAttr), 
						(index == 0) ? CallId.UNSPECIFIED_CALL_ID : CallId.getCallId(index));
				 obsCallList.put(index, c);				 
			 } else {
			 
				 return;
			}
		 }
		 
		 c.setStartTime(System.currentTimeMillis());

		 if(callType == CallType.INBOUND) {
			 // Disposition 0 marks inbound calls; every other type gets 2.
			 c.setDisposition(0);
		 } else {
			 c.setDisposition(2);
		 }

		 info("CreateCall: call created on line=" + c.getLineId()
			        + " call=" + c.getCallId()
			        + " calltype=" + callType.toString()
			        + " state=" + initialState);
			 
		 // A computer link cannot originate, so an outbound call starting in state 0 is moved
		 // on-hook and disposed right away.
		 if(callType == CallType.OUTBOUND && isComputer() && initialState == 0) {
			  info("commputer cannot create call, change to onhook");
			  c.updateState(1);
			  obsCallList.dispose(c);
		 } else {
			  // On a computer link with an active SIP call the initial state is not applied, and
			  // the call stays as constructed.
			  if (!isComputer()||hasActiveSipCall()==false)
				  c.updateState(initialState);
		 }
	}
		
	 
		/**
		 * Set while ringing comes through in-band audio instead of the HFP ringer; stopRingTone
		 * and the 4500 feature branch clear it.
		 */
		private boolean mIsInbandPlaying = false;    //judge ringtone source
		
		/**
		 * Last in-band report from the phone; 1 enables the in-band paths, and out-of-service
		 * resets it to 0.
		 */
		private int mInBandValue = 0;
			
		/**
		 * Last requested ringer state; playRingTone forces it to false while SIP has an active
		 * call.
		 */
		private boolean mIsRinger = false;
		/**
		 * Set and cleared only by the audio events in processBtHfuEvent; it decides
		 * getConnectedState and whether fake hold and audio teardown act.
		 */
		private boolean mIsAudioConnected = false;
		
		/**
		 * Pending hold-and-accept, set in HFUAction and consumed by HfuCallRemovedEvt.
		 */
		private boolean mIsHoldAndAccept = false;
		/**
		 * Set by HfuInServiceEvt and cleared on out-of-service; featureInvoked ignores every
		 * feature while it is false.
		 */
		private boolean mIsBTInService = false;
		
		/**
		 * Bit mask for the header indicator: bit 1 for the audio link and bit 2 for the PBAP
		 * download.
		 */
		private int mobileState = 0;
		
		//maintain audioConnect/DisConnect delay status
		private volatile boolean moveAudioDelayComplete = true;
		 
		 /**
		  * Starts ringing for a new inbound phone call unless SIP has an active call, in which
		  * case the ringer is requested off. In-band ringing is used when requested and the
		  * in-band value is 1; once in-band ringing is on, the HFP ringer is left alone.
		  */
		 void playRingTone(boolean isRinger) {
			 boolean needPlayRingTone = true;
			 
			 if (hasActiveSipCall() == true) {
				 mIsRinger = false;
				 needPlayRingTone = false;
			 } else {
				 mIsRinger = isRinger;
			 }
			 
				 if (needPlayRingTone && isRinger && mInBandValue == 1) {
					mIsInbandPlaying = true;
					MediaControlUI.getInstance().startBTInBandRing();
				}
			 
				if (mIsInbandPlaying == true) {
					return;
				}
			 
				// Default bluetooth active source
				JniNativeMsApi.startHFPRinger(2, mIsRinger);
			}
		 
		 /**
		  * Asks the SIP bridge with a 200 ms timeout; any bridge failure or cancel is treated as
		  * no active call.
		  */
		 private boolean hasActiveSipCall() {
			 boolean result = false;
			 try {
				result = SipCcAdapter.getInstance().getCCBridgeProxy().hasActiveCall(200);
			} catch (CallControlBridgeException e) {
				e.printStackTrace(); 
			} catch (MethodCanceledException e) {
				e.printStackTrace();
			}
			 return result;
		 }
		 
		 /**
		  * Same as hasActiveSipCall for resuming calls; a failure gives false.
		  */
		 private boolean hasResumingSipCall(){
			 try {
				 return SipCcAdapter.getInstance().getCCBridgeProxy().hasResumingCall(200);
			} catch (CallControlBridgeException e) {
				TraceDefaults.tr.printStackTrace(e);
			} catch (MethodCanceledException e) {
				TraceDefaults.tr.printStackTrace(e);
			}
			 return false;
		 }
		 
		 /**
		  * When in-band ringing plays, only it is stopped and the SIP ringer is not touched;
		  * otherwise the HFP ringer is stopped and SIP is told to update its own ringer.
		  */
		 void stopRingTone() {
			 if (mIsInbandPlaying == true) {
				 mIsInbandPlaying = false;
				 MediaControlUI.getInstance().stopBTInBandRing();
				 return;
			 }
			 JniNativeMsApi.stopHFPRinger(2, true);//stop the ringtone.
			 reqSipToUpdateRinger();
		 }
		 
		 void reqSipToUpdateRinger() {
			 ringerUpdateToSIP(true);
		 }
		 
		 void reqSipToStopRinger() {
			 ringerUpdateToSIP(false);
		 }
		 
		 /**
		  * Tells the SIP bridge with a 2000 ms timeout; any exception is logged, so callers always
		  * continue.
		  */
		 void ringerUpdateToSIP(boolean isRinger) {
			 try {
				 debug("sip ringer update: " + isRinger);
				//update to SIP
				SipCcAdapter.getInstance().getCCBridgeProxy().ringerUpdate(2000, isRinger);
			 } catch (Exception e) {
				error("update embrace ringer failed due to exception " + e);
			}
		 }
		 
		 /**
		  * Fake-holds a phone call so SIP can use audio: it needs a live audio link, asks SIP to
		  * update its ringer, sets the call to state 26 and stops the hands-free session without
		  * closing it, so it can be started again.
		  */
		 private void hfuCallFakeHold(CallHandle ph) {
			 info("hfuCallFakeHold: ");
			 
			 if (ph == null || mIsAudioConnected == false) {
				 return;
			 }
			 
			 reqSipToUpdateRinger();
			 updateCallState(ph, 26);    // fake held
			 
			 if (hfuSession != null) {
				 hfuSession.stop();
			 }
		 }
		 
		 private int getConnectedState() {
			 // The connected state for a phone call depends on where audio is: 5 with the
			 // Bluetooth audio link up, 13 without it.
			 return mIsAudioConnected ? 5 : 13;
			 
		 }

		 public boolean getHFUAudioLinkState() {
			return mIsAudioConnected;
		}
		 
		 
		 private void updateCallState(CallHandle ph, int state) {
			 // Untracked handles are only traced; tracked calls get the state directly.
			 ObservedCall c = obsCallList.get(ph);
			 
			 if (c == null) {
				 	info("updateCallState:call is null="); 	
					return;
			 }
			                      
		     info("CALLEVENT_STATE: state=" + state);
					
		     if(TraceDefaults.checkLevel(Level.INFO)) {
				   TraceDefaults.tr.info(moduleName, " ", "CALLEVENT_STATE: state=" + state);
			 }

			 c.updateState(state);				 
		 }
		 
		 /**
		  * check whether the other call is Active
		  * @param handle
		  * @return
		  */
		public boolean isTheOtherCallInActivedState(CallHandle handle) {
			return ObservedCallList.isTheOtherCallInActivedState(handle);
		}

		 
		 /**
		  * Ends a call on the phone by its reference index; on a computer link only the audio link
		  * is dropped. The local entry is not changed here.
		  */
		 public void endHfuCall(CallHandle call) {
			 if (isComputer()) {
				 if (mIsAudioConnected) {
					 btDisconnectAudioLink(serviceLinkId);
				 }
			 } else {
				 int index = call.getCallReference();
				 
				 jniNativeBt.btHfuEndCall(serviceLinkId, index);
			 }
		 }
		 
		 public void endCall(int index, boolean force) {
			 info ("EmbraceCcAdapter: endCall ");
			 // Moves the call to on-hook (1) and, when forced, disposes it first, so that
			 // getCallNumber below no longer counts it.
			 int localState = 1;    // onhook
			 
			 ObservedCall c = obsCallList.get(index);
			 
			 if (c == null) {
				 info ("endcall index=" + index);
				 return;
			 }
			 
			 if (force) {
				 obsCallList.dispose(c);
			 }
			 
			 c.updateState(localState);				 
			 
			 // When no tracked call remains, call preservation is cleared if this call was
			 // preserved and the native call-control layer is told the HFU call ended. The phone
			 // book refresh then runs after every end.
			 if (obsCallList.getCallNumber() == 0) {
				 if (c.isPreserved()) {
					 // terminate the preservation, and the HFU preservation
					 ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive")).setValue(false);
						 c.setPreserve(false);
						 
				 }
				
				debug("no more call  notify sip to continue");
				
				 NativeCCAPIDeviceJni.CCAPIDeviceEndHFUCall(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
			 }
			 
			 getPBAP();
		 }
		 
		 public boolean hasHfuCall() {
			 debug("hasHfuCall", " return = " + (obsCallList != null && obsCallList.getCallNumber() != 0));
			 return (obsCallList != null && obsCallList.getCallNumber() != 0);
		 }
		 
		 /**
		  * Asks SIP to clear the way with a 1000 ms timeout; false on any failure, which makes
		  * featureInvoked case 10 stop.
		  */
		 private boolean holdSIPCall() {
			try {
				return SipCcAdapter.getInstance().getCCBridgeProxy().waitingToStartNewCall(1000);
				
			} catch (CallControlBridgeException e) {
				e.printStackTrace();
			} catch (MethodCanceledException e) {
				e.printStackTrace();
			}
			return false;
		 }
		 
		 public ICallControlBridge.Proxy getCCBridgeProxy() {
			 return embraceccBridgeProxy;
		 }
		 
	/* 
	 * EmbraceCc Bluetooth Specific Methods End
	 */
	 
	private final class EmbraceCcListeners implements CallControlListenerIF {

		 /**
		  * DTMF goes to the phone only for a tracked call that is connected; other digits are
		  * dropped.
		  */
		 public void dial(CallHandle call, char digit) {
			 info("dial():ps call=" + call
					   + " key=" + digit);
			 
			 ObservedCall c = obsCallList.get(call);

			 if (c != null && c.isConnected()) {
				 jniNativeBt.btHfuSendDtmf(serviceLinkId, digit);	
			 }
		 }
		 
		 public void dial(String digits, ICtiListener listener) {
			 // Empty digit strings start no dialer; the current link id goes with the digits.
			 // digits must not be null.
			 if (digits.length()>0) {
				 Dialer.getInstance().startDialer(serviceLinkId,digits, listener,callControlStatusSink);
			 }
			 
		 }
			 
		 public void dial(String digits, ICtiListener listener, CallHandle replacesCall, CallControlState ccs) {
			 if (digits.length()>0) {
				 Dialer.getInstance().startDialer(serviceLinkId,digits, listener, ccs, replacesCall, callControlStatusSink);
			 }
		 }
		 
		 public void dialEnbloc(CallHandle call, char digit) {
			 dial(call, digit);
		 }
		 
		 public void dialEnbloc(String digits, ICtiListener listener) {
			 dial(digits, listener);
		 }
			 
		 public void dialString(String digits, int callType) {
			 //nothing to do
		 }
		 
		 public void dialEnbloc(String digits, ICtiListener listener, CallHandle replacesCall, CallControlState ccs) {
			 dial(digits, listener, replacesCall, ccs);
		 }
		 
		 public void setExternalAppInfo(String applicationId, int flags, int handle) {
			 // nothing to do
		 }
		 
		 public String getCurrentAppId() {
			 return null;
		 }
		
		 public int getAudibleFeedback() {
			 return 0;
		 }
		
		 public void setAudibleFeedbackInfo(int flags) {
			 //nothing to do
		 }
	 
		 public void setExternalAppSourceForDialer(int applineInstance) {
		 	//nothing to do
		 }
		
		 public void featureInvoked(CallControlFeature valLabel) {

		 }
	 
		 /**
		  * Ends the local off-hook call at index 4 when present.
		  */
		 public void endFakeOffhookCalls() {
			 if (obsCallList.get(4) != null) {
				endCall(4,true);
			 }
		 } 
	
		 /**
		  * Handles a softkey or feature on a phone call, and only while HFU service is up. On-hook
		  * and cancel are handled first, then the feature's Integer data picks the local steps
		  * below. HFUAction then runs with the same code unless a branch returned.
		  */
		 public void featureInvoked(CallHandle call, CallControlFeature CCfeatureVal) {
			 int featureVal;
					 
			 info("featureInvoked():Case2 call=" + call
					   + " featureVal=" + CCfeatureVal);
			 
			//do nothing before call is completely in service
			 
			 if (mIsBTInService == false) {
				 return;
			 }
			 
			 if (CCfeatureVal == CallControlFeature.ONHOOK) {

				 // With no call handle the local off-hook call and all active calls are ended
				 // locally; with a handle the phone is asked to end that call.
				 if(call.equals(CallHandle.NO_CALL_HANDLE)) {
					 // no call handler
					 // end all the calls.
					 endFakeOffhookCalls();
					 
					 ObservedCallList.endAllActiveCalls(false);
					 
					 info("ONHOOK: no call handler");
                 } else {
                	 EmbraceCcAdapter.getInstance().endHfuCall(call);
                	 info("ONHOOK: have call handler");
                 }
                 			
                 return;
			 }  else if (CCfeatureVal.getLabel().equalsIgnoreCase("Cancel")) {
                //if type equals CANCEL_OFFHOOK
				if (call.getCallReference() == 4) {
					endCall(4,true);
					return;
				}				
              }
			 
			 
			 // Features without data use code 0, which matches no case and does nothing in
			 // HFUAction.
			 if(CCfeatureVal.getData() != null) {
				 featureVal = ((Integer)CCfeatureVal.getData()).intValue(); 
			 }
			 else {
				 featureVal = 0;
			 }
			 
			 info("eventID = " + featureVal);
			 
			 switch (featureVal) {
			 case 2:    //goOffhook
				 // Going off-hook holds SIP, silences its ringer and creates the local outbound
				 // call at index 4 in state 0; HFUAction then ignores code 2.
				 holdSIPCall();
				 reqSipToStopRinger();
				 
				 createCall(0, 2, 4);    // outbound
				
				 break;
				 
			 case 9:    //Encall a call
				 info ("Encall a call:");
				 if (ObservedCallList.getRingInCall() != null) {
					 stopRingTone();					 
				 }
				 
				 ObservedCall c = obsCallList.get(call);
				 
				 // The local off-hook call is ended locally; any other off-hook call is set
				 // on-hook here, and HFUAction then ends it on the phone.
				 if (c != null && c.isOffHook()) {						 
					 if (call.getCallReference() == 4) {
						 endFakeOffhookCalls();
					 } else {
						 int state = 1;    // onhook
						 
						 if(TraceDefaults.checkLevel(Level.INFO)) {
							 TraceDefaults.tr.info(moduleName, " ", "CALLEVENT_STATE state=" + state);
						 }
						 
						 c.updateState(state);
					 }
				}					 
					 
				break;
					 
			 case 10:
				 // A failed SIP hold stops the action. A fake-held call is resumed locally with
				 // audio restarted and returns, so no swap follows.
				 if (!holdSIPCall()) {
					 TraceDefaults.tr.info(getClass().getName(), "featureInvoke", "sip call hold fail.");
					 return;
				 }
				 c = obsCallList.get(call);
					
				 if (c != null && c.isFakeHeld()) {
					 reqSipToStopRinger();
					 updateCallState(call, getConnectedState());						 
					 CallUiModel model = CallUi.getCallUIModel();
					 if (model == null	|| !model.isBtHeadsetCurrentAudio()) {
						 if (hfuSession != null) {
							 hfuSession.start();
						 }
					 }
					 return;
				 }
				 break;
					 
			 case 11: {
						   // More than three tracked calls means the answer is ignored; otherwise
						   // SIP is held and HFUAction answers or holds and accepts.
						   if (obsCallList.getCallNumber() > 3) {
							   return;
						   }
						   
						   holdSIPCall();
			 		  }
			 	   break;
					 
			 case 4500:    //DisconnectFHO
					 // Marks the call with state 25, then silences in-band audio by stopping the
					 // session or stops the normal ring tone.
					 updateCallState(call, 25);
					 
					 if (mIsInbandPlaying) {
						 if (hfuSession != null) {
							 hfuSession.stop();
							 mIsInbandPlaying = false;
						 }						 
					 } else {
						 stopRingTone();
					 }
					 
				 break;
					 
			 case 4501:    //CancelIncoming
					 updateCallState(call, 25);
					 stopRingTone();    //stop ringtone
					 
					 break;
			default:
					break;
			 }
			 
			 HFUAction(featureVal, call);
		 }
	
		 public void featureInvoked(Feature feature, int lineInstance) {
  		 info("featureInvoked():Case3 feature=" + feature
        		   + " reason=" + lineInstance);
		 }
 		
		 public void featureInvoked(LineHandle line, Feature feature, int reason) {
			 info("featureInvoked():Case4 "
					+ " line=" + line.lineInstance
					+ " feature=" + feature
					+ " reason=" + reason);

		 }

		 public void authorizationResponse(CallHandle ph, AuthorizationFeature feature) {
			info("authorizationResponse entered....type=" + feature.getAuthType());
		 }
		
		 /**
		  * Dials the digits at once and stops the dialer; the line instance is not used.
		  */
		 public void dialOnLine(String digits, ICtiListener listener, int lineInstance) {
			 if (digits.length()>0) {
				 Dialer.getInstance().startDialerEnbloc(serviceLinkId, digits, listener,callControlStatusSink);
				 Dialer.getInstance().stopDialer();
			 }
			 
		 }
	 }
	
	/**
	 * Listener passed to callControlStatusSink.subscribe in onLoad.
	 */
	private final EmbraceCcListeners embraceCcListeners = new EmbraceCcListeners();
	
	private IManagement mgmtSink;
	
	/**
	 * Call-control sink obtained in onLoad; it gets call info, status text and display notices.
	 */
	private ICallControl callControlStatusSink;
	
	/**
	 * Feature-key handler registered in onLoad; onCallEvent switches preserved calls to the
	 * CALLPRESERVATION set.
	 */
	private FeatureKeyHandler skHandler = new FeatureKeyHandler();
	
	/**
	 * Set by HfuInServiceEvt and cleared on out-of-service or unregistration; it gates signal and
	 * battery reports and the rebinding in btOn.
	 */
	private boolean mMobilePhoneConnectedStatus=false;
	
	/**
	 * Created on audio connect and removed on audio disconnect; every user checks for null because
	 * no session exists while the audio link is down.
	 */
	private HFUSession hfuSession = null;
	
	/**
	 * Makes startConnectPBAP run once per period in which HFU is connected; it is cleared when HFU
	 * disconnects.
	 */
	private boolean PBAPEnabled = false;

	/*
	 * IPropertyListener implementation
	 */
	
	private InterfaceProxy propertyListener;
	BooleanProperty isHeadsetDefaultAudio;
	
	/**
	 * Reacts to two properties. For the HFU-connected property, while registered, a connection
	 * runs btOn, refreshes the label and line, and saves the phone address; a disconnection resets
	 * the number. While unregistered only the label is refreshed. PBAP starts on connect and is
	 * cleared on disconnect. Losing registration without call preservation drops audio and ends
	 * calls 0 to 2.
	 */
	public void propertyChanged(Property property) {
		info("propertyChanged in EmbraceCcAdapater = " + property.getName());
		if (property.getName().equals("device.accessories.bt.hfuconnected")) {
			info("propertyChanged in HFU = " + ((BooleanProperty)property).getValue());

			BooleanProperty m = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
        
			if (m.getValue() == true) {    // don't check the connected state in Unregister state.
				if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue() == true) {
					btOn();

					if (isComputer() == false) {
						String currentConnctName = getMobileLabel();	
						String currentConnectedPhone = AccessoryData.getConnectedPhoneName();
						// The label is replaced only when the phone name differs ignoring case and
						// is not empty.
						if (!currentConnctName.equalsIgnoreCase(currentConnectedPhone)) {
							debug("propertyChanged update label old mobileLabel= " + currentConnctName);

							if (currentConnectedPhone.equals("")==false) {
								setMobileLabel(currentConnectedPhone);
							}
						}
						
						mgmtSink.updateLineNotify(2, 1, currentConnectedPhone, getMobileDN(), currentConnectedPhone, 3);
                    
						BtReturnProperty btReturnProp = (BtReturnProperty)SystemManager.getPropertyManager().getProperty("device.settings.accessories.btreturnvalue");
						
						btReturnProp.setLastConnectedMAC(AccessoryData.getConnectedPhoneMAC());
					}
				} else {
					// Resets the number only when it is not already the placeholder, so repeated
					// disconnects notify management once.
					if (isComputer() == false && getMobileDN().equalsIgnoreCase(PhraseTags.getPhraseText(4535)) == false) {
						setMobileDN(PhraseTags.getPhraseText(4535));
						mgmtSink.updateLineNotify(2, 1, getMobileLabel(), getMobileDN(), getMobileLabel(), 3);
					}
				}
								
       	    	
			} else {
				String currentConnctName = getMobileLabel();	
				String currentConnectedPhone = AccessoryData.getConnectedPhoneName();
            	
				if (!currentConnctName.equalsIgnoreCase(currentConnectedPhone)) {
					debug("propertyChanged update label old mobileLabel= " + currentConnctName + " new connectedPhoneName=" + currentConnectedPhone);
	                    
					if (currentConnectedPhone.equals("") == false) {
						setMobileLabel(currentConnectedPhone);
					}
				}
			}
						
			// get PBAP
			if (PBAPEnabled == false && ((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue() == true) {
				PBAPEnabled = true;
				this.startConnectPBAP();
			}
			
			// On disconnect both header bits are cleared, syncing is set back to 1, contacts and
			// call history are emptied and PBAP is disconnected.
			if (((BooleanProperty)SystemManager.getPropertyManager().getProperty("device.accessories.bt.hfuconnected")).getValue() == false) {

				PBAPEnabled = false;
				EmbraceCcAdapter.getInstance().setHeaderMobileState(1, false);
				EmbraceCcAdapter.getInstance().setHeaderMobileState(2, false);
				// clean btphonlist and btcontactlist
				BtPBAPListProperty.PBAPSyncing = 1;
				
				BtContactProperty contactProp = BtContactProperty.getBtContactProperty();
				
				contactProp.clear(false);
				
				PBAPCallHistoryProperty prop = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all");
				
				prop.clear();
				
				stopPBAPConnection();
			}   	    
			
		} else if (property.getName().equals("device.settings.fullyregistered")) {
			
			boolean registered = ((BooleanProperty)property).getValue();
			BooleanProperty p = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
			TraceDefaults.tr.info(getClass().getName()," ", "fully registered changed = " + registered + " callpreservation = " + p.getValue());
			
			if ((!registered) && (!p.getValue())) {    //only disconnect call when unregistered and is not call preservation
				debug("ready to disconnect audio totoal = " + obsCallList.getCallNumber());
			
				this.setMobilePhoneConnectedStatus(false);
				btDisconnectAudioLink(serviceLinkId);
				
				// Each call is disposed before it is set on-hook, matching endCall with force.
				for (int i = 0; i <= 2; i++) {
					ObservedCall c = obsCallList.get(i);
					
					if (c != null) {
						debug("disconnect audio " + i);
						obsCallList.dispose(c);
						c.updateState(1);
					}
				}
			}
		}
	}

	@Override
	public void propertyAdded(Property property) {
	}

	@Override
	public void propertyRemoved(Property property) {
	}
	
	public void getPBAP() {
		// Refreshes call history and contacts from the phone unless the link is a computer or a
		// download is running (syncing state 3). Both stores are cleared first, then a background
		// thread requests the four lists.
		if (isComputer()) {
			return;
		}
		
		if (BtPBAPListProperty.PBAPSyncing != 3) {
			deleteCallHistoryRecord();    //clean the call history
			BtContactProperty.getBtContactProperty().clear(true);    //clean the phone book

			// send out download event
			Thread start_polling = new Thread(new Runnable() { 
		         public void run() { 
		            info("Ready to get PBAP");
		            int ret = 0;
		            
		            setHeaderMobileState(2, true);
		            // Set inside the thread, so a second call made before the thread runs can
		            // start another download.
		            BtPBAPListProperty.PBAPSyncing = 3;
		            
		            //get pbap: missed call, incoming, outgoing, phonebook
		            ret += jniNativeBt.btGetMissing()
		                   +jniNativeBt.btGetIncoming()
		                   +jniNativeBt.btGetOutgoing()
		                   +jniNativeBt.btGetPhonebook();
		            
		            debug("pbap ret = " + ret);
		            
		            // A non-zero sum means at least one request failed; the header bit is cleared
		            // and syncing set back to 1 so a later call can retry.
		            if (ret != 0) {
		            	setHeaderMobileState(2, false);
		            	BtPBAPListProperty.PBAPSyncing = 1;
		            }
		         }
		      }); 
		      start_polling.start(); 
		}
	}
	
	public void stopPBAPConnection() {
		jniNativeBt.btDisconnectPbap();
		// Clearing the flag lets startConnectPBAP connect again.
		pbapConnected = false;
	}
	
	private boolean pbapConnected = false;
	Thread pbapThread = null;
	
	public void startConnectPBAP() {
		// Runs only when PBAP is not connected, no connect thread is alive and syncing is 1;
		// setting it to 2 then blocks further starts until the thread finishes.
		if (pbapConnected)	return;
		
		if( pbapThread != null && pbapThread.isAlive()) {
			info("pbapThread alive = " + pbapThread.isAlive());
			return;
		}
		
		if(TraceDefaults.checkLevel(Level.INFO)) {
			 TraceDefaults.tr.info(getClass().getName()," ","PBAPSyncing = " + BtPBAPListProperty.PBAPSyncing);
		 }
		
		if (BtPBAPListProperty.PBAPSyncing == 1) {
			BtPBAPListProperty.PBAPSyncing = 2;    //this is the start flag
			
			// 1. sleep 3s
			pbapThread = new Thread(new Runnable() { 
			         public void run() { 
			        	 info("sleep 3 s    ! ");
			        	 try {
							// Waits 3000 ms before connecting; an interrupt only prints its stack
							// trace and the connect goes ahead.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
			   		            // 2. connect PBAP and start the download
			   		            
			   		            info("call btconnectpbap     ! ");
			        		 	int ret = jniNativeBt.btConnectPbap();
								info("btconnectpbap  after ! ret = " + ret);
								
			                    // A zero result marks PBAP connected and starts the download; any
			                    // other result sets syncing back to 1.
			                    if (0 == ret) {
			                    	debug("Ready to CAll Get PBAP");
			                    	pbapConnected = true;
			                    	getPBAP();			                    	
			                    } else {
			                    	 info("btConnectpbap failed ret = " + ret);
			                    	 BtPBAPListProperty.PBAPSyncing = 1;
			                    }
			         }
			      }); 
			pbapThread.start();
		}
	}
	
	void btCreateAudioLink(int serviceLinkID) {
		jniNativeBt.btCreateAudioLink(serviceLinkID);
	}
			
	void btDisconnectAudioLink(int serviceLinkID) {
		jniNativeBt.btDisconnectAudioLink(serviceLinkID);
	}

	public void deleteCallHistoryRecord() {
		PBAPCallHistoryProperty prop = PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all");
		
		prop.clear();
	}
	
	//update header mobile state
	public void setHeaderMobileState(int type, boolean value) {
		// type is a bit, either 1 or 2, set or cleared in mobileState; the header shows the mobile
		// indicator while any bit is set. For example, 0 with (1, true) gives 1, then (2, true)
		// gives 3, then (1, false) gives 2.
		info("setMobilestate: setMobilestate..type= " + type + " value = " + value + " mobileState =" + mobileState);
		
		if (value) {
			mobileState |= type;
		} else {
			mobileState &= ~type;
		}
		
	    CallUiModel model = CallUi.getCallUIModel();
	    
	    if(model != null) {
	    	model.getHeader().setBtMobile(mobileState > 0);
	    	
	        model.updateMobileHeader();
	    }
	}
	 
	public boolean isComputer() {
		// The device type is looked up from the current link id on every call, so the answer
		// changes with serviceLinkId; with no UI event manager it is false.
		if (BtUiEventManager.getInstance() == null) {
			return false;
		}

		boolean ret = BtUiEventManager.getInstance().isComputer(jniNativeBt.btGetDeviceTypeFromID(serviceLinkId));

		debug("isComputer = " + ret + " serviceLInkId= " + serviceLinkId);
		return ret;
	}
		
	/**
	 * Debug trace.
	 */
	void debug(String tag, String msg) {
		// Builds the message only when debug level is on.
		if(TraceDefaults.checkLevel(Level.DEBUG)) {
			TraceDefaults.tr.debug(getClass().getName(), tag, msg);
		}
	}
	
	void debug(String msg) {
		debug(" ", msg);
	}

	/**
	 * Info trace.
	 */
	void info(String msg) {
		if(TraceDefaults.checkLevel(Level.INFO)) {
			TraceDefaults.tr.info(moduleName, " ", msg);
		}
	}
	
	/**
	 * Error trace.
	 */
	void error(String msg) {
		
		if(TraceDefaults.checkLevel(Level.ERROR)) {
			TraceDefaults.tr.error(getClass().getName(), " ", msg);
		}
	}

	/**
	 * check if Embrace Line exist or not, it other type line(non-mobile line) occupy the line2, we need to deal with it.
	 * return true	if the embrace line exist.
	 *         false if the line is occupied by other line.
	 * @return
	 */
	 public boolean checkEmbraceLineExist() {
		 // True only when the line-2 property exists and its line type is 3; an absent line and a
		 // line of another type both give false.
		 if(SystemManager.getPropertyManager().propertyExists(LineProperty.createPropertyName(2))) {
			 LineProperty lineProp = (LineProperty) SystemManager.getPropertyManager().getProperty(LineProperty.createPropertyName(2));
			 if (lineProp .getLineFeature().getLineType() == 3) {    // mobile line
				 return true;
			 } 
		 }
		
		 return false;
	 }
	 
	 public void onCallEvent(int type, int index, int attr) {
			// Only events carrying this exact index are handled; any other index returns at once.
			if(index != 268435455) {
				return;
			}
			
	        switch(type) {
		    case 13:    // call preservation
		    	if(TraceDefaults.checkLevel(Level.INFO)) {
				   TraceDefaults.tr.info(moduleName, " ", "EMBRACE CALLEVENT_PRESERVATION: call=" + index);
				}
			
		    	int i;
		    	ObservedCall c;
		    	BooleanProperty p = (BooleanProperty)SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");

				boolean isComputer = isComputer();
				TraceDefaults.tr.info(moduleName, "OnCallEvent", "CallPreservation Event. isComputer:" + isComputer);
						
		    	// Preserves connected phone calls among indexes 0 to 2. A call that is not
		    	// connected stops its ringing or audio and is disposed, and a call on a computer
		    	// link is disposed after its audio is dropped. Decrementing i makes the loop
		    	// recheck the same index after a dispose.
		    	for (i = 0; i <= 2; i++) {
		    		c = obsCallList.get(i);
				
		   		    if (c == null) {
		   		    	TraceDefaults.tr.info(moduleName, " "	, "EMBRACE CALLEVENT_PRESERVATION: no observed call for given call i= " + i);
		   		    	continue;
					} 
				
		   		    if (c.isPreserved()) {
		    		    continue;
		    		}
				
		   		    if (!c.isConnected()) {
		   		    	if(c.isRingin()) {
		   		    		 stopRingTone();
		   		    	} else if(c.isRingout()) {
		   			    	btDisconnectAudioLink(serviceLinkId);		    			
		    			}
				
		   		    	//if the call is not connected, call preservation should not be triggered.
		   		    	obsCallList.dispose(c);
		   		    	c.updateState(1);
		   		    	i--;
		    			continue;
		   		    }			

		    		if (isComputer) {
		    			btDisconnectAudioLink(serviceLinkId);
		    			
		    			//remove the call directly
		    			obsCallList.dispose(c);
		   		    	c.updateState(1);
		   		    	i--;
		    			continue;
		    		}
				    
		    		TraceDefaults.tr.info(moduleName, " ", "EMBRACE CALLEVENT_PRESERVATION: find call = " + c.getClngNumber() + "i ="
		    				+ i);
		    		// A connected call on a phone link is kept: the preservation softkeys are set,
		    		// the property and call flag are marked, and a display notice and status text
		    		// are shown.
		    		skHandler.selectFeatureKeySet(c.getHandle(), "CALLPRESERVATION", -1);
                
		    		p.setValue(true);				
		    		c.setPreserve(true);
				
		    		callControlStatusSink.notifyDisplay(PhraseTags.getPhraseText(1318), 
		    				5,
		    	    			1);
		    		
		    		if(DeviceOtherCapabilities.useRTLikeSoftkeyTemplate()) {
		    			callControlStatusSink.callStatus(c.getHandle(), PhraseTags.getPhraseText(1426));
		    		} else {
		    			callControlStatusSink.callStatus(c.getHandle(), PhraseTags.getPhraseText(135));				
		    		}
		    	}
		    	
		    	// If no call ended up preserved the native layer is told at once that the HFU call
		    	// ended, just as endCall does when the list empties.
		    	if (!p.getValue()) {
		    		info("no connected call to enter call preservation, continue immediately");
		    		NativeCCAPIDeviceJni.CCAPIDeviceEndHFUCall(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
		    	}
			
				break;
		    
		    default:
				info("others event !!!!");
				break;
		    }
	}

}
