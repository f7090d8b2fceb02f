package cip.callui;

import cip.callagent.CallControlState;
import cip.callagent.CallType;
import cip.cfg.DeviceInputCapabilities;
import cip.l10n.PhraseTags;

/**
 * This class wraps the different call state values as they are needed by the UI
 * and provides utility functions for mapping the call-control call states to
 * the call states handled by the UI.
 * 
 */
public class CallSessionState {
    /**
     * Immutable UI call state with LED colour and LED mode; only the constants below exist, since
     * the constructor is private.
     */
    private int myState;

    private int myLEDColor;

    private int myLEDState;

    /** Alerting state */
    public static final int STATE_ALERTING = 1;

    /** Local hold state */
    public static final int STATE_LOCALHOLD = 2;

    /** Remote hold state */
    public static final int STATE_REMOTEHOLD = 3;

    /** Local in use state */
    public static final int STATE_LOCALINUSE = 4;

    /** Remote in use */
    public static final int STATE_REMOTEINUSE = 5;

    /** On hook state */
    public static final int STATE_ONHOOK = 6;

    /**
     * Instance of CallState for STATE_ALERTING, contains the State, LED color
     * and LED State
     */
    public static final CallSessionState ALERTING = new CallSessionState(STATE_ALERTING, 3, 4);

    /** Instance of CallState for STATE_LOCALHOLD */
    public static final CallSessionState LOCALHOLD = new CallSessionState(STATE_LOCALHOLD, 2, 6);

    /** Instance of CallState for STATE_REMOTEHOLD */
    public static final CallSessionState REMOTEHOLD = new CallSessionState(STATE_REMOTEHOLD, 1, 6);

    /** Instance of CallState for STATE_LOCALINUSE */
    public static final CallSessionState LOCALINUSE = new CallSessionState(STATE_LOCALINUSE, 2, 2);

    /** Instance of CallState for STATE_REMOTEINUSE */
    public static final CallSessionState REMOTEINUSE = new CallSessionState(STATE_REMOTEINUSE, 1, 2);

    /** Instance of CallState for STATE_ONHOOK */
    public static final CallSessionState ONHOOK = new CallSessionState(STATE_ONHOOK, 1, 1);

    /**
     * Combined priorities where a lower value means higher priority; MIN is the lowest, the
     * default for unmapped states.
     */
    public static final int COMBINED_SESSION_CONNECTED = 1;
    public static final int COMBINED_SESSION_ALERTING = 2;
    public static final int COMBINED_SESSION_HOLDREVERT = 3;
    public static final int COMBINED_SESSION_LOCALHOLD = 4;
    public static final int COMBINED_SESSION_REMOTEHOLD = 5;
    public static final int COMBINED_SESSION_REMOTEINUSE = 6;
    public static final int COMBINED_SESSION_MIN = 7;

    /**
     * Private constructor to ensure an item can not be created outside of this
     * class
     * 
     * @param state
     * @param ledColor
     * @param ledState
     */
    private CallSessionState(int state, int ledColor, int ledState) {
        myState = state;
        myLEDColor = ledColor;
        myLEDState = ledState;
    }

    /**
     * Getter for the LED color
     * 
     * @return int for the LED color
     */
    public int getLEDColor() {
        return myLEDColor;
    }

    /**
     * Getter for the LED state
     * 
     * @return int for the LED state
     */
    public int getLEDState() {
        return myLEDState;
    }

    /**
     * Getter for the state
     * 
     * @return int for the state
     */
    public int getState() {
        return myState;
    }

    /**
     * This method maps a call-control call state to a CallSessionState
     * 
     * @param callState
     *            The integer value of the call-control call state
     * @return a CallState instance matching the values passed in.
     */
    public static CallSessionState getCallSessionState(int callState) {
        // Call states not listed fall back to ONHOOK.
        CallSessionState returnValue = CallSessionState.ONHOOK;
        if (callState == CallControlState.PROCEEDING.getId()) {
            returnValue = LOCALINUSE;
        } else if ((callState == CallControlState.RINGIN.getId()) || 
                   (callState == CallControlState.HOLDREVERTED.getId()) || 
                   (callState == CallControlState.PARKREVERTED.getId())) {
            returnValue = ALERTING;
        } else if ((callState == CallControlState.LOCALHOLD.getId()) || 
                   (callState == CallControlState.PARKED.getId())) {
            returnValue = LOCALHOLD;
        } else if (callState == CallControlState.REMOTEHOLD.getId()) {
            returnValue = REMOTEHOLD;
        } else if ((callState == CallControlState.CONNECTED.getId()) || 
                   (callState == CallControlState.OFFHOOK.getId()) || 
                   (callState == CallControlState.DIALING.getId()) || 
                   (callState == CallControlState.RINGOUT.getId())) {
            returnValue = LOCALINUSE;
        } else if ((callState == CallControlState.REMOTEINUSE.getId()) || 
                   (callState == CallControlState.REMOTECONNECTED.getId())) {
            returnValue = REMOTEINUSE;
        }
        return returnValue;
    }

    /**
     * This method will map from the GUI CallState to a call icon state depending 
     * which mode is being used.
     * 
     * @param callState
     *            The integer value of the call-control call state
     * @return the enhanced line mode call icon state if enhanced line mode is
     *         used, otherwise the session line mode call icon state
     */
    public static int getCallIconState(int callState) {
        int returnValue;
        if (CallUi.getCallUIModel().isEnhancedLineMode()) {
            returnValue = getEnhancedLineModeCallState(callState);
        } else {
            returnValue = getSessionLineModeCallState(callState);
        }
        
        return returnValue;
    }
    
    /**
     * Session-line icon: remote-in-use states share the local in-use icon 1, and all holds share
     * 4; unmapped states give 2.
     */
    public static int getSessionLineModeCallState(int callState) {
        int returnValue = 2;
               
        if (callState == CallControlState.INACTIVE.getId()) {
            returnValue = 2;
        } else if ((callState == CallControlState.RINGIN.getId()) || 
                   (callState == CallControlState.PARKREVERTED.getId()) ||
                   (callState == CallControlState.HOLDREVERTED.getId())) {
            returnValue = 3;
        } else if ((callState == CallControlState.LOCALHOLD.getId()) ||
                   (callState == CallControlState.PARKED.getId()) || 
                   (callState == CallControlState.REMOTEHOLD.getId())) {
            returnValue = 4;
        } else if ((callState == CallControlState.OFFHOOK.getId()) || 
                   (callState == CallControlState.PROCEEDING.getId()) || 
                   (callState == CallControlState.CONNECTED.getId()) ||
                   (callState == CallControlState.RINGOUT.getId()) ||
                   (callState == CallControlState.REMOTEINUSE.getId()) || 
                   (callState == CallControlState.REMOTECONNECTED.getId()) ||
                   (callState == CallControlState.DIALING.getId())) {
            returnValue  = 1;
        }

        return returnValue;
    }

    /**
     * Enhanced-line icon separates reverted (10), remote hold (8) and remote in use (9) from the
     * session-line values; unmapped states give 2.
     */
    public static int getEnhancedLineModeCallState(int callState) {
        int returnValue;
        if (callState == CallControlState.INACTIVE.getId()) {
            returnValue = 2;
        } else if (callState == CallControlState.RINGIN.getId()) {
            returnValue = 3;
        } else if ((callState == CallControlState.HOLDREVERTED.getId()) ||
                   (callState == CallControlState.PARKREVERTED.getId())) {
            returnValue = 10;
        } else if ((callState == CallControlState.LOCALHOLD.getId()) || 
                   (callState == CallControlState.PARKED.getId())) {
            returnValue = 4;
        } else if (callState == CallControlState.REMOTEHOLD.getId()) {
            returnValue = 8;
        } else if ((callState == CallControlState.OFFHOOK.getId()) || 
                   (callState == CallControlState.PROCEEDING.getId()) || 
                   (callState == CallControlState.CONNECTED.getId()) ||
                   (callState == CallControlState.RINGOUT.getId()) ||
                   (callState == CallControlState.DIALING.getId())) {
            returnValue  = 1;
        } else if ((callState == CallControlState.REMOTEINUSE.getId()) || 
                   (callState == CallControlState.REMOTECONNECTED.getId())) {
            returnValue = 9;
        } else {
            returnValue = 2;
        }
       
        return returnValue;
    }

    /**
     * This method will map the call state of a session item to its priority
     * among combined sessions
     * 
     * @param item
     *            The session item
     * @return the combined session priority, lower values meaning higher priority.
     */
    public static int getCombinedPriority(SessionItemModel item) {
        // States not listed stay at MIN.
        int priority = COMBINED_SESSION_MIN;
        int callState = item.getCallState();
        int compositeCallAttr = item.getCallFeature() != null ? item.getCallFeature().getCallAttr() : 0;
        if (callState == CallControlState.OFFHOOK.getId()) {// same priority with CONNECTED
            // OFFHOOK with call attribute 3 or 12 ranks as MIN; any other OFFHOOK ranks with
            // CONNECTED.
            if ((compositeCallAttr == 3 || compositeCallAttr == 12)) {
                // lowest priority, regarded as onhook.
                priority = COMBINED_SESSION_MIN;
            } else
                priority = COMBINED_SESSION_CONNECTED;
                        
        } else if (callState == CallControlState.PROCEEDING.getId() ||
                   callState == CallControlState.DIALING.getId() || 
                   callState == CallControlState.CONNECTED.getId() ||
                   callState == CallControlState.RINGOUT.getId()) {
            priority = COMBINED_SESSION_CONNECTED;
        } else if (callState == CallControlState.INACTIVE.getId()) {
            priority = COMBINED_SESSION_MIN;
        } else if (callState == CallControlState.HOLDREVERTED.getId()) {
            priority = COMBINED_SESSION_HOLDREVERT;
        } else if (callState == CallControlState.RINGIN.getId()) {
            priority = COMBINED_SESSION_ALERTING;
        } else if (callState == CallControlState.LOCALHOLD.getId() || 
                     callState == CallControlState.PARKED.getId() || 
                   callState == CallControlState.PARKREVERTED.getId()) {
            priority = COMBINED_SESSION_LOCALHOLD;
        } else if (callState == CallControlState.REMOTEHOLD.getId()) {
            priority = COMBINED_SESSION_REMOTEHOLD;
        } else if (callState == CallControlState.REMOTEINUSE.getId() || 
                   callState == CallControlState.REMOTECONNECTED.getId()) {
            priority = COMBINED_SESSION_REMOTEINUSE;
        }
        return priority;
    }
    
    /**
     * Returns an empty string for unmapped states; callType is used only for WHISPER, which needs
     * it non-null.
     */
    public static String getDisplayStatus(int callState, String callType) {
        String status = "";
          
        if (callState == CallControlState.OFFHOOK.getId() ||
            callState == CallControlState.DIALING.getId() ||
            callState == CallControlState.PROCEEDING.getId() || 
            callState == CallControlState.RINGOUT.getId()) {
            status = PhraseTags.getPhraseText(8113);
        } else if (callState == CallControlState.RINGIN.getId() || 
                (DeviceInputCapabilities.supportsTouch() && 
                        (callState == CallControlState.HOLDREVERTED.getId() ||
                         callState == CallControlState.PARKREVERTED.getId()))) {
            status = PhraseTags.getPhraseText(4804);
        } else if (callState == CallControlState.CONNECTED.getId()) {
            status = PhraseTags.getPhraseText(5417);
        } else if (callState == CallControlState.REMOTECONNECTED.getId()) {
            status = PhraseTags.getPhraseText(8115);
        } else if (callState == CallControlState.REMOTEINUSE.getId()) {
            status = PhraseTags.getPhraseText(8116);
        } else if (callState == CallControlState.LOCALHOLD.getId()) {
            status = PhraseTags.getPhraseText(8112);
        } else if (callState == CallControlState.REMOTEHOLD.getId()) {
            status = PhraseTags.getPhraseText(8114);
        } else if (callState == CallControlState.WHISPER.getId()) {
            if (callType.equals(CallType.INBOUND.getId())) {
                status = PhraseTags.getPhraseText(8117);
            } else if (callType.equals(CallType.OUTBOUND.getId())) {
                status = PhraseTags.getPhraseText(8118);
            } else {
                status = PhraseTags.getPhraseText(8111);
            }
        } else if (callState == CallControlState.PARKED.getId()) {
            status = PhraseTags.getPhraseText(8110);
        } else if (!DeviceInputCapabilities.supportsTouch() &&
                    callState == CallControlState.HOLDREVERTED.getId()) {
            status = PhraseTags.getPhraseText(8368);
        } else if (!DeviceInputCapabilities.supportsTouch() &&
                callState == CallControlState.PARKREVERTED.getId()) {
            status = PhraseTags.getPhraseText(8367);
        } 
        
        return status;
    }
}
