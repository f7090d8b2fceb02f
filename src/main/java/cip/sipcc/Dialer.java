package cip.sipcc;

import cip.app.KeypadKey;
import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.callagent.CallInfo;
import cip.callagent.ICallControl;
import cip.callagent.ICtiListener;
import cip.callagent.LineProperty;
import cip.mmgr.IMediaManagerUserInput;
import cip.mmgr.MediaManagerException;
import cip.mmgr.ToneDirection;
import cip.props.BooleanProperty;
import cip.srvc.DialUri;
import cip.sys.ITimerListener;
import cip.sys.MessageQueueManager;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.sys.Timer;

public final class Dialer implements ITimerListener
{
    // Dialing state machine timeout values
    final private static int OFFHOOK_TIMEOUT = 3000;    // 3 seconds
    final private static int PRE_DIAL_TIMEOUT = 200;    // 200 ms
    final private static int DIGIT_ON_TIME = 60;      // 60 ms
    final private static int DIGIT_OFF_TIME = 60;     // 60 ms
    final private static int PAUSE_ON_TIME = 1000;      // 1 seconds

    // Dialing state machine states
    final private static int IDLE_STATE = 0;
    final private static int OFFHOOK_WAIT_STATE = 1;
    final private static int DTMF_ON_STATE = 2;
    final private static int DTMF_OFF_STATE = 3;
    final private static int PAUSE_ON_STATE = 4;

    /**
     * The single instance is created eagerly, so the timer and queue fields stay null until
     * initialize.
     */
    private static final Dialer instance = new Dialer();
    private ITimerListener.Proxy timerListener;
    private Timer theTimer;
    private String calledPartyNumber;
    private int calledPartyNumberPosition;
    private ICtiListener ctiListener;
    private MessageQueueManager messageQueueManager;
    private ICallControl theCallControl;
    private CallHandle callHandle;
    private KeypadKey theKey;
    private int state = IDLE_STATE;
    private boolean inactiveCallState = false;
    private boolean sipURI = false;    // Check whether the dial string is a SIP URI

    /* set once startDialer has run; callState saves its input until then */
    private boolean dialerStarted = false;

    /* save incoming callState information from CCAPI so that it can be accessed after the Jtapi call
     * has performed dialer.startDialer()
     */
    private boolean callStateCalled = false;
    private CallHandle savedCallHandle;
    private CallControlState savedCallState;

    /* external application info */
    private String externalAppId = "";
    private int useExternalAppUI = 0;    // false
    private int audibleFeedback = 1;    // true
    private boolean calledDialedDigit = false;
    private String finishedDialing = "DIAL";
    private char lastProcessedKey = ',';

    private boolean isEnblocDialing = false;
    private boolean isDialStringFeature = false;
    private boolean dialDigitOneByOne = true;
    private Dialer()
    {
    }


    public static Dialer getInstance()
    {
        return instance;
    }


    boolean isVisualSeparator(char curr)
    {
        if (curr == ',')
        {
            return true;
        }
        if (curr == '-')
        {
            return true;
        }
		if (curr == '(')
        {
            return true;
        }
		if (curr == ')')
        {
            return true;
        }
        if (curr == '.')
        {
            return true;
        }
        if (curr == ' ')
        {
            return true;
        }

        //Correct - not a visual separator
        return false;
    }

    boolean isSipURI(String dialedNumber)
    {
        boolean isSipUribool = false;
        if (dialedNumber == null)
        {
            return false;
        }
        for (int i = 0; i < dialedNumber.length(); i++)
        {
            // Any character that is neither a keypad key nor a visual separator marks the whole
            // string as a URI. Separators alone, as in "555-1234", do not.
            if((KeypadKey.getKey(dialedNumber.charAt(i)) == null) && (isVisualSeparator(dialedNumber.charAt(i)) == false))
            {

                // number is a URI and return
                isSipUribool = true;
                break;
            }
        }
        return isSipUribool;
    }


    /**
     *
     * @param dialedNumber The dial string to start dialing.
     * @param ctiListener
     * @param theCallControl
     */
    void startDialer(String dialedNumber, ICtiListener ctiListener, ICallControl theCallControl)
    {
        // Save the dial string
        calledPartyNumber = dialedNumber;
        calledPartyNumberPosition = 0;

        sipURI = isSipURI(dialedNumber);

        // Set the easy stuff now
        this.ctiListener = ctiListener;
        this.theCallControl = theCallControl;

        // Ready, set, dial
        state = OFFHOOK_WAIT_STATE;
        // theTimer exists only after initialize, so initialize must run before startDialer.
        theTimer.setInterval(OFFHOOK_TIMEOUT, 1);
        dialerStarted = true;

        TraceDefaults.debug(this.getClass().getName(), "startDialer", "calledPartyNumber length: " + dialedNumber.length());

        /* check for calledPartyNumber */
        int indexOfColon = calledPartyNumber.indexOf(':');
        // When the text parses as a dial URI, its dial sequence and external app settings are
        // used. Otherwise everything from the first colon on is dropped, so "1234:x" dials "1234".
        if(indexOfColon != -1)
        {
            /* check for valid application (MediaRelay) Dial URI */
            String dialUri = "Dial:" + dialedNumber;
            DialUri du = new DialUri(dialUri);
            if(du.parseUri())
            {
                /* set the external Application Info (defaults) */
                TraceDefaults.debug(this.getClass().getName(), "startDialer", "after parseUri: getExternalAppId(): " + du.getExternalAppId() + " getUseExternalAppUI(): " + du.getUseExternalAppUI() + " getAudibleFeedback: " + du.getAudibleFeedback());
                calledPartyNumber = du.getDialSequence();
                setExternalAppInfo(du.getExternalAppId(),
                    du.getUseExternalAppUI(),
                    du.getAudibleFeedback());
            }
            else
            {
                calledPartyNumber = dialedNumber.substring(0, indexOfColon);
            }
        }

        // a pause in the dial string rules out en bloc dialing
        if(calledPartyNumber.indexOf(',')!=-1)
        {
            isEnblocDialing = false;
        }

        // if a call state has been stored, use it
        if (callStateCalled == true)
        {
            /* the callHandle and callState values are accessible now from the JTapi call */
            callState(savedCallState, savedCallHandle);
        }
    }


    void startDialer(String dialedNumber, ICtiListener ctiListener, CallControlState aCallControlState, CallHandle theCallHandle, ICallControl theCallControl)
    {
        this.startDialer(dialedNumber, ctiListener, theCallControl);
        this.callState(aCallControlState, theCallHandle);
    }

    /**
     * This reuses the connected call when it is on the same line, and creates a new call
     * otherwise. Clearing dialDigitOneByOne makes the next RINGOUT, INACTIVE or WHISPER stop the
     * dialer.
     */
    void dialString(String dialedNumber,int line){

        dialDigitOneByOne=false;
        int callHandle;
        Call connectedCall= CallAgent.getInstance().getConnectedCall();
        if(connectedCall!=null&&connectedCall.getCallHandle().getLineInstance()==line){
            callHandle = connectedCall.getCallHandle().getCallReference();
        }else{

            callHandle = NativeCCAPILineJni.CCAPILineCreateCall(line);
        }
        NativeCCAPICallJni.CCAPICalloriginateCall(callHandle, 4, dialedNumber);
    }

    public void setEnblocDialing()
    {
        isEnblocDialing = true;
    }

    public void setDialStringFeature()
    {
        isDialStringFeature = true;
    }

    public void resetCallStateCalled()
    {
        callStateCalled=false;
    }


    /**
     * This resets the per-dial flags and app settings back to their field defaults.
     * calledPartyNumber, sipURI and callHandle are left as they are; the next startDialer sets
     * them.
     */
    void stopDialer()
    {
        TraceDefaults.debug(this.getClass().getName(), "stopDialer", "---");

        if(ctiListener != null)
        {
            ctiListener.callStatus(ICtiListener.CtiResultCodes.OK, CallInfo.NULL_CALL_INFO, CallControlState.INACTIVE, "");
        }

        // Reset the stuff here
        theCallControl = null;
        externalAppId = "";
        // Starting from ',' means a leading comma in the next dial string does not send
        // finishedDialing.
        lastProcessedKey = ',';
        useExternalAppUI = 0;
        audibleFeedback = 1;
        calledDialedDigit = false;

        state = IDLE_STATE;

        isEnblocDialing = false;
        isDialStringFeature = false;
        dialDigitOneByOne = true;
    }

    void initialize(MessageQueueManager theQueue)
    {
        messageQueueManager = theQueue;
        timerListener = (ITimerListener.Proxy)theQueue.createProxy(new ITimerListener.Dispatcher(this), ITimerListener.FAMILY);
        theTimer = new Timer(timerListener, "Dialer.initialize");
    }


    /**
     * The timer is cancelled first so that no tick is delivered through the proxy after it is
     * removed.
     */
    void dispose()
    {
        theTimer.cancel();
        messageQueueManager.removeProxy(timerListener);
        messageQueueManager = null;
        theCallControl = null;
    }


    void callState(CallControlState callControlState, CallHandle theCallHandle)
    {
        inactiveCallState = callControlState.equals(CallControlState.INACTIVE);

        TraceDefaults.debug(this.getClass().getName(), "callState", "callState:" + callControlState + " theCallHandle:" + theCallHandle + " state:" + state + " callHandle:" + callHandle);

        // En bloc and dial-string dialing report the dialed digit as soon as a handle is known.
        // This happens only while calledDialedDigit is still false.
        if ((isEnblocDialing == true || isDialStringFeature == true) && !calledDialedDigit && theCallHandle != null) {
            if(theCallControl !=null)
            JPlatUi.dialedDigit(theCallHandle);
        }

        if(state == OFFHOOK_WAIT_STATE && callControlState == CallControlState.OFFHOOK)
        {
            state = DTMF_OFF_STATE;

            /* set the external application info */
            theCallHandle.setExternalAppInfo(externalAppId, useExternalAppUI);
            theCallHandle.setAudibleFeedback(audibleFeedback);
            callHandle = theCallHandle;
            /* Warning - We should call the dialstring directly */
            TraceDefaults.warn(this.getClass().getName(), "callState", "WATCH(callReference: " + theCallHandle.getValue() + " call the dialstring directly!!!)");

            // This does not wait for the timer but runs the first dialing step at once. callHandle
            // must be assigned before this line, because timerFired sends digits on it.
            timerFired(theTimer);
        }

        if(state == OFFHOOK_WAIT_STATE && callControlState.equals(CallControlState.CONNECTED))
        {
            state = DTMF_OFF_STATE;
            callHandle = theCallHandle;
            theTimer.setInterval(PRE_DIAL_TIMEOUT);
        }

        // A call state can arrive before startDialer has run. It is saved here and replayed at the
        // end of startDialer.
        if (dialerStarted == false)
        {
            TraceDefaults.debug(this.getClass().getName(), "callState", "false==dialerStarted");

            savedCallHandle = theCallHandle;
            savedCallState = callControlState;
            callStateCalled = true;
        }

        // These states end this dial attempt and drop any saved state. The dialer is stopped here
        // only for the dialString path, where dialDigitOneByOne is false.
        if(callControlState.equals(CallControlState.RINGOUT) || callControlState.equals(CallControlState.INACTIVE) || callControlState.equals(CallControlState.WHISPER))
        {
            TraceDefaults.debug(this.getClass().getName(), "callState", "RINGOUT, INACTIVE or WHISPER");

            dialerStarted = false;
            //Once a call is connected( RINGOUT to CONNECTED state) we no longer need the saved callHandle.
            callStateCalled = false;
            if(!dialDigitOneByOne){
                stopDialer();
            }
        }
    }


    public void timerFired(Timer timer)
    {
        // Without call control (before startDialer, or after stopDialer), a timer tick does
        // nothing. The one exception is a pending off-hook wait, which falls back to idle.
        if (theCallControl == null)
        {
            if(state == OFFHOOK_WAIT_STATE)
                state = IDLE_STATE;
            return;
        }

        if(!calledDialedDigit){
            calledDialedDigit = true;
            JPlatUi.dialedDigit(callHandle);
        }

        // When a pause ends, dialing resumes with the next character straight away, not after
        // another timer tick.
        if(state == PAUSE_ON_STATE){
            //After finished playing comma, move dialer back to DTMF off state
            state = DTMF_OFF_STATE;
            timerFired(timer);
        }
        // Take action based on current state
        else if (state == DTMF_OFF_STATE)
        {
            // If the far side has hung up, we're done
            if (inactiveCallState == true)
            {
                TraceDefaults.debug(this.getClass().getName(), "timerFired", "inactiveCallState");

                stopDialer();
            }
            // If there are no more digits to play, finish dialing
            else if (calledPartyNumberPosition == calledPartyNumber.length())
            {
                if(sipURI)
                {
                    NativeCCAPICallJni.CCAPICalloriginateUriCall(callHandle.getValue(), 4, calledPartyNumber);
                }
                /* PLAR lines are skipped here */
                else if(isEnblocDialing){
                    // On a PLAR line en bloc dialing sends nothing, but stopDialer below still
                    // runs.
                    if(!LineProperty.isPlar(callHandle.getLineInstance())){
                        theCallControl.addDialString(callHandle, calledPartyNumber);
                        NativeCCAPICallJni.CCAPICalloriginateCall(callHandle.getValue(), 4, calledPartyNumber);

                        BooleanProperty property = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.useenblocdialing");
                        // The dial is marked complete only when this vendor property is true.
                        if(property.getValue()){
                            NativeCCAPICallJni.CCAPICalldialComplete(callHandle.getValue());
                        }
                    }
                }
                else
                {
                    NativeCCAPICallJni.CCAPICalloriginateCall(callHandle.getValue(), 4, finishedDialing);
                }
                stopDialer();
            }
            else
            {
                // The post-increment moves past the character. Once the position equals the
                // length, the next DTMF_OFF tick finishes dialing.
                char dtmfChar = calledPartyNumber.charAt(calledPartyNumberPosition++);

                TraceDefaults.debug(this.getClass().getName(), "timerFired", "isEnblocDialing: " + isEnblocDialing + ",sipURI:" + sipURI);
                if((sipURI == false) && (isEnblocDialing == false))
                {
                    // a comma following a non-comma key finishes the digits dialed so far
                    if(lastProcessedKey != ',' && dtmfChar == ',')
                    {
                        NativeCCAPICallJni.CCAPICalloriginateCall(callHandle.getValue(), 4, finishedDialing);
                    }
                    if(dtmfChar == ',')
                    {
                        state = PAUSE_ON_STATE;
                        lastProcessedKey = dtmfChar;
                        timer.setInterval(PAUSE_ON_TIME, 1);
                        return;
                    }
                    lastProcessedKey = dtmfChar;

                    theKey = KeypadKey.getKey(dtmfChar);
                    if (theKey != null)
                    {
                        // Start the DTMF tone off
                        try
                        {
                            // An audibleFeedback of 0 sends the digit only as RFC 2833 events. Any
                            // other value lets the media manager choose.
                            if (audibleFeedback == 0)
                            {
                                TraceDefaults.debug(this.getClass().getName(), "timerFired", "invoking ToneDirection.RFC2833 dtmfBurst, key=" + Character.toString(dtmfChar));
                                getMediaManager().dtmfBurst(theKey, ToneDirection.RFC2833, DIGIT_ON_TIME);
                            }
                            else
                            {
                                TraceDefaults.debug(this.getClass().getName(), "timerFired", "invoking PCM_RFC2833_AUTO_SELECT dtmfBurst, key=" + Character.toString(dtmfChar));
                                getMediaManager().dtmfBurst(theKey, ToneDirection.PCM_RFC2833_AUTO_SELECT, DIGIT_ON_TIME);
                            }
                        }
                        catch (MediaManagerException ignore)
                        {
                        }
                        catch (MethodCanceledException ignore)
                        {
                        }
                        // Media errors are ignored above, so the digit still reaches call control
                        // even when no tone played.
                        TraceDefaults.debug(this.getClass().getName(), "timerFired", "invoking ccKeypress, key=" + Character.toString(dtmfChar));

                        // Queue up the CC_KEYPRESS message
                        theCallControl.addDialCharacter(callHandle, dtmfChar);
                        NativeCCAPICallJni.CCAPICallsendDigit(callHandle.getValue(), dtmfChar);

                        state = DTMF_ON_STATE;
                        // Each key keeps its tone on for 60 ms and then off for 60 ms, so "123"
                        // takes about 360 ms after the 200 ms pre-dial wait.
                        timer.setInterval(DIGIT_ON_TIME, 1);
                    }
                    else
                    {
                        // Not a keypad key: skip it and go on with the next character
                        timerFired(timer);
                    }
                }
                else
                {
                    // In URI and en bloc modes no tones are played. Each call advances one
                    // character, and the whole string is sent once the end is reached.
                    if(sipURI == false && isEnblocDialing == true)
                    {
                        /* remove invalid separator characters */
                        calledPartyNumber = formValidKeys(calledPartyNumber);
                    }
                    // Stay in DTMF_OFF_STATE and go on with the next character
                    timerFired(timer);
                }
            }
        }
        // Got here, it means it's time to turn the call tone off
        else if (state == DTMF_ON_STATE)
        {
            try
            {
                getMediaManager().dtmfOff();
            }
            catch (MediaManagerException ignore)
            {
            }
            catch (MethodCanceledException ignore)
            {
            }
            state = DTMF_OFF_STATE;
            timer.setInterval(DIGIT_OFF_TIME, 1);
        }
        // Any other state ends dialing
        else
        {
            TraceDefaults.debug(this.getClass().getName(), "timerFired", "just stopDialer");
            stopDialer();
        }
    }


    public void timerCanceled(Timer timer)
    {
    }



    private static boolean isUri(String s)
    {
        // Null or empty input is not a URI. '@' must come after at least one character, so "@host"
        // does not count.
        if ((null == s) || (s.length() == 0))
                return false;
        return s.indexOf('@') > 0;
    }


    /**
     * Removes visual separators from a dial string that is not a URI.
     *
     * @param dialedNumber
     * @return the dial string without visual separators
     */
    protected static String formValidKeys(String dialedNumber)
    {
        if (isUri(dialedNumber))
        {
            return dialedNumber;
        }

        // Separators are dropped and everything else is kept, e.g. "(555) 123-4567" becomes
        // "5551234567".
        StringBuffer validDialString = new StringBuffer();

        for(int i = 0; i < dialedNumber.length(); i++)
        {
            char currentChar = dialedNumber.charAt(i);
            if( !(instance.isVisualSeparator(currentChar)))
            {
                validDialString.append(currentChar);
            }
        }
        String validString = validDialString.toString();
        return validString;
    }

    private static IMediaManagerUserInput getMediaManager()
    {
        return (IMediaManagerUserInput)SystemManager.getService(IMediaManagerUserInput.class).getInterface(IMediaManagerUserInput.class);
    }



    /**
     * sets the external application info for this Dialer
     *
     * @param appId External Application Id
     * @param useUI flag to enable use of external application's UI
     * @param audibleFb flag to enable audible feedback
     */
    void setExternalAppInfo(String appId ,int useUI, int audibleFb)
    {
        /* set the external application info here */
        externalAppId = appId;
        useExternalAppUI = useUI;
        audibleFeedback = audibleFb;
        TraceDefaults.debug(this.getClass().getName(), "setExternalAppInfo", "(externalAppId: " + externalAppId + ", " + "useExternalAppUI: " + useExternalAppUI + ", " + "audibleFeedback: " + audibleFeedback + ")");
    }
    /**
     * gets the external application info
     *
     * @return the External Application Id associated with this Dialer
     */
    public final String getExternalAppId()
    {
       return externalAppId;
    }
    /**
     * gets the external application info
     *
     * @return the flag indicating whether to use the external application UI
     * for this Dialer
     */
    public final int getUseExternalAppUI()
    {
        return useExternalAppUI;
    }
    /**
     * gets the external application info
     *
     * @return the flag indicating whether to use audible feedback for this Dialer
     */
    public final int getAudibleFeedback()
    {
        return audibleFeedback;
    }
    /**
     * sets the audible feedback info for this Dialer
     *
     * @param audibleFb flag to enable audible feedback
     */
    void setAudibleFeedbackInfo(int audibleFb)
    {
        audibleFeedback = audibleFb;
        TraceDefaults.debug(this.getClass().getName(), "setAudibleFeedbackInfo", "(audibleFeedback: " + audibleFeedback + ")");
    }
    void setExternalAppSource(int appSource)
    {
    }

    public void setCallStateCalled(boolean called)
    {
        TraceDefaults.debug(this.getClass().getName(), "setCallStateCalled", "called=" + called);

        callStateCalled = called;
    }
}
