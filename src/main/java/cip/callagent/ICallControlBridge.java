/*
 * Offers yes/no queries about the call state of a line, plus a ringer update, as request messages
 * that carry their own result slot across a message sink. A Proxy builds a
 * CCBridgeInterfaceMessage holding a command ID and boxed arguments, passes it to its sink and
 * then waits on that same message for a Boolean answer. A Dispatcher on the other side runs the
 * matching listener method and writes the answer, an exception or a cancellation into the message.
 * The message object is the only state the two ends share.
 */
package cip.callagent;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;

/**
 * Call tracking interface to respond when an Interface Method is called.
 */
public interface ICallControlBridge extends Interface
{
    /**
     * Family ID 0x010C, which is 268; FAMILY reports it, and the Dispatcher's filter compares
     * incoming messages against it.
     */
    short ID_FAMILY = 0x010C;
    
    /** timeout to return true / false. */
    short TIMEOUT = 2000;
    /** time to sleep between loop events. */
    short SLEEP_INTERVAL = 50;
     
    // support classes
    public final static MessageFamily FAMILY = new MessageFamily()
        {
            public short getID()
            {
                return ID_FAMILY;
            }

            public InterfaceProxy createProxy(MessageSink sink)
            {
                return new Proxy(sink);
            }
        };

    /**
     * A request message that also carries its reply: the dispatcher fills the result field and the
     * proxy that created the message reads it, so the same instance must reach both ends.
     */
    final static class CCBridgeInterfaceMessage extends ParamMessage
    {
        /**
         * Final and created for each message, so every request has its own completion state.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();
        
        public CCBridgeInterfaceMessage(Object sender, short command)
        {
            super(FAMILY, sender, command);
        }
        
        public CCBridgeInterfaceMessage(Object sender, short command, Object param)
        {
            super(FAMILY, sender, command, param);
        }
        
        public CCBridgeInterfaceMessage(Object sender, short command, Object param1, Object param2)
        {
            super(FAMILY, sender, command, param1, param2);
        }
        
        public void setException(CallControlBridgeException e)
        {
            result.setException(e);
        }
        
        /**
         * Boxes the answer into the result slot, which getBooleanResult unboxes after a successful
         * wait.
         */
        public void setBooleanResult(boolean result)
        {
            this.result.setResult(new Boolean(result));
        }
        
        /**
         * Blocks up to timeout for completion. When it does not complete, the stored result is
         * cast to the exception and thrown; if the slot holds no exception, a
         * MethodCanceledException is thrown.
         */
        public boolean getBooleanResult(int timeout)
                throws CallControlBridgeException, MethodCanceledException
        {
            // The success path assumes the stored value is a Boolean; a completed result holding
            // anything else would throw ClassCastException.
            if (result.waitComplete(timeout))
            {
                // return result
                return ((Boolean) result.getResult()).booleanValue();
            }
            else
            {
                // throw exception
                Object stored = result.getResult();
                if (stored == null)
                {
                    throw new MethodCanceledException();
                }
                throw (CallControlBridgeException) stored;
            }
        }
    }
    
    
    /**
     * Default dispatcher implementation. Data retrieved generically from the provided _listener
     * and forwarded to it.
     */
    public final static class Dispatcher implements MessageSink
    {
        private final ICallControlBridge _listener;

        public Dispatcher(ICallControlBridge listener)
        {
            _listener = listener;
        }

        public void sinkMessage(Message message)
        {
            sinkMessage(_listener, message);
        }

        // runs the requested query on the listener and stores its result or exception in the message
        public static void sinkMessage(ICallControlBridge listener, Message message)
        {
            // Messages of other families are ignored. Any message of this family must be a
            // CCBridgeInterfaceMessage, or the cast below throws ClassCastException.
            if (message.getFamily().getID() == FAMILY.getID())
            {
                CCBridgeInterfaceMessage m = (CCBridgeInterfaceMessage) message;
                try
                {
                    // Each case unboxes param1 as the line or type number and stores the
                    // listener's answer in the message.
                    switch (m.getID())
                    {
                        case Proxy.ID_WAIT_TO_START_NEW_CALL :
                            m.setBooleanResult(listener.waitingToStartNewCall(((Integer) m.getParam1()).intValue()));
                            break;
                        case Proxy.ID_HAS_ACTIVE_CALL :
                            m.setBooleanResult(listener.hasActiveCall(((Integer) m.getParam1()).intValue()));
                            break;
                        case  Proxy.ID_HAS_RINGIN_CALL:
                        	m.setBooleanResult(listener.hasRingInCall(((Integer)m.getParam1()).intValue()));
                        	break;
                        case  Proxy.ID_HAS_FAKEHOLD_CALL:
                        	m.setBooleanResult(listener.hasFakeHoldCall(((Integer)m.getParam1()).intValue()));
                        	break;
                        case Proxy.ID_RINGER_UPDATE : 
                        	// The only two-argument command: param1 is the ringer type and param2
                        	// the boxed ringing flag.
                        	m.setBooleanResult(listener.ringerUpdate(((Integer)m.getParam1()).intValue(), ((Boolean)m.getParam2()).booleanValue()));
                        	break;
                        case Proxy.ID_HAS_RESUMING_CALL :
                        	m.setBooleanResult(listener.hasResumingCall(((Integer)m.getParam1()).intValue()));
                        	break;
                        default :
                            // An unknown command takes the same cancellation path as a listener
                            // that throws MethodCanceledException.
                            throw new MethodCanceledException();
                    }
                }
                catch (CallControlBridgeException e)
                {
                    // A listener failure is handed back to the waiting caller through the message,
                    // not thrown to whoever called sinkMessage; other runtime exceptions are not
                    // caught and propagate out.
                    m.setException(e);
                }
                catch (MethodCanceledException e)
                {
                    // Records a cancellation in the result instead of an answer, both for unknown
                    // commands and for listener cancellations.
                    m.result.cancel();
                }
            }
        }
    }

    /** Proxy class for communications interface sending and receiving method calls */
    public final static class Proxy extends InterfaceProxy
        implements ICallControlBridge
    {
        // method commands
        private final static short ID_WAIT_TO_START_NEW_CALL = 1;
        /**
         * Command IDs matched by the Dispatcher's switch; their numeric order differs from the
         * case order, which does not matter because each case matches by value.
         */
        private final static short ID_HAS_ACTIVE_CALL = 2;
        private final static short ID_HAS_RINGIN_CALL = 3;
        private final static short ID_RINGER_UPDATE = 4;
        private final static short ID_HAS_FAKEHOLD_CALL = 5;
        private final static short ID_HAS_RESUMING_CALL = 6;

        public Proxy(MessageSink sink)
        {
            super(sink);
        }

        public boolean waitingToStartNewCall(int lineId)
            throws CallControlBridgeException, MethodCanceledException
        {
            // Builds the request, hands it to the sink and then blocks in getBooleanResult on the
            // same message until the reply arrives.
            CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this, ID_WAIT_TO_START_NEW_CALL, new Integer(
                lineId));
            getSink().sinkMessage(m);
            return m.getBooleanResult(lineId);
        }

        public boolean hasActiveCall(int lineId)
            throws CallControlBridgeException, MethodCanceledException
        {
            // Same request-then-wait pattern, with command 2 and the boxed line ID as param1.
            CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this, ID_HAS_ACTIVE_CALL, new Integer(lineId));
            getSink().sinkMessage(m);
            return m.getBooleanResult(lineId);
        }
        
        public boolean hasRingInCall(int lineId)
        throws CallControlBridgeException, MethodCanceledException
        {
        	// Same pattern, with command 3.
        	CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this, ID_HAS_RINGIN_CALL, new Integer(lineId));
        	getSink().sinkMessage(m);
        	return m.getBooleanResult(lineId);
        }
        
        public boolean hasFakeHoldCall(int lineId)
        throws CallControlBridgeException, MethodCanceledException
        {
        	// Same pattern, with command 5.
        	CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this, ID_HAS_FAKEHOLD_CALL, new Integer(lineId));
        	getSink().sinkMessage(m);
        	return m.getBooleanResult(lineId);
        }
        
        public boolean ringerUpdate(int type, boolean ringing)
		throws CallControlBridgeException, MethodCanceledException
		{
			// Boxes the type and the ringing flag as param1 and param2, the layout the
			// RINGER_UPDATE case expects.
			CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this, ID_RINGER_UPDATE, new Integer(type), new Boolean(ringing));
			getSink().sinkMessage(m);
			return m.getBooleanResult(type);
		}
        
        public boolean hasResumingCall(int lineId)
        	throws CallControlBridgeException, MethodCanceledException
        {
        	// Same pattern, with command 6.
        	CCBridgeInterfaceMessage m = new CCBridgeInterfaceMessage(this, ID_HAS_RESUMING_CALL, new Integer(lineId));
			getSink().sinkMessage(m);
			return m.getBooleanResult(lineId);
        }
    }

    // commands

    public boolean waitingToStartNewCall(int lineId)
        throws CallControlBridgeException, MethodCanceledException;

    public boolean hasActiveCall(int lineId)
        throws CallControlBridgeException, MethodCanceledException;
    
    public boolean hasRingInCall(int lineId)
    	throws CallControlBridgeException, MethodCanceledException;
    
    public boolean hasFakeHoldCall(int lineId)
    	throws CallControlBridgeException, MethodCanceledException;
    
    public boolean ringerUpdate(int type, boolean ringing)
		throws CallControlBridgeException, MethodCanceledException;
    
    public boolean hasResumingCall(int lineId)
    	throws CallControlBridgeException, MethodCanceledException;
}
