/*
 * Carries gesture events, each a file name, a confidence and a status, across a message sink.
 * Proxy packs the three values into parameters 1 to 3 of a pooled ParamMessage under FAMILY and
 * forwards it to its sink. Dispatcher unpacks them in the same order, calls processGestureEvent on
 * its listener and then releases the message. Only one message ID exists, so Dispatcher checks the
 * family alone.
 */
package cip.userio;

import cip.logger.Level;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

public interface IGestureListener extends Interface
{
   // interface registry
   public final static MessageFamily FAMILY = new MessageFamily()
   {
      // Dispatcher matches on this family ID only and never looks at the message ID.
      public short getID() { return 1806; }
      public InterfaceProxy createProxy(MessageSink sink) {return new Proxy(sink);}
   };

   // parameters of parametrized message : aniFileName, confidence, status
   public void processGestureEvent(String aniFileName, int confidence, int status);
   
   public final static class Dispatcher implements MessageSink
   {
      private final IGestureListener listener;

      public Dispatcher(IGestureListener listener){this.listener = listener;}
      public void sinkMessage(Message message)
      {
         try
         {
            sinkMessage(this.listener, message);
         }
         finally
         {
            message.release();
         }
      }
      
      /**
       * Expects exactly the three parameters set by Proxy; unboxing a null parameter throws, and
       * the caller still releases the message afterwards.
       */
      private static void sinkMessage(IGestureListener listener, Message message)
      {
         if(message.getFamily().getID() == FAMILY.getID())
         {
            // The cast assumes the message was built by Proxy; any other Message type with this
            // family ID throws ClassCastException, which reaches the caller after the finally
            // block has released the message.
            ParamMessage paramMessage = (ParamMessage)message;
            listener.processGestureEvent((String) paramMessage.getParam1(), (Integer)paramMessage.getParam2(), (Integer)paramMessage.getParam3());
         }
      }
   }
   
   public final static class Proxy extends InterfaceProxy implements IGestureListener
   {
      // MessageIDs
      private final static short ID_GESTURE_EVENT = 1;
      /**
       * Given 2 and 16 as the pool's size and max, smaller than the 4 and 32 most other proxies in
       * this package use.
       */
      private final static int DEFAULT_MSG_POOL_SIZE = 2;
      private final static int DEFAULT_MSG_POOL_MAX = 16;

      /**
       * Built in the constructor after super(sink); each Proxy has its own pool.
       */
      private final ObjectPool messagePool;

      public Proxy(MessageSink sink)
      {
         super(sink);         
         this.messagePool = new ObjectPool("IGestureListener",
                                           ParamMessage.class,
                                           DEFAULT_MSG_POOL_SIZE,
                                           DEFAULT_MSG_POOL_MAX);
      }

      public void processGestureEvent(String aniFileName, int confidence, int status)
      {
         // With no free message the gesture is dropped, and it is traced only when INFO tracing is
         // on.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process Gesture right now: " + messagePool.toString());
            }
            return;
         }
         
         final ParamMessage message = (ParamMessage)messagePool.get();
         // A null from get also drops the event, this time with no trace.
         if(message != null)
         {
            message.setFamily(FAMILY);
            message.setId(ID_GESTURE_EVENT);
            message.setSource(this);
            message.setParam(1, aniFileName);
            // confidence and status are autoboxed to Integer here, and Dispatcher casts them back
            // and unboxes them.
            message.setParam(2, confidence);
            message.setParam(3, status);
            getSink().sinkMessage(message);
         }
      }
      
      public void dispose(){this.messagePool.dispose();}
   }
}
