/*
 * Delivers pan requests, each carrying a KeyAction, as one-way messages. Proxy wraps the action in
 * a ParamMessage under FAMILY and ID_PAN and hands it to its sink without waiting for any result.
 * Dispatcher checks the family ID, casts parameter 1 back to KeyAction and calls pan on the
 * wrapped listener. Messages with another family or ID are dropped silently.
 */
package cip.mmgr;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.userio.KeyAction;

public interface IMediaPanListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID()
        { return FAMILY_ID; }

        public InterfaceProxy createProxy(MessageSink sink)
        { return new Proxy(sink); }
    };

    /**
     * Called whenever the user is provided a request to pan
     */

    void pan(KeyAction action);

    public static final class Dispatcher implements MessageSink
    {
	private final IMediaPanListener listener;

	public Dispatcher(IMediaPanListener listener)
	{
	    this.listener = listener;
	}

	public void sinkMessage(Message message)
	{
	    sinkMessage(listener, message);
	}

	static public void sinkMessage(IMediaPanListener listener, Message message)
	{
	    if (message.getFamily().getID() == FAMILY.getID())
	    {
		ParamMessage paramMessage = (ParamMessage)message;

		switch (message.getID())
		{
		    case Proxy.ID_PAN:
			listener.pan((KeyAction)paramMessage.getParam1());
			break;
		    default:
			break;
		}
	    }
	}
    }

    public static final class Proxy extends InterfaceProxy implements IMediaPanListener
    {
	public Proxy(MessageSink sink)
	{
	    super(sink);
	}

	public void pan(KeyAction action)
	{
	    getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PAN, action));
	}

	/**
	 * ID_PAN only has to be unique within this family, so it can share the value 1 with message
	 * IDs of other families.
	 */
	private static final short ID_PAN   = 0x1;
    }

    /**
     * Dispatcher compares incoming messages against this ID to decide whether to handle them.
     */
    public static final short FAMILY_ID    = 0xA0B;
}
