/*
 * Sends application lifecycle notifications as messages: registration, unregistration, raising,
 * active-state changes, staying inactive and numeric state changes. Proxy packs each call into a
 * ParamMessage of FAMILY with an ID and up to three parameters, then passes it to its sink.
 * Dispatcher checks the family, switches on the ID, casts the parameters back in the same
 * positions and calls the wrapped listener. Primitive arguments travel boxed and are unboxed on
 * dispatch. ActiveStateChangeCause supplies the fixed set of cause values sent with active-state
 * changes.
 */
package cip.app;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * IApplicationListener is a Interface to send / handle Application Events. It is notified about
 * Application Registrations and active state changes of the Application.
 *
 */
public interface IApplicationListener extends Interface {
   /**
    * Uniquely identifies the Family instances for the Interface <code>IApplicationListener</code>.
    * 3081 = 0xC09 (0xC00 + 0x09 (Application Listener Interface))
    */
   public static final MessageFamily FAMILY = new MessageFamily() {
      public short getID() {
         return 0xC09;
      }

      public InterfaceProxy createProxy(MessageSink sink) {
         // Builds the Proxy for this family around the given sink, so code holding only FAMILY can
         // create a sender for this interface.
         return new Proxy(sink);
      }
   };

   void applicationRegistered(ApplicationEnvironment env);

   void applicationUnregistered(ApplicationEnvironment env);

   void applicationRaised(ApplicationEnvironment active, ApplicationEnvironment lastActive);

   void applicationActiveStateChanged(ApplicationEnvironment env, boolean isActive,
         ActiveStateChangeCause cause);

   void applicationStaysInactive(ApplicationEnvironment env);

   void applicationStateChanged(ApplicationEnvironment env, int state);

   /**
    * Turns a received Message back into a call on the listener it was created for.
    */
   final class Dispatcher implements MessageSink {
      private final IApplicationListener listener;

      public Dispatcher(IApplicationListener listener) {
         this.listener = listener;
      }

      public void sinkMessage(Message message) {
         // Hands off to the static overload, using the listener fixed at construction as the
         // target.
         sinkMessage(listener, message);
      }

      private static void sinkMessage(IApplicationListener listener, Message message) {
         // Messages of another family fall through and are ignored. A message of this family that
         // is not a ParamMessage throws ClassCastException on the next line.
         if( message.getFamily().getID()==FAMILY.getID() ) {
            ParamMessage param = (ParamMessage)message;
            switch( param.getID() ) {
               case Proxy.ID_APPLICATION_REGISTERED: {
                  listener.applicationRegistered((ApplicationEnvironment)param.getParam1());
                  break;
               }
               case Proxy.ID_APPLICATION_UNREGISTERED: {
                  listener.applicationUnregistered((ApplicationEnvironment)param.getParam1());
                  break;
               }
               case Proxy.ID_APPLICATION_RAISED: {
                  // Parameter order matters here. Proxy stores the newly active environment first
                  // and the previously active one second, and they are read back from those same
                  // positions.
                  listener.applicationRaised((ApplicationEnvironment)param.getParam1(),
                        (ApplicationEnvironment)param.getParam2());
                  break;
               }
               case Proxy.ID_APPLICATION_ACTIVE_CHANGED: {
                  // The second parameter is a Boolean and the third is the cause, matching the
                  // order Proxy.applicationActiveStateChanged uses to build the message. A null
                  // second parameter would throw NullPointerException when unboxed.
                  listener.applicationActiveStateChanged((ApplicationEnvironment)param.getParam1(),
                        ((Boolean)param.getParam2()).booleanValue(),
                        (ActiveStateChangeCause)param.getParam3());
                  break;
               }
               case Proxy.ID_APPLICATION_STATE_CHANGED: {
                  // For a state of 2, Proxy stored an Integer holding 2 as the second parameter;
                  // it is unboxed here and the listener receives applicationStateChanged(env, 2).
                  listener.applicationStateChanged((ApplicationEnvironment)param.getParam1(),
                        ((Integer)param.getParam2()).intValue());
                  break;
               }
               case Proxy.ID_APPLICATION_STAYS_INACTIVE: {
                  listener.applicationStaysInactive((ApplicationEnvironment)param.getParam1());
                  break;
               }
               // Unrecognised IDs are ignored without error.
               default:
                  break;
            }
         }
      }
   }

   final class Proxy extends InterfaceProxy implements IApplicationListener {
      private static final short ID_APPLICATION_REGISTERED = 0;
      private static final short ID_APPLICATION_UNREGISTERED = 1;
      private static final short ID_APPLICATION_RAISED = 2;
      private static final short ID_APPLICATION_ACTIVE_CHANGED = 3;
      /**
       * State-changed is 4 and stays-inactive is 5, although the interface declares those methods
       * in the opposite order. Only these constants link the Proxy and Dispatcher sides.
       */
      private static final short ID_APPLICATION_STATE_CHANGED = 4;
      private static final short ID_APPLICATION_STAYS_INACTIVE = 5;

      public Proxy(MessageSink sink) {
         super(sink);
      }

      public void applicationRegistered(ApplicationEnvironment env) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_APPLICATION_REGISTERED, env));
      }

      public void applicationUnregistered(ApplicationEnvironment env) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_APPLICATION_UNREGISTERED, env));
      }

      public void applicationRaised(ApplicationEnvironment active, ApplicationEnvironment lastActive) {
         getSink().sinkMessage(
               new ParamMessage(FAMILY, this, ID_APPLICATION_RAISED, active, lastActive));
      }

      public void applicationActiveStateChanged(ApplicationEnvironment env, boolean isActive,
            ActiveStateChangeCause cause) {
         // isActive is boxed into a Boolean so it can travel as the second object parameter.
         // Dispatcher unboxes it before calling the listener, so passing true arrives as true.
         getSink().sinkMessage(
               new ParamMessage(FAMILY, this, ID_APPLICATION_ACTIVE_CHANGED, env, new Boolean(
                     isActive), cause));
      }

      public void applicationStaysInactive(ApplicationEnvironment env) {
         getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_APPLICATION_STAYS_INACTIVE, env));
      }

      public void applicationStateChanged(ApplicationEnvironment env, int state) {
         // The int state is boxed as the second parameter, which the Dispatcher case for this ID
         // unboxes.
         getSink().sinkMessage(
               new ParamMessage(FAMILY, this, ID_APPLICATION_STATE_CHANGED, env, new Integer(state)));
      }
   }

   /**
    * The constructor is private, and the shown code creates only the six constants below, so
    * causes can be compared with == rather than by label.
    */
   class ActiveStateChangeCause {
      /**
       * Holds the label returned by toString. It is set once in the constructor and nothing in the
       * class changes it.
       */
      private String cause;

      public static final ActiveStateChangeCause URI_INACTIVE = new ActiveStateChangeCause(
            "URI INACTIVE");
      public static final ActiveStateChangeCause EXIT_INACTIVE = new ActiveStateChangeCause(
            "EXIT INACTIVE");
      public static final ActiveStateChangeCause APPLICATION_KEY_INACTIVE = new ActiveStateChangeCause(
            "APPLICATIONKEY INACTIVE");
      public static final ActiveStateChangeCause FEATURE_INACTIVE = new ActiveStateChangeCause(
            "FEATURE INACTIVE");
      /**
       * ACTIVE is the only cause whose label does not end in INACTIVE, so it can be told apart
       * from the five inactive causes.
       */
      public static final ActiveStateChangeCause ACTIVE = new ActiveStateChangeCause("ACTIVE");
      public static final ActiveStateChangeCause DIAL_FEATURE_INACTIVE = new ActiveStateChangeCause(
            "DIAL FEATURE INACTIVE");

      private ActiveStateChangeCause(String cause) {
         this.cause = cause;
      }

      /**
       * Returns the label given at construction. For example, URI_INACTIVE prints as "URI
       * INACTIVE" and APPLICATION_KEY_INACTIVE as "APPLICATIONKEY INACTIVE".
       */
      public String toString() {
         return cause;
      }
   }
}
