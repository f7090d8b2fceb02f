package cip.cfg;

import cip.sys.Interface;
import cip.sys.InterfaceMethodResult;
import cip.sys.InterfaceProxy;
import cip.sys.Message;
import cip.sys.MessageFamily;
import cip.sys.MessageSink;
import cip.sys.MethodCanceledException;
import cip.sys.ParamMessage;
import cip.xml.XmlDocument;

/**
 * Configuration service interface.
 *
 */
public interface IConfig extends Interface {

    /**
     * EMCC MODE NONE
     */
    public static final int NONE_EMCC_MODE = 0;

    /**
     * EMCC NORMAL MODE
     */
    public static final int NORMAL_EMCC_MODE = 1;

    /**
     * EMCC LOCAL OVERRIDE MODE
     */
    public static final int LOCAL_OVERRIDE_MODE = 2;


    /**
     * This method generates the required config files for TFTP based cfg retrieval
     */
    public void updateConfigFile();

    /**
     * This method generates the required config files for headsets before upgrade
     */
    public void updateHeadsetConfigFile();

    /**
     * This method generates the CTL and other mandatory files for TFTP based cfg upload
     */
    public void updateCtlFile();

    /**
     * This method generates the Config Proeprties for the values received from XML file.
     *
     * @param aXmlDocument, XML contains string values of configs need to update.
     * @return none.
     */
    public void updateConfigProperties(XmlDocument aXmlDocument);

    /**
     * This method deletes all the config files for TFTP based cfg
     *
     * @param removeDevId, true, DevId removed, no RequestDevId, false, not change RequestDevId
     */
    public void deleteConfig(boolean removeDevId);
    
    /**
     * This method applies the given network configuration
     */
    public void applyConfig( String addr, 
                             String addrExt, 
                             String port, 
                             String portExt, 
                             String mask, 
                             String gateway, 
                             String tftp, 
                             String tftpExt,
                             String vlanid ,
                             String vlanIdExt,
                             boolean isDhcp);

    /**
     * This method resets the phone and brings it to its out of box state deleting
     * configuration file, certificates and other data. This method is called from EMCC manager
     */
    public void emccLogoutAndReset();
    
    /**
     * This method resets the phone properties  to the default device reset properties. This method is called from 
     * EMCC manager
     */
    public void emccResetProperties();
    
    /**
     * This method will write the default EMCC sip config to the cfg file, default sipprofile and then load it 
     * <B>Note:  This method is called from EMCC manager</B>
     */
    public void emccResetSIPConfig();
    
    /**
     * This method sets up the default EMCC properties like certificates, eapi, progress etc. If force migrate option is set
     * the emcc partition is updated otherwise base is only updated.
     * This method is called from EMCC manager
      *@param setEMCCMode parameter to indicate what EMCC mode to use when configuring EMCC.
      *@return EMCC mode being used
     */ 
    int setEMCCMode(int setEMCCMode);

    
    /**
     * Carries an int result back from the sink to the caller that sent a SET_EMCC_MODE message.
     */
    final class ConfigParamMessage extends ParamMessage {
    	
        /**
         * Method call result holder. Sink may assign a return value to this object.
         */
        public final InterfaceMethodResult result = new InterfaceMethodResult();

        public ConfigParamMessage( final MessageFamily family, final Object source, final short ID, 
                                   final Object parameter1 ) {
            super( family, source, ID, parameter1 );
        }

        // result access

        public void setIntResult( int intResult ) {
            // The result is boxed so that the waiting caller can read it through getIntResult.
            result.setResult( new Integer( intResult ) );
        }

        /**
         * Blocks until the sink completes the result; -1 is returned when waiting fails or is
         * cancelled, so callers cannot tell that apart from a mode of -1.
         */
        public int getIntResult()     {
            try {
                if (!result.waitComplete()) {
                    return -1;
                }

                // Assumes the sink stored an Integer; any other result type throws
                // ClassCastException.
                return ((Integer)result.getResult()).intValue();
            } catch (MethodCanceledException mce){
                return -1;
            }
        }
    }

    /**
     * Messages whose family id is not 0x1600 are ignored by the dispatcher, so this id must stay
     * unique among message families.
     */
    public static final MessageFamily FAMILY = new MessageFamily() {

        public short getID() {
            return 0x1600;
        }

        public InterfaceProxy createProxy( MessageSink anSink ) {

            return new Proxy( anSink );
        }
    };

    final class Dispatcher implements MessageSink {

        private final IConfig listener;

        public Dispatcher(final IConfig listener) {

            this.listener = listener;
        }

        /**
         * sinkMessage
         *
         * @param aMessage Message
         */
        public void sinkMessage(final Message aMessage) {

            sinkMessage( this.listener, aMessage );
        }

        /**
         * Unpacks a message and calls the matching IConfig method on the listener; unknown ids are
         * dropped silently.
         */
        public static void sinkMessage( IConfig listener, final Message aMessage) {

            if( aMessage.getFamily().getID() == FAMILY.getID() ) {
                // The cast assumes every message of this family is a ParamMessage, which is true
                // for all messages the Proxy builds.
                final ParamMessage message = ( ParamMessage ) aMessage;

                switch( message.getID() )
                {
                    case Proxy.ID_UPDATE_CFG :
                        // Update cfg file for tftp based phone
                        listener.updateConfigFile();
                        break;
                    case Proxy.ID_UPDATE_HS_CFG :
                        // Update cfg file for tftp based headset
                        listener.updateHeadsetConfigFile();
                        break;
                    case Proxy.ID_UPDATE_CTL:
                        // generate ctl file for secure provisioning
                        listener.updateCtlFile();
                        break;
                    case Proxy.ID_UPDATE_CONFIG_PROPERTIES:
                        // updates the properties from xml file
                        listener.updateConfigProperties((XmlDocument)message.getParam1());
                        break;
                    case Proxy.ID_DELETE_CFG:
                        // Delete cfg file for tftp based phone
                        listener.deleteConfig( ((Boolean)message.getParam1()).booleanValue() );
                        break;
                    case Proxy.ID_EMCC_LOGOUT:
                        listener.emccLogoutAndReset();
                        break;
                    case Proxy.ID_EMCC_RESET:
                        listener.emccResetProperties();
                        break;
                    case Proxy.ID_EMCC_RESET_SIP_CONFIG:
                        listener.emccResetSIPConfig();
                        break;
                    case Proxy.ID_SET_EMCC_MODE:
                    {
                    	int setEMCCMode = ((Integer)message.getParam1()).intValue();

                    	//call internal version
                    	((ConfigParamMessage)message).setIntResult(listener.setEMCCMode(setEMCCMode));
                    	break;
                    }
                    case Proxy.ID_APPLY_CFG:
                        // apply the config
                        listener.applyConfig( (String)message.getParam1(),
                                              (String)message.getParam2(),
                                              (String)message.getParam3(),
                                              (String)message.getParam4(),
                                              (String)message.getParam5(),
                                              (String)message.getParam6(),
                                              (String)message.getParam7(),
                                              (String)message.getParam8(),
                                              (String)message.getParam9(), 
                                              (String)message.getParam10(),
                                              ((Boolean)message.getParam11()).booleanValue());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Turns each IConfig call into a message sent to the sink; all methods except setEMCCMode
     * return without waiting.
     */
    final class Proxy extends InterfaceProxy implements IConfig {

        /**
         * Ids must match the cases in Dispatcher.sinkMessage and stay distinct within this family.
         */
        private static final short ID_UPDATE_CFG                     =  1;
        private static final short ID_UPDATE_CTL                     =  2;
        private static final short ID_DELETE_CFG                     =  3;
        private static final short ID_EMCC_LOGOUT                    =  4;
        private static final short ID_EMCC_RESET                     =  5;
        private static final short ID_EMCC_RESET_SIP_CONFIG          =  6;
        private static final short ID_SET_EMCC_MODE                  =  7;
        private static final short ID_APPLY_CFG                      =  8;
        private static final short ID_UPDATE_CONFIG_PROPERTIES       =  9;
        private static final short ID_UPDATE_HS_CFG                  = 10;

        /**
         * Constructor of the class.
         *
         * @param sink   The message sink to be used.
         */
        public Proxy(final MessageSink sink) {
            super( sink );
        }
        
        /**
         *  Update configs for tftp config file creation
         */
        public void updateConfigFile() {

            getSink().sinkMessage( new ParamMessage( FAMILY,
                                                         this,
                                                         ID_UPDATE_CFG ));
        }

        /**
        *  Update Headset configs for tftp config file creation
        */
       public void updateHeadsetConfigFile() {

           getSink().sinkMessage( new ParamMessage( FAMILY,
                                                        this,
                                                        ID_UPDATE_HS_CFG ));
       }

        /**
         *  Update CTL for the use of secure provisioning
         */
        public void updateCtlFile() {

            getSink().sinkMessage( new ParamMessage( FAMILY,
                                                         this,
                                                         ID_UPDATE_CTL ));
        }
        
        /**
         * To update the config related properties from Structured file.
         *
         * @param aXmlDocument, XML Document contains string values
         *                        of the configuration values need to set.
         * @return None.
         */
        public void updateConfigProperties(XmlDocument aXmlDocument) {

            getSink().sinkMessage( new ParamMessage( FAMILY,
                    this,
                    ID_UPDATE_CONFIG_PROPERTIES, 
                    aXmlDocument ));
        }
        
        /**
         * Delete config files when phone resets
         *  @param removeDevId, true, DevId removed, no RequestDevId, false, not change RequestDevId
         */
        public void deleteConfig(boolean removeDevId) {

            getSink().sinkMessage( new ParamMessage( FAMILY,
                                                         this,
                                                         ID_DELETE_CFG,
                                                         new Boolean(removeDevId) ));
        }
        
        /**
         *  Apply the given network configuration.
         */
        public void applyConfig( String addr, 
                                 String addrExt, 
                                 String port,
                                 String portExt, 
                                 String mask, 
                                 String gateway, 
                                 String tftp, 
                                 String tftpExt,
                                 String vlanId,
                                 String vlanIdExt,
                                 boolean isDhcp ) {
            
            getSink().sinkMessage( new ParamMessage( FAMILY,
                                                         this,
                                                         ID_APPLY_CFG,
                                                         addr,
                                                         addrExt,
                                                         port,
                                                         portExt,
                                                         mask,
                                                         gateway,
                                                         tftp,
                                                         tftpExt,
                                                         vlanId,
                                                         vlanIdExt,
                                                         new Boolean(isDhcp) ));
        }

        /**
         * This method resets the phone and brings it to its out of box state deleting
         * configuration file, certificates and other data.
         * This method is called from EMCC manager
         */
        public void emccLogoutAndReset()
        {
            getSink().sinkMessage(new ParamMessage(
                  FAMILY,
                  this,
                  ID_EMCC_LOGOUT));
        }

        /**
         * This method resets the phone properties  to the default device reset properties. This method is called from
         * EMCC manager
         */
        public void emccResetProperties() {
                    getSink().sinkMessage(new ParamMessage(
                          FAMILY,
                          this,
                          ID_EMCC_RESET));
        }

        /**
         * This method will write the default EMCC sip config to the cfg file, default sipprofile and then load it
         * <B>Note:  This method is called from EMCC manager</B>
         */
        public void emccResetSIPConfig()
        {
            getSink().sinkMessage(new ParamMessage(
                  FAMILY,
                  this,
                  ID_EMCC_RESET_SIP_CONFIG));
        }

        /**
         * This method setups up the default EMCC properties like certificates, eapi, progress etc. If setEMCCMode parameter is set
         * to value other than NONE_EMCC_MODE the emcc partition is updated otherwise base is updated.
         * This method is called from EMCC manager
         */
        public int setEMCCMode(final int setEMCCMode)
        {
            // Uses ConfigParamMessage instead of a plain ParamMessage so that the dispatcher has
            // somewhere to put the result.
            ConfigParamMessage message = new ConfigParamMessage(FAMILY, this, ID_SET_EMCC_MODE, new Integer(setEMCCMode));
            // The result may be filled in on another thread; getIntResult below waits for it.
            getSink().sinkMessage(message);
            
            //wait for message to be processed and retrieve result
            return message.getIntResult();
        }

    }
}
