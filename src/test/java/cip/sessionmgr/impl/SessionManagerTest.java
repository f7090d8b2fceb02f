/*
 * Drives SessionManagerImpl as the native side would, through JniJSessionApi and its own
 * sessionUpdate and serviceState entry points, with attribute payloads built by pairs. Listeners,
 * lambdas or recorders, append strings to events, and each test ends by comparing that whole list,
 * so the order of calls matters. setUp loads the call test environment, an application manager if
 * none exists yet and the time and date property, then hands a new manager to
 * JniJSessionApi.onload.
 */
package cip.sessionmgr.impl;

import static org.junit.Assert.*;

import cip.app.SLApplicationManager;
import cip.callagent.CallTestEnv;
import cip.cfg.TimeDateProperty;
import cip.props.IntegerProperty;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniJSessionApi;
import cip.sessionmgr.api.IMediaManagerListener;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sys.SystemManager;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;
import com.cisco.sessionapi.SessionType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Native session events (through JniJSessionApi, as the native side calls it) make,
 * update and retire sessions of the media type's kind from their attribute payloads, and the
 * session manager passes its events on to its listeners.
 */
public class SessionManagerTest
{
    private SessionManagerImpl manager;
    /**
     * Record of what the listeners received, compared as a whole at the end of each test.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void sessionManager() throws Exception
    {
        CallTestEnv.init();
        // The application manager is process-wide, so it is created and given a queue only once.
        if (SystemManager.getApplicationManager() == null) {
            SLApplicationManager applications = new SLApplicationManager();
            CallTestEnv.giveQueue(applications);
            SystemManager.setApplicationManager(applications);
        }
        manager = new SessionManagerImpl();
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        if (!pm.propertyExists("device.config.timedate")) {
            pm.addProperty(new TimeDateProperty(), "device.config.timedate");
        }
        // Makes this manager the one later static JniJSessionApi calls reach.
        JniJSessionApi.onload(manager);
    }

    /** Attribute pairs: code, length, value (an int, or a zero-ended string); lowest byte first. */
    private static byte[] pairs(Object... codesAndValues)
    {
        // Each pair is a 4-byte code, a 4-byte length and the value; pairs(52, 8) gives 12 bytes
        // holding 52, 4 and 8, each little-endian.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < codesAndValues.length; i += 2) {
            // A string gets a terminating zero byte, so "skip me" is 8 bytes long.
            byte[] value = codesAndValues[i + 1] instanceof String ? (codesAndValues[i + 1] + "\0").getBytes()
                : le(((Integer) codesAndValues[i + 1]).intValue());
            out.write(le(((Integer) codesAndValues[i]).intValue()), 0, 4);
            out.write(le(value.length), 0, 4);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    private static byte[] le(int v)
    {
        // Lowest byte first: 4000, which is 0x0FA0, becomes A0 0F 00 00.
        return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
    }

    @Test
    public void streamEventsMakeUpdateAndRetireSessions() throws Exception
    {
        // Records the event ID, which is the third argument of jSessionUpdate, with the session
        // ID.
        ISessionListener listener = e -> events.add("session " + e.getID() + " " + e.getSession().getSid());
        manager.addSessionListener(listener, null);
        // call id, source type raw RTP, both directions, handle, video
        JniJSessionApi.jSessionUpdate(41, 3, 1, pairs(40, 5, 48, 3, 49, 2, 52, 7, 53, 1));
        // Type 7 with an empty payload still makes a session, read back below as the HFU session.
        JniJSessionApi.jSessionUpdate(42, 7, 1, new byte[0]);

        RTPSession rtp = (RTPSession) manager.getSession(41);
        assertSame(SessionType.SESSION_TYPE_RTP, rtp.getSessionType());
        assertTrue(rtp.isVideo() && rtp.isRawRTP());
        assertEquals(5, rtp.getCallId());
        // The same RTP session object is also what the manager reports as its RTP session.
        assertSame(rtp, manager.getRTPSession());
        assertEquals(SessionType.SESSION_TYPE_HFU, manager.getHFUSession().getSessionType());
        // The active stream is the handle value 7 from the first payload; the one egress and one
        // ingress channel follow from both directions.
        assertEquals(7, manager.getActiveStream());
        assertEquals(1, manager.getNumberOfEgressChannels(0));
        assertEquals(1, manager.getNumberOfIngressChannels(0));
        JniJSessionApi.jSessionUpdate(43, 2, 1, pairs(52, 8));
        assertEquals(SessionType.SESSION_TYPE_RTSP, manager.getSession(43).getSessionType());
        // A second session with handle 8 leaves the last active stream at 7.
        assertEquals(7, manager.getLastActiveStream());

        // Event 2 retires a session: 41 is gone from the manager and its object is marked retired.
        JniJSessionApi.jSessionUpdate(41, 3, 2, new byte[0]);
        JniJSessionApi.jSessionUpdate(43, 2, 2, new byte[0]);
        assertNull(manager.getSession(41));
        assertEquals(RTPSession.MEDIA_STREAM_RETIRED, rtp.getState());
        manager.removeSessionListener(listener);
        // Both creations and both retirements reached the listener in call order, while the HFU
        // session 42 produced no entry.
        assertEquals("[session 1 41, session 1 43, session 2 41, session 2 43]", events.toString());
    }

    @Test
    public void toneAndRingerPayloadsReachTheMediaListeners()
    {
        // The recorder logs each media listener call with its arguments into events.
        IMediaManagerListener media = CallTestEnv.recorder(IMediaManagerListener.class, events);
        manager.addListener(media);
        manager.sessionUpdate(44, 5, 1, new byte[0]);
        // an unknown attribute is skipped by its length
        manager.sessionUpdate(44, 5, 101, pairs(77, "skip me", 48, 9, 49, 250));
        manager.sessionUpdate(44, 5, 102, pairs(48, 9));
        // a cut-off pair reads as 0
        byte[] ringer = pairs(48, 3, 50, 4000);
        // ringer is 24 bytes; dropping the last two cuts the 4000 value to two bytes, and
        // startRinger receives 0 for it.
        byte[] cut = new byte[ringer.length - 2];
        System.arraycopy(ringer, 0, cut, 0, cut.length);
        manager.sessionUpdate(45, 4, 101, cut);
        manager.removeListener(media);
        assertEquals("[startTone 9 250 44, stopTone 9 44, startRinger 3 0 45]", events.toString());
    }

    @Test
    public void sessionManagerEventsReachTheirListeners() throws Exception
    {
        // Each listener tags its entries so the shared list shows which one was called.
        SessionManagerListener status = e -> events.add("status " + e.getID() + " " + e.getData());
        SessionManagerListener activity = e -> events.add("activity " + e.getID() + " " + e.getData());
        SessionManagerListener all = e -> events.add("all " + e.getID());
        manager.addListener("EVENT_STATUS_CHANGE", status);
        manager.addListener("EVENT_SESSION_ACTIVITY", activity);
        // A null event name registers a listener not tied to one event type.
        manager.addListener(null, all);

        // call control in service (SipCcEventDispatcher.onDeviceEvent)
        manager.onUpdate(new SessionManagerEvent(1, new Integer(1)));
        // the last call ends (onLoad listens to the call count)
        PropertyManagerServices pm = SystemManager.getPropertyManager();
        // The call count property is registered if absent, then the manager listens to it
        // directly.
        if (!pm.propertyExists("device.callagent.callcount")) {
            pm.addProperty(new IntegerProperty(0), "device.callagent.callcount");
        }
        IntegerProperty calls = (IntegerProperty) pm.getProperty("device.callagent.callcount");
        calls.addListener(manager);
        // Going to 2 and then 0 yields a single activity event, ID 3 with data false, heard only
        // by the activity listener.
        calls.setValue(2);
        calls.setValue(0);
        calls.removeListener(manager);
        manager.removeListener(status);
        // With status removed, this event reaches only the catch-all listener.
        manager.onUpdate(new SessionManagerEvent(1, new Integer(2)));
        assertEquals("[all 1, status 1 1, activity 3 false, all 1]", events.toString());
    }

    @Test
    public void serviceStateTakesTheCallControlVersionFromItsPayload()
    {
        // A version tag beginning X-cisco-cme-sis- marks call control as CME; 69 and 70 carry
        // version parts 1 and 0.
        manager.serviceState(1, 0, pairs(33, 0, 68, "X-cisco-cme-sis-", 69, 1, 70, 0));
        assertTrue(FeaturePolicyHandler.isCME());
        manager.serviceState(1, 0, pairs(33, 0, 68, "X-cisco-sis-", 69, 1, 70, 0));
        // The plain prefix clears the CME flag, and swap then shows as enabled.
        assertFalse(FeaturePolicyHandler.isCME());
        assertTrue(FeaturePolicyHandler.isSwapEnabled());
    }

    @Test
    public void serviceStateReadsEachVersionPartFromItsOwnTag() throws Exception
    {
        // The policy handler is replaced by reflection with one that records the version it is
        // given.
        java.lang.reflect.Field handler = SessionManagerImpl.class.getDeclaredField("fpHandler");
        handler.setAccessible(true);
        handler.set(manager, new FeaturePolicyHandler() {
            public void setSISVersion(String mode, int major, int minor, int addtnl) {
                events.add(mode + major + "." + minor + "." + addtnl);
            }
        });
        manager.serviceState(1, 0, pairs(33, 0, 68, "X-cisco-sis-", 69, 9, 70, 1, 71, 2));
        // Tags 69, 70 and 71 become the major, minor and additional parts 9, 1 and 2.
        assertEquals("[X-cisco-sis-9.1.2]", events.toString());
    }
}
