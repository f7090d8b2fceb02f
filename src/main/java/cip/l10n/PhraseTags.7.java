package cip.l10n;

import cip.logger.Level;

/**
 * Phrase identifier constants, along with the lookups that turn a phrase identifier into
 * translated text through the user locale property.
 */
public class PhraseTags {
    public static final FormattedPhrase NewFors = new FormattedPhrase(5520);
    public static final int HS_UPG_IN_PROGRESS = 5521;
    public static final int ADAPTER = 5522;
    public static final int RINGER_ON = 5523;
    public static final int RINGER_OFF = 5524;
    public static final int TOGGLE_ON = 5523;
    public static final int TOGGLE_OFF = 5524;
    public static final int VOICE_ASSISTANT = 5525;
    public static final int NOTIFICATION_CALL_ENDED = 5526;
    public static final int NOTIFICATION_CALL_IGNORED = 5527;
    public static final int NOTIFICATION_CALL_REJECTED = 5528;
    public static final int NOTIFICATION_CALL_1ST_INCOMING_CALL = 5529;
    public static final int NOTIFICATION_CALL_2ND_INCOMING_CALL = 5530;
    public static final int NOTIFICATION_MUTE_REMINDER = 5531;
    public static final int NOTIFICATION_LOW_BATTERY = 5532;
    public static final int ACCESSORY_ABOUT = 5533;
    public static final int Model = 5534;
    public static final int Firmware = 5535;
    public static final int SN = 5536;
    public static final int VOICE = 4533;
    public static final int MUSIC = 5537;
    public static final int CINEMA = 5538;
    public static final int MUTE_AND_UNMUTE = 5539;
    public static final int HEADSET_LOCALE_EN_US = 5540;
    public static final int HEADSET_LOCALE_EN_GB = 5541;
    public static final int HEADSET_LOCALE_FR = 5542;
    public static final int HEADSET_LOCALE_RU = 5543;
    public static final int HEADSET_LOCALE_ES = 5544;
    public static final int HEADSET_LOCALE_JP = 5545;
    public static final int HEADSET_LOCALE_DE = 5546;
    public static final int HEADSET_LOCALE_KR = 5547;
    public static final int HEADSET_LOCALE_ZH_CN = 5548;
    public static final int HEADSET_LOCALE_ZH_TW = 5549;
    public static final int HEADSET_LOCALE_PT = 5550;
    public static final int HEADSET_LOCALE_IT = 5551;
    public static final int NOTIFICATION_NC_AND_AMB = 5552;
    public static final int FILE_DOWNLOAD_FAILED = 5553;
    public static final int READY_TO_UPDATE = 5554;
    public static final int HEADSET_LANGUAGE_UPDATE_PROMPT = 5555;
    public static final int OTP_UPGRADE_PROMPT = 5556;
    public static final int OTP_UPGRADE_FAILURE = 5557;
    public static final int ABOUT_THIS_DEVICE = 8000;
    public static final int ISSUES_AND_DIAGNOSTICS = 8001;
    public static final int LANGUAGE_REGION = 8002;
    public static final int TIMESET = 8003;
    public static final int RINGTONE_AND_VOLUME = 8004;
    public static final int SCREEN_AND_VIDEO = 8005;
    public static final int APPEARANCE = 8006;
    public static final int NETWORK_AND_SERVICE = 8007;
    public static final int NETWORK_CONNECTION = 8008;
    public static final int RESTART_AND_RESET = 8009;
    public static final int RESET_SECURITY_CERT = 8010;
    public static final int FACTORY_RESET = 8011;
    public static final int WIFI = 8012;
    public static final int IP_STACK = 8013;
    public static final int VLAN = 8014;
    public static final int IPV4_DNS_1 = 8015;
    public static final int IPV4_DNS_2 = 8016;
    public static final int IPV6_DNS_1 = 8017;
    public static final int IPV6_DNS_2 = 8018;
    public static final int ADVANCED_NETWORK = 8019;
    public static final int CABLE_CONNECTION_RECOMMEND = 8020;
    public static final int UNPLUG_NETWORK_CABLE = 8021;
    public static final int IPV4 = 8022;
    public static final int IPV6 = 8023;
    public static final int IPV4IPV6 = 8024;
    public static final int GATEWAY = 8025;
    public static final int IPV6_GATEWAY = 8026;
    public static final int IEEE_8021x = 8027;
    public static final int DNS = 8028;
    public static final int FINDING_NETWORKS = 8029;
    public static final int JOIN_NETWORK = 8030;
    public static final int UNABLE_CONNECT = 8031;
    public static final int FORGET_NETWORK = 8032;
    public static final int ETHERNET_SETTINGS = 8033;
    public static final int USE_IEEE_8021x = 8034;
    public static final int WLAN_INFO = 8035;
    public static final int WLAN_NETWORK_NAME_EMPTY_ALERT = 8036;
    public static final int WLAN_USER_ID_EMPTY_ALERT = 8037;
    public static final int WLAN_PASSWORD_EMPTY_ALERT = 8038;
    public static final int APPLYING = 8039;
    public static final int TAP_TO_DIAL = 8040;
    public static final int HINT_TEXT_CONTACTS = 8041;
    public static final int TAP_SEARCH_OR_DIAL = 8042;
    public static final int DELETE_RECENTS = 8043;
    public static final int DELETE_ALL_RECENTS = 8044;
    public static final int DELETE_ITEM = 8045;
    public static final int SECOND_SHORTEST = 8046;
    public static final int MINUTE_SHORTEST = 8047;
    public static final int HOUR_SHORTEST = 8048;
    public static final int BT_ENABLE_RECOMMEND = 8049;
    public static final FormattedPhrase BT_STATUS = new FormattedPhrase(8050);
    public static final FormattedPhrase BT_DISCOVERABLE_STATUS = new FormattedPhrase(8051);
    public static final int BT_ON = 8052;
    public static final int BT_OFF = 8053;
    public static final int BT_CONNECT = 8054;
    public static final int BT_DISCONNECT = 8055;
    public static final int BT_UNPAIR = 8056;
    public static final int BT_CONNECTED = 8057;
    public static final int BT_NOT_CONNECTED = 8058;
    public static final int BT_NOT_PAIRED = 8059;
    public static final int BT_FAILED = 8060;
    public static final int BT_AVAILABLE_DEVICES = 8061;
    public static final int PRODUCT_NAME = 8062;
    public static final int STANDBY_SERV = 8064;
    public static final int SOFTWARE_VERSION = 8065;
    public static final int HARDWARE_VERSION = 8066;
    public static final int VID = 8067;
    public static final int VERIFY_NETWORK_ALERT_TEXT = 8069;
    public static final int UNPROVISIONED_ALERT_TEXT = 8070;
    public static final int SELFVIEW = 8071;
    public static final int TAB_ALL = 8072;
    public static final int TAB_SHORTCUTS = 8073;
    public static final int TAB_SPEED_DIALS = 8074;
    public static final int TAB_LINES = 8075;
    public static final FormattedPhrase INCOMING_CALLS_HEADER = new FormattedPhrase(8076);
    public static final int RESTART_MSG = 8077;
    public static final int FACTORY_RESET_MSG = 8078;
    public static final int REBOOTING_MSG = 8079;
    public static final int ISSUES = 8080;
    public static final int NETWORK_FAILED = 8081;
    public static final int REG_FAILED = 8082;
    public static final int DIAGNOSTICS = 8083;
    public static final int DEVICE_STATUS = 8084;
    public static final int NF_DETAIL = 8085;
    public static final int UF_DETAIL = 8086;
    public static final int LPRT_FILE = 8087;
    public static final int LPRT_TIME = 8088;
    public static final int EVERY_IS_FINE = 8089;
    public static final int UNREGISTERED = 8090;
    public static final int LINE_UNREGISTERED = 8091;
    public static final int APPEARANCE_VIOLET_DARK = 8092;
    public static final int APPEARANCE_BLUE_DARK = 8093;
    public static final int APPEARANCE_PURPLE_DARK = 8094;
    public static final int APPEARANCE_CYAN_DARK = 8095;
    public static final int APPEARANCE_BLUE_LIGHT = 8096;
    public static final int APPEARANCE_VIOLET_LIGHT = 8097;
    public static final FormattedPhrase PRT_COLLECTED = new FormattedPhrase(8098);
    public static final int PRT_SPINNER_TEXT = 8099;
    public static final int LAST_RESET_REASON = 8100;
    public static final int PRT_WARNING = 8101;
    public static final int AUDIO_CALL_STATISTICS = 8102;
    public static final int VIDEO_CALL_STATISTICS = 8103;
    public static final int CALL_STATUS_PARKED = 8110;
    public static final int CALL_STATUS_WHISPER = 8111;
    public static final int CALL_STATUS_LOCAL_ON_HOLD = 8112;
    public static final int CALL_STATUS_CALLING = 8113;
    public static final int CALL_STATUS_REMOTE_ON_HOLD = 8114;
    public static final int CALL_STATUS_REMOTE_ACTIVE = 8115;
    public static final int CALL_STATUS_REMOTE_CALLING = 8116;
    public static final int CALL_STATUS_WHISPERING_FROM = 8117;
    public static final int CALL_STATUS_WHISPERING_TO = 8118;
    public static final int CALL_STATUS_ALL_CALL_PARKED = 8119;
    public static final int ALL_LINES_PRIVATE = 8120;
    public static final FormattedPhrase HOLD_REVERSION_PROMPT = new FormattedPhrase(8121);
    public static final FormattedPhrase PARK_REVERSION_PROMPT = new FormattedPhrase(8122);
    public static final FormattedPhrase SECOND_FORMATTED_PHRASE = new FormattedPhrase(8123);
    public static final FormattedPhrase SECONDS_FORMATTED_PHRASE = new FormattedPhrase(8124);
    public static final FormattedPhrase MINUTE_FORMATTED_PHRASE = new FormattedPhrase(8125);
    public static final FormattedPhrase MINUTES_FORMATTED_PHRASE = new FormattedPhrase(8126);
    public static final int PARK_RETURN = 8127;
    public static final int HOLD_RETURN = 8128;
    public static final int NO_NETWORK_CONN = 8130;
    public static final int WLAN_NETWORK_CONN = 8131;
    public static final int ETHERNET_NETWORK_CONN = 8132;
    public static final int WLAN_NOTE_SECURITY_MODE_EAP = 8133;
    public static final int NETWORK_STATUS = 8134;
    public static final FormattedPhrase ISSUE_NUMBER = new FormattedPhrase(8135);
    public static final FormattedPhrase ISSUES_NUMBER = new FormattedPhrase(8136);
    public static final int IGNORE_ALL = 8140;
    public static final int DECLINE_ALL = 8141;
    public static final int MAX_CALL_NUMBER_ALERT = 8142;
    public static final int PRESERVATION_MODE = 8143;
    public static final int PRESERVATION_PROMPT = 8144;
    public static final int DECLINE_IS_UNAVAILABLE = 8145;
    public static final int VOICEMAIL_SERVICE_FAILURE = 8146;
    public static final int CAL_MISMATCH_PROMPT = 8147;
    public static final int CALL_FORWARD_SK = 8148;
    public static final int CALL_PARK_SK = 8149;
    public static final int CALL_INTERCOM_CONNECTED = 8150;
    public static final int SK_LABEL_ABC = 8151;
    public static final int SK_LABEL_123 = 8152;
    public static final int TRANSFER_FAILED = 8160;
    public static final int HOME_SK = 8153;
    public static final int UPGRADE_NOW = 8200;
    public static final int USB_POWER_OVERCURRENT = 8201;
    public static final int SIDE_USB_POWER_OVERCURRENT_ALERT = 8202;
    public static final int MIC_NOISE_DEFAULT = 627;
    public static final int MIC_NOISE_REMOVE = 8203;
    public static final int MIC_OPTIMIZE_VOICE = 8204;
    public static final int MIC_NOISE_REMOVE_DESCRIPTION = 8205;
    public static final int MIC_OPTIMIZE_VOICE_DESCRIPTION = 8206;
    public static final int IPV4_DNS_3 = 8207;
    public static final int INPUT_INCOMPLETE = 8208;
    public static final int LSC_UPDATE_FAILED = 8210;
    public static final int LSC_INSTALL_FAILED = 8211;
    public static final int LSC_INSTALLING = 8212;
    public static final int LSC_UPDATING = 8213;
    public static final int CUSTOM = 8214;
    public static final int ENTER_KEY = 8215;
    public static final int FAVORITES = 8216;
    public static final int DIRECTORIES = 8217;
    public static final int HOME = 8218;
    public static final int WORK = 8219;
    public static final int MOBILE = 8220;
    public static final FormattedPhrase HOME_S = new FormattedPhrase(8221);
    public static final FormattedPhrase WORK_S = new FormattedPhrase(8222);
    public static final FormattedPhrase MOBILE_S = new FormattedPhrase(8223);
    public static final int NO_UDS_SERVICE = 8224;
    public static final int NO_MATCH_FOUND = 8225;
    public static final int NO_MATCH_IN_DIRECTORIES = 8226;
    public static final int DEFAULT_DIRECTORY = 8227;
    public static final int CUSTOMIZED_DIRECTORY = 8228;
    public static final FormattedPhrase FORWARDED_FROM = new FormattedPhrase(8230);
    public static final FormattedPhrase FORWARDED_FROMS = new FormattedPhrase(8231);
    public static final int POPUPALERT_STRING_OVER_LENGTH = 8232;
    public static final int OOB_ACTIVATION_DONE = 8235;
    public static final int OOB_ACTIVATION_ACTIVATING = 8236;
    public static final int OOB_ACTIVATION_ACTIVAT = 8237;
    public static final int OOB_ACTIVATION_ACTIVATION = 8238;
    public static final int OOB_ACTIVATION_LABEL_1ST = 8239;
    public static final int OOB_ACTIVATION_LABEL_2ND = 8240;
    public static final int RESET_ALERT_ON_CALL = 8241;
    public static final int RESET_ALERT_ON_UPGRADE = 8242;
    public static final int BNR_ALERT_TITLE = 8243;
    public static final FormattedPhrase BNR_ALERT_INFO = new FormattedPhrase(8244);
    public static final int BNR_ALERT_ENABLE = 8245;
    public static final int DND_ON_TITLE = 8246;
    public static final int DND_ON_REJECT_INCOMING_CALL = 8247;
    public static final int DND_ON_WITHOUT_RINGTONE = 8248;
    public static final int END_AND_ANSWER = 8249;
    public static final int PRT_DATE_FORMAT = 8250;
    public static final int PRT_TIME_FORMAT = 8251;
    public static final int PRT_MILITARYTIME_FORMAT = 8252;
    public static final FormattedPhrase PRT_COLLECTED_NOIP = new FormattedPhrase(8253);
    public static final int ADVANCED_WIFI_DETAILS = 8260;
    public static final int OK_CAPITAL = 8261;
    public static final int FIPS_FAILED_ALERT = 8262;
    public static final int SRST_SERVICE_INTERRUPTION = 8263;
    public static final int HOLD_AND_ANSWER = 8264;
    public static final FormattedPhrase SPEED_DIAL_COLON = new FormattedPhrase(8265);
    public static final int HIDE = 8266;
    public static final int TALK = 8267;
    public static final int HOLD_AND_TALK = 8268;
    public static final int PICKUP_ENABLED = 8269;
    public static final int CMS_UNMUTE_TITLE = 8270;
    public static final int CMS_MUTE = 8271;
    public static final int CMS_UNMUTE = 8272;
    public static final int CMS_UNMUTE_NOTICE = 8273;
    public static final int BLF_DND = 8274;
    public static final int CUSTOMIZED_SERVICE = 8275;
    public static final FormattedPhrase SPEED_DIAL_FOR_LINE = new FormattedPhrase(8276);
    public static final int SPEED_DIAL_EMPTY_PAGE_HINT = 8278;
    public static final int NO_ACCESS_TO_APPEARANCE = 8279;
    public static final int BRAND_LOGO = 8280;
    public static final int REPLACE_CLOCK = 8281;
    public static final int CUSTOM_WALLPAPER = 8282;
    public static final int SYSTEM_WALLPAPER = 8283;
    public static final int NO_ACCESS_TO_SETTINGS = 8284;
    public static final int SETTINGS_LOCK_HINT = 8285;
    public static final int PASSWORD_INCORRECT = 8286;
    public static final int BARGE_CALL = 8287;
    public static final int IPV4_TFTP_ADDRESS1 = 8288;
    public static final int IPV4_TFTP_ADDRESS2 = 8289;
    public static final int IPV6_TFTP_ADDRESS1 = 8290;
    public static final int IPV6_TFTP_ADDRESS2 = 8291;
    public static final int RETURN_TO_CALL = 8292;
    public static final FormattedPhrase CALL_D = new FormattedPhrase(8293);
    public static final FormattedPhrase CALLS_D = new FormattedPhrase(8294);
    public static final int SEARCH_OR_DIAL = 8295;
    public static final FormattedPhrase ALL_CALLS_LIST = new FormattedPhrase(8296);
    public static final int SMART_AUDIO = 8298;
    public static final int SK_LINE = 8299;
    public static final int CALENDAR = 8300;
    public static final int SCAN_SIGN_IN = 8301;
    public static final FormattedPhrase USER_CODE = new FormattedPhrase(8302);
    public static final int CALENDAR_LOGIN_PROMPT = 8303;
    public static final int REFRESHING = 8304;
    public static final int SIGN_OUT_CALENDAR_PROMPT = 8305;
    public static final int NO_EVENTS_TODAY = 8306;
    public static final int GROUP_ON = 8308;
    public static final int GROUP_OFF = 8309;
    public static final int PLACED_CALL = 8310;
    public static final int RECEIVED_CALL = 8311;
    public static final int MISSED_CALL = 8312;
    public static final int HOUR_SHORT = 8313;
    public static final int SECOND_SHORT = 8314;
    public static final int MINUTE_SHORT = 8315;
    public static final FormattedPhrase DURATION1 = new FormattedPhrase(8316);
    public static final int MUTE_PROMPT = 8317;
    public static final int OPTION = 8318;
    public static final int DELETE_ALL = 8319;
    public static final int SORT_BY_LINE = 8320;
    public static final FormattedPhrase STARTING_IN_MINUTES = new FormattedPhrase(8321);
    public static final FormattedPhrase IN_PROGRESS_MINUTES = new FormattedPhrase(8322);
    public static final int SNOOZE = 8323;
    public static final int SNOOZE_ALL = 8324;
    public static final int UPCOMING_MEETING = 8325;
    public static final FormattedPhrase UPCOMING_MEETINGS = new FormattedPhrase(8326);
    public static final int UNABLE_CONNECT_MICROSOFT = 8327;
    public static final int MEETING_REFRESH_FAIL = 8328;
    public static final int CALENDAR_SIGN_IN_AGAIN = 8329;
    public static final int GET_CALENDAR_EVENTS_FAILED = 8330;
    public static final int MOS_LQR = 8331;
    public static final int MOS_CQR = 8332;
    public static final int CALENDAR_SIGN_IN_TIMEOUT = 8333;
    public static final int EMAIL = 8334;
    public static final int DEPARTMENT = 8335;
    public static final FormattedPhrase CALENDAR_ERROR_FROM_MS = new FormattedPhrase(8336);
    public static final FormattedPhrase SHARED_CALLS = new FormattedPhrase(8350);
    public static final int TRANSFER_ON_NON_ACTIVE = 8351;
    public static final int RINGTONE_VOLUME = 8352;
    public static final int CANT_RESUME_TOAST = 8353;
    public static final int LIGHT = 8355;
    public static final int DARK = 8356;
    public static final FormattedPhrase FWDTo = new FormattedPhrase(8357);
    public static final int EMERGENCY_BUTTON_NOT_CONFIGURED = 8358;
    public static final int EMERGENCY_BUTTON_NOT_CONFIGURED_PROMPT = 8359;
    public static final int ADMIT = 8360;
    public static final int BLF_SPEED_DIAL_DESC = 8361;
    public static final int PICKUP_ENABLED_SHORT = 8362;
    public static final FormattedPhrase LINE_SPEED_DIAL = new FormattedPhrase(8363);
    public static final int HANGUP_BEFORE_CHOOSE_LINE = 8364;
    public static final int CALENDAR_TIMEOUT_PROMPT = 8365;
    public static final FormattedPhrase UNREAD_COUNT = new FormattedPhrase(8366);
    public static final int PARK_REVERSION = 8367;
    public static final int HOLD_REVERSION = 8368;
    public static final int MIC_NOISE_NEUTRAL = 8369;
    public static final int EMERGENCY_CALL = 8370;
    public static final FormattedPhrase EMERGENCY_COUNT_DOWN = new FormattedPhrase(8371);
    public static final int EMERGENCY_CALL_NOW = 8372;
    public static final int VOICEMAIL_AND_MESSAGES = 8373;
    public static final int EMERGENCY_BUTTON_OUT_OF_SERVICE = 8374;
    public static final int EMERGENCY_BUTTON_OUT_OF_SERVICE_PROMPT = 8376;
    public static final int EMERGENCY_BUTTON_IN_SERVICE = 8377;
    private static UserLocaleProperty userLocaleProp = null;
    private static final String UNDEFINED_PHRASE_STRING = "???";

    static void initialize() {
    }

    static void dispose() {
        userLocaleProp = null;
    }

    public static String getPhraseText(int phraseid) {
        String ret = getPhraseText(new Integer(phraseid));
        if ("???".equals(ret) && TraceDefaults.checkLevel(Level.WARN) && TraceDefaults.traceInterface != null) {
            TraceDefaults.traceInterface.warn("PhraseTags", "?", "phrase id " + phraseid + " is not translated");
        }

        return ret;
    }

    public static String getPhraseText(int phraseid, String defaultTxt) {
        String ret = getPhraseText(new Integer(phraseid));
        if (ret == null || ret.equals("???")) {
            ret = defaultTxt != null ? defaultTxt : "";
            if (TraceDefaults.checkLevel(Level.WARN) && TraceDefaults.traceInterface != null) {
                TraceDefaults.traceInterface.warn("PhraseTags", "?", "phrase id " + phraseid + " is not translated, to use default string:" + ret);
            }
        }

        return ret;
    }

    public static String getPhraseText(Integer phraseid) {
        String phrasetext = "???";
        if (userLocaleProp == null) {
            if (UserLocaleProperty.propertyExists("device.settings.config.localization.userlocale")) {
                userLocaleProp = (UserLocaleProperty)UserLocaleProperty.getProperty("device.settings.config.localization.userlocale");
            }
        }

        if (userLocaleProp == null) {
            if (TraceDefaults.checkLevel(Level.CRIT)) {
                TraceDefaults.traceInterface.crit("Phrase Tags", "?", "UserLocaleProperty does not exist.");
            }
        } else {
            String ret = userLocaleProp.getPhraseText(phraseid);
            if (ret != null) {
                phrasetext = ret;
            }
        }

        return phrasetext;
    }
}
