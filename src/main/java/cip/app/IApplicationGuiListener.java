/*
 * Delivers GUI change notifications as messages: visible feature set, focused item data, focused
 * item, focused line and prompt. Proxy turns each call into a ParamMessage of FAMILY with an ID,
 * plus one parameter for the line or the prompt, and hands it to its sink. Dispatcher checks the
 * family, switches on the ID and invokes the matching method on the listener it wraps. Three
 * notifications carry no payload; the line travels boxed as an Integer and the prompt as a String.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * IApplicationGuiListener is a Interface to send / handle Application change Events. It is
 * notified about changes in the VisibleFeatureSet, the inFocus Data / item or line, and the
 * prompt.
 *
 */
public interface IApplicationGuiListener extends Interface {
   /**
    * Uniquely identifies the Family instances for the Interface <code>IApplicationGuiListener</code>.
    * 3083 = 0xC0B (0xC00 + 0x0B (Application Gui Listener Interface))
    */
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return 0xC0B;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         // Builds the Proxy for this family around the given sink.
         return new Proxy(sink);
      }
   };

   void visibleFeatureSetChanged();

   void inFocusItemDataChanged();

   void inFocusItemChanged();

   void inFocusLineChanged(int line);

   void promptChanged(String prompt);

   /**
    * Turns a received Message back into a call on the listener it was created for.
    */
   final class Dispatcher implements MessageSink {
      private final IApplicationGuiListener listener;

      public Dispatcher(IApplicationGuiListener listener) {
         this.listener = listener;
      }

      public void sinkMessage(Message message) {
         // Hands off to the static overload, using the listener fixed at construction as the
         // target.
         sinkMessage(listener, message);
      }

      private static void sinkMessage(IApplicationGuiListener listener, Message message) {
         // Only messages whose family ID equals this FAMILY's ID are decoded. Any other message
         // passes through with no effect.
         if( message.getFamily().getID()==FAMILY.getID() ) {
            ParamMessage param = (ParamMessage)message;
            switch( param.getID() ) {
               case Proxy.ID_VISIBLE_FEATURE_SET_CHANGED: {
                  listener.visibleFeatureSetChanged();
                  break;
               }
               case Proxy.ID_IN_FOCUS_ITEM_DATA_CHANGED: {
                  listener.inFocusItemDataChanged();
                  break;
               }
               case Proxy.ID_IN_FOCUS_ITEM_CHANGED: {
                  listener.inFocusItemChanged();
                  break;
               }
               case Proxy.ID_IN_FOCUS_LINE_CHANGED: {
                  // Unboxes the Integer that Proxy.inFocusLineChanged stored. A null first
                  // parameter would throw NullPointerException here, and a non-Integer one would
                  // throw ClassCastException.
                  listener.inFocusLineChanged(((Integer)param.getParam1()).intValue());
                  break;
               }
               case Proxy.ID_PROMPT_STRING_CHANGED: {
                  listener.promptChanged((String)param.getParam1());
                  break;
               }
               // Unrecognised IDs are ignored.
               default:
               break;
            }
         }
      }
   }

   final class Proxy extends InterfaceProxy implements IApplicationGuiListener {
      private static final short ID_VISIBLE_FEATURE_SET_CHANGED = 0;
      private static final short ID_IN_FOCUS_ITEM_DATA_CHANGED = 1;
      private static final short ID_IN_FOCUS_ITEM_CHANGED = 2;
      private static final short ID_PROMPT_STRING_CHANGED = 3;
      private static final short ID_IN_FOCUS_LINE_CHANGED = 4;

      public Proxy(MessageSink sink) {
         super(sink);
      }

      public void visibleFeatureSetChanged() {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_VISIBLE_FEATURE_SET_CHANGED));
      }

      public void inFocusItemDataChanged() {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_FOCUS_ITEM_DATA_CHANGED));
      }

      public void inFocusItemChanged() {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_FOCUS_ITEM_CHANGED));
      }

      public void inFocusLineChanged(int line) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_FOCUS_LINE_CHANGED,
               new Integer(line)));
      }

      public void promptChanged(String prompt) {
         // A null prompt is rejected before any message is built, so Dispatcher's String cast
         // never receives null from this Proxy.
         if( prompt==null ) {
            throw new NullPointerException("Null String Argument");
         }
         // Sends a new String object with the same characters rather than the caller's own
         // reference.
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PROMPT_STRING_CHANGED,
                 new String(prompt)));
      }
   }
}
