/*
 * Turns native media-stream events into Java-side state for one RTP session and drives that
 * session's native lifecycle. The lifecycle methods forward the session id to JniNativeSessionApi.
 * updateSession first has RTPSessionObject decode the event payload into this object's fields,
 * then changes the stream state and refreshes ports. It then dispatches the event for some codes
 * and finally posts it to registered receivers. Port and address-type data comes from the
 * MSPROVIDER provider's statistics array for this session's handle, so decoding must set the
 * handle before updateMediaIPPort can find the stream.
 */
package cip.sessionmgr.impl.msprovider;

import cip.logger.Level;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.impl.AVSession;
import cip.sessionmgr.impl.EventManager;
import cip.sessionmgr.impl.SessionManagerImpl;
import cip.sessionmgr.impl.util.TraceDefaults;

import com.cisco.sessionapi.RTPSessionEvent;
import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.StreamStatistics;

public class RTPSession extends AVSession {

    // MediaStream States
    public final static int MEDIA_STREAM_RETIRED  = 0;
    public final static int MEDIA_STREAM_IDLE     = 1;
    public final static int MEDIA_STREAM_ACTIVE   = 2;

    // Media Stream type
    public final static int STYPE_INVALID   = 0;
    public final static int CALL_RTP        = 1;
    public final static int FILE_PLAYER     = 2;
    public final static int RAW_RTP         = 3;
    public final static int CAPTURE         = 4;
    public final static int TONE            = 5;

    /**
     * Changed only by setState and updateSession: codes 1 and 101 set ACTIVE, code 2 sets RETIRED
     * and code 102 sets IDLE.
     */
    private int state         = MEDIA_STREAM_IDLE;
    /**
     * Stays -1 until a code 1 payload carries a session handle; it is the key for the provider's
     * statistics and for the match in updateMediaIPPort.
     */
    private int mSessionHandle  = -1;
    /**
     * isAudio tests for 0 and isVideo for 1, so the initial -1 is neither; getStreamStatistics
     * also reports it as the statistics type.
     */
    private int mMcap_id        = -1;
    private int group_id      = -1;
    private int stream_id     = -1;
    private int call_id       = -1;
    private int refcount      = 0;
    private boolean muted     = false;

    private int mediaDirection = 0;
    /**
     * Replaced by the decoded source type, which is compared against the stream type constants
     * above; isRawRTP is the only check on it here.
     */
    private int mediaType     = CALL_RTP;

    private String localIPAddress;
    private String remoteIPAddress;
    /**
     * Both start at 0, the value treated as IPv4, and change only when updateMediaIPPort finds
     * statistics for this session.
     */
    private int localIPAddressType;
    private int remoteIPAddressType;
    private int localPort = 0;
    private int remotePort = 0;

    public RTPSession(Integer sid) {
        super(sid);
    }

    public boolean getMuteState() {
        return muted;
    }

    public void setMuteState(boolean val) {
        muted = val;
    }

    public boolean isRawRTP() {
        if (mediaType == RAW_RTP)
            return true;
        else
            return false;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String[] getSupportedProtocols(String contentType) {
        return null;
    }

    public String[] getSupportedContentTypes(String proto) {
        return null;
    }

    /**
     * Returns exactly one entry, whose pegs are the provider's raw statistics array for
     * mSessionHandle, typed by the mcap id.
     */
    public StreamStatistics[] getStreamStatistics() {
        StreamStatistics[] sStat = new StreamStatistics[1];
        int[] stats = ((MsProvider)SessionManagerImpl.getInstance().getProvider("MSPROVIDER"))
                .getMediaStatistics(mSessionHandle);
        sStat[0] = new StreamStatistics();
        sStat[0].setPegs(stats);
        sStat[0].setType(mMcap_id);
        return sStat;
    }

    public int prefetch() {
        // for the rtp sessions, prefetch is simulated by returning the
        // provider based id.
        return sid;
    }

    public int realize() {
        return (JniNativeSessionApi.realizeSession(sid));
    }

    public int allocate() {
        return (JniNativeSessionApi.allocateSession(sid));
    }

    public int start() {
        return (JniNativeSessionApi.startSession(sid));
    }

    /**
     * pause uses the native stop call and resume reuses the same native start call as start, so
     * resume after pause is a restart of the stream.
     */
    public int pause() {
        return (JniNativeSessionApi.stopSession(sid));
    }

    public int resume() {
        return (JniNativeSessionApi.startSession(sid));
    }

    public int deallocate() {
        return (JniNativeSessionApi.deallocateSession(sid));
    }

    /**
     * The code 2 event is dispatched before the native close, so listeners see the same event code
     * that marks a retired stream while the native session still exists.
     */
    public int close() {
        RTPSessionEvent rtpEvt = new RTPSessionEvent(2);
        rtpEvt.setSession(this);
        EventManager.sessionOnCall(rtpEvt);
        return (JniNativeSessionApi.closeSession(sid));
    }

    public void updateFeature() {

    }

    /**
     * The payload is decoded into this object before any state change. The event is then
     * dispatched for codes 1, 2, 105 and 106, and every successfully decoded event reaches
     * update() at the end.
     */
    public void updateSession(int code, byte[] ev) {
        try {
            RTPSessionObject.decodeCallSession(code, ev, this);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        RTPSessionEvent rtpEvt = new RTPSessionEvent(code);
        rtpEvt.setSession(this);
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RTPSession", "updateSession",
                    "RTPSession:updateSession:sid[" + getSid() + "], event=" + RTPSessionEvent.getEvent(code));
        }
        // do post processing
        switch (code) {
            case 1:
                state = MEDIA_STREAM_ACTIVE;
                MsProvider mSPI = (MsProvider) SessionManagerImpl.getInstance()
                        .getProvider("MSPROVIDER");
                // Only code 1 dispatches while holding the provider's monitor, so this dispatch
                // waits for any other code synchronized on that same provider object.
                synchronized (mSPI) {
                    EventManager.sessionOnCall(rtpEvt);
                }

                break;

            case 2:
                state = MEDIA_STREAM_RETIRED;
                EventManager.sessionOnCall(rtpEvt);
                break;

            // Code 101 both activates the stream and refreshes ports, while 103 and 104 only
            // refresh ports after their decode has updated the reference count.
            case 101:
                state = MEDIA_STREAM_ACTIVE;
                updateMediaIPPort();
                break;

            case 102:
                state = MEDIA_STREAM_IDLE;
                break;

            case 103:
                updateMediaIPPort();
                break;

            case 104:
                updateMediaIPPort();
                break;

            // Codes 105 and 106 already stored the decoded video resolution on the observed call
            // during decoding; this only dispatches the event.
            case 105:
            {
                EventManager.sessionOnCall(rtpEvt);
                break;
            }

            case 106:
            {
                EventManager.sessionOnCall(rtpEvt);
                break;
            }

            // Codes such as 102 in this switch fall through to update() with no dispatch.
            default:
                // do nothing
                break;
        }
        // post to the registered receivers if any.
        update(rtpEvt);
    }

    protected void setSessionHandle(int sHandle) {
        mSessionHandle = sHandle;
    }

    public int getSessionHandle() {
        return mSessionHandle;
    }

    protected void setMcapId(int id) {
        mMcap_id = id;
    }

    public int getMcapId() {
        return mMcap_id;
    }

    protected void setGroupId(int id) {
        group_id = id;
    }

    public int getGroupId() {
        return group_id;
    }

    protected void setStreamId(int id) {
        stream_id = id;
    }

    public int getStreamId() {
        return stream_id;
    }

    protected void setCallId(int id) {
        call_id = id;
    }

    public int getCallId() {
        return call_id;
    }

    protected void setRefCount(int count) {
        refcount = count;
    }

    public int getRefCount() {
        return refcount;
    }

    public int getState() {
        return state;
    }

    protected void setDirection(int direction) {
        mediaDirection = direction;
    }

    public int getDirection() {
        return mediaDirection;
    }

    protected void setMediaType(int type) {
        mediaType = type;
    }

    /*
     * mediatType
     *      invalid     = 0;
     *      call_rtp    = 1;
     *      file        = 2;
     *      raw_rtp     = 3;
     *      capture     = 4;
     *      tone        = 5;
     */

    public int getMediaType() {
        return mediaType;
    }

    /*
     * MCaps
     *      audio     = 0
     *      video     = 1
     */
    public boolean isAudio() {
        if (mMcap_id == 0)
            return true;
        else
            return false;
    }

    public boolean isVideo() {
        if (mMcap_id == 1)
            return true;
        else
            return false;
    }

    /**
     * Only the sid, session handle and mcap id are copied; state, ids, direction, media type and
     * port data return to their initial values.
     */
    public Session Clone() {
        RTPSession rtpISession = new RTPSession(getSid());
        rtpISession.setSessionHandle(getSessionHandle());
        rtpISession.setMcapId(getMcapId());
        return rtpISession;
    }

    /**
     * Statistics are fetched only when mSessionHandle appears among the first six entries of the
     * provider's RTP session list. Example: with a handle of 7 and a list of {3, 7, ...}, the
     * match at index 1 loads the statistics, then reads ports from indexes 17 and 22 and
     * address-type markers from indexes 19 and 14.
     */
    public void updateMediaIPPort() {
        int[] rtpSessions = null;
        int[] stats = null;
        boolean is_rtp_session = false;
        if (TraceDefaults.checkLevel(Level.DEBUG)) {
            TraceDefaults.traceInterface.debug("RTPSession", "updateMediaIPPort", "for rtp session:" +
                    getSid() + ", msession id:" + mSessionHandle);
        }
        MsProvider mSPI = (MsProvider) SessionManagerImpl.getInstance().getProvider("MSPROVIDER");
        rtpSessions = mSPI.getRTPSessions();
        for (int i = 0; i < 6; i++) {
            if (mSessionHandle == rtpSessions[i]) {
                stats = mSPI.getMediaStatistics(mSessionHandle);
                is_rtp_session = true;
                break;
            }
        }

        if (is_rtp_session) {
            // With no statistics the earlier port and type values are kept, but the debug trace
            // still prints them.
            if (stats != null) {
                remotePort = stats[17];
                localPort = stats[22];
                // -1 marks an IPv4 address, anything else IPv6
                if (stats[19] == -1) {
                    localIPAddressType = 0;
                }
                else {
                    localIPAddressType = 1;
                }
                if (stats[14] == -1) {
                    remoteIPAddressType = 0;
                }
                else {
                    remoteIPAddressType = 1;
                }
            }
            if (TraceDefaults.checkLevel(Level.DEBUG)) {
                TraceDefaults.traceInterface.debug("RTPSession", "updateMediaIPPort", "for rtp session:" +
                        getSid() + ", msession id:" + mSessionHandle + ", local-ip:" + localIPAddress +
                        ", localIPAddressType: " + ((localIPAddressType == 0) ? "IPv4" : "IPv6") +
                        ", local-port:" + localPort + ", remote-ip:" + remoteIPAddress +
                        ", remoteIPAddressType: " + ((remoteIPAddressType == 0) ? "IPv4" : "IPv6") +
                        ", remote-port:" + remotePort);
            }
        }
    }

    /**
     * Returns true only when both ends share the requested type. Example: local 0 and remote 1
     * gives false for both 0 and 1, and any ipType other than 0 or 1 gives false.
     */
    public boolean mediaIpTypeInUse(int ipType) {
        if (ipType == 0) {
            if ((localIPAddressType == 0) && (remoteIPAddressType == 0)) {
                return true;
            }
        }
        else if (ipType == 1) {
            if ((localIPAddressType == 1) && (remoteIPAddressType == 1)) {
                return true;
            }
        }
        return false;
    }
}
