/*
 * Holds only integer constants: peg IDs grouped as RTP, media termination, RTCP extended report,
 * report count and stream state values, plus RTP payload type numbers for the supported codecs.
 * The private constructor keeps the class from being instantiated.
 */
package cip.mmgr;

/**
 * This class defines the Media Manager Peg ID's.
 *
 */
public final class Pegs {

    private Pegs() {}

    // RTP Pegs - common for all Media Groups

    public static final int RX_COUNT     = 1;
    public static final int TX_COUNT     = 2;
    public static final int AVG_JITTER   = 3; /* Average jitter */
    public static final int MAX_JITTER   = 4; /* Max jitter */
    public static final int RX_DISCARDED = 5; /* Rx Pkts discarded */
    public static final int RX_LOST      = 6; /* Rx Pkts lost */

    // RTP Pegs - MediaGroup Platform dependent

    public static final int FLUSHED = 0;
    /**
     * Every platform-dependent peg shares the ID 0 with FLUSHED except DELAY, so these names
     * cannot be told apart by value.
     */
    public static final int DSP_LATE = 0;
    public static final int NF = 0;
    public static final int A = 0;
    public static final int INV_PAYLOAD = 0;
    public static final int InvalidNoFrameType = 0;
    public static final int DEPTH1 = 0;
    public static final int DEPTH2 = 0;
    /**
     * 44 falls between BYES at 43 and TX_REPORT_COUNT_TX at 45 in the termination ID range.
     */
    public static final int DELAY = 44;
    public static final int AVG1 = 0;
    public static final int AVG2 = 0;
    public static final int STD1 = 0;
    public static final int STD2 = 0;
    public static final int CUR = 0;
    public static final int CMP = 0;
    public static final int OFF1 = 0;
    public static final int OFF2 = 0;

    public static final int PWM_LATE = 0;

    // MediaTermination: General Pegs

    public static final int TX_MS = 9;
    public static final int RX_MS = 10;
    public static final int TX_CODEC = 11;
    public static final int RX_CODEC = 12;

    /**
     * The remote address takes four consecutive IDs, 13 to 16, followed by the port at 17; the
     * local address mirrors this at 18 to 22.
     */
    public static final int REMOTE_IP = 13;
    public static final int REMOTE_IP2 = 14;
    public static final int REMOTE_IP3 = 15;
    public static final int REMOTE_IP4 = 16;
    public static final int REMOTE_PORT = 17;
    public static final int LOCAL_IP = 18;
    public static final int LOCAL_IP2 = 19;
    public static final int LOCAL_IP3 = 20;
    public static final int LOCAL_IP4 = 21;
    public static final int LOCAL_PORT = 22;

    /**
     * These fill 7 and 8, between RX_LOST at 6 and TX_MS at 9, so the IDs from 1 to 31 form an
     * unbroken run: 1 to 6, 7 to 8, 9 to 12, 13 to 22, 23 to 26, 27 and 28 to 31.
     */
    public static final int TX_OCTETS = 7;
    public static final int RX_OCTETS = 8;

    /**
     * Each time uses a pair of IDs, a base ID and an _MS companion one higher, such as 28 and 29.
     */
    public static final int START_TIME = 28;
    public static final int START_TIME_MS = 29;
    public static final int TX_START_TIME = 23;
    public static final int TX_START_TIME_MS = 24;
    public static final int RX_START_TIME = 25;
    public static final int RX_START_TIME_MS = 26;
    public static final int REPORT_TIME = 30;
    public static final int REPORT_TIME_MS = 31;

    public static final int CHANNEL_STATE = 27;

    public static final int TX_JOINS = 41;
    public static final int RX_JOINS = 42;
    public static final int BYES = 43;

    // RTCP extended report pegs

    public static final int CONCEAL_SECS = 32;
    public static final int SCONCEAL_SECS = 33;

    public static final int MOS_LQK = 34;
    public static final int AVG_MOS_LQK = 35;
    public static final int MIN_MOS_LQK = 36;
    public static final int MAX_MOS_LQK = 37;

    public static final int CMLT_CONCEAL_RATIO = 38;
    public static final int INTR_CONCEAL_RATIO = 39;
    public static final int MAX_CONCEAL_RATIO = 40;

    // Report counts and times

    public static final int TX_REPORT_COUNT_TX = 45;
    public static final int TX_REPORT_TIME_TX = 46;
    public static final int TX_REPORT_COUNT_RX = 47;
    public static final int TX_REPORT_TIME_RX = 48;
    public static final int RX_REPORT_COUNT_TX = 49;
    public static final int RX_REPORT_TIME_TX = 50;
    public static final int RX_REPORT_COUNT_RX = 51;
    public static final int RX_REPORT_TIME_RX = 52;

    // Stream states
    public static final int RX_STREAM_STATE = 128;
    public static final int TX_STREAM_STATE = 129;
    public static final int TONE_PLAYED_INDEX = 130;
    public static final int TONE_PLAYED_DIRECTION = 131;

    /**
     * 173 is above every peg ID defined in this class, the highest of which is
     * TONE_PLAYED_DIRECTION at 131.
     */
    public static final int MAX_PEG_ID = 173;

    // RTP supported CODEC Payload types

    public static final int CODEC_G711_MULAW_PAYLOAD_TYPE =  0;
    public static final int CODEC_GSM_FR_PAYLOAD_TYPE = 3;
    public static final int CODEC_G723_PAYLOAD_TYPE = 4;
    public static final int CODEC_G711_ALAW_PAYLOAD_TYPE = 8;
    public static final int CODEC_LINEAR_8KHZ_PAYLOAD_TYPE = 12;
    public static final int CODEC_TYPE13_SID_PAYLOAD_TYPE = 13;
    public static final int CODEC_G729_PAYLOAD_TYPE = 18;
    public static final int CODEC_GSM_EFR_PAYLOAD_TYPE = 20;
    public static final int CODEC_LINEAR_16KHZ_PAYLOAD_TYPE = 25;

    /**
     * 26 is one more than the largest payload type listed, 25, so an array of this size can be
     * indexed by any of these payload values.
     */
    public static final int CODEC_RTP_PAYLOAD_TYPES_SIZE     = 26;
}
