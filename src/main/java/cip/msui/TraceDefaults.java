/*
 * Defines the trace categories and command listeners for the media control UI module, each
 * listener turning a raw parameter string into text output. One debug category has a listener that
 * updates the shared static level, and checkLevel tests against that level when deciding whether
 * to trace. The "show stream" commands read live stream data through SessionManagerImpl,
 * JniNativeMsApi, MsProvider and NativeStreamingStatProperty, and getStatistics formats the
 * per-stream details. Other listeners report the connected call's mute state and set a USB
 * property. Most listeners catch RuntimeException and print the stack trace only when
 * checkLevel(Level.ERROR) passes, so a failed command still returns whatever text was built before
 * the failure.
 */
package cip.msui;

import cip.callagent.Call;
import cip.callagent.CallAgent;
import cip.l10n.PhraseTags;
import cip.logger.Category;
import cip.logger.ITrace;
import cip.logger.ITraceCmd;
import cip.logger.Level;
import cip.logger.TraceCmdListenerIF;
import cip.mmgr.NativeStreamingStatProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.setg.USBPortStatusProperty;
import cip.sys.Service;
import cip.sys.SystemManager;
import cip.util.StringUtil;

import java.util.List;

/**
 * Class showing tables of media control properties state information.
 *
 */
public class TraceDefaults {
    /**
     * The private constructor means the class is only a holder of static members and listener
     * instances.
     */
    private TraceDefaults() {
        // cannot make instances.
    }

    /*
     * Always accepts the given name.
     */
    static boolean decide(String name)
    {
        // The argument is ignored, so any name, null included, is accepted.
        return true;
    }

    /**
     * The current trace level, changed through the trace listener.
     */
    private static Level level = Level.NOTICE;

    /**
     * ITraceCmd allows commands on traces of this module.
     */
    static final Service traceManagerService = SystemManager.getService(ITraceCmd.class);

    /**
     * The trace manager interface.
     */
    static final ITraceCmd traceManager = (ITraceCmd) traceManagerService.getInterface(ITraceCmd.class);

    /**
     * ITrace allows access to the traces.
     */
    static final Service traceService = SystemManager.getService(ITrace.class);

    /**
     * The trace interface.
     */
    public static final ITrace traceInterface = (ITrace) traceService.getInterface(ITrace.class);

    /**
     * Trace key: module name.
     */
    static final String TRACE_NAME = "cip.msui";

    /**
     * English display names seen in command line. Otherwise the tracename is displayed.
     */
    static final String TRACE_DISPLAYNAME = "MediaControlUI";

    /**
     * A tooltip to display in graphical command line tools.
     */
    static final String TRACE_TOOLTIP = "";    

    /**
     * Built in trace
     */
    static final Category category = new Category(TRACE_NAME,"debug",TRACE_DISPLAYNAME,TRACE_TOOLTIP, level.toString());

    /**
     * Trace listener.
     */
    static TraceCmdListenerIF listener=new TraceCmdListenerIF() {
        // Writes the shared static level that checkLevel reads, so one call changes tracing for
        // every listener in this class.
        public void setLevel(Level level) {
            TraceDefaults.level = level;
        }

        public String userRequest(String s) {
            // This listener answers every request with null rather than text.
            return null;
        }
    };

    /**
     * Built in trace for show stream
     */
    static final String TRACE_NAME_ALL = "auto.ShowStreamActiveAll";
    static final String TRACE_DISPLAYNAME_ALL = "stream active all";
    static final String TRACE_HELP_ALL = "show stream active all";
    static final String TRACE_POSSIBLE_VALUES_ALL = "";
    /**
     * Built the same way as the other "show" categories: group "show", a display name, the help
     * text passed twice, and an empty possible-values string.
     */
    final static Category showStreamActiveAll =
                            new Category(TRACE_NAME_ALL,"show",TRACE_DISPLAYNAME_ALL,
                                            TRACE_HELP_ALL, TRACE_HELP_ALL, TRACE_POSSIBLE_VALUES_ALL);

    public static TraceCmdListenerIF showStreamActiveAllListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            // getInstance is called twice. When there is no session manager the command returns an
            // empty string instead of throwing.
            if (SessionManagerImpl.getInstance() != null)
                return SessionManagerImpl.getInstance().getActiveStreamAll();

            return "";
        }

    };

    /**
     * Built in trace for show stream
     */
    static final String TRACE_NAME_AUDIO = "auto.ShowStreamActiveAudio";
    static final String TRACE_DISPLAYNAME_AUDIO = "stream active audio";
    static final String TRACE_HELP_AUDIO = "show stream active audio";
    static final String TRACE_POSSIBLE_VALUES_AUDIO = "";
    final static Category showStreamActiveAudio =
                            new Category(TRACE_NAME_AUDIO,"show",TRACE_DISPLAYNAME_AUDIO,
                                            TRACE_HELP_AUDIO, TRACE_HELP_AUDIO, TRACE_POSSIBLE_VALUES_AUDIO);

    public static TraceCmdListenerIF showStreamActiveAudioListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            // Has the same null guard as the "all" listener, but returns only the audio stream
            // listing.
            if (SessionManagerImpl.getInstance() != null)
                return SessionManagerImpl.getInstance().getActiveStreamAudio();

            return "";
        }

    };
    /**
     * Built in trace for show stream
     */
    static final String TRACE_NAME_VIDEO = "auto.ShowStreamActiveVideo";
    static final String TRACE_DISPLAYNAME_VIDEO = "stream active video";
    static final String TRACE_HELP_VIDEO = "show stream active video";
    static final String TRACE_POSSIBLE_VALUES_VIDEO = "";
    final static Category showStreamActiveVideo =
                            new Category(TRACE_NAME_VIDEO,"show",TRACE_DISPLAYNAME_VIDEO,
                                            TRACE_HELP_VIDEO, TRACE_HELP_VIDEO, TRACE_POSSIBLE_VALUES_VIDEO);

    public static TraceCmdListenerIF showStreamActiveVideoListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            // Has the same null guard, but returns only the video stream listing.
            if (SessionManagerImpl.getInstance() != null)
                return SessionManagerImpl.getInstance().getActiveStreamVideo();

            return "";
        }

    };
    /**
     * Built in trace for show stream
     */
    static final String TRACE_NAME_MULTICAST = "auto.ShowStreamActiveMulticast";
    static final String TRACE_DISPLAYNAME_MULTICAST = "stream active multicast";
    static final String TRACE_HELP_MULTICAST = "show stream active multicast";
    static final String TRACE_POSSIBLE_VALUES_MULTICAST = "";
    final static Category showStreamActiveMulticast =
                            new Category(TRACE_NAME_MULTICAST,"show",TRACE_DISPLAYNAME_MULTICAST,
                                            TRACE_HELP_MULTICAST, TRACE_HELP_MULTICAST, TRACE_POSSIBLE_VALUES_MULTICAST);

    public static TraceCmdListenerIF showStreamActiveMulticastListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            // Has the same null guard, but returns only the multicast stream listing.
            if (SessionManagerImpl.getInstance() != null)
                return SessionManagerImpl.getInstance().getActiveStreamMulticast();

            return "";
        }

    };

    /**
     * Built in trace for show stream
     */
    static final String TRACE_NAME_INDEX = "auto.ShowStreamIndex";
    static final String TRACE_DISPLAYNAME_INDEX = "stream index";
    static final String TRACE_HELP_INDEX = "show stream index <1-6>";
    static final String TRACE_POSSIBLE_VALUES_INDEX = "";
    final static Category showStreamIndex =
                            new Category(TRACE_NAME_INDEX,"show",TRACE_DISPLAYNAME_INDEX,
                                            TRACE_HELP_INDEX, TRACE_HELP_INDEX, TRACE_POSSIBLE_VALUES_INDEX);

    public static TraceCmdListenerIF showStreamIndexListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            // The buffer starts with a newline, so a request that fails inside the outer try still
            // returns "\n" rather than an empty string.
            StringBuffer sb = new StringBuffer("\n");
            try {
                // check valid input
                int stream = -1;
                final int MIN_RANGE = 1;
                final int MAX_RANGE = 6;
                try {
                    // The parameter is trimmed before parsing, so " 3 " gives 3. A null param
                    // throws NullPointerException, which the inner catch does not handle, so it
                    // reaches the outer RuntimeException handler.
                    stream = Integer.valueOf(param.trim());
                    // Only 1 to 6 is accepted. Values outside the range, and text that is not a
                    // number, get the same failure message followed by the usage line.
                    if (stream < MIN_RANGE || stream > MAX_RANGE) {
                        return "\ncommand failed\n" + TRACE_HELP_INDEX;
                    }
                } catch (NumberFormatException e) {
                    return "\ncommand failed\n" + TRACE_HELP_INDEX;
                }

                // lookup by zero-based stream index
                NativeStreamingStatProperty property = new NativeStreamingStatProperty(stream - 1, 0);
                // The user gives a 1-based number but the property is built with stream - 1 and
                // mode 0. For example, "3" reads index 2 and still prints "StreamIndex : 3".
                sb.append("StreamIndex : " + stream);
                sb.append("\n");
                sb.append("MSSessionID : " + property.getChannelId());

                // dumpInfo supplies the raw lines, and getStatistics puts each one on its own line
                // after a leading newline.
                sb.append(getStatistics(property.dumpInfo()));
            } catch (RuntimeException e) {
                // Any lines already appended to sb stay in the returned text even when the lookup
                // fails partway through.
                if (checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(e);
            }

            return sb.toString();
        }

    };

    /**
     * Built in trace for show stream
     */
    static final String TRACE_NAME_SESSION = "auto.ShowStreamSession";
    static final String TRACE_DISPLAYNAME_SESSION = "stream session";
    static final String TRACE_HELP_SESSION = "show stream session <1-99>";
    static final String TRACE_POSSIBLE_VALUES_SESSION = "";
    static final String INVALID_SESSION_ID = "invalid sessionId, use 'show stream summary' to check";
    final static Category showStreamSession =
                            new Category(TRACE_NAME_SESSION,"show",TRACE_DISPLAYNAME_SESSION,
                                            TRACE_HELP_SESSION, TRACE_HELP_SESSION, TRACE_POSSIBLE_VALUES_SESSION, false);

    public static TraceCmdListenerIF showStreamSessionListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            StringBuffer sb = new StringBuffer("\n");

            try {
                // check valid input
                int session = -1;
                final int MIN_RANGE = 1;
                final int MAX_RANGE = 99;
                try {
                    // Session numbers are checked against 1 to 99 here. This only checks the
                    // range; whether the session exists is checked afterwards.
                    session = Integer.valueOf(param.trim());
                    if (session < MIN_RANGE || session > MAX_RANGE) {
                        return "\ncommand failed\n" + TRACE_HELP_SESSION;
                    }
                } catch (NumberFormatException e) {
                    return "\ncommand failed\n" + TRACE_HELP_SESSION;
                }

                // try to get session ID
                final int MAX_SESSION = 6;
                // The native call fills this six-slot array, and its return value is used as the
                // count of valid entries to scan.
                final int[] rtpSessionIds = new int[MAX_SESSION];
                int numSessions = 0;
                numSessions = JniNativeMsApi.getRTPSessions(MAX_SESSION, rtpSessionIds);
                boolean found = false;
                int index = 0;
                // A linear search over the reported ids. After a match, index holds the zero-based
                // slot of that session.
                for (index = 0; index < numSessions; index++){
                    if (rtpSessionIds[index] == session) {
                        found = true;
                        break;
                    }
                }
                // A number inside the range that is not among the active RTP sessions is rejected
                // with a hint to use the summary command.
                if (! found) {
                    return "\ncommand failed\n" + INVALID_SESSION_ID;
                }

                // else, found it; lookup by session id.
                NativeStreamingStatProperty property = new NativeStreamingStatProperty(session, 1);

                // The property is looked up by the session id itself with mode 1. The printed
                // index is the zero-based array position, so a session found in slot 0 prints
                // "StreamIndex : 0".
                sb.append("StreamIndex : " + index);
                sb.append("\n");
                sb.append("MSSessionID : " + property.getChannelId());

                sb.append(getStatistics(property.dumpInfo()));
            } catch (RuntimeException e) {
                if (checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(e);
            }

            return sb.toString();
        }

    };


    /**
     * Built in trace for show stream
     */
    static final String TRACE_NAME_SUMMARY = "auto.ShowStreamSummary";
    static final String TRACE_DISPLAYNAME_SUMMARY = "stream summary";
    static final String TRACE_HELP_SUMMARY = "show stream summary";
    static final String TRACE_POSSIBLE_VALUES_SUMMARY = "";
    final static Category showStreamSummary =
                            new Category(TRACE_NAME_SUMMARY,"show",TRACE_DISPLAYNAME_SUMMARY,
                                            TRACE_HELP_SUMMARY, TRACE_HELP_SUMMARY, TRACE_POSSIBLE_VALUES_SUMMARY);

    public static TraceCmdListenerIF showStreamSummaryListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            // The header row is tab-separated, and every column, the last one included, is
            // followed by a tab. Data rows follow the same layout.
            StringBuffer sb = new StringBuffer("\n");
            final String tab = "\t";
            sb.append("StrmID");
            sb.append(tab);
            sb.append("MSsID");
            sb.append(tab);
            sb.append("Status");
            sb.append(tab);
            sb.append("Direc");
            sb.append(tab);
            sb.append("TxCodec");
            sb.append(tab);
            sb.append("RxCodec");
            sb.append(tab);
            sb.append("SndPkts");
            sb.append(tab);
            sb.append("RcvPkts");
            sb.append(tab);
            sb.append("LocalAddr");
            sb.append(tab);
            sb.append("RemoteAddr");
            sb.append(tab);

            try {
                // If getInstance returns null or the provider lookup fails, the exception is
                // caught at the end and only the header row is returned.
                MsProvider msablContext = (MsProvider) SessionManagerImpl.getInstance().getProvider("MSPROVIDER");

                // MSAPI use 1-6 for the stream id.
                // We start from 0
                final int MAX_STREAM = 6;
                // Slots 0 to 5 are read no matter how long the returned array is. A shorter array
                // ends the table at the outer catch, and a slot value of -1 is treated as empty.
                final int[] rtpSessionIds = msablContext.getRTPSessions();
                if (checkLevel(Level.DEBUG))
                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","MAX_SESSIONS_ACTIVE: " + MAX_STREAM);

                // Each occupied slot yields one row. Slots that are empty or that hold invalid
                // data are skipped, so row numbers can have gaps.
                for (int i = 0; i < MAX_STREAM; i++) {
                    if (rtpSessionIds[i] != -1) {
                        NativeStreamingStatProperty property = new NativeStreamingStatProperty(rtpSessionIds[i], 2);
                        try {
                            // A property with fewer values than the RCVR_PKTS position is treated
                            // as incomplete and skipped, because the row reads fields up to that
                            // position.
                            if (property.size() < NativeStreamingStatProperty.RCVR_PKTS) {
                                if (checkLevel(Level.DEBUG))
                                    TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","Invalid data detected on index:" + i + " session:" + property.getChannelId());

                                continue;   // invalid, try next one
                            }
                        } catch (RuntimeException e) {
                            if (checkLevel(Level.ERROR))
                                TraceDefaults.traceInterface.printStackTrace(e);

                            if (checkLevel(Level.DEBUG))
                                TraceDefaults.traceInterface.debug(this.getClass().getName(), "?","Invalid data detected on index:" + i + " session:" + property.getChannelId());

                            continue;   // invalid, try next one
                        }
                        sb.append("\n");
                        // The stream id column is printed 1-based, so slot 0 appears as 1.
                        sb.append(i+1);
                        sb.append(tab);
                        sb.append(property.getChannelId());
                        sb.append(tab);
                        // Status is "R" only when STREAM_STATUS equals the text returned by
                        // PhraseTags.getPhraseText(415); any other value gives "NR".
                        if (property.getValue(NativeStreamingStatProperty.STREAM_STATUS).equals(PhraseTags.getPhraseText(415))) {
                            sb.append("R");
                        } else {
                            sb.append("NR");
                        }
                        sb.append(tab);
                        // Direction is derived by comparing both codecs with phrase 862. If both
                        // equal it the result is "None"; if only the sender equals it the result
                        // is "Rx"; if only the receiver does it is "Tx"; if neither does it is
                        // "Both".
                        if (property.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(862))
                            && property.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(862))) {
                            sb.append("None");
                        } else if (property.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(862))
                                   && ! property.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(862))) {
                            sb.append("Rx");
                        } else if (! property.getValue(NativeStreamingStatProperty.SENDER_CODEC).equals(PhraseTags.getPhraseText(862))
                                   && property.getValue(NativeStreamingStatProperty.RCVR_CODEC).equals(PhraseTags.getPhraseText(862))) {
                            sb.append("Tx");
                        } else {
                            sb.append("Both");
                        }
                        sb.append(tab);
                        // The raw codec, packet count and address values follow in the same order
                        // as the header columns.
                        sb.append(property.getValue(NativeStreamingStatProperty.SENDER_CODEC));
                        sb.append(tab);
                        sb.append(property.getValue(NativeStreamingStatProperty.RCVR_CODEC));
                        sb.append(tab);
                        sb.append(property.getValue(NativeStreamingStatProperty.SENDER_PKTS));
                        sb.append(tab);
                        sb.append(property.getValue(NativeStreamingStatProperty.RCVR_PKTS));
                        sb.append(tab);
                        sb.append(property.getValue(NativeStreamingStatProperty.LOCAL_ADDR));
                        sb.append(tab);
                        sb.append(property.getValue(NativeStreamingStatProperty.REMOTE_ADDR));
                        sb.append(tab);
                    }
                }

            } catch (RuntimeException e) {
                // If a getValue returns null, the equals call throws and lands here, ending the
                // table at the rows already built.
                if (checkLevel(Level.ERROR))
                    TraceDefaults.traceInterface.printStackTrace(e);
            }
            return sb.toString();
        }

    };

    /**
     * Built in trace for show mute
     */
    static final String TRACE_NAME_MUTE = "auto.ShowMute";
    static final String TRACE_DISPLAYNAME_MUTE = "mute";
    static final String TRACE_HELP_MUTE = "show mute";
    static final String TRACE_POSSIBLE_VALUES_MUTE = "";
    final static Category showMute =
                            new Category(TRACE_NAME_MUTE,"show",TRACE_DISPLAYNAME_MUTE,
                                            TRACE_HELP_MUTE, TRACE_HELP_MUTE, TRACE_POSSIBLE_VALUES_MUTE);

    public static TraceCmdListenerIF showMuteListener = new TraceCmdListenerIF() {
        public void setLevel(Level level) {
        }

        public String userRequest (String param)  {
            // The answer depends only on the currently connected call. When there is none the
            // reply is "NA" instead of a mute state.
            Call call = CallAgent.getInstance().getConnectedCall();
            boolean muteState;
            if (call != null) {
                // The boolean is mapped to "on" or "off" for display.
                muteState = call.getMuteState();
                if (muteState == true)
                    return "on";
                else
                    return "off";
            }
            return "NA";
        }

    };

    /**
     * Built in trace for control USB
     */
    static final String TRACE_NAME_USB = "auto.controlUSB";
    static final String TRACE_DISPLAYNAME_USB = "control";
    static final String TRACE_HELP_USB = "usb control back [on/off]";
    static final String TRACE_POSSIBLE_VALUES_USB = "";
    final static Category controlUSB =
                            new Category(TRACE_NAME_USB,"usb",TRACE_DISPLAYNAME_USB,
                                            TRACE_HELP_USB, TRACE_HELP_USB, TRACE_POSSIBLE_VALUES_USB);

    public static TraceCmdListenerIF controlUSBListener = new TraceCmdListenerIF() {
	    public void setLevel(Level level) {
	    }

	    public String userRequest(String param) {
	        // The parameter is split on spaces. For example, "back on" becomes ["back", "on"], and
	        // any tokens after the second are ignored.
	        String[] parsed = StringUtil.split(param, ' ');
	            final String helpMsg = "\n" + "command failed" + "\n" + TRACE_HELP_USB;

	        // Fewer than two tokens cannot form a valid command, so the usage text is returned.
	        if (parsed.length < 2)
	            return helpMsg;

	        // The first token must be exactly "back". The comparison is case-sensitive, so "Back"
	        // is rejected.
	        if (! "back".equals(parsed[0]))
	            return helpMsg;

	        String status = parsed[1];
	        // Only the exact words "on" and "off" lead to a property change. Any other word
	        // returns the usage text and leaves the setting untouched.
	        if ("on".equals(status) || "off".equals(status)) {
	            // The cast assumes the property manager returns a USBPortStatusProperty for this
	            // key. This listener has no catch, so a failed lookup or cast propagates out of
	            // userRequest.
	            USBPortStatusProperty prop = (USBPortStatusProperty) SystemManager.getPropertyManager().getProperty("device.settings.config.vendorconfig.usb1status");
	            if ("on".equals(status))
    	            prop.setValue(210);
    	        else
    	            prop.setValue(211);
                // commit is called only after setValue has chosen 210 for "on" or 211 for "off".
                prop.commit();
	        } else {
	            return helpMsg;
	        }
	        // A successful change returns an empty string. Failures return the help text instead.
	        return "";
	    }

	};

    /**
     * Help method checks if message in level range which should became traced.
     *
     * @param methodOrOtherSubCategory The subcategory
     * @return Returns true if traces on level of methodOrOtherSubCategory are substantiated.
     */
    public static boolean checkLevel(Level methodOrOtherSubCategory){
        // The given level is compared with the shared level, which starts at NOTICE and is changed
        // by the debug listener, so raising that level suppresses lower-ranked messages.
        return methodOrOtherSubCategory.isGreaterOrEqual(level);
    }

    /*
     * Utility method that returns formated statistics
     *
     * @return A formated string that contains all properties as defined in dumpInfo
     */
    static String getSessionsStatistics(List sessionsStats)
 {
        // The output always starts with a newline, so an empty list yields just "\n".
        StringBuffer sb = new StringBuffer("\n");
        
        for (int i = 0; i < sessionsStats.size(); i++) {
            // The raw List is cast element by element, so a non-NativeStreamingStatProperty entry
            // throws ClassCastException.
            NativeStreamingStatProperty property = (NativeStreamingStatProperty) sessionsStats.get(i);
            String[] stats = property.dumpInfo();

            sb.append("\n");
            sb.append("-------------------------------------------------------------------------");
            sb.append("\n");
            // Each block starts with a dashed separator and is numbered by list position plus one,
            // so the first entry is StreamIndex 1.
            sb.append("StreamIndex : " + (i + 1));
            sb.append("\n");
            sb.append("MSSessionID : " + property.getChannelId());

            // Each dumpInfo line is prefixed with a newline, and one more newline closes the
            // block.
            for (int j = 0; j < stats.length; j++) {
                sb.append("\n");
                sb.append(stats[j]);
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    static String getStatistics(String[] stats) {
        // Each entry is followed by a newline after an initial one, so ["a", "b"] becomes
        // "\na\nb\n" and an empty array becomes "\n".
        StringBuffer sb = new StringBuffer("\n");

        for (int i = 0; i < stats.length; i++) {
            sb.append(stats[i]);
            sb.append("\n");
        }
        return sb.toString();
    }
}
