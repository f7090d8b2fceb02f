package cip.edge;

import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.StringProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

/**
 * Utility class to setup default traces for Edge.
 */
class TraceDefaults {

    /**
     * Shared by the trace-level listener and checkLevel; starts at NOTICE until the trace manager
     * reports a change.
     */
    private static Level level = Level.NOTICE;

    public final static String NEWLINE="\n";
    public final static String EOT="\n";

    // Trace manager instance for registering trace categories and commands
    //
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);
    /**
     * Both managers are fetched during class initialization, so the services must be registered
     * before this class is first used.
     */
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);


    static final String TRACE_NAME                  = "cip.edge";
    static final String TRACE_DISPLAYNAME           = "CE";
    static final String TRACE_TOOLTIP               = "";

    static final Category category =
        new Category(TRACE_NAME,
                     "debug",
                     TRACE_DISPLAYNAME,
                     TRACE_TOOLTIP,
                     level.toString());

    static final Category category_cmd =
        new Category(TRACE_NAME,
                     "show",
                     TRACE_DISPLAYNAME,
                     TRACE_TOOLTIP,
                     "");

    /**
     * These command categories pass seven arguments, while the two above pass five.
     */
    static final Category category_resetServiceMode =
    new Category(TRACE_NAME,
                 "reset",
                 "servicemode",
                 TRACE_TOOLTIP,
                 "",
                 "");

    static final Category category_loginHuron =
    new Category(TRACE_NAME,
                 "login",
                 "huron",
                 TRACE_TOOLTIP,
                 "",
                 "");

    static final Category category_loginCE =
        new Category(TRACE_NAME,
                     "login",
                     "ce",
                     TRACE_TOOLTIP,
                     "",
                     "");

    static final Category category_bypassTFTP =
        new Category(TRACE_NAME,
                     "bypass",
                     "tftp",
                     TRACE_TOOLTIP,
                     "",
                     "");

    //for onprem
    static final Category category_loginOnprem =
        new Category(TRACE_NAME,
                     "login",
                     "onprem",
                     TRACE_TOOLTIP,
                     "",
                     "");

    //for show
    static final Category category_showOnboardStatus =
        new Category(TRACE_NAME,
                     "show",
                     "onboard status",
                     TRACE_TOOLTIP,
                     "",
                     "");

    /**
     * Listener
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {

        /**
         * Indication from the Trace Manager that the trace level has changed.
         *
         * @param newLevel the new level
         */
        public void setLevel(Level newLevel) {
            // Updates the threshold used by checkLevel.
            level = newLevel;
        }


        public String userRequest(String msg) {
            return EdgeUtilities.getCEInfo();
        }// userRequest


    };


    //login using activation code to fullsip. no username and password
    static TraceCmdListenerIF listener_loginHuron = new TraceCmdListenerIF() {

            /**
             * Indication from the Trace Manager that the trace level has changed.
             *
             * @param newLevel the new level
             */
            public void setLevel(Level newLevel) {
                //TBA
            }


            // The whole remaining text is passed as the activation code, including any spaces
            // inside it.
            public String userRequest(String msg) {
                //note: cannot simply return null, otherwise it will show the entire content of debugsh

                //"login huron <activation-code>";
                if (msg == null || msg.trim().length() == 0)
                    return "error: usage=> login huron <activation-code>" + NEWLINE;

                try {
                    String resp = HEdgeProvider.getInstance().signInFromDebugshForEdgeWithActivationCode(msg);

                    return resp + NEWLINE;
                }
                catch (Exception e) {
                    return "error:" + e.getMessage() + NEWLINE;
                }
            }// userRequest
        };

    //login using service domain, username, password to limitsip
        static TraceCmdListenerIF listener_loginCE = new TraceCmdListenerIF() {

                /**
                 * Indication from the Trace Manager that the trace level has changed.
                 *
                 * @param newLevel the new level
                 */
                public void setLevel(Level newLevel) {
                    //TBA
                }


                public String userRequest(String msg) {
                    //note: cannot simply return null, otherwise it will show the entire content of debugsh
                    String usage = "usage=> "+NEWLINE
                        +"       login ce <serviceDomain> <userName> <password>"+NEWLINE
                        +"   OR"+NEWLINE
                        +"       login ce <activation code>"+NEWLINE;

                    if (msg == null || msg.trim().length() == 0)
                        return "error:"+usage;

                    try {
                        // Three words sign in with domain, user and password; one word is an
                        // activation code. Any other count prints usage. Example: "ex.com bob pw"
                        // splits into three parts.
                        String []paramS = StringUtil.split(msg, ' ');

                        if (paramS.length == 3) {
                            String res = HEdgeProvider.getInstance().signInFromDebugsh(paramS[0], paramS[1], paramS[2]);
                            return res+NEWLINE;
                        }
                        else if (paramS.length == 1) {
                            //login to fullsip by activation code
                            String res = HEdgeProvider.getInstance().signInFromDebugshForEdgeWithActivationCode(paramS[0]);
                            // Unlike the other branches, this result gets no trailing newline.
                            return res;
                        }
                        else {
                            return"error:"+usage;
                        }
                    }
                    catch (Exception e) {
                        return "error:" + e.getMessage() + NEWLINE;
                    }
                }// userRequest
            };

        static TraceCmdListenerIF listener_resetServiceMode = new TraceCmdListenerIF() {

            /**
             * Indication from the Trace Manager that the trace level has changed.
             *
             * @param newLevel the new level
             */
            public void setLevel(Level newLevel) {
                //TBA
            }


            public String userRequest(String msg) {
                //note: cannot simply return null, otherwise it will show the entire content of debugsh

                if (!DeviceNetworkCapabilities.supportResetServiceMode())
                    return "error: does not support \"reset service mode\"" + NEWLINE;

                // Each guard returns early, so the reset runs only when supported, with no call
                // active and no upgrade under way.
                if (EdgeUtilities.hasCall())
                    return "error: there is pending call" + NEWLINE;

                if (EdgeUtilities.isPhoneUpgrading())
                    return "error: phone is upgrading" + NEWLINE;

                EdgeUtilities.resetServiceMode();

                return "Success" + NEWLINE;

            }// userRequest
        };

        static TraceCmdListenerIF listener_bypassTFTP = new TraceCmdListenerIF() {

                /**
                 * Indication from the Trace Manager that the trace level has changed.
                 *
                 * @param newLevel the new level
                 */
                public void setLevel(Level newLevel) {
                    //TBA
                }


                public String userRequest(String msg) {
                    //note: cannot simply return null, otherwise it will show the entire content of debugsh

                    if (!DeviceNetworkCapabilities.supportBypassTftp())
                        return "error: does not support to bypass tftp" + NEWLINE;

                    if (msg == null || msg.trim().length() == 0)
                        return "error: usage=> bypass tftp [true | yes | on | 1 | false | no | off | 0]" + NEWLINE;

                    try {
                        String []paramS = StringUtil.split(msg, ' ');

                        // Reached only if split yields nothing for non-blank input; that case
                        // turns bypass on.
                        if (paramS == null || paramS.length == 0) {
                            //set to true
                            EdgeUtilities.bypassTftp(true);
                            return "success" + NEWLINE;
                        }

                        // Only the first word is read; extra words are ignored. "1" and "0" are
                        // compared exactly, the words case-blind.
                        if (paramS[0].equalsIgnoreCase("true") ||
                            paramS[0].equals("1") ||
                            paramS[0].equalsIgnoreCase("yes") ||
                            paramS[0].equalsIgnoreCase("on")) {
                                EdgeUtilities.bypassTftp(true);
                                return "success" + NEWLINE;

                        }else if (paramS[0].equalsIgnoreCase("false") ||
                            paramS[0].equals("0") ||
                            paramS[0].equalsIgnoreCase("no") ||
                            paramS[0].equalsIgnoreCase("off")) {
                            EdgeUtilities.bypassTftp(false);
                            return "success" + NEWLINE;

                        }else {
                            // This error line has no trailing newline.
                            return "error: invalid cmd";
                        }

                    }
                    catch (Exception e) {
                        return "error:" + e.getMessage() + NEWLINE;
                    }
                }
            };


            //for onprem
            static TraceCmdListenerIF listener_loginOnprem = new TraceCmdListenerIF() {

                    /**
                     * Indication from the Trace Manager that the trace level has changed.
                     *
                     * @param newLevel the new level
                     */
                    public void setLevel(Level newLevel) {
                        //TBA
                    }


                    public String userRequest(String msg) {
                        //note: cannot simply return null, otherwise it will show the entire content of debugsh

                        //"login onprem <activation-code>";
                        if (msg == null || msg.trim().length() == 0)
                            return "error: usage=> login onprem <activation-code>" + NEWLINE;

                        try {
                            String resp = HEdgeProvider.getInstance().signInFromDebugshForOnPrem(msg);

                            return resp + NEWLINE;
                        }
                        catch (Exception e) {
                            return "error:" + e.getMessage() + NEWLINE;
                        }
                    }// userRequest
                };


                //for show
                static TraceCmdListenerIF listener_showOnboardStatus = new TraceCmdListenerIF() {

                        /**
                         * Indication from the Trace Manager that the trace level has changed.
                         *
                         * @param newLevel the new level
                         */
                        public void setLevel(Level newLevel) {
                            //TBA
                        }


                        public String userRequest(String msg) {

                            //deployment mode, optional
                            //MRA service domain, optional
                            //Date of XMLDefault, mandatory
                            //model supported, optional
                            //OAuth mode, optional
                            //TFTP1 /TFTP2,optional
                            //Auto registration configuration: http only?, https, none, optional

                            //"show onboard status";
                            String resp = "";

                            //show onboardstatus
                            //device.settings.config.mraservicedomain   // MRA Service Domain
                            resp += "Deployment Mode: ";
                            // The false argument is passed unchanged to the mode formatter.
                            resp += DeviceAccessModeProperty.deviceAccessModeToString(DeviceAccessModeProperty.getMode(), false);
                            resp += "\nMRA Service Domain: ";
                            resp += getPropertyValue("device.settings.config.mraservicedomain");
                            resp += "\nDate of XMLDefault.cnf.xml: ";
                            resp += getPropertyValue("device.onboardstatus.xmldefaultdate");
                            resp += "\nModel Supported: ";
                            resp += getPropertyValue("device.onboardstatus.modelsupported");
                            resp += "\nActivation Domain URL: ";
                            resp += getPropertyValue("device.onboardstatus.activationdomainurl");
                            resp += "\nAuto Registration Configuration: ";
                            resp += getPropertyValue("device.onboardstatus.autoreg");
                            resp += "\nOnboard Status: ";
                            resp += getPropertyValue("device.onboardstatus.status");
                            resp += "\nTFTP1: ";
                            resp += getPropertyValue("device.settings.network.tftpaddress1");
                            resp += "        TFTP2: ";
                            resp += getPropertyValue("device.settings.network.tftpaddress2");
                            // OAuth mode is read as an integer and printed as is, not through
                            // getPropertyValue, so it never shows N/A.
                            resp += "\nOAuth Mode: " + PropertyHelper.getIntegerPropertyValue("device.settings.config.sipOAuthMode");
                            // Requires HEdgeProvider to be available even when Edge sign-in is
                            // unsupported, since this command is always registered.
                            resp += "\nToken Status: " + HEdgeProvider.getInstance().getTokenStatus();

                            return resp+EOT;
                        }// userRequest

                        // Returns "N/A" when the property is missing, null or empty. For the MRA
                        // domain an empty value falls back to the native domain first.
                        private String getPropertyValue(String name) {
                            String ret = "N/A";

                            if (Property.propertyExists(name)) {

                                // Cast assumes every name queried here is a StringProperty.
                                ret = ((StringProperty)Property.getProperty(name)).getValue();
                                //both device.settings.config.mraservicedomain and device.onboardstatus.mraservicedomain
                                //should be the same value

                                if (ret == null || ret.length() == 0) {
                                    if (name.equals("device.settings.config.mraservicedomain")) {
                                        String mraDom = NativeEdge.getDomain();
                                        if (mraDom != null && mraDom.length() > 0)
                                            return mraDom;
                                    }
                                    ret = "N/A";
                                }
                            }

                            return ret;
                        }
                    };


    private TraceDefaults() {
    }

    /**
     * cmd interface
     */
    static {
        // Edge-only commands are registered only on phones supporting Edge; the on-prem and show
        // commands below are registered on all phones.
        if (DeviceNetworkCapabilities.supportsEdgeHuron()) {
            //reject id huronPhone is false
            traceManager.registerCategory(category, listener);
            traceManager.registerCmd(category_cmd, listener);
            traceManager.registerCmd(category_resetServiceMode, listener_resetServiceMode);
            traceManager.registerCmd(category_bypassTFTP, listener_bypassTFTP);

            //login
            traceManager.registerCmd(category_loginHuron, listener_loginHuron);
            traceManager.registerCmd(category_loginCE, listener_loginCE);
        }

        //register onprem cmd
        traceManager.registerCategory(category, listener);
        traceManager.registerCmd(category_cmd, listener);
        traceManager.registerCmd(category_loginOnprem, listener_loginOnprem);


        //show
        traceManager.registerCmd(category_showOnboardStatus, listener_showOnboardStatus);

    }


    /**
     * Always returns true; the message is not examined.
     */
    static boolean decide(String msg) {
        return true;
    }


    static boolean checkLevel(Level level) {
        // A message is traced when its level is at or above the current threshold, e.g. NOTICE or
        // higher by default.
        return level.isGreaterOrEqual(TraceDefaults.level);
    }

}
