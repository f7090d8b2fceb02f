/*
 * Maps one device configuration XML document onto typed accessors. getXmlNodeMap declares the
 * attributes, simple elements and nested complex elements this class accepts, each simple value
 * with a default, and appends the entries held by the configuration property store. Each getter
 * then reads its value by the same tag-name constant through the inherited XmlDocument helpers, so
 * a constant must agree between the node map and its getter. Most simple getters catch
 * IllegalArgumentException and return a fixed literal fallback, and getSshPassword may also
 * decrypt what it reads. The plain getters of complex elements return the cast result of
 * getElement without catching anything.
 */
package cip.cfg;

import cip.sec.ISecurity;
import cip.sys.SystemManager;
import cip.xml.BooleanValue;
import cip.xml.ComplexElementFactory;
import cip.xml.IntegerValue;
import cip.xml.StringValue;
import cip.xml.XmlDocument;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

/**
 * Typed view of one configuration parameter document. Every field is a static constant naming an
 * XML attribute or tag, so an instance holds no state of its own beyond what XmlDocument keeps.
 */
public final class XmlConfigParmObject extends XmlDocument {
    /**
     * One of three names, with CTIID and UUID, that the node map registers through
     * AttributeFactory and the getters read with getStringAttribute. Every other name is read as
     * an element.
     */
    private static final String XSI_TYPE = "xsi:type";

    private static final String CTIID = "ctiid";

    private static final String UUID = "uuid";

    /**
     * Its default "SCCP" is written twice, in the node map and in getDeviceProt's catch block, so
     * a change to one must be made in both.
     */
    private static final String DEVICE_PROT = "deviceProtocol";

    private static final String DEVICE_POOL = "devicePool";

    private static final String SIP_PROFILE = "sipProfile";

    private static final String VENDOR_CONFIG = "vendorConfig";

    /**
     * Complex element read only by getMetricsThresholds, which returns null rather than an empty
     * array when it cannot be read.
     */
    private static final String THRESHOLD = "threshold";

    private static final String ADDON_MOD = "addOnModules";

    private static final String DIR_URL = "directoryURL";

    private static final String SEC_DIR_URL = "secureDirectoryURL";

    private static final String MSG_URL = "messagesURL";

    private static final String SEC_MSG_URL = "secureMessagesURL";

    private static final String SVC_URL = "servicesURL";

    private static final String SEC_SVC_URL = "secureServicesURL";

    private static final String INFO_URL = "informationURL";

    private static final String SEC_INFO_URL = "secureInformationURL";

    private static final String IDLE_URL = "idleURL";

    private static final String SEC_IDLE_URL = "secureIdleURL";

    private static final String AUTH_URL = "authenticationURL";

    private static final String SEC_AUTH_URL = "secureAuthenticationURL";

    private static final String PROXY_URL = "proxyServerURL";

    private static final String IDLE_TIMEOUT = "idleTimeout";

    private static final String SEC_UDS_URL = "secureUDSUsersAccessURL";

    private static final String LOAD_INFO = "loadInformation";

    private static final String INACTIVE_LOAD_INFO =
        "inactiveLoadInformation";

    private static final String USER_LOCALE = "userLocale";

    private static final String NETWORK_LOCALE = "networkLocale";

    private static final String NETWORK_LOCALE_INFO = "networkLocaleInfo";

    private static final String VER_STAMP = "versionStamp";

    private static final String DEV_SECURITY_MODE = "deviceSecurityMode";

    private static final String DSCP_FOR_CM2DVCE = "dscpForCm2Dvce";

    private static final String DSCP_FOR_SCCP_PH_CONFIG =
        "dscpForSCCPPhoneConfig";

    private static final String DSCP_FOR_SCCP_PH_SVC =
        "dscpForSCCPPhoneServices";

    private static final String CAPF_AUTHMODE = "capfAuthMode";

    private static final String TRANSPORT_LAY_PROT = "transportLayerProtocol";

    private static final String CAPF_LIST = "capfList";

    /**
     * The tag text is the upper-case "TVS", unlike most tags here, and getTvsListObject casts it
     * to XmlTvsListObject.
     */
    private static final String TVS_LIST = "TVS";

    private static final String COMMON_PROF = "commonProfile";

    /**
     * Stored as text, not as a boolean: both the node map default and getFullConfig's fallback are
     * the string "true", so callers compare strings.
     */
    private static final String FULL_CONFIG = "fullConfig";

    private static final String SSH_USERID = "sshUserId";

    /**
     * getSshPassword returns this element either as stored or passed through
     * ISecurity.decryptData, depending on a SipConfig flag.
     */
    private static final String SSH_PASSWORD = "sshPassword";

    private static final String CERT_HASH = "certHash";

    /**
     * Text element like FULL_CONFIG, with "false" as both the node map default and the
     * getEncrConfig fallback.
     */
    private static final String ENCR_CONFIG = "encrConfig";

    // G.722 codec advertisement.
    private static final String ADVTS_G722_CODEC = "advertiseG722Codec";

    private static final String DND_CALL_ALERT = "dndCallAlert";

    private static final String DND_REMINDER_TIMER = "dndReminderTimer";

    private static final String BLF_ALERT_TONE_IDLE =
        "blfAudibleAlertSettingOfIdleStation";

    private static final String BLF_ALERT_TONE_BUSY =
        "blfAudibleAlertSettingOfBusyStation";

    private static final String AUTO_PICKUP_ENABLED = "autoCallPickupEnable";

    private static final String SINGLE_BUTTON_BARGE = "singleButtonBarge";

    /**
     * Integer element bounded at 65535 in the node map, with 3600 as both its default there and
     * the fallback in getGTlsResumptionTimerValue.
     */
    private static final String G_TLS_RESUMPTION_TIMER = "TLSResumptionTimer";

    /**
     * Its default of 2 appears in the node map and again in getRolloverValue's catch block.
     */
    private static final String ROLLOVER = "rollover";

    private static final String JOIN_ACROSS_LINES = "joinAcrossLines";

    private static final String PERSONALIZATION = "phonePersonalization";

    private static final String IP_ADDRESSING_MODE = "ipAddressMode";

    private static final String IP_PREFERENCE_MODE =
        "ipPreferenceModeControl";

    private static final String IP_PREFERENCE_MODE_FOR_MEDIA =
        "ipMediaAddressFamilyPreference";

    /**
     * One of only two boolean entries, with IPV6_DAD_ENABLE, whose node map default and getter
     * fallback are both true. Every other boolean entry defaults to false.
     */
    private static final String AUTO_IP_CONFIG = "allowAutoConfig";

    private static final String IPV6_DAD_ENABLE = "dadEnable";

    private static final String  IPV6_REDIRECT_ENABLE = "redirectEnable";

    private static final String IPV6_REPLY_MUTLTICAST_ECHO_REQUST_ENABLE =
        "echoMultiEnable";

    private static final String SERVICES = "phoneServices";

    private static final String USER_ID = "userId";

    /**
     * The tag text starts with a capital letter, and its default is not a literal but is built
     * from the device line count when the node map is created.
     */
    private static final String MISSED_CALL_LOGGING_OPTION =
        "MissedCallLoggingOption";

    /**
     * Appended once per device line by getDefaultMissedCallLoggingOption, so the default option
     * string consists of this character alone.
     */
    private static final char MISSED_CALL_LOGGING_ENABLED = '1';

    /**
     * Passed as the upper-bound argument of the missed-call logging option's string factory, in
     * the position where the other string entries pass values such as 256 or 65.
     */
    private static final int MAX_LINES_LIMITED_COUNT = 255;

    private static final String VPN = "vpnGroup";

    /**
     * One of four temporary TFTP text elements, covering two servers for each address family. Each
     * defaults to "" and has a getter that falls back to "".
     */
    private static final String TEMPTFTP1V4 = "tempTFTP1v4";

    private static final String TEMPTFTP1V6 = "tempTFTP1v6";

    private static final String TEMPTFTP2V4 = "tempTFTP2v4";

    private static final String TEMPTFTP2V6 = "tempTFTP2v6";

    private static final String VLOGOUTURI = "logouturi";

    /**
     * Complex element returned by getTzDataObject. The separate boolean IGNORE_TZ_DATA defaults to
     * false.
     */
    private static final String TZ_DATA = "tzdata";

    private static final String PHONE_TIME_ZONE = "phoneTimeZone";

    private static final String PHONE_OLSON_TIME_ZONE = "phoneOlsonTimeZone";

    private static final String IGNORE_TZ_DATA = "ignoretzdata";

    private static final String CUSTOMER_UUID = "customerUUID";

    private static final String USER_UUID = "userUUID";

    /**
     * The tag text is capitalised "MraServiceDomain", so it must be matched exactly as written
     * here.
     */
    private static final String MRA_SERVICE_DOMAIN = "MraServiceDomain";

    /**
     * Marked optional in the node map. getMRATrustHash returns "" when the lookup throws.
     */
    private static final String MRA_TRUST_HASH = "mraTrustHash";    

    private static final String ALLOW_MRA_MODE = "allowMraMode";

    private static final String SSOSP_SERVERS = "ssospServers";

    /**
     * COMMON_CONFIG, ENTERPRISE_CONFIG and VENDOR_CONFIG are all registered with
     * XmlVendorConfigObject, so their three getters return the same type read from different tags.
     */
    private static final String COMMON_CONFIG = "commonConfig";
    
    private static final String ENTERPRISE_CONFIG = "enterpriseConfig";

    /**
     * The tag "headset" maps to the complex XmlHeadsetUrlObject, not to a plain URL string.
     */
    private static final String HEADSET_URL = "headset";

    private static final String SIP_OAUTH_MODE = "sipOAuthMode";
    
    /**
     * Builds the full node map each time it is called. The nested combine calls pass the inherited
     * map first, then this class's entries, then the property-store entries, in that argument
     * order. Because the array is rebuilt on every call, the missed-call logging default and the
     * property store contents are read at that moment. To add a field, add a constant, a factory
     * here and a getter below, all using the same tag name.
     */
    protected final XmlNodeFactory[] getXmlNodeMap() {
        // Entries come in four kinds: three AttributeFactory attributes; StringValue, IntegerValue
        // and BooleanValue element factories whose last argument is the default; and
        // ComplexElementFactory entries naming a child class and two numeric bounds. COMMON_PROF
        // is the only complex entry given 10 rather than 1 as its second bound. Most simple
        // defaults are repeated as literals in the matching getter's catch block, so a change here
        // must be mirrored there.
        final XmlNodeFactory[] parmObj =
            {
                new StringValue.AttributeFactory (XSI_TYPE, false, 0,
                    Integer.MAX_VALUE, ""), new StringValue.AttributeFactory (
                    CTIID, false, 0, 16, ""),
                new StringValue.AttributeFactory (UUID, false, 0,
                    64, ""),
                new StringValue.ElementFactory (DEVICE_PROT, false, 0,
                    6, "SCCP"),
                new ComplexElementFactory (DEVICE_POOL,
                    XmlDevicePoolObject.class, 0, 1),
                new ComplexElementFactory (SIP_PROFILE,
                    XmlSipProfileObject.class, 0, 1),
                new ComplexElementFactory (VENDOR_CONFIG,
                    XmlVendorConfigObject.class, 0, 1),
                new ComplexElementFactory (ADDON_MOD,
                    XmlAddOnModulesObject.class, 0, 1),
                new StringValue.ElementFactory (DIR_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (SEC_DIR_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (MSG_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (SEC_MSG_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (SVC_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (SEC_SVC_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (INFO_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (SEC_INFO_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (IDLE_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (SEC_IDLE_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (AUTH_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (SEC_AUTH_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (PROXY_URL, false, 0,
                    256, ""),
                new IntegerValue.ElementFactory (IDLE_TIMEOUT, false, 0,
                    Integer.MAX_VALUE, 0),
                new StringValue.ElementFactory (SEC_UDS_URL, false, 0,
                    256, ""),
                new StringValue.ElementFactory (LOAD_INFO, false, 0,
                    65, ""),
                new StringValue.ElementFactory (INACTIVE_LOAD_INFO, false, 0,
                    65, ""),
                new StringValue.ElementFactory (PHONE_TIME_ZONE, false, 0,
                    256, ""),
                new StringValue.ElementFactory (PHONE_OLSON_TIME_ZONE, false,
                    0, 256, ""),
                new ComplexElementFactory (USER_LOCALE,
                    XmlUserLocaleObject.class, 0, 1),
                new StringValue.ElementFactory (NETWORK_LOCALE, false, 0,
                    50, ""),
                new ComplexElementFactory (NETWORK_LOCALE_INFO,
                    XmlNetworkLocaleObject.class, 0, 1),
                new StringValue.ElementFactory (VER_STAMP, false, 0,
                    65, ""),
                new IntegerValue.ElementFactory (DEV_SECURITY_MODE, false, 0,
                    Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory (DSCP_FOR_CM2DVCE, false, 0,
                    Integer.MAX_VALUE, 256),
                new IntegerValue.ElementFactory (DSCP_FOR_SCCP_PH_CONFIG,
                    false, 0, Integer.MAX_VALUE, 256),
                new IntegerValue.ElementFactory (DSCP_FOR_SCCP_PH_SVC, false,
                    0, Integer.MAX_VALUE, 256),
                new IntegerValue.ElementFactory (CAPF_AUTHMODE, false, 0,
                    Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory (TRANSPORT_LAY_PROT, false, 0,
                    255, 0), new ComplexElementFactory (CAPF_LIST,
                    XmlCapfListObject.class, 0, 1),
                new ComplexElementFactory (COMMON_PROF,
                    XmlCommonProfileObject.class, 0,
                    10),
                new StringValue.ElementFactory (FULL_CONFIG, false, 0,
                    6,
                    "true"),
                //apply default config so full config will be true if the tag is not exist.
                new StringValue.ElementFactory (SSH_USERID, false, 0, 50, ""),
                new StringValue.ElementFactory (SSH_PASSWORD, false, 0, 50,
                    ""), new StringValue.ElementFactory (CERT_HASH, false, 0,
                    33, ""),
                    new StringValue.ElementFactory (ENCR_CONFIG, false, 0, 
                        6, 
                        "false"),
                //apply default config so encr config will be false if the tag is not exist.
                new IntegerValue.ElementFactory (ADVTS_G722_CODEC, false, 0, 255, 0), // G.722 codec, by default = OFF
                new IntegerValue.ElementFactory (DND_CALL_ALERT, false, 0, 255, 1), // DND Call Alert (default=1)
                new IntegerValue.ElementFactory (DND_REMINDER_TIMER, false, 0, Integer.MAX_VALUE, 0), // DND Timed Reminder Alert (default=0)
                new IntegerValue.ElementFactory (BLF_ALERT_TONE_IDLE, false, 0, 1, 0), // Alert Tone Handling for Idle station Call
                new IntegerValue.ElementFactory (BLF_ALERT_TONE_BUSY, false, 0, 1, 0), // Alert Tone Handling for Busy station Call
                new BooleanValue.ElementFactory (AUTO_PICKUP_ENABLED, false, false),
                new IntegerValue.ElementFactory (SINGLE_BUTTON_BARGE, false, 0, 255, 0),
                new IntegerValue.ElementFactory (G_TLS_RESUMPTION_TIMER, false, 0, 65535, 3600),
                new IntegerValue.ElementFactory (ROLLOVER, false, 0, Integer.MAX_VALUE, 2),
                new IntegerValue.ElementFactory (JOIN_ACROSS_LINES, false, 0, Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory (PERSONALIZATION, false, 0, Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory (IP_ADDRESSING_MODE, false, 0, Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory (IP_PREFERENCE_MODE, false, 0, Integer.MAX_VALUE, 0),
                new IntegerValue.ElementFactory (IP_PREFERENCE_MODE_FOR_MEDIA, false, 0, Integer.MAX_VALUE, 0),
                new BooleanValue.ElementFactory (AUTO_IP_CONFIG, false, true),
                //For DAD enable
                new BooleanValue.ElementFactory (IPV6_DAD_ENABLE, false, true),
                //For Redirect enable
                new BooleanValue.ElementFactory (IPV6_REDIRECT_ENABLE, false, false),
                //For reply to multicast echo request enable
                new BooleanValue.ElementFactory (IPV6_REPLY_MUTLTICAST_ECHO_REQUST_ENABLE, false, false),
                new ComplexElementFactory (USER_ID, XmlUserObject.class, 0, 1),
                new StringValue.ElementFactory (TEMPTFTP1V4, false, 0, 256, ""),
                new StringValue.ElementFactory (TEMPTFTP1V6, false, 0, 256, ""),
                new StringValue.ElementFactory (TEMPTFTP2V4, false, 0, 256, ""),
                new StringValue.ElementFactory (TEMPTFTP2V6, false, 0, 256, ""),
                new StringValue.ElementFactory (VLOGOUTURI, false, 0, 256, ""),
                new ComplexElementFactory (TZ_DATA, XmlTzDataObject.class, 0, 1),
                new StringValue.ElementFactory (CUSTOMER_UUID, false, 0, 36, ""),
                new StringValue.ElementFactory (USER_UUID, false, 0, 36, ""),
                new StringValue.ElementFactory (MRA_SERVICE_DOMAIN, false, 0, 256, ""),
                // optional
                new StringValue.ElementFactory (MRA_TRUST_HASH, false, 0, 256, ""),

                new BooleanValue.ElementFactory (ALLOW_MRA_MODE, false, false),
                new ComplexElementFactory (SSOSP_SERVERS, XmlSsospServersObject.class, 0, 1),
                new ComplexElementFactory (COMMON_CONFIG, XmlVendorConfigObject.class, 0, 1),
                new ComplexElementFactory (ENTERPRISE_CONFIG, XmlVendorConfigObject.class, 0, 1),
                new ComplexElementFactory (SERVICES, XmlServicesObject.class, 0, 1),
                new StringValue.ElementFactory (MISSED_CALL_LOGGING_OPTION, false, 0, MAX_LINES_LIMITED_COUNT,
                    getDefaultMissedCallLoggingOption()),
                new ComplexElementFactory (TVS_LIST, XmlTvsListObject.class, 0, 1),
                new ComplexElementFactory (VPN, XmlVpnGroupObject.class, 0, 1),
                new ComplexElementFactory (THRESHOLD, XmlThresholdConfigObject.class, 0, 1),
                new BooleanValue.ElementFactory(IGNORE_TZ_DATA, false, false),
                new ComplexElementFactory (HEADSET_URL, XmlHeadsetUrlObject.class, 0, 1),
                new IntegerValue.ElementFactory (SIP_OAUTH_MODE, false, 0, Integer.MAX_VALUE, 0),
            };

        // Merge with Property Store Nodes
        return XmlNodeFactory.combine (super.getXmlNodeMap (),
            XmlNodeFactory.combine (parmObj, getPropStoreXmlNodeFactory ()));
    }

    /**
     * Returns one '1' per line reported by DeviceLines.getMaxLineCount at call time. For example,
     * a count of 4 runs the loop four times and yields "1111", and a count of 0 skips the loop and
     * yields "". Being static and package-visible, it is shared by the node map default and by
     * getMissedCallLoggingOption's fallback.
     */
    static final String getDefaultMissedCallLoggingOption () {
        final int maxLineCount = DeviceLines.getMaxLineCount ();
        // The buffer is created with the final length as its capacity, so the appends never need
        // to grow it.
        StringBuffer buffer = new StringBuffer (maxLineCount);
        for (int i = 0; i < maxLineCount; ++i) {
            buffer.append (MISSED_CALL_LOGGING_ENABLED);
        }
        return buffer.toString ();
    }

    /**
     * Package-private reader of the per-line logging option. It falls back to a freshly built
     * all-'1' string sized by the current line count, not to a stored constant.
     */
    String getMissedCallLoggingOption () {
        try {
            return getStringElement (MISSED_CALL_LOGGING_OPTION);
        } catch (IllegalArgumentException e) {
            // default to all logging enabled.
            return getDefaultMissedCallLoggingOption ();
        }
    }

    /**
     * Reads the attribute with getStringAttribute rather than getStringElement, and turns an
     * IllegalArgumentException into "". getCtiid and getUuid below follow the same pattern.
     */
    public final String getXsiType () {
        try {
            return getStringAttribute (XSI_TYPE);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getCtiid () {
        try {
            return getStringAttribute (CTIID);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getUuid () {
        try {
            return getStringAttribute (UUID);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    /**
     * The fallback literal must stay equal to the "SCCP" default declared for DEVICE_PROT in the
     * node map.
     */
    public final String getDeviceProt () {
        try {
            return getStringElement (DEVICE_PROT);
        } catch (IllegalArgumentException e) {
            // return default protocol.
            return "SCCP";
        }
    }

    /**
     * Unlike the simple getters, this catches nothing, so whatever getElement returns or throws
     * reaches the caller. The cast holds because the node map registers XmlDevicePoolObject for
     * DEVICE_POOL, and the other complex getters rely on the same rule.
     */
    public final XmlDevicePoolObject getDevicePool () {
        return (XmlDevicePoolObject) getElement (DEVICE_POOL);
    }

    public final XmlSipProfileObject getSipProfile () {
        return (XmlSipProfileObject) getElement (SIP_PROFILE);
    }

    /**
     * Reads the VENDOR_CONFIG tag. getCommonConfig and getEnterpriseConfig return the same class
     * read from their own tags.
     */
    public final XmlVendorConfigObject getVendorConfig () {
        return (XmlVendorConfigObject) getElement (VENDOR_CONFIG);
    }
    
    public final XmlVendorConfigObject getCommonConfig() {
        return (XmlVendorConfigObject) getElement (COMMON_CONFIG);        
    }

    public final XmlVendorConfigObject getEnterpriseConfig() {
        return (XmlVendorConfigObject) getElement (ENTERPRISE_CONFIG);        
    }    
    public final XmlAddOnModulesObject getAddOnMod () {
        return (XmlAddOnModulesObject) getElement (ADDON_MOD);
    }

    /**
     * The URL getters from here to getSecureUDSUsersAccessUrl share one pattern: they return the
     * stored text, or "" when the lookup throws IllegalArgumentException.
     */
    public final String getDirectoryUrl () {
        try {
            return getStringElement (DIR_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getSecureDirectoryUrl () {
        try {
            return getStringElement (SEC_DIR_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getMessagesUrl () {
        try {
            return getStringElement (MSG_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getSecureMessagesUrl () {
        try {
            return getStringElement (SEC_MSG_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getServicesUrl () {
        try {
            return getStringElement (SVC_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getSecureServicesUrl () {
        try {
            return getStringElement (SEC_SVC_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getInformationUrl () {
        try {
            return getStringElement (INFO_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getSecureInformationUrl () {
        try {
            return getStringElement (SEC_INFO_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getIdleUrl () {
        try {
            return getStringElement (IDLE_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getSecureIdleUrl () {
        try {
            return getStringElement (SEC_IDLE_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getAuthenticationUrl () {
        try {
            return getStringElement (AUTH_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getSecureAuthenticationUrl () {
        try {
            return getStringElement (SEC_AUTH_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getProxyServerUrl () {
        try {
            return getStringElement (PROXY_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getSecureUDSUsersAccessUrl () {
        try {
            return getStringElement (SEC_UDS_URL);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    /**
     * Falls back to 0, the same value the node map declares as this element's default.
     */
    public final int getIdleTimeout () {
        try {
            return getIntegerElement (IDLE_TIMEOUT);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    /**
     * Both load-information getters read text elements bounded at 65 in the node map and fall back
     * to "".
     */
    public final String getLoadInformation () {
        try {
            return getStringElement (LOAD_INFO);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final String getInActiveLoadInformation () {
        try {
            return getStringElement (INACTIVE_LOAD_INFO);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    /**
     * Returns the complex user-locale child. getNetworkLocale below instead returns the plain
     * NETWORK_LOCALE text.
     */
    public final XmlUserLocaleObject getUserLocaleObject () {
        return (XmlUserLocaleObject) getElement (USER_LOCALE);
    }

    public final String getNetworkLocale () {
        try {
            return getStringElement (NETWORK_LOCALE);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    public final XmlNetworkLocaleObject getNetworkLocaleObject () {
        return (XmlNetworkLocaleObject) getElement (NETWORK_LOCALE_INFO);
    }

    /**
     * The tag read here is "phoneServices", registered with XmlServicesObject. It is unrelated to
     * the servicesURL string.
     */
    public final XmlServicesObject getServicesObject() {
        return (XmlServicesObject) getElement(SERVICES);
    }

    public final String getVersionStamp () {
        try {
            return getStringElement (VER_STAMP);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    /**
     * Falls back to 0, matching the node map default for DEV_SECURITY_MODE.
     */
    public final int getDeviceSecurityMode () {
        try {
            return getIntegerElement (DEV_SECURITY_MODE);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    /**
     * Each of the three DSCP getters falls back to 256, the same literal the node map gives all
     * three elements as their default.
     */
    public final int getDscpForCm2Dvce () {
        try {
            return getIntegerElement (DSCP_FOR_CM2DVCE);
        } catch (IllegalArgumentException e) {
            // return default
            return 256;
        }
    }

    public final int getDscpForSccpPhoneConfig () {
        try {
            return getIntegerElement (DSCP_FOR_SCCP_PH_CONFIG);
        } catch (IllegalArgumentException e) {
            // return default
            return 256;
        }
    }

    public final int getDscpForSccpPhoneSvc () {
        try {
            return getIntegerElement (DSCP_FOR_SCCP_PH_SVC);
        } catch (IllegalArgumentException e) {
            // return default
            return 256;
        }
    }

    /**
     * Falls back to 0, the node map default for CAPF_AUTHMODE.
     */
    public final int getCapfAuthmode () {
        try {
            return getIntegerElement (CAPF_AUTHMODE);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * Falls back to 0. The node map bounds this element at 255.
     */
    public final int getTransportLayerProtocol () {
        try {
            return getIntegerElement (TRANSPORT_LAY_PROT);
        } catch (IllegalArgumentException e) {
            // return default 0
            return 0;
        }
    }

    /**
     * Returns the cast CAPF list child without catching. getTvsListObject and
     * getCommonProfileObject below behave the same way for their tags.
     */
    public final XmlCapfListObject getCapfListObject () {
        return (XmlCapfListObject) getElement (CAPF_LIST);
    }

    public final XmlTvsListObject getTvsListObject () {
        return (XmlTvsListObject) getElement (TVS_LIST);
    }

    public final XmlCommonProfileObject getCommonProfileObject () {
        return (XmlCommonProfileObject) getElement (COMMON_PROF);
    }

    /**
     * Returns text, not a boolean. The "true" fallback must match the string default declared for
     * FULL_CONFIG.
     */
    public final String getFullConfig () {
        try {
            return getStringElement (FULL_CONFIG);
        } catch (IllegalArgumentException e) {
            // return default
            return "true";
        }
    }

    /**
     * Plain text read of the SSH user id, falling back to "" on IllegalArgumentException.
     */
    public final String getSshUserid () {
        try {
            return getStringElement (SSH_USERID);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns the SSH password, decrypted or as stored, or "" when either the lookup or the
     * decryption throws IllegalArgumentException.
     */
    public final String getSshPassword () {
        try {
            // The static flag is read on every call, so the same stored value comes back decrypted
            // or raw depending on the flag's state at that moment.
            if (SipConfig.isApplyingConfigFromFlash) {
                // The security interface is looked up through SystemManager on each call instead
                // of being held in a field.
                ISecurity security = (ISecurity) SystemManager.getService (
                    ISecurity.class).getInterface (ISecurity.class);
                // decryptData runs inside the try, so an IllegalArgumentException it throws is
                // also turned into "".
                return security
                    .decryptData (getStringElement (SSH_PASSWORD));
            }
            return getStringElement (SSH_PASSWORD);
        } catch (IllegalArgumentException e) {
            // return empty string.
            return "";
        }
    }

    /**
     * Both time-zone text getters fall back to "", matching their node map defaults.
     */
    public final String getPhoneTimeZone () {
        try {
            return getStringElement (PHONE_TIME_ZONE);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getPhoneOlsonTimeZone () {
        try {
            return getStringElement (PHONE_OLSON_TIME_ZONE);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

   /**
    * Falls back to false, the default of the IGNORE_TZ_DATA boolean factory.
    */
   public final boolean getIgnoreTzData () {
        try {
            return getBooleanElement (IGNORE_TZ_DATA);
        } catch (IllegalArgumentException e) {
            // return default
            return false;
        }
    }

    /**
     * Falls back to "". The node map bounds this text element at 33.
     */
    public final String getCertHash () {

        try {
            return getStringElement (CERT_HASH);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns the text "false" as the fallback, the same string the node map declares as this
     * element's default.
     */
    public final String getEncrConfig () {

        try {
            return getStringElement (ENCR_CONFIG);
        } catch (IllegalArgumentException e) {
            //apply default if tag don't exist.
            return "false";
        }
    }

    // G.722 codec advertisement.
    public final int getAdvtsG722Codec () {
        // Falls back to 0, the same default the node map gives this element, which is bounded at
        // 255.
        try {
            return getIntegerElement (ADVTS_G722_CODEC);
        } catch (IllegalArgumentException e) {
            // return default = off
            return 0;
        }
    }

    // DND Call Alert setting.
    public final int getDndCallAlert () {
        try {
            return getIntegerElement (DND_CALL_ALERT);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    /**
     * Falls back to 0, the node map default for this element.
     */
    public final int getDndReminderTimer () {
        try {
            return getIntegerElement (DND_REMINDER_TIMER);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    /**
     * The node map bounds both BLF alert-tone elements to 0..1 with a default of 0, which is also
     * what both getters return when the lookup throws.
     */
    public final int getBLFAlertToneIdle () {
        try {
            return getIntegerElement (BLF_ALERT_TONE_IDLE);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    public final int getBLFAlertToneBusy () {
        try {
            return getIntegerElement (BLF_ALERT_TONE_BUSY);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }


    /**
     * Falls back to false, matching this element's BooleanValue default.
     */
    public final boolean getAutoPickupEnabled () {
        try {
            return getBooleanElement (AUTO_PICKUP_ENABLED);
        } catch (IllegalArgumentException e) {
            // return default
            return false;
        }
    }


    /**
     * Falls back to 0, the node map default for the single-button barge element.
     */
    public final int getSBBValue () {
    try {
            return getIntegerElement (SINGLE_BUTTON_BARGE);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    
    /**
     * Falls back to 3600, the same value the node map gives this element as its default.
     */
    public final int getGTlsResumptionTimerValue () {
        try {
                return getIntegerElement (G_TLS_RESUMPTION_TIMER);
            } catch (IllegalArgumentException e) {
                // return default
                return 3600;
            }
        }
    
    /**
     * Falls back to 0, the node map default for the personalization element.
     */
    public final int getPersonalizationValue () {
        try {
            return getIntegerElement (PERSONALIZATION);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    /**
     * Falls back to 2, the same value the node map declares as the rollover default.
     */
    public final int getRolloverValue () {
        try {
            return getIntegerElement (ROLLOVER);
        } catch (IllegalArgumentException e) {
            // return default
            return 2;
        }
    }

    /**
     * Falls back to 0, the node map default for this element.
     */
    public final int getjoinAcrossLinesValue () {
        try {
            return getIntegerElement (JOIN_ACROSS_LINES);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    /**
     * Despite the tag name "userId", this element is a complex XmlUserObject, not a string.
     */
    public final XmlUserObject getUserObject() {
        return (XmlUserObject) getElement(USER_ID);
    }

    /**
     * The three IP mode getters each fall back to 0, matching their node map defaults.
     */
    public final int getIPAddressingModeValue() {
        try {
            return getIntegerElement(IP_ADDRESSING_MODE);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    public final int getIPPreferenceModeValue() {

        try {
            return getIntegerElement(IP_PREFERENCE_MODE);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    public final int getIPPreferenceModeValueForMedia() {

        try {
            return getIntegerElement(IP_PREFERENCE_MODE_FOR_MEDIA);
        } catch (IllegalArgumentException e) {
            // return default
            return 0;
        }
    }

    /**
     * Falls back to true, like getIPv6DADEnable below, in line with their true defaults in the
     * node map.
     */
    public final boolean getAutoIPConfigValue() {

        try {
            return getBooleanElement(AUTO_IP_CONFIG);
        } catch (IllegalArgumentException e) {
            // return default
            return true;
        }
    }

    public final boolean getIPv6DADEnable() {
        try {
            return getBooleanElement(IPV6_DAD_ENABLE);
        } catch (IllegalArgumentException e) {
            // return default
            return true;
        }

    }

    /**
     * Both remaining IPv6 booleans fall back to false, matching their node map defaults.
     */
    public final boolean getIPv6RedirectEnable() {
        try {
            return getBooleanElement(IPV6_REDIRECT_ENABLE);
        } catch (IllegalArgumentException e) {
            // return default
            return false;
        }
    }

    public final boolean getIPv6ReplyMulticastEchoRequest() {
        try {
            return getBooleanElement(IPV6_REPLY_MUTLTICAST_ECHO_REQUST_ENABLE);
        } catch (IllegalArgumentException e) {
            // return default
            return false;
        }
    }

    /**
     * Returns the cast VPN group child without catching anything.
     */
    public final XmlVpnGroupObject getVpnGroupObject () {
        return (XmlVpnGroupObject) getElement (VPN);
    }

    /**
     * The four temporary TFTP getters share one pattern: the stored text, or "" when the lookup
     * throws.
     */
    public final String getTempTFTP1V4 () {
        try {
            return getStringElement (TEMPTFTP1V4);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getTempTFTP1V6 () {
        try {
            return getStringElement (TEMPTFTP1V6);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getTempTFTP2V4 () {
        try {
            return getStringElement (TEMPTFTP2V4);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getTempTFTP2V6 () {
        try {
            return getStringElement (TEMPTFTP2V6);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Reads the "logouturi" tag and falls back to "".
     */
    public final String getVLogoutURI () {
        try {
             return getStringElement (VLOGOUTURI);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns the cast tz-data child. Whether callers should use it is governed separately by
     * getIgnoreTzData.
     */
    public final XmlTzDataObject getTzDataObject() {
        return (XmlTzDataObject) getElement(TZ_DATA);
    }

    /**
     * Both UUID element getters read text bounded at 36 in the node map and fall back to "". These
     * are separate from the uuid attribute read by getUuid.
     */
    public final String getCustomerUUID () {
        try {
            return getStringElement (CUSTOMER_UUID);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public final String getUserUUID () {
        try {
            return getStringElement (USER_UUID);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Falls back to "", matching the default for this element.
     */
    public final String getMRAServiceDomain () {
        try { 
            return getStringElement (MRA_SERVICE_DOMAIN);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Falls back to false, matching the ALLOW_MRA_MODE default.
     */
    public final boolean getAllowMraMode () {
        try{
            return getBooleanElement(ALLOW_MRA_MODE);
        }catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Returns the string that XmlSsospServersObject builds for its URL list. When the child is
     * null or the lookup throws, it writes a debug trace and returns "", so callers cannot tell
     * those two cases apart.
     */
    public final String getSsospServerURLs () {
        try {
            final XmlSsospServersObject ssospServersObj =
                (XmlSsospServersObject) getElement(SSOSP_SERVERS);
            // A null result from getElement is handled here instead of being passed to the caller,
            // unlike the plain complex getters.
            if (ssospServersObj != null) {
                return ssospServersObj.getSsospServerURLList();
            }
            TraceDefaults.traceInterface.debug (XmlConfigParmObject.class.getName(),
                "getSsospServerURLs", "ssospServersObj not found");            
        } catch (IllegalArgumentException e) {
            // Nothing needs to be done if the tag is not present;
            // it is an optional tag, so the exception can occur
            TraceDefaults.traceInterface.debug (XmlConfigParmObject.class.getName(),
                "getSsospServerURLs", "got exception");            
        }
        // Reached after either debug trace, so a missing list always reads as the empty string.
        return "";
    }

    /**
     * Falls back to -1, which lies outside the 0 to Integer.MAX_VALUE range the node map declares,
     * so a failed lookup cannot be mistaken for any accepted value.
     */
    public final int getSipOAuthMode () {
        try{
            return getIntegerElement(SIP_OAUTH_MODE);
        }catch (IllegalArgumentException e) {
            return -1;
        }
    }
    /**
     * Reads the optional trust hash text, or "" when the lookup throws.
     */
    public final String getMRATrustHash () {
        try { 
            return getStringElement (MRA_TRUST_HASH);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Returns the metrics level objects from the threshold child. Callers must check for null,
     * because a null child or a thrown IllegalArgumentException both end in null rather than an
     * empty array.
     */
    public final XmlMetricsConfigLevelObject[] getMetricsThresholds() {
        try {
            final XmlThresholdConfigObject thresholds =
                (XmlThresholdConfigObject) getElement (THRESHOLD);
            if (thresholds != null) {
                return thresholds.getMetricsLevelObjects();
            }
            TraceDefaults.traceInterface.debug (XmlConfigParmObject.class.getName(),
                "getMetricsThresholds", "thresholds is null");            
        } catch (IllegalArgumentException e) {
            // optional tag, fall through to null
        }
        // Only the null-child path writes a trace. The exception path reaches this line silently.
        return null;
    }

    /**
     * Copies every factory from the ConfigPropertyStoreMetaData singleton, by index 0 to size
     * minus 1, into a new array. getXmlNodeMap places these entries last in the combined map.
     */
    private XmlNodeFactory[] getPropStoreXmlNodeFactory () {
        ConfigPropertyStoreMetaData metaData = ConfigPropertyStoreMetaData
            .getInstance();
        // The array is sized from getSize(), and the loop calls getSize() again on each pass, so
        // the loop bound comes from the same metadata.
        XmlNodeFactory[] nodes = new XmlNodeFactory[metaData.getSize()];
        for (int i = 0; i < metaData.getSize(); i++) {
            nodes[i] = metaData.getXmlNodeFactory(i);
        }
        return nodes;
    }

    /**
     * Returns the cast headset child registered under the tag "headset".
     */
    public final XmlHeadsetUrlObject getHeadsetUrlObject () {
        return (XmlHeadsetUrlObject) getElement(HEADSET_URL);
    }

    /**
     * Hands the path name straight to XmlDocument. The class has no instance fields, so there is
     * nothing else to set up.
     */
    public XmlConfigParmObject (final XmlPathName npathName) {
        super (npathName);
    }
}
