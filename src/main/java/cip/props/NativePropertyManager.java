package cip.props;

/**
 * Static facade over the "Properties" native library. Every member is static and the private
 * constructor keeps the class from being instantiated. The int constants here are indexes shared
 * with native code, so their values must not be renumbered.
 */
public final class NativePropertyManager
{

    // native properties index
    static final int ETHERNET_INFO_PROPERTY   = 0;
    /**
     * Property indexes passed as nIndex to the native read, write, update and clear calls. Each
     * value selects one native property slot.
     */
    static final int NET_CONFIG_PROPERTY = 1;
    static final int STREAMING_STAT_PROPERTY = 2;
    static final int DEVICE_INFO_PROPERTY = 3;
    static final int ACCESS_PORT_INFO_PROPERTY = 4;
    static final int NETWORK_PORT_INFO_PROPERTY = 5;
    static final int CONSOLE_LOGS_PROPERTY = 6;
    static final int CORE_DUMP_PROPERTY = 7;
    static final int WLAN_INFO_PROPERTY = 8;
    static final int WLAN_AP_INFO_PROPERTY = 9;
    static final int WLAN_SURVEY_PROPERTY = 10;
    static final int WLAN_USER_CERT_PROPERTY = 11;
    static final int WLAN_MFG_CA_PROPERTY = 12;
    static final int WLAN_MFG_ROOTCA_PROPERTY = 13;
    static final int NETWORK_PORT_DP_INFO_PROPERTY = 14;
    
    // the following constants are used in ETHERNET_INFO_PROPERTY
    static final int ETHERNET_INFO_TxFrames = 0;
    /**
     * Slot positions inside the Ethernet statistics property. The values run contiguously from 0,
     * so a new counter goes just before the MAX_INDEX entry, and MAX_INDEX moves up by one.
     */
    static final int ETHERNET_INFO_TxBroadcasts = 1;
    static final int ETHERNET_INFO_TxMulticasts = 2;
    static final int ETHERNET_INFO_TxUnicasts = 3;
    static final int ETHERNET_INFO_RxFrames = 4;
    static final int ETHERNET_INFO_RxBroadcasts = 5;
    static final int ETHERNET_INFO_RxMulticasts = 6;
    static final int ETHERNET_INFO_RxUnicasts = 7;
    static final int ETHERNET_INFO_RxPacketNoDes = 8;
    /**
     * Count of slots rather than a valid slot: nine counters, indexes 0 to 8, give 9. It works as
     * an exclusive upper bound.
     */
    static final int ETHERNET_INFO_MAX_INDEX = 9;    // this must be ( max index + 1 );

    // the following constants are used in ACCESS_PORT_INFO_PROPERTY,  NETWORK_PORT_INFO_PROPERTY and NETWORK_PORT_DP_INFO_PROPERTY.
    static final int PORT_INFO_RxtotalPkt = 0;
    /**
     * One slot layout shared by the access port, network port and network port DP properties. A
     * change here alters all three together.
     */
    static final int PORT_INFO_RxcrcErr = 1;
    static final int PORT_INFO_RxalignErr = 2;
    static final int PORT_INFO_Rxmulticast = 3;
    static final int PORT_INFO_Rxbroadcast = 4;
    static final int PORT_INFO_Rxunicast = 5;
    static final int PORT_INFO_RxshortErr = 6;
    static final int PORT_INFO_RxshortGood = 7;
    static final int PORT_INFO_RxlongGood = 8;
    static final int PORT_INFO_RxlongErr = 9;
    static final int PORT_INFO_Rxsize64 = 10;
    static final int PORT_INFO_Rxsize65to127 = 11;
    static final int PORT_INFO_Rxsize128to255 = 12;
    static final int PORT_INFO_Rxsize256to511 = 13;
    static final int PORT_INFO_Rxsize512to1023 = 14;
    static final int PORT_INFO_Rxsize1024to1518 = 15;
    static final int PORT_INFO_RxtokenDrop = 16;
    static final int PORT_INFO_TxexcessDefer = 17;
    static final int PORT_INFO_TxlateCollision = 18;
    static final int PORT_INFO_TxtotalGoodPkt = 19;
    static final int PORT_INFO_Txcollisions = 20;
    static final int PORT_INFO_TxexcessLength = 21;
    static final int PORT_INFO_Txbroadcast = 22;
    static final int PORT_INFO_Txmulticast = 23;
    static final int PORT_INFO_lldpFramesOutTotal = 24;
    static final int PORT_INFO_lldpAgeoutsTotal = 25;
    static final int PORT_INFO_lldpFramesDiscardedTotal = 26;
    static final int PORT_INFO_lldpFramesInErrorsTotal = 27;
    static final int PORT_INFO_lldpFramesInTotal = 28;
    static final int PORT_INFO_lldpTLVDiscardedTotal = 29;
    static final int PORT_INFO_lldpTLVUnrecognizedTotal = 30;
    static final int PORT_INFO_CDP_NeighborID = 31;
    static final int PORT_INFO_CDP_NeighborIP = 32;
    static final int PORT_INFO_CDP_NeighborIPv6 = 33;
    static final int PORT_INFO_CDP_NeighborPort = 34;
    static final int PORT_INFO_LLDP_NeighborID = 35;
    static final int PORT_INFO_LLDP_NeighborIP = 36;
    static final int PORT_INFO_LLDP_NeighborIPv6 = 37;
    static final int PORT_INFO_LLDP_NeighborPort = 38;
    static final int PORT_INFO_PortSpeed = 39;
    static final int PORT_INFO_LLDP_NeighborChassisID_BASE64 = 40;
    static final int PORT_INFO_LLDP_NeighborPortID_BASE64 = 41;
    /**
     * Exclusive bound for port slots. The last real slot is 41, so this is 42.
     */
    static final int PORT_INFO_MAX_INDEX = 42;    // this must be ( max index + 1 );

    // the following constants are used in WLAN_INFO_PROPERTY
    static final int WLAN_INFO_TxBytes = 0;
    static final int WLAN_INFO_RxBytes = 1;
    static final int WLAN_INFO_TxPkts = 2;
    static final int WLAN_INFO_RxPkts = 3;
    static final int WLAN_INFO_TxPktsDropped = 4;
    static final int WLAN_INFO_RxPktsDropped = 5;
    static final int WLAN_INFO_TxPktsErr =  6;
    static final int WLAN_INFO_RxPktsErr =  7;
    static final int WLAN_INFO_TxFrame =  8;
    static final int WLAN_INFO_McastTxFrame =  9;
    static final int WLAN_INFO_Retry =  10;
    static final int WLAN_INFO_MultiRetry =  11;
    static final int WLAN_INFO_Failed =  12;
    static final int WLAN_INFO_RtsSuccess =  13;
    static final int WLAN_INFO_RtsFailure =  14;
    static final int WLAN_INFO_AckFailure =  15;
    static final int WLAN_INFO_FrameDup =  16;
    static final int WLAN_INFO_RxFrag =  17;
    static final int WLAN_INFO_RoamingCnt = 18;
    /**
     * Exclusive bound for WLAN counters, one past RoamingCnt (18).
     */
    static final int WLAN_INFO_MAX_INDEX = 19;

    // the following constants are used in WLAN_AP_INFO_PROPERTY
    public static final int WLAN_AP_name = 0;
    /**
     * Only name, macAddr and SSID are public, so those three AP slots may be addressed from
     * outside this package.
     */
    public static final int WLAN_AP_macAddr = 1;
    static final int WLAN_AP_frequency = 2;
    static final int WLAN_AP_currentChannel = 3;
    static final int WLAN_AP_lastRSSI = 4;
    static final int WLAN_AP_beaconInterval = 5;
    static final int WLAN_AP_capability = 6;
    static final int WLAN_AP_basicRateMap = 7;
    static final int WLAN_AP_rateBitMap = 8;
    static final int WLAN_AP_htMcs = 9;
    static final int WLAN_AP_vhtRxMcs = 10;
    static final int WLAN_AP_vhtTxMcs = 11;
    static final int WLAN_AP_dtimPeriod = 12;
    static final int WLAN_AP_countryString = 13;
    static final int WLAN_AP_channels24 = 14;
    static final int WLAN_AP_powerConstraint = 15;
    static final int WLAN_AP_power = 16;
    static final int WLAN_AP_channelUtilization = 17;
    static final int WLAN_AP_stationCount = 18;
    static final int WLAN_AP_availableAdmissionCapacity = 19;
    static final int WLAN_AP_wmmSupported = 20;
    static final int WLAN_AP_uapsdSupported = 21;
    static final int WLAN_AP_BE_ACI_AIFSN_aci = 22;
    static final int WLAN_AP_BE_ACI_AIFSN_AC = 23;
    static final int WLAN_AP_BE_ACI_AIFSN = 24;
    static final int WLAN_AP_BE_ECWmin_ECWmax_min = 25;
    static final int WLAN_AP_BE_ECWmin_ECWmax_max = 26;
    static final int WLAN_AP_BE_TXOPLimit = 27;
    static final int WLAN_AP_BK_ACI_AIFSN_aci = 28;
    static final int WLAN_AP_BK_ACI_AIFSN_AC = 29;
    static final int WLAN_AP_BK_ACI_AIFSN = 30;
    static final int WLAN_AP_BK_ECWmin_ECWmax_min = 31;
    static final int WLAN_AP_BK_ECWmin_ECWmax_max = 32;
    static final int WLAN_AP_BK_TXOPLimit = 33;
    static final int WLAN_AP_VI_ACI_AIFSN_aci = 34;
    static final int WLAN_AP_VI_ACI_AIFSN_AC = 35;
    static final int WLAN_AP_VI_ACI_AIFSN = 36;
    static final int WLAN_AP_VI_ECWmin_ECWmax_min = 37;
    static final int WLAN_AP_VI_ECWmin_ECWmax_max = 38;
    static final int WLAN_AP_VI_TXOPLimit = 39;
    static final int WLAN_AP_VO_ACI_AIFSN_aci = 40;
    static final int WLAN_AP_VO_ACI_AIFSN_AC = 41;
    static final int WLAN_AP_VO_ACI_AIFSN = 42;
    static final int WLAN_AP_VO_ECWmin_ECWmax_min = 43;
    static final int WLAN_AP_VO_ECWmin_ECWmax_max = 44;
    static final int WLAN_AP_VO_TXOPLimit = 45;
    static final int WLAN_AP_proxyArp = 46;
    static final int WLAN_AP_ccxVerNum = 47;
    public static final int WLAN_AP_SSID = 48;
    /**
     * Exclusive bound for AP slots, one past SSID (48).
     */
    static final int WLAN_AP_INFO_MAX_INDEX = 49;

    // the following constants are used in WLAN_SURVEY_PROPERTY
    static final int WLAN_SURVEY_CH = 0;
    static final int WLAN_SURVEY_AP_NAME = 1;
    static final int WLAN_SURVEY_RSSI = 2;
    static final int WLAN_SURVEY_CU = 3;
    /**
     * Exclusive bound for the four survey columns.
     */
    static final int WLAN_SURVEY_MAX_INDEX = 4;

    // DataType constants supported

    public static final int PROPERTY_INTEGER = 0;
    /**
     * Codes returned by getPropertyDataType. The caller uses them to pick the matching typed read
     * or write method.
     */
    public static final int PROPERTY_SHORT = 1;
    public static final int PROPERTY_CHAR = 2;
    public static final int PROPERTY_BYTE = 3;
    public static final int PROPERTY_STRING = 4;
    public static final int PROPERTY_LONG = 5;
    public static final int PROPERTY_BYTE_ARRAY = 6;
    public static final int PROPERTY_BOOLEAN = 7;

    // log module native property
    static final int LOG_MODULE_NATIVE_PROPERTIES = 1;
    
    // WLAN_USER_CERT_PROPERTY user certificate
    static final int WLAN_USER_CERT_COMMON_NAME = 0;
    /**
     * Slots of the user certificate property. MAX_INDEX is the exclusive bound, 4.
     */
    static final int WLAN_USER_CERT_ISSUER_NAME = 1;
    static final int WLAN_USER_CERT_VALID_FROM = 2;
    static final int WLAN_USER_CERT_VALID_TO = 3;
    static final int WLAN_USER_CERT_MAX_INDEX = 4;


    /**
     * The native library loads once, when the class is initialized. A load failure is printed and
     * then swallowed, so the class still initializes, and the error shows up only when the first
     * native method is called.
     */
    static
    {

        try
        {
            System.loadLibrary ("Properties");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private NativePropertyManager ()
    {
    }

    /**
     * initialize the native property manger
     *
     */

    static native void init ();

    /**
     * shutdown the native property manager
     *
     */

    static native void shutdown ();

    /**
     * get number of native properties supported
     *
     */

    static native int getNumberOfProperties ();

    /**
     * get property name based on index numbers
     *
     */

    static native String getPropertyName (int nIndex);

    /**
     * clear property content
     *
     */

    static native int clearNativeStatProperty(int nIndex);

    /**
     * update property content
     *
     */

    static native void updateNativeStatProperty (Object obj, int nIndex);

    /**
     * get property data type
     *
     */

    static native int getPropertyDataType (int nIndex);
    
    /** 
     * set the value of a device secret property. Note: this should
     * be used for "secret" property such as username and password.
     */
    public static native int setSecureString(String name, String value);

    /** 
     * get the value of a device secret property. Note: this should
     * be used for "secret" property such as username and password.
     */
    public static native String getSecureString(String name);

    /**
     * get property object based on index;
     *
     */

    static native Object getPropertyObject (int nIndex);

    /**
     * read the content of a string property
     *
     */

    static native String readStringValue (int nIndex);

    /**
     * read the content of a byte property
     *
     */

    static native byte readByteValue (int nIndex);

    /**
     * read the content of a short property
     *
     */

    static native short readShortValue (int nIndex);

    /**
     * read the content of a long property
     *
     */

    static native long readLongValue (int nIndex);

    /**
     * read the content of an integer property
     *
     */

    static native int readIntValue (int nIndex);

    /**
     * read the content of a char property
     *
     */

    static native char readCharValue (int nIndex);

    /**
     * read a byte array type of property
     *
     */

    static native byte [] readByteArrayValue (int nIndex);

    /**
     * read array size of a byte array type of property
     *
     */

    static native int readByteArrayValueSize (int nIndex);

    /**
     * read the value of a boolean type of property
     *
     */

    static native boolean readBooleanValue (int nIndex);

    /**
     * write the value of a string property
     *
     */

    static native boolean writeStringValue (int nIndex, String sVal);

    /**
     * write the value of a byte property
     *
     */

    static native boolean writeByteValue (int nIndex, byte bVal);

    /**
     * write the value of an integer property
     *
     */

    static native boolean writeIntValue (int nIndex, int nVal);

    /**
     * write the value of a short property
     *
     */

    static native boolean writeShortValue (int nIndex, short nVal);

    /**
     * write the value of a long property
     *
     */

    static native boolean writeLongValue (int nIndex, long lVal);

    /**
     * write the value of a char property
     *
     */

    static native boolean writeCharValue (int nIndex, char cVal);

    /**
     * write the value of a boolean property
     *
     */

    static native boolean writeBooleanValue (int nIndex, boolean bVal);

    /**
     * get the String value of a symbolic property
     *
     */

    public static native String getStringProperty (String sName) throws GetPropFailedException;

    /**
     * get the integer value of a symbolic property
     *
     */

    public static native int getIntProperty (String sName) throws GetPropFailedException;

    /**
     * get the boolean value of a symbolic property
     *
     */

    public static native boolean getBooleanProperty (String sName) throws GetPropFailedException;

    /**
     * set the String value of a symbolic property
     *
     */

    public static native void setStringProperty (String sName, String sVal) throws SetPropFailedException;

    /**
     * set the integer value of a symbolic property
     *
     */

    public static native void setIntProperty (String sName, int nVal) throws SetPropFailedException;

    /**
     * set the boolean value of a symbolic property
     *
     */

    public static native void setBooleanProperty (String sName, boolean bVal) throws SetPropFailedException;

    /**
     * remove property of a symbolic property
     *
     */
    static native void removeProperty (String sName) throws SetPropFailedException;

    /**
     * Thrown by the native setters and by removeProperty when a symbolic property cannot be
     * written.
     */
    public static class SetPropFailedException extends Exception
    {
        public SetPropFailedException (String sMsg)
        {
            super (sMsg);
        }
        public SetPropFailedException ()
        {
            super ();
        }
    }

    /**
     * Thrown by the native getters when a symbolic property cannot be read.
     */
    public static class GetPropFailedException extends Exception
    {
        public GetPropFailedException (String sMsg)
        {
            super (sMsg);
        }
        public GetPropFailedException ()
        {
            super ();
        }
    }
}
