package cip.embracecc;

import cip.accessories.bluetooth.jniNativeBt;
import cip.app.KeypadKey;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.ICallControl;
import cip.callagent.ICtiListener;
import cip.logger.Level;
import cip.mmgr.IMediaManagerUserInput;
import cip.sys.MessageQueueManager;
import cip.sys.SystemManager;

/** The Dialer takes the number to dial from the call agent and hands it
 ** to the native Bluetooth hands-free unit for dialing.
 **
 ** <p>It also keeps information about an external application that may
 ** control the Media Manager (application ID, UI usage, audible feedback
 ** type and the source of the dialed string). This information is reset
 ** when the dialer is stopped.
 */
public final class Dialer {

	/** Single instance of Dialer class */
	private final static Dialer instance = new Dialer();

	/** Boolean value indicating that the call is in an inactive state
	 */
	private boolean inactiveCallState = false;

	/** Boolean value indicating whether the dialed number contains characters
	 * that are neither keypad keys nor visual separators, which means that it is a URI 
     */
	private boolean sipURI = false;

	/** Boolean value indicating that dialing is applicable at this time 
     */
	private boolean dialerStarted = false;

	/** Boolean value indicating that the callControl object already called
     * through the Dialer interface. 
     */
	private boolean callStateCalled = false;

	/** String variable containing the dialed number */
	private String calledPartyNumber; // Called party number to dial.
	/** String variable containing the visual representation of the phone 
     * number, i.e. 8447-7878, 383-4432
     */
	private String calledPartyNumberSubset; // Subset of Called party string for
	// presentation on screen

	/** Variable for keeping the position of the digit that is being dialed */
	private int calledPartyNumberPosition;

	/** Current service link ID
     */
	private int serviceLinkId;

	/** Current call handle
     */
	private CallHandle callHandle;

	/** Saved callHandle from the old CallControl for when no CallControl exists
     */
	private CallHandle savedCallHandle;

	/** Saved state of the Dialer */
	private CallControlState savedCallState;

	/** Current listener to CTI notifications
     */
	private ICtiListener ctiListener;

	/** Current key dialed */
	private KeypadKey theKey;

	/** Current Message Queue manager value containing a reference to the 
     * MessageQueueManager for the Embrace Call Control.
     */
	private MessageQueueManager messageQueueManager;

	/** ID of other application that might presently control the Media Mgr
	 */
	private String externalAppId = "";

	/** Flag value defining whether or not the external application utilizes the UI
	 * for making a decision of not played prompts. 
     */
	private int useExternalAppUI = 0;

	/** Variable defining the type of feedback user requested:
     * audio, email, page etc.
     */
	private int audibleFeedback = 1;

	/** The source from which the dialed string comes from (KEYPAD, VOICE etc.) */
	private int sourceForDialedString = 0;

	/** Flag indicating that external application might send digits strings 
     * that should be accumulate.
     */
	private boolean sendDigit = false;
	
	/** Last key processed fromn the 'dialed' request string 
         */
        private char lastProcessedKey = ',';

	/** Flag indicating that  number was digits string 
        */
	private boolean calledDialedDigit = false;

	/** Notification string that states that dialing is over  or should continue */
	private String finishedDialing = "DIAL";

	/** A reference to this call's CallControl implementation.
     */
	private ICallControl theCallControl;


	/**
	 * Private so that getInstance returns the only Dialer; its fields are shared by every caller.
	 */
	private Dialer() {
	}

	/**
	 * Get the Dialer instance.
	 *
	 * @return a reference to the Dialer instance.
	 */
	public static Dialer getInstance() {
		return instance;
	}

	
	/**
	 * Check if the current key is valid phone separator key,
	 * that is char=',-().' or a space.
	 *
	 * @param currentKey the current user key input.
     * @return true if current char is a symbol,
     *         false otherwise
	 */
	boolean isVisualSeparator(char currentKey)
		{
		// Used by isSipURI to decide which non-keypad characters still belong to a plain phone
		// number.
		if ( currentKey == ',' )
			{
			return true;
			}
		if ( currentKey == '-' )
			{
			return true;
			}
		if ( currentKey == '(' )
			{
			return true;
			}
		if ( currentKey == ')' )
			{
			return true;
			}
		if ( currentKey == '.' )
			{
			return true;
			}
		if ( currentKey == ' ' )
			{
			return true;
			}
		return false;
		}

	/**
	 * Check if the called number is a SIP URI, i.e. it contains a
	 * character that is neither a keypad key nor a visual separator.
	 *
	 * @param tmpString the number to be dialed by user.
     * @return true if tmpString contains a URI
     *         false otherwise
	 */
	boolean isSipURI( String tmpString )
		{
		KeypadKey  tmpKey;
		int        i;

		// A null string throws here and an empty string returns false, so every caller must pass a
		// non-null number.
		for ( i = 0; i < tmpString.length(); i++ )
			{
			tmpKey = KeypadKey.getKey( tmpString.charAt( i ) );
			// Separators such as '-' or '(' are skipped so that formatted numbers like "(383)
			// 443-2" are still treated as plain digits.
			if (( tmpKey == null ) && !isVisualSeparator( tmpString.charAt( i )))
				{
				return true;
				}
			}  // end for loop on tmpString

		return false;
		}

	/**
	 * This method is called from the callagent to start the dialer and read
	 * in the number dialed number. The number is passed on to the native
	 * Bluetooth hands-free unit for dialing.
	 * 
	 * @param SlId the service link Id resulting from a call control object
	 * on an AppServerSL
	 * @param strDialedNumber String containing the dialed number
	 * @param theListener A reference is required from the CallControl for use
	 * in calling back various callControlStateListener methods.
	 * @param callControl the CallControl object of the calling CallAgent
	 */
	void startDialer(int SlId, String strDialedNumber, ICtiListener theListener, ICallControl callControl)	{
		calledPartyNumber = strDialedNumber;
		this.serviceLinkId = SlId;
		calledPartyNumberPosition = 0;
		// A string counts as a URI as soon as one character is neither a keypad key nor a visual
		// separator, e.g. "555-1234" is not a URI but "bob@host" is.
		sipURI = isSipURI( strDialedNumber );
		ctiListener = theListener;
		theCallControl = callControl;

		if ( TraceDefaults.checkLevel( Level.DEBUG ))
		{
			TraceDefaults.tr.debug( this.getClass().getName(), "?",  "EmbraceDialer::startDialer: sl_id: " + SlId );
		}
		// The whole dial string goes to the native hands-free unit in one call, so the position
		// field reset above is not advanced here.
		jniNativeBt.btHfuDialNumber(SlId, strDialedNumber);
	}


	/**
	* This method is called from the callagent to start the dialer and read
	* in the number dialed number. The call state and call handle are not used.
	* 
	* @param SlId the service link Id resulting from a call control object
	* on an AppServerSL
	* @param strDialedNumber String containing the dialed number
	* @param theListener A reference is required from the CallControl for use
	* in calling back various callControlStateListener methods.
	* @param callState the state of the user resulting from a call on another
	* callcontrol object.
	* @param theCallHandle current call handle
	* @param theCallControl CallControl object for this dialer
	*/
	void startDialer( int SlId, String strDialedNumber, ICtiListener theListener, CallControlState callState, CallHandle theCallHandle, ICallControl theCallControl ) {
		// Call state and call handle are dropped, so callHandle, savedCallHandle and
		// savedCallState are not set by this path.
		startDialer ( SlId, strDialedNumber, theListener, theCallControl );
	}


	/**
	* This method is called from the callagent to start the dialer and read
	* in the number dialed number.
	* 
	* @param SlId the service link Id resulting from a call control object
	* @param strDialedNumber String containing the dialed number
	* @param theListener A reference is required from the CallControl for use
	* in calling back various callControlStateListener methods.
	* @param theCallControl the CallControl object of the calling CallAgent
	*/
	void startDialerEnbloc(int SlId, String strDialedNumber, ICtiListener theListener, ICallControl theCallControl) {
		// En-bloc dialing has no separate path and sends the whole string exactly as startDialer
		// does.
		startDialer ( SlId, strDialedNumber, theListener, theCallControl );
	}

	/**
	 * This method is called from the callagent to start the dialer and read
	 * in the number dialed number. The call state and call handle are not used.
	 * 
	 * @param SlId the service link Id resulting from a call control object
	 * on an AppServerSL
	 * @param strDialedNumber String containing the dialed number
	 * @param theListener A reference is required from the CallControl for use
	 * in calling back various callControlStateListener methods.
	 * @param callState the state of the user resulting from a call on another
	 * callcontrol object.
	 * @param theCallHandle current call handle
	 * @param theCallControl CallControl object for this dialer
	 */
	void startDialerEnbloc(
		int SlId,
		String strDialedNumber,
		ICtiListener theListener,
		CallControlState callState,
		CallHandle theCallHandle,
		ICallControl theCallControl
	)	
		{
		// Routes through the four-argument en-bloc form, which in turn dials the same way as
		// startDialer.
		startDialerEnbloc ( SlId, strDialedNumber, theListener, theCallControl );
	}


	/**
	 * Stop the dialer: notify the listener that the call is inactive and
	 * reset the external application settings.
	 */
	void stopDialer()
	{

		// The listener is only told the call is INACTIVE when one was given to startDialer; the
		// dialer can be stopped before it was ever started.
		if( ctiListener != null )
		{
			System.out.println("Stop Dialer callback");
			ctiListener.callStatus(
				ICtiListener.CtiResultCodes.OK,
				CallInfo.NULL_CALL_INFO,
				CallControlState.INACTIVE,
				"");
		}
		// Only the call control and the external application settings are reset; the listener,
		// number and service link ID remain from the last start.
		theCallControl = null;
		// These values must match the field initializers so that a stopped dialer looks the same
		// as a newly created one, e.g. feedback type 1 and source 0.
		externalAppId = "";
		// The comma is a visual separator, so resetting to it marks that no real key has been
		// processed yet.
		lastProcessedKey = ',';
		useExternalAppUI = 0;
		audibleFeedback = 1;
		sendDigit = false;
		calledDialedDigit = false;
		sourceForDialedString = 0;
	}

	/** This method is called to initialize the Dialer object.
     *
     * @param embraceCallControl the message queue manager for the
     * Embrace Call Control
     */
	void initialize(MessageQueueManager embraceCallControl)	{
		messageQueueManager = embraceCallControl;
	}

	/** This method is called to stop the Dialer object.
     */
	void dispose() {
		// Clearing these references lets a later initialize call attach a new queue manager
		// without keeping the old call control alive.
		messageQueueManager = null;
		theCallControl = null;
	}

	private static IMediaManagerUserInput getMediaManager() {
		// Looks up the Media Manager service on every call instead of caching it, so a restarted
		// service is always picked up.
		return (IMediaManagerUserInput) SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
	}
	

	/**
	 * This is used for setting information about the external
	 * application that is controlling the Media Manager resources.
	 *
	 * @param externalAppId Information if the MM is controled by other app
	 * @param useExternalAppUI Information if external app utilizes UI
	 * @param audibleFeedback The type of audible feedback
	 */
	void setExternalAppInfo( String externalAppId, int useExternalAppUI, int audibleFeedback )
	{
		// These three values stay in effect until the next call here or until stopDialer restores
		// the defaults.
		this.externalAppId = externalAppId;
		this.useExternalAppUI = useExternalAppUI;
		this.audibleFeedback = audibleFeedback;
		if ( TraceDefaults.checkLevel( Level.DEBUG ))
		{
			TraceDefaults.tr.debug( this.getClass().getName(), "?",  "EmbraceDialer::setExternalAppInfo--(externalAppId: " + externalAppId + 
					", useExternalAppUI: " + useExternalAppUI + 
			", audibleFeedback: " + audibleFeedback + ")" );
		}
	}
	
	/**
	 * Get the application ID that is controlling the feedback mode
	 *
	 * @return the external application ID
	 */
	public final String getExternalAppId()
	{
		return externalAppId;
	}
	
	
	/**
	 * Get the application UI setting
	 *
	 * @return the external application UI setting
	 */
	public final int getUseExternalAppUI()
	{
		return useExternalAppUI;
	}
	

	/**
	 * Get the type of the feedback for this dialer
	 *
	 * @return the audible feedback type
	 */
	public final int getAudibleFeedback()
	{
		return audibleFeedback;
	}
	
	
	/**
	 * This is used for setting information about the audible feedback type.
	 *
	 * @param audibleFeedback Flag setting upthe audible feedback type: AudioFeedback, Pager, Slow, Fast,
	 * Recorded Name, External App.
	 */
	void setAudibleFeedbackInfo( int audibleFeedback )
	{
		this.audibleFeedback = audibleFeedback;
		if ( TraceDefaults.checkLevel( Level.DEBUG ))
		{
		TraceDefaults.tr.debug( this.getClass().getName(), "?",  "EmbraceDialer::setAudibleFeedbackInfo--(audibleFeedback: " + audibleFeedback + ")" );
		}
	}

	/**
	 * Set the source from which this dialed string can come from.
	 * For source 2 also flip the flag that defines, that an external application
	 * can only send digit strings and only these string should be accumulated.  
	 *
	 * @param source the source of the dialed string
	 */
	void setExternalAppSource( int source )
	{

		sourceForDialedString = source;
		// Only source 2 turns digit accumulation on; other sources leave sendDigit as it is, so it
		// stays set until stopDialer clears it.
		if (source == 2)
		{
			sendDigit = true;
		}
	}
	
	public void setCallStateCalled(boolean calledContent)
	{
	    if (TraceDefaults.checkLevel(Level.INFO))
	    {
			TraceDefaults.tr.info(getClass().getName(),"?","Dialer::setCallStateCalled" + "called=" + calledContent);
	    }
	    // This flag is only written here and not reset by stopDialer, so it carries over from one
	    // dialing session to the next.
	    callStateCalled = calledContent;
	 }
	

}
