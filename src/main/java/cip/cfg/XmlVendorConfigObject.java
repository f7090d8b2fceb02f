package cip.cfg;

import cip.xml.ComplexElementFactory;
import cip.xml.StringValue;
import cip.xml.XmlElement;
import cip.xml.XmlNodeFactory;
import cip.xml.XmlPathName;

import java.util.Hashtable;

/**
 * Vendor (product specific) settings of a configuration file: the vendorConfig, commonConfig and
 * enterpriseConfig elements. Each setting is a child element named by its tag; the values are kept
 * as text and read as numbers by getInt, so one malformed value does not fail the whole file. The
 * optional "ice" child holds the ICE/TURN settings. Config merges the three levels and falls back
 * to the defaults below when no level sets a value.
 */
public final class XmlVendorConfigObject extends XmlElement
{
    /**
     * Value of getInt for a setting that is absent, empty or not a number.
     */
    public static final int NOT_RECEIVED = 255;

    private static final String ICE = "ice";

    /**
     * Integer settings and their defaults. Each default is the value that leaves the phone at the
     * default of the property the setting drives (VendorConfig.createDefaultProperties).
     */
    private static final Object[][] INT_SETTINGS = {
        {"forwardingDelay", 1}, {"pcPort", 0}, {"autoSelectLineEnable", 0}, {"settingsAccess", 1},
        {"fipsMode", 0}, {"deviceType", 0}, {"garp", 1}, {"voiceVlanAccess", 0},
        {"videoCapability", 1}, {"missedcallLedAlert", 0}, {"phoneOffIdleTimeout", 60},
        {"allCallsOnPrimary", 0}, {"revertToAllCalls", 0}, {"webAccess", 1}, {"webProtocol", 0},
        {"webAdmin", 0}, {"spanToPCPort", 1}, {"loggingDisplay", 1}, {"recordingTone", 0},
        {"recordingToneLocalVolume", 100}, {"recordingToneRemoteVolume", 50},
        {"recordingToneDuration", 0}, {"rtcp", 1}, {"SRTCP80bit", 1}, {"moreKeyReversionTimer", 5},
        {"autoCallSelect", 1}, {"displayOnWhenIncomingCall", 0}, {"g722CodecSupport", 0},
        {"peerFirmwareSharing", 0}, {"headsetWidebandUIControl", 0}, {"handsetWidebandUIControl", 0},
        {"headsetWidebandEnable", 1}, {"MultilevelHandsetWidebandEnable", 0}, {"enableCdpPcPort", 1},
        {"enableCdpSwPort", 1}, {"enableLldpPcPort", 1}, {"enableLldpSwPort", 1}, {"powerPriority", 0},
        {"PortAutoLinkSync", 0}, {"SWRemoteConfig", 0}, {"PCRemoteConfig", 0}, {"ehookEnable", 1},
        {"displayRefreshRate", 0}, {"detectCMConnectionFailure", 0}, {"minimumRingVolume", 0},
        {"sideToneLevel", 0}, {"useEnblocDialing", 0}, {"eapAuthentication", 0}, {"LineKeyBarge", 0},
        {"RingLocale", 0}, {"handsetHeadsetMonitor", 1}, {"sshAccess", 1},
        {"incomingCallToastTimer", 5}, {"CallPickupToastTimer", 5}, {"TLSResumptionTimer", -1},
        {"joinAndDirectTransferPolicy", 0}, {"logCallFromSharedLine", 0}, {"holdresumekey", 0},
        {"usb1", 1}, {"usb2", 1}, {"bluetooth", 1}, {"btpbap", 0}, {"bthfu", 0}, {"wifi", 1},
        {"wirelessMicRegion", 0}, {"dialToneFromReleaseKey", 0}, {"actionableAlert", 1},
        {"showCallHistoryForSelectedLine", 0}, {"simplifiedNewCall", 0}, {"kemOneColumn", 0},
        {"lowAlertState", 0}, {"remoteLog", 0}, {"dfBit", 0}, {"powerNegotiation", 1},
        {"ConsoleAccess", 1}, {"newCallRollOver", 1}, {"PasswordPersistenceForCollaborationEdge", 0},
        {"startVideoPort", 0}, {"stopVideoPort", 0}, {"EnableEEEPcPort", 1}, {"EnableEEESwPort", 1},
        {"lineMode", 0}, {"adminConfigurableRinger", 0}, {"symphony", 1}, {"wlanAuthAttempts", 2},
        {"recentsSoftkey", 1}, {"promptMode1", 0}, {"tls12Only", 1}, {"tlsClientMinVersion", 0},
        {"lowerYourVoiceAlert", 0}, {"markCallAsSpam", 0}, {"callParkMonitor", 1},
        {"lineTextLabelDisplayinELM", 1}, {"IPv6InterfaceIdentifier", 0}, {"msCalendar", 0},
        {"calendarLoginExpiryTimer", 0}, {"emergencyButtonFunction", 0}, {"emergencyServiceTrigger", 0},
        {"emergencyDialOutDelay", 0}, {"silentEmergencyCall", 0},
    };

    /**
     * String settings and their defaults.
     */
    private static final String[][] STRING_SETTINGS = {
        {"disableSpeaker", "false"}, {"enableGroupListen", "false"}, {"disableSpeakerAndHeadset", "false"},
        {"disableHandset", "false"}, {"enableMuteFeature", "false"}, {"ldapServers", ""},
        {"enablePowerSavePlus", ""}, {"phoneOnTime", ""}, {"phoneOffTime", ""}, {"energyWiseDomain", ""},
        {"energyWiseSecret", ""}, {"enableAudibleAlert", "false"}, {"allowEnergyWiseOverrides", "false"},
        {"displayOnDuration", ""}, {"displayOnTime", ""}, {"displayIdleTimeout", ""},
        {"daysDisplayNotActive", ""}, {"suppressCallInfoDisplay", "false"}, {"loadServer", ""},
        {"logServer", ""}, {"ipv6LoadServer", ""}, {"ipv6LogServer", ""}, {"lldpAssetId", ""},
        {"defaultWallpaperFile", ""}, {"wlanScepServer", ""}, {"wlanRootCaFingerprint", ""},
        {"defaultLineFilter", ""}, {"logProfile", ""}, {"problemReportUploadURL", ""},
        {"adminPassword", ""}, {"customerSupportUse", ""}, {"disableTLSCiphers", ""},
        {"emergencyServiceDestination", ""},
    };

    /**
     * Holds the int and the string defaults in one table, so a tag must not appear in both arrays.
     * The string loop runs last and would replace the Integer, and getDefaultIntValue would then
     * return NOT_RECEIVED.
     */
    private static final Hashtable defaults = new Hashtable();

    static
    {
        for (int i = 0; i < INT_SETTINGS.length; i++)
        {
            // The int defaults are stored as Integer objects; getDefaultIntValue tells the two
            // kinds apart by type.
            defaults.put(INT_SETTINGS[i][0], INT_SETTINGS[i][1]);
        }
        for (int i = 0; i < STRING_SETTINGS.length; i++)
        {
            defaults.put(STRING_SETTINGS[i][0], STRING_SETTINGS[i][1]);
        }
    }

    @Override
    protected final XmlNodeFactory[] getXmlNodeMap()
    {
        // One slot for every int and string setting plus one for the ice child. A new factory
        // needs a larger array.
        XmlNodeFactory[] nodes = new XmlNodeFactory[INT_SETTINGS.length + STRING_SETTINGS.length + 1];
        int n = 0;
        for (int i = 0; i < INT_SETTINGS.length; i++)
        {
            // Integer settings are still parsed as text; the Integer type in INT_SETTINGS only
            // serves the defaults.
            nodes[n++] = new StringValue.ElementFactory((String) INT_SETTINGS[i][0], false, 0, Integer.MAX_VALUE);
        }
        for (int i = 0; i < STRING_SETTINGS.length; i++)
        {
            nodes[n++] = new StringValue.ElementFactory(STRING_SETTINGS[i][0], false, 0, Integer.MAX_VALUE);
        }
        // At most one ice child is accepted, so getElement(ICE) returns a single XmlIceObject or
        // null.
        nodes[n] = new ComplexElementFactory(ICE, XmlIceObject.class, 0, 1);
        // The settings the property store maps are accepted as well.
        VendorConfigPropertyStoreMetaData metaData = VendorConfigPropertyStoreMetaData.getInstance();
        // The property store's factories come after this class's own. Their count comes from
        // getSize.
        XmlNodeFactory[] propStoreNodes = new XmlNodeFactory[metaData.getSize()];
        for (int i = 0; i < propStoreNodes.length; i++)
        {
            propStoreNodes[i] = metaData.getXmlNodeFactory(i);
        }
        // Order of the map: inherited nodes first, then the settings and ice, then the property
        // store nodes.
        return XmlNodeFactory.combine(super.getXmlNodeMap(), XmlNodeFactory.combine(nodes, propStoreNodes));
    }

    /**
     * @return the value of the integer setting tag, or NOT_RECEIVED when it is absent, empty or not
     *         a number.
     */
    public final int getInt(String tag)
    {
        try
        {
            // NumberFormatException is an IllegalArgumentException, so text such as "abc" or ""
            // yields NOT_RECEIVED. A setting whose real value is 255 reads the same as one not
            // received.
            return Integer.parseInt(getStringElement(tag).trim());
        }
        catch (IllegalArgumentException e)
        {
            return NOT_RECEIVED;
        }
    }

    /**
     * @return the value of the string setting tag, or "" when it is absent.
     */
    public final String getString(String tag)
    {
        try
        {
            return getStringElement(tag);
        }
        catch (IllegalArgumentException e)
        {
            return "";
        }
    }

    /**
     * @return the ICE integer setting apiType (0 capability, 1 default candidate type, 2 server
     *         reflexive address, 5 TURN transport type), or NOT_RECEIVED when not given.
     */
    public final int getIceInt(int apiType)
    {
        // Without an ice child every apiType reads as NOT_RECEIVED.
        XmlIceObject ice = (XmlIceObject) getElement(ICE);
        if (ice == null)
        {
            return NOT_RECEIVED;
        }
        // Types 3, 4, 6 and 7 are string settings and fall to the default branch here; see
        // getIceString.
        switch (apiType)
        {
        case 0:
            return ice.getIceCapabilityEnabled();
        case 1:
            return ice.getIceDefaultCandidateType();
        case 2:
            return ice.getIceServerReflexiveAddressEnabled();
        case 5:
            return ice.getIceTurnTransportType();
        default:
            return NOT_RECEIVED;
        }
    }

    /**
     * @return the ICE string setting apiType (3 primary TURN server, 4 secondary TURN server,
     *         6 TURN user name, 7 TURN password), or "" when not given.
     */
    public final String getIceString(int apiType)
    {
        XmlIceObject ice = (XmlIceObject) getElement(ICE);
        // Stays "" for a missing ice child or an apiType other than 3, 4, 6 or 7.
        String value = "";
        if (ice != null)
        {
            switch (apiType)
            {
            case 3:
                value = ice.getIcePrimaryTurnServerAddress();
                break;
            case 4:
                value = ice.getIceSecondaryTurnServerAddress();
                break;
            case 6:
                value = ice.getIceTurnUsername();
                break;
            case 7:
                value = ice.getIceTurnPassword();
                break;
            default:
                break;
            }
        }
        // XmlIceObject reports a missing element as "NOT_RCVD"
        return "NOT_RCVD".equals(value) ? "" : value;
    }

    /**
     * @return the default of the integer setting tag, or NOT_RECEIVED for an unknown tag.
     */
    public static int getDefaultIntValue(String tag)
    {
        Object value = defaults.get(tag);
        // A string setting's tag also gives NOT_RECEIVED here, since its default is a String.
        return (value instanceof Integer) ? ((Integer) value).intValue() : NOT_RECEIVED;
    }

    /**
     * @return the default of the string setting tag, or "" for an unknown tag.
     */
    public static String getDefaultStringValue(String tag)
    {
        Object value = defaults.get(tag);
        // An integer setting's tag also gives "" here, since its default is an Integer.
        return (value instanceof String) ? (String) value : "";
    }

    public XmlVendorConfigObject(XmlPathName name)
    {
        super(name);
    }
}
