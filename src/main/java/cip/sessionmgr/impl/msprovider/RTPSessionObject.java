/*
 * Decodes native event payloads into RTPSession fields for RTPSession.updateSession and builds
 * outgoing payloads by event code. Codes 1, 103 and 104 carry a list of attribute/value pairs,
 * each a 4-byte attribute code, a 4-byte length and the value. Code 1 applies every known
 * attribute, while codes 103 and 104 apply only the reference count. Codes 105 and 106 carry a
 * video resolution that is stored on the observed call that owns the stream, not on the session.
 */
package cip.sessionmgr.impl.msprovider;

import cip.logger.Level;
import cip.sessionmgr.impl.SessionData;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sipcc.ObservedCall;

import com.cisco.sessionapi.Session;

public class RTPSessionObject {


    /**
     * Only code 2 produces a buffer, 12 bytes filled by writeCallState; every other code returns
     * null.
     */
    static public byte[] encodeCallSession(int code, Session se) {
        byte[] bev = null;

        switch (code) {
            case 2:
                bev = new byte[12];

                writeCallState(se, bev);
                break;
        }

        return bev;
    }

    /**
     * Throws on a null payload, and the cast means a Session that is not an RTPSession fails with
     * ClassCastException. Codes not listed here, such as 2, 101 and 102, decode nothing.
     */
    static public void decodeCallSession(int code, byte[] dev, Session se) throws Exception {
        if (dev == null)
            throw new Exception("Invalid Message");

        RTPSession rtpISession = (RTPSession) se;
        switch (code) {
            case 1:
                readRTPInfo(rtpISession, dev);
                break;
            case 103:
            case 104:
                readRTPUpdate(rtpISession, dev);
                break;
            case 105:
                readResolutionRx(rtpISession, dev);
                break;
            case 106:
                readResolutionTx(rtpISession, dev);
                break;
        }
    }

    /**
     * Walks pairs until an attribute code of 0 or less or the end of the buffer. Example: bytes
     * {53, 4, 1, 0} as ints start with code 53 at offset 0 and length 4 at offset 4. The int at
     * offset 8 sets the mcap id to 1, and the offset moves to 12, where it stops because the
     * buffer ends there.
     */
    static protected void readRTPInfo(RTPSession rtpISession, byte[] dev) {
        int offset, avPairLen, attrCode, value;
        int devLen = dev.length;

        offset = 0;
        avPairLen = 0;
        attrCode = 0;

        while ((attrCode = SessionData.readInt(dev, offset)) > 0) {
            offset += 4;
            avPairLen = SessionData.readInt(dev, offset);
            offset += 4;

            switch (attrCode) {
                case STREAM_MCAP_ID:
                    // The value is read as one int at the value's offset whatever the pair's
                    // length; the length is used only to skip to the next pair.
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setMcapId(value);
                    break;
                case STREAM_GROUP_ID:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setGroupId(value);
                    break;
                case STREAM_STREAM_ID:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setStreamId(value);
                    break;
                case STREAM_DIRECTION:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setDirection(value);
                    break;
                case STREAM_CALL_ID:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setCallId(value);
                    break;
                case STREAM_REFERENCE_COUNT:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setRefCount(value);
                    break;
                case STREAM_SESSION_HANDLE:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setSessionHandle(value);
                    break;
                case STREAM_SOURCE_TYPE:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setMediaType(value);
                    break;
                default:
                    break;
            }
            offset += avPairLen;
            // This end check is needed because the loop condition reads the next attribute code
            // before any bounds check.
            if (offset >= devLen)
                break;
        }
    }

    static protected void readRTPUpdate(RTPSession rtpISession, byte[] dev) {
        int offset, avPairLen, attrCode, value;
        int devLen = dev.length;

        offset = 0;
        avPairLen = 0;
        attrCode = 0;

        // Uses the same pair layout and stop rules as readRTPInfo, but a reference count is the
        // only attribute applied.
        while ((attrCode = SessionData.readInt(dev, offset)) > 0) {
            offset += 4;
            avPairLen = SessionData.readInt(dev, offset);
            offset += 4;

            if (avPairLen != 4) {

                if (TraceDefaults.checkLevel(Level.INFO)) {
                }
            }
            switch (attrCode) {
                case STREAM_REFERENCE_COUNT:
                    value = SessionData.readInt(dev, offset);
                    rtpISession.setRefCount(value);
                    break;
                default:
                    break;
            }

            offset += avPairLen;
            if (offset >= devLen)
                break;
        }
    }

    static protected void readResolutionRx(RTPSession rtpISession, byte[] dev) {
        // The decoded array is taken as width at index 0 and height at index 1.
        int[] resolution = SessionData.readVideoResolution(dev);
        int width  = resolution[0];
        int height = resolution[1];
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(), " ", "Rx resolution is:" + width + "x" + height );
        // When no observed call owns this stream, the resolution is only traced and then dropped.
        ObservedCall c = SessionManagerImpl.getInstance().getObservedCallByStream(rtpISession);
        if (c!=null)
            c.getVideoHandle().setResolutionRx(width, height);
        else
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(), " ", "No ObservedCall for this Rx Stream!");
    }

    static protected void readResolutionTx(RTPSession rtpISession, byte[] dev) {
        int[] resolution = SessionData.readVideoResolution(dev);
        int width  = resolution[0];
        int height = resolution[1];
        if (TraceDefaults.checkLevel(Level.INFO))
            TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(), " ", "Tx resolution is:" + width + "x" + height );
        ObservedCall c = SessionManagerImpl.getInstance().getObservedCallByStream(rtpISession);
        if (c!=null)
            c.getVideoHandle().setResolutionTx(width, height);
        else
            if (TraceDefaults.checkLevel(Level.INFO))
                TraceDefaults.traceInterface.info(RTPSessionObject.class.getName(), " ", "No ObservedCall for this Tx Stream!");
    }

    static protected void writeCallState(Session s, byte[] dev) {
    }

    // attribute codes of the RTP info attribute/value pairs
    static private final int STREAM_CALL_ID              = 40;
    static private final int STREAM_SOURCE_TYPE          = 48;
    static private final int STREAM_DIRECTION            = 49;
    static private final int STREAM_SESSION_HANDLE       = 52;
    static private final int STREAM_MCAP_ID              = 53;
    static private final int STREAM_GROUP_ID             = 54;
    static private final int STREAM_STREAM_ID            = 55;
    /**
     * The reference count is the only code that both readRTPInfo and readRTPUpdate apply.
     */
    static private final int STREAM_REFERENCE_COUNT      = 56;
}
