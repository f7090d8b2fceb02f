package cip.guiapp;

/**
 * this class used to define int constants for idle screen state reaysing in CIP<br/>
 * Definitions, will be used by GUI to update idle screen. <br/>
 * please do not change the int values of each state as it will be used by GUI<br/>
 */
public final class GUIIconConstants {

    /** Description : Icon null, no action on GUI side     <br/> */
    public static final int APP_ICON_NULL = 0;
    /** Description : Lock icon status displayed on GUI side     <br/> */
    public static final int APP_ICON_LOCK = 1;
    /** Description : Loading or spin symbol displayed on GUI side     <br/> */
    public static final int APP_ICON_LOADING = 3;
    /** Description : Enable next navigation button     <br/> */
    public static final int APP_ICON_NEXT_ENABLED = 4;
    /** Description : Network server is connected     <br/> */
	public static final int APP_ICON_NETWORK_CONNECTED = 6;
    /** Description : Network server is not connected     <br/> */
	public static final int APP_ICON_NETWORK_NOT_CONNECTED = 7;
    /** Description : hide the soft key area     <br/> */
	public static final int APP_ICON_HIDE_SOFT_KEY = 8;
	/** Description : local recents     <br/> */
	public static final int APP_BUTTON_LOCAL_RECENTS = 9;
    /** Description : Network server is connected and display SSID     <br/> */
    public static final int APP_ICON_NETWORK_CONNECTED_SSID = 10;
    /** Description : If loading on the content show STOP button. If loading on a modal / popup dialog remove this.     <br/> */
    public static final int APP_ICON_LOADING_SHOWSTOP = 11;

    /**
     * Description :    This is a mask for debugging. By default on a release build this will never trigger because all
     *                  our icon states up to this value fall within bounds of this mask.     <br/>
     */
    public static final int APP_ICON_MASK = 0xf;

    /**
     * Description :    This is a mask that if icon state is in bounds of its value the back button will be greyed out
     *                  (disabled). By default all icon states lower than this value will cause the back button to
     *                  be enabled.     <br/>
     */
    public static final int APP_ICON_MASK_BACK_DISABLED = 0x10;

    /**
     * Empty name, used as the check for "no icon".
     */
    public static final String ICON_CHECK_NULL = "";
    public static final String ICON_WEBEX_BOARD = "webex-board";
    public static final String ICON_WARNING = "warning";
    public static final String ICON_RECENTS = "recents";
    public static final String ICON_LANGUAGE = "language";
    public static final String ICON_BLUETOOTH = "bluetooth";
    public static final String ICON_MUSIC_MODE = "music-mode";
    public static final String ICON_ADJUST_MICROPHONE = "adjust-microphone";
    public static final String ICON_BRIGHTNESS = "brightness";
    public static final String ICON_APPEARANCE = "appearance";
    public static final String ICON_ETHERNET = "ethernet";
    public static final String ICON_SERVICE = "customized-service";
    public static final String ICON_SECURE = "secure";
    public static final String ICON_RESTART = "restart";
    public static final String ICON_RESET_SECURE = "reset-secure";
    public static final String ICON_RESET = "reset";
    public static final String ICON_WIFI = "wifi";
    public static final String ICON_MESSAGES = "messages";
    public static final String ICON_USER_PREFERENCES = "people-circle";
    /**
     * Unlike the other names, this one includes the ".svg" extension.
     */
    public static final String ICON_INFO = "info-circle-filled.svg";
    public static final String ICON_SPINNER = "spinner";

    public static final String ICON_VOLUME_LEVEL = "ringerVolumeLevel";

    public static final String ICON_SPEAKER = "speakers";
    public static final String ICON_ANALOG_HEADSET = "analog_headset";
    public static final String ICON_USB_HEADSET = "headset";
    /**
     * Same value as ICON_BLUETOOTH, so both constants refer to the same icon.
     */
    public static final String ICON_BT_HEADSET = "bluetooth";

    public static final String ICON_CHECK_GREEN = "check-bold-green";
    public static final String ICON_WARNING_RED = "warning-red";
    public static final String ICON_CHECK_MARK = "checkmark";
    /**
     * Same value as ICON_SECURE.
     */
    public static final String ICON_CHECK_SECURE = "secure";

    public static final String ICON_NOISE_DEFAULT = "noise-default";
    public static final String ICON_NOISE_REMOVAL = "noise-removal";
    public static final String ICON_ADVANCED_NOISE_RM = "advanced-noise-removal";

    public static final String ICON_AUX_PORT = "auxport";
    public static final String ICON_USB_CONSOLE = "usb-console";

    public static final String ICON_WORK = "Work-phone";
    public static final String ICON_HOME = "Home-phone";
    public static final String ICON_MOBILE = "Mobile-phone";

    public static final String ICON_HOLD = "callHold";
    public static final String ICON_PARK = "callPark";


    
    /* Message type */

    public static final int ALERT_TYPE_UNKNOWN = 0;
    /**
     * Alert severities go to the GUI as ints; 0 means unknown.
     */
    public static final int ALERT_TYPE_INFO = 1;
    public static final int ALERT_TYPE_WARNING = 2;
    public static final int ALERT_TYPE_ERROR = 3;
    public static final int ALERT_TYPE_CONFIRM = 4;

    /**
     * Marker for a prompt that is longer than allowed, passed as text rather than as an alert
     * type.
     */
    public static final String ALERT_PROMPT_OVER_LENGTH = "StringLengthOver";

    // Avatar: An avatar could be a local icon with avatar URL or a online picture icon with avatar URL, the GUI abstracts
    // an avatar URL from CCAPI which could be directly used by GUI with the URL prefix
    public static final String LOCAL_IMAGE_PREFIX    = "image://local/";
    /**
     * Used in place of an avatar image that cannot be loaded.
     */
    public static final String BROKEN_IMAGE_DEFAULT  = "qrc:/Icon-Library/Others/xsi-default-image-bold.svg";

    // Local avatar includes presence status, call state and non-call state icon.
    public static final String AVATAR_ICON_PARKED  = LOCAL_IMAGE_PREFIX + "AVATAR_PARKED"; // parked
    public static final String AVATAR_ICON_CONFERENCE = LOCAL_IMAGE_PREFIX + "AVATAR_CONFERENCE"; // conference
    public static final String AVATAR_ICON_INTERCOM = LOCAL_IMAGE_PREFIX + "AVATAR_INTERCOM"; // intercom
    public static final String AVATAR_ICON_BARGE = LOCAL_IMAGE_PREFIX + "AVATAR_BARGE"; // barge

    /* XSI SVG icons in GUI side. */
    public static final String XSI_ICON_OFFHOOK = "iconOffhook";
    /**
     * Every XSI icon name begins with XSI_ICON_PREFIX ("icon"); keep that prefix for any new
     * entry.
     */
    public static final String XSI_ICON_ONHOOK = "iconOnhook";
    public static final String XSI_ICON_CONNECTED = "iconConnected";
    public static final String XSI_ICON_INUSE = "iconInuse";
    public static final String XSI_ICON_AUTHENTICATED  = "iconAuthenticated";
    public static final String XSI_ICON_SECURECALL = "iconSecurecall";
    public static final String XSI_ICON_MESSAGES = "iconMessages";
    public static final String XSI_ICON_SPEAKER = "iconSpeaker";
    public static final String XSI_ICON_LOCKED = "iconLocked";
    public static final String XSI_ICON_UNLOCKED = "iconUnlocked";
    public static final String XSI_ICON_HANDSET = "iconHandset";
    public static final String XSI_ICON_RINGIN = "iconRingin";
    public static final String XSI_ICON_HOLD = "iconHold";
    public static final String XSI_ICON_HEADSET = "iconHeadset";
    public static final String XSI_ICON_CHECKED = "iconChecked";
    public static final String XSI_ICON_UNCHECKED = "iconUnchecked";
    public static final String XSI_ICON_RADIOON = "iconRadioOn";
    public static final String XSI_ICON_RADIOOFF = "iconRadioOff";
    public static final String XSI_ICON_BROKEN = "iconBroken";
    public static final String XSI_ICON_PREFIX = "icon";

    public static final String ICON_THEME_DARK = "dark";
    public static final String ICON_THEME_LIGHT = "light";

    /**
     * Same string as ICON_APPEARANCE, but used as an idle screen entry name.
     */
    public static final String IDLE_APPEARANCE = "appearance";
    public static final String IDLE_CALENDAR = "calendar";
    // XSI SVG icons in GUI side. End.

}
