package cip.userio;

import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

/**
 * Listens for and handles characters entered on the UI.
 *
 */
public interface ICharKeyListener extends Interface
{
	/**
	 * Same value as the ASCII backspace control character.
	 */
	public static final int 			BACKSPACE_CHARACTER = 8;
	public static final MessageFamily	FAMILY 				= new MessageFamily() {
		public short getID()
		{
			// Family id 1800 identifies this interface's messages; Dispatcher drops messages from
			// any other family.
			return 1800;
		}
		
		public InterfaceProxy createProxy(MessageSink sink)
		{
			return new Proxy(sink);
		}
	};

	/**
	 * Notification of a character that has not been processed by any other listener.
	 * @param character The unique character that was pressed.
	 * @stereotype action
	 */
	public void processCharacter(final char character);
	
	/**
	 * The "back" key was pressed.
	 * @stereotype action
	 */
	public void backspace();
		
	/**
	 * <p>Dispatches events to a listener implementation.</p>
	 */
	public final class Dispatcher implements MessageSink
	{
		private final ICharKeyListener listener;

		/**
		 * Public constructor.
		 * @param listener - implementation of ICharKeyListener
		 */
		public Dispatcher(ICharKeyListener	listener)
		{
			super();
			this.listener = listener;
		}

		/**
		 * @see cip.sys.MessageSink#sinkMessage(cip.sys.Message)
		 */
		public void sinkMessage(Message message)
		{
			try
			{
				sinkMessage(listener, message);
			}
			catch (Exception e)
			{
				if (TraceDefaults.checkLevel(Level.ERROR))
				{
					TraceDefaults.traceInterface.error(
						getClass().getName(),
						"?",
						e.toString());
				}
			}
			finally
			{
				// Releasing in finally returns the pooled message even when the listener throws.
				message.release();
			}
		}
		
		/**
		 * @param message - the target message object
		 */
		private static void sinkMessage(ICharKeyListener listener, Message message) 
		{
			if (message.getFamily().getID() == FAMILY.getID())
			{
				ParamMessage paramMessage = (ParamMessage)message;
				if (message.getID() == Proxy.ID_CHARACTERS_EVENT)
				{
					// Every id other than ID_CHARACTERS_EVENT is handled as backspace.
					listener.processCharacter((Character)paramMessage.getParam1());
				}
				else
	      {
					listener.backspace();
				}
			}
		}
	}
	
	/**
	 * <p>Allow sending events over system transport.</p>
	 */
	public final class Proxy extends InterfaceProxy implements ICharKeyListener
	{
		private static final short ID_CHARACTERS_EVENT = 1;

	    private static final short ID_BACKSPACE_EVENT = 2;

		/**
		 * @param sink The sink for used system message dispatching
		 */
		public Proxy(MessageSink sink)
		{
			super(sink);
		}

		/**
		 * @stereotype action
		 */
	    public void processCharacter(final char character)
	    {
	    	sinkMessage(ID_CHARACTERS_EVENT, Character.valueOf(character));    	    	
	    }
		
		/**
		 * @stereotype action
		 */
	    public void backspace()
	    {
	   		sinkMessage(ID_BACKSPACE_EVENT, null);	    	
	    }
	    
	    private void sinkMessage(short id, Character character)
    	{
   			// When all pooled messages are in use the event is dropped and only logged at info
   			// level, never queued.
   			if (messagePool.isEmpty())
   			{
   				if (TraceDefaults.checkLevel(Level.INFO))
   		        {
   					TraceDefaults.traceInterface.info(getClass().getName(), "?", "Can't process Charkey right now: "+messagePool.toString());
   		        }
   			}
   			else
   			{
   				// get a message from the pool
   				ParamMessage message = (ParamMessage)(messagePool.get());
   				// initialize the message
   				message.setFamily(FAMILY);
   				message.setId(id);
   				message.setSource(this);
   				// A backspace carries no parameter, so param 1 keeps whatever the pooled message
   				// already holds.
   				if (character != null)
   				{
   					message.setParam(1, character);
   				}
   				// sink message to the real object
   				getSink().sinkMessage(message);
   			}    		
    	}
	    
	    private static final int DEFAULT_MSG_POOL_SIZE = 2;

		private static final int DEFAULT_MSG_POOL_MAX = 16;
	    
	    /**
	     * The pool starts with 2 messages and can grow to 16 in flight before input is dropped.
	     */
	    private final ObjectPool	messagePool = new ObjectPool("ICharKeyListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);
	    
	    public void dispose()
	    {
	    	messagePool.dispose();
	    }

	}
}
