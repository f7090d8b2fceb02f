/*
 * Relays three button events, each carrying a KeyAction, from a caller to a listener through a
 * message sink. Proxy turns messages, settings and directories into a pooled ParamMessage whose ID
 * names the button and whose parameter 1 holds the KeyAction. Dispatcher reads that parameter,
 * picks the listener method by ID and releases the message. Exceptions from the listener or from
 * the casts are caught and logged at ERROR, not passed on. The pool size can be set per Proxy
 * through the second constructor.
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

public interface IGo4ButtonListener extends Interface
{
   // interface registry
   public final static MessageFamily FAMILY = new MessageFamily()
   {
      // Dispatcher skips any message whose family ID differs from this one.
      public short getID() { return 1797; }
      public InterfaceProxy createProxy(MessageSink sink) {return new Proxy(sink);}
   };


   /** Called for the MESSAGES button. */
   public void messages(KeyAction action);
   
   /** Called for the SETTINGS button. */   
   public void settings(KeyAction action);
   
   /** Called for the DIRECTORIES button. */
   public void directories(KeyAction action);
   
   public interface Source extends EventSource
   {
      public void addListener(IGo4ButtonListener listener);
      public void removeListener(IGo4ButtonListener listener);
   }

   public final static class Dispatcher implements MessageSink
   {
      private final IGo4ButtonListener listener;

      public Dispatcher(IGo4ButtonListener listener){this.listener = listener;}
      public void sinkMessage(Message message)
      {
         // Any exception from the casts or the listener is logged and swallowed, so the sink's
         // caller never sees it; the finally block releases the message either way.
         try{sinkMessage(this.listener, message);}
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
      
      private static void sinkMessage(IGo4ButtonListener listener, Message message)
      {
         if(message.getFamily().getID() == FAMILY.getID())
         {
            // Read before the switch, so for every message of this family, unknown IDs included,
            // parameter 1 must be a KeyAction or null, or the cast throws and is logged above.
            KeyAction keyAction = (KeyAction)((ParamMessage)message).getParam1();

            switch(message.getID())
            {
               case Proxy.ID_MESSAGES_EVENT:
                  listener.messages(keyAction);
                  break;

               case Proxy.ID_SETTINGS_EVENT:
                  listener.settings(keyAction);      
                  break;
                  
               case Proxy.ID_DIRECTORIES_EVENT:
                  listener.directories(keyAction);      
                  break;
                  
               // An unknown ID is ignored, after the parameter has already been read.
               default:
            }
         }
      }
   }

   public final static class Proxy extends InterfaceProxy implements IGo4ButtonListener
   {
      // MessageIDs
      private final static short ID_MESSAGES_EVENT = 1;
      private final static short ID_SETTINGS_EVENT = ID_MESSAGES_EVENT + 1;
      /**
       * Works out to 4, so the IDs in use are 1, 2 and 4, and Dispatcher switches on these same
       * constants.
       */
      private final static short ID_DIRECTORIES_EVENT = ID_MESSAGES_EVENT + 3;
      
      /**
       * The one-argument constructor passes this value, 16, as the pool size.
       */
      private final static int DEFAULT_MSG_POOL_SIZE = 16;
      private final ObjectPool messagePool;
      
      public Proxy(MessageSink sink){
         this(sink, DEFAULT_MSG_POOL_SIZE);
      }
      public Proxy(MessageSink sink, int messagePoolSize) {
         super(sink);         
         // The same messagePoolSize is passed as both the size and the max argument.
         this.messagePool  = new ObjectPool("IGo4ButtonListener",
                                            ParamMessage.class,
                                            messagePoolSize,
                                            messagePoolSize);
      }               
      
      public void messages(KeyAction keyAction)
      {
         sinkMessage(ID_MESSAGES_EVENT, keyAction);      
      }
   
      public void settings(KeyAction keyAction)
      {
         sinkMessage(ID_SETTINGS_EVENT, keyAction);      
      }      
   
      public void directories(KeyAction keyAction)
      {
         sinkMessage(ID_DIRECTORIES_EVENT, keyAction);      
      }
   
      private void sinkMessage(short messageID, KeyAction keyAction)
      {
         // With no free message the button event is dropped, and it is traced only at INFO level.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process Go4 right now: " + messagePool.toString());
            }
            return;
         }
         final ParamMessage message = (ParamMessage)messagePool.get();
         message.setFamily(FAMILY);
         message.setId(messageID);
         message.setSource(this);
         message.setParam(1, keyAction);
         // The receiving Dispatcher releases the message after the listener call.
         getSink().sinkMessage(message);
      }
      public void dispose(){this.messagePool.dispose();}
   }
}
