/*
 * Tells a listener that a MediaRingerRequest has finished, passing the request itself so the
 * listener can tell which ringer ended. Proxy posts a ParamMessage with ID_RINGER_COMPLETED to its
 * sink and returns at once. Dispatcher checks the family, casts parameter 1 back to
 * MediaRingerRequest and calls ringerCompleted. The nested Source type gives a typed way to add
 * and remove these listeners; MediaRingerRequest implements it for its single listener.
 */
package cip.mmgr;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IMediaRingerRequestListener extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID()
        { return FAMILY_ID; }

        public InterfaceProxy createProxy(MessageSink sink)
        { return new Proxy(sink); }
    };

    /**
     * Narrows EventSource with add and remove methods typed to this listener.
     */
    interface Source extends EventSource
    {
	void addListener(IMediaRingerRequestListener listener);
	void removeListener(IMediaRingerRequestListener listener);
    }

    void ringerCompleted(MediaRingerRequest ringerRequest);

    public static final class Dispatcher implements MessageSink
    {
	private final IMediaRingerRequestListener listener;

	public Dispatcher(IMediaRingerRequestListener listener)
	{
	    this.listener = listener;
	}

	public void sinkMessage(Message message)
	{
	    sinkMessage(listener, message);
	}

	static public void sinkMessage(IMediaRingerRequestListener listener, Message message)
	{
	    if (message.getFamily().getID() == FAMILY.getID())
	    {
		ParamMessage paramMessage = (ParamMessage)message;

		switch (message.getID())
		{
		    case Proxy.ID_RINGER_COMPLETED:
			listener.ringerCompleted((MediaRingerRequest)paramMessage.getParam1());
			break;

		    default:
			// Other IDs in this family are ignored, so a sender using an unknown ID gets no error.
			break;
		}
	    }
	}
    }

    public static final class Proxy extends InterfaceProxy implements IMediaRingerRequestListener
    {
	public Proxy(MessageSink sink)
	{
	    super(sink);
	}

	public void ringerCompleted(MediaRingerRequest ringerRequest)
	{
	    getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RINGER_COMPLETED, ringerRequest));
	}

	private static final short ID_RINGER_COMPLETED   = 0x01;
    }

    public static final short FAMILY_ID      = 0xA03;
}
