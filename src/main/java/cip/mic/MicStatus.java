package cip.mic;

/**
 * Constant holder only; the private constructor blocks instances.
 */
public final class MicStatus {

    // Wireless mic status
    public static final int  WIRELESS_MIC_UNPAIRED = 0;         // Wireless mic is not paired
    /**
     * Values 0 to 14 are unique within this first group, so a status can be matched by value
     * alone.
     */
    public static final int  WIRELESS_MIC_PAIRED = 1;           // Wireless mic is paired, but not linked
    public static final int  WIRELESS_MIC_LINKED = 2;           // Wireless mic is linked and ready for use
    public static final int  WIRELESS_MIC_PAIRING = 3;          // Wireless mic is pairing
    public static final int  WIRELESS_MIC_LINKING = 4;          // Wireless mic is linking
    public static final int  WIRELESS_MIC_OFF = 5;              // Wireless mic is powered off
    public static final int  WIRELESS_MIC_CHARGING = 6;         // Wireless mic is charging
    public static final int  WIRELESS_MIC_OFF_BAT = 7;          // Wireless mic is powered off and low battery in standby
    public static final int  WIRELESS_MIC_LOST_LINK = 8;        // Wireless mic isn't linked anymore
    public static final int  WIRELESS_MIC_UPGRADING = 9;        // Wireless mic is upgrading software
    public static final int  WIRED_MIC_DISCONNECTED = 10;       // Wired mic is disconnected
    public static final int  WIRED_MIC_CONNECTED = 11;          // Wired mic is connected
    public static final int  WIRED_IGNORED = 12;                // Wired mic is connected, but the mic event is ignored
    public static final int  WIRELESS_STANDBY = 13;             // Wireless mic is in standby
    public static final int  IGNORED_IN_DAISY = 14;             // Mic event ignored because in daisy config

    // Callback values for Voicecommand
    public static final int  VO_WIRELESS_MIC_UNPAIRED = 0;          // Wireless mic is not paired
    /**
     * The Voicecommand codes reuse numbers: the wired values 0 and 2 clash with
     * VO_WIRELESS_MIC_UNPAIRED and VO_WIRELESS_MIC_PAIRED, and the charging, upgrading and
     * subordinate flags are separate 0/1 pairs. Read each value only in the context of the event
     * it came with.
     */
    public static final int  VO_WIRELESS_MIC_PAIRING = 1;           // Wireless mic is pairing
    public static final int  VO_WIRELESS_MIC_PAIRED = 2;            // Wireless mic is paired and linked
    public static final int  VO_WIRELESS_MIC_LOST_LINK = 3;         // Wireless mic was unpaired and is trying reconnect
    public static final int  VO_WIRED_MIC_DISCONNECTED = 0;         // Wired mic is disconnected
    public static final int  VO_WIRED_MIC_CONNECTED = 2;            // Wired mic is connected

    public static final int  VO_WIRELESS_MIC_NOCHARGING = 0;        // Wireless mic is not charging
    public static final int  VO_WIRELESS_MIC_CHARGING = 1;          // Wireless mic is charging
    public static final int  VO_WIRELESS_MIC_NOUPGRADING = 0;       // Wireless mic is not upgrading
    public static final int  VO_WIRELESS_MIC_UPGRADING = 1;         // Wireless mic is upgrading

    public static final int  VO_SUBORDINATE_NOT_READY = 0;          // Mic is not linked to subordinate yet   
    public static final int  VO_SUBORDINATE_READY = 1;              // Mic is linked to subordinate

    private MicStatus() {

    }
}
