/*
 * Carries camera key actions through a message sink as one message family. A caller holding a
 * Proxy calls camera, which wraps the KeyAction as the first parameter of a ParamMessage with ID 1
 * and hands it to the sink. On the receiving side a Dispatcher unwraps that message and calls
 * camera on the real listener. The family's createProxy builds the Proxy for a given sink, and the
 * family ID is what the dispatcher checks before casting.
 */
package cip.mmgr;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.userio.KeyAction;

/**
 * Listener for camera key actions.
 */
public interface IMediaCameraListener
    extends Interface
{
    /** Message family. */
    public static final MessageFamily FAMILY = new MessageFamily()
    {
        public short getID()
        {
            return 0x0A08;
        }

        public InterfaceProxy createProxy(MessageSink aSink)
        {
            return new Proxy(aSink);
        }
    };

    public void camera(KeyAction action);

    /**
     * Directs messages received by a {@link MessageSink} to the methods defined by an
     * <code>IMediaCameraListener</code>.
     *
     * @see cip.sys.MessageSink
     */
    public static final class Dispatcher
        implements MessageSink
    {
        private final IMediaCameraListener listener;

        public Dispatcher(IMediaCameraListener listener)
        {
            this.listener = listener;
        }

        public void sinkMessage(Message aMessage)
        {
            sinkMessage(listener, aMessage);
        }

        /**
         * The static form dispatches to any delegate without building a Dispatcher; messages of
         * other families are dropped.
         */
        public static void sinkMessage(IMediaCameraListener aDelegate,
                                       Message aMessage)
        {
            // This sink only knows about messages within the FAMILY.
            if (aMessage.getFamily().getID() == FAMILY.getID())
            {
                // Proxy sends ParamMessage for this family, and the dispatcher casts on that
                // basis.
                ParamMessage theMessage = (ParamMessage)aMessage;

                // Message IDs without a case here are ignored.
                switch (aMessage.getID())
                {

                    case Proxy.ID_CAMERA:
                    {
                        aDelegate.camera((KeyAction)theMessage.getParam1());
                        break;
                    }
                }
            }
        }
    }

    /** <code>Proxy</code> provides IMediaCameraListener proxy */
    public static final class Proxy
        extends InterfaceProxy
        implements IMediaCameraListener
    {
        /**
         * Must match the case in the dispatcher's switch, or camera calls would be dropped on
         * arrival.
         */
        private static final short ID_CAMERA = 0x0001;

        public Proxy(MessageSink aSink)
        {
            super(aSink);
        }

        public void camera(KeyAction action)
        {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CAMERA, action));
        }
    }
}
