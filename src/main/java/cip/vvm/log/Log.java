package cip.vvm.log;

/**
 * Static entry point of the application's logging: passes each message with its level to the
 * Logger, and drops it while no Logger has been initialised.
 */
public class Log {

    private Log() {
    }

    /**
     * Returns false while no Logger exists.
     */
    public static boolean isDebugEnabled() {
        Logger logger = Logger.getInstance();
        return logger != null && logger.isDebugEnabled();
    }

    /**
     * Same as debug.
     */
    public static void d(String tag, String message) {
        log(tag, Logger.LOG_LEVEL_DEBUG, message);
    }

    public static void debug(String tag, String message) {
        log(tag, Logger.LOG_LEVEL_DEBUG, message);
    }

    public static void info(String tag, String message) {
        log(tag, Logger.LOG_LEVEL_INFO, message);
    }

    public static void warn(String tag, String message) {
        log(tag, Logger.LOG_LEVEL_WARN, message);
    }

    public static void error(String tag, String message) {
        log(tag, Logger.LOG_LEVEL_ERROR, message);
    }

    /**
     * The Logger is fetched on each call, so messages logged before it exists are dropped and
     * later ones reach it.
     */
    private static void log(String tag, int level, String message) {
        Logger logger = Logger.getInstance();
        if (logger != null) {
            logger.log(tag, level, message);
        }
    }
}
