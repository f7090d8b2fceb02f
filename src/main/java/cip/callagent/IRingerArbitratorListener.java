package cip.callagent;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IRingerArbitratorListener extends Interface 
{

    /**
    * Defines the FAMILY id for this interface.  Extraction of this field is required by all clients wishing to
    * register handlers for this interface.  The proxy class is created to provide the interface
    * definition to the client without a dependency on the server implementation of this interface.
    */
    MessageFamily FAMILY = new MessageFamily()
    {
        // Dispatchers filter on this ID, so it must stay distinct from other families, including
        // the arbitrator's own family.
        private static final short ID = 0x0107;

        public short getID()
        {
            return ID;
        }

        public InterfaceProxy createProxy(MessageSink msgSink)
        {
            return new Proxy(msgSink);
        }
    };

    /**
    *   ringStarted() Method
    *
    *   This method is used to notify the RingerArbitrator that the Ringer has started ringing.
    */
    void ringStarted(int line);

    /*
    *   ringStopped() Method
    *
    *   This method is used to notify the RingerArbitrator that the Ringer has stopped ringing.
    */
    void ringStopped(int line);
 
   /*
   The Source interface contains the methods that clients use to register and de-register for notifications from
   this interface.  This interface should be implemented by the server component of this interface.
   */
   interface Source extends EventSource 
   {
      void addListener(IRingerArbitratorListener listener);
      void removeListener(IRingerArbitratorListener listener);
   }

   /*
   The Dispatcher class is used by the interface server to receive messages sent to this interface and
   dispatch the message to the registered listener.  The dispatcher should synchronously perform
   minimal work so that the callback thread is free to process subsequent messages to this interface.
   */
   final class Dispatcher implements MessageSink 
   {
      private final IRingerArbitratorListener listener;

      public Dispatcher(IRingerArbitratorListener listener) 
      {
         this.listener = listener;
      }

      public void sinkMessage(Message msg) 
      {
        sinkMessage(listener, msg);
      }

      private static void sinkMessage(IRingerArbitratorListener listener, Message msg) 
      {
         if (msg.getFamily().getID() == FAMILY.getID()) 
         {
            // The cast assumes every message of this family is a ParamMessage; the proxy below
            // only ever sends that type.
            ParamMessage pmsg = (ParamMessage)msg;
            switch (msg.getID()) 
            {
                case Proxy.ID_RING_STARTED:
                  // The first parameter must be an Integer, as the proxy packs it; any other type
                  // throws ClassCastException here.
                  listener.ringStarted(
                        ((Integer)pmsg.getParam1()).intValue()
                  );
                  break;

                case Proxy.ID_RING_STOPPED:
                  listener.ringStopped(
                        ((Integer)pmsg.getParam1()).intValue()
                  );
                  break;

               // Unknown message IDs in this family are ignored.
               default:
                  break;
            }
        }
    }
  }

   /*
   The Proxy class is used by client components to perform an asynchronous call to the interface server.  Methods
   included in this class must match the methods defined earlier in the interface definition.
   */
  final class Proxy extends InterfaceProxy implements IRingerArbitratorListener 
  {
    /**
     * These IDs are the contract between Proxy and Dispatcher; renumbering one side without the
     * other breaks delivery.
     */
    private static final short ID_RING_STARTED         = 0x0001;
    private static final short ID_RING_STOPPED         = 0x0002;

    public Proxy(MessageSink sink) 
    {
        super(sink);
    }

    public void ringStarted(int line) 
    {
        // The int is boxed because ParamMessage carries objects; the dispatcher unboxes it again.
        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RING_STARTED, new Integer(line)));
    }

    public void ringStopped(int line) 
    {
        getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_RING_STOPPED, new Integer(line)));
    }
  }
}
