package cip.app;

import cip.sys.EventSource;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * IFeatureConfigurationListener deals with Events when a new Feature is added or an existing
 * Feature is removed.
 *
 */
public interface IFeatureConfigurationListener extends Interface {
   /**
    * Uniquely identifies the Family instances for the Interface
    * <code>IFeatureConfigurationListener</code>.
    * 3076 = 0xC04 (0xC00 + 0x04 (Feature Configuration Listener Interface))
    */

   public static final MessageFamily FAMILY = new MessageFamily() {
      // Family ID 0xC04, used by the Dispatcher to accept messages of this interface only.
      public short getID() {
         return 0xC04;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         return new Proxy(sink);
      }
   };

   // --- Interface Methods -------------------------------------------------

   /**
    * This method will be used to prompt the listener that a feature was added.
    */
   void featureAdded(Feature newFeature);

   /**
    * This method will be used to prompt the listener that a feature was removed.
    */
   void featureRemoved(Feature oldFeature);

   /**
    * Turns calls on an IFeatureConfigurationListener into Messages that the dispatcher can
    * process.
    */
   final class Proxy extends InterfaceProxy implements IFeatureConfigurationListener {
      /**
       * IDs start at 1; adding an event needs a new distinct constant and a matching Dispatcher
       * case.
       */
      private static final short ID_FEATURE_ADDED = 0x01;
      private static final short ID_FEATURE_REMOVED = 0x02;

      public Proxy(MessageSink sink) {
         super(sink);
      }

      // --------------------------------------------------------------------------------
      // Interface Methods[ Feature Configuration Listener ]
      // --------------------------------------------------------------------------------

      public void featureAdded(Feature newFeature) {
         sinkMessage(ID_FEATURE_ADDED, newFeature);
      }

      public void featureRemoved(Feature oldFeature) {
         sinkMessage(ID_FEATURE_REMOVED, oldFeature);
      }

      /**
       * Both events share one message format: the ID plus the feature as the first parameter.
       */
      private void sinkMessage(short id, Feature feature) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, id, feature));
      }
   }

   /**
    * Turns a received Message back into a call on an IFeatureConfigurationListener.
    */
   final class Dispatcher implements MessageSink {
      private final IFeatureConfigurationListener listener;

      public Dispatcher(IFeatureConfigurationListener listener) {
         this.listener = listener;
      }

      public void sinkMessage(Message message) {
         sinkMessage(listener, message);
      }

      private static void sinkMessage(IFeatureConfigurationListener listener, Message message) {
         if( message.getFamily().getID()==FAMILY.getID() ) {
            ParamMessage param = (ParamMessage)message;
            // The feature is read before the switch, so it is cast even for an unknown ID; that ID
            // is then ignored.
            Feature feature = (Feature)param.getParam1();

            // Switches on the Message ID; it is the same value as the ParamMessage ID.
            switch( message.getID() ) {
               case Proxy.ID_FEATURE_ADDED: {
                  listener.featureAdded(feature);
                  break;
               }
               case Proxy.ID_FEATURE_REMOVED: {
                  listener.featureRemoved(feature);
                  break;
               }
               default:
                  break;
            }
         }
      }
   }

   /**
    * The FeatureConfiguration Source Interface manages the registration of Listeners for Feature
    * configuration changes.
    */
   interface Source extends EventSource {
      // --- Registration Methods -------------------------------------------

      /**
       * Registers an Listener to inform an Opss about Feature configuration changes.
       *
       * @param listener The Listener to register.
       */
      void addListener(IFeatureConfigurationListener listener);

      /**
       * Removes a listener Registration for Feature configuration changes from an Opss part.
       *
       * @param listener The Listener to remove.
       */
      void removeListener(IFeatureConfigurationListener listener);
   }
}
