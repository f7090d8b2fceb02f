/*
 * Defines the listener for tone, ringer and stream commands and carries calls to it as messages.
 * Each Proxy method builds a ParamMessage with a short ID and boxes its int arguments as Integer
 * in argument order, then passes it to the sink. Dispatcher switches on the same IDs, unboxes the
 * parameters by position and calls the wrapped listener. Sender and receiver therefore agree only
 * through the ID constants in Proxy and the order of the parameters.
 */
package cip.sessionmgr.api;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IMediaManagerListener 
extends Interface
{
	
	public void startTone(int tone, int durationinMs, int destination);
	public void stopTone(int tone, int source);
	public void startRinger(int ringer, int durationinMs, int destination);
	public void stopRinger();
	public void startStream();
	public void stopStream();

	/**
	 * The direction constants and the cast-type constants reuse the values 1 and 2, so an int
	 * alone does not tell which pair it came from.
	 */
	public static final int INGRESS_STREAM = 1;
	public static final int EGRESS_STREAM = 2;
	public static final int UNICAST_STREAM = 1;
	public static final int MULTICAST_STREAM = 2;

	public static final MessageFamily FAMILY = new MessageFamily()
	{
		public short getID()
		{
			return(22020);
		}

		// The message layer uses this factory to get a Proxy that forwards calls on this interface
		// to sink s.
		public InterfaceProxy createProxy(MessageSink s)
		{
			return new Proxy(s);
		}
	};
	public static final class Proxy extends InterfaceProxy implements IMediaManagerListener
	{
		public void startTone(int tone, int durationInMs, int destination)
		{
			// Parameter 1 is the tone, 2 the duration and 3 the destination; Dispatcher reads them
			// back in this order for ID_START_TONE.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_TONE,
												   new Integer(tone), new Integer(durationInMs),
												   new Integer(destination)));
		}

		public void stopTone(int tone, int source)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_TONE,
												   new Integer(tone), new Integer(source)));
		}

		public void startRinger(int ringer, int durationinMs, int destination)
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_RINGER,
												   new Integer(ringer), new Integer(durationinMs),
												   new Integer(destination)));
		}

		public void stopRinger()
		{
			// The stop and stream commands carry no parameters, so only the ID tells them apart.
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_RINGER));
		}

		public void startStream()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_START_STREAM));
		}

		public void stopStream()
		{
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_STOP_STREAM));
		}

		/**
		 * Dispatcher's switch uses these same IDs, so renumbering one here changes which listener
		 * method receives the call.
		 */
		private static final short ID_START_TONE = 1;
		private static final short ID_STOP_TONE = 2;
		private static final short ID_START_RINGER = 3;
		private static final short ID_STOP_RINGER = 4;
		private static final short ID_START_STREAM = 5;
		private static final short ID_STOP_STREAM = 6;

		public Proxy(MessageSink sink)
		{
			super(sink);
		}
	}
	public static final class Dispatcher implements MessageSink
    {
	
		public Dispatcher(IMediaManagerListener listener)
        {
			this.listener = listener;
        }
		public void sinkMessage(Message message)
		{
			sinkMessage(listener, message);
		}
		/**
		 * Messages of another family are ignored; for this family, the message ID picks the
		 * listener method, and each getParamN is unboxed with an Integer cast.
		 */
		private static void sinkMessage(IMediaManagerListener listener, Message message)
		{
			if(message.getFamily().getID() == FAMILY.getID())
			{
				ParamMessage pm = (ParamMessage)message;
				switch(message.getID())
				{
				case Proxy.ID_START_TONE:
					listener.startTone(
						((Integer)pm.getParam1()).intValue(),
						((Integer)pm.getParam2()).intValue(),
						((Integer)pm.getParam3()).intValue());
					break;
				case Proxy.ID_STOP_TONE:
					listener.stopTone(
						((Integer)pm.getParam1()).intValue(),
						((Integer)pm.getParam2()).intValue());
					break;
				case Proxy.ID_START_RINGER:
					listener.startRinger(
						((Integer)pm.getParam1()).intValue(),
						((Integer)pm.getParam2()).intValue(),
						((Integer)pm.getParam3()).intValue());
					break;
				case Proxy.ID_STOP_RINGER:
					listener.stopRinger();
					break;
				case Proxy.ID_START_STREAM:
					listener.startStream();
					break;
				case Proxy.ID_STOP_STREAM:
					listener.stopStream();
					break;
                                        
                                // An unknown ID within this family is dropped silently.
                                default:
                                        break;							
				}
			}
		}
		private final IMediaManagerListener listener;
	}


}
