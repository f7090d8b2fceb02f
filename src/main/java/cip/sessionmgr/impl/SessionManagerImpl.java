/*
 * Keeps one process-wide table of media sessions, keyed by native session id, and passes native
 * callbacks on to Java listeners. A session enters the table in one of two ways. createSession
 * maps a URL scheme to a type code and asks the native layer for an id, or sessionUpdate gets a
 * native create event for an unknown id. A destroy event removes it. RTP sessions that report
 * creation are also kept in a last-active list, which feeds getStreamStatistics,
 * getLastActiveStream and release. onLoad wires up the native APIs, properties and the queued
 * input listener, and onUnload undoes them, while the add and remove methods fill the listener
 * registries that onUpdate, changeState and updateMediaListener notify.
 */
package cip.sessionmgr.impl;

import cip.callagent.CallHandle;
import cip.io.IpAddress;
import cip.l10n.NetworkLocaleProperty;
import cip.l10n.PhraseTags;
import cip.l10n.UserLocaleProperty;
import cip.logger.Alarmer;
import cip.logger.ITrace;
import cip.logger.Level;
import cip.mmgr.NativeStreamingStatProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NoSuchPropertyException;
import cip.props.Property;
import cip.props.PropertyManagerServices;
import cip.sessionmgr.JniJSessionApi;
import cip.sessionmgr.JniNativeMsApi;
import cip.sessionmgr.JniNativeSessionApi;
import cip.sessionmgr.api.IMediaManagerListener;
import cip.sessionmgr.api.ISessionListener;
import cip.sessionmgr.impl.msprovider.MsPlayUriHandler;
import cip.sessionmgr.impl.msprovider.MsProviderImpl;
import cip.sessionmgr.impl.msprovider.MsRTPHandler;
import cip.sessionmgr.impl.msprovider.MsUriRTPHandler;
import cip.sessionmgr.impl.msprovider.MsXmlHandler;
import cip.sessionmgr.impl.msprovider.RTPSession;
import cip.sessionmgr.impl.util.TraceDefaults;
import cip.sipcc.ObservedCall;
import cip.sipcc.ObservedCallList;
import cip.sys.Interface;
import cip.sys.Module;
import cip.sys.RingerReservation;
import cip.sys.SystemManager;
import cip.sys.SystemThreadGroup;
import cip.userio.IInputListener;
import cip.userio.InputManager;
import cip.userio.KeyAction;
import cip.util.ListIterator;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionEvent;
import com.cisco.sessionapi.SessionFilter;
import com.cisco.sessionapi.SessionListener;
import com.cisco.sessionapi.SessionManagerEvent;
import com.cisco.sessionapi.SessionManagerListener;
import com.cisco.sessionapi.SessionProvider;
import com.cisco.sessionapi.SessionType;
import com.cisco.sessionapi.StreamStatistics;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is implementation of SessionManager.
 */
public class SessionManagerImpl extends Module implements
    com.cisco.sessionapi.SessionManager, IInputListener, IPropertyListener {

    /**
     * Set by the constructor to the most recently built object, so getInstance returns null until
     * one has been constructed and a later construction replaces it.
     */
    private static SessionManagerImpl instance = null;

  /**
   * Constructor for SessionManagerImpl.
   */
  public SessionManagerImpl() {
        // The media-server provider is built first because the session provider's constructor
        // takes it as an argument.
        msProvider = new MsProviderImpl(this);
        sProvider = new SessionProviderImpl(null, msProvider);
        fpHandler = new FeaturePolicyHandler();
        instance = this;
    }

    public static SessionManagerImpl getInstance()
    {
        return instance;
    }

    /**
     * Tells whether an address property value names a multicast address, ignoring anything from
     * the first slash on.
     */
    private boolean isIpPropertyMulticast(String ipAddrProp)
    {
        try
        {
            ipAddrProp = ipAddrProp.substring(0, ipAddrProp.indexOf('/'));
        }
        catch (IndexOutOfBoundsException e)
        {
            //ignore /
        }

        IpAddress ip = new IpAddress(ipAddrProp);
        return (ip.isMulticastAddress());
    }

    /**
     * Builds a text report from the RTP channel ids held by the media-server provider. It keeps
     * each channel whose STREAM_STATUS equals phrase 415 and that passes FILTER. It returns an
     * empty string when nothing matches or when any runtime exception occurs.
     */
    private String getActiveStreams(int FILTER)
    {
        String result = "";
        List arrayList = new ArrayList();

        try {
            int[] channelIds = null;

            channelIds = this.msProvider.getRTPSessions();

            // Reads exactly six slots, so getRTPSessions must return at least six entries. A
            // shorter or null array throws, is caught below and yields an empty report.
            for (int i = 0; i < 6; i++) {
                int channelId = channelIds[i];

                // A slot holding -1 has no channel and is skipped.
                if (channelId != -1) {
                    NativeStreamingStatProperty stat;
                    stat = new
                        NativeStreamingStatProperty(channelId, 2);

                    // Values are compared against phrase text from PhraseTags rather than against
                    // numeric codes, so a match needs both sides to come from the same phrase
                    // table.
                    if (stat.
                        getValue(NativeStreamingStatProperty.STREAM_STATUS).
                        equals(PhraseTags.getPhraseText(415))) {
                        switch (FILTER) {
                        case SessionManagerImpl.FILTER_AUDIO_STATISTICS:
                            // The audio filter keeps a stream whose IS_VIDEO value equals phrase
                            // 584 or phrase 4142. The video filter below uses phrases 583 and
                            // 4141.
                            if (stat.getValue(NativeStreamingStatProperty.
                                              IS_VIDEO).
                                equals(
                                      PhraseTags.getPhraseText(584)) ||
                                stat.getValue(NativeStreamingStatProperty.
                                              IS_VIDEO).
                                equals(
                                      PhraseTags.getPhraseText(4142))) {
                                arrayList.add(stat);
                            }

                            break;

                        case SessionManagerImpl.FILTER_VIDEO_STATISTICS:
                            if (stat.getValue(NativeStreamingStatProperty.
                                              IS_VIDEO).
                                equals(
                                      PhraseTags.getPhraseText(583)) ||
                                stat.getValue(NativeStreamingStatProperty.
                                              IS_VIDEO).
                                equals(
                                      PhraseTags.getPhraseText(4141))) {
                                arrayList.add(stat);
                            }

                            break;

                        case SessionManagerImpl.FILTER_MULTICAST_STATISTICS:
                            String remoteAddress = stat.getValue(NativeStreamingStatProperty.
                                    REMOTE_ADDR);
                            String localAddress = stat.getValue(NativeStreamingStatProperty.
                                    LOCAL_ADDR);

                            // A stream counts as multicast if either end's address is multicast.
                            // Each address is cut at its first slash before the test.
                            if (isIpPropertyMulticast(remoteAddress) ||
                                isIpPropertyMulticast(localAddress)) {
                                arrayList.add(stat);
                            }

                            break;

                        // NO_FILTER, or any unknown filter value, keeps every stream that passed
                        // the status check.
                        default:
                            arrayList.add(stat);

                            break;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // The stack trace is printed only at ERROR level, but the empty result is returned
            // either way. Streams gathered before the failure are dropped.
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(e);
            }

            return result;
        }

        // An empty match list gives "", so the public callers return their heading with nothing
        // after it.
        if (arrayList.isEmpty()) {
            return result;
        } else {
            StringBuffer result1 = new StringBuffer();
            result1.append(getSessionsStatistics(arrayList));

            return result1.toString();
        }
    }

    /**
     * Returns the active audio stream.
     * @return String
     */
    public String getActiveStreamAudio()
    {
        // The heading is always present, and the stream report follows only when at least one
        // audio stream matches.
        return "\nAll Active Audio Streams:"
               + getActiveStreams(SessionManagerImpl.FILTER_AUDIO_STATISTICS);
    }

    /**
     * Returns the active video stream.
     * @return String
     */
    public String getActiveStreamVideo()
    {
        return "\nAll Active Video Streams:"
               + getActiveStreams(SessionManagerImpl.FILTER_VIDEO_STATISTICS);
    }

    /**
     * Returns the active multi cast steam.
     * @return String
     */
    public String getActiveStreamMulticast()
    {
        return "\nAll Active Multicast Streams:"
               + getActiveStreams(SessionManagerImpl.
                                  FILTER_MULTICAST_STATISTICS);
    }

    /**
     * Returns the all active stream.
     * @return String
     */
    public String getActiveStreamAll()
    {
        return "\nAll Active Streams:"
               + getActiveStreams(SessionManagerImpl.NO_FILTER);
    }

    /**
     * Returns session statistics.
     * @param list list of stream statistic properties
     * @return String
     */
    public static String getSessionsStatistics(List list)
    {
        // The report starts with a newline. Each stream block has a dashed separator, a 1-based
        // StreamIndex, the channel id, and one line per dumpInfo entry, so two properties print
        // StreamIndex : 1 and StreamIndex : 2.
        StringBuffer result = new StringBuffer("\n");

        for (int j = 0; j < list.size(); j++) {
            // Every list element must be a NativeStreamingStatProperty, or this cast throws
            // ClassCastException.
            NativeStreamingStatProperty property = (NativeStreamingStatProperty) list
                                                   .
                                                   get(j);
            String streamStats[] = property.dumpInfo();
			result.append("\n");
            result.append("-------------------------------------------------------------------------");
			result.append("\n");
            result.append("StreamIndex : " + (j + 1));
			result.append("\n");
            result.append("MSSessionID : " + property.getChannelId());

            for (int i = 0; i < streamStats.length; i++) {
                result.append("\n");
                result.append(streamStats[i]);
            }

            result.append("\n");
        }

        return result.toString();
    }

    // services
    /**
     * Creates a session.
     * @param String url of session
     * @return Session
     */
    public Session createSession(String url)
    {
        // The public entry passes true, so the caller's thread group is examined.
        // createSessionInternal passes false and skips that step.
        return createSession(url, true);
    }

    /**
     * Creates a session.
     * @param String url of session
     * @return Session
     */
    public Session createSessionInternal(String url)
    {
        return createSession(url, false);
    }

    private Session createSession(String url, boolean checkThreadGroup)
    {
        String scheme = (new StringTokenizer(url, ":")).nextToken();

        if (scheme == null)
        {
            return null;
        }

        if (checkThreadGroup)
        {
            ThreadGroup t = Thread.currentThread().getThreadGroup();

            if (t instanceof SystemThreadGroup)
            {
                Object data = ((SystemThreadGroup) t).getData();
            }
        }

        int sessionType;

        // Matching ignores case and maps rtsp, rtp, file, capture and hfu to type codes 2, 3, 4, 6
        // and 7, so "RTP:x" gets 3. Any other scheme returns null without a native call.
        if (scheme.equalsIgnoreCase("rtsp"))
        {
            sessionType = 2;
        }
        else if (scheme.equalsIgnoreCase("rtp"))
        {
            sessionType = 3;
        }
        else if (scheme.equalsIgnoreCase("file"))
        {
            sessionType = 4;
        }
        else if (scheme.equalsIgnoreCase("capture"))
        {
            sessionType = 6;
        }
        else if (scheme.equalsIgnoreCase("hfu"))
        {
            sessionType = 7;
        }
        else
        {
            return null;
        }

        return createNewSession(url, sessionType);
    }

    /**
     * Creates a session.
     * @param url of session
     * @return Session
     */
    public Session createNewSession(String url, int sessionType)
    {
        // The native layer allocates the id from the URL. Both 0 and -1 count as failure and
        // return null, so no table entry is made.
        int sid = JniNativeSessionApi.createSession(url);

        if ((sid == 0) || (sid == -1))
        {
            return null;
        }

        // If the native id is already in the table, addSession returns the existing session and
        // the sessionType passed here is not applied.
        return addSession(sid, sessionType, url);
    }

    /**
     * Gets the provider.
     * @param String type of session provider
     * @return SessionProvider
     */
    public SessionProvider getProvider(String type)
    {
        return sProvider.getAccessor(type);
    }

    public SessionProviderImpl getSessionProvider()
    {
        return sProvider;
    }

    /**
     * Disposes all sessions.
     */
    public void disposeAllSessions()
    {
        // Only empties the shared table. The sessions are not closed, and lastActiveRTPSessions
        // keeps whatever it held.
        sessionAllTable.clear();
    }

    /**
     * Adds the session listener.
     * @param lsn ISessionListener
     * @param sessionFilter SessionFilter
     */
    public void addSessionListener(ISessionListener lsn,
                                   SessionFilter sessionFilter)
    {
        // The listener is always registered under the "ALL" key with EventManager, whatever
        // sessionFilter holds.
        EventManager.addSessionListener("ALL", lsn);
    }

    /**
     * Adapts a SessionListener from the session API to the internal ISessionListener so
     * EventManager can deliver to it. Each update is forwarded unchanged.
     */
    class ASessionListener implements ISessionListener
    {
        private SessionListener sl = null;
        public ASessionListener(SessionListener in_sl)
        {
            sl = in_sl;
        }

        public void sessionUpdate(SessionEvent se)
        {
            sl.sessionUpdate(se);
        }
    }

    public void addSessionListener(SessionListener in_sl, SessionFilter filter)
    {
        // The wrapper is stored in listenerMap under the caller's listener, which is how
        // removeSessionListener(SessionListener) finds the wrapper to unregister. Adding the same
        // listener twice replaces the map entry, so only the latest wrapper can be removed that
        // way.
        ASessionListener temp = new ASessionListener(in_sl);
        EventManager.addSessionListener("ALL", temp);
        listenerMap.put(in_sl, temp);
        // The cast throws ClassCastException when the calling thread's group is not a
        // SystemThreadGroup. By then the wrapper is already registered and recorded.
        ThreadGroup t = (SystemThreadGroup) Thread.currentThread().
                        getThreadGroup();
    }

    /**
     * Removes the session listener.
     * @param lsn ISessionLsn
     */
    public void removeSessionListener(ISessionListener lsn)
    {
        EventManager.removeListener(lsn);
    }

    public void removeSessionListener(SessionListener sl)
    {
        // For a listener that was never added, the lookup yields null, and that null is what gets
        // passed to EventManager.removeListener.
        ISessionListener exesl = (ISessionListener)
                                       listenerMap.get(sl);
        listenerMap.remove(sl);
        EventManager.removeListener(exesl);
    }

    /**
     * Adds the listener.
     * @param eventType String
     * @param listener SessionManagerLsn
     */
    public void addListener(String eventType, SessionManagerListener listener)
    {
        // A null eventType files the listener under "EV_ALL", which onUpdate notifies for every
        // event. Lists allow duplicates, so adding a listener twice under one key notifies it
        // twice.
        if (eventType == null)
        {
            if (eventListener.containsKey("EV_ALL"))
            {
                ((List) eventListener.get("EV_ALL")).add(listener);
            }
            else
            {
                List lst = new ArrayList();
                lst.add(listener);
                eventListener.put("EV_ALL", lst);
            }

            return;
        }

        // Any other key is an event name, matched in onUpdate against
        // SessionManagerEvent.getEventName of the event id, or looked up directly by opUpdate and
        // changeState.
        if (eventListener.containsKey(eventType))
        {
            ((List) eventListener.get(eventType)).add(listener);
        }
        else
        {
            List lst = new ArrayList();
            lst.add(listener);
            eventListener.put(eventType, lst);
        }
    }

    /**
     * Removes the listener.
     * @param listener SessionManagerLsn
     */
    public void removeListener(SessionManagerListener listener)
    {
        // Removes one occurrence of the listener from every key's list, including "EV_ALL". Lists
        // left empty stay in the map.
        for (Iterator it = eventListener.values().iterator(); it.hasNext()
             ; )
        {
            ((List) it.next()).remove(listener);
        }
    }

    /**
     * Adds the listener.
     * @param listener IMediaManagerListener
     */
    public void addListener(IMediaManagerListener listener)
    {
        // mediaListener is static, so registrations are shared by every instance. A listener
        // already present is not added again.
        if (!mediaListener.contains(listener))
        {
            mediaListener.add(listener);
        }
    }

    /**
     * Removes the listener.
     * @param listener IMediaManagerListener
     */
    public void removeListener(IMediaManagerListener listener)
    {
        if (mediaListener.contains(listener))
        {
            mediaListener.remove(listener);
        }
    }

    /**
     * Updates on the listener.
     * @param evt  SessionManagerEvent
     */
    public void onUpdate(SessionManagerEvent evt)
    {
        // "EV_ALL" listeners run first, then the listeners whose key equals the event's name. A
        // listener registered under both is called twice for one event.
        update((List) eventListener.get("EV_ALL"), evt);

        for (Iterator it = eventListener.keySet().iterator(); it.hasNext(); )
        {
            String key = (String) it.next();

            // Skipping "EV_ALL" here keeps those listeners from being called a second time by the
            // name loop.
            if (key.equals("EV_ALL"))
            {
                continue;
            }

            if (key.equals(SessionManagerEvent.getEventName(evt.getID())))
            {
                update((List) eventListener.get(key), evt);
            }
        }
    }

    /**
     * A null list, meaning no registrations for that key, does nothing. Otherwise listeners run
     * synchronously on the caller's thread in registration order.
     */
    private void update(List lsnList, SessionManagerEvent evt)
    {
        if (lsnList != null)
        {
            for (int l = 0; l < lsnList.size(); l++)
            {
                ((SessionManagerListener) lsnList.get(l)).sessionManagerUpdate(evt);
            }
        }
    }

    /**
     * Updates a listener.
     * @param eventType String
     * @param evt SessionManagerEvent
     */
    public void opUpdate(String eventType, SessionManagerEvent evt)
    {
        // Unlike onUpdate, only the named key's listeners are called, and "EV_ALL" listeners are
        // not.
        if (eventListener.containsKey(eventType))
        {
            update((List) eventListener.get(eventType), evt);
        }
    }

    /**
     * Changes a state.
     * @param state boolean
     */
    public void changeState(boolean state)
    {
        // Only "EVENT_SESSION_ACTIVITY" listeners hear this. Each one gets its own new event with
        // id 3 carrying the state as a Boolean. propertyChanged calls this with false when the
        // call count reaches zero.
        if (eventListener.containsKey("EVENT_SESSION_ACTIVITY"))
        {
            List lst = (List) eventListener.get("EVENT_SESSION_ACTIVITY");

            for (int l = 0; l < lst.size(); l++)
            {
                ((SessionManagerListener) lst.get(l)).
                sessionManagerUpdate(new SessionManagerEvent(3, new Boolean(state)));
            }
        }
    }

    protected boolean onPreload()
    {
        boolean result = super.onPreload();
        // The service is registered under this class whatever super.onPreload returned, and that
        // result is passed back unchanged.
        SystemManager.registerService(SessionManagerImpl.class, this);
        return result;
    }

    // module
    protected final int getQueuePriority()
    {
        return 8;
    }

    /**
     * @see cip.sys.Module#onLoad()
     */
    protected boolean onLoad()
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            it.info(this.getClass().getName(), " ", "Loading sip adapter module...");
        }

        // The native session API receives this object and the media-server provider is initialised
        // before any property or handler lookup. onUnload undoes both in its own sequence.
        JniJSessionApi.onload(this);
        JniNativeMsApi.initMsProvider();
        // The shared call-count property is reset to 0 at load, and this object listens to it so
        // that propertyChanged can signal idle.
        activeCallCountProperty =
            (IntegerProperty) pMgr.getProperty("device.callagent.callcount");
        activeCallCountProperty.setValue(0);
        activeCallCountProperty.addListener(this);

        try
        {
            // A missing locale property is only logged. The field stays null and loading goes on.
            userLocale =
                (UserLocaleProperty) pMgr.
                getProperty("device.settings.config.localization.userlocale");
        }
        catch (NoSuchPropertyException e)
        {
            it.error(this.getClass().getName(), "onLoad",
                     "Fatal... UserLocaleProperty not found. Reset...");
        }

        try
        {
            networkLocale =
                (NetworkLocaleProperty) pMgr.
                getProperty("device.settings.config.localization.networklocale");
        }
        catch (NoSuchPropertyException e)
        {
            it.error(this.getClass().getName(), "onLoad",
                     "Fatal... NetworkLocale not found. Reset...");
        }

        cmChanged =
            (BooleanProperty) pMgr.getProperty("device.settings.config.callmanager.changed");

        RingerReservation.onLoad();
        rtpUriHandler = MsUriRTPHandler.getInstance();
        playUriHandler = MsPlayUriHandler.getInstance();
        xmlRtpHandler = MsXmlHandler.getInstance();

        inputManager = (InputManager)SystemManager.getService(InputManager.class)
		               .getInterface(InputManager.class);

        // Input events reach this module through a queue proxy rather than directly, so
        // processInput runs from the module's queue. The proxy, not this object, is what gets
        // registered, so it is kept in a field for removal in onUnload.
        inputListener =
            (IInputListener) getQueueManager().createProxy(new IInputListener.Dispatcher(this),
                    IInputListener.FAMILY);
        // Source 15 is the same value processInput switches on, and onUnload removes the listener
        // with the same 15.
        inputManager.addListener(inputListener,15);
        return true;
    }

    protected void onUnload()
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            it.info(this.getClass().getName(), " ", "Unloading sip adapter module");
        }

        // Teardown detaches the input and property listeners first. It then unloads the native
        // session API, disposes the URI and XML handlers, and unloads the ringer reservation. Next
        // it empties the session table and clears the alarm tracer, and only then deinitialises
        // the media-server provider and unloads the module.
        inputManager.removeListener(inputListener,15);
        activeCallCountProperty.removeListener(this);
        JniJSessionApi.unload();
        rtpUriHandler.disposal();
        playUriHandler.disposal();
        xmlRtpHandler.disposal();
        RingerReservation.onUnLoad();
        disposeAllSessions();
        Alarmer.setAlarmTracer(null);
        JniNativeMsApi.deinitMsProvider();
        super.onUnload();
    }

    public Interface getInterface(Class parameter1)
    {
        // Returns null for every class argument.
        return null;
    }

    /**
     * Updates a listener.
     * @param sid Integer
     * @param media int
     * @param type int
     * @param data byte[]
     */
    public void sessionUpdate(Integer sid, int media, int type, byte[] data)
    {
        // Native callback. Type 1 for an unknown sid creates the session. For a known sid the
        // session first applies the event while locked, then type 2 removes it from the table, and
        // type 1 with media 3 puts it in the last-active list. Media 3, 4 and 5 events also reach
        // the media listeners whatever happened in the table.
        Session s = null;

        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            // At DEBUG level data.length and new String(data) are evaluated, and
            // updateMediaListener reads data as well, so data is expected to be non-null.
            TraceDefaults.traceInterface.debug(this.getClass().getName(),
                    "sessionUpdate in SessionManagerImpl",
                    "In the sessionUpdate and sid: " + sid + "; type: " +
                    media + " eventid: " + type + " data size: " +
                    data.length + " data: [" + new String(data) + "]");
            TraceDefaults.traceInterface.debug(this.getClass().getName(), "debug",
                 "SessionManager:sessionAllsession hash size = [" +
                 sessionAllTable.size() + "]");
        }

        if (sessionAllTable.containsKey(sid)) // 'sid'
        {
            s = (Session) sessionAllTable.get(sid);

            // Locks the session object so updateSession cannot interleave with other code that
            // synchronizes on the same session.
            synchronized (s)
            {
                ((SessionImpl) s).updateSession(type, data);
            }

            switch (type)
            {
            case 2: // session destroyed
                removeSession(sid);

                break;

            case 1: // session created

                switch (media)
                {
                case 3: // RTP
                    addToLastActiveRTPSessions((RTPSession) s);

                    break;
                }

                break;

            default:
                break;
            }
        }
        else if (type == 1) // add a session
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                it.info(this.getClass().getName(), " ", "SessionManager:sessionUpdate:create a call_rtp session, sid[" + sid +
                        "]");
            }

            // Sessions created from native events get an empty URL, and the media code doubles as
            // the session type.
            s = addSession(sid.intValue(), media, "");

            if (s != null)
            {
                ((SessionImpl) s).updateSession(type, data);

                if (media == 3)
                {
                    // Media type 1 stops the media-server RTP before the session is recorded, and
                    // type 3 is recorded without stopping anything. Other media types are added to
                    // the table but not to the last-active list.
                    if (((RTPSession) s).getMediaType() == 1)
                    {
                        MsRTPHandler.stopRTPSession();

                        it.info(this.getClass().getName(), " ", "SessionManager:sessionUpdate:update last active Call_RTP session[" +
                                sid + "]");
                        addToLastActiveRTPSessions((RTPSession) s);
                    }
                    else if (((RTPSession) s).getMediaType() == 3)
                    {
                        it.info(this.getClass().getName(), " ", "SessionManager:sessionUpdate:update last active RAW_RTP session[" +
                                sid + "]");
                        addToLastActiveRTPSessions((RTPSession) s);
                    }
                }
            }
        }

        // Media codes 3, 4 and 5 (RTP, file and tone in updateMediaListener) are forwarded even
        // when the sid was unknown and the type was not 1.
        if (media == 4 ||
            media == 5 ||
            media == 3)
        {
            updateMediaListener(data, type, media, sid.intValue());
        }
    }

    /**
     * The last-active list holds sessions of one call only. A session with a different call id
     * than the first entry clears the list. Within the same call, an entry with the same mcap id
     * is removed and the new session is appended, so the last element is always the most recent.
     */
    private void addToLastActiveRTPSessions(RTPSession rtpSession)
    {
        if ((lastActiveRTPSessions.size() > 0) &&
            (((RTPSession) lastActiveRTPSessions.get(0)).getCallId() !=
             rtpSession.getCallId()))
        {
            lastActiveRTPSessions.clear();
        }

        // replace any session with the same mcap id
        for (int i=0; i<lastActiveRTPSessions.size(); i++)
        {
            if (rtpSession.getMcapId() ==
                ((RTPSession) lastActiveRTPSessions.get(i)).getMcapId())
            {
                lastActiveRTPSessions.remove(i);
            }
        }
        lastActiveRTPSessions.add(rtpSession);
    }

    /**
     * @param fid int
     * @param data byte[]
     */
    public void featureUpdate(int fid, byte[] data)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            it.info(this.getClass().getName(), " ", "SessionManager:featureUpdate:fid=" + fid);
        }

        // Feature ids 100 and 101 go to RingerReservation, and every other id is only traced.
        switch (fid)
        {
        case 100:
        case 101:
            RingerReservation.featureUpdate(fid, data);

            break;

        default:
            break;
        }
    }

    /**
     * Every registered media listener gets the same event. Field tag 48 holds the tone or file id,
     * tone starts also read tag 49, and file starts read tag 50. Type 101 starts and 102 stops.
     * Other media or type codes do nothing.
     */
    private void updateMediaListener(byte[] data, int type, int media, int sid)
    {
        Iterator iter = mediaListener.iterator();

        while (iter.hasNext())
        {
            IMediaManagerListener listener = (IMediaManagerListener) iter.next();

            switch (media)
            {
            case 5: // tone

                int toneid = SessionData.getIntValue(data, 48);

                switch (type)
                {
                case 101:
                    listener.startTone(toneid,
                                       SessionData.getIntValue(data, 49), sid);

                    break;

                case 102:
                    listener.stopTone(toneid, sid);

                    break;
                }

                break;

            case 4: // file

                int fileid = SessionData.getIntValue(data, 48);

                switch (type)
                {
                case 101:
                    listener.startRinger(fileid,
                                         SessionData.getIntValue(data, 50), sid);

                    break;

                case 102:
                    listener.stopRinger();

                    break;

                default:
                    break;
                }

                break;

            case 3: // RTP

                switch (type)
                {
                case 101:
                    listener.startStream();

                    break;

                case 102:
                    listener.stopStream();

                    break;
                }

                break;
            }
        }
    }

    /**
     * Returns a stream statistics of the active stream.
     * @return StreamStatistics[]
     */
    public StreamStatistics[] getStreamStatistics()
    {
        // Walks the last-active list in order, taking the first statistics entry of each non-raw
        // session. A raw RTP session ends the walk with the media-server statistics. Those survive
        // only if nothing was gathered before it; otherwise the gathered list replaces them.
        List m_streamStatisticsList = new ArrayList();
        StreamStatistics[] streamStatistics = null;

        if (lastActiveRTPSessions.size() > 0)
        {
            RTPSession rtpSession = null;

            for (int i = 0; i < lastActiveRTPSessions.size(); i++)
            {
                rtpSession = (RTPSession) lastActiveRTPSessions.get(i);

                if (rtpSession.isRawRTP())
                {
                    streamStatistics = MsRTPHandler.getStreamStatistics();

                    break;
                }

                // Only element 0 of each session's statistics array is used.
                m_streamStatisticsList.add(
                    rtpSession.getStreamStatistics()[0]);
            }

            if (m_streamStatisticsList.size() > 0)
            {
                streamStatistics = (StreamStatistics[]) m_streamStatisticsList.
                                   toArray(new StreamStatistics[
                                           m_streamStatisticsList.size()]);
            }
        }

        // With no last-active sessions, or nothing gathered, callers get a single StreamStatistics
        // holding 173 zero pegs instead of null.
        if (streamStatistics == null)
        {
            streamStatistics = new StreamStatistics[1];
            streamStatistics[0] = new StreamStatistics();

            int[] intarray = new int[173];
            streamStatistics[0].setPegs(intarray);
        }

        return streamStatistics;
    }

    /**
     * Returns active call id of the call sessions that are active.
     * @return int
     */
    public int getActiveStream()
    {
        // Returns the handle of the first active RTP session in Hashtable iteration order, which
        // is not creation order, or -1 when none is active.
        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session s = (Session) sessionAllTable.get(it.next());

                if ((s instanceof RTPSession) &&  ((RTPSession)s).getState() == RTPSession.MEDIA_STREAM_ACTIVE)
                {
                    return ((RTPSession)s).getSessionHandle();
                }
            }
        }

        return -1;
    }

    /**
     * Same scan as getActiveStream but returns the group id.
     */
    public int getActiveGroupId()
    {
        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session s = (Session) sessionAllTable.get(it.next());

                if ((s instanceof RTPSession) &&  ((RTPSession)s).getState() == RTPSession.MEDIA_STREAM_ACTIVE)
                {
                    return ((RTPSession)s).getGroupId();
                }
            }
        }

        return -1;
    }

    /**
     * Determines if a stream is idle.
     * @return boolean
     */
    public boolean isIdle()
    {
        // Locks on the property object itself, which is null until onLoad has run.
        synchronized (activeCallCountProperty)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                it.info(this.getClass().getName(), " ", "SessionManager:isIdle, active count=" +
                        activeCallCountProperty.getValue());
            }

            return (activeCallCountProperty.getValue() == 0);
        }
    }

    /**
     * Returns number of active egress channel.
     * @param mediaType int
     * @return int
     */
    public int getNumberOfEgressChannels(int mediaType)
    {
        // Counts RTP sessions with direction 0 or 2. The ingress count below uses 1 or 2, so a
        // direction-2 session is counted by both.
        int res = 0;

        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session s = (Session) sessionAllTable.get(it.next());

                if (s instanceof RTPSession)
                {
                    if (((RTPSession) s).getDirection() == 0 || ((RTPSession) s).getDirection() ==
                            2)
                    {
                        res++;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Returns number of active ingress channel.
     * @param mediaType int
     * @return int
     */
    public int getNumberOfIngressChannels(int mediaType)
    {
        int res = 0;

        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session s = (Session) sessionAllTable.get(it.next());

                if (s instanceof RTPSession)
                {
                    if (((RTPSession) s).getDirection() == 1 || ((RTPSession) s).getDirection() ==
                            2)
                    {
                        res++;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Returns number of active stream.
     * @return int
     */
    public int getNumberOfActiveRxStreams()
    {
        int res = 0;

        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session s = (Session) sessionAllTable.get(it.next());

                if (s instanceof RTPSession)
                {
                    // Direction 0 counts in any state, direction 2 counts only when
                    // MEDIA_STREAM_ACTIVE, and direction 1 never counts. One idle direction-0
                    // session plus one active direction-2 session gives 2.
                    if ((((RTPSession) s).getDirection() ==
                         0) ||
                        ((((RTPSession) s).getDirection() ==
                          2) &&
                         (((RTPSession) s).getState() ==
                          RTPSession.MEDIA_STREAM_ACTIVE)))
                    {
                        res++;
                    }
                }
            }
        }

        return res;
    }

    /**
     * Returns active call id of the active stream.
     * @return int
     */
    public int getLastActiveStream()
    {
        // The last element is the session most recently appended by addToLastActiveRTPSessions.
        if (lastActiveRTPSessions.size() == 0)
        {
            return -1;
        }

        RTPSession rtpSession = (RTPSession) lastActiveRTPSessions.get(lastActiveRTPSessions.
                                size() - 1);

        return rtpSession.getSessionHandle();
    }

    private Session addSession(int sid, int type, String sessionUrl)
    {
        Integer key = new Integer(sid);
        Session s = null;

        synchronized (sessionAllTable)
        {
            // Adding a known sid returns the existing session and ignores the new type and URL.
            if (sessionAllTable.containsKey(key))
            {
                s = (Session) sessionAllTable.get(key);
            }
            else
            {
                s = SessionFactory.newSession(key, type, sessionUrl);
                // The entry is stored under the key the new session reports, so later lookups by
                // the native sid find it only when getSid equals that key.
                sessionAllTable.put(s.getSid(), s);
            }
        }

        notice("SessionMgr", "[TR] addSession() *** sid=" + s.getSid() + " type=" + s.getSessionType());

        return s;
    }

    /**
     * Removes a session.
     * @param sessionId int
     */
    private void removeSession(Integer sessionId)
    {
        Session s = null;

        synchronized (sessionAllTable)
        {
            // Only the table entry is dropped. A session still in lastActiveRTPSessions stays
            // there.
            s = (Session) sessionAllTable.remove(sessionId);
        }

        notice("SessionMgr", "[TR] removeSession() sid=" + sessionId);
    }

    /**
     * Returns a session using sessionId.
     * @param sessionId int
     * @return Session
     */
    public Session getSession(Integer sessionId)
    {
        // Reads without the explicit block. Hashtable's own methods lock the same table object
        // that the synchronized blocks use.
        return (Session) sessionAllTable.get(sessionId);
    }

    /**
     * Returns the RTP session.
     * @return Session
     */
    public Session getRTPSession()
    {
        // may be multiple RTP sessions
        Session rs = null;

        // The scan continues after a match, so the result is the last RTP session in iteration
        // order, or null when there is none.
        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session t = (Session) sessionAllTable.get(it.next());

                if (!t.getSessionType().equals(SessionType.SESSION_TYPE_RTP))
                {
                    continue;
                }

                notice("","SessionManagerImpl:getRTPSession:sid=" + t.getSid());
                rs = t;
            }
        }

        return rs;
    }

    /**
     * Returns the capture session.
     * @return Session
     */
    public Session getCaptureSession()
    {
        // Unlike the RTP and HFU lookups, this returns the first capture session found.
        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session t = (Session) sessionAllTable.get(it.next());

                if (t.getSessionType().equals(SessionType.SESSION_TYPE_CAPTURE))
                {
                    return t;
                }
            }
        }

        return null;
    }

    /**
     * Gets the HFU sessions.
     * @return Session
     */
    public Session getHFUSession()
    {

        // Like getRTPSession, this keeps the last HFU match in iteration order.
        Session rs = null;

        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session t = (Session) sessionAllTable.get(it.next());

                if (!t.getSessionType().equals(SessionType.SESSION_TYPE_HFU))
                {
                    continue;
                }

                notice("","SessionManagerImpl:getHFUSession:sid=" + t.getSid());
                rs = t;
            }
        }

        return rs;
    }

    public ObservedCall getObservedCallByStream(RTPSession session)
    {
        // Compares the low 16 bits of each call handle with the stream's call id, so handle
        // 0x00030007 matches call id 7. The call is fetched before the comparison for each handle.
        for(ListIterator it = ObservedCallList.getAllCallHandles().listIterator(); it.hasNext();)
        {
            CallHandle t = (CallHandle) it.next();

            ObservedCall current = ObservedCallList.getCall(t.getValue());
            if(session.getCallId() == (t.getValue() & 0xFFFF))
            {
                return current;
            }
        }
        return null;
    }

    /**
     *Removes a session.
     * @param session Session
     */
    public void removeSession(Session session)
    {
        synchronized (sessionAllTable)
        {
            notice("","[TR] SessionManager:removeSession(" + session.getSid() +
                   ")");
            sessionAllTable.remove(session.getSid());
        }
    }

    /**
     * Removes all sessions.
     */
    public void removeAllSessions()
    {
        // Keys are copied under the lock so that closing sessions happens outside it. A key
        // removed meanwhile yields null and is skipped. Call and RTSP sessions are closed, and RTP
        // sessions are set to state 0 with the media-server RTP stopped once each. All entries
        // stay in the table. The count is reset through the property this object listens to.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            it.debug(this.getClass().getName(), " ", "SessionManager:removeAllSessions");
        }

        Session ts = null;

        Integer[] keys = null;
        synchronized (sessionAllTable)
        {
            Set keySet = sessionAllTable.keySet();
            keys = (Integer[]) keySet.toArray(new Integer[keySet.size()]);
        }

        for (int i = 0; i < keys.length; i++)
        {
            ts = (Session) sessionAllTable.get(keys[i]);

            if (ts == null)
            {
                continue;
            }

            SessionType sessionType = ts.getSessionType();

            if (sessionType.equals(SessionType.SESSION_TYPE_CALL) ||
				sessionType.equals(SessionType.SESSION_TYPE_RTSP)
			   )
            {
               ts.close();
            }
            if (sessionType.equals(SessionType.SESSION_TYPE_RTP))
            {
                ((RTPSession) ts).setState(0);
                MsRTPHandler.stopRTPSession();
            }
        }

        lastActiveRTPSessions.clear();
        activeCallCountProperty.setValue(0);
    }

    /**
     * Performs the same steps as removeAllSessions.
     */
    public void removeAllSessionsForSoftReset()
    {
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            it.debug(this.getClass().getName(), " ", "SessionManager:removeAllSessionsForSoftReset");
        }

        Session ts = null;

        Integer[] keys = null;
        synchronized (sessionAllTable)
        {
            Set keySet = sessionAllTable.keySet();
            keys = (Integer[]) keySet.toArray(new Integer[keySet.size()]);
        }

        for (int i = 0; i < keys.length; i++)
        {
            ts = (Session) sessionAllTable.get(keys[i]);

            if (ts == null)
            {
                continue;
            }

            SessionType sessionType = ts.getSessionType();

            if (sessionType.equals(SessionType.SESSION_TYPE_CALL) ||
				sessionType.equals(SessionType.SESSION_TYPE_RTSP)
			   )
            {
               ts.close();
            }
            if (sessionType.equals(SessionType.SESSION_TYPE_RTP))
            {
                ((RTPSession) ts).setState(0);
                MsRTPHandler.stopRTPSession();
            }
        }

        lastActiveRTPSessions.clear();
        activeCallCountProperty.setValue(0);
    }

    /**
     * Turns the dial tone off.
     */
    public void dialToneOff()
    {
        msProvider.dialToneOff();
    }

    /**
     * Traces only at NOTICE level, passing str as the second trace argument.
     */
    private void notice(String str, String message)
    {
        if (TraceDefaults.checkLevel(Level.NOTICE))
        {
            TraceDefaults.traceInterface.notice(this.getClass().getName(), str, message);
        }
    }

    public void serviceState(int mid, int type, byte[] conf)
    {
        if (TraceDefaults.checkLevel(Level.INFO))
        {
            it.info(this.getClass().getName(), " ", "SessionManager:serviceState:type=" + mid + ", state=" +
                    type + "\n");
        }

        // Only mid 1 is handled, and its conf buffer carries the call-control mode at field tag
        // 33.
        switch (mid)
        {
        case 1:

            // Mode 0 is the only call control mode that reads the version fields: the name, then
            // major, minor and addtnl from field tags 69, 70 and 71.
            int mode = SessionData.getIntValue(conf, 33);

            if (TraceDefaults.checkLevel(Level.INFO))
            {
                TraceDefaults.traceInterface.info(this.getClass().getName(), " ", "SessionManager:serviceState:CCMode=" +
                        mode);
            }

            if (mode == 0)
            {

                String sisverstion = SessionData.getStringValue(conf, 68);

                // A null or empty name leaves the feature policy version unchanged and is only
                // traced.
                if (sisverstion != null && sisverstion.length() != 0)
                {
                    int major = SessionData.getIntValue(conf, 69);
                    int minor = SessionData.getIntValue(conf, 70);
                    int addtnl = SessionData.getIntValue(conf, 71);

                    if (TraceDefaults.checkLevel(Level.INFO))
                    {
                        TraceDefaults.traceInterface.info(this.getClass().getName(), " ",
                                "SIS sersion name= " + sisverstion + ", major=" +
                                major + ", minor=" + minor + ", addtnl=" +
                                addtnl);
                    }

                    fpHandler.setSISVersion(sisverstion, major, minor, addtnl);
                }
                else if (TraceDefaults.checkLevel(Level.INFO))
                {
                    TraceDefaults.traceInterface.info(this.getClass().getName(), " ",
                                                      "sis version name is empty");
                }
            }

            break;
        }
    }

    /**
     *Releases the RTP session.
     */
    public void release()
    {
        // Makes two passes. The first stops every active media-type-3 RTP session in the table.
        // The second walks the last-active list, stopping active media-type-3 entries the first
        // pass did not reach, and only traces active entries of other media types.
        if (TraceDefaults.checkLevel(Level.DEBUG))
        {
            it.info(this.getClass().getName(), " ", "SessionManager:release: entered.");
        }

        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session t = (Session) sessionAllTable.get(it.next());

                if (t.getSessionType().equals(SessionType.SESSION_TYPE_RTP) &&
                    ((RTPSession) t).getMediaType() == 3)
                {

                    if (((RTPSession) t).getState() == RTPSession.MEDIA_STREAM_ACTIVE)
                    {
                        ((RTPSession) t).setState(0);
                        MsRTPHandler.stopRTPSession();
                    }
                }
            }
        }

        // With an empty last-active list, only the table pass has any effect.
        if (lastActiveRTPSessions.size() == 0)
        {
            if (TraceDefaults.checkLevel(Level.DEBUG))
            {
                it.info(this.getClass()
                    .getName(), " ", "SessionManager:release: No active stream exists.");
            }

            return;
        }

        RTPSession rtpSession = null;

        for (int i = 0; i < lastActiveRTPSessions.size(); i++)
        {
            rtpSession = (RTPSession) lastActiveRTPSessions.get(i);

            switch (rtpSession.getState())
            {
            case RTPSession.MEDIA_STREAM_ACTIVE: // active

                if (TraceDefaults.checkLevel(Level.DEBUG))
                {
                    it.info(this.getClass()
                        .getName(), " ",
                        "SessionManager:release: an active stream exists.");
                }

                if (rtpSession.getMediaType() == 3)
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        it.info(this.getClass()
                            .getName(), " ",
                            "SessionManager:release: it's a raw_rtp.");
                    }

                    rtpSession.setState(0);
                    MsRTPHandler.stopRTPSession();
                }
                else
                {
                    if (TraceDefaults.checkLevel(Level.DEBUG))
                    {
                        it.info(this.getClass()
                            .getName(), " ",
                            "SessionManager:release: should be handled already (callid=" +
                            rtpSession.getCallId() + ")");
                    }
                }

                break;

            default:
                break;
            }
        }
    }

    /**
     * True as soon as any RTP session in the table reports using the given media IP type.
     */
    public boolean mediaIpTypeInUse(int mediaIpType)
    {
        synchronized (sessionAllTable)
        {
            for (Iterator it = sessionAllTable.keySet().iterator(); it.hasNext();)
            {
                Session t = (Session) sessionAllTable.get(it.next());

                if (t.getSessionType().equals(SessionType.SESSION_TYPE_RTP) &&
                    ((RTPSession) t).mediaIpTypeInUse(mediaIpType))
                {
                    return true;
                }
            }
        }

        return false;
    }

	/**
	 * Reached through the queue proxy registered in onLoad. Only source 15 with button 5 acts, and
	 * then on any key action other than DOWN.
	 */
	public void processInput(int source, int button, KeyAction buttonState)
	{
		switch(source)
		{
		case 15:
			switch(button)
			{
			case 5: // release key
				if (! buttonState.equals(KeyAction.DOWN))
				{
					if(TraceDefaults.checkLevel(Level.DEBUG))
					{
						it.info(this.getClass().getName(), " ", "processInput::RELEASE KEY");
					}
					release();
				}

				break;
			default:
				break;
			}
		break;
		}
	}

	// Signals the idle state once the active call count drops to zero
	public void propertyChanged(Property property)
	{
		// The name check limits this to the call-count property. Only a value of exactly 0
		// triggers changeState(false), and other counts do nothing.
		if(property.getName().equals("device.callagent.callcount") && ((IntegerProperty)property).getValue() == 0)
		{
			changeState(false);
		}
	}

	public void propertyAdded(Property property){}

	public void propertyRemoved(Property property){}

    /**
     * Filter codes chosen by the getActiveStream* methods and switched on in getActiveStreams.
     */
    private static final int NO_FILTER = 0;
    private static final int FILTER_AUDIO_STATISTICS = 1;
    private static final int FILTER_VIDEO_STATISTICS = 2;
    private static final int FILTER_MULTICAST_STATISTICS = 3;
    private MsProviderImpl msProvider;
    private SessionProviderImpl sProvider;
    private MsUriRTPHandler rtpUriHandler = null;
    private MsXmlHandler xmlRtpHandler = null;
    private MsPlayUriHandler playUriHandler = null;
    private FeaturePolicyHandler fpHandler = null;
    private IInputListener inputListener = null;
	private InputManager inputManager = null;

    /**
     * Maps an event name or "EV_ALL" to a list of SessionManagerListener objects. Unlike the
     * session table, it belongs to each instance.
     */
    private Map eventListener = new Hashtable();

    /**
     * Static, so media listeners are shared by all instances.
     */
    private static List mediaListener = new ArrayList();
    /**
     * The shared session table, keyed by Integer sid. Every compound read or update synchronizes
     * on this object.
     */
    private final static Map sessionAllTable = new Hashtable();
    /**
     * Ordered list of recently created RTP sessions, all from one call, most recent last.
     */
    private static List lastActiveRTPSessions = new ArrayList();

    /**
     * Static and set in onLoad. isIdle and removeAllSessions need it to be non-null.
     */
    private static IntegerProperty activeCallCountProperty = null;

    private ITrace it = TraceDefaults.traceInterface;
    /**
     * Maps each SessionListener to the wrapper registered for it, so the wrapper can be
     * unregistered.
     */
    private Map listenerMap = new Hashtable();

    private PropertyManagerServices pMgr = SystemManager.getPropertyManager();
    private UserLocaleProperty userLocale = null;
    private NetworkLocaleProperty networkLocale = null;
    private BooleanProperty cmChanged = null;
}
