/*
 * Forwards hook-switch changes (on hook, off hook and flash) as pooled messages that carry no
 * parameters. Proxy stamps a ParamMessage from its pool with FAMILY and one of three IDs, then
 * passes it to its sink. Dispatcher matches the family, calls the listener method the ID selects
 * and releases the message. Listener exceptions are logged at ERROR and not rethrown, and events
 * are dropped whenever the pool has no free message.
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

public interface IHookSwitchListener extends Interface
{
   // interface registry
   public final static MessageFamily FAMILY = new MessageFamily()
   {
      public short getID() { return 1799; }
      public InterfaceProxy createProxy(MessageSink sink) {return new Proxy(sink);}
   };

   public interface Source extends EventSource
   {
      public void addListener(IHookSwitchListener listener);
      public void removeListener(IHookSwitchListener listener);
   }

   public void onHook();
   public void offHook();
   public void flashHook();

   public final static class Dispatcher implements MessageSink
   {
      private final IHookSwitchListener listener;

      public Dispatcher(IHookSwitchListener listener){this.listener = listener;}
      public void sinkMessage(Message message)
      {
         // A throwing listener is logged and does not reach the caller of sinkMessage; the message
         // is released in both cases.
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
         finally{message.release();}
      }
      
      private static void sinkMessage(IHookSwitchListener listener, Message message)
      {
         if(message.getFamily().getID() == FAMILY.getID())
         {
            // The cast throws for a message of this family that is not a ParamMessage, and the
            // catch above logs that.
            switch(((ParamMessage)message).getID())
            {
               case Proxy.ID_ON_HOOK_EVENT:
                  listener.onHook();
                  break;

               case Proxy.ID_OFF_HOOK_EVENT:
                  listener.offHook();
                  break;
                  
               case Proxy.ID_FLASH_HOOK_EVENT:
                  listener.flashHook();
                  break;
                                    
                                                      
               // Any other ID is ignored.
               default:
            }
         }
      }
   }

   public final static class Proxy extends InterfaceProxy implements IHookSwitchListener
   {
      // MessageIDs
      private final static short ID_ON_HOOK_EVENT = 1;
      /**
       * IDs 1 to 3 are written out literally here, and Dispatcher switches on these same
       * constants.
       */
      private final static short ID_OFF_HOOK_EVENT = 2;
      private final static short ID_FLASH_HOOK_EVENT = 3;
      
      private final static int DEFAULT_MSG_POOL_SIZE = 4;
      private final static int DEFAULT_MSG_POOL_MAX = 32;
      
      /**
       * Given 4 and 32 as its size and max arguments; it is set up as a field initialiser, before
       * any event method can run.
       */
      private final ObjectPool messagePool = new ObjectPool("IHookSwitchListener",
                                                             ParamMessage.class,
                                                             DEFAULT_MSG_POOL_SIZE,
                                                             DEFAULT_MSG_POOL_MAX);

      public Proxy(MessageSink sink) {super(sink);}               
      
   
      /**
       * All three event methods share the single sinkMessage path below, so an empty pool drops
       * each kind of event in the same way.
       */
      public void onHook(){sinkMessage(ID_ON_HOOK_EVENT);}
   
      public void offHook(){sinkMessage(ID_OFF_HOOK_EVENT);}
   
      public void flashHook(){sinkMessage(ID_FLASH_HOOK_EVENT);}
      
      private void sinkMessage(short messageID)
      {
         // With no free message the hook event is lost, with an INFO trace at most.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process Hookswitch right now: " + messagePool.toString());
            }
            return;
         }
         final ParamMessage message = (ParamMessage)messagePool.get();

         message.setFamily(FAMILY);
         message.setId(messageID);
         message.setSource(this);
         // No parameters are set, so family, ID and source alone describe the event.
         getSink().sinkMessage(message);
      }
      public void dispose(){this.messagePool.dispose();}
   }
}
