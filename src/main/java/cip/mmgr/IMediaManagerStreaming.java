/*
 * Defines the message-based interface to the streaming side of the media manager, together with
 * both ends of its transport. A caller holds a Proxy. The Proxy boxes each method's arguments, in
 * declaration order, into an Object array. It wraps them with a numeric method ID in a
 * MediaInterfaceStreamingMessage, hands that to its MessageSink and blocks on the message's
 * InterfaceMethodResult. A Dispatcher selects the method by that ID, unboxes the array by
 * position, calls the real implementation and completes the result with a value, an exception or a
 * cancellation. The ID constants, the argument order and each argument's box type are a contract
 * that Proxy and Dispatcher must change together.
 */
package cip.mmgr;

import cip.callagent.CallHandle;
import cip.io.IpAddress;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Interface to the streaming part of the Media Manager: RTP channels, hoot-n-holler channels,
 * tones and speaker/microphone modes. Every call is synchronous: the proxy sinks a message and
 * waits until the dispatcher has stored the result.
 */
public interface IMediaManagerStreaming extends Interface
{
    /**
     * Dispatcher.sinkMessage accepts a message only when its family reports this ID, and then
     * treats it as a MediaInterfaceStreamingMessage.
     */
    public static final short FAMILY_ID = 0xA02;

    /**
     * The family descriptor carried by every message; createProxy builds the client side around a
     * given sink, the same pattern TraceService.onPreload uses when it hands ITrace.FAMILY and an
     * ITrace.Dispatcher to its queue manager.
     */
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID() { return FAMILY_ID; }
        // Each call yields a new Proxy; Proxy declares no fields beyond its constants, so all
        // proxies built on one sink reach the same dispatch path.
        public InterfaceProxy createProxy(MessageSink sink) { return new Proxy(sink); }
    };

    /**
     * The int results of these methods travel boxed as Integer and are unboxed by the proxy's
     * intCall.
     */
    public int reserveChannel(int groupId, int callId, int direction, short port)
        throws MediaManagerException, MethodCanceledException;
    public int releaseChannel(int groupId, int callId, int direction)
        throws MediaManagerException, MethodCanceledException;

    /**
     * The only method returning short: the dispatcher wraps its value in a Short and the proxy
     * casts to Short, so changing this return type means changing both sides.
     */
    public short openEgressChannel(int groupId, int callId, CallHandle callHandle, int payloadType,
            int packetPeriod, short localPort, IpAddress remoteAddress, int[] recvOnlyPrefs,
            int silencePrefs, int maskingTimerMode, short encryptionTypeA, short encryptionTypeB,
            byte[] encryptionKeyA, byte[] encryptionKeyB, int rfc2833PayloadType,
            MixingMode mixingMode, MixingParty mixingParty)
        throws MediaManagerException, MethodCanceledException;
    public int updateEgressChannelAudio(int groupId, int callId, CallHandle callHandle, int mediaId,
            int payloadType, int packetPeriod, int maskingTimerMode, short encryptionTypeA,
            short encryptionTypeB, byte[] encryptionKeyA, byte[] encryptionKeyB,
            int rfc2833PayloadType, MixingMode mixingMode, MixingParty mixingParty)
        throws MediaManagerException, MethodCanceledException;
    public int updateEgressChannelPacketPeriod(int groupId, int callId, CallHandle callHandle,
            int mediaId, int payloadType, int packetPeriod)
        throws MediaManagerException, MethodCanceledException;
    public int closeEgressChannel(int groupId, int callId, CallHandle callHandle, int mediaId)
        throws MediaManagerException, MethodCanceledException;

    /**
     * Returns an int array, which the dispatcher stores without a wrapper and the proxy casts
     * straight back to int[].
     */
    public int[] openIngressChannel(int groupId, int callId, CallHandle callHandle,
            IpAddress remoteAddress, short remotePort, int payloadType, int frameSize,
            boolean lowPower, int dscp, int maskingTimerMode, short encryptionTypeA,
            short encryptionTypeB, byte[] encryptionKeyA, byte[] encryptionKeyB,
            int rfc2833PayloadType, MixingMode mixingMode, MixingParty mixingParty)
        throws MediaManagerException, MethodCanceledException;
    public int closeIngressChannel(int groupId, int callId, CallHandle callHandle, int mediaId)
        throws MediaManagerException, MethodCanceledException;

    public int openHootNHollerEgressChannel(int egressAddr, int ingressAddr, int localPort,
            int remotePort, IpAddress ipAddress, short port, int packetPeriod)
        throws MediaManagerException, MethodCanceledException;
    public int closeHootNHollerEgressChannel(int hsmCallRef, int hsmIvrPortRef)
        throws MediaManagerException, MethodCanceledException;
    public int openHootNHollerIngressChannel(int egressAddr, int ingressAddr, int localPort,
            int remotePort, IpAddress ipAddress, short port, boolean srtpEnable)
        throws MediaManagerException, MethodCanceledException;
    public int closeHootNHollerIngressChannel(int hsmCallRef, int hsmIvrPortRef)
        throws MediaManagerException, MethodCanceledException;

    public int startTone(ToneType tone, ToneDirection direction, int streamId, boolean track)
        throws MediaManagerException, MethodCanceledException;
    public int stopTone(ToneType tone, int streamId)
        throws MediaManagerException, MethodCanceledException;
    public int startCustomTone(short toneId, short[] frequencies, int callId, short[] amplitudes,
            short[] durations, ToneDirection direction, boolean track)
        throws MediaManagerException, MethodCanceledException;
    public int toneInit(int callId)
        throws MediaManagerException, MethodCanceledException;
    /**
     * The only void method: the dispatcher leaves the result null for it, and the proxy discards
     * what call returns.
     */
    public void toneSetSeq(int callId, int[] sequence)
        throws MediaManagerException, MethodCanceledException;
    public int toneCommon(int callId, int cmd, int ret)
        throws MediaManagerException, MethodCanceledException;

    public int setSpeakerMode(boolean on)
        throws MediaManagerException, MethodCanceledException;
    public int setDtmfConfig(int dsp)
        throws MediaManagerException, MethodCanceledException;
    public int setMicMode(boolean on, boolean muteFeature)
        throws MediaManagerException, MethodCanceledException;

    /**
     * Message carrying one streaming call. The arguments travel in order in args, primitives
     * boxed; the dispatcher stores the return value (or the exception) in result.
     */
    public static final class MediaInterfaceStreamingMessage extends ParamMessage
    {
        /**
         * Completed by the dispatcher through exactly one of setResult, setException or cancel;
         * the proxy thread blocks in waitComplete until that happens.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();
        /**
         * Holds the boxed arguments in the order the Proxy method lists them, and the dispatcher
         * reads them by index only. For reserveChannel, for example, a[3] must be a Short because
         * it is read with s(). The field is package-private, so only code in this package reads
         * it.
         */
        final Object[] args;

        MediaInterfaceStreamingMessage(Object sender, short id, Object[] args)
        {
            // Tagging the message with FAMILY is what lets Dispatcher.sinkMessage accept it; the
            // sender is the Proxy, and id is one of the Proxy's ID constants.
            super(FAMILY, sender, id);
            this.args = args;
        }

        /**
         * Blocks until the dispatcher completes the result; a stored exception is thrown.
         */
        Object getResult() throws MediaManagerException, MethodCanceledException
        {
            // When waitComplete reports success, the stored value is returned; for toneSetSeq that
            // value is null.
            if (result.waitComplete())
            {
                return result.getResult();
            }
            // Otherwise the stored object is taken to be the MediaManagerException the dispatcher
            // passed to setException, and it is rethrown on the caller's thread.
            throw (MediaManagerException) result.getResult();
        }
    }

    /**
     * Object through which clients reach the remote IMediaManagerStreaming object.
     */
    public static final class Proxy extends InterfaceProxy implements IMediaManagerStreaming
    {
        /**
         * Method IDs are the wire contract with Dispatcher.sinkMessage.
         */
        private static final short ID_RESERVE_CHANNEL                     = 1;
        /**
         * IDs run from 1 to 21 with no gaps or repeats. They double as case labels in
         * Dispatcher.sinkMessage, which may use these private constants because both classes are
         * nested in the same interface and the values are compile-time constants.
         */
        private static final short ID_RELEASE_CHANNEL                     = 2;
        private static final short ID_OPEN_EGRESS_CHANNEL                 = 3;
        private static final short ID_UPDATE_EGRESS_CHANNEL_AUDIO         = 4;
        private static final short ID_UPDATE_EGRESS_CHANNEL_PACKET_PERIOD = 5;
        private static final short ID_CLOSE_EGRESS_CHANNEL                = 6;
        private static final short ID_OPEN_INGRESS_CHANNEL                = 7;
        private static final short ID_CLOSE_INGRESS_CHANNEL               = 8;
        private static final short ID_OPEN_HOOTNHOLLER_EGRESS_CHANNEL     = 9;
        private static final short ID_CLOSE_HOOTNHOLLER_EGRESS_CHANNEL    = 10;
        private static final short ID_OPEN_HOOTNHOLLER_INGRESS_CHANNEL    = 11;
        private static final short ID_CLOSE_HOOTNHOLLER_INGRESS_CHANNEL   = 12;
        private static final short ID_START_TONE                          = 13;
        private static final short ID_STOP_TONE                           = 14;
        private static final short ID_START_CUSTOM_TONE                   = 15;
        private static final short ID_TONE_INIT                           = 16;
        private static final short ID_TONE_SET_SEQ                        = 17;
        private static final short ID_TONE_COMMON                         = 18;
        private static final short ID_SET_SPEAKER_MODE                    = 19;
        private static final short ID_SET_DTMF_CONFIG                     = 20;
        /**
         * A new method needs the next free ID (22), a Proxy method that boxes its arguments in
         * order, and a matching dispatcher case; an ID with no case reaches the default branch,
         * and the caller is cancelled.
         */
        private static final short ID_SET_MIC_MODE                        = 21;

        public Proxy(MessageSink sink)
        {
            // call() later gets this sink back through getSink(); nothing is sent until a method
            // is invoked.
            super(sink);
        }

        private Object call(short id, Object[] args)
            throws MediaManagerException, MethodCanceledException
        {
            // A fresh message for each call, so every call has its own result to wait on and
            // concurrent calls share no state.
            MediaInterfaceStreamingMessage message = new MediaInterfaceStreamingMessage(this, id, args);
            // However the sink delivers the message, getResult below returns only after the
            // dispatcher has completed the result.
            getSink().sinkMessage(message);
            return message.getResult();
        }

        private int intCall(short id, Object[] args)
            throws MediaManagerException, MethodCanceledException
        {
            // The unboxing assumes the dispatcher stored an Integer; a null result, as stored for
            // toneSetSeq, would throw NullPointerException here, which is why toneSetSeq uses call
            // instead.
            return ((Integer) call(id, args)).intValue();
        }

        public int reserveChannel(int groupId, int callId, int direction, short port)
            throws MediaManagerException, MethodCanceledException
        {
            // The port is boxed as a Short to match s(a[3]) in the dispatcher; boxing it as an
            // Integer would fail there with ClassCastException.
            return intCall(ID_RESERVE_CHANNEL, new Object[] { new Integer(groupId), new Integer(callId),
                new Integer(direction), new Short(port) });
        }

        public int releaseChannel(int groupId, int callId, int direction)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_RELEASE_CHANNEL, new Object[] { new Integer(groupId), new Integer(callId),
                new Integer(direction) });
        }

        public short openEgressChannel(int groupId, int callId, CallHandle callHandle, int payloadType,
                int packetPeriod, short localPort, IpAddress remoteAddress, int[] recvOnlyPrefs,
                int silencePrefs, int maskingTimerMode, short encryptionTypeA, short encryptionTypeB,
                byte[] encryptionKeyA, byte[] encryptionKeyB, int rfc2833PayloadType,
                MixingMode mixingMode, MixingParty mixingParty)
            throws MediaManagerException, MethodCanceledException
        {
            // Seventeen arguments, at indices 0 to 16. The arrays, call handle, address and mixing
            // objects travel unboxed, and the dispatcher casts them back. The reply is a Short
            // rather than an Integer, so this method cannot use intCall.
            return ((Short) call(ID_OPEN_EGRESS_CHANNEL, new Object[] { new Integer(groupId),
                new Integer(callId), callHandle, new Integer(payloadType), new Integer(packetPeriod),
                new Short(localPort), remoteAddress, recvOnlyPrefs, new Integer(silencePrefs),
                new Integer(maskingTimerMode), new Short(encryptionTypeA), new Short(encryptionTypeB),
                encryptionKeyA, encryptionKeyB, new Integer(rfc2833PayloadType), mixingMode,
                mixingParty })).shortValue();
        }

        public int updateEgressChannelAudio(int groupId, int callId, CallHandle callHandle, int mediaId,
                int payloadType, int packetPeriod, int maskingTimerMode, short encryptionTypeA,
                short encryptionTypeB, byte[] encryptionKeyA, byte[] encryptionKeyB,
                int rfc2833PayloadType, MixingMode mixingMode, MixingParty mixingParty)
            throws MediaManagerException, MethodCanceledException
        {
            // Fourteen arguments, laid out differently from openEgressChannel: mediaId is at index
            // 3 and the encryption types are at 7 and 8. The dispatcher's indices for the two
            // methods are therefore not interchangeable.
            return intCall(ID_UPDATE_EGRESS_CHANNEL_AUDIO, new Object[] { new Integer(groupId),
                new Integer(callId), callHandle, new Integer(mediaId), new Integer(payloadType),
                new Integer(packetPeriod), new Integer(maskingTimerMode), new Short(encryptionTypeA),
                new Short(encryptionTypeB), encryptionKeyA, encryptionKeyB,
                new Integer(rfc2833PayloadType), mixingMode, mixingParty });
        }

        public int updateEgressChannelPacketPeriod(int groupId, int callId, CallHandle callHandle,
                int mediaId, int payloadType, int packetPeriod)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_UPDATE_EGRESS_CHANNEL_PACKET_PERIOD, new Object[] { new Integer(groupId),
                new Integer(callId), callHandle, new Integer(mediaId), new Integer(payloadType),
                new Integer(packetPeriod) });
        }

        public int closeEgressChannel(int groupId, int callId, CallHandle callHandle, int mediaId)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_CLOSE_EGRESS_CHANNEL, new Object[] { new Integer(groupId),
                new Integer(callId), callHandle, new Integer(mediaId) });
        }

        public int[] openIngressChannel(int groupId, int callId, CallHandle callHandle,
                IpAddress remoteAddress, short remotePort, int payloadType, int frameSize,
                boolean lowPower, int dscp, int maskingTimerMode, short encryptionTypeA,
                short encryptionTypeB, byte[] encryptionKeyA, byte[] encryptionKeyB,
                int rfc2833PayloadType, MixingMode mixingMode, MixingParty mixingParty)
            throws MediaManagerException, MethodCanceledException
        {
            // lowPower at index 7 is boxed as Boolean and read with b(); the reply is the int
            // array itself, cast without unboxing.
            return (int[]) call(ID_OPEN_INGRESS_CHANNEL, new Object[] { new Integer(groupId),
                new Integer(callId), callHandle, remoteAddress, new Short(remotePort),
                new Integer(payloadType), new Integer(frameSize), new Boolean(lowPower),
                new Integer(dscp), new Integer(maskingTimerMode), new Short(encryptionTypeA),
                new Short(encryptionTypeB), encryptionKeyA, encryptionKeyB,
                new Integer(rfc2833PayloadType), mixingMode, mixingParty });
        }

        public int closeIngressChannel(int groupId, int callId, CallHandle callHandle, int mediaId)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_CLOSE_INGRESS_CHANNEL, new Object[] { new Integer(groupId),
                new Integer(callId), callHandle, new Integer(mediaId) });
        }

        public int openHootNHollerEgressChannel(int egressAddr, int ingressAddr, int localPort,
                int remotePort, IpAddress ipAddress, short port, int packetPeriod)
            throws MediaManagerException, MethodCanceledException
        {
            // Hoot-n-holler channels take no call handle; port is the only Short among the seven
            // arguments, at index 5.
            return intCall(ID_OPEN_HOOTNHOLLER_EGRESS_CHANNEL, new Object[] { new Integer(egressAddr),
                new Integer(ingressAddr), new Integer(localPort), new Integer(remotePort), ipAddress,
                new Short(port), new Integer(packetPeriod) });
        }

        public int closeHootNHollerEgressChannel(int hsmCallRef, int hsmIvrPortRef)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_CLOSE_HOOTNHOLLER_EGRESS_CHANNEL, new Object[] { new Integer(hsmCallRef),
                new Integer(hsmIvrPortRef) });
        }

        public int openHootNHollerIngressChannel(int egressAddr, int ingressAddr, int localPort,
                int remotePort, IpAddress ipAddress, short port, boolean srtpEnable)
            throws MediaManagerException, MethodCanceledException
        {
            // Same layout as the egress open except index 6, where a Boolean srtpEnable replaces
            // the Integer packet period; the dispatcher reads it with b().
            return intCall(ID_OPEN_HOOTNHOLLER_INGRESS_CHANNEL, new Object[] { new Integer(egressAddr),
                new Integer(ingressAddr), new Integer(localPort), new Integer(remotePort), ipAddress,
                new Short(port), new Boolean(srtpEnable) });
        }

        public int closeHootNHollerIngressChannel(int hsmCallRef, int hsmIvrPortRef)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_CLOSE_HOOTNHOLLER_INGRESS_CHANNEL, new Object[] { new Integer(hsmCallRef),
                new Integer(hsmIvrPortRef) });
        }

        public int startTone(ToneType tone, ToneDirection direction, int streamId, boolean track)
            throws MediaManagerException, MethodCanceledException
        {
            // The ToneType and ToneDirection objects pass as they are; only the stream id and the
            // track flag are boxed.
            return intCall(ID_START_TONE, new Object[] { tone, direction, new Integer(streamId),
                new Boolean(track) });
        }

        public int stopTone(ToneType tone, int streamId)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_STOP_TONE, new Object[] { tone, new Integer(streamId) });
        }

        public int startCustomTone(short toneId, short[] frequencies, int callId, short[] amplitudes,
                short[] durations, ToneDirection direction, boolean track)
            throws MediaManagerException, MethodCanceledException
        {
            // The three short arrays travel as arrays, while toneId is boxed as a Short at index
            // 0.
            return intCall(ID_START_CUSTOM_TONE, new Object[] { new Short(toneId), frequencies,
                new Integer(callId), amplitudes, durations, direction, new Boolean(track) });
        }

        public int toneInit(int callId)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_TONE_INIT, new Object[] { new Integer(callId) });
        }

        public void toneSetSeq(int callId, int[] sequence)
            throws MediaManagerException, MethodCanceledException
        {
            // The returned object is ignored because the dispatcher stores null for this ID.
            call(ID_TONE_SET_SEQ, new Object[] { new Integer(callId), sequence });
        }

        public int toneCommon(int callId, int cmd, int ret)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_TONE_COMMON, new Object[] { new Integer(callId), new Integer(cmd),
                new Integer(ret) });
        }

        public int setSpeakerMode(boolean on)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_SET_SPEAKER_MODE, new Object[] { new Boolean(on) });
        }

        public int setDtmfConfig(int dsp)
            throws MediaManagerException, MethodCanceledException
        {
            return intCall(ID_SET_DTMF_CONFIG, new Object[] { new Integer(dsp) });
        }

        public int setMicMode(boolean on, boolean muteFeature)
            throws MediaManagerException, MethodCanceledException
        {
            // Both flags are boxed as Boolean in the order on, muteFeature, and read back as
            // b(a[0]) and b(a[1]).
            return intCall(ID_SET_MIC_MODE, new Object[] { new Boolean(on), new Boolean(muteFeature) });
        }
    }

    /**
     * Message dispatcher that forwards messages to a particular IMediaManagerStreaming object.
     */
    public static final class Dispatcher implements MessageSink
    {
        /**
         * The implementation that every dispatched message is applied to; it is fixed at
         * construction.
         */
        private final IMediaManagerStreaming listener;

        public Dispatcher(IMediaManagerStreaming l)
        {
            listener = l;
        }

        public void sinkMessage(Message msg)
        {
            // Serialize dispatch on the MediaTermination class lock
            synchronized (MediaTermination.class)
            {
                // Delegates to the static form; only this instance path takes the MediaTermination
                // lock, so callers of the static method run without it.
                sinkMessage(listener, msg);
            }
        }

        /**
         * Unboxing helpers that mirror the Proxy's boxing: each throws ClassCastException if an
         * argument was boxed as another type, and NullPointerException if it is null.
         */
        private static int i(Object o) { return ((Integer) o).intValue(); }
        private static short s(Object o) { return ((Short) o).shortValue(); }
        private static boolean b(Object o) { return ((Boolean) o).booleanValue(); }

        /**
         * Messages of another family are ignored. An unknown method ID cancels the caller's
         * result instead of leaving it waiting.
         */
        public static void sinkMessage(IMediaManagerStreaming l, Message msg)
        {
            // Compares family IDs rather than family objects, so any message whose family reports
            // 0xA02 passes; other messages are left untouched.
            if (msg.getFamily().getID() != FAMILY.getID())
            {
                return;
            }
            // The cast relies on every message of this family being a
            // MediaInterfaceStreamingMessage.
            MediaInterfaceStreamingMessage m = (MediaInterfaceStreamingMessage) msg;
            Object[] a = m.args;
            // Stays null for toneSetSeq, the one case that produces no value.
            Object result = null;
            try
            {
                // m.getID() is the short that the Proxy passed to the message constructor.
                switch (m.getID())
                {
                case Proxy.ID_RESERVE_CHANNEL:
                    result = new Integer(l.reserveChannel(i(a[0]), i(a[1]), i(a[2]), s(a[3])));
                    break;
                case Proxy.ID_RELEASE_CHANNEL:
                    result = new Integer(l.releaseChannel(i(a[0]), i(a[1]), i(a[2])));
                    break;
                case Proxy.ID_OPEN_EGRESS_CHANNEL:
                    // Wrapped in a Short to match the Proxy's cast; an Integer here would fail
                    // there.
                    result = new Short(l.openEgressChannel(i(a[0]), i(a[1]), (CallHandle) a[2], i(a[3]),
                        i(a[4]), s(a[5]), (IpAddress) a[6], (int[]) a[7], i(a[8]), i(a[9]), s(a[10]),
                        s(a[11]), (byte[]) a[12], (byte[]) a[13], i(a[14]), (MixingMode) a[15],
                        (MixingParty) a[16]));
                    break;
                case Proxy.ID_UPDATE_EGRESS_CHANNEL_AUDIO:
                    result = new Integer(l.updateEgressChannelAudio(i(a[0]), i(a[1]), (CallHandle) a[2],
                        i(a[3]), i(a[4]), i(a[5]), i(a[6]), s(a[7]), s(a[8]), (byte[]) a[9],
                        (byte[]) a[10], i(a[11]), (MixingMode) a[12], (MixingParty) a[13]));
                    break;
                case Proxy.ID_UPDATE_EGRESS_CHANNEL_PACKET_PERIOD:
                    result = new Integer(l.updateEgressChannelPacketPeriod(i(a[0]), i(a[1]),
                        (CallHandle) a[2], i(a[3]), i(a[4]), i(a[5])));
                    break;
                case Proxy.ID_CLOSE_EGRESS_CHANNEL:
                    result = new Integer(l.closeEgressChannel(i(a[0]), i(a[1]), (CallHandle) a[2], i(a[3])));
                    break;
                case Proxy.ID_OPEN_INGRESS_CHANNEL:
                    // The array result is stored directly, with no wrapper.
                    result = l.openIngressChannel(i(a[0]), i(a[1]), (CallHandle) a[2], (IpAddress) a[3],
                        s(a[4]), i(a[5]), i(a[6]), b(a[7]), i(a[8]), i(a[9]), s(a[10]), s(a[11]),
                        (byte[]) a[12], (byte[]) a[13], i(a[14]), (MixingMode) a[15], (MixingParty) a[16]);
                    break;
                case Proxy.ID_CLOSE_INGRESS_CHANNEL:
                    result = new Integer(l.closeIngressChannel(i(a[0]), i(a[1]), (CallHandle) a[2], i(a[3])));
                    break;
                case Proxy.ID_OPEN_HOOTNHOLLER_EGRESS_CHANNEL:
                    result = new Integer(l.openHootNHollerEgressChannel(i(a[0]), i(a[1]), i(a[2]), i(a[3]),
                        (IpAddress) a[4], s(a[5]), i(a[6])));
                    break;
                case Proxy.ID_CLOSE_HOOTNHOLLER_EGRESS_CHANNEL:
                    result = new Integer(l.closeHootNHollerEgressChannel(i(a[0]), i(a[1])));
                    break;
                case Proxy.ID_OPEN_HOOTNHOLLER_INGRESS_CHANNEL:
                    result = new Integer(l.openHootNHollerIngressChannel(i(a[0]), i(a[1]), i(a[2]), i(a[3]),
                        (IpAddress) a[4], s(a[5]), b(a[6])));
                    break;
                case Proxy.ID_CLOSE_HOOTNHOLLER_INGRESS_CHANNEL:
                    result = new Integer(l.closeHootNHollerIngressChannel(i(a[0]), i(a[1])));
                    break;
                case Proxy.ID_START_TONE:
                    result = new Integer(l.startTone((ToneType) a[0], (ToneDirection) a[1], i(a[2]), b(a[3])));
                    break;
                case Proxy.ID_STOP_TONE:
                    result = new Integer(l.stopTone((ToneType) a[0], i(a[1])));
                    break;
                case Proxy.ID_START_CUSTOM_TONE:
                    result = new Integer(l.startCustomTone(s(a[0]), (short[]) a[1], i(a[2]), (short[]) a[3],
                        (short[]) a[4], (ToneDirection) a[5], b(a[6])));
                    break;
                case Proxy.ID_TONE_INIT:
                    result = new Integer(l.toneInit(i(a[0])));
                    break;
                case Proxy.ID_TONE_SET_SEQ:
                    l.toneSetSeq(i(a[0]), (int[]) a[1]);
                    break;
                case Proxy.ID_TONE_COMMON:
                    result = new Integer(l.toneCommon(i(a[0]), i(a[1]), i(a[2])));
                    break;
                case Proxy.ID_SET_SPEAKER_MODE:
                    result = new Integer(l.setSpeakerMode(b(a[0])));
                    break;
                case Proxy.ID_SET_DTMF_CONFIG:
                    result = new Integer(l.setDtmfConfig(i(a[0])));
                    break;
                case Proxy.ID_SET_MIC_MODE:
                    result = new Integer(l.setMicMode(b(a[0]), b(a[1])));
                    break;
                default:
                    // Thrown inside this method's own try, so the MethodCanceledException catch
                    // below cancels the result.
                    throw new MethodCanceledException(); // unknown method ID
                }
                // Reached only when the case returned normally; setResult is what releases the
                // proxy thread waiting in getResult.
                m.result.setResult(result);
            }
            catch (MediaManagerException mme)
            {
                // The exception is handed to the caller, whose getResult rethrows it, instead of
                // propagating out of sinkMessage.
                m.result.setException(mme);
            }
            catch (MethodCanceledException mce)
            {
                // Both an unknown ID and a cancellation raised by the implementation end here; the
                // result is cancelled rather than given a value.
                m.result.cancel();
            }
        }
    }
}
