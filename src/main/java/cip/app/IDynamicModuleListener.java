package cip.app;

import cip.logger.Level;
import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;
import cip.util.ObjectPool;

/*---------------------------------------------------------------------------
Type:         IDynamicModuleListener
Description:  Interface for inform the Application Manager about 
              dynamically loading/unloading module
---------------------------------------------------------------------------*/

public interface IDynamicModuleListener extends Interface {
   // --- Family ------------------------------------------------------------

   /**
    * Uniquely identifies the Family instances for this Interface
    * 3086 = 0xC0E (0xC00 + 0x0E (DynamicModule Listener))
    */

   public static final MessageFamily FAMILY = new MessageFamily() {
      // Family ID 0xC0E, checked by the Dispatcher before it casts the message.
      public short getID() {
         return 0xC0E;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   // --- Interface Methods -------------------------------------------------

   /**
    * Load an Application module
    *
    * @param data The module to be loaded
    */

   void loadDynamicModule(ApplicationDataIF data);

   /**
    * Unload an Application module
    *
    * @param data The module to be unloaded
    */

   void unloadDynamicModule(ApplicationDataIF data);

   // --- Inner Class: Proxy ------------------------------------------------

   /**
    * Turns calls on an IDynamicModuleListener into pooled Messages that the dispatcher can
    * process.
    */
   final class Proxy extends InterfaceProxy implements IDynamicModuleListener {
      /**
       * IDs start at 1 here; the Dispatcher switches on these same constants.
       */
      private static final short ID_LOAD_EVENT = 1;
      private static final short ID_UNLOAD_EVENT = 2;

      /**
       * Default pool size, used as both the initial and the maximum number of pooled messages.
       */
      private static final int DEFAULT_MSG_POOL_SIZE = 16;

      private final ObjectPool messagePool;

      public Proxy(MessageSink sink) {
         this(sink, DEFAULT_MSG_POOL_SIZE);
      }

      public Proxy(MessageSink sink, int poolSize) {
         super(sink);
         // The pool is filled with reusable ParamMessage objects, so loading and unloading
         // allocate no new messages once the pool is built.
         messagePool = new ObjectPool("IDynamicModuleListener", ParamMessage.class, poolSize,
               poolSize);
      }

      // --- IDynamicModuleListener Methods ----------------------------------------

      public void loadDynamicModule(ApplicationDataIF adif) {
         sinkMessage(ID_LOAD_EVENT, adif);
      }

      public void unloadDynamicModule(ApplicationDataIF adif) {
         sinkMessage(ID_UNLOAD_EVENT, adif);
      }

      private void sinkMessage(short id, ApplicationDataIF adif) {
         // The event is dropped when no pooled message is free
         if( messagePool.isEmpty() ) {
            if( TraceDefaults.checkLevel(Level.INFO) ) {
               TraceDefaults.traceInterface.info(this.getClass().getName(), "?",
                     "Can't create dynamic module right now: " + messagePool.toString());
            }
            return;
         }
         // Each field is set again because a pooled message may still hold values from an earlier
         // use.
         ParamMessage pmsg = (ParamMessage)messagePool.get();
         pmsg.setFamily(FAMILY);
         pmsg.setId(id);
         pmsg.setSource(Proxy.this);
         pmsg.setParam(1, adif);
         // Once sent, the message belongs to the receiver; the Dispatcher releases it back to the
         // pool.
         getSink().sinkMessage(pmsg);
      }

      public void dispose() {
         // After dispose the proxy should not send again, because its pool is gone.
         messagePool.dispose();
      }

   }

   // --- Inner Class: Dispatcher -------------------------------------------

   /**
    * Turns a received Message back into a call on an IDynamicModuleListener and releases the
    * Message afterwards.
    */
   final class Dispatcher implements MessageSink {
      private final IDynamicModuleListener listener;

      public Dispatcher(IDynamicModuleListener listener) {
         this.listener = listener;
      }

      public void sinkMessage(Message message) {
         // Exceptions from the listener are caught so that the message is always released in
         // finally and the pool does not run dry.
         try {
            sinkMessage(listener, message);
         } catch (Exception ex) {
            if( TraceDefaults.checkLevel(Level.ERROR) ) {
               TraceDefaults.traceInterface.printStackTrace(ex);
            }
         } finally {
            message.release();
         }
      }

      private static void sinkMessage(IDynamicModuleListener listener, Message m) {
         if( m.getFamily().getID()==FAMILY.getID() ) {
            ParamMessage msg = (ParamMessage)m;
            ApplicationDataIF adif = (ApplicationDataIF)msg.getParam1();

            switch( msg.getID() ) {
               case Proxy.ID_LOAD_EVENT: {
                  listener.loadDynamicModule(adif);
                  break;
               }
               case Proxy.ID_UNLOAD_EVENT: {
                  listener.unloadDynamicModule(adif);
                  break;
               }
               default:
               break;
            }
            // Clears the module reference so the pooled message does not keep the data alive while
            // it is idle.
            msg.setParam(1, null);
         }

      }
   }

   // --- Inner Class: Source -------------------------------------------
   /**
    * The Source Interface manages the registration of Listeners for dynamic Module changes.
    */
   interface Source extends EventSource {
      // --- Registration Methods -------------------------------------------

      /**
       * Registers an Listener to inform an Opss about dynamic Module changes.
       *
       * @param listener The Listener to register.
       */
      void addListener(IDynamicModuleListener listener);

      /**
       * Removes a listener Registration for a dynamic Modules changes from an Opss part.
       *
       * @param listener The Listener to remove.
       */
      void removeListener(IDynamicModuleListener listener);
   }
}
