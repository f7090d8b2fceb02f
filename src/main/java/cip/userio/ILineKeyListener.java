/*
 * Delivers three kinds of line-related key events (line, session and line more), each with a line
 * number and a KeyAction. Each Proxy method takes a ParamMessage from the one pool, stores the
 * boxed line in parameter 1 and the KeyAction in parameter 2, tags it with FAMILY and its own ID,
 * and forwards it to the sink. Dispatcher reads both parameters once, picks the listener method by
 * ID and releases the message. Listener exceptions are swallowed and traced only at DEBUG level,
 * so a failure leaves no record unless debug tracing is on.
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

public interface ILineKeyListener extends Interface
{
   // interface registry
   public final static MessageFamily FAMILY = new MessageFamily()
   {
      // Messages whose family ID differs from this one never reach the switch in Dispatcher.
      public short getID() { return 1793; }
      public InterfaceProxy createProxy(MessageSink sink) {return new Proxy(sink);}
   };

   public void processLineKey(int line, KeyAction keyAction);
   public void processSessionKey(int line, KeyAction keyAction);
   public void processLineMoreKey(int line, KeyAction keyAction);
   
   public interface Source extends EventSource
   {
      public void addListener(ILineKeyListener listener);
      public void removeListener(ILineKeyListener listener);
   }

   public final static class Dispatcher implements MessageSink
   {
      private final ILineKeyListener listener;

      public Dispatcher(ILineKeyListener listener){this.listener = listener;}
      public void sinkMessage(Message message)
      {
         // Exceptions are traced at DEBUG here, not ERROR as in the other dispatchers in this
         // package, so they stay hidden at higher trace levels.
         try{sinkMessage(listener, message);}
         catch(Exception e)
         {
            if(TraceDefaults.checkLevel(Level.DEBUG))
            {
               TraceDefaults.traceInterface.debug(getClass().getName(),
                                                  "?",
                                                  e.toString());
            }
         }
         finally{message.release();}         
      }
      
      private static void sinkMessage(ILineKeyListener listener, Message message)
      {
         if(message.getFamily().getID() == FAMILY.getID())
         {
            final ParamMessage paramMessage = (ParamMessage)message;
            // Unboxed before the switch, so every message of this family, even one with an unknown
            // ID, needs an Integer in parameter 1; a null throws here and is caught above.
            final int line = ((Integer)paramMessage.getParam1()).intValue();
            // A non-KeyAction in parameter 2 throws ClassCastException, which the catch above also
            // absorbs.
            final KeyAction keyAction = (KeyAction)paramMessage.getParam2();
            
            switch(paramMessage.getID())
            {
               case Proxy.ID_LINE_EVENT:
                  listener.processLineKey(line, keyAction);
                  break;

               case Proxy.ID_SESSION_EVENT:
                  listener.processSessionKey(line, keyAction);      
                  break;
                  
               case Proxy.ID_LINE_MORE_EVENT:
                  listener.processLineMoreKey(line, keyAction);
                  break;
                  
               // An unknown ID is dropped after both parameters have been read.
               default:
            }
         }
      }
   }

   public final static class Proxy extends InterfaceProxy implements ILineKeyListener
   {
      // MessageIDs
      private final static short ID_LINE_EVENT = 1;
      private final static short ID_SESSION_EVENT = ID_LINE_EVENT + 1;
      /**
       * The IDs work out to 1 for line, 2 for session and 3 for line more.
       */
      private final static short ID_LINE_MORE_EVENT = ID_LINE_EVENT + 2;
      
      private final static int DEFAULT_MSG_POOL_SIZE = 4;
      private final static int DEFAULT_MSG_POOL_MAX = 32;
      
      /**
       * One pool, given 4 and 32 as its size and max arguments, serves all three event methods, so
       * when it runs dry all three kinds of event are dropped until messages are released.
       */
      private final ObjectPool messagePool = new ObjectPool("ILineKeyListener",
                                                             ParamMessage.class,
                                                             DEFAULT_MSG_POOL_SIZE,
                                                             DEFAULT_MSG_POOL_MAX);

      public Proxy(MessageSink sink) {super(sink);}               
      
      public void processLineMoreKey(int line, KeyAction keyAction)
      {
         // When the pool is empty the event is dropped, with an INFO trace naming LineMoreKey.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process LineMoreKey right now: " + messagePool.toString());
            }
            return;
         }
         
         final ParamMessage message = (ParamMessage)messagePool.get();

         message.setFamily(FAMILY);
         message.setId(ID_LINE_MORE_EVENT);
         message.setSource(this);
         // Boxed explicitly, and Dispatcher reads it back with intValue.
         message.setParam(1, new Integer(line));
         message.setParam(2, keyAction);
         getSink().sinkMessage(message);
      }
      
      public void processLineKey(int line, KeyAction keyAction)
      {
         // The same drop rule applies as in processLineMoreKey, with its own trace text.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process LineKey right now: " + messagePool.toString());
            }
            return;
         }
         
         final ParamMessage message = (ParamMessage)messagePool.get();

         message.setFamily(FAMILY);
         message.setId(ID_LINE_EVENT);
         message.setSource(this);
         message.setParam(1, new Integer(line));
         message.setParam(2, keyAction);
         getSink().sinkMessage(message);
      }
      
      public void processSessionKey(int line, KeyAction keyAction)
      {
         // Drops the event on an empty pool; the trace text is the same one processLineKey uses.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process LineKey right now: " + messagePool.toString());
            }
            return;
         }
         
         final ParamMessage message = (ParamMessage)messagePool.get();

         message.setFamily(FAMILY);
         // Only this ID differs from processLineKey, and the parameters are laid out the same way.
         message.setId(ID_SESSION_EVENT);
         message.setSource(this);
         message.setParam(1, new Integer(line));
         message.setParam(2, keyAction);
         getSink().sinkMessage(message);
      }


      /**
       * Disposes the one pool shared by all three event methods.
       */
      public void dispose(){this.messagePool.dispose();}
   }
}
