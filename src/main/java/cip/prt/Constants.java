/*
 * Gathers fixed paths and strings for building PRT archives and sets the remaining paths once, at
 * class load, depending on whether DeviceType.getLogSaveDir() returns a directory. When it does,
 * sources come from that directory's subfolders and everything is staged under /tmp/PRT/. When it
 * does not, the archive goes to /var/log/ and most paths stay null.
 */
package cip.prt;

import cip.cfg.DeviceType;

public class Constants {
    /**
     * These fields are assigned only in the static block below. Those not set in the else branch
     * keep their default null.
     */
    public static String SRC_DIR_CURRENT_LOG;
    public static String SRC_DIR_MAIN_LOG;
    public static String SRC_DIR_LASTIMAGE_LOG;
    public static String SRC_DIR_LASTHOUR_LOG;
    public static String SRC_DIR_CRASH_LOG;
    public static String DST_DIR_PRT_TAR_FILE;
    public static String DST_DIR_MAIN_LOG_IN_PRT_FILE;
    public static String DST_DIR_LASTIMAGE_LOG_IN_PRT_FILE;
    public static String DST_DIR_LASTHOUR_LOG_IN_PRT_FILE;
    public static String DST_DIR_CRASH_LOG_IN_PRT_FILE;
    public static String DST_DIR_BACKTRACE_IN_PRT_FILE;
    public static String PRT_DATA_DIR;
    public static String PRT_DATA_LOGSAVE_DIR;
    public static String PRT_SUBORDINATE_DIR;
    public static String BRCM_VC4_LOGFILE;
    public static String BRCM_VCP_LOG_FILE_PATTERN;

    public static final String DEBUGSH_LOCKFILE = "/tmp/jindo_lockfile";
    public static final String DEBUGSH_CMD = "/usr/sbin/debugsh";
    public static final String BACKTRACE_DIRNAME = "backtraces";
    public static final String SRC_DIR_BACKTRACE = "/usr/local/" + BACKTRACE_DIRNAME;
    public static final String SRC_DIR_TEMP_BACKTRACE = "/tmp/" + BACKTRACE_DIRNAME;
    public static final String SRC_DIR_MINIPRT = "/usr/local/miniprt";
    public static final String PRT_INFRA_SHELL = "/usr/bin/genprt_infra";
    public static final String PRT_FORMAT_VERSION = "3.1";
    public static final String EMAIL_BODY_SEP = "----------------------\n";
    public static final String EMAIL_BODY_SEP_LONG = "=============================================================\n";
    /**
     * These match the separator lines that CommandExecuter writes before each command's output.
     */
    public static final String DEBUGSH_CMD_SEPERATOR_BEGIN = "\n=============================================================";
    public static final String DEBUGSH_CMD_SEPERATOR_END = "----------------------";
    public static final String PRT_LINK_DIR = "/tmp/cache/";    
    public static final String DATE_FORMAT = "yyyyMMdd-HHmmss";
    
    static {
        if (DeviceType.getLogSaveDir() != null) {
            SRC_DIR_CURRENT_LOG = "/var/log/";
            // The subfolder names are appended directly to the returned directory, so with "/x/"
            // the main log path is "/x/main/".
            SRC_DIR_MAIN_LOG = DeviceType.getLogSaveDir() + "main/";
            SRC_DIR_LASTIMAGE_LOG = DeviceType.getLogSaveDir() + "lastimage/";
            SRC_DIR_LASTHOUR_LOG = DeviceType.getLogSaveDir() + "lasthour/";
            SRC_DIR_CRASH_LOG = DeviceType.getLogSaveDir() + "crash/";
            DST_DIR_PRT_TAR_FILE = "/tmp/PRT/";
            PRT_SUBORDINATE_DIR = DST_DIR_PRT_TAR_FILE + "subordinate/";
            PRT_DATA_DIR = DST_DIR_PRT_TAR_FILE + "data/";
            PRT_DATA_LOGSAVE_DIR = PRT_DATA_DIR + "logsave/";
            DST_DIR_MAIN_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/main/";
            DST_DIR_LASTIMAGE_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/lastimage/";
            DST_DIR_LASTHOUR_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/lasthour/";
            DST_DIR_CRASH_LOG_IN_PRT_FILE = PRT_DATA_DIR + "logsave/crash/";
            DST_DIR_BACKTRACE_IN_PRT_FILE = PRT_DATA_DIR + "logsave/" + BACKTRACE_DIRNAME + '/';
        } else {
            // In this branch the lasthour, crash, backtrace, subordinate and logsave paths are
            // never assigned and stay null.
            SRC_DIR_CURRENT_LOG = "/var/log/";
            DST_DIR_PRT_TAR_FILE = SRC_DIR_CURRENT_LOG;
            SRC_DIR_MAIN_LOG = null;
            SRC_DIR_LASTIMAGE_LOG = null;
            DST_DIR_MAIN_LOG_IN_PRT_FILE = null;
            DST_DIR_LASTIMAGE_LOG_IN_PRT_FILE = null;
            PRT_DATA_DIR = null;
        }
        
        BRCM_VC4_LOGFILE = PRT_DATA_DIR + "brcm_vc4.log";
        BRCM_VCP_LOG_FILE_PATTERN = "/tmp/usrlog*";
    }
}
