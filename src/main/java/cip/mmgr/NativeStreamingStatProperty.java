/*
 * Collects one media stream's statistics and keeps them as a list of display strings, one slot per
 * entry of TAG_TABLE. Each constructor works out both a stream index and a native RTP session id
 * from the list the native layer reports, then calls update(). update() pulls an int array of
 * counters from the media manager and formats each needed counter into its slot: unsigned counts,
 * fixed-point ratios, times, codec names and addresses. Legacy columns are filled by
 * updateLegacyStats. toXml() and dumpInfo() read the filled slots back out, together with the tag
 * names.
 */
package cip.mmgr;

import cip.io.FileWriter;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.msui.TraceDefaults;
import cip.props.StringListProperty;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.impl.ccprovider.CallStats;
import cip.sys.MethodCanceledException;
import cip.sys.SystemManager;
import cip.util.TimeFormat;
import cip.xml.XmlFrameable;
import cip.xml.XmlFrameableListImpl;
import cip.xml.XmlVersionString;

import java.util.Vector;

/**
 * The string list is sized to TAG_TABLE.length, so every index constant below addresses one slot,
 * and TAG_TABLE gives that slot its XML tag and dump label.
 */
public class NativeStreamingStatProperty extends StringListProperty implements XmlFrameable {
    /**
     * Holds the constructor's type argument; it stays 0 (TYPE_STREAM_INDEX) when the one-argument
     * constructor is used.
     */
    private int type = 0;
    /**
     * Stream index given to getPegsByIndex; -1 means the session could not be found in the native
     * list, and update() then stores only a placeholder.
     */
    private int channel;
    private int sessionId;
    /**
     * Counts calls to updateLegacyStats on this instance; it is never reset, so it grows by one
     * per update().
     */
    private int reportCount = 0;


    /**
     * Fixed-point scale divisors for toFloatValue: 2^8, 2^12 and 2^16 units per whole number, so
     * 384 in Q8 reads as 1.5.
     */
    static private long Q8_FACTOR = 256;
    static private long Q12_FACTOR = 4096;
    static private long  Q16_FACTOR = 65536;

    private static XmlVersionString version = new  XmlVersionString();

    /**
     * Type of VQ Metrics which can be configured and received by device.
     */
    public static final int VQ_TYPE_MOS_LQK        = 0;
    /**
     * Selector values for formatFloat, choosing the Q12 or the Q16 scale.
     */
    public static final int VQ_TYPE_CONCEAL_RATIO  = 1;

    /**
     * Shown for a time counter whose value is 0, instead of passing 0 to the time formatter.
     */
    private static final String ZERO_TIME_FORMAT = "00:00:00";


    /**
     * <p>Define constants of property fields.
     */
    /** Stream properties. */
    public static int REMOTE_ADDR                   = 0;
    public static int LOCAL_ADDR                    = 1;
    public static int START_TIME                    = 2;
    public static int STREAM_STATUS                 = 3;
    public static int NAME                          = 4;

    /** Sender side property. */
    public static int SENDER_PKTS                   = 5;
    public static int SENDER_OCTETS                 = 6;
    public static int SENDER_CODEC                  = 7;
    public static int SENDER_REPORTS_SENT           = 8;
    public static int SENDER_REPORT_TIME_SENT       = 9;

    /** Receiver side property. */
    public static int RCVR_LOST_PKTS                = 10;
    public static int AVG_JITTER                    = 11;
    public static int RCVR_CODEC                    = 12;
    public static int RCVR_REPORTS_SENT             = 13;
    public static int RCVR_REPORT_TIME_SENT         = 14;
    public static int RCVR_PKTS                     = 15;
    public static int RCVR_OCTETS                   = 16;
    public static int CMLT_CONCEAL_RATIO            = 17;
    public static int INTR_CONCEAL_RATIO            = 18;
    public static int MAX_CONCEAL_RATIO             = 19;
    public static int CONCEALED_SECONDS             = 20;
    public static int SEV_CONCEALED_SECONDS         = 21;
    public static int LATENCY                       = 22;
    public static int MAX_JITTER                    = 23;
    public static int SENDER_SIZE                   = 24;
    public static int SENDER_REPORTS_RECEIVED       = 25;
    public static int SENDER_REPORT_TIME_RECEIVED   = 26;
    public static int RCVR_SIZE                     = 27;
    public static int RCVR_DISCARDED                = 28;
    public static int RCVR_REPORTS_RECEIVED         = 29;
    public static int RCVR_REPORT_TIME_RECEIVED     = 30;
    public static int RCVR_ENCRYPTED                = 31;
    public static int SENDER_ENCRYPTED              = 32;
    public static int SENDER_FRAMES                 = 33;
    public static int SENDER_PARTIAL_FRAMES         = 34;
    public static int SENDER_IFRAMES                = 35;
    public static int SENDER_IDR_FRAMES             = 36;
    public static int SENDER_FRAME_RATE             = 37;
    public static int SENDER_BANDWIDTH              = 38;
    public static int SENDER_RESOLUTION             = 39;
    public static int RCVR_FRAMES                   = 40;
    public static int RCVR_PARTIAL_FRAMES           = 41;
    public static int RCVR_IFRAMES                  = 42;
    public static int RCVR_IDR_FRAMES               = 43;
    public static int RCVR_IFRAMES_REQ              = 44;
    public static int RCVR_FRAME_RATE               = 45;
    public static int RCVR_FRAMES_LOST              = 46;
    public static int RCVR_FRAME_ERRORS             = 47;
    public static int RCVR_BANDWIDTH                = 48;
    public static int RCVR_RESOLUTION               = 49;
    public static int MOS_LQR                       = 50;
    public static int MOS_CQR                       = 51;
    /**
     * Indexes 0 through MOS_CQR (51) are the current statistics; every index after it is placed
     * relative to this value, so inserting a new statistic means moving this anchor and TAG_TABLE
     * together.
     */
    private static int MAX_NORMAL_STATS              = MOS_CQR;

    /**
     * Legacy column slots, 52 to 65, are filled only by updateLegacyStats.
     */
    private static int DOMAIN                       = MAX_NORMAL_STATS + 1;
    private static int SENDER_JOINS                 = MAX_NORMAL_STATS + 2;
    private static int RCVR_JOINS                   = MAX_NORMAL_STATS + 3;
    private static int BYES                         = MAX_NORMAL_STATS + 4;
    private static int SENDER_START_TIME            = MAX_NORMAL_STATS + 5;
    private static int RCVR_START_TIME              = MAX_NORMAL_STATS + 6;
    private static int ROW_STATUS                   = MAX_NORMAL_STATS + 7;
    private static int SENDER_TOOL                  = MAX_NORMAL_STATS + 8;
    private static int SENDER_REPORTS               = MAX_NORMAL_STATS + 9;
    private static int SENDER_REPORT_TIME           = MAX_NORMAL_STATS + 10;
    private static int RCVR_JITTER                  = MAX_NORMAL_STATS + 11;
    private static int RCVR_TOOLS                   = MAX_NORMAL_STATS + 12;
    private static int RCVR_REPORTS                 = MAX_NORMAL_STATS + 13;
    private static int RCVR_REPORT_TIME             = MAX_NORMAL_STATS + 14;


    /**
     * Extra public slots 66 to 71; the last, TONE_PLAYED_DIRECTION, is 71, so MAX_STATISTIC is 72,
     * the number of entries in TAG_TABLE.
     */
    public static int IS_VIDEO                      = MAX_NORMAL_STATS + 15;
    public static int CALL_ID                       = MAX_NORMAL_STATS + 16;
	public static int GROUP_ID                      = MAX_NORMAL_STATS + 17;
    public static int REF                           = MAX_NORMAL_STATS + 18;
    public static int TONE_PLAYED_INDEX             = MAX_NORMAL_STATS + 19;
    public static int TONE_PLAYED_DIRECTION         = MAX_NORMAL_STATS + 20;
    private static int MAX_STATISTIC                 = TONE_PLAYED_DIRECTION + 1;

    /**
     * <p>Define constants of type.
     */
    /** Default sessionId. */
    public static final int DEFAULT_SESSION_ID = -1;
    /** Type field denote retriving data with streamIndex. */
    public static final int TYPE_STREAM_INDEX     = 0;
    /** Type field denote retriving data with sessionId. */
    public static final int TYPE_SESSION_ID       = 1;
    /** Type field denote property is valid to retrive  with sesionId.
     * Usually, this type will be used by applications that use Ms lib directly.
     */
    public static final int TYPE_SESSION_ID_VALID = 2;


    /**
     * Tag names ordered exactly like the index constants, for example entry 50 is "MosLQR" for
     * MOS_LQR = 50. Any reordering must be mirrored in the constants, or toXml and dumpInfo will
     * label values wrongly.
     */
    private static final String[] TAG_TABLE = { "RemoteAddr",
                                        "LocalAddr",
                                        "StartTime",
                                        "StreamStatus",
                                        "Name",
                                        "SenderPackets",
                                        "SenderOctets",
                                        "SenderCodec",
                                        "SenderReportsSent",
                                        "SenderReportTimeSent",
                                        "RcvrLostPackets",
                                        "AvgJitter",
                                        "RcvrCodec",
                                        "RcvrReportsSent",
                                        "RcvrReportTimeSent",
                                        "RcvrPackets",
                                        "RcvrOctets",
                                        "CmltveConcealRatio",
                                        "IntervalConcealRatio",
                                        "MaxConcealRatio",
                                        "ConcealSecs",
                                        "SeverelyConcealSecs",
                                        "Latency",
                                        "MaxJitter",
                                        "SenderSize",
                                        "SenderReportsReceived",
                                        "SenderReportTimeReceived",
                                        "RcvrSize",
                                        "RcvrDiscarded",
                                        "RcvrReportsReceived",
                                        "RcvrReportTimeReceived",
                                        "RcvrEncrypted",
                                        "SenderEncrypted",
                                        "SenderFrames",
                                        "SenderPartialFrames",
                                        "SenderIFrames",
                                        "SenderIDRFrames",
                                        "SenderFrameRate",
                                        "SenderBandwideth",
                                        "SenderResolution",
                                        "RcvrFrames",
                                        "RcvrPartialFrames",
                                        "RcvrIFrames",
                                        "RcvrIDRFrames",
                                        "RcvrIFramesReq",
                                        "RcvrFrameRate",
                                        "RcvrFramesLost",
                                        "RcvrFrameErrors",
                                        "RcvrBandwidth",
                                        "RcvrResolution",
                                        "MosLQR",
                                        "MosCQR",
                                        "Domain",
                                        "SenderJoins",
                                        "ReceiverJoins",
                                        "Byes",
                                        "SenderStartTime",
                                        "RcvrStartTime",
                                        "RowStatus",
                                        "SenderTool",
                                        "SenderReports",
                                        "SenderReportTime",
                                        "RcvrJitter",
                                        "ReceiverTool",
                                        "RcvrReports",
                                        "RcvrReportTime",
                                        "IsVideo",
                                        "CallId",
										"GroupId",
                                        "Ref",
                                        "ToneType",
                                        "ToneDirection"
                                        };

    /**
     * Found lazily by getMediaManager and cached for the life of this object.
     */
    private IMediaManager mediaManager;

    /**
     * <p>Maximum length of fraction digit of floating point data.
     */
    static final int FRACTION_LENGTH = 4;

    /**
     * <p>Constructor for NativeStreamingStatProperty object.
     * @param streamIndex Index of media stream whose statistics are handled by this property.
     */
    public NativeStreamingStatProperty(int streamIndex) {
        // The stream index is taken as given, and the session id is looked up from it before the
        // first update().
        super(new String[TAG_TABLE.length]);
        this.channel = streamIndex;
        sessionId = streamIndex2Sid(streamIndex);
        update();
    }

    /**
     * <p>Constructor for NativeStreamingStatProperty object.
     * @param channel channel id
     * @param type Type of the channel, above three types are supported by this constructor.
     */
    public NativeStreamingStatProperty(int channel, int type) {
        super(new String[TAG_TABLE.length]);
        this.type = type;

        // A stream-index type keeps the argument as the channel, while both session-id types treat
        // it as a session id and search for its index. Any other type sets neither field, so both
        // stay 0 and update() reads stream 0.
        if (type == TYPE_STREAM_INDEX) {
            this.channel = channel;
            this.sessionId = streamIndex2Sid(channel);
        } else if (type == TYPE_SESSION_ID || type == TYPE_SESSION_ID_VALID) {
            this.sessionId = channel;
            this.channel = sid2StreamingIndex(channel);
        }// end else if(type == TYPE_SESSION_ID || type ==
         // TYPE_SESSION_ID_VALID)
        update();
    }

    /**
     * Looks the service up through SystemManager only on first use, then returns the cached
     * reference on later calls.
     */
    private IMediaManager getMediaManager() {
        if (mediaManager == null) {
            mediaManager = (IMediaManager) SystemManager.getService(IMediaManager.class).getInterface(
                    IMediaManager.class);
        }
        return mediaManager;
    }

    /**
     * Returns the session id worked out by the constructor, not the stream index that update()
     * reads with.
     */
    public int getChannelId() {
        return sessionId;
    }

    /**
     * Writes the message only when DEBUG tracing is enabled.
     */
    private void debug(String method, String message) {
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug(NativeStreamingStatProperty.class.getName(), method, message);
        }// end if(TraceDefaults.checkLevel(Level.DEBUG))
    }

    /**
     * <p>Keep up-to-date the entries in the list.
     */
    public void update() {
        debug("update", "NativeStreamingStatProperty.update()");
        int[] pegsByIndex = null;
        // With no resolvable stream, the whole value becomes a one-element array holding a single
        // space, and no counters are read.
        if (channel == -1) {
            debug("update", "stream index should not be -1");
            setValue(new String[] { " " });
            return;
        }// end if(channel == -1)
        // A MediaManagerException or a cancelled call is traced at WARN level and leaves the same
        // single-space placeholder as an unknown stream.
        try {
            pegsByIndex = getMediaManager().getPegsByIndex(channel);
        } catch (MediaManagerException e) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            setValue(new String[] { " " });
            return;
        } catch (MethodCanceledException e) {
            if (TraceDefaults.checkLevel(Level.WARN)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }
            setValue(new String[] { " " });
            return;
        }
        debug("update", "NativeStreamingStatProperty.update() Rx:" + pegsByIndex[128] + ", Tx:"
                        + pegsByIndex[129]);

        // The stream counts as active only when counter 27 exceeds 1 and at least one of counters
        // 128 and 129 exceeds 1. ROW_STATUS in updateLegacyStats checks counter 27 alone.
        if (pegsByIndex[27] > 1 && (pegsByIndex[128] > 1 || pegsByIndex[129] > 1)) {
            setValue(STREAM_STATUS, PhraseTags.getPhraseText(415));
        } else {
            setValue(STREAM_STATUS, PhraseTags.getPhraseText(258));
        }// end if

        // Each address arrives as four ints; any -1 in words 1 to 3 becomes 0, so such an entry
        // passes the all-zero test and is formatted as IPv4.
        int[] ipAddr = new int[]{pegsByIndex[13],
			    pegsByIndex[14] == -1 ? 0 : pegsByIndex[14],
			    pegsByIndex[15] == -1 ? 0 : pegsByIndex[15],
			    pegsByIndex[16] == -1 ? 0 : pegsByIndex[16]};

        setValue(REMOTE_ADDR, convertAndFormatAddressAndPort(ipAddr, pegsByIndex[17]));
        ipAddr = new int[]{ pegsByIndex[18],
			    pegsByIndex[19] == -1 ? 0 : pegsByIndex[19],
			    pegsByIndex[20] == -1 ? 0 : pegsByIndex[20],
			    pegsByIndex[21] == -1 ? 0 : pegsByIndex[21]};
        setValue(LOCAL_ADDR, convertAndFormatAddressAndPort(ipAddr, pegsByIndex[22]));
        // A time counter is multiplied by 1000 before formatting, so a counter of 90 is passed to
        // formatTimeString as 90000.
        if (pegsByIndex[28] == 0) {
            setValue(START_TIME, ZERO_TIME_FORMAT);
        } else {
            setValue(START_TIME, TimeFormat.formatTimeString(new Integer(pegsByIndex[28]).longValue() * 1000));
        }

        // The name comes from the device hostname property, not from the counter array.
        setValue(NAME, SystemManager.getPropertyManager().getProperty(
                                "device.settings.network.hostname").toString());
        // Packet and octet counters are shown as unsigned, so a raw -1 appears as 4294967295
        // rather than -1.
        setValue(SENDER_PKTS, toUnsigned32BitIntValue(pegsByIndex[2]));
        setValue(SENDER_OCTETS, toUnsigned32BitIntValue(pegsByIndex[7]));

        // A codec counter of 0 shows a fixed phrase, and any other value is turned into a name by
        // CallStats.getCodec.
        if (pegsByIndex[11] == 0) {
            setValue(SENDER_CODEC, PhraseTags.getPhraseText(862));
        } else {
            setValue(SENDER_CODEC, CallStats.getCodec(pegsByIndex[11]));
        }

        setValue(SENDER_REPORTS_SENT, toUnsigned32BitIntValue(pegsByIndex[45]));
        if (pegsByIndex[46] == 0) {
            setValue(SENDER_REPORT_TIME_SENT, ZERO_TIME_FORMAT);
        } else {
            setValue(SENDER_REPORT_TIME_SENT, TimeFormat.formatTimeString(new Integer(pegsByIndex[46])
                            .longValue() * 1000));
        }

        setValue(RCVR_LOST_PKTS, toUnsigned32BitIntValue(pegsByIndex[6]));
        setValue(AVG_JITTER, String.valueOf(pegsByIndex[3]));

        if (pegsByIndex[12] == 0) {
            setValue(RCVR_CODEC, PhraseTags.getPhraseText(862));
        } else {
            setValue(RCVR_CODEC, CallStats.getCodec(pegsByIndex[12]));
        }

        setValue(RCVR_REPORTS_SENT, toUnsigned32BitIntValue(pegsByIndex[49]));
        if (pegsByIndex[50] == 0) {
            setValue(RCVR_REPORT_TIME_SENT, ZERO_TIME_FORMAT);
        } else {
            setValue(RCVR_REPORT_TIME_SENT, TimeFormat.formatTimeString(new Integer(pegsByIndex[50])
                            .longValue() * 1000));
        }

        setValue(RCVR_PKTS, toUnsigned32BitIntValue(pegsByIndex[1]));
        setValue(RCVR_OCTETS, toUnsigned32BitIntValue(pegsByIndex[8]));

        // Concealment ratios are Q16 fixed point, for example 32768 becomes "0.5000".
        setValue(CMLT_CONCEAL_RATIO, toFloatValue(pegsByIndex[38], Q16_FACTOR));
        setValue(INTR_CONCEAL_RATIO, toFloatValue(pegsByIndex[39], Q16_FACTOR));
        setValue(MAX_CONCEAL_RATIO, toFloatValue(pegsByIndex[40], Q16_FACTOR));

        setValue(CONCEALED_SECONDS, toUnsigned32BitIntValue(pegsByIndex[32]));
        setValue(SEV_CONCEALED_SECONDS, toUnsigned32BitIntValue(pegsByIndex[33]));
        setValue(LATENCY, String.valueOf(pegsByIndex[44]));
        setValue(MAX_JITTER, String.valueOf(pegsByIndex[4]));
        // Counters 9 and 10 are written through the milliseconds phrase formatter rather than as
        // plain numbers.
        setValue(SENDER_SIZE, PhraseTags.MILLISECONDS_ADDENDUM.toString(pegsByIndex[9]));
        setValue(SENDER_REPORTS_RECEIVED, toUnsigned32BitIntValue(pegsByIndex[47]));
        if (pegsByIndex[48] == 0) {
            setValue(SENDER_REPORT_TIME_RECEIVED, ZERO_TIME_FORMAT);
        } else {
            setValue(SENDER_REPORT_TIME_RECEIVED, TimeFormat.formatTimeString(new Integer(pegsByIndex[48])
                            .longValue() * 1000));
        }// end else
        setValue(RCVR_SIZE, PhraseTags.MILLISECONDS_ADDENDUM.toString(pegsByIndex[10]));
        setValue(RCVR_DISCARDED, toUnsigned32BitIntValue(pegsByIndex[5]));
        setValue(RCVR_REPORTS_RECEIVED, toUnsigned32BitIntValue(pegsByIndex[51]));
        if (pegsByIndex[52] == 0) {
            setValue(RCVR_REPORT_TIME_RECEIVED, ZERO_TIME_FORMAT);
        } else {
            setValue(RCVR_REPORT_TIME_RECEIVED, TimeFormat.formatTimeString(new Integer(pegsByIndex[52])
                            .longValue() * 1000));
        }// end else
        setValue(RCVR_ENCRYPTED, String.valueOf(pegsByIndex[57]));
        setValue(SENDER_ENCRYPTED, String.valueOf(pegsByIndex[58]));

        setValue(SENDER_FRAMES, String.valueOf(pegsByIndex[63]));
        setValue(SENDER_PARTIAL_FRAMES, String.valueOf(pegsByIndex[67]));
        setValue(SENDER_IFRAMES, String.valueOf(pegsByIndex[65]));
        setValue(SENDER_IDR_FRAMES, String.valueOf(pegsByIndex[66]));
        setValue(SENDER_FRAME_RATE, String.valueOf(pegsByIndex[74]));
        setValue(SENDER_BANDWIDTH, String.valueOf(pegsByIndex[89]));
        // Resolution is two counters joined as "width * height", for example 640 and 480 give "640
        // * 480".
        setValue(SENDER_RESOLUTION, String.valueOf(pegsByIndex[92]) + " * " +
                         String.valueOf(pegsByIndex[93]));

        setValue(RCVR_FRAMES, String.valueOf(pegsByIndex[68]));
        setValue(RCVR_PARTIAL_FRAMES, String.valueOf(pegsByIndex[72]));
        setValue(RCVR_IFRAMES, String.valueOf(pegsByIndex[70]));
        setValue(RCVR_IDR_FRAMES, String.valueOf(pegsByIndex[71]));
        setValue(RCVR_IFRAMES_REQ, String.valueOf(pegsByIndex[82]));
        setValue(RCVR_FRAME_RATE, String.valueOf(pegsByIndex[76]));
        setValue(RCVR_FRAMES_LOST, String.valueOf(pegsByIndex[96]));
        setValue(RCVR_FRAME_ERRORS, String.valueOf(pegsByIndex[97]));
        setValue(RCVR_BANDWIDTH, String.valueOf(pegsByIndex[91]));
        setValue(RCVR_RESOLUTION, String.valueOf(pegsByIndex[94]) + " * " +
                         String.valueOf(pegsByIndex[95]));

        // MOS values here are read as Q8, for example 1024 gives "4.0000".
        setValue(MOS_LQR, toFloatValue(pegsByIndex[171], Q8_FACTOR));
        setValue(MOS_CQR, toFloatValue(pegsByIndex[172], Q8_FACTOR));

        // Runs after the current statistics are set and before the extra slots, bumping
        // reportCount once for this update.
        updateLegacyStats(pegsByIndex);

        // media type 2 marks a video stream
        if (pegsByIndex[53] == 2) {
            setValue(IS_VIDEO, PhraseTags.getPhraseText(4141));
        } else {
            setValue(IS_VIDEO, PhraseTags.getPhraseText(4142));
        }

        // CALL_ID and REF are both built from counter 56, so the two slots always hold the same
        // text.
        setValue(CALL_ID, String.valueOf(pegsByIndex[56]));
		setValue(GROUP_ID, String.valueOf(pegsByIndex[55]));
		setValue(REF, getCallRefByCallId(pegsByIndex[56]));

        // Counter 130 is turned into text by ToneType. Counter 131 maps 1 and 0 to fixed labels,
        // and every other value to "Invalid".
        setValue(TONE_PLAYED_INDEX, ToneType.getToneTypeString(pegsByIndex[130]));

        if(pegsByIndex[131] == 1) {
            setValue(TONE_PLAYED_DIRECTION, "Both Local and Network");
        } else if(pegsByIndex[131] == 0) {
            setValue(TONE_PLAYED_DIRECTION, "Network only");
        } else {
            setValue(TONE_PLAYED_DIRECTION, "Invalid");
        }
    }

    /**
     * Gives the call id back as a decimal string.
     */
    private String getCallRefByCallId(int callId) {
        return String.valueOf(callId);
    }

    /**
     * <p>Translate streamIndex to sessinId.
     * @param streamIndex Index of RTP session in ms lib.
     * @return Session id of thsi stream.
     */
    private int streamIndex2Sid(int streamIndex) {
        // Only indexes 0 to 5 are accepted, since the native query below asks for at most six
        // sessions. Anything outside that range gives -1 without calling native code.
        int sessionId = -1;
        if( streamIndex < 0 || streamIndex >= 6) return sessionId;
        int[] activeRTPSesions = new int[6];
        // Fills the array with the ids of active RTP sessions and returns how many it filled. The
        // index must fall below that count, so index 4 with 3 active sessions gives -1.
        int availableRTPSesions = JniNativeMsApi.getRTPSessions(6,
                                                                activeRTPSesions);
        if (streamIndex < availableRTPSesions) {
            sessionId = activeRTPSesions[streamIndex];
        }
        return sessionId;
    }

    /**
     * <p>Translate sessinId to streamIndex.
     * @param sessionId MediaStream index in ms lib.
     * @return StreamIndex.
     */
    private int sid2StreamingIndex(int sessionId) {
        // Reverses streamIndex2Sid through a linear search of the same six-slot native list; the
        // first match wins, and no match gives -1.
        int streamIndex = -1;
        int[] activeRTPSesions = new int[6];
        int availableRTPSesions = JniNativeMsApi.getRTPSessions(6,
                                                                activeRTPSesions);
        for (int index = 0; index < availableRTPSesions; index++) {
            if (activeRTPSesions[index] == sessionId) {
                streamIndex = index;
                break;
            }// end if
        }// end for
        return streamIndex;
    }

    /**
     * Formats a textual address with a port. Null or empty input gives "". An IPv6 address without
     * brackets gets them added plus ":port", a bracketed one just gets ":port", and anything else,
     * including a single bracket, gets "/port".
     */
    private final String convertAndFormatAddressAndPort(String address, int port) {
        if(address == null || "".equals(address))
            return "";
        int leftBracePos = address.indexOf("[");
        int rightBracePos = address.indexOf("]");
        // no brackets
        if(leftBracePos == -1 && rightBracePos == -1){
            if (NetUtil.isIpv6Address(address)) {
                return "[" + address + "]" + ":" + String.valueOf(port);
            } else {
                return "" + address + "/" + String.valueOf(port);
            }
        }
        // valid bracest
        else if(leftBracePos != -1 && rightBracePos != -1){
            return "" + address + ":" + String.valueOf(port);
        }
        //invalid braces
        else{
            return "" + address + "/" + String.valueOf(port);
        }
    }

    /**
     * Unpacks four ints into 16 bytes, low byte first within each int, so 0x0A0B0C0D fills its
     * group as 0D, 0C, 0B, 0A.
     */
    private final String convertAndFormatAddressAndPort(int[] ipAddress, int port) {
        Object localhost = null;
        String returnStr = null;
        byte[] byteAddress = new byte[16];
        for (int i=0; i<4; i++){
            int temp;
            temp = ipAddress[i];
            byteAddress[3+i*4] = (byte)(temp >>> 24);
            byteAddress[2+i*4] = (byte)((temp << 8) >>> 24);
            byteAddress[1+i*4] = (byte)((temp << 16) >>> 24);
            byteAddress[i*4] = (byte)((temp << 24) >>> 24);
        }

        //IPv4 Address
        if(ipAddress[1] == 0 && ipAddress[2] == 0 && ipAddress[3] == 0)
        {
            // With words 1 to 3 all zero, only the first four bytes carry the address, which is
            // built as IPv4 and printed as "addr/port". An any-local address gives "" instead.
            localhost = new IpAddress(0, byteAddress);
            if(((IpAddress)localhost).isAnyLocalAddress())
               returnStr = "";
            else
               returnStr = localhost.toString()+"/"+String.valueOf(port);
        }
        //IPv6 Ddress
        else
        {
            // Otherwise all sixteen bytes are used and the result has the form "[addr]:port", or
            // "" for the any-local address.
            localhost = new IpAddress(1, byteAddress);
            if(((IpAddress)localhost).isAnyLocalAddress())
               returnStr = "";
            else
               returnStr = "["+localhost.toString()+"]:"+String.valueOf(port);
        }
        return returnStr;
    }

    /**
     * Fills slots 52 to 65 from the same counter array that update() read, and must only be called
     * with an array that has already been fetched.
     */
    private final void updateLegacyStats(int[] pegsByIndex) {

		setValue(DOMAIN, "snmpUDPDomain");

        setValue(SENDER_JOINS, toUnsigned32BitIntValue(pegsByIndex[41]));
        setValue(RCVR_JOINS, toUnsigned32BitIntValue(pegsByIndex[42]));

        setValue(BYES, toUnsigned32BitIntValue(pegsByIndex[43]));

        // Row status uses counter 27 alone, whereas STREAM_STATUS in update() also requires
        // traffic in counter 128 or 129.
        if (pegsByIndex[27] > 1) {
        	setValue(ROW_STATUS, PhraseTags.getPhraseText(415));
        } else {
            setValue(ROW_STATUS, PhraseTags.getPhraseText(258));
        }// end if

        if (pegsByIndex[11] == 0) {
            setValue(SENDER_TOOL, PhraseTags.getPhraseText(862));
        } else {
            setValue(SENDER_TOOL, CallStats.getCodec(pegsByIndex[11]));
        }

        // Pre-increment makes the first update report "1". RCVR_REPORTS below shows this same
        // count without incrementing again, so after three updates both slots read "3".
        setValue(SENDER_REPORTS, String.valueOf(++reportCount));

        if (pegsByIndex[30] == 0) {
            setValue(SENDER_REPORT_TIME, ZERO_TIME_FORMAT);
        } else {
            setValue(SENDER_REPORT_TIME, TimeFormat.formatTimeString(new Integer(pegsByIndex[30])
                            .longValue() * 1000));
        }

        if (pegsByIndex[23] == 0) {
            setValue(SENDER_START_TIME, ZERO_TIME_FORMAT);
        }
        else {
            setValue(SENDER_START_TIME, TimeFormat.formatTimeString(new Integer(pegsByIndex[23])
                            .longValue() * 1000));
        }// end else

        setValue(RCVR_JITTER, String.valueOf(pegsByIndex[4]));

        if (pegsByIndex[12] == 0) {
            setValue(RCVR_TOOLS, PhraseTags.getPhraseText(862));
        } else {
            setValue(RCVR_TOOLS, CallStats.getCodec(pegsByIndex[12]));
        }

        setValue(RCVR_REPORTS, String.valueOf(reportCount));

        if (pegsByIndex[30] == 0) {
            setValue(RCVR_REPORT_TIME, ZERO_TIME_FORMAT);
        } else {
            setValue(RCVR_REPORT_TIME, TimeFormat.formatTimeString(new Integer(pegsByIndex[30])
                            .longValue() * 1000));
        }

        if (pegsByIndex[25] == 0) {
            setValue(RCVR_START_TIME, ZERO_TIME_FORMAT);
        }
        else {
            setValue(RCVR_START_TIME, TimeFormat.formatTimeString(new Integer(pegsByIndex[25])
                            .longValue() * 1000));
        }// end else
    }// end updateLegacyStats method

    /**
     * @see cip.xml.XmlFrameable#dispose()
     */
    @Override
    public void dispose() {
    }

    /**
     * @param fileWriter The file writer to be passed for generating XML output data.
     * @see cip.xml.XmlFrameable#toXml(cip.io.FileWriter)
     */
    @Override
    public void toXml(FileWriter fileWriter) {
        // The anonymous list supplies the tag names, the per-index values and the element name,
        // and XmlFrameableListImpl does the element writing.
        final String myTag = "StreamingStatistics";
        XmlFrameableListImpl element = new XmlFrameableListImpl() {

            @Override
            protected String[] getTagList() {
                return TAG_TABLE;
            }

            @Override
            protected void printValue(FileWriter writer, int index) {
                // A slot never set is printed as empty text rather than "null".
                String val = NativeStreamingStatProperty.this.getValue(index);
                if (val == null) {
                    val = "";
                }
                writer.print(val);
            }// end printValue method

            @Override
            protected void printTagName(FileWriter fw) {
                fw.print(myTag);
            }
        };// end element

        // A fresh version header is printed before the element itself.
        fileWriter.print((new XmlVersionString()).xmlToString());
        element.toXml(fileWriter);
    }

    /**
     * Scales a raw metric by its type: the LQK type uses Q12, so 12288 gives "3.0000". The
     * conceal-ratio type uses Q16, and any other type returns "0.0000".
     */
    public static String formatFloat(long target, int type) {
        switch (type){
        case VQ_TYPE_MOS_LQK:
            return toFloatValue(target,Q12_FACTOR);
        case VQ_TYPE_CONCEAL_RATIO:
            return toFloatValue(target, Q16_FACTOR);
        default:
            return "0.0000";
        }
    }

    /**
     * Splits a fixed-point value into a whole part and a four-digit fraction. For target 257 and Q
     * 256, the whole part is 1 and the fraction is 10000*1/256 = 39, which is padded to "1.0039".
     */
    private static String toFloatValue(long target, long Q) {
        String integral = Long.toString(target/Q);
        // Scaling the remainder by 10000 before dividing keeps four decimal digits in integer
        // arithmetic, matching FRACTION_LENGTH.
        String fraction = Long.toString(10000L*(target%Q)/Q);
        if (fraction.length() > FRACTION_LENGTH) {
            Integer roundDigit = new Integer(fraction.substring(FRACTION_LENGTH,
                            FRACTION_LENGTH + 1));
            if (roundDigit.intValue() > 4) {
                fraction = Long.toString(10000L*(target%Q)/Q + 10 - roundDigit.intValue());
            }
            fraction = fraction.substring(0, FRACTION_LENGTH);
        }
        // Left-pads with zeros so that a small fraction, such as 39, keeps its place value as
        // "0039".
        while (fraction.length() < FRACTION_LENGTH) {
            fraction = "0" + fraction;
        }
        return integral + "." + fraction;
    }

    /**
     * <p>Cover int value (which isn't unsigned) to string of unsigned 32bit
     * presented value.
     * @param num value which isn't unsigned.
     * @return string of unsigned 32bit presented value.
     */
    private String toUnsigned32BitIntValue(int num) {
        // The shift pair keeps only the low 32 bits, widened to a long without sign extension.
        // Adding bit 31 back onto the low 31 bits reproduces that same value, so -1 gives
        // "4294967295".
        long intValue = (long) num << 32 >>> 32;
        long convertedValue = (intValue & 0xffffffff80000000L) > 0 ? 0x80000000L
                        : 0;
        convertedValue = convertedValue + (intValue & 0x7fffffff);
        return Long.toString(convertedValue);
    }

    /**
     * Lists each statistic as "tag : value".
     */
    public String[] dumpInfo() {
        Vector v = new Vector();
        // Bounded by both TAG_TABLE and the current list size, so neither is read past its end
        // when the list is shorter.
        for (int i = 0; (i < TAG_TABLE.length) && (i < size()); i++) {
            Object valuePair[] = new Object[2];
            valuePair[0] = TAG_TABLE[i];
            valuePair[1] = getValue(i);
            v.add(valuePair[0] + " : " + valuePair[1]);
        }
        return (String[]) v.toArray(new String[0]);
    }// end dumpInfo method

}
