package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/*---------------------------------------------------------------------------
Type:         IPatternListener
Description:  To be implemented by opss listening for patten matching and
              also by the opss which share the pattern to the application
---------------------------------------------------------------------------*/

public interface IPatternListener extends Interface {

   // --- Family ------------------------------------------------------------
   /**
    * Uniquely identifies the Family instances for the Interface <code>IPatternListener</code>.
    * 3078 = 0xC06 (0xC00 + 0x06 (Pattern Listener Interface))
    */

   public static final MessageFamily FAMILY = new MessageFamily() {
      // Family ID 0xC06, used by the Dispatcher to filter incoming messages.
      public short getID() {
         return 0xC06;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   // --- Interface Methods -------------------------------------------------

   /**
    * opss/user interface which raised the event will tell opss listening for the pattern.
    *
    * @param ApplicationID The application which registered
    */

   public void patternMatched(String ApplicationID);

   // --- Inner Class: Proxy ------------------------------------------------

   /**
    * Forwards a Event to a LocalInterface.
    */

   public final class Proxy extends InterfaceProxy implements IPatternListener {
      public Proxy(MessageSink sink) {
         super(sink);
      }

      // Message IDs

      private static final short PATTERN_MATCHED_EVENT = 1;

      // Interface Reception Methods

      public void patternMatched(String ApplicationID) {
         // The application ID string is passed as is and may be null.
         getSink().sinkMessage(new ParamMessage(FAMILY, this, PATTERN_MATCHED_EVENT, ApplicationID));
      }

   }

   // --- Inner Class: Dispatcher -------------------------------------------

   /**
    * Reads the incoming Message into a IPatternListener call pattern.
    */

   public final class Dispatcher implements MessageSink {
      private final IPatternListener listener;

      public Dispatcher(IPatternListener listener) {
         this.listener = listener;
      }

      public void sinkMessage(Message message) {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(IPatternListener listener, Message message) {
         // Messages of other families are ignored; any message of this family becomes a
         // patternMatched call.
         if( message.getFamily().getID()==FAMILY.getID() ) {
            ParamMessage msg = (ParamMessage)message;
            // The first parameter must be a String; anything else fails the cast.
            listener.patternMatched((String)msg.getParam1());
         }
      }
   }

}
