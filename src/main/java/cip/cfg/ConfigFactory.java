package cip.cfg;

import cip.sys.MessageQueueManager;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlSipConfigObject;
import cip.xml.XmlSipDefaultConfigObject;

/**
 * The ConfigFactory is responsible for creating the components of the Configuraion Manager.
 */
class ConfigFactory
{
    /**
     * Default constructor. Marked as private, since there is never a
     * need to instantiate one of these objects.
     */
    private ConfigFactory()
    {
        //do nothing.
    }

    /**
     * Creates the Public Configuration interface to be registered with
     * the System Manager Service.
     *
     * @param msgQueueManager An instance of MessageQueueManager to send
     * out and receive messages to and from other modules.
     *
     * @return the Public Configuration interface to be registered with
     * the System Manager Service.
     */
    static Config createConfig(MessageQueueManager msgQueueManager)
    {
        // The returned Config owns the queue manager passed in; every configuration built here is
        // the SIP variant.
        return new SipConfig(msgQueueManager);
    }

    /**
     * Creates the Vendor-Specific Configuration interface to be registered with
     * the System Manager Service.
     *
     * @return the Vendor-Specific Configuration interface to be registered with
     * the System Manager Service.
     */
    static VendorConfigIF createVendorConfig()
    {
        // Always the SIP target implementation; callers see only the VendorConfigIF type.
        return new VendorConfig();
    }

    /**
     * This creates an XmlDefaultConfigObject from the default
     * configuration parameters.
     *
     * @param defaultConfigParm
     *        XmlDefaultConfigParmObject containing various
     *  default configuration parameters
     *
     * @return XmlDefaultConfigObject holding the default configuration parameters
     */
    static XmlDefaultConfigObject createDefaultXmlConfig(XmlDefaultConfigParmObject defaultConfigParm)
    {
        // Arguments are positional and must match the constructor's parameter order exactly; many
        // share a type, so a swap still compiles and silently misassigns a value.
        return new XmlSipDefaultConfigObject(
        		defaultConfigParm.getLoad7970(), 
        		defaultConfigParm.getLoadCommunicator(), 
        		defaultConfigParm.getLoadMakha61(), 
        		defaultConfigParm.getLoadStCroix(), 
        		defaultConfigParm.getLoadMakaha41(),
        		defaultConfigParm.getLoadTurboCharge(), 
        		defaultConfigParm.getLoadGoped(),  
        		defaultConfigParm.getLoadMakha61GE(),  
        		defaultConfigParm.getLoadMakha41GE(), 
        		defaultConfigParm.getLoadTurboProp(), 
        		defaultConfigParm.getLoadCaffreys62G(), 
        		defaultConfigParm.getLoadCaffreys42G(), 
        		defaultConfigParm.getLoadBeamish65(), 
        		defaultConfigParm.getLoadBeamish45(), 
        		defaultConfigParm.getLoadMurphys75G(), 
        		defaultConfigParm.getLoadBeignet(), 
        		defaultConfigParm.getLoadBraavos(), 
        		defaultConfigParm.getLoadSnoopyPlus22(),
        		defaultConfigParm.getLoadSnoopyPlus42(),
        		defaultConfigParm.getLoadSnoopyPlus62(),
        		defaultConfigParm.getLoadSnoopyPlus46(),
        		defaultConfigParm.getLoadBigeasy41(),
        		defaultConfigParm.getLoadBigeasy51(),
        		defaultConfigParm.getLoadBigeasy61(), 
        		defaultConfigParm.getLoadBigeasy11(),
        		defaultConfigParm.getLoadBigeasy51NR(),
        		defaultConfigParm.getLoadSnoopyPlus21(), 
        		defaultConfigParm.getLoadSnoopyPlus41(),
        		defaultConfigParm.getLoadSnoopyPlus61(),
        		defaultConfigParm.getLoadSnoopyPlus11(),
        		defaultConfigParm.getLoadBigeasyvideo71(),
        		defaultConfigParm.getLoadBigeasyvideo81(),
        		defaultConfigParm.getLoadBigeasyvideo45(),
        		defaultConfigParm.getLoadBigeasyvideo65(),
        		defaultConfigParm.getLoadBigeasyvideo65NR(),
        		defaultConfigParm.getLoadVolantis(),
        		defaultConfigParm.getLoadVolantisNR(),
        		defaultConfigParm.getOnboardMethodSnoopyPlus11(),
        		defaultConfigParm.getOnboardMethodSnoopyPlus21(),
        		defaultConfigParm.getOnboardMethodBraavos(), 
        		defaultConfigParm.getOnboardMethodSnoopyPlus41(),
        		defaultConfigParm.getOnboardMethodSnoopyPlus61(),
        		defaultConfigParm.getOnboardMethodBigeasy11(),
        		defaultConfigParm.getOnboardMethodBigeasy41(),
        		defaultConfigParm.getOnboardMethodBigeasyvideo45(),
        		defaultConfigParm.getOnboardMethodBigeasy51(),
        		defaultConfigParm.getOnboardMethodBigeasy51NR(),
        		defaultConfigParm.getOnboardMethodBigeasy61(),
        		defaultConfigParm.getOnboardMethodBigeasyvideo65(),
        		defaultConfigParm.getOnboardMethodBigeasyvideo65NR(),
        		defaultConfigParm.getOnboardMethodVolantis(),
        		defaultConfigParm.getOnboardMethodVolantisNR(),
        		defaultConfigParm.getOnboardMethodBumblebee75(),
        		defaultConfigParm.getOnboardMethodBumblebee75NR(),
        		defaultConfigParm.getOnboardMethodEspressoA(),
        		defaultConfigParm.getOnboardMethodEspressoB(),
        		defaultConfigParm.getOnboardMethodEspressoC(),
        		defaultConfigParm.getOnboardMethodEspressoD(),
        		defaultConfigParm.getOnboardMethodEspressoE(),
        		defaultConfigParm.getActivationDomainUrl(), 
                defaultConfigParm.getMigrationServiceUrl(),
        		defaultConfigParm.getTransitionLoadBraavos(),
        		defaultConfigParm.getTransitionLoadBigeasy41(),
        		defaultConfigParm.getTransitionLoadBigeasy51(), 
        		defaultConfigParm.getTransitionLoadBigeasy51NR(),
        		defaultConfigParm.getTransitionLoadBigeasy61(), 
        		defaultConfigParm.getTransitionLoadBigeasy11(), 
        		defaultConfigParm.getTransitionLoadSnoopyPlus21(), 
        		defaultConfigParm.getTransitionLoadSnoopyPlus41(), 
        		defaultConfigParm.getTransitionLoadSnoopyPlus61(), 
        		defaultConfigParm.getTransitionLoadSnoopyPlus11(),
        		defaultConfigParm.getTransitionLoadBigeasyvideo45(),
        		defaultConfigParm.getTransitionLoadBigeasyvideo65(),
        		defaultConfigParm.getTransitionLoadBigeasyvideo65NR(),
        		defaultConfigParm.getTransitionLoadVolantis(),
        		defaultConfigParm.getTransitionLoadVolantisNR(),
        		defaultConfigParm.getLoadBumblebee75(),
        		defaultConfigParm.getLoadBumblebee75NR());
    }

    /**
     * This creates an XmlConfigObject that contains the Device
     * Security Mode that is stored in the CTL file.
     *
     * @param configParm XmlConfigParmObject containing Device Security Mode
     * stored in CTL file
     *
     * @return XmlConfigObject with Device Security Mode set to value
     * in CTL File
     */
    static XmlConfigObject createXmlConfig(XmlConfigParmObject configParm)
    {
    	// The common profile may be absent; a null here selects the fallback value passed below.
    	XmlCommonProfileObject xmlCommonProfileObject = null;
    	// The device pool may also be null, in which case the connection monitor duration defaults
    	// below.
    	XmlDevicePoolObject xmlDevicePoolObject = configParm.getDevicePool();
    	xmlCommonProfileObject = configParm.getCommonProfileObject();
    	
        // When the common profile is missing the call log BLF value falls back to 2, and with no
        // device pool the connection monitor duration falls back to 120.
        return new XmlSipConfigObject(configParm.getDeviceSecurityMode(),
        		configParm.getDscpForCm2Dvce(),
        		configParm.getDscpForSccpPhoneConfig(),
                configParm.getDscpForSccpPhoneSvc(),
        		xmlCommonProfileObject != null ? xmlCommonProfileObject.getCallLogBlfEn() : 2,
        		configParm.getDeviceProt(),
        		(byte) configParm.getTransportLayerProtocol(),
        		xmlDevicePoolObject != null ? xmlDevicePoolObject.getConnMonDuration() : 120);
    }

}
