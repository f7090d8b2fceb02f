/*
 * Defines one final class that only holds shared constants and has no methods or state. The
 * constants fall into four kinds: string keys that name pages, string tags that name fields in
 * data handed from native code to script, string ids that name single menu items, and small int
 * codes for icon indexes, levels and states. Every member is a public static final String or int
 * set by a literal, so Java copies each value into any class that reads it when that class is
 * compiled, and changing a value here needs every user recompiled. Some string values repeat
 * across names, and the int groups reuse the same small numbers, so a value alone does not show
 * which constant produced it.
 */
package cip.qt;

/**
 * This Java Class contains constants used for all pages under cip/qt
 *
 */
final public class Constants {

    /**
     * Eight int codes with distinct, consecutive values 0 through 7, so any of them can index an
     * eight-slot array or label a switch case without gaps. A ninth code keeps the run unbroken
     * only if it takes 8. The same small numbers reappear in the icon, signal, battery and state
     * groups further down, so an int by itself does not reveal which group it came from.
     */
    public static final int BE = 0;
    public static final int BEV = 1;
    public static final int BECR = 2;
    public static final int VOLANTIS = 3;
    public static final int BRAAVOS = 4;
    public static final int SNOOPYPLUS = 5;
    public static final int BBB = 6;
    public static final int ESPRE = 7;

    /** QT resource location prefix */
    public static final String QT_QRC_PREFIX = "qrc:/";
    /**
     * The value carries no leading dot, so anyone building a file name must add it: QT_QRC_PREFIX
     * + "icons/call" + "." + PNG_POSTFIX gives "qrc:/icons/call.png". Leaving out the dot yields
     * "qrc:/icons/callpng".
     */
    public static final String PNG_POSTFIX = "png";
    /** MSG List data */
    public static final String PAGE_MESSAGES = "MsgList";
    /** Main App Menu data */
    public static final String PAGE_APPMENU = "AppMenuRoot";
    /** QT Page string for Login screen (which is pushed based on login/authentication result. */
    public static final String PAGE_LOGIN_SCREEN = "LoginScreen";
    /** QT Page string for MsgList screen (which is pushed on completing login successfully. */
    public static final String PAGE_MSGLIST_SCREEN = "MsgListScreen";

    /** Messages model for Mark option screen */
    public static final String PAGE_MARK_SCREEN = "MarkScreen";

    /** Messages model for Add Recipient screen */
    public static final String PAGE_ADD_RECIPIENT_SCREEN = "AddRecipientScreen";

    /** Messages model for Option screen */
    public static final String PAGE_OPTIONS_SCREEN = "OptionsScreen";

    /** Messages model for Playback Speed option screen */
    public static final String PAGE_PLAYBACK_SPEED_SCREEN = "PlaybackSpeedScreen";

    /** Messages model for Record Message screen */
    public static final String PAGE_RECORDMSG_SCREEN = "RecordMsgScreen";

    /** Messages model for SearchType screen */
    public static final String PAGE_SEARCHTYPE_SCREEN = "SearchTypeScreen";

    /** Messages model for Sort List screen */
    public static final String PAGE_SORT_SCREEN = "SortScreen";

    /** Messages model for Receipt screen */
    public static final String PAGE_RECEIPT_SCREEN = "ReceiptScreen";

    /** Messages model for Send Recipient screen */
    public static final String PAGE_SEND_RECIPIENT_SCREEN = "SendRecipientScreen";

    /** Messages model for Reply screen */
    public static final String PAGE_REPLY_SCREEN = "ReplyScreen";

    /** Messages model for Send Option screen */
    public static final String PAGE_SEND_OPTIONS_SCREEN = "SendOptionsScreen";

    /** Messages model for Mailbox Full screen */
    public static final String PAGE_MAILBOX_FULL_SCREEN = "MailboxFullScreen";

    /** Messages model for call back screen */
    public static final String PAGE_CALL_BACK_SCREEN = "CallBackScreen";

    /** Contacts list directory/favorites data */
    public static final String PAGE_CONTACTS_LIST = "ContactsList";
    /**
     * Only an exact string comparison separates these keys. A startsWith("Favorites") test matches
     * "FavoritesList", "FavoritesNoService" and "FavoritesEdit" alike, and the directory
     * no-service key shares no prefix with "ContactsList".
     */
    public static final String PAGE_DIRECTORY_NOSERVICE = "DirectoryNoService";
    public static final String PAGE_FAVORITES = "FavoritesList";
    public static final String PAGE_FAVORITES_NOSERVICE = "FavoritesNoService";
    public static final String PAGE_FAVORITES_EDIT = "FavoritesEdit";

    /** Configure Settings menu */
    public static final String PAGE_CONF_SETTINGS = "ConfSettingsMenu";
    /**
     * The value suffixes in this settings group are not uniform: some end in Menu, some in Alert,
     * List or Setting, and the group ends with one ending in Model. Each key therefore has to be
     * used exactly as spelled rather than assembled from a base name plus a suffix.
     */
    public static final String PAGE_RUNAPPS = "RunApps";
    public static final String PAGE_PHONEINFO = "PhoneInfo";
    public static final String PAGE_PHONEINFO_DETAIL = "PhoneInfoDetail";
    public static final String PAGE_ACCESSIBILITY = "AccessibilityMenu";
    /**
     * This page key is a different string from the item id ID_VOICE_FEEDBACK_SPEED ("vf_speed"),
     * so a value received as an item id will not match it.
     */
    public static final String PAGE_VOICE_FEEDBACK_SPEED = "VoiceFeedbackSpeedMenu";
    public static final String PAGE_PREFSMENU = "PreferenceMenu";
    public static final String PAGE_RINGGROUP = "RingGroup";
    public static final String PAGE_RINGMENU = "RingMenu";
    public static final String PAGE_RINGLIST = "RingList";
    public static final String PAGE_WALLPAPERMENU = "WallpaperMenu";
    public static final String PAGE_WALLPAPER_PREVIEW = "WallpaperPreview";
    public static final String PAGE_BRIGHTNESSMENU = "BrightnessMenu";
    public static final String PAGE_BRIGHTNESS_ALERT = "BrightnessAlert";
    public static final String PAGE_CONTRAST_ALERT = "ContrastAlert";
    public static final String PAGE_VIDEO_SETTING = "VideoSetting";
    public static final String PAGE_VIDEO_EXPOSURE = "VideoExposure";
    public static final String PAGE_VIDEO_BANDWIDTH = "VideoBandwidth";
    public static final String PAGE_FONTSIZE = "FontSize";
    public static final String PAGE_HEADSET_SIDETONE = "HeadsetSidetone";
    public static final String PAGE_HEADSET_RINGER = "HeadsetRinger";
    public static final String PAGE_HEADSET_NOISE_CANCELLATION = "HeadsetNoiseCancellation";
    public static final String PAGE_CALLNOTIFICATIONMENU = "CallNotificationMenu";
    public static final String PAGE_CALLNOTIFICATIONLIST = "CallNotificationList";
    /**
     * The value ends in "Model" although the field name does not, and it differs from the item id
     * ID_PHONENAME ("phonename") in both case and suffix, so the two cannot be swapped for each
     * other.
     */
    public static final String PAGE_PHONENAME = "PhoneNameModel";


    /** Setup menu, setup pages and data
     * E.g: Network settings, Administration, Admin settings
     * Security, Transactions, Status etc
     */
    public static final String PAGE_ADMIN_LOGIN = "AdminLogIn";
    /**
     * The value is "AdminSettings" while the field name has no Admin part, and PAGE_STATUS below
     * maps to "AdminStatus" the same way. A search for the value text finds these under the
     * shorter field names.
     */
    public static final String PAGE_SETTINGS = "AdminSettings";
    public static final String PAGE_SECURITY = "Security";
    public static final String PAGE_LSC = "LSC";
    public static final String PAGE_TRUSTLIST = "TrustList";
    public static final String PAGE_CTL = "Ctl";
    public static final String PAGE_ITL = "Itl";
    public static final String PAGE_CONFIGURATION = "Configuration";
    /**
     * The value is the same string as ID_802_AUTHENTICATION, so a received "802Auth" equals both
     * constants. Whether it names a page or an item has to come from where it arrived.
     */
    public static final String PAGE_8021X = "802Auth";
    public static final String PAGE_EAP = "Eap";
    public static final String PAGE_TRANSACTION = "Transaction";
    public static final String PAGE_RESET = "Reset";
    public static final String PAGE_STATUS = "AdminStatus";
    public static final String PAGE_STATUS_MESSAGES = "StatusMessages";
    public static final String PAGE_NETWORK_STATISTICS = "NetworkStatistics";
    public static final String PAGE_CALL_STATISTICS = "CallStatistics";
    public static final String PAGE_ETHERNET_SETTINGS = "EthernetSetting";
    /**
     * "IPv4Setting" is a suffix of "WlanIPv4Setting", so endsWith("IPv4Setting") matches both the
     * Ethernet and the WLAN key while equals tells them apart. The IPv6 pair behaves the same way.
     */
    public static final String PAGE_ETHERNETIPV4_SETTINGS = "IPv4Setting";
    public static final String PAGE_SWPORT = "SWPortSetting";
    public static final String PAGE_PCPORT = "PCPortSetting";
    public static final String PAGE_NETWORK_SETTINGS = "NetworkSetting";
    public static final String PAGE_ETHERNETIPV6_SETTINGS = "IPv6Setting";
    public static final String PAGE_NETWORK_INFO = "NetworkInfo";

    public static final String PAGE_AUXPORTSETTING = "AuxportSetting";

    public static final String PAGE_WLAN_STATISTICS = "WlanStatistics";
    public static final String PAGE_WLAN_SETTINGS = "WlanSetting";
    public static final String PAGE_WLANIPV4_SETTINGS = "WlanIPv4Setting";
    public static final String PAGE_WLANIPV6_SETTINGS = "WlanIPv6Setting";
    public static final String PAGE_WLAN_APINFO = "WlanApInfo";
    public static final String PAGE_WLAN_SIGNIN = "WlanSignIn";
    public static final String PAGE_WLAN_SSID_LIST = "WlanSSIDList";
    /**
     * The five auth page keys share the prefix "WlanAuth" and differ only in the text after it.
     * Four of those endings are upper case and one, "Other", is mixed case, and comparisons are
     * case sensitive.
     */
    public static final String PAGE_WLAN_AUTH_NONE = "WlanAuthNONE";
    public static final String PAGE_WLAN_AUTH_WEP = "WlanAuthWEP";
    public static final String PAGE_WLAN_AUTH_PSK = "WlanAuthPSK";
    public static final String PAGE_WLAN_AUTH_EAP = "WlanAuthEAP";
    public static final String PAGE_WLAN_AUTH_OTHER = "WlanAuthOther";

    /**
     * Holds the same string as PAGE_WLAN_SETTINGS above, "WlanSetting", so the two names are
     * interchangeable wherever the value is compared.
     */
    public static final String PAGE_WLANSETTING = "WlanSetting";
    /**
     * Holds the same string as PAGE_WLANIPV4_SETTINGS above, "WlanIPv4Setting". Comparing a key
     * against either name gives the same result.
     */
    public static final String PAGE_WLAN_IPV4_SETTING = "WlanIPv4Setting";
    public static final String PAGE_WLAN_SECURITY_MODE = "WlanSecurityMode";
    /**
     * Unlike their field names, these values do not start with "Wlan", so a prefix test on "Wlan"
     * finds none of the five config keys from here through PAGE_WLAN_EAPTLS.
     */
    public static final String PAGE_WLAN_WEP = "WEPConfig";
    public static final String PAGE_WLAN_EAPFAST = "EapFastConfig";
    public static final String PAGE_WLAN_PSKCONFIG = "PSKConfig";
    public static final String PAGE_WLAN_PEAPCONFIG = "PeapConfig";
    public static final String PAGE_WLAN_EAPTLS = "EapTlsConfig";
    public static final String PAGE_WLAN_WLANBANDMODE = "WlanBandMode";
    /**
     * All three hotspot keys start with "Hotspot". The band and auth keys also end in "Model"
     * while the menu key does not.
     */
    public static final String PAGE_HOTSPOT_MENU = "HotspotMenu";
    public static final String PAGE_HOTSPOT_BANDMODEL = "HotspotBandModel";
    public static final String PAGE_HOTSPOT_AUTHMODEL = "HotspotAuthModel";

    /** In call screen, Alerts, Xsi menu */
    public static final String PAGE_CALLUI = "CallUi";
    public static final String PAGE_DIAL = "NewCall";
    public static final String PAGE_SESSIONLIST = "SessionList";
    public static final String PAGE_CALL_DETAIL = "CallDetail";
    public static final String PAGE_SPEED_DIAL = "SpeedDial";
    public static final String PAGE_CALL_AUTH = "CallAuth";
    /**
     * "IncomingCall" is a prefix of "IncomingCallList", so only equals, not startsWith,
     * distinguishes the single incoming-call page from the list page.
     */
    public static final String PAGE_INCOMING_CALL = "IncomingCall";
    public static final String PAGE_INCOMING_CALL_LIST = "IncomingCallList";
    public static final String PAGE_SINGLE_CALL = "SingleCall";
    public static final String PAGE_DECLINE_WITH_MESSAGE = "DeclineWithMessage";
    public static final String PAGE_ALERTMODEL = "AlertModel";
    /**
     * "AlertModel" (PAGE_ALERTMODEL) is a suffix of this value, so endsWith(PAGE_ALERTMODEL) is
     * true for both keys. Exact matching keeps them separate.
     */
    public static final String PAGE_EDGE_BYPASS_TFTP_ALERTMODEL = "EdgeBypassTFTPAlertModel";
    public static final String PAGE_ACTIONABLENEWCALLALERT = "ActionableNewCallAlert";

    /**
     * Each of the five XSI page keys below begins with this value, and no other value in this
     * class begins with "Xsi" apart from this prefix itself. So startsWith(PAGE_XSI_PREFIX) picks
     * out exactly those pages plus the bare prefix.
     */
    public static final String PAGE_XSI_PREFIX = "Xsi";
    public static final String PAGE_XSI_MENU = "XsiMenu";
    public static final String PAGE_XSI_TEXT = "XsiText";
    public static final String PAGE_XSI_GRAPHICS = "XsiGraphics";
    public static final String PAGE_XSI_INPUT = "XsiInput";
    public static final String PAGE_XSI_EDITDIAL = "XsiEditDial";

    public static final String PAGE_HTTP_AUTH = "HttpAuth";


    /** Call History */
    public static final String PAGE_CALLHISTORY_LINE = "CallHistoryLineModel";
    /**
     * The field name says MODEL but the value is "CallHistoryList", while PAGE_CALLHISTORY_LINE
     * above holds "CallHistoryLineModel". The value, not the name, is what gets compared.
     */
    public static final String PAGE_CALLHISTORY_MODEL = "CallHistoryList";
    public static final String PAGE_CALLHISTORY_DETAIL = "CallHistoryDetail";

    public static final String PAGE_EDIT_DIAL = "EditDial";
    public static final String PAGE_CONTACTS_DETAILS = "ContactsDetails";

    public static final String PAGE_VPN_MENU = "VpnMenu";
    public static final String PAGE_VPN_LOGIN = "VpnLogin";
    public static final String PAGE_VPN_STATISTICS_MENU = "VpnStatisticsMenu";

    public static final String PAGE_EDGE_LOGIN = "EdgeLogin";
    public static final String PAGE_HEDGE_AUTO_LOGIN = "HEdgeAutoLogin";
    public static final String PAGE_HEDGE_MANUAL_LOGIN = "HEdgeManualLogin";

    /**
     * The two problem-report page keys that follow drop the "PhonePRT" text and begin with
     * "Problem" instead, so they share no prefix with this key.
     */
    public static final String PAGE_PHONE_PRT = "PhonePRT";
    public static final String PAGE_PRT_DESC = "ProblemDesc";
    public static final String PAGE_PRT_DATE_TIME = "ProblemDateTime";

    public static final String PAGE_ONBOARD_SELECTION = "OnboardSelection";
    public static final String PAGE_ACCESSORY_MENU = "AccessoryMenu";
    /**
     * "Bluetooth" differs from the item id ID_BTONOFF ("bluetooth") only in the case of its first
     * letter. equals treats them as different, while equalsIgnoreCase would not.
     */
    public static final String PAGE_ACCESSORY_BLUETOOTH = "Bluetooth";
    public static final String PAGE_ACCESSORY_BLUETOOTHLIST = "BluetoothList";
    public static final String PAGE_ACCESSORY_BLUETOOTHPAIR = "BTPair";
    public static final String PAGE_ACCESSORY_MENUDETAILS = "AccMenuDetailsModel";
    /**
     * Both "BluetoothMenu" and "BluetoothList" begin with "Bluetooth", the value of
     * PAGE_ACCESSORY_BLUETOOTH, so a prefix test on that key matches all three pages.
     */
    public static final String PAGE_BLUETOOTHMENU = "BluetoothMenu";
    public static final String PAGE_BTCONTACT = "BtContactModel";
    public static final String PAGE_ANALOG_HDST_CONFIG = "AnalogHdstConfig";
    /**
     * "MicrophonesMenu" is a suffix of both "WiredMicrophonesMenu" and "WirelessMicrophonesMenu",
     * so an endsWith test on it matches all three microphone menu keys.
     */
    public static final String PAGE_MICROPHONES = "MicrophonesMenu";
    public static final String PAGE_WIREDMICROPHONES = "WiredMicrophonesMenu";
    public static final String PAGE_WIRELESS_MICROPHONE_DETAILS = "WirelessMicDetails";
    public static final String PAGE_WIRELESSMICROPHONES = "WirelessMicrophonesMenu";

    public static final String PAGE_RFPOWER = "RFPowerRange";

    public static final String PAGE_VIDEO_PREVIEW = "VideoPreviewMenu";
    public static final String PAGE_VIDEO_FULL_SCREEN = "VideoFullScreen";

    // polycom headset
    public static final String PAGE_HEADSET_WIZARD = "HeadsetWizard";
    /**
     * A startsWith("Headset") test matches keys from this group, from the following headset group
     * and the earlier sidetone, ringer and noise-cancellation keys. Only exact comparison isolates
     * one page.
     */
    public static final String PAGE_HEADSET_SETUP = "HeadsetSetup";
    public static final String PAGE_HEADSET_SPEAKER = "HeadsetSpeaker";
    public static final String PAGE_HEADSET_MICROPHONE = "HeadsetMicrophone";
    public static final String PAGE_HEADSET_QUALITY = "HeadsetQuality";
    public static final String PAGE_HEADSET_ADJUST = "HeadsetAdjust";
    public static final String PAGE_HEADSET_TEST = "HeadsetTest";
    public static final String PAGE_HEADSET_RESET_SETTINGS = "HeadsetResetSettings";

    //zak headset
    public static final String PAGE_HEADSET_ASSOCIATION = "HeadsetAssociation";
    /**
     * "HeadsetAudio" is a prefix of "HeadsetAudioNotifications", the next value, so the two must
     * be compared with equals.
     */
    public static final String PAGE_HEADSET_AUDIO = "HeadsetAudio";
    public static final String PAGE_HEADSET_AUDIO_NOTIFICATIONS = "HeadsetAudioNotifications";
    public static final String PAGE_HEADSET_GENERAL = "HeadsetGeneral";
    public static final String PAGE_HEADSET_ABOUT = "HeadsetAbout";
    public static final String PAGE_HEADSET_EQUALIZER = "HeadsetEqualizer";
    public static final String PAGE_HEADSET_LOCALE = "HeadsetLocale";
    /**
     * Notification page keys begin with "Notification", except PAGE_AUDIO_NOTIFICATION_CALLS,
     * whose value "AudioNotificationCalls" starts with "Audio".
     */
    public static final String PAGE_NOTIFICATION_HEADSET_ON = "NotificationHeadsetOn";
    public static final String PAGE_NOTIFICATION_HEADSET_OFF = "NotificationHeadsetOff";
    public static final String PAGE_NOTIFICATION_LOW_BATTERY = "NotificationLowBattery";
    public static final String PAGE_AUDIO_NOTIFICATION_CALLS = "AudioNotificationCalls";
    public static final String PAGE_NOTIFICATION_CALL_ENDED = "NotificationCallEnded";
    public static final String PAGE_NOTIFICATION_CALL_IGNORED = "NotificationCallIgnored";
    public static final String PAGE_NOTIFICATION_CALL_REJECTED = "NotificationCallRejected";
    /**
     * The values spell "First" and "Second" even though the field names use 1ST and 2ND, so
     * searching by either form finds only one side.
     */
    public static final String PAGE_NOTIFICATION_1ST_INCOMING_CALL = "NotificationFirstIncomingCall";
    public static final String PAGE_NOTIFICATION_2ND_INCOMING_CALL = "NotificationSecondIncomingCall";
    public static final String PAGE_NOTIFICATION_HEADSET_MUTE = "NotificationHeadsetMute";
    public static final String PAGE_NOTIFICATION_MUTE_REMINDER = "NotificationMuteReminder";
    public static final String PAGE_NOTIFICATION_BUSY_LIGHT = "NotificationBusyLight";
    public static final String PAGE_NOTIFICATION_NC_AND_AMB = "NotificationNCandAMB";

    //video talker
    public static final String PAGE_NOISE_ALERT = "NoiseAlert";




    /** C++ to JS data tags */
    public static final String TAG_ID = "id";
    /**
     * Tags are field keys matched by exact, case-sensitive string. Most are camelCase, but some
     * are all lower case or contain underscores, so each must be copied as written.
     */
    public static final String TAG_TYPE = "type";
    public static final String TAG_INDEX = "index";
    public static final String TAG_SELECTED = "selected";
    public static final String TAG_LABEL = "labelName";
    public static final String TAG_LABEL_DN = "labelDn";
    public static final String TAG_LABEL_FULL_QUALIFIED_DN = "labelFullQualifiedDn";
    /**
     * Same string as TAG_CALL_INITIALS further down, "initials". Writing both into one key-value
     * record keeps only the value written last.
     */
    public static final String TAG_INITIALS = "initials";
    public static final String TAG_VALUE = "value";
    public static final String TAG_NOTE = "note";
    public static final String TAG_ICON = "iconValue";
    public static final String TAG_ENABLED = "enabled";
    public static final String TAG_EDITABLE = "editable";
    public static final String TAG_INPUTMODE = "inputMode";
    /**
     * Every kate tag value begins with "kate" except this one, "showKate", and TAG_CURSOR_POS maps
     * to "kateCursorPosition" despite its shorter name.
     */
    public static final String TAG_SHOWKATE = "showKate";
    public static final String TAG_KATE_SELECTED_INDEX = "kateSelectedIndex";
    public static final String TAG_KATE_CHAR_SET = "kateCharSet";
    public static final String TAG_KATE_KEY_SET = "kateKeySet";
    public static final String TAG_KATE_CHAR_SELECTABLE = "kateCharSelectable";
    public static final String TAG_KATE_CHAR_PAGE_ID = "kateCharPageID";
    public static final String TAG_CURSOR_POS = "kateCursorPosition";
    public static final String TAG_CERTIFIED = "certified";
    /**
     * This value is all lower case ("speeddialindex"), unlike most tags, so a camelCase spelling
     * will not match it.
     */
    public static final String TAG_SPEEDDIAL_INDEX = "speeddialindex";
    public static final String TAG_LINE_STATE = "lineState";
    public static final String TAG_LINE_KEY_TYPE = "lineKeyType";
    public static final String TAG_LINE_TYPE = "lineType";
    public static final String TAG_FEATURE_ID = "featureId";
    public static final String TAG_CHOSEN = "chosen";
    public static final String TAG_DYNAMIC_FEATURE_STATE = "featureState";
    public static final String TAG_BADGE_TYPE = "badgeType";
    public static final String TAG_BADGE_COUNT = "badgeCount";
    public static final String TAG_BADGE_MWI_COUNT = "badgeCountMwi";
    public static final String TAG_MOBILE_STATE = "mobileState";
    public static final String TAG_SESSION_COUNT = "sessionCount";
    /**
     * "simplifyDial" here and "simplifiedDial" in TAG_CALL_SIMPLIFIED_DIAL are different keys that
     * differ by a few letters. A record written under one is not found under the other.
     */
    public static final String TAG_SIMPLIFYDIAL = "simplifyDial";
    public static final String TAG_CALL_FWD_DN = "callFwdDn";
    public static final String TAG_HUNT_GROUP_STATUS = "huntGroupStatus";
    /**
     * These two tags use underscores ("details_name", "details_type"), unlike the camelCase tags
     * around them.
     */
    public static final String TAG_CONTACTS_NAME = "details_name";
    public static final String TAG_CONTACTS_TYPE = "details_type";
    public static final String TAG_CALL_STATE = "callState";
    public static final String TAG_CALL_TYPE = "callType";
    public static final String TAG_CALL_ID = "callId";
    public static final String TAG_CALL_NAME = "callName";
    /**
     * The value is the short "dn", which is not the same key as TAG_LABEL_DN ("labelDn") even
     * though both field names mention a number.
     */
    public static final String TAG_CALL_NUMBER = "dn";
    public static final String TAG_CALL_DURATION = "duration";
    public static final String TAG_CALL_DISPOSITION = "disposition";
    public static final String TAG_CALL_DESCRIPTION = "desc";
    public static final String TAG_CALL_SUB_DESCRIPTION = "subDesc";
    public static final String TAG_CALL_TIME = "time";
    public static final String TAG_CALL_DATE = "date";
    public static final String TAG_CALL_COUNT = "count";
    /**
     * The call flag key is "secure", while the video flag TAG_VIDEO_SECURED uses "videoSecured".
     * The two do not collide.
     */
    public static final String TAG_CALL_SECURED = "secure";
    public static final String TAG_CALL_PRECEDENCE = "precedence";
    public static final String TAG_CALL_SIMPLIFIED_DIAL = "simplifiedDial";
    public static final String TAG_CALL_REORDER = "reorder";
    public static final String TAG_CALL_INITIALS = "initials";
    public static final String TAG_CALL_IS_HURON_PAGING = "huronPaging";
    /**
     * The value "istelemarketer" is lower case and differs from the item id ID_TELE
     * ("Telemarketer"), so the two cannot be compared with each other.
     */
    public static final String TAG_CALL_IS_TELE = "istelemarketer";
    /**
     * The call mute key is "mute", separate from "videoMute" and "decodeMute" below, so the three
     * mute states travel under three different keys.
     */
    public static final String TAG_CALL_MUTE = "mute";
    public static final String TAG_HOUR_MINUTE = "hourMinute";
    public static final String TAG_WEEKDAY = "weekday";
    public static final String TAG_MONTH_DATE = "monthDate";
    public static final String TAG_USE_24_HOUR_TIME = "use24HourTime";
    public static final String TAG_STATUS = "status";
    public static final String TAG_EDITING_INDEX = "editingIndex";
    public static final String TAG_SEGMENTS = "segments";
    /**
     * The four edit-string tags are numbered 1 through 4 with no 0. A loop building the key as
     * "ipv4EditString" + i must run i from 1 to 4 to match them.
     */
    public static final String TAG_IPV4_EDITINDEX = "ipv4EditingIndex";
    public static final String TAG_IPV4_EDITSTRING1 = "ipv4EditString1";
    public static final String TAG_IPV4_EDITSTRING2 = "ipv4EditString2";
    public static final String TAG_IPV4_EDITSTRING3 = "ipv4EditString3";
    public static final String TAG_IPV4_EDITSTRING4 = "ipv4EditString4";
    public static final String TAG_TEXT_SELECTION_END = "textSelectionEnd";
    public static final String TAG_MULTILEG_CALLHISTORY = "multilegCallHistory";

    public static final String TAG_BLF_ENABLED = "blfEnabled";
    public static final String TAG_BLF_STATE = "blfState";
    public static final String TAG_URL = "url";

    /**
     * Geometry tags use plain words, so "width" and "height" here are the same keys wherever else
     * those strings appear. The video resolution tags below use longer, distinct names.
     */
    public static final String TAG_LOCATION_X = "locationX";
    public static final String TAG_LOCATION_Y = "locationY";
    public static final String TAG_WIDTH = "width";
    public static final String TAG_HEIGHT = "height";
    public static final String TAG_DEPTH = "depth";
    public static final String TAG_RAW_DATA = "rawData";
    /**     Relative to resource folder path qrc:/ */
    public static final String TAG_ICONINDEX = "iconIndex";
    public static final String TAG_ICONID = "iconId";
    public static final String TAG_INPUTID = "inputId";
    /**     L for softkey left, R for softkey right; "" for other */
    public static final String TAG_INPUT_PREFIX = "inputPrefix";
    public static final String TAG_ITEM_STATE = "itemState";
    /**     "urgent" for urgent msg */
    public static final String TAG_MSGTYPE = "msgType";
    /**     monthStr, day */
    public static final String TAG_MSGDATE = "msgDate";
    public static final String TAG_MSGTIME = "msgTime";
    /**     00'05" */
    public static final String TAG_ELAPSED_TIME = "elapsedTime";
    /**     decimal point */
    public static final String TAG_ELAPSED_RATIO = "elapsedRatio";
    /**
     * Same string as the item id ID_PRIVATE, "private". A comparison against either name matches
     * the other.
     */
    public static final String TAG_PRIVATE = "private";
    public static final String TAG_VIDEO_VISIBLE = "videoVisible";
    public static final String TAG_PIP_VISIBLE = "pipVisible";
    public static final String TAG_PIP_X = "pipX";
    public static final String TAG_PIP_Y = "pipY";
    public static final String TAG_VIDEO_MUTE = "videoMute";
    /**     For Leboard to determine the state of video toggle */
    public static final String TAG_VIDEO_TOGGLED = "videoToggled";
    public static final String TAG_NAV_ARROW_VISIBLE = "navArrowVisible";
    /**     Set the resolution of video */
    public static final String TAG_DECODE_RESOLUTION_WIDTH = "decodeResolutionWidth";
    /**
     * The decode and selfview resolutions each get their own width and height key, giving four
     * distinct keys in all, so the two video sizes can be sent side by side.
     */
    public static final String TAG_DECODE_RESOLUTION_HEIGHT = "decodeResolutionHeight";
    public static final String TAG_SELFVIEW_RESOLUTION_WIDTH = "selfviewResolutionWidth";
    public static final String TAG_SELFVIEW_RESOLUTION_HEIGHT = "selfviewResolutionHeight";
    public static final String TAG_DECODE_MUTE = "decodeMute";
    public static final String TAG_VIDEO_SECURED = "videoSecured";
    /**     "open", "secure", "nosupport" */ //see  SSID attribute
    public static final String TAG_WLAN_SSID_STATE = "ssidState";
    /**     "scanSource", "hotspotSource" */
    public static final String TAG_WLAN_SSID_SOURCE = "ssidSource";
    /**     "level1", "level2", ..., "noSignal" */
    public static final String TAG_WLAN_SSID_LEVEL = "ssidLevel";

    /**
     * Two page keys declared among the tags. Their values begin with "Flag", which is not the
     * lower-case "flagcallupdate" used by ID_FLAGCALLUPDATE.
     */
    public static final String PAGE_FLAG_CALL = "FlagCall";
    public static final String PAGE_FLAG_LIST = "FlagList";

    public static final String TAG_TABS = "tabs";
    /**
     * The tab filter key is "filter", a different string from the item id ID_FILTERNAME
     * ("FilterName").
     */
    public static final String TAG_TABS_FILTER = "filter";
    public static final String TAG_SDA_TYPE = "sdaType";


    /** Programmatic item page IDs*/
    // ID for settings Menu
    // Network settings, Admin settings and Security settings ids for Status menu callbacks
    public static final String ID_NETWORK_SETTINGS = "networkStg";
    /**
     * Item ids are compared by exact string. Several ids in this block end in "Stg", but ID_EHOOK,
     * ID_CONSOLE_LOG and the microphone ids do not, so the suffix does not mark the whole block.
     */
    public static final String ID_SECURITY_SETTINGS = "securityStg";
    public static final String ID_STATUS_SETTINGS = "statusStg";
    public static final String ID_AUX_SETTINGS = "auxStg";
    public static final String ID_EHOOK = "ehook";
    public static final String ID_CONSOLE_LOG = "consoleLog";
    /**
     * startsWith("reset") matches this id and the five ID_RESET_* ids further down ("resetDevice"
     * through "resetServiceMode"), six in all.
     */
    public static final String ID_RESET_SETTINGS = "resetStg";
    public static final String ID_MICROPHONES = "microphones";
    public static final String ID_WIRELESS_MICROPHONE = "wirelessMicrophone";
    public static final String ID_WIRED_MICROPHONE = "wiredMicrophone";

    public static final String ID_SECURE_MODE = "secureMode";
    public static final String ID_LSC = "lsc";
    public static final String ID_TRUST_LIST = "trustlist";
    public static final String ID_802_AUTHENTICATION = "802Auth";
    public static final String ID_AUTH_STRING = "authStr";
    public static final String ID_CTL = "ctl";
    public static final String ID_ITL = "itl";
    public static final String ID_CONFIG = "config";
    public static final String ID_DEVICE_AUTH = "deviceAuth";
    public static final String ID_EAP = "eap";
    public static final String ID_TRANSACTION_STATUS = "transStatus";
    public static final String ID_DEVICE_ID = "devId";
    /**
     * Several ids here are single common words ("secret", "realm", "state", "protocol"), so they
     * can equal strings used elsewhere for other meanings. The surrounding page decides which one
     * is meant.
     */
    public static final String ID_SHARED_SECRET = "secret";
    public static final String ID_REALM = "realm";
    public static final String ID_TRANSACTION_STATE = "state";
    public static final String ID_EAP_PROTOCOL = "protocol";
    public static final String ID_RESET_DEVICE = "resetDevice";
    public static final String ID_RESET_ALL = "resetAll";
    public static final String ID_RESET_NETWORK = "resetNetwork";
    public static final String ID_RESET_SECURITY = "resetSecurity";
    public static final String ID_RESET_SERVICE_MODE = "resetServiceMode";
    public static final String ID_ETHERNET_SETTINGS = "ethernetmenu";
    /**
     * "dhcp" is a prefix of "dhcpreleased" (ID_DHCP_RELEASED), so these two ids must be matched
     * with equals.
     */
    public static final String ID_DHCP = "dhcp";
    public static final String ID_IPADDR = "ip";
    public static final String ID_SUBNETMASK = "submask";
    public static final String ID_DEFAULT_ROUTER = "drouter";
    /**
     * The DNS ids are numbered 1 to 3 and the TFTP ids 1 to 2, both starting from 1 rather than 0.
     */
    public static final String ID_DNS1 = "dns1";
    public static final String ID_DNS2 = "dns2";
    public static final String ID_DNS3 = "dns3";
    public static final String ID_ALT_TFTP = "altertftp";
    public static final String ID_TFTP1 = "tftp1";
    public static final String ID_TFTP2 = "tftp2";
    public static final String ID_BOOTP = "btp";
    public static final String ID_DHCP_RELEASED = "dhcpreleased";
    /**
     * "servicemode" is lower case, while ID_RESET_SERVICE_MODE holds "resetServiceMode". Neither
     * string contains the other, because the case differs.
     */
    public static final String ID_SERVICE_MODE = "servicemode";
    public static final String ID_IPV4 = "ipv4menu";
    public static final String ID_MACADDR = "macaddr";
    public static final String ID_DOMAIN = "domain";

    /**
     * ID_OPE_VLAN, ID_ADMIN_VLAN and ID_PC_VLAN all end with "vlan", so endsWith(ID_VLAN_SUFFIX)
     * is true for each of the three. For example, "adminvlan".endsWith("vlan") is true.
     */
    public static final String ID_VLAN_SUFFIX = "vlan";
    public static final String ID_OPE_VLAN = "opevlan";
    public static final String ID_ADMIN_VLAN = "adminvlan";
    public static final String ID_PC_VLAN = "pcvlan";

    public static final String ID_SWPORT = "swport";
    public static final String ID_PCPORT = "pcport";
    public static final String ID_SUBNET_PREFIX = "subprefix";
    public static final String ID_IPV6 = "ipv6menu";
    public static final String ID_AUTO = "auto";
    /**
     * The port speed ids are short codes rather than numbers: "auto" plus five speed/duplex
     * combinations, the last being "thafull". Matching has to use these exact strings.
     */
    public static final String ID_10_HALF = "tenhalf";
    public static final String ID_10_FULL = "tenfull";
    public static final String ID_100_HALF = "hunhalf";
    public static final String ID_100_FULL = "hunfull";
    public static final String ID_1000_FULL = "thafull";
    public static final String ID_RINGTONE = "ringtone";
    public static final String ID_WALLPAPER = "wallpaper";
    public static final String ID_BRIGHTNESS = "brightness";
    public static final String ID_CONTRAST = "contrast";
    public static final String ID_VIDEO = "video";
    public static final String ID_FONTSIZE = "font";
    public static final String ID_PHONENAME = "phonename";
    public static final String ID_HEADSETSIDETONE = "headsetsidetone";
    public static final String ID_HEADSETRINGER = "headsetringer";
    /**
     * These three ids use underscores ("call_notification", "bt_mobile", "bt_tablet"), unlike the
     * neighbouring lower-case ids.
     */
    public static final String ID_CALLNOTIFICATION = "call_notification";
    public static final String ID_MOBILE = "bt_mobile";
    public static final String ID_TABLET = "bt_tablet";

    public static final String ID_BARGEALERT = "bargeAlert";
    public static final String ID_NAVLED = "navLed";
    public static final String ID_FILTERNAME = "FilterName";
    public static final String ID_FLAGCALLUPDATE = "flagcallupdate";
    /**
     * "noiseAlert" differs from the page key "NoiseAlert" only in its first letter, so the item id
     * and the page key never compare equal.
     */
    public static final String ID_NOISEALERT = "noiseAlert";

    /**
     * Every voice feedback id starts with "vf_", so startsWith("vf_") matches seven ids, including
     * the enable and speed items, not only the five speed steps declared from slowest to fastest.
     */
    public static final String ID_VOICE_FEEDBACK = "vf_enable";
    public static final String ID_VOICE_FEEDBACK_SPEED = "vf_speed";
    public static final String ID_VF_SLOWEST = "vf_slowest";
    public static final String ID_VF_SLOWER = "vf_slower";
    public static final String ID_VF_NORMAL = "vf_normal";
    public static final String ID_VF_FASTER = "vf_faster";
    public static final String ID_VF_FASTEST = "vf_fastest";
    public static final String ID_INVERT_COLOR = "invert_color";


    public static final String ID_BANDWIDTH = "bandwidth";
    public static final String ID_EXPOSURE = "exposure";
    public static final String ID_VIDEO_THROUGH_COMPUTER = "videoThroughComputer";

    /**
     * The five font-size ids are plain adjectives, while the menu item itself is ID_FONTSIZE
     * ("font"), so none of the size ids equals the menu id.
     */
    public static final String ID_FONTTINY = "tiny";
    public static final String ID_FONTSMALL = "small";
    public static final String ID_FONTREGULAR = "regular";
    public static final String ID_FONTLARGE = "large";
    public static final String ID_FONTHUGE = "huge";

    public static final String ID_WLANSETUP = "app_wifi_hotspot";

    public static final String ID_WLAN_AUTH_SECURITY_MODE = "wlan_securitymode";
    public static final String ID_WLAN_AUTH_EAP_TLS_CERTIFICATE_TYPE = "wlan_eaptls_cert_type";
    public static final String ID_WLAN_AUTH_PSK = "psk_phrase";
    public static final String ID_WLAN_AUTH_WEP_KEY = "wepkey";
    /**
     * "userid" is also the value of ID_WLAN_AUTH_EAP_FAST_USERID,
     * ID_WLAN_AUTH_PEAP_MSCHAPV2_USERID and ID_USRID. A received "userid" matches all four, so the
     * security mode has to come from the page.
     */
    public static final String ID_WLAN_AUTH_USERID = "userid";
    public static final String ID_WLAN_AUTH_PASSWORD = "passwd";
    /**
     * The EAP-FAST and PEAP MSCHAPv2 user and password ids hold the same strings as the generic
     * ones above, "userid" and "passwd". Equals cannot tell them apart, and ID_PWD ("password") is
     * a different key.
     */
    public static final String ID_WLAN_AUTH_EAP_FAST_USERID = "userid";
    public static final String ID_WLAN_AUTH_EAP_FAST_PASSWORD = "passwd";
    public static final String ID_WLAN_AUTH_PEAP_MSCHAPV2_USERID = "userid";
    public static final String ID_WLAN_AUTH_PEAP_MSCHAPV2_PASSWORD = "passwd";
    public static final String ID_WLAN_80211_MODE = "wlan_80211mode";
    public static final String ID_WLAN_SCAN_WIFI_ITEM_ID = "scan_wifi";

    /**
     * The eight security-mode ids share "sec_". The prefix "sec_eap_" matches only the three EAP
     * modes, because "sec_peap_gtc" and "sec_peap_v2" start with "sec_peap_" instead.
     */
    public static final String ID_WLAN_SECURITY_MODE_NONE = "sec_none";
    public static final String ID_WLAN_SECURITY_MODE_WEP = "sec_wep";
    public static final String ID_WLAN_SECURITY_MODE_PSK = "sec_psk";
    public static final String ID_WLAN_SECURITY_MODE_EAP_AUTO = "sec_eap_auto";
    public static final String ID_WLAN_SECURITY_MODE_EAP_FAST = "sec_eap_fast";
    public static final String ID_WLAN_SECURITY_MODE_EAP_TLS = "sec_eap_tls";
    public static final String ID_WLAN_SECURITY_MODE_PEAP_GTC = "sec_peap_gtc";
    public static final String ID_WLAN_SECURITY_MODE_PEAP_MSCHAPV2 = "sec_peap_v2";

    /**
     * The band ids share the prefix "band_", and each carries one ending: "auto", "24" or "50".
     */
    public static final String ID_WLAN_AUTO_BAND = "band_auto";
    public static final String ID_WLAN_24_BAND_ONLY = "band_24";
    public static final String ID_WLAN_50_BAND_ONLY = "band_50";

    /**
     * This id is lower case "bluetooth", which is not equal to the page key
     * PAGE_ACCESSORY_BLUETOOTH ("Bluetooth").
     */
    public static final String ID_BTONOFF = "bluetooth";
    public static final String ID_BTLIST = "btlist";
    public static final String ID_BTCONNECT = "btConnect";
    public static final String ID_BTDISCONNECT = "btDisconnect";
    public static final String ID_BTUNPAIR = "btUnpair";
    public static final String ID_BTSYNCONTRACTS = "btsyncontracts";
    public static final String ID_BTCONTACT = "btcontactmenu";
    public static final String ID_BTADDDEVICE = "btadddevice";
    public static final String ID_CALLHISTORY = "callhistory";
    public static final String ID_PREFERENCES = "preferences";
    public static final String ID_ACCESSORIES = "accessories";
    public static final String ID_ACCESSIBILITY = "accessibility";
    public static final String ID_SETTINGS = "settings";
    public static final String ID_WIFI = "wifi";

    /**     IPME start */
    public static final String ID_PHONEINFO = "phoneinfo";
    /**
     * These two ids are capitalized ("Spam", "Telemarketer"), unlike most ids here, and
     * TAG_CALL_IS_TELE uses the different lower-case key "istelemarketer".
     */
    public static final String ID_SPAM = "Spam";
    public static final String ID_TELE = "Telemarketer";

    /** Program generated image return type*/
    public static final int IMAGE_SAME_OR_SMALLER = 0;
    /**
     * The image result codes run 0 through 3 and are distinct within this group, but the same
     * numbers are reused by the icon, signal and state groups below.
     */
    public static final int IMAGE_SAME = 1;
    public static final int IMAGE_SAME_PARTTIAL = 2;
    public static final int IMAGE_NOT_NULL = 3;


    // ID for Login
    public static final String ID_EXTENSION = "extension";
    public static final String ID_PIN = "pin";
    public static final String ID_REMEMBERME = "rememberme";


    // ID for Message
    public static final String ID_URGENT = "urgent";
    /**
     * "urgent" is the same text the TAG_MSGTYPE comment gives for an urgent message's type, while
     * ID_URGENT_MSG is the separate id "urgentmsg".
     */
    public static final String ID_NEW = "new";
    /**
     * Same string as TAG_PRIVATE, "private". An id check and a tag check on this value both
     * succeed.
     */
    public static final String ID_PRIVATE = "private";
    public static final String ID_DATE_TIME = "dateTime";
    public static final String ID_URGENT_MSG = "urgentmsg";
    public static final String ID_CALL_NAME = "callname";

    public static final String ID_REPLY_VOICE = "replyvoice";
    public static final String ID_CALL_EDIT = "calledit";
    public static final String ID_REPLY_ALL = "replyall";
    public static final String ID_PALYBACK_SPEED = "playbackspeed";
    public static final String ID_SORT = "sort";
    public static final String ID_DELETE_CONFIRM = "delconfirm";
    public static final String ID_AUDIOVM_INBOX = "vminbox";
    public static final String ID_AUDIOVM_SETUP = "vmsetup";
    public static final String ID_SEARCH_NUMBER = "searchnumber";
    public static final String ID_SEARCH_NAME = "searchname";
    public static final String ID_MARK_URGENT = "markurgent";
    public static final String ID_MARK_PRIVATE = "markprivate";
    public static final String ID_REQUEST_HEARD = "requestheard";
    public static final String ID_FORWARD_ORIGINAL = "forwardoriginal";

    public static final String ID_DIAL_PREFIX = "dialprefix";
    public static final String ID_PHONE_NUMBER = "phonenumber";
    /**on/off**/  public static final String ID_VPN_MENU_ENABLED = "vpnenabled";// for vpn menu
    /**Change Credentials**/  public static final String ID_VPN_MENU_CHANGE_IDPW = "vpnchangecredentials";// for vpn menu
    /** VPN Status **/  public static final String ID_VPN_MENU_STATUS = "phonevpnstatus";

    /** login id**/  public static final String ID_VPN_LOGIN_ID = "vpnloginid";
    /**login password**/  public static final String ID_VPN_LOGIN_PW = "vpnloginpw";
    /** VPN Statistics **/  public static final String ID_VPN_STATISTICS_MENU = "vpnStatisticsMenu";
    /** VPN Statistics **/  public static final String ID_VPN_STATISTICS = "vpnStatisticsItem";

    /**edgeServiceName**/  public static final String ID_EDGE_LOGIN_SERVICENAME = "edgeServiceName";
    /**edgeUserID**/  public static final String ID_EDGE_LOGIN_USERID = "edgeUserID";
    /**edgePassword**/  public static final String ID_EDGE_LOGIN_PASSWORD = "edgePassword";
    /**Activation Code entered with hybrid edge**/  public static final String ID_HURON_LOGIN_ACTIVATION_CODE = "huronActivationCode";
    /**Use the edge setting to login**/  public static final String ID_EDGE_LOGIN_SETTING = "edgeSetting";
    /**Use the migration setting to login**/  public static final String ID_MIGRATION_LOGIN_SETTING = "migrationSetting";
    /**user id**/  public static final String ID_USRID = "userid";
    /** password**/  public static final String ID_PWD = "password";
    /** date of problem**/  public static final String ID_DATE_OF_PROBLEM = "dateOfProblem";
    /** time of problem**/  public static final String ID_TIME_OF_PROBLEM = "timeOfProblem";
    /** description of problem**/  public static final String ID_DESCRIPTION_OF_PROBLEM = "descriptionOfProblem";
    /** fill in what type of problem **/  public static final String ID_MESSAGE_1 = "message1";
    /** message2 **/  public static final String ID_MESSAGE_2 = "message2";
    /** message3 **/  public static final String ID_MESSAGE_3 = "message3";
    /** message4 **/  public static final String ID_MESSAGE_4 = "message4";
    /** message5 **/  public static final String ID_MESSAGE_5 = "message5";

    /** Index of appIcon in QML to be used for status indication
     * specially in AdminSettings, TrustList, Deleted messages and company
     * directory etc
     */
    public static final int APP_ICON_NULL = 0;
    /**
     * The no-icon code is 0, so an int field left at Java's default of 0 selects no icon.
     */
    public static final int APP_ICON_LOCK = 1;
    public static final int APP_ICON_MOBILE = 2;
    public static final int APP_ICON_LOADING = 3;

    // swipe down menuItem icon index
    public static final int NO_ICON = 0;
    /**
     * NO_ICON is 0, so a default int field shows no RTP icon, and the three direction indexes
     * follow as 1, 2 and 3.
     */
    public static final int RTP_RX = 1;
    public static final int RTP_TX = 2;
    public static final int RTP_DUPLEX = 3;

    /** Index of softKeyAction icon in QML for signal strength, dialtone etc */
    public static final int SIG_NONE = 0;
    /**
     * Signal level n is the int n for n from 1 to 4, with SIG_NONE at 0. WIFI_NOICON sits at 5,
     * one past the top level, so a range check from SIG_NONE to SIG_LEVEL_FOUR excludes it.
     */
    public static final int SIG_LEVEL_ONE = 1;
    public static final int SIG_LEVEL_TWO = 2;
    public static final int SIG_LEVEL_THREE = 3;
    public static final int SIG_LEVEL_FOUR = 4;
    public static final int WIFI_NOICON = 5;


    /** For RadioButtonGroup Item Spinnngs*/
    public static final int ITEM_IDLE = 0;
    /**
     * Three item states, 0 to 2. A default int of 0 reads as ITEM_IDLE.
     */
    public static final int ITEM_SPINNING = 1;
    public static final int ITEM_CHECKED = 2;

    // Embrace Battery Level index
    public static final int EMBRACE_BATTERY_LEVEL0 = 0;
    /**
     * Battery level n is the int n for 0 through 5. EMBRACE_NO_BATTERY is 6, just above, so value
     * <= EMBRACE_BATTERY_LEVEL5 accepts every level and rejects the no-battery code.
     */
    public static final int EMBRACE_BATTERY_LEVEL1 = 1;
    public static final int EMBRACE_BATTERY_LEVEL2 = 2;
    public static final int EMBRACE_BATTERY_LEVEL3 = 3;
    public static final int EMBRACE_BATTERY_LEVEL4 = 4;
    public static final int EMBRACE_BATTERY_LEVEL5 = 5;
    public static final int EMBRACE_NO_BATTERY = 6;

    // Embrace Signal Level index
    public static final int EMBRACE_SIGNAL_LEVEL0 = 0;
    /**
     * Mirrors the battery group: levels 0 through 5, then EMBRACE_NO_SIGNAL at 6, so the same
     * range test separates real levels from the no-signal code.
     */
    public static final int EMBRACE_SIGNAL_LEVEL1 = 1;
    public static final int EMBRACE_SIGNAL_LEVEL2 = 2;
    public static final int EMBRACE_SIGNAL_LEVEL3 = 3;
    public static final int EMBRACE_SIGNAL_LEVEL4 = 4;
    public static final int EMBRACE_SIGNAL_LEVEL5 = 5;
    public static final int EMBRACE_NO_SIGNAL = 6;

    // Dialtone type
    public static final int NEWCALL_SYMPHONY = 1;
    /**
     * The two dialtone types start at 1, so an int left at 0 matches neither NEWCALL_SYMPHONY nor
     * RECENTS_SYMPHONY.
     */
    public static final int RECENTS_SYMPHONY = 2;

    // Recording state
    public static final int RECORDING_STOPPED = 0;
    /**
     * RECORDING_STOPPED above is 0, so a default int reads as stopped. Started and paused follow
     * as 1 and 2.
     */
    public static final int RECORDING_STARTED = 1;
    public static final int RECORDING_PAUSED = 2;


}
