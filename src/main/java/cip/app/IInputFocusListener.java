package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * IInputFocusListener is notified about every change of the input focus. The state gives
 * information about the current application which is in focus to receive inputs from the user.
 *
 */
public interface IInputFocusListener extends Interface {
   /**
    * Uniquely identifies the Family instances for the Interface <code>IInputFocusListener</code>.
    * 3073 = 0xC01 (0xC00 + 0x01 (InputFocus Listener Interface))
    */

   public static final MessageFamily FAMILY = new MessageFamily() {
      // Family ID 0xC01, matched by the Dispatcher before it casts to ParamMessage.
      public short getID() {
         return 0xC01;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   // --- Interface Methods -------------------------------------------------

   /**
    * This method will be used to prompt that the requestedEnv is trying to get the focus.
    */
   void gettingFocus(ApplicationEnvironment requestedEnv);

   /**
    * This method is called for an Application requesting the focus, when it was granted the
    * focus.
    */
   void gotFocus(ApplicationEnvironment requestingEnv);

   /**
    * This method will be used to prompt the listener that the currentFocusOwner has lost the
    * focus.
    */
   void lostFocus(ApplicationEnvironment currentFocusOwner, int reason);

   /**
    * This method will be used to prompt the listener that the focus couldn't be gotten by the
    * requestedEnv.
    */
   void noGotFocus(ApplicationEnvironment requestedEnv);

   /**
    * This method will be used to prompt that the application environment has been minimized.
    */
   void minimized(ApplicationEnvironment minimizedEnv);

   /**
    * Turns calls on an IInputFocusListener into Messages that the dispatcher can process.
    */
   final class Proxy extends InterfaceProxy implements IInputFocusListener {
      /**
       * Five distinct IDs 0 to 4 that must match the Dispatcher cases.
       */
      private static final short ID_GETTING_FOCUS = 0;
      private static final short ID_GOT_FOCUS = 1;
      private static final short ID_LOST_FOCUS = 2;
      private static final short ID_NO_GOT_FOCUS = 3;
      private static final short ID_MINIMIZED = 4;

      public Proxy(MessageSink sink) {
         super(sink);
      }

      public void gettingFocus(ApplicationEnvironment env) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GETTING_FOCUS, env));
      }

      public void gotFocus(ApplicationEnvironment env) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_GOT_FOCUS, env));
      }

      public void lostFocus(ApplicationEnvironment env, int reason) {
         // Only lostFocus carries a second parameter, the reason boxed as an Integer.
         getSink().sinkMessage(
               new ParamMessage(FAMILY, this, ID_LOST_FOCUS, env, new Integer(reason)));
      }

      public void noGotFocus(ApplicationEnvironment env) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_NO_GOT_FOCUS, env));
      }

      public void minimized(ApplicationEnvironment env) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_MINIMIZED, env));
      }
   }

   /**
    * Turns a received Message back into a call on an IInputFocusListener.
    */
   final class Dispatcher implements MessageSink {
      private final IInputFocusListener listener;

      public Dispatcher(IInputFocusListener listener) {
         this.listener = listener;
      }

      public void sinkMessage(Message message) {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(IInputFocusListener listener, Message m) {
         if( m.getFamily().getID()==FAMILY.getID() ) {
            ParamMessage msg = (ParamMessage)m;
            // Every event carries the environment first, so it is read once before the switch.
            ApplicationEnvironment env = (ApplicationEnvironment)msg.getParam1();

            switch( msg.getID() ) {
               case Proxy.ID_GETTING_FOCUS: {
                  listener.gettingFocus(env);
                  break;
               }
               case Proxy.ID_GOT_FOCUS: {
                  listener.gotFocus(env);
                  break;
               }
               case Proxy.ID_LOST_FOCUS: {
                  // Only this case reads the second parameter; a lostFocus message without an
                  // Integer reason fails on the cast.
                  listener.lostFocus(env, ((Integer)msg.getParam2()).intValue());
                  break;
               }
               case Proxy.ID_NO_GOT_FOCUS: {
                  listener.noGotFocus(env);
                  break;
               }
               case Proxy.ID_MINIMIZED: {
                  listener.minimized(env);
                  break;
               }
               default:
                  break;
            }
         }

      }
   }
}
