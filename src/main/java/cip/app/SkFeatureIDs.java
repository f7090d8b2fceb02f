/*
 * Defines the string identifiers of softkey features, grouped by the screen or menu where they are
 * used. Code should compare the string values, not the constant names, because several values
 * differ from their names, such as SK_NEWCALL "SK_NCALL", SK_CONTACTS "SK_DIR" and SK_TRANSFER
 * "SK_XFER". These are compile-time constant strings, so the Java compiler copies them into every
 * class that uses them. After changing a value, those classes must be recompiled. The private
 * constructor allows no instances.
 */
package cip.app;

public class SkFeatureIDs {
  public static final String SK_UNDEFINED = ""; 

  // Soft key ID for Phone
  public static final String SK_REDIAL = "SK_REDIAL";
  public static final String SK_DIAL = "SK_DIAL";
  public static final String SK_CALL = "SK_CALL";
  public static final String SK_CANCEL = "SK_CANCEL";
  /**
   * The value is shortened to "SK_NCALL" and does not follow the constant name.
   */
  public static final String SK_NEWCALL = "SK_NCALL";
  public static final String SK_EDITDIAL = "SK_EDITDIAL";
  public static final String SK_ABC123 = "SK_ABC123";
  
  // Soft key ID for Incoming Call
  public static final String SK_ANSWER = "SK_ANSWER";
  public static final String SK_DECLINE = "SK_DECLINE";
  public static final String SK_IGNORE = "SK_IGNORE";
  public static final String SK_DECLINEALL = "SK_DECLINEALL";
  public static final String SK_IGNOREALL = "SK_IGNOREALL";
  
  // Soft key ID for In Call
  public static final String SK_ENDCALL = "SK_ECALL";
  /**
   * This has the same string as SK_DECLINE, so comparing by value cannot tell these two constants
   * apart.
   */
  public static final String SK_DIVERT = "SK_DECLINE";
  public static final String SK_TALK = "SK_TALK";
  public static final String SK_HIDE = "SK_HIDE";
  public static final String SK_HOME = "SK_HOME";
  public static final String SK_GROUP_MODE = "SK_GROUP_MODE";
  public static final String SK_AUDIOMUTE = "SK_AUDIOMUTE";
  public static final String SK_AUDIOUNMUTE = "SK_AUDIOUNMUTE";
  public static final String SK_HOLD = "SK_HOLD";
  public static final String SK_RESUME = "SK_RESUME";
  /**
   * Conference and transfer use the shortened values "SK_CONF" and "SK_XFER".
   */
  public static final String SK_CONFERENCE = "SK_CONF";
  public static final String SK_TRANSFER = "SK_XFER";
  public static final String SK_MEETME = "SK_MEETME";
  public static final String SK_EDIT = "SK_EDIT";
  public static final String SK_SWAP = "SK_SWAP";
  
  // Soft key ID for TopMenu
  public static final String SK_CALLS = "SK_CALLS";
  public static final String SK_SETTINGS = "SK_SETTINGS";
  public static final String SK_RECENTS = "SK_RECENTS";
  /**
   * The contacts softkey uses the value "SK_DIR".
   */
  public static final String SK_CONTACTS = "SK_DIR";
  public static final String SK_MESSAGES = "SK_MESSAGES";
  public static final String SK_FAVORITES = "SK_FAVORITES";
  public static final String SK_ADD_FAVORITE = "SK_ADD_FAVORITE";
  public static final String SK_REMOVE_FAVORITE = "SK_REMOVE_FAVORITE";
  
  // Soft key ID for CallMenu
  public static final String SK_CALLFORWARD         = "SK_CFWD";
  public static final String SK_CLEAR_CALLFORWARD   = "SK_NCFWD";
  public static final String SK_DND                 = "SK_DND";
  public static final String SK_NDND                = "SK_NDND";
  public static final String SK_HLOG                = "SK_HLOG";
  public static final String SK_CALLLIST            = "SK_CALLLIST";
  public static final String SK_MORE                = "SK_MORE";
  public static final String SK_PIP                 = "SK_PIP";
  
  // Soft key ID for MoreMenu
  public static final String SK_PICKUP              = "SK_PICKUP";
  public static final String SK_GPICKUP             = "SK_GPICKUP";
  public static final String SK_OPICKUP             = "SK_OPICKUP";
  public static final String SK_BARGE               = "SK_BARGE";
  public static final String SK_CBARGE              = "SK_CBARGE";
  public static final String SK_PARK                = "SK_PARK";
  public static final String SK_UNPARK              = "SK_UNPARK";
  public static final String SK_HUNTGROUP           = "SK_HUNTGROUP";
  public static final String SK_CALLBACK            = "SK_CALLBACK";
  public static final String SK_SERVICES            = "SK_SERVICES";
  
  // Soft key ID shared among different UI Events
  public static final String SK_YES = "SK_YES";
  public static final String SK_NO = "SK_NO";
  public static final String SK_ASHBIN = "SK_ASHBIN";
  public static final String SK_DELETE = "SK_DELETE";
  public static final String SK_OK = "SK_OK";
  public static final String SK_BACK = "SK_BACK";
  /**
   * Backspace uses the shortened value "SK_BKSP".
   */
  public static final String SK_BACKSPACE = "SK_BKSP";
  public static final String SK_APPLY = "SK_APPLY";
  public static final String SK_RESET = "SK_RESET";
  public static final String SK_RESET_WHITE = "SK_RESET_WHITE";
  public static final String SK_REBOOT = "SK_REBOOT";
  public static final String SK_POSTPONE = "SK_POSTPONE";
  public static final String SK_UPGRADE_NOW = "SK_UPGRADE_NOW";
  public static final String SK_ERASE = "SK_ERASE";
  public static final String SK_CONTINUE = "SK_CONTINUE";
  public static final String SK_STOP = "SK_STOP";
  public static final String SK_BNR_ENABLE_WHITE = "SK_BNR_ENABLE_WHITE";
  public static final String SK_SELECT = "SK_SELECT";
  public static final String SK_SUBMIT = "SK_SUBMIT";
  public static final String SK_UPDATE = "SK_UPDATE";
  public static final String SK_CMS_UNMUTE = "SK_CMS_UNMUTE";
  public static final String SK_CMS_MUTE = "SK_CMS_MUTE";
  public static final String SK_OOB_NETWORK_CONNECTION = "SK_OOB_NETWORK_CONNECTION";
  public static final String SK_OOB_ACTIVATE = "SK_OOB_ACTIVATE";
  public static final String SK_PARTICIPANTS_ADHOC = "SK_PARTICIPANTS_ADHOC";
  /**
   * The recording softkeys use "SK_CALLRECORDSTART" and "SK_CALLRECORDSTOP", not strings built
   * from the constant names.
   */
  public static final String SK_STARTRECORD = "SK_CALLRECORDSTART";
  public static final String SK_STOPRECORD = "SK_CALLRECORDSTOP";
  
  // Soft key ID for Calendar
  public static final String SK_CALENDAR = "SK_CALENDAR";
  public static final String SK_SIGN_OUT_WHITE = "SK_SIGN_OUT_WHITE";
  public static final String SK_MEETING_JOIN = "SK_MEETING_JOIN";
  // Soft key ID for Sign Out
  public static final String SK_SIGN_IN_AGAIN = "SK_SIGN_IN_AGAIN";
  public static final String SK_CALENDAR_RETRY = "SK_CALENDAR_RETRY";
  
  // Settings Menu in top pane
  public static final String SK_LINE = "SK_LINE";

  // Settings Menu in progpane
  public static final String SK_SET = "SK_SET";
  public static final String SK_OPTION = "SK_OPTION";
  
  // PIP
  public static final String SK_ARROW_LEFT = "SK_ARROW_LEFT";
  public static final String SK_ARROW_RIGHT = "SK_ARROW_RIGHT";
  
  public static final String SK_CUSTOM="SK_CUSTOM";
  
  public static final String SK_ADMIT="SK_ADMIT";
  
  public static final String SK_CALL_NOW="SK_CALL_NOW";
  /**
   * The private constructor stops instances of this holder of constants from being made.
   */
  private SkFeatureIDs() {
  }
  
}
