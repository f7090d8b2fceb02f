/*
 * Declares string constants that name the keys, tag values, corner-key names and button names the
 * GUI code shares, so every user spells a key the same way. Each constant is a public static final
 * String set to a literal, which makes it a compile-time constant: Java copies its value into each
 * class that reads it, so a class compiled earlier keeps the old text until it is recompiled. No
 * constant depends on another, and the class holds no state, so the order in which they are read
 * does not matter.
 */
package cip.guiapp;

public final class GUITagConstants
{
    /**
     * Generic item keys. Each value is case-sensitive as written, so code that matches these keys
     * to incoming text must use the exact casing, for example "itemIndex" and not "itemindex".
     */
    public static final String TAG_ID = "id";
    public static final String TAG_TYPE = "type";
    public static final String TAG_INDEX = "index";
    public static final String TAG_ITEM_INDEX = "itemIndex";
    public static final String TAG_LABEL = "labelName";             // menu option display
    public static final String TAG_IS_ON = "isOn";
    public static final String TAG_IS_OFF = "isOff";
    /**
     * The key text is "labelDn", which is not the same as "dn" held by TAG_CALL_NUMBER further
     * down, so the two are not interchangeable.
     */
    public static final String TAG_DN = "labelDn";                  // menu option memo text
    public static final String TAG_INITIALS = "initials";           // default avatar text
    public static final String TAG_VALUE = "value";                 // menu option value text
    public static final String TAG_VALUE_LIST = "valueList";       
    public static final String TAG_VALUE_LIST2 = "valueList2";      // menu secondary icon list
    public static final String TAG_NOTE = "note";
    public static final String TAG_DESCRIPTION = "desc";
    public static final String TAG_ENABLED = "enabled";
    public static final String TAG_EDITABLE = "editable";
    public static final String TAG_NEXTPAGE = "nextPage";
    public static final String TAG_ICON = "iconValue";              // menu primary icon
    public static final String TAG_ICON2 = "iconValue2";            // menu secondary icon
    public static final String TAG_TOGGLE_ICON1 = "toggleIcon1";
    public static final String TAG_TOGGLE_ICON2 = "toggleIcon2";
    public static final String TAG_ITEM_STATE = "itemState";        // for UIGroup, group mode. Normal, Add, Select, Delete
    public static final String TAG_COUNT = "count";                 // different from totalCount, this the specific call count
    public static final String TAG_SIZE = "size";                   // element size in a set
    public static final String TAG_SUCCESS = "success";
    public static final String TAG_INPUT_MODE = "inputMode";
    public static final String TAG_INPUT_FLAGS = "inputFlags";
    public static final String TAG_PLACE_HOLDER = "placeHolder";
    /**
     * The value keeps the "kate" prefix that the constant name drops, so any code reading this key
     * must use "kateCursorPosition" in full.
     */
    public static final String TAG_CURSOR_POS = "kateCursorPosition";
    public static final String TAG_KATE_SK_LABELS = "kateSkLabels";
    /**
     * Keys prefixed "sk", grouped with TAG_KATE_SK_LABELS above. Their values all begin with "sk"
     * followed by a camel-case word, for example "skPageSize" and "skMorePosition".
     */
    public static final String TAG_SK_PAGE_SIZE = "skPageSize";
    public static final String TAG_SK_MORE_POS = "skMorePosition";
    public static final String TAG_SK_LIST = "skList";
    public static final String TAG_SK_INDEX = "skIndex";
    public static final String TAG_SK_TYPE = "skType";
    public static final String TAG_SK_LABEL = "skLabel";
    public static final String TAG_SK_FEATURE = "skFeature";
    public static final String TAG_SK_MODE = "skMode";
    public static final String TAG_SK_ENABLED = "skEnabled";
    public static final String TAG_SK_DEFINED = "skDefined";
    /**
     * Keys for the state of a line key; the trailing comments on these lines give the value kinds
     * each key holds.
     */
    public static final String TAG_LINE_STATE = "lineState"; //Line Status
    public static final String TAG_LINE_KEY_TYPE = "lineKeyType"; //Type: shared, private, eshared
    public static final String TAG_LINE_TYPE = "lineType"; //line feature state like AvailableToCall
    public static final String TAG_SESSION_COUNT = "sessionCount"; //certain lineType feature' chain info point to stringCallList, currently as SessionCount
    public static final String TAG_FEATURE_ID = "featureId";
    public static final String TAG_FEATURE_STATE = "featureState";  //Feature Status
    public static final String TAG_LINE_KEY_EXTRA_INFO = "lineKeyExtraInfo"; //additional info for certain type such as HuntGroup, ACD group 
    public static final String TAG_STRING_CALL_LIST = "stringCallList";
    /**
     * Call-level keys. Several values are shorter than their names: TAG_CALL_NUMBER maps to "dn",
     * TAG_CALL_HUNTGROUP to "hg" and TAG_CALL_TIME to "time".
     */
    public static final String TAG_CALL_STATE = "callState";
    public static final String TAG_CALL_TYPE = "callType";
    public static final String TAG_CALL_ID = "callId";
    public static final String TAG_CALL_NAME = "callName";
    public static final String TAG_CALL_NUMBER = "dn";
    public static final String TAG_CALL_HUNTGROUP = "hg";
    public static final String TAG_CALL_DURATION = "duration";
    /**
     * "status" is a separate key from TAG_CALL_STATE ("callState") and TAG_LINE_STATE
     * ("lineState"); one cannot stand in for another.
     */
    public static final String TAG_STATUS = "status";
    public static final String TAG_CALL_STATE_LABEL = "stateLabel";
    public static final String TAG_CALL_COUNT_ON_THIS_LINE = "callCountOnThisLine";
    public static final String TAG_CALL_TIME = "time";
    public static final String TAG_CALL_DATE = "date";
    public static final String TAG_CALL_DATETIME = "dateTime";
    public static final String TAG_CALL_DISPOSITION = "disposition";
    public static final String TAG_SDA_TYPE = "sdaType";             //HuntGroup, ACD queue or none
    public static final String TAG_IS_FAVORITE = "isFavorite";       //Favorite Call
    public static final String TAG_CALL_PRESERVED = "callPreserved"; //Preserved Call
    public static final String TAG_CALL_PARK_INFO = "parkInfo";      //Park information
    public static final String TAG_CALL_AVATAR = "avatar";           //Dynamic avatar including greeting message
    public static final String TAG_CALL_EXTRA_INFO = "callExtraInfo";
    public static final String TAG_RECORDING = "recording";
    public static final String TAG_LINE_ID = "lineId";
    public static final String TAG_LINE_NAME = "lineName";
    /**
     * The value starts with the upper-case letters "CAL", unlike the lower camel case of most keys
     * here.
     */
    public static final String TAG_CAL_TEXT = "CALText";
    public static final String TAG_BANNER = "banner";
    public static final String TAG_REGISTER_STATE = "registerState";
    public static final String TAG_REGISTER_MODE = "registerMode";
    public static final String TAG_HOUR_MINUTE = "hourMinute";
    public static final String TAG_WEEKDAY = "weekday";
    public static final String TAG_MONTH_DATE = "monthDate";
    public static final String TAG_USE_24_HOUR_TIME = "use24HourTime";
    public static final String TAG_LOCALIZATION = "localization";
    public static final String TAG_RTL_ALIGNMENT = "isRTL";
    public static final String TAG_DEVICE_INFO = "deviceInfo";
    /**
     * These values end in an upper-case "ID", while TAG_FEATURE_ID above uses "featureId", so the
     * primary and secondary feature keys cannot be built by adding a prefix to that constant.
     */
    public static final String TAG_PRIMARY_FEATURE_ID = "primaryFeatureID";
    public static final String TAG_PRIMARY_FEATURE_STATE = "primaryFeatureState";
    public static final String TAG_SECONDARY_FEATURE_ID = "secondaryFeatureID";
    public static final String TAG_SECONDARY_FEATURE_STATE = "secondaryFeatureState";
    public static final String TAG_PRIMARY_LABEL = "primaryLabel";
    public static final String TAG_SECONDARY_LABEL = "secondaryLabel";
    /**
     * The tag value is upper-case "DND", while BUTTON_NAME_DND below is lower-case "dnd"; a
     * case-sensitive comparison treats the two as different strings.
     */
    public static final String TAG_DND = "DND";
    public static final String TAG_SECURE = "secure";
    public static final String TAG_IGNORED = "ignored";
    public static final String TAG_PARTICIPANT_LIST = "participantList";
    public static final String TAG_SELFVIEW = "selfview";
    public static final String TAG_THEME_STYLE = "themeStyle";
    public static final String TAG_FONT_SIZE = "fontSize";
    public static final String TAG_WALLPAPER = "wallPaper";
    public static final String TAG_SHOW_LOGO = "showLogo";
    public static final String TAG_CALL_FORWARD = "callForward";
    /**
     * The key text "videoBrightnessInitValue" is longer than the constant name and differs from
     * TAG_VIDEO_BRIGHTNESS_VALUE ("videoBrightnessValue") by the word "Init".
     */
    public static final String TAG_BRIGHTNESS_INIT = "videoBrightnessInitValue";
    public static final String TAG_DEVICEINFO_BACKLIGHT = "backlight";
    public static final String TAG_OUTOFBOX = "outOfBox";
    public static final String TAG_ONBOARDING = "onboarding";
    public static final String TAG_ASSISTANT = "webexAssistant";
    public static final String TAG_ISIDLE = "isIdle";
    public static final String TAG_NEED_RINGER = "needRinger";
    public static final String TAG_RINGER_VOLUME = "ringerVolume";
    public static final String TAG_AUDIO_PATH_VOLUME = "audiopathVolume";
    public static final String TAG_RTP_STATE = "rtpState";
    public static final String TAG_DEVICE_AUDIOPATH_INFO = "deviceAudioPathInfo";
    public static final String TAG_DEVICE_WIFI_INFO = "deviceWifiInfo";
    public static final String TAG_DEVICE_BT_INFO = "deviceBTInfo";
    public static final String TAG_AUDIO_PATH = "audioPath";
    public static final String TAG_WIFI_STATE = "wifiState";
    public static final String TAG_BT_STATE = "btState";
    public static final String TAG_DEVICEOTHERINFO = "deviceOtherInfo";
    public static final String TAG_TEXTINDATA = "textInData";
    public static final String TAG_MORELABEL = "moreLabel";
    public static final String TAG_APPLYLABEL = "applyLabel";
    public static final String TAG_SEARCHLABEL = "searchLabel";
    public static final String TAG_ENTERLABEL = "enterLabel";
    public static final String TAG_SORT_BY_LINE_LABEL = "sortByLineLabel";
    public static final String TAG_VIDEO_BRIGHTNESS_VALUE = "videoBrightnessValue";
    public static final String TAG_HAS_ACTIVE_CALL_BAR = "hasActiveCallBar";
    public static final String TAG_ACTIVE_CALL_DURATION = "activeCallDuration";
    public static final String TAG_ACTIVE_CALL_TITLE = "activeCallTitle";
    public static final String TAG_ACTIVE_CALL_BAR_GREEN = "activeCallBarGreen";
    /**
     * The constant name says total call count, but the key text is just "totalCount"; the per-call
     * count under TAG_COUNT is the key "count".
     */
    public static final String TAG_TOTAL_CALL_COUNT = "totalCount";
    public static final String TAG_INCOMING_CALL_COUNT = "incomingCount";
    public static final String TAG_PARKED_CALL_COUNT = "parkedCount";
    public static final String TAG_HELD_CALL_COUNT = "heldCount";
    public static final String TAG_CALL_STATE_FLAGS = "callStateFlags";
    public static final String TAG_ALL_CALLS_MODE = "allCallsMode";
    public static final String TAG_SRST_TEXT = "srstText";
    public static final String TAG_HOME_PROMPT_MSG = "homePromptMsg";
    public static final String TAG_TABS = "tabs";
    /**
     * The key text is the bare word "filter", not a "tabs" prefixed form.
     */
    public static final String TAG_TABS_FILTER = "filter";
    public static final String TAG_EDITED = "edited";
    public static final String TAG_SELECTED = "selected";
    public static final String TAG_TOPLEFT = "topleft";
    public static final String TAG_TOPRIGHT = "topright";
    public static final String TAG_BOTTOMLEFT = "bottomleft";
    public static final String TAG_RIGHT = "right";
    public static final String TAG_FEATURE = "feature";
    public static final String TAG_BADGECOUNT = "badgeCount";
    public static final String TAG_MISSED_CALL_COUNT = "missedCallCount";
    public static final String TAG_VOICEMAIL_COUNT = "voicemailCount";
    public static final String TAG_CALL_FORWARD_ON_THIS_LINE = "callForwardOnThisLine";

    /**
     * Corner-key names. CORNERKEY_VOICEMAIL holds "voicemail", the same text as VALUE_VOICEMAIL
     * below, so a plain string check cannot tell which of the two constants produced a given
     * value.
     */
    public static final String CORNERKEY_BACK = "back";
    public static final String CORNERKEY_CANCEL = "cancel";
    public static final String CORNERKEY_SAVE = "save";
    public static final String CORNERKEY_NEXT = "next";
    public static final String CORNERKEY_SUBMIT = "submit";
    public static final String CORNERKEY_STOP = "stop";
    public static final String CORNERKEY_APPLY = "apply";
    public static final String CORNERKEY_DELETE = "delete";
    public static final String CORNERKEY_ADDCONTACT = "addContact";
    public static final String CORNERKEY_VOICEMAIL = "voicemail";
    public static final String CORNERKEY_URGENT_VOICEMAIL = "urgentVoicemail";
    public static final String CORNERKEY_REFRESH = "refresh";
    public static final String CORNERKEY_EXIT = "exit";

    /**
     * Button names, all in lower camel case, such as "lineList".
     */
    public static final String BUTTON_NAME_CALL = "call";
    public static final String BUTTON_NAME_HEADSET = "headset";
    public static final String BUTTON_NAME_PREVIEW = "preview";
    public static final String BUTTON_NAME_LINELIST = "lineList";
    public static final String BUTTON_NAME_MORE = "more";
    public static final String BUTTON_NAME_DND = "dnd";
    public static final String BUTTON_NAME_SRST = "srst";

    /**
     * Toast keys. The primary and secondary messages use the keys "primaryMsg" and "secondaryMsg"
     * without a "toast" prefix.
     */
    public static final String TAG_TOAST_ICON = "toastIcon";
    public static final String TAG_TOAST_DURATION = "toastDuration";
    public static final String TAG_TOAST_PRIMARY_MSG = "primaryMsg";
    public static final String TAG_TOAST_SECONDARY_MSG = "secondaryMsg";
    /**
     * Keys for a min, max and current value set. Their text carries no "toast" prefix, for example
     * "minValue".
     */
    public static final String TAG_TOAST_MIN_VALUE = "minValue";
    public static final String TAG_TOAST_MAX_VALUE = "maxValue";
    public static final String TAG_TOAST_CURRENT_VALUE = "currentValue";
    public static final String TAG_TOAST_IS_RINGER = "isRinger";

    public static final String TAG_VIDEO_DIRECTION = "videoDirection";
    // constants for list UI support
    public static final String VALUE_CHECKED = "Checked";
    /**
     * Pairs with VALUE_CHECKED, whose text is "Checked" with an upper-case C, while this one is
     * "unChecked"; exact-case matching must keep both spellings as written.
     */
    public static final String VALUE_UNCHECKED = "unChecked";
    public static final String VALUE_MISSED_CALL = "missedcall";
    /**
     * The same text as CORNERKEY_VOICEMAIL, and VALUE_MISSED_CALL is all lower case ("missedcall")
     * unlike the camel-case keys above.
     */
    public static final String VALUE_VOICEMAIL = "voicemail";

    public static final String TAG_PAGEBANNER = "pageBanner";
    /**
     * Four keys for a touch position and size: x, y, width and height.
     */
    public static final String TAG_TOUCH_X = "touchX";
    public static final String TAG_TOUCH_Y = "touchY";
    public static final String TAG_TOUCH_WIDTH = "touchWidth";
    public static final String TAG_TOUCH_HEIGHT = "touchHeight";

    /**
     * Calendar keys. The constant names keep the spelling "CALENDER", while the values are plain
     * words such as "subject" and "uri" with no calendar prefix.
     */
    public static final String TAG_CALENDER_SUBJECT = "subject";
    public static final String TAG_CALENDER_START_DATE = "startDate";
    public static final String TAG_CALENDER_START_TIME = "startTime";
    public static final String TAG_CALENDER_END_DATE = "endDate";
    public static final String TAG_CALENDER_END_TIME = "endTime";
    public static final String TAG_CALENDER_ORGANIZER = "organizer";
    public static final String TAG_CALENDER_URI = "uri";
    public static final String TAG_CALENDER_BACKEND = "backend";
    public static final String TAG_CALENDER_REMINDER = "reminder";
    public static final String TAG_CALENDER_REMINDERTYPE = "reminderType";

    /**
     * The only snake_case key in the class, "joined_participants"; the calendar keys that follow
     * are back to camel case.
     */
    public static final String TAG_CALENDER_PARTICIPANTS = "joined_participants";
    public static final String TAG_CALENDER_IS_JOINABLE="isJoinable";
    public static final String TAG_CALENDER_IS_TODAY="isToday";
    public static final String TAG_CALENDER_MEETINGSTATUS="meetingStatus";

    /**
     * Keys for two login settings.
     */
    public static final String TAG_EDGE_LOGIN_SETTING = "edgeSetting";
    public static final String TAG_MIGRATION_LOGIN_SETTING = "migrationSetting";
}
