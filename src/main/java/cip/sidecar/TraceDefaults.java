/*
 * Holds static trace settings for the sidecar package. When the class loads, it looks up the trace
 * command and trace services and builds a debug category. It keeps a shared threshold level that a
 * command listener can replace and that checkLevel reads. A second category, with its own
 * listener, turns the aux headset setting on or off from a text command.
 */
package cip.sidecar;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.PropertyHelper;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

class TraceDefaults
{
    /**
     * Shared threshold that checkLevel reads and the listener's setLevel replaces; it starts at
     * NOTICE, which also supplies the level string given to category.
     */
    private  static Level level=Level.NOTICE;

    private TraceDefaults()
    {
    }

    /**
     * Both service lookups run once during class initialization, so SystemManager must be able to
     * supply these services before any member of this class is first used.
     */
    final  static  Service traceManagerService=SystemManager.getService(ITraceCmd.class);
    final  static  ITraceCmd traceManager=(ITraceCmd)traceManagerService.getInterface(ITraceCmd.class);

    final  static  Service traceService=SystemManager.getService(ITrace.class);
    final static ITrace traceInterface=(ITrace)traceService.getInterface(ITrace.class);

    final  static  String TRACE_NAME="cip.sidecar";
    final  static  String TRACE_DISPLAYNAME="SideCar";
    final  static  String TRACE_TOOLTIP="";

    /**
     * The level text is taken from level once, when the class loads, so a later setLevel call does
     * not change the string already passed here.
     */
    final static Category category=new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP,level.toString());

    static TraceCmdListenerIF listener=new TraceCmdListenerIF() {
        public  void setLevel(Level level) {
            TraceDefaults.level=level;
        }

        public  String userRequest(String value) {
            return null;
        }
    };

    /**
     * Accepts every area name; no filtering by area happens here.
     */
    static boolean decide(String areaName)  {
        return true;
    }

    static boolean checkLevel(Level level)
    {
        // A level passes when it is greater than or equal to the current threshold; with the
        // threshold at NOTICE, a NOTICE message passes.
        return level.isGreaterOrEqual(TraceDefaults.level);
    }

    final static  String TRACE_NAME_AUX="auto.controlAUX";
    final static  String TRACE_DISPLAYNAME_AUX="control";
    final static  String TRACE_HELP_AUX="aux control [on/off]";
    final static  String TRACE_POSSIBLE_VALUES_AUX="";

    final static Category controlAUX=new Category(TRACE_NAME_AUX,"aux",TRACE_DISPLAYNAME_AUX,TRACE_HELP_AUX,TRACE_HELP_AUX,TRACE_POSSIBLE_VALUES_AUX);
    static public TraceCmdListenerIF controlAUXListener=new TraceCmdListenerIF() {
        public void setLevel(Level level) { }

        public String userRequest(String value) {
            // Only the first space-separated word is used; any further words are ignored.
            String[] splitValue=StringUtil.split(value,' ');
            if((splitValue.length < 1))
                return "\ncommand failed\naux control [on/off]";
            else{
                String command =  splitValue[0];
                if ("on".equals(command) || "off".equals(command)) {
                    // Exactly "on" commits true and "off" commits false; any other word, including
                    // a different letter case, gets the failure text instead.
                    PropertyHelper.commitBooleanProperty("device.settings.ehookheadsetenable", "on".equals(command));
                    return "success\n";
                } else {
                    return "\ncommand failed\naux control [on/off]";
                }
            }
        }
    };
}
