/*
 * Sends missed-call updates back to a listener through the same message mechanism. The Proxy packs
 * index and count into a ParamMessage of this family, and the Dispatcher unpacks them in the same
 * order and calls missedCallUpdate on the wrapped listener.
 */
package cip.callhist;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface ICallHistoryListener extends Interface
{
  public static final MessageFamily FAMILY =
    new MessageFamily()
    {
      public short getID()
      {
        return 0x1A02;
      }

      public InterfaceProxy createProxy( MessageSink sink )
      {
        return new Proxy( sink );
      }
    };

  void missedCallUpdate(int index, int count);

  public static final class Proxy extends InterfaceProxy implements ICallHistoryListener
  {
    private static final short ID_PROPERTY_UPDATE = 1;
    public Proxy( MessageSink sink )
    {
      super( sink );
    }

    public void missedCallUpdate( int index, int count )
    {
    	// Index travels as the first parameter and count as the second. The Dispatcher reads them
    	// back in exactly that order, so swapping them on either side swaps the values.
    	getSink().sinkMessage(new ParamMessage( FAMILY, this, ID_PROPERTY_UPDATE, new Integer(index), new Integer(count)));
    }
  }
  
  public static final class Dispatcher implements MessageSink
  {
    private final ICallHistoryListener listener;

    public Dispatcher( ICallHistoryListener listener )
    {
      this.listener = listener;
    }

    public void sinkMessage( Message message )
    {
      sinkMessage( listener, message );
    }

    public static void sinkMessage( ICallHistoryListener listener, Message message )
    {
      // Other families and unknown codes fall through without effect, and both parameters must be
      // non-null Integers for the unboxing below.
      if(message.getFamily().getID() == FAMILY.getID())
      {
        ParamMessage parammessage = (ParamMessage) message;
        
        switch(parammessage.getID())
        {
        	case Proxy.ID_PROPERTY_UPDATE:
        		listener.missedCallUpdate( ((Integer) parammessage.getParam1()).intValue(), ((Integer) parammessage.getParam2()).intValue());
        		break;
        
          default:
            break;
        }
      }
    }
  }
}
