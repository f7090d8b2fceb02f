/*
 * Carries raw device input, made up of a device ID, a device key code and a KeyAction, to a
 * listener. Proxy boxes the two ints into Integer objects and places them with the KeyAction in
 * parameters 1 to 3 of a pooled ParamMessage, then passes it to its sink. Dispatcher unboxes them
 * in the same order and calls processInput. Listeners on a Source register together with a device
 * type.
 */
package cip.userio;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

public interface IInputListener extends Interface
{
   // interface registry
   public final static MessageFamily FAMILY = new MessageFamily()
   {
      // Dispatcher checks only this family ID, because the interface defines a single message ID.
      public short getID() { return 1803; }
      public InterfaceProxy createProxy(MessageSink sink) {return new Proxy(sink);}
   };

   /**
     * @param deviceID the ID of the device the key came from
     * @param deviceKeyCode the code of the key pressed
     * @param keyAction the action of the key
     */
   public void processInput(int deviceID, int deviceKeyCode, KeyAction keyAction);
   
   public interface Source extends EventSource
   {
      public void addListener(IInputListener listener, int deviceType);
      public void removeListener(IInputListener listener, int deviceType);
   }

   public final static class Dispatcher implements MessageSink
   {
      private final IInputListener listener;

      public Dispatcher(IInputListener listener){this.listener = listener;}
      public void sinkMessage(Message message)
      {
         // Wrapped in try and finally, so the pooled message is returned even if the listener
         // throws.
         try
         {
            sinkMessage(this.listener, message);
         }
         finally
         {
            message.release();
         }
      }
      
      private static void sinkMessage(IInputListener listener, Message message)
      {
         if(message.getFamily().getID() == FAMILY.getID())
         {
            ParamMessage paramMessage = (ParamMessage)message;
            // A null or non-Integer in parameter 1 or 2 throws here, and the exception reaches the
            // caller after the finally block has released the message.
            listener.processInput(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue(), (KeyAction)paramMessage.getParam3());
         }
      }
   }
   
   public final static class Proxy extends InterfaceProxy implements IInputListener
   {
      // MessageIDs
      private final static short ID_INPUT_EVENT = 1;
      
      private final static int DEFAULT_MSG_POOL_SIZE = 4;
      private final static int DEFAULT_MSG_POOL_MAX = 32;
      
      /**
       * Given 4 and 32 as its size and max arguments, one pool per Proxy.
       */
      private final ObjectPool messagePool = new ObjectPool("IInputKeyListener",
                                                             ParamMessage.class,
                                                             DEFAULT_MSG_POOL_SIZE,
                                                             DEFAULT_MSG_POOL_MAX);


      public Proxy(MessageSink sink) {super(sink);}               

      public void processInput(int deviceID, int deviceKeyCode, KeyAction keyAction)
      {
         // No emptiness check comes before get here; only a null result drops the input, and
         // nothing is traced.
         ParamMessage message = (ParamMessage)messagePool.get();
         
         if(message != null)
         {
            message.setFamily(FAMILY);
            message.setId(ID_INPUT_EVENT);
            message.setSource(this);
            // Boxed explicitly, and Dispatcher reads these back with intValue.
            message.setParam(1, new Integer(deviceID));
            message.setParam(2, new Integer(deviceKeyCode));
            message.setParam(3, keyAction);
            getSink().sinkMessage(message);
         }
      
      }
      
      public void dispose(){this.messagePool.dispose();}
   }
}
