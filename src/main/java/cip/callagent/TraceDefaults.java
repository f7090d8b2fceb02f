/*
 * Builds the text replies for the call agent's diagnostic trace commands: showing lines, calls,
 * line filters, UI windows, the toast, the header and phone information, and dialing a number.
 * Each trace category pairs a command word with the "show" verb, or with "dial". A matching
 * anonymous TraceCmdListenerIF answers each command through userRequest, usually by handing off to
 * one of the static report builders further down. The builders read live state from CallAgent,
 * CallUi, the application manager and the property manager at request time, so each reply reflects
 * that moment. Every setLevel that is not empty writes the one shared static level, which
 * checkLevel consults before errors and warnings are traced.
 */
package cip.callagent;

import cip.app.Application;
import cip.app.INotifier;
import cip.callui.CallSessionState;
import cip.callui.CallUi;
import cip.callui.DialStringHandler;
import cip.callui.LineItemModel;
import cip.cfg.DeviceNetworkCapabilities;
import cip.comp.ComponentApplication;
import cip.comp.SLComponentModel;
import cip.comp.SLTaskModel;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.prefs.AllCallsAvailableFilterProperty;
import cip.prefs.AllCallsFilterProperty;
import cip.props.BooleanProperty;
import cip.props.IntegerProperty;
import cip.props.LongProperty;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.push.UriRegistry;
import cip.sessionmgr.impl.FeaturePolicyHandler;
import cip.setg.IPAddressingModeProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.userio.LampColorValues;
import cip.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracing defaults for the cip.callagent.
 *
 */
public class TraceDefaults {
    /**
     * Starts at NOTICE until a listener's setLevel replaces it. Because it is static and shared, a
     * level set through one command changes the ERROR and WARN checks made by all the others.
     */
    private static Level level = Level.NOTICE;
    /**
     * Static initializers run in textual order, so this service handle is fetched before
     * traceManager asks it for the ITraceCmd interface on the next field. Both are resolved once,
     * when the class loads.
     */
    static final Service traceManagerService = SystemManager
            .getService(ITraceCmd.class);
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService
            .getInterface(ITraceCmd.class);
    /**
     * The same ordering rule applies: traceService is set first, then traceInterface is taken from
     * it. traceInterface is what the listeners below use for warn and printStackTrace output.
     */
    static final Service traceService = SystemManager.getService(ITrace.class);
    static final ITrace traceInterface = (ITrace) traceService
            .getInterface(ITrace.class);

    /**
     * The categories of cip.callagent.
     */
    static final String TRACE_NAME = "cip.callagent";
    static final String TRACE_DISPLAYNAME = "CallAgent";
    static final String TRACE_TOOLTIP = "";
    static final Category category = new Category(TRACE_NAME, "debug",
            TRACE_DISPLAYNAME, TRACE_TOOLTIP);
    /**
     * Command word for the line report. Its listener hands the request string to getLines, which
     * expects "all" or a line instance number.
     */
    static final String SHOWLINE = "line";
    static final Category category_showline = new Category(TRACE_NAME,
            "show", SHOWLINE, "", "", "");
    /**
     * The two filter categories use this separate name instead of TRACE_NAME. Unlike the other
     * show categories, they carry help strings built as "show " plus the command word, e.g. "show
     * line filter <index>".
     */
    static final String TRACE_NAME_FILTER = "auto.ShowLineFilters";
    static final String SHOWLINEFILTERSALL = "line filters all";
    static final String TRACE_HELP_FILTERS_ALL = "show " + SHOWLINEFILTERSALL;
    static final String SHOWLINEFILTERINDEX = "line filter";
    static final String TRACE_HELP_FILTER_INDEX = "show " + SHOWLINEFILTERINDEX
            + " <index>";
    /**
     * The single-filter command takes an index argument, which its help shows as <index>. The
     * all-filters command below takes none.
     */
    static final Category category_showlinefilter = new Category(TRACE_NAME_FILTER,
            "show", SHOWLINEFILTERINDEX, TRACE_HELP_FILTER_INDEX,
            TRACE_HELP_FILTER_INDEX, "");
    static final Category category_showlinefiltersall = new Category(TRACE_NAME_FILTER,
            "show", SHOWLINEFILTERSALL, TRACE_HELP_FILTERS_ALL,
            TRACE_HELP_FILTERS_ALL, "");
    /**
     * Name that listener_showwindowdetail accepts, compared ignoring case, even when no active
     * application's focus model carries it.
     */
    static final String NOTIFICATIONALERT = "NotificationAlert";
    static final String SHOWCALL = "call";
    static final Category category_showcall = new Category(TRACE_NAME,
            "show", SHOWCALL, "", "", "");
    static final String SHOWFEATURE = "feature";
    static final Category category_showfeature = new Category(TRACE_NAME,
            "show", SHOWFEATURE, "", "", "");
    /**
     * Timer listing command. Its listener ignores the request text.
     */
    static final String SHOWTIMER = "timer";
    static final Category category_showtimer = new Category(TRACE_NAME,
            "show", SHOWTIMER, "", "", "");

    static TraceCmdListenerIF listener_showtimer = new TraceCmdListenerIF() {
        @Override
        public String userRequest(String request) {
            // Any argument is ignored; every request yields the current timer dump.
            return getTimers();
        }

        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    /**
     * The help text is fixed when the class loads, advertising URI targets only if
     * supportURIDialing was true at that moment. listener_dial, by contrast, re-checks the
     * capability on every request.
     */
    static final Category category_dial = new Category(TRACE_NAME, "dial", "dn", "dial dn "
            + (DeviceNetworkCapabilities.supportURIDialing() ? "<number/SIP URI>" : "<number> [line number]"),
            "", "");

    /**
     * Retrieves the timer listing from the timer manager.
     *
     * @return the printed timers as a String
     */
    public static String getTimers() {
        // Delegates to the timer manager and converts whatever printTimers returns with toString,
        // so the text format belongs to that manager.
        return SystemManager.getTimerManager().printTimers().toString();
    }

    private static final char BYTE_ORDER = 0xFEFF;
    private static final char FFFF = 0xFFFF;

    /**
     * Default no-op listener for handling trace commands.
     * This listener serves as a fallback when a functional listener is not
     * required.
     */
    static TraceCmdListenerIF defaultListener = new TraceCmdListenerIF() {
        @Override
        public String userRequest(String request) {
            // No-op: no output.
            return null;
        }

        @Override
        public void setLevel(Level newLevel) {
            // No-op: This object ignores level changes.
        }
    };

    /**
     * A listener for trace commands that only sets the internal trace level.
     */
    static TraceCmdListenerIF listener = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            return null;
        }

        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    static TraceCmdListenerIF listener_showline = new TraceCmdListenerIF() {
        @Override
        public String userRequest(String request) {
            // The whole request string, e.g. "all" or "3", goes unchanged to getLines.
            return getLines(request);
        }

        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    /**
     * A specialized trace command listener responsible for initiating calls based on user input.
     * <p>
     * This listener processes requests of the form {@code <dn>} or {@code <dn> <line_number>}.
     * It validates the input as a SIP URI or DN and executes the dial action.
     * </p>
     */
    static TraceCmdListenerIF listener_dial = new TraceCmdListenerIF() {
        /**
         * Processes the raw string request, parses arguments, and triggers a dial action in the system.
         *
         * @param request The raw input string containing the dial target and optional line number.
         * @return An empty string on success, or "\ncommand failed\n" on validation or
         *         execution failure.
         */
        @Override
        public String userRequest(String request) {
            String dialRequest, lineRequest;
            int index;
            int line;
            // The request is trimmed first, so leading or trailing blanks never become part of the
            // dial string, and an input of only blanks fails the emptiness check below.
            String _request = request.trim();

            // 1. Basic Input Validation: Ensure request is not null or empty.
            if (_request == null || _request.equals("")) {
                // Every failure returns this same newline-wrapped text, whatever its cause, so a
                // caller cannot tell a validation error from an execution error.
                return "\n" + "command failed" + "\n";
            }
            // Simple arg parse
            try {
                // 2. Parameter Check: If we do not support URI dialing, we cannot accept a string containing "@".
                if (!DeviceNetworkCapabilities.supportURIDialing()) {
                    // When URI dialing is off, an '@' anywhere in the request, including in the
                    // line part, rejects the command before any parsing.
                    index = _request.indexOf("@");
                    if (index > -1) {
                        return "\n" + "command failed" + "\n";
                    }
                }
                // 3. Tokenization: Extract the dial string and the optional line number.
                lineRequest = null;
                // Without a space, the whole request is the dial target and lineRequest stays
                // null, which later selects the plain Dial URI.
                dialRequest = _request;
                if (_request.indexOf(" ") > -1) {
                    // Separate the main dial string from the remainder of the command string.
                    dialRequest = _request.substring(0, _request.indexOf(" "));
                    // lineRequest starts at the first space, so it begins with at least one blank
                    // that the loop strips. For example, "1000   2 x" first gives "2 x", and the
                    // cut below reduces it to "2".
                    lineRequest = _request.substring(_request.indexOf(" "));

                    // Trim any leading spaces from the line number part of the request.
                    while (lineRequest.startsWith(" ")) {
                        lineRequest = lineRequest.substring(1);
                    }
                    // Extract only the line number (up to the next space).
                    if (lineRequest.indexOf(" ") > -1) {
                        lineRequest = lineRequest.substring(0, lineRequest.indexOf(" "));
                    }
                }
                // 4. Dial String Validation: Check if the primary dial target is a valid URI or DN.
                if (!DialStringHandler.validURI(dialRequest, false)
                        && !DialStringHandler.validDN(dialRequest)) {
                    // The command fails only when both validURI and validDN reject the dial
                    // target; passing either check is enough.
                    return "\n" + "command failed" + "\n";
                }
                // 5. Action Execution:
                if (lineRequest != null) {
                    // Dial to a specific line number.
                    line = Integer.parseInt(lineRequest);
                    // A non-numeric line part makes Integer.parseInt throw NumberFormatException,
                    // which the catch turns into the failure reply. Example: "5551000 2" executes
                    // "DialLine:2:5551000", while "5551000" alone executes "Dial:5551000".
                    UriRegistry.executeUri("DialLine:" + line + ":" + dialRequest);
                } else {
                    // Dial without specifying a line (general dial).
                    UriRegistry.executeUri("Dial:" + dialRequest);
                }
            } catch (Exception e) {
                // Catch any exceptions during parsing or execution.
                return "\n" + "command failed" + "\n";
            }
            // An empty string, not null, tells the caller the dial was handed off.
            return "";
        }

        /**
         * Sets the internal trace level for the listener.
         *
         * @param newLevel The new {@link Level} to set.
         */
        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    static TraceCmdListenerIF listener_showcall = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            return getCalls(request);
        }

        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    static TraceCmdListenerIF listener_showfeature = new TraceCmdListenerIF() {
        public void setLevel(Level newLevel) {
            level = newLevel;
        }

        // Maps a numeric feature id to a short upper-case name. Ids without a case, e.g. 2, give a
        // single space, so the result is never null.
        private String getPLKFeatureName(int featureId) {
            switch (featureId) {
                case 1:
                    return "REDIAL";
                case 3:
                    return "HOLD";
                case 4:
                    return "TRANSFER";
                case 5:
                    return "CFWDALL";
                case 27:
                    return "MCID";
                case 104:
                    return "CME_CONF";
                case 123:
                    return "MEETME";
                case 125:
                    return "CONF";
                case 126:
                    return "PARK";
                case 127:
                    return "PICKUP";
                case 128:
                    return "GPICKUP";
                case 129:
                    return "MOBILITY";
                case 131:
                    return "CONFLIST";
                case 132:
                    return "RMVLAST";
                case 133:
                    return "QRT";
                case 134:
                    return "CALLBACK";
                case 135:
                    return "OPICKUP";
                case 137:
                    return "NEWCALL";
                case 138:
                    return "ENDCALL";
                case 139:
                    return "HLOG";
                case 143:
                    return "QSTATUS";
                default:
                    return " ";
            }
        }

        public String userRequest(String request) {
            // Returns null whatever the request, so this command produces no report; only its
            // setLevel has an effect.
            return null;
        }
    };

    /**
     * Window and header command words. Each gets its own "show" category below, with empty help
     * strings.
     */
    static final String SHOWUIWINDOWALL = "ui window all";
    static final String SHOWUIWINDOWFOCUS = "ui window in-focus";
    static final String SHOWUIWINDOWDETAIL = "ui window detail";
    static final String SHOWUIWINDOWEXPANDED = "ui window expanded";
    static final String SHOWUITOAST = "ui window toast";
    static final String SHOWUIHEADER = "ui header";
    static final Category category_showuiwindow = new Category(TRACE_NAME,
            "show", SHOWUIWINDOWALL, "", "", "");
    static final Category category_showuiwindowfocus = new Category(
            TRACE_NAME, "show", SHOWUIWINDOWFOCUS, "", "", "");
    static final Category category_showuiwindowdetail = new Category(
            TRACE_NAME, "show", SHOWUIWINDOWDETAIL, "", "", "");
    static final Category category_showuiwindowexpanded = new Category(
            TRACE_NAME, "show", SHOWUIWINDOWEXPANDED, "", "", "");
    static final Category category_showuitoast = new Category(TRACE_NAME,
            "show", SHOWUITOAST, "", "", "");
    static final Category category_showuiheader = new Category(TRACE_NAME,
            "show", SHOWUIHEADER, "", "", "");

    static TraceCmdListenerIF listener_showuiwindow = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            // Ignores its argument and returns the getUiWindow listing. Its setLevel is empty, so
            // this command leaves the shared level unchanged.
            return getUiWindow();
        }

        public void setLevel(Level newLevel) {
        }
    };

    static TraceCmdListenerIF listener_showwindowfocus = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            String retString = "";
            try {
                // Casts the in-focus application to ComponentApplication. A failed cast or a null
                // focus model raises a RuntimeException, caught below, which leaves an empty
                // reply.
                ComponentApplication ca = (ComponentApplication) SystemManager
                        .getApplicationManager().getApplicationInFocus();
                SLTaskModel theTaskContainer = ca.getTaskContainer();
                String name = theTaskContainer.theFocusModel.getName();
                // For an XsiModel the name comes from its view's full display instead of getName.
                // listener_showwindowdetail derives names the same way, so the lookup there can
                // match.
                if (theTaskContainer.theFocusModel instanceof cip.srvc.XsiModel)
                    name = ((cip.srvc.XsiModel) theTaskContainer.theFocusModel)
                            .getView().getFullDisplay().getName();
                // Reuses the detail listener by name, so this command returns "" when that window
                // is found in an active application and the failure text otherwise.
                retString = listener_showwindowdetail
                        .userRequest(name);
            } catch (RuntimeException re) {
                if (checkLevel(Level.ERROR)) {
                    traceInterface.printStackTrace(re);
                }
            }
            return retString;
        }

        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    static TraceCmdListenerIF listener_showwindowdetail = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            String retString = "";

            // An empty request gets the usage text. The request is not trimmed here, so a name
            // made only of blanks goes on to the search.
            if (request.equals(""))
                return "\n" + "command failed" + "\n" + "Usage:"
                        + "\n" + "show ui window detail <name>" + "\n";
            try {
                SLComponentModel theFocusModel = null;
                Application[] applications = SystemManager
                        .getApplicationManager().getApplications();
                // Scans every application, not just the one in focus, and stops at the first
                // active one whose focus model name matches ignoring case; e.g. request "callui"
                // matches a model named "CallUi".
                for (int i = 0; i < applications.length; i++) {
                    // Each entry is cast to ComponentApplication. Any other type throws
                    // ClassCastException, which the catch below reports as a failure.
                    if (((ComponentApplication) applications[i])
                            .isActive() == true) {
                        theFocusModel = ((ComponentApplication) applications[i])
                                .getTaskContainer().theFocusModel;
                        String name = theFocusModel.getName();
                        if (theFocusModel instanceof cip.srvc.XsiModel)
                            name = ((cip.srvc.XsiModel) theFocusModel)
                                    .getView().getFullDisplay().getName();
                        if (name.equalsIgnoreCase(request)) {
                            break;
                        }
                        // Cleared after each mismatch so that, when the loop ends without a break,
                        // theFocusModel is null and the check below can tell that nothing matched.
                        theFocusModel = null;
                    } else {
                        // Inactive applications are skipped. Only their short name is traced, and
                        // only when WARN passes checkLevel.
                        if (checkLevel(Level.WARN))
                            traceInterface.warn(getClass().getName(),
                                    "userRequest", applications[i]
                                            .getShortName());
                    }
                }
                // theFocusModel is null when no active application's focus model matches. In that case only the
                // NotificationAlert name is accepted. On success the result is the empty string.
                if (theFocusModel == null)
                    if (request.equalsIgnoreCase(NOTIFICATIONALERT) == false)
                        return "\n" + "command failed" + "\n";
            } catch (Exception e) {
                // Any exception during the search is printed as a stack trace when ERROR is
                // enabled, and it becomes the failure reply.
                if (checkLevel(Level.ERROR)) {
                    traceInterface.printStackTrace(e);
                }
                retString = "\n" + "command failed" + "\n";
            }
            return retString;
        }

        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    static TraceCmdListenerIF listener_showwindowexpanded = new TraceCmdListenerIF() {
        // The native call does all the work, and its return string is passed back unchanged.
        public String userRequest(String request) {
            // 2 selects the expanded window view
            return cip.qt.JniNativeQtApi.showCommand(2, request);
        }

        public void setLevel(Level newLevel) {
            level = newLevel;
        }
    };

    /**
     * LAST_UPGRADE prefixes the upgrade line in getPhoneInfo. The next two strings replace that
     * line's value when an upgrade is running or has failed.
     */
    static final String ACCESSORY_CLASS_VIDEO = "Video";
    static final String LAST_UPGRADE = "Last Upgrade";
    static final String UPGRADE_IN_PROGRESS = "Upgrade In Progress";
    static final String UPGRADE_FAILED = "Upgrade Failed";
    static final String SHOWPHONEINFO = "phone-information";
    static final Category category_showphinfo = new Category(TRACE_NAME, "show",
            SHOWPHONEINFO, "", "", "");

    static TraceCmdListenerIF listener_showphoneinfo = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            // Returns getPhoneInfo for any argument. Its setLevel is empty.
            return getPhoneInfo();
        }

        public void setLevel(Level newLevel) {
        }
    };

    static TraceCmdListenerIF listener_showuiheader = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            // Returns getUiHeader for any argument. Its setLevel is empty.
            return getUiHeader();
        }

        public void setLevel(Level newLevel) {
        }
    };

    static TraceCmdListenerIF listener_showuitoast = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            INotifier notifier;
            String toastContent = "";
            // The notifier service is looked up on every request rather than kept in a field, so
            // each reply reflects the notifier registered at that time.
            Service svcNotifier = SystemManager
                    .getService(INotifier.class);
            notifier = (INotifier) svcNotifier
                    .getInterface(INotifier.class);
            // When a toast is on, the reply has three lines: Type, Icon and Text. Icon is always
            // "N/A", and only the first string of getToastContent is shown, e.g. {"Saved","x"}
            // gives "Text : Saved".
            if (notifier.isToastOn()) {
                toastContent = toastContent + "Type : "
                        + notifier.getToastType() + "\n";
                toastContent = toastContent + "Icon : " + "N/A" + "\n";
                toastContent = toastContent + "Text : ";
                String[] texts = notifier.getToastContent();
                if (texts != null && texts.length > 0) {
                    toastContent = toastContent + texts[0];
                }
            } else {
                toastContent = "No Active Toast Displayed";
            }
            // trim removes surrounding whitespace, so a null or empty content array leaves the
            // reply ending at "Text :".
            return toastContent.trim();
        }

        public void setLevel(Level newLevel) {
        }
    };

    public static TraceCmdListenerIF listener_showlinefilter = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            StringBuffer sb = new StringBuffer("\n");
            int i = 0;

            // The trimmed request must parse as a number; text such as "abc" throws
            // NumberFormatException and gets the failure reply with the usage line. The parsed
            // value passes through intValue before it is stored in the long id.
            try {
                // Handle request.
                long id = Long.valueOf(request.trim()).intValue();
                // An id of -1 is answered directly with "All Calls". Any other id needs both the
                // available-indexes property and the per-id filter property.
                PropertyManagerServices property_manager = SystemManager
                        .getPropertyManager();
                // -1 is the "All Calls" filter
                if (id != -1L) {
                    // Data
                    AllCallsAvailableFilterProperty afp = (AllCallsAvailableFilterProperty) property_manager
                            .getProperty("device.prefs.linefilter.availableindexes");
                    AllCallsFilterProperty afcp = (AllCallsFilterProperty) property_manager
                            .getProperty(AllCallsFilterProperty
                                    .getPropertyName(id));
                    // Validity differs by id. Id 0 is accepted only when its filter has lines; any
                    // other id only when the available-indexes property lists it, so an unlisted
                    // id 7 gives the failure reply.
                    String filterName = afcp.getFilterName();
                    List lines = afcp.getLineNumberList();

                    // Check if it is valid filter
                    if ((id != 0 && !afp.hasTheFilter(id))
                            || (id == 0 && !afcp.hasLines()))
                        return "\n" + "command failed" + "\n"
                                + TRACE_HELP_FILTER_INDEX;
                    else {
                        // Convert Text
                        sb.append(filterName);
                        sb.append(":");
                        sb.append("\n");

                        // Each entry of getLineNumberList is cast to String and written on its own
                        // tab-indented line under the "name:" heading.
                        for (i = 0; i < lines.size(); ++i) {
                            String line = (String) lines.get(i);

                            sb.append("\t");
                            sb.append(line);
                            sb.append("\n");
                        }
                    }
                } else
                    sb.append("All Calls");
            } catch (NumberFormatException e) {
                return "\n" + "command failed" + "\n" + TRACE_HELP_FILTER_INDEX;
            }
            // The reply always begins with the newline the buffer was created with.
            return sb.toString();
        }

        public void setLevel(Level newLevel) {
        }
    };

    public static TraceCmdListenerIF listener_showlinefiltersall = new TraceCmdListenerIF() {
        public String userRequest(String request) {
            StringBuffer sb = new StringBuffer("\n");
            int i = 0;

            // Header row first. The rows follow in a fixed order: -1, then 0 if present, then the
            // available filters in list order.
            sb.append("All Line Filters:");
            sb.append("\n");
            sb.append("Index");
            sb.append("\t");
            sb.append("\t");
            sb.append("Name");
            sb.append("\t");
            sb.append("\n");

            try {
                // Data
                PropertyManagerServices property_manager = SystemManager
                        .getPropertyManager();
                // The selected index is read once and compared with every row's id below to place
                // the "(selected)" marker.
                LongProperty selectedindex = (LongProperty) property_manager
                        .getProperty("device.prefs.linefilter.selectedindex");
                long index = selectedindex.getValue();

                // All Calls is always available
                sb.append(-1L);
                // The marker replaces the first tab after the id, e.g. "-1(selected)\tAll Calls"
                // versus "-1\t\tAll Calls".
                if (-1L == index)
                    sb.append("(selected)");
                else
                    sb.append("\t");
                sb.append("\t");
                sb.append("All Calls");
                sb.append("\n");

                // Daily Scheduler is available when line number list is not
                // empty
                AllCallsFilterProperty afcp = (AllCallsFilterProperty) property_manager
                        .getProperty(AllCallsFilterProperty
                                .getPropertyName(0L));
                // The id 0 row appears only when its filter holds at least one line number. This
                // is the same rule listener_showlinefilter uses to accept id 0.
                if (afcp.getLineNumberList().size() > 0) {
                    sb
                            .append(0L);
                    if (0L == index) {
                        sb.append("(selected)");
                    } else
                        sb.append("\t");
                    sb.append("\t");
                    sb.append("Daily schedule");
                    sb.append("\n");
                }

                // Other manual filters
                AllCallsAvailableFilterProperty afp = (AllCallsAvailableFilterProperty) property_manager
                        .getProperty("device.prefs.linefilter.availableindexes");
                // Each list entry must be a Long, and its filter property supplies the name shown
                // in the row.
                List filters = afp.getAvailableFilterList();
                for (i = 0; i < filters.size(); ++i) {
                    long id = ((Long) filters.get(i)).longValue();

                    afcp = (AllCallsFilterProperty) property_manager
                            .getProperty(AllCallsFilterProperty
                                    .getPropertyName(id));
                    String name = afcp.getFilterName();
                    sb.append(id);
                    if (id == index)
                        sb.append("(selected)");
                    else
                        sb.append("\t");
                    sb.append("\t");
                    sb.append(name);
                    sb.append("\n");
                }
            } catch (RuntimeException re) {
                // A RuntimeException while reading properties is traced when ERROR is enabled, and
                // the rows built so far are still returned.
                if (checkLevel(Level.ERROR)) {
                    traceInterface.printStackTrace(re);
                }
            }
            return sb.toString();
        }

        public void setLevel(Level newLevel) {
        }
    };

    /**
     * Private, so the class is used only through its static members.
     */
    private TraceDefaults() {
    }

    static boolean decide(String request) {
        // Returns true for any request; the argument is not read.
        return true;
    }

    static boolean checkLevel(Level lvl) {
        // After setLevel(Level.ERROR) on any listener that stores the level,
        // checkLevel(Level.ERROR) holds, because the comparison includes equality.
        return lvl.isGreaterOrEqual(level);
    }

    /**
     * Check various conditions of the CallAgent including its LineInfo.
     *
     * @param argument either all lines or specific line
     * @return the line info according to the request
     */
    public static String getLines(String argument) {
        // Works in two modes. "all" builds a fixed-width table with one row per line plus rows for
        // line items with feature id 140. Any other argument is parsed as a single line instance
        // and printed as a labelled block.
        int l;
        int activefilter;
        int pendingIndex = 0;
        int i;
        CallInfoIF[] callInfo;
        LineInfoIF[] lines = CallAgent.getInstance().getAllLines();
        StringBuffer toReturn = new StringBuffer("");
        IntegerProperty tempProperty = null;

        tempProperty = (IntegerProperty) SystemManager.getPropertyManager()
                .getProperty("device.sessionui.activefilter");

        // activefilter is compared with each line's instance number as text; e.g. value 2 marks
        // the row whose getLineInfo()[0] is "2" as active.
        activefilter = tempProperty.getValue();

        toReturn.append("\n");
        // The match on "all" is exact and case-sensitive, so "ALL" falls through to the numeric
        // branch and fails to parse.
        if (argument.equals("all")) {

            StringBuffer pendingLine = new StringBuffer("");
            toReturn
                    .append("Inst DirectoryNumber           State       MWI CFwdAll  Calls Active PLAR LEDColor");
            toReturn.append("\n");

            // Scans the CallUi line item map, skipping null entries. Each item with feature id 140
            // adds a row with its index plus one, its label (or its DN when the label is null or
            // empty), and yes or no against activefilter.
            Map lineItemMap = (cip.callui.CallUi.getCallUIModel())
                    .getLinesMap();
            for (Iterator itor = lineItemMap.values().iterator(); itor
                    .hasNext();) {
                LineItemModel lineItem = (LineItemModel) itor.next();

                if (lineItem != null && lineItem.getFeatureID() == 140) {
                    // When several items match, pendingLine collects all their rows, but
                    // pendingIndex keeps only the last one's number, and that number alone decides
                    // where the block is inserted.
                    pendingIndex = lineItem.getIndex() + 1;
                    String tmpValue = "" + pendingIndex;
                    tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 5);
                    pendingLine.append(tmpValue);

                    String label = lineItem.getLabel();
                    if (label == null || label.equals("")) {
                        label = lineItem.getDn();
                    }
                    label = StringUtil.formatStringByLengthSpaces(label, 56);
                    pendingLine.append(label);

                    if (activefilter == pendingIndex) {
                        pendingLine.append(StringUtil.formatStringByLengthSpaces("yes", 5));
                    } else {
                        pendingLine.append(StringUtil.formatStringByLengthSpaces("no", 5));
                    }
                    pendingLine.append("\n");
                }
            }
            // Before a line row is printed, the pending block is inserted if its index is below
            // this line's instance. For example, pendingIndex 3 with instances 1, 2 and 4 puts it
            // between rows 2 and 4, and resetting pendingIndex to 0 stops a second insertion.
            for (l = 0; l < lines.length; l++) {
                if (pendingIndex != 0) {
                    int lineStringValue = Integer.valueOf(lines[l].
                            getLineInfo()[0]).intValue();
                    if (pendingIndex < lineStringValue) {
                        toReturn.append(pendingLine);
                        pendingIndex = 0;
                    }
                }
                // getLineInfo()[0] holds the instance number as text. It is parsed again for the
                // MWI, forward, call count and PLAR columns, so a non-numeric value throws
                // NumberFormatException out of this method.
                String tmpValue = lines[l].getLineInfo()[0];
                tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 5);
                toReturn.append(tmpValue);

                tmpValue = lines[l].getLineFeature().getDn();
                tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 26);
                toReturn.append(tmpValue);

                // An INACTIVE state is shown as ONHOOK; any other state prints its toString.
                CallControlState callState = CallControlState.getState(lines[l].
                        getLineFeature().getState());
                if (callState.equals(CallControlState.INACTIVE)) {
                    tmpValue = StringUtil.formatStringByLengthSpaces("ONHOOK", 12);
                    toReturn.append(tmpValue);
                } else {
                    tmpValue = StringUtil.formatStringByLengthSpaces(callState.toString(), 12);
                    toReturn.append(tmpValue);
                }
                // The MWI column shows the message count only when the line's message feature
                // state equals the id of STATE_ACTIVE; otherwise it shows "no".
                MessageProperty messageProp = MessageProperty.getInstance(
                        Integer.parseInt(lines[l].getLineInfo()[0]));
                if (messageProp.getMessageFeature().getState() == (MessageFeature.STATE_ACTIVE).getId()) {
                    tmpValue = "" + messageProp.getMessageFeature().getMessageCount();
                    tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 4);
                    toReturn.append(tmpValue);
                } else {
                    tmpValue = StringUtil.formatStringByLengthSpaces("no", 4);
                    toReturn.append(tmpValue);
                }

                ForwardProperty ofProp = ForwardProperty.getInstance(Integer.
                        parseInt(lines[l].getLineInfo()[0]));
                String fwdNumber = ofProp.getForwardAllNumber();
                // The forward column is 9 wide. An empty number prints "no", a number longer than
                // 8 characters is sized to 8 and followed by one space, and a shorter one is sized
                // to 9.
                if (fwdNumber.equals("")) {
                    tmpValue = StringUtil.formatStringByLengthSpaces("no",
                            9);
                    toReturn.append(tmpValue);
                } else if (fwdNumber.length() > 8) {
                    tmpValue = StringUtil.formatStringByLengthSpaces(fwdNumber, 8);
                    toReturn.append(tmpValue);
                    toReturn.append(" ");
                } else {
                    tmpValue = StringUtil.formatStringByLengthSpaces(fwdNumber, 9);
                    toReturn.append(tmpValue);
                }

                callInfo = lines[l].getAllCalls();
                int callNumInLine = 0;
                for (i = 0; i < callInfo.length; i++) {
                    if (callInfo[i].getCallHandleInfo()[2] == Integer
                            .parseInt(lines[l].getLineInfo()[0])) {
                        callNumInLine++;
                    }
                }
                tmpValue = "" + callNumInLine;
                tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 6);
                toReturn.append(tmpValue);

                // active
                tmpValue = Integer.toString(activefilter).equals(
                        lines[l].getLineInfo()[0]) ? "yes" : "no";
                tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 7);
                toReturn.append(tmpValue);

                // LineProperty.isPlar is queried with the parsed instance number, not the array
                // position.
                int inst = Integer.parseInt(lines[l].getLineInfo()[0]);
                tmpValue = LineProperty.isPlar(inst) ? "yes" : "no";
                tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 5);
                toReturn.append(tmpValue);

                // The LED column is derived from the call control state's id through
                // CallSessionState, then named by LampColorValues from its color and LED state.
                CallSessionState cs = CallSessionState
                        .getCallSessionState(callState.getId());
                tmpValue = LampColorValues.getLEDColorName(
                        cs.getLEDColor(), cs.getLEDState());
                tmpValue = StringUtil.formatStringByLengthSpaces(tmpValue, 9);
                toReturn.append(tmpValue);
                toReturn.append("\n");
            }
            // After the loop, a block that is still pending is appended when its index is above
            // the last line's instance; e.g. pendingIndex 5 with instances 1 to 4 ends the table
            // with it.
            if (pendingIndex != 0) {
                int lineStringValue = Integer.valueOf(lines[l - 1].
                        getLineInfo()[0]).intValue();
                if (pendingIndex > lineStringValue) {
                    toReturn.append(pendingLine);
                    pendingIndex = 0;
                }
            }
        } else {
            // Integer.valueOf throws NumberFormatException for text that is neither "all" nor a
            // number, and the exception leaves this method. An instance with no matching line
            // yields only the leading newline.
            int instance = Integer.valueOf(argument);
            for (l = 0; l < lines.length; l++) {

                if (lines[l].getLineInfo()[0].equals(Integer
                        .toString(instance))) {
                    toReturn.append("Instance        : " + instance);
                    toReturn.append("\n");
                    // ExternalNumber, the fully qualified DN, is printed only when
                    // EdgeUtilities.isInHuronMode returns true.
                    if (cip.edge.EdgeUtilities.isInHuronMode()) {
                        toReturn.append("ExternalNumber  : "
                                + lines[l].getLineFeature()
                                        .getFullyQualifiedDn());
                        toReturn.append("\n");
                    }
                    toReturn.append("DirectoryNumber : " + lines[l]
                            .getLineFeature().getDn());
                    toReturn.append("\n");
                    toReturn.append("LineTextLabel   : "
                            + lines[l].getLineFeature().getLabel());
                    toReturn.append("\n");
                    CallControlState callState = CallControlState.getState(lines[l].
                            getLineFeature().getState());
                    toReturn.append("State           : " + callState.toString());
                    toReturn.append("\n");
                    toReturn.append("Active          : "
                            + (Integer.toString(activefilter).equals(
                                    lines[l].getLineInfo()[0]) ? "yes"
                                    : "no"));
                    toReturn.append("\n");
                    MessageProperty messageProp = MessageProperty
                            .getInstance(Integer.parseInt(lines[l]
                                    .getLineInfo()[0]));
                    if (messageProp.getMessageFeature().getState() == (MessageFeature.STATE_ACTIVE).getId())
                        toReturn.append("MWI             : "
                                + messageProp.getMessageFeature()
                                        .getMessageCount());
                    else
                        toReturn.append("MWI             : no");
                    toReturn.append("\n");
                    ForwardProperty ofProp = ForwardProperty
                            .getInstance(Integer.parseInt(lines[l]
                                    .getLineInfo()[0]));
                    // Unlike in the table, the forward number is printed in full, not cut to a
                    // column width.
                    String fwdNumber = ofProp.getForwardAllNumber();
                    toReturn.append("CFwdAll         : "
                            + (fwdNumber.equals("") ? "no" : fwdNumber));
                    toReturn.append("\n");
                    callInfo = lines[l].getAllCalls();
                    int callNumInLine = 0;
                    for (i = 0; i < callInfo.length; i++) {
                        // Counted against the parsed instance directly, by the same rule as the
                        // table's Calls column.
                        if (callInfo[i].getCallHandleInfo()[2] == instance) {
                            callNumInLine++;
                        }
                    }
                    toReturn.append("Calls           : "
                            + (callNumInLine));
                    toReturn.append("\n");

                    CallSessionState cs = CallSessionState
                            .getCallSessionState(callState.getId());
                    toReturn.append("LEDColor        : "
                            + LampColorValues.getLEDColorName(
                                    cs.getLEDColor(), cs.getLEDState()));
                    toReturn.append("\n");
                }

            }

        }
        return (toReturn.toString());

    }

    /**
     * Returns false for the seven listed states and true for every other one. The "active" option
     * of getCalls uses it to skip calls in those states.
     */
    private static boolean isActiveCall(CallControlState state) {
        if (state == (CallControlState.INACTIVE)
                || state == (CallControlState.LOCALHOLD)
                || state == (CallControlState.RINGIN)
                || state == (CallControlState.HOLDREVERTED)
                || state == (CallControlState.REMOTEINUSE)
                || state == (CallControlState.REMOTECONNECTED)
                || state == (CallControlState.REMOTEHOLD)) {
            return false;
        }
        return true;
    }

    /**
     * Gets call information.
     *
     * @param argument
     *            - string that specifies call operation type and command options
     * @return - information about a call.
     */
    public static String getCalls(String argument) {
        // The first word selects summary, detail or the usage text, and the text after the first
        // space selects "line N", "active" or "all". With no space, indexOf returns -1, so
        // subArgument is the whole argument; "summary" alone therefore yields the summary usage
        // text.
        int c;
        int line;
        int activeonly;
        StringBuffer toReturn = new StringBuffer("\n");
        // Calls come sorted by reference, and the Id column is the array position plus one, so a
        // call's Id can change between requests as calls come and go.
        CallInfoIF allCalls[] = CallAgent.getInstance().getAllCallsOnAllLinesSortByRef();

        String subArgument = argument.substring(argument.indexOf(" ") + 1);
        // lines is used only for its length, which sets the range in the usage text, e.g. "[1-4]"
        // with four lines.
        LineInfoIF[] lines = CallAgent.getInstance().getAllLines();
        if (argument.startsWith("summary")) {
            toReturn.append("\n");
            toReturn.append("Id  Line Duration CallState       VideoState  Type Ref       Callerid");
            toReturn.append("\n");
            line = 0;
            activeonly = 0;
            if (subArgument.startsWith("line ")) {
                String lineString = subArgument.substring(4);
                try {
                    line = Integer.valueOf(lineString.trim());
                } catch (NumberFormatException nfe) {
                    return ("\n" + "command failed" + "\n");
                }
            } else if (subArgument.equals("active")) {
                activeonly = 1;
            } else if (!subArgument.equals("all")) {
                return "\n" + "summary line [1-" + lines.length
                        + "] - summary for specified line call" + "\n"
                        + "summary active  - summary for actived call "
                        + "\n" + "summary all  - summary for all call "
                        + "\n";
            }
            for (c = 0; c < allCalls.length; c++) {
                // With "active", calls in states that isActiveCall rejects are skipped before the
                // line check.
                if (activeonly == 1) {
                    if (!isActiveCall(allCalls[c].getCallState())) {
                        continue;
                    }
                }
                // line stays 0 unless "line N" was given, and any value of 0 or below lets every
                // call through. Otherwise only calls whose handle info element 2 equals N are
                // listed.
                if ((line <= 0)
                        || (line == allCalls[c].getCallHandleInfo()[2])) {
                    toReturn.append(StringUtil.formatStringByLengthSpaces("" + (c + 1), 4));
                    toReturn.append(StringUtil.formatStringByLengthSpaces("" + allCalls[c].getCallHandleInfo()[2], 5));
                    // With an integral duration, dividing and multiplying by 1000 drops the
                    // milliseconds, e.g. 65432 becomes 65000, before TimeFormat formats it.
                    toReturn.append(StringUtil.formatStringByLengthSpaces(cip.util.TimeFormat.formatDurationString2((allCalls[c].getCallFeature().getCallDuration().getDuration() / 1000) * 1000, false), 9));
                    toReturn.append(StringUtil.formatStringByLengthSpaces(allCalls[c].getCallState().toString(), 16));
                    toReturn.append(StringUtil.formatStringByLengthSpaces(getVideoStatus(allCalls[c]), 12));
                    // Four separate checks write the type letter i, o, f or u. A type outside
                    // those four writes nothing, so the later columns shift left.
                    if (allCalls[c].getCallFeature().getCallType()
                            .equals(CallType.INBOUND)) {
                        toReturn.append(StringUtil.formatStringByLengthSpaces("i", 5));
                    }
                    if (allCalls[c].getCallFeature().getCallType()
                            .equals(CallType.OUTBOUND)) {
                        toReturn.append(StringUtil.formatStringByLengthSpaces("o", 5));
                    }
                    if (allCalls[c].getCallFeature().getCallType()
                            .equals(CallType.FORWARD)) {
                        toReturn.append(StringUtil.formatStringByLengthSpaces("f", 5));
                    }
                    if (allCalls[c].getCallFeature().getCallType()
                            .equals(CallType.UNKNOWN)) {
                        toReturn.append(StringUtil.formatStringByLengthSpaces("u", 5));
                    }

                    // Ref is the low 16 bits of the call handle value; e.g. 0x12345 shows as 9029,
                    // which is 0x2345.
                    toReturn.append(StringUtil.formatStringByLengthSpaces("" + (allCalls[c].getCallHandle().getValue() & 0xffff), 10));

                    // Inbound and forwarded calls show the calling party, and outbound calls the
                    // called party. A name is followed by ", number" when both are present;
                    // otherwise whichever one is set is printed alone.
                    if (allCalls[c].getCallFeature().getCallType()
                            .equals(CallType.INBOUND)
                            || allCalls[c].getCallFeature().getCallType()
                                    .equals(CallType.FORWARD)) {
                        String nb = allCalls[c].getCallFeature().getCallingParty().partyName;
                        String num = allCalls[c].getCallFeature().getCallingParty().partyNumber;
                        if (nb.length() != 0) {
                            toReturn.append(nb);
                            if (num.length() != 0)
                                toReturn.append(", " + num);
                        } else {
                            toReturn.append(num);
                        }
                    }
                    if (allCalls[c].getCallFeature().getCallType()
                            .equals(CallType.OUTBOUND)) {
                        String nb = allCalls[c].getCallFeature().getCalledParty().partyName;
                        String num = allCalls[c].getCallFeature().getCalledParty().partyNumber;
                        if (nb.length() != 0) {
                            toReturn.append(nb);
                            if (num.length() != 0)
                                toReturn.append(", " + num);
                        } else {
                            toReturn.append(num);
                        }
                    }

                    toReturn.append("\n");
                }
            }
        } else if (argument.startsWith("detail")) {
            // Option parsing repeats the summary branch; only the usage text differs.
            line = 0;
            activeonly = 0;
            if (subArgument.startsWith("line ")) {
                String lineString = subArgument.substring(4);
                try {
                    line = Integer.valueOf(lineString.trim());
                } catch (NumberFormatException nfe) {
                    return ("\n" + "command failed" + "\n");
                }
            } else if (subArgument.equals("active")) {
                activeonly = 1;
            } else if (!subArgument.equals("all")) {
                return "\ndetail line [1-" + lines.length
                        + "] - detail for specified line call" + "\n"
                        + "detail active  - detail for actived call "
                        + "\n" + "detail all  - detail for all call "
                        + "\n";
            }
            // Get all calls
            for (c = 0; c < allCalls.length; c++) {
                if (activeonly == 1) {
                    if (!isActiveCall(allCalls[c].getCallState())) {
                        continue;
                    }
                }
                if ((line <= 0)
                        || (line == allCalls[c].getCallHandleInfo()[2])) {
                    toReturn.append("\n");
                    toReturn.append("Id : " + (c + 1));
                    toReturn.append("\n");
                    toReturn.append("Session ID : " + allCalls[c].getCallHandle().getValue());
                    toReturn.append("\n");
                    toReturn.append("Ref : " + (allCalls[c].getCallHandle().getValue() & 0xFFFF));
                    toReturn.append("\n");
                    toReturn.append("Line : " + allCalls[c].getCallHandleInfo()[2]);
                    toReturn.append("\n");
                    toReturn.append("Duration : " + (cip.util.TimeFormat.formatDurationString2((allCalls[c].getCallFeature().getCallDuration().getDuration() / 1000) * 1000, false)));
                    toReturn.append("\n");
                    // When device.callagent.callpreservationisactive is true, every listed call
                    // shows PRESERVE instead of its own state. The property is read again for each
                    // call.
                    BooleanProperty propCPIA = (BooleanProperty) SystemManager.getPropertyManager().getProperty("device.callagent.callpreservationisactive");
                    if (propCPIA.getValue() == true) {
                        toReturn.append("Call State : PRESERVE");
                    } else {
                        toReturn.append("Call State : " + allCalls[c].getCallState().toString());
                    }
                    toReturn.append("\n");
                    toReturn.append("Video State : " + getVideoStatus(allCalls[c]));
                    toReturn.append("\n");
                    // Secure reads yes only when the end-to-end security equals
                    // ENCRYPTED_CALL_SECURITY.
                    toReturn.append("Secure : "
                        + (allCalls[c].getCallFeature()
                            .getCallEndToEndSecurity().equals(CallSecurity.ENCRYPTED_CALL_SECURITY) ? "yes" : "no"));
                    toReturn.append("\n");
                    toReturn.append("Called Party Name    : " + allCalls[c].getCallFeature().getCalledParty().partyName);
                    toReturn.append("\n");
                    toReturn.append("Called Party Number  : " + allCalls[c].getCallFeature().getCalledParty().partyNumber);
                    toReturn.append("\n");
                    toReturn.append("Calling Party Name   : " + allCalls[c].getCallFeature().getCallingParty().partyName);
                    toReturn.append("\n");
                    toReturn.append("Calling Party Number : " + allCalls[c].getCallFeature().getCallingParty().partyNumber);
                    toReturn.append("\n");
                    toReturn.append("Local UUID : " + allCalls[c].getCallFeature().getLocalUUID());
                    toReturn.append("\n");
                    toReturn.append("Remote UUID : " + allCalls[c].getCallFeature().getRemoteUUID());
                    toReturn.append("\n");
                }
            }
        } else {
            // Any first word other than summary or detail returns the usage for both, with the
            // line range taken from the number of lines.
            return "\n" + "summary line [1-"
                    + lines.length + "] - summary for specified line call"
                    + "\n" + "summary active  - summary for actived call "
                    + "\n" + "summary all  - summary for all call " + "\n"
                    + "detail line [1-"
                    + lines.length + "] - detail for specified line call\n"
                    + "detail active  - detail for actived call " + "\n"
                    + "detail all  - detail for all call " + "\n";
        }

        return (toReturn.toString());
    }
    /**
     * Maps getVideoAvail to a label, splitting value 3 by isVideoMute into MUTED or CONNECTED. A
     * null info, a null call feature, or any value outside 0 to 3 gives the fallback label.
     */
    private static String getVideoStatus(CallInfoIF info) {
        String videoStatus = "";
        if (info != null && info.getCallFeature() != null) {
            // 0 none, 1 local only, 2 remote only, 3 both directions
            switch (info.getCallFeature().getVideoAvail()) {
                case 0:
                    videoStatus = "NONE";
                    break;
                case 1:
                    videoStatus = "SENDONLY";
                    break;
                case 2:
                    videoStatus = "RECVONLY";
                    break;
                case 3:
                    if (info.getCallFeature().isVideoMute()) {
                        videoStatus = "MUTED";
                    } else {
                        videoStatus = "CONNECTED";
                    }
                    break;
                default:
                    videoStatus = "UNKOWN";
                    break;
            }
        } else {
            videoStatus = "UNKOWN";
        }
        return videoStatus;
    }

    /**
     * get all feature information
     *
     * @param argument string
     * @return feature information
     */
    public static String getFeature(String argument) {
        // Forwards to cip.callui.TraceDefaults, a different class with the same simple name, which
        // is why the fully qualified name is needed.
        return (cip.callui.TraceDefaults.getFeature(argument));
    }

    /**
     * Collects the window names from every application's task container into one array. The
     * containers themselves are not named, only their descendants.
     */
    private static String[] getAllWindowNames(Application[] _as) {
        List lc = new ArrayList();
        Application[] applications = _as;
        for (int i = 0; i < applications.length; i++) {
            getChildrenNames(((ComponentApplication) applications[i])
                    .getTaskContainer(), lc);
        }
        return (String[]) lc.toArray(new String[0]);
    }

    /**
     * Walks the tree depth first and adds each child's name after those of all its descendants, so
     * a container whose child A holds A1 yields A1 before A. A null root and null children are
     * skipped.
     */
    private static void getChildrenNames(SLComponentModel slc, List _lc) {
        if (slc != null) {
            Object[] children = slc.getChildrenObjects();
            for (int i = 0; i < children.length; i++) {
                SLComponentModel sc = (SLComponentModel) children[i];
                if (sc != null) {
                    getChildrenNames(sc, _lc);
                    _lc.add(sc.getName());
                }
            }
        }
    }

    /**
     * get focus model name
     *
     * @return focus model name
     */
    public static String getFocusModelName() {
        // No exception is caught here, so a focus application of another type, or a null focus
        // model, raises a runtime exception in the caller.
        ComponentApplication app = (ComponentApplication) (SystemManager
                .getApplicationManager().getApplicationInFocus());
        return (app.getTaskContainer().theFocusModel.getName());
    }

    /**
     * List all window names and mark the one in focus.
     *
     * @return the window listing
     */
    public static String getUiWindow() {
        // Built by string concatenation: a header, then one row per name from getAllWindowNames
        // giving its position, whether it equals the focus model's name, a Level label and the
        // name itself.
        String str = "";
        String windowName = "";
        String focusName = "";
        try {
            Application[] applications = SystemManager.getApplicationManager().getApplications();
            focusName = ((ComponentApplication) (SystemManager
                    .getApplicationManager().getApplicationInFocus()))
                    .getTaskContainer().theFocusModel.getName();

            str = str + "\n";
            str = str + "Id";
            str = str + "\t";
            str = str + "InFocus";
            str = str + "\t";
            str = str + StringUtil.formatStringByLength("Level", 15);
            str = str + "Name";
            str = str + "\n";
            String[] allWindowNames = getAllWindowNames(applications);
            for (int i = 0; i < allWindowNames.length; i++) {
                windowName = allWindowNames[i];
                str = str + i;
                str = str + "\t";
                // Appends the boolean itself, so the InFocus column reads true or false, and
                // several windows sharing the focus name would all read true.
                str = str + windowName.equals(focusName);
                str = str + "\t";
                // Only the names CallUi and AlertModel get the SESSION and ALERT labels; every
                // other window is labelled APPLICATION.
                if (windowName.equals("CallUi")) {
                    str = str + StringUtil.formatStringByLength("SESSION", 15);
                } else if (windowName.equals("AlertModel")) {
                    str = str + StringUtil.formatStringByLength("ALERT", 15);
                } else {
                    str = str + StringUtil.formatStringByLength("APPLICATION", 15);
                }
                str = str + windowName;
                str = str + "\n";
            }
        } catch (RuntimeException re) {
            // On a RuntimeException, such as a failed cast or a null focus model, the text built
            // so far is returned, possibly empty.
            if (checkLevel(Level.ERROR)) {
                traceInterface.printStackTrace(re);
            }
        }
        return str;
    }

    /**
     * Returns an empty string, since nothing is ever appended to the buffer.
     */
    static String HRequest() {
        StringBuffer sb = new StringBuffer("");
        return (sb.toString());
    }

    /**
     * Format the phone information for "show phone-information".
     *
     * @return the phone information
     */
    public static String getPhoneInfo() {
        // Each value is read with toString on its property, so each line shows whatever text form
        // that property gives. The report then adds the upgrade status, the active and standby
        // call agents, and any edge-mode domain.
        CallAgentListProperty ccmListProp =
                ((CallAgentListProperty)
                Property.getProperty("device.settings.ccmlist"));
        String str;
        str = SystemManager.getPropertyManager().getProperty(
                "device.settings.modelnumber").toString();
        String macIP = SystemManager.getPropertyManager().getProperty(
                "device.settings.network.activeipaddress").toString();
        String ipv6 = SystemManager.getPropertyManager().getProperty(
                "device.settings.network.activeipv6address").toString();
        String mac = SystemManager.getPropertyManager().getProperty(
                "device.settings.network.macaddress").toString();
        String loadID = SystemManager.getPropertyManager().getProperty(
                "device.settings.loadid").toString();

        cip.sys.IUpgradeService upg = (cip.sys.IUpgradeService) cip.sys.SystemManager.getService(cip.sys.IUpgradeService.class).getInterface(cip.sys.IUpgradeService.class);
        cip.sys.UpgradeStatusIF status = upg.getUpgradeStatus();
        String time = LAST_UPGRADE + ": ";
        String ett = "Unknown";
        // Status 0 reports an upgrade in progress and 2 a failed one. Status 1, 3 or 4 shows the
        // formatted last upgrade time, and any other value keeps "Unknown".
        if (status.getStatus() == 0) {
            ett = UPGRADE_IN_PROGRESS;
        } else if (status.getStatus() == 1
                        || status.getStatus() == 3
                        || status.getStatus() == 4) {
            // The stored long is passed to new Date, which treats it as milliseconds since the
            // epoch.
            LongProperty lastUpgradeTime = (LongProperty) Property.getProperty("device.settings.lastupgradetime");
            ett = cip.util.TimeFormat.formatDateTimeString(new Date(lastUpgradeTime.getValue()), false);
        } else if (status.getStatus() == 2) {
            ett = UPGRADE_FAILED;
        }
        String activeID = "";
        String standbyID = "";
        CallAgentListProperty.ListItem activeItem = null;
        CallAgentListProperty.ListItem standbyItem = null;
        // Scans the whole call agent list, skipping null entries. An entry with status ordinal 2
        // becomes the active server and one with 1 the standby; when several entries match, the
        // later one wins.
        for (int i = 0; i < ccmListProp.getListSize(); i++) {
            CallAgentListProperty.ListItem ccmItem;
            ccmItem = ccmListProp.getCcmItem(i);
            if (ccmItem != null) {
                int status2 = ccmItem.getStatusOrdinal();
                if (status2 == 2) {
                    activeItem = ccmItem;
                    activeID = ccmItem.getTypeString();
                    // When FeaturePolicyHandler.isCME() is true, the type string is replaced by a
                    // fixed label, for both roles.
                    if (FeaturePolicyHandler.isCME())
                        activeID = "CUCME";
                } else if (status2 == 1) {
                    standbyItem = ccmItem;
                    standbyID = ccmItem.getTypeString();
                    if (FeaturePolicyHandler.isCME())
                        standbyID = "CUCME";
                }
            }
        }
        StringBuffer sb = new StringBuffer("");
        sb.append("\n");
        sb.append("Phone Information:");
        sb.append("\n" + "\t");
        sb.append("Model Number: " + str.trim());
        sb.append("\n" + "\t");
        IPAddressingModeProperty ipaddrprop = (IPAddressingModeProperty)
                                    Property.getProperty("device.settings.config.ipaddressingmode");
        // Each address line is included only when the addressing mode marks it valid, so a
        // dual-mode setting prints both lines, each followed by the newline and tab indent.
        if (ipaddrprop.ipV4ModeValid()) {
            sb.append("IPv4 Address: " + macIP);
            sb.append("\n" + "\t");
        }

        if (ipaddrprop.ipV6ModeValid()) {
            sb.append("IPv6 Address: " + ipv6);
            sb.append("\n" + "\t");
        }
        sb.append("MAC Address: " + mac);
        sb.append("\n" + "\t");
        sb.append("Active Load: " + loadID);
        sb.append("\n" + "\t");
        sb.append(time + ett);
        sb.append("\n" + "\t");
        // activeItem, and standbyItem below, stay null when no entry had the matching status
        // ordinal.
        sb.append("Active Server: " + CallAgentListProperty.getServerName(activeItem));
        sb.append("\n" + "\t");
        sb.append("Active Serve Type: " + activeID);
        sb.append("\n" + "\t");
        sb.append("Stand-by Server: " + CallAgentListProperty.getServerName(standbyItem));
        sb.append("\n" + "\t");
        sb.append("Stand-by Server Type: " + standbyID);
        // The three EdgeUtilities mode checks are tried in order, so at most one domain line is
        // added.
        if (cip.edge.EdgeUtilities.isInEdgeMode()) {
            sb.append("\n" + "\t");
            sb.append("Collabration Edge: "
                    + cip.edge.NativeEdge.getDomain());
        } else if (cip.edge.EdgeUtilities.isInHuronMode()) {
            sb.append("\n" + "\t");
            sb.append("Squared UC: "
                    + cip.edge.NativeEdge.getDomain());
        } else if (cip.edge.EdgeUtilities.isInMraMode()) {
            sb.append("\n" + "\t");
            sb.append("Remote Mobile Access: " + cip.edge.NativeEdge.getDomain());
        }
        return sb.toString();
    }

    /**
     * Format the header content for "show ui header".
     *
     * @return the formatted header content including icon and text items.
     */
    public static String getUiHeader() {
        // Produces a "Contents" line that lists the header items in display order, separated by
        // commas. Icon file names for active states come first, then the date and time, a
        // separator icon, the primary info and the optional texts.
        StringBuffer sb = new StringBuffer("");
        int btStatus;
        sb.append("\n");
        sb.append("Contents");
        sb.append("\n");

        if (CallUi.getCallUIModel().getHeader().getBtMobile() == true) {
            sb.append("header_mobile_active.png");
            sb.append(",");
        }

        if (CallUi.getCallUIModel().getHeader().getDND() == true) {
            sb.append("header_dnd.png");
            sb.append(",");
        }

        if (CallUi.getCallUIModel().getHeader().getHeadsetMode() == true) {
            sb.append("header_headset.png");
            sb.append(",");
        }

        // Bluetooth modes 1 and 2 select different icons; any other value adds no icon.
        btStatus = CallUi.getCallUIModel().getHeader().getBluetoothMode();
        if (btStatus == 1) {
            sb.append("header_bluetooth_active.png");
            sb.append(",");
        } else if (btStatus == 2) {
            sb.append("header_bluetooth_connected.png");
            sb.append(",");
        }

        sb.append(CallUi.getCallUIModel().getHeader().getDatetimeInfo());
        sb.append(",");

        sb.append("header_separator.png");
        sb.append(",");

        // The primary info follows the separator's comma directly. Each optional item after it
        // brings its own leading comma, so the line never ends with a comma.
        sb.append(CallUi.getCallUIModel().getHeader().getPrimaryInfo());
        String stringValue = CallUi.getCallUIModel().getHeader().getsecondaryInfo();
        if (stringValue.length() != 0) {
            sb.append(",");
            sb.append(stringValue);
        }

        // the header label is shown only when there is no secondary info
        String headerLabel = CallUi.getCallUIModel().getHeader().getheaderLabel();
        // Example: an empty secondary info with the label "Main" appends ",Main" after the primary
        // info.
        if ((stringValue.length() == 0) && headerLabel.length() != 0) {
            sb.append(",");
            sb.append(headerLabel);
        }

        // The idle prompt is added whenever it is non-empty, regardless of the two items before
        // it; stringValue is reused to hold it.
        stringValue = CallUi.getCallUIModel().getHeader().getIdlePrompt();
        if (stringValue.length() != 0) {
            sb.append(",");
            sb.append(stringValue);
        }

        sb.append("\n");
        return sb.toString();

    }
}
