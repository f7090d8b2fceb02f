package cip.vvm.appproperties;

import cip.app.VVMAppData;

/**
 * Settings of the voicemail server connection and of the trap call that carries message audio.
 */
public class CallControlProperties
{
    /** Host name or address (with optional port) of the voicemail server. */
    public static String VOICEMAIL_SERVER;
    /** The external application id the trap calls are placed with. */
    public static final String APP_ID = VVMAppData.APP_ID;
    /** Number the server calls when the trap call is used instead of the reverse trap call. */
    public static String TRAP_CALL_NUMBER;
    public static boolean USE_TRAP_INSTEAD_OF_REVERSE_TRAP;
    /**
     * Server type: true for the Unity Connection URL form. Changed at run time when a login finds
     * the other type.
     */
    public static boolean VMSERVER_IS_UNITY_CONNECTION;
    public static long NETWORK_IO_TIMEOUT_MS;
    /** Margin before the server's call timeout at which the idle trap call is hung up. */
    public static long CALL_TIMEOUT_BUFFER_MS;
    public static int NUM_CONNECTION_TEST_RETRIES;
    public static long CHECK_CONNECTION_DELAY;
    /** Time allowed for a dialled trap call to connect. */
    public static int CALL_CONNECT_DELAY;
    /** Time between two checks of the message waiting indicator. */
    public static long MWI_WAIT_TIME;
    /** Idle time after which the message list is refreshed from the server. */
    public static long INACTIVITY_REFRESH;

    private CallControlProperties()
    {
    }

    /**
     * This must run after AppPropertyReader.setSource, or every field gets its default. APP_ID is
     * final and is never reloaded.
     */
    public static void loadProperties()
    {
        // Both default to "" when not provisioned.
        VOICEMAIL_SERVER = AppPropertyReader.getString("voicemail_server", "");
        TRAP_CALL_NUMBER = AppPropertyReader.getString("trap_call_number", "");
        USE_TRAP_INSTEAD_OF_REVERSE_TRAP = AppPropertyReader.getBoolean("use_trap_instead_of_reverse_trap", false);
        // Reloading resets any type that a login changed at run time.
        VMSERVER_IS_UNITY_CONNECTION = AppPropertyReader.getBoolean("vmserver_is_unity_connection", false);
        NETWORK_IO_TIMEOUT_MS = AppPropertyReader.getLong("network_io_timeout_ms", 30000);
        CALL_TIMEOUT_BUFFER_MS = AppPropertyReader.getLong("call_timeout_buffer_ms", 5000);
        NUM_CONNECTION_TEST_RETRIES = AppPropertyReader.getInt("num_connection_test_retries", 5);
        CHECK_CONNECTION_DELAY = AppPropertyReader.getLong("check_connection_delay", 500);
        CALL_CONNECT_DELAY = AppPropertyReader.getInt("call_connect_delay", 3000);
        MWI_WAIT_TIME = AppPropertyReader.getLong("mwi_wait_time", 5000);
        // The default 600000 ms is 10 minutes.
        INACTIVITY_REFRESH = AppPropertyReader.getLong("inactivity_refresh", 600000);
    }
}
