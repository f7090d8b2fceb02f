/*
 * Each trace wrapper forwards to TraceDefaults.traceInterface only when TraceDefaults.checkLevel
 * passes for its own level, and the file helpers map a FileSystem path to its mounted location
 * before using it; deleteFile reports its outcome through the debug wrapper.
 */
package cip.headset;

import cip.io.FileSystem;
import cip.logger.Level;

import java.io.File;

/**
 * Tracing wrappers that check the level first, plus the file helpers of the headset package.
 */
public class HeadsetUtils {

    /**
     * The level check comes before the call, so nothing is forwarded below the set level, but the
     * caller still builds the message string.
     */
    public static void debug(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(component, method, message);
        }
    }

    public static void info(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.INFO)) {
            TraceDefaults.traceInterface.info(component, method, message);
        }
    }

    public static void notice(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.NOTICE)) {
            TraceDefaults.traceInterface.notice(component, method, message);
        }
    }

    public static void warn(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.WARN)) {
            TraceDefaults.traceInterface.warn(component, method, message);
        }
    }

    public static void error(final String component, String method, String message) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(component, method, message);
        }
    }

    /**
     * This is gated at ERROR: it writes e.toString() as one error line, then the full stack trace.
     */
    public static void printStackTrace(final String component, String method, Throwable e) {
        if (TraceDefaults.checkLevel(Level.ERROR)) {
            TraceDefaults.traceInterface.error(component, method, e.toString());
            TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * Maps a FileSystem path to the path on the mounted filesystem.
     */
    public static String getActualPath(String path) {
        return FileSystem.getActualPath(path);
    }

    /**
     * Deletes the file at the given FileSystem path, if there is one.
     */
    public static boolean deleteFile(String path) {
        File file = new File(FileSystem.getActualPath(path));
        // Because && short-circuits, delete is called only when isFile() is true, so a directory
        // or a missing path returns false.
        boolean deleted = file.isFile() && file.delete();
        // The trace shows the caller's FileSystem path, not the mapped one.
        debug(HeadsetUtils.class.getName(), "deleteFile", path + " deleted=" + deleted);
        return deleted;
    }
}
