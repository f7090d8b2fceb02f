package cip.vvm.appproperties;

/**
 * Logging settings: the level ("debug", "comm", "info" or "warn"), an optional filter of logger
 * names joined by "_", and whether messages carry a time stamp.
 */
public class WidgetsUtils
{
    public static String LOG_LEVEL;
    public static String LOG_FILTER;
    public static boolean LOG_TIMESTAMP;

    private WidgetsUtils()
    {
    }

    public static void initLogProperties()
    {
        // With no filter, the default is null.
        LOG_LEVEL = AppPropertyReader.getString("log_level", "info");
        LOG_FILTER = AppPropertyReader.getString("log_filter", null);
        LOG_TIMESTAMP = AppPropertyReader.getBoolean("log_timestamp", false);
    }
}
