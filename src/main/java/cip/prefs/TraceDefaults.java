/*
 * Sets up tracing for the preferences package. When the class loads, it fetches the trace command
 * and trace services from SystemManager and defines the categories shown to the trace command. It
 * also supplies listeners that answer "show" requests with the current contrast, brightness or
 * video bandwidth. Every listener writes to the one static level field. Each logging helper checks
 * its level against that field through checkLevel, so the most recent setLevel from any listener
 * governs all output.
 */
package cip.prefs;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;
import cip.video.VideoBandwidthProperty;

class TraceDefaults {

    /**
     * Threshold for checkLevel, NOTICE until a listener's setLevel replaces it. It must stay
     * declared above category, because static fields initialize in textual order and category
     * reads it.
     */
    private static Level level = Level.NOTICE;

    private static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * Relies on traceManagerService above being initialized first, by the same textual order.
     */
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

    private static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    static final String TRACE_NAME = "cip.prefs";
    static final String TRACE_DISPLAYNAME = "prefs";
    static final String TRACE_TOOLTIP = "";

    /**
     * The level string is read once at class initialization, so later setLevel calls do not change
     * what this category was built with.
     */
    static final Category category = new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP, level.toString());

    static final String brightness = "brightness";
    static final String contrast = "contrast";
    static final Category show_brightness = new Category(TRACE_NAME, "show", brightness, "", "", "");
    static final Category show_contrast = new Category(TRACE_NAME, "show", contrast, "", "", "");

    private TraceDefaults() {
    }

    /**
     * Accepts level changes for the main category; its userRequest produces no text and returns
     * null.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        @Override
        public String userRequest(String userName) {
            return null;
        }
    };

    static TraceCmdListenerIF listener_contrast = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        // Builds a two-row table: a header of Id, Device and Contrast, and a row of 1, Phone and
        // the property's value. Tabs separate the fields, and the last two fields pass through
        // formatStringByLength with width 23. Any exception, such as a failed cast of the
        // looked-up property, is caught and the text appended so far is returned, so a failure at
        // getValue still yields the header line. The stack trace is printed only when ERROR passes
        // checkLevel.
        @Override
        public String userRequest(String userName) {
            StringBuffer sb = new StringBuffer("");
            try {
                ContrastProperty prop = (ContrastProperty) SystemManager.getPropertyManager()
                        .getProperty("device.preferences.contrastproperty");
                sb.append("\n");
                sb.append("Id");
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength("Device",
                        23));
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength("Contrast",
                        23));

                sb.append("\n");

                sb.append("1");
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength("Phone",
                        23));
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength(String.valueOf(prop.getValue()),
                        23));
                sb.append("\n");
            } catch (Exception e) {
                if (checkLevel(Level.ERROR)) {
                    traceInterface.printStackTrace(e);
                }
            }
            return sb.toString();
        }
    };

    static TraceCmdListenerIF listener_brightness = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        // Same layout as the contrast listener, with Brightness in the header and the brightness
        // property's value in the row.
        @Override
        public String userRequest(String userName) {
            StringBuffer sb = new StringBuffer("");
            try {
                BrightnessProperty prop = (BrightnessProperty) SystemManager.getPropertyManager()
                        .getProperty("device.preferences.brightnessproperty");
                sb.append("\n");
                sb.append("Id");
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength("Device",
                        23));
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength("Brightness",
                        23));

                sb.append("\n");

                sb.append("1");
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength("Phone",
                        23));
                sb.append("\t");
                sb.append(StringUtil.formatStringByLength(String.valueOf(prop.getValue()),
                        23));
                sb.append("\n");
            } catch (Exception e) {
                if (checkLevel(Level.ERROR)) {
                    traceInterface.printStackTrace(e);
                }
            }
            return sb.toString();
        }
    };

    static final String TRACE_NAME_BANDWIDTH = "auto.ShowBandwidth";
    static final String TRACE_DISPLAYNAME_BANDWIDTH = "bandwidth";
    static final Category showBandwidth = new Category(TRACE_NAME_BANDWIDTH, "show",
            TRACE_DISPLAYNAME_BANDWIDTH, "", "", "");

    public static TraceCmdListenerIF showBandwidthListener = new TraceCmdListenerIF() {
        @Override
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        @Override
        public String userRequest(String userName) {
            StringBuffer sb = new StringBuffer("");

            // Only RuntimeException is caught here; on failure the result still holds the "Show
            // Bandwidth:" line appended before the lookup.
            try {
                sb.append("Show Bandwidth:"+"\n");

                VideoBandwidthProperty bandWidthProp = (VideoBandwidthProperty)
                SystemManager.getPropertyManager().getProperty("device.preferences.video.bandwidth");

                // The stored value is turned into text by the property's own getCommandOutputName.
                sb.append(bandWidthProp.getCommandOutputName(bandWidthProp.getValue()));
            } catch (RuntimeException e) {
                if (checkLevel(Level.ERROR)) {
                    traceInterface.printStackTrace(e);
                }
            }
            return (sb.toString());
        }
    };

    /**
     * Forwards to the trace interface only when checkLevel(Level.DEBUG) is true; the helpers below
     * follow the same pattern with their own level.
     */
    static void debug(String methodName, String variableName, String message) {
        if (checkLevel(Level.DEBUG)) {
            traceInterface.debug(methodName, variableName, message);
        }
    }

    static void notice(String methodName, String variableName, String message) {
        if (checkLevel(Level.NOTICE)) {
            traceInterface.notice(methodName, variableName, message);
        }
    }

    static void warn(String methodName, String variableName, String message) {
        if (checkLevel(Level.WARN)) {
            traceInterface.warn(methodName, variableName, message);
        }
    }

    static void info(String methodName, String variableName, String message) {
        if (checkLevel(Level.INFO)) {
            traceInterface.info(methodName, variableName, message);
        }
    }

    static void error(String methodName, String variableName, String message) {
        if (checkLevel(Level.ERROR)) {
            traceInterface.error(methodName, variableName, message);
        }
    }

    /**
     * Returns true for every method name; methodName is not consulted.
     */
    static boolean decide(String methodName) {
        return (true);
    }

    /**
     * True when the given message level is greater than or equal to the current threshold per
     * Level.isGreaterOrEqual. Raising the threshold through setLevel therefore suppresses
     * lower-level helpers and the listeners' stack traces.
     */
    static boolean checkLevel(Level level) {
        return (level.isGreaterOrEqual(TraceDefaults.level));
    }

}
