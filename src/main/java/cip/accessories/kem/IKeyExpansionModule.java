package cip.accessories.kem;

import cip.sys.Interface;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.ParamMessage;

/**
 * The KEM interface.
 */
public interface IKeyExpansionModule
extends Interface {
    /**
     * Invoked to inform the KEM that it has entered service with the server.
     */
    void inService();

    /**
     * Invoked to inform the KEM that it is no longer in service.
     */
    void outOfService();

    /**
     * Invoked to set the text (and optionally, underlying text) of a key. 
     * 
     * @param key Which key to set (indexing from 1).
     * @param text Primary text or null.
     * @param sessionText Secondary (underlying) text or null.
     */
	void setText(int key,  String text,  String sessionText);
	
    /**
     * Invoked to set the state of a key.
     * 
     * @param key Which key to set (indexing from 1).
     */
    void setState(int key , int state, int option1, int option2, int incomingCallIndex);
   
    
    /**
     * set the KEM brightness
     * 
     * @param key Which key to set (indexing from 1).
     * @param value Brightness value.
     */
    void setBrightness(int key,int value);
    
    /**
     * set the KEM aligned type
     * 
     * @param key Which key to set (indexing from 1).
     * @param columnType Column type.
     */
    void setAlignedType(int key,int columnType);
   	   
    
    /**
     * display the kem light. 
     * 
     */
    void displayOn();

    /**
     * display Off the kem light. 
     * 
     */
    void displayOff();

    /**
     * check the kem status and display corresponding. 
     * 
     */
    void checkDisplay();
    
    /**
     * deal pageKey event, 
     * 
     */
    void pressPageKey(int action,int pageIndex);    
    

    /**
     * deal featureKey event, 
     * 
     */
    void pressFeatureKey(int action);    


    /**
     * update config's count
     * 
     */
    void updateCfgCount(int count);  
    
    /**
     * Sent as ID_SET_COLUMN, with the line and the column type boxed in that order.
     */
    void setColumnType(int line,int columnType);
    
    void setCallState(int key, int callState, String callingName, String number, int linestatus, int featureProperty, boolean bringToFront, int brightness, boolean repaintScreen);
	
    /**
     * The KEM interface dispatcher.
     */
    final class Dispatcher
    implements MessageSink {
        /**
         * Constructor.
         * 
         * @param proxy The interface to dispatch calls to.
         */
        public Dispatcher(IKeyExpansionModule proxy) {
            // Every message this sink receives is forwarded to this interface.
            this.proxy = proxy;
        }

        /**
         * @see cip.sys.MessageSink#sinkMessage(cip.sys.Message)
         */
        public void sinkMessage(Message message) {
            sinkMessage(proxy, message);
        }

        /**
         * Dispatches an incoming message.
         * 
         * @param proxy The interface to receive the message.
         * @param message The message to be dispatched.
         */
        static private void sinkMessage(IKeyExpansionModule proxy, Message message) {
            // Messages from other families are ignored without any error.
            final MessageFamily family = message.getFamily();
            if (family.getID() == IKeyExpansionModule.FAMILY.getID()) {
                // The cast is unchecked. Every message in this family is expected to be a
                // ParamMessage.
                final ParamMessage paramMessage = (ParamMessage)message;
                // Each case must use the same ID as the matching Proxy method. Parameters are
                // unboxed by position, so a changed order or type in Proxy shows up here as a
                // ClassCastException or NullPointerException.
                switch (message.getID()) {
                case IKeyExpansionModule.Proxy.ID_IN_SERVICE:
                    proxy.inService();
                    break;
                case IKeyExpansionModule.Proxy.ID_OUT_OF_SERVICE:
                    proxy.outOfService();
                    break;
                case IKeyExpansionModule.Proxy.ID_SET_TEXT:
                    // The text and the session text may be null; the casts pass null through.
                    proxy.setText(((Integer)paramMessage.getParam1()).intValue(), (String)paramMessage.getParam2(), (String)paramMessage.getParam3());
                    break;
                case IKeyExpansionModule.Proxy.ID_SET_STATE:
                    proxy.setState(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue(),((Integer)paramMessage.getParam3()).intValue(),((Integer)paramMessage.getParam4()).intValue(),((Integer)paramMessage.getParam5()).intValue());
                    break;
                case IKeyExpansionModule.Proxy.ID_SET_BRIGHTNESS:
                    proxy.setBrightness(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue());
                    break;
                case IKeyExpansionModule.Proxy.ID_DISPLAY_ON:
                    proxy.displayOn();
                    break;
                case IKeyExpansionModule.Proxy.ID_DISPLAY_OFF:
                    proxy.displayOff();
                    break;
                case IKeyExpansionModule.Proxy.ID_CHECK_DISPLAY:
                    proxy.checkDisplay();
                    break;
                case IKeyExpansionModule.Proxy.ID_PRESS_PAGEKEY:
                    proxy.pressPageKey(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue());
                    break;                   
                    
                case IKeyExpansionModule.Proxy.ID_PRESS_FEATUREKEY:
                    proxy.pressFeatureKey(((Integer)paramMessage.getParam1()).intValue());
                    break;
                case IKeyExpansionModule.Proxy.ID_SET_ALIGNEDTYPE:
                    proxy.setAlignedType(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue());
                    break;
                case IKeyExpansionModule.Proxy.ID_UPDATE_CFG_COUNT:
                    proxy.updateCfgCount(((Integer)paramMessage.getParam1()).intValue());
                    break;
                case IKeyExpansionModule.Proxy.ID_SET_COLUMN:
                    proxy.setColumnType(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue());
                    break;    
                   case IKeyExpansionModule.Proxy.ID_SET_CALLSTATE:
                       proxy.setCallState(((Integer)paramMessage.getParam1()).intValue(), ((Integer)paramMessage.getParam2()).intValue(), (String)paramMessage.getParam3(), (String)paramMessage.getParam4(), ((Integer)paramMessage.getParam5()).intValue(), ((Integer)paramMessage.getParam6()).intValue(), ((Boolean)paramMessage.getParam7()).booleanValue(),((Integer)paramMessage.getParam8()).intValue(),((Boolean)paramMessage.getParam9()).booleanValue());
                       break;                       
                // Unknown IDs in this family are dropped, so a newer sender can add methods
                // without breaking older receivers.
                default:
                    break;
                }
            } 
        }

        /**
         * The interface to dispatch messages to.
         */
        private final IKeyExpansionModule proxy;
    }

    /**
     * The KEM interface proxy.
     */
    final class Proxy
    extends InterfaceProxy
    implements IKeyExpansionModule {
        /**
         * Constructor.
         * 
         * @param sink The sink to dispatch events to.
         */
        public Proxy(MessageSink sink) {
            // Every call becomes a ParamMessage handed to this sink, and the Dispatcher unpacks it
            // on the other side.
            super(sink);
        }

        /**
         * @see cip.accessories.kem.IKeyExpansionModule#inService()
         */
        public void inService() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_IN_SERVICE));
        }

        /**
         * @see cip.accessories.kem.IKeyExpansionModule#outOfService()
         */
        public void outOfService() {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_OUT_OF_SERVICE));
        }

		public void setText(int key, String text, String sessionText) {
			 // Parameter order here defines the getParamN order the Dispatcher reads.
			 getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_TEXT, new Integer(key), (Object)text, (Object)sessionText));
		}

		public void setState(int key, int state, int option1, int option2, int incomingCallIndex) {
		    // All five ints are boxed in declaration order, as Param1..Param5.
		    getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_STATE, new Integer(key), new Integer(state), new Integer(option1), new Integer(option2), new Integer(incomingCallIndex)));
		}

		public void setBrightness(int key, int brightness) {
			 getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_BRIGHTNESS, new Integer(key), new Integer(brightness)));
		}		

		public void setAlignedType(int key, int  viewType) {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_ALIGNEDTYPE, new Integer(key), new Integer(viewType)));
		}

		public void displayOn() {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPLAY_ON));
		}

		public void displayOff() {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_DISPLAY_OFF));
		}
        
        /**
         * Press a feature key
         */
        public void pressFeatureKey(int keyIndex) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PRESS_FEATUREKEY, new Integer(keyIndex)));
        }  
        
        public void pressPageKey(int keyIndex, int keyState){
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_PRESS_PAGEKEY, new Integer(keyIndex), new Integer(keyState)));
        }
        
		public void checkDisplay() {
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_CHECK_DISPLAY));
		}
		public void updateCfgCount(int count){
			getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_UPDATE_CFG_COUNT, new Integer(count)));
		}
		public void setColumnType(int key, int columnType) {
			 getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_COLUMN, new Integer(key), new Integer(columnType)));
		}
	
		public void setCallState(int key, int callIndex, String number, String callingName, int callState, int lineStatus, boolean showIcon, int featureProperty, boolean isFull) {
            getSink().sinkMessage(new ParamMessage(FAMILY, this, ID_SET_CALLSTATE, new Integer(key), new Integer(callIndex), (Object)number, (Object)callingName, new Integer(callState), new Integer(lineStatus), new Boolean(showIcon),new Integer(featureProperty),new Boolean(isFull)));
		}
        
        /**
         * Identifier for the InService method.
         */
        static private final short ID_IN_SERVICE = 1;

        /**
         * Identifier for the OutOfService method.
         */
        static private final short ID_OUT_OF_SERVICE = 2;

        /**
         * Identifier for the setText method.
         */
        static private final short ID_SET_TEXT = 3;

        /**
         * Identifier for the setState method.
         */
        static private final short ID_SET_STATE = 4;

        /**
         * Identifier for the setBrightness method.
         */
        static private final short ID_SET_BRIGHTNESS = 5;

        /**
         * Identifier for the displayOn method.
         */
        static private final short ID_DISPLAY_ON = 6;

        /**
         * Identifier for the displayOff method.
         */
        static private final short ID_DISPLAY_OFF = 7;      
        
        /**
         * Identifier for the checkDisplay method.
         */
        static private final short ID_CHECK_DISPLAY = 8; 
        
        /**
         * Identifier for the pressPageKey method.
         */
        static private final short ID_PRESS_PAGEKEY = 9;
        
        
        /**
         * Identifier for the pressFeatureKey method.
         */
        static private final short ID_PRESS_FEATUREKEY = 16;
        
        /**
         * Identifier for the setAlignedType method.
         */
        static private final short ID_SET_ALIGNEDTYPE = 17;
        
       
        /**
         * Identifier for the UpdateCfgCount method.
         */
        static private final short ID_UPDATE_CFG_COUNT = 18;
        
        /**
         * Identifier for the setColumnType method.
         */
        static private final short ID_SET_COLUMN = 19;
        
        /**
         * Identifier for the setCallState method.
         */
        static private final short ID_SET_CALLSTATE = 20;
        
    }
    
    /**
     * The interface family.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {
        // The family ID tells this interface's messages apart from other families, so it must not
        // clash with another family.
        public short getID() {
            return 0x1500;
        }

        // Lets the messaging layer build a Proxy for this family around any sink.
        public InterfaceProxy createProxy(MessageSink sink) {
            return new Proxy(sink);
        }
    };
}
