/*
 * Registers the SIPCC trace category and its console commands with the trace command service when
 * the class loads, and provides logging helpers filtered by a shared level. The category
 * listener's setLevel stores the level chosen in the trace shell, and checkLevel compares each
 * message level against it before anything is forwarded to the trace service. The reset commands
 * request a platform reset. The privacy commands read privacy state from SipCcAdapter and flip it
 * through the native device call. The hlog command reports a boolean configuration property.
 */
package cip.sipcc;

import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.BooleanProperty;
import cip.sys.Service;
import cip.sys.SystemManager;

class TraceDefaults {
    /**
     * Current threshold read by checkLevel and shared by every helper; it starts at NOTICE and is
     * replaced only through the category listener's setLevel.
     */
    private static Level level = Level.NOTICE;
    
    /**
     * Both services are looked up once at class load: traceManager is used by the static
     * registration block, and tr by the logging helpers and the hlog error path.
     */
    final static Service traceManagerService = SystemManager.getService(ITraceCmd.class); 
    final static ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

    final static Service traceService = SystemManager.getService( ITrace.class );
    final static ITrace tr = (ITrace) traceService.getInterface(ITrace.class); 
    
    static final String TRACE_NAME = "cip.sipcc"; 
    static final String TRACE_DISPLAYNAME = "SIPCC";
    static final String TRACE_TOOLTIP = ""; 
    
    final static Category category = new Category(TRACE_NAME, "debug",
            TRACE_DISPLAYNAME, TRACE_TOOLTIP);
    /**
     * The soft and hard reset commands, each bound in the static block to a listener that passes a
     * different code to platformResetReq.
     */
    final static Category category_resetsoft = new Category(TRACE_NAME, "reset",
            "soft", "", "", "");
    final static Category category_resethard = new Category(TRACE_NAME, "reset",
            "hard", "", "", "");
    final static String HELP_SET_PRIVACY = "turn on/off privacy";
    static final String HELP_SHOW_PRIVACY = "show privacy status";
    
	static final String COMMAND_EXECUTED_FAIL = "\ncommand failed\n";
	static final String HELP_SHOW_HLOG = "show hlog";
	
    final static Category category_set_privacy = new Category(TRACE_NAME, "set",
            "privacy", HELP_SET_PRIVACY, "", "");
    final static Category category_show_privacy = new Category(TRACE_NAME, "show", "privacy", HELP_SHOW_PRIVACY, "", "");
    final static Category category_show_hlog = new Category(TRACE_NAME, "show", "hlog", HELP_SHOW_HLOG, "", "");
    
    static TraceCmdListenerIF listener_show_privacy = new TraceCmdListenerIF() {

        public void setLevel(Level level) {
        }

        // Arguments are ignored, and isPrivacyOn is queried only after the feature is confirmed
        // configured.
        public String userRequest(String arguments) {
            StringBuffer result = new StringBuffer();
            if (!SipCcAdapter.getInstance().isPrivacyFeatureConfigured()){
                result.append("privacy feature key is not configured\n");
            } else {
                boolean statusPrivacyOn = SipCcAdapter.getInstance().isPrivacyOn();
                if (statusPrivacyOn) {
                    result.append("On\n");
                } else {
                    result.append("Off\n");
                }
            }
            return result.toString();
        }
    };
    
    static TraceCmdListenerIF listener_set_privacy = new TraceCmdListenerIF() {

        public void setLevel(Level level) {
        }

        public String userRequest(String arguments) {
            StringBuffer result = new StringBuffer();
            // A null or blank argument gets the usage text before any adapter call is made.
            if (arguments == null || arguments.trim().length() == 0){
                result.append("error: usage=> set privacy on | off\n");
            } else {
                if (!SipCcAdapter.getInstance().isPrivacyFeatureConfigured()){
                    result.append("privacy feature key is not configured\n");
                } else {
                    try {
                        boolean currentPrivacyStatus = SipCcAdapter.getInstance().isPrivacyOn();
                        // Because && binds tighter than ||, this reads as (on and currently off)
                        // or (off and currently on). Example: "on" while privacy is off toggles
                        // once; "on" while it is already on toggles nothing yet still replies
                        // Success, as does any other non-blank word. Case is ignored but the
                        // argument is not trimmed, so " on" matches neither branch.
                        if (arguments.equalsIgnoreCase("on") && !currentPrivacyStatus ||
                                arguments.equalsIgnoreCase("off") && currentPrivacyStatus ) {
                            // The native call flips the state rather than setting it, which is why
                            // the current status is compared first.
                            NativeCCAPIDeviceJni.CCAPIDevicetogglePrivacy(NativeCCAPIDeviceJni.CCAPIDevicegetDeviceID());
                        }
                        result.append("Success\n");                    
                    }catch (Exception e) {
                        // Any exception from the status read or the native call becomes an
                        // "error:" reply instead of propagating to the trace shell.
                        result.append("error:" + e.getMessage() + "\n");
                    }
                }
            }
            return result.toString();
        }
    };
    
    static TraceCmdListenerIF listener_resetsoft = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest(String arguments) {
            // Soft reset passes code 2.
            JPlatUi.platformResetReq(2);
            return "";
        }
    };

    static TraceCmdListenerIF listener_resethard = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest(String arguments) {
            // Hard reset passes code 1.
            JPlatUi.platformResetReq(1);
            return "";
        }
    };

	static TraceCmdListenerIF listener_show_hlog = new TraceCmdListenerIF()
	{
		public void setLevel (Level level)
		{
		}
		
		public String userRequest(String arguments)
		{
			StringBuffer result = new StringBuffer();
			
			try
			{
				// The cast throws ClassCastException if the property is not a BooleanProperty, and
				// the catch below handles it as a RuntimeException.
				BooleanProperty p = (BooleanProperty) SystemManager.getPropertyManager().getProperty ("device.settings.config.sipprofile.sipcallfeatures.hlog");
				if (p == null)
				{
					result.append("HLOG Property is Null");
				}
				else
				{
					result.append(p.getValue() ? "Status : logged in\n" : "Status : logged out\n");
				}
			}
			catch (RuntimeException e)
			{
				// The stack trace is printed only when ERROR passes the current threshold, but the
				// reply always gets the failure text.
				if (checkLevel(Level.ERROR))
				{
					tr.printStackTrace(e);
				}
				result.append(COMMAND_EXECUTED_FAIL);
			}
			
			return result.toString();
		}
	};
    
    /**
     * Only this listener's setLevel has an effect: it stores the level into the threshold that
     * checkLevel reads, and its userRequest returns null. Static initializers run in textual
     * order, so all listener fields above are assigned before the static block registers them.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }
        public String userRequest(String arguments) {
            return null;
        }
    };
    
    static{
        // register category
        traceManager.registerCategory(category, listener);
        // register reset
        traceManager.registerCmd(category_resetsoft, listener_resetsoft);
        traceManager.registerCmd(category_resethard, listener_resethard);
        // register show privacy
        traceManager.registerCmd(category_show_privacy, listener_show_privacy);
        // register set privacy
        traceManager.registerCmd(category_set_privacy, listener_set_privacy);
        //register show hlog
        traceManager.registerCmd(category_show_hlog, listener_show_hlog);
    }
    
    /**
     * Holder of static members only, so it cannot be instantiated.
     */
    private TraceDefaults() {
    }

    /**
     * Returns true for any module; the argument is not read.
     */
    static boolean decide(String module) {
        return true;
    }
    
    /**
     * Passes when the given level isGreaterOrEqual the stored threshold; with the default NOTICE,
     * error() logs only if Level.ERROR.isGreaterOrEqual(NOTICE) holds.
     */
    static boolean checkLevel(Level level)
    {
        return level.isGreaterOrEqual(TraceDefaults.level);
    }
    
    /**
     * Each helper checks the threshold before calling tr, so filtered messages never reach the
     * trace service; info through error follow the same pattern.
     */
    protected static void debug(String module, String function, String message)
    {
        if (checkLevel(Level.DEBUG))
            TraceDefaults.tr.debug(module, function, message);
    }
    
    protected static void info(String module, String function, String message)
    {
        if (checkLevel(Level.INFO))
            TraceDefaults.tr.info(module, function, message);
    }
    
    protected static void notice(String module, String function, String message)
    {
        if (checkLevel(Level.NOTICE))
            TraceDefaults.tr.notice(module, function, message);
    }
    
    protected static void warn(String module, String function, String message)
    {
        if (checkLevel(Level.WARN))
            TraceDefaults.tr.warn(module, function, message);
    }
    
    protected static void error(String module, String function, String message)
    {
        if (checkLevel(Level.ERROR))
            TraceDefaults.tr.error(module, function, message);
    }    
}
