/*
 * Defines the media manager's call contract and the message plumbing that carries those calls
 * through a MessageSink. A caller holds a Proxy. Each Proxy method packs an operation ID and boxed
 * arguments into a MediaInterfaceMessage and hands it to the sink. On the serving side, Dispatcher
 * switches on the message ID, unpacks the arguments by position and calls the real IMediaManager.
 * It then stores the return value, or a MediaManagerException, in the message's
 * InterfaceMethodResult. The proxy blocks in getResult until that result completes and unboxes it,
 * so every proxy method and its dispatcher case must agree on ID, parameter order and result type.
 * FAMILY ties both sides together: its ID filters messages in the dispatcher, and its factory
 * builds proxies.
 */
package cip.mmgr;

import cip.app.Feature;
import cip.callagent.CallControlState;
import cip.callagent.CallHandle;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Besides the media operations, this type nests its own wire format: the ID constants in Proxy,
 * the message class and the dispatcher. A change to any operation therefore touches the
 * declaration here, one Proxy method and one Dispatcher case.
 */
public interface IMediaManager extends Interface
{
	  /**
	   * As a Java int, 0xFFFFFFFF has all 32 bits set and reads as -1. A comparison with this
	   * constant is therefore the same as a comparison with -1.
	   */
	  public final static int NO_CHANNELS   = 0xFFFFFFFF;

    public final static int DSP_KFACTOR_VERSION   = 3;
    
    // return code from MT
    //
    public final static int MT_CHANNEL_LIMIT_EXCEEDED   = 1030;
    public final static int MT_CODEC_TOO_COMPLEX        = 1031;
	
    public final static int MT_INVALID_CODEC            = 1032;
	public final static int MT_ENCODER_OR_DECODER_FAILED = 1033;
    /**
     * MT_OK is 0 and the five listed error codes run from 1030 to 1034. A single test against
     * MT_OK separates success from every one of them.
     */
    public final static int MT_OK				           = 0;
	public final static int MT_INVALID_DYANAMIC_PAYLOAD = 1034;

    /**
     * The first four values are single bits: 0x01, 0x02, 0x04 and 0x08. The last two each combine
     * two bits. For example, 0x0A is 0x08 plus 0x02, and 0x14 is 0x10 plus 0x04.
     */
    public final static int MEDIA_RESOURCE_G711         = 0x01;
    public final static int MEDIA_RESOURCE_G729A        = 0x02;
    public final static int MEDIA_RESOURCE_G729B        = 0x04;
    public final static int MEDIA_RESOURCE_LINEAR       = 0x08;
    public final static int MEDIA_RESOURCE_G722         = 0x0A;
    public final static int MEDIA_RESOURCE_ILBC         = 0x14;
	/**
	 * These three duplex modes are plain consecutive values 0, 1 and 2, not bit flags.
	 */
	public final static int FULLDUPLEX                  = 0;
	public final static int HALFDUPLEX_DECODE           = 1;
	public final static int HALFDUPLEX_ENCODE           = 2;

    /**
     * Interface fields are implicitly public, static and final. This value is returned by
     * FAMILY.getID, and Dispatcher compares against it to decide whether a message belongs to this
     * interface.
     */
    final static short ID_FAMILY = 2561;
    
    /**
     * The message family shared by both ends. Messages built by MediaInterfaceMessage carry it,
     * and the framework calls createProxy to get a caller-side stub bound to a sink.
     */
    public final static MessageFamily FAMILY = new MessageFamily()
	{
        public short getID() { return ID_FAMILY; }

        // Each call returns a fresh Proxy bound to the given sink. Every message that proxy sends
        // goes to that one sink.
        public InterfaceProxy createProxy(MessageSink sink)
        {
            return new Proxy(sink);
        }
    };

    /**
     * Each listener type has its own subscribe and unSubscribe overload. Each pair maps to its own
     * message IDs in Proxy, so a new listener type needs two new IDs, two proxy methods and two
     * dispatcher cases.
     */
    public int subscribe(IMediaCameraListener ml)  throws MediaManagerException, MethodCanceledException;	
    public int unSubscribe(IMediaCameraListener ml)  throws MediaManagerException, MethodCanceledException;	
    public int subscribe(IMediaBrightListener ml) throws MediaManagerException, MethodCanceledException;
    public int unSubscribe(IMediaBrightListener ml) throws MediaManagerException, MethodCanceledException;
    public int subscribe(IMediaZoomListener ml) throws MediaManagerException, MethodCanceledException;
    public int unSubscribe(IMediaZoomListener ml) throws MediaManagerException, MethodCanceledException;
    public int subscribe(IMediaPanListener ml) throws MediaManagerException, MethodCanceledException;
    public int unSubscribe(IMediaPanListener ml) throws MediaManagerException, MethodCanceledException;
    public int subscribe(IMediaManagerListener ml) throws MediaManagerException, MethodCanceledException;
    public int unSubscribe(IMediaManagerListener ml) throws MediaManagerException, MethodCanceledException;
    /**
     * When called through Proxy, a MediaManagerException thrown by the serving implementation is
     * captured by Dispatcher and rethrown to the caller from getResult.
     */
    public int getVersion() throws MediaManagerException, MethodCanceledException;
    public String getDSPVersion(int value) throws MediaManagerException, MethodCanceledException;
    public int getRTCPEnabled() throws MediaManagerException, MethodCanceledException;
    public String getNetworkProtocol() throws MediaManagerException, MethodCanceledException;
    public int getActiveStream() throws MediaManagerException, MethodCanceledException;
    public int getActiveStreamId() throws MediaManagerException, MethodCanceledException;
    public int getNumberOfActiveRxStreams() throws MediaManagerException, MethodCanceledException;
    public int getActiveGroupId() throws MediaManagerException, MethodCanceledException;
    public MediaRingerRequest getActiveRinger() throws MediaManagerException, MethodCanceledException;
    public int getActiveGroupEncryption() throws MediaManagerException, MethodCanceledException;
    public int getLastActiveStream() throws  MediaManagerException, MethodCanceledException;
    public int getNumberOfEgressChannels(int streamId) throws MediaManagerException, MethodCanceledException;
    public int getNumberOfIngressChannels(int streamId) throws MediaManagerException, MethodCanceledException;
    public boolean isMuteOn() throws MediaManagerException, MethodCanceledException;
    public boolean isHeadsetOn() throws MediaManagerException, MethodCanceledException;
    public boolean isSpeakerOn() throws MediaManagerException, MethodCanceledException;
    public boolean isUsbHeadsetOn() throws MediaManagerException, MethodCanceledException;
    public int[]  getPegs(int streamId) throws  MediaManagerException, MethodCanceledException;
    public int[]  getPegsByIndex(int dspNumber) throws  MediaManagerException, MethodCanceledException;
    public int clearPegs(int streamId) throws  MediaManagerException, MethodCanceledException;
    public int getCodecList(int streamId) throws MediaManagerException, MethodCanceledException;
    /**
     * startRinger and stopRinger both take the request object itself as their only message
     * parameter. The dispatcher hands it on without copying.
     */
    public int startRinger(MediaRingerRequest ringerRequest) throws MediaManagerException, MethodCanceledException;
    public int stopRinger(MediaRingerRequest ringerRequest) throws MediaManagerException, MethodCanceledException;
    public int startCall() throws  MediaManagerException, MethodCanceledException;
    /**
     * The three parameters travel as message params 1, 2 and 3 in this order: last state, next
     * state, call handle.
     */
    public int callState(CallControlState LastState, CallControlState NextState, CallHandle handle) throws  MediaManagerException, MethodCanceledException;    
    public int setLocalIPPorts(int localRTPPort, int localRTPCPort) throws  MediaManagerException, MethodCanceledException;
    public int endCall() throws  MediaManagerException, MethodCanceledException;
    public VolumeState getVolumeState() throws  MediaManagerException, MethodCanceledException;
    public int setVolumeState(VolumeState state) throws  MediaManagerException, MethodCanceledException;
    public int playEarcon(String fileName) throws  MediaManagerException, MethodCanceledException;
    public int preLoadEarcon(String fileName) throws  MediaManagerException, MethodCanceledException;
    public int closeAllChannels() throws  MediaManagerException, MethodCanceledException;
    public int closeTheseIpChannels(int streamId) throws  MediaManagerException, MethodCanceledException;
    public int mediaFeaturesAvailable() throws  MediaManagerException, MethodCanceledException;
    public int mediaFeaturesUnavailable() throws  MediaManagerException, MethodCanceledException;
    public boolean isAudioDeviceInUse() throws  MediaManagerException, MethodCanceledException;
    public boolean isRingerPlaying() throws  MediaManagerException, MethodCanceledException;
    public int getPartyID(int streamId) throws  MediaManagerException, MethodCanceledException;
    public int getChannelByStreamId(int streamId) throws  MediaManagerException, MethodCanceledException;
    public boolean isActiveStream(int streamId) throws  MediaManagerException, MethodCanceledException;
    public Feature getMuteFeature() throws  MediaManagerException, MethodCanceledException;
    public boolean setBtHeadsetAsDefaultAudioPath() throws  MediaManagerException, MethodCanceledException;
    /**
     * Through Proxy, popupAlert returns as soon as the message has been sunk. It never reads the
     * result, so the caller never sees an exception raised while serving it.
     */
    public void popupAlert(int alertType, Object dialogText, String sendIntentString, String sendIntentExtras) throws  MediaManagerException, MethodCanceledException;
    public String getCurrentHeadset() throws  MediaManagerException, MethodCanceledException;
    public void defaultOffHookProcessing() throws MediaManagerException, MethodCanceledException;
    /**
     * These two methods declare no checked exceptions. Their proxy versions only send a message
     * and never call getResult.
     */
    public void btMute();
    public void hfpMuteConfirmed(boolean isConfirmed);

    

    /**
     * An event source that registers and removes IMediaManager listeners by reference.
     */
    public interface Source extends EventSource
    {
        public void addListener(IMediaManager listener);
        public void removeListener(IMediaManager listener);
    }

    /**
     * Server-side adapter: it receives messages from a sink and replays them as direct calls on
     * one IMediaManager implementation.
     */
    public final static class Dispatcher implements MessageSink
    {
        /**
         * Set once in the constructor. Every message this dispatcher accepts is executed against
         * this object.
         */
        private final IMediaManager listener;

        public Dispatcher(IMediaManager listener)
        {
            this.listener = listener;
        }

        /**
         * The instance entry point. It wraps the static dispatch in a lock so that calls arriving
         * through any Dispatcher instance run one at a time.
         */
        public void sinkMessage(Message message)
        {
            // Locks on the MediaTermination class object, so dispatch is also serialized with any
            // other code that synchronizes on that same class. The static overload called directly
            // takes no lock.
            synchronized(MediaTermination.class)
				{
					sinkMessage(listener, message);
				}
        }

        /**
         * Usable without a Dispatcher instance. Messages of any other family fall through silently
         * with no result set and nothing cancelled.
         */
        public static void sinkMessage(IMediaManager listener, Message message)
        {
            if (message.getFamily().getID() == ID_FAMILY)
            {
				// mediaMessage and mim refer to the same object. mediaMessage is declared outside
				// the try so the catch blocks can still reach the message.
				MediaInterfaceMessage mediaMessage = (MediaInterfaceMessage) message;

				try
                {
					MediaInterfaceMessage mim = (MediaInterfaceMessage) message;

                    // Each case reads params by the positions the matching Proxy method wrote
                    // them. If the two sides disagree on position or type, a cast fails with
                    // ClassCastException, which is not caught here because only the two checked
                    // exceptions are handled.
                    switch (message.getID())
                    {
                        case Proxy.ID_GET_VERSION:
                            // setIntResult boxes the int into an Integer, which the proxy casts
                            // back and unboxes.
                            mim.setIntResult(listener.getVersion());
                            return;
                        case Proxy.ID_GET_NUM_OF_EGRESS_CHANNELS:
                            // The stream ID arrives boxed as an Integer in param 1. A missing
                            // param would make intValue throw NullPointerException before the
                            // listener is called.
                            mim.setIntResult(listener.getNumberOfEgressChannels(((Integer) mim.getParam1()).intValue()));
                            return;
                        case Proxy.ID_GET_NUM_OF_INGRESS_CHANNELS:
                            mim.setIntResult(listener.getNumberOfIngressChannels(((Integer) mim.getParam1()).intValue()));
                            return;
                        case Proxy.ID_START_RINGER:
                            // The ringer request object is passed through as-is, so the listener
                            // sees the very instance the caller passed to the proxy.
                            mim.setIntResult(listener.startRinger((MediaRingerRequest) mim.getParam1()));
                            return;
                        case Proxy.ID_STOP_RINGER:
                            mim.setIntResult(listener.stopRinger((MediaRingerRequest) mim.getParam1()));
                            return;
                        case Proxy.ID_START_CALL:
                            mim.setIntResult(listener.startCall());
                            return;
                        case Proxy.ID_END_CALL:
                            mim.setIntResult(listener.endCall());
                            return;
                        case Proxy.ID_GET_VOLUME_STATE:
                            // Writes straight into the shared result, with no int or String
                            // wrapper. This matches the proxy's getVolumeResult, which casts the
                            // stored object to VolumeState.
                            mim.result.setResult(listener.getVolumeState());
                            return;
                        case Proxy.ID_SET_VOLUME_STATE:
                            mim.setIntResult(listener.setVolumeState((VolumeState) mim.getParam1()));
                            return;
                        case Proxy.ID_PLAY_EARCON:
                            mim.setIntResult(listener.playEarcon((String) mim.getParam1()));
                            return;
                        case Proxy.ID_PRE_LOAD_EARCON:
                            mim.setIntResult(listener.preLoadEarcon((String) mim.getParam1()));
                            return;
                        case Proxy.ID_SUBSCRIBE_CAMERA:
                            // The declared type in each cast selects which subscribe or
                            // unSubscribe overload the listener receives.
                            mim.setIntResult(listener.subscribe((IMediaCameraListener) mim.getParam1()));
                            return;
                        case Proxy.ID_UNSUBSCRIBE_CAMERA:
                            mim.setIntResult(listener.unSubscribe((IMediaCameraListener) mim.getParam1()));
                            return;
                        case Proxy.ID_SUBSCRIBE_BRIGHT:
                            mim.setIntResult(listener.subscribe((IMediaBrightListener) mim.getParam1()));
                            return;
                        case Proxy.ID_UNSUBSCRIBE_BRIGHT:
                            mim.setIntResult(listener.unSubscribe((IMediaBrightListener) mim.getParam1()));
                            return;
                        case Proxy.ID_SUBSCRIBE_ZOOM:
                            mim.setIntResult(listener.subscribe((IMediaZoomListener) mim.getParam1()));
                            return;
                        case Proxy.ID_UNSUBSCRIBE_ZOOM:
                            mim.setIntResult(listener.unSubscribe((IMediaZoomListener) mim.getParam1()));
                            return;
                        case Proxy.ID_SUBSCRIBE_PAN:
                            mim.setIntResult(listener.subscribe((IMediaPanListener) mim.getParam1()));
                            return;
                        case Proxy.ID_UNSUBSCRIBE_PAN:
                            mim.setIntResult(listener.unSubscribe((IMediaPanListener) mim.getParam1()));
                            return;
 
                        // Several no-argument getters follow. Each simply boxes the listener's int
                        // into the result.
                        case Proxy.ID_GET_ACTIVE_STREAM:
                            mim.setIntResult(listener.getActiveStream());
                            return;
                        case Proxy.ID_CLOSE_ALL_CHANNELS:
                            mim.setIntResult(listener.closeAllChannels());
                            return;
                        case Proxy.ID_GET_LAST_ACTIVE_STREAM:
                            mim.setIntResult(listener.getLastActiveStream());
                            return;
                        case Proxy.ID_MEDIA_FEATURES_AVAILABLE:
                            mim.setIntResult(listener.mediaFeaturesAvailable());
                            return;
                        case Proxy.ID_MEDIA_FEATURES_UNAVAILABLE:
                            mim.setIntResult(listener.mediaFeaturesUnavailable());
                            return;
                        case Proxy.ID_GET_ACTIVE_GROUP_ID:
                            mim.setIntResult(listener.getActiveGroupId());
                            return;
                        case Proxy.ID_GET_ACTIVE_ENCRYPTION:
                            mim.setIntResult(listener.getActiveGroupEncryption());
                            return;
                        case Proxy.ID_SUBSCRIBE_MEDIA_NOTIFS:
                            mim.setIntResult(listener.subscribe((IMediaManagerListener.Proxy) mim.getParam1()));
                            return;
                        case Proxy.ID_UNSUBSCRIBE_MEDIA_NOTIFS:
                            mim.setIntResult(listener.unSubscribe((IMediaManagerListener.Proxy) mim.getParam1()));
                            return;
                        case Proxy.ID_SET_LOCAL_IP_PORTS:
                            // Param 1 is the RTP port and param 2 the RTCP port, the same order in
                            // which Proxy.setLocalIPPorts builds the message.
                            mim.setIntResult(listener.setLocalIPPorts(((Integer) mim.getParam1()).intValue(),((Integer)mim.getParam2()).intValue()));
                            return;
                        case Proxy.ID_GET_DSP_VERSION:
                            // The version string is stored unchanged; the proxy casts it back to
                            // String. A null from the listener therefore reaches the caller as
                            // null.
                            mim.setStringResult(listener.getDSPVersion(((Integer) mim.getParam1()).intValue()));
                            return;
                        case Proxy.ID_CLEAR_PEGS:
                            // Stores an Integer through setObjectResult instead of setIntResult.
                            // The proxy sees the same Integer either way and unboxes it.
                            mim.setObjectResult(new Integer(listener.clearPegs( ((Integer) mim.getParam1()).intValue())));
                            return;
                        case Proxy.ID_GET_PEGS:
                            // The returned array is copied into a PegsObject so it travels as a
                            // single object result. The proxy reads the copy back from its pegs
                            // field.
                            mim.setObjectResult(new PegsObject(listener.getPegs( ((Integer) mim.getParam1()).intValue())));
                            return;
                        case Proxy.ID_GET_CODEC_LIST:
                            mim.setIntResult(listener.getCodecList( ((Integer) mim.getParam1()).intValue()));
                            return;
                        case Proxy.ID_GET_ACTIVE_STREAM_ID:
                            mim.setIntResult(listener.getActiveStreamId());
                            return;
                        case Proxy.ID_GET_NUM_ACTIVE_RX_STREAMS:
                            mim.setIntResult(listener.getNumberOfActiveRxStreams());
                            return;
						case Proxy.ID_GET_MUTE_BUTTON_STATE:
							// Boolean results are boxed explicitly, because the proxy's boolean
							// methods cast the result to Boolean and call booleanValue.
							mim.setObjectResult(new Boolean(listener.isMuteOn()));
							return;
						case Proxy.ID_GET_HEADSET_BUTTON_STATE:
							mim.setObjectResult(new Boolean(listener.isHeadsetOn()));
							return;
						case Proxy.ID_GET_SPEAKER_BUTTON_STATE:
							mim.setObjectResult(new Boolean(listener.isSpeakerOn()));
							return;
						case Proxy.ID_CLOSE_THESE_IP_CHANNELS:
							mim.setIntResult(listener.closeTheseIpChannels(((Integer) mim.getParam1()).intValue()));
							return;
                        case Proxy.ID_GET_NETWORK_PROTOCOL:
                            mim.setStringResult(listener.getNetworkProtocol());
                            return;
						case Proxy.ID_IS_AUDIO_DEVICE_IN_USE:
							mim.setObjectResult(new Boolean(listener.isAudioDeviceInUse()));
							return;
						case Proxy.ID_GET_MUTE_FEATURE:
							// Object results are stored without copying or wrapping, so null or
							// any subtype passes through to the proxy's cast unchanged.
							mim.setObjectResult(listener.getMuteFeature());
							return;
						case Proxy.ID_GET_ACTIVE_RINGER:
							mim.setObjectResult(listener.getActiveRinger());
							return;
						case Proxy.ID_GET_RTCP_ENABLED:
							mim.setIntResult(listener.getRTCPEnabled());
							return;
						case Proxy.ID_CALL_STATE:
							// The three casts mirror the order Proxy.callState uses: previous
							// state, next state, then call handle.
							mim.setIntResult(listener.callState((CallControlState) mim.getParam1(),
																(CallControlState) mim.getParam2(),
																(CallHandle) mim.getParam3()));
							return;
                        case Proxy.ID_GET_PARTYID:
                            mim.setIntResult(listener.getPartyID(((Integer) mim.getParam1()).intValue()));
                            return;
						case Proxy.ID_IS_ACTIVESTREAM:
							// The stream ID comes from param 1, which Proxy.isActiveStream fills
							// through setParam rather than through the constructor.
							mim.setObjectResult(new Boolean(listener.isActiveStream(((Integer) mim.getParam1()).intValue())));
							return;
                        case Proxy.ID_GET_PEGS_BY_INDEX:
                            // Like ID_GET_PEGS, but keyed by DSP number. The result is again
                            // wrapped in a copying PegsObject.
                            mim.setObjectResult(new PegsObject(listener.getPegsByIndex(((Integer) mim.getParam1()).intValue())));
                            return;
                        case Proxy.ID_SET_HEADSET_AS_AUDIOPATH:
                            mim.setObjectResult(new Boolean(listener.setBtHeadsetAsDefaultAudioPath()));
                            return;
                        case Proxy.ID_GET_CURRENT_HEADSET:
                            mim.setObjectResult(new String(listener.getCurrentHeadset()));
                            return;
						case Proxy.ID_IS_USBHEADSET_ON:
							mim.setObjectResult(new Boolean(listener.isUsbHeadsetOn()));
							return;
                        case Proxy.ID_GET_CHANNEL_BY_STREAM:
                            mim.setIntResult(listener.getChannelByStreamId(((Integer) mim.getParam1()).intValue()));
                            return;
                        case Proxy.ID_IS_RINGER_PLAYING:
                            mim.setObjectResult(new Boolean(listener.isRingerPlaying()));
                            return;
						case Proxy.ID_DEFAULT_OFFHOOK_PROCESSING:
							// Sets no result and returns. The proxy's defaultOffHookProcessing
							// does not wait, so nothing blocks on the unset result.
							listener.defaultOffHookProcessing();
							return;
                        case Proxy.ID_POPUPALERT:
                            // Param 2 is passed on as a plain Object with no cast, so whatever
                            // dialog text object the caller gave arrives unchanged.
                            listener.popupAlert(((Integer) mim.getParam1()).intValue(), (mim.getParam2()), (String)mim.getParam3(), (String)mim.getParam4());
                            return;
                        case Proxy.ID_BT_HEADSET_MUTE:
                            // No params and no result; the proxy side does not read one.
                            listener.btMute();
                            return;
                        case Proxy.ID_BT_HFP_MUTE_CONFIRMED:
                            listener.hfpMuteConfirmed(((Boolean)mim.getParam1()).booleanValue());
                            // This case breaks instead of returning. After hfpMuteConfirmed runs,
                            // control reaches the throw below, and the catch cancels the result.
                            // The proxy's hfpMuteConfirmed never reads the result.
                            break;
                    }
                    // Requests that set no result are cancelled
                    throw new MethodCanceledException();
                }
                catch(MediaManagerException ex)
                {
                    // Stores the exception as the call's outcome. When waitComplete returns false,
                    // the caller's getResult casts the stored result to MediaManagerException and
                    // throws it.
                    mediaMessage.setException(ex);
                    return;
                }
                catch (MethodCanceledException ex)
                {
                    // Cancels the reply slot instead of filling it. This is reached for unmatched
                    // IDs and for the one case that breaks out of the switch.
                    mediaMessage.result.cancel();
                    return;
                }
            }
        }
    }

    /**
     * The caller-side stub. It is package-private and normally obtained through
     * FAMILY.createProxy, and every method turns a Java call into one message on the sink.
     */
    final static class Proxy extends InterfaceProxy implements IMediaManager
    {
        /**
         * These numbers are the contract between Proxy and Dispatcher. They are not in ascending
         * order; for example, ID_GET_PEGS is 48 while ID_CLEAR_PEGS is 42. Any value used as a
         * case label must be unique, or the switch fails to compile. They are private, but
         * Dispatcher can read them because both classes nest in the same top-level interface.
         */
        private final static short
            ID_GET_VERSION                 = 1,
            ID_GET_NUM_OF_EGRESS_CHANNELS  = 2,
            ID_GET_NUM_OF_INGRESS_CHANNELS = 3,
            ID_START_RINGER                = 4,
            ID_STOP_RINGER                 = 5,
            ID_START_CALL                  = 6,
			ID_END_CALL                    = 7,
			ID_GET_VOLUME_STATE            = 8,
			ID_SET_VOLUME_STATE            = 9,
			ID_PLAY_EARCON                 = 10,
			ID_PRE_LOAD_EARCON             = 11,
			ID_SUBSCRIBE_HOOK_SWITCH       = 12,
			ID_UNSUBSCRIBE_HOOK_SWITCH     = 13,
			ID_SUBSCRIBE_HEADSET           = 14,
			ID_UNSUBSCRIBE_HEADSET         = 15,
			ID_SUBSCRIBE_SPEAKER           = 16,
			ID_UNSUBSCRIBE_SPEAKER         = 17,
			ID_SUBSCRIBE_MUTE              = 18,
			ID_UNSUBSCRIBE_MUTE            = 19,
			ID_SUBSCRIBE_CAMERA            = 20,
			ID_UNSUBSCRIBE_CAMERA          = 21,
            ID_SUBSCRIBE_BRIGHT            = 22,
            ID_UNSUBSCRIBE_BRIGHT          = 23,
            ID_SUBSCRIBE_ZOOM              = 24,
            ID_UNSUBSCRIBE_ZOOM            = 25,
            ID_SUBSCRIBE_PAN               = 26,
            ID_UNSUBSCRIBE_PAN             = 27,
            ID_SUBSCRIBE_VOLUME            = 28,
            ID_UNSUBSCRIBE_VOLUME          = 29,
			ID_GET_ACTIVE_STREAM			= 30,
			ID_CLOSE_ALL_CHANNELS			= 31,
			ID_GET_LAST_ACTIVE_STREAM		= 32,
			ID_MEDIA_FEATURES_AVAILABLE     = 33,
			ID_MEDIA_FEATURES_UNAVAILABLE   = 34,
			ID_GET_ACTIVE_GROUP_ID			= 35,
            ID_GET_ACTIVE_ENCRYPTION		= 36,
			ID_SUBSCRIBE_MEDIA_NOTIFS		= 37,
            ID_UNSUBSCRIBE_MEDIA_NOTIFS 	= 38,
			ID_SET_LOCAL_IP_ADDRESS			= 39,
			ID_SET_LOCAL_IP_PORTS			= 40,
			ID_GET_DSP_VERSION				= 41,
			ID_GET_PEGS					 	= 48,
			ID_CLEAR_PEGS					= 42,
			ID_GET_CODEC_LIST				= 49,
            ID_GET_ACTIVE_STREAM_ID         = 50,
            ID_GET_NUM_ACTIVE_RX_STREAMS    = 51,
			ID_GET_MUTE_BUTTON_STATE		= 52,
			ID_GET_HEADSET_BUTTON_STATE		= 53,
			ID_GET_SPEAKER_BUTTON_STATE		= 54,
			ID_CLOSE_THESE_IP_CHANNELS		= 56,
			ID_GET_NETWORK_PROTOCOL			= 57,
			ID_IS_AUDIO_DEVICE_IN_USE		= 64,
			ID_GET_MUTE_FEATURE				= 65,
			ID_GET_ACTIVE_RINGER			= 66,
			ID_GET_RTCP_ENABLED				= 67,
			ID_CALL_STATE 			        = 68,
			ID_GET_PARTYID        			= 69,
			ID_IS_ACTIVESTREAM  = 70,
			ID_GET_PEGS_BY_INDEX            = 71,
			ID_SET_HEADSET_AS_AUDIOPATH		= 72,
			ID_GET_CURRENT_HEADSET		= 73,
			ID_IS_USBHEADSET_ON   = 80,
			ID_GET_CHANNEL_BY_STREAM	= 81,
			ID_IS_RINGER_PLAYING			= 82,
			ID_DEFAULT_OFFHOOK_PROCESSING	= 83,
			ID_POPUPALERT					= 84,
			ID_BT_HEADSET_MUTE              = 85,
			ID_BT_HFP_MUTE_CONFIRMED        = 86;

        /**
         * The sink is passed to InterfaceProxy and read back through getSink on every call.
         */
        public Proxy(MessageSink sink)
        {
            super(sink);
        }

    
        /**
         * The int-returning methods share one shape. Each builds the message with its ID and boxed
         * arguments, pushes it through the sink, then blocks in getResult and unboxes an Integer.
         * The matching dispatcher case must store an Integer, or the cast fails.
         */
        public int subscribe(IMediaCameraListener ml) throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SUBSCRIBE_CAMERA, ml);
        
            // getResult waits on the message's own result, so the reply is read correctly whether
            // the sink fills it before returning or later.
            getSink().sinkMessage(message);
        
            // Rethrows a MediaManagerException set by the dispatcher. Otherwise it returns the
            // boxed int the listener produced.
            return ((Integer)message.getResult()).intValue();
        
		}

        public int unSubscribe(IMediaCameraListener ml) throws MediaManagerException, MethodCanceledException
        {

            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_UNSUBSCRIBE_CAMERA, ml);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        public int subscribe(IMediaBrightListener ml) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SUBSCRIBE_BRIGHT, ml);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        public int unSubscribe(IMediaBrightListener ml) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_UNSUBSCRIBE_BRIGHT, ml);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        public int subscribe(IMediaZoomListener ml) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SUBSCRIBE_ZOOM, ml);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        public int unSubscribe(IMediaZoomListener ml) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_UNSUBSCRIBE_ZOOM, ml);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        public int subscribe(IMediaPanListener ml) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SUBSCRIBE_PAN, ml);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        public int unSubscribe(IMediaPanListener ml) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_UNSUBSCRIBE_PAN, ml);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        /**
         * Same send-then-wait pattern with no parameters. The version comes back as a boxed
         * Integer.
         */
        public int getVersion() throws  MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_VERSION);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }

        /**
         * The dispatcher stores a Boolean for this ID, so the result is cast to Boolean and
         * unboxed.
         */
        public boolean isMuteOn() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_MUTE_BUTTON_STATE);
        
            getSink().sinkMessage(message);
        
            return ((Boolean)message.getResult()).booleanValue();

        }

        public boolean isSpeakerOn() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_SPEAKER_BUTTON_STATE);
        
            getSink().sinkMessage(message);
        
            return ((Boolean)message.getResult()).booleanValue();

        }

        public boolean isHeadsetOn() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_HEADSET_BUTTON_STATE);
        
             getSink().sinkMessage(message);
        
             return ((Boolean)message.getResult()).booleanValue();

        }


        /**
         * Same Boolean round trip. The dispatcher boxes setBtHeadsetAsDefaultAudioPath's return
         * value.
         */
        public boolean setBtHeadsetAsDefaultAudioPath() throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SET_HEADSET_AS_AUDIOPATH);
            getSink().sinkMessage(message);
            return ((Boolean)message.getResult()).booleanValue();
        }

        public void popupAlert(int alertType, Object dialogText, String sendIntentString, String sendIntentExtras) 
                throws MediaManagerException, MethodCanceledException
        {
            // alertType is boxed into param 1 and the other three arguments fill params 2 to 4, in
            // the order the dispatcher reads them. Because getResult is never called, this returns
            // as soon as sinkMessage does.
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_POPUPALERT,new Integer(alertType),dialogText,sendIntentString,sendIntentExtras);
            getSink().sinkMessage(message);
        }

        public int closeAllChannels() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_CLOSE_ALL_CHANNELS);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
        }
	
        public int closeTheseIpChannels(int streamId) throws MediaManagerException, MethodCanceledException
        {
             // The stream ID travels as an Integer in param 1, which the dispatcher unboxes before
             // calling closeTheseIpChannels.
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_CLOSE_THESE_IP_CHANNELS, new Integer(streamId));
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
        }
	
	
		/**
		 * Same send-then-wait pattern with no parameters.
		 */
		public int getActiveStream() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_ACTIVE_STREAM);
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}
        
        public int getActiveStreamId() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_ACTIVE_STREAM_ID);
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}
        
        public int getNumberOfActiveRxStreams() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_NUM_ACTIVE_RX_STREAMS);
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}

		public int getActiveGroupId() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_ACTIVE_GROUP_ID);
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}
		
		/**
		 * The argument is the stream ID the dispatcher unboxes from param 1 and passes to
		 * getPartyID.
		 */
		public int getPartyID(int groupId) throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_PARTYID);
             // Fills param 1 after construction, not through the constructor. The dispatcher's
             // getParam1 relies on setParam(1, ...) writing that same slot.
             message.setParam(1,new Integer(groupId));
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}
		
		public boolean isActiveStream(int streamId) throws MediaManagerException, MethodCanceledException
		{
             // Built without params; param 1 is set on the next line, before the message is sunk.
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_IS_ACTIVESTREAM); 
             message.setParam(1,new Integer(streamId));
             getSink().sinkMessage(message);
        
             return ((Boolean)message.getResult()).booleanValue();
		}
		
		/**
		 * The index is stored in param 1 by setParam. The result is cast to String, so a null
		 * version comes back as null.
		 */
		public String getDSPVersion(int index) throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_DSP_VERSION);
             message.setParam(1,new Integer(index));
             getSink().sinkMessage(message);

             return (String)message.getResult();
		}
		
		public int getRTCPEnabled() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_RTCP_ENABLED); 
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}
		
		
		/**
		 * The dispatcher stores this with setStringResult, matching the String cast here.
		 */
		public String getNetworkProtocol() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_NETWORK_PROTOCOL);
             getSink().sinkMessage(message);
             return (String)message.getResult();
		}
	
		
		public int getActiveGroupEncryption() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_ACTIVE_ENCRYPTION);
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}
		
		public int getLastActiveStream() throws  MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_LAST_ACTIVE_STREAM);
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();
		}

        /**
         * The stream ID is passed through the one-param constructor, so it lands in param 1 where
         * the dispatcher reads it.
         */
        public int getNumberOfEgressChannels(int streamId) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_NUM_OF_EGRESS_CHANNELS, new Integer(streamId));
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();

        }

        public int getNumberOfIngressChannels(int streamId) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_NUM_OF_INGRESS_CHANNELS, new Integer(streamId));
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();
        }
        
        /**
         * The array returned is the PegsObject's own copy, not the listener's original array.
         */
        public int[] getPegs(int streamId) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_PEGS, new Integer(streamId));
            getSink().sinkMessage(message);
            return ((PegsObject)message.getResult()).pegs;
        	
        }

        /**
         * Same as getPegs but selected by DSP number. It uses its own message ID so the dispatcher
         * calls getPegsByIndex.
         */
        public int[] getPegsByIndex(int dspNumber) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_PEGS_BY_INDEX, new Integer(dspNumber));
            getSink().sinkMessage(message);
            return ((PegsObject)message.getResult()).pegs;
        	
        }
        
        /**
         * The channel number comes back boxed and is unboxed here.
         */
        public int getChannelByStreamId(int streamId) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_CHANNEL_BY_STREAM, new Integer(streamId));
            getSink().sinkMessage(message);
        	return ((Integer)message.getResult()).intValue();
        }

        /**
         * The argument goes in param 1. The dispatcher stores the Integer through setObjectResult,
         * and it is unboxed here the same way.
         */
        public int clearPegs(int data) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_CLEAR_PEGS, new Integer(data));
        	getSink().sinkMessage(message);
            return ((Integer)message.getResult()).intValue();
            
        }
		
		/**
		 * Cast directly from the stored object, so a null active ringer reaches the caller as
		 * null.
		 */
		public MediaRingerRequest getActiveRinger() throws MediaManagerException, MethodCanceledException
		{
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_ACTIVE_RINGER);
             getSink().sinkMessage(message);
        
             return (MediaRingerRequest) message.getResult();
		}
        
        /**
         * The int answer is returned as-is, whatever encoding the implementation gives it.
         */
        public int getCodecList(int data) throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_CODEC_LIST, new Integer(data));
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();

        }
        
		/**
		 * The request object rides in param 1 untouched, and the dispatcher casts it back to
		 * MediaRingerRequest.
		 */
		public int startRinger(MediaRingerRequest ringerRequest) throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_START_RINGER, ringerRequest);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();

        }
		
		public int stopRinger(MediaRingerRequest ringerRequest) throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_STOP_RINGER, ringerRequest);
        
            getSink().sinkMessage(message);
        
            return ((Integer)message.getResult()).intValue();

        }

		/**
		 * No arguments. The int status comes back like every other int-returning call.
		 */
		public int startCall() throws MediaManagerException, MethodCanceledException
		{
			IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_START_CALL);
			getSink().sinkMessage(message);
		
			return ((Integer)message.getResult()).intValue();
		}
		
		public int callState( CallControlState preState, CallControlState postState, CallHandle handle) throws MediaManagerException, MethodCanceledException
		{
			// The two states and the handle are packed as params 1 to 3, which the dispatcher
			// reads in the same order.
			IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_CALL_STATE,preState,postState,handle);
			getSink().sinkMessage(message);
		
			return ((Integer)message.getResult()).intValue();
		}

        public int setLocalIPPorts(int localRTPPort, int localRTPCPort) throws MediaManagerException, MethodCanceledException
        {
            // Both ports are boxed. Swapping these two arguments would swap the ports the
            // dispatcher passes to setLocalIPPorts.
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SET_LOCAL_IP_PORTS,new Integer(localRTPPort),new Integer(localRTPCPort));
        	getSink().sinkMessage(message);
        
        	return ((Integer)message.getResult()).intValue();
        }
		
		/**
		 * No arguments; same send-then-wait pattern.
		 */
		public int endCall() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_END_CALL);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }

		/**
		 * Uses getVolumeResult, not getResult, so the stored object comes back already typed as
		 * VolumeState.
		 */
		public VolumeState getVolumeState() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_VOLUME_STATE);
        
             getSink().sinkMessage(message);
        
             return message.getVolumeResult();
        }
		
		/**
		 * The VolumeState object is passed in param 1 without copying.
		 */
		public int setVolumeState(VolumeState data) throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SET_VOLUME_STATE, data);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }

		/**
		 * The file name string is param 1, and the int status is unboxed from the result.
		 */
		public int playEarcon(String data) throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_PLAY_EARCON, data);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }

		/**
		 * Same as playEarcon but under its own ID, so the dispatcher calls preLoadEarcon.
		 */
		public int preLoadEarcon(String data) throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_PRE_LOAD_EARCON, data);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }

		/**
		 * Same send-then-wait pattern with no parameters.
		 */
		public int mediaFeaturesAvailable() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_MEDIA_FEATURES_AVAILABLE);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }

		public int mediaFeaturesUnavailable() throws MediaManagerException, MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_MEDIA_FEATURES_UNAVAILABLE);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }
		
		/**
		 * The listener reference itself travels in param 1 to the serving side.
		 */
		public int subscribe(IMediaManagerListener mediaManagerListener) throws MediaManagerException,MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_SUBSCRIBE_MEDIA_NOTIFS, mediaManagerListener);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }
		
		public int unSubscribe(IMediaManagerListener mediaManagerListener) throws MediaManagerException,MethodCanceledException
        {
             IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_UNSUBSCRIBE_MEDIA_NOTIFS, mediaManagerListener);
        
             getSink().sinkMessage(message);
        
             return ((Integer)message.getResult()).intValue();

        }

        /**
         * The dispatcher boxes this answer as a Boolean, matching this cast.
         */
        public boolean isAudioDeviceInUse() throws MediaManagerException,MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_IS_AUDIO_DEVICE_IN_USE);
        
            getSink().sinkMessage(message);
        
            return ((Boolean)message.getResult()).booleanValue();
        }
        
        /**
         * The fully qualified cast names the same cip.app.Feature type that is imported. A null
         * feature passes through.
         */
        public Feature getMuteFeature() throws MediaManagerException,MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_MUTE_FEATURE);
            getSink().sinkMessage(message);
        
            return (cip.app.Feature)message.getResult();
        }

        /**
         * The String result is cast back, matching the String stored by the dispatcher.
         */
        public String getCurrentHeadset() throws MediaManagerException,MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_GET_CURRENT_HEADSET);
            getSink().sinkMessage(message);
        		  return (String)message.getResult();
        }

		/**
		 * Same Boolean round trip as the other boolean queries.
		 */
		public boolean isRingerPlaying() throws MediaManagerException,MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_IS_RINGER_PLAYING);
            getSink().sinkMessage(message);
        
            return ((Boolean)message.getResult()).booleanValue();
        }
		
		/**
		 * Same Boolean round trip, under the USB headset ID.
		 */
		public boolean isUsbHeadsetOn() throws MediaManagerException,MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this,ID_IS_USBHEADSET_ON);
            getSink().sinkMessage(message);
        
            return ((Boolean)message.getResult()).booleanValue();
        }
		
    	/**
    	 * Fire and forget: it returns once sinkMessage returns and never waits on or reads the
    	 * result.
    	 */
    	public void defaultOffHookProcessing() throws MediaManagerException, MethodCanceledException
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this, ID_DEFAULT_OFFHOOK_PROCESSING);
            getSink().sinkMessage(message);
        
        }

        /**
         * Sends a parameterless message and returns without waiting.
         */
        public void btMute()
        {
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this, ID_BT_HEADSET_MUTE);
            getSink().sinkMessage(message);
        }
        public void hfpMuteConfirmed(boolean isConfirmed)
        {
            // isConfirmed is autoboxed to a Boolean in param 1, and the dispatcher unboxes it with
            // booleanValue. No result is read.
            IMediaManager.MediaInterfaceMessage message = new IMediaManager.MediaInterfaceMessage(this, ID_BT_HFP_MUTE_CONFIRMED, isConfirmed);
            getSink().sinkMessage(message);
        }

    }

	/**
	 * Carries an int array as a single result object through the message.
	 */
	final static class PegsObject
    {
		int[] pegs;
		PegsObject(int[] data)
        {
			// Copying means later changes the listener makes to its own array do not show up in
			// the result. A null array makes data.length throw NullPointerException, and an empty
			// array yields an empty copy.
			pegs = new int[data.length]; 
			System.arraycopy(data, 0, pegs, 0, data.length);
        }
	}
		
    /**
     * One instance per call. It holds the operation ID, up to six params in ParamMessage, any
     * extras in its own fields, and the reply slot.
     */
    final static class MediaInterfaceMessage extends ParamMessage
    {   
        /**
         * The reply slot shared by both ends: Dispatcher writes a value, exception or cancel, and
         * the proxy reads it. Because each message has its own slot, concurrent calls do not share
         * a reply.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();
		/**
		 * Params beyond the sixth are held here, because the constructors pass at most six to the
		 * ParamMessage constructor.
		 */
		private Object param7;
		private Object param8;
		private Object param9;
		private Object param10;
		private Object param11;
		private Object param12;
		private Object param13;
		private Object param14;
        
        /**
         * The only public constructor. The others are private but still usable from Proxy, because
         * Java allows private access within the same top-level type.
         */
        public MediaInterfaceMessage(Object source, short id)
        {            
            super(FAMILY, source, id);            
        }

        /**
         * Used by proxy methods with one argument. The argument becomes param 1.
         */
        private MediaInterfaceMessage(Object source, short id, Object param1)
        {            
            super(FAMILY, source, id, param1);            
        }

        /**
         * Two arguments become params 1 and 2, as used for the RTP and RTCP ports.
         */
        private MediaInterfaceMessage(Object source, short id, Object param1, Object param2)
        {
            super(FAMILY, source, id, param1, param2);
        }

        /**
         * Three arguments become params 1 to 3, as used for callState.
         */
        private MediaInterfaceMessage(Object source, short id, Object param1, Object param2, Object param3)
        {
            super(FAMILY, source, id, param1, param2, param3);
        }

        /**
         * Four arguments become params 1 to 4, as used for popupAlert.
         */
        private MediaInterfaceMessage(Object source, short id, Object param1, Object param2, Object param3, Object param4)
        {
            super(FAMILY, source, id, param1, param2, param3, param4);
        }

        private MediaInterfaceMessage(Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5)
        {
            super(FAMILY, source, id, param1, param2, param3, param4, param5);
        }

        private MediaInterfaceMessage(Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6)
        {
            super(FAMILY, source, id, param1, param2, param3, param4, param5, param6);
        }

        /**
         * The first six params go to ParamMessage and the seventh is kept in param7.
         */
        private MediaInterfaceMessage(Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7)
        {
            super(FAMILY, source, id, param1, param2, param3, param4, param5, param6);
			this.param7 = param7;
        }

        /**
         * The first six params go to ParamMessage; params 7 to 14 are stored in this class's
         * fields.
         */
        private MediaInterfaceMessage(Object source, short id, Object param1, Object param2, Object param3, Object param4, Object param5, Object param6, Object param7, Object param8, Object param9, Object param10, Object param11, Object param12, Object param13, Object param14)
        {
            super(FAMILY, source, id, param1, param2, param3, param4, param5, param6);
            this.param7 = param7;
            this.param8 = param8;
            this.param9 = param9;
            this.param10 = param10;
            this.param11 = param11;
            this.param12 = param12;
            this.param13 = param13;
            this.param14 = param14;

        }

        /**
         * Records a failure as the call's outcome. getResult later casts the stored result to
         * MediaManagerException and throws it.
         */
        public void setException(MediaManagerException e)
        {
            result.setException(e);
        }
        
        /**
         * Boxes the int so it can be stored as an Object. For example, 1030 is stored as Integer
         * 1030, and the proxy's intValue returns 1030.
         */
        public void setIntResult(int result)
        {
            this.result.setResult(new Integer(result));
        }
        
        /**
         * Stored as-is. The caller casts the result back to String.
         */
        public void setStringResult(String result)
        {
            this.result.setResult(result);
        }
        
        /**
         * Stored as-is, with no copy. Callers cast it back to the type their dispatcher case
         * stored.
         */
        public void setObjectResult(Object result)
        {
            this.result.setResult(result);
        }

        /**
         * Waits for the reply. When waitComplete returns true, the stored value is returned;
         * otherwise the stored value is cast to MediaManagerException and thrown.
         */
        public Object getResult() throws MediaManagerException, MethodCanceledException
        {
            if (result.waitComplete())
                return result.getResult();
            else
                throw (MediaManagerException) result.getResult();
        }

        /**
         * Same wait and exception handling as getResult, but casts the success value to
         * VolumeState for getVolumeState.
         */
        public VolumeState getVolumeResult() throws MediaManagerException, MethodCanceledException
        {
            if (result.waitComplete())
                return (VolumeState)result.getResult();
            else
                throw (MediaManagerException) result.getResult();
        }
    }
}
