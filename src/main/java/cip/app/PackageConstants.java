/*
 * Holds constants for the app package. The package-private part sets up the application manager's
 * message queue and numbers the message families, which start at 3072 and go up by one. The public
 * part holds field length limits, softkey status and location strings, call type names and their
 * abbreviations, time and date formats, and codes for UI window and page-info queries. Its private
 * constructor allows no instances.
 */
package cip.app;

import cip.sys.SystemManager;

import java.text.SimpleDateFormat;

public class PackageConstants {

  /**
   * Queue settings for the application manager: priority, whether it uses the system queue,
   * initial length and whether it can grow.
   */
  static final int APP_MGR_QUEUE_PRIORITY = 9;
  static final boolean APP_MGR_USES_SYSTEM_QUEUE = false;
  /**
   * Read once from SystemManager when this class is first initialized, so a later change to the
   * system default does not reach this value.
   */
  static final int APP_MGR_INITIAL_QUEUE_LENGTH = SystemManager.getDefaultQueueLength();
  static final boolean APP_MGR_MSG_QUEUE_RESIZABLE = false;

  /**
   * Each family below is this base plus a distinct offset from 0 to 15, so the values run from
   * 3072 to 3087. A new family should take offset 16, 3088, so it does not collide with an
   * existing one.
   */
  static final short MESSAGE_FAMILY_BASE = 3072;

  static final short MESSAGE_FAMILY_FEATURE_LISTENER = MESSAGE_FAMILY_BASE;
  static final short MESSAGE_FAMILY_INPUT_FOCUS_LISTENER = MESSAGE_FAMILY_BASE + 1;
  static final short MESSAGE_FAMILY_KEYPAD_LISTENER = MESSAGE_FAMILY_BASE + 2;
  static final short MESSAGE_FAMILY_NAVIGATION_LISTENER = MESSAGE_FAMILY_BASE + 3;
  static final short MESSAGE_FAMILY_FEATURE_CONFIGURATION_LISTENER = MESSAGE_FAMILY_BASE + 4;
  static final short MESSAGE_FAMILY_NOTIFIER = MESSAGE_FAMILY_BASE + 5;
  static final short MESSAGE_FAMILY_PATTERNP_LISTENER = MESSAGE_FAMILY_BASE + 6;
  static final short MESSAGE_FAMILY_USER_ACTIVITY_LISTENER = MESSAGE_FAMILY_BASE + 7;
  static final short MESSAGE_FAMILY_USER_ACTIVITY = MESSAGE_FAMILY_BASE + 8;
  static final short MESSAGE_FAMILY_APPLICATION_LISTENER = MESSAGE_FAMILY_BASE + 9;
  static final short MESSAGE_FAMILY_APPLICATION = MESSAGE_FAMILY_BASE + 10;
  static final short MESSAGE_FAMILY_APPLICATION_GUI_LISTENER = MESSAGE_FAMILY_BASE + 11;
  static final short MESSAGE_FAMILY_SLAPP_FEATURE_LISTENER = MESSAGE_FAMILY_BASE + 12;
  static final short MESSAGE_FAMILY_SLAPPS = MESSAGE_FAMILY_BASE + 13;
  static final short MESSAGE_FAMILY_DYNAMIC_MODULE_LISTENER = MESSAGE_FAMILY_BASE + 14;
  static final short MESSAGE_FAMILY_TOAST_ACTIVITY_LISTENER = MESSAGE_FAMILY_BASE + 15;
  
  
  /**
   * Maximum field lengths for the call history summary, application names, window, softkey and
   * power-save output.
   */
  public static final int MAX_LENGTH_OF_NUMBER_IN_CALLHISTORY_SUMMARY = 31;
  public static final int MAX_LENGTH_OF_NAME_IN_CALLHISTORY_SUMMARY = 31;
  public static final int MAX_LENGTH_OF_URI_IN_CALLHISTORY_SUMMARY = 254;
  public static final int MAX_LENGTH_OF_DATE_IN_CALLHISTORY_SUMMARY = 10;
  public static final int MAX_LENGTH_OF_NAME_IN_APPLICATIONS = 23;
  public static final int MAX_LENGTH_OF_BACKGROUND_IMAGE_IN_WINDOW_DETAILS = 39;
  public static final int MAX_LENGTH_OF_LEVEL_IN_WINDOWS_ALL = 15;
  public static final int MAX_LENGTH_OF_STATUS_IN_SOFTKEY = 15;
  public static final int MAX_LENGTH_OF_BOUNDS_IN_SOFTEKY = 15; 
  public static final int MAX_LENGTH_OF_BACKGROUND_IMAGE_IN_SOFTEKY= 23; 
  public static final int MAX_LENGTH_CONTENT_IN_SOFTEKY = 23;
  public static final int MAX_LENGTH_OF_NAME_IN_POWER_SAVE = 35; 

  public static final String COMPONENT_NAME_NULL = "NULL"; 

  /**
   * Strings that report a softkey's enabled state.
   */
  public static final String SOFTKEY_ENABLED = "Enabled";
  public static final String SOFTKEY_DISABLED = "Disabled";

  /**
   * Separators and fixed labels used when formatting output.
   */
  public static final String BLANK_STRING = "";
  public static final String TAB = "\t";
  public static final String NEWLINE = "\n";
  public static final String COMMA = ",";
  public static final String CONTENTS = "Contents";

  public static final String INVALID_VALUE_OF_OBJ_IN_FOCUS = "invalidValueOfObj";
  /**
   * Location label and the short codes for a corner, the middle or an unknown location.
   */
  public static final String LOCATION = "Loc";
  public static final String LOCATION_Unknown = "unknown";
  public static final String LOCATION_SouthEast = "SE";
  public static final String LOCATION_NorthEast = "NE";
  public static final String LOCATION_SouthWest = "SW";
  public static final String LOCATION_NorthWest = "NW";
  public static final String LOCATION_Middle = "Middle";
  public static final String COMMAND_EXECUTED_FAIL = "\ncommand failed\n";

  /** Call type values. */
  public static final String CALL_TYPE_MISSED = "missed";
  /**
   * Each full call type name below has a matching abbreviation further down, for example "missed"
   * and "M", "remote placed" and "RP".
   */
  public static final String CALL_TYPE_PLACED = "placed";
  public static final String CALL_TYPE_RECEIVED = "received";
  public static final String CALL_TYPE_REMOTE_PLACED = "remote placed";
  public static final String CALL_TYPE_REMOTE_RECEIVED = "remote received";
  public static final String CALL_TYPE_MISSED_ABBR = "M";
  public static final String CALL_TYPE_RECEIVED_ABBR = "R";
  public static final String CALL_TYPE_PLACED_ABBR = "P";
  public static final String CALL_TYPE_REMOTE_RECEIVED_ABBR = "RR";
  public static final String CALL_TYPE_REMOTE_PLACED_ABBR = "RP";
  public static final String PLACE_HOLDER = "-";

  /**
   * The pattern gives 24-hour time of five characters, such as 14:05.
   */
  public static final SimpleDateFormat FORMAT_TIME = new SimpleDateFormat("HH:mm");
  /**
   * With a four-digit year this gives 2+1+2+1+4 = 10 characters, which matches
   * MAX_LENGTH_OF_DATE_IN_CALLHISTORY_SUMMARY.
   */
  public static final SimpleDateFormat FORMAT_DATE = new SimpleDateFormat("MM/dd/yyyy");

  /**
   * Each code is the previous one plus one, so the window query types run from 0 (ALL) to 4
   * (PAGE).
   */
  public static final int QT_TYPE_SHOW_UI_WINDOW_ALL = 0;
  public static final int QT_TYPE_SHOW_UI_WINDOW_DETAIL = QT_TYPE_SHOW_UI_WINDOW_ALL + 1;
  public static final int QT_TYPE_SHOW_UI_WINDOW_EXPANDED = QT_TYPE_SHOW_UI_WINDOW_DETAIL + 1;
  public static final int QT_TYPE_SHOW_UI_WINDOW_INFOCUS = QT_TYPE_SHOW_UI_WINDOW_EXPANDED + 1;
  public static final int QT_TYPE_SHOW_UI_WINDOW_PAGE = QT_TYPE_SHOW_UI_WINDOW_INFOCUS + 1;

  /**
   * The page-info codes start at 1, not 0, and run from 1 (TITLE) to 3 (HEADER_DATETIME).
   */
  public static final int QT_TYPE_PAGEINFO_TITLE = 1;
  public static final int QT_TYPE_PAGEINFO_SUBTITLE = QT_TYPE_PAGEINFO_TITLE + 1;
  public static final int QT_TYPE_PAGEINFO_HEADER_DATETIME = QT_TYPE_PAGEINFO_SUBTITLE + 1;

  private PackageConstants() {
  }
}
