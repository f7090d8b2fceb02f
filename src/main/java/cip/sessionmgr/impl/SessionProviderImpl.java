/*
 * Routes session-provider and media-provider requests through a message queue. The constructor
 * registers a Dispatcher with the application's queue manager and keeps the Proxy it gets back.
 * Void requests become ParamMessages of FAMILY, which the Dispatcher later unpacks into calls on
 * the static msprovider or on SessionManagerImpl. Requests that return a value call msprovider
 * directly on the caller's thread. The providers live in static fields, so a constructor call must
 * happen before any Proxy method runs, and each later construction replaces them for every
 * instance.
 */
package cip.sessionmgr.impl;

import cip.app.KeypadKey;
import cip.mmgr.ToneDirection;
import cip.sessionmgr.api.IFeatureListener;
import cip.sessionmgr.impl.msprovider.MsProvider;
import cip.sessionmgr.impl.msprovider.MsProviderImpl;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.sys.SystemManager;

import com.cisco.sessionapi.Session;
import com.cisco.sessionapi.SessionProvider;

public class SessionProviderImpl implements SessionProvider
{
    /**
     * Tags every message built here; the Dispatcher matches its ID, and the queue manager uses
     * createProxy to wrap a sink in a Proxy.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID()
        {
            return 22022;
        }

        // Called with the sink that the queue manager supplies; the returned InterfaceProxy is
        // cast to Proxy in the constructor, so it must stay a Proxy.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };
    /**
     * Posts requests into the queue; all the public SessionProvider methods of the outer class
     * delegate to it.
     */
    protected Proxy sProxy = null;
    /**
     * Static, so the Dispatcher and Proxy (both static nested classes) can reach the providers
     * without an outer instance.
     */
    private static SessionProvider ccprovider = null;
    private static SessionProvider msprovider = null;
    private static SessionProvider ccpAccessor = null;
    private static SessionProvider mspAccessor = null;

    /**
     * ccp is handed out unchanged as the SIP accessor, while msp is kept only as the direct
     * target. Callers of the media accessor get a wrapper around the queue proxy instead.
     */
    public SessionProviderImpl(SessionProvider ccp, SessionProvider msp)
    {
        // The Dispatcher passed here is the sink that later receives the queued messages; FAMILY
        // supplies the Proxy type that is created around it.
        sProxy = (Proxy)SystemManager.getApplicationManager().getQueueManager().createProxy(new Dispatcher(), FAMILY);
        ccprovider = ccp;
        msprovider = msp;
        ccpAccessor = ccprovider;
        // Media calls made through this accessor pass through sProxy, so void calls are queued
        // instead of reaching msp at once.
        mspAccessor = new MsProvider(sProxy);
    }

    /**
     * Matching ignores case, so "msprovider" also selects the media accessor; a null name throws
     * NullPointerException from equalsIgnoreCase.
     */
    public SessionProvider getAccessor(String name)
    {
        if (name.equalsIgnoreCase("SIPPROVIDER"))
            return ccpAccessor;
        else if(name.equalsIgnoreCase("MSPROVIDER"))
            return mspAccessor;
        // Any other name yields null, so callers must check the result.
        return null;
    }

    public void invokeFeature(String s)
    {
        sProxy.invokeFeature(s);
    }

    public void dial(Session session, char c)
    {
        sProxy.dial(session, c);
    }

    public void dial(Session session, String s)
    {
        sProxy.dial(session, s);
    }

    public void invokeCallFeature(Session session, String feature)
    {
        sProxy.invokeCallFeature(session, feature);
    }

    public void removeSession(Session session)
    {
        sProxy.removeSession(session);
    }

    /**
     * SessionProvider Dispatcher class
     */
    public static final class Dispatcher implements MessageSink {
        public Dispatcher() {
        }

        /**
         * Runs for each queued message and unpacks its parameters in the order the matching Proxy
         * method packed them; msprovider must be an MsProviderImpl or the casts throw
         * ClassCastException.
         */
        public void sinkMessage(Message msg) {
            // Messages of any other family are ignored, as are IDs that have no case below.
            if (msg.getFamily().getID() == SessionProviderImpl.FAMILY.getID()) {
                // Every message of this family is built as a ParamMessage by Proxy, so this cast
                // holds for them.
                ParamMessage pMsg = (ParamMessage) msg;

                switch (pMsg.getID()) {
                    // Param1 is the path id and param2 the level, boxed as Integer by
                    // setSelectedAudioPath.
                    case Proxy.ID_MSPROVIDER_SET_AUDIO_PATH:
                        ((MsProviderImpl)msprovider).setSelectedAudioPath(((Integer) pMsg.getParam1()).intValue(), ((Integer) pMsg.getParam2()).intValue());
                        break;

                    case Proxy.ID_MSPROVIDER_SET_RINGER_HANDLE:
                        ((MsProviderImpl)msprovider).setLineRingerHandle(((Integer) pMsg.getParam1()).intValue(), ((Integer) pMsg.getParam2()).intValue());
                        break;

                    case Proxy.ID_MSPROVIDER_SET_MLPP_RINGER_HANDLE:
                        ((MsProviderImpl)msprovider).setMlppRingerHandle(((Integer) pMsg.getParam1()).intValue());
                        break;

                    case Proxy.ID_MSPROVIDER_SET_MUTE:
                        ((MsProviderImpl)msprovider).setMute(((Boolean) pMsg.getParam1()).booleanValue());
                        break;

                    case Proxy.ID_MSPROVIDER_SET_CMS_MUTE:
                        ((MsProviderImpl)msprovider).setCmsMute(((Integer) pMsg.getParam1()).intValue(), ((Boolean) pMsg.getParam2()).booleanValue());
                        break;

                    case Proxy.ID_MSPROVIDER_START_TONE:
                        ((MsProviderImpl)msprovider).startTone(((Integer) pMsg.getParam1()).intValue(), ((Integer) pMsg.getParam2()).intValue());
                        break;

                    // Three parameters in the order session ID, frequency, transmit flag; for
                    // example startToneToSession(7, 440, true) arrives here as 7, 440, true.
                    case Proxy.ID_MSPROVIDER_START_TONE_TO_SESSION:
                        ((MsProviderImpl)msprovider).startToneToSession(((Integer) pMsg.getParam1()).intValue(), ((Integer) pMsg.getParam2()).intValue(), ((Boolean) pMsg.getParam3()).booleanValue());
                        break;

                    case Proxy.ID_MSPROVIDER_PLAY_RINGER:
                        ((MsProviderImpl)msprovider).playRinger(((Integer) pMsg.getParam1()).intValue(), ((Boolean) pMsg.getParam2()).booleanValue());
                        break;

                    // The DTMF on and off cases are only reached if such messages are posted,
                    // since Proxy.dtmfOn and dtmfOff call msprovider directly.
                    case Proxy.ID_MSPROVIDER_DTMF_ON:
                        ((MsProviderImpl)msprovider).dtmfOn((KeypadKey) pMsg.getParam1(), (ToneDirection) pMsg.getParam2());
                        break;

                    case Proxy.ID_MSPROVIDER_DTMF_OFF:
                        ((MsProviderImpl)msprovider).dtmfOff();
                        break;

                    case Proxy.ID_MSPROVIDER_DTMF_BURST:
                        ((MsProviderImpl)msprovider).dtmfBurst((KeypadKey) pMsg.getParam1(), (ToneDirection) pMsg.getParam2(), ((Integer) pMsg.getParam3()).intValue());
                        break;

                    // Removal goes to the SessionManagerImpl singleton, not to msprovider.
                    case Proxy.ID_SESSION_REMOVAL:
                        SessionManagerImpl.getInstance().removeSession((Session) pMsg.getParam1());
                        break;

                }
            }
        }
    }

    /**
     * Session Provider proxy class
     */
    public static final class Proxy extends InterfaceProxy implements SessionProvider {

        /**
         * Message IDs are grouped by base value: 16 and 32 for media setup and tones, 48 for DTMF
         * and related calls, 128 for session calls, 256 for removal.
         */
        private static final short ID_PROVIDER_INVOKE_FEATURE = (short) 1;

        /**
         * The cast binds only to 16, so the sum is an int constant; it compiles because the value,
         * here 17, fits in a short.
         */
        private static final short ID_MSPROVIDER_INIT = (short) 16 + 1;
        private static final short ID_MSPROVIDER_SET_AUDIO_PATH = (short) 16 + 2;
        private static final short ID_MSPROVIDER_GET_AUDIO_PATH = (short) 16 + 3;
        private static final short ID_MSPROVIDER_SET_RINGER_HANDLE = (short) 16 + 4;
        private static final short ID_MSPROVIDER_SET_MUTE = (short) 16 + 5;
        private static final short ID_MSPROVIDER_GET_FACTORY_VOLUME = (short) 16 + 6;
        private static final short ID_MSPROVIDER_GET_VOLUME_MAX = (short) 16 + 7;
        private static final short ID_MSPROVIDER_SET_AUDIO_PATH_VOLUME = (short) 16 + 8;

        private static final short ID_MSPROVIDER_START_TONE = (short) 32 + 1;
        private static final short ID_MSPROVIDER_UPDATE_TONE_TABLE = (short) 32 + 2;
        private static final short ID_MSPROVIDER_SET_BEEP_TONE = (short) 32 + 3;
        private static final short ID_MSPROVIDER_GET_MEDIA_STATISTICS = (short) 32 + 4;
        private static final short ID_MSPROVIDER_GET_DSP_VERSION = (short) 32 + 5;
        private static final short ID_MSPROVIDER_GET_RTP_SESSION = (short) 32 + 6;
        private static final short ID_MSPROVIDER_PLAY_RINGER = (short) 32 + 7;
        private static final short ID_MSPROVIDER_SET_CONFIGURATION = (short) 32 + 8;
        private static final short ID_MSPROVIDER_SET_DEVICE_BANDWITH = (short) 32 + 9;

        private static final short ID_MSPROVIDER_DTMF_ON = (short) 48 + 1;
        private static final short ID_MSPROVIDER_DTMF_OFF = (short) 48 + 2;
        private static final short ID_MSPROVIDER_DTMF_BURST = (short) 48 + 3;
        private static final short ID_MSPROVIDER_SET_MLPP_RINGER_HANDLE = (short) 48 + 4;
        private static final short ID_MSPROVIDER_START_TONE_TO_SESSION = (short) 48 + 5;
        private static final short ID_MSPROVIDER_SET_CMS_MUTE = (short) 48 + 6;

        private static final short ID_SESSION_DIAL = (short) 128 + 1;
        private static final short ID_SESSION_DIALSTR = (short) 128 + 2;
        private static final short ID_SESSION_INVOKE_CALL_FEATURE = (short) 128 + 3;
        /**
         * 256 + 1 gives 257, kept apart from the 128-based session IDs because it is handled by
         * the session manager.
         */
        private static final short ID_SESSION_REMOVAL = (short) 256 + 1;

        //////////////////////////////////////////////////
        // SessionProvider implementation
        //////////////////////////////////////////////////
        public Proxy(MessageSink sink) {
            super(sink);
        }

        /**
         * Listeners are not stored, so registering one has no effect.
         */
        public void addFeatureListener(String s, IFeatureListener fl) {
            // Not used
        }

        /**
         * The feature name travels as the only parameter.
         */
        public void invokeFeature(String s) {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_PROVIDER_INVOKE_FEATURE, s));
        }

        /**
         * Calls that return a value go straight to msprovider on the calling thread, skipping the
         * queue, so their result is available at once.
         */
        public int initMsProvider()
        {
            return ((MsProviderImpl)msprovider).initMsProvider();
        }

        /**
         * Queued as boxed Integers and applied later by the Dispatcher, so a getSelectedAudioPath
         * right after this may still return the old path.
         */
        public void setSelectedAudioPath(int id, int level)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_SET_AUDIO_PATH, new Integer(id), new Integer(level)));
        }

        public int getSelectedAudioPath()
        {
            return ((MsProviderImpl)msprovider).getSelectedAudioPath();
        }

        public void setLineRingerHandle(int ringer, int toneId)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_SET_RINGER_HANDLE, new Integer(ringer), new Integer(toneId)));
        }

        public void setMlppRingerHandle(int toneId)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_SET_MLPP_RINGER_HANDLE, new Integer(toneId)));
        }

        public void setMute(boolean mute)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_SET_MUTE, new Boolean(mute)));
        }

        public void setCmsMute(int index, boolean mute)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_SET_CMS_MUTE, new Integer(index),new Boolean(mute)));
        }

        /**
         * The volume and sidetone calls below are synchronous and return msprovider's result
         * unchanged.
         */
        public int getFactoryVolume(int id)
        {
            return ((MsProviderImpl)msprovider).getFactoryVolume(id);
        }

        public int getVolumeMaxSteps(int id)
        {
            return ((MsProviderImpl)msprovider).getVolumeMaxSteps(id);
        }

        public int setAudioPathVolume(int id, int volume, int steps)
        {
            return ((MsProviderImpl)msprovider).setAudioPathVolume(id, volume, steps);
        }

        public int setUSBVolumeFromRemote(int audioVolume)
        {
            return ((MsProviderImpl)msprovider).setUSBVolumeFromRemote(audioVolume);
        }

        public int setHeadsetSidetone(int sidetone)
        {
            return ((MsProviderImpl)msprovider).setHeadsetSidetone(sidetone);
        }

        public int setHandsetSidetone(int sidetone)
        {
            return ((MsProviderImpl)msprovider).setHandsetSidetone(sidetone);
        }

        public void startTone(int frequency, int duration)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_START_TONE, new Integer(frequency), new Integer(duration)));
        }

        public void startToneToSession(int sessionID, int frequency, boolean tx)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_START_TONE_TO_SESSION, new Integer(sessionID), new Integer(frequency), new Boolean(tx)));
        }

        /**
         * Arrays are passed through to msprovider as given, with no checks here on their length
         * against the counts.
         */
        public int updateToneTable(int toneCount, short tones, short[] toneId, int frequencyCount, short[] frequencyIdx, short[] frequency, short[] duration)
        {
            return ((MsProviderImpl)msprovider).updateToneTable(toneCount, tones, toneId, frequencyCount, frequencyIdx, frequency, duration);
        }

        public int setBeepToneConfiguration(int toneCount, short tones, short[] toneId, int frequencyCount, short[] counts, short[] frequency, int duration, int interdigitDelay, int frequencyDelay)
        {
            return ((MsProviderImpl)msprovider).setBeepToneConfiguration(toneCount, tones, toneId, frequencyCount, counts, frequency, duration, interdigitDelay, frequencyDelay);

        }

        public int[] getMediaStatistics(int flags)
        {
            return ((MsProviderImpl)msprovider).getMediaStatistics(flags);
        }

        public String getDspVersion(int index)
        {
            return ((MsProviderImpl)msprovider).getDspVersion(index);
        }

        public int[] getRTPSessions()
        {
            return ((MsProviderImpl)msprovider).getRTPSessions();
        }

        /**
         * The ringer id and the one-ring flag are queued as Integer and Boolean and unpacked in
         * that order by the Dispatcher.
         */
        public void playRinger(int id, boolean burstOneRing)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_PLAY_RINGER, new Integer(id), new Boolean(burstOneRing)));
        }

        public int setConfiguration(int size, boolean config)
        {
            return ((MsProviderImpl)msprovider).setConfiguration(size, config);
        }

        public int setDeviceBandwidth(int config, int deviceVendor)
        {
            return ((MsProviderImpl)msprovider).setDeviceBandwidth(config, deviceVendor);
        }

        public int dtmfOn(KeypadKey digit, ToneDirection direction)
        {
            return ((MsProviderImpl)msprovider).dtmfOn(digit, direction);
        }

        public int dtmfOff()
        {
            return ((MsProviderImpl)msprovider).dtmfOff();
        }

        /**
         * Queued like the void calls, so the burst runs later on the Dispatcher.
         */
        public int dtmfBurst(KeypadKey digit, ToneDirection direction, int delay)
        {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_MSPROVIDER_DTMF_BURST, digit, direction, new Integer(delay)));
            // The constant 0 is returned before the burst has run, so it carries no result from
            // msprovider.
            return 0;
        }
        
        /**
         * Direct call with no return value and no queued message.
         */
        public void setNativeDtmf(boolean enable) 
        {
            ((MsProviderImpl)msprovider).setNativeDtmf(enable);
        }

        /////////////////////////////////////////////////////////////////////
        // SessionProvider calls proxied to the message sink
        /////////////////////////////////////////////////////////////////////
        public void dial(Session session, char digit) {
            // A single digit is wrapped in a one-element array; the string variant below sends its
            // String unchanged.
            char[] digits = new char[1];
            digits[0] = digit;
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_SESSION_DIAL, session, digits));
        }

        public void dial(Session session, String digits) {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_SESSION_DIALSTR, session, digits));
        }

        public void invokeCallFeature(Session session, String feature) {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                                  Proxy.ID_SESSION_INVOKE_CALL_FEATURE, session, feature));
        }

        /**
         * Queued, so the session is removed later, when the Dispatcher calls SessionManagerImpl.
         */
        public void removeSession(Session session) {
            getSink().sinkMessage(new ParamMessage(SessionProviderImpl.FAMILY, this,
                     Proxy.ID_SESSION_REMOVAL, session));
        }
    }
}
