/*
 * Collects the string names of GUI pages as public static final constants, one per page, grouped
 * by area such as calls, call history, settings, network, Wi-Fi, security, directory, XSI and
 * calendar. Every initializer is a compile-time constant expression, so Java copies each value
 * into any class that reads it when that class is compiled, and a changed value only takes effect
 * in classes recompiled against it. Values are case-sensitive and several are prefixes of others,
 * so telling pages apart needs a full equals check, not startsWith.
 */
package cip.guiapp;

/**
 * Has no instance members; every member is a static constant read through the class name, and
 * being final the class cannot be extended to reach them through a subtype.
 */
public final class GUIPageConstants {
    //-------------------TP Page Name define ----------------------------------
    public static final String  PAGE_NOT_FOUND              = "NotFound";
    public static final String  PAGE_HOME                   = "Home";
    public static final String  PAGE_NO_CONTENT             = "NoContent";

    public static final String  PAGE_CALLUI                 = "CallUi";
    /**
     * The value "NewCall" is worded differently from the identifier, so a search for the string
     * and a search for the constant name turn up different text.
     */
    public static final String  PAGE_DIAL                   = "NewCall";
    public static final String  PAGE_SESSIONLIST            = "SessionList";
    public static final String  PAGE_SINGLE_CALL            = "SingleCall";
    /**
     * "IncomingCall" is a prefix of "IncomingCallList" on the next line, so a startsWith test on
     * this value matches both pages.
     */
    public static final String  PAGE_INCOMING_CALL          = "IncomingCall";
    public static final String  PAGE_INCOMING_CALL_LIST     = "IncomingCallList";

    /**
     * Its value ends with the same text as PAGE_CALLHISTORY_DETAIL ("CallHistory") but starts with
     * "Ds", so equals or startsWith against that constant does not match it, while contains does.
     */
    public static final String  PAGE_DIAL_DETAIL            = "DsCallHistory";
    public static final String  PAGE_EDIT_DIAL              = "EditDial";
    public static final String  PAGE_ALL_CALLS_LIST         = "AllCallsList";

    public static final String PAGE_REBOOTING_PROMPT        = "RebootingPrompt";

    public static final String PAGE_CALLHISTORY_LIST        = "CallHistoryList";

    /**
     * "CallHistory" is a prefix of both "CallHistoryList" and "CallHistoryDelete", so only an
     * exact comparison separates these three pages.
     */
    public static final String  PAGE_CALLHISTORY_DETAIL     = "CallHistory";
    public static final String  PAGE_CALLHISTORY_DELETE     = "CallHistoryDelete";

    /**
     * Not a separate name but the same constant as PAGE_CALLHISTORY_LIST, so both equal
     * "CallHistoryList"; no value check can tell them apart, and a switch with case labels for
     * both fails to compile as a duplicate label.
     */
    public static final String  PAGE_RECENTS                = PAGE_CALLHISTORY_LIST;

    public static final String  PAGE_VIDEO_PREVIEW          = "VideoPreviewMenu";
    public static final String  PAGE_VIDEO_FULL_SCREEN      = "VideoFullScreen";
    public static final String  PAGE_VIDEO_CALL             = "VideoCallView";

    public static final String PAGE_CONTEXT_MENU        = "ContextMenu";

    public static final String PAGE_MESSAGES        = "MsgList";
    public static final String PAGE_VOICEMAIL_LINELIST  = "VoicemailLineList";

    public static final String PAGE_ADMIN_LOGIN = "AdminLogIn";
    /**
     * "Settings" is a prefix of "SettingsNetworkStatus" (PAGE_NETWORK_STATUS), so a startsWith
     * test on this value also matches that page.
     */
    public static final String PAGE_ROOT_SETTINGS = "Settings";
    public static final String PAGE_PHONE_INFO = "DeviceInfo";
    public static final String PAGE_ISSUE_AND_DIAGNOSTICS = "IssuesAndDiagnostics";
    public static final String PAGE_PRT = "ReportProblem";
    public static final String PAGE_PROBLEM_DESCRIPTION = "ProblemDescription";
    public static final String PAGE_PRT_ANIMATE = "PrtAnimate";
    public static final String PAGE_LAST_REPORT = "PrtLastReport";
    public static final String PAGE_TIME_SETTINGS = "TimeSettings";
    public static final String PAGE_TIME_ZONE = "TimeZone";
    public static final String PAGE_TIME_FORMAT = "TimeFormat";
    public static final String PAGE_LANGUAGE = "Language";
    public static final String PAGE_BLUETOOTH = "Bluetooth";
    public static final String PAGE_BLUETOOTH_DEVICE = "BluetoothDevice";

    public static final String PAGE_USER_PREFERENCES = "UserPreferences";
    public static final String PAGE_AUDIO_PREFERENCES = "AudioPreferences";
    public static final String PAGE_SMART_AUDIO = "SmartAudio";
    public static final String PAGE_SCREEN_PREFERENCES = "ScreenPreferences";
    public static final String PAGE_PHONE_NAME        = "PhoneName";

    public static final String PAGE_NETWORK_AND_SERVICE = "NetworkAndService";
    public static final String PAGE_NETWORK_STATUS = "SettingsNetworkStatus";
    public static final String PAGE_IP_STACK = "IPStack";
    public static final String PAGE_IPV4_SETUP = "IPV4Setup";
    public static final String PAGE_IPV6_SETUP = "IPV6Setup";
    public static final String PAGE_DOMAIN = "Domain";
    public static final String PAGE_VLAN = "VLAN";

    public static final String PAGE_RINGTONE_LINELIST   = "RingToneLinelist";
    public static final String PAGE_RINGTONE_VOLUME = "RingToneVolume";
    public static final String PAGE_RING_LIST = "RingList";
    public static final String PAGE_RINGTONE_AND_VOLUME_MENU = "RingToneAndVolumeMenu";

    public static final String PAGE_MICROPHONE = "MicrophoneSetting";
    public static final String PAGE_BRIGHTNESS = "Brightness";
    public static final String PAGE_SET_PASSWORD = "SetPassword";

    public static final String PAGE_RESTART_AND_RESET = "RestartAndReset";
    public static final String PAGE_RESTART = "RestartSystem";
    public static final String PAGE_FACTORYRESET = "FactoryReset";

    public static final String PAGE_SECURITY_SETUP = "SecuritySetup";
    public static final String PAGE_RESET_SECURITY_CERT = "ResetSecurityCertificate";

    public static final String PAGE_NETWORK_CONNECTION = "NetworkConnection";
    public static final String PAGE_NETWORK_ETHERNET = "Ethernet";

    public static final String PAGE_CUSTOMIZED_SERVICES = "CustomizedService";

    public static final String PAGE_ADVANCED_NETWORK = "AdvancedNetwork";

    /**
     * Every value from here through PAGE_WIFI_PROFILE_CERT_SELECT starts with "Wifi", but
     * PAGE_WIFI_APINFO is "WlanApInfo", so a "Wifi" prefix test leaves that page out.
     */
    public static final String PAGE_WIFI_CONNECTION = "WifiConnection";
    public static final String PAGE_WIFI_PROFILE_PSK = "WifiProfilePsk";
    public static final String PAGE_WIFI_PROFILE_WEP = "WifiProfileWep";
    public static final String PAGE_WIFI_PROFILE_8021x = "WifiProfile8021x";
    public static final String PAGE_WIFI_PROFILE_NONE = "WifiProfileNone";
    public static final String PAGE_WIFI_PROFILE_OTHER = "WifiProfileOther";
    public static final String PAGE_WIFI_FORGET_NOTWORK = "WifiForgetNetwork";
    public static final String PAGE_WIFI_PROFILE_SEC_SELECT = "WifiSelectSecMode";
    public static final String PAGE_WIFI_PROFILE_FRE_SELECT = "WifiSelectFrequency";
    public static final String PAGE_WIFI_PROFILE_CERT_SELECT = "WifiSelectCert";
    public static final String PAGE_WIFI_APINFO = "WlanApInfo";
    /**
     * "WallPaper" is the ending shared by the three wallpaper values further down, so an endsWith
     * test on it matches all four.
     */
    public static final String PAGE_WALLPAPER_SETTINGS = "WallPaper";

    public static final String PAGE_DEVICE_STATUS = "DeviceStatus";
    public static final String PAGE_STATUS_MESSAGES = "StatusMessages";
    public static final String PAGE_NETWORK_STATISTICS = "NetworkStatistics";
    public static final String PAGE_CALL_STATISTICS_LIST = "CallStatisticsList";
    public static final String PAGE_CALL_STATISTICS_AUDIO = "AudioCallStatistics";
    public static final String PAGE_CALL_STATISTICS_VIDEO = "VideoCallStatistics";
    public static final String PAGE_WLAN_STATISTICS = "WlanStatistics";
    public static final String PAGE_AUX_PORT = "AuxPort";

    public static final String PAGE_LSC = "LSC";
    public static final String PAGE_TRUST_LIST = "TrustList";
    public static final String PAGE_CTL = "CTL";
    public static final String PAGE_ITL = "ITL";
    public static final String PAGE_SIGNED_CONFIG = "SignedConfig";
    /**
     * "802Auth" is a prefix of "802AuthTransStatus" (PAGE_TRANSACTION_STATUS), so compare with
     * equals to keep the two pages apart.
     */
    public static final String PAGE_8021X = "802Auth";

    public static final String PAGE_TRANSACTION_STATUS = "802AuthTransStatus";

    public static final String PAGE_OOB_ACTIVATION = "OobActivation";
    public static final String PAGE_OOB_ACTIVATION_DONE = "OobActivationDone";

    public static final String PAGE_ONBOARD_SELECTION = "OnboardSelection";

    public static final String PAGE_ISSUE_LIST = "IssuesList";
    public static final String PAGE_ISSUE_DETAIL = "IssueDetail";
    public static final String PAGE_DIAGNOSTICS_LIST = "DiagnosticsList";

    public static final String PAGE_MYLOGO_WALLPAPER = "MyLogoWallPaper";
    public static final String PAGE_CUSTOM_WALLPAPER = "CustomWallPaper";
    public static final String PAGE_SYSTEM_WALLPAPER = "SystemWallPaper";


    public static final String PAGE_CONTACTS = "DirSearchList";
    public static final String PAGE_DS_DIR_DETAIL = "DsDirContactDetail";
    /**
     * "DirContactDetail" is contained in "DsDirContactDetail" on the line above without being its
     * prefix, so equals and startsWith keep them apart while contains does not.
     */
    public static final String PAGE_DIR_DETAIL = "DirContactDetail";

    public static final String PAGE_EDIT_SPEEL_DIAL = "EditSpeedDial";
    public static final String PAGE_SPEEL_DIAL_MENU = "SpeedDialMenu";
    public static final String PAGE_DELETE_SPEEL_DIAL = "DeleteSpeedDial";

    public static final String PAGE_ASSISTANT = "Assistant";
    public static final String PAGE_ASSISTANT_SETTINGS = "AssistantSettings";
    /**
     * The only value here that ends with a hyphen; a page name with more text after the hyphen
     * equals it only under startsWith, not under equals.
     */
    public static final String PAGE_ALERT_MODEL = "AlertModel-";

    /**
     * Each of the five values after this one starts with "Xsi", as does this value, so
     * startsWith(PAGE_XSI_PREFIX) matches them; PAGE_HTTP_AUTH ("HttpAuth") does not match
     * although it is declared alongside them.
     */
    public static final String PAGE_XSI_PREFIX = "Xsi";
    public static final String PAGE_XSI_MENU = "XsiMenu";
    public static final String PAGE_XSI_TEXT = "XsiText";
    public static final String PAGE_XSI_GRAPHICS = "XsiGraphics";
    public static final String PAGE_XSI_INPUT = "XsiInput";
    public static final String PAGE_XSI_EDITDIAL = "XsiEditDial";
    public static final String PAGE_HTTP_AUTH = "HttpAuth";

    /**
     * "MSCalendar" is a prefix of all four values after it, and "MSCalendarOBTP" is a prefix of
     * "MSCalendarOBTPMultiple", so only equals tells these pages apart.
     */
    public static final String PAGE_MSCALENDAR = "MSCalendar";
    public static final String PAGE_MSCALENDAR_LOGIN = "MSCalendarLogin";
    public static final String PAGE_MSCALENDAR_DETAIL = "MSCalendarDetail";
    public static final String PAGE_MSCALENDAR_OBTP = "MSCalendarOBTP";
    public static final String PAGE_MSCALENDAR_OBTP_MULTIPLE = "MSCalendarOBTPMultiple";
}
