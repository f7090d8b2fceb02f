/*
 * Turns the three function-key callbacks into pooled messages and back again. Proxy implements the
 * listener itself: each call takes a ParamMessage from its own pool, stamps it with FAMILY and a
 * message ID, and hands it to the sink it was built with. Dispatcher sits on the receiving side.
 * It checks that a message carries this family's ID, maps the message ID back to home, power or
 * emergency_SOS on the wrapped listener, and then releases the message. The ID constants in Proxy
 * are the only link between the two sides, so a new key needs both a constant and a matching
 * switch case.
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

/** <p> Listener for the function keys HOME, POWER and EMERGENCY SOS.</p>
 */
public interface IFuncKeyListener extends Interface
{
   // interface registry
   public final static MessageFamily FAMILY = new MessageFamily()
   {
      // Dispatcher compares each incoming message's family ID with this value and ignores any
      // message where they differ.
      public short getID() { return 1805; }
      // Lets the registry build a Proxy for a given sink through the family object alone.
      public InterfaceProxy createProxy(MessageSink sink) {return new Proxy(sink);}
   };


   /** Called when the HOME function key is pressed. */
   public void home();

   /** Called when the POWER function key is pressed. */
   public void power();

   /** Called when the EMERGENCY SOS function key is pressed. */
   public void emergency_SOS();   
   
   public interface Source extends EventSource
   {
      public void addListener(IFuncKeyListener listener);
      public void removeListener(IFuncKeyListener listener);
   }

   public final static class Dispatcher implements MessageSink
   {
      private final IFuncKeyListener listener;

      public Dispatcher(IFuncKeyListener listener){this.listener = listener;}
      public void sinkMessage(Message message)
      {
         // The message goes back to its pool after the listener returns, even if the listener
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
      
      private static void sinkMessage(IFuncKeyListener listener, Message message)
      {
         // A message of another family gets no callback, but the public sinkMessage still releases
         // it.
         if(message.getFamily().getID() == FAMILY.getID())
         {
            switch(message.getID())
            {
               case Proxy.ID_FUNCTION_KEY_HOME :
                  listener.home();
                  break;
               case Proxy.ID_FUNCTION_KEY_POWER :
                  listener.power();      
                  break;
               case Proxy.ID_FUNCTION_KEY_EMERGENCY_SOS :
                  listener.emergency_SOS();      
                  break;
                  
               // An unknown message ID within this family is dropped without a trace.
               default :
            }
         }
      }
   }

   public final static class Proxy extends InterfaceProxy implements IFuncKeyListener
   {
      // MessageIDs
      private final static short ID_FUNCTION_KEY_HOME = 1;
      /**
       * The IDs work out to 1, 2 and 3 for HOME, POWER and EMERGENCY SOS, and Dispatcher switches
       * on these same constants.
       */
      private final static short ID_FUNCTION_KEY_POWER = ID_FUNCTION_KEY_HOME + 1;
      private final static short ID_FUNCTION_KEY_EMERGENCY_SOS = ID_FUNCTION_KEY_HOME + 2;
      
      private final static int DEFAULT_MSG_POOL_SIZE = 4;
      private final static int DEFAULT_MSG_POOL_MAX = 32;

      /**
       * Each Proxy instance gets its own pool, given 4 and 32 as its size and max arguments.
       */
      private final ObjectPool messagePool = new ObjectPool("IFuncKeyListener",
                                                             ParamMessage.class,
                                                             DEFAULT_MSG_POOL_SIZE,
                                                             DEFAULT_MSG_POOL_MAX);
      
      public Proxy(MessageSink sink) {super(sink);}               
      
      public void home()
      {
         sinkMessage(ID_FUNCTION_KEY_HOME);      
      }
   
      public void power()
      {
         sinkMessage(ID_FUNCTION_KEY_POWER);      
      }      
   
      public void emergency_SOS()
      {
         sinkMessage(ID_FUNCTION_KEY_EMERGENCY_SOS);      
      }        
   
      private void sinkMessage(short messageID)
      {
         // With no free message the key press is dropped, not queued, and it is only traced at
         // INFO level.
         if(messagePool.isEmpty())
         {
            if(TraceDefaults.checkLevel(Level.INFO))
            {
               TraceDefaults.traceInterface.info(getClass().getName(),
                                                 "?",
                                                 "Can't process " + messagePool.toString());
            }
            return;
         }
         // Not released here; the Dispatcher above releases it after delivery.
         final ParamMessage message = (ParamMessage)messagePool.get();
         message.setFamily(FAMILY);
         message.setId(messageID);
         message.setSource(this);
         getSink().sinkMessage(message);
      }      
      
      /**
       * Disposes only the message pool.
       */
      public void dispose(){this.messagePool.dispose();}
   }
}
