package cip.vvm.appproperties;

/**
 * Timings of the user interface.
 */
public class AppProperties
{
    /** Idle time before the timeout alert shows. */
    public static int TIME_FROM_START_TO_ALERT_MILLI_SECS;
    /** Time from the timeout alert to the exit of the application; 0 exits at once. */
    public static int TIME_FROM_ALERT_TO_EXIT_MILLI_SECS;
    /** Time between two steps of the play progress bar. */
    public static long PROGRESS_BAR_STEP_INTERVAL;
    /** A dial request this soon after the previous one is ignored. */
    public static long IGNORE_DIAL_TIME_IN_MILLI_SECS;
    /** Delay from the start of a recording to the start of its timer. */
    public static int DELAY_BEFORE_RECORD_TIMER_START;

    private AppProperties()
    {
    }

    public static void loadProperties()
    {
        // The defaults are 300000 ms, or 5 minutes, to the alert, and then 30000 ms, or 30
        // seconds, to the exit.
        TIME_FROM_START_TO_ALERT_MILLI_SECS = AppPropertyReader.getInt("time_from_start_to_alert_milli_secs", 300000);
        TIME_FROM_ALERT_TO_EXIT_MILLI_SECS = AppPropertyReader.getInt("time_from_alert_to_exit_milli_secs", 30000);
        // This value is read as a long; the int fields are narrowed by getInt.
        PROGRESS_BAR_STEP_INTERVAL = AppPropertyReader.getLong("progress_bar_step_interval", 500);
        IGNORE_DIAL_TIME_IN_MILLI_SECS = AppPropertyReader.getLong("ignore_dial_time_in_milli_secs", 1000);
        DELAY_BEFORE_RECORD_TIMER_START = AppPropertyReader.getInt("delay_before_record_timer_start", 1000);
    }
}
