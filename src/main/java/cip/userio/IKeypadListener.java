/*
 * Passes keypad key events, each a KeyAction together with a KeypadKey, from a Proxy to a listener
 * through a message sink. Proxy fills parameters 1 and 2 of a pooled ParamMessage with the action
 * and the key under FAMILY, then forwards it. Dispatcher reads them back in that order, calls
 * processKeyPadKey and releases the message. Listener exceptions are logged at ERROR instead of
 * being rethrown, and key presses are dropped with an INFO trace when the pool is empty.
 */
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

public interface IKeypadListener extends Interface
{
   // interface registry
   public final static MessageFamily FAMILY = new MessageFamily()
   {
      public short getID() { return 1792; }
      public InterfaceProxy createProxy(MessageSink sink) {return new Proxy(sink);}
   };

   public void processKeyPadKey(KeyAction keyAction, KeypadKey key);
   
   public interface Source extends EventSource
   {
      public void addListener(IKeypadListener listener);
      public void removeListener(IKeypadListener listener);
   }

   public final static class Dispatcher implements MessageSink
   {
      private final IKeypadListener listener;

      public Dispatcher(IKeypadListener listener){this.listener = listener;}
      public void sinkMessage(Message message)
      {
         // Catching Exception means a failing listener never breaks whoever delivered the message;
         // only the ERROR trace records it.
         try{sinkMessage(listener, message);}
         catch(Exception e)
         {
            if(TraceDefaults.checkLevel(Level.ERROR))
            {
               TraceDefaults.traceInterface.error(getClass().getName(),
                                                  "?",
                                                  e.toString());
            }
         }
         finally
         {
            // Runs after both normal return and a caught exception, so every delivered message is
            // released once here.
            message.release();
         }

      }
      
      private static void sinkMessage(IKeypadListener listener, Message message)
      {
         if(message.getFamily().getID() == FAMILY.getID())
         {
            ParamMessage paramMessage = (ParamMessage)message;
            // The order, action first and key second, must match setParam 1 and 2 in Proxy; a
            // mismatch throws ClassCastException, which the catch above logs.
            listener.processKeyPadKey((KeyAction)paramMessage.getParam1(), (KeypadKey)paramMessage.getParam2());
         }
      }
   }

   public final static class Proxy extends InterfaceProxy implements IKeypadListener
   {
      // MessageIDs
      private final static short ID_KEYPAD_EVENT = 1;
      
      /**
       * The pool gets 4 and 32 as its size and max arguments.
       */
      private final static int DEFAULT_MSG_POOL_SIZE = 4;
      private final static int DEFAULT_MSG_POOL_MAX = 32;
      
      private final ObjectPool messagePool = new ObjectPool("IKeypadListener",
                                                             ParamMessage.class,
                                                             DEFAULT_MSG_POOL_SIZE,
                                                             DEFAULT_MSG_POOL_MAX);


      public Proxy(MessageSink sink) {super(sink);}               

      public void processKeyPadKey(KeyAction keyAction, KeypadKey key)
      {
         // With no free message the key press is dropped, not queued.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process Keypad right now: " + messagePool.toString());
            }
            return;
         }
         
         final ParamMessage message = (ParamMessage)this.messagePool.get();
         
         message.setFamily(FAMILY);
         message.setId(ID_KEYPAD_EVENT);
         message.setSource(this);
         // Parameter positions 1 and 2 are the contract that Dispatcher reads back.
         message.setParam(1, keyAction);
         message.setParam(2, key);
         getSink().sinkMessage(message);
      }
      
      public void dispose(){this.messagePool.dispose();}
   }
}
