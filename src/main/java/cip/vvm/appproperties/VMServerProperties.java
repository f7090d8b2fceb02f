package cip.vvm.appproperties;

/**
 * Settings of the voicemail server data source and of message playback.
 */
public class VMServerProperties
{
    public static boolean USE_SECURE_HTTPS_CONNECTION;
    /** The Unity Connection server gives the maximum recording length in ms instead of s. */
    public static boolean CSCSW51965_WORKAROUND;
    /** Reverse trap pilot used when the login gives none. */
    public static String DEFAULT_REVERSE_TRAP_PILOT;
    /** Unity Connection TUI pilot used when the login gives none. */
    public static String UCXN_TUI_PILOT;
    /** Skip steps in ms for messages under 15 s, under 30 s and longer. */
    public static int PLAY_SKIP_INTERVAL_SHORT_MSG;
    public static int PLAY_SKIP_INTERVAL_MED_MSG;
    public static int PLAY_SKIP_INTERVAL_LONG_MSG;
    /** Wait between the start of the server's audio and the start of play, by server type. */
    public static int UCXN_DELAY_BEFORE_AUDIO_START;
    public static long UNITY_DELAY_BEFORE_AUDIO_START;
    /** Wait before the play progress starts, by server type. */
    public static long UCXN_PROGRESS_THREAD_DELAY;
    public static long UNITY_BASE_PROGRESS_THREAD_DELAY;
    /** Server emulator settings. */
    public static boolean SERVER_EMULATOR_LARGE_MSG_COUNT;
    public static boolean SERVER_EMULATOR_NDR_CXN80_SUPPORT;

    private VMServerProperties()
    {
    }

    /**
     * All delays and intervals here are in milliseconds. The defaults skip 2 s, 5 s or 10 s, and
     * the pilots are "" unless provisioned.
     */
    public static void loadProperties()
    {
        USE_SECURE_HTTPS_CONNECTION = AppPropertyReader.getBoolean("use_secure_https_connection", false);
        CSCSW51965_WORKAROUND = AppPropertyReader.getBoolean("cscsw51965_workaround", false);
        DEFAULT_REVERSE_TRAP_PILOT = AppPropertyReader.getString("default_reverse_trap_pilot", "");
        UCXN_TUI_PILOT = AppPropertyReader.getString("ucxn_tui_pilot", "");
        PLAY_SKIP_INTERVAL_SHORT_MSG = AppPropertyReader.getInt("play_skip_interval_short_msg", 2000);
        PLAY_SKIP_INTERVAL_MED_MSG = AppPropertyReader.getInt("play_skip_interval_med_msg", 5000);
        PLAY_SKIP_INTERVAL_LONG_MSG = AppPropertyReader.getInt("play_skip_interval_long_msg", 10000);
        UCXN_DELAY_BEFORE_AUDIO_START = AppPropertyReader.getInt("ucxn_delay_before_audio_start", 500);
        UNITY_DELAY_BEFORE_AUDIO_START = AppPropertyReader.getLong("unity_delay_before_audio_start", 1000);
        UCXN_PROGRESS_THREAD_DELAY = AppPropertyReader.getLong("ucxn_progress_thread_delay", 1000);
        UNITY_BASE_PROGRESS_THREAD_DELAY = AppPropertyReader.getLong("unity_base_progress_thread_delay", 2000);
        SERVER_EMULATOR_LARGE_MSG_COUNT = AppPropertyReader.getBoolean("server_emulator_large_msg_count", false);
        SERVER_EMULATOR_NDR_CXN80_SUPPORT = AppPropertyReader.getBoolean("server_emulator_ndr_cxn80_support", false);
    }
}
