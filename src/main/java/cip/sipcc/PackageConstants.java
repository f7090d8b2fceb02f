/*
 * Holds the constants shared across the sipcc package: property keys, dial-plan and softkey file
 * names, line and call limits, the zero IDs that mean "unspecified", retry timers, prompt and tag
 * IDs, unregistration reason codes, RTP port bounds and media mixing codes. Nearly all of them are
 * compile-time constants. LINE_INIT_MAX and HOME_CALL_HANDLE are the exceptions: they are computed
 * when the class is initialized.
 */
package cip.sipcc;

import cip.callagent.CallHandle;
import cip.callagent.LineHandle;
import cip.cfg.DeviceLines;

/**
 * Final with a private constructor, so it can be neither subclassed nor instantiated, and every
 * member is read statically.
 */
public final class PackageConstants {
    public static final String HEADSET_ACTIVE = "device.mediamanager.headsetstate";
    public static final String SPEAKER_ACTIVE = "device.mediamanager.speakeractive";
    public static final String MESSAGES_PROP_STR ="device.callagent.messages";
    public static final String DEFAULT_PROMPT = "DEFAULT_PROMPT";
    static final String protocol = "SIP";
    static final String version = "2.0";

    // Global trace variable
    static final boolean TRACE_SIPCC = true;

    static final String DP_FILE_NAME = "sip-dialplan.xml";
    static final String ADR_TARGET_FILE_IN_FLASH_NAME = "AppDialRules.xml";
    static final String ADR_REMOTE_FILE_NAME = "AppDialRules.xml";

    static final String DEFAULT_SK_FILE_NAME = "default_keyset.xml";
    static final String XML_RESOURCE_LOC = "/resources/xml/";
    /**
     * Joining two compile-time constants gives another compile-time constant,
     * "/resources/xml/default_keyset.xml", so editing either part changes this path.
     */
    static final String DEFAULT_SK_FILE_PATH = XML_RESOURCE_LOC
                                        + DEFAULT_SK_FILE_NAME;

    /**
     * This is not a constant expression, so the compiler cannot inline it.
     * DeviceLines.getMaxLineCount() runs once, during class initialization, and the result stays
     * fixed after that. Reading this field or HOME_CALL_HANDLE triggers that initialization.
     * Reading an inlined constant such as EMPTY_STR does not.
     */
    static final int LINE_INIT_MAX = DeviceLines.getMaxLineCount();

    static final int CALL_INIT_MAX = 200;


    /**
     * SipCcFeatureAction compares incoming IDs against these zeros. When callId is UNSPEC_CALL_ID
     * it creates a call: on the device if lineId is also UNSPEC_LINE_ID, otherwise on that line.
     */
    static final int UNSPEC_CALL_ID = 0;
    static final int UNSPEC_LINE_ID = 0;

    static final int PRIME_LINE_INSTANCE = 1;

    static final int NUMBER_OF_CALL_MANAGERS = 3;

    static final int MAX_SRST_NUMBER = 1;

    static final String CALLMANAGER_ID = "USECALLMANAGER";

    // Large registration timeout - units is secs.
    static final int LARGEREGTIMEOUT = 600;
    // 30 secs
    static final int UNPROVISION_RETRY_TIMER = 30000;
    /**
     * 1*60*1000 evaluates to 60000, one minute, on the same millisecond scale as the 30000 used
     * for the 30-second timer above.
     */
    static final int CFG_RETRY_TIMER_MIN = 1*60*1000;
    /**
     * 20*1000 evaluates to 20000, which is 20 seconds in milliseconds.
     */
    static final int CFG_RETRY_TIMER_RANGE = 20*1000;

    /**
     * Sets all 32 bits of an int, so the stored value equals -1.
     */
    static final int ALL_SK_ENABLE_MASK  = 0xFFFFFFFF;

    /**
     * Plain numeric IDs with no arithmetic relation to one another. They are public, so callers
     * outside the package can pass them on unchanged.
     */
    public static final int DEFAULT_IDLE_PROMPT   =  119;
    public static final int MWI_PROMPT            =  136;
    public static final int CFWD_PROMPT           =  137;
    public static final int UN_COMPLE_CONF_PROMPT =  138;
    public static final int UN_SETUP_CONF_PROMPT  =  139;
    public static final int DND_PROMPT            =  57;
    public static final int DND_TAG               =  56;
    public static final int HLOG_PROMPT           =  193;
    public static final int ENTER_NUMBER          =  132;
    public static final int TEMP_FAIL_TAG         =  135;
    public static final int DIAL_KEY_TAG          =  581;
    public static final int PRIVACY_TAG           =  154;
    public static final int SRST_IDLE_PROMPT      =  1092;
    public static final int PICKUP_PROMPT         =  117;
    public static final int GPICKUP_PROMPT        =  47;
    public static final int OPICKUP_PROMPT        =  49;
    public static final int MEETME_PROMPT         =  116;
    public static final int PARK_PROMPT           =  114;
    public static final int CONF_PROMPT           =  152;
    public static final int INFO_PROMPT           =  112;
    public static final int ENDCALL_PROMPT        =  51;
    public static final int NEWCALL_PROMPT        =  102;
    public static final int CFWDALL_PROMPT        =  45;
    public static final int REDIAL_PROMPT         =  101;
    public static final int HOLD_PROMPT           =  103;
    public static final int TRNF_PROMPT           =  104;
    public static final int QRT_PROMPT            =  53;
    public static final int MOBILITY_PROMPT       =  43;
    public static final int HUNTGROUP_PROMPT      =  54;
    public static final int CNFLIST_PROMPT        =  52;
    public static final int RMVLAST_PROMPT        =  48;
    public static final int CALLBACK_PROMPT       =  165;
    public static final int MCID_PROMPT           =  46;
    public static final int RECORDING_FAILED      =  80;
    public static final int CONNECTED_PROMPT      =  124;
    public static final int ALLCALLS_PROMPT               = 1348;
    public static final int ALERTINGCALLS_PROMPT          = 3368;
    public static final int ANSWER_PROMPT                 = 111;
    public static final int QSTATUS_PROMPT                = 200;
    public static final int ANSWER_OLDEST                 = 4508;


    // Prompt IDs for the precedence softkeys.
    public static final int PREC_LEVEL_SK = 100;
    /**
     * Together with PREC_LEVEL_SK, these run downward one step at a time, from 100 to 95.
     */
    public static final int PREC_PRIORITY_SK =  99;
    public static final int PREC_IMMEDIATE_SK = 98;
    public static final int PREC_FLASH_SK = 97;
    public static final int PREC_FLASH_OVRD_SK = 96;
    public static final int PREC_EXEC_OVRD_SK = 95;

    /**
     * Holds a single space, not an empty string. SipCcFeatureAction passes it as the second
     * argument of each of its trace calls.
     */
    public static final String EMPTY_STR = " ";

    // Constant to specify if the Ver Stamp status is unavailable.
    public static final String VERSTAMP_UNAVAILABLE = "null";

    static final int AUDIO_DEVICE_HEADSET = 1;
    static final int AUDIO_DEVICE_SPEAKER = 2;
    static final int NOMINAL_AMPLITUDE = 9;


    /**
     * The default range 16384 to 32766 lies inside the allowed bounds 2048 to 65535. 65535 is the
     * largest value a 16-bit port number can hold.
     */
    static final int RTP_DEFAULT_END_PORT = 32766;
    static final int RTP_DEFAULT_START_PORT = 16384;
    static final int RTP_MAX_MEDIA_PORT = 65535;
    static final int RTP_MIN_MEDIA_PORT = 2048;

    static final int FEATURE_INACTIVE_PROMPT_TIMEOUT = 3;
    public static final int ERROR_PASS_LIMIT_PROMPT_TIMEOUT = 5;
    static final int RECORDING_STATUS_TIMEOUT = 3;
    static final int DEFAULT_CALL_STATUS_TIMEOUT = 10;
    static final int RESET_CAUSE_UNSPECIFIED = 0;

    // Unregistration reason codes.
    public static final int UNREG_REASON_UNSPECIFIED = 0;
    /**
     * The codes are sparse (for example 14 then 17, 26 then 32, 115 last), so treat them as fixed
     * identifiers and never as indexes or counts.
     */
    public static final int UNREG_REASON_TCP_TIMEOUT = 10;
    public static final int UNREG_REASON_CM_RESET_TCP = 12;
    public static final int UNREG_REASON_CM_ABORTED_TCP = 13;
    public static final int UNREG_REASON_CM_CLOSED_TCP = 14;
    public static final int UNREG_REASON_REG_TIMEOUT = 17;
    public static final int UNREG_REASON_FALLBACK = 18;
    public static final int UNREG_REASON_PHONE_KEYPAD = 20;
    public static final int UNREG_REASON_RESET_REBOOT = 21;
    public static final int UNREG_REASON_RESET_RESET = 22;
    public static final int UNREG_REASON_RESET_RESTART = 23;
    public static final int UNREG_REASON_PHONE_REG_REJ = 24;
    public static final int UNREG_REASON_PHONE_INITIALIZED = 25;
    public static final int UNREG_REASON_VOICE_VLAN_CHANGED = 26;
    public static final int UNREG_REASON_POWER_SAVE = 32;
    public static final int UNREG_REASON_VERSION_STAMP_MISMATCH = 100;
    public static final int UNREG_REASON_APPLY_CONFIG = 104;
    public static final int UNREG_REASON_CONFIG_RETRY_RESTART = 105;
    public static final int UNREG_REASON_RESET_TO_INACTIVE_PARTITION = 107;
    public static final int UNREG_REASON_VPN_CONNECTIVITY_LOST = 108;
    public static final int UNREG_REASON_FIPS_MODE_CHANGED = 112;
    public static final int UNREG_REASON_SOCKET_ERROR = 113;
    public static final int UNREG_REASON_CRASH = 114;
    public static final int UNREG_REASON_NO_ETH_LINK = 115;

    /**
     * One shared LineHandle with value 0, held through its CallHandle supertype. It is built at
     * class initialization along with LINE_INIT_MAX.
     */
    static final CallHandle HOME_CALL_HANDLE = new LineHandle(0);

    /**
     * These values act as bits: BOTH is 3, which equals LOCAL | REMOTE (1 | 2), and NONE, 0, has
     * no bit set.
     */
    static final int MIXING_PARTY_BOTH = 3;
    static final int MIXING_PARTY_LOCAL = 1;
    static final int MIXING_PARTY_REMOTE = 2;
    static final int MIXING_PARTY_NONE = 0;

    static final int MIXING_MIX = 1;
    static final int MIXING_RELAY = 2;
    static final int MIXING_NONE = 0;

    /**
     * Private, so the constants are reached only through the class name.
     */
    private PackageConstants() {
    }

}
