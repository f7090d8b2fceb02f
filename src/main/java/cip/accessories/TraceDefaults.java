/*
 * Holds the accessories module's shared trace level and its trace service handles, which are
 * fetched from SystemManager when the class loads. A debug category is registered with the trace
 * manager. Every listener's setLevel writes the same static level, and checkLevel compares against
 * it. The "show" listeners answer text requests: adrnumber passes text to
 * DialStringHandler.applyADR, adrenable sets Bluetooth.bDebugMode, adrdisable clears it and
 * empties the "device.pbapcalls.all" call history, and btconnecteddevice returns the connected
 * phone name.
 */
package cip.accessories;

import cip.callhist.PBAPCallHistoryProperty;
import cip.callui.DialStringHandler;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.sys.Service;
import cip.sys.SystemManager;

public class TraceDefaults {
    /**
     * Stays NOTICE until some listener's setLevel is called.
     */
    private static Level level = Level.NOTICE;

    final static Service traceManagerService =
        SystemManager.getService(ITraceCmd.class);
    public final static ITraceCmd traceManager =
        (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);
    final static Service traceService = SystemManager.getService(ITrace.class);
    public final static ITrace traceInterface =
        (ITrace) traceService.getInterface(ITrace.class);

    final static String TRACE_NAME = "cip.accessories";
    final static String TRACE_DISPLAYNAME = "Accessories";
    final static String TRACE_TOOLTIP = "";

    static final Category category =
        new Category(TRACE_NAME, "debug", TRACE_DISPLAYNAME, TRACE_TOOLTIP,
                     level.toString());

    static final String SHOWADRNUMBER = "adrnumber";
    static final String SHOWADRENABLE = "adrenable";
    static final String SHOWADRDISABLE = "adrdisable";
    static final String SHOWBTCONNECTEDDEVICE = "btconnecteddevice";

    static final Category category_showadrenable =
        new Category(TRACE_NAME, "show", SHOWADRENABLE, "", "", "");

    static final Category category_showadrdisable =
        new Category(TRACE_NAME, "show", SHOWADRDISABLE, "", "", "");

    static final Category category_showadrnumber =
        new Category(TRACE_NAME, "show", SHOWADRNUMBER, "", "", "");
    static final Category category_showbtconnecteddevice =
        new Category(TRACE_NAME, "show", SHOWBTCONNECTEDDEVICE, "", "", "");

    /**
     * Its userRequest returns null, so text requests on the debug category get no reply text.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }

        public String userRequest(String text) {

            return null;
        };
    };

    static {
        // Static initializers run in textual order, so traceManager, category and listener are
        // already set here; moving this block above them would make the register call run while
        // they are still null.
        traceManager.registerCategory(category, listener);
    }
    
    static TraceCmdListenerIF listener_showadrnumber = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }

        public String userRequest(String text) {
              return DialStringHandler.applyADR(text);

        }
    };
    
    static TraceCmdListenerIF listener_showadrenable = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }

        public String userRequest(String text) {
             Bluetooth.bDebugMode= true;
             return "PBAP Debug Enabled";
        }
    };
    
    static TraceCmdListenerIF listener_showadrdisable = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }

        // Besides clearing the flag, this empties the call history list kept under
        // "device.pbapcalls.all".
        public String userRequest(String text) {
            Bluetooth.bDebugMode= false;
            PBAPCallHistoryProperty.getPBAPCallHistoryProperty("device.pbapcalls.all").clear();
            return "PBAP Debug Disabled";
        }
    };
    
    static TraceCmdListenerIF listener_showbtconnecteddevice = new TraceCmdListenerIF() {
        public void setLevel(Level lvl) {
            level = lvl;
        }

        public String userRequest(String text) {
        	return AccessoryData.getConnectedPhoneName();
        };
    };

    /**
     * Private so the class is used only through its static members.
     */
    private TraceDefaults() {
    }


    /**
     * Accepts every category name.
     */
    static boolean decide(String cat) {
        return true;
    }

    /**
     * Delegates ordering to Level.isGreaterOrEqual. With the default NOTICE, the DEBUG trace in
     * KEMDevData.update runs only when Level ranks DEBUG at or above NOTICE.
     */
    public static boolean checkLevel(Level check) {
        return check.isGreaterOrEqual(level);
    }
}
