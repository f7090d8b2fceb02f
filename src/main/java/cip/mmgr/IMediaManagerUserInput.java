/*
 * Exposes DTMF tone on, off and burst requests as a message-based call interface. A caller uses
 * Proxy, which packs each call and its arguments into a MediaInterfaceUserInputMessage, hands it
 * to a MessageSink and then blocks in getResult. On the provider side, Dispatcher accepts only
 * messages whose family ID matches FAMILY_ID, switches on the message ID to call the real
 * implementation, and stores the int result, the MediaManagerException or a cancellation in the
 * message's shared InterfaceMethodResult, which releases the waiting caller. FAMILY ties the two
 * sides together by creating a Proxy for any sink.
 */
package cip.mmgr;

import cip.app.KeypadKey;
import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * This interface defines the DTMF capability of the Media Manager
 * Service (IMediaManager).
 */
public interface IMediaManagerUserInput extends Interface
{
    public static final MessageFamily FAMILY = new MessageFamily() {
        public short getID()
        { return FAMILY_ID; }

        public InterfaceProxy createProxy(MessageSink sink)
        { return new Proxy(sink); }
    };

    int dtmfOn(KeypadKey key, ToneDirection direction)
	throws MediaManagerException, MethodCanceledException;

    int dtmfOff()
	throws MediaManagerException, MethodCanceledException;

    int dtmfBurst(KeypadKey key, ToneDirection direction, int duration)
	throws MediaManagerException, MethodCanceledException;

    public static final class Dispatcher implements MessageSink
    {
	private final IMediaManagerUserInput listener;

	public Dispatcher(IMediaManagerUserInput listener)
	{
	    this.listener = listener;
	}

	public void sinkMessage(Message message)
	{
	    // Calls through a Dispatcher instance hold the MediaTermination class lock, so they cannot
	    // interleave with other code that locks that class; the static overload takes no lock
	    // itself.
	    synchronized(MediaTermination.class)
	    {
		sinkMessage(listener, message);
	    }
	}

	static public void sinkMessage(IMediaManagerUserInput input, Message message)
	{
	    // Messages of any other family are ignored, and their result object is left untouched.
	    if (message.getFamily().getID() == FAMILY.getID())
	    {
		MediaInterfaceUserInputMessage userInputMessage =
		    (MediaInterfaceUserInputMessage)message;

		try
		{
		    MediaInterfaceUserInputMessage msg =
			(MediaInterfaceUserInputMessage)message;

		    switch (message.getID())
		    {
			case Proxy.ID_DTMF_ON:
			    msg.setIntResult(input.dtmfOn((KeypadKey)msg.getParam1(),
							  (ToneDirection)msg.getParam2()));
			    break;

			case Proxy.ID_DTMF_OFF:
			    msg.setIntResult(input.dtmfOff());
			    break;

			case Proxy.ID_DTMF_BURST:
			    msg.setIntResult(input.dtmfBurst((KeypadKey)msg.getParam1(),
							     (ToneDirection)msg.getParam2(),
							     ((Integer)msg.getParam3()).intValue()));
			    break;

			default:
			    // An unknown message ID is handled like a cancellation, so the caller blocked in
			    // getResult is released through cancel instead of waiting.
			    throw new MethodCanceledException();
		    }
		}
		catch (MediaManagerException ex)
		{
		    userInputMessage.setException(ex);
		}
		catch (MethodCanceledException ex)
		{
		    // Cancelling the shared result is how the requestor side learns that the call was
		    // abandoned.
		    userInputMessage.result.cancel();
		}
	    }
	}
    }

    public static final class Proxy extends InterfaceProxy implements IMediaManagerUserInput
    {
	public Proxy(MessageSink sink)
	{
	    super(sink);
	}

	public int dtmfOn(KeypadKey key, ToneDirection direction)
	    throws MediaManagerException, MethodCanceledException
	{
	    MediaInterfaceUserInputMessage msg =
		new MediaInterfaceUserInputMessage(this, ID_DTMF_ON, key, direction);

	    getSink().sinkMessage(msg);

	    return msg.getResult();
	}

	public int dtmfOff()
	    throws MediaManagerException, MethodCanceledException
	{
	    MediaInterfaceUserInputMessage msg =
		new MediaInterfaceUserInputMessage(this, ID_DTMF_OFF);

	    getSink().sinkMessage(msg);

	    return msg.getResult();
	}

	public int dtmfBurst(KeypadKey key, ToneDirection direction, int duration)
	    throws MediaManagerException, MethodCanceledException
	{
	    MediaInterfaceUserInputMessage msg =
		new MediaInterfaceUserInputMessage(this, ID_DTMF_BURST, key, direction, new Integer(duration));

	    getSink().sinkMessage(msg);

	    return msg.getResult();
	}

	/**
	 * Proxy and Dispatcher must agree on these IDs, which only need to be unique within FAMILY_ID.
	 */
	private static final short ID_DTMF_ON             = 5;
	private static final short ID_DTMF_OFF            = 6;
	private static final short ID_DTMF_BURST          = 7;
    }

    public static final class MediaInterfaceUserInputMessage extends ParamMessage
    {
        public final InterfaceMethodResult result =
	    new InterfaceMethodResult();

        public MediaInterfaceUserInputMessage(Object sender, short id)
        {
	    super(FAMILY, sender, id);
        }

        public MediaInterfaceUserInputMessage(Object sender, short id, Object param1)
        {
	    super(FAMILY, sender, id, param1);
        }

        public MediaInterfaceUserInputMessage(Object sender, short id, Object param1, Object param2)
        {
	    super(FAMILY, sender, id, param1, param2);
        }

        public MediaInterfaceUserInputMessage(Object sender, short id, Object param1, Object param2, Object param3)
        {
	    super(FAMILY, sender, id, param1, param2, param3);
        }

	// Invoked by the provider

        public void setException(MediaManagerException exception)
        {
	    this.result.setException(exception);
        }

	public void setIntResult(int result)
	{
	    this.result.setResult(new Integer(result));
	}

        // Invoked by the requestor

	public int getResult()
	    throws MediaManagerException, MethodCanceledException
        {
	    // waitComplete blocks until the provider fills the result. On true, the stored value is
	    // the Integer set by setIntResult. On false, it is cast back to the MediaManagerException
	    // stored by setException.
	    if (this.result.waitComplete())
	    {
		return ((Integer)result.getResult()).intValue();
	    }
	    else
	    {
		throw (MediaManagerException)this.result.getResult();
	    }
        }
    }

    public static final short FAMILY_ID               = 0xA01;
}
