/*
 * Delivers zoom requests, each carrying a KeyAction, as one-way messages. Proxy wraps the action
 * in a ParamMessage under FAMILY and ID_ZOOM and hands it to its sink without waiting. Dispatcher
 * checks the family ID, casts parameter 1 back to KeyAction and calls zoom on the wrapped
 * listener. Anything else is dropped silently.
 */
package cip.mmgr;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.userio.KeyAction;

public interface IMediaZoomListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID()
        { return FAMILY_ID; }

        public InterfaceProxy createProxy(MessageSink sink)
        { return new Proxy(sink); }
    };

    /**
     * Called whenever the user is provided a request to zoom
     */

    void zoom(KeyAction action);

    public static final class Dispatcher implements MessageSink
    {
	private final IMediaZoomListener listener;

	public Dispatcher(IMediaZoomListener listener)
	{
	    this.listener = listener;
	}

	public void sinkMessage(Message message)
	{
	    sinkMessage(listener, message);
	}

	static public void sinkMessage(IMediaZoomListener listener, Message message)
	{
	    if (message.getFamily().getID() == FAMILY.getID())
	    {
		ParamMessage paramMessage = (ParamMessage)message;

		switch (message.getID())
		{
		    case Proxy.ID_ZOOM:
			listener.zoom((KeyAction)paramMessage.getParam1());
			break;
		    default:
			break;
		}
	    }
	}
    }

    public static final class Proxy extends InterfaceProxy implements IMediaZoomListener
    {
	public Proxy(MessageSink sink)
	{
	    super(sink);
	}

	public void zoom(KeyAction action)
	{
	    getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_ZOOM, action));
	}

	/**
	 * Equal to the pan message ID, which is allowed because the two use different family IDs.
	 */
	private static final short ID_ZOOM   = 0x1;
    }

    public static final short FAMILY_ID    = 0xA0A;
}
