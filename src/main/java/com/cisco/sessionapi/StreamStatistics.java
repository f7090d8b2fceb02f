/*
 * Defines numeric ids for statistic values and a holder that pairs an int array of those values
 * with a media type number. The holder keeps only references: setPegs stores the array it is given
 * and getPegs hands back that same array, so writes through either are shared. Static formatFloat
 * turns a fixed-point long into a decimal string with four fraction digits. It chooses a
 * power-of-two divisor by a type key and leaves the split into whole and fraction parts to
 * toFloatValue.
 */
package com.cisco.sessionapi;

public class StreamStatistics {

    /**
     * Ids run consecutively from 0x01 to 0xAC with no gaps or repeats, so id 0 is never assigned;
     * adding one means taking the next free number and moving the base of PEGS_MAX_PEG_ID.
     */
    public static final int PEGS_RX_COUNT           = 0x01;
    public static final int PEGS_TX_COUNT           = 0x02;
    public static final int PEGS_AVG_JITTER         = 0x03;
    public static final int PEGS_MAX_JITTER         = 0x04;
    public static final int PEGS_RX_DISCARDED       = 0x05;
    public static final int PEGS_RX_LOST            = 0x06;
    public static final int PEGS_TX_OCTETS          = 0x07;
    public static final int PEGS_RX_OCTETS          = 0x08;
    public static final int PEGS_TX_MS              = 0x09;
    public static final int PEGS_RX_MS              = 0x0A;
    public static final int PEGS_TX_CODEC           = 0x0B;
    public static final int PEGS_RX_CODEC           = 0x0C;
    public static final int PEGS_REMOTE_IP          = 0x0D;
    public static final int PEGS_REMOTE_IP2         = 0x0E;
    public static final int PEGS_REMOTE_IP3         = 0x0F;
    public static final int PEGS_REMOTE_IP4         = 0x10;
    public static final int PEGS_REMOTE_PORT        = 0x11;
    public static final int PEGS_LOCAL_IP           = 0x12;
    public static final int PEGS_LOCAL_IP2          = 0x13;
    public static final int PEGS_LOCAL_IP3          = 0x14;
    public static final int PEGS_LOCAL_IP4          = 0x15;
    public static final int PEGS_LOCAL_PORT         = 0x16;
    public static final int PEGS_TX_START_TIME      = 0x17;
    public static final int PEGS_TX_START_TIME_MS   = 0x18;
    public static final int PEGS_RX_START_TIME      = 0x19;
    public static final int PEGS_RX_START_TIME_MS   = 0x1A;
    public static final int PEGS_SESSION_STATE      = 0x1B;
    public static final int PEGS_START_TIME         = 0x1C;
    public static final int PEGS_START_TIME_MS      = 0x1D;
    public static final int PEGS_REPORT_TIME        = 0x1E;
    public static final int PEGS_REPORT_TIME_MS     = 0x1F;
    public static final int PEGS_CONCEAL_SECS       = 0x20;
    public static final int PEGS_SCONCEAL_SECS      = 0x21;
    public static final int PEGS_MOS_LQK            = 0x22;
    public static final int PEGS_AVG_MOS_LQK        = 0x23;
    public static final int PEGS_MIN_MOS_LQK        = 0x24;
    public static final int PEGS_MAX_MOS_LQK        = 0x25;
    public static final int PEGS_CMLTVE_CONCEAL_RATIO = 0x26;
    public static final int PEGS_INTERVAL_CONCEAL_RATIO = 0x27;
    public static final int PEGS_MAX_CONCEAL_RATIO  = 0x28;
    public static final int PEGS_TX_JOINS           = 0x29;
    public static final int PEGS_RX_JOINS           = 0x2A;
    public static final int PEGS_BYES               = 0x2B;
    public static final int PEGS_DELAY              = 0x2C;
    public static final int PEGS_TX_REPORT_COUNT_TX = 0x2D;
    public static final int PEGS_TX_REPORT_TIME_TX  = 0x2E;
    public static final int PEGS_TX_REPORT_COUNT_RX = 0x2F;
    public static final int PEGS_TX_REPORT_TIME_RX  = 0x30;
    public static final int PEGS_RX_REPORT_COUNT_TX = 0x31;
    public static final int PEGS_RX_REPORT_TIME_TX  = 0x32;
    public static final int PEGS_RX_REPORT_COUNT_RX = 0x33;
    public static final int PEGS_RX_REPORT_TIME_RX  = 0x34;
    public static final int PEGS_STREAM_TYPE        = 0x35;
    public static final int PEGS_STREAM_SUBTYPE     = 0x36;
    public static final int PEGS_GROUP_ID           = 0x37;
    public static final int PEGS_CALL_ID            = 0x38;
    public static final int PEGS_RX_MEDIA_ENCRYPTED = 0x39;
    public static final int PEGS_TX_MEDIA_ENCRYPTED = 0x3A;
    public static final int PEGS_RX_SRTP_DISCARDED  = 0x3B;
    public static final int PEGS_TX_SRTP_DISCARDED  = 0x3C;
    public static final int PEGS_PROFILE            = 0x3D;
    public static final int PEGS_PACKETIZATION_MODE = 0x3E;
    public static final int PEGS_TX_TOTAL_FRAMES    = 0x3F;
    public static final int PEGS_TX_B_FRAMES        = 0x40;
    public static final int PEGS_TX_I_FRAMES        = 0x41;
    public static final int PEGS_TX_IDR_FRAMES      = 0x42;
    public static final int PEGS_TX_P_FRAMES        = 0x43;
    public static final int PEGS_RX_TOTAL_FRAMES    = 0x44;
    public static final int PEGS_RX_B_FRAMES        = 0x45;
    public static final int PEGS_RX_I_FRAMES        = 0x46;
    public static final int PEGS_RX_IDR_FRAMES      = 0x47;
    public static final int PEGS_RX_P_FRAMES        = 0x48;
    public static final int PEGS_TX_REQD_FPS        = 0x49;
    public static final int PEGS_TX_ACTUAL_FPS      = 0x4A;
    public static final int PEGS_RX_REQD_FPS        = 0x4B;
    public static final int PEGS_RX_ACTUAL_FPS      = 0x4C;
    public static final int PEGS_RX_MIN_FPS         = 0x4D;
    public static final int PEGS_RX_MAX_FPS         = 0x4E;
    public static final int PEGS_RX_FRAMES_DISPLAYED = 0x4F;
    public static final int PEGS_TX_FAST_UPDATE_REQ = 0x50;
    public static final int PEGS_TX_FAST_UPDATE_RSP = 0x51;
    public static final int PEGS_RX_FAST_UPDATE_REQ = 0x52;
    public static final int PEGS_RX_FAST_UPDATE_RSP = 0x53;
    public static final int PEGS_TX_FREEZE_REQ      = 0x54;
    public static final int PEGS_TX_FREEZE_RSP      = 0x55;
    public static final int PEGS_RX_FREEZE_REQ      = 0x56;
    public static final int PEGS_RX_FREEZE_RSP      = 0x57;
    public static final int PEGS_TX_REQD_BW         = 0x58;
    public static final int PEGS_TX_ACTUAL_BW       = 0x59;
    public static final int PEGS_RX_REQD_BW         = 0x5A;
    public static final int PEGS_RX_ACTUAL_BW       = 0x5B;
    public static final int PEGS_TX_WIDTH           = 0x5C;
    public static final int PEGS_TX_HEIGHT          = 0x5D;
    public static final int PEGS_RX_WIDTH           = 0x5E;
    public static final int PEGS_RX_HEIGHT          = 0x5F;
    public static final int PEGS_RX_FRAMES_LOST     = 0x60;
    public static final int PEGS_RX_ERRORS_TOTAL    = 0x61;
    public static final int PEGS_RX_ERRORS_CONCEALED = 0x62;
    public static final int PEGS_RX_ERRORS_UNDERFLOW = 0x63;
    public static final int PEGS_RX_ERRORS_CORRUPTED_DATA = 0x64;
    public static final int PEGS_RX_ERRORS_CORRUPTED_HEADER = 0x65;
    public static final int PEGS_RX_ERRORS_INPUT    = 0x66;
    public static final int PEGS_RX_ERRORS_PARAM    = 0x67;
    public static final int PEGS_RX_ERRORS_FATAL    = 0x68;
    public static final int PEGS_RX_BYTES_FROM_JB   = 0x69;
    public static final int PEGS_RX_BYTES_CONSUMED  = 0x6A;
    public static final int PEGS_RX_FUA_COUNT       = 0x6B;
    public static final int PEGS_RX_REQD_WIDTH      = 0x6C;
    public static final int PEGS_RX_REQD_HEIGHT     = 0x6D;
    public static final int PEGS_RX_SCALED_WIDTH    = 0x6E;
    public static final int PEGS_RX_SCALED_HEIGHT   = 0x6F;
    public static final int PEGS_RX_FRAMES_REQD_FROM_JB = 0x70;
    public static final int PEGS_RX_FRAMES_REVD_FROM_JB = 0x71;
    public static final int PEGS_RX_ZERO_RX_COUNT   = 0x72;
    public static final int PEGS_RX_SEQ_NUM_BETWEEN_FRAMES = 0x73;
    public static final int PEGS_RX_SEQ_NUM_WITHIN_FRAMES = 0x74;
    public static final int PEGS_RX_TIMESTAMP_MISMATCH = 0x75;
    public static final int PEGS_RX_MAX_DECODE_TIME = 0x76;
    public static final int PEGS_RX_FRAMES_FLUSHED  = 0x77;
    public static final int PEGS_TX_TOS             = 0x78;
    public static final int PEGS_RX_TOS             = 0x79;
    public static final int PEGS_TX_TOS_RTCP        = 0x7A;
    public static final int PEGS_RX_TOS_RTCP        = 0x7B;
    public static final int PEGS_TX_SSRC            = 0x7C;
    public static final int PEGS_RX_SSRC            = 0x7D;
    public static final int PEGS_RX_RFC2833         = 0x7E;
    public static final int PEGS_TX_LOST            = 0x7F;
    public static final int PEGS_RX_STREAM_STATE    = 0x80;
    public static final int PEGS_TX_STREAM_STATE    = 0x81;
    public static final int PEGS_TONE_PLAYED_INDEX  = 0x82;
    public static final int PEGS_TONE_PLAYED_DIRECTION = 0x83;
    public static final int PEGS_ENC_WIDTH          = 0x84;
    public static final int PEGS_ENC_HEIGHT         = 0x85;
    public static final int PEGS_AVG_CAP_TIME       = 0x86;
    public static final int PEGS_MAX_CAP_TIME       = 0x87;
    public static final int PEGS_MIN_CAP_TIME       = 0x88;
    public static final int PEGS_AVG_ENC_TIME       = 0x89;
    public static final int PEGS_MAX_ENC_TIME       = 0x8A;
    public static final int PEGS_MIN_ENC_TIME       = 0x8B;
    public static final int PEGS_AVG_TRANS_TIME     = 0x8C;
    public static final int PEGS_MAX_TRANS_TIME     = 0x8D;
    public static final int PEGS_MIN_TRANS_TIME     = 0x8E;
    public static final int PEGS_VIDEO_TX_START_TIME = 0x8F;
    public static final int PEGS_TX_INPUT_FRAMES    = 0x90;
    public static final int PEGS_TX_OUTPUT_FRAMES   = 0x91;
    public static final int PEGS_NORMAL_QP          = 0x92;
    public static final int PEGS_CONSERVE_QP        = 0x93;
    public static final int PEGS_RX_VIDEO_START_TIME= 0x94;
    public static final int PEGS_RX_IDR_REQUEST     = 0x95;
    public static final int PEGS_RX_RESOLUTION_CHANGE_COUNT = 0x96;
    public static final int PEGS_RX_MIN_DECODE_TIME = 0x97;
    public static final int PEGS_RX_AVERAGE_DECODE_TIME = 0x98;
    public static final int PEGS_RX_MAX_RENDER_FRAME_TIME = 0x99;
    public static final int PEGS_RX_MIN_RENDER_FRAME_TIME = 0x9A;
    public static final int PEGS_RX_AVERAGE_RENDER_FRAME_TIME = 0x9B;
    public static final int PEGS_RX_MAX_RTP_ASSEMBLE_TIME = 0x9C;
    public static final int PEGS_RX_MIN_RTP_ASSEMBLE_TIME = 0x9D;
    public static final int PEGS_RX_AVERAGE_RTP_ASSEMBLE_TIME = 0x9E;
    public static final int PEGS_RX_OUTPUT_FRAMES   = 0x9F;
    public static final int PEGS_RX_INPUT_FRAMES    = 0xA0;
    public static final int PEGS_VIDEO_ENC_API_CALL_STAT = 0xA1;
    public static final int PEGS_VIDEO_DEC_API_CALL_STAT = 0xA2;
    public static final int PEGS_RENDER_DECODED_INPUT_FRAMES = 0xA3;
    public static final int PEGS_RENDER_DECODED_OUTPUT_FRAMES = 0xA4;
    public static final int PEGS_RENDER_SELFVIEW_INPUT_FRAMES = 0xA5;
    public static final int PEGS_RENDER_SELFVIEW_OUTPUT_FRAMES = 0xA6;
    public static final int PEGS_MARI_FEC_SEND_PACKETS = 0xA7;
    public static final int PEGS_MARI_FEC_RECV_PACKETS = 0xA8;
    public static final int PEGS_MARI_FEC_RECOVERED_PACKETS = 0xA9;
    public static final int PEGS_MARI_FEC_UNRECOVERED_PACKETS = 0xAA;
    public static final int PEGS_MOS_LQR            = 0xAB;
    public static final int PEGS_MOS_CQR            = 0xAC;
    /**
     * One past the highest id, 0xAC + 1 = 0xAD (173), so an array of this length has a slot at the
     * index of every id from 1 to 0xAC, while index 0 matches no id.
     */
    public static final int PEGS_MAX_PEG_ID         = PEGS_MOS_CQR + 1;

    public static final int MAX_SESSIONS_ACTIVE     = 6;

    /**
     * Media type numbers 0 and 1; the stream kinds defined at the end of the class reuse 1 with
     * another meaning, so values from the two sets must not be mixed.
     */
    public static final int AUDIO_1                 = 0;
    public static final int VIDEO_1                 = 1;
    /**
     * Starts at 0, the value of AUDIO_1, until setType changes it.
     */
    private int             mtype                   = 0;
    /**
     * Null until setPegs is called; no length is enforced, so nothing here ties it to
     * PEGS_MAX_PEG_ID.
     */
    private int[]           pegs;

    /**
     * Returns the stored array itself, not a copy; a caller that writes into it changes this
     * object's values.
     */
    public int[] getPegs() {
        return pegs;
    }

    /**
     * Keeps the caller's array reference, so later changes by the caller show through getPegs;
     * passing null clears it.
     */
    public void setPegs(int[] pegs) {
        this.pegs = pegs;
    }

    /**
     * set the media type (audio or video)
     * 
     * @param type
     */
    public void setType(int type) {
        // No range check: any int, including values other than AUDIO_1 or VIDEO_1, is stored as
        // given.
        mtype = type;
    }

    /**
     * get the media type (audio or video)
     */
    public int getType() {
        return mtype;
    }

    /**
     * Divisors for fixed-point values with 8, 12 and 16 fraction bits (2^8, 2^12, 2^16); dividing
     * a raw value by one gives its real magnitude, e.g. 512 / 256 = 2.0.
     */
    public static final long Q8_FACTOR             = 256;
    public static final long Q12_FACTOR            = 4096;
    public static final long Q16_FACTOR            = 65536;

    // VQ type
    public static final int  VQ_TYPE_MOS_LQK        = 0;
    /**
     * Together with VQ_TYPE_MOS_LQK (0) these are the only type keys formatFloat recognises, each
     * selecting one Q factor.
     */
    public static final int  VQ_TYPE_CONCEAL_RATIO   = 1;
    public static final int  VQ_TYPE_MOS_R           = 2;

    /**
     * Picks the divisor for the key and formats value with four fraction digits: MOS_LQK uses
     * 4096, CONCEAL_RATIO 65536 and MOS_R 256. For example value 10000 with VQ_TYPE_MOS_LQK is
     * 10000 / 4096 = 2.44140625, printed as 2.4414.
     */
    public static String formatFloat(long value, int type) {

        switch (type) {
        case VQ_TYPE_MOS_LQK:
            return toFloatValue(value, Q12_FACTOR);
        case VQ_TYPE_CONCEAL_RATIO:
            return toFloatValue(value, Q16_FACTOR);
        case VQ_TYPE_MOS_R:
            return toFloatValue(value, Q8_FACTOR);
        // An unknown key returns this fixed string without reading value, so a wrong key looks the
        // same as a zero reading.
        default:
            return "0.0000";
        }

    }

    /**
     * Digits kept after the point. toFloatValue scales by the literal 10000, which gives exactly
     * this many digits; that literal does not follow this constant if the constant is changed.
     */
    public static final int FRACTION_LENGTH = 4;

    /**
     * Splits value into a whole part and a four-digit fraction with integer arithmetic only, so no
     * floating-point error enters and digits past the fourth are dropped by truncating division.
     * The remainder's magnitude stays below factor, at most 65535 for the factors above, and times
     * 10000 it stays far inside long range.
     */
    private static String toFloatValue(long value, long factor) {
        // Whole part by integer division, which truncates toward zero: 1000 / 256 = 3.
        String temp = Long.toString(value / factor);
        // Remainder scaled to ten-thousandths: 1000 % 256 = 232, and 232 * 10000 / 256 = 9062
        // (9062.5 truncated), so 1000 in Q8 prints as 3.9062. For a non-negative value this lies
        // in 0 to 9999.
        String fraction = Long.toString(((value % factor) * 10000) / factor);

        // a fraction longer than four characters is rounded on its fifth one
        if (fraction.length() > FRACTION_LENGTH) {
            Integer afterRounding = new Integer(fraction.substring(FRACTION_LENGTH, FRACTION_LENGTH + 1));
            if (afterRounding > 4) {
                fraction = Long.toString((((value % factor) * 10000) / factor) + 10 - afterRounding);
            }
            fraction = fraction.substring(0, FRACTION_LENGTH);
        }

        // Left-pads so small fractions keep their place value: value 100 with factor 4096 gives
        // 100 * 10000 / 4096 = 244, padded to 0244, so the result is 0.0244 rather than 0.244.
        while (fraction.length() < FRACTION_LENGTH) {
            fraction = "0" + fraction;
        }

        // Joins the parts with a literal dot, so the output does not depend on locale settings.
        return temp + "." + fraction;

    }

    /**
     * Stream kinds, numbered on their own: audio is 1 and video 2, with 0 for an invalid stream.
     */
    public static final int INVALID_STREAM          = 0;
    public static final int AUDIO_STREAM            = 1;
    public static final int VIDEO_STREAM            = 2;

}
