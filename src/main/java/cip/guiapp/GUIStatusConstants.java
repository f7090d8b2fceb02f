/*
 * Defines integer codes for session status, item status, shared line status, line state, feature
 * state and onboarding mode as public static final int constants. The groups reuse the same small
 * numbers; for example 2 is CONNECTED, ITEM_CHECKED and LINE_STATE_OFFHOOK, so an int has meaning
 * only together with the group it came from. Only shared line status (256 to 266) and the feature
 * codes from 1000 stay clear of every other group.
 */
package cip.guiapp;

public class GUIStatusConstants {

    //Session status
    public static final int IDLE = 0;
    /**
     * Session codes run without gaps from IDLE at 0 to PARKED at 21, so a range check of 0 to 21
     * covers exactly this group.
     */
    public static final int INCOMING = 1;
    public static final int CONNECTED = 2;
    public static final int HOLD = 3;
    public static final int RELEASING = 4;
    public static final int PROGRESS = 5;
    public static final int SEIZURE = 6;
    public static final int BUSY = 7;
    public static final int HOLDING = 8;
    public static final int DIALING = 9;
    public static final int RESUMING = 10;
    public static final int INVALID = 11;
    public static final int PAGE = 12;
    public static final int PICKUP = 13;
    public static final int PICKCALL = 14;
    public static final int PICKUPFAILED = 15;
    public static final int GPICK = 16;
    public static final int GPICKSTATION = 17;
    public static final int ANSWERING = 18;
    public static final int CLAIMED = 19;
    public static final int WHISPER = 20;
    public static final int PARKED = 21;

    //Item status
    public static final int ITEM_IDLE = 0;
    /**
     * Item codes 0 to 2 overlap the session codes; ITEM_SPINNING has the same value as INCOMING
     * (1).
     */
    public static final int ITEM_SPINNING = 1;
    public static final int ITEM_CHECKED = 2;

    //Shared line status
    public static final int SHARED_UNDEFINED = 256;
    /**
     * Shared codes run from 256 to 266, so SHARED_IDLE (257) never equals the plain IDLE (0) or
     * LINE_STATE_ONHOOK (1).
     */
    public static final int SHARED_IDLE = 257;
    public static final int SHARED_SEIZED = 258;
    public static final int SHARED_PROGRESSING = 259;
    public static final int SHARED_ALERTING = 260;
    public static final int SHARED_PRIVATE_HELD = 261;
    public static final int SHARED_ACTIVE = 262;
    public static final int SHARED_HELD = 263;
    public static final int SHARED_BARGE = 264;
    public static final int SHARED_BRIDGE_ACTIVE = 265;
    public static final int SHARED_BRIDGE_HELD = 266;

    /**
     * Line states run without gaps from 0 to LINE_STATE_CONFERNCE at 25; UNKNOWN shares 0 with
     * IDLE and ITEM_IDLE.
     */
    public static final int LINE_STATE_UNKNOWN = 0;
    public static final int LINE_STATE_ONHOOK = 1;
    public static final int LINE_STATE_OFFHOOK = 2;
    public static final int LINE_STATE_ALERTING = 3;
    public static final int LINE_STATE_PROGRESS = 4;
    public static final int LINE_STATE_CONNECTED = 5;
    public static final int LINE_STATE_HOLD = 6;
    public static final int LINE_STATE_SHARED_ONHOOK = 7;
    public static final int LINE_STATE_REMOTE_OFFHOOK = 8;
    public static final int LINE_STATE_REMOTE_INUSE = 9;
    public static final int LINE_STATE_REMOTE_HOLD = 10;
    public static final int LINE_STATE_MISSEDCALL = 11;
    public static final int LINE_STATE_CALLFWDALL = 12;
    public static final int LINE_STATE_VM = 13;
    public static final int LINE_STATE_DND = 14;
    public static final int LINE_STATE_PARKED_ONHOOK = 15;
    public static final int LINE_STATE_REMOTE_PRIVATE_HOLD = 16;
    public static final int LINE_STATE_MEETING = 17;
    public static final int LINE_STATE_PARKED_HOLD = 18;
    public static final int LINE_STATE_INTERCOM_IDLE = 19;
    public static final int LINE_STATE_INTERCOM_WHISPER = 20;
    public static final int LINE_STATE_INTERCOM_CONNECTED = 21;
    public static final int LINE_STATE_ALL_PARKED = 22;
    public static final int LINE_STATE_ROTATE = 23;
    public static final int LINE_STATE_BARGED = 24;
    public static final int LINE_STATE_CONFERNCE = 25;

    /**
     * ON (5) and OFF (6) share their values with LINE_STATE_CONNECTED and LINE_STATE_HOLD, so the
     * group decides the meaning.
     */
    public static final int DFEAT_STATE_ON = 5;
    public static final int DFEAT_STATE_OFF = 6;

    /**
     * Feature codes are not contiguous: 7 to 13, 16, 20 and 24 have no constant here, so a switch
     * over this group needs a default branch for them.
     */
    public static final int DFEAT_STATE_BLF_SD_ALERTING = 14;
    public static final int DFEAT_STATE_BLF_SD_INUSE = 15;
    public static final int DFEAT_STATE_BLF_SD_IDLE = 17;
    public static final int DFEAT_STATE_CALLPICKUP_BLF_CP_ALERTING = 18;
    public static final int DFEAT_STATE_CALLPICKUP_BLF_CP_INUSE = 19;
    public static final int DFEAT_STATE_CALLPICKUP_BLF_CP_IDLE = 21;
    public static final int DFEAT_STATE_CALLPICKUP_BLF_SD_CP_ALERTING = 22;
    public static final int DFEAT_STATE_CALLPICKUP_BLF_SD_CP_INUSE = 23;
    public static final int DFEAT_STATE_CALLPICKUP_BLF_SD_CP_IDLE = 25;
    public static final int DFEAT_STATE_CALLPARK_IDLE = 26;
    public static final int DFEAT_STATE_CALLPARK_CALLPARKED = 27;
    public static final int DFEAT_STATE_BLF_INIT = 28;

    /**
     * The codes from 1000 sit apart from the 5 to 28 range above; the two constants after this one
     * follow at 1001 and 1002.
     */
    public static final int DFEAT_STATE_CUCM_START = 1000;
    public static final int DFEAT_STATE_BLF_SD_UNKNOWN = 1001;
    public static final int DFEAT_STATE_BLF_SD_DND = 1002;

    //Onboarding modes
    public static final int ONBOARDING_AUTO = 0;
    /**
     * Together with ONBOARDING_AUTO (0), this is one of the only two onboarding codes defined
     * here.
     */
    public static final int ONBOARDING_ACCODE = 1;
}
