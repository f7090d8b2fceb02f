/*
 * Fixed integer ranks for call and line states, used as priority values. Two separate scales are
 * defined for call states, and a group of non-call states is numbered from 20 upward.
 */
package cip.callui;

/** 
 *  Fixed call state priority.
 */

public class StatePriority {

    /**
     * First scale; -1 for an unregistered line sits below all its other values.
     */
    public static final int STATE_UNREGISTERED      = -1;
    public static final int STATE_WHISPER           =  0;
    public static final int STATE_ALERTING          =  1;
    public static final int STATE_LOCALHOLD         =  2;
    public static final int STATE_REMOTEHOLD        =  3;
    public static final int STATE_LOCALINUSE        =  4;
    public static final int STATE_VIDEOINUSE        =  5;
    public static final int STATE_REMOTEINUSE       =  6;

    /**
     * Second scale reuses the same numbers, so a value only has meaning within the scale it came
     * from: 2 is LOCALHOLD in the first and ALERTING_ENH here.
     */
    public static final int STATE_WHISPER_ENH           =  0;
    public static final int STATE_PROGRESSING_ENH       =  1;
    public static final int STATE_ALERTING_ENH          =  2;
    public static final int STATE_BARGED_ENH            =  3;
    public static final int STATE_CONFENCE_ENH          =  4;
    public static final int STATE_LOCALINUSE_ENH        =  5;
    public static final int STATE_VIDEOINUSE_ENH        =  6;
    public static final int STATE_LOCALHOLD_ENH         =  7;
    public static final int STATE_REMOTEINUSE_ENH       =  8;
    public static final int STATE_REMOTECONNECTED_ENH   =  9;    
    public static final int STATE_REMOTEHOLD_ENH        =  10;
    public static final int STATE_PARKED_ENH            =  11;	
	
    // non-call related states
    public static final int STATE_ONHOOK            = 20;
    /**
     * Non-call states continue from STATE_ONHOOK at 20, above the highest call-state value of
     * either scale, 11.
     */
    public static final int STATE_CALLFWDALL        = 21;
    public static final int STATE_ALL_CALL_PARKED   = 22;
    public static final int STATE_VOICEMAIL         = 23;
    public static final int STATE_MISSEDCALL        = 24;
    public static final int STATE_ROTATE            = 25;
    
}
