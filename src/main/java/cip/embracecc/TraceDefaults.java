package cip.embracecc;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

/**
 * defines the layout of the console commands - this class is for tracing purposes only
 */
class TraceDefaults {
    /**
     * used for trace output
     */
    private static Level level = Level.DEBUG;

    /**
     * the one and only service for trace purpose
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);

    /**
     * interface for trace command functionality
     */
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    /**
     * Both services are looked up while the class initializes; if a lookup returns null,
     * initialization fails and the class cannot be used.
     */
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace tr = (ITrace) traceService.getInterface(ITrace.class);


    /**
     * Name of trace category, must be equal to the bundle name (has to be unique).
     */
    static final String TRACE_NAME = "cip.embracecc";

    /**
     * Textual representation of the category
     */
    static final String TRACE_DISPLAYNAME = "EMBRACECC";

    /**
     * Tooltip for the category
     */
    static final String TRACE_TOOLTIP = "";

    /**
     * the category visible in console
     */
    static final Category category = new Category(
            TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP);

    /**
     * These reset commands only register the command; their listeners ignore level changes and
     * return an empty reply.
     */
    static final Category category_resetsoft = new Category(
            TRACE_NAME, "reset", "soft", "", "", "");
    static final Category category_resethard = new Category(
            TRACE_NAME, "reset", "hard", "", "", "");
    static final String BT_REGISTER = "bt register";
    /**
     * level.toString() is evaluated only once, during class initialization, so later setLevel
     * calls do not change the level text these categories were built with.
     */
    static final Category show_register = new Category(
            TRACE_NAME, "show", BT_REGISTER, "", level.toString(), "");
    static final String BT_ANSWERCALL = "bt answer";
    static final Category answercall_register = new Category(
            TRACE_NAME, "show", BT_ANSWERCALL, "", level.toString(), "");
    static final String BT_ENDCALL = "bt end";
    static final Category endcall_register = new Category(
            TRACE_NAME, "show", BT_ENDCALL, "", level.toString(), "");

    /**
     * activation of tracing is done at runtime with setLevel
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        // Every listener that sets the level writes to the same static field, so a level set
        // through any of these commands affects checkLevel for the whole bundle.
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest(String request) {
            // Unlike the command listeners, which return an empty string, the category listener
            // returns null.
            return null;
        }
    };

    static TraceCmdListenerIF listener_resetsoft = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest(String request) {
            return "";
        }
    };
    static TraceCmdListenerIF listener_resethard = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest(String request) {
            return "";
        }
    };
    static TraceCmdListenerIF listener_register = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest(String request) {
            return "";
        }
    };

    static TraceCmdListenerIF listener_answercall = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest(String request) {
            String s = "";
            try {
                // The reply is a fixed string, and nothing in the try block throws, so the catch
                // is never reached.
                s = "HfuAppAnswerCallCmd!!";
            } catch (RuntimeException e) {
                if (checkLevel(Level.ERROR)) {
                    tr.printStackTrace(e);
                }
            }

            return s;
        }
    };

    static TraceCmdListenerIF listener_endcall = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest(String request) {
            String s = "";
            try {
                s = "HfuAppEndCallCmd!!";
            } catch (RuntimeException e) {
                if (checkLevel(Level.ERROR)) {
                    tr.printStackTrace(e);
                }
            }
            return s;
        }
    };


    /*
	 * Register the category and listener in SystemManager
	 */
    static {
        // The category is registered once, with registerCategory; the other entries are registered
        // as commands. This block runs the first time the class is used, and only after the fields
        // above it have been set, which is why it comes last.
        traceManager.registerCategory(category, listener);
        traceManager.registerCmd(category_resetsoft, listener_resetsoft);
        traceManager.registerCmd(category_resethard, listener_resethard);

        traceManager.registerCmd(show_register, listener_register);
        traceManager.registerCmd(answercall_register, listener_answercall);
        traceManager.registerCmd(endcall_register, listener_endcall);
    }

    /**
     * filter that accepts every name
     */
    static boolean decide(String name) {
        return true;
    }

    /**
     * use the check before generating tracing output
     *
     * @param l the level of the trace statement
     * @return true if tracing on that level is enabled
     *         <p/>
     *         example usage:  if( checkLevel( Level.INFO ) ){ tr.info(...); }
     */
    static boolean checkLevel(Level l) {
        // For example, with level at DEBUG, ERROR passes and the trace is printed.
        return l.isGreaterOrEqual(level);
    }


}
