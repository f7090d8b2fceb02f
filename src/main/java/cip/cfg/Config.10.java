package cip.cfg;

import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.edge.HEdgeProvider;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.NetUtil;
import cip.l10n.PhraseTags;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.NativePropertyManager;
import cip.props.Property;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.setg.IPAddressingModeProperty;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftp;
import cip.tftp.ITftpListener;
import cip.tftp.TftpService;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import java.util.ArrayList;

/**
 * This class handles the device configuration.
 */
public abstract class Config implements IPropertyListener,
                                        ITftpListener,
                                        ITimerListener,
                                        IUpgradeListener
{
    protected PropertyManagerServices thePropertyManager;

	private HEdgeProvider hedgePro = null;

    protected ITimerListener.Proxy timerProxy;
    private Timer updateConfigTimer = null;
    private Timer showLoginWindowTimer = null;

    private int OAUTH_MODE_ENABLED = 1;
    private int OAUTH_MODE_UNAVAILABLE = -1;

    private static XmlVendorConfigObject vendorXmlConfig = null;
    private static XmlVendorConfigObject commonXmlConfig = null;
    private static XmlVendorConfigObject enterpriseXmlConfig = null;

    //--------------------------------------------------------------------------
    /** start the updateConfigTimer.
     * @param arg the timer in milliseconds
     */
    private void startUpdateConfigTimer(int arg) {
        debug("start updateConfig timer (ms)" + arg);
	  	if (updateConfigTimer == null) {
		   	updateConfigTimer = new Timer(timerProxy, "updateConfigTimer");
	   	}

        if (!updateConfigTimer.getIsRunning()) {
		  	updateConfigTimer.setInterval(arg, 1);
        }
    }

    /** stop the updateConfigTimer
     */
    private void stopUpdateConfigTimer() {
        debug("stopping the updateConfigTimer");
        if (updateConfigTimer != null) {
            updateConfigTimer.cancel();
        }
    }

    //--------------------------------------------------------------------------
    /** start the showLoginWindowTimer.
     * @param arg the timer in milliseconds
     */
    private void startShowLoginWindowTimer(int arg) {
        debug("start showLoginWindow timer (ms)" + arg);
        if (showLoginWindowTimer == null) {
            showLoginWindowTimer = new Timer(timerProxy, "showLoginWindowTimer");
        }

        showLoginWindowTimer.setInterval(arg, 1);
    }

    /** stop the showLoginWindowTimer
     */
    private void stopShowLoginWindowTimer() {
        if (showLoginWindowTimer != null) {
            debug("stopping the showLoginWindowTimer, resetting EDGE_STATE to IDLE");
            showLoginWindowTimer.cancel();
            /* reset state (0 = idle) only if it isn't idle already */
            if (EdgeStateProperty.getState() != 0) {
                EdgeStateProperty.setState(0);
            }
        }
    }

    /** return the stored ActivationDomainUrl property value, or an empty
     *   string if the property doesn't exist.
     */
    private String getActivationDomainUrlProperty() {
        String activationDomainUrl = "";
        
        if (thePropertyManager.propertyExists("device.settings.config.activationdomainurl")) {
            activationDomainUrl = ((StringProperty) thePropertyManager.getProperty(
                    "device.settings.config.activationdomainurl")).getValue();
        }
        
        return activationDomainUrl;
    }

    /** create the MRA onboarding feature toggle stored property if it doesn't exist.
     */
    private void createMraOnboardingFeatureToggle(boolean bMraOnboardingFeatureToggle) {
    	if (!thePropertyManager.propertyExists("device.mra.onboard.featuretoggle")) {
            debug("Property MRA_ONBOARDING_FEATURE_TOGGLE doesn't exist. Creating..");
            PropertyHelper.createBooleanProperty("device.mra.onboard.featuretoggle", bMraOnboardingFeatureToggle, true);
        } else {
            debug("Property MRA_ONBOARDING_FEATURE_TOGGLE already exists!");
        }
    }
    
    protected boolean isMraServiceDomainChanged(XmlConfigObject newXmlConfig) {
    	
    	if (!EdgeUtilities.isInMraMode()) {
    		return false;
    	}
    	
        // If the service domain not exists, create it
        if (!Property.propertyExists("device.settings.config.mraservicedomain")) {
            PropertyHelper.createStringProperty("device.settings.config.mraservicedomain", "", true);
        }

        String oldServiceDomain = ((StringProperty) Property.getProperty("device.settings.config.mraservicedomain")).getValue();
        String newServiceDomain = newXmlConfig.mraServiceDomain;
        debug("isMraServiceDomainChanged old=" + oldServiceDomain + ";new=" + newServiceDomain);

        if ( !newServiceDomain.equals("") )
            PropertyHelper.commitStringProperty("device.settings.config.mraservicedomain", newServiceDomain);

        if (!oldServiceDomain.equals("") && !newServiceDomain.equals("") && !newServiceDomain.equals(oldServiceDomain) ) {
            return true;
        } else
            return false;
    }
    
    /**
     * Compare the incoming MRA trust hash with the stored one. If the hash
     * value changed, update the trust store (store the certificate).
     * If hash has not been changed, skip the download of the new certificate.
     */
    protected boolean mraTrustHashMatches(XmlConfigObject newXmlConfig) {
    	
    	boolean ret  = true;
    	
        if ( !Property.propertyExists("device.settings.config.mratrusthash") ) {
        	debug("mraTrustHashMatches::-  to create new MRA_TRUST_HASH property.");
            PropertyHelper.createStringProperty("device.settings.config.mratrusthash", "", true);
        } else {
            String oldTrustHash = ((StringProperty) Property.getProperty("device.settings.config.mratrusthash")).getValue();
            debug("mraTrustHashMatches::- trust hash already exists. trustHash=[" + oldTrustHash + "]");
        }
        
        String newTrustHash = newXmlConfig.mraTrustHash;
        String oldTrustHash = ((StringProperty) Property.getProperty("device.settings.config.mratrusthash")).getValue();
        
        notice("mraTrustHashMatches::- oldTrustHash=[" + oldTrustHash + "];newTrustHash="+ newTrustHash + "]");
        
        if ( newTrustHash.equals("") ) {
            notice("mraTrustHashMatches::- New hash is null; always update the trust store.");
            if( hedge_update_ts(newTrustHash) )
            	ret = false;
        	
        } else {
        	if ( newTrustHash.equals(oldTrustHash) ) {
        		notice("mraTrustHashMatches::- Matched; no any update to the trust store");
        	}
        	else {
        		notice("mraTrustHashMatches::- Don't Match; update the trust store!");
        		
        		if( hedge_update_ts(newTrustHash) )
                	ret = false;
            }
        }
    	return ret;
    }
    
    /**
     * Call hedge to update trust store. hedgePro could be null, then no update is done.
     */
    protected boolean hedge_update_ts(String newTrustHash)
    {
    	notice("hedge_update_ts::- create a thread to update the mra trust store!");
        
        if(hedgePro != null)
        {
        	if( EdgeUtilities.isInMraMode()) {
        		hedgePro.mraUpdateTrustStore(newTrustHash);
        	}
        	return true;
        }
        else 
        {
        	warn("hedge_update_ts::- hedgePro is null;No update to the trust store!");
        	return false;
        }
    }
            
    protected boolean isAllowMraModeEnabledForOnPrem(XmlConfigObject newXmlConfig) {
    	
         //This is onprem mode only
    	 if ( !EdgeUtilities.isInCUCMMode()) {
    		 return false;
    	 }
    	
    	 //first check AllowMraMode parameter in config file
    	 boolean bAllowMra = newXmlConfig.allowMraMode;
    	 if(bAllowMra == false) {
             return false;
    	 }
    	 
    	 String newServiceDomain = newXmlConfig.mraServiceDomain;
    	 if(newServiceDomain == null || newServiceDomain.equals("")) {
             return false;
    	 }
    	 
    	 String ssospServerURLs = newXmlConfig.ssospServerURLs;
    	 if(ssospServerURLs ==null || ssospServerURLs.equals("")) {
             return false;
    	 }    
    	 
    	 //switch to MRA
    	 notice("isAllowMraModeEnabledForOnPrem, try to swtich to mra");
    	 boolean sRet = EdgeUtilities.switchOnPremToMRA(ssospServerURLs, newServiceDomain);

         if(!sRet) {
        	 error("isAllowMraModeEnabledForOnPrem, failed to swtich to mra in edgegateway");
             return false;
         }
         
         notice("isAllowMraModeEnabledForOnPrem, succeed to swtich to mra");
         
        // If the service domain not exists, create it
        if ( !Property.propertyExists("device.settings.config.mraservicedomain") )
        {
            PropertyHelper.createStringProperty("device.settings.config.mraservicedomain", "", true);
        }

        String oldServiceDomain = ((StringProperty) Property.getProperty("device.settings.config.mraservicedomain")).getValue();
        debug("isAllowMraModeEnabledForOnPrem, old mra service domain = " + oldServiceDomain + "; new = " + newServiceDomain);
        
        // Update the service domain after changed to MRA.
        PropertyHelper.commitStringProperty("device.settings.config.mraservicedomain", "EMPTY_STRING_VALUE");
        PropertyHelper.commitStringProperty("device.settings.config.mraservicedomain", newServiceDomain);
        
        return true;            	        
    }
    
    static protected boolean setTftpServer1(String ip){
    	boolean ret = true;

		if (!Property.propertyExists("device.settings.network.tftpaddress1")) {
			error("PropertyName " + "TFTP1_ADDRESS" + " doesn't exist!");
			return false;
		}
		
		if (ip == null || ip.length() == 0) {
			PropertyHelper.commitStringProperty("device.settings.network.tftpaddress1", "");
		} else {
		    long addr = NetUtil.dottedIpToInt(ip);
		    if (addr > 0) 
		    {
		    	PropertyHelper.commitStringProperty("device.settings.network.tftpaddress1", ip);
		    }
		    else
		    {
		    	error("Invalid TFTP Server1 IPv4 address: " + ip);
		    	ret = false;
		    }
		}
		return ret;
    }
    
    /** handle sip oAuth mode.
     */
    protected void handleOAuthMode(XmlConfigObject newXmlConfig) {
        if (EdgeUtilities.isInCUCMMode() || EdgeUtilities.isInMraMode()) {
            /* oAuth mode supported in onprem and mra */
        } else {
            warn("handleOAuthMode, oAuthMode supported ONLY in ONPREM or MRA mode");
            return;
        }
        // default value -1, unavailable
        int curOAuthMode = OAUTH_MODE_UNAVAILABLE;
        if (Property.propertyExists("device.settings.config.sipOAuthMode")) {
            curOAuthMode = ((IntegerProperty) Property.getProperty("device.settings.config.sipOAuthMode")).getValue();
        } else {
            warn("handleOAuthMode, oAuthMode property not exist, this is not expected as it is a native property !!!!");
        }
        /* check if oAuth mode changed */
        int newOAuthMode = newXmlConfig.getSipOAuthMode();
        notice("handleOAuthMode, is fullconfig: " + newXmlConfig.fullConfig + ", curOAuthMode: " + curOAuthMode + ", newOAuthMode: " + newOAuthMode);
        setStatusMessage(newOAuthMode == OAUTH_MODE_ENABLED ? PhraseTags.getPhraseText(5513) : PhraseTags.getPhraseText(5514));
        if (curOAuthMode == OAUTH_MODE_UNAVAILABLE && newOAuthMode == OAUTH_MODE_UNAVAILABLE) {
            /* oAuthMode not available before and now, return directly */
            debug("handleOAuthMode, oAuthMode not available before and now, return directly");
            return;
        }

        if (newOAuthMode == OAUTH_MODE_ENABLED) {
            if (!newXmlConfig.fullConfig) {
                /* for onprem mode, non-full config file, update the node list,
                   request caconfig.json and request a new token */
                if (EdgeUtilities.isInCUCMMode()) {
                    handleOAuthFQDNList(newXmlConfig);
                    handleCaconfigHash(newXmlConfig);
                    handleTokenReuqest(newXmlConfig);
                }

                /* for unsigned file download, always use https in oauth case */
                setDnldUnsignedFileViaHttps(true);
            }
        } else { /* clear related settings after oauth mode disabled */
            setDnldUnsignedFileViaHttps(false);
            /* clear token only when oAuthMode changed from enabled to disabled
               in onprem mode */
            if (curOAuthMode == OAUTH_MODE_ENABLED && EdgeUtilities.isInCUCMMode()) {
                info("handleOAuthMode, oAuthMode changed from enabled to disabled/unavailable in onprem mode, clear token");
                hedgePro.ClearToken();
            }
        }

        /* save value back if oAuth mode changed */
        if (newOAuthMode != curOAuthMode) {
            notice("handleOAuthMode, save native property oAuthMode to new value: " + newOAuthMode);
            PropertyHelper.setIntegerPropertyValue("device.settings.config.sipOAuthMode", newOAuthMode);
            Property.getProperty("device.settings.config.sipOAuthMode").setPropertyChanged(true);
            Property.getProperty("device.settings.config.sipOAuthMode").commit();
        }
    }

    /** check config hash value change and request caconfig.json if it changed. */
    private void handleCaconfigHash(XmlConfigObject newXmlConfig) {
        if ( !Property.propertyExists("device.settings.config.mratrusthash") ) {
            debug("handleCaconfigHash: to create new MRA_TRUST_HASH property.");
            PropertyHelper.createStringProperty("device.settings.config.mratrusthash", "", true);
        }
        String oldTrustHash = ((StringProperty)Property.getProperty("device.settings.config.mratrusthash")).getValue();
        String newTrustHash = newXmlConfig.mraTrustHash;
        notice("handleCaconfigHash: old CaconfigHash: " + oldTrustHash
                + ", new CaconfigHash: " + newTrustHash);
        /* check if trusthash matches, do nothing if it matches */
        if (newTrustHash.equals(oldTrustHash)) {
            debug("handleCaconfigHash: CaconfigHash value not changed");
            return;
        }
        
        if (newTrustHash.equals("")) { // new config without trusthash, clear trustStore
            error("handleCaconfigHash: CaconfigHash value in config file is empty, local saved value is not empty");
            hedgePro.clearOnpremTrustStore();
            PropertyHelper.commitStringProperty("device.settings.config.mratrusthash", newTrustHash);
            return;
        }

        /* if CaconfigHash changed, request caconfig.json and generate trust store */
        notice("handleCaconfigHash: request caconfig.json");
        // non-zero until the trust store has been generated successfully
        int onpremConfigStatus = 174;
        String fileFullName = FileSystem.getActualPath(FileSystem.RAM_FILESYSTEM + "caconfig.json");
        int requestResult = ((TftpService) SystemManager.getService(ITftp.class))
                .tftpRequestBlocking("caconfig.json", fileFullName, 1);
        /* check request result, 18 means the download completed */
        if (requestResult == 18) {
            notice("handleCaconfigHash, caconfig.json downloaded successfully.");
            if (FileUtil.getContents(fileFullName, true).indexOf(newTrustHash) != -1) {
                notice("handleCaconfigHash, invoke edge_gateway api to generate trust store");
                onpremConfigStatus = hedgePro.generateOnpremTrustStore(fileFullName);
                notice("handleCaconfigHash, result of generateOnpremTrustStore: " + onpremConfigStatus);
            } else {
                error("handleCaconfigHash, the hash value in config file not found in caconfig.json");
            }
        } else {
            error("handleCaconfigHash, caconfig.json download failed, errorCode: " + requestResult);
        }

        if (onpremConfigStatus == 0) {
            PropertyHelper.commitStringProperty("device.settings.config.mratrusthash", newTrustHash);
            setStatusMessage(PhraseTags.getPhraseText(5515));
        } else {
            setStatusMessage(PhraseTags.getPhraseText(5516));
        }
    }

    /** invoke edge_gateway api to request token */
    private void handleTokenReuqest(XmlConfigObject newXmlConfig) {
        String newCucmNodes = getCucmNodes(newXmlConfig, true);
        if (newCucmNodes.equals("")) {
            error("handleTokenReuqest, cucm nodes name is empty");
            return;
        }
        requestOnpremToken(newCucmNodes, false);
    }

    /** invoke edge_gateway api to request onprem token.
     */
    private void requestOnpremToken(String newCucmNodes, boolean needGenCaconfig) {
        notice("requestOnpremToken, invoke edge_gateway api to request token");
        int onpremConfigStatus = hedgePro.requestOnpremToken(newCucmNodes, needGenCaconfig);
        notice("requestOnpremToken, result of request token: " + onpremConfigStatus);
        setStatusMessage(onpremConfigStatus == 0 ? 
            PhraseTags.getPhraseText(5517) :
            PhraseTags.getPhraseText(5518));
    }

    /** set value of native property dnldUnsignedFileViaHttps.
     */
    private void setDnldUnsignedFileViaHttps(boolean value) {
        notice("setDnldUnsignedFileViaHttps, set value: " + value);
        try {
            if (NativePropertyManager.getBooleanProperty("device.settings.config.unSignedFileDnldHttps") == value) {
                debug("setDnldUnsignedFileViaHttps: dnldUnsignedFileViaHttps not changed, no need update property");
                return;
            }
            NativePropertyManager.setBooleanProperty("device.settings.config.unSignedFileDnldHttps", value);
        } catch (Exception e) {
            warn("setDnldUnsignedFileViaHttps, exception: " + e.getMessage());
        }
    }

    /** check and update oAuthFQDNList if needed */
    private void handleOAuthFQDNList(XmlConfigObject newXmlConfig) {
        /* only handle oAuth node list for non-full config file */
        if (newXmlConfig.fullConfig) {
            info("handleOAuthFQDNList, full config file, don't handle oAuthFQDNList");
            return;
        }
        String newCucmNodes = getCucmNodes(newXmlConfig, false);
        try {
            if (NativePropertyManager.getStringProperty("device.settings.config.cucmFQDNList").equals(newCucmNodes)) {
                debug("handleOAuthCucmFQDNList: cucmFqdnList not changed, no need update property");
                return;
            }
            /* update value */
            NativePropertyManager.setStringProperty("device.settings.config.cucmFQDNList", newCucmNodes);
        } catch (Exception e) {
            error("handleOAuthFQDNList, exception: " + e.getMessage());
        }
    }

    /** generate cucm nodes list from the XmlConfigObject */
    private String getCucmNodes(XmlConfigObject newXmlConfig, boolean needSort) {
        IPAddressingModeProperty ipModeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        StringBuffer sb = new StringBuffer();
        
        /* 1.sort, 2.check ip mode, 3.generate CUCM node list - ; */
        XmlCallAgentObject[] unsortedCcmList = newXmlConfig.callManagerInfo;
        XmlCallAgentObject[] ccmList = sortCcmList(unsortedCcmList);

        int i;
        for (i = 0; i < ccmList.length; i++) {
            String nodeName = needSort && ipModeProp.onlyOperateIpV6Mode() ? 
                    ccmList[i].ipv6NodeName : ccmList[i].ipv4NodeName;
            if (nodeName.length() > 0) {
                sb.append(nodeName).append(';');
            }
        }
        if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);
        
        notice("getCucmNodes, ipAddrMode: " + ipModeProp.toString() + ", cucm list: " + sb);
        return sb.toString();
    }

	// If an entry does not exist between the 3 config files, take the default
    final static class MultiLevelConfig {
        /** Set and get multi level config data for config file.
         */
        public static ArrayList getMultiLevelPropertyStoreData(
                XmlVendorConfigObject globalConfig, 
                XmlVendorConfigObject commonConfig, 
                XmlVendorConfigObject devicePoolConfig) {
            ArrayList vendorConfigPropertyStoreArray = new ArrayList();
            VendorConfigPropertyStoreMetaData vendorConfigPropertyStoreMetaData = VendorConfigPropertyStoreMetaData.getInstance();
            
            int max = vendorConfigPropertyStoreMetaData.getSize();
            for (int index = 0; index < max; index++) {
                PropertyStoreXmlData tempPropData = new PropertyStoreXmlData();
                // Populate all the fixed data like dataType, SPID, size etc.
                vendorConfigPropertyStoreMetaData.populateUnchangeableData(index,tempPropData);
                // Set it to null for now.
                tempPropData.isAvailable = false;
                tempPropData.value = null;
                
                int dataType;
                Object config1Value;
                Object config2Value;
                Object config3Value;
                String xmlTag = vendorConfigPropertyStoreMetaData.getXmlTagForIndex(index);
                Object defaultValue = null;
                int defaultValuePolicy = 0;
                // Value that a missing tag yields, and the policy for unavailable entries.
                defaultValue = vendorConfigPropertyStoreMetaData.getDefaultValueForTagNotFound(index);
                defaultValuePolicy = vendorConfigPropertyStoreMetaData.getDefaultPolicyForIndex(index);
                tempPropData.value = vendorConfigPropertyStoreMetaData.getDefaultValue(index);
                dataType = tempPropData.dataType;
                config1Value = (globalConfig == null) ? null :
                    PropertyStoreMetaData.getValueFromXmlForPropStoreData(
                            vendorConfigPropertyStoreMetaData, globalConfig, xmlTag, index, dataType);
                config2Value = (commonConfig == null) ? null :
                    PropertyStoreMetaData.getValueFromXmlForPropStoreData(
                            vendorConfigPropertyStoreMetaData, commonConfig, xmlTag, index, dataType);
                config3Value = (devicePoolConfig == null) ? null :
                    PropertyStoreMetaData.getValueFromXmlForPropStoreData(
                            vendorConfigPropertyStoreMetaData, devicePoolConfig, xmlTag, index, dataType);
                    
                if ((config1Value != null) && !config1Value.equals(defaultValue)) {
                    tempPropData.isAvailable = true;
                    tempPropData.value = config1Value;
                } else if ((config2Value != null) && !config2Value.equals(defaultValue)) {
                    tempPropData.isAvailable = true;
                    tempPropData.value = config2Value;
                } else if ((config3Value != null) && !config3Value.equals(defaultValue)) {
                    tempPropData.isAvailable = true;
                    tempPropData.value = config3Value;
                }
                if (!tempPropData.isAvailable && defaultValuePolicy == VendorConfigPropertyStoreMetaData.APPLY_DEFAULT_IF_UNAVAILABLE) {
                    tempPropData.isAvailable = true;
                }
                if (tempPropData.isAvailable) {
                    vendorConfigPropertyStoreArray.add(tempPropData);
                }
            }
            return vendorConfigPropertyStoreArray;
        }
        
        /** Get the PropertyName value from any of the config files by checking
         *   each level for a non-default value.
         */
        public static int getMultiLevelInt(String propertyName) {
            int config2Data, config3Data, config4Data = 0;
            int returnDefaultValue = XmlVendorConfigObject.getDefaultIntValue(propertyName);
            // Each later level overrides the earlier ones with a non default value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config4Data = enterpriseXmlConfig.getInt(propertyName);
                if (config4Data != 255){ 
                    returnDefaultValue = config4Data;
                }
            }

            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getInt(propertyName);
                if (config3Data != 255){ 
                    returnDefaultValue = config3Data;
                }
            }

            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getInt(propertyName);
                if (config2Data != 255){ 
                    returnDefaultValue = config2Data;
                }
            }
            
            return returnDefaultValue;
        }

        /** Check if this feature is supported on this device
         */
        public static int getSupportQEDMultiLevelInt(String propertyName) {
            if(DeviceOtherCapabilities.supportConfigOfQED(propertyName)) {
                return getMultiLevelInt(propertyName);
            }
            return XmlVendorConfigObject.getDefaultIntValue(propertyName);
        }
        
        /** Get only the PropertyName value from the vendor config file. */
        public static int getVendorConfigInt(String propertyName) {
            int config2Data = 0;
            int returnDefaultValue = XmlVendorConfigObject.getDefaultIntValue(propertyName);

            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getInt(propertyName);
                if (config2Data != 255) returnDefaultValue = config2Data;
            }
            return returnDefaultValue;
        }
        
        /** Get the PropertyName value from any of the config files by checking
         *   each level for a non-default value.
         */
        public static String getMultiLevelStr(String propertyName) 
        {
            // Initialize the returnDefaultValue to the default value for propertyName.
            String returnDefaultValue = XmlVendorConfigObject.getDefaultStringValue(propertyName);
            String config2Data = null;
            String config3Data = null;
            String config4Data = null;
            
            // Each later level overrides the earlier ones with a non empty value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config4Data = enterpriseXmlConfig.getString(propertyName);
                if (!config4Data.equals("")) {
                    returnDefaultValue = config4Data;
                }
            }
            
            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getString(propertyName);
                if (!config3Data.equals("")) {
                    returnDefaultValue = config3Data;
                }
            }
            
            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getString(propertyName);
                if (!config2Data.equals("")) {
                    returnDefaultValue = config2Data;
                }
            }
            
            return returnDefaultValue;
        }
		
        /** Get only the PropertyName value from the vendor config file
         */
        public static String getVendorConfigStr(String propertyName) 
        {
            // Initialize the returnDefaultValue to the default for PropertyName.
            String returnDefaultValue = XmlVendorConfigObject.getDefaultStringValue(propertyName);
            String config2Data = null;
            
            if (vendorXmlConfig != null) {
                config2Data = vendorXmlConfig.getString(propertyName);
                if (!config2Data.equals("")) {
                    returnDefaultValue = config2Data;
                }
            }
            return returnDefaultValue;
        }

        /** Get the ICE apiType value from any of the config files by checking
         *  each level for a non-default value.
         *  Note: this is only for ICE.
         */
        public static int getMultiLevelIceInt(int apiType, int devdef) {
            int returnDefaultValue = devdef;
            int config1Data = 0;
            int config2Data = 0;
            int config3Data = 0;
            int data = 0;

            // Each later level overrides the earlier ones with a non default value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config2Data = enterpriseXmlConfig.getIceInt(apiType);
                if (config2Data != 255){ 
                    data = config2Data;
                    returnDefaultValue = data;
                }
            }
           
            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getIceInt(apiType);
                if (config3Data != 255){ 
                    data = config3Data;
                    returnDefaultValue = data;
                }
            }
            
            if (vendorXmlConfig != null) {
                config1Data = vendorXmlConfig.getIceInt(apiType);
                if (config1Data != 255){ 
                    data = config1Data;
                    returnDefaultValue = data;
                }
            }

            return returnDefaultValue;
        }
        
        /** Get the String value from any of the config files by checking
         *   each level for a non-default value.
         *   Note: this is only for ICE!
         */
        public static String getMultiLevelIceStr(int apiType) 
        {
            // Initialize the returnDefaultValue to an empty string.
            String returnDefaultValue = "";
            String config1Data = null;
            String config2Data = null;
            String config3Data = null;
            String data = null;
            
            // Each later level overrides the earlier ones with a non empty value:
            // vendor file over common file over enterprise file
            if (enterpriseXmlConfig != null) {
                config2Data = enterpriseXmlConfig.getIceString(apiType);
                if (!config2Data.equals("")) {
                    data = config2Data;
                    returnDefaultValue = data;
                }
            }
            
            if (commonXmlConfig != null) {
                config3Data = commonXmlConfig.getIceString(apiType);
                if (!config3Data.equals("")) {
                    data = config3Data;
                    returnDefaultValue = data;
                }
            }
            
            if (vendorXmlConfig != null) {
                config1Data = vendorXmlConfig.getIceString(apiType);
                if (!config1Data.equals("")) {
                    data = config1Data;
                    returnDefaultValue = data;
                }
            }
            
            return returnDefaultValue;
        }
        
        /** Achieves the remote configuration for Network Settings
         *  which is done by getting the value for network speed and duplex
         *  from config file and check the support of this feature in device.
         */
        public static int getMultiLevelRemoteConfig(String key) 
        {
            int returnDefaultValue = XmlVendorConfigObject.getDefaultIntValue(key);
            int config1Data = 0;
            int config2Data = 0;
            int config3Data = 0;
            boolean supportsGigEthernet = DeviceNetworkCapabilities.supportsGigEthernet();
            if (enterpriseXmlConfig != null) {
                config3Data = enterpriseXmlConfig.getInt(key);
                if (config3Data != 255){ 
                    returnDefaultValue = config3Data;
                }
            }
            
            if (commonXmlConfig != null) {
                config2Data = commonXmlConfig.getInt(key);
                if (config2Data != 255){ 
                    returnDefaultValue = config2Data;
                }
            }
            
            // no support for giga ethernet, set speed to 100 and let it fall down
            if ( (supportsGigEthernet == false) && (returnDefaultValue == 1000) ) {
                returnDefaultValue = 100;
            }
            
            if (vendorXmlConfig != null) {
                config1Data = vendorXmlConfig.getInt(key);
                if (config1Data != 255){ 
                    returnDefaultValue = config1Data;
                }
            }

            return returnDefaultValue;
        }

        /** return the display refresh rate value with appropriate scaling.
         */
        public static int getMultiLevelDisRefreshRate() {
           int ret = getVendorConfigInt("displayRefreshRate");
           if (ret == 0)
               ret = 78;
           else if (ret == 1)
               ret = 68;
           
           return ret;
        }
    }
}
