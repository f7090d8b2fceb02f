/*
 * Carries call history commands across a message sink as messages instead of direct calls. A Proxy
 * turns each interface call into a ParamMessage that carries this FAMILY, a short command ID and
 * any argument as the first parameter. A Dispatcher on the receiving side checks the family,
 * switches on the ID and makes the matching call on a real ICallHistory. Both sides read the same
 * Proxy ID constants, and every method returns void, so no result flows back along this path.
 */
package cip.callhist;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallHistory extends Interface
{
  /**
   * Family shared by Proxy and Dispatcher. The Dispatcher accepts a message only when its family
   * ID equals the one returned here, and createProxy lets the messaging layer wrap a given sink in
   * a Proxy.
   */
  MessageFamily FAMILY =
    new MessageFamily()
    {
      public short getID()
      {
        return 0x1A01;
      }

      public InterfaceProxy createProxy( MessageSink messageSink )
      {
        return new Proxy(messageSink);
      }
    };

  void clear();

  void removeCall( Integer index );

  void missedCallNotify();

  void clearMissedCall( int index );

  void clearMissedCallCount( int index );
  
  void retrieveMissedCallCount();

  void addCallHistoryListener( ICallHistoryListener callhistorylistener );
  
  void removeCallHistoryListener( ICallHistoryListener callhistorylistener );
  
  void moveMissedCallForward( int index );

  void moveMissedCallBackward( int index );

  public static final class Proxy extends InterfaceProxy implements ICallHistory
  {
    /**
     * Command codes written into each ParamMessage. Each value must stay unique within this
     * family, because the Dispatcher's switch picks the target method by this number alone. The
     * two listener codes are the ones used for adding and removing the call history listener.
     */
    private static final short ID_REMOVE_CALL			= 1;
    private static final short ID_CLEAR					= 2;
    private static final short ID_CLEAR_MISSED			= 3;
    private static final short ID_ADD_MISSED_CALL_LISTENER		= 4;
    private static final short ID_REMOVE_MISSED_CALL_LISTENER	= 5;
    private static final short ID_MISSED_CALL_NOTIFY	= 6;
    private static final short ID_MOVE_MISSED_CALL_FORWARD = 7;
    private static final short ID_MOVE_MISSED_CALL_BACKWARD = 8;
    private static final short ID_CLEAR_MISSED_CALL = 9;
    private static final short ID_RETRIEVE_MISSED_CALL_COUNT = 16;

    public Proxy( MessageSink messagesink )
    {
      super( messagesink );
    }

    public void removeCall( Integer index )
    {
      // The Integer is passed on as is, so a null index reaches the receiver's removeCall
      // unchanged. The int-based commands box their argument instead.
      getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_REMOVE_CALL, index ) );
    }

    public void clear()
    {
      getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_CLEAR ) );
    }

    public void missedCallNotify()
    {
      getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_MISSED_CALL_NOTIFY ) );
    }

    public void clearMissedCallCount( int index )
    {
      // Sent under the ID_CLEAR_MISSED code. The index is boxed so it can travel as the first
      // parameter, and the Dispatcher unboxes it again.
      getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_CLEAR_MISSED, new Integer( index ) ) );
    }
    
    public void retrieveMissedCallCount()
    {
      getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_RETRIEVE_MISSED_CALL_COUNT ) );
    }


    public void addCallHistoryListener( ICallHistoryListener callhistorylistener )
    {
      // The listener reference itself goes into the message, so the receiving ICallHistory
      // registers or removes that same object.
      getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_ADD_MISSED_CALL_LISTENER, callhistorylistener));
    }

    public void removeCallHistoryListener( ICallHistoryListener callhistorylistener )
    {
      getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_REMOVE_MISSED_CALL_LISTENER, callhistorylistener));
    }

    public void clearMissedCall( int index )
    {
    	getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_CLEAR_MISSED_CALL, new Integer(index)));
    }
    
    public void moveMissedCallForward( int index )
    {
    	getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_MOVE_MISSED_CALL_FORWARD, new Integer(index)));
    }

    public void moveMissedCallBackward( int index )
    {
    	getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_MOVE_MISSED_CALL_BACKWARD, new Integer(index)));
    }

  }

  /**
   * Receiving end: wraps one ICallHistory and forwards every message it sinks to the static
   * sinkMessage.
   */
  public static final class Dispatcher implements MessageSink
  {
    public Dispatcher( ICallHistory callhistory )
    {
    	listener = callhistory;
    }

    public void sinkMessage( Message message )
    {
      sinkMessage(listener, message);
    }

    public static void sinkMessage( ICallHistory callhistory, Message message )
    {
      // Messages of any other family are dropped silently, so one sink can carry several families.
      if(message.getFamily().getID() == FAMILY.getID())
      {
        // The cast assumes every message of this family is a ParamMessage, which is what the Proxy
        // builds.
        ParamMessage parammessage = (ParamMessage) message;
        switch(parammessage.getID())
        {
          case Proxy.ID_REMOVE_CALL:
            callhistory.removeCall((Integer) parammessage.getParam1());
            break;

          case Proxy.ID_CLEAR:
            callhistory.clear();
            break;

          case Proxy.ID_MISSED_CALL_NOTIFY:
            callhistory.missedCallNotify();
            break;

          case Proxy.ID_CLEAR_MISSED:
            // Unboxing needs a non-null Integer as the first parameter; the Proxy always boxes the
            // int argument, so its messages meet this.
            callhistory.clearMissedCallCount( ((Integer) parammessage.getParam1()).intValue());
            break;
            
          case Proxy.ID_RETRIEVE_MISSED_CALL_COUNT:
            callhistory.retrieveMissedCallCount();
            break;

          case Proxy.ID_ADD_MISSED_CALL_LISTENER:
            callhistory.addCallHistoryListener((ICallHistoryListener) parammessage.getParam1());
            break;

          case Proxy.ID_REMOVE_MISSED_CALL_LISTENER:
            callhistory.removeCallHistoryListener((ICallHistoryListener) parammessage.getParam1());
            break;

          case Proxy.ID_CLEAR_MISSED_CALL:
          	callhistory.clearMissedCall( ((Integer) parammessage.getParam1()).intValue());
          	break;
          	
          case Proxy.ID_MOVE_MISSED_CALL_FORWARD:
          	callhistory.moveMissedCallForward( ((Integer) parammessage.getParam1()).intValue());
          	break;
          	
          case Proxy.ID_MOVE_MISSED_CALL_BACKWARD:
          	callhistory.moveMissedCallBackward( ((Integer) parammessage.getParam1()).intValue());
          	break;

          // Unknown command codes are ignored rather than reported.
          default:
            break;
        }
      }
    }

    private final ICallHistory listener;
  }  
}
