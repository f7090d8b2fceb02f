/*
 * Carries call-agent listener events across a message sink by turning each method call into a
 * numbered ParamMessage and back again. A caller holding a Proxy invokes a listener method. The
 * proxy boxes any primitives into Integer or Boolean, packs the arguments into a ParamMessage
 * tagged with FAMILY and a message ID, and hands it to its sink. On the receiving side a
 * Dispatcher checks the family, switches on the ID, casts the parameter slots and calls the same
 * method on a real listener. The ID constants in Proxy and the case numbers in Dispatcher, and
 * each slot's order and type, must stay in step for a call to arrive intact.
 */
package cip.callagent;

import cip.app.Feature;
import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * Every event method has an empty default body, so an implementation overrides only the events it
 * handles, and the rest do nothing when dispatched.
 */
public interface ICallAgentListener extends Interface
{
      /**
       * Shared family for all messages of this interface. Dispatcher recognises its messages by
       * comparing family IDs, not object identity, so any family reporting 258 is treated as this
       * one.
       */
      public static final MessageFamily FAMILY = new MessageFamily()
      {
            public short getID() { return 258; }
            // Factory hook that lets code holding only the family build a Proxy that forwards
            // listener calls to the given sink.
            public InterfaceProxy createProxy( MessageSink targetSink ) { return new Proxy( targetSink ); }
      };
      
    default void available() {}
    default void unavailable() {}
      
    /**
     * When sent through the Proxy, callID is boxed and the receiver gets feature.copy() in place
     * of the caller's feature, while clntFeature and lineProxy are placed in the message as given.
     */
    default void createLine( int callID, LineFeature feature, Feature clntFeature, ILine lineProxy ) {}
    default void disposeLine( LineFeature feature ) {}
    default void setLineFeature( LineFeature feature ) {}
      
    default void createSpeed( int callID, SpeedDialFeature feature ) {}
    default void disposeSpeed( SpeedDialFeature feature ) {}
    default void setSpeedFeature( SpeedDialFeature feature ) {}

    default void createDynamicFeature( int callID, Feature feature ) {}
    default void disposeDynamicFeature( Feature feature ) {}
    default void setDynamicFeature( Feature feature ) {}
      
    default void selectFeatureSet( Feature[] features ) {}

    default void statusDisplay( String name ) {}
    /**
     * The four notifyDisplay overloads differ only in how many trailing ints they take. Each has
     * its own message ID (14, 16, 18 and 25 for two to five arguments), so the overload the sender
     * picks decides which one the receiving listener sees.
     */
    default void notifyDisplay( String txt, int senderID ) {}
    default void notifyDisplay( String txt, int senderID, int flags ) {}
    default void notifyDisplay( String txt, int senderID, int flags, int durationMillis ) {}
    default void notifyDisplay( String txt, int senderID, int flags, int durationMillis, int alertType ) {}
    default void notifyClear( int senderID ) {}
    default void activate( boolean status ) {}

    /**
     * The mobile events carry only primitives; through the Proxy they travel as Integer and
     * Boolean objects and are unboxed again by Dispatcher.
     */
    default void mobileConnected( int profileIndex, int deviceID ) {}
    default void mobileDisconnected( int profileIndex, int deviceID ) {}    
    default void updateLineDn( int profileIndex, int dnIndex, String dn, String nm, String display, int status ) {}
    default void mobileBatteryStatus( int profileIndex, int level, int status ) {}
    default void mobileSignalStatus( int profileIndex, int level, int status ) {}
    default void mobileServiceStatus( int profileIndex, int roaming, boolean telephony ) {}
    
    /**
     * Receiving end: a MessageSink that turns messages of this family back into calls on one
     * wrapped listener.
     */
    public final static class Dispatcher implements MessageSink
    {
          /**
           * Target of every dispatched call; it is set once in the constructor and never replaced.
           */
          private final ICallAgentListener listener;
        
          public Dispatcher( ICallAgentListener listener )
          {
                this.listener = listener;
          }
          
          /**
           * Delegates to the static form with the stored listener, so the dispatch logic itself
           * reads no instance state.
           */
          public void sinkMessage( Message message )
          {
                sinkMessage( listener, message );          
          }
        
          /**
           * Messages of another family, and IDs outside 1 to 25, fall through with no effect and
           * no error.
           */
          private static void sinkMessage( ICallAgentListener listener, Message message )
          {
                if ( message.getFamily().getID() == FAMILY.getID() )
                {
                      // This cast runs for every message of this family, even IDs 1 and 2 that
                      // read no slots, so a family-258 message that is not a ParamMessage throws
                      // ClassCastException.
                      ParamMessage multiParamMessage = (ParamMessage)message;
                      switch ( message.getID() )
                      {
                            case 1: listener.available(); break;
                            case 2: listener.unavailable(); break;
                            // Slots are read by position. For ID 3, slot 1 is unboxed to the int
                            // callID, and a null slot there throws NullPointerException. Slots 2
                            // to 4 are cast to the line feature, the client feature and the line
                            // proxy.
                            case 3: listener.createLine( (Integer)multiParamMessage.getParam1(), (LineFeature)multiParamMessage.getParam2(), (Feature)multiParamMessage.getParam3(),(ILine)multiParamMessage.getParam4() ); break;
                            case 4: listener.disposeLine( (LineFeature)multiParamMessage.getParam1() ); break;
                            case 5: listener.setLineFeature( (LineFeature)multiParamMessage.getParam1() ); break;
                            case 6: listener.createSpeed( (Integer)multiParamMessage.getParam1(), (SpeedDialFeature)multiParamMessage.getParam2() ); break;
                            case 7: listener.disposeSpeed( (SpeedDialFeature)multiParamMessage.getParam1() ); break;
                            case 8: listener.setSpeedFeature( (SpeedDialFeature)multiParamMessage.getParam1() ); break;
                            case 9: listener.createDynamicFeature( (Integer)multiParamMessage.getParam1(), (Feature) multiParamMessage.getParam2() ); break;
                            case 10: listener.disposeDynamicFeature( (Feature)multiParamMessage.getParam1() ); break;
                            case 11: listener.setDynamicFeature( (Feature) multiParamMessage.getParam1() ); break;
                            case 12: listener.selectFeatureSet( (Feature[]) multiParamMessage.getParam1() ); break;
                            case 13: listener.statusDisplay( (String)multiParamMessage.getParam1() ); break;
                            // Example: Proxy.notifyDisplay("Hi", 7) sends ID 14 with slots ("Hi",
                            // 7), and this case calls listener.notifyDisplay("Hi", 7).
                            case 14: listener.notifyDisplay( (String)multiParamMessage.getParam1(), ((Integer)multiParamMessage.getParam2()).intValue() ); break;
                            // The Integer slot is unboxed implicitly into notifyClear's int
                            // parameter; a null slot throws NullPointerException.
                            case 15: listener.notifyClear( (Integer)multiParamMessage.getParam1() ); break;
                            // Example: Proxy.notifyDisplay("Hi", 7, 3000) sends ID 16 with slots
                            // ("Hi", 7, 3000). This case passes 3000 as the listener's third
                            // argument, which the interface names flags; the match is by position
                            // only.
                            case 16: listener.notifyDisplay( (String)multiParamMessage.getParam1(), ((Integer)multiParamMessage.getParam2()).intValue(), ((Integer)multiParamMessage.getParam3()).intValue() ); break;
                            // The Boolean slot is unboxed implicitly; a null slot throws
                            // NullPointerException.
                            case 17: listener.activate( (Boolean)multiParamMessage.getParam1() ); break;
                            case 18: listener.notifyDisplay( (String)multiParamMessage.getParam1(), ((Integer)multiParamMessage.getParam2()).intValue(), ((Integer)multiParamMessage.getParam3()).intValue(), ((Integer)multiParamMessage.getParam4()).intValue() ); break;

                            // The mobile cases pass slots in the order the Proxy packed them,
                            // though parameter names differ between the two sides: the proxy's
                            // lineMode arrives as the listener's deviceID.
                            case 19: listener.mobileConnected( ((Integer)multiParamMessage.getParam1()).intValue(), ((Integer)multiParamMessage.getParam2()).intValue() ); break;
                            case 20: listener.mobileDisconnected( ((Integer)multiParamMessage.getParam1()).intValue(), ((Integer)multiParamMessage.getParam2()).intValue() ); break;
                            case 21: listener.mobileBatteryStatus( ((Integer)multiParamMessage.getParam1()).intValue(), ((Integer)multiParamMessage.getParam2()).intValue(), ((Integer)multiParamMessage.getParam3()).intValue() ); break;
                            case 22: listener.mobileSignalStatus( ((Integer)multiParamMessage.getParam1()).intValue(), ((Integer)multiParamMessage.getParam2()).intValue(), ((Integer)multiParamMessage.getParam3()).intValue() ); break;
                            // Only ID 23 carries a Boolean in slot 3; the other mobile cases read
                            // three Integers.
                            case 23: listener.mobileServiceStatus( ((Integer)multiParamMessage.getParam1()).intValue(), ((Integer)multiParamMessage.getParam2()).intValue(), ((Boolean)multiParamMessage.getParam3()).booleanValue() ); break;
                            // The casts throw if a slot has another type, and the intValue()
                            // calls throw if an int slot is null. The three string slots may be
                            // null and are passed through as they are.
                            case 24: listener.updateLineDn( ((Integer)multiParamMessage.getParam1()).intValue(),  ((Integer)multiParamMessage.getParam2()).intValue(),  (String)multiParamMessage.getParam3(),  (String)multiParamMessage.getParam4(),  (String)multiParamMessage.getParam5(), ((Integer)multiParamMessage.getParam6()).intValue() ); break;
                            // The fifth Integer slot becomes the listener's alertType; the Proxy
                            // fills it from its iconID argument.
                            case 25: listener.notifyDisplay( (String)multiParamMessage.getParam1(), ((Integer)multiParamMessage.getParam2()).intValue(), ((Integer)multiParamMessage.getParam3()).intValue(), ((Integer)multiParamMessage.getParam4()).intValue(), ((Integer)multiParamMessage.getParam5()).intValue() ); break;
                      }
                }      
          }
    }
    
    /**
     * Sending end. Every listener method is overridden to build a ParamMessage with FAMILY, this
     * proxy as sender and the matching ID, then hand it to the proxy's sink. No call reaches a
     * listener directly, and none returns a result.
     */
    public final static class Proxy extends InterfaceProxy implements ICallAgentListener
    {
          /**
           * Each ID must equal the case number Dispatcher uses for the same method; renumbering or
           * reusing one would route messages to a different listener call.
           */
          private static final short ID_AVAILABLE                   = 1;
          private static final short ID_UNAVAILABLE                 = 2;

          private static final short ID_CREATE_LINE                 = 3;
          private static final short ID_DISPOSE_LINE                = 4;
          private static final short ID_SET_LINE_FEATURE            = 5;
          
          private static final short ID_CREATE_SPEED                = 6;
          private static final short ID_DISPOSE_SPEED               = 7;
          private static final short ID_SET_SPEED_FEATURE           = 8;
          
          private static final short ID_CREATE_DYNAMIC              = 9;
          private static final short ID_DISPOSE_DYNAMIC             = 10;
          private static final short ID_SET_DYNAMIC_FEATURE         = 11;

          private static final short ID_FEATURE_SELECT              = 12;

          private static final short ID_DISPLAY_STATUS              = 13;
          private static final short ID_NOTIFY_DISPLAY              = 14;
          private static final short ID_NOTIFY_CLEAR                = 15;
          private static final short ID_NOTIFY_DISPLAY_TIMED        = 16;
          private static final short ID_ACTIVATE                    = 17;
          private static final short ID_NOTIFY_DISPLAY_TIMED_PROGRESS = 18;
          private static final short ID_MOBILE_CONNECTED            = 19;
          private static final short ID_MOBILE_DISCONNECTED         = 20;
          private static final short ID_MOBILE_BATTERY              = 21;
          private static final short ID_MOBILE_SIGNAL               = 22;
          private static final short ID_MOBILE_SERVICE              = 23;
          private static final short ID_UPDATE_DN                   = 24;
          private static final short ID_NOTIFY_DISPLAY_ICON         = 25;
          
          /**
           * The target is handed to InterfaceProxy; every method below sends through getSink().
           */
          public Proxy( MessageSink target )
          {
                super( target );
          }
          
          /**
           * Signal-only messages carry no parameter slots, and Dispatcher's cases 1 and 2 read
           * none.
           */
          public void available()
          {      
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_AVAILABLE ) );
          }

          public void unavailable()
          {      
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_UNAVAILABLE ) );
          }

          public void createLine( int callID, LineFeature feature, Feature clntFeature, ILine lineProxy )
          {
                // feature.copy() is called here, so a null feature throws NullPointerException
                // before anything is sent. The other line, speed and dynamic methods put their
                // feature argument into the message without calling anything on it.
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_CREATE_LINE, new Integer( callID ), feature.copy(), clntFeature, lineProxy ) );
          }
          
          public void disposeLine( LineFeature feature )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DISPOSE_LINE, feature ) );            
          }
          
          public void setLineFeature( LineFeature feature )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SET_LINE_FEATURE, feature ) );            
          }
          
          public void createSpeed( int callID, SpeedDialFeature feature )
          {
                // callID is boxed so it fits an object slot; Dispatcher unboxes it again for
                // createSpeed.
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_CREATE_SPEED, new Integer( callID ), feature ) );            
          }
          
          public void disposeSpeed( SpeedDialFeature feature )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DISPOSE_SPEED, feature ) );            
          }
          
          public void setSpeedFeature( SpeedDialFeature feature )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SET_SPEED_FEATURE, feature ) );            
          }
          
          public void createDynamicFeature( int callID, Feature feature )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_CREATE_DYNAMIC, new Integer( callID), feature ) );            
          }
          
          public void disposeDynamicFeature( Feature feature )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DISPOSE_DYNAMIC, feature ) );             
          }
          
          public void setDynamicFeature( Feature feature )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_SET_DYNAMIC_FEATURE, feature ) );             
          }
          
          public void selectFeatureSet( Feature[] features )
          {
                // The array goes into slot 1 as a single object and is cast back to Feature[] on
                // the receiving side.
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_FEATURE_SELECT, features ) );            
          }
          
          public void statusDisplay( String name )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_DISPLAY_STATUS, name ) );            
          }
          
          /**
           * The three-argument form uses ID 16, not the ID next after 14; Dispatcher's case 16
           * reads three slots to match.
           */
          public void notifyDisplay( String txt, int animID, int durationMillis )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_DISPLAY_TIMED, txt, new Integer( animID ), new Integer( durationMillis ) ) );            
          }

          /**
           * ID 18 packs four slots in the order text, animID, animFrames, durationMillis, and
           * Dispatcher passes them on by position as the listener's four arguments.
           */
          public void notifyDisplay( String txt, int animID, int animFrames, int durationMillis )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_DISPLAY_TIMED_PROGRESS, txt, new Integer( animID ), new Integer( animFrames ), new Integer( durationMillis) ) );            
          }
          
          public void notifyDisplay( String txt, int animID )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_DISPLAY, txt, new Integer( animID ) ) );            
          }
          
          /**
           * ID 25 adds iconID as a fifth slot. A listener that does not override the five-argument
           * notifyDisplay drops the event, since the default body is empty.
           */
          public void notifyDisplay( String txt, int animID, int animFrames, int durationMillis, int iconID )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_DISPLAY_ICON, txt, new Integer( animID ), new Integer( animFrames ), new Integer( durationMillis ), new Integer( iconID ) ) );            
          }
            
          public void notifyClear( int animID )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_NOTIFY_CLEAR, new Integer( animID ) ) );            
          }
          
          public void activate( boolean enable )
          {
                // enable is wrapped in a Boolean, and Dispatcher's case 17 unboxes it back for
                // activate.
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_ACTIVATE, new Boolean( enable ) ) );            
          }

          public void mobileConnected( int profileID, int lineMode )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_MOBILE_CONNECTED, new Integer( profileID ), new Integer( lineMode ) ) );
          }
          
          public void mobileDisconnected( int profileID, int lineMode )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_MOBILE_DISCONNECTED, new Integer( profileID ), new Integer( lineMode ) ) );
          }
          
          /**
           * charging is sent as the third slot and reaches the listener's status parameter.
           */
          public void mobileBatteryStatus( int profileID, int level, int charging )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_MOBILE_BATTERY, new Integer( profileID ), new Integer( level ), new Integer( charging ) ) );
          }
          
          public void mobileSignalStatus( int profileID, int level, int roaming )
          {
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_MOBILE_SIGNAL, new Integer( profileID ), new Integer( level ), new Integer( roaming ) ) );
          }

          public void mobileServiceStatus( int profileID, int roaming, boolean telephonyEnabled )
          {
                // Only this mobile message wraps its third value as a Boolean. Dispatcher's case
                // 23 casts slot 3 to Boolean, so the two must change together.
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_MOBILE_SERVICE, new Integer( profileID ), new Integer( roaming ), new Boolean( telephonyEnabled ) ) );
          }
          
          /**
           * typeOfNumber goes into slot 6 and reaches updateLineDn's status parameter on the
           * receiving side.
           */
          public void updateLineDn( int profileID, int dnIndex, String nm, String null1, String null2, int typeOfNumber )
          {
                // Any of nm, null1 and null2 may be null. The three strings arrive in updateLineDn's
                // dn, nm and display slots in this order.
                getSink().sinkMessage( new ParamMessage( FAMILY, this, ID_UPDATE_DN, new Integer( profileID ), new Integer( dnIndex ), nm, null1 , null2, new Integer( typeOfNumber ) ) );
          }
    }
}
