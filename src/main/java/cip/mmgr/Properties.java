/*
 * Collects the string keys that name the Media Manager's device state and settings, plus a few
 * integer codes for sidetone levels, so other code can refer to a constant instead of repeating
 * the dotted text. Nothing here computes or holds a changing value, and the class cannot be
 * instantiated. State keys sit under "device.mediamanager". Most settings keys sit under
 * "device.settings.mediamanager". HEADSET_DEFAULT_AUDIO is the one settings key outside that
 * branch.
 */
package cip.mmgr;

/**************************************************************************
 * Class for all the properties used by the Media Manager component.
 **************************************************************************
 */
public final class Properties
{
    // ---------------------------------------------------------------------
    // Media Manager device state.
    // ---------------------------------------------------------------------
    public static final String RINGER_ACTIVE = "device.mediamanager.ringeractive";
    /**
     * The key text ends in "headsetstate" rather than following the "...active" pattern of its
     * neighbours, so anything matching on the literal string must use that spelling.
     */
    public static final String HEADSET_ACTIVE = "device.mediamanager.headsetstate";
    public static final String SPEAKER_ACTIVE = "device.mediamanager.speakeractive";
    public static final String MUTE_ACTIVE = "device.mediamanager.muteactive";
    public static final String HOOKSWITCH_STATE = "device.mediamanager.hookswitchstate";
    /**
     * These device-state keys lack the "settings" segment, so they do not start with the
     * MEDIAMANAGER_BASE prefix that every key from there down to HEADSET_DEFAULT_AUDIO shares.
     */
    public static final String STREAMING_FAILURE = "device.mediamanager.streamingfailure";

    // ---------------------------------------------------------------------
    // Media Manager settings.
    // ---------------------------------------------------------------------
    public static final String MEDIAMANAGER_BASE = "device.settings.mediamanager";
    /**
     * Each output path (handset, headset, speaker, ringer, external speaker) has its own volume
     * key, separate from the USB headset volume key further down.
     */
    public static final String HANDSET_VOLUME = "device.settings.mediamanager.handsetvolumelevel";
    public static final String HEADSET_VOLUME = "device.settings.mediamanager.headsetvolumelevel";
    public static final String SPEAKER_VOLUME = "device.settings.mediamanager.speakervolumelevel";
    public static final String RINGER_VOLUME = "device.settings.mediamanager.ringervolumelevel";
    public static final String EXT_SPEAKER_VOLUME = "device.settings.mediamanager.extspeakervolumelevel";
    /**
     * The active path and the default path are two separate keys, so the current route and the
     * configured default can hold different values.
     */
    public static final String ACTIVE_AUDIO_PATH  = "device.settings.mediamanager.activeaudiopath";
    public static final String DEFAULT_AUDIO_PATH = "device.settings.mediamanager.defaultaudiopath";
    public static final String MUTE_STATE = "device.settings.mediamanager.mutestate";
    /**
     * Unlike the device-state keys above, this "active" flag lives in the settings branch.
     */
    public static final String EHOOK_ACTIVE         = "device.settings.mediamanager.ehookactive";
    /**
     * Headset sidetone level codes. Their numeric order is not their strength order: NORMAL is 0,
     * HIGH 1, MEDIUM 2, LOW 3 and OFF 4. Code must therefore compare against the named codes
     * rather than rank levels with < or >.
     */
    public static final int HEADSET_SIDETONE_NORMAL = 0;
    public static final int HEADSET_SIDETONE_HIGH   = 1;
    public static final int HEADSET_SIDETONE_MEDIUM = 2;
    public static final int HEADSET_SIDETONE_LOW    = 3;
    public static final int HEADSET_SIDETONE_OFF    = 4;
    /**
     * Key for the headset sidetone setting, whose level codes are the five constants just above.
     */
    public static final String HEADSET_SIDETONE = "device.settings.mediamanager.headsetsidetone";

    // Wideband settings
    public static final String HEADSET_WIDEBAND_PROPERTY_NAME_DEPRECATED = "device.settings.mediamanager.headsetwideband";
    /**
     * Two keys exist for headset wideband. The deprecated one reads "headsetwideband" and this one
     * "widebandheadset", the same words swapped, so a lookup under one key does not match the
     * other.
     */
    public static final String HEADSET_WIDEBAND_PROPERTY_NAME = "device.settings.mediamanager.widebandheadset";
    /**
     * The handset key uses the same word order as the current headset key, with no deprecated
     * counterpart.
     */
    public static final String HANDSET_WIDEBAND_PROPERTY_NAME = "device.settings.mediamanager.widebandhandset";

    // ---------------------------------------------------------------------
    // USB headset settings.
    // ---------------------------------------------------------------------
    public static final String USB_HEADSET_VOLUME           = "device.settings.mediamanager.usbheadsetvolumelevel";
    /**
     * Like the sidetone and gain keys below it, this USB headset key ends in "level".
     */
    public static final String USB_HEADSET_EQUALIZATION     = "device.settings.mediamanager.usbheadsetequalizationlevel";
    public static final String USB_HEADSET_SIDETONE         = "device.settings.mediamanager.usbheadsetsidetonelevel";
    public static final String USB_HEADSET_GAIN             = "device.settings.mediamanager.usbheadsetgainlevel";
    public static final String USB_HEADSET_FIRMWARE_VERSION = "device.settings.mediamanager.usbheadsetfirmwareversion";
    /**
     * The three dongle keys carry an "sk" segment in their key text that the constant names leave
     * out, so the text cannot be rebuilt from the constant names.
     */
    public static final String DONGLE_MODEL_NAME            = "device.settings.mediamanager.skdonglemodelname";
    public static final String DONGLE_SERIAL_NUMBER         = "device.settings.mediamanager.skdongleserialnumber";
    public static final String DONGLE_FIRMWARE_VERSION      = "device.settings.mediamanager.skdonglefirmwareversion";
    public static final String USB_HEADSET_UPGRADE_STATUS   = "device.settings.mediamanager.usbheadsetupgradestatus";
    public static final String USB_DOCK_MODEL_NAME          = "device.settings.mediamanager.usbdockmodelname";
    /**
     * The model name key for the headset is separate from the dock and dongle model name keys
     * above.
     */
    public static final String USB_HEADSET_MODEL_NAME       = "device.settings.mediamanager.usbheadsetmodelname";

    // Headset management
    public static final String USB_HEADSET_SERIAL_NUMBER        = "device.settings.mediamanager.usbheadsetserialnumber";
    /**
     * Each serial number key is kept per device, with separate keys for the headset, the dock and
     * the dongle.
     */
    public static final String USB_DOCK_SERIAL_NUMBER           = "device.settings.mediamanager.usbdockserialnumber";
    public static final String USB_HEADSET_SETTING_DONE         = "device.settings.mediamanager.usbheadsetsettingdone";
    public static final String USB_HEADSET_VOICE_BANDWIDTH      = "device.settings.mediamanager.usbheadsetvoicebandwidth";
    public static final String USB_HEADSET_RADIO_RANGE          = "device.settings.mediamanager.usbheadsetradiorange";
    public static final String USB_HEADSET_BT_STATE             = "device.settings.mediamanager.usbheadsetbtstate";
    public static final String USB_HEADSET_CONFERENCE_STATE     = "device.settings.mediamanager.usbheadsetconferencestate";
    public static final String USB_HEADSET_UPGRADE_SOURCE       = "device.settings.mediamanager.usbheadsetupgradesource";
    /**
     * The noise cancellation key ends in "level" like the equalization, sidetone and gain keys,
     * unlike its unsuffixed neighbours.
     */
    public static final String USB_HEADSET_NOISE_CANCELLATION   = "device.settings.mediamanager.usbheadsetnoisecancellationlevel";

    /**
     * USB headset feature switches. Unlike the level keys above, none of these key texts carries a
     * "level" suffix.
     */
    public static final String USB_HEADSET_AUTO_MUTE            = "device.settings.mediamanager.usbheadsetautomute";
    public static final String USB_HEADSET_AUTO_ANSWER_CALL     = "device.settings.mediamanager.usbheadsetautoanswercall";
    public static final String USB_HEADSET_AUTO_PLAY_PAUSE      = "device.settings.mediamanager.usbheadsetautoplaypause";
    public static final String USB_HEADSET_DND_SYNC             = "device.settings.mediamanager.usbheadsetdndsync";
    public static final String USB_HEADSET_VOICE_ASSISTANT      = "device.settings.mediamanager.usbheadsetvoiceassistant";
    public static final String USB_HEADSET_END_CALL_ON_DOCK     = "device.settings.mediamanager.usbheadsetendcallondock";

    // Battery settings
    public static final String USB_HEADSET_BATTERY_LEVEL        = "device.settings.mediamanager.usbheadsetbatterylevel";

    /**
     * One notification key per headset or call event, each with the "usbnotification" prefix in
     * its text.
     */
    public static final String USB_NOTIFICATION_HEADSET_ON      = "device.settings.mediamanager.usbnotificationheadseton";
    public static final String USB_NOTIFICATION_HEADSET_OFF     = "device.settings.mediamanager.usbnotificationheadsetoff";
    public static final String USB_NOTIFICATION_LOW_BATTERY     = "device.settings.mediamanager.usbnotificationlowbattery";
    public static final String USB_NOTIFICATION_CALL_ENDED      = "device.settings.mediamanager.usbnotificationcallended";
    public static final String USB_NOTIFICATION_CALL_IGNORED    = "device.settings.mediamanager.usbnotificationcallignored";
    public static final String USB_NOTIFICATION_CALL_REJECTED   = "device.settings.mediamanager.usbnotificationcallrejected";
    /**
     * The key text spells out "first" and "second" where the constant names use 1ST and 2ND.
     */
    public static final String USB_NOTIFICATION_1ST_INCOMING_CALL   = "device.settings.mediamanager.usbnotificationfirstincomingcall";
    public static final String USB_NOTIFICATION_2ND_INCOMING_CALL   = "device.settings.mediamanager.usbnotificationsecondincomingcall";
    public static final String USB_NOTIFICATION_HEADSET_MUTE    = "device.settings.mediamanager.usbnotificationheadsetmute";
    /**
     * The key text reads "usbnotificationmutermeinder". Code that matches the literal instead of
     * using this constant must use exactly that text.
     */
    public static final String USB_NOTIFICATION_MUTE_REMINDER   = "device.settings.mediamanager.usbnotificationmutermeinder";
    public static final String USB_NOTIFICATION_BUSY_LIGHT      = "device.settings.mediamanager.usbnotificationbusylight";

    /**
     * The locale key belongs to the USB headset group; the aux group below has no locale key.
     */
    public static final String USB_HEADSET_LOCALE               = "device.settings.mediamanager.usbheadsetlocale";

    // ---------------------------------------------------------------------
    // Aux headset settings.
    // ---------------------------------------------------------------------
    public static final String AUX_HEADSET_EQUALIZATION     = "device.settings.mediamanager.auxheadsetequalizationlevel";
    /**
     * The aux keys mirror the USB headset keys with "aux" in place of "usb". The aux set is
     * smaller: it has no volume, dongle, noise cancellation, feature switch, battery, notification
     * or locale keys.
     */
    public static final String AUX_HEADSET_SIDETONE         = "device.settings.mediamanager.auxheadsetsidetonelevel";
    public static final String AUX_HEADSET_GAIN             = "device.settings.mediamanager.auxheadsetgainlevel";
    public static final String AUX_HEADSET_FIRMWARE_VERSION = "device.settings.mediamanager.auxheadsetfirmwareversion";
    public static final String AUX_HEADSET_UPGRADE_STATUS   = "device.settings.mediamanager.auxheadsetupgradestatus";
    public static final String AUX_DOCK_MODEL_NAME          = "device.settings.mediamanager.auxdockmodelname";
    // Headset management
    public static final String AUX_DOCK_SERIAL_NUMBER          = "device.settings.mediamanager.auxdockserialnumber";

    /**
     * The aux headset model and serial keys follow the dock keys here, the reverse of the USB
     * group's order.
     */
    public static final String AUX_HEADSET_MODEL_NAME       = "device.settings.mediamanager.auxheadsetmodelname";
    public static final String AUX_HEADSET_SERIAL_NUMBER        = "device.settings.mediamanager.auxheadsetserialnumber";
    public static final String AUX_HEADSET_SETTING_DONE         = "device.settings.mediamanager.auxheadsetsettingdone";
    public static final String AUX_HEADSET_VOICE_BANDWIDTH      = "device.settings.mediamanager.auxheadsetvoicebandwidth";
    public static final String AUX_HEADSET_RADIO_RANGE          = "device.settings.mediamanager.auxheadsetradiorange";
    public static final String AUX_HEADSET_BT_STATE             = "device.settings.mediamanager.auxheadsetbtstate";
    public static final String AUX_HEADSET_CONFERENCE_STATE     = "device.settings.mediamanager.auxheadsetconferencestate";
    public static final String AUX_HEADSET_UPGRADE_SOURCE       = "device.settings.mediamanager.auxheadsetupgradesource";

    // ---------------------------------------------------------------------
    // Indicates whether the default audio route is in the headset.
    // ---------------------------------------------------------------------
    public static final String HEADSET_DEFAULT_AUDIO       = "device.settings.isheadsetdefaultaudio";

    // ---------------------------------------------------------------------
    // Bluetooth headset settings
    // ---------------------------------------------------------------------
    public static final String BT_HEADSET_SETTINGS = "device.settings.mediamanager.btheadsetsettings";
    /**
     * A single key for the current default headset sits beside the Bluetooth settings key in the
     * mediamanager settings branch.
     */
    public static final String CURRENT_DEFAULT_HEADSET = "device.settings.mediamanager.currentdefaultheadset";

    /**
     * Unlike the five headset sidetone levels, handset sidetone is a two-value switch using the ON
     * and OFF codes below.
     */
    public static final String HANDSET_SIDETONE = "device.settings.mediamanager.handsetsidetone";
    /**
     * ON is 1 and OFF is 0, the reverse of the headset scheme, where OFF is 4.
     */
    public static final int HANDSET_SIDETONE_ON  = 1;
    public static final int HANDSET_SIDETONE_OFF = 0;

    /**
     * Alert-related settings keys share the same mediamanager settings prefix as the audio keys.
     */
    public static final String NOISE_ALERT = "device.settings.mediamanager.noisealert";
    public static final String VIDEO_MUTE_STATE = "device.settings.mediamanager.videomutestate";
    /**
     * Key for a ringer volume toast flag, kept apart from the RINGER_VOLUME level key.
     */
    public static final String RINGER_VOLUME_TOAST_ALLOW = "device.settings.mediamanager.ringervolumetoastallow";

    /**
     * Last key in the class. It also uses the mediamanager settings prefix.
     */
    public static final String CMS_UNMUTE_ALERT = "device.settings.mediamanager.cmsunmutealert";


    /**
     * Private and empty, so the class, which is also final, only holds constants and cannot be
     * instantiated or subclassed from outside.
     */
    private Properties()
    {
    }
}
