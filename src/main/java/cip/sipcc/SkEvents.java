/*
 * Gathers the integer codes that identify softkey events as public static final int constants, so
 * other classes can compare or pass event codes by name instead of by bare number. The class holds
 * no state and cannot be instantiated. Values are not contiguous and are not declared in numeric
 * order, so a range check or lookup table must use the actual values rather than declaration
 * position.
 */
package cip.sipcc;

/**
 * Static holder class for softkey event codes.
 */
public class SkEvents {

    /**
     * 0 is the undefined code; codes 1 through 23 follow it consecutively.
     */
    public static final int	SK_EV_UNDEFINED		= 0;
    public static final int	SK_EV_REDIAL		= 1;
    public static final int	SK_EV_NEWCALL		= 2;
    public static final int	SK_EV_HOLD		= 3;
    public static final int	SK_EV_TRANSFER		= 4;
    public static final int	SK_EV_CFALL		= 5;
    public static final int	SK_EV_CFB		= 6;
    public static final int	SK_EV_CFNA		= 7;
    public static final int	SK_EV_BKSPACE		= 8;
    public static final int	SK_EV_ENDCALL		= 9;
    public static final int	SK_EV_RESUME		= 10;
    public static final int	SK_EV_ANS		= 11;
    public static final int	SK_EV_INFO		= 12;
    public static final int	SK_EV_B2BCONF		= 13;
    public static final int	SK_EV_PARK		= 14;
    public static final int	SK_EV_JOIN		= 15;
    public static final int	SK_EV_MEETME		= 16;
    public static final int	SK_EV_PICKUP		= 17;
    public static final int	SK_EV_GPICKUP		= 18;
    public static final int	SK_EV_RMLSTC		= 19; 
    public static final int	SK_EV_CALLBACK		= 20;
    public static final int	SK_EV_BARGE		= 21;
    public static final int	SK_EV_QRT		= 22;
    public static final int	SK_EV_INTERCOM		= 23;
    /**
     * The sequence skips 24 to 26, so no constant here maps to those values.
     */
    public static final int	SK_EV_MCID		= 27;
    public static final int	SK_EV_DIRTRANSFER	= 28;
    public static final int	SK_EV_SELECT		= 29;
    public static final int	SK_EV_CONFLIST		= 30;
    public static final int	SK_EV_IDIVERT		= 31;
    public static final int	SK_EV_CBARGE		= 32;
    public static final int	SK_EV_VIDMODE		= 33;
    public static final int	SK_EV_OPICKUP		= 34;
    public static final int	SK_EV_HLOG		= 35;
    /**
     * 36 is skipped between SK_EV_HLOG and this constant.
     */
    public static final int	SK_EV_MOBILITY		= 37;
    /**
     * Declared ahead of 47 and 69 although its value is larger; a switch over these constants is
     * unaffected, but a list built by scanning the declarations is not in numeric order.
     */
    public static final int	SK_EV_ABBRDIAL		= 71;
    public static final int	SK_EV_BLIND_XFER_WITH_DIALSTRING	= 47;
    public static final int	SK_EV_IPMA_DND		= 69;
    public static final int SK_EV_RECORD                = 74;   //For recording
    public static final int SK_EV_STOP_RECORD           = 75;   //For stop recording
    public static final int	SK_EV_SEND_GENERIC_SOFTKEY_EVENT	= 82;  // shares its value with SK_EV_FAVORITES
    /**
     * 81 to 86 form a consecutive run of six codes.
     */
    public static final int	SK_EV_RECENTS		= 81;
    public static final int	SK_EV_FAVORITES		= 82;
    public static final int	SK_EV_DIRECTORY		= 83;
    public static final int	SK_EV_VOICEMAIL		= 84;
    public static final int	SK_EV_SETTINGS		= 85;
    public static final int	SK_EV_APPS		= 86;
    
    /**
     * Six consecutive codes from 786497 to 786502, far outside the other ranges, so they need a
     * full int and do not fit in a short.
     */
    public static final int	SK_EV_TRANSMANAGE	= 786497;
    public static final int	SK_EV_INTERCEPT		= 786498;
    public static final int	SK_EV_SETWATCH		= 786499;
    public static final int	SK_EV_TANSTOVMAIL	= 786500;
    public static final int	SK_EV_TRANSFASSIST	= 786501;
    public static final int	SK_EV_DIV_ALL		= 786502;
    /**
     * Codes from 10000 to 10014 form another block, with 10012 not assigned.
     */
    public static final int	SK_EV_CANCEL		= 10000;
    public static final int	SK_EV_SWAP		= 10001;
    public static final int	SK_EV_CALL		= 10002;
    public static final int	SK_EV_ACTIVECALLS	= 10003;
    public static final int	SK_EV_TOMOBILE		= 10004;
    public static final int	SK_EV_URIDIAL		= 10005;
    public static final int	SK_EV_SHOWVIDEO		= 10006;
    public static final int	SK_EV_SELFVIEW		= 10007;
    public static final int	SK_EV_CALLS		= 10008;
    public static final int	SK_EV_CALLLIST		= 10009;
    public static final int	SK_EV_PIP		= 10010;
    public static final int	SK_EV_HOME		= 10011;
    public static final int	SK_EV_IGNORE		= 10013;
    public static final int	SK_EV_CALENDAR		= 10014;

    /**
     * 100, 101, 102 and 104 are used here, and 103 is left out.
     */
    public static final int	SK_EV_DIAL		= 100;
    public static final int	SK_EV_CONFRN		= 101;
    public static final int	SK_EV_NONCCM_CFALL	= 102;
    public static final int	SK_EV_CME_CONF		= 104;

    // MLPP-related events
    public static final int	SK_EV_PRECLEVEL		= 105;
    /**
     * Five consecutive codes, 106 to 110, one for each suffix from 1 to 5.
     */
    public static final int	SK_EV_MLPPDIAL1		= 106;
    public static final int	SK_EV_MLPPDIAL2		= 107;
    public static final int	SK_EV_MLPPDIAL3		= 108;
    public static final int	SK_EV_MLPPDIAL4		= 109;
    public static final int	SK_EV_MLPPDIAL5		= 110; 

    /**
     * 111 is not assigned between the preceding run and this code.
     */
    public static final int    SK_EV_FLAG_CALL      = 112;      

    /**
     * The private constructor keeps the holder from being instantiated, so members are reached
     * only through the class name.
     */
    private SkEvents() {}
}
