package cip.vvm.data.vmserver.soap;

import cip.app.Feature;
import cip.callagent.AuthorizationFeature;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlFeature;
import cip.callagent.CallControlFeatureList;
import cip.callagent.CallControlState;
import cip.callagent.CallFeature;
import cip.callagent.CallNumberHandle;
import cip.callagent.ICallListener;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.Property;
import cip.push.UriRegistry;
import cip.sys.SystemManager;
import cip.vvm.PhoneControl;
import cip.vvm.ServiceRegistry;
import cip.vvm.applayer.Application;
import cip.vvm.applayer.ConnectCallFailedException;
import cip.vvm.applayer.LineUnavailableException;
import cip.vvm.applayer.VMServerException;
import cip.vvm.appproperties.CallControlProperties;
import cip.vvm.log.Log;
import cip.vvm.threading.ThreadPool;

/**
 * The CallController class acts as an interface between the TNPCallControl object and 
 * the Call State Machine (CSM/CallAgent).
 * <br>
 * This call controller is responsible for a trap call !!!
 */
public class TrapCallController {

	/** Connect for play/record using trap call */
	public static final int CONNECT_PLAYRECORD_TRAP_EXPLICIT =  0;  

	/** Connect for play/record using trap call */
	public static final int CONNECT_PLAYRECORD_TRAP_IMPLICIT =  1;  

	/** Connect for TUI conversation */
	public static final int CONNECT_CONVERSATION_TRAP = 2;

	/** Connect preemptively for play/record using trap call */
	public static final int CONNECT_PREEMPTIVE_PLAYRECORD_TRAP = 3;

	/** Call states */
	private static final int CONNECTED = 50;
	private static final int FINISHED_PREEMPTIVE_CALL_ATTEMPT = 51;
	private static final int FINISHED_ALL_CONNECTION_ATTEMPTS = 52;
	private static final int DISCONNECTED = 53;
	private static final int CONNECTION_SETUP = 54;

	/** Initialize data members */
	private String trapCallID = null;
	private int connectionType = -1; 
	private HangupThread hangupThread = null;
	private boolean startHangupThread = true;
	private long lastConnectCallTime = 0;
	private int state = DISCONNECTED;

	/** Object for controlling threads waiting for a particular trap call */
	private Object trapLocker = new Object();
	/** Trap call for this call agent */
	private cip.callagent.Call trapCall;

	/** Listener/Subscriber to call count */
	private IPropertyListener.Proxy propertyListenerProxy;

	/** Listeners for this call and properties */
	private IPropertyListener propertyListener;
	private ICallListener trapCallListener;

	private cip.vvm.applayer.Application application;
	private cip.vvm.PhoneControl.VMWSCallHandler vwmsCallHandler;
	private PhoneControl.CallConnectionHandler callHandler;
	private ThreadPool threadPool;
	private ICallListener.Proxy callListenerProxy;

	/**
	 * Default constructor
	 * @param threadPool thread pool
	 * @param application application
	 * @param callHandler VMWS call handler
	 * @param callConnectionHandler call connection handler
	 */
	public TrapCallController(ThreadPool threadPool,
			Application application,
			PhoneControl.VMWSCallHandler callHandler, PhoneControl.CallConnectionHandler callConnectionHandler) {
		// Watches the call count until a call tagged with the application ID appears, then
		// subscribes to that call and drops this listener. It is re-added on each reverse trap
		// attempt by connectReverseTrapCall.
		this.propertyListener = 
			new IPropertyListener() {

			public void propertyChanged(Property property) {
				if (property.getName().equals("device.callagent.callcount")) {
					Call calls[] = CallAgent.getInstance().getCallsByExternalAppID(CallControlProperties.APP_ID); 
					if (calls.length > 0){
						// Only the first call with the application ID is tracked; any others are
						// ignored.
						if (trapCall == null || calls[0] != trapCall){
							trapCall = calls[0];
						}
						Log.debug("","Trap call created, trapCall=" + trapCall);
					}else
						trapCall = null;
					// The property listener is removed only once a trap call is found, so it keeps
					// firing on every call count change until then.
					if (trapCall != null) {
						trapCall.subscribe(callListenerProxy);
						SystemManager.getPropertyManager().removeListener(propertyListenerProxy);
					}
				}
			}

			public void propertyAdded(Property property) {
			}

			public void propertyRemoved(Property property) {
			}
		};		
		this.trapCallListener = 
			new ICallListener() {

			public void callStatus(CallNumberHandle callHandle,String statusHeader) {
			}

			public void callStatus(CallNumberHandle callHandle,String statusHeader,int st) {
			}

			public void selectFeatureList(CallNumberHandle callHandle,CallControlFeatureList features) {
			}

			public void selectFeatureSet(CallNumberHandle callHandle,Feature[] aFeatureSet) {

			}

			public void featureChanged(CallNumberHandle callHandle,Feature feature) {
				if (feature instanceof CallFeature) {
					CallFeature callFeature = (CallFeature) feature;
					// Wakes a thread blocked in connectReverseTrapCall waiting for the connection.
					if (callFeature.getState() == CallControlState.CONNECTED.getId()) {
						synchronized(trapLocker){
							trapLocker.notify();
						}
					} else if (callFeature.getState() == CallControlState.LOCALHOLD.getId()) {
						try {
							if (trapCall != null) {
								if (trapCall.getCallHandle().equals(callHandle)) {
									Log.debug("CallStateChanged", " trapCall turns to hold: " + trapCall);
									TrapCallController.this.callHandler.hangupCall();
								}
							}
						} catch (VMServerException e) {
							Log.error("TNPCallControl", "hangupTrapCall error "+e.getMessage());
							e.printStackTrace();
						}
					} else if (callFeature.getState() == CallControlState.INACTIVE.getId()) {
						if (trapCall != null) {
							if (trapCall.getCallHandle().equals(callHandle)) {
								Log.debug("CallStateChanged", " trapCall turns to inactive: " + trapCall);		
								trapCall.unsubscribe(callListenerProxy);
								trapCall = null;
								changeState(DISCONNECTED);
							}
						}	
					}
				}
			}

			public void addDialCharacter(CallNumberHandle callHandle,char aDialCharacter) {
			}

			public void addDialString(CallNumberHandle callHandle,String aString) {
			}

			public void removeDialCharacter(CallNumberHandle callHandle) {
			}

			public void activate(CallNumberHandle callHandle,boolean isOn) {
			}

			public void startDigitIntercept(CallNumberHandle callHandle) {
			}

			public void stopDigitIntercept(CallNumberHandle callHandle) {
			}

			public void presentAuthorizationRequest(CallNumberHandle callHandle,AuthorizationFeature feature) {
			}
		};		


		this.threadPool = threadPool;
		this.application = application;
		this.vwmsCallHandler = callHandler;
		this.callHandler = callConnectionHandler;
		// Both proxies route callbacks through the application proxy; the call listener proxy is
		// attached to a call only after the property listener sees it.
		propertyListenerProxy = (IPropertyListener.Proxy)application.getAppProxy()
		.subscribe(IPropertyListener.FAMILY,new IPropertyListener.Dispatcher(propertyListener));
		callListenerProxy = (ICallListener.Proxy)application.getAppProxy()
		.subscribe(ICallListener.FAMILY,new ICallListener.Dispatcher(trapCallListener)); 
	}


	/**
	 * Called when a file (typically a greeting) has finished playing through.
	 * Starts the hangup thread unless the call was disconnected or the start was suppressed.
	 */
	public void audioFinished(boolean callDisconnected) {
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController()", 
					"audioFinished() callDisconnected=" + callDisconnected + " startHangupThread= " + startHangupThread);
		// A disconnected call never starts the hangup thread, and the suppress flag is reset to
		// true after every audio end, so a false from hangupCallWhenTimeoutExpires applies to a
		// single audio only.
		if (callDisconnected)
			changeState(DISCONNECTED);
		if (startHangupThread && !callDisconnected)
			startHangupThread();
		startHangupThread = true;
	}

	/**
	 * Set whether the hangup thread is started when the next audio finishes,
	 * so that the call is hung up once the timeout expires.
	 */
	public void hangupCallWhenTimeoutExpires(boolean startHangupThread) {
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", "hangupCallWhenTimeoutExpires() " + startHangupThread);
		this.startHangupThread = startHangupThread;
	}

	/**
	 * Hang up call.
	 */
	public void hangupTrapCall() {
		// With no call ID nothing can be ended; the state is still forced to DISCONNECTED so later
		// connects start fresh.
		if (trapCallID == null) {
			Log.warn("TrapCallController", "hangupTrapCall() trapCallID null");
			changeState(DISCONNECTED);
			return;
		}

		// Stop hangup thread
		if (!currentThreadIsHangupThread())
			exitHangupThread();

		// Terminate trap call if not disconnected and not running a TUI conversation
		if (state != DISCONNECTED 
				&& !isConnectionForTUIConversation()) {

			if (null != trapCall ){
				Log.debug("TrapCallController", "HangupTrapCall(), current callState=" + trapCall.getCallState());
				trapCall.getCallCmdSink().featureInvoked(CallControlFeature.END, 0);
			}
		} else {
			if (Log.isDebugEnabled()) 
				Log.debug("TrapCallController", "hangupTrapCall() not neccessary to call hangup: state=" + state + 
						" isConnectionForTUIConversation()=" + isConnectionForTUIConversation());
			return;
		}
		// change to disconnect state
		changeState(DISCONNECTED);
	}

	/**
	 * Connet call for playback/record for TUI or Conversational UI connection.
	 * Throws a ConnectCallFailedException if the reverse trap call could not be connected.
	 * @param connectionType Connect for playback/record or conversational UI
	 * @throws VMServerException upon unsuccessful connection attempts
	 */
	public synchronized void connectCall(int connectionType) throws VMServerException {

		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
			"start of connectCall method, connectionType= "+ connectionType);

		// Only the four public CONNECT_ constants are accepted.
		if (connectionType != CONNECT_CONVERSATION_TRAP 
				&& connectionType != CONNECT_PLAYRECORD_TRAP_EXPLICIT
				&& connectionType != CONNECT_PLAYRECORD_TRAP_IMPLICIT
				&& connectionType != CONNECT_PREEMPTIVE_PLAYRECORD_TRAP)
			throw new IllegalArgumentException("connectCall() invalid connectionType(): " + connectionType);
		// Check if hangup required
		hangupCallIfConnectedAndUIRequirementDifferent(connectionType);

		// Turn off threads from waking up and check if call is connected
		if (connectionType == CONNECT_PLAYRECORD_TRAP_EXPLICIT
				|| connectionType == CONNECT_PLAYRECORD_TRAP_IMPLICIT
				|| connectionType == CONNECT_CONVERSATION_TRAP)
			exitHangupThread();
		// Refreshes state before deciding whether a new call is needed. If a preemptive connect
		// ran under 5000 ms ago its call may still be setting up, so it is polled several times
		// instead of once.
		if (!isDisconnected()) {
			if (this.connectionType == CONNECT_PREEMPTIVE_PLAYRECORD_TRAP 
					&& System.currentTimeMillis() - lastConnectCallTime < 5000) {
				// Check for connected state more than once on retry for preemptive call
				if (Log.isDebugEnabled())
					Log.debug("TrapCallController", 
							"checking connection after previous preemptive call");
				checkIfCallConnectedMultipleTimes();
			} else {
				// Check for current call connected
				checkIfCallConnected();
			}
		}
		// Stamped on every call that gets this far, including ones that later throw.
		lastConnectCallTime = System.currentTimeMillis();

		// Check current call to see of types changing
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
			"previous connectionType= "+ this.connectionType);
		// A running TUI conversation cannot be reused or replaced by another request while
		// connected.
		if (state == CONNECTED && isConnectionForTUIConversation())
			throw new ConnectCallFailedException("call is connected and running TUI conversation");

		// Initialize the connection type and trap ID
		this.connectionType = connectionType;

		// An implicit request never places a call; it only records the connection type and
		// returns.
		if (state == DISCONNECTED) {
			// If implicit call skip reverse trap call, else make a reverse trap call
			if (this.connectionType == CONNECT_PLAYRECORD_TRAP_IMPLICIT)
				return;
			else if (this.connectionType == CONNECT_PREEMPTIVE_PLAYRECORD_TRAP) {
				// Make one try at setting up this preemptive call, then exit to prevent delays to user
				connectReverseTrapCall();
				changeState(FINISHED_PREEMPTIVE_CALL_ATTEMPT);
				startHangupThread();
				return;
			} else {
				// Make reverse trap call
				if (Log.isDebugEnabled())
					Log.debug("TrapCallController", 
					"no existing trap call, establishing new call . . .");
				if (!CallControlProperties.USE_TRAP_INSTEAD_OF_REVERSE_TRAP){

					int retry = 0;
					// The loop body runs once, so retry is always 0 when logged and quitRetryCall
					// only decides the break.
					for (int i=0; i<1; i++) { 
						// Obtain reverse trap call ID, place call if necessary
						connectReverseTrapCall();		
						// Verify that the call in connected
						if (state == CONNECTION_SETUP)
							checkIfCallConnectedMultipleTimes();
						// Exit if reverse trap call is connected, no more attempts necessary
						if (state == CONNECTED){
							if (Log.isDebugEnabled())
								Log.debug("TrapCallController", 
										"connectCall Reverse Trap Call Connected at retry: "+
										retry);
							break;
						}
						// Exit if need to stop retrying
						if (quitRetryCall()) {
							if (Log.isDebugEnabled()) 
								Log.debug("TrapCallController", "connectCall() quitRetryCall is true");
							break;
						}
						// otherwise retry the call
						retry++;
					}
					// Every non-connected outcome of the reverse trap path ends in
					// FINISHED_ALL_CONNECTION_ATTEMPTS and an exception.
					if (state != CONNECTED) {
						changeState(FINISHED_ALL_CONNECTION_ATTEMPTS);
						throw new ConnectCallFailedException("Reverse Trap Call never connected");
					}
				}else{
					// Place a trap call and wait briefly for it to connect
					trapCallID = vwmsCallHandler.placeTrapCall(CallControlProperties.TRAP_CALL_NUMBER, 4);
					// The wait releases this object's monitor, which connectCall holds as a
					// synchronized method, so another synchronized call can run during the pause.
					// Nothing notifies this object here, so it normally runs the full second.
					try{
						synchronized (this) {
							this.wait(1000L);
						}
					}catch (InterruptedException e) {
						Log.warn("TrapCallController",
								"connectCall Thread sleep interrupted after Trap call : "+e.getMessage());
					}
				}
			}
		} else if (Log.isDebugEnabled()) {
			Log.debug("TrapCallController", "Existing Trap call connected . . . ID : " + getCurrentlyUsedTrapCallID());
		}

		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
			"end of connectCall method");
	}

	/**
	 * Determine if this call is running a TUI conversation
	 */
	public boolean isConnectionForTUIConversation(){
		return connectionType == CONNECT_CONVERSATION_TRAP;
	}

	/**
	 * Get the currently used Trap Call ID
	 * @return current call ID
	 */
	public String getCurrentlyUsedTrapCallID() {
		return trapCallID;
	}

	/**
	 * Utility method for determining if call is disconnected
	 */
	public boolean isDisconnected() {
		return state == DISCONNECTED;
	}

	/**
	 * Change the call state.
	 */	
	private void changeState(int newState) {
		Log.info("TrapCallController", "changeState() " + this.state + " -> " + newState);
		this.state = newState;
	}
	/**
	 * Utility method for determining if current thread is hangup thread
	 */
	private boolean currentThreadIsHangupThread() {
		if (hangupThread != null)
			return hangupThread.getThreadName().equals(Thread.currentThread().getName());
		return false;		
	}

	/**
	 * Set exit code for hangup thread.
	 */
	private void exitHangupThread() {
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", "exitHangupThread");
		if (hangupThread != null)
			hangupThread.setExitSignal();
	}

	/**
	 * Check for call connection with method and set state code accordingly.
	 */
	private void checkIfCallConnected() throws VMServerException {
			// A CONNECTION_SETUP state set by connectReverseTrapCall is kept when the check fails,
			// so a call still being set up is not marked disconnected.
			if (callHandler.isCallConnection())
				changeState(CONNECTED);
			// if any state changes made while calling isConnected, do not override
			else if (state != CONNECTION_SETUP)
				changeState(DISCONNECTED);
	}

	/**
	 * Check for connected on multiple retries to isConnected
	 * @throws VMServerException if any errors during call connected checks
	 */
	private void checkIfCallConnectedMultipleTimes() throws VMServerException {
		// Polls up to NUM_CONNECTION_TEST_RETRIES times with CHECK_CONNECTION_DELAY ms between
		// tries; with 5 tries and 500 ms that is at most about 2.5 s of waiting.
		for (int retry=0; retry<CallControlProperties.NUM_CONNECTION_TEST_RETRIES; retry++) {
			if (quitCallSetup()) {
				if (Log.isDebugEnabled()) 
					Log.debug("TrapCallController", 
							"checkIfCallConnectedMultipleTimes(): quitCallSetup true");				
				break;
			}
			checkIfCallConnected();
			if (state != CONNECTED) {
				// Sleep to allow background thread to setup call
				try { wait(CallControlProperties.CHECK_CONNECTION_DELAY); }
				catch (InterruptedException e) { Log.warn("TrapCallController",
						"Sleep before isConnected checks interrupted"); }
			} else {
				if (Log.isDebugEnabled())
					Log.debug("TrapCallController", 
							"connectReverseTrapCall: isConnected true at retry : " + retry);
				break;
			}
		}
	}

	/**
	 * Make a reverse trap call
	 * @throws VMServerException
	 */
	private void connectReverseTrapCall() throws VMServerException{
		
		//set and store the trapCall ID for future usage
		trapCallID = vwmsCallHandler.getNewCallId();

		if (quitCallSetup()) {
			if (Log.isDebugEnabled()) Log.debug("TrapCallController", "connectReverseTrapCall(): quitCallSetup1 true");
			return;
		}
		/**
		 * register the callCount as subscriber to update the call status
		 */
		SystemManager.getPropertyManager().addListener(
				propertyListenerProxy,
				"device.callagent.callcount");
		placeReverseTrapCall();
		//we hold here until a callStatusChanged object changes to the CONNECTED status. or timeout
		//expires
		try {
			// A TUI conversation gets 250 ms more than the plain delay; with a delay of 3000 the
			// wait becomes 3250 ms.
			long timeOut 
				= isConnectionForTUIConversation() ? 
						(long) (CallControlProperties.CALL_CONNECT_DELAY + 250) :
							CallControlProperties.CALL_CONNECT_DELAY;
			// Woken early by featureChanged when the trap call reports CONNECTED; otherwise this
			// returns after timeOut ms. A notify sent before this wait begins is lost, so the full
			// timeout then elapses.
			synchronized(trapLocker){
				trapLocker.wait(timeOut);
			}
			Log.debug("TrapCallController", "exit from trap call watching loop");
			if(trapCall != null){
				// CONNECTION_SETUP is set, not CONNECTED; the caller confirms the connection
				// through checkIfCallConnectedMultipleTimes.
				if(trapCall.getCallState().equals(cip.callagent.CallControlState.CONNECTED)){
					//set state
					changeState(CONNECTION_SETUP);
					sendCallIDAsDTMF();
				}else{
					Log.debug("TrapCallController","Trap call failed to connect!");
					//end this trap call if it is not in a proper state
					trapCall.getCallCmdSink().featureInvoked(CallControlFeature.END,0);
				}
			}else{
				Log.debug("TrapCallController","Unable to create trap call!");
			}
		} catch (InterruptedException e) {
			// On interruption the listener is removed and the call state is not examined.
			SystemManager.getPropertyManager().removeListener(propertyListenerProxy);
			Log.debug("InterruptedException", "remove call count listener");
		}
		
	}

	
	/**
	 * flushSentDigitsIfConnectFailed 
	 */
	private void flushSentDigitsIfConnectFailed(){
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", "flushSentDigitsIfConnectFailed()");
		// If call isn't connected, flush the sent digits
		if (state != CONNECTED)
			flushSentDigits();
	}
	
	/**
	 * flushSentDigits
	 */
	private void flushSentDigits(){
		doPlatformRequest("Dial:");		
	}
	
	/**
	 * Disconnect current call if a reverse trap required for a new connection
	 * @param connectionType type of new call connection
	 */
	private void hangupCallIfConnectedAndUIRequirementDifferent(int connectionType) {
		// Only conversation versus non-conversation matters; switching between the play/record
		// types keeps the call.
		boolean requestedIsConversation = connectionType == CONNECT_CONVERSATION_TRAP;
		boolean isConversation = isConnectionForTUIConversation();
		if (!isDisconnected() && isConversation != requestedIsConversation) {
			if (Log.isDebugEnabled()) 
				Log.debug("TrapCallController", "makePlaybackCall: requested new useAppUI. ending call");
			hangupTrapCall();
			// Sleep to allow background thread to hang-up
			try {
				// Gives the hangup 200 ms; this waits on this object's monitor, which it holds for
				// that time.
				synchronized (this) {
					this.wait(200L);
				}
			} catch (InterruptedException e) {
				Log.warn("TrapCallController",
				"hangupCallIfConnectedAndUIRequirementDifferent(), Thread sleep interrupted after hang up : "+e.getMessage());
			}
		}
	}

	/**
	 * Dial the reverse trap pilot number.
	 */
	private void placeReverseTrapCall() throws VMServerException{
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
			"start of placeReverseTrapCall method");
		dialNumber(vwmsCallHandler.getReverseTrapPilot(), !isConnectionForTUIConversation());
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
			"end of placeReverseTrapCall method");
	}

	/**
	 * Get the appropriate call handler
	 * @return call handler to be used
	 */
	PhoneControl.VMWSCallHandler getVMWSCallHandler() {
		return vwmsCallHandler;
	}

	/**
	 * Send DTMF strings for call ID encoding
	 * @throws VMServerException for current errors in call handling
	 */
	private void sendCallIDAsDTMF() throws VMServerException {
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
			"start of sendCallIDAsDTMF method");

		// Translate call ID into dtmf digits
		String trapCallID = getCurrentlyUsedTrapCallID();
		// The ID is framed as *ID# for this server type; ID 1234 is sent as *1234#.
		if (CallControlProperties.VMSERVER_IS_UNITY_CONNECTION)
			trapCallID = "*" + getCurrentlyUsedTrapCallID() + "#";

		// Send call ID as dtmf
		if (Log.isDebugEnabled()) Log.debug("TrapCallController", 
		"modified trapCallID : " + trapCallID);

		sendDigitsDownLine(trapCallID);

		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
			"end of sendCallIDAsDTMF method");
	}

	/**
	 * Determine if call setup should be ignored for this call type due to 
	 * application state changes
	 * @return true if call should be ignored
	 */
	private boolean quitCallSetup(){
		// The checks are ordered: app exit always aborts, a conversation never aborts otherwise,
		// and a preemptive connect continues while the app has focus even if the screen check
		// would fail.
		boolean abort = false;
		// Abort if the application is exiting
		if (application.isAppExiting()) 
			abort = true;
		// Continue attempts if connection is being used for conversational vui
		else if(isConnectionForTUIConversation())
			abort = false;
		// Continue attempts if connection is preemtive and app is in focus
		else if(isConnectionPreemptive() && application.isAppInFocus())
			abort = false;
		// abort if app not in focus or user not listening for connection
		else if (!application.isAppInFocus())
				abort = true;
		// abort if correct screen not displayed for call
		else if (!isCorrectScreenDisplayedForCall())
			abort = true;
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", 
					"quitCallSetup() " + abort);
		return abort;
	}

	/**
	 * Determine if call setup retries should stop for this call type 
	 * @return true if call should not be retried
	 */
	private boolean quitRetryCall() {
		// Unlike quitCallSetup, a conversation stops retrying, and a preemptive connect gets no
		// focus exception.
		boolean abort = false;
		// Abort if the application is exiting
		if (application.isAppExiting()) 
			abort = true;
		// Do not retry if connection is being used for conversational vui
		else if(isConnectionForTUIConversation())
			abort = true;		
		// abort if app not in focus or user not listening for connection
		else if (!application.isAppInFocus())
			abort = true;
		// Abort if correct screen not displayed for call
		else if (!isCorrectScreenDisplayedForCall())
			abort = true;
		if (Log.isDebugEnabled())
			Log.debug("TrapCallController", "quitRetryCall() " + abort);
		return abort;
	}
	

	/**
	 * Determine if the application shows the screen required for the call
	 * @return true if the correct screen is displayed
	 */
	private boolean isCorrectScreenDisplayedForCall() {
		boolean correctScreen = application.isCorrectScreenDisplayedForCall();
		if (Log.isDebugEnabled()) 
			Log.debug("TrapCallController", "isCorrectScreenDisplayed() " + correctScreen);
		return correctScreen;
	}

	/**
	 * Method returning true if call request is for a preemptive (implied intent) connection
	 * @return true if connection is preemptive
	 */
	private boolean isConnectionPreemptive() {
		return this.connectionType == CONNECT_PREEMPTIVE_PLAYRECORD_TRAP;
	}

	/**
	 * Start hangup thread
	 */
	private void startHangupThread() {
		if (Log.isDebugEnabled()) 
			Log.debug("TrapCallController", "startHangupThread()");
		// Only one hangup thread is tracked; an active one is signalled to exit before being
		// replaced.
		if (hangupThread!=null && hangupThread.isActive())
			exitHangupThread();
		hangupThread = new HangupThread(threadPool, vwmsCallHandler); 
		hangupThread.activateThread();
	}	
	
	
	/**
	 * Place a call to a phone number
	 * @param phoneNumber String phone number to place a call to
	 * @param keepUIFcus should UI be in focus
	 * @throws VMServerException error has occurred
	 */
	public void dialNumber(String phoneNumber, boolean keepUIFcus) throws VMServerException {
		BooleanProperty fullyRegisteredProperty = (BooleanProperty) 
			SystemManager.getPropertyManager().getProperty("device.settings.fullyregistered");
		// If not registered, or disconnected while a non visual voicemail call is connected, throw an exception
		if (fullyRegisteredProperty.getValue()
				&& (state != DISCONNECTED || !isNonVisualVoicemailCallConnected())) {
			// The literal 2 is CONNECT_CONVERSATION_TRAP, so a current non-conversation call is
			// hung up before dialling.
			hangupCallIfConnectedAndUIRequirementDifferent(2);
			application.getDialReservationProxy().quickDialUri(ServiceRegistry.get().getPhone().getDTMFLine(), 
					phoneNumber, CallControlProperties.APP_ID,keepUIFocusAsString(keepUIFcus),getAudiblefeedback(false));
		} else
			throw new LineUnavailableException("Reverse Trap Call never connected");
	}
	
	/**
	 * Send DTMF digits on the trap call
	 * @param phone digits to send
	 */
	public void sendDigitsDownLine(String phone){
		application.getDialReservationProxy().sendDigitsUri(phone, CallControlProperties.
				APP_ID,getAudiblefeedback(false));
	}
	
	/**
	 * Despite the name, this returns 1 for true and 0 for false, not a string.
	 */
	private int keepUIFocusAsString(boolean fcs){
		return fcs? 1 : 0;
	}
	
	private int getAudiblefeedback(boolean  audible){
		return audible ? 1 : 0;
	}	
	
	/**
	 * Execute a platform URI request
	 * @param request URI to execute
	 */
	public void doPlatformRequest(String request){
		UriRegistry.executeUri(request);		
	}
		
	/**
	 * Method to determine if a non-visual call is connected based on call count
	 * @return true if a non-visual call is connected
	 */
	private boolean isNonVisualVoicemailCallConnected() {
		// Remote and ringing-in calls are ignored; a single remaining call carrying the
		// application ID counts as the trap call itself.
		Call activeCalls[] = CallAgent.getInstance().getCallsExceptStates(
				new CallControlState[]{CallControlState.REMOTEINUSE, CallControlState.REMOTEHOLD,
						CallControlState.REMOTECONNECTED, CallControlState.RINGIN});
		if (activeCalls.length == 0)
			return false;
		else if (activeCalls.length == 1
				&& activeCalls[0].getCallHandle().getExternalAppId().equals(CallControlProperties.APP_ID))
			return false;
		else return true;
	}	
		
	private Call getTrapCall() {
		Call trapCalls[] = CallAgent.getInstance().getCallsByExternalAppID(CallControlProperties.APP_ID);
		if (trapCalls.length > 0)
			return trapCalls[0];
		else return null;		
	}	
}
