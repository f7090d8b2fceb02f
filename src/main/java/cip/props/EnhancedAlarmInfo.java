/*
 * Keeps a persistent list of string fields that describe the device's network state and its last
 * loss of service, and renders them as an alarm, either as XML or as plain key=value text. The
 * constructor or readAttributes fills the value array. updateProperties then refreshes the network
 * fields from device properties and starts listening for changes. The setters record DNS, TFTP,
 * server address, port and reason data, and each one marks the property changed and commits it.
 * Field positions come from the index constants, which must match the order of TAG_TABLE.
 * Subclasses supply the backup step that alarmSent runs before it refreshes and commits.
 */
package cip.props;

import cip.cfg.DeviceNetworkCapabilities;
import cip.logger.Level;
import cip.setg.IPAddressingModeProperty;
import cip.setg.IpStacksStateProperty;
import cip.setg.PortConfigProperty;
import cip.setg.WlanConnectState;
import cip.sipcc.JPlatUi;
import cip.sipcc.NativeCCAPIDeviceJni;
import cip.sys.SystemManager;

import java.io.DataInput;
import java.io.IOException;
import java.util.StringTokenizer;

/* Holds the last out-of-service information of the device and reports it as an alarm. */
abstract public class EnhancedAlarmInfo extends StringListProperty implements IPropertyListener
{
    /**
     * Cached copies of the host name and the active IPv4 and IPv6 addresses, refreshed by each
     * updateBasicInformation call and read by updateProperties.
     */
    protected String deviceName;
    protected String ipv4Address;
    protected String ipv6Address;
    /**
     * Fetched once, on the first updateBasicInformation call that finds them null, and kept after
     * that.
     */
    protected IPAddressingModeProperty ipmodeProp = null;
    protected IpStacksStateProperty ipStackStatesProp = null;

    // Indices of the alarm fields
    public static final int DeviceName = 0;
    /**
     * Each index is a position in both the value array and TAG_TABLE, so the two must stay in the
     * same order; reordering either one mislabels every later field in the alarm output and text.
     */
    public static final int DeviceIPv4Address = 1;
    public static final int IPv4DefaultGateway = 2;
    public static final int DeviceIPv6Address = 3;
    public static final int IPv6DefaultGateway = 4;
    public static final int ModelNumber = 5;
    public static final int NeighborIPv4Address = 6;
    public static final int NeighborIPv6Address = 7;
    public static final int NeighborDeviceID = 8;
    public static final int NeighborPortID = 9;
    public static final int DHCPv4Status = 10;
    public static final int DHCPv6Status = 11;
    public static final int TFTPCfgStatus = 12;
    public static final int DNSStatusUnifiedCM1 = 13;
    public static final int DNSStatusUnifiedCM2 = 14;
    public static final int DNSStatusUnifiedCM3 = 15;
    public static final int DNSv6StatusUnifiedCM1 = 16;
    public static final int DNSv6StatusUnifiedCM2 = 17;
    public static final int DNSv6StatusUnifiedCM3 = 18;
    public static final int VoiceVLAN = 19;
    public static final int UnifiedCMIPAddress = 20;
    public static final int LocalPort = 21;
    /**
     * TimeStamp and ReasonForOutOfService may hold comma-separated lists whose entries are paired
     * by position; getLastUnregistrationTimeReason walks the two lists together.
     */
    public static final int TimeStamp = 22;
    public static final int ReasonForOutOfService = 23;
    public static final int LastProtocolEventSent = 24;
    public static final int LastProtocolEventReceived = 25;
    /**
     * Text form of the reason code, set alongside it by setLastDeregistrationReason; getAlarmText
     * may replace it with a live socket-error text.
     */
    public static final int ReasonForOutOfServiceText = 26;
    public static final int ActiveInterface = 27;

    /**
     * The length of this table (28 entries) fixes the size of a fresh value array and the upper
     * bound of the fields written out; entry i is the tag name for index i.
     */
    private static final String[] TAG_TABLE = {
        "DeviceName",
        "DeviceIPv4Address",
        "IPv4DefaultGateway",
        "DeviceIPv6Address",
        "IPv6DefaultGateway",
        "ModelNumber",
        "NeighborIPv4Address",
        "NeighborIPv6Address",
        "NeighborDeviceID",
        "NeighborPortID",
        "DHCPv4Status",
        "DHCPv6Status",
        "TFTPCfgStatus",
        "DNSStatusUnifiedCM1",
        "DNSStatusUnifiedCM2",
        "DNSStatusUnifiedCM3",
        "DNSv6StatusUnifiedCM1",
        "DNSv6StatusUnifiedCM2",
        "DNSv6StatusUnifiedCM3",
        "VoiceVLAN",
        "UnifiedCMIPAddress",
        "LocalPort",
        "TimeStamp",
        "ReasonForOutOfService",
        "LastProtocolEventSent",
        "LastProtocolEventReceived",
        "ReasonForOutOfServiceText" ,
        "ActiveInterface" // wired and wireless
    };

    /**
     * Reason codes are stored as decimal text in the ReasonForOutOfService field and turned into
     * names by getDeRegistrationReasonText.
     */
    public static final int Alarm_VersionError = 3;
    /**
     * 006 and 007 are octal literals, which equal 6 and 7 here.
     */
    public static final int Alarm_FileNotFound = 006;       /*!<Configuration File Not Found*/
    public static final int Alarm_TFTPTimeout = 007;        /*!<TFTP Timeout*/
    public static final int Alarm_TFTPAccessError = 8;      /*!<TFTP Access Error*/
    public static final int Alarm_TFTPError = 9;            /*!<Unknown TFTP Error*/
    public static final int Alarm_LastTimeTCPtimeout = 10;	/*!<Last time TCP timeout*/
    public static final int Alarm_LastTimeCMresetTCP = 12;	/*!<Last time reset TCP*/
    public static final int Alarm_LastTimeCMabortTCP = 13;  /*!<Last time abort TCP*/
    public static final int Alarm_LastTimeTCPclosed = 14;	/*!<Last time TCP closed*/
    public static final int Alarm_LastTimeSCCPKeepaliveFailure = 15; /*!<UDP Keepalive Failure*/
    public static final int Alarm_LastTimeIPAddressLost = 16;	/*!<Last time CM IP Address lost*/
    public static final int Alarm_LastTimeRegistrationTimeOut = 17; /*!<Registration Timeout*/
    public static final int Alarm_LastTimeFailback = 18;	/*!<Failback*/
    public static final int Alarm_LastTimePhoneKeypad = 20;	/*!<Restart because of keypad reset*/
    public static final int Alarm_LastTimeResetReset = 22;	/*!<Reset-Reset*/
    public static final int Alarm_LastTimeResetRestart = 23;/*!<Reset-Restart*/
    public static final int Alarm_LastTimePhoneRegRej = 24;	/*!<Registration Rejected*/
    public static final int Alarm_LastTimeInitialized = 25; /*!<Restart because of initialization*/
    public static final int Alarm_LastTimeVoiceVLANChanged = 26; /*!<Restart because Voice VLAN was changed*/
    public static final int Alarm_LastTimePowerSavePlus = 27; /*!<Restart because wakeup from power save plus */
    public static final int Alarm_FileAuthFail = 31; /*!<Configuration File Authentication Failure*/
    public static final int Alarm_GeneralError = 32; /*!<Unknown General Error*/
    public static final int Alarm_ProgrammingError = 33; /*!<Programming Error, Contact Support*/
    public static final int Alarm_TFTPNOTAUTHORIZED = 34; /*!<TFTP Server Authorization Failed*/
    public static final int Alarm_LastTimeIPv6Released = 38; /*!< IPv6 address was released by CM*/
    public static final int Alarm_LastTimeIPv4Released = 39; /*!< IPv4 address was released by CM*/
    public static final int Alarm_LastTimeDHCP6Timeout = 40; /*!< Last time DHCPv6 Timeout */
    public static final int Alarm_LastTimeDHCPTimeout = 41; /*!< Last time DHCPv4 Timeout */

    /**
     * Codes from 100 up share the same reason field and the same name lookup as the lower codes.
     */
    public static final int Alarm_LastTimeVersionStampMismatch = 100;
    public static final int Alarm_LastTimeVersionStampMismatchConfig = 101;
    public static final int Alarm_LastTimeVersionStampMismatchSoftkey = 102;
    public static final int Alarm_LastTimeVersionStampMismatchDialplan = 103;
    public static final int Alarm_LastTimeConfigRestart = 104;
    public static final int Alarm_LastTimeConfigRetryRestart = 105;
    public static final int Alarm_LastTimeTLSError = 106;
    public static final int Alarm_LastTimeUpgrade = 107;
    public static final int Alarm_LastTimeVPNConnectivityLost = 108;
    public static final int Alarm_LastTimeIpAddressChanged = 109;
    public static final int Alarm_LastTimePhoneRequestedStop = 110;
    public static final int Alarm_LastTimePhoneRequestedDestroy = 111;
    public static final int Alarm_FIPSModeChanged = 112;
    public static final int Alarm_SocketError = 113;
    public static final int Alarm_LastTimeCrash = 114;

    /**
     * Status codes for the DNS fields; setCucmDnsv4Status and setCucmDnsv6Status store whatever
     * int they receive, so this class does not enforce these values.
     */
    public static final int DNS_NoError = 1;
    public static final int DNS_TimeOut = 2;
    public static final int DNS_NoHost = 3;
    public static final int DNS_NotNeeded = 4;

    /**
     * The DHCP helpers return these same numbers as the literals 1, 2 and 3, so changing a
     * constant here does not change their output.
     */
    public static final int DHCP_NoError = 1;
    public static final int DHCP_TimeOut = 2;
    public static final int DHCP_Disabled = 3;

    /**
     * Results of mapTFTPConfigFileStatus, stored as text in the TFTPCfgStatus field.
     */
    public static final int TFTP_CONFIG_DOWNLOAD_GOOD = 1;
    public static final int TFTP_CONFIG_DOWNLOAD_NOT_CONFIGURED = 2;
    public static final int TFTP_CONFIG_DOWNLOAD_TIMEOUT_OR_FAILURE = 3;

    /**
     * Delimiter used to split the TimeStamp and ReasonForOutOfService lists.
     */
    private static final String SEPARATOR = ",";

    // Used to determine the information returned from getLastUnregistrationTimeReason
    public static final int FIRST_REASON = 1;
    /**
     * FIRST_LAST_REASON emits the first and last pairs, LAST_REASON only the last, and ALL_REASONS
     * every pair; with a single stored pair, all four modes give the same output.
     */
    public static final int FIRST_LAST_REASON = 2;
    public static final int LAST_REASON = 3;
    public static final int ALL_REASONS = 4;

    /**
     * Taken from SystemManager in the constructor; used to register and remove listeners and to
     * read some properties.
     */
    protected PropertyManagerServices thePropertyManager;
    protected IPropertyListener propertyListener;

    /**
     * Last status values handed to the setters. updateProperties rewrites the matching fields from
     * these ints, which start at 0. After readAttributes, a stored status is therefore replaced by
     * "0" if no setter has run since construction.
     */
    private int TFTPCfgStatusValue;
    private int DNSStatusUnifiedCM1Value;
    private int DNSStatusUnifiedCM2Value;
    private int DNSStatusUnifiedCM3Value;
    private int DNSv6StatusUnifiedCM1Value;
    private int DNSv6StatusUnifiedCM2Value;
    private int DNSv6StatusUnifiedCM3Value;
    /**
     * True while this object is registered for every name in propertyNamesToListen; it keeps
     * addPropertiesToListen from registering twice.
     */
    private boolean listeningProperties;
    /**
     * Properties whose changes reach propertyChanged; only the opvlan change alters stored data,
     * and the rest are only traced.
     */
    private final String propertyNamesToListen[] = {
                                                       "device.settings.network.ipstacksstate",
                                                       "device.settings.network.hostipaddress",
                                                       "device.settings.network.ipv6hostipaddress",
                                                       "device.settings.network.dhcpenabled",
                                                       "device.settings.network.dhcpaddressreleased",
                                                       "device.settings.network.ipv6dhcpenabled",
                                                       "device.settings.network.ipv6dhcpaddressreleased",
                                                       "device.status.lastresetcause2",
                                                       "device.settings.network.opvlan",
                                                       "device.settings.fullyregistered"
                                                   };

    /**
     * Creates an array of TAG_TABLE length filled with "", so no field is null, then caches the
     * basic network info; listeners are not registered until updateProperties runs.
     */
    public EnhancedAlarmInfo()
    {
        // Sizing the array by the tag table gives one slot per index constant.
        super(new String[EnhancedAlarmInfo.TAG_TABLE.length]);

        // initialize internal data
        for(int index = 0; index < super.value.length; index++)
            super.value[index] = "";

        // Must be set before any listener registration, because addPropertiesToListen and
        // removePropertiesListened use it.
        thePropertyManager = SystemManager.getPropertyManager();
        updateBasicInformation();
    }

    /**
     * Reads the host name and active addresses on every call. The casts assume those properties
     * exist as StringProperty; if a lookup returns null, calling getValue throws
     * NullPointerException and the refresh stops.
     */
    public void updateBasicInformation()
    {
        deviceName = ((StringProperty)Property.getProperty("device.settings.network.hostname")).getValue();
        ipv4Address = ((StringProperty)Property.getProperty("device.settings.network.activeipaddress")).getValue();
        ipv6Address = ((StringProperty)Property.getProperty("device.settings.network.activeipv6address")).getValue();
        if(ipmodeProp == null)
            ipmodeProp = (IPAddressingModeProperty)Property.getProperty("device.settings.config.ipaddressingmode");
        if(ipStackStatesProp == null) {
            PropertyManagerServices pm = SystemManager.getPropertyManager();
            // The stacks-state property is read once through the property manager here, whereas
            // the DHCP helpers look it up through Property.getProperty on each call.
            ipStackStatesProp = (IpStacksStateProperty) pm.getProperty("device.settings.network.ipstacksstate");
        }
    }

    /**
     * Reads a count, then that many UTF strings. The array is at least TAG_TABLE long, so older,
     * shorter data is padded: a count of 20 gives 28 entries with 20 to 27 set to "". A count of
     * 30 keeps all 30 entries, and the output methods stop at the tag count.
     */
    public void readAttributes(DataInput input) throws IOException
    {
        int size = input.readInt();
        String value[] = new String[Math.max(size, EnhancedAlarmInfo.TAG_TABLE.length)];

        for(int i = 0; i < size; i++)
            value[i] = input.readUTF();

        /*Making sure that fields not in the input file become ""*/
        for(int index = size; index < value.length; index++)
            value[index] = "";

        // Replaces the whole array, so any values set before loading are discarded.
        super.value = value;
    }

    /**
     * Registers each watched name once; later updateProperties calls do nothing here while the
     * flag stays true.
     */
    private void addPropertiesToListen()
    {
        if(!listeningProperties) {
            for(int i = 0; i < this.propertyNamesToListen.length; i++)
                thePropertyManager.addListener(this, this.propertyNamesToListen[i]);
            listeningProperties = true;
        }
    }

    /**
     * Unregisters from every watched property before handing over to the superclass; because the
     * flag is cleared, a later updateProperties would register again.
     */
    protected void dispose()
    {
        removePropertiesListened();
        super.dispose();
    }

    /**
     * Removes every name whether or not it was registered, then clears the flag.
     */
    private void removePropertiesListened()
    {
        for(int i = 0; i < this.propertyNamesToListen.length; i++)
            thePropertyManager.removeListener(this, this.propertyNamesToListen[i]);
        listeningProperties = false;
    }

    /**
     * Subclass hook that alarmSent runs first; alarmSent ignores its boolean result.
     */
    protected abstract boolean createBackUp();

    /**
     * Backs up, makes the array match the current field count, refreshes the network fields and
     * persists. The backup runs first so it sees the data as it was before the reset and refresh.
     */
    public void alarmSent()
    {
        createBackUp();

        // Stored data with a different number of fields is reset to the current layout
        if(value.length != EnhancedAlarmInfo.TAG_TABLE.length) {
            // A length mismatch, for example 30 entries read from storage against 28 tags,
            // discards every stored field, including the last reason and its timestamps.
            value = new String[EnhancedAlarmInfo.TAG_TABLE.length];

            // initialize internal data
            for(int index = 0; index < value.length; index++)
                value[index] = "";

            value[EnhancedAlarmInfo.ReasonForOutOfService] = "";
        }
        // updateProperties does not commit, so this commit is what saves the refreshed fields.
        updateProperties();
        commit();
    }

    /*
     * Method used to obtain the last alarm reason
     */
    public String getUnregReason()
    {
        // Returns the raw reason text: a single code, a comma-separated list, or an empty string
        // when nothing has been recorded.
        return value[EnhancedAlarmInfo.ReasonForOutOfService];
    }

    // Get the IPv4 Subnet mask.
    private String getIPv4SubnetMask()
    {
        String mask = thePropertyManager.getProperty("device.settings.network.subnetmask").toString();
        StringTokenizer maskTokenizer = new StringTokenizer(mask, ".");
        int count = 0;

        while(maskTokenizer.hasMoreTokens()) {
            switch(Integer.parseInt(maskTokenizer.nextToken())) {
            case 128: {
                count += 1;
                break;
            }
            case 192: {
                count += 2;
                break;
            }
            case 224: {
                count += 3;
                break;
            }
            case 240: {
                count += 4;
                break;
            }
            case 248: {
                count += 5;
                break;
            }
            case 252: {
                count += 6;
                break;
            }
            case 254: {
                count += 7;
                break;
            }
            case 255: {
                count += 8;
                break;
            }
        }
        }

        return Integer.toString(count);
    }

    int getSubnetMaskCount(String mask)
    {
        StringTokenizer maskTokenizer = new StringTokenizer(mask, ".");
        int count = 0;
        int i = 0;

        while(maskTokenizer.hasMoreTokens()) {
            switch(Integer.parseInt(maskTokenizer.nextToken())) {
            case 128: {
                count += 1;
                break;
            }
            case 192: {
                count += 2;
                break;
            }
            case 224: {
                count += 3;
                break;
            }
            case 240: {
                count += 4;
                break;
            }
            case 248: {
                count += 5;
                break;
            }
            case 252: {
                count += 6;
                break;
            }
            case 254: {
                count += 7;
                break;
            }
            case 255: {
                count += 8;
                break;
            }
            }
            i ++;
        }
        return count;
    }

    /**
     * Rebuilds every network-derived field from current properties, picking wireless or wired
     * sources, then marks the property changed and starts listening. It does not commit; alarmSent
     * does.
     */
    public void updateProperties()
    {
        // Refreshes the cached name and addresses first, because they are written into fields
        // below.
        updateBasicInformation();

        PortConfigProperty portStatusProp = (PortConfigProperty)
            Property.getProperty("device.settings.network.swportstatus");

        // Stays null on devices without WLAN support, which forces the wired branch.
        IntegerProperty wlanStateProp = null;
        if(DeviceNetworkCapabilities.supportsWlan())
            wlanStateProp = (IntegerProperty) Property.getProperty("device.settings.wlan.state");

        // Defaults to wired: unless both the port status and WLAN state properties are present,
        // wireless is never chosen.
        boolean isWlanUsed = false;
        // Wireless is the active interface when the WLAN state is 9 and the wired port has no link
        if(portStatusProp != null && wlanStateProp != null)
            isWlanUsed = (wlanStateProp.getValue() == WlanConnectState.WLAN_STATE_CONNECTED && portStatusProp.isNoLink() == true);

        int defaultSubnetMask;
        String defaultGateway;
        Property opvlanProp;
        String ipv6DefaultGateway;
        String ipv6SubnetPrefixLength;

        // Both branches read the same five values (mask, IPv4 gateway, VLAN, IPv6 gateway, prefix
        // length) from parallel property names that differ only in their wlan prefix.
        if(isWlanUsed == true) {
            // wireless information
            defaultSubnetMask = getSubnetMaskCount(((StringProperty)
                                                    Property.getProperty("device.settings.wlan.network.subnetmask")).getValue());
            defaultGateway = ((StringProperty)
                              Property.getProperty("device.settings.wlan.network.defaultgateway1")
                             ).getValue();
            opvlanProp = Property.getProperty("device.settings.wlan.network.opvlan");
            ipv6DefaultGateway = ((StringProperty)
                                  Property.getProperty("device.settings.wlan.network.ipv6defaultgateway1")
                                 ).getValue();
            ipv6SubnetPrefixLength =
                Property.getProperty("device.settings.wlan.network.ipv6prefixlength").toString();
            // Records which branch supplied the mask, gateways and VLAN, so the alarm shows which
            // interface they describe.
            value[EnhancedAlarmInfo.ActiveInterface] = "Wireless";
        } else {
            // wired information
            defaultSubnetMask = getSubnetMaskCount(((StringProperty)
                                                    Property.getProperty("device.settings.network.subnetmask")).getValue());
            defaultGateway = ((StringProperty)
                              Property.getProperty("device.settings.network.defaultgateway1")
                             ).getValue();
            opvlanProp = Property.getProperty("device.settings.network.opvlan");
            ipv6DefaultGateway = ((StringProperty)
                                  Property.getProperty("device.settings.network.ipv6defaultgateway1")
                                 ).getValue();
            ipv6SubnetPrefixLength =
                Property.getProperty("device.settings.network.ipv6prefixlength").toString();
            value[EnhancedAlarmInfo.ActiveInterface] = "Wired";
        }

        value[EnhancedAlarmInfo.DeviceIPv4Address]  = ipv4Address + "/" + defaultSubnetMask;
        value[EnhancedAlarmInfo.IPv4DefaultGateway] = defaultGateway;

        value[EnhancedAlarmInfo.DeviceIPv6Address] = ipv6Address;

        // The unspecified IPv6 address "::" is blanked, and any other non-empty address gets the
        // prefix, e.g. 2001:db8::5 with prefix 64 becomes "2001:db8::5/64".
        if(value[EnhancedAlarmInfo.DeviceIPv6Address].equals("::")) {
            value[EnhancedAlarmInfo.DeviceIPv6Address] = "";
        } else if(!value[EnhancedAlarmInfo.DeviceIPv6Address].equals("")) {
            value[EnhancedAlarmInfo.DeviceIPv6Address] += "/" + ipv6SubnetPrefixLength;
        }

        // A "::" IPv6 gateway is blanked the same way; unlike the address, it gets no prefix
        // suffix.
        value[EnhancedAlarmInfo.IPv6DefaultGateway] = ipv6DefaultGateway;
        if(value[EnhancedAlarmInfo.IPv6DefaultGateway].equals("::")) {
            value[EnhancedAlarmInfo.IPv6DefaultGateway] = "";
        }

        value[EnhancedAlarmInfo.DeviceName] = deviceName;

        // The model number is read on each refresh rather than cached.
        value[EnhancedAlarmInfo.ModelNumber] =
            thePropertyManager.getProperty("device.settings.modelnumber").toString();

        // These overwrite the status fields with the cached ints, which stay 0 until the matching
        // setter has run.
        value[EnhancedAlarmInfo.TFTPCfgStatus] = Integer.toString(TFTPCfgStatusValue);
        value[EnhancedAlarmInfo.DNSStatusUnifiedCM1] = Integer.toString(DNSStatusUnifiedCM1Value);
        value[EnhancedAlarmInfo.DNSStatusUnifiedCM2] = Integer.toString(DNSStatusUnifiedCM2Value);
        value[EnhancedAlarmInfo.DNSStatusUnifiedCM3] = Integer.toString(DNSStatusUnifiedCM3Value);
        value[EnhancedAlarmInfo.DNSv6StatusUnifiedCM1] = Integer.toString(DNSv6StatusUnifiedCM1Value);
        value[EnhancedAlarmInfo.DNSv6StatusUnifiedCM2] = Integer.toString(DNSv6StatusUnifiedCM2Value);
        value[EnhancedAlarmInfo.DNSv6StatusUnifiedCM3] = Integer.toString(DNSv6StatusUnifiedCM3Value);
        // The neighbor and DHCP fields come from their own native and stack queries, not from the
        // properties read above.
        updateNeighborInfo();
        updateDHCPstates();

        String opverlanStr = "";
        // The VLAN text must parse as an int, or NumberFormatException ends the update before
        // setPropertyChanged runs; values outside 0 to 4094 leave the field empty.
        int opvlanInt = Integer.parseInt(opvlanProp.toString());
        if(opvlanInt >= 0 && opvlanInt <= 4094)
            opverlanStr = opvlanProp.toString();
        value[EnhancedAlarmInfo.VoiceVLAN] = opverlanStr;

        // Listening starts only after the fields have been filled once, so change callbacks see
        // refreshed data.
        setPropertyChanged();

        addPropertiesToListen();
    }

    /**
     * Reads a native port-info snapshot and fills the four neighbor fields from one of two entry
     * groups.
     */
    private void updateNeighborInfo()
    {
        // The snapshot is refreshed with update before any entry is read, so each call reflects
        // the current state.
        NativePortInfoProperty nativeProp = new NativePortInfoProperty(14);
        nativeProp.update();

        // Indices 31-34 and 35-38 each hold a neighbor's device ID, IPv4 address, IPv6 address and port ID
        String neighborDeviceID = "";
        String neighborIP = "";
        String neighborIPv6 = "";
        String neighborPortID = "";

        if(nativeProp.getValue(36).equals("0.0.0.0")) {
            neighborDeviceID = nativeProp.getValue(31);
            neighborIP = nativeProp.getValue(32);
            neighborPortID = nativeProp.getValue(34);
        } else {
            neighborDeviceID = nativeProp.getValue(35);
            neighborIP = nativeProp.getValue(36);
            neighborPortID = nativeProp.getValue(38);
        }
        try {
            // The IPv6 address prefers entry 37 and falls back to entry 33 when 37 is empty or
            // "::". Any exception here is printed and leaves whatever neighborIPv6 held at that
            // point.
            neighborIPv6 =  nativeProp.getValue(37);
            if(neighborIPv6.equals("")  || neighborIPv6.equals("::")) {
                neighborIPv6 = nativeProp.getValue(33);
            }
        } catch( Throwable ex) {
            ex.printStackTrace();
        }
        value[EnhancedAlarmInfo.NeighborDeviceID] = neighborDeviceID;
        value[EnhancedAlarmInfo.NeighborIPv4Address] = neighborIP;
        value[EnhancedAlarmInfo.NeighborIPv6Address] = neighborIPv6;
        value[EnhancedAlarmInfo.NeighborPortID] = neighborPortID;

        // If the chosen group gave nothing at all, all four fields are taken from the first group
        // instead.
        if(value[EnhancedAlarmInfo.NeighborIPv4Address].equals("") &&
           value[EnhancedAlarmInfo.NeighborIPv6Address].equals("") &&
           value[EnhancedAlarmInfo.NeighborDeviceID].equals("") &&
           value[EnhancedAlarmInfo.NeighborPortID].equals("")) {
            if(TraceDefaults.checkLevel(Level.DEBUG))
                TraceDefaults.traceInterface.debug("", "",
                                                   "================== stonemark5");
            value[EnhancedAlarmInfo.NeighborIPv4Address] = nativeProp.getValue(32);
            value[EnhancedAlarmInfo.NeighborIPv6Address] = nativeProp.getValue(33);
            value[EnhancedAlarmInfo.NeighborDeviceID] = nativeProp.getValue(31);
            value[EnhancedAlarmInfo.NeighborPortID] = nativeProp.getValue(34);
        }
    }

    /**
     * Bound takes precedence over timed out, so a stack reporting both reads as 1; any other state
     * becomes 3.
     */
    private int getDhcpv4StateForAlarmPurpose()
    {
        IpStacksStateProperty ipStackStates
            = (IpStacksStateProperty)Property.getProperty("device.settings.network.ipstacksstate");
        if(ipStackStates.isDHCPv4Bound()) {
            return 1; // DHCP_NoError;
        } else if(ipStackStates.isDHCPv4TimedOut()) {
            return 2; // DHCP_TimeOut;
        } else {
            return 3; // DHCP_Disabled;
        }
    }

    /**
     * Same precedence as the IPv4 helper, applied to the DHCPv6 state.
     */
    private int getDhcpv6StateForAlarmPurpose()
    {
        IpStacksStateProperty ipStackStates
            = (IpStacksStateProperty)Property.getProperty("device.settings.network.ipstacksstate");
        if(ipStackStates.isDHCPv6Bound()) {
            return 1; // DHCP_NoError;
        } else if(ipStackStates.isDHCPv6TimedOut()) {
            return 2; // DHCP_TimeOut;
        } else {
            return 3; // DHCP_Disabled;
        }
    }

    /**
     * Stores both states as decimal text; for example, a timed-out IPv4 stack and a bound IPv6
     * stack give "2" and "1".
     */
    private void updateDHCPstates()
    {
        int newDhcpv4State = getDhcpv4StateForAlarmPurpose();
        int newDhcpv6State = getDhcpv6StateForAlarmPurpose();

        value[EnhancedAlarmInfo.DHCPv4Status] = String.valueOf(newDhcpv4State);
        value[EnhancedAlarmInfo.DHCPv6Status] = String.valueOf(newDhcpv6State);
    }

    /**
     * Fixed alarm name placed in the Name attribute of the XML Alarm element.
     */
    private String getAlarmName()
    {
        return "LastOutOfServiceInformation";
    }

    /**
     * Only an opvlan change updates stored data: it records reason 26 with a fresh timestamp and
     * commits. Every watched change is traced when the WARN level is enabled.
     */
    public void propertyChanged(Property property)
    {
        String propertyName = property.getName();
        if(propertyName.equals("device.settings.network.opvlan"))
            setLastDeregistrationReason(Alarm_LastTimeVoiceVLANChanged);
        if(TraceDefaults.checkLevel(Level.WARN) == true) {
            StringBuffer buf = new StringBuffer("name=" + propertyName + " value=");
            // The opvlan and host-address traces also show the value held in this object, so the
            // old and new values can be compared in the log.
            if(propertyName.equals("device.settings.network.opvlan")) {
                buf.append(property + " current vlan=" + value[EnhancedAlarmInfo.VoiceVLAN]);
            } else if(propertyName.equals("device.settings.network.ipstacksstate")) {
                buf.append(((IpStacksStateProperty)property).getValue());
            } else if(propertyName.equals("device.settings.network.hostipaddress")) {
                buf.append(((StringProperty)property).getValue() + " current IP=" + value[EnhancedAlarmInfo.DeviceIPv4Address]);
            } else if(propertyName.equals("device.settings.network.ipv6hostipaddress")) {
                buf.append(((StringProperty)property).getValue());
            } else if(propertyName.equals("device.status.lastresetcause2")) {
                buf.append(((IntegerProperty)property).getValue());
            } else if(propertyName.equals("device.settings.network.dhcpenabled")) {
                buf.append(((BooleanProperty)property).getValue());
            } else if(propertyName.equals("device.settings.network.dhcpaddressreleased")) {
                buf.append(((BooleanProperty)property).getValue());
            } else if(propertyName.equals("device.settings.fullyregistered")) {
                buf.append(((BooleanProperty)property).getValue());
            } else if(propertyName.equals("device.settings.network.ipv6dhcpenabled")) {
                buf.append(((BooleanProperty)property).getValue());
            } else if(propertyName.equals("device.settings.network.ipv6dhcpaddressreleased")) {
                buf.append(((BooleanProperty)property).getValue());
            }
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "propertyChanged", buf.toString());
        }
    }

    /**
     * Added and removed properties need no handling; these methods exist to satisfy the listener
     * interface.
     */
    public void propertyRemoved(Property property)
    {
    }

    public void propertyAdded(Property property)
    {
    }

    /**
     * The alarm counts as valid when either address field is non-empty; with both empty,
     * getAlarmXml() returns an empty string.
     */
    private boolean isValid()
    {
        return value[EnhancedAlarmInfo.DeviceIPv4Address].length() > 0 || value[EnhancedAlarmInfo.DeviceIPv6Address].length() > 0;
    }

    /**
     * The result is used as the XML element name, so the status and reason fields become Enum
     * elements and all other fields become String elements.
     */
    protected String getParameterType(int index)
    {
        switch(index) {
        case DHCPv4Status:
        case DHCPv6Status:
        case TFTPCfgStatus:
        case DNSStatusUnifiedCM1:
        case DNSStatusUnifiedCM2:
        case DNSStatusUnifiedCM3:
        case DNSv6StatusUnifiedCM1:
        case DNSv6StatusUnifiedCM2:
        case DNSv6StatusUnifiedCM3:
        case ReasonForOutOfService:
            return "Enum"; // enumerated
        default:
            return "String"; // string
        }
    }

    /**
     * Default form: only the first reason pair, untranslated, and only when isValid holds.
     */
    public String getAlarmXml()
    {
        if(isValid())
            return _getAlarmXml(FIRST_REASON, false);
        else
            return "";
    }

    // Escapes XML special characters in a field value
    private static String escapeXml(String text)
    {
        // A null field comes back as null, which the callers' string concatenation writes out as
        // the text null.
        if(text == null)
            return null;
        // Replaces the five XML special characters with entity references, e.g. a<b&c becomes
        // a&lt;b&amp;c; all other characters are copied unchanged.
        StringBuffer escaped = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch(c) {
            case '<':
                escaped.append("&lt;");
                break;
            case '>':
                escaped.append("&gt;");
                break;
            case '&':
                escaped.append("&amp;");
                break;
            case '"':
                escaped.append("&quot;");
                break;
            case '\'':
                escaped.append("&apos;");
                break;
            default:
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    /**
     * Builds the document in three stretches: fields 0 to 21, then the reason pairs from
     * getLastUnregistrationTimeReason in place of fields 22 and 23, then fields 24 up to the
     * lesser of the tag count and the array length.
     */
    private String _getAlarmXml(int alarmType, boolean translate)
    {
        StringBuffer xmlInfoString = new StringBuffer();
        xmlInfoString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xmlInfoString.append("<x-cisco-alarm>\n");
        xmlInfoString.append("<Alarm Name=\"" + getAlarmName() + "\">\n");
        xmlInfoString.append("<ParameterList>\n");
        // Caps the last loop, so stored entries beyond the tag table are never written.
        int outLength = Math.min(EnhancedAlarmInfo.TAG_TABLE.length, value.length);
        // Any exception inside the parameter loops is printed and the closing tags are still
        // added, so the result stays well-formed but may lack later parameters.
        try {
            for(int i = 0; i < EnhancedAlarmInfo.TimeStamp; i++) {
                xmlInfoString.append("<" + getParameterType(i) + " name=\"" + EnhancedAlarmInfo.TAG_TABLE[i] + "\">" + escapeXml(this.value[i]) + "</" + getParameterType(i) + ">\n");
            }
            String lastOutOfServiceInfo = this.getLastUnregistrationTimeReason(alarmType, translate);
            xmlInfoString.append(lastOutOfServiceInfo);

            // Starting at 24 means the reason text field (26) and ActiveInterface are written
            // after the reason pairs.
            for(int i = EnhancedAlarmInfo.LastProtocolEventSent; i < outLength; i++) {
                xmlInfoString.append("<" + getParameterType(i) + " name=\"" + EnhancedAlarmInfo.TAG_TABLE[i] + "\">" + escapeXml(this.value[i]) + "</" + getParameterType(i) + ">\n");
            }
        } catch(Throwable ex) {
            ex.printStackTrace();
        }
        xmlInfoString.append("</ParameterList>\n");
        xmlInfoString.append("</Alarm>\n");
        xmlInfoString.append("</x-cisco-alarm>\n");
        return xmlInfoString.toString();
    }

    /**
     * Writes one TimeStamp element and one ReasonForOutOfService element. With translate set, the
     * reason code is replaced by its name, e.g. "26" becomes "LastTimeVoiceVLANChanged", and a
     * non-numeric reason throws NumberFormatException.
     */
    private void appendReasonTime(StringBuffer buf, String timestamp, String reason, boolean translate)
    {
        if(translate == true)
            reason = getDeRegistrationReasonText(reason);
        buf.append("<" + getParameterType(EnhancedAlarmInfo.TimeStamp) + " name=\"" + EnhancedAlarmInfo.TAG_TABLE[EnhancedAlarmInfo.TimeStamp] + "\">" + escapeXml(timestamp) + "</" + getParameterType(EnhancedAlarmInfo.TimeStamp) + ">\n");
        buf.append("<" + getParameterType(EnhancedAlarmInfo.ReasonForOutOfService) + " name=\"" + EnhancedAlarmInfo.TAG_TABLE[EnhancedAlarmInfo.ReasonForOutOfService] + "\">" + escapeXml(reason) + "</" + getParameterType(EnhancedAlarmInfo.ReasonForOutOfService) + ">\n");
    }
    /**
     * The last unregistration time reason may have 1 or more time/reason pairs.
     */
    private String getLastUnregistrationTimeReason(int alarmType, boolean translate)
    {
        // Example with TimeStamp "t1,t2,t3" and reasons "r1,r2,r3": FIRST_REASON writes t1/r1,
        // FIRST_LAST_REASON writes t1/r1 then t3/r3, LAST_REASON writes only t3/r3, and
        // ALL_REASONS writes all three pairs in order.
        String timestamp = "";
        String reason = "";

        StringBuffer buf = new StringBuffer();
        StringTokenizer timestamps = new StringTokenizer(value[EnhancedAlarmInfo.TimeStamp],SEPARATOR);

        if(value[EnhancedAlarmInfo.TimeStamp] != null && value[EnhancedAlarmInfo.ReasonForOutOfService] != null)
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "getLastUnregistrationTimeReason",
                                                "TimeStamp=" + value[EnhancedAlarmInfo.TimeStamp] + "; Reasons =" + value[EnhancedAlarmInfo.ReasonForOutOfService]);
        // Reasons are tokenized only when at least one timestamp exists, and they are matched to
        // timestamps by position, not by value.
        if(timestamps.hasMoreTokens()) {
            StringTokenizer reasons = new StringTokenizer(value[EnhancedAlarmInfo.ReasonForOutOfService],SEPARATOR);
            timestamp = timestamps.nextToken();
            if(reasons.hasMoreTokens())
                reason = reasons.nextToken();

            // The first pair is written for every mode except LAST_REASON, and for LAST_REASON too
            // when it is the only pair.
            if(alarmType == FIRST_REASON || alarmType == FIRST_LAST_REASON || alarmType == ALL_REASONS || !timestamps.hasMoreTokens()) {
                appendReasonTime(buf, timestamp, reason, translate);
            }
            if(timestamps.hasMoreTokens() && (alarmType == FIRST_LAST_REASON || alarmType == LAST_REASON || alarmType == ALL_REASONS)) {
                // countTokens counts the pairs left after the first. The loop consumes all but the
                // last so that the final nextToken calls land on the last pair. Reasons are read
                // in step, so a reason list shorter than the timestamp list throws
                // NoSuchElementException, which _getAlarmXml catches.
                int a = timestamps.countTokens();
                a = a - 1;
                String time,cause;
                for(int i = 0; i < a; i++) {
                    time = timestamps.nextToken();
                    cause = reasons.nextToken();
                    if(alarmType == ALL_REASONS) {
                        appendReasonTime(buf, time, cause, translate);
                    }
                }
                appendReasonTime(buf, timestamps.nextToken(), reasons.nextToken(), translate);
            }
        } else {
            // Reached when TimeStamp has no token, e.g. an empty field; the two fields are then
            // written once, unsplit.
            appendReasonTime(buf, value[EnhancedAlarmInfo.TimeStamp], value[EnhancedAlarmInfo.ReasonForOutOfService], translate);
        }

        return buf.toString();
    }

    /**
     * Produces " Tag=value" entries, each with a leading space, for every field up to the tag
     * count, in index order.
     */
    public String getAlarmText()
    {
        StringBuffer buf = new StringBuffer();
        // Caps output at the tag count, so entries beyond it from a longer stored layout are left
        // out.
        int size = Math.min(EnhancedAlarmInfo.TAG_TABLE.length, value.length);

        try
        {
            boolean isSocketError = false;
            for(int i = 0; i < size; i++)
            {
                // The reason field (index 23) comes before its text field (index 26), so the
                // socket-error flag is set before it is needed. A reason that is not a single
                // number throws, and the catch returns the text built up to that field.
                if(i == EnhancedAlarmInfo.ReasonForOutOfService)
                    if(Integer.parseInt(value[i]) == Alarm_SocketError)
                        isSocketError = true;
                // For the socket-error reason (113), the stored reason text is replaced by a
                // socket error string fetched from the native layer now.
                if(i == EnhancedAlarmInfo.ReasonForOutOfServiceText && isSocketError == true)
                    buf.append(" "+EnhancedAlarmInfo.TAG_TABLE[i]+"=Socket Error "+NativeCCAPIDeviceJni.CCAPIDeviceGetSocketErrString(JPlatUi.getunregSockErr()) );
                else
                    buf.append(" "+EnhancedAlarmInfo.TAG_TABLE[i]+"="+value[i]);
            }
        }
        catch(Throwable ex)
        {
            ex.printStackTrace();
        }
        return buf.toString();
    }
    /**
     * Unlike the no-argument form, this returns the XML even when both address fields are empty.
     */
    public String getAlarmXml(int alarmType, boolean translate)
    {
        return _getAlarmXml(alarmType, translate);
    }

    /**
     * Reduces a raw status to the three TFTP constants: 0 and 18 map to GOOD, 17 maps to
     * NOT_CONFIGURED, and any other value, e.g. 5, maps to TIMEOUT_OR_FAILURE. The switch always
     * replaces the initial assignment.
     */
    public static int mapTFTPConfigFileStatus(int tftpFileStatus)
    {
        int value = TFTP_CONFIG_DOWNLOAD_GOOD;
        switch(tftpFileStatus) {
        case 0:
        case 18:
            value = TFTP_CONFIG_DOWNLOAD_GOOD;
            break;
        case 17:
            value = TFTP_CONFIG_DOWNLOAD_NOT_CONFIGURED;
            break;
        default:
            value = TFTP_CONFIG_DOWNLOAD_TIMEOUT_OR_FAILURE;
        }
        return value;
    }

    /**
     * Keeps the mapped value so that later updateProperties calls rewrite the same text, then
     * persists immediately.
     */
    public void setTFTPConfigFileStatus(int newValue)
    {
        TFTPCfgStatusValue = mapTFTPConfigFileStatus(newValue);
        value[EnhancedAlarmInfo.TFTPCfgStatus] = Integer.toString(TFTPCfgStatusValue);
        setPropertyChanged();
        commit();
    }

    /**
     * The parameter named value hides the array field, hence this.value. A cucm outside 1 to 3
     * changes nothing, but the property is still marked changed and committed.
     */
    public void setCucmDnsv4Status(int cucm, int value)
    {
        switch(cucm) {
        case 1:
            DNSStatusUnifiedCM1Value = value;
            this.value[EnhancedAlarmInfo.DNSStatusUnifiedCM1] = Integer.toString(DNSStatusUnifiedCM1Value);
            break;
        case 2:
            DNSStatusUnifiedCM2Value = value;
            this.value[EnhancedAlarmInfo.DNSStatusUnifiedCM2] = Integer.toString(DNSStatusUnifiedCM2Value);
            break;
        case 3:
            DNSStatusUnifiedCM3Value = value;
            this.value[EnhancedAlarmInfo.DNSStatusUnifiedCM3] = Integer.toString(DNSStatusUnifiedCM3Value);
            break;
        default:
        }
        setPropertyChanged();
        commit();
    }

    /**
     * Same slot rules as setCucmDnsv4Status, applied to the IPv6 DNS fields.
     */
    public void setCucmDnsv6Status(int cucm, int value)
    {
        switch(cucm) {
        case 1:
            DNSv6StatusUnifiedCM1Value = value;
            this.value[EnhancedAlarmInfo.DNSv6StatusUnifiedCM1] = Integer.toString(DNSv6StatusUnifiedCM1Value);
            break;
        case 2:
            DNSv6StatusUnifiedCM2Value = value;
            this.value[EnhancedAlarmInfo.DNSv6StatusUnifiedCM2] = Integer.toString(DNSv6StatusUnifiedCM2Value);
            break;
        case 3:
            DNSv6StatusUnifiedCM3Value = value;
            this.value[EnhancedAlarmInfo.DNSv6StatusUnifiedCM3] = Integer.toString(DNSv6StatusUnifiedCM3Value);
            break;
        default:
        }
        setPropertyChanged();
        commit();
    }

    public void setLastCUCMIP(String ipAddr)
    {
        // Stored without checks; updateProperties never touches this field, so it keeps the last
        // value set here or loaded from storage.
        value[EnhancedAlarmInfo.UnifiedCMIPAddress] = ipAddr;
        setPropertyChanged();
        commit();
    }

    public void setLastCUCMPort(int port)
    {
        // Stored as decimal text; like the address, it is left alone by updateProperties.
        value[EnhancedAlarmInfo.LocalPort] = String.valueOf(port);
        setPropertyChanged();
        commit();
    }

    /**
     * Replaces the reason, its text and the timestamp with a single entry each, so any
     * comma-separated history in those fields is lost; the timestamp is in milliseconds since the
     * epoch.
     */
    public void setLastDeregistrationReason(int value)
    {
        // The trace reads the old reason before it is overwritten below.
        if(TraceDefaults.checkLevel(Level.NOTICE)== true)
            TraceDefaults.traceInterface.notice(this.getClass().getName(), "setLastDeregistrationReason", "new unreg-reason=" +value +"("+getDeRegistrationReasonText(value)+"), old unreg-reason="+ this.value[EnhancedAlarmInfo.ReasonForOutOfService]);
        this.value[EnhancedAlarmInfo.ReasonForOutOfService] = String.valueOf(value);
        this.value[EnhancedAlarmInfo.ReasonForOutOfServiceText] = getDeRegistrationReasonText(value);
        this.value[EnhancedAlarmInfo.TimeStamp] = String.valueOf(System.currentTimeMillis());
        setPropertyChanged();
        commit();
    }
    /*
     * The method returns a nice text for the unregister reason.
     */
    private final String getDeRegistrationReasonText(String x)
    {
        // Parses the stored decimal code; non-numeric text, including a comma-separated list,
        // throws NumberFormatException to the caller.
        return getDeRegistrationReasonText(Integer.parseInt(x));
    }

    /**
     * Returns the customer support tag setting, or an empty string when that property does not
     * exist.
     */
    private static String getCuUid()
    {
        String contactPhoneNumber = "";
        if(Property.propertyExists("device.settings.config.vendorconfig.customersupporttag")) {
            contactPhoneNumber = ((StringProperty)Property.
                                  getProperty("device.settings.config.vendorconfig.customersupporttag")).getValue();
        }
        return contactPhoneNumber;
    }

    /**
     * Drops the first character of the hardware revision and parses the rest; remainders 31
     * through 40 give true, so 35 gives true and 41 gives false. A one-character revision or a
     * non-numeric remainder throws NumberFormatException.
     */
    private static boolean isBecr1()
    {
        PropertyManagerServices m =null;
        m =SystemManager.getPropertyManager();
        String productId = ((StringProperty)m.getProperty("device.settings.hardwarerevision")).getValue();
        int hwversion = Integer.parseInt(productId.substring(1));
        if( hwversion >=31 && hwversion <41)
            return true;
        else
            return false;
    }

    /**
     * Maps each known code to a fixed name; an unknown code gives "UnknownUnregReason-" plus the
     * number, e.g. 99 gives "UnknownUnregReason-99". Two cases query the native layer at call
     * time, so their text can differ between calls for the same code.
     */
    public static final String getDeRegistrationReasonText(int reason)
    {
        String returnValue = "";
        switch(reason) {

        case Alarm_VersionError:
            returnValue  = "VersionError";
            break;
        case Alarm_FileNotFound:
            returnValue  = "FileNotFound";
            break;
        case Alarm_TFTPTimeout:
            returnValue  = "TFTPTimeout";
            break;
        case Alarm_TFTPAccessError:
            returnValue  = "TFTPAccessError";
            break;
        case Alarm_TFTPError:
            returnValue  = "TFTPError";
            break;
        case Alarm_LastTimeTCPtimeout:
            returnValue  = "LastTimeTCPtimeout";
            break;
        case Alarm_LastTimeCMresetTCP:
            returnValue  = "LastTimeCMresetTCP";
            break;
        case Alarm_LastTimeCMabortTCP:
            returnValue  = "LastTimeCMabortTCP";
            break;
        case Alarm_LastTimeTCPclosed:
            returnValue  = "LastTimeTCPclosed";
            break;
        case Alarm_LastTimeSCCPKeepaliveFailure:
            returnValue  = "LastTimeSCCPKeepaliveFailure";
            break;
        case Alarm_LastTimeIPAddressLost:
            returnValue  = "LastTimeIPAddressLost";
            break;
        case Alarm_LastTimeRegistrationTimeOut:
            returnValue  = "LastTimeRegistrationTimeOut";
            break;
        case Alarm_LastTimeFailback:
            returnValue  = "LastTimeFailback";
            break;
        case Alarm_LastTimePhoneKeypad:
            returnValue  = "LastTimePhoneKeypad";
            break;
        case Alarm_LastTimeResetReset:
            returnValue  = "LastTimeResetReset";
            break;
        case Alarm_LastTimeResetRestart:
            returnValue  = "LastTimeResetRestart";
            break;
        case Alarm_LastTimePhoneRegRej:
            returnValue  = "LastTimePhoneRegRej";
            break;
        case Alarm_LastTimeInitialized:
            returnValue  = "LastTimeInitialized";
            break;
        case Alarm_LastTimeVoiceVLANChanged:
            returnValue  = "LastTimeVoiceVLANChanged";
            break;
        case Alarm_LastTimePowerSavePlus:
            returnValue  = "PowerSavePlus";
            break;
        case Alarm_FileAuthFail:
            returnValue  = "FileAuthFail";
            break;
        case Alarm_GeneralError:
            returnValue  = "GeneralError";
            break;
        case Alarm_ProgrammingError:
            returnValue  = "ProgrammingError";
            break;
        case Alarm_TFTPNOTAUTHORIZED:
            returnValue  = "TFTPNOTAUTHORIZED";
            break;
        case Alarm_LastTimeIPv6Released:
            returnValue  = "LastTimeIPv6Released";
            break;
        case Alarm_LastTimeIPv4Released:
            returnValue  = "LastTimeIPv4Released";
            break;
        case Alarm_LastTimeDHCP6Timeout:
            returnValue  = "LastTimeDHCP6Timeout";
            break;
        case Alarm_LastTimeDHCPTimeout:
            returnValue  = "LastTimeDHCPTimeout";
            break;
        case Alarm_LastTimeVersionStampMismatch:
            returnValue  = "LastTimeVersionMismatch";
            break;
        case Alarm_LastTimeVersionStampMismatchConfig:
            returnValue  = "LastTimeConfigMismatch";
            break;
        case Alarm_LastTimeVersionStampMismatchSoftkey:
            returnValue  = "LastTimeMismatchSoftkey";
            break;
        case Alarm_LastTimeVersionStampMismatchDialplan:
            returnValue  = "LastTimeMismatchDialplan";
            break;
        case Alarm_LastTimeConfigRestart:
            returnValue  = "LastTimeConfigChangeRestart";
            break;
        case Alarm_LastTimeConfigRetryRestart:
            returnValue  = "LastTimeConfigChangeRetryRestart";
            break;
        case Alarm_LastTimeTLSError:
            returnValue  = "LastTimeTLSError";
            break;
        case Alarm_LastTimeUpgrade:
            returnValue  = "LastTimeUpgrade";
            break;
        case Alarm_LastTimeVPNConnectivityLost:
            returnValue  = "LastTimeVPNConnectivityLost";
            break;
        case Alarm_LastTimeIpAddressChanged:
            returnValue  = "LastTimeIpAddressChanged";
            break;
        case Alarm_LastTimePhoneRequestedStop:
            returnValue  = "LastTimePhoneToldToStop";
            break;
        case Alarm_LastTimePhoneRequestedDestroy:
            returnValue  = "LastTimeLocalResetPhoneToldToDestroy";
            break;
        case Alarm_FIPSModeChanged:
            returnValue  = "FIPSModeChanged";
            break;
        case Alarm_SocketError:
            // The socket error text is fetched at lookup time, so it reflects the error held
            // natively now rather than when the reason was recorded.
            returnValue  = "SocketError- " + NativeCCAPIDeviceJni.CCAPIDeviceGetSocketErrString(JPlatUi.getunregSockErr());
            break;
        case Alarm_LastTimeCrash:
            String crashFileName = NativeCCAPIDeviceJni.CCAPIDeviceGetCrashFileName();
            // A fixed text replaces the crash file name only when all three checks pass: hardware
            // revision in range, a crash file name containing "java", and a matching support tag.
            if(isBecr1() && crashFileName.indexOf("java") != -1 && getCuUid().indexOf("CSCvx41929") != -1) {
                returnValue  = "UI Initialized";
            } else {
                returnValue  = "CrashFileDetected--" + NativeCCAPIDeviceJni.CCAPIDeviceGetCrashFileName();
            }
            break;
        // Code 115 has no named constant and is matched by its literal value.
        case 115:
            returnValue  = "NoEthernetLink";
            break;
        default:
            returnValue  = "UnknownUnregReason-" + reason;
        }
        return returnValue;
    }

    /* Returns one field of the stored alarm info, or "" if it cannot be read */
    public static String getAlarmElementValue(int element)
    {
        try {
            // Looks up the stored alarm property by name on each call. A missing property, a
            // property of another type, or an element outside the array each land in the catch,
            // which prints the stack trace.
            EnhancedAlarmInfo x = (EnhancedAlarmInfo)getProperty("device.deregistration.alarm.info.0");
            return x.value[element];
        } catch(Throwable ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
