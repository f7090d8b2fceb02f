/*
 * Defines the push-request interface as messages. Proxy turns each call into a ParamMessage of
 * family 3584 and hands it to a MessageSink. Dispatcher takes such messages on the receiving side
 * and calls the matching method on a real IPush. Both sides must agree on the message IDs (1 for a
 * push request, 2 for a pending-element update), and the parameter order used by Proxy must match
 * the casts in Dispatcher.
 */
package cip.push;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

public interface IPush extends Interface
{
   /**
    * Its ID tags every message that Proxy sends; createProxy lets the messaging layer wrap a sink
    * in a Proxy for this family.
    */
   public static final MessageFamily FAMILY = new MessageFamily()
   {
      public short getID()
      {
          return 3584;
      }
      public InterfaceProxy createProxy(MessageSink sink)
      {
          return new IPush.Proxy(sink);
      }
   };
   
   void pushRequest(PushElement element);
   void updatePendingElement(PendingElement element, String strUri, int uriIndex, String resp);
   
   final static class Dispatcher implements MessageSink
   {
      private final IPush listener;
      public Dispatcher(IPush listener)
      {
         this.listener = listener;
      }

      public void sinkMessage(Message message)
      {
         // Call the dispatch method.
         Dispatcher.sinkMessage(this.listener, message);
      }
      
      public static void sinkMessage(IPush listener, Message message)
      {
         // Do we handle this message type?
         if (message.getFamily().getID() == FAMILY.getID())
         {
            ParamMessage param = (ParamMessage) message;
            
            switch (message.getID())
            {
               case Proxy.ID_PUSH_REQUEST:
                   listener.pushRequest((PushElement)param.getParam1());
                   break;
               case Proxy.ID_PUSH_UPDATE:
                   // Parameters come back in the order Proxy packed them; the index travels as an
                   // Integer and is unboxed here.
                   listener.updatePendingElement((PendingElement)param.getParam1(),(String)param.getParam2(),
                       ((Integer)param.getParam3()).intValue(),(String)param.getParam4());
                   break;
            }
         }
      }
   }
   
   final static class Proxy extends InterfaceProxy implements IPush
   {
      private static final short ID_PUSH_REQUEST = 1;
      private static final short ID_PUSH_UPDATE = 2;
      
      public Proxy(MessageSink sink)
      {
         super(sink);
      }
      
      public void pushRequest(PushElement element)
      {         
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PUSH_REQUEST, element));
      }
      
      public void updatePendingElement(PendingElement element, String strUri, int uriIndex, String resp)
      {
         // The int index is boxed because ParamMessage carries object parameters.
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PUSH_UPDATE, 
            element,strUri,new Integer(uriIndex),resp));  
      }
   }
}
