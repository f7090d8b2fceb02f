/*
 * Gathers the static constants shared by the call UI: model-to-view event names, session types,
 * idle session ids, session filter values, persona icon states, key URI strings, display field ids
 * and icon states. CallUi reads some of them directly. SESSION_FILTER_IDLE and PERSONA_ICON_NONE
 * are the defaults of the properties it registers in onPreload. The three fixed feature URIs are
 * prefix-matched in its URI listener and sent on to the model's transfer, conference and hold
 * handlers.
 */
package cip.callui;

//*************************************     CONSTANTS     *************************************

public class CallUiConstants {
	/**
	 * The private constructor means the class cannot be instantiated, so its members are reached
	 * only statically.
	 */
	private CallUiConstants() { }

//*************************************     model/view resource Ids    *************************************
	// Note these events are "M2V_"   model-to-view "events"
    public static final String M2V_INSERVICE = "model2view_inservice";
    public static final String M2V_OUTOFSERVICE = "model2view_outofservice";
    public static final String M2V_UPDATE_HEADER = "model2view_updateheader";
    public static final String M2V_CALLPRESERVATIONENDED = "model2view_callpreservationended";
//*************************************     session types    *************************************
    public static final int TYPE_NEWCALL        = 0;
    public static final int TYPE_VOICEMAIL      = 1;
    public static final int TYPE_MISSEDCALLS    = 2;
    public static final int TYPE_ALLCALLS       = 3;
    public static final int TYPE_CALLSESSION    = 4;

//*************************************     Idle Session ids    *************************************
    public static final int IDLE_SESSION_NEW_CALL_ID            = 0x20000000;
    public static final int IDLE_SESSION_VOICEMAIL_ID           = 0x20000001;
    public static final int IDLE_SESSION_MISSED_CALLS_ID        = 0x20000002;
    public static final int IDLE_SESSION_ALL_CALLS_ID           = 0x20000003;
    public static final int EXPANDED_SESSION_SESSIONID_MODIFIER = 0x20000004;
//*************************************     Filter Settings    *************************************
    public static final int SESSION_FILTER_ALL      = 0;
    /**
     * This is the default value of the device.sessionui.activefilter property that CallUi
     * registers in onPreload.
     */
    public static final int SESSION_FILTER_IDLE     = -1;
    public static final int SESSION_FILTER_ALERTING = -2;

    /**
     * The long literal keeps the delay typed as a long wherever it is used.
     */
    public static final long REFILTER_DELAY = 500L;
//*************************************    Persona Icon Animation States   *************************************
    public final static int PERSONA_ICON_NONE  = 0;
    public final static int PERSONA_ICON_RTP_RX  = 1;
    public final static int PERSONA_ICON_RTP_TX  = 2;
    /**
     * The value equals the bitwise OR of the receive and transmit states: 1 | 2 = 3.
     */
    public final static int PERSONA_ICON_RTP_RXTX  = 3;
//*************************************     URI defines    *************************************

    public static final String APPSTATUS_URI = "Init:AppStatus";

    public static final String URI_LINE    = "Key:Line";

    public static final String URI_FEATURE = "Key:Feature";
    static public final int MAX_FEATURE_URIS = 120;

    public static final String URI_SESSION  = "Key:Session";
    public static final int MAX_SESSION_URIS = 0;

    public static final String URI_RELEASE = "Key:Release";

    // for fixed feature for CallUi component
    static final String  URI_FIXED_FEATURE  = "Key:FixedFeature";		// prefix for the fixed feature keys
    /**
     * CallUi's listener tests the URIs with startsWith in the order 1, 2, 3. It registers each one
     * through its own UriRegistryEntry in onApplicationLoad and disposes them in
     * onApplicationUnload.
     */
    static final String  URI_FIXED_FEATURE1 = "Key:FixedFeature1";		// xfer key
    static final String  URI_FIXED_FEATURE2 = "Key:FixedFeature2";		// conf key
    static final String  URI_FIXED_FEATURE3 = "Key:FixedFeature3";		// hold key
//*************************************     field ids    *************************************
	public static final int FIELD_CALLUI_OFFSET = 1000;			// CallUi (block)
    public static final int FIELD_LINE_OFFSET = 256256;			// LineUi (block)
    public static final int FIELD_SESSION_OFFSET = 512512;			// SessionUi (block)

    /**
     * Worked example: FIELD_PHONE_IDLE is 1000 + 1 = 1001, and FIELD_HEADER_ARROW is 1000 + 9 =
     * 1009. A new field should take the next unused step, which is 32.
     */
    public static final int FIELD_PHONE_IDLE =			(FIELD_CALLUI_OFFSET + 1);
    public static final int FIELD_REGISTERED =			(FIELD_CALLUI_OFFSET + 2);
    public static final int FIELD_HEADER_PROMPT =		(FIELD_CALLUI_OFFSET + 3);
    public static final int FIELD_HEADER_DN =			(FIELD_CALLUI_OFFSET + 4);
    public static final int FIELD_HEADER_LABEL =		(FIELD_CALLUI_OFFSET + 5);
    public static final int FIELD_HEADER_AUDIO_PATH =	(FIELD_CALLUI_OFFSET + 6);
    public static final int FIELD_HEADER_BT_STATE =		(FIELD_CALLUI_OFFSET + 7);
    public static final int FIELD_HEADER_MOBILE_STATE =	(FIELD_CALLUI_OFFSET + 8);
    public static final int FIELD_HEADER_ARROW=			(FIELD_CALLUI_OFFSET + 9);
    public static final int FIELD_SESSIONS_DURATION=	(FIELD_CALLUI_OFFSET + 10);
    public static final int FIELD_APPSTS_TITLE =		(FIELD_CALLUI_OFFSET + 11);
    public static final int FIELD_APPSTS_TIMER =		(FIELD_CALLUI_OFFSET + 12);
    public static final int FIELD_APPSTS_IMAGEDATA =   	(FIELD_CALLUI_OFFSET + 13);
    public static final int FIELD_APPSTS_VISIBLE =		(FIELD_CALLUI_OFFSET + 14);
    public static final int FIELD_SESSION_VISIBLE =		(FIELD_CALLUI_OFFSET + 15);
    public static final int FIELD_VIDEO = 				(FIELD_CALLUI_OFFSET + 16);
    public static final int FIELD_DECODE_RESOLUTION =	(FIELD_CALLUI_OFFSET + 17);
    public static final int FIELD_SELFVIEW_RESOLUTION =	(FIELD_CALLUI_OFFSET + 18);
    public static final int FIELD_VIDEO_MUTE = 			(FIELD_CALLUI_OFFSET + 19);
    public static final int FIELD_DECODE_MUTE = 		(FIELD_CALLUI_OFFSET + 20);
    public static final int FIELD_HEADER_DND_STATE =	(FIELD_CALLUI_OFFSET + 21);
    public static final int FIELD_LINES_DURATION =		(FIELD_CALLUI_OFFSET + 22);
    public static final int FIELD_HEADER_HLOG_STATE =	(FIELD_CALLUI_OFFSET + 23);
    public static final int FIELD_PHONE_SRST = 			(FIELD_CALLUI_OFFSET + 24);
    public static final int FIELD_HEADER_CALLFORWARD_STATE = 	(FIELD_CALLUI_OFFSET + 25);
    public static final int FIELD_NEED_RINGER =			(FIELD_CALLUI_OFFSET + 26);
    public static final int FIELD_OOB_DONE =            (FIELD_CALLUI_OFFSET + 27);
    public static final int FIELD_HAS_ACTIVE_CALL_BAR = (FIELD_CALLUI_OFFSET + 28);
    public static final int FIELD_CALL_BAR_DURATION = 	(FIELD_CALLUI_OFFSET + 29);

	/**
	 * These two entries end the sequence at 1030 and 1031.
	 */
	public static final int FIELD_CALENDAR_REFRESH_SUCCESS = 	(FIELD_CALLUI_OFFSET + 30);
	public static final int FIELD_CALENDAR_REFRESH_FAIL =		(FIELD_CALLUI_OFFSET + 31);

//*************************************     IconStates    *************************************
    public static final int  ICON_STATE_UNKNOWN		   = 0;
    public static final int  ICON_STATE_OFFHOOK        = 1;
    public static final int  ICON_STATE_ONHOOK         = 2;
    public static final int  ICON_STATE_ALERTING       = 3;
    public static final int  ICON_STATE_HOLD           = 4;
    public static final int  ICON_STATE_VIDEO          = 5;
    public static final int  ICON_STATE_CALLFWDALL     = 6;
    public static final int  ICON_STATE_WHISPER        = 7;
    public static final int  ICON_STATE_REMHELD        = 8;
    public static final int  ICON_STATE_REMINUSE       = 9;
    public static final int  ICON_STATE_HOLDREVERT     = 10;
//*************************************     Misc.    *************************************
    public static final int MAX_EMBRACE_CALLS = 3;
}
