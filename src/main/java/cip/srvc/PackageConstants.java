/*
 * Shared constants for the services package: request header names, a character limit, a timeout,
 * the init URI, and numeric help IDs for keypad, navigation, login and call screen keys.
 */
package cip.srvc;

/**
 * Commonly used strings for all service package strings.
 */
public final class PackageConstants {
  /**
   * Header names carrying the SDK version, display capabilities and device model name.
   */
  public static final String XSI_SUPPORTED_SDK_VERSION_HDR = "x-CiscoIPPhoneSDKVersion";
  public static final String XSI_DISPLAY_CAPABILITIES_HDR = "x-CiscoIPPhoneDisplay";
  public static final String XSI_DEVICE_MODEL_NAME_HDR = "x-CiscoIPPhoneModelName";

  /**
   * Private so the class is never instantiated; it only holds constants.
   */
  private PackageConstants() {
  }

  /**
   * Upper bound on characters accepted for input.
   */
  static final int MAX_INPUT_CHARACTERS = 128;
  static final String URI_START_STRING =  "http";
  /**
   * In milliseconds: 3 * 1000 = 3000 ms.
   */
  static final int CALL_CLEARED_TIMEOUT = 3*1000; // 3 seconds
  public static final String INIT_URI = "Init:Services";


  // Help IDs

  /*
   * Following IDs apply to the telephoneKeypad
   */
  static final int DTMF_0_HELP_ID = 3000;
  /**
   * Help IDs are consecutive from 3000; digit keys 0 to 9 take 3000 to 3009, then pound 3010 and
   * star 3011.
   */
  static final int DTMF_1_HELP_ID = 3001;
  static final int DTMF_2_HELP_ID = 3002;
  static final int DTMF_3_HELP_ID = 3003;
  static final int DTMF_4_HELP_ID = 3004;
  static final int DTMF_5_HELP_ID = 3005;
  static final int DTMF_6_HELP_ID = 3006;
  static final int DTMF_7_HELP_ID = 3007;
  static final int DTMF_8_HELP_ID = 3008;
  static final int DTMF_9_HELP_ID = 3009;
  static final int DTMF_POUND_HELP_ID = 3010;
  static final int DTMF_STAR_HELP_ID = 3011;

  static final int SERVICES_HELP_ID = 3012;
  static final int NAV_UP_HELP_ID = 3013;
  static final int NAV_DOWN_HELP_ID = 3014;
  static final int SELECT_HELP_ID = 3015;
  static final int CANCEL_HELP_ID = 3016;
  static final int UPDATE_HELP_ID = 3017;
  public static final int EXIT_HELP_ID = 3018;

  static final int NEXT_HELP_ID = 3019;
  public static final int MORE_HELP_ID = 3020;
  static final int SUBMIT_HELP_ID = 3021;

  /*
   * Following IDs apply to the kateKeypad
   */

  static final int DTMF_0_KATE_HELP_ID = 3022;
  /**
   * The second keypad's digits follow the first set, 0 to 9 at 3022 to 3031, then pound 3032 and
   * star 3033.
   */
  static final int DTMF_1_KATE_HELP_ID = 3023;
  static final int DTMF_2_KATE_HELP_ID = 3024;
  static final int DTMF_3_KATE_HELP_ID = 3025;
  static final int DTMF_4_KATE_HELP_ID = 3026;
  static final int DTMF_5_KATE_HELP_ID = 3027;
  static final int DTMF_6_KATE_HELP_ID = 3028;
  static final int DTMF_7_KATE_HELP_ID = 3029;
  static final int DTMF_8_KATE_HELP_ID = 3030;
  static final int DTMF_9_KATE_HELP_ID = 3031;
  static final int DTMF_POUND_KATE_HELP_ID = 3032;
  static final int DTMF_STAR_KATE_HELP_ID = 3033;

  static final int BKSP_HELP_ID = 3034;

  static final int USERNAME_HELP_ID = 3035;
  static final int PASSWORD_HELP_ID = 3036;
  static final int REALM_HELP_ID = 3037;




  /*
   * Call window help IDs...
   */
  static final int DIAL_HELP_ID = 3038;
  static final int EDIT_DIAL_HELP_ID = 3039;
  static final int HOLD_HELP_ID = 3040;
  static final int TRANSFER_HELP_ID = 3041;
  static final int CONFERENCE_HELP_ID = 3042;
  static final int END_CALL_HELP_ID = 3043;

  /**
   * 3046 is not assigned, so the call history IDs start at 3047.
   */
  static final int NAV_LEFT_HELP_ID = 3044;
  static final int NAV_RIGHT_HELP_ID = 3045;

  static final int MISSED_CALLS_HELP_ID = 3047;
  static final int RECEIVED_CALLS_HELP_ID = 3048;
  static final int PLACED_CALLS_HELP_ID = 3049;
  static final int INTERCOM_HISTORY_HELP_ID = 3050;
  static final int CLEAR_HELP_ID = 3051;

  static final int FORWARD_HELP_ID = 3052;
  static final int DELETE_HELP_ID = 3053;
  static final int FROM_HELP_ID = 3054;
  static final int TO_HELP_ID = 3055;

  static final int PROCEED_HELP_ID = 3056;

  public static final String MODEL_INFO_MENU = null;
  public static final int MODEL_NUMBER_HELP_ID = 0;

}
