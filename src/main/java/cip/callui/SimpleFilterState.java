package cip.callui;

import cip.callagent.CallControlState;
import cip.cfg.DeviceOtherCapabilities;

/**
 * Handles mapping between call and line states into something easy to filter
 * for both the LED bar and LCD line icon.
 * 
 * This mapping is independent of session/line mapping.
 * For example a line_in_use can be both local connected *or* remote connected
 * in a session.
 */
public class SimpleFilterState
{
    /*
     * Enumeration of simple states that the internal call state is mapped to,
     * for easy mapping.
     * 
     * No backwards mappings are done here. It's assumed that any special handling is done
     * outside of this class. Eg. edge case when an outgoing call changes to incoming after
     * OFFHOOK.
     */
    public static final int STATE_WHISPER = 0;
    public static final int STATE_ALERTING = 1;
    public static final int STATE_LOCALHOLD = 2;
    public static final int STATE_REMOTEHOLD = 3;
    public static final int STATE_LOCALINUSE = 4;
    public static final int STATE_VIDEOINUSE = 5;
    public static final int STATE_REMOTEINUSE = 6;
    public static final int STATE_ONHOOK = 7;
    public static final int STATE_CALLFWDALL = 8;

    /**
     * These *_ENH values are not referenced by the mapping methods shown. The enhanced mapper uses
     * its own literal values instead.
     */
    public static final int STATE_WHISPER_ENH = 0;
    public static final int STATE_LOCALINUSE_ENH = 1;
    public static final int STATE_VIDEOINUSE_ENH = 2;
    public static final int STATE_LOCALHOLD_ENH = 3;
    public static final int STATE_REMOTEHOLD_ENH = 4;
    public static final int STATE_REMOTEINUSE_ENH = 5;
    public static final int STATE_ALERTING_ENH = 6;
    public static final int STATE_ONHOOK_ENH = 7;
    public static final int STATE_CALLFWDALL_ENH = 8;

    public static final String STRING_STATE_ALERTING = "ALERTING";
    public static final String STRING_STATE_LOCALHOLD = "LOCALHOLD";
    public static final String STRING_STATE_REMOTEHOLD = "REMOTEHOLD";
    public static final String STRING_STATE_LOCALINUSE = "LOCALINUSE";
    public static final String STRING_STATE_VIDEOINUSE = "VIDEOINUSE";
    public static final String STRING_STATE_REMOTEINUSE = "REMOTEINUSE";
    public static final String STRING_STATE_ONHOOK = "ONHOOK";
    public static final String STRING_STATE_WHISPER = "WHISPER";
    public static final String STRING_STATE_VOICEMAIL = "VOICEMAIL";
    public static final String STRING_STATE_MISSEDCALL = "MISSEDCALL";

    private int myState;

    /** LED color */
    private int myLEDColor;

    /** LED state */
    private int myLEDState;

    public int getLEDColor()
    {
        return myLEDColor;
    }

    public int getLEDState()
    {
        return myLEDState;
    }

    public int getState()
    {
        return myState;
    }

    /**
     * Priority is the raw state value. Any ordering by priority therefore follows the numbering
     * used by the caller.
     */
    public int getPriority()
    {
        return getState();
    }

    // Instances (state, LED color, LED state)
    public static final SimpleFilterState ALERTING = new SimpleFilterState(STATE_ALERTING,
            3, 2);
    public static final SimpleFilterState ALERTING_ENH = new SimpleFilterState(STATE_ALERTING,
            3, 5);
    public static final SimpleFilterState ALERTING_LEDBAR = new SimpleFilterState(
            STATE_ALERTING, 2, 5);
    public static final SimpleFilterState LOCAL_HOLD = new SimpleFilterState(STATE_LOCALHOLD,
            2, 2);
    /**
     * In separate dialtone mode, local hold uses LED color 1 with LED state 5, while the plain
     * LOCAL_HOLD uses color 2 with LED state 2.
     */
    public static final SimpleFilterState LOCAL_HOLD_ENH = new SimpleFilterState(STATE_LOCALHOLD,
            1, 5);
    public static final SimpleFilterState LOCAL_HOLD_LEDBAR = new SimpleFilterState(
            STATE_LOCALHOLD, 2, 6);
    public static final SimpleFilterState REMOTE_HOLD = new SimpleFilterState(STATE_REMOTEHOLD,
            1, 2);
    /**
     * REMOTE_HOLD_ENH has the same color and LED state as REMOTE_HOLD, so separate dialtone does
     * not change the remote hold display.
     */
    public static final SimpleFilterState REMOTE_HOLD_ENH = new SimpleFilterState(
            STATE_REMOTEHOLD, 1, 2);
    public static final SimpleFilterState IN_USE = new SimpleFilterState(STATE_LOCALINUSE,
            2, 2);
    public static final SimpleFilterState REMOTE_IN_USE = new SimpleFilterState(
            STATE_REMOTEINUSE, 1, 2);
    public static final SimpleFilterState WHISPER = new SimpleFilterState(STATE_WHISPER,
            3, 2);
    /**
     * The state is 20, not STATE_ONHOOK (7). mapCallStateToLedPriority returns ONHOOK.getState(),
     * so on hook arrives at the icon mappers as 20. Changing this value also changes which case
     * those mappers select.
     */
    public static final SimpleFilterState ONHOOK = new SimpleFilterState(20,
            1, 1);
    public static final SimpleFilterState IN_USE_VIDEO = new SimpleFilterState(STATE_VIDEOINUSE,
            2, 2);

    
    /**
     * Every instance is one of the shared constants above, so callers may compare instances by
     * reference.
     */
    private SimpleFilterState(int state, int ledColor, int ledState)
    {
        // prevent external instantiation
        myState = state;
        myLEDColor = ledColor;
        myLEDState = ledState;
    }

    
    /**
     * Maps a Led priority state to LED State for LEDBAR
     * 
     * @param ledPriority
     *            Led priority state (mapped by {@link #mapCallStateToLedPriority(int, boolean, int)}
     * @return LED bar line info
     */
    private static SimpleFilterState mapLedPriorityToLEDBarState(int ledPriority)
    {
        // The LED bar distinguishes only alerting, local hold and local in use. Every other
        // priority, including remote hold, video and whisper, is shown as on hook.
        switch (ledPriority)
        {
        case SimpleFilterState.STATE_ALERTING:
        {
            return ALERTING_LEDBAR;
        }
        case SimpleFilterState.STATE_LOCALHOLD:
        {
            return LOCAL_HOLD_LEDBAR;
        }
        case SimpleFilterState.STATE_LOCALINUSE:
        {
            return IN_USE;
        }
        default:
            return ONHOOK;
        }
    }

    /**
     * Maps a Led priority state to LED State instance
     * 
     * @param ledPriority
     *            Led priority state (mapped by {@link #mapCallStateToLedPriority(int, boolean, int)}
     * @param separateDialTone
     *            The 'separate dialtone' option is enabled
     * @return LED line info
     */
    public static SimpleFilterState mapLedPriorityToState(int ledPriority, boolean separateDialTone)
    {
        // LED bar hardware ignores the separate dialtone option entirely.
        if (DeviceOtherCapabilities.supportLedBar())
        {
            return mapLedPriorityToLEDBarState(ledPriority);
        }

        // Only alerting, local hold and remote hold differ between the two tables. The remaining
        // states map to the same instances in both.
        if (separateDialTone)
        {
            switch (ledPriority)
            {
            case STATE_WHISPER:
                return WHISPER;
            case STATE_ALERTING:
                return ALERTING_ENH;
            case STATE_LOCALHOLD:
                return LOCAL_HOLD_ENH;
            case STATE_REMOTEHOLD:
                return REMOTE_HOLD_ENH;
            case STATE_LOCALINUSE:
                return IN_USE;
            case STATE_VIDEOINUSE:
                return IN_USE_VIDEO;
            case STATE_REMOTEINUSE:
                return REMOTE_IN_USE;
            default:
                return ONHOOK;
            }
        }
        else
        {
            switch (ledPriority)
            {
            case STATE_WHISPER:
                return WHISPER;
            case STATE_ALERTING:
                return ALERTING;
            case STATE_LOCALHOLD:
                return LOCAL_HOLD;
            case STATE_REMOTEHOLD:
                return REMOTE_HOLD;
            case STATE_LOCALINUSE:
                return IN_USE;
            case STATE_VIDEOINUSE:
                return IN_USE_VIDEO;
            case STATE_REMOTEINUSE:
                return REMOTE_IN_USE;
            default:
                return ONHOOK;
            }
        }
    }

    /**
     * Maps a filter state to a string
     * 
     * @param state
     *            The Led priority state to map
     * @return The string that represents the state
     */
    public static String mapStateToString(int state)
    {
        switch (state)
        {
        case STATE_WHISPER:
            return STRING_STATE_WHISPER;
        case STATE_ALERTING:
            return STRING_STATE_ALERTING;
        case STATE_LOCALHOLD:
            return STRING_STATE_LOCALHOLD;
        case STATE_REMOTEHOLD:
            return STRING_STATE_REMOTEHOLD;
        case STATE_LOCALINUSE:
            return STRING_STATE_LOCALINUSE;
        case STATE_VIDEOINUSE:
            return STRING_STATE_VIDEOINUSE;
        case STATE_REMOTEINUSE:
            return STRING_STATE_REMOTEINUSE;
        // The values 23 and 24 have no STATE_* constant. Callers pass them directly to get the
        // voicemail and missed-call strings.
        case 23:
            return STRING_STATE_VOICEMAIL;
        case 24:
            return STRING_STATE_MISSEDCALL;
        default:
            // Any unmatched value, including 20 and STATE_ONHOOK (7), maps to "ONHOOK".
            return STRING_STATE_ONHOOK;
        }
    }
    
    
    /**
     * Used when enhanced line mode is on
     * 
     * Map a call state to a priority that also takes line into account. When the call state is
     * CONNECTED, the line state is checked to see if the line is local hold
     * or remote hold.
     * 
     * @param callState
     *            Current state as reported by call manager as a CallControlState enum value
     * @param lineState
     *            Current state as reported by call manager as a LineState enum value
     * @param separateDialtone
     *            Setting for separate dialtone preference
     * @param currentFilterState
     *            The filter priority state that this function will return (used as input in this function)
     * @return Current line state in terms of priority
     */
    public static int mapEnhancedCallStateToPriority(int callState, int lineState, boolean separateDialtone, int currentFilterState)
    {
        // 20 is the onhook priority
        int newState = 20;

        // check for intermediate states first
        if (callState == CallControlState.RINGIN.getId()
                || callState == CallControlState.HOLDREVERTED.getId()
                || callState == CallControlState.PARKREVERTED.getId())
        {
            newState = 2;
        }
        else if (callState == CallControlState.PARKED.getId())
        {
            newState = 11;
        }
        else if (callState == CallControlState.LOCALHOLD.getId())
        {
            newState = 7;
        }
        else if (callState == CallControlState.OFFHOOK.getId()
                || callState == CallControlState.PROCEEDING.getId()
                || callState == CallControlState.RINGOUT.getId()
                || callState == CallControlState.DIALING.getId())
        {
            newState = 1;
        }
        else if (callState == CallControlState.CONNECTED.getId())
        {
            // lineState is checked only for CONNECTED calls. For example, CONNECTED on line state
            // 3 gives 3, which getEnhancedLineIconState shows as icon 1.
            if (lineState == 3)
            {
                // connected call on a remote held line
                newState = 3;
            }
            else if (lineState == 2)
            {
                // connected call on a local held line
                newState = 4;
            }
            else if (currentFilterState == 2 
                    || currentFilterState == 1
                    || currentFilterState == 3)
            {
                // video in use
                newState = 6;
            }
            else
            {
                // local in use
                newState = 5;
            }
            
        }
        else if (callState == CallControlState.REMOTEINUSE.getId())
        {
            newState = 8;
        }
        else if (callState == CallControlState.REMOTECONNECTED.getId())
        {
            newState = 9;
        }
        else if (callState == CallControlState.REMOTEHOLD.getId())
        {
            newState = 10;
        }
        else if (callState == CallControlState.WHISPER.getId())
        {
            newState = SimpleFilterState.STATE_WHISPER;
        }
        return newState;
    }

    /**
     * Used to map a call state to a call priority. This method checks whether the hardware
     * supports ledbars or whether enhanced line mode is enabled.
     * 
     * The UI then instantiates a SimpleFilterState mapped by the {@link #mapLedPriorityToState(int, boolean)} method
     * 
     * @param callState
     *            The call state as reported by the call manager
     * @param lineState
     *            The line state as reported by the call manager
     * @param separateDialTone
     *            The 'separate dialtone' option is enabled or the device supports Enhanced lines
     * @param currentFilterState
     *            The priority state  currently configured
     * 
     * @return The call priority based on call, line and separate dialtone state
     */
    public static int mapCallStateToCallPriority(int callState, int lineState, boolean separateDialTone, int currentFilterState)
    {
        // Enhanced line mode and LED bar hardware both use the enhanced numbering (0 to 11, with
        // 20 for on hook). Every other device uses the STATE_* numbering, so callers must pass the
        // result only to the matching icon or LED mapper.
        if (CallUi.getCallUIModel().isEnhancedLineMode() || DeviceOtherCapabilities.supportLedBar())
        {
            return mapEnhancedCallStateToPriority(callState, lineState, separateDialTone, currentFilterState);
        }
        else
        {
            return mapCallStateToLedPriority(callState, separateDialTone, currentFilterState);
        }
    }

    /**
     * Map a call state to a LED priority.
     * 
     * @param callState
     *            Current state as reported by call manager as a CallControlState enum value
     * @param separateDialtone
     *            Setting for separate dialtone preference
     * @param currentFilterState
     *            The filter priority state that this function will return (used as input in this function)
     * @return Current line state in terms of priority
     */
    public static int mapCallStateToLedPriority(int callState, boolean separateDialtone, int currentFilterState)
    {

        // check for intermediate states first
        if (callState == CallControlState.RINGIN.getId()
                || callState == CallControlState.HOLDREVERTED.getId()
                || callState == CallControlState.PARKREVERTED.getId())
        {
            return SimpleFilterState.STATE_ALERTING;
        }
        // Parked calls share the local hold priority in this mapping. In the enhanced mapping they
        // get their own value (11).
        if (callState == CallControlState.LOCALHOLD.getId() || callState == CallControlState.PARKED.getId())
        {
            // case local_hold is for local hold or parked call.
            return SimpleFilterState.STATE_LOCALHOLD;
        }
        if (callState == CallControlState.REMOTEHOLD.getId())
        {
            return SimpleFilterState.STATE_REMOTEHOLD;
        }
        if (callState == CallControlState.OFFHOOK.getId()
                || callState == CallControlState.PROCEEDING.getId()
                || callState == CallControlState.RINGOUT.getId()
                || callState == CallControlState.DIALING.getId())
        {
            // The handset or speaker has been lifted (local or remote),
            // regardless of whether a call is established or not
            return ((separateDialtone) ? ONHOOK.getState() : IN_USE.getState());
        }
        if (callState == CallControlState.CONNECTED.getId())
        {
            // Here currentFilterState is read in the STATE_* numbering. The values 1, 2 and 3
            // (alerting, local hold, remote hold) lead a connected call to video in use, not local
            // in use. For example, CONNECTED with current state 2 gives 5.
            switch (currentFilterState)
            {
            case 1:
            case 2:
            case 3:
                return SimpleFilterState.STATE_VIDEOINUSE;
            default:
                return SimpleFilterState.STATE_LOCALINUSE;
            }
        }
        // Both remote in use and remote connected collapse to one priority here. The enhanced
        // mapping keeps them apart as 8 and 9.
        if (callState == CallControlState.REMOTEINUSE.getId() ||
            callState == CallControlState.REMOTECONNECTED.getId())
        {
            return SimpleFilterState.STATE_REMOTEINUSE;
        }
        if (callState == CallControlState.WHISPER.getId())
        {
            return SimpleFilterState.STATE_WHISPER;
        }

        // Any call state not matched above, including unknown ids, becomes the on hook priority
        // 20.
        return ONHOOK.getState();    
    }
    
    
    /**
     * Get the Simple filter state for line icon state
     * @param priority Line LedPriority based on current Call state
     * @return Line icon state
     */
    public static int getLineIconState(int priority)
    {
        // Must use the same condition as mapCallStateToCallPriority. The two priority numberings
        // overlap, so pairing a priority with the wrong icon mapper gives a wrong icon without any
        // error.
        if (CallUi.getCallUIModel().isEnhancedLineMode() ||
            DeviceOtherCapabilities.supportLedBar())
        {
            return getEnhancedLineIconState(priority);
        }
        else
        {
            return getSessionLineIconState(priority);
        }
    }
    
    /**
     * Get the Simple filter state for line icon state
     * @param priority Line LedPriority based on current Call state
     * @return Line icon state
     */
    public static int getSessionLineIconState(int priority)
    {
        // A priority with no case (for example 8 or 22) returns icon state 0.
        int state = 0;
        
        switch (priority)
        {
            case SimpleFilterState.STATE_WHISPER:
            {
                state = 7;
                break;
            }
            case SimpleFilterState.STATE_ALERTING:
            {
                state = 3;
                break;
            }
            case SimpleFilterState.STATE_LOCALHOLD:
            case SimpleFilterState.STATE_REMOTEHOLD:
            {
                state = 4;
                break;
            }
            case SimpleFilterState.STATE_LOCALINUSE:
            case SimpleFilterState.STATE_REMOTEINUSE:
            {
                state = 1;
                break;
            }
            // Video in use shows the same icon (1) as local and remote in use.
            case SimpleFilterState.STATE_VIDEOINUSE:
            {
                state = 1;
                break;
            }
            // The value 20 is the on hook priority produced by ONHOOK.getState().
            case 20:
            {
                // Onhook
                state = 2;
                break;
            }
            case 21:
            {
                state = 6;
                break;
            }
            default:
            {
                break;
            }
        }
        
        return state;
    }

    /**
     * Get the Simple filter state for line icon state
     * @param priority Line priority based on current Call state, as mapped by
     *            {@link #mapEnhancedCallStateToPriority(int, int, boolean, int)}
     * @return Line icon state
     */
    public static int getEnhancedLineIconState(int priority)
    {
        // As in the session mapper, an unlisted priority yields 0.
        int state = 0;
        
        switch (priority)
        {
            case 0:
            {
                state = 7;
                break;
            }
            // All connected and remote in use variants (1, 3, 4, 5, 8, 9) share icon 1. Dialing
            // (1) is shown as in use as well.
            case 1:
            case 3:
            case 4:
            case 5:
            case 8:
            case 9:
            {
                state = 1;
                break;
            }
            case 2:
            {
                state = 3;
                break;
            }
            case 6:
            {
                state = 1;
                break;
            }
            // Local hold (7), remote hold (10) and parked (11) share the held icon 4. A connected
            // call on a held line (3 or 4) does not; it shows icon 1.
            case 7:
            case 10:
            case 11:
            {
                state = 4;
                break;
            }
            case 20:
            {
                // Onhook
                state = 2;
                break;
            }
            case 21:
            {
                state = 6;
                break;
            }
            default:
            {
                break;
            }
        }
        
        return state;
    }
    
    /**
     * Returns 2 for off hook or connected, 4 for held, 1 for ringing, and 0 for everything else.
     * This mapping is independent of enhanced line mode and LED bar support.
     */
    public static int getUsbHeadsetNotifyState(int callState)
    {
        // Whisper counts as off hook here, even though the LED mappings give it its own state.
        if ((callState == CallControlState.OFFHOOK.getId()) ||
            (callState == CallControlState.PROCEEDING.getId()) ||
            (callState == CallControlState.RINGOUT.getId()) ||
            (callState == CallControlState.CONNECTED.getId()) ||
            (callState == CallControlState.WHISPER.getId()) ||
            (callState == CallControlState.DIALING.getId()))
        {
            // off hook
            return 2;
        }
        else if ((callState == CallControlState.LOCALHOLD.getId()) ||
                 (callState == CallControlState.REMOTEHOLD.getId()) ||
                 (callState == CallControlState.PARKED.getId()))
        {
            // held
            return 4;
        }
        else if ((callState == CallControlState.RINGIN.getId()) ||
                 (callState == CallControlState.HOLDREVERTED.getId()) ||
                 (callState == CallControlState.PARKREVERTED.getId()))
        {
            // ringing
            return 1;
        }
        else
        {
            // Consider any remaining call states as the speaker phone ON hook state
            return 0;
        }
    }
}
