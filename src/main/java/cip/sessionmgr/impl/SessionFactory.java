package cip.sessionmgr.impl;

import cip.sessionmgr.impl.msprovider.FilePlayerSession;
import cip.sessionmgr.impl.msprovider.HFUSession;
import cip.sessionmgr.impl.msprovider.RTPSession;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionType;

/**
 * Creates the session object for a native session of a given media type.
 */
public final class SessionFactory
{
    private SessionFactory()
    {
    }

    /**
     * Media types: 2 rtsp, 3 rtp, 4 file, 5 tone, 6 capture, 7 hfu.
     *
     * @param sid the native session id
     * @param type the media type
     * @param url the session url; for a file player it carries its configuration
     * @return the new session, or null for an unknown type
     */
    public static Session newSession(Integer sid, int type, String url)
    {
        // Stays null for a type with no case, and null is what the caller gets back.
        SessionImpl s = null;

        switch (type)
        {
        // RTSP and RTP both use RTPSession and differ only in the session type set on it.
        case 2:
            s = new RTPSession(sid);
            s.setSessionType(SessionType.SESSION_TYPE_RTSP);
            break;
        case 3:
            s = new RTPSession(sid);
            s.setSessionType(SessionType.SESSION_TYPE_RTP);
            break;
        // File and tone both use FilePlayerSession, which takes its configuration from the url.
        case 4:
        case 5:
            s = new FilePlayerSession(sid, url);
            break;
        // No session type is set here for a capture session.
        case 6:
            s = new CaptureSession(sid);
            break;
        case 7:
            s = new HFUSession(sid);
            s.setSessionType(SessionType.SESSION_TYPE_HFU);
            break;
        default:
            break;
        }
        return s;
    }
}
