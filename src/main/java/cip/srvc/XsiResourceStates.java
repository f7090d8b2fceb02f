package cip.srvc;

import cip.app.State;

import java.util.Hashtable;

/*
**============================================================================
** XsiResourceStates
**
** DESCRIPTION:
**     This class is a collection of statically defined resource State's.
**============================================================================
**/
public class XsiResourceStates
{
// RESOURCE STATES

    private static final int MAX_STATES = 26;
    /**
     * The map is filled by the static initializers below, so it must be declared above them or
     * createState would find it null.
     */
    private static final Hashtable stateHash = new Hashtable(MAX_STATES);
    
    /**
     * Icon State Indicators - App Specific
     */
    public static final State SECURE_ICON_STATE = createState("Resource:Icon.SecureCall"); 
    /**
     * Each constant registers itself through createState, so getState finds it by the same string
     * id.
     */
    public static final State CONNECTED_ICON_STATE = createState("Resource:Icon.Connected");  
    public static final State AUTHENTICATED_ICON_STATE = createState("Resource:Icon.AuthenticatedCall"); 

 // RESOURCE STATES

    public static final State ON_HOOK_ICON_STATE = createState("Resource:Icon.OnHook");   
    public static final State OFF_HOOK_ICON_STATE = createState("Resource:Icon.OffHook");
    public static final State MESSAGES_ICON_STATE = createState("Resource:Icon.Messages"); 
    public static final State IN_USE_ICON_STATE = createState("Resource:Icon.InUse");
    public static final State HEADSET_ICON_STATE = createState("Resource:Icon.Headset");
    public static final State HANDSET_ICON_STATE = createState("Resource:Icon.Handset");
    public static final State SPEAKER_ICON_STATE = createState("Resource:Icon.Speaker");
    public static final State LOCKED_ICON_STATE = createState("Resource:Icon.Locked");
    public static final State UNLOCKED_ICON_STATE = createState("Resource:Icon.UnLocked");
    public static final State CHECKED_ICON_STATE = createState("Resource:Icon.Checked");
    public static final State UNCHECKED_ICON_STATE = createState("Resource:Icon.UnChecked");
    public static final State RADIO_ON_ICON_STATE = createState("Resource:Icon.RadioButtonOn");
    public static final State RADIO_OFF_ICON_STATE = createState("Resource:Icon.RadioButtonOff");

    /**
     * Animated icons use the AnimatedIcon prefix, so their ids cannot collide with the static Icon
     * ids.
     */
    public static final State RING_IN_ICON_STATE = createState("Resource:AnimatedIcon.RingIn");           //Placeholder - animated ring in.
    public static final State HOLD_ICON_STATE = createState("Resource:AnimatedIcon.Hold");                //Placeholder - animated tmp hold;
    public static final State THROBBER_ICON_STATE = createState("Resource:AnimatedIcon.Throbber");           //Animated icon used by the Softkey throbber

 // App Ctlr specific states
    public static final State CUSTOM_STATE_0 = createState("0");
    public static final State CUSTOM_STATE_1 = createState("1");
    public static final State CUSTOM_STATE_2 = createState("2");
    public static final State CUSTOM_STATE_3 = createState("3");
    public static final State CUSTOM_STATE_4 = createState("4");
    public static final State CUSTOM_STATE_5 = createState("5");
    public static final State CUSTOM_STATE_6 = createState("6");
    public static final State CUSTOM_STATE_7 = createState("7");
    public static final State CUSTOM_STATE_8 = createState("8");
    public static final State CUSTOM_STATE_9 = createState("9");


//============================================================================
/**
 * Private constructor. Prevents instances from being created.
 */

    private XsiResourceStates()
    {
    }


//============================================================================
/**
 * Creates a new resource state and adds it into the resource state table.
 * 
 * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!
 * !!! P R I V A T E !!!
 * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!
 *  
 *
 * @param id    Resource state ID.
 * @return Resource state.
 */

    private static State createState(String id)
    {
        // A duplicate id would replace the earlier map entry while both constants stay distinct
        // objects, so ids must be unique.
        State state = State.createState(id);
        stateHash.put(id, state);
        return state;
    }


//============================================================================
/**
 * Gets the resource state for the specified state ID.
 *
 * @param id    The state ID string.
 * @return The resource state associated with the ID (or null if not found).
 */

    public static State getState(String id)
    {
        // Only ids created in this class are found; any other string gives null.
        return (State) stateHash.get(id);
    }
}
