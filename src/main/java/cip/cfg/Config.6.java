package cip.cfg;
import cip.edge.EdgeStateProperty;
import cip.edge.EdgeUtilities;
import cip.emergencyservice.EmergencyService;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.l10n.LocaleProperty;
import cip.l10n.PhraseTags;
import cip.logger.Level;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.ISecurity;
import cip.setg.IpStacksStateProperty;
import cip.setg.StatusProperty;
import cip.srvc.Url;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.ResetService;
import cip.sys.SystemManager;
import cip.sys.Timer;
import cip.tftp.ITftpListener;
import cip.xml.XmlConfigObject;
import cip.xml.XmlDefaultConfigObject;
import cip.xml.XmlDocument;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class Config implements IPropertyListener, ITftpListener, ITimerListener, IUpgradeListener {

    /**
     * The property manager of this device
     */
    protected PropertyManagerServices thePropertyManager;

    /**
     * Security service, used for ssh info and secure file operations
     */
    private ISecurity security;

    /**
     * State of the IP stacks
     */
    protected IpStacksStateProperty ipStacksStateProperty;

    /**
     * The vendor-specific parts of config
     */
    protected VendorConfigIF vendorConfig;
    
    /**
     * VPN specific part of config
     */
    protected VpnConfig vpnConfig;

    /**
     * Signifies that the current version of the config
     * file requires that the phone register before it resets.
     */
    protected boolean registrationNeeded = true;
    
    /**
     * Timer to use when it is assumed the config file has failed to download and another
     * attempt needs to be made.
     */
    private Timer confRetryTimer; 
    
    /**
     * A timer to use when updating the config is delayed
     */
    private Timer updateConfigTimer = null;

    /**
     * A timer to use when update login window is delayed
     */
    private Timer showLoginWindowTimer = null;

    /**
     * Needed for processing logout notification
     */
    private Timer logoutTimer;

    /**
     * Set when the migration URL still has to be sent to the edge.
     */
    private boolean needSendMigrationUrl = false;
   
    /**
     * OAuth mode value refer to config xml.
     */
    private int OAUTH_MODE_ENABLED = 1; 

    private EmergencyService emergencyService = null;
    /**
     * Creates the default configuration properties. On reset the ssh info is
     * cleared as well.
     */
    void createDefaultProperties(boolean isReset) {
        
        // Ssh info is touched only on a reset. A plain create keeps whatever is stored.
        if (isReset) {
            if (DeviceOtherCapabilities.isSynSecd()) {
                // Stays 0 unless an activation domain is set and the second load-id field ends in
                // dev/DEV. Only then is the ssh info kept across a reset.
                int dev_load=0;
        
                //only a DEV load with an activation domain keeps its ssh info
                if (getActivationDomainUrlProperty() != "") {
                    String currentLoadAll = thePropertyManager.getProperty("device.settings.loadid").toString();
                    // Takes the text after the first '.' of the load id. With no '.', the whole id
                    // is kept, e.g. "a.b.c" gives "b.c" here and "b" below.
                    String tempLoad= (currentLoadAll.indexOf(".")>=0)?currentLoadAll.substring(currentLoadAll.indexOf(".")+1 ):currentLoadAll;
                    // Cuts at the next '.', so only the second dot-separated field is checked for
                    // the "dev"/"DEV" suffix. A mixed-case "Dev" does not match.
                    String currentLoad = (tempLoad.indexOf(".")>=0)?tempLoad.substring(0, tempLoad.indexOf(".") ):tempLoad;
                    if( (currentLoad.endsWith("dev")) || (currentLoad.endsWith("DEV")) ) {
                        dev_load=1;
                    }
                }
                //in dev mode, not delete ssh info to allow users to ssh in.
                if (dev_load != 0) {
                     info("Dev device with ActivationCodeOn, will not reset ssh info");
                } else {
                    // On a non-dev load with this capability, reset clears the ssh user info
                    // through the security service rather than deleting the file.
                    security.setSSHInfo(1, "", "");
                }
            } else {
                // Operation 3 is the same delete that writeSshUserInfoToFile uses for empty
                // credentials. A return of 1 is treated as failure.
                if (security.secureFileOp(3, "sshUserInfo.txt", null) == 1) { 
                    error("Delete of sshUserInfo file failed ");
                }
            }
        }
        PropertyHelper.createStringProperty("device.settings.config.directoriesurl", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.servicesurl", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.messagesurl", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.informationurl", "", isReset);  
        PropertyHelper.createStringProperty("device.settings.config.authenticationurl", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.proxyserverurl", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.idleurl", "", isReset);  
        
        PropertyHelper.createStringProperty("device.settings.config.secureudsusersaccessurl", "", isReset);

        //In case the password is not downloaded, initialize it with empty string
        PropertyHelper.createStringProperty("device.settings.password", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", "", isReset);
        
        PropertyHelper.createBooleanProperty("device.settings.config.emccmode", false, isReset);
        PropertyHelper.createBooleanProperty("device.settings.config.emccupdatecfg", false, isReset);
        PropertyHelper.createStringProperty("device.settings.config.vemip", "", isReset);
        PropertyHelper.createIntegerProperty("device.settings.config.vemport", 8080, isReset);

        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress1", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress2", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress3", "", isReset);
        PropertyHelper.createStringProperty("device.settings.config.temptftpaddress4", "", isReset);

        PropertyHelper.createStringProperty("device.settings.config.visitinglogouturi", "", isReset);

        PropertyHelper.createBooleanProperty("device.settings.config.vendorconfig.portautolinksync", false, isReset);
        //sidecar installer dependency
        info("Creating LOADID properties with empty values");
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.devicetype", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.devicetype", "", isReset);
        
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule1.deviceline", 0, isReset); 
        PropertyHelper.createIntegerProperty("device.settings.config.sidecar.addonmodule2.deviceline", 0, isReset);
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule1.loadId", "", isReset); 
        PropertyHelper.createStringProperty("device.settings.config.sidecar.addonmodule2.loadId", "", isReset);
        
        PropertyHelper.createIntegerProperty("device.settings.config.idletimer", 0, isReset);
        
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.charset", "ISO-8859-1",isReset);
        PropertyHelper.createStringProperty("device.settings.config.localization.userlocale.languagecode", "en_US",isReset);
        // The versionstamp property is created a second time with the same default and reset flag.
        PropertyHelper.createStringProperty("device.settings.config.versionstamp", "",isReset);
        
        // DSCP properties
        createDscpProperty("device.config.io.dscp.services", 0, isReset);
        // Connections get a non-zero DSCP default, 96, while services and config default to 0.
        createDscpProperty("device.config.io.dscp.connections", 96, isReset);
        createDscpProperty("device.config.io.dscp.config", 0, isReset);

        createConfigSrstProperties(isReset);  

        createConfigCapfProperties(isReset);  

        createConfigCallAgentProperties(isReset);

        createConfigTvsProperties(isReset);
       
        createSystemG722AdvertiseProperty("device.settings.mediamanager.systemg722", SystemG722AdvertiseProperty.getDefaultValue(), isReset);

        //vendor-specific part
        vendorConfig.createDefaultProperties(isReset);

        createProtocolDefaultProperties(isReset);

        createHoldReverPrioProperty("device.settings.config.revertpriority", 0, isReset);
		
        PropertyHelper.createIntegerProperty("device.settings.config.connmonitorduration", 120, isReset);
        
        createPersonalizationProperty("device.settings.config.personalization", 0, isReset); 
        
        createSingleButtonBargeProperty("device.settings.config.sbb", 0, isReset);
        
        // IP preference properties
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode", 0, isReset);
        createIPPreferenceModeProperty("device.settings.config.ippreferencemode.media", 0, isReset);
    
        // Default is empty.
        Object userIdProperty = null;
        // An existing user id is never recreated here. On reset it is committed to empty, and only
        // if it is not empty already.
        if (thePropertyManager.propertyExists( "device.settings.config.userid" )) {
            String uidValue = ((StringProperty)(thePropertyManager.getProperty( "device.settings.config.userid" ))).getValue();
            if (isReset && !uidValue.equals("")) {
                notice("force to change user-id to empty");
                PropertyHelper.commitStringProperty("device.settings.config.userid", "");
            }
        } else {
            PropertyHelper.createStringProperty("device.settings.config.userid", 
                    "", isReset);
        }
        PropertyHelper.createStringProperty("device.settings.config.missedcallloggingoption",
                XmlConfigParmObject.getDefaultMissedCallLoggingOption(), isReset);
        
        /* The Bluetooth user id is only created once and never reset here. */
        if (DeviceOtherCapabilities.supportsBtHFP() 
                && !thePropertyManager.propertyExists( "device.accessories.bt.userid" )) {
            /* this is first time when Bluetooth capabily is on. */
            PropertyHelper.createStringProperty("device.accessories.bt.userid", "", false);
        } 
        
        //create default vpn properties
        if (DeviceNetworkCapabilities.supportVpn()) {
        	vpnConfig.createDefaultProperties(isReset);
        }
    }

    /*
     * Shows and logs the config file download error
     */

    void logConfigError() {
        ((StatusProperty)(thePropertyManager.getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(511));
        info(PhraseTags.getPhraseText(511));
    }


    /**
     * Each timer is matched by identity against the stored fields. A timer that matches none of
     * them is ignored.
     */
    @Override
    public void timerFired(Timer timer) {
        if (timer.equals(confRetryTimer)) {
            debug("confRetryTimer has been fired. Requesting DHCP_FAST...");
            IReset resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class); 
            // A fast DHCP request is used as the retry path after a config download is assumed to
            // have failed.
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_FAST);
        }
        else if (timer.equals(logoutTimer)) {
            info("EMCC|logoutTimer has been fired. Requesting DHCP restart...");
            IReset resetService = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class); 
            // After an EMCC logout, a cold-boot DHCP request is made instead of a fast one.
            resetService.dhcpRequest(ResetService.DhcpOptions.DHCP_COLDBOOT);
        }
        else if (timer.equals(updateConfigTimer)) {
            info("calling updateConfig...");
            // The delayed config update is dropped if registration already happened while the
            // timer ran.
            if (!isRegistered()) {
                updateConfig();
            } else {
                info("Device is already registered!");
            }
        }
        /* No device config arrived in time: reset the edge state. */
        else if (timer.equals(showLoginWindowTimer)){
            info("showLoginWindowTimer popped up: failed to retrieve device config, resetting edge state");
            // The state is written only when it differs from 0, so no change is made to an edge
            // state that is already 0.
            if(EdgeStateProperty.getState()!=0){
                EdgeStateProperty.setState(0);
            }
        }
        
    }

    @Override
    public void timerCanceled(Timer timer) {}

    /**
     * Returns true when a stack or preference change needs services restarted. The properties are
     * committed in every case.
     */
    private boolean  setIPStackProperties(XmlConfigObject configInfo){
        // Returns true when the IP stack really changes, which needs a reset of services.
        boolean IPStackChanged = false;
        // When registered on a single stack that is already valid, report a change.
        boolean isInVpnMode = false;
        if(isRegistered()){
               // Mode 0 with a valid IPv6 stack, or mode 1 with a valid IPv4 stack, counts as a
               // change while registered. Any other mode leaves the flag false.
               if(configInfo.ipAddressingMode == 0){
                   isInVpnMode = ipStacksStateProperty.isIPv6Valid()? true: false;
               } else if (configInfo.ipAddressingMode == 1){
                   isInVpnMode = ipStacksStateProperty.isIPv4Valid()? true: false;
               } //else dual-stack mode is in-use, no important action is needed.
               if (isInVpnMode) { 
                   IPStackChanged = true;
               }   
           }

        commitIPAddressingModeProperty(
                "device.settings.config.ipaddressingmode", configInfo.ipAddressingMode);
        PropertyHelper.commitBooleanProperty("device.settings.config.autoipconfig", configInfo.autoIPConfig);
        PropertyHelper.commitBooleanProperty("device.settings.config.dad.enabled", configInfo.ipv6DADEnable);
        PropertyHelper.commitBooleanProperty("device.settings.config.redirectmessage.accept", 
               configInfo.ipv6AcceptRedirectMsg);
        PropertyHelper.commitBooleanProperty("device.settings.config.multicastechorequest.reply", 
                configInfo.ipv6ReplyMulticastEchoRequest);
        // Only a change of the signalling preference counts. A change of the media preference is
        // committed but not reported.
        if(commitIPPreferenceModeProperty("device.settings.config.ippreferencemode", configInfo.ipPreferenceMode)){
            IPStackChanged = true;
        }
        commitIPPreferenceModeProperty("device.settings.config.ippreferencemode.media", 
                configInfo.ipPreferenceModeForMedia);

        return IPStackChanged;
    }

    /*
     * Process previously parsed XML configuration file. The config data has been parsed into correct object
     * and only need to be validated here.
     * Returns a status code for the caller.
     */
    int processConfigNoError(XmlDocument cfg) {
        boolean changed = false;
        boolean changedSrst = false;
        boolean changedCA = false;
        boolean changedIPStack = false;

        // Return codes: 5 bad or unusable config, 7 retry via the edge domain, -1 load upgrade
        // pending, 6 restart with stored config, 4 TFTP retry, 3/2 mini-config outcomes, 1 changed
        // or EMCC mini-config, 0 unchanged.
        if (cfg == null) {
            error("processConfigNoError: null parsed XML object");
            logConfigError();
            return 5;
        } else if (cfg.getClass() == XmlConfigParmObject.class) {
            XmlConfigParmObject cfgParm = (XmlConfigParmObject)cfg;
            XmlConfigObject cfgInfo = getXmlConfigObject(cfgParm);
            // Out-of-band notification is sent once per device config, before the info is
            // validated.
            if(!EdgeUtilities.checkOOBDone()){
                EdgeUtilities.notifyOOB();
            }
            
            if (cfgInfo == null) {
                error("processConfigNoError: error copying info");
                logConfigError();
                return 5;
            }
            
            // Any received device config ends the activation-code wait. The login window timer is
            // stopped and the activation domain is cleared.
            if ( thePropertyManager.propertyExists("device.settings.config.activationdomainurl")) {
                debug("processConfigNoError: received a device config, reset property ACTIVATION_DOMAIN_URL");
               //stop the timer if it was set
                stopShowLoginWindowTimer();
                StringProperty activationDomainProperty = (StringProperty)(thePropertyManager.getProperty("device.settings.config.activationdomainurl"));

                String mraActivationDomain = activationDomainProperty.getValue();
                if (mraActivationDomain != ""){
                    PropertyHelper.commitStringProperty(
                            "device.settings.config.activationdomainurl", "");
                }
            }
            
            // check the config again if its service domain is different with the domain contained in edge config token 
            if (thePropertyManager.propertyExists("device.mra.onboard.featuretoggle")
                    && ((BooleanProperty) thePropertyManager.getProperty("device.mra.onboard.featuretoggle")).getValue()) {
                // Both checks return before any property is committed, so the caller can switch
                // edge domain and retry on a clean state.
                if (isMraServiceDomainChanged(cfgInfo)) {
                    debug("processConfigNoError: Mra service domain changed, need to set edge domain and retry");
                    return 7;
                }
                if (isAllowMraModeEnabledForOnPrem(cfgInfo)) {
                    notice("processConfigNoError: allowMraMode enabled for onprem, need to set edge domain and retry mra mode");
                    return 7;
                }
            }

            notice("processConfigNoError: isInMraMode=[" + EdgeUtilities.isInMraMode() + "]");
            if (EdgeUtilities.isInMraMode() && !mraTrustHashMatches(cfgInfo)) {
                notice("processConfigNoError:  trust store will be updated due to its trust hash changed .");
            }  
            // When TFTP timed out and fast registration is enabled, the TVS settings from this
            // file are skipped.
            if (isTftpTimeout() && isSpeedUpRegisterWhenTftpTimeout()) {
                // TVS properties are left unchanged on purpose
            } 
            else{
                setConfigTvsProperty(cfgInfo.tvsConfigInfo, cfgParm.getIPAddressingModeValue(), cfgParm.getIPPreferenceModeValue(), cfgInfo.dscpForPhoneConfig);
            }
            
            // A mini config with OAuth, in EMCC mode and with call managers listed, must not
            // overwrite the EMCC fields or vendor config.
            boolean iseGistGeneratedMiniCfg = (cfgInfo.getSipOAuthMode() == OAUTH_MODE_ENABLED) && !cfgInfo.fullConfig && 
                    ((BooleanProperty)thePropertyManager.getProperty("device.settings.config.emccmode")).getValue() && !isCallManagerListEmpty(cfgInfo);
            if(iseGistGeneratedMiniCfg){
                info("mini-config with oAuth enabled got from EMCC HCluster, don't hanlde EMCC fields");
            }else {
                //commit the EMCC fields
                commitEMCCProperties(cfgInfo);
            }

            //extract the EMCC info to see if we are in EMCC/visiting mode
            BooleanProperty emccMode = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccmode"));
            BooleanProperty emccUpdateProperty = (BooleanProperty)(thePropertyManager.getProperty("device.settings.config.emccupdatecfg"));
            String currentLoad = ((StringProperty)(thePropertyManager.getProperty("device.settings.loadid"))).getValue();

            if(TraceDefaults.checkLevel(Level.INFO) && emccMode.getValue()) {// just print debug for EMCC
                info("upgrade or not in EMCC mode. emccMode=" + emccMode.getValue() + 
                     "emccUpdateProperty=" + emccUpdateProperty.getValue() +
                     "CurrentLoad=" + currentLoad + 
                     "Load in cfg=" +cfgInfo.loadId);
            }
            
            // In EMCC mode a full config comes from the home cluster, and its vendor part is
            // ignored.
            if (cfgInfo.fullConfig && emccMode.getValue()) {
                notice("===full config and emcc mode ,so ignore vendor config from hCluster");
            } else {
                notice("===not full config or not emcc mode ,so do vendor config");
                //Vendor specific part
                DoVendorConfig(cfgInfo, cfgParm);
            }

            if (cfgInfo.vendorConfig != null) {
               // A load-id mismatch outside EMCC mode stops processing. Only the IP stack and
               // upgrade properties are committed before -1 is returned.
               if(!emccMode.getValue()) {
                    if (!processLoadId(cfgInfo.vendorConfig, cfgInfo.loadId, cfgInfo.inActiveLoadId)) {
                        setIPStackProperties(cfgInfo);
                        vendorConfig.setUpgradeProperties(cfgInfo);
                        return -1;
                    }
               }
            }

            if (processTimeZone(cfgInfo)) {
                info("The phone need to update the time zone data...");
            }

           //only a full config is compared against the current phone properties
           if (cfgInfo.fullConfig && !isCallManagerListEmpty(cfgInfo)) {
                ConditionalRestart.comparePhoneProperties(cfgInfo);

                // Keeps going without storing the config when apply was aborted and SIP is waiting
                // for this file.
                if(ConditionalRestart.isApplyConfigAborted() && SipConfig.configFetchRequested()){
                    notice("restart is immediately following app-config and sipcc is waiting on config-file");
                }else if (ConditionalRestart.isRestartNeeded()) {
                    notice("ConditionalRestart restart needed. store downloaded config-file firstly and delay applying config properties until restart.");
                    registrationNeeded = ConditionalRestart.isRegistrationNeeded();
                    // The whole parsed document is stored so it can be applied after the restart.
                    // Properties are not committed now.
                    ConditionalRestart.storeConfigObject(cfg);
                    ConditionalRestart.sendResultAlarm("processConfigNoError");

                    return 6;
                } 

                // The registration flag is refreshed even when no restart is needed.
                registrationNeeded = ConditionalRestart.isRegistrationNeeded();
            } 

            // distinguish the full config and mini config
            if (!cfgInfo.fullConfig) {
                notice("Small mini config file recieved");
                if (cfgInfo.vendorConfig != null) {
                    // in emcc mode the vendor properties come from the mini config
                    if (emccMode.getValue()) {
                        if(iseGistGeneratedMiniCfg){
                          info("mini-config with oAuth enabled got from EMCC HCluster, don't save vendor config");
                        }else {
                          notice("===save vendor config from mini config file of visiting cluster");
                          vendorConfig.setConfigProperties(cfgInfo);
                        }
                    }
                }

                handleOAuthMode(cfgInfo);
                
                // A matching cert hash means the mini config needs no CAPF work. Only the
                // encryption flag is set.
                if ( certHashMatches(cfgInfo.certHash) ) {
                    if (!cfgInfo.encrConfig) {
                        warn("Small config file with encrConfig == false!!!!");
                    }
                    setConfigEncrProperties(cfgInfo.encrConfig);
                    return 2;

                } else {
                    setConfigCapfProperties(cfgInfo,false);
                    
                    // This check runs after the CAPF update, so OAuth mini configs from EMCC still
                    // update CAPF before returning 2.
                    if(iseGistGeneratedMiniCfg){
                        info("mini-config with oAuth enabled got from EMCC HCluster, redownload config file");
                        return 2;
                    }
                    if(emccMode.getValue()) {
                        warn("EMCC|Received Mini-config file.");
                        // emccMode is always true in this branch, so emccStr is always "true".
                        String emccStr = (emccMode.getValue() ? "true" : "false");
                        String encrConfigStr = (cfgInfo.encrConfig ? "true" : "false");
                        warn("====>no need set capf,EMCC=" + emccStr
                            + " and encrConfig=" + encrConfigStr);
                        // set encrConfig
                        setConfigEncrProperties(cfgInfo.encrConfig);
                        return 1;
                    } else if(cfgInfo.getSipOAuthMode() == OAUTH_MODE_ENABLED){
                        warn("====>no need set capf when oAuth is enabled");
                        return 2;
                    }else {
                        return 3;
                    }
                }
            } else {
                notice("full config file recieved");
                // A full config with no call managers is rejected before any property is
                // committed.
                if (isCallManagerListEmpty(cfgInfo)) {
                    onCallManagerListEmpty();
                    warn("bad format config file");
                    return 5;
                }
                // The IP stack is committed first, before the other config, SRST and call agent
                // properties.
                changedIPStack = setIPStackProperties(cfgInfo);
                changed = setConfigProperties(cfgInfo);

                changedSrst = setConfigSrstProperties(cfgInfo);

                changedCA = setConfigCallAgentProperties(cfgInfo.callManagerInfo); 

                //Update capf properties only when the TFTP download did not time out
                if(isTftpTimeout() && isSpeedUpRegisterWhenTftpTimeout()){
                    //nothing to do now
                } else {
                    setConfigCapfProperties(cfgInfo,true);
                }
				
                setConfigEncrProperties(cfgInfo.encrConfig);
                
                LocaleProperty.LocaleValue userLocale = new LocaleProperty.LocaleValue(cfgInfo.localeInfo.userLocaleName, cfgInfo.localeInfo.userLocaleVersion);                

                LocaleProperty userP = (LocaleProperty)LocaleProperty.getProperty("device.settings.config.localization.userlocale");
                
                // The user locale is not rewritten when both the old and new values are
                // English_United_States. Any other pair is written.
                if (!userP.getValue().getName().equals("English_United_States") || !userLocale.getName().equals("English_United_States")) {
                    userP.setValue(userLocale);
                } 
                
                LocaleProperty.LocaleValue networkLocale = new LocaleProperty.LocaleValue(cfgInfo.localeInfo.networkLocaleName, cfgInfo.localeInfo.networkLocaleVersion);

                LocaleProperty netP = (LocaleProperty)LocaleProperty.getProperty("device.settings.config.localization.networklocale");

                // The network locale is always written, unlike the user locale.
                netP.setValue(networkLocale);
                
                //full config also has sipOAuthMode.
                handleOAuthMode(cfgInfo);

                emergencyService.handleServiceProfile(cfgInfo); 
            }              
        } else if (cfg.getClass() == XmlDefaultConfigParmObject.class) { //Default .cnf.xml

            notice("default config file recieved");

            XmlDefaultConfigParmObject dftCfgParm = (XmlDefaultConfigParmObject)cfg;

            XmlDefaultConfigObject dftCfgInfo = getXmlDefaultConfigObject(dftCfgParm);

            debug("check the default loadID");
            // The default config carries no vendor block. An empty inactive load id is passed.
            if (!processLoadId(null, DeviceType.getLoadId(dftCfgInfo), "" )) {
                return -1;
            }
            
            debug("check on-prem secure onboarding");
            String onboardMethod = processOnboardMethod(dftCfgInfo, dftCfgParm);
            
            //check the oob supported status once received default config.
            if(!EdgeUtilities.checkOOBDone()){
                // In the activation-code onboarding mode, OOB notification is held back for a
                // later device config.
                if(!onboardMethod.equalsIgnoreCase("ActivationCodeOn")){
                    EdgeUtilities.notifyOOB();
                }
            }
            // A default config resets all defaults before its call agent, protocol and TVS values
            // are applied on top.
            createDefaultProperties(true);            
           
            //CallAgent
            changedCA = setConfigCallAgentProperties(dftCfgInfo.getCallAgentInfo());
            
            changed = setProtocolDefaultConfigProperties(dftCfgInfo);
            info("::-to set Tvs property - " );
            setConfigTvsProperty(dftCfgInfo.tvsConfigInfo, dftCfgParm.getIPAddressingModeValue(), dftCfgParm.getIPPreferenceModeValue(), dftCfgInfo.dscpForPhoneConfig);
            // The migration URL is sent at most once. The flag is cleared after sending.
            if(needSendMigrationUrl && DeviceOtherCapabilities.supportsMigration()){
                info("to send migration url");
                //notify edge
                EdgeUtilities.sendMigrationUrl();
                needSendMigrationUrl =  false;
            }
            if (needTftpRetry(dftCfgInfo,dftCfgParm, onboardMethod)){
                return 4;
            }
        } else if (cfg == null) {
            ((StatusProperty)(thePropertyManager.getProperty("device.settings.status.messages"))).persistValue(PhraseTags.getPhraseText(511));
            info(PhraseTags.getPhraseText(511));
        }

        //Check if config file changed
        if (changed || changedSrst || changedCA || changedIPStack ) {
            info("::---config file changed --- ");
            return 1;
        }
        return 0;
    }


    /**
     *  Writes the user id and password to a RAM file and copies it to the secure
     *  location "sshUserInfo.txt"; deletes that file when either value is empty.
     */
    private void writeSshUserInfoToFile (String userId, String password) {
        info("Ssh user info, password");
        FileOutputStream fos = null;
        DataOutputStream userInfoFile = null;
 
        // Null and empty values are treated alike. Either one deletes the secure file instead of
        // writing it.
        if ((userId != null) && (password != null) &&
            !userId.equals("")  && !password.equals("")) {
            String fileName = FileUtil.createRamFileName("SshUserInfo");
            fileName = FileSystem.getActualPath(fileName);
            // Open  file for creating the file if it does not exists
            try {
                fos = new FileOutputStream(fileName);
                userInfoFile = new DataOutputStream(fos);
                // writeBytes keeps only the low byte of each char. Non-ASCII ids or passwords are
                // truncated per character.
                userInfoFile.writeBytes(userId);
                userInfoFile.writeBytes("\n");
                userInfoFile.writeBytes(password);
                userInfoFile.writeBytes("\n");
            } catch (IOException e) {
                if (TraceDefaults.checkLevel(Level.ERROR)) {
                    TraceDefaults.traceInterface.printStackTrace(e);
                }
            } finally {
                try {
                    // Closing the data stream also closes fos. fos is not closed on its own if the
                    // wrap failed.
                    if (userInfoFile != null) userInfoFile.close();
                } catch (Exception e) {               
                    if (TraceDefaults.checkLevel(Level.ERROR)) {
                        TraceDefaults.traceInterface.printStackTrace(e);
                    }
                }
            }
            info("Ssh User info file is " + fileName);

            /* Secure the sshUserInfo.txt*/
            if (security.secureFileOp(1, "sshUserInfo.txt", fileName) == 1) {
                warn("SSH File " + fileName + " copy to secure location failed "); 
            }
        } else {
            if (security.secureFileOp(3, "sshUserInfo.txt", null) == 1) {
                error("Delete of sshUserInfo file failed ");
            }
        }

    }

    
    private void validateSystemUrl(String urlName, String propName) {
        StringProperty prop = (StringProperty)(thePropertyManager.getProperty(propName));
        String urlVal = prop.getValue();
        Url url = new Url(urlVal);
        debug("validateSystemUrl() " + urlName + " " + urlVal );
        // A literal IPv6 URL only logs a warning. The property value itself is left unchanged.
        if (url.containsIPv6LiteralAddress() == true ) {
            warn("The " + urlName + " will be ignored because it contains a literal IPv6 address.. " + urlVal ); 
        }
    }    
}
