/*
 * Holds string constants that make up a vocabulary of URI-like values, many ending in a colon.
 * Some are built by concatenating a group prefix declared just above them. Because each is a
 * static final String compile-time constant, Java inlines its value into any class that reads it.
 * Changing a value therefore needs dependent classes recompiled, not just this one.
 */
package cip.go4;

public final class Uris
{
	/**
	 * The soft-key names below are not concatenated with this group, so SOFTKEY_SELECT_URI is just
	 * "Select", not "SoftKey:Select".
	 */
	public static final String SOFTKEY_URI_GROUP      	= "SoftKey:";
	public static final String SOFTKEY_SELECT_URI 		= "Select";
	public static final String SOFTKEY_EXIT_URI 		= "Exit";
	public static final String SOFTKEY_UPDATE_URI     	= "Update";
	public static final String SOFTKEY_SEARCH_URI 		= "Search";
	public static final String SOFTKEY_SUBMIT_URI 		= "Submit";
	/**
	 * The only soft-key value made of symbols rather than a word; any comparison against it must
	 * use these two characters exactly.
	 */
	public static final String SOFTKEY_BKSP_URI 		= "<<";
	public static final String SOFTKEY_CANCEL_URI      	= "Cancel";
	public static final String SOFTKEY_DIAL_URI        	= "Dial";
	public static final String SOFTKEY_EDIT_DIAL_URI   	= "EditDial";
	public static final String SOFTKEY_NEXT_URI        	= "Next";
	public static final String SOFTKEY_BACK_URI        	= "Back";

	/**
	 * Each of these values ends in a colon and is written in full as a literal, with no shared
	 * group constant.
	 */
	public static final String DIAL_URI               	= "Dial:";
	public static final String DIAL_LINE_URI          	= "DialLine:";
	public static final String EDIT_DIAL_URI          	= "EditDial:";
	public static final String SEND_DIGIT_URI         	= "SendDigits:";
	/**
	 * These two are the standard URL scheme names followed by a colon, as they appear at the start
	 * of an absolute web URL.
	 */
	public static final String HTTP_URI               	= "http:";
	public static final String HTTPS_URI              	= "https:";
	public static final String MIDLET_SUITE_URI       	= "midletsuite:";
	public static final String MIDLET_URI             	= "midlet:";
	public static final String QUERY_STRING_URI       	= "QueryStringParam:";
	
	/**
	 * Each "Key:" value is spelled out in full in its own literal, so renaming the prefix means
	 * editing all six.
	 */
	public static final String KEY_APPLICATIONS       	= "Key:Applications";
	public static final String KEY_DIRECTORIES        	= "Key:Directories";
	public static final String KEY_CONTACTS           	= "Key:Contacts";
	public static final String KEY_MESSAGES           	= "Key:Messages";
	public static final String KEY_SERVICES           	= "Key:Services";
	public static final String KEY_HOME               	= "Key:Home";

	/**
	 * The "Init:" values are complete literals as well; INIT_CALENDAR follows the same "Init:Name"
	 * form despite its shorter name.
	 */
	public static final String INIT_HELP_URI          	= "Init:Help";

	public static final String INIT_SERVICES_URI      	= "Init:Services";

	public static final String INIT_MESSAGES_URI      	= "Init:Messages";
	public static final String INIT_DIRECTORIES_URI		= "Init:Directories";
	public static final String INIT_CALL_HISTORY_URI  	= "Init:CallHistory";
	public static final String INIT_MENU_APP_URI        = "Init:Applications";
	public static final String INIT_ACCESSORIES_URI     = "Init:Accessories";
	public static final String INIT_MIGRATION_URI       = "Init:Migration";
	public static final String INIT_CALENDAR			= "Init:Calendar";

	public static final String APP_URI_GROUP          	= "App:";
	/**
	 * Derived from APP_URI_GROUP, giving "App:RequestFocus:". Like the three after it, it keeps a
	 * trailing colon after the action word.
	 */
	public static final String APP_REQUESTFOCUS_URI   	= APP_URI_GROUP + "RequestFocus:";
	public static final String APP_RELEASEFOCUS_URI   	= APP_URI_GROUP + "ReleaseFocus:";
	public static final String APP_MINIMIZE_URI   		= APP_URI_GROUP + "Minimize:";
	public static final String APP_CLOSE_URI  			= APP_URI_GROUP + "Close:";
	
	/**
	 * No constant in this class is built from this group; it stands alone.
	 */
	public static final String NOTIFY_URI_GROUP          	= "Notify:";
	
	public final static String APPLICATION_URI_GROUP 				= "Application:";
    /**
     * Each value is the group followed by a slash-separated path. Editing APPLICATION_URI_GROUP
     * therefore changes all thirteen values together.
     */
    public final static String APPLICATION_MISSED_CALLS_URI         = APPLICATION_URI_GROUP + "Cisco/MissedCalls";
    public final static String APPLICATION_ALL_CALLS_URI            = APPLICATION_URI_GROUP + "Cisco/AllCalls";
    public final static String APPLICATION_RECEVIED_CALLS_URI       = APPLICATION_URI_GROUP + "Cisco/ReceivedCalls";
    public final static String APPLICATION_PLACED_CALLS_URI         = APPLICATION_URI_GROUP + "Cisco/PlacedCalls";
    public final static String APPLICATION_INTERCOM_CALLS_URI       = APPLICATION_URI_GROUP + "Cisco/IntercomCalls";
    public final static String APPLICATION_SPAM_CALLS_URI           = APPLICATION_URI_GROUP + "Cisco/SpamCalls";
    public final static String APPLICATION_TELEM_CALLS_URI          = APPLICATION_URI_GROUP + "Cisco/TelemCalls";
    public final static String APPLICATION_PERSONAL_DIRECTORY_URI   = APPLICATION_URI_GROUP + "Cisco/PersonalDirectory";
    public final static String APPLICATION_CORPORATE_DIRECTORY_URI  = APPLICATION_URI_GROUP + "Cisco/CorporateDirectory"; 
    public final static String APPLICATION_VOICE_MAIL_URI           = APPLICATION_URI_GROUP + "Cisco/Voicemail";
    public final static String APPLICATION_VISUAL_VOICE_MAIL_URI    = APPLICATION_URI_GROUP + "Cisco/VisualVoiceMail";
    public final static String APPLICATION_EDGE_URI                 = APPLICATION_URI_GROUP + "Cisco/Edge";
    public final static String APPLICATION_DIRECTORY_APP            = APPLICATION_URI_GROUP + "Cisco/DirectoryApp";
	
    public final static String BUILTIN_APP_GROUP = "BuiltinApp:";
	/**
	 * The suffixes mix lowercase single words, such as "messages", and slash paths, such as
	 * "Cisco/Status". The exact spelling written here is the value.
	 */
	public static final String MESSAGES_URI = BUILTIN_APP_GROUP + "messages";
    public static final String STATUS_URI = BUILTIN_APP_GROUP + "Cisco/Status";
    public static final String CALL_HISTORY_URI = BUILTIN_APP_GROUP + "Cisco/CallHistory";
    public static final String DIRECTORY_APP_URI = BUILTIN_APP_GROUP + "Cisco/Directory";
    public static final String USER_PREF_URI = BUILTIN_APP_GROUP + "Cisco/UserPrefs";
    public static final String PHONEINFO_URI = BUILTIN_APP_GROUP + "Cisco/PhoneInfo";
    public static final String SETTINGSMENU_URI = BUILTIN_APP_GROUP + "settingsmenu";
    public final static String SERVICES_URI = BUILTIN_APP_GROUP + "services";
    public final static String CALENDAR_URI = BUILTIN_APP_GROUP + "calendar";

	/**
	 * The three constants after this one are not built from CONTEXT_URI_GROUP.
	 * CONTEXT_SERVICES_URI is "ContextServices:", not "Context:Services".
	 */
	public static final String CONTEXT_URI_GROUP    	  = "Context:";
	public static final String CONTEXT_SERVICES_URI       = "ContextServices:";
	public static final String CONTEXT_MESSAGES_URI       = "ContextMessages:";
	public static final String CONTEXT_DIRECTORIES_URI    = "ContextDirectories:";

	/**
	 * Two separate colon-terminated literals; the edit variant does not reuse the first one's
	 * text.
	 */
	public static final String SPEED_DIAL_URI          = "SpeedDial:";
	public static final String SPEED_DIAL_EDIT_URI     = "SpeedDialEdit:";
	
	/**
	 * Unlike most constants here, these three contain more than one colon and do not end with one;
	 * "Headeset" is spelled as written.
	 */
	public static final String ALL_LINES_CALL_HISTORY_URI = "AllLines:CallHistory";
    public static final String HEADSET_UPGRADE_AUX_URI = "Headeset:Upgrade:AUX";
    public static final String HEADSET_UPGRADE_USB_URI = "Headeset:Upgrade:USB";
    
    /**
     * Ends in a colon like the other prefix values, with no group constant behind it.
     */
    public final static String CALL_BAR_URI = "CallBar:";
    
	/**
	 * With the class final and this constructor private, the class cannot be instantiated or
	 * subclassed; its constants are used statically.
	 */
	private Uris(){
	}
}
