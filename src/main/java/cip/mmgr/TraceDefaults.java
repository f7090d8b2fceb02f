/*
 * Gathers the trace settings for the media manager's trace category and answers text trace
 * commands with plain-text diagnostic reports. Static Category objects describe one default
 * category and three "show" categories, while four TraceCmdListenerIF objects each turn a request
 * string into a report built in a StringBuffer. All listeners write one shared static level, which
 * checkLevel reads to decide whether a caught exception gets a stack trace. The stream listener
 * reads per-stream statistics through NativeStreamingStatProperty and party ids through the media
 * manager service. The security listener picks one of four dump helpers, and the full security
 * dump chains the other three after its own lines.
 */
package cip.mmgr;

import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.props.Property;
import cip.sec.CtlInfoProperty;
import cip.sec.DeviceAuthStateObject;
import cip.sec.ISecurity;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.sys.MethodCanceledException;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.webdiag.NetConfig;

/**
 * Implements Trace Integration Manager for "cip.mmgr" trace category
 * 
 */
class TraceDefaults {
    /*
     * static members related to trace.
     */
    private static Level             level      = Level.NOTICE;
    /**
     * Used as the role label for the SRST certificate entry that getTrustListDump adds under the
     * CTL section, which prints as "SRST Router: " followed by the router address.
     */
    final static String              SRST_ROUTER            = "SRST Router";

    /**
     * Looked up once, when the class initializes. Static initializers run in textual order, so
     * this lookup happens before traceManager below casts its interface. Any exception thrown here
     * aborts class initialization, and every later use of TraceDefaults then fails with
     * NoClassDefFoundError.
     */
    static final Service             traceManagerService    = SystemManager
                                                                    .getService(ITraceCmd.class);
    /**
     * The cast throws ClassCastException if the service hands back an object that is not an
     * ITraceCmd, and that would also abort class initialization.
     */
    static final ITraceCmd           traceManager           = (ITraceCmd) traceManagerService
                                                                    .getInterface(ITraceCmd.class);
    /**
     * Same lookup pattern, for ITrace. traceInterface below is the object every listener uses to
     * print the stack traces of caught exceptions.
     */
    static final Service             traceService           = SystemManager
                                                                    .getService(ITrace.class);
    /**
     * Shared by all listeners. Each use is guarded by checkLevel, so a stack trace appears only
     * when the exception's level passes the current threshold.
     */
    static final ITrace              traceInterface         = (ITrace) traceService
                                                                    .getInterface(ITrace.class);

    /* Trace help for command "cip.mmgr show stream index <1-6>" */
    static final String              TRACE_HELP_INDEX       = "show stream index <1-6>";
    
    /* Category for cip.mmgr default trace category */
    static final String              TRACE_NAME            = "cip.mmgr";
    /**
     * Display name, passed as the third argument of the default category below.
     */
    static final String              TRACE_DISPLAYNAME     = "MediaManager";
    /**
     * Empty tooltip text, passed to the default category as its fourth argument.
     */
    static final String              TRACE_TOOLTIP         = "";
    /**
     * Built during class initialization from level.toString(). Because level is declared above
     * this field, it already holds NOTICE here; moving level below this line would leave it null
     * at this point and make toString throw. The string is taken only once, so later setLevel
     * calls change the shared level field but not the text already stored in this Category.
     */
    static final Category            category              = new Category(
                                                                   TRACE_NAME,
                                                                   "debug",
                                                                   TRACE_DISPLAYNAME,
                                                                   TRACE_TOOLTIP, // tooltip
                                                                   level
                                                                           .toString());

    /* Category number: 1 show stream */
    static final String              TRACE_STREAMINDEX      = "stream";
    /**
     * The three show categories share TRACE_NAME and the "show" second argument. They differ only
     * in their third argument, and their last three arguments are empty strings.
     */
    static final Category            category_streamindex   = new Category(TRACE_NAME,
                                                                   "show",
                                                                   TRACE_STREAMINDEX,
                                                                   "", "", "");

    /* Category number: 2 show config network */
    static final String              TRACE_CONFIGNETWORK    = "config network";
    /**
     * Same shape as the stream category, with TRACE_CONFIGNETWORK as the third argument.
     */
    static final Category            category_confignetwork = new Category(TRACE_NAME,
                                                                   "show",
                                                                   TRACE_CONFIGNETWORK,
                                                                   "", "", "");

    /* Category number: 3 show config security */
    static final String              TRACE_CONFIGSECURITY   = "config security";
    /**
     * Same shape again, with TRACE_CONFIGSECURITY as the third argument.
     */
    static final Category            category_configsecurity = new Category(
                                                                    TRACE_NAME,
                                                                    "show",
                                                                    TRACE_CONFIGSECURITY,
                                                                    "", "", "");

    /* Trace Cmd Listeners */
    static TraceCmdListenerIF        listener               = new TraceCmdListenerIF() {
                                                                // Every listener's setLevel writes the same static
                                                                // level field. A level change received through any
                                                                // one of them therefore changes what checkLevel
                                                                // allows in all of them, including the stream
                                                                // branches' exception tracing.
                                                                public void setLevel(Level level) {
                                                                    TraceDefaults.level = level;
                                                                }

                                                                // Returns null for any text, so this listener never
                                                                // produces a report.
                                                                public String userRequest(String text) {
                                                                    return null;
                                                                }
                                                            };

    /**
     * Answers security requests by keyword: "trust-list", "802.1x" and "tvs" each select a single
     * section. Any other text, including an empty string, gets the full security dump, which
     * contains all three sections. A null text throws NullPointerException at the first string
     * call.
     */
    static TraceCmdListenerIF        listener_configsecurity = new TraceCmdListenerIF() {
                                                                public void setLevel(Level level) {
                                                                    TraceDefaults.level = level;
                                                                }

                                                                public String userRequest(String text) {
                                                                    text.substring(text
                                                                            .indexOf(" ") + 1);
                                                                    // Matching uses equals on the text, so it is exact
                                                                    // and case-sensitive. "TVS" or "tvs " does not
                                                                    // select the TVS section; such text reaches
                                                                    // getSecurityDump instead.
                                                                    if (text
                                                                            .equals("trust-list")) {
                                                                        // Trust list section only: the CTL and ITL entries,
                                                                        // plus the SRST entry when the CTL list is installed
                                                                        // and a certificate is present.
                                                                        return getTrustListDump();
                                                                    }
                                                                    if (text
                                                                            .equals("802.1x")) {
                                                                        // 802.1X section only, built from the security
                                                                        // service's authentication state and the device
                                                                        // authentication mode property.
                                                                        return get802dot1xDump();
                                                                    }
                                                                    if (text.equals("tvs")) {
                                                                        // TVS section only: three priorities, each with
                                                                        // IPv4, IPv6 and port lines.
                                                                        return getTvsDump();
                                                                    }
                                                                    // Fallback for every unmatched text. It gives the
                                                                    // security mode, LSC and CAPF lines, followed by the
                                                                    // three sections above in trust list, 802.1X, TVS
                                                                    // order.
                                                                    return getSecurityDump();
                                                                }
                                                            };

    /**
     * Ignores the request text and always produces the same kind of report. A new NetConfig is
     * created for every request, and its dumpInfo lines form the body.
     */
    static TraceCmdListenerIF        listener_confignetwork = new TraceCmdListenerIF() {
                                                                public void setLevel(Level level) {
                                                                    TraceDefaults.level = level;
                                                                }

                                                                public String userRequest(String text) {
                                                                    NetConfig configManager = new NetConfig();
                                                                    String[] info = configManager
                                                                            .dumpInfo();
                                                                    StringBuffer message = new StringBuffer(
                                                                            "");
                                                                    message.append("\n");
                                                                    message
                                                                            .append("Network Configuration:");
                                                                    // Each dumpInfo entry goes on its own line, indented
                                                                    // by one tab under the heading. An empty array
                                                                    // leaves just the leading newline and the heading.
                                                                    for (int i = 0; i < info.length; i++) {
                                                                        message.append("\n\t");
                                                                        message.append(info[i]);
                                                                    }

                                                                    // Example: entries {"A","B"} give "\nNetwork
                                                                    // Configuration:\n\tA\n\tB", with no trailing
                                                                    // newline.
                                                                    return message.toString();
                                                                }
                                                            };

    /**
     * Dispatches on the request prefix: "index N", "summary", "session N" and "active". Any other
     * text returns null instead of a report. Each recognized branch catches RuntimeException,
     * traces it when ERROR passes checkLevel, and still returns whatever had already been appended
     * before the failure.
     */
    static TraceCmdListenerIF        listener_streamindex   = new TraceCmdListenerIF() {
                                                                public void setLevel(Level level) {
                                                                    TraceDefaults.level = level;
                                                                }

                                                                public String userRequest(String text) {

                                                                    // The media manager is looked up on every request,
                                                                    // before a branch is chosen, so even unrecognized
                                                                    // text performs the lookup. The summary, session and
                                                                    // active branches use it for party ids and for
                                                                    // activity checks.
                                                                    IMediaManager mmgr = (IMediaManager) SystemManager
                                                                            .getService(
                                                                                    IMediaManager.class)
                                                                            .getInterface(
                                                                                    IMediaManager.class);
                                                                    // Every report starts with a newline. Each branch
                                                                    // appends to this buffer, and the shared return at
                                                                    // the end sends it back.
                                                                    StringBuffer message = new StringBuffer(
                                                                            "\n");
                                                                    // startsWith means any text beginning with "index"
                                                                    // lands here. The argument is whatever follows the
                                                                    // first space, so "indexes 2" is read the same as
                                                                    // "index 2".
                                                                    if (text.startsWith("index")) {
                                                                        // get arguments
                                                                        String arguments = text
                                                                                .substring(text
                                                                                        .indexOf(" ") + 1);
                                                                        // Example: "index 3" gives arguments "3" and index
                                                                        // 3. Plain "index" has no space, so indexOf returns
                                                                        // -1 and the substring starts at 0. Parsing "index"
                                                                        // then fails, and the help text is returned.
                                                                        int index = 0;

                                                                        // The outer try covers failures while reading
                                                                        // statistics. The inner try covers only number
                                                                        // parsing, so bad input returns help text rather
                                                                        // than a stack trace.
                                                                        try {
                                                                            try {
                                                                                index = Integer
                                                                                        .valueOf(arguments
                                                                                                .trim())
                                                                                        .intValue();
                                                                                // The accepted range is 1 to 6 inclusive. Values
                                                                                // such as 0, 7 or -2 return "command failed" plus
                                                                                // the help text, and no stream is read.
                                                                                if ((index < 1)
                                                                                        || (index > 6)) {
                                                                                    return "\ncommand failed\n"
                                                                                            + TRACE_HELP_INDEX;
                                                                                }
                                                                            } catch (NumberFormatException e) {
                                                                                // Non-numeric or blank arguments end here. For
                                                                                // example, "index abc" or "index " (which trims to
                                                                                // an empty string) both make Integer.valueOf throw
                                                                                // NumberFormatException.
                                                                                return "\ncommand failed\n"
                                                                                        + TRACE_HELP_INDEX;
                                                                            }
                                                                            // The property takes a zero-based stream index, so
                                                                            // user index 3 reads stream 2.
                                                                            NativeStreamingStatProperty streamProperty = new NativeStreamingStatProperty(
                                                                                    (index - 1));
                                                                            message
                                                                                    .append("StreamIndex : "
                                                                                            + index);
                                                                            message.append("\n");
                                                                            // update is called before dumpInfo, the same order
                                                                            // used in the session and active branches.
                                                                            streamProperty
                                                                                    .update();
                                                                            // getStatistics puts each dumped entry on its own
                                                                            // line, after a leading newline.
                                                                            String statistics = getStatistics(streamProperty
                                                                                    .dumpInfo());
                                                                            message
                                                                                    .append(statistics);
                                                                        } catch (RuntimeException e) {
                                                                            // A failure after the header lines still returns a
                                                                            // partial report. For example, if update throws for
                                                                            // index 3, the result is "\nStreamIndex : 3\n" with
                                                                            // no statistics.
                                                                            if (checkLevel(Level.ERROR)) {
                                                                                traceInterface
                                                                                        .printStackTrace(
                                                                                                e);
                                                                            }
                                                                        }
                                                                    } else if (text
                                                                            .startsWith("summary")) {
                                                                        System.err
                                                                                .println("stream summary");
                                                                        // Header row of ten tab-separated column names. Each
                                                                        // data row below appends its values in the same
                                                                        // order, each followed by a tab, so the columns line
                                                                        // up with these headings.
                                                                        message.append("StrmID");
                                                                        message.append("\t");
                                                                        message.append("MSsID");
                                                                        message.append("\t");
                                                                        message.append("Status");
                                                                        message.append("\t");
                                                                        message.append("Direc");
                                                                        message.append("\t");
                                                                        message.append("TxCodec");
                                                                        message.append("\t");
                                                                        message.append("RxCodec");
                                                                        message.append("\t");
                                                                        message.append("SndPkts");
                                                                        message.append("\t");
                                                                        message.append("RcvPkts");
                                                                        message.append("\t");
                                                                        message.append("Socket");
                                                                        message.append("\t");
                                                                        message.append("RemoteAddr");
                                                                        message.append("\t");
                                                                        try {
                                                                            // Rows cover stream indexes 0 to 4, printed as 1 to
                                                                            // 5. Each of the five rows is written regardless of
                                                                            // the stream's state.
                                                                            for (int i = 0; i < 5; i++) {
                                                                                NativeStreamingStatProperty streamProperty = new NativeStreamingStatProperty(
                                                                                        i);
                                                                                message.append("\n");
                                                                                // The row label is one-based: i = 0 prints 1.
                                                                                message
                                                                                        .append(i + 1);
                                                                                message.append("\t");
                                                                                // If getPartyID throws, the session cell stays
                                                                                // empty, but the tab after it is still written. The
                                                                                // remaining columns therefore keep their positions
                                                                                // under the headers.
                                                                                try {
                                                                                    message
                                                                                            .append(mmgr
                                                                                                    .getPartyID(i));
                                                                                } catch (MediaManagerException e) {
                                                                                    if (checkLevel(Level.WARN)) {
                                                                                        traceInterface
                                                                                                .printStackTrace(e);
                                                                                    }
                                                                                } catch (MethodCanceledException e) {
                                                                                    if (checkLevel(Level.WARN)) {
                                                                                        traceInterface
                                                                                                .printStackTrace(e);
                                                                                    }
                                                                                }
                                                                                message
                                                                                        .append("\t");
                                                                                // The status column prints "R" when STREAM_STATUS
                                                                                // equals the localized phrase for tag 415, and "NR"
                                                                                // for any other value.
                                                                                if (streamProperty
                                                                                        .getValue(
                                                                                                NativeStreamingStatProperty.STREAM_STATUS)
                                                                                        .equals(
                                                                                                PhraseTags
                                                                                                        .getPhraseText(415))) {
                                                                                    message
                                                                                            .append("R");
                                                                                } else {
                                                                                    message
                                                                                            .append("NR");
                                                                                }
                                                                                message
                                                                                        .append("\t");
                                                                                // The direction column comes from comparing both
                                                                                // codec values with the phrase for tag 862. Neither
                                                                                // codec equal to it gives "Both". Only the receiver
                                                                                // equal gives "Tx". Only the sender equal gives
                                                                                // "Rx". Both equal gives "None". For example, a
                                                                                // sender codec that differs and a receiver codec
                                                                                // that matches prints "Tx".
                                                                                if (!streamProperty
                                                                                        .getValue(
                                                                                                NativeStreamingStatProperty.SENDER_CODEC)
                                                                                        .equals(
                                                                                                PhraseTags
                                                                                                        .getPhraseText(862))
                                                                                        && !streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.RCVR_CODEC)
                                                                                                .equals(
                                                                                                        PhraseTags
                                                                                                                .getPhraseText(862))) {
                                                                                    message
                                                                                            .append("Both");
                                                                                } else if (!streamProperty
                                                                                        .getValue(
                                                                                                NativeStreamingStatProperty.SENDER_CODEC)
                                                                                        .equals(
                                                                                                PhraseTags
                                                                                                        .getPhraseText(862))
                                                                                        && streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.RCVR_CODEC)
                                                                                                .equals(
                                                                                                        PhraseTags
                                                                                                                .getPhraseText(862))) {
                                                                                    message
                                                                                            .append("Tx");
                                                                                } else if (streamProperty
                                                                                        .getValue(
                                                                                                NativeStreamingStatProperty.SENDER_CODEC)
                                                                                        .equals(
                                                                                                PhraseTags
                                                                                                        .getPhraseText(862))
                                                                                        && !streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.RCVR_CODEC)
                                                                                                .equals(
                                                                                                        PhraseTags
                                                                                                                .getPhraseText(862))) {
                                                                                    message
                                                                                            .append("Rx");
                                                                                } else {
                                                                                    message
                                                                                            .append("None");
                                                                                }
                                                                                message
                                                                                        .append("\t");
                                                                                // The raw codec values follow the direction column,
                                                                                // sender codec first and receiver codec second,
                                                                                // matching the TxCodec and RxCodec headers.
                                                                                message
                                                                                        .append(streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.SENDER_CODEC));
                                                                                message
                                                                                        .append("\t");
                                                                                message
                                                                                        .append(streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.RCVR_CODEC));
                                                                                message
                                                                                        .append("\t");
                                                                                // Packet counts, in the same sender-then-receiver
                                                                                // order as the SndPkts and RcvPkts headers.
                                                                                message
                                                                                        .append(streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.SENDER_PKTS));
                                                                                message
                                                                                        .append("\t");
                                                                                message
                                                                                        .append(streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.RCVR_PKTS));
                                                                                message
                                                                                        .append("\t");
                                                                                // Local address for the Socket column.
                                                                                String localDA = streamProperty
                                                                                        .getValue(
                                                                                                NativeStreamingStatProperty.LOCAL_ADDR);
                                                                                // Keeps only the text after the first '/', so "x/y"
                                                                                // becomes "y". A value with no '/' is kept whole,
                                                                                // because indexOf returns -1 and the substring then
                                                                                // starts at 0.
                                                                                localDA = localDA.substring(localDA.indexOf('/') + 1);
                                                                                message
                                                                                        .append(localDA);
                                                                                message
                                                                                        .append("\t");
                                                                                // The remote address is printed exactly as returned,
                                                                                // without the '/' trimming applied to the local
                                                                                // address.
                                                                                message
                                                                                        .append(streamProperty
                                                                                                .getValue(
                                                                                                        NativeStreamingStatProperty.REMOTE_ADDR));
                                                                                message
                                                                                        .append("\t");
                                                                            }
                                                                        } catch (RuntimeException e) {
                                                                            // A RuntimeException ends the loop early, so the
                                                                            // rows after the failing stream are missing from the
                                                                            // returned table, while earlier rows remain.
                                                                            if (checkLevel(Level.ERROR)) {
                                                                                traceInterface
                                                                                        .printStackTrace(
                                                                                                e);
                                                                            }
                                                                        }
                                                                    } else if (text
                                                                            .startsWith("session")) {
                                                                        // get arguments
                                                                        String arguments = text
                                                                                .substring(text
                                                                                        .indexOf(" ") + 1);
                                                                        // Same argument split as the index branch: "session
                                                                        // 42" parses 42, and text without a space tries to
                                                                        // parse the whole request.
                                                                        int sessionId = 0;

                                                                        try {
                                                                            try {
                                                                                sessionId = Integer
                                                                                        .valueOf(arguments
                                                                                                .trim())
                                                                                        .intValue();
                                                                            } catch (NumberFormatException e) {
                                                                                return "\ncommand failed\n"
                                                                                        + TRACE_HELP_INDEX;
                                                                            }
                                                                            // Searches streams 0 to 4 for the one whose party id
                                                                            // equals the requested id. Any integer is accepted.
                                                                            // If no stream matches, the report is just the
                                                                            // leading newline.
                                                                            for (int i = 0; i < 5; i++) {
                                                                                try {
                                                                                    // A stream whose getPartyID throws is logged when
                                                                                    // WARN passes checkLevel and is then skipped, so the
                                                                                    // search continues with the next index.
                                                                                    if (mmgr
                                                                                            .getPartyID(i) == sessionId) {
                                                                                        NativeStreamingStatProperty streamProperty = new NativeStreamingStatProperty(
                                                                                                i);
                                                                                        message
                                                                                                .append("MSSessionID : "
                                                                                                        + sessionId);
                                                                                        message
                                                                                                .append("\n");
                                                                                        streamProperty
                                                                                                .update();
                                                                                        String statistics = getStatistics(streamProperty
                                                                                                .dumpInfo());
                                                                                        message
                                                                                                .append(statistics);
                                                                                        // Stops at the first matching stream. If two streams
                                                                                        // reported the same party id, only the lower index
                                                                                        // would be shown.
                                                                                        break;
                                                                                    }
                                                                                } catch (MediaManagerException e) {
                                                                                    if (checkLevel(Level.WARN)) {
                                                                                        traceInterface
                                                                                                .printStackTrace(e);
                                                                                    }
                                                                                } catch (MethodCanceledException e) {
                                                                                    if (checkLevel(Level.WARN)) {
                                                                                        traceInterface
                                                                                                .printStackTrace(e);
                                                                                    }
                                                                                }
                                                                            }
                                                                        } catch (RuntimeException e) {
                                                                            if (checkLevel(Level.ERROR)) {
                                                                                traceInterface
                                                                                        .printStackTrace(
                                                                                                e);
                                                                            }
                                                                        }
                                                                    } else if (text
                                                                            .startsWith("active")) {
                                                                        try {
                                                                            message
                                                                                    .append("All Active Streams:");
                                                                            // Walks streams 0 to 4 and asks the media manager
                                                                            // whether each one is active. Per-stream failures
                                                                            // from the media manager are logged at WARN and the
                                                                            // walk continues.
                                                                            for (int i = 0; i < 5; i++) {
                                                                                try {
                                                                                    if (mmgr
                                                                                            .isActiveStream(i)) {
                                                                                        // For an active stream, a separator line, its
                                                                                        // one-based index and its party id come before the
                                                                                        // statistics.
                                                                                        message
                                                                                                .append("\n");
                                                                                        message
                                                                                                .append("------------------------");
                                                                                        NativeStreamingStatProperty streamProperty = new NativeStreamingStatProperty(
                                                                                                i);
                                                                                        message
                                                                                                .append("\n");
                                                                                        message
                                                                                                .append("StreamIndex : "
                                                                                                        + (i + 1));
                                                                                        message
                                                                                                .append("\n");
                                                                                        // getPartyID can throw here after the separator and
                                                                                        // index lines are already appended. The catch below
                                                                                        // logs it and the loop moves on, and those lines
                                                                                        // stay in the report.
                                                                                        message
                                                                                                .append("MSSessionID : "
                                                                                                        + mmgr
                                                                                                                .getPartyID(i));
                                                                                        streamProperty
                                                                                                .update();
                                                                                        String statistics = getStatistics(streamProperty
                                                                                                .dumpInfo());
                                                                                        message
                                                                                                .append(statistics);
                                                                                        break;
                                                                                    }
                                                                                } catch (MediaManagerException e) {
                                                                                    if (checkLevel(Level.WARN)) {
                                                                                        traceInterface
                                                                                                .printStackTrace(e);
                                                                                    }
                                                                                } catch (MethodCanceledException e) {
                                                                                    if (checkLevel(Level.WARN)) {
                                                                                        traceInterface
                                                                                                .printStackTrace(e);
                                                                                    }
                                                                                }
                                                                            }

                                                                        } catch (RuntimeException e) {
                                                                            if (checkLevel(Level.ERROR)) {
                                                                                traceInterface
                                                                                        .printStackTrace(
                                                                                                e);
                                                                            }
                                                                        }

                                                                    } else {
                                                                        // Unrecognized requests return null rather than an
                                                                        // empty report; the default listener returns null
                                                                        // for every request.
                                                                        return null;
                                                                    }

                                                                    // Shared exit for the four recognized branches,
                                                                    // including those that caught an exception partway
                                                                    // through.
                                                                    return message.toString();
                                                                }
                                                            };

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private TraceDefaults() {
    }

    /**
     * Returns true for any category name, including null, because the argument is never read.
     */
    static boolean decide(String category) {
        return true;
    }

    /**
     * True when the given level is greater than or equal to the shared threshold, using the
     * ordering defined by Level.isGreaterOrEqual. The listeners call this with WARN or ERROR
     * before printing a caught exception's stack trace.
     */
    static boolean checkLevel(Level tLevel) {
        return tLevel.isGreaterOrEqual(level);
    }

    /**
     * Reads three setting properties and writes them as labelled lines under a "Security
     * Configuration:" heading. It then appends the trust list, 802.1X and TVS sections, each of
     * which starts with its own newline.
     */
    static String getSecurityDump() {
        Property securityMode = SystemManager.getPropertyManager().getProperty(
                "device.settings.security.securityMode2");
        Property lscInstalled = SystemManager.getPropertyManager().getProperty(
                "device.settings.security.lscinstalled");
        Property capfServer = SystemManager.getPropertyManager().getProperty(
                "device.settings.capf");
        SystemManager.getPropertyManager().getProperty("device.settings.devauth.mode");

        StringBuffer message = new StringBuffer("");
        message.append("\n");
        message.append("Security Configuration:");
        message.append("\n\t");
        // Labels are fixed English text; only the values come from each property's toString.
        message.append("Security Mode: " + securityMode.toString());
        message.append("\n\t");
        message.append("LSC: " + lscInstalled.toString());
        message.append("\n\t");
        message.append("Capf Server: " + capfServer.toString());

        // The order of these three appends sets the order of the sections in the output.
        message.append(getTrustListDump());
        message.append(get802dot1xDump());
        message.append(getTvsDump());
        return message.toString();
    }
    /**
     * Reports the CTL and ITL certificate lists from the ctlinfo property, plus an SRST router
     * entry under the CTL list. The casts expect the property manager to return a CtlInfoProperty
     * and a SrstCertificateProperty for these keys; any other type throws ClassCastException.
     */
    static String getTrustListDump() {
        CtlInfoProperty ctlInfoProperty = (CtlInfoProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.security.ctlinfo");
        SrstCertificateProperty srstProperty = (SrstCertificateProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.srst.cert");
        StringBuffer message = new StringBuffer("");
        message.append("\n");
        // When neither list is installed, the whole section is this single line and no entries are
        // read.
        if (!ctlInfoProperty.isCtlInstalled() && !ctlInfoProperty.isItlInstalled()) {
            message.append("Trust List: Not Installed");
        } else {
            message.append("Trust List:");
            // With CTL installed, its entries are listed one per line, indented by two tabs under
            // a "CTL File:" line that is indented by one.
            if (ctlInfoProperty.isCtlInstalled()) {
                message.append("\n\t");
                message.append("CTL File:");
                for (int i = 0; i < ctlInfoProperty.getCtlCount(); i++) {
                    // An entry is listed only when its role is neither 0 nor -1 and getCtlItemCert
                    // returns true. An entry with role 0 or a false certificate flag is skipped
                    // without any output.
                    if (ctlInfoProperty.getCtlItemRole(i) != 0
                            && ctlInfoProperty.getCtlItemRole(i) != -1
                            && ctlInfoProperty.getCtlItemCert(i)) {
                        if (ctlInfoProperty.getCtlItemRole(i) == 0) {
                        }
                        String nameRole = null;
                        String name = null;
                        // The role label comes from getLocalizedCtlItemRole and the name from
                        // getCtlSubjectName, giving a line of the form "<role>: <subject name>".
                        nameRole = ctlInfoProperty.getLocalizedCtlItemRole(i);
                        name = ctlInfoProperty.getCtlSubjectName(i);

                        message.append("\n\t\t");

                        message.append(nameRole + ": " + name);
                    }
                }
                // The SRST entry is checked only when the CTL list is installed. It uses the fixed
                // SRST_ROUTER label with the router address in place of a subject name.
                if (srstProperty.hasCert()) {
                    String nameRole = TraceDefaults.SRST_ROUTER;
                    String name = srstProperty.getAddress();

                    message.append("\n\t\t");

                    message.append(nameRole + ": " + name);
                }
            } else {
                // With only the ITL list installed, the CTL part shrinks to this single line,
                // indented by two tabs.
                message.append("\n\t\t");
                message.append("CTL File: Not installed");
            }
            // ITL entries use the same filter and layout as the CTL loop, but with the ITL count,
            // roles, certificate flags and subject names.
            if (ctlInfoProperty.isItlInstalled()) {
                message.append("\n\t");
                message.append("ITL File:");
                for (int i = 0; i < ctlInfoProperty.getItlCount(); i++) {
                    if (ctlInfoProperty.getItlItemRole(i) != 0
                            && ctlInfoProperty.getItlItemRole(i) != -1
                            && ctlInfoProperty.getItlItemCert(i)) {
                        if (ctlInfoProperty.getItlItemRole(i) == 0) {
                        }
                        String nameRole = null;
                        String name = null;
                        nameRole = ctlInfoProperty.getLocalizedItlItemRole(i);
                        name = ctlInfoProperty.getItlSubjectName(i);
                        message.append("\n\t\t");
                        message.append(nameRole + ": " + name);
                    }
                }
            } else {
                // Mirror of the CTL case: when only the CTL list is installed, this line follows
                // the CTL entries.
                message.append("\n\t\t");
                message.append("ITL File: Not installed");

            }
        }
        return message.toString();
    }

    /**
     * Combines the authentication state from the security service with the device authentication
     * mode property to build an 802.1X section.
     */
    static String get802dot1xDump() {
        ISecurity security = (ISecurity) SystemManager.getService(ISecurity.class)
                .getInterface(ISecurity.class);
        // authInfoProperty supplies the transaction status, the EAP protocol and the secret length
        // used below.
        DeviceAuthStateObject authInfoProperty = security.getAuthInfo();
        Property devAuthProp = SystemManager.getPropertyManager().getProperty(
                "device.settings.devauth.mode");
        String devAuth;
        // Only the exact string "true" counts as enabled. compareTo is case-sensitive, so "TRUE"
        // or " true" prints Disabled.
        if (devAuthProp.toString().compareTo("true") == 0) {
            devAuth = "Enabled";
        } else {
            devAuth = "Disabled";
        }

        String devId = security.getAuthInfo().getDeviceId();
        String secret;
        // The report states only whether the secret's length is above zero; the secret itself
        // never enters it. A length of 0 prints "Password Not Set".
        if (authInfoProperty.getSecretLength() > 0) {
            secret = "Password Set";
        } else {
            secret = "Password Not Set";
        }
        // The realm line is fixed text and is not read from any property.
        String realm = "Realm: Network";
        // The transaction status is the auth state object's toString.
        String transactionStatus = authInfoProperty == null ? "" : authInfoProperty
                .toString();

        StringBuffer message = new StringBuffer("");
        message.append("\n");
        message.append("802.1X: ");
        message.append("\n\t");
        message.append("Device Authentication: " + devAuth);
        message.append("\n\t");
        message.append("Transaction Status: " + transactionStatus);
        message.append("\n\t");
        message.append("Protocol: " + authInfoProperty.getEapAuthentication());
        message.append("\n\t");
        message.append("Device ID: " + devId);
        message.append("\n\t");
        // EAP-MD5 heading; the secret and realm lines beneath it are indented one level deeper,
        // with two tabs.
        message.append("EAP-MD5: ");
        message.append("\n\t\t");
        message.append("Shared Secret: " + secret);
        message.append("\n\t\t");
        message.append(realm);
        return message.toString();
    }


    /**
     * Lays out three TVS server entries, priorities 0 to 2, from the flat string array returned by
     * getTvsServers. The cast expects a TvsProperty for this key.
     */
    static String getTvsDump() {
        TvsProperty tvsPropertyListProperty = (TvsProperty) SystemManager
                .getPropertyManager().getProperty("device.settings.tvs");

        // The array must hold at least nine entries. For priority p, index 3p is the IPv4 address,
        // 3p+1 the IPv6 address and 3p+2 the port, so priority 1 uses indexes 3, 4 and 5. A
        // shorter array throws ArrayIndexOutOfBoundsException partway through, and null elements
        // print as "null".
        String prop[] = tvsPropertyListProperty.getTvsServers();

        StringBuffer message = new StringBuffer("");
        message.append("\n");
        message.append("TVS Servers: ");
        message.append("\n\t");
        message.append("Priority : 0");
        message.append("\n\t\t");
        // Priority 0 uses indexes 0, 1 and 2.
        message.append("TVS IPv4 Address : " + prop[0]);
        message.append("\n\t\t");
        message.append("TVS IPv6 Address : " + prop[1]);
        message.append("\n\t\t");
        message.append("TVS Port : " + prop[2]);
        message.append("\n\t");
        message.append("Priority : 1");
        message.append("\n\t\t");
        message.append("TVS IPv4 Address : " + prop[3]);
        message.append("\n\t\t");
        message.append("TVS IPv6 Address : " + prop[4]);
        message.append("\n\t\t");
        message.append("TVS Port : " + prop[5]);
        message.append("\n\t");
        message.append("Priority : 2");
        message.append("\n\t\t");
        // Priority 2 uses indexes 6, 7 and 8, the last ones read.
        message.append("TVS IPv4 Address : " + prop[6]);
        message.append("\n\t\t");
        message.append("TVS IPv6 Address : " + prop[7]);
        message.append("\n\t\t");
        message.append("TVS Port : " + prop[8]);
        return message.toString();
    }


    /**
     * Helper routine to get the Stream Info. Statistics
     */
    static String getStatistics(String[] info) {
        // Output starts with a newline and each entry ends with one. For example, {"a","b"} gives
        // "\na\nb\n", and an empty array gives just "\n".
        StringBuffer message = new StringBuffer("\n");
        for (int i = 0; i < info.length; i++) {
            message.append(info[i]);
            message.append("\n");
        }
        return message.toString();
    }
}
