/*
 * Carries subscribe and unsubscribe calls for application listeners and application GUI listeners
 * as messages. Proxy implements IApplication by packing each call into a ParamMessage that holds
 * FAMILY, itself as source, an ID and the listener, and passes it to the sink it was built with.
 * Dispatcher receives such messages and replays them as calls on a real IApplication. Both nested
 * classes rely on the same ID constants, so the value Proxy writes must match the case Dispatcher
 * reads it under.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * IApplication is a Interface to connect / disconnect application listeners and application GUI
 * listeners.
 *
 */
public interface IApplication extends Interface {
   /**
    * Uniquely identifies the Family instances for <code>IApplication</code> interface.
    * 3082 = 0xC0A (0xC00 + 0x0A (Application Interface))
    */
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return 0xC0A;
      }

      // Builds the Proxy for this family around the given sink, so code that holds only FAMILY can
      // obtain a sender for IApplication.
      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   void subscribe(IApplicationListener listener);

   void unsubscribe(IApplicationListener listener);

   void subscribeGuiListener(IApplicationGuiListener guiListener);

   void unsubscribeGuiListener(IApplicationGuiListener guiListener);

   /**
    * Turns a received Message back into a call on the <code>IApplication</code> it was created
    * for.
    */
   final class Dispatcher implements MessageSink {
      private final IApplication listener;

      public Dispatcher(IApplication listener) {
         this.listener = listener;
      }

      /**
       * Hands off to the static overload, using the IApplication fixed at construction as the
       * target.
       */
      public void sinkMessage(Message message) {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(IApplication listener, Message message) {
         // Matching compares numeric family IDs, not FAMILY object identity. Messages of any other
         // family are ignored.
         if( message.getFamily().getID()==FAMILY.getID() ) {
            // A message of this family that is not a ParamMessage fails here with a
            // ClassCastException.
            ParamMessage param = (ParamMessage)message;
            switch( param.getID() ) {
               case Proxy.ID_SUBSCRIBE: {
                  listener.subscribe((IApplicationListener)param.getParam1());
                  break;
               }
               case Proxy.ID_UNSUBSCRIBE: {
                  listener.unsubscribe((IApplicationListener)param.getParam1());
                  break;
               }
               case Proxy.ID_SUBSCRIBE_GUI_LISTENER: {
                  listener.subscribeGuiListener((IApplicationGuiListener)param.getParam1());
                  break;
               }
               case Proxy.ID_UNSUBSCRIBE_GUI_LISTENER: {
                  listener.unsubscribeGuiListener((IApplicationGuiListener)param.getParam1());
                  break;
               }
               // Unrecognised IDs are dropped without error.
               default: {
                  break;
               }
            }
         }

      }

   }

   final class Proxy extends InterfaceProxy implements IApplication {
      /**
       * Dispatcher reads these private constants directly, which Java allows because both classes
       * are nested in the same interface. Renumbering one changes how Dispatcher routes that call.
       */
      private static final short ID_SUBSCRIBE = 0;
      private static final short ID_UNSUBSCRIBE = 1;
      private static final short ID_SUBSCRIBE_GUI_LISTENER = 2;
      private static final short ID_UNSUBSCRIBE_GUI_LISTENER = 3;

      public Proxy(MessageSink sink) {
         super(sink);
      }

      public void subscribe(IApplicationListener listener) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE, listener));
      }

      public void unsubscribe(IApplicationListener listener) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE, listener));
      }

      public void subscribeGuiListener(IApplicationGuiListener listener) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SUBSCRIBE_GUI_LISTENER, listener));
      }

      public void unsubscribeGuiListener(IApplicationGuiListener listener) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UNSUBSCRIBE_GUI_LISTENER, listener));
      }
   }
}
