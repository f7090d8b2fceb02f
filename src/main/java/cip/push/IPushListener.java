/*
 * Carries push results back to whoever made a request. Proxy wraps pushResponse into a family 3585
 * ParamMessage with ID 1, and Dispatcher unpacks it and calls pushResponse on the real listener.
 * PUSHERR_NOERR and PUSHERR_GENERAL are the error values declared for listeners.
 */
package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IPushListener extends Interface
{
   public static final int PUSHERR_NOERR = 0;
   public static final int PUSHERR_GENERAL = -1;
   
   public static final MessageFamily FAMILY = new MessageFamily()
   {
      public short getID()
      {
          return 3585;
      }
      public InterfaceProxy createProxy(MessageSink sink)
      {
          return new IPushListener.Proxy(sink);
      }
   };
   
   void pushResponse(PushElement element);
      
   final static class Dispatcher implements MessageSink
   {
      private final IPushListener listener;
      public Dispatcher(IPushListener listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(Message message)
      {
         // Call the dispatch method.
         Dispatcher.sinkMessage(this.listener, message);
      }
      
      public static void sinkMessage(IPushListener listener, Message message)
      {
         // Do we handle this message type?
         if (message.getFamily().getID() == FAMILY.getID())
         {
            ParamMessage param = (ParamMessage) message;
            
            // Only ID 1 is defined; any other ID in this family is dropped without a call.
            switch (param.getID())
            {
               case Proxy.ID_PUSH_REQUEST:
                   listener.pushResponse((PushElement)param.getParam1());
                   break;
            }
         }
      }
   }
   
   final static class Proxy extends InterfaceProxy implements IPushListener
   {
      /**
       * Public so Dispatcher can switch on it, and it must match the ID that pushResponse sends.
       */
      public static final short ID_PUSH_REQUEST = 1;
      
      public Proxy(MessageSink sink)
      {
         super(sink);
      }
      
      public void pushResponse(PushElement element)
      {         
         getSink().sinkMessage(
               new ParamMessage(FAMILY, this, ID_PUSH_REQUEST, element));
      }
   }
}
