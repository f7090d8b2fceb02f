package cip.mmgr;

import cip.callagent.CallHandle;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * <code>IMediaManagerListener</code> defines a listener
 * interface for media events.
 * The implementer(s) of this interface listen to the events like start
 * or stop streaming audio, tone, ringer etc. on the egress or ingress path.
 *
 */
public interface IMediaManagerListener
    extends Interface
{
    /** Ingress audio stream*/
    public static final int INGRESS_STREAM = 1;

    /** Egress audio stream */
    public static final int EGRESS_STREAM = 2;

    /** Unicast audio stream */
    public static final int UNICAST_STREAM = 1;

    /** Multicast audio stream */
    public static final int MULTICAST_STREAM = 2;

    /** Message family. */
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        // Family IDs must be distinct across listeners; dispatchers filter on this value.
        public short getID()
        {
            return 0x0A00;
        }

        public InterfaceProxy createProxy(MessageSink aSink)
        {
            return new Proxy(aSink);
        }
    };

    /**
     * Starts playing a tone.
     *
     * @param type   Tone type: "-1:network busy","-2:call waiting audible","-3:error",
                     other values are tone ID.
     * @param action Play mode: local endpoint, remote endpoint, or a pattern of ting-tings.
     * @param mode   Play path: egress audio stream, ingress audio stream, or local audio
                     output (speaker, headset, etc.)
     */
    public void startTone(int type,
                          int action,
                          int mode);

    /**
     * Stops playing a tone.
     *
     * @param action Play mode: local endpoint, remote endpoint, or a pattern of ting-tings.
     * @param mode   Play path: egress audio stream, ingress audio stream, or local audio
                     output (speaker, headset, etc.)
     */
    public void stopTone(int action,
                         int mode);

    /**
     * Plays a ringer.
     *
     * @param type   Ring type: ring, off-hook, ring-2, ring-3, ring-4, ring-5, ring-6
     * @param action Play mode: ring once, ring-back, ring-intercom, stutter.
     * @param mode   Play path: egress audio stream, ingress audio stream, or local audio
                      output (speaker, headset, etc.)
     */
    public void startRinger(int type,
                            int action,
                            int mode);

    /**
     * Stops playing a ringer.
     */
    public void stopRinger();

    /**
     * Creates and starts the media stream.
     *
     * @param aCallHandle The {@link CallHandle} of the call for
     *                    which media stream should be created
     * @param aDirection  Direction of the stream (Ingress, Egress)
     * @param aCastType   Type of the stream (Unicast, Multicast)
     * @param aRemoteAddr Address where stream has to be sent(egress)
     * @param aLocalAddr  Address from where stream is received(ingress)
     * @param aRemotePort The port of the remote Address
     * @param aLocalPort  The port of the local address
     * @param aCodec      The codec type
     * @param aPacketTime Samples taken in the packet
     * @param aTOS        The TOS value of the stream
     *
     */
    public void startStream(CallHandle   aCallHandle,
                            int          aDirection,
                            int          aCastType,
                            String       aRemoteAddr,
                            String       aLocalAddr,
                            short        aRemotePort,
                            short        aLocalPort,
                            int          aCodec,
                            int          aPacketTime,
                            int          aTOS,
                            int          aSSRC,
                            int          aSamplingRate);

    /**
     * Stop the stream.
     *
     * @param aCallHandle The {@link CallHandle} of the call for
     *                    which media stream should be stopped
     * @param aDirection  Direction of the stream (Ingress, Egress)
     *
     */
    public void stopStream(CallHandle aCallHandle, int aDirection);

    /**
     * The <code>MediaManagerMessage</code> is an extension of <code>ParamMessage</code>
     * to support up to twelve parameters.
     */
    public final class MediaManagerMessage
        extends ParamMessage
    {
        private Object param8;
        private Object param9;
        private Object param10;
        private Object param11;
        private Object param12;

        public MediaManagerMessage(Object aSource, short aID, Object aParam1, Object aParam2,
                                   Object aParam3, Object aParam4, Object aParam5, Object aParam6,
                                   Object aParam7, Object aParam8, Object aParam9, Object aParam10,
                                   Object aParam11, Object aParam12)
        {
            // Always tagged with this FAMILY, so the Dispatcher's family check accepts it.
            super(FAMILY,aSource,aID,aParam1,aParam2,aParam3,aParam4,aParam5,aParam6,aParam7);
            this.param8 = aParam8;
            this.param9 = aParam9;
            this.param10 = aParam10;
            this.param11 = aParam11;
            this.param12 = aParam12;
        }
    }

    /**
     * Directs messages received by a {@link MessageSink} to the methods defined by an
     * <code>IMediaManagerListener</code>.
     *
     * @see cip.sys.MessageSink
     */
    public static final class Dispatcher
        implements MessageSink
    {
        private final IMediaManagerListener listener;

        public Dispatcher(IMediaManagerListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message aMessage)
        {
            sinkMessage(listener, aMessage);
        }

        private static void sinkMessage(IMediaManagerListener aListener,
                                        Message aMessage)
        {
            // This sink only knows about messages within the FAMILY.
            if (aMessage.getFamily().getID() == FAMILY.getID())
            {
                // Every message in this family must be a ParamMessage or this cast fails.
                ParamMessage theMessage = (ParamMessage)aMessage;

                switch (aMessage.getID())
                {

                    case Proxy.ID_START_TONE:
                    {
                        aListener.startTone (((Integer)theMessage.getParam1()).intValue(),
                                             ((Integer)theMessage.getParam2()).intValue(),
                                             ((Integer)theMessage.getParam3()).intValue());
                        break;
                    }

                    case Proxy.ID_STOP_TONE:
                    {
                        aListener.stopTone (((Integer)theMessage.getParam1()).intValue(),
                                            ((Integer)theMessage.getParam2()).intValue());
                        break;
                    }

                    case Proxy.ID_START_RINGER:
                    {
                        aListener.startRinger (((Integer)theMessage.getParam1()).intValue(),
                                               ((Integer)theMessage.getParam2()).intValue(),
                                               ((Integer)theMessage.getParam3()).intValue());
                        break;
                    }

                    case Proxy.ID_STOP_RINGER:
                    {
                        aListener.stopRinger ();
                        break;
                    }

                    case Proxy.ID_START_STREAM:
                    {
                        // Only ID_START_STREAM messages are built as MediaManagerMessage; sending
                        // that ID in a plain ParamMessage would fail this cast.
                        MediaManagerMessage theStartStreamMessage = (MediaManagerMessage)aMessage;

                        // Parameter order must match the Proxy's packing exactly: ports are boxed
                        // as Short and everything numeric else as Integer, so a changed box type
                        // breaks the cast here.
                        aListener.startStream ((CallHandle)theStartStreamMessage.getParam1(),
                                                 ((Integer)theStartStreamMessage.getParam2()).intValue(),
                                                 ((Integer)theStartStreamMessage.getParam3()).intValue(),
                                                 (String)theStartStreamMessage.getParam4(),
                                                 (String)theStartStreamMessage.getParam5(),
                                                 ((Short)theStartStreamMessage.getParam6()).shortValue(),
                                                 ((Short)theStartStreamMessage.getParam7()).shortValue(),
                                                 ((Integer)theStartStreamMessage.param8).intValue(),
                                                 ((Integer)theStartStreamMessage.param9).intValue(),
                                                 ((Integer)theStartStreamMessage.param10).intValue(),
                                                 ((Integer)theStartStreamMessage.param11).intValue(),
                                                 ((Integer)theStartStreamMessage.param12).intValue());
                        break;
                    }

                    case Proxy.ID_STOP_STREAM:
                    {
                        aListener.stopStream ((CallHandle)theMessage.getParam1(),
                                              ((Integer)theMessage.getParam2()).intValue());
                        break;
                    }
                }
            }
        }
    }

    /** <code>Proxy</code> provides IMediaManagerListener proxy */
    public static final class Proxy
        extends InterfaceProxy
        implements IMediaManagerListener
    {
        /**
         * These IDs are the contract between Proxy and Dispatcher; both sides use the same
         * constants, so add new IDs here and a case in the Dispatcher together.
         */
        private static final short ID_START_TONE              = 0x0001;
        private static final short ID_STOP_TONE               = 0x0002;
        private static final short ID_START_RINGER            = 0x0003;
        private static final short ID_STOP_RINGER             = 0x0004;
        private static final short ID_START_STREAM            = 0x0005;
        private static final short ID_STOP_STREAM             = 0x0006;

        public Proxy(MessageSink aSink)
        {
            super(aSink);
        }

        public void startTone(int type,
                              int action,
                              int mode)
        {
            // Primitives are boxed because messages carry Objects; the Dispatcher unboxes them in
            // the same order.
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_START_TONE,
                                                   new Integer(type),
                                                   new Integer(action),
                                                   new Integer(mode)));
        }

        public void stopTone(int action,
                             int mode)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_STOP_TONE,
                                                   new Integer(action),
                                                   new Integer(mode)));
        }


        public void startRinger(int type,
                                int action,
                                int mode)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_START_RINGER,
                                                   new Integer(type),
                                                   new Integer(action),
                                                   new Integer(mode)));
        }

        public void stopRinger()
        {
            // No parameters are sent; the Dispatcher reads none for this ID.
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_STOP_RINGER));
        }

        public void startStream(CallHandle   aCallHandle,
                                int          aDirection,
                                int          aCastType,
                                String       aRemoteAddr,
                                String       aLocalAddr,
                                short        aRemotePort,
                                short        aLocalPort,
                                int          aCodec,
                                int          aPacketTime,
                                int          aTOS,
                                int          aSSRC,
                                int          aSamplingRate)
        {
            // Uses the twelve-parameter message; new String on a null address throws here before
            // anything is sent.
            getSink().sinkMessage(new MediaManagerMessage(this,
                                                          ID_START_STREAM,
                                                          aCallHandle,
                                                          new Integer(aDirection),
                                                          new Integer(aCastType),
                                                          new String(aRemoteAddr),
                                                          new String(aLocalAddr),
                                                          new Short(aRemotePort),
                                                          new Short(aLocalPort),
                                                          new Integer(aCodec),
                                                          new Integer(aPacketTime),
                                                          new Integer(aTOS),
                                                          new Integer(aSSRC),
                                                          new Integer(aSamplingRate)));
        }

        public void stopStream(CallHandle aCallHandle,
                               int         aDirection)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY,
                                                   this,
                                                   ID_STOP_STREAM,
                                                   aCallHandle,
                                                   new Integer(aDirection)));
        }
    }
}
