package cip.cfg;
import cip.edge.EdgeUtilities;
import cip.io.FileSystem;
import cip.io.FileUtil;
import cip.io.IpAddress;
import cip.io.NetUtil;
import cip.logger.Level;
import cip.mmgr.SystemG722AdvertiseProperty;
import cip.props.BooleanProperty;
import cip.props.IPropertyListener;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.props.PropertyManagerServices;
import cip.props.StringProperty;
import cip.sec.CapfProperty;
import cip.sec.ISecurity;
import cip.sec.SrstCertificateProperty;
import cip.sec.TvsProperty;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.sys.IReset;
import cip.sys.ITimerListener;
import cip.sys.IUpgradeListener;
import cip.sys.SystemManager;
import cip.tftp.ITftpListener;
import cip.xml.XmlCallAgentObject;
import cip.xml.XmlConfigObject;
import cip.xml.XmlTvsInfoObject;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.jar.JarFile;

/**
 * This class allows access to the configuration file. Other classes have the
 * ability to get and set phone system parameters used to keep persistent data
 * in the configuration file.
 */
public abstract class Config 
    implements IPropertyListener, ITftpListener, ITimerListener,
    IUpgradeListener
{
    /**
     * Property manager.
     */
    protected PropertyManagerServices thePropertyManager;

    /**
     * Used for time zone processing.
     */
    private String ziDirPath;
    private String tzOlsonVersion;
    private String tzUpdater;
    // zoneinfo db file to use, chosen by JVM
    public static String J9TimeZoneFile = "j9-tzdata.jar";
    public static String OpenJDKTimeZoneFile = "tzdb.dat";
    private String tzVersionPath;
    private int tzTftps;
    private String timeZone;
    protected boolean delayRegister;

  
    private ISecurity security;

    protected CapfProperty capfProp;
    protected TvsProperty tvsProp;

    protected VendorConfigIF vendorConfig;
    protected VpnConfig vpnConfig;
    private SrstCertificateProperty srstCertProp;

    /**
     * Returns a copy of the list sorted by ascending priority.
     * 
     * @param cmList
     *            the call agents to sort
     * @return the sorted copy
     */
    public static XmlCallAgentObject[] sortCcmList(XmlCallAgentObject[] cmList) {
        // An empty input gives an empty copy. A null input, or a null element when the array has
        // two or more entries, throws NullPointerException.
        XmlCallAgentObject[] _cmList = new XmlCallAgentObject[cmList.length];
        XmlCallAgentObject tempObj = null;
        System.arraycopy(cmList, 0, _cmList, 0, cmList.length);
        boolean swapFlag;

        // Bubble sort on a copy, so the caller's array keeps its order. After each outer pass the
        // largest remaining priority has moved to index i, so the inner loop stops short of it. A
        // pass with no swap means the list is already ordered and the loop ends early. Equal
        // priorities are never swapped, so entries that tie keep their original order. For
        // example, priorities 3,1,2 become 1,2,3 after two passes, and the third pass ends the
        // sort because nothing moves.
        for (int i = _cmList.length; --i >= 0;) {
            swapFlag = false;
            for (int j = 0; j < i; j++) {
                if (_cmList[j].priority > _cmList[j + 1].priority) {
                    tempObj = _cmList[j];
                    _cmList[j] = _cmList[j + 1];
                    _cmList[j + 1] = tempObj;
                    swapFlag = true;
                }
            }
            if (!swapFlag)
                break;
        }
        return _cmList;
    }

    /**
     * Returns a copy of the list sorted by ascending priority.
     * 
     * @param tvsList
     *            the TVS servers to sort
     * @return the sorted copy
     */
    protected XmlTvsInfoObject[] sortTvsList(XmlTvsInfoObject[] tvsList) {
        XmlTvsInfoObject[] _tvsList = new XmlTvsInfoObject[tvsList.length];
        XmlTvsInfoObject tempObj = null;
        System.arraycopy(tvsList, 0, _tvsList, 0, tvsList.length);
        boolean swapFlag;

        // Same stable bubble sort as sortCcmList. Entries with equal priority keep their input
        // order, and the copy leaves the caller's array untouched.
        for (int i = _tvsList.length; --i >= 0;) {
            swapFlag = false;
            for (int j = 0; j < i; j++) {
                if (_tvsList[j].priority > _tvsList[j + 1].priority) {
                    tempObj = _tvsList[j];
                    _tvsList[j] = _tvsList[j + 1];
                    _tvsList[j + 1] = tempObj;
                    swapFlag = true;
                }
            }
            if (!swapFlag)
                break;
        }
        return _tvsList;
    }

    private boolean setConfigEncrProperties(boolean newValue) {
        
        // Set the encrypted-config flag to the new value.
        PropertyHelper.commitBooleanProperty("device.settings.config.encrConfig", newValue);

        return true;
    }

    /**
     * Compare hash value to hash of this phone's MIC/LSC
     * 
     * @param hash
     * @return true if MIC/LSC matches
     */
    private boolean certHashMatches(String hash) {
        // A missing or empty hash always fails, so a config file without a hash never matches a
        // certificate.
        if (hash == null || hash.equals("")) {
            debug("******* CONFIG FILE HASH ********");
            debug("empty or null - returning false");
            return false;
        } else {
            debug("******* CONFIG FILE HASH ********");
            debug(hash);
        }
        // The LSC hash is tried first and the MIC hash second. Either match is enough. A null hash
        // from security never matches.
        String val = security.getCertHash(1 /* LSC */);
        debug("******* LSC HASH ********");
        debug(val);
        if (val != null && hash.equals(val))
            return true;

        val = security.getCertHash(0 /* MIC */);
        debug("******* MIC HASH ********");
        debug(val);
        if (val != null && hash.equals(val))
            return true;

        return false;
    }
    private boolean setConfigCapfProperties(XmlConfigObject config,
        boolean resetConfirm) {
        // set capf properties.
        boolean needsReset = false;

        // The DSCP value comes from the current property, not from the config file.
        int Dscpvalue = ((IntegerProperty) thePropertyManager
            .getProperty("device.config.io.dscp.config")).getValue();

        capfProp.setValue(config.capfInfo.processNodeName,
            config.capfInfo.ipv6Address,
            config.capfInfo.phonePort,
            config.capfAuthMode,
            config.capfInfo.ipMode,
            Dscpvalue);

        // Commit before writing the separate IPv6 server property and before processCapf, so that
        // step sees the new values.
        capfProp.commit();

        // The separate IPv6 server property is written only when an address is present. An empty
        // value leaves the old one in place.
        if((config.capfInfo.ipv6Address != null) &&
           (!config.capfInfo.ipv6Address.equals(""))){
            PropertyHelper.commitStringProperty(
                "device.settings.network.ipv6capfserver",
                config.capfInfo.ipv6Address);
        }

        if (resetConfirm) {
            capfProp.processCapf(2);
        }
        // needsReset is never set, so this method always returns false.
        return needsReset;
    }

    /**
     * Sets the TVS server info, using the first three servers of the list
     * sorted by priority.
     * 
     * @param serverInfo
     *            The list storing the TVS servers information
     * @param ipMode
     *            IP addressing mode
     * @param remoteIpPreference
     *            IP preference
     * @param dscpValue
     *            DSCP value
     * 
     * @return always true
     */
    boolean setConfigTvsProperty(XmlTvsInfoObject[] serverInfo, int ipMode, 
                                 int remoteIpPreference, int dscpValue) {
        notice("setConfigTvsProperty IP mode " + ipMode +
               "IP Pref " + remoteIpPreference + "DSCP " + dscpValue);
 
        // The list is sorted before indexing, so the three slots hold the three lowest priority
        // values. The array must hold at least three entries, or indexing slot 1 or 2 throws
        // ArrayIndexOutOfBoundsException.
        serverInfo = sortTvsList(serverInfo);
        tvsProp.setValue(serverInfo[0].ipv4NodeName, 
                         serverInfo[0].ipv6NodeName, 
                         serverInfo[0].tvsPort, 
                         serverInfo[1].ipv4NodeName, 
                         serverInfo[1].ipv6NodeName, 
                         serverInfo[1].tvsPort, 
                         serverInfo[2].ipv4NodeName, 
                         serverInfo[2].ipv6NodeName, 
                         serverInfo[2].tvsPort, 
                         ipMode,
                         remoteIpPreference, 
                         dscpValue);

        return true;
    }
    
    protected boolean traceDnsv4Error() {
        IPAddressingModeProperty ipAddrModeProp = (IPAddressingModeProperty) Property
        .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksStateProp = (IpStacksStateProperty) thePropertyManager
        .getProperty("device.settings.network.ipstacksstate");
        
        // The IPv4 DNS error is reported only when registration is not delayed, the addressing
        // mode allows IPv4, the IPv4 stack is up, and an IPv4 address is set. If any of these
        // fails, nothing is reported.
        return (!delayRegister
                 && ipAddrModeProp.ipV4ModeValid()
                 && ipStacksStateProp.isIPv4Valid()
                 && IpAddress.isIpv4AddressValid());
  
    }
    
    protected boolean traceDnsv6Error() {
        IPAddressingModeProperty ipAddrModeProp = (IPAddressingModeProperty) Property
        .getProperty("device.settings.config.ipaddressingmode");
        IpStacksStateProperty ipStacksStateProp = (IpStacksStateProperty) thePropertyManager
        .getProperty("device.settings.network.ipstacksstate");
        
       // The IPv6 counterpart of traceDnsv4Error uses the same four conditions, each checked for
       // IPv6.
       return (!delayRegister
                 && ipAddrModeProp.ipV6ModeValid()
                 && ipStacksStateProp.isIPv6Valid()
                 && IpAddress.isIpv6AddressValid());   
    }

    /**
     * Sets the call agent properties from the given list, sorted by priority,
     * and clears their addresses.
     * 
     * @param callManInfo
     *            The list storing the Call Agent servers information
     * 
     * @return true if any of the properties changed, otherwise false
     */
    boolean setConfigCallAgentProperties(XmlCallAgentObject[] callManInfo) {
        boolean _modified = false;
        boolean modified = false;
        boolean tempst = false;
        boolean tempv6st = false;
        boolean tempmst = false;

        // The sorted position, not the input position, decides which numbered slot an entry lands
        // in. The lowest priority value goes to callmanager1.
        callManInfo = sortCcmList(callManInfo);
        // Only as many slots are written as there are entries. Slots past the list length keep
        // their old values. The property names exist only for slots 1 to 5, as made by
        // createConfigCallAgentProperties.
        for (int i = 0; i < callManInfo.length; i++) {
            notice("CUCM in config file: #" + i + " " + callManInfo[i].toString());
            //name
            _modified = PropertyHelper
                .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".name",
                    callManInfo[i].ipv4NodeName);
            tempst |= _modified;
            //name ipv6
            _modified = PropertyHelper
                .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".nameipv6",
                    callManInfo[i].ipv6NodeName);
            tempv6st |= _modified;

            _modified = PropertyHelper
                .commitIntegerProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".port",
                    callManInfo[i].ethernetPort);
            tempst |= _modified;
            // A port change counts toward both the IPv4 flag and the combined flag, because the
            // port is shared by both address families.
            tempmst |= _modified;
            // The resolved address is always cleared here, so it must be looked up again from the
            // new name.
            _modified = PropertyHelper
                .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".address",
                    "");
            tempmst |= _modified;

            //address ipv6
            _modified = PropertyHelper
            .commitStringProperty("device.settings.config.callmanager.callmanager" + (i + 1) + ".addressipv6",
                "");
            tempmst |= _modified;
            // Any change in this slot marks the whole call, and the per-slot flags are then reset
            // so they do not carry into the next slot.
            _modified = (tempst || tempv6st || tempmst);
            modified |= _modified;
            tempst = tempv6st = tempmst = false;

        }

        return modified;
    }

    /**
     * Determine if there are no CUCM (by IPv4 or IPv6 name) configured with
     * which the phone is able to register.
     * 
     * @return true if no CUCM entry has a name
     */
    private boolean isCallManagerListEmpty(XmlConfigObject config) {

        boolean result = true;
        XmlCallAgentObject[] ccmList = config.callManagerInfo;

        for (int i = 0; i < ccmList.length; i++) {
            XmlCallAgentObject callManData = ccmList[i];
            debug("[isCallManagerListEmpty] CUCM#:" + i + " => " + callManData);

            // An entry counts only if it has a non-empty IPv4 or IPv6 name. Entries with neither
            // name are skipped, so an empty list or a list of such entries gives true.
            if ((callManData.ipv4NodeName == null || callManData.ipv4NodeName.length() <= 0)
                && ((callManData.ipv6NodeName == null) || (callManData.ipv6NodeName.length() <= 0))) {
                // there is no address so the call manager not valid
                continue;
            }
            // there is a call manger that is valid
            return false;
        }
        return result;
    }

    /**
     * Creates the SRST properties.
     * 
     * @param overwrite
     *            whether to overwrite existing property values with defaults
     */
    private void createConfigSrstProperties(boolean overwrite) {

        StringProperty gatewayStr = null;
        StringProperty gatewaySTRIpV6 = null;
        // Make sure the certificate property exists before it is first referenced
        if (!thePropertyManager.propertyExists("device.settings.srst.cert")) {
            srstCertProp = new SrstCertificateProperty();
            thePropertyManager.addProperty(srstCertProp,
                "device.settings.srst.cert", true);
        } else {
            if (overwrite) {
                srstCertProp = (SrstCertificateProperty) thePropertyManager
                    .getProperty("device.settings.srst.cert");
                srstCertProp.setValue("", new byte[0], false);
            } else {
                srstCertProp = (SrstCertificateProperty) thePropertyManager
                    .getProperty("device.settings.srst.cert");
            }
        }
        PropertyHelper.createByteProperty(
            "device.settings.config.srstinfo.srstoption",
            (byte) 1, overwrite);
        // The first SRST address defaults to the default gateway

        try {
            // If either gateway property is missing, both SRST slot-1 addresses fall back to "" in
            // the catch. A present IPv4 gateway is not used in that case.
            gatewayStr = (StringProperty) thePropertyManager
                .getProperty("device.settings.network.defaultgateway1");

            gatewaySTRIpV6 = (StringProperty) thePropertyManager
            .getProperty("device.settings.network.ipv6defaultgateway1");
            PropertyHelper
                .createStringProperty(
                    "device.settings.config.srstinfo.ipaddress1",
                    gatewayStr.getValue(),
                    overwrite);
                PropertyHelper
                  .createStringProperty(
                  "device.settings.config.srstinfo.ipv6address1",
                  gatewaySTRIpV6.getValue(),
                  overwrite);
        } catch (PropertyException e) {
            PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipaddress1", "", overwrite);
            PropertyHelper.createStringProperty(
                "device.settings.config.srstinfo.ipv6address1", "", overwrite);
        }
        PropertyHelper.createStringProperty(
            "device.settings.config.srstinfo.ipaddress2", "", overwrite);
        PropertyHelper.createStringProperty(
            "device.settings.config.srstinfo.ipaddress3", "", overwrite);
        PropertyHelper.createIntegerProperty(
            "device.settings.config.srstinfo.port1", getDefaultSrstPort(),
            overwrite);
        PropertyHelper.createIntegerProperty(
            "device.settings.config.srstinfo.port2", getDefaultSrstPort(),
            overwrite);
        PropertyHelper.createIntegerProperty(
            "device.settings.config.srstinfo.port3", getDefaultSrstPort(),
            overwrite);
    }

    /**
     * Creates the call manager properties.
     * 
     * @param overwrite
     *            whether to overwrite existing property values with defaults
     */
    private void createConfigCallAgentProperties(boolean overwrite) {

        int i;

        // Five call manager slots are always created, numbered 1 to 5 in the property names.
        for (i = 0; i < 5; i++) {
            int j = i + 1;
            // 1. Cisco CallManager name/ip/hostname
            PropertyHelper.createStringProperty(
                ("device.settings.config.callmanager.callmanager" + j + ".name"),
                "", overwrite);

            // name ipv6
            PropertyHelper.createStringProperty(
            ("device.settings.config.callmanager.callmanager" + j + ".nameipv6"),
            "", overwrite);
            // 2. Cisco CallManager address
            PropertyHelper.createStringProperty(
                ("device.settings.config.callmanager.callmanager" + j + ".address"),
                "", overwrite);

            // address ipv6
            PropertyHelper.createStringProperty(
            ("device.settings.config.callmanager.callmanager" + j + ".addressipv6"),
            "", overwrite);
            // 3. Cisco CallManager port
            // 2000 is the default port
            PropertyHelper.createIntegerProperty(
                ("device.settings.config.callmanager.callmanager" + j + ".port"),
                2000, overwrite);
        }

    }

    //
    // externally invoked methods to access the config file
    //

    protected void deleteConfig(boolean fullReset) {

        // The persistent time file is handled first. That method does nothing unless fullReset is
        // true.
        deleteSystemPersistentTimeFile(fullReset);
        if (fullReset) {
            EdgeUtilities.resetAll();
            try {
                thePropertyManager.removeProperty("device.settings.capf");
                thePropertyManager.removeProperty("device.settings.network.ipv6capfserver");
            } catch (PropertyException e) {
                if (TraceDefaults.checkLevel(Level.WARN)) {
                    TraceDefaults.traceInterface.warn(this.getClass().getName(),
                        "?", e.toString());
                }
            }
        }
        vendorConfig.deleteConfig();
        /*
         * delete the vpn config file
         */
        if (DeviceNetworkCapabilities.supportVpn()) {
            vpnConfig.deleteConfig();
        }
        // A partial reset removes only the config properties. A full reset keeps them in memory
        // but deletes the flash config file instead.
        if (fullReset == false) {
            try {
                thePropertyManager.removeProperties("device.settings.config.*");
            } catch (PropertyException e) {
                warn(e.toString());
            }
        } else {
            SipConfig.deleteConfigFileInFlash();
        }

        // Reset ssh access username and password to defaults
        if (DeviceOtherCapabilities.isSynSecd()) {
            security.setSSHInfo(1, "", "");
        } else {
            int status = security.secureFileOp(
                3,
                "sshUserInfo.txt",
                null);
            if (status == 1) {
                warn("Delete of sshUserInfo file failed ");
            }
        }

    }
    

    protected void deleteSystemPersistentTimeFile(boolean fullReset) {
        if(fullReset){
            // Delete the system persistent time file during a full reset.
            boolean ret=false;
            String systemPersistentTimeFile = null;
            try{
                systemPersistentTimeFile = FileSystem.getActualPath("last.date");
                if (null != systemPersistentTimeFile){
                    ret=FileUtil.deleteFile(systemPersistentTimeFile);
                    notice("[CSCuq91541] system-persistent-time file, deleted?" + ret);
                }
            }
            // files on disk could be absent. Errors are no issue
            catch(Throwable E){
                warn("[CSCuq91541]" + E.toString());
            }
        }
        
    }

    /**
     * Creates the G722 advertise property if it does not exist. If it exists
     * and overwrite is set, its value is set to valueIn; otherwise it is left
     * alone.
     */
    private final void createSystemG722AdvertiseProperty(String name, int valueIn, boolean overwrite) {
        try {
            if (thePropertyManager.propertyExists(name)) {
                // Without overwrite, an existing value is left as the user set it. A newly created
                // property gets its default, not valueIn.
                if (overwrite) {
                    SystemG722AdvertiseProperty p = (SystemG722AdvertiseProperty) thePropertyManager.getProperty(name);
                    p.setPropertyValue(valueIn);
                }
                // Otherwise, user settings remain
            } else {
                SystemG722AdvertiseProperty p = new SystemG722AdvertiseProperty();
                thePropertyManager.addProperty(p, name, true);
            }
        } catch (PropertyException e) {
            if (TraceDefaults.checkLevel(Level.ERROR))
                TraceDefaults.traceInterface.printStackTrace(e);
        }
    }

    /**
     * Sets the G722 advertise property to the given value if it exists;
     * otherwise creates it and commits it.
     */
    private final void commitSystemG722AdvertiseProperty(String PropertyName, int Val){
        info("commitSystemG722AdvertiseProperty--(advertiseG722Codec READ FROM XML:" + Val + ")\n");

        try {
            if (thePropertyManager.propertyExists(PropertyName)) {
                // we exist, set the xml value
                SystemG722AdvertiseProperty prop = (SystemG722AdvertiseProperty) thePropertyManager.getProperty(PropertyName);
                prop.setPropertyValue(Val);
            } else {
                // we don't exist create brand new property and set the xml value
                createSystemG722AdvertiseProperty(PropertyName, Val, true);

                // fetch our new property and commit it
                SystemG722AdvertiseProperty prop = (SystemG722AdvertiseProperty) thePropertyManager.getProperty(PropertyName);
                prop.commit();
            }
        } catch (PropertyException Ex) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.printStackTrace(Ex);
            }
        }
    }

    /**
     * Delete the configuration file specified.
     * @param fileNameIn File with which this action is concerned
     */
    protected final void deleteConfigFile(String fileNameIn) {
        // Check the file name
        if (fileNameIn == null) {
            warn("fileNameIn Parameter is NULL");
            return;
        }
        // Delete the config file
        boolean rslt = FileUtil.deleteFile(fileNameIn);
        // TRACE - Display the results of the delete
        notice("DELETE ConfigFile:" + "(" + fileNameIn + ")" + "WAS "
            + (rslt ? "SUCCESSFUL" : "UNSUCCESSFUL"));
    }
    
    public static boolean getEMCCState(){
        boolean emccState = false;
        // EMCC counts as active when any one of the four temporary TFTP addresses is non-empty.
        if(!(XmlConfigObject.tempTFTP1V4.equals("") && XmlConfigObject.tempTFTP1V6.equals("") && XmlConfigObject.tempTFTP2V4.equals("") && XmlConfigObject.tempTFTP2V6.equals("")))
            emccState = true;
        
        info("getEMCCState(), return:"+emccState);
        return emccState;
    }
    
    /**
     * to process IPV4 strings (DNS or IP literal)
     * 
     * @param ipv4
     *            IPV4 address
     * 
     * @return String resolved address
     *            
     * All odd cases return ""
     */
    private String processIPV4Address (String ipv4) {
    	String resolvedIpv4Address = "";
    	boolean IPV4IsOK = false;
    	// An empty string returns "". A null argument throws NullPointerException.
    	if(!ipv4.equals("")) {
    		if(NetUtil.dottedIpToInt(ipv4) > 0 ) {
    			resolvedIpv4Address = ipv4;
    			IPV4IsOK = true;
    		}else {
    			resolvedIpv4Address = NetUtil.getIPv4HostByName(ipv4, true);
        		if (!resolvedIpv4Address.equals("0.0.0.0")) {
        			IPV4IsOK = true;
        		}
    		}
    	}
    	
    	info("processIPV4Adress() | ipv4="+ipv4+",DNS return ipV4=" 
    			+ (IPV4IsOK?resolvedIpv4Address:""));
    	resolvedIpv4Address = ((IPV4IsOK)?resolvedIpv4Address: "");
    	return resolvedIpv4Address;

    }
    /**
     * to process IPV6 strings (DNS only). Note that no check for IPv6 literal
     * 
     * @param ipv6
     *            IPV6 address
     * 
     * @return String resolved address
     *            
     * All odd cases return ""
     */
    private String processIPV6Address (String ipv6) {
    
    	String resolvedIpv6Address = "";
    	
    	// The string is always passed to DNS, with no literal check. "::" from the lookup means it
    	// failed and becomes "".
    	if(!ipv6.equals("")) {
    		resolvedIpv6Address = NetUtil.getIPv6HostByName(ipv6, true);
    		if (resolvedIpv6Address.equals("::"))
    			resolvedIpv6Address = "";
    	}
    	        
        return resolvedIpv6Address;

    }
    /**
     * Call recursively to delete subfiles/subDirs of directory containing
     */
    public int del (String Dir) {

        int DeleteSubDir = 0;
        File FileDir = new File (Dir);
        // if the given filename is not a directory or if it is an
        // empty directory, do nothing; otherwise, all its contents
        // are removed, subdirectories recursively.
        if (! FileDir.exists() || ! FileDir.isDirectory() || FileDir.listFiles ().length == 0)
            return 0;

        File [] DirContents = FileDir.listFiles();
        // remove all subfiles and subdirs
        int DirFileCnt = FileDir.listFiles().length;
        for (int i=0; i<DirFileCnt; i++) {
            // Subdirectories are emptied first, because File.delete fails on a directory that is
            // not empty.
            if (DirContents[i].isDirectory ()) {
                del (DirContents[i].getAbsolutePath ());
            }
            DirContents[i].delete ();
            DeleteSubDir = 1;
            DirContents[i] = null;
        }

        DirContents = null;
        FileDir = null;

        // Returns 1 when anything was attempted. The result of each delete is not checked, and the
        // given directory itself is kept.
        return DeleteSubDir;

    }

    /**
     * Reads the time zone settings from the config file.
     *
     * @param configFile
     *            the parsed config file
     * @return true if the time zone updater file was requested
     */
    private boolean processTimeZone(XmlConfigObject configFile) {

        boolean tzUpdaterRequired = false;

        tzOlsonVersion = configFile.getTzOlsonVersion();
        tzUpdater = configFile.getTzUpdater();
        boolean ignoreTzData = configFile.getIgnoreTzData();
        // The Olson path is taken only when both the version and the updater file name are
        // non-blank.
        if ((tzOlsonVersion != null) &&
            tzOlsonVersion.trim().length() > 0 &&
            tzUpdater != null && tzUpdater.trim().length() > 0) {
            String jvmName = System.getProperty("java.vm.name");
            info("processTimeZone: jvmName=" + jvmName);
            // The JVM decides which zoneinfo file is used, overriding the configured name for J9
            // and OpenJDK.
            if (jvmName.equals("J9")) {
                // j9
                tzUpdater = J9TimeZoneFile;
            } else if (jvmName.startsWith("OpenJDK")) {
                // openjdk
                tzUpdater = OpenJDKTimeZoneFile;
            } else {
                // Other JVMs keep the configured updater file.
                info("processTimeZone: keep the configed tzUpdater=" + tzUpdater);
            }
            // Request the updater file unless the stored version matches.
            String tzVersion = loadTzInfo(tzVersionPath);
            // A missing stored version, or one that differs from the config, starts a download. If
            // the versions match, no download is requested.
            if (!(tzVersion != null && tzVersion.equals(tzOlsonVersion))) {
                tzUpdaterRequired = true;
                requestTzUpdaterFile();
            }
            TimeDateProperty.setTzOlsonFormat(true);
            String tmpString = configFile.getPhoneOlsonTimeZone();
            // A phone-specific Olson zone takes precedence over the general one. This rule applies
            // to all three branches.
            if (!"".equals(tmpString)) {
                timeZone = tmpString;
            } else {
                timeZone = configFile.getOlsonTimeZone();
            }
            tzTftps = 0;

            info("processTimeZone: tzUpdater=" + tzUpdater
                + ",tzVersion=" + tzVersion
                + ",phoneOlsonTz=" + tmpString
                + ",timeZone=" + timeZone);
        } else {
            // ignoreTzData forces a download of tzupdater.jar even when no version or updater file
            // is given.
            if (ignoreTzData) {
                // Force download of tzupdater.jar
                tzUpdater = "tzupdater.jar";
                requestTzUpdaterFile();
                tzUpdaterRequired = true;
                TimeDateProperty.setTzOlsonFormat(true);
                String tmpString = configFile.getPhoneOlsonTimeZone();
                if (!("".equals(tmpString))) {
                    timeZone = tmpString;
                } else {
                    timeZone = configFile.getOlsonTimeZone();
                }
                TraceDefaults.traceInterface.info(this.getClass().getName(),
                    "processTimeZone", "ignoreTzData=" + ignoreTzData +
                    " tzUpdater=" + tzUpdater + " timeZone=" + timeZone +
                    " Time Zone=" + configFile.getTimeZone() +
                    " Phone Time Zone=" + configFile.getPhoneTimeZone() +
                    " Phone Olson Time Zone="
                    + configFile.getPhoneOlsonTimeZone() +
                    " Olson Time Zone=" + configFile.getOlsonTimeZone() +
                    " tz Olson Version=" + tzOlsonVersion +
                    " Config Tz Updater=" + configFile.getTzUpdater());
            } else {
                // Use java timezone info to set the phone timezone
                String tmpString = configFile.getPhoneTimeZone();
                // This branch uses Java zone names rather than Olson names.
                TimeDateProperty.setTzOlsonFormat(false);
                if (!"".equals(tmpString)) {
                    timeZone = tmpString;
                } else {
                    timeZone = configFile.getTimeZone();
                }
            }
        }
        return tzUpdaterRequired;
    }

    /**
     * Updates the time zone data from the given jarfile.
     */
    private void updateTimeZone(String tzUpdater) {

        JarFile localTZJarFile;
        try {
            info("tzUpdaterPath:" + tzUpdater);
            localTZJarFile = new JarFile(FileSystem.getActualPath(tzUpdater));

            File ziDirFile = new File(ziDirPath);
            if (!(ziDirFile.exists())) {
                ziDirFile.mkdir();
            }
            info("Updating Time Zone jarfile.");
            // On a failed update the version is not stored, so the next config pass requests the
            // file again.
            if (updateFile(localTZJarFile, ziDirPath) == false) {
                error("updateFile Failed for " + ziDirPath + "/" +
                    localTZJarFile);
                return ;
            }
            info("Store the timezone info.");
            // The version is stored only after the files are copied, so a version match means the
            // data is in place.
            storeTzInfo(tzVersionPath, tzOlsonVersion);

            info("About to clear the zone info cache.");
            BooleanProperty clearCacheProp = (BooleanProperty) Property
                .getProperty("device.config.timedate.cache.clear");
            // When the cache-clear property is present, the zone cache is cleared and the time
            // zone is applied at once. When it is absent, only a hard reset loads the new data.
            if (clearCacheProp != null) {
                info("Clearing the zone info cache.");
                clearCacheProp.setValue(true);
                clearCacheProp.commit();
                info("Cleared the zone info cache successfully.");
                setTimeZone();
            } else {
                info("Reset the phone for tzupdater changed.");
                IReset iReset = (IReset) SystemManager.getService(IReset.class).getInterface(IReset.class);
                iReset.hardResetRequest();
            }
        } catch (IOException ioe) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(Config.class.getName(),
                    "Error: ", ioe.toString());
            }
            return ;
        } catch (Throwable t) {
            if (TraceDefaults.checkLevel(Level.ERROR)) {
                TraceDefaults.traceInterface.error(Config.class.getName(),
                    "Error: ", t.toString());
            }
            return ;
        }
    }

    private static void reloadTzdb() {
        try {
            notice("Try to reload tzdb.dat directly.");
            // Reflection on an internal JDK class forces tzdb.dat to be read again. Any failure is
            // rethrown as RuntimeException, so callers must expect it.
            Class c = Class.forName("sun.util.calendar.ZoneInfoFile");
            Method m = c.getDeclaredMethod("init");
            m.setAccessible(true);
            m.invoke(null, (Object[]) null);
            notice("Done to call ZoneInfoFile.init() successfully");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Didn't find ZoneInfoFile class", e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Didn't find ZoneInfoFile.init() method", e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Exception calling ZoneInfoFile.init() method", e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Exception calling ZoneInfoFile.init() method", e);
        }
    }
}
/* vi: set tabstop=4 shiftwidth=4 expandtab: */
