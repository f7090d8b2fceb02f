package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * IFeatureListener is notified about every invoked action on the feature.
 *
 */
public interface IFeatureListener extends Interface {
   /**
    * Uniquely identifies the Family instances for the Interface <code>IFeatureListener</code>.
    * 3072 = 0xC00 (0xC00 + 0x00 (Feature Listener Interface))
    */

   public static final MessageFamily FAMILY = new MessageFamily() {
      // Family ID 0xC00, the base value shared in form by the other families in this package.
      public short getID() {
         return 0xC00;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   /**
    * Notifies the listener that an action was invoked on the feature.
    */
   void featureInvoked(Feature feature, int action);

   /**
    * Turns calls on an IFeatureListener into Messages that the dispatcher can process.
    */
   final class Proxy extends InterfaceProxy implements IFeatureListener {
      /**
       * Only one event exists, so the Dispatcher does not switch on this ID.
       */
      private static final short ID_FEATURE_INVOKED = 0x00;

      public Proxy(MessageSink sink) {
         super(sink);
      }

      public void featureInvoked(Feature feature, int action) {
         // The action is boxed as an Integer in the second parameter; Dispatcher unboxes it.
         getSink().sinkMessage(
               new ParamMessage(FAMILY, this, ID_FEATURE_INVOKED, feature, new Integer(action)));
      }

   }

   /**
    * Turns a received Message back into a call on an IFeatureListener.
    */
   final class Dispatcher implements MessageSink {
      private final IFeatureListener listener;

      public Dispatcher(IFeatureListener listener) {
         this.listener = listener;
      }

      public void sinkMessage(Message message) {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(IFeatureListener listener, Message message) {
         // Every message of this family is taken as featureInvoked, whatever its ID.
         if( message.getFamily().getID()==FAMILY.getID() ) {
            ParamMessage param = (ParamMessage)message;
            Feature feature = (Feature)param.getParam1();
            int action = ((Integer)param.getParam2()).intValue();
            // The feature and action pair goes through checkInvokedFeature before the listener
            // sees it.
            Feature.InvokedAction.checkInvokedFeature(feature, action);
            listener.featureInvoked(feature, action);
         }
      }
   }
}
