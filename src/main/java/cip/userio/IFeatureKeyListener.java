package cip.userio;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

/**
 * <p>Listen to feature key notifications.</p>
 * 
 */
public interface IFeatureKeyListener extends Interface 
{
    /** The message family to use with system transport. */
    public static final MessageFamily	FAMILY = new MessageFamily()
    {

		public short getID()
		{
			// Family id 1804 must differ from the other listener families such as 1800.
			return 1804;
		}
	    
    	public InterfaceProxy createProxy(MessageSink sink)
        {
    		return new Proxy(sink);
        }
    };
    
    /**
     * A notification about a feature key event from the keyboard.
     * @param aFeatureKey One of the FUNCTIONKEY EventTypes.
     * @param status The key action of the feature key.
     */
    public void processFeatureKey(int aFeatureKey, KeyAction status);
    
    public interface Source extends EventSource
    {
        void addListener(IFeatureKeyListener listener);
    
        void removeListener(IFeatureKeyListener listener);
    }

	/**
	 * <p>Dispatches events to a listener implementation.</p>
	 */
	public final class Dispatcher implements MessageSink
	{
		private final IFeatureKeyListener listener;

		/**
		 * Public constructor.
		 * @param listener - implementation of IFeatureKeyListener
		 */
		public Dispatcher(IFeatureKeyListener listener)
	    {
	        this.listener = listener;
	    }

		/**
		 * @see cip.sys.MessageSink#sinkMessage(cip.sys.Message)
		 */
		public void sinkMessage(Message message)
		{
			try {
				sinkMessage(listener, message);
			} catch (Exception e) {
				if (TraceDefaults.checkLevel(Level.ERROR)) {
					TraceDefaults.traceInterface.error(getClass().getName(), "?", e.toString());
				}
			} finally {
				message.release();
			}
		}

		/**
		 * 
		 * @param message - the target message object
		 */
		private static void sinkMessage(IFeatureKeyListener listener, Message message) {
			if (message.getFamily().getID() == FAMILY.getID()) {
				ParamMessage msg = (ParamMessage)message;
                // Param 1 must be an Integer key id and param 2 a KeyAction, or the cast throws
                // and the event is only logged.
                listener.processFeatureKey(((Integer)msg.getParam1()).intValue(), (KeyAction)msg.getParam2());
			}
		}
	}

	/**
	 * <p>Allow sending events over system transport.</p>
	 */
	public final class Proxy extends InterfaceProxy implements IFeatureKeyListener
	{
	    private static final short ID_FEATUREKEY_EVENT = 1;
	    private static final int DEFAULT_MSG_POOL_SIZE = 4;
		/**
		 * Size and max are both 4, so at most four feature key events can be outstanding and the
		 * fifth is dropped.
		 */
		private static final int DEFAULT_MSG_POOL_MAX = 4;
	    private final ObjectPool	messagePool = new ObjectPool("IFeatureKeyListener", ParamMessage.class, DEFAULT_MSG_POOL_SIZE, DEFAULT_MSG_POOL_MAX);

		/**
		 * @param sink The sink for used system message dispatching
		 */
		public Proxy(MessageSink sink) 
		{
			super(sink);
		}

	   	/**
		* Redirect
    	* @see cip.userio.IFeatureKeyListener#processFeatureKey(int, KeyAction)
    	*/
	   public void processFeatureKey(int aFeatureKey, KeyAction status)
	   {
   			if (messagePool.isEmpty())
   			{
   				if (TraceDefaults.checkLevel(Level.INFO))
   		        {
					TraceDefaults.traceInterface.info(getClass().getName(), "?", "Can't process FeatureKey right now: "+messagePool.toString());
   		        }
   			}
	   	    else
	   	    {
	   	    	// get a message from the pool
	   	        ParamMessage message = (ParamMessage)(messagePool.get());
	   	        // initialize the message
	   	        message.setFamily(FAMILY);
	   	        message.setId(ID_FEATUREKEY_EVENT);
	   	        message.setSource(this);
	   	        // The key id is boxed so it can travel as a message parameter; the dispatcher
	   	        // unboxes it again.
	   	        message.setParam(1, new Integer(aFeatureKey));
	   	        message.setParam(2, status);
	   	        // sink message to the real object
	   	        getSink().sinkMessage(message);
	    	 }
	    }

		public void dispose()
	    {
	    	messagePool.dispose();
	    }
	}

}
